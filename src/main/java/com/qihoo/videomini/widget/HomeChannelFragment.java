/*
 * Hosts a HomeChannelWidget in a fragment and ties its data loading and banner auto-slide to
 * visibility. The widget is created once and reused when the view is recreated. Loading starts
 * when the page is visible and its adapter is empty, from either setUserVisibleHint or onResume.
 * Sliding stops on pause or when the page is hidden.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.videomini.utils.LogUtils;

public class HomeChannelFragment extends Fragment {
    HomeChannelWidget homeChannelWidget;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtils.d("meng", "homeChannel+onCreateView "+savedInstanceState);
        if (homeChannelWidget == null) {
            homeChannelWidget = new HomeChannelWidget(context);
        }
        // A reused widget may still be attached to the previous container; removing it there lets
        // it be returned as the new view.
        ViewGroup p = (ViewGroup) homeChannelWidget.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return homeChannelWidget;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("meng", "homeChannel+onDestroy "+savedInstanceState);
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the widget is built with the activity, which its
        // requests cast to Activity.
        context = getActivity();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before onCreateView; the getView check keeps the still-null widget
        // from being used.
        if (isVisibleToUser&&getView() != null&&homeChannelWidget.isEmptyData()) {
            homeChannelWidget.loadData();
        }
        if (getView() != null) {
            if (isVisibleToUser) { 
                homeChannelWidget.startAutoSlide();
            } else {
                homeChannelWidget.stopAutoSlide();
            }
        }
    }
    @Override
    public void onStart() {
        LogUtils.d("meng", "homeChannel+onStart ");
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint() && homeChannelWidget.isEmptyData()) {
            homeChannelWidget.loadData();
        }
        if (this.getUserVisibleHint()) {
            homeChannelWidget.startAutoSlide();
        }
    }
	@Override
	public void onPause() {
		LogUtils.d("meng", "homeChannel+onPause ");
		// Sliding stops even when the page is not visible; onResume restarts it only for the
		// visible page.
		homeChannelWidget.stopAutoSlide();
		super.onPause();
	}
	@Override
	public void onStop() {
		LogUtils.d("meng", "homeChannel+onStop ");
		super.onStop();
	}
	@Override
	public void onDestroy() {
		LogUtils.d("meng", "homeChannel+onDestroy ");
		super.onDestroy();
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.d("meng", "homeChannel+onViewCreated "+savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LogUtils.d("meng", "homeChannel+onViewStateRestored "+savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }
}
