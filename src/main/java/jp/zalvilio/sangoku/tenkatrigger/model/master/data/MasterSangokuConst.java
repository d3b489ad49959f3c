/*
 * Stores a set of game-wide numeric settings as int fields, each with a getter and setter that
 * pass the value through unchanged, covering timing, purchase corrections, scenario and placement
 * limits, draw counts, the shop flag and a display period. Only isChara_point_shop_valid derives
 * anything, reading the shop flag against the two constants declared here. Fields start at the int
 * default of 0 until their setters run, so getters called before loading return zeros.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * マスター：三国定数.
 *
 */
public class MasterSangokuConst extends MasterObject {

    /**
     * Time values carry their unit in the field name, hours here and minutes in the next, so
     * callers must convert before mixing them; nothing here normalizes them.
     */
    private int prisoner_escape_time_hour;
    private int prisoner_chance_time_min;
    /**
     * Values documented with (1/%) are kept as raw ints; any scaling is left to the code that
     * reads them.
     */
    private int prisoner_chara_price_per;
    /**
     * The comp_ fields are separate base and correction values; they are independent ints, and no
     * combination of them is computed in this class.
     */
    private int comp_base_price;
    private int comp_bonus_level;
    private int comp_bonus_same_chara;
    private int comp_bonus_same_influence;
    private int comp_bonus_great_success;
    /**
     * Upper bounds such as scenario level and character space are stored as given; their setters
     * accept zero or negative values without checks.
     */
    private int max_scenario_lv;
    private int max_chara_space;
    /**
     * One draw count per mode, normal, PVP, RVR and resource, each read through its own getter.
     */
    private int max_normal_lot_num;
    private int max_pvp_lot_num;
    private int max_rvr_lot_num;
    private int max_resource_lot_num;
    /**
     * Compared against CHARA_POINT_SHOP_VALID by isChara_point_shop_valid; the raw int is also
     * exposed through its own getter.
     */
    private int chara_point_shop_valid_flag;
    private int present_limit_day;

    // マジックポイントショップの有効状態
    /**
     * マスター：三国定数：マジックポイントショップ：無効.
     */
    public static final int CHARA_POINT_SHOP_INVALID = 0;
    /**
     * マスター：三国定数：マジックポイントショップ：有効.
     */
    public static final int CHARA_POINT_SHOP_VALID = 1;

