/*
 * Replacement for afinal's image cache: decoded images in memory, downloaded files on disk in
 * the configured folder, the folder trimmed to its maximum size, oldest first.
 */
package net.tsz.afinal.bitmap.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import net.tsz.afinal.utils.Utils;

public class BitmapCache {
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final BitmapCacheConfig mConfig;

	public BitmapCache(BitmapCacheConfig config) {
		mConfig = config;
	}

	public static class BitmapCacheConfig {
		File diskCacheDir;
		long maxDiskCacheSize = 10 * 1024 * 1024;

		public BitmapCacheConfig(Context context) {
			diskCacheDir = Utils.getDiskCacheDir(context);
		}

		/** A null folder (no storage card) keeps the default one. */
		public void setDiskCacheDir(String dir) {
			if (dir != null) {
				diskCacheDir = new File(dir);
			}
		}

		public void setMaxDiskCacheSize(long size) {
			maxDiskCacheSize = size;
		}
	}

	public Bitmap getFromMemory(String url) {
		return mMemory.get(url);
	}

	public void putInMemory(String url, Bitmap bitmap) {
		mMemory.put(url, bitmap);
	}

	private File file(String url) {
		return mConfig == null ? null : new File(mConfig.diskCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	public Bitmap getFromDisk(String url) {
		File file = file(url);
		return file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public synchronized void putOnDisk(String url, byte[] data) {
		File file = file(url);
		if (file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return;
		}
		File[] files = mConfig.diskCacheDir.listFiles();
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; total > mConfig.maxDiskCacheSize && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
