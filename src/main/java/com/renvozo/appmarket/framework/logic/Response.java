package com.renvozo.appmarket.framework.logic;

/**
 * The answer to a Request, handed to onProcessUiResult: the reply's status (200 = OK), what it
 * carries, and its message (on a paged list, the next-page flag).
 */
public class Response {

	private final int resultCode;
	private final Object resultData;
	private final String resultDesc;

	/**
	 * resultCode is -1 when BaseLogic got no usable reply. Otherwise it is the server's status, or
	 * 0 when the reply had none.
	 */
	public Response(int resultCode, Object resultData, String resultDesc) {
		this.resultCode = resultCode;
		this.resultData = resultData;
		this.resultDesc = resultDesc;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Object getResultData() {
		return resultData;
	}

	public String getResultDesc() {
		return resultDesc;
	}
}
