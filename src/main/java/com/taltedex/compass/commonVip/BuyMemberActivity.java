/*
 * Shows the signed-in account's avatar, name and VIP status, and lets the user pick a VIP card and
 * pay for it. onCreate runs initUI and then initData, and initData hands cardDataList and the
 * handler to VipUtils.getVipDetail. Most asynchronous work goes through the handler's messages:
 * building the card adapter, entering a retry state, showing a forced re-login dialog, refreshing
 * after login and reporting payment results. Payment outcomes also arrive through static flags on
 * WXPayEntryActivity, which onResume reads and clears. The card selected in adapter supplies the
 * price, productId and feedBackUrl used when starting a payment and when reporting success.
 */
package com.taltedex.compass.commonVip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.adapter.HorizontalMagnifyAdapter;
import com.taltedex.compass.commonVip.data.PayResult;
import com.taltedex.compass.commonVip.data.VipCardData;
import com.taltedex.compass.commonVip.util.PayUtils;
import com.taltedex.compass.commonVip.util.VipUtils;
import com.taltedex.compass.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户详情界面
 * 
 */
public class BuyMemberActivity extends Activity implements View.OnClickListener{

	/**
	 * Set in initData and replaced in handler case 10; handler case 3 and vipCalculator build
	 * their own local managers instead of using this one.
	 */
	public MyAccountManager mAccountManager;

	/**
	 * Account snapshot read in initData; initVip reads its VIP deadline, so it is reloaded in case
	 * 10 before initVip runs again.
	 */
	public AccountEntity mAccount;

	public RecyclerView recyclerView;
	public TextView vipButton;
	public ImageView headPortrait;
	public TextView nickName;
	public TextView vipSurplusTime;
	public TextView vipInfo;
	public View vipDecorate;

	/**
	 * Created only in handler case 2; every later getSelectData() call reads the card chosen in
	 * this adapter.
	 */
	public HorizontalMagnifyAdapter adapter;

	public List<VipCardData> cardDataList;

	/**
	 * Set by handler case 1; while true, a click on the VIP button asks for the card list again
	 * instead of paying, and that click clears the flag.
	 */
	public boolean needRetryFlag;

