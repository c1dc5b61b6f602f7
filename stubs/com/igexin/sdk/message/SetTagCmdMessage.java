package com.igexin.sdk.message;

/** Stand-in for Getui's set-tag receipt: the caller's serial number and the result code ("0" = set). */
public class SetTagCmdMessage extends GTCmdMessage {
	private final String sn;
	private final String code;

	public SetTagCmdMessage(String sn, String code) {
		super(10009);
		this.sn = sn;
		this.code = code;
	}

	public String getSn() {
		return sn;
	}

	public String getCode() {
		return code;
	}
}
