/*
 * Turns the exception from QvodUtils.getCpuType into false, giving callers a plain yes or no.
 */
package com.qihoo.videomini.utils;

public class CpuUtils {
	/** True when the full video app has a build for this CPU. */
	public static boolean isSupport() {
		try {
			QvodUtils.getCpuType();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
