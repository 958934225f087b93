/*
 * Shared helpers for the login and registration views: progress dialogs that are skipped or left
 * open when the activity is finishing, soft keyboard control, input checks that show a toast and
 * return false on bad input, the selected country and other values kept in one private preferences
 * file, and the SMS code flow. resendSmsCode chains these helpers: it shows a progress dialog and
 * asks MyAccountManager for a code. On success it closes the dialog, starts reading incoming SMS
 * through getSmsContent and starts the button countdown through startCodeTimer. The static
 * smsObserver is shared across calls, so a new request unregisters the previous watcher before
 * registering its own.
 */
package com.teltenex.accounts.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.teltenex.accounts.R;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.entities.ErrorCode;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.VerifyCodeView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录注册模块的公共方法：提示框、软键盘、输入校验、所选国家、短信验证码倒计时、用户协议
 */
public class AddAccountsUtils {

    /**
     * Every key below is stored in the single private preferences file named by PREFS_NAME, which
     * is opened through getPreferences.
     */
    public static final String PREFS_NAME = "accounts_add";
    public static final String KEY_COUNTRY_NAME = "country_name";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_COUNTRY_PATTERN = "country_pattern";
    public static final String KEY_COUNTRIES = "countries";
    public static final String KEY_EMAIL_NAME = "email_name";
    public static final String KEY_EMAIL_PWD = "email_pwd";

    /**
     * getSharedprefrencesCountry returns these defaults when nothing has been saved yet.
     * isPhoneNumberValid also falls back to DEFAULT_PATTERN when the pattern is empty; it allows
     * optional leading whitespace and then exactly eleven digits, so "12345678901" passes but
     * "1234567890" fails.
     */
    public static final String DEFAULT_COUNTRY_NAME = "中国";
    public static final String DEFAULT_COUNTRY_CODE = "+86";
    public static final String DEFAULT_PATTERN = "\\s*[0-9]{11}";

    /**
     * 获取验证码后重新发送的等待秒数
     */
    public static final int CODE_SECONDS = 60;

    /**
     * 显示进行中的提示框，页面已关闭时返回null
     */
    public static AccountCustomDialog showDoingDialog(Context context, int type) {
        // Returning null here means no window is shown for an activity that is closing. Callers
        // may therefore hold null, which closeDialogsOnDestroy tolerates.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        String msg;
        // Each type code selects a fixed message, and any code not listed gets the generic wait
        // text. For example, resendSmsCode passes 5 and gets the sending-code message.
        switch (type) {
            case 1:
                msg = "正在登录...";
                break;
            case 5:
                msg = "正在发送验证码...";
                break;
            case 11:
                msg = "正在保存账号...";
                break;
            case 12:
                msg = "正在保存昵称...";
                break;
            case 13:
                msg = "正在保存头像...";
                break;
            case 14:
                msg = "正在绑定手机...";
                break;
            case 15:
                msg = "正在解除绑定...";
                break;
            case 16:
                msg = "正在绑定...";
                break;
            default:
                msg = "请稍候...";
                break;
        }
        // The empty title makes AccountCustomDialog hide its title view, so only the spinner and
        // message appear.
        AccountCustomDialog dialog = new AccountCustomDialog(context, "", msg);
        dialog.show();
        return dialog;
    }

    /**
     * 创建提示框，由调用者显示
     */
    public static AccountCustomDialog showCustomDialog(Context context, String title, String msg) {
        // Unlike showDoingDialog, this neither checks whether the activity is finishing nor shows
        // the dialog; the caller must call show().
        return new AccountCustomDialog(context, title, msg);
    }

