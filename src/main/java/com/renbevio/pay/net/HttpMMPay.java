/*
 * Keeps the base onAnswer, so the raw JSON answer reaches the handler as 1002 under "result".
 */
package com.renbevio.pay.net;

import com.renbevio.pay.model.OrderModel;

/** Opens an MM (China Mobile SMS) order; the trade id comes back as 1002. */
public class HttpMMPay extends HttpAgent {
	public HttpMMPay(OrderModel order) {
		super(order, "HttpMMPay", 1002);
	}
}
