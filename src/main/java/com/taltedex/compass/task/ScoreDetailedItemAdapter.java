/*
 * RecyclerView adapter that lists score records, where each record's own type picks either a month
 * header row or a detail row. onCreateViewHolder inflates the matching layout and tags the view
 * with its type, which TaskViewHolder's constructor reads to decide which sub-views to look up.
 * onBindViewHolder then replaces that tag with the row position, which the holder's click handler
 * passes to the optional OnRecyclerViewListener. The adapter keeps the caller's list itself, so
 * the caller's later edits appear once the adapter is notified.
 */
package com.taltedex.compass.task;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.DataFormatManager;
import com.taltedex.compass.task.entities.ScoreRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoreDetailedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared against ScoreRecord.getType(); any other value produces no view in
     * onCreateViewHolder.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_TEXT = 1;

    public final LayoutInflater mInflater;
    public Context mContext;
    public List<ScoreRecord> scoreRecords = new ArrayList<ScoreRecord>();
    /**
     * Formats detail-row times in the default locale and time zone, e.g. "03-07 14:05".
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public OnRecyclerViewListener onRecyclerViewListener;

    public ScoreDetailedItemAdapter(Context context, List<ScoreRecord> scoreRecords) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.scoreRecords = scoreRecords;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_GROUP:
                view = mInflater.inflate(R.layout.task_detailed_group_item_layout, parent, false);
                break;
            case TYPE_TEXT:
                view = mInflater.inflate(R.layout.task_detailed_item_layout, parent, false);
                break;
            default:
                break;
        }
        if (view == null)
            return null;
        // The tag carries the view type into TaskViewHolder's constructor, which runs before any
        // binding.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder taskHolder = (TaskViewHolder) holder;
        // Overwrites the view-type tag with the position that onClick reports.
        holder.itemView.setTag(position);
        ScoreRecord scoreRecord = scoreRecords.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(scoreRecord.getCreateTime());
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_GROUP:
                // Calendar.MONTH counts from 0, so for March it returns 2, and the +1 gives 3
                // before Pad formats it.
                taskHolder.dateText.setText(calendar.get(Calendar.YEAR) + "-" + DataFormatManager.Pad((calendar.get(Calendar.MONTH) + 1)));
                break;
            case TYPE_TEXT:
                taskHolder.title.setText(scoreRecord.getText());
                taskHolder.dateText.setText(simpleDateFormat.format(calendar.getTime()));
                // Exchange and Withdraw records are deductions and get a minus sign; every other
                // type gets a plus.
                if (scoreRecord.getScoreType().equals("Exchange") || scoreRecord.getScoreType().equals("Withdraw")) {
                    taskHolder.scoreText.setText("-" + scoreRecord.getScoreNum());
                } else {
                    taskHolder.scoreText.setText("+" + scoreRecord.getScoreNum());
                }
                // status == 4 的记录置灰并显示划线
                if (scoreRecord.getStatus() == 4) {
                    taskHolder.scoreText.setTextColor(Color.parseColor("#949494"));
                    taskHolder.title.setTextColor(Color.parseColor("#949494"));
                    taskHolder.titleLine.setVisibility(View.VISIBLE);
                    taskHolder.scoreLine.setVisibility(View.VISIBLE);
                } else {
                    // Colours and line visibility are set explicitly in both branches because
                    // holders are recycled. Otherwise, a row that previously showed a status-4
                    // record would keep its grey text and lines.
                    taskHolder.titleLine.setVisibility(View.GONE);
                    taskHolder.scoreLine.setVisibility(View.GONE);
                    taskHolder.title.setTextColor(Color.BLACK);
                    if (scoreRecord.getScoreType().equals("Exchange") || scoreRecord.getScoreType().equals("Withdraw")) {
                        taskHolder.scoreText.setTextColor(Color.parseColor("#8BC34A"));
                    } else {
                        taskHolder.scoreText.setTextColor(Color.parseColor("#fdb758"));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return scoreRecords.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are ordinary entries in the same list, so each one also counts in
        // getItemCount.
        return scoreRecords.get(position).getType();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dateText;
        public TextView title;
        public TextView scoreText;
        public FrameLayout titleLine;
        public FrameLayout scoreLine;

        public TaskViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Tag 0 is TYPE_GROUP, whose layout only provides the date view. For group holders,
            // title, scoreText and both line fields therefore stay null.
            if ((int) itemView.getTag() == 0) {
                dateText = (TextView) itemView.findViewById(R.id.date);
            } else {
                titleLine = (FrameLayout) itemView.findViewById(R.id.title_line);
                scoreLine = (FrameLayout) itemView.findViewById(R.id.score_line);
                title = (TextView) itemView.findViewById(R.id.title_text);
                dateText = (TextView) itemView.findViewById(R.id.date_text);
                scoreText = (TextView) itemView.findViewById(R.id.score_text);

            }
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                // The position comes from the tag set in onBindViewHolder; if no listener is set,
                // clicks are ignored.
                onRecyclerViewListener.onItemClick((int) v.getTag());
            }
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
