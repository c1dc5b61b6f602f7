/*
 * Serializable holder of four independent int flags, one per game list, each with its own getter
 * and setter. An unset flag reads as 0, the same as the documented "no update" value.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;

/* 各游戏列表是否有更新 0：无 1：有 */
public class HaveNewModel implements Serializable {

	private int hot;
	private int need;
	private int girl;
	private int welfare;

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}
	public int getNeed() {
		return need;
	}

	public void setNeed(int need) {
		this.need = need;
	}
	public int getGirl() {
		return girl;
	}

	public void setGirl(int girl) {
		this.girl = girl;
	}
	public int getWelfare() {
		return welfare;
	}

	public void setWelfare(int welfare) {
		this.welfare = welfare;
	}
}
