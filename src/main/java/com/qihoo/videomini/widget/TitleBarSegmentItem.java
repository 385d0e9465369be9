/*
 * A SegmentItem with the title-bar background.
 */
package com.qihoo.videomini.widget;

import android.content.Context;

import com.qihoo.videomini.R;

/**
 * A segment button in a title bar's radio group.
 */
public class TitleBarSegmentItem extends SegmentItem {
	public TitleBarSegmentItem(Context context) {
		super(context);
		// Set after the super constructor, so it replaces any background set there.
		setBackgroundResource(R.drawable.title_bar_segment_bg_selector);
	}
}
