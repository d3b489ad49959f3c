/*
 * Holds the sort and filter state for a list: the sort mode, the reverse-order flag, whether the
 * sort menu is shown, the filter screen scroll position, and every filter choice packed into the
 * single 64-bit mask mFilterFlag. Each filter group owns its own range of bits in that mask. The
 * static tables turn character attribute IDs into those bits, and the pair lists turn ability bits
 * into the smaller int values that skill and strategy data carry. The isEnable*Filter methods test
 * whether any bit of a group is on, the check*Filter methods test a single ID, and isFiltered
 * combines them to decide whether a UserCharacter is dropped.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 共通ソートモデルデータ.
 */
public class SortData {

    /**
     * One mask holds every filter group. A group is active when any of its bits is set, and zero
     * means no filtering at all, as isEnableFilter reports.
     */
    private long mFilterFlag; // フィルタリングのフラグ(全て０ビットなら機能オフ)

    /**
     * Stored and returned as given. Nothing in this class reads the sort mode, the menu flag or
     * the reverse flag, and isFiltered ignores all three.
     */
    private int mSortMode;

    private boolean mbShowSortMenu;

    private boolean mbReverseOrder;

    // フィルタ画面のスクロール位置
    private int mFilterScrollY;

    /** 勢力フィルタ用 **/
    public static final long FLAG_INFLUENCE_GI      = (1 <<  1); //魏陣営
    /**
     * Influence bits occupy positions 1 to 9. KAN is bit 4 and EN is bit 5, so bit order is not
     * declaration order; the bits only need to stay distinct within the mask.
     */
    public static final long FLAG_INFLUENCE_GO      = (1 <<  2); //呉陣営
    public static final long FLAG_INFLUENCE_SHOKU   = (1 <<  3); //蜀陣営
    public static final long FLAG_INFLUENCE_EN      = (1 <<  5); //袁陣営
    public static final long FLAG_INFLUENCE_KAN     = (1 <<  4); //漢陣営
    public static final long FLAG_INFLUENCE_ETC     = (1 <<  6); //その他陣営
    public static final long FLAG_INFLUENCE_SENNIN  = (1 <<  7); //仙人陣営
    public static final long FLAG_INFLUENCE_SIN     = (1 <<  8); //晋陣営
    public static final long FLAG_INFLUENCE_DRAMA   = (1 <<  9); // ドラマCD

    /**
     * Union of the nine influence bits. If any of them is set, the influence filter is on.
     */
    public static final long FLAG_INFLUENCE_ALL     = FLAG_INFLUENCE_GI | FLAG_INFLUENCE_GO | FLAG_INFLUENCE_SHOKU
            | FLAG_INFLUENCE_EN | FLAG_INFLUENCE_KAN | FLAG_INFLUENCE_ETC | FLAG_INFLUENCE_SENNIN | FLAG_INFLUENCE_SIN
            | FLAG_INFLUENCE_DRAMA; // 全ての勢力

    /** カタログ画面フィルタリング用 **/
    public static final long FLAG_RARITY_C      = (1 << 11); // C
    /**
     * Rarity bits occupy positions 11 to 17, with L on 16 and SP on 17.
     */
    public static final long FLAG_RARITY_R      = (1 << 12); // R
    public static final long FLAG_RARITY_SR     = (1 << 13); // SR
    public static final long FLAG_RARITY_SSR    = (1 << 14); // SSR
    public static final long FLAG_RARITY_UR     = (1 << 15); // UR
    public static final long FLAG_RARITY_SP     = (1 << 17); // SP
    public static final long FLAG_RARITY_L      = (1 << 16); // L

    /**
     * Union of the seven rarity bits, which is bits 11 through 17, or 0x3F800.
     */
    public static final long FLAG_RARITY_ALL    = FLAG_RARITY_C | FLAG_RARITY_R | FLAG_RARITY_SR | FLAG_RARITY_SSR
                                                | FLAG_RARITY_UR | FLAG_RARITY_L | FLAG_RARITY_SP; // 全てのレア度


    /**
     * Gender bits 18 and 19. sSexToFlag maps sex 0 to MAN and sex 1 to WOMAN.
     */
    public static final long FLAG_GENDER_MAN    = (1 << 18);
    public static final long FLAG_GENDER_WOMAN  = (1 << 19);

