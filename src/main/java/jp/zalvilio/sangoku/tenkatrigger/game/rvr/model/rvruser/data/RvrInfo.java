/*
 * Holds one user's state in an Rvr event and answers questions about it: whether the event is
 * held, entered, ended or won by the user's influence, which term is running, and how many
 * characters are placed per city. A value of 0 in rvr_id, r_influence or win_influence means none,
 * and each predicate reads those fields through their getters. The term checks all compare
 * getTerm_info against the TERM_INFO constants. The counting helpers treat a null list as empty,
 * so callers need no null checks on lists that were never filled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;
import java.util.Iterator;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class RvrInfo {
    /**
     * Influence ids handled here are 1 to 3. getTerm_info_attack uses this count to turn any
     * attack value of 4 or more into 0.
     */
    public static final int INFLUENCE_ID_NUM = 4;
    public static final int INFLUENCE_ID_GI = 1;
    public static final int INFLUENCE_ID_SHOKU = 3;
    public static final int INFLUENCE_ID_GO = 2;

    private int rvr_id;
    private int term_info_attack;
    private int term_info;
    /**
     * Kept as the raw string and parsed again on each call to getNextTermTimeText; null selects
     * the fixed placeholder text there.
     */
    private String next_term_time;
    private int r_influence;
    private int r_rank;
    private int r_s_rank;
    private int get_battle_coin;
    private int win_count;
    private int lose_count;
    private int win_influence;
    private int phase_id;
    /**
     * Per-influence coin entries; getBattleCoin searches this list by influence id.
     */
    private ArrayList<RvrGetBattleCoinInfo> get_battle_coin_info;
    private ArrayList<RvrMapInfo> rvr_map_arr;
    private ArrayList<RvrPhaseResult> rvr_phase_result;
    private ArrayList<RvrBattleResult> rvr_battle_result;
    private ArrayList<RvrUserMatching> rvr_user_matching;
    /**
     * The develop and support lists stay null until the first append call creates them.
     */
    private ArrayList<RvrCitySetCharaDevelop> rvr_set_chara_develop;
    private ArrayList<RvrCitySetCharaSupport> rvr_set_chara_support;
    private ArrayList<RvrSetOrder> rvr_set_order;
    private ArrayList<RvrColdResult> rvr_cold_result;

    //勢力IDの未出兵状態
    public boolean isNoRvrEntry() {
        // An r_influence of 0 means the user has not entered on any side.
        return getR_influence() == 0;
    }

    //リバーが開催されていないかどうかの判定
    public boolean isRvrNotHeld() {
        return getRvr_id() == 0;
    }

    /**
     * 勝利した勢力IDのチェック
     *
     * @return true:終了している
     */
    public boolean isRvrEnded() {
        // Any nonzero winner id counts as ended, whichever influence it is.
        return getWin_influence() != 0;
    }

    /**
     * 自勢力が勝利しているかどうかの確認
     *
     * @return trueの場合は自勢力の勝利
     */
    public boolean isRvrWinnerIsMe() {
        boolean result = false;
        int winner = getWin_influence();
        // Both ids must be nonzero, so an unfinished event and an unentered user, both 0, never
        // count as a win.
        if (winner != 0) {
            int r_influence = getR_influence();
            if (r_influence != 0) {
                result = (r_influence == winner);
            }
        }
        return result;
    }

    /**
     * アクション可能かどうかの判断
     */
    public boolean isActionPossible() {
        boolean ret;
        // Only TERM_INFO_ATTACK (1) and TERM_INFO_DEFENSE (2) allow actions; STOP, END, OVER and
        // any other value give false.
        switch (getTerm_info()) {
            case TERM_INFO_ATTACK:
            case TERM_INFO_DEFENSE:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    public boolean isBattleTerm() {
        boolean ret;
        // True only for TERM_INFO_STOP (9); attack and defense terms give false here.
        switch (getTerm_info()) {
            case TERM_INFO_STOP:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * 開発可能かどうかの判断
     */
    public boolean isDevelopmentPossible() {
        // Development follows exactly the same term rule as actions, so changing isActionPossible
        // changes both.
        return isActionPossible();
    }

    public int getRvr_id() {
        return rvr_id;
    }

    public int getTerm_info_attack() {
        int ret = term_info_attack;
        // Clamps values above 3 to 0, for example 5 becomes 0 while 2 is kept; negative values
        // pass through unchanged.
        if (term_info_attack > INFLUENCE_ID_NUM - 1) {
            ret = 0;
        }
        return ret;
    }

    public int getTerm_info() {
        return term_info;
    }

    public String getNext_term_time() {
        return next_term_time;
    }

    public int getR_influence() {
        return r_influence;
    }

    public int getR_rank() {
        return r_rank;
    }

    public int getR_s_rank() {
        return r_s_rank;
    }

    public int getGet_battle_coin() {
        return get_battle_coin;
    }

    public int getWin_count() {
        return win_count;
    }

    public int getLose_count() {
        return lose_count;
    }

    public int getWin_influence() {
        return win_influence;
    }

    public int getPhase_id() {
        return phase_id;
    }

    public ArrayList<RvrGetBattleCoinInfo> getGet_battle_coin_info() {
        return get_battle_coin_info;
    }

    public ArrayList<RvrMapInfo> getRvr_map_info() {
        return rvr_map_arr;
    }

    /**
     * Returns the first map entry whose city group matches, or null when the list is null or
     * nothing matches.
     */
    public RvrMapInfo getRvr_map_info(int city_group_id) {
        ArrayList<RvrMapInfo> maps = getRvr_map_info();
        if (maps != null) {
            for (RvrMapInfo map : maps) {
                if (map.getCity_group_id() == city_group_id) {
                    return map;
                }
            }
        }
        return null;
    }

    public ArrayList<RvrPhaseResult> getRvr_phase_result() {
        return rvr_phase_result;
    }

    public ArrayList<RvrBattleResult> getRvr_battle_result() {
        return rvr_battle_result;
    }

    public ArrayList<RvrUserMatching> getRvr_user_matching() {
        return rvr_user_matching;
    }

    public ArrayList<RvrCitySetCharaDevelop> getRvr_set_chara_develop() {
        return rvr_set_chara_develop;
    }

    /**
     * Creates the list on first use. Each call appends in call order and does not check for
     * duplicates.
     */
    public void appendRvr_set_chara_develop(RvrCitySetCharaDevelop rcsc_dev) {
        if (rvr_set_chara_develop == null) {
            rvr_set_chara_develop = new ArrayList<RvrCitySetCharaDevelop>();
        }
        rvr_set_chara_develop.add(rcsc_dev);
    }

    public ArrayList<RvrCitySetCharaSupport> getRvr_set_chara_support() {
        return rvr_set_chara_support;
    }

    public void appendRvr_set_chara_support(RvrCitySetCharaSupport rcsc_sup) {
        if (rvr_set_chara_support == null) {
            rvr_set_chara_support = new ArrayList<RvrCitySetCharaSupport>();
        }
        rvr_set_chara_support.add(rcsc_sup);
    }

    public ArrayList<RvrSetOrder> getRvr_set_order() {
        return rvr_set_order;
    }

    public ArrayList<RvrGetBattleCoinInfo> getRvrGetBattleCoinInfo() {
        return get_battle_coin_info;
    }

    /**
     * Returns the coin of the first entry for the given influence, widened to long. It returns 0
     * when the list is null or no entry matches.
     */
    public long getBattleCoin(int influence) {
        long coin = 0;
        ArrayList<RvrGetBattleCoinInfo> coinInfo = getRvrGetBattleCoinInfo();
        if (coinInfo != null) {
            for (RvrGetBattleCoinInfo info : coinInfo) {
                if (influence == info.getInfluence()) {
                    coin = info.getGet_battle_coin();
                    break;
                }
            }
        }
        return coin;
    }

    public ArrayList<RvrColdResult> getRvrColdResult() {
        return rvr_cold_result;
    }

    public String getNextTermTimeText() {
        String nextTermTime = getNext_term_time();
        // Placeholder text that is returned unchanged when next_term_time is null.
        String resultNextTime = "次回未定";
        if (nextTermTime != null) {
            // The stored string is parsed into a long time value by Utility.getTime, then
            // formatted by Utility.changeFormatMillis2MMDDHHmm.
            long nextTime = Utility.getTime(nextTermTime);
            resultNextTime = Utility.changeFormatMillis2MMDDHHmm(nextTime);
        }
        return resultNextTime;
    }

    /**
     * 指定した都市への出兵数をカウントする
     *
     * @param city_group_id 都市IDを指定
     * @return 出兵数
     */
    public int getSetActionNums(int city_group_id) {
        // Counts the RvrUserMatching entries inline by city group id; a null list gives 0.
        int nums = 0;
        ArrayList<RvrUserMatching> array = getRvr_user_matching();
        if (array != null) {
            for (RvrUserMatching rum : array) {
                if (rum.getCity_group_id() == city_group_id) {
                    nums++;
                }
            }
        }
        return nums;
    }

    /**
     * 全出兵数を取得する
     *
     * @return 0の場合は出兵なし
     */
    public int getTotalSetActionNums() {
        int nums = 0;
        ArrayList<RvrUserMatching> array = getRvr_user_matching();
        // Uses the size of the whole list, so entries for every city are counted.
        nums = getSetCharaTotalNums(array);
        return nums;
    }

    /**
     * 指定した都市への開発設定数をカウントする
     */
    public int getCityDevelopNums(int city_group_id) {
        // Example: with develop entries for cities 3, 3 and 5, a call for city 3 gives 2 and
        // getTotalDevelopNums gives 3.
        return getSetCharaNums(getRvr_set_chara_develop(), city_group_id);
    }

    /**
     * 全都市での開発数を取得する
     */
    public int getTotalDevelopNums() {
        return getSetCharaTotalNums(getRvr_set_chara_develop());
    }

    public int getCitySupportNums(int city_group_id) {
        return getSetCharaNums(getRvr_set_chara_support(), city_group_id);
    }

    public int getTotalSupportNums() {
        return getSetCharaTotalNums(getRvr_set_chara_support());
    }

    /**
     * 指定した都市の出兵、開発または支援数を取得する
     * <p>
     * 指定された配列リストについては、RvrCitySetCharaクラスを継承していること
     * </p>
     *
     * @param array         取得する配列リストを指定する
     * @param city_group_id 確認する都市IDを指定する
     * @return 0のとき出兵、開発または支援された武将はいない
     */
    private final <T extends RvrCitySetChara> int getSetCharaNums(ArrayList<T> array, int city_group_id) {
        int nums = 0;
        if (array != null) {
            for (T d : array) {
                if (d.getCity_group_id() == city_group_id) {
                    nums++;
                }
            }
        }
        return nums;
    }

    /**
     * 指定した配列リストの全てのアイテム数を取得する
     */
    private final <T> int getSetCharaTotalNums(ArrayList<T> array) {
        int nums = 0;
        if (array != null) {
            nums = array.size();
        }
        return nums;
    }

    /**
     * These term codes are compared by the switch statements in isActionPossible and isBattleTerm;
     * TERM_INFO_END and TERM_INFO_OVER fall to their default branches.
     */
    public static final int TERM_INFO_END = 99;
    public static final int TERM_INFO_OVER = 999;
    public static final int TERM_INFO_STOP = 9;
    public static final int TERM_INFO_ATTACK = 1;
    public static final int TERM_INFO_DEFENSE = 2;

    /**
     * アクションが可能なタームかどうかを確認する
     *
     * @return true:アクション可能
     */
    public final boolean isTermAction() {
        return isActionPossible();
    }


    /**
     * 自勢力が攻撃側かどうかチェックする
     */
    public boolean isTermAttack() {
        // Compares the clamped attack id with the user's influence. If r_influence is 0 and the
        // attack value is 0 or above 3, this also returns true.
        return getTerm_info_attack() == getR_influence();
    }

    /**
     * 自勢力が天子の存在する都市の所有勢力か
     *
     * @return 存在したら true それ以外は false
     */
    public boolean isExistTenshiBonus() {
        ArrayList<RvrMapInfo> rvrmaparray = getRvr_map_info();
        int r_influence = getR_influence();
        if (rvrmaparray != null) {
            // A null map list or an influence of 0 or less returns false without scanning.
            if (r_influence > 0) {
                for (RvrMapInfo rmi : rvrmaparray) {
                    // True as soon as any map entry has the tenshi flag set and is owned by the
                    // user's influence.
                    if (rmi.isExistTenshi()) {
                        if (r_influence == rmi.getOwner_influence()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    //-----------------------------------------setter関数郡--------------------------------------

    public void setRvr_id(int rvr_id) {
        this.rvr_id = rvr_id;
    }

    public void setTerm_info_attack(int term_info_attack) {
        this.term_info_attack = term_info_attack;
    }

    public void setTerm_info(int term_info) {
        this.term_info = term_info;
    }

    public void setNext_term_time(String next_term_time) {
        this.next_term_time = next_term_time;
    }

    public void setR_influence(int r_influence) {
        this.r_influence = r_influence;
    }

    public void setR_rank(int r_rank) {
        this.r_rank = r_rank;
    }

    public void setR_s_rank(int r_s_rank) {
        this.r_s_rank = r_s_rank;
    }

    public void setGet_battle_coin(int get_battle_coin) {
        this.get_battle_coin = get_battle_coin;
    }

    public void setWin_count(int win_count) {
        this.win_count = win_count;
    }

    public void setLose_count(int lose_count) {
        this.lose_count = lose_count;
    }

    public void setWin_influence(int win_influence) {
        this.win_influence = win_influence;
    }

    public void setRvr_map_info(ArrayList<RvrMapInfo> rvr_map_info) {
        this.rvr_map_arr = rvr_map_info;
    }

    public void setRvr_phase_result(ArrayList<RvrPhaseResult> rvr_phase_result) {
        this.rvr_phase_result = rvr_phase_result;
    }

    public void setRvr_battle_result(ArrayList<RvrBattleResult> rvr_battle_result) {
        this.rvr_battle_result = rvr_battle_result;
    }

}
