/*
 * A small dialog with a single message line, centered and sized to 70% of the screen width; the
 * context passed to any constructor must be an Activity, because its window manager supplies the
 * display metrics.
 */
package com.qihoo.videomini.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.videomini.R;

public class CustomProgressDialog extends Dialog {
	
	private TextView mContentTextView = null;

	public CustomProgressDialog(Context context) {
		super(context);
		onCreateCustomProgressDailog(context);
	}
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		onCreateCustomProgressDailog(context);
	}
	
	public CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		onCreateCustomProgressDailog(context);
	}
	
	
	
	private void onCreateCustomProgressDailog(Context context){
		setContentView(R.layout.custom_progress_dialog_layout);
		
		mContentTextView = (TextView)findViewById(R.id.customProgressDialogTextView);
		
		getWindow().getAttributes().gravity = Gravity.CENTER;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a display 720 pixels wide gives a dialog width of 504.
		getWindow().getAttributes().width =(int)(dm.widthPixels * 0.7);
	}
	
	public void setMessage(int resourceId){
		if(mContentTextView == null){
			return;
		}
		// Ids of zero or below are ignored, leaving the current text.
		if(resourceId > 0)
			mContentTextView.setText(resourceId);
			
	}
	
	public void setMessage(String message){
		if(mContentTextView == null){
			return;
		}	
			mContentTextView.setText(message);
	}

}
