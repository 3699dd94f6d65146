/*
 * Base class for the pay server requests. A subclass picks its path and reply code, and the order
 * constructor loads the order's fields into params; callers can add more with putParam before
 * sendRequest. Each request runs on a new thread, so onAnswer and onFailure run there too and
 * reach the UI only through handler messages. sharedHttpAgent keeps one instance with no path and
 * code 0; the url-taking sendRequest uses neither and only logs the answer.
 */
package com.renbevio.pay.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renbevio.pay.model.OrderModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the pay server on a worker thread. Each Http* class of this package sends the order and
 * its params to the server path of its own name and hands the answer to the pay handler as data
 * "result".
 */
public class HttpAgent {
	private static final String TAG = "HttpAgent";
	public static final String SERVER = "http://pay.example:8080/";
	private static HttpAgent shared = null;

	/**
	 * Request fields for this instance. Putting a key again replaces its value, and null values
	 * are skipped when the query is built.
	 */
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final String path;
	/**
	 * The message code that the default onAnswer uses to hand the raw answer to the pay handler.
	 */
	private final int what;

	private HttpAgent() {
		this(null, 0);
	}

	protected HttpAgent(String path, int what) {
		this.path = path;
		this.what = what;
	}

	protected HttpAgent(OrderModel order, String path, int what) {
		this(path, what);
		putParam("appid", order.getAppId());
		putParam("version", order.getVersion());
		putParam("channel_id", order.getChannelId());
		putParam("sp_type", order.getPSptype());
		putParam("player_id", order.getPlayerId());
		putParam("trade_name", order.getTradeName());
		putParam("trade_desc", order.getTradeDesc());
		putParam("pay_mode", String.valueOf(order.getPayMode()));
		putParam("ex_data", order.getExData());
	}

	public static synchronized HttpAgent sharedHttpAgent() {
		if (shared == null) {
			shared = new HttpAgent();
		}
		return shared;
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	/** Sends params to url on a worker thread, method 1 in the query (GET), else in the body (POST). */
	public void sendRequest(final String url, final int method, final HashMap<String, String> params) {
		// Fire and forget: the answer and any IOException are only logged and never sent to a
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, url + ": " + request(url, method, params));
				} catch (IOException e) {
					Log.w(TAG, url + ": " + e);
				}
			}
		}).start();
	}

	/** Posts the params to the server's path on a worker thread; onAnswer or onFailure runs there. */
	public void sendRequest(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// Always a POST, since 2 is not 1, sent to SERVER followed by the subclass
					// path, e.g. SERVER + "HttpMMPay".
					result = request(SERVER + path, 2, params);
				} catch (IOException e) {
					Log.w(TAG, path + ": " + e);
					onFailure(handler);
					return;
				}
				onAnswer(context, handler, result);
			}
		}).start();
	}

	protected void onAnswer(Context context, Handler handler, String result) {
		send(handler, what, result);
	}

	protected void onFailure(Handler handler) {
		showAndClose(handler, "网络连接失败，请稍后再试！");
	}

	protected static void send(Handler handler, int what, String result) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("result", result);
		msg.setData(data);
		// The handler gets the text under the key "result" in the message data, not in obj.
		handler.sendMessage(msg);
	}

	/** Shows text to the player (1000) and closes the loading dialog (102). */
	protected static void showAndClose(Handler handler, String text) {
		send(handler, 1000, text);
		// Sent after the text message on the same handler, so the text is handled before the
		// loading dialog closes.
		handler.sendEmptyMessage(102);
	}

	private static String request(String url, int method, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				// Keys and values are URL-encoded as UTF-8 and joined with &. For example,
				// {appid="a b", ex_data=null} gives "appid=a+b", with the null entry left out.
				// HashMap order decides the order of the pairs.
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		// For GET the query goes after a ?, which is added even when the query is empty.
		HttpURLConnection conn = (HttpURLConnection) new URL(method == 1 ? url + "?" + query : url).openConnection();
		// Ten-second connect and read timeouts; running out throws an IOException, which reaches
		// the caller's failure path.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (method != 1) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at the end of the stream; the whole answer is held in memory
		// and decoded as UTF-8.
		for (int n; (n = in.read(buffer)) > 0;) {
			answer.write(buffer, 0, n);
		}
		in.close();
		return answer.toString("UTF-8");
	}
}
