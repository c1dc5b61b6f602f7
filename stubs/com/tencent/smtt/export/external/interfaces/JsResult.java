package com.tencent.smtt.export.external.interfaces;

/** Stand-in for X5's answer to a page's alert or confirm: the client confirms or cancels it. */
public interface JsResult {
	void confirm();

	void cancel();
}
