/*
 * Holds one set of character bonus rates in which 100 is the neutral value. reset writes 100 to
 * every rate, each isX check reports true when its rate differs from 100, and set copies the rates
 * from another instance. A shared default instance is built once in a static initializer through
 * reset. Start and end timestamps are parsed lazily from the inherited date strings with
 * Utility.getTime and cached in fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * キャラボーナスのマスタデータ.
 */
public class MasterCharacterBonus extends MasterBonusObject {
   
    /**
     * デフォルトオブジェクトのインスタンス.
     */
    private static MasterCharacterBonus sDefaultCharacterBonus;
    
    /**
     * デフォルトのキャラボーナスを取得.
     * @return デフォルトオブジェクト.
     */
    public static MasterCharacterBonus getDefaultCharacterBonus() { return sDefaultCharacterBonus; }

    /**
     * デフォルトキャラボーナスを作成する.
     */
    static {
        // The default is one shared object. Calling a setter or set on it changes the default for
        // every caller of getDefaultCharacterBonus.
        final MasterCharacterBonus mcb = new MasterCharacterBonus();
        mcb.reset();
        sDefaultCharacterBonus = mcb;
    }

            /**
     * リセット.
     */
    public void reset()
    {
        // After this call every isX check below returns false until some rate is given a value
        // other than 100.
        prisoner_escape_bonus     = 100;
        prisoner_chance_bonus     = 100;
        chara_price_bonus         = 100;
        prisoner_chara_price_bonus= 100;
        comp_exp_bonus            = 100;
        comp_base_price_bonus     = 100;
        comp_great_success_bonus  = 100;
        comp_skill_lvup_bonus     = 100;
        chara_point_price_bonus   = 100;
    }

    /**
     * ボーナス情報の set.
     *
     */
    public void set(MasterCharacterBonus mcb_dst)
    {
        // Copies each rate from mcb_dst into this instance, one field at a time. A null argument
        // throws NullPointerException.
        prisoner_escape_bonus     = mcb_dst.getPrisoner_escape_bonus();
        prisoner_chance_bonus     = mcb_dst.getPrisoner_chance_bonus();
        chara_price_bonus         = mcb_dst.getChara_price_bonus();
        prisoner_chara_price_bonus= mcb_dst.getPrisoner_chara_price_bonus();
        comp_exp_bonus            = mcb_dst.getComp_exp_bonus();
        comp_base_price_bonus     = mcb_dst.getComp_base_price_bonus();
        comp_great_success_bonus  = mcb_dst.getComp_great_success_bonus();
        comp_skill_lvup_bonus     = mcb_dst.getComp_skill_lvup_bonus();
        chara_point_price_bonus   = mcb_dst.getChara_point_price_bonus();
    }


    /**
     * 捕虜脱走率.
     */
    private int prisoner_escape_bonus;

    public  final int  getPrisoner_escape_bonus() { return prisoner_escape_bonus; }
    public  final void setPrisoner_escape_bonus(int prisoner_escape_bonus) { this.prisoner_escape_bonus = prisoner_escape_bonus; }

    /**
     * 捕虜確率.
     */
    private int prisoner_chance_bonus;
    
    public  final int  getPrisoner_chance_bonus() { return prisoner_chance_bonus; }
    public  final void setPrisoner_chance_bonus(int prisoner_chance_bonus) { this.prisoner_chance_bonus = prisoner_chance_bonus; }

    /**
     * 登用レア確率.
     */
    private int chara_price_bonus;

    public  final int  getChara_price_bonus() { return chara_price_bonus; }
    public  final void setChara_price_bonus(int chara_price_bonus) { this.chara_price_bonus = chara_price_bonus; }

    /**
     * 捕虜レア率.
     */
    private int prisoner_chara_price_bonus;

    public  final int  getPrisoner_chara_price_bonus() { return prisoner_chara_price_bonus; }
    public  final void setPrisoner_chara_price_bonus(int prisoner_chara_price_bonus) { this.prisoner_chara_price_bonus = prisoner_chara_price_bonus; }

    /**
     * 図鑑獲得経験値.
     */
    private int comp_exp_bonus;

