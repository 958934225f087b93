/*
 * Receives callbacks from the WeChat OpenSDK and turns a login authorization result into an
 * account action in the app. onCreate and onNewIntent pass the launching intent to handleIntent,
 * which calls back into onResp. A successful SendAuth response feeds its code to getWXAccessToken,
 * which exchanges it for a token. It then either binds the account, or calls getWXUserInfo to
 * broadcast the profile or to log in. A failure at any of these steps sends the login-fail
 * broadcast and finishes the activity.
 */
package com.taltedex.compass.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UserInfo;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.OkHttpUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	public IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_layout);
		
		// The same app id is given to createWXAPI and registerApp, and handleIntent comes after
		// both so the api exists when it dispatches to onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
    	api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest delivery, since this activity may be
		// reused instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	// 发送到微信的请求的响应结果回调到onResp方法
	@Override
	public void onResp(BaseResp resp) {

		// errCode picks the outcome first and the response type second, so one code can act
		// differently for login and for message sending.
		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_OK:

			// ------------------登录---------------------------
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				// The cast holds only because the type check confirmed a SendAuth response;
				// transaction carries the caller's tag, such as bind or withdraw, through to the
				// token request.
				String code = ((SendAuth.Resp) resp).code;
				getWXAccessToken(code,resp.transaction);
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				sendBroadcast(new Intent("doudou.action.account.login.fail"));
				Toast.makeText(WXEntryActivity.this, "取消登录", Toast.LENGTH_LONG).show();
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			break;
		// A denial shows the deny toast for any response type, but only a login denial broadcasts
		// the failure.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				sendBroadcast(new Intent("doudou.action.account.login.fail"));
			}
			Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_LONG)
					.show();
			break;
		default:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				sendBroadcast(new Intent("doudou.action.account.login.fail"));
				Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			break;
		}

		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProResp.extMsg;
		}

		// finish is requested for every response, whichever branch ran, including the success path
		// that has just handed off to getWXAccessToken.
		finish();
	}
	
	/**
	 * 请求token
	 */
	private void getWXAccessToken(final String code,final String transaction) {

		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
				"appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" +
				"&code="+code+"&grant_type=authorization_code";
		

		OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// getString throws JSONException when a key is missing, so a reply without
					// unionid, for example, falls into the catch and is reported as a login
					// failure.
					String accessToken = json.getString("access_token");
					String openid = json.getString("openid");
					String unionid = json.getString("unionid");
			
					// The transaction tag chooses the follow-up: bind links the third-party
					// account using the token and unionid, withdraw fetches the profile only to
					// broadcast it, and anything else, including null, fetches the profile to log
					// in.
					if(!StringUtil.isNullOrEmpty(transaction) && transaction.equals("bind")) {
						new MyAccountManager(WXEntryActivity.this).toBindThird(WXEntryActivity.this, accessToken, unionid, "wx", new ResultListener() {

							@Override
							public void onSuccess() {
								finish();
							}

							@Override
							public void onFail() {
								finish();
							}
			            	
			            });
					}else if(!StringUtil.isNullOrEmpty(transaction) && transaction.equals("withdraw")) {
						getWXUserInfo(accessToken, openid,transaction);
					}else {
						getWXUserInfo(accessToken, openid,null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					sendBroadcast(new Intent("doudou.action.account.login.fail"));
					finish();
				}
			}

			@Override
			public void onFailure(Exception exception) {
				sendBroadcast(new Intent("doudou.action.account.login.fail"));
				Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	/**
	 * 请求用户信息
	 */
	private void getWXUserInfo(String accessToken,String openId,final String transaction) {

		String url = "https://api.weixin.qq.com/sns/userinfo?" +
				"access_token="+accessToken +"" + "&openid="+openId+"";

		OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {

				// For withdraw the raw JSON reply is passed on untouched in the response extra,
				// and no login is attempted.
				if(!StringUtil.isNullOrEmpty(transaction) && transaction.equals("withdraw")) {
					
					Intent wxEmpwerIntent = new Intent("com.taltedex.compass.action.wx.empower.success");
					wxEmpwerIntent.putExtra("response",response);
					sendBroadcast(wxEmpwerIntent);
				}else {
					GsonBuilder gb = new GsonBuilder();
					gb.disableHtmlEscaping();
					gb.enableComplexMapKeySerialization();
					
					Gson gson = gb.create();
					UserInfo userInfo = gson.fromJson(response, new TypeToken<UserInfo>(){}.getType());

					// Gson returns null for an empty reply, which is treated as a failed login.
					if(userInfo != null) {
						// The sex code is remapped: 1 becomes 0, and every other value, such as 2
						// or 0, becomes 1.
						if(userInfo.getSex() == 1) {
							userInfo.setSex(0);
						}else {
							userInfo.setSex(1);
						}
				
						// The unionid is the account key here; only the failure listener
						// broadcasts, while the success path just finishes.
						new MyAccountManager(WXEntryActivity.this).loginAndInit(userInfo.getUnionid(), null, userInfo, "", "wxLogin", new ResultListener() {

							@Override
							public void onSuccess() {
								finish();
							}

							@Override
							public void onFail() {
								sendBroadcast(new Intent("doudou.action.account.login.fail"));
								finish();
							}
			            	
			            });
					}else {
						sendBroadcast(new Intent("doudou.action.account.login.fail"));
						finish();
					}
				}
			}

			@Override
			public void onFailure(Exception exception) {
				sendBroadcast(new Intent("doudou.action.account.login.fail"));
				Toast.makeText(WXEntryActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
