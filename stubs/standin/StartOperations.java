// Stand-in game server's operations of the start path: login, master data, user data, the choice
// of influence, the tutorial's calls and the calls the home screen makes on entry. Each handler
// answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.array;
import static standin.StandInServer.ok;

public class StartOperations {

	/** The fifth character the tutorial's second sortie takes along (TutoFragmentCatalog SECOND_*), drawn in the tutorial's lot. */
	private static final Map<Integer, Integer> TUTORIAL_FIFTH_CHARACTER = Map.of(10, 1000123, 20, 2000743, 30, 3001103);
	/** The city group the tutorial's sorties conquer (TutorialManager.TutoField). */
	private static final Map<Integer, Integer> TUTORIAL_CITY = Map.of(10, 7, 20, 20, 30, 5);
	/**
	 * Per tutorial number (1, 2: the sorties; 3 to 5: the food, evolution and prisoner tutorials): the items given, as id and count
	 * pairs; 3 to 5 as UserManager.addTutoFoodBox, addTutoEvoItem and addTutoPrisonerItem add them on the client.
	 */
	private static final int[][] TUTORIAL_ITEM = { {}, { 1, 300 }, { 5001, 1 }, { 5, 1 }, { 3001, 1, 1, 3000, 100029, 1, 100030, 1, 100088, 1 }, { 3, 30 } };
	/** Per tutorial number: the bits of tutorial_progress it sets (bit i stands for tutorial {80,110,570,530,540,140,90}[i]; 140 is presentCharacter's). */
	private static final int[] TUTORIAL_BITS = { 0, 1, 2, 4, 8, 16 };

	private final StandInServer mServer;
	private final StandInMaster mMaster;

	private StartOperations(StandInServer server) {
		mServer = server;
		mMaster = server.getMaster();
	}

	public static void register(StandInServer server) {
		StartOperations ops = new StartOperations(server);
		server.on("login", ops::login);
		server.on("getMasterData", ops::getMasterData);
		server.on("getUserInfo", ops::getUserInfo);
		server.on("getUserInfoUpdate", ops::getUserInfoUpdate);
		server.on("getUserCityStatus", ops::getUserCityStatus);
		server.on("setUserInfluence", ops::setUserInfluence);
		server.on("userRename", ops::userRename);
		server.on("tutorialGetBattleLog", ops::tutorialGetBattleLog);
		server.on("tutorialTakeBattleReward", ops::tutorialTakeBattleReward);
		server.on("domesticAdminSetCharacter", ops::domesticAdminSetCharacter);
		server.on("getBattleLogRoot", ops::getBattleLogRoot);
		server.on("getPresentInfo", ops::getPresentInfo);
		server.on("checkMission", ops::checkMission);
		server.on("checkAchievement", ops::checkAchievement);
		server.on("getUserUnapprovedFriend", ops::getUserUnapprovedFriend);
		server.on("remotePushNotification", ops::remotePushNotification);
		server.on("pushNotificationForAndroid", ops::pushNotificationForAndroid);
		server.on("loginPresent", ops::loginPresent);
		server.on("sendCrashLog", ops::sendCrashLog);
		server.on("userTransferReserve", ops::userTransferReserve);
		server.on("userTransferExecution", ops::userTransferExecution);
	}

	/**
	 * login/ (chara_favorite_arr): makes the user at the first login of its uiid, and takes the
	 * favourites changed on the device. 10 = no uiid, -103 = a uiid whose user was taken over.
	 */
	private JsonObject login(Request req) {
		String uiid = req.get("uiid");
		if (uiid == null || uiid.isEmpty()) {
			throw new Refusal(10);
		}
		StandInUser user = mServer.getOrCreateUser(uiid);
		favorites(user, req.get("chara_favorite_arr"));
		JsonObject vals = new JsonObject();
		vals.addProperty("time", StandInServer.now());
		vals.addProperty("latest_version", mMaster.getVersion());
		vals.addProperty("is_sengoku_link", 0);
		vals.add("broadcast_message_master", array(mMaster.rows("broadcast_message_master")));
		vals.add("information_master", new JsonArray());
		vals.add("sengoku_reward", new JsonArray());
		vals.add("limite_lot_info", new JsonArray());
		if (user.getInfluence() != 0) {
			vals.add("login_present", loginPresentInfo(user));
		}
		JsonObject pvp = new JsonObject();
		pvp.addProperty("current_pvp_id", currentId("pvp_master", "start_date", "end_date"));
		vals.add("pvp_id", pvp);
		JsonObject rvr = new JsonObject();
		rvr.addProperty("current_rvr_id", currentId("rvr_master", "start_time", "end_time"));
		vals.add("rvr_id", rvr);
		return ok(vals);
	}