    /**
     * Null dialogs and dialogs that are not showing are skipped. Exceptions from dismiss are
     * caught and printed so that teardown continues.
     */
    public static void closeDialogsOnDestroy(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used from network callbacks. If the activity is already finishing it does nothing and leaves
     * the dialog to closeDialogsOnDestroy.
     */
    public static void closeDialogsOnCallback(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        closeDialogsOnDestroy(dialog);
    }

    /**
     * Focus is enabled in touch mode before the request, because requestFocus does not take effect
     * in touch mode on a view that is not focusable in touch mode.
     */
    public static void setViewFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void displaySoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closing the keyboard uses the view's window token, so the view must be attached for this to
     * have an effect.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * An empty phone fails before any pattern check. String.matches needs the whole string to
     * match, so trailing spaces make an otherwise valid number fail.
     */
    public static boolean isPhoneNumberValid(Context context, String phone, String pattern) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, "请输入手机号码");
            return false;
        }
        if (TextUtils.isEmpty(pattern)) {
            pattern = DEFAULT_PATTERN;
        }
        if (!phone.matches(pattern)) {
            ToastUtils.showToast(context, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * The code must be 4 to 6 digits and nothing else: "12345" passes, while "123" and "12a4" fail
     * with the format toast.
     */
    public static boolean isSmsCodeValid(Context context, String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(context, "请输入验证码");
            return false;
        }
        if (!smsCode.matches("[0-9]{4,6}")) {
            ToastUtils.showToast(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    public static boolean isLoginAccountValid(Context context, String account) {
        // The trim check also rejects input made only of spaces, which TextUtils.isEmpty alone
        // would accept.
        if (TextUtils.isEmpty(account) || account.trim().length() == 0) {
            ToastUtils.showToast(context, R.string.please_enter_account);
            return false;
        }
        return true;
    }

    /**
     * This only checks that the length is 6 to 24; a 5-character password fails and a 24-character
     * one passes. The content rules are applied only by isPasswordValid when a password is being
     * set.
     */
    public static boolean isLoginPasswordValid(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, R.string.please_enter_pwd);
            return false;
        }
        if (password.length() < 6 || password.length() > 24) {
            ToastUtils.showToast(context, "密码长度为6-24位");
            return false;
        }
        return true;
    }

    /**
     * 设置密码时的校验（InputChecker的规则）
     */
    public static boolean isPasswordValid(Context context, String password) {
        // Each InputChecker result maps to its own toast, except that the too-short and too-long
        // codes share one length message. Any unlisted result falls to the generic prompt and
        // returns false.
        switch (InputChecker.isPasswordValid(password)) {
            case InputChecker.VALUE_PASSWORD_SUCCESS:
                return true;
            case InputChecker.VALUE_PASSWORD_ERROR_LENTH_SHORT:
            case InputChecker.VALUE_PASSWORD_ERROR_LENTH_LONG:
                ToastUtils.showToast(context, "密码长度为6-24位");
                return false;
            case InputChecker.VALUE_PASSWORD_ERROR_WEAK:
                ToastUtils.showToast(context, "密码需同时包含字母和数字");
                return false;
            case InputChecker.VALUE_PASSWORD_ERROR_CHINESE:
                ToastUtils.showToast(context, "密码不能包含中文");
                return false;
            default:
                ToastUtils.showToast(context, R.string.please_enter_pwd);
                return false;
        }
    }

    public static void showErrorToast(Context context, int view, int errType, int errCode, String detail) {
        // The message is chosen in order of precedence: the licence-not-read code first, then any
        // detail from the server, then the network-error type, and finally a generic text carrying
        // the code, e.g. errCode 1003 gives "操作失败(1003)".
        String msg;
        if (errCode == ErrorCode.ERR_CODE_READ_LISENCE) {
            msg = "请先阅读并同意用户协议和隐私政策";
        } else if (!TextUtils.isEmpty(detail)) {
            msg = detail;
        } else if (errType == ErrorCode.ERR_TYPE_NETWORK) {
            msg = context.getString(R.string.no_network);
        } else {
            msg = "操作失败(" + errCode + ")";
        }
        ToastUtils.showToast(context, msg);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 所选国家，没有选过时为中国
     */
    public static Country getSharedprefrencesCountry(Context context) {
        // Each field falls back to its default on its own, so a partly saved country still yields
        // a complete Country.
        SharedPreferences sp = getPreferences(context);
        return new Country(sp.getString(KEY_COUNTRY_NAME, DEFAULT_COUNTRY_NAME),
                sp.getString(KEY_COUNTRY_CODE, DEFAULT_COUNTRY_CODE),
                sp.getString(KEY_COUNTRY_PATTERN, DEFAULT_PATTERN));
    }

    public static void saveSharedprefrencesCountry(Context context, Country country) {
        // All three fields go in one edit, so they are written together; apply writes to disk
        // asynchronously.
        getPreferences(context).edit()
                .putString(KEY_COUNTRY_NAME, country.getCountryName())
                .putString(KEY_COUNTRY_CODE, country.getCountryCode())
                .putString(KEY_COUNTRY_PATTERN, country.getPattern())
                .apply();
    }

    /**
     * 缓存的国家列表（JSON）
     */
    public static String getSharedprefrencesCounties(Context context) {
        // Returns an empty string when no list has been cached, so callers must handle empty as
        // "not loaded".
        return getPreferences(context).getString(KEY_COUNTRIES, "");
    }

    public static void saveSharedprefrencesCounties(Context context, String countries) {
        getPreferences(context).edit().putString(KEY_COUNTRIES, countries).apply();
    }

    public static CharSequence getEmailName(Context context) {
        return getPreferences(context).getString(KEY_EMAIL_NAME, "");
    }

    public static void setEmailPwd(Context context, String pwd) {
        getPreferences(context).edit().putString(KEY_EMAIL_PWD, pwd).apply();
    }

    /**
     * 正在等待验证码短信的监听，同一时间只留一个
     */
    public static ContentObserver smsObserver;

    /**
     * 读取收到的验证码短信，填入验证码输入框（需要读短信权限，没有时不做处理）；
     * 再次获取或验证码框离开页面时注销监听
     */
    public static void getSmsContent(final Context context, final VerifyCodeView codeView) {
        // Without READ_SMS permission it returns quietly and the user types the code by hand.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final Uri inbox = Uri.parse("content://sms/inbox");
        // The timestamp is taken before the observer is registered, so only messages dated after
        // this request are considered and older codes in the inbox are ignored.
        final long since = System.currentTimeMillis();
        // Unregistering the previous observer keeps a single SMS watcher active when the user asks
        // for a code again.
        if (smsObserver != null) {
            context.getContentResolver().unregisterContentObserver(smsObserver);
        }
        // The handler on the main looper makes onChange, and therefore codeView.setText, run on
        // the UI thread.
        final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Cursor cursor = null;
                try {
                    // Only the newest inbox message after since is read, because the rows are
                    // sorted by date descending and just the first row is used.
                    cursor = context.getContentResolver().query(inbox, new String[]{"body"},
                            "date > ?", new String[]{String.valueOf(since)}, "date desc");
                    if (cursor != null && cursor.moveToFirst()) {
                        // The pattern finds the first run of 4 to 6 digits not touching other
                        // digits: "code 482913, valid 5 min" yields "482913", while a 7-digit run
                        // is not matched.
                        Matcher m = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])").matcher(cursor.getString(0));
                        if (m.find()) {
                            codeView.setText(m.group());
                            // The observer unregisters itself after the first match, so later
                            // messages cannot overwrite the filled code. When there is no match it
                            // stays registered for the next change.
                            context.getContentResolver().unregisterContentObserver(this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
        // The observer is stored before it is registered so that the next call can find it and
        // unregister it.
        smsObserver = observer;
        // Descendant notifications are on, so a change under any sms sub-URI, not only the root,
        // triggers onChange.
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
        // When the code view leaves the window, this observer is unregistered so it does not
        // outlive the page, and the listener then removes itself.
        codeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                context.getContentResolver().unregisterContentObserver(observer);
                codeView.removeOnAttachStateChangeListener(this);
            }
        });
    }

    /**
     * 获取验证码按钮倒计时，结束前不能再次点击
     */
    public static void startCodeTimer(Context context, final Button button) {
        // The button stays disabled until onFinish re-enables it, which blocks repeat requests
        // during the countdown.
        button.setEnabled(false);
        new CountDownTimer(CODE_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is rounded up: 59001 ms gives (59001+999)/1000 = 60, so the
                // label reads 60 and never shows 0 before onFinish.
                button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
            }
        }.start();
    }

    /**
     * 验证码页的重新获取：显示进行中对话框，发送成功后读取短信并开始按钮倒计时；返回该对话框
     */
    public static AccountCustomDialog resendSmsCode(final Context context, String phone,
                                                    final VerifyCodeView codeView, final Button sendBtn) {
        // The dialog is null if the activity is finishing. The callbacks still pass it on, because
        // closeDialogsOnDestroy ignores null.
        final AccountCustomDialog dialog = showDoingDialog(context, 5);
        new MyAccountManager(context).getSmsCode(phone, new ResultListener() {
            @Override
            public void onSuccess() {
                closeDialogsOnCallback(context, dialog);
                getSmsContent(context, codeView);
                startCodeTimer(context, sendBtn);
            }

            @Override
            public void onFail() {
                closeDialogsOnCallback(context, dialog);
            }
        });
        // The dialog is returned so the owning view can dismiss it in its own teardown.
        return dialog;
    }

    /**
     * 打开用户协议
     */
    public static void toLinsenceWebView(Activity activity) {
        WebViewActivity.showUrl(activity, GlobalAttributes.USER_AGREEMENT_URL, "用户协议");
    }
}
