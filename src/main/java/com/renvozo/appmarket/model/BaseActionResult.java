package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * Common part of every market API reply: status (200 = OK) and the server's text, which some
 * screens read as message and others as msg.
 */
public class BaseActionResult implements Serializable {

	public int status;

	/**
	 * Fields are public as well as having getters. A reply may fill message, msg or neither.
	 */
	public String message;

	public String msg;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getMsg() {
		return msg;
	}
}
