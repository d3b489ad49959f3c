/*
 * Holds one gacha master row and derives its rules from it: message text through MasterManager,
 * cached epoch times for the start and end strings, the deduplicated pay groups of its ten lineup
 * groups, its category from the premium ID, and, for limited-time list-reward gachas (lot_limit
 * 301), step counts read from the MasterLotOmake rows of the group held in lot_limit_value_3. Step
 * figures are computed on first call and kept in the three fields that start at -1, so lot_limit
 * and its values should be set before any of them is asked for. Integer.MAX_VALUE stands for an
 * endless count wherever a loop step exists.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * ガチャのマスタデータ.
 *
 */
public class MasterLot extends MasterObject {
	private int		lot_name;
	private int		lot_text;
	private String	lot_img;
	private int		resource;
	private int		resource_num;
	private int		req;
	private int		req_value_1;
	private int		req_value_2;
	private String	start_date;
	private String	end_date;
	/**
	 * Epoch time cached from start_date by getStart_date_ms, and likewise end_date_ms below; 0
	 * means not yet parsed.
	 */
	private long	start_date_ms;
	private long	end_date_ms;
	/**
	 * Premium ID, compared against the bill table (20, 21, 22), the sign table (110 to 112, 120)
	 * and 200 to classify the gacha; 21 or 22 also multiplies the draw count by ten in
	 * totalDrawCount.
	 */
	private int		premium;
	private int		array;
	private int		enable_flag;			// 0=停止中,1=配信
	private int		influence;

	// 抽選ラインアップグループ(最大１０)
	private int		lot_group_1;
	private int		lot_group_2;
	private int		lot_group_3;
	private int		lot_group_4;
	private int		lot_group_5;
	private int		lot_group_6;
	private int		lot_group_7;
	private int		lot_group_8;
	private int		lot_group_9;
	private int		lot_group_10;
	
	// 1回の抽選あたりの連鎖ガチャ数
	private int		draw_count;

	/**
	 * Limited-time type: 0 means none, 101 caps the draws by lot_limit_value_1, 201 grants
	 * lot_limit_value_1 bonuses, 301 is list reward using all three values; other values count as
	 * limited in isLimitLot but fall to the default in every other switch here.
	 */
	private int		lot_limit;
	/**
	 * Meaning depends on lot_limit: for 301, value 1 is the award count, value 2 the loop step
	 * interval and value 3 the MasterLotOmake group ID.
	 */
	private int		lot_limit_value_1;
	private int		lot_limit_value_2;
	private int		lot_limit_value_3;

	/**
	 * 期間限定抽選のループ専用以外のステップ報酬の数.
	 */
	private int		lot_limit_step_reward_num = INVALID_LOT_LIMIT_STEP_REWARD_NUM;

	/**
	 * 期間限定抽選のループ専用のステップを含むステップ報酬の全体数
	 * NO_LIMIT_COUNT ... ループ専用のステップが存在する場合の「無限」の値
	 */
	private int		lot_limit_step_reward_total_num = INVALID_LOT_LIMIT_STEP_REWARD_NUM;

	/**
	 * 期間限定抽選のループ専用ステップを含んだステップ数上限値.
	 */
	private int		lot_limit_multiple_last_step_max_count = INVALID_LOT_LIMIT_STEP_REWARD_NUM;

	/**
	 * Sentinel marking the three cached step figures as not yet computed.
	 */
	private static final int INVALID_LOT_LIMIT_STEP_REWARD_NUM = -1;

	private static final int LOT_LIMIT_REWARD = 201;
	private static final int LOT_LIMIT_MULTIPLE_REWARD = 301;

	/** 課金プレミアムIDテーブル. */
	private static final int[] LOT_PREMIUM_BILL_TBL = {
		20,						// 課金
		21,						// 課金
		22,						// 課金
	};
	public static final int LOT_REQ_SCENARIO_LV = 1;

	/** 課金プレミアムIDテーブルを取得する. */
	public static final int[] getLotPremiumBillTbl() {return LOT_PREMIUM_BILL_TBL;}


