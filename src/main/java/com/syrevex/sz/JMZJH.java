/*
 * Main Cocos2d-x activity that loads the native "game" library and wires platform services around
 * it. onCreate stores this instance in the static app field and starts push registration, the
 * WeChat API, TCAgent analytics, the KWPay payment SDK and the Avatar helper. It hands mHandler to
 * GameJniHelper, KWPay and Avatar; mHandler passes every message to KWPay, then dispatches codes
 * 20481–20488 to vibration, toasts, dialogs, sharing, payment and login. The static helpers
 * toastLong, toastShort, pushMessage and removeMessage go through app, so they need onCreate to
 * have run. A background thread prunes old cached avatar files at startup.
 */
package com.syrevex.sz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.jmgame.zjh.Avatar;
import com.jmgame.zjh.GameJniHelper;
import com.jmgame.zjh.Utils;
import com.jmgame.zjh.WebViewDialog;
import com.renbevio.pay.control.KWPay;
import com.renbevio.pay.model.OrderModel;
import com.renbevio.pay.model.SDKCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JMZJH extends Cocos2dxActivity {
	private static final String tag = "JMZJH";
	/**
	 * Set in onCreate and read by the static helpers; null until the first onCreate.
	 */
	public static JMZJH app = null;
	
	public PowerManager powerManager = null;
    /**
     * A full wake lock that keeps the screen on; onResume and onPause acquire and release it in
     * pairs because wake locks are reference counted by default.
     */
    public PowerManager.WakeLock wakeLock = null;
	
    
    /**
     * Compared with getWXAppSupportAPI() in doWXShare to decide whether timeline sharing is
     * offered.
     */
    private static final int WX_TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * AppRegister registers this same ID when its broadcast arrives.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public IWXAPI api = null;
    
    public static int avaterStatus = 0;
	public static String avaterFile = "";
	public Avatar avatar = null;
    
    static {
        // Runs when the class is initialised, so the native library is loaded before any activity
        // code calls into it.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.d(tag, "JMZJH onCreate");
        super.onCreate(savedInstanceState);
        
        // Set after super.onCreate so the static helpers can use the activity from here on.
        app = this;
        
        GameJniHelper.init(mHandler, this);
        
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "JMZJH_Lock");
        
        Context context = getApplicationContext(); 
        // Registers for push messages, then starts the push service with the application context,
        // which outlives this activity.
        XGPushManager.registerPush(context); 
        Intent service = new Intent(context, XGPushService.class); 
        context.startService(service); 
        
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(app, WX_APP_ID, false);
		
		// 将该app注册到微信
		api.registerApp(WX_APP_ID);
        
		TCAgent.LOG_ON=true;
		// The analytics channel comes from GameJniHelper, the same source as channelId below.
		TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", GameJniHelper.getChannelId());
		TCAgent.setReportUncaughtExceptions(true);
        
        print_parm();
        
        // Collapses the channel into two order channels: "000000000000" (any case) becomes
        // "10000", and every other value becomes "10086"; doPay sends the result with each order.
        channelId = GameJniHelper.getChannelId();
        if( channelId.equalsIgnoreCase("000000000000") )
        	channelId = "10000";
        else
        	channelId = "10086";
        //SDK
        KWPay.getInstance().setMMAppId("YOUR_MM_APP_ID");
  		KWPay.getInstance().setMmAppKey("YOUR_MM_APP_KEY");
  		KWPay.getInstance().setMMPayCode(6, "YOUR_MM_PAY_CODE_1");
  		KWPay.getInstance().setMMPayCode(10, "YOUR_MM_PAY_CODE_2");
  		KWPay.getInstance().setMMPayCode(30, "YOUR_MM_PAY_CODE_3");
  		
  		//设置微信API
  		KWPay.getInstance().setWxApi(api);
  		
  		KWPay.getInstance().initSDK(this, mHandler);
  		
  		avatar = new Avatar();
  		avatar.init(mHandler, this);
  		
  		// Started last, so the pruning thread runs while the game starts up.
  		rotateAvatar();
    }

    /**
     * Only logs channel, version and device type for debugging.
     */
    public void print_parm() {
    	String channelName = Utils.getChannelId(this, "GAME_CHANNEL_ID"); // 渠道号
        int verCode = Utils.getVerCode(this);           // 版本号
        String verName = Utils.getVerName(this);        // 版本名
    	Log.d(tag,"channelId: " + channelName);
    	Log.d(tag,"verCode: " + verCode);
    	Log.d(tag,"verName: " + verName);
    	Log.d(tag,"phoneType: " + GameJniHelper.getPhoneDeviceType());
    }    
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
        	Log.d(tag, "id: "+msg.what);
        	// KWPay sees every message first, including ones the switch below ignores.
        	payHandleMessage(msg);
        	
            switch (msg.what) {
            case 20481:{	// 震动
            	GameJniHelper.Vibrate(JMZJH.this, 2000L);
            }break;
            case 20482:{	// 长提示
            	toastLong(String.valueOf(msg.obj));
            }break;
            case 20483:{	// 短提示
            	toastShort(String.valueOf(msg.obj));
            }break;
            case 20484 : // 头像
            {
            	// msg.obj must be an Integer uid; any other type fails the cast.
            	int uid = (Integer)msg.obj;
            	avatar.showAvatarDialog(uid);
            }break;
            case 20485:	// 显示活动内容
            {
            	String url = (String)msg.obj;
            	WebViewDialog webDialog =  new WebViewDialog(JMZJH.this, url);
            	webDialog.show();
            }break;
            case 20486: // 微信分享
            {
            	// Reads url, type, title and content from the message Bundle; a type of 1 means
            	// timeline sharing.
            	doWXShare(msg.getData().getString("url"), msg.getData().getInt("type"), msg.getData().getString("title"), msg.getData().getString("content"));
            }break;
            case 20487: // 支付
            {
            	// The Bundle must carry type, uid, name, money and exData; money is an int and
            	// becomes both the fee and the item name.
            	doPay(msg.getData().getInt("type"), msg.getData().getString("uid"), msg.getData().getString("name"), msg.getData().getInt("money" ), msg.getData().getString("exData") );
            }break;
            case 20488: // 登录
            {
            	login(msg.getData().getInt("uid"));
            }break;
        }}
    };
    
    /**
     * Only builds and logs the user name, e.g. uid 42 gives "KWYSZ42"; nothing is sent.
     */
    private void login(int uid) {
    	String userName = "KWYSZ" + uid;
    	Log.d(tag, "userName: "+userName);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	wakeLock.acquire();
    	
    	GameJniHelper.onResume();
    	TCAgent.onResume(this);
    	
        Log.d(tag, "JMZJH onResume");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	wakeLock.release();
    	
    	GameJniHelper.onPause();
		TCAgent.onPause(this);
        Log.d(tag, "JMZJH onPause");
    }
    
    /**
     * Static and based on app, so callers need not hold an activity; Toast needs a Looper thread,
     * such as mHandler's.
     */
    public static void toastLong(String show) {
		Toast.makeText(app, show, Toast.LENGTH_LONG).show();
	}

	public static void toastShort(String show) {
		Toast.makeText(app, show, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Filled in onCreate; null before then.
	 */
	public static String channelId = null;
	public void payHandleMessage(Message msg) {
		KWPay.getInstance().handleMessage(msg);
	}
	
	//执行支付:
    public void doPay(int type,final String uid,final String name,int money, String exData)
    {
    	// A money of 60 builds an order named "60钻石" with total fee 60.
    	Log.d(tag, "type: "+type+ "uid: "+uid+ "name: "+name+ "money: "+money+ " exData: "+exData);
    	
    	//step1:构造订单对象
		OrderModel order = new OrderModel();
		//设置游戏APPID
		order.setAppId("1");
		//设置游戏后台版本号
		order.setVersion("1.0");

		//设置计费金额
		order.setTotalFee(money);
		//设置支付商品名称
		order.setTradeName(money+"钻石");
		//设置支付商品描述
		order.setTradeDesc(money+"钻石");

		//设置玩家在游戏中的ID
		order.setPlayerId(uid);
		//设置支付方式
		order.setPayMode(1);
		order.setExData(exData);
		// Uses the channel value computed in onCreate.
		order.setChannelId(channelId);

		//step2:发起支付指令
		KWPay.getInstance().startPay(order, new SDKCallback() {
			//step3：得到支付返回值
			
			@Override
			public void onPayCallback(int retCode, String desc) {
				// A non-zero retCode shows desc as a short toast; a zero retCode shows nothing.
				if(retCode != 0){
					Toast.makeText(JMZJH.this, desc, Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    
    
    public void doWXShare(String url, int type, String title, String content) {
    	// Stops with a toast before any message is built when WeChat is missing.
    	if (!api.isWXAppInstalled()) {
    		Toast.makeText(this, "很抱歉，您没有安装微信", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = content;
		// The app icon serves as the share thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp tags this request so replies can be matched to it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// Type 1 targets the timeline only when the installed WeChat reports a high enough API
		// level; any other type goes to a chat session.
		if( type == 1 ) {									//分享到朋友圈
			if (api.getWXAppSupportAPI() >= WX_TIMELINE_SUPPORTED_VERSION) {
	    		req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    	} else {
	    		Toast.makeText(this, "很抱歉，您安装的微信不支付本API，请更新到最新版本！", Toast.LENGTH_SHORT).show();
	    	}
		} else {											//分享到好友
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		
		api.sendReq(req);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Result code 10 goes only to KWPay and skips the superclass; other non-cancelled results
    	// also reach the Avatar helper.
    	if (resultCode == 10) {
			KWPay.getInstance().onActivityResult(requestCode, resultCode, data);
		} else {
			if(resultCode!=Activity.RESULT_CANCELED && null != avatar){
				avatar.onActivityResult(requestCode, resultCode, data);
			}
			
			
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
    
    public static boolean hasSdcard() {
		// 是否存在SD卡
		String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED_READ_ONLY and every other state return false, so a read-only card counts
		// as absent.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
    
    public static void pushMessage(String json) {
    	//保存到sp,开启服务
    	GameNotifyService.setNotifyParam(app, json);
    	Intent intent = new Intent(app, GameNotifyService.class);
    	intent.putExtra("state", GameNotifyService.STATE_EXIT_GAME);
    	app.startService(intent);
    }
    
    public static void removeMessage() {
    	Intent intent = new Intent(app, GameNotifyService.class);
    	// Tells the service to drop its pending start and clear the shown notification.
    	intent.putExtra("state", GameNotifyService.STATE_ENTER_GAME);
    	app.startService(intent);
    }
    
    /**
	 * 在后台线程中删除超过30天的头像缓存文件
	 */
	public void rotateAvatar(){
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Any exception, such as missing storage access, is swallowed so the background
				// thread ends quietly.
				try {
					String file =  Environment.getExternalStorageDirectory().getAbsolutePath() 
							+ "/" + GameJniHelper.getPackageName(); 
					// Scans external storage under the package name for files ending in "mypng".
					deleteOldFiles(file, "mypng");
				} catch (Exception e) {
				}
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}     
    
    
    /**
     * Recursively deletes files whose path ends with extension and that are more than 30 whole
     * days old. Directories with "/." in their path are skipped.
     */
    public void deleteOldFiles(String dirPath, final String extension) // 搜索目录，扩展名
	{ 
		File path = new File(dirPath); 
		if(!path.exists()){
			return;
		}
		File[] files = path.listFiles(); 
		for(int i=0;i<files.length;i++){
			File file = files[i];
			if(file.isFile()){
				// A suffix test on the whole path, e.g. "a.mypng" matches "mypng".
				if(file.getPath().substring(file.getPath().length() - extension.length()).equals(extension)){
			        long nowTime = System.currentTimeMillis()/1000;
			        long fileTime = file.lastModified()/1000;
			        // Whole days by integer division: 31 days and 2 hours gives 31 and the file is
			        // deleted, while 30 days and 23 hours gives 30 and the file is kept.
			        long day = (nowTime - fileTime)/60/60/24;
			        if(day > 30){
			        	Log.d(tag, "delete file:"+file.getPath());
			        	file.delete();
			        }
				}
			} else{
				// 跳过隐藏目录
				if (file.isDirectory() && file.getPath().indexOf("/.") == -1) 
				 deleteOldFiles(file.getPath(), extension); 
			}
		}
	}
}
