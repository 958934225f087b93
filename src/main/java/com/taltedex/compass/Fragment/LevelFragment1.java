/*
 * Hosts the level tab by inflating level_fragment_layout only while no view is kept, and reusing
 * that view whenever the fragment's view is recreated. setTheme runs from onActivityCreated and
 * puts a fresh LevelFragment into level_content_layout through the child fragment manager. It can
 * be called again later to swap in a new instance.
 */
package com.taltedex.compass.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.compass.R;

/**
 * 水平仪标签页：内容区放一个 LevelFragment，换样式时 setTheme 换一个新的
 */
public class LevelFragment1 extends Fragment {

    public View view;

    public LevelFragment levelViewFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.level_fragment_layout, container, false);
        }
        // A kept view may still be attached to its previous container, so it is detached first;
        // returning a view that already has a parent would fail when it is added again.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTheme();
    }

    public void setTheme() {
        levelViewFragment = new LevelFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.level_content_layout, levelViewFragment);
        transaction.commitAllowingStateLoss();
    }

}
