/*
 * Adapter that shows ExchangeItem entries in a RecyclerView using the
 * task_integral_exchange_item_layout row. onBindViewHolder loads the item's image with Glide,
 * fills in the title and score, and gives the exchange button a listener. That listener opens the
 * member purchase screen for TYPE_EXCHANGE_MEMBER and the cash withdrawal screen for any other
 * type. The item list is shared by reference with the caller. Clicks on the whole row go
 * separately to an optional OnRecyclerViewListener, using the position stored in the row's tag.
 */
package com.taltedex.compass.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.BuyMemberActivity;
import com.taltedex.compass.task.entities.ExchangeItem;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater mInflater;
    public Context mContext;

    public List<ExchangeItem> exchangeItems = new ArrayList<>();

    public IntegralExchangeItemAdapter(Context context, List<ExchangeItem> tasks) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept as is, so callers add items to it and then call
        // notifyDataSetChanged.
        this.exchangeItems = tasks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.task_integral_exchange_item_layout, parent, false);
        // The viewType tag is read once in the holder constructor and replaced with the position
        // on bind.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    // 会员兑换
    public static final int TYPE_EXCHANGE_MEMBER = 1;
    // 现金兑换
    public static final int TYPE_EXCHANGE_MONEY = 2;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TaskViewHolder viewHolder = (TaskViewHolder) holder;
        // onClick on the row reads this position tag; a recycled row always carries the position
        // from its latest bind.
        holder.itemView.setTag(position);
        final ExchangeItem exchangeItem = exchangeItems.get(position);
        // A null item returns early, so a recycled row keeps its earlier image, texts and button
        // listener.
        if (exchangeItem == null) {
            return;
        }

        // Glide loads into the row's ImageView; starting a new load into the same view cancels the
        // request it held for a previous item.
        Glide.with(mContext)
                .load(exchangeItem.imgUrl)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(viewHolder.img);

        viewHolder.title.setText(exchangeItem.title);
        viewHolder.scoreText.setText(exchangeItem.score);
        // The listener is replaced on every bind and captures this bind's item, so a recycled
        // button acts for the item currently shown.
        viewHolder.exchangeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Any type other than TYPE_EXCHANGE_MEMBER, including an unset 0, leads to
                // CashWithdrawalActivity.
                if (exchangeItem.type == TYPE_EXCHANGE_MEMBER) {
                    // 跳转到会员购买页面
                    intent = new Intent(mContext, BuyMemberActivity.class);
                } else {
                    // 跳转到现金兑换页面
                    intent = new Intent(mContext, CashWithdrawalActivity.class);
                }
                // Both the cast below and the transition call require mContext to be an Activity;
                // a different Context would throw ClassCastException here.
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    @Override
    public int getItemCount() {
        return exchangeItems.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.exchange_bt)
        public TextView exchangeBt;
        @BindView(R.id.img)
        public ImageView img;
        @BindView(R.id.title_text)
        public TextView title;
        @BindView(R.id.score_text)
        public TextView scoreText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            // The unboxing depends on onCreateViewHolder having tagged the view with the viewType.
            int type = (int) itemView.getTag();

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is looked up on the enclosing adapter at click time. This row-level
            // click is separate from the exchange button's own listener.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick((int) v.getTag());
            }
        }
    }

    public OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
