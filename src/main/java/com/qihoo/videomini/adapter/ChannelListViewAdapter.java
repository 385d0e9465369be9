/*
 * Binds ChannelListItem entries to rows of channel_item_layout. Each row shows a poster loaded by
 * FinalBitmap over a channel placeholder, the channel name, its total in brackets, and a
 * description. Missing text fields are shown empty, so a recycled row never keeps the previous
 * channel's text.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.ChannelListItem;

import net.tsz.afinal.FinalBitmap;

public class ChannelListViewAdapter extends ListViewAdapter {
    public ChannelListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item_layout, null);
            holder = new ViewHolder();
            holder.channelName = (TextView) convertView.findViewById(R.id.channelName);
            holder.channelCount = (TextView) convertView.findViewById(R.id.channelCount);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.posterImageView = (ImageView) convertView.findViewById(R.id.imagePoster);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageView posterImageView = holder.posterImageView;
        final ChannelListItem info = (ChannelListItem) getItem(position);
        // Before the first layout pass the poster's width and height are 0.
        FinalBitmap.getInstance().display(posterImageView, info.imageUrl, null, R.drawable.channel_poster,
                posterImageView.getWidth(), posterImageView.getHeight());

        if (null != info.title) {
            holder.channelName.setText(info.title);
            // A total of 12 shows as "  (12)", with leading spaces, after the name.
            holder.channelCount.setText("  (" + info.total + ")");
        } else {
            // A null title blanks the name and the count together.
            holder.channelName.setText("");
            holder.channelCount.setText("");
        }

        // A null desc leaves the description empty.
        if (null != info.desc) {
            holder.description.setText(info.desc);
        } else {
            holder.description.setText("");
        }

        return convertView;
    }

    /**
     * Rows hold nothing that must be released when they are scrapped.
     */
    @Override
    protected void OnScrapHeap(View view) {
    }

    static class ViewHolder {
        TextView channelName;
        TextView channelCount;
        TextView description;
        ImageView posterImageView;
    }
}
