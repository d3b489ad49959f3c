/*
 * Records how one cold war ended within a master record and phase: its type, the winning
 * influence, the two losing influences, and how many cities each of the three sides owns. Values
 * are set one by one through setters and read back unchanged. The class does no checking or
 * derivation of its own.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

/**
 * RVRの冷戦でのユーザーごとの結果
 */
public class RvrColdResult {

    /** 冷戦タイプ: 首都陥落 */
    public static final int CAPTAL_CITY_FALL = 1;
    /** 冷戦タイプ: 地域制圧 */
    public static final int AREA_DOMINATION = 2;

    /** RVR_masterのid */
    private int rvr_master_id;
    /** フェイズ */
    private int phase_id;
    /** 冷戦のタイプ */
    private int cold_type;
    /** 勝利勢力 */
    private int win_influence;
    /** 敗北勢力1 */
    private int lose_influence1;
    /** 敗北勢力2 */
    private int lose_influence2;
    /** 魏の領地の数 */
    private int own_city_num_gi;
    /** 呉の領地の数 */
    private int own_city_num_go;
    /** 蜀の領地の数 */
    private int own_city_num_shoku;

    /**
     * rvr_master_id and phase_id together place the result, and both read 0 until set.
     */
    public int getRvr_master_id() {
		return rvr_master_id;
	}

	public int getPhase_id() {
		return phase_id;
	}

	public int getCold_type() {
		return cold_type;
	}

	public int getWin_influence() {
		return win_influence;
	}

	public int getLose_influence1() {
		return lose_influence1;
	}

	public int getLose_influence2() {
		return lose_influence2;
	}

	public int getOwn_city_num_gi() {
		return own_city_num_gi;
	}

	public int getOwn_city_num_go() {
		return own_city_num_go;
	}

	public int getOwn_city_num_shoku() {
		return own_city_num_shoku;
	}

	public void setRvr_master_id(int rvr_master_id) {
        this.rvr_master_id = rvr_master_id;
    }

    public void setPhase_id(int phase_id) {
        this.phase_id = phase_id;
    }

    /**
     * Any int is stored; nothing here limits it to CAPTAL_CITY_FALL or AREA_DOMINATION, so readers
     * must handle other values.
     */
    public void setCold_type(int cold_type) {
        this.cold_type = cold_type;
    }

    /**
     * 勝利勢力
     * @param win_influence
     */
    public void setWin_influence(int win_influence) {
        // The winner and the two losers are set separately, and nothing checks that the three
        // influences differ.
        this.win_influence = win_influence;
    }

    /**
     * 敗北勢力1
     * @param lose_influence1
     */
    public void setLose_influence1(int lose_influence1) {
        this.lose_influence1 = lose_influence1;
    }

    /**
     * 敗北勢力2
     * @param lose_influence2
     */
    public void setLose_influence2(int lose_influence2) {
        this.lose_influence2 = lose_influence2;
    }

    /**
     * 魏の所有数
     * @param own_city_num_gi
     */
    public void setOwn_city_num_gi(int own_city_num_gi) {
        // The three city counts are stored independently, and their sum is not checked against any
        // total.
        this.own_city_num_gi = own_city_num_gi;
    }

    /**
     * 呉の所有数
     * @param own_city_num_go
     */
    public void setOwn_city_num_go(int own_city_num_go) {
        this.own_city_num_go = own_city_num_go;
    }
    /**
     * 蜀の所有数
     * @param own_city_num_shoku
     */
    public void setOwn_city_num_shoku(int own_city_num_shoku) {
        this.own_city_num_shoku = own_city_num_shoku;
    }

}
