/*
 * A ScrollView that measures itself at exactly the sizes carried in its specs and forces every
 * child to exactly that width and height, so children fill the viewport instead of taking their
 * content height.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.qihoo.videomini.utils.LogUtils;

public class ScrollVeiwCust extends ScrollView {
	
	public ScrollVeiwCust(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScrollVeiwCust(Context context){
		super(context);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	LogUtils.d("scrollVeiw", "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
    	int mode = MeasureSpec.getMode(widthMeasureSpec);
    	int w = MeasureSpec.getSize(widthMeasureSpec);
    	// Sizes are used whatever the mode: specs of 1080 AT_MOST and 1920 EXACTLY give this view
    	// and its children 1080 by 1920, while an UNSPECIFIED spec of size 0 gives 0.
    	int h = MeasureSpec.getSize(heightMeasureSpec);
    	LogUtils.d("scrollVeiwonMeasure", "mode:" + mode + "h: " + h + ", w: " + w);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY);
        
        for(int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(w, h);
	}
	
}
