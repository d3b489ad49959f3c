/*
 * Holds the tutorial scripts as fixed arrays of DispInfo steps and links each array to a public
 * sequence number. setup() empties the shared static SparseArray sSeqTblArray and then registers
 * each array under its number. getTable() looks a number up and returns the registered array
 * itself, or null for a number that was never registered or when setup() has not run yet. Some
 * public numbers share a value, so two names can reach the same array. The constants at the end of
 * the class give coordinates and step indices that match the frame entries of the item exchange
 * table at key 1600.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.util.SparseArray;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment.DispInfo;

/**
 * Every field and method is static, so callers use the class name directly, and all callers in the
 * process share one lookup map.
 */
public class TutoDataTable {

    // チュートリアルを表示する時型指定
    private static final int TYPE_NONE = 0;// 何も表示しない
    /**
     * These codes are passed as the second constructor argument of every entry below. They are
     * private, so a step's code reaches other classes only through the DispInfo object that
     * carries it.
     */
    private static final int TYPE_MES = 1;// メッセージのみ
    private static final int TYPE_IMG = 2;// イラストのみ
    /**
     * Used only by the single step of DIALOG05_HOW_TO_HARVEST_B_TBL, which passes 0 where other
     * entries pass a string resource.
     */
    private static final int TYPE_GUNSHI_ONLY = 3;// 軍師のみ
    /**
     * Entries of this type take extra integers after the type; the frame coordinate constants at
     * the end of the class match the values used by the key 1600 entries.
     */
    private static final int TYPE_NAVIGATION_FRAME = 4;// ナビゲーションフレーム
    /**
     * Entries of this type pass an R.drawable id followed by two numbers; the first is 620 in
     * every such entry, and the second is 804, 702 or 574.
     */
    private static final int TYPE_MANGA = 5; // マンガ

    // シーケンス番号ごとの表示テーブル
    private static final SparseArray<DispInfo[]> sSeqTblArray = new SparseArray<>();

    /**
     * Key 0 is registered like every other key, but only once setup() has filled sSeqTblArray;
     * before that, getTable(0) returns null like any other key.
     */
    public static final int DIALOG_TEST_00 = 0; // テスト用00

    private static final String TEST_MES = ""; // テストメッセージ

    /**
     * The only table that uses the String overload for a TYPE_MES step; every other message step
     * passes an R.string id.
     */
    private static final DispInfo[] DIALOG_TEST_TBL = {
            new DispInfo(0, TYPE_MES, TEST_MES) };

    /**
     * Keys are grouped in tens per chapter: a chapter's first table takes the base number, and
     * each later table takes the next integer.
     */
    public static final int DIALOG02_INTRODUCTION_A = 20;

