package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * Shop master row for RVR exchange: one target (type, id, count), up to four resource id/count
 * pairs, an achievement condition and a purchase limit. Every field stays 0 until set.
 */
public class MasterRvrShop extends MasterObject {

    /**
     * Holds one of the TYPE_* values; isCharacter and isItem test for exact equality, so any other
     * number is neither.
     */
    private int target_type;
    private int target_id;
    private int target_cnt;
    /**
     * Slots 1 to 4 are read by index 0 to 3 through getResourceId. An id of 0 or less counts as an
     * empty slot in getResourceItemNum.
     */
    private int resource_id1;
    private int resource_num1;
    private int resource_id2;
    private int resource_num2;
    private int resource_id3;
    private int resource_num3;
    private int resource_id4;
    private int resource_num4;
    /**
     * Holds one of the ACHIEVE_TYPE_* values. Here "none" is 1, not 0 as with TYPE_NONE, so a row
     * left at 0 matches no constant.
     */
    private int achieve_type;
    private int achieve_type_sub;
    private int achieve_cnt;
    private int max_buy_cnt;
    private int order_num;
    private int target_level;
    private int target_skill_level;
    private int target_luck;

    // ターゲットタイプ：なし
    public static final int TYPE_NONE = 0;
    // ターゲットタイプ：武将
    public static final int TYPE_CHARACTER = 1;
    // ターゲットタイプ：アクセサリ
    public static final int TYPE_ITEM = 2;


    // 達成条件タイプ->なし
    public static final int ACHIEVE_TYPE_NONE = 1;
    // 達成条件タイプ->勝利
    public static final int ACHIEVE_TYPE_WIN = 2;
    // 達成条件タイプ->取得武将数
    public static final int ACHIEVE_TYPE_HAVE_EMPEROR = 3;
    // 達成条件タイプ->講和条約取得シーズン
    public static final int ACHIEVE_TYPE_SEASON = 4;
    // 達成条件タイプ->領土獲得数
    public static final int ACHIEVE_TYPE_TERRITORY = 5;

    // リソースアイテム最大数
    public static final int RESOURCE_ITEM_MAX_NUM = 5;

    /**
     * 交換に必要なリソースに国宝が含まれるか否か.
     * 
     * @return true 国宝を含む
     * @return false 国宝を含まない
     */
    public boolean isRvrExchangeItem() {
        // RESOURCE_ITEM_MAX_NUM is 5 but only four slots are stored. Index 4 yields 0 from
        // getResourceId, which is below the range, so it never matches. With no slot in range the
        // result is false.
        for (int i = 0; i < RESOURCE_ITEM_MAX_NUM; i++) {
            int resourceId = getResourceId(i);
            if (isRvrResource(resourceId)) {
                return true;
            }
        }
        return false;
    }
    /**
     * True only for an item target whose id lies in the treasure range. A character target with
     * the same id gives false.
     */
    public boolean isTargetRvrExchangeItem() {
        return (isItem() && isRvrResource(target_id));
    }
    
    /**
     * Both bounds are inclusive: 200 and 299 match, 199 and 300 do not.
     */
    private static final boolean isRvrResource(int item_id){
        return (RVR_RESOURCE_ID_LOWER <= item_id) && (item_id <= RVR_RESOURCE_ID_UPPER);
    }

    // 国宝のID 範囲
    public static final int RVR_RESOURCE_ID_LOWER = 200;
    /**
     * These are compile-time constants, so declaring them below isRvrResource has no effect on its
     * result.
     */
    public static final int RVR_RESOURCE_ID_UPPER = 299;


    /*
     * 春夏秋冬（季節）の値
     */
    public static final int SEASON_ID_SPRING = 1;
    public static final int SEASON_ID_SUMMER = 2;
    public static final int SEASON_ID_AUTUMN = 3;

