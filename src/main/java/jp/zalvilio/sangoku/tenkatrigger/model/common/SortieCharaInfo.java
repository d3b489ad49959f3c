/*
 * Holds a small per-character record: a character ID, an in-use value, an admin city name and one
 * boolean flag. set fills the first three from a UserCharacter. createTable preallocates an array
 * in which every slot already holds an empty instance, so callers can call set on each entry
 * without creating objects first.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 出撃キャラ情報
 *
 */
public class SortieCharaInfo {

    /**
     * キャラクターID.
     */
    private int chara_id;

    /**
     * 現在使用しているキャラかどうか.
     */
    private int inUse;

    /**
     * 管理都市名.
     */
    private String adminCityName;

    /**
     * set(UserCharacter) does not touch this field. It starts false, and only setSpAbility changes
     * it.
     */
    private boolean isSpAbility;

    public final int getChara_id() {
        return this.chara_id;
    }

    public final void setChara_id(int chara_id) {
        this.chara_id = chara_id;
    }

    public final int getInUse() {
        return inUse;
    }

    public final void setInUse(int inUse) {
        this.inUse = inUse;
    }

    public final String getAdminCityName() {
        return adminCityName;
    }

    public final void setAdminCityName(String adminCityName) {
        this.adminCityName = adminCityName;
    }
    public final boolean isSpAbility() {
        return isSpAbility;
    }

    public final void setSpAbility(boolean isSpAbility) {
        this.isSpAbility = isSpAbility;
    }

    /**
     * キャラのテーブルを作成する
     * @param size テーブルのサイズに指定
     * @return 作成したテーブル
     */
    public static final SortieCharaInfo[] createTable(int size) {
        // A size of 0 gives an empty array. A negative size makes the allocation throw
        // NegativeArraySizeException.
        SortieCharaInfo[] CHARA_INFO_TBL = new SortieCharaInfo[size];

        // データを作成
        for (int i = 0; i < CHARA_INFO_TBL.length; i++) {
            CHARA_INFO_TBL[i] = new SortieCharaInfo();
        }

        return CHARA_INFO_TBL;
    }

    /**
     * Copies the ID, the in-use flag, and the city name looked up from the admin city group ID.
     * isSpAbility keeps whatever value it had before.
     */
    public final void set(UserCharacter uc) {
        setChara_id(uc.getChara_id());
        setInUse(uc.getIn_use_flag());
        setAdminCityName(CatalogGridAdapter.getCityName(uc.getAdmin_city_group_id()));
    }
}
