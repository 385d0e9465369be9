/*
 * Replacement for afinal's loader settings: the cache settings that FinalBitmap uses.
 */
package net.tsz.afinal;

import android.content.Context;

import net.tsz.afinal.bitmap.core.BitmapCache;

public class FinalBitmapConfig {
	final BitmapCache.BitmapCacheConfig cacheConfig;

	private FinalBitmapConfig(BitmapCache.BitmapCacheConfig cacheConfig) {
		this.cacheConfig = cacheConfig;
	}

	public static class Builder {
		private BitmapCache.BitmapCacheConfig mCacheConfig;

		public Builder(Context context) {
			mCacheConfig = new BitmapCache.BitmapCacheConfig(context);
		}

		public Builder cacheConfig(BitmapCache.BitmapCacheConfig config) {
			mCacheConfig = config;
			return this;
		}

		public FinalBitmapConfig build() {
			return new FinalBitmapConfig(mCacheConfig);
		}
	}
}
