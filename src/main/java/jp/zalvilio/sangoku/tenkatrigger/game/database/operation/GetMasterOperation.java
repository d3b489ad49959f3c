/*
 * Defines one REST request that fetches the game's master data tables from the server with an HTTP
 * GET, and the Gson-mapped shape of its reply. The constructor builds the whole request at once
 * (API id, method and URL), so nothing else has to be set before the operation is run. The JSON
 * response is turned into a Result, which wraps a Vals holding the server's latest version number
 * and a DBMasterData with one list per master table. After the lists have been used,
 * DBMasterData.clean() releases every element of every list and nulls each field, so one call
 * frees the whole payload.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestConsts;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterBeginnerGuide;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterExp;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCharacterStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCityEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCollaboReceiveUrl;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCollaboSend;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterDefenseMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEnemySet;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventLabel;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventType;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterFieldAppearEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterGameLimit;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterHistory;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterItemCategory;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterItemType;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLocalPushNotification;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLoginBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotOmake;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMediaDownload;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMessageType;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterObject;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterProductGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpCoin;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpConst;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpRank;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpRankingStarAll;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterPvpRewardGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRankDefinition;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterResource;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrDevelop;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrMap;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrProvBet;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingBattleWin;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingCoinAll;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingCoinEach;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRankingSupportPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrRest;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrReward;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrShop;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrSupport;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrSupportPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrTenshi;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrTerm;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterRvrTopRank;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSkillDropGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStageEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStageState;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStageStateGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterTips;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterUser;

/**
 * Sets its request details in the constructor and relies on the RestOperation base class for
 * sending and for the generic JSON step. The only per-instance state it adds is targetId, so a
 * callback can tell which target a given response belongs to.
 */
public class GetMasterOperation extends RestOperation {
	
	/**
	 * Holds the simple class name, "GetMasterOperation". It is taken from the class object, so it
	 * follows the class if the class is renamed.
	 */
	private static final String TAG = GetMasterOperation.class.getSimpleName();
	
	// 取得対象とするID。0以上の場合のみURLに付加される。
	private final int targetId;

	/**
	 * Builds the full request in one go: the API id, the GET method and a URL of the form entry
	 * point + "getMasterData/" + version + "/", plus targetId + "/" only when targetId is zero or
	 * more. For example, with version 12 and targetId 3 the URL ends in "getMasterData/12/3/".
	 * With version 12 and targetId -1 it ends in "getMasterData/12/".
	 */
	public GetMasterOperation(Context context, IRestOperationCallback cb, int version, int targetId) {
		// The base constructor has to run first, as Java requires. The setId, initializeMethod and
		// setUrl calls below are base-class methods that act on the state it sets up.
		super(context, cb);
		// Tags this operation with the master-data API id from RestConsts. Code holding several
		// operations can then tell this response apart by its id rather than by its class.
		setId(RestConsts.API_ID_GET_MASTER_DATA);
		
		// Stored even when negative, so getTargetId returns exactly what the caller passed in, not
		// a value adjusted for the URL.
		this.targetId = targetId;
		
		// Chosen before the URL is built. The request has no body, because every parameter travels
		// in the path segments appended below.
		initializeMethod(METHOD_TYPE_GET);
		StringBuilder sb = new StringBuilder();
		// Each segment added below ends with a slash. The path is therefore written straight after
		// whatever getRestEntryPoint returns, with no separator inserted between them.
		sb.append(getRestEntryPoint());
		sb.append("getMasterData/");
		// version
		sb.append(version + "/");
		// targetId
		if (targetId >= 0)
		{
			// String concatenation turns the int into decimal text. With targetId 0 this gives
			// "0/", because the test above is >= 0 and not > 0.
			sb.append(targetId + "/");
		}
		// The URL is fixed here, once, and nothing in this class changes it later. To fetch a
		// different version or target, create a new operation.
		setUrl(sb.toString());
	}

	/**
	 * Closing the progress dialog triggers no work in this class. A request that is already under
	 * way is not stopped from here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Hands deserialization to the base class's two-argument parseJson, passing the full generic
	 * type of the expected reply.
	 */
	@Override
	public Object parseJson(final Object json) {
		// The empty anonymous subclass of TypeToken is what keeps the generic argument. Gson reads
		// Result's type, including RestResultVals<Vals>, from that subclass. A plain Result.class
		// would lose the Vals binding through type erasure.
		return parseJson(json, new TypeToken<Result>() {}.getType());
	}

