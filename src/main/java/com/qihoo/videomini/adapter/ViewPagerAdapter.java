/*
 * Serves a fixed list of page views to a ViewPager, adding and removing the same view objects as
 * pages come and go. List pages save their state when removed and get it back when added again.
 * The state is stored in a SparseArray keyed by the view's hashCode, so the same page object finds
 * its own state.
 */
package com.qihoo.videomini.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.widget.IListView;
import com.qihoo.videomini.widget.ViewPagerWidget;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	protected List<ViewPagerWidget> mViewLists = null;
	private SparseArray<Parcelable> mStateArray = new SparseArray<Parcelable>();

	public ViewPagerAdapter(List<ViewPagerWidget> viewLists) {
		mViewLists = viewLists;
		LogUtils.d("mViewLists ", "mViewLists " + mViewLists.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = mViewLists.get(position);
		// 移除前保存列表状态，重新添加时恢复
		if (view instanceof IListView) {
			mStateArray.put(view.hashCode(), ((IListView) view).onSaveState());
		}
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewLists.get(position);
		container.addView(view, 0);
		if (view instanceof IListView) {
			IListView lv = (IListView) view;
			Parcelable state = mStateArray.get(view.hashCode());
			if (state != null) {
				lv.onRestoreState(state);
			}
			// Runs for every list page when it is added, whether or not saved state was found.
			lv.invalidateViews();
		}
		return view;
	}

	@Override
	public int getCount() {	
		return mViewLists == null ? 0 : mViewLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the page view itself as its
		// key object.
		return view == object;
	}
}
