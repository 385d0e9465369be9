/*
 * Drives QH360Wrapper's login, account switch, forum and exit flows from a plain Activity. Each
 * flow starts the SDK's ContainerActivity. answer builds that screen from the started intent and
 * presses its first (confirm) or second (cancel) button, while Matrix.finish feeds a raw JSON
 * result directly. Outcomes are read from the last UserWrapper message.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.List;

import org.cocos2dx.lib.NoExit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QH360WrapperTest {
	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing the logs keeps lastResult and the Matrix check to this test's own messages.
		ShadowLog.clear();
	}

	/** Opens the SDK screen that the wrapper asked for and presses one of its two buttons. */
	private void answer(boolean confirm) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((Button) root.getChildAt(confirm ? 0 : 1)).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * For "onActionResult 0 Login Succeed for ...", this returns "0 Login Succeed".
	 */
	private String lastResult() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UserWrapper");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring("onActionResult ".length(), msg.indexOf(" for "));
	}

	@Test
	public void loginConfirmCancelAndFailure() {
		QH360Wrapper.userLogin(game);
		QH360Wrapper.userLogin(game);
		answer(true);
		assertNull("a second login while one is open does nothing", shadowOf(game).getNextStartedActivity());
		assertTrue(QH360Wrapper.isLogined());
		String token = QH360Wrapper.getPayToken();
		assertFalse(token.isEmpty());
		// The auth code is the pay token plus "|debug", and it becomes empty once a login is
		// cancelled.
		assertEquals(token + "|debug", QH360Wrapper.getAuthCode());
		assertEquals("0 Login Succeed", lastResult());

		QH360Wrapper.userLogin(game);
		answer(false);
		assertFalse(QH360Wrapper.isLogined());
		assertEquals("", QH360Wrapper.getAuthCode());
		assertEquals("1 User Canceled", lastResult());

		QH360Wrapper.userLogin(game);
		shadowOf(game).getNextStartedActivity();
		// Error code 4010201 is reported as "1 qihoo not success". Error code 0 with no other
		// fields gives a JSON parse failure instead.
		Matrix.finish("{\"error_code\":4010201}");
		assertFalse(QH360Wrapper.isLogined());
		assertEquals("1 qihoo not success", lastResult());

		QH360Wrapper.userLogin(game);
		shadowOf(game).getNextStartedActivity();
		Matrix.finish("{\"error_code\":0}");
		assertEquals("1 Json Parse Exception", lastResult());
	}

	@Test
	public void switchAccountReportsLogoutThenTheNewLogin() {
		// Switching first reports code 2 (logout), then opens the login screen with function_code
		// 258.
		QH360Wrapper.switchAccount(game);
		assertEquals("2 User Logout", lastResult());
		Intent intent = shadowOf(game).peekNextStartedActivity();
		assertEquals(258, intent.getIntExtra("function_code", 0));
		answer(true);
		assertTrue(QH360Wrapper.isLogined());
		assertEquals("0 Login Succeed", lastResult());
	}

	@Test
	public void forumOnlyOpensTheScreen() {
		QH360Wrapper.showFourm(game);
		assertEquals(2049, shadowOf(game).peekNextStartedActivity().getIntExtra("function_code", 0));
		answer(true);
		assertFalse(game.isFinishing());
	}

	@Test
	public void exitKeepsTheGameOnCancelAndFinishesOnConfirm() {
		QH360Wrapper.exitSDK(game);
		answer(false);
		assertFalse(game.isFinishing());

		// Confirming the exit may call System.exit. NoExit swallows it, so finishing and the
		// Matrix "destroy" message can still be checked.
		NoExit.run(new Runnable() {
			public void run() {
				QH360Wrapper.exitSDK(game);
				answer(true);
			}
		});
		assertTrue(game.isFinishing());
		assertEquals("destroy", ShadowLog.getLogsForTag("Matrix").get(0).msg);
	}
}
