/*
 * Shows variety episodes two per row: the adapter reports half the item count rounded up, and row
 * p binds items 2p and 2p+1 into its left and right halves. Each half carries its raw item index
 * as a tag. The adapter is the click listener for both halves and turns a tap back into an index
 * and item for the registered OnItemClickListener. In each half the title view stays invisible
 * until its poster has loaded.
 */
package com.qihoo.videomini.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.EpisodeZyInfo;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.SimpleImageLoadingListener;

public class VarityShowListAdapter extends ListViewAdapter implements
		View.OnClickListener {

	/**
	 * While this is null, taps on a row are ignored.
	 */
	private OnItemClickListener listener = null;

	public interface OnItemClickListener {

		void OnItemClick(int pos, EpisodeZyInfo data);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	static class ViewHolder {
		LinearLayout linearLayout1;
		LinearLayout linearLayout2;
		TextView timeStamp1;
		TextView description1;
		ImageView varityShowPoster1;
		TextView timeStamp2;
		TextView description2;
		ImageView varityShowPoster2;
	}

	public VarityShowListAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the number of items, whereas getCount returns the number of rows.
	 */
	public int getRealCount(){
		return super.getCount();
	}
	
	// Each row shows two items.
	@Override
	public int getCount() {
		// For example, 5 items give 3 rows, the last with only a left half; 0 items give 0 rows.
		int count = super.getCount();
		if (count % 2 == 0) {
			return count / 2;
		} else {
			return (count + 1) / 2;
		}
	}

	/**
	 * Indexes items directly rather than rows and returns null outside 0 to count-1; getView
	 * relies on that null to detect a missing right half.
	 */
	@Override
	public Object getItem(int position) {
		if (position >= super.getCount() || position < 0) {
			return null;
		}
		return infos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.varity_show_item_layout, null);
			holder = new ViewHolder();
			holder.timeStamp1 = (TextView) convertView
					.findViewById(R.id.timeTextView1);
			holder.description1 = (TextView) convertView
					.findViewById(R.id.descriptionTextView1);
			holder.varityShowPoster1 = (ImageView) convertView
					.findViewById(R.id.varityShowImageView1);

			holder.linearLayout1 = (LinearLayout) convertView
					.findViewById(R.id.firstLinearLayout);

			holder.timeStamp2 = (TextView) convertView
					.findViewById(R.id.timeTextView2);
			holder.description2 = (TextView) convertView
					.findViewById(R.id.descriptionTextView2);
			holder.varityShowPoster2 = (ImageView) convertView
					.findViewById(R.id.varityShowImageView2);
			holder.linearLayout2 = (LinearLayout) convertView
					.findViewById(R.id.secondLinearLayout);
			// Attached once per inflated row; which item a tap means is read from the tag, which
			// is refreshed on every binding.
			holder.linearLayout1.setOnClickListener(this);
			holder.linearLayout2.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The left item always exists for a row below getCount, since 2p is then less than the
		// item count.
		EpisodeZyInfo info = (EpisodeZyInfo) getItem(position * 2);
		holder.linearLayout1.setTag(position * 2);

		final View view = holder.varityShowPoster1;
		final View timeStampView = holder.timeStamp1;
		timeStampView.setVisibility(View.INVISIBLE);

		FinalBitmap.getInstance().display(view, info.getImageUrl(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						timeStampView.setVisibility(View.VISIBLE);
					}
				}, R.drawable.varity_show_poster, view.getWidth(),
				view.getHeight());

		String time = info.getTitle();
		if (time != null) {
			holder.timeStamp1.setText(time);
		} else {
			holder.timeStamp1.setText("");
		}
		String description = info.getDescription();
		if (description != null) {
			holder.description1.setText(description);
		} else {
			holder.description1.setText("");
		}

		info = (EpisodeZyInfo) getItem(position * 2 + 1);

		if (info != null) {

			holder.linearLayout2.setTag(position * 2 + 1);
			holder.linearLayout2.setVisibility(View.VISIBLE);
			final View posterImageView = holder.varityShowPoster2;
			final View timeStampTextView = holder.timeStamp2;
			timeStampTextView.setVisibility(View.INVISIBLE);
			FinalBitmap.getInstance().display(posterImageView,
					info.getImageUrl(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							timeStampTextView.setVisibility(View.VISIBLE);
						}
					}, R.drawable.varity_show_poster,
					posterImageView.getWidth(), posterImageView.getHeight());

			time = info.getTitle();
			if (time != null) {
				holder.timeStamp2.setText(time);
			} else {
				holder.timeStamp2.setText("");
			}
			description = info.getDescription();
			if (description != null) {
				holder.description2.setText(description);
			} else {
				holder.description2.setText("");
			}
		} else {
			// Hides the right half on the last row when the item count is odd.
			holder.linearLayout2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	protected void OnScrapHeap(View view) {
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The tag is the raw item index set in getView, so getItem here returns the tapped
			// item itself, not a row.
			Integer pos = (Integer) v.getTag();
			if (pos != null) {
				EpisodeZyInfo data = (EpisodeZyInfo) this.getItem(pos);
				listener.OnItemClick(pos, data);
			}
		}
	}

}
