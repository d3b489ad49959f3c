// Stand-in game server's operations of player-versus-player battles (PvP): the user's term record,
// the opponents offered (the other users of this server, each with its first city and first
// characters), scouting, battles and their rewards and logs, and the ranking.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.ok;

public class WarOperations {

	/** A battle is won by the team whose levels add up higher (the attacker on a tie): the stand-in fights no battle; the winner keeps half its army, the loser none. */
	private static final int ARMY_LEFT_PERCENT = 50;
	/** Reward.result, as the client reads it; PvpMatching.status after the reward. */
	private static final int RESULT_WIN = 1, RESULT_LOSE = 2;
	private static final int STATUS_IN_BATTLE = 1, STATUS_WON = 3, STATUS_LOST = 4;
	/** The characters an opponent defends with: the viceroy and two more, hidden until scouted. */
	private static final int TEAM_SIZE = 3;
	private static final int ITEM_FOOD = 2, ITEM_PVP_COIN = 6, ITEM_PVP_STAR = 105;
	private static final int MESSAGE_ID = 1101;

	private final StandInServer mServer;
	private final StandInMaster mMaster;

	private WarOperations(StandInServer server) {
		mServer = server;
		mMaster = server.getMaster();
	}

	public static void register(StandInServer server) {
		WarOperations ops = new WarOperations(server);
		server.on("getPvpInfo", ops::getPvpInfo);
		server.on("pvpMatching", ops::pvpMatching);
		server.on("pvpSpy", ops::pvpSpy);
		server.on("pvpBattle", ops::pvpBattle);
		server.on("takePvpReward", ops::takePvpReward);
		server.on("getPvpRanking", ops::getPvpRanking);
		server.on("takePvpRankingReward", ops::takePvpRankingReward);
	}

	/** The open PvP term (pvp_master), or null. */
	private JsonObject activePvp() {
		String now = StandInServer.now();
		for (JsonObject row : mMaster.rows("pvp_master", "valid", 1)) {
			if (row.get("start_date").getAsString().compareTo(now) <= 0 && now.compareTo(row.get("end_date").getAsString()) < 0) {
				return row;
			}
		}
		return null;
	}

	private JsonObject pvpConst() {
		return mMaster.rows("pvp_const_master").get(0);
	}

	/** The user's PvP state: counts, "matching" (the opponents offered) and "battles". */
	private static JsonObject state(StandInUser user) {
		JsonObject pvp = user.getPvp();
		if (!pvp.has("matching")) {
			pvp.add("matching", new JsonArray());
			pvp.add("battles", new JsonArray());
			pvp.addProperty("coin", 0);
			pvp.addProperty("battle_count", 0);
			pvp.addProperty("win_count", 0);
			pvp.addProperty("lose_count", 0);
		}
		return pvp;
	}

	/** The rank the term's coins reach, counted as the client counts it (PvpUserManager.calcReachingRank). */
	private int rank(StandInUser user) {
		JsonObject pvp = activePvp();
		int coin = state(user).get("coin").getAsInt(), rank = 1;
		for (JsonObject row : mMaster.rows("pvp_rank_master", "group_id", pvp != null ? pvp.get("rank_group_id").getAsInt() : 0)) {
			int next = row.get("next_rank_coin_num").getAsInt();
			if (coin < next || next == 0) {
				break;
			}
			rank = row.get("rank").getAsInt();
		}
		return rank;
	}

	/** Takes food; a full store starts its recovery now. */
	private void spendFood(StandInUser user, int prov, int code) {
		if (user.getItem(ITEM_FOOD) < prov) {
			throw new Refusal(code);
		}
		if (user.getItem(ITEM_FOOD) >= maxProv(user)) {
			user.getInfo().addProperty("last_prov_recovery_time", StandInServer.now());
		}
		user.addItem(ITEM_FOOD, -prov);
	}

	private int maxProv(StandInUser user) {
		return mMaster.rows("user_master", "level", user.getInfo().get("level").getAsInt()).get(0).get("max_prov").getAsInt();
	}

