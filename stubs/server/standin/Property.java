package standin;

import static standin.BackendStandIn.arr;
import static standin.BackendStandIn.list;
import static standin.BackendStandIn.now;
import static standin.BackendStandIn.o;
import static standin.BackendStandIn.page;
import static standin.BackendStandIn.pick;
import static standin.BackendStandIn.prop;
import static standin.BackendStandIn.propError;
import static standin.BackendStandIn.result;
import static standin.BackendStandIn.s;
import static standin.Shop.money;
import static standin.Shop.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the backend stand-in: the property services of the property backend: bills and their
 * payment orders, parking cards and recharges, repair reports (matters), notices, news and their
 * dictionary, community activities, door codes, visitor invitations, renting, and the Bluetooth
 * door-open records. Bill and recharge orders become paid only through
 * {@link BackendStandIn#markPaid(String)}; a matter moves on through
 * {@link BackendStandIn#setMatterStatus(String, String)}.
 */
class Property {
	private static final Random RANDOM = new Random();
	private static final String[] MATTER_STATUS = { "", "待受理", "处理中", "已完成", "已评价" };

	static void register(BackendStandIn s) {
		// ---------- bills ----------
		s.on("/fee/payCommunitySet", req -> {
			JsonObject c = s.find("communities", "id", s(req.user, "communityId"));
			JsonObject set = c != null && c.has("paySet") ? c.getAsJsonObject("paySet")
					: o("openFee", "N", "openPay", "N", "isAli", "N", "isWft", "N", "isWx", "N");
			return prop(set);
		});
		s.on("/fee/receivableList", req -> {
			JsonObject h = myHouse(s, req);
			if (h == null) {
				return propError("请选择已认证的房屋");
			}
			double unpaid = 0;
			JsonArray months = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> m : months(s, h).entrySet()) {
				double total = 0, left = 0;
				for (JsonObject r : m.getValue()) {
					total += amount(r);
					left += "01".equals(s(r, "status")) ? amount(r) : 0;
				}
				unpaid += left;
				months.add(o("chargeMonth", m.getKey(), "status", left > 0 ? "N" : "Y", "totalAmount", money(total),
						"payAmount", money(left)));
			}
			return prop(o("balance", money(parse(s(h, "prestore"))), "totalAmount", money(unpaid), "beforeAmountDesc",
					s(h, "beforeAmountDesc"), "beforeAmount", money(parse(s(h, "beforeAmount"))), "dataList", months));
		});
		s.on("/fee/chargeMonthDetail", req -> {
			JsonObject h = myHouse(s, req);
			List<JsonObject> rows = h == null ? null : months(s, h).get(req.p("chargeMonth"));
			if (rows == null) {
				return propError("没有该月的账单");
			}
			double total = 0, left = 0;
			JsonArray items = new JsonArray();
			for (JsonObject r : rows) {
				total += amount(r);
				left += "01".equals(s(r, "status")) ? amount(r) : 0;
				items.add(o("feeType", s(r, "feeType"), "chargeItemName", s(r, "chargeItemName"), "status",
						s(r, "status"), "receivableAmount", s(r, "receivableAmount"), "receivablePenalty",
						s(r, "receivablePenalty"), "totalAmount", money(amount(r)), "recordMsg", s(r, "recordMsg")));
			}
			return prop(o("totalAmount", money(total), "payAmount", money(left), "dataList", items));
		});
		s.on("/customerbillimport/findCustomerSelfBill", req -> {
			JsonObject h = myHouse(s, req);
			if (h == null || months(s, h).isEmpty()) {
				return prop(o("hasResult", "0"));
			}
			double unpaid = 0;
			JsonArray months = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> m : months(s, h).entrySet()) {
				double total = 0, left = 0;
				JsonArray items = new JsonArray();
				for (JsonObject r : m.getValue()) {
					total += amount(r);
					left += "01".equals(s(r, "status")) ? amount(r) : 0;
					items.add(o("feeItem", s(r, "chargeItemName"), "value", money(amount(r)), "feeItemStatus",
							"02".equals(s(r, "status")) ? "01" : "02"));
				}
				unpaid += left;
				months.add(o("month", m.getKey(), "feeTotal", money(total), "notPayTotal", money(left), "status",
						left > 0 ? "0" : "1", "dataList", items));
			}
			// 导入账单的合计金额是带货币符号的显示文本（app 显示原文，算未缴时去掉首字符）
			return prop(o("hasResult", "1", "prestore", "￥" + money(parse(s(h, "prestore"))), "receivableCount",
					"￥" + money(unpaid), "termBeforeDesc", s(h, "beforeAmountDesc"), "termBeforeMoney",
					"￥" + money(parse(s(h, "beforeAmount"))),
					"dataList", months));
		});
		s.on("/fee/receivablePayList", req -> {
			JsonObject h = myHouse(s, req);
			if (h == null) {
				return propError("请选择已认证的房屋");
			}
			double unpaid = 0;
			JsonArray months = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> m : months(s, h).entrySet()) {
				List<String> ids = new ArrayList<>();
				double total = 0, left = 0;
				for (JsonObject r : m.getValue()) {
					total += amount(r);
					if ("01".equals(s(r, "status"))) {
						ids.add(s(r, "id"));
						left += amount(r);
					}
				}
				if (!ids.isEmpty()) {
					unpaid += left;
					months.add(o("chargeMonth", m.getKey(), "receivableIds", String.join(",", ids), "totalAmount",
							money(total), "payAmount", money(left)));
				}
			}
			return prop(o("payAmount", money(unpaid), "dataList", months));
		});
		s.on("/fee/goPay", req -> {
			List<String> ids = Arrays.asList(req.p("receivableIds").split(","));
			double total = 0;
			String houseId = null;
			for (String id : ids) {
				JsonObject r = s.find("receivables", "id", id.trim());
				if (r == null || !"01".equals(s(r, "status")) || myHouse(s, req.user, s(r, "houseId")) == null) {
					return prop(o("status", "false", "orderId", "", "statusMsg", "账单已缴或不存在，请刷新后重试"));
				}
				houseId = s(r, "houseId");
				total += amount(r);
			}
			for (JsonElement e : s.table("billOrders")) { // 新订单取代同一账单上未支付的旧订单（关闭）
				JsonObject old = e.getAsJsonObject();
				if (!"03".equals(s(old, "status"))
						&& !Collections.disjoint(ids, Arrays.asList(s(old, "receivableIds").split(",")))) {
					old.addProperty("status", "04");
				}
			}
			String orderId = s.nextId("B");
			s.table("billOrders").add(o("orderId", orderId, "loginName", s(req.user, "loginName"), "houseId", houseId,
					"receivableIds", req.p("receivableIds"), "amount", money(total), "status", "01", "createTime", now()));
			return prop(o("status", "true", "orderId", orderId, "statusMsg", ""));
		});
		s.on("/fee/orderStatus", req -> {
			JsonObject b = order(s, req.p("orderId"));
			return b == null ? propError("订单不存在") : prop(o("status", s(b, "status")));
		});
		s.on("/wftpay/payRequest", req -> {
			JsonObject b = paying(s, req, "威富通");
			return b == null ? propError("订单不存在或已支付")
					: prop(o("wftPayTokenId", UUID.randomUUID().toString().replace("-", ""), "orderNo", s(b, "orderId"),
							"wxKey", "wxstandin"));
		});
		s.on("/alipay/payRequest", req -> {
			JsonObject b = paying(s, req, "支付宝");
			return b == null ? propError("订单不存在或已支付")
					: prop(o("params", "partner=\"2088000000000001\"&out_trade_no=\"" + s(b, "orderId")
							+ "\"&subject=\"物业费\"&total_fee=\"" + s(b, "amount") + "\""));
		});
		s.on("/wxpay/payRequest", req -> {
			JsonObject b = paying(s, req, "微信");
			if (b == null) {
				return propError("订单不存在或已支付");
			}
			String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
			// The sign here is the hex of String.hashCode over the prepay id and the amount.
			// WeChat Pay instead signs the sorted parameters with the merchant's key, using MD5 or
			// HMAC-SHA256.
			return prop(o("appid", "wxstandin", "partnerid", "1900000001", "prepayid", prepay, "package", "Sign=WXPay",
					"noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16), "timestamp",
					String.valueOf(System.currentTimeMillis() / 1000), "sign",
					Integer.toHexString((prepay + s(b, "amount")).hashCode()).toUpperCase()));
		});
		s.on("/fee/payRecord", req -> prop(o("recordList", records(s, req, "payRecords"))));

		// ---------- parking ----------
		s.on("/parkingLot/goBindingCarCard", req -> {
			JsonObject p = park(s, req);
			return prop(o("resCode", "0", "resMsg", "", "firstChar", s(p, "firstChar"), "firstLetter",
					s(p, "firstLetter"), "bindingDesc", s(p, "bindingDesc")));
		});
		s.on("/parkingLot/bindingCarCard", req -> {
			String plate = req.p("firstChar") + req.p("plateNo").toUpperCase();
			JsonObject c = null;
			for (JsonElement e : s.where("carCards", "communityId", s(req.user, "communityId"))) {
				if (plate.equals(s(e.getAsJsonObject(), "plateNo"))) {
					c = e.getAsJsonObject();
				}
			}
			if (c == null) {
				return res(1, "未找到该车牌的月卡，请联系物业办理");
			}
			if (cardUser(c, s(req.user, "mobileNo")) != null) {
				return res(2, "您已绑定该车牌");
			}
			boolean owner = c.getAsJsonArray("users").size() == 0;
			c.getAsJsonArray("users").add(o("bindingId", s.nextId("K"), "mobileNo", s(req.user, "mobileNo"),
					"bindingType", owner ? "01" : "02"));
			return res(0, owner ? "绑定成功" : "绑定成功，已作为该月卡的使用人");
		});
		s.on("/parkingLot/goPlateNoList", req -> {
			JsonArray rows = new JsonArray();
			for (JsonObject c : myCards(s, req)) {
				JsonArray users = new JsonArray();
				String ownerMobile = "";
				for (JsonElement e : c.getAsJsonArray("users")) {
					JsonObject u = e.getAsJsonObject();
					users.add(pick(u, "mobileNo", "bindingType"));
					if ("01".equals(s(u, "bindingType"))) {
						ownerMobile = s(u, "mobileNo");
					}
				}
				JsonObject row = pick(c, "plateNo", "lockStatus", "cardType", "cardTypeCode", "isInPark", "beginTime",
						"endTime", "autoFlag", "parkInfoId", "parkId", "cardId");
				row.addProperty("autoFlag", s(c, "autoLock")); // app 的锁车设置页按 autoFlag 显示自动锁车开关
				row.addProperty("isOwner", ownerMobile.equals(s(req.user, "mobileNo")) ? "Y" : "N");
				row.addProperty("ownerMobile", ownerMobile);
				row.add("userList", users);
				rows.add(row);
			}
			return prop(o("plateNoTotal", rows.size(), "parkType", s(park(s, req), "parkType"), "plateNoList", rows));
		});
		s.on("/parkingLot/checkAutoPay", req -> {
			JsonObject p = park(s, req);
			return prop(o("canLock", s(p, "canLock"), "canPay", s(p, "canPay")));
		});
		s.on("/parkingLot/goLockCarList", req -> {
			JsonArray rows = new JsonArray();
			for (JsonObject c : myCards(s, req)) {
				rows.add(pick(c, "plateNo", "lockStatus", "parkInfoId", "autoLock", "cardId"));
			}
			return prop(o("plateNoTotal", rows.size(), "plateNoList", rows));
		});
		s.on("/parkingLot/lockCar", req -> {
			JsonObject c = myCard(s, req);
			String lock = req.p("lockStatus");
			if (c == null) {
				return res(1, "月卡不存在");
			}
			if (!"Y".equals(lock) && !"N".equals(lock)) {
				return res(2, "锁车状态不正确");
			}
			if ("Y".equals(lock) && !"Y".equals(s(c, "isInPark"))) {
				return res(3, "车辆不在场内，不能锁车");
			}
			c.addProperty("lockStatus", lock);
			return res(0, "Y".equals(lock) ? "锁车成功" : "解锁成功");
		});
		s.on("/parkingLot/autoLock", req -> {
			JsonObject c = myCard(s, req);
			if (c == null) {
				return res(1, "月卡不存在");
			}
			c.addProperty("autoLock", "Y".equals(req.p("autoLock")) ? "Y" : "N");
			return res(0, "Y".equals(req.p("autoLock")) ? "已开启自动锁车" : "已关闭自动锁车");
		});
		s.on("/parkingLot/goCarAccountList", req -> {
			JsonObject c = myCard(s, req);
			JsonArray rows = new JsonArray();
			if (c != null) {
				for (JsonElement e : c.getAsJsonArray("users")) {
					JsonObject u = e.getAsJsonObject();
					// 用户列表的 bindingType 是显示文字，app 拿它比对“车主”/“非车主”决定删整卡还是删用户
					rows.add(o("mobileNo", s(u, "mobileNo"), "bindingType", "01".equals(s(u, "bindingType")) ? "车主" : "非车主",
							"cardId", s(c, "cardId"), "bindingId", s(u, "bindingId")));
				}
			}
			return prop(o("accountTotal", rows.size(), "accountList", rows));
		});
		s.on("/parkingLot/addUser", req -> {
			JsonObject c = myCard(s, req);
			String mobile = req.p("mobileNo");
			if (c == null || !isCardOwner(c, req.user)) {
				return res(1, "只有车主可以添加使用人");
			}
			if (mobile.length() != 11) {
				return res(2, "请输入正确的手机号");
			}
			if (cardUser(c, mobile) != null) {
				return res(3, "该手机号已是使用人");
			}
			c.getAsJsonArray("users").add(o("bindingId", s.nextId("K"), "mobileNo", mobile, "bindingType", "02"));
			return res(0, "添加成功");
		});
		s.on("/parkingLot/deleteUser", req -> {
			JsonObject c = myCard(s, req);
			if (c == null || !isCardOwner(c, req.user)) {
				return res(1, "只有车主可以删除使用人");
			}
			for (JsonElement e : c.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				if (s(u, "bindingId").equals(req.p("bindingId")) && !"01".equals(s(u, "bindingType"))) {
					c.getAsJsonArray("users").remove(e);
					return res(0, "删除成功");
				}
			}
			return res(2, "使用人不存在");
		});
		s.on("/parkingLot/deleteCard", req -> {
			JsonObject c = myCard(s, req);
			if (c == null) {
				return res(1, "月卡不存在");
			}
			JsonObject me = cardUser(c, s(req.user, "mobileNo"));
			if ("01".equals(s(me, "bindingType"))) {
				c.add("users", new JsonArray()); // 车主解绑，使用人一并解除
			} else {
				c.getAsJsonArray("users").remove(me);
			}
			return res(0, "已解除绑定");
		});
		s.on("/parkingLot/queryRecharge", req -> {
			JsonObject c = myCard(s, req);
			if (c == null) {
				return propError("月卡不存在");
			}
			double price = parse(s(park(s, req), "monthPrice"));
			JsonArray rows = new JsonArray();
			for (int m : new int[] { 1, 3, 6, 12 }) {
				rows.add(o("month", String.valueOf(m), "amount", money(price * m), "isSelected", m == 1 ? "1" : "0"));
			}
			return prop(o("mapList", rows));
		});
		s.on("/parkingLot/goPay", req -> {
			JsonObject c = myCard(s, req);
			int months = req.i("chargeCount", 0);
			if (c == null || months <= 0) {
				return prop(o("orderId", "", "orderNo", "", "resMsg", "请选择充值月数"));
			}
			double amount = months * parse(s(park(s, req), "monthPrice"));
			if (Math.abs(amount - parse(req.p("amount"))) > 0.005) {
				return prop(o("orderId", "", "orderNo", "", "resMsg", "充值金额有误"));
			}
			String orderId = s.nextId("R");
			s.table("rechargeOrders").add(o("orderId", orderId, "loginName", s(req.user, "loginName"), "cardId",
					s(c, "cardId"), "months", months, "amount", money(amount), "status", "01", "createTime", now()));
			return prop(o("orderId", orderId, "orderNo", "P" + orderId, "resMsg", ""));
		});
		s.on("/parkingLot/payRecord", req -> prop(o("recordList", records(s, req, "rechargeRecords"))));

		// ---------- repairs ----------
		s.onPage("/complain/goViewCustomerMatterTips", "reportTips");
		s.on("/matter/getMatterTypes", req -> {
			JsonArray rows = s.table("matterTypes");
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});
		s.on("/matter/matterAdressList", req -> {
			String cid = s(req.user, "communityId");
			JsonArray buildings = new JsonArray();
			for (JsonElement e : s.where("buildings", "communityId", cid)) {
				JsonObject b = e.getAsJsonObject();
				buildings.add(o("buildingId", s(b, "id"), "buildingName", s(b, "name"), "unitList", units(s, b)));
			}
			JsonArray areas = new JsonArray();
			for (JsonElement e : s.where("publicAreas", "communityId", cid)) {
				areas.add(pick(e.getAsJsonObject(), "areaId", "areaName"));
			}
			JsonArray data = new JsonArray();
			data.add(o("buildingList", buildings, "areaList", areas));
			return prop(o("dataList", data));
		});
		s.on("/matter/createMatter", req -> {
			int type = req.i("matterType", 0);
			JsonObject kind = type >= 1 && type <= s.table("matterTypes").size()
					? s.table("matterTypes").get(type - 1).getAsJsonObject() : null;
			if (kind == null) {
				return result("create", 1, "报事类型不正确");
			}
			if (req.p("eventDetail").trim().isEmpty()) {
				return result("create", 2, "请填写报事内容");
			}
			String typeName = s(kind, "name");
			for (JsonElement e : kind.getAsJsonArray("childrenList")) {
				if (s(e.getAsJsonObject(), "id").equals(req.p("matterTypeId"))) {
					typeName = s(e.getAsJsonObject(), "name");
				}
			}
			String addr = req.p("address");
			if (type == 1) {
				JsonObject h = myHouse(s, req.user, req.p("houseId"));
				if (h == null) {
					return result("create", 3, "请选择已认证的房屋");
				}
				addr = Account.houseDetail(s, h);
			} else if (type == 2 && addr.isEmpty()) {
				return result("create", 4, "请选择报事地点");
			}
			JsonArray pics = new JsonArray();
			for (String id : req.p("fileIds").split(",")) {
				JsonObject f = s.find("uploads", "fileId", id.trim());
				if (f != null) {
					pics.add(o("smallPicUrl", s(f, "url"), "bigPicUrl", s(f, "url")));
				}
			}
			String id = s.nextId("");
			JsonObject m = o("flowInstanceId", id, "loginName", s(req.user, "loginName"), "communityId",
					s(req.user, "communityId"), "matterType", String.valueOf(type), "matterTypeId", req.p("matterTypeId"),
					"matterTypeName", typeName, "billsNo", "BS" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + id,
					"eventDetail", req.p("eventDetail"), "createTime", now(), "expireTime", "", "applyAddr",
					type == 1 ? addr : "", "address", type == 2 ? addr : "", "houseId", req.p("houseId"), "createPicList",
					pics, "flowNodeList", new JsonArray(), "communicateList", new JsonArray());
			node(m, "01", "报事已提交，等待物业受理", s(req.user, "userName"), s(req.user, "mobileNo"));
			s.table("matters").add(m);
			return result("create", 0, "提交成功");
		});
		s.on("/matter/listCustomerMatter", req -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : s.where("matters", "loginName", s(req.user, "loginName"))) {
				JsonObject m = e.getAsJsonObject();
				if ((req.p("matterType").isEmpty() || req.p("matterType").equals(s(m, "matterType")))
						&& (req.p("statusCode").isEmpty() || req.p("statusCode").equals(s(m, "statusCode")))) {
					mine.add(m);
				}
			}
			mine.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
			JsonArray rows = new JsonArray();
			for (JsonObject m : mine) {
				rows.add(o("flowInstanceId", s(m, "flowInstanceId"), "matterTypeName", s(m, "matterTypeName"),
						"statusName", MATTER_STATUS[Integer.parseInt(s(m, "statusCode"))], "eventDetail",
						s(m, "eventDetail"), "createTime", s(m, "createTime")));
			}
			return prop(o("total", rows.size(), "matchList", page(rows, req.i("pageIndex", 1), 10)));
		});
		s.on("/matter/viewMatter", req -> {
			JsonObject m = myMatter(s, req);
			if (m == null) {
				return propError("报事不存在");
			}
			JsonObject d = pick(m, "statusCode", "billsNo", "eventDetail", "createTime", "expireTime", "applyAddr",
					"address", "createPicList", "flowNodeList", "communicateList");
			d.addProperty("statusName", MATTER_STATUS[Integer.parseInt(s(m, "statusCode"))]);
			d.add("flowNodeList", newestFirst(m.getAsJsonArray("flowNodeList")));
			d.add("communicateList", newestFirst(m.getAsJsonArray("communicateList")));
			return prop(d);
		});
		s.on("/matter/viewFlowDetail", req -> {
			JsonObject m = myMatter(s, req);
			return m == null ? propError("报事不存在") : prop(o("billsNo", s(m, "billsNo"), "flowNodeList", newestFirst(m.getAsJsonArray("flowNodeList"))));
		});
		s.on("/appMatter/createCommunicate", req -> {
			JsonObject m = myMatter(s, req);
			if (m == null) {
				return result("update", 1, "报事不存在");
			}
			if (req.p("content").trim().isEmpty()) {
				return result("update", 2, "请输入内容");
			}
			String name = s(req.user, "nickName").isEmpty() ? s(req.user, "mobileNo") : s(req.user, "nickName");
			m.getAsJsonArray("communicateList").add(o("createdTime", now(), "userName", name, "content",
					req.p("content"), "picList", new JsonArray()));
			return result("update", 0, "已回复");
		});
		s.on("/matter/createAppraise", req -> {
			JsonObject m = myMatter(s, req);
			String level = req.p("appraiseResult");
			if (m == null || !"03".equals(s(m, "statusCode"))) {
				return prop(o("resCode", 1, "resMsg", "该报事不能评价"));
			}
			if (!level.matches("0[1-5]")) {
				return prop(o("resCode", 2, "resMsg", "请选择评价等级"));
			}
			JsonArray pics = new JsonArray();
			for (String id : req.p("fileIds").split(",")) {
				JsonObject f = s.find("uploads", "fileId", id.trim());
				if (f != null) {
					pics.add(o("smallPicUrl", s(f, "url"), "bigPicUrl", s(f, "url")));
				}
			}
			m.add("appraise", o("appraiseResult", level, "appriaseDetail", req.p("appriaseDetail"), "picList", pics));
			m.addProperty("statusCode", "04");
			node(m, "04", "业主已评价", s(req.user, "userName"), s(req.user, "mobileNo"));
			return prop(o("resCode", 0, "resMsg", "评价成功"));
		});

		// ---------- notices ----------
		s.on("/communitybulletin/findSelfCommunityBulletin", req -> {
			List<JsonObject> rows = new ArrayList<>();
			String refresh = req.form.get("refreshTime"), more = req.form.get("moreTime");
			for (JsonElement e : s.where("notices", "communityId", s(req.user, "communityId"))) {
				JsonObject n = e.getAsJsonObject();
				String t = s(n, "sendTime");
				if (refresh != null && (refresh.isEmpty() || t.compareTo(refresh) > 0)
						|| more != null && !more.isEmpty() && t.compareTo(more) < 0) {
					rows.add(n);
				}
			}
			rows.sort((a, b) -> s(b, "sendTime").compareTo(s(a, "sendTime")));
			if (rows.size() > 15) {
				rows = rows.subList(0, 15);
			}
			JsonArray out = new JsonArray();
			for (JsonObject n : rows) {
				JsonObject row = pick(n, "title", "importantLevelCode", "sendTime", "introduction");
				row.addProperty("communityBulletinId", s(n, "id"));
				row.addProperty("url", "/page/notices-" + s(n, "id"));
				row.addProperty("readFlag", "0");
				out.add(row);
			}
			String newest = rows.isEmpty() ? (refresh == null ? "" : refresh) : s(rows.get(0), "sendTime");
			return prop(o("matchTotal", rows.size(), "refreshTime", refresh == null ? "" : newest, "moreTime",
					rows.size() == 15 ? s(rows.get(14), "sendTime") : "", "matchList", out));
		});

		// ---------- news ----------
		s.on("/dictionary/refresh", req -> {
			JsonObject dic = s.find("dictionaries", "dataType", req.p("dataType"));
			if (dic == null) {
				return propError("没有该字典");
			}
			boolean isNew = !s(dic, "versionNo").equals(req.p("versionNo"));
			JsonObject d = o("isNew", isNew ? 1 : 0, "versionNo", dic.get("versionNo").getAsInt());
			if (isNew) {
				d.add("newDataList", dic.get("newDataList"));
			}
			return prop(d);
		});
		s.on("/communitynews/findCommunityNewsList", req -> {
			String login = s(req.user, "loginName");
			List<JsonObject> news = new ArrayList<>();
			for (JsonElement e : s.where("news", "communityId", s(req.user, "communityId"))) {
				JsonObject n = e.getAsJsonObject();
				if (req.p("sortCode").isEmpty() || req.p("sortCode").equals(s(n, "sortCode"))) {
					news.add(n);
				}
			}
			news.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
			JsonArray rows = new JsonArray();
			for (JsonObject n : news) {
				JsonObject row = pick(n, "picUrl", "title", "summary", "publishTime", "showHits");
				row.addProperty("communityNewsId", s(n, "id"));
				row.addProperty("url", "/page/news-" + s(n, "id"));
				row.addProperty("praise", String.valueOf(n.getAsJsonArray("praisedBy").size()));
				row.addProperty("isPraise", n.getAsJsonArray("praisedBy").toString().contains("\"" + login + "\"") ? "Y" : "N");
				row.addProperty("isFavourite", n.getAsJsonArray("favouredBy").toString().contains("\"" + login + "\"") ? "Y" : "N");
				rows.add(row);
			}
			return prop(list(rows, req.i("pageIndex", 1), 10));
		});
		s.on("/communitynews/addCommunityNewsBizModulePraise", req -> {
			JsonObject n = s.find("news", "id", req.p("communityNewsId"));
			if (n == null) {
				return result("create", 1, "新闻不存在");
			}
			if (!mark(n.getAsJsonArray("praisedBy"), s(req.user, "loginName"), true)) {
				return result("create", 2, "您已点过赞");
			}
			return result("create", 0, "点赞成功");
		});
		s.on("/communitynews/addCommunityNewsUserFavourite", req -> {
			JsonObject n = s.find("news", "id", req.p("communityNewsId"));
			if (n == null) {
				return result("create", 1, "新闻不存在");
			}
			if (!mark(n.getAsJsonArray("favouredBy"), s(req.user, "loginName"), true)) {
				return result("create", 2, "您已收藏");
			}
			return result("create", 0, "收藏成功");
		});
		s.on("/communitynews/deleteUserFavourite", req -> {
			JsonObject n = s.find("news", "id", req.p("communityNewsId"));
			if (n == null || !mark(n.getAsJsonArray("favouredBy"), s(req.user, "loginName"), false)) {
				return result("delete", 1, "未收藏该新闻");
			}
			return result("delete", 0, "已取消收藏");
		});

		// ---------- community activities ----------
		s.on("/activity/findActivityList", req -> {
			List<JsonObject> acts = new ArrayList<>();
			for (JsonElement e : s.where("activities", "communityId", s(req.user, "communityId"))) {
				acts.add(e.getAsJsonObject());
			}
			acts.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
			JsonArray rows = new JsonArray();
			String today = BackendStandIn.today();
			for (JsonObject a : acts) {
				String status = today.compareTo(s(a, "startDate")) < 0 ? "01" : today.compareTo(s(a, "endDate")) <= 0 ? "02" : "03";
				rows.add(o("activityId", Integer.parseInt(s(a, "id")), "createTime", s(a, "createTime"), "detailUrl",
						"/page/activities-" + s(a, "id"), "smallPicUrl", s(a, "smallPicUrl"), "status", status, "statusDesc",
						"01".equals(status) ? "未开始" : "02".equals(status) ? "进行中" : "已结束", "title", s(a, "title")));
			}
			return prop(list(rows, req.i("pageIndex", 1), 10));
		});

		// ---------- door codes ----------
		s.on("/accessShareRecord/getVisitCode", req -> {
			List<String> ids = Arrays.asList(req.p("deviceList").split(","));
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DAY_OF_MONTH, 1);
			String effect = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end.getTime());
			JsonArray codes = new JsonArray(), shares = new JsonArray();
			for (JsonElement e : s.table("doors")) {
				JsonObject d = e.getAsJsonObject();
				if (!ids.contains(s(d, "deviceId"))) {
					continue;
				}
				if (Account.passedChecks(s, req.user, s(d, "communityId")).isEmpty()) {
					return o("error", 1, "errorMessage", "您没有" + s(d, "name") + "的开门权限", "data", new JsonObject());
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				codes.add(o("visitCode", code, "deviceName", s(d, "name"), "effectDate", effect));
				shares.add(o("isEffect", "1", "effectTime", effect, "accessName", s(d, "name"), "shareCode", code));
			}
			if (codes.size() == 0) {
				return o("error", 2, "errorMessage", "请选择门禁", "data", new JsonObject());
			}
			s.table("shareRecords").add(o("loginName", s(req.user, "loginName"), "createdTime", now(), "shareRecordList", shares));
			return prop(o("dataList", codes));
		});
		s.on("/accessShareRecord/listRecords", req -> {
			String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : s.where("shareRecords", "loginName", s(req.user, "loginName"))) {
				JsonObject r = e.getAsJsonObject().deepCopy();
				for (JsonElement x : r.getAsJsonArray("shareRecordList")) {
					JsonObject code = x.getAsJsonObject();
					code.addProperty("isEffect", s(code, "effectTime").compareTo(stamp) > 0 ? "1" : "0");
				}
				r.remove("loginName");
				mine.add(0, r);
			}
			return prop(listModel(arr(mine), req.i("pageIndex", 1)));
		});

		// ---------- visitors ----------
		s.on("/visitor/createVisitorInviteRecord", req -> {
			JsonObject h = myHouse(s, req.user, req.p("propertyId"));
			if (h == null) {
				return result("create", 1, "请选择已认证的房屋");
			}
			if (req.p("contact").isEmpty() || req.p("contactPhone").length() != 11) {
				return result("create", 2, "请填写访客姓名和手机号");
			}
			if (req.p("startDate").isEmpty() || req.p("endDate").compareTo(req.p("startDate")) < 0) {
				return result("create", 3, "到访日期不正确");
			}
			String id = s.nextId("V");
			s.table("visitorInvites").add(o("inviteId", id, "loginName", s(req.user, "loginName"), "propertyId",
					s(h, "id"), "propertyName", Account.houseDetail(s, h), "contact", req.p("contact"), "contactPhone",
					req.p("contactPhone"), "startDate", req.p("startDate"), "endDate", req.p("endDate"), "canUsedTimes",
					req.p("canUsedTimes"), "createTime", now()));
			JsonObject a = result("create", 0, "邀请成功");
			a.getAsJsonObject("data").addProperty("inviteId", id);
			return a;
		});
		s.on("/visitor/getSelfVisitorInviteList", req -> {
			List<JsonObject> mine = new ArrayList<>();
			String today = BackendStandIn.today();
			for (JsonElement e : s.where("visitorInvites", "loginName", s(req.user, "loginName"))) {
				JsonObject r = e.getAsJsonObject().deepCopy();
				r.addProperty("isEffect", today.compareTo(s(r, "endDate")) <= 0 ? "N" : "Y"); // N 未关闭
				r.remove("loginName");
				mine.add(0, r);
			}
			return prop(listModel(arr(mine), req.i("pageIndex", 1)));
		});

		// ---------- renting ----------
		s.on("/rent/getRentCommissionSetting", req -> {
			JsonObject c = s.find("communities", "id", s(req.user, "communityId"));
			return prop(o("content", c == null ? "" : s(c, "rentCommission")));
		});
		s.on("/rent/findSelfRentHouseList", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("rentHouses", "loginName", s(req.user, "loginName"))) {
				if (!"09".equals(s(e.getAsJsonObject(), "statusCode"))) {
					rows.add(rentRow(s, e.getAsJsonObject()));
				}
			}
			return prop(listModel(rows, req.i("pageIndex", 1)));
		});
		s.on("/rent/rentIntegratedQueryList", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("rentHouses", "communityId", s(req.user, "communityId"))) {
				String st = s(e.getAsJsonObject(), "statusCode");
				if ("02".equals(st) || "03".equals(st)) {
					rows.add(rentRow(s, e.getAsJsonObject()));
				}
			}
			return prop(listModel(rows, req.i("pageIndex", 1)));
		});
		s.on("/rent/viewDetailOREdit", req -> {
			JsonObject r = s.find("rentHouses", "rentInfoId", req.p("rentInfoId"));
			if (r == null || "01".equals(req.p("commissionType")) && !s(r, "loginName").equals(s(req.user, "loginName"))) {
				return propError("房源不存在");
			}
			return prop(rentRow(s, r));
		});
		s.on("/rent/createRentHouseInfo", req -> {
			JsonObject h = myHouse(s, req.user, req.p("houseId"));
			if (h == null) {
				return result("create", 1, "请选择已认证的房屋");
			}
			if (req.p("rentFee").isEmpty() || req.p("area").isEmpty() || req.p("contactPhone").isEmpty()) {
				return result("create", 2, "请填写租金、面积和联系电话");
			}
			JsonObject r = req.p("rentInfoId").isEmpty() ? null : s.find("rentHouses", "rentInfoId", req.p("rentInfoId"));
			if (r == null || !s(r, "loginName").equals(s(req.user, "loginName"))) {
				r = o("rentInfoId", s.nextId("Z"), "loginName", s(req.user, "loginName"), "createTime", now());
				s.table("rentHouses").add(r);
			}
			for (String k : new String[] { "rentType", "layoutRooms", "layoutHalls", "layoutToilets", "area", "rentFee",
					"floor", "totalFloor", "guarantyType", "faceDirection", "decorationType", "houseType", "electricIds",
					"coRentSex", "coRentDesc", "contactPerson", "contactPhone", "remark" }) {
				r.addProperty(k, req.p(k));
			}
			r.addProperty("houseId", s(h, "id"));
			r.addProperty("communityId", s(h, "communityId"));
			r.addProperty("statusCode", "01");
			if (req.form.containsKey("fileIds")) { // 编辑时没有新图片则保留原图片
				r.addProperty("fileIds", req.p("fileIds"));
			}
			return result("create", 0, "提交成功，等待物业审核");
		});
		s.on("/rent/rentHouseRefresh", req -> {
			JsonObject r = myRent(s, req);
			if (r == null || !"04".equals(s(r, "statusCode"))) {
				return result("update", 1, "该房源不能刷新");
			}
			r.addProperty("statusCode", "02");
			r.addProperty("createTime", now());
			return result("update", 0, "刷新成功");
		});
		s.on("/rent/personalRentProcess", req -> {
			JsonObject r = myRent(s, req);
			String st = r == null ? "" : s(r, "statusCode");
			String op = req.p("operateCode");
			if ("1005".equals(op) && "01".equals(st)) {
				r.addProperty("statusCode", "05"); // 撤回
			} else if ("1004".equals(op) && (st.equals("02") || st.equals("03") || st.equals("04"))) {
				r.addProperty("statusCode", "09"); // 取消委托
			} else {
				return result("update", 1, "该房源当前不能进行此操作");
			}
			JsonObject a = result("update", 0, "操作成功");
			a.getAsJsonObject("data").addProperty("statusCode", s(r, "statusCode"));
			a.getAsJsonObject("data").addProperty("statusDesc", rentStatus(s(r, "statusCode")));
			return a;
		});

		// ---------- door-open records ----------
		s.on("/accesscontrol/openDoorRecord", req -> {
			JsonObject r = new JsonObject();
			for (Map.Entry<String, String> e : req.form.entrySet()) {
				r.addProperty(e.getKey(), e.getValue());
			}
			r.addProperty("receivedTime", now());
			s.table("openDoorRecords").add(r);
			return result("update", 0, "");
		});
	}

	// ---------- for tests ----------
	/** The payment provider's callback for a bill order (B...) or a parking recharge order (R...). */
	static boolean markPaid(BackendStandIn s, String orderId) {
		// Alipay and WeChat Pay send a notification to the merchant's server after payment, and
		// this stands in for it. The pay requests above only move an order to 02, so no order
		// reaches 03 until a test calls this.
		JsonObject b = s.find("billOrders", "orderId", orderId);
		if (b != null && !"03".equals(s(b, "status"))) {
			b.addProperty("status", "03");
			for (String id : s(b, "receivableIds").split(",")) {
				s.find("receivables", "id", id.trim()).addProperty("status", "02");
			}
			s.table("payRecords").add(o("loginName", s(b, "loginName"), "payMethodName",
					s(b, "payMethod").isEmpty() ? "微信" : s(b, "payMethod"), "paidDate", now(), "paidAmount", s(b, "amount"),
					"remark", "物业费"));
			return true;
		}
		JsonObject r = s.find("rechargeOrders", "orderId", orderId);
		if (r != null && !"03".equals(s(r, "status"))) {
			r.addProperty("status", "03");
			JsonObject c = s.find("carCards", "cardId", s(r, "cardId"));
			Calendar end = Calendar.getInstance();
			try {
				java.util.Date old = new SimpleDateFormat("yyyy-MM-dd").parse(s(c, "endTime"));
				if (old.after(end.getTime())) {
					end.setTime(old);
				}
			} catch (java.text.ParseException e) {
				// 没有截止日期时从今天起算
			}
			end.add(Calendar.MONTH, r.get("months").getAsInt());
			c.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
			s.table("rechargeRecords").add(o("loginName", s(r, "loginName"), "propertyName", s(c, "plateNo"), "paidDate",
					now(), "paidAmount", s(r, "amount"), "payMethodName", s(r, "payMethod").isEmpty() ? "微信" : s(r, "payMethod"),
					"remark", "月卡充值" + s(r, "months") + "个月"));
			return true;
		}
		return false;
	}

	/** Moves a repair report on: 02 being handled, 03 done (to be evaluated). */
	static boolean setMatterStatus(BackendStandIn s, String flowInstanceId, String statusCode) {
		JsonObject m = s.find("matters", "flowInstanceId", flowInstanceId);
		if (m == null || !statusCode.matches("0[1-4]")) {
			return false;
		}
		m.addProperty("statusCode", statusCode);
		node(m, statusCode, "02".equals(statusCode) ? "物业已受理，正在处理" : "03".equals(statusCode) ? "处理完成，请评价" : "已评价",
				"物业客服", "0571-88880002");
		return true;
	}

	// ---------- helpers ----------
	private static JsonObject res(int code, String msg) {
		return prop(o("resCode", code, "resMsg", msg));
	}

	/** The request's propertyId as one of the user's passed houses. */
	private static JsonObject myHouse(BackendStandIn s, BackendStandIn.Req req) {
		return myHouse(s, req.user, req.p("propertyId"));
	}

	static JsonObject myHouse(BackendStandIn s, JsonObject user, String houseId) {
		JsonObject h = s.find("houses", "id", houseId);
		return h != null && Account.passedChecks(s, user, s(h, "communityId")).stream()
				.anyMatch(c -> houseId.equals(s(c, "houseId"))) ? h : null;
	}

	/** A house's receivables by month, newest first. */
	private static Map<String, List<JsonObject>> months(BackendStandIn s, JsonObject h) {
		Map<String, List<JsonObject>> out = new TreeMap<>((a, b) -> b.compareTo(a));
		for (JsonElement e : s.where("receivables", "houseId", s(h, "id"))) {
			out.computeIfAbsent(s(e.getAsJsonObject(), "chargeMonth"), k -> new ArrayList<>()).add(e.getAsJsonObject());
		}
		return out;
	}

	private static double amount(JsonObject r) {
		return parse(s(r, "receivableAmount")) + parse(s(r, "receivablePenalty"));
	}

	/** A bill order or a parking recharge order: the app pays both through the same pay screen. */
	private static JsonObject order(BackendStandIn s, String orderId) {
		JsonObject b = s.find("billOrders", "orderId", orderId);
		return b != null ? b : s.find("rechargeOrders", "orderId", orderId);
	}

	/** The user's order that a pay request goes on with (it becomes 02 paying). */
	private static JsonObject paying(BackendStandIn s, BackendStandIn.Req req, String method) {
		JsonObject b = order(s, req.p("orderId"));
		if (b == null || "03".equals(s(b, "status")) || !s(b, "loginName").equals(s(req.user, "loginName"))) {
			return null;
		}
		b.addProperty("status", "02");
		b.addProperty("payMethod", method);
		return b;
	}

	private static JsonArray records(BackendStandIn s, BackendStandIn.Req req, String table) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : s.where(table, "loginName", s(req.user, "loginName"))) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.remove("loginName");
			rows.add(r);
		}
		JsonArray newest = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			newest.add(rows.get(i));
		}
		return newest.size() == 0 ? null : newest;
	}

	private static JsonObject park(BackendStandIn s, BackendStandIn.Req req) {
		JsonObject c = s.find("communities", "id", s(req.user, "communityId"));
		return c != null && c.has("park") ? c.getAsJsonObject("park") : new JsonObject();
	}

	private static List<JsonObject> myCards(BackendStandIn s, BackendStandIn.Req req) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.where("carCards", "communityId", s(req.user, "communityId"))) {
			if (cardUser(e.getAsJsonObject(), s(req.user, "mobileNo")) != null) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonObject myCard(BackendStandIn s, BackendStandIn.Req req) {
		JsonObject c = s.find("carCards", "cardId", req.p("cardId"));
		return c != null && cardUser(c, s(req.user, "mobileNo")) != null ? c : null;
	}

	private static JsonObject cardUser(JsonObject card, String mobile) {
		for (JsonElement e : card.getAsJsonArray("users")) {
			if (mobile.equals(s(e.getAsJsonObject(), "mobileNo"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean isCardOwner(JsonObject card, JsonObject user) {
		JsonObject me = cardUser(card, s(user, "mobileNo"));
		return me != null && "01".equals(s(me, "bindingType"));
	}

	/** A building's units, from its houses (unitId = buildingId-n). */
	private static JsonArray units(BackendStandIn s, JsonObject b) {
		Map<String, String> names = new LinkedHashMap<>();
		for (JsonElement e : s.where("houses", "buildingId", s(b, "id"))) {
			String name = s(e.getAsJsonObject(), "unitName");
			names.putIfAbsent(name, s(b, "id") + "-" + (names.size() + 1));
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, String> u : names.entrySet()) {
			out.add(o("unitId", u.getValue(), "unitName", u.getKey()));
		}
		return out;
	}

	private static JsonObject myMatter(BackendStandIn s, BackendStandIn.Req req) {
		JsonObject m = s.find("matters", "flowInstanceId", req.p("flowInstanceId"));
		return m != null && s(m, "loginName").equals(s(req.user, "loginName")) ? m : null;
	}

	/** Steps and messages are kept in order of time; the app shows the newest first (its row 0 is the current one). */
	private static JsonArray newestFirst(JsonArray rows) {
		JsonArray out = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			out.add(rows.get(i));
		}
		return out;
	}

	private static void node(JsonObject m, String code, String desc, String person, String phone) {
		m.addProperty("statusCode", code);
		m.getAsJsonArray("flowNodeList").add(o("handleDesc", desc, "nodeCodeDesc", desc, "complainPerson", person,
				"contactPhone", phone, "shortPhone", "", "stayTime", "", "updateTime", now(), "handlePicList",
				new JsonArray()));
	}

	/** ListModel: pageIndex, matchTotal and listModel (10 a page). */
	private static JsonObject listModel(JsonArray all, int pageIndex) {
		return o("pageIndex", pageIndex, "matchTotal", all.size(), "listModel", page(all, pageIndex, 10));
	}

	private static boolean mark(JsonArray who, String login, boolean add) {
		for (JsonElement e : who) {
			if (login.equals(e.getAsString())) {
				if (!add) {
					who.remove(e);
				}
				return !add;
			}
		}
		if (add) {
			who.add(login);
		}
		return add;
	}

	private static JsonObject myRent(BackendStandIn s, BackendStandIn.Req req) {
		JsonObject r = s.find("rentHouses", "rentInfoId", req.p("rentInfoId"));
		return r != null && s(r, "loginName").equals(s(req.user, "loginName")) ? r : null;
	}

	private static String rentStatus(String code) {
		switch (code) {
		case "01":
			return "审核中";
		case "02":
			return "出租中";
		case "03":
			return "即将空出";
		case "04":
			return "已过期";
		case "05":
			return "已撤回";
		default:
			return "已取消";
		}
	}

	/** A listing as RoomDetailModel: dictionary values and pictures filled in. */
	private static JsonObject rentRow(BackendStandIn s, JsonObject r) {
		JsonObject row = r.deepCopy();
		row.remove("loginName");
		JsonObject h = s.find("houses", "id", s(r, "houseId"));
		JsonObject c = s.find("communities", "id", s(r, "communityId"));
		row.addProperty("houseName", h == null ? "" : Account.houseDetail(s, h));
		row.addProperty("communityName", c == null ? "" : s(c, "name"));
		row.addProperty("statusDesc", rentStatus(s(r, "statusCode")));
		row.addProperty("commissionContent", c == null ? "" : s(c, "rentCommission"));
		JsonObject dic = s.find("dictionaries", "dataType", "10008");
		String[][] fields = { { "guarantyType", "guarantyValue" }, { "faceDirection", "faceDirectionValue" },
				{ "decorationType", "decorationValue" }, { "houseType", "houseValue" }, { "electricIds", "electricIdNames" } };
		for (String[] f : fields) {
			List<String> names = new ArrayList<>();
			for (String code : s(r, f[0]).split(",")) {
				String v = dicValue(dic, f[0], code);
				if (!v.isEmpty()) {
					names.add(v);
				}
			}
			row.addProperty(f[1], String.join(",", names));
		}
		JsonArray pics = new JsonArray();
		for (String id : s(r, "fileIds").split(",")) {
			JsonObject f = s.find("uploads", "fileId", id.trim());
			if (f != null) {
				pics.add(o("smallPicUrl", s(f, "url")));
			} else if (id.startsWith("/img/")) {
				pics.add(o("smallPicUrl", id));
			}
		}
		row.add("picModels", pics);
		return row;
	}

	private static String dicValue(JsonObject dic, String parent, String code) {
		if (dic == null || code.isEmpty()) {
			return "";
		}
		for (JsonElement e : dic.getAsJsonArray("newDataList")) {
			JsonObject p = e.getAsJsonObject();
			if (parent.equals(s(p, "code")) && p.has("childList")) {
				for (JsonElement x : p.getAsJsonArray("childList")) {
					if (code.equals(s(x.getAsJsonObject(), "code"))) {
						return s(x.getAsJsonObject(), "value");
					}
				}
			}
		}
		return "";
	}
}
