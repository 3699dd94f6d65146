package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/** Stand-in for the XG push SDK: registering only logs, no push server is reached. */
public class XGPushManager {
	public static void registerPush(Context context) {
		Log.d("XGPush", "registerPush " + context.getPackageName());
	}
}
