/*
 * Holds the ending screen's fixed data: section titles, units and separators, row labels with
 * index constants that match their positions, icon sizes and offsets, evaluation thresholds, the
 * credit roll text and a table of credit images. EVALUATION_THRESHOLD and CREDIT_IMG each map an
 * int code back to a constant; an unknown code falls back to a NONE entry instead of null.
 * EVAL_INFO_TBLS copies the point and percentage of the S, A and B thresholds and pairs each with
 * a rank. All members are static, so the class is used without an instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.ending.common;

import jp.zalvilio.sangoku.tenkatrigger.R;

public final class EndingConsts {

	/** 関数用マーク 見出し*/
	public static final String FUNC_CHAR_TITLE = "*";
	/** 関数用マーク 小見出し*/
	public static final String FUNC_CHAR_SUBTITLE = "+";

	/** タイトル 出陣武将ベスト5 */
	public static final String TITLE_BEST_COMMANDER = "出陣武将ベスト5";
	/** タイトル 資源交換ベスト3 */
	public static final String TITLE_EXCHANGE_ITEM_BEST = "資源交換ベスト3";
	/** タイトル 魂魄交換ベスト3 */
	public static final String TITLE_EXCHANGE_SOUL_ITEM_BEST = "魂魄交換ベスト3";
	/** タイトル 交換所 */
	public static final String TITLE_EXCHANGE = "交換所";
	/** タイトル クレジット */
	public static final String TITLE_CREDIT = "クレジット";
	/** タイトル 出陣イベント戦場ベスト10 */
	public static final String TITLE_BEST_EVENT_BATTLEFIELD = "出陣イベント戦場ベスト10";
	/** タイトル 戦場別出陣回数 */
	public static final String TITLE_SORTIE_COUNT_BY_BATTLEFIELD = "戦場別出陣回数";
	/** タイトル 対戦 */
	public static final String TITLE_PVP = "対戦";
	/** タイトル 大対戦 */
	public static final String TITLE_RVR = "大対戦";
	/** タイトル 制覇の全記録 */
	public static final String TITLE_MEMORY_OF_UNIFICATION = "制覇の全記録";
	/** タイトル 対戦武将ベスト3 */
	public static final String TITLE_PVP_BEST_COMMANDER = "対戦武将ベスト3";
	/** タイトル 内政 */
	public static final String TITLE_ADMINISTRATION = "内政";
	/** タイトル 中原制覇への道のり */
	public static final String TITLE_LOAD_TO_UNIFICATION = "中原制覇への道のり";
	/** タイトル 総合評価 */
	public static final String TITLE_EVALUATION = "総合評価";
	/** タイトル 使命と実績 */
	public static final String TITLE_MISSION_AND_ACIEVEMENT = "使命・実績";
	/** タイトル 獲得都市一覧 */
	public static final String TITLE_DOMINATED_CITY_LIST = "獲得都市一覧";

	public static final String STR_NONE = "";
	/** スラッシュ */
	public static final String STR_SLASH = "/";

	/**
	 * Prefix put before a level number, as in "Lv." followed by the value.
	 */
	public static final String STR_LV = "Lv.";
	/** 半角スペース */
	public static final String STR_HALF_SPACE = " ";

	/** 単位 回 */
	public static final String UNIT_TIMES = "回";
	/** 単位 コイン */
	public static final String UNIT_COIN = "枚";

	/**
	 * Suffix for a rank position, for example a best RvR rank.
	 */
	public static final String UNIT_RANK = "位";

	/** 項目 中原制覇への道のり */
	public static final String[] LOAD_TO_UNIFICATION_ITEM =
	{
		"攻略開始日",// 0
		"中原制覇日",// 1
	};

	/** 項目 制覇の全記録 */
	public static final String[] MEMORY_OF_UNIFICATION_ITEM =
	{
		"出陣回数　　",
		"出陣勝利回数",
		"退却回数　　",
		"全滅回数　　",
		"援軍に呼ばれた回数",
	};

	/** 項目対戦 */
	public static final String[] PVP_ITEM =
	{
		"対戦回数　　　　",
		"勝利回数　　　　",
		"敗北回数　　　　",
		"累積対戦コイン数",
		"累計勝星獲得数　",
	};

	/**
	 * Positions in PVP_ITEM, whose labels are all padded with full-width spaces to eight
	 * characters; for example PVP_ITEM[PVP_ITEM_TYPE_COIN_COUNT] is "累積対戦コイン数". Reordering the
	 * array means renumbering these.
	 */
	public static final int PVP_ITEM_TYPE_BATTLE_COUNT = 0;
	public static final int PVP_ITEM_TYPE_WIN_COUNT = 1;
	public static final int PVP_ITEM_TYPE_LOSE_COUNT = 2;
	public static final int PVP_ITEM_TYPE_COIN_COUNT = 3;
	public static final int PVP_ITEM_TYPE_STAR_COUNT = 4;
	/** 単位個 */
	public static final String UNIT_PIECE = "個";

	/** 項目 大対戦 */
	public static final String[] RVR_ITEM =
	{
		"獲得名声値",
		"最高順位　",
	};

	/**
	 * Positions in RVR_ITEM; both labels are five characters, the second padded with one
	 * full-width space.
	 */
	public static final int RVR_ITEM_TYPE_FAME_COUNT = 0;
	public static final int RVR_ITEM_TYPE_MAX_RANK = 1;

	/** 項目　使命と実績 */
	public static final String[] MISSION_AND_ACIEVEMENT_ITEM =
	{
		"実績達成数"
	};

	/**
	 * Positions in MEMORY_OF_UNIFICATION_ITEM; for example ITEM_TYPE_RETIRE_COUNT 2 selects
	 * "退却回数". The first four labels are padded with full-width spaces to six characters, and the
	 * support label is longer and unpadded.
	 */
	public static final int ITEM_TYPE_SORTIE_COUNT = 0;
	public static final int ITEM_TYPE_WIN_COUNT = 1;
	public static final int ITEM_TYPE_RETIRE_COUNT = 2;
	public static final int ITEM_TYPE_LOSE_COUNT = 3;
	public static final int ITEM_TYPE_SUPPORT_COUNT = 4;

	public static final int ITEM_TYPE_ACIEVEMENT = 0;
	public static final int ITEM_TYPE_MISSION = 1;

	/** 中原制覇への道のり 攻略開始日の項目インデックス*/
	public static final int UNIFICATION_DATE_START = 0;
	/** 中原制覇への道のり 中原制覇日の項目インデックス*/
	public static final int UNIFICATION_DATE_END = 1;

	/**
	 * ICON_SIZE is the square size of the FIELD_* credit images, and ICON_SIZE_L is the square
	 * size of the TOTAL_* stamps.
	 */
	public static final int ICON_SIZE = 40;
	public static final int ICON_SIZE_L = 128;

	/** 出陣武将ベスト *位の順位を表示するうえでのアイコン表示位置 */
	public static final int OFFSET_LEFT_ICON_POS = -254;
	/** 出陣武将ベスト * の順位を表示するうえでのアイコン表示位置のマージン */
	public static final int LEFT_ICON_POS_MARGIN = 3;

	/**
	 * Matches the five in TITLE_BEST_COMMANDER.
	 */
	public static final int BEST_COMMANDER_NUM = 5;

	/** 戦場別出陣回数を取得するためのベスト数 */
	public static final int BEST_EVENT_BATTLEFIELD_NUM = 10;

	/**
	 * Base size of the level-max icon before scaling.
	 */
	public static final int ICON_CITY_LV_MAX_DEFAULT_W = 68;
	public static final int ICON_CITY_LV_MAX_DEFAULT_H = 28;
	/**
	 * Equals 32/28, so the base height of 28 scales to 32, which ICON_CITY_LV_MAX_H holds
	 * directly; the width becomes 68 × 1.142857 ≈ 77.71.
	 */
	public static final float ICON_CITY_LV_MAX_SCALE = 1.1428571428571428571428571428571f;

	/** 都市レベルマックスの表示サイズ W HはMAX値*/
	public static final float ICON_CITY_LV_MAX_W = ICON_CITY_LV_MAX_DEFAULT_W*ICON_CITY_LV_MAX_SCALE;
	/**
	 * Fixed at the scaled height, 28 × ICON_CITY_LV_MAX_SCALE = 32.
	 */
	public static final float ICON_CITY_LV_MAX_H = 32;

	/**
	 * Right end used to place the level-max icon; OFFSET_ICON_CITY_LV_MAX_POS_X = 231 − 77.71/2 ≈
	 * 192.14.
	 */
	public static final float OFFSET_END_POS = 231;
	/** 終端位置からアイコン幅の半分だけ手前 */
	public static final float OFFSET_ICON_CITY_LV_MAX_POS_X = OFFSET_END_POS - ICON_CITY_LV_MAX_W / 2;

	/**
	 * Ordered from the highest threshold to the lowest: S (point 5, 85%, rank 4), A (3, 60%, 3), B
	 * (1, 0%, 2). The values are copied from EVALUATION_THRESHOLD when the class initializes.
	 */
	public static final EVALUATION_INFO EVAL_INFO_TBLS[] =
	{
		// S評価
		new EVALUATION_INFO(
				EVALUATION_THRESHOLD.EVAL_S.point,
				EVALUATION_THRESHOLD.EVAL_S.percentage, 4),
		// A評価
		new EVALUATION_INFO(
				EVALUATION_THRESHOLD.EVAL_A.point,
				EVALUATION_THRESHOLD.EVAL_A.percentage, 3),
		// B評価
		new EVALUATION_INFO(
				EVALUATION_THRESHOLD.EVAL_B.point,
				EVALUATION_THRESHOLD.EVAL_B.percentage, 2),
	};

	/**
	 * Plain holder with public, non-final fields; changing an entry of EVAL_INFO_TBLS changes it
	 * for every reader.
	 */
	public static class EVALUATION_INFO
	{
		public EVALUATION_INFO(int point, int percentage,int rank)
		{
			this.point = point;
			this.percentage = percentage;
			this.rank = rank;
		}
		/** 評価点*/
		public int point;
		/** 達成度 */
		public int percentage;
		/** ランク */
		public int rank;
	}

	/** 評価閾値 */
	public enum EVALUATION_THRESHOLD
	{
		/**
		 * Constructor arguments are code, point and percentage; EVAL_NONE is the fallback that
		 * getEval returns.
		 */
		EVAL_NONE(0, 0, 0),
		EVAL_B(1, 1, 0),
		/**
		 * Needs 3 points and 60% for A, against 1 point and 0% for B and 5 points and 85% for S.
		 */
		EVAL_A(2, 3, 60),
		EVAL_S(3, 5, 85),
		;

		private EVALUATION_THRESHOLD(int code, int point, int percentage)
		{
			this.code = code;
			this.point = point;
			this.percentage = percentage;
		}

		/**
		 * The value that getEval maps back to this constant; the fields are public and not final.
		 */
		public int code;
		/** 評価点*/
		public int point;
		/** 達成度 */
		public int percentage;

		/**
		 * Codes 1 to 3 return B, A and S; any other code, such as 0, a negative value or 4,
		 * returns EVAL_NONE, so the result is never null.
		 */
		public static EVALUATION_THRESHOLD getEval(int code)
		{
			EVALUATION_THRESHOLD eval = null;

			switch(code)
			{
			case 1:
				eval = EVAL_B;
				break;
			case 2:
				eval = EVAL_A;
				break;
			case 3:
				eval = EVAL_S;
				break;
			default:
				eval = EVAL_NONE;
			}

			return eval;
		}
	}

	/**
	 * Credit lines in roll order: a line ending in FUNC_CHAR_TITLE is a heading, one ending in
	 * FUNC_CHAR_SUBTITLE is a subheading, and an empty string separates groups. The list ends with
	 * a heading that has no names under it.
	 */
	public static final String[] DEV_STAFF_NAME =
	{
		"Executive Producer"+FUNC_CHAR_TITLE,
		"Staff Member 001",
		"Staff Member 002",
		"Staff Member 003",
		"",
		"Director ＆ Planner"+FUNC_CHAR_TITLE,
		"Staff Member 004",
		"",
		"Game Planners"+FUNC_CHAR_TITLE,
		"Staff Member 005",
		"Staff Member 006",
		"Staff Member 007",
		"Staff Member 008",
		"Staff Member 009",
		"Staff Member 010",
		"Staff Member 011",
		"",
		"Client Programmer"+FUNC_CHAR_TITLE,
		"- Android -"+FUNC_CHAR_SUBTITLE,
		"Staff Member 012",
		"Staff Member 013",
		"Staff Member 014",
		"",
		"- iOS -"+FUNC_CHAR_SUBTITLE,
		"Staff Member 015",
		"Staff Member 016",
		"Staff Member 017",
		"",
		"Server Programmer"+FUNC_CHAR_TITLE,
		"Staff Member 018",
		"Staff Member 019",
		"Staff Member 020",
		"Staff Member 021",
		"Staff Member 022",
		"Staff Member 023",
		"Staff Member 024",
		"Staff Member 025",
		"",
		"Graphic Designer"+FUNC_CHAR_TITLE,
		"Staff Member 026",
		"Staff Member 027",
		"Staff Member 028",
		"",
		"Scene Director"+FUNC_CHAR_TITLE,
		"Staff Member 029",
		"",
		"Graphic Design Support"+FUNC_CHAR_TITLE,
		"Staff Member 030",
		"Staff Member 031",
		"Staff Member 032",
		"Staff Member 033",
		"Staff Member 034",
		"Staff Member 035",
		"",
		"Composer"+FUNC_CHAR_TITLE,
		"Staff Member 036",
		"Staff Member 037",
		"",
		"Character Illustration"+FUNC_CHAR_TITLE,
		"Staff Member 038",
		"Staff Member 039",
		"Staff Member 040",
		"Staff Member 041",
		"Staff Member 042",
		"Staff Member 043",
		"Staff Member 044",
		"Staff Member 045",
		"Staff Member 046",
		"Staff Member 047",
		"Staff Member 048",
		"Staff Member 049",
		"Staff Member 050",
		"Staff Member 051",
		"Staff Member 052",
		"Staff Member 053",
		"Staff Member 031",
		"Staff Member 054",
		"Staff Member 055",
		"Staff Member 056",
		"Staff Member 057",
		"Staff Member 058",
		"Staff Member 059",
		"Staff Member 060",
		"Example Company 1",
		"Staff Member 061",
		"Example Company 2",
		"Staff Member 062",
		"Staff Member 063",
		"Example Company 3",
		"Staff Member 064",
		"Staff Member 065",
		"Staff Member 066",
		"Staff Member 067",
		"Staff Member 068",
		"Staff Member 069",
		"Example Company 4",
		"",
		"Service Planner"+FUNC_CHAR_TITLE,
		"Staff Member 070",
		"Staff Member 071",
		"Staff Member 072",
		"Staff Member 073",
		"Staff Member 074",
		"Staff Member 075",
		"Staff Member 076",
		"Staff Member 077",
		"Staff Member 078",
		"Staff Member 079",
		"",
		"Marketing and Publicity"+FUNC_CHAR_TITLE,
		"Staff Member 080",
		"Staff Member 081",
		"Staff Member 082",
		"Staff Member 083",
		"Staff Member 084",
		"Staff Member 085",
		"Staff Member 086",
		"",
		"WEB Designer"+FUNC_CHAR_TITLE,
		"Staff Member 087",
		"Staff Member 088",
		"Staff Member 089",
		"",
		"Sangoku Tenka Daizukan Staff"+FUNC_CHAR_TITLE,
		"Staff Member 090",
		"Staff Member 091",
		"Staff Member 092",
		"Staff Member 093",
		"",
		"Testing"+FUNC_CHAR_TITLE,
		"Staff Member 094",
		"Staff Member 095",
		"Staff Member 096",
		"Staff Member 097",
		"Staff Member 098",
		"Example Company 5",
		"",
		"Special Thanks"+FUNC_CHAR_TITLE,
		"Staff Member 099",
		"Staff Member 100",
		"Staff Member 101",
		"Staff Member 102",
		"Staff Member 103",
		"Development Div.",
		"Sales & Marketing Div.",
		"System/Customer Service Div.",
		"",
		"AND..."+FUNC_CHAR_TITLE,
	};


	/**
	 * Arguments are code, drawable id, x and y offset, and width and height; the code is what
	 * getImg maps back to the constant.
	 */
	public enum CREDIT_IMG
	{
		/**
		 * All zeros, including the drawable id; getImg returns this for unknown codes.
		 */
		NONE(0,0,0,0,0,0),
		/**
		 * Small record icons, 40 × 40, placed at the left icon offset.
		 */
		FIELD_B(1,R.drawable.ic_record_b,OFFSET_LEFT_ICON_POS,0,ICON_SIZE,ICON_SIZE),
		FIELD_A(2,R.drawable.ic_record_a,OFFSET_LEFT_ICON_POS,0, ICON_SIZE,ICON_SIZE),
		FIELD_S(3,R.drawable.ic_record_s,OFFSET_LEFT_ICON_POS,0, ICON_SIZE,ICON_SIZE),
		/**
		 * Large stamps, 128 × 128, with no offset.
		 */
		TOTAL_B(4,R.drawable.ic_record_stamp_b_l,0,0,ICON_SIZE_L,ICON_SIZE_L),
		TOTAL_A(5,R.drawable.ic_record_stamp_a_l,0,0, ICON_SIZE_L,ICON_SIZE_L),
		TOTAL_S(6,R.drawable.ic_record_stamp_s_l,0,0, ICON_SIZE_L,ICON_SIZE_L),
		/**
		 * Float constants are cast to int and truncated: x 192.14 → 192 and width 77.71 → 77,
		 * while the height 32 stays 32.
		 */
		CITY_LV_MAX(7,R.drawable.ic_lvmax02,(int)OFFSET_ICON_CITY_LV_MAX_POS_X,0, (int)ICON_CITY_LV_MAX_W,(int)ICON_CITY_LV_MAX_H),
		;

		/**
		 * Codes 1 to 7 return FIELD_B through CITY_LV_MAX in declaration order; any other code
		 * returns NONE, never null.
		 */
		public static CREDIT_IMG getImg(int code)
		{
			CREDIT_IMG img = null;
			switch(code)
			{
			case 1:
				img = FIELD_B;
				break;
			case 2:
				img = FIELD_A;
				break;
			case 3:
				img= FIELD_S;
				break;
			case 4:
				img= TOTAL_B;
				break;
			case 5:
				img = TOTAL_A;
				break;
			case 6:
				img = TOTAL_S;
				break;
			case 7:
				img = CITY_LV_MAX;
				break;
			default:
				img = NONE;
				break;
			}
			return img;
		}

		private CREDIT_IMG(int code,int res_id, int offset_x,int offset_y, int icon_size_w,int icon_size_h)
		{
			this.code = code;
			this.res_id = res_id;

			this.offset_x = offset_x;
			this.offset_y = offset_y;
			this.icon_size_w = icon_size_w;
			this.icon_size_h = icon_size_h;
		}

		/**
		 * Public and not final, so changing a field changes the shared enum constant for every
		 * caller.
		 */
		public int code;
		public int res_id;
		public int offset_x;
		public int offset_y;
		public int icon_size_w;
		public int icon_size_h;
	}
	/** 都市LV.MAX */
	public static final int CITY_LV_MAX_ID = R.drawable.ic_lvmax02;

	/** A評価クリアアイコンID*/
	public static final int CLEAR_RANK_FIELD_A_ID = R.drawable.ic_record_a;
	/** B評価クリアアイコンID*/
	public static final int CLEAR_RANK_FIELD_B_ID = R.drawable.ic_record_b;
	/** S評価クリアアイコンID*/
	public static final int CLEAR_RANK_FIELD_S_ID = R.drawable.ic_record_s;

	/** A評価クリアアイコンID 大きい*/
	public static final int CLEAR_RANK_TOTAL_A_ID = R.drawable.ic_record_stamp_a_l;
	/** B評価クリアアイコンID 大きい*/
	public static final int CLEAR_RANK_TOTAL_B_ID = R.drawable.ic_record_stamp_b_l;
	/** S評価クリアアイコンID 大きい*/
	public static final int CLEAR_RANK_TOTAL_S_ID = R.drawable.ic_record_stamp_s_l;

}