	/** getPvpInfo/: the term's record and the battles whose reward waits; 1 = no user, 5 = no open term. */
	private JsonObject getPvpInfo(Request req) {
		StandInUser user = req.user(1);
		if (activePvp() == null) {
			throw new Refusal(5);
		}
		JsonObject pvp = state(user);
		JsonObject vals = new JsonObject();
		vals.addProperty("rank", rank(user));
		vals.addProperty("get_term_battle_coin", pvp.get("coin").getAsInt());
		vals.addProperty("win_term_count", pvp.get("win_count").getAsInt());
		vals.addProperty("lose_term_count", pvp.get("lose_count").getAsInt());
		vals.addProperty("pvp_star", user.getItem(ITEM_PVP_STAR));
		JsonArray waiting = new JsonArray();
		for (JsonElement e : pvp.getAsJsonArray("battles")) {
			JsonObject b = e.getAsJsonObject();
			if (!b.has("taken")) {
				JsonObject bi = new JsonObject();
				bi.addProperty("battle_id", b.get("battle_id").getAsLong());
				bi.addProperty("status", STATUS_IN_BATTLE);
				bi.addProperty("receive_date", b.get("receive_date").getAsString());
				waiting.add(bi);
			}
		}
		vals.add("receive_date", waiting);
		vals.add("user_item", user.getItems());
		return ok(vals);
	}

	/**
	 * pvpMatching/ (search_type 0 = the list offered, made if there is none; 1 = a new list for
	 * food, 2 = a new list once all are fought): 6 = no open term, 2 = not enough food.
	 */
	private JsonObject pvpMatching(Request req) {
		StandInUser user = req.user(1);
		int type = req.getInt("search_type", 3);
		if (activePvp() == null) {
			throw new Refusal(6);
		}
		JsonObject pvp = state(user);
		JsonArray list = pvp.getAsJsonArray("matching");
		if (type == 1) {
			int rest = 0;
			for (JsonElement e : list) {
				rest += (e.getAsJsonObject().get("status").getAsInt() == 0) ? 1 : 0;
			}
			spendFood(user, Math.max(1, maxProv(user) * rest * pvpConst().get("refresh_use_prov").getAsInt() / 100), 2);
		}
		if (type != 0 || list.size() == 0) {
			list = new JsonArray();
			for (StandInUser rival : mServer.getUsers()) {
				if (rival != user && rival.getInfluence() != 0 && !rival.getCharacters().isEmpty() && list.size() < pvpConst().get("max_vs").getAsInt()) {
					list.add(matching(user, rival));
				}
			}
			pvp.add("matching", list);
		}
		JsonArray shown = new JsonArray();
		for (JsonElement e : list) {
			shown.add(shown(e.getAsJsonObject()));
		}
		JsonObject vals = new JsonObject();
		vals.add("matching_info", shown);
		vals.add("user_item", user.getItems());
		vals.addProperty("last_prov_recovery_time", user.getInfo().get("last_prov_recovery_time").getAsString());
		return ok(vals);
	}

