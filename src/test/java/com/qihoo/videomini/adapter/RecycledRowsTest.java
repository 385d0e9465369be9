/*
 * Checks that the adapters clear the fields a recycled row showed for an earlier item. Each test
 * builds the first item's row with getView and passes it back as convertView for a second item
 * that has fewer fields. shows then tells whether a TextView is both visible and non-empty. The
 * items are parsed from lenient JSON with unquoted keys and single quotes, which org.json accepts.
 */
package com.qihoo.videomini.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.FavouriteInfo;
import com.qihoo.videomini.model.MovieComment;
import com.qihoo.videomini.model.TvItemInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list row that is used again for another item shows only that item's own values. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {
	/**
	 * A bare, resumed Activity is enough context for the adapters.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	private static boolean shows(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden view and an empty text both count as not showing.
		return view.getVisibility() == View.VISIBLE && view.getText().length() > 0;
	}

	@Test
	public void channelRowsDropThePreviousVideosScoreAndPeople() throws Exception {
		TvListViewAdapter adapter = new TvListViewAdapter(activity);
		adapter.addItems(new Object[] {
				new TvItemInfo(json("{cat:1,title:'Mountain Road',score:'8.6',actor:['Lin Ping'],year:'2013'}")),
				new TvItemInfo(json("{cat:1,title:'Untitled'}")),
				new TvItemInfo(json("{cat:5,render:2,title:'Cat on a piano',duration:'01:20'}")) });
		View row = adapter.getView(0, null, null);
		assertTrue(shows(row, R.id.score));
		// Item 0's row is reused for Untitled, which has no score, description or actors.
		row = adapter.getView(1, row, null);
		assertFalse(shows(row, R.id.score));
		assertFalse(shows(row, R.id.description));
		assertFalse(shows(row, R.id.actors));
		// The clip has render 2 and so gets a different view type, and the list never passes a
		// film's row to it as convertView.
		assertNotEquals("a clip's row is never handed to a film", adapter.getItemViewType(0), adapter.getItemViewType(2));
	}

	@Test
	public void similarAndReviewRowsDropThePreviousValues() throws Exception {
		VideoSimilarAdapter similar = new VideoSimilarAdapter(activity);
		similar.setCategory(1);
		similar.addItems(new Object[] { new FavouriteInfo(json("{title:'Harbour Lights',score:'7.9',actor:['Ho Kam']}")),
				new FavouriteInfo(json("{title:'Quiet'}")) });
		// The inner getView builds the Harbour Lights row, and the outer call reuses it for Quiet.
		View row = similar.getView(1, similar.getView(0, null, null), null);
		assertEquals("Quiet", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertFalse(shows(row, R.id.score));
		assertFalse(shows(row, R.id.description));

		MovieReviewsAdapter reviews = new MovieReviewsAdapter(activity);
		reviews.addItems(new Object[] { new MovieComment(json("{title:'Ann',summary:'Moving.',star:4,date:'1368000000'}")),
				new MovieComment(json("{title:'Bo',summary:'Fine.'}")) });
		// Bo has no star or date, so the reused row must show a zero rating and an empty
		// textView1.
		row = reviews.getView(1, reviews.getView(0, null, null), null);
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.reviewRatingBar)).getRating(), 0f);
		assertEquals("", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
	}
}
