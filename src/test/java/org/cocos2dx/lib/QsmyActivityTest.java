/*
 * Robolectric tests that drive the QSMY activity and QsmyHelper's static methods, then check the
 * Android-side effects: the view tree, dialogs, alarms, notifications, started intents, the
 * clipboard, the media player and the web view. Before each test, setUp builds a fresh activity
 * through its whole start-up lifecycle. Many helper calls post their work to the main looper, so
 * the tests call idle() before asserting. Results handed back to the game are checked through
 * messages logged under the QsmyHelper tag and captured by ShadowLog. idle and callPrivate are
 * static and package-visible, so UpadateGameTest reuses them.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.solrelor.GameRun;
import cc.solrelor.QSMY;

import com.qualemex.wuzetian.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.plugin.PluginUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QsmyActivityTest {
	private Application app;
	private ActivityController<QSMY> controller;
	/**
	 * The first test reassigns game to a second activity built in the same application.
	 */
	private QSMY game;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(QSMY.class).setup();
		game = controller.get();
	}

	/**
	 * Runs every task now posted to the main looper, so UI-thread work that QsmyHelper queued is
	 * done before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Invokes, by reflection and whatever its access, the first declared QsmyHelper method with
	 * this name, passing a null receiver, so it must be static. Overloads are not told apart, so
	 * the arguments must fit whichever match comes first. Afterwards the looper is idled. An
	 * exception thrown inside the method arrives wrapped in InvocationTargetException.
	 */
	static void callPrivate(String name, Object... args) throws Exception {
		for (Method m : QsmyHelper.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(null, args);
				idle();
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	private FrameLayout frame() {
		// The content view's first child is the activity's FrameLayout. In order, it holds the
		// edit text, a LinearLayout wrapping the GL surface view, and the snapshot image, as the
		// first test checks.
		return (FrameLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Counts only broadcasts that carry the launcher's install-shortcut action, ignoring any
	 * others the app sent.
	 */
	private int shortcutBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void startBuildsViewsAndAddsTheShortcutOnceThenPauseResumeAndBackKey() {
		FrameLayout frame = frame();
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(((LinearLayout) frame.getChildAt(1)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		ImageView snapshot = (ImageView) frame.getChildAt(2);
		assertNotNull(QsmyHelper.mHandler);
		// Pausing shows the snapshot image over the GL view. Resuming hides it as INVISIBLE, not
		// GONE.
		controller.pause();
		assertEquals(View.VISIBLE, snapshot.getVisibility());
		controller.resume();
		assertEquals(View.INVISIBLE, snapshot.getVisibility());

		// The shortcut is broadcast on the first launch only: a second activity in the same
		// application leaves the count at 1.
		assertEquals(1, shortcutBroadcasts());
		game = Robolectric.buildActivity(QSMY.class).setup().get();
		assertEquals(1, shortcutBroadcasts());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The back key is consumed (true) only while a web view is shown; otherwise it is left to
		// the system.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		QsmyHelper.displayWebView(0, 100, 100, 100, false);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		QsmyHelper.removeWebView();
		// The looper is idled before the check, so any posted removal has run.
		idle();
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	@Test
	public void quitDialogCancelKeepsTheGameAndConfirmQuits() {
		final boolean[] destroyed = { false };
		// The listener records whether PluginUtil's destroy callback fires. Cancelling must leave
		// it false, and confirming must set it.
		PluginUtil.watchContext(new PluginUtil.PluginListener() {
			public void onResume() {}
			public void onPause() {}
			public void onDestroy() { destroyed[0] = true; }
		});
		QsmyHelper.quitGame();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());
		assertFalse(destroyed[0]);

		QsmyHelper.quitGame();
		idle();
		final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming may call System.exit. NoExit turns the exit into a swallowed exception, so
		// the assertions after it still run.
		NoExit.run(new Runnable() {
			public void run() {
				confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle();
			}
		});
		assertTrue(destroyed[0]);
		assertTrue(game.isFinishing());
	}

	@Test
	public void notificationAlarmReachesTheReceiverAndCancelClearsIt() throws Exception {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long before = System.currentTimeMillis();
		// With a delay of -3600 seconds, the first trigger is expected at now + 24 h - 1 h = now +
		// 82,800,000 ms (within 5 s), repeating every 86,400,000 ms.
		QsmyHelper.customizeNotification("come back", -3600);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		long expected = before + 23 * 3600 * 1000L;
		assertTrue(Math.abs(alarm.triggerAtTime - expected) < 5000);
		assertEquals(24 * 3600 * 1000L, alarm.interval);

		// Sending the alarm's PendingIntent directly delivers it as if the alarm went off. The
		// receiver must post exactly one notification whose content view uses
		// R.layout.notification.
		alarm.operation.send();
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(R.layout.notification, shadowOf(nm).getAllNotifications().get(0).contentView.getLayoutId());

		// One cancel call must remove both the scheduled alarm and the notification already shown.
		QsmyHelper.cancelNotificationTask();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		QsmyHelper.customizeNotification("one", 60);
		QsmyHelper.customizeNotification("two", 120);
		// PENDINGINTENT_ID is reset through reflection before a third alarm is scheduled.
		// Cancelling must still reach the two alarms registered under the ids used before the
		// reset.
		java.lang.reflect.Field id = QsmyHelper.class.getDeclaredField("PENDINGINTENT_ID");
		id.setAccessible(true);
		id.setInt(null, 0); // as in a new process
		QsmyHelper.customizeNotification("three", 180);
		QsmyHelper.cancelNotificationTask();
		assertTrue("an earlier process's alarms are cancelled too", shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void deviceAndAppInfo() {
		assertEquals("1.0", QsmyHelper.getVerSionName());
		// Device info is model, SDK and release joined with underscores.
		assertEquals(Build.MODEL + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE, QsmyHelper.getDeviceInfo());
		// The phone-state permission is granted first so that the device id can be read.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866000011112222");
		assertEquals("866000011112222", QsmyHelper.getDeviceId());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Network types map as follows: Wi-Fi gives 1, mobile gives 2, and no active network gives
		// 0.
		assertEquals(1, QsmyHelper.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, QsmyHelper.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, QsmyHelper.getNetworkType());

		assertTrue(QsmyHelper.getTotalMemory() > 0);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = 512L * 1024 * 1024;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryInfo(mi);
		// availMem of 536,870,912 bytes is expected back as 512.0, so the value is in MiB.
		assertEquals(512.0, QsmyHelper.getAvailMemory(), 0.001);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		processes.add(new ActivityManager.RunningAppProcessInfo("com.other.app", 2, null));
		shadowOf(am).setProcesses(processes);
		// Only a process of another package is listed, so exactly 0.0 is required, with zero
		// tolerance.
		assertEquals("no process of this package", 0.0, QsmyHelper.getUseMemory(), 0.0);
	}

	@Test
	public void openUrlAndClipboard() {
		QsmyHelper.openUrl("http://game.example/news");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://game.example/news", intent.getDataString());

		QsmyHelper.copyToPasteBoard("gift code 42");
		// The clipboard is read only after idling, so the write may be posted to the main looper.
		idle();
		android.content.ClipboardManager cbm = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift code 42", cbm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void editBoxShowsTheTextAndHandsItBack() throws Exception {
		// Whatever the positions of the arguments mean, the dialog must start with "hello", cap
		// input at 5 characters and use the number input class, as checked below.
		callPrivate("showEditTextDialog", "hello", false, 2, 1, 1, 5, 10, 300, 200, 40, 20, 0, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.qsmyEditTextInputEditText);
		assertEquals("hello", input.getText().toString());
		// Seven characters are cut to the first five, which shows a length filter on the field.
		input.setText("1234567");
		assertEquals("12345", input.getText().toString());
		assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, input.getInputType() & android.text.InputType.TYPE_MASK_CLASS);

		// Lifts the GL view by giving its LinearLayout params a 120-pixel bottom margin.
		game.adjustEditTextMultiGLSurfaceView(120);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((View) GameRun.find(frame(), Cocos2dxGLSurfaceView.class).get(0)).getLayoutParams();
		assertEquals(120, lp.bottomMargin);

		ShadowLog.clear();
		// Pressing Done must dismiss the dialog, make setEditTextDialogResult the first QsmyHelper
		// message after the clear, and put the margin back to 0.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("setEditTextDialogResult", ShadowLog.getLogsForTag("QsmyHelper").get(0).msg);
		lp = (LinearLayout.LayoutParams) GameRun.find(frame(), Cocos2dxGLSurfaceView.class).get(0).getLayoutParams();
		assertEquals(0, lp.bottomMargin);
	}

	/**
	 * True if any QsmyHelper message since the last ShadowLog.clear is OnVideoPlayFinished.
	 */
	private boolean finishedReported() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QsmyHelper")) {
			if (item.msg.equals("OnVideoPlayFinished")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void videoPlaysFollowsPauseAndIsRemoved() throws Exception {
		File video = File.createTempFile("intro", ".mp4");
		new FileOutputStream(video).close();
		// The empty temp file is registered as a 1000 ms clip with no preparation delay, so the
		// shadow player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		QsmyHelper.playVideo(video.getAbsolutePath());
		idle();
		View root = game.getWindow().getDecorView();
		QsmyVideoView view = GameRun.find(root, QsmyVideoView.class).get(0);
		// The view's private mPlayer is read by reflection to follow its play state through pause
		// and resume.
		java.lang.reflect.Field player = QsmyVideoView.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		android.media.MediaPlayer mp = (android.media.MediaPlayer) player.get(view);
		assertTrue(mp.isPlaying());
		controller.pause();
		assertFalse(mp.isPlaying());
		controller.resume();
		assertTrue(mp.isPlaying());
		ShadowLog.clear();
		// A forced finish removes the view without reporting OnVideoPlayFinished, unlike the
		// natural end checked next.
		QsmyHelper.finishVideoEnforce();
		idle();
		assertTrue(GameRun.find(root, QsmyVideoView.class).isEmpty());
		assertFalse(finishedReported());

		QsmyHelper.playVideo(video.getAbsolutePath());
		idle();
		// Moving the clock 2 s forward, past the 1000 ms duration, lets playback complete.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue("a finished video is reported", finishedReported());

		// An absolute path, an asset path and a bare name, none of which resolve to a file, must
		// each report OnVideoPlayFinished once the looper is idle.
		for (String path : new String[] { "/no/such/video.mp4", "assets/no_such.mp4", "video.mp4" }) {
			ShadowLog.clear();
			QsmyHelper.playVideo(path);
			idle();
			assertTrue(path, finishedReported());
		}
	}

	@Test
	public void webViewIsPlacedLoadsFollowsLinksAndIsRemoved() {
		// The y argument counts from the bottom of the screen: 300 becomes a top margin of
		// heightPixels - 300. x, width and height pass through unchanged.
		int height = game.getResources().getDisplayMetrics().heightPixels;
		QsmyHelper.displayWebView(10, 300, 200, 150, true);
		idle();
		WebView web = GameRun.find(game.getWindow().getDecorView(), WebView.class).get(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10, lp.leftMargin);
		assertEquals(height - 300, lp.topMargin);
		assertEquals(200, lp.width);
		assertEquals(150, lp.height);

		QsmyHelper.updateURL("http://game.example/notice");
		idle();
		assertEquals("http://game.example/notice", shadowOf(web).getLastLoadedUrl());
		// The client claims the link (true) and starts an activity with that URL as its data,
		// instead of loading it in place.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.example/more"));
		assertEquals("http://game.example/more", shadowOf(game).getNextStartedActivity().getDataString());

		QsmyHelper.removeWebView();
		idle();
		assertTrue(GameRun.find(game.getWindow().getDecorView(), WebView.class).isEmpty());
		// Removal detaches the web view from its parent as well as from the window.
		assertNull(web.getParent());
	}
}
