/*
 * Tracks whether the page both has a view and is shown to the user, and reports each change
 * through onFragmentVisibleChange, which subclasses override. setUserVisibleHint may arrive before
 * the view exists; in that case the hint is only stored, and onViewCreated delivers it later.
 */
package com.taltedex.compass.weather.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A ViewPager page that keeps its inflated rootView and is told when it becomes visible to the
 * user or stops being so.
 */
public class ViewPagerFragment extends Fragment {

    public View rootView;
    public boolean isFragmentVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An early hint is kept by the superclass and read back through getUserVisibleHint in
        // onViewCreated.
        if (rootView == null) {
            return;
        }
        // A repeated hint with the same value raises no callback.
        if (isVisibleToUser != isFragmentVisible) {
            isFragmentVisible = isVisibleToUser;
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the first view is stored; later views do not replace it.
        if (rootView == null) {
            rootView = view;
        }
        if (getUserVisibleHint() && !isFragmentVisible) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }
}
