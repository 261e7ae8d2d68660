/*
 * Shows one exam entry as HTML in a WebView, with a favourite check box and a share button. An
 * entry arrives either ready-made or as an id that load() fetches in the background. Either setter
 * only stores it until the view exists, and onCreateView then shows or loads whatever was set.
 * show() builds the page and rebinds the check box, whose changes write through to the favourite
 * store and to the live favourites fragment if there is one.
 */
package com.jalrevex.math.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.R;
import com.jalrevex.math.entity.Question;
import com.jalrevex.math.persistence.FavoriteStore;
import com.jalrevex.math.support.ShareHelper;
import com.jalrevex.math.support.StringUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.List;

/**
 * One entry: its question, options, answers, method and analysis; it can be saved as a
 * favourite and shared.
 */
public class DetailFragment extends Fragment {

	/**
	 * Indexed by subjectId / 10; indices 0 and 1 have no code.
	 */
	private static final String[] SUBJECT_CODES = { "", "", "math", "phy", "chem", "bio", "geo", "wri" };

	/**
	 * Defaults: subject 20, which subjectCode maps to math, and result number 1.
	 */
	private int subjectId = 20;
	private String entryId;
	private int order = 1;
	private ExamEntry entry;
	private WebView content;
	private View errorView;
	private CheckBox favoriteBox;
	private UMSocialService shareService;
	private boolean shareBoardShow = false;

	/** The favourites' subject code of a subject id: 20-29 math, 30-39 physics, ... */
	static String subjectCode(int subjectId) {
		// Integer division: 35 gives 3, so "phy"; 5 gives 0, so ""; 85 gives 8, past the end, so
		// "". Java truncates toward zero, so -5 also gives 0 and "".
		int i = subjectId / 10;
		return i >= 0 && i < SUBJECT_CODES.length ? SUBJECT_CODES[i] : "";
	}

	/** Shows the entry with this id, fetched from the server. */
	public void setDetailInfo(int subjectId, String id, String orderText, int order) {
		this.subjectId = subjectId;
		this.entryId = id;
		this.order = order;
		// The old entry is dropped so that, if the view is made before the fetch, onCreateView
		// loads the new id instead of showing the stale entry.
		this.entry = null;
		if (content != null) {
			load();
		}
	}

	/** Shows an entry already at hand, the resultNumber-th result. */
	public void setDetailInfo(int resultNumber, ExamEntry detail) {
		this.entry = detail;
		this.entryId = detail.getID();
		this.subjectId = detail.getSubjectID();
		this.order = resultNumber;
		if (content != null) {
			show();
		}
	}

	public boolean isShareBoardShow() {
		return shareBoardShow;
	}

	public void setShareBoardShow(boolean show) {
		// Hiding also closes the share board, but only when one was opened through share().
		if (!show && shareService != null) {
			shareService.dismissShareBoard();
		}
		shareBoardShow = show;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail, container, false);
		content = (WebView) view.findViewById(R.id.detail_content);
		errorView = view.findViewById(R.id.detail_error);
		favoriteBox = (CheckBox) view.findViewById(R.id.btn_favorite);
		view.findViewById(R.id.header_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		if (entry != null) {
			show();
		} else if (entryId != null) {
			load();
		}
		return view;
	}

	private void load() {
		// The id is captured so that a late result can be checked against the id wanted now.
		final String id = entryId;
		new AsyncTask<Void, Void, ExamEntry>() {
			@Override
			protected ExamEntry doInBackground(Void... params) {
				try {
					// Any failure yields null, and show() then displays the error view instead of
					// the content.
					return MathSearcher.getInstance().getEntryByID(subjectId, id);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(ExamEntry result) {
				// The result is dropped when the view is gone, or when a newer setDetailInfo asked
				// for another id while this fetch ran.
				if (content == null || !id.equals(entryId)) {
					return;
				}
				entry = result;
				show();
			}
		}.execute();
	}

	private static void section(StringBuilder html, String title, String text) {
		// Empty or null text leaves the section out, title included.
		if (!TextUtils.isEmpty(text)) {
			html.append("<div class=\"section\"><h3>").append(title).append("</h3>")
					.append(StringUtils.formatHtml(text)).append("</div>");
		}
	}

	private void show() {
		errorView.setVisibility(entry == null ? View.VISIBLE : View.GONE);
		content.setVisibility(entry == null ? View.GONE : View.VISIBLE);
		favoriteBox.setEnabled(entry != null);
		if (entry == null) {
			return;
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><link rel=\"stylesheet\" href=\"result.css\"></head><body>");
		section(html, order + ". " + entry.getCateName(), entry.getContent());
		List<String> options = entry.getOptions();
		for (int i = 0; options != null && i < options.size(); i++) {
			// Options are lettered from 'A': the third option, i = 2, is 'C'.
			html.append("<div class=\"section\"><span class=\"option-code\">").append((char) ('A' + i))
					.append(".</span><span class=\"option-item\">").append(StringUtils.formatHtml(options.get(i))).append("</span></div>");
		}
		// Answers are joined with a full-width comma; a null list skips the section.
		section(html, "答案", entry.getAnswers() == null ? null : TextUtils.join("，", entry.getAnswers()));
		section(html, "解题方法", entry.getMethod());
		section(html, "分析", entry.getAnalysis());
		section(html, "点评", entry.getDiscuss());
		// The asset folder as base URL lets the relative result.css link resolve to the app's
		// assets.
		content.loadDataWithBaseURL("file:///android_asset/", html.append("</body></html>").toString(), "text/html", "UTF-8", null);

		// The listener is taken off while the saved state is set, so this programmatic check does
		// not call setFavorite and write the store again.
		favoriteBox.setOnCheckedChangeListener(null);
		favoriteBox.setChecked(FavoriteStore.getInstance(getActivity()).isFavorite(entry.getID(), entry.getSubjectID()));
		favoriteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				setFavorite(checked);
			}
		});
	}

	private void setFavorite(boolean favorite) {
		Question q = new Question();
		q.entryId = entry.getID();
		q.subjectId = entry.getSubjectID();
		q.subject = subjectCode(entry.getSubjectID());
		q.content = entry.getContent();
		q.options = entry.getOptions();
		// The favourites fragment is reached through its static instance, so its lists are updated
		// only if one exists now.
		FavoriteFragment favorites = FavoriteFragment.mInstance;
		if (favorite) {
			FavoriteStore.getInstance(getActivity()).add(q);
			if (favorites != null) {
				favorites.addFavor(q);
			}
		} else {
			FavoriteStore.getInstance(getActivity()).remove(q);
			if (favorites != null) {
				favorites.removeFavor(q);
			}
		}
	}

	private void share() {
		if (entry == null) {
			return;
		}
		shareService = ShareHelper.createShare(getActivity(), "分享题目", "数学搜题", entry.getContent(),
				"http://share.example/html/share.html?id=" + entry.getID(), null);
		shareService.openShare(getActivity(), (SnsPostListener) null);
		// Recorded so isShareBoardShow() can report the board as open and setShareBoardShow(false)
		// can close it.
		shareBoardShow = true;
	}
}
