/*
 * The evolution rise effects, reused unchanged in the rebirth scene.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.GLModelEvoRiseEffects;

public class GLModelRebRiseEffects extends GLModelEvoRiseEffects {
}
