/*
 * The evolution circle model, unchanged; only this package can construct it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.GLModelEvoCircle;

public class GLModelRebCircle extends GLModelEvoCircle {

	GLModelRebCircle() {
	}
}
