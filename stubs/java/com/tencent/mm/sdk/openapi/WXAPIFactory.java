package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the WeChat SDK. The api reads the installed WeChat app (com.tencent.mm) from the
 * PackageManager, taking its versionCode as the API level it supports, and hands each request's
 * fields to that app in an Intent.
 */
public class WXAPIFactory {
	public static final String WECHAT = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered = appId;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				Log.d("WXAPI", "registerApp " + id);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return wechat() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				PackageInfo info = wechat();
				return info == null ? 0 : info.versionCode;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// The WeChat SDK also runs the request's checkArgs and returns false when it
				// fails; this stub sends any request as long as WeChat is installed.
				if (!isWXAppInstalled()) {
					return false;
				}
				Bundle fields = new Bundle();
				req.toBundle(fields);
				Intent intent = new Intent("com.tencent.mm.sdk.SEND_REQ").setPackage(WECHAT).putExtras(fields)
						.putExtra("appid", registered).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			private PackageInfo wechat() {
				try {
					return context.getPackageManager().getPackageInfo(WECHAT, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}
		};
	}
}
