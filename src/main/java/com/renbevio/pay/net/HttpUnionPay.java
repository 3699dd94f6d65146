/*
 * Posts the order to the HttpUnionPay path, then reads data.tn from the answer and uses it to
 * start the UnionPay plug-in.
 */
package com.renbevio.pay.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.renbevio.pay.model.OrderModel;

import billing.UnionPayPlugin;

/**
 * Gets a UnionPay trade number (tn) from the pay server, hands it to the pay handler (10) and starts
 * the UnionPay plug-in with it; the plug-in answers in onActivityResult with request code 10.
 */
public class HttpUnionPay extends HttpAgent {
	public HttpUnionPay(OrderModel order) {
		super(order, "HttpUnionPay", 10);
	}

	@Override
	protected void onAnswer(final Context context, Handler handler, String result) {
		final String tn = JSON.parseObject(result).getJSONObject("data").getString("tn");
		// Sent before the post below on the same handler, so the tn message is handled before the
		// plug-in starts.
		send(handler, 10, tn);
		// onAnswer runs on the worker thread, so starting the activity is posted to the handler's
		// thread. The context must be an Activity for the cast to hold.
		handler.post(new Runnable() {
			@Override
			public void run() {
				((Activity) context).startActivityForResult(new Intent(context, UnionPayPlugin.class).putExtra("tn", tn), 10);
			}
		});
		// Closes the loading dialog after the plug-in start, as the third item in the handler's
		// queue.
		handler.sendEmptyMessage(102);
	}
}
