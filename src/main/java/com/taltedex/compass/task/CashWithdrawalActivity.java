/*
 * Runs the cash-withdrawal screen: it shows the account's point totals and a three-column grid of
 * withdrawal options, lets the user pick one, and pays it out to a WeChat or Alipay account. Both
 * payment paths first check the selected option's score against the withdrawable score. They then
 * fetch the payee's identity from the chosen service, show a bottom confirmation dialog, and on
 * confirm send the request through TaskManager before showing a result dialog. Results from worker
 * threads and broadcasts are funnelled through MyHandler messages, so cashItems, selectPos,
 * withdrawType and userInfo are shared state that these steps read in sequence.
 */
package com.taltedex.compass.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UserInfo;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.AuthResult;
import com.taltedex.compass.task.entities.CashItem;
import com.taltedex.compass.task.entities.TaskManager;
import com.taltedex.compass.task.listener.AliAuthCodeResultListener;
import com.taltedex.compass.view.MyGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 现金提现
 */
public class CashWithdrawalActivity extends Activity {

    /**
     * Message codes for MyHandler; 11 to 13 are kept apart from codes 1 and 2, which handleMessage
     * also handles, so every case stays distinct.
     */
    public final static int SDK_AUTH_FLAG = 11;
    public static final int WX_LOGIN_INFO = 12;
    public static final int ALI_INFO_FIAL = 13;
    /**
     * Title view; it receives the account's score unit name, not a person's name.
     */
    @BindView(R.id.my_integral)
    public TextView name;
    @BindView(R.id.score_text)
    public TextView scoreText;
    @BindView(R.id.withdraw_score_text)
    public TextView withdrawScoreText;
    @BindView(R.id.ps_text)
    public TextView psText;
    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.withdrawal_layout)
    public RelativeLayout withdrawalLayout;
    /**
     * Options shown by the grid; this same list instance goes to the adapter and to
     * TaskManager.getWithdrawalDetail, so it must be updated in place and never reassigned.
     */
    public List<CashItem> cashItems = new ArrayList<>();
    public CashWithdrawalItemAdapter cashWithdrawalItemAdapter;
    /**
     * Index into cashItems of the chosen option; it starts at 0, so the first option is the
     * default, and both payment paths read it.
     */
    public int selectPos = 0;
    public TaskManager taskManager;
    /**
     * Points the user may withdraw, parsed from the account; every payment path compares it
     * against the selected CashItem.score before starting.
     */
    public int withdrawScore = 0;
    public String unit = "豆豆";
    /**
     * 1 for WeChat, 2 for Alipay, -1 before any choice; a permission result with code 96 uses it
     * to rerun the matching flow, and the result dialog uses it to pick its icon.
     */
    public int withdrawType = -1;
    public boolean needPermissionFlag = true;
    /**
     * Built during construction on the main thread, so its messages run there even when posted
     * from worker threads.
     */
    public MyHandler mHandler = new MyHandler(this);
    /**
     * Created by the first WeChat withdrawal and reused afterwards.
     */
    public IWXAPI mApi;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // WeChat authorisation finished; the JSON in the "response" extra is handed to
            // MyHandler as WX_LOGIN_INFO, which parses it into a UserInfo.
            if ("com.taltedex.compass.action.wx.empower.success".equals(intent.getAction())) {

                String response = intent.getStringExtra("response");

                Bundle data = new Bundle();
                data.putString("response", response);

                Message message = new Message();
                message.setData(data);
                message.what = WX_LOGIN_INFO;
                mHandler.sendMessage(message);

            } else if("doudou.action.account.info.success".equals(intent.getAction())){
                MyAccountManager accountManager = new MyAccountManager(CashWithdrawalActivity.this);
                AccountEntity accountEntity = accountManager.getAccount();
                if (accountEntity != null) {

                    name.setText(accountEntity.getScoreUnitName());

                    scoreText.setText(accountEntity.getTotalScore());

                    // An empty or missing withdrawable score counts as 0; a non-numeric value
                    // makes Integer.valueOf throw.
                    withdrawScore = Integer.valueOf(!StringUtil.isNullOrEmpty(accountEntity.getWithdrawScore()) ? accountEntity.getWithdrawScore() : "0");

                    if (!StringUtil.isNullOrEmpty(accountEntity.getScoreUnitName())) {
                        // Example: "我的豆豆" becomes "豆豆", so a withdrawable score of 300 reads
                        // "(可提现300个豆豆)".
                        unit = accountEntity.getScoreUnitName().replace("我的", "");
                    }

                    String withdrawScoreStr = !StringUtil.isNullOrEmpty(accountEntity.getWithdrawScore()) ? accountEntity.getWithdrawScore() : "0";

                    withdrawScoreText.setText("(可提现" + withdrawScoreStr + "个" + unit + ")");
                }
            }
        }
    };
    @BindView(R.id.wx_pay)
    public TextView wxPay;
    @BindView(R.id.ali_pay)
    public TextView aliPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_cash_withdrawal_layout);
        // Fills the @BindView fields; initUI dereferences them, so binding has to happen first.
        ButterKnife.bind(this);
        initUI();
        // Runs after initUI so the adapter exists before loading of the options starts.
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.compass.action.wx.empower.success");
        filter.addAction("doudou.action.account.info.success");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Releases the receiver registered in onCreate, so it stops receiving after the
            // activity is gone.
            unregisterReceiver(receiver);
        }
    }

    /**
     * Fills the score views from the stored account, then sets up the options grid with three
     * fixed columns and scrolling off. A click listener on the grid keeps exactly one option
     * selected.
     */
    private void initUI() {

        MyAccountManager accountManager = new MyAccountManager(this);
        AccountEntity accountEntity = accountManager.getAccount();
        if (accountEntity != null) {

            name.setText(accountEntity.getScoreUnitName());
            psText.setText(accountEntity.getScoreShiftDesc());

            scoreText.setText(accountEntity.getTotalScore());

            withdrawScore = Integer.valueOf(!StringUtil.isNullOrEmpty(accountEntity.getWithdrawScore()) ? accountEntity.getWithdrawScore() : "0");

            if (!StringUtil.isNullOrEmpty(accountEntity.getScoreUnitName())) {
                unit = accountEntity.getScoreUnitName().replace("我的", "");
            }

            String withdrawScoreStr = !StringUtil.isNullOrEmpty(accountEntity.getWithdrawScore()) ? accountEntity.getWithdrawScore() : "0";

            withdrawScoreText.setText("(可提现" + withdrawScoreStr + "个" + unit + ")");
        }

        // The adapter gets the unit as it stands at this point, after the account was read.
        cashWithdrawalItemAdapter = new CashWithdrawalItemAdapter(this, cashItems, unit);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(cashWithdrawalItemAdapter);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 3);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);

        cashWithdrawalItemAdapter.setOnRecyclerViewListener(new CashWithdrawalItemAdapter.OnRecyclerViewListener() {

            @Override
            public void onItemClick(int pos) {

                // Only the clicked item stays selected, and selectPos follows it so both payment
                // paths use the same option.
                for (int i = 0; i < cashItems.size(); i++) {
                    CashItem taskItem = cashItems.get(i);
                    if (i == pos) {
                        selectPos = pos;
                        taskItem.selected = true;
                    } else {
                        taskItem.selected = false;
                    }
                }

                cashWithdrawalItemAdapter.notifyDataSetChanged();

            }
        });
    }

    private void initData() {
        taskManager = new TaskManager(this);
        // The handler and the shared list are passed in; MyHandler case 2 later reads cashItems
        // and shows or hides the withdrawal layout.
        TaskManager.getWithdrawalDetail(this, mHandler, cashItems);
    }

    /**
     * Each payment button checks connectivity, records withdrawType and starts its flow. The rules
     * button opens a web page, the record button opens the score detail list, and back closes the
     * screen.
     */
    @OnClick({R.id.wx_pay, R.id.ali_pay, R.id.mall_rules_bt, R.id.exchange_record, R.id.back_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_pay:
                if (!NetworkControl.getNetworkState(this)) {
                    Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Recorded before the flow starts, so a later permission result can rerun the same
                // path.
                withdrawType = 1;
                wxWithdrawal();
                break;
            case R.id.ali_pay:
                if (!NetworkControl.getNetworkState(this)) {
                    Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                withdrawType = 2;
                aliWithdrawal();
                break;
            case R.id.mall_rules_bt:
                WebViewActivity.showUrl(this, "http://www.compass-app.example/ddn/shiftDesc.html", "");
                break;
            case R.id.exchange_record:
                Intent intent = new Intent(CashWithdrawalActivity.this, ScoreDetailedActivity.class);
                // Type 3 with isWithdrawal set; the result dialog's record button sends type 3
                // without that flag.
                intent.putExtra("score_type", 3);
                intent.putExtra("isWithdrawal", true);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.back_bt:
                finish();
                break;
        }
    }

    /*
     * 微信提现
     * */
    private void wxWithdrawal() {

        // Does nothing while the list is empty or selectPos is past its end. Example: an option
        // scored 500 with 300 withdrawable shows the insufficient-points toast and stops.
        if (cashItems != null && cashItems.size() > selectPos) {

            CashItem selectCashItem = cashItems.get(selectPos);

            if (selectCashItem != null && selectCashItem.score > withdrawScore) {
                Toast.makeText(this, "您积分不够", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mApi == null) {
                mApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
                mApi.registerApp("WX_APP_ID_PLACEHOLDER");
            }

            if (mApi != null && mApi.isWXAppInstalled()) {

                // The installed client must report at least this API level; older clients get an
                // update prompt instead.
                if (mApi.getWXAppSupportAPI() >= 0x22000001) {

                    // Nothing comes back from this call; the flow continues only when the
                    // authorisation-success broadcast reaches the receiver.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "doudou_wx_withdraw";
                    req.transaction = "withdraw";
                    mApi.sendReq(req);

                } else {
                    Toast.makeText(this, "请更新微信客户端", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 显示权限提示
     * */
    private void showPermissionDialog() {

        // The inflated layout is installed into the dialog window below, not passed to the
        // builder.
        View noticeView = LayoutInflater.from(this).inflate(R.layout.theme_download_member_notice, null);

        TextView positiveButton = noticeView.findViewById(R.id.theme_positive);
        TextView contentText = noticeView.findViewById(R.id.content);

        contentText.setText(R.string.task_permission);
        positiveButton.setText(R.string.alert_dialog_ok);

        final AlertDialog regNoticeDialog = new AlertDialog.Builder(this, R.style.commentCustomDialog_1).create();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                regNoticeDialog.dismiss();
            }
        });

        // Height is 160 dp converted with the screen density; the width is replaced on the next
        // lines.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (MyUtils.getDensity(this) * 160));
        int widthPixel = getResources().getDisplayMetrics().widthPixels;
        // 86 percent of the screen width, e.g. a width of 1080 px gives Math.round(928.8) = 929
        // px.
        layoutParams.width = Math.round(widthPixel * 0.86f);
        regNoticeDialog.show();
        // Content is set after show(), so the AlertDialog's own layout, installed when it is first
        // shown, does not overwrite it.
        regNoticeDialog.getWindow().setContentView(noticeView, layoutParams);
    }

    /**
     * Sends the withdrawal for the selected option; both services use it, with the caller passing
     * the WeChat openid or the Alipay user id and null for the other. On success it requests fresh
     * account info and shows the result dialog for the identity stored in the userInfo field; a
     * failure shows nothing.
     */
    private void wxWithdrawal(String wxOpenid, String aliOpenid) {

        if (cashItems != null && cashItems.size() > selectPos) {

            CashItem selectCashItem = cashItems.get(selectPos);

            taskManager.getCashWithdrawal(selectCashItem.score, 3, wxOpenid, aliOpenid, selectCashItem.commodityId, new ResultListener() {

                @Override
                public void onSuccess() {

                    updateUserInfo();

                    withdrawalDialog(userInfo, withdrawType == 1, true);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Asks MyAccountManager to reload the member info; the callbacks here take no action
     * themselves.
     */
    public void updateUserInfo() {

        MyAccountManager manager = new MyAccountManager(CashWithdrawalActivity.this);
        manager.getUserInfo(new MenberInfoResultListener() {
            @Override
            public void onSuccess(AccountEntity accountEntity) {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onTokenExpired() {

            }
        });
    }

    /**
     * Alipay path with the same bounds and score checks as the WeChat path; it then fetches an
     * auth info string through TaskManager and hands any non-empty value to the SDK. A failed
     * fetch shows nothing.
     */
    private void aliWithdrawal() {
        if (cashItems != null && cashItems.size() > selectPos) {
            CashItem selectCashItem = cashItems.get(selectPos);
            if (selectCashItem != null && selectCashItem.score > withdrawScore) {
                Toast.makeText(this, "您积分不够", Toast.LENGTH_SHORT).show();
                return;
            }

            taskManager.getAliAuthInfo(new AliAuthCodeResultListener() {
                @Override
                public void onSuccess(String authInfo) {

                    if (!StringUtil.isNullOrEmpty(authInfo)) {
                        getAuthResultFromAuthInfo(authInfo);
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * The SDK's authV2 call is synchronous and waits on the user, so it runs on a new thread and
     * posts its result map back as SDK_AUTH_FLAG.
     */
    private void getAuthResultFromAuthInfo(final String alipay_sdk_auth_info) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(CashWithdrawalActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(alipay_sdk_auth_info, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Turns an Alipay auth code into a payee identity. It needs avatar, nick_name and user_id all
     * non-empty, then stores the result in userInfo and opens the confirmation dialog. Missing
     * fields or a failed request post ALI_INFO_FIAL; malformed JSON is only logged.
     */
    private void getAlipayInfo(final String code) {
        taskManager.getAliUserInfo(code, new AliAuthCodeResultListener() {
            @Override
            public void onSuccess(String userInfo) {
                if (!StringUtil.isNullOrEmpty(userInfo)) {
                    try {
                        JSONObject object = new JSONObject(userInfo);
                        UserInfo loginAlipayInfo = new UserInfo();
                        if (object.has("avatar")) {
                            loginAlipayInfo.setHeadimgurl(object.getString("avatar"));
                        }
                        if (object.has("nick_name")) {
                            loginAlipayInfo.setNickname(object.getString("nick_name"));
                        }
                        if (object.has("user_id")) {
                            loginAlipayInfo.setOpenid(object.getString("user_id"));
                        }
                        if (!StringUtil.isNullOrEmpty(loginAlipayInfo.getHeadimgurl()) && !StringUtil.isNullOrEmpty(loginAlipayInfo.getNickname()) && !StringUtil.isNullOrEmpty(loginAlipayInfo.getOpenid())) {
                            CashWithdrawalActivity.this.userInfo = loginAlipayInfo;
                            withdrawalDialog(loginAlipayInfo, false, false);
                        } else {
                            mHandler.sendEmptyMessage(ALI_INFO_FIAL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail() {
                mHandler.sendEmptyMessage(ALI_INFO_FIAL);
            }
        });
    }

    /**
     * Set when a withdrawal dialog is built; reset only when a dialog is cancelled by back or an
     * outside touch.
     */
    public boolean isShowDialog = false;
    /**
     * Latest dialog; its button handlers dismiss through this field.
     */
    public CustomDialog dialog;
    /**
     * Payee identity from the latest WeChat or Alipay lookup; the result dialog shown after a
     * successful request reads it.
     */
    public UserInfo userInfo;

    /**
     * Builds the bottom sheet used at both stages. With finish false it is the confirmation:
     * cancel just closes it, and ok sends the withdrawal to userInfo's openid. With finish true it
     * reports submission: ok only closes it, and the left button opens the withdrawal records.
     * isWX picks the icon and the wording.
     */
    private void withdrawalDialog(UserInfo userInfo, boolean isWX, boolean finish) {

        isShowDialog = true;

        dialog = new CustomDialog(this, R.style.customAlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.task_cash_withdrawal_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        ImageView headPortrait = view.findViewById(R.id.head_portrait);

        // Round avatar, with the default head image shown while loading.
        Glide.with(this).load(userInfo.getHeadimgurl()).
                transform(new GlideCircleTransform(CashWithdrawalActivity.this)).placeholder(R.drawable.account_head_portrait5).skipMemoryCache(false).dontAnimate().into(headPortrait);

        ImageView loginLogo = view.findViewById(R.id.login_logo);
        if (isWX) {
            loginLogo.setBackgroundResource(R.drawable.task_wx_icon);
        } else {
            loginLogo.setBackgroundResource(R.drawable.task_ali_icon);
        }

        TextView nickName = view.findViewById(R.id.name);
        nickName.setText(userInfo.getNickname());

        TextView desc = view.findViewById(R.id.desc);
        if (finish) {
            desc.setText("提现申请已提交，请等待平台确认");
        } else {
            if (isWX) {
                desc.setText("即将提现到您的微信账号");
            } else {
                desc.setText("即将提现到您的支付宝账号");
            }
        }

        TextView cancel = view.findViewById(R.id.cancel);
        if (finish) {
            cancel.setText("查看记录");
        } else {
            cancel.setText("取消");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (finish) {
                    Intent intent = new Intent(CashWithdrawalActivity.this, ScoreDetailedActivity.class);
                    intent.putExtra("score_type", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        });

        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the confirmation stage sends a request, and the openid goes in the slot of
                // the service the dialog was opened for.
                if (!finish) {
                    if (isWX) {
                        wxWithdrawal(userInfo.getOpenid(), null);
                    } else {
                        wxWithdrawal(null, userInfo.getOpenid());
                    }
                }
            }
        });

        // Full width, 280 dp tall (840 px at density 3), anchored to the bottom with a slide
        // animation style.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        ViewGroup.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (MyUtils.getDensity(this) * 280);
        attributes.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowDialog = false;
            }
        });
        // Skips showing when the activity is finishing, since network callbacks can arrive after
        // the user has left.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Applies results from worker threads and broadcasts on the main thread, and drops every
     * message once the weak reference to the activity is cleared.
     */
    public class MyHandler extends Handler {
        public WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (reference.get() == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    Toast.makeText(CashWithdrawalActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;
                case 2:

                    // An empty list hides the withdrawal layout. Otherwise the selection is
                    // reapplied at selectPos; if selectPos is past the end, no item is marked.
                    if (cashItems != null && cashItems.size() != 0) {

                        withdrawalLayout.setVisibility(View.VISIBLE);

                        for (int i = 0; i < cashItems.size(); i++) {
                            CashItem selectCashItem = cashItems.get(i);
                            if (i == selectPos) {
                                selectPos = i;
                                selectCashItem.selected = true;
                            } else {
                                selectCashItem.selected = false;
                            }
                        }

                        cashWithdrawalItemAdapter.notifyDataSetChanged();
                    } else {
                        withdrawalLayout.setVisibility(View.GONE);
                    }

                    break;
                case SDK_AUTH_FLAG:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        final String auth_code = authResult.getAuthCode();
                        // A successful status without an auth code ends silently.
                        if (auth_code != null) {
                            // The lookup runs on a fresh thread that is given a Looper and then
                            // loops it, so callbacks queued to that thread can run.
                            new Thread(new Runnable() {
                                public void run() {
                                    Looper.prepare();
                                    getAlipayInfo(auth_code);
                                    Looper.loop();
                                }
                            }).start();
                        }

                    } else {
                        // 其他状态值则为授权失败
                        if (TextUtils.isEmpty(authResult.getAuthCode())) {
                            // A blank auth code is reported as cancelled; otherwise the failure
                            // toast includes the code.
                            ToastUtils.showToast(reference.get(), "授权取消");
                        } else {
                            ToastUtils.showToast(reference.get(), String.format("授权失败_authCode:%s", authResult.getAuthCode()));
                        }
                    }

                    break;

                case WX_LOGIN_INFO:

                    String response = msg.getData().getString("response");

                    if (!StringUtil.isNullOrEmpty(response)) {

                        Gson gson = new GsonBuilder()//
                                .enableComplexMapKeySerialization()//
                                .disableHtmlEscaping()
                                .create();

                        // Unknown JSON fields are skipped and missing ones stay unset; a null
                        // result leaves the screen unchanged.
                        UserInfo userInfo = gson.fromJson(response, new TypeToken<UserInfo>() {
                        }.getType());

                        if (userInfo != null) {
                            // Stored so the result dialog shown after a successful request can
                            // show the same identity.
                            CashWithdrawalActivity.this.userInfo = userInfo;
                            withdrawalDialog(userInfo, true, false);
                        }
                    }

                    break;

                case ALI_INFO_FIAL:
                    ToastUtils.showToast(reference.get(), "获取用户信息失败");
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.appFrontBack = true;

        // Reruns the flow chosen by withdrawType; with -1, nothing happens.
        if (requestCode == 96) {
            if (withdrawType == 1) {
                wxWithdrawal();
            } else if (withdrawType == 2) {
                aliWithdrawal();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same transition used elsewhere and returns false, so the
        // event is not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