	/** An opponent: the rival's first city and its first characters ("team", kept here), worth the coins pvp_coin_master gives for their number. */
	private JsonObject matching(StandInUser user, StandInUser rival) {
		JsonObject m = new JsonObject();
		m.addProperty("matching_id", mServer.nextId());
		m.addProperty("user_id", user.getInfo().get("user_id").getAsInt());
		m.addProperty("rival_user_id", rival.getInfo().get("user_id").getAsInt());
		m.addProperty("rival_user_name", rival.getInfo().has("name") ? rival.getInfo().get("name").getAsString() : "");
		m.addProperty("rival_user_level", rival.getInfo().get("level").getAsInt());
		m.addProperty("rival_user_pvp_rank", rank(rival));
		JsonObject city = rival.getCities().get(0);
		m.addProperty("city_id", city.get("city_id").getAsInt());
		m.addProperty("city_group_id", city.get("city_group_id").getAsInt());
		m.addProperty("endurance", city.get("endurance").getAsInt());
		JsonArray team = new JsonArray();
		StringBuilder spy = new StringBuilder();
		for (int i = 0; i < TEAM_SIZE; i++) {
			if (i < rival.getCharacters().size()) {
				team.add(rival.getCharacters().get(i).deepCopy());
			}
			if (i > 0) {
				spy.append(i < team.size() ? '9' : '0');
			}
		}
		m.add("team", team);
		m.addProperty("spy_effect", spy.toString());
		m.addProperty("spy_count", 0);
		int coin = 0;
		for (JsonObject row : mMaster.rows("pvp_coin_master", "defense_num", team.size())) {
			coin = row.get("reward_num").getAsInt();
		}
		m.addProperty("get_coin", coin);
		m.addProperty("status", 0);
		m.addProperty("battle_id", 0);
		m.addProperty("rare_flag", 0);
		return m;
	}

	/** The opponent as the user sees it: the viceroy and the scouted characters. */
	private static JsonObject shown(JsonObject m) {
		JsonObject s = m.deepCopy();
		s.remove("team");
		JsonArray team = m.getAsJsonArray("team");
		String spy = m.get("spy_effect").getAsString();
		for (int i = 0; i < team.size(); i++) {
			if (i == 0 || (spy.charAt(i - 1) != '9' && spy.charAt(i - 1) != '0')) {
				JsonObject c = team.get(i).getAsJsonObject();
				s.addProperty("user_chara_id" + (i + 1), c.get("chara_id").getAsInt());
				s.addProperty("user_chara_level" + (i + 1), c.get("level").getAsInt());
				s.addProperty("skill_id" + (i + 1), c.get("skill_id").getAsInt());
				s.addProperty("skill_level" + (i + 1), c.get("skill_level").getAsInt());
				s.addProperty("luck" + (i + 1), c.get("luck").getAsInt());
				s.add("equip_item_ids" + (i + 1), c.get("equip_item_ids"));
			}
		}
		return s;
	}

	private static JsonObject findMatching(StandInUser user, long matching_id, int code) {
		for (JsonElement e : state(user).getAsJsonArray("matching")) {
			if (e.getAsJsonObject().get("matching_id").getAsLong() == matching_id) {
				return e.getAsJsonObject();
			}
		}
		throw new Refusal(code);
	}

	/**
	 * pvpSpy/ (matching_id, slot_id 2 or 3): shows a hidden character for food, which grows with
	 * each scout (PvpUtility.calcScoutCost); 7 = no open term, 2 = no such opponent, 3 = nothing
	 * hidden there, 4 = not enough food.
	 */
	private JsonObject pvpSpy(Request req) {
		StandInUser user = req.user(1);
		if (activePvp() == null) {
			throw new Refusal(7);
		}
		JsonObject m = findMatching(user, req.getLong("matching_id", 2), 2);
		int slot = req.getInt("slot_id", 3);
		char[] spy = m.get("spy_effect").getAsString().toCharArray();
		if (slot < 2 || slot - 2 >= spy.length || spy[slot - 2] != '9') {
			throw new Refusal(3);
		}
		JsonObject pc = pvpConst();
		int count = m.get("spy_count").getAsInt();
		double cost = maxProv(user) * pc.get("spy_use_prov").getAsInt() / 100.0 * Math.pow(pc.get("spy_up_rate").getAsInt() / 100.0, count);
		spendFood(user, Math.max(1, (int) Math.floor(cost)), 4);
		spy[slot - 2] = '1';
		m.addProperty("spy_effect", new String(spy));
		m.addProperty("spy_count", count + 1);
		JsonObject c = m.getAsJsonArray("team").get(slot - 1).getAsJsonObject();
		JsonObject vals = new JsonObject();
		vals.addProperty("chara_id", c.get("chara_id").getAsInt());
		vals.addProperty("chara_level", c.get("level").getAsInt());
		vals.addProperty("skill_id", c.get("skill_id").getAsInt());
		vals.addProperty("skill_level", c.get("skill_level").getAsInt());
		vals.addProperty("chara_luck", c.get("luck").getAsInt());
		vals.add("equip_item_ids", c.get("equip_item_ids"));
		vals.addProperty("spy_effect", 1);
		vals.add("user_item", user.getItems());
		vals.addProperty("last_prov_recovery_time", user.getInfo().get("last_prov_recovery_time").getAsString());
		return ok(vals);
	}

