/*
 * Renders a mixed list of video items in two layouts chosen by each item's render value: 2 selects
 * a short-video layout, and any other value a poster row whose extra lines depend on the item's
 * cat. getItemViewType and getView apply the same test, so a recycled view handed back always
 * carries the matching holder class. In the poster layout every optional line is hidden first, and
 * a per-category helper turns back on only the lines it fills. The helpers reuse the same text
 * views for different content per category. Posters load through FinalBitmap with a placeholder
 * drawable.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.TvItemInfo;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.ShowScoreInList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.SimpleImageLoadingListener;

public class TvListViewAdapter extends ListViewAdapter {

	static class ViewHolder {
		TextView title;
		TextView score;
		TextView actors;
		TextView description;
		ImageView posterImageView;
	}

	static class ShortVideoViewHolder {
		LinearLayout playTimeTextView;
		TextView playTime;
		TextView description;
		TextView videoSource;
		ImageView videoPoster;
	}

	/**
	 * Holds the category of the item bound last; it is overwritten on every poster-row binding and
	 * read only by the switch right after.
	 */
	private int cat;

	public TvListViewAdapter(Context context) {
		super(context);
	}

	public void setCategory(int c) {

	}

	private View getRender1View(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tv_list_item_layout, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.actors = (TextView) convertView.findViewById(R.id.actors);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.posterImageView = (ImageView) convertView
					.findViewById(R.id.imagePoster);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageView view = holder.posterImageView;
		final TvItemInfo info = (TvItemInfo) getItem(position);

		FinalBitmap.getInstance().display(view, info.getImageUrl(), null,
				R.drawable.video_poster, view.getWidth(), view.getHeight());
		// A recycled row shows only what this item has.
		holder.title.setVisibility(View.GONE);
		holder.score.setVisibility(View.GONE);
		holder.actors.setVisibility(View.GONE);
		holder.description.setVisibility(View.GONE);
		// Clears any score icon a previous item left on this recycled view, since only categories
		// with a score set one again.
		holder.score.setCompoundDrawables(null, null, null, null);
		String description = info.getTitle();
		if (description != null) {
			holder.title.setText(description);
			holder.title.setVisibility(View.VISIBLE);
		}

		// Draw video extra information according to category type.
		cat = info.cat;
		// Each of the values 1 to 5 has its own helper; any other value leaves only the title line
		// visible.
		switch (cat) {
		case 1:
			setFilmHolder(holder, info);
			break;

		case 2:
			setTVHolder(holder, info);
			break;

		case 3:
			setVarityHolder(holder, info);
			break;
		case 4:
			setDramaHolder(holder, info);
			break;
		case 5:
			setShortVideoHolder(holder, info);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Short-video rows show the title with overflow trimming, a duration, a play count and a
	 * poster, reusing the ShortVideoViewHolder kept in the tag.
	 */
	private View getRender2View(int position, View convertView, ViewGroup parent) {
		ShortVideoViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.short_video_item_layout, null);
			holder = new ShortVideoViewHolder();
			holder.playTimeTextView = (LinearLayout) convertView
					.findViewById(R.id.short_video_playtimeLayout);
			holder.playTime = (TextView) convertView
					.findViewById(R.id.short_video_playtimetextview);
			holder.description = (TextView) convertView
					.findViewById(R.id.short_video_descriptiontextview);

			holder.videoSource = (TextView) convertView
					.findViewById(R.id.short_video_sourcetextvide);
			holder.videoPoster = (ImageView) convertView
					.findViewById(R.id.short_video_posterimageview);
			convertView.setTag(holder);
		} else {
			holder = (ShortVideoViewHolder) convertView.getTag();
		}

		TvItemInfo info = (TvItemInfo) getItem(position);
		String description = info.getTitle();
		if (description != null) {
			holder.description.setText(description);

			final TextView snippet = holder.description;
			ViewTreeObserver vto = snippet.getViewTreeObserver();
			// The listener checks the line count once, at the first layout pass after binding.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					snippet.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Cut overflowing text and end it with an ellipsis.
					if (snippet.getLineCount() > 2) {
						// getLineEnd(2) is the end offset of the third line, since lines count
						// from 0. Three characters are dropped before "..." is added, so if that
						// line ends at offset 90 the text becomes its first 87 characters plus
						// "...". Setting the text causes another layout, but this listener is
						// already removed by then.
						int lineEndIndex = snippet.getLayout().getLineEnd(2);
						String text = snippet.getText()
								.subSequence(0, lineEndIndex - 3) + "...";
						snippet.setText(text);
					}
				}
			});
		}

		String time = info.getDuration();
		if (time != null) {
			holder.playTimeTextView.setVisibility(View.VISIBLE);
			holder.playTime.setText(time);
		}

		// Counts above 10000 are shown in units of ten thousand using integer division, so 25300
		// becomes play_count + "2" + ten_thousand; 10000 or less is shown in full.
		int sourceCount = info.getPlayCount();
		if (sourceCount > 10000) {
			sourceCount /= 10000;
			String unit = mContext.getResources().getString(
					R.string.ten_thousand);
			String videoPlayCount = mContext.getResources().getString(
					R.string.play_count);
			String playCountString = videoPlayCount + String.valueOf(sourceCount)
					+ unit;
			holder.videoSource.setText(playCountString);
		} else {
			String videoPlayCount = mContext.getResources().getString(
					R.string.play_count);
			String playCountString = videoPlayCount + String.valueOf(sourceCount);
			holder.videoSource.setText(playCountString);
		}

		String stringImageUrl = info.getImageUrl();

		// The duration layout stays invisible until the poster finishes loading, when the listener
		// below shows it.
		holder.playTimeTextView.setVisibility(View.INVISIBLE);
		final LinearLayout playTimeTextView = holder.playTimeTextView;
		FinalBitmap.getInstance().display(holder.videoPoster, stringImageUrl,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						playTimeTextView.setVisibility(View.VISIBLE);
					}
				}, R.drawable.video_short_poster,
				holder.videoPoster.getWidth(), holder.videoPoster.getHeight());

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 1 for render 2 and type 0 otherwise, matching the two types declared above.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((TvItemInfo) getItem(position)).getRender() == 2 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TvItemInfo info = (TvItemInfo) getItem(position);
		if (info.getRender() == 2) {
			return getRender2View(position, convertView, parent);
		} else {
			return getRender1View(position, convertView, parent);
		}
	}

	/**
	 * With upinfo 12 the actors line reads rank_update_to + "12" + ji, or quan + "12" + ji once
	 * finish is non-zero. The score text and an optional icon above it come from ShowScoreInList.
	 * The actor list goes into the description view.
	 */
	private void setTVHolder(ViewHolder holder, TvItemInfo info) {
		int upinfo = info.getUpinfo();
		if (upinfo > 0) {
			String prefix = mContext.getResources().getString(
					R.string.rank_update_to);
			if (info.getFinish() != 0) {
				prefix = mContext.getResources().getString(
						R.string.quan);
			}
			String postfix = mContext.getResources()
					.getString(R.string.ji);
			holder.actors.setText(prefix + upinfo
					+ postfix);
			holder.actors.setVisibility(View.VISIBLE);
		}

		String score = info.getScore();
		if (score != null && score.length() > 0) {
			SpannableStringBuilder style =  ShowScoreInList.getColorFromScore(mContext, score);
			holder.score.setText(style);

			Drawable drawable = ShowScoreInList.getDrawableFromScore(mContext, score);
			if (drawable != null) {
				holder.score.setCompoundDrawablePadding(0);
				holder.score.setCompoundDrawables(null, drawable, null, null);
			}
			holder.score.setVisibility(View.VISIBLE);
		}

		String actors = info.getActors();
		if (actors != null && actors.length() > 0) {
			holder.description.setText(actors);
			holder.description.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Actors go into the description view, while area and year go into the actors view. They are
	 * joined with " / " only when both exist, so "US" and "2010" give "US / 2010", and either one
	 * alone appears without the separator.
	 */
	private void setFilmHolder(ViewHolder holder, TvItemInfo info) {
		String actors = info.getActors();
		if (actors != null && actors.length() > 0) {
			holder.description.setText(actors);
			holder.description.setVisibility(View.VISIBLE);
		}

		StringBuffer b = new StringBuffer();

		String area = info.getArea();
		if (area != null && area.length() > 0) {
			b.append(area);
		}

		String year = info.getYear();
		if (year != null && year.length() > 0) {
			if (b.length() > 0) {
				b.append(" / ");
			}
			b.append(year);
		}

		if (b.length() > 0) {
			holder.actors.setText(b.toString());
			holder.actors.setVisibility(View.VISIBLE);
		}

		// Same score treatment as setTVHolder, plus a debug log of title and score.
		if (info.getScore() != null && info.getScore().length() > 0) {
			LogUtils.d(getClass().toString(), "info = " + info.getTitle()
					+ " score = " + info.getScore());
			SpannableStringBuilder style =  ShowScoreInList.getColorFromScore(mContext, info.getScore());
			holder.score.setText(style);

			Drawable drawable = ShowScoreInList.getDrawableFromScore(mContext, info.getScore());
			if (drawable != null) {
				holder.score.setCompoundDrawablePadding(0);
				holder.score.setCompoundDrawables(null, drawable, null, null);
			}
			holder.score.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the episode name after the rank_update_to text, and the description, each only when
	 * non-empty.
	 */
	private void setVarityHolder(ViewHolder holder, TvItemInfo info) {
		if (info.getEpiname() != null && info.getEpiname().length() > 0) {
			String s = mContext.getResources().getString(
					R.string.rank_update_to);
			holder.actors.setText(s + info.getEpiname());
			holder.actors.setVisibility(View.VISIBLE);
		}

		if (info.getDescription() != null
				&& info.getDescription().length() > 0) {
			holder.description.setText(info.getDescription());
			holder.description.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same episode line as setTVHolder, then area and moviecat joined as in setFilmHolder, shown
	 * in the description view.
	 */
	private void setDramaHolder(ViewHolder holder, TvItemInfo info) {
		if (info.getUpinfo() > 0) {
			String s = mContext.getResources().getString(
					R.string.rank_update_to);
			if (info.getFinish() != 0) {
				s = mContext.getResources().getString(
						R.string.quan);
			}
			String s2 = mContext.getResources().getString(
					R.string.ji);
			holder.actors.setText(s + info.getUpinfo() + s2);
			holder.actors.setVisibility(View.VISIBLE);
		}

		StringBuffer b = new StringBuffer();
		String area = info.getArea();
		if (area != null && area.length() > 0) {
			b.append(area);
		}

		String moviecat = info.getMoviecat();
		if (moviecat != null && moviecat.length() > 0) {
			if (b.length() > 0) {
				b.append(" / ");
			}
			b.append(moviecat);
		}

		if (b.length() > 0) {
			holder.description.setText(b.toString());
			holder.description.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Repeats the title in the actors line and shows the total after the play label and a
	 * full-width colon. A total of 0 is still shown; only a negative total hides the line.
	 */
	private void setShortVideoHolder(ViewHolder holder, TvItemInfo info) {
		if (info.getTitle() != null && info.getTitle().length() > 0) {
			holder.actors.setText(info.getTitle());
			holder.actors.setVisibility(View.VISIBLE);
		}

		if (info.getTotal() >= 0) {
			String s = mContext.getResources().getString(R.string.play);
			holder.description.setText(s + "\uff1a" + info.getTotal());
			holder.description.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void OnScrapHeap(View view) {
	}
}
