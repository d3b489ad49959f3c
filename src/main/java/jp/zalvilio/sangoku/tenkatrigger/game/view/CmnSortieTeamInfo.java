/*
 * Image view for sortie team info that adds only index constants for troop types and passes every
 * constructor call through to MyImageView.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.util.AttributeSet;

public class CmnSortieTeamInfo extends MyImageView {

    /**
     * TYPE_INDEX_NUM gives 5 slots, indexes 0 to 4; only 1 to 4 have names here (three attack
     * types, then defence).
     */
    protected static final int TYPE_INDEX_NUM = 5;
    protected static final int TYPE_INDEX_ATK_INFANTRY = 1;
    protected static final int TYPE_INDEX_ATK_TROOPER = 2;
    protected static final int TYPE_INDEX_ATK_ARCHER = 3;
    protected static final int TYPE_INDEX_DEF = 4;

    public CmnSortieTeamInfo(final Context context) {
        super(context);
    }

    public CmnSortieTeamInfo(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CmnSortieTeamInfo(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

}
