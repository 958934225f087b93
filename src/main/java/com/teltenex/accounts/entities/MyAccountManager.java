/*
 * Keeps one signed-in member account in a content provider table and keeps it in step with a
 * remote account service. Local reads go through getAccount, which queries accountUri, turns the
 * rows into AccountEntity objects with cursorToAccounts, keeps the last one, and then lays score
 * fields from AccountPreferences over it. Writes go through getArgsFromAccount into either
 * saveAccount, which deletes and then inserts, or updateAccount, which matches rows on memberId.
 * Nearly every network method checks connectivity, builds a form-style parameter string and runs a
 * GetAccountInfoTask; its JSON reply counts as a failure when status is present and not 200, and
 * as a success when code is 0. Only after that does the method update the stored account, call the
 * listener and, for some methods, send a broadcast. initLoginInfo and sysAllAppLogoutAccount walk
 * a fixed list of sibling packages, either to copy a newer account from their account providers or
 * to clear those providers.
 */
package com.teltenex.accounts.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.teltenex.accounts.R;
import com.teltenex.accounts.listener.CheckResultListener;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no account data of its own. hasAccount and the other callers can create instances freely,
 * because the account lives in the provider table behind accountUri and in AccountPreferences.
 */
public class MyAccountManager {

    /**
     * Used for the resolver, the preferences, toasts and broadcasts. Methods that also take a
     * Context parameter use that parameter only to build their GetAccountInfoTask; they still
     * toast and broadcast through this field.
     */
    public Context context;

    /**
     * Set once in the constructor. The null checks at the top of the local database methods fetch
     * it again from context if it has been cleared.
     */
    public ContentResolver resolver;

    /**
     * The local account table. getAccount, saveAccount, updateAccount and deleteAccount use only
     * this URI. The sibling-app methods build the same path under each sibling package's own
     * authority.
     */
    public Uri accountUri = Uri.parse("content://com.taltedex.compass.accounts.provider.database/name/account");

    public MyAccountManager(Context context) {

        this.context = context;
        // Fetched eagerly so that the database methods can use it without a lookup on each call.
        resolver = context.getContentResolver();

    }

    /**
     * 获取账户信息
     *
     * @return AccountEntity
     */
    public AccountEntity getAccount() {

        // Re-fetches the resolver if it was cleared, so the query below always has one.
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        List<AccountEntity> userInfos = new ArrayList<AccountEntity>();
        Cursor cursor = null;

        // A query with no projection, selection or sort order returns every column of every row. A
        // null cursor leaves the list empty.
        cursor = resolver.query(accountUri, null, null, null, null);

        if (cursor != null) {

            // cursorToAccounts closes the cursor after reading it, so the cursor is not used again
            // here.
            userInfos.addAll(MyAccountManager.cursorToAccounts(cursor));

        }

        // The last row is taken as the current account. For example, with three rows the index is
        // 3 - 1 = 2. saveAccount normally leaves only one row, so index 0 is the usual case.
        if (userInfos.size() > 0) {
            int index = userInfos.size() - 1;
            AccountEntity account = userInfos.get(index);

            // The score fields are read from preferences and not from table columns, because
            // getArgsFromAccount never writes them. After logoutAccount clears the preferences,
            // these setters receive whatever defaults AccountPreferences returns.
            AccountPreferences accountPreferences = new AccountPreferences(context);
            // Prepends the fixed display prefix to the stored unit name. An empty stored name
            // gives just the prefix.
            account.setScoreUnitName("我的" + accountPreferences.getScoreUnitName());
            account.setScoreShiftDesc(accountPreferences.getScoreShiftDesc());
            account.setTodayScore(accountPreferences.getTodayScore());
            account.setTotalScore(accountPreferences.getTotalScore());
            account.setWithdrawScore(accountPreferences.getWithdrawScore());
            account.setScoreUnitsPerYuan(accountPreferences.getScoreUnitsPerYuan());

            return account;
        }

        // Returned when the table is empty. hasAccount treats it as "no account" as long as its
        // memberId is empty, and its access token is what token-based requests then send.
        return new AccountEntity();
    }

    /**
     * 保存账户到account数据库
     *
     * @param account
     */
    public void saveAccount(AccountEntity account) {

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // Clears every row before the insert, so that the table ends up holding only the new
        // account. getAccount's "last row" rule then picks that account.
        resolver.delete(accountUri, null, null);

        // Only the columns listed in getArgsFromAccount are stored. Fields such as scoreUnitName
        // that getAccount fills from preferences are not written here.
        ContentValues values = this.getArgsFromAccount(account);
        Uri callUri = resolver.insert(accountUri, values);

        String id = callUri.toString();
        Long insertId = Long.parseLong(id);

    }

    /**
     * 更新用户信息
     *
     * @param account
     * @return
     */
    public int updateAccount(AccountEntity account) {

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // Writes every mapped column, so any field left empty on the passed entity overwrites the
        // stored value.
        ContentValues values = this.getArgsFromAccount(account);
        String where = "memberId = ?";
        // Selects rows by the entity's memberId. The return value is the number of rows changed.
        // It is 0 when no stored row has that id, for example when nothing was ever saved or the
        // id on the entity differs from the stored one.
        int num = resolver.update(accountUri, values, where, new String[]{String.valueOf(account.getMemberId())});

        return num;
    }

    /**
     * 删除账户
     *
     * @param memberId
     */
    public void deleteAccount(String memberId) {

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // The delete has no selection, so it removes every row of the local table. That is how the
        // single stored account is cleared.
        resolver.delete(accountUri, null, null);
    }

    /**
     * 是否有账户
     *
     * @param context
     * @return
     */
    public static boolean hasAccount(Context context) {

        // Stays false for a null context, so callers without a context are told that there is no
        // account.
        boolean isHas = false;

        if (context != null) {
            // Uses a fresh manager, which means a full provider query and a preferences read on
            // every call.
            MyAccountManager accountManager = new MyAccountManager(context);
            AccountEntity account = accountManager.getAccount();
            String memberId = account.getMemberId();
            // Any non-empty memberId counts as signed in. Whether the token is still valid is not
            // checked here; isTokenExpired does that.
            isHas = !StringUtil.isNullOrEmpty(memberId);
        }
        return isHas;
    }

