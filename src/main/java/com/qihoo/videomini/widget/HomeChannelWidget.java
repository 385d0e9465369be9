/*
 * Shows the home channel: a list with a banner header, an optional row of play-history and offline
 * buttons, and video sections from HomeAdapter. loadData fetches banner and home data through two
 * async requests unless cached results exist. OnRecivedData fills the views, stores the results in
 * the cache fields and clears the request, so a later load can start a new one. Without network
 * the widget shows the cached sections, or the unreachable panel if there are none. The host
 * starts and stops banner auto-slide, and it pauses while the list scrolls.
 */
package com.qihoo.videomini.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.adapter.HomeAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.BannerRequest;
import com.qihoo.videomini.httpservices.HomeRequest;
import com.qihoo.videomini.model.BannerInfo;
import com.qihoo.videomini.model.BannerInfos;
import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.model.VideoTab;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ZhuShouUtils;

import java.util.ArrayList;

public class HomeChannelWidget extends ViewPagerWidget implements AsyncRequest.OnRecivedDataListener{
    private ListView mListView;
    private Context mContext;
    private HomeAdapter mAdapter;
    private BannerView mBannerView;

    /**
     * Non-null while a request is in flight, so a second load during that time starts no new
     * request.
     */
    private HomeRequest mHomeRequest;
    private BannerRequest mBannerRequest;
    /**
     * Last home sections received; loadData and loadPage reuse them, and the setter lets a caller
     * hand them over.
     */
    private ArrayList<VideoTab> cacheData;
    private BannerInfo[] cacheBannerInfos=null;
    /**
     * Set after the first successful home response. loadPage uses the cache only when this is also
     * true, so a cache set through setCacheData alone still triggers one request.
     */
    private boolean isInited = false;
    private boolean isNeedToShowRecordOrOffLine = true;
    public ArrayList<VideoTab> getCacheData() {
        return cacheData;
    }
    public void setCacheData(ArrayList<VideoTab> cacheData) {
        this.cacheData = cacheData;
    }
    public BannerInfo[] getCacheBannerInfos() {
        return cacheBannerInfos;
    }
    public void setCacheBannerInfos(BannerInfo[] cacheBannerInfos) {
        this.cacheBannerInfos = cacheBannerInfos;
    }
    public HomeChannelWidget(Context context) {
        super(context);
        isNeedToShowRecordOrOffLine = true;
        init(context); 
    }
    
    public HomeChannelWidget(Context context, AttributeSet attrs) { 
        super(context,attrs);
        isNeedToShowRecordOrOffLine = true;
        init(context); 
    }
    
