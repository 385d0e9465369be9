/*
 * Paged ranking list for one category. Once setCatLog gives a positive category, reload() or
 * reaching the load-more footer fetches pages through RankRequest, and tapping a row opens the
 * detail screen through ZhuShouUtils. Only one request runs at a time. OnRecivedData appends the
 * items, tags the adapter with the category, advances the page, clears the request and reports
 * success or failure to onNetWordStatusListener. A failure on the first page hides the footer and
 * reports false. A later failure shows the error code in the footer.
 */
package com.qihoo.videomini.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.qihoo.videomini.R;
import com.qihoo.videomini.adapter.VideoRankAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.RankRequest;
import com.qihoo.videomini.model.VideoInfo;
import com.qihoo.videomini.model.VideoInfos;
import com.qihoo.videomini.utils.ZhuShouUtils;

public class ChannelRankWidget extends LinearLayout implements
		AsyncRequest.OnRecivedDataListener, AdapterView.OnItemClickListener {

	/**
	 * Receives true after each successful page, and false when the first page fails.
	 */
	public interface onNetWordStatusListener {
		public void onNetWordStatus(boolean netstatus);
	}

	private Context mContext = null;

	private LoadMoreListView mListView = null;

	private RankRequest rankRequest = null;

	private VideoRankAdapter adapter = null;

	private onNetWordStatusListener onNetWordStatusListener = null;

	/**
	 * offset is the smallest reply that keeps the footer visible. page is the next page number,
	 * starting at 1. A catlog of 0 means no category has been set, and no request is made.
	 */
	private int offset = 30, page = 1, catlog = 0;

	public ChannelRankWidget(Context context) {
		this(context, null);
	}

	public ChannelRankWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.channel_rank_widget, this);
		mListView = (LoadMoreListView) findViewById(R.id.channelRankListview);
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				int ret = mListView.loadMoreVisibility();
				if (ret == 0) {
					mListView.setLoadMoreStatus(0);
					requestRankList();
				}
			}
		});
		adapter = new VideoRankAdapter(context);
		adapter.setListView(mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	public void setCatLog(int catlog) {
		this.catlog = catlog;
	}

	public void setOnNetWordStatusListener(onNetWordStatusListener l) {
		onNetWordStatusListener = l;
	}

	/**
	 * Restarts from page 1. Existing items are not cleared here, and nothing starts while a
	 * request is in flight.
	 */
	public void reload() {
		page = 1;
		requestRankList();
	}

	private void requestRankList() {
		// A non-null rankRequest marks a request in flight.
		if (rankRequest == null && catlog > 0) {
			rankRequest = new RankRequest((Activity) mContext, null, null);
			rankRequest.setOnRecivedDataListener(this);
			rankRequest.executeOnPoolExecutor(catlog, page);
		}
	}

	@Override
	public void OnRecivedData(AsyncRequest request, Object data) {
		if (data != null && data instanceof VideoInfos) {
			VideoInfos videoInfos = (VideoInfos) data;
			if (videoInfos.errCode == 0) {
				// A full page keeps the footer visible and raises the threshold to its length. For
				// example, a first page of 40 makes offset 40, so a later page of 35 hides the
				// footer.
				if (videoInfos.videoInfos != null && videoInfos.videoInfos.length >= offset) {
					offset = videoInfos.videoInfos.length;
					mListView.setLoadMoreVisibility(true);
				} else {
					mListView.setLoadMoreVisibility(false);
				}
				adapter.addItems(videoInfos.videoInfos);
				adapter.setCategory(catlog);
				// The page number advances only on success, so a failed page is retried with the
				// same number.
				page++;
				if (onNetWordStatusListener != null) {
					onNetWordStatusListener.onNetWordStatus(true);
				}
			} else {
				setLoadMoreByerrorCode(videoInfos.errCode);
			}
		} else {
			setLoadMoreByerrorCode(2);
		}
		mListView.onLoadMoreComplete();
		rankRequest = null;
	}

	private void setLoadMoreByerrorCode(int errorcode) {
		// Page 1 means nothing has loaded yet, so the failure is reported to the listener instead
		// of shown in the footer.
		if (page == 1) {
			mListView.setLoadMoreVisibility(false);
			if (onNetWordStatusListener != null) {
				onNetWordStatusListener.onNetWordStatus(false);
			}
		} else {
			mListView.setLoadMoreStatus(errorcode);
			mListView.setLoadMoreVisibility(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is used directly as the adapter index, and a null item is ignored.
		VideoInfo videoInfo = (VideoInfo) adapter.getItem(position);
		if (videoInfo != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("videoid", videoInfo.videoId);
			bundle.putString("title", videoInfo.title);
			bundle.putByte("cat", videoInfo.cat);
			intent.putExtras(bundle);
			ZhuShouUtils.getInstance().startDetailActivity(mContext, intent);
		}
	}

	public void froceRefresh() {
		// Rebinds the rows when the adapter holds data but the list has no child views.
		if (mListView.getChildCount() == 0 && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}
}