	/**
	 * Sets the favorite_flag of the user's characters as the device changed them
	 * (CharacterFavoriteManager.getDiffFavoriteJsonString: [{"on1":[uid],…,"on5":[],"off":[uid]}]).
	 */
	private static void favorites(StandInUser user, String diff) {
		for (JsonElement e : (diff != null) ? JsonParser.parseString(diff).getAsJsonArray() : new JsonArray()) {
			for (Map.Entry<String, JsonElement> degree : e.getAsJsonObject().entrySet()) {
				for (JsonElement uid : degree.getValue().getAsJsonArray()) {
					JsonObject c = user.getCharacter(uid.getAsLong());
					if (c != null) {
						c.addProperty("favorite_flag", degree.getKey().equals("off") ? 0 : Integer.parseInt(degree.getKey().substring(2)));
					}
				}
			}
		}
	}

	/** The id of the valid row of the table whose period holds now, or 0. */
	private int currentId(String table, String start, String end) {
		String now = StandInServer.now();
		for (JsonObject row : mMaster.rows(table, "valid", 1)) {
			if (row.get(start).getAsString().compareTo(now) <= 0 && now.compareTo(row.get(end).getAsString()) < 0) {
				return row.get("id").getAsInt();
			}
		}
		return 0;
	}

	/** getMasterData/{version}/{target}/: all tables while the version asked for is not past the latest one. */
	private JsonObject getMasterData(Request req) {
		int version;
		try {
			version = Integer.parseInt(req.arg(0, -9));
		} catch (NumberFormatException e) {
			throw new Refusal(-9);
		}
		JsonObject vals = new JsonObject();
		vals.addProperty("latest_version", mMaster.getVersion());
		if (version <= mMaster.getVersion()) {
			vals.add("master", mMaster.getTables());
		}
		return ok(vals);
	}

	/** getUserInfo/{uiid}/: all of the user; 1 = no such user. */
	private JsonObject getUserInfo(Request req) {
		StandInUser user = req.user(1);
		JsonObject vals = userInfoUpdate(user);
		vals.add("user_character", array(user.getCharacters()));
		vals.add("captive_character", array(user.getCaptives()));
		vals.add("user_item", user.getItems());
		JsonArray episodes = new JsonArray();
		for (int id : user.getClearEpisodes()) {
			JsonObject e = new JsonObject();
			e.addProperty("uid", id);
			e.addProperty("episode_id", id);
			episodes.add(e);
		}
		vals.add("clear_episode", episodes);
		vals.add("city_product", new JsonArray());
		vals.add("character", StandInServer.json(user.getSeenCharacters()));
		vals.add("item", StandInServer.json(user.getSeenItems()));
		JsonArray achievements = new JsonArray();
		for (int id : user.getAchievements()) {
			JsonObject a = new JsonObject();
			a.addProperty("uid", id);
			a.addProperty("achievement_id", id);
			achievements.add(a);
		}
		vals.add("user_achievements", achievements);
		vals.add("achievement_id", StandInServer.json(user.getReceivedAchievements()));
		vals.add("event_log_0", array(user.getLogs()));
		vals.addProperty("ending_flag", user.isEndingDue());
		return ok(vals);
	}

