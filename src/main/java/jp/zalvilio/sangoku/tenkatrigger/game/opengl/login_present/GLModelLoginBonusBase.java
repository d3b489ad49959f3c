package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;

/**
 * ログインボーナスモデルの基底クラス.
 *
 */
public class GLModelLoginBonusBase extends GLModel {
	
	/**
	 * バウンド時の倍率計算.
	 * @param curCnt		現在値.
	 * @param totalCnt		終了値.
	 * @param scaleBase		スケールの基準値 大抵は 1.0f.
	 * @param scaleRange	スケールの変動幅 バウンド時の拡大率。10%なら0.1f とか.
	 * @return 倍率.
	 */
	protected float getBoundRate(
			int curCnt,
			int totalCnt,
			float scaleBase,
			float scaleRange
			) {
		
		// The phase runs from -π/2 to π while the amplitude shrinks to zero. The result starts at
		// scaleBase - scaleRange, overshoots, and ends at scaleBase. totalCnt must be nonzero.
		float rate = (float)curCnt / (float)totalCnt;
		float rate_rev = 1.0f - rate;
		float range = scaleRange * rate_rev;
		return (float)( scaleBase + range * Math.sin( -Math.PI / 2.0d + Math.PI * 3.0d / 2.0d * rate ) );
	}

	/**
	 * ボーナス遷移開始.
	 */
	public void start() {
		setTrigger(1);
	}

}
