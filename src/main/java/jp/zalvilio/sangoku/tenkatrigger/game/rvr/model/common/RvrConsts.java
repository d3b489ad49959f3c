/*
 * Gathers constants and small lookups for RvR screens: bundle, preference and dialog-tag keys,
 * dialog ids, and tables that turn season and influence ids into text and colors. FlagBoost maps
 * each boost level to its title, two icons and rates read from MasterManager's RvR prov-bet data.
 * It falls back to 100 percent when the master data has no entry for the level. The ratio and the
 * message are loaded on first use and kept on the enum constant, while the prov rate is fetched on
 * every call.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common;

import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrProvBet;

/**
 * RvR関連定数
 */
public final class RvrConsts {
	public static final String BUNDLE_KEY_PVP_DEFENCE_SKILL_IS_CITY_DECIDE = "bundle_key_defence_skill_is_city_decide";
	public static final String BUNDLE_KEY_RVR_LOG1_UID = "bundle_key_rvr_log1_uid";
	public static final String BUNDLE_KEY_RVR_SORT_NUM = "bundle_key_rvr_sort_num";

	private static final int DIALOG_RVR_TOP_ID = 0xFF00;
	/**
	 * Dialog ids follow one another from DIALOG_RVR_TOP_ID plus 1 to 4, so a new dialog takes the
	 * next offset.
	 */
	public static final int DIALOG_RVR_NOTICE_DEVELOP_IN_WARRING_ID = DIALOG_RVR_TOP_ID + 1;
	public static final int DIALOG_RVR_NOTICE_SUPPORT_IN_WARRING_ID = DIALOG_RVR_TOP_ID + 2;
	public static final int DIALOG_RVR_NOTICE_ACTION_IN_WARRING_ID = DIALOG_RVR_TOP_ID + 3;
	public static final int DIALOG_RVR_NOTICE_STRATEGY_TURN_ERROR_ID = DIALOG_RVR_TOP_ID + 4;
	
	public static final int RVR_START_SCENARIO_LV = 7;
	public static final int RVR_RESULT_MODE_DEFENSE = 0;
	public static final int RVR_RESULT_MODE_BATTLE = 1;
	public static final int SAVE_CHARACTER = 5;
	public static final int SAVE_TEAM_NUM = 100;
	
	/**
	 * Indexed by season id, with slot 0 holding the empty string; getSeasonStr returns null for
	 * ids outside the table.
	 */
	public static final String[] STR_SEASON_TBL = {
		"", 
		"春", 
		"夏", 
		"秋", 
	};
	/**
	 * Indexed by influence id, with slot 0 null. getInfluenceStr returns an empty string only for
	 * ids outside 0 to 3, and COLOR_INFLUENCE_TBL uses the same indices.
	 */
	public static final String[] STR_INFLUENCE_TBL = {
		null, 
		"魏", 
		"呉", 
		"蜀", 
	};
	/**
	 * Color.rgb packs the three channels into an opaque ARGB int.
	 */
	public final static int COLOR_GI	= Color.rgb(254, 78, 78);
	public final static int COLOR_GO	= Color.rgb(255, 247, 0);
	public final static int COLOR_SHOKU	= Color.rgb(21, 219, 121);
	public static final int[] COLOR_INFLUENCE_TBL = {
		0, 
		COLOR_GI, 
		COLOR_GO, 
		COLOR_SHOKU, 
	};

	public static final String PREF_RVR_COLD_RESULT_RVR_ID = "pref_cold_result_rvr_id";
	public static final String PREF_RVR_COLD_RESULT_PHASE_ID = "pref_cold_result_phase_id";
	
	public static final String PREF_RVR_PHASE_CHANGE_RVR_ID = "pref_rvr_phase_change_rvr_id";
	public static final String PREF_RVR_PHASE_CHANGE_PHASE_ID = "pref_rvr_phase_change_phase_id";
	
	public static final String PREF_REQ_RVR_LAST_ENTRY_RVR_ID = "pref_req_rvr_last_entry_rvr_id";
	public static final String PREF_RVR_LAST_ENTRY_SEASON_ID = "pref_rvr_last_entry_season_id";
	public static final String PREF_RVR_REQ_COLD_TUTO = "pref_rvr_req_cold_tuto";
	
	public static final String PREF_RVR_LAST_RESULT_RVR_ID = "pref_last_result_rvr_id";
	public static final String PREF_RVR_PROFILE_CHARA_ID = "pref_rvr_profile_chara_id";
	
	public static final String PREF_RVR_REQ_GET_RVR_INFO = "pref_req_get_pvp_info";
	public static final String PREF_RVR_USER_RANK = "pref_rvr_user_rank";
	public static final String PREF_RVR_USER_TOP_RANK = "pref_rvr_user_top_rank";

	public static final String DIALOG_TAG_RVR_CONFIRM_BATTLE_START = "dialog_tag_rvr_confirm_battle_start";
	public static final String DIALOG_TAG_RVR_CONFIRM_END_BATTLE = "dialog_tag_rvr_confirm_end_battle";
	public static final String DIALOG_TAG_RVR_CAN_NOT_SET_PROFILE = "dialog_tag_rvr_can_not_set_profile";
	public static final String DIALOG_TAG_RVR_NOTICE_IN_WARRING = "dialog_tag_rvr_notice_in_warring";
	
