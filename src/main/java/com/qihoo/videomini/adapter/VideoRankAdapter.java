/*
 * Binds ranked video entries to rows of a list, reusing each row's child views through a
 * ViewHolder kept in the row's tag. getView loads the poster and hides every optional text row. It
 * then shows a numbered rank badge for the first twenty positions and hands the row to one of four
 * category binders, chosen by the value passed to setCategory. Each binder turns on only the rows
 * whose data is present, so the hide-then-show order keeps recycled rows from showing stale text.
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
import com.qihoo.videomini.model.VideoInfo;
import com.qihoo.videomini.utils.ShowScoreInList;
import com.qihoo.videomini.utils.StringUtils;

import net.tsz.afinal.FinalBitmap;

public class VideoRankAdapter extends ListViewAdapter {

	/**
	 * Caches the child views found once at inflation, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView title, score, description, actors;
		ImageView posterImageView;
		TextView rankTextView;
	}

	/**
	 * Category code read on every getView; it starts at 0, which matches no case, so until
	 * setCategory is called rows show only poster, title and rank badge.
	 */
	private int cat;

	public VideoRankAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// convertView is null only when there is no row to recycle; then the layout is inflated
		// and its holder attached with setTag, otherwise the holder stored earlier is read back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.score = (TextView) convertView.findViewById(R.id.score);
			viewHolder.actors = (TextView) convertView.findViewById(R.id.actors);
			viewHolder.description = (TextView) convertView.findViewById(R.id.description);
			viewHolder.posterImageView = (ImageView) convertView.findViewById(R.id.imagePoster);
			viewHolder.rankTextView = (TextView) convertView.findViewById(R.id.rankTextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 加载海报图片
		ImageView imageView = viewHolder.posterImageView;
		VideoInfo videoInfo = (VideoInfo) getItem(position);
		FinalBitmap.getInstance().display(imageView, videoInfo.imageUrl, null, R.drawable.video_poster,
				imageView.getWidth(), imageView.getHeight());

		// A recycled row shows only what this item has.
		viewHolder.title.setVisibility(View.GONE);
		viewHolder.score.setVisibility(View.GONE);
		viewHolder.actors.setVisibility(View.GONE);
		viewHolder.description.setVisibility(View.GONE);
		// Clears the score icon, since the binders set one only when ShowScoreInList returns a
		// drawable, and a recycled row would otherwise keep the last item's icon.
		viewHolder.score.setCompoundDrawables(null, null, null, null);
		// A null title keeps the title row hidden; an empty title is still shown.
		if (videoInfo.title != null) {
			viewHolder.title.setText(videoInfo.title);
			viewHolder.title.setVisibility(View.VISIBLE);
		}

		// Rank is one-based: position 0 shows "1", position 19 shows "20", and position 20 gives
		// rank 21, which hides the badge.
		int rank = position + 1;
		if (rank <= 20) {
			viewHolder.rankTextView.setText(String.valueOf(rank));
			viewHolder.rankTextView.setVisibility(View.VISIBLE);

			// The first three positions each get their own background; positions 3 to 19 share
			// rank_other_bg.
			switch (position) {
			case 0:
				viewHolder.rankTextView.setBackgroundResource(R.drawable.rank_one_bg);
				break;

			case 1:
				viewHolder.rankTextView.setBackgroundResource(R.drawable.rank_two_bg);
				break;

			case 2:
				viewHolder.rankTextView.setBackgroundResource(R.drawable.rank_three_bg);
				break;

			default:
				viewHolder.rankTextView.setBackgroundResource(R.drawable.rank_other_bg);
				break;
			}
		} else {
			// Hiding here matters because a recycled row may have shown a badge for a top-twenty
			// item.
			viewHolder.rankTextView.setVisibility(View.GONE);
		}

		// Codes 1 to 4 pick setFilmHolder, setTVHolder, setVarityHolder and setDramaHolder in that
		// order; any other code adds nothing beyond title, poster and badge.
		switch (cat) {
		case 1: // 电影
			setFilmHolder(viewHolder, videoInfo);
			break;

		case 2: // 电视剧
			setTVHolder(viewHolder, videoInfo);
			break;

		case 3: // 综艺
			setVarityHolder(viewHolder, videoInfo);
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
	 * 列表项布局(热播电视剧)
	 * 
	 * @param viewHolder
	 * @param videoInfo
	 */
	private void setTVHolder(ViewHolder viewHolder, VideoInfo videoInfo) {
		// Actor names go to the description row here, because this binder uses the actors row for
		// the episode count.
		if (videoInfo.actor != null && videoInfo.actor.length > 0) {
			viewHolder.description.setText(StringUtils.StringArray2String(videoInfo.actor));
			viewHolder.description.setVisibility(View.VISIBLE);
		}

		// An upinfo of 0 or less leaves the episode row hidden. Otherwise the prefix is
		// rank_update_to, or quan when finish is true, followed by the number and the ji string;
		// for upinfo 24 and finish false the text is the rank_update_to string, then "24", then
		// the ji string.
		if (videoInfo.upinfo > 0) {
			String updateCount = mContext.getResources().getString(R.string.rank_update_to);
			if (videoInfo.finish) {
				updateCount = mContext.getResources().getString(R.string.quan);
			}
			updateCount += (videoInfo.upinfo + mContext.getResources().getString(R.string.ji));
			viewHolder.actors.setText(updateCount);
			viewHolder.actors.setVisibility(View.VISIBLE);
		}

		// Any score of 0 or above is shown, including 0; Float.toString turns 8.5f into "8.5"
		// before ShowScoreInList colours it and picks an icon to place above the text.
		if (videoInfo.score >= 0) {
			String scoreString = Float.toString(videoInfo.score);
			SpannableStringBuilder s = ShowScoreInList.getColorFromScore(mContext, scoreString);
			viewHolder.score.setText(s);
			Drawable drawable = ShowScoreInList.getDrawableFromScore(mContext, scoreString);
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
	private void setFilmHolder(ViewHolder viewHolder, VideoInfo videoInfo) {
		// As in setTVHolder, actor names fill the description row.
		if (videoInfo.actor != null && videoInfo.actor.length > 0) {
			viewHolder.description.setText(StringUtils.StringArray2String(videoInfo.actor));
			viewHolder.description.setVisibility(View.VISIBLE);
		}

		// Builds the actors-row line from area and year, with " / " only when both are present;
		// either one alone appears without the separator, and neither leaves the row hidden.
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
		if (videoInfo.score >= 0) {
			String scoreString = Float.toString(videoInfo.score);
			SpannableStringBuilder s = ShowScoreInList.getColorFromScore(mContext, scoreString);
			viewHolder.score.setText(s);
			Drawable drawable = ShowScoreInList.getDrawableFromScore(mContext, scoreString);
			if (drawable != null) {
				viewHolder.score.setCompoundDrawablePadding(0);
				viewHolder.score.setCompoundDrawables(null, drawable, null, null);
			}
			viewHolder.score.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 列表项布局(热播综艺)
	 * 
	 * @param viewHolder
	 * @param videoInfo
	 */
	private void setVarityHolder(ViewHolder viewHolder, VideoInfo videoInfo) {

		// Variety rows show no score; the actors row gets the rank_update_to string followed by
		// epiname as given, and word fills the description.
		if (videoInfo.epiname != null && videoInfo.epiname.length() > 0) {
			String updateCount = mContext.getResources().getString(R.string.rank_update_to);
			updateCount += videoInfo.epiname;
			viewHolder.actors.setText(updateCount);
			viewHolder.actors.setVisibility(View.VISIBLE);
		}

		if (videoInfo.word != null && videoInfo.word.length() > 0) {
			viewHolder.description.setText(videoInfo.word);
			viewHolder.description.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 列表项布局(热播动漫)
	 * 
	 * @param viewHolder
	 * @param videoInfo
	 */
	private void setDramaHolder(ViewHolder viewHolder, VideoInfo videoInfo) {
		// Same episode text as setTVHolder, built from upinfo, finish, rank_update_to, quan and
		// ji.
		if (videoInfo.upinfo > 0) {
			String updateCount = mContext.getResources().getString(R.string.rank_update_to);
			if (videoInfo.finish) {
				updateCount = mContext.getResources().getString(R.string.quan);
			}
			String ji = mContext.getResources().getString(R.string.ji);
			updateCount += (videoInfo.upinfo + ji);
			viewHolder.actors.setText(updateCount);
			viewHolder.actors.setVisibility(View.VISIBLE);
		}

		// Area and moviecat fill the description row, joined with " / " only when both are
		// non-empty.
		StringBuffer buff = new StringBuffer();
		if (videoInfo.area != null && videoInfo.area.length > 0) {
			buff.append(StringUtils.StringArray2String(videoInfo.area));
		}
		if (videoInfo.moviecat != null && videoInfo.moviecat.length > 0) {
			if (buff.length() > 0) {
				buff.append(" / ");
			}
			buff.append(StringUtils.StringArray2String(videoInfo.moviecat));
		}
		if (buff.length() > 0) {
			viewHolder.description.setText(buff.toString());
			viewHolder.description.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only stores the code; rows pick it up the next time getView binds them.
	 */
	public void setCategory(int category) {
		this.cat = category;
	}

	@Override
	protected void OnScrapHeap(View view) {

	}
}
