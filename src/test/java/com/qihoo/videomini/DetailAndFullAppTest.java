/*
 * Checks the video detail screen, the paths that depend on whether the full video app is
 * installed, the web play screen with its html5 calls, and the download folder watch.
 * installFullApp registers a package with the shadow PackageManager; the code under test then
 * sends intents out instead of offering a download, and run.startedElsewhere collects those
 * intents. ZhuShouUtils is used through getInstance as one shared object, and Page records what
 * its calls report.
 */
package com.qihoo.videomini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.solrelor.GameRun;

import com.qihoo.videomini.utils.AppFolderManager;
import com.qihoo.videomini.utils.ZhuShouUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.PlayVideoDiaolog;
import org.cocos2dx.lib.YingshiUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DetailAndFullAppTest extends BrowserTest {
	/**
	 * The versionCode decides how the installed app is used: at 20 it gets play and detail
	 * intents, and at 25 it is handed the URI itself, as the tests below check.
	 */
	private void installFullApp(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.qihoo.video";
		info.versionCode = versionCode;
		shadowOf(run.app.getPackageManager()).installPackage(info);
	}

	/** The window shown last over the activity, such as a popup. */
	static android.view.View topWindow(Activity activity) {
		// Popups are separate windows added to the window manager, not views of the activity, so
		// the last view added is the one just shown.
		List<android.view.View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	/** What a host's web page hands to the html5 calls, recording what it is told. */
	static class Page implements ZhuShouUtils.Html5CallBack {
		/**
		 * Each entry is the request URL and its result, or a fixed word for the other calls, so
		 * tests check with contains.
		 */
		final List<String> told = new ArrayList<String>();

		public void notifyRequest(String url, boolean result) {
			told.add(url + " " + result);
		}

		public void preparePlay() {
			told.add("prepare");
		}

		public boolean onDownloadApkRefused() {
			told.add("refused");
			return true;
		}

		/**
		 * Returns false, so the page always counts as open.
		 */
		public boolean isClosed() {
			return false;
		}
	}

	@Test
	public void filmDetailShowsPosterSummarySourcesSimilarAndReviews() throws Exception {
		// cat 1 is a film, so the first tab lists similar videos.
		VideoDetailPageActivity detail = (VideoDetailPageActivity) run.open(URI + "detailpage?videoid=m101&cat=1&title=Mountain%20Road");
		List<String> texts = GameRun.texts(root(detail));
		assertTrue(texts.contains("Starring: Lin Ping,Zhao Min"));
		assertTrue("similar videos show first", texts.contains("Harbour Lights"));
		assertNotNull(shadowOf(((android.widget.ImageView) detail.findViewById(R.id.videoPoster)).getDrawable()).toString());

		((RadioButton) detail.findViewById(R.id.videoDetailRadioButton2)).performClick();
		// The second tab shows reviews and the third the full info. Each loads when selected,
		// hence the settle.
		run.settle(300);
		assertTrue(GameRun.texts(root(detail)).contains("Quiet and moving."));
		((RadioButton) detail.findViewById(R.id.videoDetailRadioButton3)).performClick();
		run.settle(300);
		assertTrue(GameRun.texts(root(detail)).contains("Director: Chen Bo"));

		// The checkbox shows the selected site. Clicking it opens a popup list, and choosing row 1
		// switches the label to Site B SD.
		CheckBox source = (CheckBox) detail.findViewById(R.id.sourceSelectCheckBox);
		assertEquals("Site A HD", source.getText().toString());
		source.performClick();
		run.settle(300);
		ListView sources = GameRun.find(topWindow(detail), ListView.class).get(0);
		sources.performItemClick(sources.getChildAt(1), 1, 1);
		assertEquals("Site B SD", source.getText().toString());

		// The confirmation is a custom toast view, so its text is read from toastTextView rather
		// than through getTextOfLatestToast.
		detail.findViewById(R.id.customTitlebarButton2).performClick();
		assertEquals(detail.getString(R.string.favorited), ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toastTextView)).getText().toString());
	}

	@Test
	public void seriesAndVarietyShowsListTheirEpisodes() throws Exception {
		// cat 2 is a series: the summary states the updated and total episode counts, and the grid
		// labels each episode.
		Activity series = run.open(URI + "detailpage?videoid=t201&cat=2&title=River%20Town");
		List<String> texts = GameRun.texts(root(series));
		assertTrue(texts.contains("Episodes: Updated to 12 eps/All 30 eps"));
		assertTrue(texts.contains("1 eps"));

		Activity show = run.open(URI + "detailpage?videoid=z301&cat=3&title=Sing%20Along");
		texts = GameRun.texts(root(show));
		assertTrue(texts.contains("Finals"));
		assertTrue(texts.contains("Semi-finals"));

		// Neither video lists a site, so play falls back to offering the full app.
		for (String noSite : new String[] { "z302&cat=3&title=Late%20Talk", "t203&cat=2&title=Old%20Harbour" }) {
			Activity detail = run.open(URI + "detailpage?videoid=" + noSite);
			detail.findViewById(R.id.playButton).performClick();
			run.settle(300);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue("without a listed site the full app is offered", offer instanceof PlayVideoDiaolog && offer.isShowing());
			offer.dismiss();
		}
	}

	@Test
	public void playWithoutTheFullAppDownloadsItAndInstalls() throws Exception {
		Activity detail = run.open(URI + "detailpage?videoid=m101&cat=1&title=Mountain%20Road");
		detail.findViewById(R.id.playButton).performClick();
		run.settle(300);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof PlayVideoDiaolog);
		// Cancel closes the dialog and starts nothing outside the game.
		offer.findViewById(com.qualemex.wuzetian.R.id.upadategame_cancel_btn).performClick();
		assertFalse(offer.isShowing());
		assertTrue(run.startedElsewhere.isEmpty());

		detail.findViewById(R.id.playButton).performClick();
		run.settle(300);
		offer = ShadowDialog.getLatestDialog();
		// Confirm downloads the apk. 3000 ms lets the download finish, and then an install intent
		// points at the saved file.
		offer.findViewById(com.qualemex.wuzetian.R.id.upadategame_comfirm_btn).performClick();
		run.settle(3000);
		Intent install = run.startedElsewhere.get(run.startedElsewhere.size() - 1);
		assertEquals(PlayVideoDiaolog.InstallType, install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// Reporting the package as installed closes the offer dialog.
		YingshiUtils.apkInstalled("package:com.qihoo.video");
		assertFalse(offer.isShowing());

		// The apk is already downloaded, so confirming on another video starts exactly one install
		// of the same file.
		int started = run.startedElsewhere.size();
		Activity other = run.open(URI + "detailpage?videoid=m102&cat=1&title=Harbour%20Lights");
		other.findViewById(R.id.playButton).performClick();
		run.settle(300);
		ShadowDialog.getLatestDialog().findViewById(com.qualemex.wuzetian.R.id.upadategame_comfirm_btn).performClick();
		run.settle(300);
		assertEquals("the finished download installs at once", started + 1, run.startedElsewhere.size());
		assertEquals(install.getData(), run.startedElsewhere.get(started).getData());
	}

	@Test
	public void withTheFullAppItsOwnScreensPlayAndOpen() throws Exception {
		Activity detail = run.open(URI + "detailpage?videoid=m101&cat=1&title=Mountain%20Road");
		// The app is installed after the detail screen opened, so play checks for it at click time
		// and sends a play intent with id and refm.
		installFullApp(20);
		detail.findViewById(R.id.playButton).performClick();
		run.settle(500);
		Intent play = run.startedElsewhere.get(run.startedElsewhere.size() - 1);
		assertEquals("com.qihoo.video.minihandlerplayactivity", play.getAction());
		assertEquals("m101", play.getStringExtra("id"));
		assertEquals(detail.getPackageName(), play.getStringExtra("refm"));

		// With the app present, opening a detail URI hands the detail to the app's own screen.
		run.open(URI + "detailpage?videoid=m102&cat=1&title=Harbour%20Lights");
		Intent fullDetail = run.startedElsewhere.get(run.startedElsewhere.size() - 1);
		assertEquals("com.qihoo.video.VideoDetailPageActivity", fullDetail.getComponent().getClassName());
		assertEquals("m102", fullDetail.getStringExtra("videoid"));

		// History goes to the app too, marked as started from here through START_FROM.
		run.open(URI + "qihuvideomain?index=0").findViewById(R.id.titlebar_playrecoder).performClick();
		run.settle(300);
		Intent history = run.startedElsewhere.get(run.startedElsewhere.size() - 1);
		assertEquals("com.qihoo.video.minihistoryactivity", history.getAction());
		assertEquals(ZhuShouUtils.ZHUSHOU, history.getIntExtra(ZhuShouUtils.START_FROM, 0));

		// At version 25 the URI is passed on as data, with its query intact.
		installFullApp(25);
		run.open(URI + "detailpage?videoid=m102&cat=1&title=Harbour%20Lights");
		Intent byUri = run.startedElsewhere.get(run.startedElsewhere.size() - 1);
		assertEquals("version 25 opens the URI itself", "m102", byUri.getData().getQueryParameter("videoid"));
		assertEquals(ZhuShouUtils.ZHUSHOU, byUri.getIntExtra(ZhuShouUtils.START_FROM, 0));

		// UnBind drops the host listener, and search must still start an intent whose data path is
		// /search.
		ZhuShouUtils.getInstance().UnBind();
		run.open(URI + "qihuvideomain?index=0").findViewById(R.id.titlebar_search).performClick();
		run.settle(300);
		Intent search = run.startedElsewhere.get(run.startedElsewhere.size() - 1);
		assertEquals("without a host listener search still opens", "/search", search.getData().getPath());
	}

	@Test
	public void webPlayLoadsThePageAndHtml5PlayChecksTheStream() throws Exception {
		String page = "http://www.site-a.example/m101.html";
		// The page url is appended without encoding. It has no ? or &, so the play query reads it
		// whole.
		Activity web = run.open(URI + "play?url=" + page);
		assertTrue(web instanceof VideoWebSiteActivity);
		// The test environment counts as a mobile network, so a wifi_invaild alert appears before
		// anything loads. The negative button lets the page load.
		AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("on a mobile network the page waits for the user", web.getString(R.string.wifi_invaild),
				shadowOf(mobile).getMessage().toString());
		mobile.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run.settle(100);
		assertEquals(page, shadowOf(GameRun.find(root(web), WebView.class).get(0)).getLastLoadedUrl());

		Page host = new Page();
		// Each call reports the URL with true or false to the host. The site-b page has an empty
		// stream, so it gets false.
		ZhuShouUtils.getInstance().preCrackVideo(web, page, "sitea", host, null);
		ZhuShouUtils.getInstance().preCrackVideo(web, "http://www.site-b.example/nostream.html", "siteb", host, null);
		run.settle(1000);
		assertTrue(host.told.contains(page + " true"));
		assertTrue(host.told.contains("http://www.site-b.example/nostream.html false"));

		// Without the app, html5 play offers the download, and cancelling it is reported to the
		// host as refused.
		ZhuShouUtils.getInstance().playVideoFromHtml5(web, page, "sitea", host, null);
		run.settle(1000);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue("without the full app the download is offered", offer instanceof PlayVideoDiaolog && offer.isShowing());
		offer.findViewById(com.qualemex.wuzetian.R.id.upadategame_cancel_btn).performClick();
		assertTrue(host.told.contains("refused"));

		installFullApp(20);
		// At version 20 the video plays without a dialog, and the page is passed as refUrl.
		ZhuShouUtils.getInstance().playVideoFromHtml5(web, page, "sitea", host, null);
		run.settle(1000);
		Intent play = run.startedElsewhere.get(run.startedElsewhere.size() - 1);
		assertEquals("version 20 plays without asking", "com.qihoo.video.minihandlerplayactivity", play.getAction());
		assertEquals(page, play.getStringExtra("refUrl"));
	}

	@Test
	public void downloadFolderWatchCountsFinishedFiles() throws Exception {
		run.open(URI + "qihuvideomain?index=0");
		// Of the three files, only m101.mp4 is finished. The .tmp and _1 names must be left out,
		// so the first count is 1.
		File folder = new File(AppFolderManager.getInstance().getDownloadFolder());
		folder.mkdirs();
		new File(folder, "m101.mp4").createNewFile();
		new File(folder, "m102.mp4.tmp").createNewFile();
		new File(folder, "m103.mp4_1").createNewFile();
		final List<Integer> counts = new ArrayList<Integer>();
		ZhuShouUtils.getInstance().registerVideoCallBack(new ZhuShouUtils.CallBack() {
			public void onCallBack(int count) {
				counts.add(count);
			}
		});
		run.settle(300);
		assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));
		new File(folder, "t201.mp4").createNewFile();
		// The new file is reported some time later, so the loop waits up to 50 rounds of 100 ms
		// for the count to reach 2 rather than settling once.
		for (int i = 0; i < 50 && counts.get(counts.size() - 1) != 2; i++) {
			run.settle(100);
		}
		assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));
		ZhuShouUtils.getInstance().unRegisterVideoCallBack(null);
	}

	@Test
	public void withoutNetworkTheDetailWaitsForRetryAndTheDownloadIsRefused() throws Exception {
		NetworkInfo network = cutNetwork();
		Activity detail = run.open(URI + "detailpage?videoid=m101&cat=1&title=Mountain%20Road");
		assertTrue(detail.findViewById(R.id.network_unreachable_layout).isShown());
		Page host = new Page();
		// Offline, the download is refused at once: a network_invaild toast appears and the host
		// is told refused.
		ZhuShouUtils.getInstance().downloadFullVersionApkWithCallBack(detail, null, host, null, null);
		assertEquals(detail.getString(R.string.network_invaild), ShadowToast.getTextOfLatestToast());
		assertTrue(host.told.contains("refused"));

		restoreNetwork(network);
		detail.findViewById(R.id.clickRetryTextView).performClick();
		run.settle(1500);
		assertFalse(detail.findViewById(R.id.network_unreachable_layout).isShown());
		assertTrue(GameRun.texts(root(detail)).contains("Site A HD"));

		// With no videoid the request brings nothing usable, and the screen shows the retry view,
		// just as when offline.
		Activity noId = run.open(URI + "detailpage?cat=1&title=Nothing");
		assertTrue("a request that brings nothing offers a retry", noId.findViewById(R.id.network_unreachable_layout).isShown());
	}
}
