/*
 * Places a new CompassFragment into this fragment's content_layout frame once the activity is
 * created, and forwards hide and show changes to it. The inflated root view is cached, so later
 * view recreations reuse it.
 */
package com.taltedex.compass.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.compass.R;

public class CompassFragment1 extends Fragment {


    @BindView(R.id.content_layout)
    public FrameLayout contentLayout;

    public View view;

    public CompassFragment compassViewFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only on the first call; later calls reuse the cached view.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.compass_fragment_layout, container, false);
        }

        // A reused view may still be attached to its previous container, and Android throws when a
        // view that has a parent is added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTheme();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(compassViewFragment!=null){
            compassViewFragment.onHiddenChanged(hidden);
        }
    }

    public void setTheme(){

        // Each call builds a new child, and replace swaps out any earlier one.
        // commitAllowingStateLoss does not throw if the state has already been saved.
        compassViewFragment = new CompassFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, compassViewFragment);
        transaction.commitAllowingStateLoss();

    }

    public CompassFragment getCompassView(){
        return compassViewFragment;
    }

}
