/*
 * Posts form-encoded parameters to the URL held as the task name and passes the outcome to an
 * optional Handler. run builds the body with HttpUtils_2.getPostString and reads the reply,
 * gunzipping it when the server declares gzip. It ends with one message whose obj is text, an '&',
 * then the first parameter's value. what is 1 only for an HTTP 200 reply read while a handler is
 * present.
 */
package com.selnevel.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Post方式请求任务类(for HttpUrlConnection)
 */
public final class PostRequestTask extends NamedTask {
	private Handler handler = null;
	private List<BasicNameValuePair> postParams = null;

	public PostRequestTask(String url, List<BasicNameValuePair> postParams,
			Handler handler) {
		super(url);
		this.handler = handler;
		this.postParams = postParams;
	}

	@Override
	public final void run() {

		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		BufferedReader reader = null;
		// Defaults for the final message: an exception other than the socket and timeout types
		// leaves them unchanged, so the handler gets what 0 and obj "&".
		String jsonString = "";
		int messageType = 0;
		String gidCommit = "";

		String str = null;

		try {

			URL url = new URL(getName());

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Both the connect and read timeouts are set, so a stalled read ends with a timeout.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.connect();
			outputStream = new DataOutputStream(connection.getOutputStream());
			outputStream.writeBytes(HttpUtils_2.getPostString(postParams));
			outputStream.flush();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String transEnc = connection.getContentEncoding();
				// Matches the Content-Encoding header case-insensitively, so "GZIP" or "x-gzip"
				// also selects GZIPInputStream.
				boolean isGzip = (transEnc != null && transEnc.toLowerCase()
						.contains("gzip"));
				InputStream is = connection.getInputStream();
				if (isGzip) {
					LogUtil.i("",
							"post gzip length = "
									+ is.toString().length());
					BufferedInputStream mInputStream = new BufferedInputStream(
							new GZIPInputStream(is));
					reader = new BufferedReader(new InputStreamReader(
							mInputStream));
				} else {
					reader = new BufferedReader(new InputStreamReader(is));
				}

				// 读取完整后才作为响应内容
				String response = "";
				String line = "";
				// readLine strips line breaks, so a body of the two lines "{" and "}" arrives as
				// "{}".
				while ((line = reader.readLine()) != null) {
					response += line;
				}
				jsonString = response;
				if (handler != null) {
					messageType = 1;
					// Uses the first parameter's value; for a reply of ok and a first value of 42,
					// the message obj becomes "ok&42".
					gidCommit = this.postParams.get(0).getValue();
				}
			} else {
				LogUtil.e("", "Error===" + responseCode);
				// A non-200 reply keeps what 0; a 404 gives obj as this text with 404, then '&'
				// and the first value.
				jsonString = "连接失败 responseCode = " + responseCode;
				gidCommit = this.postParams.get(0).getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only these socket and timeout exceptions replace the text. The assignment sits
			// inside handler != null, so without a handler nothing is set.
			if (e instanceof SocketException
					|| e instanceof SocketTimeoutException
					|| e instanceof ConnectTimeoutException) {
				if (handler != null) { // 连超是0
					jsonString = "连接超时";
					gidCommit = this.postParams.get(0).getValue();
					messageType = 0;
				}
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (handler != null) {
			Message message = Message.obtain();
			message.what = messageType;
			str = jsonString + "&" + gidCommit;
			message.obj = str;
			handler.sendMessage(message);
		}
	}
}
