package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * A game category (1024 categorylist).
 */
public class CategoryModel implements Serializable {

	private String categoryid;

	private String name;

	private String icon;

	private String intro;

	public String getCategoryid() {
		return categoryid;
	}

	/**
	 * categoryid is the only field with a setter; the others are set only by the reply.
	 */
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntro() {
		return intro;
	}
}