	private JsonObject userInfoUpdate(StandInUser user) {
		JsonObject vals = new JsonObject();
		JsonArray info = new JsonArray();
		info.add(user.getInfo());
		vals.add("user_information", info);
		vals.add("city_status", array(user.getCities()));
		vals.add("user_field_status", array(user.getFields()));
		return vals;
	}

	/** getUserInfoUpdate/{uiid}/; 11 = no such user. */
	private JsonObject getUserInfoUpdate(Request req) {
		return ok(userInfoUpdate(req.user(11)));
	}

	/** getUserCityStatus/{uiid}/; 11 = no such user. */
	private JsonObject getUserCityStatus(Request req) {
		JsonObject vals = new JsonObject();
		vals.add("city_status", array(req.user(11).getCities()));
		return ok(vals);
	}

	/** setUserInfluence/ (influence 10, 20, 30); 1 = already chosen, 2 = no such user, 3 = no such influence. */
	private JsonObject setUserInfluence(Request req) {
		StandInUser user = req.user(2);
		int influence = req.getInt("influence", 3);
		if (influence != 10 && influence != 20 && influence != 30) {
			throw new Refusal(3);
		}
		if (user.getInfluence() != 0) {
			throw new Refusal(1);
		}
		user.setInfluence(influence);
		// the tutorial's first sortie takes the front city's own field, which the client opens once the city's scenario is cleared
		user.clearScenario(TUTORIAL_CITY.get(influence));
		return ok();
	}

	/** userRename/ (name); 1 = a name that is empty once its spaces are cut, 2 = no such user. */
	private JsonObject userRename(Request req) {
		StandInUser user = req.user(2);
		String name = req.get("name");
		if (name == null || name.replaceAll("[\\s\u3000]", "").isEmpty()) {
			throw new Refusal(1);
		}
		user.getInfo().addProperty("name", name);
		return ok();
	}

	/**
	 * tutorialGetBattleLog/ (number 1 or 2, influence): the won battle of the tutorial's sortie, on
	 * the tutorial's field, with the influence's tutorial characters. The request names no user.
	 */
	private JsonObject tutorialGetBattleLog(Request req) {
		int number = req.getInt("number", 1);
		int influence = req.getInt("influence", 1);
		if ((number != 1 && number != 2) || !StandInUser.TUTORIAL_CHARACTERS.containsKey(influence)) {
			throw new Refusal(1);
		}
		int field_id = tutorialField(number, influence);
		List<Integer> charas = tutorialSortieCharacters(number, influence);
		JsonObject field = mMaster.row("field_master", field_id);
		int enemy_set_id = mMaster.rows("stage_enemy_master", "group_id", field.get("stage_enemy_1").getAsInt()).get(0).get("enemy_set_boss_id").getAsInt();
		String now = StandInServer.now();
		long log0_id = mServer.nextId();
		int days = 3, army = 500, prov = 20;

		JsonObject log0 = new JsonObject();
		log0.addProperty("id", log0_id);
		log0.addProperty("version", 241);
		log0.addProperty("field_id", field_id);
		log0.addProperty("start_time", now);
		log0.addProperty("return_time", now);
		log0.addProperty("end_time", now);
		log0.addProperty("state", 1);
		for (int i = 0; i < charas.size(); i++) {
			log0.addProperty("chara_id" + (i + 1), charas.get(i));
			log0.addProperty("chara_lv" + (i + 1), 1);
			log0.addProperty("chara_lv_after" + (i + 1), 1);
		}
		log0.addProperty("day_count", days);
		log0.addProperty("army_count", army);
		log0.addProperty("prov_count", prov);
		log0.addProperty("clear_rank", 1);

		JsonArray log1s = new JsonArray();
		JsonArray log2s = new JsonArray();
		for (int day = 1; day <= days; day++) {
			JsonObject log1 = new JsonObject();
			long log1_id = mServer.nextId();
			log1.addProperty("id", log1_id);
			log1.addProperty("event_log_0_id", log0_id);
			log1.addProperty("message_id", 1100 + day);
			log1.addProperty("event_label_id", day);
			log1.addProperty("number", 1);
			for (int i = 0; i < charas.size(); i++) {
				log1.addProperty("chara_id" + (i + 1), charas.get(i));
			}
			log1.addProperty("enemy_set_id", enemy_set_id);
			log1.addProperty("campaign_days", day);
			log1.addProperty("prov", prov - day);
			log1.addProperty("army_count", army - 10 * day);
			log1.addProperty("diff_prov", -1);
			log1.addProperty("diff_army", -10);
			log1.addProperty("stage_num", day);
			log1s.add(log1);
			JsonObject log2 = new JsonObject();
			log2.addProperty("id", mServer.nextId());
			log2.addProperty("event_log_1_id", log1_id);
			log2.addProperty("message_id", 1100 + day);
			log2.addProperty("number", 1);
			log2s.add(log2);
		}

		JsonObject status = new JsonObject();
		status.addProperty("state", 1);
		status.addProperty("prov", prov - days);
		status.addProperty("max_prov", prov);
		status.addProperty("march_speed", 1);
		status.addProperty("day_count", days);
		status.addProperty("field_id", field_id);
		status.addProperty("total_moved", field.get("stage_length_1").getAsInt() * days);
		status.addProperty("now_stage", days);
		status.addProperty("now_stage_moved", field.get("stage_length_1").getAsInt());
		status.addProperty("log0_uid", log0_id);
		JsonObject data = new JsonObject();
		data.addProperty("battle_count", days);
		data.addProperty("rank_achieve_flag1", 1);
		data.addProperty("rank_achieve_flag2", 1);
		data.addProperty("rank_achieve_flag3", 1);
		JsonObject unit = new JsonObject();
		unit.addProperty("army_count", army - 10 * days);
		unit.addProperty("max_army_count", army);
		unit.addProperty("cost_prov", charas.size());

		JsonObject vals = new JsonObject();
		vals.add("event_log_0", log0);
		vals.add("event_log_1", log1s);
		vals.add("event_log_2", log2s);
		vals.add("tmp_user_status", status);
		vals.add("tmp_user_data", data);
		vals.add("tmp_user_unit", unit);
		return ok(vals);
	}

