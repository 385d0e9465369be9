/*
 * Installs a temporary SecurityManager around the code, swallows any SecurityException the code
 * throws, and restores the previous manager in finally even when something else is thrown.
 */
package org.cocos2dx.lib;

import java.security.Permission;

/** Runs code whose System.exit would end the test JVM; the exit is turned into an exception. */
public class NoExit {
	public static void run(Runnable code) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// Granting every other permission means the temporary manager blocks nothing but exit.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			code.run();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
	}
}
