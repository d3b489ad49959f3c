/*
 * Describes one row of the support-effect list: a Type picks the row kind and its unscaled height,
 * plus two int values. The static factories build each kind; TITLE_OFF, POSSIBLE_SUPPORT and
 * INPOSSIBLE_SUPPORT set value1 to a needed support point count or a support id, and the others
 * leave it at 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

/**
 * 支援効果一覧アイテム
 */
public class RvrSupportEffectListItem {

	/** 項目のタイプと縦幅 */
	public enum Type {
		/**
		 * Each constant holds its row height before display scaling; the adapter multiplies it by
		 * the screen's scale and rounds.
		 */
		SPACE_HEADER		(32),
		SPACE_MID			(24),
		TITLE_ON			(46),
		TITLE_OFF			(76),
		/**
		 * POSSIBLE_SUPPORT and INPOSSIBLE_SUPPORT share the height 140, so switching an item
		 * between them through setType keeps its row height.
		 */
		POSSIBLE_SUPPORT	(140),
		INPOSSIBLE_SUPPORT	(140),
		;
		private Type(int column_h) {
			this.column_h = column_h;
		}
		public final int getColumn_h() {
			return column_h;
		}
		private int column_h;
	}
	
	/** タイプ */
	private Type type;
	/** パラメータ１
	 	(1)TITLE_ON......不使用
		(2)TITLE_OFF.....必要支援ポイント
		(3)POSSIBLE_SUPPORT.....rvr_support_id
		(4)INPOSSIBLE_SUPPORT.....rvr_support_id
	 */
	private int value1;
	/** パラメータ２
	 */
	private int value2;
	
	/**
	 * コンストラクタ(スペース　ヘッダ)
	 */
	public static final RvrSupportEffectListItem newInstanceSpaceHeader() {
		return new RvrSupportEffectListItem(Type.SPACE_HEADER);
	}
	
	/**
	 * コンストラクタ(スペース　中)
	 */
	public static final RvrSupportEffectListItem newInstanceSpaceMid() {
		return new RvrSupportEffectListItem(Type.SPACE_MID);
	}
	
	/**
	 * コンストラクタ(タイトル開)
	 */
	public static final RvrSupportEffectListItem newInstanceTitleOn() {
		return new RvrSupportEffectListItem(Type.TITLE_ON);
	}
	
	/**
	 * コンストラクタ(タイトル閉)
	 * @param need_support_point 必要支援ポイント
	 */
	public static final RvrSupportEffectListItem newInstanceTitleOff(int need_support_point) {
		RvrSupportEffectListItem li = new RvrSupportEffectListItem(Type.TITLE_OFF);
		li.value1 = need_support_point;
		return li;
	}
	
	/**
	 * コンストラクタ(支援効果可能)
	 * @param rvr_support_id 支援効果ID
	 */
	public static final RvrSupportEffectListItem newInstancePossibleSupport(int rvr_support_id) {
		RvrSupportEffectListItem li = new RvrSupportEffectListItem(Type.POSSIBLE_SUPPORT);
		li.value1 = rvr_support_id;
		return li;
	}
	
	/**
	 * コンストラクタ(支援効果不可)
	 * @param rvr_support_id 支援効果ID
	 */
	public static final RvrSupportEffectListItem newInstanceInpossibleSupport(int rvr_support_id) {
		RvrSupportEffectListItem li = new RvrSupportEffectListItem(Type.INPOSSIBLE_SUPPORT);
		li.value1 = rvr_support_id;
		return li;
	}
	
	/**
	 * コンストラクタ
	 * @param type タイプ
	 */
	public RvrSupportEffectListItem(Type type) {
		// value1 and value2 start at 0; the factories fill value1 afterwards where their type
		// needs it.
		this.type = type;
	}
	
	public final Type getType() {
		return type;
	}
	
	public final void setType(Type type) {
		this.type = type;
	}

	public final int getValue1() {
		return value1;
	}

	public final void setValue1(int value1) {
		this.value1 = value1;
	}

	public final int getValue2() {
		return value2;
	}

	public final void setValue2(int value2) {
		this.value2 = value2;
	}

}
