/*
 * Holds everything the RvR map keeps for one city: its fixed placement (group, size, world and map
 * coordinates, linked cities), the faction, party and player counts refreshed from game data, the
 * gauge values, and animation fields (rotation, scale, offsets, counter) used while drawing.
 * resetParams clears the refreshed counters and flags before new values are set. init_param resets
 * only the animation fields; it runs from the constructor and from setRn0 when the state moves to
 * RN0_NONE. Changing rn0 also restarts rn1 at 0. The is-checks near the end derive booleans from
 * the stored values on each call.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;

/**
 * 拠点の情報(ワールド座標)
 **/
@SuppressWarnings("javadoc")
class RvrCityData
{
    /**
     * Length of develop_kind; setDevelop_kind ignores any index at or above this.
     */
    public static final int DEVELOP_ITEM_NUM_MAX = 2;

    /**
     * Values for rn0. Only RN0_NONE is tested in this class, in setRn0, where moving to it resets
     * the animation fields.
     */
    public static final short RN0_NONE = 0x00;
    public static final short RN0_ACTION_START = 0x01;
    public static final short RN0_ACTION_SORTIE = 0x02;
    public static final short RN0_ACTION_END = 0x03;

    /**
     * Not set by the constructor, so it stays 0 until setHex_id is called; RvrMapConst.getHexPosX
     * and getHexPosY return 0 for that id.
     */
    public int hex_id;
    public short group_id;
    public short size;
    /**
     * The constructor narrows the int arguments to short, so values outside -32768..32767 wrap,
     * e.g. 40000 becomes -25536.
     */
    public short x, y;
    public short map_x, map_y;
    private int influence;			// 影響下
    private int tenshi_flag;
    private int owner_cnt;
    private int attack_party_num;		// 攻撃している武将(自拠点から) (進軍)
    private int develop_party_num;		// 開墾している武将(自拠点から)
    private int defense_party_num;		// 防衛している武将(自拠点から)
    private int attack_support_point;	// 攻撃サポートポイント(敵拠点から)
    private int defense_support_point;	// 守備サポートポイント(敵拠点から)
    private int base_city_flag;			// 本拠点か
    private int city_battle_status;		// 拠点戦状態か(太鼓)
    public short rn0, rn1;
    public short sortie_state;
    /**
     * The constructor and setLink_cities keep the caller's list itself, so later changes to that
     * list show up here.
     */
    public ArrayList<Integer> link_cities;	// 繋がっている拠点
    public int pin_state;
    public int count;
    private boolean isDisp;
    public float rotz;
    private int user_action_num;	// アクションを使っているプレイヤー数
    private int user_develop_num;	// 開墾しているプレイヤー数
    private int user_support_num;	// 支援しているプレイヤー数

    /**
     * Each gauge is a pair, _l the maximum and _r the current amount; isGaugeFilling reads only
     * the action pair.
     */
    private int gauge_influence_l;  // 勢力ゲージMAX数
    private int gauge_influence_r;  // 勢力ゲージ数
    private int gauge_action_l;  // アクションゲージMAX数
    private int gauge_action_r;  // アクションゲージ数
    private float gauge_rate_r;  // ゲージの回復率
    private int gauge_change_cnt;  // ゲージの変化間隔
    private boolean isInBattle;  // 戦闘中フラグ
    private boolean isPossibleAction;  // 現在アクション可能フラグ
    /**
     * Final array handed out as is by getDevelop_kind, so writes through the returned array change
     * this city.
     */
    private final int[] develop_kind = new int[DEVELOP_ITEM_NUM_MAX];

    private int next_tenshi_x, next_tenshi_y;	// 次回天子将軍が来る際の座標
    private float next_tenshi_angle;			// 次回天子将軍が来る際の角度
    public float ox, oy;
    public float scalex, scaley;

    private boolean isExistOrder;  // オーダーが存在するか否か
    private int order_index;  // オーダーのindex値
    private boolean isRelatedEnemy;  // プレイヤー支配も含めて敵に関係がある拠点かどうか

    /**
     * Stores placement and links, then runs init_param so the animation fields start from their
     * rest values.
     */
    public RvrCityData(int gid, int size, int x, int y, int mapx, int mapy, UserRvrTerritory ut, ArrayList<Integer> links) {
        this.group_id = (short)gid;
        this.size = (short)size;
        this.x = (short)x;
        this.y = (short)y;
        this.map_x = (short)mapx;
        this.map_y = (short)mapy;
        link_cities = links;
        init_param();
    }

