/*
 * Holds the integer ids of the tutorial steps. ID_TBL lists the main tutorial in order from 20 to
 * 140, with 115 placed between 110 and 120. INDIVIDUAL_TUTORIAL_ALL_ID_TBL lists the standalone
 * tutorials, from 510 up to 1630. TUTO_END is an alias of the last main step, 140. Every member is
 * static, and the states call TutoDataTable.getTable and showDialog with the same numbers, for
 * example 40 for TUTO_04_REDE_ADMIN.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

/**
 * チュートリアルのID定義.
 */
public final class TutorialIds {

    /**
     * Private constructor blocks instantiation, because the class only carries static constants
     * and tables.
     */
    private TutorialIds(){}
    
    /** 導入. */
    public static final int TUTO_02_INTRODUCTION   = 20;

    /** ゲームスタート. */
    public static final int TUTO_03_START_GAME        = 30;
    
    /**
     * Step 40 in ID_TBL; the REDE_ADMIN states pass it to showDialog and also use the raw number
     * 40 as their TutoDataTable key, so the two must stay equal.
     */
    public static final int TUTO_04_REDE_ADMIN          = 40;
    
    /**
     * Step 50, listed in ID_TBL between 40 and 60; it has no doc comment but is part of the main
     * sequence.
     */
    public static final int TUTO_05_HOW_TO_HARVEST    = 50;
    
    /** 武将獲得案内. */
    public static final int TUTO_06_GET_SORTIE_COMMANDER  = 60;
    
    /** 1回目の出陣. */
    public static final int TUTO_07_FIRST_SORTIE    = 70;
    
    /** 1回目の出陣結果. */
    public static final int TUTO_08_FIRST_SORTIE_RESULT      = 80;
    
    /** 銭くじ説明. */
    public static final int TUTO_09_LOT        = 90;
 
    /** 2回目の出陣. */
    public static final int TUTO_10_SECOND_SORTIE     = 100;
    
    /** 2回目の出陣結果. */
    public static final int TUTO_11_SECOND_SORTIE_RESULT         = 110;
    
    /** 実績説明. */
    public static final int TUTO_12_ACHIEVEMENT         = 120;

    /** 名前変更. */
    public static final int TUTO_13_NAME_CHANGE                  = 130;
    
    /** プレゼントキャラ受け取り. */
    public static final int TUTO_14_PRESENT_CHARACTER     = 140;
 
    /** チュートリアル終了指示(内部ID). */
    public static final int TUTO_END                   = TUTO_14_PRESENT_CHARACTER;
    
    /**
     * First entry of INDIVIDUAL_TUTORIAL_ALL_ID_TBL; standalone ids start at 510, well clear of
     * the main range 20 to 140.
     */
    public static final int TUTO_510_COMPOSITION              = 510;
    
    /**
     * Listed right after 510 in the individual table.
     */
    public static final int TUTO_520_HOW_TO_COMPOSITION       = 520;
    
    /** 覚醒. */
    public static final int TUTO_530_EVOLUTION                = 530;
    
    /** 仕官. */
    public static final int TUTO_540_PRISONER                 = 540;
    
    /** 他国襲撃. */
    public static final int TUTO_560_ACCIDENT                 = 560;
    
    /** 兵糧. */
    public static final int TUTO_570_FOOD                     = 570;
    
    /**
     * Listed in the individual table between 570 and 590.
     */
    public static final int TUTO_580_REVIEW                   = 580;
    
    /**
     * Follows 580 in the individual table; the two are consecutive entries.
     */
    public static final int TUTO_590_REVIEW_ETC               = 590;
    
    /** 装備. */
    public static final int TUTO_600_EQUIPTION                = 600;
    
    /** 装備枠解放. */
    public static final int TUTO_601_EXTEND_EQUIP_COST        = 601;
    
    /** 新武将獲得（出陣5) */
    public static final int TUTO_610_SORTIE_5_WORRIOR         = 610;
    
    /** フリー抽選. */
    public static final int TUTO_620_FREE_LOT                 = 620;
    
    /** プレミアム抽選. */
    public static final int TUTO_630_PREMIUM_LOT              = 630;
    
    /**
     * Listed between 630 and 650 in the individual table.
     */
    public static final int TUTO_640_ADMIN_FIRST              = 640;
    
    /**
     * Follows 640 in the individual table, before the first lose step 660.
     */
    public static final int TUTO_650_ADMIN_SECOND             = 650;
    
    /** 負け1. */
    public static final int TUTO_660_LOSE1                    = 660;
    
    /** 負け2. */
    public static final int TUTO_670_LOSE2                    = 670;
    
    /** 負け3. */
    public static final int TUTO_680_LOSE3                    = 680;
    
    /** 陣形変更. */
    public static final int TUTO_690_TACTICS                  = 690;
    
    /** 負け4. */
    public static final int TUTO_700_LOSE4                    = 700;
    
    /**
     * Listed in the individual table between 700 and 720.
     */
    public static final int TUTO_710_COMPOSITION_SUPPORT_ITEM = 710;
    
    /** 疾風. */
    public static final int TUTO_720_SORTIE_SPEED             = 720;
    
