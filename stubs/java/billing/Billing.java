package billing;

import android.util.Log;

/**
 * Stand-in for the billing services that the pay modes hand an order on to: China Mobile's MM SMS
 * billing and Alipay. Nothing is charged here: each answers unpaid.
 */
public class Billing {
	public static final int UNPAID = 1;

	public interface Listener {
		void onBillingFinish(int code, String desc);
	}

	public static void mm(String appId, String appKey, String payCode, String tradeId, Listener listener) {
		Log.d("Billing", "MM " + appId + " pay code " + payCode + " trade " + tradeId);
		listener.onBillingFinish(UNPAID, "MM计费点" + payCode + "，订单" + tradeId + "：未支付");
	}

	public static void alipay(String orderInfo, Listener listener) {
		Log.d("Billing", "Alipay " + orderInfo);
		listener.onBillingFinish(UNPAID, "支付宝订单" + orderInfo + "：未支付");
	}
}