	/** The tutorial's field: the front city's own field for the first sortie, its scenario's first field for the second. */
	private static int tutorialField(int number, int influence) {
		return number == 1 ? 4 : influence / 10 * 1000 + 1;
	}

	private static List<Integer> tutorialSortieCharacters(int number, int influence) {
		List<Integer> charas = new ArrayList<Integer>();
		for (int chara_id : StandInUser.TUTORIAL_CHARACTERS.get(influence)) {
			charas.add(chara_id);
		}
		if (number == 2) {
			charas.add(TUTORIAL_FIFTH_CHARACTER.get(influence));
		}
		return charas;
	}

	/**
	 * tutorialTakeBattleReward/ (number 1 to 5, influence): gives the tutorial's reward once.
	 * The second sortie conquers the front city; its fifth character comes from the tutorial's lot (master lot 990010 and on).
	 * 10 = no such user, 11 = already taken, 14 = not the user's influence, 19 = no such number.
	 */
	private JsonObject tutorialTakeBattleReward(Request req) {
		StandInUser user = req.user(10);
		int number = req.getInt("number", 19);
		int influence = req.getInt("influence", 14);
		if (number < 1 || number >= TUTORIAL_ITEM.length) {
			throw new Refusal(19);
		}
		if (influence != user.getInfluence() || influence == 0) {
			throw new Refusal(14);
		}
		int progress = user.getTutorialProgress();
		if ((progress & TUTORIAL_BITS[number]) == TUTORIAL_BITS[number]) {
			throw new Refusal(11);
		}
		user.setTutorialProgress(progress | TUTORIAL_BITS[number]);
		int[] item = TUTORIAL_ITEM[number];
		JsonArray items = new JsonArray();
		for (int i = 0; i < item.length; i += 2) {
			user.addItem(item[i], item[i + 1]);
			JsonObject got = new JsonObject();
			got.addProperty("id", item[i]);
			got.addProperty("count", item[i + 1]);
			items.add(got);
		}
		int exp = 0;
		JsonArray reward_exp = new JsonArray();
		JsonObject add_character = new JsonObject();
		if (number <= 2) {
			exp = 50 * number;
			user.addExp(exp);
			JsonObject field = user.getField(tutorialField(number, influence));
			field.addProperty("win_count", field.get("win_count").getAsInt() + 1);
			field.addProperty("clear_rank", 1);
			for (int chara_id : tutorialSortieCharacters(number, influence)) {
				JsonObject er = new JsonObject();
				er.addProperty("user_chara_id", chara_id);
				er.addProperty("exp", 10);
				er.addProperty("level", 1);
				reward_exp.add(er);
			}
			if (number == 1) {
				user.achieve(1);
			} else {
				int city_group_id = TUTORIAL_CITY.get(influence);
				user.holdCity(city_group_id);
				user.clearScenario(city_group_id);
				// the achievement the tutorial's step 120 has the user take (UserManager.getTutoAchievements)
				user.achieve(4);
			}
		}
		JsonObject reward = new JsonObject();
		reward.addProperty("clear_rank", number <= 2 ? 1 : 0);
		reward.addProperty("exp", exp);
		reward.addProperty("base_exp", exp);
		reward.add("item", items);
		reward.add("reward", new JsonArray());
		reward.add("reward_exp", reward_exp);
		reward.add("captive_character", new JsonArray());
		reward.addProperty("ending_flag", false);
		for (int i = 1; i <= 3; i++) {
			reward.addProperty("achievement_" + i, number <= 2 ? 1 : 0);
		}
		JsonObject wrap = new JsonObject();
		wrap.add("vals", reward);
		JsonObject vals = new JsonObject();
		vals.add("reward", wrap);
		vals.add("add_character", add_character);
		return ok(vals);
	}

