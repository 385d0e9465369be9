/*
 * Shows one channel as swipeable pages with a matching row of tab buttons, read from the cat, tid
 * and filter extras. A nonzero filter adds a filter page and a filter tab first. OnReLoad then
 * requests the channel's tabs, and each returned tab adds one button and one list page. Because
 * buttons and pages are added in the same order, button i always matches page i. Page changes
 * check the matching button and scroll the tab bar, and checking a button moves the pager, so the
 * two listeners keep each other in step.
 */
package com.qihoo.videomini;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qihoo.videomini.adapter.ChannelPagerAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.ChannelTabRequest;
import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.model.ChannelTab;
import com.qihoo.videomini.model.ChannelTabs;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.MainThreadHandlerUtil;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ZhuShouUtils;
import com.qihoo.videomini.widget.TVFilterPannel;
import com.qihoo.videomini.widget.TVListWidget;
import com.qihoo.videomini.widget.TitleBarSegmentItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelTvActivity extends NetWokUnReachableActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener, AsyncRequest.OnRecivedDataListener,
		CustomActivity.OnRightButtonClickListener {

	/**
	 * cat is sent with the tab request and given to every list page; tid is the tab to open; index
	 * becomes that tab's page number, or stays -1.
	 */
	private int cat, tid = -1, index = -1;

	private List<View> viewList = null;

	private ViewPager mViewPager = null;

	private RadioGroup mRadioGroup = null;

	private HorizontalScrollView channelTabsBar = null;

	private ChannelPagerAdapter pagerAdapter = null;

	private Context mContext = null;

	/**
	 * Set by any scroll-state change and cleared on page selection, so the end-of-list toast shows
	 * once per drag.
	 */
	private boolean isToast;

	/**
	 * filterCat is derived in onCreate from the filter extra, so the default 2 is always replaced
	 * there.
	 */
	private int filterCat = 2, padding = 0, padding_y = 0;

	private ChannelTabRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_tv_layout);
		Bundle bundleData = getIntent().getExtras();
		if (bundleData != null) {
			String title = bundleData.getString("title");
			cat = bundleData.getInt("cat");
			tid = bundleData.getInt("tid");
			int filter = bundleData.getInt("filter");
			// Maps filter 11 to 1, 12 to 2 and 14 to 4; any other value, 0 included, gives 0.
			if (filter == 11) {
				filterCat = 1;
			} else if (filter == 12) {
				filterCat = 2;
			} else if (filter == 14) {
				filterCat = 4;
			} else {
				filterCat = 0;
			}

			padding = (int) getResources().getDimension(R.dimen.channel_segment_list_padding);
			padding_y = (int) getResources().getDimension(R.dimen.channel_segment_list_y_padding);
			setTitle(title);
			setOnRightButtonClickListener(this);
			mContext = this;
			channelTabsBar = (HorizontalScrollView) findViewById(R.id.channelTabsBar);
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			if (mViewPager != null) {
				mViewPager.setOnPageChangeListener(this);
			}
			mRadioGroup = (RadioGroup) findViewById(R.id.pagerRadioGroup);
			if (mRadioGroup != null) {
				mRadioGroup.setOnCheckedChangeListener(this);
				mRadioGroup.setVisibility(View.INVISIBLE);
				viewList = new ArrayList<View>();
				// The filter button and panel become button and page 0, ahead of every channel
				// tab.
				if (filter != 0) {
					TitleBarSegmentItem item = new TitleBarSegmentItem(this);
					item.setText(R.string.shaixuan);
					item.setPadding(padding, padding_y, padding, padding_y);
					mRadioGroup.addView(item);
					TVFilterPannel pannel = new TVFilterPannel(this);
					pannel.buildSelectMenu(filterCat);
					viewList.add(pannel);
				}
			}
			OnReLoad();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		isToast = true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Fires when the last page is fully settled (offset 0) after a drag.
		if (position == mRadioGroup.getChildCount() - 1 && positionOffsetPixels == 0 && isToast) {

			isToast = !isToast;
			showToast(R.string.end_page_right);
		}
	}

	@Override
	public void onPageSelected(int index) {
		LogUtils.d("onPageSelected", index + "..");
		isToast = false;
		// Guards against an index with no matching button.
		if (mRadioGroup.getChildCount() > index) {
			RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(index);
			radioButton.setChecked(true);
			LogUtils.d("mRadioGroup", mRadioGroup.getWidth() + "");
			int buttonLeft = radioButton.getLeft();
			int barLeft = channelTabsBar.getScrollX();
			int barWidth = channelTabsBar.getMeasuredWidth();
			LogUtils.d("channelTabsBar", channelTabsBar.getScrollX() + "getMaxScrollAmount:"
					+ channelTabsBar.getMaxScrollAmount() + "width: " + channelTabsBar.getMeasuredWidth());
			LogUtils.d("channelTabsBar", "buttonLeft = " + buttonLeft + ", barLeft = " + barLeft + ", barWidth = "
					+ barWidth);
			// scroll the tab bar so the selected tab is centered
			if (buttonLeft - barLeft > barWidth / 2 || buttonLeft - barLeft < 120) {
				LogUtils.d("channelTabsBar", "buttonLeft");
				// For example, with a bar 480 wide, scrolled to 0, a button at left 400 is past
				// the middle (400 > 240), so the bar scrolls to 160. A button less than 120 from
				// the visible left edge also scrolls.
				channelTabsBar.smoothScrollTo(buttonLeft - barWidth / 2, channelTabsBar.getTop());
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton b = (RadioButton) group.getChildAt(i);
			// Moves the pager only if it is elsewhere; onPageSelected checks this same button, so
			// an unconditional call would set the page again each time.
			if (b.getId() == checkedId && mViewPager.getCurrentItem() != i) {
				mViewPager.setCurrentItem(i, true);
			}
		}
	}

	@Override
	public void OnRecivedData(AsyncRequest request, Object value) {
		LogUtils.d("channelTabs", "channelTabs .OnRecivedData.");
		if (value != null) {
			LogUtils.d("channelTabs", "value recieved...");
			// A null reply shows the network-unreachable view, while an empty or non-ChannelTabs
			// reply shows a toast and finishes.
			if (value instanceof ChannelTabs && ((ChannelTabs) value).channelTabs != null
					&& ((ChannelTabs) value).channelTabs.length > 0) {
				if (((ChannelTabs) value).errCode == 0) {
					ChannelTab[] itemInfos = ((ChannelTabs) value).channelTabs;
					loadingFinished();
					for (int i = 0; i < itemInfos.length; i++) {
						ChannelTab info = itemInfos[i];
						TitleBarSegmentItem item = new TitleBarSegmentItem(this);
						item.setPadding(padding, padding_y, padding, padding_y);
						item.setText(info.title);
						mRadioGroup.addView(item);
						TVListWidget pannel = new TVListWidget(this);
						pannel.tid = info.tid;
						pannel.withcat = cat;
						// Only the first panel's query shows a loading dialog.
						if (i == 0) {
							pannel.excuteQuery(getString(R.string.loading),
									getString(R.string.hard_loading_for_you));
						} else {
							pannel.excuteQuery(null, null);
						}
						viewList.add(pannel);
						// index stays -1 unless some tab matches the requested tid, and then
						// gotoSeclectTab does nothing. It is the panel's page, after any filter page.
						if (tid == info.tid) {
							index = viewList.size() - 1;
						}
					}
					pagerAdapter = new ChannelPagerAdapter(viewList);
					mViewPager.setAdapter(pagerAdapter);
					// With a filter page at 0, page 1 (the first channel tab) opens, and the first
					// title button can return to the filter page.
					if (filterCat != 0) {
						mViewPager.setCurrentItem(1);
						setFirstButtonDrawable(R.drawable.filter_icon);
					} else if (mViewPager.getChildCount() > 0) {
						mViewPager.setCurrentItem(0);
						((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
					}
					// Runs after 100 ms so widths are measured. Spare bar width is shared out as
					// padding, for example a bar of 720 and a group of 480 with 4 buttons adds 240
					// / 8 = 30 per side. The row is shown only when there is more than one button.
					MainThreadHandlerUtil.getMainThreadHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							int padding_x = (int) mContext.getResources().getDimension(
									R.dimen.channel_segment_list_padding);
							int padding_y = (int) mContext.getResources().getDimension(
									R.dimen.channel_segment_list_y_padding);
							int padding = padding_x
									+ (channelTabsBar.getMeasuredWidth() - mRadioGroup.getWidth())
									/ (mRadioGroup.getChildCount() * 2);
							LogUtils.d("padding", padding + "");
							if (mRadioGroup.getWidth() < channelTabsBar.getMeasuredWidth()) {
								for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
									TitleBarSegmentItem radio = (TitleBarSegmentItem) mRadioGroup.getChildAt(i);
									LogUtils.d("for in ", padding + "");
									radio.setPadding(padding, padding_y, padding, padding_y);
								}
							}
							if (mRadioGroup.getChildCount() > 1) {
								mRadioGroup.setVisibility(View.VISIBLE);
							} else {
								mRadioGroup.setVisibility(View.GONE);
							}
						}
					}, 100);
				} else {
					// A nonzero errCode shows a toast and closes the activity after one second.
					showToast(R.string.netWork_timeOut);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((Activity) mContext).finish();
						}
					}, 1000);
				}
				// When a tab matched tid, it is selected 20 ms later. onPageSelected checks its
				// button, and onCheckedChanged then moves the pager to it.
				gotoSeclectTab();
			} else {
				showToast(R.string.server_not_reachable);
				finish();
			}
		} else {
			netWorkUnreachable();
		}
		// Cleared so a later OnReLoad can send a new request.
		this.request = null;
	}

	private void showToast(int id) {
		// Ids of 0 or less show nothing.
		if (id > 0) {
			Toast.makeText(mContext, getResources().getString(id), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFirstButtonClick() {
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void onSecondButtonClick() {
		ZhuShouListener l = ZhuShouUtils.getInstance().getZhuShouListener();
		if (l != null) {
			l.doSearch();
		}
	}

	@Override
	public void OnReLoad() {
		if (NetWorkState.isNetworkAvailable(this)) {
			// A non-null request is still running, so repeated reloads are ignored until
			// OnRecivedData clears it.
			if (request == null) {
				String tips = getResources().getString(R.string.hard_loading_for_you);
				String tipstitle = getResources().getString(R.string.loading);
				request = new ChannelTabRequest(this, tipstitle, tips);

				request.setOnRecivedDataListener(this);
				request.executeOnPoolExecutor(cat);
				startLoading();
			}
		} else {
			netWorkUnreachable();
		}
	}

	private void gotoSeclectTab() {
		if (index >= 0) {
			MainThreadHandlerUtil.getMainThreadHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onPageSelected(index);
				}
			}, 20);
		}
	}

}
