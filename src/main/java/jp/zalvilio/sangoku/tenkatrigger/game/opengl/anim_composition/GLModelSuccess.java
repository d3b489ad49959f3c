/*
 * Plays a success title as a row of letter tiles in 3D space. The constructor picks either a
 * three-tile or a four-tile texture set, with matching additive masks, and creates one Particle
 * per tile. setBorn arms a frame delay, update counts it down and then places and animates each
 * tile, and draw renders every visible tile. Callers reset the model with init, start it with
 * setBorn, then call update and draw each frame; until setBorn the model stays in the wait state
 * and update does nothing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/**
 * 3D空間上の合成成功エフェクトを管理するクラス.
 */
public class GLModelSuccess extends GLModel {

	private static final String TAG = "GLModelSuccess";

    /**
     * Initial capacity only; the lists actually hold three or four entries.
     */
    private static final int MAX_MOJI_NUM = 5;

    /**
     * Base textures and their masks share one index with mCharas, so Particle.init(id) takes entry
     * id from each list.
     */
    private final ArrayList<Texture> mTexs;
    private final ArrayList<Texture> mTexMasks;
    
    private static final int[] success_normal = {
    	R.drawable.en_keisyo_title_03,
    	R.drawable.en_keisyo_title_04,
    	R.drawable.en_keisyo_title_05,
    };
    /**
     * Drawn width and height of one tile in model units; also the spacing used in the normal
     * x-offset table.
     */
    private static final int PUT_W = 143;
    private static final int PUT_H = 143;
    
    private static final int[] success_normal_mask = {
    	R.drawable.en_keisyo_title_03b,
    	R.drawable.en_keisyo_title_04b,
    	R.drawable.en_keisyo_title_05b,
    };
    
    /**
     * X offsets of the three normal tiles, centred on 0: -143, 0 and 143.
     */
    private static final int[] success_normal_offset_x_tbl ={
    	- PUT_W, 0, PUT_W,
    };
    
    private static final int[] success_sp = {
    	R.drawable.en_keisyo_title_06,
    	R.drawable.en_keisyo_title_03,
    	R.drawable.en_keisyo_title_04,
    	R.drawable.en_keisyo_title_05,
    };
    
    private static final int[] success_sp_mask = {
    	R.drawable.en_keisyo_title_06b,
    	R.drawable.en_keisyo_title_03b,
    	R.drawable.en_keisyo_title_04b,
    	R.drawable.en_keisyo_title_05b,
    };
    
    /**
     * X offsets of the four special tiles, roughly symmetric about 0; updateBorn indexes this
     * table by particle number, so it needs one entry per texture in success_sp.
     */
    private static final int[] success_sp_offset_x_tbl ={
    	-215,
    	-72, 71,
    	214,
    };
    
    private static final int STATE_WAIT = 0;
    private static final int STATE_BORN = 1;
    
    private final ArrayList<Particle> mCharas;
	private final Vector3D mPos;

	private static final float BASE_SCALE = 1.28f;
	
    /**
     * STATE_WAIT idles and STATE_BORN runs updateBorn; bornState is the sub-step inside
     * STATE_BORN.
     */
    private int state;
    /**
     * Frames left before the tiles appear, set by setBorn.
     */
    private int mTimeCount;
    private int bornState;

	private static final int MOJI_POS_Y = - 340;
	private static final int MOJI_W = 112;
	private static final int MOJI_H = 112;
	
	/**
	 * Frames between the starts of neighbouring tiles: tile n waits n * 5 frames, so the fourth
	 * special tile starts 15 frames after the first.
	 */
	private static final int MOJI_DELAY = 5;
    
    private int mKind;
    
