/*
 * Builds the pages of a ViewPager from a list of InfoData, choosing a layout by infoType and
 * sending taps through gotoLocalOrNet. A tap either opens clickUrl in WebViewActivity, or, by
 * localType, opens the member purchase or task screen. When no account exists, it opens the login
 * screen instead and first sets a MyFragment static flag recording where to go. mChildCount and
 * getItemPosition together make notifyDataSetChanged rebuild every live page.
 */
package com.taltedex.compass.commonVip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.BuyMemberActivity;
import com.taltedex.compass.commonVip.MyFragment;
import com.taltedex.compass.commonVip.WebViewActivity;
import com.taltedex.compass.commonVip.data.InfoData;
import com.taltedex.compass.task.TaskActivity;

import java.util.ArrayList;
import java.util.List;

public class VipInfoPagerAdapter extends PagerAdapter {

    public Activity context;
    public List<InfoData> dataList;
    /**
     * The number of getItemPosition calls that still have to answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    public int mChildCount = 0;
    public VipInfoPagerAdapter(Activity context,List<InfoData> dataList) {
        this.context=context;
        this.dataList=dataList;
        // A null list is replaced by an empty one, so getCount returns 0 and the pager shows no
        // pages.
        if (dataList==null){
            this.dataList=new ArrayList<>();
        }


    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super because super asks getItemPosition about each live page; with 3 pages,
        // all three get POSITION_NONE and are rebuilt from the new data instead of keeping stale
        // views.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0){
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            // The modulo keeps the index inside the list; since getCount equals the list size,
            // positions map to themselves.
            final InfoData infoData=dataList.get((position % (dataList.size())));
            int infoType = infoData.infoType;
            // Type 1 shows text with a tappable button, type 2 shows a tappable Glide image with a
            // placeholder, and any other type shows text with the whole page tappable.
            switch (infoType){
                case 1://文本+按钮
                    view = LayoutInflater.from(context).inflate(R.layout.view_pager_item_1, null);
                    TextView vipText = (TextView)view.findViewById(R.id.vip_text);
                    vipText.setText(infoData.textContent);
                    TextView vipAdd=(TextView)view.findViewById(R.id.vip_add);
                    vipAdd.setText(infoData.textBtn);
                    vipAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoLocalOrNet(infoData);
                        }
                    });
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.view_pager_item_3, null);
                    ImageView vipImage = (ImageView)view.findViewById(R.id.vip_image);
                    vipImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoLocalOrNet(infoData);
                        }
                    });
                    Glide.with(context).load(infoData.imageUrl).placeholder(R.drawable.vip_info_background).into(vipImage);
                    break;
                default:

                    view = LayoutInflater.from(context).inflate(R.layout.view_pager_item_2, null);
                    TextView vipText2 = (TextView)view.findViewById(R.id.vip_text);
                    vipText2.setText(infoData.textContent);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoLocalOrNet(infoData);
                        }
                    });

                    break;
            }

            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem casts it back to View.
            container.addView(view);
        return view;
    }
    /**
     * For clickType 1, localType "1" or "2" goes to gotoVipOrTask, and an empty or other localType
     * opens clickUrl if it is non-empty. For clickType 0, a non-empty localType always goes to
     * gotoVipOrTask. Any other clickType does nothing.
     */
    private void gotoLocalOrNet(InfoData infoData) {
        if (infoData.clickType==1){
            if (StringUtil.isNullOrEmpty(infoData.localType)){
                if (TextUtils.isEmpty(infoData.clickUrl))
                    return;
                WebViewActivity.showUrl(context, infoData.clickUrl,infoData.shareFlag,infoData.shareTitle,
                        infoData.shareContent,infoData.shareLogo);
                context.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }else {
                if (infoData.localType.equals("1")||infoData.localType.equals("2")){
                    gotoVipOrTask(infoData.localType);
                }else{
                    if (TextUtils.isEmpty(infoData.clickUrl))
                        return;
                    WebViewActivity.showUrl(context, infoData.clickUrl,infoData.shareFlag,infoData.shareTitle,
                            infoData.shareContent,infoData.shareLogo);
                    context.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        }else if(infoData.clickType==0) {
            if (StringUtil.isNullOrEmpty(infoData.localType)){
                return;
            }
            gotoVipOrTask(infoData.localType);

        }
    }

    /**
     * With an account, "1" opens BuyMemberActivity for result 11 and "2" opens TaskActivity.
     * Without an account, login always opens with REQUEST_LOGIN, even for other values, and only
     * "1" or "2" set a flag. The transition animation runs in every case, even when nothing was
     * started.
     */
    private void gotoVipOrTask(String localType) {
        if (MyAccountManager.hasAccount(context)){
            if (localType.equals("1")){
                Intent intent=new Intent(context,BuyMemberActivity.class);
                context.startActivityForResult(intent,11);
            }else if (localType.equals("2")){
                Intent intent=new Intent(context,TaskActivity.class);
                context.startActivity(intent);
            }
        }else {
            if (localType.equals("1")){
                MyFragment.isEnterVip=true;
            }else if (localType.equals("2")){
                MyFragment.isEnterCalss=MyFragment.GOTO_SCORE;
            }
            Intent intent=new Intent(context,LoginActivity.class);
            context.startActivityForResult(intent,MyFragment.REQUEST_LOGIN);
        }
        context.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes exactly the view that instantiateItem added and returned as the key.
        container.removeView((View)object);
    }
}
