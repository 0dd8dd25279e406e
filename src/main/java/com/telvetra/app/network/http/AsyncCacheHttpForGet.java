package com.telvetra.app.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;
import com.telvetra.app.afinalcache.ACache;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A GET whose reply is kept in ACache under the exact request string. When the network is down
 * or the request fails, the kept reply (or null when there is none) is answered instead. The
 * answer always comes later on the main thread, never inside getCacheHttp.
 */
public class AsyncCacheHttpForGet {

	public interface LoadOverListener {
		void onOverResult(String request, String result);
	}

	private static final AsyncCacheHttpForGet instance = new AsyncCacheHttpForGet();
	private static Context appContext;

	public static AsyncCacheHttpForGet getInstance(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
		return instance;
	}

	public static void getCacheHttp(final String request, final LoadOverListener listener) {
		final Context context = appContext;
		if (context != null && !NetWorkUtils.isNetworkAvailable(context)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onOverResult(request, cached(context, request));
				}
			});
			return;
		}
		AsyncHttpUtils.get(request, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (context != null && responseString != null && !isErrorReply(responseString)) {
					ACache.get(context).put(request, responseString);
				}
				listener.onOverResult(request, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onOverResult(request, cached(context, request));
			}
		});
	}

	private static String cached(Context context, String request) {
		return context == null ? null : ACache.get(context).getAsString(request);
	}

	/** A reply that reports an error (nonzero errcode) is not kept. */
	private static boolean isErrorReply(String reply) {
		try {
			return new JSONObject(reply).optInt("errcode", 0) != 0;
		} catch (Exception e) {
			return false;
		}
	}
}
