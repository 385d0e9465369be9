/*
 * Adds a loading and network-error overlay to CustomActivity pages. After each setContentView it
 * finds the overlay views and hooks up two controls. A retry text calls the abstract OnReLoad, and
 * an offline button either offers to download the full version or opens its offline screen.
 * Subclasses switch the overlay's state with startLoading, loadingFinished and netWorkUnreachable,
 * and a title-bar back click finishes the activity.
 */
package com.qihoo.videomini;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.utils.ZhuShouUtils;

public abstract class NetWokUnReachableActivity extends CustomActivity {

	public abstract void OnReLoad();

	private LinearLayout layer1 = null;
	private FrameLayout frameLayout = null;
	private TextView clickRetryButton = null;
	private Button mOffLineButton;

	@Override
	public void onBackClick() {
		this.finish();
	}

	public void setContentView(View view) {
		super.setContentView(view);
		createLoadingPager();
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		createLoadingPager();
	}

	/**
	 * The null guards make repeated setContentView calls keep the first views found and attach
	 * each click listener only once.
	 */
	private void createLoadingPager() {
		if (layer1 == null) {
			layer1 = (LinearLayout) findViewById(R.id.network_unreachable_layout);
		}
		if (frameLayout == null) {
			frameLayout = (FrameLayout) findViewById(R.id.channelNoNetworkLayout);
		}

		if (clickRetryButton == null) {
			clickRetryButton = (TextView) findViewById(R.id.clickRetryTextView);
			clickRetryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnReLoad();
				}
			});
		}

		if (mOffLineButton == null) {

			mOffLineButton = (Button) findViewById(R.id.network_history_btn);
			mOffLineButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the full version is not installed, a download dialog is offered;
					// otherwise the offline activity opens by action name, with ZhuShouUtils
					// adding its parameters.
					if (!ZhuShouUtils.getInstance().checkFullVersionExist(
							NetWokUnReachableActivity.this)) {

						ZhuShouUtils
								.getInstance()
								.downloadFullVersionApk(
										NetWokUnReachableActivity.this,
										null,
										DialogTypeForThird.TYPE_DOWNLOADAPK_WATCH_DOWNLOAD);
					} else {
						Intent intent = new Intent();
						intent.setAction("com.qihoo.video.miniofflineactivity");

						ZhuShouUtils
								.getInstance()
								.startActivityWithParams(
										NetWokUnReachableActivity.this,
										intent,
										7,
										3);
					}
				}
			});
		}

	}

	/**
	 * These three methods set the overlay's state: loading shows the frame without the error
	 * layer, finished hides both, and unreachable shows both. A view that was not found is
	 * skipped.
	 */
	public void startLoading() {
		if (frameLayout != null) {
			frameLayout.setVisibility(View.VISIBLE);
		}
		if (layer1 != null) {
			layer1.setVisibility(View.GONE);
		}
	}

	public void loadingFinished() {
		if (frameLayout != null) {
			frameLayout.setVisibility(View.GONE);
		}
		if (layer1 != null) {
			layer1.setVisibility(View.GONE);
		}
	}

	public void netWorkUnreachable() {
		if (frameLayout != null) {
			frameLayout.setVisibility(View.VISIBLE);
		}
		if (layer1 != null) {
			layer1.setVisibility(View.VISIBLE);
		}
	}
}
