/*
 * Describes a matched opponent: their city group id, their user id, and up to five character UIDs
 * held in five separate fields. Only getters exist here. getUser_chara_uid maps a zero-based slot
 * number onto those five fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

// 対戦相手
public class RvrUserMatching {
    //==========================================================
    // public
    //==========================================================
    public int getCity_group_id() {
        return city_group_id;
    }
    public long getUser_id() {
        return user_id;
    }

    /**
     * Slot 0 returns user_chara_uid1 and slot 4 returns user_chara_uid5; for example, position 2
     * gives user_chara_uid3.
     */
    public long getUser_chara_uid(int position) {
        switch (position) {
        case 0:
            return user_chara_uid1;
        case 1:
            return user_chara_uid2;
        case 2:
            return user_chara_uid3;
        case 3:
            return user_chara_uid4;
        case 4:
            return user_chara_uid5;
        default:
            // Any position outside 0 to 4, including a negative one, yields 0 instead of throwing.
            return 0;
        }
    }

    //==========================================================
    // private
    //==========================================================
    /** 都市グループID */
    private int city_group_id;
    /** プレイヤーID */
    private long user_id;
    /** キャラUIDリスト */
    private long user_chara_uid1;
    private long user_chara_uid2;
    private long user_chara_uid3;
    private long user_chara_uid4;
    private long user_chara_uid5;
}
