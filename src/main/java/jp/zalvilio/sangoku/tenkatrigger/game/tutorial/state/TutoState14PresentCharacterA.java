/*
 * Step A of the present-character tutorial clears navigation, plays effect
 * TUTO_EFFECT14_PRESENT_CHARACTER_A and returns step B. rewind returns null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * キャラ配布チュートリアル.
 * A)演出表示
 */
public class TutoState14PresentCharacterA implements TutorialState {
	/**
	 * Unlike most steps here, the field is not final; it is created on the first getInstance call.
	 */
	static TutorialState instance;

	TutoState14PresentCharacterA() {
	}

	static public TutorialState getInstance() {
		if(instance == null) {
			instance = new TutoState14PresentCharacterA();
		}
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT14_PRESENT_CHARACTER_A, 50);
		}

		return TutoState14PresentCharacterB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