    /**
     * Rest values for drawing: scalex starts at 0 while scaley starts at 1, and both rn0 and rn1
     * return to 0 (RN0_NONE).
     */
    private void init_param() {
        rotz = 0.0f;
        count = 0;
        oy = ox = 0.0f;
        scalex = 0.0f;
        scaley = 1.0f;
        rn1 = 0;
        rn0 = 0;
    }

    /**
     * Clears the counters, gauges and order/enemy/action flags. It leaves gauge_change_cnt,
     * isInBattle, develop_kind, the next_tenshi values, isDisp, sortie_state, pin_state, hex_id
     * and the animation fields as they were, so those carry over a refresh.
     */
    public void resetParams() {
        influence = 0;
        tenshi_flag = 0;
        owner_cnt = 0;
        attack_party_num = 0;
        attack_support_point = 0;
        develop_party_num = 0;
        defense_party_num = 0;
        defense_support_point = 0;
        base_city_flag = 0;
        city_battle_status = 0;
        user_action_num = 0;
        user_develop_num = 0;
        user_support_num = 0;

        gauge_influence_l = 0;
        gauge_influence_r = 0;
        gauge_action_l = 0;
        gauge_action_r = 0;
        gauge_rate_r = 0.0f;

        isExistOrder = false;
        order_index = 0;
        isRelatedEnemy = false;
        isPossibleAction = false;
    }

    public short getGroup_id() {
        return group_id;
    }
    public void setGroup_id(short group_id) {
        this.group_id = group_id;
    }
    public short getSize() {
        return size;
    }
    public void setSize(short size) {
        this.size = size;
    }
    public short getX() {
        return x;
    }
    public void setX(short x) {
        this.x = x;
    }
    public short getY() {
        return y;
    }
    public void setY(short y) {
        this.y = y;
    }
    public short getMap_x() {
        return map_x;
    }
    public void setMap_x(short map_x) {
        this.map_x = map_x;
    }
    public short getMap_y() {
        return map_y;
    }
    public void setMap_y(short map_y) {
        this.map_y = map_y;
    }
    public ArrayList<Integer> getLink_cities() {
        return link_cities;
    }
    public void setLink_cities(ArrayList<Integer> link_cities) {
        this.link_cities = link_cities;
    }

    public final int getHex_id() {
        return hex_id;
    }

    public final void setHex_id(int hex_id) {
        this.hex_id = hex_id;
    }

    public short getSortie_state() {
        return sortie_state;
    }
    public void setSortie_state(short sortie_state) {
        this.sortie_state = sortie_state;
    }

    public int getInfluence() {
        return influence;
    }
    public void setInfluence(int influence) {
        this.influence = influence;
    }
    public int getTenshi_flag() {
        return tenshi_flag;
    }
    public void setTenshi_flag(int tenshi_flag) {
        this.tenshi_flag = tenshi_flag;
    }
    public int getOwner_cnt() {
        return owner_cnt;
    }
    public void setOwner_cnt(int owner_cnt) {
        this.owner_cnt = owner_cnt;
    }
    public int getAttack_party_num() {
        return attack_party_num;
    }
    public void setAttack_party_num(int attack_party_num) {
        this.attack_party_num = attack_party_num;
    }
    public int getDevelop_party_num() {
        return develop_party_num;
    }
    public void setDevelop_party_num(int develop_party_num) {
        this.develop_party_num = develop_party_num;
    }
    public int getDefense_party_num() {
        return defense_party_num;
    }
    public void setDefense_party_num(int defense_party_num) {
        this.defense_party_num = defense_party_num;
    }
    public int getAttack_support_point() {
        return attack_support_point;
    }
    public void setAttack_support_point(int attack_support_point) {
        this.attack_support_point = attack_support_point;
    }
    public int getDefense_support_point() {
        return defense_support_point;
    }
    public void setDefense_support_point(int defense_support_point) {
        this.defense_support_point = defense_support_point;
    }
    public int getBase_city_flag() {
        return base_city_flag;
    }
    public void setBase_city_flag(int base_city_flag) {
        this.base_city_flag = base_city_flag;
    }
    public int getCity_battle_status() {
        return city_battle_status;
    }
    public void setCity_battle_status(int city_battle_status) {
        this.city_battle_status = city_battle_status;
    }
    public short getRn0() {
        return rn0;
    }

    /**
     * The resets run only when the value changes: from RN0_ACTION_START to RN0_NONE, init_param
     * resets the animation fields; from RN0_NONE to RN0_ACTION_SORTIE, only rn1 goes to 0; setting
     * the same value twice resets nothing. rn0 is assigned last, so it ends at new_rn0 even after
     * init_param has zeroed it.
     */
    public void setRn0(short new_rn0) {
        if (rn0 != new_rn0) {
            if (new_rn0 == RN0_NONE) {
                init_param();
            } else {
                rn1 = 0;
            }
        }
        rn0 = new_rn0;
    }

