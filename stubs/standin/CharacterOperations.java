// Stand-in game server's operations of the lottery, the character catalog and what is done with characters.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.ok;

public class CharacterOperations {

	/** The bill items (三国札), spent in this order as the client spends them (UserProperty.costBill). */
	static final int[] BILL_ITEMS = { 12, 11, 10 };
	/** The item id that count and pay take for the bill: any of the bill items. */
	static final int ITEM_BILL = 10;

	private final StandInServer mServer;
	private final StandInMaster mMaster;

	private CharacterOperations(StandInServer server) {
		mServer = server;
		mMaster = server.getMaster();
	}

	public static void register(StandInServer server) {
		CharacterOperations ops = new CharacterOperations(server);
		server.on("getLotData", ops::getLotData);
		server.on("lot", ops::lot);
		server.on("characterComposition", ops::characterComposition);
		server.on("characterEvolution", ops::characterEvolution);
		server.on("characterPower", ops::characterPower);
		server.on("characterExchange", ops::characterExchange);
		server.on("characterItemEquipment", ops::characterItemEquipment);
		server.on("characterItemRemoveEquipment", ops::characterItemRemoveEquipment);
		server.on("characterExtendCostEquip", ops::characterExtendCostEquip);
		server.on("characterSell", ops::characterSell);
		server.on("prisonerAll", ops::prisonerAll);
	}

	/** The user's count of an item; the bill counts all bill items. */
	static int count(StandInUser user, int item_id) {
		if (item_id != ITEM_BILL) {
			return user.getItem(item_id);
		}
		int n = 0;
		for (int id : BILL_ITEMS) {
			n += user.getItem(id);
		}
		return n;
	}

	/** Takes the cost of an item from the user, or refuses with the code when it holds too few; answers the counts taken, by item id. */
	static JsonObject pay(StandInUser user, int item_id, int cost, int code) {
		if (count(user, item_id) < cost) {
			throw new Refusal(code);
		}
		JsonObject taken = new JsonObject();
		for (int id : item_id == ITEM_BILL ? BILL_ITEMS : new int[] { item_id }) {
			int take = Math.min(cost, user.getItem(id));
			user.addItem(id, -take);
			taken.addProperty(String.valueOf(id), take);
			cost -= take;
		}
		return taken;
	}

