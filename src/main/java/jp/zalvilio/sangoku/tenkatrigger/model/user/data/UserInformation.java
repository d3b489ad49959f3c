/*
 * Holds the player's profile and progression: name, level, experience, the slot and food limits,
 * and the lists of consumables already bought once. Level, character limit and food limit are
 * derived from experience. addNow_exp adds to now_exp and calls updateStatus, which looks up the
 * MasterUser row for that exp, copies its values, and refills the player's foods in UserProperty
 * when the level rises. getUser caches the MasterUser for the current level, and update copies
 * another instance while resetting that cache and the locally derived old_exp and max_food.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class UserInformation extends UserObject {

	private String name;

	private int tutorial_progress;
	
	private int level;


	private int now_exp;

	/**
	 * Snapshot of now_exp taken by saveStatus; reset to 0 by the constructor and by update.
	 */
	private int old_exp;
	
	private int max_chara;

	private int max_food;

	private int influence;

	private int review_reward;

	private int friend_reward;

	private int billing_chara_count;

	private int normal_chara_count;

	private long user_id;

	private long friend_code;

	private String last_prov_recovery_time;

	private int scenario_lv;

	private String harvest_date;

	private int harvest_interval;

	/**
	 * Consumable ids bought at least once; null until the first append or set.
	 */
	private ArrayList<Integer> buy_first_ticket;
	private ArrayList<Integer> buy_first_item;

	private MasterUser user;

	public UserInformation() {
		this.old_exp = 0;
	}

	/**
	 * Ignores null. max_food is not copied but set to 0, and it stays 0 until updateStatus or
	 * setMax_food sets it again. Clearing the user cache makes the next getUser fetch by level
	 * again.
	 */
	public void update(UserInformation ui) {
		if (ui != null) {
			this.setUser_id(ui.getUser_id());
			this.setName(ui.getName());
			this.setTutorial_progress(ui.getTutorial_progress());
			this.setLevel(ui.getLevel());
			this.setScenario_lv(ui.getScenario_lv());
			this.setNow_exp(ui.getNow_exp());
			this.setMax_chara(ui.getMax_chara());
			this.setInfluence(ui.getInfluence());
			this.setReview_reward(ui.getReview_reward());
			this.setFriend_reward(ui.getFriend_reward());
			this.setBilling_chara_count(ui.getBilling_chara_count());
			this.setNormal_chara_count(ui.getNormal_chara_count());
			this.setFriend_code(ui.getFriend_code());
			this.setLast_prov_recovery_time(ui.getLast_prov_recovery_time());
			this.setHarvest_date(ui.getHarvest_date());
			this.setHarvest_interval(ui.getHarvest_interval());
			this.setBuy_first_ticket(ui.getBuy_first_ticket());
			this.setBuy_first_item(ui.getBuy_first_item());

			this.user = null;
			this.old_exp = 0;
			this.max_food = 0;
		}
	}

	/**
	 * Returns a fixed default string when no name is set.
	 */
	public String getName() {
		return name != null ? name : "\u540d\u7121\u3057\u306e\u541b\u4e3b";
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTutorial_progress() {
		return tutorial_progress;
	}

	public void setTutorial_progress(int tutorial_progress) {
		this.tutorial_progress = tutorial_progress;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNow_exp() {
		return now_exp;
	}

	public int getOld_exp() {
		return old_exp;
	}

	public void setNow_exp(int now_exp) {
		this.now_exp = now_exp;
	}

	public int getMax_chara() {
		return max_chara;
	}

	public void setMax_chara(int max_chara) {
		this.max_chara = max_chara;
	}

	public int getMax_food() {
		return max_food;
	}

	public void setMax_food(int max_food) {
		this.max_food = max_food;
	}

	public int getInfluence() {
		return influence;
	}

	public void setInfluence(int influence) {
		this.influence = influence;
	}

	public int getReview_reward() {
		return review_reward;
	}

	public void setReview_reward(int review_reward) {
		this.review_reward = review_reward;
	}

	public int getFriend_reward() {
		return friend_reward;
	}

	public void setFriend_reward(int friend_reward) {
		this.friend_reward = friend_reward;
	}

	public int getBilling_chara_count() {
		return billing_chara_count;
	}

	public void setBilling_chara_count(int count) {
		this.billing_chara_count = count;
	}

	public long getUser_id() {
		return user_id;
	}


	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}


	public int getScenario_lv() {
		return scenario_lv;
	}

	public void setScenario_lv(int scenario_lv) {
		this.scenario_lv = scenario_lv;
	}

	public long getFriend_code() {
		return friend_code;
	}

	public void setFriend_code(long friend_code) {
		this.friend_code = friend_code;
	}

	public String getLast_prov_recovery_time() {
		return last_prov_recovery_time;
	}

	public void setLast_prov_recovery_time(String last_prov_recovery_time) {
		this.last_prov_recovery_time = last_prov_recovery_time;
	}

	public String getHarvest_date() {
		return harvest_date;
	}

	public void setHarvest_date(String harvest_date) {
		this.harvest_date = harvest_date;
	}

	public int getHarvest_interval() {
		return harvest_interval;
	}

	public void setHarvest_interval(int harvest_interval) {
		this.harvest_interval = harvest_interval;
	}

	public ArrayList<Integer> getBuy_first_ticket() {
		return buy_first_ticket;
	}

	public void setBuy_first_ticket(ArrayList<Integer> buy_first_ticket) {
		this.buy_first_ticket = buy_first_ticket;
	}

	public ArrayList<Integer> getBuy_first_item() {
		return buy_first_item;
	}

	public void setBuy_first_item(ArrayList<Integer> buy_first_item) {
		this.buy_first_item = buy_first_item;
	}

	/**
	 * Creates the list when it is missing, adds the value only once, and stores the list back so
	 * that a newly created list is kept; appending 4 twice leaves a single 4.
	 */
	public void appendBuy_first_ticket(int consumable) {
		ArrayList<Integer> array_list = this.getBuy_first_ticket();
		if (array_list == null) {
			array_list = new ArrayList<Integer>();
		}

		if (!array_list.contains(consumable)) {
			array_list.add(consumable);
		}
		this.setBuy_first_ticket(array_list);
	}

	/**
	 * Returns false when no list exists, without creating one.
	 */
	public boolean containsBuy_first_ticket(int consumable) {
		ArrayList<Integer> array_list = this.getBuy_first_ticket();
		return (array_list != null) ? array_list.contains(consumable) : false;
	}

	public void appendBuy_first_item(int consumable) {
		ArrayList<Integer> array_list = this.getBuy_first_item();
		if (array_list == null) {
			array_list = new ArrayList<Integer>();
		}

		if (!array_list.contains(consumable)) {
			array_list.add(consumable);
		}
		this.setBuy_first_item(array_list);
	}

	public boolean containsBuy_first_item(int consumable) {
		ArrayList<Integer> array_list = this.getBuy_first_item();
		return (array_list != null) ? array_list.contains(consumable) : false;
	}

	public void setNormal_chara_count(int normal_chara_count) {
		this.normal_chara_count = normal_chara_count;
	}

	public int getNormal_chara_count() {
		return normal_chara_count;
	}

	/**
	 * Sum of the base limit and both extra counts, e.g. 50 + 10 + 5 gives 65.
	 */
	public int getMaxCharacterSlot() {
		return getMax_chara() + getBilling_chara_count() + getNormal_chara_count();
	}

	/**
	 * Fetches from MasterManager only when nothing is cached or when the cached row's level
	 * differs from level, so setLevel invalidates the cache.
	 */
	public MasterUser getUser() {
		if(user == null || user.getLevel() != this.level) {
			this.user = MasterManager.getInstance().getUser(this.level);
		}
		return this.user;
	}

	/**
	 * Looks up the row by experience on every call, without reading or changing the cache.
	 */
	public MasterUser getUser(int exp) {
		return MasterManager.getInstance().getUserFromExp(exp);
	}

	/**
	 * Adding exp at once derives level and limits again; call saveStatus first to keep the value
	 * from before the gain in old_exp.
	 */
	public void addNow_exp(int add_exp) {
		this.now_exp += add_exp;
	
		this.updateStatus();
	}

	public void saveStatus() {
		this.old_exp = this.now_exp;
	}

	/**
	 * When no MasterUser matches the exp, level and limits are left unchanged.
	 */
	public void updateStatus() {
		MasterUser user = this.getUser(this.getNow_exp());
	
		if (user != null) {
	
			int lastLevel = this.level;
	
			this.setLevel(user.getLevel());
			this.setMax_chara(user.getChara_max());
			this.setMax_food(user.getFood_max());
	
			// On level up, refill foods to the new maximum
			if (lastLevel < user.getLevel()) {
				UserManager userMan = UserManager.getInstance();
				UserProperty upro = userMan.getUserProperty();
				int max_food = this.getMax_food();
				// Only raises foods: a player who already holds at least the new maximum keeps the
				// larger amount.
				if (upro.getFoods() < max_food) {
					upro.setFoods(max_food);
				}
			}
		}
	}
}
