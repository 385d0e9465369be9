/*
 * Binds DetailInfo items from the list held by ListViewAdapter to rows of tv_list_item_layout.
 * Each row keeps a ViewHolder in its tag. Every bind first hides the title and score, then shows
 * only the fields the item has. It fills the actors line and an area/year summary, colours the
 * score and adds its icon through ShowScoreInList, and asks FinalBitmap to load the cover over a
 * placeholder.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.DetailInfo;
import com.qihoo.videomini.utils.ShowScoreInList;

import net.tsz.afinal.FinalBitmap;

public class AlbumDetailListViewAdapter extends ListViewAdapter {

    public AlbumDetailListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_list_item_layout, null);
            // The holder caches the five child views so that a recycled row needs no findViewById
            // calls. It is stored in the tag and read back in the else branch.
            holder = new ViewHolder();
            holder.poster = (ImageView) convertView.findViewById(R.id.imagePoster);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.star = (TextView) convertView.findViewById(R.id.actors);
            holder.summary = (TextView) convertView.findViewById(R.id.description);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns null for a position outside the list; the row is then returned exactly
        // as it was last bound.
        DetailInfo info = (DetailInfo) getItem(position);
        if (info != null) {
            // A recycled row shows only what this item has.
            holder.title.setVisibility(View.GONE);
            holder.score.setVisibility(View.GONE);
            // Clears the icon a previous item's score left on a recycled row.
            holder.score.setCompoundDrawables(null, null, null, null);
            String title = info.title;
            if (title != null) {
                holder.title.setText(title.trim());
                holder.title.setVisibility(View.VISIBLE);
            }

            holder.star.setText(DetailInfo.StringArray2String(info.actor));
            holder.star.setVisibility(View.VISIBLE);

            // Builds the summary as the joined area text, a slash, then the year, for example area
            // "A" and year 2010 give "A/2010".
            StringBuilder  sb = new StringBuilder(String.valueOf(DetailInfo.StringArray2String(info.area))).append("/").append(info.year);
            holder.summary.setText(sb.toString());
            holder.summary.setVisibility(View.VISIBLE);

            // A null or empty score stays hidden.
            if ((info.score != null) && (!"".equals(info.score))) {
                SpannableStringBuilder mScoreStyle = ShowScoreInList.getColorFromScore(mContext, info.score);
                holder.score.setText(mScoreStyle);
                Drawable mScoreDrawable = ShowScoreInList.getDrawableFromScore(mContext, info.score);
                
                if (null != mScoreDrawable) {
                    // Zero padding puts the score icon directly above the score text.
                    holder.score.setCompoundDrawablePadding(0);
                    holder.score.setCompoundDrawables(null, mScoreDrawable, null, null);
                }
                holder.score.setVisibility(View.VISIBLE);
            }
            
            // On a freshly inflated row that has not been laid out yet, getWidth and getHeight are
            // 0.
            FinalBitmap.getInstance().display(holder.poster, info.coverUrl, null, R.drawable.video_poster, holder.poster.getWidth(), holder.poster.getHeight());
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
        ImageView poster;
        TextView title;
        TextView star;
        TextView summary;
        TextView score;
    }
}
