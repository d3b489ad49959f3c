package jp.zalvilio.sangoku.tenkatrigger;

public final class R {

    public static final class drawable {
        public static final int bt_18_a = 0x7f020065;

        public static final int bt_18_a_off = 0x7f020066;

        public static final int bt_19_a = 0x7f020067;

        public static final int bt_19_a_off = 0x7f020068;

        public static final int bt_20_a = 0x7f020069;

        public static final int bt_20_a_off = 0x7f02006a;

        public static final int bt_21_a = 0x7f02006b;

        public static final int bt_21_a_off = 0x7f02006c;

        public static final int bt_22_a = 0x7f02006d;

        public static final int bt_22_a_off = 0x7f02006e;

        public static final int bt_23_a = 0x7f02006f;

        public static final int bt_23_a_off = 0x7f020070;

        public static final int bt_24_a = 0x7f020071;

        public static final int bt_24_a_off = 0x7f020072;

        public static final int bt_25_a = 0x7f020073;

        public static final int bt_25_a_off = 0x7f020074;

        public static final int bt_26_a = 0x7f020075;

        public static final int bt_26_a_off = 0x7f020076;

        public static final int bt_27_a = 0x7f020077;

        public static final int bt_27_a_off = 0x7f020078;

        public static final int bt_28_a = 0x7f020079;

        public static final int bt_28_a_off = 0x7f02007a;

        public static final int bt_29_a = 0x7f02007b;

        public static final int bt_29_a_off = 0x7f02007c;

        public static final int bt_30_a = 0x7f02007d;

        public static final int bt_30_a_off = 0x7f02007e;

        public static final int bt_31_a = 0x7f02007f;

        public static final int bt_31_a_off = 0x7f020080;

        public static final int bt_32_a = 0x7f020081;

        public static final int bt_32_a_off = 0x7f020082;

        public static final int bt_33_a = 0x7f020083;

        public static final int bt_33_a_off = 0x7f020084;

        public static final int bt_34_a = 0x7f020085;

        public static final int bt_35_a = 0x7f020086;

        public static final int bt_36_a = 0x7f020087;

        public static final int bt_37 = 0x7f020088;

        public static final int bt_add_equip01 = 0x7f020089;

        public static final int bt_allclear01 = 0x7f02008a;

        public static final int bt_allclear01_off = 0x7f02008b;

        public static final int bt_allselect01 = 0x7f02008c;

        public static final int bt_attainment = 0x7f02008d;

        public static final int bt_back01_a = 0x7f02008e;

        public static final int bt_back01_a_off = 0x7f02008f;

        public static final int bt_bonus_get04_a = 0x7f020090;

        public static final int bt_bonus_get04_b = 0x7f020091;

        public static final int bt_bonus_get04_c = 0x7f020092;

        public static final int bt_busho01_a = 0x7f020093;

        public static final int bt_buy01 = 0x7f020094;

        public static final int bt_buy01_off = 0x7f020095;

        public static final int bt_buy02 = 0x7f020096;

        public static final int bt_buy02_off = 0x7f020097;

        public static final int bt_capture01_a = 0x7f020098;

        public static final int bt_capture01_a_off = 0x7f020099;

        public static final int bt_capture02_a = 0x7f02009a;

        public static final int bt_challenge01_a = 0x7f02009b;

        public static final int bt_city_lvup01_1 = 0x7f02009c;

        public static final int bt_city_lvup01_2 = 0x7f02009d;

        public static final int bt_city_useitem01 = 0x7f02009e;

        public static final int bt_close01 = 0x7f02009f;

        public static final int bt_close01_off = 0x7f0200a0;

        public static final int bt_complete01 = 0x7f0200a1;

        public static final int bt_conquest01_a = 0x7f0200a2;

        public static final int bt_conquest02_a = 0x7f0200a3;

        public static final int bt_def_menu01_a = 0x7f0200a4;

        public static final int bt_def_menu01_a_off = 0x7f0200a5;

        public static final int bt_def_menu02_a = 0x7f0200a6;

        public static final int bt_def_menu02_a_off = 0x7f0200a7;

        public static final int bt_discovery01 = 0x7f0200a8;

        public static final int bt_engun01 = 0x7f0200a9;

        public static final int bt_equip01_a = 0x7f0200aa;

        public static final int bt_etc01_a = 0x7f0200ab;

