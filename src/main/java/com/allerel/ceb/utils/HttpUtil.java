package com.allerel.ceb.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asynchronous GET requests on one shared client; the callback runs on OkHttp's worker thread.
 */
public final class HttpUtil {
	public static final OkHttpClient client = new OkHttpClient();

	public static void sendOkHttpRequest(String address, Callback callback) {
		Request request = new Request.Builder().url(address).build();
		client.newCall(request).enqueue(callback);
	}
}
