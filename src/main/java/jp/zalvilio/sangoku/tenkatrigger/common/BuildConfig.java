package jp.zalvilio.sangoku.tenkatrigger.common;

/*****************************************************************
 * 各種設定項目
 ******************************************************************/
public class BuildConfig {
	
	
	/****************************************************************************
	 * 環境の設定
	  *****************************************************************************/

	/** 本番であるか **/
	public static final boolean IS_LIVE = true;
	
	/** 本番リリースであるか **/
	public static final boolean IS_RELEASE = true;
	
	/** デバッグファイルか否か true:DEBUGモード/false:本番モード */
	public static final boolean IS_DEBUG = false;

	/** システムデバッグ用のログを出す場合 */
	public static final boolean IS_DEBUG_LOG = false && IS_DEBUG;

	/** デバッグログを出すか */
	public static final boolean DEBUG_LOG = false;
	
	public static final boolean IS_PRE_SCALEING = false && IS_DEBUG;
	
	/** 強制的に起動の度にリセットをかけるか（ログイン画面以降も含む） */
	public static final boolean IS_FORCE_REBOOT = false && IS_DEBUG ;
	
	/** 通知検知時に再起動が掛かった場合に直前の状態に戻すかどうか */
	public static final boolean IS_REBOOT_RESTORATION = false || !IS_LIVE;
		
	/** データ転送量の制限 */
	public static final boolean LIMIT_DATA_TRANSFER = IS_LIVE ? IS_RELEASE : true;
	
	public static final int DEBUG_SIMULATION_MEM_SIZE = 0;
	
	/** プロセスをキルするか */
	public static final boolean IS_KILL_PROCESS = false;

	public static final boolean IS_USE_SENGOKU = false;
	
	public static final boolean IS_USE_ADMIN_IN_USE_SELECTABLE = true;
	
	/***
	 * チュートリアルのデバッグログ
	 */
	public static final boolean DEBUG_TUTO_LOG = IS_LIVE ? false : true;
	
	/***
	 * チュートリアルのデバッグ表示
	 */
	public static final boolean DEBUG_TUTO_PRINT_VALUE = IS_LIVE ? false : true;
	
	/****************************************************************************
	 * ターゲットの設定
	 *****************************************************************************/
	public static final int TARGET_ID_NONE		= 0;
	public static final int TARGET_ID_LIVE		= 1;
	public static final int TARGET_ID_MD		= 2;
	public static final int TARGET_ID_DEV0		= 3;
	public static final int TARGET_ID_DEV1		= 4;
	public static final int TARGET_ID_DEV2		= 5;
	public static final int TARGET_ID_STG1		= 6;
	public static final int TARGET_ID_STG2		= 7;
	public static final int TARGET_ID_STG3		= 8;
	public static final int TARGET_ID_DEV3		= 9;
	
	/** 10連セールを使用する */
	public static final boolean IS_USE_SALE_10 = true || !IS_LIVE;
	
	/*****************************************************************************
	 * 接続先の設定
	 *****************************************************************************/
	/** ターゲット設定 共通 */
	public static final int DEFAULT_TARGET_ID = IS_LIVE ? TARGET_ID_DEV1 : TARGET_ID_DEV1;
	
	/** 強制ターゲット **/
	public static final int FORCE_TARGET_ID = 0;
	
	public static final boolean DEBUG_HARVEST_RUSH = false;
	
	public static final boolean DEBUG_PRODUCT_ITEM = false;
	
	public static final boolean DEBUG_CONST_UIID = false && IS_DEBUG;

	public static final boolean DEBUG_RVR_FREE = false;
	public static final boolean DEBUG_SKILL_SORT = false;
	public static final boolean DEBUG_RVR_CREATE_LINK_CITY = false;
	public static final boolean DEBUG_LOGINBONUS_RUSH = false && IS_DEBUG;
	public static final boolean DEBUG_SORTIE_TEAMINFO = false && IS_DEBUG;


	public static final boolean DEBUG_RVR_MOVIE_TEST = false || !IS_LIVE;


