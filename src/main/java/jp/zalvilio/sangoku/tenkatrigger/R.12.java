package jp.zalvilio.sangoku.tenkatrigger;

/** This file is an excerpt of the R class. It holds the string resource identifiers
 * for the game's UI labels, buttons, catalog messages and dialog texts. */
public final class R {
    public static final class string {
        public static final int button_submit = 2131165225;
        public static final int button_quit = 2131165224;
        public static final int button_no = 2131165222;
        public static final int button_yes = 2131165221;

        public static final int button_refresh = 2131165226;
        public static final int button_save = 2131165231;
        public static final int button_finish_checking = 2131165230;
        public static final int button_next = 2131165228;
        public static final int button_levelup = 2131165236;
        public static final int button_return = 2131165234;
        public static final int button_useitem = 2131165235;
        public static final int button_take_off = 2131165238;
        public static final int button_information_detail = 2131165240;
        public static final int button_lot_lineup_guideline = 2131165265;

        public static final int button_souga = 2131165244;
        public static final int button_item_at_hand = 2131165247;
        public static final int button_revision = 2131165245;
        public static final int button_skip = 2131165246;
        public static final int button_mission_achieve = 2131165248;
        public static final int button_mission = 2131165250;
        public static final int button_nomal = 2131165251;
        public static final int button_special = 2131165252;
        public static final int button_rvr = 2131165253;
        public static final int button_notice = 2131165255;
        public static final int button_exchangeble = 2131165254;

        public static final int button_sale = 2131165282;
        public static final int button_release = 2131165283;
        public static final int button_persuation = 2131165278;

        public static final int button_menu = 2131165232;
        public static final int button_present_all_open = 2131165291;
        public static final int button_present_get = 2131165292;
        public static final int button_present_mode_all = 2131165293;
        public static final int button_present_mode_gift = 2131165294;
        public static final int button_present_mode_notice = 2131165295;
        public static final int button_present_delete = 2131165296;
        public static final int button_present_sort_get = 2131165297;
        public static final int button_present_sort_type = 2131165298;
        public static final int button_present_sort_limit = 2131165299;
        public static final int button_recover_food = 2131165300;
        public static final int button_use_billing_item = 2131165302;
        public static final int button_filling_sale = 2131165303;
        public static final int button_filling_composition = 2131165304;
        public static final int button_filling_expansion = 2131165305;
        public static final int button_joga_low = 2131165306;
        public static final int button_joga_mid = 2131165307;
        public static final int button_joga_high = 2131165308;

        public static final int button_use_ticket_for_prisoner = 2131165280;
        public static final int button_shop01 = 2131165281;

        public static final int button_rebirth_ready = 2131165260;
        public static final int button_reward_list = 2131165327;
        public static final int button_google_login = 2131165328;
        public static final int button_google_logout = 2131165329;
        public static final int button_login_present_submit = 2131165338;
        public static final int button_name_off = 2131165336;
        public static final int button_name_on = 2131165335;
        public static final int button_os_android = 2131165333;
        public static final int button_os_ios = 2131165334;
        public static final int button_privacy_policy = 2131165337;

        public static final int button_evolution_ready = 2131165259;
        public static final int button_equiption_remove = 2131165258;

        public static final int button_produce = 2131165274;
        public static final int button_repeat_lot = 2131165276;
        public static final int button_sale_ready = 2131165261;
        public static final int button_prisoner_submit = 2131165262;
        public static final int button_reinforce = 2131165269;
        public static final int button_retry = 2131165272;
        public static final int button_retreat = 2131165270;
        public static final int button_support_submit = 2131165263;
        public static final int button_sortie = 2131165266;
        public static final int button_log_detail = 2131165268;

