/*
 * Stand-in for the 360 game SDK's callback type: the SDK screen answers through it.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
