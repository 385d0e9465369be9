/*
 * Binds review records to list rows, reusing each inflated row through a ViewHolder kept in the
 * row's tag. getView fills the rating bar, reviewer, text and a vote/date line from the item at
 * the given position. Any field whose value is null is blanked, so a recycled row never keeps an
 * older review's text. The date arrives as a string of epoch seconds and changeDateFormat turns it
 * into a day string.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.MovieComment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MovieReviewsAdapter extends ListViewAdapter {

	static class ViewHolder {
		RatingBar scoreRatingBar;
		TextView reviewer;
		TextView movieCommnet;
		TextView reviewTime;
	}

	private Context context = null;

	public MovieReviewsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and the four view lookups; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.movie_review_section, null);
			holder = new ViewHolder();

			holder.reviewer = (TextView) convertView
					.findViewById(R.id.reviewerTextView);
			holder.movieCommnet = (TextView) convertView
					.findViewById(R.id.reviewContent);
			holder.scoreRatingBar = (RatingBar) convertView
					.findViewById(R.id.reviewRatingBar);
			holder.reviewTime = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MovieComment review = (MovieComment) getItem(position);
		if (review != null) {
			// A negative star is treated as no score, so the rating bar shows none.
			if (review.star >= 0) {
				holder.scoreRatingBar.setRating(review.star);
			} else {
				holder.scoreRatingBar.setRating(0);
			}

			if (review.title != null) {
				holder.reviewer.setText(review.title);
			} else {
				holder.reviewer.setText("");
			}

			if (review.summary != null) {
				holder.movieCommnet.setText(review.summary);
			} else {
				holder.movieCommnet.setText("");
			}

			// The line reads votes, the film_votes text, a space, then the date; for 12 votes it
			// starts with "12" directly followed by that text.
			if (review.date != null) {
				String s = context.getResources().getString(R.string.film_votes);
				holder.reviewTime.setText(new StringBuilder(String
						.valueOf(review.votes)).append(s).append(" ").append(changeDateFormat(review.date)).toString());
			} else {
				holder.reviewTime.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Parses the string as whole seconds, multiplies by 1000 for the millisecond Date, and formats
	 * it as year-month-day in the default time zone; a non-numeric string throws
	 * NumberFormatException.
	 */
	private String changeDateFormat(String timeStamp) {
		long seconds = Long.valueOf(timeStamp);
		// 格式化后的字符串时间
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(
				seconds * 1000L));
		return date;
	}

	@Override
	protected void OnScrapHeap(View view) {
	}

}
