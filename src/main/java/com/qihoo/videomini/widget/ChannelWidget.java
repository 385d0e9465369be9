/*
 * Shows the channel list as one page of a view pager: the constructor inflates the layout and
 * wires a ListView to its adapter, requestChannelList starts one background ChannelListRequest,
 * and OnRecivedData fills the adapter or shows the unreachable state. Reload and network-connected
 * callbacks both go back through requestChannelList, and a tapped row opens ChannelTvActivity with
 * that channel's title, cid and filter.
 */
package com.qihoo.videomini.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo.videomini.ChannelTvActivity;
import com.qihoo.videomini.R;
import com.qihoo.videomini.adapter.ChannelListViewAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.ChannelListRequest;
import com.qihoo.videomini.model.ChannelList;
import com.qihoo.videomini.model.ChannelListItem;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ZhuShouUtils;

public class ChannelWidget extends ViewPagerWidget implements AdapterView.OnItemClickListener ,AsyncRequest.OnRecivedDataListener{
	private ListView mListView = null;
	private Context mContext = null;
	private ChannelListViewAdapter adapter = null;
	/**
	 * Non-null only while a request is in flight; it blocks a second request and is cleared when
	 * the result arrives.
	 */
	private ChannelListRequest channelListRequest = null;
	
	public ChannelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.channel_widget_layout, this);
		mListView = (ListView)findViewById(R.id.channelListView);
		adapter = new ChannelListViewAdapter(context);
		adapter.setListView(mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// page type 2: channel page
		ZhuShouUtils.getInstance().setPageType(ZhuShouUtils.getInstance().PAGE_CHANNEL);
	}

	public ChannelWidget(Context context ) {
		this(context, null);
	}

	

	@Override
	public boolean isEmptyData() {		
		return adapter.getCount() == 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions count header rows, so they are shifted back: with one header, position 3 maps
		// to adapter index 2, and a tap on the header gives -1 and is ignored.
		int index = position - mListView.getHeaderViewsCount();
		if(index >= 0 && index < mListView.getCount()){
			Object selectedItem = adapter.getItem(index);
			if(selectedItem != null && selectedItem instanceof ChannelListItem){
				ChannelListItem channelItem = (ChannelListItem)selectedItem;
				// The extras go under the keys title, cat and filter, and cat carries the item's
				// cid.
				Intent intent = new Intent(mContext, ChannelTvActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title",channelItem.title);
				bundle.putInt("cat", channelItem.cid);
				bundle.putInt("filter",channelItem.filter);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public void OnRecivedData(AsyncRequest request, Object result) {
		// Results that are null or not a ChannelList show the unreachable state, and they clear
		// the pending request below.
		if(result != null && result instanceof ChannelList){
			ChannelList channelListObj = (ChannelList)result;
			// An errCode of 0 marks success; the items are appended, and if the adapter is still
			// empty afterwards the unreachable state is shown instead of an empty list.
			if(channelListObj.errCode == 0){
				adapter.addItems(channelListObj.channelItems);
				loadingFinished();
				if(adapter.getCount() == 0){
					netWorkUnreachable();
				}
			}else{
				netWorkUnreachable();
			}
		}else{
			netWorkUnreachable();
		}
		channelListRequest = null;
	}
	@Override
	public void OnAddView() {
		// When the adapter already holds data but the list has no child views yet, a change
		// notification makes it build its rows.
		if (mListView.getChildCount() == 0 && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnRemoveView() {
	}
	
	public void requestChannelList(){
		if(NetWorkState.isNetworkAvailable(mContext)){
			if (channelListRequest == null) {
				// mContext must be an Activity here, or the cast throws.
				channelListRequest = new ChannelListRequest((Activity) mContext,null,null);
				channelListRequest.setOnRecivedDataListener(this);
				channelListRequest.executeOnPoolExecutor();
				startLoading();
			}
		}else {
			netWorkUnreachable();
		}
		
	}

	@Override
	public void OnReLoad() {
		requestChannelList();	
	}


	@Override
	public void onNetWorkContected() {
		OnReLoad();	
	}

    public void updateMyChannel() {
			
	}
	
}
