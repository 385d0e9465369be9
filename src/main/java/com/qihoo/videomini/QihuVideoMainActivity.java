/*
 * Home screen that shows four widget pages in a ViewPager and keeps them in step with a RadioGroup
 * of tabs. Checking a tab moves the pager, selecting a page checks the matching tab, and every
 * scroll reloads the current page's widget if its data is empty. The starting page comes from an
 * "index" intent extra, wrapped into range, and the search key opens search through
 * MainCustomActivity.
 */
package com.qihoo.videomini;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qihoo.videomini.adapter.HomeViewPagerAdapter;
import com.qihoo.videomini.widget.AlbumWidget;
import com.qihoo.videomini.widget.ChannelWidget;
import com.qihoo.videomini.widget.HomeChannelWidget;
import com.qihoo.videomini.widget.RankWidget;
import com.qihoo.videomini.widget.ViewPagerWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class QihuVideoMainActivity extends MainCustomActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, Observer {
	/**
	 * The pages are held in display order (home channel, channel, album, rank), and each is
	 * matched by position to a child of the radio group.
	 */
	private List<ViewPagerWidget> viewList = null;
	private ViewPager mViewPager = null;
	private RadioGroup mRadioGroup = null;
	private HomeViewPagerAdapter pagerAdapter = null;
	private HomeChannelWidget mHomeChannelWidget = null;
	private ChannelWidget mChannelWidget;
	private int index = 0;
	private final int WIDGET_COUNT = 4;
	/**
	 * Any scroll-state change sets this and page selection clears it, so the end-of-pages toast
	 * shows only for a drag that stays on the last page.
	 */
	private boolean isToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qihu_video_main);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(this);
		}
		mRadioGroup = ((RadioGroup) findViewById(R.id.pagerRadioGroup));
		if (mRadioGroup != null) {
			mRadioGroup.setOnCheckedChangeListener(this);
		}
		viewList = new ArrayList<ViewPagerWidget>();

		mHomeChannelWidget = new HomeChannelWidget(this, false);
		viewList.add(mHomeChannelWidget);

		mChannelWidget = new ChannelWidget(this);
		viewList.add(mChannelWidget);

		ViewPagerWidget mAlbumWidget = new AlbumWidget(this);
		viewList.add(mAlbumWidget);

		ViewPagerWidget mRankWidget = new RankWidget(this);
		viewList.add(mRankWidget);

		pagerAdapter = new HomeViewPagerAdapter(viewList);
		mViewPager.setAdapter(pagerAdapter);
		Bundle bundleData = getIntent().getExtras();
		if (bundleData != null) {
			// getInt returns 0 when the key is absent. The wrap maps -1 to (-1+4)%4 = 3 and 6 to
			// 10%4 = 2.
			index = bundleData.getInt("index");
			index = (index + WIDGET_COUNT) % WIDGET_COUNT;
		}
		mViewPager.setCurrentItem(index);
		// The support library's ViewPager reports no scroll on its first layout, so the first
		// page shown is loaded here.
		onPageScrolled(index, 0, 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton btn = (RadioButton) group.getChildAt(i);
			// Moving only when the position differs stops the loop back from onPageSelected, which
			// checks this same tab.
			if (btn.getId() == checkedId && mViewPager.getCurrentItem() != i) {
				mViewPager.setCurrentItem(i, true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		isToast = true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With four tabs the last position is 3, and an offset of 0 means the page sits fully in
		// place. Flipping isToast limits this to one toast per scroll-state change.
		if (position == (mRadioGroup.getChildCount() - 1) && positionOffsetPixels == 0 && isToast) {
			isToast = !isToast;
			showToast(R.string.end_page_right);
		}
		// A page's data loads whenever the page is scrolled over while its data is empty.
		if (position < viewList.size()) {
			ViewPagerWidget viewPagerWidget = viewList.get(position);
			if (viewPagerWidget.isEmptyData()) {
				viewPagerWidget.OnReLoad();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		isToast = false;
		// This guards against there being more pages than tabs.
		if (mRadioGroup.getChildCount() > position) {
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
		}
	}

	private void showToast(int msgResId) {
		if (msgResId > 0) {
			Toast.makeText(getBaseContext(), getResources().getString(msgResId), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	void OnMenuClick() {

	}

	@Override
	void OnBannerClick() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// A repeat count of 0 acts only on the first key-down, not on the auto-repeats sent
			// while the key is held.
			if (event.getRepeatCount() == 0) {
				startSearchActivity();
				handled = true;
			}
			break;
		}
		// Any key not handled above falls through to the default handling.
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void update(Observable observable, Object data) {
	}

}
