/*
 * Singleton end state of the tutorial state chain: execute and rewind both return null instead of
 * a state, and every caller shares the one instance built from the package-private constructor.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public final class TutoStateTerminal implements TutorialState
{
	// インスタンス
	static final TutorialState instance = new TutoStateTerminal();
	
	TutoStateTerminal(){
	}
	
	public static TutorialState getInstance(){
		return instance;
	}
	
	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks){
		return null;
	}
	
	@Override
	public TutorialState rewind(){
		return null;
	}
}
