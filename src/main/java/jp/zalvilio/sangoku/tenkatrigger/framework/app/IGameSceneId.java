/*
 * Integer IDs for the game's scenes. Bit 28 (FLAG_ACTIVITY, 0x10000000) marks an activity-level
 * scene, and SCENE_ID_MASK keeps the low 28 bits. For example, GAME_SCENE_ID_HOME = 0x10000020
 * carries the flag and masks to 0x20, while GAME_SCENE_ID_SHOP = 0x4000 has the flag clear. Only
 * five IDs carry the flag: login, splash, influence selection, home and tutorial home. The other
 * IDs are grouped by their upper hex digits: 0x5xxx for character and catalogue screens, 0x6xxx
 * for lottery, 0x7xxx for miscellaneous and alliance screens, 0x9xxx for battle reports, 0xAxxx
 * for sortie and field, 0xCxxx for PvP, and mostly territory screens in 0xDxxx.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

/**
 * ゲーム内シーン ID定義クラス
 *
 */
public interface IGameSceneId {
	/** シーン ID 有効 bit 指定 */
	int SCENE_ID_MASK = 0x0FFFFFFF;

	/** シーン ID 種別指定 - Activity */
	int FLAG_ACTIVITY = 0x10000000;


	/** ログイン */
	int GAME_SCENE_ID_LOGIN = 0x10000002;

	/** スプラッシュ */
	int GAME_SCENE_ID_SPLASH = 0x10000001;

	/** 領地選択 */
	int GAME_SCENE_ID_SELECTINFLUENCE = 0x10000010;
	/** ホーム */
	int GAME_SCENE_ID_HOME = 0x10000020;

	// **************** 領地選択関連 ****************

	int GAME_SCENE_ID_INFLUENCE_CONF = 0x00001000;

	// **************** シルコメ関連 ****************

	int GAME_SCENE_ID_TUTO_HOME = 0x10000800;

	/**
	 * This sits in the 0x08xx block with GAME_SCENE_ID_TUTO_HOME but, unlike that ID, has
	 * FLAG_ACTIVITY clear.
	 */
	int GAME_SCENE_ID_TUTO_CATALOG = 0x00000801;

	/**
	 * Has the same value, 0x0000F001, as GAME_SCENE_ID_EXCHANGE_CHARACTER_DETAIL, so a comparison
	 * against either constant matches both.
	 */
	int TUTORIAL_GAME_SCENE_ID_ETC_COLLECTION = 0x0000F001;


	/** ブラウザ表示（PRESENTなど） */
	int GAME_SCENE_ID_BROWSER = 0x00000E00;
	/** プレゼントボックス */
	int GAME_SCENE_ID_PRESENT = 0x00000998;
	/** 報酬ポップアップ（title画面） */
	int GAME_SCENE_ID_LOGIN_PRESENT = 0x00000999;


	// **************** 街menu関連 ****************
	/** 状況一覧画面 */
	int GAME_SCENE_ID_SITUATION = 0x00003000;

	// **************** ガチャ関連 ****************

	/** ガチャ結果 */
	int GAME_SCENE_ID_LOT_RESULT = 0x00006001;
	/** ガチャリスト */
	int GAME_SCENE_ID_LOT_LIST = 0x00006002;
	/** ガチャのラインナップリスト */
	int GAME_SCENE_ID_LOT_LINEUP_LIST = 0x00006004;

	// **************** ショップ関連 ****************

	/** ショップ */
	int GAME_SCENE_ID_SHOP = 0x00004000;
	/** ショップメニュー */
	int GAME_SCENE_ID_SHOP_MENU = 0x00004001;

	// **************** 図鑑カタログ */
	/** 拡大鏡 */
	int GAME_SCENE_ID_CATALOG_MAIN = 0x00005000;
	/** 拡大鏡 */
	int GAME_SCENE_ID_CATALOG = 0x00005001;

	// **************** 出陣関連 ****************

	/** 出陣操作画面 */
	int GAME_SCENE_ID_SORTIE_PREP = 0x0000a010;
	/** 出陣アニメーション */
	int GAME_SCENE_ID_SORTIE_ANIMATION = 0x0000a020;

	/** 戦法合成 */
	int GAME_SCENE_ID_COMPOSITION = 0x00005002;
	/** 戦法進化 */
	int GAME_SCENE_ID_EVOLUTION = 0x00005003;
	/** 武術 */
	int GAME_SCENE_ID_EQUIPMENT = 0x00005004;
	/** 武術幻魂(対象選択) */
	int GAME_SCENE_ID_EQUIPMENT_OVERWRITE = 0x00005014;

	// **************** キャラ ****************