        public static final int bt_event_list01 = 0x7f0200ac;

        public static final int bt_exchange01_a = 0x7f0200ad;

        public static final int bt_expansion01 = 0x7f0200ae;

        public static final int bt_expansion01_off = 0x7f0200af;

        public static final int bt_gift01_a = 0x7f0200b0;

        public static final int bt_gw_attack01_a = 0x7f0200b1;

        public static final int bt_gw_attack01_bonus = 0x7f0200b2;

        public static final int bt_gw_change01 = 0x7f0200b3;

        public static final int bt_gw_command01_a = 0x7f0200b4;

        public static final int bt_gw_command01_b = 0x7f0200b5;

        public static final int bt_gw_defense01_a = 0x7f0200b6;

        public static final int bt_gw_defense01_bonus = 0x7f0200b7;

        public static final int bt_gw_exchange01_a = 0x7f0200b8;

        public static final int bt_gw_exchange02_a = 0x7f0200b9;

        public static final int bt_gw_log01 = 0x7f0200ba;

        public static final int bt_gw_pioneer01_a = 0x7f0200bb;

        public static final int bt_gw_prize01 = 0x7f0200bc;

        public static final int bt_gw_prize01_a = 0x7f0200bd;

        public static final int bt_gw_ranking01_a = 0x7f0200be;

        public static final int bt_gw_reward01 = 0x7f0200bf;

        public static final int bt_gw_senkyo01_a = 0x7f0200c0;

        public static final int bt_gw_support01_a = 0x7f0200c1;

        public static final int bt_help01_a = 0x7f0200c2;

        public static final int bt_help02_a = 0x7f0200c3;

        public static final int bt_history01 = 0x7f0200c4;

        public static final int bt_home01_a = 0x7f0200c5;

        public static final int bt_home01_a_off = 0x7f0200c6;

        public static final int bt_home02_a = 0x7f0200c7;

        public static final int bt_home02_a_off = 0x7f0200c8;

        public static final int bt_home03_a = 0x7f0200c9;

        public static final int bt_home03_a_off = 0x7f0200ca;

        public static final int bt_horyomenu_01_a = 0x7f0200cb;

        public static final int bt_horyomenu_01_b = 0x7f0200cc;

        public static final int bt_horyomenu_01_b_off = 0x7f0200cd;

        public static final int bt_huda01_a = 0x7f0200ce;

        public static final int bt_huda01_b = 0x7f0200cf;

        public static final int bt_huda_buy01_a = 0x7f0200d0;

        public static final int bt_huda_buy01_off = 0x7f0200d1;

        public static final int bt_item_category01_a = 0x7f0200d2;

        public static final int bt_item_category02_a = 0x7f0200d3;

        public static final int bt_item_category03_a = 0x7f0200d4;

        public static final int bt_item_category04_a = 0x7f0200d5;

        public static final int bt_item_category05_a = 0x7f0200d6;

        public static final int bt_item_category06_a = 0x7f0200d7;

        public static final int bt_kom_exchange01_a = 0x7f0200d8;

        public static final int bt_kompaku_exchange01_a = 0x7f0200d9;

        public static final int bt_kuji01_a = 0x7f0200da;

        public static final int bt_kuji01_a_kira_1 = 0x7f0200db;

        public static final int bt_kuji01_a_kira_2 = 0x7f0200dc;

        public static final int bt_kuji01_a_tenjyu_1 = 0x7f0200dd;

        public static final int bt_kuji01_a_tenjyu_2 = 0x7f0200de;

        public static final int bt_matchup_log01_a = 0x7f0200df;

        public static final int bt_minus01 = 0x7f0200e0;

        public static final int bt_minus01_off = 0x7f0200e1;

        public static final int bt_naisei01_a = 0x7f0200e2;

        public static final int bt_next01 = 0x7f0200e3;

        public static final int bt_next01_off = 0x7f0200e4;

        public static final int bt_notice01_a = 0x7f0200e5;

        public static final int bt_notice01_a_off = 0x7f0200e6;

        public static final int bt_open01_a = 0x7f0200e7;

        public static final int bt_os_select_l_a = 0x7f0200e8;

        public static final int bt_os_select_l_b = 0x7f0200e9;

        public static final int bt_os_select_r_a = 0x7f0200ea;

        public static final int bt_os_select_r_b = 0x7f0200eb;

