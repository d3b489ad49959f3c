/*
 * Holds a scenario's level and lazily looks up its episodes from the MasterManager singleton by
 * this object's id, caching the list until release drops it. Static helpers turn a level into a
 * chapter title in kanji numerals and classify levels and ids; the instance versions pass their
 * own level or id to them.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * マスター：シナリオ.
 *
 */
public class MasterScenario extends MasterObject {

    private int level;
    /**
     * Null until getEpisodes first runs, and null again after release.
     */
    private ArrayList<MasterEpisode> episodes;

    /*
     * (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject#release()
     */
    @Override
    public void release() {
        super.release();
        // Clears and forgets the cached list, so a later getEpisodes call fetches a fresh one from
        // MasterManager.
        if (episodes != null) {
            episodes.clear();
            episodes = null;
        }
    }

    /**
     * レベルを取得する.
     * @return レベル
     */
    public int getLevel() {
        return level;
    }

    /**
     * レベル設定する.
     * @param level レベル
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * エピソードマスター情報をマスターマネージャーから取得する.
     * @return
     */
    public ArrayList<MasterEpisode> getEpisodes() {
        if (episodes == null) {
            // Fetched only while the cache is null; if the manager returns null, the lookup
            // repeats on every call.
            episodes = MasterManager.getInstance().getEpisodeUnderScenario(getId());
        }
        return episodes;
    }

    /**
     * 含まれるエピソード数を取得する.
     * @return エピソード数
     */
    public int getEpisodeCount() {
        ArrayList<MasterEpisode> episodes = getEpisodes();
        // A null list gives a count of 0 instead of an exception.
        return ((episodes != null) ? episodes.size() : 0);
    }

    /**
     * 自身のレベルから漢数字付きシナリオタイトルを取得する.
     * @return 漢数字付きシナリオタイトル
     */
    public String getScenarioTitle() {
        return getScenarioTitle(getLevel());
    }

    private static final String[] STR_10_TBL = { "十", "十", "二十", "三十", "四十", "五十", "六十", "七十", "八十", "九十" };
    private static final String[] STR_01_TBL = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    /**
     * 漢数字付きシナリオタイトルを取得する.
     * @param scenario_lv シナリオレベル
     * @return 漢数字
     */
    public static final String getScenarioTitle(int scenario_lv) {
        StringBuilder sbScenario = new StringBuilder();
        // Level 1 becomes 序章; other levels are shifted down by one, so level 2 gives 第一章, 12 gives
        // 第十一章 (tens index 1, ones 1) and 21 gives 第二十章, where a ones digit of 0 is skipped.
        if (scenario_lv == 1) {
            sbScenario.append("序章");
        } else {
            scenario_lv -= 1;
            sbScenario.append("第");
            // The tens table has ten entries, so shifted values 0 to 99 are covered; entry 0 of
            // STR_10_TBL is never read because this branch needs at least 10.
            if (scenario_lv >= 10) {
                sbScenario.append(STR_10_TBL[scenario_lv / 10]);
            }
            if (scenario_lv % 10 > 0) {
                sbScenario.append(STR_01_TBL[scenario_lv % 10]);
            }
            sbScenario.append("章");
        }
        return sbScenario.toString();
    }



    /**
     * シナリオ番号を取得する.
     *
     * 0 origin
     *
     * @return
     */
    public int getScenarioNumber() {
        int result = getLevel() - 1;
        // Clamps so levels 0 and 1 both give 0, while level 5 gives 4.
        if (result < 0) {
            result = 0;
        }

        return result;
    }

    /**
     * シナリオレベルが16未満かどうかを判定する.
     *
     * @return
     */
    public static final boolean isZeniLotAppendNewCharacters(int scenario_lv) {

        // Level 15 returns true and 16 returns false.
        if (scenario_lv < 16) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * イベントシナリオかどうか？.
     *
     * @return
     */
    public boolean isEventScenario() {
        return isEventScenario(getId());
    }

    /**
     * イベントシナリオ判定.
     * @param scenario_id
     * @return
     */
    public static final boolean isEventScenario(int scenario_id) {
        // Ids from 10000 up count as event scenarios; 9999 does not.
        return (scenario_id >= 10000);
    }

}
