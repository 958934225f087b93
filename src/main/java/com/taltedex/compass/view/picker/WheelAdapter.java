package com.taltedex.compass.view.picker;

/**
 * Wheel adapter interface
 * <p>Concrete implementations of this interface
 * will take data and provide it to the UI widget</p>  
 */
public interface WheelAdapter {

	/**
     * Gets string representation of object by index
     * @param index the item's index
     * @return the item string or null
     */
	public String getItem(int index);
	
	/**
     * Gets the quantity of the amount of data source item
     * @return the count of data source item
     */
	public int getItemsCount();
	
	/**
     * Gets the maximum length of the representation of the object
     * @return the max length
     */
	public int getMaximumLength();
}
