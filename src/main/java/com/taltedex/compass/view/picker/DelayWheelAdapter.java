/*
 * Supplies a wheel with integer delay values as decimal strings, one item per array element,
 * reporting zero as maximum length.
 */
package com.taltedex.compass.view.picker;

public class DelayWheelAdapter implements WheelAdapter {
	
	// delay times
	public int[] delayTimes;

	public DelayWheelAdapter(int[] delayTimes) {
		this.delayTimes = delayTimes;
	}
	
	@Override
	public String getItem(int index) {
		return delayTimes[index]+"";
	}

	@Override
	public int getItemsCount() {
		return delayTimes.length;
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}

}