	/** キャラ詳細 / タイル一覧 */
	int GAME_SCENE_ID_CHARACTER_DETAIL = 0x00005007;
	/** キャラ選別表示 */
	int GAME_SCENE_ID_CHARACTER_SORT_FILTER = 0x5008;
	/** キャラリメイク  */
	int GAME_SCENE_ID_REBIRTH = 0x00005009;
	/** 交換所キャラリメイク  */
	int GAME_SCENE_ID_REBIRTH_SELECT = 0x00005013;
	/** キャラ捕虜  */
	int GAME_SCENE_ID_PRISONER = 0x00005020;
	/** キャラ複数捕虜  */
	int GAME_SCENE_ID_MULTIPLE_PRISONER = 0x00005021;

	/** キャラ新規獲得  */
	int GAME_SCENE_ID_NEW_CHARACTER = 0x00005030;
	/** キャラステータス増加演出 */
	int GAME_SCENE_ID_SELECT_FOOD = 0x00005010;
	/** みかじめアイテムの選択  */
	int GAME_SCENE_ID_SELECT_ITEM = 0x00005011;
	/** みかじめアイテムの選択（No animation)  */
	int GAME_SCENE_ID_SELECT_ITEM_NO_ANIM = 0x00005012;
	/** エピソード リスト */
	int GAME_SCENE_ID_EPISODE_SELECT = 0x00008000;
	/** イベント リスト */
	int GAME_SCENE_ID_EVENT_SELECT = 0x00008001;
	/** ガチャ */
	int GAME_SCENE_ID_LOT = 0x00006000;
	/** 戦闘レポート画面 */
	int GAME_SCENE_ID_REPORT_LIVE = 0x00009000;
	/** 戦闘レポートリザルト画面 */
	int GAME_SCENE_ID_REPORT_RESULT = 0x00009001;
	/** 戦闘レポート1面＋リザルト画面 */
	int GAME_SCENE_ID_REPORT_FIRST = 0x00009002;
	/** 戦闘レポート2面＋リザルト画面 */
	int GAME_SCENE_ID_REPORT_SECOND = 0x00009003;
	/** 戦闘敗北値 */
	int GAME_SCENE_ID_REPORT_LOSE = 0x00009004;
	/** 戦闘勝利リスト */
	int GAME_SCENE_ID_BATTLE_VICTORY_LIST = 0x00009005;
	/** 戦闘勝利詳細 */
	int GAME_SCENE_ID_BATTLE_VICTORY_DETAIL = 0x00009006;
	/** 拡大鏡 */
	int GAME_SCENE_ID_EXCHANGE_CHARACTER = 0x0000F000;
	/** キャラ情報拡大 */
	int GAME_SCENE_ID_EXCHANGE_CHARACTER_DETAIL = 0x0000F001;
	/** キャラクターのガチャ */
	int GAME_SCENE_ID_SHOP_SOUL_EXCHANGE = 0x0000F002;

	/** 天下将魂交換所 */
	int GAME_SCENE_ID_ITEM_EXCHNAGE_LIST = 0x0000d100;

	/** キャラ情報拡大（プレゼントからとぶやつ） */
	int GAME_SCENE_ID_PRESENT_CHARACTER = 0x0000b001;
	/** キャラ情報拡大（プレゼントからとぶやつ・詳細）*/
	int GAME_SCENE_ID_PRESENT_CHARACTER_DETAIL = 0x0000b002;
	/** その他 */
	int GAME_SCENE_ID_ETC = 0x00007000;
	/** ニックネーム変更 */
	int GAME_SCENE_ID_ETC_CHANGENAME = 0x00007002;
	/** 遺品交換所 */
	int GAME_SCENE_ID_ETC_INHERITING = 0x00007004;
	/** 閲覧（報酬表示）結果 */
	int GAME_SCENE_ID_SENGOKU_REWARD = 0x00007005;
	/** 城攻略・陣立て */
	int GAME_SCENE_ID_FIELD_INFO = 0xa000;
	/** 城攻略・陣立て */
	int GAME_SCENE_ID_FIELD_INFO_SIMPLE = 0xa001;

	/** 管理画面テスト用 */
	int GAME_SCENE_ID_ADMIN = 0x00002000;
	/**
	 * The admin sub-scenes count up from GAME_SCENE_ID_ADMIN (0x2000) but leave 0x2002, 0x2003 and
	 * 0x2006 free; a new ID must not repeat an existing value.
	 */
	int GAME_SCENE_ID_ADMIN_HARVEST = 0x00002001;
	int GAME_SCENE_ID_ADMIN_LOG = 0x00002004;
	int GAME_SCENE_ID_ADMIN_LEVELUP = 0x00002005;
	int GAME_SCENE_ID_ADMIN_SELECT_ITEM = 0x00002007;

	/** 同盟勢力 */
	int GAME_SCENE_ID_ALLIANCE_LIST = 0x00007400;
	/** 同盟勢力詳細 */
	int GAME_SCENE_ID_ALLIANCE_CHECK = 0x00007401;
	/** 同盟勢力 検索 */
	int GAME_SCENE_ID_ALLIANCE_SEARCH = 0x00007402;
	/** 同盟勢力申請 */
	int GAME_SCENE_ID_ALLIANCE_REQUEST = 0x00007403;
	/** 同盟勢力申請同意 */
	int GAME_SCENE_ID_ALLIANCE_AGREE = 0x00007404;
	/** 同盟勢力申請確認 */
	int GAME_SCENE_ID_ALLIANCE_CONFIRM = 0x00007405;
	/** 同盟勢力詳細 */
	int GAME_SCENE_ID_ALLIANCE_DETAIL = 0x00007406;

