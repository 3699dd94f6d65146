package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** Stand-in for the WeChat SDK: a request that IWXAPI.sendReq hands to WeChat. */
public abstract class BaseReq {
	public String transaction;

	public void toBundle(Bundle bundle) {
		// The WeChat SDK uses the key _wxapi_basereq_transaction.
		bundle.putString("transaction", transaction);
	}
}
