package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.bratenor.infra.ers.ErrorReportsMngr;

/**
 * A spinner with a message, shown while a command such as turning Wi-Fi on is carried out. Both
 * calls run on the activity's handler, so they may come from any thread; at most one is shown.
 */
public class WaitProgressDlg
{
	private final Activity m_activity;
	private final Handler m_handler;
	private ProgressDialog m_dialog;

	public WaitProgressDlg(Activity activity, Handler handler)
	{
		m_activity = activity;
		m_handler = handler;
	}

	public void showPopup(final int messageId)
	{
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (m_activity.isFinishing())
						return;
					if (m_dialog == null)
					{
						m_dialog = new ProgressDialog(m_activity);
						m_dialog.setIndeterminate(true);
						m_dialog.setCancelable(false);
					}
					m_dialog.setMessage(m_activity.getText(messageId));
					m_dialog.show();
				}
				catch (Throwable t)
				{
					ErrorReportsMngr.errorReport(t);
				}
			}
		});
	}

	public void dismissPopup()
	{
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (m_dialog != null && m_dialog.isShowing())
					{
						m_dialog.dismiss();
					}
				}
				catch (Throwable t)
				{
					ErrorReportsMngr.errorReport(t);
				}
			}
		});
	}
}