	/**
	 * pvpBattle/ (c1_uid to c5_uid, item_id, strategy_ticket_id, matching_id, use_bet): sends the
	 * team, for the food the client counts (PvpUtility.calcChallengeCost), an item and bet bills;
	 * the result is ready once the challenge interval has passed. 19 = no open term, 10 = no such
	 * opponent, 11 = already fought, 12 = a character not the user's or busy, 13 = not enough
	 * food, 14 = not enough bills, 15 = an item the user lacks.
	 */
	private JsonObject pvpBattle(Request req) {
		StandInUser user = req.user(1);
		if (activePvp() == null) {
			throw new Refusal(19);
		}
		JsonObject m = findMatching(user, req.getLong("matching_id", 10), 10);
		if (m.get("status").getAsInt() != 0) {
			throw new Refusal(11);
		}
		JsonArray team = new JsonArray();
		int team_cost = 0;
		for (int i = 1; i <= 5; i++) {
			long uid = req.getLong("c" + i + "_uid", 12);
			JsonObject c = user.getCharacter(uid);
			if (uid == 0 && i > 1) {
				continue;
			} else if (c == null || c.get("in_use_flag").getAsInt() == 1 || c.get("in_use_flag").getAsInt() == 3) {
				throw new Refusal(12);
			}
			team.add(uid);
			JsonObject status = mMaster.row("character_status_master", c.get("chara_id").getAsInt());
			team_cost += Math.max(1, (status != null) ? status.get("cost_prov").getAsInt() : 0);
		}
		JsonObject pc = pvpConst();
		int use_bet = req.getInt("use_bet", 14);
		int item_id = Math.max(req.getInt("item_id", 15), req.getInt("strategy_ticket_id", 15));
		if (use_bet < 0 || CharacterOperations.count(user, CharacterOperations.ITEM_BILL) < use_bet) {
			throw new Refusal(14);
		} else if (item_id != 0 && user.getItem(item_id) < 1) {
			throw new Refusal(15);
		}
		spendFood(user, Math.max(1, (int) Math.floor(team_cost * (pc.get("challenge_interval").getAsInt() / 60.0) * pc.get("attack_rate").getAsInt() / 100)), 13);
		JsonObject bet = CharacterOperations.pay(user, CharacterOperations.ITEM_BILL, use_bet, 14);
		if (item_id != 0) {
			user.addItem(item_id, -1);
		}
		for (JsonElement e : team) {
			user.getCharacter(e.getAsLong()).addProperty("in_use_flag", 3);
		}
		long battle_id = mServer.nextId();
		String receive_date = StandInServer.time(StandInServer.currentTimeMillis() + pc.get("challenge_interval").getAsInt() * 1000L);
		m.addProperty("status", STATUS_IN_BATTLE);
		m.addProperty("battle_id", battle_id);
		m.addProperty("receive_date", receive_date);
		JsonObject b = new JsonObject();
		b.addProperty("battle_id", battle_id);
		b.add("matching", m);
		b.addProperty("receive_date", receive_date);
		b.addProperty("use_bet", use_bet);
		b.add("bet", bet);
		b.add("team", team);
		state(user).getAsJsonArray("battles").add(b);
		JsonObject vals = new JsonObject();
		vals.addProperty("battle_id", battle_id);
		vals.addProperty("matching_id", m.get("matching_id").getAsLong());
		vals.addProperty("receive_date", receive_date);
		vals.add("user_item", user.getItems());
		vals.addProperty("last_prov_recovery_time", user.getInfo().get("last_prov_recovery_time").getAsString());
		return ok(vals);
	}