        public static final int bt_plus01 = 0x7f0200ec;

        public static final int bt_plus01_off = 0x7f0200ed;

        public static final int bt_production_summary01 = 0x7f0200ee;

        public static final int bt_production_summary01_off = 0x7f0200ef;

        public static final int bt_production_summary02 = 0x7f0200f0;

        public static final int bt_production_summary02_off = 0x7f0200f1;

        public static final int bt_reget01_a = 0x7f0200f2;

        public static final int bt_replace_a = 0x7f0200f3;

        public static final int bt_replace_a_off = 0x7f0200f4;

        public static final int bt_reset01_a = 0x7f0200f5;

        public static final int bt_reset01_a_off = 0x7f0200f6;

        public static final int bt_resource01_a = 0x7f0200f7;

        public static final int bt_san_a = 0x7f0200f8;

        public static final int bt_san_a_off = 0x7f0200f9;

        public static final int bt_search01_a = 0x7f0200fa;

        public static final int bt_search01_a_off = 0x7f0200fb;

        public static final int bt_shop01_a = 0x7f0200fc;

        public static final int bt_shukusei01_a = 0x7f0200fd;

        public static final int bt_shukusei01_b = 0x7f0200fe;

        public static final int bt_shukusei01_font = 0x7f0200ff;

        public static final int bt_shutujin01_a = 0x7f020100;

        public static final int bt_sonota_notice02_a = 0x7f020101;

        public static final int bt_sonota_notice02_b = 0x7f020102;

        public static final int bt_sort_menu01_a = 0x7f020103;

        public static final int bt_sort_menu01_b = 0x7f020104;

        public static final int bt_sort_off = 0x7f020105;

        public static final int bt_sort_order01_a = 0x7f020106;

        public static final int bt_special01 = 0x7f020107;

        public static final int bt_start01_a = 0x7f020108;

        public static final int bt_switch01_all = 0x7f020109;

        public static final int bt_switch01_all_off = 0x7f02010a;

        public static final int bt_switch01_run = 0x7f02010b;

        public static final int bt_switch01_run_off = 0x7f02010c;

        public static final int bt_switch_filter_a = 0x7f02010d;

        public static final int bt_switch_filter_b = 0x7f02010e;

        public static final int bt_switch_sort_a = 0x7f02010f;

        public static final int bt_switch_sort_b = 0x7f020110;

        public static final int bt_takeover01_a = 0x7f020111;

        public static final int bt_takeover01_a_off = 0x7f020112;

        public static final int bt_transform01 = 0x7f020113;

        public static final int bt_update01_a = 0x7f020114;

        public static final int bt_update01_a_off = 0x7f020115;

        public static final int bt_updb01_a = 0x7f020116;

        public static final int bt_updb02_a = 0x7f020117;

        public static final int bt_words01 = 0x7f020118;

        public static final int cd_bg_c = 0x7f020119;

        public static final int cd_bg_dr = 0x7f02011a;

        public static final int cd_bg_l = 0x7f02011b;

        public static final int cd_bg_l_2 = 0x7f02011c;

        public static final int cd_bg_r = 0x7f02011d;

        public static final int cd_bg_r_2 = 0x7f02011e;

        public static final int cd_bg_sp = 0x7f02011f;

        public static final int cd_bg_sr = 0x7f020120;

        public static final int cd_bg_sr_2 = 0x7f020121;

        public static final int cd_bg_ssr = 0x7f020122;

        public static final int cd_bg_ssr_2 = 0x7f020123;

        public static final int cd_bg_uc = 0x7f020124;

        public static final int cd_bg_ur = 0x7f020125;

        public static final int cd_bg_ur_2 = 0x7f020126;

        public static final int cd_frame_10_c = 0x7f020127;

        public static final int cd_frame_10_r = 0x7f020128;

        public static final int cd_frame_20_c = 0x7f020129;

        public static final int cd_frame_20_r = 0x7f02012a;

        public static final int cd_frame_30_c = 0x7f02012b;

        public static final int cd_frame_30_r = 0x7f02012c;

        public static final int cd_frame_40_c = 0x7f02012d;

        public static final int cd_frame_40_r = 0x7f02012e;

        public static final int cd_frame_50_c = 0x7f02012f;

        public static final int cd_frame_50_r = 0x7f020130;

        public static final int cd_frame_60_c = 0x7f020131;

