/*
 * Reuses PvpListHeader unchanged for this list, adding only a TAG set to the class's simple name.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpListHeader;

public class RvrListHeader extends PvpListHeader {

	public static final String TAG = RvrListHeader.class.getSimpleName();

	public RvrListHeader(Context context) {
		super(context);
	}

	public RvrListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrListHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
