/*
 * Static HTTP helpers built on HttpURLConnection. GetJson is a blocking GET that returns the body
 * as text, optionally gunzipping it; the class also provides a multipart file upload, a remote
 * size probe, form encoding and a book-content request that parses GetJson output. GetJsonInThread
 * and HttpPost instead queue tasks on the shared threadManager along with an Android Handler,
 * while UploadFile reports to its Handler from the caller's thread. Failures turn into sentinel
 * results: "" from GetJson, -1 for sizes, null for addresses, and what=0 messages.
 */
package com.selnevel.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

public class HttpUtils_2 {
	
	/**
	 * One pool is shared by every request this class queues.
	 */
	public static ThreadPoolManager threadManager = new ThreadPoolManager(0, 5);
	
	public static String GetJson(String url){
		return GetJson(url, true);
	}
	
	/**
	 * This returns "" unless the server answers 200 and the whole body is read; any exception,
	 * including a timeout, also gives "".
	 */
	public static String GetJson(String url, boolean gzip){
		String strJson = ""; 
		StringBuilder sb = new StringBuilder();
		URL oURL;
		HttpURLConnection httpConn = null;
		InputStream inStream = null;
		try {
			
			oURL = new URL(url);
			httpConn = (HttpURLConnection) oURL.openConnection();	
			httpConn.setRequestMethod("GET"); 
			httpConn.setRequestProperty( "Charset", "UTF-8");
			
			// This flag only advertises gzip; whether to decompress is decided below from the
			// response's Content-Encoding.
			if (gzip){
				httpConn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			}
			
			// Connect and read are each bounded at 10*1000 = 10000 ms; the read limit applies to
			// each blocking read, not to the whole body.
			httpConn.setConnectTimeout(10*1000);
			httpConn.setReadTimeout(10*1000);
			if(httpConn.getResponseCode()==HttpURLConnection.HTTP_OK){  
				String zipFlag = httpConn.getContentEncoding();
				boolean isZip = false;
	            // This is a case-insensitive substring match, so both "GZIP" and "x-gzip" select
	            // decompression.
	            if (zipFlag != null &&  zipFlag.toLowerCase().contains("gzip")){
	            	isZip = true;
	            }
	            
				InputStream in = httpConn.getInputStream();  
				BufferedReader br;
				if (isZip){
					LogUtil.i("", "gzip length = " + in.toString().length());
					inStream = new BufferedInputStream(new GZIPInputStream(in));
					br = new BufferedReader(new InputStreamReader(inStream));
				} else {
					// Plain bodies are decoded explicitly as UTF-8, while the gzip branch uses the
					// platform default charset.
					br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				}
				
				int len = -1;  
	            char[] buffer = new char[1024];  
		        // Reads at most 1024 chars at a time and appends each chunk in order until read
		        // returns -1.
		        while ((len = br.read(buffer)) != -1) {  
		        	sb.append(new String(buffer, 0, len));  
		        }  
		        strJson = sb.toString(); 
		        LogUtil.i("", "uncompress gzip length = " + strJson.length());
		        
		        br.close(); 
		        in.close();
			    // inStream is set only on the gzip path, which is why it needs a null check.
			    if (inStream != null){
			    	inStream.close();
			    }
			} 
		} catch (Exception e) {  	
			e.printStackTrace();
		}finally{
	        // Disconnect runs even after an error, releasing the connection.
	        if(httpConn != null)
	        	httpConn.disconnect();
		}
		
		return strJson; 
	}
	
	public static void GetJsonInThread(String url, Handler del){
		// Polling is started before the task is added on every call; the method returns as soon as
		// the task carrying the url and Handler is queued.
		threadManager.startPolling();
		JsonRequestTask aJsonrThreadTask = new JsonRequestTask(url, del);
		threadManager.addTask(aJsonrThreadTask);
	}

	public static void HttpPost(String url, List<BasicNameValuePair> params, Handler del){
		threadManager.startPolling();
		// Follows the same queuing pattern as GetJsonInThread, with the form pairs handed to the
		// task as well.
		PostRequestTask aPostThreadTask = new PostRequestTask(url, params, del);
		threadManager.addTask(aPostThreadTask);
	}
	
