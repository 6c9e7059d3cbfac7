package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for Google Play services' availability check (not served by Maven Central). Play
 * services count as available when their package is installed on the device; the error dialog
 * offers to get them from the store. Only the members the app calls.
 */
public class GooglePlayServicesUtil
{
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static String getErrorString(int errorCode)
	{
		switch (errorCode)
		{
			case ConnectionResult.SUCCESS:
				return "SUCCESS";
			case ConnectionResult.SERVICE_MISSING:
				return "SERVICE_MISSING";
			case ConnectionResult.NETWORK_ERROR:
				return "NETWORK_ERROR";
			case ConnectionResult.INTERNAL_ERROR:
				return "INTERNAL_ERROR";
			case ConnectionResult.DEVELOPER_ERROR:
				return "DEVELOPER_ERROR";
			default:
				return "UNKNOWN_ERROR_CODE";
		}
	}

	/**
	 * A dialog (not shown yet) telling that Play services are not available; for a missing one, its
	 * button opens the store page through activity.startActivityForResult(intent, requestCode).
	 */
	public static Dialog getErrorDialog(final int errorCode, final Activity activity, final int requestCode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available: " + getErrorString(errorCode));
		if (errorCode == ConnectionResult.SERVICE_MISSING)
		{
			builder.setPositiveButton("Get", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE)), requestCode);
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		else
		{
			builder.setPositiveButton(android.R.string.ok, null);
		}
		return builder.create();
	}
}
