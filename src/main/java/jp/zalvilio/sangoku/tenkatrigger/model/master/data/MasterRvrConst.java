/*
 * Holds one row of war-wide tuning values as plain ints: party caps, regional trend bonus amounts
 * and their party-size borders, a support rate, cold-treatment thresholds, login-reward loop
 * settings and regional coin gain amounts. Each field has only a getter and setter, and nothing
 * here validates or limits them. The only logic is in getRProvAttack and getRProvDefense. Each
 * takes a member count and returns one of two stored bonus fields unchanged, the normal one or the
 * _full one.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrConst extends MasterObject
{
	/**
	 * The five max_*_party_num caps are stored and returned only; this class enforces none of
	 * them.
	 */
	private int max_attack_party_num;				// 最大攻撃部隊数
	private int max_defense_party_num;				// 最大守備部隊数
	private int max_attack_support_party_num;		// 最大攻撃支援部隊数
	private int max_defense_support_party_num;		// 最大守備支援部隊数
	private int max_develop_party_num;				// 最大開発部隊数
	/**
	 * Paired with r_prov_attack_full: getRProvAttack returns this one for up to 3 members and the
	 * _full one above that.
	 */
	private int r_prov_attack;						// 勝利時地域傾向値的中時ボーナス(攻撃側、既定人数以下の場合)
	private int r_prov_attack_full;					// 勝利時地域傾向値的中時ボーナス(攻撃側、既定人数を超えている場合)
	/**
	 * Paired with r_prov_defense_full in the same way through getRProvDefense.
	 */
	private int r_prov_defense;						// 勝利時地域傾向値的中時ボーナス(防衛側、既定人数以下の場合)
	private int r_prov_defense_full;				// 勝利時地域傾向値的中時ボーナス(防衛側、既定人数を超えている場合)
	/**
	 * The support and develop bonuses have no member-count split here; their getters return the
	 * stored value as is.
	 */
	private int r_prov_attack_support;				// 勝利時地域傾向値的中時ボーナス支援(攻撃側)
	private int r_prov_defense_support;				// 勝利時地域傾向値的中時ボーナス支援(防衛側)
	private int r_prov_develop;						// 勝利時地域傾向値的中時ボーナス開発
	/**
	 * Changing either border does not affect getRProvAttack or getRProvDefense, which compare
	 * against a fixed 3.
	 */
	private int attack_party_border;				// 攻撃ボーナス切り替え部隊数
	private int defense_party_border;				// 防衛ボーナス切り替え部隊数
	/**
	 * Held as a whole number of percent, per the field's own note; no conversion happens in this
	 * class.
	 */
	private int tenshi_support_bonus_rate;			// 天使軍支援確率ボーナス(%)
	private int r_prov_order;						// 地域傾向値最大命令数
	/**
	 * Together with cold_win_cnt_border, a pair of count thresholds that this class only stores.
	 */
	private int cold_city_cnt_border;				// 冷遇判定の重要拠点数
	private int cold_win_cnt_border;				// 冷遇判定の冷遇拠点数
	/**
	 * Stored alongside loop_reward_group_id; no logic in this class combines the two.
	 */
	private int loop_reward_battle_coin_cnt;		// ログボの報酬が地域通貨の場合の周回回数
	private int loop_reward_group_id;				// ログボの地域通貨の報酬グループID
	
	/**
	 * Seven regional coin amounts follow, one per action; each is returned unchanged by its
	 * getter, which is named getGet_ because the field name itself begins with get_.
	 */
	private int get_battle_coin_battle_entry;		// 地域通貨獲得 戦闘登録
	private int get_battle_coin_support_entry;		// 地域通貨獲得 支援登録
	private int get_battle_coin_battle_use_bet;		// 地域通貨獲得 戦闘掛け金使用
	private int get_battle_coin_battle_win;			// 地域通貨獲得 戦闘勝利
	private int get_battle_coin_battle_success;		// 地域通貨獲得 戦闘成功
	private int get_battle_coin_support_success;	// 地域通貨獲得 支援成功
	private int get_battle_coin_city_develop;		// 地域通貨獲得 拠点開発
	
	//------------------------------------------------------------
	// アクセサ
	//------------------------------------------------------------
	public int getMax_attack_party_num() {
		return max_attack_party_num;
	}
	public void setMax_attack_party_num(int max_attack_party_num) {
		this.max_attack_party_num = max_attack_party_num;
	}
	public int getMax_defense_party_num() {
		return max_defense_party_num;
	}
	public void setMax_defense_party_num(int max_defense_party_num) {
		this.max_defense_party_num = max_defense_party_num;
	}
	public int getMax_attack_support_party_num() {
		return max_attack_support_party_num;
	}
	public void setMax_attack_support_party_num(int max_attack_support_party_num) {
		this.max_attack_support_party_num = max_attack_support_party_num;
	}
	public int getMax_defense_support_party_num() {
		return max_defense_support_party_num;
	}
	public void setMax_defense_support_party_num(int max_defense_support_party_num) {
		this.max_defense_support_party_num = max_defense_support_party_num;
	}
	public int getMax_develop_party_num() {
		return max_develop_party_num;
	}
	public void setMax_develop_party_num(int max_develop_party_num) {
		this.max_develop_party_num = max_develop_party_num;
	}
	public int getR_prov_attack() {
		return r_prov_attack;
	}
	public void setR_prov_attack(int r_prov_attack) {
		this.r_prov_attack = r_prov_attack;
	}
	public int getR_prov_attack_full() {
		return r_prov_attack_full;
	}
	public void setR_prov_attack_full(int r_prov_attack_full) {
		this.r_prov_attack_full = r_prov_attack_full;
	}
	public int getR_prov_defense() {
		return r_prov_defense;
	}
	public void setR_prov_defense(int r_prov_defense) {
		this.r_prov_defense = r_prov_defense;
	}
	public int getR_prov_defense_full() {
		return r_prov_defense_full;
	}
	public void setR_prov_defense_full(int r_prov_defense_full) {
		this.r_prov_defense_full = r_prov_defense_full;
	}	
	public int getR_prov_attack_support() {
		return r_prov_attack_support;
	}
	public void setR_prov_attack_support(int r_prov_attack_support) {
		this.r_prov_attack_support = r_prov_attack_support;
	}
	public int getR_prov_defense_support() {
		return r_prov_defense_support;
	}
	public void setR_prov_defense_support(int r_prov_defense_support) {
		this.r_prov_defense_support = r_prov_defense_support;
	}
	public int getR_prov_develop() {
		return r_prov_develop;
	}
	public void setR_prov_develop(int r_prov_develop) {
		this.r_prov_develop = r_prov_develop;
	}
	public int getAttack_party_border() {
		return attack_party_border;
	}
	public void setAttack_party_border(int attack_party_border) {
		this.attack_party_border = attack_party_border;
	}
	public int getDefense_party_border() {
		return defense_party_border;
	}
	public void setDefense_party_border(int defense_party_border) {
		this.defense_party_border = defense_party_border;
	}
	public int getTenshi_support_bonus_rate() {
		return tenshi_support_bonus_rate;
	}
	public void setTenshi_support_bonus_rate(int tenshi_support_bonus_rate) {
		this.tenshi_support_bonus_rate = tenshi_support_bonus_rate;
	}
	public int getR_prov_order() {
		return r_prov_order;
	}
	public void setR_prov_order(int r_prov_order) {
		this.r_prov_order = r_prov_order;
	}

	public int getCold_city_cnt_border() {
		return cold_city_cnt_border;
	}

	public void setCold_city_cnt_border(int cold_city_cnt_border) {
		this.cold_city_cnt_border = cold_city_cnt_border;
	}

	public int getCold_win_cnt_border() {
		return cold_win_cnt_border;
	}

	public void setCold_win_cnt_border(int cold_win_cnt_border) {
		this.cold_win_cnt_border = cold_win_cnt_border;
	}
	
	public int getLoop_reward_battle_coin_cnt() {
		return loop_reward_battle_coin_cnt;
	}

	public void setLoop_reward_battle_coin_cnt(int loop_reward_battle_coin_cnt) {
		this.loop_reward_battle_coin_cnt = loop_reward_battle_coin_cnt;
	}
	
	public int getLoop_reward_group_id() {
		return loop_reward_group_id;
	}

	public void setLoop_reward_group_id(int loop_reward_group_id) {
		this.loop_reward_group_id = loop_reward_group_id;
	}

	public int getGet_battle_coin_battle_entry() {
		return get_battle_coin_battle_entry;
	}

	public void setGet_battle_coin_battle_entry(int get_battle_coin_battle_entry) {
		this.get_battle_coin_battle_entry = get_battle_coin_battle_entry;
	}

	public int getGet_battle_coin_support_entry() {
		return get_battle_coin_support_entry;
	}

	public void setGet_battle_coin_support_entry(int get_battle_coin_support_entry) {
		this.get_battle_coin_support_entry = get_battle_coin_support_entry;
	}

	public int getGet_battle_coin_battle_use_bet() {
		return get_battle_coin_battle_use_bet;
	}

	public void setGet_battle_coin_battle_use_bet(int get_battle_coin_battle_use_bet) {
		this.get_battle_coin_battle_use_bet = get_battle_coin_battle_use_bet;
	}

	public int getGet_battle_coin_battle_win() {
		return get_battle_coin_battle_win;
	}

	public void setGet_battle_coin_battle_win(int get_battle_coin_battle_win) {
		this.get_battle_coin_battle_win = get_battle_coin_battle_win;
	}

	public int getGet_battle_coin_battle_success() {
		return get_battle_coin_battle_success;
	}

	public void setGet_battle_coin_battle_success(
			int get_battle_coin_battle_success) {
		this.get_battle_coin_battle_success = get_battle_coin_battle_success;
	}

	public int getGet_battle_coin_support_success() {
		return get_battle_coin_support_success;
	}

	public void setGet_battle_coin_support_success(
			int get_battle_coin_support_success) {
		this.get_battle_coin_support_success = get_battle_coin_support_success;
	}

	public int getGet_battle_coin_city_develop() {
		return get_battle_coin_city_develop;
	}

	public void setGet_battle_coin_city_develop(int get_battle_coin_city_develop) {
		this.get_battle_coin_city_develop = get_battle_coin_city_develop;
	}
	
	/*
	 * 部隊人数による攻撃側地域傾向値上昇量の決定
	 * @param member_num
	 */
	public int getRProvAttack( int member_num ){
		// Starts at 0 but both branches overwrite it, so the result is always one of the two
		// stored fields.
		int ret = 0;
		// The boundary is inclusive: member_num 3 gives r_prov_attack, 4 gives r_prov_attack_full;
		// 0 or a negative count also falls into the first branch.
		if( member_num <= 3 ){
			ret = this.getR_prov_attack();
		}else{
			ret = this.getR_prov_attack_full();
		}
		return ret;
	}
	
	/*
	 * 守備側地域傾向値獲得上昇値取得
	 * @return
	 */
	public int getRProvDefense( int member_num ){
		// Same shape as getRProvAttack, applied to the defending side.
		int ret = 0;
		// For example 2 members return r_prov_defense and 5 members return r_prov_defense_full;
		// the split sits at the same fixed 3.
		if( member_num <= 3 ){
			ret = this.getR_prov_defense();
		}else{
			ret = this.getR_prov_defense_full();
		}
		return ret;
	}
}
