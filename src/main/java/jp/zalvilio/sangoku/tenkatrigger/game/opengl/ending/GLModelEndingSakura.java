/*
 * Drifts a pool of rotating petal particles across the screen, either as a far layer or as a near
 * layer. The kind fixes the draw priority, the pool size, the depth range and the textures. update
 * parks in RN0_WAIT after init and only moves particles once start() has spawned them. The number
 * spawned is scaled by the player's total evaluation point. Each particle moves diagonally, wraps
 * at the screen edge and sways sideways along a precomputed sine table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.common.EndingConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.EndingUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleObject;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class GLModelEndingSakura extends GLCmnEndingModel {

	public static final int KIND_FAR = 0;
	public static final int KIND_NEAR = 1;

	private static final int RN0_INIT = 0;
	private static final int RN0_WAIT = 1;
	private static final int RN0_MOVE = 2;
	private static final int RN0_END = 99;

	private static final boolean IS_ACHIEVE_EFFECT = true;

	private final static int SAKURA_WAVE_W = 50;
	private final static int SAKURA_WAVE_FREQ = 180;

	private final static float SAKURA_SPD_MIN = 1f;
	private final static float SAKURA_SPD_RANGE = 3f;

	private static final int PARTICLE_FAR_NUM = 160;
	private static final int PARTICLE_NEAR_NUM = 40;

	private static final TexInfo[] TEX_SAKURA_TBL = {
		new TexInfo(R.drawable.ef_sakura1, 160, 160),
		new TexInfo(R.drawable.ef_sakura3, 160, 160),
	};
	private static final TexInfo[] TEX_SAKURA_NEAR_TBL = {
		new TexInfo(R.drawable.ef_sakura2, 160, 160),
	};

	/**
	 * One full sine period over 180 entries with amplitude 50: entry 45 is 50 and entry 135 is
	 * -50.
	 */
	private static final float[] WAVE_ADD_X_TBL = new float[SAKURA_WAVE_FREQ];
	private static final float[] SCALE_TBL = {
		0.25f,
		0.5f,
		0.75f,
		1.0f
	};

	static {
		for (int i = 0; i < SAKURA_WAVE_FREQ; i++) {
			WAVE_ADD_X_TBL[i] = (float)(SAKURA_WAVE_W * Math.sin(i * Math.PI / (SAKURA_WAVE_FREQ / 2)));
		}
	}

	private final int mKind;
	private int mRn0;

	private final float mCa;

	private final ParticlesManager mParticleMan;
	private final Texture[] mTexSakura;

	private final int mScrW;
	private final int mScrH;
	private final SceneManager mSceMan;

	/**
	 * Any kind other than KIND_FAR gets the near pool size, and any kind other than KIND_NEAR gets
	 * the far textures.
	 */
	GLModelEndingSakura(final SceneManager sceMan, final int kind) {
		super();

		mCa = 1f;
		int prio;
		if (kind == KIND_FAR) {
			prio = EndingConst.PRIO_ID_SAKURA;
		} else {
			prio = EndingConst.PRIO_ID_SAKURA_NEAR;
		}
		setPrio(prio);
		setDrawPrio(prio);

		mKind = kind;

		mParticleMan = new ParticlesManager((kind == KIND_FAR ? PARTICLE_FAR_NUM : PARTICLE_NEAR_NUM));

		TexInfo[] infoTbl;
		switch (kind) {
		case KIND_NEAR:
			infoTbl = TEX_SAKURA_NEAR_TBL;
			break;

		case KIND_FAR:
		default:
			infoTbl = TEX_SAKURA_TBL;
			break;
		}

		mTexSakura = new Texture[infoTbl.length];
		int index = 0;
		for (TexInfo ti : infoTbl) {
			// Sets the image size here because Particle.draw scales each quad by it.
			Texture t = sceMan.createTex(ti.resId);
			t.setImageSize(ti.w, ti.h);
			mTexSakura[index++] = t;
		}

		final GLRenderer glr = sceMan.getGLRenderer();
		mScrW = glr.getCameraW();
		mScrH = glr.getCameraH();

		mSceMan = sceMan;

		init();
	}

	@Override
	public void update() {
		switch (mRn0) {
		// init sets RN0_INIT again, so RN0_WAIT is set after it. Nothing moves until start()
		// switches to RN0_MOVE.
		case RN0_INIT:
			init();
			mRn0 = RN0_WAIT;
			break;

		case RN0_MOVE:
			mParticleMan.updateWorks();
			break;
		}
	}

	private void drawSakura(final GL10 gl) {
		mParticleMan.drawWorks(gl);
	}

	@Override
	public void draw(final GL10 gl) {
		GLDrawer.pushBlendMode();
		// Premultiplied mode is pushed and popped here, and drawWorks switches to additive mode
		// inside it.
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);

		gl.glPushMatrix();
		{
			// y is negated, so a larger model y is drawn lower.
			gl.glTranslatef(mPos.x, -mPos.y, mPos.z);

			drawSakura(gl);
		}
		gl.glPopMatrix();
		GLDrawer.popBlendMode(gl);
	}

	@Override
	public void init() {
		mRn0 = RN0_INIT;

		mPos.x = mPos.y = mPos.z = 0.0f;
		mScale.x = mScale.y = 1.0f;

		setVisible(false);
		setTrigger(0);
	}

	public void start() {
		final Random rand = GraphicsUtil.getRandom();

		int totalNum;
		switch (mKind) {
		case KIND_NEAR:
			totalNum = PARTICLE_NEAR_NUM;
			break;

		case KIND_FAR:
		default:
			totalNum = PARTICLE_FAR_NUM;
			break;
		}

		// Scales the count by where the point falls between field_count times the B and S
		// thresholds: halfway gives 80 of 160 far petals. A zero range throws ArithmeticException,
		// which is caught and leaves the full count. A point below B makes the count negative, so
		// none spawn.
		if (IS_ACHIEVE_EFFECT) {
			try {
				EndingUserManager endMan = EndingUserManager.getInstance();
				final int field_count = UserManager.getInstance().getTotalSenarioFieldCounts();
				final int MIN_POINT = field_count * EndingConsts.EVALUATION_THRESHOLD.EVAL_B.point;
				final int MAX_POINT = field_count * EndingConsts.EVALUATION_THRESHOLD.EVAL_S.point;
				final int POINT_RANGE = MAX_POINT - MIN_POINT;
				final int point = endMan.getTotalEvaluationPoint(); 
				totalNum = totalNum * (point - MIN_POINT) / POINT_RANGE;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < totalNum; i++) {
			// x is evenly spaced from -mScrW/2; for example, mScrW 640 with 160 petals gives a
			// step of 4 and x from -320 to 316. y is random in [mScrH/2 + 200, mScrH + 200).
			float x = (mScrW * i) / (float)totalNum - mScrW / 2;
			float y = rand.nextFloat() * (mScrH / 2) + (mScrH / 2) + 200f;
			mParticleMan.pullParticle(x, y);
		}
		setVisible(true);

		mRn0 = RN0_MOVE;
	}

	/**
	 * 桜パーティクル.
	 *
	 */
	private class Particle extends ParticleObject {

		private static final float ROTATE_SPD_Z = 1f;

		private Texture mTex;

		public float scaleMax;

		float rotx;
		float roty;

		float baseX;
		float baseY;

		int mCnt;

		float baseZ;

		public float move_spd;

		public Particle() {
			super();
		}

		@Override
		public void draw(final GL10 gl) {
			Texture t = mTex;

			if (t != null) {
				gl.glPushMatrix();
				{
					// Rotates about y, then x, then z, and scales z to 0 so the quad stays flat at
					// texture size times sx and sy.
					gl.glTranslatef(x, -y, baseZ);
					gl.glRotatef(roty, 0f, 1f, 0f);
					gl.glRotatef(rotx, 1f, 0f, 0f);
					gl.glRotatef(rotz, 0f, 0f, 1f);
					gl.glScalef(t.iw * sx, t.ih * sy, 0f);

					GLDrawer.drawTex(gl, t);
				}
				gl.glPopMatrix();
			}
		}

		@Override
		public void update() {
			// Both base coordinates grow by the same speed, so petals move diagonally. Past mScrW
			// or mScrH they jump back by twice that size; for example, baseX 641 with mScrW 640
			// becomes -639.
			baseX += move_spd;
			baseY += move_spd;
			rotx += ROTATE_SPD_Z;
			roty += ROTATE_SPD_Z;
			rotz += ROTATE_SPD_Z;
			if (baseX > mScrW) {
				baseX += -mScrW * 2;
			}
			if (baseY > mScrH) {
				baseY += -mScrH * 2;
			}
			mCnt++;
			// The sway is added on top of baseX, so wrapping and drift stay independent of it.
			x = baseX + WAVE_ADD_X_TBL[mCnt % WAVE_ADD_X_TBL.length];
			y = baseY;
			sx = sy = scaleMax;
		}
	}

	@Override
	public void release() {
		super.release();

		mParticleMan.release();
	}

	private class ParticlesManager extends ParticleManager<Particle> {

		private final Random mRand;
		private int mCnt;

		ParticlesManager(int max_num) {
			super(max_num);

			mRand = GraphicsUtil.getRandom();
		}

		@Override
		public Particle createWork() {
			return new Particle();
		}

		@Override
		public void drawWorks(final GL10 gl) {
			// Colour and blend are pushed first and popped in reverse order, so the caller's state
			// is restored.
			GLDrawer.pushRGBA();
			GLDrawer.pushBlendMode();
			GLDrawer.setRGBA(1f, 1f, 1f, 1f);
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

			ArrayList<Particle> workList = getActiveWorks();
			if (!workList.isEmpty()) {
				for (Particle p : workList) {
					p.draw(gl);
				}
			}

			GLDrawer.popBlendMode(gl);
			GLDrawer.popRGBA();
		}

		public void pullParticle(float x, float y) {
			Particle obj = pullWork();
			if (obj != null) {
				Random rnd = mRand;

				obj.setShadow(false);
				obj.sx = obj.sy = 1f;

				switch (mKind) {
				case KIND_NEAR:
					// Depth range is 400 to 600 for near petals and -400 to 400 for far ones.
					obj.baseZ = 400f + rnd.nextFloat() * 200f;
					break;

				case KIND_FAR:
					obj.baseZ = 400f + rnd.nextFloat() * -800f;
					break;
				}

				obj.x = x;
				obj.baseX = x;
				obj.y = y;
				obj.baseY = y;
				obj.scaleMax = SCALE_TBL[rnd.nextInt(SCALE_TBL.length)];
				obj.rotx = mRand.nextFloat() * 360f;
				obj.roty = mRand.nextFloat() * 360f;
				obj.rotz = mRand.nextFloat() * 360f;
				obj.move_spd = SAKURA_SPD_MIN + rnd.nextFloat() * SAKURA_SPD_RANGE;
				// Textures are handed out round-robin by the manager counter, so far petals
				// alternate between their two textures.
				obj.mTex = mTexSakura[mCnt++ % mTexSakura.length];

				// A random start phase keeps the petals from swaying in step.
				obj.mCnt = mRand.nextInt(SAKURA_WAVE_FREQ);
			}
		}
	}
}
