/*
 * Shows a paged list of albums in a LoadMoreListView and opens AlbumDetailActivity on a tap,
 * passing the album's id, title and cover as extras. Pages of ten are fetched through
 * AlbumListRequest. loadRequestAlbum starts at most one request at a time, because
 * albumListRequest stays non-null while a request is in flight. OnRecivedData appends the items,
 * advances index and clears the request. index also tells whether anything has loaded yet: an
 * error at 0 shows the full-page unreachable state, and a later error shows its code in the
 * load-more footer. The context must be an Activity, because the request is built with that cast.
 */
package com.qihoo.videomini.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo.videomini.AlbumDetailActivity;
import com.qihoo.videomini.R;
import com.qihoo.videomini.adapter.AlbumListViewAdapter;
import com.qihoo.videomini.httpservices.AlbumListRequest;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.model.AlbumList;
import com.qihoo.videomini.model.AlbumListItem;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ZhuShouUtils;

public class AlbumWidget extends ViewPagerWidget implements AsyncRequest.OnRecivedDataListener, AdapterView.OnItemClickListener {

	public static final String KEY_ALBUM_ID = "KEY_ALBUM_ID";

	public static final String KEY_ALBUM_NAME = "KEY_ALBUM_NAME";

	public static final String KEY_ALBUM_POSTER = "KEY_ALBUM_POSTER";

	private Context mContext = null;

	private LoadMoreListView mListView = null;

	private AlbumListRequest albumListRequest = null;

	private AlbumListViewAdapter adapter = null;

	/**
	 * Start offset of the next page. It grows by the number of items received, for example 0, then
	 * 10, then 17, and OnReLoad resets it to 0.
	 */
	private int index = 0;

	/**
	 * Page size sent with each request. A reply shorter than this hides the load-more footer.
	 */
	private final int offset = 10;

	public AlbumWidget(Context context) {
		this(context, null);
	}

	public AlbumWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.album_widget_layout, this);
		mListView = (LoadMoreListView) findViewById(R.id.albumListView);
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A request starts only when loadMoreVisibility() returns 0, and the footer status
				// is reset to 0 before it starts.
				int ret = mListView.loadMoreVisibility();
				if (ret == 0) {
					mListView.setLoadMoreStatus(0);
					loadRequestAlbum();
				}
			}
		});

		adapter = new AlbumListViewAdapter(context);
		adapter.setListView(mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// page type 3: album page
		ZhuShouUtils.getInstance().setPageType(ZhuShouUtils.getInstance().PAGE_ALBUM);

	}

	@Override
	public boolean isEmptyData() {
		return adapter.getCount() == 0;
	}

	public void loadRequestAlbum() {

		// The full loading view is shown only while the list is empty. Later pages rely on the
		// footer instead.
		if (adapter.getCount() == 0) {
			startLoading();
		}

		if (NetWorkState.isNetworkAvailable(mContext)) {

			// If a request is already running, this does nothing, so repeated scroll triggers
			// cannot fetch the same page twice.
			if (albumListRequest == null) {
				albumListRequest = new AlbumListRequest((Activity) mContext, null, null);
				albumListRequest.setOnRecivedDataListener(this);
				albumListRequest.execute(index, offset);

			}

		} else {
			// Having no network is treated like a reply that cannot be used, with error code 2.
			setLoadMoreByerrorCode(2);
		}

	}

	@Override
	public void OnRecivedData(AsyncRequest request, Object data) {

		if (data != null && data instanceof AlbumList) {

			AlbumList list = (AlbumList) data;

			if (list != null && list.errCode == 0) {

				// For example, with index 10, a reply of 7 items makes index 17 and hides the
				// footer, because 7 is less than offset 10.
				index += list.items.length;

				if (list.items.length < offset) {
					mListView.setLoadMoreVisibility(false);
				} else {
					mListView.setLoadMoreVisibility(true);
				}

				if (adapter != null) {
					adapter.addItems(list.items);
				}

				loadingFinished();

				// A successful but empty first page still ends in the unreachable state.
				if (null != adapter && adapter.getCount() == 0) {
					netWorkUnreachable();
				}

			} else {
				setLoadMoreByerrorCode(list.errCode);
			}

		} else {
			setLoadMoreByerrorCode(2);
		}

		// This runs on every outcome, so the footer stops spinning and the next loadRequestAlbum
		// can start a new request.
		mListView.onLoadMoreComplete();
		albumListRequest = null;

	}

	/**
	 * Chooses where an error is shown. Before any item has loaded, the whole page switches to the
	 * unreachable state. After that, the footer shows the error code and stays visible so the user
	 * can retry.
	 */
	private void setLoadMoreByerrorCode(int errorcode) {

		if (index == 0) {
			mListView.setLoadMoreVisibility(false);
			netWorkUnreachable();
		} else {
			mListView.setLoadMoreStatus(errorcode);
			mListView.setLoadMoreVisibility(true);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> pare, View view, int position, long id) {
		// The row id is used as the adapter index, and only after it is checked to lie between 0
		// and the item count.
		if (adapter != null && id < adapter.getCount() && id > -1) {
			AlbumListItem info = (AlbumListItem) adapter.getItem((int) id);
			if (info != null) {
				Intent albumDetailIntent = new Intent(mContext, AlbumDetailActivity.class);
				albumDetailIntent.putExtra(KEY_ALBUM_ID, info.topicid);
				albumDetailIntent.putExtra(KEY_ALBUM_NAME, info.title);
				albumDetailIntent.putExtra(KEY_ALBUM_POSTER, info.cover);
				mContext.startActivity(albumDetailIntent);
			}
		}
	}

	@Override
	public void OnAddView() {
		// Rebinds the rows when the adapter holds data but the list has no child views, as after
		// the widget is added back.
		if (mListView.getChildCount() == 0 && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnRemoveView() {

	}

	@Override
	public void OnReLoad() {

		// Sets the next request to start from offset 0. If a request is still in flight,
		// loadRequestAlbum starts nothing new.
		index = 0;
		startLoading();
		loadRequestAlbum();
	}

	@Override
	public void onNetWorkContected() {
		OnReLoad();
	}

}
