/*
 * Checks what AnalyticsHS passes to the Hailstone SDK by reading back, in order, the messages
 * HSInstance logs under its tag, one message per call.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHSTest {

	/**
	 * Collects the messages in the order they were logged.
	 */
	private static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HSInstance")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void callsReachHailstoneWithTheMappedValues() throws Exception {
		AnalyticsHS analytics = new AnalyticsHS(RuntimeEnvironment.getApplication());
		analytics.setChannelId("360");
		analytics.setServer("s1");
		analytics.startSession("game7");
		analytics.setAccountID("acc");
		analytics.logEvent("open");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("level", "3");
		analytics.logEvent("win", params);
		analytics.logError("e1", "boom");
		analytics.logTimedEventBegin("fight");
		analytics.logTimedEventEnd("fight");
		analytics.onChargeSuccess(new JSONObject("{\"Param2\":\"acc\",\"Param3\":600}"));
		analytics.onPurchase(new JSONObject("{\"Param1\":\"sword\",\"Param2\":2,\"Param3\":50,\"Param4\":\"acc\"}"));
		analytics.roleLoginWithAccount(new JSONObject("{\"Param1\":\"acc\",\"Param2\":12}"));
		analytics.roleLogoutWithAccount(new JSONObject("{\"Param1\":\"acc\",\"Param2\":13}"));
		analytics.onChargeSuccess(new JSONObject("{\"Param2\":\"acc\"}"));

		List<String> expected = new ArrayList<String>();
		// The first startSession initialises the SDK with game7 as both app id and game id,
		// followed by the channel and server set earlier.
		expected.add("initialized game7,game7,360,s1");
		expected.add("startSession");
		// Events are recorded under the account from setAccountID. A plain event has an empty
		// parameter part. An error appears as Error with its message, without its id. Timed events
		// appear as EventBegin and EventEnd.
		expected.add("customEvent acc   open ");
		expected.add("customEvent acc   win {level=3}");
		expected.add("customEvent acc   Error boom");
		expected.add("customEvent acc   EventBegin fight");
		expected.add("customEvent acc   EventEnd fight");
		// A charge's Param3 of 600 appears as the second number of addCash. The purchase places
		// item "sword", count 2 and price 50 in fixed slots, with zeros between.
		expected.add("addCash acc 0 600 0");
		expected.add("shopTrade acc  sword 2 0 0 50");
		expected.add("roleLogin acc   12");
		expected.add("roleLogout acc   13 0");
		assertEquals("a missing Param field records nothing", expected, calls());
	}
}
