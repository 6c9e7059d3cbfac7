/*
 * Handles a tap on the software update notification. When "notifTypeKey" maps to NCT_AUTO_UPDATE
 * and a "softwareUpdatePath" extra is present, it opens the system installer on that file and
 * sends a click statistics event with no access point. The activity then finishes.
 */
package com.bratenor.notifications;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.WeFiNotifClickType;

import java.io.File;

public class SoftwareUpdateNotificationIntenExecuter extends Activity{
	protected static final LoggerWrapper	LOG = LoggerWrapper.getLogger(LogSection.Gui);
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int notifInt = intent.getIntExtra("notifTypeKey", -1);
		String softwareUpdatePath = intent.getStringExtra("softwareUpdatePath");
		WeFiNotifClickType notifType = null;
		// A value that cannot be converted is logged and leaves notifType null, so nothing is
		// launched.
		try {
			notifType = WeFiNotifClickType.fromIntToEnum(notifInt);
		} catch (Exception e) {
			LOG.e("error in converting to WeFiNotifClickType from ", notifInt);
		}
		if (notifType != null) {
			if (notifType.equals(WeFiNotifClickType.NCT_AUTO_UPDATE)) {
				if (softwareUpdatePath!=null){
					updateReady(softwareUpdatePath);
					NotificationClickedEvent event = new NotificationClickedEvent(notifType,null);
					SingleWeFiApp.getInstance().cmds().sendStatisticsEvent(event);
				
				}
				else{
					LOG.e("softwareUpdatePath is null - ignore update notification");
				}
			} 
		} 
	    finish();
	}
	
	private void updateReady(String softwareUpdatePath){
		// ACTION_VIEW on a file URI with the APK MIME type hands the file to the package
		// installer, launched in a new task.
		Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(softwareUpdatePath)),"application/vnd.android.package-archive");
		promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SingleWeFiApp.getInstance().startActivity(promptInstall);
	}

}
