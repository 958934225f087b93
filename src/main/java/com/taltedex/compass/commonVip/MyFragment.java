/*
 * Drives the account tab. It shows the member's avatar, name, VIP badge and score, a rotating
 * notice banner, a grid of promo images, a task list, holiday-themed menu icons and a grid of
 * recommended apps, and it routes menu taps to other screens. Network results come back in three
 * ways: as messages on the shared handler (banner notices, promo images, update check), through
 * listener callbacks, or through the broadcast receiver. The receiver re-runs the same refresh
 * methods after login, logout, a profile sync or a finished task. onCreateView must bind and look
 * up views before setAccountInfo and the loaders run, because those read the fields that binding
 * fills. Static flags remember where to go when a login screen returns.
 */
package com.taltedex.compass.commonVip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.App;
import com.taltedex.compass.CalibrateActivity;
import com.taltedex.compass.CheckSensorActivity;
import com.taltedex.compass.HelpActivity;
import com.taltedex.compass.R;
import com.taltedex.compass.ADActivityTwo;
import com.taltedex.compass.activity.FeedBackActivity;
import com.taltedex.compass.activity.NewSettingActivity;
import com.taltedex.compass.activity.SettingThemeActivity;
import com.taltedex.compass.adapter.AppSpreadAdapter;
import com.taltedex.compass.commonVip.adapter.VipInfoPagerAdapter;
import com.taltedex.compass.commonVip.adapter.VipIntegralImgsAdapter;
import com.taltedex.compass.commonVip.data.ImgsInfo;
import com.taltedex.compass.commonVip.data.InfoData;
import com.taltedex.compass.commonVip.util.ThemeUtil;
import com.taltedex.compass.commonVip.util.VipUtils;
import com.taltedex.compass.commonVip.view.IconTextView;
import com.taltedex.compass.entities.RecommendBean;
import com.taltedex.compass.task.SignInActivity;
import com.taltedex.compass.task.TaskActivity;
import com.taltedex.compass.task.TaskPreferences;
import com.taltedex.compass.task.TaskView;
import com.taltedex.compass.task.entities.TaskItem;
import com.taltedex.compass.task.entities.TaskManager;
import com.taltedex.compass.task.listener.TaskResultListener;
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.utils.GlideLoadUtils;
import com.taltedex.compass.utils.MarketJumpUtil;
import com.taltedex.compass.utils.MyUtils;
import com.taltedex.compass.view.MyGridLayoutManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page-change listener only so that each page selection restarts the banner's
 * auto-advance timer.
 */
public class MyFragment extends Fragment implements ViewPager.OnPageChangeListener {


    /**
     * Rebuilt on every setAccountInfo call. The promo image click handlers in showImgs call
     * hasAccount through this field, and onCreateView sets it before any promo reply can arrive.
     */
    public MyAccountManager mAccountManager;
    /**
     * Snapshot of the stored account taken by setAccountInfo. initVip reads its VIP deadline, so
     * the badge is only as fresh as the last setAccountInfo call.
     */
    public AccountEntity mAccount;
    public AppSpreadAdapter adapter;
    public VipInfoPagerAdapter pagerAdapter;
    public VipIntegralImgsAdapter imgsAdapter;
    /**
     * Rebuilt in place by message 12. It is cleared and refilled only when the server returns a
     * non-empty array, so an empty reply keeps the previous images on screen.
     */
    public List<ImgsInfo> imgsInfos = new ArrayList<>();

    /**
     * Handed by reference to the app grid adapter. setRecomApp and updateAPPUI change this same
     * list in place rather than replacing it, so the adapter keeps seeing their edits.
     */
    public List<RecommendBean> recommendBeans = new ArrayList<>();


    public RecyclerView mRecyclerView;
    public RecyclerView vipRecyclerView;
    public ImageView headPortrait;
    public IconTextView nickName;
    public View vipDecorate;
    public View vipDecorate1;
    // 用于显示通知 banner
    public ViewPager viewPager;
    /**
     * Raw holiday-theme JSON last passed to setHoliData. onCreateView replays it so that a
     * recreated view gets the themed icons again.
     */
    public String holiImgData = "";
    // 我的 0 积分
    @BindView(R.id.score_text)
    public TextView scoreText;

    @BindView(R.id.score_text_tip)
    public TextView scoreTip;

    @BindView(R.id.score_unit_name)
    public TextView scoreUnitName;
    public String score = "0";
    /**
     * Score parsed at the last setAccountInfo. The receiver resets it to 0 on login or logout
     * before refreshing the account.
     */
    public int mStartValue = 0;

    public LinearLayout remLayout;

    // 任务入口
    @BindView(R.id.task_view)
    public TaskView taskView;

    /**
     * Filtered task list handed to taskView. It is cleared and refilled on each successful,
     * non-empty task fetch.
     */
    public List<TaskItem> taskItems = new ArrayList<>();

    public TaskPreferences taskPreferences;
    public AccountPreferences accountPreferences;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on these plus the
     * literal codes 199 and 11.
     */
    public static final int REQUEST_LOGIN = 111;
    public static final int REQUEST_USER_INFO = 112;
    public static final int REQUEST_SETTING = 113;
    public static final int REQUEST_SIGNI = 114;
    public static final int REQUEST_LOGIN_SIGNIN = 115;


    // 用于登录成功后 跳转会员中心
    public static boolean isEnterVip = false;
    // 用于登录成功后 决定跳转页面
    public static int isEnterCalss = 0;
    // 主页类型
    public static int GOTO_Main = 0;
    // 福利社 签到
    public static int GOTO_SGIN = 1;
    // 福利社 任务
    public static int GOTO_SCORE = 2;

    public static boolean needGoToVipInfo;

    /**
     * Sign-in type forwarded to SignInActivity after a login started for sign-in. It is read from
     * the "sign_type" extra with 2 as the default and set back to 2 right after use.
     */
    public int boost = 2;

    /**
     * Notice items for the banner. Each refresh replaces this with a new list before handing it,
     * together with the handler, to VipUtils.getMemberNoticeInfo. Message 92 wraps whatever list
     * this field holds when it is handled.
     */
    public ArrayList<InfoData> dataList;

    /**
     * True only while logoutReceiver is registered with the activity. init sets it and
     * onDestroyView clears it, so each registration is undone at most once.
     */
    public boolean hasReceiver = false;

    /**
     * Last value passed to setUserVisibleHint. onStart reads it so the banner timer restarts only
     * when this tab is showing.
     */
    public boolean isVisibleToUser;
    // 主菜单图片
    public ImageView settingIcon, checkIcon, themeIcon, rectifyIcon, helpIcon, feedbackIcon, headImg;

