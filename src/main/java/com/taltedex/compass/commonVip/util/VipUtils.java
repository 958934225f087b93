/*
 * Fetches VIP data from the account server and reports back through an Android Handler. Each
 * public method builds a form-style query string and starts a GetAccountInfoTask against a URL
 * from GlobalAttributes. The task's listener parses the JSON reply and, for the first two methods,
 * appends one item per "data" entry to the caller's list. Every outcome is reported only as a
 * Handler message whose what value is one of the codes declared here or the literal 0x5C. The
 * lists are appended to and never cleared, so the caller owns them and must clear them before a
 * repeat request if it wants no duplicates.
 */
package com.taltedex.compass.commonVip.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.commonVip.data.InfoData;
import com.taltedex.compass.commonVip.data.VipCardData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vip工具类
 */

public class VipUtils {

    /**
     * Message what codes posted to the caller's Handler; the methods below send NET_EXCEPTION,
     * NET_SUCCESS, ACCESS_TOKEN_EXCEPTION and MEMBER_IMGS_SUCCESS_RESULT.
     */
    public static final int NET_EXCEPTION = 0x01;
    public static final int NET_SUCCESS = 0x02;
    public static final int ACCESS_TOKEN_EXCEPTION = 0x03;
    public static final int PAY_SUCCESS_RESULT = 0x0A;
    public static final int PAY_REQUEST = 0x0B;
    public static final int MEMBER_IMGS_SUCCESS_RESULT = 0x0C;
    public static final int TO_GET_QR_PAY_CODE = 0x0D;
    public static final int QR_PAY_CODE_SUCCESS = 0x0E;

    public static final int PAY_WX_TYPE = 0;
    public static final int PAY_ALI_TYPE = 1;
    /**
     * The combined mode's value 3 is the bitwise OR of PAY_MODE_WX_ALI and PAY_MODE_INTEGRAL (1 |
     * 2).
     */
    public static final int PAY_MODE_WX_ALI = 1;
    public static final int PAY_MODE_INTEGRAL = 2;
    public static final int PAY_MODE_WX_ALI_INTEGRAL = 3;

    /**
     * Sent as the aidx parameter in every request here; PRODUCT_TYPE_MEMBER is sent as
     * pClassification by getVipDetail.
     */
    public static final int VIP_AIDX = 9;
    public static final int PRODUCT_TYPE_MEMBER = 1;
    public static final int PRODUCT_TYPE_THEME = 2;