        public static final int button_pvp_select_city = 2131165339;
        public static final int button_pvp_skill_list = 2131165340;
        public static final int button_pvp_city_levelup = 2131165341;
        public static final int button_pvp_change_city = 2131165342;
        public static final int button_pvp_cancel_city = 2131165343;
        public static final int button_pvp_replace = 2131165344;
        public static final int button_pvp_submit_battle = 2131165345;
        public static final int button_pvp_offense_start = 2131165349;
        public static final int button_pvp_sortie_confirmation = 2131165347;
        public static final int button_pvp_sortie_impossible = 2131165348;
        public static final int button_pvp_spy = 2131165350;
        public static final int button_pvp_fire_reinforcement = 2131165351;
        public static final int button_pvp_check_defence_log = 2131165352;
        public static final int button_pvp_battle_retry = 2131165346;
        public static final int button_pvp_win_star_ranking = 2131165353;

        public static final int button_rvr_all_fame_ranking = 2131165354;
        public static final int button_rvr_influence_fame_ranking = 2131165355;
        public static final int button_rvr_influence_spring_fame_ranking = 2131165356;
        public static final int button_rvr_influence_summer_fame_ranking = 2131165357;
        public static final int button_rvr_influence_autmun_fame_ranking = 2131165358;
        public static final int button_rvr_all_spring_victory_ranking = 2131165359;
        public static final int button_rvr_all_summer_victory_ranking = 2131165360;
        public static final int button_rvr_all_autmun_victory_ranking = 2131165361;
        public static final int button_rvr_all_spring_support_ranking = 2131165362;
        public static final int button_rvr_all_summer_support_ranking = 2131165363;
        public static final int button_rvr_all_autmun_support_ranking = 2131165364;
        public static final int button_rvr_resources_ranking = 2131165365;
        public static final int button_rvr_success_of_offense_ranking = 2131165366;
        public static final int button_rvr_success_of_defense_ranking = 2131165367;
        public static final int button_rvr_title_list = 2131165368;
        public static final int button_rvr_reward_list = 2131165369;
        public static final int button_rvr_sortie_confirmation = 2131165370;
        public static final int button_rvr_sortie_impossible = 2131165371;
        public static final int button_rvr_sortie_not_enough_flag = 2131165372;
        public static final int button_rvr_action_start = 2131165373;
        public static final int button_rvr_action_support = 2131165374;
        public static final int button_rvr_action_develop = 2131165375;
        public static final int button_rvr_profile_change = 2131165376;

        public static final int catalog_message_collection = 2131165436;

        public static final int catalog_message_rebirth = 2131165437;

        public static final int catalog_message_rebirth_material = 2131165438;

        public static final int catalog_message_rvr_attack = 2131165439;
        public static final int catalog_message_rvr_defense = 2131165440;
        public static final int catalog_message_rvr_support = 2131165441;
        public static final int catalog_message_rvr_develop = 2131165442;
        public static final int catalog_message_rvr_profile = 2131165443;

        public static final int catalog_message = 2131165626;

        public static final int catalog_message_catalog = 2131165430;
        public static final int catalog_message_composition = 2131165425;
        public static final int catalog_message_equiption = 2131165427;
        public static final int catalog_message_evolution = 2131165426;
        public static final int catalog_message_prisoner = 2131165429;
        public static final int catalog_message_sortie = 2131165435;
        public static final int catalog_message_viceroy = 2131165431;
        public static final int catalog_message_sale = 2131165428;
        public static final int catalog_message_staff = 2131165432;
        public static final int catalog_message_admin = 2131165433;
        public static final int catalog_message_default = 2131165434;

        public static final int character_present_title = 2131165613;


        public static final int dialog_battle_victory_title = 2131165871;
        public static final int dialog_battle_victory_message = 2131165872;

        public static final int dialog_caution_title = 2131165640;
        public static final int dialog_finish_game_title = 2131165646;
        public static final int dialog_finish_game_message = 2131165647;
        public static final int dialog_friendcode_copied_message = 2131165639;

