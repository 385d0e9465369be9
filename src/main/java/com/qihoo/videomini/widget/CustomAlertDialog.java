/*
 * A confirm-style dialog built from one layout with a title, divider, content text and an
 * OK/Cancel button bar. Setters show the title or buttons on demand and make the bottom bar
 * visible when a button label is set, and every setter skips its work if its view was not found. A
 * click on either button first calls the registered AlertDialogBtnOnClickListener, if any, and
 * then cancels the dialog. The one- and two-argument constructors also size the window to 90% of
 * the display width.
 */
package com.qihoo.videomini.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

	private Context mContext = null;
	private TextView titleTextView = null;
	private ImageView divider= null;
	private TextView contentTextView = null;
	private AlertDialogBtnOnClickListener aListener;
	public LinearLayout mBottomView = null;
	
	public Button okBtn = null;
	public Button cancelBtn = null;
	
	
	public CustomAlertDialog(Context context) {
		super(context, R.style.ConfirmDialog);
		mContext = context;
		initView();
		setDialogAttributes();
	}

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
		setDialogAttributes();
	}
	
	/**
	 * This variant sets the owner activity when the context is one, skips the width sizing, and
	 * treats flag as a string resource id for the content text.
	 */
	public CustomAlertDialog(Context context, int theme, int flag) {
		super(context, theme);
		if(context instanceof Activity){
			setOwnerActivity((Activity)context);
		}
		initView();
		setContentText(flag);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Tapping outside the window closes the dialog.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Must run before any setter, since every field below is looked up here; subclasses can find
	 * their own views once this has set the content view.
	 */
	protected void initView() {
		setContentView(R.layout.download_full_alert_dialog_layout);
		titleTextView = (TextView) findViewById(R.id.title_text);
		contentTextView = (TextView) findViewById(R.id.content_text);
		divider = (ImageView) findViewById(R.id.header_body_divider_img);
		mBottomView = (LinearLayout) findViewById(R.id.button_layout);
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void setDialogAttributes() {
		Window dialogWindow = getWindow();	
		// The context has to be an Activity for its window manager; a display 1080 pixels wide
		// gives a window width of 972.
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void registerListener(AlertDialogBtnOnClickListener l){
		aListener = l;
	}
	
	/**
	 * Showing a title also makes the divider visible.
	 */
	public void setTitleText(int resoucesId){
		if(titleTextView != null){
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(resoucesId);
			if(divider !=null){
				divider.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setTitleText(CharSequence s){
		if(titleTextView != null){
			titleTextView.setVisibility(View.VISIBLE);
			if(divider !=null){
				divider.setVisibility(View.VISIBLE);
			}
			titleTextView.setText(s);
		}
	}
	
	public void setContentGravity(int gravity){
		if(contentTextView != null){
			contentTextView.setGravity(gravity);
		}
	}
	
	public void setContentTextSize(int size){
		if(contentTextView != null){
			contentTextView.setTextSize(size);
		}
	}
	
	public void setContentText(String s){
		if(contentTextView != null){
			contentTextView.setText(s);
		}
	}
	
	public void setContentText(int sid){
		if(contentTextView != null){
			contentTextView.setText(sid);
		}
	}
	
	public void setBottomViewVisible(int visible){
		if(mBottomView != null){
			mBottomView.setVisibility(visible);
		}
	}
	
	/**
	 * Setting a label makes both the button and the bottom bar visible.
	 */
	public void setCancelBtnText(int resoucesId){
		if(cancelBtn != null){
			cancelBtn.setText(resoucesId);
			cancelBtn.setVisibility(View.VISIBLE);
			setBottomViewVisible(View.VISIBLE);
		}
	}
	
	public void setCancelBtnText(CharSequence s){
		if(cancelBtn != null){
			cancelBtn.setText(s);
			cancelBtn.setVisibility(View.VISIBLE);
			setBottomViewVisible(View.VISIBLE);
		}
	}
	
	public void setOkBtnText(int resoucesId){
		if(okBtn != null){
			okBtn.setText(resoucesId);
			okBtn.setVisibility(View.VISIBLE);
			setBottomViewVisible(View.VISIBLE);
		}
	}
	
	public void setOkBtnText(CharSequence s){
		if(okBtn != null){
			okBtn.setText(s);
			okBtn.setVisibility(View.VISIBLE);
			setBottomViewVisible(View.VISIBLE);
		}

	}
	
	public void setCancelBtnEnabled(Boolean enabled){
		if(cancelBtn != null){
			cancelBtn.setEnabled(enabled);
		}
	}
	
	public void setOkBtnEnabled(Boolean enabled){
		if(okBtn != null){
			okBtn.setEnabled(enabled);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are matched by view id; with no listener registered the click still closes the
		// dialog.
		if (v.getId() == R.id.ok_btn) {
			if(aListener != null){
				aListener.onOkBtnClick();
			}
			
		} else if (v.getId() == R.id.cancel_btn) {
			if(aListener != null){
				aListener.onCancelBtnClick();
			}
		}
		cancel();
	}
	
	/**
	 * An id the caller can attach to tell dialogs apart; it is only stored and returned.
	 */
	private int dialogId;
	
	public void setId(int id){
		dialogId = id;
	}
	
	public int getId(){
		return dialogId;
	}
	
	/**
	 * Callback for the two buttons; each method runs just before the dialog is cancelled.
	 */
	public interface AlertDialogBtnOnClickListener {
		void onOkBtnClick();
		
		void onCancelBtnClick();
		
	}

}
