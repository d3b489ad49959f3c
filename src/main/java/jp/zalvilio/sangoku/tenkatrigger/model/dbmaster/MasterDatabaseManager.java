package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import java.util.HashSet;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetMasterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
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
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;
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

/**
 * Manages the master database tables.
 * It declares the table names, insert statements, and related constants used to load master data.
 */
public class MasterDatabaseManager implements IRestOperationCallback {
    /**
     * ログを出力するか
     */
    private static final boolean IS_LOG = false;

    /**
     * This and GET_MASTER_DB_LAST_CH mark the two ends of a range from 1 to 4. Walked inclusively,
     * that range has four steps, so moving either end changes the count.
     */
    private static final int GET_MASTER_DB_START_CH = 1;
    private static final int GET_MASTER_DB_LAST_CH = 4;

    // マスタDLのバージョン管理を行うか
    private static final boolean IS_ENABLE_VERSION_MANAGE = true;
    // 常にバージョン0でリクエストするかどうか
    private static final boolean IS_ALWAYS_VER_0 = false;
    private static final String ITEM_MASTER_NAME= "item_master";
    /**
     * Each statement is built from its *_NAME constant, so renaming the table string also changes
     * the insert target. The column list and the placeholder list are matched by position and must
     * have the same length: here 18 columns and 18 question marks. Values bind in the order the
     * columns are written. Adding, removing or reordering a column therefore means changing both
     * lists and the order in which values are bound.
     */
    private static final String ITEM_MASTER_STATEMENT = ITEM_MASTER_NAME + "(_id,item_type_master_id,item_category_id,item_cost,equip_effect_id,name,hiragana,item_count,rarity,comment,img,effect_id,effect_value_1,effect_value_2,message_id,order_num,pvp_flg,complete_equip_item_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";


    private static final String ITEM_TYPE_MASTER_NAME= "item_type_master";
    private static final String ITEM_TYPE_MASTER_STATEMENT = ITEM_TYPE_MASTER_NAME + "(_id,name,comment,billing_flag) values (?, ?, ?, ?);";

    private static final String ITEM_CATEGORY_MASTER_NAME= "item_category_master";
    private static final String ITEM_CATEGORY_MASTER_STATEMENT = ITEM_CATEGORY_MASTER_NAME + "(_id,name,comment) values (?, ?, ?);";


    private static final String CITY_MASTER_NAME = "city_master";
    private static final String CITY_MASTER_STATEMENT = CITY_MASTER_NAME + "(_id,city_group_id,field_1_id,field_2_id,field_3_id,name,hiragana,history_id,level,next_level_id,endurance,level_up_money,min_agriculture,max_agriculture,min_industry,max_industry,min_commerce,max_commerce,max_city_product) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String LINK_CITY_MASTER_NAME = "link_city_master";
    private static final String LINK_CITY_MASTER_STATEMENT = LINK_CITY_MASTER_NAME + "(_id,city_group_id,link_city_group_id) values (?, ?, ?);";


    private static final String FIELD_MASTER_NAME = "field_master";
    /**
     * The longest list here, at 37 columns. There are 10 leading fields, five
     * stage_length/stage_enemy pairs (10), three rank_achieve ids, then scenario_flag, difficulty
     * and invalid_action_flag (3). Then come five event_group ids, invalid_action_msg and five
     * stage_state groups. That gives 10 + 10 + 3 + 3 + 5 + 1 + 5 = 37, matching 37 placeholders.
     */
    private static final String FIELD_MASTER_STATEMENT = FIELD_MASTER_NAME + "(_id,tips_id,event_id,condition_id,battle_type_id,head_count,name,hiragana,history_id,capture_hint,stage_length_1,stage_enemy_1,stage_length_2,stage_enemy_2,stage_length_3,stage_enemy_3,stage_length_4,stage_enemy_4,stage_length_5,stage_enemy_5,rank_achieve_id1,rank_achieve_id2,rank_achieve_id3,scenario_flag,difficulty,invalid_action_flag,event_group_id_1,event_group_id_2,event_group_id_3,event_group_id_4,event_group_id_5,invalid_action_msg,stage_state_group_1,stage_state_group_2,stage_state_group_3,stage_state_group_4,stage_state_group_5) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String CHARACTER_MASTER_NAME = "character_master";
    /**
     * There are 22 columns, with passive_group_id and point at the end, matching 22 placeholders.
     */
    private static final String CHARACTER_MASTER_STATEMENT = CHARACTER_MASTER_NAME + "(_id,skill_id,strategy_id,rarity_id,army_type_id,name,hiragana,influence,img,comment,sex,next_chara_id,evo_item_group,message_1,message_2,exp,sell,exp_master_id,chara_name_id,attribute,passive_group_id,point) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String ENEMY_SET_MASTER_NANE = "enemy_set_master";
    /**
     * After _id come five character slots of four columns each, so 1 + 5 × 4 = 21 placeholders.
     * Slot n is chara_n, chara_n_level, chara_n_skill_level and chara_n_prisoner_flg, in that
     * order, and every slot keeps the same internal order.
     */
    private static final String ENEMY_SET_MASTER_STATEMENT = ENEMY_SET_MASTER_NANE + "(_id,chara_1,chara_1_level,chara_1_skill_level,chara_1_prisoner_flg,chara_2,chara_2_level,chara_2_skill_level,chara_2_prisoner_flg,chara_3,chara_3_level,chara_3_skill_level,chara_3_prisoner_flg,chara_4,chara_4_level,chara_4_skill_level,chara_4_prisoner_flg,chara_5,chara_5_level,chara_5_skill_level,chara_5_prisoner_flg) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String FIELD_APPEAR_ENEMY_MASTER_NAME = "field_appear_enemy_master";
    private static final String FIELD_APPEAR_ENEMY_MASTER_STATEMENT = FIELD_APPEAR_ENEMY_MASTER_NAME + "(_id,field_master_id,enemy_set_master_id,set_num,order_num) values (?, ?, ?, ?, ?);";

    private static final String CHARACTER_STATUS_MASTER_NAME = "character_status_master";
    private static final String CHARACTER_STATUS_MASTER_STATEMENT = CHARACTER_STATUS_MASTER_NAME + "(_id,chara_master_id,min_army_count,max_army_count,army_count_growtype,min_attack,max_attack,attack_growtype,cost_prov,agriculture_level,industry_level,commerce_level,defense_level,defense,luck,max_luck,cost_equip) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String CHARACTER_EXP_MASTER_NAME = "character_exp_master";
    private static final String CHARACTER_EXP_MASTER_STATEMENT = CHARACTER_EXP_MASTER_NAME + "(_id,rarity,character_max_lv,max_exp,exp_growtype,comment) values (?, ?, ?, ?, ?, ?);";

    private static final String ACHIEVEMENT_MASTER_NAME = "achievement_master";
    private static final String ACHIEVEMENT_MASTER_STATEMENT = ACHIEVEMENT_MASTER_NAME + "(_id,category,name,comment,order_num,item_kind,item_id,item_lv,item_count) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String BEGINNER_GUIDE_MASTER_NAME = "beginner_guide_master";
    private static final String BEGINNER_GUIDE_MASTER_STATEMENT = BEGINNER_GUIDE_MASTER_NAME + "(_id,number,message_id,value,url) values (?, ?, ?, ?, ?);";

    private static final String CHARACTER_EXCHANGE_MASTER_NAME = "character_exchange_master";
    private static final String CHARACTER_EXCHANGE_MASTER_STATEMENT = CHARACTER_EXCHANGE_MASTER_NAME + "(_id,character_id,target_id,target_level,target_skill_level,target_luck) values (?, ?, ?, ?, ?, ?);";

    private static final String COMPLETE_EQUIP_EFFECT_MASTER_NAME = "complete_equip_effect_master";
    private static final String COMPLETE_EQUIP_EFFECT_MASTER_STATEMENT = COMPLETE_EQUIP_EFFECT_MASTER_NAME + "(_id,attack,defense,army_count,cost_prov,luck,agriculture_level,industry_level,commerce_level,defense_level,skill_id,comment,message_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String COMPLETE_EQUIP_ITEM_MASTER_NAME = "complete_equip_item_master";
    private static final String COMPLETE_EQUIP_ITEM_MASTER_STATEMENT = COMPLETE_EQUIP_ITEM_MASTER_NAME + "(_id,item_id1,item_id2,item_id3,item_id4,item_id5,name,hiragana,comment,equip_effect_2_id,equip_effect_3_id,equip_effect_4_id,equip_effect_5_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String EQUIP_EFFECT_MASTER_NAME = "equip_effect_master";
    private static final String EQUIP_EFFECT_MASTER_STATEMENT = EQUIP_EFFECT_MASTER_NAME + "(_id,attack,defense,army_count,cost_prov,luck,agriculture_level,industry_level,commerce_level,defense_level,skill_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String EVENT_CITY_MASTER_NAME = "event_city_master";
    private static final String EVENT_CITY_MASTER_STATEMENT = EVENT_CITY_MASTER_NAME + "(_id,name,hiragana,scenario_id,city_img,pos_x,pos_y,valid) values (?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String EVENT_EPISODE_MASTER_NAME = "event_episode_master";
    private static final String EVENT_EPISODE_MASTER_STATEMENT = EVENT_EPISODE_MASTER_NAME + "(_id,clear_episode_id,clear_city_id,start_condition,condition_param1,condition_param2,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String EVENT_LABEL_MASTER_NAME = "event_label_master";
    private static final String EVENT_LABEL_MASTER_STATEMENT = EVENT_LABEL_MASTER_NAME + "(_id,name,base_img,left_img,right_img1,right_img2,right_img3,img1,img2,img3,center_img1,icon_img) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String GAME_LIMIT_MASTER_NAME = "game_limit_master";
    private static final String GAME_LIMIT_MASTER_STATEMENT = GAME_LIMIT_MASTER_NAME + "(_id,scenario_lv,sortie_max_num,city_max_num) values (?, ?, ?, ?);";

    private static final String HARVEST_BONUS_MASTER_NAME = "harvest_bonus_master";
    private static final String HARVEST_BONUS_MASTER_STATEMENT = HARVEST_BONUS_MASTER_NAME + "(_id,agriculture_bonus,industry_bonus,commerce_bonus,start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String HISTORY_MASTER_NAME = "history_master";
    private static final String HISTORY_MASTER_STATEMENT = HISTORY_MASTER_NAME + "(_id,history) values (?, ?);";

    private static final String LOT_MASTER_NAME = "lot_master";
    /**
     * There are 30 columns, including ten lot_group columns and three lot_limit_value columns. In
     * a list this long, a dropped or extra placeholder is easy to miss, so recount both sides
     * after any edit.
     */
    private static final String LOT_MASTER_STATEMENT = LOT_MASTER_NAME + "(_id,lot_name,lot_text,lot_img,lot_resource,lot_resource_num,lot_req,lot_req_value_1,lot_req_value_2,lot_start_date,lot_end_date,lot_premium,lot_array,influence,draw_count,lot_group_1,lot_group_2,lot_group_3,lot_group_4,lot_group_5,lot_group_6,lot_group_7,lot_group_8,lot_group_9,lot_group_10,lot_limit,lot_limit_value_1,lot_limit_value_2,lot_limit_value_3,enable_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String LOT_PAY_GROUP_MASTER_NAME = "lot_pay_group_master";
    private static final String LOT_PAY_GROUP_MASTER_STATEMENT = LOT_PAY_GROUP_MASTER_NAME + "(_id,lot_kind,lot_group,lot_present_id,count_min,count_max,lot_lv_min,lot_lv_max,lot_skill_lv_min,lot_skill_lv_max,lot_luck_min,lot_luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String LOGIN_BONUS_MASTER_NAME = "login_bonus_master";
    private static final String LOGIN_BONUS_MASTER_STATEMENT = LOGIN_BONUS_MASTER_NAME + "(_id,bonus_type,days,equal_sign,reward_type,reward_id,reward_num,order_num,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String MAP_IMAGE_MASTER_NAME = "map_image_master";
    private static final String MAP_IMAGE_MASTER_STATEMENT = MAP_IMAGE_MASTER_NAME + "(_id,map_img,start_date,end_date,weekly_id,valid) values (?, ?, ?, ?, ?, ?);";

    private static final String MEDIA_DOWNLOAD_MASTER_NAME = "media_download_master";
    private static final String MEDIA_DOWNLOAD_MASTER_STATEMENT = MEDIA_DOWNLOAD_MASTER_NAME + "(_id,os_type,filename,download_filename) values (?, ?, ?, ?);";

    private static final String MESSAGE_MASTER_NAME = "message_master";
    private static final String MESSAGE_MASTER_STATEMENT = MESSAGE_MASTER_NAME + "(_id,message_type_id,message,img,defense_message_id) values (?, ?, ?, ?, ?);";

    private static final String MESSAGE_TYPE_MASTER_NAME = "message_type_master";
    private static final String MESSAGE_TYPE_MASTER_STATEMENT = MESSAGE_TYPE_MASTER_NAME + "(_id,category_name,comment) values (?, ?, ?);";

    private static final String MISSION_MASTER_NAME = "mission_master";
    private static final String MISSION_MASTER_STATEMENT = MISSION_MASTER_NAME + "(_id,name,reward_type,reward_id,reward_num,term_type,day_of_week,start_date,end_date,achieve_type,achieve_type_sub,achieve_type_id,achieve_count,need_mission_id_1,need_mission_id_2,need_mission_id_3,need_user_level_start,need_user_level_end,need_scenario_level_start,need_scenario_level_end,need_influence,need_entry_date_start,need_entry_date_end,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String POWER_ITEM_GROUP_MASTER_NAME = "power_item_group_master";
    /**
     * After _id come five target_type/target_id/num triples, so 1 + 5 × 3 = 16 placeholders.
     */
    private static final String POWER_ITEM_GROUP_MASTER_STATEMENT = POWER_ITEM_GROUP_MASTER_NAME + "(_id,target_type_1,target_id_1,num_1,target_type_2,target_id_2,num_2,target_type_3,target_id_3,num_3,target_type_4,target_id_4,num_4,target_type_5,target_id_5,num_5) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String POWER_MASTER_NAME = "power_master";
    private static final String POWER_MASTER_STATEMENT = POWER_MASTER_NAME + "(_id,chara_id,group_id,power_item_group_id,base_flag) values (?, ?, ?, ?, ?);";

    private static final String PVP_BONUS_MASTER_NAME = "pvp_bonus_master";
    private static final String PVP_BONUS_MASTER_STATEMENT = PVP_BONUS_MASTER_NAME + "(_id,coin_bonus_rate,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?);";

    private static final String PVP_COIN_MASTER_NAME = "pvp_coin_master";
    private static final String PVP_COIN_MASTER_STATEMENT = PVP_COIN_MASTER_NAME + "(_id,offense_type,defense_num,equal_sign,reward_num,order_num,valid) values (?, ?, ?, ?, ?, ?, ?);";

    private static final String PVP_CONST_MASTER_NAME = "pvp_const_master";


    private static final String PASSIVE_MASTER_NAME = "passive_master";
    private static final String PASSIVE_MASTER_STATEMENT = PASSIVE_MASTER_NAME + "(_id,group_id,name,comment,effect_id,effect_value_1,effect_value_2,effect_value_3) values (?, ?, ?, ?, ?, ?, ?, ?);";


    private static final String CHARACTER_PRESENT_MASTER_NAME = "character_present_master";
    private static final String CHARACTER_PRESENT_MASTER_STATEMENT = CHARACTER_PRESENT_MASTER_NAME + "(_id,character_id,level,skill_lv,luck,influence_1,influence_2,influence_3) values (?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String PVP_CONDITION_MASTER_NAME = "pvp_condition_master";
    private static final String PVP_CONDITION_MASTER_STATEMENT = PVP_CONDITION_MASTER_NAME + "(_id,type,equality,arg1,arg2) values (?, ?, ?, ?, ?);";

    private static final String EFFECT_MASTER_NAME = "effect_master";
    private static final String EFFECT_MASTER_STATEMENT = EFFECT_MASTER_NAME + "(_id,comment,min_power,max_power,min_rate,max_rate) values (?, ?, ?, ?, ?, ?);";

    private static final String CONDITION_MASTER_NAME = "condition_master";
    private static final String CONDITION_MASTER_STATEMENT = CONDITION_MASTER_NAME + "(_id,type,equality,arg1,arg2) values (?, ?, ?, ?, ?);";

    private static final String LOT_OMAKE_MASTER_NAME = "lot_omake_master";
    private static final String LOT_OMAKE_MASTER_STATEMENT = LOT_OMAKE_MASTER_NAME + "(_id,group_id,step_id,lot_group_id) values (?, ?, ?, ?);";

    private static final String LOT_LAYOUT_MASTER_NAME = "lot_layout_master";
    private static final String LOT_LAYOUT_MASTER_STATEMENT = LOT_LAYOUT_MASTER_NAME + "(_id,url,image,slot_1,slot_2,order_num,menu_button_priority,menu_button_image,pickup,lot_message_id) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String LOT_MESSAGE_MASTER_NAME = "lot_message_master";
    private static final String LOT_MESSAGE_MASTER_STATEMENT = LOT_MESSAGE_MASTER_NAME + "(_id,message) values(?, ?);";

    private static final String COLLABO_SEND_MASTER_NAME = "collabo_send_master";
    private static final String COLLABO_SEND_MASTER_STATEMENT = COLLABO_SEND_MASTER_NAME + "(_id,episode_master,url_scheme,url_store_ios,url_store_android,image,title_message,success_message,notfound_message,start_date,end_date)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String COLLABO_RECEIVE_URL_MASTER_NAME = "collabo_receive_url_master";
    private static final String COLLABO_RECEIVE_URL_MASTER_STATEMENT = COLLABO_RECEIVE_URL_MASTER_NAME + "(_id,url_code,item_code,message,start_date,end_date) values (?, ?, ?, ?, ?, ?);";

    private static final String DEFENSE_MESSAGE_MASTER_NAME = "defense_message_master";
    private static final String DEFENSE_MESSAGE_MASTER_STATEMENT = DEFENSE_MESSAGE_MASTER_NAME + "(_id,message_master_id,message,img) values (?, ?, ?, ?);";

    private static final String EVENT_TYPE_MASTER_NAME = "event_type_master";
    private static final String EVENT_TYPE_MASTER_STATEMENT = EVENT_TYPE_MASTER_NAME + "(_id,type_name) values (?, ?);";

    private static final String EVENT_MASTER_NAME = "event_master";
    private static final String EVENT_MASTER_STATEMENT = EVENT_MASTER_NAME + "(_id,group_id,event_type_id,event_label_id,name,word,comment,action_ratio,effect_id,effect_value_1,effect_value_2,message_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String CITY_EVENT_MASTER_NAME = "city_event_master";
    private static final String CITY_EVENT_MASTER_STATEMENT = CITY_EVENT_MASTER_NAME + "(_id,name,details,effect_id,effect_value_1,effect_value_2,message_id) values (?, ?, ?, ?, ?, ?, ?);";

    private static final String CHARACTER_POINT_MASTER_NAME = "character_point_master";
    private static final String CHARACTER_POINT_MASTER_STATEMENT = CHARACTER_POINT_MASTER_NAME + "(_id,rarity,point) values (?, ?, ?);";

    private static final String CHARACTER_POINT_SHOP_ITEM_MASTER_NAME = "character_point_shop_item_master";
    private static final String CHARACTER_POINT_SHOP_ITEM_MASTER_STATEMENT = CHARACTER_POINT_SHOP_ITEM_MASTER_NAME + "(_id,target_type,target_id,target_cnt,target_level,target_skill_level,target_luck,point,order_num,shop_start_date,shop_end_date,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String CHARACTER_BONUS_MASTER_NAME = "character_bonus_master";
    /**
     * There are 17 columns, and chara_point_price_bonus comes last, after valid, not beside the
     * other bonus columns. Values bind in this written order, so it is the 17th value, not the
     * 10th.
     */
    private static final String CHARACTER_BONUS_MASTER_STATEMENT = CHARACTER_BONUS_MASTER_NAME + "(_id,prisoner_escape_bonus,prisoner_chance_bonus,chara_price_bonus,prisoner_chara_price_bonus,comp_exp_bonus,comp_base_price_bonus,comp_great_success_bonus,comp_skill_lvup_bonus,start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid,chara_point_price_bonus) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String PRODUCT_GROUP_MASTER_NAME = "product_group_master";
    private static final String PRODUCT_GROUP_MASTER_STATEMENT = PRODUCT_GROUP_MASTER_NAME + "(_id,product_kind,product_group,product_present_id,city_group_id,city_lv,scenario_lv,target_level,target_skill_level,target_luck) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String EVO_ITEM_GROUP_MASTER_NAME = "evo_item_group_master";
    /**
     * After _id come five item_id/num pairs, so 1 + 5 × 2 = 11 placeholders. No space is needed
     * before values, because the closing parenthesis already ends the column list.
     */
    private static final String EVO_ITEM_GROUP_MASTER_STATEMENT = EVO_ITEM_GROUP_MASTER_NAME + "(_id,item_id_1,num_1,item_id_2,num_2,item_id_3,num_3,item_id_4,num_4,item_id_5,num_5)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String LOCAL_PUSH_NOTIFICATION_MASTER_NAME = "local_push_notification_master";
    private static final String LOCAL_PUSH_NOTIFICATION_MASTER_STATEMENT = LOCAL_PUSH_NOTIFICATION_MASTER_NAME + "(_id,title,text,s_term_start,s_term_end,s_day_of_week,s_time,c_login_term_start,c_login_term_end,c_not_login_cnt,c_ulv_min,c_ulv_max,c_chara_cnt,c_slv_min,c_slv_max,c_os_type,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String CITY_EPISODE_MASTER_NAME = "city_episode_master";
    private static final String CITY_EPISODE_MASTER_STATEMENT = CITY_EPISODE_MASTER_NAME + "(_id,influence,scenario_level,city_group_id,episode_id,get_first_chara_id,get_all_s_item_id,get_all_s_item_count,luck_min,luck_max,city_field_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    private static final String EPISODE_MASTER_NAME = "episode_master";
    private static final String EPISODE_MASTER_STATEMENT = EPISODE_MASTER_NAME + "(_id,scenario_id,event_episode_id,field_id,influence,name,level,number,next_number) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * Every *_STATEMENT in this class holds only the table name, column list and placeholders,
     * with no leading verb, and this string supplies it. The trailing space matters because those
     * strings start with the table name. "REPLACE INTO " + ITEM_MASTER_STATEMENT gives "REPLACE
     * INTO item_master(_id,...) values (...);", but without the space the keyword and table name
     * would run together. In SQLite, REPLACE first deletes any row that clashes on a primary key
     * or unique constraint, then inserts. So loading the same master row twice overwrites it
     * instead of failing. Any column left out of a statement's list comes back with its default
     * value, not its old one.
     */
    private static final String INSERT_OR_REPLACE_STATEMENT = "REPLACE INTO ";

	/** ダウンロードキーの接頭辞 */
	private static final String STR_DL_KEY = "dl_";
	/**
	 * Prefix length, computed from the prefix itself so the two cannot drift apart: "dl_" gives 3.
	 */
	private static final int STR_DL_KEY_LEN = STR_DL_KEY.length();
	/** インスタンス */
	private static final class Holder {
		/**
		 * The JVM initializes Holder only when getInstance first touches it. The instance is
		 * therefore created lazily and exactly once, without explicit locking.
		 */
		private static final MasterDatabaseManager instance = new MasterDatabaseManager();
		private static MasterDatabaseManager getInstance() {
			return instance;
		}
	}
	private static final String TAG = "MasterDatabaseManager";
	/**
	 * The master and update totals are added into TOTAL_DATA_NUM: 101 + 103 = 204.
	 */
	private static final int TOTAL_MASTER_DATA_NUM = 101;
	private static final int TOTAL_UPDATE_DATA_NUM = 103;
	/**
	 * Derived from the two totals above. Change those, not this line.
	 */
	private static final int TOTAL_DATA_NUM = TOTAL_MASTER_DATA_NUM + TOTAL_UPDATE_DATA_NUM;
	/** 実際のデータベース操作 */
	private SQLiteDatabase db;
	/** データベースへの接続 */
	private MasterDatabaseOpenHelper connection;
	/** コンテキスト */
	private Context mContext;
	/** 現在の進捗数 */
	private int mCurProgressCnt;
	/** 取得開始時のマスタバージョン */
	private int mCurStartVersion;
	/** エラー回数 */
	private int mErrorCnt;
	/** マスタ現在のバージョン */
	private int mCurVersion = 0;

	/**
	 * Every *_STATEMENT constant begins at the table name with its column list and placeholders.
	 * It only becomes a complete SQL statement once an insert clause is put in front of it. The
	 * number of "?" must match the number of columns listed.
	 */
	private static final String RESOURCE_MASTER_STATEMENT = "resource_master(_version,filename,use_flag) values (?, ?, ?);";
	/** マスタ更新情報の取得 */
	public int getMasterVersion(final Context context) {
		// Returns 0 when no master version has been stored yet. setRestGetMaster treats 0 as
		// "nothing fetched" and requests from the beginning.
		return Utility.getPreferences(context, "pref_master_version", 0);
	}
	/** ユーザーマスタ テーブル名*/
	private static final String USER_MASTER_NAME = "user_master";
	/** ユーザーマスタ インサートステートメント */
	private static final String USER_MASTER_STATEMENT =
			"user_master(_id,level,max_exp,max_prov,max_chara) values (?, ?, ?, ?, ?);";

	/** シナリオマスタ テーブル名*/
	private static final String SCENARIO_MASTER_NAME = "scenario_master";
	/** シナリオマスタ インサートステートメント */
	private static final String SCENARIO_MASTER_STATEMENT =
			"scenario_master(_id,name,level,number) values (?, ?, ?, ?);";

	/** ステージ状態グループマスタ テーブル名*/
	private static final String STAGE_STATE_GROUP_MASTER_NAME = "stage_state_group_master";
	/** ステージ状態グループマスタ インサートステートメント */
	private static final String STAGE_STATE_GROUP_MASTER_STATEMENT =
			"stage_state_group_master(_id,stage_state_id_1,stage_state_id_2,stage_state_id_3) values (?, ?, ?, ?);";

	/** ステージ状態マスタ テーブル名*/
	private static final String STAGE_STATE_MASTER_NAME = "stage_state_master";
	/** ステージ状態マスタ インサートステートメント */
	private static final String STAGE_STATE_MASTER_STATEMENT =
			"stage_state_master(_id,effect_id,value,name,image,message_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦法マスタ テーブル名*/
	private static final String STRATEGY_MASTER_NAME = "strategy_master";
	/** 戦法マスタ インサートステートメント */
	private static final String STRATEGY_MASTER_STATEMENT =
			"strategy_master(_id,name,comment,effect_id,effect_value_1,effect_value_2,effect_value_3,pvp_flg,target) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** ステージ敵マスタ テーブル名*/
	private static final String STAGE_ENEMY_MASTER_NAME = "stage_enemy_master";
	/** ステージ敵マスタ インサートステートメント */
	private static final String STAGE_ENEMY_MASTER_STATEMENT =
		"stage_enemy_master(_id,field_id,group_id,scenario_id,enemy_set_boss_id,enemy_set_pipsqueak_id,stage_number) values (?, ?, ?, ?, ?, ?, ?);";

	/** ランク定義マスタ テーブル名*/
	private static final String RANK_DEFINITION_MASTER_NAME = "rank_definition_master";
	/** ランク定義マスタ インサートステートメント */
	private static final String RANK_DEFINITION_MASTER_STATEMENT =
			"rank_definition_master(_id,type_id,name,value_1,value_2,value_3) values (?, ?, ?, ?, ?, ?);";

	/** 報酬マスタ テーブル名*/
	private static final String REWARD_MASTER_NAME = "reward_master";
	/** 報酬マスタ インサートステートメント */
	private static final String REWARD_MASTER_STATEMENT =
			"reward_master(_id,field_id,reward_condition_id,reward_type,reward,reward_count,valid,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** Tipsマスタ テーブル名*/
	private static final String TIPS_MASTER_NAME = "tips_master";
	/** tipsマスタ インサートステートメント */
	private static final String TIPS_MASTER_STATEMENT =
			"tips_master(_id,c_rank_comment,c_rank_comment2,c_rank_comment3,b_rank_comment,a_rank_comment,s_rank_comment) values (?, ?, ?, ?, ?, ?, ?);";

	/** スキルマスタ テーブル名*/
	private static final String SKILL_MASTER_NAME = "skill_master";
	/** スキルマスタ インサートステートメント */
	private static final String SKILL_MASTER_STATEMENT =
			"skill_master(_id,effect_master_id,max_level,name,effect_id,effect_value_1,effect_value_2,message_id,action_timing,pvp_flg,target,action_count,resist_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 空き枠ボーナスマスタ テーブル名*/
	private static final String SPACE_BONUS_MASTER_NAME = "space_bonus_master";
	/** 空き枠ボーナスマスタ インサートステートメント */
	private static final String SPACE_BONUS_MASTER_STATEMENT =
			"space_bonus_master(_id,space_cnt,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?);";

	/** 出撃ボーナスマスタ テーブル名*/
	private static final String SORTIE_BONUS_MASTER_NAME = "sortie_bonus_master";
	/** 出撃ボーナスマスタ インサートステートメント */
	private static final String SORTIE_BONUS_MASTER_STATEMENT =
			"sortie_bonus_master(_id,field_id,bonus_exp,bonus_coin,bonus_search,bonus_captive,bonus_trap,bonus_luck," +
					"start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 定数マスタ テーブル名*/
	private static final String SANGOKU_CONST_MASTER_NAME = "sangoku_const_master";
	/** 定数マスタ インサートステートメント */
	private static final String SANGOKU_CONST_MASTER_STATEMENT =
		"sangoku_const_master(_id,prisoner_escape_time_hour,prisoner_chance_time_min,prisoner_chara_price_per," +
		"comp_base_price,comp_bonus_level,comp_bonus_same_chara,comp_bonus_same_influence,comp_bonus_great_success," +
		"max_scenario_lv,max_chara_space,max_normal_lot_num,max_pvp_lot_num,max_rvr_lot_num,max_resource_lot_num," +
		"chara_point_shop_valid_flag,present_limit_day) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちの定数マスタ インサートステートメント */
	private static final String PVP_CONST_MASTER_STATEMENT =
			"pvp_const_master(_id,challenge_interval,max_vs,spy_use_prov,spy_up_rate,refresh_use_prov,attack_rate," +
			"bet_ticket_num,bet_coin_rate,base_coin_rate,star_win_s,star_win_a,star_win_b,star_lose,star_win_rare," +
			"achieve_cond_reward1,achieve_cond_reward2,achieve_cond_reward3" +
			") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちのマスタ テーブル名*/
	private static final String PVP_MASTER_NAME = "pvp_master";
	/** 一騎打ちのマスタ インサートステートメント */
	private static final String PVP_MASTER_STATEMENT =
		"pvp_master(_id,name,rank_group_id,rankup_package_id,reward_package_id,start_date,end_date," +
		"weekday_id,valid,ranking_star_all_group_id,condition_id1,condition_id2,condition_id3) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちのランクマスタ テーブル名*/
	private static final String PVP_RANK_MASTER_NAME = "pvp_rank_master";
	/** 一騎打ちのランクマスタ インサートステートメント */
	private static final String PVP_RANK_MASTER_STATEMENT =
			"pvp_rank_master(_id,group_id,rank,next_rank_coin_num) values (?, ?, ?, ?);";

