/*
 * Shows account icons chosen by name: each string in icons is looked up by reflection as a field
 * of the app's R.drawable class, and account_head_portrait1 is shown when that lookup fails. Every
 * bound row stores its position as its view tag, and a tap reads the tag back and passes it to the
 * registered OnRecyclerViewListener.
 */
package com.teltenex.accounts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenex.accounts.R;

import java.lang.reflect.Field;

public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnRecyclerViewListener onRecyclerViewListener;

    /**
     * Drawable field names, one per item; getItemCount and the click bounds check both read its
     * length, so it must not be null.
     */
    public String[] icons;
    public final Context context;

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView icon;
        public TextView appName;
        public int position;


        public RecyclerViewViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            appName = (TextView) view.findViewById(R.id.name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // A tag past the current array, e.g. 5 when icons now holds 3 names, is dropped
            // without calling the listener.
            if (onRecyclerViewListener != null && icons.length > position) {
                onRecyclerViewListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    public IconAdapter(Context context, String[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_icon_item_layout, parent, false);
        // The adapter does not override getItemViewType, so viewType is 0 here; onBindViewHolder
        // overwrites this tag with the position.
        view.setTag(viewType);

        RecyclerView.ViewHolder holder = new RecyclerViewViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A non-recyclable holder is not reused for another position, so the tag and background
        // set below stay tied to this one.
        holder.setIsRecyclable(false);
        RecyclerViewViewHolder viewViewHolder = (RecyclerViewViewHolder) holder;

        holder.itemView.setTag(position);
        try {
            // Resolve the drawable resource id by its field name
            Class R_drawable = Class.forName("com.teltenex.accounts.R$drawable");
            // A name not declared in R.drawable, or a null entry, throws here and falls through to
            // the catch block below.
            Field field = R_drawable.getField(icons[position]);
            // getInt ignores its object argument for a static field, so passing the Field itself
            // still returns the resource id.
            viewViewHolder.icon.setBackgroundResource(field.getInt(field));

        } catch (Exception e) {
            viewViewHolder.icon.setBackgroundResource(R.drawable.account_head_portrait1);
        }
    }


    @Override
    public int getItemCount() {
        return icons.length;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public class Icons {
        public String iconName;
        public String iconId;
    }
}
