// Stand-in game server's operations of the alliance war (RvR): the war's state, the entry, the
// parties, supports, developments and orders set in cities, rankings, results, logs, the flags'
// recovery and the rewards. Each handler answers from the request and the stored state; it
// simulates no battles: the results count one battle for each party set, won unless the other side
// has set a party in the same city.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.ok;

public class RvrOperations {

	/** The flags (軍旗) and the flag box, as items. */
	private static final int ITEM_FLAG = 101, ITEM_FLAG_BOX = 104;
	/** UserCharacter.in_use_flag of a character set in a city: attack, defense, their supports, development. */
	private static final int[] IN_USE = { 0, 4, 5 }, IN_USE_SUPPORT = { 0, 6, 7 };
	private static final int IN_USE_DEVELOP = 8;
	/** The message of a battle's blow in the logs (message_master). */
	private static final int MESSAGE_ID = 1101;

	private final StandInServer mServer;
	private final StandInMaster mMaster;
	/** Each user's part in the war (r_influence, r_rank, get_battle_coin, support_point, …) once entered, in the order of entry. */
	private final Map<StandInUser, JsonObject> mEntries = new LinkedHashMap<StandInUser, JsonObject>();
	/** What all users have set in the cities: parties (RvrUserMatching), supports, developments and orders. */
	private final List<JsonObject> mMatchings = new ArrayList<JsonObject>();
	private final List<JsonObject> mSupports = new ArrayList<JsonObject>();
	private final List<JsonObject> mDevelops = new ArrayList<JsonObject>();
	private final List<JsonObject> mOrders = new ArrayList<JsonObject>();

	private RvrOperations(StandInServer server) {
		mServer = server;
		mMaster = server.getMaster();
	}

	public static void register(StandInServer server) {
		RvrOperations ops = new RvrOperations(server);
		server.on("getRvrInfo", ops::getRvrInfo);
		server.on("rvrEntry", ops::rvrEntry);
		server.on("rvrSetCharacter", ops::rvrSetCharacter);
		server.on("rvrSetCharacterSupport", ops::rvrSetCharacterSupport);
		server.on("rvrSetCharacterDevelop", ops::rvrSetCharacterDevelop);
		server.on("rvrSetOrder", ops::rvrSetOrder);
		server.on("rvrSetProfile", ops::rvrSetProfile);
		server.on("getRvrRanking", ops::getRvrRanking);
		server.on("getRvrRankingLast", ops::getRvrRanking);
		server.on("getRvrResult", ops::getRvrResult);
		server.on("getRvrLog", ops::getRvrLog);
		server.on("recoveryRProv", ops::recoveryRProv);
		server.on("takeRvrReward", ops::takeRvrReward);
	}

	/** The valid row of rvr_master whose period holds now, or null. */
	private JsonObject currentRvr() {
		String now = StandInServer.now();
		for (JsonObject row : mMaster.rows("rvr_master", "valid", 1)) {
			if (row.get("start_time").getAsString().compareTo(now) <= 0 && now.compareTo(row.get("end_time").getAsString()) < 0) {
				return row;
			}
		}
		return null;
	}

	/** The term of the war that holds now (rvr_term_master, lowest sort_num first), or null. */
	private JsonObject currentTerm(JsonObject rvr) {
		String now = StandInServer.now();
		JsonObject term = null;
		for (JsonObject row : mMaster.rows("rvr_term_master", "group_id", rvr.get("term_group_id").getAsInt())) {
			if (row.get("start_time").getAsString().compareTo(now) <= 0 && now.compareTo(row.get("end_time").getAsString()) < 0
					&& (term == null || row.get("sort_num").getAsInt() < term.get("sort_num").getAsInt())) {
				term = row;
			}
		}
		return term;
	}

	/** The user's entry in the current war; one who has not entered is refused with the code. */
	private JsonObject entry(StandInUser user, int code) {
		JsonObject entry = mEntries.get(user);
		if (entry == null || currentRvr() == null) {
			throw new Refusal(code);
		}
		return entry;
	}

	/**
	 * The user's top rank (rvr_top_rank_master order_num): its place by coins among its
	 * influence, counted through the persons of the top ranks in order; 0 past them.
	 */
	private int topRank(StandInUser user) {
		JsonObject entry = mEntries.get(user);
		int place = 0;
		for (JsonObject e : mEntries.values()) {
			if (e.get("r_influence").getAsInt() == entry.get("r_influence").getAsInt() && e.get("get_battle_coin").getAsInt() > entry.get("get_battle_coin").getAsInt()) {
				place++;
			}
		}
		List<JsonObject> ranks = mMaster.rows("rvr_top_rank_master", "group_id", currentRvr().get("top_rank_group_id").getAsInt());
		ranks.sort(Comparator.comparingInt((JsonObject r) -> r.get("order_num").getAsInt()));
		int persons = 0;
		for (JsonObject rank : ranks) {
			persons += rank.get("person_num").getAsInt();
			if (place < persons) {
				return rank.get("order_num").getAsInt();
			}
		}
		return 0;
	}

