/*
 * Shows recorded tracks as swipeable rows with total distance, the end time as the headline date,
 * and labelled start and end times. Tapping the content opens TrackDetailActivity with only the
 * record id. The delete area reports the position to OnTrackDeleteListener, which must update the
 * data and call refreshData. Each bind replaces the row's swipe listener with one that closes the
 * other laid-out rows when one starts opening. refreshData swaps in a new list and redraws every
 * row.
 */
package com.taltedex.compass.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.taltedex.compass.R;
import com.taltedex.compass.track.TrackDetailActivity;
import com.taltedex.compass.track.bean.TrackRecord;
import com.taltedex.compass.utils.CalendarUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {

    public Context mCtx;
    /**
     * The caller owns this list; null is allowed and shows no rows.
     */
    public List<TrackRecord> mTrackList;

    public TrackListAdapter(Context ctx, List<TrackRecord> list) {
        mCtx = ctx;
        mTrackList = list;
    }

    public interface OnTrackDeleteListener {
        void onDelete(int position);
    }

    /**
     * Optional; while it is null, delete taps do nothing.
     */
    public OnTrackDeleteListener mDeleteListener;

    public void setDeleteListener(OnTrackDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public void refreshData(List<TrackRecord> list) {
        mTrackList = list;
        notifyDataSetChanged();
    }

    /**
     * Used for both meters and kilometers: up to two decimals, with trailing zeros dropped.
     */
    public DecimalFormat dfKm = new DecimalFormat("0.##");

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.track_list_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final TrackRecord record = mTrackList.get(position);
        double totalDistance = record.getTotalDistance();
        // Below 1000 the distance is shown as it is with "m"; otherwise it is divided by 1000 and
        // shown with "km". So 850.256 gives "850.26m" and 1534.7 gives "1.53km".
        if (totalDistance < 1000) {
            String kmStr = dfKm.format(totalDistance);
            holder.tvKm.setText(kmStr + "m");
        } else {
            String kmStr = dfKm.format(totalDistance / 1000.0);
            holder.tvKm.setText(kmStr + "km");
        }
        // The end time appears twice: once as the row's date and again after the end-time label.
        String date = CalendarUtils.ymdhmsFormat.format(record.getEndTime());
        holder.tvDate.setText(date);

        String start = CalendarUtils.ymdhmsFormat.format(record.getStartTime());
        holder.tvStart.setText("开始时间：" + start);

        String end = CalendarUtils.ymdhmsFormat.format(record.getEndTime());
        holder.tvEnd.setText("结束时间：" + end);

        holder.contentRoot.setOnClickListener(v -> {
            Intent intent = new Intent(mCtx, TrackDetailActivity.class);
            // Only the id is passed, so the detail screen receives a key, not the record itself.
            intent.putExtra("track_id", record.getId());
            mCtx.startActivity(intent);
        });

        holder.tvDelete.setOnClickListener(v -> {
            if (mDeleteListener != null) {
                // Only reports the position; the listener must remove the record and call
                // refreshData.
                mDeleteListener.onDelete(position);
            }
        });

        // Holders are recycled, so the previous bind's listener is removed first; without this
        // each rebind would add another listener to the same SwipeLayout.
        if (holder.swipeListener != null) {
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        }
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // 展开时关闭其他项
                for (int i = 0; i < getItemCount(); i++) {
                    if (i != holder.getAdapterPosition()) {
                        // Off-screen positions have no holder and return null, so only visible
                        // rows are closed. The cast requires each row's root view to be a
                        // SwipeLayout.
                        RecyclerView.ViewHolder vh = ((RecyclerView) holder.itemView.getParent())
                                .findViewHolderForAdapterPosition(i);
                        if (vh != null) {
                            ((SwipeLayout) vh.itemView).close();
                        }
                    }
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mTrackList == null ? 0 : mTrackList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKm;
        public TextView tvDate;
        public TextView tvStart;
        public TextView tvEnd;
        public TextView tvDelete;
        public View contentRoot;
        public SwipeLayout swipeLayout;
        public SwipeLayout.SwipeListener swipeListener;

        public ViewHolder(View v) {
            super(v);
            swipeLayout = v.findViewById(R.id.swipe_layout);
            contentRoot = v.findViewById(R.id.layout_content);
            tvDelete = v.findViewById(R.id.view_delete);
            tvKm = v.findViewById(R.id.item_km);
            tvDate = v.findViewById(R.id.item_date);
            tvStart = v.findViewById(R.id.item_start_time);
            tvEnd = v.findViewById(R.id.item_end_time);
        }
    }
}
