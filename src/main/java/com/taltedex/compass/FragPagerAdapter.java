/*
 * Supplies a fixed list of fragments to a ViewPager through the FragmentPagerAdapter base class.
 * getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged makes the pager drop
 * and re-request all its pages. setFragments removes the old fragments from the FragmentManager
 * before swapping lists, while updateData only empties and replaces the list.
 */
package com.taltedex.compass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter{
	public List<Fragment> mFragments;
	public FragmentManager fm;
	public int mChildCount = 0;

	public FragPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
		super(fm);
		this.fm = fm;
		this.mFragments = mFragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo maps position into the list, e.g. size 3 and position 4 give index 1; an
		// empty list throws ArithmeticException.
		Fragment fragment = mFragments.get(position % mFragments.size());
		return mFragments.get(position % mFragments.size());
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// A new fragment object at the same position gets a new id, so the base class does not
		// reuse the fragment cached under the old id.
		return mFragments.get(position).hashCode();
	}

	public void setFragments(List<Fragment> fragments) {
		if(this.mFragments != null){
			FragmentTransaction ft = fm.beginTransaction();
			for(Fragment f:this.mFragments){
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// Runs the removals right away, so the old fragments are gone before the new list is
			// installed and the pager refreshes.
			fm.executePendingTransactions();
		}
		this.mFragments = fragments;
		notifyDataSetChanged();
	}
	public void updateData(List<Fragment> list) {
		setFragmentList(list);
	}
	/**
	 * 移除旧的fragment列表，设置新的
	 */
	private void setFragmentList(List<Fragment> list) {
		if(mFragments != null && mFragments != list) {
			// Empties the old list object in place; passing the current list back keeps it
			// as is.
			mFragments.clear();
		}
		mFragments = list;
		notifyDataSetChanged();
	}
}
