/*
 * Builds the video library list, one row per VideoTab. A row has a SectionBar and a table: four
 * items for short-video tabs, six items for the rest. The constructor prebuilds MAX_COUNT rows of
 * each kind. While getView gets no usable convertView, it hands those rows out in order; after
 * four of a kind it inflates new rows. Taps on section tabs swap a table's videos, More opens
 * ChannelTvActivity, and a video tap opens its detail page or plays the short video.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.qihoo.videomini.ChannelTvActivity;
import com.qihoo.videomini.R;
import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.model.HomeItemVideo;
import com.qihoo.videomini.model.HomeItemVideoNormal;
import com.qihoo.videomini.model.HomeItemVideoShort;
import com.qihoo.videomini.model.VideoSubTab;
import com.qihoo.videomini.model.VideoTab;
import com.qihoo.videomini.utils.ZhuShouUtils;
import com.qihoo.videomini.widget.FourItemTableLayout;
import com.qihoo.videomini.widget.HomeItemTableLayout;
import com.qihoo.videomini.widget.SectionBar;
import com.qihoo.videomini.widget.SixItemTableLayout;

import java.util.ArrayList;

/**
 * 视频库界面Adapter
 */
public class HomeAdapter extends BaseAdapter implements SectionBar.OnSectionBarListener,HomeItemTableLayout.OnTableItemClickListener {

    private Context mContext;

    private ArrayList<VideoTab> dataList = new ArrayList<VideoTab>();


    /**
     * View type ids must lie in 0..getViewTypeCount()-1, so these are 0 and 1.
     */
    public final int TYPE_FOUR = 0;
    public final int TYPE_SIX  = 1;

    /**
     * How many prebuilt rows of each kind have been handed out. They stop at MAX_COUNT and are
     * never reset.
     */
    private int FOUR_INDEX = 0;
    private int SIX_INDEX = 0;

    private final int MAX_COUNT = 4;

	private ArrayList<View> mFourList = new ArrayList<View>();
	private ArrayList<View> mSixList  = new ArrayList<View>();


    public HomeAdapter(Context ctx) {
        mContext = ctx;
        initConvertView();
    }

