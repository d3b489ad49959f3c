/*
 * Holds every game master table in memory as SparseArrays keyed by record id and answers lookups
 * over them for the rest of the app. updateFromDB fills the tables one after another from a
 * MasterDatabaseManager. The getters read a table by key, scan it linearly with a filter, or go
 * through a lazily built group cache made by createMasterCache. Each cache is built on first use
 * from the table loaded at that moment and stays until release(), which empties caches and tables
 * and drops the singleton. The two lot group tables can also grow at runtime through
 * appendLotPayGroup, with an id set recording which lots have been merged.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ProductItem;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.CharacterEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBeginnerGuide;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboReceiveUrl;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboSend;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterDefenseMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEnemySet;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventLabel;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventType;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterFieldAppearEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterGameLimit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHistory;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItemCategory;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItemType;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLocalPushNotification;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotOmake;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMediaDownload;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterProductGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpCoin;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRankingStarAll;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRewardGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRankDefinition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterResource;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrDevelop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrLinkCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrMap;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrProvBet;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingBattleWin;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingCoinAll;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingCoinEach;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingSupportPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRest;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrShop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupport;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupportPartyBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTenshi;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTerm;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTopRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkillDropGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageState;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageStateGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTips;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;

/**
 * Single shared manager reached through getInstance(). Every table field starts as an empty
 * SparseArray, so lookups made before updateFromDB find nothing rather than failing on a null
 * table.
 */
public class MasterManager {

    private static final boolean		IS_LOG						= false;
    private static final boolean		IS_TIMELOG					= false;
    private static final String			TAG							= "MasterManager";

    /**
     * Inclusive range of city group ids that getCities and getCityOfField walk. Groups outside
     * 1..47 are never visited by those two methods, while getCity(lv, group) and getCityLevelMax
     * accept any group id.
     */
    private static final int  		CITY_GROUP_ID_START 				= 1;
    private static final int  		CITY_GROUP_ID_END 				= 47;

    /**
     * Created lazily by getInstance and reset to null by release(), after which the next
     * getInstance call yields a new manager whose tables are empty until updateFromDB runs on it.
     */
    private static MasterManager instance = null;
    /**
     * Shared fallback records that getSkill and getStrategy return for unknown ids. Because the
     * same object goes to every caller, a change made to it shows up in every later fallback.
     */
    private static final MasterSkill sMasterNullSkill;
    private static final MasterStrategy sMasterNullStrategy;

    /**
     * Set by updateFromDB to the context used for the most recent load.
     */
    private Context	mContext;
    /**
     * Each table maps a record id to its parsed record. updateFromDB swaps in a new table object
     * after clearing the old one, so a caller that kept a reference to an older table finds it
     * empty.
     */
    private SparseArray<MasterResource>					master_resource							= new SparseArray<MasterResource>();
    private SparseArray<MasterGameLimit>				master_game_limit						= new SparseArray<MasterGameLimit>();
    private SparseArray<MasterAchievement>				master_achievement						= new SparseArray<MasterAchievement>();
    private SparseArray<MasterMission>					master_mission							= new SparseArray<MasterMission>();
    private SparseArray<MasterCharacter>				master_character						= new SparseArray<MasterCharacter>();
    private SparseArray<MasterCharacterExchange>		master_character_exchange				= new SparseArray<MasterCharacterExchange>();
    private SparseArray<MasterCharacterPointShopItem>	master_character_point_shop_item		= new SparseArray<MasterCharacterPointShopItem>();
    private SparseArray<MasterCharacterPoint>			master_character_point					= new SparseArray<MasterCharacterPoint>();
    private SparseArray<MasterCity>						master_city								= new SparseArray<MasterCity>();
    private SparseArray<MasterCompleteEquipEffect>		master_complete_equip_effect			= new SparseArray<MasterCompleteEquipEffect>();
    private SparseArray<MasterCompleteEquipItem>		master_complete_equip_item				= new SparseArray<MasterCompleteEquipItem>();
    private SparseArray<MasterCondition>				master_condition						= new SparseArray<MasterCondition>();
    private SparseArray<MasterEffect>					master_effect							= new SparseArray<MasterEffect>();
    private SparseArray<MasterEnemySet>					master_enemy_set						= new SparseArray<MasterEnemySet>();
    private SparseArray<MasterScenario>					master_scenario							= new SparseArray<MasterScenario>();
    private SparseArray<MasterEpisode>					master_episode							= new SparseArray<MasterEpisode>();
    private SparseArray<MasterEquipEffect>				master_equip_effect						= new SparseArray<MasterEquipEffect>();
    private SparseArray<MasterField>					master_field							= new SparseArray<MasterField>();
    private SparseArray<MasterItem>						master_item								= new SparseArray<MasterItem>();
    private SparseArray<MasterItemType>					master_item_type						= new SparseArray<MasterItemType>();
    private SparseArray<MasterItemCategory>				master_item_category					= new SparseArray<MasterItemCategory>();
    private SparseArray<MasterLoginBonus>				master_login_bonus						= new SparseArray<MasterLoginBonus>();
    private SparseArray<MasterMessage>					master_message							= new SparseArray<MasterMessage>();
    private SparseArray<MasterRankDefinition>			master_rank_definition					= new SparseArray<MasterRankDefinition>();
    private SparseArray<MasterReward>					master_reward							= new SparseArray<MasterReward>();
    private SparseArray<MasterSkill>					master_skill							= new SparseArray<MasterSkill>();
    private SparseArray<MasterStageEnemy>				master_stage_enemy						= new SparseArray<MasterStageEnemy>();
    private SparseArray<MasterStrategy>					master_strategy							= new SparseArray<MasterStrategy>();
    private SparseArray<MasterTips>						master_tips								= new SparseArray<MasterTips>();
    private SparseArray<MasterUser>						master_user								= new SparseArray<MasterUser>();
    private SparseArray<MasterCharacterExp>				master_character_exp					= new SparseArray<MasterCharacterExp>();
    private SparseArray<MasterCityEvent>				master_city_event						= new SparseArray<MasterCityEvent>();
    private SparseArray<MasterHistory>					master_history							= new SparseArray<MasterHistory>();
    private SparseArray<MasterLot>						master_lot								= new SparseArray<MasterLot>();
    private SparseArray<MasterLotLayout>				master_lot_layout						= new SparseArray<MasterLotLayout>();
    private SparseArray<MasterLotMessage>				master_lot_message						= new SparseArray<MasterLotMessage>();
    private SparseArray<MasterLotOmake>					master_lot_omake						= new SparseArray<MasterLotOmake>();
    private SparseArray<MasterShopItem>					master_shop_item						= new SparseArray<MasterShopItem>();
    private SparseArray<MasterTicketShopItem>			master_ticket_shop_item					= new SparseArray<MasterTicketShopItem>();
    private SparseArray<MasterLinkCity>					master_link_city						= new SparseArray<MasterLinkCity>();
    private SparseArray<MasterEvent>					master_event							= new SparseArray<MasterEvent>();
    private SparseArray<MasterEventLabel>				master_event_label						= new SparseArray<MasterEventLabel>();
    private SparseArray<MasterEventType>				master_event_type						= new SparseArray<MasterEventType>();
    private SparseArray<MasterEventEpisode>				master_event_episode					= new SparseArray<MasterEventEpisode>();
    private SparseArray<MasterCityEpisode>				master_city_episode						= new SparseArray<MasterCityEpisode>();
    private SparseArray<MasterSangokuConst>				master_sangoku_const					= new SparseArray<MasterSangokuConst>();
    private SparseArray<MasterCharacterBonus>			master_character_bonus					= new SparseArray<MasterCharacterBonus>();
    private SparseArray<MasterSortieBonus>				master_sortie_bonus						= new SparseArray<MasterSortieBonus>();
    private SparseArray<MasterHarvestBonus>				master_harvest_bonus					= new SparseArray<MasterHarvestBonus>();
    private SparseArray<MasterEventCity>				master_event_city						= new SparseArray<MasterEventCity>();
    private SparseArray<MasterProductGroup>				master_product_group					= new SparseArray<MasterProductGroup>();
    private SparseArray<MasterCharacterPresent>			master_character_present				= new SparseArray<MasterCharacterPresent>();
    private SparseArray<MasterCollaboReceiveUrl>		master_collabo_receive_url				= new SparseArray<MasterCollaboReceiveUrl>();
    private SparseArray<MasterCollaboSend>				master_collabo_send						= new SparseArray<MasterCollaboSend>();
    private SparseArray<MasterEvoItemGroup>				master_evo_item_group					= new SparseArray<MasterEvoItemGroup>();
    private SparseArray<MasterBeginnerGuide>			master_beginner_guide					= new SparseArray<MasterBeginnerGuide>();
    private SparseArray<MasterMapImage>					master_map_image						= new SparseArray<MasterMapImage>();
    private SparseArray<MasterFieldAppearEnemy>			master_field_appear_enemy				= new SparseArray<MasterFieldAppearEnemy>();
    private SparseArray<MasterSpaceBonus>				master_space_bonus						= new SparseArray<MasterSpaceBonus>();
    private SparseArray<MasterLocalPushNotification>	master_local_push_notification			= new SparseArray<MasterLocalPushNotification>();
    private SparseArray<MasterPower>					master_power							= new SparseArray<MasterPower>();
    private SparseArray<MasterPowerItemGroup>			master_power_item_group					= new SparseArray<MasterPowerItemGroup>();
    private SparseArray<MasterStageState>				master_stage_state						= new SparseArray<MasterStageState>();
    private SparseArray<MasterStageStateGroup>			master_stage_state_group				= new SparseArray<MasterStageStateGroup>();
    private SparseArray<MasterSkillDropGroup>			master_skill_drop_group					= new SparseArray<MasterSkillDropGroup>();
    private SparseArray<MasterPassive>					master_passive							= new SparseArray<MasterPassive>();
    private SparseArray<MasterMediaDownload>			master_media_download					= new SparseArray<MasterMediaDownload>();
    private SparseArray<MasterPvp>						master_pvp								= new SparseArray<MasterPvp>();
    private SparseArray<MasterPvpRank>					master_pvp_rank							= new SparseArray<MasterPvpRank>();
    private SparseArray<MasterPvpReward>				master_pvp_reward						= new SparseArray<MasterPvpReward>();
    private SparseArray<MasterPvpRewardGroup>			master_pvp_reward_group					= new SparseArray<MasterPvpRewardGroup>();
    private SparseArray<MasterDefenseMessage>			master_defense_message					= new SparseArray<MasterDefenseMessage>();
    private SparseArray<MasterPvpCoin>					master_pvp_coin							= new SparseArray<MasterPvpCoin>();
    private SparseArray<MasterPvpConst>					master_pvp_const						= new SparseArray<MasterPvpConst>();
    private SparseArray<MasterPvpBonus>					master_pvp_bonus						= new SparseArray<MasterPvpBonus>();
    private SparseArray<MasterPvpRankingStarAll>		master_pvp_ranking_star_all				= new SparseArray<MasterPvpRankingStarAll>();
    private SparseArray<MasterPvpCondition>				master_pvp_condition					= new SparseArray<MasterPvpCondition>();

    /**
     * RvR tables, loaded by updateFromDB in the same order they are declared here and released as
     * a block by release().
     */
    private SparseArray<MasterRvrConst>					master_rvr_const						= new SparseArray<MasterRvrConst>();
    private SparseArray<MasterRvrLinkCity>				master_rvr_link_city					= new SparseArray<MasterRvrLinkCity>();
    private SparseArray<MasterRvrMap>					master_rvr_map							= new SparseArray<MasterRvrMap>();
    private SparseArray<MasterRvr>						master_rvr								= new SparseArray<MasterRvr>();
    private SparseArray<MasterRvrRank>					master_rvr_rank							= new SparseArray<MasterRvrRank>();
    private SparseArray<MasterRvrRest>					master_rvr_rest							= new SparseArray<MasterRvrRest>();
    private SparseArray<MasterRvrSeason>				master_rvr_season						= new SparseArray<MasterRvrSeason>();
    private SparseArray<MasterRvrTerm>					master_rvr_term							= new SparseArray<MasterRvrTerm>();
    private SparseArray<MasterRvrTopRank>				master_rvr_top_rank						= new SparseArray<MasterRvrTopRank>();
    private SparseArray<MasterRvrReward>				master_rvr_reward						= new SparseArray<MasterRvrReward>();
    private SparseArray<MasterRvrRankingCoinAll>		master_rvr_ranking_coin_all				= new SparseArray<MasterRvrRankingCoinAll>();
    private SparseArray<MasterRvrRankingCoinEach>		master_rvr_ranking_coin_each			= new SparseArray<MasterRvrRankingCoinEach>();
    private SparseArray<MasterRvrRankingBattleWin>		master_rvr_ranking_battle_win			= new SparseArray<MasterRvrRankingBattleWin>();
    private SparseArray<MasterRvrRankingSupportPoint>	master_rvr_ranking_support_point		= new SparseArray<MasterRvrRankingSupportPoint>();
    private SparseArray<MasterRvrShop>					master_rvr_shop							= new SparseArray<MasterRvrShop>();
    private SparseArray<MasterRvrDevelop>				master_rvr_develop						= new SparseArray<MasterRvrDevelop>();
    private SparseArray<MasterRvrSupport>				master_rvr_support						= new SparseArray<MasterRvrSupport>();
    private SparseArray<MasterRvrTenshi>				master_rvr_tenshi						= new SparseArray<MasterRvrTenshi>();
    private SparseArray<MasterRvrRankReward>			master_rvr_rank_reward					= new SparseArray<MasterRvrRankReward>();
    private SparseArray<MasterRvrProvBet>				master_rvr_prov_bet						= new SparseArray<MasterRvrProvBet>();
    private SparseArray<MasterRvrOrder>					master_rvr_order						= new SparseArray<MasterRvrOrder>();
    private SparseArray<MasterRvrPartyBonus>			master_rvr_party_bonus					= new SparseArray<MasterRvrPartyBonus>();
    private SparseArray<MasterRvrSupportPartyBonus>		master_rvr_support_party_bonus			= new SparseArray<MasterRvrSupportPartyBonus>();


    /**
     * master_lot_pay_group is loaded from the database and can also be extended by
     * appendLotPayGroup; master_lot_group is filled only by appendLotPayGroup. Each id set lists
     * the lot ids whose groups have already been merged into the table next to it, and
     * isFoundLotPayGroup answers from these sets.
     */
    private SparseArray<MasterLotPayGroup>				master_lot_pay_group					= new SparseArray<MasterLotPayGroup>();
    private final CollectionsInt                        master_lot_pay_group_ids                = new CollectionsInt();
    private SparseArray<MasterLotPayGroup>				master_lot_group						= new SparseArray<MasterLotPayGroup>();
    private final CollectionsInt                        master_lot_group_ids                    = new CollectionsInt();

    /**
     * Lazily built lookup caches. Each stays null until its getter first runs, then holds per-key
     * record lists built from the table loaded at that time; only release() resets them to null.
     */
    private SparseArray<ArrayList<MasterStageEnemy>>	mCacheStageEnemyGroup					= null;
    private SparseArray<ArrayList<MasterReward>>		mCacheReward							= null;
    private SparseArray<ArrayList<MasterCity>>			mCacheCity								= null;
    private SparseArray<ArrayList<MasterItem>>			mCacheItems								= null;
    private SparseArray<ArrayList<MasterFieldAppearEnemy>>	mCacheFieldAppearEnemy				= null;
    private SparseArray<ArrayList<MasterCityEpisode>>	mCacheCityEpisode						= null;
    private SparseArray<ArrayList<MasterEpisode>>		mCacheEpisodeUnderScenario				= null;
    /**
     * Unlike the list caches, this one and mCacheLotLayoutDic map a key to a single record, so a
     * later record with the same key replaces the earlier one.
     */
    private SparseArray<MasterEpisode>					mCacheEpisodeOfFieldId					= null;
    private SparseArray<ArrayList<MasterProductGroup>>	mCacheProductGroup						= null;
    private SparseArray<ArrayList<MasterProductGroup>>	mCacheProductGroupCity					= null;
    private SparseArray<ArrayList<MasterPvpReward>>		mCachePvpRewardArray					= null;
    private SparseArray<ArrayList<MasterLot>>			mCacheLotPremium						= null;
    /**
     * Highest-level user record, computed once by getUserLevelMax and reused until release().
     */
    private MasterUser									mCacheUserLvMax							= null;
    private SparseArray<MasterLotLayout>				mCacheLotLayoutDic						= null;

