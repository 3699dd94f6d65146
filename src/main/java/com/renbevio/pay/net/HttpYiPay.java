/*
 * Posts the order to the HttpYiPay path, shows the msg text from the answer, then closes the
 * loading dialog.
 */
package com.renbevio.pay.net;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.renbevio.pay.model.OrderModel;

/** China Unicom and China Telecom SMS pay, billed by the pay server: its answer is shown. */
public class HttpYiPay extends HttpAgent {
	public HttpYiPay(OrderModel order) {
		super(order, "HttpYiPay", 1000);
	}

	@Override
	protected void onAnswer(Context context, Handler handler, String result) {
		showAndClose(handler, JSON.parseObject(result).getString("msg"));
	}
}