	/**
	 * Exists only to give RestResultVals the concrete type argument Vals. This gives the TypeToken
	 * above a fully resolved type to hand to Gson.
	 */
	public class Result extends RestResultVals<Vals> {}
	
	/**
	 * Returns the targetId given to the constructor, including negative values. A negative value
	 * was left out of the URL, so such a request was made without a target segment.
	 */
	public int getTargetId()
	{
		return targetId;
	}
	
	/**
	 * Payload of a successful reply. Gson fills the fields by matching their names to the JSON
	 * keys. If a key is missing, latest_version stays 0 and master stays null, so check master
	 * before reading any list from it.
	 */
	public static class Vals {
		/**
		 * The version number the server reports. Callers can compare it with the version placed in
		 * the request URL.
		 */
		public int latest_version;
		/**
		 * Holds every master list from this reply. It stays null if the reply has no "master" key.
		 */
		public DBMasterData master;
	}
	
	/**
	 * One ArrayList per master table. Each field name is the JSON key Gson reads it from, so
	 * renaming a field breaks the mapping to the server's key. A table absent from a reply leaves
	 * its field null rather than an empty list. Every element type here is passed to cleanupArray,
	 * which only accepts lists of DBMasterObject, so each list type must extend it.
	 */
	public static class DBMasterData {
		/**
		 * Every list declared here has a matching cleanupArray line in clean(). A new list added
		 * without that line keeps its elements, never released, for as long as this object is
		 * reachable.
		 */
		public ArrayList<DBMasterResource> resource_master;
		public ArrayList<DBMasterGameLimit> game_limit_master;
		public ArrayList<DBMasterAchievement> achievement_master;
		public ArrayList<DBMasterCharacterStatus> character_status_master;
		public ArrayList<DBMasterCharacter> character_master;
		public ArrayList<DBMasterCharacterExp> character_exp_master;
		public ArrayList<DBMasterCharacterPointShopItem> character_point_shop_item_master;
		public ArrayList<DBMasterCharacterPoint> character_point_master;
		public ArrayList<DBMasterCity> city_master;
		public ArrayList<DBMasterCompleteEquipEffect> complete_equip_effect_master;
		public ArrayList<DBMasterCompleteEquipItem> complete_equip_item_master;
		public ArrayList<DBMasterCondition> condition_master;
		public ArrayList<DBMasterEffect> effect_master;
		public ArrayList<DBMasterEnemySet> enemy_set_master;
		public ArrayList<DBMasterEpisode> episode_master;
		public ArrayList<DBMasterEquipEffect> equip_effect_master;
		public ArrayList<DBMasterEventEpisode> event_episode_master;
		public ArrayList<DBMasterField> field_master;
		public ArrayList<DBMasterItem> item_master;
		public ArrayList<DBMasterItemType> item_type_master;
		public ArrayList<DBMasterItemCategory> item_category_master;
		public ArrayList<DBMasterLoginBonus> login_bonus_master;
		public ArrayList<DBMasterMessage> message_master;
		public ArrayList<DBMasterMessageType> message_type_master;
		public ArrayList<DBMasterProductGroup> product_group_master;
		public ArrayList<DBMasterRankDefinition> rank_definition_master;
		public ArrayList<DBMasterReward> reward_master;
		public ArrayList<DBMasterSkill> skill_master;
		public ArrayList<DBMasterStageEnemy> stage_enemy_master;
		public ArrayList<DBMasterStrategy> strategy_master;
		public ArrayList<DBMasterScenario> scenario_master;	
		public ArrayList<DBMasterTips> tips_master;
		public ArrayList<DBMasterUser> user_master;
		public ArrayList<DBMasterCityEvent> city_event_master;
		public ArrayList<DBMasterHistory> history_master;
		public ArrayList<DBMasterLinkCity> link_city_master;
		public ArrayList<DBMasterLot> lot_master;
		public ArrayList<DBMasterLotLayout> lot_layout_master;
		public ArrayList<DBMasterLotMessage> lot_message_master;
		public ArrayList<DBMasterLotPayGroup> lot_pay_group_master;
		public ArrayList<DBMasterLotOmake> lot_omake_master;
		public ArrayList<DBMasterShopItem> shop_item_master;
		public ArrayList<DBMasterEvent> event_master;
		public ArrayList<DBMasterEventLabel> event_label_master;
		public ArrayList<DBMasterEventType> event_type_master;
		public ArrayList<DBMasterCityEpisode> city_episode_master;
		public ArrayList<DBMasterCharacterPresent> character_present_master;
		public ArrayList<DBMasterCollaboReceiveUrl> collabo_receive_url_master;
		public ArrayList<DBMasterCollaboSend> collabo_send_master;
		public ArrayList<DBMasterSangokuConst> sangoku_const_master;
		public ArrayList<DBMasterCharacterBonus> character_bonus_master;
		public ArrayList<DBMasterSortieBonus> sortie_bonus_master;
		public ArrayList<DBMasterHarvestBonus> harvest_bonus_master;
		public ArrayList<DBMasterEventCity> event_city_master;
		public ArrayList<DBMasterEvoItemGroup> evo_item_group_master;
		public ArrayList<DBMasterMission> mission_master;
		public ArrayList<DBMasterBeginnerGuide> beginner_guide_master;
		public ArrayList<DBMasterMapImage> map_image_master;
		public ArrayList<DBMasterFieldAppearEnemy> field_appear_enemy_master;
		public ArrayList<DBMasterSpaceBonus> space_bonus_master;
		public ArrayList<DBMasterLocalPushNotification> local_push_notification_master;
		public ArrayList<DBMasterPower> power_master;
		public ArrayList<DBMasterPowerItemGroup> power_item_group_master;
		public ArrayList<DBMasterStageState> stage_state_master;
		public ArrayList<DBMasterStageStateGroup> stage_state_group_master;
		public ArrayList<DBMasterSkillDropGroup> skill_drop_group_master;
		public ArrayList<DBMasterPassive> passive_master;
		public ArrayList<DBMasterCharacterExchange> character_exchange_master;
		public ArrayList<DBMasterMediaDownload> media_download_master;
		public ArrayList<DBMasterTicketShopItem> ticket_shop_item_master;
		/**
		 * The pvp_ lists are mapped the same way as the others: each is filled only when its exact
		 * key appears in the JSON.
		 */
		public ArrayList<DBMasterPvp> pvp_master;
		public ArrayList<DBMasterPvpRank> pvp_rank_master;
		public ArrayList<DBMasterPvpReward> pvp_reward_master;
		public ArrayList<DBMasterPvpRewardGroup> pvp_reward_group_master;
		public ArrayList<DBMasterDefenseMessage> defense_message_master;
		public ArrayList<DBMasterPvpCoin> pvp_coin_master;
		public ArrayList<DBMasterPvpConst> pvp_const_master;
		public ArrayList<DBMasterPvpBonus> pvp_bonus_master;
		public ArrayList<DBMasterPvpRankingStarAll> pvp_ranking_star_all_master;
		public ArrayList<DBMasterPvpCondition> pvp_condition_master;
		/**
		 * Same mapping rule for the rvr_ lists. Their JSON keys must match these field names
		 * exactly, underscores included.
		 */
		public ArrayList<DBMasterRvrConst> rvr_const_master;
		public ArrayList<DBMasterRvrLinkCity> rvr_link_city_master;
		public ArrayList<DBMasterRvrMap> rvr_map_master;
		public ArrayList<DBMasterRvr> rvr_master;
		public ArrayList<DBMasterRvrRank> rvr_rank_master;
		public ArrayList<DBMasterRvrRest> rvr_rest_master;
		public ArrayList<DBMasterRvrSeason> rvr_season_master;
		public ArrayList<DBMasterRvrTerm> rvr_term_master;
		public ArrayList<DBMasterRvrTopRank> rvr_top_rank_master;		
		public ArrayList<DBMasterRvrReward> rvr_reward_master;
		public ArrayList<DBMasterRvrRankingCoinAll> rvr_ranking_coin_all_master;
		public ArrayList<DBMasterRvrRankingCoinEach> rvr_ranking_coin_each_master;
		public ArrayList<DBMasterRvrRankingBattleWin> rvr_ranking_battle_win_master;
		public ArrayList<DBMasterRvrRankingSupportPoint> rvr_ranking_support_point_master;
		public ArrayList<DBMasterRvrShop> rvr_shop_master;
		public ArrayList<DBMasterRvrDevelop> rvr_develop_master;
		public ArrayList<DBMasterRvrSupport> rvr_support_master;
		public ArrayList<DBMasterRvrTenshi> rvr_tenshi_master;
		public ArrayList<DBMasterRvrRankReward> rvr_rank_reward_master;
		public ArrayList<DBMasterRvrProvBet> rvr_prov_bet_master;
		public ArrayList<DBMasterRvrOrder> rvr_order_master;
		public ArrayList<DBMasterRvrPartyBonus> rvr_party_bonus_master;
		public ArrayList<DBMasterRvrSupportPartyBonus> rvr_support_party_bonus_master;
		