    /**
     * Passed to four loaders in updateFromDB through getDlImgs(), which hands out this same set;
     * release() clears it.
     */
    private final HashSet<String>						download_imgs_list						= new HashSet<String>();


    /**
     * Equals the number of incProgressCnt calls updateFromDB makes, one per table it loads.
     */
    public static final int TOTAL_MASTER_NUM = 101;

    static {
        // Null-object records carrying only a fixed display name, so code that shows a skill or
        // strategy name still gets a record when the id is absent from the master.
        sMasterNullSkill = new MasterSkill();
        sMasterNullSkill.setName("特技なし");
        sMasterNullStrategy = new MasterStrategy();
        sMasterNullStrategy.setName("戦術なし");

        // Shared comparators for getSortedCharacterPointShopItemArrayList and getRvrTerm; neither
        // holds state, so one instance is reused for every sort.
        sMasterCharacterPointShopItemComparator = new MasterCharacterPointShopItemComparator();
        sRvrTermArrayComparator = new RvrTermArrayComparator();

        // Four filters for getRvrShopArrayList: accept every entry, accept only entries that are
        // not RvR exchange items, accept only RvR exchange items, and accept whatever
        // RvrUtility.isExchangebleItem allows.
        sAllItemExcahgeCallback = new IGetRvrShopArrayListCallback() {
            public boolean isAdd(MasterRvrShop mrs) {
                return true;
            }
        };
        sNormalItemExcahgeCallback = new IGetRvrShopArrayListCallback() {
            public boolean isAdd(MasterRvrShop mrs) {
                return !mrs.isRvrExchangeItem();
            }
        };
        sRvrItemExcahgeCallback = new IGetRvrShopArrayListCallback() {
            public boolean isAdd(MasterRvrShop mrs) {
                return mrs.isRvrExchangeItem();
            }
        };
        sExcahangebleItemExcahgeCallback = new IGetRvrShopArrayListCallback() {
            public boolean isAdd(MasterRvrShop mrs) {
                return RvrUtility.isExchangebleItem(mrs);
            }
        };
    }

    /**
     * Creates the manager on first call. A freshly created manager has empty tables until
     * updateFromDB is called on it.
     */
    public static MasterManager getInstance() {
        if (instance == null) {
            instance = new MasterManager();
        }
        return instance;
    }

    /**
     * Empties the caches first, then calls release() on each record of every table before clearing
     * it, so neither cached lists nor records should be used afterwards. Lists handed out earlier
     * by the group getters are the cached lists themselves, so callers still holding one see it
     * become empty.
     */
    public void release() {
        if (mCacheStageEnemyGroup != null) {
            clearCacheArray(mCacheStageEnemyGroup);
            mCacheStageEnemyGroup = null;
        }
        if (mCacheReward != null) {
            clearCacheArray(mCacheReward);
            mCacheReward = null;
        }
        if (mCacheCity != null) {
            clearCacheArray(mCacheCity);
            mCacheCity = null;
        }
        if (mCacheItems != null) {
            clearCacheArray(mCacheItems);
            mCacheItems = null;
        }
        if (mCacheFieldAppearEnemy != null) {
            clearCacheArray(mCacheFieldAppearEnemy);
            mCacheFieldAppearEnemy = null;
        }
        if (mCacheCityEpisode != null) {
            clearCacheArray(mCacheCityEpisode);
            mCacheCityEpisode = null;
        }
        if (mCacheEpisodeUnderScenario != null) {
            clearCacheArray(mCacheEpisodeUnderScenario);
            mCacheEpisodeUnderScenario = null;
        }
        if (mCacheProductGroup != null) {
            clearCacheArray(mCacheProductGroup);
            mCacheProductGroup = null;
        }
        if (mCacheProductGroupCity != null) {
            clearCacheArray(mCacheProductGroupCity);
            mCacheProductGroupCity = null;
        }
        if (mCacheLotPremium != null) {
            clearCacheArray(mCacheLotPremium);
            mCacheLotPremium = null;
        }
        if (mCachePvpRewardArray != null) {
            clearCacheArray(mCachePvpRewardArray);
            mCachePvpRewardArray = null;
        }
        // These two caches map a key to one record rather than to a list, so they are cleared
        // directly instead of through clearCacheArray.
        if (mCacheEpisodeOfFieldId != null) {
            mCacheEpisodeOfFieldId.clear();
            mCacheEpisodeOfFieldId = null;
        }
        if (mCacheLotLayoutDic != null) {
            mCacheLotLayoutDic.clear();
            mCacheLotLayoutDic = null;
        }
        // Clearing the max-level record forces getUserLevelMax to recompute from whatever user
        // table is loaded next.
        mCacheUserLvMax = null;

        releaseMasterArray(master_resource);
        releaseMasterArray(master_game_limit);
        releaseMasterArray(master_achievement);
        releaseMasterArray(master_mission);
        releaseMasterArray(master_character);
        releaseMasterArray(master_character_exchange);
        releaseMasterArray(master_character_point_shop_item);
        releaseMasterArray(master_character_point);
        releaseMasterArray(master_city);
        releaseMasterArray(master_complete_equip_effect);
        releaseMasterArray(master_complete_equip_item);
        releaseMasterArray(master_condition);
        releaseMasterArray(master_effect);
        releaseMasterArray(master_enemy_set);
        releaseMasterArray(master_scenario);
        releaseMasterArray(master_episode);
        releaseMasterArray(master_equip_effect);
        releaseMasterArray(master_item);
        releaseMasterArray(master_item_type);
        releaseMasterArray(master_item_category);
        releaseMasterArray(master_field);
        releaseMasterArray(master_login_bonus);
        releaseMasterArray(master_message);
        releaseMasterArray(master_rank_definition);
        releaseMasterArray(master_reward);
        releaseMasterArray(master_skill);
        releaseMasterArray(master_stage_enemy);
        releaseMasterArray(master_strategy);
        releaseMasterArray(master_tips);
        releaseMasterArray(master_user);
        releaseMasterArray(master_link_city);
        releaseMasterArray(master_character_exp);
        releaseMasterArray(master_city_event);
        releaseMasterArray(master_history);
        releaseMasterArray(master_lot);
        releaseMasterArray(master_lot_layout);
        releaseMasterArray(master_lot_message);
        releaseMasterArray(master_lot_omake);
        releaseMasterArray(master_shop_item);
        releaseMasterArray(master_event);
        releaseMasterArray(master_event_label);
        releaseMasterArray(master_event_type);
        releaseMasterArray(master_event_episode);
        releaseMasterArray(master_city_episode);
        releaseMasterArray(master_sangoku_const);
        releaseMasterArray(master_character_bonus);
        releaseMasterArray(master_sortie_bonus);
        releaseMasterArray(master_harvest_bonus);
        releaseMasterArray(master_event_city);
        releaseMasterArray(master_product_group);
        releaseMasterArray(master_character_present);
        releaseMasterArray(master_collabo_receive_url);
        releaseMasterArray(master_collabo_send);
        releaseMasterArray(master_evo_item_group);

        releaseMasterArray(master_beginner_guide);
        releaseMasterArray(master_map_image);
        releaseMasterArray(master_field_appear_enemy);
        releaseMasterArray(master_space_bonus);
        releaseMasterArray(master_local_push_notification);

        releaseMasterArray(master_power_item_group);
        releaseMasterArray(master_power);

        releaseMasterArray(master_stage_state);
        releaseMasterArray(master_stage_state_group);
        releaseMasterArray(master_skill_drop_group);
        releaseMasterArray(master_passive);

        releaseMasterArray(master_media_download);

        releaseMasterArray(master_pvp);
        releaseMasterArray(master_pvp_rank);
        releaseMasterArray(master_pvp_reward);
        releaseMasterArray(master_pvp_reward_group);
        releaseMasterArray(master_defense_message);
        releaseMasterArray(master_pvp_coin);
        releaseMasterArray(master_pvp_const);
        releaseMasterArray(master_pvp_bonus);
        releaseMasterArray(master_pvp_ranking_star_all);
        releaseMasterArray(master_pvp_condition);

        releaseMasterArray(master_rvr_const);
        releaseMasterArray(master_rvr_link_city);
        releaseMasterArray(master_rvr_map);
        releaseMasterArray(master_rvr);
        releaseMasterArray(master_rvr_rank);
        releaseMasterArray(master_rvr_rest);
        releaseMasterArray(master_rvr_season);
        releaseMasterArray(master_rvr_term);
        releaseMasterArray(master_rvr_top_rank);
        releaseMasterArray(master_rvr_reward);
        releaseMasterArray(master_rvr_ranking_coin_all);
        releaseMasterArray(master_rvr_ranking_coin_each);
        releaseMasterArray(master_rvr_ranking_battle_win);
        releaseMasterArray(master_rvr_ranking_support_point);
        releaseMasterArray(master_rvr_shop);
        releaseMasterArray(master_rvr_develop);
        releaseMasterArray(master_rvr_support);
        releaseMasterArray(master_rvr_tenshi);
        releaseMasterArray(master_rvr_rank_reward);
        releaseMasterArray(master_rvr_prov_bet);
        releaseMasterArray(master_rvr_order);
        releaseMasterArray(master_rvr_party_bonus);
        releaseMasterArray(master_rvr_support_party_bonus);

        // Each lot group table is cleared together with its merged-lot id set, so
        // isFoundLotPayGroup cannot report a lot whose groups were dropped.
        releaseMasterArray(master_lot_pay_group);
        master_lot_pay_group_ids.clear();
        releaseMasterArray(master_lot_group);
        master_lot_group_ids.clear();

        // The download name set is final and shared through getDlImgs(), so it is emptied in place
        // rather than replaced.
        download_imgs_list.clear();
        // Dropping the singleton makes the next getInstance call build a new manager; this object
        // keeps its emptied tables.
        instance = null;
    }

