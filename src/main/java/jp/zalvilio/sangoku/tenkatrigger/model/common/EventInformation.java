package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * イベント情報クラス
 *
 */
public class EventInformation {
	/**
	 * Kind codes stored in kind. What args0 to args4 and msg0 hold depends on the kind, as set by
	 * the create methods below.
	 */
	public static final int KIND_CLEAR_SCENARIO = 1;
	public static final int KIND_CLEAR_GET_TICKET = 2;
	public static final int KIND_CLEAR_GET_CHARA = 3;
	public static final int KIND_GET_ITEM = 4;
	public static final int KIND_GET_CITY = 5;
	public static final int KIND_GET_CHARA = 6;
	public static final int KIND_GET_MISSION = 7;
	public static final int KIND_GET_ACIEVEMENT = 8;
	public static final int KIND_GET_RVR_TITLE_REWARD = 9;
	public static final int KIND_GET_RVR_RANKING_INFL_REWARD = 10;
	public static final int KIND_GET_RVR_RANKING_BATTLE_WIN_REWARD = 11;
	public static final int KIND_GET_RVR_RANKING_SUPPORT_REWARD = 12;
	public static final int KIND_GET_RVR_RANKING_ALL_REWARD = 13;
	public static final int KIND_GET_RVR_INFL_RESOURCE_REWARD = 14;
	public static final int KIND_GET_RVR_ITEM_REWARD = 15;
	public static final int KIND_GET_RVR_FLAG_RECOVER = 16;
	public static final int KIND_GET_PVP_RANKING_STAR_ALL_REWARD = 17;

	/**
	 * Has the same value as KIND_GET_MISSION, so an event of either kind reads back as 7. The two
	 * cannot both be cases of one switch.
	 */
	public static final int KIND_REVIEW = 7;

	/**
	 * Optional and null by default. Set only through setCallback.
	 */
	private ICallbacks mCallback;

	private int kind;
	private int args0;
	private int args1;
	private int args2;
	private int args3;
	private int args4;
	private String msg0;
	private String msg1;

	/**
	 * コンストラクタ
	 */
	public EventInformation() {
	}

	/**
	 * コンストラクタ
	 * @param kind 種類
	 * @param args0 args0
	 * @param args1 args1
	 * @param args2 args2
	 */
	public EventInformation( int kind, int args0, int args1, int args2 ) {
		this.kind = kind;
		this.args0 = args0;
		this.args1 = args1;
		this.args2 = args2;
	}

	/**
	 * キャラクターのイベント情報作成(概要メッセージなし)
	 * @param chara_id キャラクターID
	 * @param chara_lv キャラクターレベル
	 * @param chara_luck 幸運
	 * @param chara_skill_lv スキルレベル
	 * @return キャラクターのイベント情報
	 */
	public static EventInformation createCharacter( int chara_id, int chara_lv, int chara_luck, int chara_skill_lv ) {
		// Passes "" rather than null, so msg0 is never null for events made here.
		return( createCharacter(chara_id, chara_lv, chara_luck, chara_skill_lv, "") );
	}
	/**
	 * キャラクターのイベント情報を作成
	 * @param chara_id キャラクターID
	 * @param chara_lv キャラクターレベル
	 * @param chara_luck 幸運
	 * @param chara_skill_lv スキルレベル
	 * @param comment 概要メッセージ
	 * @return キャラクターのイベント情報
	 */
	public static EventInformation createCharacter( int chara_id, int chara_lv, int chara_luck, int chara_skill_lv, String comment ) {
		// Character layout: args0 is the id, args1 the level, args2 the luck and args3 the skill
		// level. This differs from the reward layouts, where level, luck and skill level sit in
		// args2, args3 and args4.
		EventInformation e = new EventInformation();
		e.setKind( KIND_GET_CHARA );
		e.setArgs0( chara_id );
		e.setArgs1( chara_lv );
		e.setArgs2( chara_luck );
		e.setArgs3( chara_skill_lv );
		e.setMsg0(comment);
		return( e );
	}

