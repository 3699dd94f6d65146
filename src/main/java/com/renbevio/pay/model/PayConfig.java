/*
 * Holds the pay server's init answer once it is parsed: the customer service contact, the app and
 * channel identity fields, and one int flag per pay mode. Only the contact fields and the mode
 * flags have getters.
 */
package com.renbevio.pay.model;

/** What the pay server's init answer enables: the pay modes, with 1 for on, and the customer service. */
public class PayConfig {
	private int limit;
	/**
	 * Null until set, like every String field here.
	 */
	private String cusPhone;
	private String cusQQ;
	private String company;
	private int payMode;
	private int appid;
	private String channelId;
	private String version;
	/**
	 * A mode flag turns its mode on only at 1. Any other value, including the default 0 of a field
	 * the answer never set, keeps that mode off.
	 */
	private int sms;
	private int smsMax;
	private int zhifubao;
	private int yinlian;
	private int weixin;
	private int xinyongka;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getCusPhone() {
		return cusPhone;
	}

	public void setCusPhone(String cusPhone) {
		this.cusPhone = cusPhone;
	}

	public String getCusQQ() {
		return cusQQ;
	}

	public void setCusQQ(String cusQQ) {
		this.cusQQ = cusQQ;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSms() {
		return sms;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public void setSmsMax(int smsMax) {
		this.smsMax = smsMax;
	}

	public int getZhifubao() {
		return zhifubao;
	}

	public void setZhifubao(int zhifubao) {
		this.zhifubao = zhifubao;
	}

	public int getYinlian() {
		return yinlian;
	}

	public void setYinlian(int yinlian) {
		this.yinlian = yinlian;
	}

	public int getWeixin() {
		return weixin;
	}

	public void setWeixin(int weixin) {
		this.weixin = weixin;
	}

	public int getXinyongka() {
		return xinyongka;
	}

	public void setXinyongka(int xinyongka) {
		this.xinyongka = xinyongka;
	}
}
