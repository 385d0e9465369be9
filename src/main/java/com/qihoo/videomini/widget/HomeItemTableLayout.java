/*
 * Base for home tables that bind a list of videos to a fixed set of child views and report clicks
 * by position. Subclasses fill mViewList and bind each view. A click goes to the registered
 * listener with the view's position and the matching item.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo.videomini.model.HomeItemVideo;

import java.util.ArrayList;

public abstract class HomeItemTableLayout extends RelativeLayout implements View.OnClickListener {
	
	public interface OnTableItemClickListener {
		public void onClick(int position, HomeItemVideo data);
	}

	protected Context mContext;
	/**
	 * A view's index in this list is the position passed to the listener.
	 */
	protected ArrayList<View> mViewList = new ArrayList<View>();
	private ArrayList<HomeItemVideo> mDataList;
	
	private OnTableItemClickListener mListener;
	
	public HomeItemTableLayout(Context context) {
		super(context);
		setBackgroundColor(0xffffffff);
	}
	
	public HomeItemTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffffffff);
	}
	
	//...........public method.........
	public void setContentData(ArrayList<HomeItemVideo> datas) {
		// Null or empty input is ignored, and the earlier data stays.
		if (datas == null || datas.size() == 0) {
			return;
		}
		
		mDataList = datas;
		// Binds up to the smaller of the two sizes; extra views keep their content.
		for (int i=0;i < datas.size() && i < mViewList.size(); i++) {
			setContentData(mViewList.get(i) , datas.get(i));
		}
	}
	
	public void setOnItemClickListener(OnTableItemClickListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		
		int pos = mViewList.indexOf(v);
		// A view with no bound item reports null data.
		if (mDataList == null || pos >= mDataList.size()) {
			mListener.onClick(pos, null);
			return;
		}
		mListener.onClick(pos, mDataList.get(pos));
	}
	
	protected abstract void setContentData(View view, HomeItemVideo info);
}
