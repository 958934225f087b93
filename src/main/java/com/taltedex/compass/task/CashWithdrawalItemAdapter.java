/*
 * Adapter that lists CashItem options in a RecyclerView using the task_cash_item_layout row. Each
 * row shows the item's title and a price line built from its score and the unit name given to the
 * constructor. The look of a row depends only on the item's selected flag; the adapter keeps no
 * selection state of its own, so callers flip selected and then notify the adapter. A row click
 * reports the row's position to an optional OnRecyclerViewListener, and that position is read back
 * from the tag that onBindViewHolder puts on the row view.
 */
package com.taltedex.compass.task;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.CashItem;

import java.util.ArrayList;
import java.util.List;

public class CashWithdrawalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater mInflater;
    public Context mContext;

    public List<CashItem> cashItems = new ArrayList<>();
    public String unit;

    public CashWithdrawalItemAdapter(Context context, List<CashItem> tasks, String scoreUnitName) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The caller's list is held by reference, not copied, so its later changes appear after a
        // notify call.
        this.cashItems = tasks;
        this.unit = scoreUnitName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.task_cash_item_layout, parent, false);
        // The tag holds the viewType only until the first bind; the holder constructor reads it as
        // an int.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TaskViewHolder viewHolder = (TaskViewHolder) holder;
        // This overwrites the tag with the adapter position, which TaskViewHolder.onClick later
        // reports. A recycled row therefore always carries the position of its latest bind.
        holder.itemView.setTag(position);
        CashItem cashItem = cashItems.get(position);
        // A null item leaves the row showing whatever a recycled holder displayed before.
        if (cashItem == null) {
            return;
        }

        viewHolder.numText.setText(cashItem.title);
        // The price line is the fixed prefix, then the score, then the unit. For example, score
        // 500 with unit "分" gives "售价:500分".
        viewHolder.scoreText.setText("售价:" + cashItem.score + unit);

        // Both branches set the colours and the background, so a recycled row never keeps the
        // other state's styling.
        if (cashItem.selected) {
            viewHolder.numText.setTextColor(Color.parseColor("#FD6E06"));
            viewHolder.scoreText.setTextColor(Color.parseColor("#FD6E06"));
            viewHolder.itemLayout.setBackgroundResource(R.drawable.task_cash_item_selected);
        } else {
            viewHolder.numText.setTextColor(Color.parseColor("#000000"));
            viewHolder.scoreText.setTextColor(Color.parseColor("#7b7b7b"));
            viewHolder.itemLayout.setBackgroundResource(R.drawable.task_cash_select);
        }

    }

    @Override
    public int getItemCount() {
        return cashItems.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.score_text)
        public TextView scoreText;
        @BindView(R.id.item_layout)
        public LinearLayout itemLayout;
        @BindView(R.id.num_text)
        public TextView numText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            // Unboxing the tag needs the tag that onCreateViewHolder sets; a row view without that
            // tag would throw NullPointerException here.
            int type = (int) itemView.getTag();

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The inner class reads the enclosing adapter's listener at click time, so a listener
            // set after the rows were created still gets the clicks.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick((int) v.getTag());
            }
        }
    }


    /**
     * Stays null until setOnRecyclerViewListener is called, and row clicks are ignored while it is
     * null.
     */
    public OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