        public static final int common_google_play_services_enable_button = 2131165190;
        public static final int common_google_play_services_enable_text = 2131165189;
        public static final int common_google_play_services_enable_title = 2131165188;
        public static final int common_google_play_services_install_button = 2131165187;
        public static final int common_google_play_services_install_text_phone = 2131165185;
        public static final int common_google_play_services_install_text_tablet = 2131165186;
        public static final int common_google_play_services_install_title = 2131165184;
        public static final int common_google_play_services_invalid_account_text = 2131165196;
        public static final int common_google_play_services_invalid_account_title = 2131165195;
        public static final int common_google_play_services_network_error_text = 2131165194;
        public static final int common_google_play_services_network_error_title = 2131165193;
        public static final int common_google_play_services_unknown_issue = 2131165197;
        public static final int common_google_play_services_unsupported_date_text = 2131165200;
        public static final int common_google_play_services_unsupported_text = 2131165199;
        public static final int common_google_play_services_unsupported_title = 2131165198;
        public static final int common_google_play_services_update_button = 2131165201;
        public static final int common_google_play_services_update_text = 2131165192;
        public static final int common_google_play_services_update_title = 2131165191;
        public static final int common_signin_button_text = 2131165202;
        public static final int common_signin_button_text_long = 2131165203;

        public static final int common_cash = 2131165377;
        public static final int common_cash_str = 2131165378;
        public static final int common_day = 2131165379;
        public static final int common_level = 2131165380;
        public static final int common_slash = 2131165381;
        public static final int common_slash_str = 2131165382;
        public static final int common_item_count = 2131165383;
        public static final int common_ticket_count = 2131165384;
        public static final int common_type = 2131165385;
        public static final int common_possession_count = 2131165386;
        public static final int commander_list = 2131165387;
        public static final int common_field_reward_title = 2131165388;

        public static final int common_sortie = 2131165389;
        public static final int common_sortie_ready = 2131165390;
        public static final int common_sortie_confirmation = 2131165391;
        public static final int common_sortie_impossible = 2131165392;

        public static final int common_sortie_condition_ng = 2131165393;
        public static final int common_sortie_condition_not_enough_food = 2131165394;
        public static final int common_sortie_condition_not_enough_bill = 2131165395;
        public static final int common_sortie_condition_inuse_select_title = 2131165396;

        public static final int common_food = 2131165397;
        public static final int common_strategist = 2131165398;
        public static final int common_leader = 2131165399;
        public static final int common_commander = 2131165401;
        public static final int common_select_menu = 2131165400;
        public static final int common_no_skill = 2131165402;
        public static final int common_no_strategy = 2131165403;
        public static final int common_food_and_item = 2131165404;
        public static final int common_admin_preparation = 2131165405;

        public static final int common_situation_check = 2131165406;
        public static final int common_durability = 2131165407;
        public static final int common_max_hp = 2131165408;
        public static final int common_now_hp = 2131165409;
        public static final int common_organization_corps = 2131165410;
        public static final int common_item = 2131165411;

        public static final int common_equipment = 2131165412;
        public static final int common_equipment_list = 2131165413;
        public static final int common_revolution = 2131165414;
        public static final int common_use_ticket = 2131165415;
        public static final int common_use_heartkey = 2131165416;

        public static final int common_select_influence = 2131165417;

        public static final int comp_equip_no_effect_title = 2131166201;
        public static final int comp_equip_no_effect_comment = 2131166202;

        public static final int composition_requirement_exp = 2131165418;
        public static final int composition_acquisition_exp = 2131165419;
        public static final int composition_equipment_empty = 2131165420;
        public static final int composition_select_item_title = 2131165421;


        public static final int dialog_equipment_extend_title = 2131165669;
        public static final int dialog_equipment_extend_message = 2131165670;
        public static final int dialog_equipment_extend_shortage = 2131165671;


        public static final int dialog_filling_character_title = 2131165733;
        public static final int dialog_filling_character_message = 2131165734;
        public static final int dialog_filling_character_with_count_message = 2131165735;

