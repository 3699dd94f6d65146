/*
 * Posts the order to the HttpAliPay path, reads data.order_info from the JSON answer and passes it
 * to Billing.alipay.
 */
package com.renbevio.pay.net;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.renbevio.pay.model.OrderModel;

import billing.Billing;

/** Gets the signed order from the pay server and has Alipay bill it; Alipay's answer is shown. */
public class HttpAliPay extends HttpAgent {
	public HttpAliPay(OrderModel order) {
		super(order, "HttpAliPay", 1000);
	}

	@Override
	protected void onAnswer(Context context, final Handler handler, String result) {
		String orderInfo = JSON.parseObject(result).getJSONObject("data").getString("order_info");
		Billing.alipay(orderInfo, new Billing.Listener() {
			@Override
			public void onBillingFinish(int code, String desc) {
				// Runs when Alipay finishes. Its text is shown and the loading dialog is closed
				// through the handler; the code is not passed on.
				showAndClose(handler, desc);
			}
		});
	}
}
