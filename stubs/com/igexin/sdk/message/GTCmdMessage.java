package com.igexin.sdk.message;

import java.io.Serializable;

/** Stand-in for Getui's command receipt; its action tells which kind (10009 set-tag, 10006 feedback). */
public class GTCmdMessage implements Serializable {
	private final int action;

	public GTCmdMessage(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
}
