/*
 * Replacement for afinal's file helpers that the video browser calls.
 */
package net.tsz.afinal.utils;

import android.content.Context;

import java.io.File;

public class Utils {
	public static File getDiskCacheDir(Context context) {
		return new File(context.getCacheDir(), "afinal");
	}

	public static void deleteAllFilesOfDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteAllFilesOfDir(file);
				}
				file.delete();
			}
		}
	}
}
