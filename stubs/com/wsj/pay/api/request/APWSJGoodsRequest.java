package com.wsj.pay.api.request;

/** Stand-in for the pay SDK's order: the fields the app fills from the market's order reply. */
public class APWSJGoodsRequest {
	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public int tokenType;
	public String goodsTokenUrl;
	public int resId;
}
