/*
 * Supplies numbered episode buttons from startIndex to endIndex. When catlog is 4 the buttons run
 * downward instead. Each button is highlighted if it is the current play index, disabled if its
 * number is in the lost list, hidden if its number is not positive, and labelled with the number
 * followed by the unit string.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.videomini.R;
import com.qihoo.videomini.widget.PlayButton;

/**
 * 数字按钮
 * 
 */
public class ButtonAdapter extends BaseAdapter {

	public int startIndex = 0;
	public int endIndex = 0;
	protected int playIndex = -1;
	protected String unit = null;
	protected Context mContext = null;
	/**
	 * Play numbers whose buttons are disabled.
	 */
	protected int[] mLost = null;
	protected int catlog = 0;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ButtonAdapter(Context context) {
		mContext = context;
		unit = mContext.getString(R.string.ji);
	}

	public int getCount() {
		// catalog 4 counts down from startIndex to endIndex
		if(catlog == 4)
			return startIndex-endIndex+1;
		else
			return endIndex - startIndex + 1;
	}

	/**
	 * Buttons carry only numbers, so there is no item object.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setLost(int[] lostLi) {
		// A null argument keeps the previous lost list.
		if (lostLi != null)
			mLost = lostLi;
	}
	
	public void setCatlog(int catlog){
		this.catlog = catlog;
	}
	
	protected int getPlayNumber(int position){
	    int count = getCount();
	    // Maps a position to an episode number. With catlog 4, start 10 and end 6, the count is 5:
	    // position 0 gives 5-0+6-1 = 10, and position 4 gives 6. Otherwise, with start 1, position
	    // 2 gives 3.
	    return (catlog == 4) ? (count - position + endIndex - 1) :  (startIndex + position);  
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayButton button = null;

		if (convertView == null) {
			button = new PlayButton(mContext);
		} else
			button = (PlayButton) convertView;

		int playNumber = getPlayNumber(position);

		// playIndex is zero-based and play numbers are one-based, so playIndex 2 highlights button
		// 3.
		if (playIndex > -1 && (playNumber == playIndex+1))
			button.setHighlighted(true);
		else
			button.setHighlighted(false);
        
		if (mLost != null && mLost.length > 0) {
			for (int index : mLost) {
			    if (index > -1 && playNumber == index)
					button.setButtonDisable(true);
			}
		}
		
		if (playNumber > 0) {
		    button.setVisibility(View.VISIBLE);
            String text = String.valueOf(playNumber);
            // Stores the number on the button itself.
            button.setPlayIndex(playNumber);            	
            if (unit != null)
                text += unit;
            button.setText(text);
		} else {
            button.setVisibility(View.INVISIBLE);
		}

		return button;
	}

	public void setPlayIndex(int idx) {
		playIndex = idx;
	}

}