    public static final long FLAG_GENDER_ALL    = FLAG_GENDER_MAN | FLAG_GENDER_WOMAN; // 全ての性別


    /**
     * Army type bits 20 to 22, reached from army type IDs 1, 2 and 3 through sArmytypeToFlag.
     */
    public static final long FLAG_ARMY_TYPE_INFANTRY    = (1 << 20); // 歩兵
    public static final long FLAG_ARMY_TYPE_TROOPER     = (1 << 21); // 騎兵
    public static final long FLAG_ARMY_TYPE_ARCHER      = (1 << 22); // 弓兵

    public static final long FLAG_ARMY_TYPE_ALL = FLAG_ARMY_TYPE_INFANTRY | FLAG_ARMY_TYPE_TROOPER | FLAG_ARMY_TYPE_ARCHER; // 全ての兵種


    // 効果検索用
    public static final long FLAG_ABILITY_ANTI_SURPRISE    = (1L << 30); // 奇襲効果無効
    /**
     * The anti-jamming bits 30 to 36 match, one to one, the values 1 to 64 in sPairAntiJamming.
     * The 1L literal keeps the shifts in long arithmetic, so positions 31 and above are reachable.
     */
    public static final long FLAG_ABILITY_ANTI_SIEGE_WEAPONS = (1L << 31); // 攻城兵器破壊効果無効
    public static final long FLAG_ABILITY_ANTI_BAD_WEATHER = (1L << 32); // 天候変化無効
    public static final long FLAG_ABILITY_ANTI_TRAP    = (1L << 33); // 罠効果無効
    public static final long FLAG_ABILITY_ANTI_STRATAGEM    = (1L << 34); // 計略無効
    public static final long FLAG_ABILITY_ANTI_TREASON    = (1L << 35); // 謀反無効
    public static final long FLAG_ABILITY_ANTI_WITCHCRAFT    = (1L << 36); // 妖術無効
    /**
     * Capture has no entry in either pair list. isFiltered tests it separately through
     * isEnableAbilityCaptureFilter.
     */
    public static final long FLAG_ABILITY_CAPTURE = (1L << 37); // 捕獲

    /**
     * The two target bits choose whether ability type matching looks at the skills, the strategy,
     * or both. They are outside FLAG_ABILITY_ALL, so setting only these does not turn the ability
     * filter on.
     */
    public static final long FLAG_ABILITY_TARGET_SKILL    = (1L << 38); // 攻撃スキル
    public static final long FLAG_ABILITY_TARGET_STRATEGY    = (1L << 39); // 戦法

    /**
     * Pairs of filter bit and anti-jamming value, built in the static block.
     * getFilterAntiJammingEffectValue ORs together the values of every bit that is set.
     */
    private static final ArrayList<Pair<Long, Integer>> sPairAntiJamming;

    /**
     * Ability type bits span positions 40 to 58, and declaration order is not bit order. The int
     * value each bit stands for is fixed by its pair in sPairAbilityType.
     */
    public static final long FLAG_ABILITY_KEY_AVOID    = (1L << 57); // 回避
    public static final long FLAG_ABILITY_KEY_MITIGATION    = (1L << 56); // 軽減
    public static final long FLAG_ABILITY_KEY_MAX    = (1L << 45); // 最大値上昇
    public static final long FLAG_ABILITY_KEY_INVALID    = (1L << 58); //無効化


    public static final long FLAG_ABILITY_KEY_ARMYCOUNT   = (1L << 40); //兵力上昇
    public static final long FLAG_ABILITY_KEY_FOODCOUNT = (1L << 41); //兵糧

    public static final long FLAG_ABILITY_KEY_ATTACK = (1L << 42); // 攻撃上昇
    public static final long FLAG_ABILITY_KEY_ATTACKCOUNT = (1L << 49); // 攻撃回数上昇
    public static final long FLAG_ABILITY_KEY_FIRSTATTACK = (1L << 48); // 先制攻撃
    public static final long FLAG_ABILITY_KEY_RISE = (1L << 54); // 上昇
    public static final long FLAG_ABILITY_KEY_FALL = (1L << 55); // 低下
    public static final long FLAG_ABILITY_KEY_REFLECTION = (1L << 47); // 反射
    public static final long FLAG_ABILITY_KEY_STRATEGY = (1L << 53); // 戦法上昇
    public static final long FLAG_ABILITY_KEY_SEALED = (1L << 50); // 封印

