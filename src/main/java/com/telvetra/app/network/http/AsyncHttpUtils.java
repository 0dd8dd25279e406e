package com.telvetra.app.network.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telvetra.app.project.contants.NetWorkApi;

/**
 * The app's one HTTP client. Paths without a scheme are relative to NetWorkApi.SERVER_IP.
 * Replies are delivered on the looper of the thread that made the handler (the main thread).
 */
public class AsyncHttpUtils {

	private static final AsyncHttpUtils instance = new AsyncHttpUtils();
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The request strings are already URL-safe (ParamsUtils); re-encoding would turn '+' into a space.
		client.setURLEncodingEnabled(false);
		client.setTimeout(20 * 1000);
	}

	public static AsyncHttpUtils getInstance(Context context) {
		return instance;
	}

	public static void get(String url, ResponseHandlerInterface handler) {
		client.get(fullUrl(url), handler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(fullUrl(url), params, handler);
	}

	static String fullUrl(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return NetWorkApi.SERVER_IP + path;
	}
}
