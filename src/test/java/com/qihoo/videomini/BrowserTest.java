/*
 * Sets up what every browser test shares: one VideoApiServer per class, started before the tests
 * and stopped after them, and a fresh GameRun launched before each test. The game reaches the
 * server because launch points the http.proxyPort system property at the server's port, so that
 * property must be set before launchGame. The static helpers find views by type and text, count
 * list rows and drive a LoadMoreListView's paging.
 */
package com.qihoo.videomini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cc.solrelor.GameRun;

import com.qihoo.videomini.widget.LoadMoreListView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import videoapi.VideoApiServer;

/** The game launched with the stand-in video API, and what the browser tests look at. */
public abstract class BrowserTest {
	/**
	 * run.open routes by this scheme and host; the tests append a screen name and a query.
	 */
	protected static final String URI = "qhvideo://vapp.video.example/";
	private static VideoApiServer server;
	protected static int port;
	protected GameRun run;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new VideoApiServer();
		// start returns the port it bound. The port is kept so that tests which redirect the proxy
		// can put it back.
		port = server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void launch() throws Exception {
		System.setProperty("http.proxyPort", String.valueOf(port));
		run = new GameRun();
		run.launchGame();
	}

	/** Takes the device off the network; returns what to give restoreNetwork. */
	protected NetworkInfo cutNetwork() {
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		// After this, the shadow ConnectivityManager reports no active network, which the screens
		// treat as offline.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		return network;
	}

	protected void restoreNetwork(NetworkInfo network) {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Returns the first view of the type whose GameRun.texts list contains text, in the order
	 * GameRun.find gives.
	 */
	static <T extends View> T withText(View root, Class<T> type, String text) {
		for (T view : GameRun.find(root, type)) {
			List<String> texts = GameRun.texts(view);
			if (texts.contains(text)) {
				return view;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shows " + text);
	}

	/** Scrolls the list to its end as a person's fling does, which asks for the next page. */
	static void scrollToEnd(LoadMoreListView list) {
		// The fling state is set before onScroll so that the end is reached as in a user's fling.
		// onScroll with first 0 and visible equal to total puts the last row on screen.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		int total = list.getAdapter().getCount();
		list.onScroll(list, 0, total, total);
	}

	static int rows(ListView list) {
		// The adapter count includes header and footer views, so ten items with a loading footer
		// give 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

}
