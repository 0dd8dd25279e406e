// Part of the backend stand-in: the paths of personal management (the dashboard counters, rides, travel lists, maintenance, cars).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static backend.Rows.newestFirst;
import static backend.Rows.now;
import static backend.Rows.num;
import static backend.Rows.text;

final class ManageApi {
	/** Rides that make up one rider level. */
	private static final int RIDES_PER_LEVEL = 10;

	static void register(final Backend b) {
		final Store s = b.store;

		// The dashboard's counters: what the user has in each of the tables behind its buttons.
		b.on("app/trip/get_trip_count/", new Backend.Api() {
			public Object handle(Req r) {
				String uid = r.userId();
				int rides = s.where("trip", "user_id", uid).size();
				JsonObject d = new JsonObject();
				d.addProperty("user_moto_trip_count", String.valueOf(rides));
				d.addProperty("user_moto_trip_level", rides / RIDES_PER_LEVEL);
				d.addProperty("usermotos_count", String.valueOf(s.where("usermotor", "user_id", uid).size()));
				d.addProperty("trip_item_count", String.valueOf(s.where("trip_item", "user_id", uid).size()));
				d.addProperty("cost_count", String.valueOf(s.where("cost", "user_id", uid).size()));
				d.addProperty("circle_news_count", String.valueOf(s.where("trip_note", "user_id", uid).size()));
				d.addProperty("user_activity_count", String.valueOf(userLines(s, uid)));
				d.addProperty("care_history_count", String.valueOf(s.where("care_history", "user_id", uid).size()));
				d.addProperty("trip_laid_count", String.valueOf(legalAids(s, uid)));
				return d;
			}
		});

		// Ride records: a trip with its stops (a GO ride is one stop with its track) and pictures.
		Backend.Api upload = new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				JsonObject d = new JsonObject();
				d.addProperty("pic", r.upload());
				d.addProperty("image_width_height", "");
				return d;
			}
		};
		b.on("app/trip/upload_trip_pic/", upload);
		b.on("app/trip/get_user_trips/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonElement e : Backend.page(newestFirst(s.where("trip", "user_id", r.userId())), r)) {
					out.add(tripRow(e.getAsJsonObject()));
				}
				return out;
			}
		});
		b.on("app/trip/get_trip_detail/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject t = owned(s, "trip", r, "该记录不存在");
				JsonObject d = tripRow(t);
				d.addProperty("pic_num", String.valueOf(t.getAsJsonArray("pics").size()));
				d.add("pics", t.get("pics"));
				d.add("stops", t.get("stops"));
				return d;
			}
		});
		Backend.Api saveTrip = new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				boolean modify = r.has("id");
				JsonObject t = modify ? owned(s, "trip", r, "该记录不存在") : new JsonObject();
				t.addProperty("name", r.need("name", "请输入记录名称"));
				t.addProperty("start_time", datetime(r.need("start_time", "请选择开始时间")));
				t.addProperty("mileage", r.str("total_mileage").length() > 0 ? r.str("total_mileage") : "0");
				t.add("pics", pictures(r));
				JsonArray stops = new JsonArray();
				for (JsonObject given : objects(r, "stops")) {
					JsonObject stop = new JsonObject();
					stop.addProperty("id", s.newId());
					stop.addProperty("title", "");
					stop.addProperty("desc", "");
					stop.addProperty("latitude", num(given, "latitude"));
					stop.addProperty("longitude", num(given, "longitude"));
					for (String k : new String[] { "address", "create_time", "mileage", "average_speed", "high_speed",
							"time_span", "high_altitude", "high_angle", "trip_speed_detail", "trip_lat_lng_detail" }) {
						stop.addProperty(k, text(given, k));
					}
					stops.add(stop);
				}
				t.add("stops", stops);
				if (!modify) {
					t.addProperty("user_id", u.get("id").getAsString());
					JsonObject car = currentCar(s, u.get("id").getAsString());
					t.addProperty("usermotor_id", car == null ? "" : car.get("id").getAsString());
					s.add("trip", t);
				}
				for (JsonElement e : stops) {
					e.getAsJsonObject().addProperty("trip_id", t.get("id").getAsString());
				}
				return null;
			}
		};
		b.on("app/trip/create_trip/", saveTrip);
		b.on("app/trip/modify_trip/", saveTrip);
		b.on("app/trip/delete_trip/", new Backend.Api() {
			public Object handle(Req r) {
				s.remove("trip", owned(s, "trip", r, "该记录不存在"));
				return null;
			}
		});

		// Travel checklists: the operator's templates for long, mid and short trips, and the user's saved lists.
		b.on("app/trip/create_moto_trip_item/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				List<JsonObject> things = s.where("trip_item_template", "trip_type", r.need("trip_type", "请选择行程类型"));
				return groups(things, false);
			}
		});
		b.on("app/trip/list_moto_trip_item/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonElement e : Backend.page(newestFirst(s.where("trip_item", "user_id", r.userId())), r)) {
					JsonObject row = e.getAsJsonObject().deepCopy();
					row.remove("items");
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/trip/detail_moto_trip_item/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject list = owned(s, "trip_item", r, "该清单不存在");
				JsonObject d = new JsonObject();
				d.add("id", list.get("id"));
				d.add("title", list.get("title"));
				d.add("trip_type", list.get("trip_type"));
				d.add("items", groups(Backend.list(list.getAsJsonArray("items")), true));
				return d;
			}
		});
		b.on("app/trip/save_moto_trip_item/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				boolean modify = r.has("id");
				JsonObject list = modify ? owned(s, "trip_item", r, "该清单不存在") : new JsonObject();
				list.addProperty("title", r.need("title", "请输入清单名"));
				list.addProperty("trip_type", r.need("trip_type", "请选择行程类型"));
				JsonArray items = new JsonArray();
				int set = 0;
				for (JsonObject given : objects(r, "items")) {
					JsonObject item = new JsonObject();
					for (String k : new String[] { "name", "num", "is_nessary", "list_name" }) {
						item.addProperty(k, text(given, k));
					}
					boolean ok = "y".equals(text(given, "is_setok"));
					item.addProperty("is_setok", ok ? "y" : "n");
					set += ok ? 1 : 0;
					items.add(item);
				}
				list.add("items", items);
				list.addProperty("item_total", String.valueOf(items.size()));
				list.addProperty("set_total", String.valueOf(set));
				list.addProperty("dont_total", String.valueOf(items.size() - set));
				list.addProperty("end_time", now());
				if (!modify) {
					String uid = u.get("id").getAsString();
					JsonObject car = currentCar(s, uid);
					list.addProperty("user_id", uid);
					list.addProperty("user_moto_model_id", car == null ? "" : car.get("moto_model_id").getAsString());
					list.addProperty("create_time", now());
					s.add("trip_item", list);
				}
				return null;
			}
		});
		b.on("app/trip/delete_moto_trip_item/", new Backend.Api() {
			public Object handle(Req r) {
				s.remove("trip_item", owned(s, "trip_item", r, "该清单不存在"));
				return null;
			}
		});

		// Maintenance records: the shop, date, mileage, pictures and the care items done.
		b.on("app/common/get_care_projects/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject p : s.table("care_project")) {
					JsonObject row = new JsonObject();
					row.add("id", p.get("id"));
					row.add("name", p.get("name"));
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/moto_history/upload_pic/", upload);
		b.on("app/moto_history/get_care_history/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> rows = s.where("care_history", "user_id", r.userId());
				Collections.sort(rows, new java.util.Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject o) {
						return o.get("datetime").getAsString().compareTo(a.get("datetime").getAsString());
					}
				});
				JsonArray out = new JsonArray();
				for (JsonElement e : Backend.page(rows, r)) {
					JsonObject c = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "datetime", "address", "mileage", "latitude", "longitude", "content",
							"site_name" }) {
						row.add(k, c.get(k));
					}
					JsonArray pics = c.getAsJsonArray("pics_original");
					row.addProperty("pic", pics.size() > 0 ? pics.get(0).getAsJsonObject().get("url").getAsString() : "");
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/moto_history/get_care_detail/", new Backend.Api() {
			public Object handle(Req r) {
				return owned(s, "care_history", r, "该记录不存在");
			}
		});
		Backend.Api saveCare = new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				boolean modify = r.has("id");
				JsonObject c = modify ? owned(s, "care_history", r, "该记录不存在") : new JsonObject();
				c.addProperty("site_name", r.need("site_name", "请输入维修站名称"));
				c.addProperty("mileage", r.need("mileage", "请输入里程数"));
				c.addProperty("datetime", datetime(r.need("datetime", "请选择维修时间")));
				c.addProperty("address", r.str("address"));
				c.addProperty("latitude", r.dbl("latitude", 0));
				c.addProperty("longitude", r.dbl("longitude", 0));
				c.addProperty("content", r.str("content"));
				c.add("pics_original", pictures(r));
				JsonArray items = new JsonArray();
				for (JsonObject given : objects(r, "items")) {
					JsonObject project = s.one("care_project", "id", text(given, "care_project_id"));
					if (project == null) {
						throw new Backend.Fail(1, "保养项目不存在");
					}
					JsonObject item = new JsonObject();
					item.addProperty("id", s.newId());
					item.addProperty("care_project_id", project.get("id").getAsString());
					item.addProperty("comment", text(given, "comment"));
					for (String k : new String[] { "name", "suggest_time_interval", "suggest_mile_interval" }) {
						item.add(k, project.get(k));
					}
					items.add(item);
				}
				c.add("items", items);
				if (!modify) {
					c.addProperty("user_id", u.get("id").getAsString());
					s.add("care_history", c);
				}
				return null;
			}
		};
		b.on("app/moto_history/create_care_record/", saveCare);
		b.on("app/moto_history/modify_care_record/", saveCare);
		b.on("app/moto_history/delete_care_record/", new Backend.Api() {
			public Object handle(Req r) {
				s.remove("care_history", owned(s, "care_history", r, "该记录不存在"));
				return null;
			}
		});

		// My cars: one of them is the default (is_current 1), which the profile carries as "usermotos".
		b.on("app/moto/upload_usermotor_pic/", upload);
		b.on("app/moto/list_usermotors/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject car : s.where("usermotor", "user_id", r.userId())) {
					out.add(car);
				}
				return out;
			}
		});
		b.on("app/moto/create_usermotor_info/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				String uid = u.get("id").getAsString();
				JsonObject model = s.one("moto_model", "id", r.need("moto_model_id", "请选择品牌型号"));
				if (model == null) {
					throw new Backend.Fail(1, "该车型不存在");
				}
				JsonObject brand = s.one("moto_brand", "id", text(model, "brand_id"));
				JsonObject car = new JsonObject();
				car.addProperty("user_id", uid);
				car.addProperty("moto_model_id", model.get("id").getAsString());
				car.addProperty("moto_model_name", text(model, "name"));
				car.addProperty("brand_id", text(model, "brand_id"));
				car.addProperty("brand_name", brand == null ? "" : text(brand, "name"));
				car.addProperty("displacement", r.need("displacement", "请输入排量"));
				car.addProperty("product_date", r.need("product_date", "请选择生产年份"));
				car.addProperty("is_current", 0);
				JsonArray pics = new JsonArray();
				for (String pic : strings(r, "pics")) {
					JsonObject p = new JsonObject();
					p.addProperty("pic", pic);
					p.addProperty("pic_original", pic);
					pics.add(p);
				}
				car.add("pics", pics);
				car.addProperty("pics_count", String.valueOf(pics.size()));
				s.add("usermotor", car);
				// The first car is the default; a later one only when asked.
				if (r.num("is_current", 0) == 1 || currentCar(s, uid) == null) {
					makeCurrent(s, u, car);
				}
				return null;
			}
		});
		b.on("app/moto/set_default_usermotor/", new Backend.Api() {
			public Object handle(Req r) {
				makeCurrent(s, r.user(), owned(s, "usermotor", r, "该车辆不存在"));
				return null;
			}
		});
		b.on("app/moto/delete_usermotor/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				String uid = u.get("id").getAsString();
				JsonObject car = owned(s, "usermotor", r, "该车辆不存在");
				s.remove("usermotor", car);
				// The rides made on this car go with it.
				for (JsonObject t : s.where("trip", "usermotor_id", car.get("id").getAsString())) {
					s.remove("trip", t);
				}
				List<JsonObject> left = s.where("usermotor", "user_id", uid);
				JsonObject current = currentCar(s, uid);
				makeCurrent(s, u, current != null ? current : left.isEmpty() ? null : left.get(0));
				return null;
			}
		});
	}

	/** The user's default car, or null. */
	private static JsonObject currentCar(Store s, String uid) {
		for (JsonObject car : s.where("usermotor", "user_id", uid)) {
			if (car.get("is_current").getAsInt() == 1) {
				return car;
			}
		}
		return null;
	}

	/** Makes the car (null: none) the user's default, and the profile's "usermotos". */
	private static void makeCurrent(Store s, JsonObject user, JsonObject car) {
		String uid = user.get("id").getAsString();
		for (JsonObject other : s.where("usermotor", "user_id", uid)) {
			other.addProperty("is_current", other == car ? 1 : 0);
		}
		if (car == null) {
			user.addProperty("usermotos", "");
			return;
		}
		JsonObject moto = new JsonObject();
		moto.add("id", car.get("moto_model_id"));
		moto.add("brand_name", car.get("brand_name"));
		moto.add("name", car.get("moto_model_name"));
		user.add("usermotos", moto);
	}

	/** The user's personal road books (activities of type "user"). */
	private static int userLines(Store s, String uid) {
		int n = 0;
		for (JsonObject a : s.where("club_activity", "user_group_id", uid)) {
			n += "user".equals(text(a, "type")) ? 1 : 0;
		}
		return n;
	}

	/** The legal aid requests the user made. */
	private static int legalAids(Store s, String uid) {
		int n = 0;
		for (JsonObject l : s.where("legal", "creator_id", uid)) {
			n += "aid".equals(text(l, "type")) ? 1 : 0;
		}
		return n;
	}

	/** The row of the request's "id" that belongs to its user; refused otherwise. */
	private static JsonObject owned(Store s, String table, Req r, String missing) {
		return Rows.owned(s, table, r.need("id", missing), "user_id", r, missing);
	}

	/** A trip as the list shows it: its days run from the start to the last stop. */
	private static JsonObject tripRow(JsonObject t) {
		JsonArray stops = t.getAsJsonArray("stops");
		JsonArray pics = t.getAsJsonArray("pics");
		String start = t.get("start_time").getAsString();
		String end = start;
		for (JsonElement e : stops) {
			String at = datetime(text(e.getAsJsonObject(), "create_time"));
			end = at.compareTo(end) > 0 ? at : end;
		}
		JsonObject row = new JsonObject();
		row.add("id", t.get("id"));
		row.add("name", t.get("name"));
		row.addProperty("pic", pics.size() > 0 ? pics.get(0).getAsJsonObject().get("url").getAsString() : "");
		row.addProperty("start_time", start);
		row.addProperty("end_time", end);
		row.addProperty("days", String.valueOf(days(start, end)));
		row.addProperty("stop_num", String.valueOf(stops.size()));
		row.add("mileage", t.get("mileage"));
		return row;
	}

	private static long days(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			long ms = f.parse(to.substring(0, 10)).getTime() - f.parse(from.substring(0, 10)).getTime();
			return ms / 86400000L + 1;
		} catch (ParseException e) {
			return 1;
		} catch (IndexOutOfBoundsException e) {
			return 1;
		}
	}

	/** Checklist things grouped by their list (装备, 检修, 其它) in first-seen order. */
	private static JsonArray groups(List<JsonObject> things, boolean saved) {
		JsonArray out = new JsonArray();
		for (JsonObject thing : things) {
			String name = text(thing, "list_name");
			JsonObject group = null;
			for (JsonElement g : out) {
				if (g.getAsJsonObject().get("list_name").getAsString().equals(name)) {
					group = g.getAsJsonObject();
				}
			}
			if (group == null) {
				group = new JsonObject();
				group.addProperty("list_name", name);
				group.add("detail", new JsonArray());
				out.add(group);
			}
			JsonObject row = new JsonObject();
			for (String k : new String[] { "name", "num", "is_nessary", "list_name" }) {
				row.addProperty(k, text(thing, k));
			}
			row.addProperty(saved ? "is_setok" : "desc", text(thing, saved ? "is_setok" : "desc"));
			group.getAsJsonArray("detail").add(row);
		}
		return out;
	}

	/** A list parameter (sent as a JSON array) as its rows. */
	private static List<JsonObject> objects(Req r, String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array(r, name)) {
			if (e.isJsonObject()) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The uploaded pictures a request names ("pics"), as {pic, url}. */
	private static JsonArray pictures(Req r) {
		JsonArray pics = new JsonArray();
		for (String pic : strings(r, "pics")) {
			JsonObject p = new JsonObject();
			p.addProperty("pic", pic);
			p.addProperty("url", pic);
			pics.add(p);
		}
		return pics;
	}

	private static List<String> strings(Req r, String name) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : array(r, name)) {
			if (e.isJsonPrimitive() && e.getAsString().length() > 0) {
				out.add(e.getAsString());
			}
		}
		return out;
	}

	private static JsonArray array(Req r, String name) {
		JsonElement e = r.p.get(name);
		if (e != null && e.isJsonPrimitive()) {
			try {
				e = JsonParser.parseString(e.getAsString());
			} catch (RuntimeException notJson) {
				return new JsonArray();
			}
		}
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** A date or a time as the server keeps it, "yyyy-MM-dd HH:mm:ss". */
	private static String datetime(String given) {
		String t = given.trim();
		return t.matches("\\d{4}-\\d{2}-\\d{2}") ? t + " 00:00:00" : t;
	}
}
