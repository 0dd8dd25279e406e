// Part of the backend stand-in: the paths of the Club tab (clubs, members, activities, votes, sign-ins, costs, albums).
// A club is a chat group of the chat stand-in (same JVM) plus the rows here; the *_server_easemob paths change both.
package backend;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import static backend.Rows.text;
import static backend.Rows.withTime;

/**
 * Registers request handlers for the club paths on the given backend; each reads the request's
 * parameters, looks up rows in the shared store by one field, and answers with a JSON object or
 * array or throws Backend.Fail with code 1 and a message. Clubs are tied to chat groups by
 * huanxin_id, and creating, renaming, adding or removing members, and deleting call the chat group
 * manager as well as changing rows. Membership checks go through memberOf, which first runs sync
 * so club_member rows follow the chat group's member list, skipping that step if the group lookup
 * throws. Manager rights are the member row's admin flag, set to y for the creator on creation.
 */
final class ClubApi {

	static void register(final Backend b) {
		final Store s = b.store;
		chat(b, s);
		clubs(b, s);
		members(b, s);
		activities(b, s);
		plans(b, s);
		votes(b, s);
		signIns(b, s);
		costs(b, s);
		albums(b, s);
	}

	// ---- chat profiles and friends

	private static void chat(final Backend b, final Store s) {
		b.on("app/group/get_friendinfo/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (String id : strings(r, "ids")) {
					JsonObject u = s.one("user", "im_user_id", id);
					if (u != null) {
						out.add(person(u));
					}
				}
				return out;
			}
		});
		b.on("app/group/get_groupinfo/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (String id : strings(r, "ids")) {
					JsonObject c = s.one("club", "huanxin_id", id);
					if (c != null) {
						out.add(c);
					}
				}
				return out;
			}
		});
		// the search of the add-friend screen: an account (phone) or a nickname
		b.on("app/group/get_hx_id/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				String key = r.need("nickname", "请输入要搜索的好友");
				JsonObject u = s.one("user", "mobile", key);
				if (u == null) {
					u = s.one("user", "nickname", key);
				}
				if (u == null) {
					throw new Backend.Fail(1, "没有找到该用户");
				}
				return person(u);
			}
		});
		b.on("app/group/get_user_info/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = s.one("user", "im_user_id", r.need("user_id", "参数错误"));
				if (u == null) {
					throw new Backend.Fail(1, "该用户不存在");
				}
				JsonObject d = person(u);
				for (String k : new String[] { "name", "sex", "mobile", "email", "age" }) {
					d.addProperty(k, text(u, k));
				}
				d.addProperty("original_portrait_file", text(u, "portrait_file"));
				d.addProperty("address", text(u, "province"));
				JsonArray motos = new JsonArray();
				for (JsonObject car : s.where("usermotor", "user_id", text(u, "id"))) {
					JsonObject m = new JsonObject();
					m.addProperty("id", text(car, "id"));
					m.addProperty("motoname", text(car, "moto_model_name"));
					m.addProperty("brandname", text(car, "brand_name"));
					m.addProperty("is_current", text(car, "is_current"));
					JsonArray pics = car.has("pics") ? car.getAsJsonArray("pics") : new JsonArray();
					m.addProperty("pic", pics.size() > 0 ? text(pics.get(0).getAsJsonObject(), "pic") : "");
					motos.add(m);
				}
				d.add("user_motos", motos);
				return d;
			}
		});
	}

	// ---- clubs: create, list, details, edit

	private static void clubs(final Backend b, final Store s) {
		b.on("app/group/create_group_server_easemob/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject me = r.user();
				String name = r.need("group_name", "请输入俱乐部名称");
				List<String> members = new ArrayList<String>();
				for (String im : strings(r, "members")) {
					if (s.one("user", "im_user_id", im) != null && !im.equals(text(me, "im_user_id"))) {
						members.add(im);
					}
				}
				EMGroup g = EMGroupManager.getInstance().createGroup(text(me, "im_user_id"), name,
						members.toArray(new String[members.size()]));
				JsonObject c = new JsonObject();
				c.addProperty("huanxin_id", g.getGroupId());
				c.addProperty("group_name", name);
				c.addProperty("desc", r.str("desc"));
				c.addProperty("pic", "");
				c.addProperty("creator_id", text(me, "id"));
				c.addProperty("create_time", now());
				for (String k : new String[] { "announcement", "rule", "club_introduce", "club_address" }) {
					c.addProperty(k, "");
				}
				c.addProperty("latitude", 0);
				c.addProperty("longitude", 0);
				c.add("tags_arr", new JsonArray());
				s.add("club", c);
				c.addProperty("ID", c.get("id").getAsInt());
				join(s, c, me, "y");
				for (String im : members) {
					join(s, c, s.one("user", "im_user_id", im), "n");
				}
				return c;
			}
		});
		b.on("app/group/get_group_server_easemob/", new Backend.Api() {
			public Object handle(Req r) {
				String me = r.userId();
				JsonArray out = new JsonArray();
				for (JsonObject c : new ArrayList<JsonObject>(s.table("club"))) {
					if (memberOf(s, c, me) != null) {
						out.add(pick(c, "huanxin_id", "pic", "group_name", "ID", "tags_arr"));
					}
				}
				return out;
			}
		});
		b.on("app/group/get_clubs_nearby/", nearby(s, true, true));
		b.on("app/group/get_clubs_nearby_map/", nearby(s, true, false));
		b.on("app/group/get_groups_nearby/", nearby(s, false, true));
		b.on("app/group/get_groups_nearby_map/", nearby(s, false, false));
		// a club as those who are not (yet) members see it
		b.on("app/group/get_groupdetail/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				JsonObject d = placed(s, c, null, true);
				for (String k : new String[] { "create_time", "announcement", "rule", "club_introduce" }) {
					d.addProperty(k, text(c, k));
				}
				String count = String.valueOf(members(s, c).size());
				d.addProperty("member_num", count);
				d.addProperty("member_count", count);
				d.addProperty("st", "");
				JsonObject owner = s.one("user", "id", text(c, "creator_id"));
				JsonObject admin = new JsonObject();
				admin.addProperty("nickname", text(owner, "nickname"));
				admin.addProperty("portrait_file", text(owner, "portrait_file"));
				d.add("group_admin", admin);
				return d;
			}
		});
		b.on("app/group/get_user_group_info/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				JsonObject m = needMember(s, c, r);
				JsonObject d = pick(c, "id", "huanxin_id", "group_name", "creator_id", "create_time", "announcement", "rule", "pic",
						"club_address", "latitude", "longitude", "club_introduce");
				d.addProperty("member_num", String.valueOf(s.where("club_member", "club_id", text(c, "id")).size()));
				d.addProperty("pic_num", String.valueOf(s.where("club_pic", "group_id", text(c, "id")).size()));
				List<JsonObject> acts = s.where("club_activity", "user_group_id", text(c, "id"));
				int fresh = 0;
				for (JsonObject a : acts) {
					if (text(a, "start_time").compareTo(now()) > 0) {
						fresh++;
					}
				}
				d.addProperty("new_act_num", String.valueOf(fresh));
				d.addProperty("all_act_num", String.valueOf(acts.size()));
				d.addProperty("is_owner", "y".equals(text(m, "admin")) ? "y" : "n");
				return d;
			}
		});
		b.on("app/group/modify_groupname_server_easemob/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needManager(s, c, r);
				String name = r.need("groupname", "俱乐部名称不能为空");
				c.addProperty("group_name", name);
				EMGroupManager.getInstance().renameGroup(text(c, "huanxin_id"), name);
				return null;
			}
		});
		b.on("app/group/modify_groupinfo", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needManager(s, c, r);
				String key = r.str("key");
				if (!key.equals("announcement") && !key.equals("rule") && !key.equals("introduce")) {
					throw new Backend.Fail(1, "参数错误");
				}
				c.addProperty(key.equals("introduce") ? "club_introduce" : key, r.need("value", "修改内容不能为空"));
				return null;
			}
		});
		b.on("app/group/uploadGrouppic", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = s.one("club", "id", r.need("group_id", "参数错误"));
				if (c == null) {
					throw new Backend.Fail(1, "俱乐部不存在");
				}
				needManager(s, c, r);
				String pic = r.upload();
				c.addProperty("pic", pic);
				JsonObject d = new JsonObject();
				d.addProperty("url", pic);
				return d;
			}
		});
		b.on("app/group/save_clubs_nearby/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needManager(s, c, r);
				c.addProperty("club_address", r.need("address", "请选择地址"));
				c.addProperty("latitude", r.dbl("latitude", 0));
				c.addProperty("longitude", r.dbl("longitude", 0));
				return null;
			}
		});
		b.on("app/group/modify_groupuser_nickname/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				JsonObject m = needMember(s, c, r);
				if (!r.str("members").equals(text(m, "im_user_id"))) {
					needManager(s, c, r);
					m = memberByIm(s, c, r.str("members"));
				}
				m.addProperty("group_nickname", r.need("nickname", "昵称不能为空"));
				return null;
			}
		});
	}

	/**
	 * Clubs near the request's position, nearest first: by their address (clubs, keyword on the name or the address), or by where their
	 * owner last was (groups). Lists come in pages; maps give those within "distance" km.
	 */
	private static Backend.Api nearby(final Store s, final boolean byAddress, final boolean paged) {
		return new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				double[] at = { r.dbl("latitude", 0), r.dbl("longitude", 0) };
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : new ArrayList<JsonObject>(s.table("club"))) {
					JsonObject row = placed(s, c, at, byAddress);
					boolean located = byAddress ? text(c, "club_address").length() > 0 : text(row, "lat_long_update_time").length() > 0;
					boolean named = !byAddress || text(c, "group_name").contains(r.str("keyword"))
							|| text(c, "club_address").contains(r.str("keyword"));
					if (located && named && (paged || !r.has("distance") || Double.parseDouble(text(row, "km")) <= r.dbl("distance", 0))) {
						rows.add(row);
					}
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					public int compare(JsonObject x, JsonObject y) {
						return Double.compare(Double.parseDouble(text(x, "km")), Double.parseDouble(text(y, "km")));
					}
				});
				JsonArray out = new JsonArray();
				for (JsonElement e : paged ? Backend.page(rows, r) : array(rows)) {
					e.getAsJsonObject().remove("km");
					out.add(e);
				}
				return out;
			}
		};
	}

	/** A club with its address, its owner and where the owner last was; with a position, its distance in km from there. */
	private static JsonObject placed(Store s, JsonObject c, double[] at, boolean byAddress) {
		JsonObject owner = s.one("user", "id", text(c, "creator_id"));
		JsonObject row = pick(c, "id", "group_name", "huanxin_id", "pic", "creator_id", "club_address");
		row.addProperty("club_latitude", text(c, "latitude"));
		row.addProperty("club_longitude", text(c, "longitude"));
		row.addProperty("nickname", text(owner, "nickname"));
		row.addProperty("im_user_id", text(owner, "im_user_id"));
		row.addProperty("latitude", text(owner, "latitude"));
		row.addProperty("longitude", text(owner, "longitude"));
		row.addProperty("lat_long_update_time", text(owner, "lat_long_update_time"));
		if (at != null) {
			JsonObject where = byAddress ? c : owner;
			double km = km(at[0], at[1], num(where, "latitude"), num(where, "longitude"));
			row.addProperty("km", String.valueOf(km));
			row.addProperty("distance", String.format(Locale.US, "%.2f", km));
		}
		return row;
	}

	// ---- members, managers, levels and scores

	private static void members(final Backend b, final Store s) {
		b.on("app/group/group_users/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = s.one("club", "huanxin_id", r.need("group_Id", "参数错误"));
				if (c == null) {
					throw new Backend.Fail(1, "俱乐部不存在");
				}
				JsonArray out = new JsonArray();
				List<JsonObject> all = members(s, c);
				for (int i = r.num("start", 0); i < all.size() && i < r.num("end", all.size()); i++) {
					JsonObject m = all.get(i);
					JsonObject row = new JsonObject();
					row.addProperty("hxmember", text(m, "im_user_id"));
					row.addProperty("nickname", nick(s, m));
					row.addProperty("portrait_file", text(user(s, m), "portrait_file"));
					row.addProperty("level", m.get("level").getAsInt());
					row.addProperty("group_owner", isOwner(c, text(m, "user_id")) ? "y" : "n");
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/group/add_groupusers_server_easemob/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needManager(s, c, r);
				List<String> added = new ArrayList<String>();
				for (String im : strings(r, "members")) {
					if (s.one("user", "im_user_id", im) != null) {
						added.add(im);
					}
				}
				EMGroupManager.getInstance().addMembers(text(c, "huanxin_id"), added.toArray(new String[added.size()]));
				sync(s, c);
				return null;
			}
		});
		// removes members (managers only), or the user leaves when the only member named is themself
		b.on("app/group/delete_groupusers_server_easemob/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				JsonObject me = needMember(s, c, r);
				List<String> names = strings(r, "members");
				boolean leaving = names.size() == 1 && names.get(0).equals(text(me, "im_user_id"));
				if (!leaving) {
					needManager(s, c, r);
				}
				for (String im : names) {
					JsonObject m = memberByIm(s, c, im);
					if (isOwner(c, text(m, "user_id"))) {
						throw new Backend.Fail(1, "不能移除俱乐部创建者");
					}
				}
				for (String im : names) {
					EMGroupManager.getInstance().removeMember(text(c, "huanxin_id"), im);
				}
				sync(s, c);
				return null;
			}
		});
		b.on("app/group/delete_group_server_easemob/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				if (!isOwner(c, r.userId())) {
					throw new Backend.Fail(1, "只有俱乐部创建者可以解散俱乐部");
				}
				for (JsonObject m : s.where("club_member", "club_id", text(c, "id"))) {
					s.remove("club_member", m);
				}
				s.remove("club", c);
				EMGroupManager.getInstance().destroyGroup(text(c, "huanxin_id"));
				return null;
			}
		});
		b.on("app/group/list_groupusersadmin/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needMember(s, c, r);
				JsonArray out = new JsonArray();
				for (JsonObject m : members(s, c)) {
					if ("y".equals(text(m, "admin"))) {
						JsonObject row = new JsonObject();
						row.addProperty("group_id", text(c, "id"));
						row.addProperty("huanxin_member", text(m, "im_user_id"));
						row.addProperty("nickname", nick(s, m));
						row.addProperty("portrait", text(user(s, m), "portrait_file"));
						out.add(row);
					}
				}
				return out;
			}
		});
		b.on("app/group/set_groupusersadmin/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				if (!isOwner(c, r.userId())) {
					throw new Backend.Fail(1, "只有俱乐部创建者可以设置管理员");
				}
				JsonElement list = r.p.get("members");
				for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
					JsonObject m = memberByIm(s, c, text(e.getAsJsonObject(), "huanxin_member"));
					if (!isOwner(c, text(m, "user_id"))) {
						m.addProperty("admin", "y".equals(text(e.getAsJsonObject(), "group_owner")) ? "y" : "n");
					}
				}
				return null;
			}
		});
		b.on("app/group/list_groupuser_score/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needMember(s, c, r);
				final String key = "level".equals(r.str("type")) ? "level" : "score";
				List<JsonObject> all = members(s, c);
				Collections.sort(all, new Comparator<JsonObject>() {
					public int compare(JsonObject x, JsonObject y) {
						return y.get(key).getAsInt() - x.get(key).getAsInt();
					}
				});
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject m : all) {
					JsonObject row = new JsonObject();
					row.addProperty("huanxin_member", text(m, "im_user_id"));
					row.addProperty("nickname", nick(s, m));
					row.addProperty("portrait_file", text(user(s, m), "portrait_file"));
					row.addProperty("score", m.get("score").getAsInt());
					row.addProperty("level", m.get("level").getAsInt());
					rows.add(row);
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/group/modify_groupuser_level/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needManager(s, c, r);
				int level = r.num("level", -1);
				if (level < 0 || level > 8) {
					throw new Backend.Fail(1, "等级应在0到8之间");
				}
				memberByIm(s, c, r.str("members")).addProperty("level", level);
				return null;
			}
		});
		b.on("app/group/modify_groupuser_score/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = club(s, r);
				needManager(s, c, r);
				int score = r.num("score", -1);
				if (score < 0) {
					throw new Backend.Fail(1, "积分不能为负数");
				}
				memberByIm(s, c, r.str("members")).addProperty("score", score);
				return null;
			}
		});
	}

	// ---- club activities, sign-up and members' locations

	private static void activities(final Backend b, final Store s) {
		b.on("app/group/get_group_activities/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = s.one("club", "id", r.need("dataId", "参数错误"));
				if (c == null) {
					throw new Backend.Fail(1, "俱乐部不存在");
				}
				needMember(s, c, r);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject a : newestFirst(s.where("club_activity", "user_group_id", text(c, "id")))) {
					rows.add(activityRow(s, a));
				}
				return Backend.page(rows, r);
			}
		});
		// a club's activity (type "party"), or a rider's own road book (type "user", kept under the rider's id)
		b.on("app/group/create_group_activity", new Backend.Api() {
			public Object handle(Req r) {
				boolean own = "user".equals(r.str("type"));
				JsonObject c = own ? null : s.one("club", "id", r.need("user_group_id", "参数错误"));
				if (c == null && !own) {
					throw new Backend.Fail(1, "俱乐部不存在");
				}
				if (!own) {
					needManager(s, c, r);
				}
				JsonObject a = new JsonObject();
				a.addProperty("user_group_id", own ? r.userId() : text(c, "id"));
				a.addProperty("type", own ? "user" : "party");
				a.addProperty("name", r.need("name", "请输入活动名称"));
				a.addProperty("start_time", r.need("start_time", "请选择开始时间"));
				a.addProperty("duration", r.str("duration"));
				a.addProperty("member_limit", String.valueOf(r.num("member_limit", 0)));
				a.addProperty("trip_distance", r.str("trip_distance"));
				a.addProperty("desc", r.str("desc"));
				a.addProperty("pic", r.files.isEmpty() ? "" : r.files.get(0));
				a.addProperty("creator_id", r.userId());
				a.addProperty("create_time", now());
				return activityRow(s, s.add("club_activity", a));
			}
		});
		b.on("app/group/get_user_activities/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject a : newestFirst(s.where("club_activity", "user_group_id", r.userId()))) {
					if ("user".equals(text(a, "type"))) {
						rows.add(activityRow(s, a));
					}
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/group/delete_user_activities/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject a = activity(s, r, "activity_id");
				if (!"user".equals(text(a, "type")) || !r.userId().equals(text(a, "creator_id"))) {
					throw new Backend.Fail(1, "无权删除该路书");
				}
				s.remove("club_activity", a);
				return null;
			}
		});
		b.on("app/group/delete_group_activities/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject a = activity(s, r, "activity_id");
				needManager(s, s.one("club", "id", text(a, "user_group_id")), r);
				s.remove("club_activity", a);
				return null;
			}
		});
		b.on("app/group/get_activity_detail/", new Backend.Api() {
			public Object handle(Req r) {
				// ClubActDetailActivity sends dataId, the message centre sends id.
				JsonObject a = activity(s, r, r.has("dataId") ? "dataId" : "id");
				String me = r.userId();
				JsonObject d = activityRow(s, a);
				d.addProperty("desc", text(a, "desc"));
				d.addProperty("member_num", d.get("apply_num").getAsString());
				List<JsonObject> costs = s.where("club_cost", "activity_id", text(a, "id"));
				double sum = 0;
				for (JsonObject cost : costs) {
					sum += Double.parseDouble(text(cost, "value"));
				}
				d.addProperty("cost_num", String.valueOf(costs.size()));
				d.addProperty("cost_sum", money(sum));
				d.addProperty("is_member", signUp(s, a, me) != null ? 1 : 0);
				JsonArray list = new JsonArray();
				for (JsonObject m : s.where("activity_member", "activity_id", text(a, "id"))) {
					JsonObject u = s.one("user", "id", text(m, "user_id"));
					JsonObject row = person(u);
					row.addProperty("open_address", text(m, "open_address"));
					for (String k : new String[] { "latitude", "longitude", "current_location", "lat_long_update_time" }) {
						row.addProperty(k, text(u, k));
					}
					list.add(row);
				}
				d.add("members", list);
				return d;
			}
		});
		// signing up: club members only, while there is room
		b.on("app/group/apply_activity/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject a = activity(s, r, "activity_id");
				needMember(s, s.one("club", "id", text(a, "user_group_id")), r);
				if (signUp(s, a, r.userId()) != null) {
					throw new Backend.Fail(1, "你已报名该活动");
				}
				int limit = Integer.parseInt(text(a, "member_limit"));
				if (limit > 0 && s.where("activity_member", "activity_id", text(a, "id")).size() >= limit) {
					throw new Backend.Fail(1, "报名人数已满");
				}
				JsonObject m = new JsonObject();
				m.addProperty("activity_id", text(a, "id"));
				m.addProperty("user_id", r.userId());
				m.addProperty("open_address", "no");
				s.add("activity_member", m);
				return null;
			}
		});
		b.on("app/group/set_open_address/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject m = signUp(s, activity(s, r, "activity_id"), r.userId());
				if (m == null) {
					throw new Backend.Fail(1, "你还未报名该活动");
				}
				m.addProperty("open_address", "yes".equals(r.str("open_address")) ? "yes" : "no");
				return null;
			}
		});
		b.on("app/group/update_group_lat_long/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject u = r.user();
				u.addProperty("latitude", String.valueOf(r.dbl("latitude", 0)));
				u.addProperty("longitude", String.valueOf(r.dbl("longitude", 0)));
				u.addProperty("current_location", r.str("current_location"));
				u.addProperty("lat_long_update_time", now());
				return null;
			}
		});
	}

	// ---- the route and schedule of an activity (the club's, or a rider's own)

	private static void plans(final Backend b, final Store s) {
		b.on("app/group/get_activity_chedule/", schedules(s, false));
		b.on("app/group/get_user_activity_chedule/", schedules(s, true));
		b.on("app/group/create_activity_schedule", newSchedule(s, false));
		b.on("app/group/create_user_activity_schedule/", newSchedule(s, true));
		Backend.Api delete = new Backend.Api() {
			public Object handle(Req r) {
				JsonObject p = s.one("schedule", "id", r.need("id", "参数错误"));
				if (p == null) {
					throw new Backend.Fail(1, "该行程不存在");
				}
				if (!p.has("owner_id")) {
					JsonObject a = s.one("club_activity", "id", text(p, "activity_id"));
					needManager(s, s.one("club", "id", text(a, "user_group_id")), r);
				} else if (!r.userId().equals(text(p, "owner_id"))) {
					throw new Backend.Fail(1, "无权删除该行程");
				}
				s.remove("schedule", p);
				return null;
			}
		};
		b.on("app/group/delete_schedule/", delete);
		b.on("app/group/delete_user_schedule/", delete);
	}

	private static Backend.Api schedules(final Store s, final boolean own) {
		return new Backend.Api() {
			public Object handle(Req r) {
				String uid = r.userId();
				JsonArray out = new JsonArray();
				for (JsonObject p : s.where("schedule", "activity_id", r.need("id", "参数错误"))) {
					if (own == p.has("owner_id") && (!own || uid.equals(text(p, "owner_id")))) {
						out.add(pick(p, "id", "title", "remind", "content", "stops"));
					}
				}
				return out;
			}
		};
	}

	private static Backend.Api newSchedule(final Store s, final boolean own) {
		return new Backend.Api() {
			public Object handle(Req r) {
				String activityId = r.need("activity_id", "参数错误");
				if (!own) {
					JsonObject a = activity(s, r, "activity_id");
					needManager(s, s.one("club", "id", text(a, "user_group_id")), r);
				}
				JsonObject p = new JsonObject();
				p.addProperty("activity_id", activityId);
				if (own) {
					p.addProperty("owner_id", r.userId());
				}
				p.addProperty("title", r.need("title", "请输入行程标题"));
				p.addProperty("remind", r.str("remind"));
				p.addProperty("content", r.str("content"));
				JsonArray stops = new JsonArray();
				JsonElement given = r.p.get("stops");
				for (JsonElement e : given != null && given.isJsonArray() ? given.getAsJsonArray() : new JsonArray()) {
					JsonObject in = e.getAsJsonObject();
					JsonObject stop = new JsonObject();
					stop.addProperty("id", s.newId());
					stop.addProperty("schedule_time", text(in, "schedule_time"));
					stop.addProperty("latitude", in.has("latitude") ? in.get("latitude").getAsDouble() : 0);
					stop.addProperty("longitude", in.has("longitude") ? in.get("longitude").getAsDouble() : 0);
					stop.addProperty("address", text(in, "address"));
					stops.add(stop);
				}
				if (stops.size() == 0) {
					throw new Backend.Fail(1, "请添加途经地点");
				}
				p.add("stops", stops);
				s.add("schedule", p);
				return null;
			}
		};
	}

	// ---- votes of an activity

	private static void votes(final Backend b, final Store s) {
		b.on("app/group/get_activity_votes/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				JsonArray out = new JsonArray();
				for (JsonObject v : newestFirst(s.where("vote", "activity_id", r.need("id", "参数错误")))) {
					out.add(pick(v, "id", "name", "desc", "vote_time"));
				}
				return out;
			}
		});
		b.on("app/group/create_activity_vote/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject a = activity(s, r, "activity_id");
				needManager(s, s.one("club", "id", text(a, "user_group_id")), r);
				JsonObject v = new JsonObject();
				v.addProperty("activity_id", text(a, "id"));
				v.addProperty("name", r.need("name", "请输入投票主题"));
				v.addProperty("desc", r.str("desc"));
				// the day the app sends, with the server's time of day (the app shows "yyyy-MM-dd HH")
				v.addProperty("vote_time", r.has("time") ? r.str("time") + now().substring(10) : now());
				v.addProperty("y_viewpoint", r.need("y_viewpoint", "请输入正方观点"));
				v.addProperty("n_viewpoint", r.need("n_viewpoint", "请输入反方观点"));
				v.addProperty("creator_id", r.userId());
				s.add("vote", v);
				return null;
			}
		});
		b.on("app/group/delete_activity_votes/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject v = s.one("vote", "id", r.need("id", "参数错误"));
				if (v == null) {
					throw new Backend.Fail(1, "该投票不存在");
				}
				JsonObject a = s.one("club_activity", "id", text(v, "activity_id"));
				needManager(s, s.one("club", "id", text(a, "user_group_id")), r);
				s.remove("vote", v);
				return null;
			}
		});
		b.on("app/group/get_vote_result/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject v = vote(s, r.need("id", "参数错误"));
				JsonObject d = pick(v, "name", "desc", "vote_time", "y_viewpoint", "n_viewpoint");
				JsonObject mine = myChoice(s, v, r.userId());
				d.addProperty("is_vote", mine == null ? 0 : 1);
				d.addProperty("my_choice", mine == null ? "" : text(mine, "choice"));
				JsonArray choices = new JsonArray();
				for (String side : new String[] { "y", "n" }) {
					int n = 0;
					for (JsonObject c : s.where("vote_choice", "vote_id", text(v, "id"))) {
						n += side.equals(text(c, "choice")) ? 1 : 0;
					}
					JsonObject row = new JsonObject();
					row.addProperty("choice", side);
					row.addProperty("num", n);
					choices.add(row);
				}
				d.add("choices", choices);
				return d;
			}
		});
		// one vote a rider who signed up for the activity
		b.on("app/group/vote/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject v = vote(s, r.need("vote_id", "参数错误"));
				String choice = r.str("choice");
				if (!choice.equals("y") && !choice.equals("n")) {
					throw new Backend.Fail(1, "参数错误");
				}
				if (signUp(s, s.one("club_activity", "id", text(v, "activity_id")), r.userId()) == null) {
					throw new Backend.Fail(1, "你还未报名该活动");
				}
				if (myChoice(s, v, r.userId()) != null) {
					throw new Backend.Fail(1, "你已投过票");
				}
				JsonObject c = new JsonObject();
				c.addProperty("vote_id", text(v, "id"));
				c.addProperty("user_id", r.userId());
				c.addProperty("choice", choice);
				s.add("vote_choice", c);
				return null;
			}
		});
	}

	// ---- sign-ins of an activity: by the organiser's QR code, or remote and confirmed

	private static void signIns(final Backend b, final Store s) {
		b.on("app/group/get_activity_sign_in/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject a = activity(s, r, "activity_id");
				r.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject si : newestFirst(s.where("sign_in", "activity_id", text(a, "id")))) {
					rows.add(signInRow(s, si));
				}
				return Backend.page(rows, r);
			}
		});
		b.on("app/group/create_sign_in/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject a = activity(s, r, "activity_id");
				needManager(s, s.one("club", "id", text(a, "user_group_id")), r);
				JsonObject si = new JsonObject();
				si.addProperty("activity_id", text(a, "id"));
				si.addProperty("creator_id", r.userId());
				si.addProperty("create_time", now());
				si.addProperty("sign_time", r.has("time") ? r.str("time") : now());
				return signInRow(s, s.add("sign_in", si));
			}
		});
		b.on("app/group/delete_activity_sign_in/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject si = signIn(s, r.need("sign_id", "参数错误"));
				JsonObject a = s.one("club_activity", "id", text(si, "activity_id"));
				needManager(s, s.one("club", "id", text(a, "user_group_id")), r);
				s.remove("sign_in", si);
				return null;
			}
		});
		b.on("app/group/get_sign_in_members/", new Backend.Api() {
			public Object handle(Req r) {
				r.user();
				JsonObject si = signIn(s, r.need("sign_in_id", "参数错误"));
				JsonArray out = new JsonArray();
				for (JsonObject m : s.where("activity_member", "activity_id", text(si, "activity_id"))) {
					JsonObject rec = record(s, si, text(m, "user_id"));
					JsonObject row = new JsonObject();
					row.addProperty("sign_in_id", text(si, "id"));
					row.addProperty("sign_in_time", rec == null ? "" : text(rec, "sign_in_time"));
					row.addProperty("is_check", rec == null ? 0 : rec.get("is_check").getAsInt());
					row.add("user_info", person(s.one("user", "id", text(m, "user_id"))));
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/group/qr_sign_in/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject si = signIn(s, r.need("sign_in_id", "参数错误"));
				if (!text(si, "creator_id").equals(r.str("qr_holder_id"))) {
					throw new Backend.Fail(1, "二维码无效，请扫描本次签到的二维码");
				}
				sign(s, si, r, 1);
				return null;
			}
		});
		// a remote sign-in waits for the organiser, whose app is told by a command message
		b.on("app/group/remote_sign_in/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject si = signIn(s, r.need("sign_in_id", "参数错误"));
				sign(s, si, r, 2);
				JsonObject creator = s.one("user", "id", text(si, "creator_id"));
				EMMessage cmd = EMMessage.createCmdMessage(text(r.user(), "im_user_id"), text(creator, "im_user_id"), "remote_sign_in");
				cmd.setAttribute("sign_in_id", text(si, "id"));
				EMChatManager.getInstance().deliverMessage(cmd);
				return null;
			}
		});
		b.on("app/group/confirm_remote_sign_in/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject si = signIn(s, r.need("sign_in_id", "参数错误"));
				if (!text(si, "creator_id").equals(r.userId())) {
					throw new Backend.Fail(1, "只有签到发起人可以确认");
				}
				JsonObject rec = record(s, si, r.str("user_id"));
				if (rec == null || rec.get("is_check").getAsInt() != 2) {
					throw new Backend.Fail(1, "该成员没有待确认的签到");
				}
				rec.addProperty("is_check", 1);
				return null;
			}
		});
	}

	private static void sign(Store s, JsonObject si, Req r, int check) {
		if (signUp(s, s.one("club_activity", "id", text(si, "activity_id")), r.userId()) == null) {
			throw new Backend.Fail(1, "你还未报名该活动");
		}
		JsonObject rec = record(s, si, r.userId());
		if (rec != null && rec.get("is_check").getAsInt() == 1) {
			throw new Backend.Fail(1, "你已签到");
		}
		if (rec == null) {
			rec = new JsonObject();
			rec.addProperty("sign_in_id", text(si, "id"));
			rec.addProperty("user_id", r.userId());
			s.add("sign_record", rec);
		}
		rec.addProperty("is_check", check);
		rec.addProperty("sign_in_time", now());
	}

	// ---- costs of a club or an activity (a rider's own are app/cost/*), and the cost types

	private static void costs(final Backend b, final Store s) {
		b.on("app/common/get_cost_types", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject t : s.table("cost_type")) {
					out.add(t);
				}
				return out;
			}
		});
		b.on("app/group/get_group_costs/", costList(s, "group_id"));
		b.on("app/group/get_activity_costs/", costList(s, "activity_id"));
		b.on("app/group/create_group_cost/", newCost(s, "group_id"));
		b.on("app/group/create_activity_cost/", newCost(s, "activity_id"));
		b.on("app/group/count_group_costs/", costCount(s, "group_id"));
		b.on("app/group/count_activity_costs/", costCount(s, "activity_id"));
		b.on("app/common/change_cost/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = anyCost(s, r);
				String value = amount(r.need("cost", "请输入花费金额"));
				c.addProperty("value", value);
				c.addProperty("cost_type_id", r.need("cost_type_id", "请选择花费类型"));
				c.addProperty("remark", r.str("remark"));
				if (r.has("create_time")) {
					c.addProperty("create_time", withTime(r.str("create_time")));
				}
				return null;
			}
		});
		b.on("app/common/delete_cost/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = anyCost(s, r);
				s.remove(s.table("cost").contains(c) ? "cost" : "club_cost", c);
				return null;
			}
		});
	}

	private static Backend.Api costList(final Store s, final String key) {
		return new Backend.Api() {
			public Object handle(Req r) {
				costOwner(s, r, key, r.need("dataId", "参数错误"), false);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : newestFirst(s.where("club_cost", key, r.str("dataId")))) {
					rows.add(costRow(s, c));
				}
				return Backend.page(rows, r);
			}
		};
	}

	private static Backend.Api newCost(final Store s, final String key) {
		return new Backend.Api() {
			public Object handle(Req r) {
				costOwner(s, r, key, r.need(key, "参数错误"), true);
				JsonObject c = new JsonObject();
				c.addProperty(key, r.str(key));
				c.addProperty("user_id", r.userId());
				c.addProperty("value", amount(r.need("cost", "请输入花费金额")));
				c.addProperty("cost_type_id", r.need("cost_type_id", "请选择花费类型"));
				c.addProperty("remark", r.str("remark"));
				c.addProperty("create_time", r.has("create_time") ? withTime(r.str("create_time")) : now());
				s.add("club_cost", c);
				return null;
			}
		};
	}

	/** The sums per cost type of one month ("date" is year-month, the month with or without its zero). */
	private static Backend.Api costCount(final Store s, final String key) {
		return new Backend.Api() {
			public Object handle(Req r) {
				costOwner(s, r, key, r.need(key, "参数错误"), false);
				String[] ym = r.need("date", "请选择月份").split("-");
				Map<String, Double> sums = new LinkedHashMap<String, Double>();
				for (JsonObject c : s.where("club_cost", key, r.str(key))) {
					String[] day = text(c, "create_time").split("[- ]");
					if (day.length > 1 && day[0].equals(ym[0]) && Integer.parseInt(day[1]) == Integer.parseInt(ym[1])) {
						String type = text(c, "cost_type_id");
						sums.put(type, (sums.containsKey(type) ? sums.get(type) : 0) + Double.parseDouble(text(c, "value")));
					}
				}
				JsonArray out = new JsonArray();
				for (Map.Entry<String, Double> e : sums.entrySet()) {
					JsonObject type = s.one("cost_type", "id", e.getKey());
					JsonObject row = new JsonObject();
					row.addProperty("name", type == null ? "" : text(type, "name"));
					row.addProperty("value", String.valueOf(Math.round(e.getValue())));
					out.add(row);
				}
				return out;
			}
		};
	}

	/** Club and activity costs are read by the club's members and kept by its managers. */
	private static void costOwner(Store s, Req r, String key, String id, boolean keep) {
		JsonObject c;
		if (key.equals("group_id")) {
			c = s.one("club", "id", id);
			if (c == null) {
				throw new Backend.Fail(1, "俱乐部不存在");
			}
		} else {
			JsonObject a = s.one("club_activity", "id", id);
			if (a == null) {
				throw new Backend.Fail(1, "该活动不存在");
			}
			c = s.one("club", "id", text(a, "user_group_id"));
		}
		if (keep) {
			needManager(s, c, r);
		} else {
			needMember(s, c, r);
		}
	}

	/** A cost of the request's "id": the user's own (app/cost/*) or one of a club or activity they belong to. */
	private static JsonObject anyCost(Store s, Req r) {
		String id = r.need("id", "参数错误");
		JsonObject c = s.one("cost", "id", id);
		if (c != null) {
			if (!r.userId().equals(text(c, "user_id"))) {
				throw new Backend.Fail(1, "记录不存在或无权修改");
			}
			return c;
		}
		c = s.one("club_cost", "id", id);
		if (c == null) {
			throw new Backend.Fail(1, "记录不存在或无权修改");
		}
		String key = c.has("group_id") ? "group_id" : "activity_id";
		costOwner(s, r, key, text(c, key), !r.userId().equals(text(c, "user_id")));
		return c;
	}

	/** A cost as the lists show it (the user's own costs too). */
	static JsonObject costRow(Store s, JsonObject c) {
		JsonObject row = pick(c, "id", "cost_type_id", "value", "create_time", "remark");
		JsonObject type = s.one("cost_type", "id", text(c, "cost_type_id"));
		row.addProperty("type_name", type == null ? "" : text(type, "name"));
		row.addProperty("icon_file", type == null ? "" : text(type, "icon_file"));
		return row;
	}

	private static String amount(String value) {
		try {
			if (Double.parseDouble(value) < 0) {
				throw new NumberFormatException();
			}
			return value;
		} catch (NumberFormatException e) {
			throw new Backend.Fail(1, "花费金额格式错误");
		}
	}

	// ---- photo albums

	private static void albums(final Backend b, final Store s) {
		b.on("app/group/get_group_pics/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = clubById(s, r.need("id", "参数错误"));
				needMember(s, c, r);
				JsonArray out = new JsonArray();
				for (JsonObject f : newestFirst(s.where("pic_folder", "group_id", text(c, "id")))) {
					JsonObject row = pick(f, "id", "create_date", "folder_name", "group_id", "description");
					JsonArray pics = new JsonArray();
					for (JsonObject p : s.where("club_pic", "folder_id", text(f, "id"))) {
						pics.add(pick(p, "id", "pic", "is_default", "original_pic"));
					}
					row.add("pics", pics);
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/group/create_group_pic_folder/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject c = clubById(s, r.need("group_id", "参数错误"));
				needManager(s, c, r);
				JsonObject f = new JsonObject();
				f.addProperty("group_id", text(c, "id"));
				f.addProperty("create_id", r.userId());
				f.addProperty("create_date", r.has("date") ? r.str("date") : now());
				f.addProperty("folder_name", r.need("folder_name", "请输入相册名称"));
				f.addProperty("description", r.str("description"));
				return s.add("pic_folder", f);
			}
		});
		b.on("app/group/delete_group_pic_folder/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject f = s.one("pic_folder", "id", r.need("folder_id", "参数错误"));
				if (f == null) {
					throw new Backend.Fail(1, "该相册不存在");
				}
				needManager(s, clubById(s, text(f, "group_id")), r);
				for (JsonObject p : s.where("club_pic", "folder_id", text(f, "id"))) {
					s.remove("club_pic", p);
				}
				s.remove("pic_folder", f);
				return null;
			}
		});
		b.on("app/group/add_group_pic", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject f = s.one("pic_folder", "id", r.need("folder_id", "参数错误"));
				if (f == null) {
					throw new Backend.Fail(1, "该相册不存在");
				}
				needMember(s, clubById(s, text(f, "group_id")), r);
				String pic = r.upload();
				if (s.where("club_pic", "folder_id", text(f, "id")).size() >= 20) {
					throw new Backend.Fail(1, "每个相册最多20张照片");
				}
				JsonObject p = new JsonObject();
				p.addProperty("folder_id", text(f, "id"));
				p.addProperty("group_id", text(f, "group_id"));
				p.addProperty("user_id", r.userId());
				p.addProperty("pic", pic);
				p.addProperty("original_pic", pic);
				p.addProperty("is_default", "0");
				return s.add("club_pic", p);
			}
		});
		b.on("app/group/delete_group_pic/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject p = s.one("club_pic", "id", r.need("deleteId", "参数错误"));
				if (p == null) {
					throw new Backend.Fail(1, "该照片不存在");
				}
				needMember(s, clubById(s, text(p, "group_id")), r);
				s.remove("club_pic", p);
				return null;
			}
		});
	}

	// ---- helpers

	/** A user as the chat screens show them. */
	static JsonObject person(JsonObject u) {
		JsonObject p = new JsonObject();
		p.addProperty("id", text(u, "id"));
		p.addProperty("im_user_id", text(u, "im_user_id"));
		p.addProperty("nickname", text(u, "nickname"));
		p.addProperty("portrait_file", text(u, "portrait_file"));
		return p;
	}

	/** The club of the request's huanxin_id (its chat group id). */
	private static JsonObject club(Store s, Req r) {
		JsonObject c = s.one("club", "huanxin_id", r.need("huanxin_id", "参数错误"));
		if (c == null) {
			throw new Backend.Fail(1, "俱乐部不存在");
		}
		return c;
	}

	private static JsonObject clubById(Store s, String id) {
		JsonObject c = s.one("club", "id", id);
		if (c == null) {
			throw new Backend.Fail(1, "俱乐部不存在");
		}
		return c;
	}

	private static boolean isOwner(JsonObject club, String userId) {
		return text(club, "creator_id").equals(userId);
	}

	private static void join(Store s, JsonObject club, JsonObject user, String admin) {
		JsonObject m = new JsonObject();
		m.addProperty("club_id", text(club, "id"));
		m.addProperty("user_id", text(user, "id"));
		m.addProperty("im_user_id", text(user, "im_user_id"));
		m.addProperty("group_nickname", "");
		m.addProperty("level", 0);
		m.addProperty("score", 0);
		m.addProperty("admin", admin);
		s.add("club_member", m);
	}

	/**
	 * Brings the club's member rows in line with its chat group, which users also join by the chat service (an
	 * application the owner accepted) or leave there.
	 */
	private static void sync(Store s, JsonObject club) {
		List<String> group;
		try {
			group = EMGroupManager.getInstance().getGroupFromServer(text(club, "huanxin_id")).getMembers();
		} catch (Exception gone) {
			return;
		}
		synchronized (s) {
			List<String> rows = new ArrayList<String>();
			for (JsonObject m : s.where("club_member", "club_id", text(club, "id"))) {
				if (group.contains(text(m, "im_user_id"))) {
					rows.add(text(m, "im_user_id"));
				} else {
					s.table("club_member").remove(m);
				}
			}
			for (String im : group) {
				JsonObject u = s.one("user", "im_user_id", im);
				if (!rows.contains(im) && u != null) {
					join(s, club, u, isOwner(club, text(u, "id")) ? "y" : "n");
				}
			}
		}
	}

	/** The members of a club, the owner first, then in the order they joined. */
	private static List<JsonObject> members(Store s, JsonObject club) {
		sync(s, club);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : s.where("club_member", "club_id", text(club, "id"))) {
			if (isOwner(club, text(m, "user_id"))) {
				out.add(0, m);
			} else {
				out.add(m);
			}
		}
		return out;
	}

	private static JsonObject memberOf(Store s, JsonObject club, String userId) {
		sync(s, club);
		for (JsonObject m : s.where("club_member", "club_id", text(club, "id"))) {
			if (userId.equals(text(m, "user_id"))) {
				return m;
			}
		}
		return null;
	}

	private static JsonObject memberByIm(Store s, JsonObject club, String im) {
		sync(s, club);
		for (JsonObject m : s.where("club_member", "club_id", text(club, "id"))) {
			if (im.equals(text(m, "im_user_id"))) {
				return m;
			}
		}
		throw new Backend.Fail(1, "该用户不是俱乐部成员");
	}

	private static JsonObject needMember(Store s, JsonObject club, Req r) {
		JsonObject m = memberOf(s, club, r.userId());
		if (m == null) {
			throw new Backend.Fail(1, "你不是该俱乐部成员");
		}
		return m;
	}

	/** The owner and the managers they named. */
	private static JsonObject needManager(Store s, JsonObject club, Req r) {
		JsonObject m = needMember(s, club, r);
		if (!"y".equals(text(m, "admin"))) {
			throw new Backend.Fail(1, "只有俱乐部管理员可以操作");
		}
		return m;
	}

	private static JsonObject user(Store s, JsonObject member) {
		return s.one("user", "id", text(member, "user_id"));
	}

	/** A member's nickname in the club, else their own. */
	private static String nick(Store s, JsonObject member) {
		String own = text(member, "group_nickname");
		return own.length() > 0 ? own : text(user(s, member), "nickname");
	}

	private static JsonObject activity(Store s, Req r, String key) {
		JsonObject a = s.one("club_activity", "id", r.need(key, "参数错误"));
		if (a == null) {
			throw new Backend.Fail(1, "该活动不存在");
		}
		return a;
	}

	private static JsonObject activityRow(Store s, JsonObject a) {
		JsonObject row = pick(a, "id", "user_group_id", "pic", "type", "name", "start_time", "duration", "member_limit",
				"trip_distance");
		row.addProperty("apply_num", String.valueOf(s.where("activity_member", "activity_id", text(a, "id")).size()));
		return row;
	}

	private static JsonObject signUp(Store s, JsonObject activity, String userId) {
		for (JsonObject m : s.where("activity_member", "activity_id", text(activity, "id"))) {
			if (userId.equals(text(m, "user_id"))) {
				return m;
			}
		}
		return null;
	}

	private static JsonObject vote(Store s, String id) {
		JsonObject v = s.one("vote", "id", id);
		if (v == null) {
			throw new Backend.Fail(1, "该投票不存在");
		}
		return v;
	}

	private static JsonObject myChoice(Store s, JsonObject vote, String userId) {
		for (JsonObject c : s.where("vote_choice", "vote_id", text(vote, "id"))) {
			if (userId.equals(text(c, "user_id"))) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject signIn(Store s, String id) {
		JsonObject si = s.one("sign_in", "id", id);
		if (si == null) {
			throw new Backend.Fail(1, "该签到不存在");
		}
		return si;
	}

	private static JsonObject record(Store s, JsonObject signIn, String userId) {
		for (JsonObject rec : s.where("sign_record", "sign_in_id", text(signIn, "id"))) {
			if (userId.equals(text(rec, "user_id"))) {
				return rec;
			}
		}
		return null;
	}

	private static JsonObject signInRow(Store s, JsonObject si) {
		JsonObject row = pick(si, "id", "creator_id", "create_time", "sign_time");
		row.addProperty("creator_name", text(s.one("user", "id", text(si, "creator_id")), "nickname"));
		int checked = 0;
		for (JsonObject rec : s.where("sign_record", "sign_in_id", text(si, "id"))) {
			checked += rec.get("is_check").getAsInt() == 1 ? 1 : 0;
		}
		row.addProperty("total", String.valueOf(s.where("activity_member", "activity_id", text(si, "activity_id")).size()));
		row.addProperty("checked", String.valueOf(checked));
		return row;
	}

	/** A parameter sent as a list of strings (a JSON array), or one string. */
	static List<String> strings(Req r, String name) {
		List<String> out = new ArrayList<String>();
		JsonElement e = r.p.get(name);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) {
				out.add(i.getAsString());
			}
		} else if (r.has(name)) {
			out.add(r.str(name));
		}
		return out;
	}

	/** The fields of a row as they are (numbers and arrays too), unlike Rows.pick. */
	private static JsonObject pick(JsonObject row, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			out.add(k, row.has(k) ? row.get(k) : new com.google.gson.JsonPrimitive(""));
		}
		return out;
	}
}
