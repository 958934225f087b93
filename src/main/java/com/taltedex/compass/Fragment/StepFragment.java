/*
 * Shows today's step count, its progress toward a stored target, derived distance, calories and
 * walking time, and a bar chart of daily steps for the current week or the last 30 days.
 * onCreateView reads the target and the on/off preference, binds the views, then starts and binds
 * a step-counting service, first asking for the activity-recognition permission on newer
 * platforms. Once the service connects, its remote interface feeds the count and chart history,
 * and a Handler polls the count every second while counting is on. A broadcast redraws the chart
 * when the service's data changes. The toggle icon stops or restarts the service, and the share
 * button saves a screenshot as a JPEG and offers it to other apps.
 */
package com.taltedex.compass.Fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.lib.ISportStepInterface;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.step.BarChartEntity;
import com.taltedex.compass.step.BarChartNew;
import com.taltedex.compass.step.CirclePercentView;
import com.taltedex.compass.step.ImageUtils;
import com.taltedex.compass.step.StepPreferences;
import com.taltedex.compass.step.StepSettingActivity;
import com.taltedex.compass.step.plus.preferences.SettingsPreference;
import com.taltedex.compass.step.todaystep.DateUtils;
import com.taltedex.compass.step.todaystep.PreferencesHelper;
import com.taltedex.compass.step.todaystep.SportStepJsonUtils;
import com.taltedex.compass.step.todaystep.TodayStepData;
import com.taltedex.compass.step.todaystep.TodayStepService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepFragment extends Fragment {

    // 第一次进入动画
    public static final int ANIMATOR_DURATION = 1000;
    /**
     * Request code for the settings screen; it is started through the host activity, so the result
     * goes to the activity's onActivityResult rather than this fragment's.
     */
    public static final int REQUEST_SETTING = 1;
    public TextView stepTextView;
    /**
     * Formats the chart's start day as yyyy-MM-dd, the form sent to the service.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Message code of the polling loop run by TodayStepCounterCall.
     */
    public static final int REFRESH_STEP_WHAT = 0;
    //循环取当前时刻的步数中间的间隔时间
    public long TIME_INTERVAL_REFRESH = 1000;
    public CirclePercentView progressView;
    /**
     * Created during field initialisation with no Looper argument, so it uses the Looper of the
     * thread that constructs the fragment and runs TodayStepCounterCall there.
     */
    public Handler mDelayHandler = new Handler(new TodayStepCounterCall());
    public TextView dateText;
    /**
     * True draws seven bars from Monday; false draws thirty bars ending today.
     */
    public boolean isWeek = true;
    /**
     * Reused for every redraw: updateData clears and refills it, then hands it to barChartNew.
     */
    public List<BarChartEntity> datas = new ArrayList<>();
    public BarChartNew barChartNew;
    /**
     * Zero turns off the ring and the target text, which avoids dividing by it.
     */
    public int targetStepNum;
    /**
     * Only the first updateStepCount animates the ring from 0; later calls set it directly.
     */
    public boolean isFirstIn = true;
    public long openTime = 0;
    public RelativeLayout stepLayout;
    /**
     * Mirrors the "open_step" preference; it decides whether the count comes from the live service
     * or from PreferencesHelper, and whether polling keeps going.
     */
    public boolean isOpen = true;
    public MyReceiver receiver = new MyReceiver();
    /**
     * Together with hasBindService, lets onDestroyView and stopStepService undo only what was
     * actually registered or bound.
     */
    public boolean hasRegistered = false;
    public boolean hasBindService = false;
    /**
     * Localised day names from Monday to Sunday, indexed by the day offset from the week start
     * used in updateData.
     */
    public List<String> weeks;
    public static final int REQUEST_ACTIVITY_RECOGNITION = 10;

    /**
     * Polling loop: each REFRESH_STEP_WHAT reads the live count, redraws only when it changed, and
     * schedules the next read while isOpen holds, so switching counting off ends the chain after
     * one more run.
     */
    public class TodayStepCounterCall implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_STEP_WHAT: {
                    //定时获取一次计步数据刷新UI
                    if (null != iSportStepInterface) {
                        int step = 0;
                        try {
                            // If the remote call throws, step stays 0 and goes through the same
                            // comparison as any other reading.
                            step = iSportStepInterface.getCurrentTimeSportStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if (mStepSum != step) {
                            mStepSum = step;
                            updateStepCount();
                        }
                    }
                    // Rescheduling from inside the handler keeps exactly one pending message per
                    // chain; onStart removes any pending one before starting a new chain.
                    if (isOpen) {
                        mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
                    }
                    break;
                }
            }
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        }
    }

    /**
     * Last count shown; compared against each poll so unchanged readings cause no redraw.
     */
    public int mStepSum;
    /**
     * 用于获取手机可记录的步数和日期
     */

    public ISportStepInterface iSportStepInterface;
    public TextView settingBt;
    public ImageView openStepIcon;
    public TextView calorieText;
    public TextView kmText;
    public TextView stepTime;
    public StepPreferences stepPreferences;
    public TextView weekBt;
    public TextView monthBt;
    public FrameLayout line;
    public View view;
    public SharedPreferences settingsPreference;
    public TextView targetStepNumText;
    public TextView shareIcon;

    public ServiceConnection serviceConnection;
    public Intent todayStepServicetIntent;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public StepFragment() {
        //默认构造函数
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.step_main_activity_layout, container, false);
        // Monday comes first to match updateData, which rewinds the week to Monday before indexing
        // this list.
        weeks = Arrays.asList(
                getContext().getResources().getString(R.string.monday_text),
                getContext().getResources().getString(R.string.tuesday_text),
                getContext().getResources().getString(R.string.wednesday_text),
                getContext().getResources().getString(R.string.thursday_text),
                getContext().getResources().getString(R.string.friday_text),
                getContext().getResources().getString(R.string.saturday_text),
                getContext().getResources().getString(R.string.sunday_text)
        );


        // The target and the open flag are read before initUI because initUI picks the toggle icon
        // from isOpen.
        stepPreferences = new StepPreferences(getContext());

        targetStepNum = stepPreferences.getTargetStepNum();
        settingsPreference = new SettingsPreference(getActivity(), "step");

        isOpen = settingsPreference.getBoolean("open_step", true);

        initUI();

        openTime = System.currentTimeMillis();


        mStepArrayTextView = (TextView) view.findViewById(R.id.stepArrayTextView);


        // Binding is asynchronous, so the initData call below still finds no service and draws
        // zero bars; real figures arrive in onServiceConnected.
        setStepPermission();

        initData();

        initPhotoError();

        // Each view creation registers the receiver once and onDestroyView unregisters it, keeping
        // the pair balanced.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltenex.step.update.db");


        getActivity().registerReceiver(receiver, filter);
        hasRegistered = true;
        return view;
    }


    /**
     * Clears any pending refresh before posting a new one so restarts never stack two polling
     * chains; when counting is off the chain runs once and stops.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (null != mDelayHandler) {
            mDelayHandler.removeMessages(REFRESH_STEP_WHAT);
            mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
        }
    }

    /**
     * Stops polling while the fragment is not visible; onStart resumes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != mDelayHandler) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Analytics page timing, paired with the page-end call in onPause.
        MobclickAgent.onPageStart("StepFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StepFragment");
    }


    /**
     * Undoes what onCreateView and openStepService set up, then clears the bound flag so a later
     * stopStepService does not unbind again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != receiver && hasRegistered) {
            getActivity().unregisterReceiver(receiver);
        }

        if (null != serviceConnection && hasBindService) {
            getActivity().unbindService(serviceConnection);
        }
        if (null != mDelayHandler) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
        hasBindService = false;
    }

    /**
     * Non-cancelable dialog explaining the permission. OK either shows a toast asking the user to
     * enable it by hand, when shouldShowRequestPermissionRationale returns true, or requests it
     * with REQUEST_ACTIVITY_RECOGNITION.
     */
    public void initPermissionDialog() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(getContext(), R.style.alertDialog).create();
        mAlertDialog.setCancelable(false);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.step_permission_dialog_layout, null);
        v.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACTIVITY_RECOGNITION")) {
                    Toast.makeText(getContext(), "请手动打开健身运动权限", Toast.LENGTH_LONG).show();
                } else {
                    // Requested through the activity, so the result is delivered to the host
                    // activity's permission callback.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACTIVITY_RECOGNITION"}, REQUEST_ACTIVITY_RECOGNITION);
                    Toast.makeText(getContext(), "请打开健身运动权限", Toast.LENGTH_LONG).show();
                }
            }
        });
        v.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.setView(v);
        mAlertDialog.show();
    }


    private void setStepPermission() {
        // On API 29 and above the activity-recognition permission is checked first. Lower versions
        // start the service at once.
        if (Build.VERSION.SDK_INT >= 29) {
            // When the permission is missing the service is not started here; only
            // onRequestPermissionsResult starts it after a grant.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACTIVITY_RECOGNITION")
                    != PackageManager.PERMISSION_GRANTED) {
                initPermissionDialog();
            } else {
                openStepService();
            }
        } else {
            openStepService();
        }
    }

    /**
     * Starts the service once for each granted entry; the request asks for one permission, so that
     * is at most once, and a denial or an empty result starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.appFrontBack = true;
        switch (requestCode) {
            case REQUEST_ACTIVITY_RECOGNITION:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openStepService();
                    }
                }
                break;
        }
    }

    /**
     * Starts the service before binding, so it keeps running after this fragment unbinds; the
     * isOpen extra tells it the current on/off state.
     */
    private void openStepService() {
        todayStepServicetIntent = new Intent(getActivity(), TodayStepService.class);
        todayStepServicetIntent.putExtra("isOpen", isOpen);
        getActivity().startService(todayStepServicetIntent);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Takes the count from the service while counting is on, otherwise from the value
                // PreferencesHelper stored, then redraws the text and the animated chart before
                // polling starts.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                try {
                    if (isOpen) {
                        mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                    } else {
                        mStepSum = (int) PreferencesHelper.getCurrentStep(getActivity().getApplication());
                    }
                    updateStepCount();
                    updateData(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (isOpen) {
                    mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_WAIVE_PRIORITY keeps this binding from raising the service's process priority;
        // hasBindService is set as soon as bindService is called, not when the connection arrives.
        getActivity().bindService(todayStepServicetIntent, serviceConnection, Context.BIND_WAIVE_PRIORITY);
        hasBindService = true;
    }


    /**
     * Unbinds and stops the service only when this fragment bound it, clears polling, and resets
     * the flag so repeated calls do nothing more.
     */
    private void stopStepService() {
        if (null != serviceConnection && hasBindService) {
            getActivity().unbindService(serviceConnection);
        }
        if (null != todayStepServicetIntent && hasBindService) {
            getActivity().stopService(todayStepServicetIntent);
        }
        if (null != mDelayHandler) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
        hasBindService = false;
    }

    /**
     * Replaces the process-wide StrictMode VM policy with one built from a fresh builder.
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    public TextView mStepArrayTextView;

    /**
     * Binds every view; layout ids such as kaluli and km hold the calorie and distance text, and
     * SkinManager supplies skinned drawables, falling back to the given resource.
     */
    private void initUI() {
        stepLayout = (RelativeLayout) view.findViewById(R.id.step_layout);
        shareIcon = (TextView) view.findViewById(R.id.share_icon);
        openStepIcon = (ImageView) view.findViewById(R.id.open_step_icon);
        calorieText = (TextView) view.findViewById(R.id.kaluli);
        kmText = (TextView) view.findViewById(R.id.km);
        stepTime = (TextView) view.findViewById(R.id.step_time);
        dateText = (TextView) view.findViewById(R.id.date);
        targetStepNumText = (TextView) view.findViewById(R.id.target_step_number);
        stepTextView = (TextView) view.findViewById(R.id.stepTextView);
        weekBt = (TextView) view.findViewById(R.id.week_bt);
        monthBt = (TextView) view.findViewById(R.id.month_bt);
        line = (FrameLayout) view.findViewById(R.id.line);
        progressView = (CirclePercentView) view.findViewById(R.id.progress_view);
        barChartNew = (BarChartNew) view.findViewById(R.id.bar_char);
        settingBt = (TextView) view.findViewById(R.id.setting_bt);
        settingBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), StepSettingActivity.class);
                // Launched through the activity, so REQUEST_SETTING comes back to the activity and
                // not to this fragment.
                getActivity().startActivityForResult(intent, REQUEST_SETTING);
            }
        });

        if (isOpen) {
            openStepIcon.setBackground(
                    SkinManager.getInstance().getDrawable("step_stop_selected", R.drawable.step_stop_selected)
            );
        } else {
            openStepIcon.setBackground(SkinManager.getInstance().getDrawable("step_open_icon", R.drawable.step_open_icon));
        }

        //开启
        openStepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state and persists it with apply, which writes asynchronously.
                isOpen = !isOpen;
                settingsPreference.edit().putBoolean("open_step", isOpen).apply();
                settingsPreference.getBoolean("open_step", true);
                if (isOpen) {
                    // Dropping any existing binding before starting again keeps a single
                    // connection and a single polling chain.
                    stopStepService();
                    Toast.makeText(getContext(), "计步开启", Toast.LENGTH_LONG).show();
                    PreferencesHelper.setShutdown(getContext(), true);
                    openStepService();
                    openStepIcon.setBackground(SkinManager.getInstance().getDrawable("step_stop_selected", R.drawable.step_stop_selected));
                } else {
                    Toast.makeText(getContext(), "计步关闭", Toast.LENGTH_LONG).show();
                    // The stop broadcast is sent before unbinding and stopping the service.
                    getActivity().sendBroadcast(new Intent("com.taltedex.compass.stop.step.service"));
                    stopStepService();
                    openStepIcon.setBackground(SkinManager.getInstance().getDrawable("step_open_icon", R.drawable.step_open_icon));
                }

            }
        });

        // Hides the three controls so they are missing from the screenshot, captures the whole
        // fragment view, adds the QR image, saves a JPEG and opens a share chooser.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "计步分享", "计步分享");
                shareIcon.setVisibility(View.GONE);
                openStepIcon.setVisibility(View.GONE);
                settingBt.setVisibility(View.GONE);

                if (stepLayout == null) {
                    return;
                }
                view.setDrawingCacheEnabled(true);
                // Copy the drawing cache before turning it off, because disabling the cache
                // releases the bitmap that getDrawingCache returned. It is null when the cache
                // cannot be built.
                Bitmap cache = view.getDrawingCache();
                Bitmap bmp = cache == null ? null : Bitmap.createBitmap(cache);
                view.setDrawingCacheEnabled(false);

                if (bmp == null) {
                    return;
                }
                // ImageUtils.mergeBitmap combines the screenshot with the QR drawable; if it
                // returns null the app icon is saved instead.
                Bitmap qrBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_qr_code);
                Bitmap dstBmp = ImageUtils.mergeBitmap(bmp, qrBmp);
                if (dstBmp == null) {
                    dstBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                }
                // saveBitmap sets filePath on success; the bitmap is recycled afterwards because
                // only the file is shared.
                saveBitmap(dstBmp);
                if (null != dstBmp && !dstBmp.isRecycled()) {
                    dstBmp.recycle();
                }

                settingBt.setVisibility(View.VISIBLE);
                openStepIcon.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.VISIBLE);
                // filePath starts empty and is set only by a successful save.
                if (filePath == null || filePath.equals("")) {
                    return;
                }
                File f = new File(filePath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.taltedex.compass.fileProvider", f));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                }
                intent.putExtra(Intent.EXTRA_TEXT, "计步");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // NEW_TASK lets the chooser start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "豆豆指南针计步分享"));

            }
        });

    }


    public String filePath = "";

    /**
     * 保存图片
     *
     * @param dstBmp
     */
    public void saveBitmap(Bitmap dstBmp) {
        // Writes to app-specific external storage when it is mounted, otherwise to internal files,
        // under an image/ subfolder named <current millis>.jpg at JPEG quality 100. If the file
        // cannot be opened it returns with filePath unchanged; filePath is updated only after
        // flush and close succeed.
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = getActivity().getExternalFilesDir(null) + "/image/";
        } else {
            path = getActivity().getFilesDir() + "/image/";
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        dstBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
            fos.close();
            filePath = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows today as year.month.day with no zero padding; Calendar.MONTH counts from 0, hence the
     * +1. It then draws the chart, and the week and month buttons switch the mode and redraw it
     * with animation.
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        dateText.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
        updateData(true);
        weekBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isWeek = true;
                updateData(true);
            }
        });

        monthBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWeek = false;
                updateData(true);
            }
        });
    }

    /**
     * Builds one bar per day from a start day. Week mode rewinds to Monday (from Wednesday it
     * steps back 2 days, from Sunday 6) and spans 7 days, so days later in the week show 0. Month
     * mode starts 29 days back, so 30 days end today. It also recolours the two tab buttons and
     * the underline.
     */
    private void updateData(boolean isAnim) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();//获取日期

        int days = 7;
        if (isWeek) {
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }
            weekBt.setTextColor(SkinManager.getInstance().getColor("main_color", R.color.main_color));
            monthBt.setTextColor(SkinManager.getInstance().getColor("month_bt_color", R.color.month_bt_color));
            line.setBackground(
                    SkinManager.getInstance().getDrawable("week_line", R.drawable.week_line)
            );
            days = 7;
        } else {
            calendar.add(Calendar.DATE, -29);
            monthBt.setTextColor(SkinManager.getInstance().getColor("main_color", R.color.main_color));
            weekBt.setTextColor(SkinManager.getInstance().getColor("month_bt_color", R.color.month_bt_color));
            line.setBackground(SkinManager.getInstance().getDrawable("month_line", R.drawable.month_line));
            days = 30;
        }


        if (iSportStepInterface != null) {
            try {
                // The service returns a JSON array string for days days from the start date; each
                // object carries today (yyyy-MM-dd), sportDate and stepNum.
                String arr = iSportStepInterface.getTodaySportStepArrayByStartDateAndDays(simpleDateFormat.format((calendar.getTime())),
                        days);

                JSONArray jsonArray = new JSONArray(arr);


                List<TodayStepData> todayStepDatas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject j = jsonArray.getJSONObject(i);
                    TodayStepData todayStepData = new TodayStepData();
                    todayStepData.setToday(j.getString("today"));
                    todayStepData.setDate(j.getLong("sportDate"));
                    todayStepData.setStep(j.getLong("stepNum"));
                    todayStepDatas.add(todayStepData);
                }

                // A failed remote call or a parse error skips this clear, so the previous bars are
                // drawn again.
                datas.clear();

                // Each day does a linear search for its date string; the first matching record
                // wins, and days with no record get a 0 bar. Week labels come from weeks, month
                // labels are month/day, e.g. 3/5.
                for (int i = 0; i < days; i++) {

                    String date = DateUtils.dateFormat(calendar.getTimeInMillis(), "yyyy-MM-dd");
                    boolean add = false;
                    for (int j = 0; j < todayStepDatas.size(); j++) {

                        TodayStepData data = todayStepDatas.get(j);
                        if (data.getToday().equals(date)) {
                            if (isWeek) {
                                datas.add(new BarChartEntity(weeks.get(i), new Float[]{Float.valueOf(data.getStep())}));
                            } else {
                                String str = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
                                datas.add(new BarChartEntity(str, new Float[]{Float.valueOf(data.getStep())}));
                            }
                            add = true;
                            break;
                        }
                    }

                    if (!add) {
                        if (isWeek) {
                            datas.add(new BarChartEntity(weeks.get(i), new Float[]{0.0f}));
                        } else {
                            String str = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
                            datas.add(new BarChartEntity(str, new Float[]{0.0f}));
                        }
                    }

                    // 当前日期加1
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a service the same labels are drawn with zero bars.
            datas.clear();
            for (int i = 0; i < days; i++) {
                if (isWeek) {
                    datas.add(new BarChartEntity(weeks.get(i), new Float[]{0.0f}));
                } else {
                    datas.add(new BarChartEntity((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE), new Float[]{0.0f}));
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }


        barChartNew.setData(datas,
                new int[]{SkinManager.getInstance().getColor("main_color", R.color.main_color)},
                getContext().getResources().getString(R.string.date_text),
                getContext().getResources().getString(R.string.step_num_text));

        // Broadcast redraws pass false and skip the animation, so data updates do not replay it.
        if (isAnim) {
            barChartNew.startAnimation();
        } else {
            barChartNew.updateUI();
        }

        if (!isWeek) {
            // 29 is the index of the last of the 30 bars, which is today.
            barChartNew.move(29);
        }


    }


    /**
     * 更新显示
     */
    private void updateStepCount() {
        // Percentages are truncated and can pass 100: 12345 steps toward 10000 give 123.
        if (stepTextView != null) {
            stepTextView.setText(mStepSum + getActivity().getResources().getString(R.string.step_text));
        }

        if (progressView != null && targetStepNum != 0) {

            if (isFirstIn) {
                isFirstIn = false;
                setStepData(targetStepNum, mStepSum);
            } else {
                progressView.setPercentage((int) (mStepSum * 100f / targetStepNum));
            }

        }

        if (targetStepNumText != null && targetStepNum != 0) {

            // Same figure as the ring; with the values above the text reads target: 10000 | 123%.
            float progress = (mStepSum / (float) targetStepNum) * 100f;

            targetStepNumText.setText(getContext().getResources().getString(R.string.target_text) + "：" + targetStepNum + " | " + ((int) progress) + "%");
        }

        if (sportStepJsonUtils == null) {
            sportStepJsonUtils = new SportStepJsonUtils();
        }

        String dis = SportStepJsonUtils.getDistanceByStep(mStepSum);

        String cal = SportStepJsonUtils.getCalorieByStep(mStepSum);


        if (kmText != null) {
            kmText.setText(dis + getActivity().getResources().getString(R.string.gongli_text));
        }

        if (calorieText != null) {
            calorieText.setText(cal + getActivity().getResources().getString(R.string.car_text));
        }

        if (stepTime != null) {
            // dis is parsed back to a float, so it must be a plain decimal; the result is in
            // seconds, and 0 shows as "0".
            long timeToByDistance = SportStepJsonUtils.getTimeByDistance(Float.valueOf(dis));
            if (timeToByDistance == 0) {
                stepTime.setText("0");

            } else {
                // formatTime expects milliseconds. The Chinese units are swapped for localized
                // ones, then the sequence m_text 0 s_text collapses to m_text, so whole minutes
                // drop zero seconds: 120 s gives 2分0秒, then 2<m>0<s>, then 2<m>.
                String date = formatTime(timeToByDistance * 1000);
                String zreo = getContext().getResources().getString(R.string.m_text) + "0" + getContext().getResources().getString(R.string.s_text);


                date = date
                        .replace("时", getContext().getResources().getString(R.string.h_text))
                        .replace("分", getContext().getResources().getString(R.string.m_text))
                        .replace("秒", getContext().getResources().getString(R.string.s_text));

                date = date.replace(zreo, getContext().getResources().getString(R.string.m_text));
                stepTime.setText(date);
            }


        }
    }

    public SportStepJsonUtils sportStepJsonUtils;

    /**
     * Public refresh that re-reads the target, creating StepPreferences from the given context if
     * the view was never created, then redraws the counts.
     */
    public void updateData(Context context) {
        if (stepPreferences == null) {
            stepPreferences = new StepPreferences(context);
        }
        targetStepNum = stepPreferences.getTargetStepNum();
        updateStepCount();
    }

    /**
     * Each button id writes the service's raw JSON for a fixed query to mStepArrayTextView;
     * nothing happens while the service is unbound.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stepArrayButton:
                if (null != iSportStepInterface) {
                    try {
                        String arr = iSportStepInterface.getTodaySportStepArray();
                        mStepArrayTextView.setText(arr);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.stepArrayButton1:
                if (null != iSportStepInterface) {
                    try {
                        String arr = iSportStepInterface.getTodaySportStepArrayByDate("2018-01-19");
                        mStepArrayTextView.setText(arr);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.stepArrayButton2:
                if (null != iSportStepInterface) {
                    try {
                        String arr = iSportStepInterface.getTodaySportStepArrayByStartDateAndDays("2018-01-20", 6);

                        mStepArrayTextView.setText(arr);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 第一次进入数据从0到当前数据的动画
     *
     * @param target 目标数字
     */
    private void setStepData(int target, int current) {
        // ObjectAnimator calls setPercentage on progressView, going from 0 to the truncated
        // percentage over ANIMATOR_DURATION ms; the caller makes sure target is not zero.
        ObjectAnimator animator = ObjectAnimator
                .ofInt(progressView, "percentage", 0, (int) (current * 100f / target));
        animator.setDuration(ANIMATOR_DURATION);
        animator.start();
    }


    /**
     * month is 1-based. February follows the Gregorian rule: a year divisible by 100 but not by
     * 400 gets 28 days. Months outside 1 to 12 return 0.
     */
    public int GetMonthDayCount(int year, int month) {
        int dayCount = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayCount = 31;
                break;
            case 2:
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    dayCount = 29;
                } else {
                    dayCount = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayCount = 30;
                break;
        }
        return dayCount;
    }

    // 按UTC把毫秒时长格式化为时分秒
    public static String formatTime(long ms) {

        String pattern;
        // The thresholds are strict, and a UTC zone keeps the epoch at hour 0 so fields read as a
        // duration: 90000 ms exceeds 60000 and formats as 1分30秒.
        if (ms > 3600 * 1000) {
            pattern = "H" + "时" + "m" + "分" + "s" + "秒";
        } else if (ms > 60 * 1000) {
            pattern = "m" + "分" + "s" + "秒";
        } else {
            pattern = "s" + "秒";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(new Date(ms));
    }

    /**
     * Redraws the chart without animation when the database-update broadcast arrives; other
     * actions are ignored.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.teltenex.step.update.db":
                    updateData(false);
                    break;
            }
        }
    }

    /**
     * Reapplies skin colours and drawables after a theme change; each view is null-checked so this
     * can run before the view exists.
     */
    public void updateTheme() {

        if (openStepIcon != null) {
            if (isOpen) {
                openStepIcon.setBackground(
                        SkinManager.getInstance().getDrawable("step_stop_selected", R.drawable.step_stop_selected)
                );
            } else {
                openStepIcon.setBackground(SkinManager.getInstance().getDrawable("step_open_icon", R.drawable.step_open_icon));
            }
        }

        if (barChartNew != null) {
            barChartNew.init(getContext());
            barChartNew.updateUI();
        }

        if (progressView != null) {
            progressView.setBgColor(SkinManager.getInstance().getColor("circle_bg_color", R.color.circle_bg_color));
            progressView.setProgressColor(SkinManager.getInstance().getColor("main_color", R.color.main_color));
        }


    }




}