	/**
	 * takePvpReward/ (battle_id): the battle's result, its coins (the opponent's worth, times the
	 * bet rate in percent with bills bet, as PvpUtility.getBetRewardCoinNumValue counts it) and
	 * stars on a win, the bills back on a loss, the team free again, the presents of each rank
	 * the coins newly reach (pvp_reward_group_master of the term's rankup_package_id, its
	 * pvp_reward_master rows: reward_type 1 a character, 2 an item), and its logs; 1 = no such
	 * battle, 2 = taken already.
	 */
	private JsonObject takePvpReward(Request req) {
		StandInUser user = req.user(1);
		long battle_id = req.getLong("battle_id", 1);
		JsonObject pvp = state(user), b = null;
		for (JsonElement e : pvp.getAsJsonArray("battles")) {
			b = (e.getAsJsonObject().get("battle_id").getAsLong() == battle_id) ? e.getAsJsonObject() : b;
		}
		if (b == null) {
			throw new Refusal(1);
		} else if (b.has("taken")) {
			throw new Refusal(2);
		}
		b.addProperty("taken", 1);
		JsonObject m = b.getAsJsonObject("matching");
		JsonObject pc = pvpConst();
		JsonArray players = new JsonArray(), enemies = new JsonArray();
		int self_level = 0, enemy_level = 0, self_army = 0, enemy_army = 0;
		for (JsonElement e : b.getAsJsonArray("team")) {
			JsonObject c = user.getCharacter(e.getAsLong());
			c.addProperty("in_use_flag", 0);
			players.add(unit(c));
			self_level += c.get("level").getAsInt();
			self_army += army(c);
		}
		for (JsonElement e : m.getAsJsonArray("team")) {
			enemies.add(unit(e.getAsJsonObject()));
			enemy_level += e.getAsJsonObject().get("level").getAsInt();
			enemy_army += army(e.getAsJsonObject());
		}
		boolean win = self_level >= enemy_level;
		self_army = win ? self_army * ARMY_LEFT_PERCENT / 100 : 0;
		enemy_army = win ? 0 : enemy_army * ARMY_LEFT_PERCENT / 100;
		int use_bet = b.get("use_bet").getAsInt();
		int coin = win ? m.get("get_coin").getAsInt() * (use_bet > 0 ? pc.get("bet_coin_rate").getAsInt() : 100) / 100 : 0;
		int rank = rank(user);
		int star = win ? pc.get("star_win_b").getAsInt() : pc.get("star_lose").getAsInt();
		pvp.addProperty("coin", pvp.get("coin").getAsInt() + coin);
		pvp.addProperty("battle_count", pvp.get("battle_count").getAsInt() + 1);
		pvp.addProperty(win ? "win_count" : "lose_count", pvp.get(win ? "win_count" : "lose_count").getAsInt() + 1);
		pvp.add("last_team", players);
		user.addItem(ITEM_PVP_COIN, coin);
		user.addItem(ITEM_PVP_STAR, star);
		if (!win) {
			for (String id : b.getAsJsonObject("bet").keySet()) {
				user.addItem(Integer.parseInt(id), b.getAsJsonObject("bet").get(id).getAsInt());
			}
		}
		m.addProperty("status", win ? STATUS_WON : STATUS_LOST);
		JsonObject term = activePvp();
		for (int r = rank + 1; term != null && r <= rank(user); r++) {
			for (JsonObject group : mMaster.rows("pvp_reward_group_master", "package_id", term.get("rankup_package_id").getAsInt())) {
				if (group.get("rank").getAsInt() != r) {
					continue;
				}
				for (JsonObject row : mMaster.rows("pvp_reward_master", "group_id", group.get("group_id").getAsInt())) {
					boolean chara = row.get("reward_type").getAsInt() == 1;
					user.addPresent(chara ? 2 : 1, row.get("reward_id").getAsInt(), row.get(chara ? "chara_level" : "reward_cnt").getAsInt(), term.get("name").getAsString());
				}
			}
		}

		JsonObject reward = new JsonObject();
		reward.addProperty("id", battle_id);
		reward.addProperty("result", win ? RESULT_WIN : RESULT_LOSE);
		reward.addProperty("pvp_coin", coin);
		reward.addProperty("total_pvp_coin", pvp.get("coin").getAsInt());
		reward.addProperty("pvp_star", star);
		reward.addProperty("total_pvp_star", user.getItem(ITEM_PVP_STAR));
		reward.add("item", new JsonArray());
		JsonObject data = new JsonObject();
		data.addProperty("self_army_cnt", self_army);
		data.addProperty("enemy_army_cnt", enemy_army);
		data.addProperty("use_bet_cnt", use_bet);
		data.addProperty("use_bet_rate", pc.get("bet_coin_rate").getAsInt());

		// One round: the log0 of the battle, one log1 with the attacking team, one log2 of its blow.
		long log1_id = mServer.nextId();
		JsonObject log0 = log(battle_id);
		log0.addProperty("update_date", StandInServer.now());
		log0.addProperty("state", win ? RESULT_WIN : RESULT_LOSE);
		log0.addProperty("log1_id", log1_id);
		JsonObject log1 = log(log1_id);
		log1.addProperty("event_log_0_id", battle_id);
		log1.addProperty("number", 1);
		for (int i = 0; i < players.size(); i++) {
			log1.addProperty("chara_id" + (i + 1), players.get(i).getAsJsonObject().get("chara_id").getAsInt());
			log1.addProperty("chara_level" + (i + 1), players.get(i).getAsJsonObject().get("level").getAsInt());
		}
		log1.addProperty("army_count", self_army);
		JsonObject log2 = log(mServer.nextId());
		log2.addProperty("event_log_1_id", log1_id);
		log2.addProperty("number", 1);
		JsonArray log1s = new JsonArray(), log2s = new JsonArray();
		log1s.add(log1);
		log2s.add(log2);

		JsonObject vals = new JsonObject();
		vals.add("event_log_0", log0);
		vals.add("event_log_1", log1s);
		vals.add("event_log_2", log2s);
		vals.add("player_unit_arr", players);
		vals.add("enemy_unit_arr", enemies);
		vals.add("reward", reward);
		vals.add("data_arr", data);
		return ok(vals);
	}

