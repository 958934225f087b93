/*
 * Shows an untitled dialog anchored to the bottom of the screen, holding one non-cyclic wheel of
 * year strings that starts at the given index. The constructor stores the data and index and then
 * builds the window and wheel at once, so yearData must be non-null before init runs. Tapping OK
 * dismisses the dialog and then, if a listener was set, hands this dialog to it so the caller can
 * read getYear. Tapping cancel only dismisses. setOnDateTimeSetListener returns this so calls can
 * be chained.
 */
package com.taltedex.compass.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taltedex.compass.R;

public class YearPicker  extends Dialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(YearPicker dialog);
	}

	public OnDateTimeSetListener mOnDateTimeSetListener;
	public Context context;

	// wheels
	public WheelView wv_year;
	public String[] yearData;
	public int currentItem = 0;
	
	public YearPicker setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.mOnDateTimeSetListener = listener;
		this.context = context;
		return this;
	}

	public YearPicker(Context context, String[] yearData, int currentItem) {
		super(context);
		this.context = context;
		this.yearData = yearData;
		this.currentItem = currentItem;
		init();
	}

	private void init() {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true); // 设置窗口外可点击取消
		setContentView(R.layout.year_picker_layout);
		Window window = getWindow();
		
		
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lParams.gravity = Gravity.BOTTOM;

		initDateTimePicker();
	}

	public void initDateTimePicker() {

		wv_year = (WheelView) findViewById(R.id.year);
		wv_year.setTextSize(16);
		wv_year.setValueTextSize(20);
		wv_year.setItemHeight(25);
		wv_year.setVisibleItems(5);

		// Passing true as the alarm flag keeps the year strings free of the month suffix that
		// ArrayWheelAdapter adds to arrays of under 20 items; it also overwrites that class's
		// shared static isAlarm.
		wv_year.setAdapter(new ArrayWheelAdapter<String>(yearData,
				yearData.length, true));

		wv_year.setCyclic(false);
		wv_year.setCurrentItem(currentItem);
		
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		};
		
		wv_year.addChangingListener(listener);

		
		ImageView ok = (ImageView) findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
				if (mOnDateTimeSetListener != null) {
					mOnDateTimeSetListener.onDateTimeSet(YearPicker.this);
				}
				
			}
		});
		
		
		ImageView cancel = (ImageView) findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
				
			}
		});
		

	}
	
	/**
	 * Returns the selected position in yearData, not the year text; callers index yearData with
	 * it.
	 */
	public int getYear() {
		return wv_year.getCurrentItem();
	}

	

}
