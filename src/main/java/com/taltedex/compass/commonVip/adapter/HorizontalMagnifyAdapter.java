/*
 * Shows VIP cards in a RecyclerView and marks one as selected. The selected card is drawn at full
 * scale with a highlighted title; the others are shrunk. The selection is kept in each
 * VipCardData's selectFlag inside the list the caller passes in. A card tap or selectDefault
 * clears every flag, sets one, writes that card's price to the external button and redraws the
 * whole list. getSelectData reads the flags back.
 */
package com.taltedex.compass.commonVip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.data.VipCardData;
import com.taltedex.compass.commonVip.util.ThemeUtil;

import java.util.List;

public class HorizontalMagnifyAdapter extends RecyclerView.Adapter<HorizontalMagnifyAdapter.HorizontalManifyViewHolder> {

    public Context context;
    public List<VipCardData> cardDataList;
    public TextView vipButton;

    public HorizontalMagnifyAdapter(Context context, List<VipCardData> cardDataList, TextView vipButton) {
        this.context = context;
        this.cardDataList = cardDataList;
        this.vipButton = vipButton;
    }

    @NonNull
    @Override
    public HorizontalManifyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HorizontalManifyViewHolder(LayoutInflater.from(context).inflate(R.layout.horizontal_manify_item,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalManifyViewHolder viewHolder, int i) {

        // Declared final so the click listener works on the card bound at this position.
        final VipCardData cardData = cardDataList.get(i);

        Glide.with(context).load(cardData.url).placeholder(R.drawable.vip_card).into(viewHolder.cardImg);
        viewHolder.titleText.setText(cardData.title);

        // Both branches set scale, text colour and background because view holders are recycled,
        // and a reused view would otherwise keep the previous card's styling.
        if (cardData.selectFlag) {
            viewHolder.cardImg.setScaleX(1);
            viewHolder.cardImg.setScaleY(1);
            viewHolder.titleText.setTextColor(0xFFFF8383);
            viewHolder.titleText.setBackgroundResource(R.drawable.vip_text_shape);
        } else {
            viewHolder.cardImg.setScaleX(0.86f);
            viewHolder.cardImg.setScaleY(0.86f);
            viewHolder.titleText.setTextColor(0xFF000000);
            viewHolder.titleText.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the card that is already selected changes nothing, so no redraw or
                // button update happens.
                if (cardData.selectFlag) {
                    return;
                }

                for (VipCardData vipCardData : cardDataList) {
                    vipCardData.selectFlag = false;
                }
                cardData.selectFlag = true;

                // Price is divided by 100 before formatting, so a price of 1990 is passed to
                // getDecimalOfTwo as 19.9.
                String vipInfo = "￥" + ThemeUtil.getDecimalOfTwo((cardData.price / 100.0f))
                        + " " + context.getString(R.string.vip_2);
                vipButton.setText(vipInfo);

                // The whole list is refreshed because the previously selected card's position is
                // not tracked.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return cardDataList != null ? cardDataList.size() : 0;
    }

    /**
     * Selects the first card and shows its price. With no cards, the button shows a different
     * string instead, so call this after the list is filled.
     */
    public void selectDefault() {
        if (getItemCount() > 0) {
            for (VipCardData cardData : cardDataList) {
                cardData.selectFlag = false;
            }
            VipCardData defaultData = cardDataList.get(0);
            defaultData.selectFlag = true;

            String vipInfo = "￥" + ThemeUtil.getDecimalOfTwo((defaultData.price / 100.0f))
                    + " " + context.getString(R.string.vip_2);
            vipButton.setText(vipInfo);
            notifyDataSetChanged();
        } else {
            vipButton.setText(context.getString(R.string.vip_7));
        }
    }

    /**
     * Returns the first flagged card, or null when no card is flagged or the list is null.
     */
    public VipCardData getSelectData() {
        if (cardDataList != null) {
            for (VipCardData cardData : cardDataList) {
                if (cardData.selectFlag) {
                    return cardData;
                }
            }
        }
        return null;
    }

    public class HorizontalManifyViewHolder extends RecyclerView.ViewHolder {

        public ImageView cardImg;
        public TextView titleText;

        public HorizontalManifyViewHolder(@NonNull View itemView) {
            super(itemView);

            cardImg = itemView.findViewById(R.id.item_card);
            titleText = itemView.findViewById(R.id.item_title);

        }

    }
}
