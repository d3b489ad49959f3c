// Stand-in game server's operations of sortie and battle, battle reports and rewards, the ending.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
// A battle is not simulated: the party marches one day a minute over the field's stages, meets each
// stage's enemies and loses the same army each day; it wins if it reaches the last day with army left.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.ok;

public class SortieOperations {

	/** A day of march takes a minute (the client shows a field of 9 days as 9 minutes). */
	private static final long DAY_MS = 60 * 1000L;
	/** A party that turns back is home a minute later. */
	private static final long RETREAT_MS = 60 * 1000L;
	/** The army each level of a sent character brings. */
	private static final int ARMY_PER_LEVEL = 100;
	/** The army the enemy takes each day, per point of the field's difficulty. */
	private static final int LOSS_PER_DIFFICULTY = 20;
	/** The experience a battle gives per day marched, and the coins a won battle gives. */
	private static final int EXP_PER_DAY = 10, COIN_PER_DAY = 10;
	/** EventLog0.state: on the march, won, lost, on the way back from a retreat (plain, with an item), back from it. */
	private static final int STATE_MARCH = 0, STATE_WIN = 1, STATE_LOSE = 2, STATE_RETREAT = 3, STATE_RETREAT_ITEM = 4;
	private static final int STATE_RETREATED = 5, STATE_RETREATED_ITEM = 6;
	/** UserCharacter.in_use_flag of a character out on a sortie. */
	private static final int IN_USE_SORTIE = 1;
	private static final int ITEM_COIN = 1, ITEM_FOOD = 2;

	private final StandInServer mServer;
	private final StandInMaster mMaster;
	/** The won battles of every user, newest first, as getSortieLog lists them (SortieLog rows). */
	private final List<JsonObject> mVictories = new ArrayList<JsonObject>();
	/** When the ending became due for each user who has reached it. */
	private final Map<StandInUser, String> mClearDates = new HashMap<StandInUser, String>();

	private SortieOperations(StandInServer server) {
		mServer = server;
		mMaster = server.getMaster();
	}

	public static void register(StandInServer server) {
		SortieOperations ops = new SortieOperations(server);
		server.on("sortie", ops::sortie);
		server.on("sortieContinue", ops::sortieContinue);
		server.on("sortieRetreat", ops::sortieRetreat);
		server.on("getBattleInfo", ops::getBattleInfo);
		server.on("getBattleLog", ops::getBattleLog);
		server.on("takeBattleReward", ops::takeBattleReward);
		server.on("getSortieLog", ops::getSortieLog);
		server.on("getEndCreditsData", ops::getEndCreditsData);
	}

	/**
	 * sortie/ (field_id, item_id, prov, speed_id, c1_uid to c5_uid, expend_prov_by_ticket): sends
	 * the characters to the field with the food, which the march eats day by day; a sortie by
	 * ticket costs a bill instead. The first sortie reaches achievement 1 (初陣). 10 = less food
	 * than sent, 11 = an item or bill the user lacks, 30 = no such field, 40 = no such user or
	 * character, or one out already, 60 = a sortie there already.
	 */
	private JsonObject sortie(Request req) {
		StandInUser user = req.user(40);
		int field_id = req.getInt("field_id", 30);
		JsonObject field = mMaster.row("field_master", field_id);
		if (field == null) {
			throw new Refusal(30);
		}
		if (findLog(user, field_id) != null) {
			throw new Refusal(60);
		}
		List<JsonObject> party = party(req, user, null);
		int prov = req.getInt("prov", 10);
		int item_id = req.getInt("item_id", 11);
		boolean ticket = req.getInt("expend_prov_by_ticket", 40) == 1;
		if (prov < 0 || (!ticket && user.getItem(ITEM_FOOD) < prov)) {
			throw new Refusal(10);
		}
		if ((item_id != 0 && user.getItem(item_id) <= 0) || (ticket && CharacterOperations.count(user, CharacterOperations.ITEM_BILL) == 0)) {
			throw new Refusal(11);
		}
		int max_prov = mMaster.rows("user_master", "level", user.getInfo().get("level").getAsInt()).get(0).get("max_prov").getAsInt();
		if (user.getItem(ITEM_FOOD) >= max_prov) {
			user.getInfo().addProperty("last_prov_recovery_time", StandInServer.now());
		}
		user.addItem(ITEM_FOOD, ticket ? 0 : -prov);
		if (item_id != 0) {
			user.addItem(item_id, -1);
		}
		if (ticket) {
			CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, 1, 11);
		}
		user.achieve(1);

