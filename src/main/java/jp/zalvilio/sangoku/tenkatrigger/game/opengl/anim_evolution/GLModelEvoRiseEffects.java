/*
 * Draws up to PARTICLE_NUM star sprites drifting toward larger y in a pale blue additive glow.
 * init() resets the fade and pulls one particle per evenly spaced column from the ParticlesManager
 * pool. startAction() sets the trigger and shows the model, after which update() ramps the shared
 * alpha mCa to 0.25 and moves each particle, wrapping it from the top back to the bottom. draw()
 * hands off to drawWorks, which sets tint, alpha and blending around every particle's own draw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleObject;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

//--------------------------------------------------------------------
/**
 * [進化演出]上昇エフェクト群アニメータ
 */
//--------------------------------------------------------------------
public class GLModelEvoRiseEffects extends GLModel {
	/* 定数群 */
	private static final int	PARTICLE_NUM		= 20;
	private static final int	STAR_W				= 100;
	private static final int	STAR_H				= 100;
	private static final int	FADEIN_TIME			= GraphicsUtil.secToFrame(1.0f);
	/**
	 * Final sizes a particle can take; Particle.update copies its pick into sx and sy every frame.
	 */
	private static final float[] SCALE_TBL			= {
		0.25f,
		0.50f,
		0.75f,
		1.00f,
	};
	
	/* 変数群 */
	private final Random		mRand;
	/**
	 * Alpha shared by all particles; drawWorks passes it to setRGBA.
	 */
	private float				mCa;
	private int					mFadeInCount;
	
	/* リソース */
	private Texture				mTexStar;
	private final ParticlesManager
								mParticleMan;
	
	//----------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	//----------------------------------------------------------------
	public GLModelEvoRiseEffects() {
		mRand = GraphicsUtil.getRandom();
		// Created before init(), which pulls particles from it.
		mParticleMan = new ParticlesManager(PARTICLE_NUM);
		
		setPrio(AnimEvoConst.PRIO_ID_RISE_EF);
		setDrawPrio(AnimEvoConst.PRIO_ID_RISE_EF);
		mTexStar = new Texture(R.drawable.en_shinki_01, 0.0f, 0.0f, 1.0f, 1.0f);
		init();
	}
	
	//----------------------------------------------------------------
	/**
	 * アニメ開始
	 */
	//----------------------------------------------------------------
	public void startAction() {
		setTrigger(1);
		setVisible(true);
	}
	
	//----------------------------------------------------------------
	/**
	 * 初期化
	 */
	//----------------------------------------------------------------
	@Override
	public void init() {
		setTrigger(0);
		setVisible(false);
		mFadeInCount = FADEIN_TIME;
		
		Random rand = GraphicsUtil.getRandom();
		for (int i = 0; i < PARTICLE_NUM; ++i) {
			// Integer arithmetic: 640*i/20 is 32*i, so columns run from -320 to 288 in steps of
			// 32.
			float x = (640 * i / PARTICLE_NUM) - 320;
			// Start heights between 460 and 920.
			float y = rand.nextFloat() * 460.0f + 460.0f;
			mParticleMan.pullParticle(x, y);
		}
	}
	
	//----------------------------------------------------------------
	/**
	 * クリーンアップ
	 */
	//----------------------------------------------------------------
	@Override
	public void release() {
		super.release();
		// Releases the base model, then the particle pool, then the star texture, clearing the
		// reference.
		mParticleMan.release();
		Texture.clean(mTexStar);
		mTexStar = null;
	}
	
	//----------------------------------------------------------------
	/**
	 * 表示
	 */
	//----------------------------------------------------------------
	@Override
	public void draw(final GL10 gl) {
		mParticleMan.drawWorks(gl);
	}
	
	//----------------------------------------------------------------
	/**
	 * 更新
	 */
	//----------------------------------------------------------------
	@Override
	public void update() {
		// Nothing moves or fades until startAction() sets the trigger.
		if (getTrigger() > 0) {
			if (mFadeInCount > 0) {
				mFadeInCount--;
				// Ramps alpha linearly up to 0.25; with a FADEIN_TIME of 4 it would go 0.0625,
				// 0.125, 0.1875, 0.25.
				mCa = 0.25f - (mFadeInCount * 0.25f / FADEIN_TIME);
			} else {
				mCa = 0.25f;
			}
			mParticleMan.updateWorks();
		}
	}
	
