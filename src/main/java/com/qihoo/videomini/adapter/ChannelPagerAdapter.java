/*
 * Pages a fixed list of views in a ViewPager. When a page is destroyed, an IListView page saves
 * its state into a map keyed by the view's hashCode. When that page is instantiated again, the
 * saved state is restored and the rows are redrawn. Other views are only added and removed.
 */
package com.qihoo.videomini.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.videomini.widget.IListView;

import java.util.List;

public class ChannelPagerAdapter extends PagerAdapter {

    private List<View> mViewLists = null;
    /**
     * Saved list states, keyed by each view's hashCode and kept for the adapter's lifetime.
     */
    private SparseArray<Parcelable>  mStateArray = new SparseArray<Parcelable>(); 
    public ChannelPagerAdapter(List<View> lists) {
        mViewLists = lists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = mViewLists.get(position);
        if (v instanceof IListView) {
            mStateArray.put(v.hashCode(), ((IListView) v).onSaveState());
        }
        container.removeView(v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViewLists.get(position);
        // Adds at index 0 of the container.
        container.addView(v, 0);
        if (v instanceof IListView) {
            IListView lv = (IListView) v;
            Parcelable p = mStateArray.get(v.hashCode());
            if (p != null) {
                lv.onRestoreState(p);
            }
            // Redraws the rows of a page that has just been re-attached.
            lv.invalidateViews();
        }
        return v;
    }

    @Override
    public int getCount() {
        return (null == mViewLists) ? 0 : mViewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the test.
        return view == object;

    }

}