	/**
	 * domesticAdminSetCharacter/ (city_group_id, item_id, c1_uid to c5_uid): places up to five of
	 * the user's characters in one of its cities, in place of those there before; the first placed
	 * reaches achievement 2 (初めての内政). 1 = an item the
	 * user lacks, 2 = no such user, city or character.
	 */
	private JsonObject domesticAdminSetCharacter(Request req) {
		StandInUser user = req.user(2);
		int city_group_id = req.getInt("city_group_id", 2);
		JsonObject city = user.getCity(city_group_id);
		if (city == null || city.get("stack_flag").getAsInt() != StandInUser.STACK_FLAG_MY_CITY) {
			throw new Refusal(2);
		}
		int item_id = (int) req.getLong("item_id", 2);
		if (item_id != 0 && user.getItem(item_id) <= 0) {
			throw new Refusal(1);
		}
		List<JsonObject> charas = new ArrayList<JsonObject>();
		for (int i = 1; i <= 5; i++) {
			long uid = req.getLong("c" + i + "_uid", 2);
			JsonObject c = (uid != 0) ? user.getCharacter(uid) : null;
			if (uid != 0 && c == null) {
				throw new Refusal(2);
			}
			charas.add(c);
		}
		for (int i = 1; i <= 5; i++) {
			JsonObject old = user.getCharacter(city.get("user_chara_id" + i).getAsLong());
			if (old != null) {
				old.addProperty("in_use_flag", 0);
				old.addProperty("admin_city_group_id", 0);
			}
		}
		for (int i = 1; i <= 5; i++) {
			JsonObject c = charas.get(i - 1);
			city.addProperty("user_chara_id" + i, c != null ? c.get("uid").getAsLong() : 0);
			if (c != null) {
				c.addProperty("in_use_flag", StandInUser.IN_USE_ADMIN);
				c.addProperty("admin_city_group_id", city_group_id);
				user.achieve(2);
			}
		}
		if (item_id != 0) {
			user.addItem(item_id, -1);
			city.addProperty("product_item_id", item_id);
		}
		JsonObject result = ok();
		result.addProperty("last_prov_recovery_time", user.getInfo().get("last_prov_recovery_time").getAsString());
		return result;
	}

