package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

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
}
