/*
 * Base for list adapters that keep their items in an ArrayList of objects. addItems appends and
 * refreshes the list. setListView registers the adapter as the list's recycler listener, so each
 * row sent to the scrap heap reaches the subclass's OnScrapHeap.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListViewAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    protected Context mContext = null;
    protected AbsListView mListView = null;
    protected List<Object> infos = null;
    public ListViewAdapter(Context context) {
        mContext = context;
        infos = new  ArrayList<Object>();
    }
    
    /**
     * Clears the items without calling notifyDataSetChanged, so the caller must refresh the list.
     */
    public void reset() {
        if (null != infos)
            infos.clear();
    }

    public void addItems(Object[] objs) {
        if (null != objs) {
            for (Object obj : objs) {
                infos.add(obj);
            }
            // An empty array adds nothing and triggers no refresh.
            if (objs.length > 0)
                notifyDataSetChanged();

        }
    }

    public void setListView(AbsListView view) {
        if (null != view) {
            mListView = view;
            view.setRecyclerListener(this);
        }
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a negative position or one at or past the count.
        return ((position < getCount()) && position >= 0) ? infos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses supply the row views.
        return null;
    }
    
    @Override
    public void onMovedToScrapHeap(View view) {
        // Hands each scrapped row to the subclass.
        OnScrapHeap(view);
    }
    
    protected abstract void OnScrapHeap(View view);
}