	/**
	 * コンストラクタ.
	 */
	public GLModelSuccess(int success_id) {
        mTexs = new ArrayList<Texture>(MAX_MOJI_NUM);
        mTexMasks = new ArrayList<Texture>(MAX_MOJI_NUM);
        mCharas = new ArrayList<Particle>(MAX_MOJI_NUM);
        mPos = getPos();
        setPrio(AnimCompositionConst.PRIO_ID_FONTS);
        setDrawPrio(AnimCompositionConst.PRIO_ID_FONTS);
        
        int[] tbl;
        int[] tbl_mask;
        // Any positive id selects the four-tile special set, and zero or negative selects the
        // normal three-tile set; mKind records the choice so updateBorn picks the matching offset
        // table.
        if (success_id > 0) {
        	tbl = success_sp;
        	tbl_mask = success_sp_mask;
        	mKind = 1;	// 特殊
        } else {
        	tbl = success_normal;
        	tbl_mask = success_normal_mask;
        	mKind = 0;	// 通常
        }
        for (int i = 0, size = tbl.length;i < size;i++) {
        	int id = tbl[i];
            // The UV rectangle is inset by 0.01 on each edge, so only 0.01 to 0.99 of the image is
            // sampled.
            final Texture tex = new Texture(id, 0.01f, 0.01f, 0.99f, 0.99f);
            mTexs.add(tex);
    		// One particle per base texture; each particle is given its textures later, in
    		// Particle.init.
    		final Particle pc = new Particle();
    		mCharas.add(pc);
        }
        for (int i = 0, size = tbl_mask.length;i < size;i++) {
        	int id = tbl_mask[i];
        	final Texture tex = new Texture(id, 0.01f, 0.01f, 0.99f, 0.99f);
            mTexMasks.add(tex);
        }
        
	}

	/**
	 * 登場演出
	 * 
	 * @param delayTimeSec
	 *            演出開始までの時間（秒単位）
	 */
	public void setBorn(final float delayTimeSec) {
		// updateBorn decrements this count once per update.
		mTimeCount = GraphicsUtil.secToFrame(delayTimeSec);
		state = STATE_BORN;
		// Restarting at sub-step 0 means a second call to setBorn replays the whole entrance.
		bornState = 0;
	}

	// ===========================================================================
	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#init()
	 */
	@Override
	public void init() {
		mPos.x = mPos.y = mPos.z = 0;
		setVisible(false);
		state = STATE_WAIT;
	}

	// ---------------------------------------------------------------------------
	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(final GL10 gl) {
		gl.glPushMatrix();
		// All tile offsets are relative to the model position.
		gl.glTranslatef(mPos.x, mPos.y, mPos.z);
		if (mCharas != null) {
			// Saves the blend mode so popBlendMode can restore it after the loop switches between
			// normal and additive blending.
			GLDrawer.pushBlendMode();
			for (final Particle p : mCharas) {
				// A tile is skipped until its Particle has been initialised and has reached its
				// first update step.
				if (p.isVisible && (p.tex != null)) {
					gl.glPushMatrix();
					final float scale = p.scale;
					gl.glTranslatef(p.pos.x, p.pos.y, p.pos.z);
					// Particle scale is applied before the fixed tile size, so a scale of 5 draws
					// a 715-unit tile; the z scale of 0 flattens the quad.
					gl.glScalef(scale, scale, 0);
					gl.glScalef(PUT_W, PUT_H, 0);	// 描画サイズ伸縮
					GLDrawer.setColor(1, 1, 1);
					GLDrawer.setAlpha(1);
					// ベース
					GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
					GLDrawer.drawTex(gl, p.tex);
					// 文字マスク
					gl.glScalef(1.25f, 1.25f, 0);
					GLDrawer.setAlpha(p.alpha);
					GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
					GLDrawer.drawTex(gl, p.texMask);
					gl.glPopMatrix();

				}
			}
			GLDrawer.popBlendMode(gl);
		}
		gl.glPopMatrix();
	}

	// ===========================================================================
	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#update()
	 */
	@Override
	public void update() {
		switch (state) {
		case STATE_WAIT:
			break;
		case STATE_BORN:
			updateBorn();
			break;
		}
	}

