/*
 * Lists the sources a video can be played from, one row per WebsiteInfo, with text colour and a
 * status icon that reflect each source's state. The isPlay flag given at construction picks
 * between the player layout, which gets a selector background, and the plain selection layout. The
 * same flag changes the colour used for rows in no special state. Rows are recycled through a
 * ViewHolder stored in the row tag.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.WebsiteInfo;
import com.qihoo.videomini.model.WebsiteStatus;

public class VideoSourceAdapter extends ListViewAdapter {

	/**
	 * Fixed for the adapter's life, so every recycled row was inflated from the layout this flag
	 * picks.
	 */
	private boolean mIsPlay = false;

	static class ViewHolder {
		TextView sourceTextView;
		ImageView statusImage;
		ProgressBar loadingProgressBar;
	}

	public VideoSourceAdapter(Context context, boolean isPlay) {
		super(context);
		mIsPlay = isPlay;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			if (mIsPlay) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_source_for_player_item_layout,
						null);
				convertView.setBackgroundResource(R.drawable.antholoy_background_selector);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_source_item_layout, null);
			}

			viewHolder = new ViewHolder();
			viewHolder.sourceTextView = (TextView) convertView.findViewById(R.id.sourceTextView);
			viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.statusImage);
			viewHolder.loadingProgressBar = (ProgressBar) convertView.findViewById(R.id.loadingProgressBar);
			// Making the text non-clickable keeps the text view itself from consuming taps on the
			// row.
			viewHolder.sourceTextView.setClickable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WebsiteInfo webSiteInfo = (WebsiteInfo) getItem(position);
		// A null item leaves the row as inflated or as it was last bound.
		if (webSiteInfo != null) {
			// The progress bar is hidden first, so only the loading branch shows it on a recycled
			// row.
			viewHolder.loadingProgressBar.setVisibility(View.GONE);
			viewHolder.sourceTextView.setText(webSiteInfo.getWebsiteNameAndQuality());

			// Failed sources get red text and the status drawable; loading ones get a progress
			// bar, black text and no icon; selected ones get green text; all other states fall to
			// the last branch.
			if (webSiteInfo.getStatus() == WebsiteStatus.STATUS_FAILED) {
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusImage.setBackgroundResource(webSiteInfo.getDrawableWithWebsiteStatus());
				viewHolder.sourceTextView.setTextColor(mContext.getResources().getColor(R.color.red));
			} else if (webSiteInfo.getStatus() == WebsiteStatus.STATUS_LOADING) {
				viewHolder.statusImage.setVisibility(View.GONE);
				viewHolder.loadingProgressBar.setVisibility(View.VISIBLE);
				viewHolder.sourceTextView.setTextColor(Color.BLACK);
			} else if (webSiteInfo.getStatus() == WebsiteStatus.STATUS_SELECTED) {
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusImage.setBackgroundResource(webSiteInfo.getDrawableWithWebsiteStatus());
				viewHolder.sourceTextView.setTextColor(mContext.getResources().getColor(R.color.green));
			} else {
				Resources resource = mContext.getResources();
				ColorStateList titleColors = resource.getColorStateList(R.color.item_title_color);
				// The player layout prefers the text_color_pressed list and falls back to
				// item_title_color when getColorStateList returns null.
				if (mIsPlay) {
					// 播放界面优先使用 text_color_pressed 颜色，取不到时使用默认颜色
					ColorStateList pressedColors = resource.getColorStateList(R.color.text_color_pressed);
					if (pressedColors != null) {
						viewHolder.sourceTextView.setTextColor(pressedColors);
					} else {
						viewHolder.sourceTextView.setTextColor(titleColors);
					}
				} else {
					viewHolder.sourceTextView.setTextColor(titleColors);
				}

				// 设置状态图片
				viewHolder.statusImage.setVisibility(View.VISIBLE);
				viewHolder.statusImage.setBackgroundResource(webSiteInfo.getDrawableWithWebsiteStatus());
			}
			int iconResource = webSiteInfo.getIcon();
			// A resource id of 0 or less means no icon. Bounds come from the drawable's intrinsic
			// size because setCompoundDrawables uses the drawable's own bounds, and the else
			// branch clears an icon left on a recycled row.
			if (iconResource > 0) {
				Drawable drawable = mContext.getResources().getDrawable(iconResource);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				viewHolder.sourceTextView.setCompoundDrawables(drawable, null, null, null);
			} else {
				viewHolder.sourceTextView.setCompoundDrawables(null, null, null, null);
			}
		}
		return convertView;
	}

	@Override
	protected void OnScrapHeap(View view) {

	}

}
