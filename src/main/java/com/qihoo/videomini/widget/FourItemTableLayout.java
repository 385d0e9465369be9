/*
 * Puts four wide video item views into the base table. init inflates the layout, makes the table
 * the click listener of each item, and adds the items to mViewList in order, so item 1 is position
 * 0.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.HomeItemVideo;

public class FourItemTableLayout extends HomeItemTableLayout {

	public FourItemTableLayout(Context context) {
		super(context);
		init(context);
	}
	
	public FourItemTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context ctx) {
		mContext = ctx;
		LayoutInflater.from(mContext).inflate(R.layout.four_item_table_layout, this);
		
		WideVideoItemView item1 = (WideVideoItemView) findViewById(R.id.four_table_item_1);
		item1.setOnClickListener(this);
		mViewList.add(item1);
		
		WideVideoItemView item2 = (WideVideoItemView) findViewById(R.id.four_table_item_2);
		item2.setOnClickListener(this);
		mViewList.add(item2);

		WideVideoItemView item3 = (WideVideoItemView) findViewById(R.id.four_table_item_3);
		item3.setOnClickListener(this);
		mViewList.add(item3);

		WideVideoItemView item4 = (WideVideoItemView) findViewById(R.id.four_table_item_4);
		item4.setOnClickListener(this);
		mViewList.add(item4);
	}
	
	/**
	 * Every view in mViewList here is a WideVideoItemView, so the base class binding casts the
	 * view and passes the item data on.
	 */
	@Override
	protected void setContentData(View view, HomeItemVideo info) {
		((WideVideoItemView) view).setContentData(info);
	}
}
