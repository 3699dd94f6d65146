/*
 * Posts the init request without an order and reports the outcome by message code.
 */
package com.renbevio.pay.net;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;

/** Asks the pay server which pay modes this order may use: 4 with them, 1 unreachable, 2 refused. */
public class HttpInitSDK extends HttpAgent {
	public HttpInitSDK() {
		super("HttpInitSDK", 4);
	}

	@Override
	protected void onAnswer(Context context, Handler handler, String result) {
		// Only status "0" counts as accepted. Any other or missing status gives 2, and the answer
		// is sent along in both cases.
		send(handler, "0".equals(JSON.parseObject(result).getString("status")) ? 4 : 2, result);
	}

	@Override
	protected void onFailure(Handler handler) {
		handler.sendEmptyMessage(1);
	}
}
