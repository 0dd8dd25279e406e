// Part of the backend stand-in: one request's parameters, from the encoded path segment, the query, the form or the multipart body.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Req {
	public final JsonObject p = new JsonObject();
	/** Uploaded files, as the addresses they are now served from. */
	public final List<String> files = new ArrayList<String>();
	final Backend backend;

	Req(Backend backend) {
		this.backend = backend;
	}

	void merge(JsonObject o) {
		for (String k : o.keySet()) {
			p.add(k, o.get(k));
		}
	}

	void put(String name, String value) {
		if ("data".equals(name)) {
			try {
				merge(Backend.decodeParams(value));
				return;
			} catch (RuntimeException notEncoded) {
				// a plain field that happens to be called data
			}
		}
		p.addProperty(name, value);
	}

	void mergeQuery(String query) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			try {
				put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public boolean has(String name) {
		return p.has(name) && !p.get(name).isJsonNull() && str(name).length() > 0;
	}

	/** The parameter as text ("" when absent); arrays and objects as their JSON. */
	public String str(String name) {
		JsonElement e = p.get(name);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public int num(String name, int def) {
		try {
			return has(name) ? (int) Double.parseDouble(str(name)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double dbl(String name, double def) {
		try {
			return has(name) ? Double.parseDouble(str(name)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A parameter that must be given. */
	public String need(String name, String desc) {
		if (!has(name)) {
			throw new Backend.Fail(1, desc);
		}
		return str(name);
	}

	/** The served address of the request's uploaded file; refused with the message when none came. */
	public String upload(String missing) {
		if (files.isEmpty()) {
			throw new Backend.Fail(1, missing);
		}
		return files.get(0);
	}

	public String upload() {
		return upload("请选择图片");
	}

	/** The user of the request's token; an unknown token ends the session (errcode 90000), a missing one is refused. */
	public JsonObject user() {
		if (!has("token")) {
			throw new Backend.Fail(1, "请先登录");
		}
		JsonObject u = backend.store.userByToken(str("token"));
		if (u == null) {
			throw new Backend.Fail(Backend.SESSION_EXPIRED, "登录已过期，请重新登录");
		}
		return u;
	}

	public String userId() {
		return user().get("id").getAsString();
	}
}
