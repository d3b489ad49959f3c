/*
 * Holds the integer API identifiers used by the REST layer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database;

/**
 * Rest通信内定数群.
 * 
 */
public final class RestConsts {
	/**
	 * Each value is a distinct int, and the listing is not in numeric order (901 sits before 309),
	 * so look up by exact value rather than by position.
	 */
	public static final int API_ID_LOGIN = 1;
	public static final int API_ID_GET_USER_INFO = 101;
	public static final int API_ID_GET_MASTER_DATA = 102;
	public static final int API_ID_GET_USER_INFO_UPDATE = 105;
	public static final int API_ID_GET_LOT_DATA = 107;
	public static final int API_ID_GET_PRESENT_INFO = 901;
	public static final int API_ID_GET_SORTIE_LOG = 309;
	public static final int API_ID_GET_BATTLE_LOG_ROOT = 211;
	public static final int API_ID_GET_BATTLE_LOG = 212;
	public static final int API_ID_TAKE_BATTLE_REWARD = 213;
	public static final int API_ID_GET_BATTLE_INFO = 214;
}
