/*
 * Checks each native-to-activity request by its message code. 20481 vibrates, 20482 and 20483 show
 * long and short toasts, 20485 opens an event page, 20488 logs in and 20486 shares to WeChat. A
 * WeChat refresh broadcast registers the app id.
 */
package com.syrevex.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import device.Launcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppTest {
	@Test
	public void vibratesFor2000Ms() {
		send(20481, null, null);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// The request carries no length, so 2000 ms is a duration fixed by the activity itself.
		assertEquals(2000, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void toastsLongAndShort() {
		send(20482, "long one", null);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals("long one", ShadowToast.getTextOfLatestToast());
		send(20483, "short one", null);
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("short one", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eventPageLoadsTheUrl() {
		send(20485, "http://example.com/event", null);
		WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
		assertEquals("http://example.com/event", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void loginLogsTheUserName() {
		send(20488, null, bundle("uid", 42));
		// The uid 42 arrives in the data bundle as an int, and the logged user name ends with it.
		assertTrue(logged("JMZJH", "userName: KWYSZ42"));
	}

	private Intent share(int type) {
		// type 0 asks for a chat with a friend and 1 for the timeline, as the next test shows.
		send(20486, null, bundle("url", "http://example.com/s", "type", type, "title", "T", "content", "C"));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void shareWithoutWeChatSendsNothing() {
		// Without WeChat installed, nothing is started and the player gets a toast.
		assertNull(share(0));
		assertEquals("很抱歉，您没有安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareGoesToFriendOrTimeline() {
		// A supported WeChat version: both scenes are sent and no toast appears.
		Launcher.wechat("0x21020001");
		Intent friend = share(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.getIntExtra("scene", -1));
		assertEquals("http://example.com/s", friend.getStringExtra("url"));
		assertEquals("T", friend.getStringExtra("title"));
		assertEquals("C", friend.getStringExtra("description"));
		// The share must carry non-empty thumbnail bytes.
		assertTrue(friend.getByteArrayExtra("thumbData").length > 0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(1).getIntExtra("scene", -1));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void olderWeChatIsToldToUpdateAndStillSent() {
		// One version below the one above. The player is told to update and the share still goes
		// out, but to the friend chat even though type 1 asked for the timeline.
		Launcher.wechat("0x21020000");
		assertEquals(SendMessageToWX.Req.WXSceneSession, share(1).getIntExtra("scene", -1));
		assertEquals("很抱歉，您安装的微信不支付本API，请更新到最新版本！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appRegisterRegistersTheAppId() {
		ShadowLog.clear();
		// This broadcast must make the app register its app id again, which shows up in the WXAPI
		// log.
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		idle();
		assertTrue(logged("WXAPI", "registerApp " + JMZJH.WX_APP_ID));
	}
}
