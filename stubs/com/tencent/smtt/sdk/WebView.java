package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
 * Stand-in for X5's WebView: a frame holding an android.webkit.WebView (its only child), which loads
 * the pages; the X5 clients are called back from android.webkit's clients with this view. There is
 * no X5 core, so getX5WebViewExtension() is null.
 */
public class WebView extends FrameLayout {
	private final android.webkit.WebView view;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = new android.webkit.WebView(context);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(view.getSettings());
	}

	public Object getX5WebViewExtension() {
		return null;
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void setWebViewClient(final WebViewClient client) {
		view.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView v, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		view.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView v, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView v, String title) {
				client.onReceivedTitle(WebView.this, title);
			}

			@Override
			public boolean onJsAlert(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
				return client.onJsAlert(WebView.this, url, message, answer(result));
			}

			@Override
			public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue,
					android.webkit.JsPromptResult result) {
				return client.onJsPrompt(WebView.this, url, message, defaultValue, answer(result));
			}
		});
	}

	private static JsPromptResult answer(final android.webkit.JsResult result) {
		return new JsPromptResult() {
			@Override
			public void confirm() {
				result.confirm();
			}

			@Override
			public void cancel() {
				result.cancel();
			}
		};
	}

	public void setDownloadListener(final DownloadListener listener) {
		view.setDownloadListener(new android.webkit.DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
	}

	public void addJavascriptInterface(Object object, String name) {
		view.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		view.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public String getUrl() {
		return view.getUrl();
	}

	public void reload() {
		view.reload();
	}

	public boolean canGoBack() {
		return view.canGoBack();
	}

	public void goBack() {
		view.goBack();
	}

	public void pauseTimers() {
		view.pauseTimers();
	}

	public void resumeTimers() {
		view.resumeTimers();
	}

	public void clearCache(boolean includeDiskFiles) {
		view.clearCache(includeDiskFiles);
	}

	public void destroy() {
		view.destroy();
	}
}
