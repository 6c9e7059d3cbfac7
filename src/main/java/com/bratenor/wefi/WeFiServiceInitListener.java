/*
 * After service initialization finishes, attaches the NotifMan and PopupMan singletons, a new
 * SoundMan wrapping a SoundManager, and a new FtpMan to the given EngineEventsLstnr, in that
 * order. NotifMan also receives the application name read from resources. Any throw is reported to
 * ErrorReportsMngr and skips the registrations after it.
 */
package com.bratenor.wefi;

import android.content.Context;

import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.logic.IServiceInitListener;
import com.bratenor.ftp.FtpMan;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.PopupMan;
import com.bratenor.wefi.ais.R;
import com.bratenor.wefi.sound.SoundMan;
import com.bratenor.wefi.sound.SoundManager;

public class WeFiServiceInitListener implements IServiceInitListener {
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

	@Override
	public void onInitFinished(Context ctx, EngineEventsLstnr wefiEventsHndlr) {
		try {
			LOG.i("WeFiServiceInitListener.onInitFinished - register notifications manager and sound manager on sevice events listener");
			wefiEventsHndlr.add(NotifMan.getInstance());

			wefiEventsHndlr.add(PopupMan.getInstance());

			int res = R.string.config_app_name;
			// Fallback kept if the resource lookup throws; the inner catch reports the error and
			// registration continues.
			String applicationName = "WeFi";

			try {
				applicationName = ctx.getString(res);
			}
			catch (Throwable t) {
				ErrorReportsMngr.errorReport(t, " res=" + res, ", ctx=", ctx);
			}

			NotifMan.getInstance().setAppName(applicationName);

			SoundMan SoundMan = new SoundMan(new SoundManager());
			wefiEventsHndlr.add(SoundMan);

			FtpMan ftpMan = new FtpMan();
			wefiEventsHndlr.add(ftpMan);

		}
		catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}

	} // onInitFinished
}
