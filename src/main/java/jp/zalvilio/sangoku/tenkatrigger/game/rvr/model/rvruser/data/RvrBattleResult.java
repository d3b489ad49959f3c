package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

/**
 * RVRの戦争の結果データ
 */
public class RvrBattleResult {
	/** デフォルトのボーナスレート */
	public static final int DEFAULT_RATE = 100;
	/** 軍団戦コインの獲得タイプ: 通常勝利 */
	public static final int BONUS_TYPE_BTL = 1;
	/** 入市コイン */
	public static final int BONUS_TYPE_ENT = 2;
	/** 入市コイン支援 */
	public static final int BONUS_TYPE_SUP = 3;
	/** 開発コイン */
	public static final int BONUS_TYPE_DEV = 4;
	/** ユーザーID */
	private int user_id;
	/** 都市グループのID */
	private int city_group_id;
	/** フェイズ */
	private int phase_id;
	/** 軍団戦コインの獲得数 */
	private int get_battle_coin;
	/** 総合勝数 */
	private int total_win_count;
	/** 敗北数 */
	private int lose_count;
	/** 通常勝利で獲得した戦コイン */
	private int get_battle_coin_btl;
	/** 入市で獲得した戦コイン */
	private int get_battle_coin_ent;
	/** 支援で獲得した戦コイン */
	private int get_battle_coin_sup;
	/** 開発で獲得した戦コイン */
	private int get_battle_coin_dev;
	/** 通常勝利で獲得した戦コインのボーナス分 */
	private int get_battle_coin_btl_bonus;
	/** 入市で獲得した戦コインのボーナス分 */
	private int get_battle_coin_ent_bonus;
	/** 支援で獲得した戦コインのボーナス分 */
	private int get_battle_coin_sup_bonus;
	/** 命令ボーナス */
	private int order_bonus_rate;
	/** パーティーボーナス */
	private int party_bonus_rate;
	/** パーティーサポートボーナス */
	private int party_support_bonus_rate;
	/** ステータス */
	private int status;
	/** 出撃データ */
	private ArrayList<RvrResultSortieData> units;

	public int getUser_id() {
		return user_id;
	}

	public int getCity_group_id() {
		return city_group_id;
	}

	public int getPhase_id() {
		return phase_id;
	}


	/**
	 * Returns the stored overall coin count. It is not computed from the btl, ent, sup and dev
	 * amounts.
	 */
	public int getBattle_coin() {
		return get_battle_coin;
	}

	/**
	 * RvRの総合勝数を取得する<br>
	 * @return total_win_countが0以下の場合は出撃データの勝数の合計
	 */
	public int getWin_count() {
		// A positive stored total takes priority. A value of 0 or less falls back to the sortie
		// sum, so units with 2 and 3 wins give 5.
		return ((total_win_count > 0) ? total_win_count : getTota_win_count());
	}
	/**
	 * 出撃データの勝数の合計を取得する
	 * @return 勝数の合計値
	 */
	public int getTota_win_count(){
		// A null or empty unit list gives 0, so with no stored total the win count is also 0.
		int temp_num = 0;
		if((units != null) && (units.size() > 0)){
			for (RvrResultSortieData rrsd : units) {
				temp_num = temp_num + rrsd.getWin_count();
			}
		}
		return temp_num;
	}
	/**
	 * RvR戦闘敗北数を取得
	 * @return						RvR戦闘敗北数
	 */
	public int getLose_count(){
		return lose_count;
	}
	/**
	 * ステータスを返す
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 通常勝利で獲得した戦コインを取得する
	 * @return 通常勝利で獲得した戦コイン
	 */
	public int getBattle_coin_btl() {
		return get_battle_coin_btl;
	}
	/**
	 * 入市ポイントを取得する
	 * @return 入市ポイント
	 */
	public int getBattle_coin_ent() {
		return get_battle_coin_ent;
	}
	/**
	 *  支援ポイントを取得する
	 * @return 支援ポイント
	 */
	public int getBattle_coin_sup() {
		return get_battle_coin_sup;
	}
	/**
	 * 開発ポイントを取得する
	 * @return 開発ポイント
	 */
	public int getBattle_coin_dev() {
		return get_battle_coin_dev;
	}
	/**
	 * 通常勝利で獲得した戦コインのボーナスを取得する
	 */
	public int getBattle_coin_btl_bonus() {
		return get_battle_coin_btl_bonus;
	}

	/**
	 * 入市で獲得した戦コインのボーナスを取得する
	 * @return
	 */
	public int getBattle_coin_ent_bonus() {
		return get_battle_coin_ent_bonus;
	}

	/**
	 * 支援で獲得した戦コインのボーナスを取得する
	 * @return
	 */
	public int getBattle_coin_sup_bonus() {
		return get_battle_coin_sup_bonus;
	}
	/**
	 * 軍団戦コイン命令ボーナスを取得する
	 * @return 命令ボーナス
	 */
	public int getOrder_bonus_rate() {
		return order_bonus_rate;
	}
	/**
	 * 軍団戦コイン編成ボーナスレートを取得する
	 * @return 編成ボーナス
	 */
	public int getParty_bonus_rate() {
		return party_bonus_rate;
	}
	/**
	 * 軍団戦コイン編成サポートボーナスレートを取得する
	 * @return 編成サポートボーナス
	 */
	public int getParty_support_bonus_rate() {
		return party_support_bonus_rate;
	}

	/**
	 * 軍団戦ソーティ
	 * @return
	 */
	public ArrayList<RvrResultSortieData> getRvr_result_sortie_data() {
		// Returns the stored list itself, which may be null.
		return units;
	}

	/**
	 * 都市グループのIDをセットする
	 * @param val
	 */
	public void setCity_group_id(int val) {
		this.city_group_id = val;
	}
	/**
	 * 各戦コイン獲得数をセットする
	 * @param val
	 */
	public void setBattle_coin_btl(int val) {
		// The four per-source amounts are set independently, and nothing here keeps
		// get_battle_coin in step with them.
		this.get_battle_coin_btl = val;
	}
	public void setBattle_coin_ent(int val) {
		this.get_battle_coin_ent = val;
	}
	public void setBattle_coin_sup(int val) {
		this.get_battle_coin_sup = val;
	}
	public void setBattle_coin_dev(int val) {
		this.get_battle_coin_dev = val;
	}
	/**
	 * 命令ボーナスをセットする
	 * @param val
	 */
	public void setOrder_bonus_rate(int val) {
		this.order_bonus_rate = val;
	}
	/**
	 * パーティボーナスをセットする
	 * @param val
	 */
	public void setParty_bonus_rate(int val) {
		this.party_bonus_rate = val;
	}
	/**
	 * パーティサポートボーナスをセットする
	 * @param val
	 */
	public void setParty_support_bonus_rate(int val) {
		this.party_support_bonus_rate = val;
	}
	/**
	 * RvR結果ソーティ情報をセット
	 * @param val					RvR結果ソーティ情報
	 */
	public void setRvr_result_sortie_data(ArrayList<RvrResultSortieData> val){
		// The list reference is kept as given, so later changes to it change the summed win count.
		this.units = val;
	}
	/**
	 * 自軍の勝数を設定する。
	 * @param val
	 */
	public void setWin_count(int val) {
		// Setting 0 or a negative value makes getWin_count use the sortie sum instead.
		this.total_win_count = val;
	}
}
