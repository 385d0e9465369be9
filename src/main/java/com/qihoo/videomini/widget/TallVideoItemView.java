/*
 * Builds a poster-style video tile from a layout resource, sizing its image to a third of the
 * screen width at a fixed tall aspect ratio. Callers then pass a HomeItemVideoNormal to
 * setContentData, which fills the title, an optional subtitle, a catalog-specific status line and
 * the cover image.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.HomeItemVideoNormal;

import net.tsz.afinal.FinalBitmap;

public class TallVideoItemView extends RelativeLayout {		
	private Context mContext;
	private TextView mTitleText;
	private TextView mSubTitleText;
	private TextView mUpdateText;
	private ImageView mImageView;
	public TallVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}
	
	public TallVideoItemView(Context context){
		super(context);
        init(context);
	}
	
	private void init(Context ctx){
		mContext = ctx;
		LayoutInflater.from(mContext).inflate(R.layout.tall_video_item_view, this);
		
		mImageView = (ImageView)findViewById(R.id.tall_video_item_imageview);
		mTitleText = (TextView)findViewById(R.id.tall_video_item_title_text);
		mSubTitleText = (TextView)findViewById(R.id.tall_video_item_subtitle_text);
		mUpdateText = (TextView)findViewById(R.id.tall_video_item_update_text);
		
		
		// Width is a third of the screen minus the home padding, and height keeps a 210:294 ratio;
		// e.g. screen 1080 and padding 30 give (1080-30)/3 = 350 wide and 350*294/210 = 490 high.
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int imageWidth = (screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.home_image_padding))/3;
		int imageHight = imageWidth * 294 / 210;
			
		mImageView.getLayoutParams().width = imageWidth;
		mImageView.getLayoutParams().height = imageHight;
	}
			
	
	public void setContentData(HomeItemVideoNormal videoNormal){
		if(videoNormal != null){
			mTitleText.setText(videoNormal.title);
			
			// An empty or null word hides the subtitle row entirely rather than leaving a blank
			// line.
			if(!TextUtils.isEmpty(videoNormal.word)){
				mSubTitleText.setText(videoNormal.word);
				mSubTitleText.setVisibility(View.VISIBLE);
			}else{
				mSubTitleText.setVisibility(View.GONE);
			}
			
			// Catalogs not listed leave the status text untouched, so a reused tile keeps whatever
			// it showed before.
			switch (videoNormal.videoCatalog) {
			case VIDEO_MOVIE:
				mUpdateText.setText(videoNormal.score + mContext.getString(R.string.fen));
				break;
				
			case VIDEO_TV:
			case VIDEO_CARTOON:
				mUpdateText.setText(getUpdateText(videoNormal.isUpdateFinish,videoNormal.updateCount));
				break;
				
			case VIDEO_SHOW:
				mUpdateText.setText(mContext.getString(R.string.upgrade) + videoNormal.updateName);
				break;
				
			}
			// Before the first layout pass getWidth and getHeight return 0, and these are the
			// sizes passed for decoding the cover.
			FinalBitmap.getInstance().display(mImageView, videoNormal.cover,null, R.drawable.video_poster,mImageView.getWidth(),mImageView.getHeight());
		}
	}
	
	private String getUpdateText(boolean isUpdateFinish,int updateCount){		
		// A finished series shows the count followed by the finished label, e.g. 40 plus that
		// label; otherwise the prefix, the count and the episode suffix.
		return isUpdateFinish? updateCount + mContext.getString(R.string.update_finish) : mContext.getString(R.string.rank_update_to)+updateCount + mContext.getString(R.string.ji) ;
	}
}
