/*
 * Runs a payment flow on top of an Activity. StartPay closes any open dialog, shows a loading
 * dialog and sends an init request; every reply comes back through the caller's Handler into
 * handleMessage. On the init reply, showPay parses the JSON configuration, builds a grid of
 * enabled channels and waits for a tap. onItemClick then shows loading again and sends the chosen
 * channel's request, whose reply handleMessage routes to the WeChat or MM launcher. The order and
 * the final callback come from the KWPay singleton, and the dialogs and the UnionPay serial are
 * kept in fields shared across these calls.
 */
package com.renbevio.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevio.pay.R;
import com.renbevio.pay.control.KWPay;
import com.renbevio.pay.model.OrderModel;
import com.renbevio.pay.model.PayConfig;
import com.renbevio.pay.model.PayModel;
import com.renbevio.pay.model.SDKCallback;
import com.renbevio.pay.net.HttpAgent;
import com.renbevio.pay.net.HttpAliPay;
import com.renbevio.pay.net.HttpInitSDK;
import com.renbevio.pay.net.HttpMMPay;
import com.renbevio.pay.net.HttpUnionPay;
import com.renbevio.pay.net.HttpWeiXinPay;
import com.renbevio.pay.net.HttpYiPay;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayMain implements AdapterView.OnItemClickListener {
	// 主要实现SDK功能

	public Activity context;
	/**
	 * Passed to every request's sendRequest; the host must forward its messages to handleMessage,
	 * since that is the only place replies are acted on.
	 */
	public Handler handler;
	/**
	 * Set only when handleMessage receives code 10, then sent with the UnionPay result; it stays
	 * null if no such message arrived first.
	 */
	public String tn;
	/**
	 * Each dialog field is null when nothing is showing, so the show methods can dismiss the
	 * previous instance before creating a new one.
	 */
	public PayDialog td;
	public LoadingDialog ld;

	// 设置参数
	public PayMain(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	// 启动支付
	public void StartPay() {
		// Closing an earlier payment dialog first keeps a repeated StartPay from stacking two
		// windows.
		dismissPay();
		showLoading("正在进入安全支付环境...");
		initSDK();
	}

	// 全屏等待框
	public void showLoading(String txt) {
		// onItemClick calls this while StartPay's dialog may already be gone or still up, so the
		// old one is always closed before a new one is made.
		dismissLoading();
		ld = new LoadingDialog(context);
		ld.setText(txt);
		ld.show();
	}

	// 隐藏等待框
	public void dismissLoading() {
		if (ld != null) {
			ld.dismiss();
			ld = null;
		}
	}

	// 展示支付窗口
	public void showPay(String result) {
		dismissPay();
		td = new PayDialog(context);
		// The order model must be set on KWPay before StartPay; its name and fee fill the header,
		// and the fee is shown as its plain String.valueOf form.
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		// 标题名称
		TextView tradeName = (TextView) td.findViewById(R.id.main_xprice_id);
		tradeName.setText(orderModel.getTradeName());
		// 交易价格
		TextView totalFee = (TextView) td.findViewById(R.id.main_zprice_id);
		totalFee.setText(String.valueOf(orderModel.getTotalFee()));
		// 设置支付选项
		GridView gridView = (GridView) td.findViewById(R.id.gridView1);
		// 客服提示
		TextView desc = (TextView) td.findViewById(R.id.desc);
		// 解析result
		PayConfig payConfig = new PayConfig();
		JSONObject jsonObj = JSON.parseObject(result);
		// Only status "0" fills and shows the dialog; any other status returns with the dialog
		// built but never shown.
		if ("0".equals(jsonObj.getString("status"))) {
			// Both data and, below, tactics are parsed again from their string form rather than
			// read as nested objects.
			JSONObject data = JSON.parseObject(String.valueOf(jsonObj.get("data")));
			// 填充payConfig
			payConfig.setLimit(data.getInteger("limit"));
			payConfig.setCusPhone(data.getString("cus_phone"));
			payConfig.setCusQQ(data.getString("cus_qq"));
			payConfig.setCompany(data.getString("company"));
			payConfig.setPayMode(data.getInteger("pay_mode"));
			// tactics{}json解析
			JSONObject tactics = JSON.parseObject(data.getString("tactics"));
			// 填充payConfig
			payConfig.setAppid(tactics.getInteger("appid"));
			payConfig.setChannelId(tactics.getString("channelId"));
			payConfig.setVersion(tactics.getString("version"));
			payConfig.setSms(tactics.getInteger("sms"));
			payConfig.setSmsMax(tactics.getInteger("smsMax"));
			payConfig.setZhifubao(tactics.getInteger("zhifubao"));
			payConfig.setYinlian(tactics.getInteger("yinlian"));
			payConfig.setWeixin(tactics.getInteger("weixin"));
			payConfig.setXinyongka(tactics.getInteger("xinyongka"));
			// 客服描述
			String descStr = "客服电话: " + payConfig.getCusPhone() + "  客服QQ: " + payConfig.getCusQQ() + "  "
					+ payConfig.getCompany();
			desc.setText(descStr);
			// 填充GridView
			List<PayModel> list = new ArrayList<PayModel>();
			// Each flag equal to 1 adds one tile, in the order alipay, union, weixin, credit card,
			// sms. The ids set here (2, 3, 4, 5, 1) match the values onItemClick branches on, so
			// for example zhifubao=1 and sms=1 give two tiles with ids 2 and 1.
			if (payConfig.getZhifubao() == 1) {
				PayModel payModel = new PayModel();
				payModel.setId(2);
				payModel.setImg("paymodel_zhifubao");
				payModel.setName("支付宝");
				payModel.setType(1);
				payModel.setTypeImg("paymodel_tag_remen");
				list.add(payModel);
			}
			if (payConfig.getYinlian() == 1) {
				PayModel payModel = new PayModel();
				payModel.setId(3);
				payModel.setImg("paymodel_yinlian");
				payModel.setName("银联");
				payModel.setType(1);
				payModel.setTypeImg("paymodel_tag_remen");
				list.add(payModel);
			}
			if (payConfig.getWeixin() == 1) {
				PayModel payModel = new PayModel();
				payModel.setId(4);
				payModel.setImg("paymodel_weixin");
				payModel.setName("微信");
				payModel.setType(1);
				payModel.setTypeImg("paymodel_tag_remen");
				list.add(payModel);
			}
			if (payConfig.getXinyongka() == 1) {
				PayModel payModel = new PayModel();
				payModel.setId(5);
				payModel.setImg("paymodel_xinyongka");
				payModel.setName("信用卡");
				payModel.setType(1);
				payModel.setTypeImg("paymodel_tag_remen");
				list.add(payModel);
			}
			// The SMS tile is appended last and uses a different tag image from the other
			// channels.
			if (payConfig.getSms() == 1) {
				PayModel payModel = new PayModel();
				payModel.setId(1);
				payModel.setImg("paymodel_sms");
				payModel.setName("短信");
				payModel.setType(1);
				payModel.setTypeImg("paymodel_tag_tuijian");
				list.add(payModel);
			}
			GridViewAdapter gvAdapter = new GridViewAdapter(context, list);
			gridView.setAdapter(gvAdapter);

			// 点击跳到对应页面
			gridView.setOnItemClickListener(this);

			// 显示
			td.show();

			// 关闭按钮
			ImageView close = (ImageView) td.findViewById(R.id.main_close_id);
			// Closing reports retCode 0 through dismissMyself, the same code used when init fails.
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissMyself(0, "nothing");
				}
			});

		}
	}

	// 隐藏支付窗口
	public void dismissPay() {
		if (td != null) {
			td.dismiss();
			td = null;
		}
	}

	// 回调,销毁自身
	public void dismissMyself(int retCode, String desc) {
		// Both dialogs are closed before the callback runs, so the host regains the screen when it
		// is told the outcome.
		dismissLoading();
		dismissPay();
		SDKCallback sdkCallback = KWPay.getInstance().getSdkCallback();
		sdkCallback.onPayCallback(retCode, desc);
	}

	// 长时间提示框
	public void showToastLong(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	// 短时间提示框
	public void showToastShort(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("onItemClick", "position: " + position + " id: " + id);
		showLoading("加载中，请稍候...");
		// Branches on the item id rather than the position. Id 5 goes to unionPay like id 3, and
		// any other id falls back to aliPay.
		if (id == 1) {
			smsPay();
		} else if (id == 2) {
			aliPay();
		} else if (id == 3) {
			unionPay();
		} else if (id == 4) {
			weixinPay();
		} else if (id == 5) {
			unionPay();
		} else {
			aliPay();
		}
	}

	// 第一步，初始化SDK，分配渠道支付策略
	private void initSDK() {
		// The request carries the order's fields. handleMessage treats code 4 as the configuration
		// reply and codes 1 and 2 as failure.
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		HttpInitSDK httpInitSDK = new HttpInitSDK();
		httpInitSDK.putParam("appid", orderModel.getAppId());
		httpInitSDK.putParam("version", orderModel.getVersion());
		httpInitSDK.putParam("sp_type", orderModel.getPSptype());
		httpInitSDK.putParam("channel_id", orderModel.getChannelId());
		httpInitSDK.putParam("total_fee", String.valueOf(orderModel.getTotalFee()));
		httpInitSDK.sendRequest(context, handler);
	}

	// 短信
	private void smsPay() {
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		// The sp type strings "1", "2" and "3" pick the carrier. Anything else, such as "0", sends
		// no request, so the loading dialog is dismissed here because no reply would clear it.
		if (orderModel.getPSptype().equalsIgnoreCase("1")) {
			// 移动
			mmPay();
		} else if (orderModel.getPSptype().equalsIgnoreCase("2")) {
			// 联通
			liantongPay();
		} else if (orderModel.getPSptype().equalsIgnoreCase("3")) {
			// 电信
			dianxinPay();
		} else {
			// 无卡
			showToastLong("没有SIM卡！");
			dismissLoading();
		}
	}

	// MM支付
	private void mmPay() {
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		HttpMMPay httpMMPay = new HttpMMPay(orderModel);
		httpMMPay.putParam("total_fee", String.valueOf(orderModel.getTotalFee()));
		httpMMPay.sendRequest(context, handler);
	}

	// 联通支付
	private void liantongPay() {
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		HttpYiPay httpYiPay = new HttpYiPay(orderModel);
		httpYiPay.putParam("total_fee", String.valueOf(orderModel.getTotalFee()));
		httpYiPay.sendRequest(context, handler);
	}

	// 电信支付
	private void dianxinPay() {
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		// Sends the same HttpYiPay request as liantongPay.
		HttpYiPay httpYiPay = new HttpYiPay(orderModel);
		httpYiPay.putParam("total_fee", String.valueOf(orderModel.getTotalFee()));
		httpYiPay.sendRequest(context, handler);
	}

	// AliPay
	private void aliPay() {
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		HttpAliPay httpAliPay = new HttpAliPay(orderModel);
		httpAliPay.putParam("total_fee", String.valueOf(orderModel.getTotalFee()));
		httpAliPay.sendRequest(context, handler);
	}

	// UnionPay
	private void unionPay() {
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		HttpUnionPay httpUnionPay = new HttpUnionPay(orderModel);
		httpUnionPay.putParam("total_fee", String.valueOf(orderModel.getTotalFee()));
		httpUnionPay.sendRequest(context, handler);
	}

	// WeixinPay
	private void weixinPay() {
		OrderModel orderModel = KWPay.getInstance().getOrderModel();
		HttpWeiXinPay httpWeiXinPay = new HttpWeiXinPay(orderModel);
		httpWeiXinPay.putParam("total_fee", String.valueOf(orderModel.getTotalFee()));
		httpWeiXinPay.sendRequest(context, handler);
	}

	// handler接受消息
	public void handleMessage(Message msg) {
		Log.d("PayActivity", " " + msg.what);
		// Codes handled here: 4 shows the grid and then drops the loading dialog StartPay raised.
		// 1000 only shows a toast and leaves loading up. 102 only dismisses loading. 1001 and 1002
		// launch the WeChat and MM flows.
		switch (msg.what) {
		case 1000:
			// 提示消息
			Bundle data = msg.getData();
			Log.d("SHOW_TOAST", data.getString("result"));
			Toast.makeText(context, data.getString("result"), Toast.LENGTH_LONG).show();
			break;
		case 4:
			// 解析初始化参数
			Bundle data1 = msg.getData();
			Log.d("INIT_SDK", data1.getString("result"));
			showPay(data1.getString("result"));
			// 一切OK
			dismissLoading();
			break;
		case 1:
			showToastLong("初始化SDK失败！");
			dismissMyself(0, "nothing");
			break;
		case 2:
			showToastLong("初始化SDK失败！");
			dismissMyself(0, "nothing");
			break;
		case 1001:
			WeiXinPayExec(msg);
			break;
		case 1002:
			MMPay(msg);
			break;
		case 102:
			dismissLoading();
			break;
		case 10:
			// 保存银联流水号
			Bundle data2 = msg.getData();
			// A code 10 message without a Bundle leaves any earlier tn in place.
			if (data2 != null) {
				tn = data2.getString("result");
			}
			break;
		default:
			break;
		}
	}

	// 微信支付
	private void WeiXinPayExec(Message msg) {
		// Only the payment dialog is closed here; the loading dialog raised by onItemClick stays
		// until a code 102 message or dismissMyself.
		dismissPay();
		// 解析初始化参数
		String result = msg.getData().getString("result");
		JSONObject jsonObj = JSON.parseObject(result);
		PayReq req = new PayReq();
		// Each field is read from "data" with a String cast, so a non-string value such as a
		// numeric timeStamp would throw ClassCastException.
		req.appId = (String) jsonObj.getJSONObject("data").get("appId");
		req.partnerId = (String) jsonObj.getJSONObject("data").get("partnerId");
		req.prepayId = (String) jsonObj.getJSONObject("data").get("prepayId");
		req.packageValue = (String) jsonObj.getJSONObject("data").get("packageValue");
		req.nonceStr = (String) jsonObj.getJSONObject("data").get("nonceStr");
		req.timeStamp = (String) jsonObj.getJSONObject("data").get("timeStamp");
		req.sign = (String) jsonObj.getJSONObject("data").get("sign");
		String payInfo = "appId:" + req.appId + " partnerId:" + req.partnerId + " prepayId:" + req.prepayId
				+ " packageValue:" + req.packageValue + " nonceStr:" + req.nonceStr + " timeStamp:" + req.timeStamp
				+ " sign:" + req.sign;
		Log.d("WeiXinPayExec: ", payInfo);
		// The app id from the reply is registered before sending, so the request uses whatever id
		// the server returned.
		KWPay.getInstance().wxApi.registerApp(req.appId);
		KWPay.getInstance().wxApi.sendReq(req);
	}

	// RQF MM支付
	public void MMPay(Message msg) {
		dismissPay();
		// 解析初始化参数
		String result = msg.getData().getString("result");
		JSONObject jsonObj = JSON.parseObject(result);
		// Uses get, so the status must arrive as the string "0"; a numeric 0 does not match, and
		// then nothing is launched.
		if ("0".equals(jsonObj.get("status"))) {
			String tradeId = jsonObj.getJSONObject("data").getString("trade_id");
			int totalFee = jsonObj.getJSONObject("data").getInteger("total_fee");
			// KWPay maps the fee returned by the server, not the local order fee, to the MM pay
			// code.
			String payCode = KWPay.getInstance().getMMPayCode(totalFee);
			KWPay.getInstance().MMPay(payCode, tradeId);
		}
	}

	// 银联返回结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult: ", "requestCode" + requestCode);
		// A null Intent returns without a toast or callback.
		if (data == null) {
			return;
		}
		String msg = "";
		String payResult = "";
		switch (requestCode) {
		// Only request code 10 is handled; other request codes are ignored.
		case 10:
			payResult = data.getExtras().getString("pay_result");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tn", tn);
			params.put("pay_result", payResult);
			// The result is posted with tn before its value is checked, so fail and cancel are
			// reported as well as success.
			HttpAgent.sharedHttpAgent().sendRequest("http://pay.example:8080/UnionPayResult", 2, params);
			// Only success calls dismissMyself, with retCode 1. Fail and cancel only show a toast,
			// and an unrecognised result shows an empty toast.
			if (payResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				dismissMyself(1, msg);
			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "取消支付";
			}
			showToastLong(msg);
			break;
		default:
			break;
		}
	}
}
