/*
 * Checks PluginUtil's static listener registry: a listener watched twice gets each lifecycle
 * callback only once, isRunning follows resume and pause, and onDestroy empties the registry.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class PluginUtilTest {

	@Test
	public void fansLifecycleOutOnceAndDropsListenersOnDestroy() {
		final StringBuilder seen = new StringBuilder();
		PluginUtil.PluginListener listener = new PluginUtil.PluginListener() {
			public void onResume() { seen.append("resume "); }
			public void onPause() { seen.append("pause "); }
			public void onNewIntent(Intent intent) { seen.append("intent "); }
			public void onStop() { seen.append("stop "); }
			public void onDestroy() { seen.append("destroy "); }
		};
		PluginUtil.watchContext(listener);
		PluginUtil.watchContext(listener);
		PluginUtil.onResume();
		assertTrue(PluginUtil.isRunning());
		PluginUtil.onPause();
		assertFalse(PluginUtil.isRunning());
		PluginUtil.onNewIntent(null);
		PluginUtil.onStop();
		PluginUtil.onDestroy();
		// This resume is missing from the expected string, so destroy must have dropped the
		// listener.
		PluginUtil.onResume();
		assertEquals("resume pause intent stop destroy ", seen.toString());
	}
}