	/** The lot_pay_group_master rows of the lot's groups (lot_group_1 to lot_group_10). */
	private List<JsonObject> payGroups(JsonObject lot) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = 1; i <= 10; i++) {
			int group = lot.get("lot_group_" + i).getAsInt();
			if (group != 0) {
				rows.addAll(mMaster.rows("lot_pay_group_master", "lot_group", group));
			}
		}
		return rows;
	}

	/** A pay group row as MasterLotPayGroupCsv reads it. */
	private static JsonArray csv(JsonObject row) {
		JsonArray a = new JsonArray();
		for (String col : new String[] { "id", "lot_kind", "lot_group", "lot_present_id", "lot_lv_min", "lot_lv_max",
				"lot_skill_lv_min", "lot_skill_lv_max", "lot_luck_min", "lot_luck_max", "count_min", "count_max" }) {
			a.add(row.get(col).getAsInt());
		}
		return a;
	}

	/** getLotData/{lot_id}/: the line-up of the lot, its bonus groups, and its groups (all of them normal ones); 5 = no such lot. */
	private JsonObject getLotData(Request req) {
		JsonObject lot;
		try {
			lot = mMaster.row("lot_master", Long.parseLong(req.arg(0, 5)));
		} catch (NumberFormatException e) {
			throw new Refusal(5);
		}
		if (lot == null) {
			throw new Refusal(5);
		}
		JsonArray data = new JsonArray();
		JsonArray groups = new JsonArray();
		for (JsonObject row : payGroups(lot)) {
			data.add(csv(row));
			if (!groups.contains(row.get("lot_group"))) {
				groups.add(row.get("lot_group"));
			}
		}
		JsonArray omake = new JsonArray();
		if (lot.get("lot_limit").getAsInt() == 301) {
			for (JsonObject step : mMaster.rows("lot_omake_master", "group_id", lot.get("lot_limit_value_3").getAsInt())) {
				for (JsonObject row : mMaster.rows("lot_pay_group_master", "lot_group", step.get("lot_group_id").getAsInt())) {
					omake.add(csv(row));
				}
			}
		}
		JsonObject vals = new JsonObject();
		vals.add("lot_data", data);
		vals.add("lot_omake_data", omake);
		vals.add("lot_decision_group", new JsonArray());
		vals.add("lot_normal_group", groups);
		return ok(vals);
	}

	/**
	 * lot/ (lot_id, lot_num): draws lot_num times (once without it; ten times more for the bulk
	 * premiums 21 and 22) from the lot's groups, in turn through its rows, and pays the lot's
	 * resource for each lot_num. 10 = no such user, 5 = no such lot or one not open now, 2 = too
	 * little of the resource, 3 = no room for the characters drawn, 13 = the tutorial's lot (990000 +
	 * influence, LotManager) drawn already: bit 64 of tutorial_progress (tutorial 90) says so.
	 */
	private JsonObject lot(Request req) {
		StandInUser user = req.user(10);
		JsonObject lot = mMaster.row("lot_master", req.getLong("lot_id", 5));
		String now = StandInServer.now();
		if (lot == null || lot.get("enable_flag").getAsInt() == 0 || now.compareTo(lot.get("lot_start_date").getAsString()) < 0
				|| now.compareTo(lot.get("lot_end_date").getAsString()) >= 0) {
			throw new Refusal(5);
		}
		int lot_num = req.mForm.containsKey("lot_num") ? req.getInt("lot_num", 5) : 1;
		int premium = lot.get("lot_premium").getAsInt();
		int draws = lot_num * lot.get("draw_count").getAsInt() * (premium == 21 || premium == 22 ? 10 : 1);
		List<JsonObject> rows = payGroups(lot);
		if (lot_num < 1 || rows.isEmpty()) {
			throw new Refusal(5);
		}
		List<JsonObject> picks = new ArrayList<JsonObject>();
		int new_charas = 0;
		for (int i = 0; i < draws; i++) {
			JsonObject row = rows.get((user.getLotCount() + i) % rows.size());
			picks.add(row);
			new_charas += row.get("lot_kind").getAsInt() == 2 ? 1 : 0;
		}
		if (user.getCharacters().size() + new_charas > user.getCharaRoom()) {
			throw new Refusal(3);
		}
		boolean tutorial = lot.get("id").getAsInt() == 990000 + user.getInfluence();
		if (tutorial && (user.getTutorialProgress() & 64) != 0) {
			throw new Refusal(13);
		}
		pay(user, lot.get("lot_resource").getAsInt(), lot.get("lot_resource_num").getAsInt() * lot_num, 2);
		user.addLotCount(draws);
		if (tutorial) {
			user.setTutorialProgress(user.getTutorialProgress() | 64);
		}
		JsonArray charas = new JsonArray();
		JsonArray items = new JsonArray();
		for (JsonObject row : picks) {
			int id = row.get("lot_present_id").getAsInt();
			if (row.get("lot_kind").getAsInt() == 2) {
				JsonObject c = user.addCharacter(id, row.get("lot_lv_min").getAsInt());
				c.addProperty("skill_level", row.get("lot_skill_lv_min").getAsInt());
				c.addProperty("luck", row.get("lot_luck_min").getAsInt());
				charas.add(c);
			} else {
				int n = row.get("count_min").getAsInt();
				user.addItem(id, n);
				JsonObject item = new JsonObject();
				item.addProperty("item_id", id);
				item.addProperty("count", n);
				item.addProperty("decision_flag", 0);
				items.add(item);
			}
		}
		JsonObject vals = new JsonObject();
		vals.add("user_character", charas);
		vals.add("item", items);
		return ok(vals);
	}

	/** vals with the user's counts of these items (user_item, which the client takes as they are). */
	private static JsonObject items(StandInUser user, int... item_ids) {
		JsonArray list = new JsonArray();
		for (int id : item_ids) {
			JsonObject item = new JsonObject();
			item.addProperty("item_id", id);
			item.addProperty("item_count", user.getItem(id));
			list.add(item);
		}
		JsonObject vals = new JsonObject();
		vals.add("user_item", list);
		return vals;
	}

	/** The user's character with this uid, or a refusal with the code; in_use (placed in a city) is refused too when busy is given. */
	private static JsonObject character(StandInUser user, long uid, int code, int busy) {
		JsonObject c = user.getCharacter(uid);
		if (c == null) {
			throw new Refusal(code);
		}
		if (busy != 0 && c.get("in_use_flag").getAsInt() != 0) {
			throw new Refusal(busy);
		}
		return c;
	}

	/** The materials named by c1_id to c5_id (0 = none): the user's characters, not in use and other than the main one. */
	private static List<JsonObject> materials(Request req, StandInUser user, long main_uid, int code) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = 1; i <= 5; i++) {
			long uid = req.getLong("c" + i + "_id", code);
			if (uid != 0) {
				if (uid == main_uid) {
					throw new Refusal(code);
				}
				list.add(character(user, uid, code, code));
			}
		}
		return list;
	}

	private JsonObject master(long chara_id) {
		return mMaster.row("character_master", chara_id);
	}

	/** The level that exp reaches, as the client counts it (UserCharacter.calcLevel, grow type 1). */
	private int level(JsonObject c) {
		JsonObject exp_master = mMaster.row("character_exp_master", master(c.get("chara_id").getAsInt()).get("exp_master_id").getAsInt());
		int exp = c.get("exp").getAsInt();
		int lv = c.get("level").getAsInt();
		while (lv < exp_master.get("character_max_lv").getAsInt()
				&& (int) (exp_master.get("max_exp").getAsInt() * Math.pow(lv * 50.0 / 49.0, 2.5) / 100000) <= exp) {
			lv++;
		}
		return lv;
	}

	/**
	 * characterComposition/ (chr_id, item_id, c1_id to c5_id): the materials go into the main
	 * character, which gains their exp (each its master exp times 1 + level/10), for the price the
	 * client shows (MasterManager.getCompositionPrice). 10 = no such user, 11 = no such main
	 * character, 12 = a material that is missing, busy or the main one, 13 = no material, 14 =
	 * too little money, 15 = an item the user lacks.
	 */
	private JsonObject characterComposition(Request req) {
		StandInUser user = req.user(10);
		JsonObject main = character(user, req.getLong("chr_id", 11), 11, 0);
		List<JsonObject> materials = materials(req, user, main.get("uid").getAsLong(), 12);
		int item_id = req.getInt("item_id", 15);
		if (materials.isEmpty()) {
			throw new Refusal(13);
		}
		if (item_id != 0 && user.getItem(item_id) < 1) {
			throw new Refusal(15);
		}
		int base_price = mMaster.rows("sangoku_const_master").get(0).get("comp_base_price").getAsInt();
		int rarity = master(main.get("chara_id").getAsInt()).get("rarity_id").getAsInt();
		int price = (rarity + 10) * main.get("level").getAsInt() * base_price * materials.size() / 10;
		pay(user, 1, price, 14);
		if (item_id != 0) {
			user.addItem(item_id, -1);
		}
		int exp = 0;
		for (JsonObject m : materials) {
			exp += (int) (master(m.get("chara_id").getAsInt()).get("exp").getAsInt() * (1 + m.get("level").getAsInt() / 10.0));
			user.getCharacters().remove(m);
		}
		main.addProperty("exp", main.get("exp").getAsInt() + exp);
		main.addProperty("level", level(main));
		JsonObject vals = items(user, 1);
		vals.add("user_character", main);
		vals.addProperty("skill_level_up", 0);
		vals.addProperty("exp_bonus", 0);
		vals.addProperty("bonus_master_id", 0);
		vals.addProperty("regular_bonus_master_id", 0);
		return ok(vals);
	}

	/** Takes the items of an item group (at most what the user holds, as the client does), returning their ids. */
	private static int[] payGroup(StandInUser user, JsonObject group, String prefix) {
		int[] ids = new int[5];
		for (int i = 1; group != null && i <= 5; i++) {
			ids[i - 1] = group.get(prefix + "id_" + i).getAsInt();
			if (ids[i - 1] != 0) {
				user.addItem(ids[i - 1], -group.get("num_" + i).getAsInt());
			}
		}
		return ids;
	}

	/**
	 * characterEvolution/ (chr_id, use_evolution_item): a character at its top level becomes its
	 * next character (level 1) under a new uid, for the items of its evo_item_group. 4 = no such
	 * user or character, 5 = not at its top level, 6 = no next character, 1 = busy.
	 */
	private JsonObject characterEvolution(Request req) {
		StandInUser user = req.user(4);
		JsonObject c = character(user, req.getLong("chr_id", 4), 4, 1);
		JsonObject mc = master(c.get("chara_id").getAsInt());
		if (mc.get("next_chara_id").getAsInt() == 0) {
			throw new Refusal(6);
		}
		if (c.get("level").getAsInt() < mMaster.row("character_exp_master", mc.get("exp_master_id").getAsInt()).get("character_max_lv").getAsInt()) {
			throw new Refusal(5);
		}
		int[] paid = payGroup(user, mMaster.row("evo_item_group_master", mc.get("evo_item_group").getAsInt()), "item_");
		long next_uid = change(user, c, mc.get("next_chara_id").getAsInt());
		c.addProperty("level", 1);
		c.addProperty("exp", 0);
		JsonObject vals = items(user, paid);
		vals.addProperty("next_uid", next_uid);
		return ok(vals);
	}

	/** Makes the character another one under a new uid; returns that uid. */
	private long change(StandInUser user, JsonObject c, int chara_id) {
		long uid = mServer.nextId();
		c.addProperty("uid", uid);
		c.addProperty("id", uid);
		c.addProperty("chara_id", chara_id);
		c.addProperty("skill_id", master(chara_id).get("skill_id").getAsInt());
		user.getSeenCharacters().add(chara_id);
		return uid;
	}

	/**
	 * characterPower/ (chr_id, power_chr_id, c1_id to c5_id): the rebirth of a character into
	 * another of its power group (power_master), keeping its uid, for the items of the target's
	 * power_item_group and the materials. 10 = no such user, 11 = no such character, 12 = not a
	 * rebirth of it, 13 = a material that is missing, busy or the main one.
	 */
	private JsonObject characterPower(Request req) {
		StandInUser user = req.user(10);
		JsonObject c = character(user, req.getLong("chr_id", 11), 11, 0);
		int target = req.getInt("power_chr_id", 12);
		List<JsonObject> from = mMaster.rows("power_master", "chara_id", c.get("chara_id").getAsInt());
		List<JsonObject> to = mMaster.rows("power_master", "chara_id", target);
		if (from.isEmpty() || to.isEmpty() || from.get(0).get("group_id").getAsInt() != to.get(0).get("group_id").getAsInt() || target == c.get("chara_id").getAsInt()) {
			throw new Refusal(12);
		}
		List<JsonObject> materials = materials(req, user, c.get("uid").getAsLong(), 13);
		JsonObject group = mMaster.row("power_item_group_master", to.get(0).get("power_item_group_id").getAsInt());
		List<Integer> paid = new ArrayList<Integer>();
		for (int i = 1; group != null && i <= 5; i++) {
			if (group.get("target_type_" + i).getAsInt() == 2) {
				paid.add(group.get("target_id_" + i).getAsInt());
				user.addItem(group.get("target_id_" + i).getAsInt(), -group.get("num_" + i).getAsInt());
			}
		}
		user.getCharacters().removeAll(materials);
		c.addProperty("chara_id", target);
		c.addProperty("skill_id", master(target).get("skill_id").getAsInt());
		user.getSeenCharacters().add(target);
		return ok(items(user, paid.stream().mapToInt(Integer::intValue).toArray()));
	}

	/**
	 * characterExchange/ (chr_id, target_chr_id): a character becomes the target its
	 * character_exchange_master row names, at the row's level, skill level and luck, under a new
	 * uid, without its equipment (back to the items). 1 = no such user, character or exchange.
	 */
	private JsonObject characterExchange(Request req) {
		StandInUser user = req.user(1);
		JsonObject c = character(user, req.getLong("chr_id", 1), 1, 1);
		int target = req.getInt("target_chr_id", 1);
		JsonObject row = null;
		for (JsonObject r : mMaster.rows("character_exchange_master", "character_id", c.get("chara_id").getAsInt())) {
			row = r.get("target_id").getAsInt() == target ? r : row;
		}
		if (row == null) {
			throw new Refusal(1);
		}
		unequip(user, c);
		long next_uid = change(user, c, target);
		c.addProperty("level", row.get("target_level").getAsInt());
		c.addProperty("skill_level", row.get("target_skill_level").getAsInt());
		c.addProperty("luck", row.get("target_luck").getAsInt());
		JsonObject vals = new JsonObject();
		vals.addProperty("next_uid", next_uid);
		return ok(vals);
	}

	/** Takes every equipment off the character, back to the user's items. */
	private static void unequip(StandInUser user, JsonObject c) {
		for (JsonElement id : c.getAsJsonArray("equip_item_ids")) {
			user.addItem(id.getAsInt(), 1);
		}
		c.add("equip_item_ids", new JsonArray());
	}

	/**
	 * characterItemEquipment/ (chr_uid, item_id1 to item_id5, or item_id): the character's
	 * equipment becomes the items sent; an item newly worn is taken from the user's items, one
	 * that is overwritten is gone. 10 = no items sent, 11 = no such user, 12 = no such character,
	 * 14 = an item the user lacks or no equipment, 20 = the equipment it wears already.
	 */
	private JsonObject characterItemEquipment(Request req) {
		StandInUser user = req.user(11);
		JsonObject c = character(user, req.getLong("chr_uid", 12), 12, 0);
		List<Integer> ids = new ArrayList<Integer>();
		for (String key : new String[] { "item_id1", "item_id2", "item_id3", "item_id4", "item_id5", "item_id" }) {
			if (req.get(key) != null && req.getInt(key, 10) != 0) {
				ids.add(req.getInt(key, 10));
			}
		}
		List<Integer> worn = new ArrayList<Integer>();
		for (JsonElement id : c.getAsJsonArray("equip_item_ids")) {
			worn.add(id.getAsInt());
		}
		if (ids.isEmpty()) {
			throw new Refusal(10);
		}
		if (ids.equals(worn)) {
			throw new Refusal(20);
		}
		List<Integer> kept = new ArrayList<Integer>(worn);
		List<Integer> taken = new ArrayList<Integer>();
		for (int id : ids) {
			JsonObject item = mMaster.row("item_master", id);
			if (!kept.remove((Integer) id)) {
				if (item == null || item.get("equip_effect_id").getAsInt() == 0 || user.getItem(id) < 1 + Collections.frequency(taken, id)) {
					throw new Refusal(14);
				}
				taken.add(id);
			}
		}
		for (int id : taken) {
			user.addItem(id, -1);
		}
		c.add("equip_item_ids", StandInServer.json(ids));
		return ok();
	}

	/** characterItemRemoveEquipment/ (chr_uid): takes off all equipment for a 再編の書 (item 8). 11 = no such user, 12 = no such character, 15 = no 再編の書, 16 = nothing worn. */
	private JsonObject characterItemRemoveEquipment(Request req) {
		StandInUser user = req.user(11);
		JsonObject c = character(user, req.getLong("chr_uid", 12), 12, 0);
		if (c.getAsJsonArray("equip_item_ids").size() == 0) {
			throw new Refusal(16);
		}
		pay(user, 8, 1, 15);
		unequip(user, c);
		return ok();
	}

	/** characterExtendCostEquip/ (chr_uid): widens the character's equipment cost for a 拡張の書 (item 9). 1 = no such user or character, 2 = widened already, 3 = no 拡張の書. */
	private JsonObject characterExtendCostEquip(Request req) {
		StandInUser user = req.user(1);
		JsonObject c = character(user, req.getLong("chr_uid", 1), 1, 0);
		if (c.get("is_extend_cost_equip").getAsInt() != 0) {
			throw new Refusal(2);
		}
		pay(user, 9, 1, 3);
		c.addProperty("is_extend_cost_equip", 1);
		JsonObject vals = items(user, 9);
		vals.add("user_character", c);
		return ok(vals);
	}

	/** The uids of a comma-joined list field; an empty or missing one gives none. */
	private static List<Long> uids(Request req, String key, int code) {
		List<Long> list = new ArrayList<Long>();
		String value = req.get(key);
		for (String uid : value == null || value.isEmpty() ? new String[0] : value.split(",")) {
			try {
				list.add(Long.parseLong(uid));
			} catch (NumberFormatException e) {
				throw new Refusal(code);
			}
		}
		return list;
	}

	/**
	 * characterSell/ (uid_c, uid_p: comma-joined uids of characters and captives): sells them for
	 * their master price (captives at prisoner_chara_price_per percent, at least 1) and the
	 * characters' master point in souls (item 40; captives none, as the price tag counts). 1 = none
	 * sent, 2 = no such user, 3 = no such character, 4 = a busy one, 5 = all of the user's
	 * characters, 7 = no such captive.
	 */
	private JsonObject characterSell(Request req) {
		StandInUser user = req.user(2);
		List<JsonObject> charas = new ArrayList<JsonObject>();
		for (long uid : uids(req, "uid_c", 1)) {
			charas.add(character(user, uid, 3, 4));
		}
		List<JsonObject> captives = new ArrayList<JsonObject>();
		for (long uid : uids(req, "uid_p", 1)) {
			captives.add(captive(user, uid, 7));
		}
		if (charas.isEmpty() && captives.isEmpty()) {
			throw new Refusal(1);
		}
		if (charas.size() >= user.getCharacters().size()) {
			throw new Refusal(5);
		}
		int money = 0;
		int point = 0;
		for (JsonObject c : charas) {
			money += master(c.get("chara_id").getAsInt()).get("sell").getAsInt();
			point += master(c.get("chara_id").getAsInt()).get("point").getAsInt();
			unequip(user, c);
		}
		int rate = mMaster.rows("sangoku_const_master").get(0).get("prisoner_chara_price_per").getAsInt();
		for (JsonObject c : captives) {
			money += Math.max(1, rate * master(c.get("chara_id").getAsInt()).get("sell").getAsInt() / 100);
		}
		user.getCharacters().removeAll(charas);
		user.getCaptives().removeAll(captives);
		user.addItem(1, money);
		user.addItem(40, point);
		JsonObject vals = items(user, 1, 40);
		vals.addProperty("bonus_master_id", 0);
		vals.addProperty("regular_bonus_master_id", 0);
		return ok(vals);
	}

	private static JsonObject captive(StandInUser user, long uid, int code) {
		for (JsonObject c : user.getCaptives()) {
			if (c.get("uid").getAsLong() == uid) {
				return c;
			}
		}
		throw new Refusal(code);
	}

	/** The 心の鍵 (item 3) a captive of each rarity costs, and the 三国札 (Tables.PRISONER_RESOURCE_*_NUM_TBL). */
	private static final int[] KEYS = { 0, 3, 0, 30, 1000, 10000, 100000, 1000000, 0 };
	private static final int[] BILLS = { 0, 0, 0, 5, 5, 5, 5, 5, 0 };

	/**
	 * prisonerAll/ (chr_uid: comma-joined captive uids, resource_id 1 = 心の鍵, 2 = 三国札): the
	 * captives join the user's characters, for the resource their rarity costs. 5 = none sent or
	 * no such resource, 6 = no such user, 8 = no such captive, 4 = too little of the resource or
	 * no room.
	 */
	private JsonObject prisonerAll(Request req) {
		StandInUser user = req.user(6);
		int resource = req.getInt("resource_id", 5);
		List<JsonObject> captives = new ArrayList<JsonObject>();
		for (long uid : uids(req, "chr_uid", 5)) {
			captives.add(captive(user, uid, 8));
		}
		if (captives.isEmpty() || resource < 1 || resource > 2) {
			throw new Refusal(5);
		}
		if (user.getCharacters().size() + captives.size() > user.getCharaRoom()) {
			throw new Refusal(4);
		}
		int cost = 0;
		for (JsonObject c : captives) {
			int rarity = master(c.get("chara_id").getAsInt()).get("rarity_id").getAsInt();
			cost += (resource == 1 ? KEYS : BILLS)[rarity];
		}
		pay(user, resource == 1 ? 3 : 10, cost, 4);
		JsonArray charas = new JsonArray();
		for (JsonObject captive : captives) {
			user.getCaptives().remove(captive);
			JsonObject c = user.addCharacter(captive.get("chara_id").getAsInt(), captive.get("level").getAsInt());
			c.addProperty("skill_level", captive.get("skill_level").getAsInt());
			charas.add(c);
		}
		JsonObject vals = resource == 1 ? items(user, 3) : items(user, BILL_ITEMS);
		vals.add("user_character", charas);
		return ok(vals);
	}
}