	public static final boolean DEBUG_PVP_FREE = false;
	
	
	public static final boolean DEBUG_CHANGE_CONNECT = false;
	
	
	public static final boolean DEBUG_AUTO_REPEAT_RESULT = false && IS_DEBUG;
	public static final boolean DEBUG_AUTO_CHRDETAIL = false && IS_DEBUG;
	public static final boolean DEBUG_NEW_CHARA	= false && IS_DEBUG;
	public static final boolean DEBUG_PRESENT_CHARA = false && IS_DEBUG;
	public static final boolean DEBUG_HARVEST_AFTER_ONE_BUTTON = false && IS_DEBUG;
	public static final boolean DEBUG_FIRST_RENAME = false && IS_DEBUG;
	public static final boolean DEBUG_QUICK_HARVEST = false && IS_DEBUG;
	/** 収穫で武将アイコンを使用する */
	public static final boolean IS_USE_HARVEST_CHARA_ICON = true;
	//デバッグ表示：戦闘ログを出す
	public static final boolean DEBUG_BATTLE_LOG_INFO = false && IS_DEBUG;
	//デバッグ表示：メモリを出す
	public static final boolean DEBUG_MEMORY_INFO = false && IS_DEBUG;
	//デバッグ：時間のログ
	public static final boolean DEBUG_TIME_LOG = false && IS_DEBUG;
	
	/** マスターAPIのショートカット */
	public static final boolean IS_MASTER_API_SHORTCUT = false || IS_LIVE;

	
	public static final boolean DEBUG_ALLWAYS_DL = false || !IS_LIVE;

	/****************************************************************************
	 * システムフラグ
	  *****************************************************************************/
	public static final boolean IS_USE_SUBLEADER = false;
	/** 編成画面のカテゴライズ機能 */
	public static final boolean IS_ENABLE_CHARA_SORT_FILTER = true;
	/** 三国手形・コマンドチケット 利用画面の選択　 */
	public static final boolean IS_ENABLE_ITEMSEL_OPTION = true;
	/** 交換品リストの 武将or交換品 で有効な フィルター機能 */
	public static final boolean IS_ENABLE_EXCHANGE_FILTER = true;
	/** プレゼントのソート機能 */
	public static final boolean IS_ENABLE_PRESENT_SORT = true;

	public static final boolean IS_ENABLE_FOODPOINT = IS_LIVE || IS_USE_SENGOKU;
	
	/***
	 * チュートリアル機能
	 */
	public static final boolean IS_ENABLE_TUTORIAL = true;
	public static final boolean IS_ENABLE_CHRRES_LOAD = true || !IS_LIVE;
	
	/** ミッション機能を有効にする */
	public static final boolean IS_ENABLE_MISSION = true;

	
	
	/** 管理者リンク */
	public static final boolean IS_ENABLE_ADMIN = false || !IS_USE_SENGOKU || !IS_LIVE;
	public static final boolean IS_ENABLE_ADMIN_NOTIFICATION = false || !IS_USE_SENGOKU || !IS_LIVE;
	
	public static final boolean IS_ENABLE_EVENTCITY = IS_LIVE || IS_USE_SENGOKU;

	
	public static final boolean IS_ENABLE_PVP = false;
	/***
	 * 外部APIを使う機能
	 */
	public static final boolean IS_ENABLE_SUPPORT_POST_API = IS_LIVE ;
	/***
	 * ランキングを使用する場合
	 */
	public static final boolean IS_USE_RANKING = IS_LIVE ? false : true;

	public static final boolean IS_USE_AUTO_INFORMATION = true;
	
	/**
	 * 自動地点補正を利用する
	 */
	public static final boolean IS_USE_AUTO_CORRECTION_MAPPOS = false;
	
	
	/** 装備絞込（レアリティ以外） */
	public static final boolean IS_ENABLE_EQUIPSEARCH = true;
	/** 装備選択ダイアログの検索・ソートの再構築 */
	public static final boolean IS_ENABLE_EQUIPSORT_RENEW = true;


	/** クラッシュレポートを送信する */
	public static final boolean IS_USE_SEND_CRASH_REPORT = true;
	
	
	/****************************************************************************
	 * 機能プロテクト
	 *****************************************************************************/
	/** キャラメニューのボーナスオーバーレイを表示する */
	public static final boolean IS_USE_CHARAMENU_BONUS_OVERLAY = IS_LIVE ? true : true;
	/** アイテムリソースをダウンロードする */
	public static final boolean IS_USE_DL_ITEMRES = IS_LIVE ? true : true;
	/** 交換品アイコンの！マークを有効にする */
	public static final boolean IS_USE_EXCHANGE_ICON_EXCLAMATION = IS_LIVE ? false : true;

	public static final boolean IS_USE_TAKEOVER = true;
}
