/*
 * Runs in-app purchases through the Alipay and WeChat SDKs and then confirms them with the account
 * server. A bottom popup lets the user pick a channel; each channel posts an order request built
 * from the stored access token, and the reply either starts the payment SDK or is turned into a
 * numeric Handler message. The static payOrderId is cleared before each order request, filled from
 * the server reply and exposed through getPayOrderId. The Activity overload of paySuccess waits,
 * asks the server for an order's status, refreshes the user's info and can show an image alert
 * through vipAlert. The deprecated overloads report a remove-ad purchase and keep failed
 * parameters in PaySharePreference.
 */
package com.taltedex.compass.commonVip.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.activity.AnotherPayActivity;
import com.taltedex.compass.commonVip.data.VipCardData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no state apart from the static payOrderId; every other value travels through method
 * arguments, the caller's Handler and the account manager.
 */
public class PayUtils {

    /**
     * Must be called on the UI thread with a live activity, because it inflates views and shows
     * the popup at once. Every button dismisses the popup after its action. commodityType, amount
     * and productId pass unchanged to whichever channel is chosen, and payTitle is used only by
     * the two buttons that open AnotherPayActivity.
     */
    public static void showPopupWindow(final Activity activity, final Handler handler,
                                       final int commodityType, final String payTitle, final long amount, final String productId) {

        View extrasView = LayoutInflater.from(activity).inflate(R.layout.popup_pay_layout, null);
        final PopupWindow popWnd = new PopupWindow(extrasView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setFocusable(true);
        // The background drawable is fully transparent, so only the inflated layout's own views
        // are visible over the activity.
        popWnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = activity.findViewById(android.R.id.content);
        // The activity's content view only supplies the window token; with gravity BOTTOM and zero
        // offsets, the full-screen popup sits flush with the bottom.
        popWnd.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        // Both layers run the same entry animation, started only after the popup is shown.
        extrasView.findViewById(R.id.anim_background).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow_anim));
        extrasView.findViewById(R.id.anim_effect).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow_anim));

        extrasView.findViewById(R.id.btn_cancel_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });

        extrasView.findViewById(R.id.btn_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // aliPay returns as soon as its request is queued, so the popup closes at once and
                // the outcome arrives later through the handler.
                aliPay(activity, handler, commodityType, amount, productId);

                popWnd.dismiss();

            }
        });

        extrasView.findViewById(R.id.btn_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wxPay(activity, handler, commodityType, amount, productId);

                popWnd.dismiss();
            }
        });

        extrasView.findViewById(R.id.btn_ali_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the order to AnotherPayActivity instead of the local SDK. The activity
                // starts for result with request code 248, which the caller's onActivityResult has
                // to check. The payType extra is 11 here and 1 in the WeChat variant, unlike the
                // 10 and 0 that aliPay and wxPay send to the server.
                Intent i = new Intent(activity, AnotherPayActivity.class);
                i.putExtra("title", activity.getString(R.string.ali_pay_another));
                i.putExtra("payType", 11);
                i.putExtra("amount", amount);
                i.putExtra("commodityType", commodityType);
                i.putExtra("productId", productId);
                i.putExtra("payTitle", payTitle);
                i.putExtra("payDes", activity.getString(R.string.pay_des_ali));
                // The display amount is amount divided by 100 and formatted to two decimals, e.g.
                // amount 1990 gives 19.90, placed between the pay_mount and pay_unit strings.
                i.putExtra("payMount", activity.getString(R.string.pay_mount) + ThemeUtil.getDecimalOfTwo(amount / 100.0f) + activity.getString(R.string.pay_unit));
                activity.startActivityForResult(i, 248);
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.enter_anim);
                popWnd.dismiss();

            }
        });

        extrasView.findViewById(R.id.btn_weixin_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, AnotherPayActivity.class);
                i.putExtra("title", activity.getString(R.string.wx_pay_another));
                // Same extras as the Alipay variant except the title, payType 1 and the pay_des_wx
                // description.
                i.putExtra("payType", 1);
                i.putExtra("amount", amount);
                i.putExtra("commodityType", commodityType);
                i.putExtra("productId", productId);
                i.putExtra("payTitle", payTitle);
                i.putExtra("payDes", activity.getString(R.string.pay_des_wx));
                i.putExtra("payMount", activity.getString(R.string.pay_mount) + ThemeUtil.getDecimalOfTwo(amount / 100.0f) + activity.getString(R.string.pay_unit));
                activity.startActivityForResult(i, 248);
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.enter_anim);
                popWnd.dismiss();

            }
        });

    }

    // 判断支付宝是否安装
    public static boolean checkAliPayInstalled(Context context) {
        // Asks the package manager whether any installed activity handles this URI; a null
        // ComponentName means none does, so the method returns false.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static void aliPay(final Activity activity, final Handler handler,
                              final int commodityType, final long amount, final String productId) {

        // Without the client the method stops with a Toast and sends no handler message, so the
        // caller never receives 244 in this case.
        if (!checkAliPayInstalled(activity)) {
            Toast.makeText(activity, "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        // 支付宝支付接口
        MyAccountManager manager = new MyAccountManager(activity);
        String accessToken = manager.getAccount().getAccessToken();
        String commodityId = "";
        // commodityType 1 identifies the product by commodityId and any other type by aliasId,
        // e.g. productId "p7" with type 2 yields "&aliasId=p7&commodityType=2".
        if (commodityType == 1) {
            commodityId = "&commodityId=" + productId + "&commodityType=" + commodityType;
        } else {
            commodityId = "&aliasId=" + productId + "&commodityType=" + commodityType;
        }
        // Form-style request body; payType=10 marks the Alipay channel here, while wxPay sends 0
        // with otherwise the same fields.
        String payAliInfo = "access_token=" + accessToken + "&appId=9" + commodityId +
                "&amount=" + amount + "&payType=10&v=101";
        // Cleared before the request so an id from an earlier order is not read while this one is
        // pending; it stays empty if the order request fails.
        payOrderId = "";
        // GetAccountInfoTask posts payAliInfo to PAY_ANOTHER_URL (see execute below) and calls
        // back with either the raw response text or onFailure.
        GetAccountInfoTask aliTask = new GetAccountInfoTask(activity, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(final String data) {

                // payV2 blocks until the Alipay client returns, so it runs on a separate thread;
                // the handler carries every outcome back to its own looper.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            // A reply counts as accepted only when it has code 0. data.codeUrl is
                            // the order string handed to the SDK, and optString gives an empty
                            // string if it is missing.
                            if (object.has("code") && object.getInt("code") == 0) {
                                JSONObject dataObject = object.getJSONObject("data");
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result =
                                        alipay.payV2(dataObject.optString("codeUrl"), true);
                                // orderId is stored only after payV2 returns, so getPayOrderId
                                // reads empty while the payment UI is open.
                                payOrderId = dataObject.getString("orderId");
                                Message msgPay = new Message();
                                // Message 242 carries the SDK's result map unchanged; reading the
                                // payment status out of it is left to the handler.
                                msgPay.what = 242;
                                msgPay.obj = result;
                                handler.sendMessage(msgPay);
                            } else if (object.has("message")) {
                                Message msg = handler.obtainMessage(244);
                                msg.obj = object.getString("message");
                                msg.sendToTarget();
                            } else {
                                handler.sendEmptyMessage(244);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(244);
                        }
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailure() {
                // Network or task failure uses the same 244 code as a rejected order, so the what
                // value alone cannot tell them apart.
                handler.sendEmptyMessage(244);
            }
        });
        // The request runs asynchronously, so aliPay returns before any handler message is sent.
        aliTask.execute(GlobalAttributes.PAY_ANOTHER_URL, payAliInfo);
    }

    public static void wxPay(final Activity activity, final Handler handler,
                             final int commodityType, final long amount, final String productId) {
        // createWXAPI and registerApp below get the same app id string; the last argument turns
        // signature checking off.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        // Payment goes ahead only when the installed client's reported API level reaches this
        // fixed minimum; otherwise the else branch shows th_15 and no request is made.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {

            api.registerApp("YOUR_WX_APP_ID");

            // 微信支付接口
            MyAccountManager manager = new MyAccountManager(activity);
            String accessToken = manager.getAccount().getAccessToken();
            String commodityId = "";
            // Product id selection mirrors aliPay; the request body differs only by payType=0.
            if (commodityType == 1) {
                commodityId = "&commodityId=" + productId + "&commodityType=" + commodityType;
            } else {
                commodityId = "&aliasId=" + productId + "&commodityType=" + commodityType;
            }
            String payInfo = "access_token=" + accessToken + "&appId=9" + commodityId +
                    "&amount=" + amount + "&payType=0&v=101";
            // Reset for the same reason as in aliPay, but here orderId is stored before the client
            // is opened, not after.
            payOrderId = "";
            GetAccountInfoTask task = new GetAccountInfoTask(activity, new GetAccountInfoTask.OnTaskListener() {
                @Override
                public void onSuccess(String data) {
                    // Building PayReq does not block, so no extra thread is started; only sendReq
                    // is posted to the UI thread through runOnUiThread.
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("code") && object.getInt("code") == 0) {
                            JSONObject dataObject = object.getJSONObject("data");
                            final PayReq request = new PayReq();
                            payOrderId = dataObject.getString("orderId");
                            // Each PayReq field comes from the matching response key, with
                            // optString giving an empty string for a missing key; the package
                            // value is read from the key packageStr.
                            request.appId = dataObject.optString("appid");
                            request.partnerId = dataObject.optString("partnerid");
                            request.prepayId = dataObject.optString("prepayid");
                            request.packageValue = dataObject.optString("packageStr");
                            request.nonceStr = dataObject.optString("noncestr");
                            request.timeStamp = dataObject.optString("timestamp");
                            request.sign = dataObject.optString("sign");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Opens the client with the signed request. This method never
                                    // reports the payment's outcome; the only handler messages it
                                    // sends are 243 failures.
                                    api.sendReq(request);
                                }
                            });
                        } else if (object.has("message")) {
                            Message msg = handler.obtainMessage(243);
                            msg.obj = object.getString("message");
                            msg.sendToTarget();
                        } else {
                            handler.sendEmptyMessage(243);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(243);
                    }
                }

                @Override
                public void onFailure() {
                    handler.sendEmptyMessage(243);
                }
            });
            task.execute(GlobalAttributes.PAY_ANOTHER_URL, payInfo);
        } else {
            // Shown when the client's API level is below the minimum; no handler message is sent.
            Toast.makeText(activity, activity.getString(R.string.th_15), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the text as a short Toast; paySuccess uses it for statusStr and for server messages.
     */
    public static void showAlert(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads the image at feedBackUrl and shows it in a cancelable dialog; a null or empty URL
     * does nothing. The download runs on its own thread and the dialog is built on the UI thread.
     */
    public static void vipAlert(final Activity activity, final String feedBackUrl) {

        if (TextUtils.isEmpty(feedBackUrl)) {
            return;
        }
        // Only a weak reference is kept during the download, so the thread does not keep a closed
        // activity alive; a collected or finishing activity skips the dialog.
        final WeakReference<Activity> reference = new WeakReference<Activity>(activity);

        Thread cashThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    URL url = new URL(feedBackUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect timeout 1 s and read timeout 3 s. A timeout throws, is caught at the
                    // end, and no dialog appears.
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(3000);
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.connect();
                    final InputStream inputStream = conn.getInputStream();
                    // If the bytes cannot be decoded, the bitmap is null and the dialog shows an
                    // empty image.
                    final Bitmap bmpPic = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    final Activity context = reference.get();
                    if (context == null || context.isFinishing()) {
                        return;
                    }
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                View extrasView = LayoutInflater.from(context).inflate(R.layout.vip_alert_tip, null);
                                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.commentCustomDialog_1).create();

                                ImageView imgCancel = (ImageView) extrasView.findViewById(R.id.cancel);
                                // The picture fills the view with id cancel, and tapping it closes
                                // the dialog; setCancelable(true) also allows dismissal with the
                                // back key.
                                imgCancel.setImageBitmap(bmpPic);

                                imgCancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setCancelable(true);

                                dialog.show();
                                // The content view is set after show() because AlertDialog
                                // installs its own layout when it is first shown, and that layout
                                // would replace a view set earlier.
                                dialog.setContentView(extrasView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cashThread.start();

    }

    /**
     * Deprecated path that reports a remove-ad purchase with payType=1; data.removeAdType and
     * data.price go into the query unchanged.
     */
    @Deprecated
    public static void aliPaySuccess(final Context context, VipCardData data, Handler handler) {
        String params = "appId=9&removeAdType=" + data.removeAdType + "&amount=" + data.price
                + "&payType=1";
        paySuccess(context, params, handler);
    }

    @Deprecated
    public static void wxPaySuccess(final Context context, VipCardData data, Handler handler) {
        // Same as aliPaySuccess except payType=0.
        String params = "appId=9&removeAdType=" + data.removeAdType + "&amount=" + data.price
                + "&payType=0";
        paySuccess(context, params, handler);
    }

    @Deprecated
    public static void paySuccess(final Context context, final String params, final Handler handler) {
        // 获取屏蔽广告接口
        MyAccountManager manager = new MyAccountManager(context);
        AccountEntity account = manager.getAccount();
        String accessToken = account.getAccessToken();
        String info = "access_token=" + accessToken + "&" + params;
        // The callback flag and stored result are cleared before the request. Only onFail sets
        // them again, to true and to params without the token, so a failed report can be read back
        // from PaySharePreference.
        PaySharePreference.putPayCallbackFlag(context, false);
        PaySharePreference.putPayCallbackResult(context, "");
        manager.saveRemoveAd(info, new ResultListener() {
            @Override
            public void onSuccess() {
                // A null handler is accepted here; success sends 10, and failure sends no message.
                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }
            }

            @Override
            public void onFail() {
                PaySharePreference.putPayCallbackFlag(context, true);
                PaySharePreference.putPayCallbackResult(context, params);
            }
        });
    }

    /**
     * Shared by all calls and threads: aliPay and wxPay write it and getPayOrderId reads it, so a
     * newer order overwrites an older one.
     */
    public static String payOrderId;

    public static String getPayOrderId() {
        return payOrderId;
    }

    /**
     * Confirms an order with the server after payment. It shows the spinner dialog at once, so it
     * must be called on the UI thread, and then checks orderId's status from a background thread.
     * statusStr is the Toast text for a status other than 1, and a non-empty feedBackUrl is passed
     * to vipAlert on success.
     */
    public static void paySuccess(final Activity activity, final Handler handler,
                                  final String feedBackUrl, final String orderId, final String statusStr) {

        final ProgressDialog paySuccessDialog = getPaySuccessDialog(activity);

        Thread cashThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // A fixed 3 s wait comes before a single status query; there is no retry, and
                    // an interrupt only shortens the wait.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final MyAccountManager manager = new MyAccountManager(activity);
                String accessToken = manager.getAccount().getAccessToken();
                String info = "access_token=" + accessToken + "&orderId=" + orderId + "&v=101";
                // The status query sends only the token, orderId and v=101 to PAY_JUDGE_URL.
                GetAccountInfoTask task = new GetAccountInfoTask(activity, new GetAccountInfoTask.OnTaskListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.has("code") && object.getInt("code") == 0) {
                                JSONObject dataObj = object.getJSONObject("data");
                                // On status 1 the user info is refreshed before success is
                                // reported, so account data is already current when the handler
                                // receives 10.
                                if (dataObj.getInt("status") == 1) {
                                    manager.getUserInfo(new MenberInfoResultListener() {
                                        @Override
                                        public void onSuccess(AccountEntity account) {
                                            paySuccessDialog.dismiss();
                                            // setResult(10) sets the activity's result for whoever
                                            // started it; callers see dismiss, vipAlert, message
                                            // 10 and the Toast in that order.
                                            activity.setResult(10);
                                            if (!TextUtils.isEmpty(feedBackUrl)) {
                                                vipAlert(activity, feedBackUrl);
                                            }
                                            handler.sendEmptyMessage(10);
                                            Toast.makeText(activity, activity.getString(R.string.th_5), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFail() {
                                            paySuccessDialog.dismiss();
                                            Toast.makeText(activity, activity.getString(R.string.vip_net_error), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onTokenExpired() {
                                            paySuccessDialog.dismiss();
                                            final CustomDialog customDialog = new CustomDialog.Builder(activity).setTitle("提示")
                                                    .setMessage(activity.getResources().getString(R.string.relogin))
                                                    .setCanceledOnTouchOutside(false)
                                                    .setPositiveButton(R.string.alert_dialog_ok,
                                                            new android.content.DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    manager.logoutAccount();
                                                                    activity.sendBroadcast(new Intent("doudou.action.account.logout"));
                                                                    Intent intent = new Intent(activity, LoginActivity.class);
                                                                    activity.startActivity(intent);
                                                                }
                                                            })
                                                    .setNegativeButton(R.string.alert_dialog_cancel,
                                                            new android.content.DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    manager.logoutAccount();
                                                                    activity.sendBroadcast(new Intent("doudou.action.account.logout"));
                                                                }
                                                            })
                                                    .create();
                                            customDialog.show();
                                        }
                                    });
                                    // Returning here leaves the spinner up until one of the
                                    // getUserInfo callbacks dismisses it; every other path falls
                                    // through to the dismiss below.
                                    return;
                                } else {
                                    // A known order whose status is not 1 shows the caller's
                                    // statusStr and sends no handler message.
                                    showAlert(activity, statusStr);
                                }
                            } else if (object.has("message") && !TextUtils.isEmpty(object.getString("message"))) {
                                showAlert(activity, object.getString("message"));
                            } else {
                                handler.sendEmptyMessage(247);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(247);
                        }
                        // Closes the spinner on every path except status 1, which returned above.
                        paySuccessDialog.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        // Task failure sends 247, the same code as an unreadable or message-less
                        // reply.
                        handler.sendEmptyMessage(247);
                        paySuccessDialog.dismiss();
                    }
                });
                task.execute(GlobalAttributes.PAY_JUDGE_URL, info);
            }
        });
        cashThread.start();
    }

    /**
     * Builds and shows a dialog that cannot be cancelled and whose only content is a spinning
     * image; the caller has to dismiss it, and dismissing also stops the animation.
     */
    public static ProgressDialog getPaySuccessDialog(Activity activity) {

        View paySuccessView = LayoutInflater.from(activity).inflate(R.layout.pay_success_dialog, null);
        ImageView img = (ImageView) paySuccessView.findViewById(R.id.progress_view);

        // 属性动画
        final ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(img, "rotation", 0, 360);
        // Rotates 0 to 360 degrees every 2000 ms, linearly and forever; it starts before the
        // dialog is shown.
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.setDuration(2000);
        mObjectAnimator.start();

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling on dismiss stops the infinite animator, which otherwise would keep running
        // after the view is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mObjectAnimator.cancel();
            }
        });
        dialog.show();
        // As in vipAlert, the custom layout is set after show() so the dialog's default layout
        // does not replace it.
        dialog.setContentView(paySuccessView);
        return dialog;
    }

}
