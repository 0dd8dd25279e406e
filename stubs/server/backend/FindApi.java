// Part of the backend stand-in: the paths of the Find tab (trip notes, rental, repair and rescue shops, clubs nearby, insurance, transport).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Rows.array;
import static backend.Rows.km;
import static backend.Rows.money;
import static backend.Rows.newestFirst;
import static backend.Rows.now;
import static backend.Rows.num;
import static backend.Rows.owned;
import static backend.Rows.pick;
import static backend.Rows.stamp;
import static backend.Rows.text;

final class FindApi {

	static void register(final Backend b) {
		tripNotes(b, b.store);
		merchants(b, b.store);
		clubsAndRegions(b, b.store);
		insurance(b, b.store);
		transport(b, b.store);
	}

	// --- trip notes: the user's own and the open ones of everybody ---

	private static void tripNotes(final Backend b, final Store s) {
		b.on("app/trip/list_public_trip_note/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> open = new ArrayList<JsonObject>();
				for (JsonObject n : newestFirst(s.where("trip_note", "is_open", "y"))) {
					open.add(noteRow(s, n));
				}
				return Backend.page(open, r);
			}
		});
		b.on("app/trip/list_trip_note/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject n : newestFirst(s.where("trip_note", "user_id", r.userId()))) {
					mine.add(noteRow(s, n));
				}
				return Backend.page(mine, r);
			}
		});
		b.on("app/trip/upload_trip_note_pic/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				String url = r.upload();
				JsonObject d = new JsonObject();
				d.addProperty("pic", url);
				d.addProperty("image_width_height", b.imageSize(url));
				return d;
			}
		});
		b.on("app/trip/create_trip_note/", new Backend.Api() {
			public Object handle(Req r) {
				String uid = r.userId();
				JsonObject n = r.has("id") ? owned(s, "trip_note", r.str("id"), "user_id", r, "游记不存在") : new JsonObject();
				n.addProperty("title", r.need("title", "标题不能为空"));
				n.addProperty("description", r.need("description", "摘要不能为空"));
				n.addProperty("content", r.need("content", "内容不能为空"));
				n.addProperty("is_open", "y".equals(r.str("is_open")) ? "y" : "n");
				String[] pics = split(r.str("pics"));
				String[] sizes = split(r.str("pics_width_height"));
				if (pics.length != sizes.length) {
					throw new Backend.Fail(1, "图片信息不完整");
				}
				JsonArray list = new JsonArray();
				for (int i = 0; i < pics.length; i++) {
					JsonObject p = new JsonObject();
					// a stored picture is named by its address, so an edit sends back what it was given
					p.addProperty("pic", pics[i]);
					p.addProperty("pic_name", pics[i]);
					p.addProperty("pic_original", pics[i]);
					p.addProperty("image_width_height", sizes[i]);
					list.add(p);
				}
				n.add("pics", list);
				if (!r.has("id")) {
					n.addProperty("user_id", uid);
					n.addProperty("create_time", now());
					s.add("trip_note", n);
				}
				return null;
			}
		});
		b.on("app/trip/delete_trip_note/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject n = s.one("trip_note", "id", r.str("id"));
				if (n == null) {
					throw new Backend.Fail(1, "游记不存在");
				}
				if (!r.userId().equals(text(n, "user_id"))) {
					throw new Backend.Fail(1, "只能删除自己的游记");
				}
				s.remove("trip_note", n);
				return null;
			}
		});
	}

	private static JsonObject noteRow(Store s, JsonObject n) {
		JsonObject row = pick(n, "id", "user_id", "title", "create_time", "content", "description");
		JsonObject u = s.one("user", "id", text(n, "user_id"));
		row.addProperty("user_nickname", u == null ? "" : text(u, "nickname"));
		row.addProperty("user_portrait_file", u == null ? "" : text(u, "portrait_file"));
		row.add("pics", n.get("pics").deepCopy());
		return row;
	}

	// --- merchants: repair and rescue shops (kind "care") and rental shops (kind "rent") ---

	private static void merchants(final Backend b, final Store s) {
		b.on("app/rescue/list_care_mch/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject m : s.where("merchant", "kind", "care")) {
					if ((!r.has("scope") || r.str("scope").equals(text(m, "scope"))) && inArea(s, m, r.str("address"))
							&& contains(m, r.str("name"), "name") && contains(m, r.str("keyword"), "name", "address", "desc", "biz_scope")) {
						found.add(m);
					}
				}
				return Backend.page(shopRows(s, found, r, false), r);
			}
		});
		b.on("app/lease_sell/list_rent_mch/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject m : s.where("merchant", "kind", "rent")) {
					if (inArea(s, m, r.str("address")) && (!r.has("brand_id") || rentsBrand(s, m, r.str("brand_id")))) {
						found.add(m);
					}
				}
				return Backend.page(shopRows(s, found, r, false), r);
			}
		});
		b.on("app/merchant/get_care_mch_nearby/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject m : s.where("merchant", "kind", "care")) {
					if ((!r.has("scope") || r.str("scope").equals(text(m, "scope")))
							&& (!r.has("brand_id") || m.getAsJsonArray("brand_ids").contains(new com.google.gson.JsonPrimitive(r.str("brand_id"))))) {
						found.add(m);
					}
				}
				return Backend.page(shopRows(s, found, r, true), r);
			}
		});
		b.on("app/rescue/list_care_mch_map/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject m : s.where("merchant", "kind", "care")) {
					if (!r.has("scope") || r.str("scope").equals(text(m, "scope"))) {
						found.add(m);
					}
				}
				JsonArray out = new JsonArray();
				for (JsonObject row : shopRows(s, found, r, true)) {
					JsonObject p = pick(row, "id", "name", "merchant_pic", "address", "distance");
					p.addProperty("latitude", num(row, "latitude"));
					p.addProperty("longitude", num(row, "longitude"));
					out.add(p);
				}
				return out;
			}
		});
		b.on("app/merchant/get_care_mch_detail/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject m = merchant(s, r.str("id"));
				JsonObject d = pick(m, "id", "name", "address", "tel", "biz_scope", "latitude", "longitude", "desc", "merchant_pic",
						"detail_desc");
				JsonObject user = s.userByToken(r.str("token"));
				boolean kept = user != null && MineApi.collection(s, text(user, "id"), "merchant", text(m, "id")) != null;
				d.addProperty("is_collection", kept ? "1" : "0");
				d.add("comment_summary", MineApi.rating(s, "merchant", text(m, "id")));
				return d;
			}
		});
		b.on("app/merchant/get_mch_care_projects/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject d = new JsonObject();
				d.add("care_projects", merchant(s, r.str("id")).get("care_projects").deepCopy());
				return d;
			}
		});
		b.on("app/merchant/get_mch_comments/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject c : MineApi.comments(s, "merchant", text(merchant(s, r.str("id")), "id"))) {
					JsonObject row = pick(c, "author_id", "content", "rating", "create_time");
					JsonObject author = s.one("user", "id", text(c, "author_id"));
					row.addProperty("author_name", author == null ? "" : text(author, "nickname"));
					row.addProperty("portrait_file", author == null ? "" : text(author, "portrait_file"));
					out.add(row);
				}
				return Backend.page(out, r);
			}
		});
		// "<id>/<field>": one text field of a merchant as a page
		b.on("app/merchant/detail_merchantInfo_field_web/", new Backend.Api() {
			public Object handle(Req r) {
				String[] arg = r.str("arg").split("/");
				JsonObject m = merchant(s, arg[0]);
				if (arg.length < 2 || !m.has(arg[1]) || !m.get(arg[1]).isJsonPrimitive()) {
					throw new Backend.Fail(1, "页面不存在");
				}
				return new Backend.Html(text(m, "name"), text(m, arg[1]));
			}
		});
		b.on("app/lease_sell/list_brand", new Backend.Api() {
			public Object handle(Req r) {
				Map<String, JsonObject> brands = new LinkedHashMap<String, JsonObject>();
				for (JsonObject car : s.table("rent_car")) {
					JsonObject brand = new JsonObject();
					brand.addProperty("id", text(car, "brand_id"));
					brand.addProperty("name", text(car, "brand_name"));
					brands.put(text(car, "brand_id"), brand);
				}
				return array(new ArrayList<JsonObject>(brands.values()));
			}
		});
		b.on("app/lease_sell/detail_car/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject car = s.one("rent_car", "id", r.str("id"));
				if (car == null) {
					throw new Backend.Fail(1, "车辆不存在");
				}
				JsonObject d = car.deepCopy();
				d.add("merchantInfo", pick(merchant(s, text(car, "merchant_id")), "id", "name", "address", "tel", "latitude", "longitude"));
				return d;
			}
		});
	}

	private static JsonObject merchant(Store s, String id) {
		JsonObject m = s.one("merchant", "id", id);
		if (m == null) {
			throw new Backend.Fail(1, "商家不存在");
		}
		return m;
	}

	/**
	 * Shops as the lists read them; with a position in the request, each gets its distance in km and the list runs
	 * nearest first (within "distance" km when the request gives one and limit is set).
	 */
	private static List<JsonObject> shopRows(Store s, List<JsonObject> shops, Req r, boolean limit) {
		double lat = r.dbl("latitude", 0), lng = r.dbl("longitude", 0);
		boolean located = lat != 0 && lng != 0;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : shops) {
			JsonObject row = pick(m, "id", "name", "address", "latitude", "longitude", "tel", "desc", "merchant_pic");
			double km = located ? km(lat, lng, num(m, "latitude"), num(m, "longitude")) : 0;
			if (located && limit && r.has("distance") && km > r.dbl("distance", 0)) {
				continue;
			}
			row.addProperty("distance", located ? String.format(Locale.US, "%.2f", km) : "");
			row.add("comment", MineApi.rating(s, "merchant", text(m, "id")));
			out.add(row);
		}
		if (located) {
			Collections.sort(out, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject o) {
					return Double.compare(num(a, "distance"), num(o, "distance"));
				}
			});
		}
		return out;
	}

	/** The area the app sends is the province name followed by the city name ("" for the whole country). */
	private static boolean inArea(Store s, JsonObject row, String area) {
		if (area.length() == 0) {
			return true;
		}
		return area.equals(regionName(s, text(row, "province_id")) + regionName(s, text(row, "city_id")))
				|| text(row, "address").startsWith(area);
	}

	private static boolean rentsBrand(Store s, JsonObject shop, String brandId) {
		for (JsonObject car : s.where("rent_car", "merchant_id", text(shop, "id"))) {
			if (brandId.equals(text(car, "brand_id"))) {
				return true;
			}
		}
		return false;
	}

	// --- clubs near a position (the operator's riding clubs) and the regions of the area pickers ---

	private static void clubsAndRegions(final Backend b, final Store s) {
		b.on("app/club/list_club/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject c : s.table("riding_club")) {
					int members = (int) num(c, "member_num");
					if (contains(c, r.str("keyword"), "title", "description", "address")
							&& (!r.has("club_type") || r.str("club_type").equals(text(c, "club_type")))
							&& (!r.has("province_id") || r.str("province_id").equals(text(c, "province_id")))
							&& (!r.has("city_id") || r.str("city_id").equals(text(c, "city_id")))
							&& members >= r.num("member_low", 0) && members <= r.num("member_hig", Integer.MAX_VALUE)) {
						found.add(clubRow(c));
					}
				}
				final double lat = r.dbl("latitude", 0), lng = r.dbl("longitude", 0);
				if (lat != 0 && lng != 0) {
					Collections.sort(found, new Comparator<JsonObject>() {
						public int compare(JsonObject a, JsonObject o) {
							return Double.compare(km(lat, lng, num(a, "latitude"), num(a, "longitude")),
									km(lat, lng, num(o, "latitude"), num(o, "longitude")));
						}
					});
				}
				return Backend.page(found, r);
			}
		});
		b.on("app/club/detail_club/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = s.one("riding_club", "id", r.str("id"));
				if (c == null) {
					throw new Backend.Fail(1, "俱乐部不存在");
				}
				JsonObject d = clubRow(c);
				d.addProperty("introduce", text(c, "introduce"));
				d.addProperty("service", text(c, "service"));
				d.addProperty("create_time", text(c, "create_time"));
				d.addProperty("avg", text(MineApi.rating(s, "club", text(c, "id")), "avg_rating"));
				return d;
			}
		});
		b.on("app/common/list_province/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject p : s.where("region", "level", "province")) {
					JsonObject row = new JsonObject();
					row.addProperty("province_id", text(p, "id"));
					row.addProperty("province_name", text(p, "name"));
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/common/list_city/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject c : s.where("region", "parent_id", r.need("province_id", "请选择省份"))) {
					JsonObject row = new JsonObject();
					row.addProperty("city_id", text(c, "id"));
					row.addProperty("city_name", text(c, "name"));
					out.add(row);
				}
				return out;
			}
		});
	}

	private static JsonObject clubRow(JsonObject c) {
		return pick(c, "id", "club_type", "title", "total_member", "member_num", "fee", "province_id", "city_id", "address", "latitude",
				"longitude", "description", "mobile", "pic");
	}

	private static String regionName(Store s, String id) {
		JsonObject region = s.one("region", "id", id);
		return region == null ? "" : text(region, "name");
	}

	// --- insurance: the operator's products, their types and notices; the user's orders ---

	private static void insurance(final Backend b, final Store s) {
		Backend.Api products = new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject i : s.table("insurance")) {
					if (!r.has("type") || r.str("type").equals(text(i, "type"))) {
						JsonObject row = pick(i, "id", "title", "pic", "price", "starting_investment");
						row.addProperty("order_count", String.valueOf(s.where("insurance_order", "insurance_id", text(i, "id")).size()));
						out.add(row);
					}
				}
				return Backend.page(out, r);
			}
		};
		b.on("app/insurance/list_insurance/", products);
		// the app asks for this list with a leading slash
		b.on("/app/insurance/list_insurance/", products);
		b.on("app/insurance/detail_insurance/", new Backend.Api() {
			public Object handle(Req r) {
				return pick(product(s, r.str("id")), "id", "title", "pic", "obj_type", "price", "starting_investment", "trans_fee", "st");
			}
		});
		b.on("app/insurance/list_insurance_detail/", new Backend.Api() {
			public Object handle(Req r) {
				return array(s.where("insurance_detail", "insurance_id", text(product(s, r.str("id")), "id")));
			}
		});
		b.on("app/insurance/list_insurance_notice/", new Backend.Api() {
			public Object handle(Req r) {
				return titles(s.where("insurance_notice", "insurance_id", text(product(s, r.str("id")), "id")));
			}
		});
		b.on("app/insurance/list_insurance_clause/", new Backend.Api() {
			public Object handle(Req r) {
				return titles(s.where("insurance_clause", "insurance_id", text(product(s, r.str("id")), "id")));
			}
		});
		// "insurance/<id>/introduce" or "insurance/<id>/claim_flow"
		b.on("app/insurance/detail_insurance_introduce_claimflow_web/", new Backend.Api() {
			public Object handle(Req r) {
				String[] arg = r.str("arg").split("/");
				if (arg.length != 3 || !("introduce".equals(arg[2]) || "claim_flow".equals(arg[2]))) {
					throw new Backend.Fail(1, "页面不存在");
				}
				JsonObject i = product(s, arg[1]);
				return new Backend.Html(text(i, "title"), text(i, arg[2]));
			}
		});
		// "insurance_notice/<id>" or "insurance_clause/<id>"
		b.on("app/insurance/detail_insurance_description_web/", new Backend.Api() {
			public Object handle(Req r) {
				String[] arg = r.str("arg").split("/");
				JsonObject page = arg.length == 2 && arg[0].matches("insurance_(notice|clause)") ? s.one(arg[0], "id", arg[1]) : null;
				if (page == null) {
					throw new Backend.Fail(1, "页面不存在");
				}
				return new Backend.Html(text(page, "title"), text(page, "content"));
			}
		});
		b.on("app/insurance/create_insurance_order/", new Backend.Api() {
			public Object handle(Req r) {
				plainData(r);
				String uid = r.userId();
				JsonObject product = product(s, r.str("insurance_id"));
				JsonObject type = null;
				for (JsonObject t : s.where("insurance_detail", "insurance_id", text(product, "id"))) {
					if (t.get("title").getAsString().equals(r.str("insurance_detail_title"))) {
						type = t;
					}
				}
				String key = r.str("insurance_detail_key");
				if (type == null || !("oneyear_price".equals(key) || "oneday_price".equals(key))) {
					throw new Backend.Fail(1, "请选择产品类型");
				}
				int span = "oneyear_price".equals(key) ? 1 : r.num("span_times", 0);
				if (span < 1) {
					throw new Backend.Fail(1, "请选择正确的保险期间");
				}
				JsonObject o = new JsonObject();
				o.addProperty("user_id", uid);
				o.addProperty("order_no", "I" + stamp() + s.newId());
				o.addProperty("insurance_id", text(product, "id"));
				o.addProperty("insurance_name", text(product, "title"));
				o.addProperty("insurance_detail_title", text(type, "title"));
				o.addProperty("insurance_detail_key", key);
				o.addProperty("pic", text(product, "pic"));
				o.addProperty("price", text(type, key));
				o.addProperty("span_times", String.valueOf(span));
				double premium = num(type, key) * span;
				o.addProperty("total_price", money(premium));
				o.addProperty("trans_fee", text(product, "trans_fee"));
				o.addProperty("total_fee", money(premium + num(product, "trans_fee")));
				o.addProperty("start_date", r.need("start_date", "请选择开始日期"));
				o.addProperty("end_date", r.need("end_date", "请选择终止日期"));
				o.addProperty("holder_name", r.need("holder_name", "投保人姓名不能为空"));
				o.addProperty("holder_mobile", r.need("holder_mobile", "手机号不能为空"));
				o.addProperty("id_type", "passport".equals(r.str("id_type")) ? "passport" : "idcard");
				o.addProperty("id_no", r.need("id_no", "证件号不能为空"));
				o.addProperty("contact_name", r.need("contact_name", "请设置你的收货地址"));
				o.addProperty("contact_address", r.need("contact_address", "请设置你的收货地址"));
				for (String k : new String[] { "birthday", "email", "memo", "contact_zip_code", "contact_mobile", "invoice_title" }) {
					o.addProperty(k, r.str(k));
				}
				o.addProperty("st", "NEW");
				o.addProperty("create_time", now());
				return s.add("insurance_order", o);
			}
		});
		b.on("app/insurance/list_my_insurance/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject o : newestFirst(s.where("insurance_order", "user_id", r.userId()))) {
					out.add(pick(o, "id", "order_no", "insurance_id", "create_time", "insurance_name", "insurance_detail_title",
							"insurance_detail_key", "span_times", "total_price", "trans_fee", "total_fee", "st", "pic"));
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/insurance/detail_order/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				JsonObject o = owned(s, "insurance_order", r.str("id"), "user_id", r, "订单不存在");
				return pick(o, "id", "order_no", "contact_name", "contact_mobile", "contact_address", "insurance_name",
						"insurance_detail_title", "total_price", "trans_fee", "total_fee", "st");
			}
		});
	}

	private static JsonObject product(Store s, String id) {
		JsonObject i = s.one("insurance", "id", id);
		if (i == null) {
			throw new Backend.Fail(1, "保险产品不存在");
		}
		return i;
	}

	private static JsonArray titles(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			out.add(pick(row, "id", "title"));
		}
		return out;
	}

	// --- transport of a motorcycle: reference price, orders, their details and pictures ---

	private static void transport(final Backend b, final Store s) {
		b.on("app/transport/transport_cost_search/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				JsonObject size = s.one("transport_moto_size", "model_id", r.str("model_id"));
				String from = r.str("from_province_id"), to = r.str("to_province_id");
				for (JsonObject rule : s.table("transport_price")) {
					String a = text(rule, "from_province_id"), z = text(rule, "to_province_id");
					if (size != null && (a.equals(from) && z.equals(to) || a.equals(to) && z.equals(from))) {
						JsonObject row = pick(size, "moto_l", "moto_w", "moto_h");
						row.addProperty("price", text(rule, "price"));
						out.add(row);
						break;
					}
				}
				return out;
			}
		});
		b.on("app/transport/create_order/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject o = new JsonObject();
				o.addProperty("user_id", r.userId());
				o.addProperty("order_no", "T" + stamp() + s.newId());
				JsonObject model = s.one("moto_model", "id", r.str("moto_model_id"));
				JsonObject brand = s.one("moto_brand", "id", model != null ? text(model, "brand_id") : r.str("brand_id"));
				o.addProperty("moto_model_id", r.str("moto_model_id"));
				o.addProperty("moto_model_name", model == null ? "" : text(model, "name"));
				o.addProperty("moto_brand_name", brand == null ? "" : text(brand, "name"));
				for (String k : new String[] { "from_addr", "to_addr", "contact_mobile", "length", "width", "height", "estimated_fee",
						"total_fee", "memo", "from_user_name", "from_user_mobile", "from_user_address", "to_user_name", "to_user_mobile",
						"to_user_address" }) {
					o.addProperty(k, r.str(k));
				}
				o.addProperty("is_to_door", "0".equals(r.str("is_to_door")) ? "0" : "1");
				o.addProperty("pay_type", "");
				o.addProperty("st", "NEW");
				// the order time; the transport date is the order's day until the user sets one
				o.addProperty("end_time", now());
				o.addProperty("transport_time", now());
				o.add("pics", pictures(r));
				return s.add("transport_order", o).deepCopy();
			}
		});
		b.on("app/transport/input_price/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject o = transportOrder(s, r);
				if (!"NEW".equals(text(o, "st"))) {
					throw new Backend.Fail(1, "订单已支付");
				}
				if (r.dbl("total_fee", 0) <= 0) {
					throw new Backend.Fail(1, "请输入正确的价格");
				}
				o.addProperty("total_fee", money(r.dbl("total_fee", 0)));
				return pick(o, "order_no", "total_fee");
			}
		});
		b.on("app/transport/list_my_transport/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject o : newestFirst(s.where("transport_order", "user_id", r.userId()))) {
					JsonObject row = o.deepCopy();
					row.remove("pics");
					out.add(row);
				}
				return Backend.page(out, r);
			}
		});
		b.on("app/transport/detail_transport/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				return owned(s, "transport_order", r.str("id"), "user_id", r, "订单不存在").deepCopy();
			}
		});
		b.on("app/transport/upload_transport_pic", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				JsonObject d = new JsonObject();
				d.addProperty("pic", r.upload());
				return d;
			}
		});
		b.on("app/transport/update_order/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject o = transportOrder(s, r);
				String time = r.need("transport_time", "时间不能为空");
				o.addProperty("transport_time", time.length() == 10 ? time + " 00:00:00" : time);
				for (String k : new String[] { "from_addr", "to_addr" }) {
					if (r.has(k)) {
						o.addProperty(k, r.str(k));
					}
				}
				o.addProperty("is_to_door", "0".equals(r.str("is_to_door")) ? "0" : "1");
				o.addProperty("from_user_name", r.need("from_user_name", "寄件人姓名不能为空"));
				o.addProperty("from_user_mobile", r.need("from_user_mobile", "请输入正确的手机号"));
				o.addProperty("from_user_address", r.need("from_user_address", "寄件人地址不能为空"));
				o.addProperty("to_user_name", r.need("to_user_name", "收件人姓名不能为空"));
				o.addProperty("to_user_mobile", r.need("to_user_mobile", "请输入正确的手机号"));
				o.addProperty("to_user_address", r.need("to_user_address", "收件人地址不能为空"));
				o.add("pics", pictures(r));
				JsonObject row = o.deepCopy();
				row.remove("pics");
				return row;
			}
		});
	}

	/** The user's transport order named by the request's id, or else its order_no. */
	private static JsonObject transportOrder(Store s, Req r) {
		String uid = r.userId();
		JsonObject o = r.has("id") ? s.one("transport_order", "id", r.str("id")) : s.one("transport_order", "order_no", r.str("order_no"));
		if (o == null || !uid.equals(text(o, "user_id"))) {
			throw new Backend.Fail(1, "订单不存在");
		}
		return o;
	}

	/** The uploaded pictures a request names ("pics", a list of their addresses). */
	private static JsonArray pictures(Req r) {
		JsonArray out = new JsonArray();
		JsonElement given = r.p.get("pics");
		if (given != null && given.isJsonArray()) {
			for (JsonElement e : given.getAsJsonArray()) {
				JsonObject p = new JsonObject();
				p.addProperty("pic", e.getAsString());
				p.addProperty("url", e.getAsString());
				out.add(p);
			}
		}
		return out;
	}

	// --- helpers ---

	/** A form field "data" that holds plain JSON (not the Base64 form) gives its fields to the request. */
	private static void plainData(Req r) {
		String data = r.str("data").trim();
		if (data.startsWith("{")) {
			JsonObject fields = JsonParser.parseString(data).getAsJsonObject();
			for (String k : fields.keySet()) {
				r.p.add(k, fields.get(k));
			}
		}
	}

	/** Whether any of the fields contains the word ("" matches everything). */
	private static boolean contains(JsonObject row, String word, String... fields) {
		if (word.length() == 0) {
			return true;
		}
		for (String f : fields) {
			if (text(row, f).contains(word)) {
				return true;
			}
		}
		return false;
	}

	private static String[] split(String list) {
		return list.length() == 0 ? new String[0] : list.split(",");
	}
}
