/*
 * Animates the ending's character tiles. Each image in the ending font table gets a Character.
 * After setBorn's delay and the tile's own staggered wait, it appears five times oversized,
 * shrinks to normal size in five frames, then pulses three times before marking itself done.
 * update drives the shared countdown and then every Character each frame. draw renders the visible
 * tiles inside the model's translation, and isMoveEnd reports when all four have finished.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelEndingCharas extends GLCmnEndingModel {
	private static final String TAG = "GLModelCharas";
	private static final int PUT_W = 209;
	private static final int PUT_H = 209;
	private static final int MOJI_W = 209;
	private static final int MOJI_H = 209;

	private static final float BASE_SCALE = 1f;

	private static final int RN_WAIT = 0;
	private static final int RN_BORN = RN_WAIT + 1;

	/**
	 * Holds one x,y pair per character id, read at id*2 and id*2+1; the signs place the four tiles
	 * at the corners of a 372 by 500 block centred on the model.
	 */
	private static final int[] CHARA_POS_TBL = new int[] {
			-186, 250,
			186, 250,
			-186, -250,
			186, -250,
	};
	/**
	 * Sets a per-character wait before appearing, indexed by character id, so the tiles start 0.15
	 * s apart.
	 */
	private static final int[] CHARA_DELAY_TBL = new int[] {
			GraphicsUtil.secToFrame(0f),
			GraphicsUtil.secToFrame(0.15f),
			GraphicsUtil.secToFrame(0.3f),
			GraphicsUtil.secToFrame(0.45f),
	};

	///! 展開アニメーション始め
	private int mState;
	private int mBornState;
	private int mTimeCount;

	private static final int MAX_MOJI_NUM = 4;
	/**
	 * mTexs and mCharas are filled in parallel, so a Character's id is also the index of its
	 * texture.
	 */
	private final ArrayList<Texture> mTexs = new ArrayList<Texture>(MAX_MOJI_NUM);
	private final ArrayList<Character> mCharas = new ArrayList<Character>(MAX_MOJI_NUM);
	private final Vector3D mPos = getPos();

	public GLModelEndingCharas() {
		super();
		this.setPrio(EndingConst.PRIO_ID_FONTS);
		this.setDrawPrio(EndingConst.PRIO_ID_FONTS);
		
		// テクスチャ読み込み
		SceneManager.LoadTextureData[] tbl = EndingConst.getTexDataFontTable();
		int resId = 0;
		for (SceneManager.LoadTextureData t : tbl) {
			resId = t.getResId();
			Texture tex = new Texture(resId, 0.01f, 0.01f, 0.99f, 0.99f);
			mTexs.add(tex);
			
			Character c = new Character();
			mCharas.add(c);
		}
	}

	/**
	 * The countdown is decremented before it is tested, so a delay of N frames releases the
	 * characters on the Nth update.
	 */
	public void setBorn(float delayTimeSec) {
		mTimeCount = GraphicsUtil.secToFrame(delayTimeSec);
		mState = RN_BORN;
		mBornState = 0;
	}

	/**
	 * Returns true once at least four Characters have finished their last pulse; an empty list
	 * gives false.
	 */
	public boolean isMoveEnd() {
		boolean bRes = false;
		if (mCharas != null && !mCharas.isEmpty()) {
			int end = 0;
			for (Character c : mCharas) {
				end += c.isEnd ? 1 : 0;
			}
			
			if (end >= 4) {
				bRes = true;
			}
		}

		return bRes;
	}

	@Override
	public void init() {
		super.init();
		mPos.x = mPos.y = mPos.z = 0f;
		
		setVisible(false);

		mState = RN_WAIT;
	}

	@Override
	public void draw(GL10 gl) {
		if (mCharas != null) {
			GLDrawer.pushBlendMode();
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
				
			gl.glPushMatrix();
			gl.glTranslatef(mPos.x, mPos.y, mPos.z);
			
			GLDrawer.setRGBA(mCr, mCg, mCb, mCa);
			for (Character c : mCharas) {
				if (c.isVisible && c.tex != null) {
					gl.glPushMatrix();

					// 移動
					float scale = c.scale;
					gl.glTranslatef(c.pos.x, c.pos.y, c.pos.z);
					
					// The animated scale is applied before the fixed 209 size, and z is scaled to
					// 0 so the quad stays flat.
					gl.glScalef(scale, scale, 0f);
					gl.glScalef(PUT_W, PUT_H, 0f);
					// 描画
					GLDrawer.drawTex(gl, c.tex);
					
					gl.glPopMatrix();
				}
			}
			
			gl.glPopMatrix();

			GLDrawer.popBlendMode(gl);

		}
	}
	
	@Override
	public void update() {
		super.update();

		switch (mState) {
		case RN_BORN:
			updateBorn();
			break;
		}
	}

	/**
	 * Case 0 deliberately falls through into case 1, so the characters get their first update in
	 * the same frame they are placed.
	 */
	private void updateBorn() {
		switch (mBornState) {
		case 0:
			mTimeCount--;
			if (mTimeCount > 0) {
				break;
			}
			setVisible(true);
			if (mCharas != null) {
				int id = 0;
				int[] tbl = CHARA_POS_TBL;
				for (Character c : mCharas) {
					int px = tbl[id * 2 + 0];
					int py = tbl[id * 2 + 1];
					
					c.init(id, px, py);
					id++;
				}
			}
			mBornState++;
		case 1:
			if (mCharas != null) {
				for (Character c : mCharas) {
					c.update();
				}
			}
			break;
		}
	}

	private class Character {
		private static final float BASE_SCALE = 1f;
		private static final int RN_SHOW_START = 0;
		private static final int RN_MOVE = RN_SHOW_START + 1;
		private static final int RN_MOVE_BOUND = RN_MOVE + 1;

		private static final int BORN_TIME = 5;
		private static final float BORN_SCALE = 5f;

		private static final int BOUND_COUNT = 3;
		private static final int BOUND_TIME = 8;
		private static final float BOUND_RATE = 0.8f;
		private static final float BOUND_SCALE = 0.2f;

		public final Vector3D pos = new Vector3D();
		public final Vector3D posTg = new Vector3D();
		public final Vector3D posAdd = new Vector3D();
		public float scale;
		public float scale_add;
		public float bound_scale;
		Texture tex;
		public int state;
		public int count;
		public int bound;
		public int count_base;
		public int waitCount;
		public boolean isVisible;
		public boolean isEnd;
		
		
		public Character() {
		}

		void update() {
			if (waitCount > 0) {
				waitCount--;
				return;
			}
			switch (state) {
			case RN_SHOW_START:
				isVisible = true;
				state++;
				break;
			case RN_MOVE:
				// pos starts equal to posTg, so posAdd is zero and only the scale changes. From 5
				// the scale drops 0.8 per frame (4.2, 3.4, 2.6, 1.8, 1.0) and reaches 1 on the
				// fifth frame.
				pos.add(posAdd);
				scale += scale_add;
				
				count--;
				if (count > 0) break;

				// On arrival the drum sound plays and pos snaps to its target. The case then falls
				// through, so the first pulse frame is computed now.
				playSe(SoundManager.Se.TAIKO);

				pos.set(posTg);
				bound = BOUND_COUNT;
				bound_scale = BOUND_SCALE;
				count_base = BOUND_TIME;
				count = count_base;
				state++;
			case RN_MOVE_BOUND:
				// Follows a half sine over count_base frames: at count 8 the scale is 1.0, at 7
				// about 1.077, and at 4 it peaks at 1.2. The three 8-frame pulses have amplitudes
				// 0.2, 0.16 and 0.128.
				scale = (float)(BASE_SCALE + bound_scale * Math.sin(count * Math.PI / count_base));
				count--;
				if (count <= 0) {
					bound--;
					if (bound > 0) {
						bound_scale *= BOUND_RATE;
						count = count_base;
					} else {
						isEnd = true;
						scale = BASE_SCALE;
						// The state moves past the last case, so later updates change nothing and
						// isEnd stays true.
						state++;
					}
				}
				break;
			}
		}

		void init(int id, int x, int y) {
			isVisible = false;

			count = BORN_TIME;
			scale = BORN_SCALE;
			// (1 - 5) / 5 gives -0.8 per frame, which lands exactly on BASE_SCALE after BORN_TIME
			// frames.
			scale_add = (BASE_SCALE - scale) / count;
			
			tex = mTexs.get(id);

			posTg.setX(x);
			posTg.setY(y);
			
			pos.setX(x);
			pos.setY(y);
			posAdd.x = (posTg.x - pos.x) / count;
			posAdd.y = (posTg.y - pos.y) / count;
			
			waitCount = CHARA_DELAY_TBL[id];
			state = RN_SHOW_START;
		}
		
	}
}
