/*
 * Holds one PVP ranking entry: aggregation state, score, battle and win counts within the term,
 * update time, and three character and equipment string slots. The numbered slots can also be
 * reached by index through getChara_data and getEquip_item_ids, using positions 0 to 2.
 * ranking_data holds nested rows of the subclass PvpRankingDetailRankingData, so the same fields
 * describe both this entry and each listed row.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetail;

public class PvpRankingDetail extends CmnRankingDetail {

	public static final int PVP_RANKING_LAST_AGGREGATE_NONE = 0;		// 集計状態：集計無し
	public static final int PVP_RANKING_LAST_AGGREGATE_DONE = 1;		// 集計状態：集計済み

	private int last;							// 集計状態：0=未集計 1=集計済み
	private int score;							// ユーザーランキングスコア
	private int battle_term_count;				// 期間内バトル回数
	private int win_term_count;					// 期間内勝利回数
	private String update_time;					// ランキング更新日時
	private String chara_data1;					// キャラクター1データ
	private String equip_item_ids1;				// 装備アイテム1項目
	private String chara_data2;					// キャラクター2データ
	private String equip_item_ids2;				// 装備アイテム2項目
	private String chara_data3;					// キャラクター3データ
	private String equip_item_ids3;				// 装備アイテム3項目
	/**
	 * Rows are PvpRankingDetailRankingData, which itself extends this class; the field stays null
	 * until set.
	 */
	private ArrayList<PvpRankingDetailRankingData> ranking_data;

	public int getLast() {
		return last;
	}

	public int getScore() {
		return score;
	}

	public int getBattle_term_count() {
		return battle_term_count;
	}

	public int getWin_term_count() {
		return win_term_count;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getChara_data1() {
		return chara_data1;
	}

	public String getEquip_item_ids1() {
		return equip_item_ids1;
	}

	public String getChara_data2() {
		return chara_data2;
	}

	public String getEquip_item_ids2() {
		return equip_item_ids2;
	}

	public String getChara_data3() {
		return chara_data3;
	}

	public String getEquip_item_ids3() {
		return equip_item_ids3;
	}

	public ArrayList<PvpRankingDetailRankingData> getRanking_data() {
		return ranking_data;
	}

	/**
	 * Position is zero-based: 0 maps to slot 1 and 2 maps to slot 3, while any other value returns
	 * null.
	 */
	public String getChara_data(final int pos) {
		String result = null;
		switch (pos) {
		case 0:
			result = getChara_data1();
			break;
		case 1:
			result = getChara_data2();
			break;
		case 2:
			result = getChara_data3();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Uses the same zero-based mapping as getChara_data; out-of-range positions return null.
	 */
	public String getEquip_item_ids(final int pos) {
		String result = null;
		switch (pos) {
		case 0:
			result = getEquip_item_ids1();
			break;
		case 1:
			result = getEquip_item_ids2();
			break;
		case 2:
			result = getEquip_item_ids3();
			break;
		default:
			break;
		}
		return result;
	}

	public boolean existsRanking_data() {
		// False for both a missing list and an empty one, so callers need no separate null check.
		return (ranking_data != null && ranking_data.size() > 0);
	}

	public void setLast(final int last) {
		this.last = last;
	}

	public void setScore(final int score) {
		this.score = score;
	}

	public void setBattle_term_count(final int battle_term_count) {
		this.battle_term_count = battle_term_count;
	}

	public void setWin_term_count(final int win_term_count) {
		this.win_term_count = win_term_count;
	}

	public void setUpdate_time(final String update_time) {
		this.update_time = update_time;
	}

	public void setChara_data1(final String chara_data1) {
		this.chara_data1 = chara_data1;
	}

	public void setEquip_item_ids1(final String equip_item_ids1) {
		this.equip_item_ids1 = equip_item_ids1;
	}

	public void setChara_data2(final String chara_data2) {
		this.chara_data2 = chara_data2;
	}

	public void setEquip_item_ids2(final String equip_item_ids2) {
		this.equip_item_ids2 = equip_item_ids2;
	}

	public void setChara_data3(final String chara_data3) {
		this.chara_data3 = chara_data3;
	}

	public void setEquip_item_ids3(final String equip_item_ids3) {
		this.equip_item_ids3 = equip_item_ids3;
	}

	/**
	 * Stores the list reference as given, so later changes to that list show through
	 * getRanking_data.
	 */
	public void setRanking_data(final ArrayList<PvpRankingDetailRankingData> ranking_data) {
		this.ranking_data = ranking_data;
	}
}
