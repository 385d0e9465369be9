/*
 * A RadioButton styled as one segment of a bar: no check mark, a selector background, text colors
 * per state, horizontal padding taken from a dimension, and centered text. setShowDot adds or
 * removes a dot drawable on the right.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.qihoo.videomini.R;

public class SegmentItem extends RadioButton {
	protected void initSegmentItem () {
		// The styled constructors call this after the superclass has applied XML attributes, so
		// these values override any set there.
		super.setButtonDrawable(android.R.color.transparent);
		setBackgroundResource(R.drawable.segment_item_bg_selector);
		int padding = (int)getResources().getDimension(R.dimen.segment_list_padding);
		super.setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
		ColorStateList cl = getResources().getColorStateList(R.drawable.segment_item_text_color_selector);
		if (cl != null) {
			super.setTextColor(cl);
		}
		setGravity(Gravity.CENTER);
	}
	
	public SegmentItem(Context context) {
		this(context, null);
	}
	
	public SegmentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSegmentItem();
	}
	
	public SegmentItem (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSegmentItem();
	}
	
	public void setShowDot(boolean isShow) {
		int paddingRight = 0;
		if(isShow) {
			Drawable drawable = getResources().getDrawable(R.drawable.dot);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			setCompoundDrawables(null, null, drawable, null);
			int paddingX = (int)getResources().getDimension(R.dimen.segment_list_padding);
			int paddingY = (int)getResources().getDimension(R.dimen.segment_list_y_padding);
			// Right padding shrinks by the dot's width, so dot plus padding spans about paddingX;
			// for example, paddingX 20 and a dot 8 wide give paddingRight 12, and a dot 20 or more
			// wide gives 0.
			if(paddingX > drawable.getMinimumWidth()) {
				paddingRight = paddingX - drawable.getMinimumWidth();
			}
			super.setPadding(paddingX, paddingY, paddingRight, paddingY);
		}  else {
			// Padding set while the dot was shown stays as it was.
			setCompoundDrawables(null, null, null, null);
		}
	}
}