        public static final int cd_frame_60_r = 0x7f020132;

        public static final int cd_frame_70_c = 0x7f020133;

        public static final int cd_frame_70_l = 0x7f020134;

        public static final int cd_frame_70_r = 0x7f020135;

        public static final int cd_frame_80_c = 0x7f020136;

        public static final int cd_frame_80_r = 0x7f020137;

        public static final int cd_frame_90_r = 0x7f020138;

        public static final int cd_rarity_c = 0x7f020139;

        public static final int cd_rarity_c_2 = 0x7f02013a;

        public static final int cd_rarity_dr = 0x7f02013b;

        public static final int cd_rarity_l = 0x7f02013c;

        public static final int cd_rarity_l_2 = 0x7f02013d;

        public static final int cd_rarity_l_3 = 0x7f02013e;

        public static final int cd_rarity_l_4 = 0x7f02013f;

        public static final int cd_rarity_r = 0x7f020140;

        public static final int cd_rarity_r_2 = 0x7f020141;

        public static final int cd_rarity_sp = 0x7f020142;

        public static final int cd_rarity_sp_2 = 0x7f020143;

        public static final int cd_rarity_sr = 0x7f020144;

        public static final int cd_rarity_sr_2 = 0x7f020145;

        public static final int cd_rarity_ssr = 0x7f020146;

        public static final int cd_rarity_ssr_2 = 0x7f020147;

        public static final int cd_rarity_uc = 0x7f020148;

        public static final int cd_rarity_ur = 0x7f020149;

        public static final int cd_rarity_ur_2 = 0x7f02014a;

        public static final int cd_rarity_ur_3 = 0x7f02014b;

        public static final int cd_rarity_ur_4 = 0x7f02014c;

        public static final int cd_sheet02_1 = 0x7f02014d;

        public static final int cd_statusbg_01 = 0x7f02014e;

        public static final int cd_statusbg_02 = 0x7f02014f;

        public static final int cd_statusbg_03 = 0x7f020150;

        public static final int cd_statusbg_04 = 0x7f020151;

        public static final int cd_statusbg_05 = 0x7f020152;

        public static final int cd_statusbg_06 = 0x7f020153;

        public static final int cd_statusbg_07 = 0x7f020154;

        public static final int cd_statusbg_08 = 0x7f020155;

        public static final int cd_statusbg_09 = 0x7f020156;

        public static final int char_1000051 = 0x7f020157;

        public static final int char_1000081 = 0x7f020158;

        public static final int char_1000111 = 0x7f020159;

        public static final int char_1000123 = 0x7f02015a;

        public static final int char_1000133 = 0x7f02015b;

        public static final int char_1000143 = 0x7f02015c;

        public static final int char_1000163 = 0x7f02015d;

        public static final int char_1000173 = 0x7f02015e;

        public static final int char_1000181 = 0x7f02015f;

        public static final int char_1000283 = 0x7f020160;

        public static final int char_2000563 = 0x7f020161;

        public static final int char_2000601 = 0x7f020162;

        public static final int char_2000631 = 0x7f020163;

        public static final int char_2000651 = 0x7f020164;

        public static final int char_2000671 = 0x7f020165;

        public static final int char_2000673 = 0x7f020166;

        public static final int char_2000683 = 0x7f020167;

        public static final int char_2000703 = 0x7f020168;

        public static final int char_2000743 = 0x7f020169;

        public static final int char_2000783 = 0x7f02016a;

        public static final int char_3001003 = 0x7f02016b;

        public static final int char_3001013 = 0x7f02016c;

        public static final int char_3001043 = 0x7f02016d;

        public static final int char_3001081 = 0x7f02016e;

        public static final int char_3001101 = 0x7f02016f;

        public static final int char_3001103 = 0x7f020170;

        public static final int char_3001121 = 0x7f020171;

        public static final int char_3001133 = 0x7f020172;

        public static final int char_3001203 = 0x7f020173;

        public static final int char_3001441 = 0x7f020174;

        public static final int char_9999999 = 0x7f020175;

        public static final int common_signin_btn_icon_dark = 0x7f020176;

        public static final int common_signin_btn_icon_disabled_dark = 0x7f020177;

        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020178;

        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020179;

        public static final int common_signin_btn_icon_disabled_light = 0x7f02017a;

        public static final int common_signin_btn_icon_focus_dark = 0x7f02017b;

