/*
 * Makes blocking HTTP calls with a new client for each request: a UTF-8 form POST whose reply is
 * parsed as JSON, and a GET whose body is decoded as a bitmap. Both go through one private method.
 * It applies 15-second connect and socket timeouts, rejects any status other than 200, and returns
 * the body bytes.
 */
package com.lansatec.mobileattendance.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

	// 连接和读取超时 15 秒
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 表单 POST, 返回 JSON
	 */
	public static JSONObject post(String url, List<BasicNameValuePair> params) throws Exception {
		HttpPost post = new HttpPost(url);
		// Parameters are URL-encoded as UTF-8, the reply is decoded as UTF-8 too, and a reply that
		// is not a JSON object throws JSONException.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return new JSONObject(new String(execute(post), "UTF-8"));
	}

	/**
	 * GET 图片
	 */
	public static Bitmap getHttpGetBitmap(String url) throws Exception {
		byte[] data = execute(new HttpGet(url));
		// Returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	// 状态码不是 200 时抛出异常
	private static byte[] execute(HttpUriRequest request) throws Exception {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		// try-with-resources closes the response and then the client, even when the status check
		// throws.
		try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
				CloseableHttpResponse response = client.execute(request)) {
			int code = response.getStatusLine().getStatusCode();
			if(code != 200){
				throw new Exception("HTTP " + code);
			}
			// The body is read into memory before the response closes, which is why this stays
			// inside the try.
			return EntityUtils.toByteArray(response.getEntity());
		}
	}
}
