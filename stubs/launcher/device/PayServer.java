/*
 * Serves billing requests on a free loopback port, which start() opens and then points this JVM's
 * HTTP proxy at, so start() must run before stop(), which uses the server it sets. Each request
 * merges URL-query and form-body parameters, with a query value winning on a duplicate key.
 * answer() then picks its reply by path; an unknown path gets 404 with an empty body.
 */
package device;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the pay server at http://pay.example:8080/, a billing service. It runs on this
 * machine and is reached through http.proxyHost/http.proxyPort, so the app's address stays as it
 * is. Each answer is computed from the request in the shape PayMain parses; the pay modes and the
 * customer-service line come from stubs/payserver.properties. It records UnionPayResult reports
 * and never marks an order paid.
 */
public class PayServer {
	public static final List<String> unionPayResults = new CopyOnWriteArrayList<String>();
	private static final AtomicInteger orders = new AtomicInteger();
	private static final Properties settings = new Properties();
	private static HttpServer server;

	public static void start() throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/payserver.properties"), StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", PayServer::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static void stop() {
		server.stop(0);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (exchange.getRequestURI().getRawQuery() != null) {
			query = exchange.getRequestURI().getRawQuery() + "&" + query;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String answer = answer(exchange.getRequestURI().getPath(), p);
		byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String answer(String path, Map<String, String> p) {
		String trade = "T" + System.currentTimeMillis() + orders.incrementAndGet();
		JSONObject data = new JSONObject();
		switch (path) {
		case "/HttpInitSDK":
			JSONObject tactics = new JSONObject().fluentPut("appid", p.get("appid"))
					.fluentPut("channelId", p.get("channel_id")).fluentPut("version", p.get("version"));
			for (String mode : new String[] { "sms", "smsMax", "zhifubao", "yinlian", "weixin", "xinyongka" }) {
				tactics.put(mode, Integer.valueOf(settings.getProperty(mode)));
			}
			for (String key : new String[] { "limit", "pay_mode", "cus_phone", "cus_qq", "company" }) {
				data.put(key, settings.getProperty(key));
			}
			data.fluentPut("total_fee", p.get("total_fee")).put("tactics", tactics);
			break;
		case "/HttpMMPay":
			data.fluentPut("trade_id", trade).put("total_fee", Integer.valueOf(p.get("total_fee")));
			break;
		case "/HttpWeiXinPay":
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			String nonce = Integer.toHexString(trade.hashCode());
			data.fluentPut("appId", settings.getProperty("wx_app_id")).fluentPut("partnerId", settings.getProperty("wx_partner_id"))
					.fluentPut("prepayId", trade).fluentPut("packageValue", "Sign=WXPay").fluentPut("nonceStr", nonce)
					.fluentPut("timeStamp", stamp).put("sign", Integer.toHexString((trade + nonce + stamp + p.get("total_fee")).hashCode()));
			break;
		case "/HttpAliPay":
			data.put("order_info", "out_trade_no=" + trade + "&subject=" + p.get("trade_name") + "&total_fee=" + p.get("total_fee"));
			break;
		case "/HttpUnionPay":
			data.put("tn", trade);
			break;
		case "/HttpYiPay":
			return new JSONObject().fluentPut("status", "0").fluentPut("msg", "短信订单" + trade + "（" + p.get("total_fee") + "元）未支付").toString();
		case "/UnionPayResult":
			unionPayResults.add(p.get("tn") + " " + p.get("pay_result"));
			break;
		default:
			return null;
		}
		return new JSONObject().fluentPut("status", "0").fluentPut("data", data).toString();
	}
}
