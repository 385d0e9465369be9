/*
 * Binds FavouriteInfo entries to rows of the same item layout the rank list uses, but without a
 * rank badge. getView reuses row views through a ViewHolder in the row tag, loads the cover and
 * hides the optional text rows. It then calls a binder picked by the category code from
 * setCategory. Scores and update info are strings here, so each binder tests them for null and
 * emptiness rather than by numeric range.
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
import com.qihoo.videomini.model.FavouriteInfo;
import com.qihoo.videomini.utils.ShowScoreInList;
import com.qihoo.videomini.utils.StringUtils;

import net.tsz.afinal.FinalBitmap;

public class VideoSimilarAdapter extends ListViewAdapter {

	/**
	 * Starts at 0; only codes 1, 2 and 4 have binders, and any other value, 3 included, leaves
	 * rows with just cover and title.
	 */
	private int cat;

	static class ViewHolder {
		TextView title, score, description, actors;
		ImageView imageView;
	}

	public VideoSimilarAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated only when there is none to recycle; its holder is stored with
		// setTag and read back when the row is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_list_item_layout, null);
			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.score = (TextView) convertView.findViewById(R.id.score);
			viewHolder.actors = (TextView) convertView.findViewById(R.id.actors);
			viewHolder.description = (TextView) convertView.findViewById(R.id.description);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imagePoster);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageView imageView = viewHolder.imageView;
		FavouriteInfo videoInfo = (FavouriteInfo) getItem(position);
		FinalBitmap.getInstance().display(imageView, videoInfo.cover, null, R.drawable.video_poster,
				imageView.getWidth(), imageView.getHeight());

		// A recycled row shows only what this item has.
		viewHolder.title.setVisibility(View.GONE);
		viewHolder.score.setVisibility(View.GONE);
		viewHolder.actors.setVisibility(View.GONE);
		viewHolder.description.setVisibility(View.GONE);
		// Clears any score icon left from the item this recycled row showed before.
		viewHolder.score.setCompoundDrawables(null, null, null, null);
		// Unlike the rank list, an empty title also keeps the title row hidden.
		if (videoInfo.title != null && videoInfo.title.length() > 0) {
			viewHolder.title.setText(videoInfo.title);
			viewHolder.title.setVisibility(View.VISIBLE);
		}

		switch (cat) {
		case 1: // 电影
			setFilmHolder(viewHolder, videoInfo);
			break;
		case 2: // 电视剧
			setTVHolder(viewHolder, videoInfo);
			break;
		case 4: // 动漫
			setDramaHolder(viewHolder, videoInfo);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 列表项布局(电视剧)
	 * 
	 * @param viewHolder
	 * @param videoInfo
	 */
	private void setTVHolder(ViewHolder viewHolder, FavouriteInfo videoInfo) {
		// Actor names go to the actors row behind the film_star label, and categories go to the
		// description row behind the film_category label.
		if (videoInfo.actor != null && videoInfo.actor.length > 0) {
			String filmStar = mContext.getResources().getString(R.string.film_star);
			viewHolder.actors.setText(filmStar + StringUtils.StringArray2String(videoInfo.actor));
			viewHolder.actors.setVisibility(View.VISIBLE);
		}

		if (videoInfo.moviecategory != null && videoInfo.moviecategory.length > 0) {
			String filmCategoryString = mContext.getResources().getString(R.string.film_category);
			viewHolder.description.setText(filmCategoryString + StringUtils.StringArray2String(videoInfo.moviecategory));
			viewHolder.description.setVisibility(View.VISIBLE);
		}

		// The score is a string here and is passed on unchanged; a null or empty score stays hidden.
		if (videoInfo.score != null && videoInfo.score.length() > 0) {
			String scoreString = videoInfo.score;
			SpannableStringBuilder s = ShowScoreInList.getColorFromScore(mContext, scoreString);
			viewHolder.score.setText(s);
			Drawable drawable = ShowScoreInList.getDrawableFromScore(mContext, scoreString);
			// Padding is zeroed and the icon placed above the score only when ShowScoreInList
			// returns one; otherwise the row shows the text alone.
			if (drawable != null) {
				viewHolder.score.setCompoundDrawablePadding(0);
				viewHolder.score.setCompoundDrawables(null, drawable, null, null);
			}
			viewHolder.score.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 列表项布局(热播电影)
	 * 
	 * @param viewHolder
	 * @param videoInfo
	 */
	private void setFilmHolder(ViewHolder viewHolder, FavouriteInfo videoInfo) {
		// Unlike setTVHolder, actor names go unlabelled into the description row, and the actors
		// row holds the area and year line.
		if (videoInfo.actor != null && videoInfo.actor.length > 0) {
			viewHolder.description.setText(StringUtils.StringArray2String(videoInfo.actor));
			viewHolder.description.setVisibility(View.VISIBLE);
		}

		// Area and year are joined with " / " only when both are non-empty; with neither, the
		// actors row stays hidden.
		StringBuffer buff = new StringBuffer();
		if (videoInfo.area != null && videoInfo.area.length > 0) {
			buff.append(StringUtils.StringArray2String(videoInfo.area));
		}
		if (videoInfo.year != null && videoInfo.year.length() > 0) {
			if (buff.length() > 0) {
				buff.append(" / ");
			}
			buff.append(videoInfo.year);
		}
		if (buff.length() > 0) {
			viewHolder.actors.setText(buff.toString());
			viewHolder.actors.setVisibility(View.VISIBLE);
		}
		// The score string is tested only for null and length, so any non-empty text reaches
		// ShowScoreInList as it is.
		if (videoInfo.score != null && videoInfo.score.length() > 0) {
			String score = videoInfo.score;
			SpannableStringBuilder s = ShowScoreInList.getColorFromScore(mContext, score);
			viewHolder.score.setText(s);
			Drawable drawable = ShowScoreInList.getDrawableFromScore(mContext, score);
			if (drawable != null) {
				viewHolder.score.setCompoundDrawablePadding(0);
				viewHolder.score.setCompoundDrawables(null, drawable, null, null);
			}
			viewHolder.score.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 列表项布局(热播动漫)
	 * 
	 * @param viewHolder
	 * @param videoInfo
	 */
	private void setDramaHolder(ViewHolder viewHolder, FavouriteInfo videoInfo) {
		// upinfo is shown verbatim in the actors row, with no episode label added as in the rank
		// list.
		if (videoInfo.upinfo != null && videoInfo.upinfo.length() > 0) {
			viewHolder.actors.setText(videoInfo.upinfo);
			viewHolder.actors.setVisibility(View.VISIBLE);
		}

		// Area then moviecategory fill the description row, with " / " only when both exist.
		StringBuffer buff = new StringBuffer();
		if (videoInfo.area != null && videoInfo.area.length > 0) {
			buff.append(StringUtils.StringArray2String(videoInfo.area));
		}
		if (videoInfo.moviecategory != null && videoInfo.moviecategory.length > 0) {
			if (buff.length() > 0) {
				buff.append(" / ");
			}
			buff.append(StringUtils.StringArray2String(videoInfo.moviecategory));
		}
		if (buff.length() > 0) {
			viewHolder.description.setText(buff.toString());
			viewHolder.description.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the code only; existing rows change when they are next bound.
	 */
	public void setCategory(int category) {
		this.cat = category;
	}

	@Override
	protected void OnScrapHeap(View view) {

	}
}
