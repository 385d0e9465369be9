/*
 * A HomeItemTableLayout holding six item views inflated from a layout; each view is registered as
 * a click target and added to mViewList in order. setContentData fills one item as a
 * TallVideoItemView from a HomeItemVideoNormal.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.HomeItemVideo;
import com.qihoo.videomini.model.HomeItemVideoNormal;

public class SixItemTableLayout extends HomeItemTableLayout {

	public SixItemTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SixItemTableLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.six_item_table_layout, this);
		// Stepping from the first id to the sixth assumes the six ids are consecutive integers in
		// that order.
		for(int i = R.id.six_table_item_1; i <=R.id.six_table_item_6; i++) {
			View view = (View)findViewById(i);
			view.setOnClickListener(this);
			mViewList.add(view);
		}
	}

	@Override
	protected void setContentData(View view, HomeItemVideo video) {
		((TallVideoItemView)view).setContentData((HomeItemVideoNormal)video);
		
	}
}
