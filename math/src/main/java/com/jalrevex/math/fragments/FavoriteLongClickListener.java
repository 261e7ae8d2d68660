/*
 * On a long press in a favourites WebView, finds the pressed link's question in the current
 * subject's list and asks for confirmation before removing it from the store and from the
 * fragment.
 */
package com.jalrevex.math.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.jalrevex.math.entity.Question;
import com.jalrevex.math.persistence.FavoriteStore;

/**
 * A long press on a favourite (its link favor://subjectId/entryId) offers to remove it.
 */
class FavoriteLongClickListener implements View.OnLongClickListener {

	private final FavoriteFragment fragment;

	FavoriteLongClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
		if (hit == null || hit.getExtra() == null || !hit.getExtra().startsWith("favor://")) {
			return false;
		}
		Uri link = Uri.parse(hit.getExtra());
		String entryId = link.getLastPathSegment();
		for (final Question q : fragment.favoriteLists.get(fragment.currentIndex)) {
			if (q.entryId.equals(entryId) && String.valueOf(q.subjectId).equals(link.getHost())) {
				new AlertDialog.Builder(fragment.getActivity()).setMessage("确定从错题本中删除这道题？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FavoriteStore.getInstance(fragment.getActivity()).remove(q);
								fragment.removeFavor(q);
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the press once a match is found; with no match, false
				// lets the WebView handle it.
				return true;
			}
		}
		return false;
	}
}
