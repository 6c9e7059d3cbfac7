package com.bratenor.wefi;

import android.app.Application;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.ui.base.GuiSingleWefiApp;

/**
 * The app's start in each of its processes: it gives the GUI and the engine the listeners told
 * once each is up, which add the app's own parts (notifications, popups, sounds) to them.
 */
public class WeFiApplication extends Application
{
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

    @Override
    public void onCreate()
    {
        super.onCreate();
        LOG.i("WeFiApplication.onCreate");
        GuiSingleWefiApp.setGuiInitListener(new WeFiGuiInitListener());
        SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener());
    }
}
