package standin;

import static standin.BackendStandIn.arr;
import static standin.BackendStandIn.list;
import static standin.BackendStandIn.now;
import static standin.BackendStandIn.o;
import static standin.BackendStandIn.pick;
import static standin.BackendStandIn.prop;
import static standin.BackendStandIn.propError;
import static standin.BackendStandIn.result;
import static standin.BackendStandIn.s;
import static standin.BackendStandIn.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the backend stand-in: log-in, visitors, registering and passwords (with the SMS
 * gateway), the user's profile, communities, houses and their checks, family members, points,
 * messages, the app version, and the counters the app reports by itself.
 */
class Account {
	private static final Random RANDOM = new Random();
	/** getTimeMillis answers by timeMillis: {dateTime, securityKey}, checked by sendSMSCode. */
	private static final Map<String, String[]> issued = new HashMap<>();

	static void register(BackendStandIn s) {
		// ---------- log-in ----------
		s.on("/register/checkLogin", req -> {
			JsonObject u = s.find("users", "loginName", req.p("loginName"));
			if (u == null) {
				return check(1, "用户不存在");
			}
			if (!s(u, "password").equals(req.p("password"))) {
				return check(2, "密码错误");
			}
			JsonObject d = userData(s, u, req.p("version"));
			d.addProperty("checkResult", 0);
			d.addProperty("checkDescript", "登录成功");
			d.addProperty("token", s.login(u));
			d.addProperty("accessControlList", accessControlList(s, u));
			d.addProperty("accessTermEnd", s(u, "accessTermEnd"));
			return prop(d);
		});
		s.on("/register/fastVisit", req -> {
			JsonObject c = s.find("communities", "id", req.p("communityId"));
			if (c == null) {
				return check(1, "小区不存在");
			}
			JsonArray attended = new JsonArray();
			attended.add(s(c, "id"));
			JsonObject visitor = o("loginName", "visitor", "mobileNo", "", "userName", "游客", "nickName", "游客",
					"communityId", s(c, "id"), "attended", attended, "visitor", true);
			JsonObject d = userData(s, visitor, req.p("version"));
			d.addProperty("checkResult", 0);
			d.addProperty("checkDescript", "");
			d.addProperty("token", s.login(visitor));
			return prop(d);
		});
		s.on("/community/find", req -> { // 按城市排列（AreaParser按城市分组）
			List<JsonObject> all = new ArrayList<>();
			for (JsonElement e : s.table("communities")) {
				if ("1".equals(s(e.getAsJsonObject(), "enabled"))) {
					all.add(e.getAsJsonObject());
				}
			}
			all.sort((a, b) -> s(a, "cityName").compareTo(s(b, "cityName")));
			JsonArray rows = new JsonArray();
			for (JsonObject c : all) {
				rows.add(o("id", Integer.parseInt(s(c, "id")), "name", s(c, "name"), "cityName", s(c, "cityName")));
			}
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});

		// ---------- register, SMS, passwords ----------
		s.on("/register/getTimeMillis", req -> {
			String millis = String.valueOf(System.currentTimeMillis());
			String dateTime = now();
			String key = UUID.randomUUID().toString().replace("-", "");
			issued.put(millis, new String[] { dateTime, key });
			return prop(o("timeMillis", millis, "dateTime", dateTime, "securityKey", key));
		});
		s.on("/register/sendSMSCode", req -> {
			String mobile = req.p("registerMobile");
			if (!keyOk(req)) {
				return result("send", 1, "校验失败，请重新获取验证码");
			}
			if (s.find("users", "loginName", mobile) != null) {
				return result("send", 2, "该手机号已注册");
			}
			s.sendSms(mobile, code());
			return result("send", 0, "验证码已发送");
		});
		s.on("/register/sendSMSCodeForget", req -> {
			String mobile = req.p("registerMobile");
			if (!keyOk(req)) {
				return result("send", 1, "校验失败，请重新获取验证码");
			}
			JsonObject u = s.find("users", "loginName", mobile);
			if (u == null) {
				return result("send", 2, "该手机号未注册");
			}
			s.sendSms(mobile, code());
			JsonObject answer = result("send", 0, "验证码已发送");
			answer.getAsJsonObject("data").addProperty("token", s.login(u));
			return answer;
		});
		s.onPage("/IF_REGISTER_004", "registerProtocol");
		s.on("/register/registerUser", req -> {
			String mobile = req.p("registerMobile");
			JsonObject c = s.find("communities", "id", req.p("communityID"));
			if (s.find("users", "loginName", mobile) != null) {
				return result("register", 1, "该手机号已注册");
			}
			if (c == null) {
				return result("register", 2, "请选择小区");
			}
			if (req.p("userPassword").isEmpty()) {
				return result("register", 4, "请输入密码");
			}
			if (!smsOk(s, mobile, req.p("checkCode"))) {
				return result("register", 3, "验证码错误");
			}
			JsonArray attended = new JsonArray();
			attended.add(s(c, "id"));
			s.table("users").add(o("loginName", mobile, "password", req.p("userPassword"), "mobileNo", mobile,
					"userName", "", "nickName", "", "email", "", "sex", "", "favorite", "", "personalMark", "",
					"birthday", 0, "emSmallPicUrl", "", "communityId", s(c, "id"), "attended", attended, "canPush", "Y",
					"isOpenDoor", "Y", "points", 0, "accessTermEnd", accessTermEnd()));
			return result("register", 0, "注册成功");
		});
		s.on("/register/updatePasswordForget", req -> {
			String mobile = req.p("registerMobile");
			JsonObject u = s.find("users", "loginName", mobile);
			if (u == null) {
				return result("update", 1, "该手机号未注册");
			}
			if (!smsOk(s, mobile, req.p("checkCode"))) {
				return result("update", 2, "验证码错误");
			}
			u.addProperty("password", req.p("newPassword"));
			return result("update", 0, "密码已重置");
		});
		s.on("/register/changePassword", req -> {
			if (!s(req.user, "password").equals(req.p("oldPassword"))) {
				return result("update", 1, "原密码错误");
			}
			req.user.addProperty("password", req.p("newPassword"));
			return result("update", 0, "密码已修改");
		});
		s.on("/completeInfo/sendCheckCodeEdit", req -> {
			String mobile = req.p("newMobileNo");
			if (s.find("users", "loginName", mobile) != null) {
				return result("send", 1, "该手机号已被使用");
			}
			s.sendSms(mobile, code());
			return result("send", 0, "验证码已发送");
		});
		s.on("/completeInfo/changeMobileNo", req -> {
			String mobile = req.p("newMobileNo");
			if (s.find("users", "loginName", mobile) != null) {
				return result("update", 1, "该手机号已被使用");
			}
			if (!smsOk(s, mobile, req.p("checkCode"))) {
				return result("update", 2, "验证码错误");
			}
			rename(s, s(req.user, "loginName"), mobile);
			req.user.addProperty("mobileNo", mobile);
			return result("update", 0, "手机号已修改");
		});
		s.on("/register/getServicePhone", req -> {
			String id = req.p("communityId").isEmpty() ? s(req.user, "communityId") : req.p("communityId");
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("servicePhones", "communityId", id)) {
				rows.add(pick(e.getAsJsonObject(), "phoneName", "phoneNo", "phoneDesc"));
			}
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});
		s.on("/queryAppVersion.json", req -> {
			JsonObject v = appVersion(s, req.p("version"));
			JsonObject answer = shop("001", "成功");
			for (Map.Entry<String, JsonElement> e : v.entrySet()) {
				answer.add(e.getKey(), e.getValue());
			}
			return answer;
		});