    /** 幸運の加護. */
    public static final int TUTO_730_LUCK                     = 730;
    
    /** 再生. */
    public static final int TUTO_740_REBIRTH                  = 740;
    
    /** 兵魂交換. */
    public static final int TUTO_800_SOUL_EXCHANGE            = 800;

    /** ガイド矢印. */
    public static final int TUTO_GUIDE_ARROW     = 1000;
    
    /** ＰＶＰ初出陣. */
    public static final int TUTO_1200_PVP_FIRST     = 1200;
    
    /** 大戦エントリー. */
    public static final int TUTO_1510_RVR_ENTRY   = 1510;

    /** 大戦バトル. */
    public static final int TUTO_1520_RVR_BATTLE   = 1520;

    /** 大戦支援. */
    public static final int TUTO_1530_RVR_SUPPORT   = 1530;

    /** 内政ポータル解放. */
    public static final int TUTO_1540_RVR_DEVLOP_PORTAL   = 1540;

    /** 内政. */
    public static final int TUTO_1550_RVR_DEVLOP   = 1550;

    /** シーズン. */
    public static final int TUTO_1560_RVR_SEASON   = 1560;
    
    /** 天資. */
    public static final int TUTO_1570_RVR_TENSHI   = 1570;

    /** スケジュール. */
    public static final int TUTO_1580_RVR_SCHEDULE   = 1580;

    /**
     * Listed in the individual table between the schedule id 1580 and the item exchange id 1600.
     */
    public static final int TUTO_1590_RVR_COLD   = 1590;

    /** アイテム交換所. */
    public static final int TUTO_1600_ITEM_EXCHANGE   = 1600;

    /** ギルド発注. */
    public static final int TUTO_1610_RVR_ORDER   = 1610;

    /** ギルドランキング. */
    public static final int TUTO_1620_RVR_RANK   = 1620;

    /** ギルド上位ランキング. */
    public static final int TUTO_1630_RVR_TOP_RANK   = 1630;

    /** IDテーブル. */
    public static final int[] ID_TBL = {
            TUTO_02_INTRODUCTION,
            TUTO_03_START_GAME,
            TUTO_04_REDE_ADMIN,
            TUTO_05_HOW_TO_HARVEST,
            TUTO_06_GET_SORTIE_COMMANDER,
            TUTO_07_FIRST_SORTIE,
            TUTO_08_FIRST_SORTIE_RESULT,
            TUTO_09_LOT,
            TUTO_10_SECOND_SORTIE,
            TUTO_11_SECOND_SORTIE_RESULT,
            TutorialIds.TUTO_115_CONQUER,
            TUTO_12_ACHIEVEMENT,
            TUTO_13_NAME_CHANGE,
            TUTO_14_PRESENT_CHARACTER,
    };
    
    /** 個別チュートリアル一覧. */
    public static final int[] INDIVIDUAL_TUTORIAL_ALL_ID_TBL = {
        TUTO_510_COMPOSITION,
        TUTO_520_HOW_TO_COMPOSITION,
        TUTO_530_EVOLUTION,
        TUTO_540_PRISONER,
        TUTO_560_ACCIDENT,
        TUTO_570_FOOD,
        TUTO_580_REVIEW,
        TUTO_590_REVIEW_ETC,
        TUTO_600_EQUIPTION,
        TUTO_601_EXTEND_EQUIP_COST,
        TUTO_610_SORTIE_5_WORRIOR,
        TUTO_620_FREE_LOT,
        TUTO_630_PREMIUM_LOT,
        TUTO_640_ADMIN_FIRST,
        TUTO_650_ADMIN_SECOND,
        TUTO_660_LOSE1,
        TUTO_670_LOSE2,
        TUTO_680_LOSE3,
        TUTO_690_TACTICS,
        TUTO_700_LOSE4,
        TUTO_710_COMPOSITION_SUPPORT_ITEM,
        TUTO_720_SORTIE_SPEED,
        TUTO_730_LUCK,
        TUTO_740_REBIRTH,
        TUTO_800_SOUL_EXCHANGE,
        TUTO_GUIDE_ARROW,
        TUTO_1200_PVP_FIRST,

        TUTO_1510_RVR_ENTRY,
        TUTO_1520_RVR_BATTLE,
        TUTO_1530_RVR_SUPPORT,
        TUTO_1540_RVR_DEVLOP_PORTAL,
        TUTO_1550_RVR_DEVLOP,
        TUTO_1560_RVR_SEASON,
        TUTO_1570_RVR_TENSHI,
        TUTO_1580_RVR_SCHEDULE,
        TUTO_1590_RVR_COLD,
        TUTO_1600_ITEM_EXCHANGE,
        TUTO_1610_RVR_ORDER,
        TUTO_1620_RVR_RANK,
        TUTO_1630_RVR_TOP_RANK,
    };
    
    /**
     * Declared after the tables, but as a compile-time constant its value 115 is already available
     * to ID_TBL, which lists it between 110 and 120. The table order, not the declaration order,
     * sets its place in the main sequence, and adding or moving a step there means editing ID_TBL
     * as well.
     */
    public static final int TUTO_115_CONQUER            = 115;

}