	private static JsonObject log(long id) {
		JsonObject log = new JsonObject();
		log.addProperty("id", id);
		log.addProperty("message_id", MESSAGE_ID);
		log.addProperty("message_master_type", 1);
		return log;
	}

	/** A character's army at its level, as the client counts it (MasterCharacter.getHp, without equipment): never above its part of the team's maximum. */
	private int army(JsonObject c) {
		int chara_id = c.get("chara_id").getAsInt(), lv = c.get("level").getAsInt();
		List<JsonObject> status = mMaster.rows("character_status_master", "chara_master_id", chara_id);
		JsonObject chara = mMaster.row("character_master", chara_id);
		if (status.isEmpty() || chara == null) {
			return 0;
		}
		int min = status.get(0).get("min_army_count").getAsInt(), max = status.get(0).get("max_army_count").getAsInt();
		JsonObject exp = mMaster.row("character_exp_master", chara.get("exp_master_id").getAsInt());
		int max_lv = (exp != null) ? exp.get("character_max_lv").getAsInt() : 1;
		return (lv >= max_lv) ? max : (lv <= 1) ? min : min + (max - min) * (lv - 1) / (max_lv - 1);
	}

	/** A PvpUnit of a character row. */
	public static JsonObject unit(JsonObject c) {
		JsonObject u = new JsonObject();
		u.addProperty("id", c.get("uid").getAsLong());
		for (String key : new String[] { "chara_id", "level", "skill_id", "skill_level" }) {
			u.add(key, c.get(key));
		}
		u.add("chara_luck", c.get("luck"));
		u.add("equip_item_ids", c.get("equip_item_ids"));
		return u;
	}

