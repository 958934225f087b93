/*
 * Screen that lets the signed-in user either set a first password or change an existing one. The
 * mode comes from the isEmptyPwd intent extra, which is read before the views are built. initUI
 * wires the three password rows, hiding the old-password and confirm rows in setup mode, then sets
 * up the title, the account line and the confirm button. On confirm, assure copies and checks the
 * field text into oldPwd, newPwd and confPwd. The network is then checked and those strings go to
 * MyAccountManager.changePwd: success returns RESULT_OK and closes, failure shows a toast. The
 * forget-password link hands off to LoginActivity and closes this screen.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.teltenex.accounts.view.CustomDialog;

import java.util.regex.Pattern;

public class ModifyPasswordActivity extends Activity {

	public EditText mOldPwd;
	public EditText mNewPwd;
	public EditText mConfirmPwd;

	public String oldPwd;
	public String newPwd;
	public String confPwd;
	public TextView forgetPassword;

	public RelativeLayout oldPwdLayout;
	public RelativeLayout confirmPwdLayout;

	public boolean isEmptyPwd = true;
	public FrameLayout pwdLine, pwdLine2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_modify_password_layout);
		// A missing extra counts as "no password yet", so the reduced single-field form is shown
		// by default.
		isEmptyPwd = getIntent().getBooleanExtra("isEmptyPwd", true);
		initUI();
	}

	private void initUI() {
		oldPwdLayout = (RelativeLayout) findViewById(R.id.old_pwd_layout);
		confirmPwdLayout = (RelativeLayout) findViewById(R.id.confirm_pwd_layout);
		// Every row contains a field with the same id input_text, so each lookup is scoped to its
		// row layout; an activity-wide findViewById would only return the first match.
		mOldPwd = (EditText) oldPwdLayout.findViewById(R.id.input_text);
		mNewPwd = (EditText) findViewById(R.id.new_pwd_layout).findViewById(R.id.input_text);
		mConfirmPwd = (EditText) confirmPwdLayout.findViewById(R.id.input_text);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		pwdLine = (FrameLayout) findViewById(R.id.pwd_line);
		pwdLine2 = (FrameLayout) findViewById(R.id.pwd_line2);

		((TextView) findViewById(R.id.old_pwd_layout).findViewById(R.id.label_text))
				.setText(R.string.old_pwd);
		((TextView) findViewById(R.id.new_pwd_layout).findViewById(R.id.label_text)).setText(R.string.new_pwd);
		((TextView) findViewById(R.id.confirm_pwd_layout).findViewById(R.id.label_text))
				.setText(R.string.confirm_pwd);
		mOldPwd.setHint(R.string.please_enter_old_pwd);
		// Setup mode needs only the new password, so the old-password row, the confirm row, their
		// divider lines and the forget link are hidden.
		if (isEmptyPwd) {
			forgetPassword.setVisibility(View.GONE);
			oldPwdLayout.setVisibility(View.GONE);
			confirmPwdLayout.setVisibility(View.GONE);
			pwdLine.setVisibility(View.GONE);
			pwdLine2.setVisibility(View.GONE);
			mNewPwd.setHint(R.string.accounts_login_password_hint);
		} else {
			forgetPassword.setVisibility(View.VISIBLE);
			oldPwdLayout.setVisibility(View.VISIBLE);
			confirmPwdLayout.setVisibility(View.VISIBLE);
			pwdLine.setVisibility(View.VISIBLE);
			pwdLine2.setVisibility(View.VISIBLE);
			mNewPwd.setHint(R.string.please_enter_new_pwd);
		}

		// Both the input type and the transformation method are set so the typed text stays masked
		// regardless of the layout's defaults.
		mOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mConfirmPwd.setHint(R.string.please_enter_confirm_pwd);
		mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// 忘记密码：打开登录界面的手机号验证页
		forgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
				intent.putExtra("show_view_type", 4);
				intent.putExtra("fromChangePsw", true);
				startActivity(intent);
				// Finishing removes this screen, so leaving LoginActivity does not return here.
				finish();
			}
		});

		// The result defaults to cancelled, so the back button and the forget-password path report
		// RESULT_CANCELED. Only a successful change replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		initTitle();
		// This runs after the mode branch above, so its mobile-based forget-link visibility
		// overrides the one set there, even in setup mode.
		initAccount();
		initConfirm();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.accounts_top_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.accounts_top_title);
		if (isEmptyPwd) {
			titleText.setText("设置密码");
		} else {
			titleText.setText(getString(R.string.change_password_text));
		}

	}

	private void initAccount() {
		AccountEntity account = new MyAccountManager(this).getAccount();
		// Without a stored account, the account label and the visibility set by initUI are left as
		// they are.
		if (account == null) {
			return;
		}
		// The label is filled only when a member id exists, and it shows the member name after the
		// current-account prefix.
		if (!StringUtil.isNullOrEmpty(account.getMemberId())) {
			((TextView) findViewById(R.id.account)).setText(getString(R.string.current_account)
					+ account.getMemberName());
		}
		if (!StringUtil.isNullOrEmpty(account.getMobile())) {
			forgetPassword.setVisibility(View.VISIBLE);
		} else {
			forgetPassword.setVisibility(View.GONE);
		}
	}

	private void initConfirm() {
		((Button) findViewById(R.id.confirm_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// assure shows its own dialogs for the errors it reports, so a false result just
				// stops here.
				if (assure()) {
					// The network is checked only after validation, so an offline user still sees
					// input errors first.
					if (!NetworkControl.getNetworkState(ModifyPasswordActivity.this)) {
						Toast.makeText(ModifyPasswordActivity.this, R.string.no_network, Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// The strings come from the fields that assure just filled; in setup mode
					// oldPwd is the empty string.
					new MyAccountManager(ModifyPasswordActivity.this).changePwd(oldPwd, newPwd,
							new ResultListener() {

								@Override
								public void onSuccess() {
									setResult(RESULT_OK);
									finish();
								}

								@Override
								public void onFail() {
									// The screen stays open with the inputs intact so the user can
									// retry.
									ToastUtils.showToast(ModifyPasswordActivity.this, "修改密码失败");
								}

							});
				}
			}
		});
	}

	/**
	 * In change mode the checks run in a fixed order and the first failure stops: empty old, empty
	 * new, empty confirm, invalid new, then confirm mismatch. For example old "abc", new "",
	 * confirm "x" shows only the new-password-empty dialog. In setup mode only the new password's
	 * validity is checked, and whatever the hidden old field holds is replaced by "".
	 */
	private boolean assure() {
		oldPwd = mOldPwd.getText().toString();
		newPwd = mNewPwd.getText().toString();
		confPwd = mConfirmPwd.getText().toString();
		if (isEmptyPwd) {
			oldPwd = "";
			if (!AddAccountsUtils.isPasswordValid(this, newPwd)) {
				return false;
			}
		} else {
			if (oldPwd.length() == 0) {
				new CustomDialog.Builder(ModifyPasswordActivity.this)
						.setTitle(R.string.hint)
						.setMessage(R.string.old_pwd_no_be_null)
						.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							// The listener does nothing itself; the dialog is purely
							// informational.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				return false;
			} else if (newPwd.length() == 0) {
				new CustomDialog.Builder(ModifyPasswordActivity.this)
						.setTitle(R.string.hint)
						.setMessage(R.string.new_pwd_no_be_null)
						.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				return false;
			} else if (confPwd.length() == 0) {

				new CustomDialog.Builder(ModifyPasswordActivity.this)
						.setTitle(R.string.hint)
						.setMessage(R.string.confirm_pwd_no_be_null)
						.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				return false;
			} else if (!AddAccountsUtils.isPasswordValid(this, newPwd)) {
				return false;
			} else if (!confPwd.equals(newPwd)) {
				new CustomDialog.Builder(ModifyPasswordActivity.this)
						.setTitle(R.string.hint)
						.setMessage(R.string.inconsistent_password)
						.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				return false;
			}

		}
		return true;
	}

	/**
	 * 判断字符是否为正确的username
	 * 
	 * @param str
	 *            要进行判断的字符串
	 */
	private boolean valid(String str) {
		// Underscore is rejected first because \w in the pattern below would otherwise accept it.
		if (str.contains("_"))
			return false;
		// Matches 2 to 20 characters drawn from the CJK unified ideograph range, the CJK
		// compatibility ideograph range, or word characters, for example "ab" passes while "a" and
		// a 21-letter string fail.
		String regex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,20}$";
		return Pattern.compile(regex).matcher(str).matches();
	}

}
