/*
 * Lists saved marks from MarkDao in a RecyclerView. The adapter reports delete requests by row
 * position to onDelete. onDelete removes that row from the database and reloads the whole list,
 * and each load switches between the list and the empty view.
 */
package com.taltedex.compass.track;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.track.adapter.MarkListAdapter;
import com.taltedex.compass.track.bean.MarkPoint;
import com.taltedex.compass.track.db.MarkDao;
import com.taltedex.compass.utils.MyUtils;

import java.util.List;

/**
 * 足迹标记列表：显示保存的所有标记点，左滑删除，点击查看详情
 */
public class MarkListActivity extends BaseActivity implements MarkListAdapter.OnDeleteListener {

    public LinearLayout emptyLayout;
    public RecyclerView rvMark;

    public MarkDao markDao;
    public MarkListAdapter adapter;
    public List<MarkPoint> markDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏适配
        MyUtils.initWindows(this,
                SkinManager.getInstance().getColor("track_item_bg_color", R.color.track_item_bg_color));
        setContentView(R.layout.mark_list_layout);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        emptyLayout = findViewById(R.id.empty_view);
        rvMark = findViewById(R.id.rv_mark_list);

        markDao = new MarkDao(this);
        rvMark.setLayoutManager(new LinearLayoutManager(this));
        // Starts without data; loadMarkData supplies the list right after.
        adapter = new MarkListAdapter(this, null);
        adapter.setDeleteListener(this);
        rvMark.setAdapter(adapter);
        loadMarkData();
    }

    private void loadMarkData() {
        // onDelete indexes this list by adapter position, so it must stay the one the adapter shows.
        markDataList = markDao.getAllMarkPoints();
        adapter.refreshList(markDataList);
        // Needs a non-null list from getAllMarkPoints.
        if (markDataList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            rvMark.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            rvMark.setVisibility(View.VISIBLE);
        }
    }

    // 列表删除回调
    @Override
    public void onDelete(int position) {
        // Example: deleting the third row passes 2, so markDataList.get(2) is deleted.
        MarkPoint markPoint = markDataList.get(position);
        if (markDao.deleteMark(markPoint)) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            // Reloads every row from the database rather than removing one item, so positions
            // match the new list. On failure the shown list is left unchanged.
            loadMarkData();
        } else {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