	/**
	 * アイテムのイベント情報を作成
	 * @param item_id アイテムID
	 * @param item_cnt 個数
	 * @param comment 概要メッセージ
	 * @return アイテムのイベント情報
	 */
	public static EventInformation createItem( int item_id, int item_cnt, String comment ) {
		EventInformation e = new EventInformation();
		e.setKind( KIND_GET_ITEM );
		e.setArgs0( item_id );
		e.setArgs1( item_cnt );
		e.setMsg0( comment );
		return( e );
	}

	/**
	 * ランキングイベントアイテム情報を作成
	 * @param type ランキング種別
	 * @param reward_type アイテム種別
	 * @param reward_id アイテムID
	 * @param chara_lv キャラクターレベル
	 * @param chara_luck キャラクター幸運
	 * @param chara_skill_lv キャラクタースキルレベル
	 * @param overview 概要メッセージ
	 * @return アイベントアイテム情報
	 */
	public static EventInformation createPvpRankingReward(int type, int reward_type, int reward_id, int chara_lv, int chara_luck, int chara_skill_lv, String overview){
		// The kind comes from the caller and is not fixed here. args0 is the reward type and args1
		// the reward id, so readers must use this layout, not the createCharacter one.
		EventInformation e = new EventInformation();
		e.setKind(type);
		e.setArgs0(reward_type);
		e.setArgs1(reward_id);
		e.setArgs2(chara_lv);
		e.setArgs3(chara_luck);
		e.setArgs4(chara_skill_lv);
		e.setMsg0(overview);

		return e;
	}

	/**
	 * 国戦イベント報酬を作成
	 *
	 * @param kind イベントタイプ
	 * @param overview 報酬概要
	 * @return 国戦イベント報酬
	 */
	public static EventInformation createRvrReward(int kind, String overview){
		// Only kind and msg0 are set. All args stay 0.
		EventInformation e = new EventInformation();
		e.setKind(kind);
		e.setMsg0(overview);

		return e;
	}

	/**
	 * 国戦ランキング報酬を作成
	 *
	 * @param kind イベントタイプ
	 * @param reward_type アイテム種別
	 * @param reward_id アイテムID
	 * @param chara_lv キャラクターレベル
	 * @param chara_luck キャラクター幸運
	 * @param chara_skill_lv キャラクタースキルレベル
	 * @param overview 報酬概要
	 * @return 国戦ランキング報酬
	 */
	public static EventInformation createRvrReward(int kind, int reward_type, int reward_id, int chara_lv, int chara_luck, int chara_skill_lv, String overview){
		EventInformation e = new EventInformation();
		e.setKind(kind);
		e.setArgs0(reward_type);
		e.setArgs1(reward_id);
		e.setArgs2(chara_lv);
		e.setArgs3(chara_luck);
		e.setArgs4(chara_skill_lv);
		e.setMsg0(overview);

		return e;
	}

	/**
	 * 国戦イベントアイテム情報を作成
	 *
	 * @param item_id アイテムID
	 * @param overview 報酬概要
	 * @return 国戦イベント報酬
	 */
	public static EventInformation createRvrItem(int item_id, String overview){
		EventInformation e = new EventInformation();
		e.setKind(KIND_GET_RVR_ITEM_REWARD);
		e.setArgs0(item_id);
		e.setMsg0(overview);

		return e;
	}

	/**
	 * 国戦フラグ回復情報作成
	 *
	 * @param overview 報酬概要
	 * @return 国戦フラグ回復情報
	 */
	public static EventInformation createRvrFlagRecover(String overview){
		EventInformation e = new EventInformation();
		e.setKind(KIND_GET_RVR_FLAG_RECOVER);
		e.setMsg0(overview);

		return e;
	}

	/**
	 * シナリオクリート情報作成
	 * @param new_scenario_lv 新シナリオレベル
	 * @return シナリオクリート情報
	 */
	public static EventInformation createClearScenario( int new_scenario_lv ) {
		// Like the other create methods without a comment parameter, this leaves msg0 null.
		EventInformation e = new EventInformation();
		e.setKind( KIND_CLEAR_SCENARIO );
		e.setArgs0( new_scenario_lv );
		return( e );
	}

