/*
 * Shows saved mark points in a RecyclerView, one swipeable row each, with altitude, save time,
 * name, coordinates labelled by hemisphere, and address. The stored unit preference decides
 * whether altitude is shown in meters or feet. Tapping the row content opens MarkDetailActivity
 * with the whole point as an extra. Tapping the delete area only reports the position to
 * OnDeleteListener, which must change the data and call refreshList. Each bind swaps in a fresh
 * swipe listener so that opening one row closes the other rows currently laid out.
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
import com.taltedex.compass.track.MarkDetailActivity;
import com.taltedex.compass.track.StrackPreferences;
import com.taltedex.compass.track.bean.MarkPoint;
import com.taltedex.compass.utils.CalendarUtils;
import com.taltedex.compass.utils.CompassUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class MarkListAdapter extends RecyclerView.Adapter<MarkListAdapter.ViewHolder> {

    /**
     * The caller owns this list and it is shown as it is; a null list is allowed and gives zero
     * rows (see getItemCount).
     */
    public List<MarkPoint> mData;
    public Context mContext;
    /**
     * Shows up to two decimals and drops trailing zeros, so 12.0 shows as "12" and 12.5 as "12.5".
     */
    public DecimalFormat dFormat = new DecimalFormat("0.##");
    /**
     * The unit preference is read on every bind, so a changed altitude unit appears once rows are
     * rebound, for example after refreshList.
     */
    public StrackPreferences strackPreferences;
    /**
     * Optional; delete taps are ignored while this is null.
     */
    public OnDeleteListener deleteListener;

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public MarkListAdapter(Context mContext, List<MarkPoint> mData) {
        this.mContext = mContext;
        this.mData = mData;
        this.strackPreferences = new StrackPreferences(mContext);
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Replaces the reference instead of copying the list, and redraws every row because no
     * finer-grained change is reported.
     */
    public void refreshList(List<MarkPoint> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.mark_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final MarkPoint markPoint = mData.get(position);
        int unit = strackPreferences.getAltUnit();
        double alt = markPoint.getAltitude();
        String altStr = "";
        // Unit 0 means meters; any other value converts to feet at 3.28084 per meter, so 100
        // becomes "328.08英尺".
        if (unit == 0) {
            altStr = dFormat.format(alt) + "米";
        } else {
            altStr = dFormat.format(alt * 3.28084) + "英尺";
        }
        holder.tvAlt.setText(altStr);
        Date date = new Date(markPoint.getSaveTime());
        String dateStr = CalendarUtils.ymdhmFormat.format(date);
        holder.tvTime.setText(dateStr);

        String markName = markPoint.getMarkName();
        // Stops a missing name from printing as "null" after the label.
        if (markName == null || markName.isEmpty()) {
            markName = "";
        }
        holder.tvName.setText("名称：" + markName);
        // The value and its sign are handled apart: the absolute value is formatted and the sign
        // only picks the label. For example, lon -116.5 shows the west label with 116.5 formatted;
        // zero counts as east or north.
        String lonStr = CompassUtils.getLocationString(Math.abs(markPoint.getLon()), false);
        String latStr = CompassUtils.getLocationString(Math.abs(markPoint.getLat()), false);
        holder.tvLon.setText(mContext.getString(markPoint.getLon() < 0 ? R.string.w_longitude : R.string.e_longitude) + "：" + lonStr);
        holder.tvLat.setText(mContext.getString(markPoint.getLat() < 0 ? R.string.s_latitude : R.string.n_latitude) + "：" + latStr);
        holder.tvAddr.setText("地点：" + markPoint.getAddress());

        holder.contentLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MarkDetailActivity.class);
            // The whole MarkPoint travels in the Intent, so it must be Serializable or Parcelable
            // for this putExtra overload to apply.
            intent.putExtra("mark_data", markPoint);
            mContext.startActivity(intent);
        });

        holder.tvDelete.setOnClickListener(v -> {
            if (deleteListener != null) {
                // Only reports the position; removing the point and calling refreshList is left to
                // the listener.
                deleteListener.onDelete(position);
            }
        });

        // Holders are recycled, so the listener from the previous bind is removed first; otherwise
        // every rebind would stack another listener on the same SwipeLayout.
        if (holder.swipeListener != null) {
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        }
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // 展开时关闭其他项
                for (int i = 0; i < getItemCount(); i++) {
                    if (i != holder.getAdapterPosition()) {
                        // Only holders currently laid out are found; off-screen positions return
                        // null and are skipped. The cast requires each row's root view to be a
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
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the row's views once per inflated row; swipeListener remembers what the last bind
     * attached so that it can be detached.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAlt;
        public TextView tvTime;
        public TextView tvName;
        public TextView tvLon;
        public TextView tvLat;
        public TextView tvAddr;
        public TextView tvDelete;
        public View contentLayout;
        public SwipeLayout swipeLayout;
        public SwipeLayout.SwipeListener swipeListener;

        public ViewHolder(View v) {
            super(v);
            swipeLayout = v.findViewById(R.id.swipe_layout);
            contentLayout = v.findViewById(R.id.view_content);
            tvDelete = v.findViewById(R.id.view_delete);
            tvAlt = v.findViewById(R.id.item_alt);
            tvTime = v.findViewById(R.id.item_time);
            tvName = v.findViewById(R.id.item_name);
            tvLon = v.findViewById(R.id.item_lon);
            tvLat = v.findViewById(R.id.item_lat);
            tvAddr = v.findViewById(R.id.item_addr);
        }
    }
}
