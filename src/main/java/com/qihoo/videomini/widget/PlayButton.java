/*
 * An episode button that wraps one inflated Button, switches its look between normal, highlighted
 * and disabled styles, and carries the episode index it stands for. setHighlighted first calls
 * setButtonDisable(false), which resets the background, text color and selection, and then applies
 * its own selector and a text size of 14.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.videomini.R;

/**
 * 集数按钮
 *
 */
public class PlayButton extends LinearLayout {

	private Button button = null;
	private Context mContext = null;
	/**
	 * Stays -1 until setPlayIndex is given a non-negative value, so -1 means no index was
	 * assigned.
	 */
	private int playIndex = -1;
	
	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the inflated layout as a child of this view, so findViewById
		// below searches it.
		LayoutInflater.from(context).inflate(
				R.layout.tv_drama_play_button_layout, this, true);
		button = (Button) findViewById(R.id.tvdramaplaybutton);
		mContext = context;
	}
	
	public PlayButton(Context context) {
		this(context, null);
	}

	public void setHighlighted(boolean bHightlighted) {
		
		// 重置样式
		setButtonDisable(false);
		
		if(bHightlighted) {
			Resources resource = mContext.getResources();
			// Both branches restyle only when the selector loads as non-null; otherwise the reset
			// done by setButtonDisable(false) stays in place.
			ColorStateList cs = resource
					.getColorStateList(R.drawable.text_title_hightlighted_color_selector);
			if (cs != null) {
				button.setBackgroundResource(R.drawable.common_highlighted_selector);
				button.setTextColor(cs);
				button.setTextSize(14);
			}
		}
		else {
			Resources resource = mContext.getResources();
			ColorStateList cs = resource
					.getColorStateList(R.drawable.text_title_color_selector);
			if (cs != null) {
				button.setBackgroundResource(R.drawable.common_selector);
				button.setTextColor(cs);
				button.setTextSize(14);
			}
		}
		
	}

	public void setText(String textStr) {
		// A null string is ignored and the previous label stays.
		if (button != null && textStr != null) {
			button.setText(textStr);
		}
	}

	public void setPlayIndex(int playIndex) {
		// Negative values are ignored, so once an index is set it cannot return to -1.
		if(playIndex >= 0) {
			this.playIndex = playIndex;
		}
	}
	
	public int getPlayIndex() {
		return this.playIndex;
	}
	
	/**
	 * 设置是否可点击状态
	 * @param bDisable true--不可点击状态；false--可点击状态
	 */
	public void setButtonDisable(boolean bDisable) {
		if(bDisable) {
			// 不可点击
			setClickable(true);
			button.setClickable(true);
			button.setSelected(false);
			Resources resource = mContext.getResources();
			// Disabled text uses one fixed color rather than a state list, so it does not follow
			// pressed or selected state.
			int textColor = resource
					.getColor(R.color.text_title_color_normal);
			button.setBackgroundResource(R.drawable.disable);
			button.setTextColor(textColor);
		}
		else {
			// 可点击
			setClickable(false);
			button.setClickable(false);
			Resources resource = mContext.getResources();
			ColorStateList cs = resource
					.getColorStateList(R.drawable.text_title_color_selector);
			button.setBackgroundResource(R.drawable.common_selector);
			button.setSelected(false);
			if (cs != null) {
				button.setTextColor(cs);
			}			
		}
	}
	public void setAlreadyDownloadStatus(boolean isdownload){
		
	}
}
