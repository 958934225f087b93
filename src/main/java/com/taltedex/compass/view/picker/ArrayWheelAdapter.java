package com.taltedex.compass.view.picker;

/**
 * The simple Array wheel adapter 
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    
	// items
    public T items[]; 
    public int length;
    /**
     * Static, so it is shared by every instance; each constructor call overwrites it with the
     * value of the adapter built last.
     */
    public static boolean isAlarm;
    // this adapter's own choice, read by getItem
    private final boolean alarm;
    // default items length
    public static final int DEFAULT_LENGTH = -1; 

    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelAdapter(T items[], int length, boolean isAlarm) {
        this.items = items;
        this.length = length;
        this.isAlarm = isAlarm;
        this.alarm = isAlarm;
    }
    
    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(T items[], boolean isAlarm) {
        this(items, DEFAULT_LENGTH, isAlarm);
    }
    
    @Override
    public String getItem(int index) {
        // An out-of-range index gives null instead of throwing.
        if (index >= 0 && index < items.length) {
        	if (!alarm) {
        		// The "月" suffix is added only when alarm is false and the array has fewer than
        		// 20 items.
        		if (items.length<20) {
        			return items[index].toString()+"月";
        		}
        	}
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