        public static final int common_signin_btn_icon_focus_light = 0x7f02017c;

        public static final int common_signin_btn_icon_light = 0x7f02017d;

        public static final int common_signin_btn_icon_normal_dark = 0x7f02017e;

        public static final int common_signin_btn_icon_normal_light = 0x7f02017f;

        public static final int common_signin_btn_icon_pressed_dark = 0x7f020180;

        public static final int common_signin_btn_icon_pressed_light = 0x7f020181;

        public static final int common_signin_btn_text_dark = 0x7f020182;

        public static final int common_signin_btn_text_disabled_dark = 0x7f020183;

        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020184;

        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020185;

        public static final int common_signin_btn_text_disabled_light = 0x7f020186;

        public static final int common_signin_btn_text_focus_dark = 0x7f020187;

        public static final int common_signin_btn_text_focus_light = 0x7f020188;

        public static final int common_signin_btn_text_light = 0x7f020189;

        public static final int common_signin_btn_text_normal_dark = 0x7f02018a;

        public static final int common_signin_btn_text_normal_light = 0x7f02018b;

        public static final int common_signin_btn_text_pressed_dark = 0x7f02018c;

        public static final int common_signin_btn_text_pressed_light = 0x7f02018d;

        public static final int custom_ic_slider_handle01 = 0x7f02018e;

        public static final int custom_seek_bar_progress = 0x7f02018f;

        public static final int custom_seekbar_thumb = 0x7f020190;

        public static final int default_ptr_flip = 0x7f020191;

        public static final int default_ptr_rotate = 0x7f020192;

        public static final int dialogwindow01 = 0x7f020193;

        public static final int dialogwindow02 = 0x7f020194;

        public static final int dialogwindow03 = 0x7f020195;

        public static final int dialogwindow_notice01 = 0x7f020196;

        public static final int dialogwindow_notice02 = 0x7f020197;

        public static final int dialogwindow_notice03 = 0x7f020198;

        public static final int dialogwindow_s01 = 0x7f020199;

        public static final int dialogwindow_s02 = 0x7f02019a;

        public static final int dialogwindow_s03 = 0x7f02019b;

        public static final int ef_bt_menu01 = 0x7f02019c;

        public static final int ef_bt_shukusei01_b1 = 0x7f02019d;

        public static final int ef_bt_shukusei01_b2 = 0x7f02019e;

        public static final int ef_icon_000_0 = 0x7f02019f;

        public static final int ef_light01 = 0x7f0201a0;

        public static final int ef_light02 = 0x7f0201a1;

        public static final int ef_light03 = 0x7f0201a2;

        public static final int ef_sakura1 = 0x7f0201a3;

        public static final int ef_sakura2 = 0x7f0201a4;

        public static final int ef_sakura3 = 0x7f0201a5;

        public static final int ef_shine01 = 0x7f0201a6;

        public static final int ef_shine02 = 0x7f0201a7;

        public static final int ef_shine03 = 0x7f0201a8;

        public static final int ef_shine04 = 0x7f0201a9;

        public static final int empty = 0x7f0201aa;

        public static final int en_bg_01 = 0x7f0201ab;

        public static final int en_bg_kazari = 0x7f0201ac;

        public static final int en_bg_radiation = 0x7f0201ad;

        public static final int en_bgline_01 = 0x7f0201ae;

        public static final int en_bgline_02 = 0x7f0201af;

        public static final int en_bgline_03 = 0x7f0201b0;

        public static final int en_black = 0x7f0201b1;

        public static final int en_black02 = 0x7f0201b2;

        public static final int en_btnlight = 0x7f0201b3;

        public static final int en_chara_body = 0x7f0201b4;

        public static final int en_chara_head = 0x7f0201b5;

        public static final int en_chara_spear = 0x7f0201b6;

        public static final int en_coin_01 = 0x7f0201b7;

        public static final int en_coin_02 = 0x7f0201b8;

        public static final int en_coin_03 = 0x7f0201b9;

        public static final int en_doro01 = 0x7f0201ba;

        public static final int en_doro02 = 0x7f0201bb;

        public static final int en_doro03 = 0x7f0201bc;

        public static final int en_flash_02 = 0x7f0201bd;

        public static final int en_flash_thunder = 0x7f0201be;

        public static final int en_gunsi = 0x7f0201bf;

