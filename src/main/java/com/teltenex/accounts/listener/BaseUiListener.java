/*
 * Handles the result of a Tencent SDK login authorization and turns it into the app's own user
 * profile. On success, onComplete stores the returned openid and access token in the shared
 * Tencent instance. It then starts a second, asynchronous profile request whose callbacks build a
 * com.teltenex.accounts.entities.UserInfo. Outcomes are reported to thirdLoginListener as
 * onLoginSuccess or onLoginError, and a cancellation is reported as an error too. Toasts for the
 * authorization step are shown on mActivity.
 */
package com.teltenex.accounts.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.teltenex.accounts.utils.StringUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
    public static final String TAG = "BaseUiListener";
    public Activity mActivity;
    public Tencent mTencent;
    /**
     * Replaced with a new SDK UserInfo on each successful authorization, before the profile
     * request is sent.
     */
    public UserInfo mUserInfo;
    public Context mContext;
    /**
     * Receives the final outcome; no callback here checks it for null before calling it.
     */
    public ThirdLoginListener thirdLoginListener;

    public BaseUiListener(Tencent tencent, Activity activity, Context context, ThirdLoginListener thirdLoginListener) {
        this.mContext = context;
        this.mActivity = activity;
        this.mTencent = tencent;
        this.thirdLoginListener = thirdLoginListener;
    }


    @Override
    public void onComplete(Object o) {
        Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
        // The cast assumes the SDK delivers the authorization result as a JSONObject.
        final JSONObject response = (JSONObject) o;
        try {
            // getString throws JSONException if openid, access_token or expires_in is missing,
            // which skips the profile request and ends in onLoginError through the catch below.
            final String openID = response.getString("openid");
            final String accessToken = response.getString("access_token");
            String expires = response.getString("expires_in");
            // The openid and token must be set on mTencent before getQQToken, so that the UserInfo
            // request built from that token carries them.
            mTencent.setOpenId(openID);
            mTencent.setAccessToken(accessToken, expires);
            QQToken qqToken = mTencent.getQQToken();
            mUserInfo = new UserInfo(mContext, qqToken);
            // The callbacks below run later, after onComplete has returned, and they use openID
            // and accessToken captured as final locals.
            mUserInfo.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError e) {
                    Log.e(TAG, "登录失败" + e.toString());
                    thirdLoginListener.onLoginError();

                }

                @Override
                public void onComplete(Object response) {
                    Log.e(TAG, "登录成功" + response.toString());

                    if (response != null) {
                        JSONObject jsonResponse = (JSONObject) response;
                        // Fully qualified to tell the app's entity apart from the imported SDK
                        // UserInfo class.
                        com.teltenex.accounts.entities.UserInfo userInfo = new com.teltenex.accounts.entities.UserInfo();
                        userInfo.setOpenid(openID);
                        userInfo.setAccessToken(accessToken);
                        // optString returns an empty string for a missing key, so absent profile
                        // fields do not fail the login.
                        userInfo.setNickname(jsonResponse.optString("nickname"));
                        userInfo.setProvince(jsonResponse.optString("province"));
                        userInfo.setCity(jsonResponse.optString("city"));
                        String sex = jsonResponse.optString("gender");

                        // Sex stays unset when gender is empty; "男" maps to 0 and any other
                        // non-empty value, such as "女", maps to 1.
                        if (!StringUtil.isNullOrEmpty(sex)) {
                            if (sex.equals("男")) {
                                userInfo.setSex(0);
                            } else {
                                userInfo.setSex(1);
                            }
                        }
                        userInfo.setHeadimgurl(jsonResponse.optString("figureurl_qq_2"));
                        thirdLoginListener.onLoginSuccess(userInfo);
                    } else {
                        thirdLoginListener.onLoginError();

                    }
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "登录取消");
                    // A cancelled profile request is reported the same way as a failure, so the
                    // listener cannot tell them apart.
                    thirdLoginListener.onLoginError();

                }

                @Override
                public void onWarning(int arg0) {
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            thirdLoginListener.onLoginError();
        }


    }

    @Override
    public void onError(UiError uiError) {
        // Authorization itself failed, so no token is stored and no profile request is made.
        thirdLoginListener.onLoginError();
        Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel() {
        thirdLoginListener.onLoginError();
        Toast.makeText(mActivity, "授权取消", Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onWarning(int i) {

    }


}