	/** getBattleLogRoot/: the user's battle logs; -4 = no such user. */
	private JsonObject getBattleLogRoot(Request req) {
		JsonObject vals = new JsonObject();
		vals.add("event_log_0", array(req.user(-4).getLogs()));
		return ok(vals);
	}

	/** getPresentInfo/: the user's presents; 2 = no such user. */
	private JsonObject getPresentInfo(Request req) {
		JsonObject vals = new JsonObject();
		vals.add("present", array(req.user(2).getPresents()));
		return ok(vals);
	}

	/** checkMission/: the state of each valid mission of the master (reached, taken: HomeOperations); -4 = no such user. */
	private JsonObject checkMission(Request req) {
		StandInUser user = req.user(-4);
		JsonArray missions = new JsonArray();
		for (JsonObject mission : mMaster.rows("mission_master", "valid", 1)) {
			JsonObject info = new JsonObject();
			info.addProperty("mission_id", mission.get("id").getAsInt());
			int cnt_now = HomeOperations.missionCount(user, mission);
			info.addProperty("status", user.getReceivedMissions().contains(mission.get("id").getAsInt()) ? 2 : cnt_now >= mission.get("achieve_count").getAsInt() ? 1 : 0);
			info.addProperty("cnt_now", cnt_now);
			info.addProperty("update_date", user.getInfo().get("last_prov_recovery_time").getAsString());
			missions.add(info);
		}
		JsonObject vals = new JsonObject();
		vals.add("mission_info", missions);
		return ok(vals);
	}

	/** checkAchievement/: the achievements reached whose reward is not taken yet (ten characters held reach achievement 3, 武将十人); -4 = no such user. */
	private JsonObject checkAchievement(Request req) {
		StandInUser user = req.user(-4);
		if (user.getCharacters().size() >= 10) {
			user.achieve(3);
		}
		JsonObject vals = new JsonObject();
		vals.add("new_achievement_id", StandInServer.json(user.takeNewAchievements()));
		return ok(vals);
	}

	/** getUserUnapprovedFriend/: the alliance requests waiting for the user; 2 = no such user. */
	private JsonObject getUserUnapprovedFriend(Request req) {
		JsonObject vals = new JsonObject();
		vals.add("user_friend", array(req.user(2).getFriendRequests()));
		return ok(vals);
	}

	/** remotePushNotification/ (devicetoken); -4 = no such user. */
	private JsonObject remotePushNotification(Request req) {
		req.user(-4).setDeviceToken(req.get("devicetoken"));
		return ok();
	}

	/** pushNotificationForAndroid/ (regist 1 or 0, regId); 10 = no such user, 11 = regist neither. */
	private JsonObject pushNotificationForAndroid(Request req) {
		StandInUser user = req.user(10);
		int regist = req.getInt("regist", 11);
		if (regist != 0 && regist != 1) {
			throw new Refusal(11);
		}
		user.setDeviceToken(regist == 1 ? req.get("regId") : null);
		return ok();
	}

	/** The login present rows of login_bonus_master, in order of days. */
	private List<JsonObject> loginBonusRows() {
		List<JsonObject> rows = mMaster.rows("login_bonus_master", "vaild", 1);
		rows.sort((a, b) -> a.get("days").getAsInt() - b.get("days").getAsInt());
		return rows;
	}

	/** A login_bonus_master row as LoginOperation's MasterLoginPresent: its reward is each of the three choices. */
	private static JsonObject loginPresentMaster(JsonObject row) {
		JsonObject p = new JsonObject();
		p.addProperty("id", row.get("id").getAsInt());
		p.addProperty("order_num", row.get("days").getAsInt());
		p.addProperty("day_of_week", 127);
		for (int i = 1; i <= 3; i++) {
			p.addProperty("bonus_" + i + "_type", row.get("reward_type").getAsInt());
			p.addProperty("bonus_" + i + "_id", row.get("reward_id").getAsInt());
			p.addProperty("bonus_" + i + "_num", row.get("reward_num").getAsInt());
		}
		p.addProperty("start_date", "2000-01-01 00:00:00");
		p.addProperty("end_date", "2099-12-31 23:59:59");
		p.addProperty("vaild", 1);
		return p;
	}