    /**
     * 登用有効時間(hour)を取得する.
     * @return 登用有効時間(hour)
     */
    public int getPrisoner_escape_time_hour() {
        // Accessors up to the PVP draw count can be overridden by a subclass, while the RVR,
        // resource, shop-flag and present-period accessors further down are final and always read
        // the field directly.
        return prisoner_escape_time_hour;
    }
    /**
     * 登用有効時間(hour)を設定する.
     * @param prisoner_escape_time_hour 登用有効時間(hour)
     */
    public void setPrisoner_escape_time_hour(int prisoner_escape_time_hour) {
        this.prisoner_escape_time_hour = prisoner_escape_time_hour;
    }
    /**
     * 登用チャンス発生へ間隔時間(min)を取得する.
     * @return 登用チャンス発生へ間隔時間(min)
     */
    public int getPrisoner_chance_time_min() {
        return prisoner_chance_time_min;
    }
    /**
     * 登用チャンス発生へ間隔時間(min)を設定する.
     * @param prisoner_chance_time_min 登用チャンス発生へ間隔時間(min)
     */
    public void setPrisoner_chance_time_min(int prisoner_chance_time_min) {
        this.prisoner_chance_time_min = prisoner_chance_time_min;
    }
    /**
     * 武将保釈チャンス(1/%)を取得する.
     * @return 武将保釈チャンス(1/%)
     */
    public int getPrisoner_chara_price_per() {
        return prisoner_chara_price_per;
    }
    /**
     * 武将保釈チャンス(1/%)を設定する.
     * @param prisoner_chara_price_per 武将保釈チャンス(1/%)
     */
    public void setPrisoner_chara_price_per(int prisoner_chara_price_per) {
        this.prisoner_chara_price_per = prisoner_chara_price_per;
    }
    /**
     * 武将買い取り基準を取得する.
     * @return 武将買い取り基準
     */
    public int getComp_base_price() {
        return comp_base_price;
    }
    /**
     * 武将買い取り基準を設定する.
     * @param comp_base_price 武将買い取り基準
     */
    public void setComp_base_price(int comp_base_price) {
        this.comp_base_price = comp_base_price;
    }
    /**
     * 武将買い取りレベル補正を取得する.
     * @return 武将買い取りレベル補正
     */
    public int getComp_bonus_level() {
        return comp_bonus_level;
    }
    /**
     * 武将買い取りレベル補正を設定する.
     * @param comp_bonus_level 武将買い取りレベル補正
     */
    public void setComp_bonus_level(int comp_bonus_level) {
        this.comp_bonus_level = comp_bonus_level;
    }
    /**
     * 武将買い取り固有補正(1/%)を取得する.
     * @return 武将買い取り固有補正(1/%)
     */
    public int getComp_bonus_same_chara() {
        return comp_bonus_same_chara;
    }
    /**
     * 武将買い取り固有補正(1/%)を設定する.
     * @param comp_bonus_same_chara 武将買い取り固有補正(1/%)
     */
    public void setComp_bonus_same_chara(int comp_bonus_same_chara) {
        this.comp_bonus_same_chara = comp_bonus_same_chara;
    }
    /**
     * 武将同勢力補正(1/%)を取得する.
     * @return 武将同勢力補正(1/%)
     */
    public int getComp_bonus_same_influence() {
        return comp_bonus_same_influence;
    }
    /**
     * 武将同勢力補正(1/%)を設定する.
     * @param comp_bonus_same_influence 武将同勢力補正(1/%)
     */
    public void setComp_bonus_same_influence(int comp_bonus_same_influence) {
        this.comp_bonus_same_influence = comp_bonus_same_influence;
    }
    /**
     * 武将獲得大成功補正(1/%)を取得する.
     * @return 武将獲得大成功補正(1/%)
     */
    public int getComp_bonus_great_success() {
        return comp_bonus_great_success;
    }
    /**
     * 武将獲得大成功補正(1/%)を設定する.
     * @param comp_bonus_great_success 武将獲得大成功補正(1/%)
     */
    public void setComp_bonus_great_success(int comp_bonus_great_success) {
        this.comp_bonus_great_success = comp_bonus_great_success;
    }
    /**
     * 最大シナリオレベルを取得する.
     * @return 最大シナリオレベル
     */
    public int getMax_scenario_lv() {
        return max_scenario_lv;
    }
    /**
     * 最大シナリオレベルを設定する.
     * @param max_scenario_lv 最大シナリオレベル
     */
    public void setMax_scenario_lv(int max_scenario_lv) {
        this.max_scenario_lv = max_scenario_lv;
    }
    /**
     * 配置可能最大キャラクタ数を取得する.
     * @return 配置可能最大キャラクタ数
     */
    public int getMax_chara_space() {
        return max_chara_space;
    }
    /**
     * 配置可能最大キャラクタ数を設定する.
     * @param max_chara_space 配置可能最大キャラクタ数
     */
    public void setMax_chara_space(int max_chara_space) {
        this.max_chara_space = max_chara_space;
    }
    /**
     * 通常ガチャ用1回あたりの引く回数を取得する.
     * @return 通常ガチャ用1回あたりの引く回数
     */
    public int getMax_normal_lot_num() {
        return max_normal_lot_num;
    }
    /**
     * 通常ガチャ用1回あたりの引く回数を設定する.
     * @param max_normal_lot_num 通常ガチャ用1回あたりの引く回数
     */
    public void setMax_normal_lot_num(int max_normal_lot_num) {
        this.max_normal_lot_num = max_normal_lot_num;
    }
    /**
     * PVP用1回あたりの引く回数を取得する.
     * @return PVP用1回あたりの引く回数
     */
    public int getMax_pvp_lot_num() {
        return max_pvp_lot_num;
    }
    /**
     * PVP用1回あたりの引く回数を設定する.
     * @param max_pvp_lot_num PVP用1回あたりの引く回数
     */
    public void setMax_pvp_lot_num(int max_pvp_lot_num) {
        this.max_pvp_lot_num = max_pvp_lot_num;
    }
    /**
     * RVR用1回あたりの引く回数を取得する.
     * @return RVR用1回あたりの引く回数
     */
    public final int getMax_rvr_lot_num() {
        return max_rvr_lot_num;
    }
    /**
     * RVR用1回あたりの引く回数を設定する.
     * @param max_rvr_lot_num RVR用1回あたりの引く回数
     */
    public final void setMax_rvr_lot_num(int max_rvr_lot_num) {
        this.max_rvr_lot_num = max_rvr_lot_num;
    }
    
    /**
     * リソースガチャ用1回あたりの引く回数を取得する.
     * 
     * @return max_resource_lot_num
     */
    public final int getMax_resource_lot_num() {
        return max_resource_lot_num;
    }
    
    /**
     * リソースガチャ用1回あたりの引く回数を設定する.
     * 
     * @param max_resource_lot_num
     */
    public final void setMax_resource_lot_num(int max_resource_lot_num) {
        this.max_resource_lot_num = max_resource_lot_num;
        
    }

    /**
     * マジックポイントショップが有効かどうかを取得する.
     * @return マジックポイントショップが有効かどうか
     */
    public final int getChara_point_shop_valid_flag() {
        return chara_point_shop_valid_flag;
    }
    /**
     * マジックポイントショップが、有効かどうかを設定する.
     * @param chara_point_shop_valid_flag マジックポイントショップが有効かどうか
     */
    public final void setChara_point_shop_valid_flag(int chara_point_shop_valid_flag) {
        this.chara_point_shop_valid_flag = chara_point_shop_valid_flag;
    }

    /**
     * プレゼントリスト表示期間(日)を取得する.
     * @return プレゼントリスト表示期間(日)
     */
    public final int getPresent_limit_day() {
        // Returned as stored; turning the day count into an actual cutoff is left to callers.
        return present_limit_day;
    }
    /**
     * プレゼントリスト表示期間(日)を設定する.
     * @param present_limit_day プレゼントリスト表示期間(日)の設定
     */
    public final void setPresent_limit_day(int present_limit_day) {
        this.present_limit_day = present_limit_day;
    }

    /**
     * マジックポイントショップが有効かどうかを判定する.
     * @return true:有効, false:無効
     */
    public final boolean isChara_point_shop_valid() {
        // Only an exact match with 1 counts as valid: a flag of 0 returns false, and so does any
        // other value such as 2 or -1, so an unexpected flag reads as a disabled shop.
        return (chara_point_shop_valid_flag == CHARA_POINT_SHOP_VALID);
    }

}
