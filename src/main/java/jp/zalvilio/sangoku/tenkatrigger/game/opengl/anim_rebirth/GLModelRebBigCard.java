/*
 * The evolution big-card model, built with the texture key of the next character's card loaded by
 * the rebirth manager.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.GLModelEvoBigCard;

public class GLModelRebBigCard extends GLModelEvoBigCard {
	@SuppressWarnings("unused")
	private static String TAG = "GLModelBigCard";

	// -------------------------------------------------------------
	// コンストラクタ
	public GLModelRebBigCard(int resId) {
		super(resId);
	}
}