	/**
	 * 都市取得情報を作成
	 * @param city_group_id グループID
	 * @return 都市取得情報
	 */
	public static EventInformation createGetCity( int city_group_id ) {
		EventInformation e = new EventInformation();
		e.setKind( KIND_GET_CITY );
		e.setArgs0( city_group_id );
		return( e );
	}

	/**
	 * クリアチケット獲得情報を作成
	 * @param cur_scenario_lv 現シナリオレベル
	 * @return クリアチケット獲得情報
	 */
	public static EventInformation createClearGetTicket( int cur_scenario_lv ) {
		EventInformation e = new EventInformation();
		e.setKind( KIND_CLEAR_GET_TICKET );
		e.setArgs0( cur_scenario_lv );
		return( e );
	}

	/**
	 * クリアー獲得キャラクター情報を作成
	 * @param city_group_id グループID
	 * @param chara_id クリアー獲得キャラクター
	 * @return クリアー獲得キャラクター情報
	 */
	public static EventInformation createClearGetChara( int city_group_id, int chara_id ) {
		EventInformation e = new EventInformation();
		e.setKind( KIND_CLEAR_GET_CHARA );
		e.setArgs0( city_group_id );
		e.setArgs1( chara_id );
		return( e );
	}

	/**
	 * ミッション取得情報を作成
	 * @return ミッション取得情報
	 */
	public static EventInformation createGetMission() {
		EventInformation e = new EventInformation();
		e.setKind( KIND_GET_MISSION );
		return( e );
	}

	/**
	 * 実績取得情報を作成
	 * @return 実績取得情報
	 */
	public static EventInformation createGetAchievement() {
		EventInformation e = new EventInformation();
		e.setKind( KIND_GET_ACIEVEMENT );
		return( e );
	}

	/**
	 * イベント情報にコールバックを設定
	 * @param cb コールバック
	 */
	public void setCallback( ICallbacks cb ) {
		mCallback = cb;
	}

	/**
	 * イベント情報にコールバックを取得
	 * @return コールバック
	 */
	public ICallbacks getCallback() {
		return( mCallback );
	}

	/**
	 * 種類を取得
	 * @return 種類
	 */
	public int getKind() {
		return kind;
	}
	/**
	 * 種類を設定
	 * @param kind 種類
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}
	/**
	 * args0を取得
	 * @return args0
	 */
	public int getArgs0() {
		return args0;
	}
	/**
	 * args0を設定
	 * @param args0 args0
	 */
	public void setArgs0(int args0) {
		this.args0 = args0;
	}
	/**
	 * args1を取得
	 * @return args1
	 */
	public int getArgs1() {
		return args1;
	}
	/**
	 * args1を設定
	 * @param args1 args1
	 */
	public void setArgs1(int args1) {
		this.args1 = args1;
	}
	/**
	 * args2を取得
	 * @return args2
	 */
	public int getArgs2() {
		return args2;
	}
	/**
	 * args2を設定
	 * @param args2 args2
	 */
	public void setArgs2(int args2) {
		this.args2 = args2;
	}
	/**
	 * args3を取得
	 * @return args3
	 */
	public int getArgs3() {
		return args3;
	}
	/**
	 * args3を設定
	 * @param args3 args3
	 */
	public void setArgs3(int args3) {
		this.args3 = args3;
	}
	/**
	 * args4を取得
	 * @return args4
	 */
	public int getArgs4(){
		return args4;
	}
	/**
	 * args4を設定
	 * @param args4 args4
	 */
	public void setArgs4(int args4){
		this.args4 = args4;
	}
	/**
	 * msg0を取得
	 * @return msg0
	 */
	public String getMsg0() {
		return msg0;
	}
	/**
	 * msg0を設定
	 * @param msg0 msg0
	 */
	public void setMsg0(String msg0) {
		this.msg0 = msg0;
	}
	/**
	 * msg1を取得
	 * @return msg1
	 */
	public String getMsg1() {
		return msg1;
	}
	/**
	 * msg1を設定
	 * @param msg1 msg1
	 */
	public void setMsg1(String msg1) {
		this.msg1 = msg1;
	}

	/**
	 * コールバックインターフェイス。イベント情報がらみの処理で、イベント終了後になんかする時に使う
	 *
	 */
	public interface ICallbacks {
		public void eventEnd();
	}
}
