// Part of the backend stand-in: accounts (register with an SMS code, log in by phone or e-mail, passwords, profile).
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

import static backend.Rows.text;

final class Account {
	private static final Random random = new Random();

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("app/register/send_roundstr/", new Backend.Api() {
			public Object handle(Req r) {
				// The app compares the code itself: the reply carries it, and the "sms" table keeps what was sent.
				JsonObject sms = new JsonObject();
				sms.addProperty("mobile", r.need("mobile", "请输入手机号"));
				sms.addProperty("code", String.valueOf(100000 + random.nextInt(900000)));
				return s.add("sms", sms).get("code").getAsString();
			}
		});
		b.on("app/register/regist_user/", new Backend.Api() {
			public Object handle(Req r) {
				String account = r.need("account", "请输入手机号");
				String password = r.need("password", "请输入密码");
				if (s.one("user", "mobile", account) != null) {
					throw new Backend.Fail(1, "该手机号已注册");
				}
				return session(s, create(s, account, password));
			}
		});
		b.on("app/login/user_login/", new Backend.Api() {
			public Object handle(Req r) {
				String account = r.need("account", "请输入账号");
				JsonObject u = s.one("user", "email".equals(r.str("type")) ? "email" : "mobile", account);
				if (u == null || !u.get("password").getAsString().equals(r.str("password"))) {
					throw new Backend.Fail(1, "账号或密码错误");
				}
				return session(s, u);
			}
		});
		b.on("app/my/my_userinfo/", new Backend.Api() {
			public Object handle(Req r) {
				return profile(r.user());
			}
		});
		b.on("app/register/reset_password/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = s.one("user", "mobile", r.need("mobile", "请输入手机号"));
				if (u == null) {
					throw new Backend.Fail(1, "该手机号未注册");
				}
				u.addProperty("password", r.need("newpassword", "请输入新密码"));
				return null;
			}
		});
		b.on("app/register/modify_password/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				if (!u.get("password").getAsString().equals(r.str("oldpassword"))) {
					throw new Backend.Fail(1, "原密码错误");
				}
				u.addProperty("password", r.need("newpassword", "请输入新密码"));
				return null;
			}
		});
		b.on("app/common/guanyuwomen_app_web/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject page = s.one("page", "type", r.str("arg"));
				if (page == null) {
					throw new Backend.Fail(1, "页面不存在");
				}
				return new Backend.Html(text(page, "title"), text(page, "content"));
			}
		});
		b.on("app/register/regist_user_saveinfo/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				for (String k : new String[] { "age", "email", "nickname", "province", "sex" }) {
					if (r.p.has(k)) {
						u.addProperty(k, r.str(k));
					}
				}
				return profile(u);
			}
		});
		// Uploads of the avatar and of the certificates (the operator reviews a certificate: "g" until then).
		b.on("app/register/uploadheadpic/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				u.addProperty("portrait_file", r.upload("请上传图片"));
				return url(u, "portrait_file");
			}
		});
		b.on("app/register/uploadIdCardpic/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				String type = r.has("card_type") ? r.str("card_type") : "idcard";
				if (!"idcard".equals(type) && !"passport".equals(type)) {
					throw new Backend.Fail(1, "证件类型错误");
				}
				String name = r.need("card_name", "姓名不能为空"), no = r.need("card_no", "证件号不能为空"), pic = r.upload("请上传图片");
				u.addProperty("name", name);
				u.addProperty("id_card_no", no);
				u.addProperty("card_type", type);
				u.addProperty("idcard_file", pic);
				u.addProperty("id_card_auth_status", "g");
				return url(u, "idcard_file");
			}
		});
		b.on("app/register/uploadDrivingpic/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				String name = r.need("card_name", "姓名不能为空"), no = r.need("card_no", "证件号不能为空"), pic = r.upload("请上传图片");
				u.addProperty("name", name);
				u.addProperty("driving_liscence_no", no);
				u.addProperty("driving_file", pic);
				u.addProperty("driving_liscense_auth_status", "g");
				return url(u, "driving_file");
			}
		});
	}

	private static JsonObject url(JsonObject u, String key) {
		JsonObject d = new JsonObject();
		d.addProperty("url", text(u, key));
		return d;
	}

	static JsonObject create(Store s, String mobile, String password) {
		JsonObject u = new JsonObject();
		u.addProperty("mobile", mobile);
		u.addProperty("email", "");
		u.addProperty("password", password);
		u.addProperty("nickname", mobile);
		s.add("user", u);
		u.addProperty("im_user_id", "u" + u.get("id").getAsString());
		return u;
	}

	private static JsonObject session(Store s, JsonObject u) {
		JsonObject d = new JsonObject();
		d.addProperty("token", s.newSession(u));
		d.addProperty("id", u.get("id").getAsString());
		d.addProperty("im_user_id", u.get("im_user_id").getAsString());
		d.addProperty("ym_user_id", "");
		d.addProperty("name", text(u, "name"));
		d.addProperty("nickname", text(u, "nickname"));
		return d;
	}

	/** The profile that my_userinfo gives: every key the app reads, "" where nothing was set. */
	static JsonObject profile(JsonObject u) {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "id", "im_user_id", "name", "nickname", "portrait_file", "mobile", "age", "province",
				"email", "sex", "card_type", "id_card_no", "idcard_file", "driving_liscence_no", "driving_file", "failed_desc" }) {
			d.addProperty(k, text(u, k));
		}
		d.addProperty("ym_user_id", "");
		d.addProperty("id_card_auth_status", text(u, "id_card_auth_status"));
		d.addProperty("driving_liscense_auth_status", text(u, "driving_liscense_auth_status"));
		// No motorcycle is sent as "": the app reads an object as one and then needs its id, brand_name and name.
		d.add("usermotos", u.has("usermotos") ? u.get("usermotos") : new com.google.gson.JsonPrimitive(""));
		return d;
	}
}
