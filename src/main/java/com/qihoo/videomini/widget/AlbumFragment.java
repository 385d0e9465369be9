/*
 * Hosts a single AlbumWidget as this fragment's view. The widget is created once, using the
 * activity captured in onCreate, and is reused each time the view is rebuilt. The first album
 * request is lazy: it runs when the fragment becomes user-visible with a view, or on resume while
 * visible, and only while the widget still has no data.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AlbumFragment extends Fragment {

	AlbumWidget albumWidget = null;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (albumWidget == null) {
			albumWidget = new AlbumWidget(context);
		}

		// The reused widget may still be attached to the container of an earlier view, so that
		// container is emptied before the widget is returned.
		ViewGroup p = (ViewGroup) albumWidget.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return albumWidget;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// This can be called before onCreateView, while albumWidget is still null, so the
		// getView() check guards it.
		if (isVisibleToUser && getView() != null) {

			if (albumWidget.isEmptyData()) {
				albumWidget.loadRequestAlbum();
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (getUserVisibleHint()) {
			if (albumWidget.isEmptyData()) {
				albumWidget.loadRequestAlbum();
			}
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
