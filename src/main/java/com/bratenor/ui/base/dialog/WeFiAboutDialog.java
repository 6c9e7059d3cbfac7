/*
 * Builds and shows the About text. Each line is a string-resource label followed by a value: OS
 * release, app version, engine version, device id, active AP id, AP BSSID and policy id. Lines are
 * joined with CRLF.
 */
package com.bratenor.ui.base.dialog;

import android.content.Context;
import android.os.Build;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.R;

public class WeFiAboutDialog extends WeFiAlertDialog {

	private Context m_context;
	private WeFiExtendedState m_state;

	/**
	 * Any Throwable from setting the title or building the message is reported rather than thrown,
	 * so the dialog may still exist without its message.
	 */
	public WeFiAboutDialog(Context context, WeFiExtendedState state) {
		super(context);
		try {
			m_context = context;
			m_state = state;
			setTitle(R.string.aboutMenuStr);
			setCanceledOnTouchOutside(false);
			setAboutDialogMessage();

		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}

	private void setAboutDialogMessage() {
		StringBuilder aboutMsg = new StringBuilder();
		aboutMsg.append(m_context.getString(R.string.aboutDeviceVersion))
				.append(Build.VERSION.RELEASE).append("\r\n");
		aboutMsg.append(m_context.getString(R.string.aboutSoftwareVersion))
				.append(WeFiVersionManager.weFiVer()).append("\r\n");
		aboutMsg.append(m_context.getString(R.string.aboutEngineVersion));

		// When settingChanger() is null, the engine-version label still appears, with no value
		// after it.
		if (SingleWeFiApp.settingChanger() != null)
			aboutMsg.append(SingleWeFiApp.settingChanger().getWefiVersion());

		aboutMsg.append("\r\n");
		aboutMsg.append(m_context.getString(R.string.aboutCNC));

		if (m_state != null)
			aboutMsg.append(m_state.getWeFiDeviceId());

		aboutMsg.append("\r\n");
		aboutMsg.append(m_context.getString(R.string.aboutCNR));

		// Without a state or an active AP, the id line shows "0" and the MAC line stays empty.
		long cnr = 0;
		String cnrMac = "";

		if (m_state != null && m_state.getActiveAP() != null) {
			cnr = m_state.getActiveAP().getWeFiApId();
			cnrMac = m_state.getActiveAP().getBSSIDAsString();

		}
		aboutMsg.append(cnr).append("\r\n");
		aboutMsg.append(m_context.getString(R.string.aboutCNRMacAddress))
				.append(cnrMac).append("\r\n");

		aboutMsg.append(m_context.getString(R.string.aboutPID));

		// The policy id defaults to 0 when there is no state. This last line has no trailing CRLF.
		int val = 0;
		if (m_state != null) {
			val = m_state.getPolicyId();
		}

		aboutMsg.append(String.valueOf(val));

		setMessage(aboutMsg.toString());

	}

}
