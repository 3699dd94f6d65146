/*
 * Reads values from the app's own package entry: channel ids from the application meta-data, and
 * the version code and name from its PackageInfo.
 */
package com.jmgame.zjh;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utils {
	/**
	 * The application meta-data under key, as the text written in the manifest, or "" without it.
	 */
	public static String getChannelId(Context context, String key) {
		try {
			Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(key);
			// String.valueOf turns a manifest value that is read back as a number into its digits,
			// e.g. 123 becomes "123".
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVerCode(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getVerName(Context context) {
		return packageInfo(context).versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Turns the checked exception into an unchecked one, so getVerCode and getVerName need
			// no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
