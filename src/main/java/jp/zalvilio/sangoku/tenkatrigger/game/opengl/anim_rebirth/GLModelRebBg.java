/*
 * The evolution background model, given the rebirth background image as its texture and the
 * background priority.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.GLModelEvoBg;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

public class GLModelRebBg extends GLModelEvoBg {
	// -------------------------------------------------------------
	// コンストラクタ
	public GLModelRebBg() {
		setPrio(AnimRebConst.PRIO_ID_BG);
		setDrawPrio(AnimRebConst.PRIO_ID_BG);
		
		// Only the left edge is trimmed, starting at 0.01; the other sides keep the full 0.0 to
		// 1.0 range.
		mTexBg = new Texture(R.drawable.en_tensei_bg_00_1,
				0.01f, 0.0f,	// ずらしてる
				1.0f, 1.0f
				);
	}
}
