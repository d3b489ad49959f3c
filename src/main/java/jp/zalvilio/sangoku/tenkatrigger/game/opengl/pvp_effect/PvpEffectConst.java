/*
 * Holds the shared constants for the PvP effect scenes: draw priority IDs, drawable resource IDs,
 * string keys, and kind indexes for map objects. Every member is a public static final field and
 * nothing is computed at run time, so the class only supplies names for values that other code
 * reads. Each drawable named here also appears in PvpEffectManager's TEX_TBL, so loadResource
 * passes each one to loadTexture. Changing a value here changes it for every reader at once.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import jp.zalvilio.sangoku.tenkatrigger.R;

public class PvpEffectConst {
	//描画プライオリティー
	public static final int PRIO_ID_MANAGER     	= 0;
	/**
	 * Priority IDs are plain ints, and some are shared: both event variants use 2 and all five
	 * button IDs use 5. These constants therefore set no order between items that have the same
	 * ID.
	 */
	public static final int PRIO_ID_BG      		= 14;
	
	//ランクアップ
	public static final int PRIO_ID_RANKUP_FONT	  	= 8;
	/**
	 * The rank-up font and coin priorities are 2 apart, so a new layer can take 9 and still sit
	 * between them without changing either value.
	 */
	public static final int PRIO_ID_RANKUP_COIN	  	= 10;
	//共通外枠エフェクト
	public static final int PRIO_ID_EVENT		  	= 1;
	//収穫
	public static final int PRIO_ID_EVENT_HARVEST	= 2;
	//新規所領さくせん
	public static final int PRIO_ID_EVENT_NEWCITY 	= 2;
	
	//共通ボタン
	public static final int PRIO_ID_EVENT_BUTTON  	= 5;
	/**
	 * Four button IDs share the value 5 with PRIO_ID_EVENT_BUTTON. If one button needs its own
	 * layer, change only its own constant.
	 */
	public static final int PRIO_ID_ACHIEVEMENT_BUTTON = 5;
	public static final int PRIO_ID_HARVEST_BUTTON  = 5;
	public static final int PRIO_ID_SCALE_BUTTON  	= 5;
	public static final int PRIO_ID_HOME_BUTTON  	= 5;
		
	
	
	
	//共通画像
	public static final int R_EN_BLACK	    = R.drawable.en_black;
	/**
	 * Each R_EN_ field holds the int ID of a resource from the generated R class, not a loaded
	 * texture. That ID is the same value the manager's TEX_TBL entries use as resId.
	 */
	public static final int R_EN_BLACK_2		= R.drawable.en_black02;
	public static final int R_EN_WHITE	    = R.drawable.en_white;
	public static final int R_EN_SOL_BASE	= R.drawable.en_sol_base;
	public static final int R_EN_SOL_EYES	= R.drawable.en_sol_eyes;
	public static final int R_EN_SOL_PUPIL	= R.drawable.en_sol_pupil;
	public static final int R_EN_TXT_A		= R.drawable.en_txt_a;
	public static final int R_EN_TXT_N		= R.drawable.en_txt_n;
	public static final int R_EN_TXT_K		= R.drawable.en_txt_k;
	public static final int R_EN_TXT_U		= R.drawable.en_txt_u;
	public static final int R_EN_TXT_P		= R.drawable.en_txt_p;
	public static final int R_EN_TXT_EX	    = R.drawable.en_txt_kigou;
	public static final int R_EN_TXT_R	    = R.drawable.en_txt_r;
	/**
	 * The four thunder images are numbered 01 to 04. Code that steps through them can rely on
	 * these four constants but not on the IDs being consecutive ints.
	 */
	public static final int R_EN_THUNDER_1	= R.drawable.en_thunder_01;
	public static final int R_EN_THUNDER_2	= R.drawable.en_thunder_02;
	public static final int R_EN_THUNDER_3	= R.drawable.en_thunder_03;
	public static final int R_EN_THUNDER_4	= R.drawable.en_thunder_04;
	public static final int R_EN_LINE	    = R.drawable.en_line;
	public static final int R_EN_KIRA01   	= R.drawable.en_kira01;
	public static final int R_EN_IMG_SHOURI	= R.drawable.en_img_shouri;
	public static final int R_EN_SYOURI	    = R.drawable.en_syouri;
	public static final int R_EN_TXT_HAI	= R.drawable.en_txt_hai;
	public static final int R_EN_TXT_TAI	= R.drawable.en_txt_tai;
	public static final int R_EN_TXT_TAI_2	= R.drawable.en_txt_tai02;
	public static final int R_EN_TXT_SEN	= R.drawable.en_txt_sen;
	public static final int R_EN_TXT_SEN_2	= R.drawable.en_txt_sen02;
	public static final int R_EN_COIN_01	= R.drawable.en_coin_01;
	public static final int R_EN_COIN_02	= R.drawable.en_coin_02;
	public static final int R_EN_COIN_03	= R.drawable.en_coin_03;
	public static final int R_EN_SPARK	    = R.drawable.en_spark;
	public static final int R_EN_RING_BASE	= R.drawable.en_ring_base;
	public static final int R_EN_RING_FRONT	= R.drawable.en_ring_front;
	/**
	 * The background entries pair one base image with three numbered line images and two extra
	 * layers. All of them are loaded with ARGB_8888, so their alpha is kept.
	 */
	public static final int R_EN_BG_1 = R.drawable.en_bg_01;
	public static final int R_EN_BG_LINE_1 = R.drawable.en_bgline_01;
	public static final int R_EN_BG_LINE_2 = R.drawable.en_bgline_02;
	public static final int R_EN_BG_LINE_3 = R.drawable.en_bgline_03;
	public static final int R_EN_BG_RADIATION = R.drawable.en_bg_radiation;
	public static final int R_EN_BG_KAZARI = R.drawable.en_bg_kazari;
	public static final int R_EN_BTNLIGHT = R.drawable.en_btnlight;
	public static final int R_EN_FLASH_02	= R.drawable.en_flash_02;
	
	//ランクアップ用
	public static final int R_EN_DORO_1 	= R.drawable.en_doro01;
	public static final int R_EN_DORO_2 	= R.drawable.en_doro02;
	public static final int R_EN_DORO_3 	= R.drawable.en_doro03;
	/**
	 * R_EN_RAY_1 and R_EN_RAY01 name the same resource, en_ray01. Either one yields an equal ID,
	 * so code that compares IDs treats them as one.
	 */
	public static final int R_EN_RAY_1		= R.drawable.en_ray01;
	public static final int R_EN_RAY01		= R.drawable.en_ray01;
	public static final int R_EN_GUNSHI_1		= R.drawable.en_gunsi_01;
	public static final int R_EN_HEISHI_1		= R.drawable.en_heisi_01;
	public static final int R_EN_GUNSHI_HEAD	= R.drawable.en_gunsi_head;
	public static final int R_EN_GUNSHI_BODY	= R.drawable.en_gunsi_body;
	public static final int R_EN_CASTLE		= R.drawable.en_osiro_01;
	public static final int R_EN_Q_FLASH		= R.drawable.en_keisyo_ef_04;
	
	//スパイ用
	public static final int R_EN_SCOPE	    = R.drawable.en_scope;
	public static final int R_EN_CHARA_HEAD	= R.drawable.en_chara_head;
	public static final int R_EN_CHARA_BODY	= R.drawable.en_chara_body;
	public static final int R_EN_CHARA_SPEAR= R.drawable.en_chara_spear;
	public static final int R_EN_GUNSI		= R.drawable.en_gunsi;
	public static final int R_EN_TXT_BOUEI	= R.drawable.en_txt_boueisen;
	public static final int R_EN_TXT_KEKKA= R.drawable.en_txt_kekka;
	public static final int R_EN_TXT_BOKU_L= R.drawable.en_txt_boku01;
	public static final int R_EN_TXT_BOKU_R= R.drawable.en_txt_boku02;
	/**
	 * Unlike the other entries, R_EN_EMPTY_BOX points at a resource outside the en_ prefix.
	 * Renaming that resource means updating both this constant and the manager's TEX_TBL.
	 */
	public static final int R_EN_EMPTY_BOX	= R.drawable.fr_notput_box04_e;
	public static final int R_EN_CHARA_SECRET= R.drawable.en_hatena;
	/**
	 * These four text images all come from the _r02 variants of their resources.
	 */
	public static final int R_EN_TXT_DAI	= R.drawable.en_txt_dai_r02;
	public static final int R_EN_TXT_CHOU	= R.drawable.en_txt_tyou_r02;
	public static final int R_EN_TXT_SEI	= R.drawable.en_txt_sei_r02;
	public static final int R_EN_TXT_KOU	= R.drawable.en_txt_kou_r02;
	
	public static final int R_EN_FLASH_THUNDER = R.drawable.en_flash_thunder;
	
	
	//キー
	public static final String KEY_START_L_CHR1_ID	= "key_start_l_chr1_id";
	public static final String KEY_START_L_CHR2_ID	= "key_start_l_chr2_id";
	public static final String KEY_START_L_CHR3_ID	= "key_start_l_chr3_id";
	public static final String KEY_START_L_CHR4_ID	= "key_start_l_chr4_id";
	public static final String KEY_START_L_CHR5_ID	= "key_start_l_chr5_id";
	public static final String KEY_START_L_CHR6_ID	= "key_start_l_chr6_id";
	
	/**
	 * The level keys use the same six slots as the ID keys above, so slot n on a side pairs
	 * CHRn_ID with CHRn_LV.
	 */
	public static final String KEY_START_L_CHR1_LV	= "key_start_l_chr1_lv";
	public static final String KEY_START_L_CHR2_LV	= "key_start_l_chr2_lv";
	public static final String KEY_START_L_CHR3_LV	= "key_start_l_chr3_lv";
	public static final String KEY_START_L_CHR4_LV	= "key_start_l_chr4_lv";
	public static final String KEY_START_L_CHR5_LV	= "key_start_l_chr5_lv";
	public static final String KEY_START_L_CHR6_LV	= "key_start_l_chr6_lv";
	
	public static final String KEY_START_R_CHR1_ID	= "key_start_r_chr1_id";
	public static final String KEY_START_R_CHR2_ID	= "key_start_r_chr2_id";
	public static final String KEY_START_R_CHR3_ID	= "key_start_r_chr3_id";
	public static final String KEY_START_R_CHR4_ID	= "key_start_r_chr4_id";
	public static final String KEY_START_R_CHR5_ID	= "key_start_r_chr5_id";
	public static final String KEY_START_R_CHR6_ID	= "key_start_r_chr6_id";
	
	public static final String KEY_START_R_CHR1_LV	= "key_start_r_chr1_lv";
	public static final String KEY_START_R_CHR2_LV	= "key_start_r_chr2_lv";
	public static final String KEY_START_R_CHR3_LV	= "key_start_r_chr3_lv";
	public static final String KEY_START_R_CHR4_LV	= "key_start_r_chr4_lv";
	public static final String KEY_START_R_CHR5_LV	= "key_start_r_chr5_lv";
	public static final String KEY_START_R_CHR6_LV	= "key_start_r_chr6_lv";
	
	/**
	 * These four keys break the side and slot pattern and stand alone.
	 */
	public static final String KEY_SPY_KIND	= "key_spy_kind";
	public static final String KEY_SPY_CHARA_ID	= "key_spy_chara_id";
	public static final String KEY_SPY_SLOT_ID	= "key_spy_slot_id";
	public static final String KEY_ATTACK_KIND	= "key_attack_kind";
	
	
	//座標アニメ用
	public static final int KIND_MAPOBJ_SHIP_01 	= 0;
	/**
	 * The map object kinds run in steps of 1 from 0 to 11 with no gaps, so they can index an array
	 * directly.
	 */
	public static final int KIND_MAPOBJ_SHIP_02 	= 1;
	public static final int KIND_MAPOBJ_WAVE_01 	= 2;
	public static final int KIND_MAPOBJ_WAVE_02 	= 3;
	public static final int KIND_MAPOBJ_WAVE_03 	= 4;
	public static final int KIND_MAPOBJ_CLOUD_01 	= 5;
	public static final int KIND_MAPOBJ_CLOUD_02 	= 6;
	public static final int KIND_MAPOBJ_CLOUD_03 	= 7;
	public static final int KIND_MAPOBJ_CLOUD_04 	= 8;
	public static final int KIND_MAPOBJ_CLOUD_05 	= 9;
	public static final int KIND_MAPOBJ_CLOUD_06 	= 10;
	public static final int KIND_MAPOBJ_CLOUD_07 	= 11;
	/**
	 * KIND_MAPOBJ_NUM is one past the last kind (11 + 1 = 12), so it can size an array indexed by
	 * the kinds. A new kind needs the next value and this count raised to match.
	 */
	public static final int KIND_MAPOBJ_NUM 		= 12;

	
}
