/*
 * Maps a score string to a tomato icon or a coloured text span using the same bands: below 0.1
 * gray, below 4 green, below 7 orange, else red. A null score or the text "null" counts as "0.0";
 * other non-numeric text makes Float.valueOf throw NumberFormatException.
 */
package com.qihoo.videomini.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.qihoo.videomini.R;

public class ShowScoreInList {
	public static Drawable getDrawableFromScore(Context mContext, String score) {
		if (score == null || score.equals("null")) {
			score = "0.0";
		}
		Float fscore = Float.valueOf(score);
		Drawable d = null;
		int id = 0;

		// Example: 0.05 gives gray, 3.9 green, 6.9 orange, 7.0 red.
		if (fscore < 0.1)
			id = R.drawable.fanqie_icon_gray;
		else if (fscore < 4)
			id = R.drawable.fanqie_icon_green;
		else if (fscore < 7)
			id = R.drawable.fanqie_icon_orange;
		else
			id = R.drawable.fanqie_icon_red;

		if (id > 0) {
			d = mContext.getResources().getDrawable(id);
			// A drawable without bounds draws at zero size, so its minimum size is used.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		}
		return d;
	}

	public static SpannableStringBuilder getColorFromScore(Context mContext,
			String score) {
		if (score == null || score.equals("null")) {
			score = "0.0";
		}
		SpannableStringBuilder ssb = null;
		Float fscore = Float.valueOf(score);
		int id = 0;

		if (fscore < 0.1)
			id = R.color.gray;
		else if (fscore < 4)
			id = R.color.green;
		else if (fscore < 7)
			id = R.color.orange;
		else
			id = R.color.red;

		if (id > 0) {
			ssb = new SpannableStringBuilder(score);
			int color = mContext.getResources().getColor(id);
			ssb.setSpan(new ForegroundColorSpan(color), 0, score.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Enlarges only the first character 1.5 times, e.g. the "8" of "8.5"; an empty score
			// would throw, since the span end 1 exceeds the length.
			ssb.setSpan(new RelativeSizeSpan(1.5f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
}
