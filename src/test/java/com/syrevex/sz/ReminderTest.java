/*
 * Tests the scheduled reminders. pushMessage gets a JSON list of daily times with a title and
 * content, deliver runs the GameNotifyService start that it causes, and Launcher.clock moves the
 * device clock so that a due entry posts notification 1000, shown as title|content plus its time.
 * Before each test, the static timer and the recorded service starts are cleared, since both
 * outlive a test.
 */
package com.syrevex.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import device.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ReminderTest extends AppTest {
	private static final String SCHEDULE = "[{\"ts\":\"08:00:00\",\"title\":\"Hi\",\"content\":\"Play\"},"
			+ "{\"ts\":\"08:00:05\",\"title\":\"Hey\",\"content\":\"Again\"}]";
	private ServiceController<GameNotifyService> service;

	@Before
	public void freshService() {
		// The timer is static, so without this step a timer from an earlier test could still fire
		// into this one.
		if (GameNotifyService.timer != null) {
			GameNotifyService.timer.cancel();
			GameNotifyService.timer = null;
		}
		shadowOf(app).clearStartedServices();
	}

	/** Runs the service that JMZJH started, as the system would. */
	private void deliver() {
		Intent started = shadowOf(app).getNextStartedService();
		// One created service is kept per test, so a second delivery reaches the same instance, as
		// a later start would on a device.
		if (service == null) {
			service = Robolectric.buildService(GameNotifyService.class, started).create();
		}
		service.withIntent(started).startCommand(0, 1);
		idle();
	}

	private String shown() {
		// A null notification under id 1000 means that nothing has posted yet.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
		if (n == null) {
			return null;
		}
		View view = n.contentView.apply(app, null);
		return ((TextView) view.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) view.findViewById(R.id.tv_content)).getText();
	}

	@Test
	public void reminderShowsAtItsTime() throws Exception {
		JMZJH.pushMessage(SCHEDULE);
		deliver();
		Launcher.clock("08:00:05");
		until(() -> shown() != null);
		assertEquals("Hey|Again 08:00:05", shown());
	}

	@Test
	public void screenOffHoldsItUntilScreenOn() throws Exception {
		Launcher.screen(false);
		JMZJH.pushMessage(SCHEDULE);
		deliver();
		Launcher.clock("08:00:00");
		// The service gets over a second to post, so the null below means it held the reminder
		// rather than ran out of time.
		Thread.sleep(1500);
		assertNull(shown());
		Launcher.screen(true);
		// No wait is needed here: screen(true) idles the main looper after the SCREEN_ON
		// broadcast, so the held reminder should already be shown.
		assertEquals("Hi|Play 08:00:00", shown());
	}

	@Test
	public void removeMessageRemovesTheShownOne() throws Exception {
		JMZJH.pushMessage(SCHEDULE);
		deliver();
		Launcher.clock("08:00:00");
		until(() -> shown() != null);
		Launcher.clock("08:00:01");
		Thread.sleep(100); // a check that read 08:00:00 has posted by now
		JMZJH.removeMessage();
		deliver();
		assertNull(shown());
	}

	@Test
	public void invalidScheduleKeepsTheEarlierOne() throws Exception {
		JMZJH.pushMessage(SCHEDULE);
		deliver();
		// Malformed JSON is expected to leave the earlier schedule in force, so 08:00:05 still
		// shows Hey.
		JMZJH.pushMessage("not json");
		deliver();
		Launcher.clock("08:00:05");
		until(() -> shown() != null);
		assertEquals("Hey|Again 08:00:05", shown());
	}
}