	/** 聖杯プレミアムIDテーブル. */
	private static final int[] LOT_PREMIUM_SIGN_TBL = {
		110,					// LOT徴兵
		111,					// LOT討伐
		112,					// LOT戦陣
		120,					// RvRコイン
	};

	/** 聖杯プレミアムIDテーブルを取得する. */
	public static final int[] getLotPremiumSignTbl() {return LOT_PREMIUM_SIGN_TBL;}

	/** 期間限定ステップ報酬のループ報酬ステップID. */
	private static final Integer LOOP_REWARD_STEP_ID = new Integer(9999);

	/**
	 * ガチャ名メッセージID.
	 */
	public int getLot_name() {return lot_name;}
	public void setLot_name(int lot_name) {this.lot_name = lot_name;}

	/**
	 *  ガチャコメントメッセージID.
	 */
	public int getLot_text() {return lot_text;}
	public void setLot_text(int lot_text) {this.lot_text = lot_text;}

	/**
	 * ガチャバナー画像。
	 */
	public String getLotImg() {return lot_img;}
	public void setLotImg(String lot_img) {this.lot_img = lot_img;}

	public int getResource() {return resource;}

	/**
	 * プレミアムIDに応じた内容を設定する
	 */
	public void setResource(int resource) {this.resource = resource;}

	/**
	 * プレミアムIDに応じた内容を設定する
	 */
	public int getResource_num() {return resource_num;}

	/**
	 * プレミアムIDに応じた内容を設定する
	 */
	public void setResource_num(int resource_num) {this.resource_num = resource_num;}

	/**
	*　必要条件の種類
	*/
	public int getReq() {return this.req;}
	public void setReq(int req){this.req = req;}

	/**
	 * 必要となるパラメータ値.
	 */
	public int getReq_value_1() {return this.req_value_1;}

	/**
	 * 必要となるパラメータ値.
	 */
	public void setReq_value_1(int req_value_1){this.req_value_1 = req_value_1;}

	/**
	 * 必要となるパラメータ値.
	 */
	public int getReq_value_2() {return this.req_value_2;}

	/**
	 * 必要となるパラメータ値.
	 */
	public void setReq_value_2(int req_value_2){this.req_value_2 = req_value_2;}

	/**
	*　開始日時
	*/
	public String getStart_date() {return start_date;}
	public void setStart_date(String start_date) {this.start_date = start_date;}

	/**
	*　終了日時
	*/
	public String getEnd_date() {return end_date;}
	public void setEnd_date(String end_date) {this.end_date = end_date;}

	/**
	*　プレミアムID
	*/
	public int getPremium() {return premium;}
	public void setPremium(int premium) {this.premium = premium;}

	/**
	*　組合せ情報
	*/
	public int getArray() {return array;}
	public void setArray(int array) {this.array = array;}

	/**
	 * ガチャ有効フラグ.
	 */
	public void setEnable_flag(int enable_flag) {this.enable_flag = enable_flag;}

