package com.telvetra.app.network.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvetra.app.project.utils.Base64Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request strings for the backend: the parameters as JSON, Base64-encoded with every '/' turned
 * into '-', appended to the path as its last segment (path "" gives just the encoded value,
 * which callers post as the form field "data").
 */
public class ParamsUtils {

	private static final Gson gson = new GsonBuilder().disableHtmlEscaping()
			.serializeSpecialFloatingPointValues().create();

	public static String buildParams(String path, Map<String, ?> params) {
		return path + encode(gson.toJson(params));
	}

	/** Same as buildParams, with the fields of a send bean (or a map) as the parameters. */
	public static String getResponseStr(String path, Object bean) {
		return path + encode(gson.toJson(bean));
	}

	/** The chat ids of users or groups, sent as {"ids": [...]}. */
	public static String getHxResponseApi(String path, List<String> hxIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", hxIds);
		return buildParams(path, params);
	}

	private static String encode(String json) {
		return Base64Utils.getBase64(json).replace('/', '-');
	}
}
