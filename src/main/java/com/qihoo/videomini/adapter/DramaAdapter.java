/*
 * Feeds a list with at most one row: a DramaAnthologyWidget for the chosen site's episodes.
 * setDramaInfo stores the site, the category and the highlighted episode, then asks the list to
 * redraw. getView then reuses or creates the widget and pushes all three values into it every
 * time. While no site is set, the list is empty.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.videomini.model.WebsiteInfo;
import com.qihoo.videomini.widget.DramaAnthologyWidget;

/**
 * The detail page's episodes of a series or anime: one row, a DramaAnthologyWidget for the
 * chosen site.
 */
public class DramaAdapter extends BaseAdapter {
	private final Context mContext;
	private WebsiteInfo mWebsiteInfo;
	private int mCatlog;
	/**
	 * Stays -1 until setDramaInfo receives a real index, and never goes back to -1 after that.
	 */
	private int mPlayIndex = -1;

	public DramaAdapter(Context context) {
		mContext = context;
	}

	/** A playIndex of -1 keeps the episode highlighted before. */
	public void setDramaInfo(WebsiteInfo websiteInfo, int catlog, int playIndex) {
		mWebsiteInfo = websiteInfo;
		mCatlog = catlog;
		if (playIndex > -1) {
			mPlayIndex = playIndex;
		}
		// Redrawing makes getView run again, which pushes the new values into the widget.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWebsiteInfo == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return mWebsiteInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view of the right type is reused, and any other view is replaced with a new
		// widget.
		DramaAnthologyWidget widget = convertView instanceof DramaAnthologyWidget
				? (DramaAnthologyWidget) convertView : new DramaAnthologyWidget(mContext);
		widget.setCatlog(mCatlog);
		widget.setWebsiteInfo(mWebsiteInfo);
		widget.setPlayIndex(mPlayIndex);
		return widget;
	}
}
