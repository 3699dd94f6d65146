/*
 * Checks the JMZJH activity held in app after start-up: its static fields, its log lines, the push
 * service start, and the pay and JNI helpers. It also checks that the wake lock follows pause and
 * resume.
 */
package com.syrevex.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jmgame.zjh.GameJniHelper;
import com.renbevio.pay.control.KWPay;
import com.tencent.android.tpush.service.XGPushService;

import org.junit.Test;

public class JMZJHTest extends AppTest {
	@Test
	public void startJoinsEveryPart() {
		assertEquals(app, JMZJH.app);
		assertEquals("10000", JMZJH.channelId);
		// This log line shows 000000000000, while JMZJH.channelId holds 10000, so the two are
		// checked separately.
		assertTrue(logged("JMZJH", "channelId: 000000000000"));
		assertTrue(logged("JMZJH", "verCode: 1"));
		assertTrue(logged("JMZJH", "verName: 1.0"));
		assertTrue(logged("JMZJH", "phoneType: robolectric"));
		assertTrue(logged("WXAPI", "registerApp " + JMZJH.WX_APP_ID));
		assertTrue(logged("TCAgent", "init YOUR_TALKINGDATA_APP_ID channel 000000000000"));
		// XGPushService must be the first recorded service start, because getNextStartedService
		// takes the earliest one.
		assertEquals(XGPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("YOUR_MM_PAY_CODE_3", KWPay.getInstance().getMMPayCode(30));
		assertEquals(app.api, KWPay.getInstance().wxApi);
		assertEquals(app.getPackageName(), GameJniHelper.getPackageName());
	}

	@Test
	public void wakeLockFollowsPauseAndResume() {
		assertTrue(app.wakeLock.isHeld());
		controller.pause();
		assertFalse(app.wakeLock.isHeld());
		// TCAgent logs only while its LOG_ON flag is set, so this line also shows that start-up
		// turned logging on.
		assertTrue(logged("TCAgent", "onPause JMZJH"));
		controller.resume();
		assertTrue(app.wakeLock.isHeld());
	}
}