		// ---------- profile ----------
		s.on("/completeInfo/personalInfo", req -> prop(userData(s, req.user, "")));
		s.on("/completeInfo/savePersonalInfo", req -> {
			for (String k : new String[] { "nickName", "name", "email", "favorite", "personalMark", "sex", "birthday" }) {
				if (req.form.containsKey(k)) {
					String v = req.p(k);
					if (k.equals("birthday")) {
						req.user.addProperty("birthday", birthday(v));
					} else {
						req.user.addProperty(k.equals("name") ? "userName" : k, v);
					}
				}
			}
			return result("update", 0, "保存成功");
		});
		s.on("/appUpload/appUploadFile", req -> {
			byte[] file = req.files.get("file");
			if (file == null || file.length == 0) {
				return result("upload", 1, "没有收到文件");
			}
			String id = s.upload(file, req.p("fileType"), s(req.user, "loginName"));
			if ("1004".equals(req.p("fileType"))) { // 头像
				req.user.addProperty("emSmallPicUrl", s.find("uploads", "fileId", id).get("url").getAsString());
			}
			JsonObject answer = result("upload", 0, "上传成功");
			answer.getAsJsonObject("data").addProperty("fileId", id);
			return answer;
		});
		s.on("/completeInfo/isPushMessage", req -> {
			req.user.addProperty("canPush", req.p("canPush"));
			return result("update", 0, "Y".equals(req.p("canPush")) ? "已开启消息推送" : "已关闭消息推送");
		});
		s.on("/completeInfo/setOpenDoor", req -> {
			req.user.addProperty("isOpenDoor", req.p("isOpenDoor"));
			return result("update", 0, "设置成功");
		});
		s.on("/register/updatePushInfo", req -> {
			req.user.addProperty("pushSignature", req.p("pushSignature"));
			req.user.addProperty("deviceType", req.p("deviceType"));
			req.user.addProperty("prohibitPushFlag", req.p("prohibitPushFlag"));
			return result("update", 0, "");
		});
		s.on("/register/recordStays", req -> {
			req.user.addProperty("staySeconds", req.user.has("staySeconds")
					? req.user.get("staySeconds").getAsLong() + req.i("seconds", 0) : req.i("seconds", 0));
			return result("update", 0, "");
		});
		s.on("/appconfig/appModuleHitNums", req -> {
			String key = req.p("moduleType") + ":" + req.p("moduleId");
			JsonObject hits = s.state.has("moduleHits") ? s.state.getAsJsonObject("moduleHits") : new JsonObject();
			hits.addProperty(key, hits.has(key) ? hits.get(key).getAsInt() + 1 : 1);
			s.state.add("moduleHits", hits);
			return result("update", 0, "");
		});
		s.on("/register/noDealInfoList", req -> {
			JsonObject u = req.user;
			String login = s(u, "loginName");
			int pending = pendingForOwner(s, login).size();
			int unread = 0;
			for (JsonElement e : s.where("messages", "loginName", login)) {
				if (!"Y".equals(s(e.getAsJsonObject(), "flag"))) {
					unread++;
				}
			}
			int myOrder = 0;
			for (JsonElement e : s.where("orders", "mobile", login)) {
				if ("1".equals(s(e.getAsJsonObject(), "status"))) {
					myOrder = 1;
				}
			}
			int myGBuy = 0;
			for (JsonElement e : s.where("groupOrders", "mobile", login)) {
				if ("1".equals(s(e.getAsJsonObject(), "status"))) {
					myGBuy = 1;
				}
			}
			int complete = "04".equals(checkType(s, u)) ? 1 : 0;
			int systemSet = appVersion(s, s(u, "appVersion")).get("upgrade").getAsInt();
			int myAccounts = pending > 0 ? 1 : 0;
			int all = myOrder + myGBuy + complete + systemSet + myAccounts + unread > 0 ? 1 : 0;
			return prop(o("all", all, "myOrder", myOrder, "myCoupon", 0, "myFav", 0, "completemyinfo", complete,
					"myAccounts", myAccounts, "systemSet", systemSet, "chooseArea", 0, "invite", 0, "myGBuy", myGBuy,
					"messageCenter", unread));
		});

