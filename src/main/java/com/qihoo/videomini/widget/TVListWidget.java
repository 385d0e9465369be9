/*
 * Shows a paged list of videos for one category and tid, fetched with ChannelDataRequest in blocks
 * of 20 addressed by offset. Callers set the public withcat and tid fields, then call excuteQuery.
 * The load-more listener calls excuteQuery again with null tips. OnRecivedData advances index by
 * the rows received, adds them to the adapter and hides the footer once the adapter holds total
 * rows. Tapping a row opens a detail page or plays a short video, depending on the item's render
 * value.
 */
package com.qihoo.videomini.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.qihoo.videomini.R;
import com.qihoo.videomini.adapter.TvListViewAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.ChannelDataRequest;
import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.model.TvItemInfo;
import com.qihoo.videomini.model.TvItemsInfo;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.ZhuShouUtils;

import java.util.HashMap;

public class TVListWidget extends LinearLayout implements
        AsyncRequest.OnRecivedDataListener, AdapterView.OnItemClickListener,IListView {
    public static final String KEY_ALBUM_NAME = "KEY_ALBUM_NAME";
    public static final String KEY_ALBUM_ID = "KEY_ALBUM_ID";
    public static final String KEY_ALBUM_POSTER = "KEY_ALBUM_POSTER";
    /**
     * Set by the caller before excuteQuery; sent with each block request.
     */
    public int tid;
    public int withcat;
    private int cat = 2;
    /**
     * Offset of the next block, equal to the rows received so far; 0 means nothing has loaded.
     */
    private int index = 0;
    private final int count = 20;
    private Context mContext = null;
    private LoadMoreListView mListView = null;
    private TvListViewAdapter adapter = null;
    private ChannelDataRequest request = null;
    private HashMap<String, String> query;

    public TVListWidget(final Context context,AttributeSet attr) {
        super(context,attr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.tv_widget_list_layout, this);
        mListView = (LoadMoreListView) findViewById(R.id.channelListView);
        
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Fetches only when loadMoreVisibility returns 0, and resets the footer status
                // first.
                int ret = mListView.loadMoreVisibility();
                if (ret == 0) {
                    mListView.setLoadMoreStatus(0);
                    excuteQuery(null, null);
                }

            }
        });
        adapter = new TvListViewAdapter(context);
        adapter.setListView(mListView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        query = new HashMap<String,String>();
        request = new ChannelDataRequest((Activity) context, "loading", "loading");
        request.setOnRecivedDataListener(this);
    }

    public TVListWidget(Context context) {
        this(context,null);
    }

    /**
     * Each call makes a new request with the given tips texts; the load-more path passes null for
     * both. withcat is copied into cat, so the adapter and responses use the value current when
     * the request was sent.
     */
    public void excuteQuery(String tipsTitle, String tips) {
    	request = new ChannelDataRequest((Activity) mContext,  tipsTitle, tips);
    	request.setOnRecivedDataListener(this);
        query.put("c", withcat + "");
        cat = withcat;
        request.execute(cat, tid, index, count);
    }

    @Override
    public void OnRecivedData(AsyncRequest request, Object value) {
        if (value != null) {
            if(value instanceof TvItemsInfo){
                TvItemsInfo tii = (TvItemsInfo)value;
                if(tii.errCode == 0){
                    TvItemInfo[] itemInfos = ((TvItemsInfo) value).videoInfos;
                    // Example: a first block of 20 rows makes index 20, so the next request asks
                    // from offset 20.
                    index += itemInfos.length;
                    adapter.setCategory(cat);
                    adapter.addItems(itemInfos);
                    // The footer is hidden only when the adapter's row count equals total exactly.
                    if (adapter.getCount() == tii.total) {
                        mListView.setLoadMoreVisibility(false);
                    } else {
                        mListView.setLoadMoreVisibility(true);
                    }
                }
                else{
                    setLoadMoreByerrorCode(((TvItemsInfo)value).errCode);
                }
            }else {
                setLoadMoreByerrorCode(2);
            }
            mListView.onLoadMoreComplete();

        }
        this.request = null;
    }

    private void setLoadMoreByerrorCode(int errorcode){
        // With nothing loaded, the footer is just hidden; after rows exist, it shows the error
        // status so loading can be retried.
        if(index == 0){
            mListView.setLoadMoreVisibility(false);
        }else{
            mListView.setLoadMoreStatus(errorcode);
            mListView.setLoadMoreVisibility(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row id is used as the item index, as in the adapter.
        TvItemInfo info = (TvItemInfo) adapter.getItem((int) id);
        if(info!=null){
            // Render 1 opens the detail page with the item's own cat narrowed to a byte; any other
            // render value plays the item as a short video.
            if(info.getRender()==1){
                Intent detailpageIntent =  new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("videoid", info.id);
                bundle.putByte("cat", (byte)info.cat);
                bundle.putString("title", info.getTitle());
                detailpageIntent.putExtras(bundle);
                ZhuShouUtils.getInstance().startDetailActivity(mContext, detailpageIntent);
            }
            else{
                playShortVideo(info.getXstmUrl(), info.getRefUrl(), info.getTitle());
            }

        }
    }

    /**
     * When the full version is not installed, the URLs and title go to its download prompt.
     * Otherwise the player starts through an action intent carrying xstm, refUrl and startfrom 1.
     * When a ZhuShouListener is registered, the intent also gets its statistics string for the
     * channel page's play action.
     */
    public void playShortVideo(String xstmUrl, String defaultLink, String title) {
        if (!ZhuShouUtils.getInstance().checkFullVersionExist(mContext)) {
            ZhuShouUtils.PlayInfo info = new ZhuShouUtils.PlayInfo();
            info.xstm = xstmUrl;
            info.refUrl = defaultLink;
            info.title = title;
            ZhuShouUtils.getInstance().downloadFullVersionApk(mContext, info, DialogTypeForThird.TYPE_DOWNLOADAPK_SHORTVIDEO);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.qihoo.video.minihandlerplayactivity");
            intent.putExtra("xstm", xstmUrl);
            intent.putExtra("refUrl", defaultLink);
            intent.putExtra("startfrom", 1);
            if (ZhuShouUtils.getInstance().getZhuShouListener() != null) {
                ZhuShouListener zhuShouListener = ZhuShouUtils.getInstance().getZhuShouListener();
                String zsParams = zhuShouListener.getStatLog(ZhuShouUtils.getInstance().PAGE_CHANNEL, ZhuShouUtils.getInstance().ACT_PLAY);
                LogUtils.d("ZHUSHOU_PARAMS", (zsParams + "   Page: " + ZhuShouUtils.getInstance().PAGE_CHANNEL));
                intent.putExtra("zhushouParams", zsParams);
            }
            ZhuShouUtils.getInstance().startActivityWithChannel(mContext, intent);
        }
    }
    
    
	@Override
	public Parcelable onSaveState() {
		return (mListView != null) ? mListView.onSaveInstanceState() : null;
	}
	@Override
	public void onRestoreState(Parcelable parcelable) {
		if (mListView != null) {
			mListView.onRestoreInstanceState(parcelable);
		}
	}
	@Override
	public void invalidateViews() {
		// Only a BaseAdapter is refreshed, redrawing the rows it already holds.
		if (mListView != null) {
			ListAdapter la = mListView.getAdapter();
			if (la != null && la instanceof BaseAdapter) {
				((BaseAdapter)la).notifyDataSetChanged();
			}
		}
	}
}
