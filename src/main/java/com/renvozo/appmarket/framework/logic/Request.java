package com.renvozo.appmarket.framework.logic;

/**
 * One action a screen hands to a logic through processAction: its id and its data (the params as
 * ContentValues, or the one value the action needs).
 */
public class Request {

	private final int actionId;
	private final Object data;

	/**
	 * Only ContentValues data becomes request params. Any other value must be read by the logic
	 * itself.
	 */
	public Request(int actionId, Object data) {
		this.actionId = actionId;
		this.data = data;
	}

	public int getActionId() {
		return actionId;
	}

	public Object getData() {
		return data;
	}
}