    /**
     * Each pass builds one four-item row and one six-item row, so four passes give eight rows in
     * total.
     */
    private void initConvertView(){
        View mConvertView = null;
        ViewHolder mViewHolder = null;

        for(int i=0; i<MAX_COUNT; i++){
        	{
        		mConvertView = inflaterView();
        		mViewHolder = (ViewHolder)mConvertView.getTag();
        		mViewHolder.tableLayout = new FourItemTableLayout(mContext);
        		mViewHolder.tableLayout.setOnItemClickListener(this);
        		// The table fills the row's width and takes the height its content needs.
        		mViewHolder.layout.addView(mViewHolder.tableLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        		mFourList.add(mConvertView);
        	}

        	{
        		mConvertView = inflaterView();
        		mViewHolder = (ViewHolder)mConvertView.getTag();
        		mViewHolder.tableLayout = new SixItemTableLayout(mContext);
        		mViewHolder.tableLayout.setOnItemClickListener(this);
        		mViewHolder.layout.addView(mViewHolder.tableLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        		mSixList.add(mConvertView);
        	}
        }
        mFourList.trimToSize();
        mSixList.trimToSize();
    }

    /**
     * Inflates a bare row and tags it with its holder. The table is not created yet, so the bar is
     * registered here with the holder's still-empty table field; callers add the table afterwards.
     */
    private View inflaterView(){
    	ViewHolder viewHolder = new ViewHolder();
    	View mConvertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, null);
        viewHolder.sectionBar = (SectionBar) mConvertView.findViewById(R.id.home_item_sectionbar);
        viewHolder.layout = (LinearLayout) mConvertView.findViewById(R.id.home_item_layout);
        viewHolder.sectionBar.setOnSectionBarListener(this, viewHolder.tableLayout);

        mConvertView.setTag(viewHolder);
        return mConvertView;
    }

    /**
     * Keeps a reference to the caller's list. A null list keeps the current data.
     */
    public void setAdapterData(ArrayList<VideoTab> list) {
        if (list != null) {
            dataList = list;
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        VideoTab item = dataList.get(position);
        // VIDEO_SHORT tabs use the four-item table; every other type uses the six-item table.
        return (item.type == VideoTab.ViewTabStatus.VIDEO_SHORT) ? TYPE_FOUR : TYPE_SIX;
    }

    public int getViewTypeCount() {
        return 2;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final int type = getItemViewType(position);

        // A convertView without a tag is treated as if there were none.
        if (convertView == null || convertView.getTag() == null) {

        	if(type == TYPE_FOUR){
        		// After four prebuilt four-item rows are used, the pool is emptied and each later
        		// miss inflates and wires a new row here.
        		if(FOUR_INDEX==MAX_COUNT){
        			mFourList.clear();
            		convertView = inflaterView();
            		viewHolder = (ViewHolder)convertView.getTag();
            		viewHolder.tableLayout = new FourItemTableLayout(mContext);
            		viewHolder.tableLayout.setOnItemClickListener(this);
            		viewHolder.layout.addView(viewHolder.tableLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        		}else{
        			// FOUR_INDEX is below MAX_COUNT here, so the modulo equals the index. The
        			// first four misses get prebuilt rows 0 to 3.
        			convertView = mFourList.get(FOUR_INDEX % MAX_COUNT);
        			FOUR_INDEX++;
        		}
        	}else{
        		if(SIX_INDEX==MAX_COUNT){
        			mSixList.clear();
            		convertView = inflaterView();
            		viewHolder = (ViewHolder)convertView.getTag();
            		viewHolder.tableLayout = new SixItemTableLayout(mContext);
            		viewHolder.tableLayout.setOnItemClickListener(this);
            		viewHolder.layout.addView(viewHolder.tableLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        		}else{
        			convertView = mSixList.get(SIX_INDEX % MAX_COUNT);
        			SIX_INDEX++;
        		}
            }
        }
        // viewHolder is already set only when a row was just inflated; prebuilt and recycled rows
        // read it from the tag.
        if(viewHolder==null)
        	viewHolder = (ViewHolder) convertView.getTag();
        VideoTab videoTab = dataList.get(position);
        viewHolder.sectionBar.setContentData(videoTab);
        // The row's table exists by now; a sub-tab tap fills it.
        viewHolder.sectionBar.setOnSectionBarListener(this, viewHolder.tableLayout);
        // checkSubTabPos picks which sub-tab's videos fill the table, and it must index into
        // subTabs.
        VideoSubTab videoSubTab = videoTab.subTabs.get(videoTab.checkSubTabPos);
        viewHolder.tableLayout.setContentData(videoSubTab.videos);
        // More is shown only when both ids are positive; onMoreClick passes them on as "cat" and
        // "tid".
        if (videoSubTab.cid >0 && videoSubTab.tid > 0) {
            viewHolder.sectionBar.setMoreViewVisibility(View.VISIBLE);
        }else {
            viewHolder.sectionBar.setMoreViewVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onMoreClick(VideoTab item, int position) {
        // A position beyond the sub-tabs is ignored.
        if (position < item.subTabs.size()) {
            VideoSubTab vsTab = item.subTabs.get(position);
            Intent intent = new Intent(mContext, ChannelTvActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tid", vsTab.tid);
            bundle.putInt("cat", vsTab.cid);
            bundle.putString("title", item.title);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(VideoTab item, HomeItemTableLayout view, int position) {
        if (position < item.subTabs.size()) {
            VideoSubTab vsTab = item.subTabs.get(position);
            // Swaps the tapped row's table to the chosen sub-tab's videos.
            view.setContentData(vsTab.videos);
        }
    }

    @Override
    public void onClick(int cid, HomeItemVideo videoItem) {
        // Normal videos open the detail page and short videos play. Other HomeItemVideo types do
        // nothing.
        if (videoItem instanceof HomeItemVideoNormal) {
            HomeItemVideoNormal video = (HomeItemVideoNormal) videoItem;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("videoid", video.id);
            bundle.putString("title", video.title);
            // cat is narrowed to a byte for this extra.
            bundle.putByte("cat", (byte) video.cat);
            intent.putExtras(bundle);
            ZhuShouUtils.getInstance().startDetailActivity(mContext, intent);
        }else if (videoItem instanceof HomeItemVideoShort) {
        	HomeItemVideoShort video = (HomeItemVideoShort) videoItem;
        	playShortVideo(video.xstm, video.url, video.title);
        }
    }

    /**
     * 播放短视频
     */
    public void playShortVideo(String xstm, String refUrl, String title){
    	// Without the full version installed, the play info goes to the download prompt. Otherwise
    	// the play intent is started with xstm and refUrl.
    	if (!ZhuShouUtils.getInstance().checkFullVersionExist(mContext)) {
			ZhuShouUtils.PlayInfo playInfo = new ZhuShouUtils.PlayInfo();
        	playInfo.xstm = xstm;
        	playInfo.refUrl = refUrl;
        	playInfo.title = title;
			ZhuShouUtils.getInstance().downloadFullVersionApk(mContext, playInfo, DialogTypeForThird.TYPE_DOWNLOADAPK_SHORTVIDEO);
		}else{
	        Intent intent = new Intent();
	        intent.setAction("com.qihoo.video.minihandlerplayactivity");
	        intent.putExtra("xstm", xstm);
	        intent.putExtra("refUrl", refUrl);
	        ZhuShouUtils.getInstance().startActivityWithParams(mContext, intent,
					ZhuShouUtils.getInstance().PAGE_HOME_CHANNEL, ZhuShouUtils.getInstance().ACT_PLAY);
		}
    }

    private class ViewHolder{
        HomeItemTableLayout tableLayout;
        SectionBar sectionBar;
        LinearLayout layout;
    }
}
