/*
 * Serializable bean for one task: id, name, description, reward, sort order, download details and
 * a done flag. Each sits behind its own getter and setter with no logic.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;

public class NormalTaskModel implements Serializable {
	private int task_id;// ID ID
	private String task_name;// 标题 任务标题
	private String task_desc;// 描述 任务描述
	/**
	 * The reward is a String, so it must be parsed before summing, for example "10" plus "5" as
	 * text gives "105".
	 */
	private String gold;// 美币数量 美币数量
	/**
	 * Stored as given; nothing in this class orders tasks by it, so any sorting happens in the
	 * code that reads the list.
	 */
	private int task_sort;// 排序 实现AC注册 手机绑定 绑定美图帐号的顺序
	private String download_url;// 任务详情 美图壁纸下载地址图标
	/**
	 * A size String with no unit conversion here.
	 */
	private String size;
	private String urlscheme;// 美图壁纸应用啦 包名
	private String task_icon;
	private String ver;
	/**
	 * A plain boolean that starts false. Its getter is isDone, following the JavaBeans naming for
	 * booleans, and the flag travels with the object when serialized.
	 */
	private boolean done;
	/**
	 * Reads as 0 until set, like task_id and task_sort.
	 */
	private int showlist_id;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_desc() {
		return task_desc;
	}

	public void setTask_desc(String task_desc) {
		this.task_desc = task_desc;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public int getTask_sort() {
		return task_sort;
	}

	public void setTask_sort(int task_sort) {
		this.task_sort = task_sort;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getTask_icon() {
		return task_icon;
	}

	public void setTask_icon(String task_icon) {
		this.task_icon = task_icon;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getUrlscheme() {
		return urlscheme;
	}

	public void setUrlscheme(String urlscheme) {
		this.urlscheme = urlscheme;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getShowlist_id() {
		return showlist_id;
	}

	public void setShowlist_id(int showlist_id) {
		this.showlist_id = showlist_id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