    /**
     * Handler bound to the looper of the thread that creates the fragment, so checkUpdate's worker
     * thread and the loaders that receive it can post here and have view changes run on that
     * thread. Codes: 91 advances the banner, 92 means banner data is ready, 12 carries promo image
     * JSON, and 55, 50 and 45 are update-check outcomes. The callback always returns true, so the
     * handler treats every message as handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 91: {
                    // Advances only when there are at least two pages and the fragment is
                    // attached; otherwise pending advances are cancelled. Message 91 triggers
                    // onPageSelected, which schedules the next 91, so this check is what ends the
                    // 5-second rotation loop.
                    if (pagerAdapter != null && !isRemoving() && !isDetached() && pagerAdapter.getCount() > 1) {
                        // Smooth scrolling lets the page transformer animate the vertical slide
                        // between notices.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    } else {
                        handler.removeMessages(91);
                    }
                    break;
                }
                case 92: {
                    // The adapter is built before the lifecycle check, so pagerAdapter is replaced
                    // even while the fragment is being removed; the view pager itself is touched
                    // only when attached. An empty list hides the banner.
                    pagerAdapter = new VipInfoPagerAdapter(getActivity(), dataList);
                    if (isRemoving() || isDetached()) {
                        break;
                    }
                    if (pagerAdapter.getCount() > 0) {
                        viewPager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setVisibility(View.VISIBLE);
                    } else {
                        viewPager.setVisibility(View.GONE);
                    }
                    break;
                }
                case 12: {
                    // The reply's "data" member is itself a JSON array stored as a string, hence
                    // the second parse. Each element maps drawingUrl to imageUrl, shareDesc to
                    // shareContent and shareImg to shareLogo.
                    String data = msg.getData().getString("data");
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("data") && !StringUtil.isNullOrEmpty(object.optString("data"))) {
                            JSONArray array = new JSONArray(object.optString("data"));
                            if (array.length() > 0) {
                                int size = array.length();
                                imgsInfos.clear();
                                for (int i = 0; i < size; i++) {
                                    JSONObject imgs = array.getJSONObject(i);
                                    ImgsInfo info = new ImgsInfo();
                                    info.clickType = imgs.optInt("clickType");
                                    info.imageUrl = imgs.optString("drawingUrl");
                                    info.clickUrl = imgs.optString("clickUrl");
                                    info.localType = imgs.optString("localType");
                                    if (imgs.has("title")) {
                                        info.title = imgs.optString("title");
                                    }
                                    try {
                                        // Sharing stays enabled only when flag is 1 and all three
                                        // share fields are non-empty. For example, flag 1 with an
                                        // empty shareImg leaves shareFlag false. Any exception
                                        // here resets every share field, but the image is still
                                        // added to the list.
                                        if (imgs.optInt("flag") == 1) {
                                            info.shareFlag = true;
                                            info.shareTitle = imgs.optString("shareTitle");
                                            info.shareContent = imgs.optString("shareDesc");
                                            info.shareLogo = imgs.optString("shareImg");
                                            if (TextUtils.isEmpty(info.shareTitle) || TextUtils.isEmpty(info.shareContent) ||
                                                    TextUtils.isEmpty(info.shareLogo)) {
                                                info.shareFlag = false;
                                            }
                                        }
                                    } catch (Exception e) {
                                        info.shareFlag = false;
                                        info.shareTitle = "";
                                        info.shareContent = "";
                                        info.shareLogo = "";
                                    }
                                    imgsInfos.add(info);
                                }
                                // showImgs rebuilds the layout manager and adapter from scratch on
                                // every reply.
                                showImgs(imgsInfos);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 55: {
                    // 需要更新
                    if (getContext() == null) {
                        break;
                    }
                    // checkUpdate posts 55 when the server reports isUpdate 1. The null-context
                    // checks in 55, 50 and 45 cover the fragment being detached by the time the
                    // background request finishes.
                    MarketJumpUtil.goToCommentMarket(getContext());
                    break;
                }
                case 50: {
                    // 不需要更新
                    if (getContext() == null) {
                        break;
                    }
                    Toast.makeText(getContext(), R.string.no_update, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 45: {
                    // 检查失败
                    if (getContext() == null) {
                        break;
                    }
                    Toast.makeText(getContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            return true;
        }
    });

    /**
     * Handles five actions, not only logout. Login or logout resets the score, reloads the
     * account, notices and tasks, and rebuilds the app grid from the cached JSON. A finished
     * profile sync only redraws account fields. A finished task reloads tasks and the account. A
     * system-task broadcast carrying a task id reports that task as done. sysTaskByTaskId
     * broadcasts the task-finish action on success, so reporting a task leads back here for a
     * refresh.
     */
    public BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("doudou.action.account.login.success".equals(intent.getAction())
                    || "doudou.action.account.logout".equals(intent.getAction())) {
                mStartValue = 0;
                updateAccountInfo();
                updateNotice();
                getMemberTaskData();
                // Re-applies the cached JSON because setRecomApp hides the grid whenever an
                // account exists and can only show it when logged out.
                setRecomApp(context, recomAppJson);
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                setAccountInfo();
            } else if ("com.taltedex.compass.action.task.finish".equals(intent.getAction())) {
                getMemberTaskData();
                updateAccountInfo();
            } else if ("com.taltedex.compass.action.sys.task.data"
                    .equals(intent.getAction())) {
                String taskId = intent.getStringExtra("taskId");
                // A missing or empty taskId is ignored.
                if (StringUtil.isNullOrEmpty(taskId)) {
                    return;
                }
                sysTaskByTaskId(context, taskId);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife must bind before anything reads the @BindView fields such as scoreText,
        // scoreTip and taskView.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);

        accountPreferences = new AccountPreferences(getContext());
        taskPreferences = new TaskPreferences(getActivity());
        // initViewPager and init fill the view fields that setAccountInfo and updateHoliImg draw
        // into, so both must run before those calls.
        initViewPager(view);
        init(view);
        setAccountInfo();
        // Re-applies icons stored earlier by setHoliData. This matters when the view is recreated,
        // because the icon ImageViews are then new and still show their layout defaults.
        updateHoliImg(holiImgData, getContext());

        // 获取服务器任务数据
        getMemberTaskData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only if init registered the receiver. Clearing the flag first means a
        // repeated onDestroyView does not unregister twice.
        if (logoutReceiver != null && hasReceiver) {
            hasReceiver = false;
            getActivity().unregisterReceiver(logoutReceiver);
        }
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        vipDecorate = view.findViewById(R.id.vip_decorate);
        // Turns the horizontal swipe into a vertical slide with a fade. For a position v in [-1,
        // 1], the page fades by |v|, moves vertically by v page heights, and shifts horizontally
        // by -v widths to cancel the pager's own sideways offset. Example: v = -0.5 gives alpha
        // 0.5, moves the page up half its height, and shifts it right half a width back into
        // column. Pages further than one position away are fully transparent.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float v) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();
                if (v < -1) {
                    view.setAlpha(0);
                } else if (v <= 0) {
                    view.setAlpha(1 + v);
                    view.setTranslationY(pageHeight * v);
                    float xPosition = -v * pageWidth;
                    view.setTranslationX(xPosition);
                } else if (v <= 1) {
                    view.setAlpha(1 - v);
                    view.setTranslationY(pageHeight * v);
                    float xPosition = -v * pageWidth;
                    view.setTranslationX(xPosition);
                } else {
                    view.setAlpha(0);
                }
            }
        });
        // Selection changes reset the auto-advance timer through onPageSelected.
        viewPager.addOnPageChangeListener(this);
        dataList = new ArrayList<>();
        // Starts the notice request for the stored account's member id. The handler is passed
        // along so the result can be applied through message 92.
        VipUtils.getMemberNoticeInfo(getContext(), new MyAccountManager(getContext()).getAccount().getMemberId(), handler, dataList);
    }

    /**
     * Reads the stored account and redraws the avatar, name, score, unit label and VIP badge. It
     * is called from onCreateView, the receiver, onActivityResult and, when logged out,
     * updateAccountInfo.
     */
    private synchronized void setAccountInfo() {
        mAccountManager = new MyAccountManager(getContext());
        mAccount = mAccountManager.getAccount();
        if (!TextUtils.isEmpty(mAccount.getIconUrl())) {
            // A value containing "http" is loaded by Glide as a circular image, with the current
            // drawable as placeholder so the old avatar stays until the new one arrives. Any other
            // non-empty value is treated as a field name in the account library's R.drawable class
            // and resolved by reflection. An unknown name falls back to the default portrait.
            if (mAccount.getIconUrl().contains("http")) {
                Glide.with(getContext())
                        .load(mAccount.getIconUrl())
                        .transform(new GlideCircleTransform(getContext()))
                        .placeholder(headPortrait.getDrawable()) // 占位图
                        .skipMemoryCache(false)
                        .dontAnimate()         // 去除显示动画  防止闪烁
                        .into(headPortrait);
            } else {
                try {
                    Field field = Class.forName("com.teltenex.accounts.R$drawable").getField(mAccount.getIconUrl());
                    headPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }


        // Name priority is the nickname, then the member name, then the vip_12 string resource.
        if (!TextUtils.isEmpty(mAccount.getNickname())) {
            nickName.setText(mAccount.getNickname());
        } else {
            String name = mAccount.getMemberName();
            if (TextUtils.isEmpty(name)) {
                nickName.setText(getString(R.string.vip_12));
            } else {
                nickName.setText(name);
            }
        }

        // The total score is stored as a string and parsed as a decimal integer. The cash hint
        // shows only when the score is positive, the units-per-yuan rate is non-zero and the
        // result is at least 0.01. For example, 250 points at 100 per yuan show 约2.50元, while 5
        // points at 1000 per yuan (0.005) hide the hint.
        String scoreCount = mAccount.getTotalScore();
        if (!StringUtil.isNullOrEmpty(scoreCount)) {
            int count = Integer.valueOf(scoreCount);
            // 我的积分
            scoreText.setText(scoreCount);
            mStartValue = count;
            if (count > 0 && mAccount.getScoreUnitsPerYuan() != 0) {
                float scoreYuan = (float) count / mAccount.getScoreUnitsPerYuan();
                if (scoreYuan >= 0.01) {
                    scoreTip.setVisibility(View.VISIBLE);
                    scoreTip.setText("约" + String.format("%.2f", scoreYuan) + "元");
                } else {
                    scoreTip.setVisibility(View.GONE);
                }
            } else {
                scoreTip.setVisibility(View.GONE);
            }
        } else {
            scoreText.setText("0");
            scoreTip.setVisibility(View.GONE);
        }

        // Uses a fixed label when the account has no score unit name.
        if (!StringUtil.isNullOrEmpty(mAccount.getScoreUnitName())) {
            scoreUnitName.setText(mAccount.getScoreUnitName() + ": ");
        } else {
            scoreUnitName.setText("我的豆豆: ");
        }
        // 判断是否为会员，设置会员样式
        initVip();
    }


    /**
     * The VIP badge shows only for a stored account whose VIP deadline, compared in milliseconds
     * with the current time, is still ahead. Logged-out users and expired members lose the badge.
     * INVISIBLE keeps the decoration's space in the layout.
     */
    private void initVip() {
        if (MyAccountManager.hasAccount(getContext())) {
            if (mAccount.getVipDeadLine() > System.currentTimeMillis()) {
                vipDecorate1.setVisibility(View.VISIBLE);
                nickName.addVipCard();
            } else {
                vipDecorate1.setVisibility(View.INVISIBLE);
                nickName.removeVipCard();
            }
        } else {
            vipDecorate1.setVisibility(View.INVISIBLE);
            nickName.removeVipCard();
        }
    }

    /**
     * Looks up by hand the views that ButterKnife does not bind, registers the receiver, and
     * starts the promo image request whose reply arrives as message 12.
     */
    private void init(View view) {
        headPortrait = (ImageView) view.findViewById(R.id.head_portrait);
        nickName = (IconTextView) view.findViewById(R.id.nick_name);
        vipDecorate1 = view.findViewById(R.id.vip_decorate);
        TextView versionName = view.findViewById(R.id.tv_version);
        // getVersionName already adds a leading space, so a version name of 3.1 displays as " V
        // 3.1".
        versionName.setText(" V" + getVersionName());
        vipRecyclerView = view.findViewById(R.id.recycler_layout);
        remLayout = view.findViewById(R.id.doudou_3);
        LinearLayoutManager mGridLayoutManager = new LinearLayoutManager(getActivity());
        mGridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new AppSpreadAdapter(getContext(), recommendBeans);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Recommended apps show in five columns. The adapter shares recommendBeans, so later
        // in-place edits only need a notify.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);


        headImg = (ImageView) view.findViewById(R.id.user_top_background);
        settingIcon = (ImageView) view.findViewById(R.id.user_1);
        checkIcon = (ImageView) view.findViewById(R.id.user_2);
        themeIcon = (ImageView) view.findViewById(R.id.user_3);
        rectifyIcon = (ImageView) view.findViewById(R.id.user_4);
        helpIcon = (ImageView) view.findViewById(R.id.user_5);
        feedbackIcon = (ImageView) view.findViewById(R.id.user_6);

        // The receiver is registered on the activity for the life of this view and unregistered in
        // onDestroyView; hasReceiver records that pairing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("doudou.action.account.login.success");
        filter.addAction("doudou.action.account.logout");
        filter.addAction("doudou.action.account.info.success");
        filter.addAction("com.taltedex.compass.action.task.finish");
        filter.addAction("com.taltedex.compass.action.sys.task.data");
        getActivity().registerReceiver(logoutReceiver, filter);
        hasReceiver = true;

        VipUtils.getMemberIntegralImgs(getContext(), handler);
    }

    /**
     * Stores the JSON first so onCreateView can replay it, then applies it now. The icon fields
     * are null-checked downstream because this can run before the view exists.
     */
    public void setHoliData(String holi, Context context) {
        holiImgData = holi;
        updateHoliImg(holiImgData, context);
    }

    /**
     * The early return tests the stored holiImgData field, not the data argument. Expected shape:
     * "head" is a string holding a JSON array whose first element's picUrl becomes the header
     * background. "middle" is a string holding an array whose entries 0 to 5 supply the six menu
     * icons in order. Entries past the sixth are ignored.
     */
    public void updateHoliImg(String data, Context context) {
        if (StringUtil.isNullOrEmpty(holiImgData)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            String backgroundUrl1 = object.optString("head", "");
            String backgroundUrl = "";
            if (!TextUtils.isEmpty(backgroundUrl1)) {
                JSONArray array = new JSONArray(backgroundUrl1);
                if (array.length() > 0) {
                    JSONObject object1 = array.getJSONObject(0);
                    backgroundUrl = object1.optString("picUrl", "");
                }
            }
            String menuUrl = object.optString("middle", "");
            // A missing "middle" gives an empty array, so the reset loop below restores all six
            // default icons.
            JSONArray array = TextUtils.isEmpty(menuUrl) ? new JSONArray() : new JSONArray(menuUrl);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = array.getJSONObject(i);
                if (i == 0) {
                    if (settingIcon != null) {
                        loadImg(context, settingIcon, object1.optString("picUrl"), R.drawable.user_1);
                    }
                } else if (i == 1) {
                    if (checkIcon != null) {
                        loadImg(context, checkIcon, object1.optString("picUrl"), R.drawable.user_2);
                    }
                } else if (i == 2) {
                    if (themeIcon != null) {
                        loadImg(context, themeIcon, object1.optString("picUrl"), R.drawable.user_3);
                    }
                } else if (i == 3) {
                    if (rectifyIcon != null) {
                        loadImg(context, rectifyIcon, object1.optString("picUrl"), R.drawable.user_4);
                    }
                } else if (i == 4) {
                    if (helpIcon != null) {
                        loadImg(context, helpIcon, object1.optString("picUrl"), R.drawable.user_5);
                    }
                } else if (i == 5) {
                    if (feedbackIcon != null) {
                        loadImg(context, feedbackIcon, object1.optString("picUrl"), R.drawable.user_6);
                    }
                }
            }
            // Icons without a matching entry go back to their built-in drawable, so a shorter list
            // leaves no stale image. With two entries, indices 2 to 5 get user_3 to user_6.
            for (int j = array.length(); j < 6; j++) {
                if (j == 0) {
                    if (settingIcon != null) {
                        settingIcon.setImageResource(R.drawable.user_1);
                    }
                } else if (j == 1) {
                    if (checkIcon != null) {
                        checkIcon.setImageResource(R.drawable.user_2);
                    }
                } else if (j == 2) {
                    if (themeIcon != null) {
                        themeIcon.setImageResource(R.drawable.user_3);
                    }
                } else if (j == 3) {
                    if (rectifyIcon != null) {
                        rectifyIcon.setImageResource(R.drawable.user_4);
                    }
                } else if (j == 4) {
                    if (helpIcon != null) {
                        helpIcon.setImageResource(R.drawable.user_5);
                    }
                } else if (j == 5) {
                    if (feedbackIcon != null) {
                        feedbackIcon.setImageResource(R.drawable.user_6);
                    }
                }
            }
            // 头图
            if (headImg != null) {
                // An empty background URL restores the default header. Load exceptions are
                // swallowed and leave the current image.
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    try {
                        GlideLoadUtils.getInstance().glideLoad(context, backgroundUrl, headImg, R.drawable.user_my);
                    } catch (Exception e) {

                    }
                } else {
                    headImg.setImageResource(R.drawable.user_my);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the original-size file through Glide on a new thread, because the blocking get()
     * must not run on the main thread. It then decodes and scales on the UI thread, which requires
     * context to be an Activity. Nothing happens for a null view or an empty URL.
     */
    private void loadImg(final Context context, final ImageView imageView, final String url, int def) {
        if (imageView != null && !StringUtil.isNullOrEmpty(url)) {
            // 后台下载图片，按 35dp 高度缩放后显示
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final File file;
                    try {
                        file = Glide.with(context).
                                load(url).
                                downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                // A file that cannot be decoded leaves the icon unchanged.
                                if (bitmap == null) {
                                    return;
                                }
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // Both scale factors are target height over source height, so the
                                // aspect ratio is kept and the result is 35dp tall. Example: a
                                // 140×70 px file at density 2 gives desh 70 and scale 1.0, so its
                                // size is unchanged. At density 3 the scale is 1.5, giving
                                // 210×105.
                                float desh = 35f * com.taltedex.compass.utils.MyUtils.getDensity(context);
                                float scaleWidth = desh / height;
                                float scaleHeight = desh / height;
                                // 取得想要缩放的matrix参数
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth, scaleHeight);
                                // 得到新的图片
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                                imageView.setImageBitmap(newBitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * One method serves every bound menu view and dispatches on the view id.
     */
    @OnClick({R.id.score_unit_name, R.id.account_info,
            R.id.check_update, R.id.sign_in_bt,
            R.id.score_text_tip, R.id.score_text, R.id.privacy_policy, R.id.service_support,
            R.id.user_protocol, R.id.setting, R.id.btn_praise, R.id.check_bt, R.id.btn_rectify, R.id.theme_layout, R.id.help_layout, R.id.third_party_info_layout, R.id.personal_infor_layout, R.id.record_number_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_unit_name:
            case R.id.score_text_tip:
            case R.id.score_text:
                // When logged in, the score widgets open the task screen. Otherwise GOTO_SCORE is
                // remembered, so onActivityResult opens the task screen once login returns
                // RESULT_OK.
                if (MyAccountManager.hasAccount(getContext())) {
                    Intent intent = new Intent(getActivity(), TaskActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    isEnterCalss = GOTO_SCORE;
                    toLogin(getActivity(), false);
                }
                break;
            case R.id.account_info:
                // Logged-in users open profile editing; its REQUEST_USER_INFO result redraws the
                // account. Others go to login with both flags reset, so a successful login only
                // returns to this screen.
                if (MyAccountManager.hasAccount(getContext())) {
                    Intent intent = new Intent(getContext(), MemberInfoActivity.class);
                    getActivity().startActivityForResult(intent, REQUEST_USER_INFO);
                } else {
                    isEnterVip = false;
                    isEnterCalss = GOTO_Main;
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, REQUEST_LOGIN);
                }
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            case R.id.setting:
                startActivity(new Intent(getContext(), NewSettingActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.sign_in_bt:
                if (MyAccountManager.hasAccount(getContext())) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    // A plain sign-in entry passes boost 0, unlike the sign_type value forwarded
                    // after REQUEST_LOGIN_SIGNIN.
                    intent.putExtra("boost", 0);
                    getActivity().startActivityForResult(intent, REQUEST_SIGNI);
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    isEnterCalss = GOTO_SGIN;
                    toLogin(getActivity(), false);
                }
                break;
            case R.id.btn_praise:
                // 金豆-福利-添加【（给个好评）】入口
                StatService.onEvent(getContext(), "give207", "给个好评");
                MarketJumpUtil.goToCommentMarket(getContext());
                // Records that the rating entry was used: openCount is set to 3 and clickComment
                // to true in the comment_event preferences.
                SharedPreferences sp = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("openCount", 3);
                editor.putBoolean("clickComment", true);
                editor.apply();
                break;
            case R.id.btn_rectify:
                // 金豆-福利-添加【（校准指南针）】入口
                StatService.onEvent(getContext(), "cali207", "校准指南针");
                Intent intent2 = new Intent(getContext(), CalibrateActivity.class);
                getActivity().startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.check_update:
                StatService.onEvent(getContext(), "检查更新", "检查更新");
                // The server base comes from the app.server system property, with a built-in
                // default. The result comes back as handler code 55, 50 or 45.
                checkUpdate(System.getProperty("app.server", "https://www.app-vendor.example") + "/app/AppUpdate");
                break;
            case R.id.help_layout:
                StatService.onEvent(getContext(), "帮助须知", "帮助须知");
                startActivity(new Intent(getContext(), HelpActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.theme_layout:
                StatService.onEvent(getContext(), "罗盘样式", "罗盘样式");
                startActivity(new Intent(getContext(), SettingThemeActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            case R.id.privacy_policy:
                // 隐私政策
                String privacyUrl = MyUtils.getAppMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                // The channel name from manifest meta-data is appended as the source parameter
                // along with aidx=9. The third-party and personal-info pages below build their
                // URLs the same way.
                String privacyUrl1 = GlobalAttributes.getPrivacyUrl() + "source=" + privacyUrl + "&aidx=9";
                WebViewActivity.showUrl(getActivity(), privacyUrl1, "隐私政策");
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.user_protocol:
                WebViewActivity.showUrl(getActivity(), "http://www.app-vendor.example/app/UserAgreement.html", "用户协议");
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.service_support:
                // 联系客服
                Intent intent_ = new Intent(getContext(), FeedBackActivity.class);
                startActivity(intent_);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.third_party_info_layout:
                String informationUrl = MyUtils.getAppMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                String informationUrl1 = GlobalAttributes.getThirdPartyInfoUrl() + "source=" + informationUrl + "&aidx=9";
                WebViewActivity.showUrl(getActivity(), informationUrl1);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            case R.id.personal_infor_layout:
                String url_ = MyUtils.getAppMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                String url2_ = GlobalAttributes.getPersonalInforUrl() + "source=" + url_ + "&aidx=9";
                WebViewActivity.showUrl(getActivity(), url2_);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            case R.id.record_number_text:
                // 备案号点击
                Intent tent = new Intent(getActivity(), ADActivityTwo.class);
                tent.putExtra("url", "https://beian.miit.gov.cn/");
                getActivity().startActivity(tent);
                break;

            case R.id.check_bt:
                Intent intent1 = new Intent(getContext(), CheckSensorActivity.class);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Each selection, whether from a swipe or from message 91, cancels any pending advance and
     * schedules the next one 5 seconds out. A manual swipe therefore restarts the countdown.
     */
    @Override
    public void onPageSelected(int i) {
        handler.removeMessages(91);
        handler.sendEmptyMessageDelayed(91, 5000);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The main screen switches its tabs by hide/show: hand that on as the visible hint.
        setUserVisibleHint(!hidden);
    }

    /**
     * When shown, this schedules the banner, syncs VIP info, replays the first promo image's
     * animation and logs a page event. When hidden, it cancels pending advances so the banner does
     * not rotate off-screen. The flag is stored last, for onStart.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.sendEmptyMessageDelayed(91, 5000);
            ThemeUtil.toSyncVipInfo(getActivity());
            if (vipRecyclerView != null) {
                // Only adapter position 0 is animated, and only when its holder is laid out;
                // findViewHolderForAdapterPosition returns null otherwise.
                RecyclerView.ViewHolder viewHolder = vipRecyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder instanceof VipIntegralImgsAdapter.RecyclerViewViewHolder) {
                    VipIntegralImgsAdapter.RecyclerViewViewHolder holder = (VipIntegralImgsAdapter.RecyclerViewViewHolder) viewHolder;
                    if (imgsAdapter != null) {
                        imgsAdapter.toMakePhotoAnimation(holder);
                    }
                }
            }
            StatService.onEvent(getContext(), "会员页-我的", "会员页-我的");
        } else {
            handler.removeMessages(91);
        }

        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Paired with onStop: the banner timer runs only while the fragment is started and visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isVisibleToUser) {
            handler.sendEmptyMessageDelayed(91, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(91);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a successful login, isEnterVip (set by toLogin with true) takes priority and
            // is cleared. Otherwise isEnterCalss chooses sign-in or tasks, and GOTO_Main opens
            // nothing further.
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    if (isEnterVip) {
                        isEnterVip = false;
                        toVip(getActivity());
                    } else if (isEnterCalss == GOTO_SGIN) {
                        Intent intent_ = new Intent(getActivity(), SignInActivity.class);
                        intent_.putExtra("boost", 0);
                        getActivity().startActivityForResult(intent_, REQUEST_SIGNI);
                        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if (isEnterCalss == GOTO_SCORE) {
                        Intent intent_ = new Intent(getActivity(), TaskActivity.class);
                        getActivity().startActivity(intent_);
                        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }
                }
                break;
            case REQUEST_USER_INFO:
            case REQUEST_SETTING:
                if (resultCode == Activity.RESULT_OK) {
                    setAccountInfo();
                }
                break;
            case REQUEST_LOGIN_SIGNIN:
                if (resultCode == Activity.RESULT_OK) {
                    if (MyAccountManager.hasAccount(getContext())) {
                        // The sign type chosen on the login screen is forwarded as boost, and
                        // boost then returns to its default of 2.
                        boost = data.getIntExtra("sign_type", 2);
                        Intent intent_ = new Intent(getActivity(), SignInActivity.class);
                        intent_.putExtra("boost", boost);
                        getActivity().startActivityForResult(intent_, REQUEST_SIGNI);
                        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                        boost = 2;
                    }
                }
                break;
            // The task id comes from taskView.webTaskId. An empty id is skipped; otherwise the
            // server is told the task is done.
            case 199:
                if (resultCode == 11) {
                    // 系统服务任务应用下载完毕
                    if (taskView != null) {
                        String taskId = taskView.webTaskId;
                        if (!StringUtil.isNullOrEmpty(taskId)) {
                            // 通知服务器 任务完成
                            sysTaskByTaskId(getContext(), taskId);
                        }
                    }
                }
                break;
            // toVip starts request 11. Result 10 shows the VIP decoration at once and reloads
            // notices for the member without waiting for a profile refresh.
            case 11:
                if (resultCode == 10) {
                    vipDecorate.setVisibility(View.VISIBLE);
                    nickName.addVipCard();
                    dataList = new ArrayList<>();
                    VipUtils.getMemberNoticeInfo(getContext(), new MyAccountManager(getContext()).getAccount().getMemberId(), handler, dataList);
                }
                break;
        }
    }

    // 刷新会员通知
    private void updateNotice() {
        // Replaces dataList before the request so that message 92 wraps the new list.
        dataList = new ArrayList<>();
        VipUtils.getMemberNoticeInfo(getActivity(), new MyAccountManager(getActivity()).getAccount().getMemberId(), handler, dataList);
    }

    /**
     * 更新用户信息
     */
    private void updateAccountInfo() {
        // When logged out, this redraws from local state, giving the default avatar and a zero
        // score. When logged in, it requests a fresh profile, but the listener here does nothing
        // with the outcome.
        if (!MyAccountManager.hasAccount(getActivity())) {
            setAccountInfo();
            return;
        }
        new MyAccountManager(getActivity()).getUserInfo(new MenberInfoResultListener() {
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
     * When logged out, the task view is hidden and cleared. Otherwise tasks are fetched:
     * DownloadApp tasks are kept only when their package is empty or not installed, and every
     * other type is kept. Any Advertising task sets App.hasAppAd, which this class never resets.
     * An empty or null reply leaves the current list and view untouched, and failures are ignored.
     */
    private void getMemberTaskData() {
        if (!MyAccountManager.hasAccount(getActivity())) {
            if (taskView != null) {
                taskView.setVisibility(View.GONE);
                taskView.setData(null);
            }
            return;
        }

        TaskManager manager = new TaskManager(getActivity());
        manager.getMemberTasks(new TaskResultListener() {
            @Override
            public void onSuccess(List<TaskItem> data) {
                if (data != null && data.size() > 0) {
                    taskItems.clear();
                    for (int i = 0; i < data.size(); i++) {
                        TaskItem item = data.get(i);
                        if (item != null) {
                            // 判断app 是否安装
                            if ("DownloadApp".equals(item.scoreType)) {
                                if (StringUtil.isNullOrEmpty(item.appPkg)
                                        || !MyUtils.isApplicationAvailable(getContext(), item.appPkg)) {
                                    taskItems.add(item);
                                }
                            } else {
                                taskItems.add(item);
                            }

                            if ("Advertising".equals(item.getScoreType())) {
                                // 记录存在广告任务
                                App.hasAppAd = true;
                            }
                        }
                    }

                    if (taskView != null && taskItems != null && taskItems.size() > 0) {
                        taskView.setVisibility(View.VISIBLE);
                        taskView.setData(taskItems);
                    } else {
                        taskView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    // 判断 app 是否安装，下载任务是否完成
    public void checkAppIsAdd(Context context, String pkg) {
        // 检测下载任务
        Map<String, String> tasks = App.getDownLoadTasks();
        // App.getDownLoadTasks maps task id to package name. Only the first task for the package
        // is completed. The loop breaks right after removing that entry, so iteration never
        // continues over the modified map.
        if (tasks != null && tasks.size() > 0) {
            Set<Map.Entry<String, String>> entrySets = tasks.entrySet();
            for (Map.Entry<String, String> entry : entrySets) {
                String taskId = entry.getKey();
                String pkgName = entry.getValue();
                if (StringUtil.isNullOrEmpty(pkgName)) {
                    continue;
                }
                if (pkgName.equals(pkg)) {
                    // 完成
                    sysTaskByTaskId(context, taskId);
                    tasks.remove(taskId);
                    break;
                }
            }
        }
    }

    // 系统服务任务完成
    public void sysTaskByTaskId(Context context, String taskId) {
        // On success, broadcasts the task-finish action, which this fragment's receiver turns into
        // a task and account refresh. Failures are silent.
        TaskManager manager = new TaskManager(context);
        manager.applyMemberTask(taskId, new ResultListener() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(new Intent("com.taltedex.compass.action.task.finish"));
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * to login
     */
    public void toLogin(Activity activity, boolean isEnter) {
        // isEnter true makes a successful login continue to the VIP purchase screen through
        // onActivityResult.
        isEnterVip = isEnter;
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    public void toVip(Activity activity) {
        // Uses request code 11, which onActivityResult handles when the result code is 10.
        Intent intent = new Intent(activity, BuyMemberActivity.class);
        activity.startActivityForResult(intent, 11);
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }


    /**
     * Returns the version name with a leading space, or " unknow" when the package is not found.
     */
    private String getVersionName() {
        try {
            String pkName = getActivity().getPackageName();
            String versionName = getActivity()
                    .getPackageManager().getPackageInfo(pkName, 0).versionName;
            return " " + versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return " unknow";
    }


    /**
     * Sends a form POST on a new thread with a 10 s connect timeout and a 30 s read timeout. It
     * reports back only through handler messages, so no view work runs on the worker thread.
     */
    public void checkUpdate(final String action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(action);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "utf-8");
                    int versionCode = ActivityUtil.getVersionCode(getContext());
                    String pkgName = getContext().getPackageName();
                    // The body carries aidx=9, the package name and the numeric version code.
                    // Content-Length uses the character count, which equals the bytes sent because
                    // writeBytes writes one byte per char.
                    String data = "aidx=" + 9 + "&apkname=" + pkgName + "&currentversion=" + versionCode;
                    conn.setRequestProperty("Content-Length", String.valueOf(data.length()));
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.connect();
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    os.writeBytes(data);
                    os.flush();
                    os.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        byte[] tmp = new byte[1024];
                        StringBuilder sb = new StringBuilder();
                        int length;
                        while ((length = is.read(tmp)) != -1) {
                            sb.append(new String(tmp, 0, length));
                        }
                        is.close();
                        JSONObject object = new JSONObject(sb.toString());
                        // isUpdate 1 leads to the store page. Any other value, including a missing
                        // field for which optInt gives 0, shows the no-update toast. A non-200
                        // status or any exception, including unparseable JSON, shows the failure
                        // toast.
                        int isUpdate = object.optInt("isUpdate");
                        if (isUpdate == 1) {
                            // 需要更新到最新版本，引导到应用市场
                            handler.sendEmptyMessage(55);
                        } else {
                            handler.sendEmptyMessage(50);
                        }
                    } else {
                        handler.sendEmptyMessage(45);
                    }
                } catch (Exception e) {
                    // 检查失败
                    handler.sendEmptyMessage(45);
                    e.printStackTrace();
                } finally {
                    // The connection is released in finally, whichever branch ran.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * The column count follows the item count. One item gets one column; 3 items or more than 4
     * get three columns; 2 or 4 items get two, so four images form a 2×2 grid. Scrolling is
     * switched off on the layout manager. An empty list leaves the grid as it was.
     */
    private void showImgs(List<ImgsInfo> imgsInfos) {
        if (imgsInfos != null && imgsInfos.size() > 0) {
            vipRecyclerView.setVisibility(View.VISIBLE);
            MyGridLayoutManager gridLayoutManager;
            int size = imgsInfos.size();
            if (size == 1) {
                gridLayoutManager = new MyGridLayoutManager(getActivity(), 1);
            } else if (size == 3 || size > 4) {
                gridLayoutManager = new MyGridLayoutManager(getActivity(), 3);
            } else {
                gridLayoutManager = new MyGridLayoutManager(getActivity(), 2);
            }
            gridLayoutManager.setScrollEnabled(false);
            vipRecyclerView.setLayoutManager(gridLayoutManager);
            imgsAdapter = new VipIntegralImgsAdapter(getContext(), imgsInfos);
            vipRecyclerView.setHasFixedSize(true);
            vipRecyclerView.setAdapter(imgsAdapter);
            imgsAdapter.setOnRecyclerViewListener(new VipIntegralImgsAdapter.OnRecyclerViewListener() {
                @Override
                public void onItemClick(ImgsInfo info) {
                    if (info == null) {
                        return;
                    }
                    StatService.onEvent(getContext(), info.title, info.title);
                    // clickType 0 handles only local targets. localType "1" opens VIP purchase, or
                    // a login that continues there. "2" opens tasks, or a login marked GOTO_SCORE.
                    // The literal text "null" counts as empty, which is what optString returns for
                    // a JSON null.
                    if (info.clickType == 0 && !StringUtil.isNullOrEmpty(info.localType) &&
                            !info.localType.equals("null")) {
                        if (info.localType.equals("1")) {
                            if (mAccountManager.hasAccount(getActivity())) {
                                toVip(getActivity());
                            } else {
                                toLogin(getActivity(), true);
                            }
                        } else if (info.localType.equals("2")) {
                            if (mAccountManager.hasAccount(getContext())) {
                                Intent intent = new Intent(getActivity(), TaskActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            } else {
                                isEnterCalss = GOTO_SCORE;
                                toLogin(getActivity(), false);
                            }
                        }
                    } else if (info.clickType == 1) {
                        // clickType 1 checks the same local types first. Otherwise it opens
                        // clickUrl in the web view, passing the share settings.
                        if (!StringUtil.isNullOrEmpty(info.localType) && info.localType.equals("1")) {
                            if (mAccountManager.hasAccount(getActivity())) {
                                toVip(getActivity());
                            } else {
                                toLogin(getActivity(), true);
                            }
                        } else if (!StringUtil.isNullOrEmpty(info.localType) && info.localType.equals("2")) {
                            if (mAccountManager.hasAccount(getContext())) {
                                Intent intent = new Intent(getActivity(), TaskActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            } else {
                                isEnterCalss = GOTO_SCORE;
                                toLogin(getActivity(), false);
                            }
                        } else {
                            if (!StringUtil.isNullOrEmpty(info.clickUrl) && !info.clickUrl.equals("null")) {
                                // This one title is special: it requires login and gets the
                                // account's access token appended as an access_token query
                                // parameter.
                                if ("豆豆抽奖".equals(info.title)) {
                                    if (mAccountManager.hasAccount(getActivity())) {
                                        WebViewActivity.showUrlWithPermission(getActivity(), info.clickUrl + "?access_token=" +
                                                mAccountManager.getAccount().getAccessToken(), "");
                                    } else {
                                        toLogin(getActivity(), false);
                                    }
                                } else {
                                    WebViewActivity.showUrl(getActivity(), info.clickUrl, info.shareFlag, info.shareTitle, info.shareContent, info.shareLogo);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Maps the broadcast position to the current list index, then shows progress on that row if
     * its holder is on screen. Off-screen rows get no update.
     */
    private void doUpdate(int position, float schedule) {
        position = getRealtivePosition(position);
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
            AppSpreadAdapter.RecyclerViewViewHolder holder = (AppSpreadAdapter.RecyclerViewViewHolder) viewHolder;
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(schedule);
        }
    }

    /**
     * 获取列表的真实位置
     *
     * @param position
     * @return
     */
    private int getRealtivePosition(int position) {
        // setRecomApp records realPosition in parse order, before sorting; this returns the
        // current index whose realPosition matches. Example: a bean parsed second (realPosition 1)
        // that sorts to index 0 maps 1 to 0. If nothing matches, the input is returned unchanged.
        if (recommendBeans != null) {
            for (int n = 0; n < recommendBeans.size(); n++) {
                if (position == recommendBeans.get(n).realPosition) {
                    return n;
                }
            }
        }
        return position;
    }

    /**
     * Progress arrives as a percentage: 45 becomes 0.45 for the grid row. The task view gets the
     * raw value, and only when a task string is present. Failure, completion and cancel all stop
     * progress on both views, and failure also shows a toast.
     */
    public void downloadAppStat(Context context, String action, int position, int progress, String task) {

        if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(action)) {
            if (adapter != null) {
                doUpdate(position, progress / 100f);
            }


            if (taskView != null && !StringUtil.isNullOrEmpty(task)) {
                taskView.downUpdateUI(progress, position, task);
            }


        } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(action)) {
            if (adapter != null) {
                toStopDownload(position, 0);
            }
            if (taskView != null) {
                taskView.stopDownApp(position);
            }
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();

        } else if ("DouDouDownloadComplete.com.taltedex.compass".equals(action)) {
            if (adapter != null) {
                toStopDownload(position, 0);
            }
            if (taskView != null) {
                taskView.stopDownApp(position);
            }
            // 下载完成
        } else if ("DOWNLOAD_CANCELL.doudoucompress".equals(action)) {
            toStopDownload(position, 0);
            if (taskView != null) {
                taskView.stopDownApp(position);
            }
        }

    }

    /**
     * Resets and hides the row's progress bar and clears the bean's isClick flag so the row can be
     * tapped again. Any exception, such as an index outside the list, is caught and logged.
     */
    public void toStopDownload(int position, float progress) {
        try {
            position = getRealtivePosition(position);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);

            if (viewHolder != null && viewHolder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
                AppSpreadAdapter.RecyclerViewViewHolder holder = (AppSpreadAdapter.RecyclerViewViewHolder) viewHolder;
                holder.progressView.setProgress(progress);
                holder.progressView.setVisibility(View.GONE);

            }
            recommendBeans.get(position).isClick = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新应用 UI 显示
     *
     * @param packageName
     * @param isInstall
     */
    public void updateAPPUI(String packageName, boolean isInstall) {
        // Marks the first bean with a matching package as installed or not. It then re-sorts the
        // whole list in place by RecommendBean's natural order and asks the adapter to redraw, so
        // row order can change.
        if (recommendBeans == null) {
            return;
        }
        for (int i = 0; i < recommendBeans.size(); i++) {
            RecommendBean recommendBean = recommendBeans.get(i);
            if (recommendBean.packageName.equals(packageName)) {
                recommendBean.apkAvilible = isInstall;
                break;
            }
        }
        // 刷新 列表，并重新排序
        Collections.sort(recommendBeans);
        if (adapter != null) {
            adapter.updateUI();
        }
    }

    /**
     * Last recommendation JSON, cached so the receiver can rebuild the grid after login or logout.
     */
    public String recomAppJson = "";

    /**
     * Logged-in users never see the grid. Otherwise the JSON must have is_recommend set to 1 and
     * an array named recomVos. Only apps not yet installed are kept, numbered 0, 1, 2 in parse
     * order as realPosition. Example: with A installed and B and C not, B gets 0 and C gets 1.
     * Parse errors, including a missing field for which get throws, are logged and leave the grid
     * unchanged.
     */
    public void setRecomApp(Context context, String result) {
        recomAppJson = result;
        if (MyAccountManager.hasAccount(getActivity())) {
            if (remLayout != null) {
                remLayout.setVisibility(View.GONE);
            }
            return;
        }
        try {
            if (result == null || result.equals("")) {
                if (remLayout != null) {
                    remLayout.setVisibility(View.GONE);
                }
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("is_recommend") && jsonObject.optInt("is_recommend") == 1) {
                final List<RecommendBean> parsedBeans = new ArrayList<>();
                int number = 0;
                JSONArray jsonArray = jsonObject.optJSONArray("recomVos");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        RecommendBean bean = new RecommendBean();
                        bean.imgUrl = String.valueOf(object.get("imgUrl"));
                        bean.title = String.valueOf(object.get("title"));
                        bean.apkUrl = String.valueOf(object.get("apkUrl"));
                        bean.packageName = String.valueOf(object.get("apkname"));
                        // Installation is checked by the package name given in apkname.
                        boolean isInstall = MyUtils.isApplicationAvailable(getActivity(), String.valueOf(object.get("apkname")));
                        if (!isInstall) {
                            bean.apkAvilible = false;
                            bean.realPosition = number;
                            parsedBeans.add(bean);
                            number++;
                        } else {
                            bean.apkAvilible = true;
                        }
                    }
                    // Sorting happens on a separate list. The list shared with the adapter is
                    // swapped only on the UI thread, which requires context to be an Activity;
                    // with a null context nothing changes.
                    Collections.sort(parsedBeans);
                    if (context != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recommendBeans.clear();
                                recommendBeans.addAll(parsedBeans);
                                if (recommendBeans != null && recommendBeans.size() > 0) {
                                    if (remLayout != null) {
                                        remLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (remLayout != null) {
                                        remLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sets App.appFrontBack whatever the request code.
        App.appFrontBack = true;
        // For request 97, any single denial shows a dialog listing the missing permissions, and
        // both buttons only dismiss it. The width is set after show() to 86% of the screen width;
        // for example, 1080 px gives 929 px.
        if (requestCode == 97) {
            boolean allPermissionGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allPermissionGranted = false;
                    break;
                }
            }
            if (!allPermissionGranted) {
                AlertDialog.Builder delectSetDialog = new AlertDialog.Builder(getActivity(), R.style.alertDialog);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View deletView = inflater.inflate(R.layout.delete_layout_4, null);
                deletView.setBackgroundResource(R.drawable.white_circle);
                String content = "权限已被拒绝"
                        + "\n" + "请手动授予以下权限去参与活动"
                        + "\n\n" + ActivityUtil.getLackedAllPermissionDes(getActivity());
                ((TextView) deletView.findViewById(R.id.text)).setText(content);
                delectSetDialog.setView(deletView);
                final AlertDialog dialog = delectSetDialog.create();
                TextView determineTv = (TextView) deletView.findViewById(R.id.positive);
                determineTv.setText("确定");
                determineTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                TextView cancenTv = (TextView) deletView.findViewById(R.id.negative);
                cancenTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams params = dialogWindow.getAttributes();
                    float percentage = 0.86f;
                    params.width = Math.round(getResources().getDisplayMetrics().widthPixels * percentage);
                    dialogWindow.setAttributes(params);
                }

            }
        }
    }
}