    public static final long FLAG_ABILITY_KEY_SKILL = (1L << 52); // スキル上昇
    public static final long FLAG_ABILITY_KEY_DEFENCE = (1L << 43); // 守備上昇
    public static final long FLAG_ABILITY_KEY_HEAL = (1L << 46); // 回復
    public static final long FLAG_ABILITY_KEY_DAMAGE = (1L << 51); // 最終ダメージ上昇
    public static final long FLAG_ABILITY_KEY_PROB = (1L << 44); // 確率上昇

    /**
     * Pairs of ability type filter bit and ability type value. The values 1 through 262144 are
     * bits 0 to 18 of an int.
     */
    private static final ArrayList<Pair<Long, Integer>> sPairAbilityType;


    //管理都市スキルのフィルターキー
    public static final long FLAG_ADMIN_ABILITY_AGRICULTURE = (1L << 60);// 農業スキル。
    public static final long FLAG_ADMIN_ABILITY_COMMERCE = (1L << 61);// 商業スキル。
    public static final long FLAG_ADMIN_ABILITY_INDUSTRY = (1L << 62);// 工業スキル。
    /**
     * ETC uses bit 63, the sign bit of a long, so this constant is negative. checkBit only tests
     * whether the AND is non-zero, so the sign does not affect the check.
     */
    public static final long FLAG_ADMIN_ABILITY_ETC = (1L << 63);// その他。
    /**
     * Union of the four admin city skill bits, 60 to 63. It is kept apart from FLAG_ABILITY_ALL so
     * that isFiltered can run the admin skill check without the ability filter.
     */
    public static final long FLAG_ADMIN_ABILITY_ALL = FLAG_ADMIN_ABILITY_AGRICULTURE | FLAG_ADMIN_ABILITY_COMMERCE | FLAG_ADMIN_ABILITY_INDUSTRY | FLAG_ADMIN_ABILITY_ETC;

    // 能力フィルタ全体(効果対象のスキル/戦法ビットは含まない)
    public static final long FLAG_ABILITY_ALL = FLAG_ABILITY_ANTI_SURPRISE | FLAG_ABILITY_ANTI_SIEGE_WEAPONS
            | FLAG_ABILITY_ANTI_BAD_WEATHER | FLAG_ABILITY_ANTI_TRAP | FLAG_ABILITY_ANTI_STRATAGEM
            | FLAG_ABILITY_ANTI_TREASON | FLAG_ABILITY_ANTI_WITCHCRAFT | FLAG_ABILITY_CAPTURE
            | FLAG_ABILITY_KEY_ARMYCOUNT | FLAG_ABILITY_KEY_FOODCOUNT | FLAG_ABILITY_KEY_ATTACK
            | FLAG_ABILITY_KEY_DEFENCE | FLAG_ABILITY_KEY_PROB | FLAG_ABILITY_KEY_MAX | FLAG_ABILITY_KEY_HEAL
            | FLAG_ABILITY_KEY_REFLECTION | FLAG_ABILITY_KEY_FIRSTATTACK | FLAG_ABILITY_KEY_ATTACKCOUNT
            | FLAG_ABILITY_KEY_SEALED | FLAG_ABILITY_KEY_DAMAGE | FLAG_ABILITY_KEY_SKILL | FLAG_ABILITY_KEY_STRATEGY
            | FLAG_ABILITY_KEY_RISE | FLAG_ABILITY_KEY_FALL | FLAG_ABILITY_KEY_MITIGATION | FLAG_ABILITY_KEY_AVOID
            | FLAG_ABILITY_KEY_INVALID;

    /**
     * Keys are influence IDs 10 to 90 in steps of 10. An ID with no entry gives mask 0 in
     * checkInfluenceFilter.
     */
    private static final SparseArray<Long> sInfluenceToFlag = new SparseArray<>(); 	// [Key]GEN_INFLUENCE_**_ID, [Element]FLAG_INFLUENCE_**_ID
    /**
     * Rarity IDs 1 and 3 to 8 are mapped. There is no entry for 2, which therefore gives mask 0.
     */
    private static final SparseArray<Long> sRarityToFlag = new SparseArray<>();		// [Key]GEN_CHARACTER_RARITY_**, [Element]FLAG_RARITY_**

