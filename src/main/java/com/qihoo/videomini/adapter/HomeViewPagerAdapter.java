/*
 * Pages ViewPagerWidget views from the base adapter's list. Each widget is told through
 * OnRemoveView before it leaves the container, and through OnAddView after it is added.
 */
package com.qihoo.videomini.adapter;

import android.view.ViewGroup;

import com.qihoo.videomini.widget.ViewPagerWidget;

import java.util.List;

public class HomeViewPagerAdapter extends ViewPagerAdapter {
    public HomeViewPagerAdapter(List<ViewPagerWidget> lists) {
        super(lists);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPagerWidget v = mViewLists.get(position);
        // The widget is notified while it is still attached.
        v.OnRemoveView();
        container.removeView(v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPagerWidget v = mViewLists.get(position);
        container.addView(v, 0);
        v.OnAddView();
        return v;
    }
}