		JsonObject log0 = new JsonObject();
		log0.addProperty("id", mServer.nextId());
		log0.addProperty("version", 241);
		log0.addProperty("field_id", field_id);
		log0.addProperty("start_time", StandInServer.now());
		log0.addProperty("state", STATE_MARCH);
		log0.addProperty("continue_count", 0);
		log0.addProperty("use_ticket_count", 0);
		log0.addProperty("is_super_sortie", ticket ? 1 : 0);
		JsonObject battle = new JsonObject();
		battle.add("event_log_1", new JsonArray());
		battle.add("event_log_2", new JsonArray());
		user.getBattles().put(log0.get("id").getAsLong(), battle);
		user.getLogs().add(log0);
		march(user, log0, battle, field, party, req.getInt("speed_id", 40), prov, item_id, 1);

		JsonObject uf = user.getField(field_id);
		uf.addProperty("axiliary_item_id", item_id);
		uf.addProperty("march_speed_minute", req.getInt("speed_id", 40));
		uf.addProperty("update_date", StandInServer.now());
		JsonObject vals = new JsonObject();
		vals.add("user_item", user.getItems());
		vals.addProperty("last_prov_recovery_time", user.getInfo().get("last_prov_recovery_time").getAsString());
		return ok(vals);
	}

	/**
	 * sortieContinue/ (field_id, log0_uid, item_id, food_count, speed_id, c1_uid to c5_uid): a
	 * lost battle goes on from the day after the one it was lost on (the client charges the days
	 * left), with the characters and food now sent, for a bill. 1 = less food than sent, 2 = an
	 * item or bill the user lacks, 14 = no lost battle of the user's there, 40 = no such user or
	 * character, or one out elsewhere.
	 */
	private JsonObject sortieContinue(Request req) {
		StandInUser user = req.user(40);
		int field_id = req.getInt("field_id", 14);
		JsonObject log0 = findLog(user, field_id);
		if (log0 == null || log0.get("id").getAsLong() != req.getLong("log0_uid", 14) || log0.get("state").getAsInt() != STATE_LOSE) {
			throw new Refusal(14);
		}
		JsonObject battle = user.getBattles().get(log0.get("id").getAsLong());
		List<JsonObject> party = party(req, user, battle.getAsJsonArray("party"));
		int prov = req.getInt("food_count", 1);
		int item_id = req.getInt("item_id", 2);
		if (prov < 0 || user.getItem(ITEM_FOOD) < prov) {
			throw new Refusal(1);
		}
		if ((item_id != 0 && user.getItem(item_id) <= 0) || CharacterOperations.count(user, CharacterOperations.ITEM_BILL) == 0) {
			throw new Refusal(2);
		}
		user.addItem(ITEM_FOOD, -prov);
		if (item_id != 0) {
			user.addItem(item_id, -1);
		}
		CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, 1, 2);
		release(user, battle);
		log0.addProperty("state", STATE_MARCH);
		log0.addProperty("continue_count", log0.get("continue_count").getAsInt() + 1);
		log0.addProperty("use_ticket_count", log0.get("use_ticket_count").getAsInt() + 1);
		log0.addProperty("start_time", StandInServer.now());
		march(user, log0, battle, mMaster.row("field_master", field_id), party, req.getInt("speed_id", 40), prov, item_id,
				battle.get("last_day").getAsInt() + 1);
		JsonObject vals = new JsonObject();
		vals.add("user_item", user.getItems());
		return ok(vals);
	}

	/**
	 * sortieRetreat/ (field_id, item_id): the party on the march turns back and is home a minute
	 * later (as the client counts it), or at once for a bill (item_id, which the client sends as
	 * 10 for any bill held: the stand-in spends the one held). 1 = no bill, 3 = turned back
	 * already, 10 = no such field, 11 = an item that is no bill, 12 = no such user, 14 = no sortie
	 * on the march there.
	 */
	private JsonObject sortieRetreat(Request req) {
		StandInUser user = req.user(12);
		JsonObject log0 = findLog(user, req.getInt("field_id", 10));
		int item_id = req.getInt("item_id", 11);
		if (item_id != 0 && billIndex(item_id) < 0) {
			throw new Refusal(11);
		}
		if (log0 == null || (log0.get("state").getAsInt() != STATE_MARCH && log0.get("state").getAsInt() != STATE_RETREAT)) {
			throw new Refusal(14);
		}
		if (log0.get("state").getAsInt() == STATE_RETREAT) {
			throw new Refusal(3);
		}
		if (item_id != 0 && CharacterOperations.count(user, CharacterOperations.ITEM_BILL) == 0) {
			throw new Refusal(1);
		}
		JsonObject battle = user.getBattles().get(log0.get("id").getAsLong());
		int day = elapsedDay(log0, battle);
		JsonArray log1s = new JsonArray();
		for (JsonElement log1 : battle.getAsJsonArray("event_log_1")) {
			if (log1.getAsJsonObject().get("campaign_days").getAsInt() <= day) {
				log1s.add(log1);
			}
		}
		battle.add("event_log_1", log1s);
		battle.addProperty("last_day", day);
		battle.addProperty("clear_rank", 1);
		long now = StandInServer.currentTimeMillis();
		if (item_id != 0) {
			CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, 1, 1);
			log0.addProperty("use_ticket_count", log0.get("use_ticket_count").getAsInt() + 1);
			battle.addProperty("state", STATE_RETREATED_ITEM);
			log0.addProperty("state", STATE_RETREAT_ITEM);
		} else {
			battle.addProperty("state", STATE_RETREATED);
			log0.addProperty("state", STATE_RETREAT);
			now += RETREAT_MS;
		}
		log0.addProperty("return_time", StandInServer.time(now));
		return ok();
	}

	/** getBattleInfo/ (field_id): the state of the user's sortie there; 1 = none. */
	private JsonObject getBattleInfo(Request req) {
		StandInUser user = req.user(1);
		JsonObject log0 = findLog(user, req.getInt("field_id", 1));
		if (log0 == null) {
			throw new Refusal(1);
		}
		return ok(battleVals(log0, user.getBattles().get(log0.get("id").getAsLong()), false));
	}

	/** getBattleLog/ (field_id): the state of the user's sortie there and its logs up to now; 10 = no such user, 11 = no sortie there. */
	private JsonObject getBattleLog(Request req) {
		StandInUser user = req.user(10);
		JsonObject log0 = findLog(user, req.getInt("field_id", 10));
		if (log0 == null) {
			throw new Refusal(11);
		}
		return ok(battleVals(log0, user.getBattles().get(log0.get("id").getAsLong()), true));
	}

	/**
	 * takeBattleReward/ (log0_uid): ends a sortie that has come back. The user and each character
	 * get experience for the days marched; a won battle gives coins and the field's rewards too,
	 * and clears its episode; the episode that completes a scenario wins its city, and the city
	 * that completes the realm makes the ending due. The log leaves the user's logs.
	 * 10 = no such log, 11 = not back yet, 17 = no such user.
	 */
	private JsonObject takeBattleReward(Request req) {
		StandInUser user = req.user(17);
		long log0_uid = req.getLong("log0_uid", 10);
		JsonObject log0 = null;
		for (JsonObject l : user.getLogs()) {
			if (l.get("id").getAsLong() == log0_uid) {
				log0 = l;
			}
		}
		if (log0 == null) {
			throw new Refusal(10);
		}
		int state = log0.get("state").getAsInt();
		if (state == STATE_MARCH || state == STATE_RETREAT || state == STATE_RETREAT_ITEM) {
			throw new Refusal(11);
		}
		JsonObject battle = user.getBattles().get(log0_uid);
		int field_id = log0.get("field_id").getAsInt();
		int clear_rank = log0.get("clear_rank").getAsInt();
		boolean won = state == STATE_WIN;
		int days = battle.get("last_day").getAsInt();
		release(user, battle);
		user.getLogs().remove(log0);

		JsonArray reward_exp = new JsonArray();
		for (JsonElement e : battle.getAsJsonArray("party")) {
			JsonObject c = user.getCharacter(e.getAsLong());
			if (c == null) {
				continue;
			}
			int exp = c.get("exp").getAsInt() + EXP_PER_DAY * days;
			c.addProperty("exp", exp);
			c.addProperty("level", characterLevel(c.get("chara_id").getAsInt(), exp, c.get("level").getAsInt()));
			c.addProperty("sortie_count", c.get("sortie_count").getAsInt() + 1);
			JsonObject er = new JsonObject();
			er.addProperty("user_chara_id", c.get("uid").getAsLong());
			er.addProperty("exp", exp);
			er.addProperty("additional_exp", EXP_PER_DAY * days);
			er.addProperty("level", c.get("level").getAsInt());
			reward_exp.add(er);
		}
		user.addExp(EXP_PER_DAY * days);
		JsonArray items = new JsonArray();
		JsonArray rewards = new JsonArray();
		JsonObject uf = user.getField(field_id);
		if (won) {
			user.addItem(ITEM_COIN, COIN_PER_DAY * days);
			JsonObject coin = new JsonObject();
			coin.addProperty("id", ITEM_COIN);
			coin.addProperty("count", COIN_PER_DAY * days);
			items.add(coin);
			for (JsonObject row : mMaster.rows("reward_master", "field_id", field_id)) {
				if (row.get("valid").getAsInt() == 1 && row.get("reward_type").getAsInt() == 2) {
					user.addItem(row.get("reward").getAsInt(), row.get("reward_count").getAsInt());
					JsonObject fr = new JsonObject();
					for (String key : new String[] { "reward_condition_id", "reward_type", "reward", "reward_count" }) {
						fr.add(key, row.get(key));
					}
					rewards.add(fr);
				}
			}
			uf.addProperty("win_count", uf.get("win_count").getAsInt() + 1);
			uf.addProperty("clear_rank", Math.max(clear_rank, uf.get("clear_rank").getAsInt()));
			clearEpisode(user, field_id);
			mVictories.add(0, victory(user, log0, battle));
		} else {
			String count = (state == STATE_LOSE) ? "lose_count" : "retire_count";
			uf.addProperty(count, uf.get(count).getAsInt() + 1);
		}
		boolean ending = user.isEndingDue();
		if (ending && !mClearDates.containsKey(user)) {
			mClearDates.put(user, StandInServer.now());
		}

		JsonObject vals = new JsonObject();
		vals.addProperty("clear_rank", clear_rank);
		vals.addProperty("exp", EXP_PER_DAY * days);
		vals.addProperty("base_exp", EXP_PER_DAY * days);
		vals.add("item", items);
		vals.add("reward", rewards);
		vals.add("reward_exp", reward_exp);
		vals.add("captive_character", new JsonArray());
		vals.addProperty("all_rank_s", 0);
		vals.addProperty("luck_reward_cnt", 0);
		vals.addProperty("ending_flag", ending);
		vals.add("user_item", user.getItems());
		vals.add("tmp_user_status", status(log0, battle));
		return ok(vals);
	}

	/** getSortieLog/ (field_id): the won battles of every user there, newest first; -4 = no such user. */
	private JsonObject getSortieLog(Request req) {
		req.user(-4);
		int field_id = req.getInt("field_id", -4);
		JsonArray logs = new JsonArray();
		for (JsonObject v : mVictories) {
			if (v.get("field_id").getAsInt() == field_id) {
				v.addProperty("sortorder", logs.size() + 1);
				logs.add(v);
			}
		}
		return ok(logs);
	}

	/** getEndCreditsData/: the user's record over the whole game, for the ending's credits; -4 = no such user. */
	private JsonObject getEndCreditsData(Request req) {
		StandInUser user = req.user(-4);
		int win = 0, lose = 0, total = 0;
		for (JsonObject uf : user.getFields()) {
			win += uf.get("win_count").getAsInt();
			lose += uf.get("lose_count").getAsInt();
			total += uf.get("win_count").getAsInt() + uf.get("lose_count").getAsInt() + uf.get("retire_count").getAsInt();
		}
		JsonObject vals = new JsonObject();
		vals.addProperty("create_date", user.getCreateDate());
		vals.addProperty("clear_date", mClearDates.getOrDefault(user, StandInServer.now()));
		vals.addProperty("total_friend_support_count", 0);
		vals.addProperty("total_count", total);
		vals.addProperty("win_total_count", win);
		vals.addProperty("lose_total_count", lose);
		vals.addProperty("get_total_battle_coin", 0);
		vals.addProperty("score", win);
		vals.addProperty("fame", user.getItem(100));
		vals.addProperty("rank", user.getInfo().get("level").getAsInt());
		return ok(vals);
	}

	/** The user's sortie on the field that has not been rewarded yet, or null. */
	private static JsonObject findLog(StandInUser user, int field_id) {
		for (JsonObject log0 : user.getLogs()) {
			if (log0.get("field_id").getAsInt() == field_id) {
				return log0;
			}
		}
		return null;
	}

	/** The characters c1_uid to c5_uid (c1 at least): the user's, and out on no other sortie than the one given. */
	private static List<JsonObject> party(Request req, StandInUser user, JsonArray out_here) {
		List<JsonObject> party = new ArrayList<JsonObject>();
		for (int i = 1; i <= 5; i++) {
			long uid = req.getLong("c" + i + "_uid", 40);
			if (uid == 0 && i > 1) {
				continue;
			}
			JsonObject c = user.getCharacter(uid);
			if (c == null || (c.get("in_use_flag").getAsInt() == IN_USE_SORTIE && (out_here == null || !out_here.contains(c.get("uid"))))) {
				throw new Refusal(40);
			}
			party.add(c);
		}
		return party;
	}

	private static int billIndex(int item_id) {
		for (int i = 0; i < CharacterOperations.BILL_ITEMS.length; i++) {
			if (CharacterOperations.BILL_ITEMS[i] == item_id) {
				return i;
			}
		}
		return -1;
	}

	/** Sets the party's characters free of the battle. */
	private static void release(StandInUser user, JsonObject battle) {
		for (JsonElement e : battle.getAsJsonArray("party")) {
			JsonObject c = user.getCharacter(e.getAsLong());
			if (c != null && c.get("in_use_flag").getAsInt() == IN_USE_SORTIE) {
				c.addProperty("in_use_flag", 0);
			}
		}
	}

	/**
	 * The party marches from the day given to the field's last day (each stage takes its length
	 * divided by the speed, rounded up, as the client counts it), each day eating its share of the
	 * food and losing army to the stage's enemies, and ends on the last day or on the day its army
	 * runs out. Writes the day's logs, the log's party (and the field's team, which the continue
	 * screen shows after a new login) and times, and how the battle ends.
	 */
	private void march(StandInUser user, JsonObject log0, JsonObject battle, JsonObject field, List<JsonObject> party,
			int speed_id, int prov, int item_id, int first_day) {
		int speed = Math.max(1, Math.min(3, speed_id));
		List<Integer> stages = new ArrayList<Integer>();
		for (int s = 1; s <= 5; s++) {
			for (int d = 0; d < (field.get("stage_length_" + s).getAsInt() + speed - 1) / speed; d++) {
				stages.add(s);
			}
		}
		int days = stages.size();
		int army = 0;
		JsonArray uids = new JsonArray();
		JsonObject unit = new JsonObject();
		for (int i = 1; i <= 5; i++) {
			JsonObject c = (i <= party.size()) ? party.get(i - 1) : null;
			log0.addProperty("chara_id" + i, c != null ? c.get("chara_id").getAsInt() : 0);
			log0.addProperty("uc" + i + "_uid", c != null ? c.get("uid").getAsLong() : 0);
			user.getField(field.get("id").getAsInt()).addProperty("frame" + i + "_chara_id", c != null ? c.get("uid").getAsLong() : 0);
			log0.addProperty("chara_lv" + i, c != null ? c.get("level").getAsInt() : 0);
			log0.addProperty("chara_lv_after" + i, c != null ? c.get("level").getAsInt() : 0);
			log0.add("chara_equip_ids" + i, c != null ? c.get("equip_item_ids") : new JsonArray());
			unit.addProperty("skill_id" + i, c != null ? c.get("skill_id").getAsInt() : 0);
			if (c != null) {
				army += ARMY_PER_LEVEL * c.get("level").getAsInt();
				uids.add(c.get("uid"));
				c.addProperty("in_use_flag", IN_USE_SORTIE);
			}
		}
		int loss = LOSS_PER_DIFFICULTY * Math.max(1, field.get("difficulty").getAsInt());
		int eat = prov / Math.max(1, days - first_day + 1);
		JsonArray log1s = new JsonArray();
		JsonArray log2s = new JsonArray();
		for (JsonElement e : battle.getAsJsonArray("event_log_1")) {
			if (e.getAsJsonObject().get("campaign_days").getAsInt() < first_day) {
				log1s.add(e);
			}
		}
		int day = first_day - 1;
		int army_left = army, prov_left = prov;
		while (day < days && army_left > 0) {
			day++;
			army_left = Math.max(0, army_left - loss);
			prov_left -= eat;
			int stage = stages.get(day - 1);
			JsonObject log1 = new JsonObject();
			long log1_id = mServer.nextId();
			log1.addProperty("id", log1_id);
			log1.addProperty("event_log_0_id", log0.get("id").getAsLong());
			log1.addProperty("message_id", 1101 + (day - 1) % 3);
			log1.addProperty("event_label_id", (day - 1) % 3 + 1);
			log1.addProperty("number", 1);
			for (int i = 1; i <= 5; i++) {
				log1.add("chara_id" + i, log0.get("chara_id" + i));
			}
			log1.addProperty("enemy_set_id", mMaster.rows("stage_enemy_master", "group_id", field.get("stage_enemy_" + stage).getAsInt())
					.get(0).get("enemy_set_boss_id").getAsInt());
			log1.addProperty("campaign_days", day);
			log1.addProperty("prov", prov_left);
			log1.addProperty("army_count", army_left);
			log1.addProperty("diff_prov", -eat);
			log1.addProperty("diff_army", -loss);
			log1.addProperty("stage_num", stage);
			log1s.add(log1);
			JsonObject log2 = new JsonObject();
			log2.addProperty("id", mServer.nextId());
			log2.addProperty("event_log_1_id", log1_id);
			log2.addProperty("message_id", log1.get("message_id").getAsInt());
			log2.addProperty("number", 1);
			log2s.add(log2);
		}
		for (JsonElement e : battle.getAsJsonArray("event_log_2")) {
			if (containsLog1(log1s, e.getAsJsonObject().get("event_log_1_id").getAsLong())) {
				log2s.add(e);
			}
		}
		boolean won = army_left > 0;
		int achieved = 0;
		JsonObject data = new JsonObject();
		data.addProperty("battle_count", day);
		for (int i = 1; i <= 3; i++) {
			JsonObject rank = mMaster.row("rank_definition_master", field.get("rank_achieve_id" + i).getAsInt());
			boolean ok = won && rank != null && (rank.get("type_id").getAsInt() == 1 ? days <= rank.get("value_1").getAsDouble()
					: rank.get("type_id").getAsInt() == 2 ? army_left * 100.0 >= army * rank.get("value_1").getAsDouble() : true);
			data.addProperty("rank_achieve_flag" + i, ok ? 1 : 0);
			achieved += ok ? 1 : 0;
		}
		unit.addProperty("user_status_id", log0.get("id").getAsLong());
		unit.addProperty("max_army_count", army);
		unit.addProperty("cost_prov", eat);
		unit.addProperty("item_id", item_id);

		long start = StandInServer.currentTimeMillis();
		log0.addProperty("return_time", StandInServer.time(start + (day - first_day + 1) * DAY_MS));
		log0.addProperty("day_count", day);
		log0.addProperty("army_count", army_left);
		log0.addProperty("prov_count", prov_left);
		log0.addProperty("clear_rank", 0);
		battle.add("party", uids);
		battle.add("event_log_1", log1s);
		battle.add("event_log_2", log2s);
		battle.add("tmp_user_data", data);
		battle.add("tmp_user_unit", unit);
		battle.addProperty("state", won ? STATE_WIN : STATE_LOSE);
		battle.addProperty("clear_rank", !won ? 1 : achieved == 3 ? 4 : achieved == 2 ? 3 : 2);
		battle.addProperty("start_ms", start);
		battle.addProperty("first_day", first_day);
		battle.addProperty("last_day", day);
		battle.addProperty("days", days);
		battle.addProperty("speed", speed);
		battle.addProperty("prov", prov);
		battle.addProperty("army", army);
	}

	private static boolean containsLog1(JsonArray log1s, long id) {
		for (JsonElement e : log1s) {
			if (e.getAsJsonObject().get("id").getAsLong() == id) {
				return true;
			}
		}
		return false;
	}

	/** The last day the battle has reached by now (the day before its first one if none yet). */
	private static int elapsedDay(JsonObject log0, JsonObject battle) {
		int first = battle.get("first_day").getAsInt();
		int last = battle.get("last_day").getAsInt();
		int state = log0.get("state").getAsInt();
		if (state != STATE_MARCH) {
			return last;
		}
		long passed = (StandInServer.currentTimeMillis() - battle.get("start_ms").getAsLong()) / DAY_MS;
		return (int) Math.min(last, first - 1 + passed);
	}

	/** TmpUserStatus of the battle now: the day reached, the stage and how far into it, the food left. */
	private static JsonObject status(JsonObject log0, JsonObject battle) {
		int day = elapsedDay(log0, battle);
		int speed = battle.get("speed").getAsInt();
		int prov = battle.get("prov").getAsInt();
		int moved = 0, stage = 1, stage_moved = 0;
		for (JsonElement e : battle.getAsJsonArray("event_log_1")) {
			JsonObject log1 = e.getAsJsonObject();
			if (log1.get("campaign_days").getAsInt() <= day) {
				prov = log1.get("prov").getAsInt();
				stage_moved = (log1.get("stage_num").getAsInt() == stage) ? stage_moved + speed : speed;
				stage = log1.get("stage_num").getAsInt();
				moved += speed;
			}
		}
		JsonObject status = new JsonObject();
		status.add("state", log0.get("state"));
		status.addProperty("prov", prov);
		status.add("max_prov", battle.get("prov"));
		status.add("march_speed", battle.get("speed"));
		status.addProperty("day_count", day);
		status.add("field_id", log0.get("field_id"));
		status.addProperty("total_moved", moved);
		status.addProperty("now_stage", stage);
		status.addProperty("now_stage_moved", stage_moved);
		status.add("log0_uid", log0.get("id"));
		status.add("use_ticket_count", log0.get("use_ticket_count"));
		return status;
	}

	/** What getBattleInfo (and with the day's logs up to now, getBattleLog) answer about a battle. */
	private static JsonObject battleVals(JsonObject log0, JsonObject battle, boolean with_logs) {
		JsonObject status = status(log0, battle);
		int day = status.get("day_count").getAsInt();
		JsonObject unit = battle.getAsJsonObject("tmp_user_unit").deepCopy();
		unit.addProperty("army_count", battle.get("army").getAsInt());
		JsonArray log1s = new JsonArray();
		List<Long> log1_ids = new ArrayList<Long>();
		for (JsonElement e : battle.getAsJsonArray("event_log_1")) {
			if (e.getAsJsonObject().get("campaign_days").getAsInt() <= day) {
				log1s.add(e);
				log1_ids.add(e.getAsJsonObject().get("id").getAsLong());
				unit.add("army_count", e.getAsJsonObject().get("army_count"));
			}
		}
		JsonObject vals = new JsonObject();
		vals.add("event_log_0", log0);
		if (with_logs && log1s.size() > 0) {
			JsonArray log2s = new JsonArray();
			for (JsonElement e : battle.getAsJsonArray("event_log_2")) {
				if (log1_ids.contains(e.getAsJsonObject().get("event_log_1_id").getAsLong())) {
					log2s.add(e);
				}
			}
			vals.add("event_log_1", log1s);
			vals.add("event_log_2", log2s);
		}
		vals.add("tmp_beat_enemy_log", new JsonArray());
		vals.add("tmp_user_event_count", new JsonObject());
		vals.add("tmp_user_data", battle.get("tmp_user_data"));
		vals.add("tmp_user_status", status);
		vals.add("tmp_user_unit", unit);
		vals.add("tmp_user_get_item", new JsonArray());
		return vals;
	}

	/**
	 * The level a character has with this experience: as the client counts it for experience
	 * grow type 1 (max_exp * ((level - 1) * 50 / 49)^2.5 / 100000 reaches the level), up to the
	 * rarity's highest level; it never falls.
	 */
	private int characterLevel(int chara_id, int exp, int level) {
		JsonObject master = mMaster.row("character_master", chara_id);
		JsonObject table = (master != null) ? mMaster.row("character_exp_master", master.get("exp_master_id").getAsInt()) : null;
		if (table == null || table.get("exp_growtype").getAsInt() != 1) {
			return level;
		}
		while (level < table.get("character_max_lv").getAsInt()
				&& (int) (table.get("max_exp").getAsInt() * Math.pow(level * 50.0 / 49.0, 2.5) / 100000) <= exp) {
			level++;
		}
		return level;
	}

	/**
	 * Clears the field's episode; once every episode of its scenario is cleared, the user holds
	 * the scenario's city, which reaches achievement 4 (初めての制圧). The user's scenario level goes
	 * up while it holds every city of its influence at that level and a next level has cities.
	 */
	private void clearEpisode(StandInUser user, int field_id) {
		for (JsonObject episode : mMaster.rows("episode_master", "field_id", field_id)) {
			user.getClearEpisodes().add(episode.get("id").getAsInt());
			List<JsonObject> scenario = mMaster.rows("episode_master", "scenario_id", episode.get("scenario_id").getAsInt());
			boolean all = true;
			for (JsonObject e : scenario) {
				all &= user.getClearEpisodes().contains(e.get("id").getAsInt());
			}
			for (JsonObject e : all ? scenario : new ArrayList<JsonObject>()) {
				for (JsonObject ce : mMaster.rows("city_episode_master", "episode_id", e.get("id").getAsInt())) {
					if (ce.get("influence").getAsInt() == user.getInfluence()) {
						user.holdCity(ce.get("city_group_id").getAsInt());
						user.achieve(4);
					}
				}
			}
		}
		for (int lv = user.getInfo().get("scenario_lv").getAsInt(); !levelCities(user, lv + 1).isEmpty(); lv++) {
			for (JsonObject ce : levelCities(user, lv)) {
				JsonObject city = user.getCity(ce.get("city_group_id").getAsInt());
				if (city == null || city.get("stack_flag").getAsInt() != StandInUser.STACK_FLAG_MY_CITY) {
					return;
				}
			}
			user.getInfo().addProperty("scenario_lv", lv + 1);
		}
	}

	/** The city_episode_master rows of the user's influence at this scenario level. */
	private List<JsonObject> levelCities(StandInUser user, int scenario_lv) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject ce : mMaster.rows("city_episode_master", "scenario_level", scenario_lv)) {
			if (ce.get("influence").getAsInt() == user.getInfluence()) {
				rows.add(ce);
			}
		}
		return rows;
	}

	/** A won battle as getSortieLog lists it (SortieLog): who won it, when, with which party. */
	private JsonObject victory(StandInUser user, JsonObject log0, JsonObject battle) {
		JsonObject v = new JsonObject();
		v.add("field_id", log0.get("field_id"));
		v.add("user_id", user.getInfo().get("user_id"));
		v.addProperty("user_name", user.getInfo().has("name") ? user.getInfo().get("name").getAsString() : "");
		v.add("create_date", log0.get("end_time"));
		v.add("cost", battle.getAsJsonObject("tmp_user_unit").get("cost_prov"));
		JsonObject rank = new JsonObject();
		rank.add("clear_rank", log0.get("clear_rank"));
		JsonObject quest = new JsonObject();
		quest.add("vals", rank);
		v.add("quest_data", quest);
		int i = 0;
		for (JsonElement e : battle.getAsJsonArray("party")) {
			JsonObject c = user.getCharacter(e.getAsLong());
			JsonObject info = new JsonObject();
			for (String key : new String[] { "chara_id", "level", "skill_id", "skill_level", "luck", "equip_item_ids" }) {
				info.add(key, c.get(key));
			}
			v.add("party_unit_info" + (++i), info);
		}
		v.add("user_status", status(log0, battle));
		v.add("user_unit", battle.get("tmp_user_unit"));
		return v;
	}
}
