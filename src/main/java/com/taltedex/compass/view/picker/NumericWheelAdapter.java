package com.taltedex.compass.view.picker;

import com.taltedex.compass.task.entities.DataFormatManager;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
    
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
    
    /** The default min value */
    public static final int DEFAULT_MIN_VALUE = 0;

    // Values
    public int minValue;
    public int maxValue;
    
    /**
     * Static, so it is shared by all adapters; every constructor, including the default one,
     * overwrites it. Each adapter keeps its own setting in showStr.
     */
    public static boolean isShowStr = true;
    private boolean showStr;
    // format
    public String format;
    
    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        // Passes the flag's current value back in, so the default constructor leaves it unchanged.
        // The range 0..9 gives 10 items.
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE, isShowStr);
    }
    
    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue, boolean isIShow) {
        this(minValue, maxValue, null,isIShow);
    }
    
    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format,boolean isShow) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.isShowStr = isShow;
        this.showStr = isShow;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            if (showStr) {
            	// The suffix is chosen only by item count: 12 gives 月, 24 gives 时, 60 gives 分,
            	// 13–31 gives 日, and anything else gives 年 with the value unpadded. Because 24 is
            	// tested before the 13–31 range, a 24-item range always gets 时. For example, 1..31
            	// gives "日" and 1900..2100 gives "年".
            	if (getItemsCount()==12) {
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value)+"月" ;
                } else if(getItemsCount()==24){
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value)+"时" ;
                } else if(getItemsCount()==60){
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value)+"分" ;
                } else if(getItemsCount()>12&&getItemsCount()<32){
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value)+"日" ;
                } else {
                	return format != null ? String.format(format, value) : value+"年" ;
                }
            } else {
            	if (getItemsCount()==12) {
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value);
                } else if(getItemsCount()==24){
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value);
                } else if(getItemsCount()==60){
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value);
                } else if(getItemsCount()>12&&getItemsCount()<32){
                	return format != null ? String.format(format, DataFormatManager.Pad(value)) : DataFormatManager.Pad(value);
                } else {
                	return format != null ? String.format(format, value) : ""+value ;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range, so 1900..2100 gives 201 items. If maxValue < minValue, the count is
        // zero or negative and getItem always returns null.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Width in characters, with one extra for the minus sign. For example, -10..5 gives "10"
        // (2 characters) plus 1, which is 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
