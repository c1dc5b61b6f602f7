package com.tencent.smtt.export.external.interfaces;

/** Stand-in for X5's answer to a page's prompt. */
public interface JsPromptResult extends JsResult {
}
