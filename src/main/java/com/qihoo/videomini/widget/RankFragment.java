/*
 * Hosts one RankWidget that is created once and reused whenever the view is recreated. It asks the
 * widget to load rank data the first time the page is visible while it has a view, from either
 * setUserVisibleHint or onResume.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RankFragment extends Fragment{
	RankWidget rankWidget;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rankWidget == null) {
			rankWidget = new RankWidget(context);
		}
		// A reused widget may still sit in the container of an earlier view; clearing that
		// container lets the widget be returned and attached again.
		final ViewGroup mParent = (ViewGroup)rankWidget.getParent();
		if(mParent != null) {
			mParent.removeAllViewsInLayout();
		}
		return rankWidget;
	}
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A non-null getView() means onCreateView has run, so rankWidget exists here.
		if (isVisibleToUser && getView() != null && rankWidget.isEmptyData()){
			rankWidget.requestRankData();
		} 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint() && rankWidget.isEmptyData()){
			rankWidget.requestRankData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
