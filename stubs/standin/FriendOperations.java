// Stand-in game server's operations of alliance and friends, the settings and profile menu, news and web pages.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Refusal;
import standin.StandInServer.Request;

import static standin.StandInServer.ok;

public class FriendOperations {

	/** UserFriend.friend_status of a request sent and not yet answered, and of an alliance. */
	private static final int FRIEND_APPLYING = 1;
	private static final int FRIEND_ALLIED = 3;
	/** Allies and requests a user may have (the client's lists show n/50). */
	private static final int MAX_FRIENDS = 50;
	/** The food item, which a supporter costs. */
	private static final int ITEM_FOOD = 2;
	/** EventLog0.state of a sortie on the march. */
	private static final int STATE_MARCH = 0;

	private final StandInServer mServer;

	private FriendOperations(StandInServer server) {
		mServer = server;
	}

	public static void register(StandInServer server) {
		FriendOperations ops = new FriendOperations(server);
		server.on("getUserFriend", ops::getUserFriend);
		server.on("getUserFriendCount", ops::getUserFriendCount);
		server.on("userSearchFriend", ops::userSearchFriend);
		server.on("userSearchSupport", ops::userSearchSupport);
		server.on("userRequestFriend", ops::userRequestFriend);
		server.on("userConsentFriend", ops::userConsentFriend);
		server.on("userRejectFriend", ops::userRejectFriend);
		server.on("userCancelFriend", ops::userCancelFriend);
		server.on("userCancelFriendRequest", ops::userCancelFriendRequest);
		server.on("sortieShift", ops::sortieShift);
		server.on("review", ops::review);
		server.on("saveSession", ops::saveSession);
	}

	/**
	 * A user as another sees it (a UserFriend row): its name, level and its first character,
	 * which it lends as support for a food per level of the character (player_cost).
	 */
	private static JsonObject friendRow(StandInUser user, int friend_status) {
		JsonObject info = user.getInfo();
		JsonObject row = new JsonObject();
		row.addProperty("uid", info.get("user_id").getAsLong());
		row.addProperty("user_id", info.get("user_id").getAsLong());
		row.addProperty("friend_code", user.getFriendCode());
		row.addProperty("friend_status", friend_status);
		row.addProperty("is_friend", friend_status == FRIEND_ALLIED ? 1 : 0);
		if (info.has("name")) {
			row.addProperty("player_name", info.get("name").getAsString());
		}
		row.addProperty("player_lv", info.get("level").getAsInt());
		List<JsonObject> logs = user.getLogs();
		if (!logs.isEmpty()) {
			row.add("last_sortie_time", logs.get(logs.size() - 1).get("start_time"));
		}
		if (!user.getCharacters().isEmpty()) {
			JsonObject c = user.getCharacters().get(0);
			row.add("chara_id", c.get("chara_id"));
			row.add("chara_lv", c.get("level"));
			row.add("chara_skill_lv", c.get("skill_level"));
			row.add("chara_equip_item_ids", c.get("equip_item_ids"));
			row.add("chara_luck", c.get("luck"));
			row.add("player_cost", c.get("level"));
		}
		row.addProperty("user_valid", 1);
		return row;
	}

	/** The other user named by the friend_code field; no such user, or this one, is refused with the code. */
	private StandInUser other(Request req, StandInUser user, int code) {
		StandInUser other = mServer.findByFriendCode(req.getLong("friend_code", code));
		if (other == null || other == user) {
			throw new Refusal(code);
		}
		return other;
	}

	/** The request of from in the requests waiting for to, or null. */
	private static JsonObject request(StandInUser to, StandInUser from) {
		for (JsonObject row : to.getFriendRequests()) {
			if (row.get("friend_code").getAsLong() == from.getFriendCode()) {
				return row;
			}
		}
		return null;
	}

	private static int countAllies(StandInUser user) {
		int count = 0;
		for (int status : user.getFriends().values()) {
			if (status == FRIEND_ALLIED) {
				count++;
			}
		}
		return count;
	}

	private static void ally(StandInUser a, StandInUser b) {
		a.getFriendRequests().remove(request(a, b));
		b.getFriendRequests().remove(request(b, a));
		a.getFriends().put(b.getFriendCode(), FRIEND_ALLIED);
		b.getFriends().put(a.getFriendCode(), FRIEND_ALLIED);
	}

	/** getUserFriend/: the user's allies and the requests it sent; 2 = no such user. */
	private JsonObject getUserFriend(Request req) {
		JsonArray list = new JsonArray();
		for (Map.Entry<Long, Integer> e : req.user(2).getFriends().entrySet()) {
			list.add(friendRow(mServer.findByFriendCode(e.getKey()), e.getValue()));
		}
		JsonObject vals = new JsonObject();
		vals.add("user_friend", list);
		return ok(vals);
	}

