package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;

/** Stand-in for the WeChat SDK: a payment that WeChat is asked to make. */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		// Bare keys here; the WeChat SDK writes _wxapi_payreq_appid and the like.
		bundle.putString("appId", appId);
		bundle.putString("partnerId", partnerId);
		bundle.putString("prepayId", prepayId);
		bundle.putString("packageValue", packageValue);
		bundle.putString("nonceStr", nonceStr);
		bundle.putString("timeStamp", timeStamp);
		bundle.putString("sign", sign);
	}
}
