/*
 * Shows the signed-in member's profile screen. From it the user can edit avatar, nickname, sex and
 * account name, bind or change a phone, set or change a password, bind or unbind QQ and WeChat,
 * open settings and log out. onCreate builds the views, registers MyReceiver and calls loadData,
 * which takes the account from the server or falls back to the stored one; initData then fills the
 * rows and attaches the handlers that read mAccount. Most edits run in child activities started
 * for result, and onActivityResult copies back what some of them return. MyReceiver closes the
 * bind dialog and redraws from the stored account when a bind, unbind or account-info broadcast
 * arrives.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.OkHttpUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.CustomDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MemberInfoActivity.java
 * @Description: 个人资料
 */
public class MemberInfoActivity extends Activity {
    /**
     * Row containers and text views found in initViews. The rows reuse shared item layouts, so
     * each child view is looked up inside its own row by generic ids such as label_text or
     * more_item_top_text.
     */
    public RelativeLayout mSexLayout;
    public RelativeLayout mLogoLayout;
    public RelativeLayout mAccountLayout;
    public RelativeLayout mNickLayout;
    public LinearLayout mPhonePsdLayout;
    public LinearLayout mQQWXLayout;
    public TextView mLogoutLayout;
    public ImageView mLogoImage;
    public TextView mAccountText;
    public TextView mNickText;
    public TextView mPhoneText;
    public TextView mBindPhoneText;
    public TextView mQQText;
    public TextView mWeiXInText;
    public TextView mPsdText;
    public TextView changePwdText;
    /**
     * Login type copied from mAccount in initData. The QQ and WeChat unbind handlers compare it
     * with "qqLogin" and "wxLogin" to decide whether to offer a replacement instead of an unbind.
     */
    public String mLoginMode;
    /**
     * Progress dialog shown while an unbind request runs. It is replaced each time an unbind
     * starts, and both toUnBindThird callbacks close it.
     */
    public AccountCustomDialog mUnBindDialog;
    public RelativeLayout settingLayout;

    /**
     * Created when the activity object is built, so the same instance goes to registerReceiver in
     * onCreate and to unregisterReceiver in onDestroy.
     */
    public MyReceiver receiver = new MyReceiver();
    /**
     * Account being displayed. It stays null until loadData's callback or MyReceiver assigns it,
     * which is why the handlers that read it are attached only in initData.
     */
    public AccountEntity mAccount;
    public MyAccountManager mAccountManager;
    /**
     * Last values returned by the avatar and nickname screens, assigned in onActivityResult.
     */
    public String iconUrl = "";
    public String nickName = "";
    /**
     * Request codes for the child screens. onActivityResult tells results apart by these values,
     * so they must stay distinct from each other and from the QQ code it checks.
     */
    public static final int REQUEST_CODE_NICK = 1;
    public static final int REQUEST_CODE_PHONE = 2;
    public static final int REQUEST_CODE_ACCOUNT = 3;
    public static final int REQUEST_VALIDATION_PWD = 4;
    public static final int REQUEST_HEAD_PORTRAIT = 5;
    public static final int REQUEST_SETTING_PWD = 6;
    public static final int REQUEST_SETTING = 7;

