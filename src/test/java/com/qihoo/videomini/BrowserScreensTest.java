/*
 * Drives the game's screens end to end under Robolectric. Each test opens a screen through a
 * qhvideo URI with the GameRun from BrowserTest, clicks views, and advances the main looper with
 * run.settle or idleFor before checking run.top and the view tree. The game reaches the
 * VideoApiServer through the http.proxyPort property, so the titles asserted here, such as
 * Mountain Road or River Town, are expected to come from that server. Tests share only that
 * server, and each one gets a fresh run from BrowserTest.launch.
 */
package com.qihoo.videomini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cc.solrelor.GameRun;
import cc.solrelor.qsmyqh360.WztQH360;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.videomini.widget.BannerView;
import com.qihoo.videomini.widget.ButtonCus;
import com.qihoo.videomini.widget.HomeChannelWidget;
import com.qihoo.videomini.widget.LoadMoreListView;
import com.qihoo.videomini.widget.TVFilterPannel;
import com.qihoo.videomini.widget.TallVideoItemView;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.PlayVideoDiaolog;
import org.cocos2dx.plugin.QH360Wrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreensTest extends BrowserTest {
	@Test
	public void gameStartShowsTheSplashBringsUpTheSdkAndQuitOpensTheExitScreen() {
		// setup() runs create, start and resume, so the splash and the SDK call made at launch
		// have already happened when get returns.
		WztQH360 game = Robolectric.buildActivity(WztQH360.class).setup().get();
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The splash is taken as the last child added to the content frame, so it must still be
		// attached here, before the looper advances.
		View splash = content.getChildAt(content.getChildCount() - 1);
		assertEquals(com.qualemex.wuzetian.qihoo.R.drawable.splash, shadowOf(((android.widget.ImageView) splash).getDrawable()).getCreatedFromResId());
		// mCalled is a static flag, so it is read straight after setup, with no looper time
		// passing.
		assertTrue(QH360Wrapper.mCalled);
		// Two seconds of looper time must be enough for the splash to be removed; a longer delay
		// in the game would fail the assertNull below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(splash.getParent());

		game.quitGame();
		// quitGame's work is posted, so the looper is idled before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent exit = shadowOf(game).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), exit.getComponent().getClassName());
		// The default of 0 keeps a missing extra from passing by accident.
		assertEquals(2050, exit.getIntExtra("function_code", 0));
	}

	@Test
	public void onlineVideoRoutesToTheMainChannelAndAlbumScreens() throws Exception {
		// run.open starts the activity the URI routes to and returns the top one. The index wraps
		// over the four pages, so 5 lands on page 1 and -1 on page 3.
		Activity main = run.open(URI + "qihuvideomain?index=5");
		assertEquals("index 5 wraps to page 1", 1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		main = run.open(URI + "qihuvideomain?index=-1");
		assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

		// catid picks the ChannelTvActivity, tid the tab to show, and title the title bar text.
		Activity channel = run.open(URI + "channel?catid=2&tid=2&title=Series");
		assertTrue(channel instanceof ChannelTvActivity);
		assertEquals("Series", ((TextView) channel.findViewById(R.id.customTitleBarTextView)).getText().toString());
		assertEquals("the tab of tid 2", 1, ((ViewPager) channel.findViewById(R.id.viewpager)).getCurrentItem());
		// The activity is started directly so that the filter extra can be set. With a filter, the
		// pager puts a page in front, which moves tid 2 from tab 1 to tab 2.
		run.app.startActivity(new Intent(run.app, ChannelTvActivity.class).putExtra("cat", 2).putExtra("tid", 2)
				.putExtra("filter", 12).putExtra("title", "Series").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// settle lets the new activity load its tabs before the pager is read.
		run.settle(1000);
		assertEquals("after the filter page, the tab of tid 2", 2,
				((ViewPager) run.top.findViewById(R.id.viewpager)).getCurrentItem());

		// %20 is decoded, so the title reads Family evenings. The list of topic 8 holds Little
		// Dragon.
		Activity album = run.open(URI + "albumdetail?topicid=8&title=Family%20evenings");
		assertTrue(album instanceof AlbumDetailActivity);
		assertTrue(GameRun.texts(root(album)).contains("Little Dragon"));
		// Neither URI has a numeric id, so routing must start nothing, and run.top stays on the
		// album screen.
		run.open(URI + "albumdetail?topicid=eight&title=Family");
		run.open(URI + "channel?catid=one&tid=1&title=Films");
		assertSame("a non-numeric id launches nothing", album, run.top);
	}

	@Test
	public void homePageShowsSlidingBannersAndSectionsThatOpenTheirVideos() throws Exception {
		Activity main = run.open(URI + "qihuvideomain?index=0");
		// The first BannerView found in the decor tree belongs to the home page, and its first
		// banner is Mountain Road.
		BannerView banner = GameRun.find(root(main), BannerView.class).get(0);
		TextView bannerTitle = (TextView) banner.findViewById(R.id.title);
		assertEquals("Mountain Road", bannerTitle.getText().toString());
		banner.startAutoSlide();
		// 5100 ms of looper time must cover one auto-slide step, which leaves the second banner,
		// River Town, showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals("River Town", bannerTitle.getText().toString());

		// withText throws if no TallVideoItemView shows Harbour Lights, so a missing section fails
		// here rather than at the click.
		withText(root(main), TallVideoItemView.class, "Harbour Lights").performClick();
		run.settle(1000);
		assertTrue(run.top instanceof VideoDetailPageActivity);
		// The click passes the item's id as the videoid extra, and m102 is Harbour Lights.
		assertEquals("m102", run.top.getIntent().getStringExtra("videoid"));
	}

	@Test
	public void pagesFollowTheRadioButtonsAndOpenChannelsAlbumsAndRanks() throws Exception {
		QihuVideoMainActivity main = (QihuVideoMainActivity) run.open(URI + "qihuvideomain?index=0");
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.pagerRadioGroup);

		((RadioButton) tabs.getChildAt(1)).performClick();
		// Checking radio button 1 moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		// The page listener is called by hand with the new position. The test relies on this call
		// to start the page's loading, and settle then waits for the answer.
		main.onPageScrolled(1, 0, 0);
		run.settle(1000);
		ListView channels = (ListView) pager.findViewById(R.id.channelListView);
		// rows leaves out header and footer views, so 4 is the number of channels listed.
		assertEquals(4, rows(channels));
		// Position 0 is a channel with a filter, so the channel screen opens with its shaixuan
		// page.
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		run.settle(1000);
		assertTrue(run.top instanceof ChannelTvActivity);
		assertTrue("a channel with a filter opens on its first tab after the filter",
				GameRun.texts(root(run.top)).contains(run.top.getString(R.string.shaixuan)));

		// onPageSelected works the other way round: the pager's page checks the matching radio
		// button.
		main.onPageSelected(2);
		assertTrue(((RadioButton) tabs.getChildAt(2)).isChecked());
		pager.setCurrentItem(2);
		main.onPageScrolled(2, 0, 0);
		run.settle(1000);
		LoadMoreListView albums = (LoadMoreListView) pager.findViewById(R.id.albumListView);
		// Only the first page of ten albums is shown before paging.
		assertEquals(10, rows(albums));
		// With no active network the next page request fails, and the footer becomes the
		// click_retry label.
		NetworkInfo network = cutNetwork();
		scrollToEnd(albums);
		run.settle(300);
		TextView footer = (TextView) albums.findViewById(R.id.load_more_lab_view);
		assertEquals(main.getString(R.string.click_retry), footer.getText().toString());
		restoreNetwork(network);
		((View) footer.getParent()).performClick();
		// The network is back when the footer's parent is tapped, so the retry loads the remaining
		// three albums: 10 + 3 = 13.
		run.settle(1000);
		assertEquals("a tap on the failed footer asks for the next page", 13, rows(albums));
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		run.settle(1000);
		assertTrue(run.top instanceof AlbumDetailActivity);

		pager.setCurrentItem(3);
		main.onPageScrolled(3, 0, 0);
		run.settle(1000);
		// Page 3 is the ranking page, and River Town appears in its default ranking.
		assertTrue(GameRun.texts(pager).contains("River Town"));
		// The Films radio button flips the ViewFlipper, so its current view holds the Films
		// ranking of twelve.
		pager.findViewById(R.id.movieRadioButton).performClick();
		View films = ((ViewFlipper) pager.findViewById(R.id.viewFlipper1)).getCurrentView();
		assertEquals("the whole Films ranking", 12, rows((ListView) films.findViewById(R.id.channelRankListview)));
		// A drag that reports position 3 again, the last page, counts as scrolling past the end
		// and shows the end_page_right toast.
		main.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		main.onPageScrolled(3, 0, 0);
		assertEquals(main.getString(R.string.end_page_right), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void titleBarButtonsFinishOrRouteThroughTheFullApp() throws Exception {
		QihuVideoMainActivity main = (QihuVideoMainActivity) run.open(URI + "qihuvideomain?index=0");
		// No full app is installed in this test, so history shows a PlayVideoDiaolog offering the
		// download instead of opening.
		main.findViewById(R.id.titlebar_playrecoder).performClick();
		run.settle(300);
		assertTrue("without the full app, history offers its download",
				ShadowDialog.getLatestDialog() instanceof PlayVideoDiaolog);
		ShadowDialog.getLatestDialog().dismiss();
		// menuImageView finishes the main screen rather than starting another one.
		main.findViewById(R.id.menuImageView).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void channelScreenFiltersAndOpensItsVideos() throws Exception {
		// The channel is reached through the channel list, so it opens with a filter page in
		// front.
		run.open(URI + "qihuvideomain?index=1");
		ListView channels = (ListView) run.top.findViewById(R.id.channelListView);
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		run.settle(1000);
		ChannelTvActivity channel = (ChannelTvActivity) run.top;
		ViewPager pager = (ViewPager) channel.findViewById(R.id.viewpager);
		// Page 0 holds the TVFilterPannel.
		pager.setCurrentItem(0);
		run.settle(300);
		View filter = GameRun.find(pager, TVFilterPannel.class).get(0);
		// A genre and a year are chosen, then OK sends the query. queryText joins the chosen
		// values with a slash.
		withText(filter, ButtonCus.class, "动作").performClick();
		withText(filter, ButtonCus.class, "2013").performClick();
		filter.findViewById(R.id.okbutton).performClick();
		run.settle(1000);
		assertEquals("动作/2013", ((TextView) filter.findViewById(R.id.queryText)).getText().toString());
		LoadMoreListView found = (LoadMoreListView) filter.findViewById(R.id.channelListView);
		List<String> texts = GameRun.texts(found);
		assertTrue(texts.contains("Red Desert"));
		assertTrue(texts.contains("Night Train"));
		// Mountain Road is absent, so the list holds only the filtered answer.
		assertFalse(texts.contains("Mountain Road"));

		found.performItemClick(found.getChildAt(0), 0, 0);
		run.settle(1000);
		assertTrue(run.top instanceof VideoDetailPageActivity);

		// shaixuanAgianBtn brings the choices back. Clicking every 全部 option clears each group, so
		// OK has nothing to send and only shows the pleaseSelect toast.
		filter.findViewById(R.id.shaixuanAgianBtn).performClick();
		for (ButtonCus all : GameRun.find(filter, ButtonCus.class)) {
			if (all.getText().toString().equals("全部")) {
				all.performClick();
			}
		}
		filter.findViewById(R.id.okbutton).performClick();
		assertEquals("no filter chosen asks for one", channel.getString(R.string.pleaseSelect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumDetailPagesAndOpensItsVideos() throws Exception {
		// Topic 9 has twelve videos, which is more than one page of ten.
		AlbumDetailActivity album = (AlbumDetailActivity) run.open(URI + "albumdetail?topicid=9&title=Every%20film");
		LoadMoreListView list = (LoadMoreListView) album.findViewById(R.id.albumDetailListView);
		assertEquals(10, rows(list));
		// scrollToEnd reports a fling to the last row, which asks for the next page, giving 10 + 2
		// = 12.
		scrollToEnd(list);
		run.settle(1000);
		assertEquals(12, rows(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		run.settle(1000);
		assertTrue(run.top instanceof VideoDetailPageActivity);
		assertEquals("m101", run.top.getIntent().getStringExtra("videoid"));
	}

	@Test
	public void withoutNetworkTheScreensShowTheUnreachableViewAndRetryReloads() throws Exception {
		// The network is cut before any screen opens, so both the channel screen and the home
		// page's HomeChannelWidget show network_unreachable_layout.
		NetworkInfo network = cutNetwork();
		Activity channel = run.open(URI + "channel?catid=2&tid=1&title=Series");
		View unreachable = channel.findViewById(R.id.network_unreachable_layout);
		assertTrue(unreachable.isShown());
		Activity main = run.open(URI + "qihuvideomain?index=0");
		View home = GameRun.find(root(main), HomeChannelWidget.class).get(0);
		assertTrue(home.findViewById(R.id.network_unreachable_layout).isShown());

		restoreNetwork(network);
		// Retry reloads only after the network is restored. The unreachable view then hides, and
		// the loaded list shows River Town.
		channel.findViewById(R.id.clickRetryTextView).performClick();
		run.settle(1000);
		assertFalse(unreachable.isShown());
		assertTrue(GameRun.texts(root(channel)).contains("River Town"));
	}
}