    public short getRn1() {
        return rn1;
    }

    public void setRn1(short rn1) {
        this.rn1 = rn1;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isDisp() {
        return isDisp;
    }

    public void setDisp(boolean isDisp) {
        this.isDisp = isDisp;
    }

    public int getGauge_influence_l() {
        return gauge_influence_l;
    }

    public void setGauge_influence_l(int gauge_l) {
        this.gauge_influence_l = gauge_l;
    }

    public int getGauge_influence_r() {
        return gauge_influence_r;
    }

    public void setGauge_influence_r(int gauge_r) {
        this.gauge_influence_r = gauge_r;
    }

    public int getGauge_action_l() {
        return gauge_action_l;
    }

    public void setGauge_action_l(int gauge_action_l) {
        this.gauge_action_l = gauge_action_l;
    }

    public int getGauge_action_r() {
        return gauge_action_r;
    }

    public void setGauge_action_r(int gauge_action_r) {
        this.gauge_action_r = gauge_action_r;
    }

    public float getGauge_rate_r() {
        return gauge_rate_r;
    }

    public void setGauge_rate_r(float gauge_rate_r) {
        this.gauge_rate_r = gauge_rate_r;
    }

    public final int getGauge_change_cnt() {
        return gauge_change_cnt;
    }

    public final void setGauge_change_cnt(int gauge_change_cnt) {
        this.gauge_change_cnt = gauge_change_cnt;
    }

    public boolean isInBattle() {
        return isInBattle;
    }

    public void setInBattle(boolean isInBattle) {
        this.isInBattle = isInBattle;
    }

    public boolean isPossibleAction() {
        return isPossibleAction;
    }

    public void setPossibleAction(boolean isPossibleAction) {
        this.isPossibleAction = isPossibleAction;
    }

    /**
     * Index 0 or 1 is stored; index 2 or higher is dropped without error.
     */
    public void setDevelop_kind(int index, int kind) {
        if (index < DEVELOP_ITEM_NUM_MAX) {
            develop_kind[index] = kind;
        }
    }

    /**
     * Returns the internal array, always two entries, rather than a copy.
     */
    public int[] getDevelop_kind() {
        return develop_kind;
    }

    public int getUser_action_num() {
        return user_action_num;
    }
    public void setUser_action_num(int user_action_num) {
        this.user_action_num = user_action_num;
    }
    public int getUser_develop_num() {
        return user_develop_num;
    }
    public void setUser_develop_num(int user_develop_num) {
        this.user_develop_num = user_develop_num;
    }
    public final int getUser_support_num() {
        return user_support_num;
    }
    public final void setUser_support_num(int user_support_num) {
        this.user_support_num = user_support_num;
    }

    public int getNext_tenshi_x() {
        return next_tenshi_x;
    }

    public void setNext_tenshi_x(int next_tenshi_x) {
        this.next_tenshi_x = next_tenshi_x;
    }

    public int getNext_tenshi_y() {
        return next_tenshi_y;
    }

    public void setNext_tenshi_y(int next_tenshi_y) {
        this.next_tenshi_y = next_tenshi_y;
    }

    public float getNext_tenshi_angle() {
        return next_tenshi_angle;
    }

    public void setNext_tenshi_angle(float next_tenshi_angle) {
        this.next_tenshi_angle = next_tenshi_angle;
    }

    public boolean isExistOrder() {
        return isExistOrder;
    }

    public void setExistOrder(boolean isOrder) {
        this.isExistOrder = isOrder;
    }

    public int getOrder_index() {
        return order_index;
    }

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

    public boolean isRelatedEnemy() {
        return isRelatedEnemy;
    }

    public void setRelatedEnemy(boolean isRelatedEnemy) {
        this.isRelatedEnemy = isRelatedEnemy;
    }


    /**
     * True when the action gauge's maximum and current amount do not add up to 0, e.g. false for 0
     * and 0, true for 10 and 3.
     */
    public boolean isGaugeFilling() {
        return getGauge_action_l() + getGauge_action_r() != 0;
    }

    /**
     * Any nonzero tenshi_flag counts as present.
     */
    public boolean isTenshiExist() {
        return getTenshi_flag() != 0;
    }

    public boolean isValidCity() {
        // 勢力なしは無効な拠点とみなす
        return getInfluence() != 0;
    }

    /**
     * True when at least one player count is stored for support, i.e. user_support_num is nonzero.
     */
    public boolean isExistSupport() {
        return getUser_support_num() != 0;
    }
}
