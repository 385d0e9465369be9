/*
 * Base for background requests built on ParallelAsyncTask. The constructor can create a cancelable
 * progress dialog, and onPreExecute shows it. Subclasses fetch data in doInBackground.
 * onPostExecute posts to the main thread, where the dialog is hidden and the result goes to
 * OnRecivedDataListener. Cancelling the dialog cancels the task, drops the Activity reference and
 * notifies OnDialogCanceledListener.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;
import android.content.DialogInterface;

import com.qihoo.videomini.R;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.MainThreadHandlerUtil;
import com.qihoo.videomini.widget.CustomProgressDialog;

public class AsyncRequest extends ParallelAsyncTask<Object, Object, Object> {

	protected AsyncRequest request = null;
	protected Activity mActivity;
	protected CustomProgressDialog mProgressDialog = null;
	protected OnRecivedDataListener mOnReceivedDataListener = null;
	protected OnDialogCanceledListener mOnDialogCanceledListener = null; 
	
	public AsyncRequest(Activity activity, String tipsTitle, String tips) {
		mActivity = activity;
		
		// A dialog is created only when both strings are non-null; only tips is shown, and
		// tipsTitle serves just as a switch.
		if(tipsTitle != null) {
			if(tips != null) {
				mProgressDialog = new CustomProgressDialog(mActivity, R.style.CustomProgressDialog);
				mProgressDialog.setMessage(tips);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
						// With mActivity cleared, hiddenDialog no longer tries to dismiss anything
						// for this task.
						mActivity = null;
						if(mOnDialogCanceledListener!=null){
						    mOnDialogCanceledListener.onCanceled();
						}
					}
				});
			}
		} 
		
	}
	
	public void setOnRecivedDataListener(OnRecivedDataListener l) {
		mOnReceivedDataListener = l;
	}

	public void setOnDialogCanceledListener(OnDialogCanceledListener onDialogCanceledListener) {
		this.mOnDialogCanceledListener = onDialogCanceledListener;
	}

	public void hiddenDialog() {
		// Dismisses only while the Activity is still alive and the dialog is visible. Errors from
		// dismissing are logged and swallowed, and the field is nulled so the dialog is not
		// touched again.
		if(mProgressDialog != null && mActivity != null && !mActivity.isFinishing() && mProgressDialog.isShowing()) {
			try{
	            mProgressDialog.hide();
	            mProgressDialog.dismiss();
	            mProgressDialog = null;
			}catch (Exception e) {
			    LogUtils.d(this.getClass().toString(), "Exception = " + e + " message = " + e.getMessage() + " getLocalizedMessage = " + e.getLocalizedMessage());
            }
		}
	}
	
	protected void onPreExecute() {
		if(mProgressDialog != null) {
			if(!mActivity.isFinishing()) {
				mProgressDialog.show();
			}
		}
	}
	
	/**
	 * The base task returns null, so a plain AsyncRequest delivers null to its listener.
	 */
	protected Object doInBackground(Object... params) {
		return null;
	}
	
	protected void onPostExecute(final Object v) {
		// The task is captured here so the posted Runnable can pass this request to the listener
		// along with the result.
		request = this;
		MainThreadHandlerUtil.getMainThreadHandler().post(new Runnable() {

			@Override
			public void run() {
				hiddenDialog();
				if(mOnReceivedDataListener != null) {
					mOnReceivedDataListener.OnRecivedData(request, v);
				}
			}
		});
	}
	
	public interface OnRecivedDataListener {
		public void OnRecivedData(AsyncRequest request, Object data);
	}

    public interface OnDialogCanceledListener{

        void onCanceled();
    }
	
}
