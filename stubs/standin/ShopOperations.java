// Stand-in game server's operations of the shop, domestic administration and harvest, the item exchange.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.ok;

public class ShopOperations {

	private static final int ITEM_FOOD = 2;
	private static final int ITEM_FOOD_BOX = 5;
	private static final int ITEM_SOUL = 40;

	/** The harvest interval when the user's harvest_interval is 0, as the client's Consts.ADMIN_HARVEST_TIME_SEC. */
	private static final int HARVEST_INTERVAL_SEC = 3600;
	/** message_master rows of a city's log: officers at work, the harvest stored, a good harvest (city_event_master 1). */
	private static final int MSG_ADMIN = 1501, MSG_HARVEST = 1502, MSG_GOOD_HARVEST = 1201;

	private final StandInServer mServer;
	private final StandInMaster mMaster;
	/** Each city's log (CityLog rows), by the user's city row. */
	private final Map<JsonObject, JsonArray> mCityLogs = new IdentityHashMap<JsonObject, JsonArray>();
	/** How often each user has exchanged each row of rvr_shop_master, by row id. */
	private final Map<StandInUser, Map<Integer, Integer>> mExchanges = new IdentityHashMap<StandInUser, Map<Integer, Integer>>();

	private ShopOperations(StandInServer server) {
		mServer = server;
		mMaster = server.getMaster();
	}

	public static void register(StandInServer server) {
		ShopOperations ops = new ShopOperations(server);
		server.on("recoveryFood", ops::recoveryFood);
		server.on("addCharaSpace", ops::addCharaSpace);
		server.on("ticketShop", ops::ticketShop);
		server.on("getMemoriesBoxInfo", ops::getMemoriesBoxInfo);
		server.on("openMemoriesBox", ops::openMemoriesBox);
		server.on("characterPointShop", ops::characterPointShop);
		server.on("getTotalAmount", ops::getTotalAmount);
		server.on("domesticAdminProductAll", ops::domesticAdminProductAll);
		server.on("domesticAdminHarvestAll", ops::domesticAdminHarvestAll);
		server.on("domesticAdminHarvest", ops::domesticAdminHarvest);
		server.on("domesticAdminRemoveCharacter", ops::domesticAdminRemoveCharacter);
		server.on("domesticAdminRemoveCharacterMulti", ops::domesticAdminRemoveCharacterMulti);
		server.on("domesticAdminSetItemAll", ops::domesticAdminSetItemAll);
		server.on("cityLevelUp", ops::cityLevelUp);
		server.on("getCityLog", ops::getCityLog);
		server.on("getRvrShopHistory", ops::getRvrShopHistory);
		server.on("rvrResourceShop", ops::rvrResourceShop);
	}

	/** {user_item: the user's items}, the vals most of these operations answer with. */
	private static JsonObject items(StandInUser user) {
		JsonObject vals = new JsonObject();
		vals.add("user_item", user.getItems());
		return vals;
	}

	private int maxProv(StandInUser user) {
		return mMaster.rows("user_master", "level", user.getInfo().get("level").getAsInt()).get(0).get("max_prov").getAsInt();
	}

	/** A row of the shop table that is on sale now (shop_start_date, shop_end_date), by id; another is refused with the code. */
	private JsonObject onSale(String table, long id, int code) {
		JsonObject row = mMaster.row(table, id);
		String now = StandInServer.now();
		if (row == null || row.get("shop_start_date").getAsString().compareTo(now) > 0 || now.compareTo(row.get("shop_end_date").getAsString()) >= 0) {
			throw new Refusal(code);
		}
		return row;
	}

