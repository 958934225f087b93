/*
 * Lists feedback entries as rows with an icon, a title and a number, and hands the tapped entry to
 * an optional onToolsListener. Each row's view tag holds its adapter position, set on bind and
 * read back on click, so a tap maps to the item currently shown.
 */
package com.taltedex.compass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.entities.FeedBackBean;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<FeedBackBean> items;

    public FeedBackAdapter(Context context, List<FeedBackBean> items) {
        this.mContext = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.feed_back_item_layout, parent, false);
        // The holder constructor unboxes this tag, so it must be set before the holder is created.
        // onBindViewHolder later replaces it with the position.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecyclerViewViewHolder recyclerViewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);

        FeedBackBean bean = items.get(position);


        recyclerViewHolder.titleText.setText(bean.getTitle());
        recyclerViewHolder.numText.setText(bean.getNum());
        // getIcon is used as a drawable resource id for the background.
        recyclerViewHolder.icon.setBackgroundResource(bean.getIcon());
    }

    public onToolsListener onToolsListener;

    public void setOnToolsListener(FeedBackAdapter.onToolsListener onToolsListener) {
        this.onToolsListener = onToolsListener;
    }

    public interface onToolsListener {
        void onItemClick(FeedBackBean itemServerBean);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single view type, 0.
        return 0;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView titleText;
        public TextView numText;

        public RecyclerViewViewHolder(View view) {
            super(view);

            int flag = (Integer) view.getTag();
            icon = view.findViewById(R.id.icon);
            titleText = view.findViewById(R.id.title_text);
            numText = view.findViewById(R.id.num_text);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // With no listener set, taps do nothing.
            if (FeedBackAdapter.this.onToolsListener == null) {
                return;
            }

            int position = (Integer) view.getTag();
            // The tag is the position from the last bind. The size check skips a tap whose
            // position no longer exists after the list shrank.
            if (position < items.size()) {
                FeedBackAdapter.this.onToolsListener.onItemClick(items.get(position));
            }
        }

    }

}
