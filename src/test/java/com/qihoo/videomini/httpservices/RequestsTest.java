/*
 * Calls each AsyncRequest subclass against the server from BrowserTest and checks the parsed model
 * handed to its listener. The static run helper sets a listener, executes the request and pumps
 * the main looper until the listener fires, so each result is read synchronously. bind sets up
 * YingshiUtils with the top activity before any request is made. Tests that point http.proxyPort
 * elsewhere do so to make requests fail.
 */
package com.qihoo.videomini.httpservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qihoo.videomini.BrowserTest;
import com.qihoo.videomini.model.AlbumList;
import com.qihoo.videomini.model.BannerInfos;
import com.qihoo.videomini.model.ChannelList;
import com.qihoo.videomini.model.ChannelTabs;
import com.qihoo.videomini.model.DetailInfo;
import com.qihoo.videomini.model.EpisodeSerial;
import com.qihoo.videomini.model.HomeItemVideoNormal;
import com.qihoo.videomini.model.HomeItemVideoShort;
import com.qihoo.videomini.model.TopicList;
import com.qihoo.videomini.model.TvItemsInfo;
import com.qihoo.videomini.model.VideoInfos;
import com.qihoo.videomini.model.VideoTab;
import com.qihoo.videomini.model.XstmInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.YingshiUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends BrowserTest {
	private Activity activity;

	@Before
	public void bind() {
		activity = run.top;
		new YingshiUtils(activity).init();
	}

	/** Runs a request as the screens do and returns what its listener receives. */
	static Object run(AsyncRequest request, Object... params) throws InterruptedException {
		// Slot 0 holds the data and slot 1 marks that the listener ran, so a null answer is told
		// apart from no answer.
		final Object[] received = { null, null };
		request.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {
			public void OnRecivedData(AsyncRequest r, Object data) {
				received[0] = data;
				received[1] = Boolean.TRUE;
			}
		});
		request.execute(params);
		// The main looper is idled so the answer can be delivered, with a sleep between rounds
		// while the request works. 500 rounds of 10 ms give about five seconds.
		for (int i = 0; i < 500 && received[1] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("the request answered", received[1]);
		return received[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homeTabsAndTheirCacheWhenTheNetworkFails() throws Exception {
		// HomeRequest takes no params. Its five tabs run from Films to a short-video tab.
		ArrayList<VideoTab> tabs = (ArrayList<VideoTab>) run(new HomeRequest(activity, null, null));
		assertEquals(5, tabs.size());
		assertEquals("Films", tabs.get(0).title);
		assertEquals(VideoTab.ViewTabStatus.VIDEO_MOVIE, tabs.get(0).type);
		HomeItemVideoNormal film = (HomeItemVideoNormal) tabs.get(0).subTabs.get(0).videos.get(0);
		assertEquals("m101", film.id);
		assertEquals(VideoTab.ViewTabStatus.VIDEO_SHORT, tabs.get(4).type);
		// playCount is kept as a string.
		assertEquals("25300", ((HomeItemVideoShort) tabs.get(4).subTabs.get(0).videos.get(0)).playCount);

		// Pointing the proxy at port 1 makes the connection fail: HomeRequest gives null and
		// ChannelListRequest gives errCode 1. getCachedData still holds the tabs from the earlier
		// answer.
		System.setProperty("http.proxyPort", "1");
		assertNull(run(new HomeRequest(activity, null, null)));
		assertEquals("no connection", 1, ((ChannelList) run(new ChannelListRequest(activity, null, null))).errCode);
		assertEquals("Films", HomeRequest.getCachedData().get(0).title);
	}

	@Test
	public void bannerChannelsAndTabs() throws Exception {
		BannerInfos banners = (BannerInfos) run(new BannerRequest(activity, null, null));
		assertEquals(3, banners.bannerInfos.length);
		assertEquals("m101", banners.bannerInfos[0].videoId);
		assertEquals(2, banners.bannerInfos[2].type);

		ChannelList channels = (ChannelList) run(new ChannelListRequest(activity, null, null));
		assertEquals(0, channels.errCode);
		assertEquals(4, channels.channelItems.length);
		assertEquals(12, channels.channelItems[0].total);
		assertEquals(0, channels.channelItems[2].filter);

		// The param 2 picks the channel whose tabs are requested.
		ChannelTabs tabs = (ChannelTabs) run(new ChannelTabRequest(activity, null, null), 2);
		assertEquals("Classic", tabs.channelTabs[1].title);
	}

	@Test
	public void channelFilterAndDataPage() throws Exception {
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("c", "1");
		query.put("p", "1");
		query.put("area", "USA");
		query.put("cat", "Action");
		query.put("year", "2013");
		// The map's keys are sent as the query, and only m103 matches USA, Action and 2013.
		TvItemsInfo filtered = (TvItemsInfo) run(new ChannelRequest(activity, null, null), query);
		assertEquals(1, filtered.total);
		assertEquals("m103", filtered.videoInfos[0].id);

		// Four int params. total counts the whole tab, which holds two videos, while the page
		// starting at 1 returns only one.
		TvItemsInfo page = (TvItemsInfo) run(new ChannelDataRequest(activity, null, null), 1, 2, 1, 1);
		assertEquals("tab 2 of films holds two; the page from 1 holds one", 2, page.total);
		assertEquals(1, page.videoInfos.length);
		assertEquals("m103", page.videoInfos[0].id);
	}

	@Test
	public void albumsTopicsAndRank() throws Exception {
		// Start 0 and count 10 give a page of ten of the thirteen albums.
		AlbumList albums = (AlbumList) run(new AlbumListRequest(activity, null, null), 0, 10);
		assertEquals("a page of ten of the thirteen albums", 10, albums.items.length);
		assertEquals(8, albums.items[1].topicid);

		TopicList topic = (TopicList) run(new TopicListRequest(activity, null, null), 8, 1, 10);
		assertEquals(2, topic.detailInfos.length);
		assertEquals("Sing Along", topic.detailInfos[0].title);
		// An unknown topic gives errCode 2, the same code as the forged answer below.
		assertEquals("an unknown topic gives no usable data", 2, ((TopicList) run(new TopicListRequest(activity, null, null), 99, 0, 10)).errCode);

		VideoInfos rank = (VideoInfos) run(new RankRequest(activity, null, null), 2, 1);
		assertEquals("t201", rank.videoInfos[0].videoId);
		// Scores are parsed to float.
		assertEquals(8.1f, rank.videoInfos[0].score, 0.001);
	}

	@Test
	public void detailEpisodesStreamAndFullVersionUrl() throws Exception {
		// Params are the videoid and the category, both as strings.
		DetailInfo detail = (DetailInfo) run(new DetailRequest(activity, null, null), "t201", "2");
		assertEquals(0, detail.errCode);
		assertEquals(2, detail.catalog);
		assertEquals(2, detail.websiteInfos.getCount());
		assertArrayEquals(new int[] { 3 }, detail.websiteInfos.getSelectedWebsiteInfo().getLost());
		assertEquals("Site A HD", detail.websiteInfos.getSelectedWebsiteInfo().getWebsiteNameAndQuality());
		assertEquals("t202", detail.favorites[0].id);
		// An unknown videoid gives errCode -1, unlike the unknown topic's 2.
		assertEquals(-1, ((DetailInfo) run(new DetailRequest(activity, null, null), "nope", "1")).errCode);

		EpisodeSerial episodes = (EpisodeSerial) run(new EpisodeMultiRequest(activity, null, null), "z301", "3", 1, 5, "sitea");
		assertEquals(2, episodes.episodeList.length);
		assertEquals("Semi-finals", episodes.episodeList[0].getDescription());

		XstmInfo stream = (XstmInfo) run(new StreamUrlRequest(activity, null, null), "http://www.site-a.example/m101.html", "m101");
		assertEquals(0, stream.errorCode);
		assertEquals("http://media.video.example/stream/m101-sitea.mp4", stream.xstm);
		// A page on an unknown site gives errorCode 1. A known site with no stream gives 0 and an
		// empty xstm, so callers must check both.
		XstmInfo unknown = (XstmInfo) run(new StreamUrlRequest(activity, null, null), "http://www.nowhere.example/", "x");
		assertEquals(1, unknown.errorCode);
		XstmInfo empty = (XstmInfo) run(new StreamUrlRequest(activity, null, null), "http://www.site-b.example/nostream.html", "m103");
		assertEquals(0, empty.errorCode);
		assertEquals("", empty.xstm);

		// This request returns the apk URL as a plain String rather than a model.
		assertEquals("http://vapp.video.example/pkg/video.apk", run(new DownloadFullVersionUrlRequest(activity, null, null), 1));
	}

	@Test
	public void answerWhoseDigestDoesNotMatchGivesNoData() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer forged = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		forged.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The JSON after the leading 32 characters is well formed. So errCode 2 and the
				// null banner result come from the mismatch named in the test, not from bad JSON.
				byte[] body = "0123456789abcdef0123456789abcdef{\"errno\":0,\"data\":{\"data\":[]}}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		forged.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(forged.getAddress().getPort()));
			ChannelList channels = (ChannelList) run(new ChannelListRequest(activity, null, null));
			assertEquals(2, channels.errCode);
			assertFalse(channels.channelItems.length > 0);
			assertNull(run(new BannerRequest(activity, null, null)));
		} finally {
			forged.stop(0);
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		// Once the proxy is restored, banners load again.
		assertTrue(run(new BannerRequest(activity, null, null)) instanceof BannerInfos);
	}
}
