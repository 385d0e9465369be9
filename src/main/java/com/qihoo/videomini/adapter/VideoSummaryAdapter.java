/*
 * Shows one VideoSummaryWidget for the current DetailInfo, or no row while none is set.
 * setDetailInfo swaps in new data and makes the list rebuild its row.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.videomini.model.DetailInfo;
import com.qihoo.videomini.widget.VideoSummaryWidget;

/**
 * The detail page's summary: one row, a VideoSummaryWidget for the detail info.
 */
public class VideoSummaryAdapter extends BaseAdapter {
	private final Context mContext;
	private DetailInfo mDetailInfo;

	public VideoSummaryAdapter(Context context) {
		mContext = context;
	}

	public void setDetailInfo(DetailInfo detailInfo) {
		mDetailInfo = detailInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null DetailInfo gives no row, so getView is never asked to show empty data.
		return mDetailInfo == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return mDetailInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled summary widget is reused. Any other view is replaced with a new widget.
		VideoSummaryWidget widget = convertView instanceof VideoSummaryWidget ? (VideoSummaryWidget) convertView
				: new VideoSummaryWidget(mContext);
		widget.setSummary(mDetailInfo);
		return widget;
	}
}
