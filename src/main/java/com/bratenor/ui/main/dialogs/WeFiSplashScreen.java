package com.bratenor.ui.main.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.bratenor.ui.main.R;

/**
 * Full-screen splash with the app's name, shown while the GUI binds to the engine; the launcher
 * dismisses it when the engine answers.
 */
public class WeFiSplashScreen extends Dialog
{
	public WeFiSplashScreen(Context context)
	{
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.splash_screen_layout);
		setCancelable(false);
	}
}