	/** 一騎打ちの報酬マスタ テーブル名*/
	private static final String PVP_REWARD_MASTER_NAME = "pvp_reward_master";
	/** 一騎打ちの報酬マスタ インサートステートメント */
	private static final String PVP_REWARD_MASTER_STATEMENT =
			"pvp_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 一騎打ちの報酬グループマスタ テーブル名*/
	private static final String PVP_REWARD_GROUP_MASTER_NAME = "pvp_reward_group_master";
	/** 一騎打ちの報酬グループマスタ インサートステートメント */
	private static final String PVP_REWARD_GROUP_MASTER_STATEMENT =
			"pvp_reward_group_master(_id,package_id,rank,group_id) values (?, ?, ?, ?);";

	/** 一騎打ちのスター総数ランキングマスタ テーブル名*/
	private static final String PVP_RANKING_STAR_ALL_MASTER_NAME = "pvp_ranking_star_all_master";
	/** 一騎打ちのスター総数ランキングマスタ インサートステートメント */
	private static final String PVP_RANKING_STAR_ALL_MASTER_STATEMENT =
			"pvp_ranking_star_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** RvR マスタ テーブル名*/
	private static final String RVR_MASTER_NAME = "rvr_master";
	/** RvR マスタ インサートステートメント */
	private static final String RVR_MASTER_STATEMENT =
			"rvr_master(_id,name,rank_group_id,top_rank_group_id,season_group_id,term_group_id" +
					",ranking_coin_all_group_id,ranking_coin_each_group_id,ranking_battle_win_group_id,ranking_support_point_group_id" +
					",develop_group_id,rank_reward_group_id,term_num_gi,term_num_go,term_num_shoku,start_time,end_time,valid" +
					") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** パーティーボーナスマスタ テーブル名*/
	private static final String RVR_PARTY_BONUS_MASTER_NAME = "rvr_party_bonus_master";
	/** パーティーボーナスマスタ インサートステートメント */
	private static final String RVR_PARTY_BONUS_MASTER_STATEMENT =
			"rvr_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) values (?, ?, ?, ?);";

	/** 兵糧ベットマスタ テーブル名*/
	private static final String RVR_PROV_BET_MASTER_NAME = "rvr_prov_bet_master";
	/** 兵糧ベットマスタ インサートステートメント */
	private static final String RVR_PROV_BET_MASTER_STATEMENT =
			"rvr_prov_bet_master(_id,r_prov_rate,bonus_rate) values (?, ?, ?);";

	/** RvR 定数マスタ テーブル名*/
	private static final String RVR_CONST_MASTER_NAME = "rvr_const_master";
	/** RvR 定数マスタ インサートステートメント */
	private static final String RVR_CONST_MASTER_STATEMENT =
			"rvr_const_master(_id,max_attack_party_num,max_defense_party_num,attack_party_border,defense_party_border,tenshi_support_bonus_rate," +
					"r_prov_attack,r_prov_attack_full,r_prov_defense,r_prov_defense_full,r_prov_attack_support," +
					"r_prov_defense_support,r_prov_develop,r_prov_order,cold_city_cnt_border,cold_win_cnt_border," +
					"loop_reward_battle_coin_cnt,loop_reward_group_id,max_attack_support_party_num," +
					"max_defense_support_party_num,max_develop_party_num,get_battle_coin_battle_entry,get_battle_coin_support_entry," +
					"get_battle_coin_battle_use_bet,get_battle_coin_battle_win,get_battle_coin_battle_success," +
					"get_battle_coin_support_success,get_battle_coin_city_develop" +
					") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
					", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** RvR 地図マスタ テーブル名*/
	private static final String RVR_MAP_MASTER_NAME = "rvr_map_master";
	/** RvR 地図マスタ インサートステートメント */
	private static final String RVR_MAP_MASTER_STATEMENT =
			"rvr_map_master(_id,hex_id,city_group_id,base_city_flag,influence" +
					") values (?, ?, ?, ?, ?);";

	/** RvR 隣接都市マスタ テーブル名*/
	private static final String RVR_LINK_CITY_MASTER_NAME = "rvr_link_city_master";
	/** RvR 隣接都市マスタ インサートステートメント */
	private static final String RVR_LINK_CITY_MASTER_STATEMENT =
			"rvr_link_city_master(_id,city_group_id,link_city_group_id" +
					") values (?, ?, ?);";

	/** シーズンマスタ テーブル名*/
	private static final String RVR_SEASON_MASTER_NAME = "rvr_season_master";
	/** シーズンマスタ インサートステートメント */
	private static final String RVR_SEASON_MASTER_STATEMENT =
			"rvr_season_master(_id,group_id,season_id,bonus_attack_rate,bonus_defense_rate,bonus_resource_rate,start_time" +
					",end_time) values (?, ?, ?, ?, ?, ?, ?, ?);";

	/** 期間マスタ テーブル名*/
	private static final String RVR_TERM_MASTER_NAME = "rvr_term_master";
	/** 期間マスタ インサートステートメント */
	private static final String RVR_TERM_MASTER_STATEMENT =
			"rvr_term_master(_id,group_id,sort_num,start_time" +
					",end_time) values (?, ?, ?, ?, ?);";

	/** 天子マスタ テーブル名*/
	private static final String RVR_TENSHI_MASTER_NAME = "rvr_tenshi_master";
	/** 天子マスタ インサートステートメント */
	private static final String RVR_TENSHI_MASTER_STATEMENT =
			"rvr_tenshi_master(_id,city_group_id,sort_num" +
					") values (?, ?, ?);";

	/** 命令マスタ テーブル名*/
	private static final String RVR_ORDER_MASTER_NAME = "rvr_order_master";
	/** 命令マスタ インサートステートメント */
	private static final String RVR_ORDER_MASTER_STATEMENT =
			"rvr_order_master(_id,name,type_id,value1,value2) values (?, ?, ?, ?, ?);";

	/** ランクマスタ テーブル名*/
	private static final String RVR_RANK_MASTER_NAME = "rvr_rank_master";
	/** ランクマスタ インサートステートメント */
	private static final String RVR_RANK_MASTER_STATEMENT =
			"rvr_rank_master(_id,group_id,rank,name,comment" +
					",max_r_prov,next_rank_coin_num) values (?, ?, ?, ?, ?, ?, ?);";

	/** 戦場ランク報酬マスタ テーブル名*/
	private static final String RVR_RANK_REWARD_MASTER_NAME = "rvr_rank_reward_master";
	/** 戦場ランク報酬マスタ インサートステートメント */
	private static final String RVR_RANK_REWARD_MASTER_STATEMENT =
			"rvr_rank_reward_master(" +
					"_id,group_id,need_rank,reward_group_id" +
					") values (?, ?, ?, ?);";

	/** トップランクマスタ テーブル名*/
	private static final String RVR_TOP_RANK_MASTER_NAME = "rvr_top_rank_master";
	/** トップランクマスタ インサートステートメント */
	private static final String RVR_TOP_RANK_MASTER_STATEMENT =
			"rvr_top_rank_master(_id,group_id,order_num,name,comment,person_num" +
					",max_r_prov,enable_order) values (?, ?, ?, ?, ?, ?, ?, ?);";

	/** サポートマスタ テーブル名*/
	private static final String RVR_SUPPORT_MASTER_NAME = "rvr_support_master";
	/** サポートマスタ インサートステートメント */
	private static final String RVR_SUPPORT_MASTER_STATEMENT =
			"rvr_support_master(_id,rank,support_point,name,comment,target,action_timing" +
					",effect_id,effect_value_1,effect_value_2,effect_value_3,start_up_flg" +
					") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** サポートパーティーボーナスマスタ テーブル名*/
	private static final String RVR_SUPPORT_PARTY_BONUS_MASTER_NAME = "rvr_support_party_bonus_master";
	/** サポートパーティーボーナスマスタ インサートステートメント */
	private static final String RVR_SUPPORT_PARTY_BONUS_MASTER_STATEMENT =
			"rvr_support_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) values (?, ?, ?, ?);";

	/** 開発マスタ テーブル名*/
	private static final String RVR_DEVELOP_MASTER_NAME = "rvr_develop_master";
	/** 開発マスタ インサートステートメント */
	private static final String RVR_DEVELOP_MASTER_STATEMENT =
			"rvr_develop_master(_id,group_id,city_group_id,item_id) values (?, ?, ?, ?);";

	/** 戦場ランキングコイン総数マスタ テーブル名*/
	private static final String RVR_RANKING_COIN_ALL_MASTER_NAME = "rvr_ranking_coin_all_master";
	/** 戦場ランキングコイン総数マスタ インサートステートメント */
	private static final String RVR_RANKING_COIN_ALL_MASTER_STATEMENT =
			"rvr_ranking_coin_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ランキングコイン個別マスタ テーブル名*/
	private static final String RVR_RANKING_COIN_EACH_MASTER_NAME = "rvr_ranking_coin_each_master";
	/** 戦場ランキングコイン個別マスタ インサートステートメント */
	private static final String RVR_RANKING_COIN_EACH_MASTER_STATEMENT =
			"rvr_ranking_coin_each_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ランキング戦闘勝利数マスタ テーブル名*/
	private static final String RVR_RANKING_BATTLE_WIN_MASTER_NAME = "rvr_ranking_battle_win_master";
	/** 戦場ランキング戦闘勝利数マスタ インサートステートメント */
	private static final String RVR_RANKING_BATTLE_WIN_MASTER_STATEMENT =
			"rvr_ranking_battle_win_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ランキングサポートポイントマスタ テーブル名*/
	private static final String RVR_RANKING_SUPPORT_POINT_MASTER_NAME = "rvr_ranking_support_point_master";
	/** 戦場ランキングサポートポイントマスタ インサートステートメント */
	private static final String RVR_RANKING_SUPPORT_POINT_MASTER_STATEMENT =
			"rvr_ranking_support_point_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";

	/** 戦場ショップマスタ テーブル名*/
	private static final String RVR_SHOP_MASTER_NAME = "rvr_shop_master";
	/** 戦場ショップマスタ インサートステートメント */
	private static final String RVR_SHOP_MASTER_STATEMENT =
			"rvr_shop_master(" +
					"_id,target_type,target_id,target_cnt,resource_id1,resource_num1,resource_id2,resource_num2" +
					",resource_id3,resource_num3,resource_id4,resource_num4,achieve_type,achieve_type_sub,achieve_cnt,max_buy_cnt" +
					",order_num,target_level,target_skill_level,target_luck" +
					")" +
					" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 戦場報酬マスタ テーブル名*/
	private static final String RVR_REWARD_MASTER_NAME = "rvr_reward_master";
	/** 戦場報酬マスタ インサートステートメント */
	private static final String RVR_REWARD_MASTER_STATEMENT =
			"rvr_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** 戦場休憩時間マスタ テーブル名*/
	private static final String RVR_REST_MASTER_NAME = "rvr_rest_master";
	/** 戦場休憩時間マスタ インサートステートメント */
	private static final String RVR_REST_MASTER_STATEMENT =
			"rvr_rest_master(_id,start_time,end_time,is_system) values (?, ?, ?, ?);";
	/** スキルドロップグループマスタ テーブル名*/
	private static final String SKILL_DROP_GROUP_MASTER_NAME = "skill_drop_group_master";
	/** スキルドロップグループマスタ インサートステートメント */
	private static final String SKILL_DROP_GROUP_MASTER_STATEMENT =
			"skill_drop_group_master(_id,drop_group,drop_present_id) values (?, ?, ?);";

	/** ショップアイテムマスタ テーブル名*/
	private static final String SHOP_ITEM_MASTER_NAME = "shop_item_master";
	/** ショップアイテム インサートステートメント */
	private static final String SHOP_ITEM_MASTER_STATEMENT =
			"shop_item_master(_id,product_id,display_name,display_comment,os_type,category,image,price,item_group,number,consumable,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/** チケットショップマスタ テーブル名*/
	private static final String TICKET_SHOP_ITEM_MASTER_NAME = "ticket_shop_item_master";
	/** チケットショップマスタ インサートステートメント */
	private static final String TICKET_SHOP_ITEM_MASTER_STATEMENT =
			"ticket_shop_item_master(_id,number,type,display_name,display_comment,price,item_id,item_count,consumable,image_background,image_icon,image_button,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/**
	 * Private so the only instance is the one held by Holder.
	 */
	private MasterDatabaseManager() {
	}

	/** インスタンスの取得 */
	public static MasterDatabaseManager getInstance() {
		// Every caller shares this instance, so the fields below are shared state across callers.
		return Holder.getInstance();
	}

	/** ダウンロード済みリソースバージョンの保存 */
	public void addResourceVersion(final Context context, final int version) {
		// Stored separately from the master version. The two versions advance independently.
		Utility.putPreferences(context, "pref_download_resource_version", version);
	}

	/** ダウンロード済みリソースバージョンの取得 */
	public int getResourceVersion(final Context context) {
		// Returns 0 if nothing was saved or the value was cleared.
		return Utility.getPreferences(context, "pref_download_resource_version", 0);
	}

	/** ダウンロード済みリソースバージョンの削除 */
	public void clearResourceVersion(final Context context) {
		// After removal, getResourceVersion falls back to its default of 0.
		Utility.removePreferences(context, "pref_download_resource_version");
	}

	/** データベースを開く */
	public void open(final Context context) {
		// The helper is built only on the first call. The context passed on later calls is not
		// used for it.
		if (connection == null) {
			connection = new MasterDatabaseOpenHelper(context);
		}
		if (db == null) {
			db = connection.getWritableDatabase();
		}
		db = connection.getWritableDatabase();
	}

	/** データベースを閉じる */
	public void close() {
		// open must have run before this, since db is only assigned there. The isOpen check makes
		// a repeated close a no-op.
		if (db.isOpen()) {
			db.close();
		}
	}

	/** マスタ取得オペレーションの登録 */
	public void setRestGetMaster(final Context context, final RestManager restMan) {
		// Kept so callbacks arriving later in this download run have a context.
		mContext = context;
		// 更新バージョンが古い場合はマスタバージョンを戻してDBを作り直す
		int oldDbVer = Utility.getPreferences(context, "pref_dbmaster_refresh_version", 0);
		// One-time rebuild for stored refresh markers below 200, which includes the default 0 on a
		// fresh install. The master version is reset to 0 and the database file is deleted, so the
		// next fetch starts from scratch. Because 200 is stored here, later calls skip this block.
		if (oldDbVer < 200) {
			Utility.putPreferences(context, "pref_master_version", 0);
			Utility.putPreferences(context, "pref_dbmaster_refresh_version", 200);
			MasterDatabaseOpenHelper.deleteDB(context);
		}
		// Read after the possible reset above. After a rebuild this is 0, not the old stored
		// version.
		int ver = getMasterVersion(context);
		mCurVersion = ver;
		// Current and start version begin equal. The start version keeps the value this run began
		// from while the current version moves on.
		mCurStartVersion = ver;
		// Each registration starts a new run with a zero error count.
		mErrorCnt = 0;
		// 取得済みバージョンがあれば次のバージョンから取得する
		RestOperation op = new GetMasterOperation(context, this, ver > 0 ? ver + 1 : 0, 0);
		op.setMessage("\u30de\u30b9\u30bf\u53d6\u5f97\u4e2d...");
		op.setIsAsyncResult(true);
		// Only registers the operation with the RestManager given here. Progress updates later go
		// to RestManager.getInstance(), so the two must be the same manager for the count to show.
		restMan.setOperation(op);
		// Turns on the count display that setProgressCnt feeds.
		restMan.setShowProgressCount(true);
	}

	/** 進捗数のリセット */
	private void resetProgressCnt() {
		// Unlike setProgressCnt, this only clears the field. The running operation keeps showing
		// its last count until the next set or increment.
		mCurProgressCnt = 0;
	}

	/** 進捗数の設定 */
	private void setProgressCnt(final int cnt) {
		mCurProgressCnt = cnt;
		// Progress is mirrored onto whatever operation is current at call time. When none is
		// running, only the field changes.
		RestOperation op = RestManager.getInstance().getCurrentOperation();
		if (op != null) {
			op.setProgressCnt(cnt);
		}
	}

	/** 進捗数を1つ進める */
	public void incProgressCnt() {
		// Pre-increment, so the new value is both stored and reported. For example, 4 becomes 5
		// and 5 is shown.
		setProgressCnt(++mCurProgressCnt);
	}
	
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

