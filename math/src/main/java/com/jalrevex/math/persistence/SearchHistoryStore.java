/*
 * Records text and photo searches, each with its time, in a local SQLite table. There is a single
 * instance that init must create before getInstance returns anything but null. A text search
 * stores only a keyword, while a photo search stores an image path and its recognised text. Each
 * add and each clear notifies the change listeners after the write. Entries are read newest first
 * within a time window, with offset and limit for paging.
 */
package com.jalrevex.math.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：文字搜索和拍照搜索，带搜索时间，重启后仍在。由 Application 初始化。
 */
public class SearchHistoryStore extends SQLiteOpenHelper {

	public interface ChangeListener {
		void onSearchHistoryChanged();
	}

	/** 一条历史记录；拍照搜索带图片路径，content 为识别出的文字 */
	public static class Entry {
		public long id;
		public String key;
		public String imagePath;
		public String content;
		public long time;

		public boolean isImageSearch() {
			return imagePath != null;
		}

		/** 再次搜索时用的文字 */
		public String getSearchText() {
			// A photo search has no keyword, so it is searched again with its recognised text.
			return isImageSearch() ? content : key;
		}
	}

	private static SearchHistoryStore instance;

	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	private SearchHistoryStore(Context context) {
		super(context, "history.db", null, 1);
	}

	public static synchronized void init(Context context) {
		// Each call replaces the instance. Listeners registered on the old instance stay with that
		// old instance.
		instance = new SearchHistoryStore(context.getApplicationContext());
	}

	public static SearchHistoryStore getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT,"
				+ " image_path TEXT, content TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addSearch(String key) {
		add(key, null, null);
	}

	public void addImageSearch(String imagePath, String content) {
		add(null, imagePath, content);
	}

	private void add(String key, String imagePath, String content) {
		ContentValues values = new ContentValues();
		values.put("keyword", key);
		values.put("image_path", imagePath);
		values.put("content", content);
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("history", null, values);
		notifyChanged();
	}

	public void clear() {
		getWritableDatabase().delete("history", null, null);
		notifyChanged();
	}

	public int getCount() {
		// Counts every row, whatever its time.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "history");
	}

	/**
	 * Entries searched at or after {@code from} and before {@code to}, newest first, skipping
	 * {@code offset} and giving at most {@code limit}.
	 */
	public List<Entry> getEntries(long from, long to, int offset, int limit) {
		List<Entry> list = new ArrayList<Entry>();
		Cursor c = getReadableDatabase().query("history", null, "time >= ? AND time < ?",
				new String[] { String.valueOf(from), String.valueOf(to) }, null, null,
				"time DESC, _id DESC", offset + "," + limit);
		try {
			while (c.moveToNext()) {
				Entry e = new Entry();
				// Columns are read by position in CREATE TABLE order.
				e.id = c.getLong(0);
				e.key = c.getString(1);
				e.imagePath = c.getString(2);
				e.content = c.getString(3);
				e.time = c.getLong(4);
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	private void notifyChanged() {
		List<ChangeListener> copy;
		synchronized (this) {
			// Listeners are called on a copy taken under the lock, so a listener may add or remove
			// listeners while being notified, and the lock is not held during the callbacks.
			copy = new ArrayList<ChangeListener>(listeners);
		}
		for (ChangeListener listener : copy) {
			listener.onSearchHistoryChanged();
		}
	}
}
