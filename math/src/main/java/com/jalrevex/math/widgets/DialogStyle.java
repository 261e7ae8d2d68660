package com.jalrevex.math.widgets;

/**
 * Buttons of a ConfirmDialog.
 */
public enum DialogStyle {
	/** OK and Cancel */
	OK_CANCEL
}
