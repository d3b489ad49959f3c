/*
 * Exposes the evolution animation's constants, such as the PRIO_ID values, unchanged under the
 * rebirth name.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.AnimEvoConst;

public class AnimRebConst extends AnimEvoConst {
}
