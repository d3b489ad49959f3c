/*
 * Flat holder of one user's battle statistics: damage maxima, usage and battle counters, three
 * short rank flags, a coin total, and two nested event-count objects. The primitive fields start
 * at 0, except version, which starts at BATTLE_LOG_VERSION. The two nested objects start null and
 * are never created here. Accessors only read or store values, with no range checks or derived
 * logic.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

/**
 * ユーザー情報を表すクラス.
 */
public class TmpUserData {

	/**
	 * Each new instance carries this value in version until setVersion overwrites it, so a record
	 * built without a setVersion call reports this constant.
	 */
	public static final int BATTLE_LOG_VERSION = 220;
	// バージョン
	private int version = BATTLE_LOG_VERSION;
	// 最大与ダメージ
	private int max_attack_damage;
	// 最大被ダメージ
	private int max_receive_damage;
	// スキルの使用回数
	private int skill_count;
	// 戦術の使用回数
	private int strategy_count;
	// バトル実行回数
	private int battle_count;
	// ランク達成フラグ
	private short rank_achieve_flag1;
	private short rank_achieve_flag2;
	private short rank_achieve_flag3;
	private int pwn_battle_count;
	private int pwn_win_count;
	// 騎兵の実行回数
	private int cavalry_battle_count;
	// 騎兵の勝利回数
	private int cavalry_win_count;
	// 弓兵の実行回数
	private int archer_battle_count;
	// 弓兵の勝利回数
	private int archer_win_count;
	// デュエルの実行回数
	private int duel_count;
	private int one_fight_battle_win_count;
	// フレンド変更フラグ
	private int change_friend_flag;
	// 獲得コイン
	private int get_coin;
	// 軽減されたイベント回数
	private MitigatedEventCount mitigated_event_count;
	// 無効にしたイベント回数
	private DisabledEventCount disabled_event_count;

	/**
	 * コンストラクタ
	 */
	public TmpUserData() {

	}

	//==============================
	// Methods
	//==============================
	public int getVersion() {
		return version;
	}

	/**
	 * Nothing ties the value to BATTLE_LOG_VERSION; any int is kept.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public int getMax_attack_damage() {
		return max_attack_damage;
	}

	public void setMax_attack_damage(int max_attack_damage) {
		this.max_attack_damage = max_attack_damage;
	}

	public int getMax_receive_damage() {
		return max_receive_damage;
	}

	public void setMax_receive_damage(int max_receive_damage) {
		this.max_receive_damage = max_receive_damage;
	}

	/**
	 * The accessor pair is named skill_exec_count while the field is skill_count. Tools that map
	 * by accessor name and tools that map by field name will therefore see different names.
	 */
	public int getSkill_exec_count() {
		return skill_count;
	}

	public void setSkill_exec_count(int skill_exec_count) {
		this.skill_count = skill_exec_count;
	}

	/**
	 * Same naming split as for skills: the accessors say strategy_exec_count, but the field is
	 * strategy_count.
	 */
	public int getStrategy_exec_count() {
		return strategy_count;
	}

	public void setStrategy_exec_count(int strategy_exec_count) {
		this.strategy_count = strategy_exec_count;
	}

	public int getBattle_count() {
		return battle_count;
	}

	public void setBattle_count(int battle_count) {
		this.battle_count = battle_count;
	}

	/**
	 * The three rank flags are short, so int arguments to their setters must be cast, and values
	 * outside the short range are truncated by that cast.
	 */
	public short getRank_achieve_flag1() {
		return rank_achieve_flag1;
	}

	public short getRank_achieve_flag2() {
		return rank_achieve_flag2;
	}

	public short getRank_achieve_flag3() {
		return rank_achieve_flag3;
	}

	public void setRank_achieve_flag1(short rank_achieve_flag) {
		this.rank_achieve_flag1 = rank_achieve_flag;
	}

	public void setRank_achieve_flag2(short rank_achieve_flag) {
		this.rank_achieve_flag2 = rank_achieve_flag;
	}

	public void setRank_achieve_flag3(short rank_achieve_flag) {
		this.rank_achieve_flag3 = rank_achieve_flag;
	}

	public int getPwn_battle_count() {
		return pwn_battle_count;
	}

	public void setPwn_battle_count(int pwn_battle_count) {
		this.pwn_battle_count = pwn_battle_count;
	}

	public int getPwn_win_count() {
		return pwn_win_count;
	}

	public void setPwn_win_count(int pwn_win_count) {
		this.pwn_win_count = pwn_win_count;
	}

	public int getCavalry_battle_count() {
		return cavalry_battle_count;
	}

	public void setCavalry_battle_count(int cavalry_battle_count) {
		this.cavalry_battle_count = cavalry_battle_count;
	}

	public int getCavalry_win_count() {
		return cavalry_win_count;
	}

	public void setCavalry_win_count(int cavalry_win_count) {
		this.cavalry_win_count = cavalry_win_count;
	}

	public int getArcher_battle_count() {
		return archer_battle_count;
	}

	public void setArcher_battle_count(int archer_battle_count) {
		this.archer_battle_count = archer_battle_count;
	}

	public int getArcher_win_count() {
		return archer_win_count;
	}

	public void setArcher_win_count(int archer_win_count) {
		this.archer_win_count = archer_win_count;
	}

	public int getDuel_count() {
		return duel_count;
	}

	public void setDuel_count(int duel_count) {
		this.duel_count = duel_count;
	}

	public int getOne_fight_battle_win_count() {
		return one_fight_battle_win_count;
	}

	public void setOne_fight_battle_win_count(int one_fight_battle_win_count) {
		this.one_fight_battle_win_count = one_fight_battle_win_count;
	}

	public int getChange_friend_flag() {
		return change_friend_flag;
	}

	public void setChange_friend_flag(int change_friend_flag) {
		this.change_friend_flag = change_friend_flag;
	}

	public int getGet_coin() {
		return get_coin;
	}

	public void setGet_coin(int get_coin) {
		this.get_coin = get_coin;
	}

	/**
	 * Returns null unless setMitigated_event_count has been called, so callers reading its list
	 * need a null check.
	 */
	public MitigatedEventCount getMitigated_event_count() {
		return mitigated_event_count;
	}

	public void setMitigated_event_count(MitigatedEventCount mitigated_event_count) {
		this.mitigated_event_count = mitigated_event_count;
	}

	/**
	 * Also null until set; nothing in this class creates a default.
	 */
	public DisabledEventCount getDisabled_event_count() {
		return disabled_event_count;
	}

	public void setDisabled_event_count(DisabledEventCount disabled_event_count) {
		this.disabled_event_count = disabled_event_count;
	}


}