	public static final String getSeasonStr(int season_id) {
		if( season_id < 0 || season_id >= STR_SEASON_TBL.length ) {
			return null;
		}
		return STR_SEASON_TBL[season_id];
	}
	
	public static final String getInfluenceStr(int r_influence) {
		if( r_influence < 0 || r_influence >= STR_INFLUENCE_TBL.length ) {
			return "";
		}
		
		return STR_INFLUENCE_TBL[r_influence];
	}
	
	public static final int getInfluenceColor(int r_influence) {
		if( r_influence < 0 || r_influence >= COLOR_INFLUENCE_TBL.length ) {
			return 0;
		}
		
		return COLOR_INFLUENCE_TBL[r_influence];
	}
	
	/**
	 * 軍旗ブーストフラグ
	 */
	public enum FlagBoost {
		NORMAL(0, "通常量", R.drawable.ic_gw_use_gunki01_a, R.drawable.ic_gw_use_gunki01_b), 
		GAIN1(1, "小増量", R.drawable.ic_gw_use_gunki02_a, R.drawable.ic_gw_use_gunki02_b), 
		GAIN2(2, "中増量", R.drawable.ic_gw_use_gunki03_a, R.drawable.ic_gw_use_gunki03_b), 
		GAIN3(3, "大増量", R.drawable.ic_gw_use_gunki04_a, R.drawable.ic_gw_use_gunki04_b), 
		GAIN4(4, "超増量", R.drawable.ic_gw_use_gunki05_a, R.drawable.ic_gw_use_gunki05_b), 
		;

		String	title;
		int		icon_off;
		int		icon_on;
		int		id;
		int		ratio;
		
		String	message;
		
		/**
		 * The arguments come as the off icon and then the on icon, the reverse of the field
		 * assignments below.
		 */
		FlagBoost(int id_, String title_, int icon_off_, int icon_on_) {
			id = id_;
			title = title_;
			icon_on = icon_on_;
			icon_off = icon_off_;
		}

		public int getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public int getIcon_on() {
			return icon_on;
		}
		public int getIcon_off() {
			return icon_off;
		}
		
		/**
		 * Scales a base flag cost by the prov rate using integer division, which drops remainders,
		 * e.g. cost 5 at rate 150 gives 750 / 100 = 7.
		 */
		public int getCost_flag(int cost_flag) {
			int rate = getProvRate();
			return cost_flag * rate / 100;
		}
		
		/**
		 * 軍旗率(%)
		 * 
		 * @return
		 */
		public int getProvRate() {
			int rate = 100;
			MasterManager masMan = MasterManager.getInstance();
			MasterRvrProvBet data = masMan.getRvrProvBet(getId());
			if( data != null ) {
				rate = data.getR_prov_rate();
			}
			
			return rate;
		}
		
		/**
		 * 名声値変化率(%)
		 * 
		 * @return
		 */
		public int getRatio() {
			// Zero marks the cache as empty, so if the master data's bonus rate is itself 0 the
			// lookup repeats on every call. The local ratio shadows the field until it is stored.
			if( ratio == 0 ) {
				int ratio = 100;
				MasterManager masMan = MasterManager.getInstance();
				MasterRvrProvBet data = masMan.getRvrProvBet(getId());
				if( data != null ) {
					ratio = data.getBonus_rate();
				}
				this.ratio = ratio;
			}
			
			return ratio;
		}
		
		public float getRatioF() {
			// Converts the percent to a factor, e.g. 150 becomes 1.5f.
			float f_ratio = getRatio() / 100.0f;
			return f_ratio;
		}
		
		/**
		 * 軍旗ブーストの説明文
		 */
		public String getMessage() {
			if( message != null ) { 
				return message;
			}
			
			MasterManager masMan = MasterManager.getInstance();
			MasterRvrProvBet data = masMan.getRvrProvBet(getId());
			
			int bonus_id = 0;
			if( data != null ) {
				bonus_id = data.getId();
			}
	
			String msg;
			// The order of the cases does not matter. bonus_id 0, which also covers a missing
			// master entry, takes the plain text. Any other id quotes r_prov_rate through
			// TextConverter.getMagnification, and data is non-null there because a nonzero id can
			// only come from it.
			switch( bonus_id ) {
			default:
				msg = "軍旗を" + TextConverter.getMagnification(data.getR_prov_rate())
						+ "倍消費して戦闘勝利による名声値を得ます";
				break;
			case 0:
				msg = "軍旗を消費して戦闘勝利による名声値を得ます";
				break;
			}
	
			// The first message built is kept and returned from then on, even if the master data
			// changes later.
			message = msg;
			return message;
		}
		
		/**
		 * Ids 1 to 4 pick their GAIN level; anything else, including 0 and negative ids, falls
		 * back to NORMAL.
		 */
		public static FlagBoost getFlag(int id) {
			FlagBoost flag;
			switch( id ) {
			case 1:
				flag = FlagBoost.GAIN1;
				break;
			case 2:
				flag = FlagBoost.GAIN2;
				break;
			case 3:
				flag = FlagBoost.GAIN3;
				break;
			case 4:
				flag = FlagBoost.GAIN4;
				break;
			default:
				flag = FlagBoost.NORMAL;
				break;
			}
			return flag;
		}
		
		/**
		 * A fixed count equal to the five declared constants and not taken from values(), so it
		 * must change whenever the constants do.
		 */
		private static final int TOTAL_NUM = 5;
		public static final int getNum() {
			return TOTAL_NUM;
		}
	}
}
