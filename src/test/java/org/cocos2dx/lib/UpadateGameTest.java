/*
 * Tests the update dialog and the download service against a local HTTP server, started for each
 * test on a random loopback port. Any path ending in game.apk is served a 200,000-byte apk, and
 * other paths get 404. A first request under /slow gets only half the apk and waits for release
 * before sending the rest, which lets a test pause mid-download. DownloadService is bound through
 * Robolectric, and waitFor polls while idling the looper because downloads run on other threads.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import cc.solrelor.QSMY;
import cc.solrelor.downloader.service.DownloadService;
import cc.solrelor.downloader.service.ServiceManager;
import cc.solrelor.downloader.utils.StorageUtils;

import com.qualemex.wuzetian.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpadateGameTest {
	/**
	 * Each byte is set from its index cast to byte, so bytes written at a wrong offset fail the
	 * byte-for-byte comparison.
	 */
	private final byte[] apk = new byte[200000];
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private Application app;

	@Before
	public void setUp() throws IOException {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String range = exchange.getRequestHeaders().getFirst("Range");
				// Only the digits of the Range header are kept, so "bytes=100000-" gives a start
				// of 100000.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
				if (!path.endsWith("game.apk")) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				// A ranged request gets 206 and a declared length equal to the bytes left from its
				// offset.
				exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
				OutputStream out = exchange.getResponseBody();
				// Only an unranged request under /slow is split. A resumed range request is sent
				// everything from its offset.
				int half = from == 0 && path.startsWith("/slow") ? apk.length / 2 : apk.length;
				out.write(apk, from, half - from);
				out.flush();
				try {
					// The second half is written only if release is counted down within 10 s. An
					// IOException from a client that has gone away is ignored.
					if (half < apk.length && release.await(10, TimeUnit.SECONDS)) {
						out.write(apk, half, apk.length - half);
					}
				} catch (InterruptedException | IOException e) {
				}
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		app = RuntimeEnvironment.getApplication();
		// Robolectric answers bindService for DownloadService with this set-up service's binder
		// rather than starting a service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
	}

	@After
	public void tearDown() {
		// Counting down first frees any handler still waiting on the slow half before the server
		// stops.
		release.countDown();
		server.stop(0);
	}

	/**
	 * Polls up to 500 times at 20 ms intervals (about 10 s), idling the main looper each round so
	 * results posted from download threads arrive. Returns false on timeout.
	 */
	private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			QsmyActivityTest.idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void apkUpdateDownloadsAndInstallsFailureOffersRetryOtherUrlOpensBrowser() throws Exception {
		final QSMY game = Robolectric.buildActivity(QSMY.class).setup().get();
		final String url = base + "/game.apk";
		QsmyActivityTest.callPrivate("showUpadateDialog", "New heroes", url);
		UpadateGame dialog = (UpadateGame) ShadowDialog.getLatestDialog();
		assertEquals("New heroes", ((TextView) dialog.findViewById(R.id.upadategame_content_text)).getText().toString());
		final Button progress = (Button) dialog.findViewById(R.id.upadategame_upadating_btn);
		// Confirming starts the download. The wait ends once an install activity has been started.
		dialog.findViewById(R.id.upadategame_comfirm_btn).performClick();
		final Intent[] install = new Intent[1];
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(game).getNextStartedActivity();
				return install[0] != null;
			}
		}));
		assertEquals(game.getString(R.string.installNow), progress.getText().toString());
		// The install intent carries PlayVideoDiaolog.InstallType and points at the file
		// StorageUtils derives from the URL, holding every byte served.
		assertEquals(PlayVideoDiaolog.InstallType, install[0].getType());
		File file = new File(install[0].getData().getPath());
		assertEquals(StorageUtils.getDownloadFile(app, url), file);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// A 404 for missing.apk must turn the progress button into the retry prompt.
		QsmyActivityTest.callPrivate("showUpadateDialog", "Again", base + "/missing.apk");
		dialog = (UpadateGame) ShadowDialog.getLatestDialog();
		final Button retry = (Button) dialog.findViewById(R.id.upadategame_upadating_btn);
		dialog.findViewById(R.id.upadategame_comfirm_btn).performClick();
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return game.getString(R.string.downloadFailRetry).equals(retry.getText().toString());
			}
		}));

		// This URL must open a browser straight away, without a dialog button being pressed.
		QsmyActivityTest.callPrivate("showUpadateDialog", "Web", "http://game.example/update");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://game.example/update", view.getDataString());
	}

	@Test
	public void pausedDownloadResumesWithARangeRequest() throws Exception {
		final String url = base + "/slow/game.apk";
		final File file = StorageUtils.getDownloadFile(app, url);
		// Any file left from an earlier run is deleted, so the first half is counted from an empty
		// file.
		file.delete();
		ServiceManager manager = new ServiceManager(app);
		manager.addTask(url);
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return file.length() == apk.length / 2;
			}
		}));
		// After pausing, the server is released. 200 ms later the file must still hold only half,
		// so the paused task wrote nothing more.
		manager.pauseTask(url);
		release.countDown();
		Thread.sleep(200);
		assertEquals(apk.length / 2, file.length());
		// Continuing must request the rest with a Range starting at 100,000 and append it to the
		// half already saved.
		manager.continueTask(url);
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return file.length() == apk.length;
			}
		}));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}
}
