/*
 * Builds a wide tile for short videos, filling title, duration, a shortened play count and a cover
 * image.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.HomeItemVideo;
import com.qihoo.videomini.model.HomeItemVideoShort;

import net.tsz.afinal.FinalBitmap;

public class WideVideoItemView extends RelativeLayout{	
	private Context mContext;
	private TextView mTitleView;
	private TextView mDurationText;
	private TextView mPlayCountText;
	private ImageView mImageView;
	public WideVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}
	
	public WideVideoItemView(Context context){
		super(context);
        init(context);
	}
	
	private void init(Context ctx){
		mContext = ctx;
		LayoutInflater.from(mContext).inflate(R.layout.wide_video_item_view, this);
		
		mImageView = (ImageView)findViewById(R.id.wide_video_item_imageview);
		mTitleView = (TextView)findViewById(R.id.wide_video_item_title_text);
		mDurationText = (TextView)findViewById(R.id.wide_video_item_duration_text);
		mPlayCountText = (TextView)findViewById(R.id.wide_video_item_play_count_text);
	}
	
	
	public void setContentData(HomeItemVideo video){
		// Any item that is not a HomeItemVideoShort, including null, is ignored and leaves the
		// views as they were.
		if(video != null && video instanceof HomeItemVideoShort){
			HomeItemVideoShort videoShort = (HomeItemVideoShort)video;
			mTitleView.setText(videoShort.title);
			mDurationText.setText(videoShort.duration);
			// playCount is a string; a null or non-numeric value makes parseInt throw
			// NumberFormatException out of this method.
			int playCount = Integer.parseInt(videoShort.playCount);
			String playCountString = "";
			// Counts above 10000 are shown in units of ten thousand with integer division, so
			// 25999 becomes 2 plus the ten-thousand label; exactly 10000 fails the strict test and
			// is shown as 10000.
			if(playCount > 10000){
				playCountString=(playCount/10000)+mContext.getString(R.string.ten_thousand);
			}else{
				playCountString = String.valueOf(playCount);
			}
			mPlayCountText.setText(playCountString);
			// Uses a different placeholder poster than the tall tile while the cover loads.
			FinalBitmap.getInstance().display(mImageView, videoShort.cover,null, R.drawable.subscribe_item_poster,mImageView.getWidth(),mImageView.getHeight());
		}
	}
	
}
