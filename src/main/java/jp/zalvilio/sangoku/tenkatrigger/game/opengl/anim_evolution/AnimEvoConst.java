/*
 * Holds the priority values the evolution scene passes to its models; the shine and the big card
 * share the value 5.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

/**
 * 進化演出用定数定義クラス.
 */
public class AnimEvoConst {

	public static final int PRIO_ID_FADEMASK = 2;
	
	public static final int PRIO_ID_SHINE = 5;		// 輝き
	public static final int PRIO_ID_BIGCARD = 5;	// 大型カード
	public static final int PRIO_ID_CARD = 6;		// カード
	public static final int PRIO_ID_CIRCLE = 10;	// 魔法陣
	public static final int PRIO_ID_BAMBOO = 12;	// 竹

	public static final int PRIO_ID_RISE_EF = 4;	// 舞い上がり系

	
	public static final int PRIO_ID_BG = 15;	// 背景
}
