package com.igexin.sdk;

import java.io.Serializable;

/** Stand-in for Getui's push tag: a name the pushes can be aimed at. */
public class Tag implements Serializable {
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
