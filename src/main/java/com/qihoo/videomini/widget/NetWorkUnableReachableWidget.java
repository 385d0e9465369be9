/*
 * Base layout that switches a shared overlay between three states: a loading layer, a
 * network-unreachable layer with retry and offline buttons, and hidden. startLoading,
 * loadingFinished and netWorkUnreachable each first look up the overlay views, once only, and then
 * set their visibility. The retry button calls the subclass's OnReLoad.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.utils.ZhuShouUtils;

public abstract class NetWorkUnableReachableWidget extends LinearLayout {

    private LinearLayout layerNetUnalbe = null;
    private LinearLayout layerLoading = null;
    private FrameLayout frameLayout = null;
    private TextView clickRetryButton = null;
    private Button mOffLineButton = null;

    public NetWorkUnableReachableWidget(Context context) {
        super(context, null);
    }

    public NetWorkUnableReachableWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the views by id inside this view, so a subclass must inflate a layout containing them
     * first; found views are kept, and listeners are set only once. The retry and offline views
     * must exist, because listeners are set on them without a null check.
     */
    private void createLoadingPager() {

        if (layerNetUnalbe == null) {
            layerNetUnalbe = (LinearLayout) findViewById(R.id.network_unreachable_layout);
        }
        if (layerLoading == null) {
            layerLoading = (LinearLayout) findViewById(R.id.network_loading_layout);
        }
        if (frameLayout == null) {
            frameLayout = (FrameLayout) findViewById(R.id.channelNoNetworkLayout);
        }

        if (clickRetryButton == null) {
            clickRetryButton = (TextView) findViewById(R.id.clickRetryTextView);
            clickRetryButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    OnReLoad();
                }
            });
        }
        if (mOffLineButton == null) {
            mOffLineButton = (Button) findViewById(R.id.network_history_btn);
            mOffLineButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	        		// Without the full app installed it offers to download it; with it, it opens
	        		// the offline screen through its action.
	        		if (!ZhuShouUtils.getInstance().checkFullVersionExist(getContext())) {
	            		ZhuShouUtils.getInstance().downloadFullVersionApk(getContext(),null,DialogTypeForThird.TYPE_DOWNLOADAPK_WATCH_DOWNLOAD);            		
	            	} else {
	            		Intent intent = new Intent();
	            		intent.setAction("com.qihoo.video.miniofflineactivity");
	            		ZhuShouUtils.getInstance().startActivityWithParams(getContext(),intent,ZhuShouUtils.getInstance().PAGE_OFFLINE_MANAGEMENT,3);
	            	}
				}
			});
        }
    }

    public void startLoading() {
        createLoadingPager();
        // The null checks let a layout that lacks part of the overlay skip that part.
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }    
        if (layerLoading != null) {
            layerLoading.setVisibility(View.VISIBLE);
        }
        if (layerNetUnalbe != null) {
            layerNetUnalbe.setVisibility(View.GONE);
        }
    }

    public void loadingFinished() {
        createLoadingPager();
        // Hides the whole overlay so the content underneath shows.
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }    
        if (layerLoading != null) {
            layerLoading.setVisibility(View.GONE);
        }
        if (layerNetUnalbe != null) {
            layerNetUnalbe.setVisibility(View.GONE);
        }
    }

    public void netWorkUnreachable() {
        createLoadingPager();
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }    
        if (layerLoading != null) {
            layerLoading.setVisibility(View.GONE);
        }
        if (layerNetUnalbe != null) {
            layerNetUnalbe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the retry button; each subclass decides how to reload.
     */
    public abstract void OnReLoad();

}
