/*
 * Subclasses ScrollView with only the two-argument constructor that layout inflation uses. It
 * declares ScrollViewListener, whose callbacks get the view, the new x and y, and the old x and y.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view whose scrolling can be listened to.
 */
public class CustomScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);

		void onScrollEnded(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
