/*
 * Holds one character row of master data and derives values from it: attack and hit points scaled
 * to a level, tests on id and rarity, and the related skill, strategy, experience and evolution
 * rows. Those four rows come from the MasterManager singleton and are cached in fields; each is
 * fetched again when its id no longer matches. The maximum level comes from the experience row and
 * bounds the level used in stat calculation. Passive and product-list methods query MasterManager
 * on every call. Product lists are gathered into a SparseArray keyed by present id and then
 * sorted. release and finalize drop the cached references, so the lookup getters fetch again
 * afterwards.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ProductItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class MasterCharacter extends MasterObject
{
    /** **** DEBUG TAG ****. */
    private static final String TAG = "MasterCharacter";

    /** **** DEBUG LOG FLAG ****. */
    private static final boolean IS_LOG = false;

    /** ひらがな文字列 2桁の数値化する為の項目. */
    private static final int     MAX_LENGTH = 8;
    /**
     * getRNameKey subtracts this from each character, so 'あ' maps to 0 and later hiragana map to
     * small positive offsets. MAX_LENGTH caps a key at eight two-digit pairs, which is 16 decimal
     * digits and fits in a long.
     */
    private static final long    CHAR_A     = (long)'あ';

    /** キャラデータの表示用最大文字列の長さ. */
    public static final int MAX_DISPLAY_NAME_LENGTH = MAX_LENGTH;

    /**
     * A single shared placeholder, filled in by the static block below. Its id 9999999 has 9 in
     * the hundred-thousands place, so isCollection returns false for it, and with rarity 1 isEnemy
     * also returns false. Every caller gets the same object, so calling a setter on it changes it
     * for all of them.
     */
    public static final MasterCharacter NULL_MASTER_CHARACTER = new MasterCharacter();
    static {
        MasterCharacter mc = NULL_MASTER_CHARACTER;
        mc.setId       ( 9999999 );
        // The image name is the id as text, so getLargeImage on the placeholder yields
        // "char_9999999".
        mc.setImage    ( Integer.toString( 9999999 ) );
        mc.setRarity   ( 1 );
        mc.setArmy_type( 1 );
        mc.setComment  ( "" );
        mc.setName     ( "" );
        mc.setR_name   ( "" );
        mc.setInfluence( 10 );
        // With experience row 1, getMaxLv and therefore the level clamp for the placeholder depend
        // on that row's character_max_lv.
        mc.setExp_master_id( 1 );
        mc.setPoint(0);
    }

    /**
     * Calls the superclass finalizer first, then drops the same references that release clears.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();

        image = null;
        message_1 = null;
        message_2 = null;
        image_large = null;
        skill = null;
        strategy = null;
        character_exp = null;
        evo_item_group = null;
    }


    /**
     * レアリティ.
     */
    private int     rarity;
    
    /**
     * 性別.
     */
    private int     sex;
    public int getRarity() { return rarity; }
    public void setRarity(int rarity) { this.rarity = rarity; }

    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }

    /**
     * 兵種.
     */
    private int     army_type;

    private int     influence;


    public int getArmy_type() { return army_type; }
    public void setArmy_type(int army_type) { this.army_type = army_type; }

    public int getInfluence() { return influence; }
    public void setInfluence(int influence) { this.influence = influence; }


    /**
     * 次、進化キャラID.
     */
    private int     next_chara_id;

    /**
     * 次の進化に必要なコスト代.
     */
    private int     cost_food;

    public int getNext_chara_id() { return next_chara_id; }
    public void setNext_chara_id(int next_chara_id) { this.next_chara_id = next_chara_id; }

    public int getCost_food() { return cost_food; }
    public void setCost_food(int cost_food) { this.cost_food = cost_food; }


    /**
     * 能力. 農業
     */
    private int     admin_agriculture;

    /**
     * 能力. 商業.
     */
    private int     admin_commerce;

    /**
     * 能力. 装備.
     */
    private int     admin_industry;

    /**
     * 能力. 防御.
     */
    private int     admin_defense;


    public int getAdmin_agriculture() { return admin_agriculture; }
    public void setAdmin_agriculture(int admin_agriculture) { this.admin_agriculture = admin_agriculture; }

    public int getAdmin_commerce() { return admin_commerce; }
    public void setAdmin_commerce(int admin_commerce) { this.admin_commerce = admin_commerce; }

    public int getAdmin_industry() { return admin_industry; }
    public void setAdmin_industry(int admin_industry) { this.admin_industry = admin_industry; }

    public int getAdmin_defense() { return admin_defense; }
    public void setAdmin_defense(int admin_defense) { this.admin_defense = admin_defense; }


    /**
     * 体力成長パターン.
     */
    private int     grow_hp_type;

    /**
     * 体力初期値
     */
    private int     grow_hp_min;

    /**
     * 体力最大値
     */
    private int     grow_hp_max;


    /**
     * 攻撃力成長パターン.
     */
    private int     grow_atk_type;

    /**
     * 攻撃力初期値
     */
    private int     grow_atk_min;

    /**
     * 攻撃力最大値
     */
    private int     grow_atk_max;


    public int getGrow_hp_type() { return grow_hp_type; }
    public void setGrow_hp_type(int grow_hp_type) { this.grow_hp_type = grow_hp_type; }

    public int getGrow_hp_min() { return grow_hp_min; }
    public void setGrow_hp_min(int grow_hp_min) { this.grow_hp_min = grow_hp_min; }

    public int getGrow_hp_max() { return grow_hp_max; }
    public void setGrow_hp_max(int grow_hp_max) { this.grow_hp_max = grow_hp_max; }

    public int getGrow_atk_type() { return grow_atk_type; }
    public void setGrow_atk_type(int grow_atk_type) { this.grow_atk_type = grow_atk_type; }

    public int getGrow_atk_min() { return grow_atk_min; }
    public void setGrow_atk_min(int grow_atk_min) { this.grow_atk_min = grow_atk_min; }

    public int getGrow_atk_max() { return grow_atk_max; }
    public void setGrow_atk_max(int grow_atk_max) { this.grow_atk_max = grow_atk_max; }


    /**
     * スキルID.
     */
    private int     skill_id;

    /**
     * 戦略ID.
     */
    private int     strategy_id;

    public int getSkill_id() { return skill_id; }
    public void setSkill_id(int skill_id) { this.skill_id = skill_id; }

    public int getStrategy_id() { return strategy_id; }
    public void setStrategy_id(int strategy_id) { this.strategy_id = strategy_id; }

    /**
     * 武将画像.
     */
    private String  image;

    public   String getImage() { return image; }
    public   void   setImage(String image) { this.image = image; }

    /**
     * 高画質の画像名.
     */
    private String  image_large;

    /**
     * 成長用待ち時のメッセージ.
     */
    private String  message_1;

    /**
     * 成長完了時用のメッセージ.
     */
    private String  message_2;


    public   String getMessage_1() { return message_1; }
    public   void   setMessage_1(String message_1) { this.message_1 = message_1; }

    public   String getMessage_2() { return message_2; }
    public   void   setMessage_2(String message_2) { this.message_2 = message_2; }




    /**
     * 進化に必要な素材グループID.
     */
    private int     evo_item_group_id;


    /**
     * 経験値.
     */
    private int      exp;

    /**
     * 武将売却価格.
     */
    private int      sell;

    /**
     * 経験値マスターID.
     */
    private int      exp_master_id;

    /**
     * キャラクターの名前ID.
     */
    private int      chara_name_id;


    /**
     * Returns the raw group id. getEvoItemGroup returns the resolved row for that id.
     */
    public int  getEvo_item_group()   { return evo_item_group_id; }
    public void setEvo_item_group(int evo_item_group_id) { this.evo_item_group_id = evo_item_group_id; }

    public int  getExp() { return exp; }
    public void setExp(int exp) { this.exp = exp; }

    public int  getSell() { return sell; }
    public void setSell(int sell) { this.sell = sell; }

    public int  getExp_master_id() { return exp_master_id; }
    public void setExp_master_id(int exp_master_id) { this.exp_master_id = exp_master_id; }

    public int  getChara_name_id() { return chara_name_id; }
    public void setChara_name_id(int chara_name_id) { this.chara_name_id = chara_name_id; }

    /**
     * 属性
     */
    private int     attribute;


    public int  getAttribute() { return attribute; }
    public void setAttribute(int attribute) { this.attribute = attribute; }

    /**
     * 奥義効果グループID.
     */
    private int     passive_group_id;

    private int     point;

    public final int  getPassive_group_id() { return passive_group_id; }
    public final void setPassive_group_id(int passive_group_id) { this.passive_group_id = passive_group_id; }

    public final int  getPoint() { return point; }
    public final void setPoint(int point) { this.point = point; }

    /**
     * 名前キー.
     */
    private long    name_key;

    public long getName_key() { return name_key; }
    public void setName_key(long name_key) { this.name_key = name_key; }

    /**
     * 守り.
     */
    private int     defense;
    public int getDefense() { return defense; }
    public void setDefense(int defense) { this.defense = defense; }

    
    /**
     * 計略.
     */
    private int     luck;
    public int getLuck() { return luck; }
    public void setLuck(int luck) { this.luck = luck; }

    
    /**
     * 計略上限.
     */
    private int     max_luck;
    public int getMax_luck() { return max_luck; }
    public void setMax_luck(int max_luck) { this.max_luck = max_luck; }

    
    /**
     * 装備コスト
     */
    private int     cost_equip;

    public int getCost_equip() { return cost_equip; }
    public void setCost_equip(int cost_equip) { this.cost_equip = cost_equip; }
    
    /**
     * 攻撃力を計算して取得する.
     *
     * @return 攻撃力.
     */
    public int getAtk( int level )
    {
        // Stays 0 if a NullPointerException occurs during the calculation. Otherwise the level is
        // clamped to the range 1 to getMaxLv(), and getCurrentParam receives the attack min, the
        // attack max, the clamped level and the max level.
        int atk = 0;
        try {
            final int fixed_lv = fixedLevel( level );
            final int min = getGrow_atk_min();
            final int max = getGrow_atk_max();
            atk = getCurrentParam( min, max, fixed_lv, getMaxLv() );
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return atk;
    }

    /**
     * 体力を計算して取得する.
     *
     * @return 体力.
     */
    public int getHp( int level )
    {
        // Follows the same steps as getAtk but uses the hit point min and max. It also falls back
        // to 0 on a NullPointerException.
        int hp = 0;
        try {
            final int fixed_lv = fixedLevel( level );
            final int min = getGrow_hp_min();
            final int max = getGrow_hp_max();
            hp = getCurrentParam( min, max, fixed_lv, getMaxLv() );
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return hp;
    }

    /**
     * 経験値マスターから最大Lvを取得する.
     *
     * @return 最大レベル
     */
    public int getMaxLv()
    {
        // getCharacterExp returns null when no row matches exp_master_id. The max level then falls
        // back to 1, which makes fixedLevel pin every requested level to 1.
        final MasterCharacterExp mce = getCharacterExp();
        return (mce != null) ? mce.getCharacter_max_lv() : 1;
    }

    /**
     * レベル範囲化.
     *
     * @param level    レベル
     *
     * @return 範囲化されたレベル
     */
    private int fixedLevel( int level )
    {
        // デバッグのためのログ出力で残したレベルの値
        final int lv = level;

        // 最大Lvを取得
        final int max_lv = this.getMaxLv();

        // 低すぎる場合は1にする
        if( level < 1      ) level = 1;

        // 高すぎる場合はMAXに抑える
        if( level > max_lv ) level = max_lv;

        // 不正なレベルの場合のエラーログ出力
        if( lv != level ) {
            // Logs only when clamping changed the value. For example, level 0 becomes 1, and level
            // 70 with a max of 50 becomes 50.
            MyLog.DebugLog( TAG, "レベルが不正です lv[" + lv + "]" );
        }

        // The upper clamp runs after the lower one. So if the experience row reports a max below
        // 1, the result is that max, not 1.
        return level;
    }

    /**
     * モブキャラか.
     *
     * @return true モブキャラ
     */
    public boolean isMob()
    {
        // Ids at or above Consts.MOB_CHARACTER_ID count as mob. The static overload below applies
        // the same test to a bare id without needing an instance.
        return (getId() >= Consts.MOB_CHARACTER_ID);
    }

    /**
     * モブキャラか.
     *
     * @param chara_id   キャラID
     *
     * @return true モブキャラ
     */
    public static boolean isMob( int chara_id )
    {
        return (chara_id >= Consts.MOB_CHARACTER_ID);
    }

    /**
     * エネミー君か？.
     *
     * @return true エネミー君
     */
    public final boolean isEnemy()
    {
        // An enemy is recognised only by rarity value 2; the id plays no part.
        return (getRarity() == 2);
    }

    /**
     * コレクションで表示するキャラか？.
     *
     * @return true コレクションで表示するキャラ
     */
    public boolean isCollection()
    {
        // All three tests must pass. For example, id 1900001 gives 1900001 / 100000 = 19 and 19 %
        // 10 = 9, so it is excluded. Id 1200001 gives 12 % 10 = 2, so it passes this test.
        if( !isMob()                              // モブキャラでない
            &&                                    // かつ
            ((getId() / 100000) % 10 != 9)        // IDの十万の位が9でない
            &&                                    // かつ
            !isEnemy()                            // エネミー君でない
        ) {
            return true;
        }
        return false;
    }

    /**
     * 大画像ID取得.
     *
     * @return 大画像ID
     */
    public String getLargeImage()
    {
        // Builds "char_" plus the image name on first use and caches it, so image "1001" gives
        // "char_1001". A value already set in image_large is returned unchanged.
        String img = image_large;
        if( img == null ) {
            img = "char_" + getImage();
            image_large = img;
        }
        return img;
    }

    /**
     * スキルが無いか.
     *
     * @return true スキル無し
     */
    public boolean isSkillNothing()
    {
        // A skill_id of 0 marks a character without a skill.
        return (skill_id == 0);
    }

    /**
     * 奥義が存在するか.
     *
     * @return true 奥義が存在する
     */
    public boolean isExistPassive()
    {
        // A group id of 0 means no passive. The passive lookups below still query MasterManager
        // with that id.
        return (passive_group_id != 0);
    }

    /**
     * 奥義グループ取得.
     *
     * @return 奥義グループ
     */
    public ArrayList<MasterPassive> getPassiveGroup()
    {
        // Fetched from MasterManager on every call with no caching. The methods below iterate the
        // returned list directly.
        return MasterManager.getInstance().getPassiveGroup( passive_group_id );
    }

    /**
     * 捨て城/出陣編成を無視する.
     *
     * @return 捨て城/出陣編成を無視する場合 true
     */
    public boolean isPassiveIgnoredSortieConditionsParsonal()
    {
        // Stops at the first passive whose effect id matches. Returns false when no passive
        // matches or the group is empty.
        boolean bRet = false;
        ArrayList<MasterPassive> mp_list = getPassiveGroup();
        for( MasterPassive passive : mp_list ) {
            if( MasterPassive.EFFECT_ID_IGNORED_SORTIE_CONDITIONS_PARSONAL == passive.getEffect_id() ) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * 報酬額増.
     *
     * @return 報酬額増パッシブ無ければ null
     */
    public MasterPassive getPassiveBoostRvrFame()
    {
        // Returns the first passive, in group order, for which isBoostRvrFame holds, or null when
        // there is none.
        MasterPassive mp = null;
        ArrayList<MasterPassive> mp_list = getPassiveGroup();
        for( MasterPassive passive : mp_list ) {
            if( passive.isBoostRvrFame() ) {
                mp = passive;
                break;
            }
        }
        return mp;
    }

    /**
     * 出陣報酬確認時に演出が必要な奥義を持っているか.
     *
     * @return true  出陣報酬確認時に確認する必要がある
     */
    public boolean isPassiveRareRewardConfirm()
    {
        // Delegates to getPassiveRareRewardConfirm, so both use the same first-match rule.
        MasterPassive mp = getPassiveRareRewardConfirm();
        return (mp != null);
    }

    /**
     * 出陣報酬確認時に演出が必要な奥義を取得する.
     *
     * @return パッシブ無ければ null
     */
    public MasterPassive getPassiveRareRewardConfirm()
    {
        // Takes the first passive in group order that needs the reward-confirm effect; later
        // matches are ignored.
        MasterPassive mp =null;
        ArrayList<MasterPassive> mp_list = getPassiveGroup();
        for( MasterPassive passive : mp_list ) {
            if( passive.isRareRewardConfirm() ) {
                mp = passive;
                break;
            }
        }
        return mp;
    }

    /**
     * 幸運値
     *
     * @return 幸運値
     */
    public int getPassiveRareRewardConfirmLuck()
    {
        // The luck value comes from the first matching passive. It is 0 when no such passive
        // exists.
        MasterPassive mp = getPassiveRareRewardConfirm();
        return (mp != null) ? mp.getRareRewardConfirmLuck() : 0;
    }

    /**
     * ステータスアップ素材か？.
     *
     * @return スキルLvアップor計略アップ素材の場合にtrue
     */
    public boolean isStatusUpResource()
    {
        // A row whose name id is LUCK_AND_SKILLLV_UP_CHARA_NAME_ID passes both checks. It returns
        // true at the first branch.
        if( isSkillLvUpResource() )
        {
            // スキルLvアップ
            return true;
        }
        else if( isLuckUpResource() )
        {
            // 計略アップ
            return true;
        }
        return false;
    }

    /**
     * スキルLvアップ素材か？.
     *
     * @return スキルLvアップ素材の場合にtrue
     */
    public boolean isSkillLvUpResource()
    {
        // スキルLvアップ素材の名前IDで判定
        final int name_id = this.chara_name_id;
        // The combined name id counts here and in isLuckUpResource, so one material can be both a
        // skill-level and a luck material.
        return ( name_id == Consts.SKILL_LVUP_CHARA_NAME_ID || name_id == Consts.LUCK_AND_SKILLLV_UP_CHARA_NAME_ID );
    }

    /**
     * 計略アップ素材か？.
     *
     * @return 計略アップ素材の場合にtrue
     */
    public boolean isLuckUpResource()
    {
        // 計略アップ素材の名前IDで判定
        final int name_id = this.chara_name_id;
        return ( name_id == Consts.LUCK_UP_CHARA_NAME_ID || name_id == Consts.LUCK_AND_SKILLLV_UP_CHARA_NAME_ID );
    }

    /**
     * SR以上か？.
     *
     * @return SR以上の場合にtrue
     */
    public boolean isSRare()
    {
        // Compares rarity numerically, so every rarity value at or above Consts.RARITY_ID_SR
        // counts.
        return ( this.getRarity() >= Consts.RARITY_ID_SR );
    }

    /**
     * スキル.
     */
    private MasterSkill skill;



    /**
     * スキルの取得.
     *
     * @return マスタースキル
     */
    public MasterSkill getSkill()
    {
        // Fetches again when nothing is cached or skill_id has changed since caching. A null
        // result is not kept as a match, so a missing skill is looked up on every call.
        if( skill == null || skill.getId() != skill_id ) {
            skill = MasterManager.getInstance()
                                     .getSkill( skill_id );
        }
        return skill;
    }

    /**
     * 戦略.
     */
    private MasterStrategy strategy;

    /**
     * 戦略の取得.
     *
     * @return MasterStrategy オブジェクト
     */
    public MasterStrategy getStrategy()
    {
        // Uses the same caching rule as getSkill, keyed on strategy_id.
        if( strategy == null || strategy.getId() != strategy_id ) {
            strategy = MasterManager.getInstance()
                                       .getStrategy( strategy_id );
        }
        return strategy;
    }

    /**
     * 経験値.
     */
    private MasterCharacterExp character_exp;

    /**
     * 経験値を取得する.
     *
     * @return 経験値.
     */
    public MasterCharacterExp getCharacterExp()
    {
        // Uses the same caching rule, keyed on exp_master_id. getMaxLv goes through this, and so
        // does every level-based stat calculation.
        if( character_exp == null || character_exp.getId() != exp_master_id ) {
            character_exp = MasterManager.getInstance()
                                            .getCharacterExp( exp_master_id );
        }
        return character_exp;
    }

    /**
     * 進化素材グループ.
     */
    private MasterEvoItemGroup evo_item_group;

    /**
     * 進化素材グループを取得する.
     *
     * @return 進化素材グループ.
     */
    public MasterEvoItemGroup getEvoItemGroup()
    {
        // Uses the same caching rule, keyed on evo_item_group_id, which getEvo_item_group returns
        // directly.
        if( evo_item_group == null || evo_item_group.getId() != evo_item_group_id ) {
            evo_item_group = MasterManager.getInstance()
                                             .getEvoItemGroup( evo_item_group_id );
        }
        return evo_item_group;
    }

    /**
     * ひらがな文字列キーの取得.
     *
     * @param r_name ひらがな文字列.
     *
     * @return ひらがな文字列キー.
     */
    public static long getRNameKey( String r_name ) {
        // Packs up to eight characters into two-digit offsets from 'あ', with the first character
        // in the highest pair. Short strings are padded with 00 pairs, so every key has eight
        // pairs and keys compare in reading order. Example: "あい" gives 0, then 0*100+2 = 2, then
        // six pads give 2000000000000. A null input returns 0. Each pair holds its character
        // exactly only when the offset is between 0 and 99.
        long ret = 0;

        if( r_name != null ) {
            int cnt = 0;
            char[] char_array = r_name.toCharArray();
            for( char ch : char_array ) {
                long code = (long)ch - CHAR_A;
                ret *= 100L;
                ret += code;

                cnt++;
                // Characters after the eighth are ignored, so readings that share their first
                // eight characters get equal keys.
                if( cnt >= MAX_LENGTH ) break;
            }

            // 足りない桁は00で補う
            if( cnt < MAX_LENGTH ) {
                cnt = MAX_LENGTH - cnt;
                while( cnt > 0 ) {
                    ret *= 100L;
                    cnt--;
                }
            }
        }

        return ret;
    }

    /**
     * スキルのプロダクトグループから
     * プロダクトアイテムリストを作成.
     *
     * @return プロダクトアイテムリスト
     */
    public ArrayList<ProductItem> getCharacterProductItem()
    {
        // Needs getSkill to return a non-null skill; otherwise a NullPointerException is thrown.
        // The list is built from that skill's product group id.
        return getProductGroupItem( getSkill().getProductGroup() );
    }

    /**
     * スキルの発見プロダクトグループからプロダクトアイテムリストを作成.
     *
     * @return プロダクトアイテムリスト
     */
    public ArrayList<ProductItem> getCharacterDiscoverItem()
    {
        // Reads the skill's discover group instead, and getSkillDropGroupItem turns it into
        // item-only entries.
        return getSkillDropGroupItem( getSkill().getDiscoverProductGroup() );
    }

    /**
     * プロダクトグループからプロダクトアイテムリストを作成.
     *
     * @param pgid プロダクトグループID
     *
     * @return プロダクトアイテムリスト
     */
    private final ArrayList<ProductItem> getProductGroupItem( int pgid )
    {
        final MasterManager masMan = MasterManager.getInstance();
        SparseArray<ProductItem> pi_array = new SparseArray<ProductItem>();
        ArrayList<MasterProductGroup> mpg_list = masMan.getProductGroup( pgid );
        for( MasterProductGroup mpg : mpg_list ) {
            ProductItem pi = null;
            final int present_id = mpg.getProduct_present_id();
            final int kind       = mpg.getProduct_kind();
            // Kind 1 resolves present_id as an item. Kind 2 resolves it as a character, carrying
            // the row's target level, skill level and luck. Any other kind, or an id that is not
            // found, leaves pi null, and the row is skipped.
            switch( kind ) {
                case 1: { // アイテム
                    final MasterItem mi = masMan.getItem( present_id );
                    if( mi != null ) {
                        pi = ProductItem.createCharacterProductItem( kind
                                                                    , present_id
                                                                    , mi.getRarity()
                                                                    );
                    }
                    break;
                }
                case 2: { // キャラクター
                    final MasterCharacter mc = masMan.getCharacter( present_id );
                    if( mc != null ) {
                        pi = ProductItem.createCharacterProductItem( kind
                                                                    , present_id
                                                                    , mc.getRarity()
                                                                    , mpg.getTarget_level()
                                                                    , mpg.getTarget_skill_level()
                                                                    , mpg.getTarget_luck()
                                                                    );
                    }
                    break;
                }
            }

            if( pi != null ) {
                // The SparseArray is keyed only on present_id, so a repeated id replaces the
                // earlier entry.
                pi_array.append( present_id, pi );
            }
        }

        return convProductItemToList( pi_array );
    }

    /**
     * プロダクトアイテムの配列からリストに変換しソート.
     *
     * @param pi_array 配列
     *
     * @return リスト
     */
    private ArrayList<ProductItem> convProductItemToList( SparseArray<ProductItem> pi_array )
    {
        ArrayList<ProductItem> pi_list = new ArrayList<ProductItem>();
        final int size = pi_array.size();
        for( int i = 0; i < size; i++ ) {
            ProductItem pi = pi_array.valueAt( i );
            // The sort key is computed for each item before Collections.sort runs over the
            // complete list.
            pi.calcSortKey();
            pi_list.add( pi );
        }


        // ソート
        Collections.sort( pi_list, ProductItem.getComparator() );

        return pi_list;
    }


    /**
     * スキルドロップグループからアイテムリストを作成する.
     *
     * @param pgid プロダクトグループID
     *
     * @return アイテムリスト
     */
    private final ArrayList<ProductItem> getSkillDropGroupItem( int pgid )
    {
        final MasterManager masMan = MasterManager.getInstance();
        SparseArray<ProductItem> pi_array = new SparseArray<ProductItem>();
        ArrayList<MasterSkillDropGroup> msdg_list = masMan.getSkillDropGroupList( pgid );
        for( MasterSkillDropGroup msdg : msdg_list ) {
            ProductItem pi = null;
            final int present_id = msdg.getDrop_present_id();
            // Every drop row is treated as an item of kind 1. Rows whose present id has no item
            // master are left out.
            final MasterItem mi = masMan.getItem( present_id );
            if( mi != null ) {
                // 種別はアイテム
                pi = ProductItem.createCharacterProductItem( 1
                                                            , present_id
                                                            , mi.getRarity()
                                                            );
                pi_array.append( present_id, pi );
            }
        }

        return convProductItemToList( pi_array );
    }
    
    /**
     * When this is 0, isExistExchangeCharacter looks up the exchange list. A positive value is
     * read as an existing count, and a negative value as none.
     */
    private int character_exchange_size = 0;
    
    /**
     * 交換可能キャラがいるか.
     * 
     * @return true:いる false:いない.
     */
    public boolean isExistExchangeCharacter() {
        int size = character_exchange_size;
        
        // Example: three exchange rows give num 3 and the result true. No rows give -1 and the
        // result false.
        if( size == 0 ) {
            final MasterManager masMan = MasterManager.getInstance();
            final ArrayList<MasterCharacterExchange> mce_array = masMan.getCharacterExchangeArrayList( getId() );
            final int num = mce_array.size();
            size = (num > 0 ) ? num : -1;
        }

        return ( size > 0 );
    }
    
    /**
     * 交換可能なキャラクターIDの一覧を生成.
     * @return 交換可能なキャラクターIDのリスト
     */
    public ArrayList<Integer> getExchangeCharacterIds() {
        
        final ArrayList<Integer> chara_ids = new ArrayList<Integer>();
        
        final MasterManager masMan = MasterManager.getInstance();
        final ArrayList<MasterCharacterExchange> mce_array = masMan.getCharacterExchangeArrayList( getId() );

        // Target ids come out in the order MasterManager lists the rows. A null or empty lookup
        // yields an empty list, never null.
        if ( mce_array != null && mce_array.size() > 0) {
            for(MasterCharacterExchange mce : mce_array) {
                chara_ids.add(Integer.valueOf(mce.getTarget_id()));
            }
        } else {
            return chara_ids;
        }
        
        return chara_ids;
    }
    
    @Override
    public void release() {
        // The id fields are kept. As a result, getSkill, getStrategy, getCharacterExp and
        // getEvoItemGroup fetch their rows again on their next call. The image and message strings
        // are not restored.
        super.release();
        image = null;
        message_1 = null;
        message_2 = null;
        skill = null;
        strategy = null;
        character_exp = null;
        evo_item_group = null;
        image_large = null;
    }

}