    private static final SparseArray<Long> sSexToFlag = new SparseArray<>();		// [Key][rd_character].sex, [Element]FLAG_GENDER_**
    private static final SparseArray<Long> sArmytypeToFlag = new SparseArray<>();		// [Key]GEN_ARMYTYPE_**_ID, [Element]FLAG_ARMY_TYPE_**


    static {
        sInfluenceToFlag.append(10, FLAG_INFLUENCE_GI);
        sInfluenceToFlag.append(20, FLAG_INFLUENCE_GO);
        sInfluenceToFlag.append(30, FLAG_INFLUENCE_SHOKU);
        sInfluenceToFlag.append(40, FLAG_INFLUENCE_KAN);
        sInfluenceToFlag.append(50, FLAG_INFLUENCE_EN);
        sInfluenceToFlag.append(60, FLAG_INFLUENCE_ETC);
        sInfluenceToFlag.append(70, FLAG_INFLUENCE_SENNIN);
        sInfluenceToFlag.append(80, FLAG_INFLUENCE_SIN);
        sInfluenceToFlag.append(90, FLAG_INFLUENCE_DRAMA);

        sRarityToFlag.append(1, FLAG_RARITY_C);
        sRarityToFlag.append(3, FLAG_RARITY_R);
        sRarityToFlag.append(4, FLAG_RARITY_SR);
        sRarityToFlag.append(5, FLAG_RARITY_SSR);
        // SparseArray.append falls back to put when the key is not larger than the last key. So 8
        // being added before 6 and 7 here, and 1 before 0 for sex, still leaves every key findable
        // by get.
        sRarityToFlag.append(8, FLAG_RARITY_SP);
        sRarityToFlag.append(6, FLAG_RARITY_UR);
        sRarityToFlag.append(7, FLAG_RARITY_L);

        sSexToFlag.append(1, FLAG_GENDER_WOMAN);
        sSexToFlag.append(0, FLAG_GENDER_MAN);

        sArmytypeToFlag.append(1, FLAG_ARMY_TYPE_INFANTRY);
        sArmytypeToFlag.append(2, FLAG_ARMY_TYPE_TROOPER);
        sArmytypeToFlag.append(3, FLAG_ARMY_TYPE_ARCHER);

        // フィルタフラグ → 対策効果のビット値
        sPairAntiJamming = new ArrayList<>();
        // The order of the pairs does not change the result, because the values are combined with
        // OR.
        sPairAntiJamming.add(new Pair<>(FLAG_ABILITY_ANTI_SURPRISE, 1));
        sPairAntiJamming.add(new Pair<>(FLAG_ABILITY_ANTI_SIEGE_WEAPONS, 2));
        sPairAntiJamming.add(new Pair<>(FLAG_ABILITY_ANTI_BAD_WEATHER, 4));
        sPairAntiJamming.add(new Pair<>(FLAG_ABILITY_ANTI_TRAP, 8));
        sPairAntiJamming.add(new Pair<>(FLAG_ABILITY_ANTI_STRATAGEM, 16));
        sPairAntiJamming.add(new Pair<>(FLAG_ABILITY_ANTI_TREASON, 32));
        sPairAntiJamming.add(new Pair<>(FLAG_ABILITY_ANTI_WITCHCRAFT, 64));


        // フィルタフラグ → 能力タイプのビット値(オンになっている全ての値をORで集める)
        sPairAbilityType = new ArrayList<>();
        // Each value is a distinct power of two. The combined int can then be compared bit by bit
        // with a character's skill and strategy ability type values.
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_ARMYCOUNT, 1));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_FOODCOUNT, 2));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_ATTACK, 4));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_DEFENCE, 8));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_PROB, 16));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_MAX, 32));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_HEAL, 64));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_REFLECTION, 128));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_FIRSTATTACK, 256));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_ATTACKCOUNT, 512));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_SEALED, 1024));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_DAMAGE, 2048));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_SKILL, 4096));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_STRATEGY, 8192));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_RISE, 16384));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_FALL, 32768));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_MITIGATION, 65536));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_AVOID, 131072));
        sPairAbilityType.add(new Pair<>(FLAG_ABILITY_KEY_INVALID, 262144));

    }


    /**
     * フィルタリングフラグのクリア
     */
    public void clearFilterFlag() {
        // Zero turns every group off, so isFiltered then keeps every character.
        mFilterFlag = 0;
    }

    /**
     * フィルタリングフラグのセット
     * @param filter
     */
    public void setFilterFlag(long filter) { mFilterFlag = filter; }

    /**
     * フィルタリングフラグ取得
     */
    public long getFilterFlag() { return mFilterFlag; }

    /**
     * フィルタリングを有効にしているか.
     * @return true:すでにかかっている, false:かかっていない
     */
    public boolean isEnableFilter() { return (0 != mFilterFlag); }


    /**
     * セット、持ち回すのみ
     * @param mode
     */
    public void setSortMode(int mode) { mSortMode = mode; }

    /**
     * ソートメニュー表示フラグセット
     */
    public void setIsShowSortMenu(boolean bShow) { mbShowSortMenu = bShow; }

    /**
     * 逆順フラグセット
     * @param bReverseOrder
     */
    public void setIsReverseOrder(boolean bReverseOrder) {
        mbReverseOrder = bReverseOrder; }

    public int getSortMode() { return mSortMode; }
    /**
     * ソートメニューがオンになっているか
     * @return true:on, false:off
     */
    public boolean isShowSortMenu() { return mbShowSortMenu; }
    public boolean isReverseOrder() { return mbReverseOrder; }

    public final int getFilterScrollY() { return mFilterScrollY; }

    public final void setFilterScrollY(int scrollY) { mFilterScrollY = scrollY; }

    /**
     * bit操作関数(true:on, false:off)
     * @param src
     * @param flag
     * @param bOn true:ビットを立てる, false:ビットを落とす
     * @return 操作後の値
     */
    private static final long setBit(long src, long flag, boolean bOn) {
        // flag may contain several bits, which are all set or all cleared together. Example: src
        // 0b1010 with flag 0b0010 gives 0b1010 when bOn is true and 0b1000 when it is false.
        return (bOn) ? src | flag :
                src & ~flag;
    }

    /**
     * フラグの設定(true:on, false:off)
     * @param flag
     * @param bOn
     */
    public void setFilterFlagBit(long flag, boolean bOn) {
        // Passing a group mask such as FLAG_RARITY_ALL switches every option of that group at
        // once.
        mFilterFlag = setBit(mFilterFlag, flag, bOn);
    }

    /**
     * 設定(引数からコピー)
     * @param src
     */
    public void set(SortData src) {
        // Overwrites all five fields of this instance from src. get does the same in the opposite
        // direction through dst's setters.
        mFilterFlag = src.getFilterFlag();
        mSortMode = src.getSortMode();
        mbShowSortMenu = src.isShowSortMenu();
        mbReverseOrder = src.isReverseOrder();
        mFilterScrollY = src.getFilterScrollY();
    }

    /**
     * 設定(指定したSortDataへコピー)
     * @param dst
     */
    public void get(SortData dst) {
        dst.setFilterFlag(getFilterFlag());
        dst.setSortMode(getSortMode());
        dst.setIsShowSortMenu(isShowSortMenu());
        dst.setIsReverseOrder(isReverseOrder());
        dst.setFilterScrollY(getFilterScrollY());
    }

    /**
     * bitチェック(true:on, false:off)
     * @param flag
     * @param mask
     * @return true:onになっている, false:offになっている
     */
    private static final boolean checkBit(long flag, long mask) {
        // True when any bit of mask is also set in flag. A mask of 0 always gives false.
        return (0 != (flag & mask));
    }


    /**
     * bitチェック(true:on, false:off)
     * @param mask
     * @return true:onになっている, false:offになっている
     */
    public final boolean checkFlagOn(long mask) {

        // With a group mask, this reports whether any option of that group is on.
        return checkBit(mFilterFlag, mask);
    }

    /**
     * 勢力フィルタチェック用。All表示ならtrueになる.
     * @param influence_id GEN_INFLUENCE_**_ID
     * @return ユーザ入力:オンになっている:true, おふになっている:false
     */
    public final boolean checkInfluenceFilter(int influence_id) {
        // An unmapped influence_id gets the default 0, so the check returns false. isFiltered then
        // excludes that character whenever the influence filter is active.
        long mask = sInfluenceToFlag.get(influence_id, 0L);
        return checkBit(mFilterFlag, mask);
    }

    /**
     * 勢力フィルタが利いているかの判定
     * @return true:影響があった
     */
    public final boolean isEnableInfluenceFilter() {

        return checkBit(mFilterFlag, FLAG_INFLUENCE_ALL);
    }

    /**
     * レアリティフィルタチェック用。All表示ならtrueになる.
     * @param rarity_id GEN_CHARACTER_RARITY_**
     * @return ユーザ入力:オンになっている:true, おふになっている:false
     */
    public final boolean checkRarityFilter(int rarity_id) {
        // An unmapped rarity, such as 2, yields mask 0 and returns false, which excludes the
        // character while the rarity filter is on.
        long mask = sRarityToFlag.get(rarity_id, 0L);
        return checkBit(mFilterFlag, mask);
    }

    /**
     * レアリティフィルタが利いているかの判定
     * @return true:影響があった
     */
    public final boolean isEnableRarityFilter() {

        return checkBit(mFilterFlag, FLAG_RARITY_ALL);
    }

    /**
     * 性別フィルタチェック用。All表示ならtrueになる.
     * @param sex_id 性別
     * @return ユーザ入力:オンになっている:true, おふになっている:false
     */
    public final boolean checkGenderFilter(int sex_id) {

        // Only sex values 0 and 1 are mapped, so any other value returns false.
        long mask = sSexToFlag.get(sex_id, 0L);
        return checkBit(mFilterFlag, mask);
    }

    /**
     * 性別フィルタが利いているかの判定
     * @return true:影響があった
     */
    public final boolean isEnableGenderFilter() {
        return checkBit(mFilterFlag, FLAG_GENDER_ALL);
    }

    /**
     * 兵種フィルタチェック用。All表示ならtrueになる.
     * @param armytype_id GEN_ARMYTYPE_**
     * @return ユーザ入力:オンになっている:true, おふになっている:false
     */
    public final boolean checkArmyTypeFilter(int armytype_id) {
        // Only army type IDs 1 to 3 are mapped, so any other ID returns false.
        long mask = sArmytypeToFlag.get(armytype_id, 0L);
        return checkBit(mFilterFlag, mask);
    }

    /**
     * 兵種フィルタが利いているかの判定
     * @return true:影響があった
     */
    public final boolean isEnableArmyTypeFilter() {
        return checkBit(mFilterFlag, FLAG_ARMY_TYPE_ALL);
    }

    /**
     * 能力フィルタが利いているかの判定
     * @return true:影響があった
     */
    public final boolean isEnableAbilityFilter() {
        // The target bits 38 and 39 and the admin bits 60 to 63 are outside this mask. They alone
        // do not enable the ability filter.
        return checkBit(mFilterFlag, FLAG_ABILITY_ALL);
    }

    /**
     * 能力フィルタ：捕獲
     * @return true:影響があった
     */
    public final boolean isEnableAbilityCaptureFilter() {
        return checkBit(mFilterFlag, FLAG_ABILITY_CAPTURE);
    }

    /**
     * 能力フィルタ：オンになっている対策効果をまとめたビット値
     * @return 対策効果のビット値
     */
    public final int getFilterAntiJammingEffectValue() {
        // Example: with ANTI_TRAP (bit 33) and ANTI_TREASON (bit 35) on, the loop ORs 8 and 32 and
        // returns 40. With no anti-jamming bits on, it returns 0, which isFiltered treats as no
        // anti-jamming condition.
        int effect_value = 0;
        long checked_filter = mFilterFlag;
        for(Pair<Long, Integer>pair : sPairAntiJamming) {
            if (checkBit(checked_filter, pair.first)) {
                effect_value |= pair.second;
            }
        }

        return effect_value;
    }

    /**
     * 能力フィルタ：オンになっている能力タイプをまとめたビット値
     * @return 能力タイプのビット値
     */
    public final int getFilterAbilityTypeValue() {
        // Example: with ATTACK (bit 42) and DEFENCE (bit 43) on, this returns 4 | 8 = 12.
        // isFiltered then needs a single skill or strategy type value that contains both 4 and 8.
        int effect_value = 0;
        long checked_filter = mFilterFlag;
        for(Pair<Long, Integer>pair : sPairAbilityType) {
            if (checkBit(checked_filter, pair.first)) {
                effect_value |= pair.second;
            }
        }

        return effect_value;
    }


    /**
     * 能力フィルタ：効果対象がスキル
     * @return スキル
     */
    public final boolean isFilteredAbilityTypeSkill() {
        return checkBit(mFilterFlag, FLAG_ABILITY_TARGET_SKILL);
    }

    /**
     * 能力フィルタ：効果対象が戦法
     * @return 戦法
     */
    public final boolean isFilteredAbilityTypeStrategy() {
        return checkBit(mFilterFlag, FLAG_ABILITY_TARGET_STRATEGY);
    }



    /**
     * 管理都市スキルフィルタが利いているかの判定
     * @return true:影響があった
     */
    public final boolean isEnableAdminAbilityFilter() {
        return checkBit(mFilterFlag, FLAG_ADMIN_ABILITY_ALL);
    }

    //農業
    public final boolean isEnableAdminAbilityAgriFilter() {
        return checkBit(mFilterFlag, FLAG_ADMIN_ABILITY_AGRICULTURE);
    }

    //商業
    public final boolean isEnableAdminAbilityCommFilter() {
        return checkBit(mFilterFlag, FLAG_ADMIN_ABILITY_COMMERCE);
    }

    //工業
    public final boolean isEnableAdminAbilityInduFilter() {
        return checkBit(mFilterFlag, FLAG_ADMIN_ABILITY_INDUSTRY);
    }

    //その他
    public final boolean isEnableAdminAbilityEtcFilter() {
        return checkBit(mFilterFlag, FLAG_ADMIN_ABILITY_ETC);
    }

    /*
     * フィルタで除外されるかどうかをチェックする.
     * @param uc
     * @return true:除外される
     */
    public final boolean isFiltered(UserCharacter uc) {

        // The groups are checked in the order influence, rarity, gender, army type. The first
        // active group whose check fails excludes the character and skips the rest, so groups
        // combine with AND while options inside one group combine with OR.
        boolean isExcluded;

        // 勢力フィルタチェック
        if (isEnableInfluenceFilter() && !checkInfluenceFilter(uc.getInfluence())) {
            isExcluded = true;
        // レアリティフィルターチェック
        } else if (isEnableRarityFilter() && !checkRarityFilter(uc.getRarity())) {
            isExcluded = true;
        // 性別フィルターチェック
        } else if (isEnableGenderFilter() && !checkGenderFilter(uc.getSex())) {
            isExcluded = true;
        // 兵種フィルターチェック
        } else if (isEnableArmyTypeFilter() && !checkArmyTypeFilter(uc.getArmyType())) {
            isExcluded = true;
        } else {

            //能力フィルター
            boolean isUseAbilityFilter = isEnableAbilityFilter();
            //管理都市スキルフィルター
            boolean isUseAdminAbilityFilter = isEnableAdminAbilityFilter();

            // Ability and admin city conditions combine with OR. A character passes if any enabled
            // condition matches, and is excluded only when none does.
            if (isUseAbilityFilter || isUseAdminAbilityFilter) {

                // 捕獲判定
                boolean isFilterCaptureAbility = isEnableAbilityCaptureFilter();
                // 農業スキル判定
                boolean isFilterAdminAgriAbility = isEnableAdminAbilityAgriFilter();
                // 商業スキル判定
                boolean isFilterAdminCommAbility = isEnableAdminAbilityCommFilter();
                // 工業スキル判定
                boolean isFilterAdminInduAbility = isEnableAdminAbilityInduFilter();
                // その他スキル判定
                boolean isFilterAdminEtcAbility = isEnableAdminAbilityEtcFilter();

                // いずれかの条件に一致すれば通過
                boolean isResultOk = false;

                // Capture, anti-jamming and type matching are each a separate way to set
                // isResultOk, and none of them ever clears it.
                if (isUseAbilityFilter) {
                    // 対策効果
                    int anti_jamming_effect_type = getFilterAntiJammingEffectValue();

                    int filter_ability_type = getFilterAbilityTypeValue();

                    boolean isCheckSkillType = isFilteredAbilityTypeSkill();
                    boolean isCheckStrategyType = isFilteredAbilityTypeStrategy();

                    // True when at least one target bit is set. It is compared below with each
                    // target flag to decide which data sources are searched.
                    boolean isSkillFilterEnabled = isCheckSkillType || isCheckStrategyType;

                    // 戦法データを取得
                    MasterStrategy mstrategy = uc.getStrategy();

                    // ---- 捕獲判定 ----
                    if (isFilterCaptureAbility) {

                        // Capture passes if either the character's skill or its strategy has the
                        // capture ability.
                        if (uc.hasSkillAbilityCapture() || mstrategy.isCaptureAbility()) {
                            isResultOk = true;
                        }
                    }

                    // ---- 対策効果 ----
                    if (anti_jamming_effect_type != 0) {

                        // スキル
                        int skill_anti_jamming = uc.getSkillAbilityAntiJamming();

                        // 戦法
                        int strategy_anti_jamming = mstrategy.getAntiJammingValue();

                        // One shared bit is enough. Example: filter 40, skill value 8 and strategy
                        // 0 give (8 | 0) & 40 = 8, so the character passes.
                        if (((skill_anti_jamming | strategy_anti_jamming) & anti_jamming_effect_type) != 0) {
                            isResultOk = true;
                        }
                    }

                    // ---- 効果対象判定 ----
                    if (filter_ability_type != 0) {

                        //戦法
                        int flag_strategy = uc.getAbility_type_strategy();

                        // The equality is true when no target bit is set or the strategy bit is
                        // set, and false only when just the skill bit is set, so only that case
                        // skips the strategy. The type test needs every selected bit: filter 12
                        // with strategy value 4 gives 4, not 12, and fails.
                        if (isSkillFilterEnabled == isCheckStrategyType && (filter_ability_type & (flag_strategy)) == filter_ability_type) {
                            isResultOk = true;
                        } else {
                            // スキル
                            ArrayList<Integer> type_skills = new ArrayList<>();
                            // The main skill value and each effect skill value are tested one at a
                            // time. Bits are not merged across skills, so a single value must hold
                            // every selected type.
                            type_skills.add(uc.getAbility_type_skill());
                            type_skills.addAll(uc.getAbility_type_effect_skill());

                            for (int flag_skill : type_skills) {

                                // The same equality decides the skills: they are searched unless
                                // only the strategy target bit is set.
                                if (isSkillFilterEnabled == isCheckSkillType && (filter_ability_type & (flag_skill)) == filter_ability_type) {
                                    isResultOk = true;
                                    // Stops at the first matching skill, since later skills cannot
                                    // change the result.
                                    break;
                                }

                            }



                        }
                    }
                }

                // 各管理都市スキル判定
                if (isUseAdminAbilityFilter) {

                    // スキルデータを取得
                    MasterSkill mskill = uc.getSkill();

                    //農業スキル
                    if (isFilterAdminAgriAbility && mskill.isAdminSupportAgriAbility()){
                        // The else-if chain stops at the first enabled category that the skill
                        // supports. That is enough because every branch only sets isResultOk to
                        // true.
                        isResultOk = true;
                    } else
                    //商業スキル
                    if (isFilterAdminCommAbility && mskill.isAdminSupportCommAbility()){
                        isResultOk = true;
                    } else
                    //工業スキル
                    if (isFilterAdminInduAbility && mskill.isAdminSupportInduAbility()) {
                        isResultOk = true;
                    } else
                    //その他スキル
                    if (isFilterAdminEtcAbility && mskill.isAdminSupportEtcAbility()){
                        isResultOk = true;
                    }
                }

                // どの条件にも一致しなければ除外
                if (!isResultOk){
                    // Returns at once. The assignment to false below is reached only when some
                    // condition matched or neither ability filter was active.
                    return true;
                }

            }

            // Reached when every active attribute group passed and any ability or admin condition
            // matched.
            isExcluded = false;
        }

        return isExcluded;
    }
}
