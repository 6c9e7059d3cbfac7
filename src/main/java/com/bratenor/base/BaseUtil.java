/*
 * Static helpers with no mutable state. One group turns varargs, arrays and collections into text,
 * expanding nested object arrays recursively. Another converts between an int and a 4-byte
 * big-endian array. A case-insensitive membership test checks activity names against a fixed list.
 * The last copies a file through a 1 KB buffer.
 */
package com.bratenor.base;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

public class BaseUtil {

	private static final String ARR_SEP = ",";
	public static final String[] COMMON_WEFI_FILTERS = new String[] { "wefi", "wi-fi", "wifi", "wi fi", "supplicant",
			"interface", "dhcp", "ssid", "fatal", "network", "error", "died", "scan", "fail", "crash", "exception",
			"onreceive", "intent", "kineto", "action", "dalvikvm" };

	public static final String[] WIFI_SETTING_ACTIVITIES = new String[] { "com.android.settings.SubSettings",
			"com.android.settings.Settings$WifiSettingsActivity", "com.android.settings.wifi.WifiSettings",
			"com.android.settings.wifi.WifiPickerActivity", "com.android.settings.wifi",
			"com.android.settings.Settings" };

	/**
	 * Top-level arguments are joined with no separator, while nested arrays go through buildArrStr
	 * with "," after each element. For example, ("a", {1,2}, null) gives "a1,2,('null')". Any
	 * Throwable is printed and whatever was built so far is returned.
	 */
	public static String buildStr(Object... objsArr) {
		StringBuilder strB = null;
		try {
			if (objsArr == null || objsArr.length == 0) {
				return "";
			}
			strB = new StringBuilder();
			for (Object obj : objsArr) {
				if (obj != null) {
					if (obj.getClass().isArray()) {
						Object[] arr = (Object[]) obj;
						strB.append(buildArrStr(arr, ARR_SEP));
					} else {
						strB.append(obj);
					}
				} else {
					strB.append("('null')");
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return (strB != null ? strB.toString() : "");
	}

	/**
	 * Each non-null, non-array element is followed by the separator, so the result ends with one.
	 * Null elements add only the marker, with no separator. A null or empty array gives "".
	 */
	public static String buildArrStr(Object[] objsArr, String separator) {
		String retStr = "";
		if (objsArr != null && objsArr.length != 0) {
			StringBuilder strB = new StringBuilder();
			for (Object obj : objsArr) {
				if (obj != null) {
					if (obj.getClass().isArray()) {
						Object[] arr = (Object[]) obj;
						strB.append(buildArrStr(arr, separator));
					} else {
						strB.append(obj).append(separator);
					}
				} else {
					strB.append("('null')");
				}
			}
			retStr = strB.toString();
		}
		return retStr;
	}

	/**
	 * Applies the same rules as buildArrStr to a collection. For example, [x, null, y] with ";"
	 * gives "x;('null')y;".
	 */
	public static String buildStrColl(Collection<?> objsArr, String separator) {

		String retStr = "";
		if (objsArr != null && objsArr.size() != 0) {
			StringBuilder strB = new StringBuilder();
			for (Object obj : objsArr) {
				if (obj != null) {
					if (obj.getClass().isArray()) {
						Object[] arr = (Object[]) obj;
						strB.append(buildArrStr(arr, separator));
					} else {
						strB.append(obj).append(separator);
					}
				} else {
					strB.append("('null')");
				}
			}
			retStr = strB.toString();
		}
		return retStr;
	}

	/**
	 * Big-endian: b[0] becomes the most significant byte. For example, {0x01,0x02,0x03,0x04} gives
	 * 0x01020304. A null array, or any length other than 4, throws.
	 */
	public static int byteArrToInt(byte[] b) throws UnsupportedEncodingException {
		if (b == null || b.length != 4) {
			throw new UnsupportedEncodingException("The byte array must be with length 4");
		}
		int retVal = 0;
		// Masking with 0xFF stops a negative byte from sign-extending into the higher bits already
		// built.
		retVal = (retVal | b[0] & 0xFF) << 8;
		retVal = (retVal | b[1] & 0xFF) << 8;
		retVal = (retVal | b[2] & 0xFF) << 8;
		retVal = retVal | b[3] & 0xFF;
		return retVal;
	}

	/**
	 * The inverse of byteArrToInt: 0x01020304 gives {1,2,3,4}, and passing that back returns the
	 * same int.
	 */
	public static final byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static boolean isStringInArrayIgnoreCase(String string, String[] array) {
		boolean isFound = false;

		if (array != null) {
			for (String stringItem : array) {
				// The identity check lets a null string match a null item; otherwise
				// equalsIgnoreCase is used, which is false for a null item. A null array gives
				// false.
				if (stringItem == string) {
					isFound = true;
				} else if (string != null && string.equalsIgnoreCase(stringItem)) {
					isFound = true;
				}
				if (isFound) {
					break;
				}
			}
		}

		return isFound;
	}

	/**
	 * Needs a whole-name match, ignoring case; a longer name that only starts with a listed prefix
	 * does not match.
	 */
	public static boolean isWifiSettingActivity(String activity) {
		return BaseUtil.isStringInArrayIgnoreCase(activity, WIFI_SETTING_ACTIVITIES);
	}

	/**
	 * Returns true only if the copy, flush and both closes complete. Any Throwable is printed and
	 * false is returned, and the finally block closes whichever streams were opened.
	 */
	public static boolean copyFile(String fromPath, String destPath) {
		boolean success = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(destPath);
			copyStream(in, out);
			in.close();
			out.flush();
			out.close();

			success = true;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return success;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes only the count returned by each read, so the last partial chunk carries no stale
	 * buffer bytes; the loop runs until read returns -1.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
