/*
 * Abstract page for a view pager that also handles unreachable-network state; subclasses report
 * when they are added or removed, whether they lack data, and when connectivity returns.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ViewPagerWidget extends NetWorkUnableReachableWidget {

	public ViewPagerWidget(Context context) {
		this(context, null);
	}
	
	public ViewPagerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public abstract void OnAddView();
	
	public abstract void OnRemoveView();
	
	public abstract boolean isEmptyData();

	public abstract void onNetWorkContected();
}