	// -------------------------------------------------------------------------------
	private void updateBorn() {
		int[] ofs_tbl;
		switch (bornState) {
		case 0:
			// Counts down the delay; every update before it expires returns here.
			if (--mTimeCount <= 0) {
				setVisible(true);
				if (mKind > 0) {				
					ofs_tbl = success_sp_offset_x_tbl;
				} else {
					ofs_tbl = success_normal_offset_x_tbl;
				}
				int id = 0;
				if (mCharas != null) {
					for (final Particle p : mCharas) {
						// Particle n takes texture n, mask n and offset n, so the offset table
						// must be at least as long as mCharas.
						p.init(id, ofs_tbl[id]);
						id++;
					}
				}
				bornState++;
			} else {
				return;
			}
			// 初期化したフレームから文字の更新を始める
		case 1:
			if (mCharas != null) {
				for (final Particle p : mCharas) {
					p.update();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Per-tile animation: wait, appear, shrink from 5x to 1x over 5 frames, then bounce three
	 * times for 8 frames each while the mask fades.
	 */
	private class Particle {
		private static final float BORN_SCALE = 5f;	// 登場時スケール
		private static final float BASE_SCALE = 1f;

		private static final int BORN_TIME = 5;		// 登場時間（フレーム）
		private static final int BOUND_TIME = 8 ;	// バウンド時間
		private static final int BOUND_COUNT = 3;
		private static final float BOUND_RATE = 0.8f;
		private static final float BOUND_SCALE = 0.2f;

		public int state;

		public float scale;
		public float scale_add;

		public float alpha;
		public float alpha_add;

		public int count;
		public int count_base;
		public int bound;
		public float bound_scale;


		public Vector3D pos = new Vector3D();
		public int waitCount;
		public boolean isVisible;
		Texture tex;
		Texture texMask;

		// ---------------------------------------------------------------------------
		void init(final int id, final int x) {
			this.isVisible = false;
			alpha = 1;
			count = BORN_TIME;
			scale = BORN_SCALE;
			// Per-frame steps: scale changes by (1 - 5) / 5 = -0.8 and reaches exactly 1 after
			// five frames; alpha drops by 1 / 5 = 0.2 per frame once bouncing starts.
			scale_add = (BASE_SCALE - scale) / count;
			alpha_add = (-alpha) / count;
			this.tex = mTexs.get(id);
			this.texMask = mTexMasks.get(id);

			pos.x = x;
			pos.y = MOJI_POS_Y;
			// Staggers the tiles by index using MOJI_DELAY.
			waitCount = id * MOJI_DELAY;

			state = 0;
		}

		// ---------------------------------------------------------------------------
		void update() {
			if (waitCount > 0) {
				waitCount--;
				return;
			}
			switch (state) {
			case 0:
				// Becomes visible on the first frame after the wait, one frame before shrinking
				// starts.
				isVisible = true;
				state++;
				break;
			case 1:
				scale += scale_add;
				if (--count <= 0) {
					// Shrinking has finished: set up three bounces of 8 frames each, starting at
					// an amplitude of 0.2.
					bound = BOUND_COUNT;
					bound_scale = BOUND_SCALE;
					count_base = BOUND_TIME;
					count = BOUND_TIME;
					state++;
				} else {
					break;
				}
				// 縮小が終わったフレームからバウンドを始める
			case 2:
				alpha += alpha_add;
				// count runs from 8 down to 1 within a bounce, so rad falls from pi to pi/8 and
				// scale is 1 + 0.2 * sin(rad): 1.0 on the first frame and 1.2 at count 4.
				final double rad = Math.PI * count / count_base;
				scale = (float)(1 + (bound_scale * Math.sin(rad)));

				if (--count <= 0) {
					if (--bound > 0) {
						// Each later bounce is 80% of the one before, giving amplitudes of 0.2,
						// 0.16 and 0.128.
						bound_scale = bound_scale * BOUND_RATE;
						count = count_base;
					} else {
						// After the third bounce the mask is fully transparent and the tile rests
						// at scale 1; step 3 has no case, so the particle stops changing from here
						// on.
						alpha = 0;
						scale = 1;
						state++;
					}
				}
				break;
			}
		}

	}
}
