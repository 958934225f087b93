/*
 * Renders each task as a row with a title, description, score and one action button, and decides
 * that button's label, colour and enabled state. For a task with a future next-run time, the
 * button is disabled and shows either a day count or a live countdown. The countdown is a
 * CountDownTimer that re-enables the button when it ends. Every timer is tied to its row's holder
 * and kept in a shared list, so rebinding a reused row or calling onDestroy stops it. Button
 * clicks are passed to one listener as the adapter position.
 */
package com.taltedex.compass.task;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.DataFormatManager;
import com.taltedex.compass.task.entities.TaskItem;
import com.taltedex.compass.utils.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public final LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's own list, so the caller edits the rows
     * through that list and then calls notifyDataSetChanged.
     */
    public List<TaskItem> taskItems = new ArrayList<>();

    public TaskItemAdapter(Context context, List<TaskItem> taskItems) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.taskItems = taskItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = mInflater.inflate(R.layout.task_item_layout, parent, false);
        // The view type goes into the tag before the holder is built, because the TaskViewHolder
        // constructor casts that tag to int and fails on a missing tag.
        listItem.setTag(viewType);
        return new TaskViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TaskViewHolder viewHolder = (TaskViewHolder) holder;
        holder.itemView.setTag(position);
        final TaskItem taskItem = taskItems.get(position);
        viewHolder.title.setText(taskItem.getTitle());
        viewHolder.des.setText(taskItem.getContent());
        viewHolder.score.setText("+" + taskItem.getScoreNum());
        viewHolder.gotoSignIn.setText(taskItem.getTextBtn());
        // Holders are reused for other rows, so a countdown left from an earlier binding is
        // cancelled and dropped from the list before it can write its time into this row.
        if (viewHolder.countDownTimer != null) {
            viewHolder.countDownTimer.cancel();
            timers.remove(viewHolder.countDownTimer);
            viewHolder.countDownTimer = null;
        }
        // Clears any disabled state left by an earlier binding of this holder; the next-time check
        // below may disable the button again.
        viewHolder.gotoSignIn.setClickable(true);
        viewHolder.gotoSignIn.setEnabled(true);
        String scoreType = taskItem.getScoreType();
        // Advertising tasks always get the active style, whatever their done flag says. Other
        // tasks get the grey text and shared-style background once they are done.
        if ("Advertising".equals(scoreType)) {
            viewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
            viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
        } else {
            if(!taskItem.getDone()){
            viewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
            viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);}
            else {
                viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_goto_shared);
            }
        }

        // The next-run time is parsed with the yyyy-MM-dd HH:mm:ss formatter. Its distance from
        // now in milliseconds picks one of three cases: a day label, a live countdown, or no
        // change.
        if (!StringUtil.isNullOrEmpty(taskItem.getNextDoTime())) {
            try {
                Date nextTime = formater.parse(taskItem.getNextDoTime());
                long num = nextTime.getTime() - System.currentTimeMillis();
                int day = CalendarUtils.getDeadDays(num);
                // With a positive day count from CalendarUtils, the button shows that number
                // followed by a days-later suffix and stays disabled, and no timer is started.
                if (day > 0) {
                    viewHolder.gotoSignIn.setClickable(false);
                    viewHolder.gotoSignIn.setEnabled(false);
                    viewHolder.gotoSignIn.setText(day + "天后");
                    viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                    viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                } else if (num > 1000) {
                    viewHolder.gotoSignIn.setClickable(false);
                    viewHolder.gotoSignIn.setEnabled(false);
                    viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                    viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                    countDown(viewHolder, num, taskItem);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // The last row hides its divider line.
        if (position == (getItemCount() - 1)) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        // The listener gets the position captured at bind time, not a position looked up at click
        // time.
        viewHolder.gotoSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onItemClick(position);
                }
            }
        });
    }


    /**
     * 开始倒计时
     */
    public CountDownTimer timer;

    /**
     * Holds every timer started by countDown; onDestroy cancels them all and clears the list.
     */
    private final List<CountDownTimer> timers = new ArrayList<>();

    private void countDown(final TaskViewHolder holder, long millis, TaskItem taskItem) {
        // The field holds the most recently started timer; every started timer is also kept in
        // timers and on its holder, so onDestroy cancels all of them.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each one-second tick splits the remaining milliseconds into hours, minutes and
                // seconds, pads them and writes HH:MM:SS onto the button.
                int hour = CalendarUtils.getDeadHour(millisUntilFinished);
                int minute = CalendarUtils.getDeadMinute(millisUntilFinished);
                int second = CalendarUtils.getDeadMills(millisUntilFinished);
                String time = DataFormatManager.Pad(hour) + ":" + DataFormatManager.Pad(minute) + ":" + DataFormatManager.Pad(second);
                holder.gotoSignIn.setText(time);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the task is marked not done and the button gets back
                // its label, its enabled state and its active style.
                taskItem.setDone(false);
                holder.gotoSignIn.setClickable(true);
                holder.gotoSignIn.setEnabled(true);
                holder.gotoSignIn.setText(taskItem.textBtn);
                holder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
                holder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
            }
        }.start();
        // The timer is also stored on the holder, so the next bind of this holder can find and
        // cancel it.
        holder.countDownTimer = timer;
        timers.add(timer);
    }


    @Override
    public int getItemCount() {
        return taskItems.size();
    }

    /**
     * Holds the row's views, bound by ButterKnife, and the countdown currently driving its button.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title)
        public TextView title;

        @BindView(R.id.des)
        public TextView des;

        @BindView(R.id.score)
        public TextView score;

        @BindView(R.id.icon)
        public ImageView icon;

        @BindView(R.id.sign_in)
        public TextView gotoSignIn;

        @BindView(R.id.line)
        public FrameLayout line;

        /**
         * Null when no countdown is running; onBindViewHolder cancels it and sets it back to null.
         */
        CountDownTimer countDownTimer;

        public TaskViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {

        }
    }

    public OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Used only for nextDoTime; it parses in the device's default time zone.
     */
    public SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Cancels the latest timer and every listed timer, then empties the list. The owner must call
     * this when the screen goes away, or running timers keep updating their views.
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        for (CountDownTimer t : timers) {
            t.cancel();
        }
        timers.clear();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * One callback, fired with the row position when a row's action button is tapped.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

    }


}
