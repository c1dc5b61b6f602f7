/*
 * Serializable bean for one coin ledger line: a title, a direction code, an amount and a time, all
 * stored exactly as given.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;

public class CoinRecordModel implements Serializable {
	private String title;// 流水标题
	/**
	 * An unset int reads as 0, which per the field's comment is the expense case.
	 */
	private int stream_type;// 0=支出 1=收入
	/**
	 * The amount is held as a String, so it must be parsed before any arithmetic.
	 */
	private String gold;// 美币数量
	private String gold_date;// 时间

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStream_type() {
		return stream_type;
	}

	public void setStream_type(int stream_type) {
		this.stream_type = stream_type;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getGold_date() {
		return gold_date;
	}

	public void setGold_date(String gold_date) {
		this.gold_date = gold_date;
	}
}
