/*
 * Keeps favourite questions in a local SQLite table through one helper per application context.
 * Adding first looks for a row with the same entry id and subject id, and that same pair is what
 * removing and the favourite check match on. Options are stored as a JSON array string and parsed
 * back into a list when a page is read. Pages go newest first by row id, each keyed on the last id
 * already seen.
 */
package com.jalrevex.math.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrevex.math.entity.Question;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹：收藏的题目，重启后仍在
 */
public class FavoriteStore extends SQLiteOpenHelper {

	private static FavoriteStore instance;
	private final Context context;

	private FavoriteStore(Context context) {
		super(context, "favorite.db", null, 1);
		this.context = context;
	}

	public static synchronized FavoriteStore getInstance(Context context) {
		// one store per application
		if (instance == null || instance.context != context.getApplicationContext()) {
			// A new helper is made when none exists yet, or when the caller's application context
			// differs from the one held.
			instance = new FavoriteStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, entry_id TEXT, subject TEXT,"
				+ " subject_id INTEGER, content TEXT, time INTEGER, options TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves the favourite (once per entry) and gives it its id and time.
	 */
	public void add(Question q) {
		// A duplicate leaves q untouched, so its id and time are not filled in by this call.
		if (isFavorite(q.entryId, q.subjectId)) {
			return;
		}
		q.time = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("entry_id", q.entryId);
		values.put("subject", q.subject);
		values.put("subject_id", q.subjectId);
		values.put("content", q.content);
		values.put("time", q.time);
		// Null options are saved as an empty JSON array, so reading back gets a parsable array and
		// not null.
		values.put("options", q.options == null ? "[]" : new JSONArray(q.options).toString());
		// insert returns the new row id, or -1 when the insert fails.
		q.id = getWritableDatabase().insert("favorite", null, values);
	}

	public void remove(Question q) {
		getWritableDatabase().delete("favorite", "entry_id = ? AND subject_id = ?",
				new String[] { q.entryId, String.valueOf(q.subjectId) });
	}

	public boolean isFavorite(String entryId, int subjectId) {
		Cursor c = getReadableDatabase().query("favorite", new String[] { "_id" }, "entry_id = ? AND subject_id = ?",
				new String[] { entryId, String.valueOf(subjectId) }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * A page of favourites of the subject ("" for all), newest first, after the favourite with id
	 * {@code lastId} (null for the first page).
	 */
	public List<Question> getPage(String subject, Long lastId, int limit) {
		String where = "_id < ?";
		List<String> args = new ArrayList<String>();
		// AUTOINCREMENT ids only grow, so starting below Long.MAX_VALUE yields the newest rows.
		// For example, lastId 41 with limit 20 returns the up to 20 highest ids below 41.
		args.add(String.valueOf(lastId == null ? Long.MAX_VALUE : lastId));
		if (subject != null && subject.length() > 0) {
			where += " AND subject = ?";
			args.add(subject);
		}
		List<Question> list = new ArrayList<Question>();
		Cursor c = getReadableDatabase().query("favorite", null, where, args.toArray(new String[0]), null, null,
				"_id DESC", String.valueOf(limit));
		try {
			while (c.moveToNext()) {
				Question q = new Question();
				// Columns are read by position in CREATE TABLE order: _id, entry_id, subject,
				// subject_id, content, time, options.
				q.id = c.getLong(0);
				q.entryId = c.getString(1);
				q.subject = c.getString(2);
				q.subjectId = c.getInt(3);
				q.content = c.getString(4);
				q.time = c.getLong(5);
				q.options = new ArrayList<String>();
				JSONArray options = new JSONArray(c.getString(6));
				for (int i = 0; i < options.length(); i++) {
					q.options.add(options.getString(i));
				}
				list.add(q);
			}
		} catch (JSONException e) {
			// A malformed options string ends the loop at that row, and the rows read before it
			// are still returned.
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
}
