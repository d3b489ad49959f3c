/*
 * Static lookup tables for game values, plus a small helper that matches text. The arrays are
 * indexed by a day, level or rarity number, and unset slots default to 0 or null. AttrInfo pairs
 * up to three substring keys with a String label or an Integer flag. findCategory returns the
 * label of the first entry whose keys all appear in a description. appendFindCategory ORs together
 * the flags of every entry with at least one key present.
 */
package jp.zalvilio.sangoku.tenkatrigger.common;

import java.util.Calendar;

import jp.zalvilio.sangoku.tenkatrigger.R;

public class Tables {

    /** 曜日・武将イベント テーブルフラグ **/
    public static final int DAY_OF_WEEK_BIT_TBL[] = new int[8];
    static {
        // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so the array has 8 slots and slot
        // 0 is unused. Each day gets its own bit, so Monday plus Friday makes the mask 0x22.
        DAY_OF_WEEK_BIT_TBL[Calendar.SUNDAY] = 0x01;
        DAY_OF_WEEK_BIT_TBL[Calendar.MONDAY] = 0x02;
        DAY_OF_WEEK_BIT_TBL[Calendar.TUESDAY] = 0x04;
        DAY_OF_WEEK_BIT_TBL[Calendar.WEDNESDAY] = 0x08;
        DAY_OF_WEEK_BIT_TBL[Calendar.THURSDAY] = 0x10;
        DAY_OF_WEEK_BIT_TBL[Calendar.FRIDAY] = 0x20;
        DAY_OF_WEEK_BIT_TBL[Calendar.SATURDAY] = 0x40;
    }
    
    /** 部隊編制速度 文字列定義 **/
    public static final String SORTIE_SPEED_NAME [] = {
    	"",
    	"通常進軍",
    	"駆足進軍",
    	"電撃進軍",
    	"超出陣",
    };
    
    /***
     *  人数の変更ポイント.
     */
    public static  final int VICEROY_FOLLOWER_NUM_TBL[] = new int[9];
    static {
        // Slots 0 to 2 stay 0; the count rises from 1 at slot 3 to 4 at slots 6 and 7, then drops
        // to 1 at slot 8.
        VICEROY_FOLLOWER_NUM_TBL[3] = 1;
        VICEROY_FOLLOWER_NUM_TBL[4] = 2;
        VICEROY_FOLLOWER_NUM_TBL[5] = 3;
        VICEROY_FOLLOWER_NUM_TBL[6] = 4;
        VICEROY_FOLLOWER_NUM_TBL[7] = 4;
        VICEROY_FOLLOWER_NUM_TBL[8] = 1;
    }

    /** レアリティ文字列 定義 **/
    private static final String[] CHARACTER_RARITY_NAME_TBL = new String[] { "", "C", "UC", "R", "SR", "SSR", "UR", "LE", "SP" };
    /**
     * The item rarity order differs from the character order, so the same number can name
     * different rarities: 3 is "R" for characters but "SR" for items, and 7 is "LE" for items but
     * also "LE" for characters only because the lists align there.
     */
    private static final String[] ITEM_RARITY_NAME_TBL = new String[] { "", "C", "R", "SR", "SSR", "UR", "SP", "LE" };
    /**
     * Slot 0 and slots 5 to 9 all use the empty drawable; only slots 1 to 4 have record icons.
     */
    public static final int[] RECORD_ICON_ID = new int[] { R.drawable.empty, R.drawable.ic_record_c,
            R.drawable.ic_record_b, R.drawable.ic_record_a, R.drawable.ic_record_s, R.drawable.empty, R.drawable.empty,
            R.drawable.empty, R.drawable.empty, R.drawable.empty, };
    
    public static final int 	PAOPEI_ITEM_ID_TBL[]= {
        31,
        32,
        33,
        34,
        35,
    }
	;
    
    /***
     *   捕虜解放時の心さん
     */
    public static  final int PRISONER_RESOURCE_KOKORO_NUM_TBL[] = new int[9];
    static {
        // Slots 0 and 8 are never set and stay 0, and slot 2 is set to 0 explicitly.
        PRISONER_RESOURCE_KOKORO_NUM_TBL[1] = 3;
        PRISONER_RESOURCE_KOKORO_NUM_TBL[2] = 0;
        PRISONER_RESOURCE_KOKORO_NUM_TBL[3] = 30;
        PRISONER_RESOURCE_KOKORO_NUM_TBL[4] = 1000;
        PRISONER_RESOURCE_KOKORO_NUM_TBL[5] = 10000;
        PRISONER_RESOURCE_KOKORO_NUM_TBL[6] = 100000;
        PRISONER_RESOURCE_KOKORO_NUM_TBL[7] = 1000000;
    }
    /** 捕虜解放時の三国札 **/
    public static  final short PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[] = new short[9];
    static {
        // Only slots 3 to 7 give 5; every other slot stays 0.
        PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[3] = 5;
        PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[4] = 5;
        PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[5] = 5;
        PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[6] = 5;
        PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[7] = 5;
    }
    public static final int ARMY_TYPE_TBL[] = {
        1,
        2,
        3,
    };