    /**
     * Opens the database, loads each table in a fixed order, advances the progress counter once
     * per table, then closes the database. Every assignment goes through updateMasterArray, so a
     * loader returning null leaves an empty table in place and a non-null result replaces the old
     * table after clearing it. Group caches built before this call are not touched here and keep
     * the lists built from the earlier tables.
     */
    public void updateFromDB(Context context, MasterDatabaseManager dbMan) {
        mContext = context;
        // The database has to be open before any dbMan getter runs; the close() at the end pairs
        // with this call.
        dbMan.open(context);
        // Each line loads one table and then calls incProgressCnt, so the counter advances in step
        // with the tables loaded.
        master_resource						= updateMasterArray(master_resource, dbMan.getResource());dbMan.incProgressCnt();
        master_game_limit					= updateMasterArray(master_game_limit, dbMan.getGameLimit());dbMan.incProgressCnt();
        master_achievement					= updateMasterArray(master_achievement, dbMan.getAchievement());dbMan.incProgressCnt();
        master_mission						= updateMasterArray(master_mission, dbMan.getMission());dbMan.incProgressCnt();
        master_character					= updateMasterArray(master_character, dbMan.getCharacter());dbMan.incProgressCnt();
        master_character_exchange			= updateMasterArray(master_character_exchange, dbMan.getCharacterExchange());dbMan.incProgressCnt();
        master_character_point_shop_item 	= updateMasterArray(master_character_point_shop_item, dbMan.getCharacterPointShopItem());dbMan.incProgressCnt();
        master_character_point				= updateMasterArray(master_character_point, dbMan.getCharacterPoint());dbMan.incProgressCnt();
        master_city							= updateMasterArray(master_city, dbMan.getCity());dbMan.incProgressCnt();
        master_complete_equip_effect		= updateMasterArray(master_complete_equip_effect, dbMan.getCompleteEquipEffect());dbMan.incProgressCnt();
        master_complete_equip_item			= updateMasterArray(master_complete_equip_item, dbMan.getCompleteEquipItem());dbMan.incProgressCnt();
        master_condition					= updateMasterArray(master_condition, dbMan.getCondition());dbMan.incProgressCnt();
        master_effect						= updateMasterArray(master_effect, dbMan.getEffect());dbMan.incProgressCnt();
        master_enemy_set					= updateMasterArray(master_enemy_set, dbMan.getEnemySet());dbMan.incProgressCnt();
        master_scenario						= updateMasterArray(master_scenario, dbMan.getScenario());dbMan.incProgressCnt();
        master_episode						= updateMasterArray(master_episode, dbMan.getEpisode());dbMan.incProgressCnt();
        master_equip_effect					= updateMasterArray(master_equip_effect, dbMan.getEquipEffect());dbMan.incProgressCnt();
        master_item							= updateMasterArray(master_item, dbMan.getItem());dbMan.incProgressCnt();
        master_item_type					= updateMasterArray(master_item_type, dbMan.getItemType());dbMan.incProgressCnt();
        master_item_category				= updateMasterArray(master_item_category, dbMan.getItemCategory());dbMan.incProgressCnt();
        master_field						= updateMasterArray(master_field, dbMan.getField());dbMan.incProgressCnt();
        master_login_bonus					= updateMasterArray(master_login_bonus, dbMan.getLoginBonus());dbMan.incProgressCnt();
        // The same set from getDlImgs() is also passed to the lot layout, event label and stage
        // state loaders, so all four loaders work on one collection.
        master_message						= updateMasterArray(master_message, dbMan.getMessage(getDlImgs()));dbMan.incProgressCnt();
        master_rank_definition				= updateMasterArray(master_rank_definition, dbMan.getRankDefinition());dbMan.incProgressCnt();
        master_reward						= updateMasterArray(master_reward, dbMan.getReward());dbMan.incProgressCnt();
        master_skill						= updateMasterArray(master_skill, dbMan.getSkill());dbMan.incProgressCnt();
        master_stage_enemy					= updateMasterArray(master_stage_enemy, dbMan.getStageEnemy());dbMan.incProgressCnt();
        master_strategy						= updateMasterArray(master_strategy, dbMan.getStrategy());dbMan.incProgressCnt();
        master_tips							= updateMasterArray(master_tips, dbMan.getTips());dbMan.incProgressCnt();
        master_user							= updateMasterArray(master_user, dbMan.getUser());dbMan.incProgressCnt();
        master_link_city					= updateMasterArray(master_link_city, dbMan.getLinkCity());dbMan.incProgressCnt();
        master_character_exp				= updateMasterArray(master_character_exp, dbMan.getCharacterExp());dbMan.incProgressCnt();
        master_city_event					= updateMasterArray(master_city_event, dbMan.getCityEvent());dbMan.incProgressCnt();
        master_history						= updateMasterArray(master_history, dbMan.getHistory());dbMan.incProgressCnt();
        master_lot							= updateMasterArray(master_lot, dbMan.getLot());dbMan.incProgressCnt();
        master_lot_layout					= updateMasterArray(master_lot_layout, dbMan.getLotLayout(getDlImgs()));dbMan.incProgressCnt();
        master_lot_message					= updateMasterArray(master_lot_message, dbMan.getLotMessage());dbMan.incProgressCnt();
        // The pay-group table is loaded here from the database; appendLotPayGroup can add further
        // groups to it later.
        master_lot_pay_group				= updateMasterArray(master_lot_pay_group, dbMan.getLotPayGroup());dbMan.incProgressCnt();
        master_lot_omake					= updateMasterArray(master_lot_omake, dbMan.getLotOmake());dbMan.incProgressCnt();
        master_shop_item					= updateMasterArray(master_shop_item, dbMan.getShopItem());dbMan.incProgressCnt();
        master_ticket_shop_item				= updateMasterArray(master_ticket_shop_item, dbMan.getTicketShopItem());dbMan.incProgressCnt();
        master_event						= updateMasterArray(master_event, dbMan.getEvent());dbMan.incProgressCnt();
        master_event_label					= updateMasterArray(master_event_label, dbMan.getEventLabel(getDlImgs()));dbMan.incProgressCnt();
        master_event_type					= updateMasterArray(master_event_type, dbMan.getEventType());dbMan.incProgressCnt();
        master_event_episode				= updateMasterArray(master_event_episode, dbMan.getEventEpisode());dbMan.incProgressCnt();
        master_city_episode					= updateMasterArray(master_city_episode, dbMan.getCityEpisode());dbMan.incProgressCnt();
        master_sangoku_const				= updateMasterArray(master_sangoku_const, dbMan.getSangokuConst());dbMan.incProgressCnt();
        master_character_bonus				= updateMasterArray(master_character_bonus, dbMan.getCharacterBonus());dbMan.incProgressCnt();
        master_sortie_bonus					= updateMasterArray(master_sortie_bonus, dbMan.getSortieBonus());dbMan.incProgressCnt();
        master_harvest_bonus				= updateMasterArray(master_harvest_bonus, dbMan.getHarvestBonus());dbMan.incProgressCnt();
        master_event_city					= updateMasterArray(master_event_city, dbMan.getEventCity());dbMan.incProgressCnt();
        master_product_group				= updateMasterArray(master_product_group, dbMan.getProductGroup());dbMan.incProgressCnt();
        master_character_present			= updateMasterArray(master_character_present, dbMan.getCharacterPresent());dbMan.incProgressCnt();
        master_collabo_receive_url			= updateMasterArray(master_collabo_receive_url, dbMan.getCollaboReceiveUrl());dbMan.incProgressCnt();
        master_collabo_send					= updateMasterArray(master_collabo_send, dbMan.getCollaboSend());dbMan.incProgressCnt();
        master_evo_item_group				= updateMasterArray(master_evo_item_group, dbMan.getEvoItemGroup());dbMan.incProgressCnt();
        master_beginner_guide				= updateMasterArray(master_beginner_guide, dbMan.getBeginnerGuide());dbMan.incProgressCnt();
        master_map_image					= updateMasterArray(master_map_image, dbMan.getMapImage());dbMan.incProgressCnt();
        master_field_appear_enemy			= updateMasterArray(master_field_appear_enemy, dbMan.getFieldAppearEnemy());dbMan.incProgressCnt();
        master_space_bonus					= updateMasterArray(master_space_bonus, dbMan.getSpaceBonus());dbMan.incProgressCnt();
        master_local_push_notification		= updateMasterArray(master_local_push_notification, dbMan.getLocalPushNotification());dbMan.incProgressCnt();
        master_power						= updateMasterArray(master_power, dbMan.getPower());dbMan.incProgressCnt();
        master_power_item_group				= updateMasterArray(master_power_item_group, dbMan.getPowerItemGroup());dbMan.incProgressCnt();
        master_stage_state					= updateMasterArray(master_stage_state, dbMan.getStageState(getDlImgs()));dbMan.incProgressCnt();
        master_stage_state_group			= updateMasterArray(master_stage_state_group, dbMan.getStageStateGroup());dbMan.incProgressCnt();
        master_skill_drop_group				= updateMasterArray(master_skill_drop_group, dbMan.getSkillDropGroup());dbMan.incProgressCnt();
        master_passive						= updateMasterArray(master_passive, dbMan.getPassive());dbMan.incProgressCnt();
        master_media_download				= updateMasterArray(master_media_download, dbMan.getMediaDownload());dbMan.incProgressCnt();

        master_pvp							= updateMasterArray(master_pvp, dbMan.getPvp());dbMan.incProgressCnt();
        master_pvp_rank						= updateMasterArray(master_pvp_rank, dbMan.getPvpRank());dbMan.incProgressCnt();
        master_pvp_reward					= updateMasterArray(master_pvp_reward, dbMan.getPvpReward());dbMan.incProgressCnt();
        master_pvp_reward_group				= updateMasterArray(master_pvp_reward_group, dbMan.getPvpRewardGroup());dbMan.incProgressCnt();
        master_defense_message				= updateMasterArray(master_defense_message, dbMan.getDefenseMessage());dbMan.incProgressCnt();
        master_pvp_coin						= updateMasterArray(master_pvp_coin, dbMan.getPvpCoin());dbMan.incProgressCnt();
        master_pvp_const					= updateMasterArray(master_pvp_const, dbMan.getPvpConst());dbMan.incProgressCnt();
        master_pvp_bonus					= updateMasterArray(master_pvp_bonus, dbMan.getPvpBonus());dbMan.incProgressCnt();
        master_pvp_ranking_star_all			= updateMasterArray(master_pvp_ranking_star_all, dbMan.getPvpRankingStarAll());dbMan.incProgressCnt();
        master_pvp_condition				= updateMasterArray(master_pvp_condition, dbMan.getPvpCondition());dbMan.incProgressCnt();

        master_rvr_const					= updateMasterArray(master_rvr_const, dbMan.getRvrConst());dbMan.incProgressCnt();
        master_rvr_link_city				= updateMasterArray(master_rvr_link_city, dbMan.getRvrLinkCity());dbMan.incProgressCnt();
        master_rvr_map						= updateMasterArray(master_rvr_map, dbMan.getRvrMap());dbMan.incProgressCnt();
        master_rvr							= updateMasterArray(master_rvr, dbMan.getRvr());dbMan.incProgressCnt();
        master_rvr_rank						= updateMasterArray(master_rvr_rank, dbMan.getRvrRank());dbMan.incProgressCnt();
        master_rvr_rest						= updateMasterArray(master_rvr_rest, dbMan.getRvrRest());dbMan.incProgressCnt();
        master_rvr_season					= updateMasterArray(master_rvr_season, dbMan.getRvrSeason());dbMan.incProgressCnt();
        master_rvr_term						= updateMasterArray(master_rvr_term, dbMan.getRvrTerm());dbMan.incProgressCnt();
        master_rvr_top_rank					= updateMasterArray(master_rvr_top_rank, dbMan.getRvrTopRank());dbMan.incProgressCnt();
        master_rvr_reward					= updateMasterArray(master_rvr_reward, dbMan.getRvrReward());dbMan.incProgressCnt();
        master_rvr_ranking_coin_all			= updateMasterArray(master_rvr_ranking_coin_all, dbMan.getRvrRankingCoinAll());dbMan.incProgressCnt();
        master_rvr_ranking_coin_each		= updateMasterArray(master_rvr_ranking_coin_each, dbMan.getRvrRankingCoinEach());dbMan.incProgressCnt();
        master_rvr_ranking_battle_win		= updateMasterArray(master_rvr_ranking_battle_win, dbMan.getRvrRankingBattleWin());dbMan.incProgressCnt();
        master_rvr_ranking_support_point	= updateMasterArray(master_rvr_ranking_support_point, dbMan.getRvrRankingSupportPoint());dbMan.incProgressCnt();
        master_rvr_shop						= updateMasterArray(master_rvr_shop, dbMan.getRvrShop());dbMan.incProgressCnt();
        master_rvr_develop					= updateMasterArray(master_rvr_develop, dbMan.getRvrDevelop());dbMan.incProgressCnt();
        master_rvr_support					= updateMasterArray(master_rvr_support, dbMan.getRvrSupport());dbMan.incProgressCnt();
        master_rvr_tenshi					= updateMasterArray(master_rvr_tenshi, dbMan.getRvrTenshi());dbMan.incProgressCnt();
        master_rvr_rank_reward				= updateMasterArray(master_rvr_rank_reward, dbMan.getRvrRankReward());dbMan.incProgressCnt();
        master_rvr_prov_bet					= updateMasterArray(master_rvr_prov_bet, dbMan.getRvrProvBet());dbMan.incProgressCnt();
        master_rvr_order					= updateMasterArray(master_rvr_order, dbMan.getRvrOrder());dbMan.incProgressCnt();
        master_rvr_party_bonus				= updateMasterArray(master_rvr_party_bonus, dbMan.getRvrPartyBonus());dbMan.incProgressCnt();
        master_rvr_support_party_bonus		= updateMasterArray(master_rvr_support_party_bonus, dbMan.getRvrSupportPartyBonus());dbMan.incProgressCnt();


        dbMan.close();
    }

    /**
     * Clears the old table before returning, so any reference to it held elsewhere now sees an
     * empty table. Example: old {1:a, 2:b} and source {3:c} leave the old object empty and return
     * the source. A null source leaves the old object empty and returns it; if both are null a new
     * empty SparseArray is returned, so a table is never null after loading.
     */
    private static final <T> SparseArray<T> updateMasterArray(SparseArray<T> dst_array, SparseArray<T> src_array) {
        if (dst_array != null) {
            dst_array.clear();
        }

        if (src_array != null) {
            dst_array = src_array;
        } else {
            if (dst_array == null) {
                dst_array = new SparseArray<T>();
            }
        }
        return dst_array;
    }

    /**
     * Calls release() on every record and then clears the table, so the records must not be used
     * afterwards. A null table is ignored.
     */
    private static final <T extends MasterObject> void releaseMasterArray(final SparseArray<T> target_array) {
        if (target_array != null) {
            final int size = target_array.size();
            for (int i = 0; i < size; i++) {
                final T o = target_array.valueAt(i);
                o.release();
            }
            target_array.clear();
        }
    }

    /**
     * Gives the grouping key that createMasterCache files each record under.
     */
    private interface ICreateMasterCacheGetKeyCallback<M> {
        int getKeyValue(final M master);
    }

    /**
     * Empties each list before clearing the map, so a caller still holding a list obtained from a
     * group getter sees that list become empty.
     */
    private static final <T extends MasterObject> void clearCacheArray(final SparseArray<ArrayList<T>> target_array) {
        if (target_array != null) {
            final int size = target_array.size();
            for(int i = 0; i < size; i++) {
                final ArrayList<T> list = target_array.valueAt(i);
                list.clear();
            }
            target_array.clear();
        }
    }

    /**
     * Groups the records of a table into lists keyed by the callback's value. SparseArray iterates
     * in ascending key order, so each list holds its records in ascending record-id order.
     * Example: records 4 (field 10), 7 (field 20) and 9 (field 10) give {10:[4,9], 20:[7]}. A null
     * source gives an empty map, so the getters fall through to their empty-list fallback.
     */
    private static final <M> SparseArray<ArrayList<M>> createMasterCache(final SparseArray<M> src_master_array, final ICreateMasterCacheGetKeyCallback<M> cb) {
        SparseArray<ArrayList<M>> cacheArray = new SparseArray<ArrayList<M>>();
        if (src_master_array != null) {
            final int num = src_master_array.size();
            for (int i = 0; i < num; i++) {
                final M m = src_master_array.valueAt(i);
                final int key = cb.getKeyValue(m);
                // The first record seen for a key creates its list; later records with that key
                // are appended to it.
                ArrayList<M> list = cacheArray.get(key);
                if (list != null) {
                    list.add(m);
                } else {
                    list = new ArrayList<M>();
                    list.add(m);
                    cacheArray.put(key, list);
                }
            }
        }
        return cacheArray;
    }


    /**
     * Orders by order_num and breaks ties by id, both ascending. Example: order 2 sorts before
     * order 5 because 2 - 5 is negative. Two items with order 3 and ids 10 and 7 give 10 - 7 = 3,
     * so id 7 comes first.
     */
    static class MasterCharacterPointShopItemComparator implements Comparator<MasterCharacterPointShopItem> {
        public int compare(MasterCharacterPointShopItem lhs, MasterCharacterPointShopItem rhs) {
            final int l_order_num = lhs.getOrder_num();
            final int r_order_num = rhs.getOrder_num();
            int index = 0;
            if (l_order_num == r_order_num) {
                final int l_id = lhs.getId();
                final int r_id = rhs.getId();
                index = (l_id - r_id);
            } else {
                index = (l_order_num - r_order_num);
            }
            return index;
        }
    }
    private static final MasterCharacterPointShopItemComparator sMasterCharacterPointShopItemComparator;

    public SparseArray<MasterResource> getResource() {
        return master_resource;
    }
    public SparseArray<MasterAchievement> getAchievement() {
        return master_achievement;
    }
    public SparseArray<MasterMission> getMission() {
        return master_mission;
    }

    public SparseArray<MasterCharacter> getCharacter() {
        return master_character;
    }
    /**
     * Linear scan that builds a new list on each call, in ascending character-id order; it is
     * empty when no character has that name id.
     */
    public final ArrayList<MasterCharacter> getCharacterArrayList(final int chara_name_id) {
        ArrayList<MasterCharacter> ret_list = new ArrayList<MasterCharacter>();

        final SparseArray<MasterCharacter> array = master_character;
        final int size = array.size();
        for (int i = 0; i < size; i++) {
            final MasterCharacter mc = array.valueAt(i);
            if (chara_name_id == mc.getChara_name_id()) {
                ret_list.add(mc);
            }
        }

        return ret_list;
    }
    public SparseArray<MasterCharacterExchange> getCharacterExchange() {
        return master_character_exchange;
    }
    /**
     * A null table is treated as size 0, giving an empty list; matches keep ascending exchange-id
     * order.
     */
    public final ArrayList<MasterCharacterExchange> getCharacterExchangeArrayList(final int chara_id) {
        ArrayList<MasterCharacterExchange> ret_list = new ArrayList<MasterCharacterExchange>();

        final SparseArray<MasterCharacterExchange> mce_array = master_character_exchange;
        final int len = (mce_array != null) ? mce_array.size() : 0;
        for (int i = 0; i < len; i++) {
            final MasterCharacterExchange mce = mce_array.valueAt(i);
            if (chara_id == mce.getCharacter_id()) {
                ret_list.add(mce);
            }
        }

        return ret_list;
    }
    /**
     * Returns the first exchange entry of the character, in ascending exchange-id order, whose
     * target id equals target_chara_id, or null when none does.
     */
    public final MasterCharacterExchange getTargetCharacter(final int chara_id, final int target_chara_id) {
        final ArrayList<MasterCharacterExchange> mce_list = getCharacterExchangeArrayList(chara_id);
        for(MasterCharacterExchange mce : mce_list) {
            final int target_id = mce.getTarget_id();
            if (target_chara_id == target_id) {
                return mce;
            }
        }

        return null;
    }
    public SparseArray<MasterCharacterPointShopItem> getCharacterPointShopItem() {
        return master_character_point_shop_item;
    }
    public final MasterCharacterPointShopItem getCharacterPointShopItem(final int id) {
        return getCommon(id, master_character_point_shop_item);
    }
    /**
     * Skips records flagged as invalid data, then sorts the rest by order_num and id. An empty or
     * null table returns an empty list without sorting.
     */
    public ArrayList<MasterCharacterPointShopItem> getSortedCharacterPointShopItemArrayList() {
        ArrayList<MasterCharacterPointShopItem> array_list = new ArrayList<MasterCharacterPointShopItem>();
        SparseArray<MasterCharacterPointShopItem> sparse_array = getCharacterPointShopItem();
        if (sparse_array != null && sparse_array.size() > 0) {
            int num = sparse_array.size();
            for (int i = 0; i < num; i++) {
                final MasterCharacterPointShopItem item = sparse_array.valueAt(i);
                if (!item.isInvalidData()) {
                    array_list.add(item);
                }
            }
            Collections.sort(array_list, sMasterCharacterPointShopItemComparator);
        }
        return array_list;
    }