        public static final int dialog_coin_lot_limit_over_message = 2131165714;
        public static final int dialog_coin_lot_title = 2131165711;
        public static final int dialog_coin_lot_limit_over_title = 2131165713;
        public static final int dialog_ask_purchase_ticket_title = 2131165814;
        public static final int dialog_ask_purchase_ticket_message = 2131165815;

        public static final int dialog_composition_success_sp_skillup_message = 2131165816;
        public static final int dialog_composition_success_sp_message = 2131165817;
        public static final int dialog_composition_success_skillup_message = 2131165818;
        public static final int dialog_composition_level_max_message = 2131165819;
        public static final int dialog_composition_notice_final_message = 2131165820;
        public static final int dialog_composition_notice_rare_message = 2131165821;
        public static final int dialog_composition_notice_equip_message = 2131165822;
        public static final int dialog_composition_notice_extend_cost_equip_message = 2131165823;
        public static final int dialog_composition_notice_sklvup_max_message = 2131165824;
        public static final int dialog_composition_notice_luckup_max_message = 2131165825;

        public static final int dialog_equipment_normal_message = 2131165826;
        public static final int dialog_equipment_rare_message = 2131165827;
        public static final int dialog_equipment_already_attached_message = 2131165828;
        public static final int dialog_equipment_cost_notice_message = 2131165829;

        public static final int dialog_equipment_same_weapon_message = 2131165830;
        public static final int dialog_equipment_remove_weapon_message = 2131165831;
        public static final int dialog_equipment_item_too_many_message = 2131165832;
        public static final int dialog_equipment_remove_item_insufficient_message = 2131165833;
        public static final int dialog_equipment_cost_over_title = 2131165834;
        public static final int dialog_equipment_cost_over_message = 2131165835;

        public static final int dialog_equipment_same_category_message = 2131165836;
        public static final int dialog_equipment_overwrite_select_message = 2131165837;

        public static final int dialog_equipment_same_category_overwrite_confirm_message = 2131165838;
        public static final int dialog_equipment_same_category_overwrite_error_message = 2131165839;

        public static final int dialog_equipment_overwrite_confirm_message = 2131165840;
        public static final int dialog_equipment_really_title = 2131165841;
        public static final int dialog_equipment_really_message = 2131165842;

        public static final int dialog_equipment_complete_title = 2131165843;
        public static final int dialog_equipment_complete_message = 2131165844;
        public static final int dialog_equipment_complete_remove_caution_message = 2131165845;
        public static final int dialog_inheriting_title = 2131165501;
        public static final int dialog_inheriting_enter_message = 2131165493;
        public static final int dialog_inheriting_duration_error = 2131165494;
        public static final int dialog_inheriting_null_password_id = 2131165502;
        public static final int dialog_inheriting_null_friendcode_id = 2131165503;
        public static final int dialog_inheriting_notice_exec_id = 2131165504;
        public static final int dialog_inheriting_notice_title = 2131165491;
        public static final int dialog_inheriting_notice_message = 2131165492;
        public static final int dialog_inheriting_success_title = 2131165505;
        public static final int dialog_inheriting_success_message = 2131165506;
        public static final int dialog_inheriting_success_message_caution = 2131165507;
        public static final int dialog_inheriting_failed_title = 2131165508;
        public static final int dialog_inheriting_failed_message = 2131165509;

        public static final int dialog_error_possession_over_title = 2131165641;
        public static final int dialog_error_possession_over_message = 2131165668;
        public static final int dialog_admin_reset_title = 2131165755;
        public static final int dialog_admin_allstop_title = 2131165768;
        public static final int dialog_admin_stop_title = 2131165764;
        public static final int dialog_error_message = 2131165645;
        public static final int dialog_empty_title = 2131165636;
        public static final int dialog_communication_error_title = 2131166003;
        public static final int dialog_change_viceroy_title = 2131165672;