    /**
     * 账户是否token失效
     *
     * @return boolean
     */
    public boolean isTokenExpired() {

        // Read before hasAccount, which runs its own query. Both reads see the same row unless the
        // table changes between them.
        AccountEntity account = getAccount();

        boolean isExpired = false;
        // Without an account the method reports "not expired". Callers should check hasAccount
        // separately if the difference matters.
        if (MyAccountManager.hasAccount(context)) {

            int expiresIn = account.getExpiresIn();
            long lastLoginTime = account.getLoginTime();
            long nowTime = System.currentTimeMillis();

            // loginTime is in milliseconds and expiresIn is in seconds, hence the division. For
            // example, with loginTime 1,000,000 and now 8,201,000, the elapsed time is 7,201 s;
            // with expiresIn 7,200 the token is expired, and at exactly 7,200 s it is not.
            long second = (nowTime - lastLoginTime) / 1000;

            if (second > expiresIn) {
                isExpired = true;
            } else {
                isExpired = false;
            }
        }
        return isExpired;
    }

    /**
     * 注销并删除账户
     *
     * @return
     */
    public boolean logoutAccount() {

        // getAccount never returns null, so in practice only the memberId check decides whether
        // the cleanup below runs.
        AccountEntity account = getAccount();

        // The order matters. The local row goes first, then the sibling providers' rows, and the
        // preferences last, so that later getAccount calls find neither the row nor the score
        // fields.
        if (account != null && !StringUtil.isNullOrEmpty(account.getMemberId())) {
            // 删除账户
            deleteAccount(account.getMemberId());
            // 注销关联账户
            sysAllAppLogoutAccount();
            // 清除用户偏好设置
            new AccountPreferences(context).clear();
        }

        // Returns true whether or not there was an account to remove. It reports nothing about
        // success.
        return true;
    }

    /**
     * 登录接口
     *
     * @param memberName
     * @param password
     * @param userInfo
     * @param resultListener
     */
    public void loginAndInit(final String memberName, final String password, UserInfo userInfo, String smsCode, final String loginType, final ResultListener resultListener) {

        // When offline, the method shows a toast, calls the listener's onFail and sends the
        // login-failure broadcast, and no request is made.
        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
            return;
        }

