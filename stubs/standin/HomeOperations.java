// Stand-in game server's operations of the home screen's jobs: the tutorial after the choice of influence, the home start-up tasks, presents, missions and achievements, push and the URL scheme.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.ok;

public class HomeOperations {

	/** The rewards behind the item codes of collabo_receive_url_master: type (1 item, 2 character), id, count. */
	private static final Map<String, int[]> ITEM_CODES = Map.of("collabo001", new int[] { 1, 10, 3 });
	/** The bit of tutorial_progress that tutorial 140, the character present, sets. */
	private static final int TUTORIAL_BIT_PRESENT_CHARACTER = 32;

	private final StandInMaster mMaster;

	private HomeOperations(StandInServer server) {
		mMaster = server.getMaster();
	}

	public static void register(StandInServer server) {
		HomeOperations ops = new HomeOperations(server);
		server.on("openPresent", ops::openPresent);
		server.on("presentCharacter", ops::presentCharacter);
		server.on("receiveMission", ops::receiveMission);
		server.on("receiveAchievement", ops::receiveAchievement);
		server.on("customUrlReceive", ops::customUrlReceive);
	}

	/** How far the user is in a mission of mission_master: its sorties made (type 1), its characters placed in cities (type 2) or its lots drawn (type 3); the others are not counted. */
	static int missionCount(StandInUser user, JsonObject mission) {
		switch (mission.get("achieve_type").getAsInt()) {
		case 1:
			return user.getBattles().size();
		case 2:
			int count = 0;
			for (JsonObject c : user.getCharacters()) {
				if (c.get("in_use_flag").getAsInt() == StandInUser.IN_USE_ADMIN) {
					count++;
				}
			}
			return count;
		case 3:
			return user.getLotCount();
		default:
			return 0;
		}
	}

	/** openPresent/ (present_uid): gives the present's item or character and takes it from the box; 1 = no room for the character, 10 = no such present, 11 = no such user. */
	private JsonObject openPresent(Request req) {
		StandInUser user = req.user(11);
		long uid = req.getLong("present_uid", 10);
		for (Iterator<JsonObject> it = user.getPresents().iterator(); it.hasNext();) {
			JsonObject present = it.next();
			if (present.get("present_uid").getAsLong() == uid) {
				int item_id = present.get("item_id").getAsInt();
				int value = present.get("value_1").getAsInt();
				switch (present.get("category").getAsInt()) {
				case 1:
					user.addItem(item_id, value);
					break;
				case 2:
					if (user.getCharacters().size() >= user.getCharaRoom()) {
						throw new Refusal(1);
					}
					user.addCharacter(item_id, Math.max(1, value));
					break;
				}
				it.remove();
				return ok();
			}
		}
		throw new Refusal(10);
	}

	/**
	 * presentCharacter/ (character_master_id): the character of character_present_master that
	 * ends the tutorial, once. 1 = no such user, 2 = no such present for the user's influence,
	 * 3 = taken already.
	 */
	private JsonObject presentCharacter(Request req) {
		StandInUser user = req.user(1);
		JsonObject present = mMaster.row("character_present_master", req.getLong("character_master_id", 2));
		if (present == null || user.getInfluence() == 0 || present.get("influence_" + user.getInfluence() / 10).getAsInt() <= 0) {
			throw new Refusal(2);
		}
		if ((user.getTutorialProgress() & TUTORIAL_BIT_PRESENT_CHARACTER) != 0) {
			throw new Refusal(3);
		}
		JsonObject c = user.addCharacter(present.get("character_id").getAsInt(), present.get("level").getAsInt());
		c.addProperty("skill_level", present.get("skill_lv").getAsInt());
		c.addProperty("luck", present.get("luck").getAsInt());
		user.setTutorialProgress(user.getTutorialProgress() | TUTORIAL_BIT_PRESENT_CHARACTER);
		return ok();
	}

