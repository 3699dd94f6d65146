/*
 * Drives the pay flow against the local PayServer. Each test sends message 20487 with a 6-unit
 * order, waits for the PayDialog, then taps a pay mode and reads the toast or the activity that
 * mode opens. No answer is ever paid, so the expected texts name an order and its unpaid state.
 * The SIM operator chooses the SMS route: 46000 goes to MM billing, 46001 to the server's SMS
 * order, and none gives the no-SIM toast.
 */
package com.syrevex.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.renbevio.pay.view.PayDialog;

import device.Launcher;
import device.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {
	@Before
	public void server() throws Exception {
		// start also points http.proxyHost and http.proxyPort at the new server's free port, so it
		// has to run before the message that opens the dialog.
		PayServer.start();
	}

	@After
	public void stopServer() {
		PayServer.stop();
	}

	/** Asks to pay 6 and waits for the pay dialog. */
	private Dialog pay() throws Exception {
		send(20487, null, bundle("type", 1, "uid", "7", "name", "bob", "money", 6, "exData", "x"));
		until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
		return ShadowDialog.getLatestDialog();
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Taps pay option n (0 Alipay, 1 UnionPay, 2 WeChat, 3 credit card, 4 SMS) and waits for the answer. */
	private String tap(int n) throws Exception {
		pay();
		Launcher.tap(n);
		// A started activity also ends the wait, because UnionPay and WeChat open one instead of
		// showing a toast; for them the returned text may be null.
		until(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(app).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void payDialogShowsTheOrderAndCloseCallsBack() throws Exception {
		Dialog dialog = pay();
		assertEquals("6钻石", text(dialog, R.id.main_xprice_id));
		assertEquals("6", text(dialog, R.id.main_zprice_id));
		assertEquals("客服电话: 400-000-0000  客服QQ: 10000  Example Games", text(dialog, R.id.desc));
		// There is one cell for each of the five pay modes listed on tap.
		assertEquals(5, ((GridView) dialog.findViewById(R.id.gridView1)).getCount());
		dialog.findViewById(R.id.main_close_id).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void serverDownFailsInit() throws Exception {
		PayServer.stop();
		send(20487, null, bundle("money", 6));
		until(() -> "初始化SDK失败！".equals(ShadowToast.getTextOfLatestToast()));
		// Restarted so that the @After stop finds a started server, as it does in every other
		// test.
		PayServer.start();
	}

	@Test
	public void chinaMobileSmsGoesToMm() throws Exception {
		Launcher.sim("46000");
		// T\d+ matches PayServer's trade ids, which are T, the current millis and a counter; for
		// example, millis 12345 and the first order give T123451.
		assertTrue(tap(4).matches("MM计费点YOUR_MM_PAY_CODE_1，订单T\\d+：未支付"));
	}

	@Test
	public void unicomSmsIsBilledByTheServer() throws Exception {
		Launcher.sim("46001");
		assertTrue(tap(4).matches("短信订单T\\d+（6元）未支付"));
	}

	@Test
	public void noSimCard() throws Exception {
		Launcher.sim("none");
		assertEquals("没有SIM卡！", tap(4));
	}

	@Test
	public void alipayAnswerIsShown() throws Exception {
		assertTrue(tap(0).matches("支付宝订单out_trade_no=T\\d+&subject=6钻石&total_fee=6：未支付"));
	}

	@Test
	public void unionPayAnswerIsReportedAndShown() throws Exception {
		tap(1);
		IntentForResult plugin = shadowOf(app).getNextStartedActivityForResult();
		// The plug-in answers with the same code, 10, as its result code, and with pay_result
		// cancel.
		assertEquals(10, plugin.requestCode);
		Launcher.answer(app, plugin.intent);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// PayServer records each /UnionPayResult report as "tn pay_result", and the report may
		// land after the toast, hence the wait.
		until(() -> PayServer.unionPayResults.contains(plugin.intent.getStringExtra("tn") + " cancel"));
	}

	@Test
	public void weChatGetsThePayRequest() throws Exception {
		// This installs WeChat at API level 1, so sendReq finds it and starts the activity read
		// below.
		Launcher.wechat("1");
		tap(2);
		Intent req = shadowOf(app).getNextStartedActivity();
		// PayServer's /HttpWeiXinPay answer takes these values from stubs/payserver.properties,
		// and PayReq.toBundle copies them into the intent's extras.
		assertEquals("YOUR_WX_APP_ID", req.getStringExtra("appId"));
		assertEquals("1900000000", req.getStringExtra("partnerId"));
		assertEquals("Sign=WXPay", req.getStringExtra("packageValue"));
		assertTrue(req.getStringExtra("prepayId").startsWith("T"));
	}
}
