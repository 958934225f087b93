/*
 * Builds the settings page: onCreate reads the install channel, then onCreateView inflates the
 * layout, wires the rows and switches, and registers a package-install receiver that onDestroyView
 * unregisters. The update check posts a form request on a worker thread and reports back to
 * handler through the message codes 45, 50 and 55. setRecomApp fills recommendBeans from JSON, and
 * that list is the one the grid adapter shows. Download broadcasts reach downloadAppStat, which
 * maps an item's realPosition to its current index before changing its row. Installs that match a
 * listed package remove that item.
 */
package com.taltedex.compass.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.compass.CalibrateActivity;
import com.taltedex.compass.CheckSensorActivity;
import com.taltedex.compass.HelpActivity;
import com.taltedex.compass.Preferences;
import com.taltedex.compass.R;
import com.taltedex.compass.Recommend_zz.services.DownLoadManagerService;
import com.taltedex.compass.ADActivityTwo;
import com.taltedex.compass.activity.FeedBackActivity;
import com.taltedex.compass.activity.SettingThemeActivity;
import com.taltedex.compass.adapter.AppSpreadAdapter;
import com.taltedex.compass.entities.RecommendBean;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.utils.MarketJumpUtil;
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.StringUtil;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    public int[] ids = new int[]{
            R.mipmap.calibration1, R.mipmap.calibration2, R.mipmap.calibration3,
            R.mipmap.calibration4, R.mipmap.calibration5, R.mipmap.calibration6,
            R.mipmap.calibration7,
    };

    public TextView tv_version;
    public PackageInfo packageInfo;
    public LinearLayout remLayout;
    public RecyclerView mRecyclerView;
    public AppSpreadAdapter adapter;
    public View view;
    public Intent service;

    public TextView versionText;//版本更新
    public RelativeLayout setting_update;
    public RelativeLayout helpLayout;//帮助语句
    public Button btn_turn;//指针转动的按钮
    public Button btn_rectify;//指南针校准按钮
    /**
     * Action of the broadcast sent after the pointer-rotation switch flips, so other components
     * can reread the stored setting.
     */
    public static final String COMPASS_RUN = "compass_run";
    public Button btn_praise;//给个好评按钮
    public Preferences pref;
    public Button checkBt;

    /**
     * Stays empty until onCreate runs; onCreateView treats null and empty alike, as a channel that
     * shows the update row.
     */
    public String channelNumber = "";//下载渠道号

    /**
     * The adapter gets this same list instance, so setRecomApp clears and refills it in place
     * instead of reassigning it. It holds only apps that were not installed when parsed, sorted by
     * RecommendBean's natural order.
     */
    public List<RecommendBean> recommendBeans = new ArrayList<>();

    /**
     * Written by the checkUpdate worker thread when the server answers isUpdate 1. updateDownload
     * reads it and shows an error toast while it is null or empty.
     */
    public String updateUrl;


    /**
     * Runs before onCreateView, so channelNumber is already known when the update row's visibility
     * is chosen.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从Manifiest中拿到渠道号
        channelNumber = MyUtils.getAppMetaData(getActivity(), "BaiduMobAd_CHANNEL");
    }

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_settings, container, false);
        //版本
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        PackageManager pm = getActivity().getPackageManager();
        try {
            // Flags 0 asks only for the basic package record, which is all that versionName below
            // needs.
            packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //样式
        view.findViewById(R.id.theme_layout).setOnClickListener(this);
        //隐私政策
        view.findViewById(R.id.privacy_policy_btn).setOnClickListener(this);
        //recyclerView
        adapter = new AppSpreadAdapter(getContext(), recommendBeans);
        // The grid has five columns. setHasFixedSize tells RecyclerView that changes to the items
        // do not resize the view itself.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        //帮助语句
        helpLayout = (RelativeLayout) view.findViewById(R.id.help_layout);
        helpLayout.setOnClickListener(this);
        //版本更新
        setting_update = (RelativeLayout) view.findViewById(R.id.setting_update);
        //反馈与建议
        view.findViewById(R.id.feedback).setOnClickListener(this);
        //Google play商店下载，不需要显示版本更新
        if (channelNumber != null && !channelNumber.equals("")) {
            // Only the exact channel value googlePlay hides the update row; any other value, or no
            // value, shows it.
            if (channelNumber.equals("googlePlay")) {
                setting_update.setVisibility(View.GONE);
            } else {
                setting_update.setVisibility(View.VISIBLE);
            }
        } else {
            setting_update.setVisibility(View.VISIBLE);
        }
        remLayout = (LinearLayout) view.findViewById(R.id.doudou_3);
        String versionInfo = packageInfo.versionName;
        tv_version.setText("V" + versionInfo);
        //版本更新
        versionText = (TextView) view.findViewById(R.id.version);
        //检查当前渠道，显示对应的版本信息
        String appMetaData = MyUtils.getAppMetaData(getContext(), "BaiduMobAd_CHANNEL");
        // The channel is read a second time here. On googlePlay the label changes and no click
        // listener is attached, so only other channels reach checkUpdate from this row.
        if (!StringUtil.isNullOrEmpty(appMetaData) && appMetaData.equals("googlePlay")) {
            versionText.setText("当前版本");
        } else {
            versionText.setText("检查更新");
            setting_update.setOnClickListener(this);
        }
        //指针转动的开关按钮
        pref = new Preferences(getContext());
        btn_turn = (Button) view.findViewById(R.id.btn_turn);
        //判断指针是否转动
        if (pref.isCompassRun()) {
            // The switch image follows the stored setting each time the view is rebuilt.
            // SkinManager is given both a drawable name and a resource id.
            btn_turn.setBackground(SkinManager.getInstance().getDrawable("switch_open", R.drawable.switch_open));
        } else {
            btn_turn.setBackground(SkinManager.getInstance().getDrawable("switch_close", R.drawable.switch_close));
        }
        btn_turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计指针转动按钮次数
                StatService.onEvent(getContext(), "pointer207", "指针转动");
                // The flag is flipped first and then read back, so the new image and the broadcast
                // below both reflect the new value.
                pref.setCompassRun(!pref.isCompassRun());
                //点击之后更换按钮
                if (pref.isCompassRun()) {
                    btn_turn.setBackground(SkinManager.getInstance().getDrawable("switch_open", R.drawable.switch_open));
                } else {
                    btn_turn.setBackground(SkinManager.getInstance().getDrawable("switch_close", R.drawable.switch_close));
                }
                getActivity().sendBroadcast(new Intent(COMPASS_RUN));
            }
        });

        //指南针校准的按钮
        btn_rectify = (Button) view.findViewById(R.id.btn_rectify);
        btn_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "cali207", "校准指南针");
                Intent intent = new Intent(getContext(), CalibrateActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        //给个好评按钮
        btn_praise = (Button) view.findViewById(R.id.btn_praise);
        btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "give207", "给个好评");
                MarketJumpUtil.goToCommentMarket(getContext());
                // After opening the store, this records openCount 3 and clickComment true in the
                // comment_event preferences. apply writes to disk in the background.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("openCount", 3);
                edit.putBoolean("clickComment", true);
                edit.apply();
            }
        });
        checkBt = (Button) view.findViewById(R.id.check_bt);
        checkBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CheckSensorActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        // Registered here and unregistered in onDestroyView, so each view creation must be paired
        // with a destruction or the receiver would be registered twice.
        createBroadcat();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyBroadcast();
    }

    /*版本更新*/
    public void checkUpdate(final String apkUrl) {
        // The request runs on a new thread because the main thread may not do network I/O. Results
        // come back only as handler messages, and views are not touched here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(apkUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Ten seconds to connect and thirty per read. A timeout throws into the catch,
                    // which posts 45.
                    httpURLConnection.setConnectTimeout(10 * 1000); //超时
                    httpURLConnection.setReadTimeout(30 * 1000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setInstanceFollowRedirects(true);

                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    // getContext is called on the worker thread. If the fragment has detached by
                    // then, it returns null, the package-name call below throws, and the catch
                    // posts 45.
                    int localVersionCode = ActivityUtil.getVersionCode(getContext());
                    // Gives a body like "aidx=9&apkname=<package>&currentversion=12". writeBytes
                    // sends one byte per char, so the byte count matches content.length() used for
                    // Content-Length.
                    String content = "aidx=9&apkname=" + getContext().getPackageName() + "&currentversion=" + localVersionCode;
                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(content.length()));
                    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The body is written after connect and before getResponseCode, which sends
                    // the request and waits for the status.
                    httpURLConnection.connect();
                    DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                    dos.writeBytes(content);//将要传送的数据写出
                    dos.flush();
                    dos.close();
                    // A status other than 200 is reported as a failed update.
                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        StringBuilder builder = new StringBuilder();
                        // Reads 1024-byte chunks until read returns -1 at end of stream, then
                        // parses the joined text as a single JSON object.
                        while ((length = inputStream.read(buffer)) != -1) {
                            builder.append(new String(buffer, 0, length));
                        }
                        inputStream.close();
                        JSONObject json = new JSONObject(builder.toString());
                        // optInt gives 0 when isUpdate is missing or not a number, and that case
                        // posts 50, the no-update message.
                        int isUpdate = json.optInt("isUpdate");
                        if (isUpdate == 1) {
                            //需要更新
                            updateUrl = String.valueOf(json.opt("apkUrl"));
                            handler.sendEmptyMessage(55);
                        } else {
                            handler.sendEmptyMessage(50);
                        }
                    } else {
                        handler.sendEmptyMessage(45);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(45);
                    e.printStackTrace();
                } finally {
                    // Runs on success and on every exception path, so the connection is released
                    // whatever message was posted.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    //发送广播进行下载
    public void updateDownload() {
        // Passes the URL and a new=yes extra to whatever receiver listens for this action; this
        // code does not download anything itself.
        if (!TextUtils.isEmpty(updateUrl)) {
            Intent sIntent = new Intent("DouDouDownloadUrl.com.taltedex.compass");
            sIntent.putExtra("downloadUrl", updateUrl);
            sIntent.putExtra("new", "yes");
            getContext().sendBroadcast(sIntent);
            Toast.makeText(getContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.update_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. Messages from the checkUpdate worker are handled there.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 45：更新失败，50：无更新，55：有更新
            if (getContext() == null) {
                // A reply can arrive after the fragment has detached. getContext is then null, and
                // the message is consumed without a toast.
                return true;
            }
            switch (msg.what) {
                case 45:
                    Toast.makeText(getContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 50:
                    Toast.makeText(getContext(), R.string.no_update, Toast.LENGTH_SHORT).show();
                    break;
                case 55:
                    // For code 55 the user is sent to the store page; updateUrl stays stored and
                    // is not used here.
                    MarketJumpUtil.goToCommentMarket(getContext());
                    break;
            }
            return true;
        }
    });

    //设置事件
    @Override
    public void onClick(View v) {
        // One listener serves every row registered with this. setting_update reaches it only when
        // the channel is not googlePlay.
        switch (v.getId()) {
            case R.id.theme_layout:
                StatService.onEvent(getContext(), "罗盘样式", "罗盘样式");
                startActivity(new Intent(getContext(), SettingThemeActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.privacy_policy_btn://隐私政策
                Intent intent = new Intent(getContext(), ADActivityTwo.class);
                intent.putExtra("url", "http://www.app-vendor.example/app/policy.html");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.feedback:
                Intent feedback = new Intent(getContext(), FeedBackActivity.class);
                startActivity(feedback);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.setting_update:
                StatService.onEvent(getContext(), "检查更新", "检查更新");
                checkUpdate("https://www.app-vendor.example/app/AppUpdate");
                break;
            case R.id.help_layout://帮助须知
                StatService.onEvent(getContext(), "帮助须知", "帮助须知");
                Intent intent1 = new Intent(getContext(), HelpActivity.class);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
        }
    }

    /**
     * 下载中状态更新
     *
     * @param index：位置
     * @param progress：进度
     */
    private void doUpdate(int index, float progress) {
        // The index from the broadcast is mapped to the item's current list position before its
        // holder is looked up.
        int position = getRealtivePosition(index);
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        //添加判断，防止空指针
        if (viewHolder != null) {
            // findViewHolderForAdapterPosition returns null for rows that are off screen, so only
            // visible rows show progress.
            if (viewHolder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
                AppSpreadAdapter.RecyclerViewViewHolder holder = (AppSpreadAdapter.RecyclerViewViewHolder) viewHolder;
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(progress);
            }
        }
    }

    /**
     * 推荐APP信息发生改变时，获取真实的Postion
     *
     * @param position：当前的位置
     * @return
     */
    private int getRealtivePosition(int position) {
        // Returns the list index whose realPosition equals the argument, or the argument itself
        // when none matches. Example: after sorting, the realPositions read 2, 0, 1; an input of 1
        // returns index 2.
        int temp = position;
        if (recommendBeans != null) {
            for (int i = 0; i < recommendBeans.size(); i++) {
                if (position == recommendBeans.get(i).realPosition) {
                    temp = i;
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * 显示应用推荐下载状态
     *
     * @param action
     * @param index
     * @param percent
     */
    public void downloadAppStat(String action, int index, int percent) {
        int pos = index;
        if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(action)) {
            if (adapter != null) {
                // Converts a 0–100 percent to the 0–1 fraction the progress view takes. For
                // example, 45 becomes 0.45f.
                doUpdate(pos, percent / 100f);
            }
        } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(action)) {
            if (adapter != null) {
                toStopDownload(pos, 0.0f);
            }
            Toast.makeText(getContext(), getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
        } else if ("DouDouDownloadComplete.com.taltedex.compass".equals(action)) {
            if (adapter != null) {
                toStopDownload(pos, 0.0f);
            }
        }
    }

    /**
     * 停止进度条下载
     *
     * @param index
     * @param progress
     */
    public void toStopDownload(int index, float progress) {
        // The catch absorbs an out-of-range position, for instance after the list has been
        // refilled or shortened.
        try {
            int position = this.getRealtivePosition(index);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                if (viewHolder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
                    AppSpreadAdapter.RecyclerViewViewHolder holder = (AppSpreadAdapter.RecyclerViewViewHolder) viewHolder;
                    holder.progressView.setProgress(progress);
                    holder.progressView.setVisibility(View.GONE);
                }
            }
            // isClick is cleared even when the row is off screen and has no holder, so the flag
            // tracks the download state rather than the view.
            recommendBeans.get(position).isClick = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 安装完一个APP称之后，就显示UI
     *
     * @param packageName：包名
     * @param avilible：是否可用
     */
    public void updateAPPUI(String packageName, boolean avilible) {
        if (recommendBeans == null) {
            return;
        }
        // Only the first item with a matching package name is changed.
        for (int i = 0; i < recommendBeans.size(); i++) {
            RecommendBean item = recommendBeans.get(i);
            if (item.packageName.equals(packageName)) {
                item.apkAvilible = avilible;
                break;
            }
        }
        // The list is re-sorted even when no item matched. Sorting can move items, which is why
        // download events look items up by realPosition.
        Collections.sort(recommendBeans);
        if (adapter != null) {
            adapter.updateUI();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The same analytics event is started when the page becomes visible and ended when it is
        // hidden, so the time spent on it is recorded.
        if (isVisibleToUser) {
            // fragment可见
            StatService.onEvent(getContext(), "setup", "设置");
        } else {
            // 不可见时..
            StatService.onEventEnd(getContext(), "setup", "设置");
        }
    }

    /**
     * 设置推荐APP数据
     *
     * @param activity
     * @param result
     */
    public void setRecomApp(Activity activity, String result) {
        JSONObject recomApp = null;
        try {
            // An empty or null result hides the recommendation section and leaves the list as it
            // was.
            if (result == null || result.equals("")) {
                if (remLayout != null) {
                    remLayout.setVisibility(View.GONE);
                }
                return;
            }

            recomApp = new JSONObject(result);

            // Without is_recommend, the method returns and leaves both the list and the section's
            // visibility unchanged.
            if (!recomApp.has("is_recommend")) {
                return;
            }

            int isRecommed = recomApp.optInt("is_recommend");
            if (isRecommed == 1) {
                // The list is replaced only when is_recommend is 1. If an exception is thrown
                // partway through, the list keeps its earlier contents.
                final List<RecommendBean> parsedBeans = new ArrayList<>();
                JSONArray array = recomApp.optJSONArray("recomVos");
                if (array != null) {
                    int index = 0;
                    // Installed apps are dropped. Uninstalled ones get a realPosition counted from
                    // 0 in server order. Example: entries A (installed), B, C give B 0 and C 1.
                    for (int i = 0; i < array.length(); i++) {
                        // get and the cast throw on a missing key or a non-object entry. The catch
                        // then abandons the whole parse, and the list keeps its old contents.
                        JSONObject item = (JSONObject) array.get(i);
                        final RecommendBean recommend = new RecommendBean();
                        recommend.imgUrl = String.valueOf(item.get("imgUrl"));
                        recommend.title = String.valueOf(item.get("title"));
                        recommend.apkUrl = String.valueOf(item.get("apkUrl"));
                        recommend.packageName = String.valueOf(item.get("apkname"));
                        if (!MyUtils.isApplicationAvailable(getActivity(), String.valueOf(item.get("apkname")))) {
                            recommend.apkAvilible = false;
                            recommend.realPosition = index++;
                            parsedBeans.add(recommend);
                        } else {
                            recommend.apkAvilible = true;
                        }
                    }
                    // Sorting happens before the swap, so realPosition is the only record of
                    // server order.
                    Collections.sort(parsedBeans);
                    // With no activity, the list is refilled on the calling thread, and neither
                    // the section nor the adapter is refreshed.
                    if (activity == null) {
                        recommendBeans.clear();
                        recommendBeans.addAll(parsedBeans);
                        return;
                    }
                    // The shared list and the views change on the UI thread, the same thread the
                    // adapter reads the list on.
                    activity.runOnUiThread(new Runnable() {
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
                                // Every recommended app being installed leaves an empty list, and
                                // the section is hidden.
                                if (remLayout != null) {
                                    remLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册应用安装广播
     */
    private void createBroadcat() {
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so without the data scheme the
        // filter would match none of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        getContext().registerReceiver(packageBroadcastReceiver, intentFilter);
    }

    /**
     * 退出之前的销毁广播
     */
    private void destroyBroadcast() {
        getContext().unregisterReceiver(packageBroadcastReceiver);
    }

    /**
     * 需要考虑初始化的时候是否在下载，如果在下载显示下载的状态
     */
    private synchronized void initAdapter() {
        // Nothing happens with fewer than two queued URLs or an empty recommendation list.
        List<String> downloadUrls = DownLoadManagerService.urls;

        if (downloadUrls == null || downloadUrls.size() <= 1 || recommendBeans == null || recommendBeans.size() <= 0) {
            return;
        }

        // A copy is made so that dropping the first URL leaves the service's own list intact.
        List<String> emptyUrls = new ArrayList<>(downloadUrls);
        if (emptyUrls.size() > 1) {
            emptyUrls.remove(0);
        }
        //显示正在下载角标
        for (String url : emptyUrls) {
            // Rows of installed apps are skipped. Each uninstalled item whose apkUrl equals a
            // queued URL is shown as downloading.
            for (int i = 0; i < recommendBeans.size(); i++) {
                if (recommendBeans.get(i).apkAvilible) {
                    continue;
                }
                if (url.equals(recommendBeans.get(i).apkUrl)) {
                    //显示进度
                    toDisplayDownloading(i);
                }
            }
        }
    }

    private void toDisplayDownloading(int index) {
        try {
            // Uses index directly as the adapter position. It does not map through realPosition
            // the way doUpdate does.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
                AppSpreadAdapter.RecyclerViewViewHolder holder = (AppSpreadAdapter.RecyclerViewViewHolder) viewHolder;
                holder.progressView.setProgress(0);
                holder.progressView.setVisibility(View.VISIBLE);
            }
            // The flag is set even when no holder is visible, so the adapter can show the state
            // once the row is bound.
            recommendBeans.get(index).isClick = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BroadcastReceiver packageBroadcastReceiver = new BroadcastReceiver() {
        // 接收广播的类
        public synchronized void onReceive(Context context, Intent intent) {
            try {
                Uri uri = intent.getData();
                if (uri != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    // For a URI of the form package:name, getSchemeSpecificPart yields just the
                    // package name.
                    String packageName = uri.getSchemeSpecificPart();
                    // 50 serves as the not-found marker checked below.
                    int position = 50;//免得推荐应用为空，用该值去使用
                    if (recommendBeans != null) {
                        for (int i = 0; i < recommendBeans.size(); i++) {
                            if (packageName.equals(recommendBeans.get(i).packageName)) {
                                position = i;
                                break;
                            }
                        }
                    }
                    if (position != 50 && adapter != null) {
                        // The item is flagged and then removed, so a freshly installed app leaves
                        // the grid right away.
                        recommendBeans.get(position).apkAvilible = true;
                        recommendBeans.remove(position);
                        adapter.notifyDataSetChanged();
                        // Once the last recommendation is removed, the whole section is hidden.
                        if (adapter.getItemCount() == 0) {
                            remLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