    /**
     * Loads the VIP card list into cardDatas and then posts NET_SUCCESS, ACCESS_TOKEN_EXCEPTION or
     * NET_EXCEPTION.
     */
    public static void getVipDetail(final Context context, final Handler handler, final List<VipCardData> cardDatas) {
        // Without an account there is no token, so failure is posted at once and no request is
        // made.
        if (!MyAccountManager.hasAccount(context)) {
            handler.sendEmptyMessage(NET_EXCEPTION);
            return;
        }
        MyAccountManager accountManager = new MyAccountManager(context);
        String accessToken = accountManager.getAccount().getAccessToken();

        GetAccountInfoTask getAccountInfoTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("status")) {
                            // A status of 401 is treated as an expired or invalid token, and no
                            // further parsing is done.
                            if (obj.optInt("status") == 401) {
                                handler.sendEmptyMessage(ACCESS_TOKEN_EXCEPTION);
                                return;
                            }
                        }
                        // A missing "code" defaults to -1, so a reply without it falls through to
                        // NET_EXCEPTION.
                        int code = obj.optInt("code", -1);
                        // A code of 0 counts as success even when "data" is absent; the list is
                        // then left unchanged.
                        if (code == 0) {
                            if (obj.has("data")) {
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    VipCardData data = new VipCardData();
                                    JSONObject jsob = array.getJSONObject(i);
                                    // getString, getLong and getJSONObject throw if a field is
                                    // missing, which jumps to the catch and posts NET_EXCEPTION,
                                    // while cards already added in earlier iterations stay in the
                                    // list.
                                    data.url = jsob.getString("picture");
                                    data.title = jsob.getString("title");
                                    data.price = jsob.getLong("price");
                                    data.productId = jsob.getString("commodityId");
                                    JSONObject extras = jsob.getJSONObject("extras");
                                    // The extras fields use opt accessors, so a missing key gives
                                    // 0 or an empty string instead of aborting the parse.
                                    data.removeAdType = extras.optInt("removeAdType");
                                    data.feedBackUrl = extras.optString("feedBackUrl");
                                    //一开始都没有被选中
                                    data.selectFlag = false;
                                    cardDatas.add(data);
                                }
                            }
                            handler.sendEmptyMessage(NET_SUCCESS);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(NET_EXCEPTION);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(NET_EXCEPTION);
            }
        });

        // The query becomes
        // "access_token=<token>&aidx=9&pClassification=1&sClassification=2&v=101".
        getAccountInfoTask.execute(GlobalAttributes.VIP_DETAIL_URL,
                "access_token=" + accessToken + "&aidx=" + VIP_AIDX + "&pClassification="
                        + PRODUCT_TYPE_MEMBER + "&sClassification=" + 0x2 + "&v=" + 101);
    }

    /**
     * 获取会员充值底部通知条
     */
    public static void getMemberNoticeInfo(final Context context, final String memberId,
                                           final Handler handler, final List<InfoData> infoDatas) {

        // With memberId "abc" the query is "aidx=9&v=101&memberId=abc"; a null or empty memberId
        // leaves the parameter out.
        StringBuilder sb = new StringBuilder();
        sb.append("aidx=").append(VIP_AIDX).append("&v=").append(101);
        if (!StringUtil.isNullOrEmpty(memberId)) {
            sb.append("&memberId=").append(memberId);
        }

        GetAccountInfoTask getAccountInfoTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Success needs both code 0 and a "data" key; anything else, including a
                        // parse error, ends in NET_EXCEPTION.
                        int code = obj.optInt("code", -1);
                        if (code == 0 && obj.has("data")) {
                            JSONArray array = obj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                InfoData data = new InfoData();
                                JSONObject jsob = array.getJSONObject(i);
                                // infoType defaults to -1 when absent, while the other fields fall
                                // back to 0 or an empty string.
                                data.infoType = jsob.optInt("infoType", -1);
                                data.clickType = jsob.optInt("clickType");
                                data.textContent = jsob.optString("textContent");
                                data.textBtn = jsob.optString("textBtn");
                                data.imageUrl = jsob.optString("imageUrl");
                                data.clickUrl = jsob.optString("clickUrl");
                                data.localType = jsob.optString("localType");
                                try {
                                    int flag = jsob.optInt("flag");
                                    // Sharing is enabled only when flag is 1 and all three of
                                    // title, description and image are non-empty; if any one is
                                    // empty, shareFlag is set back to false.
                                    if (flag == 1) {
                                        //分享
                                        data.shareFlag = true;
                                        data.shareTitle = jsob.optString("shareTitle");
                                        data.shareContent = jsob.optString("shareDesc");
                                        data.shareLogo = jsob.optString("shareImg");
                                        if (TextUtils.isEmpty(data.shareTitle)
                                                || TextUtils.isEmpty(data.shareContent)
                                                || TextUtils.isEmpty(data.shareLogo)) {
                                            data.shareFlag = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    data.shareFlag = false;
                                    data.shareTitle = "";
                                    data.shareContent = "";
                                    data.shareLogo = "";
                                }
                                infoDatas.add(data);
                            }
                            // Success for this request is signalled with the what value 0x5C, not
                            // NET_SUCCESS.
                            handler.sendEmptyMessage(0x5C);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(NET_EXCEPTION);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(NET_EXCEPTION);
            }
        });

        getAccountInfoTask.execute(GlobalAttributes.MEMBER_NOTICE_URL, sb.toString());
    }

    /**
     * 获取充值会员后的积分图片信息
     */
    public static void getMemberIntegralImgs(Context context, final Handler handler) {
        // Sends only aidx and v; the request carries no token.
        StringBuilder sb = new StringBuilder();
        sb.append("aidx=").append(VIP_AIDX).append("&v=").append(101);
        GetAccountInfoTask getAccountInfoTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A status other than 200 ends the callback without sending any message.
                        if (obj.has("status")) {
                            if (obj.optInt("status") != 200) {
                                return;
                            }
                        }
                        // Only code 0 produces a message, and the raw response text is passed on
                        // unparsed under the Bundle key "data" for the Handler to decode.
                        if (obj.has("code") && obj.getInt("code") == 0) {
                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", result);
                            msg.setData(bundle);
                            msg.what = MEMBER_IMGS_SUCCESS_RESULT;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request posts nothing, so the caller receives no message at all.
            @Override
            public void onFailure() {

            }
        });
        getAccountInfoTask.execute(GlobalAttributes.GET_MEMBER_INTEGRAL_IMG_URL, sb.toString());
    }

}