    public  final int  getComp_exp_bonus() { return comp_exp_bonus; }
    public  final void setComp_exp_bonus(int comp_exp_bonus) { this.comp_exp_bonus = comp_exp_bonus; }

    /**
     * 図鑑獲得基礎金.
     */
    private int comp_base_price_bonus;

    public  final int  getComp_base_price_bonus() { return comp_base_price_bonus; }
    public  final void setComp_base_price_bonus(int comp_base_price_bonus) { this.comp_base_price_bonus = comp_base_price_bonus; }

    /**
     * 図鑑獲得大成功率.
     */
    private int comp_great_success_bonus;

    public  final int  getComp_great_success_bonus() { return comp_great_success_bonus; }
    public  final void setComp_great_success_bonus(int comp_great_success_bonus) { this.comp_great_success_bonus = comp_great_success_bonus; }
    
    /**
     * 図鑑獲得スキルLv経験値
     */
    private int comp_skill_lvup_bonus;
    
    public  final int  getComp_skill_lvup_bonus() { return comp_skill_lvup_bonus; }
    public  final void setComp_skill_lvup_bonus(int comp_skill_lvup_bonus) { this.comp_skill_lvup_bonus = comp_skill_lvup_bonus; }

    /**
     * キャラポイント価格ボーナス.
     */
    private int chara_point_price_bonus;
    public  final int  getChara_point_price_bonus() { return chara_point_price_bonus; }
    public  final void setChara_point_price_bonus(int chara_point_price_bonus) { this.chara_point_price_bonus = chara_point_price_bonus; }

    /**
     * 捕虜脱走率.
     *
     * @return true 捕虜脱走率増加有
     */
    public final boolean isPrisoner_escape_bonus() {
        // Returns true for any value other than 100, whether the rate goes up or down. For
        // example, 150 and 80 both give true, while 100 gives false.
        return prisoner_escape_bonus != 100;
    }
    
    /**
     * 捕虜確率.
     *
     * @return true 捕虜確率増加有
     */
    public final boolean isPrisoner_chance_bonus() {
        return prisoner_chance_bonus != 100;
    }
    
    /**
     * 登用レア確率.
     *
     * @return true 登用レア確率増加有
     */
    public final boolean isChara_price_bonus() {
        return chara_price_bonus != 100;
    }
    
    /**
     * 捕虜レア率.
     *
     * @return true 捕虜レア率増加有
     */
    public final boolean isPrisoner_chara_price_bonus() {
        return prisoner_chara_price_bonus != 100;
    }
    
    /**
     * 図鑑獲得経験値.
     *
     * @return true 図鑑獲得経験値増加有
     */
    public final boolean isComp_exp_bonus() {
        return comp_exp_bonus != 100;
    }
    
    /**
     * 図鑑獲得基礎金.
     *
     * @return true 図鑑獲得基礎金増加有
     */
    public final boolean isComp_base_price_bonus() {
        return comp_base_price_bonus != 100;
    }

    /**
     * 図鑑獲得大成功率.
     *
     * @return true 図鑑獲得大成功率増加有
     */
    public final boolean isComp_great_success_bonus() {
        return comp_great_success_bonus != 100;
    }
    
    /**
     * 図鑑獲得スキルLv経験値
     * @return true 図鑑獲得スキルLv経験値増加有
     */
    public final boolean isComp_skill_lvup_bonus() {
        return comp_skill_lvup_bonus != 100;
    }

    /**
     * 0 means the value has not been parsed yet. getStart_date_time fills it from getStart_date on
     * the first call. If the parse itself returns 0, the parse is repeated on each call.
     */
    private long start_date_time;

    private long end_date_time;
    
    public final long getStart_date_time() {
        if(start_date_time == 0) {
            start_date_time = Utility.getTime(getStart_date());
        }
        return start_date_time;
    }

    /**
     * Uses the same lazy rule as getStart_date_time, based on getEnd_date.
     */
    public final long getEnd_date_time() {
        if(end_date_time == 0) {
            end_date_time = Utility.getTime(getEnd_date());
        }
        return end_date_time;
    }

}
