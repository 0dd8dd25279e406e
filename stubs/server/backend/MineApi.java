// Part of the backend stand-in: the paths of the Mine tab (profile, certificates, invoices, collections, legal aid, comments, costs, cities).
package backend;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Rows.array;
import static backend.Rows.km;
import static backend.Rows.newestFirst;
import static backend.Rows.now;
import static backend.Rows.num;
import static backend.Rows.owned;
import static backend.Rows.pick;
import static backend.Rows.text;
import static backend.Rows.withTime;

final class MineApi {

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("app/common/get_all_province_city_district", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject p : s.where("region", "level", "province")) {
					JsonObject province = new JsonObject();
					province.addProperty("province_id", text(p, "id"));
					province.addProperty("name", text(p, "name"));
					JsonArray cities = new JsonArray();
					for (JsonObject c : s.where("region", "parent_id", text(p, "id"))) {
						JsonObject city = new JsonObject();
						city.addProperty("city_id", text(c, "id"));
						city.addProperty("name", text(c, "name"));
						JsonArray districts = new JsonArray();
						for (JsonObject d : s.where("region", "parent_id", text(c, "id"))) {
							JsonObject district = new JsonObject();
							district.addProperty("district_id", text(d, "id"));
							district.addProperty("name", text(d, "name"));
							districts.add(district);
						}
						city.add("districtinfo", districts);
						cities.add(city);
					}
					province.add("cityinfo", cities);
					out.add(province);
				}
				return out;
			}
		});
		invoices(b, s);
		collections(b, s);
		legal(b, s);
		comments(b, s);
		costs(b, s);
	}

	private static void invoices(final Backend b, final Store s) {
		b.on("app/common/list_invoicesubject", new Backend.Api() {
			public Object handle(Req r) {
				return array(s.table("invoice_subject"));
			}
		});
		b.on("app/apply_invoice/upload_invoice_pic", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				JsonObject d = new JsonObject();
				d.addProperty("pic", r.upload());
				return d;
			}
		});
		b.on("app/apply_invoice/create_invoice/", new Backend.Api() {
			public Object handle(Req r) {
				String user = r.userId();
				JsonObject row = new JsonObject();
				row.addProperty("user_id", user);
				row.addProperty("title", r.need("title", "发票抬头不能为空"));
				row.addProperty("subject_name", r.need("subject_name", "请选择发票内容"));
				row.addProperty("order_info", r.need("order_info", "订单号不能为空"));
				row.addProperty("user_name", r.need("user_name", "请选择收货地址"));
				for (String k : new String[] { "user_mobile", "user_address", "price" }) {
					row.addProperty(k, r.str(k));
				}
				row.addProperty("create_time", now());
				row.addProperty("st", "APPLYING");
				JsonArray pics = new JsonArray();
				if (r.p.has("pics") && r.p.get("pics").isJsonArray()) {
					for (JsonElement url : r.p.getAsJsonArray("pics")) {
						JsonObject pic = new JsonObject();
						pic.addProperty("pic", url.getAsString());
						pic.addProperty("pic_original", url.getAsString());
						pics.add(pic);
					}
				}
				row.add("pics", pics);
				s.add("invoice", row);
				return null;
			}
		});
		b.on("app/apply_invoice/my_invoice_list/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject i : newestFirst(s.where("invoice", "user_id", r.userId()))) {
					if (!r.has("invoice_id") || r.str("invoice_id").equals(text(i, "id"))) {
						mine.add(i);
					}
				}
				return Backend.page(mine, r);
			}
		});
		b.on("app/apply_invoice/del_invoice/", new Backend.Api() {
			public Object handle(Req r) {
				s.remove("invoice", owned(s, "invoice", r.need("id", "参数错误"), "user_id", r, "记录不存在或无权删除"));
				return null;
			}
		});
	}

	/** The user's collections of one type, as rows of the table that holds that kind of thing. */
	private static List<JsonObject> collected(Store s, Req r, String type, String table) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : newestFirst(s.where("collection", "user_id", r.userId()))) {
			if (type.equals(text(c, "type"))) {
				JsonObject row = s.one(table, "id", text(c, "object_id"));
				if (row != null) {
					out.add(row);
				}
			}
		}
		return out;
	}

	private static void collections(final Backend b, final Store s) {
		b.on("app/collection/add_channel_collection/", new Backend.Api() {
			public Object handle(Req r) {
				String user = r.userId();
				String type = r.need("type", "收藏类型不能为空");
				String id = r.need("id", "收藏对象不能为空");
				JsonObject old = collection(s, user, type, id);
				if ("channel".equals(r.str("method"))) {
					s.remove("collection", old);
				} else if (old == null) {
					JsonObject row = new JsonObject();
					row.addProperty("user_id", user);
					row.addProperty("type", type);
					row.addProperty("object_id", id);
					row.addProperty("create_time", now());
					s.add("collection", row);
				}
				return null;
			}
		});
		b.on("app/collection/list_goods_collection/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject g : collected(s, r, "goods", "goods")) {
					out.add(pick(g, "id", "pic", "name", "merchant_name", "real_price", "sold_num"));
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/collection/list_care_collection/", new Backend.Api() {
			public Object handle(Req r) {
				double lat = r.dbl("latitude", 0), lng = r.dbl("longitude", 0);
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject m : collected(s, r, "merchant", "merchant")) {
					JsonObject row = pick(m, "id", "name", "address", "latitude", "longitude", "tel", "desc", "merchant_pic");
					double km = km(lat, lng, num(m, "latitude"), num(m, "longitude"));
					row.addProperty("distance", String.format(java.util.Locale.US, "%.1f", km));
					row.add("comment", rating(s, "merchant", text(m, "id")));
					out.add(row);
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/collection/list_legal_collection/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject l : collected(s, r, "legal_aid", "legal")) {
					out.add(legalRow(s, l));
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/collection/list_forum_collection/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject t : collected(s, r, "forum", "forum_topic")) {
					JsonObject row = pick(t, "id", "part_id", "title", "desc", "create_time", "thread_num");
					row.add("user_info", HomeApi.person(s, text(t, "user_id")));
					out.add(row);
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/collection/list_my_informations/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject i : collected(s, r, "info", "information")) {
					JsonObject row = pick(i, "id", "title", "description", "createtime", "click_count", "pic_name",
							"information_type");
					row.addProperty("is_collection", "1");
					out.add(row);
				}
				return Backend.page(out, r);
			}
		});
	}

	private static void legal(final Backend b, final Store s) {
		b.on("app/legal/upload_legal_pic/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				String url = r.upload();
				JsonObject d = new JsonObject();
				d.addProperty("pic", url);
				d.addProperty("image_width_height", b.imageSize(url));
				return d;
			}
		});
		b.on("app/legal/add_legal/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				JsonObject row = new JsonObject();
				row.addProperty("type", r.has("type") ? r.str("type") : "aid");
				row.addProperty("title", r.need("title", "标题不能为空"));
				row.addProperty("description", r.need("description", "描述不能为空"));
				row.addProperty("content", r.str("content"));
				row.addProperty("telephone", r.str("telephone"));
				row.addProperty("creator_id", text(user, "id"));
				row.addProperty("createtime", now());
				JsonArray pics = new JsonArray();
				String[] urls = r.str("pics").split(",");
				String[] sizes = r.str("pics_width_height").split(",");
				for (int i = 0; i < urls.length; i++) {
					if (urls[i].length() > 0) {
						JsonObject pic = new JsonObject();
						pic.addProperty("pic", urls[i]);
						pic.addProperty("pic_original", urls[i]);
						pic.addProperty("image_width_height", i < sizes.length ? sizes[i] : "0*0");
						pics.add(pic);
					}
				}
				row.add("pics", pics);
				s.add("legal", row);
				return null;
			}
		});
		b.on("app/legal/list_legal/", new Backend.Api() {
			public Object handle(Req r) {
				String keyword = r.str("keyword");
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject l : newestFirst(s.where("legal", "type", r.has("type") ? r.str("type") : "aid"))) {
					if (text(l, "title").contains(keyword) || text(l, "description").contains(keyword)) {
						out.add(legalRow(s, l));
					}
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/legal/list_my_legal/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				String type = r.has("type") ? r.str("type") : "aid";
				for (JsonObject l : newestFirst(s.where("legal", "creator_id", r.userId()))) {
					if (type.equals(text(l, "type"))) {
						JsonObject row = legalRow(s, l);
						row.addProperty("portrait", text(row, "portrait_file"));
						out.add(row);
					}
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/legal/detail_legal/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject l = s.one("legal", "id", r.need("id", "参数错误"));
				if (l == null) {
					throw new Backend.Fail(1, "该条目已删除");
				}
				JsonObject d = legalRow(s, l);
				d.addProperty("telephone", text(l, "telephone"));
				d.addProperty("content", text(l, "content"));
				JsonObject user = s.userByToken(r.str("token"));
				d.addProperty("is_collection", user != null && collection(s, text(user, "id"), "legal_aid", text(l, "id")) != null ? "1" : "0");
				d.add("pics", l.has("pics") ? l.get("pics") : new JsonArray());
				return d;
			}
		});
		b.on("app/legal/delete_legal_aid/", new Backend.Api() {
			public Object handle(Req r) {
				s.remove("legal", owned(s, "legal", r.need("id", "参数错误"), "creator_id", r, "记录不存在或无权删除"));
				return null;
			}
		});
	}

	/** A legal-aid request or common question as the lists show it. */
	private static JsonObject legalRow(Store s, JsonObject l) {
		JsonObject row = pick(l, "id", "title", "description", "createtime", "type", "creator_id");
		JsonObject creator = s.one("user", "id", text(l, "creator_id"));
		row.addProperty("creator_name", creator != null ? text(creator, "nickname") : text(l, "creator_name"));
		row.addProperty("portrait_file", creator != null ? text(creator, "portrait_file") : text(l, "portrait_file"));
		row.addProperty("comment_count", String.valueOf(comments(s, "legal_aid", text(l, "id")).size()));
		return row;
	}

	private static void comments(final Backend b, final Store s) {
		b.on("app/comment/add_comment/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				JsonObject row = new JsonObject();
				row.addProperty("object_type", r.need("object_type", "评论对象不能为空"));
				row.addProperty("object_id", r.need("object_id", "评论对象不能为空"));
				row.addProperty("content", r.need("content", "评论内容不能为空"));
				row.addProperty("rating", r.str("rating"));
				row.addProperty("reply_to_user_id", r.str("reply_to_user_id"));
				row.addProperty("author_id", text(user, "id"));
				row.addProperty("create_time", now());
				s.add("comment", row);
				if ("legal_aid".equals(r.str("object_type"))) {
					JsonObject aid = s.one("legal", "id", r.str("object_id"));
					if (aid != null) {
						notice(s, user, text(aid, "creator_id"), "legal_aid", text(aid, "id"), "您的法律援助有新的回复",
								text(aid, "title"));
					}
				}
				return null;
			}
		});
		b.on("app/comment/list_comment/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject c : comments(s, r.need("type", "参数错误"), r.need("id", "参数错误"))) {
					JsonObject row = pick(c, "id", "author_id", "content", "rating", "create_time", "reply_to_user_id");
					JsonObject author = s.one("user", "id", text(c, "author_id"));
					row.addProperty("author_name", author == null ? "" : text(author, "nickname"));
					row.addProperty("portrait_file", author == null ? "" : text(author, "portrait_file"));
					out.add(row);
				}
				return Backend.page(out, r);
			}
		});
	}

	/** A system message for the message centre: a command message from the sender's chat id to the user's. */
	static void notice(Store s, JsonObject from, String toUserId, String action, String id, String title, String content) {
		JsonObject to = s.one("user", "id", toUserId);
		if (to == null || text(to, "id").equals(text(from, "id"))) {
			return;
		}
		EMMessage cmd = EMMessage.createCmdMessage(text(from, "im_user_id"), text(to, "im_user_id"), action);
		cmd.setAttribute("msg_id", id);
		cmd.setAttribute("title", title);
		cmd.setAttribute("content", content);
		cmd.setAttribute("time", now().substring(0, 16));
		EMChatManager.getInstance().deliverMessage(cmd);
	}

	/** The comments on one thing, newest first (other areas may read them for their counts). */
	static List<JsonObject> comments(Store s, String type, String id) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : newestFirst(s.where("comment", "object_id", id))) {
			if (type.equals(text(c, "object_type"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** {comment_num, avg_rating} of one thing's comments. */
	static JsonObject rating(Store s, String type, String id) {
		List<JsonObject> all = comments(s, type, id);
		double sum = 0;
		int rated = 0;
		for (JsonObject c : all) {
			if (text(c, "rating").length() > 0) {
				sum += num(c, "rating");
				rated++;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("comment_num", String.valueOf(all.size()));
		d.addProperty("avg_rating", rated == 0 ? "0" : String.format(java.util.Locale.US, "%.1f", sum / rated));
		return d;
	}

	/** The user's collection of one thing (type as add_channel_collection takes it), or null. */
	static JsonObject collection(Store s, String userId, String type, String id) {
		for (JsonObject c : s.where("collection", "user_id", userId)) {
			if (type.equals(text(c, "type")) && id.equals(text(c, "object_id"))) {
				return c;
			}
		}
		return null;
	}

	private static void costs(final Backend b, final Store s) {
		b.on("app/cost/create_user_cost/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject row = new JsonObject();
				row.addProperty("user_id", r.userId());
				row.addProperty("cost_type_id", r.need("cost_type_id", "请选择花费类型"));
				String value = r.need("value", "请输入花费金额");
				try {
					Double.parseDouble(value);
				} catch (NumberFormatException e) {
					throw new Backend.Fail(1, "花费金额格式错误");
				}
				row.addProperty("value", value);
				row.addProperty("remark", r.str("remark"));
				// a day alone gets the time of day too: the edit screen cuts "yyyy-MM-dd " off the front
				row.addProperty("create_time", withTime(r.need("create_time", "请选择花费时间")));
				s.add("cost", row);
				return null;
			}
		});
		b.on("app/cost/get_user_costs/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject c : newestFirst(s.where("cost", "user_id", r.userId()))) {
					out.add(ClubApi.costRow(s, c));
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/cost/count_user_costs/", new Backend.Api() {
			public Object handle(Req r) {
				String[] month = r.need("date", "请选择月份").split("-");
				Map<String, Double> sums = new LinkedHashMap<String, Double>();
				for (JsonObject c : s.where("cost", "user_id", r.userId())) {
					String[] day = text(c, "create_time").split("[- ]");
					if (month.length > 1 && day.length > 1 && day[0].equals(month[0]) && num(day[1]) == num(month[1])) {
						String type = text(c, "cost_type_id");
						sums.put(type, (sums.containsKey(type) ? sums.get(type) : 0) + num(c, "value"));
					}
				}
				JsonArray out = new JsonArray();
				for (Map.Entry<String, Double> e : sums.entrySet()) {
					JsonObject type = s.one("cost_type", "id", e.getKey());
					JsonObject row = new JsonObject();
					row.addProperty("name", type == null ? "" : text(type, "name"));
					// the app sums the values as whole numbers
					row.addProperty("value", String.valueOf(Math.round(e.getValue())));
					out.add(row);
				}
				return out;
			}
		});
	}
}
