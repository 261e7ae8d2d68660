/*
 * Keeps received push messages in a local SQLite table through one helper per application context.
 * Each row has a read flag that defaults to 0. Messages are added one at a time and read back all
 * together, newest first. Unread ones can be counted, and every message can be marked read or
 * deleted in one call.
 */
package com.jalrevex.math.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的存储，重启后仍在，带已读状态
 */
public class MessageStore extends SQLiteOpenHelper {

	private static MessageStore instance;
	private final Context context;

	private MessageStore(Context context) {
		super(context, "messages.db", null, 1);
		this.context = context;
	}

	public static synchronized MessageStore getInstance(Context context) {
		// one store per application
		if (instance == null || instance.context != context.getApplicationContext()) {
			// Recreated when none exists yet, or when the application context differs from the one
			// held.
			instance = new MessageStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
				+ " url TEXT, time INTEGER, read INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void add(PushMessage message) {
		ContentValues values = new ContentValues();
		values.put("title", message.title);
		values.put("content", message.content);
		values.put("url", message.url);
		values.put("time", message.time);
		values.put("read", message.read ? 1 : 0);
		// The message receives its new row id, or -1 when the insert fails.
		message.id = getWritableDatabase().insert("message", null, values);
	}

	/**
	 * 全部消息，最新的在前
	 */
	public List<PushMessage> getMessages() {
		List<PushMessage> list = new ArrayList<PushMessage>();
		// Messages with equal times are ordered with the later-inserted row first.
		Cursor c = getReadableDatabase().query("message", null, null, null, null, null, "time DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				PushMessage m = new PushMessage();
				// Columns are read by position in CREATE TABLE order; read is stored as 0 or 1.
				m.id = c.getLong(0);
				m.title = c.getString(1);
				m.content = c.getString(2);
				m.url = c.getString(3);
				m.time = c.getLong(4);
				m.read = c.getInt(5) != 0;
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public int getUnreadCount() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM message WHERE read = ?", new String[] { "0" });
		try {
			// COUNT(*) yields exactly one row; the fallback of 0 only covers an empty cursor.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void markAllRead() {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// No where clause is given, so every stored message becomes read.
		getWritableDatabase().update("message", values, null, null);
	}

	public void clear() {
		getWritableDatabase().delete("message", null, null);
	}
}
