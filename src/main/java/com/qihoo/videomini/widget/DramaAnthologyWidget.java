/*
 * Shows a grid of episode buttons for a series, split into pages of 100 with one segment button
 * per page in a RadioGroup. setWebsiteInfo supplies the episode count and rebuilds the pages,
 * counting down from the newest episode when the catalog is 4 and up from 1 otherwise, so
 * setCatlog has to be called first for that order to apply. Checking a segment narrows the
 * adapter's start and end indexes to that page. Tapping an episode asks the hosting
 * VideoDetailPageActivity to play it.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.qihoo.videomini.R;
import com.qihoo.videomini.VideoDetailPageActivity;
import com.qihoo.videomini.adapter.ButtonAdapter;
import com.qihoo.videomini.model.WebsiteInfo;

public class DramaAnthologyWidget extends LinearLayout implements AdapterView.OnItemClickListener{
	protected int catlog = 0;
	/**
	 * -1 means no episode is marked as playing; setPlayIndex ignores negative values.
	 */
	protected int playIndex = -1;
	protected int numberSeries = 0;
	
	protected Context mContext = null;
	protected ButtonAdapter  adapter = null;
	protected GridView gridView = null;
	protected RadioGroup mRadioGroup = null;
	protected WebsiteInfo websiteInfo = null;
	/**
	 * 每页集数
	 */
	protected final int eachPageNumberSeries = 100;
	
	/**
	 * Index of the last checked segment, kept across rebuilds so the same page is reselected.
	 */
	private int currentPage = 0;
	
	
	public DramaAnthologyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
	}
	
	public DramaAnthologyWidget(Context context) {
		this(context, null);
	}
	
	protected void initWidget(Context context){
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.drama_anthology_widget_layout, this);
		gridView = (GridView)findViewById(R.id.xuanjiGridView);
		adapter = new ButtonAdapter(mContext);
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		mRadioGroup = (RadioGroup)findViewById(R.id.segmentControl);
		// Called from the constructor, numberSeries is still 0 here, so the pages are built later
		// by setWebsiteInfo.
		if (numberSeries > 0) {
			// catalog 4: anime, listed in descending order
			if(catlog == 4){
				setListViewForAnime();
			}else{
				setListView();
			}
			
		}
		setPlayIndex(playIndex);
	}
	
	public void setCatlog(int cat){
		catlog = cat;
		if (adapter != null) {
			adapter.setCatlog(catlog);
		}
	}
	
	public void setWebsiteInfo(WebsiteInfo info){
		this.websiteInfo = info;
		if (adapter != null) {
			// info must not be null, since its lost value is read before anything else.
			adapter.setLost(websiteInfo.getLost());
		}
		
		// A positive updated count becomes the episode total; otherwise the current pages stay as
		// they are.
		if(info.getUpdatedInfo() > 0){
			numberSeries = (int) info.getUpdatedInfo();
			if(catlog == 4){
				setListViewForAnime();
			}else{
				setListView();
			}
		}
	}
	
	public void setPlayIndex(int playIndex){
		if (playIndex > -1) {
			this.playIndex = playIndex;
			if (adapter != null) {	
				adapter.setPlayIndex(playIndex);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void setAdapterStartAndEnd(int startIndex,int endIndex){
		adapter.startIndex = startIndex;
		adapter.endIndex = endIndex;
	}
	
	/**
	 * Descending layout: with 250 episodes the segments read 250~151, 150~51 and 50~1; with 100 or
	 * fewer there are no segments and the adapter spans numberSeries down to 1.
	 */
	protected void setListViewForAnime() {
		if(mRadioGroup.getChildCount() > 0){
			mRadioGroup.removeAllViews();
		}
		int end = 1;
		if (numberSeries > eachPageNumberSeries) {
			end = numberSeries - eachPageNumberSeries;
		}
		setAdapterStartAndEnd(numberSeries, end);
		adapter.notifyDataSetChanged();
		if(numberSeries > eachPageNumberSeries){
			int page = numberSeries / eachPageNumberSeries;
			int yu = numberSeries % eachPageNumberSeries;
			
			// A remainder adds one more, shorter page: 250 episodes give 2 full pages plus 1.
			if (yu>0 ) {
				page ++;
			}
			//分页
			for(int i=0;i<page;i++){
				TitleBarSegmentItem item = new TitleBarSegmentItem(mContext);
				if (i < page -1) {
					int fullNumber = numberSeries - i * eachPageNumberSeries;
					item.setText(fullNumber+"~"+ (fullNumber - eachPageNumberSeries + 1));			
				}else{
					int fullNumber = numberSeries - i * eachPageNumberSeries;
					item.setText(fullNumber+"~1");
				}
				mRadioGroup.addView(item);
			}
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < group.getChildCount(); i++) {
						TitleBarSegmentItem item = (TitleBarSegmentItem) group.getChildAt(i);
						if(item.getId() == checkedId){
							// Page i starts at numberSeries - 100*i and ends 99 lower, clamped at
							// 1; for 250 episodes page 2 runs from 50 to 1.
							int start = numberSeries - i * eachPageNumberSeries;
							int end = start - eachPageNumberSeries + 1;
							if (end < 1) {
								end = 1;
							}
							setAdapterStartAndEnd(start, end);
							adapter.notifyDataSetChanged();
							currentPage = i;
						}
					}	
				}

			});
			//选中上次page
			currentPage = mRadioGroup.getChildCount() > currentPage ? currentPage : 0;
			// If the remembered page no longer exists after a rebuild, the first segment is
			// checked instead.
			TitleBarSegmentItem selectedItem = (TitleBarSegmentItem) mRadioGroup.getChildAt(currentPage);
			selectedItem.setChecked(true);
		}
	}
	
	/**
	 * Ascending layout: with 250 episodes the adapter starts at 1..100 and the segments read
	 * 1~100, 101~200 and 201~250.
	 */
	protected void setListView() {
		if(mRadioGroup.getChildCount() > 0){
			mRadioGroup.removeAllViews();
		}
		
		int start = 1;
		int end = (numberSeries > eachPageNumberSeries)?(eachPageNumberSeries):(numberSeries);
		setAdapterStartAndEnd(start, end);
		adapter.notifyDataSetChanged();
		if(numberSeries > eachPageNumberSeries){
			int page = numberSeries / eachPageNumberSeries;
			int yu = numberSeries % eachPageNumberSeries;
			
			if (yu>0 ) {
				page ++;
			}
			//分页
			for(int i=0;i<page;i++){
				TitleBarSegmentItem item = new TitleBarSegmentItem(mContext);
				if (i < page -1) {
					item.setText((1 + i * eachPageNumberSeries) + "~" + ((i + 1) * eachPageNumberSeries));
				}else{

					int startIndex = 1 + i * eachPageNumberSeries;
					item.setText(startIndex + "~"
							+ (startIndex + numberSeries - i * eachPageNumberSeries - 1));
				}
				mRadioGroup.addView(item);
			}
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < group.getChildCount(); i++) {
						TitleBarSegmentItem item = (TitleBarSegmentItem) group.getChildAt(i);
						if(item.getId() == checkedId){
							int end = (i + 1) * eachPageNumberSeries;
							// The last page is cut at the episode total: for 250 episodes page 2
							// would end at 300 and is clamped to 250.
							if (end >= numberSeries) {
								end = numberSeries;
							}
							int start = 1 + i * eachPageNumberSeries;
							setAdapterStartAndEnd(start, end);
							adapter.notifyDataSetChanged();
							currentPage = i;

						}
					}
					
				}
			});
			//选中上次page
			currentPage = mRadioGroup.getChildCount() > currentPage ? currentPage : 0;
			TitleBarSegmentItem selectedItem = (TitleBarSegmentItem) mRadioGroup.getChildAt(currentPage);
			selectedItem.setChecked(true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (view != null && view instanceof PlayButton) {
			PlayButton playBtn = (PlayButton) view;
			// Only PlayButton items hosted directly by a VideoDetailPageActivity start playback,
			// and only for a non-negative index, which is passed as a string.
			if (mContext instanceof VideoDetailPageActivity) {
				VideoDetailPageActivity detailPage = (VideoDetailPageActivity)mContext;
				int playIndex = playBtn.getPlayIndex();
				if (playIndex > -1) {
					detailPage.playVideo(String.valueOf(playIndex), null, null);
				}
			}
		}
	}
	
	public void removeAllItemHighlighted(){
		// Moves the play index past every adapter position, for example to 139 with 40 items.
		int index = adapter.getCount() + 99;
		adapter.setPlayIndex(index);
		adapter.notifyDataSetChanged();
	}
	
	
}
