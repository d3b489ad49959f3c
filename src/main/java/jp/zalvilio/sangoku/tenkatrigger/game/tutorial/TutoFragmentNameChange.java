/*
 * A tutorial version of the name change screen. After the parent builds the view, it pre-fills the
 * name input with a placeholder name.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcChangeNameFragment;

public class TutoFragmentNameChange extends EtcChangeNameFragment {

	static final String TAG = TutoFragmentNameChange.class.getSimpleName();

	/** 仮の名前 */
	static final String DEFAULT_NAME =  "名無しの殿";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inputBox.setText(DEFAULT_NAME);
	}
}
