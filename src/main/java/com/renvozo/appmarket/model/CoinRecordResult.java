/*
 * Serializable holder pairing the user's current balance string with that user's list of
 * CoinRecordModel ledger lines.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;
import java.util.List;

public class CoinRecordResult implements Serializable {
	private String user_gold;// 用户当前Gold数量
	/**
	 * Null until setStreamList is called. The setter stores the passed list reference itself, so
	 * later changes to that list show through here.
	 */
	private List<CoinRecordModel> streamList;// 流水列表

	public List<CoinRecordModel> getStreamList() {
		return streamList;
	}

	public void setStreamList(List<CoinRecordModel> streamList) {
		this.streamList = streamList;
	}

	public String getUser_gold() {
		return user_gold;
	}

	public void setUser_gold(String user_gold) {
		this.user_gold = user_gold;
	}
}
