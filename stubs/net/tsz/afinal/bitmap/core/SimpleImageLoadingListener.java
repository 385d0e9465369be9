/*
 * Replacement for afinal's image listener: callers override what they need.
 */
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener {
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
