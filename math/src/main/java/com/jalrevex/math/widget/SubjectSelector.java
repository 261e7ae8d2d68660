/*
 * A vertical list of tappable subject names, built once in the constructor. Each tap is reported
 * to the single listener with the name and its position in SUBJECTS.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The favourites' subject list; the index of a subject is that of its list in the favourites.
 */
public class SubjectSelector extends LinearLayout {

	public interface OnSubjectSelectedListener {
		void onSubjectSelected(String name, int index);
	}

	static final String[] SUBJECTS = { "全部", "数学", "物理", "化学", "生物", "地理", "语文" };

	public SubjectSelector(Context context, final OnSubjectSelectedListener listener) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		for (int i = 0; i < SUBJECTS.length; i++) {
			// Copied into a final local so that each anonymous listener captures its own position
			// rather than the loop variable.
			final int index = i;
			TextView item = new TextView(context);
			item.setText(SUBJECTS[i]);
			item.setTextColor(Color.DKGRAY);
			item.setPadding(48, 24, 48, 24);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSubjectSelected(SUBJECTS[index], index);
				}
			});
			addView(item);
		}
	}
}
