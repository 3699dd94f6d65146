/*
 * Plain holder for one order's fields, filled in by the caller before KWPay.startPay. startPay
 * sets the sp type from the SIM. The HttpAgent order constructor copies the fields into request
 * params, and any field left null is left out of the request.
 */
package com.renbevio.pay.model;

/** One order, sent with every request to the pay server. */
public class OrderModel {
	private String appId;
	private String version;
	private int totalFee;
	private String tradeName;
	private String tradeDesc;
	private String playerId;
	/**
	 * Sent as text, e.g. 3 becomes "3". Unlike the String fields it is never left out, so an unset
	 * value goes out as "0".
	 */
	private int payMode;
	private String exData;
	private String channelId;
	/**
	 * KWPay.startPay writes this field, so a value set before startPay is replaced.
	 */
	private String pSptype;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getTradeDesc() {
		return tradeDesc;
	}

	public void setTradeDesc(String tradeDesc) {
		this.tradeDesc = tradeDesc;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public int getPayMode() {
		return payMode;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public String getExData() {
		return exData;
	}

	public void setExData(String exData) {
		this.exData = exData;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/** "1" China Mobile, "2" China Unicom, "3" China Telecom, "" no SIM card. */
	public String getPSptype() {
		return pSptype;
	}

	public void setPSptype(String pSptype) {
		this.pSptype = pSptype;
	}
}
