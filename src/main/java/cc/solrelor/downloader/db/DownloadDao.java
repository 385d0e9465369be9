/*
 * Keeps one integer status per download URL in a single SQLite table keyed by the URL.
 * initStatusByUrl reads a URL's row or seeds it with 0, and updateStatus overwrites it with a
 * replace-on-conflict insert, so a URL never has more than one row. Both methods are synchronized
 * on the instance, so a read-then-seed on one thread and a write from a download thread can't
 * interleave.
 */
package cc.solrelor.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One download status per URL, kept in SQLite.
 */
public class DownloadDao extends SQLiteOpenHelper {
	private static final String TABLE = "download";

	public DownloadDao(Context context) {
		// The helper keeps the application context rather than whichever context the caller
		// passes, and opens the database at version 1.
		super(context.getApplicationContext(), "downloader.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making url the primary key is what lets updateStatus replace an existing row instead of
		// adding a second one.
		db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, status INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The status stored for url; a URL seen for the first time is stored as 0. */
	public synchronized int initStatusByUrl(String url) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT status FROM " + TABLE + " WHERE url = ?", new String[] { url });
		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		// The seed runs after the cursor is closed, so a new URL reads as 0 and from then on has a
		// row.
		updateStatus(url, 0);
		return 0;
	}

	public synchronized void updateStatus(String url, int status) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("status", status);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