        public static final int dialog_detach_equipment = 2131165660;
        public static final int dialog_evolution_conf_message = 2131165661;

        public static final int dialog_conf_normal_retreat_message = 2131165857;
        public static final int dialog_common_unless_money_message = 2131165637;

        public static final int dialog_admin_title = 2131165865;
        public static final int dialog_admin_nothing_message = 2131165866;
        public static final int dialog_confirm_admin_item_use_message = 2131165869;
        public static final int dialog_confirm_admin_item_result_message = 2131165870;
        public static final int dialog_admin_reset_message = 2131165756;
        public static final int dialog_admin_allstop_message = 2131165769;
        public static final int dialog_admin_stop_message = 2131165765;
        public static final int dialog_admin_not_selected_message = 2131165758;
        public static final int dialog_admin_character_never_select_message = 2131165754;
        public static final int dialog_change_viceroy_message = 2131165673;

        public static final int dialog_admin_changed_message = 2131165767;
        public static final int dialog_admin_over_message = 2131165766;
        public static final int dialog_admin_setting_title = 2131165757;
        public static final int dialog_admin_setting_conf_title = 2131165759;
        public static final int dialog_admin_setting_conf_message = 2131165760;
        public static final int dialog_admin_setting_finish_message = 2131165762;
        public static final int dialog_admin_city_levelup_conf_message = 2131165761;
        public static final int dialog_admin_no_log_message = 2131165763;


        public static final int dialog_get_new_city_message = 2131165792;

        public static final int dialog_get_new_cities_message = 2131165793;

        public static final int dialog_character_never_select_title = 2131165778;

        public static final int dialog_food_select_title = 2131165772;

        public static final int dialog_get_limit_lot_bonus_character_message = 2131165922;

        public static final int dialog_get_limit_lot_bonus_item_message = 2131165921;
        public static final int dialog_get_limit301_lot_bonus_item_message = 2131165923;
        public static final int dialog_get_pvp_all_battle_win_message = 2131165920;
        public static final int dialog_help_bonus_message = 2131165985;
        public static final int dialog_get_new_achievement_title = 2131165915;
        public static final int dialog_get_new_achievement_ticket_message = 2131165916;
        public static final int dialog_get_new_achievement_item_message = 2131165917;
        public static final int dialog_get_new_achievement_chara_message = 2131165918;
        public static final int dialog_get_new_achievement_extension_message = 2131165919;

        public static final int dialog_alliance_applying_cancel_title = 2131165971;
        public static final int dialog_alliance_applying_confirm = 2131165972;
        public static final int dialog_alliance_applying_finish = 2131165973;

        public static final int dialog_alliance_shift_err_title	=	2131165958;
        public static final int dialog_alliance_shift_err = 2131165959;
        public static final int dialog_alliance_shift_err_1 = 2131165960;
        public static final int dialog_alliance_shift_err_2 = 2131165961;
        public static final int dialog_alliance_shift_err_3 = 2131165962;
        public static final int dialog_alliance_shift_success_title	=	2131165956;
        public static final int dialog_alliance_shift_success_message = 2131165957;

        public static final int dialog_alliance_applying_err = 2131165974;

        public static final int dialog_alliance_approval_title	=	2131165975;

        public static final int dialog_alliance_cannot_shift = 2131165970;

        public static final int dialog_alliance_find_friend_request = 2131165967;

        public static final int dialog_alliance_disagree_allfinished = 2131165951;
        public static final int dialog_alliance_disagree_failed = 2131165950;

        public static final int dialog_alliance_delete_finish = 2131165965;
        public static final int dialog_alliance_delete_err = 2131165966;
        public static final int dialog_alliance_delete_title = 2131165963;
        public static final int dialog_alliance_delete_confirm = 2131165964;
        public static final int dialog_alliance_delete_user_not_exist = 2131165968;