	private static int count(List<JsonObject> rows, String key, int value, String key2, int value2) {
		int n = 0;
		for (JsonObject row : rows) {
			if (row.get(key).getAsInt() == value && (key2 == null || row.get(key2).getAsInt() == value2)) {
				n++;
			}
		}
		return n;
	}

	private static int count(List<JsonElement> rows, int city_group_id) {
		int n = 0;
		for (JsonElement row : rows) {
			n += (row.getAsJsonObject().get("city_group_id").getAsInt() == city_group_id) ? 1 : 0;
		}
		return n;
	}

	private static int sum(List<JsonObject> rows, int city_group_id, int attack_type) {
		int n = 0;
		for (JsonObject row : rows) {
			if (row.get("city_group_id").getAsInt() == city_group_id && row.get("attack_type").getAsInt() == attack_type) {
				n += row.get("support_point").getAsInt();
			}
		}
		return n;
	}

	/** The user's rows of a list. */
	private static JsonArray own(List<JsonObject> rows, long user_id) {
		JsonArray own = new JsonArray();
		for (JsonObject row : rows) {
			if (row.get("user_id").getAsLong() == user_id) {
				own.add(row);
			}
		}
		return own;
	}

	/**
	 * The map as RvrMapInfo reads it, a row per city of rvr_map_master: city_group_id, the owner
	 * (the master's influence 10, 20, 30 as 1, 2, 3), owner_cnt, the parties, supports and
	 * developments set there, the support points, base_city_flag and whether a tenshi is there.
	 */
	private JsonArray map() {
		JsonArray map = new JsonArray();
		for (JsonObject row : mMaster.rows("rvr_map_master")) {
			int city = row.get("city_group_id").getAsInt();
			JsonArray info = new JsonArray();
			info.add(city);
			info.add(row.get("influence").getAsInt() / 10);
			info.add(0);
			info.add(count(mMatchings, "city_group_id", city, "match_type", 1));
			info.add(count(mSupports, "city_group_id", city, "attack_type", 1));
			info.add(count(mDevelops, "city_group_id", city, null, 0));
			info.add(count(mMatchings, "city_group_id", city, "match_type", 2));
			info.add(count(mSupports, "city_group_id", city, "attack_type", 2));
			info.add(sum(mSupports, city, 1));
			info.add(sum(mSupports, city, 2));
			info.add(row.get("base_city_flag").getAsInt());
			info.add(mMaster.rows("rvr_tenshi_master", "city_group_id", city).isEmpty() ? 0 : 1);
			map.add(info);
		}
		return map;
	}

	/**
	 * getRvrInfo/: the war as the user sees it now: the current war of rvr_master (0 if none), its
	 * term (term_info 1, the influence of the term's sort_num attacking, until the term's end), the
	 * user's entry (r_influence 0 before it) and top rank, the coins of each influence, the map,
	 * and what the user and its influence have set. 1 = no such user.
	 */
	private JsonObject getRvrInfo(Request req) {
		StandInUser user = req.user(1);
		long user_id = user.getInfo().get("user_id").getAsLong();
		JsonObject rvr = currentRvr();
		JsonObject term = (rvr != null) ? currentTerm(rvr) : null;
		JsonObject entry = (rvr != null && mEntries.containsKey(user)) ? mEntries.get(user) : new JsonObject();
		int influence = entry.has("r_influence") ? entry.get("r_influence").getAsInt() : 0;
		JsonObject vals = new JsonObject();
		vals.addProperty("rvr_id", rvr != null ? rvr.get("id").getAsInt() : 0);
		vals.addProperty("phase_id", term != null ? term.get("sort_num").getAsInt() : 0);
		vals.addProperty("term_info", term != null ? 1 : 99);
		vals.addProperty("term_info_attack", term != null ? term.get("sort_num").getAsInt() : 0);
		vals.addProperty("next_term_time", term != null ? term.get("end_time").getAsString() : "");
		vals.addProperty("win_influence", 0);
		for (String key : new String[] { "r_influence", "r_rank", "get_battle_coin", "win_count", "lose_count" }) {
			vals.addProperty(key, entry.has(key) ? entry.get(key).getAsInt() : 0);
		}
		vals.addProperty("r_s_rank", influence != 0 ? topRank(user) : 0);
		JsonArray coins = new JsonArray();
		for (int i = 1; i <= 3; i++) {
			long coin = 0;
			for (JsonObject e : mEntries.values()) {
				coin += (e.get("r_influence").getAsInt() == i) ? e.get("get_battle_coin").getAsInt() : 0;
			}
			JsonObject c = new JsonObject();
			c.addProperty("influence", i);
			c.addProperty("get_battle_coin", coin);
			coins.add(c);
		}
		vals.add("get_battle_coin_info", coins);
		vals.add("rvr_map_arr", map());
		vals.add("rvr_user_matching", own(mMatchings, user_id));
		vals.add("rvr_set_chara_support", own(mSupports, user_id));
		vals.add("rvr_set_chara_develop", own(mDevelops, user_id));
		JsonArray orders = new JsonArray();
		for (JsonObject order : mOrders) {
			if (order.get("influence").getAsInt() == influence) {
				orders.add(order);
			}
		}
		vals.add("rvr_set_order", orders);
		for (String list : new String[] { "rvr_phase_result", "rvr_battle_result", "rvr_cold_result" }) {
			vals.add(list, new JsonArray());
		}
		return ok(vals);
	}