    /**
     * ターゲットタイプを取得する。
     * @return ターゲットタイプ
     */
    public int getTarget_type() {
        return target_type;
    }
    /**
     * ターゲットタイプを設定する。
     * @param target_type
     */
    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }
    /**
     * ターゲットIDを取得する。
     * @return ターゲットID
     */
    public int getTarget_id() {
        return target_id;
    }
    /**
     * ターゲットIDを設定する。
     * @param target_id
     */
    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }
    /**
     * ターゲット数を取得する。
     * @return ターゲット数
     */
    public int getTarget_cnt() {
        return target_cnt;
    }
    /**
     * ターゲット数を設定する。
     * @param target_cnt
     */
    public void setTarget_cnt(int target_cnt) {
        this.target_cnt = target_cnt;
    }
    /**
     * リソースID1 を取得する。
     * @return リソースID1
     */
    public int getResource_id1() {
        return resource_id1;
    }
    /**
     * リソースID1 を設定する。
     * @param resource_id1
     */
    public void setResource_id1(int resource_id1) {
        this.resource_id1 = resource_id1;
    }
    /**
     * リソース数1 を取得する。
     * @return リソース数1 
     */
    public int getResource_num1() {
        return resource_num1;
    }
    /**
     * リソース数1 を設定する。
     * @param resource_num1
     */
    public void setResource_num1(int resource_num1) {
        this.resource_num1 = resource_num1;
    }
    /**
     * リソースID2 を取得する。
     * @return リソースID2
     */
    public int getResource_id2() {
        return resource_id2;
    }
    /**
     * リソースID2 を設定する。
     * @param resource_id2
     */
    public void setResource_id2(int resource_id2) {
        this.resource_id2 = resource_id2;
    }
    /**
     * リソース数2 を取得する。
     * @return リソース数2
     */
    public int getResource_num2() {
        return resource_num2;
    }
    /**
     * リソース数2 を設定する。
     * @param resource_num2
     */
    public void setResource_num2(int resource_num2) {
        this.resource_num2 = resource_num2;
    }
    /**
     * リソースID3 を取得する。
     * @return リソースID3
     */
    public int getResource_id3() {
        return resource_id3;
    }
    /**
     * リソースID3 を設定する。
     * @param resource_id3
     */
    public void setResource_id3(int resource_id3) {
        this.resource_id3 = resource_id3;
    }
    /**
     * リソース数3 を取得する。
     * @return リソース数3
     */
    public int getResource_num3() {
        return resource_num3;
    }
    /**
     * リソース数3 を設定する。
     * @param resource_num3
     */
    public void setResource_num3(int resource_num3) {
        this.resource_num3 = resource_num3;
    }
    /**
     * リソースID4 を取得する。
     * @return リソースID4
     */
    public int getResource_id4() {
        return resource_id4;
    }
    /**
     * リソースID4 を設定する。
     * @param resource_id4
     */
    public void setResource_id4(int resource_id4) {
        this.resource_id4 = resource_id4;
    }
    /**
     * リソース数4 を取得する。
     * @return リソース数4
     */
    public int getResource_num4() {
        return resource_num4;
    }
    /**
     * リソース数4 を設定する。
     * @param resource_num4
     */
    public void setResource_num4(int resource_num4) {
        this.resource_num4 = resource_num4;
    }
    /**
     * 達成条件タイプ を取得する。
     * @return 達成条件タイプ
     */
    public int getAchieve_type() {
        return achieve_type;
    }
    /**
     * 達成条件タイプ を設定する。
     * @param achieve_type
     */
    public void setAchieve_type(int achieve_type) {
        this.achieve_type = achieve_type;
    }
    /**
     * 達成条件タイプ細目 を取得する。
     * @return 達成条件タイプ細目
     */
    public int getAchieve_type_sub() {
        return achieve_type_sub;
    }
    /**
     * 達成条件タイプ細目 を設定する。
     * @param achieve_type_sub
     */
    public void setAchieve_type_sub(int achieve_type_sub) {
        this.achieve_type_sub = achieve_type_sub;
    }
    /**
     * 達成条件値 を取得する。
     * @return 達成条件値
     */
    public int getAchieve_cnt() {
        return achieve_cnt;
    }
    /**
     * 達成条件値 を設定する。
     * @param achieve_cnt
     */
    public void setAchieve_cnt(int achieve_cnt) {
        this.achieve_cnt = achieve_cnt;
    }
    /**
     * 購入回数 を取得する。
     * @return 購入回数
     */
    public int getMax_buy_cnt() {
        return max_buy_cnt;
    }
    /**
     * 購入回数 を設定する。
     * @param max_buy_cnt
     */
    public void setMax_buy_cnt(int max_buy_cnt) {
        this.max_buy_cnt = max_buy_cnt;
    }
    /**
     * 表示順 を取得する。
     * @return 表示順
     */
    public int getOrder_num() {
        return order_num;
    }
    /**
     * 表示順 を設定する。
     * @param order_num
     */
    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
    /**
     * 武将レベル を取得する。
     */
    public int getTarget_level() {
        return target_level;
    }
    /**
     * 武将レベル を設定する。
     */
    public void setTarget_level(int target_level) {
        this.target_level = target_level;
    }
    /**
     * 武将スキルレベル を取得する。
     */
    public int getTarget_skill_level() {
        return target_skill_level;
    }
    /**
     * 武将スキルレベル を設定する。
     */
    public void setTarget_skill_level(int target_skill_level) {
        this.target_skill_level = target_skill_level;
    }
    /**
     * 武将幸運 を取得する。
     */
    public int getTarget_luck() {
        return target_luck;
    }
    /**
     * 武将幸運 を設定する。
     */
    public void setTarget_luck(int target_luck) {
        this.target_luck = target_luck;
    }

    /**
     * ：ターゲットタイプが武将かどうかを判別する。
     * @return true : 武将 / false : 武将以外
     */
    public boolean isCharacter() {
        return (this.target_type == TYPE_CHARACTER);
    }

    /**
     * ：ターゲットタイプがアクセサリかどうかを判別する。
     * @return true : アクセサリ / false : アクセサリ以外
     */
    public boolean isItem() {
        return (this.target_type == TYPE_ITEM);
    }

    /**
     * 無制限購入か否か？.
     * 
     * マスター:0の場合は、無制限購入
     * 
     * @return
     */
    public boolean isNoLimitBuyCount() {
        // Only exactly 0 means unlimited; a negative max_buy_cnt returns false.
        return (max_buy_cnt == 0);
    }

    /**
     * Counts up to the highest filled slot, not the number of filled slots. For example, id1=10,
     * id2=0, id3=7, id4=0 gives 3. It returns 1 even when every id is 0 or less.
     */
    public int getResourceItemNum() {
        if (0 < getResource_id4()) {
            return 4;
        }
        if (0 < getResource_id3()) {
            return 3;
        }
        if (0 < getResource_id2()) {
            return 2;
        }
        return 1;
    }

    /**
     * Index 0 to 3 maps to resource_id1 to resource_id4. Any other index, including 4 and
     * negatives, returns 0.
     */
    public int getResourceId(int index) {
        int resourceId = 0;
        switch (index) {
        case 0:
            resourceId = getResource_id1();
            break;
        case 1:
            resourceId = getResource_id2();
            break;
        case 2:
            resourceId = getResource_id3();
            break;
        case 3:
            resourceId = getResource_id4();
            break;
        }
        return resourceId;
    }
}
