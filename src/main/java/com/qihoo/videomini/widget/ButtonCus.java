/*
 * A Button that sets dark grey text only when inflated from XML, and that always reports touch
 * events as consumed after Button has handled them.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class ButtonCus extends Button {
	private int uncheckedTextColor = Color.argb(0xff, 0x2b, 0x2b, 0x2b);
	public ButtonCus(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setTextColor(uncheckedTextColor);
	}

	public ButtonCus(Context context) {
		super(context);
	}

	public boolean onTouchEvent(MotionEvent m) {
		super.onTouchEvent(m);
		return true;
	}
}
