/*
 * Static wrapper that loads a native library by name through System.loadLibrary.
 */
package com.cyledor.cocosplay.client;

public class CocosLibraryLoader {
	public static void loadLibrary(String libName) {
		System.loadLibrary(libName);
	}
}
