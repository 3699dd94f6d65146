/*
 * Static bridge between the native game and its activity. init stores the activity's handler and
 * the activity, and sendMessage, getChannelId and getPackageName read them, so init must run
 * before the native side calls in. A request from the native side becomes a handler message that
 * runs on the handler's thread. onResume and onPause pass lifecycle events on to native code.
 */
package com.jmgame.zjh;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

/**
 * The bridge between the native game and its activity. The game's requests reach the activity's
 * handler through sendMessage.
 */
public class GameJniHelper {
	private static Handler handler = null;
	private static Activity activity = null;

	public static void init(Handler handler, Activity activity) {
		GameJniHelper.handler = handler;
		GameJniHelper.activity = activity;
	}

	/**
	 * Called by the native game: what, with obj or data, goes to the activity's handler.
	 */
	public static void sendMessage(int what, Object obj, Bundle data) {
		// obtainMessage takes a pooled Message that carries what and obj; data is attached only
		// when one is given.
		Message msg = handler.obtainMessage(what, obj);
		if (data != null) {
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}

	public static String getChannelId() {
		return Utils.getChannelId(activity, "GAME_CHANNEL_ID");
	}

	public static String getPhoneDeviceType() {
		return Build.MODEL;
	}

	public static String getPackageName() {
		return activity.getPackageName();
	}

	/**
	 * Uses the caller's context, not the stored activity, so it does not depend on init.
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	public static void onResume() {
		nativeOnResume();
	}

	public static void onPause() {
		nativeOnPause();
	}

	private static native void nativeOnResume();

	private static native void nativeOnPause();
}
