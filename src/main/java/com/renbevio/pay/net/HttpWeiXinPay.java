/*
 * Keeps the base onAnswer, so the raw answer reaches the handler as 1001 under "result".
 */
package com.renbevio.pay.net;

import com.renbevio.pay.model.OrderModel;

/** Opens a WeChat pay order; the prepay fields come back as 1001. */
public class HttpWeiXinPay extends HttpAgent {
	public HttpWeiXinPay(OrderModel order) {
		super(order, "HttpWeiXinPay", 1001);
	}
}
