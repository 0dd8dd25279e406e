// Part of the backend stand-in: the paths of the Home tab (information, forum, car circle, activities and trainings, motorcycle brands and models).
package backend;

import com.easemob.chat.EMContactManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Rows.newestFirst;
import static backend.Rows.now;
import static backend.Rows.text;

final class HomeApi {

	static void register(final Backend b) {
		final Store s = b.store;
		activities(b, s);
		information(b, s);
		motos(b, s);
		forum(b, s);
		circle(b, s);
	}

	// ---- offline activities and trainings ----

	private static void activities(Backend b, final Store s) {
		b.on("app/train_activity/top_train_activity/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject a : s.where("train_activity", "type", r.str("type"))) {
					if ("y".equals(text(a, "top"))) {
						out.add(activityRow(s, a));
					}
				}
				return out;
			}
		});
		b.on("app/train_activity/list_train_activity/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject a : s.where("train_activity", "type", r.str("type"))) {
					if (!r.has("st") || r.str("st").equals(text(a, "st"))) {
						rows.add(activityRow(s, a));
					}
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/train_activity/list_my_train_activity/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				if (!r.has("token")) {
					return Backend.page(rows, r); // logged out: none of the rows are the user's
				}
				String me = r.userId();
				for (JsonObject a : s.where("train_activity", "type", r.str("type"))) {
					if (enrollOf(s, me, a) != null) {
						JsonObject row = activityRow(s, a);
						JsonObject mine = null;
						for (JsonObject c : MineApi.comments(s, "offline_activity", text(a, "id"))) {
							mine = mine == null && me.equals(text(c, "author_id")) ? c : mine;
						}
						row.addProperty("comment_rating", mine == null ? "" : text(mine, "rating"));
						row.addProperty("comment_content", mine == null ? "" : text(mine, "content"));
						rows.add(row);
					}
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/train_activity/detail_train_activity/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject a = activity(s, r.str("type"), r.str("id"));
				JsonObject me = s.userByToken(r.str("token"));
				JsonObject d = new JsonObject();
				d.addProperty("is_enroll", me != null && enrollOf(s, text(me, "id"), a) != null ? 1 : 0);
				d.addProperty("sign_count", String.valueOf(enrolls(s, a).size()));
				d.addProperty("number", text(a, "number"));
				d.addProperty("mobile", text(a, "mobile"));
				d.addProperty("is_close", text(a, "is_close"));
				JsonArray members = new JsonArray();
				for (JsonObject e : enrolls(s, a)) {
					JsonObject u = s.one("user", "id", text(e, "user_id"));
					JsonObject m = new JsonObject();
					m.addProperty("creator_name", text(u, "nickname"));
					m.addProperty("portrait_file", text(u, "portrait_file"));
					m.addProperty("im_user_id", text(u, "im_user_id"));
					members.add(m);
				}
				d.add("sign_members", members);
				return d;
			}
		});
		b.on("app/train_activity/detail_train_activity_field_web/", new Backend.Api() {
			public Object handle(Req r) {
				String[] arg = r.str("arg").split("/");
				JsonObject a = s.one("train_activity", "id", arg[0]);
				if (a == null || arg.length < 2 || !a.has(arg[1])) {
					throw new Backend.Fail(1, "活动不存在");
				}
				return new Backend.Html(text(a, "title"), text(a, arg[1]));
			}
		});
		b.on("app/enroll/apply_enroll/", new Backend.Api() {
			public Object handle(Req r) {
				String me = r.userId();
				JsonObject a = activity(s, r.str("obj_type"), r.str("obj_id"));
				if (!"signing".equals(text(a, "st")) || !"y".equals(text(a, "is_close"))) {
					throw new Backend.Fail(1, "报名已截止");
				}
				if (enrollOf(s, me, a) != null) {
					throw new Backend.Fail(1, "您已报名");
				}
				JsonObject e = new JsonObject();
				e.addProperty("user_id", me);
				e.addProperty("obj_type", text(a, "type"));
				e.addProperty("obj_id", text(a, "id"));
				s.add("enroll", e);
				return null;
			}
		});
		b.on("app/enroll/channel_enroll/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject e = enrollOf(s, r.userId(), activity(s, r.str("obj_type"), r.str("obj_id")));
				if (e == null) {
					throw new Backend.Fail(1, "您未报名");
				}
				s.remove("enroll", e);
				return null;
			}
		});
		b.on("app/train_activity/train_create_order/", new Backend.Api() {
			public Object handle(Req r) {
				String me = r.userId();
				JsonObject a = activity(s, "training", r.str("id"));
				if (!text(a, "price").equals(r.str("total_fee"))) {
					throw new Backend.Fail(1, "金额有误");
				}
				JsonObject o = new JsonObject();
				o.addProperty("user_id", me);
				o.addProperty("train_id", text(a, "id"));
				o.addProperty("total_fee", text(a, "price"));
				o.addProperty("memo", r.str("memo"));
				o.addProperty("create_time", now());
				o.addProperty("status", "unpaid");
				s.add("train_order", o);
				o.addProperty("order_no", "T" + text(o, "id"));
				JsonObject d = new JsonObject();
				for (String k : new String[] { "order_no", "total_fee", "create_time" }) {
					d.addProperty(k, text(o, k));
				}
				return d;
			}
		});
	}

	private static JsonObject activity(Store s, String type, String id) {
		JsonObject a = s.one("train_activity", "id", id);
		if (a == null || !text(a, "type").equals(type)) {
			throw new Backend.Fail(1, "活动不存在");
		}
		return a;
	}

	private static List<JsonObject> enrolls(Store s, JsonObject a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject e : s.where("enroll", "obj_id", text(a, "id"))) {
			if (text(e, "obj_type").equals(text(a, "type"))) {
				out.add(e);
			}
		}
		return out;
	}

	private static JsonObject enrollOf(Store s, String userId, JsonObject a) {
		for (JsonObject e : enrolls(s, a)) {
			if (text(e, "user_id").equals(userId)) {
				return e;
			}
		}
		return null;
	}

	private static JsonObject activityRow(Store s, JsonObject a) {
		JsonObject row = a.deepCopy();
		row.remove("content");
		row.remove("notice");
		row.addProperty("sign_count", String.valueOf(enrolls(s, a).size()));
		return row;
	}

	// ---- information: articles and videos ----

	private static void information(Backend b, final Store s) {
		b.on("app/information/list_informations/", new Backend.Api() {
			public Object handle(Req r) {
				String type = r.str("type");
				boolean tops = type.endsWith("_TOP");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject i : s.where("information", "information_type", tops ? type.substring(0, type.length() - 4) : type)) {
					if (!tops || "y".equals(text(i, "top"))) {
						JsonObject row = i.deepCopy();
						row.remove("content");
						row.addProperty("is_collection", collected(s, r, "info", text(i, "id")) ? "1" : "0");
						rows.add(row);
					}
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/information/list_recommend/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject i : s.where("information", "recommend", "y")) {
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "information_type", "source", "title", "pic_name", "user_name", "click_count" }) {
						row.addProperty(k, text(i, k));
					}
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/information/detail_informationInfo_field_web/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject i = s.one("information", "id", r.str("arg").split("/")[0]);
				if (i == null) {
					throw new Backend.Fail(1, "资讯不存在");
				}
				return new Backend.Html(text(i, "title"), text(i, "content"));
			}
		});
		b.on("app/information/list_informationInfo_comment/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : MineApi.comments(s, "info", r.str("id"))) {
					JsonObject u = s.one("user", "id", text(c, "author_id"));
					JsonObject row = new JsonObject();
					row.addProperty("author_id", text(c, "author_id"));
					row.addProperty("content", text(c, "content"));
					row.addProperty("rating", text(c, "rating"));
					row.addProperty("create_time", text(c, "create_time"));
					row.addProperty("author_name", text(u, "nickname"));
					row.addProperty("portrait_file", text(u, "portrait_file"));
					rows.add(row);
				}
				return Backend.page(rows, r);
			}
		});
	}

	// ---- motorcycle brands and models ----

	private static void motos(Backend b, final Store s) {
		b.on("app/moto/get_moto_brands/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject m : all(s, "moto_brand")) {
					out.add(m);
				}
				return out;
			}
		});
		b.on("app/moto/get_moto_model_by_brand/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject m : s.where("moto_model", "brand_id", r.str("id"))) {
					JsonObject row = m.deepCopy();
					row.remove("params");
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/moto/get_moto_model_parameters/", new Backend.Api() {
			public Object handle(Req r) {
				return model(s, r.str("id")).getAsJsonArray("params");
			}
		});
		b.on("app/moto/detail_moto_field_web/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject m = model(s, r.str("arg").split("/")[0]);
				return new Backend.Html(text(m, "name"), "<p>" + text(m, "desc") + "</p>");
			}
		});
	}

	private static JsonObject model(Store s, String id) {
		JsonObject m = s.one("moto_model", "id", id);
		if (m == null) {
			throw new Backend.Fail(1, "车型不存在");
		}
		return m;
	}

	// ---- forum ----

	private static void forum(final Backend b, final Store s) {
		b.on("app/forum/get_all_parts", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject p : all(s, "forum_part")) {
					out.add(p);
				}
				return out;
			}
		});
		b.on("app/forum/get_all_part_topics/", new Backend.Api() {
			public Object handle(Req r) {
				return topics(s, null, r);
			}
		});
		b.on("app/forum/get_part_topics/", new Backend.Api() {
			public Object handle(Req r) {
				return topics(s, r.str("id"), r);
			}
		});
		b.on("app/forum/get_topic_detail/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject t = topic(s, r.str("id"));
				JsonObject d = new JsonObject();
				d.addProperty("title", text(t, "title"));
				d.addProperty("content", text(t, "content"));
				d.addProperty("create_time", text(t, "create_time"));
				d.addProperty("is_collection", collected(s, r, "forum", text(t, "id")) ? "1" : "0");
				d.add("pics", t.get("pics"));
				d.add("user_info", person(s, text(t, "user_id")));
				return d;
			}
		});
		b.on("app/forum/get_topic_thread/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject f : newestFirst(s.where("forum_thread", "topic_id", topic(s, r.str("id")).get("id").getAsString()))) {
					JsonObject row = f.deepCopy();
					row.add("user_info", person(s, text(f, "user_id")));
					rows.add(row);
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/forum/create_thread", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject f = new JsonObject();
				f.addProperty("user_id", r.userId());
				f.addProperty("topic_id", text(topic(s, r.str("topic_id")), "id"));
				f.addProperty("content", r.need("content", "请输入跟帖内容"));
				f.addProperty("create_time", now());
				s.add("forum_thread", f);
				return null;
			}
		});
		b.on("app/forum/upload_forum_pic/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				String url = r.upload();
				JsonObject d = new JsonObject();
				d.addProperty("pic", url);
				d.addProperty("image_width_height", size(b, url));
				return d;
			}
		});
		b.on("app/forum/list_my_topics/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject t : newestFirst(s.where("forum_topic", "user_id", r.userId()))) {
					JsonObject part = s.one("forum_part", "id", text(t, "part_id"));
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "title", "desc", "create_time" }) {
						row.addProperty(k, text(t, k));
					}
					row.addProperty("name", part == null ? "" : text(part, "name"));
					row.addProperty("icon_file", part == null ? "" : text(part, "icon_file"));
					row.addProperty("thread_count", String.valueOf(s.where("forum_thread", "topic_id", text(t, "id")).size()));
					rows.add(row);
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/forum/delete_my_topics/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject t = topic(s, r.str("id"));
				if (!r.userId().equals(text(t, "user_id"))) {
					throw new Backend.Fail(1, "只能删除自己的帖子");
				}
				s.table("forum_topic").remove(t);
				return null;
			}
		});
		b.on("app/forum/create_topic", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject t = new JsonObject();
				t.addProperty("user_id", r.userId());
				if (r.has("part_id") && s.one("forum_part", "id", r.str("part_id")) == null) {
					throw new Backend.Fail(1, "版块不存在");
				}
				t.addProperty("part_id", r.str("part_id"));
				t.addProperty("title", r.need("title", "帖子标题不能为空"));
				t.addProperty("desc", r.need("desc", "帖子描述不能为空"));
				t.addProperty("content", r.need("content", "帖子内容不能为空"));
				t.addProperty("create_time", now());
				JsonArray pics = new JsonArray();
				List<String> sizes = split(r.str("pics_width_height"));
				List<String> urls = split(r.str("pics"));
				for (int i = 0; i < urls.size(); i++) {
					JsonObject p = new JsonObject();
					p.addProperty("pic", urls.get(i));
					p.addProperty("pic_original", urls.get(i));
					p.addProperty("image_width_height", i < sizes.size() ? sizes.get(i) : size(b, urls.get(i)));
					pics.add(p);
				}
				t.add("pics", pics);
				s.add("forum_topic", t);
				return null;
			}
		});
	}

	private static JsonArray topics(Store s, String partId, Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String key = r.str("keyword");
		for (JsonObject t : newestFirst(all(s, "forum_topic"))) {
			if ((partId == null || partId.equals(text(t, "part_id")))
					&& (key.length() == 0 || text(t, "title").contains(key) || text(t, "desc").contains(key))) {
				JsonObject row = new JsonObject();
				for (String k : new String[] { "id", "part_id", "title", "desc", "create_time" }) {
					row.addProperty(k, text(t, k));
				}
				row.addProperty("thread_num", String.valueOf(s.where("forum_thread", "topic_id", text(t, "id")).size()));
				row.add("user_info", person(s, text(t, "user_id")));
				rows.add(row);
			}
		}
		return Backend.page(rows, r);
	}

	private static JsonObject topic(Store s, String id) {
		JsonObject t = s.one("forum_topic", "id", id);
		if (t == null) {
			throw new Backend.Fail(1, "帖子不存在");
		}
		return t;
	}

	// ---- car circle ----

	private static void circle(Backend b, final Store s) {
		b.on("app/circle/get_news_in_circle/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject me = r.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject n : newestFirst(all(s, "circle_news"))) {
					String owner = text(n, "user_id");
					if (visible(s, n, me) && (owner.equals(text(me, "id")) || friends(s, owner, text(me, "id")))) {
						rows.add(newsRow(s, n, me));
					}
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/circle/get_public_circle_news/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject me = r.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject n : newestFirst(s.where("circle_news", "visibility", "PUBLIC"))) {
					rows.add(newsRow(s, n, me));
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/circle/my_circle_news_new/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject me = r.user();
				String whose = r.has("user_id") ? r.str("user_id") : text(me, "id");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject n : newestFirst(s.where("circle_news", "user_id", whose))) {
					if (visible(s, n, me)) {
						rows.add(newsRow(s, n, me));
					}
				}
				// the page's posts grouped by day, as {"d": day, "detail": [posts]}
				JsonArray out = new JsonArray();
				JsonObject day = null;
				for (JsonElement e : Backend.page(rows, r)) {
					String d = text(e.getAsJsonObject(), "create_time").substring(0, 10);
					if (day == null || !d.equals(text(day, "d"))) {
						day = new JsonObject();
						day.addProperty("d", d);
						day.add("detail", new JsonArray());
						out.add(day);
					}
					day.getAsJsonArray("detail").add(e);
				}
				return out;
			}
		});
		b.on("app/circle/circle_news_detail/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject me = r.user();
				JsonObject n = news(s, r.str("id"));
				if (!visible(s, n, me)) {
					throw new Backend.Fail(1, "无权查看");
				}
				JsonObject d = newsRow(s, n, me);
				JsonObject author = d.getAsJsonObject("author");
				d.addProperty("user_id", text(author, "id"));
				d.addProperty("nickname", text(author, "nickname"));
				d.addProperty("portrait_file", text(author, "portrait_file"));
				JsonArray list = new JsonArray();
				for (JsonObject c : newestFirst(MineApi.comments(s, "circle_news", text(n, "id")))) {
					JsonObject row = new JsonObject();
					row.addProperty("id", text(c, "id"));
					row.addProperty("content", text(c, "content"));
					row.addProperty("create_time", text(c, "create_time"));
					row.add("author", person(s, text(c, "author_id")));
					String to = text(c, "reply_to_user_id");
					row.add("reply_to_user", to.length() > 0 ? person(s, to) : new JsonPrimitive(""));
					list.add(row);
				}
				d.add("comments", list);
				return d;
			}
		});
		b.on("app/circle/onclick_like/", new Backend.Api() {
			public Object handle(Req r) {
				String me = r.userId();
				JsonObject n = news(s, r.str("id"));
				JsonObject like = null;
				for (JsonObject l : s.where("circle_like", "news_id", text(n, "id"))) {
					like = me.equals(text(l, "user_id")) ? l : like;
				}
				if ("y".equals(r.str("click_like")) && like == null) {
					like = new JsonObject();
					like.addProperty("news_id", text(n, "id"));
					like.addProperty("user_id", me);
					s.add("circle_like", like);
				} else if ("n".equals(r.str("click_like")) && like != null) {
					s.remove("circle_like", like);
				}
				return null;
			}
		});
		b.on("app/circle/delete_circle_news/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject n = news(s, r.str("id"));
				if (!text(n, "user_id").equals(r.userId())) {
					throw new Backend.Fail(1, "只能删除自己的动态");
				}
				s.remove("circle_news", n);
				for (JsonObject like : s.where("circle_like", "news_id", text(n, "id"))) {
					s.remove("circle_like", like);
				}
				return null;
			}
		});
		b.on("app/circle/upload_circle_pic/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				JsonObject d = new JsonObject();
				d.addProperty("pic", r.upload());
				return d;
			}
		});
		b.on("app/circle/create_circle_news/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject n = new JsonObject();
				n.addProperty("user_id", r.userId());
				String visibility = r.str("visibility");
				if (!Arrays.asList("ALL_FRIENDS", "PRIVATE", "PART_FRIENDS", "PUBLIC").contains(visibility)) {
					throw new Backend.Fail(1, "可见范围有误");
				}
				JsonArray pics = new JsonArray();
				if (r.p.has("pics") && r.p.get("pics").isJsonArray()) {
					for (JsonElement e : r.p.getAsJsonArray("pics")) {
						JsonObject p = new JsonObject();
						p.addProperty("pic", e.getAsString());
						p.addProperty("pic_medium", e.getAsString());
						p.addProperty("pic_original", e.getAsString());
						pics.add(p);
					}
				}
				if (!r.has("content") && pics.size() == 0) {
					throw new Backend.Fail(1, "内容不能为空");
				}
				for (String k : new String[] { "content", "latitude", "longitude", "address", "visible_users" }) {
					n.addProperty(k, r.str(k));
				}
				n.addProperty("visibility", visibility);
				n.add("pics", pics);
				n.addProperty("create_time", now());
				s.add("circle_news", n);
				return null;
			}
		});
	}

	private static JsonObject news(Store s, String id) {
		JsonObject n = s.one("circle_news", "id", id);
		if (n == null) {
			throw new Backend.Fail(1, "动态不存在");
		}
		return n;
	}

	/** Friends are the users' contacts in the chat service. */
	private static boolean friends(Store s, String a, String b) {
		JsonObject ua = s.one("user", "id", a), ub = s.one("user", "id", b);
		return ua != null && ub != null && EMContactManager.getInstance().areContacts(text(ua, "im_user_id"), text(ub, "im_user_id"));
	}

	private static boolean visible(Store s, JsonObject n, JsonObject me) {
		String owner = text(n, "user_id");
		String v = text(n, "visibility");
		if (owner.equals(text(me, "id")) || "PUBLIC".equals(v)) {
			return true;
		}
		if ("PRIVATE".equals(v) || !friends(s, owner, text(me, "id"))) {
			return false;
		}
		return !"PART_FRIENDS".equals(v) || split(text(n, "visible_users")).contains(text(me, "im_user_id"));
	}

	private static JsonObject newsRow(Store s, JsonObject n, JsonObject me) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "id", "visibility", "content", "create_time", "address" }) {
			row.addProperty(k, text(n, k));
		}
		List<JsonObject> likes = s.where("circle_like", "news_id", text(n, "id"));
		String liked = "n";
		for (JsonObject l : likes) {
			liked = text(me, "id").equals(text(l, "user_id")) ? "y" : liked;
		}
		row.addProperty("click_like", liked);
		row.addProperty("click_like_count", likes.size());
		row.addProperty("comment_count", String.valueOf(MineApi.comments(s, "circle_news", text(n, "id")).size()));
		row.add("author", person(s, text(n, "user_id")));
		row.add("pics", n.get("pics"));
		return row;
	}

	// ---- shared ----

	/** Whether the user of the request's token (if any) has collected the thing. */
	private static boolean collected(Store s, Req r, String type, String id) {
		JsonObject me = s.userByToken(r.str("token"));
		return me != null && MineApi.collection(s, text(me, "id"), type, id) != null;
	}

	/** A user as the forum and the car circle show them (other areas too). */
	static JsonObject person(Store s, String userId) {
		JsonObject u = s.one("user", "id", userId);
		JsonObject p = new JsonObject();
		for (String k : new String[] { "id", "im_user_id", "name", "nickname", "mobile", "portrait_file" }) {
			p.addProperty(k, u == null ? "" : text(u, k));
		}
		return p;
	}

	private static List<JsonObject> all(Store s, String table) {
		synchronized (s) {
			return new ArrayList<JsonObject>(s.table(table));
		}
	}

	/** "W*H" of an uploaded picture; "0*0" when it is no picture the server can read. */
	private static String size(Backend b, String url) {
		try {
			return b.imageSize(url);
		} catch (RuntimeException e) {
			return "0*0";
		}
	}

	private static List<String> split(String list) {
		List<String> out = new ArrayList<String>();
		for (String x : list.split(",")) {
			if (x.trim().length() > 0) {
				out.add(x.trim());
			}
		}
		return out;
	}
}
