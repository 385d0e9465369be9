/*
 * Maps this device's preferred ABI to a small CPU code and throws for any ABI that has no code.
 */
package com.qihoo.videomini.utils;

import android.os.Build;

public class QvodUtils {
	private static final int CPU_ARM_V7 = 1;
	private static final int CPU_ARM_64 = 2;
	private static final int CPU_X86 = 3;

	/**
	 * The CPU type that the full-version package is asked for, from the first ABI this device
	 * prefers. Throws when there is no package for it.
	 */
	public static int getCpuType() throws Exception {
		// SUPPORTED_ABIS lists the most preferred ABI first; CPU_ABI is read only when that list
		// is empty.
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
		if ("armeabi-v7a".equals(abi)) {
			return CPU_ARM_V7;
		} else if ("arm64-v8a".equals(abi)) {
			return CPU_ARM_64;
		} else if (abi != null && abi.startsWith("x86")) {
			return CPU_X86;
		}
		throw new Exception("unsupported cpu " + abi);
	}
}
