/*
 * Static helpers that restyle an AlertDialog after it is built. One sets a single background
 * resource on its three standard buttons, and the other recolors the title text and the divider
 * under it.
 */
package com.bratenor.ui.base.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class DialogUtil {

	public static void setAlertDialogButtonsBackground(AlertDialog dialog, int backgroundId){
		// AlertDialog creates its button views only when the dialog is shown, so call this after
		// show(). The same drawable goes to the positive, negative and neutral buttons alike.
		dialog.getButton(Dialog.BUTTON_POSITIVE).setBackgroundResource(backgroundId);
		dialog.getButton(Dialog.BUTTON_NEGATIVE).setBackgroundResource(backgroundId);
		dialog.getButton(Dialog.BUTTON_NEUTRAL).setBackgroundResource(backgroundId);

	}
	// Walks the dialog's view hierarchy to reach the title view and its divider
	@SuppressLint("NewApi")
	public static void setAlertDialogTitleColor(AlertDialog dialog, int color) {
		// Every cast and fixed child index assumes this exact nesting. With any other layout a
		// cast throws, and nothing here catches it.
		ViewGroup decorView = (ViewGroup)dialog.getWindow().getDecorView();
		FrameLayout windowContentView = (FrameLayout)decorView.getChildAt(0);
		ViewGroup contentView = (ViewGroup)windowContentView.getChildAt(0);
		LinearLayout parentLayout = (LinearLayout)contentView.getChildAt(0);
		LinearLayout titleLayout = (LinearLayout)parentLayout.getChildAt(0);
		View titleDivider = titleLayout.getChildAt(2);
		TextView dialogTitle;
		// The title is child 1, either directly or inside a template layout whose own child 1
		// holds it.
		if (titleLayout.getChildAt(1) instanceof TextView) {
			dialogTitle = (TextView)titleLayout.getChildAt(1);
		} else {
			LinearLayout titleTemplate =(LinearLayout)titleLayout.getChildAt(1);
			dialogTitle = (TextView)titleTemplate.getChildAt(1);
		}
		dialogTitle.setTextColor(color);
		if (titleDivider != null) {

				titleDivider.setBackgroundColor(color);
		}
	}
}