    public SparseArray<MasterCharacterPoint> getCharacterPoint() {
        return master_character_point;
    }
    public SparseArray<MasterCity> getCity() {
        return master_city;
    }
    public SparseArray<MasterCompleteEquipEffect> getCompleteEquipEffect() {
        return master_complete_equip_effect;
    }
    public SparseArray<MasterCompleteEquipItem> getCompleteEquipItem() {
        return master_complete_equip_item;
    }
    public SparseArray<MasterCondition> getCondition() {
        return master_condition;
    }
    public SparseArray<MasterEffect> getEffect() {
        return master_effect;
    }
    public SparseArray<MasterEnemySet> getEnemySet() {
        return master_enemy_set;
    }
    public SparseArray<MasterScenario> getScenario() {
        return master_scenario;
    }
    public SparseArray<MasterEpisode> getEpisode() {
        return master_episode;
    }
    public SparseArray<MasterEquipEffect> getEquipEffect() {
        return master_equip_effect;
    }
    public SparseArray<MasterItem> getItem() {
        return master_item;
    }
    public SparseArray<MasterItemType> getItemType() {
        return master_item_type;
    }
    public SparseArray<MasterItemCategory> getItemCategory() {
        return master_item_category;
    }
    public SparseArray<MasterField> getField() {
        return master_field;
    }
    public SparseArray<MasterLoginBonus> getLoginBonus() {
        return master_login_bonus;
    }
    public SparseArray<MasterMessage> getMessage() {
        return master_message;
    }
    public SparseArray<MasterRankDefinition> getRankDefinition() {
        return master_rank_definition;
    }
    public SparseArray<MasterReward> getReward() {
        return master_reward;
    }

    /**
     * Groups rewards by field id on the first call. For a known field the cached list itself is
     * returned, so changes a caller makes to it persist into later calls; an unknown field gets a
     * new empty list each time.
     */
    public ArrayList<MasterReward> getRewardOfFieldId(final int field_id) {
        SparseArray<ArrayList<MasterReward>> cacheArray = mCacheReward;
        if (cacheArray == null) {
            cacheArray = createMasterCache(master_reward, new ICreateMasterCacheGetKeyCallback<MasterReward>() {
                @Override
                public int getKeyValue(final MasterReward master) {
                    return master.getField_id();
                }
            });
            mCacheReward = cacheArray;
        }
        ArrayList<MasterReward> list = cacheArray.get(field_id);
        return list == null ? new ArrayList<MasterReward>() : list;
    }

    public SparseArray<MasterSkill> getSkill() {
        return master_skill;
    }
    public SparseArray<MasterStageEnemy> getStageEnemy() {
        return master_stage_enemy;
    }
    public SparseArray<MasterStrategy> getStrategy() {
        return master_strategy;
    }
    public SparseArray<MasterTips> getTips() {
        return master_tips;
    }
    public SparseArray<MasterUser> getUser() {
        return master_user;
    }
    public SparseArray<MasterLinkCity> getLinkCity() {
        return master_link_city;
    }
    public SparseArray<MasterCharacterExp> getCharacterExp() {
        return master_character_exp;
    }
    public SparseArray<MasterCityEvent> getCityEvent() {
        return master_city_event;
    }
    public SparseArray<MasterHistory> getHistory() {
        return master_history;
    }

    public final SparseArray<MasterLot> getLot() {
        return master_lot;
    }
    /**
     * Groups lots by their premium value on the first call. A known value returns the shared
     * cached list, and an unknown one returns a new empty list.
     */
    public final ArrayList<MasterLot> getLotPremium(final int lot_premium_id) {
        SparseArray<ArrayList<MasterLot>> cacheArray = mCacheLotPremium;
        if (cacheArray == null) {
            cacheArray = createMasterCache(getLot(), new ICreateMasterCacheGetKeyCallback<MasterLot>() {
                @Override
                public int getKeyValue(final MasterLot master) {
                    return master.getPremium();
                }
            });
            mCacheLotPremium = cacheArray;
        }

        ArrayList<MasterLot> list = cacheArray.get(lot_premium_id);
        return list != null ? list : new ArrayList<MasterLot>();
    }

    public SparseArray<MasterLotLayout> getLotLayout() {
        return master_lot_layout;
    }

    public SparseArray<MasterLotMessage> getLotMessage() {
        return master_lot_message;
    }
    public SparseArray<MasterLotPayGroup> getLotGroup() {
        return master_lot_group;
    }
    public SparseArray<MasterLotPayGroup> getLotPayGroup() {
        return master_lot_pay_group;
    }
    /**
     * Merges downloaded group records into one of two tables, chosen by the lot's premium-bill
     * flag: flagged lots go to master_lot_pay_group, others to master_lot_group. A record whose id
     * is already present is skipped, so the first copy is kept. The lot id is then added once to
     * the matching id set. A null list changes nothing, and lot_id must exist in master_lot
     * because its flag is read without a check.
     */
    public void appendLotPayGroup(ArrayList<MasterLotPayGroup> list, final int lot_id) {
        if (list != null) {
            MasterManager masMan = MasterManager.getInstance();
            MasterLot lot = masMan.getLot(lot_id);
            final boolean isLotPremiumBill = lot.isLotPremiumBill();
            CollectionsInt lot_group_ids;
            SparseArray<MasterLotPayGroup> array;
            if (isLotPremiumBill) {
                lot_group_ids = master_lot_pay_group_ids;
                array = master_lot_pay_group;
            } else {
                lot_group_ids = master_lot_group_ids;
                array = master_lot_group;
            }
            // Tables are non-null after construction or loading; if one is null anyway, a new
            // table is created and stored in the field that matches the lot kind, so later lookups
            // see the merged records.
            if (array == null) {
                array = new SparseArray<MasterLotPayGroup>();
                if (isLotPremiumBill) {
                    master_lot_pay_group = array;
                } else {
                    master_lot_group = array;
                }
            }
            for (MasterLotPayGroup lpg : list) {
                final int id = lpg.getId();
                // SparseArray.append keeps key order even when the id is lower than existing keys,
                // because it then falls back to a normal insert.
                if (array.indexOfKey(id) < 0) {
                    array.append(id, lpg);
                }
            }
            if (!lot_group_ids.contains(lot_id)) {
                lot_group_ids.add(lot_id);
            }
        }
    }

    /**
     * Checks only the premium-bill id set, so it is true only for lots merged through the premium
     * branch of appendLotPayGroup.
     */
    public boolean isFoundLotPayGroup(int lot_id) {
        return master_lot_pay_group_ids.contains(lot_id);
    }

    /**
     * True when every listed lot has had its groups merged, each lot checked against the id set
     * for its own kind. Ids of 0 and ids missing from master_lot are skipped, so an empty list, or
     * one holding only such ids, gives true. Example: [0, 12, 15] where 12 is merged and 15 is not
     * gives false.
     */
    public boolean isFoundLotPayGroup(ArrayList<Integer> lot_ids) {
        MasterManager masMan = MasterManager.getInstance();
        for (int lot_id : lot_ids) {
            if (lot_id == 0) {
                continue;
            }
            final MasterLot lot = masMan.getLot(lot_id);
            if (lot == null) {
                continue;
            }
            final boolean isLotPremiumBill = lot.isLotPremiumBill();
            CollectionsInt lot_group_ids = isLotPremiumBill ? master_lot_pay_group_ids : master_lot_group_ids;
            if (!lot_group_ids.contains(lot_id)) {
                return false;
            }
        }
        return true;
    }

    public SparseArray<MasterLotOmake> getLotOmake() {
        return master_lot_omake;
    }
    /**
     * Linear scan that collects the bonus entries of one group in ascending id order; a null table
     * gives an empty list.
     */
    public ArrayList<MasterLotOmake> getLotOmake(final int omake_group_id) {
        ArrayList<MasterLotOmake> lo_list = new ArrayList<MasterLotOmake>();

        final SparseArray<MasterLotOmake> omake_array = getLotOmake();
        if (omake_array != null) {
            final int size = omake_array.size();
            for (int i = 0; i < size; i++) {
                final MasterLotOmake lo = omake_array.valueAt(i);
                if (lo.getGroup_id() == omake_group_id) {
                    lo_list.add(lo);
                }
            }
        }

        return lo_list;
    }

    public SparseArray<MasterShopItem> getShopItem() {
        return master_shop_item;
    }
    /**
     * Builds the shop list for this platform. It keeps enabled Android entries, drops consumables
     * whose first-ticket purchase the user already made or whose consumable equals the forced-hide
     * value, keeps only entries whose start/end window contains the current time, then sorts with
     * the shop item comparator. A forced-hide value of 0 hides nothing. Example: with a
     * forced-hide value of 5, an item with consumable 5 is dropped even if it was never bought.
     */
    public ArrayList<MasterShopItem> getActiveShopItem() {
        final UserManager userMan = UserManager.getInstance();
        final UserInformation userInfo = userMan.getUserInformation();

        ArrayList<MasterShopItem> return_array = new ArrayList<MasterShopItem>();
        final int hide_consumable = userMan.getShopForceHideFirstTicketConsumable();
        final ArrayList<MasterShopItem> master_array = convertToArray(master_shop_item);
        for(MasterShopItem item : master_array) {

            if (item.isEnable() && item.isTargetAndroid()) {
                if (item.isConsumable() && (userInfo.containsBuy_first_ticket(item.getConsumable()) || (hide_consumable != 0 && hide_consumable == item.getConsumable()))) {
                    continue;
                } else {
                    String start = item.getStart_date();
                    String end = item.getEnd_date();
                    boolean inTerm = Utility.inTerm(start, end);
                    if (inTerm) {
                        return_array.add(item);
                    }
                }

            }
        }
        Collections.sort(return_array, MasterShopItem.getMasterShopItemComparator());

        return return_array;
    }
    public SparseArray<MasterTicketShopItem> getTicketShopItem() {
        return master_ticket_shop_item;
    }
    /**
     * Scans for a record whose own id equals id instead of using a key lookup; null when there is
     * none.
     */
    public MasterTicketShopItem getTicketShopItem(final int id) {
        MasterTicketShopItem mtsi = null;
        for (int i = 0; i < master_ticket_shop_item.size(); i++) {
            mtsi = master_ticket_shop_item.valueAt(i);
            if (mtsi.getId() == id) {
                return mtsi;
            }
        }
        return null;
    }
    /**
     * Filters like getActiveShopItem, but without the platform check or forced-hide value; a
     * consumable drops out once containsBuy_first_item reports it bought.
     */
    public ArrayList<MasterTicketShopItem> getActiveTicketShopItem() {
        final UserManager userMan = UserManager.getInstance();
        final UserInformation userInfo = userMan.getUserInformation();

        ArrayList<MasterTicketShopItem> return_array = new ArrayList<MasterTicketShopItem>();
        final ArrayList<MasterTicketShopItem> master_array = convertToArray(master_ticket_shop_item);
        for(MasterTicketShopItem item : master_array) {

            if (item.isEnable()) {
                if (item.isConsumable() && userInfo.containsBuy_first_item(item.getConsumable())) {
                    continue;
                } else {
                    String start = item.getStart_date();
                    String end = item.getEnd_date();
                    boolean inTerm = Utility.inTerm(start, end);
                    if (inTerm) {
                        return_array.add(item);
                    }
                }
            }
        }
        Collections.sort(return_array, MasterTicketShopItem.getMasterTicketShopItemComparator());

        return return_array;
    }

