/*
 * Pages are asked for through OnLoadMoreListener, and mLoading keeps this to one request at a time
 * until the owner reports back with onLoadMoreComplete or a failing setLoadMoreStatus. The view
 * listens to its own scrolling and forwards every event to any listener set from outside, so
 * paging keeps working whatever listener the owner adds.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.videomini.R;

/**
 * A list with a footer that asks for the next page when the user scrolls it into view. The
 * footer stays hidden until the owner says there are more pages. A failed page shows its error
 * on the footer and ends the loading, and only a tap on the footer asks again.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private final View mFooter;
	private final TextView mLabel;
	private final ProgressBar mProgress;
	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollListener mScrollListener;
	private boolean mLoading = false;
	/**
	 * Set by a nonzero status and cleared only by setLoadMoreStatus(0); while it is set, scrolling
	 * never asks for a page.
	 */
	private boolean mFailed = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating against the list without attaching gives the footer list layout params.
		mFooter = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		mLabel = (TextView) mFooter.findViewById(R.id.load_more_lab_view);
		mProgress = (ProgressBar) mFooter.findViewById(R.id.load_more_progressBar);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap works even after a failure, since loadMore does not look at mFailed.
				loadMore();
			}
		});
		mFooter.setVisibility(View.GONE);
		// Not selectable, so taps on it never reach an item click listener.
		addFooterView(mFooter, null, false);
		// Goes to super because setOnScrollListener is overridden here. Outside listeners land in
		// mScrollListener and never replace this one.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	private void loadMore() {
		if (!mLoading && mLoadMoreListener != null) {
			mLoading = true;
			// The flag is set before the call, so a listener that finishes at once and calls
			// onLoadMoreComplete leaves it cleared.
			mLoadMoreListener.onLoadMore();
		}
	}

	/** The page asked for has come, or failed. */
	public void onLoadMoreComplete() {
		mLoading = false;
	}

	/** The footer's visibility: View.VISIBLE while there are more pages. */
	public int loadMoreVisibility() {
		return mFooter.getVisibility();
	}

	public void setLoadMoreVisibility(boolean visible) {
		mFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 0 shows the footer loading; any other code shows that the page failed. */
	public void setLoadMoreStatus(int errorCode) {
		mFailed = errorCode != 0;
		// A failure always ends the request, while status 0 leaves mLoading as it was. For
		// example, loading with code 2 gives mFailed true and mLoading false, so a tap can ask
		// again.
		mLoading = mLoading && !mFailed;
		mProgress.setVisibility(mFailed ? View.GONE : View.VISIBLE);
		mLabel.setText(mFailed ? R.string.click_retry : R.string.loading);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Fires only while the user is scrolling and the last visible row reaches the end. With
		// first 10, 6 visible and 16 in all, 16 >= 16 holds, because the footer is counted.
		if (mScrollState != SCROLL_STATE_IDLE && !mFailed && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& mFooter.getVisibility() == View.VISIBLE) {
			loadMore();
		}
	}
}
