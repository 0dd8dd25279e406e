// Part of the backend stand-in: the paths of the shop (goods, cart, orders, addresses).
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
import java.util.Map;

import static backend.Rows.array;
import static backend.Rows.money;
import static backend.Rows.now;
import static backend.Rows.num;
import static backend.Rows.stamp;
import static backend.Rows.text;

/**
 * Registers the shop's handlers on the backend. Goods lists, detail and search read the store's
 * goods, seller and banner tables, and the cart keeps one row per user, goods and item. Cart,
 * order and address changes run inside blocks synchronized on the store. New orders come from
 * place, which first checks each line's seller, item and summed quantity against stock. It then
 * writes one order per seller under a shared unite_no, lowers item stock and, for a cart checkout,
 * removes the bought cart rows. Deleting a NEW order adds its quantities back to stock.
 */
final class ShopApi {

	static void register(final Backend b) {
		final Store s = b.store;

		// --- goods: the operator's data (data/shop.json) ---
		b.on("app/good/get_goods_homepage_focus/", new Backend.Api() {
			public Object handle(Req r) {
				JsonArray out = new JsonArray();
				for (JsonObject ad : s.table("goods_banner")) {
					// The app opens the ad's id as a goods id: an ad's id is the goods it shows.
					JsonObject o = new JsonObject();
					o.addProperty("id", text(ad, "goods_id"));
					o.addProperty("pic", text(ad, "pic"));
					o.addProperty("name", text(ad, "name"));
					out.add(o);
				}
				return out;
			}
		});
		b.on("app/good/get_goods_type_homepage/", new Backend.Api() {
			public Object handle(Req r) {
				return array(s.table("goods_type"));
			}
		});
		b.on("app/good/get_types/", new Backend.Api() {
			public Object handle(Req r) {
				return array(s.table("goods_type"));
			}
		});
		b.on("app/good/get_moto_brand_homepage/", new Backend.Api() {
			public Object handle(Req r) {
				// The motorcycle brands (Home's "moto_brand" table), which the goods' fit_moto names.
				return array(s.table("moto_brand"));
			}
		});
		b.on("app/good/get_goods_homepage/", new Backend.Api() {
			public Object handle(Req r) {
				// The best sellers.
				List<JsonObject> goods = new ArrayList<JsonObject>(s.table("goods"));
				Collections.sort(goods, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject o) {
						return Double.compare(num(o, "sold_num"), num(a, "sold_num"));
					}
				});
				JsonArray out = new JsonArray();
				for (int i = 0; i < goods.size() && i < 6; i++) {
					JsonObject row = listRow(goods.get(i));
					row.addProperty("sell_count", text(goods.get(i), "sold_num"));
					out.add(row);
				}
				return out;
			}
		});
		b.on("app/good/get_goods/", new Backend.Api() {
			public Object handle(Req r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject g : s.table("goods")) {
					if (r.has("type") && !r.str("type").equals(text(g, "type"))) {
						continue;
					}
					if (r.has("fit_moto") && !fits(g, r.str("fit_moto"))) {
						continue;
					}
					double price = num(g, "real_price");
					if (price < r.dbl("price_min", 0) || price > r.dbl("price_max", Double.MAX_VALUE)) {
						continue;
					}
					found.add(g);
				}
				final int order = "desc".equals(r.str("price_order")) ? -1 : 1;
				Collections.sort(found, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject o) {
						return order * Double.compare(num(a, "real_price"), num(o, "real_price"));
					}
				});
				return listRows(Backend.page(found, r));
			}
		});
		b.on("app/good/search_goods/", new Backend.Api() {
			public Object handle(Req r) {
				String name = r.need("name", "请输入商品名称").toLowerCase();
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject g : s.table("goods")) {
					if (text(g, "name").toLowerCase().contains(name) || text(g, "type").equals(r.str("name"))) {
						found.add(g);
					}
				}
				return listRows(Backend.page(found, r));
			}
		});
		b.on("app/good/get_goods_detail/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject g = goods(s, r.str("dataId"));
				JsonObject seller = seller(s, text(g, "merchant_id"));
				JsonObject d = new JsonObject();
				for (String k : new String[] { "id", "name", "origin_price", "real_price", "merchant_id", "merchant_name", "pic" }) {
					d.addProperty(k, text(g, k));
				}
				d.addProperty("merchant_pic", text(seller, "pic"));
				d.addProperty("sell_count", text(g, "sold_num"));
				JsonObject user = s.userByToken(r.str("token"));
				d.addProperty("is_collection", user != null && MineApi.collection(s, id(user), "goods", text(g, "id")) != null ? "1" : "0");
				d.add("pics", g.get("pics"));
				JsonObject m = new JsonObject();
				for (String k : new String[] { "id", "name", "nickname", "portrait_file", "trans_fee", "trans_free_threshold", "im_user_id" }) {
					m.addProperty(k, text(seller, k));
				}
				d.add("merchant_user_info", m);
				return d;
			}
		});
		b.on("app/good/get_goods_attr_items/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject g = goods(s, r.str("dataId"));
				JsonObject d = new JsonObject();
				d.add("attr", g.get("attr"));
				JsonArray items = new JsonArray();
				synchronized (s) {
					for (JsonElement e : g.getAsJsonArray("items")) {
						JsonObject item = e.getAsJsonObject().deepCopy();
						item.addProperty("goods_id", text(g, "id"));
						items.add(item);
					}
				}
				d.add("items", items);
				return d;
			}
		});
		page(b, s, "app/good/get_goods_parameter/", "parameter", "商品参数");
		page(b, s, "app/good/get_goods_intro/", "intro", "商品介绍");
		page(b, s, "app/good/get_goods_after_sale/", "after_sale", "售后服务");

		// --- the cart: one row a style of goods ---
		b.on("app/shoppingcart/add_shoppingcart/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				JsonObject g = goods(s, r.str("goods_id"));
				JsonObject item = item(g, r.str("goods_item_id"));
				int quantity = r.num("quantity", 0);
				if (quantity < 1) {
					throw new Backend.Fail(1, "请选择购买数量");
				}
				synchronized (s) {
					JsonObject row = cartRow(s, user, r.str("goods_id"), r.str("goods_item_id"));
					int total = quantity + (row == null ? 0 : row.get("quantity").getAsInt());
					if (total > (int) num(item, "stock")) {
						throw new Backend.Fail(1, "库存不足");
					}
					if (row == null) {
						row = new JsonObject();
						row.addProperty("user_id", id(user));
						row.addProperty("merchant_id", text(g, "merchant_id"));
						row.addProperty("goods_id", text(g, "id"));
						row.addProperty("goods_name", text(g, "name"));
						row.addProperty("goods_item_id", text(item, "id"));
						row.addProperty("goods_attr_color_desc", attr(g, "color", text(item, "color_attr_id")));
						row.addProperty("goods_attr_size_desc", attr(g, "size", text(item, "size_attr_id")));
						row.addProperty("createtime", now());
						s.add("shoppingcart", row);
					}
					row.addProperty("quantity", total);
				}
				return null;
			}
		});
		b.on("app/shoppingcart/list_shoppingcart/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				Map<String, JsonObject> sellers = new LinkedHashMap<String, JsonObject>();
				synchronized (s) {
					for (JsonObject row : s.where("shoppingcart", "user_id", id(user))) {
						String mid = text(row, "merchant_id");
						JsonObject seller = sellers.get(mid);
						if (seller == null) {
							JsonObject m = seller(s, mid);
							seller = new JsonObject();
							seller.addProperty("merchant_id", mid);
							seller.addProperty("merchant_name", text(m, "name"));
							seller.addProperty("trans_fee", num(m, "trans_fee"));
							seller.addProperty("total_price", 0);
							seller.add("shopping_cart_detail", new JsonArray());
							sellers.put(mid, seller);
						}
						JsonObject g = goods(s, text(row, "goods_id"));
						JsonObject item = item(g, text(row, "goods_item_id"));
						JsonObject line = row.deepCopy();
						line.remove("user_id");
						double price = num(item, "real_price");
						double total = price * row.get("quantity").getAsInt();
						line.addProperty("goods_pic", text(g, "pic"));
						line.addProperty("stock", (int) num(item, "stock"));
						line.addProperty("real_price", price);
						line.addProperty("total_price", total);
						seller.getAsJsonArray("shopping_cart_detail").add(line);
						seller.addProperty("total_price", num(seller, "total_price") + total);
					}
				}
				JsonArray all = new JsonArray();
				for (JsonObject seller : sellers.values()) {
					all.add(seller);
				}
				JsonObject d = new JsonObject();
				d.add("shoppingcart_detail", all);
				return d;
			}
		});
		b.on("app/shoppingcart/jj_shoppingcart/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				int quantity = r.num("quantity", 0);
				synchronized (s) {
					JsonObject row = cartRow(s, user, r.str("goods_id"), r.str("goods_item_id"));
					if (row == null) {
						throw new Backend.Fail(1, "购物车中没有该商品");
					}
					if (quantity < 1 || quantity > (int) num(item(goods(s, r.str("goods_id")), r.str("goods_item_id")), "stock")) {
						throw new Backend.Fail(1, "库存不足");
					}
					row.addProperty("quantity", quantity);
				}
				return null;
			}
		});
		b.on("app/shoppingcart/del_shoppingcart/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				synchronized (s) {
					JsonObject row = cartRow(s, user, r.str("goods_id"), r.str("goods_item_id"));
					if (row == null) {
						throw new Backend.Fail(1, "购物车中没有该商品");
					}
					s.table("shoppingcart").remove(row);
				}
				return null;
			}
		});

		// --- orders: one a seller; a checkout is paid under one unite_no ---
		b.on("app/order/immediate_pay/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				JsonObject line = new JsonObject();
				line.addProperty("goods_id", r.str("goods_id"));
				line.addProperty("goods_item_id", r.str("goods_item_id"));
				line.addProperty("quantity", r.num("quantity", 0));
				JsonArray detail = new JsonArray();
				detail.add(line);
				JsonObject merchant = new JsonObject();
				merchant.addProperty("merchant_id", r.str("merchant_id"));
				merchant.addProperty("memo", r.str("memo"));
				merchant.add("detail", detail);
				JsonArray merchants = new JsonArray();
				merchants.add(merchant);
				return place(s, user, r.p, merchants, false);
			}
		});
		b.on("app/order/createorder_shoppingcart/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject order;
				try {
					order = JsonParser.parseString(r.str("datadetail")).getAsJsonObject();
				} catch (RuntimeException e) {
					throw new Backend.Fail(1, "订单信息有误");
				}
				r.p.addProperty("token", text(order, "token"));
				JsonObject user = r.user();
				if (!order.has("merchant_detail") || !order.get("merchant_detail").isJsonArray()) {
					throw new Backend.Fail(1, "请选择结算商品");
				}
				return place(s, user, order, order.getAsJsonArray("merchant_detail"), true);
			}
		});
		b.on("app/order/rebuild_order/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				JsonElement nos = r.p.get("order_no");
				if (nos == null || !nos.isJsonArray() || nos.getAsJsonArray().size() == 0) {
					throw new Backend.Fail(1, "请选择订单");
				}
				String unite = "U" + stamp() + s.newId();
				double total = 0;
				synchronized (s) {
					List<JsonObject> orders = new ArrayList<JsonObject>();
					for (JsonElement no : nos.getAsJsonArray()) {
						JsonObject o = s.one("goods_order", "order_no", no.getAsString());
						if (o == null || !id(user).equals(text(o, "user_id"))) {
							throw new Backend.Fail(1, "订单不存在");
						}
						if (!"NEW".equals(text(o, "st"))) {
							throw new Backend.Fail(1, "订单已支付");
						}
						orders.add(o);
					}
					for (JsonObject o : orders) {
						o.addProperty("unite_no", unite);
						total += num(o, "total_fee");
					}
				}
				return payInfo(unite, total);
			}
		});
		b.on("app/order/list_order/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				List<JsonObject> mine = new ArrayList<JsonObject>();
				synchronized (s) {
					for (JsonObject o : s.where("goods_order", "user_id", id(user))) {
						JsonObject copy = o.deepCopy();
						for (JsonElement e : copy.getAsJsonArray("order_detail")) {
							JsonObject line = e.getAsJsonObject();
							JsonObject g = s.one("goods", "id", text(line, "goods_id"));
							line.addProperty("stock", g == null ? 0 : (int) num(item(g, text(line, "goods_item_id")), "stock"));
						}
						mine.add(0, copy);
					}
				}
				return Backend.page(mine, r);
			}
		});
		b.on("app/order/delete_order/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				synchronized (s) {
					JsonObject o = s.one("goods_order", "id", r.str("id"));
					if (o == null || !id(user).equals(text(o, "user_id"))) {
						throw new Backend.Fail(1, "订单不存在");
					}
					if (!"NEW".equals(text(o, "st"))) {
						throw new Backend.Fail(1, "订单已支付，不能取消");
					}
					// The stock held for the order is given back.
					for (JsonElement e : o.getAsJsonArray("order_detail")) {
						JsonObject line = e.getAsJsonObject();
						JsonObject g = s.one("goods", "id", text(line, "goods_id"));
						if (g != null) {
							JsonObject item = item(g, text(line, "goods_item_id"));
							item.addProperty("stock", String.valueOf((int) num(item, "stock") + line.get("quantity").getAsInt()));
						}
					}
					s.table("goods_order").remove(o);
				}
				return null;
			}
		});
		b.on("app/order/order_return/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				String detailId = r.need("detail_id", "请选择退货商品");
				String cause = r.need("cause", "请选择退货原因");
				synchronized (s) {
					for (JsonObject o : s.where("goods_order", "user_id", id(user))) {
						for (JsonElement e : o.getAsJsonArray("order_detail")) {
							JsonObject line = e.getAsJsonObject();
							if (!detailId.equals(text(line, "id"))) {
								continue;
							}
							if ("NEW".equals(text(o, "st"))) {
								throw new Backend.Fail(1, "订单未付款，不能退货");
							}
							if (line.get("return_st").getAsInt() != 0) {
								throw new Backend.Fail(1, "该商品已申请退货");
							}
							int quantity = r.num("quantity", line.get("quantity").getAsInt());
							if (quantity < 1 || quantity > line.get("quantity").getAsInt()) {
								throw new Backend.Fail(1, "退货数量有误");
							}
							JsonObject ret = new JsonObject();
							ret.addProperty("user_id", id(user));
							ret.addProperty("order_id", text(o, "id"));
							ret.addProperty("detail_id", detailId);
							ret.addProperty("goods_id", text(line, "goods_id"));
							ret.addProperty("quantity", quantity);
							ret.addProperty("cause", cause);
							ret.addProperty("cause_desc", r.str("cause_desc"));
							ret.addProperty("create_time", now());
							s.add("goods_return", ret);
							line.addProperty("return_st", 1);
							return null;
						}
					}
				}
				throw new Backend.Fail(1, "订单商品不存在");
			}
		});

		// --- delivery addresses ---
		b.on("app/address/list_address/", new Backend.Api() {
			public Object handle(Req r) {
				return array(s.where("address", "user_id", id(r.user())));
			}
		});
		b.on("app/address/save_address/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				String name = r.need("contact_name", "请填写收货人");
				String mobile = r.need("contact_mobile", "请填写手机号");
				String street = r.need("address", "请填写详细地址");
				String[] names = regionNames(s, r.str("province_id"), r.str("city_id"), r.str("district_id"));
				if (names == null) {
					throw new Backend.Fail(1, "请选择所在区域");
				}
				synchronized (s) {
					JsonObject a;
					if (r.has("id")) {
						a = s.one("address", "id", r.str("id"));
						if (a == null || !id(user).equals(text(a, "user_id"))) {
							throw new Backend.Fail(1, "地址不存在");
						}
					} else {
						a = new JsonObject();
						a.addProperty("user_id", id(user));
						s.add("address", a);
					}
					boolean isDefault = "1".equals(r.str("is_default"));
					if (isDefault) {
						for (JsonObject other : s.where("address", "user_id", id(user))) {
							other.addProperty("is_default", "0");
						}
					}
					a.addProperty("province_id", r.str("province_id"));
					a.addProperty("city_id", r.str("city_id"));
					a.addProperty("district_id", r.str("district_id"));
					a.addProperty("province_name", names[0]);
					a.addProperty("city_name", names[1]);
					a.addProperty("district_name", names[2]);
					a.addProperty("address", street);
					a.addProperty("contact_name", name);
					a.addProperty("contact_mobile", mobile);
					a.addProperty("zipcode", r.str("zipcode"));
					a.addProperty("is_default", isDefault ? "1" : "0");
				}
				return null;
			}
		});
		b.on("app/address/delete_address/", new Backend.Api() {
			public Object handle(Req r) {
				JsonObject user = r.user();
				synchronized (s) {
					JsonObject a = s.one("address", "id", r.str("id"));
					if (a == null || !id(user).equals(text(a, "user_id"))) {
						throw new Backend.Fail(1, "地址不存在");
					}
					s.table("address").remove(a);
				}
				return null;
			}
		});
	}

	/**
	 * Places one order a seller from [{merchant_id, memo, detail: [{goods_id, goods_item_id, quantity}]}], at the prices and
	 * stock the store holds; the stock is held until the order is cancelled. Gives the pay info of the whole checkout.
	 */
	private static JsonObject place(Store s, JsonObject user, JsonObject contact, JsonArray merchants, boolean fromCart) {
		if (text(contact, "contact_name").length() == 0 || text(contact, "contact_address").length() == 0) {
			throw new Backend.Fail(1, "请设置收货地址");
		}
		if (merchants.size() == 0) {
			throw new Backend.Fail(1, "请选择结算商品");
		}
		synchronized (s) {
			Map<String, Integer> wanted = new LinkedHashMap<String, Integer>();
			for (JsonElement me : merchants) {
				JsonObject m = me.getAsJsonObject();
				seller(s, text(m, "merchant_id"));
				JsonArray detail = m.has("detail") && m.get("detail").isJsonArray() ? m.getAsJsonArray("detail") : new JsonArray();
				if (detail.size() == 0) {
					throw new Backend.Fail(1, "请选择结算商品");
				}
				for (JsonElement le : detail) {
					JsonObject line = le.getAsJsonObject();
					JsonObject g = goods(s, text(line, "goods_id"));
					if (!text(g, "merchant_id").equals(text(m, "merchant_id"))) {
						throw new Backend.Fail(1, "商品与商家不符");
					}
					JsonObject item = item(g, text(line, "goods_item_id"));
					int q = (int) num(line, "quantity");
					if (q < 1) {
						throw new Backend.Fail(1, "请选择购买数量");
					}
					String key = text(item, "id");
					int sum = q + (wanted.containsKey(key) ? wanted.get(key) : 0);
					if (sum > (int) num(item, "stock")) {
						throw new Backend.Fail(1, text(g, "name") + "库存不足");
					}
					wanted.put(key, sum);
				}
			}
			String unite = "U" + stamp() + s.newId();
			double all = 0;
			for (JsonElement me : merchants) {
				JsonObject m = me.getAsJsonObject();
				JsonObject seller = seller(s, text(m, "merchant_id"));
				JsonObject o = new JsonObject();
				o.addProperty("user_id", id(user));
				o.addProperty("unite_no", unite);
				o.addProperty("order_no", stamp() + s.newId());
				o.addProperty("merchant_id", text(seller, "id"));
				o.addProperty("merchant_name", text(seller, "name"));
				o.addProperty("merchant_pic", text(seller, "pic"));
				o.addProperty("create_time", now());
				o.addProperty("st", "NEW");
				o.addProperty("memo", text(m, "memo"));
				for (String k : new String[] { "contact_name", "contact_mobile", "contact_address", "invoice_title", "invoice_detail" }) {
					o.addProperty(k, text(contact, k));
				}
				o.addProperty("contact_zip_code", text(contact, "contact_zip_code"));
				o.addProperty("express_company", "");
				o.addProperty("express_no", "");
				o.addProperty("express_type", "");
				o.addProperty("stock_sign", 1);
				JsonArray lines = new JsonArray();
				double goodsFee = 0;
				for (JsonElement le : m.getAsJsonArray("detail")) {
					JsonObject in = le.getAsJsonObject();
					JsonObject g = goods(s, text(in, "goods_id"));
					JsonObject item = item(g, text(in, "goods_item_id"));
					int q = (int) num(in, "quantity");
					JsonObject line = new JsonObject();
					line.addProperty("id", s.newId());
					line.addProperty("goods_id", text(g, "id"));
					line.addProperty("goods_name", text(g, "name"));
					line.addProperty("goods_pic", text(g, "pic"));
					line.addProperty("goods_item_id", text(item, "id"));
					line.addProperty("goods_attr_color_desc", attr(g, "color", text(item, "color_attr_id")));
					line.addProperty("goods_attr_size_desc", attr(g, "size", text(item, "size_attr_id")));
					line.addProperty("quantity", q);
					line.addProperty("price", num(item, "real_price"));
					line.addProperty("total_price", q * num(item, "real_price"));
					line.addProperty("return_st", 0);
					lines.add(line);
					goodsFee += q * num(item, "real_price");
					item.addProperty("stock", String.valueOf((int) num(item, "stock") - q));
					if (fromCart) {
						JsonObject row = cartRow(s, user, text(g, "id"), text(item, "id"));
						if (row != null) {
							s.table("shoppingcart").remove(row);
						}
					}
				}
				double fee = goodsFee < num(seller, "trans_free_threshold") ? num(seller, "trans_fee") : 0;
				o.addProperty("trans_fee", fee);
				o.addProperty("total_fee", goodsFee + fee);
				o.add("order_detail", lines);
				s.add("goods_order", o);
				all += goodsFee + fee;
			}
			return payInfo(unite, all);
		}
	}

	private static JsonObject payInfo(String unite, double total) {
		JsonObject d = new JsonObject();
		d.addProperty("unite_no", unite);
		d.addProperty("total_fee", money(total));
		return d;
	}

	/** Whether the goods fit "brand" or "brand,model": goods for a whole brand fit each of its models. */
	private static boolean fits(JsonObject g, String moto) {
		String brand = moto.split(",")[0];
		for (JsonElement e : g.getAsJsonArray("fit_moto")) {
			String fit = e.getAsString();
			if (fit.equals(moto) || fit.equals(brand) || (!moto.contains(",") && fit.startsWith(brand + ","))) {
				return true;
			}
		}
		return false;
	}

	/** The names of a province, city and district (Mine's "region" table); null when the ids don't name one. */
	private static String[] regionNames(Store s, String provinceId, String cityId, String districtId) {
		JsonObject p = s.one("region", "id", provinceId);
		JsonObject c = s.one("region", "id", cityId);
		JsonObject d = s.one("region", "id", districtId);
		if (p == null || c == null || d == null || !provinceId.equals(text(c, "parent_id")) || !cityId.equals(text(d, "parent_id"))) {
			return null;
		}
		return new String[] { text(p, "name"), text(c, "name"), text(d, "name") };
	}

	private static void page(Backend b, final Store s, String path, final String field, final String title) {
		b.on(path, new Backend.Api() {
			public Object handle(Req r) {
				JsonObject g = goods(s, r.str("dataId"));
				return new Backend.Html(title, text(g, field));
			}
		});
	}

	private static JsonObject cartRow(Store s, JsonObject user, String goodsId, String itemId) {
		for (JsonObject row : s.where("shoppingcart", "user_id", id(user))) {
			if (goodsId.equals(text(row, "goods_id")) && itemId.equals(text(row, "goods_item_id"))) {
				return row;
			}
		}
		return null;
	}

	private static JsonObject goods(Store s, String id) {
		JsonObject g = s.one("goods", "id", id);
		if (g == null) {
			throw new Backend.Fail(1, "商品不存在");
		}
		return g;
	}

	private static JsonObject item(JsonObject g, String itemId) {
		for (JsonElement e : g.getAsJsonArray("items")) {
			if (itemId.equals(text(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Backend.Fail(1, "请选择商品规格");
	}

	private static JsonObject seller(Store s, String id) {
		JsonObject m = s.one("seller", "id", id);
		if (m == null) {
			throw new Backend.Fail(1, "商家不存在");
		}
		return m;
	}

	private static String attr(JsonObject g, String kind, String attrId) {
		for (JsonElement e : g.getAsJsonObject("attr").getAsJsonArray(kind)) {
			if (attrId.equals(text(e.getAsJsonObject(), "id"))) {
				return text(e.getAsJsonObject(), "value");
			}
		}
		return "";
	}

	/** A goods row as the goods lists read it. */
	private static JsonObject listRow(JsonObject g) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "id", "name", "pic", "merchant_name", "real_price", "sold_num" }) {
			row.addProperty(k, text(g, k));
		}
		return row;
	}

	private static JsonArray listRows(JsonArray goods) {
		JsonArray out = new JsonArray();
		for (JsonElement g : goods) {
			out.add(listRow(g.getAsJsonObject()));
		}
		return out;
	}

	private static String id(JsonObject user) {
		return user.get("id").getAsString();
	}
}
