package com.bratenor.ui.base;

/**
 * What a launching screen does to start the app after the EULA and to quit it.
 */
public interface AppController
{
	void startApp();

	void quitApp();
}
