/*
 * Shows a grid or list of ImgsInfo images through Glide and reports taps through
 * OnRecyclerViewListener. The placeholder image depends on how many items there are. Items with
 * clickType 0 also get a light strip that sweeps across once each time they are bound. A tap finds
 * its item from the position that onBindViewHolder stores as the item view's tag.
 */
package com.taltedex.compass.commonVip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.data.ImgsInfo;

import java.util.ArrayList;
import java.util.List;

public class VipIntegralImgsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public OnRecyclerViewListener onRecyclerViewListener;
    public List<ImgsInfo> imgsInfos;
    public final Context context;


    public interface OnRecyclerViewListener {
        void onItemClick(ImgsInfo imgsInfo);
    }


    /**
     * Returning the position gives each position its own view type, so a holder is never recycled
     * for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_integral_imgs_item_layout, parent, false);
        if (view != null) {
            // The view type equals the position here, and onBindViewHolder sets the tag again with
            // the same value.
            view.setTag(viewType);
        }
        return new RecyclerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewViewHolder recyclerViewHolder = (RecyclerViewViewHolder) holder;

        // Set before the null check, so a click on a null entry still carries a valid index.
        holder.itemView.setTag(position);

        ImgsInfo model = imgsInfos.get(position);
        if (model == null) {
            return;
        }
        // The placeholder depends on the total count: 1 item uses vip_img1, 3 or more than 4 items
        // use vip_img3, and 2 or 4 items keep vip_img2; for example, 5 items use vip_img3.
        int default_img=R.drawable.vip_img2;
        int imgSize=getItemCount();
        if (imgSize==1){
            default_img=R.drawable.vip_img1;
        }else if (imgSize==3){
            default_img=R.drawable.vip_img3;
        }else if (imgSize>4){
            default_img=R.drawable.vip_img3;
        }

        Glide.with(context)
                .load(model.imageUrl)
                .placeholder(default_img)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(recyclerViewHolder.img);
        // Only clickType 0 items show the light strip and play its sweep; all others hide it with
        // GONE.
        if (model.clickType==0){
            recyclerViewHolder.lightLeft.setVisibility(View.VISIBLE);
            toMakeAnimation(recyclerViewHolder.lightLeft);
        }else {
            recyclerViewHolder.lightLeft.setVisibility(View.GONE);
        }

    }
    /**
     * Lets callers replay the sweep on a bound holder; a null holder is ignored.
     */
    public void toMakePhotoAnimation(RecyclerViewViewHolder recyclerViewHolder){
        if (recyclerViewHolder!=null){
            toMakeAnimation(recyclerViewHolder.lightLeft);
        }
    }
    private void toMakeAnimation(final View view){
        // Moves the view along x only, from one of its own widths to the left to one to the right,
        // over 500 ms; the repeat count stays at its default of zero, so it plays once.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1,
                Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.RESTART);

        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE hides the strip after the sweep but keeps its layout
                // space.
                view.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
    @Override
    public int getItemCount() {
        return imgsInfos.size();
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public ImageView lightLeft;
        public int position;

        public RecyclerViewViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.vip_img);
            lightLeft = view.findViewById(R.id.light_left);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                // The tag is the position set in onBindViewHolder; the bounds check drops taps on
                // an item that no longer exists after the list shrank.
                int position = (int) v.getTag();
                if (imgsInfos == null || imgsInfos.size() <= position) {
                    return;
                }
                onRecyclerViewListener.onItemClick(imgsInfos.get(position));
            }
        }
    }


    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public VipIntegralImgsAdapter(Context context,List<ImgsInfo> imgsInfos) {
        this.context = context;
        this.imgsInfos =imgsInfos;
        // A null list becomes an empty one, so getItemCount returns 0 and no items are shown.
        if (imgsInfos==null)
            this.imgsInfos=new ArrayList<>();

    }


}
