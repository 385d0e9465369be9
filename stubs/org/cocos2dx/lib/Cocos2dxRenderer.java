/*
 * Stand-in for the cocos2d-x renderer. There is no GL context, so getGL10() is null.
 */
package org.cocos2dx.lib;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer {
	public GL10 getGL10() {
		return null;
	}
}