	/**
	 * recoveryFood/ (item_use): fills the food up by its maximum, for a food box (item_use 1) or a
	 * ticket. 1 = too few tickets, 2 = food at its maximum, 3 = a wrong item_use, 4 = no such
	 * user, 6 = no food box.
	 */
	private JsonObject recoveryFood(Request req) {
		StandInUser user = req.user(4);
		int item_use = req.getInt("item_use", 3);
		if (item_use != 0 && item_use != 1) {
			throw new Refusal(3);
		}
		int max = maxProv(user);
		if (user.getItem(ITEM_FOOD) >= max) {
			throw new Refusal(2);
		}
		if (item_use == 1) {
			if (user.getItem(ITEM_FOOD_BOX) <= 0) {
				throw new Refusal(6);
			}
			user.addItem(ITEM_FOOD_BOX, -1);
		} else {
			CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, 1, 1);
		}
		user.addItem(ITEM_FOOD, max);
		return ok();
	}

	/**
	 * addCharaSpace/ (space_cnt): one ticket buys space_cnt more character places, up to the
	 * master's max_chara_space. 1 = too few tickets, 2 = past the limit, 3 = a wrong count, 4 =
	 * no such user.
	 */
	private JsonObject addCharaSpace(Request req) {
		StandInUser user = req.user(4);
		int count = req.getInt("space_cnt", 3);
		if (count <= 0) {
			throw new Refusal(3);
		}
		JsonObject info = user.getInfo();
		int billing = info.get("billing_chara_count").getAsInt() + count;
		if (billing > mMaster.rows("sangoku_const_master").get(0).get("max_chara_space").getAsInt()) {
			throw new Refusal(2);
		}
		CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, 1, 1);
		info.addProperty("billing_chara_count", billing);
		return ok();
	}

	/**
	 * ticketShop/ (shop_item_id): exchanges tickets for the item of a ticket_shop_item_master row;
	 * a first-purchase row (consumable) sells once. 3 = no such row on sale, 4 = no such user,
	 * 7 = too few tickets.
	 */
	private JsonObject ticketShop(Request req) {
		StandInUser user = req.user(4);
		JsonObject row = onSale("ticket_shop_item_master", req.getLong("shop_item_id", 3), 3);
		int consumable = row.get("consumable").getAsInt();
		JsonArray bought = user.getInfo().getAsJsonArray("buy_first_item");
		if (row.get("type").getAsInt() != 3 || (consumable != 0 && bought.contains(new JsonPrimitive(consumable)))) {
			throw new Refusal(3);
		}
		CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, row.get("price").getAsInt(), 7);
		user.addItem(row.get("item_id").getAsInt(), row.get("item_count").getAsInt());
		if (consumable != 0) {
			bought.add(consumable);
		}
		JsonObject vals = items(user);
		vals.addProperty("buy_first_item", consumable);
		return ok(vals);
	}

	/** The memories box: the pick-up characters of the lot layouts, each with the lot it was drawn from. */
	private List<JsonObject> memories() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject layout : mMaster.rows("lot_layout_master")) {
			for (JsonElement pickup : JsonParser.parseString(layout.get("pickup").getAsString()).getAsJsonArray()) {
				int chara_id = pickup.getAsJsonArray().get(0).getAsInt();
				JsonObject c = new JsonObject();
				c.addProperty("lot_id", layout.get("slot_1").getAsInt());
				c.addProperty("chara_id", chara_id);
				c.addProperty("level", 1);
				c.addProperty("skill_level", 1);
				c.addProperty("luck", 0);
				c.addProperty("rarity_id", mMaster.row("character_master", chara_id).get("rarity_id").getAsInt());
				list.add(c);
			}
		}
		return list;
	}

	/** getMemoriesBoxInfo/: the characters the box holds; 15 = it holds none, 4 = no such user. */
	private JsonObject getMemoriesBoxInfo(Request req) {
		req.user(4);
		List<JsonObject> list = memories();
		if (list.isEmpty()) {
			throw new Refusal(15);
		}
		JsonObject vals = new JsonObject();
		vals.add("characters", StandInServer.array(list));
		return ok(vals);
	}

	/**
	 * openMemoriesBox/ (shop_item_id): for the price of the type-6 ticket shop row, gives one
	 * character of the box, the next in turn. 3 = no such row, 4 = no such user, 15 = an empty
	 * box, 17 = too few tickets.
	 */
	private JsonObject openMemoriesBox(Request req) {
		StandInUser user = req.user(4);
		JsonObject row = onSale("ticket_shop_item_master", req.getLong("shop_item_id", 3), 3);
		List<JsonObject> list = memories();
		if (row.get("type").getAsInt() != 6) {
			throw new Refusal(3);
		}
		if (list.isEmpty()) {
			throw new Refusal(15);
		}
		CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, row.get("price").getAsInt(), 17);
		JsonObject got = list.get(user.getCharacters().size() % list.size());
		JsonObject c = user.addCharacter(got.get("chara_id").getAsInt(), got.get("level").getAsInt());
		got.addProperty("uid", c.get("uid").getAsLong());
		got.addProperty("skill_level", c.get("skill_level").getAsInt());
		JsonArray characters = new JsonArray();
		characters.add(got);
		JsonObject vals = items(user);
		vals.add("characters", characters);
		vals.addProperty("buy_first_item", 0);
		return ok(vals);
	}

	/**
	 * characterPointShop/ (target_id): exchanges souls for a character_point_shop_item_master row:
	 * an item joins the items, a character comes as a present. 15 = not on sale, 3 = too few
	 * souls, 4 = no such user.
	 */
	private JsonObject characterPointShop(Request req) {
		StandInUser user = req.user(4);
		JsonObject row = onSale("character_point_shop_item_master", req.getLong("target_id", 15), 15);
		int point = row.get("point").getAsInt();
		if (row.get("valid").getAsInt() != 1) {
			throw new Refusal(15);
		}
		if (user.getItem(ITEM_SOUL) < point) {
			throw new Refusal(3);
		}
		user.addItem(ITEM_SOUL, -point);
		int target_id = row.get("target_id").getAsInt();
		if (row.get("target_type").getAsInt() == 1) {
			user.addPresent(2, target_id, row.get("target_level").getAsInt(), "魂の交換");
		} else {
			user.addItem(target_id, row.get("target_cnt").getAsInt());
		}
		return ok(items(user));
	}

	/** getTotalAmount/{uiid}: what the user has paid for tickets (nothing: billing is never paid here); 10 = no such user. */
	private JsonObject getTotalAmount(Request req) {
		req.user(10);
		JsonObject vals = new JsonObject();
		vals.addProperty("total_amount", 0);
		vals.addProperty("last_time", StandInServer.now());
		return ok(vals);
	}

	/** The user's city of this group, or a refusal with the code. */
	private static JsonObject city(StandInUser user, int city_group_id, int code) {
		JsonObject city = user.getCity(city_group_id);
		if (city == null || city.get("stack_flag").getAsInt() != StandInUser.STACK_FLAG_MY_CITY) {
			throw new Refusal(code);
		}
		return city;
	}

	/** The characters placed in the city. */
	private static List<JsonObject> officers(StandInUser user, JsonObject city) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = 1; i <= 5; i++) {
			JsonObject c = user.getCharacter(city.get("user_chara_id" + i).getAsLong());
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}

	/** The city group ids of a comma-separated field; a missing or malformed one is refused with the code. */
	private static List<Integer> groupIds(Request req, int code) {
		List<Integer> list = new ArrayList<Integer>();
		try {
			for (String id : req.get("city_group_id").split(",")) {
				list.add(Integer.parseInt(id.trim()));
			}
		} catch (RuntimeException e) {
			throw new Refusal(code);
		}
		return list;
	}

	private static int harvestInterval(StandInUser user) {
		int interval = user.getInfo().get("harvest_interval").getAsInt();
		return interval > 0 ? interval : HARVEST_INTERVAL_SEC;
	}

	/** Whether a harvest interval has passed since the user's last harvest. */
	private static boolean isHarvestDue(StandInUser user) {
		String due = StandInServer.time(StandInServer.currentTimeMillis() - harvestInterval(user) * 1000L);
		return user.getInfo().get("harvest_date").getAsString().compareTo(due) <= 0;
	}

	/**
	 * What a city with officers has made since the last harvest (a CityProduct): per officer 10
	 * food and 100 money, twice that with a product item set; and one of each product of
	 * product_group_master that the city's level and the user's scenario level allow, the
	 * characters among them as chara.
	 */
	private JsonObject product(StandInUser user, JsonObject city) {
		int n = officers(user, city).size();
		int times = city.get("product_item_id").getAsInt() != 0 ? 2 : 1;
		JsonObject master = mMaster.row("city_master", city.get("city_id").getAsInt());
		JsonArray items = new JsonArray();
		items.add(harvestItem(2, 10 * n * times));
		items.add(harvestItem(1, 100 * n * times));
		JsonArray charas = new JsonArray();
		int scenario_lv = user.getInfo().get("scenario_lv").getAsInt();
		for (JsonObject pg : mMaster.rows("product_group_master", "city_group_id", city.get("city_group_id").getAsInt())) {
			if (pg.get("city_lv").getAsInt() <= master.get("level").getAsInt() && pg.get("scenario_lv").getAsInt() <= scenario_lv) {
				if (pg.get("product_kind").getAsInt() == 1) {
					items.add(harvestItem(pg.get("product_present_id").getAsInt(), 1));
				} else {
					JsonObject c = new JsonObject();
					c.addProperty("id", pg.get("product_present_id").getAsInt());
					c.addProperty("level", pg.get("target_level").getAsInt());
					c.addProperty("skill_level", pg.get("target_skill_level").getAsInt());
					c.addProperty("luck", pg.get("target_luck").getAsInt());
					charas.add(c);
				}
			}
		}
		JsonObject product = new JsonObject();
		product.addProperty("city_id", city.get("city_id").getAsInt());
		product.addProperty("group_id", city.get("city_group_id").getAsInt());
		product.add("item", items);
		product.addProperty("lost_flag", 0);
		product.addProperty("bonus_people_flag", 0);
		if (charas.size() > 0) {
			product.add("chara", charas);
		}
		return product;
	}

	private static JsonObject harvestItem(int id, int count) {
		JsonObject item = new JsonObject();
		item.addProperty("id", id);
		item.addProperty("count", count);
		item.addProperty("product_kind", 0);
		return item;
	}

	/** The products of the user's cities with officers, when a harvest is due. */
	private List<JsonObject> products(StandInUser user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (isHarvestDue(user)) {
			for (JsonObject city : user.getCities()) {
				if (city.get("stack_flag").getAsInt() == StandInUser.STACK_FLAG_MY_CITY && !officers(user, city).isEmpty()) {
					list.add(product(user, city));
				}
			}
		}
		return list;
	}

	/**
	 * Gives the user a city's product: its items join the items, its characters come as
	 * presents; the product item is used up, and the city's log tells of the harvest.
	 */
	private void harvest(StandInUser user, JsonObject product) {
		JsonObject city = user.getCity(product.get("group_id").getAsInt());
		for (JsonElement item : product.getAsJsonArray("item")) {
			user.addItem(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject().get("count").getAsInt());
		}
		if (product.has("chara")) {
			for (JsonElement c : product.getAsJsonArray("chara")) {
				user.addPresent(2, c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject().get("level").getAsInt(), "内政の収穫");
			}
		}
		JsonArray msg_ids = new JsonArray();
		msg_ids.add(MSG_ADMIN);
		if (city.get("product_item_id").getAsInt() != 0) {
			msg_ids.add(MSG_GOOD_HARVEST);
		}
		msg_ids.add(MSG_HARVEST);
		JsonArray msg_vals = new JsonArray();
		for (int i = 0; i < msg_ids.size(); i++) {
			msg_vals.add(0);
		}
		JsonObject log = new JsonObject();
		log.addProperty("id", mServer.nextId());
		log.addProperty("create_date", StandInServer.now());
		log.addProperty("update_date", StandInServer.now());
		log.add("msg_ids", msg_ids);
		log.add("msg_vals", msg_vals);
		mCityLogs.computeIfAbsent(city, k -> new JsonArray()).add(log);
		city.addProperty("product_item_id", 0);
		city.addProperty("product_item_turn", 0);
	}

	/** domesticAdminProductAll/: the products of the user's cities, ready for a harvest; 1 = no such user. */
	private JsonObject domesticAdminProductAll(Request req) {
		JsonObject vals = new JsonObject();
		vals.add("city", StandInServer.array(products(req.user(1))));
		return ok(vals);
	}

	/**
	 * domesticAdminHarvestAll/: harvests every city with officers and starts the next interval. 10
	 * = no such user, 13 = nothing made yet, 14 = no city with officers.
	 */
	private JsonObject domesticAdminHarvestAll(Request req) {
		StandInUser user = req.user(10);
		boolean active = false;
		for (JsonObject city : user.getCities()) {
			active |= !officers(user, city).isEmpty();
		}
		if (!active) {
			throw new Refusal(14);
		}
		List<JsonObject> products = products(user);
		if (products.isEmpty()) {
			throw new Refusal(13);
		}
		for (JsonObject product : products) {
			harvest(user, product);
		}
		JsonObject info = user.getInfo();
		info.addProperty("harvest_date", StandInServer.now());
		JsonObject vals = items(user);
		vals.addProperty("bonus_master_id", 0);
		vals.addProperty("regular_bonus_master_id", 0);
		vals.addProperty("last_prov_recovery_time", info.get("last_prov_recovery_time").getAsString());
		vals.addProperty("target_time", StandInServer.time(StandInServer.currentTimeMillis() + harvestInterval(user) * 1000L));
		vals.add("city", StandInServer.array(products));
		return ok(vals);
	}

	/** domesticAdminHarvest/ (city_group_id): harvests one city; 99 = no such user or city, or nothing made there yet. */
	private JsonObject domesticAdminHarvest(Request req) {
		StandInUser user = req.user(99);
		JsonObject city = city(user, req.getInt("city_group_id", 99), 99);
		if (officers(user, city).isEmpty() || !isHarvestDue(user)) {
			throw new Refusal(99);
		}
		JsonObject product = product(user, city);
		harvest(user, product);
		JsonObject vals = items(user);
		JsonArray products = new JsonArray();
		products.add(product);
		vals.add("city", products);
		return ok(vals);
	}

	/** Takes the officers out of the city; its product item stays. */
	private static void removeOfficers(StandInUser user, JsonObject city) {
		for (JsonObject c : officers(user, city)) {
			c.addProperty("in_use_flag", 0);
			c.addProperty("admin_city_group_id", 0);
		}
		for (int i = 1; i <= 5; i++) {
			city.addProperty("user_chara_id" + i, 0);
		}
	}

	/** ok() with the top-level last_prov_recovery_time that the DomesticAdmin* results carry. */
	private static JsonObject okAdmin(StandInUser user) {
		JsonObject result = ok();
		result.addProperty("last_prov_recovery_time", user.getInfo().get("last_prov_recovery_time").getAsString());
		return result;
	}

	/** domesticAdminRemoveCharacter/ (city_group_id): ends one city's administration; 1 = no such city, 99 = no such user. */
	private JsonObject domesticAdminRemoveCharacter(Request req) {
		StandInUser user = req.user(99);
		removeOfficers(user, city(user, req.getInt("city_group_id", 1), 1));
		return okAdmin(user);
	}

	/** domesticAdminRemoveCharacterMulti/ (city_group_id, comma-separated): ends several; 2 = a city not the user's, 3 = a malformed list, 99 = no such user. */
	private JsonObject domesticAdminRemoveCharacterMulti(Request req) {
		StandInUser user = req.user(99);
		List<JsonObject> cities = new ArrayList<JsonObject>();
		for (int city_group_id : groupIds(req, 3)) {
			cities.add(city(user, city_group_id, 2));
		}
		for (JsonObject city : cities) {
			removeOfficers(user, city);
		}
		return okAdmin(user);
	}

	/**
	 * domesticAdminSetItemAll/ (item_id, city_group_id, comma-separated): sets the product item
	 * in each city with officers, one item each. 1 = too few items, 2 = a city not the user's or
	 * without officers, 3 = a malformed request, 99 = no such user.
	 */
	private JsonObject domesticAdminSetItemAll(Request req) {
		StandInUser user = req.user(99);
		int item_id = req.getInt("item_id", 3);
		List<JsonObject> cities = new ArrayList<JsonObject>();
		for (int city_group_id : groupIds(req, 3)) {
			JsonObject city = city(user, city_group_id, 2);
			if (officers(user, city).isEmpty()) {
				throw new Refusal(2);
			}
			cities.add(city);
		}
		if (item_id <= 0 || user.getItem(item_id) < cities.size()) {
			throw new Refusal(1);
		}
		for (JsonObject city : cities) {
			city.addProperty("product_item_id", item_id);
			city.addProperty("product_item_turn", 1);
		}
		user.addItem(item_id, -cities.size());
		return okAdmin(user);
	}

	/**
	 * cityLevelUp/ (city_uid): raises the city to its next level of city_master for that level's
	 * level_up_money. 1 = too little money (or no such user or city), 2 = at its top level.
	 */
	private JsonObject cityLevelUp(Request req) {
		StandInUser user = req.user(1);
		long uid = req.getLong("city_uid", 1);
		JsonObject city = null;
		for (JsonObject c : user.getCities()) {
			if (c.get("uid").getAsLong() == uid) {
				city = c;
			}
		}
		if (city == null) {
			throw new Refusal(1);
		}
		JsonObject next = mMaster.row("city_master", mMaster.row("city_master", city.get("city_id").getAsInt()).get("next_level_id").getAsInt());
		if (next == null) {
			throw new Refusal(2);
		}
		int cost = next.get("level_up_money").getAsInt();
		if (user.getItem(1) < cost) {
			throw new Refusal(1);
		}
		user.addItem(1, -cost);
		city.addProperty("city_id", next.get("id").getAsInt());
		city.addProperty("endurance", next.get("endurance").getAsInt());
		JsonObject vals = items(user);
		vals.addProperty("city_id", next.get("id").getAsInt());
		return ok(vals);
	}

	/** getCityLog/ (city_group_id): the city's log, one row per harvest; 10 = no such user or city. */
	private JsonObject getCityLog(Request req) {
		StandInUser user = req.user(10);
		JsonObject city = city(user, req.getInt("city_group_id", 10), 10);
		JsonObject vals = new JsonObject();
		vals.add("city_log", mCityLogs.getOrDefault(city, new JsonArray()));
		return ok(vals);
	}

	/** The user's exchanges of the rvr_shop_master rows, by row id. */
	private Map<Integer, Integer> exchanges(StandInUser user) {
		return mExchanges.computeIfAbsent(user, k -> new HashMap<Integer, Integer>());
	}

	/** {id, max_buy_cnt}: how many more times the user may exchange the row (0 for a row without a limit). */
	private JsonObject shopData(StandInUser user, JsonObject row) {
		int max = row.get("max_buy_cnt").getAsInt();
		JsonObject data = new JsonObject();
		data.addProperty("id", row.get("id").getAsInt());
		data.addProperty("max_buy_cnt", max > 0 ? max - exchanges(user).getOrDefault(row.get("id").getAsInt(), 0) : 0);
		return data;
	}

	/** getRvrShopHistory/: how many more times the user may exchange each row; 1 = no such user. */
	private JsonObject getRvrShopHistory(Request req) {
		StandInUser user = req.user(1);
		JsonArray data = new JsonArray();
		for (JsonObject row : mMaster.rows("rvr_shop_master")) {
			data.add(shopData(user, row));
		}
		JsonObject vals = new JsonObject();
		vals.add("shop_data", data);
		return ok(vals);
	}

	/**
	 * rvrResourceShop/ (target_id): exchanges the resources of a rvr_shop_master row for its
	 * target, an item or (target_type 1) a character as a present. 1 = no such user or row, 2 =
	 * no exchanges left, 3 = too few resources.
	 */
	private JsonObject rvrResourceShop(Request req) {
		StandInUser user = req.user(1);
		JsonObject row = mMaster.row("rvr_shop_master", req.getLong("target_id", 1));
		if (row == null) {
			throw new Refusal(1);
		}
		int id = row.get("id").getAsInt();
		if (row.get("max_buy_cnt").getAsInt() > 0 && shopData(user, row).get("max_buy_cnt").getAsInt() <= 0) {
			throw new Refusal(2);
		}
		List<Integer> slots = new ArrayList<Integer>();
		for (int i = 1; i <= 4 && row.get("resource_id" + i).getAsInt() != 0; i++) {
			if (user.getItem(row.get("resource_id" + i).getAsInt()) < row.get("resource_num" + i).getAsInt()) {
				throw new Refusal(3);
			}
			slots.add(i);
		}
		for (int i : slots) {
			user.addItem(row.get("resource_id" + i).getAsInt(), -row.get("resource_num" + i).getAsInt());
		}
		int target_id = row.get("target_id").getAsInt();
		if (row.get("target_type").getAsInt() == 1) {
			user.addPresent(2, target_id, row.get("target_level").getAsInt(), "資源の交換");
		} else {
			user.addItem(target_id, row.get("target_cnt").getAsInt());
		}
		exchanges(user).merge(id, 1, Integer::sum);
		JsonArray data = new JsonArray();
		data.add(shopData(user, row));
		JsonObject vals = items(user);
		vals.add("max_buy_cnt_data", data);
		return ok(vals);
	}
}
