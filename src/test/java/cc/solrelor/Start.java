package cc.solrelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solrelor.downloader.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.QsmyHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import videoapi.VideoApiServer;

/**
 * The start: runs the stand-in video API server, launches the launcher activity as Android
 * would and follows each activity that is started; given -Dstart.uri=qhvideo://... it then calls
 * QsmyHelper.showOnlineVideo(uri) as the game's native code does. It writes a PNG of the screen
 * on top to target/start.png and prints its visible texts. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private Application app;
	private Activity top;

	@Test
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
		VideoApiServer server = new VideoApiServer();
		server.start();
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle(3000);
		String uri = System.getProperty("start.uri");
		if (uri != null && !uri.isEmpty()) {
			QsmyHelper.showOnlineVideo(uri);
			settle(4000);
		}
		show();
		server.stop();
	}

	private void launch(Intent intent) {
		top = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	private Class<? extends Activity> activityClass(Intent intent) {
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			return Class.forName(info.name).asSubclass(Activity.class);
		} catch (Exception e) {
			return null;
		}
	}

	/** Runs the main looper for a while, starting each activity that is asked for. */
	private void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && activityClass(next) != null) {
				launch(next);
			}
			Thread.sleep(20);
		}
	}

	private void show() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + top.getClass().getName() + " -> " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