        public static final int en_gunsi_01 = 0x7f0201c0;

        public static final int en_gunsi_body = 0x7f0201c1;

        public static final int en_gunsi_head = 0x7f0201c2;

        public static final int en_hatena = 0x7f0201c3;

        public static final int en_heisi_01 = 0x7f0201c4;

        public static final int en_img_shouri = 0x7f0201c5;

        public static final int en_keisyo_bg_00 = 0x7f0201c6;

        public static final int en_keisyo_ef_02 = 0x7f0201c7;

        public static final int en_keisyo_ef_04 = 0x7f0201c8;

        public static final int en_keisyo_hakke06 = 0x7f0201c9;

        public static final int en_keisyo_hakke07 = 0x7f0201ca;

        public static final int en_keisyo_title_03 = 0x7f0201cb;

        public static final int en_keisyo_title_03b = 0x7f0201cc;

        public static final int en_keisyo_title_04 = 0x7f0201cd;

        public static final int en_keisyo_title_04b = 0x7f0201ce;

        public static final int en_keisyo_title_05 = 0x7f0201cf;

        public static final int en_keisyo_title_05b = 0x7f0201d0;

        public static final int en_keisyo_title_06 = 0x7f0201d1;

        public static final int en_keisyo_title_06b = 0x7f0201d2;

        public static final int en_keisyo_title_09 = 0x7f0201d3;

        public static final int en_keisyo_title_09b = 0x7f0201d4;

        public static final int en_keisyo_title_10 = 0x7f0201d5;

        public static final int en_keisyo_title_11 = 0x7f0201d6;

        public static final int en_keisyo_title_12 = 0x7f0201d7;

        public static final int en_kira01 = 0x7f0201d8;

        public static final int en_kuji_base05 = 0x7f0201d9;

        public static final int en_kuji_base06 = 0x7f0201da;

        public static final int en_kuji_bese01_bb = 0x7f0201db;

        public static final int en_kuji_bese02_bb = 0x7f0201dc;

        public static final int en_kuji_bese03 = 0x7f0201dd;

        public static final int en_kuji_bese04 = 0x7f0201de;

        public static final int en_kuji_card = 0x7f0201df;

        public static final int en_kuji_ef_01 = 0x7f0201e0;

        public static final int en_kuji_moji = 0x7f0201e1;

        public static final int en_kuji_tobita01 = 0x7f0201e2;

        public static final int en_kuji_tobita02 = 0x7f0201e3;

        public static final int en_kuji_tobita03 = 0x7f0201e4;

        public static final int en_kuji_tobita03_side = 0x7f0201e5;

        public static final int en_line = 0x7f0201e6;

        public static final int en_lvup01 = 0x7f0201e7;

        public static final int en_lvup02 = 0x7f0201e8;

        public static final int en_lvup03 = 0x7f0201e9;

        public static final int en_lvup04 = 0x7f0201ea;

        public static final int en_lvup05 = 0x7f0201eb;

        public static final int en_lvup06 = 0x7f0201ec;

        public static final int en_osiro_01 = 0x7f0201ed;

        public static final int en_ray01 = 0x7f0201ee;

        public static final int en_ring_base = 0x7f0201ef;

        public static final int en_ring_front = 0x7f0201f0;

        public static final int en_scope = 0x7f0201f1;

        public static final int en_shinki_01 = 0x7f0201f2;

        public static final int en_sinka_bamboo_01 = 0x7f0201f3;

        public static final int en_sinka_bamboo_02 = 0x7f0201f4;

        public static final int en_sinka_bamboo_03 = 0x7f0201f5;

        public static final int en_sinka_bamboo_04 = 0x7f0201f6;

        public static final int en_sinka_bamboo_05 = 0x7f0201f7;

        public static final int en_sinka_bamboo_06 = 0x7f0201f8;

        public static final int en_sinka_bamboo_07 = 0x7f0201f9;

        public static final int en_sinka_bamboo_08 = 0x7f0201fa;

        public static final int en_sinka_bamboo_09 = 0x7f0201fb;

        public static final int en_sinka_bamboo_10 = 0x7f0201fc;

        public static final int en_sinka_bamboo_16 = 0x7f0201fd;

        public static final int en_sinka_bamboo_17 = 0x7f0201fe;

        public static final int en_sinka_bamboo_18 = 0x7f0201ff;

    }
}