	public static String GetLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Interfaces are scanned in enumeration order, and the first address that is
					// neither loopback nor link-local wins; it may be IPv4 or IPv6.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.e("", ex.toString());
		}
		// The result is null when no such address exists or the interface list cannot be read.
		return null;
	}
	
	public static int GetRemoteFileSize(String url){
		HttpURLConnection httpConn = null;
		int fileSize = -1;

		try {
			URL oURL = new URL(url);
			httpConn = (HttpURLConnection) oURL.openConnection();			
			// No method is set, so this is HttpURLConnection's default GET; any answer other than
			// 200 leaves the size at -1.
			if(httpConn.getResponseCode()==HttpURLConnection.HTTP_OK){  
				// getContentLength returns -1 when the server sends no usable length.
				fileSize = httpConn.getContentLength();
			} 
		} catch (MalformedURLException e1) {
			fileSize = -1;
			e1.printStackTrace();
		} catch (IOException e1) {
			fileSize = -1;
			e1.printStackTrace();
		}
		finally{
			if(httpConn != null) 
				httpConn.disconnect();
		}
		
		return fileSize;
	}
	
	private static int getShort(byte[] data) {  
	    // Reads two bytes as a big-endian value: data[0] is sign-extended and data[1] is masked to
	    // 0..255. For example, {0x01,0x02} gives 258 and {(byte)0xFF,0x00} gives -256. The array
	    // must hold at least two bytes.
	    return (data[0] << 8) | (data[1] & 0xff);  
	}  
	
	public static void UploadFile(String urlStr, String fileName, Handler del){
	     // The body opens with "--" + BOUNDARY and closes with "--" + BOUNDARY + "--", matching
	     // the boundary declared in Content-Type.
	     String BOUNDARY = "*****"; // 数据分隔线
	     String ENCODING = "UTF-8";        // 服务器编码  
	     String CONTENT_TYPE = "multipart/form-data";
	     String end = "\r\n";
	     String twoHyphens = "--";

		try {
			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false); // Post 请求不能使用缓存
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", ENCODING);
			con.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);
			
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + BOUNDARY + end);
			// The part is always named file1 with filename image.jpg, whatever the local fileName
			// is.
			ds.writeBytes("Content-Disposition: form-data; "+ "name=\"file1\";filename=\"" + "image.jpg" + "\"" + end);
			ds.writeBytes(end);
			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(fileName);
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			// The file's raw bytes are copied into the body in reads of up to 1024 bytes.
			int length = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			// This CRLF ends the file data so that the closing boundary starts on its own line.
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + BOUNDARY + twoHyphens + end);
			
			/* close streams */
			fStream.close();
			ds.flush();
			// Asking for the input stream waits for the server's reply to the written body.
			InputStream is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String temp = "";
			String result = "";
			// readLine strips line endings, so a two-line reply "a" and "b" becomes "ab".
			while ((temp = br.readLine())!=null){
				result += temp;
			}

			ds.close();
			
			Message msg = new Message(); 
			msg.what = 1;   
			msg.obj = result;  
			// what=1 with the reply text in obj signals success; the catch below sends what=0 with
			// no obj for any failure.
			del.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message(); 
			msg.what = 0;   
			del.sendMessage(msg);
		}
	}
	
	/**
	 * Builds an application/x-www-form-urlencoded body; for example, pairs (a,"1 2") and (b,"x&y")
	 * give "a=1+2&b=x%26y", and null params give "".
	 */
	public static String getPostString(List<BasicNameValuePair> params) {
        if (params != null) {
            StringBuilder data = new StringBuilder();
            for (BasicNameValuePair param : params) {
                try {
					data.append(URLEncoder.encode(param.getName(), "UTF-8"))
					        .append('=')
					        .append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
                
            }
            // drop the trailing '&'
            if (data.length() > 0) {
                // An empty list skips this removal and yields "".
                data.deleteCharAt(data.length() - 1);
            }
            return data.toString();
        } else {
        	return "";
        }
    }
	
	/**
	 * A bookstore call (the bookstore's reader): GET url protocol=..&book_id=..&chapter=.. with the
	 * signed-in user's userid/user_token (the bookstore keeps the books each user reads). The reply's
	 * JSON, or {"status":0} when there is none.
	 */
	public static JSONObject getContant(Context context, String url, String protocol, String bookId, String chapter) {
		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		// url is used as a prefix with no separator added, so it must already end in "?" or "&";
		// for example, "base?" gives "base?protocol=...".
		StringBuilder sb = new StringBuilder(url).append("protocol=").append(protocol);
		try {
			sb.append("&book_id=").append(URLEncoder.encode(bookId, "UTF-8"))
					.append("&chapter=").append(URLEncoder.encode(chapter, "UTF-8"));
			// userid and user_token are appended only when the stored values are non-empty.
			if (!TextUtils.isEmpty(sp.getUserId(false))) {
				sb.append("&userid=").append(URLEncoder.encode(sp.getUserId(false), "UTF-8"));
			}
			if (!TextUtils.isEmpty(sp.getUserToken())) {
				sb.append("&user_token=").append(URLEncoder.encode(sp.getUserToken(), "UTF-8"));
			}
			// gzip is not requested here. When GetJson fails it returns "", which the JSONObject
			// constructor rejects, so control lands in the catch below.
			return new JSONObject(GetJson(sb.toString(), false));
		} catch (UnsupportedEncodingException | JSONException e) {
			LogUtil.e("HttpUtils_2", "getContant " + sb + ": " + e);
			try {
				return new JSONObject().put("status", 0);
			} catch (JSONException e1) {
				// null is returned only if building the fallback object itself throws.
				return null;
			}
		}
	}

}
