/*
 * Integer codes shared across the app. Zero means a REST call succeeded and negative values mean
 * errors, grouped into server states, user validity (for example BAN is -0x65, which is -101, and
 * the character limit is -0x3E8, which is -1000, inside the stated -101 to -1000 range), skip or
 * cancel, JSON parsing and network failures. Positive values are not REST results but codes for
 * the tutorial, tabs and screens, so they never collide with the error codes.
 */
package jp.zalvilio.sangoku.tenkatrigger.common;

/**
 * APIのResultCodeをしようするクラス。
 */
public class ResultCode {

	/*
	 * RestOperation 利用時に共通で使用。<br>
	 * 任意定義だが 0 は RestOperationにて 正常終了 を意味し、
	 * マイナス値は RestOperation にて エラー を意味する。
	 */
/**
* 正常(HTTP 200系等), 軽微なエラー(HTTP 400系等), レスポンスにエラー情報(タグ), 等
*/
public static final int REST_OK = 0x0000;
/**
* メンテナンス.
*/
public static final int ERROR_SERVER_MAINTENANCE = -0x01;
/**
* 要バージョンアップ.
*/
public static final int ERROR_SERVER_VERSIONUP = -0x02;
/**
* なんかよくわかんないエラー.
*/
public static final int ERROR_SERVER_SOMETHING = -0x03;

/**
* クライアントデータとサーバーデータが不整合
*/
public static final int ERROR_SERVER_DATA_MISMATCH= -0x04;

/**
* データのバージョンアップが必要
*/
public static final int ERROR_SERVER_DATA_VERSIONUP= -0x0A;

/**
* マスターデータのバージョンが存在しないために取得ができない
*/
public static final int ERROR_SERVER_NOTHING_MASTER_VER= -0x09;


/** 共通 validResultCode(-101～-1000). 	 */


public static final int ERROR_USER_VALID_BAN = -0x65;

/** サービス停止。 	 */
public static final int ERROR_USER_VALID_STOP = -0x66;

/** プレ引継ぎ中。 （プレ引継ぎが完了するまでログイン不可）	 */
public static final int ERROR_USER_VALID_PRE_TAKEOVER = -0x67;
/** BAN ゲーム再開可能性あり。（サービス停止以外で使用する制限用）	 */
public static final int ERROR_USER_VALID_BAN_2 = -0x68;
/**
* キャラ上限制限。
*/
public static final int ERROR_CHARA_COUNT_OVER   = -0x03E8;
/**
* BANで永久ログイン不可
*/
public static final int ERROR_USER_VALID_LIMIT_BAN = -0x0069;

/**
* スキップ
*/
public static final int REST_SKIP = -0x62;

/** 共通 キャンセルされた。*/
public static final int REST_CANCELED = -0x63;
/** JSONパースエラー(不正形式)。 	 */
public static final int ERROR_JSON_PARSE = -0x2710;

/**
 * RestOperation Network error.
 */
/** 無通信エラー。 <br> サーバーからのRESTレスポンスが帰ってこない。  */
public static final int ERROR_CONNECT_TIMEOUT = -0x0B;
/** ホストエラー。 <br> ホストに接続できない  */
public static final int ERROR_HOST_CONNECT = -0x0D;
/** httpエラー。 <br> ホストが分からない  */
public static final int ERROR_HOST_UNKNOWN = -0x0E;

/** Socket Timeoutエラー。 */
public static final int ERROR_SOCKET_TIMEOUT = -0x0C;
/** 接続エラー。 */
public static final int ERROR_CONNECT = -0x15;
/** ソケットエラー。 */
public static final int ERROR_SOCKET = -0x16;
/** IOエラー。 */
public static final int ERROR_IO = -0x14;
/**
* EOFエラー
 */
public static final int ERROR_EOF = -0x17;

/** HTTPリクエストキャンセル時  */
public static final int HTTP_CANCEL = -0x51;



/***
* チュートリアル
***/
public static final int CODE_TUTORIAL = 9999;

/*
* チュートリアルの最初の出陣
***/
public static final int CODE_TUTORIAL_FIRST_SORTIE = 9998;



/**
 * Screen codes are grouped by thousands per tab: tab N is N*1000 and its screens count up from
 * N001, for example tab 3 is 3000 with composition at 3001 and rival selection at 3003.
 */
public static final int CODE_TAB_1 = 1000;
public static final int CODE_SELECT_SPEED = 1001;
public static final int CODE_SELECT_STRATEGY = 1002;
public static final int CODE_SELECT_COUNTRY = 1003;
public static final int CODE_CHARACTER_COLLECTION = 1004;
public static final int CODE_CHARACTER_LIST = 1005;
public static final int CODE_CHARACTER_DETAIL = 1006;

public static final int CODE_TAB_2 = 2000;

public static final int CODE_COMPOSITION = 3001;
public static final int CODE_SELECT_RIVAL = 3003;
public static final int CODE_TAB_3 = 3000;

/**
 * The tab 4 group also carries its tutorial variants, 4003 for the tutorial lot result and 4004
 * for the tutorial tab, so they do not clash with 4001 and 4002.
 */
public static final int CODE_CHARACTER_LOT = 4001;
public static final int CODE_TAB_4 = 4000;
public static final int CODE_RESULT_LOT = 4002;
public static final int CODE_RESULT_TUTORIAL_LOT = 4003;
public static final int CODE_TAB_4_TUTORIAL = 4004;

public static final int CODE_TAB_5 = 5000;
public static final int CODE_TREASURE_COLLECTION = 5001;
public static final int CODE_WEB = 5002;
public static final int CODE_HELP = 5003;
public static final int CODE_SNS_REMOVE = 5004;

/**
 * These two social codes fall outside the per-tab thousands scheme; CODE_TWITTER is 1, one above
 * REST_OK.
 */
public static final int CODE_TWITTER = 1;
public static final int CODE_FACEBOOK = 32665;
/**
* ロットのアニメーション。
*/
public static final int CODE_LOT_ANIMATION = 6001;


/**
 * The shop uses a tab-style thousand value with no screen codes under it.
 */
public static final int CODE_SHOP = 7000;
}