    /**
     * Nine steps. The first uses the four-argument form with TYPE_NONE, a first argument of 100
     * where most entries pass 0, and a trailing 1. The last message passes TYPE_IMG as a fourth
     * argument. The remaining seven steps are plain messages.
     */
    private static final DispInfo[] DIALOG02_INTRODUCTION_A_TBL = {
            new DispInfo(100, TYPE_NONE, R.string.tuto_dialog_bg_map, 1),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_80_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_80_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_90),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_30),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_40),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_50),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_60),
            new DispInfo(0, TYPE_MES, R.string.tuto_10_70, TYPE_IMG) };

    /**
     * Registered as the single table for key 30.
     */
    public static final int DIALOG03_START_GAME_A = 30;

    /**
     * Three plain message steps; getTable hands the array back as is, so this order is the order
     * the caller receives.
     */
    private static final DispInfo[] DIALOG03_START_GAME_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_12_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_12_20),
            new DispInfo(0, TYPE_MES, R.string.tuto_12_30) };

    /**
     * Suffixes take consecutive integers whatever their letter, so _A, _C and _H are 40, 41 and
     * 42.
     */
    public static final int DIALOG041_REDE_ADMIN_A = 40;
    public static final int DIALOG041_REDE_ADMIN_C = 41;
    /**
     * Key 42 has no array registered in setup(), so getTable(42) returns null, as it does for the
     * alias DIALOG04_REDE_ADMIN_H.
     */
    public static final int DIALOG041_REDE_ADMIN_H = 42;

    /**
     * Two messages followed by a manga page using t_manga01 with the pair 620, 804.
     */
    private static final DispInfo[] DIALOG041_REDE_ADMIN_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_14_00),
            new DispInfo(0, TYPE_MES, R.string.tuto_14_10),
            new DispInfo(0, TYPE_MANGA, R.drawable.t_manga01, 620, 804) };

    /**
     * A single message step, registered under key 41.
     */
    private static final DispInfo[] DIALOG041_REDE_ADMIN_C_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_14_30) };

    /**
     * These three share the values of the DIALOG041_REDE_ADMIN_* keys, so getTable returns the
     * same array for either name: 40 gives the _A table and 41 gives the _C table.
     */
    public static final int DIALOG04_REDE_ADMIN_A = 40;
    public static final int DIALOG04_REDE_ADMIN_D = 41;
    public static final int DIALOG04_REDE_ADMIN_H = 42;

    /**
     * Three consecutive keys, 50 to 52, each registered with its own table in setup().
     */
    public static final int DIALOG05_HOW_TO_HARVEST_A = 50;
    public static final int DIALOG05_HOW_TO_HARVEST_B = 51;
    public static final int DIALOG05_HOW_TO_HARVEST_C = 52;

    /**
     * Four messages, then a manga page using t_manga07 whose second number is 702 rather than the
     * 804 used by most manga steps.
     */
    private static final DispInfo[] DIALOG05_HOW_TO_HARVEST_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_16_01),
            new DispInfo(0, TYPE_MES, R.string.tuto_16_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_16_20),
            new DispInfo(0, TYPE_MES, R.string.tuto_16_25),
            new DispInfo(0, TYPE_MANGA, R.drawable.t_manga07, 620, 702) };

    /**
     * The only step of type TYPE_GUNSHI_ONLY; its third argument is 0 instead of a resource id, so
     * it carries no text of its own.
     */
    private static final DispInfo[] DIALOG05_HOW_TO_HARVEST_B_TBL = {
            new DispInfo(0, TYPE_GUNSHI_ONLY, 0) };

    /**
     * A single closing message registered under key 52.
     */
    private static final DispInfo[] DIALOG05_HOW_TO_HARVEST_C_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_16_30) };

    /**
     * Key 60, registered with one table.
     */
    public static final int DIALOG06_GET_SORTIE_COMMANDER_A = 60;

    /**
     * The manga page comes second here, between two groups of messages, instead of last as in the
     * neighbouring tables.
     */
    private static final DispInfo[] DIALOG06_GET_SORTIE_COMMANDER_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_18_10),
            new DispInfo(0, TYPE_MANGA, R.drawable.t_manga02, 620, 804),
            new DispInfo(0, TYPE_MES, R.string.tuto_18_20),
            new DispInfo(0, TYPE_MES, R.string.tuto_18_30) };

    /**
     * Keys 70, 71 and 72 for suffixes _A, _D and _J; all three are registered.
     */
    public static final int DIALOG07_FIRST_SORTIE_A = 70;
    public static final int DIALOG07_FIRST_SORTIE_D = 71;
    public static final int DIALOG07_FIRST_SORTIE_J = 72;

    /**
     * A single message step.
     */
    private static final DispInfo[] DIALOG07_FIRST_SORTIE_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_19_10) };

    /**
     * Two messages, then a manga page using t_manga03 with 620, 804.
     */
    private static final DispInfo[] DIALOG07_FIRST_SORTIE_D_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_19_15),
            new DispInfo(0, TYPE_MES, R.string.tuto_19_20),
            new DispInfo(0, TYPE_MANGA, R.drawable.t_manga03, 620, 804) };

    /**
     * A single message step registered under key 72.
     */
    private static final DispInfo[] DIALOG07_FIRST_SORTIE_J_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_20_10) };

    /**
     * Keys 80 to 82; this chapter has no _A key.
     */
    public static final int DIALOG08_FIRST_SORTIE_RESULT_B = 80;
    public static final int DIALOG08_FIRST_SORTIE_RESULT_D = 81;
    public static final int DIALOG08_FIRST_SORTIE_RESULT_E = 82;

    /**
     * Three plain message steps.
     */
    private static final DispInfo[] DIALOG08_FIRST_SORTIE_RESULT_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_21_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_21_20),
            new DispInfo(0, TYPE_MES, R.string.tuto_21_30) };

    /**
     * A single message step.
     */
    private static final DispInfo[] DIALOG08_FIRST_SORTIE_RESULT_D_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_21_40) };

    /**
     * Six steps: three messages, the t_manga04 page, then two more messages.
     */
    private static final DispInfo[] DIALOG08_FIRST_SORTIE_RESULT_E_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_22_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_22_11),
            new DispInfo(0, TYPE_MES, R.string.tuto_22_12),
            new DispInfo(0, TYPE_MANGA, R.drawable.t_manga04, 620, 804),
            new DispInfo(0, TYPE_MES, R.string.tuto_22_13),
            new DispInfo(0, TYPE_MES, R.string.tuto_22_14) };

    /**
     * Keys 90 and 91.
     */
    public static final int DIALOG09_LOT_A = 90;
    public static final int DIALOG09_LOT_C = 91;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG09_LOT_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_23_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_23_20) };

    /**
     * Two messages, registered under key 91.
     */
    private static final DispInfo[] DIALOG09_LOT_C_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_24_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_24_20) };

    /**
     * Keys 100 to 102. Only 100 and 101 get a table in setup(), so getTable(102) returns null.
     */
    public static final int DIALOG10_SECOND_SORTIE_D = 100;
    public static final int DIALOG10_SECOND_SORTIE_M = 101;
    /**
     * No array is declared or registered for this key.
     */
    public static final int DIALOG10_SECOND_SORTIE_O = 102;

    /**
     * Two messages and a t_manga05 page with 620, 804.
     */
    private static final DispInfo[] DIALOG10_SECOND_SORTIE_D_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_25_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_25_20),
            new DispInfo(0, TYPE_MANGA, R.drawable.t_manga05, 620, 804)
    };

    /**
     * A navigation frame step sits between two messages; it passes five integers after the type:
     * 1, then 0, 476, 600 and 112.
     */
    private static final DispInfo[] DIALOG10_SECOND_SORTIE_M_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_26_10),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 476, 600, 112),
            new DispInfo(0, TYPE_MES, R.string.tuto_26_20)
    };

    /**
     * Four consecutive keys, 110 to 113, all registered.
     */
    public static final int DIALOG11_SECOND_SORTIE_RESULT_B = 110;
    public static final int DIALOG11_SECOND_SORTIE_RESULT_D = 111;
    public static final int DIALOG11_SECOND_SORTIE_RESULT_F = 112;
    public static final int DIALOG11_SECOND_SORTIE_RESULT_G = 113;

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG11_SECOND_SORTIE_RESULT_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_27_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_27_20),
            new DispInfo(0, TYPE_MES, R.string.tuto_27_21)
    };

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG11_SECOND_SORTIE_RESULT_D_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_27_30),
            new DispInfo(0, TYPE_MES, R.string.tuto_27_40)
    };

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG11_SECOND_SORTIE_RESULT_F_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_27_50),
            new DispInfo(0, TYPE_MES, R.string.tuto_27_60),
            new DispInfo(0, TYPE_MES, R.string.tuto_27_70)
    };

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG11_SECOND_SORTIE_RESULT_G_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_28_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_28_20),
            new DispInfo(0, TYPE_MES, R.string.tuto_28_30)
    };

    /**
     * Keys 120 to 122.
     */
    public static final int DIALOG12_ACHIEVEMENT_B = 120;
    public static final int DIALOG12_ACHIEVEMENT_D = 121;
    public static final int DIALOG12_ACHIEVEMENT_F = 122;

    /**
     * Five steps; the third is a TYPE_IMG step that names its picture "t0029_30" as a string
     * rather than an R id.
     */
    private static final DispInfo[] DIALOG12_ACHIEVEMENT_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_29_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_29_20),
            new DispInfo(0, TYPE_IMG, "t0029_30"),
            new DispInfo(0, TYPE_MES, R.string.tuto_29_40),
            new DispInfo(0, TYPE_MES, R.string.tuto_29_50) };

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG12_ACHIEVEMENT_D_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_30_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_30_11),
            new DispInfo(0, TYPE_MES, R.string.tuto_30_20) };

    /**
     * A single message.
     */
    private static final DispInfo[] DIALOG12_ACHIEVEMENT_F_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_30_30) };

    /**
     * Keys 130 and 131; after these the numbering jumps to 510.
     */
    public static final int DIALOG13_NAME_CHANGE_A = 130;
    public static final int DIALOG13_NAME_CHANGE_B = 131;

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG13_NAME_CHANGE_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_31_10),
            new DispInfo(0, TYPE_MES, R.string.tuto_31_20),
            new DispInfo(0, TYPE_MES, R.string.tuto_31_30) };

    /**
     * A single message.
     */
    private static final DispInfo[] DIALOG13_NAME_CHANGE_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_31_40) };

    // =================================================

    public static final int DIALOG510_COMPOSITION_A = 510;

    /**
     * Two messages; the key for this table is 510.
     */
    private static final DispInfo[] DIALOG510_COMPOSITION_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1201),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1202) };

    /**
     * Keys 520 and 521.
     */
    public static final int DIALOG520_HOW_TO_COMPOSITION_A = 520;
    public static final int DIALOG520_HOW_TO_COMPOSITION_B = 521;

    /**
     * Four messages.
     */
    private static final DispInfo[] DIALOG520_HOW_TO_COMPOSITION_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1203),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1204),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1205),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1206) };

    /**
     * Nine steps: two navigation frames sit between messages. The second frame uses 3, 0, 20, 372
     * and 98, which are the same values used in DIALOG600_EQUIPTION_E_TBL and
     * DIALOG1520_RVR_BATTLE_B_TBL.
     */
    private static final DispInfo[] DIALOG520_HOW_TO_COMPOSITION_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1207),

            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 532, 616, 136),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1208),

            new DispInfo(0, TYPE_NAVIGATION_FRAME, 3, 0, 20, 372, 98),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1209),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1210),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1211_1),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1211_2),

            new DispInfo(0, TYPE_MES, R.string.tuto_comp_1211_3) };

    /**
     * Keys 530 to 533 for suffixes _A, _C, _F and _H.
     */
    public static final int DIALOG530_EVOLUTION_A = 530;
    public static final int DIALOG530_EVOLUTION_C = 531;
    public static final int DIALOG530_EVOLUTION_F = 532;
    public static final int DIALOG530_EVOLUTION_H = 533;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG530_EVOLUTION_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_evolution_1301),
            new DispInfo(0, TYPE_MES, R.string.tuto_evolution_1302) };

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG530_EVOLUTION_C_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_evolution_1303),
            new DispInfo(0, TYPE_MES, R.string.tuto_evolution_1304),
            new DispInfo(0, TYPE_MES, R.string.tuto_evolution_1305)
    };

    /**
     * One message; the trailing comma after the entry is allowed in a Java array initialiser and
     * adds no element.
     */
    private static final DispInfo[] DIALOG530_EVOLUTION_F_TBL = {
            new DispInfo(0, TYPE_MES,
                    R.string.tuto_evolution_1306),
    };

    /**
     * Two messages; here too the trailing comma does not create an empty slot.
     */
    private static final DispInfo[] DIALOG530_EVOLUTION_H_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_evolution_1307),
            new DispInfo(0, TYPE_MES, R.string.tuto_evolution_1308),
    };

    /**
     * Keys 540 to 542.
     */
    public static final int DIALOG540_PRISONER_A = 540;
    public static final int DIALOG540_PRISONER_C = 541;
    public static final int DIALOG540_PRISONER_D = 542;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG540_PRISONER_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_prisoner_1401),
            new DispInfo(0, TYPE_MES, R.string.tuto_prisoner_1402) };

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG540_PRISONER_C_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_prisoner_1403),
            new DispInfo(0, TYPE_MES, R.string.tuto_prisoner_1404) };

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG540_PRISONER_D_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_prisoner_1405),
            new DispInfo(0, TYPE_MES, R.string.tuto_prisoner_1406) };

    /**
     * Keys 560 to 562.
     */
    public static final int DIALOG560_ACCIDENT_A = 560;
    public static final int DIALOG560_ACCIDENT_B = 561;
    public static final int DIALOG560_ACCIDENT_C = 562;

    /**
     * A single message.
     */
    private static final DispInfo[] DIALOG560_ACCIDENT_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_accident_1501) };

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG560_ACCIDENT_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_accident_1502),

            new DispInfo(0, TYPE_MES, R.string.tuto_accident_1503),

            new DispInfo(0, TYPE_MES, R.string.tuto_accident_1503_2) };

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG560_ACCIDENT_C_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_accident_1504),
            new DispInfo(0, TYPE_MES, R.string.tuto_accident_1505),
            new DispInfo(0, TYPE_MES, R.string.tuto_accident_1506) };

    /**
     * Keys 570 and 571.
     */
    public static final int DIALOG570_FOOD_A = 570;
    public static final int DIALOG570_FOOD_B = 571;

    /**
     * Six steps; the third is a TYPE_IMG step named "t0345_0" by string.
     */
    private static final DispInfo[] DIALOG570_FOOD_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_hy_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_hy_2),
            new DispInfo(0, TYPE_IMG, "t0345_0"),
            new DispInfo(0, TYPE_MES, R.string.tuto_hy_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_hy_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_hy_6) };

    /**
     * A single message.
     */
    private static final DispInfo[] DIALOG570_FOOD_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_hy_8) };

    /**
     * Key 580, a single table.
     */
    public static final int DIALOG580_REVIEW_A = 580;

    /**
     * Three messages; the last passes 3 as the first argument where every other step in the table
     * passes 0.
     */
    private static final DispInfo[] DIALOG580_REVIEW_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_review_581),
            new DispInfo(0, TYPE_MES, R.string.tuto_review_582),
            new DispInfo(3, TYPE_MES, R.string.tuto_review_583),
    };

    /**
     * _A, _C and _E (600, 602, 604) get tables in setup(). _B is 601, the same value as
     * DIALOG601_EXTEND_EQUIP_COST_A, so getTable(DIALOG600_EQUIPTION_B) returns the
     * extend-equip-cost table.
     */
    public static final int DIALOG600_EQUIPTION_A = 600;
    public static final int DIALOG600_EQUIPTION_B = 601;
    public static final int DIALOG600_EQUIPTION_C = 602;
    public static final int DIALOG600_EQUIPTION_E = 604;

    /**
     * Two messages, registered under 600.
     */
    private static final DispInfo[] DIALOG600_EQUIPTION_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_so_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_2) };

    /**
     * Three messages, registered under 602.
     */
    private static final DispInfo[] DIALOG600_EQUIPTION_C_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_so_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_5) };

    private static final DispInfo[] DIALOG600_EQUIPTION_D_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_so_4) };

    /**
     * Seven steps under key 604. There are two frames: the first is 1, 0, 520, 616, 100 and the
     * second is 3, 0, 20, 372, 98, the latter repeated from other tables.
     */
    private static final DispInfo[] DIALOG600_EQUIPTION_E_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_so_6),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 520, 616, 100),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_7),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 3, 0, 20, 372, 98),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_8_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_8_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_9) };

    /**
     * Shares the value 601 with DIALOG600_EQUIPTION_B; setup() registers this name's table under
     * that number.
     */
    public static final int DIALOG601_EXTEND_EQUIP_COST_A = 601;

    /**
     * Eight steps. The two frames share Y 360 and height 100: the first is 545 wide at X 0, and
     * the second is 90 wide at X 215.
     */
    private static final DispInfo[] DIALOG601_EXTEND_EQUIP_COST_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_so_ka_1),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 360, 545, 100),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_ka_2),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 215, 360, 90, 100),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_ka_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_ka_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_ka_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_so_ka_6),

    };

    /**
     * Key 610, a single table.
     */
    public static final int DIALOG610_SORTIE_5_WORRIOR_A = 610;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG610_SORTIE_5_WORRIOR_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_5n_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_5n_2), };

    /**
     * Keys 620 and 621.
     */
    public static final int DIALOG620_FREE_LOT_A = 620;
    public static final int DIALOG620_FREE_LOT_B = 621;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG620_FREE_LOT_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_10r_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_10r_2), };

    /**
     * Used as the Y value of the frame in DIALOG620_FREE_LOT_B_TBL; with
     * PREMIUM_LOT_FRAME_BUTTON_Y, it is one of the only two negative Y values among all frame
     * entries, and being public the value is readable outside this class.
     */
    public static final int FREE_LOT_FRAME_BUTTON_Y = -2;

    /**
     * Opens with the navigation frame (X 140, Y FREE_LOT_FRAME_BUTTON_Y, then 260 and 296) before
     * two messages, unlike most tables, which open with text.
     */
    private static final DispInfo[] DIALOG620_FREE_LOT_B_TBL = {
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 140, FREE_LOT_FRAME_BUTTON_Y, 260,
                    296),
            new DispInfo(0, TYPE_MES, R.string.tuto_10r_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_10r_4) };

    /**
     * Keys 630 and 631.
     */
    public static final int DIALOG630_PREMIUM_LOT_A = 630;
    public static final int DIALOG630_PREMIUM_LOT_B = 631;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG630_PREMIUM_LOT_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_sbk_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_sbk_2), };

    /**
     * The other negative frame Y, -1, used by DIALOG630_PREMIUM_LOT_B_TBL; it differs from the
     * free-lot value of -2, so the two frames never carry the same Y.
     */
    public static final int PREMIUM_LOT_FRAME_BUTTON_Y = -1;

    /**
     * Like the free-lot table, it starts with the frame, here with X 0, Y -1, then 600 and 758,
     * followed by three messages.
     */
    private static final DispInfo[] DIALOG630_PREMIUM_LOT_B_TBL = {
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, PREMIUM_LOT_FRAME_BUTTON_Y, 600,
                    758),
            new DispInfo(0, TYPE_MES, R.string.tuto_sbk_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_sbk_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_sbk_5) };

    /**
     * Key 640, a single table.
     */
    public static final int DIALOG640_ADMIN_FIRST_A = 640;

    /**
     * Seven steps where messages alternate with two string-named images, "t_nai04" and "t_nai06".
     */
    private static final DispInfo[] DIALOG640_ADMIN_FIRST_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_3),
            new DispInfo(0, TYPE_IMG, "t_nai04"),
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_5),
            new DispInfo(0, TYPE_IMG, "t_nai06"),
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_7) };

    /**
     * Key 650, a single table.
     */
    public static final int DIALOG650_ADMIN_SECOND_A = 650;

    /**
     * Five steps with a t_manga06 page whose second number is 574.
     */
    private static final DispInfo[] DIALOG650_ADMIN_SECOND_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_8),
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_9),
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_10),
            new DispInfo(0, TYPE_MANGA, R.drawable.t_manga06, 620, 574),
            new DispInfo(0, TYPE_MES, R.string.tuto_nai_12) };

    /**
     * Keys 660, 670 and 680 each start a separate table that reuses the two shared image steps
     * declared here.
     */
    public static final int DIALOG660_LOSE1_A = 660;

    // 敗北時のチュートリアルで共通に使う画像
    private static final DispInfo DIALOG_LOSE_COMMON_IMG_1 = new DispInfo(0,
            TYPE_IMG, "t_lose21");

    /**
     * Like DIALOG_LOSE_COMMON_IMG_1, this single instance is placed in the 660, 670 and 680
     * tables, so editing its initialiser changes all three sequences at once.
     */
    private static final DispInfo DIALOG_LOSE_COMMON_IMG_3 = new DispInfo(0,
            TYPE_IMG, "t_lose23");

    /**
     * Eight steps: four messages, the two shared images in order _1 then _3, then two messages.
     */
    private static final DispInfo[] DIALOG660_LOSE1_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_1_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_1_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_1_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_1_4),
            DIALOG_LOSE_COMMON_IMG_1,
            DIALOG_LOSE_COMMON_IMG_3,
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_1_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_1_6) };

    /**
     * Keys 670 to 673 are declared, but setup() registers only 670; getTable returns null for 671,
     * 672 and 673.
     */
    public static final int DIALOG670_LOSE2_A = 670;
    public static final int DIALOG670_LOSE2_B = 671;
    public static final int DIALOG670_LOSE2_C = 672;
    public static final int DIALOG670_LOSE2_D = 673;

    /**
     * Eight steps: two messages, the shared image pair, then four messages.
     */
    private static final DispInfo[] DIALOG670_LOSE2_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_2_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_2_2),
            DIALOG_LOSE_COMMON_IMG_1,
            DIALOG_LOSE_COMMON_IMG_3,
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_2_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_2_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_2_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_2_6) };

    /**
     * Key 680.
     */
    public static final int DIALOG680_LOSE3_A = 680;

    /**
     * Seven steps: two messages, the shared image pair, then three messages.
     */
    private static final DispInfo[] DIALOG680_LOSE3_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_3_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_3_2),
            DIALOG_LOSE_COMMON_IMG_1,
            DIALOG_LOSE_COMMON_IMG_3,
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_3_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_3_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_3_5) };

    /**
     * Keys 700 and 701. They are declared before the 690 group, but setup() registers 690 and 691
     * first, which keeps the keys ascending.
     */
    public static final int DIALOG700_LOSE4_A = 700;
    public static final int DIALOG700_LOSE4_B = 701;

    /**
     * Five messages.
     */
    private static final DispInfo[] DIALOG700_LOSE4_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_26),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_27),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_28),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_29),
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_30) };

    /**
     * A single message.
     */
    private static final DispInfo[] DIALOG700_LOSE4_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_lose_31) };

    /**
     * Keys 690 and 691.
     */
    public static final int DIALOG690_TACTICS_A = 690;
    public static final int DIALOG690_TACTICS_B = 691;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG690_TACTICS_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_sen_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_sen_2) };

    /**
     * Starts with a frame whose first value is 2 (0, 356, 546, 132 follow), then three messages.
     */
    private static final DispInfo[] DIALOG690_TACTICS_B_TBL = {
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 2, 0, 356, 546, 132),
            new DispInfo(0, TYPE_MES, R.string.tuto_sen_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_sen_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_sen_5) };

    /**
     * Keys 710 and 711.
     */
    public static final int DIALOG710_COMPOSITION_SUPPORT_ITEM_A = 710;
    public static final int DIALOG710_COMPOSITION_SUPPORT_ITEM_B = 711;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG710_COMPOSITION_SUPPORT_ITEM_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_kt2_001),
            new DispInfo(0, TYPE_MES, R.string.tuto_kt2_002) };

    /**
     * Seven steps with two frames 592 wide at X 0: the first is at Y 622 with height 200, and the
     * second is at Y 432 with height 100.
     */
    private static final DispInfo[] DIALOG710_COMPOSITION_SUPPORT_ITEM_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_kt2_003),
            new DispInfo(0, TYPE_MES, R.string.tuto_kt2_004),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 622, 592, 200),
            new DispInfo(0, TYPE_MES, R.string.tuto_kt2_005),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 432, 592, 100),
            new DispInfo(0, TYPE_MES, R.string.tuto_kt2_006),
            new DispInfo(0, TYPE_MES, R.string.tuto_kt2_007) };

    /**
     * Keys 720 and 721.
     */
    public static final int DIALOG720_SORTIE_SPEED_A = 720;
    public static final int DIALOG720_SORTIE_SPEED_B = 721;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG720_SORTIE_SPEED_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_st2_001),
            new DispInfo(0, TYPE_MES, R.string.tuto_st2_002) };

    /**
     * Same layout as the 711 table but with frame Ys 332 and 620; the widths (592) and heights
     * (200, 100) are unchanged.
     */
    private static final DispInfo[] DIALOG720_SORTIE_SPEED_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_st2_003),
            new DispInfo(0, TYPE_MES, R.string.tuto_st2_004),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 332, 592, 200),
            new DispInfo(0, TYPE_MES, R.string.tuto_st2_005),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 620, 592, 100),
            new DispInfo(0, TYPE_MES, R.string.tuto_st2_006),
            new DispInfo(0, TYPE_MES, R.string.tuto_st2_007) };

    /**
     * Keys 730 and 731.
     */
    public static final int DIALOG730_LUCK_A = 730;
    public static final int DIALOG730_LUCK_B = 731;

    /**
     * Two messages.
     */
    private static final DispInfo[] DIALOG730_LUCK_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_001),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_002) };

    /**
     * The first step uses the only overload that takes a long (1800L) and a boolean (true) before
     * four integers (-190, 145, 211, 50); like the introduction's first step, it passes 100 as its
     * first argument. Seven messages follow.
     */
    private static final DispInfo[] DIALOG730_LUCK_B_TBL = {
            new DispInfo(100, TYPE_NAVIGATION_FRAME, 2, 1800L, true, -190, 145, 211, 50),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_003),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_004),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_005),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_006),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_007),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_008),
            new DispInfo(0, TYPE_MES, R.string.tuto_luck_009) };

    /**
     * Key 740, a single table.
     */
    public static final int DIALOG740_REBIRTH_A = 740;

    /**
     * Eight plain messages.
     */
    private static final DispInfo[] DIALOG740_REBIRTH_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_001),
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_002),
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_003),
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_004),
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_005),
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_006),
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_007),
            new DispInfo(0, TYPE_MES, R.string.tuto_rebirth_008) };

    /**
     * Key 800; after this the numbering jumps to 1200.
     */
    public static final int DIALOG800_SOUL_EXCHANGE_A = 800;

    /**
     * Four plain messages.
     */
    private static final DispInfo[] DIALOG800_SOUL_EXCHANGE_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_soul_exchange_001),
            new DispInfo(0, TYPE_MES, R.string.tuto_soul_exchange_002),
            new DispInfo(0, TYPE_MES, R.string.tuto_soul_exchange_003),
            new DispInfo(0, TYPE_MES, R.string.tuto_soul_exchange_004) };

    /**
     * Key 1200, a single table.
     */
    public static final int DIALOG_PVP1200_FIRST_A = 1200;

    /**
     * Nine steps: one message, six manga pages (tutorial_taisen01 to 06, each 620, 804), one
     * message, and a closing frame at 261, 100 sized 90 by 90. The sequence ends on a frame rather
     * than on text.
     */
    private static final DispInfo[] DIALOG_PVP1200_FIRST_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_pvp_first_1),
            new DispInfo(0, TYPE_MANGA, R.drawable.tutorial_taisen01, 620, 804),
            new DispInfo(0, TYPE_MANGA, R.drawable.tutorial_taisen02, 620, 804),
            new DispInfo(0, TYPE_MANGA, R.drawable.tutorial_taisen03, 620, 804),
            new DispInfo(0, TYPE_MANGA, R.drawable.tutorial_taisen04, 620, 804),
            new DispInfo(0, TYPE_MANGA, R.drawable.tutorial_taisen05, 620, 804),
            new DispInfo(0, TYPE_MANGA, R.drawable.tutorial_taisen06, 620, 804),
            new DispInfo(0, TYPE_MES, R.string.tuto_pvp_first_e),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 261, 100, 90, 90)
    };

    /**
     * From here the keys run 1510 to 1630, mostly in steps of ten, and their table names put the
     * number before RVR.
     */
    public static final int DIALOG_RVR1510_ENTRY_A = 1510;

    /**
     * Five messages.
     */
    private static final DispInfo[] DIALOG1510_RVR_ENTRY_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_entry_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_entry_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_entry_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_entry_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_entry_5),
    };

    /**
     * Keys 1520 and 1521.
     */
    public static final int DIALOG_RVR1520_BATTLE_A = 1520;
    public static final int DIALOG_RVR1520_BATTLE_B = 1521;

    /**
     * Three messages.
     */
    private static final DispInfo[] DIALOG1520_RVR_BATTLE_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_battle_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_battle_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_battle_3),
    };

    /**
     * Six steps in which a message and a frame alternate, so the table ends on the frame 3, 0, 20,
     * 372, 98.
     */
    private static final DispInfo[] DIALOG1520_RVR_BATTLE_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_battle_4),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 272, 616, 226),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_battle_5),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 222, 312, 105, 85),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_battle_6),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 3, 0, 20, 372, 98),
    };

    /**
     * Keys 1530 and 1531.
     */
    public static final int DIALOG_RVR1530_SUPPORT_A = 1530;
    public static final int DIALOG_RVR1530_SUPPORT_B = 1531;

    /**
     * Six steps with one frame at X -152, Y 404, 250 by 210, placed before the last message.
     */
    private static final DispInfo[] DIALOG1530_RVR_SUPPORT_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_4),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, -152, 404, 250, 210),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_5),
    };

    /**
     * Four messages.
     */
    private static final DispInfo[] DIALOG1530_RVR_SUPPORT_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_7),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_8),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_9),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_support_10),
    };

    /**
     * Key 1540.
     */
    public static final int DIALOG_RVR1540_DEVLOP_PORTAL_A = 1540;

    /**
     * Eleven steps; the single frame, starting with 3 and placed at 157, 15 with size 110 by 104,
     * is the fifth entry.
     */
    private static final DispInfo[] DIALOG1540_RVR_DEVLOP_PORTAL_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_4),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 3, 157, 15, 110, 104),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_6),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_7),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_8),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_9),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_portal_10),
    };

    /**
     * Keys 1550 and 1551.
     */
    public static final int DIALOG_RVR1550_DEVLOP_A = 1550;
    public static final int DIALOG_RVR1550_DEVLOP_B = 1551;

    /**
     * Five messages.
     */
    private static final DispInfo[] DIALOG1550_RVR_DEVLOP_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_5),
    };

    /**
     * Five messages.
     */
    private static final DispInfo[] DIALOG1550_RVR_DEVLOP_B_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_6),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_7),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_8),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_9),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_devlop_10),
    };

    /**
     * Key 1560.
     */
    public static final int DIALOG_RVR1560_SEASON_A = 1560;

    /**
     * Four messages.
     */
    private static final DispInfo[] DIALOG1560_RVR_SEASON_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_season_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_season_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_season_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_season_4),
    };

    /**
     * Key 1570.
     */
    public static final int DIALOG_RVR1570_TENSHI_A = 1570;

    /**
     * Five messages.
     */
    private static final DispInfo[] DIALOG1570_RVR_TENSHI_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_tenshi_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_tenshi_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_tenshi_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_tenshi_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_tenshi_5),
    };

    /**
     * Key 1580.
     */
    public static final int DIALOG_RVR1580_SCHEDULE_A = 1580;

    /**
     * Nine steps with two frames at Y 90 and height 72: the first is 290 wide at X -150, and the
     * second is 600 wide at X 0.
     */
    private static final DispInfo[] DIALOG1580_RVR_SCHEDULE_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_schedule_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_schedule_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_schedule_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_schedule_4),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, -150, 90, 290, 72),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_schedule_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_schedule_6),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 0, 90, 600, 72),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_schedule_7),
    };

    /**
     * Key 1590.
     */
    public static final int DIALOG_RVR1590_COLD_A = 1590;

    /**
     * Seven plain messages.
     */
    private static final DispInfo[] DIALOG1590_RVR_COLD_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_cold_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_cold_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_cold_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_cold_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_cold_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_cold_6),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_cold_7),
    };

    /**
     * Registered with DIALOG1600_ITEM_EXCHANGE_A_TBL, whose name differs from the key's name.
     */
    public static final int DIALOG_RVR1600_EXCHANGE_A = 1600;

    /**
     * Twelve steps. The frames sit at indices 4, 7 and 9, which are the values of
     * NAVIGATION_FRAME_ITEM_INDEX, NAVIGATION_FRAME_CONDITION_INDEX and
     * NAVIGATION_FRAME_BUTTON_INDEX, and their coordinates equal the ITEM_*, CONDITION_* and
     * BUTTON_* constants below. Moving or resizing these entries means updating those constants to
     * match.
     */
    private static final DispInfo[] DIALOG1600_ITEM_EXCHANGE_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_4),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 50, 250, 450, 145),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_6),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 50, 215, 450, 40),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_7),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, -235, 297, 100, 100),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_8),
            new DispInfo(0, TYPE_MES, R.string.tuto_item_exchange_9),
    };

    /**
     * Key 1610.
     */
    public static final int DIALOG_RVR1610_ORDER_A = 1610;

    /**
     * Six plain messages.
     */
    private static final DispInfo[] DIALOG1610_RVR_ORDER_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_order_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_order_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_order_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_order_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_order_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_order_6),
    };

    /**
     * Key 1620.
     */
    public static final int DIALOG_RVR1620_RANK_A = 1620;

    /**
     * Seven steps; the one frame (260, 293, 105 by 105) is the third entry.
     */
    private static final DispInfo[] DIALOG1620_RVR_RANK_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_rank_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_rank_2),
            new DispInfo(0, TYPE_NAVIGATION_FRAME, 1, 260, 293, 105, 105),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_rank_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_rank_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_rank_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_rank_6),

    };

    /**
     * Key 1630, the highest key registered.
     */
    public static final int DIALOG_RVR1630_TOP_RANK_A = 1630;

    /**
     * Seven plain messages.
     */
    private static final DispInfo[] DIALOG1630_RVR_TOP_RANK_A_TBL = {
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_top_rank_1),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_top_rank_2),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_top_rank_3),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_top_rank_4),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_top_rank_5),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_top_rank_6),
            new DispInfo(0, TYPE_MES, R.string.tuto_rvr_top_rank_7),
    };

    /** ナビゲーションフレーム文字列情報インデックス(条件) */
    public static final int NAVIGATION_FRAME_CONDITION_INDEX = 7;

    /** ナビゲーションフレーム文字列情報インデックス(項目) */
    public static final int NAVIGATION_FRAME_ITEM_INDEX = 4;

    /** ナビゲーションフレーム文字列情報インデックス(ボタン) */
    public static final int NAVIGATION_FRAME_BUTTON_INDEX = 9;

    // 条件枠の座標
    public static final int DIFF_CONDITION_H = 60;// 差分
    /**
     * Together with CONDITION_W and CONDITION_H, this equals the frame at index 7
     * (NAVIGATION_FRAME_CONDITION_INDEX) of the 1600 table: X 50, width 450, height 40. Its Y
     * there is 215, which is BASE_H 155 plus DIFF_CONDITION_H 60.
     */
    public static final int CONDITION_X = 50;
    /**
     * Same width as ITEM_W; both frames in the 1600 table are 450 wide.
     */
    public static final int CONDITION_W = 450;
    /**
     * Height of the condition frame; the item frame is taller at 145.
     */
    public static final int CONDITION_H = 40;

    // 項目枠の座標
    public static final int ITEM_X = 50;
    /**
     * Matches the frame at index 4 (NAVIGATION_FRAME_ITEM_INDEX) of the 1600 table, which is 450
     * wide at X 50.
     */
    public static final int ITEM_W = 450;
    /**
     * Its Y in that table is 250, which is BASE_H 155 plus DIFF_ITEM_H 95.
     */
    public static final int ITEM_H = 145;

    /**
     * Changing this, BASE_H or the table's item frame Y on its own breaks the relation 155 + 95 =
     * 250 that links them.
     */
    public static final int DIFF_ITEM_H = 95;// 差分

    // ボタン枠の座標
    public static final int BASE_H = 155;
    /**
     * BASE_H 155 plus this 142 gives 297, the Y of the button frame at index 9
     * (NAVIGATION_FRAME_BUTTON_INDEX) of the 1600 table.
     */
    public static final int DIFF_BUTTON_H = 142;// 差分
    /**
     * Equals the X of that button frame, -235; it is the only negative X among the three frames of
     * that table.
     */
    public static final int BUTTON_X = -235;
    /**
     * Used for both sides: the button frame in the 1600 table is 100 by 100.
     */
    public static final int BUTTON_SIZE = 100;

    // シーケンス番号と表示テーブルを対応付ける
    public static void setup() {
        // Clearing first means a repeated call leaves exactly the pairs listed below, with nothing
        // left over from an earlier setup.
        sSeqTblArray.clear();
        // SparseArray.append is quickest when each key is larger than every key already stored;
        // most calls below go in ascending key order for that reason.
        sSeqTblArray.append(DIALOG_TEST_00, DIALOG_TEST_TBL);
        sSeqTblArray.append(DIALOG02_INTRODUCTION_A, DIALOG02_INTRODUCTION_A_TBL);
        sSeqTblArray.append(DIALOG03_START_GAME_A, DIALOG03_START_GAME_A_TBL);
        // Because the DIALOG04_REDE_ADMIN_* constants share these values, this call and the next
        // also serve those names.
        sSeqTblArray.append(DIALOG041_REDE_ADMIN_A, DIALOG041_REDE_ADMIN_A_TBL);
        sSeqTblArray.append(DIALOG041_REDE_ADMIN_C, DIALOG041_REDE_ADMIN_C_TBL);
        // Keys 50, 51 and 52 arrive in ascending order, so each append goes straight on the end of
        // the array.
        sSeqTblArray.append(DIALOG05_HOW_TO_HARVEST_A, DIALOG05_HOW_TO_HARVEST_A_TBL);
        sSeqTblArray.append(DIALOG05_HOW_TO_HARVEST_B, DIALOG05_HOW_TO_HARVEST_B_TBL);
        sSeqTblArray.append(DIALOG05_HOW_TO_HARVEST_C, DIALOG05_HOW_TO_HARVEST_C_TBL);
        sSeqTblArray.append(DIALOG06_GET_SORTIE_COMMANDER_A, DIALOG06_GET_SORTIE_COMMANDER_A_TBL);
        sSeqTblArray.append(DIALOG07_FIRST_SORTIE_A, DIALOG07_FIRST_SORTIE_A_TBL);
        sSeqTblArray.append(DIALOG07_FIRST_SORTIE_D, DIALOG07_FIRST_SORTIE_D_TBL);
        sSeqTblArray.append(DIALOG07_FIRST_SORTIE_J, DIALOG07_FIRST_SORTIE_J_TBL);
        sSeqTblArray.append(DIALOG08_FIRST_SORTIE_RESULT_B, DIALOG08_FIRST_SORTIE_RESULT_B_TBL);
        sSeqTblArray.append(DIALOG08_FIRST_SORTIE_RESULT_D, DIALOG08_FIRST_SORTIE_RESULT_D_TBL);
        sSeqTblArray.append(DIALOG08_FIRST_SORTIE_RESULT_E, DIALOG08_FIRST_SORTIE_RESULT_E_TBL);
        sSeqTblArray.append(DIALOG09_LOT_A, DIALOG09_LOT_A_TBL);
        sSeqTblArray.append(DIALOG09_LOT_C, DIALOG09_LOT_C_TBL);
        sSeqTblArray.append(DIALOG10_SECOND_SORTIE_D, DIALOG10_SECOND_SORTIE_D_TBL);
        sSeqTblArray.append(DIALOG10_SECOND_SORTIE_M, DIALOG10_SECOND_SORTIE_M_TBL);
        sSeqTblArray.append(DIALOG11_SECOND_SORTIE_RESULT_B, DIALOG11_SECOND_SORTIE_RESULT_B_TBL);
        sSeqTblArray.append(DIALOG11_SECOND_SORTIE_RESULT_D, DIALOG11_SECOND_SORTIE_RESULT_D_TBL);
        sSeqTblArray.append(DIALOG11_SECOND_SORTIE_RESULT_F, DIALOG11_SECOND_SORTIE_RESULT_F_TBL);
        sSeqTblArray.append(DIALOG11_SECOND_SORTIE_RESULT_G, DIALOG11_SECOND_SORTIE_RESULT_G_TBL);
        sSeqTblArray.append(DIALOG12_ACHIEVEMENT_B, DIALOG12_ACHIEVEMENT_B_TBL);
        sSeqTblArray.append(DIALOG12_ACHIEVEMENT_D, DIALOG12_ACHIEVEMENT_D_TBL);
        sSeqTblArray.append(DIALOG12_ACHIEVEMENT_F, DIALOG12_ACHIEVEMENT_F_TBL);
        sSeqTblArray.append(DIALOG13_NAME_CHANGE_A, DIALOG13_NAME_CHANGE_A_TBL);
        sSeqTblArray.append(DIALOG13_NAME_CHANGE_B, DIALOG13_NAME_CHANGE_B_TBL);
        // The key jumps from 131 to 510 here; the order stays ascending, so append still adds at
        // the end.
        sSeqTblArray.append(DIALOG510_COMPOSITION_A, DIALOG510_COMPOSITION_A_TBL);
        sSeqTblArray.append(DIALOG520_HOW_TO_COMPOSITION_A, DIALOG520_HOW_TO_COMPOSITION_A_TBL);
        sSeqTblArray.append(DIALOG520_HOW_TO_COMPOSITION_B, DIALOG520_HOW_TO_COMPOSITION_B_TBL);
        sSeqTblArray.append(DIALOG530_EVOLUTION_A, DIALOG530_EVOLUTION_A_TBL);
        sSeqTblArray.append(DIALOG530_EVOLUTION_C, DIALOG530_EVOLUTION_C_TBL);
        sSeqTblArray.append(DIALOG530_EVOLUTION_F, DIALOG530_EVOLUTION_F_TBL);
        sSeqTblArray.append(DIALOG530_EVOLUTION_H, DIALOG530_EVOLUTION_H_TBL);
        sSeqTblArray.append(DIALOG540_PRISONER_A, DIALOG540_PRISONER_A_TBL);
        sSeqTblArray.append(DIALOG540_PRISONER_C, DIALOG540_PRISONER_C_TBL);
        sSeqTblArray.append(DIALOG540_PRISONER_D, DIALOG540_PRISONER_D_TBL);
        sSeqTblArray.append(DIALOG560_ACCIDENT_A, DIALOG560_ACCIDENT_A_TBL);
        sSeqTblArray.append(DIALOG560_ACCIDENT_B, DIALOG560_ACCIDENT_B_TBL);
        sSeqTblArray.append(DIALOG560_ACCIDENT_C, DIALOG560_ACCIDENT_C_TBL);
        sSeqTblArray.append(DIALOG570_FOOD_A, DIALOG570_FOOD_A_TBL);
        sSeqTblArray.append(DIALOG570_FOOD_B, DIALOG570_FOOD_B_TBL);
        sSeqTblArray.append(DIALOG580_REVIEW_A, DIALOG580_REVIEW_A_TBL);
        sSeqTblArray.append(DIALOG600_EQUIPTION_A, DIALOG600_EQUIPTION_A_TBL);
        sSeqTblArray.append(DIALOG600_EQUIPTION_C, DIALOG600_EQUIPTION_C_TBL);
        // Registers 604 before 601 is added on the next line.
        sSeqTblArray.append(DIALOG600_EQUIPTION_E, DIALOG600_EQUIPTION_E_TBL);
        // Key 601 is lower than 604, which is already stored, so append falls back to
        // SparseArray's normal sorted insert; the lookup result is the same as if the keys had
        // been in order.
        sSeqTblArray.append(DIALOG601_EXTEND_EQUIP_COST_A, DIALOG601_EXTEND_EQUIP_COST_A_TBL);
        sSeqTblArray.append(DIALOG610_SORTIE_5_WORRIOR_A, DIALOG610_SORTIE_5_WORRIOR_A_TBL);
        sSeqTblArray.append(DIALOG620_FREE_LOT_A, DIALOG620_FREE_LOT_A_TBL);
        sSeqTblArray.append(DIALOG620_FREE_LOT_B, DIALOG620_FREE_LOT_B_TBL);
        sSeqTblArray.append(DIALOG630_PREMIUM_LOT_A, DIALOG630_PREMIUM_LOT_A_TBL);
        sSeqTblArray.append(DIALOG630_PREMIUM_LOT_B, DIALOG630_PREMIUM_LOT_B_TBL);
        sSeqTblArray.append(DIALOG640_ADMIN_FIRST_A, DIALOG640_ADMIN_FIRST_A_TBL);
        sSeqTblArray.append(DIALOG650_ADMIN_SECOND_A, DIALOG650_ADMIN_SECOND_A_TBL);
        // Only 660, 670 and 680 of the defeat keys are registered; 671 to 673 are left out.
        sSeqTblArray.append(DIALOG660_LOSE1_A, DIALOG660_LOSE1_A_TBL);
        sSeqTblArray.append(DIALOG670_LOSE2_A, DIALOG670_LOSE2_A_TBL);
        sSeqTblArray.append(DIALOG680_LOSE3_A, DIALOG680_LOSE3_A_TBL);
        // 690 and 691 go in before 700 and 701 even though the fields are declared in the other
        // order, which keeps these appends ascending.
        sSeqTblArray.append(DIALOG690_TACTICS_A, DIALOG690_TACTICS_A_TBL);
        sSeqTblArray.append(DIALOG690_TACTICS_B, DIALOG690_TACTICS_B_TBL);
        sSeqTblArray.append(DIALOG700_LOSE4_A, DIALOG700_LOSE4_A_TBL);
        sSeqTblArray.append(DIALOG700_LOSE4_B, DIALOG700_LOSE4_B_TBL);
        sSeqTblArray.append(DIALOG710_COMPOSITION_SUPPORT_ITEM_A, DIALOG710_COMPOSITION_SUPPORT_ITEM_A_TBL);
        sSeqTblArray.append(DIALOG710_COMPOSITION_SUPPORT_ITEM_B, DIALOG710_COMPOSITION_SUPPORT_ITEM_B_TBL);
        sSeqTblArray.append(DIALOG720_SORTIE_SPEED_A, DIALOG720_SORTIE_SPEED_A_TBL);
        sSeqTblArray.append(DIALOG720_SORTIE_SPEED_B, DIALOG720_SORTIE_SPEED_B_TBL);
        sSeqTblArray.append(DIALOG730_LUCK_A, DIALOG730_LUCK_A_TBL);
        sSeqTblArray.append(DIALOG730_LUCK_B, DIALOG730_LUCK_B_TBL);
        sSeqTblArray.append(DIALOG740_REBIRTH_A, DIALOG740_REBIRTH_A_TBL);
        sSeqTblArray.append(DIALOG800_SOUL_EXCHANGE_A, DIALOG800_SOUL_EXCHANGE_A_TBL);
        // Jumps from 800 to 1200, still ascending.
        sSeqTblArray.append(DIALOG_PVP1200_FIRST_A, DIALOG_PVP1200_FIRST_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1510_ENTRY_A, DIALOG1510_RVR_ENTRY_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1520_BATTLE_A, DIALOG1520_RVR_BATTLE_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1520_BATTLE_B, DIALOG1520_RVR_BATTLE_B_TBL);
        sSeqTblArray.append(DIALOG_RVR1530_SUPPORT_A, DIALOG1530_RVR_SUPPORT_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1530_SUPPORT_B, DIALOG1530_RVR_SUPPORT_B_TBL);
        sSeqTblArray.append(DIALOG_RVR1540_DEVLOP_PORTAL_A, DIALOG1540_RVR_DEVLOP_PORTAL_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1550_DEVLOP_A, DIALOG1550_RVR_DEVLOP_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1550_DEVLOP_B, DIALOG1550_RVR_DEVLOP_B_TBL);
        sSeqTblArray.append(DIALOG_RVR1560_SEASON_A, DIALOG1560_RVR_SEASON_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1570_TENSHI_A, DIALOG1570_RVR_TENSHI_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1580_SCHEDULE_A, DIALOG1580_RVR_SCHEDULE_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1590_COLD_A, DIALOG1590_RVR_COLD_A_TBL);
        // Key 1600 receives the item exchange table whose frame entries the coordinate constants
        // above describe.
        sSeqTblArray.append(DIALOG_RVR1600_EXCHANGE_A, DIALOG1600_ITEM_EXCHANGE_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1610_ORDER_A, DIALOG1610_RVR_ORDER_A_TBL);
        sSeqTblArray.append(DIALOG_RVR1620_RANK_A, DIALOG1620_RVR_RANK_A_TBL);
        // The last and highest key; a new table with a larger number can be appended after this
        // line and still take the quick path.
        sSeqTblArray.append(DIALOG_RVR1630_TOP_RANK_A, DIALOG1630_RVR_TOP_RANK_A_TBL);
    }

    // 未登録の番号では null を返す
    public static DispInfo[] getTable(int seq_key) {
        // A binary search on the sorted keys; it returns the stored array itself, and null for a
        // key with no registration, such as 42, 102 or 671, or for any key before setup() has been
        // called.
        return sSeqTblArray.get(seq_key);
    }

}