	//----------------------------------------------------------------
	/**
	 * [中クラス]パーティクル
	 */
	//----------------------------------------------------------------
	private class Particle extends ParticleObject {
		/* 定数群 */
		private static final float			ROTATE_SPD_Z = 1.0f;
		
		/* 変数群 */
		public float scaleMax;
		public float move_spd;
		
		//----------------------------------------------------------------
		/**
		 * コンストラクタ
		 */
		//----------------------------------------------------------------
		public Particle() {
		}
		
		//----------------------------------------------------------------
		/**
		 * 画像表示
		 */
		//----------------------------------------------------------------
		@Override
		public void draw(final GL10 gl) {
			gl.glPushMatrix();
			{
				gl.glTranslatef(x, y, 0.0f);
				gl.glRotatef(rotz, 0.0f, 0.0f, 1.0f);
				gl.glScalef(sx, sy, 0.0f);
				// The scales multiply, so an sx of 0.75 gives a 75 by 75 star.
				gl.glScalef(STAR_W, STAR_H, 0.0f);
				GLDrawer.drawTex(gl, mTexStar);
			}
			gl.glPopMatrix();
		}
		
		//----------------------------------------------------------------
		/**
		 * 更新
		 */
		//----------------------------------------------------------------
		@Override
		public void update() {
			// move_spd is between 2 and 10 per update, set in pullParticle.
			y += move_spd;
			rotz += ROTATE_SPD_Z;
			if (y > 920.0f) {
				// Subtracts 1840, so a y just past 920 (at most 930) lands between -920 and -910.
				y += -920.0f - 920.0f;
			}
			// Overwrites the random start size from pullParticle, so that size shows only before
			// the first update.
			sx = scaleMax;
			sy = sx;
		}
	}
	
	//----------------------------------------------------------------
	/**
	 * [中クラス]パーティクルマネージャ
	 */
	//----------------------------------------------------------------
	class ParticlesManager extends ParticleManager<Particle> {
		//----------------------------------------------------------------
		/**
		 * コンストラクタ
		 */
		//----------------------------------------------------------------
		ParticlesManager(final int max_num) {
			super(max_num);
		}
		
		//----------------------------------------------------------------
		/**
		 * インスタンス作成
		 */
		//----------------------------------------------------------------
		@Override
		public Particle createWork() {
			return new Particle();
		}
		
		//----------------------------------------------------------------
		/**
		 * 描画
		 */
		//----------------------------------------------------------------
		@Override
		public void drawWorks(final GL10 gl) {
			if (mTexStar.isValid()) {
				GLDrawer.pushBlendMode();
				// The tint and the fading alpha apply to every particle drawn below.
				GLDrawer.setRGBA(0.75f, 0.75f, 1.00f, mCa);
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
				ArrayList<Particle> works = getActiveWorks();
				if (!works.isEmpty()) {
					for (Particle p : works) {
						p.draw(gl);
					}
				}
				GLDrawer.popBlendMode(gl);
				// Reset to opaque white so later draws are not left tinted.
				GLDrawer.setRGBA(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		
		//----------------------------------------------------------------
		/**
		 * 生成
		 */
		//----------------------------------------------------------------
		public void pullParticle(final float x, final float y) {
			Particle obj = pullWork();
			// A null from pullWork is skipped, so no particle is set up.
			if (obj != null) {
				obj.setShadow(false);
				obj.sx = obj.sy = 0.5f * mRand.nextFloat() + 0.5f;
				obj.x = x;
				obj.y = y;
				// One of the four SCALE_TBL sizes, picked uniformly.
				obj.scaleMax = SCALE_TBL[mRand.nextInt(SCALE_TBL.length)];
				// Random start angle; Particle.update then adds 1 degree per frame.
				obj.rotz = 360.0f * mRand.nextFloat();
				obj.move_spd = 2.0f + 8.0f * mRand.nextFloat();
			}
		}
	}
}
