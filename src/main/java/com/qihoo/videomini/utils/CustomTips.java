/*
 * Builds centred short toasts on a custom layout and changes their text later.
 * showCustomImageToast only builds the toast, so the caller must call show().
 */
package com.qihoo.videomini.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.videomini.R;

public class CustomTips {
	/** A toast of the given width on the custom_toast_layout, with an icon beside the text. */
	public static Toast showCustomImageToast(Activity activity, String text, int iconRes, int width) {
		View view = activity.getLayoutInflater().inflate(R.layout.custom_toast_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.toastTextView);
		textView.setText(text);
		// The icon goes on the left; 0 for iconRes shows no icon.
		textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		textView.setWidth(width);
		Toast toast = new Toast(activity);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}

	/**
	 * Works only on a toast from showCustomImageToast, since it looks up that layout's text view.
	 */
	public static void setText(Toast toast, int resId) {
		((TextView) toast.getView().findViewById(R.id.toastTextView)).setText(resId);
	}
}
