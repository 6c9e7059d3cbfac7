package com.bratenor.ui.base;

/**
 * Told when GuiSingleWefiApp has finished its init.
 */
public interface IGuiInitListener
{
	void onGuiInitFinished();
}