	/** login's login_present: the day's present, the one before and the next, and the day of the last one taken. */
	private JsonObject loginPresentInfo(StandInUser user) {
		List<JsonObject> rows = loginBonusRows();
		int today = user.getLoginPresentDays() - (receivedToday(user) ? 1 : 0);
		JsonObject set = new JsonObject();
		set.add("before", loginPresentMaster(rows.get((today + rows.size() - 1) % rows.size())));
		set.add("today", loginPresentMaster(rows.get(today % rows.size())));
		set.add("next", loginPresentMaster(rows.get((today + 1) % rows.size())));
		JsonArray list = new JsonArray();
		list.add(set);
		JsonObject info = new JsonObject();
		info.add("login_present_master", list);
		if (user.getLoginPresentDate() != null) {
			info.addProperty("receive_date", user.getLoginPresentDate());
		}
		return info;
	}

	private static boolean receivedToday(StandInUser user) {
		String date = user.getLoginPresentDate();
		return date != null && date.substring(0, 10).equals(StandInServer.now().substring(0, 10));
	}

	/**
	 * loginPresent/ (master_id, select_num): gives the day's login present, once a day. 1 = taken
	 * today already, -4 = no such user, or not the day's present or choice.
	 */
	private JsonObject loginPresent(Request req) {
		StandInUser user = req.user(-4);
		if (receivedToday(user)) {
			throw new Refusal(1);
		}
		List<JsonObject> rows = loginBonusRows();
		JsonObject row = rows.get(user.getLoginPresentDays() % rows.size());
		if (req.getInt("master_id", -4) != row.get("id").getAsInt() || req.getInt("select_num", -4) < 1 || req.getInt("select_num", -4) > 3) {
			throw new Refusal(-4);
		}
		int item_id = row.get("reward_id").getAsInt();
		int count = row.get("reward_num").getAsInt();
		user.addItem(item_id, count);
		user.receiveLoginPresent(StandInServer.now());
		JsonObject add = new JsonObject();
		add.addProperty("item_id", item_id);
		add.addProperty("item_count", count);
		JsonObject vals = new JsonObject();
		vals.addProperty("consecutive_days", user.getLoginPresentDays());
		vals.addProperty("consecutive_max_days", rows.size());
		vals.addProperty("cumulative_days", user.getLoginPresentDays());
		vals.addProperty("support_count", 0);
		vals.add("add_present", add);
		return ok(vals);
	}

	/** sendCrashLog/ (device_ver, error_log): shown on the server's error output. */
	private JsonObject sendCrashLog(Request req) {
		System.err.println("standin: crash log from " + req.get("uiid") + " (" + req.get("device_ver") + "): " + req.get("error_log"));
		return ok();
	}

	/** userTransferReserve/ (password, chara_favorite_arr): sets the password a takeover must give, and takes the favourites changed on the device; 10 = no password, 11 = no such user. */
	private JsonObject userTransferReserve(Request req) {
		StandInUser user = req.user(11);
		String password = req.get("password");
		if (password == null || password.isEmpty()) {
			throw new Refusal(10);
		}
		user.setTransferPassword(password);
		favorites(user, req.get("chara_favorite_arr"));
		return ok();
	}

	/**
	 * userTransferExecution/ (friend_code, password): the user of that friend code moves to this
	 * uiid, once, when the password is the one it reserved. 10 = no such user or a wrong password.
	 */
	private JsonObject userTransferExecution(Request req) {
		String uiid = req.get("uiid");
		StandInUser user = mServer.findByFriendCode(req.getLong("friend_code", 10));
		String password = req.get("password");
		if (uiid == null || user == null || user.getUiid().equals(uiid) || user.getTransferPassword() == null
				|| !user.getTransferPassword().equals(password)) {
			throw new Refusal(10);
		}
		user.setTransferPassword(null);
		mServer.moveUser(user, uiid);
		return ok();
	}
}
