/*
 * Lists saved tracks for a chosen year, or for all years, with totals for count, duration and
 * distance above the list. onCreate styles the status bar by the saved theme and sets up the
 * RecyclerView. loadTrackData then queries TrackDao and refreshes both the adapter and the totals.
 * Every later change ends by calling loadTrackData again: a year picked, one track deleted through
 * the adapter callback, or all tracks cleared from the confirm dialog. trackDataList, selectYear
 * and selectPos are the state those handlers share.
 */
package com.taltedex.compass.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.track.adapter.TrackListAdapter;
import com.taltedex.compass.track.bean.TrackRecord;
import com.taltedex.compass.track.db.TrackDao;
import com.taltedex.compass.utils.MyUtils;
import com.taltedex.compass.view.picker.YearPicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrackListActivity extends BaseActivity implements TrackListAdapter.OnTrackDeleteListener {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_clear_all)
    public TextView tvClearAll;
    @BindView(R.id.tv_year_filter)
    public TextView tvYearFilter;
    @BindView(R.id.total_count)
    public TextView tvTotalCount;
    @BindView(R.id.total_hour)
    public TextView tvTotalHour;
    @BindView(R.id.total_distance)
    public TextView tvTotalDist;
    @BindView(R.id.hour_unit)
    public TextView timeUnit;
    @BindView(R.id.distance_unit)
    public TextView distanceUnit;
    @BindView(R.id.empty_view)
    public LinearLayout emptyLayout;
    @BindView(R.id.rv_track_list)
    public RecyclerView rvTrack;

    /**
     * Formats with at most two decimals and no trailing zeros; used for the hour and kilometre
     * totals.
     */
    public DecimalFormat df = new DecimalFormat("0.##");
    public TrackDao trackDao;
    public TrackListAdapter adapter;
    /**
     * Holds the rows last loaded; onDelete maps an adapter position to a record through this list.
     */
    public List<TrackRecord> trackDataList;
    /**
     * Current filter label passed to TrackDao; the default "全部" is also the final picker entry.
     */
    public String selectYear = "全部";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏适配
        SharedPreferences sp = getSharedPreferences("theme", Context.MODE_PRIVATE);
        int theme = sp.getInt("theme", 0);
        // Theme values 0 and 1 pass false as the third initWindows argument, and any other value
        // passes true; a missing preference counts as 0.
        if (theme == 0 || theme == 1) {
            MyUtils.initWindows(this,
                    SkinManager.getInstance().getColor("track_item_bg_color", R.color.track_item_bg_color), false);
        } else {
            MyUtils.initWindows(this,
                    SkinManager.getInstance().getColor("track_item_bg_color", R.color.track_item_bg_color), true);
        }
        setContentView(R.layout.track_list_layout);
        ButterKnife.bind(this);
        trackDao = new TrackDao(this);
        // 初始化列表
        initRecyclerView();
        // 加载数据
        loadTrackData();
    }

    private void initRecyclerView() {
        rvTrack.setLayoutManager(new LinearLayoutManager(this));
        rvTrack.setHasFixedSize(true);
        // The adapter starts with no data. loadTrackData fills it, so this method must run before
        // loadTrackData.
        adapter = new TrackListAdapter(this, null);
        adapter.setDeleteListener(this);
        rvTrack.setAdapter(adapter);
        tvYearFilter.setText(selectYear);
    }

    private void loadTrackData() {
        trackDataList = trackDao.getTrackListByYear(selectYear);
        adapter.refreshData(trackDataList);
        // An empty result hides the list and the clear-all action and zeros every total. The unit
        // labels keep whatever they showed before.
        if (trackDataList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            tvClearAll.setVisibility(View.GONE);
            rvTrack.setVisibility(View.GONE);
            tvTotalCount.setText("0");
            tvTotalHour.setText("0");
            tvTotalDist.setText("0");
        } else {
            emptyLayout.setVisibility(View.GONE);
            rvTrack.setVisibility(View.VISIBLE);
            tvClearAll.setVisibility(View.VISIBLE);
            int count = trackDataList.size();
            double totalDist = 0;
            long totalTime = 0;
            for (TrackRecord record : trackDataList) {
                totalDist += record.getTotalDistance();
                // Each record contributes its end minus start, in milliseconds.
                totalTime += record.getEndTime() - record.getStartTime();
            }

            // 时间动态单位：小于1小时→分钟，否则→小时
            String timeStr;
            // Under one hour the total shows in truncated whole minutes, e.g. 125,000 ms gives 2
            // 分钟. Otherwise it shows hours with up to two decimals, e.g. 5,400,000 ms gives 1.5
            // 小时.
            if (totalTime < 3600000) {
                timeStr = totalTime / 60000 + ""; // 直接数字，单位单独显示
                timeUnit.setText("分钟");
            } else {
                timeStr = df.format(totalTime / 3600000.0) + ""; // 直接数字，单位单独显示
                timeUnit.setText("小时");
            }

            // 距离动态单位：小于1000米→米，否则→公里
            String distStr;
            // Under 1000 metres the total is rounded to whole metres, e.g. 850.4 gives 850 米.
            // Otherwise it shows kilometres, e.g. 2500 gives 2.5 公里.
            if (totalDist < 1000) {
                distStr = Math.round(totalDist) + ""; // 直接数字，单位单独显示
                distanceUnit.setText("米");
            } else {
                distStr = df.format(totalDist / 1000) + ""; // 直接数字，单位单独显示
                distanceUnit.setText("公里");
            }

            tvTotalCount.setText(count + "");
            tvTotalHour.setText(timeStr);
            tvTotalDist.setText(distStr);
        }
    }

    // 列表删除回调
    @Override
    public void onDelete(int position) {
        // The position indexes trackDataList, which loadTrackData sets together with the adapter's
        // data.
        TrackRecord record = trackDataList.get(position);
        boolean result = trackDao.deleteTrackById(record.getId());
        if (result) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            // On success the whole list and the totals reload rather than one row being removed.
            // On failure only the toast appears.
            loadTrackData();
        } else {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 点击事件
    @OnClick({R.id.iv_back, R.id.date_layout, R.id.tv_clear_all})
    public void clickEvent(View v) {
        // One handler serves all three bound views and tells them apart by id.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.date_layout:
                showDateDialog(this);
                break;
            case R.id.tv_clear_all:
                showDeleteDialog(this);
                break;
        }
    }

    // 日期选择弹窗
    public int selectPos = -1;
    /**
     * selectPos indexes this array and stays -1 until the picker first opens. showDateDialog
     * replaces this initial list each time it runs.
     */
    public String[] yearData = {"2022", "2023", "2024", "2025", "2026", "全部"};

    public void showDateDialog(final Context context) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> yearList = new ArrayList<>();
        int year1 = 2022;
        // Builds one entry per year from 2022 through the current calendar year, then appends
        // "全部", giving (current year - 2022 + 2) entries.
        for (int m = 0; m <= (year - year1); m++) {
            yearList.add((year1 + m) + "");
        }
        yearList.add("全部");
        yearData = yearList.toArray(new String[0]);
        // The first opening preselects the last entry, "全部", which matches the default selectYear;
        // later openings reuse the last choice.
        if (selectPos == -1) {
            selectPos = yearData.length - 1;
        }
        YearPicker yearPicker = new YearPicker(this, yearData, selectPos);
        yearPicker.setOnDateTimeSetListener(new YearPicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(YearPicker yearPicker) {
                // The picker's result is used as an index into yearData. Picking the label that is
                // already active does not reload.
                selectPos = yearPicker.getYear();
                String year = yearData[selectPos];
                if (!selectYear.equals(year)) {
                    selectYear = year;
                    tvYearFilter.setText(year);
                    loadTrackData();
                }
            }
        });
        yearPicker.show();
    }

    // 删除确认弹窗
    public void showDeleteDialog(final Context context) {
        final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.track_delete_dialog_layout, null);
        dialog.setContentView(view);
        // Back and outside touches cannot dismiss the dialog; only its two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView okBtn = view.findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first, then every track is deleted, the toast is shown and the
                // list and totals reload.
                trackDao.deleteAllTrack();
                Toast.makeText(context, "已清空所有轨迹", Toast.LENGTH_SHORT).show();
                loadTrackData();
            }
        });
        TextView cancelBtn = view.findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
