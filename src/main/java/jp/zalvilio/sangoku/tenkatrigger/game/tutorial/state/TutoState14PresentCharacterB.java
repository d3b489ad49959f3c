/*
 * Final present-character step. execute and rewind both return the shared instance field and touch
 * no callbacks, so the tutorial stays parked here. The field is set lazily by getInstance, so the
 * step should be obtained through that method.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * キャラ配布チュートリアル.
 * B)演出後の末端ステート
 * 常に自分自身を返し、ステートを先に進めない
 */
public class TutoState14PresentCharacterB implements TutorialState {
	static TutorialState instance;

	TutoState14PresentCharacterB() {
	}

	static public TutorialState getInstance() {
		if(instance == null) {
			instance = new TutoState14PresentCharacterB();
		}
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		return instance;
	}

	@Override
	public TutorialState rewind() {
		return instance;
	}

}