    public SparseArray<MasterEvent> getEvent() {
        return master_event;
    }
    public SparseArray<MasterEventLabel> getEventLabel() {
        return master_event_label;
    }
    public SparseArray<MasterEventType> getEventType() {
        return master_event_type;
    }
    public SparseArray<MasterEventEpisode> getEventEpisode() {
        return master_event_episode;
    }
    public SparseArray<MasterCityEpisode> getCityEpisode() {
        return master_city_episode;
    }
    public SparseArray<MasterSangokuConst> getSangokuConst() {
        return master_sangoku_const;
    }
    public SparseArray<MasterCharacterBonus> getCharacterBonus() {
        return master_character_bonus;
    }
    public SparseArray<MasterSortieBonus> getSortieBonus() {
        return master_sortie_bonus;
    }
    public SparseArray<MasterHarvestBonus> getHarvestBonus() {
        return master_harvest_bonus;
    }
    public SparseArray<MasterEventCity> getEventCity() {
        return master_event_city;
    }
    /**
     * Direct key lookup guarded against a null table.
     */
    public MasterEventCity getEventCity(final int id) {
        MasterEventCity mec = null;
        if (master_event_city != null) {
            mec = master_event_city.get(id);
        }
        return mec;
    }
    public SparseArray<MasterProductGroup> getProductGroup() {
        return master_product_group;
    }
    /**
     * Groups by product group on the first call, in a cache kept apart from the city-keyed one
     * below.
     */
    public ArrayList<MasterProductGroup> getProductGroup(final int product_group) {
        SparseArray<ArrayList<MasterProductGroup>> cacheArray = mCacheProductGroup;
        if (cacheArray == null) {
            cacheArray = createMasterCache(getProductGroup(), new ICreateMasterCacheGetKeyCallback<MasterProductGroup>() {
                @Override
                public int getKeyValue(final MasterProductGroup master) {
                    return master.getProduct_group();
                }
            });
            mCacheProductGroup = cacheArray;
        }
        ArrayList<MasterProductGroup> list = cacheArray.get(product_group);
        return list == null ? new ArrayList<MasterProductGroup>() : list;
    }
    /**
     * Records are filed under getCityProductKey() and the lookup key comes from the static
     * getCityProductKey(city_group_id, city_lv), so both must combine the two values the same way
     * for lookups to hit.
     */
    public ArrayList<MasterProductGroup> getProductGroup(final int city_group_id, final int city_lv) {
        SparseArray<ArrayList<MasterProductGroup>> cacheArray = mCacheProductGroupCity;
        if (cacheArray == null) {
            cacheArray = createMasterCache(getProductGroup(), new ICreateMasterCacheGetKeyCallback<MasterProductGroup>() {
                @Override
                public int getKeyValue(final MasterProductGroup master) {
                    return master.getCityProductKey();
                }
            });
            mCacheProductGroupCity = cacheArray;
        }
        final int key = MasterProductGroup.getCityProductKey(city_group_id, city_lv);
        ArrayList<MasterProductGroup> list = cacheArray.get(key);
        return list == null ? new ArrayList<MasterProductGroup>() : list;
    }
    public SparseArray<MasterCharacterPresent> getCharacterPresent() {
        return master_character_present;
    }
    public MasterCharacterPresent getCharacterPresent(final int id) {
        return getCommon(id, master_character_present);
    }
    public SparseArray<MasterCollaboReceiveUrl> getCollaboReceiveUrl() {
        return master_collabo_receive_url;
    }
    /**
     * Stops at the first record, in ascending key order, whose code equals url_code. If that
     * record is outside its date window, null is returned without checking later records that
     * share the code. null is also returned when no code matches, and url_code must not be null
     * because equals is called on it.
     */
    public MasterCollaboReceiveUrl getCollaboReceiveUrl(String url_code) {
        MasterCollaboReceiveUrl url = null;
        if (master_collabo_receive_url != null) {
            final int cnt = master_collabo_receive_url.size();
            for (int i = 0; i < cnt; i++) {
                int key = master_collabo_receive_url.keyAt(i);
                MasterCollaboReceiveUrl item = master_collabo_receive_url.get(key);

                if (url_code.equals(item.getUrl_code())) {

                    String start = item.getStart_date();
                    String end = item.getEnd_date();
                    boolean inTerm = Utility.inTerm(start, end);
                    return inTerm ? item : null;
                }
            }
        }
        return url;
    }
    public SparseArray<MasterCollaboSend> getCollaboSend() {
        return master_collabo_send;
    }
    /**
     * Unlike the receive-url lookup, a match outside its date window is skipped and the scan goes
     * on, so the first in-window record for the episode is returned, or null.
     */
    public MasterCollaboSend getCollaboSend(final int episode_master_id) {
        if (master_collabo_send != null) {
            ArrayList<MasterCollaboSend> list = convertToArray(master_collabo_send);
            for(MasterCollaboSend item : list) {
                if (episode_master_id == item.getEpisode_master()) {
                    String start = item.getStart_date();
                    String end = item.getEnd_date();
                    boolean inTerm = Utility.inTerm(start, end);
                    if (inTerm) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public SparseArray<MasterEvoItemGroup> getEvoItemGroup() {
        return master_evo_item_group;
    }
    public MasterEvoItemGroup getEvoItemGroup(final int evo_item_group_master_id) {
        return getCommon(evo_item_group_master_id, master_evo_item_group);
    }

    public SparseArray<MasterBeginnerGuide> getBeginnerGuide() {
        return master_beginner_guide;
    }
    public MasterBeginnerGuide getBeginnerGuide(final int id) {
        return (master_beginner_guide == null) ? null : master_beginner_guide.get(id);
    }

    public SparseArray<MasterMapImage> getMapImage() {
        return master_map_image;
    }
    public MasterMapImage getMapImage(final int id) {
        return getCommon(id, master_map_image);
    }
    /**
     * Among records that are valid and active now, returns the one with the highest id;
     * Utility.isActiveDate checks the date window and weekly id together. Because selectedId
     * starts at 0, a record with id 0 or below never wins. Example: active ids 3 and 8 give 8, and
     * no active record gives null.
     */
    public MasterMapImage getActiveMapImage() {
        SparseArray<MasterMapImage> mmi_array = getMapImage();

        MasterMapImage selected_mmi = null;
        if (mmi_array != null) {
            // The time is read once so every record is judged against the same instant.
            final long curTime = Utility.getCurrentTime();
            int selectedId = 0;
            final int size = mmi_array.size();
            for (int i = 0; i < size; i++) {
                MasterMapImage mmi = mmi_array.valueAt(i);

                if (mmi.isValid()) {
                    boolean isActive = Utility.isActiveDate(curTime, mmi.getStart_date(), mmi.getEnd_date(), mmi.getWeekly_id());
                    if (isActive) {
                        final int id = mmi.getId();
                        if (selectedId < id) {
                            selectedId = mmi.getId();
                            selected_mmi = mmi;
                        }
                    }
                }

            }
        }
        return selected_mmi;
    }

    public SparseArray<MasterFieldAppearEnemy> getFieldAppearEnemy() {
        return master_field_appear_enemy;
    }
    /**
     * Groups appearance rows by field master id on the first call; getAppearEnemyMember builds on
     * this list.
     */
    public ArrayList<MasterFieldAppearEnemy> getFieldAppearEnemy(final int field_id) {
        SparseArray<ArrayList<MasterFieldAppearEnemy>> cacheArray = mCacheFieldAppearEnemy;
        if (cacheArray == null) {
            cacheArray = createMasterCache(master_field_appear_enemy, new ICreateMasterCacheGetKeyCallback<MasterFieldAppearEnemy>() {
                @Override
                public int getKeyValue(final MasterFieldAppearEnemy master) {
                    return master.getField_master_id();
                }
            });
            mCacheFieldAppearEnemy = cacheArray;
        }
        ArrayList<MasterFieldAppearEnemy> list = cacheArray.get(field_id);
        return list == null ? new ArrayList<MasterFieldAppearEnemy>() : list;
    }

    public SparseArray<MasterSpaceBonus> getSpaceBonus() {
        return master_space_bonus;
    }
    /**
     * Each valid record active at curTime overwrites the previous pick, so the active record with
     * the highest key wins. Example: keys 2 and 6 both active give 6. null when none qualifies.
     */
    public MasterSpaceBonus getActiveSpaceBonus(final long curTime) {
        SparseArray<MasterSpaceBonus> bonus_array = getSpaceBonus();
        MasterSpaceBonus bonus = null;
        if (bonus_array != null) {
            final int size = bonus_array.size();
            for (int i = 0; i < size; i++) {
                final MasterSpaceBonus msb = bonus_array.valueAt(i);
                if (msb.isValid() && Utility.isActiveDate(curTime, msb.getStart_date(), msb.getEnd_date(), msb.getWeekday_id())) {
                    bonus = msb;
                }
            }
        }
        return bonus;
    }

    public SparseArray<MasterLocalPushNotification> getLocalPushNotification() {
        return master_local_push_notification;
    }

    public SparseArray<MasterPvp> getPvp() {
        return master_pvp;
    }
    public MasterPvp getPvp(final int id) {
        return master_pvp != null ? master_pvp.get(id) : null;
    }

    public SparseArray<MasterPvpRank> getPvpRank() {
        return master_pvp_rank;
    }

    public SparseArray<MasterPvpReward> getPvpReward() {
        return master_pvp_reward;
    }
    /**
     * Groups rewards by group id on the first call; an unknown group gets a new empty list.
     */
    public ArrayList<MasterPvpReward> getPvpRewardArray(final int group_id) {
        SparseArray<ArrayList<MasterPvpReward>> cacheArray = mCachePvpRewardArray;
        if (cacheArray == null) {
            cacheArray = createMasterCache(getPvpReward(), new ICreateMasterCacheGetKeyCallback<MasterPvpReward>() {
                @Override
                public int getKeyValue(final MasterPvpReward master) {
                    return master.getGroup_id();
                }
            });
            mCachePvpRewardArray = cacheArray;
        }
        ArrayList<MasterPvpReward> list = cacheArray.get(group_id);
        return list == null ? new ArrayList<MasterPvpReward>() : list;
    }

    public SparseArray<MasterPvpRewardGroup> getPvpRewardGroup() {
        return master_pvp_reward_group;
    }
    /**
     * Linear scan that builds a new list on each call, in ascending id order.
     */
    public ArrayList<MasterPvpRewardGroup> getPvpRewardGroup(final int package_id) {
        final SparseArray<MasterPvpRewardGroup> array = master_pvp_reward_group;
        ArrayList<MasterPvpRewardGroup> ret_list = new ArrayList<MasterPvpRewardGroup>();

        final int size = array.size();
        for (int i = 0; i < size; i++) {
            final MasterPvpRewardGroup mprg = array.valueAt(i);
            if (mprg.getPackage_id() == package_id) {
                ret_list.add(mprg);
            }
        }

        return ret_list;
    }
    /**
     * First group entry of the package whose rank equals rank, or null.
     */
    public MasterPvpRewardGroup getPvpRewardGroup(final int package_id, final int rank) {
        final ArrayList<MasterPvpRewardGroup> list = getPvpRewardGroup(package_id);
        for (MasterPvpRewardGroup item : list) {
            final int rk = item.getRank();
            if (rk == rank) {
                return item;
            }
        }

        return null;
    }

    public SparseArray<MasterDefenseMessage> getDefenseMessage() {
        return master_defense_message;
    }

    public SparseArray<MasterPvpCoin> getPvpCoin() {
        return master_pvp_coin;
    }
    /**
     * Returns the first record in key order that matches both the offense type and the defense
     * count, or null when the pair is absent.
     */
    public MasterPvpCoin getPvpCoin(final int offense_type, final int defense_num) {
        final SparseArray<MasterPvpCoin> array = master_pvp_coin;
        final int size = array.size();
        for (int i = 0; i < size; i++) {
            final MasterPvpCoin item = array.valueAt(i);
            final int ot = item.getOffense_type();
            final int dn = item.getDefense_num();
            if (offense_type == ot && defense_num == dn) {
                return item;
            }
        }
        return null;
    }

    /**
     * Treats the table as a single row of constants and reads the record with the lowest key.
     */
    public MasterPvpConst getPvpConst() {
        return (master_pvp_const == null) ? null : master_pvp_const.valueAt(0);
    }
    public final SparseArray<MasterPvpRankingStarAll> getPvpRankingStarAll() {
        return master_pvp_ranking_star_all;
    }
    public final ArrayList<MasterPvpRankingStarAll> getPvpRankingStarAllArrayList() {
        return convertToArray(master_pvp_ranking_star_all);
    }

    public SparseArray<MasterPvpCondition> getPvpCondition() {
        return master_pvp_condition;
    }
    public MasterPvpCondition getPvpCondition(int id) {
        // Key lookup through Utility.getArrayElement, like getCommon.
        return Utility.getArrayElement(id, master_pvp_condition);
    }

    /**
     * Reads the record with the lowest key as the RvR constant row.
     */
    public final MasterRvrConst getRvrConst() {
        final SparseArray<MasterRvrConst> const_array = master_rvr_const;
        return (const_array != null) ? const_array.valueAt(0) : null;
    }
    public final SparseArray<MasterRvrLinkCity> getRvrLinkCity() {
        return master_rvr_link_city;
    }
    /**
     * Collects the linked city group id of every link record whose source group is city_group_id,
     * in record-key order. A link listed twice in the table appears twice here.
     */
    public final ArrayList<Integer> getRvrLinkCity(final int city_group_id) {
        ArrayList<Integer> groups = new ArrayList<Integer>();

        final SparseArray<MasterRvrLinkCity> link_array = getRvrLinkCity();
        if (link_array != null) {
            final int size = link_array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrLinkCity rlc = link_array.valueAt(i);
                if (rlc.getCity_group_id() == city_group_id) {
                    groups.add(rlc.getLink_city_group_id());
                }
            }
        }

        return groups;
    }
    public final SparseArray<MasterRvrMap> getRvrCity() {
        return master_rvr_map;
    }
    /**
     * Scans because the table is keyed by record id, not by city group id; the first match in key
     * order wins, and null means the group is absent.
     */
    public final MasterRvrMap getRvrCity(final int city_group_id) {
        SparseArray<MasterRvrMap> city_array = getRvrCity();
        if (city_array != null) {
            final int size = city_array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrMap city = city_array.valueAt(i);
                if (city.getCity_group_id() == city_group_id) {
                    return city;
                }
            }
        }

        return null;
    }
    public final SparseArray<MasterRvr> getRvr() {
        return master_rvr;
    }
    public final MasterRvr getRvr(final int id) {
        return getCommon(id, getRvr());
    }
    public final SparseArray<MasterRvrRank> getRvrRank() {
        return master_rvr_rank;
    }
    /**
     * First record whose rank and group both match, or null.
     */
    public final MasterRvrRank getRvrRank(final int group_id, final int rank) {
        SparseArray<MasterRvrRank> array = getRvrRank();
        if (array != null) {
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrRank mrr = array.valueAt(i);
                if (mrr.getRank() == rank && mrr.getGroup_id() == group_id) {
                    return mrr;
                }
            }
        }

        return null;
    }
    public final ArrayList<MasterRvrRank> getRvrRankArrayList() {
        return convertToArray(master_rvr_rank);
    }
    public final SparseArray<MasterRvrTopRank> getRvrTopRank() {
        return master_rvr_top_rank;
    }
    /**
     * Here rank is compared with the record's order_num.
     */
    public final MasterRvrTopRank getRvrTopRank(final int group_id, final int rank) {
        SparseArray<MasterRvrTopRank> array = getRvrTopRank();
        if (array != null) {
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrTopRank mrr = array.valueAt(i);
                if (mrr.getOrder_num() == rank && mrr.getGroup_id() == group_id) {
                    return mrr;
                }
            }
        }

        return null;
    }
    public final ArrayList<MasterRvrTopRank> getRvrTopRankArrayList() {
        return convertToArray(master_rvr_top_rank);
    }
    public final int getRvrTopRankArrayListNum() {
        return Utility.getArraySize(master_rvr_top_rank);
    }
    public final SparseArray<MasterRvrRest> getRvrRest() {
        return master_rvr_rest;
    }
    /**
     * Both ends of each window are inclusive. Example: a window of 1000..2000 ms gives true for
     * 1000 and 2000 and false for 2001, unless another window covers it.
     */
    public final boolean isInTimeRvrRest(final long target_time) {
        SparseArray<MasterRvrRest> array = getRvrRest();
        if (array != null) {
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrRest mrr = array.valueAt(i);
                final long t_start = mrr.getStart_time_ms();
                if (target_time >= t_start) {
                    final long t_end = mrr.getEnd_time_ms();
                    if (target_time <= t_end) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    public final SparseArray<MasterRvrSeason> getRvrSeason() {
        return master_rvr_season;
    }
    /**
     * Returns the first season of the group, in key order, whose start/end window contains
     * cur_time. Overloading picks this method for a long argument and the season-id method below
     * for an int, so a time held in an int would be matched as a season id.
     */
    public final MasterRvrSeason getRvrSeason(final int group_id, final long cur_time) {
        SparseArray<MasterRvrSeason> seasons = getRvrSeason();
        if (seasons != null) {
            final int size = seasons.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrSeason mrs = seasons.valueAt(i);
                if (mrs.getGroup_id() == group_id && Utility.inTerm(mrs.getStart_time(), mrs.getEnd_time(), cur_time)) {
                    return mrs;
                }
            }
        }
        return null;
    }
    /**
     * Matches the season id exactly; a time passed as a long goes to the other overload instead.
     */
    public final MasterRvrSeason getRvrSeason(final int group_id, final int season_id) {
        SparseArray<MasterRvrSeason> seasons = getRvrSeason();
        if (seasons != null) {
            final int size = seasons.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrSeason mrs = seasons.valueAt(i);
                if (mrs.getGroup_id() == group_id && mrs.getSeason_id() == season_id) {
                    return mrs;
                }
            }
        }
        return null;
    }
    public final SparseArray<MasterRvrTerm> getRvrTerm() {
        return master_rvr_term;
    }
    /**
     * Collects the terms of one group and sorts them by sort_num; equal sort numbers keep key
     * order because Collections.sort is stable.
     */
    public final ArrayList<MasterRvrTerm> getRvrTerm(final int group_id) {
        ArrayList<MasterRvrTerm> term_list = new ArrayList<MasterRvrTerm>();

        final SparseArray<MasterRvrTerm> term_array = getRvrTerm();
        if (term_array != null) {
            final int size = term_array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrTerm mrt = term_array.valueAt(i);
                if (mrt.getGroup_id() == group_id) {
                    term_list.add(mrt);
                }
            }
        }
        Collections.sort(term_list, sRvrTermArrayComparator);
        return term_list;
    }
    public final SparseArray<MasterRvrReward> getRvrReward() {
        return master_rvr_reward;
    }
    /**
     * Iterates by key and fetches with get(key), which yields the same record as valueAt(i);
     * builds a new list on each call.
     */
    public ArrayList<MasterRvrReward> getRvrRewardArray(final int group_id) {
        final SparseArray<MasterRvrReward> array = master_rvr_reward;
        ArrayList<MasterRvrReward> list = new ArrayList<MasterRvrReward>();
        final int len = array.size();
        for (int i = 0; i < len; i++) {
            final int key = array.keyAt(i);
            MasterRvrReward item = array.get(key);
            final int gid = item.getGroup_id();
            if (group_id == gid) {
                list.add(item);
            }
        }

        return list;
    }

