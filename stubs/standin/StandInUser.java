// Stand-in game server's state of one user, kept in memory: its information, characters, cities,
// fields, items, cleared episodes and the like, each row shaped as the client's model classes
// (UserInformation, UserCharacter, UserCity, UserField, UserItem) read it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StandInUser {

	/** UserCity.stack_flag of a city the user holds. */
	public static final int STACK_FLAG_MY_CITY = 1;
	/** UserCharacter.in_use_flag of a character placed in a city. */
	public static final int IN_USE_ADMIN = 2;

	/** The base city of each influence (UserManager.getBaseCityGroupId). */
	private static final Map<Integer, Integer> BASE_CITY = Map.of(10, 4, 20, 19, 30, 15);
	/** The characters each influence is given for the tutorial (TutorialManager.TutoGetCharacter). */
	static final Map<Integer, int[]> TUTORIAL_CHARACTERS = Map.of(
			10, new int[] { 1000081, 1000181, 1000051, 1000111 },
			20, new int[] { 2000671, 2000601, 2000651, 2000631 },
			30, new int[] { 3001441, 3001121, 3001101, 3001081 });

	private final StandInServer mServer;
	private String mUiid;
	private final long mFriendCode;
	private final String mCreateDate;
	private final JsonObject mInfo = new JsonObject();
	private final List<JsonObject> mCharacters = new ArrayList<JsonObject>();
	private final Map<Integer, JsonObject> mCities = new TreeMap<Integer, JsonObject>();
	private final Map<Integer, JsonObject> mFields = new TreeMap<Integer, JsonObject>();
	private final Map<Integer, Integer> mItems = new TreeMap<Integer, Integer>();
	private final Set<Integer> mClearEpisodes = new LinkedHashSet<Integer>();
	private final Set<Integer> mSeenCharacters = new LinkedHashSet<Integer>();
	private final Set<Integer> mSeenItems = new LinkedHashSet<Integer>();
	private final Set<Integer> mAchievements = new LinkedHashSet<Integer>();
	private final List<JsonObject> mPresents = new ArrayList<JsonObject>();
	private final List<JsonObject> mLogs = new ArrayList<JsonObject>();
	private final List<JsonObject> mFriendRequests = new ArrayList<JsonObject>();
	private final Map<Long, Integer> mFriends = new LinkedHashMap<Long, Integer>();
	private String mLoginPresentDate;
	private int mLoginPresentDays;
	private String mDeviceToken;
	private String mTransferPassword;
	/** The missions and achievements whose reward the user has taken, and the URL scheme codes it has used. */
	private final Set<Integer> mReceivedMissions = new LinkedHashSet<Integer>();
	private final Set<Integer> mReceivedAchievements = new LinkedHashSet<Integer>();
	private final Set<String> mUsedUrlCodes = new LinkedHashSet<String>();
	private String mSessionId;
	private String mSessionToken;
	private final Map<Long, JsonObject> mBattles = new TreeMap<Long, JsonObject>();
	/** The captives (UserCaptiveCharacter rows), and the count of lottery draws made, which picks the next prize in turn. */
	private final List<JsonObject> mCaptives = new ArrayList<JsonObject>();
	private int mLotCount;
	/** The PvP state (WarOperations): the opponents offered, the battles fought and the term's counts. */
	private final JsonObject mPvp = new JsonObject();

	StandInUser(StandInServer server, String uiid, long user_id, long friend_code) {
		mServer = server;
		mUiid = uiid;
		mFriendCode = friend_code;
		String now = StandInServer.now();
		mCreateDate = now;
		mInfo.addProperty("user_id", user_id);
		mInfo.addProperty("friend_code", friend_code);
		mInfo.addProperty("tutorial_progress", 0);
		mInfo.addProperty("level", 1);
		mInfo.addProperty("now_exp", 0);
		mInfo.addProperty("max_chara", levelRow(1).get("max_chara").getAsInt());
		mInfo.addProperty("influence", 0);
		mInfo.addProperty("scenario_lv", 1);
		mInfo.addProperty("review_reward", 0);
		mInfo.addProperty("friend_reward", 0);
		mInfo.addProperty("billing_chara_count", 0);
		mInfo.addProperty("normal_chara_count", 0);
		mInfo.addProperty("last_prov_recovery_time", now);
		mInfo.addProperty("harvest_date", now);
		mInfo.addProperty("harvest_interval", 0);
		mInfo.add("buy_first_ticket", new JsonArray());
		mInfo.add("buy_first_item", new JsonArray());
		addItem(1, 3000);
		addItem(2, levelRow(1).get("max_prov").getAsInt());
		JsonObject present = new JsonObject();
		present.addProperty("present_uid", server.nextId());
		present.addProperty("message", "天華へようこそ");
		present.addProperty("item_id", 10);
		present.addProperty("category", 1);
		present.addProperty("value_1", 5);
		present.addProperty("date", now);
		present.addProperty("limit_date", StandInServer.time(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		present.addProperty("get_flag", 0);
		mPresents.add(present);
	}

	private JsonObject levelRow(int level) {
		return mServer.getMaster().rows("user_master", "level", level).get(0);
	}

	public String getUiid() {
		return mUiid;
	}

	void setUiid(String uiid) {
		mUiid = uiid;
	}

	public long getFriendCode() {
		return mFriendCode;
	}

	/** When the user began to play. */
	public String getCreateDate() {
		return mCreateDate;
	}

	/** The user_information row. */
	public JsonObject getInfo() {
		return mInfo;
	}

	public int getInfluence() {
		return mInfo.get("influence").getAsInt();
	}

	/**
	 * Joins an influence: the user holds its base city, with the city's scenario cleared, and gets
	 * the characters the tutorial shows it.
	 */
	public void setInfluence(int influence) {
		int base = BASE_CITY.get(influence);
		mInfo.addProperty("influence", influence);
		holdCity(base);
		clearScenario(base);
		for (int chara_id : TUTORIAL_CHARACTERS.get(influence)) {
			addCharacter(chara_id, 1);
		}
	}

	public int getTutorialProgress() {
		return mInfo.get("tutorial_progress").getAsInt();
	}

	public void setTutorialProgress(int progress) {
		mInfo.addProperty("tutorial_progress", progress);
	}

	/** Adds experience, raising the level while it reaches the level's max_exp. */
	public void addExp(int exp) {
		int now_exp = mInfo.get("now_exp").getAsInt() + exp;
		int level = mInfo.get("level").getAsInt();
		while (level < 50 && now_exp >= levelRow(level).get("max_exp").getAsInt()) {
			level++;
		}
		mInfo.addProperty("now_exp", now_exp);
		mInfo.addProperty("level", level);
		mInfo.addProperty("max_chara", levelRow(level).get("max_chara").getAsInt());
	}

	/** The room for characters: the level's, and the room bought (billing_chara_count) and given (normal_chara_count). */
	public int getCharaRoom() {
		return mInfo.get("max_chara").getAsInt() + mInfo.get("billing_chara_count").getAsInt() + mInfo.get("normal_chara_count").getAsInt();
	}

	public JsonObject addCharacter(int chara_id, int level) {
		JsonObject master = mServer.getMaster().row("character_master", chara_id);
		JsonObject c = new JsonObject();
		long uid = mServer.nextId();
		c.addProperty("uid", uid);
		c.addProperty("id", uid);
		c.addProperty("chara_id", chara_id);
		c.add("equip_item_ids", new JsonArray());
		c.addProperty("skill_id", master != null ? master.get("skill_id").getAsInt() : 0);
		c.addProperty("skill_level", 1);
		c.addProperty("level", level);
		c.addProperty("exp", 0);
		c.addProperty("sortie_count", 0);
		c.addProperty("in_use_flag", 0);
		c.addProperty("favorite_flag", 0);
		c.addProperty("luck", 0);
		c.addProperty("decision_flag", 0);
		c.addProperty("admin_city_group_id", 0);
		c.addProperty("is_extend_cost_equip", 0);
		c.addProperty("power_id", -1);
		c.addProperty("point", -1);
		mCharacters.add(c);
		mSeenCharacters.add(chara_id);
		return c;
	}

	public List<JsonObject> getCharacters() {
		return mCharacters;
	}

	/** The character with this uid, or null. */
	public JsonObject getCharacter(long uid) {
		for (JsonObject c : mCharacters) {
			if (c.get("uid").getAsLong() == uid) {
				return c;
			}
		}
		return null;
	}

	/** Makes the city group the user's, at the lowest level of city_master. */
	public JsonObject holdCity(int city_group_id) {
		JsonObject c = mCities.get(city_group_id);
		if (c == null) {
			JsonObject master = mServer.getMaster().rows("city_master", "city_group_id", city_group_id).get(0);
			c = new JsonObject();
			long uid = mServer.nextId();
			c.addProperty("uid", uid);
			c.addProperty("id", uid);
			c.addProperty("city_id", master.get("id").getAsInt());
			c.addProperty("city_group_id", city_group_id);
			c.addProperty("endurance", master.get("endurance").getAsInt());
			c.addProperty("agriculture", master.get("min_agriculture").getAsFloat());
			c.addProperty("industry", master.get("min_industry").getAsFloat());
			c.addProperty("commerce", master.get("min_commerce").getAsFloat());
			for (int i = 1; i <= 5; i++) {
				c.addProperty("user_chara_id" + i, 0);
			}
			c.addProperty("product_item_id", 0);
			c.addProperty("product_item_turn", 0);
			c.addProperty("billing_product_count", 0);
			c.addProperty("accident_flag", 0);
			mCities.put(city_group_id, c);
		}
		c.addProperty("stack_flag", STACK_FLAG_MY_CITY);
		return c;
	}

	/** Clears every episode of the scenario the user's influence plays for the city group. */
	public void clearScenario(int city_group_id) {
		StandInMaster master = mServer.getMaster();
		for (JsonObject row : master.rows("city_episode_master", "city_group_id", city_group_id)) {
			if (row.get("influence").getAsInt() == getInfluence()) {
				int scenario_id = master.row("episode_master", row.get("episode_id").getAsInt()).get("scenario_id").getAsInt();
				for (JsonObject episode : master.rows("episode_master", "scenario_id", scenario_id)) {
					mClearEpisodes.add(episode.get("id").getAsInt());
				}
			}
		}
	}

	/** The user's city of this group, or null. */
	public JsonObject getCity(int city_group_id) {
		return mCities.get(city_group_id);
	}

	public List<JsonObject> getCities() {
		return new ArrayList<JsonObject>(mCities.values());
	}

	/** The user's record of a field, made on first use. */
	public JsonObject getField(int field_id) {
		JsonObject f = mFields.get(field_id);
		if (f == null) {
			f = new JsonObject();
			long uid = mServer.nextId();
			f.addProperty("uid", uid);
			f.addProperty("id", uid);
			f.addProperty("field_id", field_id);
			f.addProperty("axiliary_item_id", 0);
			f.addProperty("march_speed_minute", 1);
			for (int i = 1; i <= 5; i++) {
				f.addProperty("frame" + i + "_chara_id", 0);
			}
			f.addProperty("field_status", 0);
			f.addProperty("win_count", 0);
			f.addProperty("lose_count", 0);
			f.addProperty("retire_count", 0);
			f.addProperty("clear_rank", 0);
			f.addProperty("update_date", StandInServer.now());
			mFields.put(field_id, f);
		}
		return f;
	}

	public List<JsonObject> getFields() {
		return new ArrayList<JsonObject>(mFields.values());
	}

	public int getItem(int item_id) {
		return mItems.getOrDefault(item_id, 0);
	}

	/** Adds (or with a negative count takes) items; a count never goes below 0. */
	public void addItem(int item_id, int count) {
		mItems.put(item_id, Math.max(0, getItem(item_id) + count));
		mSeenItems.add(item_id);
	}

	/** The user_item list: [{item_id, item_count}]. */
	public JsonArray getItems() {
		JsonArray array = new JsonArray();
		for (Map.Entry<Integer, Integer> e : mItems.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("item_id", e.getKey());
			item.addProperty("item_count", e.getValue());
			array.add(item);
		}
		return array;
	}

	public Set<Integer> getClearEpisodes() {
		return mClearEpisodes;
	}

	/** Ids of the characters and items the user has had (the collections). */
	public Set<Integer> getSeenCharacters() {
		return mSeenCharacters;
	}

	public Set<Integer> getSeenItems() {
		return mSeenItems;
	}

	public Set<Integer> getAchievements() {
		return mAchievements;
	}

	/** Records an achievement reached; checkAchievement reports it until its reward is taken. */
	public void achieve(int achievement_id) {
		mAchievements.add(achievement_id);
	}

	/** The achievements reached whose reward is not taken yet. */
	public List<Integer> takeNewAchievements() {
		List<Integer> list = new ArrayList<Integer>(mAchievements);
		list.removeAll(mReceivedAchievements);
		return list;
	}

	public List<JsonObject> getPresents() {
		return mPresents;
	}

	/**
	 * The battle logs (EventLog0 rows) of the user's sorties. A sortie on the march (state 0) or
	 * on its way back (3, 4) whose return time has passed has ended, in the state and rank its
	 * battle came to.
	 */
	public List<JsonObject> getLogs() {
		String now = StandInServer.now();
		for (JsonObject log0 : mLogs) {
			JsonObject battle = mBattles.get(log0.get("id").getAsLong());
			int state = log0.get("state").getAsInt();
			if (battle != null && (state == 0 || state == 3 || state == 4) && log0.get("return_time").getAsString().compareTo(now) <= 0) {
				log0.add("state", battle.get("state"));
				log0.add("clear_rank", battle.get("clear_rank"));
				log0.add("end_time", log0.get("return_time"));
			}
		}
		return mLogs;
	}

	/** The battles of the user's sorties, by the id of their log: what the sortie met day by day, and how it ended. */
	public Map<Long, JsonObject> getBattles() {
		return mBattles;
	}

	/** The ending is due once the user holds every city of the realm. */
	public boolean isEndingDue() {
		for (JsonObject city : mServer.getMaster().rows("city_master")) {
			JsonObject c = mCities.get(city.get("city_group_id").getAsInt());
			if (c == null || c.get("stack_flag").getAsInt() != STACK_FLAG_MY_CITY) {
				return false;
			}
		}
		return true;
	}

	/** The alliance requests (UserFriend rows) waiting for the user's answer. */
	public List<JsonObject> getFriendRequests() {
		return mFriendRequests;
	}

	/** The user's allies and the requests it sent, by the other's friend code: UserFriend.friend_status. */
	public Map<Long, Integer> getFriends() {
		return mFriends;
	}

	public String getLoginPresentDate() {
		return mLoginPresentDate;
	}

	public int getLoginPresentDays() {
		return mLoginPresentDays;
	}

	/** Records today's login present as received. */
	public void receiveLoginPresent(String date) {
		mLoginPresentDate = date;
		mLoginPresentDays++;
	}

	public String getDeviceToken() {
		return mDeviceToken;
	}

	public void setDeviceToken(String token) {
		mDeviceToken = token;
	}

	public String getTransferPassword() {
		return mTransferPassword;
	}

	public void setTransferPassword(String password) {
		mTransferPassword = password;
	}

	/** Puts a present in the user's present box (category 1 item, 2 character, 3 notice). */
	public JsonObject addPresent(int category, int item_id, int value_1, String message) {
		JsonObject present = new JsonObject();
		present.addProperty("present_uid", mServer.nextId());
		present.addProperty("message", message);
		present.addProperty("item_id", item_id);
		present.addProperty("category", category);
		present.addProperty("value_1", value_1);
		present.addProperty("date", StandInServer.now());
		present.addProperty("limit_date", StandInServer.time(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		present.addProperty("get_flag", 0);
		mPresents.add(present);
		return present;
	}

	public Set<Integer> getReceivedMissions() {
		return mReceivedMissions;
	}

	public Set<Integer> getReceivedAchievements() {
		return mReceivedAchievements;
	}

	public Set<String> getUsedUrlCodes() {
		return mUsedUrlCodes;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public String getSessionToken() {
		return mSessionToken;
	}

	/** Opens a web session (the questionnaire's), which a page request names by its id and token. */
	public void setSession(String sid, String token) {
		mSessionId = sid;
		mSessionToken = token;
	}

	public List<JsonObject> getCaptives() {
		return mCaptives;
	}

	/** Takes a character captive, to be recruited or sold within a day. */
	public JsonObject addCaptive(int chara_id, int level) {
		JsonObject c = addCharacter(chara_id, level);
		mCharacters.remove(c);
		String limit = StandInServer.time(StandInServer.currentTimeMillis() + 24L * 3600 * 1000);
		c.addProperty("remove_limit_time", limit);
		c.addProperty("persuasion_limit_time", limit);
		c.addProperty("persuasion_flag", 0);
		mCaptives.add(c);
		return c;
	}

	public int getLotCount() {
		return mLotCount;
	}

	public void addLotCount(int draws) {
		mLotCount += draws;
	}

	public JsonObject getPvp() {
		return mPvp;
	}
}
