/*
 * A tabbed rank screen in which a RadioGroup chooses which of four ChannelRankWidget pages a
 * ViewFlipper shows, and requestRankData reloads every page when the network is available. Only
 * the first page reports its network result back, and that report either ends the loading state or
 * shows the unreachable state inherited from ViewPagerWidget.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.qihoo.videomini.R;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ZhuShouUtils;

public class RankWidget	extends ViewPagerWidget 
implements RadioGroup.OnCheckedChangeListener, ChannelRankWidget.onNetWordStatusListener{

	private RadioGroup mRadioGroup = null;

	private ViewFlipper mViewFlipper = null;
	private Context mContext = null;

	/**
	 * Set true as soon as a request is made with the network up, not when data arrives;
	 * isEmptyData returns its negation.
	 */
	private boolean isLoaded = false;
	
	public RankWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.rank_widget_layout, this);
		mRadioGroup = (RadioGroup) findViewById(R.id.rankRadioGroup);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);

		mRadioGroup.setOnCheckedChangeListener(this);

		// Pages are added in the order catalog 2, 1, 3, 4, and each page's flipper index must
		// match its radio button's index, because onCheckedChanged maps one to the other.
		ChannelRankWidget video = new ChannelRankWidget(context);
		video.setCatLog(2);
		// Only this page has a status listener, so onNetWordStatus reflects its result alone.
		video.setOnNetWordStatusListener(this);
		
		
		mViewFlipper.addView(video);
		ChannelRankWidget tv = new ChannelRankWidget(context);
		tv.setCatLog(1);
		
		mViewFlipper.addView(tv);

		ChannelRankWidget dmc = new ChannelRankWidget(context);
		dmc.setCatLog(3);
		
		mViewFlipper.addView(dmc);

		ChannelRankWidget man = new ChannelRankWidget(context);
		man.setCatLog(4);
		
		mViewFlipper.addView(man);
		ZhuShouUtils.getInstance().setPageType(ZhuShouUtils.getInstance().PAGE_RANK);
	}
	
	public RankWidget(Context context) {
		this(context, null);
	}

	
	
	@Override
	public boolean isEmptyData() {
		return !isLoaded;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();
		// Finds the checked button's position among the group's children and shows the flipper
		// child at the same position; for example, the third button shows the catalog 3 page.
		for (int i = 0; i < count; i++) {
			RadioButton r = (RadioButton) group.getChildAt(i);
			if (r.getId() == checkedId) {
				mViewFlipper.setDisplayedChild(i);
				break;
			}
		}
	}

	@Override
	public void OnAddView() {
		ChannelRankWidget  mFragment;
		// Child 0 is the catalog 2 page, added first in the constructor.
		mFragment = (ChannelRankWidget) mViewFlipper.getChildAt(0);
		mFragment.froceRefresh();
	}

	@Override
	public void OnRemoveView() {

	}

	public void requestRankData() {
		if(NetWorkState.isNetworkAvailable(mContext)){
			isLoaded = true;
			int count = mViewFlipper.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = mViewFlipper.getChildAt(i);
				if(v != null && v instanceof ChannelRankWidget){
					ChannelRankWidget vw = (ChannelRankWidget)v;
					vw.reload();
				}
			}
			startLoading();
			
		}else{
			// Without a network isLoaded stays false, so isEmptyData stays true and callers that
			// check it will request again.
			netWorkUnreachable();
		}
	}

	@Override
	public void OnReLoad() {
		requestRankData();
	}

	@Override
	public void onNetWordStatus(boolean statust) {
		if (statust){
			loadingFinished();
		}else{
			netWorkUnreachable();
		}
			
	}

	@Override
	public void onNetWorkContected() {
		OnReLoad();
	}
}