        // Builds the form-style request body. Only the extra field below is percent-encoded; the
        // other values are appended exactly as passed.
        StringBuilder sb = new StringBuilder();
        sb.append("grant_type=password");// 授权类型默认是password方式
        sb.append("&client_id=Android"); // 客户端的标识
        sb.append("&client_secret=YOUR_CLIENT_SECRET");//客户端的密钥
        sb.append("&auth_type=" + loginType); // 账户的登录方式
        sb.append("&username=" + memberName); // 账户名称
        sb.append("&password=" + password); // 登录密码
        sb.append("&appId=" + 9); // 登录入口
        // The device id from MyUtils is sent as device_token.
        sb.append("&device_token=" + MyUtils.getDeviceId(context)); // 手机设备号码作为唯一标识
        sb.append("&v=" + 101); // 版本号
        // The SMS code is added only when it is non-empty, so password logins send no sms_code
        // field.
        if (!StringUtil.isNullOrEmpty(smsCode)) {
            sb.append("&sms_code=" + smsCode); // 验证码
        }
        // 传过来的userInfo有值，并且登录接口来自微信或qq的时候需要添加部分参数
        if (userInfo != null && ("qqLogin".equals(loginType) || "wxLogin".equals(loginType))) {

            JSONObject extraObj = new JSONObject();
            try {
                extraObj.put("nickname", userInfo.getNickname());
                extraObj.put("sex", userInfo.getSex());
                extraObj.put("icon", userInfo.getHeadimgurl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JSON escapes are removed before percent-encoding. For example, org.json writes "/"
            // in an icon URL as "\/", and that becomes "/" before Uri.encode. A JSONException
            // above still leaves a partly filled object to send.
            sb.append("&extra=" + Uri.encode(extraObj.toString().replace("\\", "")));
        }
        // GetAccountInfoTask is given the URL and the body. It reports back through onSuccess with
        // the response text, or through onFailure.
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        // Text that is not JSON throws here. The catch below then sends the flow
                        // to the shared failure tail.
                        JSONObject json = new JSONObject(result);
                        // 如果status失败则通知登录失败
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                                ToastUtils.showToast(context, json.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
                            return;
                        }

                        // The whole reply is mapped onto Member, so its field names must match the
                        // JSON keys such as access_token and member_id.
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                        java.lang.reflect.Type type = new TypeToken<Member>() {
                        }.getType();
                        Member member = gson.fromJson(result, type);
                        // An access token is what marks success. A reply that parses but has no
                        // token falls through to the "login failed" toast and the failure
                        // callbacks.
                        if (member != null && !StringUtil.isNullOrEmpty(member.getAccess_token())) {

                            AccountEntity accountEntity = new AccountEntity();
                            accountEntity.setMemberId(member.getMember_id());
                            accountEntity.setAccessToken(member.getAccess_token());
                            accountEntity.setTokenType(member.getToken_type());
                            accountEntity.setExpiresIn(member.getExpires_in());
                            accountEntity.setScope(member.getScope());
                            // The local clock time stored here is what isTokenExpired and
                            // initLoginInfo compare against later.
                            accountEntity.setLoginTime(System.currentTimeMillis());
                            accountEntity.setLoginType(loginType);
                            // saveAccount replaces the stored row. Profile fields from any earlier
                            // account, such as nickname and mobile, are gone until getUserInfo
                            // fills them in again.
                            saveAccount(accountEntity);

                            // Shows the server's message if it sent one, and a generic success
                            // text otherwise.
                            if (!StringUtil.isNullOrEmpty(member.getMessage())) {
                                ToastUtils.showToast(context, member.getMessage());
                            } else {
                                ToastUtils.showToast(context, "登录成功");
                            }
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.login.success"));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on an empty reply, a reply without a token, or an exception. It shows
                // the generic failure text, then calls onFail and sends the failure broadcast.
                ToastUtils.showToast(context,"登录失败");
                if (resultListener != null) {
                    resultListener.onFail();
                }
                context.sendBroadcast(new Intent("doudou.action.account.login.fail"));

            }

            @Override
            public void onFailure() {

                // A transport failure calls the listener and sends the failure broadcast, but
                // shows no toast.
                if (resultListener != null) {
                    resultListener.onFail();
                }
                context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
            }
        }).execute(GlobalAttributes.LOGIN_URL, sb.toString());
    }

    /**
     * 使用token获取账户信息
     *
     * @param resultListener
     */
    public void getUserInfo(final MenberInfoResultListener resultListener) {

        // The token is read before the request. With no stored account it is whatever an empty
        // AccountEntity holds.
        AccountEntity account = this.getAccount();
        String token = account.getAccessToken();

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);
                        // Any status other than 200 is a failure. Status 401 is treated separately
                        // as an expired token.
                        if (json.has("status") && json.optInt("status") != 200) {
                            // onTokenExpired is called only when there is a listener. With a null
                            // listener, a 401 falls through to the generic failure path. Either
                            // way a 401 never shows a toast, because the message check is an else
                            // branch.
                            if (json.optInt("status") == 401) {
                                if (resultListener != null) {
                                    resultListener.onTokenExpired();
                                    context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
                                    return;
                                }
                            } else if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {

                                String msg = json.optString("message");
                                if (!StringUtil.isNullOrEmpty(msg)) {
                                    ToastUtils.showToast(context, msg);
                                }

                            }
                            // Reached for a status other than 200 and not 401, and for a 401 with
                            // a null listener.
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
                            return;
                        }

                        // 获取AccountEntity来更新相关字段信息
                        AccountPreferences accountPreferences = new AccountPreferences(context);
                        // Reads a fresh copy of the stored row, so that columns this reply does
                        // not touch, such as the token and loginTime, are kept when the row is
                        // updated.
                        AccountEntity account = MyAccountManager.this.getAccount();

                        // memberId is overwritten from the reply before updateAccount, which
                        // matches on it. The row is therefore updated only if the server's id
                        // equals the stored id.
                        account.setMemberId(json.optString("memberId"));
                        account.setMemberName(json.optString("memberName"));
                        account.setEmail(json.optString("email"));
                        account.setMobile(json.optString("mobile"));

                        account.setQqOpenId(json.optString("qqOpenId"));
                        account.setWxOpenId(json.optString("wxOpenId"));

                        // nickname sex iconUrl
                        if (!StringUtil.isNullOrEmpty(json.optString("nickname"))) {
                            account.setNickname(json.optString("nickname"));
                        }
                        // optInt and optBoolean give 0 and false when a key is missing, so a
                        // missing key resets the local value.
                        account.setSex(json.optInt("sex"));
                        account.setIconUrl(json.optString("icon"));
                        account.setEmptyPwd(json.optBoolean("emptyPwd"));
                        // 是否修改过用户名
                        account.setModifiedAccount(json.optBoolean("chgMemberName"));

                        // sysSetting 系统设置
                        if (json.has("sysSetting") && !StringUtil.isNullOrEmpty(json.getString("sysSetting")) && !json.getString("sysSetting").equals("null")) {
                            JSONObject sysSetting = new JSONObject(json.getString("sysSetting"));
                            if (sysSetting.has("chgMemberNameDesc")) {
                                account.setModifiedAccountHit(sysSetting.optString("chgMemberNameDesc"));
                            }
                            if (sysSetting.has("scoreUnitName")) {
                                accountPreferences.setScoreUnitName(sysSetting.optString("scoreUnitName"));
                            }
                            if (sysSetting.has("scoreShiftDesc")) {
                                accountPreferences.setScoreShiftDesc(sysSetting.optString("scoreShiftDesc"));
                            }
                            // 积分兑换的比例
                            if (sysSetting.has("scoreUnitsPerYuan")) {
                                // The ratio is truncated to an int. For example, 100.0 becomes 100
                                // and 12.7 becomes 12.
                                accountPreferences.setScoreUnitsPerYuan((int) sysSetting.optDouble("scoreUnitsPerYuan"));
                            }
                        }

                        // appObj
                        JSONObject appObj = new JSONObject(json.getString("appObj"));
                        account.setRemoveAdDay(appObj.optString("removeAdDay"));
                        account.setThemeIds(appObj.optString("themeIds"));

                        // 积分数据
                        if (json.has("scoreObj")) {
                            JSONObject scoreObj = new JSONObject(json.getString("scoreObj"));
                            if (scoreObj.has("totalScore")) {
                                accountPreferences.setTotalScore(scoreObj.getString("totalScore"));
                            }
                            if (scoreObj.has("todayScore")) {
                                accountPreferences.setTodayScore(scoreObj.getString("todayScore"));
                            }
                            if (scoreObj.has("withdrawScore")) {
                                accountPreferences.setWithdrawScore(scoreObj.getString("withdrawScore"));
                            }
                            if (scoreObj.has("level")) {
                                accountPreferences.setScoreLevel(scoreObj.getInt("level"));
                            }
                            if (scoreObj.has("levelName")) {
                                accountPreferences.setScoreLevelName(scoreObj.getString("levelName"));
                            }
                            if (scoreObj.has("signBoost")) {
                                int signBoost = scoreObj.getInt("signBoost");
                                accountPreferences.setSignBoost(signBoost);
                                // The signing boost controls a second flag. For example, 120 turns
                                // the reward ad on, while 100 or less turns it off.
                                if (signBoost > 100) {
                                    accountPreferences.setShowSignRewardAd(true);
                                } else {
                                    accountPreferences.setShowSignRewardAd(false);
                                }
                            }
                            if (scoreObj.has("todaySignScore")) {
                                accountPreferences.setTodaySignScore(scoreObj.getInt("todaySignScore"));
                            }
                            if (scoreObj.has("todaySignBase")) {
                                accountPreferences.setTodaySignBase(scoreObj.getInt("todaySignBase"));
                            }
                        }

                        // 保存account
                        updateAccount(account);
                        // 回调
                        if (resultListener != null) {
                            resultListener.onSuccess(account);
                        }
                        // 广播
                        context.sendBroadcast(new Intent("doudou.action.account.info.success"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resultListener != null) {
                    resultListener.onFail();
                }
                context.sendBroadcast(new Intent("doudou.action.account.info.fail"));

            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
                context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
            }

        }).execute(GlobalAttributes.GET_MEMBER_INFO_URL, "access_token=" + token + "&appId=" + 9 + "&v=" + 101);

    }

    /**
     * 绑定微信或QQ
     *
     * @param openId
     * @param unionid
     * @param bindType
     * @param resultListener
     */
    public void toBindThird(Context context, String openId, final String unionid, final String bindType, final ResultListener resultListener) {

        // Connectivity, toasts and broadcasts go through this.context. The context parameter is
        // used only to build the task.
        if (!NetworkControl.getNetworkState(this.context)) {
            android.widget.Toast.makeText(this.context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            return;
        }

        // 必填参数在前 非必填在后
        StringBuilder sb = new StringBuilder();
        // 1 access_token
        AccountEntity accountEntity = getAccount();
        // Parameters are appended without encoding, in required-first order: the token, the
        // third-party id, the type and the version.
        sb.append("access_token=" + accountEntity.getAccessToken());
        // 2 openId
        sb.append("&openId=" + unionid);
        // 3 bind_type
        sb.append("&thirdType=" + bindType);
        // 4 version
        sb.append("&v=" + 101);

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        // 请求结果测试
                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(MyAccountManager.this.context, json.optString("message"));
                        }

                        // 请求失败的情况
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
                            return;
                        }

                        // 转换json为实体或直接获取数据
                        if (json.has("code") && json.getInt("code") == 0) {
                            AccountEntity account = MyAccountManager.this.getAccount();
                            // Only "qq" and "wx" change a stored field. Any other bindType still
                            // updates the row unchanged and reports success.
                            if ("qq".equals(bindType)) {
                                account.setQqOpenId(unionid);
                            } else if ("wx".equals(bindType)) {
                                account.setWxOpenId(unionid);
                            }
                            // 更新用户信息
                            updateAccount(account);
                            // 满足条件回调
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            Intent intent = new Intent("doudou.action.bind.success");
                            // Receivers of the success broadcast can tell which account type was
                            // bound from this extra.
                            intent.putExtra("bindType", bindType);
                            MyAccountManager.this.context.sendBroadcast(intent);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resultListener != null) {
                    resultListener.onFail();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }

        }).execute(GlobalAttributes.BING_WX_QQ_URL, sb.toString());

    }

    /**
     * 解除绑定微信qq
     *
     * @param context
     * @param bindType
     * @param resultListener
     */
    public void toUnBindThird(Context context, String openId, final String bindType, final ResultListener resultListener) {

        // Same context split as binding: this.context for checks, toasts and broadcasts, and the
        // parameter only for the task.
        if (!NetworkControl.getNetworkState(this.context)) {
            android.widget.Toast.makeText(this.context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            return;
        }

        // 必填参数在前 非必填在后
        StringBuilder sb = new StringBuilder();
        // 1 access_token
        AccountEntity accountEntity = MyAccountManager.this.getAccount();
        // Unbinding sends only the token, the type and the version. No third-party id is sent.
        sb.append("access_token=" + accountEntity.getAccessToken());
        // 2 bind_type
        sb.append("&thirdType=" + bindType);
        // 3 version
        sb.append("&v=" + 101);

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        // 请求结果测试
                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(MyAccountManager.this.context, json.optString("message"));
                        }

                        // 请求失败的情况
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }

                        // 转换json为实体或直接获取数据
                        if (json.has("code") && json.getInt("code") == 0) {
                            AccountEntity account = MyAccountManager.this.getAccount();
                            if ("qq".equals(bindType)) {
                                // The stored id is cleared to an empty string rather than null.
                                account.setQqOpenId("");
                            } else if ("wx".equals(bindType)) {
                                account.setWxOpenId("");
                            }
                            // 更新用户信息
                            updateAccount(account);
                            // 满足条件回调
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            // Success uses its own unbind action, while the failure paths below
                            // reuse the bind-failure action.
                            Intent intent = new Intent("doudou.action.unbind.success");
                            intent.putExtra("bindType", bindType);
                            MyAccountManager.this.context.sendBroadcast(intent);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resultListener != null) {
                    resultListener.onFail();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }

        }).execute(GlobalAttributes.UNBING_WX_QQ_URL, sb.toString());

    }

    /**
     * 绑定手机
     *
     * @param phoneNumber
     * @param params         请求参数
     * @param resultListener
     */
    public void toBindPhone(String phoneNumber, String params, final ResultListener resultListener) {

        // Offline, this method calls onFail only and sends no broadcast.
        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }

        // A snapshot taken before the request. The update on success writes this snapshot back,
        // with only mobile changed.
        final AccountEntity account = getAccount();
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        // 请求结果测试
                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(MyAccountManager.this.context, json.optString("message"));
                        }

                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }

                        if (json.has("code") && json.getInt("code") == 0) {
                            // phoneNumber is used only for the local copy. What the server
                            // receives is whatever the caller put into params.
                            account.setMobile(phoneNumber);
                            // 更新用户信息
                            updateAccount(account);
                            // 回调
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            // Only success sends a broadcast, tagged with the phone bind type.
                            // Failures on this path just call onFail.
                            Intent intent = new Intent("doudou.action.bind.success");
                            intent.putExtra("bindType", "phone");
                            context.sendBroadcast(intent);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resultListener != null) {
                    resultListener.onFail();
                }

            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.BIND_MOBILE_URL, params);

    }

    /**
     * 获取短信验证码
     *
     * @param phoneNumber
     * @param resultListener
     */
    public void getSmsCode(String phoneNumber, final ResultListener resultListener) {

        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }

        // Sends the number unencoded, plus the version.
        StringBuilder sb = new StringBuilder();
        sb.append("mobile=" + phoneNumber);
        sb.append("&v=" + 101);

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(context, json.optString("message"));
                        }
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        // 这里定义获取成功条件
                        if (json.has("code") && json.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }

            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.GET_SMS_CAPTCHA_URL, sb.toString());


    }

    /**
     * 修改账户密码
     *
     * @param oldPwd         原密码
     * @param newPwd         新密码
     * @param resultListener
     */
    public void changePwd(String oldPwd, String newPwd, final ResultListener resultListener) {

        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        // The token comes from the stored account. Without one, the request goes out with the
        // empty entity's token.
        AccountEntity accountEntity = getAccount();
        StringBuilder sb = new StringBuilder();
        sb.append("access_token=" + accountEntity.getAccessToken());
        sb.append("&newPassword=" + newPwd);
        sb.append("&v=" + 101);
        // The old password is optional. It is sent only when non-empty, which covers accounts that
        // have no password yet.
        if (!StringUtil.isNullOrEmpty(oldPwd)) {
            sb.append("&password=" + oldPwd);
        }

        // A snapshot taken before the request. On success this snapshot is written back, so any
        // other changes made to the row in the meantime are replaced.
        final AccountEntity account = accountEntity;
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(context, json.optString("message"));
                        }
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        if (json.has("code") && json.getInt("code") == 0) {
                            // After a successful change the account counts as having a password.
                            account.setEmptyPwd(false);
                            // 更新用户信息
                            updateAccount(account);
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
            }
        }).execute(GlobalAttributes.CHANGE_PASSWORD_URL, sb.toString());

    }

    /**
     * 通过手机号重置密码
     *
     * @param memberId       手机号码
     * @param smsCode        验证码
     * @param password       新密码
     * @param resultListener 回调接口
     */
    public void savePwd(String memberId, String smsCode, String password, final ResultListener resultListener) {

        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The memberId argument is sent as the mobile field. This method changes nothing locally.
        sb.append("mobile=" + memberId);
        sb.append("&smsCode=" + smsCode);
        sb.append("&password=" + password);
        sb.append("&v=" + 101);

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(context, json.optString("message"));
                        }
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        if (json.has("code") && json.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }

            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.MOBILE_CHANGE_PASSWORD_URL, sb.toString());

    }









    /**
     * 通过注册手机号码
     *
     * @param memberId       手机号码
     * @param smsCode        验证码
     * @param password       密码
     * @param resultListener 回调接口
     */
    public void regByMobile(String memberId, String smsCode, String password, String inviteCode, final ResultListener resultListener) {

        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("mobile=" + memberId);
        sb.append("&smsCode=" + smsCode);
        sb.append("&password=" + password);
        sb.append("&appId=" + 9);
        sb.append("&v=" + 101);
        // The invite code is appended only when non-empty.
        if (!StringUtil.isNullOrEmpty(inviteCode)) {
            sb.append("&inviteCode=" + inviteCode);
        }

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(context, json.optString("message"));
                        }
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        if (json.has("code") && json.getInt("code") == 0) {
                            // 更新Account信息
                            AccountEntity accountEntity = MyAccountManager.this.getAccount();
                            accountEntity.setPassword(password);
                            accountEntity.setMobile(memberId);
                            accountEntity.setModifiedAccount(true);
                            // Uses saveAccount rather than updateAccount, so the row is replaced
                            // by delete and insert even when no matching memberId is stored.
                            MyAccountManager.this.saveAccount(accountEntity);

                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }

            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.REGISTER_BY_MOBILE_URL, sb.toString());

    }






    // 检测字段值是否可用
    public void checkIsAvailable(String field, String value, final ResultListener resultListener) {
        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        // The message is shown only when the status fails or when no success code
                        // comes back, never on success.
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                                ToastUtils.showToast(context, json.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        // Success needs code 0 and a data key. The value of data does not affect
                        // the outcome.
                        if (json.has("code") && json.getInt("code") == 0 &&
                                json.has("data") && json.optString("data") != null) {
                            if(resultListener != null){
                                resultListener.onSuccess();
                            }
                            return;
                        }
                        // A reply with no failing status and no code 0 shows the message, then
                        // calls onFail below.
                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(context, json.optString("message"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.MEMBER_CHECK_FIELD_URL, "fieldType=" + field + "&fieldValue=" + value + "&v=" + 101);

    }


    // 检测字段值是否存在
    public void checkIsExists(String field, String value, final CheckResultListener resultListener) {

        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        // A failing status calls onFail before the message toast.
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                                ToastUtils.showToast(context, json.optString("message"));
                            }
                            return;
                        }
                        // The null-listener check sits inside the condition. With no listener, a
                        // code-0 reply also fails the check at the next branch and ends silently.
                        if (json.has("code") && json.getInt("code") == 0 &&
                                json.has("data") && resultListener != null && json.optString("data") != null) {
                            // The comparison is on the text of data. For example, "data": true and
                            // "data": "true" both give "true" and so exists, while false, "1" or
                            // an empty value count as not existing.
                            if (json.optString("data").equals("true")) {
                                resultListener.isExists(true);
                            } else {
                                resultListener.isExists(false);
                            }
                            return;
                        }

                        // Any non-failing reply without code 0 is reported as "does not exist",
                        // not as a failure.
                        if (resultListener != null) {
                            resultListener.isExists(false);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.MEMBER_EXISTS_FIELD_URL, "fieldType=" + field + "&fieldValue=" + value + "&v=" + 101);

    }


    // 保存member信息
    public void saveMemberInfo(String memberInfo, final ResultListener resultListener) {

        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        // The caller's memberInfo string is sent as the body unchanged. The local row is not
        // updated.
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        // The message is shown before the status check, so it appears on both
                        // outcomes.
                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(context, json.optString("message"));
                        }
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        if (json.has("code") && json.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.SAVE_MEMBER_INFO_URL, memberInfo);

    }


    /**
     * 保存用户的扩展信息，使用上报的方法解决
     *
     * @param appObjData appObj数据
     * @param resultListener 回调结果
     */
    public void saveRemoveAd(String appObjData, final ResultListener resultListener) {
        if (!NetworkControl.getNetworkState(context)) {
            android.widget.Toast.makeText(context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        // 开始请求
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                                ToastUtils.showToast(context, json.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        if (json.has("code") && json.getInt("code") == 0) {
                            // 如果存在则修改
                            if (json.has("data")) {
                                // If data is not an object or lacks removeAdDay, an exception is
                                // thrown. It is caught below as an Exception and ends in onFail,
                                // even though the server reported code 0.
                                JSONObject data = json.getJSONObject("data");
                                String removeAdDay = data.getString("removeAdDay");
                                AccountEntity account = MyAccountManager.this.getAccount();
                                account.setRemoveAdDay(removeAdDay);
                                // Writes the new value into a fresh read of the stored row.
                                MyAccountManager.this.updateAccount(account);
                            }

                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.SAVE_REMOVE_AD_URL, appObjData);

    }








    // 登出账户
    public void logout(Context context,String accessToken, final ResultListener resultListener){

        // There is no connectivity check here, and the local account is untouched. logoutAccount
        // is what removes local data.
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        // A failing status calls onFail only. Success needs code 0.
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }

                        if (json.has("code") && json.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resultListener != null) {
                    resultListener.onFail();
                }

            }

            @Override
            public void onFailure() {

                if (resultListener != null) {
                    resultListener.onFail();
                }

            }

        }).execute(GlobalAttributes.MEMBER_LOGOUT_URL, "access_token=" + accessToken + "&v=" + 101);

    }



    // 校验短信验证码
    public void checkSmsCode(Context context,String memberID,String smsCode, final ResultListener resultListener){

        // Offline, this calls onFail without a broadcast. The context parameter is used only to
        // build the task.
        if (!NetworkControl.getNetworkState(this.context)) {
            android.widget.Toast.makeText(this.context, R.string.no_network, android.widget.Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtil.isNullOrEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        // On a failing status, the server's message is shown before onFail.
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                                ToastUtils.showToast(MyAccountManager.this.context, json.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }
                        if (json.has("code") && json.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }

                        // A reply that does not fail on status and is not code 0 also shows the
                        // message, then reaches onFail.
                        if (json.has("message") && !StringUtil.isNullOrEmpty(json.optString("message"))) {
                            ToastUtils.showToast(MyAccountManager.this.context, json.optString("message"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }

        }).execute(GlobalAttributes.MEMBER_CHECK_SMS_URL, "mobile=" + memberID + "&smsCode=" + smsCode + "&v=" + 101);

    }



    // 使用时长上传
    public void sysUseTimeData(String usages, final ResultListener resultListener){

        // Offline, this fails silently, with no toast, unlike the other request methods.
        if (!NetworkControl.getNetworkState(context)) {
            if (resultListener != null) {
                resultListener.onFail();
            }
            return;
        }

        JSONObject json1 = new JSONObject();
        try {
            // The usages string must be JSON array text. If it does not parse, nothing is added,
            // and json1 is sent as "{}". For example, "[{...}]" parses, while "abc" yields "{}".
            JSONArray usageArray = new JSONArray(usages);
            json1.put("appId", 9);
            json1.put("device_token", MyUtils.getDeviceId(context));
            json1.put("devBrand", MyUtils.getDeviceBrand());
            json1.put("devModel", MyUtils.getSystemModel());
            json1.put("usages", usageArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The token is read from the stored account at call time.
        AccountEntity accountEntity = getAccount();
        // Backslash escapes are removed before percent-encoding, as in loginAndInit, so the server
        // receives plain slashes.
        String jsonString = Uri.encode(json1.toString().replace("\\", ""));
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                try {
                    if (!StringUtil.isNullOrEmpty(result)) {

                        JSONObject json = new JSONObject(result);

                        // A failing status calls onFail. Success needs code 0, and any other reply
                        // ends in onFail below.
                        if (json.has("status") && json.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFail();
                            }
                            return;
                        }

                        if (json.has("code") && json.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resultListener != null) {
                    resultListener.onFail();
                }


            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFail();
                }
            }
        }).execute(GlobalAttributes.MEMBER_USAGE_URL, "access_token=" + accountEntity.getAccessToken() + "&usageString=" + jsonString + "&v=" + 101);

    }












    /************** 数据库工具类 *****************/

    /**
     * @param account
     * @return ContentValues
     */
    public static ContentValues getArgsFromAccount(AccountEntity account) {

        // The keys here must match the column names that cursorToAccounts looks up and that the
        // provider table defines.
        ContentValues values = new ContentValues();

        values.put("memberId", account.getMemberId());
        values.put("memberName", account.getMemberName());
        values.put("nickname", account.getNickname());
        values.put("password", account.getPassword());
        values.put("email", account.getEmail());
        values.put("mobile", account.getMobile());
        values.put("loginType", account.getLoginType());
        values.put("sex", account.getSex());
        values.put("iconUrl", account.getIconUrl());
        values.put("removeAdDay", account.getRemoveAdDay());

        values.put("qqOpenId", account.getQqOpenId());
        values.put("qqName", account.getQqName());
        values.put("qqbind", account.getQqBind());
        values.put("wxOpenId", account.getWxOpenId());
        values.put("wxName", account.getWxName());
        values.put("wxbind", account.getWxBind());
        // modifiedAccount
        values.put("modifiedAccount", (account.getModifiedAccount() ? 1 : 0));

        // The token fields and loginTime are stored together, and isTokenExpired relies on them
        // being consistent.
        values.put("accessToken", account.getAccessToken());
        values.put("tokenType", account.getTokenType());
        values.put("expiresIn", account.getExpiresIn());
        // newCreated is put as the getter returns it. cursorToAccounts reads it back as an int and
        // treats 1 as true.
        values.put("newCreated", account.getNewCreated());
        values.put("scope", account.getScope());
        values.put("loginTime", account.getLoginTime());
        // emptyPwd
        values.put("emptyPwd", (account.getEmptyPwd() ? 1 : 0));
        values.put("themeIds", account.getThemeIds());

        return values;
    }

    /**
     * @param cursor
     * @return List<AccountEntity>
     */
    public static List<AccountEntity> cursorToAccounts(Cursor cursor) {

        // Returns an empty list, never null, for a null or empty cursor.
        List<AccountEntity> users = new ArrayList<AccountEntity>();

        if (cursor != null) {

            // An empty cursor skips the loop but is still closed below.
            if (cursor.getCount() > 0) {

                // getColumnIndex gives -1 for a column the provider does not return. Each field is
                // then skipped and keeps the AccountEntity default, which lets older sibling
                // tables with fewer columns still be read.
                int memberIdIndex = cursor.getColumnIndex("memberId");
                int memberNameIndex = cursor.getColumnIndex("memberName");
                int nicknameIndex = cursor.getColumnIndex("nickname");
                int passwordIndex = cursor.getColumnIndex("password");
                int emailIndex = cursor.getColumnIndex("email");
                int mobileIndex = cursor.getColumnIndex("mobile");
                int loginTypeIndex = cursor.getColumnIndex("loginType");

                int sexIndex = cursor.getColumnIndex("sex");
                int iconUrlIndex = cursor.getColumnIndex("iconUrl");
                int removeAdDayIndex = cursor.getColumnIndex("removeAdDay");
                int qqOpenIdIndex = cursor.getColumnIndex("qqOpenId");
                int qqNameIndex = cursor.getColumnIndex("qqName");
                int qqbindIndex = cursor.getColumnIndex("qqbind");
                int wxOpenIdIndex = cursor.getColumnIndex("wxOpenId");
                int wxNameIndex = cursor.getColumnIndex("wxName");
                int wxbindIndex = cursor.getColumnIndex("wxbind");

                int modifiedAccountIndex = cursor.getColumnIndex("modifiedAccount");

                int accessTokenIndex = cursor.getColumnIndex("accessToken");
                int tokenTypeIndex = cursor.getColumnIndex("tokenType");
                int expiresInIndex = cursor.getColumnIndex("expiresIn");
                int newCreatedIndex = cursor.getColumnIndex("newCreated");
                int scopeIndex = cursor.getColumnIndex("scope");
                int loginTimeIndex = cursor.getColumnIndex("loginTime");

                int emptyPwdIndex = cursor.getColumnIndex("emptyPwd");
                int themeIdsIndex = cursor.getColumnIndex("themeIds");

                // Walks the rows from the first to the last, so the list order matches the cursor
                // order, and getAccount's "last" means the last row returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    AccountEntity account = new AccountEntity();

                    if (memberIdIndex != -1) {
                        String memberId = cursor.getString(memberIdIndex);
                        account.setMemberId(memberId);
                    }
                    if (memberNameIndex != -1) {
                        String memberName = cursor.getString(memberNameIndex);
                        account.setMemberName(memberName);
                    }
                    if (modifiedAccountIndex != -1) {
                        // Any stored value other than 1 reads as false, including 0 and null.
                        account.setModifiedAccount(cursor.getInt(modifiedAccountIndex) == 1);
                    }


                    if (nicknameIndex != -1) {
                        String nickname = cursor.getString(nicknameIndex);
                        account.setNickname(nickname);
                    }
                    if (passwordIndex != -1) {
                        String password = cursor.getString(passwordIndex);
                        account.setPassword(password);
                    }
                    if (emailIndex != -1) {
                        String email = cursor.getString(emailIndex);
                        account.setEmail(email);
                    }
                    if (mobileIndex != -1) {
                        String mobile = cursor.getString(mobileIndex);
                        account.setMobile(mobile);
                    }

                    if (loginTypeIndex != -1) {
                        String loginType = cursor.getString(loginTypeIndex);
                        account.setLoginType(loginType);
                    }
                    if (sexIndex != -1) {
                        int sex = cursor.getInt(sexIndex);
                        account.setSex(sex);
                    }
                    if (iconUrlIndex != -1) {
                        String iconUrl = cursor.getString(iconUrlIndex);
                        account.setIconUrl(iconUrl);
                    }
                    if (removeAdDayIndex != -1) {
                        String removeAdDay = cursor.getString(removeAdDayIndex);
                        account.setRemoveAdDay(removeAdDay);
                    }
                    if (qqOpenIdIndex != -1) {
                        String qqOpenId = cursor.getString(qqOpenIdIndex);
                        account.setQqOpenId(qqOpenId);
                    }
                    if (qqNameIndex != -1) {
                        String qqName = cursor.getString(qqNameIndex);
                        account.setQqName(qqName);
                    }
                    if (qqbindIndex != -1) {
                        String qqbind = cursor.getString(qqbindIndex);
                        account.setQqBind(qqbind);
                    }
                    if (wxOpenIdIndex != -1) {
                        String wxOpenId = cursor.getString(wxOpenIdIndex);
                        account.setWxOpenId(wxOpenId);
                    }
                    if (wxNameIndex != -1) {
                        String wxName = cursor.getString(wxNameIndex);
                        account.setWxName(wxName);
                    }
                    if (wxbindIndex != -1) {
                        String wxbind = cursor.getString(wxbindIndex);
                        account.setWxBind(wxbind);
                    }

                    if (accessTokenIndex != -1) {
                        String accessToken = cursor.getString(accessTokenIndex);
                        account.setAccessToken(accessToken);
                    }
                    if (tokenTypeIndex != -1) {
                        String tokenType = cursor.getString(tokenTypeIndex);
                        account.setTokenType(tokenType);
                    }
                    if (expiresInIndex != -1) {
                        int expiresIn = cursor.getInt(expiresInIndex);
                        account.setExpiresIn(expiresIn);
                    }
                    if (newCreatedIndex != -1) {
                        account.setNewCreated(cursor.getInt(newCreatedIndex) == 1);
                    }
                    if (scopeIndex != -1) {
                        String scope = cursor.getString(scopeIndex);
                        account.setScope(scope);
                    }
                    if (loginTimeIndex != -1) {
                        // loginTime is read as a long because it holds epoch milliseconds.
                        long loginTime = cursor.getLong(loginTimeIndex);
                        account.setLoginTime(loginTime);
                    }
                    if (emptyPwdIndex != -1) {
                        account.setEmptyPwd(cursor.getInt(emptyPwdIndex) == 1);
                    }
                    if (themeIdsIndex != -1) {
                        String themeIds = cursor.getString(themeIdsIndex);
                        account.setThemeIds(themeIds);
                    }

                    users.add(account);
                    cursor.moveToNext();
                }

            }

            // The cursor is closed here for every non-null input, so callers must not read it
            // afterwards.
            cursor.close();

        }
        return users;
    }




    /********************************* 初始化登陆帐号
     * 1.查找全部应用
     * 2.对比查找最新修改账户
     * 3.保存账户
     * 4.登出所有应用
     ************************************************/

    // 初始化登陆账户
    public void initLoginInfo(){

        // Packages are visited in list order, and the first one that supplies a newer account ends
        // the scan.
        List<String> packageNames = getAllAppPackageNames();

        for (int i = 0; i < packageNames.size(); i++) {

            String packname = packageNames.get(i);

            // Packages that MyUtils.isAvilible rejects are skipped before any provider lookup.
            if (!MyUtils.isAvilible(context, packname)) {
                continue;
            }

            // The sibling's provider must resolve to that very package and be signed like this
            // app, or the package is skipped.
            if (!isRelatedProvider(packname + ".accounts.provider.database", packname)) {
                continue;
            }

            String url = "content://" + packname + ".accounts.provider.database/name/account";
            Cursor cursor = null;
            List<AccountEntity> userInfos =new ArrayList<>();
            Uri uri = Uri.parse(url);
            // If the other app's provider cannot be accessed, the query's RuntimeException is
            // ignored and the next package is tried. Any other exception is printed.
            try {
                cursor = context.getContentResolver().query(uri,
                        null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    userInfos.addAll(MyAccountManager.cursorToAccounts(cursor));
                }
            } catch (RuntimeException e) {
                // 其他应用的provider不可访问时忽略
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Like getAccount, this uses the last row of the sibling's table.
            if (userInfos.size()>0) {
                AccountEntity accountEntity=userInfos.get(userInfos.size()-1);
                long loginTime=accountEntity.getLoginTime();//应用登录时间
                long account_loginTime=getAccount().getLoginTime();//自己应用登录时间
                // The sibling's account is adopted when there is no local login time, or when the
                // local time is older. For example, local 0 adopts any account; local 5000 against
                // 4000 keeps the local one; local 5000 against 6000 adopts the sibling's.
                if (!(account_loginTime!=0&&account_loginTime>=loginTime)){
                    this.saveAccount(accountEntity);
                    // Returns after the first adoption, so later packages are not compared even if
                    // their login is newer.
                    return;
                }
            }

        }
    }

    // 注销所有APP关联账户
    public void sysAllAppLogoutAccount() {

        try{

            // Uses the same fixed package list as initLoginInfo.
            List<String> packageNames = getAllAppPackageNames();

            for (int i = 0; i < packageNames.size(); i++) {

                String packname = packageNames.get(i);

                // Skips packages that MyUtils.isAvilible rejects.
                if (!MyUtils.isAvilible(context, packname)) {
                    continue;
                }

                String url = "content://" + packname + ".accounts.provider.database/name/account";
                Cursor cursor = null;
                List<AccountEntity> userInfos =new ArrayList<>();
                Uri uri = Uri.parse(url);
                try {
                    cursor = context.getContentResolver().query(uri,
                            null, null, null, null);
                    // The query is only a check for rows. When it finds any, the delete removes
                    // every row in that provider's account table.
                    if (cursor != null && cursor.getCount() > 0) {
                        context.getContentResolver().delete(uri,null,null);
                    }
                } catch (RuntimeException e) {
                    // 其他应用的provider不可访问时忽略
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the query cursor whether or not the delete ran or failed.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * 判断provider是否属于指定包且与本应用签名一致
     */
    private boolean isRelatedProvider(String authority, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Returns null when no provider has that authority, and the method then answers false.
        ProviderInfo info = pm.resolveContentProvider(authority, 0);
        // Both checks must hold. The authority must belong to packageName, and SIGNATURE_MATCH
        // requires both packages to be signed with the same certificates.
        return info != null && packageName.equals(info.packageName)
                && pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * 获取应用相关的包名
     *
     * @return 包名
     */
    private List<String> getAllAppPackageNames() {
        // The order of this list sets which sibling initLoginInfo checks first.
        List<String> packages = new ArrayList<String>();
        packages.add("com.teltenex.calculator");

        packages.add("com.teltenex.flashlight");
        packages.add("com.taltedex.weather");
        packages.add("com.taltedex.calendar");
        packages.add("com.taltedex.alarmcolck");
        packages.add("com.taltedex.whiteflashlight");
        return packages;
    }

}
