/*
 * Holds one Robolectric run of the app, with DownloadService binding and a mounted card set up
 * first. settle is the pump every step relies on: it alternates looper time with real sleeps so
 * background answers arrive, and sends each started intent either to a new top activity or to
 * startedElsewhere. find and texts walk a view tree for what the screen shows.
 */
package cc.solrelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solrelor.downloader.service.DownloadService;

import com.qihoo.videomini.manager.SDCardManager;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.QsmyHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the program under Robolectric as Android would: on a device whose storage card is
 * mounted, it starts the launcher activity and each activity of this app that is asked for,
 * keeps the others in startedElsewhere, and runs the main looper while the video API's answers
 * come in.
 */
public class GameRun {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Intent> startedElsewhere = new ArrayList<Intent>();
	/**
	 * The most recently launched activity of this app.
	 */
	public Activity top;

	public GameRun() {
		// Any bindService for DownloadService gets the binder of a real service instance, so the
		// download code connects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public Activity launchGame() throws InterruptedException {
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle(500);
		return top;
	}

	/** Hands the URI to the game's activity as the game's native code does. */
	public Activity open(String uri) throws InterruptedException {
		QsmyHelper.showOnlineVideo(uri);
		// Runs the UI work queued by the call before the card is added.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's device has no storage volume, so once the browser is up its card is
		// mounted as the system reports a mount to SDCardManager.
		File card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		SDCardManager.getInstance().add(card.getPath());
		settle(2500);
		return top;
	}

	private void launch(Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		top = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	private Class<? extends Activity> activityClass(Intent intent) {
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			return Class.forName(info.name).asSubclass(Activity.class);
		} catch (Exception e) {
			// Null marks an intent that names no activity in this app's manifest.
			return null;
		}
	}

	/** Runs the main looper for about millis of real time, ten times as much of its own. */
	public void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round moves the looper's clock 100 ms while about 10 ms of real time passes.
			// settle(2500) is at most 250 rounds, so it gives at most about 25 s of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// An intent with no component, or one outside this app, is kept rather than
				// launched.
				if (next.getComponent() != null && activityClass(next) != null) {
					launch(next);
				} else {
					startedElsewhere.add(next);
				}
			}
			// The real pause lets background threads, such as HTTP requests, make progress.
			Thread.sleep(10);
		}
	}

	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first, with the root before its children, and the root itself counts.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The texts a person sees in the view. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : find(root, TextView.class)) {
			// isShown also needs every ancestor to be visible; empty texts are skipped.
			if (view.isShown() && view.getText().length() > 0) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}
}