        public static final int dialog_alliance_approval_finish = 2131165976;

        public static final int dialog_admin_fire_viceroy_message = 2131165753;

        public static final int dialog_alliance_confirm_title = 2131165952;
        public static final int dialog_alliance_confirm_message = 2131165953;
        public static final int dialog_alliance_search = 2131165924;
        public static final int dialog_alliance_search_mine = 2131165930;
        public static final int dialog_alliance_copied_id = 2131165931;

        public static final int dialog_alliance_agree = 2131165944;
        public static final int dialog_alliance_disagree = 2131165948;

        public static final int dialog_alliance_invalid_input_id	= 2131165926;
        public static final int dialog_alliance_not_found_id = 2131165927;
        public static final int dialog_alliance_request = 2131165932;
        public static final int dialog_alliance_request_finished = 2131165933;
        public static final int dialog_alliance_request_finished_auto_friend = 2131165934;

        public static final int dialog_alliance_request_failed = 2131165935;
        public static final int dialog_alliance_request_failed_already_send = 2131165936;
        public static final int dialog_alliance_request_failed_applying_cancel = 2131165937;
        public static final int dialog_alliance_request_already_friend = 2131165938;

        public static final int dialog_alliance_search_not_fighting_title = 2131165928;
        public static final int dialog_alliance_search_not_fighting = 2131165929;

        public static final int dialog_alliance_disagree_finished = 2131165949;
        public static final int dialog_alliance_short_input_id	=	2131165925;
        public static final int dialog_alliance_agree_failed = 2131165945;
        public static final int dialog_alliance_agree_failed_user_max = 2131165946;
        public static final int dialog_alliance_agree_failed_other_max = 2131165947;


        public static final int dialog_alliance_request_max_me = 2131165939;
        public static final int dialog_alliance_request_max_other = 2131165940;
        public static final int dialog_alliance_request_max_me_request = 2131165941;
        public static final int dialog_alliance_request_not_fighting_title = 2131165942;
        public static final int dialog_alliance_request_not_fighting = 2131165943;
        public static final int dialog_alliance_user_search_support_zero = 2131165969;
        public static final int dialog_alliance_insufficience_food_message = 2131165954;
        public static final int dialog_alliance_food_less_than_max = 2131165955;



        public static final int dialog_conf_super_retreat_message = 2131165855;
        public static final int dialog_conf_super_retreat_expend_prov_message = 2131165856;

        public static final int dialog_evolution_equip_reset_message			=	2131165662;
        public static final int dialog_character_present_title = 2131166006;
        public static final int dialog_character_present_message = 2131166007;
        public static final int dialog_character_present_conf_title = 2131166009;
        public static final int dialog_character_present_conf_message = 2131166010;
        public static final int dialog_after_review_message = 2131166623;
        public static final int dialog_after_review_positive = 2131166624;
        public static final int dialog_after_review_negative = 2131166625;
        public static final int dialog_bill_info_title = 2131166004;
        public static final int dialog_bill_info_message = 2131166005;
        public static final int dialog_character_present_success_message = 2131166008;

        public static final int dialog_congrats_title = 2131166207;
        public static final int dialog_congrats_message = 2131166208;

        public static final int dialog_exchange_confirm_title = 2131166203;
        public static final int dialog_exchange_entry_confirm_message = 2131166204;
        public static final int dialog_exchange_entry_pre_confirm_message = 2131166205;
        public static final int dialog_exchange_confirm_message = 2131166206;
        public static final int dialog_exchange_get_character_message = 2131166209;

        public static final int dialog_item_exchange_condition_ng_title = 2131166151;
        public static final int dialog_item_exchange_condition_ng_message = 2131166152;
        public static final int dialog_item_exchange_complete_title = 2131166155;
        public static final int dialog_item_exchange_complete_message = 2131166156;
        public static final int dialog_item_exchange_complete_item_message = 2131166157;
    }
}