	/**
	 * receiveMission/ (mission_id): the reward of a reached mission, once: an item (reward_type 2)
	 * or a character in the present box (1). 10 = no such user, 11 = taken already, 12 = no such
	 * mission, 13 = not reached.
	 */
	private JsonObject receiveMission(Request req) {
		StandInUser user = req.user(10);
		JsonObject mission = mMaster.row("mission_master", req.getLong("mission_id", 12));
		if (mission == null) {
			throw new Refusal(12);
		}
		int id = mission.get("id").getAsInt();
		if (user.getReceivedMissions().contains(id)) {
			throw new Refusal(11);
		}
		if (missionCount(user, mission) < mission.get("achieve_count").getAsInt()) {
			throw new Refusal(13);
		}
		user.getReceivedMissions().add(id);
		give(user, mission.get("reward_type").getAsInt() == 2 ? 1 : 2, mission.get("reward_id").getAsInt(), mission.get("reward_num").getAsInt(), mission.get("name").getAsString());
		return ok();
	}

	/**
	 * receiveAchievement/ (achievement_id): the reward of a reached achievement, once: an item
	 * (item_kind 1), a character in the present box (2) or more room for characters (3, given room: normal_chara_count).
	 * 1 = taken already, 2 = not reached or no such user, 3 = no such achievement.
	 */
	private JsonObject receiveAchievement(Request req) {
		StandInUser user = req.user(2);
		JsonObject achievement = mMaster.row("achievement_master", req.getLong("achievement_id", 3));
		if (achievement == null) {
			throw new Refusal(3);
		}
		int id = achievement.get("id").getAsInt();
		if (user.getReceivedAchievements().contains(id)) {
			throw new Refusal(1);
		}
		if (!user.getAchievements().contains(id)) {
			throw new Refusal(2);
		}
		user.getReceivedAchievements().add(id);
		int count = achievement.get("item_count").getAsInt();
		if (achievement.get("item_kind").getAsInt() == 3) {
			JsonObject info = user.getInfo();
			info.addProperty("normal_chara_count", info.get("normal_chara_count").getAsInt() + count);
		} else {
			give(user, achievement.get("item_kind").getAsInt(), achievement.get("item_id").getAsInt(), count, achievement.get("name").getAsString());
		}
		JsonObject vals = new JsonObject();
		vals.add("new_achievement_id", StandInServer.json(user.takeNewAchievements()));
		return ok(vals);
	}

	/** An item (kind 1) straight away, or a character (2) as a present. */
	private static void give(StandInUser user, int kind, int id, int count, String message) {
		if (kind == 1) {
			user.addItem(id, count);
		} else {
			user.addPresent(2, id, 1, message);
		}
	}

	/**
	 * customUrlReceive/ (receive_code): the reward of a sangoku:// code of collabo_receive_url_master,
	 * once per user: vals.item_code_info {item_id, type, num}. 10 = no such code, 12 = out of its
	 * term, 20 = no such user, 21 = no reward behind the code, 22 = used already.
	 */
	private JsonObject customUrlReceive(Request req) {
		StandInUser user = req.user(20);
		String code = req.get("receive_code");
		JsonObject row = null;
		for (JsonObject r : mMaster.rows("collabo_receive_url_master")) {
			if (r.get("url_code").getAsString().equals(code)) {
				row = r;
			}
		}
		if (row == null) {
			throw new Refusal(10);
		}
		String now = StandInServer.now();
		if (now.compareTo(row.get("start_date").getAsString()) < 0 || now.compareTo(row.get("end_date").getAsString()) >= 0) {
			throw new Refusal(12);
		}
		int[] reward = ITEM_CODES.get(row.get("item_code").getAsString());
		if (reward == null) {
			throw new Refusal(21);
		}
		if (!user.getUsedUrlCodes().add(code)) {
			throw new Refusal(22);
		}
		if (reward[0] == 1) {
			user.addItem(reward[1], reward[2]);
		} else {
			user.addCharacter(reward[1], 1);
		}
		JsonObject info = new JsonObject();
		info.addProperty("item_id", reward[1]);
		info.addProperty("type", reward[0]);
		info.addProperty("num", reward[2]);
		JsonObject vals = new JsonObject();
		vals.add("item_code_info", info);
		return ok(vals);
	}
}
