/*
 * Drives one run from end to end. The server comes up, the game is launched and settled, and the
 * URI is opened if one is given. The top window is then drawn to a PNG and its texts are printed
 * before the server stops.
 */
package cc.solrelor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import videoapi.VideoApiServer;

/**
 * The start: runs the stand-in video API server and launches the game as Android would; given
 * -Dstart.uri=qhvideo://... it then calls QsmyHelper.showOnlineVideo(uri) as the game's native
 * code does. It writes a PNG of the screen on top to target/start.png and prints its visible
 * texts. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Started before the game launches.
		VideoApiServer server = new VideoApiServer();
		server.start();
		GameRun run = new GameRun();
		run.launchGame();
		run.settle(2500);
		String uri = System.getProperty("start.uri");
		if (uri != null && !uri.isEmpty()) {
			run.open(uri);
			run.settle(2500);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog has its own window above the activity, so that window is what gets
		// drawn.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : run.top.getWindow().getDecorView();
		// createBitmap rejects a zero size, which a view that was never laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// Real pixels come from the NATIVE graphics mode set on the class.
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + run.top.getClass().getName() + " -> " + png.getAbsolutePath());
		for (String text : GameRun.texts(root)) {
			System.out.println("text: " + text);
		}
		server.stop();
	}
}