    public ArrayList<MasterRvrReward> getAllRvrRewardArray() {
        return convertToArray(master_rvr_reward);
    }
    public final SparseArray<MasterRvrRankingCoinAll> getRvrRankingCoinAll() {
        return master_rvr_ranking_coin_all;
    }
    public final ArrayList<MasterRvrRankingCoinAll> getRvrRankingCoinAllArrayList() {
        return convertToArray(master_rvr_ranking_coin_all);
    }
    public final SparseArray<MasterRvrRankingCoinEach> getRvrRankingCoinEach() {
        return master_rvr_ranking_coin_each;
    }
    public final ArrayList<MasterRvrRankingCoinEach> getRvrRankingCoinEachArrayList() {
        return convertToArray(master_rvr_ranking_coin_each);
    }
    public final SparseArray<MasterRvrRankingBattleWin> getRvrRankingBattleWin() {
        return master_rvr_ranking_battle_win;
    }
    public final ArrayList<MasterRvrRankingBattleWin> getRvrRankingBattleWinArrayList() {
        return convertToArray(master_rvr_ranking_battle_win);
    }
    public final SparseArray<MasterRvrRankingSupportPoint> getRvrRankingSupportPoint() {
        return master_rvr_ranking_support_point;
    }
    public final ArrayList<MasterRvrRankingSupportPoint> getRvrRankingSupportPointArrayList() {
        return convertToArray(master_rvr_ranking_support_point);
    }
    public final SparseArray<MasterRvrShop> getRvrShop() {
        return master_rvr_shop;
    }
    public final MasterRvrShop getRvrShop(final int id) {
        return getCommon(id, master_rvr_shop);
    }

