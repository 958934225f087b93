/*
 * Wraps a set of account-bound HTTP requests: daily sign-in, sign-in data, the member task list,
 * applying for a task, paged score records, withdrawal products, cash withdrawal, and two Ali auth
 * lookups. Each method reads the saved account through MyAccountManager and builds a query string
 * from the access token and fixed appId and v values. It passes the URL and query to a
 * GetAccountInfoTask, whose listener parses the JSON reply. A reply counts as success when any
 * status field present is 200 and code is 0, and the outcome reaches a caller-supplied listener.
 * getWithdrawalDetail instead reports through Handler messages and a caller-owned list. The only
 * shared state is the Context, so the methods need no call order.
 */
package com.taltedex.compass.task.entities;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.compass.R;
import com.taltedex.compass.task.listener.AliAuthCodeResultListener;
import com.taltedex.compass.task.listener.ScoreRecordsResultListener;
import com.taltedex.compass.task.listener.SignInResultListener;
import com.taltedex.compass.task.listener.TaskResultListener;
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.utils.MyUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager {

    /**
     * The only state; every method builds its MyAccountManager, toasts and GetAccountInfoTask from
     * this Context, and the reply callbacks read it again for toasts after the calling method has
     * already returned.
     */
    public Context context;

    public TaskManager(Context context) {
        this.context = context;
    }

    /**
     * 用户签到及双倍签到接口
     *
     * @param resultListener 签到结果监听
     * @param boost          是否双倍签到
     */
    public void signIn(final ResultListener resultListener, int boost) {
        // The account is read fresh on every call, so each request carries the token saved at that
        // moment; with no account the listener gets onFail and no request is sent.
        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();

        if (mUserInfo == null) {
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        StringBuilder builder = new StringBuilder();
        // For a token "abc" and boost 1 the query becomes
        // "access_token=abc&appId=9&v=101&boost=1"; with boost 0 it ends at "&v=101".
        builder.append("access_token=").append(mUserInfo.getAccessToken()).append("&appId=").append(9).append("&v=").append(101);
        // Only the value 1 adds the boost parameter; 0 or any other number sends a plain sign-in
        // request.
        if (boost == 1)
            builder.append("&boost=").append(boost);

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String response) {
                // A null or empty body skips parsing and ends at the onFail below.
                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(response);

                        // The status field is checked only when present, so a body without it goes
                        // straight to the code check; a non-200 status fails here without showing
                        // the server message.
                        if (jsonObject.has("status") && jsonObject.optInt("status") != 200) {
                            if (resultListener != null)
                                resultListener.onFail();
                            return;
                        }

                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");

                            if (jsonObject.has("message") && !StringUtil.isNullOrEmpty(jsonObject.optString("message"))) {
                                String message = jsonObject.optString("message");
                                // the message is read but not shown
                                StringUtil.isNullOrEmpty(message);
                            }

                            // Both 0 and 304 are reported as success; any other code, or a missing
                            // code, falls through to onFail at the end.
                            if (code == 0 || code == 304) {
                                if (resultListener != null)
                                    resultListener.onSuccess();
                                return;
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while parsing is logged, and control falls through to the
                        // common onFail below.
                        e.printStackTrace();
                    }
                }

                // Single fallback for every path that did not return earlier: empty body, unknown
                // code, or a parse error.
                if (resultListener != null)
                    resultListener.onFail();

            }

            @Override
            public void onFailure() {
                // A transport failure from GetAccountInfoTask maps to the same onFail as a bad
                // reply, so listeners cannot tell the two apart.
                if (resultListener != null)
                    resultListener.onFail();
            }
        });
        // execute receives the endpoint URL first and the prepared query string second.
        task.execute(TaskConstants.SIGN_IN_URL, builder.toString()); //获取用户签到及双倍签到情况
    }

    /**
     * 获取签到信息
     *
     * @param resultListener 获取签到信息结果监听
     */
    public void getSignInData(final SignInResultListener resultListener) {

        // The offline check runs before the account lookup, so with no network the no_network
        // string is shown, onFail is called and no request is built.
        if (!NetworkControl.getNetworkState(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();
        if (mUserInfo == null) {
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        String accessToken = mUserInfo.getAccessToken();

        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String response) {
                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // A status other than 200 fails the call; e.g.
                        // {"status":500,"message":"busy"} shows "busy" as a toast and then calls
                        // onFail.
                        if (jsonObject.has("status")
                                && jsonObject.optInt("status") != 200) {

                            if (jsonObject.has("message") && !StringUtil.isNullOrEmpty(jsonObject.optString("message"))) {
                                String message = jsonObject.optString("message");
                                if (!StringUtil.isNullOrEmpty(message)) {
                                    ToastUtils.showToast(TaskManager.this.context, message);
                                }
                            }

                            if (resultListener != null)
                                resultListener.onFail();
                            return;
                        }
                        // Only code 0 leads to parsing; any other code, or no code, ends at
                        // onFail.
                        if (jsonObject.has("code")) {
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                // optString returns the data member as text, or "" when it is
                                // absent; Gson returns null for empty input, so a missing data
                                // member ends at onFail.
                                String data = jsonObject.optString("data");
                                // A new Gson instance is built for every reply; it turns the data
                                // text into a SignInData.
                                Gson gson = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .disableHtmlEscaping()
                                        .create();
                                Type type = new TypeToken<SignInData>() {
                                }.getType();
                                SignInData signInItem = gson.fromJson(data, type);
                                // Only a non-null SignInData is delivered; otherwise control
                                // reaches the onFail at the end.
                                if (signInItem != null) {
                                    if (resultListener != null)
                                        resultListener.onSuccess(signInItem);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (resultListener != null)
                    resultListener.onFail();
            }

            @Override
            public void onFailure() {
                if (resultListener != null)
                    resultListener.onFail();
            }
        });

        // Unlike most other calls this query carries no appId, only the token and v.
        apiTask.execute(TaskConstants.GET_SIGN_IN_DATA_URL,
                "access_token=" + accessToken + "&v=" + 101);

    }

    /**
     * 获取用户任务列表
     *
     * @param resultListener 任务列表结果监听
     */
    public void getMemberTasks(final TaskResultListener resultListener) {

        // Same offline guard as getSignInData: toast, onFail, no request.
        if (!NetworkControl.getNetworkState(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();
        // Besides an account, a non-empty member id is required; a saved account without one fails
        // locally before any request.
        if (mUserInfo == null || StringUtil.isNullOrEmpty(mUserInfo.getMemberId())) {
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        String accessToken = mUserInfo.getAccessToken();
        // source comes from the app's manifest meta-data under the channel key and appVersion is
        // the installed version code; both go into the query.
        String source = MyUtils.getAppMetaData(context, "BaiduMobAd_CHANNEL");
        int appVersion = ActivityUtil.getVersionCode(context);

        //获取用户任务列表
        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String response) {
                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.has("status")
                                && jsonObject.optInt("status") != 200) {

                            if (jsonObject.has("message") && !StringUtil.isNullOrEmpty(jsonObject.optString("message"))) {
                                String message = jsonObject.optString("message");
                                if (!StringUtil.isNullOrEmpty(message)) {
                                    ToastUtils.showToast(TaskManager.this.context, message);
                                }
                            }

                            if (resultListener != null)
                                resultListener.onFail();
                            return;

                        }
                        if (jsonObject.has("code")) {
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                String data = jsonObject.optString("data");
                                // Collects the parsed tasks in reply order.
                                List<TaskItem> taskItems = new ArrayList<>();

                                // data must be the text of a JSON array; when data is missing
                                // optString gives "" and the JSONArray constructor throws, which
                                // ends at onFail.
                                JSONArray jsonArray = new JSONArray(data);

                                // Each element is read back as a string and parsed on its own by
                                // Gson into a TaskItem; elements that parse to null are skipped.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    data = jsonArray.getString(i);
                                    Gson gson = new GsonBuilder()
                                            .enableComplexMapKeySerialization()
                                            .disableHtmlEscaping()
                                            .create();
                                    Type type = new TypeToken<TaskItem>() {
                                    }.getType();
                                    TaskItem taskItem = gson.fromJson(data, type);
                                    if (taskItem != null) {
                                        taskItems.add(taskItem);
                                    }
                                }

                                // An empty result is reported as onFail, not as success with an
                                // empty list; e.g. data "[]" ends at onFail.
                                if (taskItems.size() > 0) {
                                    if (resultListener != null)
                                        resultListener.onSuccess(taskItems);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (resultListener != null)
                    resultListener.onFail();
            }

            @Override
            public void onFailure() {
                if (resultListener != null)
                    resultListener.onFail();
            }
        });

        // E.g. token "abc", source "x" and version 12 give
        // "access_token=abc&appId=9&source=x&version=12&v=101".
        apiTask.execute(TaskConstants.GET_MEMBERS_TASKS_URL,
                "access_token=" + accessToken
                        + "&appId=" + 9
                        + "&source=" + source + "&version=" + appVersion
                        + "&v=" + 101);
    }

    /**
     * 申请开启新的任务
     *
     * @param taskId         任务ID
     * @param resultListener 开启任务结果监听
     */
    public void applyMemberTask(String taskId, final ResultListener resultListener) {

        // Offline guard: toast, onFail, no request.
        if (!NetworkControl.getNetworkState(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();
        // No saved account means onFail without a request.
        if (mUserInfo == null) {
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        String accessToken = mUserInfo.getAccessToken();

        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String response) {

                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        // A body that is not a JSON object throws JSONException, which is logged
                        // and ends at onFail.
                        jsonObject = new JSONObject(response);
                        if (jsonObject.has("status")
                                && jsonObject.optInt("status") != 200) {

                            if (jsonObject.has("message") && !StringUtil.isNullOrEmpty(jsonObject.optString("message"))) {
                                String message = jsonObject.optString("message");
                                if (!StringUtil.isNullOrEmpty(message)) {
                                    ToastUtils.showToast(TaskManager.this.context, message);
                                }
                            }

                            if (resultListener != null)
                                resultListener.onFail();
                            return;
                        }
                        // Code 0 is success with no payload; the listener just gets onSuccess.
                        if (jsonObject.has("code")) {
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                if (resultListener != null)
                                    resultListener.onSuccess();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (resultListener != null)
                    resultListener.onFail();
            }

            @Override
            public void onFailure() {
                if (resultListener != null)
                    resultListener.onFail();
            }
        });

        // taskId is appended to the query exactly as passed.
        apiTask.execute(TaskConstants.APPLY_MEMBER_TASK_URL,
                "access_token=" + accessToken +
                        "&taskId=" + taskId +
                        "&appId=" + 9 +
                        "&v=" + 101);

    }

    /**
     * 获取积分记录
     *
     * @param lastId          上一页最后一条记录ID
     * @param consumedType    积分消费类型
     * @param resultListener  积分记录结果监听
     */
    public void getScoreRecords(String minScore, final String taskId, String lastId, int consumedType, final ScoreRecordsResultListener resultListener) {

        // Offline guard: toast, onFail, no request.
        if (!NetworkControl.getNetworkState(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();
        if (mUserInfo == null) {
            if (resultListener != null)
                resultListener.onFail();
            return;
        }

        // The page size is fixed at 20 records per request.
        StringBuilder builder = new StringBuilder();
        builder.append("access_token=").append(mUserInfo.getAccessToken()).append("&limit=").append(20)
                .append("&v=").append(101);
        // lastId is added only when non-empty, so the first page omits it; passing "57" appends
        // "&lastId=57" to ask for records after that one.
        if (!StringUtil.isNullOrEmpty(lastId)) {
            builder.append("&lastId=").append(lastId);
        }
        // consumedType 3 asks for consumed=true and 2 for consumed=false; any other value sends no
        // consumed filter, so both kinds come back.
        if (consumedType == 3) {
            builder.append("&consumed=").append(true);
        } else if (consumedType == 2) {
            builder.append("&consumed=").append(false);
        }

        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String response) {

                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // A non-200 status shows the server message as a toast, if there is one,
                        // and then calls onFail.
                        if (jsonObject.has("status")
                                && jsonObject.optInt("status") != 200) {

                            if (jsonObject.has("message") && !StringUtil.isNullOrEmpty(jsonObject.optString("message"))) {
                                String message = jsonObject.optString("message");
                                if (!StringUtil.isNullOrEmpty(message)) {
                                    ToastUtils.showToast(TaskManager.this.context, message);
                                }
                            }
                            if (resultListener != null)
                                resultListener.onFail();
                            return;

                        }
                        if (jsonObject.has("code")) {
                            int code = jsonObject.optInt("code");
                            // On code 0 the data array is parsed element by element into
                            // ScoreRecord objects.
                            if (code == 0) {

                                String data = jsonObject.optString("data");

                                // A missing or non-array data member makes this constructor throw
                                // JSONException, which is logged and ends at onFail.
                                JSONArray jsonArray = new JSONArray(data);

                                List<ScoreRecord> list = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    data = jsonArray.getString(i);
                                    Gson gson = new GsonBuilder()
                                            .enableComplexMapKeySerialization()
                                            .disableHtmlEscaping()
                                            .create();
                                    Type type = new TypeToken<ScoreRecord>() {
                                    }.getType();
                                    ScoreRecord scoreRecord = gson.fromJson(data, type);
                                    // Records that Gson parses to null are left out of the list.
                                    if (scoreRecord != null)
                                        list.add(scoreRecord);
                                }

                                // Unlike getMemberTasks, an empty array is delivered as success
                                // with an empty list, so a caller paging with lastId sees an empty
                                // page rather than a failure.
                                if (resultListener != null) {
                                    resultListener.onSuccess(list);
                                }
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                if (resultListener != null)
                    resultListener.onFail();
            }

            @Override
            public void onFailure() {

                if (resultListener != null)
                    resultListener.onFail();
            }
        });
        apiTask.execute(TaskConstants.GET_SCORE_RECORDS_URL, builder.toString());
    }

    /**
     * 获取提现信息
     */
    public static void getWithdrawalDetail(final Context context, final Handler handler, final List<CashItem> cashItems) {

        // With no account the method returns at once and the handler receives no message at all.
        if (!MyAccountManager.hasAccount(context)) {
            return;
        }

        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();

        // The token is read once here and captured by the callback below.
        String access_token = mUserInfo.getAccessToken();


        //获取用户VIP信息
        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String response) {

                if (!StringUtil.isNullOrEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status 401 is singled out; any other status value goes on to the
                        // code check.
                        if (jsonObject.has("status") && jsonObject.optInt("status") == 401) {
                            handler.sendEmptyMessage(3);
                            return;
                        }
                        // The default of -1 keeps a reply without a code member from being taken
                        // as success.
                        if (jsonObject.optInt("code", -1) == 0) {
                            if (jsonObject.has("data")) {
                                // getJSONArray throws when data is not an array; the JSONException
                                // is caught and the handler gets 1.
                                JSONArray jsonArrayCommodities = jsonObject.getJSONArray("data");
                                for (int j = 0; j < jsonArrayCommodities.length(); j++) {
                                    CashItem item = new CashItem();
                                    JSONObject objectCommodity = jsonArrayCommodities.getJSONObject(j);
                                    // Only entries with payMode 2 are kept; getInt throws
                                    // JSONException when payMode is missing, and the handler then
                                    // gets 1.
                                    if (objectCommodity.getInt("payMode") != 2)
                                        continue;

                                    item.title = objectCommodity.getString("title");
                                    item.price = objectCommodity.getLong("price");
                                    item.score = objectCommodity.getInt("score");
                                    item.orderNum = objectCommodity.getInt("orderNum");
                                    item.commodityId = objectCommodity.getString("commodityId");
                                    item.selected = false;
                                    // Items are appended to the caller's list, which is not
                                    // cleared first, so earlier entries stay and are sorted along
                                    // with the new ones.
                                    cashItems.add(item);
                                }
                                if (cashItems != null && cashItems.size() > 0) {
                                    // Sorts ascending by orderNum; e.g. orderNum 3, 1, 2 becomes
                                    // 1, 2, 3, and Collections.sort is stable, so equal values
                                    // keep their insertion order.
                                    Collections.sort(cashItems, new Comparator<CashItem>() {

                                        @Override
                                        public int compare(CashItem left, CashItem right) {
                                            // A null entry compares as equal to anything, so it
                                            // stays in its relative position.
                                            if (left == null || right == null)
                                                return 0;

                                            if (left.orderNum > right.orderNum)
                                                return 1;

                                            if (left.orderNum < right.orderNum)
                                                return -1;

                                            return 0;
                                        }
                                    });
                                }
                            }
                            // Code 0 sends 2 even when data is absent or no item has payMode 2, so
                            // the list may be unchanged.
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(1);
            }
        });
        // The query carries fixed classification filters and payMode=2, and names the app value
        // aidx instead of appId.
        apiTask.execute(GlobalAttributes.VIP_DETAIL_URL,
                "access_token=" + access_token
                        + "&aidx=" + 9
                        + "&pClassification=5&sClassification=6&payMode=2"
                        + "&v=" + 101);
    }

    /**
     * 提交提现信息
     * @param cash           兑换所需积分
     * @param commodityType  商品类型
     * @param wxOpenId       微信OpenId
     * @param aliAccount     支付宝账号
     * @param commodityId    提现商品ID
     * @param resultListener 结果监听
     */
    public void getCashWithdrawal(int cash, final int commodityType, String wxOpenId, String aliAccount, String commodityId, final ResultListener resultListener) {

        // The account is read before validating the payout targets, and both checks fail the same
        // way.
        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();

        // At least one of wxOpenId or aliAccount must be non-empty; when both are given, both are
        // sent.
        if (mUserInfo == null || (StringUtil.isNullOrEmpty(wxOpenId) && StringUtil.isNullOrEmpty(aliAccount))) {
            if (resultListener != null) resultListener.onFail();
            return;
        }


        StringBuilder builder = new StringBuilder();
        // E.g. token "abc", commodityId "c1", cash 500 and commodityType 1 give
        // "access_token=abc&appId=9&commodityId=c1&score=500&commodityType=1&v=101".
        builder.append("access_token=").append(mUserInfo.getAccessToken()).append("&appId=").append(9)
                .append("&commodityId=").append(commodityId)
                .append("&score=").append(cash)
                .append("&commodityType=").append(commodityType)
                .append("&v=").append(101);
        // Only the two account values pass through Uri.encode, so characters such as '@' or '+' in
        // them are percent-encoded.
        if (!StringUtil.isNullOrEmpty(wxOpenId)) {
            builder.append("&wxOpenId=").append(Uri.encode(wxOpenId));
        }
        if (!StringUtil.isNullOrEmpty(aliAccount)) {
            builder.append("&aliAccount=").append(Uri.encode(aliAccount));
        }

        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String response) {

                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Success depends only on code 0; no status field is checked in this call.
                        if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                            if (resultListener != null)
                                resultListener.onSuccess();
                            return;
                        }

                        // On any other code the server message, if non-empty, is shown as a toast
                        // before onFail.
                        if (jsonObject.has("message") && !StringUtil.isNullOrEmpty(jsonObject.optString("message"))) {
                            String message = jsonObject.optString("message");
                            if (!StringUtil.isNullOrEmpty(message)) {
                                ToastUtils.showToast(context, message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null)
                    resultListener.onFail();
            }

            @Override
            public void onFailure() {
                if (resultListener != null)
                    resultListener.onFail();
            }
        });
        apiTask.execute(TaskConstants.GET_EXCHANGE_PRODUCT_URL, builder.toString());
    }

    /**
     * 获取支付宝认证码
     *
     * @param resultListener 结果监听
     */
    public void getAliAuthInfo(final AliAuthCodeResultListener resultListener) {

        // No saved account means onFail without a request.
        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();
        if (mUserInfo == null) {
            if (resultListener != null) resultListener.onFail();
            return;
        }

        String access_token = mUserInfo.getAccessToken();

        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String response) {

                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // On code 0 the data member is handed to the listener as raw text, "" when
                        // absent, with no further parsing.
                        if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                            String data = jsonObject.optString("data");
                            if (resultListener != null)
                                resultListener.onSuccess(data);
                            return;
                        }

                        // On any other code the server message, if present, is toasted before
                        // onFail.
                        if (jsonObject.has("message") && !StringUtil.isNullOrEmpty(jsonObject.optString("message"))) {
                            String message = jsonObject.optString("message");
                            if (!StringUtil.isNullOrEmpty(message)) {
                                ToastUtils.showToast(context, message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null)
                    resultListener.onFail();
            }

            @Override
            public void onFailure() {
                if (resultListener != null)
                    resultListener.onFail();
            }
        });
        // The query carries only the token, appId and v.
        apiTask.execute(TaskConstants.GET_ALI_AUTH_CODE_URL,
                "access_token=" + access_token
                        + "&appId=" + 9
                        + "&v=" + 101);
    }

    /**
     * 获取支付宝用户信息
     */
    public void getAliUserInfo(String authCode, final AliAuthCodeResultListener resultListener) {
        // No saved account means onFail without a request.
        MyAccountManager myAccountManager = new MyAccountManager(context);
        AccountEntity mUserInfo = myAccountManager.getAccount();
        if (mUserInfo == null) {
            if (resultListener != null) resultListener.onFail();
            return;
        }

        String access_token = mUserInfo.getAccessToken();

        GetAccountInfoTask apiTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String response) {

                if (!StringUtil.isNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Same success rule as getAliAuthInfo, but a failing reply shows no toast;
                        // it only reaches onFail.
                        if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                            String data = jsonObject.optString("data");
                            if (resultListener != null)
                                resultListener.onSuccess(data);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null)
                    resultListener.onFail();
            }

            @Override
            public void onFailure() {
                if (resultListener != null)
                    resultListener.onFail();
            }
        });
        // authCode is appended to the query exactly as passed.
        apiTask.execute(TaskConstants.GET_ALI_USER_INFO_URL,
                "access_token=" + access_token
                        + "&appId=" + 9
                        +"&authCode=" + authCode
                        + "&v=" + 101);
    }
}
