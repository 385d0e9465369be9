/*
 * Shows the list of videos in one album, loading it page by page with a loading dialog only for
 * the first page. The album id and title come from the launching intent, and the activity closes
 * if there are none. Each load-more request asks for the next 10 items starting at index, and only
 * one request runs at a time. Each reply adds its items to the adapter, moves index forward and
 * shows or hides the load-more footer. Any failed reply shows a toast and closes the activity one
 * second later, and tapping a row opens that video's detail page.
 */
package com.qihoo.videomini;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qihoo.videomini.adapter.AlbumDetailListViewAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.TopicListRequest;
import com.qihoo.videomini.model.DetailInfo;
import com.qihoo.videomini.model.TopicList;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ZhuShouUtils;
import com.qihoo.videomini.widget.LoadMoreListView;

public class AlbumDetailActivity extends NetWokUnReachableActivity implements AsyncRequest.OnRecivedDataListener,
		AdapterView.OnItemClickListener, AsyncRequest.OnDialogCanceledListener {

	/**
	 * Count of items received so far, used as the start position of the next request; zero means
	 * the first page is still to load, which gets a loading dialog.
	 */
	private int index = 0;

	private int topicid = -1;

	/**
	 * Page size sent with every request; a reply shorter than this is treated as the last page.
	 */
	private final int offset = 10;

	private LoadMoreListView mListView = null;

	private TopicListRequest mTopicListRequest = null;

	private AlbumDetailListViewAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail_layout);
		mListView = (LoadMoreListView) findViewById(R.id.albumDetailListView);
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Loads only while the footer is visible, so once the last page has hidden it,
				// scrolling to the end starts nothing.
				int ret = mListView.loadMoreVisibility();
				if (ret == View.VISIBLE) {
					mListView.setLoadMoreStatus(0);

					loadRequestAlbumDetail();
				}
			}
		});
		adapter = new AlbumDetailListViewAdapter(this);
		adapter.setListView(mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// Without extras there is no album to load, so the activity finishes; otherwise OnReLoad
		// asks for the first page.
		Bundle bundleData = getIntent().getExtras();
		if (bundleData != null) {
			topicid = bundleData.getInt("KEY_ALBUM_ID");
			String title = bundleData.getString("KEY_ALBUM_NAME");
			if (title != null) {
				setTitle(title);
			}
			OnReLoad();
		} else {
			finish();
		}
	}

	/**
	 * Starts loading the next page unless a request is already running.
	 * 
	 * @return true if a new request was started
	 */
	private boolean loadRequestAlbumDetail() {
		boolean ret = false;
		// A non-null request means one is still running, since OnRecivedData clears it; a repeat
		// call then returns false and OnReLoad skips startLoading.
		if (mTopicListRequest == null) {
			if (index == 0) {
				String tips = getResources().getString(R.string.hard_loading_for_you);
				String title = getResources().getString(R.string.loading);
				mTopicListRequest = new TopicListRequest(this, title, tips);
			} else {
				mTopicListRequest = new TopicListRequest(this, null, null);
			}
			mTopicListRequest.setOnRecivedDataListener(this);
			mTopicListRequest.setOnDialogCanceledListener(this);
			mTopicListRequest.execute(topicid, index, offset);
			ret = true;
		}
		return ret;
	}

	@Override
	public void OnRecivedData(AsyncRequest request, Object data) {
		if (data != null && data instanceof TopicList) {
			TopicList value = (TopicList) data;
			if (value.detailInfos != null && value.errCode == 0) {
				loadingFinished();
				// For example, a first reply of 10 items gives index 10 and keeps the footer; a
				// second reply of 4 gives index 14 and hides it.
				index += value.detailInfos.length;
				if (value.detailInfos.length < offset) {
					mListView.setLoadMoreVisibility(false);
				} else {
					mListView.setLoadMoreVisibility(true);
				}
				for (int i = 0; i < value.detailInfos.length; i++) {
					DetailInfo detailInfo = value.detailInfos[i];
					detailInfo.playIndex = i;
					// Current time divided by i + 1, so earlier items in the page get larger
					// stamps.
					detailInfo.playTimeStamp = System.currentTimeMillis() / (i + 1);
					detailInfo.isFavorite = true;
				}
				adapter.addItems(value.detailInfos);
				adapter.notifyDataSetChanged();
			} else {
				setLoadMoreByerrorCode(value.errCode);
			}
		} else {
			// A null reply, or one that is not a TopicList, is handled as error code 2.
			setLoadMoreByerrorCode(2);
		}
		// Cleared on every path so the next load-more can start a request.
		mTopicListRequest = null;
		mListView.onLoadMoreComplete();
	}

	private void setLoadMoreByerrorCode(int errorcode) {
		Toast.makeText(this, this.getResources().getString(R.string.netWork_timeOut), Toast.LENGTH_SHORT).show();
		// If the first page fails the footer is hidden; a later page shows the error status
		// instead, and in both cases the activity finishes after one second.
		if (index == 0) {
			mListView.setLoadMoreVisibility(false);
		} else {
			mListView.setLoadMoreStatus(errorcode);
			mListView.setLoadMoreVisibility(true);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AlbumDetailActivity.this.finish();
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the row id, not the position, as the adapter index.
		int index = (int) id;
		DetailInfo info = (DetailInfo) adapter.getItem(index);
		if (info != null) {
			Intent detailpageIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("videoid", info.id);
			bundle.putString("title", info.title);
			bundle.putByte("cat", info.catalog);
			detailpageIntent.putExtras(bundle);
			ZhuShouUtils.getInstance().startDetailActivity(this, detailpageIntent);
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void OnReLoad() {
		if (NetWorkState.isNetworkAvailable(this)) {
			if (loadRequestAlbumDetail()) {
				startLoading();
			}
		} else {
			netWorkUnreachable();
		}
	}

	@Override
	public void onCanceled() {
		finish();
	}
}
