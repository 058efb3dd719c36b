package standin;

import static standin.BackendStandIn.now;
import static standin.BackendStandIn.o;
import static standin.BackendStandIn.page;
import static standin.BackendStandIn.pick;
import static standin.BackendStandIn.prop;
import static standin.BackendStandIn.result;
import static standin.BackendStandIn.s;
import static standin.BackendStandIn.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the backend stand-in: the shop backend (/api/life/v1/*.json, /api/commons/): shops,
 * products, coupons, cart checks, orders (common type "1" and group type "2"), refunds, comments,
 * special activities, group buys, feedback, and the delivery addresses kept by the property
 * backend (registerUserAddress). The shop knows its users by the "mobile" parameter.
 * Orders: status 0 cancelled, 1 unpaid, 2 paid (waiting for the shop), 3 accepted, 4 delivering,
 * 5 delivered, 9 finished; payment providers are not rebuilt: an order becomes paid only through
 * {@link BackendStandIn#markPaid(String)}.
 */
class Shop {
	private static final String[] SHOP_FIELDS = { "id", "name", "logo", "opened", "openTime", "closeTime", "address",
			"shopDesc", "deliveryAmount", "deliveryFee", "freeDeliveryAmount", "deliveryPeriod", "deliveryPeriodUnit",
			"consumerTel", "consumerNotice" };

	static void register(BackendStandIn s) {
		// ---------- shops and products ----------
		s.on("/queryShops.json", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.where("shops", "communityId", req.p("communityCode"))) {
				JsonObject p = e.getAsJsonObject();
				if (req.p("catalogId").isEmpty() || req.p("catalogId").equals(s(p, "catalogId"))) {
					all.add(shopRow(p));
				}
			}
			JsonObject a = shop("001", "成功");
			a.addProperty("total", String.valueOf(all.size()));
			a.add("shops", page(all, req.i("pageNo", 1), req.i("pageSize", 10)));
			return a;
		});
		s.on("/queryShop.json", req -> {
			JsonObject p = s.find("shops", "id", req.p("shopId"));
			if (p == null) {
				return shop("104", "商家不存在");
			}
			JsonObject a = shop("001", "成功");
			a.add("shop", shopRow(p));
			return a;
		});
		s.on("/querySkuCatalogs.json", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("skuCatalogs", "shopId", req.p("shopId"))) {
				rows.add(pick(e.getAsJsonObject(), "id", "name"));
			}
			JsonObject a = shop("001", "成功");
			a.add("catalogs", rows);
			return a;
		});
		s.on("/querySkus.json", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.where("skus", "shopId", req.p("shopId"))) {
				JsonObject k = e.getAsJsonObject();
				if ("1".equals(s(k, "shelved"))
						&& (req.p("catalogId").isEmpty() || req.p("catalogId").equals(s(k, "skuCatalogId")))) {
					all.add(sku(s, k, true));
				}
			}
			return skuPage(all, req);
		});
		s.on("/searchSkus.json", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.where("skus", "shopId", req.p("shopId"))) {
				JsonObject k = e.getAsJsonObject();
				if ("1".equals(s(k, "shelved")) && s(k, "name").contains(req.p("keyword"))) {
					all.add(sku(s, k, true));
				}
			}
			return skuPage(all, req);
		});
		s.on("/querySku.json", req -> {
			JsonObject k = s.find("skus", "id", req.p("skuId"));
			if (k == null) {
				return shop("105", "商品不存在");
			}
			JsonObject a = shop("001", "成功");
			a.add("sku", sku(s, k, true));
			return a;
		});
		s.on("/querySkuStatus.json", req -> {
			JsonArray rows = new JsonArray();
			for (String id : req.p("skuIds").split(",")) {
				JsonObject k = s.find("skus", "id", id.trim());
				if (k != null) {
					rows.add(sku(s, k, false));
				}
			}
			JsonObject a = shop("001", "成功");
			a.add("skus", rows);
			return a;
		});
		s.on("/applyOpenShop.json", req -> {
			if (req.p("shopName").isEmpty() || req.p("linkman").isEmpty() || req.p("mobile").isEmpty()) {
				return shop("101", "请填写完整的申请信息");
			}
			s.table("shopApplies").add(o("communityCode", req.p("communityCode"), "shopName", req.p("shopName"),
					"linkman", req.p("linkman"), "mobile", req.p("mobile"), "createTime", now()));
			return shop("001", "申请已提交，我们会尽快与您联系");
		});

		// ---------- special activities (status 0 not started, 1 on, 2 ended) ----------
		s.on("/querySpecialActivities.json", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table("specialActivities")) {
				JsonObject act = e.getAsJsonObject();
				rows.add(o("id", s(act, "id"), "name", s(act, "name"), "status", s(act, "status"), "listPic",
						s(act, "listPic")));
			}
			JsonObject a = shop("001", "成功");
			a.add("activities", rows);
			return a;
		});
		s.on("/querySpecialActivity.json", req -> {
			JsonObject act = s.find("specialActivities", "id", req.p("activityId"));
			if (act == null) {
				return shop("106", "活动不存在");
			}
			JsonArray skus = new JsonArray();
			for (JsonElement id : act.getAsJsonArray("skuIds")) {
				JsonObject k = s.find("skus", "id", id.getAsString());
				if (k != null) {
					JsonObject row = sku(s, k, true);
					row.addProperty("activityStatus", s(act, "status"));
					skus.add(row);
				}
			}
			JsonObject a = shop("001", "成功");
			a.addProperty("name", s(act, "name"));
			a.addProperty("status", s(act, "status"));
			a.add("skus", skus);
			return a;
		});

		// ---------- coupons ----------
		s.on("/queryShopCoupons.json", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("shopCoupons", "shopId", req.p("shopId"))) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("left").getAsInt() > 0 && !expired(s(c, "expireTime"))) {
					rows.add(pick(c, "id", "faceAmount", "consumeAmount", "expireTime"));
				}
			}
			JsonObject a = shop("001", "成功");
			a.add("coupons", rows);
			return a;
		});
		s.on("/pickupCoupons.json", req -> {
			String mobile = req.p("mobile");
			List<JsonObject> batch = new ArrayList<>();
			JsonObject code = s.find("consumeCodes", "code", req.p("consumeCode"));
			if (!req.p("couponId").isEmpty()) { // 商家页领取
				JsonObject c = s.find("shopCoupons", "id", req.p("couponId"));
				if (c == null) {
					return shop("146", "优惠券不存在");
				}
				batch.add(c);
			} else if (code == null || !s(code, "communityId").isEmpty() && !s(code, "communityId").equals(req.p("communityCode"))) {
				return shop("146", "兑换码无效");
			} else {
				for (JsonElement id : code.getAsJsonArray("couponIds")) {
					batch.add(s.find("shopCoupons", "id", id.getAsString()));
				}
			}
			double total = 0;
			for (JsonObject c : batch) {
				for (JsonElement e : s.where("coupons", "mobile", mobile)) {
					if (s(c, "id").equals(s(e.getAsJsonObject(), "templateId"))) {
						return shop("147", "您已领取过");
					}
				}
				if (c.get("left").getAsInt() <= 0) {
					return shop("357", "已被领完");
				}
			}
			for (JsonObject c : batch) {
				c.addProperty("left", c.get("left").getAsInt() - 1);
				JsonObject p = s.find("shops", "id", s(c, "shopId"));
				s.table("coupons").add(o("id", s.nextId("C"), "templateId", s(c, "id"), "mobile", mobile, "shopId",
						s(c, "shopId"), "shopName", p == null ? "" : s(p, "name"), "faceAmount", s(c, "faceAmount"),
						"consumeAmount", s(c, "consumeAmount"), "grantTime", now(), "expireTime", s(c, "expireTime"),
						"used", "0"));
				total += Double.parseDouble(s(c, "faceAmount"));
			}
			JsonObject a = shop("001", "领取成功");
			a.addProperty("totalAmount", money(total));
			return a;
		});
		s.on("/queryCoupons.json", req -> {
			int status = req.i("status", 0);
			JsonArray all = new JsonArray();
			for (JsonElement e : s.where("coupons", "mobile", req.p("mobile"))) {
				JsonObject c = e.getAsJsonObject();
				if (couponStatus(c) == status) {
					all.add(pick(c, "id", "grantTime", "expireTime", "consumeAmount", "faceAmount", "shopId", "shopName"));
				}
			}
			int size = req.i("pageSize", 10);
			JsonObject a = shop("001", "成功");
			a.addProperty("pageCount", (all.size() + size - 1) / size);
			a.add("coupons", page(all, req.i("pageNo", 1), size));
			return a;
		});
		s.on("/selectCoupons.json", req -> {
			double sale = parse(req.p("saleAmount"));
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("coupons", "mobile", req.p("mobile"))) {
				JsonObject c = e.getAsJsonObject();
				if (couponStatus(c) == 0 && (s(c, "shopId").isEmpty() || s(c, "shopId").equals(req.p("shopId")))
						&& parse(s(c, "consumeAmount")) <= sale) {
					rows.add(pick(c, "id", "faceAmount", "consumeAmount", "expireTime"));
				}
			}
			JsonObject a = shop("001", "成功");
			a.add("coupons", rows);
			return a;
		});

		// ---------- delivery addresses (property backend) ----------
		s.on("/registerUserAddress/getUserAddresses", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("addresses", "loginName", s(req.user, "loginName"))) {
				rows.add(pick(e.getAsJsonObject(), "userAddressId", "deliveryAddress", "deliveryName", "deliveryTel",
						"isDefault"));
			}
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});
		s.on("/registerUserAddress/userAddressSave", req -> {
			String login = s(req.user, "loginName");
			if (req.p("deliveryName").isEmpty() || req.p("deliveryTel").isEmpty() || req.p("deliveryAddress").isEmpty()) {
				return result("create", 1, "请填写收货人、电话和地址");
			}
			JsonObject a = req.p("userAddressId").isEmpty() ? null : s.find("addresses", "userAddressId", req.p("userAddressId"));
			if (a == null || !login.equals(s(a, "loginName"))) {
				a = o("userAddressId", s.nextId("A"), "loginName", login);
				s.table("addresses").add(a);
			}
			boolean def = "1".equals(req.p("isDefault")) || s.where("addresses", "loginName", login).size() == 1;
			if (def) {
				for (JsonElement e : s.where("addresses", "loginName", login)) {
					e.getAsJsonObject().addProperty("isDefault", "0");
				}
			}
			a.addProperty("deliveryName", req.p("deliveryName"));
			a.addProperty("deliveryTel", req.p("deliveryTel"));
			a.addProperty("deliveryAddress", req.p("deliveryAddress"));
			a.addProperty("isDefault", def ? "1" : "0");
			JsonObject r = result("create", 0, "保存成功");
			r.getAsJsonObject("data").addProperty("userAddressId", s(a, "userAddressId"));
			return r;
		});
		s.on("/registerUserAddress/deleteUserAddresses", req -> {
			JsonObject a = s.find("addresses", "userAddressId", req.p("userAddressId"));
			if (a == null || !s(a, "loginName").equals(s(req.user, "loginName"))) {
				return result("delete", 1, "地址不存在");
			}
			s.table("addresses").remove(a);
			return result("delete", 0, "删除成功");
		});

		// ---------- orders ----------
		s.on("/submitOrder.json", req -> {
			JsonObject p = s.find("shops", "id", req.p("shopId"));
			if (p == null) {
				return shop("104", "商家不存在");
			}
			if (!"1".equals(s(p, "opened"))) {
				return shop("107", "商家已打烊");
			}
			if (req.p("receiver").isEmpty() || req.p("receiveTel").isEmpty() || req.p("receiveAddr").isEmpty()) {
				return shop("101", "请选择收货地址");
			}
			JsonArray items = new JsonArray();
			double sale = 0;
			int count = 0;
			for (String pair : req.p("skus").split(",")) {
				String[] kv = pair.split(":");
				JsonObject k = kv.length == 2 ? s.find("skus", "id", kv[0]) : null;
				int n = kv.length == 2 ? Integer.parseInt(kv[1]) : 0;
				if (k == null || n <= 0 || !s(k, "shopId").equals(s(p, "id"))) {
					return shop("105", "商品不存在");
				}
				if (!"1".equals(s(k, "shelved")) || k.get("stock").getAsInt() < n) {
					return shop("108", s(k, "name") + "库存不足或已下架");
				}
				if (!s(k, "orderLimit").isEmpty() && !"0".equals(s(k, "orderLimit")) && n > Integer.parseInt(s(k, "orderLimit"))) {
					return shop("109", s(k, "name") + "限购" + s(k, "orderLimit") + "件");
				}
				JsonObject item = sku(s, k, false);
				item.addProperty("count", String.valueOf(n));
				item.addProperty("saleAmount", money(n * parse(s(k, "salePrice"))));
				item.addProperty("refundStatus", "0");
				items.add(item);
				sale += n * parse(s(k, "salePrice"));
				count += n;
			}
			if (sale < parse(s(p, "deliveryAmount"))) {
				return shop("110", "未达到起送金额");
			}
			double fee = !s(p, "freeDeliveryAmount").isEmpty() && sale >= parse(s(p, "freeDeliveryAmount")) ? 0
					: parse(s(p, "deliveryFee"));
			double discount = 0;
			JsonObject coupon = null;
			if (!req.p("couponId").isEmpty()) {
				coupon = s.find("coupons", "id", req.p("couponId"));
				if (coupon == null || !req.p("mobile").equals(s(coupon, "mobile")) || couponStatus(coupon) != 0
						|| parse(s(coupon, "consumeAmount")) > sale) {
					return shop("111", "优惠券不可用");
				}
				discount = parse(s(coupon, "faceAmount"));
			}
			double pay = Math.max(0, sale + fee - discount);
			if (Math.abs(parse(req.p("saleAmount")) - sale) > 0.005 || Math.abs(parse(req.p("payAmount")) - pay) > 0.005) {
				return shop("112", "商品价格已变化，请重新下单");
			}
			for (JsonElement e : items) {
				JsonObject k = s.find("skus", "id", s(e.getAsJsonObject(), "id"));
				k.addProperty("stock", k.get("stock").getAsInt() - Integer.parseInt(s(e.getAsJsonObject(), "count")));
			}
			if (coupon != null) {
				coupon.addProperty("used", "1");
			}
			JsonObject order = newOrder(s, req, "1", p);
			order.addProperty("saleAmount", money(sale));
			order.addProperty("deliveryFee", money(fee));
			order.addProperty("couponAmount", money(discount));
			order.addProperty("couponId", req.p("couponId"));
			order.addProperty("payAmount", money(pay));
			order.addProperty("skuCount", String.valueOf(count));
			order.add("skus", items);
			s.table("orders").add(order);
			JsonObject a = shop("001", "下单成功");
			a.addProperty("orderId", s(order, "id"));
			a.addProperty("payAmount", s(order, "payAmount"));
			return a;
		});
		s.on("/queryOrderPayStatus.json", req -> {
			JsonObject order = s.find("orders", "id", req.p("orderId"));
			if (order == null) {
				return shop("113", "订单不存在");
			}
			JsonObject a = shop("001", "成功");
			a.addProperty("payModes", s.state.has("payModes") ? s.state.get("payModes").getAsString() : "1,2");
			a.addProperty("payStatus", s(order, "payStatus"));
			a.addProperty("status", s(order, "status"));
			return a;
		});
		s.on("/applyWeixinPay.json", req -> {
			JsonObject order = payable(s, req);
			if (order == null) {
				return shop("114", "订单不存在或不能支付");
			}
			String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
			order.addProperty("payMode", "1");
			order.addProperty("prepayId", prepay);
			JsonObject a = shop("001", "成功");
			a.addProperty("appid", "wxstandin");
			a.addProperty("partnerid", "1900000001");
			a.addProperty("prepayid", prepay);
			a.addProperty("package", "Sign=WXPay");
			a.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
			a.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			a.addProperty("sign", Integer.toHexString((prepay + s(order, "payAmount")).hashCode()).toUpperCase());
			return a;
		});
		s.on("/applyAliPay.json", req -> {
			JsonObject order = payable(s, req);
			if (order == null) {
				return shop("114", "订单不存在或不能支付");
			}
			order.addProperty("payMode", "2");
			JsonObject a = shop("001", "成功");
			a.addProperty("orderInfo", "partner=\"2088000000000001\"&out_trade_no=\"" + s(order, "bn") + "\"&subject=\""
					+ s(order, "shopName") + "\"&total_fee=\"" + s(order, "payAmount") + "\"");
			a.addProperty("payStatus", s(order, "payStatus"));
			return a;
		});
		s.on("/queryOrderStatusCounts.json", req -> {
			JsonArray rows = new JsonArray();
			for (String st : req.p("status").split(",")) {
				int n = 0;
				for (JsonElement e : s.where("orders", "mobile", req.p("mobile"))) {
					if (inQuery(e.getAsJsonObject(), st.trim())) {
						n++;
					}
				}
				rows.add(o("status", st.trim(), "count", String.valueOf(n)));
			}
			JsonObject a = shop("001", "成功");
			a.add("list", rows);
			return a;
		});
		s.on("/queryOrders.json", req -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : s.where("orders", "mobile", req.p("mobile"))) {
				if (inQuery(e.getAsJsonObject(), req.p("status"))) {
					mine.add(e.getAsJsonObject());
				}
			}
			mine.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
			JsonArray all = new JsonArray();
			for (JsonObject order : mine) {
				all.add(orderRow(s, order));
			}
			JsonObject a = shop("001", "成功");
			a.addProperty("total", String.valueOf(all.size()));
			a.add("orders", page(all, req.i("pageNo", 1), req.i("pageSize", 10)));
			return a;
		});
		s.on("/queryOrder.json", req -> {
			JsonObject order = s.find("orders", "id", req.p("orderId"));
			if (order == null || "1".equals(s(order, "deleted"))) {
				return shop("113", "订单不存在");
			}
			JsonObject a = shop("001", "成功");
			a.add("order", orderRow(s, order));
			return a;
		});
		s.on("/cancelOrder.json", req -> {
			JsonObject order = s.find("orders", "id", req.p("orderId"));
			if (order == null || !"1".equals(s(order, "status"))) {
				return shop("115", "该订单不能取消");
			}
			order.addProperty("status", "0");
			order.addProperty("statusTip", "订单已取消");
			release(s, order);
			return shop("001", "订单已取消");
		});
		s.on("/confirmReceipt.json", req -> {
			JsonObject order = s.find("orders", "id", req.p("orderId"));
			if (order == null || !"4".equals(s(order, "status")) && !"5".equals(s(order, "status"))) {
				return shop("116", "该订单不能确认收货");
			}
			order.addProperty("status", "9");
			order.addProperty("commented", "0");
			order.addProperty("completeTime", now());
			order.addProperty("statusTip", "交易完成，快去评价吧");
			return shop("001", "已确认收货");
		});
		s.on("/deleteOrder.json", req -> {
			JsonObject order = s.find("orders", "id", req.p("orderId"));
			if (order == null || !"0".equals(s(order, "status")) && !"9".equals(s(order, "status"))) {
				return shop("117", "该订单不能删除");
			}
			order.addProperty("deleted", "1");
			return shop("001", "订单已删除");
		});
		s.on("/applyRefund.json", req -> {
			JsonObject order = s.find("orders", "id", req.p("orderId"));
			String st = order == null ? "" : s(order, "status");
			if (order == null || !"0".equals(s(order, "refundStatus"))
					|| !(st.equals("2") || st.equals("3") || st.equals("4") || st.equals("5"))) {
				return shop("118", "该订单不能申请退款");
			}
			List<String> ids = new ArrayList<>();
			for (String id : req.p("skus").split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
			double max = 0;
			int picked = 0;
			for (JsonElement e : order.getAsJsonArray("skus")) {
				JsonObject k = e.getAsJsonObject();
				if (ids.contains(s(k, "id"))) {
					max += parse(s(k, "saleAmount"));
					picked++;
				}
			}
			if (picked == 0 || picked != ids.size()) {
				return shop("119", "请选择要退款的商品");
			}
			boolean all = picked == order.getAsJsonArray("skus").size();
			if (all) {
				max = parse(s(order, "payAmount"));
			}
			double amount = parse(req.p("refundAmount"));
			if (amount <= 0 || amount > max + 0.005) {
				return shop("120", "退款金额不能超过" + money(max) + "元");
			}
			for (JsonElement e : order.getAsJsonArray("skus")) {
				JsonObject k = e.getAsJsonObject();
				if (ids.contains(s(k, "id"))) {
					k.addProperty("refundStatus", "1");
				}
			}
			order.addProperty("refundStatus", all ? "1" : "2");
			order.addProperty("refundAmount", money(amount));
			order.addProperty("refundRemark", req.p("remark"));
			order.addProperty("statusTip", "退款申请已提交，等待商家处理");
			return shop("001", "退款申请已提交");
		});
		s.on("/uploadFile.json", req -> {
			byte[] file = req.files.get("attFile");
			if (file == null || file.length == 0) {
				return shop("121", "没有收到文件");
			}
			String id = s.upload(file, "comment", "");
			JsonObject a = shop("001", "上传成功");
			a.addProperty("id", s(s.find("uploads", "fileId", id), "url"));
			return a;
		});
		s.on("/submitComment.json", req -> {
			JsonObject order = s.find("orders", "id", req.p("orderId"));
			if (order == null || !"9".equals(s(order, "status")) || !"0".equals(s(order, "commented"))) {
				return shop("122", "该订单不能评价");
			}
			int score = req.i("score", 0);
			if (score < 1 || score > 5) {
				return shop("123", "请评分");
			}
			order.add("comment", o("score", String.valueOf(score), "problems", req.p("problems"), "content",
					req.p("content"), "imgs", req.p("imgs"), "reply", ""));
			order.addProperty("commented", "1");
			order.addProperty("statusTip", "交易完成");
			return shop("001", "评价成功");
		});

		// ---------- group buying ----------
		s.on("/queryGroupActivities.json", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : s.where("groupActivities", "communityId", req.p("communityCode"))) {
				all.add(groupActivity(s, e.getAsJsonObject()));
			}
			int size = req.i("pageSize", 10);
			JsonObject a = shop("001", "成功");
			a.addProperty("total", all.size());
			a.addProperty("pageCount", (all.size() + size - 1) / size);
			a.add("activities", page(all, req.i("pageNo", 1), size));
			return a;
		});
		s.on("/queryGroupActivity.json", req -> {
			JsonObject act = s.find("groupActivities", "id", req.p("activityId"));
			if (act == null) {
				return shop("124", "团购活动不存在");
			}
			JsonObject a = shop("001", "成功");
			a.add("activity", groupActivity(s, act));
			return a;
		});
		s.on("/submitGroupOrder.json", req -> {
			JsonObject act = s.find("groupActivities", "id", req.p("activityId"));
			if (act == null) {
				return shop("124", "团购活动不存在");
			}
			if (groupActivity(s, act).get("status").getAsInt() != 1) {
				return shop("125", "团购活动未开始或已结束");
			}
			if (req.p("receiver").isEmpty() || req.p("receiveTel").isEmpty() || req.p("receiveAddr").isEmpty()) {
				return shop("101", "请选择收货地址");
			}
			for (JsonElement e : s.where("orders", "groupActivityId", s(act, "id"))) {
				JsonObject x = e.getAsJsonObject();
				if (!req.p("mobile").equals(s(x, "mobile")) || "4".equals(s(x, "groupStatus"))) {
					continue;
				}
				if ("1".equals(s(x, "payStatus"))) {
					return shop("126", "您已参加该团购");
				}
				x.addProperty("groupStatus", "4"); // 未付款的旧团购单作废，重新下单
				x.addProperty("status", "0");
			}
			JsonObject k = s.find("skus", "id", s(act, "skuId"));
			JsonObject p = s.find("shops", "id", s(k, "shopId"));
			JsonObject order = newOrder(s, req, "2", p);
			JsonObject item = sku(s, k, false);
			item.addProperty("salePrice", s(act, "groupPrice"));
			item.addProperty("count", "1");
			item.addProperty("saleAmount", s(act, "groupPrice"));
			item.addProperty("refundStatus", "0");
			JsonArray items = new JsonArray();
			items.add(item);
			order.add("skus", items);
			order.addProperty("groupActivityId", s(act, "id"));
			order.addProperty("groupStatus", "1");
			order.addProperty("saleAmount", s(act, "groupPrice"));
			order.addProperty("deliveryFee", "0.00");
			order.addProperty("couponAmount", "0.00");
			order.addProperty("payAmount", money(parse(s(act, "groupPrice"))));
			order.addProperty("skuCount", "1");
			s.table("orders").add(order);
			JsonObject a = shop("001", "下单成功");
			a.addProperty("orderId", s(order, "id"));
			a.addProperty("payAmount", s(order, "payAmount"));
			return a;
		});
		s.on("/queryGroupOrders.json", req -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : s.where("orders", "mobile", req.p("mobile"))) {
				JsonObject x = e.getAsJsonObject();
				if ("2".equals(s(x, "type")) && "1".equals(s(x, "payStatus"))) {
					mine.add(x);
				}
			}
			mine.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
			JsonArray all = new JsonArray();
			for (JsonObject x : mine) {
				JsonObject act = s.find("groupActivities", "id", s(x, "groupActivityId"));
				all.add(o("id", s(x, "id"), "status", s(x, "groupStatus"), "refundStatus", s(x, "refundStatus"),
						"consumerTel", s(x, "consumerTel"), "activity", act == null ? null : groupActivity(s, act)));
			}
			int size = req.i("pageSize", 10);
			JsonObject a = shop("001", "成功");
			a.addProperty("total", all.size());
			a.addProperty("pageCount", (all.size() + size - 1) / size);
			a.add("orders", page(all, req.i("pageNo", 1), size));
			return a;
		});
		s.on("/cancelGroupOrder.json", req -> {
			JsonObject x = s.find("orders", "id", req.p("orderId"));
			if (x == null || !"2".equals(s(x, "type")) || !"1".equals(s(x, "groupStatus"))) {
				return shop("127", "该团购不能退出");
			}
			x.addProperty("groupStatus", "4");
			x.addProperty("status", "0");
			boolean paid = "1".equals(s(x, "payStatus"));
			x.addProperty("refundStatus", paid ? "1" : "0");
			JsonObject act = s.find("groupActivities", "id", s(x, "groupActivityId"));
			if (paid && act != null) {
				act.addProperty("buyPerson", act.get("buyPerson").getAsInt() - 1);
			}
			release(s, x);
			JsonObject a = shop("001", "已退出团购");
			a.addProperty("status", s(x, "groupStatus"));
			a.addProperty("refundStatus", s(x, "refundStatus"));
			return a;
		});

		// ---------- feedback ----------
		s.on("/submitAppFeedback.json", req -> {
			if (req.p("content").trim().isEmpty()) {
				return shop("128", "请输入反馈内容");
			}
			s.table("feedbacks").add(o("communityCode", req.p("communityCode"), "mobile", req.p("mobile"), "name",
					req.p("name"), "content", req.p("content"), "mobileModel", req.p("mobileModel"), "appVersion",
					req.p("appVersion"), "osVersion", req.p("osVersion"), "createTime", now(), "reply", ""));
			return shop("001", "感谢您的反馈");
		});
		s.on("/queryAppFeedbacks.json", req -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : s.where("feedbacks", "mobile", req.p("mobile"))) {
				mine.add(e.getAsJsonObject());
			}
			mine.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
			JsonArray rows = new JsonArray();
			for (JsonObject f : mine) {
				rows.add(pick(f, "content", "createTime", "reply"));
			}
			JsonObject a = shop("001", "成功");
			a.add("feedbacks", rows);
			return a;
		});
	}

	// ---------- for tests ----------
	/** The payment provider's callback: the order is paid. */
	static boolean markPaid(BackendStandIn s, String orderId) {
		JsonObject order = s.find("orders", "id", orderId);
		if (order == null || !"1".equals(s(order, "status")) || "1".equals(s(order, "payStatus"))) {
			return false;
		}
		order.addProperty("payStatus", "1");
		order.addProperty("payTime", now());
		order.addProperty("status", "2");
		order.addProperty("statusTip", "已付款，等待商家接单");
		if ("2".equals(s(order, "type"))) {
			JsonObject act = s.find("groupActivities", "id", s(order, "groupActivityId"));
			act.addProperty("buyPerson", act.get("buyPerson").getAsInt() + 1);
			if (act.get("buyPerson").getAsInt() >= act.get("minPerson").getAsInt()) { // 成团
				for (JsonElement e : s.where("orders", "groupActivityId", s(act, "id"))) {
					JsonObject x = e.getAsJsonObject();
					if ("1".equals(s(x, "payStatus")) && "1".equals(s(x, "groupStatus"))) {
						x.addProperty("groupStatus", "2");
					}
				}
			}
		}
		return true;
	}

	// ---------- helpers ----------
	static JsonObject shopRow(JsonObject p) {
		return pick(p, SHOP_FIELDS);
	}

	/** A product as ProductModel.Sku (with its shop when asked). */
	static JsonObject sku(BackendStandIn s, JsonObject k, boolean withShop) {
		int stock = k.get("stock").getAsInt();
		JsonObject row = o("id", s(k, "id"), "name", s(k, "name"), "spec", s(k, "spec"), "pic", s(k, "pic"), "imgs",
				s(k, "imgs"), "stock", String.valueOf(stock), "stockStatus", stock <= 0 ? "3" : stock < 10 ? "2" : "1",
				"shelved", s(k, "shelved"), "salePrice", s(k, "salePrice"), "origPrice", s(k, "origPrice"),
				"orderLimit", s(k, "orderLimit"));
		JsonObject p = s.find("shops", "id", s(k, "shopId"));
		if (withShop && p != null) {
			row.add("shop", shopRow(p));
		}
		return row;
	}

	private static JsonObject skuPage(JsonArray all, BackendStandIn.Req req) {
		JsonObject a = shop("001", "成功");
		a.addProperty("total", String.valueOf(all.size()));
		a.add("skus", page(all, req.i("pageNo", 1), req.i("pageSize", 10)));
		return a;
	}

	/** A group buy as HomeListHotGroupModel: status 0 not started, 1 running, 2 ended; leftTime seconds. */
	static JsonObject groupActivity(BackendStandIn s, JsonObject a) {
		long now = System.currentTimeMillis();
		long start = time(s(a, "startTime")), end = time(s(a, "endTime"));
		int status = now < start ? 0 : now < end ? 1 : 2;
		JsonObject k = s.find("skus", "id", s(a, "skuId"));
		JsonObject sku = k == null ? null : sku(s, k, true);
		if (sku != null) {
			sku.addProperty("origPrice", s(k, "salePrice"));
			sku.addProperty("salePrice", s(a, "groupPrice"));
		}
		return o("id", s(a, "id"), "pic", s(a, "pic"), "name", s(a, "name"), "startTime", s(a, "startTime"), "endTime",
				s(a, "endTime"), "intro", s(a, "intro"), "status", status, "buyPerson", a.get("buyPerson").getAsInt(),
				"minPerson", a.get("minPerson").getAsInt(), "leftTime", status == 1 ? (end - now) / 1000 : 0, "sku", sku);
	}

	private static JsonObject newOrder(BackendStandIn s, BackendStandIn.Req req, String type, JsonObject p) {
		String id = s.nextId("");
		return o("id", id, "bn", new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + id, "type", type,
				"mobile", req.p("mobile"), "communityCode", req.p("communityCode"), "shopId", s(p, "id"), "shopName",
				s(p, "name"), "status", "1", "payStatus", "0", "refundStatus", "0", "commented", "0", "statusTip",
				"请尽快付款", "receiver", req.p("receiver"), "receiveTel", req.p("receiveTel"), "receiveAddr",
				req.p("receiveAddr"), "remark", req.p("remark"), "createTime", now(), "payTime", "", "payMode", "",
				"deliveryTime", "", "completeTime", "", "consumerTel", s(p, "consumerTel"), "groupActivityId", "");
	}

	/** An order as OrderListModel.Order (and LLGOrderDetailParser's keys). */
	private static JsonObject orderRow(BackendStandIn s, JsonObject order) {
		JsonObject row = order.deepCopy();
		JsonObject p = s.find("shops", "id", s(order, "shopId"));
		row.add("shop", p == null ? null : shopRow(p));
		if (!row.has("comment")) {
			row.add("comment", null);
		}
		return row;
	}

	/** An unpaid order the pay request may go on with. */
	private static JsonObject payable(BackendStandIn s, BackendStandIn.Req req) {
		JsonObject order = s.find("orders", "id", req.p("orderId"));
		return order != null && "1".equals(s(order, "status")) && !"1".equals(s(order, "payStatus")) ? order : null;
	}

	/** Stock and coupon back when an order ends unpaid. */
	private static void release(BackendStandIn s, JsonObject order) {
		if ("1".equals(s(order, "payStatus")) && "2".equals(s(order, "type"))) {
			return;
		}
		for (JsonElement e : order.getAsJsonArray("skus")) {
			JsonObject k = s.find("skus", "id", s(e.getAsJsonObject(), "id"));
			if (k != null && "1".equals(s(order, "type"))) {
				k.addProperty("stock", k.get("stock").getAsInt() + Integer.parseInt(s(e.getAsJsonObject(), "count")));
			}
		}
		JsonObject c = s(order, "couponId").isEmpty() ? null : s.find("coupons", "id", s(order, "couponId"));
		if (c != null) {
			c.addProperty("used", "0");
		}
	}

	/** queryOrders' status: 0 all, 1 unpaid, 2 waiting for delivery, 3 waiting for receipt, 4 to comment. */
	private static boolean inQuery(JsonObject order, String q) {
		if ("1".equals(s(order, "deleted"))) {
			return false;
		}
		String st = s(order, "status");
		switch (q) {
		case "1":
			return st.equals("1");
		case "2":
			return st.equals("2") || st.equals("3");
		case "3":
			return st.equals("4") || st.equals("5");
		case "4":
			return st.equals("9") && "0".equals(s(order, "commented"));
		default:
			return true;
		}
	}

	/** 0 unused, 1 used, 2 expired. */
	private static int couponStatus(JsonObject c) {
		return "1".equals(s(c, "used")) ? 1 : expired(s(c, "expireTime")) ? 2 : 0;
	}

	private static boolean expired(String expireTime) {
		return !expireTime.isEmpty() && time(expireTime.length() == 10 ? expireTime + " 23:59:59" : expireTime) < System
				.currentTimeMillis();
	}

	private static long time(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}
}