	/**
	*　天因乱舞影響ID
	*/
	public int getInfluence() {return influence;}
	public void setInfluence(int influence) {this.influence = influence;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_1() {return lot_group_1;}
	public void setLot_group_1(int lot_group_1) {this.lot_group_1 = lot_group_1;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_2() {return lot_group_2;}
	public void setLot_group_2(int lot_group_2) {this.lot_group_2 = lot_group_2;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_3() {return lot_group_3;}
	public void setLot_group_3(int lot_group_3) {this.lot_group_3 = lot_group_3;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_4() {return lot_group_4;}
	public void setLot_group_4(int lot_group_4) {this.lot_group_4 = lot_group_4;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_5() {return lot_group_5;}
	public void setLot_group_5(int lot_group_5) {this.lot_group_5 = lot_group_5;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_6() {return lot_group_6;}
	public void setLot_group_6(int lot_group_6) {this.lot_group_6 = lot_group_6;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_7() {return lot_group_7;}
	public void setLot_group_7(int lot_group_7) {this.lot_group_7 = lot_group_7;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_8() {return lot_group_8;}
	public void setLot_group_8(int lot_group_8) {this.lot_group_8 = lot_group_8;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_9() {return lot_group_9;}
	public void setLot_group_9(int lot_group_9) {this.lot_group_9 = lot_group_9;}

	/**
	 *　抽選ラインアップグループ
	 */
	public int getLot_group_10() {return lot_group_10;}
	public void setLot_group_10(int lot_group_10) {this.lot_group_10 = lot_group_10;}

	/**
	 * 1回の抽選あたりの連鎖ガチャ数.
	 */
	public final int getDraw_count() {return draw_count;}
	public final void setDraw_count(int draw_count) {this.draw_count = draw_count;}

	/**
	 * 期間限定抽選の種類.
	 */
	public int getLot_limit() {return lot_limit;}
	public void setLot_limit(int lot_limit) {this.lot_limit = lot_limit;}

	/**
	 * 期間限定抽選のパラメータ1.
	 */
	public int getLot_limit_value_1() { return lot_limit_value_1; }
	public void setLot_limit_value_1(int lot_limit_value_1) { this.lot_limit_value_1 = lot_limit_value_1; }

	/**
	 * 期間限定抽選のパラメータ2.
	 */
	public int getLot_limit_value_2() { return lot_limit_value_2; }
	public void setLot_limit_value_2(int lot_limit_value_2) { this.lot_limit_value_2 = lot_limit_value_2; }

	/**
	 * 期間限定抽選のパラメータ3.
	 */
	public int getLot_limit_value_3() { return lot_limit_value_3; }
	public void setLot_limit_value_3(int lot_limit_value_3) { this.lot_limit_value_3 = lot_limit_value_3; }


	/**
	 * 停止中か.
	 */
	public boolean isStoped() {return enable_flag == 0;}
	
	
	/**
	 * リスト報酬設定の場合の報酬回数を取得する
	 */
	public final int getMultipleRewardLotAwardCount() {return getLot_limit_value_1();}
	
	/**
	 * リスト報酬設定のループ報酬のステップ間隔を取得する
	 */
	public final int getMultipleRewardLotLoopStep() {return getLot_limit_value_2();}

	/**
	 * For list-reward gachas, the group ID whose MasterLotOmake rows define the steps.
	 */
	public final int getMultipleRewardLotGroupId() {return getLot_limit_value_3();}

	/**
	 * Falls back to an empty string when the master has no such message row, so the text getters
	 * never return null.
	 */
	private String getMessage(int id) {
		MasterManager mm = MasterManager.getInstance();
		MasterMessage mm_msg = mm.getMessage(id);
		return (mm_msg != null) ? mm_msg.getMessage() : "";
	}

	/**
	 * 抽選名文字列を取得する
	 */
	public String getLotNameText() {
		return getMessage(getLot_name());
	}

	/**
	 * 抽選コメント文字列を取得する.
	 */
	public String getLotCommentText() {
		return getMessage(getLot_text());
	}

	/**
	 * Parses start_date once and keeps the result; if parsing yields 0 the field stays 0 and the
	 * next call parses again.
	 */
	public long getStart_date_ms() {
		if (start_date_ms == 0) {
			start_date_ms = Utility.getTime(start_date);
		}
		return start_date_ms;
	}

	/**
	 * Same lazy parse and caching as getStart_date_ms, for end_date.
	 */
	public long getEnd_date_ms() {
		if (end_date_ms == 0) {
			end_date_ms = Utility.getTime(end_date);
		}
		return end_date_ms;
	}

	/**
	 * このガチャの封土支払情報リストを取得する.
	 * @return このガチャの封土支払情報リスト.
	 */
	public ArrayList<MasterLotPayGroup> getLotPayGroups() {

		// The ten lineup group IDs in slot order, so the merged list below keeps first-to-last
		// order.
		int[] LOT_GROUPS = {
								lot_group_1,
								lot_group_2,
								lot_group_3,
								lot_group_4,
								lot_group_5,
								lot_group_6,
								lot_group_7,
								lot_group_8,
								lot_group_9,
								lot_group_10,
		};
		
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<MasterLotPayGroup> mlg_array = new ArrayList<MasterLotPayGroup>();
		// Each group ID may map to several pay groups; an ID with no list is skipped, and a pay
		// group already added for an earlier ID is not added again, as decided by contains and so
		// by MasterLotPayGroup equality.
		for (int id : LOT_GROUPS) {
			ArrayList<MasterLotPayGroup> mlg_list = masMan.getLotPayGroup(id);
			if (mlg_list != null) {
				for (MasterLotPayGroup mlg : mlg_list) {
					if (!mlg_array.contains(mlg)) {
						mlg_array.add(mlg);
					}
				}
			}
		}
		return mlg_array;
	}
	
	/**
	 * 期間限定召喚か.
	 */
	public boolean isLimitLot() {
		// Any nonzero type counts as limited, including types that no other method here handles.
		return lot_limit != 0;
	}

	/**
	 * 期間限定おまけがある召喚か.
	 * @return
	 */
	public boolean isLimitLotWithBonus() {
		// True for type 201 with a positive value 1, or type 301 whose bonus count from
		// getLimitLotWithBonusCount is positive.
		return getLimitLotWithBonusCount() > 0;
	}

	/**
	 * 引ける回数には制限が設定されているか.
	 * @return
	 */
	public boolean isLimitedNumberOfTimes() {
		// Only type 101 with a positive lot_limit_value_1 limits the draws.
		return getLimitLotCount() > 0;
	}

	/**
	 * リスト報酬が設定されたガチャか.
	 * @return
	 */
	public boolean isLimitMultipleRewardLot() {
		// Only type 301 is list reward; 201 and all others fall to false.
		switch (lot_limit) {
			case LOT_LIMIT_MULTIPLE_REWARD:
				return true;
				
			case LOT_LIMIT_REWARD:
			default:
				return false;
		}
	}
	
	/**
	 * このクラスがPvpコインの抽選に関するガチャかどうかを判定する
	 * @return PVPコイン以外の場合は false
	 */
	private final boolean isPvpCoinLot() {
		// Premium 110 to 112 are the first three sign-table entries; 120 is handled by isRvrLot,
		// so isVsLot covers the whole sign table.
		int premium_id = premium;
		switch (premium_id) {
			case 110:		// PvP
			case 111:		// PvP
			case 112:		// PvP
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * このクラスがRvRコインの抽選に関するガチャかどうかを判定する
	 * @return RvRコイン以外の場合は false
	 */
	private final boolean isRvrLot() {
		int premium_id = premium;
		switch (premium_id) {
			case 120:		// RvR
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * このクラスが対戦系(PvP, RvR)のガチャかどうかを判定する
	 * @return PvPコイン, RvRコインの場合は true
	 */
	public final boolean isVsLot() {
		return isPvpCoinLot() || isRvrLot();
	}
	
	/**
	 * このクラスが指定リソースの抽選に関するガチャかどうかを判定する
	 * @return リソース以外の場合は false
	 */
	public final boolean isSpecifiedResourceLot() {
		// Only premium 200 qualifies; the sign-table IDs fall to false with the default.
		int premium_id = premium;
		switch (premium_id) {
			case 200:				// 指定リソース
				return true;
			case 110:
			case 111:
			case 112:
			case 120:
			default:
				return false;
		}
	}
	

	/**
	 * 期間限定召喚１回につき召喚できる回数から制限値を取得する
	 * @return 上限値。0を取得した場合は上限なし(※isLimitedNumberOfTimes でも判定可能)と判断する
	 */
	private final int getLimitLotCount() {
		// Only type 101 sets a cap, taken from lot_limit_value_1; every other type returns 0,
		// meaning unlimited.
		switch (lot_limit) {
			case 101:			// 期間内の引ける上限回数
				return getLot_limit_value_1();
				
			default:
				break;
		}
		return 0;
	}

	/**
	 * Returns how many bonus rewards the gacha grants. Type 201 reads value 1 directly. Type 301
	 * uses value 1 when positive; otherwise it counts steps: with no loop interval only the
	 * non-loop steps, else the total, which is Integer.MAX_VALUE if a loop step exists. Example:
	 * value 1 = 0, value 2 = 4, steps {3, 6, 9999} gives Integer.MAX_VALUE; with value 2 = 0 it
	 * gives 2.
	 */
	public final int getLimitLotWithBonusCount() {
		switch (lot_limit) {
		case LOT_LIMIT_REWARD:			// 期間限定引き回数
			return getLot_limit_value_1();
			
		case LOT_LIMIT_MULTIPLE_REWARD:		// リスト報酬
			int omake_count = getMultipleRewardLotAwardCount();
			if (omake_count <= 0) {
				
				int loop_step = getMultipleRewardLotLoopStep();
				if (loop_step == 0) {
					omake_count = getLimitMultipleRewardStepNum();
				} else {
					omake_count = getLimitMultipleRewardStepTotalNum();
				}
			}
			return omake_count;
		
		default:
			break;
		}
		return 0;
	}

	/**
	 * 期間限定ステップガチャのループ専用以外のステップの数.
	 *
	 * @return ループ専用以外のステップの数
	 */
	private final int getLimitMultipleRewardStepNum() {
		// Computed on first call from the group in lot_limit_value_3 and kept, so later changes to
		// that value are not seen.
		if (lot_limit_step_reward_num == INVALID_LOT_LIMIT_STEP_REWARD_NUM) {
			lot_limit_step_reward_num = getLimitMultipleRewardStepNum(getMultipleRewardLotGroupId());
		}
		return lot_limit_step_reward_num;
	}

	/**
	 * 期間限定ステップガチャのステップ報酬の全体数を取得する
	 * 無限の場合は NO_LIMIT_COUNT
	 * @return
	 */
	private final int getLimitMultipleRewardStepTotalNum() {
		// Same one-time caching as above, for the count that includes the loop step.
		if (lot_limit_step_reward_total_num == INVALID_LOT_LIMIT_STEP_REWARD_NUM) {
			lot_limit_step_reward_total_num = getLimitMultipleRewardStepTotalNum(getMultipleRewardLotGroupId());
		}
		return lot_limit_step_reward_total_num;
	}
	
	/**
	 * 期間限定ステップガチャのステップ数取得
	 */
	public static final ArrayList<Integer> getLimitMultipleRewardStep(int omake_group_id) {
		// おまけのステップIDを重複なしで集める
		ArrayList<MasterLotOmake> lo_list = MasterManager.getInstance().getLotOmake(omake_group_id);
		// Order follows the rows returned by MasterManager, so the list is not sorted.
		ArrayList<Integer> step_list = new ArrayList<Integer>();
		for (MasterLotOmake lo : lo_list) {
			int step_id = lo.getStep_id();
			if (!step_list.contains(step_id)) {
				step_list.add(step_id);
			}
		}
		return step_list;
	}

	/**
	 * 期間限定ステップガチャのステップ数取得 ループ報酬を除く
	 */
	public static final ArrayList<Integer> getLimitMultipleRewardStepNormal(int omake_group_id) {
		ArrayList<Integer> step_list = getLimitMultipleRewardStep(omake_group_id);
		// LOOP_REWARD_STEP_ID is an Integer, so this calls remove(Object) and deletes the value
		// 9999; an int would remove by index instead. Nothing changes if no loop step exists.
		step_list.remove(LOOP_REWARD_STEP_ID);
		return step_list;
	}

	/**
	 * 期間限定ステップガチャのステップ報酬の全体数を取得する
	 * 無限の場合は NO_LIMIT_COUNT
	 */
	private static final int getLimitMultipleRewardStepTotalNum(int omake_group_id) {
		ArrayList<Integer> step_list = getLimitMultipleRewardStep(omake_group_id);
		// One loop step makes the count endless, the same value as MasterLotOmake.NO_LIMIT_COUNT;
		// otherwise it is the number of distinct steps, e.g. {3, 6, 10} gives 3.
		return step_list.contains(LOOP_REWARD_STEP_ID) ? Integer.MAX_VALUE : step_list.size();
	}

	
	/**
	 * 期間限定ステップガチャのステップ数取得
	 */
	private static final int getLimitMultipleRewardStepNum(int omake_group_id) {
		// Distinct steps without the loop step, e.g. {3, 6, 9999} gives 2.
		ArrayList<Integer> step_list = MasterLot.getLimitMultipleRewardStepNormal(omake_group_id);
		return step_list.size();
	}
	
	/**
	 * ループ専用のステップを含まない期間限定ステップガチャのステップ上限値を取得する.
	 * @return 期間限定ステップのステップの上限値
	 */
	public final int getLimitMultipleLastStepCount() {
		// Only type 301 has steps; every other type returns 0.
		switch (lot_limit) {
		case LOT_LIMIT_MULTIPLE_REWARD:		// リスト報酬
			return  getLimitMultipleLastStepCount(getMultipleRewardLotGroupId());
			
		case LOT_LIMIT_REWARD:			// 期間限定引き回数
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * Returns the highest non-loop step ID, or 0 if the group has none; e.g. {3, 10, 6, 9999}
	 * gives 10.
	 */
	public static final int getLimitMultipleLastStepCount(int omake_group_id) {
		int last_step = 0;
		ArrayList<Integer> step_list = MasterLot.getLimitMultipleRewardStepNormal(omake_group_id);
		for (int step_id : step_list) {
			if (last_step < step_id) {
				last_step = step_id;
			}
		}
		return last_step;
	}
	
	//----------------------------------------------------------------------------

	/**
	 * 期間限定ステップガチャのループ専用ステップを含んだステップ数上限値を取得する.
	 *
	 * @return 期間限定ステップのループ専用ステップを含んだステップ数上限値。無限の場合は NO_LIMIT_COUNT を返す
	 */
	public int getLimitMultipleLastStepMaxCount() {
		// Cached on first call; the result can be Integer.MAX_VALUE for an endless loop.
		if (lot_limit_multiple_last_step_max_count == INVALID_LOT_LIMIT_STEP_REWARD_NUM) {
			lot_limit_multiple_last_step_max_count = checkLimitMultipleLastStepMaxCount();
		}
		return lot_limit_multiple_last_step_max_count;
	}
	
	/**
	 * 期間限定ステップガチャのループ専用ステップを含んだステップ数上限値を取得する.
	 * @return ループ専用ステップを含んだステップ数上限値。無限の場合は NO_LIMIT_COUNT を返す
	 */
	private final int checkLimitMultipleLastStepMaxCount() {
		// For type 301 the last regular step is extended by the loop steps still owed. Example:
		// steps {3, 6, 10, 9999}, award count 5, loop interval 4: last step 10, 3 regular steps,
		// so (5 - 3) * 4 = 8 is added for 18. An interval of 0 or less returns 10; a positive
		// interval with award count 0 or less loops forever and returns Integer.MAX_VALUE.
		switch (lot_limit) {
		case LOT_LIMIT_MULTIPLE_REWARD:		// リスト報酬
			int last_step = getLimitMultipleLastStepCount(getMultipleRewardLotGroupId());

			// ループがある場合の加算用
			int loop_step_num = getMultipleRewardLotLoopStep();
			if (loop_step_num > 0) {
				int reward_total_num = getMultipleRewardLotAwardCount();
				if (reward_total_num > 0) {

					// ループ以外の条件達成数を取得
					int step_reward_num = getLimitMultipleRewardStepNum();
					
					// 残りの報酬回数分のループステップを加算する
					int limit_count = (reward_total_num - step_reward_num) * loop_step_num;
	
					last_step += limit_count;
					
				} else {
					return Integer.MAX_VALUE;
				}
			}
			return last_step;
			
		case LOT_LIMIT_REWARD:		// 期間限定引き回数（全体数のみ）
		default:
			return 0;
		}
	}

	
	/**
	 * 今回の引き回数を含めた全体の引き回数が次引きのあるおまけガチャになる数を取得する.
	 * @param current_draw_cnt 今回の引き回数分を追加済みの引き回数
	 * @return 次引きのあるおまけガチャになる数
	 */
	public int getLimitMultipleNextStepCount(int current_draw_cnt) {
		// Returns how many more draws reach the next bonus step, or 0 when none is left.
		switch (lot_limit) {
			case LOT_LIMIT_MULTIPLE_REWARD:		// リスト報酬

				MasterManager masMan = MasterManager.getInstance();

				// ループ報酬以外から次のステップと最後のステップを求める
				int cur_cnt = current_draw_cnt;
				// Integer.MAX_VALUE marks that no regular step above the count has been found yet.
				int next_step = Integer.MAX_VALUE;
				int last_step = 0;
				ArrayList<MasterLotOmake> mlo_list = masMan.getLotOmake(getMultipleRewardLotGroupId());
				for (MasterLotOmake mlo : mlo_list) {
					int step = mlo.getStep_id();

					if (!mlo.isLoopReward()) {
						if (last_step < step) {
							last_step = step;
						}
						// A step equal to the count is already reached, so only larger steps
						// qualify and the smallest of them wins. Example: steps {3, 6, 10}, count
						// 4 gives next step 6 and a result of 2.
						if (cur_cnt < step) {
							if (step < next_step || next_step == Integer.MAX_VALUE) {
								next_step = step;
							}
						}
					}
				}

				// ループ報酬を見越す
				if (next_step == Integer.MAX_VALUE) {
					int loop_step_num = getMultipleRewardLotLoopStep();
					if (loop_step_num > 0) {
						// Past the last regular step, draws are counted from it and the loop
						// interval repeats. Example: last step 10, interval 4, count 12: 2 draws
						// into the loop, 4 - 2 = 2 remain. A count exactly on a loop boundary
						// gives a full interval, not 0.
						int loop_cur_cnt = cur_cnt - last_step;
						next_step = loop_step_num - (loop_cur_cnt % loop_step_num);

						// もうループが終わっている場合があるので、そのケアをする
						int reward_total_num = getMultipleRewardLotAwardCount();
						if (reward_total_num > 0) {
							int step_reward_num = getLimitMultipleRewardStepNum();
							int loop_reward_num = (loop_cur_cnt / loop_step_num);
							// Bonuses already given are the regular steps plus the finished loop
							// rounds. Example: award count 5, 3 regular steps, interval 4, count
							// 18: 8 loop draws make 2 rounds, rest is 0, so the result becomes 0.
							int rest = reward_total_num - (step_reward_num + loop_reward_num);
							if (rest <= 0) {
								next_step = 0;
							}
						}
						
					} else {
						// Without a loop interval nothing follows the last regular step.
						next_step = 0;
					}
				} else {
					// Turns the absolute step into the draws still needed.
					next_step -= cur_cnt;
				}

				return next_step;

			case LOT_LIMIT_REWARD:		// 期間限定引き回数
			default:
				break;
		}

		return 0;
	}

	
	/**
	 * リスト報酬のグループIDを元にMasterLotOmakeの配列を取得する
	 */
	public ArrayList<MasterLotOmake> getMasterLotOmakeArray() {
		// Looks up by lot_limit_value_3 whatever lot_limit holds, so the result only has meaning
		// for type 301.
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<MasterLotOmake> mlo_list = masMan.getLotOmake(getMultipleRewardLotGroupId());
		return mlo_list;
	}
	
	/**
	 * 一括引きの場合のガチャ回数を算出します.
	 * 連鎖かどうかによって変化するので随時算出する.
	 * 
	 * @return 引き回数
	 */
	public int totalDrawCount() {
		// Example: draw_count 2 with premium 21 gives 20; any other premium keeps 2.
		int cnt = draw_count;

		// 一括の場合は１０
		switch (premium) {
			case 21:
			case 22:
				cnt *= 10;
				break;
		}
		
		return cnt;
	}

	/**
	 * 領域を開放する.
	 */
	@Override
	public void release() {
		// Drops the string references after the parent release; numeric fields and cached counts
		// keep their values.
		super.release();
		lot_img = null;
		start_date = null;
		end_date = null;
	}

	/**
	 * 課金プレミアムに入っているかを取得する.
	 */
	public boolean isLotPremiumBill() {
		// Linear scan of the three bill IDs, stopping at the first match.
		boolean found = false;
		int[] TBL = getLotPremiumBillTbl();
		int terget = premium;
		
		for (int temp_terget : TBL) {
			if (temp_terget == terget) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
}