	/** getUserFriendCount/: how many allies and sent requests the user has; 2 = no such user. */
	private JsonObject getUserFriendCount(Request req) {
		JsonObject vals = new JsonObject();
		vals.addProperty("friend_count", req.user(2).getFriends().size());
		return ok(vals);
	}

	/** userSearchFriend/ (friend_code): that user as a UserFriend; 1 = no such user, 2 = no such friend code, 4 = it has not begun to fight. */
	private JsonObject userSearchFriend(Request req) {
		StandInUser user = req.user(1);
		StandInUser other = other(req, user, 2);
		if (other.getInfluence() == 0) {
			throw new Refusal(4);
		}
		return ok(friendRow(other, user.getFriends().getOrDefault(other.getFriendCode(), 0)));
	}

	/** userSearchSupport/: who may lend support: the user's allies, then other users who have begun to fight; 2 = no such user. */
	private JsonObject userSearchSupport(Request req) {
		StandInUser user = req.user(2);
		List<JsonObject> allies = new ArrayList<JsonObject>();
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (StandInUser other : mServer.getUsers()) {
			int status = user.getFriends().getOrDefault(other.getFriendCode(), 0);
			if (other != user && other.getInfluence() != 0 && !other.getCharacters().isEmpty()) {
				(status == FRIEND_ALLIED ? allies : others).add(friendRow(other, status));
			}
		}
		allies.addAll(others);
		JsonObject vals = new JsonObject();
		vals.add("supporter_info", StandInServer.array(allies));
		return ok(vals);
	}

	/**
	 * userRequestFriend/ (friend_code): asks that user for an alliance; when it had asked this
	 * user already, the two are allied at once (1). 10 = asked or allied already, 21 = no such
	 * user, 22 = no such friend code, 24 = this user's list is full, 25 = the other's is full,
	 * 26 = the other has not begun to fight.
	 */
	private JsonObject userRequestFriend(Request req) {
		StandInUser user = req.user(21);
		StandInUser other = other(req, user, 22);
		if (other.getInfluence() == 0) {
			throw new Refusal(26);
		}
		if (user.getFriends().containsKey(other.getFriendCode())) {
			throw new Refusal(10);
		}
		if (user.getFriends().size() >= MAX_FRIENDS) {
			throw new Refusal(24);
		}
		if (other.getFriends().size() >= MAX_FRIENDS) {
			throw new Refusal(25);
		}
		if (request(user, other) != null) {
			ally(user, other);
			JsonObject result = ok();
			result.addProperty("code", 1);
			return result;
		}
		user.getFriends().put(other.getFriendCode(), FRIEND_APPLYING);
		other.getFriendRequests().add(friendRow(user, FRIEND_APPLYING));
		return ok();
	}

	/**
	 * userConsentFriend/ (friend_code): allies with the user whose request waits. 1 = no such
	 * request (cancelled), 2 = the requester has too many allies, 3 = this user has, 11 = no such
	 * user, 12 = no such friend code.
	 */
	private JsonObject userConsentFriend(Request req) {
		StandInUser user = req.user(11);
		StandInUser other = other(req, user, 12);
		if (request(user, other) == null) {
			throw new Refusal(1);
		}
		if (countAllies(other) >= MAX_FRIENDS) {
			throw new Refusal(2);
		}
		if (countAllies(user) >= MAX_FRIENDS) {
			throw new Refusal(3);
		}
		ally(user, other);
		return ok();
	}

	/** userRejectFriend/ (friend_code): turns the waiting request down; 1 = no such request, 11 = no such user, 12 = no such friend code. */
	private JsonObject userRejectFriend(Request req) {
		StandInUser user = req.user(11);
		StandInUser other = other(req, user, 12);
		JsonObject row = request(user, other);
		if (row == null) {
			throw new Refusal(1);
		}
		user.getFriendRequests().remove(row);
		other.getFriends().remove(user.getFriendCode());
		return ok();
	}

	/** userCancelFriend/ (friend_code): ends the alliance on both sides; 11 = no such user, 12 = not allied (any more). */
	private JsonObject userCancelFriend(Request req) {
		StandInUser user = req.user(11);
		StandInUser other = other(req, user, 12);
		if (user.getFriends().getOrDefault(other.getFriendCode(), 0) != FRIEND_ALLIED) {
			throw new Refusal(12);
		}
		user.getFriends().remove(other.getFriendCode());
		other.getFriends().remove(user.getFriendCode());
		return ok();
	}

