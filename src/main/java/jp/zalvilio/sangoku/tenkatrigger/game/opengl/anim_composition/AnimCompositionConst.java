/*
 * Integer priority values handed to the composition animation's GL models; some are shared, e.g.
 * PRIO_ID_OCT and PRIO_ID_CARD_MAN are both 1, and values such as 4, 7 and 9 are not used.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

public class AnimCompositionConst {
    public static final int PRIO_ID_OCT = 1;
    public static final int PRIO_ID_CARD_MAN = 1;
    public static final int PRIO_ID_FADEMASK = 2;
    public static final int PRIO_ID_CARD = 3;
    public static final int PRIO_ID_EF_CIRCLE = 5;
    public static final int PRIO_ID_OCT_F = 6;
    public static final int PRIO_ID_OCT_CARD = 8;
    public static final int PRIO_ID_OCT_B = 10;
    public static final int PRIO_ID_FONTS = 11;
    public static final int PRIO_ID_EF_SPARKLE = 12;
    public static final int PRIO_ID_BIGCARD = 13;
    public static final int PRIO_ID_LIGHT_BG = 14;
    public static final int PRIO_ID_BG = 15;

}
