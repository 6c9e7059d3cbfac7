/*
 * IGuiInitListener implementation whose onGuiInitFinished callback does nothing.
 */
package com.bratenor.wefi;

import com.bratenor.ui.base.IGuiInitListener;

public class WeFiGuiInitListener implements IGuiInitListener {

	@Override
	public void onGuiInitFinished() {

	} // onGuiInitFinished
}
