/*
 * The evolution shine model, unchanged; only this package can construct it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.GLModelEvoShine;

public class GLModelRebShine extends GLModelEvoShine {
	
	GLModelRebShine() {
	}
}