	/**
	 * キャラクタームマスタ交換リスト
	 */
	private void statementCharacterExchange(String statement,
			List<DBMasterCharacterExchange> list) {
		if (null != list) {
			// A non-null list always reaches deleteStatement before any insert, even when it is
			// empty, so an empty list still runs that step and then inserts nothing. A null list
			// skips the whole method and leaves the table as it is.
			deleteStatement("character_exchange_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				// Rows go in list order through REPLACE. If two entries share an id, the later one
				// wins and only one row with that _id remains.
				for (DBMasterCharacterExchange i : list) {
					// Bind indexes are 1-based and must follow the column order in
					// addCharacterExchange. Moving a column there means renumbering every bind
					// here.
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getCharacter_id());
					stmt.bindLong(3, i.getTarget_id());
					stmt.bindLong(4, i.getTarget_level());
					stmt.bindLong(5, i.getTarget_skill_level());
					stmt.bindLong(6, i.getTarget_luck());
					stmt.executeInsert();
				}
			} finally {
				// The compiled statement is closed even when an insert throws. Rows inserted
				// before the failure are not undone here.
				stmt.close();
			}
		}
	}

	/**
	 * キャラクタームマスタ交換リストの追加
	 *
	 */
	public void addCharacterExchange(List<DBMasterCharacterExchange> list) {
		StringBuilder sb = new StringBuilder();
		// REPLACE INTO overwrites any existing row with the same _id instead of failing on the
		// duplicate.
		sb.append("REPLACE INTO character_exchange_master(");
		sb.append("_id,character_id,target_id,target_level,target_skill_level,target_luck) values (?, ?, ?, ?, ?, ?);");
		statementCharacterExchange(sb.toString(), list);
	}

	/**
	 * キャラクタームマスタ交換リストマップを取得する
	 *
	 */
	public SparseArray<MasterCharacterExchange> getCharacterExchange() {
		Cursor c = null;
		SparseArray<MasterCharacterExchange> map = new SparseArray<MasterCharacterExchange>();
		try {
			// Columns are read by position, so the select built by getSelect must return them in
			// the same order as the REPLACE column list.
			c = db.rawQuery(getSelect("character_exchange_master"), null);
			// moveToFirst plus a count-bounded loop visits each row once. On an empty table cnt is
			// 0 and an empty map is returned.
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCharacterExchange item = new MasterCharacterExchange();
				item.setId(c.getInt(0));
				item.setCharacter_id(c.getInt(1));
				item.setTarget_id(c.getInt(2));
				item.setTarget_level(c.getInt(3));
				item.setTarget_skill_level(c.getInt(4));
				item.setTarget_luck(c.getInt(5));
				// Keyed by id, so a repeated id keeps only the last row read.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			// c stays null if rawQuery throws, so close is guarded.
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * キャラクタポイントショップアイテムマスタ
	 */
	private void statementCharacterPointShopItem(String statement,
			List<DBMasterCharacterPointShopItem> list) {
		if (null != list) {
			deleteStatement("character_point_shop_item_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCharacterPointShopItem i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getTarget_type());
					stmt.bindLong(3, i.getTarget_id());
					stmt.bindLong(4, i.getTarget_cnt());
					stmt.bindLong(5, i.getTarget_level());
					stmt.bindLong(6, i.getTarget_skill_level());
					stmt.bindLong(7, i.getTarget_luck());
					stmt.bindLong(8, i.getPoint());
					stmt.bindLong(9, i.getOrder_num());
					// bindString rejects null. A null start or end date makes the insert throw,
					// and the rows already inserted in this loop remain.
					stmt.bindString(10, i.getShop_start_date());
					stmt.bindString(11, i.getShop_end_date());
					stmt.bindLong(12, i.getValid());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 名君ポイント交換リストの追加
	 *
	 */
	public void addCharacterPointShopItem(
			List<DBMasterCharacterPointShopItem> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO character_point_shop_item_master(");
		// 12 columns, matched by the 12 placeholders below and binds 1 to 12.
		sb.append("_id,target_type,target_id,target_cnt,target_level,target_skill_level,target_luck,point,order_num,shop_start_date,shop_end_date,valid) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCharacterPointShopItem(sb.toString(), list);
	}

	/**
	 * 名君ポイント交換アイテムマップを取得する
	 *
	 */
	public SparseArray<MasterCharacterPointShopItem> getCharacterPointShopItem() {
		Cursor c = null;
		SparseArray<MasterCharacterPointShopItem> map = new SparseArray<MasterCharacterPointShopItem>();
		try {
			c = db.rawQuery(getSelect("character_point_shop_item_master"),
					null);
			// A fresh cursor sits before the first row, so moveToNext alone walks every row. An
			// empty table skips the loop entirely.
			while (c.moveToNext()) {
				MasterCharacterPointShopItem item = new MasterCharacterPointShopItem();
				item.setId(c.getInt(0));
				item.setTarget_type(c.getInt(1));
				item.setTarget_id(c.getInt(2));
				item.setTarget_cnt(c.getInt(3));
				item.setTarget_level(c.getInt(4));
				item.setTarget_skill_level(c.getInt(5));
				item.setTarget_luck(c.getInt(6));
				item.setPoint(c.getInt(7));
				item.setOrder_num(c.getInt(8));
				item.setShop_start_date(c.getString(9));
				item.setShop_end_date(c.getString(10));
				item.setValid(c.getInt(11));
				map.put(item.getId(), item);
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * キャラクタームマスタポイント
	 */
	private void statementCharacterPoint(String statement,
			List<DBMasterCharacterPoint> list) {
		if (null != list) {
			// As with the other tables, an empty list still reaches deleteStatement but inserts
			// nothing.
			deleteStatement("character_point_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCharacterPoint i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getRarity());
					stmt.bindLong(3, i.getPoint());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 名君ポイントマスタリストの追加
	 *
	 */
	public void addCharacterPoint(List<DBMasterCharacterPoint> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO character_point_master(");
		// 3 columns and 3 placeholders. Binds 1 to 3 follow this order.
		sb.append("_id,rarity,point) values (?, ?, ?);");
		statementCharacterPoint(sb.toString(), list);
	}

	/**
	 * 名君ポイントマスタマップを取得する
	 *
	 */
	public SparseArray<MasterCharacterPoint> getCharacterPoint() {
		Cursor c = null;
		SparseArray<MasterCharacterPoint> map = new SparseArray<MasterCharacterPoint>();
		try {
			c = db.rawQuery(getSelect("character_point_master"), null);
			while (c.moveToNext()) {
				MasterCharacterPoint item = new MasterCharacterPoint();
				item.setId(c.getInt(0));
				item.setRarity(c.getInt(1));
				item.setPoint(c.getInt(2));
				map.put(item.getId(), item);
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 都市マスター
	 */
	private void statementCity(String statement, List<DBMasterCity> list) {
		if (null != list) {
			deleteStatement("city_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCity i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getCity_group_id());
					stmt.bindLong(3, i.getField_1_id());
					stmt.bindLong(4, i.getField_2_id());
					stmt.bindLong(5, i.getField_3_id());
					// Name and hiragana go through bindString, so a null in either throws.
					stmt.bindString(6, i.getName());
					stmt.bindString(7, i.getHiragana());
					stmt.bindLong(8, i.getHistory_id());
					stmt.bindLong(9, i.getLevel());
					stmt.bindLong(10, i.getNext_level_id());
					stmt.bindLong(11, i.getEndurance());
					stmt.bindLong(12, i.getLevel_up_money());
					stmt.bindLong(13, i.getMin_agriculture());
					stmt.bindLong(14, i.getMax_agriculture());
					stmt.bindLong(15, i.getMin_industry());
					stmt.bindLong(16, i.getMax_industry());
					stmt.bindLong(17, i.getMin_commerce());
					stmt.bindLong(18, i.getMax_commerce());
					stmt.bindLong(19, i.getMax_city_product());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Adds the city master list. Each row carries 19 values, bound in the order of the column
	 * list.
	 */
	public void addCity(List<DBMasterCity> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO city_master(");
		// 19 columns: _id, city_group_id, three field ids, two strings, and twelve numeric values.
		// Keep this in step with the 19 placeholders and binds 1 to 19.
		sb.append("_id,city_group_id,field_1_id,field_2_id,field_3_id,name,hiragana,history_id,level,next_level_id,endurance,level_up_money,min_agriculture,max_agriculture,min_industry,max_industry,min_commerce,max_commerce,max_city_product) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCity(sb.toString(), list);
	}

	/**
	 * 都市マスターマップを取得する
	 *
	 */
	public SparseArray<MasterCity> getCity() {
		Cursor c = null;
		SparseArray<MasterCity> map = new SparseArray<MasterCity>();
		try {
			c = db.rawQuery(getSelect("city_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCity item = new MasterCity();
				item.setId(c.getInt(0));
				item.setCity_group_id(c.getInt(1));
				// The three field columns are stored under keys 10, 20 and 30. Positions 2 to 4
				// map to those keys in that order.
				item.setField_id(10, c.getInt(2));
				item.setField_id(20, c.getInt(3));
				item.setField_id(30, c.getInt(4));
				item.setName(c.getString(5));
				// The hiragana column is read into R_name. The names differ between the table and
				// the model.
				item.setR_name(c.getString(6));
				item.setHistory_id(c.getInt(7));
				item.setLevel(c.getInt(8));
				item.setNext_level_id(c.getInt(9));
				item.setEndurance(c.getInt(10));
				// Columns 11 to 18 (level_up_money, then the min/max agriculture, industry and
				// commerce values) go to Lvup_cash, Agri_min/max, Indu_min/max and Comm_min/max.
				item.setLvup_cash(c.getInt(11));
				item.setAgri_min(c.getInt(12));
				item.setAgri_max(c.getInt(13));
				item.setIndu_min(c.getInt(14));
				item.setIndu_max(c.getInt(15));
				item.setComm_min(c.getInt(16));
				item.setComm_max(c.getInt(17));
				item.setProduct_max(c.getInt(18));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 完全装備付加価値マスタ
	 */
	private void statementCompleteEquipEffect(String statement,
			List<DBMasterCompleteEquipEffect> list) {
		if (null != list) {
			deleteStatement("complete_equip_effect_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCompleteEquipEffect i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getAttack());
					stmt.bindLong(3, i.getDefense());
					stmt.bindLong(4, i.getArmy_count());
					stmt.bindLong(5, i.getCost_prov());
					stmt.bindLong(6, i.getLuck());
					stmt.bindLong(7, i.getAgriculture_level());
					stmt.bindLong(8, i.getIndustry_level());
					stmt.bindLong(9, i.getCommerce_level());
					stmt.bindLong(10, i.getDefense_level());
					stmt.bindLong(11, i.getSkill_id());
					// A null comment throws in bindString.
					stmt.bindString(12, i.getComment());
					stmt.bindLong(13, i.getMessage_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 完全装備付加価値リストの追加
	 *
	 */
	public void addCompleteEquipEffect(List<DBMasterCompleteEquipEffect> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO complete_equip_effect_master(");
		// 13 columns and 13 placeholders. Binds 1 to 13 follow this order.
		sb.append("_id,attack,defense,army_count,cost_prov,luck,agriculture_level,industry_level,commerce_level,defense_level,skill_id,comment,message_id) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCompleteEquipEffect(sb.toString(), list);
	}

	/**
	 * 完全装備付加価値マップ取得
	 *
	 */
	public SparseArray<MasterCompleteEquipEffect> getCompleteEquipEffect() {
		Cursor c = null;
		SparseArray<MasterCompleteEquipEffect> map = new SparseArray<MasterCompleteEquipEffect>();
		try {
			c = db.rawQuery(getSelect("complete_equip_effect_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCompleteEquipEffect item = new MasterCompleteEquipEffect();
				item.setId(c.getInt(0));
				item.setAttack(c.getInt(1));
				item.setDefense(c.getInt(2));
				// army_count is read back as Hp, and cost_prov (position 4) as Cost_food.
				item.setHp(c.getInt(3));
				item.setCost_food(c.getInt(4));
				item.setLuck(c.getInt(5));
				item.setAgriculture_level(c.getInt(6));
				item.setIndustry_level(c.getInt(7));
				item.setCommerce_level(c.getInt(8));
				item.setDefense_level(c.getInt(9));
				item.setSkill_id(c.getInt(10));
				item.setComment(c.getString(11));
				item.setMessage_id(c.getInt(12));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 完全装備アイテム
	 */
	private void statementCompleteEquipItem(String statement,
			List<DBMasterCompleteEquipItem> list) {
		if (null != list) {
			deleteStatement("complete_equip_item_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCompleteEquipItem i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getItem_id1());
					stmt.bindLong(3, i.getItem_id2());
					stmt.bindLong(4, i.getItem_id3());
					stmt.bindLong(5, i.getItem_id4());
					stmt.bindLong(6, i.getItem_id5());
					// Name, hiragana and comment are bound as strings at 7 to 9, between the item
					// ids and the effect ids.
					stmt.bindString(7, i.getName());
					stmt.bindString(8, i.getHiragana());
					stmt.bindString(9, i.getComment());
					stmt.bindLong(10, i.getEquip_effect_2_id());
					stmt.bindLong(11, i.getEquip_effect_3_id());
					stmt.bindLong(12, i.getEquip_effect_4_id());
					stmt.bindLong(13, i.getEquip_effect_5_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 完全装備アイテムリストの追加
	 *
	 */
	public void addCompleteEquipItem(List<DBMasterCompleteEquipItem> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO complete_equip_item_master(");
		// 13 columns. The equip effect ids are numbered 2 to 5, so there are four of them at binds
		// 10 to 13.
		sb.append("_id,item_id1,item_id2,item_id3,item_id4,item_id5,name,hiragana,comment,equip_effect_2_id,equip_effect_3_id,equip_effect_4_id,equip_effect_5_id) ");
		sb.append("values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		statementCompleteEquipItem(sb.toString(), list);
	}

	/**
	 * 完全装備アイテムマップを取得する
	 *
	 */
	public SparseArray<MasterCompleteEquipItem> getCompleteEquipItem() {
		Cursor c = null;
		SparseArray<MasterCompleteEquipItem> map = new SparseArray<MasterCompleteEquipItem>();
		try {
			c = db.rawQuery(getSelect("complete_equip_item_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCompleteEquipItem item = new MasterCompleteEquipItem();
				item.setId(c.getInt(0));
				item.setItem_id1(c.getInt(1));
				item.setItem_id2(c.getInt(2));
				item.setItem_id3(c.getInt(3));
				item.setItem_id4(c.getInt(4));
				item.setItem_id5(c.getInt(5));
				item.setName(c.getString(6));
				item.setHiragana(c.getString(7));
				item.setComment(c.getString(8));
				// Positions 9 to 12 map to equip_effect_2_id through equip_effect_5_id.
				item.setEquip_effect_2_id(c.getInt(9));
				item.setEquip_effect_3_id(c.getInt(10));
				item.setEquip_effect_4_id(c.getInt(11));
				item.setEquip_effect_5_id(c.getInt(12));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * スキルマスタ発動条件
	 */
	private void statementCondition(String statement,
			List<DBMasterCondition> list) {
		if (null != list) {
			deleteStatement("condition_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterCondition i : list) {
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getType());
					stmt.bindLong(3, i.getEquality());
					stmt.bindLong(4, i.getArg1());
					stmt.bindLong(5, i.getArg2());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * スキルマスタ発動条件リストの追加
	 *
	 */
	public void addCondition(List<DBMasterCondition> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO condition_master(");
		// 5 columns and 5 placeholders, bound as 1 to 5 in statementCondition.
		sb.append("_id,type,equality,arg1,arg2) values (?, ?, ?, ?, ?);");
		statementCondition(sb.toString(), list);
	}

	/**
	 * スキルマスタ発動条件マップを取得する
	 *
	 */
	public SparseArray<MasterCondition> getCondition() {
		Cursor c = null;
		SparseArray<MasterCondition> map = new SparseArray<MasterCondition>();
		try {
			c = db.rawQuery(getSelect("condition_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterCondition item = new MasterCondition();
				item.setId(c.getInt(0));
				item.setType(c.getInt(1));
				item.setEquality(c.getInt(2));
				item.setArg1(c.getInt(3));
				item.setArg2(c.getInt(4));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * スキルマスタ効果
	 */
	private void statementEffect(String statement, List<DBMasterEffect> list) {
		if (null != list) {
			deleteStatement("effect_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterEffect i : list) {
					stmt.bindLong(1, i.getId());
					// Comment is the only string and sits at bind 2, between _id and the power and
					// rate values.
					stmt.bindString(2, i.getComment());
					stmt.bindLong(3, i.getMin_power());
					stmt.bindLong(4, i.getMax_power());
					stmt.bindLong(5, i.getMin_rate());
					stmt.bindLong(6, i.getMax_rate());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * スキルマスタ効果リストの追加
	 *
	 */
	public void addEffect(List<DBMasterEffect> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO effect_master(");
		// 6 columns and 6 placeholders. Comment is second, so the numeric binds start at 3.
		sb.append("_id,comment,min_power,max_power,min_rate,max_rate) values (?, ?, ?, ?, ?, ?);");
		statementEffect(sb.toString(), list);
	}

	/**
	 * スキルマスタ効果マップを取得する
	 *
	 */
	public SparseArray<MasterEffect> getEffect() {
		Cursor c = null;
		SparseArray<MasterEffect> map = new SparseArray<MasterEffect>();
		try {
			c = db.rawQuery(getSelect("effect_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				MasterEffect item = new MasterEffect();
				item.setId(c.getInt(0));
				item.setComment(c.getString(1));
				// min_power and max_power are read into Power_min and Power_max, and min_rate and
				// max_rate into Rate_min and Rate_max.
				item.setPower_min(c.getInt(2));
				item.setPower_max(c.getInt(3));
				item.setRate_min(c.getInt(4));
				item.setRate_max(c.getInt(5));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 敵セットマスタ
	 */
	private void statementEnemySet(String statement, List<DBMasterEnemySet> list) {
		if (null != list) {
			deleteStatement("enemy_set_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterEnemySet i : list) {
					// Four binds per character slot, for slots 1 to 5: id, level, skill level,
					// prisoner flag. Slot n starts at bind 4n - 2, for example slot 3 at 10.
					stmt.bindLong(1, i.getId());
					stmt.bindLong(2, i.getChara_1());
					stmt.bindLong(3, i.getChara_1_level());
					stmt.bindLong(4, i.getChara_1_skill_level());
					stmt.bindLong(5, i.getChara_1_prisoner_flg());
					stmt.bindLong(6, i.getChara_2());
					stmt.bindLong(7, i.getChara_2_level());
					stmt.bindLong(8, i.getChara_2_skill_level());
					stmt.bindLong(9, i.getChara_2_prisoner_flg());
					stmt.bindLong(10, i.getChara_3());
					stmt.bindLong(11, i.getChara_3_level());
					stmt.bindLong(12, i.getChara_3_skill_level());
					stmt.bindLong(13, i.getChara_3_prisoner_flg());
					stmt.bindLong(14, i.getChara_4());
					stmt.bindLong(15, i.getChara_4_level());
					stmt.bindLong(16, i.getChara_4_skill_level());
					stmt.bindLong(17, i.getChara_4_prisoner_flg());
					stmt.bindLong(18, i.getChara_5());
					stmt.bindLong(19, i.getChara_5_level());
					stmt.bindLong(20, i.getChara_5_skill_level());
					stmt.bindLong(21, i.getChara_5_prisoner_flg());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * 敵セットマスタリストの追加
	 */
	public void addEnemySet(List<DBMasterEnemySet> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE INTO enemy_set_master(");
		// _id plus 5 slots of 4 columns each gives 1 + 5 × 4 = 21 columns.
		sb.append("_id,chara_1,chara_1_level,chara_1_skill_level,chara_1_prisoner_flg,");
		sb.append("chara_2,chara_2_level,chara_2_skill_level,chara_2_prisoner_flg,");
		sb.append("chara_3,chara_3_level,chara_3_skill_level,chara_3_prisoner_flg,");
		sb.append("chara_4,chara_4_level,chara_4_skill_level,chara_4_prisoner_flg,");
		sb.append("chara_5,chara_5_level,chara_5_skill_level,chara_5_prisoner_flg) values (");
		// The first group has 5 placeholders because it covers _id as well as slot 1, making 5 + 4
		// + 4 + 4 + 4 = 21.
		sb.append("?, ?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?, ");
		sb.append("?, ?, ?, ?);");
		statementEnemySet(sb.toString(), list);
	}

	/**
	 * Reads enemy_set_master into a map keyed by _id. Each row holds five slots of four values
	 * each (id, level, skill level, prisoner flag), so slot n starts at cursor index 1 + 4 * (n -
	 * 1). For example, chara3 starts at index 9.
	 */
	public SparseArray<MasterEnemySet> getEnemySet(){
		Cursor c = null;
		SparseArray<MasterEnemySet> map = new SparseArray<MasterEnemySet>();
		try{
			// Columns are read by position, not by name, so the getter indexes must follow the
			// column order of the query built by getSelect. Reordering that query shifts every
			// field read here.
			c = db.rawQuery(getSelect("enemy_set_master"),null);

			// On an empty table moveToFirst finds no row and cnt is 0, so the loop is skipped and
			// an empty map is returned.
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEnemySet item = new MasterEnemySet();
				item.setId(c.getInt(0));
				item.setChara1_id(c.getInt(1));
				item.setChara1_lv(c.getInt(2));
				item.setChara1_skill_lv(c.getInt(3));
				item.setChara1_prisoner_flg(c.getInt(4));
				item.setChara2_id(c.getInt(5));
				item.setChara2_lv(c.getInt(6));
				item.setChara2_skill_lv(c.getInt(7));
				item.setChara2_prisoner_flg(c.getInt(8));
				item.setChara3_id(c.getInt(9));
				item.setChara3_lv(c.getInt(10));
				item.setChara3_skill_lv(c.getInt(11));
				item.setChara3_prisoner_flg(c.getInt(12));
				item.setChara4_id(c.getInt(13));
				item.setChara4_lv(c.getInt(14));
				item.setChara4_skill_lv(c.getInt(15));
				item.setChara4_prisoner_flg(c.getInt(16));
				item.setChara5_id(c.getInt(17));
				item.setChara5_lv(c.getInt(18));
				item.setChara5_skill_lv(c.getInt(19));
				item.setChara5_prisoner_flg(c.getInt(20));

				// SparseArray.put replaces any earlier entry with the same key, so if two rows
				// share an _id, the later row wins.
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			// The cursor is closed on both normal return and exception. It is still null if
			// rawQuery threw, hence the check.
			if(c != null) c.close();
		}
	}
	
	/**************** シナリオマスター ***************/
	private void statementScenario(String statement,List<DBMasterScenario> list){
		// A null list leaves the table untouched. An empty list still calls deleteStatement, and
		// then no rows are inserted.
		if(list != null){
			// deleteStatement runs before any insert. A failure partway through the loop therefore
			// leaves only the rows inserted so far, because nothing here wraps the steps in a
			// transaction.
			deleteStatement("scenario_master");
			// One compiled statement is reused for every row. Each bind overwrites the previous
			// row's value at the same index, so every placeholder must be bound on every pass.
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterScenario item : list){
					stmt.bindLong(1,item.getId());
					// SQLiteStatement.bindString throws IllegalArgumentException on a null value,
					// so a null name aborts the remaining inserts.
					stmt.bindString(2,item.getName());
					stmt.bindLong(3,item.getLevel());
					stmt.bindLong(4,item.getNumber());
					stmt.executeInsert();
				}
			}finally{
				// Closed in finally so the compiled statement is released even when a bind or
				// insert throws.
				stmt.close();
			}
		}
	}
	/**
	 * REPLACE INTO deletes any existing row with a conflicting key before inserting. A repeated
	 * _id in the list therefore keeps only its last occurrence.
	 */
	public void addScenario(List<DBMasterScenario> list){
		statementScenario("REPLACE INTO scenario_master(_id,name,level,number) values (?, ?, ?, ?);",list);
	}
	public SparseArray<MasterScenario> getScenario(){
		Cursor c = null;
		SparseArray<MasterScenario> map = new SparseArray<MasterScenario>();
		try{
			c = db.rawQuery(getSelect("scenario_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterScenario item = new MasterScenario();
				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setLevel(c.getInt(2));
				item.setNumber(c.getInt(3));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** エピソードマスター ***************/
	private void statementEpisode(String statement,List<DBMasterEpisode> list){
		if(list != null){
			deleteStatement("episode_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEpisode item : list){
					// Bind indexes 1 to 9 must match the order of the column list in addEpisode's
					// SQL. They do not follow the getter or field order of the item.
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getScenario_id());
					stmt.bindLong(3,item.getEvent_episode_id());
					stmt.bindLong(4,item.getField_id());
					stmt.bindLong(5,item.getInfluence());
					stmt.bindString(6,item.getName());
					stmt.bindLong(7,item.getLevel());
					stmt.bindLong(8,item.getNumber());
					stmt.bindLong(9,item.getNext_number());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	/**
	 * Same delete-then-replace flow as addScenario. The read side, getEpisode, expects these nine
	 * columns in the same order.
	 */
	public void addEpisode(List<DBMasterEpisode> list){
		statementEpisode("REPLACE INTO episode_master(_id,scenario_id,event_episode_id,field_id,influence,name,level,number,next_number) values (?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEpisode> getEpisode(){
		Cursor c = null;
		SparseArray<MasterEpisode> map = new SparseArray<MasterEpisode>();
		try{
			c = db.rawQuery(getSelect("episode_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEpisode item = new MasterEpisode();
				item.setId(c.getInt(0));
				item.setScenario_id(c.getInt(1));
				item.setEvent_episode_id(c.getInt(2));
				item.setField_id(c.getInt(3));
				item.setInfluence(c.getInt(4));
				item.setName(c.getString(5));
				item.setLevel(c.getInt(6));
				item.setNumber(c.getInt(7));
				item.setNext_number(c.getInt(8));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベントエピソードマスター ***************/
	private void statementEventEpisode(String statement,List<DBMasterEventEpisode> list){
		if(list != null){
			deleteStatement("event_episode_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEventEpisode item : list){
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getClear_episode_id());
					stmt.bindLong(3,item.getClear_city_id());
					stmt.bindString(4,item.getStart_date());
					stmt.bindString(5,item.getEnd_date());
					stmt.bindLong(6,item.getWeekday_id());
					stmt.bindLong(7,item.getStart_condition());
					stmt.bindLong(8,item.getCondition_param1());
					stmt.bindLong(9,item.getCondition_param2());
					stmt.bindLong(10,item.getValid());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEventEpisode(List<DBMasterEventEpisode> list){
		statementEventEpisode("REPLACE INTO event_episode_master(_id,clear_episode_id,clear_city_id,start_condition,condition_param1,condition_param2,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEventEpisode> getEventEpisode(){
		Cursor c = null;
		SparseArray<MasterEventEpisode> map = new SparseArray<MasterEventEpisode>();
		try{
			c = db.rawQuery(getSelect("event_episode_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEventEpisode item = new MasterEventEpisode();
				item.setId(c.getInt(0));
				item.setClear_episode_id(c.getInt(1));
				item.setClear_city_id(c.getInt(2));
				item.setStart_date(c.getString(3));
				item.setEnd_date(c.getString(4));
				item.setWeekday_id(c.getInt(5));
				item.setStart_condition(c.getInt(6));
				item.setCondition_param1(c.getInt(7));
				item.setCondition_param2(c.getInt(8));
				// The valid column is narrowed to a byte. Values outside -128..127 wrap; for
				// example, 200 becomes -56.
				item.setValid((byte)c.getInt(9));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベントマスター ***************/
	private void statementEvent(String statement,List<DBMasterEvent> list){
		if(list != null){
			deleteStatement("event_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEvent item : list){
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getGroup_id());
					stmt.bindLong(3,item.getEvent_type_id());
					stmt.bindLong(4,item.getEvent_label_id());
					stmt.bindString(5,item.getName());
					stmt.bindString(6,item.getWord());
					stmt.bindString(7,item.getComment());
					stmt.bindLong(8,item.getAction_ratio());
					stmt.bindLong(9,item.getEffect_id());
					stmt.bindLong(10,item.getEffect_value_1());
					stmt.bindLong(11,item.getEffect_value_2());
					stmt.bindLong(12,item.getMessage_id());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	/**
	 * The twelve placeholders map one to one onto the bind indexes in statementEvent.
	 */
	public void addEvent(List<DBMasterEvent> list){
		statementEvent("REPLACE INTO event_master(_id,group_id,event_type_id,event_label_id,name,word,comment,action_ratio,effect_id,effect_value_1,effect_value_2,message_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEvent> getEvent(){
		Cursor c = null;
		SparseArray<MasterEvent> map = new SparseArray<MasterEvent>();
		try{
			c = db.rawQuery(getSelect("event_master"),null);

			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEvent item = new MasterEvent();
				item.setId(c.getInt(0));
				item.setGroup_id(c.getInt(1));
				item.setEvent_type_id(c.getInt(2));
				item.setEvent_label_id(c.getInt(3));
				item.setName(c.getString(4));
				item.setWord(c.getString(5));
				item.setComment(c.getString(6));
				// Index 8 is effect_id. Indexes 9 and 10 are read only when this value is
				// non-zero.
				int effect_id = c.getInt(8);
				// An effect_id of 0 means no effect. setEffect_def is not called in that case, so
				// the item keeps whatever effect_def it was constructed with.
				if(effect_id != 0) {
					EffectDefine ed=new EffectDefine();
					ed.setEffect_id(effect_id);
					ed.setArg1(c.getInt(9));
					ed.setArg2(c.getInt(10));
					item.setEffect_def(ed);
				}
				// Index 11 is message_id.
				item.setMessage_id(c.getInt(11));
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベントラベルマスター ***************/
	private void statementEventLabel(String statement,List<DBMasterEventLabel> list){
		if(list != null){
			deleteStatement("event_label_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEventLabel item : list){
					stmt.bindLong(1,item.getId());
					// Every image getter is bound with bindString, so any null image name throws
					// and stops the remaining inserts.
					stmt.bindString(2,item.getName());
					stmt.bindString(3,item.getBase_img());
					stmt.bindString(4,item.getLeft_img());
					stmt.bindString(5,item.getRight_img1());
					stmt.bindString(6,item.getRight_img2());
					stmt.bindString(7,item.getRight_img3());
					stmt.bindString(8,item.getImg1());
					stmt.bindString(9,item.getImg2());
					stmt.bindString(10,item.getImg3());
					stmt.bindString(11,item.getCenter_img1());
					stmt.bindString(12,item.getIcon_img());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEventLabel(List<DBMasterEventLabel> list){
		statementEventLabel("REPLACE INTO event_label_master(_id,name,base_img,left_img,right_img1,right_img2,right_img3,img1,img2,img3,center_img1,icon_img) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	/**
	 * Same shape as the other readers, but every image column is passed through getImgName
	 * together with dl_img_names before it is stored. The set is handed over for each of the ten
	 * image fields of every row.
	 */
	public SparseArray<MasterEventLabel> getEventLabel(HashSet<String> dl_img_names){
		Cursor c = null;
		SparseArray<MasterEventLabel> map = new SparseArray<MasterEventLabel>();
		try{
			c = db.rawQuery(getSelect("event_label_master"),null);

			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEventLabel item = new MasterEventLabel();
				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setBase_img(getImgName(c.getString(2),dl_img_names));
				item.setLeft_img(getImgName(c.getString(3),dl_img_names));
				item.setRight_img1(getImgName(c.getString(4),dl_img_names));
				item.setRight_img2(getImgName(c.getString(5),dl_img_names));
				item.setRight_img3(getImgName(c.getString(6),dl_img_names));
				item.setImg1(getImgName(c.getString(7),dl_img_names));
				item.setImg2(getImgName(c.getString(8),dl_img_names));
				item.setImg3(getImgName(c.getString(9),dl_img_names));
				item.setCenter_img1(getImgName(c.getString(10),dl_img_names));
				item.setIcon_img(getImgName(c.getString(11),dl_img_names));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベント種別マスター ***************/
	private void statementEventType(String statement,List<DBMasterEventType> list){
		if(list != null){
			deleteStatement("event_type_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEventType item : list){
					stmt.bindLong(1,item.getId());
					// Only two columns, so the bind indexes are 1 and 2 to match the placeholder
					// order in addEventType.
					stmt.bindString(2,item.getType_name());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEventType(List<DBMasterEventType> list){
		statementEventType("REPLACE INTO event_type_master(_id,type_name) values (?, ?);",list);
	}
	public SparseArray<MasterEventType> getEventType(){
		Cursor c = null;
		SparseArray<MasterEventType> map = new SparseArray<MasterEventType>();
		try{
			c = db.rawQuery(getSelect("event_type_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEventType item = new MasterEventType();
				item.setId(c.getInt(0));
				item.setType_name(c.getString(1));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** 装備効果マスター ***************/
	private void statementEquipEffect(String statement,List<DBMasterEquipEffect> list){
		if(list != null){
			deleteStatement("equip_effect_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEquipEffect item : list){
					// Eleven binds, in the order of the column list in addEquipEffect.
					// getEquipEffect reads the same eleven positions, 0 to 10.
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getAttack());
					stmt.bindLong(3,item.getDefense());
					stmt.bindLong(4,item.getArmy_count());
					stmt.bindLong(5,item.getCost_prov());
					stmt.bindLong(6,item.getLuck());
					stmt.bindLong(7,item.getAgriculture_level());
					stmt.bindLong(8,item.getIndustry_level());
					stmt.bindLong(9,item.getCommerce_level());
					stmt.bindLong(10,item.getDefense_level());
					stmt.bindLong(11,item.getSkill_id());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEquipEffect(List<DBMasterEquipEffect> list){
		statementEquipEffect("REPLACE INTO equip_effect_master(_id,attack,defense,army_count,cost_prov,luck,agriculture_level,industry_level,commerce_level,defense_level,skill_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEquipEffect> getEquipEffect(){
		Cursor c = null;
		SparseArray<MasterEquipEffect> map = new SparseArray<MasterEquipEffect>();
		try{
			c = db.rawQuery(getSelect("equip_effect_master"),null);

			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEquipEffect item = new MasterEquipEffect();
				item.setId(c.getInt(0));
				item.setAttack(c.getInt(1));
				item.setDefense(c.getInt(2));
				item.setHp(c.getInt(3));
				item.setCost_food(c.getInt(4));
				item.setLuck(c.getInt(5));
				item.setAgriculture_level(c.getInt(6));
				item.setIndustry_level(c.getInt(7));
				item.setCommerce_level(c.getInt(8));
				item.setDefense_level(c.getInt(9));
				item.setSkill_id(c.getInt(10));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** フィールドマスター ***************/
	private void statementField(String statement,List<DBMasterField> list){
		if(list != null){
			deleteStatement("field_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterField item : list){
					// Thirty-seven binds must stay aligned with the thirty-seven placeholders in
					// addField. Adding a column means adding it at the same position in both the
					// SQL and this list, or every later value shifts by one.
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getTips_id());
					stmt.bindLong(3,item.getEvent_id());
					stmt.bindLong(4,item.getCondition_id());
					stmt.bindLong(5,item.getBattle_type_id());
					stmt.bindLong(6,item.getHead_count());
					stmt.bindString(7,item.getName());
					stmt.bindString(8,item.getHiragana());
					stmt.bindLong(9,item.getHistory_id());
					stmt.bindString(10,item.getCapture_hint());
					// Stage length and enemy values alternate in pairs for stages 1 to 5. Stage n
					// uses bind indexes 9 + 2n and 10 + 2n; for example, stage 3 uses 15 and 16.
					stmt.bindLong(11,item.getStage_length_1());
					stmt.bindLong(12,item.getStage_enemy_1());
					stmt.bindLong(13,item.getStage_length_2());
					stmt.bindLong(14,item.getStage_enemy_2());
					stmt.bindLong(15,item.getStage_length_3());
					stmt.bindLong(16,item.getStage_enemy_3());
					stmt.bindLong(17,item.getStage_length_4());
					stmt.bindLong(18,item.getStage_enemy_4());
					stmt.bindLong(19,item.getStage_length_5());
					stmt.bindLong(20,item.getStage_enemy_5());
					stmt.bindLong(21,item.getRank_achieve_id1());
					stmt.bindLong(22,item.getRank_achieve_id2());
					stmt.bindLong(23,item.getRank_achieve_id3());
					stmt.bindLong(24,item.getScenario_flag());
					stmt.bindLong(25,item.getDifficulty());
					stmt.bindLong(26,item.getInvalid_action_flag());
					// Event group ids 1 to 5 occupy bind indexes 27 to 31. Stage state groups 1 to
					// 5 occupy 33 to 37.
					stmt.bindLong(27,item.getEvent_group_id_1());
					stmt.bindLong(28,item.getEvent_group_id_2());
					stmt.bindLong(29,item.getEvent_group_id_3());
					stmt.bindLong(30,item.getEvent_group_id_4());
					stmt.bindLong(31,item.getEvent_group_id_5());
					stmt.bindLong(32,item.getInvalid_action_msg());
					stmt.bindLong(33,item.getStage_state_group_1());
					stmt.bindLong(34,item.getStage_state_group_2());
					stmt.bindLong(35,item.getStage_state_group_3());
					stmt.bindLong(36,item.getStage_state_group_4());
					stmt.bindLong(37,item.getStage_state_group_5());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	/**
	 * Writes only. No reader for field_master appears in this class.
	 */
	public void addField(List<DBMasterField> list){
		statementField("REPLACE INTO field_master(_id,tips_id,event_id,condition_id,battle_type_id,head_count,name,hiragana,history_id,capture_hint,stage_length_1,stage_enemy_1,stage_length_2,stage_enemy_2,stage_length_3,stage_enemy_3,stage_length_4,stage_enemy_4,stage_length_5,stage_enemy_5,rank_achieve_id1,rank_achieve_id2,rank_achieve_id3,scenario_flag,difficulty,invalid_action_flag,event_group_id_1,event_group_id_2,event_group_id_3,event_group_id_4,event_group_id_5,invalid_action_msg,stage_state_group_1,stage_state_group_2,stage_state_group_3,stage_state_group_4,stage_state_group_5) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}

	/**
	 * Builds a map of field rows keyed by id, reading columns by position from
	 * getSelect("field_master"). Any change to that column order shifts every index below.
	 */
	public SparseArray<MasterField> getField() {
		Cursor c = null;
		SparseArray<MasterField> map = new SparseArray<MasterField>();
		try {
			c = db.rawQuery(getSelect("field_master"), null);
			// The loop is driven by getCount, not by the result of moveToFirst. An empty table
			// therefore skips the loop and returns an empty map.
			c.moveToFirst();
			int cnt = c.getCount();
			MasterField item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterField();

				// columns 2 and 23 are not read
				item.setId(c.getInt(0));
				item.setTips_id(c.getInt(1));
				item.setCondition_id(c.getInt(3));
				item.setBattle_type_id(c.getInt(4));
				item.setHead_count(c.getInt(5));
				item.setName(c.getString(6));
				item.setR_name(c.getString(7));
				item.setHistory_id(c.getInt(8));
				item.setCapture_hint(c.getString(9));
				item.setStage_length_1(c.getInt(10));
				item.setStage_enemy_1(c.getInt(11));
				item.setStage_length_2(c.getInt(12));
				item.setStage_enemy_2(c.getInt(13));
				item.setStage_length_3(c.getInt(14));
				item.setStage_enemy_3(c.getInt(15));
				item.setStage_length_4(c.getInt(16));
				item.setStage_enemy_4(c.getInt(17));
				item.setStage_length_5(c.getInt(18));
				item.setStage_enemy_5(c.getInt(19));
				item.setRank_achieve_id1(c.getInt(20));
				item.setRank_achieve_id2(c.getInt(21));
				item.setRank_achieve_id3(c.getInt(22));
				// Column 24 follows the skipped column 23; the indices from here on are not
				// contiguous with the setters above.
				item.setDifficulty(c.getInt(24));
				item.setInvalid_action_flag(c.getInt(25));
				item.setEvent_group_id_1(c.getInt(26));
				item.setEvent_group_id_2(c.getInt(27));
				item.setEvent_group_id_3(c.getInt(28));
				item.setEvent_group_id_4(c.getInt(29));
				item.setEvent_group_id_5(c.getInt(30));
				item.setInvalid_action_msg(c.getInt(31));
				item.setStage_state_group_1(c.getInt(32));
				item.setStage_state_group_2(c.getInt(33));
				item.setStage_state_group_3(c.getInt(34));
				item.setStage_state_group_4(c.getInt(35));
				item.setStage_state_group_5(c.getInt(36));

				// If two rows share an id, SparseArray.put keeps the later one.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			// The cursor is closed even when a getter throws part way through a row. In that case
			// no map is returned.
			if (c != null) c.close();
		}
		return map;
	}

	/**
	 * A null list returns before deleteStatement, so the table is left untouched. An empty list
	 * still reaches deleteStatement and then inserts nothing.
	 */
	private void statementItem(String statement, List<DBMasterItem> list) {
		if (list == null) return;
		deleteStatement("item_master");
		// One compiled statement is reused for every row. Each of the 18 parameters is rebound on
		// every pass, so no value carries over from the previous row. No transaction is opened
		// here, so each executeInsert stands on its own. If a bind or insert throws part way
		// through, the rows already inserted stay, and the statement is still closed.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterItem item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getItem_type_master_id());
				stmt.bindLong(3, item.getItem_category_id());
				stmt.bindLong(4, item.getItem_cost());
				stmt.bindLong(5, item.getEquip_effect_id());
				// bindString throws IllegalArgumentException on a null string, which ends the loop
				// at that row. The same applies to every bindString in these methods.
				stmt.bindString(6, item.getName());
				stmt.bindString(7, item.getHiragana());
				stmt.bindLong(8, item.getItem_count());
				stmt.bindLong(9, item.getRarity());
				stmt.bindString(10, item.getComment());
				stmt.bindString(11, item.getImg());
				stmt.bindLong(12, item.getEffect_id());
				stmt.bindLong(13, item.getEffect_value_1());
				stmt.bindLong(14, item.getEffect_value_2());
				stmt.bindLong(15, item.getMessage_id());
				stmt.bindLong(16, item.getOrder_num());
				stmt.bindLong(17, item.getPvp_flg());
				stmt.bindLong(18, item.getComplete_equip_item_id());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addItem(List<DBMasterItem> list) {
		// The column list must stay in the same order as the bind indices 1 to 18 in
		// statementItem. REPLACE means a later entry with the same _id overwrites an earlier one.
		String statement = "REPLACE INTO item_master(_id,item_type_master_id,item_category_id,item_cost,equip_effect_id,name,hiragana,item_count,rarity,comment,img,effect_id,effect_value_1,effect_value_2,message_id,order_num,pvp_flg,complete_equip_item_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementItem(statement, list);
	}

	public SparseArray<MasterItem> getItem() {
		Cursor c = null;
		SparseArray<MasterItem> map = new SparseArray<MasterItem>();
		try {
			c = db.rawQuery(getSelect("item_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterItem item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterItem();

				item.setId(c.getInt(0));
				// item_type_master_id is read into kind, and column 6 (hiragana) is read into
				// r_name.
				item.setKind(c.getInt(1));
				item.setItem_category_id(c.getInt(2));
				item.setItem_cost(c.getInt(3));
				item.setEquip_effect_id(c.getInt(4));
				item.setName(c.getString(5));
				item.setR_name(c.getString(6));
				item.setItem_count(c.getInt(7));
				item.setRarity(c.getInt(8));
				item.setComment(c.getString(9));
				item.setImage(c.getString(10));
				int effect_id = c.getInt(11);
				int value_1 = c.getInt(12);
				int value_2 = c.getInt(13);
				// An EffectDefine is attached only when at least one of the three values is
				// nonzero. For example, effect_id 0 with effect_value_1 5 still gets one. When all
				// three are zero, setEffect_def is never called.
				if (effect_id != 0 || value_1 != 0 || value_2 != 0) {
					EffectDefine ed = new EffectDefine();
					ed.setEffect_id(effect_id);
					ed.setArg1(value_1);
					ed.setArg2(value_2);
					item.setEffect_def(ed);
				}
				item.setMessage_id(c.getInt(14));
				// order_num is copied as stored; this method does not sort by it, and the map
				// stays ordered by id.
				item.setOrder_num(c.getInt(15));
				item.setPvp_flg(c.getInt(16));
				item.setComplete_equip_item_id(c.getInt(17));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementItemType(String statement, List<DBMasterItemType> list) {
		if (list == null) return;
		deleteStatement("item_type_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterItemType item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindString(2, item.getName());
				stmt.bindString(3, item.getComment());
				stmt.bindLong(4, item.getBilling_flag());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addItemType(List<DBMasterItemType> list) {
		String statement = "REPLACE INTO item_type_master(_id,name,comment,billing_flag) values (?, ?, ?, ?);";
		statementItemType(statement, list);
	}

	public SparseArray<MasterItemType> getItemType() {
		Cursor c = null;
		SparseArray<MasterItemType> map = new SparseArray<MasterItemType>();
		try {
			c = db.rawQuery(getSelect("item_type_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterItemType item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterItemType();

				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setComment(c.getString(2));
				// The billing flag is narrowed to a byte, so stored values outside -128..127 wrap
				// around. For example, 300 is read back as 44.
				item.setBilling_flag((byte) c.getInt(3));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementItemCategory(String statement,
			List<DBMasterItemCategory> list) {
		if (list == null) return;
		deleteStatement("item_category_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterItemCategory item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindString(2, item.getName());
				stmt.bindString(3, item.getComment());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addItemCategory(List<DBMasterItemCategory> list) {
		String statement = "REPLACE INTO item_category_master(_id,name,comment) values (?, ?, ?);";
		statementItemCategory(statement, list);
	}

	public SparseArray<MasterItemCategory> getItemCategory() {
		Cursor c = null;
		SparseArray<MasterItemCategory> map = new SparseArray<MasterItemCategory>();
		try {
			c = db.rawQuery(getSelect("item_category_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterItemCategory item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterItemCategory();

				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setComment(c.getString(2));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementLinkCity(String statement, List<DBMasterLinkCity> list) {
		if (list == null) return;
		deleteStatement("link_city_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterLinkCity item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getCity_group_id());
				stmt.bindLong(3, item.getLink_city_group_id());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addLinkCity(List<DBMasterLinkCity> list) {
		String statement = "REPLACE INTO link_city_master(_id,city_group_id,link_city_group_id) values (?, ?, ?);";
		statementLinkCity(statement, list);
	}

	public SparseArray<MasterLinkCity> getLinkCity() {
		Cursor c = null;
		SparseArray<MasterLinkCity> map = new SparseArray<MasterLinkCity>();
		try {
			c = db.rawQuery(getSelect("link_city_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterLinkCity item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterLinkCity();

				item.setId(c.getInt(0));
				// city_group_id becomes the source and link_city_group_id the destination.
				item.setSrc_city_group_id(c.getInt(1));
				item.setDst_city_group_id(c.getInt(2));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementLoginBonus(String statement,
			List<DBMasterLoginBonus> list) {
		if (list == null) return;
		deleteStatement("login_bonus_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterLoginBonus item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getBonus_type());
				stmt.bindLong(3, item.getDays());
				stmt.bindLong(4, item.getEqual_sign());
				stmt.bindLong(5, item.getReward_type());
				stmt.bindLong(6, item.getReward_id());
				stmt.bindLong(7, item.getReward_num());
				stmt.bindLong(8, item.getOrder_num());
				// getVaild feeds the valid column, which getLoginBonus reads back from position 8
				// through setVaild.
				stmt.bindLong(9, item.getVaild());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addLoginBonus(List<DBMasterLoginBonus> list) {
		String statement = "REPLACE INTO login_bonus_master(_id,bonus_type,days,equal_sign,reward_type,reward_id,reward_num,order_num,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementLoginBonus(statement, list);
	}

	public SparseArray<MasterLoginBonus> getLoginBonus() {
		Cursor c = null;
		SparseArray<MasterLoginBonus> map = new SparseArray<MasterLoginBonus>();
		try {
			c = db.rawQuery(getSelect("login_bonus_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterLoginBonus item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterLoginBonus();

				item.setId(c.getInt(0));
				item.setBonus_type(c.getInt(1));
				item.setDays(c.getInt(2));
				item.setEqual_sign(c.getInt(3));
				item.setReward_type(c.getInt(4));
				item.setReward_id(c.getInt(5));
				item.setReward_num(c.getInt(6));
				item.setOrder_num(c.getInt(7));
				item.setVaild(c.getInt(8));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementMessage(String statement, List<DBMasterMessage> list) {
		if (list == null) return;
		deleteStatement("message_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterMessage item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getMessage_type_id());
				stmt.bindString(3, item.getMessage());
				stmt.bindString(4, item.getImg());
				stmt.bindLong(5, item.getDefense_message_id());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addMessage(List<DBMasterMessage> list) {
		String statement = "REPLACE INTO message_master(_id,message_type_id,message,img,defense_message_id) values (?, ?, ?, ?, ?);";
		statementMessage(statement, list);
	}

	/**
	 * Builds messages from two tables. Type rows are read first into a map, and each message then
	 * copies the category name and comment from its type. The image column goes through getImgName
	 * together with dl_img_names.
	 */
	public SparseArray<MasterMessage> getMessage(HashSet<String> dl_img_names) {
		Cursor c = null;
		SparseArray<MasterMessage> map = new SparseArray<MasterMessage>();
		try {
			// message types first, then messages joined with them by type id
			c = db.rawQuery(getSelect("message_type_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			SparseArray<DBMasterMessageType> mtmap = new SparseArray<DBMasterMessageType>();
			DBMasterMessageType item1;
			for (int i = 0; i < cnt; ++i) {
				item1 = new DBMasterMessageType();

				item1.setId(c.getInt(0));
				item1.setCategory_name(c.getString(1));
				item1.setComment(c.getString(2));
				mtmap.put(item1.getId(), item1);
				c.moveToNext();
			}
			// The first cursor is closed and set to null before the second query. If rawQuery then
			// throws, the finally block sees null and does not close the type cursor a second
			// time.
			c.close();
			c = null;

			c = db.rawQuery(getSelect("message_master"), null);
			c.moveToFirst();
			cnt = c.getCount();
			MasterMessage item2;
			for (int i = 0; i < cnt; ++i) {
				item2 = new MasterMessage();
				item2.setId(c.getInt(0));
				int type_id = c.getInt(1);
				// A type id of zero or less skips the lookup. An id with no matching row in
				// message_type_master also leaves the category name and comment unset.
				if (type_id > 0) {
					// This reads column 1 again, which is the same value already held in type_id.
					item1 = mtmap.get(c.getInt(1));
					if (item1 != null) {
						item2.setCategory_name(item1.getCategory_name());
						item2.setComment(item1.getComment());
					}
				}
				item2.setMessage(c.getString(2));
				// The stored img value is not set directly; getImgName's result, given
				// dl_img_names, is what becomes the image.
				item2.setImage(getImgName(c.getString(3), dl_img_names));
				item2.setDefense_message_id(c.getInt(4));
				map.put(item2.getId(), item2);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementMessageType(String statement,
			List<DBMasterMessageType> list) {
		if (list == null) return;
		deleteStatement("message_type_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterMessageType item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindString(2, item.getCategory_name());
				stmt.bindString(3, item.getComment());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addMessageType(List<DBMasterMessageType> list) {
		String statement = "REPLACE INTO message_type_master(_id,category_name,comment) values (?, ?, ?);";
		statementMessageType(statement, list);
	}

	private void statementProductGroup(String statement,
			List<DBMasterProductGroup> list) {
		if (list == null) return;
		deleteStatement("product_group_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterProductGroup item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getProduct_kind());
				stmt.bindLong(3, item.getProduct_group());
				stmt.bindLong(4, item.getProduct_present_id());
				stmt.bindLong(5, item.getCity_group_id());
				stmt.bindLong(6, item.getCity_lv());
				stmt.bindLong(7, item.getScenario_lv());
				stmt.bindLong(8, item.getTarget_level());
				stmt.bindLong(9, item.getTarget_skill_level());
				stmt.bindLong(10, item.getTarget_luck());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addProductGroup(List<DBMasterProductGroup> list) {
		String statement = "REPLACE INTO product_group_master(_id,product_kind,product_group,product_present_id,city_group_id,city_lv,scenario_lv,target_level,target_skill_level,target_luck) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementProductGroup(statement, list);
	}

	public SparseArray<MasterProductGroup> getProductGroup() {
		Cursor c = null;
		SparseArray<MasterProductGroup> map = new SparseArray<MasterProductGroup>();
		try {
			c = db.rawQuery(getSelect("product_group_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterProductGroup item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterProductGroup();

				item.setId(c.getInt(0));
				item.setProduct_kind(c.getInt(1));
				item.setProduct_group(c.getInt(2));
				item.setProduct_present_id(c.getInt(3));
				item.setCity_group_id(c.getInt(4));
				item.setCity_lv(c.getInt(5));
				item.setScenario_lv(c.getInt(6));
				item.setTarget_level(c.getInt(7));
				item.setTarget_skill_level(c.getInt(8));
				item.setTarget_luck(c.getInt(9));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

	private void statementRankDefinition(String statement,
			List<DBMasterRankDefinition> list) {
		if (list == null) return;
		deleteStatement("rank_definition_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
			for (DBMasterRankDefinition item : list) {
				stmt.bindLong(1, item.getId());
				stmt.bindLong(2, item.getType_id());
				stmt.bindString(3, item.getName());
				// Bound as doubles through bindDouble; getRankDefinition reads these columns back
				// with getFloat.
				stmt.bindDouble(4, item.getValue_1());
				stmt.bindDouble(5, item.getValue_2());
				stmt.bindDouble(6, item.getValue_3());
				stmt.executeInsert();
			}
		} finally {
			stmt.close();
		}
	}

	public void addRankDefinition(List<DBMasterRankDefinition> list) {
		String statement = "REPLACE INTO rank_definition_master(_id,type_id,name,value_1,value_2,value_3) values (?, ?, ?, ?, ?, ?);";
		statementRankDefinition(statement, list);
	}

	public SparseArray<MasterRankDefinition> getRankDefinition() {
		Cursor c = null;
		SparseArray<MasterRankDefinition> map = new SparseArray<MasterRankDefinition>();
		try {
			c = db.rawQuery(getSelect("rank_definition_master"), null);
			c.moveToFirst();
			int cnt = c.getCount();
			MasterRankDefinition item;
			for (int i = 0; i < cnt; ++i) {
				item = new MasterRankDefinition();

				item.setId(c.getInt(0));
				item.setType_id(c.getInt(1));
				item.setName(c.getString(2));
				// Values are bound as doubles when written but read back with getFloat, so they
				// lose precision. For example, a stored 0.1 comes back as 0.1f, roughly
				// 0.100000001.
				item.setValue_1(c.getFloat(3));
				item.setValue_2(c.getFloat(4));
				item.setValue_3(c.getFloat(5));
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null) c.close();
		}
		return map;
	}

    /**
     * 同じ構文のwrapper。
     *
     * @param statement
     * @param list
     */
    private void statementReward(String statement, List<DBMasterReward> list) {
        if (list != null) {
            // The table name is handed to deleteStatement before any row is bound. A null list
            // skips this and the inserts, leaving the table as it was, while an empty list still
            // reaches this call.
            deleteStatement("reward_master");
            // Because of REPLACE, a duplicate _id within the list does not fail: the later item
            // overwrites the earlier one.
            SQLiteStatement stmt = db.compileStatement(statement);
            // No transaction is opened here, so a failing bind or insert ends the loop with the
            // earlier rows already written. The finally only releases the compiled statement.
            try {
                for (DBMasterReward item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getField_id());
                    stmt.bindLong(3, item.getReward_condition_id());
                    stmt.bindLong(4, item.getReward_type());
                    stmt.bindLong(5, item.getReward());
                    stmt.bindLong(6, item.getReward_count());
                    stmt.bindLong(7, item.getValid());
                    stmt.bindLong(8, item.getLuck_min());
                    stmt.bindLong(9, item.getLuck_max());
                    stmt.executeInsert();
                }
            } finally {
                // Closing in finally releases the compiled statement even when a bind throws
                // partway through the list.
                stmt.close();
            }
        }
    }

    /*
     * 褒章マスタ
     */
    public void addReward(List<DBMasterReward> list) {
        // Nine columns and nine placeholders. Adding a column means changing this string, the
        // binds in statementReward and the read positions in getReward together.
        statementReward(
                "REPLACE INTO reward_master(_id,field_id,reward_condition_id,reward_type,reward,reward_count,valid,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterReward> getReward() {
        Cursor c = null;
        SparseArray<MasterReward> map = new SparseArray<MasterReward>();
        try {
            // Columns are read by position, 0 to 8, in the same order as the REPLACE column list
            // in addReward. Any change to the insert column order must be mirrored here.
            c = db.rawQuery(getSelect("reward_master"), null);
            // On an empty table the count is 0, so the loop body never runs and an empty map is
            // returned. The result of moveToFirst is not needed.
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                // only valid rows are loaded
                if (c.getInt(6) != 0) {
                    final MasterReward item = new MasterReward();
                    item.setId(c.getInt(0));
                    item.setField_id(c.getInt(1));
                    item.setReward_condition_id(c.getInt(2));
                    item.setReward_type(c.getInt(3));
                    item.setReward(c.getInt(4));
                    item.setReward_count(c.getInt(5));
                    item.setLuck_min(c.getInt(7));
                    item.setLuck_max(c.getInt(8));
                    // SparseArray.put overwrites, so two rows with the same _id leave only the one
                    // read last.
                    map.put(item.getId(), item);
                }
                c.moveToNext();
            }
            return map;
        } finally {
            // The cursor is closed even when a read throws. A failed rawQuery leaves c null, which
            // this check covers.
            if (c != null) c.close();
        }
    }

    /**
     * Shared body for addSkill. Thirteen parameters, bound in the column order of the statement.
     */
    private void statementSkill(String statement, List<DBMasterSkill> list) {
        if (list != null) {
            deleteStatement("skill_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterSkill item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getEffect_master_id());
                    stmt.bindLong(3, item.getMax_level());
                    // bindString throws on null, so every skill needs a non-null name; a null here
                    // stops the loop after the earlier rows were inserted.
                    stmt.bindString(4, item.getName());
                    stmt.bindLong(5, item.getEffect_id());
                    stmt.bindLong(6, item.getEffect_value_1());
                    stmt.bindLong(7, item.getEffect_value_2());
                    stmt.bindLong(8, item.getMessage_id());
                    stmt.bindLong(9, item.getAction_timing());
                    stmt.bindLong(10, item.getPvp_flg());
                    stmt.bindLong(11, item.getTarget());
                    stmt.bindLong(12, item.getAction_count());
                    stmt.bindLong(13, item.getResist_flag());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }

        }
    }

    public void addSkill(List<DBMasterSkill> list) {
        statementSkill(
                "REPLACE INTO skill_master(_id,effect_master_id,max_level,name,effect_id,effect_value_1,effect_value_2,message_id,action_timing,pvp_flg,target,action_count,resist_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * Returns skills keyed by _id. effect_value_1 and effect_value_2 live only inside effect_def,
     * so they are lost for rows whose effect_id is 0.
     */
    public SparseArray<MasterSkill> getSkill() {
        Cursor c = null;
        SparseArray<MasterSkill> map = new SparseArray<MasterSkill>();
        try {
            c = db.rawQuery(getSelect("skill_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterSkill item = new MasterSkill();
                item.setId(c.getInt(0));
                item.setEffect_master_id(c.getInt(1));
                item.setMax_level(c.getInt(2));
                // getString returns null for a NULL name, which only a row written outside
                // addSkill could hold.
                item.setName(c.getString(3));
                // An effect_id of 0 means the skill has no effect. No EffectDefine is set, and
                // columns 5 and 6 are ignored for that row.
                int effect_id = c.getInt(4);
                if (effect_id != 0) {
                    EffectDefine ed = new EffectDefine();
                    ed.setEffect_id(effect_id);
                    ed.setArg1(c.getInt(5));
                    ed.setArg2(c.getInt(6));
                    item.setEffect_def(ed);
                }
                item.setMessage_id(c.getInt(7));
                item.setAction_timing(c.getInt(8));
                item.setPvp_flg(c.getInt(9));
                item.setTarget(c.getInt(10));
                item.setAction_count(c.getInt(11));
                item.setResist_flag(c.getInt(12));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementStageEnemy(String statement, List<DBMasterStageEnemy> list) {
        if (list != null) {
            deleteStatement("stage_enemy_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterStageEnemy item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getField_id());
                    stmt.bindLong(3, item.getGroup_id());
                    stmt.bindLong(4, item.getScenario_id());
                    stmt.bindLong(5, item.getEnemy_set_boss_id());
                    stmt.bindLong(6, item.getEnemy_set_pipsqueak_id());
                    stmt.bindLong(7, item.getStage_number());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }

        }
    }

    public void addStageEnemy(List<DBMasterStageEnemy> list) {
        statementStageEnemy(
                "REPLACE INTO stage_enemy_master(_id,field_id,group_id,scenario_id,enemy_set_boss_id,enemy_set_pipsqueak_id,stage_number) values (?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterStageEnemy> getStageEnemy() {
        Cursor c = null;
        SparseArray<MasterStageEnemy> map = new SparseArray<MasterStageEnemy>();
        try {
            c = db.rawQuery(getSelect("stage_enemy_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterStageEnemy item = new MasterStageEnemy();
                item.setId(c.getInt(0));
                item.setField_id(c.getInt(1));
                item.setGroup_id(c.getInt(2));
                item.setScenario_id(c.getInt(3));
                // Columns 4 and 5 are enemy_set_boss_id and enemy_set_pipsqueak_id from the
                // insert, and column 6 is stage_number, stored through setNumber.
                item.setEnemyset_boss_id(c.getInt(4));
                item.setEnemyset_pipsqueak_id(c.getInt(5));
                item.setNumber(c.getInt(6));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Shared body for addStrategy. Name and comment are bound as strings and must not be null.
     */
    private void statementStrategy(String statement,
                                   List<DBMasterStrategy> list) {
        if (list != null) {
            deleteStatement("strategy_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterStrategy item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindString(2, item.getName());
                    stmt.bindString(3, item.getComment());
                    stmt.bindLong(4, item.getEffect_id());
                    stmt.bindLong(5, item.getEffect_value_1());
                    stmt.bindLong(6, item.getEffect_value_2());
                    stmt.bindLong(7, item.getEffect_value_3());
                    stmt.bindLong(8, item.getPvp_flg());
                    stmt.bindLong(9, item.getTarget());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addStrategy(List<DBMasterStrategy> list) {
        statementStrategy(
                "REPLACE INTO strategy_master(_id,name,comment,effect_id,effect_value_1,effect_value_2,effect_value_3,pvp_flg,target) values (?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterStrategy> getStrategy() {
        Cursor c = null;
        SparseArray<MasterStrategy> map = new SparseArray<MasterStrategy>();
        try {
            c = db.rawQuery(getSelect("strategy_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterStrategy item = new MasterStrategy();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setComment(c.getString(2));
                // Same rule as skills: effect_id 0 leaves effect_def unset, and the three effect
                // values are dropped. Strategies carry a third argument, unlike skills and city
                // events.
                int effect_id = c.getInt(3);
                if (effect_id != 0) {
                    EffectDefine ed = new EffectDefine();
                    ed.setEffect_id(effect_id);
                    ed.setArg1(c.getInt(4));
                    ed.setArg2(c.getInt(5));
                    ed.setArg3(c.getInt(6));
                    item.setEffect_def(ed);
                }
                item.setPvp_flg(c.getInt(7));
                item.setTarget(c.getInt(8));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementTips(String statement, List<DBMasterTips> list) {
        if (list != null) {
            deleteStatement("tips_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterTips item : list) {
                    stmt.bindLong(1, item.getId());
                    // All six comment fields are bound as strings, so each must be non-null, even
                    // for ranks that have no text.
                    stmt.bindString(2, item.getC_rank_comment());
                    stmt.bindString(3, item.getC_rank_comment2());
                    stmt.bindString(4, item.getC_rank_comment3());
                    stmt.bindString(5, item.getB_rank_comment());
                    stmt.bindString(6, item.getA_rank_comment());
                    stmt.bindString(7, item.getS_rank_comment());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addTips(List<DBMasterTips> list) {
        statementTips(
                "REPLACE INTO tips_master(_id,c_rank_comment,c_rank_comment2,c_rank_comment3,b_rank_comment,a_rank_comment,s_rank_comment) values (?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterTips> getTips() {
        Cursor c = null;
        SparseArray<MasterTips> map = new SparseArray<MasterTips>();
        try {
            c = db.rawQuery(getSelect("tips_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterTips item = new MasterTips();
                item.setId(c.getInt(0));
                // Positions 1 to 6 follow the insert order: c, c2, c3, b, a, s.
                item.setRank_c_comment(c.getString(1));
                item.setRank_c_comment2(c.getString(2));
                item.setRank_c_comment3(c.getString(3));
                item.setRank_b_comment(c.getString(4));
                item.setRank_a_comment(c.getString(5));
                item.setRank_s_comment(c.getString(6));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementUser(String statement, List<DBMasterUser> list) {
        if (list != null) {
            deleteStatement("user_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterUser item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getLevel());
                    stmt.bindLong(3, item.getMax_exp());
                    stmt.bindLong(4, item.getMax_prov());
                    stmt.bindLong(5, item.getMax_chara());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addUser(List<DBMasterUser> list) {
        statementUser("REPLACE INTO user_master(_id,level,max_exp,max_prov,max_chara) values (?, ?, ?, ?, ?);", list);
    }

    public SparseArray<MasterUser> getUser() {
        Cursor c = null;
        SparseArray<MasterUser> map = new SparseArray<MasterUser>();
        try {
            c = db.rawQuery(getSelect("user_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterUser item = new MasterUser();
                item.setId(c.getInt(0));
                item.setLevel(c.getInt(1));
                // Positions 2 to 4 hold max_exp, max_prov and max_chara, mapped onto setExp_max,
                // setFood_max and setChara_max.
                item.setExp_max(c.getInt(2));
                item.setFood_max(c.getInt(3));
                item.setChara_max(c.getInt(4));
                // keyed by level, not by id
                map.put(item.getLevel(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementCharacterExp(String statement,
                                       List<DBMasterCharacterExp> list) {
        if (list != null) {
            deleteStatement("character_exp_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCharacterExp item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getRarity());
                    stmt.bindLong(3, item.getCharacter_max_lv());
                    stmt.bindLong(4, item.getMax_exp());
                    stmt.bindLong(5, item.getExp_growtype());
                    // bindString throws on null, so a missing comment is stored as an empty
                    // string; getCharacterExp then returns "" rather than null for such rows.
                    stmt.bindString(6, item.getComment() != null ? item
                            .getComment() : "");
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addCharacterExp(List<DBMasterCharacterExp> list) {
        statementCharacterExp(
                "REPLACE INTO character_exp_master(_id,rarity,character_max_lv,max_exp,exp_growtype,comment) values (?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterCharacterExp> getCharacterExp() {
        Cursor c = null;
        SparseArray<MasterCharacterExp> map = new SparseArray<MasterCharacterExp>();
        try {
            c = db.rawQuery(getSelect("character_exp_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterCharacterExp item = new MasterCharacterExp();
                item.setId(c.getInt(0));
                item.setRarity(c.getInt(1));
                item.setCharacter_max_lv(c.getInt(2));
                item.setMax_exp(c.getInt(3));
                item.setExp_growtype(c.getInt(4));
                item.setComment(c.getString(5));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementCityEvent(String statement,
                                    List<DBMasterCityEvent> list) {
        if (list != null) {
            deleteStatement("city_event_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCityEvent item : list) {
                    stmt.bindLong(1, item.getId());
                    // Name and details must be non-null for bindString.
                    stmt.bindString(2, item.getName());
                    stmt.bindString(3, item.getDetails());
                    stmt.bindLong(4, item.getEffect_id());
                    stmt.bindLong(5, item.getEffect_value_1());
                    stmt.bindLong(6, item.getEffect_value_2());
                    stmt.bindLong(7, item.getMessage_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addCityEvent(List<DBMasterCityEvent> list) {
        statementCityEvent(
                "REPLACE INTO city_event_master(_id,name,details,effect_id,effect_value_1,effect_value_2,message_id) values (?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    public SparseArray<MasterCityEvent> getCityEvent() {
        Cursor c = null;
        SparseArray<MasterCityEvent> map = new SparseArray<MasterCityEvent>();
        try {
            c = db.rawQuery(getSelect("city_event_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterCityEvent item = new MasterCityEvent();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setDetails(c.getString(2));
                // effect_id 0 leaves effect_def unset and skips columns 4 and 5. message_id is
                // read either way.
                int effect_id = c.getInt(3);
                if (effect_id != 0) {
                    EffectDefine ed = new EffectDefine();
                    ed.setEffect_id(effect_id);
                    ed.setArg1(c.getInt(4));
                    ed.setArg2(c.getInt(5));
                    item.setEffect_def(ed);
                }
                item.setMessage_id(c.getInt(6));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementHistory(String statement, List<DBMasterHistory> list) {
        if (list != null) {
            deleteStatement("history_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterHistory item : list) {
                    stmt.bindLong(1, item.getId());
                    // A null history text makes bindString throw and ends the loop at that item.
                    stmt.bindString(2, item.getHistory_text());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    public void addHistory(List<DBMasterHistory> list) {
        // The model getter is getHistory_text, but the column is named history.
        statementHistory("REPLACE INTO history_master(_id,history) values (?, ?);", list);
    }

    public SparseArray<MasterHistory> getHistory() {
        Cursor c = null;
        SparseArray<MasterHistory> map = new SparseArray<MasterHistory>();
        try {
            c = db.rawQuery(getSelect("history_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for(int i = 0; i < cnt; i ++) {
                final MasterHistory item = new MasterHistory();
                item.setId(c.getInt(0));
                item.setHistoryText(c.getString(1));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null) c.close();
        }
    }

    private void statementLot(String statement, List<DBMasterLot> list) {
        if (list != null) {
            deleteStatement("lot_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterLot item : list) {
                    // Thirty columns are bound by index, so the index order must match the column
                    // list of whatever statement is passed in.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getLot_name());
                    stmt.bindLong(3, item.getLot_text());
                    stmt.bindString(4, item.getLot_img());
                    stmt.bindLong(5, item.getLot_resource());
                    stmt.bindLong(6, item.getLot_resource_num());
                    stmt.bindLong(7, item.getLot_req());
                    stmt.bindLong(8, item.getLot_req_value_1());
                    stmt.bindLong(9, item.getLot_req_value_2());
                    // Start and end dates are bound as strings, so neither may be null; everything
                    // else in this row is bound as a long.
                    stmt.bindString(10, item.getLot_start_date());
                    stmt.bindString(11, item.getLot_end_date());
                    stmt.bindLong(12, item.getLot_premium());
                    stmt.bindLong(13, item.getLot_array());
                    stmt.bindLong(14, item.getInfluence());
                    stmt.bindLong(15, item.getDraw_count());
                    stmt.bindLong(16, item.getLot_group_1());
                    stmt.bindLong(17, item.getLot_group_2());
                    stmt.bindLong(18, item.getLot_group_3());
                    stmt.bindLong(19, item.getLot_group_4());
                    stmt.bindLong(20, item.getLot_group_5());
                    stmt.bindLong(21, item.getLot_group_6());
                    stmt.bindLong(22, item.getLot_group_7());
                    stmt.bindLong(23, item.getLot_group_8());
                    stmt.bindLong(24, item.getLot_group_9());
                    stmt.bindLong(25, item.getLot_group_10());
                    stmt.bindLong(26, item.getLot_limit());
                    stmt.bindLong(27, item.getLot_limit_value_1());
                    stmt.bindLong(28, item.getLot_limit_value_2());
                    stmt.bindLong(29, item.getLot_limit_value_3());
                    stmt.bindLong(30, item.getEnable_flag());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

	/**
	 * マスタDB抽選（lot_master）
	 * 
	 * @param list
	 */
	public void addLot(List<DBMasterLot> list) {
		// REPLACE INTO is SQLite's INSERT OR REPLACE: a row whose _id already exists is replaced,
		// so when the list holds the same _id twice the later entry is the one kept. The 30
		// columns here match the 30 placeholders.
		statementLot("REPLACE INTO lot_master(_id,lot_name,lot_text,lot_img,lot_resource,lot_resource_num,lot_req,lot_req_value_1,lot_req_value_2,lot_start_date,lot_end_date,lot_premium,lot_array,influence,draw_count,lot_group_1,lot_group_2,lot_group_3,lot_group_4,lot_group_5,lot_group_6,lot_group_7,lot_group_8,lot_group_9,lot_group_10,lot_limit,lot_limit_value_1,lot_limit_value_2,lot_limit_value_3,enable_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	public SparseArray<MasterLot> getLot() {
		Cursor c = null;
		SparseArray<MasterLot> map = new SparseArray<MasterLot>();

		try {
			String sql = getSelect("lot_master");

			c = db.rawQuery(sql, null);
			// Columns are read by position, so this order must match the column order of the
			// result of getSelect. The reads follow the column list of the REPLACE in addLot, so a
			// column moved or added there needs the same change here.
			c.moveToFirst();
			// On an empty table moveToFirst finds no row, but getCount is 0, so the loop never
			// reads and an empty map is returned.
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int cursor_pos = 0;
				MasterLot item = new MasterLot();
				item.setId(c.getInt(cursor_pos++));
				// lot_name and lot_text are read with getInt, while lot_img is read as a string.
				item.setLot_name(c.getInt(cursor_pos++));
				item.setLot_text(c.getInt(cursor_pos++));
				item.setLotImg(c.getString(cursor_pos++));
				item.setResource(c.getInt(cursor_pos++));
				item.setResource_num(c.getInt(cursor_pos++));
				item.setReq(c.getInt(cursor_pos++));
				item.setReq_value_1(c.getInt(cursor_pos++));
				item.setReq_value_2(c.getInt(cursor_pos++));
				item.setStart_date(c.getString(cursor_pos++));
				item.setEnd_date(c.getString(cursor_pos++));
				item.setPremium(c.getInt(cursor_pos++));
				item.setArray(c.getInt(cursor_pos++));
				item.setInfluence(c.getInt(cursor_pos++));
				item.setDraw_count(c.getInt(cursor_pos++));
				item.setLot_group_1(c.getInt(cursor_pos++));
				item.setLot_group_2(c.getInt(cursor_pos++));
				item.setLot_group_3(c.getInt(cursor_pos++));
				item.setLot_group_4(c.getInt(cursor_pos++));
				item.setLot_group_5(c.getInt(cursor_pos++));
				item.setLot_group_6(c.getInt(cursor_pos++));
				item.setLot_group_7(c.getInt(cursor_pos++));
				item.setLot_group_8(c.getInt(cursor_pos++));
				item.setLot_group_9(c.getInt(cursor_pos++));
				item.setLot_group_10(c.getInt(cursor_pos++));
				item.setLot_limit(c.getInt(cursor_pos++));
				item.setLot_limit_value_1(c.getInt(cursor_pos++));
				item.setLot_limit_value_2(c.getInt(cursor_pos++));
				item.setLot_limit_value_3(c.getInt(cursor_pos++));
				item.setEnable_flag(c.getInt(cursor_pos++));

				// SparseArray.put overwrites an existing key, so the result is keyed by _id and a
				// repeated id keeps the last row read.
				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 抽選演出DB登録
	private void statementLotLayout(String statement,
			List<DBMasterLotLayout> list) {
		// A null list returns before deleteStatement runs, so the table is left as it was. An
		// empty list still reaches deleteStatement and then inserts nothing.
		if (list == null) {
			return;
		}

		deleteStatement("lot_layout_master");

		// コンパイル
		SQLiteStatement stmt = null;
		// compileStatement sits outside the try, so if it throws there is nothing to close. The
		// statement is compiled once and reused for every row in the list.
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotLayout data : list) {
				int bind_num = 1;

				// Placeholders are numbered from 1, and bind_num starts again at 1 for every row.
				// Each row rebinds all ten values (1..10), so nothing is left over from the row
				// before.
				stmt.bindLong(bind_num++, data.getId());
				stmt.bindString(bind_num++, data.getUrl());
				stmt.bindString(bind_num++, data.getImage());
				stmt.bindLong(bind_num++, data.getSlot_1());
				stmt.bindLong(bind_num++, data.getSlot_2());
				stmt.bindLong(bind_num++, data.getOrder_num());
				stmt.bindLong(bind_num++, data.getMenu_button_priority());
				stmt.bindString(bind_num++, data.getMenu_button_image());
				stmt.bindString(bind_num++, data.getPickup());
				stmt.bindLong(bind_num++, data.getLot_message_id());

				// This method opens no transaction of its own. bindString throws on a null value,
				// so a null string from any getter stops the loop part way, and rows inserted
				// before it are not undone here.
				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 抽選演出DB登録
	 * 
	 * @param list
	 */
	public void addLotLayout(List<DBMasterLotLayout> list) {
		// Ten columns and ten placeholders; the binds in statementLotLayout fill them in this same
		// order.
		statementLotLayout("REPLACE INTO lot_layout_master(_id,url,image,slot_1,slot_2,order_num,menu_button_priority,menu_button_image,pickup,lot_message_id) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * 抽選演出マスタ読込
	 * 
	 * @return
	 */
	public SparseArray<MasterLotLayout> getLotLayout(HashSet<String> dl_img_names) {

		Cursor c = null;
		SparseArray<MasterLotLayout> map = new SparseArray<MasterLotLayout>();

		try {
			String sql = getSelect("lot_layout_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotLayout item = new MasterLotLayout();
				item.setId(c.getInt(pos++));
				item.setUrl(c.getString(pos++));
				item.setImage(c.getString(pos++));
				item.setSlot_1(c.getInt(pos++));
				item.setSlot_2(c.getInt(pos++));
				item.setOrder_num(c.getInt(pos++));
				item.setMenu_button_priority(c.getInt(pos++));
				// Only menu_button_image goes through getImgName with dl_img_names; the image
				// column two lines up is stored exactly as read.
				item.setMenu_button_image(getImgName(c.getString(pos++),
						dl_img_names));
				item.setPickup(c.getString(pos++));
				item.setLot_message_id(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 抽選メッセージDB登録
	private void statementLotMessage(String statement,
			List<DBMasterLotMessage> list) {
		if (list == null) {
			return;
		}

		deleteStatement("lot_message_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotMessage data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindString(bind_num++, data.getMessage());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 抽選メッセージDB登録
	 * 
	 * @param list
	 */
	public void addLotMessage(List<DBMasterLotMessage> list) {
		statementLotMessage(
				"REPLACE INTO lot_message_master(_id,message) values(?, ?);",
				list);
	}

	/**
	 * 抽選メッセージマスタデータ取得
	 * 
	 * @return
	 */
	public SparseArray<MasterLotMessage> getLotMessage() {
		Cursor c = null;
		SparseArray<MasterLotMessage> map = new SparseArray<MasterLotMessage>();

		try {
			String sql = getSelect("lot_message_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotMessage item = new MasterLotMessage();
				item.setId(c.getInt(pos++));
				item.setMessage(c.getString(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 抽選テーブル割り振りL
	private void statementLotPayGroup(String statement,
			List<DBMasterLotPayGroup> list) {
		if (list == null) {
			return;
		}

		deleteStatement("lot_pay_group_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotPayGroup data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getLot_kind());
				stmt.bindLong(bind_num++, data.getLot_group());
				stmt.bindLong(bind_num++, data.getLot_present_id());
				stmt.bindLong(bind_num++, data.getCount_min());
				stmt.bindLong(bind_num++, data.getCount_max());
				stmt.bindLong(bind_num++, data.getLot_lv_min());
				stmt.bindLong(bind_num++, data.getLot_lv_max());
				stmt.bindLong(bind_num++, data.getLot_skill_lv_min());
				stmt.bindLong(bind_num++, data.getLot_skill_lv_max());
				stmt.bindLong(bind_num++, data.getLot_luck_min());
				stmt.bindLong(bind_num++, data.getLot_luck_max());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 抽選テーブル割り振りL
	 * 
	 * @param list
	 */
	public void addLotPayGroup(List<DBMasterLotPayGroup> list) {
		// Twelve columns and twelve placeholders, bound in this order by statementLotPayGroup.
		statementLotPayGroup(
				"REPLACE INTO lot_pay_group_master(_id,lot_kind,lot_group,lot_present_id,count_min,count_max,lot_lv_min,lot_lv_max,lot_skill_lv_min,lot_skill_lv_max,lot_luck_min,lot_luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * 抽選テーブルお割り振りデータL取得
	 * 
	 * @return
	 */
	public SparseArray<MasterLotPayGroup> getLotPayGroup() {
		Cursor c = null;
		SparseArray<MasterLotPayGroup> map = new SparseArray<MasterLotPayGroup>();

		try {
			String sql = getSelect("lot_pay_group_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotPayGroup item = new MasterLotPayGroup();
				item.setId(c.getInt(pos++));
				item.setLot_kind(c.getInt(pos++));
				item.setLot_group(c.getInt(pos++));
				item.setLot_present_id(c.getInt(pos++));
				item.setCount_min(c.getInt(pos++));
				item.setCount_max(c.getInt(pos++));
				item.setLot_lv_min(c.getInt(pos++));
				item.setLot_lv_max(c.getInt(pos++));
				item.setLot_skill_lv_min(c.getInt(pos++));
				item.setLot_skill_lv_max(c.getInt(pos++));
				item.setLot_luck_min(c.getInt(pos++));
				item.setLot_luck_max(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// おまけ設定DB登録
	private void statementLotOmake(String statement,
			List<DBMasterLotOmake> list) {
		if (list == null) {
			return;
		}

		deleteStatement("lot_omake_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterLotOmake data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getGroup_id());
				stmt.bindLong(bind_num++, data.getStep_id());
				stmt.bindLong(bind_num++, data.getLot_group_id());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * おまけ設定DB登録
	 * 
	 * @param list
	 */
	public void addLotOmake(List<DBMasterLotOmake> list) {
		statementLotOmake(
				"REPLACE INTO lot_omake_master(_id,group_id,step_id,lot_group_id) values (?, ?, ?, ?);",
				list);
	}

	/**
	 * おまけ設定取得
	 * 
	 * @return
	 */
	public SparseArray<MasterLotOmake> getLotOmake() {
		Cursor c = null;
		SparseArray<MasterLotOmake> map = new SparseArray<MasterLotOmake>();

		try {
			String sql = getSelect("lot_omake_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterLotOmake item = new MasterLotOmake();
				item.setId(c.getInt(pos++));
				item.setGroup_id(c.getInt(pos++));
				item.setStep_id(c.getInt(pos++));
				item.setLot_group_id(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 課金ショップアイテムDB登録
	private void statementShopItem(String statement,
			List<DBMasterShopItem> list) {
		if (list == null) {
			return;
		}

		deleteStatement("shop_item_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			int bind_num;
			// statement実行
			for (DBMasterShopItem data : list) {
				bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindString(bind_num++, data.getProduct_id());
				stmt.bindString(bind_num++, data.getDisplay_name());
				stmt.bindString(bind_num++, data.getDisplay_comment());
				stmt.bindLong(bind_num++, data.getOs_type());
				stmt.bindLong(bind_num++, data.getCategory());
				stmt.bindString(bind_num++, data.getImage());
				stmt.bindLong(bind_num++, data.getPrice());
				stmt.bindLong(bind_num++, data.getItem_group());
				stmt.bindLong(bind_num++, data.getNumber());
				stmt.bindLong(bind_num++, data.getConsumable());
				stmt.bindString(bind_num++, data.getShop_start_date());
				stmt.bindString(bind_num++, data.getShop_end_date());
				stmt.bindLong(bind_num++, data.getEnable());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 課金ショップアイテムDB登録
	 * 
	 * @param list
	 */
	public void addShopItem(List<DBMasterShopItem> list) {
		// Fourteen columns and fourteen placeholders, bound in this order by statementShopItem.
		statementShopItem("REPLACE INTO shop_item_master(_id,product_id,display_name,display_comment,os_type,category,image,price,item_group,number,consumable,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * 課金ショップアイテムDB取得
	 * 
	 * @return
	 */
	public SparseArray<MasterShopItem> getShopItem() {
		Cursor c = null;
		SparseArray<MasterShopItem> map = new SparseArray<MasterShopItem>();

		try {
			String sql = getSelect("shop_item_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterShopItem item = new MasterShopItem();
				item.setId(c.getInt(pos++));
				// The display_name column is read into setName and display_comment into
				// setComment, matched only by position.
				item.setProduct_id(c.getString(pos++));
				item.setName(c.getString(pos++));
				item.setComment(c.getString(pos++));
				item.setOs_type(c.getInt(pos++));
				item.setCategory(c.getInt(pos++));
				item.setImage(c.getString(pos++));
				item.setPrice(c.getInt(pos++));
				item.setItem_group(c.getInt(pos++));
				item.setNumber(c.getInt(pos++));
				item.setConsumable(c.getInt(pos++));
				item.setStart_date(c.getString(pos++));
				item.setEnd_date(c.getString(pos++));
				item.setEnable(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// ポイント交換ショップアイテムDB登録
	private void statementTicketShopItem(String statement,
			List<DBMasterTicketShopItem> list) {
		if (list == null) {
			return;
		}

		deleteStatement("ticket_shop_item_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			int bind_num;
			// statement実行
			for (DBMasterTicketShopItem data : list) {
				bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getNumber());
				stmt.bindLong(bind_num++, data.getType());
				stmt.bindString(bind_num++, data.getDisplay_name());
				stmt.bindString(bind_num++, data.getDisplay_comment());
				stmt.bindLong(bind_num++, data.getPrice());
				stmt.bindLong(bind_num++, data.getItem_id());
				stmt.bindLong(bind_num++, data.getItem_count());
				stmt.bindLong(bind_num++, data.getConsumable());
				stmt.bindString(bind_num++, data.getImage_background());
				stmt.bindString(bind_num++, data.getImage_icon());
				stmt.bindString(bind_num++, data.getImage_button());
				stmt.bindString(bind_num++, data.getShop_start_date());
				stmt.bindString(bind_num++, data.getShop_end_date());
				stmt.bindLong(bind_num++, data.getEnable());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * ポイント交換ショップアイテムDB登録
	 * 
	 * @param list
	 */
	public void addTicketShopItem(List<DBMasterTicketShopItem> list) {
		// Fifteen columns and fifteen placeholders, bound in this order by
		// statementTicketShopItem.
		statementTicketShopItem("REPLACE INTO ticket_shop_item_master(_id,number,type,display_name,display_comment,price,item_id,item_count,consumable,image_background,image_icon,image_button,shop_start_date,shop_end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * ポイント交換ショップアイテムDB取得
	 * 
	 * @return
	 */
	public SparseArray<MasterTicketShopItem> getTicketShopItem() {
		Cursor c = null;
		SparseArray<MasterTicketShopItem> map = new SparseArray<MasterTicketShopItem>();

		try {
			String sql = getSelect("ticket_shop_item_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int pos = 0;
				MasterTicketShopItem item = new MasterTicketShopItem();
				item.setId(c.getInt(pos++));
				item.setNumber(c.getInt(pos++));
				item.setType(c.getInt(pos++));
				// The display_name and display_comment columns land in setName and setComment
				// here, matched only by position.
				item.setName(c.getString(pos++));
				item.setComment(c.getString(pos++));
				item.setPrice(c.getInt(pos++));
				item.setItem_id(c.getInt(pos++));
				item.setItem_count(c.getInt(pos++));
				item.setConsumable(c.getInt(pos++));
				item.setImage_background(c.getString(pos++));
				item.setImage_icon(c.getString(pos++));
				item.setImage_button(c.getString(pos++));
				item.setStart_date(c.getString(pos++));
				item.setEnd_date(c.getString(pos++));
				item.setEnable(c.getInt(pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// イベントDB登録
	private void statementCityEpisode(String statement,
			List<DBMasterCityEpisode> list) {
		if (list == null) {
			return;
		}

		deleteStatement("city_episode_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterCityEpisode data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getInfluence());
				stmt.bindLong(bind_num++, data.getScenario_level());
				stmt.bindLong(bind_num++, data.getCity_group_id());
				stmt.bindLong(bind_num++, data.getEpisode_id());
				stmt.bindLong(bind_num++, data.getGet_first_chara_id());
				stmt.bindLong(bind_num++, data.getGet_all_s_item_id());
				stmt.bindLong(bind_num++, data.getGet_all_s_item_count());
				stmt.bindLong(bind_num++, data.getLuck_min());
				stmt.bindLong(bind_num++, data.getLuck_max());
				stmt.bindLong(bind_num++, data.getCity_field_id());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * イベントDB登録
	 * 
	 * @param list
	 */
	public void addCityEpisode(List<DBMasterCityEpisode> list) {
		// The pieces join into 11 columns and 11 placeholders (2 + 4 + 5); keep both counts equal
		// when the string is split differently.
		statementCityEpisode("REPLACE INTO city_episode_master(_id,influence,scenario_level,city_group_id,episode_id,get_first_chara_id," +
				"get_all_s_item_id,get_all_s_item_count,luck_min,luck_max,city_field_id) values (?, ?, " +
				"?, ?, ?, ?, " +
				"?, ?, ?, ?, ?);",
				list);
	}

	/**
	 * イベント取得
	 * 
	 * @return
	 */
	public SparseArray<MasterCityEpisode> getCityEpisode() {
		Cursor c = null;
		SparseArray<MasterCityEpisode> map = new SparseArray<MasterCityEpisode>();

		try {
			String sql = getSelect("city_episode_master");

			c = db.rawQuery(sql, null);
			c.moveToFirst();
			int cnt = c.getCount();
			for (int i = 0; i < cnt; i++) {
				int cursor_pos = 0;
				MasterCityEpisode item = new MasterCityEpisode();
				item.setId(c.getInt(cursor_pos++));
				// influence, scenario_level and city_group_id are read with getShort, so stored
				// values must fit in a short (-32768 to 32767) to come back unchanged.
				item.setInfluence(c.getShort(cursor_pos++));
				item.setScenario_level(c.getShort(cursor_pos++));
				item.setCity_group_id(c.getShort(cursor_pos++));
				item.setEpisode_id(c.getInt(cursor_pos++));
				item.setGet_first_chara_id(c.getInt(cursor_pos++));
				item.setGet_all_s_item_id(c.getInt(cursor_pos++));
				item.setGet_all_s_item_count(c.getInt(cursor_pos++));
				item.setLuck_min(c.getInt(cursor_pos++));
				item.setLuck_max(c.getInt(cursor_pos++));
				item.setCity_field_id(c.getInt(cursor_pos++));

				map.put(item.getId(), item);
				c.moveToNext();
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 武将プレゼントDB登録
	private void statementCharacterPresent(String statement,
			List<DBMasterCharacterPresent> list) {
		if (list == null) {
			return;
		}

		deleteStatement("character_present_master");

		// コンパイル
		SQLiteStatement stmt = null;
		stmt = db.compileStatement(statement);

		try {
			// statement実行
			for (DBMasterCharacterPresent data : list) {
				int bind_num = 1;

				stmt.bindLong(bind_num++, data.getId());
				stmt.bindLong(bind_num++, data.getCharacter_id());
				stmt.bindLong(bind_num++, data.getLevel());
				stmt.bindLong(bind_num++, data.getSkill_lv());
				stmt.bindLong(bind_num++, data.getLuck());
				stmt.bindLong(bind_num++, data.getInfluence_1());
				stmt.bindLong(bind_num++, data.getInfluence_2());
				stmt.bindLong(bind_num++, data.getInfluence_3());

				stmt.executeInsert();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * 武将プレゼントDB登録
	 * 
	 * @param list
	 */
	public void addCharacterPresent(List<DBMasterCharacterPresent> list) {
		// Eight columns and eight placeholders, bound in this order by statementCharacterPresent.
		statementCharacterPresent("REPLACE INTO character_present_master(_id,character_id,level,skill_lv,luck,influence_1,influence_2,influence_3) values (?, ?, ?, ?, ?, ?, ?, ?);",
				list);
	}

    /**
     * character_present_master
     */
    public SparseArray<MasterCharacterPresent> getCharacterPresent() {
        Cursor c = null;
        SparseArray<MasterCharacterPresent> map = new SparseArray<MasterCharacterPresent>();
        try {
            // Column positions below assume getSelect returns the columns in this order. Index 0
            // must be the id, since it becomes the array key.
            c = db.rawQuery(getSelect(
                    "character_present_master"), null);
            // The result of moveToFirst is ignored. On an empty result cnt is 0, so no column is
            // read and an empty array is returned, never null.
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCharacterPresent item = new MasterCharacterPresent();
                item.setId(c.getInt(0));
                item.setCharacter_id(c.getInt(1));
                item.setLevel(c.getInt(2));
                item.setSkill_lv(c.getInt(3));
                item.setLuck(c.getInt(4));
                item.setInfluence_1(c.getInt(5));
                item.setInfluence_2(c.getInt(6));
                item.setInfluence_3(c.getInt(7));
                // SparseArray.put replaces an existing key, so if two rows share an id only the
                // later one is kept.
                map.put(item.getId(), item);
                c.moveToNext();
            }
            // Returning inside try still runs finally. The cursor is closed only after the array
            // is built, and the items keep the values already read from it.
            return map;
        } finally {
            // c is still null if rawQuery throws, hence the check.
            if (c != null)
                c.close();
        }
    }

    private void statementCollaboReceiveUrl(
            String statement, List<DBMasterCollaboReceiveUrl> list) {
        // A null list leaves the table untouched. An empty list still runs deleteStatement and
        // then inserts nothing.
        if (list != null) {
            // This runs before compileStatement, so it has already happened if compiling or any
            // later insert fails.
            deleteStatement("collabo_receive_url_master");
            // compileStatement sits outside try because if it throws there is no statement to
            // close.
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCollaboReceiveUrl item : list) {
                    // Bind indices are 1-based and follow the column list of the REPLACE in
                    // addCollaboReceiveUrl. Changing one without the other shifts values into the
                    // wrong columns.
                    stmt.bindLong(1, item.getId());
                    // bindString throws IllegalArgumentException on null. A null field stops the
                    // loop, and the earlier items have already been executed.
                    stmt.bindString(2, item.getUrl_code());
                    stmt.bindString(3, item.getItem_code());
                    stmt.bindString(4, item.getMessage());
                    stmt.bindString(5, item.getStart_date());
                    stmt.bindString(6, item.getEnd_date());
                    // The one compiled statement is reused for every item. Every index is rebound
                    // each pass, so no value carries over from the previous item.
                    stmt.executeInsert();
                }
            } finally {
                // Closed even when a bind or insert throws.
                stmt.close();
            }
        }
    }

    /**
     * コラボ報酬受け取りマスタ
     */
    public void addCollaboReceiveUrl(List<DBMasterCollaboReceiveUrl> list) {
        // REPLACE INTO overwrites a row that conflicts on a unique key instead of failing. The
        // parameter count here must match the six binds in statementCollaboReceiveUrl.
        statementCollaboReceiveUrl("REPLACE INTO collabo_receive_url_master(_id,url_code,item_code,message,start_date,end_date) values (?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * コラボ報酬受け取りマスタ
     */
    public SparseArray<MasterCollaboReceiveUrl> getCollaboReceiveUrl() {
        Cursor c = null;
        SparseArray<MasterCollaboReceiveUrl> map =
                new SparseArray<MasterCollaboReceiveUrl>();
        try {
            c = db.rawQuery(getSelect(
                    "collabo_receive_url_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCollaboReceiveUrl item = new MasterCollaboReceiveUrl();
                // Cursor column n-1 holds what statementCollaboReceiveUrl binds at index n. For
                // example, end_date is bound at 6 and read at 5.
                item.setId(c.getInt(0));
                item.setUrl_code(c.getString(1));
                item.setItem_code(c.getString(2));
                item.setMessage(c.getString(3));
                item.setStart_date(c.getString(4));
                item.setEnd_date(c.getString(5));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementCollaboSend(
            String statement, List<DBMasterCollaboSend> list) {
        // Same rules as statementCollaboReceiveUrl: null skips everything, empty only runs
        // deleteStatement, and a null string field stops the loop.
        if (list != null) {
            deleteStatement("collabo_send_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCollaboSend item : list) {
                    // Eleven binds in the order of the column list in addCollaboSend. Strings
                    // start at index 3.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getEpisode_master());
                    stmt.bindString(3, item.getUrl_scheme());
                    stmt.bindString(4, item.getUrl_store_ios());
                    stmt.bindString(5, item.getUrl_store_android());
                    stmt.bindString(6, item.getImage());
                    stmt.bindString(7, item.getTitle_message());
                    stmt.bindString(8, item.getSuccess_message());
                    stmt.bindString(9, item.getNotfound_message());
                    stmt.bindString(10, item.getStart_date());
                    stmt.bindString(11, item.getEnd_date());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * コラボ送信　マスタ　
     */
    public void addCollaboSend(List<DBMasterCollaboSend> list) {
        // Eleven placeholders that must match the eleven binds in statementCollaboSend.
        statementCollaboSend("REPLACE INTO collabo_send_master(_id,episode_master,url_scheme,url_store_ios,url_store_android,image,title_message,success_message,notfound_message,start_date,end_date)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * コラボ送信　マスタ
     */
    public SparseArray<MasterCollaboSend> getCollaboSend() {
        Cursor c = null;
        SparseArray<MasterCollaboSend> map =
                new SparseArray<MasterCollaboSend>();
        try {
            c = db.rawQuery(
                    getSelect("collabo_send_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCollaboSend item = new MasterCollaboSend();
                // Column n-1 matches bind index n of statementCollaboSend. For example, image is
                // bound at 6 and read at 5.
                item.setId(c.getInt(0));
                item.setEpisode_master(c.getInt(1));
                item.setUrl_scheme(c.getString(2));
                item.setUrl_store_ios(c.getString(3));
                item.setUrl_store_android(c.getString(4));
                item.setImage(c.getString(5));
                item.setTitle_message(c.getString(6));
                item.setSuccess_message(c.getString(7));
                item.setNotfound_message(c.getString(8));
                item.setStart_date(c.getString(9));
                item.setEnd_date(c.getString(10));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementEvoItemGroup(
            String statement, List<DBMasterEvoItemGroup> list) {
        // A null list leaves evo_item_group_master untouched. An empty list only runs
        // deleteStatement.
        if (list != null) {
            deleteStatement("evo_item_group_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterEvoItemGroup item : list) {
                    // All eleven values are bound as longs, in pairs of item id and count after
                    // the id, matching the column list in addEvoItemGroup.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getItem_id_1());
                    stmt.bindLong(3, item.getNum_1());
                    stmt.bindLong(4, item.getItem_id_2());
                    stmt.bindLong(5, item.getNum_2());
                    stmt.bindLong(6, item.getItem_id_3());
                    stmt.bindLong(7, item.getNum_3());
                    stmt.bindLong(8, item.getItem_id_4());
                    stmt.bindLong(9, item.getNum_4());
                    stmt.bindLong(10, item.getItem_id_5());
                    stmt.bindLong(11, item.getNum_5());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 進化素材グループマスタ
     */
    public void addEvoItemGroup(List<DBMasterEvoItemGroup> list) {
        statementEvoItemGroup("REPLACE INTO evo_item_group_master(_id,item_id_1,num_1,item_id_2,num_2,item_id_3,num_3,item_id_4,num_4,item_id_5,num_5)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 進化素材グループ　マスタ
     */
    public SparseArray<MasterEvoItemGroup> getEvoItemGroup() {
        Cursor c = null;
        SparseArray<MasterEvoItemGroup> map =
                new SparseArray<MasterEvoItemGroup>();
        try {
            c = db.rawQuery(getSelect(
                    "evo_item_group_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterEvoItemGroup item = new MasterEvoItemGroup();
                // Columns alternate item id and count. Pair k is read from columns 2k-1 and 2k, so
                // pair 5 comes from 9 and 10.
                item.setId(c.getInt(0));
                item.setItem_id_1(c.getInt(1));
                item.setNum_1(c.getInt(2));
                item.setItem_id_2(c.getInt(3));
                item.setNum_2(c.getInt(4));
                item.setItem_id_3(c.getInt(5));
                item.setNum_3(c.getInt(6));
                item.setItem_id_4(c.getInt(7));
                item.setNum_4(c.getInt(8));
                item.setItem_id_5(c.getInt(9));
                item.setNum_5(c.getInt(10));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementGameLimit(
            String statement, List<DBMasterGameLimit> list) {
        // A null list leaves game_limit_master untouched. An empty list only runs deleteStatement.
        if (list != null) {
            deleteStatement("game_limit_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterGameLimit item : list) {
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getScenario_lv());
                    stmt.bindLong(3, item.getSortie_max_num());
                    stmt.bindLong(4, item.getCity_max_num());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * ゲーム制限マスタ
     */
    public void addGameLimit(List<DBMasterGameLimit> list) {
        statementGameLimit("REPLACE INTO game_limit_master(_id,scenario_lv,sortie_max_num,city_max_num) values (?, ?, ?, ?);",
                list);
    }

    /**
     * ゲーム制限　マスタ
     */
    public SparseArray<MasterGameLimit> getGameLimit() {
        Cursor c = null;
        SparseArray<MasterGameLimit> map =
                new SparseArray<MasterGameLimit>();
        try {
            c = db.rawQuery(getSelect(
                    "game_limit_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterGameLimit item = new MasterGameLimit();
                // Column n-1 matches bind index n of statementGameLimit. For example, city_max_num
                // is bound at 4 and read at 3.
                item.setId(c.getInt(0));
                item.setScenario_lv(c.getInt(1));
                item.setSortie_max_num(c.getInt(2));
                item.setCity_max_num(c.getInt(3));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementSangokuConst(
            String statement, List<DBMasterSangokuConst> list) {
        // A null list leaves sangoku_const_master untouched. An empty list only runs
        // deleteStatement.
        if (list != null) {
            deleteStatement("sangoku_const_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterSangokuConst item : list) {
                    // Seventeen long binds in the column order of addSangokuConst. Inserting a
                    // field in the middle shifts every later index.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2,
                            item.getPrisoner_escape_time_hour());
                    stmt.bindLong(3,
                            item.getPrisoner_chance_time_min());
                    stmt.bindLong(4,
                            item.getPrisoner_chara_price_per());
                    stmt.bindLong(5,
                            item.getComp_base_price());
                    stmt.bindLong(6,
                            item.getComp_bonus_level());
                    stmt.bindLong(7,
                            item.getComp_bonus_same_chara());
                    stmt.bindLong(8,
                            item.getComp_bonus_same_influence());
                    stmt.bindLong(9,
                            item.getComp_bonus_great_success());
                    stmt.bindLong(10,
                            item.getMax_scenario_lv());
                    stmt.bindLong(11,
                            item.getMax_chara_space());
                    stmt.bindLong(12,
                            item.getMax_normal_lot_num());
                    stmt.bindLong(13,
                            item.getMax_pvp_lot_num());
                    stmt.bindLong(14,
                            item.getMax_rvr_lot_num());
                    stmt.bindLong(15,
                            item.getMax_resource_lot_num());
                    stmt.bindLong(16,
                            item.getChara_point_shop_valid_flag());
                    stmt.bindLong(17,
                            item.getPresent_limit_day());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 定数マスタ
     */
    public void addSangokuConst(List<DBMasterSangokuConst> list) {
        // Seventeen placeholders that must stay equal to the bind count in statementSangokuConst.
        statementSangokuConst("REPLACE INTO sangoku_const_master(_id,prisoner_escape_time_hour,prisoner_chance_time_min,prisoner_chara_price_per,comp_base_price,comp_bonus_level,comp_bonus_same_chara,comp_bonus_same_influence,comp_bonus_great_success,max_scenario_lv,max_chara_space,max_normal_lot_num,max_pvp_lot_num,max_rvr_lot_num,max_resource_lot_num,chara_point_shop_valid_flag,present_limit_day) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 定数　マスタ
     */
    public SparseArray<MasterSangokuConst> getSangokuConst() {
        Cursor c = null;
        SparseArray<MasterSangokuConst> map =
                new SparseArray<MasterSangokuConst>();
        try {
            c = db.rawQuery(getSelect(
                    "sangoku_const_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterSangokuConst item = new MasterSangokuConst();
                // Column n-1 matches bind index n of statementSangokuConst. For example,
                // present_limit_day is bound at 17 and read at 16.
                item.setId(c.getInt(0));
                item.setPrisoner_escape_time_hour(
                        c.getInt(1));
                item.setPrisoner_chance_time_min(
                        c.getInt(2));
                item.setPrisoner_chara_price_per(
                        c.getInt(3));
                item.setComp_base_price(
                        c.getInt(4));
                item.setComp_bonus_level(
                        c.getInt(5));
                item.setComp_bonus_same_chara(
                        c.getInt(6));
                item.setComp_bonus_same_influence(
                        c.getInt(7));
                item.setComp_bonus_great_success(
                        c.getInt(8));
                item.setMax_scenario_lv(
                        c.getInt(9));
                item.setMax_chara_space(
                        c.getInt(10));
                item.setMax_normal_lot_num(
                        c.getInt(11));
                item.setMax_pvp_lot_num(
                        c.getInt(12));
                item.setMax_rvr_lot_num(
                        c.getInt(13));
                item.setMax_resource_lot_num(
                        c.getInt(14));
                item.setChara_point_shop_valid_flag(
                        c.getInt(15));
                item.setPresent_limit_day(
                        c.getInt(16));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementCharacterBonus(
            String statement, List<DBMasterCharacterBonus> list) {
        // A null list leaves character_bonus_master untouched. An empty list only runs
        // deleteStatement. Any null date or time string throws partway through.
        if (list != null) {
            deleteStatement("character_bonus_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterCharacterBonus item : list) {
                    // Longs and strings are interleaved. Indices 10, 11, 13 and 14 are strings and
                    // the rest are longs, following the column list in addCharacterBonus.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2,
                            item.getPrisoner_escape_bonus());
                    stmt.bindLong(3,
                            item.getPrisoner_chance_bonus());
                    stmt.bindLong(4,
                            item.getChara_price_bonus());
                    stmt.bindLong(5,
                            item.getPrisoner_chara_price_bonus());
                    stmt.bindLong(6,
                            item.getComp_exp_bonus());
                    stmt.bindLong(7,
                            item.getComp_base_price_bonus());
                    stmt.bindLong(8,
                            item.getComp_great_success_bonus());
                    stmt.bindLong(9,
                            item.getComp_skill_lvup_bonus());
                    stmt.bindString(10,
                            item.getStart_date());
                    stmt.bindString(11,
                            item.getEnd_date());
                    stmt.bindLong(12,
                            item.getRegular_bonus_flag());
                    stmt.bindString(13,
                            item.getStart_time());
                    stmt.bindString(14,
                            item.getEnd_time());
                    stmt.bindLong(15,
                            item.getWeekday_id());
                    // valid is bound as a number here and read back as an int at column 15.
                    stmt.bindLong(16, item.getValid());
                    stmt.bindLong(17,
                            item.getChara_point_price_bonus());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 武将補正ボーナスマスタ
     */
    public void addCharacterBonus(List<DBMasterCharacterBonus> list) {
        // Seventeen placeholders that must match the seventeen binds in statementCharacterBonus.
        statementCharacterBonus("REPLACE INTO character_bonus_master(_id,prisoner_escape_bonus,prisoner_chance_bonus,chara_price_bonus,prisoner_chara_price_bonus,comp_exp_bonus,comp_base_price_bonus,comp_great_success_bonus,comp_skill_lvup_bonus,start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid,chara_point_price_bonus) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 武将補正ボーナスマスタ
     */
    public SparseArray<MasterCharacterBonus> getCharacterBonus() {
        Cursor c = null;
        SparseArray<MasterCharacterBonus> map =
                new SparseArray<MasterCharacterBonus>();
        try {
            c = db.rawQuery(getSelect(
                    "character_bonus_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterCharacterBonus item = new MasterCharacterBonus();
                // Column n-1 matches bind index n of statementCharacterBonus. For example, valid
                // is bound at 16 and read at 15.
                item.setId(c.getInt(0));
                item.setPrisoner_escape_bonus(c.getInt(1));
                item.setPrisoner_chance_bonus(c.getInt(2));
                item.setChara_price_bonus(c.getInt(3));
                item.setPrisoner_chara_price_bonus(
                        c.getInt(4));
                item.setComp_exp_bonus(c.getInt(5));
                item.setComp_base_price_bonus(c.getInt(6));
                item.setComp_great_success_bonus(
                        c.getInt(7));
                item.setComp_skill_lvup_bonus(c.getInt(8));
                item.setStart_date(c.getString(9));
                item.setEnd_date(c.getString(10));
                item.setRegular_bonus_flag(c.getInt(11));
                item.setStart_time(c.getString(12));
                item.setEnd_time(c.getString(13));
                item.setWeekday_id(c.getInt(14));
                // Kept as an int here, unlike sortie_bonus_master, where valid becomes a boolean.
                item.setValid(c.getInt(15));
                item.setChara_point_price_bonus(
                        c.getInt(16));
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

    private void statementSortieBonus(
            String statement, List<DBMasterSortieBonus> list) {
        // A null list leaves sortie_bonus_master untouched. An empty list only runs
        // deleteStatement. Any null date or time string throws partway through.
        if (list != null) {
            deleteStatement("sortie_bonus_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterSortieBonus item : list) {
                    // Indices 9, 10, 12 and 13 are strings and the rest are longs, following the
                    // column list in addSortieBonus.
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getField_id());
                    stmt.bindLong(3, item.getBonus_exp());
                    stmt.bindLong(4, item.getBonus_coin());
                    stmt.bindLong(5, item.getBonus_search());
                    stmt.bindLong(6, item.getBonus_captive());
                    stmt.bindLong(7, item.getBonus_trap());
                    stmt.bindLong(8, item.getBonus_luck());
                    stmt.bindString(9, item.getStart_date());
                    stmt.bindString(10, item.getEnd_date());
                    stmt.bindLong(11, item.getRegular_bonus_flag());
                    stmt.bindString(12, item.getStart_time());
                    stmt.bindString(13, item.getEnd_time());
                    stmt.bindLong(14, item.getWeekday_id());
                    stmt.bindLong(15, item.getValid());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * 出撃ボーナスマスタ
     */
    public void addSortieBonus(List<DBMasterSortieBonus> list) {
        // Fifteen placeholders that must match the fifteen binds in statementSortieBonus.
        statementSortieBonus("REPLACE INTO sortie_bonus_master(_id,field_id,bonus_exp,bonus_coin,bonus_search,bonus_captive,bonus_trap,bonus_luck,start_date,end_date,regular_bonus_flag,start_time,end_time,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                list);
    }

    /**
     * 出撃ボーナスマスタ
     */
    public SparseArray<MasterSortieBonus> getSortieBonus() {
        Cursor c = null;
        SparseArray<MasterSortieBonus> map =
                new SparseArray<MasterSortieBonus>();
        try {
            c = db.rawQuery(getSelect(
                    "sortie_bonus_master"), null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterSortieBonus item = new MasterSortieBonus();
                // Column n-1 matches bind index n of statementSortieBonus. For example, valid is
                // bound at 15 and read at 14.
                item.setId(c.getInt(0));
                item.setField_id(c.getInt(1));
                item.setBonus_exp(c.getInt(2));
                item.setBonus_coin(c.getInt(3));
                item.setBonus_search(c.getInt(4));
                item.setBonus_captive(c.getInt(5));
                item.setBonus_trap(c.getInt(6));
                item.setBonus_luck(c.getInt(7));
                item.setStart_date(c.getString(8));
                item.setEnd_date(c.getString(9));
                item.setRegular_bonus_flag(c.getInt(10));
                item.setStart_time(c.getString(11));
                item.setEnd_time(c.getString(12));
                item.setWeekday_id(c.getInt(13));
                // Any nonzero value reads as true, so a stored 2 gives true the same as 1.
                item.setValid(c.getInt(14) != 0);
                map.put(item.getId(), item);
                c.moveToNext();
            }
            return map;
        } finally {
            if (c != null)
                c.close();
        }
    }

	private void statementHarvestBonus(String statement, List<DBMasterHarvestBonus> list) {
		// A null list returns before deleteStatement runs, so the table is left as it is. An empty
		// list still reaches deleteStatement and then inserts nothing.
		if (list == null) return;

		// This runs once per call, before the statement is compiled and before any item is
		// inserted.
		deleteStatement("harvest_bonus_master");
		// One compiled statement serves every item. Each pass rebinds all 11 indexes, so no value
		// carries over from the previous item.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterHarvestBonus item : list) {
				// SQLiteStatement bind indexes are 1-based. Pre-incrementing from 0 puts the first
				// value at 1 and the eleventh at 11, one per placeholder in addHarvestBonus.
				int idx = 0;
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getAgriculture_bonus());
				stmt.bindLong(++idx, item.getIndustry_bonus());
				stmt.bindLong(++idx, item.getCommerce_bonus());
				// Android's bindString throws IllegalArgumentException on a null value. A null
				// date or time string stops the loop at this item.
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getRegular_bonus_flag());
				stmt.bindString(++idx, item.getStart_time());
				stmt.bindString(++idx, item.getEnd_time());
				stmt.bindLong(++idx, item.getWeekday_id());
				stmt.bindLong(++idx, item.getValid());

		        // With REPLACE, an item whose _id collides with an existing row under a unique key
		        // replaces that row. If the list repeats an _id, the later item wins.
		        stmt.executeInsert();
		    }
		} finally {
		    // The statement is closed even when a bind or insert throws. Items executed before the
		    // failure have already been written by then.
		    stmt.close();
		}
	}

	public void addHarvestBonus(List<DBMasterHarvestBonus> list) {
		// Changing this column list means changing the bind order in statementHarvestBonus and the
		// read order in getHarvestBonus to match.
		String statement = "REPLACE INTO harvest_bonus_master("
			+ "_id,"
			+ "agriculture_bonus,"
			+ "industry_bonus,"
			+ "commerce_bonus,"
			+ "start_date,"
			+ "end_date,"
			+ "regular_bonus_flag,"
			+ "start_time,"
			+ "end_time,"
			+ "weekday_id,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementHarvestBonus(statement, list);
	}

	public SparseArray<MasterHarvestBonus> getHarvestBonus() {
		Cursor c = null;
		SparseArray<MasterHarvestBonus> map = new SparseArray<MasterHarvestBonus>();
		try {
			// Columns are read by position, not name. This assumes the query returns them in the
			// same order as the REPLACE column list.
			c = db.rawQuery(getSelect("harvest_bonus_master"), null);
			// On an empty table this returns false. The loop below then runs zero times because
			// the count is 0.
			c.moveToFirst();
			// The loop is bounded by getCount, so the return values of moveToFirst and moveToNext
			// are not checked.
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterHarvestBonus item = new MasterHarvestBonus();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setAgriculture_bonus(c.getInt(idx++));
					item.setIndustry_bonus(c.getInt(idx++));
					item.setCommerce_bonus(c.getInt(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setRegular_bonus_flag(c.getInt(idx++));
					item.setStart_time(c.getString(idx++));
					item.setEnd_time(c.getString(idx++));
					item.setWeekday_id(c.getInt(idx++));
					// valid is bound with bindLong and read back here as a boolean, so any
					// non-zero value reads as true. The other tables keep the int.
					item.setValid(0 != c.getInt(idx++));
	
				// If two rows share an id, the one read later overwrites the earlier entry.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			// c is still null here if rawQuery threw.
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementEventCity(String statement, List<DBMasterEventCity> list) {
		if (list == null) return;

		// As with harvest bonus, a null list skips this, while an empty list still runs
		// deleteStatement.
		deleteStatement("event_city_master");
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterEventCity item : list) {
				int idx = 0;
				// There are 8 binds, in the order of addEventCity's column list.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getName());
				stmt.bindString(++idx, item.getHiragana());
				stmt.bindLong(++idx, item.getScenario_id());
				stmt.bindString(++idx, item.getCity_img());
				stmt.bindLong(++idx, item.getPos_x());
				stmt.bindLong(++idx, item.getPos_y());
				stmt.bindLong(++idx, item.getValid());

		        // A repeated _id replaces the earlier row.
		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addEventCity(List<DBMasterEventCity> list) {
		String statement = "REPLACE INTO event_city_master("
			+ "_id,"
			+ "name,"
			+ "hiragana,"
			+ "scenario_id,"
			+ "city_img,"
			+ "pos_x,"
			+ "pos_y,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?);";
		statementEventCity(statement, list);
	}

	public SparseArray<MasterEventCity> getEventCity() {
		Cursor c = null;
		SparseArray<MasterEventCity> map = new SparseArray<MasterEventCity>();
		try {
			// Reading by position assumes the same column order as addEventCity.
			c = db.rawQuery(getSelect("event_city_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterEventCity item = new MasterEventCity();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setName(c.getString(idx++));
					item.setHiragana(c.getString(idx++));
					item.setScenario_id(c.getInt(idx++));
					item.setCity_img(c.getString(idx++));
					item.setPos_x(c.getInt(idx++));
					item.setPos_y(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				// A duplicate id keeps the last row read.
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementMission(String statement, List<DBMasterMission> list) {
		if (list == null) return;

		deleteStatement("mission_master");
		// A single statement is reused for all 24 placeholders of each item.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterMission item : list) {
				int idx = 0;
				// Bind order has to match addMission's 24 columns. Inserting a column in the
				// middle shifts every index after it.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getName());
				stmt.bindLong(++idx, item.getReward_type());
				stmt.bindLong(++idx, item.getReward_id());
				stmt.bindLong(++idx, item.getReward_num());
				stmt.bindLong(++idx, item.getTerm_type());
				stmt.bindLong(++idx, item.getDay_of_week());
				// A null date string makes bindString throw and ends the insert loop.
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getAchieve_type());
				stmt.bindLong(++idx, item.getAchieve_type_sub());
				stmt.bindLong(++idx, item.getAchieve_type_id());
				stmt.bindLong(++idx, item.getAchieve_count());
				stmt.bindLong(++idx, item.getNeed_mission_id_1());
				stmt.bindLong(++idx, item.getNeed_mission_id_2());
				stmt.bindLong(++idx, item.getNeed_mission_id_3());
				stmt.bindLong(++idx, item.getNeed_user_level_start());
				stmt.bindLong(++idx, item.getNeed_user_level_end());
				stmt.bindLong(++idx, item.getNeed_scenario_level_start());
				stmt.bindLong(++idx, item.getNeed_scenario_level_end());
				stmt.bindLong(++idx, item.getNeed_influence());
				stmt.bindString(++idx, item.getNeed_entry_date_start());
				stmt.bindString(++idx, item.getNeed_entry_date_end());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addMission(List<DBMasterMission> list) {
		String statement = "REPLACE INTO mission_master("
			+ "_id,"
			+ "name,"
			+ "reward_type,"
			+ "reward_id,"
			+ "reward_num,"
			+ "term_type,"
			+ "day_of_week,"
			+ "start_date,"
			+ "end_date,"
			+ "achieve_type,"
			+ "achieve_type_sub,"
			+ "achieve_type_id,"
			+ "achieve_count,"
			+ "need_mission_id_1,"
			+ "need_mission_id_2,"
			+ "need_mission_id_3,"
			+ "need_user_level_start,"
			+ "need_user_level_end,"
			+ "need_scenario_level_start,"
			+ "need_scenario_level_end,"
			+ "need_influence,"
			+ "need_entry_date_start,"
			+ "need_entry_date_end,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementMission(statement, list);
	}

	public SparseArray<MasterMission> getMission() {
		Cursor c = null;
		SparseArray<MasterMission> map = new SparseArray<MasterMission>();
		try {
			// The read order must follow addMission's column list, the same order the binds above
			// use.
			c = db.rawQuery(getSelect("mission_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterMission item = new MasterMission();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setName(c.getString(idx++));
					item.setReward_type(c.getInt(idx++));
					item.setReward_id(c.getInt(idx++));
					item.setReward_num(c.getInt(idx++));
					item.setTerm_type(c.getInt(idx++));
					item.setDay_of_week(c.getInt(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setAchieve_type(c.getInt(idx++));
					item.setAchieve_type_sub(c.getInt(idx++));
					item.setAchieve_type_id(c.getInt(idx++));
					item.setAchieve_count(c.getInt(idx++));
					item.setNeed_mission_id_1(c.getInt(idx++));
					item.setNeed_mission_id_2(c.getInt(idx++));
					item.setNeed_mission_id_3(c.getInt(idx++));
					item.setNeed_user_level_start(c.getInt(idx++));
					item.setNeed_user_level_end(c.getInt(idx++));
					item.setNeed_scenario_level_start(c.getInt(idx++));
					item.setNeed_scenario_level_end(c.getInt(idx++));
					item.setNeed_influence(c.getInt(idx++));
					item.setNeed_entry_date_start(c.getString(idx++));
					item.setNeed_entry_date_end(c.getString(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementBeginnerGuide(String statement, List<DBMasterBeginnerGuide> list) {
		if (list == null) return;

		deleteStatement("beginner_guide_master");
		// A null list leaves the table untouched, and an empty list only runs deleteStatement.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterBeginnerGuide item : list) {
				int idx = 0;
				// There are 5 binds, matching addBeginnerGuide's column list.
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getNumber());
				stmt.bindLong(++idx, item.getMessage_id());
				stmt.bindLong(++idx, item.getValue());
				// A null url makes bindString throw.
				stmt.bindString(++idx, item.getUrl());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addBeginnerGuide(List<DBMasterBeginnerGuide> list) {
		String statement = "REPLACE INTO beginner_guide_master("
			+ "_id,"
			+ "number,"
			+ "message_id,"
			+ "value,"
			+ "url) values (?, ?, ?, ?, ?);";
		statementBeginnerGuide(statement, list);
	}

	public SparseArray<MasterBeginnerGuide> getBeginnerGuide() {
		Cursor c = null;
		SparseArray<MasterBeginnerGuide> map = new SparseArray<MasterBeginnerGuide>();
		try {
			// Columns are read by position in the order of addBeginnerGuide.
			c = db.rawQuery(getSelect("beginner_guide_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterBeginnerGuide item = new MasterBeginnerGuide();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setNumber(c.getInt(idx++));
					item.setMessage_id(c.getInt(idx++));
					item.setValue(c.getInt(idx++));
					item.setUrl(c.getString(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementMapImage(String statement, List<DBMasterMapImage> list) {
		if (list == null) return;

		deleteStatement("map_image_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterMapImage item : list) {
				int idx = 0;
				// There are 6 binds in addMapImage's column order.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getMap_img());
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getWeekly_id());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addMapImage(List<DBMasterMapImage> list) {
		String statement = "REPLACE INTO map_image_master("
			+ "_id,"
			+ "map_img,"
			+ "start_date,"
			+ "end_date,"
			+ "weekly_id,"
			+ "valid) values (?, ?, ?, ?, ?, ?);";
		statementMapImage(statement, list);
	}

	public SparseArray<MasterMapImage> getMapImage() {
		Cursor c = null;
		SparseArray<MasterMapImage> map = new SparseArray<MasterMapImage>();
		try {
			// The read order matches addMapImage's column list.
			c = db.rawQuery(getSelect("map_image_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterMapImage item = new MasterMapImage();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setMap_img(c.getString(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setWeekly_id(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementFieldAppearEnemy(String statement, List<DBMasterFieldAppearEnemy> list) {
		if (list == null) return;

		deleteStatement("field_appear_enemy_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterFieldAppearEnemy item : list) {
				int idx = 0;
				// Every column here is numeric, and there are 5 binds in addFieldAppearEnemy's
				// order.
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getField_master_id());
				stmt.bindLong(++idx, item.getEnemy_set_master_id());
				stmt.bindLong(++idx, item.getSet_num());
				stmt.bindLong(++idx, item.getOrder_num());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addFieldAppearEnemy(List<DBMasterFieldAppearEnemy> list) {
		String statement = "REPLACE INTO field_appear_enemy_master("
			+ "_id,"
			+ "field_master_id,"
			+ "enemy_set_master_id,"
			+ "set_num,"
			+ "order_num) values (?, ?, ?, ?, ?);";
		statementFieldAppearEnemy(statement, list);
	}

	public SparseArray<MasterFieldAppearEnemy> getFieldAppearEnemy() {
		Cursor c = null;
		SparseArray<MasterFieldAppearEnemy> map = new SparseArray<MasterFieldAppearEnemy>();
		try {
			// The read order matches addFieldAppearEnemy's column list.
			c = db.rawQuery(getSelect("field_appear_enemy_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterFieldAppearEnemy item = new MasterFieldAppearEnemy();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setField_master_id(c.getInt(idx++));
					item.setEnemy_set_master_id(c.getInt(idx++));
					item.setSet_num(c.getInt(idx++));
					item.setOrder_num(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementLocalPushNotification(String statement, List<DBMasterLocalPushNotification> list) {
		if (list == null) return;

		deleteStatement("local_push_notification_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterLocalPushNotification item : list) {
				int idx = 0;
				// There are 17 binds in addLocalPushNotification's order. String and long binds
				// alternate irregularly, so check each type against its column when reordering.
				stmt.bindLong(++idx, item.getId());
				// A null title, text or any term or time string makes bindString throw.
				stmt.bindString(++idx, item.getTitle());
				stmt.bindString(++idx, item.getText());
				stmt.bindString(++idx, item.getS_term_start());
				stmt.bindString(++idx, item.getS_term_end());
				stmt.bindLong(++idx, item.getS_day_of_week());
				stmt.bindString(++idx, item.getS_time());
				stmt.bindString(++idx, item.getC_login_term_start());
				stmt.bindString(++idx, item.getC_login_term_end());
				stmt.bindLong(++idx, item.getC_not_login_cnt());
				stmt.bindLong(++idx, item.getC_ulv_min());
				stmt.bindLong(++idx, item.getC_ulv_max());
				stmt.bindLong(++idx, item.getC_chara_cnt());
				stmt.bindLong(++idx, item.getC_slv_min());
				stmt.bindLong(++idx, item.getC_slv_max());
				stmt.bindLong(++idx, item.getC_os_type());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addLocalPushNotification(List<DBMasterLocalPushNotification> list) {
		String statement = "REPLACE INTO local_push_notification_master("
			+ "_id,"
			+ "title,"
			+ "text,"
			+ "s_term_start,"
			+ "s_term_end,"
			+ "s_day_of_week,"
			+ "s_time,"
			+ "c_login_term_start,"
			+ "c_login_term_end,"
			+ "c_not_login_cnt,"
			+ "c_ulv_min,"
			+ "c_ulv_max,"
			+ "c_chara_cnt,"
			+ "c_slv_min,"
			+ "c_slv_max,"
			+ "c_os_type,"
			+ "valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementLocalPushNotification(statement, list);
	}

	public SparseArray<MasterLocalPushNotification> getLocalPushNotification() {
		Cursor c = null;
		SparseArray<MasterLocalPushNotification> map = new SparseArray<MasterLocalPushNotification>();
		try {
			// The read order matches addLocalPushNotification's column list.
			c = db.rawQuery(getSelect("local_push_notification_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterLocalPushNotification item = new MasterLocalPushNotification();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setTitle(c.getString(idx++));
					item.setText(c.getString(idx++));
					item.setS_term_start(c.getString(idx++));
					item.setS_term_end(c.getString(idx++));
					item.setS_day_of_week(c.getInt(idx++));
					item.setS_time(c.getString(idx++));
					item.setC_login_term_start(c.getString(idx++));
					item.setC_login_term_end(c.getString(idx++));
					item.setC_not_login_cnt(c.getInt(idx++));
					item.setC_ulv_min(c.getInt(idx++));
					item.setC_ulv_max(c.getInt(idx++));
					item.setC_chara_cnt(c.getInt(idx++));
					item.setC_slv_min(c.getInt(idx++));
					item.setC_slv_max(c.getInt(idx++));
					item.setC_os_type(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementSpaceBonus(String statement, List<DBMasterSpaceBonus> list) {
		if (list == null) return;

		deleteStatement("space_bonus_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterSpaceBonus item : list) {
				int idx = 0;
				// There are 6 binds in addSpaceBonus's column order.
				stmt.bindLong(++idx, item.getId());
				stmt.bindLong(++idx, item.getSpace_cnt());
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getWeekday_id());
				stmt.bindLong(++idx, item.getValid());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addSpaceBonus(List<DBMasterSpaceBonus> list) {
		String statement = "REPLACE INTO space_bonus_master("
			+ "_id,"
			+ "space_cnt,"
			+ "start_date,"
			+ "end_date,"
			+ "weekday_id,"
			+ "valid) values (?, ?, ?, ?, ?, ?);";
		statementSpaceBonus(statement, list);
	}

	public SparseArray<MasterSpaceBonus> getSpaceBonus() {
		Cursor c = null;
		SparseArray<MasterSpaceBonus> map = new SparseArray<MasterSpaceBonus>();
		try {
			// The read order matches addSpaceBonus's column list.
			c = db.rawQuery(getSelect("space_bonus_master"), null);
			c.moveToFirst();
			for (int i = 0, cnt = c.getCount(); i < cnt; i++) {
				MasterSpaceBonus item = new MasterSpaceBonus();
				int idx = 0; // カラムのindex
					item.setId(c.getInt(idx++));
					item.setSpace_cnt(c.getInt(idx++));
					item.setStart_date(c.getString(idx++));
					item.setEnd_date(c.getString(idx++));
					item.setWeekday_id(c.getInt(idx++));
					item.setValid(c.getInt(idx++));
	
				map.put(item.getId(), item);
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}

		return map;
	}

	private void statementPvp(String statement, List<DBMasterPvp> list) {
		if (list == null) return;

		deleteStatement("pvp_master");
		// A null list leaves the table untouched.
		SQLiteStatement stmt = db.compileStatement(statement);
		try {
		    for (DBMasterPvp item : list) {
				int idx = 0;
				// There are 13 binds in addPvp's column order. Here valid sits ninth, not last, so
				// the order cannot be copied from the other tables.
				stmt.bindLong(++idx, item.getId());
				stmt.bindString(++idx, item.getName());
				stmt.bindLong(++idx, item.getRank_group_id());
				stmt.bindLong(++idx, item.getRankup_package_id());
				stmt.bindLong(++idx, item.getReward_package_id());
				// A null start or end date makes bindString throw.
				stmt.bindString(++idx, item.getStart_date());
				stmt.bindString(++idx, item.getEnd_date());
				stmt.bindLong(++idx, item.getWeekday_id());
				stmt.bindLong(++idx, item.getValid());
				stmt.bindLong(++idx, item.getRanking_star_all_group_id());
				stmt.bindLong(++idx, item.getCondition_id1());
				stmt.bindLong(++idx, item.getCondition_id2());
				stmt.bindLong(++idx, item.getCondition_id3());

		        stmt.executeInsert();
		    }
		} finally {
		    stmt.close();
		}
	}

	public void addPvp(List<DBMasterPvp> list) {
		// valid comes before ranking_star_all_group_id and the condition ids in this list.
		// statementPvp binds it at position 9 to match.
		String statement = "REPLACE INTO pvp_master("
			+ "_id,"
			+ "name,"
			+ "rank_group_id,"
			+ "rankup_package_id,"
			+ "reward_package_id,"
			+ "start_date,"
			+ "end_date,"
			+ "weekday_id,"
			+ "valid,"
			+ "ranking_star_all_group_id,"
			+ "condition_id1,"
			+ "condition_id2,"
			+ "condition_id3) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementPvp(statement, list);
	}

    /**
     * Loads every pvp_master row into a map keyed by _id. A later row with an id already seen
     * overwrites the earlier entry.
     */
    public SparseArray<MasterPvp> getPvp() {
        // c stays null if rawQuery throws, which is why the finally block checks it before
        // closing.
        Cursor c =null;
        SparseArray<MasterPvp> map = new SparseArray<>();
        try {
            // The column indexes below assume getSelect returns the columns in this fixed order,
            // with _id at 0.
            c = db.rawQuery(getSelect("pvp_master"), null);
            // On an empty result moveToFirst fails, but cnt is 0, so the loop never reads from the
            // cursor.
            c.moveToFirst();
            final int cnt = c.getCount();
            // Logs the row count for debugging only; the result does not depend on it.
            MyLog.DebugLog("MasterDatabaseManager","getPvp("+cnt+")");
            for (int i = 0; i < cnt; i++) {
                MasterPvp item = new MasterPvp();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setRank_group_id(c.getInt(2));
                item.setRankup_package_id(c.getInt(3));
                item.setReward_package_id(c.getInt(4));
                item.setStart_date(c.getString(5));
                item.setEnd_date(c.getString(6));
                item.setWeekday_id(c.getInt(7));
                item.setValid(c.getInt(8));
                item.setRanking_star_all_group_id(c.getInt(9));
                item.setCondition_id1(c.getInt(10));
                item.setCondition_id2(c.getInt(11));
                item.setCondition_id3(c.getInt(12));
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

    private void statementPvpRewardGroup(final String statement, final List<DBMasterPvpRewardGroup> list){
        // A null list returns before deleteStatement runs, so the table is left as it was. An
        // empty list still reaches deleteStatement and then inserts nothing. The same rule holds
        // for every statement method below.
        if (list == null) {
            return;
        }
        // Nothing here opens a transaction, so each executeInsert stands on its own. An exception
        // partway through the loop keeps the rows already written unless the caller wraps the call
        // in a transaction.
        deleteStatement("pvp_reward_group_master");
        // One compiled statement serves the whole list. Bound values persist between executions,
        // so every placeholder is rebound for each item; a skipped bind would repeat the previous
        // item's value.
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpRewardGroup item : list) {
                // Bind indexes are 1-based and follow the column order in the statement text from
                // addPvpRewardGroup. Reordering columns there means reordering these binds.
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getPackage_id());
                st.bindLong(3, item.getRank());
                st.bindLong(4, item.getGroup_id());
                // With REPLACE, an item whose _id collides with an existing row under a unique key
                // replaces that row. A duplicate _id within the list therefore keeps only the
                // later item.
                st.executeInsert();
            }
        }finally {
            // Closing in finally releases the compiled statement even when a bind or insert
            // throws.
            st.close();
        }
    }

    public void addPvpRewardGroup(final List<DBMasterPvpRewardGroup> list){
        // The column list order must match the bind indexes in statementPvpRewardGroup.
        final String statement = "REPLACE INTO pvp_reward_group_master(_id,package_id,rank,group_id) values (?, ?, ?, ?);";
        statementPvpRewardGroup(statement,list);
    }

    public SparseArray<MasterPvpRewardGroup> getPvpRewardGroup(){
        Cursor c =null;
        SparseArray<MasterPvpRewardGroup> map = new SparseArray<>();
        try {
            // Columns are read in the same order they are bound in statementPvpRewardGroup: the
            // bind index minus one. For example, rank is bound at 3 and read at 2.
            c = db.rawQuery(getSelect("pvp_reward_group_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpRewardGroup item = new MasterPvpRewardGroup();
                item.setId(c.getInt(0));
                item.setPackage_id(c.getInt(1));
                item.setRank(c.getInt(2));
                item.setGroup_id(c.getInt(3));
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

    private void statementPvpReward(final String statement, final List<DBMasterPvpReward> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_reward_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpReward item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getGroup_id());
                st.bindLong(3, item.getReward_type());
                st.bindLong(4, item.getReward_id());
                st.bindLong(5, item.getReward_cnt());
                st.bindLong(6, item.getChara_level());
                st.bindLong(7, item.getChara_skill_level());
                st.bindLong(8, item.getLuck_min());
                st.bindLong(9, item.getLuck_max());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpReward(final List<DBMasterPvpReward> list){
        // Nine columns and nine placeholders; the order must match the binds 1 to 9 in
        // statementPvpReward.
        final String statement = "REPLACE INTO pvp_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";
        statementPvpReward(statement,list);
    }

    public SparseArray<MasterPvpReward> getPvpReward(){
        Cursor c =null;
        SparseArray<MasterPvpReward> map = new SparseArray<>();
        try {
            // Reads back in the bind order of statementPvpReward, shifted to 0-based indexes:
            // luck_max is bound at 9 and read at 8.
            c = db.rawQuery(getSelect("pvp_reward_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpReward  item = new MasterPvpReward();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setReward_type(c.getInt(2));
                item.setReward_id(c.getInt(3));
                item.setReward_cnt(c.getInt(4));
                item.setChara_level(c.getInt(5));
                item.setChara_skill_level(c.getInt(6));
                item.setLuck_min(c.getInt(7));
                item.setLuck_max(c.getInt(8));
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

    private void statementPvpRank(final String statement, final List<DBMasterPvpRank> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_rank_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpRank item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getGroup_id());
                st.bindLong(3, item.getRank());
                st.bindLong(4, item.getNext_rank_coin_num());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpRank(final List<DBMasterPvpRank> list){
        final String statement = "REPLACE INTO pvp_rank_master(_id,group_id,rank,next_rank_coin_num) values (?, ?, ?, ?);";
        statementPvpRank(statement,list);
    }

    public SparseArray<MasterPvpRank> getPvpRank(){
        Cursor c =null;
        SparseArray<MasterPvpRank> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_rank_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpRank item = new MasterPvpRank();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setRank(c.getInt(2));
                item.setNext_rank_coin_num(c.getInt(3));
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

    private void statementDefenseMessage(final String statement, final List<DBMasterDefenseMessage> list){
        if (list == null) {
            return;
        }
        deleteStatement("defense_message_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterDefenseMessage item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getMessage_master_id());
                // bindString throws IllegalArgumentException on a null value. An item with a null
                // message or img ends the loop with an exception, and items bound before it stay
                // written.
                st.bindString(3, item.getMessage());
                st.bindString(4, item.getImg());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addDefenseMessage(final List<DBMasterDefenseMessage> list){
        final String statement = "REPLACE INTO defense_message_master(_id,message_master_id,message,img) values (?, ?, ?, ?);";
        statementDefenseMessage(statement,list);
    }

    public SparseArray<MasterDefenseMessage> getDefenseMessage(){
        Cursor c =null;
        SparseArray<MasterDefenseMessage> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("defense_message_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterDefenseMessage item = new MasterDefenseMessage();
                item.setId(c.getInt(0));
                item.setMessage_master_id(c.getInt(1));
                // message and img are read as strings at columns 2 and 3, matching the bindString
                // calls at indexes 3 and 4.
                item.setMessage(c.getString(2));
                item.setImg(c.getString(3));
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

    private void statementPvpCoin(final String statement, final List<DBMasterPvpCoin> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_coin_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpCoin item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getOffense_type());
                st.bindLong(3, item.getDefense_num());
                st.bindLong(4, item.getEqual_sign());
                st.bindLong(5, item.getReward_num());
                st.bindLong(6, item.getOrder_num());
                st.bindLong(7, item.getValid());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpCoin(final List<DBMasterPvpCoin> list){
        // Column order must match the seven binds in statementPvpCoin.
        final String statement = "REPLACE INTO pvp_coin_master(_id,offense_type,defense_num,equal_sign,reward_num,order_num,valid) values (?, ?, ?, ?, ?, ?, ?);";
        statementPvpCoin(statement,list);
    }

    public SparseArray<MasterPvpCoin> getPvpCoin(){
        Cursor c =null;
        SparseArray<MasterPvpCoin> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_coin_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpCoin item = new MasterPvpCoin();
                item.setId(c.getInt(0));
                item.setOffense_type(c.getInt(1));
                item.setDefense_num(c.getInt(2));
                item.setEqual_sign(c.getInt(3));
                item.setReward_num(c.getInt(4));
                item.setOrder_num(c.getInt(5));
                item.setValid(c.getInt(6));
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

    private void statementPvpConst(final String statement, final List<DBMasterPvpConst> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_const_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpConst item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getChallenge_interval());
                st.bindLong(3, item.getMax_vs());
                st.bindLong(4, item.getSpy_use_prov());
                st.bindLong(5, item.getSpy_up_rate());
                st.bindLong(6, item.getRefresh_use_prov());
                // In getPvpConst, bind index n is read back at cursor column n-1. For example,
                // star_win_s is bound at 11 and read at 10, and achieve_cond_reward3 is bound at
                // 18 and read at 17.
                st.bindLong(7, item.getAttack_rate());
                st.bindLong(8, item.getBet_ticket_num());
                st.bindLong(9, item.getBet_coin_rate());
                st.bindLong(10, item.getBase_coin_rate());
                st.bindLong(11, item.getStar_win_s());
                st.bindLong(12, item.getStar_win_a());
                st.bindLong(13, item.getStar_win_b());
                st.bindLong(14, item.getStar_lose());
                st.bindLong(15, item.getStar_win_rare());
                st.bindLong(16, item.getAchieve_cond_reward1());
                st.bindLong(17, item.getAchieve_cond_reward2());
                st.bindLong(18, item.getAchieve_cond_reward3());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpConst(final List<DBMasterPvpConst> list){
        // Eighteen columns and eighteen placeholders. Adding a column means changing this string,
        // the binds in statementPvpConst and the reads in getPvpConst together.
        final String statement = "REPLACE INTO pvp_const_master(_id,challenge_interval,max_vs,spy_use_prov,spy_up_rate,refresh_use_prov,attack_rate,bet_ticket_num,bet_coin_rate,base_coin_rate,star_win_s,star_win_a,star_win_b,star_lose,star_win_rare,achieve_cond_reward1,achieve_cond_reward2,achieve_cond_reward3) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        statementPvpConst(statement,list);
    }

    public SparseArray<MasterPvpConst> getPvpConst(){
        Cursor c =null;
        SparseArray<MasterPvpConst> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_const_master"), null);
            c.moveToFirst();
            final int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                MasterPvpConst item = new MasterPvpConst();
                item.setId(c.getInt(0));
                item.setChallenge_interval(c.getInt(1));
                item.setMax_vs(c.getInt(2));
                item.setSpy_use_prov(c.getInt(3));
                item.setSpy_up_rate(c.getInt(4));
                item.setRefresh_use_prov(c.getInt(5));
                item.setAttack_rate(c.getInt(6));
                item.setBet_ticket_num(c.getInt(7));
                item.setBet_coin_rate(c.getInt(8));
                item.setBase_coin_rate(c.getInt(9));
                item.setStar_win_s(c.getInt(10));
                item.setStar_win_a(c.getInt(11));
                item.setStar_win_b(c.getInt(12));
                item.setStar_lose(c.getInt(13));
                item.setStar_win_rare(c.getInt(14));
                item.setAchieve_cond_reward1(c.getInt(15));
                item.setAchieve_cond_reward2(c.getInt(16));
                item.setAchieve_cond_reward3(c.getInt(17));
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

    private void statementPvpBonus(final String statement, final List<DBMasterPvpBonus> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_bonus_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpBonus item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getCoin_bonus_rate());
                // As with defense messages, a null start_date or end_date makes bindString throw
                // and stops the loop at that item.
                st.bindString(3, item.getStart_date());
                st.bindString(4, item.getEnd_date());
                st.bindLong(5, item.getWeekday_id());
                st.bindLong(6, item.getValid());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpBonus(final List<DBMasterPvpBonus> list){
        final String statement = "REPLACE INTO pvp_bonus_master(_id,coin_bonus_rate,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?);";
        statementPvpBonus(statement,list);
    }

    public SparseArray<MasterPvpBonus> getPvpBonus(){
        Cursor c =null;
        SparseArray<MasterPvpBonus> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_bonus_master"), null);
            // The cursor starts before the first row, so moveToNext both moves to row 0 and ends
            // the loop at once on an empty result. This form visits the same rows as the
            // moveToFirst and count loops above.
            while (c.moveToNext()) {
                MasterPvpBonus item = new MasterPvpBonus();
                item.setId(c.getInt(0));
                item.setCoin_bonus_rate(c.getInt(1));
                // The dates come back as the strings stored by statementPvpBonus; nothing here
                // parses or checks them.
                item.setStart_date(c.getString(2));
                item.setEnd_date(c.getString(3));
                item.setWeekday_id(c.getInt(4));
                item.setValid(c.getInt(5));
                map.put(item.getId(),item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpRankingStarAll(final String statement, final List<DBMasterPvpRankingStarAll> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_ranking_star_all_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpRankingStarAll item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getGroup_id());
                st.bindLong(3, item.getTiming_id());
                st.bindLong(4, item.getStart_num());
                st.bindLong(5, item.getEnd_num());
                st.bindLong(6, item.getReward_group_id());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpRankingStarAll(final List<DBMasterPvpRankingStarAll> list){
        final String statement = "REPLACE INTO pvp_ranking_star_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);";
        statementPvpRankingStarAll(statement,list);
    }

    public SparseArray<MasterPvpRankingStarAll> getPvpRankingStarAll(){
        Cursor c =null;
        SparseArray<MasterPvpRankingStarAll> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_ranking_star_all_master"), null);
            // Columns 0 to 5 follow the bind order of statementPvpRankingStarAll, 1 to 6.
            while (c.moveToNext()) {
                MasterPvpRankingStarAll item = new MasterPvpRankingStarAll();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId(),item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPvpCondition(final String statement, final List<DBMasterPvpCondition> list){
        if (list == null) {
            return;
        }
        deleteStatement("pvp_condition_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPvpCondition item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getType());
                st.bindLong(3, item.getEquality());
                st.bindLong(4, item.getArg1());
                st.bindLong(5, item.getArg2());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPvpCondition(final List<DBMasterPvpCondition> list){
        final String statement = "REPLACE INTO pvp_condition_master(_id,type,equality,arg1,arg2) values (?, ?, ?, ?, ?);";
        statementPvpCondition(statement,list);
    }

    public SparseArray<MasterPvpCondition> getPvpCondition(){
        Cursor c =null;
        SparseArray<MasterPvpCondition> map = new SparseArray<>();
        try {
            c = db.rawQuery(getSelect("pvp_condition_master"), null);
            // Columns 0 to 4 follow the bind order of statementPvpCondition, 1 to 5.
            while (c.moveToNext()) {
                MasterPvpCondition item = new MasterPvpCondition();
                item.setId(c.getInt(0));
                item.setType(c.getInt(1));
                item.setEquality(c.getInt(2));
                item.setArg1(c.getInt(3));
                item.setArg2(c.getInt(4));
                map.put(item.getId(),item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void statementPower(final String statement, final List<DBMasterPower> list){
        if (list == null) {
            return;
        }
        // deleteStatement is called for power_master before the statement is compiled, just as in
        // the other statement methods.
        deleteStatement("power_master");
        SQLiteStatement st = db.compileStatement(statement);
        try {
            for (DBMasterPower item : list) {
                st.bindLong(1, item.getId());
                st.bindLong(2, item.getChara_id());
                st.bindLong(3, item.getGroup_id());
                st.bindLong(4, item.getPower_item_group_id());
                st.bindLong(5, item.getBase_flag());
                st.executeInsert();
            }
        }finally {
            st.close();
        }
    }

    public void addPower(final List<DBMasterPower> list){
        // The column order must match the five binds in statementPower.
        final String statement = "REPLACE INTO power_master(_id,chara_id,group_id,power_item_group_id,base_flag) values (?, ?, ?, ?, ?);";
        statementPower(statement,list);
    }

	/**
	 * power_masterから全レコードを取り出す
	 * @return power_masterの全レコード
	 */
	public SparseArray<MasterPower> getPower() {
		// c starts as null so the finally block can tell whether rawQuery returned a cursor before
		// closing it.
		Cursor c = null;
		SparseArray<MasterPower> map = new SparseArray<MasterPower>();
		try {
			// Each cursor index below must match the column's position in the query built by
			// getSelect. Index 0 is taken as _id, the key of the returned array.
			c = db.rawQuery(MasterDatabaseManager.getSelect("power_master"), null);
			while (c.moveToNext()) {
				MasterPower item = new MasterPower();
				item.setId(c.getInt(0));
				item.setChara_id(c.getInt(1));
				item.setGroup_id(c.getInt(2));
				item.setPower_item_group_id(c.getInt(3));
				item.setBase_flag(c.getInt(4));
				// The array is keyed by id, so a repeated id keeps the last row read. An empty
				// table gives an empty array, never null.
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			// rawQuery can throw before c is assigned, which is why this null check is needed
			// before closing.
			if (c != null) {
				c.close();
			}
		}
	}

	//// power_item_group_master 系 ////
	/**
	 * DBMasterPowerItemGroup 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementPowerItemGroup(String statement, List<DBMasterPowerItemGroup> list) {
		// A null list skips this table entirely, so the old rows stay. An empty list still runs
		// the delete, so the table ends up with no rows. Null means "no update" and empty means
		// "clear the table"; the other statement methods below follow the same rule.
		if (list != null) {
			// The delete runs before any insert, so ids missing from the new list do not survive.
			// REPLACE then only settles repeated _id values inside the list itself, where the
			// later entry wins.
			deleteStatement("power_item_group_master");
			// The statement is compiled once and reused for every item. Each pass rebinds all 16
			// indexes, so no value carries over from the previous item. The int getters widen to
			// long for bindLong and are read back with getInt.
			SQLiteStatement stmt = db.compileStatement(statement);
			// The try starts after compileStatement, so if compiling fails there is nothing to
			// close.
			try {
				for (DBMasterPowerItemGroup item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getTarget_type_1());
					stmt.bindLong(3, item.getTarget_id_1());
					stmt.bindLong(4, item.getNum_1());
					stmt.bindLong(5, item.getTarget_type_2());
					stmt.bindLong(6, item.getTarget_id_2());
					stmt.bindLong(7, item.getNum_2());
					stmt.bindLong(8, item.getTarget_type_3());
					stmt.bindLong(9, item.getTarget_id_3());
					stmt.bindLong(10, item.getNum_3());
					stmt.bindLong(11, item.getTarget_type_4());
					stmt.bindLong(12, item.getTarget_id_4());
					stmt.bindLong(13, item.getNum_4());
					stmt.bindLong(14, item.getTarget_type_5());
					stmt.bindLong(15, item.getTarget_id_5());
					stmt.bindLong(16, item.getNum_5());
					stmt.executeInsert();
				}
			} finally {
				// Closing in finally releases the compiled statement even when an insert throws
				// partway through the list.
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterPowerItemGroup をデータベースに保存する
	 * @param list DBMasterPowerItemGroup
	 */
	public void addPowerItemGroup(List<DBMasterPowerItemGroup> list) {
		// The 16 placeholders match the 16 listed columns in order, and statementPowerItemGroup
		// binds by position. Adding or reordering a column means changing the column list, the
		// placeholder count, the bind indexes and the cursor indexes in getPowerItemGroup
		// together.
		String statement = "REPLACE INTO " +
				"power_item_group_master" +
				"(_id," +
				"target_type_1," +
				"target_id_1," +
				"num_1," +
				"target_type_2," +
				"target_id_2," +
				"num_2," +
				"target_type_3," +
				"target_id_3," +
				"num_3," +
				"target_type_4," +
				"target_id_4," +
				"num_4," +
				"target_type_5," +
				"target_id_5," +
				"num_5" +
				") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementPowerItemGroup(statement, list);
	}

	/**
	 * power_item_group_masterから全レコードを取り出す
	 * @return MasterPowerItemGroup
	 */
	public SparseArray<MasterPowerItemGroup> getPowerItemGroup() {
		Cursor c = null;
		SparseArray<MasterPowerItemGroup> map = new SparseArray<MasterPowerItemGroup>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("power_item_group_master"), null);
			while (c.moveToNext()) {
				MasterPowerItemGroup item = new MasterPowerItemGroup();
				item.setId(c.getInt(0));
				item.setTarget_type_1(c.getInt(1));
				item.setTarget_id_1(c.getInt(2));
				item.setNum_1(c.getInt(3));
				item.setTarget_type_2(c.getInt(4));
				item.setTarget_id_2(c.getInt(5));
				item.setNum_2(c.getInt(6));
				item.setTarget_type_3(c.getInt(7));
				item.setTarget_id_3(c.getInt(8));
				item.setNum_3(c.getInt(9));
				item.setTarget_type_4(c.getInt(10));
				item.setTarget_id_4(c.getInt(11));
				item.setNum_4(c.getInt(12));
				item.setTarget_type_5(c.getInt(13));
				item.setTarget_id_5(c.getInt(14));
				item.setNum_5(c.getInt(15));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// stage_state_master 系 ////
	/**
	 * DBMasterStageState 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementStageState(String statement, List<DBMasterStageState> list) {
		if (list != null) {
			deleteStatement("stage_state_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterStageState item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getEffect_id());
					stmt.bindLong(3, item.getValue());
					// bindString does not accept null, so name and image must be non-null for
					// every item. Otherwise the loop stops partway, after the delete has already
					// cleared the table and only the earlier items have been inserted.
					stmt.bindString(4, item.getName());
					stmt.bindString(5, item.getImage());
					stmt.bindLong(6, item.getMessage_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterStageState をデータベースに保存する
	 * @param list DBMasterStageState
	 */
	public void addStageState(List<DBMasterStageState> list) {
		// There are six placeholders for six columns. Bind indexes 4 and 5 in statementStageState
		// are the two text columns; the rest are bound as long.
		String statement = "REPLACE INTO " +
				"stage_state_master" +
				"(_id," +
				"effect_id," +
				"value," +
				"name," +
				"image," +
				"message_id" +
				") values (?, ?, ?, ?, ?, ?);";
		statementStageState(statement, list);
	}

	/**
	 * stage_state_masterから全レコードを取り出す
	 * @param dl_img_names ダウンロードするイメージファイル名
	 * @return MasterStageState
	 */
	public SparseArray<MasterStageState> getStageState(HashSet<String> dl_img_names) {
		Cursor c = null;
		SparseArray<MasterStageState> map = new SparseArray<MasterStageState>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("stage_state_master"), null);
			while (c.moveToNext()) {
				MasterStageState item = new MasterStageState();
				item.setId(c.getInt(0));
				item.setEffect_id(c.getInt(1));
				item.setValue(c.getInt(2));
				item.setName(c.getString(3));
				String src_img = c.getString(4);
				// The stored image is what getImgName returns for the raw column value and
				// dl_img_names, not the column value itself. dl_img_names is passed straight
				// through to it.
				item.setImage(MasterDatabaseManager.getImgName(src_img, dl_img_names));
				item.setMessage_id(c.getInt(5));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// stage_state_group_master 系 ////
	/**
	 * DBMasterStageStateGroup 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementStageStateGroup(String statement, List<DBMasterStageStateGroup> list) {
		if (list != null) {
			deleteStatement("stage_state_group_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterStageStateGroup item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getStage_state_id_1());
					stmt.bindLong(3, item.getStage_state_id_2());
					stmt.bindLong(4, item.getStage_state_id_3());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterStageStateGroup をデータベースに保存する
	 * @param list DBMasterStageStateGroup
	 */
	public void addStageStateGroup(List<DBMasterStageStateGroup> list) {
		// Four placeholders match _id and the three stage_state_id columns. getStageStateGroup
		// reads them back at indexes 0 to 3.
		String statement = "REPLACE INTO " +
				"stage_state_group_master" +
				"(_id," +
				"stage_state_id_1," +
				"stage_state_id_2," +
				"stage_state_id_3" +
				") values (?, ?, ?, ?);";
		statementStageStateGroup(statement, list);
	}

	/**
	 * stage_state_group_masterから全レコードを取り出す
	 * @return MasterStageStateGroup
	 */
	public SparseArray<MasterStageStateGroup> getStageStateGroup() {
		Cursor c = null;
		SparseArray<MasterStageStateGroup> map = new SparseArray<MasterStageStateGroup>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("stage_state_group_master"), null);
			while (c.moveToNext()) {
				MasterStageStateGroup item = new MasterStageStateGroup();
				item.setId(c.getInt(0));
				item.setStage_state_id_1(c.getInt(1));
				item.setStage_state_id_2(c.getInt(2));
				item.setStage_state_id_3(c.getInt(3));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// skill_drop_group_master 系 ////
	/**
	 * DBMasterSkillDropGroup 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementSkillDropGroup(String statement, List<DBMasterSkillDropGroup> list) {
		if (list != null) {
			deleteStatement("skill_drop_group_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterSkillDropGroup item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getDrop_group());
					stmt.bindLong(3, item.getDrop_present_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterSkillDropGroup をデータベースに保存する
	 * @param list DBMasterSkillDropGroup
	 */
	public void addSkillDropGroup(List<DBMasterSkillDropGroup> list) {
		// Three placeholders match _id, drop_group and drop_present_id, bound at 1 to 3 and read
		// at 0 to 2.
		String statement = "REPLACE INTO " +
				"skill_drop_group_master" +
				"(_id," +
				"drop_group," +
				"drop_present_id" +
				") values (?, ?, ?);";
		statementSkillDropGroup(statement, list);
	}

	/**
	 * skill_drop_group_masterから全レコードを取り出す
	 * @return MasterSkillDropGroup
	 */
	public SparseArray<MasterSkillDropGroup> getSkillDropGroup() {
		Cursor c = null;
		SparseArray<MasterSkillDropGroup> map = new SparseArray<MasterSkillDropGroup>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("skill_drop_group_master"), null);
			while (c.moveToNext()) {
				MasterSkillDropGroup item = new MasterSkillDropGroup();
				item.setId(c.getInt(0));
				item.setDrop_group(c.getInt(1));
				item.setDrop_present_id(c.getInt(2));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// passive_master 系 ////
	/**
	 * DBMasterPassive 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementPassive(String statement, List<DBMasterPassive> list) {
		if (list != null) {
			deleteStatement("passive_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterPassive item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getGroup_id());
					// As with stage_state_master, name and comment must be non-null. A null stops
					// the loop after the delete has already run.
					stmt.bindString(3, item.getName());
					stmt.bindString(4, item.getComment());
					stmt.bindLong(5, item.getEffect_id());
					stmt.bindLong(6, item.getEffect_value_1());
					stmt.bindLong(7, item.getEffect_value_2());
					stmt.bindLong(8, item.getEffect_value_3());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterPassive をデータベースに保存する
	 * @param list DBMasterPassive
	 */
	public void addPassive(List<DBMasterPassive> list) {
		// Eight placeholders. Columns 3 and 4 (name, comment) are text; the rest are bound as
		// long.
		String statement = "REPLACE INTO " +
				"passive_master" +
				"(_id," +
				"group_id," +
				"name," +
				"comment," +
				"effect_id," +
				"effect_value_1," +
				"effect_value_2," +
				"effect_value_3" +
				") values (?, ?, ?, ?, ?, ?, ?, ?);";
		statementPassive(statement, list);
	}

	/**
	 * passive_masterから全レコードを取り出す
	 * @return MasterPassive
	 */
	public SparseArray<MasterPassive> getPassive() {
		Cursor c = null;
		SparseArray<MasterPassive> map = new SparseArray<MasterPassive>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("passive_master"), null);
			while (c.moveToNext()) {
				MasterPassive item = new MasterPassive();
				item.setId(c.getInt(0));
				item.setGroup_id(c.getInt(1));
				item.setName(c.getString(2));
				item.setComment(c.getString(3));
				item.setEffect_id(c.getInt(4));
				item.setEffect_value_1(c.getInt(5));
				item.setEffect_value_2(c.getInt(6));
				item.setEffect_value_3(c.getInt(7));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// media_download_master 系 ////
	/**
	 * DBMasterMediaDownload 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementMediaDownload(String statement, List<DBMasterMediaDownload> list) {
		if (list != null) {
			deleteStatement("media_download_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterMediaDownload item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getOs_type());
					// filename and download_filename must be non-null for bindString. A failure
					// here leaves media_download_master holding only the items inserted before it.
					stmt.bindString(3, item.getFilename());
					stmt.bindString(4, item.getDownload_filename());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterMediaDownload をデータベースに保存する
	 * @param list DBMasterMediaDownload
	 */
	public void addMediaDownload(List<DBMasterMediaDownload> list) {
		// Four placeholders. Columns 3 and 4 are text, and getMediaDownload reads them back with
		// getString at indexes 2 and 3.
		String statement = "REPLACE INTO " +
				"media_download_master" +
				"(_id," +
				"os_type," +
				"filename," +
				"download_filename) values (?, ?, ?, ?);";
		statementMediaDownload(statement, list);
	}

	/**
	 * media_download_masterから全レコードを取り出す
	 * @return MasterMediaDownload
	 */
	public SparseArray<MasterMediaDownload> getMediaDownload() {
		Cursor c = null;
		SparseArray<MasterMediaDownload> map = new SparseArray<MasterMediaDownload>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("media_download_master"), null);
			while(c.moveToNext()) {
				MasterMediaDownload item = new MasterMediaDownload();
				item.setId(c.getInt(0));
				item.setOs_type(c.getInt(1));
				item.setFilename(c.getString(2));
				item.setDownload_filename(c.getString(3));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// rvr_const_master 系 ////
	/**
	 * DBMasterRvrConst 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementRvrConst(String statement, List<DBMasterRvrConst> list) {
		// Every item rebinds all 28 indexes before executeInsert, so the reused statement never
		// inserts a value left over from the previous item.
		if (list != null) {
			deleteStatement("rvr_const_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterRvrConst item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getMax_attack_party_num());
					stmt.bindLong(3, item.getMax_defense_party_num());
					stmt.bindLong(4, item.getAttack_party_border());
					stmt.bindLong(5, item.getDefense_party_border());
					stmt.bindLong(6, item.getTenshi_support_bonus_rate());
					stmt.bindLong(7, item.getR_prov_attack());
					stmt.bindLong(8, item.getR_prov_attack_full());
					stmt.bindLong(9, item.getR_prov_defense());
					stmt.bindLong(10, item.getR_prov_defense_full());
					stmt.bindLong(11, item.getR_prov_attack_support());
					stmt.bindLong(12, item.getR_prov_defense_support());
					stmt.bindLong(13, item.getR_prov_develop());
					stmt.bindLong(14, item.getR_prov_order());
					stmt.bindLong(15, item.getCold_city_cnt_border());
					stmt.bindLong(16, item.getCold_win_cnt_border());
					stmt.bindLong(17, item.getLoop_reward_battle_coin_cnt());
					stmt.bindLong(18, item.getLoop_reward_group_id());
					// Bind indexes 19 to 21 follow the column list order, where the support and
					// develop party limits come after loop_reward_group_id.
					stmt.bindLong(19, item.getMax_attack_support_party_num());
					stmt.bindLong(20, item.getMax_defense_support_party_num());
					stmt.bindLong(21, item.getMax_develop_party_num());
					stmt.bindLong(22, item.getGet_battle_coin_battle_entry());
					stmt.bindLong(23, item.getGet_battle_coin_support_entry());
					stmt.bindLong(24, item.getGet_battle_coin_battle_use_bet());
					stmt.bindLong(25, item.getGet_battle_coin_battle_win());
					stmt.bindLong(26, item.getGet_battle_coin_battle_success());
					stmt.bindLong(27, item.getGet_battle_coin_support_success());
					stmt.bindLong(28, item.getGet_battle_coin_city_develop());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterRvrConst をデータベースに保存する
	 * @param list DBMasterRvrConst
	 */
	public void addRvrConst(List<DBMasterRvrConst> list) {
		// There are 28 placeholders, one per listed column. Bind index n in statementRvrConst
		// fills column n, and getRvrConst reads that same column at cursor index n-1. For example,
		// get_battle_coin_city_develop is bound at 28 and read at 27.
		String statement = "REPLACE INTO " +
				"rvr_const_master" +
				"(_id," +
				"max_attack_party_num," +
				"max_defense_party_num," +
				"attack_party_border," +
				"defense_party_border," +
				"tenshi_support_bonus_rate," +
				"r_prov_attack," +
				"r_prov_attack_full," +
				"r_prov_defense," +
				"r_prov_defense_full," +
				"r_prov_attack_support," +
				"r_prov_defense_support," +
				"r_prov_develop," +
				"r_prov_order," +
				"cold_city_cnt_border," +
				"cold_win_cnt_border," +
				"loop_reward_battle_coin_cnt," +
				"loop_reward_group_id," +
				"max_attack_support_party_num," +
				"max_defense_support_party_num," +
				"max_develop_party_num," +
				"get_battle_coin_battle_entry," +
				"get_battle_coin_support_entry," +
				"get_battle_coin_battle_use_bet," +
				"get_battle_coin_battle_win," +
				"get_battle_coin_battle_success," +
				"get_battle_coin_support_success," +
				"get_battle_coin_city_develop" +
				") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		statementRvrConst(statement, list);
	}

	/**
	 * rvr_const_masterから全レコードを取り出す
	 * @return MasterRvrConst
	 */
	public SparseArray<MasterRvrConst> getRvrConst() {
		Cursor c = null;
		SparseArray<MasterRvrConst> map = new SparseArray<MasterRvrConst>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("rvr_const_master"), null);
			while(c.moveToNext()) {
				MasterRvrConst item = new MasterRvrConst();
				item.setId(c.getInt(0));
				item.setMax_attack_party_num(c.getInt(1));
				item.setMax_defense_party_num(c.getInt(2));
				item.setAttack_party_border(c.getInt(3));
				item.setDefense_party_border(c.getInt(4));
				item.setTenshi_support_bonus_rate(c.getInt(5));
				item.setR_prov_attack(c.getInt(6));
				item.setR_prov_attack_full(c.getInt(7));
				item.setR_prov_defense(c.getInt(8));
				item.setR_prov_defense_full(c.getInt(9));
				item.setR_prov_attack_support(c.getInt(10));
				item.setR_prov_defense_support(c.getInt(11));
				item.setR_prov_develop(c.getInt(12));
				item.setR_prov_order(c.getInt(13));
				item.setCold_city_cnt_border(c.getInt(14));
				item.setCold_win_cnt_border(c.getInt(15));
				item.setLoop_reward_battle_coin_cnt(c.getInt(16));
				item.setLoop_reward_group_id(c.getInt(17));
				item.setMax_attack_support_party_num(c.getInt(18));
				// Cursor indexes 18 to 20 are the three party limits that come after
				// loop_reward_group_id in the column list, not next to the other max_*_party_num
				// columns at 1 and 2.
				item.setMax_defense_support_party_num(c.getInt(19));
				item.setMax_develop_party_num(c.getInt(20));
				item.setGet_battle_coin_battle_entry(c.getInt(21));
				item.setGet_battle_coin_support_entry(c.getInt(22));
				item.setGet_battle_coin_battle_use_bet(c.getInt(23));
				item.setGet_battle_coin_battle_win(c.getInt(24));
				item.setGet_battle_coin_battle_success(c.getInt(25));
				item.setGet_battle_coin_support_success(c.getInt(26));
				item.setGet_battle_coin_city_develop(c.getInt(27));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// rvr_link_city_master 系 ////
	/**
	 * DBMasterRvrLinkCity 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementRvrLinkCity(String statement, List<DBMasterRvrLinkCity> list) {
		if (list != null) {
			deleteStatement("rvr_link_city_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterRvrLinkCity item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getCity_group_id());
					stmt.bindLong(3, item.getLink_city_group_id());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterRvrLinkCity をデータベースに保存する
	 * @param list DBMasterRvrLinkCity
	 */
	public void addRvrLinkCity(List<DBMasterRvrLinkCity> list) {
		// Three placeholders match _id, city_group_id and link_city_group_id.
		String statement = "REPLACE INTO " +
				"rvr_link_city_master" +
				"(_id," +
				"city_group_id," +
				"link_city_group_id" +
				") values (?, ?, ?);";
		statementRvrLinkCity(statement, list);
	}

	/**
	 * rvr_link_city_masterから全レコードを取り出す
	 * @return MasterRvrLinkCity
	 */
	public SparseArray<MasterRvrLinkCity> getRvrLinkCity() {
		Cursor c = null;
		SparseArray<MasterRvrLinkCity> map = new SparseArray<MasterRvrLinkCity>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("rvr_link_city_master"), null);
			while(c.moveToNext()) {
				MasterRvrLinkCity item = new MasterRvrLinkCity();
				item.setId(c.getInt(0));
				item.setCity_group_id(c.getInt(1));
				item.setLink_city_group_id(c.getInt(2));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//// rvr_map_master 系 ////
	/**
	 * DBMasterRvrMap 系のステートメントとデータベースの関連付けをする
	 * @param statement ステートメント
	 * @param list 解析後のマスタデータ
	 */
	private void statementRvrMap(String statement, List<DBMasterRvrMap> list) {
		if (list != null) {
			deleteStatement("rvr_map_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try {
				for (DBMasterRvrMap item : list) {
					stmt.bindLong(1, item.getId());
					stmt.bindLong(2, item.getHex_id());
					stmt.bindLong(3, item.getCity_group_id());
					stmt.bindLong(4, item.getBase_city_flag());
					stmt.bindLong(5, item.getInfluence());
					stmt.executeInsert();
				}
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * DBMasterRvrMap をデータベースに保存する
	 * @param list DBMasterRvrMap
	 */
	public void addRvrMap(List<DBMasterRvrMap> list) {
		// Five placeholders match _id, hex_id, city_group_id, base_city_flag and influence, read
		// back at indexes 0 to 4.
		String statement = "REPLACE INTO " +
				"rvr_map_master" +
				"(_id," +
				"hex_id," +
				"city_group_id," +
				"base_city_flag," +
				"influence" +
				") values (?, ?, ?, ?, ?);";
		statementRvrMap(statement, list);
	}

	/**
	 * rvr_map_masterから全レコードを取り出す
	 * @return MasterRvrMap
	 */
	public SparseArray<MasterRvrMap> getRvrMap() {
		Cursor c = null;
		SparseArray<MasterRvrMap> map = new SparseArray<MasterRvrMap>();
		try {
			c = db.rawQuery(MasterDatabaseManager.getSelect("rvr_map_master"), null);
			while(c.moveToNext()) {
				MasterRvrMap item = new MasterRvrMap();
				item.setId(c.getInt(0));
				item.setHex_id(c.getInt(1));
				item.setCity_group_id(c.getInt(2));
				item.setBase_city_flag(c.getInt(3));
				item.setInfluence(c.getInt(4));
				map.put(item.getId(), item);
			}
			return map;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvr(final String statement , final List<DBMasterRvr> list) {
        // A null list leaves the table untouched. An empty list still reaches the delete below, so
        // it clears the table instead of skipping it.
        if (list != null) {
            // The delete runs before any insert, so rows whose _id is missing from the new list do
            // not survive the rebuild.
            deleteStatement("rvr_master");
            // The statement is compiled once and rebound for each item. All 18 slots are rebound
            // on every pass, so no value carries over from the previous item.
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvr item : list) {
                    // Bind indexes start at 1, and index n fills the nth column named in the SQL
                    // in addRvr. Adding or reordering a column means changing both places
                    // together.
                    stmt.bindLong(1,item.getId());
                    // bindString throws IllegalArgumentException on null. A null name, start_time
                    // or end_time stops the loop after the delete has already run.
                    stmt.bindString(2,item.getName());
                    stmt.bindLong(3,item.getRank_group_id());
                    stmt.bindLong(4,item.getTop_rank_group_id());
                    stmt.bindLong(5,item.getSeason_group_id());
                    stmt.bindLong(6,item.getTerm_group_id());
                    stmt.bindLong(7,item.getRanking_coin_all_group_id());
                    stmt.bindLong(8,item.getRanking_coin_each_group_id());
                    stmt.bindLong(9,item.getRanking_battle_win_group_id());
                    stmt.bindLong(10,item.getRanking_support_point_group_id());
                    stmt.bindLong(11,item.getDevelop_group_id());
                    stmt.bindLong(12,item.getRank_reward_group_id());
                    stmt.bindLong(13,item.getTerm_num_gi());
                    stmt.bindLong(14,item.getTerm_num_go());
                    stmt.bindLong(15,item.getTerm_num_shoku());
                    stmt.bindString(16,item.getStart_time());
                    stmt.bindString(17,item.getEnd_time());
                    stmt.bindLong(18,item.getValid());
                    // Each insert runs on its own unless the caller holds a transaction. An
                    // exception partway through keeps the delete and the rows inserted so far.
                    stmt.executeInsert();
                }
            } finally {
                // Closing in finally releases the compiled statement even when a bind or an insert
                // throws.
                stmt.close();
            }
        }
    }
    /**
     * Rvrデータ追加.
     * @param list  リスト
     */
    public void addRvr(final List<DBMasterRvr> list) {
        // REPLACE lets a later item overwrite an earlier one that clashes on a unique key, instead
        // of failing the whole batch.
        statementRvr("REPLACE INTO rvr_master(_id,name,rank_group_id,top_rank_group_id,season_group_id,term_group_id,ranking_coin_all_group_id,ranking_coin_each_group_id,ranking_battle_win_group_id,ranking_support_point_group_id,develop_group_id,rank_reward_group_id,term_num_gi,term_num_go,term_num_shoku,start_time,end_time,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * Rvr取得.
     * @return  Rvr
     */
    public SparseArray<MasterRvr> getRvr() {
        // Starts as null so the finally block can tell whether rawQuery got far enough to return a
        // cursor.
        Cursor c = null;
        SparseArray<MasterRvr> map = new SparseArray<>();
        try {
            // The reads below use fixed column positions, so the select must return the columns in
            // the same order as the REPLACE column list in addRvr.
            c = db.rawQuery(getSelect("rvr_master") ,null);
            while (c.moveToNext()) {
                MasterRvr item = new MasterRvr();
                // Position 0 is _id, and the getters follow up to position 17, valid.
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setRank_group_id(c.getInt(2));
                item.setTop_rank_group_id(c.getInt(3));
                item.setSeason_group_id(c.getInt(4));
                item.setTerm_group_id(c.getInt(5));
                item.setRanking_coin_all_group_id(c.getInt(6));
                item.setRanking_coin_each_group_id(c.getInt(7));
                item.setRanking_battle_win_group_id(c.getInt(8));
                item.setRanking_support_point_group_id(c.getInt(9));
                item.setDevelop_group_id(c.getInt(10));
                item.setRank_reward_group_id(c.getInt(11));
                item.setTerm_num_gi(c.getInt(12));
                item.setTerm_num_go(c.getInt(13));
                item.setTerm_num_shoku(c.getInt(14));
                item.setStart_time(c.getString(15));
                item.setEnd_time(c.getString(16));
                item.setValid(c.getInt(17));
                // Keyed by _id, so if two rows shared an id the later one would win. An empty
                // table gives an empty array, never null.
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRank(final String statement , final List<DBMasterRvrRank> list) {
        // Same rule as statementRvr: null keeps the table, and empty clears it.
        if (list != null) {
            // Clears the old rank rows before the new ones are written.
            deleteStatement("rvr_rank_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRank item : list) {
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getRank());
                    stmt.bindString(4,item.getName());
                    stmt.bindLong(5,item.getMax_r_prov());
                    stmt.bindLong(6,item.getNext_rank_coin_num());
                    stmt.bindString(7,item.getComment());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankデータ追加.
     * @param list  リスト
     */
    public void addRvrRank(final List<DBMasterRvrRank> list) {
        statementRvrRank("REPLACE INTO rvr_rank_master(_id,group_id,rank,name,comment,max_r_prov,next_rank_coin_num) values (?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRank取得.
     * @return  RvrRank
     */
    public SparseArray<MasterRvrRank> getRvrRank() {
        Cursor c = null;
        SparseArray<MasterRvrRank> map = new SparseArray<>();
        try {
            // Reads by fixed column position, so the select must keep the column order these
            // getters assume.
            c = db.rawQuery(getSelect("rvr_rank_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRank item = new MasterRvrRank();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setRank(c.getInt(2));
                item.setName(c.getString(3));
                item.setMax_r_prov(c.getInt(4));
                item.setNext_rank_coin_num(c.getInt(5));
                item.setComment(c.getString(6));
                // One entry per _id. Lookups by group_id or rank have to scan the whole result.
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRest(final String statement , final List<DBMasterRvrRest> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_rest_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRest item : list) {
                    // The four binds follow the column order in addRvrRest: _id, start_time,
                    // end_time, is_system.
                    stmt.bindLong(1,item.getId());
                    // start_time and end_time are bound as strings, and a null value throws before
                    // the insert.
                    stmt.bindString(2,item.getStart_time());
                    stmt.bindString(3,item.getEnd_time());
                    stmt.bindLong(4,item.getIs_system());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRestデータ追加.
     * @param list  リスト
     */
    public void addRvrRest(final List<DBMasterRvrRest> list) {
        // Only four columns are listed, and the values are bound in that order.
        statementRvrRest("REPLACE INTO rvr_rest_master(_id,start_time,end_time,is_system) values (?, ?, ?, ?);" , list);
    }
    /**
     * RvrRest取得.
     * @return  RvrRest
     */
    public SparseArray<MasterRvrRest> getRvrRest() {
        Cursor c = null;
        SparseArray<MasterRvrRest> map = new SparseArray<>();
        try {
            // Positions 0 to 3 map to _id, start_time, end_time and is_system, the same order as
            // the insert.
            c = db.rawQuery(getSelect("rvr_rest_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRest item = new MasterRvrRest();
                item.setId(c.getInt(0));
                item.setStart_time(c.getString(1));
                item.setEnd_time(c.getString(2));
                item.setIs_system(c.getInt(3));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrSeason(final String statement , final List<DBMasterRvrSeason> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_season_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrSeason item : list) {
                    // The eight binds follow the column list in addRvrSeason one for one.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getSeason_id());
                    // The three bonus rates are bound with bindLong and read back with getInt, so
                    // values outside the int range do not survive the read.
                    stmt.bindLong(4,item.getBonus_attack_rate());
                    stmt.bindLong(5,item.getBonus_defense_rate());
                    stmt.bindLong(6,item.getBonus_resource_rate());
                    stmt.bindString(7,item.getStart_time());
                    stmt.bindString(8,item.getEnd_time());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrSeasonデータ追加.
     * @param list  リスト
     */
    public void addRvrSeason(final List<DBMasterRvrSeason> list) {
        statementRvrSeason("REPLACE INTO rvr_season_master(_id,group_id,season_id,bonus_attack_rate,bonus_defense_rate,bonus_resource_rate,start_time,end_time) values (?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrSeason取得.
     * @return  RvrSeason
     */
    public SparseArray<MasterRvrSeason> getRvrSeason() {
        Cursor c = null;
        SparseArray<MasterRvrSeason> map = new SparseArray<>();
        try {
            // The getters assume the select returns columns in the insert order, with start_time
            // and end_time last.
            c = db.rawQuery(getSelect("rvr_season_master") ,null);
            while (c.moveToNext()) {
                MasterRvrSeason item = new MasterRvrSeason();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setSeason_id(c.getInt(2));
                item.setBonus_attack_rate(c.getInt(3));
                item.setBonus_defense_rate(c.getInt(4));
                item.setBonus_resource_rate(c.getInt(5));
                item.setStart_time(c.getString(6));
                item.setEnd_time(c.getString(7));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrTerm(final String statement , final List<DBMasterRvrTerm> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_term_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrTerm item : list) {
                    // The five binds follow the column list in addRvrTerm: _id, group_id,
                    // sort_num, start_time, end_time.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getSort_num());
                    stmt.bindString(4,item.getStart_time());
                    stmt.bindString(5,item.getEnd_time());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrTermデータ追加.
     * @param list  リスト
     */
    public void addRvrTerm(final List<DBMasterRvrTerm> list) {
        statementRvrTerm("REPLACE INTO rvr_term_master(_id,group_id,sort_num,start_time,end_time) values (?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrTerm取得.
     * @return  RvrTerm
     */
    public SparseArray<MasterRvrTerm> getRvrTerm() {
        Cursor c = null;
        SparseArray<MasterRvrTerm> map = new SparseArray<>();
        try {
            // The rows come back keyed by _id, not sorted by sort_num. Callers that need the
            // sort_num order must sort the values themselves.
            c = db.rawQuery(getSelect("rvr_term_master") ,null);
            while (c.moveToNext()) {
                MasterRvrTerm item = new MasterRvrTerm();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setSort_num(c.getInt(2));
                item.setStart_time(c.getString(3));
                item.setEnd_time(c.getString(4));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrTopRank(final String statement , final List<DBMasterRvrTopRank> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_top_rank_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrTopRank item : list) {
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindString(3,item.getName());
                    stmt.bindLong(4,item.getPerson_num());
                    stmt.bindLong(5,item.getMax_r_prov());
                    stmt.bindLong(6,item.getOrder_num());
                    stmt.bindLong(7,item.getEnable_order());
                    stmt.bindString(8,item.getComment());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrTopRankデータ追加.
     * @param list  リスト
     */
    public void addRvrTopRank(final List<DBMasterRvrTopRank> list) {
        statementRvrTopRank("REPLACE INTO rvr_top_rank_master(_id,group_id,order_num,name,comment,person_num,max_r_prov,enable_order) values (?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrTopRank取得.
     * @return  RvrTopRank
     */
    public SparseArray<MasterRvrTopRank> getRvrTopRank() {
        Cursor c = null;
        SparseArray<MasterRvrTopRank> map = new SparseArray<>();
        try {
            // Reads by fixed column position, so the select must keep the column order these
            // getters assume.
            c = db.rawQuery(getSelect("rvr_top_rank_master") ,null);
            while (c.moveToNext()) {
                MasterRvrTopRank item = new MasterRvrTopRank();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setPerson_num(c.getInt(3));
                item.setMax_r_prov(c.getInt(4));
                item.setOrder_num(c.getInt(5));
                item.setEnable_order(c.getInt(6));
                item.setComment(c.getString(7));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrReward(final String statement , final List<DBMasterRvrReward> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_reward_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrReward item : list) {
                    // The nine binds follow the column list in addRvrReward one for one, ending
                    // with luck_min and luck_max.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getReward_type());
                    stmt.bindLong(4,item.getReward_id());
                    stmt.bindLong(5,item.getReward_cnt());
                    stmt.bindLong(6,item.getChara_level());
                    stmt.bindLong(7,item.getChara_skill_level());
                    stmt.bindLong(8,item.getLuck_min());
                    stmt.bindLong(9,item.getLuck_max());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRewardデータ追加.
     * @param list  リスト
     */
    public void addRvrReward(final List<DBMasterRvrReward> list) {
        statementRvrReward("REPLACE INTO rvr_reward_master(_id,group_id,reward_type,reward_id,reward_cnt,chara_level,chara_skill_level,luck_min,luck_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrReward取得.
     * @return  RvrReward
     */
    public SparseArray<MasterRvrReward> getRvrReward() {
        Cursor c = null;
        SparseArray<MasterRvrReward> map = new SparseArray<>();
        try {
            // Positions 0 to 8 follow the same order as the insert.
            c = db.rawQuery(getSelect("rvr_reward_master") ,null);
            while (c.moveToNext()) {
                MasterRvrReward item = new MasterRvrReward();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setReward_type(c.getInt(2));
                item.setReward_id(c.getInt(3));
                item.setReward_cnt(c.getInt(4));
                item.setChara_level(c.getInt(5));
                item.setChara_skill_level(c.getInt(6));
                item.setLuck_min(c.getInt(7));
                item.setLuck_max(c.getInt(8));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRankingCoinAll(final String statement , final List<DBMasterRvrRankingCoinAll> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_ranking_coin_all_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRankingCoinAll item : list) {
                    // This table has the same six-column layout as the coin-each and battle-win
                    // tables. A change to one usually needs the matching change in the other two.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getTiming_id());
                    stmt.bindLong(4,item.getStart_num());
                    stmt.bindLong(5,item.getEnd_num());
                    stmt.bindLong(6,item.getReward_group_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankingCoinAllデータ追加.
     * @param list  リスト
     */
    public void addRvrRankingCoinAll(final List<DBMasterRvrRankingCoinAll> list) {
        statementRvrRankingCoinAll("REPLACE INTO rvr_ranking_coin_all_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRankingCoinAll取得.
     * @return  RvrRankingCoinAll
     */
    public SparseArray<MasterRvrRankingCoinAll> getRvrRankingCoinAll() {
        Cursor c = null;
        SparseArray<MasterRvrRankingCoinAll> map = new SparseArray<>();
        try {
            // Positions 0 to 5 are _id, group_id, timing_id, start_num, end_num and
            // reward_group_id.
            c = db.rawQuery(getSelect("rvr_ranking_coin_all_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRankingCoinAll item = new MasterRvrRankingCoinAll();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRankingCoinEach(final String statement , final List<DBMasterRvrRankingCoinEach> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_ranking_coin_each_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRankingCoinEach item : list) {
                    // The binds follow the column list in addRvrRankingCoinEach one for one.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getTiming_id());
                    stmt.bindLong(4,item.getStart_num());
                    stmt.bindLong(5,item.getEnd_num());
                    stmt.bindLong(6,item.getReward_group_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankingCoinEachデータ追加.
     * @param list  リスト
     */
    public void addRvrRankingCoinEach(final List<DBMasterRvrRankingCoinEach> list) {
        statementRvrRankingCoinEach("REPLACE INTO rvr_ranking_coin_each_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRankingCoinEach取得.
     * @return  RvrRankingCoinEach
     */
    public SparseArray<MasterRvrRankingCoinEach> getRvrRankingCoinEach() {
        Cursor c = null;
        SparseArray<MasterRvrRankingCoinEach> map = new SparseArray<>();
        try {
            // Uses the same position layout as the coin-all reader.
            c = db.rawQuery(getSelect("rvr_ranking_coin_each_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRankingCoinEach item = new MasterRvrRankingCoinEach();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * 内部で使用するINSERT文．
     * @param statement  Statement
     * @param list       List
     */
    private void statementRvrRankingBattleWin(final String statement , final List<DBMasterRvrRankingBattleWin> list) {
        // Null keeps the table, and an empty list clears it.
        if (list != null) {
            deleteStatement("rvr_ranking_battle_win_master");
            SQLiteStatement stmt = db.compileStatement(statement);
            try {
                for (DBMasterRvrRankingBattleWin item : list) {
                    // The binds follow the column list in addRvrRankingBattleWin one for one.
                    stmt.bindLong(1,item.getId());
                    stmt.bindLong(2,item.getGroup_id());
                    stmt.bindLong(3,item.getTiming_id());
                    stmt.bindLong(4,item.getStart_num());
                    stmt.bindLong(5,item.getEnd_num());
                    stmt.bindLong(6,item.getReward_group_id());
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }
    /**
     * RvrRankingBattleWinデータ追加.
     * @param list  リスト
     */
    public void addRvrRankingBattleWin(final List<DBMasterRvrRankingBattleWin> list) {
        statementRvrRankingBattleWin("REPLACE INTO rvr_ranking_battle_win_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) values (?, ?, ?, ?, ?, ?);" , list);
    }
    /**
     * RvrRankingBattleWin取得.
     * @return  RvrRankingBattleWin
     */
    public SparseArray<MasterRvrRankingBattleWin> getRvrRankingBattleWin() {
        Cursor c = null;
        SparseArray<MasterRvrRankingBattleWin> map = new SparseArray<>();
        try {
            // Uses the same position layout as the coin-all and coin-each readers.
            c = db.rawQuery(getSelect("rvr_ranking_battle_win_master") ,null);
            while (c.moveToNext()) {
                MasterRvrRankingBattleWin item = new MasterRvrRankingBattleWin();
                item.setId(c.getInt(0));
                item.setGroup_id(c.getInt(1));
                item.setTiming_id(c.getInt(2));
                item.setStart_num(c.getInt(3));
                item.setEnd_num(c.getInt(4));
                item.setReward_group_id(c.getInt(5));
                map.put(item.getId() , item);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

        private void statementRvrRankingSupportPoint(String sql,
            List<DBMasterRvrRankingSupportPoint> dbms) {
        // A null list leaves the table untouched and skips deleteStatement. An empty list still
        // runs deleteStatement and then inserts nothing. Every statement* method in this class
        // follows this rule.
        if (dbms != null) {
            deleteStatement("rvr_ranking_support_point_master");
            // One compiled statement is reused for every row. Each row rebinds all six parameters,
            // so no value carries over from the row before. Rows inserted before a failing
            // executeInsert are not rolled back by this method.
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrRankingSupportPoint data : dbms) {
                    {
                        // Bind positions are 1-based and must follow the column list in the SQL
                        // from addRvrRankingSupportPoint: 1 is _id and 6 is reward_group_id.
                        // Adding a column means changing the SQL, these binds and the reader
                        // together.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getGroup_id());
                        stmt.bindLong(3, data.getTiming_id());
                        stmt.bindLong(4, data.getStart_num());
                        stmt.bindLong(5, data.getEnd_num());
                        stmt.bindLong(6, data.getReward_group_id());
                    }
                    stmt.executeInsert();
                }
            } finally {
                // Runs even when a bind or insert throws, so the compiled statement is always
                // released.
                stmt.close();
            }
        }
    }

        public void addRvrRankingSupportPoint(
            List<DBMasterRvrRankingSupportPoint> dbms) {
        // If an incoming row conflicts with an existing one on a unique or primary key constraint,
        // REPLACE INTO deletes the old row before inserting. A key repeated in the list then ends
        // with the later entry's values instead of an error.
        statementRvrRankingSupportPoint(
                "REPLACE INTO rvr_ranking_support_point_master(_id,group_id,timing_id,start_num,end_num,reward_group_id) "
                        + "values (?, ?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads all of rvr_ranking_support_point_master into an array keyed by _id. An empty table
     * gives an empty array, never null.
     */
    public SparseArray<MasterRvrRankingSupportPoint> getRvrRankingSupportPoint(
) {
        Cursor cursor = null;
        SparseArray<MasterRvrRankingSupportPoint> masters = new SparseArray<MasterRvrRankingSupportPoint>();
        ;
        try {
            // If rawQuery throws, cursor stays null, which is why the finally block checks it
            // before closing.
            cursor = db.rawQuery(getSelect("rvr_ranking_support_point_master"), null);
            MasterRvrRankingSupportPoint master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrRankingSupportPoint();
                // Columns are read by position, starting with _id at index 0. The query from
                // getSelect must return them in this order.
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setGroup_id(cursor.getInt(col_id++));
                    master.setTiming_id(cursor.getInt(col_id++));
                    master.setStart_num(cursor.getInt(col_id++));
                    master.setEnd_num(cursor.getInt(col_id++));
                    master.setReward_group_id(cursor.getInt(col_id++));
                }
                // If an id repeats, the earlier entry is overwritten, so only the last row read
                // for that id is kept.
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * Same contract as the other statement* methods: null skips the table, and an empty list
         * only runs deleteStatement.
         */
        private void statementRvrShop(String sql, List<DBMasterRvrShop> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_shop_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrShop data : dbms) {
                    {
                        // Twenty parameters, where position n is the nth column listed in
                        // addRvrShop. For example, 13 is achieve_type and 20 is target_luck.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getTarget_type());
                        stmt.bindLong(3, data.getTarget_id());
                        stmt.bindLong(4, data.getTarget_cnt());
                        stmt.bindLong(5, data.getResource_id1());
                        stmt.bindLong(6, data.getResource_num1());
                        stmt.bindLong(7, data.getResource_id2());
                        stmt.bindLong(8, data.getResource_num2());
                        stmt.bindLong(9, data.getResource_id3());
                        stmt.bindLong(10, data.getResource_num3());
                        stmt.bindLong(11, data.getResource_id4());
                        stmt.bindLong(12, data.getResource_num4());
                        stmt.bindLong(13, data.getAchieve_type());
                        stmt.bindLong(14, data.getAchieve_type_sub());
                        stmt.bindLong(15, data.getAchieve_cnt());
                        stmt.bindLong(16, data.getMax_buy_cnt());
                        stmt.bindLong(17, data.getOrder_num());
                        stmt.bindLong(18, data.getTarget_level());
                        stmt.bindLong(19, data.getTarget_skill_level());
                        stmt.bindLong(20, data.getTarget_luck());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrShop(List<DBMasterRvrShop> dbms) {
        statementRvrShop(
                "REPLACE INTO rvr_shop_master(_id,target_type,target_id,target_cnt,resource_id1,resource_num1,resource_id2,resource_num2,resource_id3,resource_num3,resource_id4,resource_num4,achieve_type,achieve_type_sub,achieve_cnt,max_buy_cnt,order_num,target_level,target_skill_level,target_luck) "
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_shop_master into an array keyed by _id. An empty table gives an empty array.
     */
    public SparseArray<MasterRvrShop> getRvrShop() {
        Cursor cursor = null;
        SparseArray<MasterRvrShop> masters = new SparseArray<MasterRvrShop>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_shop_master"), null);
            MasterRvrShop master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrShop();
                int col_id = 0;
                {
                    // Must stay in step with the twenty bind positions in statementRvrShop, since
                    // reading is positional.
                    master.setId(cursor.getInt(col_id++));
                    master.setTarget_type(cursor.getInt(col_id++));
                    master.setTarget_id(cursor.getInt(col_id++));
                    master.setTarget_cnt(cursor.getInt(col_id++));
                    master.setResource_id1(cursor.getInt(col_id++));
                    master.setResource_num1(cursor.getInt(col_id++));
                    master.setResource_id2(cursor.getInt(col_id++));
                    master.setResource_num2(cursor.getInt(col_id++));
                    master.setResource_id3(cursor.getInt(col_id++));
                    master.setResource_num3(cursor.getInt(col_id++));
                    master.setResource_id4(cursor.getInt(col_id++));
                    master.setResource_num4(cursor.getInt(col_id++));
                    master.setAchieve_type(cursor.getInt(col_id++));
                    master.setAchieve_type_sub(cursor.getInt(col_id++));
                    master.setAchieve_cnt(cursor.getInt(col_id++));
                    master.setMax_buy_cnt(cursor.getInt(col_id++));
                    master.setOrder_num(cursor.getInt(col_id++));
                    master.setTarget_level(cursor.getInt(col_id++));
                    master.setTarget_skill_level(cursor.getInt(col_id++));
                    master.setTarget_luck(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * Null list skips rvr_develop_master. An empty list only runs deleteStatement.
         */
        private void statementRvrDevelop(String sql, List<DBMasterRvrDevelop> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_develop_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrDevelop data : dbms) {
                    {
                        // Positions 1 to 4 follow _id, group_id, city_group_id, item_id as listed
                        // in addRvrDevelop.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getGroup_id());
                        stmt.bindLong(3, data.getCity_group_id());
                        stmt.bindLong(4, data.getItem_id());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrDevelop(List<DBMasterRvrDevelop> dbms) {
        statementRvrDevelop(
                "REPLACE INTO rvr_develop_master(_id,group_id,city_group_id,item_id) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_develop_master keyed by _id. A repeated id keeps the last row read.
     */
    public SparseArray<MasterRvrDevelop> getRvrDevelop() {
        Cursor cursor = null;
        SparseArray<MasterRvrDevelop> masters = new SparseArray<MasterRvrDevelop>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_develop_master"), null);
            MasterRvrDevelop master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrDevelop();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setGroup_id(cursor.getInt(col_id++));
                    master.setCity_group_id(cursor.getInt(col_id++));
                    master.setItem_id(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_support_master. An empty list only runs deleteStatement.
     */
    private void statementRvrSupport(String sql, List<DBMasterRvrSupport> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_support_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrSupport data : dbms) {
                    {
                        // Positions 4 and 5 are text, and every other position is bound as a long.
                        // The order must match the column list in addRvrSupport.
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getRank());
                        stmt.bindLong(3, data.getSupport_point());
                        // SQLiteStatement.bindString throws IllegalArgumentException on null. A
                        // support row with a null name or comment therefore stops the loop, and
                        // the rows already inserted stay.
                        stmt.bindString(4, data.getName());
                        stmt.bindString(5, data.getComment());
                        stmt.bindLong(6, data.getTarget());
                        stmt.bindLong(7, data.getAction_timing());
                        stmt.bindLong(8, data.getEffect_id());
                        stmt.bindLong(9, data.getEffect_value_1());
                        stmt.bindLong(10, data.getEffect_value_2());
                        stmt.bindLong(11, data.getEffect_value_3());
                        stmt.bindLong(12, data.getStart_up_flg());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrSupport(List<DBMasterRvrSupport> dbms) {
        statementRvrSupport(
                "REPLACE INTO rvr_support_master(_id,rank,support_point,name,comment,target,action_timing,effect_id,effect_value_1,effect_value_2,effect_value_3,start_up_flg) "
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_support_master keyed by _id. Columns 3 and 4 are read as strings and the rest as
     * ints.
     */
    public SparseArray<MasterRvrSupport> getRvrSupport() {
        Cursor cursor = null;
        SparseArray<MasterRvrSupport> masters = new SparseArray<MasterRvrSupport>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_support_master"), null);
            MasterRvrSupport master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrSupport();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setRank(cursor.getInt(col_id++));
                    master.setSupport_point(cursor.getInt(col_id++));
                    // Text columns are read with getString, and a SQL NULL comes back as null.
                    master.setName(cursor.getString(col_id++));
                    master.setComment(cursor.getString(col_id++));
                    master.setTarget(cursor.getInt(col_id++));
                    master.setAction_timing(cursor.getInt(col_id++));
                    master.setEffect_id(cursor.getInt(col_id++));
                    master.setEffect_value_1(cursor.getInt(col_id++));
                    master.setEffect_value_2(cursor.getInt(col_id++));
                    master.setEffect_value_3(cursor.getInt(col_id++));
                    master.setStart_up_flg(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_rank_reward_master. An empty list only runs deleteStatement.
     */
    private void statementRvrRankReward(String sql, List<DBMasterRvrRankReward> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_rank_reward_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrRankReward data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getGroup_id());
                        stmt.bindLong(3, data.getNeed_rank());
                        stmt.bindLong(4, data.getReward_group_id());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrRankReward(List<DBMasterRvrRankReward> dbms) {
        statementRvrRankReward(
                "REPLACE INTO rvr_rank_reward_master(_id,group_id,need_rank,reward_group_id) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_rank_reward_master keyed by _id, in the column order _id, group_id, need_rank,
     * reward_group_id.
     */
    public SparseArray<MasterRvrRankReward> getRvrRankReward() {
        Cursor cursor = null;
        SparseArray<MasterRvrRankReward> masters = new SparseArray<MasterRvrRankReward>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_rank_reward_master"), null);
            MasterRvrRankReward master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrRankReward();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setGroup_id(cursor.getInt(col_id++));
                    master.setNeed_rank(cursor.getInt(col_id++));
                    master.setReward_group_id(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * Null list skips rvr_tenshi_master. An empty list only runs deleteStatement.
         */
        private void statementRvrTenshi(String sql, List<DBMasterRvrTenshi> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_tenshi_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrTenshi data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getCity_group_id());
                        stmt.bindLong(3, data.getSort_num());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrTenshi(List<DBMasterRvrTenshi> dbms) {
        statementRvrTenshi(
                "REPLACE INTO rvr_tenshi_master(_id,city_group_id,sort_num) "
                        + "values (?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_tenshi_master keyed by _id. The array orders entries by _id, not by sort_num.
     */
    public SparseArray<MasterRvrTenshi> getRvrTenshi() {
        Cursor cursor = null;
        SparseArray<MasterRvrTenshi> masters = new SparseArray<MasterRvrTenshi>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_tenshi_master"), null);
            MasterRvrTenshi master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrTenshi();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setCity_group_id(cursor.getInt(col_id++));
                    master.setSort_num(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_prov_bet_master. An empty list only runs deleteStatement.
     */
    private void statementRvrProvBet(String sql, List<DBMasterRvrProvBet> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_prov_bet_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrProvBet data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getR_prov_rate());
                        stmt.bindLong(3, data.getBonus_rate());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrProvBet(List<DBMasterRvrProvBet> dbms) {
        statementRvrProvBet(
                "REPLACE INTO rvr_prov_bet_master(_id,r_prov_rate,bonus_rate) "
                        + "values (?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_prov_bet_master keyed by _id, in the column order _id, r_prov_rate, bonus_rate.
     */
    public SparseArray<MasterRvrProvBet> getRvrProvBet() {
        Cursor cursor = null;
        SparseArray<MasterRvrProvBet> masters = new SparseArray<MasterRvrProvBet>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_prov_bet_master"), null);
            MasterRvrProvBet master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrProvBet();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setR_prov_rate(cursor.getInt(col_id++));
                    master.setBonus_rate(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_order_master. An empty list only runs deleteStatement.
     */
    private void statementRvrOrder(String sql, List<DBMasterRvrOrder> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_order_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrOrder data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        // Same null rule as statementRvrSupport: a null name makes bindString
                        // throw.
                        stmt.bindString(2, data.getName());
                        stmt.bindLong(3, data.getType_id());
                        stmt.bindLong(4, data.getValue1());
                        stmt.bindLong(5, data.getValue2());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrOrder(List<DBMasterRvrOrder> dbms) {
        statementRvrOrder(
                "REPLACE INTO rvr_order_master(_id,name,type_id,value1,value2) "
                        + "values (?, ?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_order_master keyed by _id. Unlike the other readers, it also stores each row's
     * position in the result.
     */
    public SparseArray<MasterRvrOrder> getRvrOrder() {
        Cursor cursor = null;
        SparseArray<MasterRvrOrder> masters = new SparseArray<MasterRvrOrder>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_order_master"), null);
            MasterRvrOrder master = null;
            // Counts rows in the order the cursor returns them, independent of _id.
            int idx = 0;
            while (cursor.moveToNext()) {
                master = new MasterRvrOrder();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setName(cursor.getString(col_id++));
                    master.setType_id(cursor.getInt(col_id++));
                    master.setValue1(cursor.getInt(col_id++));
                    master.setValue2(cursor.getInt(col_id++));
                }
                // The index records the row's position in the query result, which SparseArray
                // loses because it orders entries by key. Example: rows returned with ids 30, 10,
                // 20 get indexes 0, 1, 2, while keyAt walks 10, 20, 30. If an id repeats, the
                // dropped entry still uses up an index, leaving a gap.
                master.setIndex(idx++);
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null list skips rvr_party_bonus_master. An empty list only runs deleteStatement.
     */
    private void statementRvrPartyBonus(String sql, List<DBMasterRvrPartyBonus> dbms) {
        if (dbms != null) {
            deleteStatement("rvr_party_bonus_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrPartyBonus data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getStart_party_num());
                        stmt.bindLong(3, data.getEnd_party_num());
                        stmt.bindLong(4, data.getBonus_rate());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrPartyBonus(List<DBMasterRvrPartyBonus> dbms) {
        statementRvrPartyBonus(
                "REPLACE INTO rvr_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_party_bonus_master keyed by _id, in the column order _id, start_party_num,
     * end_party_num, bonus_rate.
     */
    public SparseArray<MasterRvrPartyBonus> getRvrPartyBonus() {
        Cursor cursor = null;
        SparseArray<MasterRvrPartyBonus> masters = new SparseArray<MasterRvrPartyBonus>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_party_bonus_master"), null);
            MasterRvrPartyBonus master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrPartyBonus();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setStart_party_num(cursor.getInt(col_id++));
                    master.setEnd_party_num(cursor.getInt(col_id++));
                    master.setBonus_rate(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        private void statementRvrSupportPartyBonus(String sql,
            List<DBMasterRvrSupportPartyBonus> dbms) {
        if (dbms != null) {
            // Targets rvr_support_party_bonus_master, a separate table from rvr_party_bonus_master
            // even though both have the same four columns.
            deleteStatement("rvr_support_party_bonus_master");
            SQLiteStatement stmt = db.compileStatement(sql);
            try {
                for (DBMasterRvrSupportPartyBonus data : dbms) {
                    {
                        stmt.bindLong(1, data.getId());
                        stmt.bindLong(2, data.getStart_party_num());
                        stmt.bindLong(3, data.getEnd_party_num());
                        stmt.bindLong(4, data.getBonus_rate());
                    }
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        }
    }

        public void addRvrSupportPartyBonus(List<DBMasterRvrSupportPartyBonus> dbms) {
        statementRvrSupportPartyBonus(
                "REPLACE INTO rvr_support_party_bonus_master(_id,start_party_num,end_party_num,bonus_rate) "
                        + "values (?, ?, ?, ?);", dbms);
    }

    /**
     * Reads rvr_support_party_bonus_master keyed by _id, with the same column order as
     * getRvrPartyBonus.
     */
    public SparseArray<MasterRvrSupportPartyBonus> getRvrSupportPartyBonus() {
        Cursor cursor = null;
        SparseArray<MasterRvrSupportPartyBonus> masters = new SparseArray<MasterRvrSupportPartyBonus>();
        ;
        try {
            cursor = db.rawQuery(getSelect("rvr_support_party_bonus_master"), null);
            MasterRvrSupportPartyBonus master = null;
            while (cursor.moveToNext()) {
                master = new MasterRvrSupportPartyBonus();
                int col_id = 0;
                {
                    master.setId(cursor.getInt(col_id++));
                    master.setStart_party_num(cursor.getInt(col_id++));
                    master.setEnd_party_num(cursor.getInt(col_id++));
                    master.setBonus_rate(cursor.getInt(col_id++));
                }
                masters.put(master.getId(), master);
            }
            return masters;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /**
         * One-line summary of a list. A list of 3 gives "true size(3)", and null gives "false".
         */
        private <T> String dbgLogResult(List<T> dbms) {
        return dbms != null ? new StringBuilder().append(String.valueOf(true)).append(" size(")
                .append(dbms.size()).append(")").toString() : String.valueOf(false);
    }

        private void dbgLog(RestOperation.RestResult result) {
        {
        }
    }

            private void dbgLogDBAll(GetMasterOperation.DBMasterData dbms) {
        {
        }
    }
}
