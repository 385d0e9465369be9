/*
 * Lets a list view redraw its rows and save or restore its state.
 */
package com.qihoo.videomini.widget;

import android.os.Parcelable;

public interface IListView {
    void invalidateViews();
    Parcelable onSaveState();
    void onRestoreState(Parcelable mListViewState);
}