    /**
     * Tencent SDK instance created in onCreate; bindQQ uses it to start the QQ login.
     */
    public Tencent mTencent;
    /**
     * Kept as a field because onActivityResult must hand the QQ login result to this same listener
     * through Tencent.onActivityResultData.
     */
    public IUiListener mIUiListener;
    /**
     * Progress dialog for a QQ or WeChat bind. Whichever callback ends the flow closes it, and
     * MyReceiver also closes it on a broadcast.
     */
    public AccountCustomDialog mBindDialog;
    /**
     * Attached to the QQ row by initData when the account has no QQ open id.
     */
    public OnClickListener onBindQQ = new OnClickListener() {
        @Override
        public void onClick(View view) {
            bindQQ();
        }
    };
    /**
     * Attached to the QQ row when a QQ open id is present. After the network check it shows a
     * confirm dialog whose content depends on mLoginMode.
     */
    public OnClickListener onUnBindQQ = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkControl.getNetworkState(MemberInfoActivity.this)) {
                Toast.makeText(MemberInfoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            // An account that signed in through QQ is offered a replacement, which reruns bindQQ.
            // Any other account is offered an unbind of the "qq" type.
            if (mLoginMode.equals("qqLogin")) {
                new CustomDialog.Builder(MemberInfoActivity.this)
                        .setTitle("提示")
                        .setMessage("是否要替换QQ？")
                        .setPositiveButton("替换", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                bindQQ();
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                            }
                        }).create().show();

            } else {
                new CustomDialog.Builder(MemberInfoActivity.this)
                        .setTitle("提示")
                        .setMessage("是否要解绑QQ？")
                        .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The progress dialog is closed on both outcomes. This callback
                                // only closes it; the rows are redrawn when MyReceiver gets an
                                // unbind broadcast.
                                mUnBindDialog = AddAccountsUtils.showDoingDialog(MemberInfoActivity.this, 15);
                                mAccountManager.toUnBindThird(MemberInfoActivity.this, mAccount.getAccessToken(), "qq", new ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        AddAccountsUtils.closeDialogsOnDestroy(mUnBindDialog);
                                    }

                                    @Override
                                    public void onFail() {
                                        AddAccountsUtils.closeDialogsOnDestroy(mUnBindDialog);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                            }
                        }).create().show();
            }
        }
    };
    /**
     * Attached to the WeChat row by initData when the account has no WeChat open id.
     */
    public OnClickListener onBindWeixin = new OnClickListener() {
        @Override
        public void onClick(View view) {
            bindWeixin();
        }
    };
    /**
     * WeChat counterpart of onUnBindQQ. A "wxLogin" account is offered a replacement through
     * bindWeixin, and any other account an unbind of the "wx" type. Unlike the QQ dialogs, these
     * can be dismissed by touching outside.
     */
    public OnClickListener onUnBindWeixin = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkControl.getNetworkState(MemberInfoActivity.this)) {
                Toast.makeText(MemberInfoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mLoginMode.equals("wxLogin")) {
                new CustomDialog.Builder(MemberInfoActivity.this)
                        .setTitle("提示")
                        .setMessage("是否要替换微信？")
                        .setCanceledOnTouchOutside(true)
                        .setPositiveButton("替换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bindWeixin();
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                            }
                        }).create().show();

            } else {
                new CustomDialog.Builder(MemberInfoActivity.this)
                        .setTitle("提示")
                        .setMessage("是否要解绑微信？")
                        .setCanceledOnTouchOutside(true)
                        .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mUnBindDialog = AddAccountsUtils.showDoingDialog(MemberInfoActivity.this, 15);
                                mAccountManager.toUnBindThird(MemberInfoActivity.this, mAccount.getAccessToken(), "wx", new ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        AddAccountsUtils.closeDialogsOnDestroy(mUnBindDialog);
                                    }

                                    @Override
                                    public void onFail() {
                                        AddAccountsUtils.closeDialogsOnDestroy(mUnBindDialog);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                            }
                        }).create().show();
            }
        }
    };
    /**
     * Phone row handler. With no mobile on record it opens BindPhoneActivity with bind=true.
     * Otherwise it opens ModifyPhoneNumActivity with the current number and member name.
     */
    public OnClickListener onBindPhone = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkControl.getNetworkState(MemberInfoActivity.this)) {
                Toast.makeText(MemberInfoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isNullOrEmpty(mAccount.getMobile())) {
                Intent intent = new Intent();
                intent.putExtra("bind", true);
                intent.setClass(MemberInfoActivity.this, BindPhoneActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("phone_num", mAccount.getMobile());
                intent.putExtra("nick_name", mAccount.getMemberName());
                intent.setClass(MemberInfoActivity.this, ModifyPhoneNumActivity.class);
                startActivityForResult(intent, REQUEST_VALIDATION_PWD);
            }
        }
    };

    /**
     * Passes the empty-password flag so the next screen can tell setting a first password apart
     * from changing one. The result comes back under REQUEST_SETTING_PWD.
     */
    public OnClickListener onModifyPsdListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MemberInfoActivity.this, ModifyPasswordActivity.class);
            intent.putExtra("isEmptyPwd", mAccount.getEmptyPwd());
            startActivityForResult(intent, REQUEST_SETTING_PWD);
        }
    };

    /**
     * Selected sex code: 0 male, 1 female, and 2 until a known value is seen. setSex and the sex
     * dialog write it, and saveSex sends it to the server.
     */
    public int sexTag = 2;
    public OnClickListener onSexListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setSexDialog(MemberInfoActivity.this);
        }
    };

    /**
     * Opens NickActivity prefilled with the current nickname. onActivityResult reads the new name
     * from the "nick" extra.
     */
    public OnClickListener onNickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("nick", mAccount.getNickname());
            intent.setClass(MemberInfoActivity.this, NickActivity.class);
            startActivityForResult(intent, REQUEST_CODE_NICK);
        }
    };

    /**
     * Opens the avatar picker with the current icon value. onActivityResult expects a drawable
     * name back in the "icon" extra.
     */
    public OnClickListener onLogoListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MemberInfoActivity.this, ModifyHeadPortraitActivity.class);
            intent.putExtra("icon", mAccount.getIconUrl());
            startActivityForResult(intent, REQUEST_HEAD_PORTRAIT);
        }
    };

    /**
     * Renaming the account is allowed only when getModifiedAccount is true. Otherwise the
     * account's hint is shown as a toast, with a fixed fallback text when the hint is null or
     * empty.
     */
    public OnClickListener onAccountListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAccount.getModifiedAccount()) {
                Intent intent = new Intent();
                intent.setClass(MemberInfoActivity.this, AccountReset.class);
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
            } else {
                String content = mAccount.getModifiedAccountHit();
                if (StringUtil.isNullOrEmpty(content)) {
                    content = "账号不能修改";
                }
                Toast.makeText(MemberInfoActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Logout asks for confirmation first. It then clears the local account, broadcasts the logout
     * action and sets RESULT_OK before the server call, so the local state is logged out whatever
     * the server replies. The activity finishes on either outcome.
     */
    public OnClickListener onLogoutListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            new CustomDialog.Builder(MemberInfoActivity.this)
                    .setTitle("提示")
                    .setMessage("退出将无法继续享受会员服务，请确认是否要退出？")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // The progress dialog stays up until the server logout calls
                                    // back, and both callbacks cancel it.
                                    final AccountCustomDialog mCustomDialog = AddAccountsUtils.showCustomDialog(MemberInfoActivity.this, "", "正在退出账号...");
                                    mCustomDialog.show();
                                    MyAccountManager myAccountManager = new MyAccountManager(MemberInfoActivity.this);
                                    // The account is read before logoutAccount runs, so the token
                                    // sent with the server logout is the one held before the local
                                    // logout.
                                    AccountEntity accountEntity = myAccountManager.getAccount();
                                    myAccountManager.logoutAccount();
                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    setResult(RESULT_OK);
                                    myAccountManager.logout(MemberInfoActivity.this, accountEntity.getAccessToken(), new ResultListener() {
                                        @Override
                                        public void onSuccess() {
                                            mCustomDialog.cancel();
                                            finish();
                                        }

                                        @Override
                                        public void onFail() {
                                            mCustomDialog.cancel();
                                            finish();
                                        }
                                    });
                                }
                            }
                    )
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
        }
    };

    /**
     * Setup order matters. The Tencent permission flag is set before createInstance, and the
     * layout is inflated before initTitle and initViews look up views. loadData runs last because
     * its callbacks call initData, which writes to those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent.setIsPermissionGranted(true);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
        mAccountManager = new MyAccountManager(MemberInfoActivity.this);

        this.setContentView(R.layout.account_third_account);
        setResult(RESULT_OK);
        initTitle();
        initViews();
        registerReceiver();
        loadData();
    }

    /**
     * Fetches member info and renders it. On success the fresh server entity is used, and on
     * failure the locally stored account is shown instead. On token expiry the user must choose in
     * a dialog that cannot be dismissed by touching outside.
     */
    private void loadData() {
        mAccountManager.getUserInfo(new MenberInfoResultListener() {
            @Override
            public void onSuccess(AccountEntity accountEntity) {
                mAccount = accountEntity;
                initData();
            }

            @Override
            public void onFail() {
                mAccount = mAccountManager.getAccount();
                initData();
            }

			@Override
			public void onTokenExpired() {
				// Both buttons clear the local account and broadcast the logout action before
				// back() closes this screen. Only the confirm button also opens LoginActivity.
				new CustomDialog.Builder(MemberInfoActivity.this)
				.setTitle("提示")
				.setMessage(getResources().getString(R.string.relogin))
				.setCanceledOnTouchOutside(false)
				.setPositiveButton(
						R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								mAccountManager.logoutAccount();
								sendBroadcast(new Intent("doudou.action.account.logout"));
								Intent intent = new Intent(MemberInfoActivity.this,
										LoginActivity.class);
								startActivity(intent);
								back();
							}
						})
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
								mAccountManager.logoutAccount();
								sendBroadcast(new Intent("doudou.action.account.logout"));
								back();
							}
						}).create().show();
				
			}
        });
    }

    /**
     * Pairs with registerReceiver in onCreate. The framework throws if a receiver that was never
     * registered is unregistered, so the two calls must stay matched.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    /**
     * Sets RESULT_OK, finishes and applies the custom enter and return animations. The title back
     * button, the token-expiry dialog and onBackPressed all use it.
     */
    private void back() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    /**
     * Looks up every row and sets its labels. Handlers that need account data are left for
     * initData. Only logout and settings, which don't read mAccount, are attached here.
     */
    private void initViews() {
        mSexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        mLogoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
        mAccountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        mNickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
        mPhonePsdLayout = (LinearLayout) findViewById(R.id.phone_psw_layout);
        mQQWXLayout = (LinearLayout) findViewById(R.id.qq_wx_layout);
        // The QQ/WeChat and phone/password blocks share a two-row layout, so their left icons are
        // hidden.
        mQQWXLayout.findViewById(R.id.more_item_top_icon).setVisibility(View.GONE);
        mQQWXLayout.findViewById(R.id.more_item_bottom_icon).setVisibility(View.GONE);

        ((TextView) mSexLayout.findViewById(R.id.sex_label_text)).setText("性别");
        ((TextView) mLogoLayout.findViewById(R.id.label_text)).setText(R.string.logo);
        ((TextView) mAccountLayout.findViewById(R.id.label_text)).setText(R.string.account);
        ((TextView) mNickLayout.findViewById(R.id.label_text)).setText(R.string.nickname);
        mPhonePsdLayout.findViewById(R.id.more_item_top_icon).setVisibility(View.GONE);
        ((TextView) mPhonePsdLayout.findViewById(R.id.more_item_top_text)).setText(R.string.cellphone);
        mPhonePsdLayout.findViewById(R.id.more_item_bottom_icon).setVisibility(View.GONE);
        // Bottom-row label of the phone block. initData and onActivityResult switch it between the
        // set-password and change-password texts.
        changePwdText = (TextView) mPhonePsdLayout.findViewById(R.id.more_item_bottom_text);
        ((TextView) mQQWXLayout.findViewById(R.id.more_item_top_text)).setText(R.string.tencent);
        ((TextView) mQQWXLayout.findViewById(R.id.more_item_bottom_text)).setText(R.string.weixin);
        mLogoutLayout = (TextView) findViewById(R.id.save_layout);
        mLogoutLayout.setOnClickListener(onLogoutListener);
        mLogoImage = (ImageView) mLogoLayout.findViewById(R.id.status_icon);

        mAccountText = (TextView) mAccountLayout.findViewById(R.id.content_text);
        // The account name is shown smaller and in grey, styled here in code on top of the shared
        // row layout.
        mAccountText.setTextSize(13.33f);
        mAccountText.setTextColor(Color.parseColor("#888e92"));
        mNickText = (TextView) mNickLayout.findViewById(R.id.content_text);

        mPhoneText = (TextView) mPhonePsdLayout.findViewById(R.id.more_item_right_first_text);
        mBindPhoneText = (TextView) mPhonePsdLayout.findViewById(R.id.more_item_top_text);

        mPsdText = (TextView) mPhonePsdLayout.findViewById(R.id.more_item_right_second_text);
        mQQText = (TextView) mQQWXLayout.findViewById(R.id.more_item_right_first_text);
        mQQText.setVisibility(View.VISIBLE);
        mWeiXInText = (TextView) mQQWXLayout.findViewById(R.id.more_item_right_second_text);
        mWeiXInText.setVisibility(View.VISIBLE);

        // Opens AccountSettingActivity. A RESULT_OK from it is treated as a logout in
        // onActivityResult.
        settingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
        settingLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MemberInfoActivity.this,AccountSettingActivity.class);
				startActivityForResult(intent, REQUEST_SETTING);
			}
		});
    }

    /**
     * Renders mAccount into the views and attaches the handlers that read it. It runs after each
     * load and on each MyReceiver broadcast, so it must be repeatable. Listeners and texts are set
     * rather than added, which is how the QQ and WeChat rows swap between bind and unbind
     * handlers.
     */
    private void initData() {
        mLoginMode = mAccount.getLoginType();
        mLogoLayout.setOnClickListener(onLogoListener);
        mAccountLayout.setOnClickListener(onAccountListener);
        mNickLayout.setOnClickListener(onNickListener);
        mSexLayout.setOnClickListener(onSexListener);

        mNickLayout.setVisibility(View.VISIBLE);
        mAccountLayout.setVisibility(View.VISIBLE);
        mPhoneText.setVisibility(View.VISIBLE);
        mPsdText.setVisibility(View.GONE);
        // Avatar source rules. A value containing "http" is loaded with Glide, cropped to a
        // circle, with the current drawable as placeholder. Any other non-empty value is treated
        // as a drawable name and looked up by reflection. An empty value or a failed lookup shows
        // account_head_portrait5.
        if (!StringUtil.isNullOrEmpty(mAccount.getIconUrl())) {
            if (mAccount.getIconUrl().contains("http")) {
                Glide.with(MemberInfoActivity.this)
                        .load(mAccount.getIconUrl())
                        .transform(new GlideCircleTransform(MemberInfoActivity.this))
                        .placeholder(mLogoImage.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(mLogoImage);
            } else {
                try {
                    // For example, the value "account_head_portrait5" resolves to the static field
                    // R.drawable.account_head_portrait5, and getInt returns its resource id. The
                    // argument to getInt is ignored for a static field.
                    Field field = Class.forName("com.teltenex.accounts.R$drawable").getField(mAccount.getIconUrl());
                    mLogoImage.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    mLogoImage.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            mLogoImage.setImageResource(R.drawable.account_head_portrait5);
        }
        if (StringUtil.isNullOrEmpty(mAccount.getNickname())) {
            mNickText.setText(R.string.no_nickname);
        } else {
            mNickText.setText(mAccount.getNickname());
        }
        //修改密码
        mPhonePsdLayout.findViewById(R.id.bottom_layout).setOnClickListener(onModifyPsdListener);
        mPhonePsdLayout.findViewById(R.id.top_layout).setOnClickListener(null);
        mPhonePsdLayout.findViewById(R.id.arrow_icon_bottom_first).setVisibility(View.VISIBLE);;
        //绑定手机
        mPhonePsdLayout.findViewById(R.id.top_layout).setOnClickListener(onBindPhone);
        // With a mobile on record, the number is shown and the label offers to change it.
        // Otherwise the unbound text and a bind label are shown, matching the two branches of
        // onBindPhone.
        String mobile = mAccount.getMobile();
        if (!StringUtil.isNullOrEmpty(mobile)) {
            mPhoneText.setText(mobile);
            mBindPhoneText.setText("更换手机");
        } else {
            mPhoneText.setText(R.string.account_unbind);
            mBindPhoneText.setText("绑定手机");
        }
        mQQWXLayout.findViewById(R.id.arrow_icon_bottom_first).setVisibility(View.VISIBLE);
        mQQWXLayout.findViewById(R.id.arrow_icon_bottom_second).setVisibility(View.VISIBLE);
        // An empty QQ open id means unbound: the row shows the unbound text and gets onBindQQ.
        // Otherwise it shows the bound text and gets onUnBindQQ. The WeChat row below follows the
        // same rule with the WeChat open id.
        if (StringUtil.isNullOrEmpty(mAccount.getQqOpenId())) {
            mQQText.setText(R.string.account_unbind);
            mQQWXLayout.findViewById(R.id.top_layout).setOnClickListener(onBindQQ);
        } else {
            mQQText.setText(R.string.account_bind);
            mQQWXLayout.findViewById(R.id.top_layout).setOnClickListener(onUnBindQQ);
        }
        if (StringUtil.isNullOrEmpty(mAccount.getWxOpenId())) {
            mWeiXInText.setText(R.string.account_unbind);
            mQQWXLayout.findViewById(R.id.bottom_layout).setOnClickListener(onBindWeixin);
        } else {
            mWeiXInText.setText(R.string.account_bind);
            mQQWXLayout.findViewById(R.id.bottom_layout).setOnClickListener(onUnBindWeixin);
        }
        mAccountText.setText(mAccount.getMemberName());
        
        // The password label depends on the empty-password flag: accounts without a password are
        // offered to set one.
        if (mAccount.getEmptyPwd()) {
        	changePwdText.setText("设置密码");
		}else{
			changePwdText.setText("修改密码");
		}
        setSex();
    }

    /**
     * Maps the stored sex code to label, icon and sexTag. For example, code 1 gives the female
     * icon, the text 女 and sexTag 1. Any code other than 0 or 1 leaves the text empty and sexTag
     * unchanged, and the icon is set only when sexTag isn't 2.
     */
    private void setSex() {
        int resId = 0;
        String sex = "";
        if (mAccount.getSex() == 0) {
            resId = R.drawable.sex_man;
            sexTag = 0;
            sex = "男";
        } else if (mAccount.getSex() == 1) {
            resId = R.drawable.sex_female;
            sex = "女";
            sexTag = 1;
        }
        ((TextView) mSexLayout.findViewById(R.id.sex_type)).setText(sex);
        if (sexTag != 2) {
            ((ImageView) mSexLayout.findViewById(R.id.sex_type_icon)).setBackgroundResource(resId);
        }
    }

    public IWXAPI mIwxapi;

    /**
     * Creates the WeChat API object for the app id, then unregisters and registers the app again
     * before each bind attempt.
     */
    private void regToWX() {
        mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        mIwxapi.unregisterApp();
        mIwxapi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    /**
     * Starts a QQ login to get an access token and open id for binding. The listener is stored in
     * mIUiListener before mTencent.login is called, because the result arrives through
     * onActivityResult, which forwards it to that field. A non-zero ret, a parse error, an SDK
     * error and a cancel each close the progress dialog. Success continues in getUnionId.
     */
    private void bindQQ() {
        if (!NetworkControl.getNetworkState(MemberInfoActivity.this)) {
            Toast.makeText(MemberInfoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        mBindDialog = AddAccountsUtils.showDoingDialog(MemberInfoActivity.this, 16);
        mIUiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    JSONObject jsonObject = (JSONObject) o;
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        String openId = jsonObject.getString("openid");
                        String accessToken = jsonObject.getString("access_token");
                        getUnionId(accessToken, openId);
                    } else {
                        AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                }
            }

            @Override
            public void onError(UiError uiError) {
                AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
            }

            @Override
            public void onCancel() {
                AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
            }

            @Override
            public void onWarning(int i) {
            }
        };

        // The second argument is the comma-separated list of permission scopes requested from QQ.
        mTencent.login(MemberInfoActivity.this,
				"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                mIUiListener);
    }

    /**
     * Asks the QQ graph endpoint for the union id tied to the access token, then binds with it.
     * The reply is expected inside a callback( ... ) wrapper; a reply that is empty or lacks that
     * marker closes the dialog and stops. The union id is stored through setQqOpenId and passed to
     * toBindThird together with the access token.
     */
    private void getUnionId(final String accessToken, String openId) {
        OkHttpUtils.get("https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1",
                new OkHttpUtils.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (StringUtil.isNullOrEmpty(response) || !response.contains("callback(")) {
                                AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                                return;
                            }
                            // Strips the "callback(" marker and the ")" characters so the JSON
                            // object inside can be parsed. A reply without a "unionid" key throws
                            // JSONException, and the catch closes the dialog.
                            response = response.replace("callback(", "").replace(")", "");
                            JSONObject jsonObject = new JSONObject(response);
                            String unionId = jsonObject.getString("unionid");
                            mAccount.setQqOpenId(unionId);
                            mAccountManager.toBindThird(MemberInfoActivity.this, accessToken, unionId, "qq", new ResultListener() {
                                @Override
                                public void onSuccess() {
                                    AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                                }

                                @Override
                                public void onFail() {
                                    AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                    }
                }
        );
    }

    /**
     * Starts a WeChat authorization request for binding after a network check. If WeChat isn't
     * installed, the dialog is closed and a toast asks the user to install it. The finally block
     * closes the progress dialog on every path, including after sendReq.
     */
    private void bindWeixin() {
        if (!NetworkControl.getNetworkState(MemberInfoActivity.this)) {
            Toast.makeText(MemberInfoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        mBindDialog = AddAccountsUtils.showDoingDialog(MemberInfoActivity.this, 16);
        regToWX();
        try {
            if (mIwxapi.isWXAppInstalled()) {
                // snsapi_userinfo asks for the user-info scope. WeChat echoes the transaction
                // string back in its response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                //用于绑定
                req.transaction = "bind";
                mIwxapi.sendReq(req);
            } else {
                AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                Toast.makeText(MemberInfoActivity.this, "请安装微信！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
        } finally {
            AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
        }
    }

    /**
     * Dispatches child-screen results by request code. Code 11101 is forwarded to the Tencent SDK
     * with mIUiListener, so bindQQ's listener receives the QQ login outcome. The other branches
     * copy returned values into mAccount and the views, and super is called last for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        // The avatar branch reads data only when resultCode is RESULT_OK. A returned name that
        // matches no drawable field, or a null name, throws inside the try, and the image is left
        // as it was.
        if (requestCode == REQUEST_HEAD_PORTRAIT) {
            if (resultCode==RESULT_OK) {
            	iconUrl=data.getStringExtra("icon");
            	if (iconUrl!=null) {
					mAccount.setIconUrl(iconUrl);
				}
            	 try {
                     Field field = Class.forName("com.teltenex.accounts.R$drawable").getField(iconUrl);
                     mLogoImage.setImageResource(field.getInt(field));
                 } catch (Exception e) {
                 }
			}
        }else if (requestCode == REQUEST_CODE_NICK) {
        	// The nickname branch doesn't check resultCode. Only a non-null "nick" extra decides
        	// whether mAccount and the label change.
        	if (data!=null&&data.hasExtra("nick")) {
        		nickName=data.getStringExtra("nick");
        		if (nickName!=null) {
        			mAccount.setNickname(nickName);;
        			mNickText.setText(nickName);
				}	
			}
        } else if (requestCode == REQUEST_CODE_ACCOUNT) {
            // After a rename, the account row loses its click handler and arrow. The name can't be
            // changed again here until initData runs and reattaches onAccountListener.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("memberName")) {
                String accountNum = data.getStringExtra("memberName");
                if (!StringUtil.isNullOrEmpty(accountNum)) {
                    mAccount.setMemberName(accountNum);
                    mAccountText.setText(accountNum);
                    if (mAccountLayout != null) {
                        mAccountLayout.setOnClickListener(null);
                        mAccountLayout.findViewById(R.id.arrow_icon).setVisibility(View.GONE);
                    }
                }
            }
        }else if(requestCode == REQUEST_SETTING_PWD){//设置或修改密码
			// A RESULT_OK from the password screen means a password now exists. The empty-password
			// flag is cleared and the label switches to the change text.
			if(resultCode==RESULT_OK){
				mAccount.setEmptyPwd(false);
				if (mAccount.getEmptyPwd()) {
		        	changePwdText.setText("设置密码");
				}else{
					changePwdText.setText("修改密码");
				}
			}
		}else if (requestCode == REQUEST_SETTING) {//设置
			// A RESULT_OK from settings is treated as a logout. The local account is cleared, the
			// logout action is broadcast, and this screen finishes with RESULT_OK.
			if(resultCode==RESULT_OK){
				//退出登录
				final MyAccountManager myAccountManager = new MyAccountManager(MemberInfoActivity.this);
                myAccountManager.logoutAccount();
                sendBroadcast(new Intent("doudou.action.account.logout"));
                setResult(RESULT_OK);
                finish();
			}
		}
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner class so it can reach the activity's fields. On an account-info, bind or unbind
     * success broadcast it closes the bind dialog and creates an account manager if none exists.
     * It then reloads the stored account and redraws the screen through initData.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("doudou.action.account.info.success") ||
                    intent.getAction().equals("doudou.action.bind.success") ||
                    intent.getAction().equals("doudou.action.unbind.success")) {
                AddAccountsUtils.closeDialogsOnDestroy(mBindDialog);
                if(mAccountManager==null){
                	mAccountManager=new MyAccountManager(context);
                }
                mAccount = mAccountManager.getAccount();
                initData();
            }
        }
    }

    /**
     * Subscribes receiver to the three actions MyReceiver handles. The filter and the check in
     * onReceive must list the same actions.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("doudou.action.account.info.success");
        filter.addAction("doudou.action.bind.success");
        filter.addAction("doudou.action.unbind.success");
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Stores the new intent so later getIntent calls return it rather than the intent that first
     * started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the title text, hides the right title button and makes the left one call back().
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.title_text_button)).setText("个人资料");
        ((TextView) findViewById(R.id.title_right_button)).setVisibility(View.GONE);
        (findViewById(R.id.title_left_button)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Shows a dialog preselected from sexTag. Tapping a choice changes sexTag at once, before
     * confirmation. Confirm sends the value with saveSex and dismisses the dialog. Closing by
     * touching outside keeps the changed sexTag without saving it.
     */
    private void setSexDialog(final Context context) {
        final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.account_setting_sex, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        final ImageView manSelectedIcon = (ImageView) view.findViewById(R.id.sex_man_selected);
        final ImageView femaleSelectedIcon = (ImageView) view.findViewById(R.id.sex_female_selected);
        if (sexTag == 0) {
            manSelectedIcon.setVisibility(View.VISIBLE);
            femaleSelectedIcon.setVisibility(View.GONE);
        } else if (sexTag == 1) {
            manSelectedIcon.setVisibility(View.GONE);
            femaleSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            manSelectedIcon.setVisibility(View.GONE);
            femaleSelectedIcon.setVisibility(View.GONE);
        }
        view.findViewById(R.id.man_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sexTag = 0;
                manSelectedIcon.setVisibility(View.VISIBLE);
                femaleSelectedIcon.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.female_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sexTag = 1;
                manSelectedIcon.setVisibility(View.GONE);
                femaleSelectedIcon.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.confirm_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSex();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the access token and sexTag as a form string, for example access_token=abc&sex=1. Only
     * on success is the new sex written to mAccount, persisted through updateAccount and redrawn
     * by setSex. On failure nothing shown changes.
     */
    private void saveSex() {
        String accessToken = mAccountManager.getAccount().getAccessToken();
        String param = "access_token=" + accessToken + "&sex=" + sexTag;
        mAccountManager.saveMemberInfo(param, new ResultListener() {
            @Override
            public void onSuccess() {
                mAccount.setSex(sexTag);
                mAccountManager.updateAccount(mAccount);
                setSex();
            }

            @Override
            public void onFail() {
            }
        });
    }

}