    public static final AttrInfo[] ATTR_INFO_TBL = null;
    
    
    /**
     * 直ちにレアリティ文字列を返却する
     * @param rarity
     */
    public static final String getCharacterRarityName(int rarity){
        // A rarity at or beyond the table length, such as 9, returns an empty string, and 0 does
        // too through the blank first entry.
        return (rarity < CHARACTER_RARITY_NAME_TBL.length) ? CHARACTER_RARITY_NAME_TBL[rarity] : "";
    }
    /**
     * 直ちにレアリティ文字列を返却する
     * @param rarity
     */
    public static final String getItemRarityName(int rarity){
        // Items have 8 names, so 8 already falls outside the table and yields an empty string.
        return (rarity < ITEM_RARITY_NAME_TBL.length) ? ITEM_RARITY_NAME_TBL[rarity] : "";
    }
    
    /***
     * 汎用説明文言判定コンポーネント
     */
    public static class AttrInfo{
        /***
         * キーの数
         */
        public static final int KEY_NUM = 3;
        
        /**
         * A slot left null means no key; both match methods skip null slots.
         */
        private final String[] str_key = new String[KEY_NUM];
        
        /**
         * null:判定不能
         * Integer:数値判定
         * String:ラベル
         */
        private final Object info;
        
        /**
         * A null argument leaves its slot null, so an entry can use one, two or three keys.
         */
        public AttrInfo(String str_key_0,
                String str_key_1,
                String str_key_2,
                Object info
                ){
            if(str_key_0!=null){this.str_key[0] = str_key_0;}
            if(str_key_1!=null){this.str_key[1] = str_key_1;}
            if(str_key_2!=null){this.str_key[2] = str_key_2;}
            this.info = info;
        }
        
        
        /***
         * 文字列キー取得
         * @return
         */
        public final String[] getStr_key(){return str_key;}
        /**
         * These accessors never throw on the wrong type: a non-String info gives null and a
         * non-Integer info gives 0.
         */
        public final String getInfoString(){return info instanceof String ? (String)info: null;}
        public final int getInfoValue(){return info instanceof Integer ? (Integer)info : 0;}
        public final Object getInfo(){return info;}
        
        /*****
         * すべてのキーが合致した場合（キーが無い場合も合致とみなす）
         * @param comment 説明文言
         * @return
         */
        public final boolean isAllMatchKey(String comment){
            // The result starts true, so an entry whose keys are all null matches any text. Each
            // non-null key must appear as a substring: with keys "atk" and "up", "atk up" matches,
            // but "atk down" stops and fails at "up".
            boolean result = true;
            for(String key: getStr_key()){
                if(key!=null){
                    if(key!=null){
                        if(comment.indexOf(key)>=0){
                            result = true;
                        }else{
                            result = false;
                            break;
                        }
                    }
                }
            }
            return result;
        }
        /****
         * 合致が一個以上あった場合は
         * @param comment
         * @return
         */
        public final boolean isEitherMatchKey(String comment){
            // The result starts false, so an entry with no keys never matches here, unlike
            // isAllMatchKey. The first key found ends the loop.
            boolean result = false;
            for(String key: getStr_key()){
                if(key!=null){
                    if(key!=null){
                        if(comment.indexOf(key)>=0){
                            result = true;
                            break;
                        }
                    }
                }
            }
            return result;
        }
        
        /***
         * テーブルより、一致対象のカテゴリを見つける。
         * @param TBL
         * @param comment
         * @return
         */
        public static final String findCategory(AttrInfo []TBL, String comment){
            // Table order decides the winner because the first all-match stops the search. The
            // result is null when nothing matches or the winning entry's info is not a String.
            String result = null;
            for(AttrInfo info : TBL){
                if(info.isAllMatchKey(comment)){
                    result = info.getInfoString();
                    break;
                }
            }
            return result;
        }
        /***
         * テーブルより、一致対象の数値コードを論理和で合成した値を見つける。
         * @param TBL
         * @param comment
         * @return
         */
        public static final int appendFindCategory(AttrInfo []TBL, String comment){
            // Every entry with any matching key contributes, with no early exit. Two matches
            // carrying 0x01 and 0x04 give 0x05.
            int result = 0;
            for(AttrInfo info : TBL){
                if(info.isEitherMatchKey(comment)){
                    /*
                     * some info will be Integer
                     */
                    Object o = info.getInfo();
                    // Non-Integer info adds 0, so label-only entries can share a table with flag
                    // entries without changing the result.
                    result |= o instanceof Integer ? (Integer) o : 0;
                }
            }
            return result;
        }
    }
}
