package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jmgame.zjh.GameJniHelper;
import com.syrevex.sz.JMZJH;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device and the native game: starts JMZJH under Robolectric with the pay server
 * stand-in, reads one command a line on standard input (README.md lists them) and prints what the
 * app shows. Its name keeps surefire from taking it for a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launcher.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The device's media scanner: a file it is asked to scan keeps its own file uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		// nothing else is asked of it
		public boolean onCreate() { return true; }
		/**
		 * Query, insert, update and delete answer null or 0 here, where Android's media provider
		 * serves and changes real rows.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	private ActivityController<JMZJH> controller;
	private JMZJH app;
	private ShadowActivity.IntentForResult lastForResult;
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private int logs, toasts, broadcasts;
	private String dialogs = "dialogs: none", notifications = "notifications: none", avatar = "avatar: status 0 file ", wakeLock = "";
	private boolean vibrating;

	@Test
	public void run() throws Exception {
		PayServer.start();
		device();
		controller = Robolectric.buildActivity(JMZJH.class).setup();
		app = controller.get();
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
			}
			lines.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		show();
		for (long quitAt = Long.MAX_VALUE; System.currentTimeMillis() < quitAt;) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line != null && !line.isBlank() && quitAt == Long.MAX_VALUE) {
				System.out.println("> " + line);
				try {
					if (line.trim().equals("quit")) {
						quitAt = System.currentTimeMillis() + 1500;
					} else if (line.startsWith("wait ")) {
						long until = System.currentTimeMillis() + (long) (Double.parseDouble(line.substring(5)) * 1000);
						while (System.currentTimeMillis() < until) {
							show();
							Thread.sleep(50);
						}
					} else {
						command(line.trim().split(" +", 3));
					}
				} catch (Exception e) {
					System.out.println("error: " + e);
				}
			}
			show();
		}
		PayServer.stop();
	}

	private void command(String[] w) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String arg = w.length > 1 ? w[1] : "";
		String rest = w.length > 2 ? w[2] : "";
		switch (w[0]) {
		case "send": {
			Object obj = null;
			Bundle data = null;
			if (rest.startsWith("text ")) {
				obj = rest.substring(5);
			} else if (rest.startsWith("int ")) {
				obj = Integer.valueOf(rest.substring(4).trim());
			} else if (!rest.isEmpty()) {
				data = new Bundle();
				for (String pair : rest.split(" +")) {
					String[] kv = pair.split(":?=", 2);
					if (pair.contains(":=")) {
						data.putInt(kv[0], Integer.parseInt(kv[1]));
					} else {
						data.putString(kv[0], kv[1]);
					}
				}
			}
			GameJniHelper.sendMessage(Integer.parseInt(arg), obj, data);
			break;
		}
		case "push":
			JMZJH.pushMessage((arg + " " + rest).trim());
			break;
		case "remove":
			JMZJH.removeMessage();
			break;
		case "clock":
			clock(arg);
			break;
		case "screen":
			screen(arg.equals("on"));
			break;
		case "pause":
			controller.pause();
			break;
		case "resume":
			controller.resume();
			break;
		case "restart":
			controller.pause().stop().destroy();
			controller = Robolectric.buildActivity(JMZJH.class).setup();
			app = controller.get();
			break;
		case "sim":
			sim(arg);
			break;
		case "sdcard":
			ShadowEnvironment.setExternalStorageState(arg.equals("on") ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
			break;
		case "wechat":
			wechat(arg);
			break;
		case "file":
			file(arg, Double.parseDouble(rest));
			break;
		case "tap":
			tap(Integer.parseInt(arg));
			break;
		case "close":
			ShadowDialog.getLatestDialog().findViewById(com.syrevex.sz.R.id.main_close_id).performClick();
			break;
		case "back":
			back(app, lastForResult.intent, arg);
			break;
		case "answer":
			answer(app, lastForResult.intent);
			break;
		case "broadcast":
			context.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
			break;
		case "server":
			if (arg.equals("off")) {
				PayServer.stop();
			} else {
				PayServer.start();
			}
			break;
		default:
			System.out.println("unknown command: " + w[0]);
		}
	}

	/** The device: a media scanner and a mounted SD card. */
	public static void device() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Sets the device clock forward to the next time its local time reads HH:mm:ss. */
	public static void clock(String hms) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(ShadowSystem.currentTimeMillis());
		String[] parts = hms.split(":");
		at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		at.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		at.set(Calendar.SECOND, Integer.parseInt(parts[2]));
		if (at.getTimeInMillis() < ShadowSystem.currentTimeMillis()) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the SIM operator (MCC+MNC), or none. */
	public static void sim(String operator) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator.equals("none") ? "" : operator);
	}

	/** Turns the screen off, or on with the SCREEN_ON broadcast. */
	public static void screen(boolean on) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
		// Turning the screen off sends no ACTION_SCREEN_OFF, though Android broadcasts one; only
		// turning it on broadcasts here.
		if (on) {
			context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs WeChat (com.tencent.mm) supporting this API level, or removes it for "none". */
	public static void wechat(String api) {
		if (api.equals("none")) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
			return;
		}
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = Integer.decode(api);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/** Makes a file this many days old under external storage/<package>. */
	public static File file(String name, double days) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/" + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		file.setLastModified(System.currentTimeMillis() - (long) (days * 86400000L));
		return file;
	}

	/** Taps item n of the showing dialog's list or grid. */
	public static void tap(int n) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		AdapterView<?> list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : dialog.findViewById(com.syrevex.sz.R.id.gridView1);
		list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Comes back to app from the camera or album with a picture file, or with "cancel". */
	public static void back(Activity app, Intent request, String picture) throws Exception {
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (picture.equals("cancel")) {
			shadowOf(app).receiveResult(request, Activity.RESULT_CANCELED, null);
		} else if (output != null) {
			Files.copy(new File(picture).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(app).receiveResult(request, Activity.RESULT_OK, null);
		} else {
			shadowOf(app).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture).getAbsoluteFile())));
		}
	}

	/** Lets the stand-in activity that request started answer app. */
	public static void answer(Activity app, Intent request) throws Exception {
		Activity other = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
		shadowOf(app).receiveResult(request, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
	}

	/** Runs what is due on the main thread, then prints what changed on the device since last time. */
	private void show() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Context context = RuntimeEnvironment.getApplication();
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			System.out.println("service started: " + describe(started));
			String name = started.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), started).create());
			}
			services.get(name).withIntent(started).startCommand(0, 1);
		}
		for (ShadowActivity.IntentForResult started; (started = shadowOf(app).getNextStartedActivityForResult()) != null;) {
			lastForResult = started;
			System.out.println("activity started (request " + started.requestCode + "): " + describe(started.intent));
		}
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			System.out.println("broadcast: " + describe(sent.get(broadcasts)));
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			Toast toast = shown.get(toasts);
			System.out.println("toast (" + (toast.getDuration() == Toast.LENGTH_LONG ? "long" : "short") + "): "
					+ ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			ShadowLog.LogItem item = items.get(logs);
			if (!List.of("LifecycleMonitor", "OverlayConfig", "WindowOnBackDispatcher").contains(item.tag))
				System.out.println("log " + "VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (shadowOf(vibrator).isVibrating() != vibrating) {
			vibrating = !vibrating;
			System.out.println(vibrating ? "vibrating " + shadowOf(vibrator).getMilliseconds() + " ms" : "vibration stopped");
		}
		StringBuilder now = new StringBuilder();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				now.append("\ndialog " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
			}
		}
		dialogs = print(dialogs, now.length() == 0 ? "dialogs: none" : now.toString());
		now = new StringBuilder();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			now.append("\nnotification: " + texts(n.contentView.apply(context, null)));
		}
		notifications = print(notifications, now.length() == 0 ? "notifications: none" : now.toString());
		avatar = print(avatar, "avatar: status " + JMZJH.avaterStatus + " file " + JMZJH.avaterFile);
		wakeLock = print(wakeLock, "wake lock " + (app.wakeLock.isHeld() ? "held" : "released"));
	}

	private static String print(String before, String now) {
		if (!now.equals(before)) {
			System.out.println(now.trim());
		}
		return now;
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(intent.toString());
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			text.append(" " + key + "=" + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
		}
		return text.toString();
	}

	/** The texts a person sees in view: text views, web pages and the items of lists and grids. */
	private static String texts(View view) {
		List<String> seen = new ArrayList<>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			seen.add("\"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof WebView) {
			seen.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				seen.add("[" + i + "] " + texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String inner = texts(((ViewGroup) view).getChildAt(i));
				if (!inner.isEmpty()) {
					seen.add(inner);
				}
			}
		}
		return String.join(" ", seen);
	}
}