		// ---------- communities ----------
		s.on("/completeInfo/attendCommunityList", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement id : attended(req.user)) {
				JsonObject c = s.find("communities", "id", id.getAsString());
				if (c != null) {
					rows.add(o("id", Integer.parseInt(s(c, "id")), "name", s(c, "name"), "smallPicUrl",
							s(c, "smallPicUrl"), "bigPicUrl", s(c, "bigPicUrl")));
				}
			}
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});
		s.on("/completeInfo/addAttendCommunity", req -> {
			String id = req.p("communityId");
			if (s.find("communities", "id", id) == null) {
				return result("attend", 1, "小区不存在");
			}
			if (attended(req.user).contains(new JsonPrimitive(id))) {
				return result("attend", 2, "已关注该小区");
			}
			attended(req.user).add(id);
			return result("attend", 0, "关注成功");
		});
		s.on("/completeInfo/updateCurrentCommunity", req -> {
			String id = req.p("communityId");
			if (s.find("communities", "id", id) == null) {
				return result("update", 1, "小区不存在");
			}
			if (!attended(req.user).contains(new JsonPrimitive(id))) {
				attended(req.user).add(id);
			}
			req.user.addProperty("communityId", id);
			return result("update", 0, "切换成功");
		});
		s.on("/completeInfo/delAttendCommunity", req -> {
			String id = req.p("communityId");
			if (id.equals(s(req.user, "communityId"))) {
				return result("del", 1, "不能删除当前小区");
			}
			if (!attended(req.user).remove(new JsonPrimitive(id))) {
				return result("del", 2, "未关注该小区");
			}
			return result("del", 0, "删除成功");
		});
		s.on("/building/find", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("buildings", "communityId", req.p("communityId"))) {
				JsonObject b = e.getAsJsonObject();
				rows.add(o("id", Integer.parseInt(s(b, "id")), "name", s(b, "name"), "departName", s(b, "departName")));
			}
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});
		s.on("/house/find", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("houses", "buildingId", req.p("buildingId"))) {
				JsonObject h = e.getAsJsonObject();
				rows.add(o("id", Integer.parseInt(s(h, "id")), "propertyName", s(h, "propertyName"), "unitName",
						s(h, "unitName")));
			}
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});

		// ---------- houses and their checks ----------
		s.on("/completeInfo/userCheckedTypeList", req -> {
			JsonArray rows = s.table("checkedTypes");
			return prop(o("matchTotal", rows.size(), "matchList", rows));
		});
		s.on("/completeInfo/userCheckedHouseAuto", req -> {
			JsonObject h = s.find("houses", "id", req.p("houseId"));
			String type = req.p("checkedType");
			if (h == null) {
				return result("create", 1, "房屋不存在");
			}
			String ownerPhone = s(h, "ownerPhone");
			if ("01".equals(type)) {
				if (!ownerPhone.equals(s(req.user, "mobileNo"))) {
					return result("create", 2, "您的手机号与该房屋登记的业主手机号不一致，请选择人工审核");
				}
				return newCheck(s, req.user, h, type, "01", "");
			}
			if (!ownerPhone.equals(req.p("contactPhone"))) {
				return result("create", 3, "业主手机号不正确");
			}
			return newCheck(s, req.user, h, type, "01", ""); // 核对一致，认证为家人/租户
		});
		s.on("/completeInfo/userCheckedHouseHuman", req -> {
			JsonObject h = s.find("houses", "id", req.p("houseId"));
			if (h == null) {
				return result("create", 1, "房屋不存在");
			}
			return newCheck(s, req.user, h, req.p("checkedType"), "02", req.p("applyDesc"));
		});
		s.on("/completeInfo/userCheckedHouseInviteCode", req -> {
			JsonObject h = s.find("houses", "id", req.p("houseId"));
			if (h == null) {
				return result("create", 1, "房屋不存在");
			}
			String type = req.p("checkedType");
			if (!"01".equals(type) && !s(h, "ownerName").equals(req.p("ownerName"))) {
				return result("create", 2, "业主姓名不正确");
			}
			return newCheck(s, req.user, h, type, "03", "");
		});
		s.on("/completeInfo/findHouseCheckedList", req -> prop(o("communityList", houses(s, req.user))));
		s.on("/completeInfo/defaultCheckedHouse", req -> {
			JsonObject c = ownCheck(s, req);
			if (c == null) {
				return result("update", 1, "房屋不存在");
			}
			String community = s(s.find("houses", "id", s(c, "houseId")), "communityId");
			for (JsonElement e : s.where("checks", "loginName", s(req.user, "loginName"))) {
				JsonObject x = e.getAsJsonObject();
				if (community.equals(s(s.find("houses", "id", s(x, "houseId")), "communityId"))) {
					x.addProperty("isDefault", x == c ? "Y" : "N");
				}
			}
			return result("update", 0, "设置成功");
		});
		s.on("/completeInfo/deleteAreadlyCheckedHouse", req -> {
			JsonObject c = ownCheck(s, req);
			if (c == null) {
				return result("delete", 1, "房屋不存在");
			}
			s.table("checks").remove(c);
			return result("delete", 0, "删除成功");
		});

		// ---------- family members ----------
		s.on("/completeInfo/findUserAccountList", req -> {
			String login = s(req.user, "loginName");
			JsonArray communities = new JsonArray();
			for (JsonElement ce : s.table("communities")) {
				JsonObject c = ce.getAsJsonObject();
				JsonArray houses = new JsonArray();
				for (JsonObject own : ownedHouses(s, login)) {
					JsonObject h = s.find("houses", "id", s(own, "houseId"));
					if (!s(c, "id").equals(s(h, "communityId"))) {
						continue;
					}
					JsonArray accounts = new JsonArray();
					for (JsonElement e : s.where("checks", "houseId", s(h, "id"))) {
						JsonObject x = e.getAsJsonObject();
						if (!login.equals(s(x, "loginName"))) {
							accounts.add(o("userAccount", s(x, "loginName"), "checkType", s(x, "checkType"), "checkId",
									s(x, "checkId"), "certificateStatus", s(x, "certificateStatus")));
						}
					}
					houses.add(o("houseId", s(h, "id"), "houseName", houseDetail(s, h), "matchList", accounts));
				}
				if (houses.size() > 0) {
					communities.add(o("communityId", s(c, "id"), "communityName", s(c, "name"), "dataList", houses));
				}
			}
			return prop(o("communityList", communities));
		});
		s.on("/completeInfo/addUserAccount", req -> {
			String mobile = req.p("newMobilNo");
			JsonObject h = ownedHouse(s, req.user, req.p("houseId"));
			if (h == null) {
				return result("create", 1, "您不是该房屋的业主");
			}
			for (JsonElement e : s.where("checks", "houseId", s(h, "id"))) {
				if (mobile.equals(s(e.getAsJsonObject(), "loginName"))) {
					return result("create", 2, "该账号已是房屋成员");
				}
			}
			s.table("checks").add(o("checkId", s.nextId(""), "loginName", mobile, "houseId", s(h, "id"), "checkType",
					req.p("checkedType"), "certificateStatus", "03", "isDefault", "N", "applyDesc", "业主添加", "remark", ""));
			return result("create", 0, "添加成功");
		});
		s.on("/completeInfo/deleteUserAccount", req -> {
			JsonObject c = s.find("checks", "checkId", req.p("checkId"));
			if (c == null || ownedHouse(s, req.user, s(c, "houseId")) == null) {
				return result("delete", 1, "无权删除该成员");
			}
			s.table("checks").remove(c);
			return result("delete", 0, "删除成功");
		});
		s.on("/completeInfo/viewCertificateUserCheckHouse", req -> {
			JsonObject c = s.find("checks", "checkId", req.p("checkId"));
			if (c == null || ownedHouse(s, req.user, s(c, "houseId")) == null) {
				return propError("审核记录不存在");
			}
			JsonObject h = s.find("houses", "id", s(c, "houseId"));
			return prop(o("userAccount", s(c, "loginName"), "houseID", s(h, "id"), "houseName", houseDetail(s, h),
					"checkType", s(c, "checkType"), "applyDesc", s(c, "applyDesc"), "certificateStatus",
					s(c, "certificateStatus")));
		});
		s.on("/completeInfo/certificateUserCheckHouse", req -> {
			JsonObject c = s.find("checks", "checkId", req.p("checkId"));
			String status = req.p("certificateStatus");
			if (c == null || ownedHouse(s, req.user, s(c, "houseId")) == null) {
				return result("update", 1, "审核记录不存在");
			}
			if (!"02".equals(s(c, "certificateStatus"))) {
				return result("update", 2, "该申请已审核");
			}
			if (!"03".equals(status) && !"04".equals(status)) {
				return result("update", 3, "审核结果不正确");
			}
			c.addProperty("certificateStatus", status);
			if ("04".equals(status)) {
				c.addProperty("remark", "业主未通过审核");
			}
			for (JsonElement e : s.where("messages", "messageId", s(c, "checkId"))) {
				e.getAsJsonObject().addProperty("flag", "Y");
			}
			return result("update", 0, "审核完成");
		});

		// ---------- points ----------
		s.onPage("/point/goViewSystemPointTips", "pointTips");
		s.on("/point/getSigninPoint", req -> {
			boolean signed = signedToday(s, req.user);
			return prop(o("points", String.valueOf(points(req.user)), "isRecord", signed ? "Y" : "N", "recordDesc",
					signed ? "今日已签到" : "今日签到可得10积分", "tomorrowRecordDesc", "明日签到可得10积分"));
		});
		s.on("/point/signinRecordSave", req -> {
			if (signedToday(s, req.user)) {
				return result("create", 1, "今日已签到");
			}
			req.user.addProperty("points", points(req.user) + 10);
			s.table("pointRecords").add(o("loginName", s(req.user, "loginName"), "recordDesc", "每日签到", "signinTime",
					now(), "recordCount", "+10"));
			return result("create", 0, "签到成功，获得10积分");
		});
		s.on("/point/signinRecordList", req -> {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonElement e : s.where("pointRecords", "loginName", s(req.user, "loginName"))) {
				rows.add(0, pick(e.getAsJsonObject(), "recordDesc", "signinTime", "recordCount"));
			}
			rows.sort((a, b) -> s(b.getAsJsonObject(), "signinTime").compareTo(s(a.getAsJsonObject(), "signinTime")));
			return prop(list(arr(rows), req.i("pageIndex", 1), 10));
		});

		// ---------- messages ----------
		s.on("/message/findMessageList", req -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : s.where("messages", "loginName", s(req.user, "loginName"))) {
				mine.add(e.getAsJsonObject());
			}
			mine.sort((a, b) -> s(b, "pushTime").compareTo(s(a, "pushTime")));
			JsonArray rows = new JsonArray();
			for (JsonObject m : mine) {
				rows.add(pick(m, "messageId", "title", "content", "pushTime", "messageType", "flag"));
			}
			int pageIndex = req.i("pageIndex", 1);
			for (int i = (pageIndex - 1) * 10; i >= 0 && i < mine.size() && i < pageIndex * 10; i++) {
				mine.get(i).addProperty("flag", "Y"); // 列出即已读
			}
			return prop(list(rows, pageIndex, 10));
		});
	}

	// ---------- helpers ----------
	private static JsonObject check(int code, String descript) {
		return prop(o("checkResult", code, "checkDescript", descript));
	}

	/** The user as UserModel reads it (checkLogin, fastVisit, personalInfo). */
	static JsonObject userData(BackendStandIn s, JsonObject u, String appVersion) {
		JsonObject c = s.find("communities", "id", s(u, "communityId"));
		if (!appVersion.isEmpty()) {
			u.addProperty("appVersion", appVersion);
		}
		JsonObject v = appVersion(s, appVersion);
		boolean signed = signedToday(s, u);
		return o("loginName", s(u, "loginName"), "mobileNo", s(u, "mobileNo"), "userName", s(u, "userName"),
				"nickName", s(u, "nickName"), "email", s(u, "email"), "sex", s(u, "sex"), "favorite", s(u, "favorite"),
				"personalMark", s(u, "personalMark"), "birthday", u.has("birthday") ? u.get("birthday").getAsLong() : 0,
				"emSmallPicUrl", s(u, "emSmallPicUrl"), "communityId", s(u, "communityId"), "communityName",
				c == null ? "" : s(c, "name"), "checkType", checkType(s, u), "community",
				c == null ? null : pick(c, "id", "name", "county", "enabled", "opened"), "upgrade", v.get("upgrade"),
				"version", v.get("version"), "url", v.get("url"), "forceUpgrade", v.get("forceUpgrade"), "pointIsRecord",
				signed ? "Y" : "N", "pointTomorrowRecordDesc", "明日签到可得10积分");
	}

	/** queryAppVersion's fields for an app of this version: a newer configured one means upgrade 1. */
	static JsonObject appVersion(BackendStandIn s, String current) {
		JsonObject v = s.state.getAsJsonObject("appVersion");
		boolean newer = !current.isEmpty() && compare(s(v, "version"), current) > 0;
		return o("version", s(v, "version"), "url", s(v, "url"), "forceUpgrade", newer ? v.get("forceUpgrade").getAsInt() : 0,
				"upgrade", newer ? 1 : 0);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 01 owner, 02 family, 03 tenant (a passed house in the current community), 04 none, 05 visitor. */
	static String checkType(BackendStandIn s, JsonObject u) {
		if (u.has("visitor")) {
			return "05";
		}
		String best = "04";
		for (JsonObject c : passedChecks(s, u, s(u, "communityId"))) {
			String t = s(c, "checkType");
			if (best.equals("04") || t.compareTo(best) < 0) {
				best = t;
			}
		}
		return best;
	}

	/** The user's checks passed (01, 03) on houses of a community. */
	static List<JsonObject> passedChecks(BackendStandIn s, JsonObject u, String communityId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.where("checks", "loginName", s(u, "loginName"))) {
			JsonObject c = e.getAsJsonObject();
			JsonObject h = s.find("houses", "id", s(c, "houseId"));
			String st = s(c, "certificateStatus");
			if (h != null && communityId.equals(s(h, "communityId")) && (st.equals("01") || st.equals("03"))) {
				out.add(c);
			}
		}
		return out;
	}

	static String houseDetail(BackendStandIn s, JsonObject h) {
		JsonObject c = s.find("communities", "id", s(h, "communityId"));
		JsonObject b = s.find("buildings", "id", s(h, "buildingId"));
		return (c == null ? "" : s(c, "name")) + (b == null ? "" : s(b, "name")) + s(h, "unitName")
				+ s(h, "propertyName").replaceFirst("^.*-", "") + "室";
	}

	/** Door list for the Bluetooth opener: id;name;rssi;type;checkTime;start;end, of the passed communities. */
	private static String accessControlList(BackendStandIn s, JsonObject u) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : s.table("doors")) {
			JsonObject d = e.getAsJsonObject();
			if (passedChecks(s, u, s(d, "communityId")).isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(String.join(";", s(d, "deviceId"), s(d, "name"), s(d, "rssi"), s(d, "type"), s(d, "checkTime"),
					s(d, "startTime"), s(d, "endTime")));
		}
		return sb.toString();
	}

	/** A new user's door-access term: a year from registering. */
	private static String accessTermEnd() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** communityList for MyHouseParser: the user's checks grouped by community. */
	private static JsonArray houses(BackendStandIn s, JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement ce : s.table("communities")) {
			JsonObject c = ce.getAsJsonObject();
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.where("checks", "loginName", s(u, "loginName"))) {
				JsonObject x = e.getAsJsonObject();
				JsonObject h = s.find("houses", "id", s(x, "houseId"));
				String st = s(x, "certificateStatus");
				if (h == null || !s(c, "id").equals(s(h, "communityId"))) {
					continue;
				}
				rows.add(o("checkId", s(x, "checkId"), "houseId", s(h, "id"), "houseDetail", houseDetail(s, h),
						"checkType", s(x, "checkType"), "isDefault", s(x, "isDefault"), "certificateStatus", st, "remark",
						s(x, "remark")));
			}
			if (rows.size() > 0) {
				out.add(o("communityId", s(c, "id"), "communityName", s(c, "name"), "matchList", rows));
			}
		}
		return out;
	}

	private static JsonObject newCheck(BackendStandIn s, JsonObject u, JsonObject h, String type, String status,
			String applyDesc) {
		String login = s(u, "loginName");
		for (JsonElement e : s.where("checks", "houseId", s(h, "id"))) {
			JsonObject x = e.getAsJsonObject();
			if (login.equals(s(x, "loginName")) && !"04".equals(s(x, "certificateStatus"))) {
				return result("create", 9, "您已提交过该房屋的认证");
			}
		}
		boolean first = passedChecks(s, u, s(h, "communityId")).isEmpty();
		String id = s.nextId("");
		s.table("checks").add(o("checkId", id, "loginName", login, "houseId", s(h, "id"), "checkType", type,
				"certificateStatus", status, "isDefault", first ? "Y" : "N", "applyDesc", applyDesc, "remark", ""));
		if ("02".equals(status) && !"01".equals(type)) { // 业主收到家属/租户的申请
			String owner = s(h, "ownerPhone");
			s.table("messages").add(o("messageId", id, "loginName", owner, "title", "房屋成员认证申请", "content",
					login + "申请成为" + houseDetail(s, h) + "的" + ("02".equals(type) ? "家属" : "租户") + "，请审核",
					"pushTime", now(), "messageType", "7", "flag", "N"));
		}
		if (!u.has("visitor") && !s(u, "communityId").equals(s(h, "communityId")) && first && "01".equals(status)) {
			u.addProperty("communityId", s(h, "communityId"));
		}
		JsonObject answer = result("create", 0, "01".equals(status) || "03".equals(status) ? "认证成功" : "已提交，等待审核");
		answer.getAsJsonObject("data").addProperty("nickName", s(u, "nickName"));
		return answer;
	}

	/** One of the request user's own checks, by checkId. */
	private static JsonObject ownCheck(BackendStandIn s, BackendStandIn.Req req) {
		JsonObject c = s.find("checks", "checkId", req.p("checkId"));
		return c != null && s(c, "loginName").equals(s(req.user, "loginName")) ? c : null;
	}

	/** Checks by which the login owns houses (owner, passed). */
	static List<JsonObject> ownedHouses(BackendStandIn s, String login) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.where("checks", "loginName", login)) {
			JsonObject c = e.getAsJsonObject();
			if ("01".equals(s(c, "checkType"))
					&& ("01".equals(s(c, "certificateStatus")) || "03".equals(s(c, "certificateStatus")))) {
				out.add(c);
			}
		}
		return out;
	}

	private static JsonObject ownedHouse(BackendStandIn s, JsonObject u, String houseId) {
		for (JsonObject c : ownedHouses(s, s(u, "loginName"))) {
			if (s(c, "houseId").equals(houseId)) {
				return s.find("houses", "id", houseId);
			}
		}
		return null;
	}

	/** Pending (02) applications of others on the login's own houses. */
	static List<JsonObject> pendingForOwner(BackendStandIn s, String login) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject own : ownedHouses(s, login)) {
			for (JsonElement e : s.where("checks", "houseId", s(own, "houseId"))) {
				JsonObject c = e.getAsJsonObject();
				if (!login.equals(s(c, "loginName")) && "02".equals(s(c, "certificateStatus"))) {
					out.add(c);
				}
			}
		}
		return out;
	}

	private static JsonArray attended(JsonObject u) {
		if (!u.has("attended")) {
			u.add("attended", new JsonArray());
		}
		return u.getAsJsonArray("attended");
	}

	private static int points(JsonObject u) {
		return u.has("points") ? u.get("points").getAsInt() : 0;
	}

	private static boolean signedToday(BackendStandIn s, JsonObject u) {
		String today = BackendStandIn.today();
		for (JsonElement e : s.where("pointRecords", "loginName", s(u, "loginName"))) {
			JsonObject r = e.getAsJsonObject();
			if ("每日签到".equals(s(r, "recordDesc")) && s(r, "signinTime").startsWith(today)) {
				return true;
			}
		}
		return false;
	}

	/** savePersonalInfo's birthday: milliseconds, or a date yyyy-MM-dd. */
	private static long birthday(String v) {
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime();
			} catch (java.text.ParseException e2) {
				return 0;
			}
		}
	}

	/** A new login name (the mobile number) everywhere the old one is stored. */
	private static void rename(BackendStandIn s, String from, String to) {
		for (Map.Entry<String, JsonElement> t : s.state.entrySet()) {
			if (!t.getValue().isJsonArray()) {
				continue;
			}
			for (JsonElement e : t.getValue().getAsJsonArray()) {
				if (!e.isJsonObject()) {
					continue;
				}
				JsonObject row = e.getAsJsonObject();
				for (String k : new String[] { "loginName", "mobile", "mobileNo", "userAccount", "ownerPhone" }) {
					if (row.has(k) && row.get(k).isJsonPrimitive() && from.equals(row.get(k).getAsString())) {
						row.addProperty(k, to);
					}
				}
			}
		}
	}

	/** sendSMSCode's key = MD5(mobile + timeMillis + dateTime + securityKey) of an issued getTimeMillis. */
	private static boolean keyOk(BackendStandIn.Req req) throws Exception {
		String[] t = issued.get(req.p("timeMillis"));
		if (t == null) {
			return false;
		}
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((req.p("registerMobile") + req.p("timeMillis") + t[0] + t[1]).getBytes(StandardCharsets.UTF_8));
		String hex = String.format("%032x", new BigInteger(1, md5));
		return hex.equalsIgnoreCase(req.p("key"));
	}

	private static String code() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/** The newest code the SMS gateway sent to this number; it is used up when it matches. */
	private static boolean smsOk(BackendStandIn s, String mobile, String code) {
		String sent = s.lastSms(mobile);
		return sent != null && sent.equals(code) && s.smsUsed.add(mobile + ":" + code);
	}
}
