/*
 * Reads images packed into one asset file and returns them as drawables or raw bytes. Each packed
 * value holds a base index in its low 16 bits and one flag nibble for each source density: 240 dpi
 * at bits 28-31, 320 at 24-27, 480 at 20-23 and 640 at 16-19. initDensity sets a bit pattern and a
 * preference order for the device, and the first nibble in that order with bit 0x4 set picks the
 * entry. Decoded bitmaps are kept in a shared cache keyed by asset and index.
 */
package com.qihoo.gamecenter.sdk.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.qihoo.gamecenter.sdk.common.util.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class AssetDrawableLoader {
	 /**
	  * Order of 4-bit shifts to try. Both loaders read it, so initDensity must run first.
	  */
	 private static int[] densityShifts = null;
	 /**
	  * A lone 0x4 bit placed in the device's own nibble. Shifting it 4 bits per step moves it to
	  * another density's nibble.
	  */
	 private static int densityFactor = 0;
	 /**
	  * Zero means not yet initialized, and both loaders use that as their trigger to call
	  * initDensity.
	  */
	 private static int densityDpi = 0;
	private static BitmapCache2 pictureCache = null;

	// little-endian int from the nine-patch chunk
	private static int readLeInt(byte[] paramArrayOfByte, int paramInt) {
		return paramArrayOfByte[(paramInt + 0)] & 0xFF
				| (paramArrayOfByte[(paramInt + 1)] & 0xFF) << 8
				| (paramArrayOfByte[(paramInt + 2)] & 0xFF) << 16
				| paramArrayOfByte[(paramInt + 3)] << 24;
	}

	public static Drawable getDrawable(Context context, String url, int value) {
		DataInputStream input = null;
		Drawable drawable = null;

		if (value == 0) {
			return null;
		}
		if (densityDpi == 0) {
			initDensity(context);
		}
		int inDensity = 240;
		boolean isNinePatch = false;
		int index = 0;
		// Example for a 320 dpi device: factor 0x400 with shift 0 gives mask 0x04000000, the 320
		// dpi nibble. Shift -1 gives 0x40000000, the 240 dpi nibble.
		for (int i = 0; i < densityShifts.length; i++) {
			int shift = densityShifts[i];
			int mask = (shift > 0 ? densityFactor >> shift * 4 : densityFactor << 4
					* -shift) << 16;
			if ((value & mask) != mask) {
				continue;
			}
			int flags;
			if ((0xF000000 & mask) == mask) {
				flags = value >> 24;
				inDensity = 320;
			} else if ((0xF00000 & mask) == mask) {
				flags = value >> 20;
				inDensity = 480;
			} else if ((0xF0000 & mask) == mask) {
				flags = value >> 16;
				inDensity = 640;
			} else {
				flags = value >> 28;
				inDensity = 240;
			}
			// In the chosen nibble, the low two bits are added to the base index and bit 0x8 marks
			// a nine-patch. If no nibble matches, index stays 0 and the source density stays 240.
			index = (0xFFFF & value) + (flags & 0x3);
			isNinePatch = (flags & 0x8) == 8;
			break;
		}
		// The key is the url followed by the decimal index.
		Bitmap bmp = (Bitmap) pictureCache.get(url + index);
		if (bmp == null) {
			ByteArrayOutputStream buffer = null;
			try {
				// 打开资源
				input = new DataInputStream(context.getAssets().open(
						url));
				// The asset begins with a table of big-endian ints, and entries index and index+1
				// give the image's start and end offsets. Example: index 3 reads bytes 12-19 and
				// leaves the stream at 20, so a start of 400 skips 380 more.
				int offset = 4 * index;
				// 按照index找到资源在包里的偏移量
				input.skip(offset);
				int dataOffset = input.readInt();
				int length = input.readInt() - dataOffset;
				// 返回到图片的真实偏移量
				input.skip(dataOffset - (offset + 8));
				byte[] byteArray = new byte[length];
				// 将数据从输入流拷贝到byteArray里
				int j = 0;
				// An early end of stream stops the loop, but the full length is still decoded.
				do {
					int k = input.read(byteArray, j, length - j);
					if (-1 == k) {
						break;
					}
					j += k;
				} while (j != length);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// When the two densities differ, BitmapFactory scales the image. For example, a
				// 320 dpi source on a 480 dpi device comes out 1.5 times larger.
				opts.inTargetDensity = densityDpi;
				opts.inDensity = inDensity;
				// 将byteArray转换成Bitmap对象
				bmp = BitmapFactory.decodeByteArray(byteArray, 0,
						length, opts);
				if (bmp == null) {
					// drawable is still null here, so read or decode failures return null and
					// nothing is cached.
					return drawable;
				}
				pictureCache.put(url + index, bmp);
			} catch (Exception e) {
				e.printStackTrace();
				return drawable;
			} finally {
				try {
					if (input != null)
						input.close();
					if (buffer != null)
						buffer.close();
				} catch (Exception e) {
					SdkLog.error("GSDrawable", e.toString());
				}
			}

		}
		if (isNinePatch) {
			byte chunk[] = bmp.getNinePatchChunk();
			Rect rect = new Rect();
			// The padding comes from the chunk's little-endian fields at bytes 12-27, read in the
			// order left, right, top, bottom.
			readNinePatchPadding(chunk, rect);
			NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), bmp, chunk, rect, null);
			return ninePatchDrawable;
		}
		return new BitmapDrawable(context.getResources(), bmp);
	}

	public static void initDensity(Context context) {
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		// At 120 or 160 dpi the order is 240, 320, 480, 640. From 240 to 640 dpi the device's own
		// nibble comes first and the rest follow in ascending order. Any other dpi uses 240, 480,
		// 320, 640.
		switch (densityDpi) {
		default:
			densityFactor = 16384;
			densityShifts = new int[] { 0, 2, 1, 3 };
			break;
		case 120:
			densityFactor = 4194304;
			densityShifts = new int[] { 2, 3, 4, 5 };
			break;
		case 160:
			densityFactor = 262144;
			densityShifts = new int[] { 1, 2, 3, 4 };
			break;
		case 240:
			densityFactor = 16384;
			densityShifts = new int[] { 0, 1, 2, 3 };
			break;
		case 320:
			densityFactor = 1024;
			densityShifts = new int[] { 0, -1, 1, 2 };
			break;
		case 480:
			densityFactor = 64;
			densityShifts = new int[] { 0, -2, -1, 1 };
			break;
		case 640:
			densityFactor = 4;
			densityShifts = new int[] { 0, -3, -2, -1 };

		}
		// The cache is created once, with a third of the maximum heap in bytes as its size
		// argument.
		if (pictureCache == null) {
			int heapSize = (int) Runtime.getRuntime().maxMemory();
			pictureCache = new BitmapCache2(heapSize / 3);
		}
	}

	public static void readNinePatchPadding(byte[] chunk, Rect padding) {
		padding.left = readLeInt(chunk, 12);
		padding.right = readLeInt(chunk, 16);
		padding.top = readLeInt(chunk, 20);
		padding.bottom = readLeInt(chunk, 24);
	}


	/**
	 * Runs the same index lookup as getDrawable but returns the entry's raw bytes without choosing
	 * a density, decoding or caching. It returns null for a zero value or on any exception.
	 */
	public static byte[] loadRawBytes(Context context,String url,int value) {
		DataInputStream input = null;
    	byte[] byteArray = null;

    	if (densityDpi == 0) {
    		initDensity(context);
    	}
    	if (value == 0) {
    		return null;
    	}
    	//--1:需要找到drawable的资源ID
    	int i = 0;
    	int index = 0;
    	long uri = value;
    	for (i = 0;i < densityShifts.length;i ++) {
    		int shift = densityShifts[i];
    		long apatch = shift > 0 ? (densityFactor >> shift * 4) : densityFactor << -shift*4;
    		long uri2 = apatch << 16;
    		if ((uri & uri2) != uri2) {
    			continue;
    		}
    		// Defaults to the 240 dpi nibble and is replaced when the mask sits in a lower nibble.
    		long apatch2 = (uri >> 28);
    		int uri3 = value & 0xFFFF;
    		if ((0xF000000 & uri2) == uri2)
    			apatch2 = (uri >> 24);
    		else if ((0xF00000 & uri2) == uri2)
    			apatch2 = (uri >> 20);
    		else if ((0xF0000 & uri2) == uri2)
    			apatch2 = (uri >> 16);
    		index = uri3 + (int) (apatch2 & 0x3);
    		break;
    	}
    	//--2：打开资源
    	try {
    		input = new DataInputStream(context.getAssets().open(url));
    		i = index * 4;
    		//按照index找到资源在包里的偏移量
    		input.skip(i);
    		int offset = input.readInt();
    		int dataBufLen = input.readInt() - offset;
    		//返回到图片的真实偏移量
    		input.skip(offset-(i+8));
    		byteArray = new byte[dataBufLen];
    		//将数据从输入流拷贝到byteArray里
    		int totalLen = 0;
    		do {
    			int curLen = input.read(byteArray,totalLen,dataBufLen-totalLen);
    			if (-1 == curLen)
    				break;
    			totalLen += curLen;
    		} while (totalLen != dataBufLen);
    	} catch (Exception e) {
    		e.printStackTrace();
    		byteArray = null;
    	} finally {
    		try {
    			if (input != null)
    				input.close();
    		} catch (Exception ex) {
    			SdkLog.error("GSDrawable", ex.toString());
    		}
    	}
		return byteArray;
	}
}