		/**
		 * Empties the whole payload. For each list it calls release() on every element and clears
		 * the list, then sets the field to null. Calling it again is harmless, because
		 * cleanupArray skips null lists. After it returns, every list field reads as null, the
		 * same as a table missing from the reply, so call it only once the lists are no longer
		 * needed.
		 */
		public void clean() {
			// Each line releases the list's elements first and then drops the field reference. The
			// list object is also cleared, so anything else still holding the same list sees it
			// empty, not just this field.
			cleanupArray(resource_master);  resource_master = null;
			
			cleanupArray(game_limit_master);  game_limit_master = null;
			cleanupArray(achievement_master);  achievement_master = null;
			cleanupArray(character_status_master);  character_status_master = null;
			cleanupArray(character_master);  character_master = null;
			cleanupArray(character_exp_master);  character_exp_master = null;
			cleanupArray(character_point_shop_item_master);  character_point_shop_item_master = null;
			cleanupArray(character_point_master);  character_point_master = null;
			cleanupArray(city_master);  city_master = null;
			
			// The same release, clear and null sequence runs on to the end of the method. Missing
			// lists are skipped without error, so a partial reply can be cleaned just like a
			// complete one.
			cleanupArray(complete_equip_effect_master);  complete_equip_effect_master = null;
			cleanupArray(complete_equip_item_master);  complete_equip_item_master = null;
			cleanupArray(condition_master);  condition_master = null;
			cleanupArray(effect_master);  effect_master = null;
			cleanupArray(enemy_set_master);  enemy_set_master = null;
			cleanupArray(episode_master);  episode_master = null;
			cleanupArray(equip_effect_master);  equip_effect_master = null;
			cleanupArray(event_episode_master);  event_episode_master = null;
			cleanupArray(field_master);  field_master = null;
			cleanupArray(item_master);  item_master = null;
			cleanupArray(item_type_master);  item_type_master = null;
			cleanupArray(item_category_master);  item_category_master = null;
			cleanupArray(login_bonus_master);  login_bonus_master = null;
			cleanupArray(message_master);  message_master = null;
			cleanupArray(message_type_master);  message_type_master = null;
			cleanupArray(product_group_master);  product_group_master = null;
			cleanupArray(rank_definition_master);  rank_definition_master = null;
			cleanupArray(reward_master);  reward_master = null;
			cleanupArray(skill_master);  skill_master = null;
			cleanupArray(stage_enemy_master);  stage_enemy_master = null;
			cleanupArray(strategy_master);  strategy_master = null;
			cleanupArray(scenario_master);  scenario_master = null;
			cleanupArray(tips_master);  tips_master = null;
			cleanupArray(user_master);  user_master = null;
			cleanupArray(city_event_master);  city_event_master = null;
			cleanupArray(history_master);  history_master = null;
			cleanupArray(link_city_master);  link_city_master = null;
			cleanupArray(lot_master);  lot_master = null;
			cleanupArray(lot_layout_master);  lot_layout_master = null;
			cleanupArray(lot_message_master);  lot_message_master = null;
			cleanupArray(lot_pay_group_master);  lot_pay_group_master = null;
			cleanupArray(lot_omake_master);  lot_omake_master = null;
			cleanupArray(shop_item_master);    shop_item_master = null;
			cleanupArray(event_master); event_master = null;
			cleanupArray(event_label_master);  event_label_master = null;
			cleanupArray(event_type_master);  event_type_master = null;
			cleanupArray(city_episode_master);  city_episode_master = null;
			
			// Nothing here depends on order: each list is handled on its own, so an element's
			// release() is never run with another list already cleared on purpose.
			cleanupArray(character_present_master);  character_present_master = null;
			cleanupArray(collabo_receive_url_master);  collabo_receive_url_master = null;
			cleanupArray(collabo_send_master);  collabo_send_master = null;
			cleanupArray(sangoku_const_master); sangoku_const_master = null;
			cleanupArray(character_bonus_master);  character_bonus_master = null;
			
			cleanupArray(sortie_bonus_master);  sortie_bonus_master = null;
			cleanupArray(harvest_bonus_master);  harvest_bonus_master = null;
			cleanupArray(event_city_master);  event_city_master = null;
			cleanupArray(evo_item_group_master);  evo_item_group_master = null;
			cleanupArray(mission_master);  mission_master = null;
			cleanupArray(beginner_guide_master);  beginner_guide_master = null;
			cleanupArray(map_image_master);  map_image_master = null;
			cleanupArray(field_appear_enemy_master);  field_appear_enemy_master = null;
			cleanupArray(space_bonus_master);  space_bonus_master = null;
			cleanupArray(local_push_notification_master);  local_push_notification_master = null;
			
			// Each list is set to null right after being cleared. The DBMasterData then no longer
			// refers to the emptied list object at all.
			cleanupArray(power_master);  power_master = null;
			cleanupArray(power_item_group_master);  power_item_group_master = null;
			cleanupArray(stage_state_master);  stage_state_master = null;
			cleanupArray(stage_state_group_master);  stage_state_group_master = null;
			cleanupArray(skill_drop_group_master);  skill_drop_group_master = null;
			cleanupArray(passive_master);  passive_master = null;
			cleanupArray(character_exchange_master);  character_exchange_master = null;
			cleanupArray(media_download_master);  media_download_master = null;
			cleanupArray(ticket_shop_item_master);  ticket_shop_item_master = null;
			
			// The pvp_ lists are released exactly like the earlier ones. A pvp_ list added later
			// needs its own line here to be freed.
			cleanupArray(pvp_master);  pvp_master = null;
			cleanupArray(pvp_rank_master);  pvp_rank_master = null;
			cleanupArray(pvp_reward_master);  pvp_reward_master = null;
			cleanupArray(pvp_reward_group_master);  pvp_reward_group_master = null;
			cleanupArray(defense_message_master);  defense_message_master = null;
			cleanupArray(pvp_coin_master);  pvp_coin_master = null;
			cleanupArray(pvp_const_master);  pvp_const_master = null;
			cleanupArray(pvp_bonus_master);  pvp_bonus_master = null;
			cleanupArray(pvp_ranking_star_all_master);  pvp_ranking_star_all_master = null;
			cleanupArray(pvp_condition_master);  pvp_condition_master = null;
			
			// The rvr_ lists finish the cleanup. After the last line, every list field in this
			// class is null.
			cleanupArray(rvr_const_master);  rvr_const_master = null;
			cleanupArray(rvr_link_city_master);  rvr_link_city_master = null;
			cleanupArray(rvr_map_master);  rvr_map_master = null;
			cleanupArray(rvr_master);  rvr_master = null;
			cleanupArray(rvr_rank_master);  rvr_rank_master = null;
			cleanupArray(rvr_rest_master);  rvr_rest_master = null;
			cleanupArray(rvr_season_master);  rvr_season_master = null;
			cleanupArray(rvr_term_master);  rvr_term_master = null;
			cleanupArray(rvr_top_rank_master);  rvr_top_rank_master = null;
			cleanupArray(rvr_reward_master);  rvr_reward_master = null;
			cleanupArray(rvr_ranking_coin_all_master);  rvr_ranking_coin_all_master = null;
			cleanupArray(rvr_ranking_coin_each_master);  rvr_ranking_coin_each_master = null;
			cleanupArray(rvr_ranking_battle_win_master);  rvr_ranking_battle_win_master = null;
			cleanupArray(rvr_ranking_support_point_master);  rvr_ranking_support_point_master = null;
			cleanupArray(rvr_shop_master);  rvr_shop_master = null;
			cleanupArray(rvr_develop_master);  rvr_develop_master = null;
			cleanupArray(rvr_support_master);  rvr_support_master = null;
			cleanupArray(rvr_tenshi_master);  rvr_tenshi_master = null;
			cleanupArray(rvr_rank_reward_master);  rvr_rank_reward_master = null;
			cleanupArray(rvr_prov_bet_master);  rvr_prov_bet_master = null;
			cleanupArray(rvr_order_master);  rvr_order_master = null;
			cleanupArray(rvr_party_bonus_master);  rvr_party_bonus_master = null;
			cleanupArray(rvr_support_party_bonus_master);  rvr_support_party_bonus_master = null;
		}
		
		/**
		 * Generic helper shared by every line of clean(). The bound M extends DBMasterObject lets
		 * it call release() on each element. T extends ArrayList<M> lets any of the typed lists
		 * above be passed without a cast. Because it is static, it uses nothing but its argument.
		 */
		private static final<M extends DBMasterObject, T extends ArrayList<M>> void cleanupArray(T array) {
			// Null and empty lists are skipped. A missing table is therefore not an error, and an
			// empty list needs no work, since there is nothing to release or clear.
			if (array != null && !array.isEmpty()) {
				// Each element must be non-null. A null entry would throw NullPointerException at
				// release(), which would end clean() early and leave the remaining fields as they
				// were.
				for (M machine : array) {
					machine.release();
				}
				// Runs only after every element has been released, so the list never loses an
				// element whose release() was not yet called.
				array.clear();
			}
		}
	}
}
