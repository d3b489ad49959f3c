/*
 * The evolution card model, given the current character icon's texture key.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.GLModelEvoCard;

public class GLModelRebCard extends GLModelEvoCard {
	GLModelRebCard(int cardResId) {
		super(cardResId);
	}
}
