/*
 * Shows the user's score, sign-in streak and a month calendar, signs the user in for today, and
 * lets them toggle a task alarm and a reward switch. onCreate binds the views and reads an
 * optional boost extra, then runs initUI and initData in that order. initUI fills in the cached
 * account score and the two stored switch states, and lays out the MonthView. initData calls
 * signIn and fetches SignInData, which animates the score, marks signed days and multiplier
 * labels, and downloads per-day icons on worker threads. The scaled icons are handed to the
 * calendar on the UI thread once every one has arrived.
 */
package com.taltedex.compass.task;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.R;
import com.taltedex.compass.task.calendar.utils.CalendarUtil;
import com.taltedex.compass.task.calendar.view.MonthView;
import com.taltedex.compass.task.entities.SignInData;
import com.taltedex.compass.task.entities.TaskManager;
import com.taltedex.compass.task.listener.SignInResultListener;
import com.taltedex.compass.task.notification.TaskAlarmNotify;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SignInActivity extends Activity {

    /**
     * Fields marked with BindView are filled by ButterKnife.bind in onCreate and stay null before
     * it runs.
     */
    @BindView(R.id.score_text)
    public TextView scoreText;
    @BindView(R.id.sign_in_day_num)
    public TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    public TextView accumulateDayNum;
    @BindView(R.id.task_alarm_switch)
    public ImageView alarmSwitch;
    @BindView(R.id.calendar_view)
    public FrameLayout monthViewLayout;
    /**
     * Built in initUI rather than bound, then fed sign-in marks, labels and icons by initData's
     * callbacks.
     */
    public MonthView monthView;

    @BindView(R.id.today_sign_in_text)
    public TextView todaySignInText;

    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.task_reward_switch)
    public ImageView rewardSwitch;

    /**
     * format parses MonthData.day strings into Joda dates, and formatter produces the today string
     * that signIn stores; both use the same pattern.
     */
    public DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * isOpen and isOpenReward mirror the stored preferences, are loaded in initUI, and are flipped
     * by onClick.
     */
    public boolean isOpen = true;
    public boolean isOpenReward = true;

    public SignInData signInData;
    public int scoreNum = 0;
    public TaskPreferences preferences;

    /**
     * Score currently on screen and the starting point of the count-up animation; it is seeded
     * from the cached account score, so a fetch that returns the same total skips the animation.
     */
    public int mStartValue = 0;

    public boolean isFirstOpen = true;
    /**
     * Sent to TaskManager.signIn; it stays 2 unless the launching intent carries an int extra
     * named "boost".
     */
    public int boost = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyUtils.initWindows(SignInActivity.this,0);
        setContentView(R.layout.task_sign_in_layout);
        // Runs after setContentView so the bound ids exist; initUI reads these fields right away.
        ButterKnife.bind(this);
        if(getIntent().hasExtra("boost")){
            boost = getIntent().getIntExtra("boost",2);
        }
        // initUI must run first: it creates preferences, which signIn reads, and monthView, which
        // the fetch callback writes into.
        initUI();
        initData();
    }

    private void initUI() {
        MyAccountManager accountManager = new MyAccountManager(this);
        AccountEntity entity = accountManager.getAccount();
        // The score is only parsed when it is non-empty; Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        if (entity != null && !StringUtil.isNullOrEmpty(entity.getTotalScore())) {
            mStartValue = Integer.valueOf(entity.getTotalScore());
            scoreText.setText(entity.getTotalScore());
            name.setText(entity.getScoreUnitName());
        }

        preferences = new TaskPreferences(this);
        isOpen = preferences.getTaskAlarmOpen();
        // The alarm is scheduled or cancelled on every open, so the system alarm always follows
        // the stored flag.
        if (isOpen) {
            TaskAlarmNotify.setTaskAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            TaskAlarmNotify.setCancleTaskAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }
        isOpenReward = preferences.getTaskRewardOpen();
        if (isOpenReward) {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        List<LocalDate> dates = CalendarUtil.getMonthCalendar(new LocalDate(), (301), false);
        monthViewLayout.removeAllViews();
        monthView = new MonthView(this, null, new LocalDate(), dates);
        // Integer division gives the number of week rows: 35 dates give 5 rows and a 300dp height,
        // while 42 dates give 6 rows, and any other count also gets 372dp.
        if (dates.size() / 7 == 5) {
            monthViewLayout.addView(monthView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , (int) CalendarUtil.dp2px(this, 300)));
        } else {
            monthViewLayout.addView(monthView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , (int) CalendarUtil.dp2px(this, 372)));
        }
    }

    private void initData() {

        // Offline, nothing is requested and signInData stays null, so the share button later shows
        // its failure toast.
        if (!NetworkControl.getNetworkState(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The sign-in request and the data request are started independently; neither waits for
        // the other's callback.
        signIn();
        final TaskManager taskManager = new TaskManager(this);
        taskManager.getSignInData(new SignInResultListener() {
            @Override
            public void onSuccess(SignInData data) {
                signInData = data;
                // Animates only when the total changed, e.g. 120 to 150 over 1000 ms, writing each
                // intermediate int into scoreText.
                if(mStartValue != signInData.getTotalScore()){
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(mStartValue,signInData.getTotalScore());
                    valueAnimator.setDuration(1000);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scoreText.setText(animation.getAnimatedValue().toString());
                        }
                    });
                    valueAnimator.start();
                    // Updated at animation start, not at its end, so the next comparison uses the
                    // new total.
                    mStartValue = signInData.getTotalScore();
                }

                dayNum.setText(signInData.getConSignIn() + "");
                accumulateDayNum.setText(signInData.getTotalSignIn() + "");

                // With no month data, only the counters are updated and the calendar keeps no
                // marks.
                List<SignInData.MonthData> monthDataList = signInData.monthData;
                if (monthDataList != null) {
                    List<LocalDate> dates = new ArrayList<>();
                    final Map<LocalDate, String> specialUrlMap = new HashMap<>();
                    Map<LocalDate, String> specialTextMap = new HashMap<>();
                    for (int i = 0; i < monthDataList.size(); i++) {
                        SignInData.MonthData monthData = monthDataList.get(i);
                        // Entries without a day are skipped; LocalDate.parse throws if a day isn't
                        // in yyyy-MM-dd form.
                        if (monthData == null || StringUtil.isNullOrEmpty(monthData.day)) {
                            continue;
                        }
                        final LocalDate date = LocalDate.parse(monthData.day, format);
                        if (monthData != null && monthData.getSigned() == 1) {
                            dates.add(date);
                        }
                        // An icon equal to the literal text "null" is treated like a missing one.
                        if (monthData != null && !StringUtil.isNullOrEmpty(monthData.getIcon()) && !monthData.getIcon().equals("null")) {
                            specialUrlMap.put(date, monthData.getIcon());
                        }
                        // A label appears only when gainScore exceeds score: 10 and 25 give 2.5
                        // and "x2.5", while 10 and 20 give "2.0", which becomes "x2". A score of 0
                        // is skipped so nothing divides by zero.
                        if (monthData != null && monthData.getScore() < monthData.getGainScore()) {
                            int s = monthData.getScore();
                            int gs = monthData.getGainScore();
                            DecimalFormat df = new DecimalFormat("0.0");
                            if (s != 0) {
                                specialTextMap.put(date, "x" + df.format((float) gs / (float) s).replace(".0", ""));
                            }
                        }
                    }
                    // Marks and labels go in before any icon loads, so the calendar is usable
                    // while downloads run.
                    monthView.setSignInData(dates, specialTextMap);
                    // specialMap is only read and written inside runOnUiThread, so all its updates
                    // happen on one thread.
                    final Map<LocalDate, Bitmap> specialMap = new HashMap<>();
                    // One pooled task per icon, because Glide's get() below blocks until the
                    // download ends.
                    ExecutorService fixedThreadPool = Executors.newCachedThreadPool();
                    for (final Map.Entry<LocalDate, String> entry : specialUrlMap.entrySet()) {
                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        fixedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final LocalDate date = entry.getKey();
                                    String imgUrl = entry.getValue();
                                    // downloadOnly(...).get() waits for the file on disk; any
                                    // failure lands in the catch, and that date gets no icon.
                                    final File imageFile = Glide.with(SignInActivity.this)
                                            .load(imgUrl)
                                            .skipMemoryCache(false)
                                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                            .get();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                                            // A file that doesn't decode is skipped, which leaves
                                            // specialMap smaller than specialUrlMap, so the size
                                            // check below is not met.
                                            if (bitmap == null) {
                                                return;
                                            }
                                            int w = bitmap.getWidth();
                                            int h = bitmap.getHeight();
                                            int nh = 35; // 新的高
                                            // The factor turns the 35dp target height into pixels
                                            // and divides by the source height, e.g. density 3 and
                                            // h 70 give 105/70 = 1.5, so 100x70 becomes 150x105;
                                            // the same factor on both axes keeps the aspect ratio.
                                            float scaleW = ((float) nh * MyUtils.getDensity(SignInActivity.this)) / (float) h;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleW, scaleW);  //长和宽放大缩小的比例
                                            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                                            specialMap.put(date, resizeBitmap);
                                            // The full map is passed to the calendar once, after
                                            // the last icon arrives, instead of once per icon.
                                            if (specialMap.size() == specialUrlMap.size()) {
                                                monthView.setPicData(specialMap);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }

            // On failure signInData stays null, which the share button checks.
            @Override
            public void onFail() {
            }
        });
    }


    private void signIn() {
        String date = preferences.getSignInDate();
        Calendar c = Calendar.getInstance();
        // Today's date is captured when the request starts, and that string is the one saved as
        // the sign-in date on success.
        final String todayTime = formatter.format(c.getTime());
        TaskManager taskManager = new TaskManager(this);
        taskManager.signIn(new ResultListener() {

            @Override
            public void onSuccess() {
                // The label text says today's sign-in is done.
                todaySignInText.setText("今天已签到");
                preferences.setSignInDate(todayTime);
                // Sent as an implicit broadcast, so any receiver registered for this action hears
                // of the successful sign-in.
                sendBroadcast(new Intent("com.taltedex.compass.action.task.finish"));
            }

            @Override
            public void onFail() {

            }
        },boost);
    }

    /**
     * One handler serves all five ids; the binding class attaches it with debounced listeners.
     */
    @OnClick({R.id.back_bt, R.id.task_alarm_switch, R.id.task_reward_switch, R.id.share_bt, R.id.rule_layout})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_bt:
                // RESULT_OK reaches the caller's onActivityResult, and overridePendingTransition
                // after finish sets the exit animation.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.rule_layout:
                WebViewActivity.showUrl(this, "http://www.scorerules.example/scoreRule.html", "");
                break;
            case R.id.share_bt:
                // Sharing needs fetched data; it is null when offline or when the fetch failed.
                if (signInData != null) {

                    int permission = ContextCompat.checkSelfPermission(SignInActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Without write permission, both storage permissions are requested with code
                    // 12; nothing here continues to share after a grant, so the user must tap
                    // share again.
                    if(permission != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this,"请手动打开存储权限，避免该功能无法正常使用",Toast.LENGTH_LONG).show();
                        // 没有权限，申请权限。
                        ActivityCompat.requestPermissions(SignInActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                12);
                    } else {
                        // The share screen gets both streak counts and share_type 0.
                        Intent intent = new Intent(SignInActivity.this, SignInShareActivity.class);
                        intent.putExtra("conSignIn",signInData.getConSignIn());
                        intent.putExtra("totalSignIn",signInData.getTotalSignIn());
                        intent.putExtra("share_type", 0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }
                } else {
                    Toast.makeText(this, "获取签到数据失败，请检查网络状态", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.task_alarm_switch:
                // The flag is flipped, persisted, then applied with the same schedule or cancel
                // branches as initUI.
                isOpen = !isOpen;
                preferences.setTaskAlarmOpen(isOpen);
                if (isOpen) {
                    TaskAlarmNotify.setTaskAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    TaskAlarmNotify.setCancleTaskAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;
            case R.id.task_reward_switch:
                // The reward switch only persists and redraws; it schedules nothing.
                isOpenReward = !isOpenReward;
                preferences.setTaskRewardOpen(isOpenReward);
                if (isOpenReward) {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen the same way the back button does; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
