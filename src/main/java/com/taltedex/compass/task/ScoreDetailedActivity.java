/*
 * Shows a user's score records as a month-grouped list that pages backwards in time, and can
 * switch between all, gained and consumed records. onCreate reads the starting type, initUI wires
 * the list, pull-to-refresh and type menu, and initData fetches the current month. Each fetched
 * page is appended to a cache list for the type it was requested under. updateByType then rebuilds
 * the shown list from that cache: it filters by type, adds one header record per month and sorts
 * newest first. The fields startCal, endCal, lastId and scoreType are shared state that the menu,
 * refresh and fetch paths all read and change.
 */
package com.taltedex.compass.task;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.ScoreRecord;
import com.taltedex.compass.task.entities.TaskManager;
import com.taltedex.compass.task.listener.ScoreRecordsResultListener;
import com.taltedex.compass.task.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.compass.task.swipe2refresh.SwipeRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoreDetailedActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresher)
    public SwipeRefreshLayout refresher;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.title_text)
    public TextView title;
    /**
     * Built in initUI over scoreRecords, so any change to scoreRecords needs a
     * notifyDataSetChanged on this adapter before it shows.
     */
    public ScoreDetailedItemAdapter detailedItemAdapter;
    /**
     * The list the adapter displays. updateByType clears and refills this same instance and never
     * replaces it.
     */
    public List<ScoreRecord> scoreRecords = new ArrayList<>();
    public Calendar startCal;
    public Calendar endCal;
    // 时间格式化
    public SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats a record time as a year-month key, so records from the same calendar month share one
     * key in scoreRecordMap.
     */
    public SimpleDateFormat formaterYM = new SimpleDateFormat("yyyy-MM");
    // 数据类型：1、所有信息；2、收入信息；3、支出信息；
    public int scoreType;

    /**
     * Maps each year-month key to the first kept record of that month. updateByType clears and
     * rebuilds it on every call, and it yields one header per month.
     */
    public Map<String,ScoreRecord> scoreRecordMap = new HashMap<>();

    /**
     * Caches of every page fetched so far, one list per type. Pages are only appended, so
     * switching back to a type can redraw it without a network call.
     */
    public List<ScoreRecord> allScoreRecords = new ArrayList<>();
    public List<ScoreRecord> gainScoreRecords = new ArrayList<>();
    public List<ScoreRecord> consumeScoreRecords = new ArrayList<>();
    // 标识刷新
    public boolean isRefresh = false;
    // 获取数据使用的id
    public String lastId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_account_detailed_layout);
        ButterKnife.bind(this);
        // Falls back to type 1 (all records) when the intent carries no "score_type".
        scoreType = getIntent().getIntExtra("score_type", 1);
        initUI();
        initData();
    }


    private void initUI() {
        detailedItemAdapter = new ScoreDetailedItemAdapter(this,scoreRecords);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(detailedItemAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only a pull from the bottom triggers onRefresh, which loads the next older month.
        refresher.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        refresher.setColorSchemeColors(Color.parseColor("#71a7f8"), Color.parseColor("#71a7f8"));
        refresher.setOnRefreshListener(this);
        // The toolbar and its type menu stay visible only for type 1, so screens opened as type 2
        // or 3 cannot switch type.
        if (scoreType == 3) {
            title.setText("积分消费记录");
            mToolbar.setVisibility(View.GONE);
        } else if (scoreType == 1) {
            mToolbar.setVisibility(View.VISIBLE);
            title.setText("账户明细");
        } else {
            mToolbar.setVisibility(View.GONE);
            title.setText("获得积分记录");
        }
        mToolbar.inflateMenu(R.menu.task_menu_layout);
        mToolbar.setOverflowIcon(getResources().getDrawable(R.drawable.task_menu_icon));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.menu_consume_score) {
                    scoreType = 3;
                    title.setText("积分消费记录");
                    // With nothing cached the type starts over from the current month. Otherwise
                    // the cursor is restored from the last cached record and the cached list is
                    // redrawn, while startCal keeps the month it was on.
                    if(consumeScoreRecords == null || consumeScoreRecords.size() == 0){
                        initData();
                    }else{
                        lastId = consumeScoreRecords.get(consumeScoreRecords.size()-1).getIdAsString();
                        updateByType(consumeScoreRecords);
                    }
                    return true;
                }
                if (itemId == R.id.menu_gain_score) {
                    scoreType = 2;
                    title.setText("获得积分记录");
                    if(gainScoreRecords == null || gainScoreRecords.size() == 0){
                        initData();
                    }else {
                        lastId = gainScoreRecords.get(gainScoreRecords.size()-1).getIdAsString();
                        updateByType(gainScoreRecords);
                    }
                    return true;
                }
                if (itemId == R.id.menu_all_score) {
                    scoreType = 1;
                    title.setText("账户明细");
                    if(allScoreRecords == null || allScoreRecords.size() == 0){
                        initData();
                    }else {
                        lastId = allScoreRecords.get(allScoreRecords.size()-1).getIdAsString();
                        updateByType(allScoreRecords);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    // 初始化数据
    private void initData() {
        // Example: opened mid-month, startCal becomes the 1st of this month (same time of day) and
        // endCal the 1st of next month, giving a one-month query window.
        startCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_MONTH,1);
        endCal = (Calendar) startCal.clone();
        endCal.add(Calendar.MONTH,1);
        // Resets the paging cursor and empties the display before the first request for this
        // window.
        lastId = "";
        scoreRecords.clear();
        detailedItemAdapter.notifyDataSetChanged();
        getDetailedData(startCal,endCal);
    }

    @OnClick({R.id.back_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                this.finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(final SwipeRefreshLayoutDirection direction) {
        // Waits 2000 ms before fetching, which keeps the refresh spinner visible for at least that
        // long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                            isRefresh = true;
                            refresher.setRefreshing(true);
                            // Steps the window one month back. Example: a window from the 1st of
                            // one month to the 1st of the next becomes the previous month to the
                            // 1st of the current one. lastId is left as is, so the request
                            // continues from the last record already loaded.
                            startCal.add(Calendar.MONTH,-1);
                            endCal = (Calendar) startCal.clone();
                            endCal.add(Calendar.MONTH,1);
                            getDetailedData(startCal,endCal);
                        }
                    }
                });
            }
        }, 2000);
    }

    // 获取积分明细数据
    private void getDetailedData(Calendar from,Calendar to) {
        // Captures the type at request time, because the menu can change scoreType before the
        // response arrives.
        final int requestType = scoreType;
        new TaskManager(ScoreDetailedActivity.this).getScoreRecords(formater.format(from.getTime()), formater.format(to.getTime()), lastId,
                scoreType, new ScoreRecordsResultListener() {
                    @Override
                    public void onSuccess(List<ScoreRecord> scoreRecordList) {
                        // The last record of a page becomes the cursor for the next request while
                        // its view is still shown.
                        if (scoreRecordList != null && scoreRecordList.size() > 0) {
                            ScoreRecord item = scoreRecordList.get(scoreRecordList.size() - 1);
                            // If the user switched type meanwhile, the page is still cached under
                            // its own type, but lastId and the shown list are left alone.
                            boolean current = requestType == scoreType;
                            if (requestType == 3) {
                                if (current) lastId = item.getIdAsString();
                                consumeScoreRecords.addAll(scoreRecordList);
                                if (current) updateByType(consumeScoreRecords);
                            } else if (requestType == 1) {
                                if (current) lastId = item.getIdAsString();
                                allScoreRecords.addAll(scoreRecordList);
                                if (current) updateByType(allScoreRecords);
                            } else {
                                if (current) lastId = item.getIdAsString();
                                gainScoreRecords.addAll(scoreRecordList);
                                if (current) updateByType(gainScoreRecords);
                            }
                        } else {
                            // An empty page shows "no more records" during a pull and "no records"
                            // otherwise.
                            if(refresher.isRefreshing()){
                                Toast.makeText(ScoreDetailedActivity.this,"暂无更多记录",Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(ScoreDetailedActivity.this,"暂无记录",Toast.LENGTH_LONG).show();
                            }
                        }
                        // The spinner is stopped after every successful response, whether the page
                        // was empty or not.
                        if (refresher.isRefreshing()) {
                            isRefresh = false;
                            refresher.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failure only stops the spinner and shows no message.
                        if (refresher.isRefreshing()) {
                            isRefresh = false;
                            refresher.setRefreshing(false);
                        }
                    }
                });
    }

    // 更新界面数据
    public void updateByType(List<ScoreRecord> scoreRecordList) {
        // Rebuilds the display from scratch each time, so calling this again with the same cache
        // gives the same list and never duplicates headers.
        scoreRecords.clear();
        scoreRecordMap.clear();
        // Gains are every record whose scoreType is neither "Exchange" nor "Withdraw". Type 3
        // keeps the opposite set plus any record whose getType() is 0.
        if (scoreType == 2) {
            for (int index = 0; index < scoreRecordList.size(); index++) {
                ScoreRecord item = scoreRecordList.get(index);
                if (item != null
                        && !"Exchange".equals(item.scoreType)
                        && !"Withdraw".equals(item.scoreType)) {
                    String yearAndMonth = formaterYM.format(item.getCreateTime());
                    if (!scoreRecordMap.containsKey(yearAndMonth)){
                        scoreRecordMap.put(yearAndMonth,item);
                    }
                    scoreRecords.add(item);
                }
            }
        } else if (scoreType == 3) {
            for (int index = 0; index < scoreRecordList.size(); index++) {
                ScoreRecord item = scoreRecordList.get(index);
                if (item != null &&
                        ("Exchange".equals(item.scoreType)
                        || "Withdraw".equals(item.scoreType) || item.getType() == 0)) {
                    String yearAndMonth = formaterYM.format(item.getCreateTime());
                    if (!scoreRecordMap.containsKey(yearAndMonth)){
                        scoreRecordMap.put(yearAndMonth,item);
                    }
                    scoreRecords.add(item);
                }
            }
        } else {
            for (int index = 0; index < scoreRecordList.size(); index++) {
                ScoreRecord item = scoreRecordList.get(index);
                String yearAndMonth = formaterYM.format(item.getCreateTime());
                if (!scoreRecordMap.containsKey(yearAndMonth)){
                    scoreRecordMap.put(yearAndMonth,item);
                }
                scoreRecords.add(item);
            }
        }
        // When the filter leaves nothing, no headers are added and the same toasts as in onSuccess
        // are shown.
        if (scoreRecords != null && scoreRecords.size() != 0) {
            if(scoreRecordMap != null && scoreRecordMap.size() > 0){
                Iterator<Map.Entry<String, ScoreRecord>> entries = scoreRecordMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, ScoreRecord> entry = entries.next();
                    String key = entry.getKey();
                    ScoreRecord value = entry.getValue();
                    // A synthetic header record for the month: it has type 0 and only a createTime
                    // set.
                    ScoreRecord allScoreItem = new ScoreRecord();
                    Calendar mCal = Calendar.getInstance();
                    mCal.setTimeInMillis(value.getCreateTime());
                    // Moves the time to the last millisecond of the month. Example: a record from
                    // the 10th of a 30-day month gives a header at the 30th, 23:59:59.999. After
                    // the descending sort, the header comes before every record of its month.
                    mCal.set(Calendar.DAY_OF_MONTH,mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    mCal.set(Calendar.HOUR_OF_DAY,23);
                    mCal.set(Calendar.MINUTE,59);
                    mCal.set(Calendar.SECOND,59);
                    mCal.set(Calendar.MILLISECOND,999);
                    allScoreItem.setCreateTime(mCal.getTimeInMillis());
                    allScoreItem.setType(0);
                    scoreRecords.add(allScoreItem);
                }
            }
            // Sorting happens after headers are added, so each header lands directly above its
            // month's records.
            sortData(scoreRecords);
        } else {
            if(refresher.isRefreshing()){
                Toast.makeText(ScoreDetailedActivity.this,"暂无更多记录",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(ScoreDetailedActivity.this,"暂无记录",Toast.LENGTH_LONG).show();
            }
        }
        // Runs on both paths, so an empty result also clears the previously shown list.
        detailedItemAdapter.notifyDataSetChanged();
    }

    // 对数据排序
    private void sortData(List<ScoreRecord> scoreRecordList) {
        Collections.sort(scoreRecordList, new Comparator<ScoreRecord>() {
            @Override
            public int compare(ScoreRecord a, ScoreRecord b) {
                // Null entries compare as equal to anything. Because Collections.sort is stable,
                // they keep their relative order.
                if (a == null || b == null) return 0;
                // Larger createTime comes first, which gives newest-first order.
                return a.getCreateTime() > b.getCreateTime() ? -1 : a.getCreateTime() < b
                        .getCreateTime() ? 1 : 0;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key closes the screen with the same reverse animation as the back button.
        // Returning false skips the default back handling in super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }

        return super.onKeyDown(keyCode, event);

    }
}
