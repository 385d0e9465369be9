/*
 * Lays out a filter panel as rows of buttons grouped under text headers, and draws a gray divider
 * between the groups. onMeasure and onLayout walk the children in the same order with the same row
 * counting. A child that is not a ButtonCus starts a group, and ButtonCus children fill rows of
 * five. onLayout records where each divider goes, onDraw reads it, and the panel itself consumes
 * no touches.
 */
package com.qihoo.videomini.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.utils.LogUtils;

@SuppressLint("DrawAllocation")
public class FilterPannel extends ViewGroup {
	/**
	 * linesY holds the top edge of each header after the first; linesEnd holds, at the same index,
	 * the bottom of the button row above that header.
	 */
	private int[] linesY = new int[3];
	private final static int VIEW_MARGIN = 10;
	private boolean inited = false;
	private int[] linesEnd = new int[3];
	private Context mContext = null;
	public FilterPannel(Context context) {
		this(context, null);
	}

	public FilterPannel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
	}
	/**
	 * Bottom edge of the last placed button; onLayout copies it into linesEnd when the next header
	 * comes.
	 */
	int ytop = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
		int lengthX = MeasureSpec.getSize(widthMeasureSpec);
		int lengthY = 0;
		int nbWidth = 1;
		int ntWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int heightChild = 0;
			child.measure(0, 0);
			heightChild = child.getMeasuredHeight();
			if (!(child instanceof ButtonCus)) {
				// The first header moves to row 1. Each later header skips three rows: an empty
				// gap row, the header row, and then the row where its buttons start.
				ntWidth += 3;
				if (i == 0) {
					ntWidth -= 2;
				}
				nbWidth = 1;
			} else {
				// A sixth button wraps: after five buttons in row 1 it goes to row 2, column 1.
				if (nbWidth > 5) {
					ntWidth++;
					nbWidth = 1;
				}
				// Bottom of row n; with child height 40, n=1 gives 40+10+10+40=100 and n=2 gives
				// 150. Only buttons set it, so the measured height is the last button row plus two
				// margins.
				lengthY = heightChild * ntWidth + VIEW_MARGIN * ntWidth + VIEW_MARGIN + heightChild;
				nbWidth++;
			}
		}
		this.setMeasuredDimension(lengthX,  lengthY + VIEW_MARGIN * 2);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are computed on the first layout pass only, and later passes keep them.
		if (!inited) {
			inited = true;
			LogUtils.d("filter", " top = " + t);
			int count = getChildCount();
			int nbNum = 1; // column of the next button in its row
			int ntNum = 0; // current row
			int lengthX = l + r / 20 + 15;
			int lengthY = 0; // children are placed in the panel's own coordinates
			int mWidth = getChildAt(1).getMeasuredWidth();
			// Column pitch that fits five buttons of child 1's width between equal insets. With
			// l=0, r=720 and 100-pixel buttons: lengthX=51, pitch=(720-500-102)/4+100=129, giving
			// x = 51, 180, 309, 438, 567.
			int mSeprateWidht = (r - mWidth * 5 - lengthX * 2) / 4 + mWidth;
			int index = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth() + 1;
				int height = child.getMeasuredHeight();
				if (!(child instanceof ButtonCus)) {
					if (count > 0) {
						ntNum += 3;
						lengthY = height + lengthY + VIEW_MARGIN;
					}
					
					if (i == 0) {
						ntNum -= 2;
					}
					else {
						// A later header adds a second row height, which leaves an empty row
						// between the previous buttons and the header for the divider.
						lengthY = height + lengthY + VIEW_MARGIN;
						linesY[index] = lengthY - height;
						linesEnd[index] = ytop;
						index++;
					}
					child.layout(lengthX - 5, lengthY - height, lengthX + width + 20, lengthY);
					((TextView)child).setTextColor(mContext.getResources().getColor(R.color.item_text_color));
					nbNum = 1;

				}
				else {
					if (nbNum > 5) {
						ntNum++;
						nbNum = 1;
					}
					int childX = lengthX + (nbNum - 1 ) * mSeprateWidht;
					if (nbNum == 0) {
						childX = lengthX- 3;
					}
					// Same row formula as onMeasure.
					lengthY = height * ntNum + VIEW_MARGIN * ntNum + VIEW_MARGIN + height;
					child.layout(childX, lengthY - height, childX + width, lengthY + 1);
					((ButtonCus) child).setGravity(Gravity.CENTER_HORIZONTAL);
					ytop = lengthY;
					nbNum++;
				}
				LogUtils.d("onlayout", "lengthY: " + lengthY);
			}
		}
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint ppt = new Paint();
		ppt.setColor(mContext.getResources().getColor(R.color.color_gray_line));
		ppt.setStyle(Paint.Style.FILL);
		for (int i = 0; i < linesY.length - 1; i++) {
			// Midpoint between the header top and the button bottom above it, which is the middle
			// of the gap row.
			int dd = linesY[i] - (linesY[i] - linesEnd[i]) / 2;
			canvas.drawLine(0, dd, 18 * 60, dd, ppt);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches unhandled by the panel, so they go back up to the parent.
		return false;
	}

}
