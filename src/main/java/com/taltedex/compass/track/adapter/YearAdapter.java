/*
 * Lists year strings and highlights the one at selectedPos in the skin's text color and bold,
 * drawing the rest in the description color and regular weight. A tap passes the position and year
 * to the listener but does not move the highlight. The owner must call setSelectedPos, which
 * redraws all rows.
 */
package com.taltedex.compass.track.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.SkinManager;

import java.util.List;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearHolder> {

    public List<String> yearList;
    public OnItemClickListener listener;
    /**
     * Starts at index 2, so the third year is highlighted until setSelectedPos is called; a list
     * shorter than three highlights none.
     */
    public int selectedPos = 2;
    public Context context;

    public interface OnItemClickListener {
        void onItemClick(int position, String year);
    }

    public YearAdapter(Context context, List<String> yearList, OnItemClickListener listener) {
        this.context = context;
        this.yearList = yearList;
        this.listener = listener;
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public YearHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_year_option, parent, false);
        return new YearHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YearHolder holder, final int position) {
        final String year = yearList.get(position);
        holder.tvYear.setText(year);
        // Clears any background a recycled row may carry; selection is shown by text style only.
        holder.itemView.setBackgroundColor(0);
        // Both branches set color and typeface, so a recycled row never keeps the previous row's
        // highlight.
        if (position == selectedPos) {
            holder.tvYear.setTextColor(SkinManager.getInstance()
                    .getColor("text_color", R.color.text_color));
            holder.tvYear.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.tvYear.setTextColor(SkinManager.getInstance()
                    .getColor("track_desc_color_color", R.color.track_desc_color_color));
            holder.tvYear.setTypeface(Typeface.DEFAULT);
        }
        // There is no null check here, so the listener given to the constructor must be non-null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position, year));
    }

    @Override
    public int getItemCount() {
        // Unlike the list adapters, a null yearList throws here.
        return yearList.size();
    }

    public static class YearHolder extends RecyclerView.ViewHolder {
        public TextView tvYear;

        public YearHolder(@NonNull View itemView) {
            super(itemView);
            tvYear = itemView.findViewById(R.id.tv_year);
        }
    }
}
