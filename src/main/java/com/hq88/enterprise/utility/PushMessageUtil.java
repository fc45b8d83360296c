/*
 * Offers two static helpers that send an HTTP request and return the whole response body as text,
 * one line at a time. The POST helper writes a JSON body, prints any exception and returns "" on
 * failure. The GET helper appends the parameters to the URL and rethrows failures. Both disconnect
 * in finally.
 */
package com.hq88.enterprise.utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushMessageUtil {
	private static final String ID="YOUR_ID";
	private static final String KEY = "YOUR_KEY";

	/**
	 * 向指定URL发送POST方法的请求
	 * 
	 * @param reqUrl
	 *            发送请求的URL
	 * @param sRequestString
	 *            请求体（JSON）
	 * @param recvEncoding
	 *            响应编码
	 * @return URL 所代表远程资源的响应
	 */
	public static String getPOSTResponse(String reqUrl, String sRequestString,
			String recvEncoding) {
		HttpURLConnection url_con = null;
		// Stays "" unless the whole response is read, so any failure returns an empty string,
		// never a partial body.
		String responseContent = "";
		try {

			URL url = new URL(reqUrl);
			url_con = (HttpURLConnection) url.openConnection();
			url_con.setRequestMethod("POST");
			url_con.setRequestProperty("Content-Type", "application/json");
			// Waits 2 s to connect and 15 s for data.
			url_con.setConnectTimeout(2000);
			url_con.setReadTimeout(15000);
			url_con.setDoOutput(true);
			url_con.setUseCaches(false);
			// getBytes uses the platform default charset. Content-length counts bytes, so
			// multibyte characters make it larger than the string's length.
			byte[] b = sRequestString.getBytes();
			url_con.setRequestProperty("Content-length", String.valueOf(b.length));

			DataOutputStream printout = new DataOutputStream(
					url_con.getOutputStream());  
			printout.write(b);
			printout.flush(); 
			// The request body is fully sent and closed before the response stream is opened.
			printout.close(); 
			InputStream in = url_con.getInputStream();  
			BufferedReader rd = new BufferedReader(
					new InputStreamReader(in, recvEncoding));  
			String tempLine = rd.readLine();  
			StringBuffer tempStr = new StringBuffer();
			// Appended after every line, including the last, so a non-empty result always ends
			// with the platform line separator.
			String crlf = System.getProperty("line.separator");
			while (tempLine != null) {
				tempStr.append(tempLine); 
				tempStr.append(crlf);
				tempLine = rd.readLine();
			}
			responseContent = tempStr.toString();
			rd.close();
			in.close();
		} catch (Exception e) {
			// Printed and swallowed, so callers can't tell an error from an empty reply.
			e.printStackTrace();
		} finally {
			// Runs on both success and failure.
			if (url_con != null) {
				url_con.disconnect();
			}
		}
		return responseContent;
	}

	/**
	 * 向指定URL发送GET方法的请求
	 * 
	 * @param reqUrl
	 *            发送请求的URL
	 * @param sRequestString
	 *            追加到URL后的请求参数
	 * @param recvEncoding
	 *            响应编码
	 * @return URL 所代表远程资源的响应
	 * @throws Exception
	 */
	public static String sendGetResponse(String reqUrl, String sRequestString,
			String recvEncoding) throws Exception {
		HttpURLConnection urlConn = null;
		// Concatenated as is, with no "?" and no encoding added, so sRequestString must already
		// carry these.
		reqUrl = reqUrl + sRequestString;
		String responseValue = "";
		try {
			URL url = new URL(reqUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			// Waits 5 s to connect and 10 s for data.
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(10000);
			InputStreamReader in = new InputStreamReader(urlConn
					.getInputStream(), recvEncoding);
			BufferedReader buffer = new BufferedReader(in);
			String tempLine = buffer.readLine();
			StringBuffer tempStr = new StringBuffer("");
			while (tempLine != null) {
				// Uses "\n" here rather than the platform separator used by the POST helper.
				tempStr.append(tempLine + "\n");
				tempLine = buffer.readLine();
			}
			buffer.close();
			in.close();
			responseValue = tempStr.toString();
		} catch (Exception e) {
			// Rethrown unchanged. The finally block still disconnects first.
			throw e;
		}finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return responseValue;
	}
}