	/**
	 * userCancelFriendRequest/ (friend_code): takes back the request the user sent. 11 = no such
	 * user, 12 = no such friend code, 15 = the other agreed already, 16 = it was turned down already.
	 */
	private JsonObject userCancelFriendRequest(Request req) {
		StandInUser user = req.user(11);
		StandInUser other = other(req, user, 12);
		Integer status = user.getFriends().get(other.getFriendCode());
		if (status == null) {
			throw new Refusal(16);
		}
		if (status == FRIEND_ALLIED) {
			throw new Refusal(15);
		}
		user.getFriends().remove(other.getFriendCode());
		other.getFriendRequests().remove(request(other, user));
		return ok();
	}

	/** review/ (review_status 1 = reviewed, 99 = never asks again); 10 = no such user, 11 = reviewed already, 12 = another status. */
	private JsonObject review(Request req) {
		StandInUser user = req.user(10);
		int status = req.getInt("review_status", 12);
		if (status != 1 && status != 99) {
			throw new Refusal(12);
		}
		if (user.getInfo().get("review_reward").getAsInt() == 1) {
			throw new Refusal(11);
		}
		if (status == 1) {
			user.getInfo().addProperty("review_reward", 1);
		}
		return ok();
	}

	/** saveSession/: opens a web session for the questionnaire page: its sid and token; -3 = no such user. */
	private JsonObject saveSession(Request req) {
		StandInUser user = req.user(-3);
		user.setSession(String.valueOf(mServer.nextId()), UUID.randomUUID().toString());
		JsonObject vals = new JsonObject();
		vals.addProperty("sid", user.getSessionId());
		vals.addProperty("token", user.getSessionToken());
		return ok(vals);
	}

	/**
	 * The web page web/{name} (the news, help, rules and the like that master data's URLs name):
	 * a page with its name. The questionnaire opens only for the session of the user whose
	 * friend code it names (pid, sid, token); else null.
	 */
	static String page(StandInServer server, String name, Map<String, String> query) {
		if (name.equals("questionnaire")) {
			StandInUser user = null;
			try {
				user = server.findByFriendCode(Long.parseLong(query.get("pid")));
			} catch (RuntimeException e) {
			}
			if (user == null || user.getSessionId() == null || !user.getSessionId().equals(query.get("sid"))
					|| !user.getSessionToken().equals(query.get("token"))) {
				return null;
			}
		}
		return "<html><head><meta charset=\"UTF-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
	}

	/**
	 * sortieShift/ (field_id, slot_id 1 to 5, friend_code): the supporter's first character takes
	 * the place of the character in that slot of the user's sortie on the march there, for its
	 * cost in food; the character it replaces comes home. 1 = no sortie on the march there or no
	 * such slot, 2 = less food than the cost, 3 = supported already, 11 = no such user, 12 = no
	 * such supporter.
	 */
	private JsonObject sortieShift(Request req) {
		StandInUser user = req.user(11);
		StandInUser friend = other(req, user, 12);
		if (friend.getCharacters().isEmpty()) {
			throw new Refusal(12);
		}
		int field_id = req.getInt("field_id", 1);
		int slot = req.getInt("slot_id", 1);
		JsonObject log0 = null;
		for (JsonObject l : user.getLogs()) {
			if (l.get("field_id").getAsInt() == field_id && l.get("state").getAsInt() == STATE_MARCH) {
				log0 = l;
			}
		}
		if (log0 == null || slot < 1 || slot > 5) {
			throw new Refusal(1);
		}
		if (log0.has("support_count") && log0.get("support_count").getAsInt() > 0) {
			throw new Refusal(3);
		}
		JsonObject c = friend.getCharacters().get(0);
		int cost = c.get("level").getAsInt();
		if (user.getItem(ITEM_FOOD) < cost) {
			throw new Refusal(2);
		}
		user.addItem(ITEM_FOOD, -cost);
		JsonObject replaced = user.getCharacter(log0.get("uc" + slot + "_uid").getAsLong());
		if (replaced != null) {
			replaced.addProperty("in_use_flag", 0);
		}
		log0.addProperty("support_count", 1);
		log0.addProperty("friend_code", friend.getFriendCode());
		log0.addProperty("changed_frame_number", slot);
		log0.add("changed_user_chara_id", log0.get("uc" + slot + "_uid"));
		log0.add("changed_friend_chara_id", c.get("chara_id"));
		log0.add("changed_friend_chara_lv", c.get("level"));
		log0.add("friend_skill_id", c.get("skill_id"));
		log0.add("friend_skill_level", c.get("skill_level"));
		log0.add("friend_equip_item_ids", c.get("equip_item_ids"));
		log0.add("friend_luck", c.get("luck"));
		JsonObject vals = new JsonObject();
		vals.add("user_item", user.getItems());
		vals.addProperty("last_prov_recovery_time", user.getInfo().get("last_prov_recovery_time").getAsString());
		return ok(vals);
	}
}
