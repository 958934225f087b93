/*
 * Hosts a vertical task list that does not scroll by itself, and turns each task's button tap into
 * an action chosen by its score type. Those actions are opening a sign-in, share or web screen,
 * starting or installing an app download, or requesting a reward-ad configuration. The view and
 * its TaskItemAdapter share one taskItems list instance, so setData and removeDownAppItem change
 * that list in place and then notify the adapter. A download service reports back through
 * downUpdateUI, updateUI and stopDownApp, which touch only visible rows or item flags. The owner
 * must call onDestroy to cancel countdown timers and dismiss the loading dialog.
 */
package com.taltedex.compass.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.Recommend_zz.services.DownLoadManagerService;
import com.taltedex.compass.commonVip.WebViewActivity;
import com.taltedex.compass.entities.GetNetDataTask;
import com.taltedex.compass.entities.SplashBannerBean;
import com.taltedex.compass.task.entities.TaskConstants;
import com.taltedex.compass.task.entities.TaskItem;
import com.taltedex.compass.utils.ADUtils;
import com.taltedex.compass.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskView extends RelativeLayout {

    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Set to null before each ad request and set again by toDisplayRewardVideo when a response
     * yields an ad entry.
     */
    public SplashBannerBean adBean;

    public TaskItemAdapter taskItemAdapter;
    /**
     * The same instance is handed to the adapter in initUI, so it must be cleared and refilled,
     * never reassigned, or the adapter would keep showing the old list.
     */
    public List<TaskItem> taskItems = new ArrayList<>();
    /**
     * Records the task id of the last web task launched for a result with REQUEST_ENTER_WEBVIEW.
     */
    public String webTaskId = "";
    /**
     * Task id of the advertising task whose ad configuration was last requested.
     */
    public String taskId = "";

    public Context mContext;
    /**
     * Created on the first advertising tap and reused after that; it is cancelled on every
     * ad-request path except the one that finds an ad entry.
     */
    public Dialog progressDialog;
    public View view;
    /**
     * Rebuilt from each ad response and holds only entries whose platform is one of the two
     * accepted values.
     */
    public List<SplashBannerBean> videoBeans = new ArrayList<>();

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.listener = onTaskListener;
    }

    public OnTaskListener listener;

    public TaskView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * The layout is inflated without a parent and added by hand after ButterKnife binds it.
     * Binding has to come before initUI, which uses mRecyclerView.
     */
    private void init() {
        view = RelativeLayout.inflate(mContext, R.layout.task_layout, null);
        ButterKnife.bind(this, view);
        initUI();
        removeAllViews();
        addView(view);
    }


    /**
     * Stops all row countdowns and dismisses a showing loading dialog; nothing else is released.
     */
    public void onDestroy() {
        if (taskItemAdapter != null) {
            taskItemAdapter.onDestroy();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public void setData(List<TaskItem> data) {
        initData(data);
    }

    private void initUI() {
        taskItemAdapter = new TaskItemAdapter(mContext, taskItems);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(taskItemAdapter);
        // Vertical scrolling is turned off, so the list is shown inside whatever container scrolls
        // this view.
        final LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(manager);

        taskItemAdapter.setOnRecyclerViewListener(new TaskItemAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                TaskItem taskItem = taskItems.get(position);
                // Guards only against a null entry at the clicked position.
                if (taskItem == null) {
                    return;
                }
                // Each branch handles one score type; a tap on any other type does nothing.
                if ("SignIn".equals(taskItem.getScoreType())) {
                    Intent intent = new Intent(mContext, SignInActivity.class);
                    intent.putExtra("taskId", taskItem.getTaskId());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
                } else if ("OpenWeb".equals(taskItem.getScoreType())) {
                    if (StringUtil.isNullOrEmpty(taskItem.clickUrl)) {
                        ToastUtils.showToast(mContext, "返回的URL为空");
                        return;
                    }
                    // Remembered so the result of the web screen can be matched to this task.
                    webTaskId = taskItem.taskId;
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("KEY_URL", taskItem.clickUrl);
                    intent.putExtra("KEY_TITLE", "");
                    intent.putExtra("effectTime", taskItem.getEffectTime());
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_ENTER_WEBVIEW);
                    ((Activity) mContext).overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
                } else if ("DownloadApp".equals(taskItem.getScoreType())) {
                    // A download task with an empty URL ignores the tap with no message.
                    if (!StringUtil.isNullOrEmpty(taskItem.getClickUrl())) {
                        // While this flag is set, further taps on the same task do not queue a
                        // second download.
                        if (taskItem.getDownloading()) {
                            return;
                        }
                        // Records which package this task's download installs, keyed by task id.
                        App.taskDownData.put(taskItem.taskId, taskItem.appPkg);
                        String fileName = DownLoadManagerService.getAnalysisUrl(mContext, taskItem.getClickUrl());
                        // An empty file name from getAnalysisUrl starts a new download, while a
                        // non-empty one is passed to the installer as an already-downloaded file.
                        if (StringUtil.isNullOrEmpty(fileName)) {
                            App.isDownLoadApp = true;
                            // The row shows the waiting label at once, before the background work
                            // begins.
                            updateUI(position);
                            taskItem.setDownloading(true);
                            App.threadPoolExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // If the download service is not running, it is started and
                                    // the thread sleeps 700 ms before broadcasting, giving the
                                    // service time to start first. A running service gets the
                                    // broadcast at once.
                                    if (!MyUtils.isServiceRunning(mContext, DownLoadManagerService.class.getName())) {
                                        Intent serviceIntent = new Intent(mContext, DownLoadManagerService.class);
                                        mContext.startService(serviceIntent);// 启动后台service
                                        try {
                                            Thread.sleep(700);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        App.isAlive = true;
                                    }
                                    // The broadcast carries the URL, the row position, a
                                    // new-download marker and the task id, and the service's
                                    // progress reports later find the row again by that task id.
                                    Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.compass");
                                    intent.putExtra("downloadUrl", taskItem.getClickUrl());
                                    intent.putExtra("position", position);
                                    intent.putExtra("new", "yes");
                                    intent.putExtra("task_id", taskItem.getTaskId());
                                    mContext.sendBroadcast(intent);
                                }
                            });
                            Toast.makeText(mContext, R.string.add_download, Toast.LENGTH_SHORT).show();
                        } else {
                            // The downloading flag is cleared first, so a later tap can check the
                            // file again.
                            taskItem.setDownloading(false);
                            MyUtils.toInstallApk(mContext, fileName);
                        }
                    }
                } else if ("ShareApp".equals(taskItem.getScoreType())) {
                    Intent intent = new Intent(mContext, SignInShareActivity.class);
                    intent.putExtra("taskId", taskItem.getTaskId());
                    // A share task opens the share screen with both sign-in counters at zero and
                    // share type 1.
                    intent.putExtra("conSignIn", 0);
                    intent.putExtra("totalSignIn", 0);
                    intent.putExtra("share_type",1);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
                } else if ("InviteJoin".equals(taskItem.getScoreType())) {
                    if (StringUtil.isNullOrEmpty(taskItem.clickUrl)) {
                        ToastUtils.showToast(mContext, "邀请的URL为空");
                        return;
                    }
                    // Without a stored account the tap returns silently, because the invite URL
                    // needs that account's access token.
                    MyAccountManager manager = new MyAccountManager(mContext);
                    AccountEntity entity = manager.getAccount();
                    if (entity == null || StringUtil.isNullOrEmpty(taskItem.clickUrl)) {
                        return;
                    }
                    String accessToken = entity.getAccessToken();
                    // A 16-character random key AES-encrypts the token query. The key itself is
                    // RSA-encoded, giving clickUrl?key=<encoded key>&paramd=<ciphertext>.
                    String key = SecureRandomUtil.getRandom(16);
                    final String content = "access_token=" + accessToken + "&aidx=9" + "&v=101";
                    final String paramd = AESUtils.encrypt(content, key);
                    String encodeKey = RSAUtils.toEncode(key);
                    final String params = buildParams(encodeKey, paramd);
                    // The encrypted query is added after a '?', so the clickUrl is expected to
                    // carry no query of its own.
                    final String url = taskItem.clickUrl + "?" + params;
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("task_id", taskItem.taskId);
                    intent.putExtra("KEY_URL", url);
                    intent.putExtra("KEY_SHARE", true);
                    intent.putExtra("KEY_TITLE", "");
                    mContext.startActivity(intent);
                } else if ("Advertising".equals(taskItem.getScoreType())) {
                    // The network is checked before the loading dialog appears, so an offline tap
                    // shows only a toast.
                    if (!NetworkControl.getNetworkState(getContext())) {
                        Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (progressDialog == null) {
                        progressDialog = new Dialog(getContext(), R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.progress_layout);
                        progressDialog.setCanceledOnTouchOutside(false);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setVisibility(View.GONE);
                        if (progressDialog.getWindow() != null) {
                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    taskId = taskItem.getTaskId();
                    // Cleared so a bean from an earlier request cannot remain once this request
                    // fails.
                    adBean = null;
                    getRewardVidelAD(taskItem.getAdPosition());
                }
            }
        });

    }
    /**
     * 根据广告位id 获取广告数据
     */
    private void getRewardVidelAD(String adPlaceId) {
        // With no ad place id there is nothing to request, so the dialog just opened is cancelled.
        if (StringUtil.isNullOrEmpty(adPlaceId)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            return;
        }
        // The channel comes from manifest meta-data and is sent as the source parameter.
        String channel = MyUtils.getAppMetaData(getContext(), "BaiduMobAd_CHANNEL");
        GetNetDataTask task = new GetNetDataTask(getContext(), new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                // The entries under "data" are decoded one by one. An entry with another platform
                // is skipped, and so is one whose fields fail to decode or whose percent is not an
                // integer, without dropping the rest. With three entries, one on another platform
                // and one with a bad percent, only one bean is kept.
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        videoBeans.clear();
                        SplashBannerBean bean;
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bean = new SplashBannerBean();
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                bean.platfrom = RSAUtils.toDecode(obj.getString("platfrom"));
                                if (!"穿山甲".equals(bean.platfrom) && !"广点通".equals(bean.platfrom)) {
                                    continue;
                                }
                                bean.appid = RSAUtils.toDecode(obj.getString("appid"));
                                bean.asid = RSAUtils.toDecode(obj.getString("asid"));
                                bean.percent = Integer.parseInt(RSAUtils.toDecode(obj.getString("percent")));
                                videoBeans.add(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Once a bean is chosen, the return skips the dialog cancel below, so the
                        // dialog stays up on this path. An empty body, bad JSON or no accepted
                        // entry falls through to the cancel.
                        if (videoBeans != null && videoBeans.size() > 0) {
                            // ADUtils picks one bean from the list; this local shadows the field,
                            // which toDisplayRewardVideo sets.
                            final SplashBannerBean adBean = ADUtils.getBannerBean(videoBeans);
                            toDisplayRewardVideo(adBean);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }

            }
        }, true);
        // Each request runs on a newly created cached thread pool, and its query string carries
        // the fixed aidx value, the channel and the ad place id.
        task.executeOnExecutor(Executors.newCachedThreadPool(), TaskConstants.getAdInfoUrl(), "aidx=9&source=" + channel + "&adPlaceId=" + adPlaceId);
    }

    /**
     * Null or empty data leaves the list empty. The adapter's timers are cancelled before the
     * refresh, so no countdown keeps writing into a rebound row.
     */
    private void initData(List<TaskItem> data) {
        taskItems.clear();
        if (data != null && data.size() > 0) {
            taskItems.addAll(data);
        }
        if (taskItemAdapter != null) {
            taskItemAdapter.onDestroy();
            taskItemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Removes every row whose package matches, not just the first one. Stepping i back after a
     * removal re-checks the item that moved into slot i; for [A:x, B:x, C] with x, both A and B
     * are removed. An empty package name removes nothing but still refreshes the adapter.
     */
    public void removeDownAppItem(String packageName) {
        if (taskItems != null && taskItems.size() > 0) {
            for (int i = 0; i < taskItems.size(); i++) {
                TaskItem item = taskItems.get(i);
                if (item != null && !StringUtil.isNullOrEmpty(packageName)) {
                    String pkg = packageName.toString();
                    if (pkg.equals(item.getAppPkg())) {
                        taskItems.remove(i);
                        i--;
                    }
                }
            }
        }
        if (taskItemAdapter != null) {
            taskItemAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The row is found by task id, the first match, and the position argument is not used for it.
     * Only a visible row is updated, and the percent text is written to the view, not the
     * TaskItem, so a rebind shows the item's own label again. At 100 the label changes to install
     * and the global downloading flag is cleared.
     */
    public void downUpdateUI(int percent, int position, String taskId) {
        if (StringUtil.isNullOrEmpty(taskId) || taskItemAdapter == null) {
            return;
        }
        if (taskItems == null || taskItems.size() <= 0) {
            return;
        }
        int size = taskItems.size();
        int final_position = -1;
        for (int i = 0; i < size; i++) {
            TaskItem item = taskItems.get(i);
            String id = item.getTaskId();
            if (id.equals(taskId)) {
                final_position = i;
                break;
            }
        }
        if (final_position == -1) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(final_position);
        if (holder == null || !(holder instanceof TaskItemAdapter.TaskViewHolder)) {
            return;
        }
        TaskItemAdapter.TaskViewHolder viewHolder = (TaskItemAdapter.TaskViewHolder) holder;
        viewHolder.gotoSignIn.setText(percent + "%");
        App.isDownLoadApp = true;
        if (percent == 100) {
            App.isDownLoadApp = false;
            viewHolder.gotoSignIn.setText("安装");
        }

    }

    /**
     * Shows the waiting label on the row at this position, but only while that row is bound and
     * visible; off-screen or out-of-range positions change nothing.
     */
    public void updateUI(int position) {
        if (taskItemAdapter != null && position >= 0 && taskItems != null && position < taskItems.size()) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && holder instanceof TaskItemAdapter.TaskViewHolder) {
                TaskItemAdapter.TaskViewHolder viewHolder = (TaskItemAdapter.TaskViewHolder) holder;
                viewHolder.gotoSignIn.setText("等待");
            }
        }

    }

    /**
     * Clears the global downloading flag and, for a valid position, the item's flag, so tapping
     * the task can start a new download.
     */
    public void stopDownApp(int position) {
        App.isDownLoadApp = false;
        if (position >= 0 && taskItems != null && taskItems.size() > position) {
            if (taskItems.get(position) != null) {
                taskItems.get(position).setDownloading(false);
            }
        }

    }

    public static final int REQUEST_SYS_DATA = 11;
    public static final int REQUEST_ENTER_WEBVIEW = 199;

    /**
     * Produces "key=<key>&paramd=<paramd>" for the invite URL query.
     */
    private String buildParams(String key, String paramd) {
        return "key=" + key + "&paramd=" + paramd;
    }

    /**
     * 选定要显示的广告
     */
    private void toDisplayRewardVideo(SplashBannerBean data) {

        if (data == null) {
            return;
        }
        adBean = data;
        if ("广点通".equals(data.platfrom)) {

        } else if ("穿山甲".equals(data.platfrom)) {


        }
    }

    /**
     * Callback set through setOnTaskListener.
     */
    public interface OnTaskListener {
        void onShowPermission();

    }

}
