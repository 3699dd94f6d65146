package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the TalkingData analytics SDK: it logs what it is told and reports nothing. */
public class TCAgent {
	public static boolean LOG_ON = false;

	public static void init(Context context, String appId, String channel) {
		log("init " + appId + " channel " + channel);
	}

	public static void setReportUncaughtExceptions(boolean report) {
		log("setReportUncaughtExceptions " + report);
	}

	public static void onResume(Activity activity) {
		log("onResume " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		log("onPause " + activity.getLocalClassName());
	}

	private static void log(String text) {
		if (LOG_ON) {
			Log.d("TCAgent", text);
		}
	}
}
