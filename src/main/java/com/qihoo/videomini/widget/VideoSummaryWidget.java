/*
 * Inflates a detail summary block of five text rows for director, actors, type, year and
 * description, and fills them from a DetailInfo. Each row is written and made visible only when
 * its field has data.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.DetailInfo;

public class VideoSummaryWidget extends LinearLayout {

	private TextView mDirectorTextView = null;
	private TextView mActorTextView = null;
	private TextView mTypeTextView = null;
	private TextView mTimeTextView = null;
	private TextView mSummaryTextView = null;
	
	public VideoSummaryWidget(Context context) {
		this(context, null);
	}
	
	public VideoSummaryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_summary_widget, this);

		mDirectorTextView = (TextView) findViewById(R.id.videoSummary_textView1);
		mActorTextView = (TextView) findViewById(R.id.videoSummary_textView2);
		mTypeTextView = (TextView) findViewById(R.id.videoSummary_textView3);
		mTimeTextView = (TextView) findViewById(R.id.videoSummary_textView4);
		mSummaryTextView = (TextView) findViewById(R.id.videoSummary_textView5);
	}
	
	/**
	 * Rows are only ever switched to visible, never hidden, so a row shown by an earlier call
	 * stays on screen with its old text when later data lacks that field.
	 */
	public void setSummary(DetailInfo detailInfo) {
		if (detailInfo != null) {
			if (mDirectorTextView != null && 
					detailInfo.director != null && detailInfo.director.length != 0) {
				String director;
				// Catalog 3 gets the presenter label in place of the director label; the comment
				// marks that catalog as TV shows.
				if (detailInfo.catalog == 3) {
					//tvshow
					director = getResources().getString(R.string.video_preside);
				}
				else {
					director = getResources().getString(R.string.video_directors);
				}
				// The label is joined directly to the joined names with no separator added here,
				// unlike the type, year and summary rows that insert ":  ".
				director += DetailInfo.StringArray2String(detailInfo.director);
				mDirectorTextView.setText(director);
				mDirectorTextView.setVisibility(View.VISIBLE);
			}
			
			if (mActorTextView != null && 
					detailInfo.actor != null && detailInfo.actor.length != 0) {
				String actor = getResources().getString(R.string.video_actor_summary);
				actor += DetailInfo.StringArray2String(detailInfo.actor);
				mActorTextView.setText(actor);
				mActorTextView.setVisibility(View.VISIBLE);
			}
			
			if (mTypeTextView != null && 
					detailInfo.type != null && detailInfo.type.length != 0) {
				String type = getResources().getString(R.string.video_type);
				type += ":  " +  DetailInfo.StringArray2String(detailInfo.type);
				mTypeTextView.setText(type);
				mTypeTextView.setVisibility(View.VISIBLE);
			}
			
			// Only null is checked for year and word, so an empty string still shows the row with
			// just its label.
			if (mTimeTextView != null && 
					detailInfo.year != null) {
				String time = getResources().getString(R.string.video_year);
				time += ":  " + detailInfo.year;
				mTimeTextView.setText(time);
				mTimeTextView.setVisibility(View.VISIBLE);
			}
			
			if (mSummaryTextView != null && 
					detailInfo.word != null) {
				String word = getResources().getString(R.string.summary);
				word += ":  " + detailInfo.word;
				mSummaryTextView.setText(word);
				mSummaryTextView.setVisibility(View.VISIBLE);		
			}
		}
	}
}
