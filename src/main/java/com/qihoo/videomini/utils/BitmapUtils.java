/*
 * Supplies decode options that ask for 16-bit pixels without alpha.
 */
package com.qihoo.videomini.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	/** Decoding options for RGB_565, half the memory of ARGB_8888. */
	public static BitmapFactory.Options getRgb565Option() {
		// A fresh Options object on each call, so a caller may change it.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}
}
