package com.jalrevex.math.support;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件相关的工具方法。缓存是按名字存放在文件中的字符串。
 */
public final class FileUtils {

	/**
	 * 应用在外部存储上的目录
	 */
	public static File getStorageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "jalrevex");
		dir.mkdirs();
		return dir;
	}

	private static File cacheFile(String key) {
		File dir = new File(getStorageDir(), "cache");
		dir.mkdirs();
		return new File(dir, key);
	}

	public static void writeCache(String key, String content) {
		try {
			Files.write(cacheFile(key).toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cached string, or null when nothing is cached under the key.
	 */
	public static String readCache(String key) {
		File file = cacheFile(key);
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public static void clearCache(String key) {
		cacheFile(key).delete();
	}

	/**
	 * A local path for the uri: a file uri gives its path; a content uri gives the media store's
	 * file path when it has one, else its content is copied into the app's cache.
	 */
	public static String getPath(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			} catch (IllegalArgumentException ignore) {
			} finally {
				cursor.close();
			}
		}
		File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return copy.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
