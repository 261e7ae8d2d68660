/*
 * Drives the favourites' subject popup. A click toggles the popup below the subject container,
 * rotating the triangle indicator when it opens and rotating it back on any dismiss. Picking a
 * subject closes the popup and shows the picked name, but switches the favourites only when the
 * index differs from the current one.
 */
package com.jalrevex.math.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalrevex.math.widget.SubjectSelector;

/**
 * Pops up the subject list under the subject button; a choice switches the favourites shown.
 */
class SubjectClickListener implements View.OnClickListener, SubjectSelector.OnSubjectSelectedListener {

	private final FavoriteFragment fragment;

	SubjectClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
			fragment.popupWindow.dismiss();
			return;
		}
		// Built on the first open and kept in the fragment; later clicks reuse the same selector,
		// popup and dismiss listener.
		if (fragment.subjectSelector == null) {
			fragment.subjectSelector = new SubjectSelector(fragment.getActivity(), this);
			fragment.popupWindow = new PopupWindow(fragment.subjectSelector, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			fragment.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					fragment.rotateIndicator(fragment.subjectTriangle, true);
				}
			});
		}
		fragment.rotateIndicator(fragment.subjectTriangle, false);
		fragment.popupWindow.showAsDropDown(fragment.subjectContainer);
	}

	@Override
	public void onSubjectSelected(String name, int index) {
		fragment.popupWindow.dismiss();
		fragment.subjectView.setText(name);
		if (index != fragment.currentIndex) {
			fragment.changeSubject(name, index);
		}
	}
}