    /**
     * Decides per record whether getRvrShopArrayList includes it.
     */
    private interface IGetRvrShopArrayListCallback {
        public boolean isAdd(MasterRvrShop mrs);
    }
    private static final IGetRvrShopArrayListCallback sAllItemExcahgeCallback;
    private static final IGetRvrShopArrayListCallback sNormalItemExcahgeCallback;
    private static final IGetRvrShopArrayListCallback sRvrItemExcahgeCallback;
    private static final IGetRvrShopArrayListCallback sExcahangebleItemExcahgeCallback;
    /**
     * Shared filter loop behind the four public shop lists; the callback decides inclusion and the
     * result keeps ascending key order.
     */
    private final ArrayList<MasterRvrShop> getRvrShopArrayList(final IGetRvrShopArrayListCallback cb) {
        final SparseArray<MasterRvrShop> array = master_rvr_shop;
        ArrayList<MasterRvrShop> ret_list = new ArrayList<MasterRvrShop>();

        final int size = array.size();
        for (int i = 0; i < size; i++) {
            final MasterRvrShop mrs = array.valueAt(i);

            if (cb.isAdd(mrs)) {
                ret_list.add(mrs);
            }
        }

        return ret_list;
    }
    public final ArrayList<MasterRvrShop> getRvrShopArrayList() {
        return getRvrShopArrayList(sAllItemExcahgeCallback);
    }
    public final ArrayList<MasterRvrShop> getRvrShopNormalItemArrayList() {
        return getRvrShopArrayList(sNormalItemExcahgeCallback);
    }
    public final ArrayList<MasterRvrShop> getRvrShopRvrItemArrayList() {
        return getRvrShopArrayList(sRvrItemExcahgeCallback);
    }
    public final ArrayList<MasterRvrShop> getRvrShopExchangebleArrayList() {
        return getRvrShopArrayList(sExcahangebleItemExcahgeCallback);
    }
    public final SparseArray<MasterRvrDevelop> getRvrDevelop() {
        return master_rvr_develop;
    }
    public final SparseArray<MasterRvrSupport> getRvrSupport() {
        return master_rvr_support;
    }
    public final ArrayList<MasterRvrSupport> getRvrSupportList() {
        return convertToArray(getRvrSupport());
    }
    public final MasterRvrSupport getRvrSupport(final int id) {
        return getCommon(id, master_rvr_support);
    }
    public final SparseArray<MasterRvrRankReward> getRvrRankReward() {
        return master_rvr_rank_reward;
    }
    public final MasterRvrRankReward getRvrRankReward(final int group_id, final int rank) {
        SparseArray<MasterRvrRankReward> array = getRvrRankReward();
        if (array != null) {
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrRankReward mrrr = array.valueAt(i);
                if (mrrr.getNeed_rank() == rank && mrrr.getGroup_id() == group_id) {
                    return mrrr;
                }
            }
        }
        return null;
    }
    public final ArrayList<MasterRvrRankReward> getRvrRankRewardArrayList() {
        return convertToArray(master_rvr_rank_reward);
    }
    public final SparseArray<MasterRvrTenshi> getRvrTenshi() {
        return master_rvr_tenshi;
    }
    // An out-of-range sort number wraps around to the opposite end of the range.
    private final int getRvrTenshiFromSortNum(final int sort_num) {
        final SparseArray<MasterRvrTenshi> tenshi_array = getRvrTenshi();
        if (tenshi_array != null) {
            // Starting min at Integer.MAX_VALUE and max at 0 means an empty table leaves min above
            // max, so the search below finds nothing and 0 is returned.
            int sort_num_min = Integer.MAX_VALUE;
            int sort_num_max = 0;
            {
                final int size = tenshi_array.size();
                for (int i = 0; i < size; i++) {
                    final MasterRvrTenshi mrt = tenshi_array.valueAt(i);
                    final int num = mrt.getSort_num();
                    if (sort_num_min > num) {
                        sort_num_min = num;
                    }
                    if (sort_num_max < num) {
                        sort_num_max = num;
                    }
                }
            }
            // Example: with sort numbers 1 to 4, 5 becomes 1, 0 becomes 4 and 3 stays 3. A number
            // inside the range that no record has, such as 3 when only 1, 2 and 4 exist, ends with
            // 0.
            int target_sort_num = sort_num;
            if (target_sort_num < sort_num_min) {
                target_sort_num = sort_num_max;
            } else if (target_sort_num > sort_num_max) {
                target_sort_num = sort_num_min;
            }
            {
                final int size = tenshi_array.size();
                for (int i = 0; i < size; i++) {
                    final MasterRvrTenshi mrt = tenshi_array.valueAt(i);
                    final int num = mrt.getSort_num();
                    if (num == target_sort_num) {
                        return mrt.getCity_group_id();
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Finds the record of the given city group and asks for the next sort number, so the last city
     * wraps to the first. Example: groups A, B and C with sort numbers 1, 2 and 3: the next of C
     * asks for 4, which wraps to 1 and gives A. An unknown group gives 0.
     */
    public final int getRvrNextTenshiCityGroupId(final int city_group_id) {
        final SparseArray<MasterRvrTenshi> tenshi_array = getRvrTenshi();
        if (tenshi_array != null) {
            final int size = tenshi_array.size();
            for (int i = 0; i < size; i++) {
                final MasterRvrTenshi mrt = tenshi_array.valueAt(i);
                if (mrt.getCity_group_id() == city_group_id) {
                    return getRvrTenshiFromSortNum(mrt.getSort_num() + 1);
                }
            }
        }
        return 0;
    }
    public final SparseArray<MasterRvrProvBet> getRvrProvBet() {
        return master_rvr_prov_bet;
    }
    public final MasterRvrProvBet getRvrProvBet(final int id) {
        return getCommon(id, master_rvr_prov_bet);
    }
    public final SparseArray<MasterRvrOrder> getRvrOrder() {
        return master_rvr_order;
    }
    public final MasterRvrOrder getRvrOrder(final int id) {
        return getCommon(id, master_rvr_order);
    }
    public final SparseArray<MasterRvrPartyBonus> getRvrPartyBonus() {
        return master_rvr_party_bonus;
    }
    public final MasterRvrPartyBonus getRvrPartyBonus(final int id) {
        return getCommon(id, master_rvr_party_bonus);
    }
    public final SparseArray<MasterRvrSupportPartyBonus> getRvrSupportPartyBonus() {
        return master_rvr_support_party_bonus;
    }
    public final MasterRvrSupportPartyBonus getRvrSupportPartyBonus(final int id) {
        return getCommon(id, master_rvr_support_party_bonus);
    }

    public ArrayList<MasterAchievement> getAchievementList() {
        return convertToArray(getAchievement());
    }
    public ArrayList<MasterCharacterPresent> getCharacterPresentList() {
        return convertToArray(getCharacterPresent());
    }

    /**
     * Flattens a table into a list through Utility.toArrayList; each public ...ArrayList getter
     * routes through here.
     */
    private static final <T> ArrayList<T> convertToArray(final SparseArray<T> srcArray) {
        return Utility.toArrayList(srcArray);
    }

    /**
     * Every single-key lookup in the class routes through Utility.getArrayElement.
     */
    private static final <T> T getCommon(final int key_id, final SparseArray<T> map) {
        return Utility.getArrayElement(key_id, map);
    }

    public MasterResource getResource(final int id) {
        return getCommon(id, master_resource);
    }
    /**
     * Picks the record with the largest scenario_lv that does not exceed scenario_lv. With last_lv
     * starting at -1, level 0 records qualify, and ties at one level keep the first in key order
     * because the test is strict. Example: levels 1, 5 and 10 with a request of 7 give the level-5
     * record. When nothing qualifies a new default MasterGameLimit is returned, never null.
     */
    public MasterGameLimit getGameLimit(final int scenario_lv) {
        MasterGameLimit limit = null;
        final SparseArray<MasterGameLimit> mgl_array = master_game_limit;
        if (mgl_array != null) {
            final int num = mgl_array.size();
            int last_lv = -1;
            for (int i = 0; i < num; i++) {
                final MasterGameLimit mgl = mgl_array.valueAt(i);
                final int lv = mgl.getScenario_lv();
                if (last_lv < lv && lv <= scenario_lv) {
                    last_lv = lv;
                    limit = mgl;
                }
            }
        }

        return limit != null ? limit : new MasterGameLimit();
    }
    public MasterSortieBonus getSortieBonus(final int id) {
        return getCommon(id, master_sortie_bonus);
    }
    public MasterCharacterBonus getCharacterBonus(final int id) {
        return getCommon(id, master_character_bonus);
    }
    public MasterAchievement getAchievement(final int id) {
        return getCommon(id, master_achievement);
    }
    public MasterMission getMission(final int id) {
        return getCommon(id, master_mission);
    }
    public MasterCharacter getCharacter(final int chara_id) {
        return getCommon(chara_id, master_character);
    }
    public MasterCity getCity(final int city_id) {
        return getCommon(city_id, master_city);
    }
    /**
     * Groups cities by city group id on the first call. Lists hold cities in ascending city-id
     * order, so the first element of a list is the group's lowest-id city.
     */
    private final ArrayList<MasterCity> getCityGroup(final int group_id) {
        SparseArray<ArrayList<MasterCity>> cacheArray = mCacheCity;
        if (cacheArray == null) {
            cacheArray = createMasterCache(master_city, new ICreateMasterCacheGetKeyCallback<MasterCity>() {
                @Override
                public int getKeyValue(final MasterCity master) {
                    return master.getCity_group_id();
                }
            });
            mCacheCity = cacheArray;
        }
        ArrayList<MasterCity> list = cacheArray.get(group_id);
        return list == null ? new ArrayList<MasterCity>() : list;
    }
    /**
     * For each group from 1 to 47, takes the first city at exactly city_lv, giving at most 47
     * results in group order. A group with no city at that level adds nothing.
     */
    public ArrayList<MasterCity> getCities(final int city_lv) {
        ArrayList<MasterCity> cities = new ArrayList<MasterCity>(CITY_GROUP_ID_END + 1);
        for (int group_id = CITY_GROUP_ID_START; group_id <= CITY_GROUP_ID_END; group_id++) {
            ArrayList<MasterCity> list = getCityGroup(group_id);
            for (MasterCity c : list) {
                if (c.getLevel() == city_lv) {
                    cities.add(c);
                    break;
                }
            }
        }
        return cities;
    }
    /**
     * First city of the group at city_lv, in city-id order, or null.
     */
    public MasterCity getCity(final int city_lv, final int group_id) {
        final ArrayList<MasterCity> list = getCityGroup(group_id);
        for (MasterCity mc : list) {
            if (mc.getLevel() == city_lv) {
                return mc;
            }
        }
        return null;
    }

    /**
     * Looks only at the lowest-id city of each group and compares its field id for the given
     * influence; the first matching group in ascending order wins, or null.
     */
    public MasterCity getCityOfField(final int influence, final int field_id) {
        for (int group_id = CITY_GROUP_ID_START; group_id <= CITY_GROUP_ID_END; group_id++) {
            ArrayList<MasterCity> list = getCityGroup(group_id);
            MasterCity city = list.isEmpty() ? null : list.get(0);
            if (city != null) {
                if (city.getField_id(influence) == field_id) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Highest city level in the group, or 0 for an unknown group, which makes getCityProductItem
     * loop zero times.
     */
    public int getCityLevelMax(final int group_id) {
        int curLv = 0;

        final ArrayList<MasterCity> list = getCityGroup(group_id);
        for (MasterCity mc : list) {
            final int lv = mc.getLevel();
            if (curLv < lv) {
                curLv = lv;
            }
        }

        return curLv;
    }

    /**
     * Gathers every product a city group can yield across its levels, one entry per present id.
     * The first city level at which a present appears fixes the entry's city level, while its
     * scenario level becomes the lowest seen at any level. Example: present 30 at city level 1
     * with scenario level 4 and at city level 2 with scenario level 2 gives one entry with city
     * level 1 and scenario level 2. Kinds other than item and character, and presents missing from
     * their table, are skipped.
     */
    public ArrayList<ProductItem> getCityProductItem(final int city_group_id) {

        SparseArray<ProductItem> pi_array = new SparseArray<ProductItem>();

        final int cityLvMax = getCityLevelMax(city_group_id);
        for (int clv = 1; clv <= cityLvMax; clv++) {
            final ArrayList<MasterProductGroup> mpg_list = getProductGroup(city_group_id, clv);
            for (MasterProductGroup mpg : mpg_list) {
                final int present_id = mpg.getProduct_present_id();
                final int slv = mpg.getScenario_lv();

                // The map is keyed by present id alone, so an item and a character with the same
                // id merge into one entry.
                ProductItem pi = pi_array.get(present_id);
                if (pi != null) {
                    if (pi.getScenario_lv() > slv) {
                        pi.setScenario_lv(slv);
                    }
                    continue;
                }
                final int kind = mpg.getProduct_kind();
                switch (kind) {
                case MasterProductGroup.KIND_ITEM:
                {
                    final MasterItem mi = getItem(present_id);
                    if (mi != null) {
                        pi = ProductItem.createCityProductItem(kind, present_id, slv, clv, mi.getRarity());
                    }
                }
                break;
                case MasterProductGroup.KIND_CHARACTER:
                {
                    final MasterCharacter mc = getCharacter(present_id);
                    if (mc != null) {
                        pi = ProductItem.createCityProductItem(kind, present_id, slv, clv, mc.getRarity());
                    }
                }
                break;
                default:
                    break;
                }
                // pi stays null for a skipped kind or a missing record, so a later row with the
                // same present id gets another chance to add it.
                if (pi != null) {
                    pi_array.append(present_id, pi);
                }
            }
        }

        ArrayList<ProductItem> pi_list = new ArrayList<ProductItem>();
        final int size = pi_array.size();
        for (int i = 0; i < size; i++) {
            // Sort keys are computed only after every scenario level is final; the list is then
            // sorted with ProductItem's comparator and the temporary map is cleared.
            final ProductItem pi = pi_array.valueAt(i);
            pi.calcSortKey();
            pi_list.add(pi);
        }
        Collections.sort(pi_list, ProductItem.getComparator());
        pi_array.clear();

        return pi_list;
    }

    public MasterCompleteEquipEffect getCompleteEquipEffect(final int id) {
        return getCommon(id, master_complete_equip_effect);
    }
    public MasterCompleteEquipItem getCompleteEquipItem(final int id) {
        return getCommon(id, master_complete_equip_item);
    }
    public MasterCondition getCondition(final int id) {
        return getCommon(id, master_condition);
    }
    public MasterEffect getEffect(final int id) {
        return getCommon(id, master_effect);
    }
    public MasterEnemySet getEnemySet(final int id) {
        return getCommon(id, master_enemy_set);
    }
    /**
     * Pairs an appearance order number with the enemies of one field-appearance row, so rows can
     * be sorted before their enemies are concatenated.
     */
    private static final class AppearEnemyInfo extends Pair<Integer, ArrayList<CharacterEnemy>> {
        public AppearEnemyInfo(Integer first, ArrayList<CharacterEnemy> second) {
            super(first, second);
        }
        public int getOrderNum() {
            return first;
        }
        public ArrayList<CharacterEnemy> getCharacterEnemyList() {
            return second;
        }
    }
    /**
     * Ascending by order number, compared through long values.
     */
    private static final class AppearEnemyInfoArrayComparator implements Comparator<AppearEnemyInfo> {
        public int compare(AppearEnemyInfo o1, AppearEnemyInfo o2) {
            long num_o1 = o1.getOrderNum();
            long num_o2 = o2.getOrderNum();
            return (num_o1 == num_o2) ? 0 : ((num_o1 > num_o2) ? 1 : -1);
        }
    }

    /**
     * Builds a field's enemies from its appearance rows. Each row adds the character in slot
     * set_num of its enemy set, the rows are ordered by order_num, and their lists are joined. A
     * row whose slot is 0 or negative adds all five slots, and a slot above 5 adds nothing. Rows
     * with equal order numbers keep cache order because the sort is stable.
     */
    public ArrayList<CharacterEnemy> getAppearEnemyMember(final int field_id) {
        ArrayList<CharacterEnemy> enemys = new ArrayList<CharacterEnemy>();
        ArrayList<AppearEnemyInfo> info_list = new ArrayList<AppearEnemyInfo>();

        ArrayList<MasterFieldAppearEnemy> fae_list = getFieldAppearEnemy(field_id);
        for (MasterFieldAppearEnemy fae : fae_list) {
            AppearEnemyInfo info = new AppearEnemyInfo(fae.getOrder_num(), new ArrayList<CharacterEnemy>());
            final int slot_id = fae.getSet_num();
            final int enemy_set_id = fae.getEnemy_set_master_id();

            addCharacterEnemy(info.getCharacterEnemyList(), slot_id, enemy_set_id);

            info_list.add(info);
        }

        Collections.sort(info_list, new AppearEnemyInfoArrayComparator());

        for (AppearEnemyInfo info : info_list) {
            enemys.addAll(info.getCharacterEnemyList());
        }
        info_list.clear();
        return enemys;
    }

    /**
     * Default form returns boss enemies only.
     */
    public ArrayList<CharacterEnemy> getEnemyMember(final int field_id) {
        return getEnemyMember(field_id, true);
    }

    /**
     * Reads the field's five stage enemy groups from group 5 down to group 1, skipping any group
     * id of 0. For each stage enemy in a group, boss-only mode adds just slot 1 of the boss set;
     * otherwise it adds all five slots of the boss set and then of the pipsqueak set. An unknown
     * field gives an empty list. Example: in boss-only mode, groups 5 and 1 each holding one stage
     * enemy yield up to two enemies, group 5's first.
     */
    public ArrayList<CharacterEnemy> getEnemyMember(final int field_id, boolean isBossOnly) {

        ArrayList<CharacterEnemy> enemys = new ArrayList<CharacterEnemy>();

        final MasterField f = getField(field_id);
        if (f == null) {
            return enemys;
        }

        final int STAGE_ENEMY_GROUP_TBL[] = new int[] {
            f.getStage_enemy_5()
            , f.getStage_enemy_4()
            , f.getStage_enemy_3()
            , f.getStage_enemy_2()
            , f.getStage_enemy_1()
        };

        for(int segid : STAGE_ENEMY_GROUP_TBL) {
            if (segid != 0) {
                final ArrayList<MasterStageEnemy> mse_array = getStageEnemyGroup(segid);
                if (!mse_array.isEmpty()) {
                    for(MasterStageEnemy mse : mse_array) {
                        final int ENEMYSET_TARGETS[];
                        if (isBossOnly) {
                            final int TARGETS[] = new int[] {
                                mse.getEnemyset_boss_id()
                            };
                            ENEMYSET_TARGETS = TARGETS;
                        } else {
                            final int TARGETS[] = new int[] {
                                mse.getEnemyset_boss_id(), mse.getEnemyset_pipsqueak_id()
                            };
                            ENEMYSET_TARGETS = TARGETS;
                        }
                        for (int set_id : ENEMYSET_TARGETS) {
                            if (set_id != 0) {
                                // Slot 1 in boss mode restricts the set to its first character;
                                // slot 0 takes every character.
                                addCharacterEnemy(enemys, isBossOnly ? 1 : 0, set_id);
                            }
                        }
                    }
                }
            }
        }

        return enemys;
    }

    /**
     * Appends CharacterEnemy objects built from the enemy set and returns how many were added. A
     * positive slot picks that one character and reads its stats at index slot - 1; 0 or a
     * negative value picks all five and uses the loop index. An unknown set id, a slot above 5, or
     * a character id of 0 adds nothing. Example: slot 3 reads chara3_id with level and skill index
     * 2.
     */
    private int addCharacterEnemy(ArrayList<CharacterEnemy> enemys, final int slot_id, final int enemy_set_id) {
        int add_count = 0;
        final MasterEnemySet mes = getEnemySet(enemy_set_id);
        if (mes != null) {
            final int TARGET_CHARA_TBL[];
            if (slot_id > 0) {
                switch(slot_id) {
                case 1:
                    TARGET_CHARA_TBL = new int[] {mes.getChara1_id()};
                    break;
                case 2:
                    TARGET_CHARA_TBL = new int[] {mes.getChara2_id()};
                    break;
                case 3:
                    TARGET_CHARA_TBL = new int[] {mes.getChara3_id()};
                    break;
                case 4:
                    TARGET_CHARA_TBL = new int[] {mes.getChara4_id()};
                    break;
                case 5:
                    TARGET_CHARA_TBL = new int[] {mes.getChara5_id()};
                    break;
                default:
                    TARGET_CHARA_TBL = null;
                    break;
                }
            } else {
                final int MAIN_ALL_CHARA_TBL[] = new int[] {
                    mes.getChara1_id(), mes.getChara2_id(), mes.getChara3_id(), mes.getChara4_id(), mes.getChara5_id()
                };
                TARGET_CHARA_TBL = MAIN_ALL_CHARA_TBL;
            }

            if (TARGET_CHARA_TBL != null) {
                for(int i = 0; i < TARGET_CHARA_TBL.length; i++) {
                    final int chara_id = TARGET_CHARA_TBL[i];
                    final int chara_idx = (slot_id > 0) ? (slot_id - 1) : i;

                    if (chara_id != 0) {
                        CharacterEnemy ce = new CharacterEnemy(
                                chara_id,
                                mes.getCharaLv(chara_idx),
                                mes.getCharaSkillLv(chara_idx),
                                mes.isCapturable(chara_idx)
                                );

                        enemys.add(ce);
                        add_count++;
                    }
                }
            }
        }
        return add_count;
    }

    public MasterScenario getScenario(final int id) {
        return getCommon(id, master_scenario);
    }

    /**
     * Scenarios with a level at or below lv, in ascending id order; a new list on each call.
     */
    public ArrayList<MasterScenario> getUnderLevelScenarios(final int lv) {
        final SparseArray<MasterScenario> sp_msce_array = master_scenario;
        ArrayList<MasterScenario> msce_array = new ArrayList<MasterScenario>();

        final int num = sp_msce_array.size();
        for (int i = 0; i < num; i++) {
            final MasterScenario msce = sp_msce_array.valueAt(i);
            if (msce.getLevel() <= lv) {
                msce_array.add(msce);
            }
        }
        return msce_array;
    }
    /**
     * First scenario in key order whose level equals scenarioLv, or null.
     */
    public MasterScenario getLevelScenario(final int scenarioLv) {
        final SparseArray<MasterScenario> sp_msce_array = master_scenario;
        final int num = sp_msce_array.size();
        for (int i = 0; i < num; i++) {
            final MasterScenario msce = sp_msce_array.valueAt(i);
            if (msce.getLevel() == scenarioLv) {
                return msce;
            }
        }
        return null;
    }
    public MasterEpisode getEpisode(final int id) {
        return getCommon(id, master_episode);
    }
    /**
     * Groups episodes by scenario id on the first call; an unknown scenario gets a new empty list.
     */
    public ArrayList<MasterEpisode> getEpisodeUnderScenario(final int scenario_id) {
        SparseArray<ArrayList<MasterEpisode>> cacheArray = mCacheEpisodeUnderScenario;
        if (cacheArray == null) {
            cacheArray = createMasterCache(getEpisode(), new ICreateMasterCacheGetKeyCallback<MasterEpisode>() {
                @Override
                public int getKeyValue(final MasterEpisode master) {
                    return master.getScenario_id();
                }
            });
            mCacheEpisodeUnderScenario = cacheArray;
        }
        ArrayList<MasterEpisode> list = cacheArray.get(scenario_id);
        return list == null ? new ArrayList<MasterEpisode>() : list;
    }
    /**
     * Maps field id to episode on the first call. When several episodes share a field id, the one
     * with the highest key overwrites the others.
     */
    public MasterEpisode getEpisodeOfFieldId(final int field_id) {
        SparseArray<MasterEpisode> cacheArray = mCacheEpisodeOfFieldId;
        if (cacheArray == null) {
            SparseArray<MasterEpisode> array = getEpisode();
            if (array != null) {
                // The cache field is set before it is filled, and later calls reuse it without
                // rebuilding.
                cacheArray = new SparseArray<MasterEpisode>();
                mCacheEpisodeOfFieldId = cacheArray;

                final int num = array.size();
                for (int i = 0; i < num; i++) {
                    final MasterEpisode m = array.valueAt(i);
                    final int id = m.getField_id();
                    cacheArray.put(id, m);
                }
            }
        }
        return cacheArray.get(field_id);
    }
    public MasterEquipEffect getEquipEffect(final int id) {
        return getCommon(id, master_equip_effect);
    }
    public MasterItem getItem(final int item_id) {
        return getCommon(item_id, master_item);
    }
    /**
     * Groups items by getKind() on the first call, and item_type is matched against that kind.
     */
    public ArrayList<MasterItem> getItems(final int item_type) {
        SparseArray<ArrayList<MasterItem>> cacheArray = mCacheItems;
        if (cacheArray == null) {
            cacheArray = createMasterCache(master_item, new ICreateMasterCacheGetKeyCallback<MasterItem>() {
                @Override
                public int getKeyValue(final MasterItem master) {
                    return master.getKind();
                }
            });
            mCacheItems = cacheArray;
        }
        ArrayList<MasterItem> list = cacheArray.get(item_type);
        return list == null ? new ArrayList<MasterItem>() : list;
    }
    public MasterItemType getItemType(final int type_id) {
        return getCommon(type_id, master_item_type);
    }
    public MasterItemCategory getItemCategory(final int category_id) {
        return getCommon(category_id, master_item_category);
    }
    public MasterField getField(final int field_id) {
        return getCommon(field_id, master_field);
    }
    public MasterMessage getMessage(final int message_id) {
        return getCommon(message_id, master_message);
    }
    /**
     * Returns the first message, in key order, whose defense message id matches; if none does, the
     * same number is looked up as a plain message id.
     */
    public MasterMessage getMessageFromDefenseId(final int message_id) {
        if (master_message != null) {
            final SparseArray<MasterMessage> mm_array = master_message;
            final int num = mm_array.size();
            for (int i = 0; i < num; i++) {
                final MasterMessage mm = mm_array.valueAt(i);
                if (mm.getDefense_message_id() == message_id) {
                    return mm;
                }
            }
        }
        return getMessage(message_id);
    }
    public MasterDefenseMessage getDefenseMessage(final int message_id) {
        return getCommon(message_id, master_defense_message);
    }
    public MasterRankDefinition getRankDefinition(final int id) {
        return getCommon(id, master_rank_definition);
    }
    public MasterReward getReward(final int id) {
        return getCommon(id, master_reward);
    }
    public MasterStageEnemy getStageEnemy(final int enemy_id) {
        return getCommon(enemy_id, master_stage_enemy);
    }
    /**
     * Groups stage enemies by group id on the first call; getEnemyMember reads stage enemy groups
     * through this.
     */
    public ArrayList<MasterStageEnemy> getStageEnemyGroup(final int group_id) {
        SparseArray<ArrayList<MasterStageEnemy>> cacheArray = mCacheStageEnemyGroup;
        if (cacheArray == null) {
            cacheArray = createMasterCache(master_stage_enemy, new ICreateMasterCacheGetKeyCallback<MasterStageEnemy>() {
                @Override
                public int getKeyValue(final MasterStageEnemy master) {
                    return master.getGroup_id();
                }
            });
            mCacheStageEnemyGroup = cacheArray;
        }
        ArrayList<MasterStageEnemy> list = cacheArray.get(group_id);
        return list == null ? new ArrayList<MasterStageEnemy>() : list;
    }
    /**
     * Unknown ids return the shared null skill, never null; isValidSkill tells the two cases
     * apart.
     */
    public MasterSkill getSkill(final int skill_id) {
        MasterSkill ms = getCommon(skill_id, master_skill);
        return ms != null ? ms : sMasterNullSkill;
    }
    public boolean isValidSkill(final int skill_id) {
        MasterSkill ms = getCommon(skill_id, master_skill);
        return ms != null;
    }
    /**
     * Unknown ids return the shared null strategy; isValidStrategy distinguishes a real record.
     */
    public MasterStrategy getStrategy(final int strategy_id) {
        MasterStrategy ms = getCommon(strategy_id, master_strategy);
        return ms != null ? ms : sMasterNullStrategy;
    }
    public boolean isValidStrategy(final int strategy_id) {
        MasterStrategy ms = getCommon(strategy_id, master_strategy);
        return ms != null;
    }
    public MasterTips getTips(final int tips_id) {
        return getCommon(tips_id, master_tips);
    }
    /**
     * Clamps levels below 1 to 1 and returns the max-level record for any level at or above the
     * top; otherwise it looks the level up as a key of the user table. Any exception while finding
     * or reading the max returns MasterUser.sNullMasterUser. Example: with a maximum of 100, level
     * 0 looks up 1 and level 150 returns the level-100 record. A level missing between 1 and the
     * maximum gives null.
     */
    public MasterUser getUser(final int level) {

        MasterUser mu_max = null;
        final int lv;
        try {
            mu_max = getUserLevelMax();

            if (level < 1) {
                lv = 1;
            } else {
                lv = level;
            }
            if (lv >= mu_max.getLevel()) {
                return mu_max;
            }


        } catch(Exception e) {
            e.printStackTrace();
            return MasterUser.sNullMasterUser;
        }

        final MasterUser mu = getCommon(lv, master_user);
        return mu;
    }
    /**
     * Walks levels upward from 1 and returns the first whose exp_max is above exp; if none is, the
     * max-level record. Example: with exp_max 100 at level 1 and 250 at level 2, exp 180 gives
     * level 2, and exp 100 also gives level 2 because the test is strict.
     */
    public MasterUser getUserFromExp(final int exp) {
        MasterUser mu_max = MasterUser.sNullMasterUser;
        try {
            mu_max = getUserLevelMax();
            final int lv_max = mu_max.getLevel();
            for (int lv = 1; lv <= lv_max; lv++) {
                final MasterUser user = getUser(lv);
                // getUser can return null for a gap in the table, so such a level is skipped.
                if (user != null && exp < user.getExp_max()) {
                    return user;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return mu_max;
    }
    /**
     * Computed once and cached until release(). Records with level 0 or below are ignored, and an
     * empty table caches sNullMasterUser.
     */
    public MasterUser getUserLevelMax() {
        MasterUser mu_max = mCacheUserLvMax;
        if (mu_max == null) {
            final SparseArray<MasterUser> mu_array = getUser();
            final int num = mu_array.size();
            int max_lv = 0;
            mu_max = MasterUser.sNullMasterUser;
            for(int i = 0; i < num; i++) {
                final MasterUser mu = mu_array.valueAt(i);
                final int lv = mu.getLevel();
                if (max_lv < lv) {
                    max_lv = lv;
                    mu_max = mu;
                }
            }

            mCacheUserLvMax = mu_max;
            return mu_max;
        } else {
            return mu_max;
        }
    }
    /**
     * True for any level at or above the maximum level.
     */
    public boolean isUserLevelMax(final int level) {
        MasterUser mu_max = getUserLevelMax();
        return mu_max.getLevel() <= level;
    }
    public MasterHistory getHistory(final int history_id) {
        return getCommon(history_id, master_history);
    }
    public MasterEvent getEvent(final int event_id) {
        return getCommon(event_id, master_event);
    }
    /**
     * Linear scan by group id; a new list on each call, in ascending event-id order.
     */
    public ArrayList<MasterEvent> getEventGroup(final int event_group_id) {
        ArrayList<MasterEvent> event_list = new ArrayList<MasterEvent>();

        final SparseArray<MasterEvent> events = getEvent();
        final int size = events.size();
        for (int i = 0; i < size; i++) {
            final MasterEvent me = events.valueAt(i);
            if (me.getGroup_id() == event_group_id) {
                event_list.add(me);
            }
        }
        return event_list;
    }
    public MasterEventLabel getEventLabel(final int id) {
        return getCommon(id, master_event_label);
    }
    public MasterEventType getEventType(final int id) {
        return getCommon(id, master_event_type);
    }
    public MasterEventEpisode getEventEpisode(final int id) {
        return getCommon(id, master_event_episode);
    }
    public MasterCityEvent getCityEvent(final int id) {
        return getCommon(id, master_city_event);
    }
    public MasterLot getLot(final int id) {
        return getCommon(id, master_lot);
    }
    public MasterLotLayout getLotLayout(final int id) {
        return getCommon(id, master_lot_layout);
    }
    public MasterLotMessage getLotMessage(final int id) {
        return getCommon(id, master_lot_message);
    }
    /**
     * Builds, once, a map from each layout's nonzero slot 1 and slot 2 lot ids to that layout.
     * When two layouts name the same lot id, the one with the higher key overwrites. The layouts
     * are read through getInstance(), which is this object unless release() has been called on it.
     */
    public SparseArray<MasterLotLayout> getLotLayoutFromLotIdDictionary() {
        SparseArray<MasterLotLayout> dic = mCacheLotLayoutDic;
        if (dic == null) {
            dic = new SparseArray<MasterLotLayout>();
            mCacheLotLayoutDic = dic;

            MasterManager masMan = MasterManager.getInstance();
            final SparseArray<MasterLotLayout> mll_array = masMan.getLotLayout();

            if (mll_array != null) {
                final int len = mll_array.size();
                for (int i = 0; i < len; i++) {
                    MasterLotLayout mll = mll_array.valueAt(i);

                    final int slot1_id = mll.getSlot_1();
                    if (slot1_id != 0) {
                        dic.put(slot1_id, mll);
                    }

                    final int slot2_id = mll.getSlot_2();
                    if (slot2_id != 0) {
                        dic.put(slot2_id, mll);
                    }
                }
            }
        }
        return dic;
    }

    /**
     * Shared filter for both lot group tables; the array passed in must not be null, and matches
     * keep ascending id order.
     */
    private static final ArrayList<MasterLotPayGroup> getCmnLotGroup(SparseArray<MasterLotPayGroup> array, int group_id) {
        ArrayList<MasterLotPayGroup> mlg_array = new ArrayList<MasterLotPayGroup>();

        final int size = array.size();
        for (int i = 0; i < size; i++) {
            final MasterLotPayGroup mlg = array.valueAt(i);
            if (mlg.getLot_group() == group_id) {
                mlg_array.add(mlg);
            }
        }

        return mlg_array;
    }
    public ArrayList<MasterLotPayGroup> getLotPayGroup(int group_id) {
        return getCmnLotGroup(master_lot_pay_group, group_id);
    }
    public ArrayList<MasterLotPayGroup> getLotGroup(int group_id) {
        return getCmnLotGroup(master_lot_group, group_id);
    }
    public MasterHarvestBonus getHarvestBonus(final int id) {
        return getCommon(id, master_harvest_bonus);
    }
    /**
     * Scans for a record whose own id matches instead of using a key lookup; null when absent.
     */
    public MasterCharacterExp getCharacterExp(final int exp_master_id) {
        SparseArray<MasterCharacterExp> charaExp = getCharacterExp();
        if (charaExp != null) {
            final int num = charaExp.size();
            for (int i = 0; i < num; i++) {
                final MasterCharacterExp c = charaExp.valueAt(i);
                if (c.getId() == exp_master_id) {
                    return c;
                }
            }
        }
        return null;
    }
    public MasterCityEpisode getCityEpisode(final int id) {
        return getCommon(id, master_city_episode);
    }
    /**
     * Groups city episodes by influence on the first call; the lookups below filter this list.
     */
    public final ArrayList<MasterCityEpisode> getCityEpisodeOfInfluence(final int influence) {

        SparseArray<ArrayList<MasterCityEpisode>> cacheArray = mCacheCityEpisode;
        if (cacheArray == null) {
            cacheArray = createMasterCache(getCityEpisode(), new ICreateMasterCacheGetKeyCallback<MasterCityEpisode>() {
                @Override
                public int getKeyValue(final MasterCityEpisode master) {
                    return master.getInfluence();
                }
            });
            mCacheCityEpisode = cacheArray;
        }
        ArrayList<MasterCityEpisode> list = cacheArray.get(influence);
        return list == null ? new ArrayList<MasterCityEpisode>() : list;
    }
    /**
     * First city episode of the influence, in key order, for that scenario, or null.
     */
    public MasterCityEpisode getCityEpisodeOfScenario(final int influence, final int scenario_id) {
        final ArrayList<MasterCityEpisode> list = getCityEpisodeOfInfluence(influence);
        for (MasterCityEpisode mce : list) {
            if (mce.getScenario_id() == scenario_id) {
                return mce;
            }
        }
        return null;
    }
    /**
     * First city episode of the influence, in key order, for that city group, or null.
     */
    public MasterCityEpisode getCityEpisodeOfCityGroupId(final int influence, final int city_group_id) {
        final ArrayList<MasterCityEpisode> list = getCityEpisodeOfInfluence(influence);
        for (MasterCityEpisode mce : list) {
            if (mce.getCity_group_id() == city_group_id) {
                return mce;
            }
        }
        return null;
    }
    /**
     * Keeps only episodes at exactly scenario_lv; the method below keeps those at or below it.
     */
    public ArrayList<MasterCityEpisode> getCityEpisodes(final int influence, final int scenario_lv) {
        ArrayList<MasterCityEpisode> mce_array = new ArrayList<MasterCityEpisode>();

        final ArrayList<MasterCityEpisode> list = getCityEpisodeOfInfluence(influence);
        for (MasterCityEpisode mce : list) {
            if (mce.getScenario_level() == scenario_lv) {
                mce_array.add(mce);
            }
        }
        return mce_array;
    }
    public ArrayList<MasterCityEpisode> getCityEpisodesUnderLevel(final int influence, final int scenario_lv) {
        ArrayList<MasterCityEpisode> mce_array = new ArrayList<MasterCityEpisode>();

        final ArrayList<MasterCityEpisode> list = getCityEpisodeOfInfluence(influence);
        for (MasterCityEpisode mce : list) {
            if (mce.getScenario_level() <= scenario_lv) {
                mce_array.add(mce);
            }
        }
        return mce_array;
    }

    /**
     * First row by key, or a new default object when the table is empty, so the result is never
     * null.
     */
    public MasterSangokuConst getSangokuConstTable() {
        final SparseArray<MasterSangokuConst> consts = getSangokuConst();
        return consts != null && consts.size() > 0 ? consts.valueAt(0): new MasterSangokuConst();
    }

    public int getBillingCharaCountMax() {
        MasterSangokuConst msc = getSangokuConstTable();
        return msc != null ? msc.getMax_chara_space() : Integer.MAX_VALUE;
    }

    public int getNormalLotContinuousCountMax() {
        MasterSangokuConst msc = getSangokuConstTable();
        return msc != null ? msc.getMax_normal_lot_num() : 10;
    }

    public int getPvpLotContinuousCountMax() {
        MasterSangokuConst msc = getSangokuConstTable();
        return msc != null ? msc.getMax_pvp_lot_num() : 10;
    }

    public int getRvrLotContinuousCountMax() {
        MasterSangokuConst msc = getSangokuConstTable();
        return msc != null ? msc.getMax_rvr_lot_num() : 10;
    }

    public int getResourceLotContinuousCountMax() {
        MasterSangokuConst msc = getSangokuConstTable();
        return msc != null ? msc.getMax_resource_lot_num() : 10;
    }

    public int getPrisonerPriceRate() {
        MasterSangokuConst msc = getSangokuConstTable();
        return msc != null ? msc.getPrisoner_chara_price_per() : 0;
    }
    /**
     * Integer formula (rarity + 10) * lv * base price * character count / 10, with truncation.
     * Example: rarity 3, level 20, base price 50 and two characters give 13 * 20 * 50 * 2 = 26000,
     * and 26000 / 10 = 2600.
     */
    public int getCompositionPrice(final int rarity, final int lv, final int chara_num) {
        MasterSangokuConst msc = getSangokuConstTable();
        final int base_price = msc != null ? msc.getComp_base_price() : 50;
        return (((rarity) + 10) * lv * base_price * chara_num) / 10;
    }
    /**
     * The stored value is a percentage, so 25 becomes 0.25f.
     */
    public float getCompositionGreatSuccessRate() {
        MasterSangokuConst msc = getSangokuConstTable();
        return msc != null ? (float) msc.getComp_bonus_great_success()/100 : 0f;
    }

    /**
     * Gives the same record as getSangokuConstTable: the first row, or a new default when the
     * table is empty.
     */
    public MasterSangokuConst getMasterSangokuConst() {
        final SparseArray<MasterSangokuConst> array = getSangokuConst();
        MasterSangokuConst msc;
        if (array != null && array.size() > 0) {
            msc = array.valueAt(0);
        }else {
            msc = new MasterSangokuConst();
        }
        return msc;
    }

    public MasterPower getPower(final int id) {
        return getCommon(id, master_power);
    }
    public SparseArray<MasterPower> getPowers() {
        return master_power;
    }
    /**
     * Finds the power record of src_chara_id, then collects every power record in the same group
     * except those of the source character itself. A character without a power record gives an
     * empty list.
     */
    public ArrayList<MasterPower> getPowerTargets(final int src_chara_id) {
        final ArrayList<MasterPower> target_powers = new ArrayList<MasterPower>();

        final MasterPower power = getPowerWithCharaId(src_chara_id);
        if (power != null) {
            final int src_group_id = power.getGroup_id();
            MasterManager masMan = MasterManager.getInstance();
            SparseArray<MasterPower> powers = masMan.getPowers();
            final int size = powers.size();
            for(int i = 0; i < size; i++) {
                final MasterPower mp_target = powers.valueAt(i);
                if (src_group_id == mp_target.getGroup_id() && src_chara_id != mp_target.getChara_id()) {
                    target_powers.add(mp_target);
                }
            }
        }
        return target_powers;
    }
    public MasterPower getPowerWithCharaId(final int chara_id) {
        return getPower(getCharaIdToPowerId(chara_id));
    }
    /**
     * Id of the first power record, in key order, with that character id; 0 when none matches,
     * which getPowerWithCharaId then looks up like any other id.
     */
    public int getCharaIdToPowerId(final int chara_id) {
        int id = 0;
        SparseArray<MasterPower> powers = getPowers();
        final int size = powers.size();
        for(int i = 0; i < size; i++) {
            final MasterPower mp = powers.valueAt(i);
            if (mp.getChara_id() == chara_id) {
                id = mp.getId();
                break;
            }
        }
        return id;
    }
    public MasterPowerItemGroup getPowerItemGroup(final int id) {
        return getCommon(id, master_power_item_group);
    }
    public SparseArray<MasterPowerItemGroup> getPowerItemGroups() {
        return master_power_item_group;
    }

    public MasterStageState getStageState(final int id) {
        return getCommon(id, master_stage_state);
    }
    public SparseArray<MasterStageState> getStageState() {
        return master_stage_state;
    }
    public MasterStageStateGroup getStageStateGroup(final int id) {
        return getCommon(id, master_stage_state_group);
    }
    public SparseArray<MasterStageStateGroup> getStageStateGroup() {
        return master_stage_state_group;
    }

    public MasterSkillDropGroup getSkillDropGroup(final int id) {
        return getCommon(id, master_skill_drop_group);
    }
    public SparseArray<MasterSkillDropGroup> getSkillDropGroup() {
        return master_skill_drop_group;
    }
    /**
     * Skill drop rows whose drop group equals group_id, in ascending id order; a null table gives
     * an empty list.
     */
    public ArrayList<MasterSkillDropGroup> getSkillDropGroupList(final int group_id) {
        ArrayList<MasterSkillDropGroup> list = new ArrayList<MasterSkillDropGroup>();
        final SparseArray<MasterSkillDropGroup> array = getSkillDropGroup();
        if (array != null) {
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                MasterSkillDropGroup msdg = array.valueAt(i);
                if (msdg.getDrop_group() == group_id) {
                    list.add(msdg);
                }
            }
        }
        return list;
    }

    public MasterPassive getPassive(final int id) {
        return getCommon(id, master_passive);
    }
    public SparseArray<MasterPassive> getPassive() {
        return master_passive;
    }
    /**
     * Passive rows of one group in ascending id order; a null table gives an empty list.
     */
    public ArrayList<MasterPassive> getPassiveGroup(final int group_id) {
        ArrayList<MasterPassive> list = new ArrayList<MasterPassive>();
        final SparseArray<MasterPassive> array = getPassive();
        if (array != null) {
            final int len = array.size();
            for (int i = 0; i < len; i++) {
                MasterPassive mp = array.valueAt(i);
                if (mp.getGroup_id() == group_id) {
                    list.add(mp);
                }
            }
        }
        return list;
    }

    public MasterMediaDownload getMediaDownload(final int id) {
        return getCommon(id, master_media_download);
    }
    public SparseArray<MasterMediaDownload> getMediaDownload() {
        return master_media_download;
    }

    /**
     * Returns the live set rather than a copy, so what the loaders in updateFromDB add to it is
     * visible here.
     */
    public final HashSet<String> getDlImgs() {
        return download_imgs_list;
    }

    /**
     * Gives "false" for a null table, otherwise text such as "true size(12)".
     */
    private <T> String dbgLogCmn(SparseArray<T> array) {
        boolean is = (array != null);
        StringBuilder sb = new StringBuilder();
        sb.append(is);
        if (is) {
            sb.append(" size(").append(array.size()).append(")");
        }
        return sb.toString();
    }

    private void dbgLogMaster() {
    }

    private void dbgLogSangokuConst() {
    }

    private void dbgLogCity() {
    }

    private void dbgLogField() {
    }

    private void dbgLogScenario() {
    }

    private void dbgLogPower() {
    }

    /**
     * Ascending by sort number, compared through long values; getRvrTerm sorts with it.
     */
    private static final class RvrTermArrayComparator implements Comparator<MasterRvrTerm> {
        public int compare(MasterRvrTerm o1, MasterRvrTerm o2) {
            long num_o1 = o1.getSort_num();
            long num_o2 = o2.getSort_num();
            return (num_o1 == num_o2) ? 0 : ((num_o1 > num_o2) ? 1 : -1);
        }
    }
    private static final RvrTermArrayComparator sRvrTermArrayComparator;

}
