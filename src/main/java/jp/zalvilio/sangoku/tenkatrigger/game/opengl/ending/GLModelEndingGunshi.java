/*
 * Drives one sprite in the ending sequence. The constructor loads four texture sets and places the
 * sprite from the camera size. update() idles until the base class reports the start trigger, then
 * loops a walk or run cycle that follows the skip flag. Each time a random countdown expires,
 * update() sets a chained animation pairing rest with run, or down with walk. draw() renders the
 * current animation frame using the model's colour, position and uniform scale. Each texture array
 * is filled in the same order as its info table, so the frame indices in the animation tables
 * address the matching array.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

public class GLModelEndingGunshi extends GLCmnEndingModel {
	private static final int		STATE_INIT		= 0;
	private static final int		STATE_MOVE		= STATE_INIT + 1;

	private static final int		RUN_W			= 180;
	private static final int		RUN_H			= 216;
	private static final int		REST_W			= 180;
	private static final int		REST_H			= 216;
	private static final int		WALK_W			= 280;
	private static final int		WALK_H			= 240;
	private static final int		DOWN_W			= 280;
	private static final int		DOWN_H			= 240;

	private static final int		WAIT_RUN		= 6;
	private static final int		WAIT_REST		= 8;
	private static final int		WAIT_WALK		= 10;
	private static final float		ANIM_DOWN_BASE_TIME = 0.15f;

	private static final TexInfo TEX_INFO_GUNSHI_RUN_TBL[] = {
		new TexInfo(R.drawable.gani_001, RUN_W, RUN_H),
		new TexInfo(R.drawable.gani_002, RUN_W, RUN_H),
		new TexInfo(R.drawable.gani_003, RUN_W, RUN_H),
		new TexInfo(R.drawable.gani_004, RUN_W, RUN_H),
		new TexInfo(R.drawable.gani_005, RUN_W, RUN_H),
		new TexInfo(R.drawable.gani_006, RUN_W, RUN_H),
	};

	private static final TexInfo TEX_INFO_GUNSHI_REST_TBL[] = {
		new TexInfo(R.drawable.gani2_001, REST_W, REST_H),
		new TexInfo(R.drawable.gani2_002, REST_W, REST_H),
		new TexInfo(R.drawable.gani2_003, REST_W, REST_H),
		new TexInfo(R.drawable.gani2_004, REST_W, REST_H),
		new TexInfo(R.drawable.gani2_005, REST_W, REST_H),
		new TexInfo(R.drawable.gani2_006, REST_W, REST_H),
	};

	private static final TexInfo TEX_INFO_GUNSHI_WALK_TBL[] = {
		new TexInfo(R.drawable.ganim_walk_1, WALK_W, WALK_H),
		new TexInfo(R.drawable.ganim_walk_2, WALK_W, WALK_H),
		new TexInfo(R.drawable.ganim_walk_3, WALK_W, WALK_H),
	};

	private static final TexInfo TEX_INFO_GUNSHI_DOWN_TBL[] = {
		new TexInfo(R.drawable.ganim_down_1, DOWN_W, DOWN_H),
		new TexInfo(R.drawable.ganim_down_2, DOWN_W, DOWN_H),
		new TexInfo(R.drawable.ganim_down_3, DOWN_W, DOWN_H),
		new TexInfo(R.drawable.ganim_down_4, DOWN_W, DOWN_H),
	};

	private static final TexAnim TEX_ANIM_RUN_TBL[] = {
		new TexAnim(TEX_INFO_GUNSHI_RUN_TBL, WAIT_RUN, 0, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_RUN_TBL, WAIT_RUN, 1, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_RUN_TBL, WAIT_RUN, 2, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_RUN_TBL, WAIT_RUN, 3, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_RUN_TBL, WAIT_RUN, 4, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_RUN_TBL, WAIT_RUN, 5, 0, 0),
	};

	private static final TexAnim TEX_ANIM_REST_TBL[] = {
		new TexAnim(TEX_INFO_GUNSHI_REST_TBL, WAIT_REST, 0, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_REST_TBL, WAIT_REST, 1, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_REST_TBL, WAIT_REST, 2, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_REST_TBL, WAIT_REST, 3, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_REST_TBL, WAIT_REST, 4, 0, 0),
		new TexAnim(TEX_INFO_GUNSHI_REST_TBL, WAIT_REST, 5, 0, 0),
	};

	/**
	 * Three textures form a four-step cycle, with frame 0 between frames 1 and 2. Each entry
	 * carries a vertical offset of 36, which draw() negates to -36.
	 */
	private static final TexAnim TEX_ANIM_WALK_TBL[] = {
		new TexAnim(TEX_INFO_GUNSHI_WALK_TBL, WAIT_WALK, 1, 0, 36),
		new TexAnim(TEX_INFO_GUNSHI_WALK_TBL, WAIT_WALK, 0, 0, 36),
		new TexAnim(TEX_INFO_GUNSHI_WALK_TBL, WAIT_WALK, 2, 0, 36),
		new TexAnim(TEX_INFO_GUNSHI_WALK_TBL, WAIT_WALK, 0, 0, 36),
	};

	/**
	 * Per-frame hold times are multiples of 0.15 s, converted to frames: 0.3 s, 0.15 s, 0.9 s and
	 * 0.45 s in turn.
	 */
	private static final TexAnim TEX_ANIM_DOWN_TBL[] = {
		new TexAnim(TEX_INFO_GUNSHI_DOWN_TBL, GraphicsUtil.secToFrame(ANIM_DOWN_BASE_TIME*2.0f), 0, 0, 36),
		new TexAnim(TEX_INFO_GUNSHI_DOWN_TBL, GraphicsUtil.secToFrame(ANIM_DOWN_BASE_TIME), 1, 0, 36),
		new TexAnim(TEX_INFO_GUNSHI_DOWN_TBL, GraphicsUtil.secToFrame(ANIM_DOWN_BASE_TIME*6.0f), 2, 0, 36),
		new TexAnim(TEX_INFO_GUNSHI_DOWN_TBL, GraphicsUtil.secToFrame(ANIM_DOWN_BASE_TIME*3.0f), 3, 0, 36),
	};

	/**
	 * Length of the first walk before the countdown first expires; later intervals come from
	 * resetAnimationCnt().
	 */
	private static final int		FIRST_WALK_TIME	= GraphicsUtil.secToFrame(5.0f);

	private final Texture			mTexGunshiRun[]		= new Texture[TEX_INFO_GUNSHI_RUN_TBL.length];
	private final Texture			mTexGunshiRest[]	= new Texture[TEX_INFO_GUNSHI_REST_TBL.length];
	private final Texture			mTexGunshiWalk[]	= new Texture[TEX_INFO_GUNSHI_WALK_TBL.length];
	private final Texture			mTexGunshiDown[]	= new Texture[TEX_INFO_GUNSHI_DOWN_TBL.length];

	private int						mState;
	/**
	 * Countdown in frames, decremented once per update() while moving.
	 */
	private int						mCnt0;
	private float					mScale;

	/**
	 * Skip flag from the previous update(), kept to detect the frame on which it toggles.
	 */
	private boolean					mIsSkipOld;

	public GLModelEndingGunshi(final SceneManager sceMan) {
		final GLRenderer	glr;
		final int			scrW;
		final int			scrH;

		setPrio(EndingConst.PRIO_ID_GUNSHI);
		setDrawPrio(EndingConst.PRIO_ID_GUNSHI);

		createTex(sceMan, TEX_INFO_GUNSHI_RUN_TBL, mTexGunshiRun);
		createTex(sceMan, TEX_INFO_GUNSHI_REST_TBL, mTexGunshiRest);
		createTex(sceMan, TEX_INFO_GUNSHI_WALK_TBL, mTexGunshiWalk);
		createTex(sceMan, TEX_INFO_GUNSHI_DOWN_TBL, mTexGunshiDown);

		glr		= sceMan.getGLRenderer();
		scrW	= glr.getCameraW();
		scrH	= glr.getCameraH();

		// Centres horizontally and offsets vertically from the camera height; for example, a
		// height of 800 gives y = -(400 - 80) = -320.
		setPos(scrW / 2, -(scrH / 2 - 80), 0.0f);
		setScale(1.0f, 1.0f, 1.0f);

		init();
	}

	/**
	 * Fills texTbl in table order, so texTbl needs at least INFO_TBL.length slots. Each texture
	 * takes its image size from its table entry.
	 */
	protected final static void createTex(final SceneManager sceMan, final TexInfo INFO_TBL[], final Texture texTbl[]) {
		Texture	t;
		int		index;

		index = 0;

		for(final TexInfo ti : INFO_TBL) {
			t = sceMan.createTex(ti.resId);
			t.setImageSize(ti.w, ti.h);

			texTbl[index++] = t;
		}
	}

	@Override
	public void init() {
		super.init();
		mScale	= 1.0f;
		mState	= STATE_INIT;
		// draw() passes mCa as alpha, so frames are drawn with zero alpha until mCa changes.
		mCa		= 0.0f;
	}

	@Override
	public void draw(final GL10 gl) {
		final Texture	tex;

		tex = getTexAnimTexture();

		// Nothing is drawn without a current, valid texture.
		if((tex == null) || !tex.isValid()) {
			return;
		}

		int					ofsX=0,ofsY=0;
		final TexAnim		anim;

		anim = getCurrentTexAnim();

		if(anim != null) {
			ofsX = anim.ofsX;
			// The table offset is negated, so a positive ofsY moves the image toward negative y.
			ofsY = -anim.ofsY;
		}

		// Blend mode and matrix are saved here and restored in reverse order after drawing, so
		// this model's colour and transform do not carry over to later draws.
		GLDrawer.pushBlendMode();
		gl.glPushMatrix();

		GLDrawer.setRGBA(mCr, mCg, mCb, mCa);
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

		gl.glTranslatef(mPos.x, mPos.y, mPos.z);
		gl.glScalef(mScale, mScale, mScale);

		GLDrawer.drawTex2D(gl, tex, ofsX, ofsY, tex.iw, tex.ih, 1.0f, 1.0f);

		gl.glPopMatrix();

		GLDrawer.popBlendMode(gl);

		return;
	}

	@Override
	public void update() {
		boolean isSkip;
		boolean isSkipTrg;

		super.update();

		switch(mState) {
		case STATE_INIT:
			// On the trigger, update() starts the walk loop with the fixed first interval and
			// shows the sprite. After that, STATE_INIT is never re-entered unless init() runs
			// again.
			if(isTriggerStart()) {
				setTexAnim(mTexGunshiWalk, TEX_ANIM_WALK_TBL);
				mCnt0 = FIRST_WALK_TIME;
				setVisible(true);

				mState = STATE_MOVE;
			}
			break;

		case STATE_MOVE:
			isSkip		= isSkip();
			// true only on the frame where the skip state changes
			isSkipTrg	= isSkip ^ mIsSkipOld;

			mIsSkipOld = isSkip;

			// When skip toggles, the loop switches between run and walk, and a fresh random
			// interval starts so the new loop plays before any chained clip.
			if(isSkipTrg) {
				if(isSkip) {
					setTexAnim(mTexGunshiRun, TEX_ANIM_RUN_TBL);
				}
				else {
					setTexAnim(mTexGunshiWalk, TEX_ANIM_WALK_TBL);
				}
				resetAnimationCnt();
			}


			// On expiry, the next interval is drawn before the chained clip is set, and the
			// chain's partner depends on the current skip flag.
			if(--mCnt0 <= 0) {
				resetAnimationCnt();
			    if(isSkip) {
			    	setTexChainAnim(mTexGunshiRest, TEX_ANIM_REST_TBL, mTexGunshiRun, TEX_ANIM_RUN_TBL, 4);
			    }
			    else {
			    	setTexChainAnim(mTexGunshiDown, TEX_ANIM_DOWN_TBL, mTexGunshiWalk, TEX_ANIM_WALK_TBL, 1);
			    }
			}

			// Advances the current animation by one frame on every update in the moving state.
			moveTexAnim(1);
			break;
		}
		return;
	}

	private final void resetAnimationCnt() {
		// The interval is 4 s plus up to 6 s, giving a range of [4, 10) seconds; for example,
		// nextFloat() = 0.5 gives 7 s before conversion to frames.
		mCnt0 = GraphicsUtil.secToFrame(4.0f + GraphicsUtil.getRandom().nextFloat() * 6.0f);
		return;
	}
}