    public HomeChannelWidget(Context context,boolean needToShowRecordOrOffLine) { 
        super(context);
        isNeedToShowRecordOrOffLine = needToShowRecordOrOffLine;
        init(context); 
    }
    
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.activity_home_channel, this);
        mListView = (ListView) findViewById(R.id.list);

        mBannerView = new BannerView(mContext);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Banner height is 11/24 of the screen width, e.g. 330 pixels on a 720-pixel screen.
        int sliderHeight = screenWidth * 11 / 24;
        mBannerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, sliderHeight));
        // The headers are added before setAdapter, which older ListView versions require; the
        // banner comes first, then the button row.
        mListView.addHeaderView(mBannerView);
        initHomeButtonLayout();
        mAdapter = new HomeAdapter(context);
        mListView.setAdapter(mAdapter);
        //解决bannerView滚动与listview滚动冲突
        mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {               
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    startAutoSlide();
                }else{
                    stopAutoSlide();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        ZhuShouUtils.getInstance().setPageType(ZhuShouUtils.getInstance().PAGE_HOME_CHANNEL);
        // Without network the unreachable panel shows from the start, before any load.
        if (!NetWorkState.isNetworkAvailable(mContext)) {
            netWorkUnreachable();
        }
    }
    
    @Override
    public boolean isEmptyData() {
        // Empty means the adapter holds no sections; the fragment uses this to decide whether to
        // load.
        return mAdapter.isEmpty();
    }
    
    /**
     * 启动循环滚动
     */
    public void startAutoSlide(){
        if (mBannerView != null) {
            mBannerView.startAutoSlide();
        }
    }
    
    /**
     * 停止循环滚动
     */
    public void stopAutoSlide(){
        if (mBannerView != null) {
            mBannerView.stopAutoSlide();
        }
    }
    
    public void loadData(){
      if(NetWorkState.isNetworkAvailable(mContext)){
    	  // The loading layer shows only when nothing cached is there to keep on screen.
    	  if(this.cacheData==null){
    		  startLoading();
    	  }
          loadBannerInfo();
          loadPage();  
        }else{
            if (this.cacheData == null) {
                netWorkUnreachable();
            }else{
                // Offline with a cache, the cached sections are shown and the banner is left as it
                // is.
                mAdapter.setAdapterData(this.cacheData);
            }
          
        }
    }
    private void initHomeButtonLayout(){
    	View buttonBannerView = LayoutInflater.from(mContext).inflate(R.layout.banner_view_layout, null);    	
        Button playHistoryBtn = (Button)buttonBannerView.findViewById(R.id.play_history_btn);
        Button downloadHistoryBtn = (Button)buttonBannerView.findViewById(R.id.download_history_btn);
        playHistoryBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without the full app installed, both buttons offer to download it; with it, they
				// open the history or offline screen through its action.
				if (!ZhuShouUtils.getInstance().checkFullVersionExist(mContext)) {
            		ZhuShouUtils.getInstance().downloadFullVersionApk(mContext,null,DialogTypeForThird.TYPE_DOWNLOADAPK_PLAYRECORD);            		
            	} else {
            		Intent intent = new Intent();
            		intent.setAction("com.qihoo.video.minihistoryactivity");
            		ZhuShouUtils.getInstance().startActivityWithParams(mContext,intent,ZhuShouUtils.getInstance().PAGE_HISTORY,2);
            	}				
			}
		});

        downloadHistoryBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (!ZhuShouUtils.getInstance().checkFullVersionExist(mContext)) {
            		ZhuShouUtils.getInstance().downloadFullVersionApk(mContext,null,DialogTypeForThird.TYPE_DOWNLOADAPK_OFFLINEVIDEO_FRONTPAGE);            		
            	} else {
            		Intent intent = new Intent();
            		intent.setAction("com.qihoo.video.miniofflineactivity");
            		ZhuShouUtils.getInstance().startActivityWithParams(mContext,intent,ZhuShouUtils.getInstance().PAGE_OFFLINE_MANAGEMENT,3);
            	}
			}
		});
        // When false, the button row is built but never added to the list.
        if(isNeedToShowRecordOrOffLine){
            mListView.addHeaderView(buttonBannerView);
        }
    }
    
    private void loadPage(){
        if(this.cacheData!=null&&isInited){
            LogUtils.d("meng", "加载缓存的page数据");
            mAdapter.setAdapterData(this.cacheData);
        }else{
        if (mHomeRequest == null) {
        	LogUtils.d("meng", "重新请求的page数据");
            mHomeRequest = new HomeRequest((Activity)mContext,null, null);
            mHomeRequest.setOnRecivedDataListener(this);
            mHomeRequest.executeOnPoolExecutor();
        }
        }
    }
    
    private void loadBannerInfo(){
        // Banner data comes from the cache whenever it exists, with no isInited check.
        if (this.cacheBannerInfos!=null) {
            LogUtils.d("meng", "加载缓存的banner数据");
            mBannerView.setDataList(this.cacheBannerInfos);
        }else{
        if (mBannerRequest == null) {
            mBannerRequest = new BannerRequest((Activity)mContext,null,null);
            mBannerRequest.setOnRecivedDataListener(this);
            mBannerRequest.executeOnPoolExecutor();
        }
        }
    }

    @Override
    public void OnAddView() {
       
    }

    @Override
    public void OnRemoveView() {
      
    }

    @Override
    public void onNetWorkContected() {
        // Shows loading and fetches page and banner data again; each fetch still uses the cache,
        // or waits on a request already in flight.
        startLoading();
        loadPage();
        loadBannerInfo();
    }

    @Override
    public void OnReLoad() {
        // Without network the retry does nothing and the current panel stays.
        if(NetWorkState.isNetworkAvailable(mContext)){
            startLoading();
            loadPage();
            loadBannerInfo();
        }
    }

    @Override
    public void OnRecivedData(AsyncRequest request, Object obj) {
        
           if (request instanceof BannerRequest) { 
               // Whichever response arrives first hides the loading layer.
               loadingFinished();
               if(obj!=null&&obj instanceof BannerInfos){
                   mBannerView.setDataList(((BannerInfos) obj).bannerInfos);
                   this.cacheBannerInfos =((BannerInfos) obj).bannerInfos;
               }else{
                   // A failed banner shows the unreachable panel only when no home sections are
                   // cached to show.
                   if (this.cacheData == null) {
                       netWorkUnreachable();
                   }
               }
               // The request field is cleared on both success and failure, so the next load can
               // request again.
               mBannerRequest = null;
           } else if (request instanceof HomeRequest) {
                loadingFinished();
                if (obj != null) {
                    // The result is cast unchecked to a list of VideoTab.
                    mAdapter.setAdapterData((ArrayList<VideoTab>) obj);
                    this.cacheData = (ArrayList<VideoTab>) obj;
                    isInited = true;
                }else{
                    if (this.cacheData == null) {
                        netWorkUnreachable();
                    }
                }
                mHomeRequest = null;
            }else{
                // A response of any other request type shows the unreachable panel when nothing is
                // cached.
                if (this.cacheData == null) {
                    netWorkUnreachable();
                }
            }
    }
}
