package standin;

import static standin.BackendStandIn.o;
import static standin.BackendStandIn.pick;
import static standin.BackendStandIn.s;
import static standin.BackendStandIn.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the home page of a community (table "homes", one row per
 * community). The shop backend's queryModuleSettings gives the whole page as AdvertListParser
 * reads it: startPage (AdvertModel) and modules [{type 0-7, list}] (types as in
 * DifferenceListModel; rows 4-7 are computed from the shop's catalogs, shops, products and group
 * buys); queryAds the pop-up advert (module 1).
 */
class Home {
	static void register(BackendStandIn s) {
		s.on("/queryModuleSettings.json", req -> {
			JsonObject h = home(s, req);
			JsonObject answer = shop("001", "成功");
			answer.add("startPage", h.get("startPage"));
			JsonArray modules = new JsonArray();
			row(modules, 0, h.getAsJsonArray("banners"));
			row(modules, 1, h.getAsJsonArray("ads"));
			row(modules, 2, h.getAsJsonArray("operate1"));
			row(modules, 3, h.getAsJsonArray("operate2"));
			row(modules, 4, catalogs(s, h));
			row(modules, 5, hotShops(s, h));
			row(modules, 6, hotSkus(s, h));
			row(modules, 7, hotGroups(s, h));
			answer.add("modules", modules);
			return answer;
		});
		s.on("/queryAds.json", req -> {
			JsonObject h = home(s, req);
			JsonObject answer = shop("001", "成功"); // module 1: the home page's pop-up advert
			answer.add("ads", "1".equals(req.p("module")) ? h.get("popup") : new JsonArray());
			return answer;
		});
	}

	/** The home row of the asked community (communityCode), else the user's. */
	static JsonObject home(BackendStandIn s, BackendStandIn.Req req) {
		String id = req.p("communityCode");
		if (id.isEmpty() && req.user != null) {
			id = s(req.user, "communityId");
		}
		JsonObject h = s.find("homes", "communityId", id);
		if (h == null) {
			h = o("communityId", id);
		}
		for (String k : new String[] { "startPage", "popup", "banners", "ads", "operate1", "operate2", "catalogs",
				"hotShops", "hotSkus", "hotGroups" }) {
			if (!h.has(k)) {
				h.add(k, new JsonArray());
			}
		}
		return h;
	}

	private static void row(JsonArray modules, int type, JsonArray list) {
		if (list.size() > 0) {
			modules.add(o("type", type, "list", list));
		}
	}

	/** Shop catalogs (HomeListShopCatalogsModel) named by the home row. */
	private static JsonArray catalogs(BackendStandIn s, JsonObject h) {
		JsonArray out = new JsonArray();
		for (JsonElement id : h.getAsJsonArray("catalogs")) {
			JsonObject c = s.find("catalogs", "id", id.getAsString());
			if (c != null) {
				out.add(pick(c, "id", "name", "icon"));
			}
		}
		return out;
	}

	/** Hot shops (HomeListHotShopModel: numbers for the delivery terms). */
	private static JsonArray hotShops(BackendStandIn s, JsonObject h) {
		JsonArray out = new JsonArray();
		for (JsonElement id : h.getAsJsonArray("hotShops")) {
			JsonObject p = s.find("shops", "id", id.getAsString());
			if (p != null) {
				out.add(o("id", s(p, "id"), "name", s(p, "name"), "logo", s(p, "logo"), "address", s(p, "address"),
						"shopDesc", s(p, "shopDesc"), "deliveryAmount", Double.parseDouble(s(p, "deliveryAmount")),
						"deliveryFee", Double.parseDouble(s(p, "deliveryFee")), "deliveryPeriod",
						Integer.parseInt(s(p, "deliveryPeriod")), "deliveryPeriodUnit", s(p, "deliveryPeriodUnit")));
			}
		}
		return out;
	}

	private static JsonArray hotSkus(BackendStandIn s, JsonObject h) {
		JsonArray out = new JsonArray();
		for (JsonElement id : h.getAsJsonArray("hotSkus")) {
			JsonObject k = s.find("skus", "id", id.getAsString());
			if (k != null) {
				out.add(pick(k, "id", "name", "salePrice", "pic"));
			}
		}
		return out;
	}

	private static JsonArray hotGroups(BackendStandIn s, JsonObject h) {
		JsonArray out = new JsonArray();
		for (JsonElement id : h.getAsJsonArray("hotGroups")) {
			JsonObject a = s.find("groupActivities", "id", id.getAsString());
			if (a != null) {
				out.add(Shop.groupActivity(s, a));
			}
		}
		return out;
	}
}
