package com.jalrevex.math.fragments;

import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the app's fragments: the back button's text, and the raw page templates.
 */
public abstract class BaseFragment extends Fragment {

	public abstract String getBackBtnTxt();

	/** The text of a raw resource (a page template), read as UTF-8. */
	protected String readRawText(int rawResId) {
		try (InputStream in = getResources().openRawResource(rawResId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	protected String getHtmlTemplate(int rawResId) {
		return readRawText(rawResId);
	}
}
