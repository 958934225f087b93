/*
 * A horizontal row that shows a nickname TextView from card_content_layout and can append one VIP
 * label from card_label_layout. labelCount records whether the label is present (0 or 1), and
 * addVipCard and removeVipCard keep it in step with the children. While the label is shown,
 * onMeasure caps the nickname's width so that the name and the label fit in the parent's width
 * together.
 */
package com.taltedex.compass.commonVip.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.compass.R;

/**
 *  自定义的左右结构控件
 */

public class IconTextView extends LinearLayout {

    /**
     * Only 0 or 1; removeVipCard relies on this count to know that the label is the last child.
     */
    public int labelCount = 0;
    public TextView nickName;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.card_content_layout, this, true);
        init();
    }

    /**
     * 初始化子控件
     */
    private void init() {
        nickName = (TextView) findViewById(R.id.content_name);
    }

    /**
     * 设置昵称
     */
    public void setText(String str) {
        if (str!=null){
            nickName.setText(str);
        }
    }

    /**
     * 添加页标
     */
    public synchronized void addVipCard() {
        // The guard keeps at most one label, so repeated calls do not inflate duplicates.
        if (labelCount == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.card_label_layout, this, true);
            labelCount = labelCount + 1;
            invalidate();
        }
    }

    /**
     * 删除页标
     */
    public synchronized void removeVipCard() {
        if (labelCount == 1) {
            // Removes the last child on the assumption that it is the label appended by
            // addVipCard.
            removeViewAt(getChildCount() - 1);
            labelCount = labelCount - 1;
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The nickname's measured width here is from the previous pass, because super.onMeasure
        // has not run yet. For example, a parent 1080 px wide at density 3 reserves 28.6 × 3 =
        // 85.8 px, which leaves 994.2 px. A nickname wider than that gets a max width of 994.
        if (labelCount == 1) {
            // 如果出现vip页标，需要重新计算昵称长度
            // 父控件宽度
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // 减去边框所占宽度
            float remainWidth = parentWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.6f, getResources().getDisplayMetrics()) * labelCount;
            // 当剩余长度比子空间宽，就重置子空间长度
            if (remainWidth < nickName.getMeasuredWidth()) {
                nickName.setMaxWidth((int) remainWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