	/** 過去の天下取り（報酬表示）結果 */
	int GAME_SCENE_ID_ETC_ACHIEVE = 0x00007001;
	/** 呪魔の紋章 */
	int GAME_SCENE_ID_ETC_ITEM_COLLECTION = 0x00007003;

	/** ランダム合戦アクティビティ */
	int GAME_SCENE_ID_PVP_ACTIVITY = 0x0000C000;
	/** ランダム合戦ポータル */
	int GAME_SCENE_ID_PVP_PORTAL = 0x0000C001;
	/** ランダム合戦キャラクター選択 */
	int GAME_SCENE_ID_PVP_CHARACTER_SELECT = 0x0000C002;
	/** ランダム合戦第1ログ再生 */
	int GAME_SCENE_ID_PVP_RESULT_LOG_FIRST = 0x0000C003;
	/** ランダム合戦第2ログ再生 */
	int GAME_SCENE_ID_PVP_RESULT_LOG_SECOND = 0x0000C004;
	/** ランダム合戦ガチャ */
	int GAME_SCENE_ID_PVP_LOT = 0x0000C401;
	/** ランダム合戦プレイヤー一覧  */
	int GAME_SCENE_ID_PVP_BATTLE_PLAYER_LIST = 0x0000C201;
	/** ランダム合戦プレイヤー情報  */
	int GAME_SCENE_ID_PVP_BATTLE_PLAYER_INFO = 0x0000C202;
	/** ランダム合戦支援  */
	int GAME_SCENE_ID_PVP_BATTLE_PROVIDE = 0x0000C203;
	/** ランダム合戦戦闘結果  */
	int GAME_SCENE_ID_PVP_BATTLE_RESULT = 0x0000C204;
	/** ランダム合戦戦闘結果リスト  */
	int GAME_SCENE_ID_PVP_BATTLE_RESULT_LIST = 0x0000C205;
	/** ランダム合戦ランキング詳細リスト  */
	int GAME_SCENE_ID_PVP_RANKING_DETAIL_LIST = 0x0000c601;
	/** ランダム合戦説明 */
	int GAME_SCENE_ID_PVP_HELP = 0x0000C010;


	/**
	 * Although ACTIVITY is in the name, 0x0000FF00 has bit 28 clear, so a FLAG_ACTIVITY test
	 * treats it as a non-activity scene; the same holds for GAME_SCENE_ID_PVP_ACTIVITY and
	 * GAME_SCENE_ID_RVR_ACTIVITY.
	 */
	int GAME_SCENE_ID_ENDING_ACTIVITY = 0x0000FF00;

	/** 領地 */
	int GAME_SCENE_ID_RVR_ACTIVITY = 0x0000d000;
	/**
	 * The territory sub-scenes follow GAME_SCENE_ID_RVR_ACTIVITY (0xd000): action setting is
	 * 0xd001 and flag selection is 0xd002, regardless of the order they are declared in.
	 */
	int GAME_SCENE_ID_RVR_SELECT_FLAG = 0x0000d002;
	int GAME_SCENE_ID_RVR_ACTION_SETTING = 0x0000d001;

	/** ランキング */
	int GAME_SCENE_ID_RVR_RANKING_TOP = 0x0000d090;
	/**
	 * The ranking scenes share the 0xd09x block: top 0xd090, detail list 0xd091 and title list
	 * 0xd092.
	 */
	int GAME_SCENE_ID_RVR_RANKING_DETAIL_LIST = 0x0000d091;
	int GAME_SCENE_ID_RVR_TITLE_INFO_LIST = 0x0000d092;
	/**
	 * 0xDFFF is the highest value in the 0xDxxx block.
	 */
	int GAME_SCENE_ID_RVR_VIDEO_PLAY = 0x0000DFFF;

	/**
	 * Help (0xD200) and city (0xD050) fall between the other territory blocks without overlapping
	 * them.
	 */
	int GAME_SCENE_ID_RVR_HELP = 0x0000D200;
	int GAME_SCENE_ID_RVR_CITY = 0x0000D050;

	/** 戦闘結果 */
	int GAME_SCENE_ID_RVR_RESULT = 0x0000D150;
	/**
	 * The two log playbacks follow the result scene 0xD150 at 0xD160 and 0xD161, in the same way
	 * as the PvP log pair 0xC003 and 0xC004.
	 */
	int GAME_SCENE_ID_RVR_RESULT_LOG_FIRST = 0x0000D160;
	int GAME_SCENE_ID_RVR_RESULT_LOG_SECOND = 0x0000D161;

}