	/**
	 * rvrEntry/: the user joins the current war on its influence's side (10, 20, 30 as 1, 2, 3),
	 * at the lowest rank, with its most flags and its first character for its profile. 1 =
	 * entered already, 13 = no war now.
	 */
	private JsonObject rvrEntry(Request req) {
		StandInUser user = req.user(13);
		if (currentRvr() == null) {
			throw new Refusal(13);
		}
		if (mEntries.containsKey(user)) {
			throw new Refusal(1);
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("r_influence", user.getInfluence() / 10);
		entry.addProperty("r_rank", 1);
		for (String key : new String[] { "get_battle_coin", "win_count", "lose_count", "support_point", "reward_phase_id" }) {
			entry.addProperty(key, 0);
		}
		entry.addProperty("profile_chara_id", user.getCharacters().isEmpty() ? 0 : user.getCharacters().get(0).get("chara_id").getAsInt());
		mEntries.put(user, entry);
		user.addItem(ITEM_FLAG, maxFlags(user) - user.getItem(ITEM_FLAG));
		return ok();
	}

	/** The user's most flags: max_r_prov of its top rank, or else of its rank, in the current war's groups. */
	private int maxFlags(StandInUser user) {
		JsonObject rvr = currentRvr();
		int s_rank = topRank(user);
		for (JsonObject row : mMaster.rows("rvr_top_rank_master", "group_id", rvr.get("top_rank_group_id").getAsInt())) {
			if (s_rank != 0 && row.get("order_num").getAsInt() == s_rank) {
				return row.get("max_r_prov").getAsInt();
			}
		}
		for (JsonObject row : mMaster.rows("rvr_rank_master", "group_id", rvr.get("rank_group_id").getAsInt())) {
			if (row.get("rank").getAsInt() == mEntries.get(user).get("r_rank").getAsInt()) {
				return row.get("max_r_prov").getAsInt();
			}
		}
		return 0;
	}

	private JsonObject constants() {
		return mMaster.rows("rvr_const_master").get(0);
	}

	/** Takes the flags a setting costs and adds the coins it earns; too few flags are refused with the code. */
	private void spend(StandInUser user, JsonObject entry, int flags, int coin, int code) {
		if (user.getItem(ITEM_FLAG) < flags) {
			throw new Refusal(code);
		}
		user.addItem(ITEM_FLAG, -flags);
		entry.addProperty("get_battle_coin", entry.get("get_battle_coin").getAsInt() + coin);
	}

	/**
	 * The party or support bonus in percent for the parties or supports the user has set, as
	 * RvrUtility.getActionPartyBonus and getSupportPartyBonus read rvr_party_bonus_master and
	 * rvr_support_party_bonus_master: the first row whose range (0 leaves a side open) holds the
	 * number, else 100.
	 */
	private int partyBonus(String table, int parties) {
		for (JsonObject row : mMaster.rows(table)) {
			int start = row.get("start_party_num").getAsInt(), end = row.get("end_party_num").getAsInt();
			if ((start == 0 || parties >= start) && (end == 0 || parties <= end)) {
				return row.get("bonus_rate").getAsInt();
			}
		}
		return 100;
	}

	/** The user's free character of this uid; another is refused with the code. */
	private static JsonObject freeCharacter(StandInUser user, long uid, int code) {
		JsonObject c = user.getCharacter(uid);
		if (c == null || c.get("in_use_flag").getAsInt() != 0) {
			throw new Refusal(code);
		}
		return c;
	}

	private static JsonObject user_item(StandInUser user) {
		JsonObject vals = new JsonObject();
		vals.add("user_item", user.getItems());
		return vals;
	}

	/**
	 * rvrSetCharacter/ (city_group_id, match_type 1 attack or 2 defense, c1_uid…c5_uid, use_bet):
	 * sets a party of the user's free characters in the city, for the flags of r_prov_attack (or
	 * r_prov_defense; _full past three characters) times the bet's rate (rvr_prov_bet_master, in
	 * percent), earning the least fame its confirmation shows (RvrUtility.getExpectedFameActionMin:
	 * get_battle_coin_battle_entry in a city new to the user and get_battle_coin_battle_use_bet times
	 * the bet's bonus_rate, times the party bonus and the influence's orders for the city, in
	 * percent). 10 = not entered or no war, 3 = a wrong match type or character, 4 = too few flags.
	 */
	private JsonObject rvrSetCharacter(Request req) {
		StandInUser user = req.user(10);
		JsonObject entry = entry(user, 10);
		int match_type = req.getInt("match_type", 3);
		if (match_type != 1 && match_type != 2) {
			throw new Refusal(3);
		}
		JsonObject matching = new JsonObject();
		matching.addProperty("id", mServer.nextId());
		matching.addProperty("city_group_id", req.getInt("city_group_id", 3));
		matching.addProperty("match_type", match_type);
		matching.addProperty("user_id", user.getInfo().get("user_id").getAsLong());
		List<JsonObject> party = new ArrayList<JsonObject>();
		for (int i = 1; i <= 5; i++) {
			long uid = req.getLong("c" + i + "_uid", 3);
			matching.addProperty("user_chara_uid" + i, uid);
			if (uid != 0) {
				party.add(freeCharacter(user, uid, 3));
			}
		}
		JsonObject bet = mMaster.row("rvr_prov_bet_master", req.getInt("use_bet", 3));
		if (party.isEmpty() || bet == null) {
			throw new Refusal(3);
		}
		matching.addProperty("use_bet", bet.get("id").getAsInt());
		String cost = (match_type == 1 ? "r_prov_attack" : "r_prov_defense") + (party.size() > 3 ? "_full" : "");
		JsonArray own = own(mMatchings, user.getInfo().get("user_id").getAsLong());
		int city = matching.get("city_group_id").getAsInt(), order = 100, party_rate = partyBonus("rvr_party_bonus_master", own.size());
		for (JsonObject o : mOrders) {
			order += (o.get("influence").getAsInt() == entry.get("r_influence").getAsInt() && o.get("city_group_id").getAsInt() == city) ? mMaster.row("rvr_order_master", o.get("order_id").getAsInt()).get("value1").getAsInt() : 0;
		}
		int fame = (int) (((count(own.asList(), city) == 0 ? constants().get("get_battle_coin_battle_entry").getAsInt() : 0) + constants().get("get_battle_coin_battle_use_bet").getAsInt() * (bet.get("bonus_rate").getAsInt() / 100.0f))
				* (party_rate / 100.0f) * (order / 100.0f));
		spend(user, entry, constants().get(cost).getAsInt() * bet.get("r_prov_rate").getAsInt() / 100, fame, 4);
		matching.addProperty("get_battle_coin", fame);
		matching.addProperty("order_bonus_rate", order);
		matching.addProperty("party_bonus_rate", party_rate);
		for (JsonObject c : party) {
			c.addProperty("in_use_flag", IN_USE[match_type]);
		}
		mMatchings.add(matching);
		return ok(user_item(user));
	}

	/**
	 * rvrSetCharacterSupport/ (city_group_id, match_type, chara_uid): a free character of the user
	 * supports the city's attack (1) or defense (2) with the points the client counts (its luck,
	 * RvrUtility.getAttachUserCharaSupportPoint, times tenshi_support_bonus_rate in percent while
	 * the user's influence holds a tenshi's city, as CatalogFragment shows it), for the flags of
	 * r_prov_attack_support (or r_prov_defense_support), earning the fame its confirmation shows
	 * (RvrUtility.getExpectedFameSupportMin: get_battle_coin_support_entry and its luck, times the
	 * support bonus). 2 = not entered, 3 = a wrong match type or character, 4 = too few flags.
	 */
	private JsonObject rvrSetCharacterSupport(Request req) {
		StandInUser user = req.user(2);
		JsonObject entry = entry(user, 2);
		int match_type = req.getInt("match_type", 3);
		if (match_type != 1 && match_type != 2) {
			throw new Refusal(3);
		}
		long uid = req.getLong("chara_uid", 3);
		JsonObject c = freeCharacter(user, uid, 3);
		int point = c.get("luck").getAsInt();
		for (JsonElement city : map()) {
			if (city.getAsJsonArray().get(11).getAsInt() == 1 && city.getAsJsonArray().get(1).getAsInt() == entry.get("r_influence").getAsInt()) {
				point = point * constants().get("tenshi_support_bonus_rate").getAsInt() / 100;
				break;
			}
		}
		long user_id = user.getInfo().get("user_id").getAsLong();
		int rate = partyBonus("rvr_support_party_bonus_master", own(mSupports, user_id).size());
		int fame = (int) ((constants().get("get_battle_coin_support_entry").getAsInt() + c.get("luck").getAsInt()) * (rate / 100.0f));
		spend(user, entry, constants().get(match_type == 1 ? "r_prov_attack_support" : "r_prov_defense_support").getAsInt(), fame, 4);
		c.addProperty("in_use_flag", IN_USE_SUPPORT[match_type]);
		entry.addProperty("support_point", entry.get("support_point").getAsInt() + point);
		JsonObject support = new JsonObject();
		support.addProperty("user_id", user.getInfo().get("user_id").getAsLong());
		support.addProperty("city_group_id", req.getInt("city_group_id", 3));
		support.addProperty("chara_uid", uid);
		support.addProperty("attack_type", match_type);
		support.addProperty("support_point", point);
		support.addProperty("get_battle_coin", fame);
		support.addProperty("party_support_bonus_rate", rate);
		mSupports.add(support);
		return ok(user_item(user));
	}

	/**
	 * rvrSetCharacterDevelop/ (city_group_id, chara_uids comma-joined, 0 for an empty place): the user's free
	 * characters develop a city of its influence, for the flags of r_prov_develop. 2 = not entered,
	 * 3 = a wrong character, 4 = too few flags.
	 */
	private JsonObject rvrSetCharacterDevelop(Request req) {
		StandInUser user = req.user(2);
		JsonObject entry = entry(user, 2);
		List<JsonObject> party = new ArrayList<JsonObject>();
		for (String uid : String.valueOf(req.get("chara_uids")).split(",")) {
			try {
				if (Long.parseLong(uid.trim()) != 0) {
					party.add(freeCharacter(user, Long.parseLong(uid.trim()), 3));
				}
			} catch (NumberFormatException e) {
				throw new Refusal(3);
			}
		}
		if (party.isEmpty()) {
			throw new Refusal(3);
		}
		spend(user, entry, constants().get("r_prov_develop").getAsInt(), constants().get("get_battle_coin_city_develop").getAsInt(), 4);
		for (JsonObject c : party) {
			c.addProperty("in_use_flag", IN_USE_DEVELOP);
		}
		JsonObject develop = new JsonObject();
		develop.addProperty("user_id", user.getInfo().get("user_id").getAsLong());
		develop.addProperty("city_group_id", req.getInt("city_group_id", 3));
		develop.addProperty("influence", entry.get("r_influence").getAsInt());
		develop.addProperty("city_param_num", party.size());
		mDevelops.add(develop);
		return ok(user_item(user));
	}

	/**
	 * rvrSetOrder/ (city_group_id, order_id): the user gives its influence an order of
	 * rvr_order_master for the city, for the flags of r_prov_order; a later order for the city
	 * takes its place. 1 = not entered or no such order, 2 = too few flags.
	 */
	private JsonObject rvrSetOrder(Request req) {
		StandInUser user = req.user(1);
		JsonObject entry = entry(user, 1);
		int order_id = req.getInt("order_id", 1);
		int city_group_id = req.getInt("city_group_id", 1);
		if (mMaster.row("rvr_order_master", order_id) == null) {
			throw new Refusal(1);
		}
		if (user.getItem(ITEM_FLAG) < constants().get("r_prov_order").getAsInt()) {
			throw new Refusal(2);
		}
		user.addItem(ITEM_FLAG, -constants().get("r_prov_order").getAsInt());
		int influence = entry.get("r_influence").getAsInt();
		mOrders.removeIf(o -> o.get("influence").getAsInt() == influence && o.get("city_group_id").getAsInt() == city_group_id);
		JsonObject order = new JsonObject();
		order.addProperty("id", mServer.nextId());
		order.addProperty("user_id", user.getInfo().get("user_id").getAsLong());
		order.addProperty("influence", influence);
		order.addProperty("phase_id", currentTerm(currentRvr()) != null ? currentTerm(currentRvr()).get("sort_num").getAsInt() : 0);
		order.addProperty("city_group_id", city_group_id);
		order.addProperty("order_id", order_id);
		mOrders.add(order);
		return ok(user_item(user));
	}

	/** rvrSetProfile/ (chara_id): the character the rankings show for the user; 1 = not entered. */
	private JsonObject rvrSetProfile(Request req) {
		StandInUser user = req.user(1);
		entry(user, 1).addProperty("profile_chara_id", req.getInt("chara_id", 1));
		return ok(user_item(user));
	}

	/** A ranking row of an entered user (RvrRankingDetailRankingData), ranked by the key. */
	private JsonObject rankingRow(StandInUser user, JsonObject entry, int ranking_num) {
		JsonObject row = new JsonObject();
		row.addProperty("ranking_num", ranking_num);
		row.addProperty("name", user.getInfo().has("name") ? user.getInfo().get("name").getAsString() : "");
		row.addProperty("level", user.getInfo().get("level").getAsInt());
		row.addProperty("user_id", user.getInfo().get("user_id").getAsLong());
		row.addProperty("rank", entry.get("r_rank").getAsInt());
		row.addProperty("s_rank", topRank(user));
		row.addProperty("influence", entry.get("r_influence").getAsInt());
		row.addProperty("get_battle_coin", entry.get("get_battle_coin").getAsInt());
		row.addProperty("win_count", entry.get("win_count").getAsInt());
		row.addProperty("support_point", entry.get("support_point").getAsInt());
		row.addProperty("profile_chara_id", entry.get("profile_chara_id").getAsInt());
		return row;
	}

	/**
	 * A ranking (RvrRankingDetail): the user's own row with the entered users (of one influence,
	 * unless 0) ranked by the key, best first, in ranking_data.
	 */
	private JsonObject ranking(StandInUser user, String key, int influence) {
		List<StandInUser> users = new ArrayList<StandInUser>(mEntries.keySet());
		users.removeIf(u -> influence != 0 && mEntries.get(u).get("r_influence").getAsInt() != influence);
		users.sort(Comparator.comparingInt((StandInUser u) -> -mEntries.get(u).get(key).getAsInt()));
		JsonArray data = new JsonArray();
		for (StandInUser u : users) {
			data.add(rankingRow(u, mEntries.get(u), data.size() + 1));
		}
		JsonObject detail = mEntries.containsKey(user) ? rankingRow(user, mEntries.get(user), users.indexOf(user) + 1) : new JsonObject();
		detail.add("ranking_data", data);
		return detail;
	}

	/**
	 * getRvrRanking/, getRvrRankingLast/ (ranking_type: the user's influence): the rankings by
	 * coins (of all, of the influence), wins and support points, one per season key. 1 = no
	 * such user.
	 */
	private JsonObject getRvrRanking(Request req) {
		StandInUser user = req.user(1);
		int influence = req.getInt("ranking_type", 1);
		JsonObject vals = new JsonObject();
		vals.add("coin_all", ranking(user, "get_battle_coin", 0));
		vals.add("coin_influence_all", ranking(user, "get_battle_coin", influence));
		for (String season : new String[] { "spring", "summer", "autumn" }) {
			vals.add("coin_influence_" + season, ranking(user, "get_battle_coin", influence));
			vals.add("win_count_" + season, ranking(user, "win_count", 0));
			vals.add("support_point_" + season, ranking(user, "support_point", 0));
		}
		return ok(vals);
	}

	/** A set party's characters as the results and logs read them: chara_data{i} "chara_id,level,skill_id,skill_level,luck", equip_item_ids{i}. */
	private static void party(StandInUser user, JsonObject matching, JsonObject into) {
		for (int i = 1; i <= 5; i++) {
			JsonObject c = user.getCharacter(matching.get("user_chara_uid" + i).getAsLong());
			StringBuilder equip = new StringBuilder();
			if (c != null) {
				for (int j = 0; j < c.getAsJsonArray("equip_item_ids").size(); j++) {
					equip.append(j > 0 ? "," : "").append(c.getAsJsonArray("equip_item_ids").get(j).getAsInt());
				}
			}
			into.addProperty("chara_data" + i, c == null ? "" : c.get("chara_id").getAsInt() + "," + c.get("level").getAsInt() + ","
					+ c.get("skill_id").getAsInt() + "," + c.get("skill_level").getAsInt() + "," + c.get("luck").getAsInt());
			into.addProperty("equip_item_ids" + i, equip.toString());
		}
	}

	/**
	 * getRvrResult/: the war's results so far for the user: the map, and per city where it set
	 * parties, supports or developments (RvrBattleResult of this phase), the coins they earned, the
	 * order and party bonus rates its parties and supports were paid with (the highest) and its
	 * parties, each of which has fought one battle, won unless the other side has set a party
	 * in the city; the city's attacker and owner (RvrPhaseResult, result 0: not decided). 1 = no
	 * such user.
	 */
	private JsonObject getRvrResult(Request req) {
		StandInUser user = req.user(1);
		JsonObject rvr = currentRvr();
		JsonObject term = (rvr != null) ? currentTerm(rvr) : null;
		JsonObject entry = (rvr != null && mEntries.containsKey(user)) ? mEntries.get(user) : null;
		JsonObject vals = new JsonObject();
		vals.addProperty("rvr_id", rvr != null ? rvr.get("id").getAsInt() : 0);
		vals.addProperty("is_last_flag", 0);
		vals.addProperty("win_influence", 0);
		vals.addProperty("season_id", 1);
		vals.addProperty("match_type", 1);
		vals.addProperty("get_battle_coin_cold", 0);
		vals.addProperty("r_influence", entry != null ? entry.get("r_influence").getAsInt() : 0);
		vals.addProperty("r_rank", entry != null ? entry.get("r_rank").getAsInt() : 0);
		vals.addProperty("r_s_rank", entry != null ? topRank(user) : 0);
		JsonArray cache = map();
		JsonArray owners = new JsonArray();
		for (int i = 0; i < cache.size(); i++) {
			JsonObject owner = new JsonObject();
			owner.addProperty("city_group_id", cache.get(i).getAsJsonArray().get(0).getAsInt());
			owner.addProperty("owner_influence", cache.get(i).getAsJsonArray().get(1).getAsInt());
			owners.add(owner);
		}
		vals.add("rvr_map_info", owners);
		vals.add("rvr_map_info_cache", cache);
		long user_id = user.getInfo().get("user_id").getAsLong();
		JsonObject c = constants();
		JsonArray battles = new JsonArray();
		JsonArray phases = new JsonArray();
		for (int i = 0; entry != null && i < cache.size(); i++) {
			int city = cache.get(i).getAsJsonArray().get(0).getAsInt();
			JsonArray units = new JsonArray();
			int ent_coin = 0, order_rate = 100, party_rate = 100;
			for (JsonObject m : mMatchings) {
				if (m.get("user_id").getAsLong() == user_id && m.get("city_group_id").getAsInt() == city) {
					ent_coin += m.get("get_battle_coin").getAsInt();
					order_rate = Math.max(order_rate, m.get("order_bonus_rate").getAsInt());
					party_rate = Math.max(party_rate, m.get("party_bonus_rate").getAsInt());
					JsonObject unit = new JsonObject();
					unit.addProperty("id", m.get("id").getAsLong());
					unit.addProperty("win_count", defenders(m) == 0 ? 1 : 0);
					unit.addProperty("battle_count", 1);
					unit.addProperty("use_bet", m.get("use_bet").getAsInt());
					party(user, m, unit);
					units.add(unit);
				}
			}
			int supports = count(own(mSupports, user_id).asList(), city), develops = count(own(mDevelops, user_id).asList(), city);
			if (units.size() + supports + develops == 0) {
				continue;
			}
			JsonObject battle = new JsonObject();
			battle.addProperty("user_id", user_id);
			battle.addProperty("city_group_id", city);
			battle.addProperty("phase_id", term != null ? term.get("sort_num").getAsInt() : 0);
			battle.addProperty("get_battle_coin_ent", ent_coin);
			int sup_coin = 0, sup_rate = 100;
			for (JsonElement e : own(mSupports, user_id)) {
				JsonObject s = e.getAsJsonObject();
				if (s.get("city_group_id").getAsInt() == city) {
					sup_coin += s.get("get_battle_coin").getAsInt();
					sup_rate = Math.max(sup_rate, s.get("party_support_bonus_rate").getAsInt());
				}
			}
			battle.addProperty("get_battle_coin_sup", sup_coin);
			battle.addProperty("get_battle_coin_ent_bonus", ent_coin);
			battle.addProperty("get_battle_coin_sup_bonus", sup_coin);
			battle.addProperty("order_bonus_rate", order_rate);
			battle.addProperty("party_bonus_rate", party_rate);
			battle.addProperty("party_support_bonus_rate", sup_rate);
			battle.addProperty("get_battle_coin_dev", develops * c.get("get_battle_coin_city_develop").getAsInt());
			battle.addProperty("get_battle_coin", battle.get("get_battle_coin_ent").getAsInt() + battle.get("get_battle_coin_sup").getAsInt() + battle.get("get_battle_coin_dev").getAsInt());
			battle.add("units", units);
			battles.add(battle);
			JsonObject phase = new JsonObject();
			phase.addProperty("city_group_id", city);
			phase.addProperty("influence_attack", term != null ? term.get("sort_num").getAsInt() : 0);
			phase.addProperty("influence_defense", cache.get(i).getAsJsonArray().get(1).getAsInt());
			phase.addProperty("result", 0);
			phases.add(phase);
		}
		vals.add("rvr_battle_result", battles);
		vals.add("rvr_phase_result", phases);
		vals.add("rvr_resource_result", new JsonArray());
		vals.add("rvr_result_city_data", new JsonArray());
		return ok(vals);
	}

	/** How many parties of the other side are set in the party's city. */
	private int defenders(JsonObject matching) {
		int n = 0;
		for (JsonObject m : mMatchings) {
			n += (m.get("city_group_id").getAsInt() == matching.get("city_group_id").getAsInt() && m.get("match_type").getAsInt() != matching.get("match_type").getAsInt()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * getRvrLog/ (rvr_user_matching_id): the log of one of the user's parties: its characters and
	 * its battles (as getRvrResult counts them): one against each party of the other side set in
	 * the city (a rival battle, event label 410, with the rival's name and characters), or else
	 * one with no rival; each a first-level entry with the party's characters and a second-level
	 * entry of its blow. 1 = no such user or party.
	 */
	private JsonObject getRvrLog(Request req) {
		StandInUser user = req.user(1);
		long id = req.getLong("rvr_user_matching_id", 1);
		for (JsonObject m : mMatchings) {
			if (m.get("id").getAsLong() == id && m.get("user_id").getAsLong() == user.getInfo().get("user_id").getAsLong()) {
				JsonObject data = new JsonObject();
				party(user, m, data);
				JsonArray infos = new JsonArray();
				for (JsonObject rival : mMatchings) {
					if (rival.get("city_group_id").getAsInt() == m.get("city_group_id").getAsInt() && rival.get("match_type").getAsInt() != m.get("match_type").getAsInt()) {
						infos.add(logInfo(user, m, infos.size() + 1, rival));
					}
				}
				if (infos.size() == 0) {
					infos.add(logInfo(user, m, 1, null));
				}
				JsonObject log = new JsonObject();
				log.add("user_matching_data", data);
				log.add("log_info", infos);
				JsonObject vals = new JsonObject();
				vals.add("battle_log_data", log);
				return ok(vals);
			}
		}
		throw new Refusal(1);
	}

	/** A battle of the party's log (RvrLogInfoData): against the rival's party, or none. */
	private JsonObject logInfo(StandInUser user, JsonObject m, int sort_num, JsonObject rival) {
		long id = m.get("id").getAsLong();
		JsonObject log1 = new JsonObject();
		log1.addProperty("id", id);
		log1.addProperty("number", 1);
		log1.addProperty("event_label_id", rival != null ? 410 : 0);
		for (int i = 1; i <= 5; i++) {
			JsonObject c = user.getCharacter(m.get("user_chara_uid" + i).getAsLong());
			log1.addProperty("chara_id" + i, c != null ? c.get("chara_id").getAsInt() : 0);
			log1.addProperty("chara_level" + i, c != null ? c.get("level").getAsInt() : 0);
		}
		JsonObject log2 = new JsonObject();
		log2.addProperty("id", mServer.nextId());
		log2.addProperty("event_log_1_id", id);
		log2.addProperty("number", 1);
		log2.addProperty("message_id", MESSAGE_ID);
		log2.addProperty("message_master_type", 1);
		JsonArray log1s = new JsonArray(), log2s = new JsonArray();
		log1s.add(log1);
		log2s.add(log2);
		JsonObject info = new JsonObject();
		info.addProperty("sort_num", sort_num);
		StandInUser rival_user = null;
		for (StandInUser u : mEntries.keySet()) {
			rival_user = (rival != null && u.getInfo().get("user_id").getAsLong() == rival.get("user_id").getAsLong()) ? u : rival_user;
		}
		info.addProperty("rival_user_name", rival_user != null && rival_user.getInfo().has("name") ? rival_user.getInfo().get("name").getAsString() : "");
		if (rival_user != null) {
			JsonObject rival_data = new JsonObject();
			party(rival_user, rival, rival_data);
			info.add("rival_user_matching_data", rival_data);
		}
		info.add("event_log_1", log1s);
		info.add("event_log_2", log2s);
		return info;
	}

	/**
	 * recoveryRProv/ (item_use): fills the user's flags up to their most, for a flag box
	 * (item_use 1) or a ticket. 1 = too few tickets, 2 = flags at their most, 5 = not in the war.
	 */
	private JsonObject recoveryRProv(Request req) {
		StandInUser user = req.user(5);
		entry(user, 5);
		int max = maxFlags(user);
		if (user.getItem(ITEM_FLAG) >= max) {
			throw new Refusal(2);
		}
		if (req.getInt("item_use", 1) == 1) {
			if (user.getItem(ITEM_FLAG_BOX) <= 0) {
				throw new Refusal(1);
			}
			user.addItem(ITEM_FLAG_BOX, -1);
		} else {
			CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, 1, 1);
		}
		user.addItem(ITEM_FLAG, max - user.getItem(ITEM_FLAG));
		return ok(user_item(user));
	}

	/**
	 * takeRvrReward/: at a new phase of the war (the term's sort_num past the last one taken), the
	 * user's rank follows its coins (each rank of rvr_rank_master reached at the next_rank_coin_num
	 * of the one below), and each rank reward it has newly reached (rvr_rank_reward_master
	 * need_rank) comes as presents of its rvr_reward_master rows (reward_type 1 a character, 2 an
	 * item). 1 = no reward (not entered, or no new rank), 10 = this phase's taken already.
	 */
	private JsonObject takeRvrReward(Request req) {
		StandInUser user = req.user(1);
		JsonObject rvr = currentRvr();
		JsonObject entry = mEntries.get(user);
		JsonObject term = (rvr != null) ? currentTerm(rvr) : null;
		if (entry == null || term == null) {
			throw new Refusal(1);
		}
		int phase = term.get("sort_num").getAsInt();
		if (phase <= entry.get("reward_phase_id").getAsInt()) {
			throw new Refusal(10);
		}
		entry.addProperty("reward_phase_id", phase);
		List<JsonObject> ranks = mMaster.rows("rvr_rank_master", "group_id", rvr.get("rank_group_id").getAsInt());
		ranks.sort(Comparator.comparingInt((JsonObject r) -> r.get("rank").getAsInt()));
		int before = entry.get("r_rank").getAsInt(), rank = before;
		for (int i = 0; i + 1 < ranks.size(); i++) {
			int need = ranks.get(i).get("next_rank_coin_num").getAsInt();
			if (need > 0 && entry.get("get_battle_coin").getAsInt() >= need) {
				rank = Math.max(rank, ranks.get(i + 1).get("rank").getAsInt());
			}
		}
		entry.addProperty("r_rank", rank);
		boolean given = false;
		for (JsonObject reward : mMaster.rows("rvr_rank_reward_master", "group_id", rvr.get("rank_reward_group_id").getAsInt())) {
			int need = reward.get("need_rank").getAsInt();
			if (before < need && need <= rank) {
				for (JsonObject row : mMaster.rows("rvr_reward_master", "group_id", reward.get("reward_group_id").getAsInt())) {
					boolean chara = row.get("reward_type").getAsInt() == 1;
					user.addPresent(chara ? 2 : 1, row.get("reward_id").getAsInt(), row.get(chara ? "chara_level" : "reward_cnt").getAsInt(), rvr.get("name").getAsString());
					given = true;
				}
			}
		}
		if (!given) {
			throw new Refusal(1);
		}
		JsonObject reached = new JsonObject();
		reached.addProperty("num", rank);
		reached.addProperty("loop", 0);
		JsonObject vals = new JsonObject();
		vals.addProperty("result", 0);
		vals.add("rank", reached);
		return ok(vals);
	}
}
