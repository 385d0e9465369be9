/*
 * Base Activity that installs a main title bar of image views and routes all their clicks through
 * one onClick. setContentView requests the custom title before setting content, installs the title
 * layout, and only then looks up and wires the images. The offline and play-record images open
 * other activities by action name through ZhuShouUtils. Search either opens a search screen by URI
 * or asks ZhuShouUtils' listener to prompt for an update, depending on a version check.
 */
package com.qihoo.videomini;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.qihoo.videomini.utils.ConstantUtil;
import com.qihoo.videomini.utils.LogUtils;

import com.qihoo.videomini.utils.ZhuShouUtils;

public abstract class MainCustomActivity extends Activity implements
		View.OnClickListener {

	private boolean isStart = false;

	private ImageView titlebarSearch = null;
	private ImageView titlebarPlayrecoder = null;
	private ImageView titlebarOffline = null;
	private ImageView mBannerImageView = null;
	/**
	 * These are protected so that subclasses can reach the menu and badge views.
	 */
	protected ImageView mMenuImageView = null;
	protected ImageView magicBadgeImageView = null;

	abstract void OnMenuClick();

	abstract void OnBannerClick();

	@Override
	public void setContentView(int layoutResID) {

		// The feature request must come before the content is set, and the image views exist only
		// after setFeatureInt installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_title_bar);

		titlebarSearch = (ImageView) findViewById(R.id.titlebar_search);
		titlebarPlayrecoder = (ImageView) findViewById(R.id.titlebar_playrecoder);
		titlebarOffline = (ImageView) findViewById(R.id.titlebar_offline);
		mBannerImageView = (ImageView) findViewById(R.id.bannerImageView);
		mMenuImageView = (ImageView) findViewById(R.id.menuImageView);
		magicBadgeImageView = (ImageView) findViewById(R.id.magicBadgeImageView);

		titlebarSearch.setOnClickListener(this);
		titlebarPlayrecoder.setOnClickListener(this);
		titlebarOffline.setOnClickListener(this);
		mBannerImageView.setOnClickListener(this);
		mMenuImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; the menu image closes this activity instead of calling
		// OnMenuClick.
		if (R.id.bannerImageView == v.getId()) {
			OnBannerClick();
		} else if (R.id.menuImageView == v.getId()) {
			this.finish();
		} else if (R.id.titlebar_search == v.getId()) {
			startSearchActivity();
		} else if (R.id.titlebar_offline == v.getId()) {
			ZhuShouUtils.getInstance().startActivityInOriginal(this,
					"com.qihoo.video.miniofflineactivity");
		} else if (R.id.titlebar_playrecoder == v.getId()) {
			ZhuShouUtils.getInstance().startActivityInOriginal(this,
					"com.qihoo.video.minihistoryactivity");
		}
	}

	public void setBadgeInfo(int count) {

		if (count > 0 && count <= 99) {

			String countStr = String.valueOf(count);
		}
	}

	protected void startSearchActivity() {
		// It compares the installed full version's code with ConstantUtil.MINVERSION_URI, and only
		// versions at or above that value are launched by URI.
		if (ZhuShouUtils.getInstance().getFullVersionCode(this) >= ConstantUtil.MINVERSION_URI) {
			Intent intent = new Intent();
			String playUri = "qhvideo://vapp.example/search?startfrom=inside";
			intent.setData(Uri.parse(playUri));
			intent.putExtra(CustomActivity.LAUNCH_FROM, 1);

			// The stat parameters are null when no ZhuShou listener is registered, and either way
			// they travel in the zhushouParams extra.
			String zsParams = ZhuShouUtils.getInstance().getZhuShouListener() == null ? null
					: ZhuShouUtils
					.getInstance()
					.getZhuShouListener()
					.getStatLog(10, 4);
			LogUtils.d("meng", "跳转直接播放助手参数:" + zsParams);

			intent.putExtra("zhushouParams", zsParams);
			ZhuShouUtils.getInstance().startActivityByUri(this, intent);
		} else {
			// When the version is too old, the listener, if there is one, handles the update
			// prompt.
			if (ZhuShouUtils.getInstance().getZhuShouListener() != null)
				ZhuShouUtils.getInstance().getZhuShouListener()
						.onSearchNeedUpdateApk(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isStart = false;
	}
}
