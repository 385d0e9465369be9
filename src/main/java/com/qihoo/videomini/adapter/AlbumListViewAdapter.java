/*
 * Binds AlbumListItem covers and titles to rows of album_item_layout, using the list from
 * ListViewAdapter. The title stays hidden until FinalBitmap reports that the cover has loaded.
 * Every poster gets one fixed height, computed once from the screen width. A scrapped row is only
 * logged.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.AlbumListItem;
import com.qihoo.videomini.utils.LogUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.SimpleImageLoadingListener;

public class AlbumListViewAdapter extends ListViewAdapter {
    /**
     * Cached poster height in pixels; 0 means it has not been computed yet.
     */
    private int IMAGE_HEIGHT = 0;
    
    public AlbumListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return  (position < getCount() && position > -1) ? infos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_item_layout, null);
            holder = new ViewHolder();
            holder.albumPoster = (ImageView) convertView.findViewById(R.id.albumImageView);  
            holder.albumTitle = (TextView) convertView.findViewById(R.id.albumTitleTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The anonymous loading listener can only capture a final variable, so it holds this copy
        // of the holder.
        final ViewHolder myViewHold = holder;
        AlbumListItem info = (AlbumListItem) getItem(position);
        
        // The title shows only after this row's cover finishes loading, through the listener
        // below.
        holder.albumTitle.setVisibility(View.INVISIBLE);
        
        FinalBitmap.getInstance().display(holder.albumPoster, info.cover, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                myViewHold.albumTitle.setVisibility(View.VISIBLE);
            }
        }, R.drawable.ablum_poster, holder.albumPoster.getWidth(), holder.albumPoster.getHeight());
        
        /**
         * 冻结 image 高度
         */
        if (0 == IMAGE_HEIGHT) {
            // Screen width minus the side padding on both sides, scaled by 291/680. The
            // multiplication runs before the integer division, so a width of 1080 with padding 20
            // gives 1040*291/680 = 445.
            IMAGE_HEIGHT = (mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.album_image_width_padding) * 2) * 291/680;
        }
        // Fixes the poster's height before layout, so every row has the same height whatever image
        // it loads.
        myViewHold.albumPoster.getLayoutParams().height = IMAGE_HEIGHT;
        
        // A null title leaves the title empty.
        if (null != info.title) {
            holder.albumTitle.setText(info.title);
        } else {
            holder.albumTitle.setText("");
        }
        return convertView;
    }

    @Override
    protected void OnScrapHeap(View view) {
        // The tag holds a ViewHolder only on rows built by getView.
        ViewHolder holder = (ViewHolder)view.getTag();
        if (holder != null) {
            LogUtils.d("OnScrapHeap ", "OnScrapHeap ======== " + view);
        }
    }

    static class ViewHolder {
        ImageView albumPoster;
        TextView albumTitle;
    }
}