	/** getPvpRanking/: the users of this server by their stars, with the team each fought with last. */
	private JsonObject getPvpRanking(Request req) {
		StandInUser user = req.user(1);
		List<StandInUser> users = new ArrayList<StandInUser>();
		for (StandInUser u : mServer.getUsers()) {
			if (u.getInfluence() != 0) {
				users.add(u);
			}
		}
		users.sort((a, b) -> b.getItem(ITEM_PVP_STAR) - a.getItem(ITEM_PVP_STAR));
		JsonArray data = new JsonArray();
		JsonObject star_all = rankingRow(user, 0);
		for (StandInUser u : users) {
			JsonObject row = rankingRow(u, data.size() + 1);
			data.add(row);
			star_all = (u == user) ? row.deepCopy() : star_all;
		}
		star_all.add("ranking_data", data);
		JsonObject vals = new JsonObject();
		vals.add("star_all", star_all);
		return ok(vals);
	}

	private JsonObject rankingRow(StandInUser u, int ranking_num) {
		JsonObject pvp = state(u);
		JsonObject row = new JsonObject();
		row.addProperty("ranking_num", ranking_num);
		row.addProperty("name", u.getInfo().has("name") ? u.getInfo().get("name").getAsString() : "");
		row.addProperty("level", u.getInfo().get("level").getAsInt());
		row.addProperty("score", u.getItem(ITEM_PVP_STAR));
		row.addProperty("battle_term_count", pvp.get("battle_count").getAsInt());
		row.addProperty("win_term_count", pvp.get("win_count").getAsInt());
		row.addProperty("update_time", StandInServer.now());
		JsonArray team = pvp.has("last_team") ? pvp.getAsJsonArray("last_team") : new JsonArray();
		for (int i = 0; i < team.size(); i++) {
			JsonObject c = team.get(i).getAsJsonObject();
			row.addProperty("chara_data" + (i + 1), c.get("chara_id") + "," + c.get("level") + "," + c.get("skill_id") + "," + c.get("skill_level") + "," + c.get("chara_luck"));
			StringBuilder equip = new StringBuilder();
			for (JsonElement e : c.getAsJsonArray("equip_item_ids")) {
				equip.append(equip.length() > 0 ? "," : "").append(e.getAsInt());
			}
			row.addProperty("equip_item_ids" + (i + 1), equip.toString());
		}
		return row;
	}

	/**
	 * takePvpRankingReward/: the ranking reward of the term that ended last, once; 1 = no term has
	 * ended, 10 = taken already. The user's place is its place by stars now.
	 */
	private JsonObject takePvpRankingReward(Request req) {
		StandInUser user = req.user(99);
		String now = StandInServer.now(), ended = null;
		for (JsonObject row : mMaster.rows("pvp_master", "valid", 1)) {
			String end = row.get("end_date").getAsString();
			ended = (end.compareTo(now) < 0 && (ended == null || ended.compareTo(end) < 0)) ? end : ended;
		}
		if (ended == null) {
			throw new Refusal(1);
		} else if (ended.equals(user.getPvp().has("ranking_reward") ? user.getPvp().get("ranking_reward").getAsString() : null)) {
			throw new Refusal(10);
		}
		user.getPvp().addProperty("ranking_reward", ended);
		int place = 1;
		for (StandInUser u : mServer.getUsers()) {
			place += (u.getItem(ITEM_PVP_STAR) > user.getItem(ITEM_PVP_STAR)) ? 1 : 0;
		}
		JsonObject ranking = new JsonObject();
		ranking.addProperty("ranking_num", place);
		JsonObject vals = new JsonObject();
		vals.addProperty("result", 0);
		vals.add("star_all_ranking", ranking);
		return ok(vals);
	}
}
