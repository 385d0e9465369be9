/*
 * Extends the confirm dialog with a progress bar, speed text and size text that are fed by
 * ZhuShouUtils download updates. The dialog registers itself as the download listener when shown
 * and unregisters when dismissed, both keyed by its runtime class.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.utils.ZhuShouUtils;

public class CustomProgressAlertDialog extends CustomAlertDialog  implements ZhuShouUtils.OnDownloadListener{
	
	/**
	 * Field initializers run after the superclass constructor, whose initView has already set the
	 * content view, so this lookup finds the bar.
	 */
	private ProgressBar mProgressBar  =  (ProgressBar) findViewById(R.id.progress_bar);
	private TextView mProgressText , mSpeedText;

	public LinearLayout mSubLayout;
	
	public CustomProgressAlertDialog(Context context,int theme, int layout) {
		super(context,theme, layout);	
		mProgressBar.setVisibility(View.VISIBLE);
		mSubLayout = (LinearLayout) findViewById(R.id.sub_layout);
		mSubLayout.setVisibility(View.VISIBLE);
		mProgressText = (TextView) findViewById(R.id.progess_text);
		mSpeedText =  (TextView) findViewById(R.id.speed_text);
		
	}
	
	@Override
	public void onDownloadUpdate(String downloadSpeed, String size, int progress, int state) {
		// State 4 closes the dialog without touching the views; states 2 and 3 show the latest
		// figures first and then close it.
		if(state == 4){	
			dismiss();
		}else{
			if(mSpeedText != null)
				mSpeedText.setText(downloadSpeed);
			if(mProgressText != null)
				mProgressText.setText(size);
			if(mProgressBar != null)
				mProgressBar.setProgress(progress);
			if(state == 3){
				dismiss();
			}
			if(state == 2){
				dismiss();
			}
		}
	}
	
	public void setSubLayoutVisible(int visible){
		if(mSubLayout != null){
			mSubLayout.setVisibility(visible);
		}
	}
	
	@Override
	public void show() {
		ZhuShouUtils.getInstance().registerDownloadListener(this.getClass(), this);
		super.show();
	}

	@Override
	public void dismiss() {
		ZhuShouUtils.getInstance().unregisterDownloadListener(this.getClass());
		super.dismiss();
	}
	
	public void setPrograssBarVisible(int visible){
		if(mProgressBar != null){
			mProgressBar.setVisibility(visible);
		}
	}
	
}
