/*
 * Supplies the base help fragment with the six tutorial images listed in HELP_IMG_ID_TBL.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.fragment.CmnHelpFragment;

public class PvpHelpFragment extends CmnHelpFragment
{
	public static final String TAG = PvpHelpFragment.class.getSimpleName();
	//----------------------------------------------------------------------
	// イメージのリソースIDを定義
	//----------------------------------------------------------------------
	private static final int HELP_IMG_ID_TBL[] = {
		R.drawable.tutorial_taisen01, R.drawable.tutorial_taisen02, R.drawable.tutorial_taisen03,
		R.drawable.tutorial_taisen04, R.drawable.tutorial_taisen05, R.drawable.tutorial_taisen06
	};

	@Override
	protected final int[] getHelpImageIdTbl()
	{
		// Returns the shared static array itself, so any write by a caller changes it for every
		// instance.
		return HELP_IMG_ID_TBL;
	}
}
