/*
 * Builds the rebirth bamboo model from five rebirth bamboo textures on top of the evolution
 * bamboo. The constructor pairs one Bamboo per table index with a texture for the same drawable.
 * It calls init once both lists are filled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.GLModelEvoBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

public class GLModelRebBamboo extends GLModelEvoBamboo {
	/**
	 * Order matters: entry i becomes Bamboo(i) and its texture, so en_tensei_bamboo_01 goes with
	 * Bamboo(0).
	 */
	private static final int bamboo_res_id_tbl[] = {
		R.drawable.en_tensei_bamboo_01, R.drawable.en_tensei_bamboo_02, R.drawable.en_tensei_bamboo_03, R.drawable.en_tensei_bamboo_04, R.drawable.en_tensei_bamboo_05,
		};
	
	// -------------------------------------------------------------
	// コンストラクタ
	public GLModelRebBamboo() {
		setPrio(AnimRebConst.PRIO_ID_BAMBOO);
		setDrawPrio(AnimRebConst.PRIO_ID_BAMBOO);

		int num = bamboo_res_id_tbl.length;
		mBamboos = new ArrayList<Bamboo>(num);
		mTexs = new ArrayList<Texture>(num);
		for (int i = 0; i < num; ++i) {
			mBamboos.add(new Bamboo(i));
			// 汚れがあるのでTextureの端を使わない。
			
			Texture tex = new Texture(bamboo_res_id_tbl[i],
					0.01f, 0.01f,	// ずらしてる
					0.99f, 0.99f	// ずらしてる
					);
			// Texture coordinates 0.01 to 0.99 trim a 1% strip from every side of each bamboo
			// image.
			mTexs.add(tex);
		}
		// init runs only after mBamboos and mTexs both hold all five entries.
		init();
	}
}