	/**
	 * Built with the no-looper constructor on the thread that constructs the activity, so
	 * callbacks run on the main thread and may touch views directly; returning true marks each
	 * message handled.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Puts the button into retry mode: it is enabled with the vip_5 label, and
					// onClick will then call getVipDetail again.
					needRetryFlag = true;
					vipButton.setEnabled(true);
					vipButton.setText(getString(R.string.vip_5));
					Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					vipButton.setEnabled(true);
					// The adapter is built over the same cardDataList object that was passed to
					// VipUtils.getVipDetail, and it also receives vipButton; selectDefault then
					// picks an initial card.
					adapter = new HorizontalMagnifyAdapter(BuyMemberActivity.this, cardDataList, vipButton);
					recyclerView.setAdapter(adapter);
					adapter.selectDefault();
					break;
				case 3:
					// This local manager shadows the field, and the dialog's listeners capture it.
					MyAccountManager mAccountManager = new MyAccountManager(BuyMemberActivity.this);
					// The dialog cannot be dismissed by tapping outside, so the user must pick a
					// button; both buttons log out and broadcast the logout action, and only the
					// positive one opens LoginActivity before finishing.
					new CustomDialog.Builder(BuyMemberActivity.this)
							.setTitle("提示")
							.setMessage(getResources().getString(R.string.relogin))
							.setCanceledOnTouchOutside(false)
							.setPositiveButton(R.string.alert_dialog_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											mAccountManager.logoutAccount();
											BuyMemberActivity.this.sendBroadcast(new Intent("doudou.action.account.logout"));
											Intent intent = new Intent(BuyMemberActivity.this, LoginActivity.class);
											BuyMemberActivity.this.startActivity(intent);
											BuyMemberActivity.this.finish();
											// Called after finish() so the exit uses these
											// transition animations.
											overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
										}
									})
							.setNegativeButton(R.string.alert_dialog_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											mAccountManager.logoutAccount();
											BuyMemberActivity.this.sendBroadcast(new Intent("doudou.action.account.logout"));
											BuyMemberActivity.this.finish();
											overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
										}
									}).create().show();
					break;
				case 10:
					// Reloads the account into the fields so that initVip and vipCalculator show
					// the current deadline; onActivityResult sends this message.
					BuyMemberActivity.this.mAccountManager = new MyAccountManager(BuyMemberActivity.this);
					mAccount = BuyMemberActivity.this.mAccountManager.getAccount();
					initVip();
					vipCalculator();
					break;
				case 242:
					// msg.obj must be a Map<String, String>; the cast is unchecked, so any object
					// that is not a Map throws ClassCastException here.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultInfo, "9000")) {
						// paySuccess is called only when PayUtils holds an order id; without one,
						// the user sees the same th_6 alert that the non-matching status path
						// shows.
						if(!TextUtils.isEmpty(PayUtils.getPayOrderId())) {
							VipCardData vipData = adapter.getSelectData();
							PayUtils.paySuccess(BuyMemberActivity.this, handler, vipData.feedBackUrl,
									PayUtils.getPayOrderId(), getString(R.string.th_6));
						}else{
							PayUtils.showAlert(BuyMemberActivity.this, getString(R.string.th_6));
						}
					} else {
						PayUtils.showAlert(BuyMemberActivity.this, getString(R.string.th_6));
					}
					break;
				case 243:
				case 244:
				case 247:
					// Shows the text carried in msg.obj when it has any, otherwise the generic
					// th_7 string; cases 243, 244 and 247 share this path.
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						PayUtils.showAlert(BuyMemberActivity.this, msg.obj.toString());
					} else {
						PayUtils.showAlert(BuyMemberActivity.this, getString(R.string.th_7));
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUtils.initWindows(this, 0);
		setContentView(R.layout.activity_user_info);
		ButterKnife.bind(this);
		// initUI must run before initData: it creates cardDataList and looks up headPortrait and
		// nickName, all of which initData uses.
		initUI();
		initData();
		// Default result is 0; onActivityResult raises it to 10 after a matching login return, so
		// the caller can tell the two apart.
		setResult(0);
	}

	public void initData() {
		// Starts the card-list request with the handler; the list display and enabling the button
		// happen later, in handler case 2 or case 1.
		VipUtils.getVipDetail(this, handler, cardDataList);
		mAccountManager = new MyAccountManager(this);
		mAccount = mAccountManager.getAccount();
		String iconUrl = mAccount.getIconUrl();
		if (!StringUtil.isNullOrEmpty(iconUrl)) {
			// A value containing "http" is loaded with Glide as a circle, with the current
			// drawable as placeholder; any other value is treated as a drawable field name.
			if (mAccount.getIconUrl().contains("http")) {
				Glide.with(this)
						.load(mAccount.getIconUrl())
						.transform(new GlideCircleTransform(this))
						.placeholder(headPortrait.getDrawable())
						.skipMemoryCache(false)
						.dontAnimate()
						.into(headPortrait);
			} else {
				try {
					// Looks the name up by reflection in the accounts library's drawable class; a
					// missing field or any other exception falls back to account_head_portrait5.
					Class<?> dc = Class.forName("com.teltenex.accounts.R$drawable");
					Field field = dc.getField(mAccount.getIconUrl());
					// The field is static, so the object argument to getInt is ignored.
					int resId = field.getInt(field);
					headPortrait.setImageResource(resId);
				} catch (Exception e) {
					headPortrait.setImageResource(R.drawable.account_head_portrait5);
				}
			}
		} else {
			headPortrait.setImageResource(R.drawable.account_head_portrait5);
		}
		// The nickname is used when set; a null or empty nickname falls back to the member name.
		if (!StringUtil.isNullOrEmpty(mAccount.getNickname())) {
			nickName.setText(mAccount.getNickname());
		} else {
			nickName.setText(mAccount.getMemberName());
		}
		initVip();
	}

	private void initVip() {
		// 会员
		if (MyAccountManager.hasAccount(this)) {
			// The account counts as VIP only while its deadline, in epoch milliseconds, is later
			// than now; a deadline equal to now counts as expired.
			if(mAccount.getVipDeadLine() > System.currentTimeMillis()) {
				vipInfo.setText(getString(R.string.vip_10));
				vipDecorate.setVisibility(View.VISIBLE);
			} else {
				vipInfo.setText("您当前还不是VIP会员");
				// INVISIBLE rather than GONE, so the layout keeps the decoration's space.
				vipDecorate.setVisibility(View.INVISIBLE);
			}
		} else {
			vipInfo.setText(getString(R.string.vip_9));
			vipDecorate.setVisibility(View.INVISIBLE);
		}
	}

	private void initUI() {
		findViewById(R.id.btn_return).setOnClickListener(this);
		vipSurplusTime = findViewById(R.id.vip_tip_text);
		recyclerView =  findViewById(R.id.recycler_view);
		vipButton =  findViewById(R.id.vip_button);
		vipDecorate = findViewById(R.id.vip_decorate);
		vipButton.setOnClickListener(this);
		// Stays disabled until handler case 2 or case 1 enables it.
		vipButton.setEnabled(false);
		headPortrait = findViewById(R.id.head_portrait);
		nickName = findViewById(R.id.user_id);
		vipInfo = findViewById(R.id.vip_info);
		initHorizontalView();
		vipCalculator();
	}

	private void initHorizontalView(){
		// Created once here; getVipDetail and the adapter both receive this same object.
		cardDataList = new ArrayList<>();
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	@Override
	@OnClick({R.id.btn_return, R.id.vip_button, R.id.pay_agreement_bt})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_return:
				onBackPressed();
				break;
			case R.id.pay_agreement_bt:
				// The channel is read from app meta-data through MyUtils and appended directly,
				// with no separator, so the agreement URL must already end where a parameter can
				// start; for example, channel abc adds source=abc&aidx=9.
				String channel = com.taltedex.compass.utils.MyUtils.getAppMetaData(getBaseContext(), "BaiduMobAd_CHANNEL");
				String action = "source=" + channel + "&aidx=9";
				com.teltenex.accounts.activity.WebViewActivity.showUrl(this, GlobalAttributes.getPayAgreementUrl() + action);
				this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
				break;
			case R.id.vip_button:
				// In retry mode, the click asks for the cards again and shows the vip_6 label on
				// the disabled button until the handler answers; otherwise it opens the payment
				// popup for the selected card, or shows the vip_7 toast when none is selected.
				if (needRetryFlag) {
					vipButton.setEnabled(false);
					needRetryFlag = false;
					vipButton.setText(getString(R.string.vip_6));
					VipUtils.getVipDetail(this, handler, cardDataList);
					Toast.makeText(this, getString(R.string.vip_4), Toast.LENGTH_SHORT).show();
				} else {
					final VipCardData vipData = adapter.getSelectData();
					if (vipData == null) {
						Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_7), Toast.LENGTH_SHORT).show();
					} else {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							PayUtils.showPopupWindow(this, handler, 1, getString(R.string.pay_title), vipData.price, vipData.productId);
						} else {
							PayUtils.showPopupWindow(this, handler, 1, getString(R.string.pay_title), vipData.price, vipData.productId);
						}
					}
				}
				break;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Set for every request code, before the switch.
		App.appFrontBack = true;
		switch (requestCode) {
			// 支付权限请求
			case 96:
				// After request 96, the popup reopens only if a card is still selected.
				VipCardData vipData = adapter.getSelectData();
				if(vipData != null) {
					PayUtils.showPopupWindow(this, handler, 1, getString(R.string.pay_title), vipData.price, vipData.productId);
				}
				break;
		}
	}

	public boolean needPermissionFlag = true;

	@Override
	public synchronized void onResume() {
		super.onResume();
		if(WXPayEntryActivity.payResult) {
			WXPayEntryActivity.payResult = false;
			// 支付成功
			if(!TextUtils.isEmpty(PayUtils.getPayOrderId())) {
				VipCardData vipData = adapter.getSelectData();
				PayUtils.paySuccess(BuyMemberActivity.this, handler, vipData.feedBackUrl,
						PayUtils.getPayOrderId(), getString(R.string.th_6));
			}else{
				PayUtils.showAlert(BuyMemberActivity.this, getString(R.string.th_6));
			}
		} else if(WXPayEntryActivity.payFail) {
			WXPayEntryActivity.payFail = false;
			//支付失败
			PayUtils.showAlert(BuyMemberActivity.this, getString(R.string.th_6));
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}

	private void vipCalculator() {
		if (MyAccountManager.hasAccount(this)) {
			// Reads a fresh account rather than the mAccount field, so the countdown uses the
			// stored deadline even before case 10 reloads the fields.
			MyAccountManager mAccountManager = new MyAccountManager(this);
			AccountEntity mAccount = mAccountManager.getAccount();
			// Remaining milliseconds. For example, 2 days 5 hours is 190,800,000 ms, which divides
			// by 86,400,000 to show 2 with vip_22. 90 minutes is 5,400,000 ms, which shows 1 with
			// vip_expire, and anything under an hour shows 0.
			long vips = mAccount.getVipDeadLine() - System.currentTimeMillis();
			if(vips > 0){
				String surplusTime = null;
				if(vips >= 24 * 60 * 60 * 1000){
					// 天
					surplusTime = getString(R.string.vip_21) + vips / (24 * 60 * 60 * 1000) + getString(R.string.vip_22);
				} else{
					// 小时为单位
					surplusTime = getString(R.string.vip_21) + vips /(60 * 60 * 1000) + getString(R.string.vip_expire);
				}
				vipSurplusTime.setText(surplusTime);
			} else {
				vipSurplusTime.setText(R.string.vip_20);
			}
		} else {
			vipSurplusTime.setText(R.string.vip_20);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 登录成功后返回
		if(requestCode == 248 && resultCode == 10) {
			// Passes 10 back to the activity that started this one, signalling that a login
			// completed here.
			setResult(10);
			PayUtils.vipAlert(this, adapter.getSelectData().feedBackUrl);
			// The message reloads the account and redraws the VIP text and countdown on the main
			// thread, after the alert is raised.
			handler.sendEmptyMessage(10);
		}
	}
}
