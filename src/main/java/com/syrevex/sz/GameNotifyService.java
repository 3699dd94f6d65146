/*
 * Shows local notifications at clock times read from a saved JSON schedule. setNotifyParam stores
 * the JSON text in SharedPreferences. An exit-game start parses it into the static pushs list,
 * registers a SCREEN_ON receiver and posts a handler message that starts a one-second timer. Each
 * tick compares the current HH:MM:SS with every push: a match is shown at once if the screen is
 * on, or held in pushMap until the receiver sees the screen come on. An enter-game start drops a
 * pending start message and cancels the shown notification. The timer thread, the receiver and
 * getNotifyParam share pushs and pushMap under the GameNotifyService class lock.
 */
package com.syrevex.sz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameNotifyService extends Service {
	
	private static final String TAG = "GameNotifyService";
	
	/**
	 * JMZJH.removeMessage sends this value and JMZJH.pushMessage sends STATE_EXIT_GAME, both in
	 * the "state" extra.
	 */
	public static final String STATE_ENTER_GAME = "1";
	public static final String STATE_EXIT_GAME = "2";
	public static final long DEFAULT_DELAY_TIME = 10000;
	
	/**
	 * Static, so it outlives a single service instance; null means no timer is running, and
	 * startTimer creates one only then.
	 */
	public static Timer timer = null;
	/**
	 * Rebuilt by getNotifyParam and scanned by the timer thread, both under the class lock.
	 */
	private static List<Push> pushs = new ArrayList<Push>();
	
	/**
	 * Keyed by ts, so two pushes with the same time keep only the one later in pushs; emptied
	 * after the screen comes on.
	 */
	private static Map pushMap = new HashMap();
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if( intent != null ) {
			String state = intent.getStringExtra("state");
			if( STATE_ENTER_GAME.equals(state) ) {
				// Removing the queued message keeps the timer from being started after the player
				// has entered the game; a timer already running keeps ticking.
				mHandler.removeMessages(1);
				cancelNotifyInfo();
			}
			else if( STATE_EXIT_GAME.equals(state) ) {
				try {
					// If the stored text does not parse, the exception skips the receiver
					// registration, but the timer is still started below with whatever pushs
					// already held.
					getNotifyParam(this);
					registerScreenActionReceiver();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on the handler's thread, which clears the old notification before starting
				// the timer.
				mHandler.sendEmptyMessageDelayed(1, 1);
			}
		}
		else {
			// no intent: start the timer with the pushes already loaded
			mHandler.sendEmptyMessageDelayed(1, 1);
		}
		// The base Service result by default asks the system to recreate the service after it is
		// killed, which arrives here with a null intent.
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	/**
	 * The timer and the SCREEN_ON receiver end with the service: the next start builds a new timer,
	 * the next exit-game start registers the receiver again.
	 */
	@Override
	public void onDestroy() {
		if( timer != null ) {
			timer.cancel();
			timer = null;
		}
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered: no exit-game start read a schedule
		}
		super.onDestroy();
	}
	
	/**
	 * Handles every message the same way, whatever its what value.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			cancelNotifyInfo();
			startTimer();
		};
	};
	
	//check system time 
	private void startTimer() {
		// Repeated exit-game starts reuse the one running timer instead of stacking new ones.
		if( timer == null ) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					
					// Same lock as the static synchronized getNotifyParam and the receiver, so
					// pushs is not cleared while it is being scanned.
					synchronized (GameNotifyService.class) {
						if( pushs.size() > 0 ) {
							Time time = new Time();
							time.setToNow();
							// Zero-padded 24-hour time, e.g. 9:05:07 becomes "09:05:07"; a ts of
							// "9:05:07" or "09:05" would never match.
							String ts = String.format("%02d:%02d:%02d", time.hour, time.minute, time.second);
							Log.d("TimerTask", Long.toString(System.currentTimeMillis() / 1000) + " " + ts );
							for( int i = 0; i < pushs.size(); i++ ) {
								Push push = pushs.get(i);
								if( ts.equals(push.ts) ) {
									Log.d("TimerTask2", Long.toString(System.currentTimeMillis() / 1000) + " " + ts );
									PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
									if( pm.isScreenOn() ) {
										sendNotifyInfo(push);
									}
									else {
										// screen off: hold until SCREEN_ON
										pushMap.put(push.ts, push);
									}
								}
							}
						}
					}
				}
			};
			// First tick runs at once, then every 1000 ms at a fixed rate, so a given ts is
			// normally matched by one tick a day.
			timer.scheduleAtFixedRate(task, 0, 1000);
		}
	}
	
	private void registerScreenActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Sends every push held while the screen was off; all share notification id 1000, so only the
	 * last one sent stays visible, and HashMap gives no set order.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("BroadcastReceiver", intent.getAction());
			
			synchronized (GameNotifyService.class) {
				Iterator it = pushMap.keySet().iterator();
				while(it.hasNext()) {
					Object ts = it.next();
					Push push = (Push) pushMap.get(ts);
					sendNotifyInfo(push);
				}
				// Cleared so the same pushes are not shown again on the next SCREEN_ON.
				pushMap.clear();
			}
		}
	};
	
	private void cancelNotifyInfo() {
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1000 is the one both sendNotifyInfo overloads post under.
		manager.cancel(1000);
	}
	
	/**
	 * Variant that takes an index into pushs and shows content without the time; a bad index is
	 * caught by the catch block below.
	 */
	private void sendNotifyInfo(int i) {
		
		try{
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
	        notification.defaults = Notification.DEFAULT_SOUND;
	        notification.flags = Notification.FLAG_AUTO_CANCEL;	        
	        notification.icon = R.drawable.icon;
	        
			Intent it = new Intent(this,JMZJH.class);  
			it.setAction("android.intent.action.MAIN");  
			it.addCategory("android.intent.category.LAUNCHER");   
			// NEW_TASK is needed to start an activity from a service context; RESET_TASK_IF_NEEDED
			// brings back an existing game task as the launcher would.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code 0 and flags 0 make every notification reuse the same PendingIntent.
			PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, it, 0);   
			notification.contentIntent = pendingIntent;
			
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.game_notify_layout);
	         
	        Push push = pushs.get(i);
	        contentView.setTextViewText(R.id.tv_title, push.title);
	        contentView.setTextViewText(R.id.tv_content, push.content);
	        notification.contentView=contentView;        
			// Posting under a fixed id replaces any earlier notification instead of adding
			// another.
			manager.notify(1000,notification);
		 }catch(Exception e) {
			 e.printStackTrace();
		 }
	}
	
	private void sendNotifyInfo(Push push) {
		
		try{
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
	        notification.defaults = Notification.DEFAULT_SOUND;
	        notification.flags = Notification.FLAG_AUTO_CANCEL;	        
	        notification.icon = R.drawable.icon;
	        
			Intent it = new Intent(this,JMZJH.class);  
			it.setAction("android.intent.action.MAIN");  
			it.addCategory("android.intent.category.LAUNCHER");   
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, it, 0);   
			notification.contentIntent = pendingIntent;
			
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.game_notify_layout);
	         
			contentView.setTextViewText(R.id.tv_title, push.title);
	        // Appends the scheduled time, e.g. content "Come back" with ts "20:00:00" shows "Come
	        // back 20:00:00".
	        contentView.setTextViewText(R.id.tv_content, push.content+" "+push.ts);
	        notification.contentView=contentView;        
			manager.notify(1000,notification);
		 }catch(Exception e) {
			 e.printStackTrace();
		 }
	}
	
	public static void setNotifyParam(Context context, String json) {
		SharedPreferences sp = context.getSharedPreferences("notify_setting", Context.MODE_PRIVATE);
		// commit writes synchronously, so a service started right after this call reads the new
		// schedule.
		sp.edit().putString("json", json).commit();
	}
	
	/**
	 * Expects an array like [{"ts":"20:00:00","title":"...","content":"..."}]. pushs is cleared
	 * only after the array parses, so a malformed array keeps the old list; an entry missing a key
	 * throws and leaves only the entries before it.
	 */
	public static synchronized void getNotifyParam(Context context) throws JSONException {
		String json = context.getSharedPreferences("notify_setting", Context.MODE_PRIVATE).getString("json", "");
		Log.d("push json string", json);
		JSONArray jsonArray = new JSONArray(json);
		pushs.clear();
		for(int i = 0; i < jsonArray.length(); i++) {
			JSONObject body = jsonArray.getJSONObject(i);
			String ts = body.getString("ts");
			String title = body.getString("title");
			String content = body.getString("content");
			Push push = new Push(ts, title, content);
			pushs.add(push);
			System.out.println("pushs" + push);
		}
	}
}
