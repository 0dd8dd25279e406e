package com.telvetra.app.im.parse;

import com.telvetra.app.project.contants.NetWorkApi;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** Blocking GETs to the backend for the IM profile data. */
public class ParseHttpUtils {

	private HttpClient client;

	public HttpClient getHttpClient() {
		if (client == null) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/** The body of a GET on the calling thread, or null unless HTTP 200; a path without a scheme is relative to SERVER_IP. */
	public String doGet(String url) throws IOException {
		String full = url.startsWith("http://") || url.startsWith("https://") ? url : NetWorkApi.SERVER_IP + url;
		HttpResponse response = getHttpClient().execute(new HttpGet(full));
		HttpEntity entity = response.getEntity();
		String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
		return response.getStatusLine().getStatusCode() == 200 ? body : null;
	}
}
