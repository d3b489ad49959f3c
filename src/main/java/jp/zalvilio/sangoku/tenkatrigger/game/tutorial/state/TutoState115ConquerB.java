/*
 * End state of the conquer tutorial: execute and rewind both return B itself, so once reached the
 * machine stays here and does no UI work.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 居城陥落チュートリアル
 * 終端状態
 *
 */
public class TutoState115ConquerB implements TutorialState {
	static final TutorialState	instance = new TutoState115ConquerB();

	TutoState115ConquerB() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		return TutoState115ConquerB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState115ConquerB.getInstance();
	}
}
