/*
 * Process-wide pay entry reached through getInstance. Setup stores the MM app id, the key and a
 * pay code per fee, and initSDK creates the PayMain. initSDK must come before startPay,
 * handleMessage or onActivityResult, because all three use payMain. startPay stamps the order with
 * the SIM operator type and hands control to PayMain. The host activity must forward its handler
 * messages and activity results here.
 */
package com.renbevio.pay.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.renbevio.pay.model.OrderModel;
import com.renbevio.pay.model.SDKCallback;
import com.renbevio.pay.view.PayMain;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

import billing.Billing;

/** The pay SDK's entry: set it up once with initSDK, then startPay for each order. */
public class KWPay {
	private static KWPay instance = null;

	public IWXAPI wxApi = null;
	private String mmAppId;
	private String mmAppKey;
	/**
	 * Keyed by fee. Setting a fee again replaces its code, and getMMPayCode returns null for a fee
	 * that was never set.
	 */
	private final HashMap<Integer, String> mmPayCodes = new HashMap<Integer, String>();
	private PayMain payMain = null;
	private OrderModel orderModel = null;
	private SDKCallback sdkCallback = null;

	public static synchronized KWPay getInstance() {
		if (instance == null) {
			instance = new KWPay();
		}
		return instance;
	}

	public void setMMAppId(String mmAppId) {
		this.mmAppId = mmAppId;
	}

	public void setMmAppKey(String mmAppKey) {
		this.mmAppKey = mmAppKey;
	}

	/** The MM pay code that bills this fee. */
	public void setMMPayCode(int fee, String payCode) {
		mmPayCodes.put(fee, payCode);
	}

	public String getMMPayCode(int fee) {
		return mmPayCodes.get(fee);
	}

	public void setWxApi(IWXAPI wxApi) {
		this.wxApi = wxApi;
	}

	public void initSDK(Activity context, Handler handler) {
		payMain = new PayMain(context, handler);
	}

	public void startPay(OrderModel order, SDKCallback callback) {
		// Only one order is current at a time: each startPay replaces the order and callback that
		// getOrderModel and getSdkCallback return.
		orderModel = order;
		sdkCallback = callback;
		TelephonyManager telephony = (TelephonyManager) payMain.context.getSystemService(Context.TELEPHONY_SERVICE);
		// An unknown operator, or none without a SIM card, gives an empty sp type.
		order.setPSptype(spType(telephony.getSimOperator()));
		payMain.StartPay();
	}

	// SIM operator (MCC+MNC) to "1" China Mobile, "2" China Unicom, "3" China Telecom, "" none
	private static String spType(String operator) {
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return "1";
		} else if ("46001".equals(operator)) {
			return "2";
		} else if ("46003".equals(operator)) {
			return "3";
		}
		return "";
	}

	public OrderModel getOrderModel() {
		return orderModel;
	}

	public SDKCallback getSdkCallback() {
		return sdkCallback;
	}

	public void handleMessage(Message msg) {
		payMain.handleMessage(msg);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		payMain.onActivityResult(requestCode, resultCode, data);
	}

	/** Bills the order by SMS through MM; its answer ends the payment. */
	public void MMPay(String payCode, String tradeId) {
		// The listener runs when billing finishes and passes its code and text on to PayMain to
		// end the payment.
		Billing.mm(mmAppId, mmAppKey, payCode, tradeId, new Billing.Listener() {
			@Override
			public void onBillingFinish(int code, String desc) {
				payMain.dismissMyself(code, desc);
			}
		});
	}
}
