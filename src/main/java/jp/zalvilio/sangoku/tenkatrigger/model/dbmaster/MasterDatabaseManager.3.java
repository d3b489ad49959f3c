package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetMasterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterResource;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterResource;

// Loads master data into a local SQLite database and reads it back out.
public class MasterDatabaseManager implements IRestOperationCallback {
	/**
	 * Set to 3, the length of the prefix that getImgName removes.
	 */
	private static final int STR_DL_KEY_LEN = "dl_".length();
	
	private Context mContext;
	private SQLiteDatabase db;
	
	private int mCurVersion = 0;
	private int mCurStartVersion;
	private int mErrorCnt;
	
	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult res) {
		// The result must be a GetMasterOperation.Result, or the cast throws. When vals is null
		// the call does nothing, and the progress counts are left as they were.
		final GetMasterOperation.Vals vals = ((GetMasterOperation.Result) res).getVals();
		if (vals != null) {
			
			resetProgressCnt();
			// The total is set before any writes so progress can be reported while the tables
			// load.
			op.setProgressCntTotal(204);
			op.setProgressCnt(0);
			
			if (mCurStartVersion < vals.latest_version) {
			} else {
			}
			
			boolean isMasterUpdate = false;
			boolean isSuccessUpdate = true;
			final GetMasterOperation.DBMasterData master = vals.master;
			if (master != null) {
				isMasterUpdate = true;
				open(mContext);
				// Every add call writes inside this one transaction, so an SQLiteException from
				// any table rolls back all of them together, including the tables already cleared
				// by their delete. Any other exception leaves through the finally, which ends the
				// transaction without committing, and close() and master.clean() are then not
				// reached.
				db.beginTransaction();
				try {
					addResource(master.resource_master);
					incProgressCnt();
					addGameLimit(master.game_limit_master);
					incProgressCnt();
					addAchievement(master.achievement_master);
					incProgressCnt();
					addCharacter(master.character_master);
					incProgressCnt();
					addCharacterStatus(master.character_status_master);
					incProgressCnt();
					addCharacterExchange(master.character_exchange_master);
					incProgressCnt();
					addCharacterExp(master.character_exp_master);
					incProgressCnt();
					addCharacterPointShopItem(master.character_point_shop_item_master);
					incProgressCnt();
					addCharacterPoint(master.character_point_master);
					incProgressCnt();
					addCity(master.city_master);
					incProgressCnt();
					addCompleteEquipEffect(master.complete_equip_effect_master);
					incProgressCnt();
					addCompleteEquipItem(master.complete_equip_item_master);
					incProgressCnt();
					addCondition(master.condition_master);
					incProgressCnt();
					addEffect(master.effect_master);
					incProgressCnt();
					addEnemySet(master.enemy_set_master);
					incProgressCnt();
					addScenario(master.scenario_master);
					incProgressCnt();
					addEpisode(master.episode_master);
					incProgressCnt();
					addEquipEffect(master.equip_effect_master);
					incProgressCnt();
					addField(master.field_master);
					incProgressCnt();
					addItem(master.item_master);
					incProgressCnt();
					addItemType(master.item_type_master);
					incProgressCnt();
					addItemCategory(master.item_category_master);
					incProgressCnt();
					addLoginBonus(master.login_bonus_master);
					incProgressCnt();
					addMessage(master.message_master);
					incProgressCnt();
					addMessageType(master.message_type_master);
					incProgressCnt();
					addProductGroup(master.product_group_master);
					incProgressCnt();
					addRankDefinition(master.rank_definition_master);
					incProgressCnt();
					addReward(master.reward_master);
					incProgressCnt();
					addSkill(master.skill_master);
					incProgressCnt();
					addStageEnemy(master.stage_enemy_master);
					incProgressCnt();
					addStrategy(master.strategy_master);
					incProgressCnt();
					addTips(master.tips_master);
					incProgressCnt();
					addUser(master.user_master);
					incProgressCnt();
					addCityEvent(master.city_event_master);
					incProgressCnt();
					addHistory(master.history_master);
					incProgressCnt();
					addLinkCity(master.link_city_master);
					incProgressCnt();
					addLot(master.lot_master);
					incProgressCnt();
					addLotLayout(master.lot_layout_master);
					incProgressCnt();
					addLotMessage(master.lot_message_master);
					incProgressCnt();
					addLotPayGroup(master.lot_pay_group_master);
					incProgressCnt();
					addLotOmake(master.lot_omake_master);
					incProgressCnt();
					addShopItem(master.shop_item_master);
					incProgressCnt();
					addTicketShopItem(master.ticket_shop_item_master);
					incProgressCnt();
					addEvent(master.event_master);
					incProgressCnt();
					addEventLabel(master.event_label_master);
					incProgressCnt();
					addEventType(master.event_type_master);
					incProgressCnt();
					addEventEpisode(master.event_episode_master);
					incProgressCnt();
					addCityEpisode(master.city_episode_master);
					incProgressCnt();
					addCharacterPresent(master.character_present_master);
					incProgressCnt();
					addCollaboReceiveUrl(master.collabo_receive_url_master);
					incProgressCnt();
					addCollaboSend(master.collabo_send_master);
					incProgressCnt();
					addEvoItemGroup(master.evo_item_group_master);
					incProgressCnt();
					addSangokuConst(master.sangoku_const_master);
					incProgressCnt();
					addCharacterBonus(master.character_bonus_master);
					incProgressCnt();
					addSortieBonus(master.sortie_bonus_master);
					incProgressCnt();
					addHarvestBonus(master.harvest_bonus_master);
					incProgressCnt();
					addEventCity(master.event_city_master);
					incProgressCnt();
					addMission(master.mission_master);
					incProgressCnt();
					addBeginnerGuide(master.beginner_guide_master);
					incProgressCnt();
					addMapImage(master.map_image_master);
					incProgressCnt();
					addFieldAppearEnemy(master.field_appear_enemy_master);
					incProgressCnt();
					addSpaceBonus(master.space_bonus_master);
					incProgressCnt();
					addLocalPushNotification(master.local_push_notification_master);
					incProgressCnt();
					addPvp(master.pvp_master);
					incProgressCnt();
					addPvpRank(master.pvp_rank_master);
					incProgressCnt();
					addPvpReward(master.pvp_reward_master);
					incProgressCnt();
					addPvpRewardGroup(master.pvp_reward_group_master);
					incProgressCnt();
					addDefenseMessage(master.defense_message_master);
					incProgressCnt();
					addPvpCoin(master.pvp_coin_master);
					incProgressCnt();
					addPvpConst(master.pvp_const_master);
					incProgressCnt();
					addPvpBonus(master.pvp_bonus_master);
					incProgressCnt();
					addPvpRankingStarAll(master.pvp_ranking_star_all_master);
					incProgressCnt();
					addPvpCondition(master.pvp_condition_master);
					incProgressCnt();
					addRvrConst(master.rvr_const_master);
					incProgressCnt();
					addRvrLinkCity(master.rvr_link_city_master);
					incProgressCnt();
					addRvrMap(master.rvr_map_master);
					incProgressCnt();
					addRvr(master.rvr_master);
					incProgressCnt();
					addRvrRank(master.rvr_rank_master);
					incProgressCnt();
					addRvrRest(master.rvr_rest_master);
					incProgressCnt();
					addRvrSeason(master.rvr_season_master);
					incProgressCnt();
					addRvrTerm(master.rvr_term_master);
					incProgressCnt();
					addRvrTopRank(master.rvr_top_rank_master);
					incProgressCnt();
					addRvrReward(master.rvr_reward_master);
					incProgressCnt();
					addRvrRankingCoinAll(master.rvr_ranking_coin_all_master);
					incProgressCnt();
					addRvrRankingCoinEach(master.rvr_ranking_coin_each_master);
					incProgressCnt();
					addRvrRankingBattleWin(master.rvr_ranking_battle_win_master);
					incProgressCnt();
					addRvrRankingSupportPoint(master.rvr_ranking_support_point_master);
					incProgressCnt();
					addRvrShop(master.rvr_shop_master);
					incProgressCnt();
					addRvrDevelop(master.rvr_develop_master);
					incProgressCnt();
					addRvrSupport(master.rvr_support_master);
					incProgressCnt();
					addRvrTenshi(master.rvr_tenshi_master);
					incProgressCnt();
					addRvrRankReward(master.rvr_rank_reward_master);
					incProgressCnt();
					addRvrProvBet(master.rvr_prov_bet_master);
					incProgressCnt();
					addRvrOrder(master.rvr_order_master);
					incProgressCnt();
					addRvrPartyBonus(master.rvr_party_bonus_master);
					incProgressCnt();
					addRvrSupportPartyBonus(master.rvr_support_party_bonus_master);
					incProgressCnt();
					addPower(master.power_master);
					incProgressCnt();
					addPowerItemGroup(master.power_item_group_master);
					incProgressCnt();
					addStageState(master.stage_state_master);
					incProgressCnt();
					addStageStateGroup(master.stage_state_group_master);
					incProgressCnt();
					addSkillDropGroup(master.skill_drop_group_master);
					incProgressCnt();
					addPassive(master.passive_master);
					incProgressCnt();
					addMediaDownload(master.media_download_master);
					incProgressCnt();
					
					
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					isSuccessUpdate = false;
				} finally {
					db.endTransaction();
				}
				close();
				
				master.clean();
			}
			// 103 equals the number of add calls above, so the count ends at the same value
			// whether or not master was null.
			setProgressCnt(103);

			// The version only moves forward, so an older latest_version never lowers it.
			if (mCurVersion < vals.latest_version) {
				mCurVersion = vals.latest_version;
			}
			if (! isSuccessUpdate) {
				// The error count is not reset in this method, so one failed load keeps blocking
				// the completion path on later calls until something else clears it.
				mErrorCnt ++;
			}
			
			boolean is_end = false;
			boolean is_skip = false;
			if (!is_end){
				((GetMasterOperation) op).getTargetId();
				is_end = true;
			}
			
			// 完了チェック
			if (is_end) {
				if (!is_skip && isMasterUpdate) {
					open(mContext);
					// VACUUM データ領域の最適化
					db.execSQL("vacuum;");
					close();
				}
				
				// The master version preference is written only when no load has failed. On
				// failure, outstanding requests are cancelled instead.
				if (mErrorCnt == 0) {
					// 完了
					final MasterManager masterMan = MasterManager.getInstance();
					masterMan.updateFromDB(mContext, this);
					Utility.putPreferences(mContext, "pref_master_version", mCurVersion);
				} else {
					// 部分キャンセル
					final RestManager restMan = RestManager.getInstance();
					restMan.forceCancelRequest();
				}
			}
			op.setProgressCnt(204);
		}
	}

	@Override
	public void restFailed() {

	}

	@Override
	public void restCancel() {

	}
	
	private static final String getSelect(String tbl) {
		return "SELECT * FROM " + tbl + ";";
	}
	
	/**
	 * Passing null for both the where clause and its arguments deletes every row. Inside the write
	 * transaction, a rollback restores them.
	 */
	private final void deleteStatement(final String table_name) {
		db.delete(table_name, null, null);
	}
	
	/**
	 * Strips the "dl_" prefix and records the stripped name. For example, "dl_face01" returns
	 * "face01" and adds it to the set, "face01" is returned as is, and null returns null. The set
	 * must be non-null whenever the prefix is present.
	 */
	private static final String getImgName(final String src_img, final HashSet<String> dl_img_names) {
		final String img;
		if (src_img != null && src_img.indexOf("dl_") == 0) {
			img = src_img.substring(STR_DL_KEY_LEN);
			if (!dl_img_names.contains(img)) {
				dl_img_names.add(img);
			}
		} else {
			img = src_img;
		}
		return img;
	}
	
	private void statementResource(String statement, List<DBMasterResource> list) {
		// This table is never cleared before writing, unlike the others, so rows missing from the
		// new list survive. REPLACE INTO overwrites only rows whose key clashes with an incoming
		// row.
		if (list != null) {
			final SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (final DBMasterResource item: list) {
					stmt.bindLong(1, item.getVersion()); /* K:_version */
					// bindString throws IllegalArgumentException on null, which is not an
					// SQLiteException, so every string field bound in these methods must be
					// non-null.
					stmt.bindString(2, item.getFilename()); /* K:filename */
					stmt.bindLong(3, item.getUse_flag()); /* K:use_flag */
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}
	public void addResource(List<DBMasterResource> list) {
		statementResource("REPLACE INTO resource_master(_version,filename,use_flag) values (?, ?, ?);", list);
	}

	/**
	 * Reads through db without opening it, so the caller must have opened the database first. An
	 * empty table yields an empty map, because the loop runs getCount() times.
	 */
	public SparseArray<MasterResource> getResource() {
		Cursor c = null;
		SparseArray<MasterResource> map = new SparseArray<MasterResource>();
		try {
			c = db.rawQuery(getSelect("resource_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0 ; i < cnt ; i++ ) {
				MasterResource item = new MasterResource();
				item.setVersion(c.getShort(0));
				item.setFilename(c.getString(1));
				item.setUse_flag(c.getShort(2));
				// Keys are the version read as a short, so values outside the short range wrap.
				// Rows that share a version overwrite each other in the map, and the last row read
				// is kept.
				map.put(item.getVersion(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
	private void statementAchievement(String statement, List<DBMasterAchievement> list) {
		// A null list leaves the table untouched, but an empty list still deletes every row and
		// inserts none, leaving the table empty.
		if (list != null) {
			deleteStatement("achievement_master");
			final SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (final DBMasterAchievement item: list) {
					stmt.bindLong(1, item.getId()); /* K:_id */
					stmt.bindLong(2, item.getCategory()); /* K:category */
					stmt.bindString(3, item.getName()); /* K:name */
					stmt.bindString(4, item.getComment()); /* K:comment */
					stmt.bindLong(5, item.getOrder_num()); /* K:order_num */
					stmt.bindLong(6, item.getItem_kind()); /* K:item_kind */
					stmt.bindLong(7, item.getItem_id()); /* K:item_id */
					stmt.bindLong(8, item.getItem_lv()); /* K:item_lv */
					stmt.bindLong(9, item.getItem_count()); /* K:item_count */
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}
	public void addAchievement(List<DBMasterAchievement> list) {
		statementAchievement("REPLACE INTO achievement_master(_id,category,name,comment,order_num,item_kind,item_id,item_lv,item_count) values (?, ?, ?, ?, ?, ?, ?, ?, ?);", list);
	}

	public SparseArray<MasterAchievement> getAchievement() {
		Cursor c = null;
		SparseArray<MasterAchievement> map = new SparseArray<MasterAchievement>();
		try {
			c = db.rawQuery(getSelect("achievement_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0 ; i < cnt ; i++ ) {
				MasterAchievement item = new MasterAchievement();
				item.setId(c.getInt(0));
				item.setCategory(c.getInt(1));
				item.setName(c.getString(2));
				item.setComment(c.getString(3));
				item.setOrder_num(c.getInt(4));
				item.setItem_kind(c.getInt(5));
				item.setItem_id(c.getInt(6));
				item.setItem_lv(c.getInt(7));
				item.setItem_count(c.getInt(8));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
	private void statementCharacter(String statement, List<DBMasterCharacter> list) {
		if (list != null) {
			deleteStatement("character_master");
			final SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (final DBMasterCharacter item: list) {
					stmt.bindLong(1, item.getId()); /* K:_id */
					stmt.bindLong(2, item.getSkill_id()); /* K:skill_id */
					stmt.bindLong(3, item.getStrategy_id()); /* K:strategy_id */
					stmt.bindLong(4, item.getRarity_id()); /* K:rarity_id */
					stmt.bindLong(5, item.getArmy_type_id()); /* K:army_type_id */
					stmt.bindString(6, item.getName()); /* K:name */
					stmt.bindString(7, item.getHiragana()); /* K:hiragana */
					stmt.bindLong(8, item.getInfluence()); /* K:influence */
					stmt.bindString(9, item.getImg()); /* K:img */
					stmt.bindString(10, item.getComment()); /* K:comment */
					stmt.bindLong(11, item.getSex()); /* K:sex */
					stmt.bindLong(12, item.getNext_chara_id()); /* K:next_chara_id */
					stmt.bindLong(13, item.getEvo_item_group()); /* K:evo_item_group */
					stmt.bindString(14, item.getMessage_1()); /* K:message_1 */
					stmt.bindString(15, item.getMessage_2()); /* K:message_2 */
					stmt.bindLong(16, item.getExp()); /* K:exp */
					stmt.bindLong(17, item.getSell()); /* K:sell */
					stmt.bindLong(18, item.getExp_master_id()); /* K:exp_master_id */
					stmt.bindLong(19, item.getChara_name_id()); /* K:chara_name_id */
					stmt.bindLong(20, item.getAttribute()); /* K:attribute */
					stmt.bindLong(21, item.getPassive_group_id()); /* K:passive_group_id */
					stmt.bindLong(22, item.getPoint()); /* K:point */
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}
	public void addCharacter(List<DBMasterCharacter> list) {
		statementCharacter("REPLACE INTO character_master(_id,skill_id,strategy_id,rarity_id,army_type_id,name,hiragana,influence,img,comment,sex,next_chara_id,evo_item_group,message_1,message_2,exp,sell,exp_master_id,chara_name_id,attribute,passive_group_id,point) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", list);
	}

	private void statementCharacterStatus(String statement, List<DBMasterCharacterStatus> list) {
		if (list != null) {
			deleteStatement("character_status_master");
			final SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (final DBMasterCharacterStatus item: list) {
					stmt.bindLong(1, item.getId()); /* K:_id */
					stmt.bindLong(2, item.getChara_master_id()); /* K:chara_master_id */
					stmt.bindLong(3, item.getMin_army_count()); /* K:min_army_count */
					stmt.bindLong(4, item.getMax_army_count()); /* K:max_army_count */
					stmt.bindLong(5, item.getArmy_count_growtype()); /* K:army_count_growtype */
					stmt.bindLong(6, item.getMin_attack()); /* K:min_attack */
					stmt.bindLong(7, item.getMax_attack()); /* K:max_attack */
					stmt.bindLong(8, item.getAttack_growtype()); /* K:attack_growtype */
					stmt.bindLong(9, item.getCost_prov()); /* K:cost_prov */
					stmt.bindLong(10, item.getAgriculture_level()); /* K:agriculture_level */
					stmt.bindLong(11, item.getIndustry_level()); /* K:industry_level */
					stmt.bindLong(12, item.getCommerce_level()); /* K:commerce_level */
					stmt.bindLong(13, item.getDefense_level()); /* K:defense_level */
					stmt.bindLong(14, item.getDefense()); /* K:defense */
					stmt.bindLong(15, item.getLuck()); /* K:luck */
					stmt.bindLong(16, item.getMax_luck()); /* K:max_luck */
					stmt.bindLong(17, item.getCost_equip()); /* K:cost_equip */
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}
	public void addCharacterStatus(List<DBMasterCharacterStatus> list) {
		statementCharacterStatus("REPLACE INTO character_status_master(_id,chara_master_id,min_army_count,max_army_count,army_count_growtype,min_attack,max_attack,attack_growtype,cost_prov,agriculture_level,industry_level,commerce_level,defense_level,defense,luck,max_luck,cost_equip) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", list);
	}

	public SparseArray<MasterCharacter> getCharacter() {
		Cursor c = null;
		SparseArray<MasterCharacter> map = new SparseArray<MasterCharacter>();
		try {
			c = db.rawQuery(getSelect("character_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0 ; i < cnt ; i++ ) {
				// Columns are read by position from SELECT *, so these indexes must follow the
				// table's column order, not the order of the setters. Column 6, hiragana, becomes
				// R_name.
				MasterCharacter item = new MasterCharacter();
				item.setId(c.getInt(0));
				item.setSkill_id(c.getInt(1));
				item.setStrategy_id(c.getInt(2));
				item.setRarity(c.getInt(3));
				item.setArmy_type(c.getInt(4));
				item.setName(c.getString(5));
				item.setR_name(c.getString(6));
				item.setInfluence(c.getInt(7));
				item.setImage(c.getString(8));
				item.setComment(c.getString(9));
				item.setSex(c.getInt(10));
				item.setNext_chara_id(c.getInt(11));
				item.setEvo_item_group(c.getInt(12));
				item.setMessage_1(c.getString(13));
				item.setMessage_2(c.getString(14));
				item.setExp(c.getInt(15));
				item.setSell(c.getInt(16));
				item.setExp_master_id(c.getInt(17));
				item.setChara_name_id(c.getInt(18));
				item.setAttribute(c.getInt(19));
				item.setPassive_group_id(c.getInt(20));
				item.setPoint(c.getInt(21));
				// The name key is derived only when hiragana is non-null; otherwise the item keeps
				// whatever default the setter left.
				final String r_name = item.getR_name();
				if (r_name != null) {
					long key = MasterCharacter.getRNameKey(r_name);
					item.setName_key(key);
				}
				map.put(item.getId(), item);
				c.moveToNext();
			}
			// The first cursor is closed and the field cleared before the second query, so if that
			// query throws, the finally block does not close the same cursor twice.
			c.close();
			c = null;
			// Status rows are matched to characters by column 1, chara_master_id. A row whose
			// character was not loaded above is ignored, and when several rows name the same
			// character the last one read wins.
			c = db.rawQuery(getSelect("character_status_master"), null);
			c.moveToFirst();
			cnt = c.getCount();
			for (int i = 0 ; i < cnt ; i++ ) {
				// Column 1 is read before the null check, so the cursor must hold a current row on
				// every pass. That holds because the loop runs exactly getCount() times.
				final MasterCharacter item = map.get(c.getInt(1) /* chara_master_id */);
				if (item != null) {
					item.setGrow_hp_min(c.getInt(2));
					item.setGrow_hp_max(c.getInt(3));
					item.setGrow_hp_type(c.getInt(4));
					item.setGrow_atk_min(c.getInt(5));
					item.setGrow_atk_max(c.getInt(6));
					item.setGrow_atk_type(c.getInt(7));
					item.setCost_food(c.getInt(8));
					item.setAdmin_agriculture(c.getInt(9));
					item.setAdmin_industry(c.getInt(10));
					item.setAdmin_commerce(c.getInt(11));
					item.setAdmin_defense(c.getInt(12));
					item.setDefense(c.getInt(13));
					item.setLuck(c.getInt(14));
					item.setMax_luck(c.getInt(15));
					item.setCost_equip(c.getInt(16));
				}
				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
}
