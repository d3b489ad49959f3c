/*
 * Draws a looping field of falling, spinning, pulsing star sprites. init fills a particle pool
 * sized by PARTICLE_NUM. Each star drifts down, wraps from below -460 back up by 920, and pulses
 * in size with a sine of its own counter. startFall sets the trigger and shows the model. Only
 * after that does update fade the shared alpha mCa toward 0.5 and advance the particles; draw
 * hands everything to drawWorks, which applies that alpha with additive blending.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleObject;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

//====================================================================================
// モデルクラス：ドームズの背景エフェクト：流れ星XD
//====================================================================================
public class GLModelLotEffectFallStar extends GLModel {
	//定数定義
	private static final int STAR_W = 100;
	private static final int STAR_H = 100;
	
	private static final int PARTICLE_NUM = 10;
	private static final int FADEIN_TIME = GraphicsUtil.secToFrame(1.0f);
	//サイズ
	private static final float[] SCALE_TBL = {0.25f,0.5f,0.75f,1.0f};
	
	
	//パーティクル定義
	private class Particle extends ParticleObject {
		private static final float ROTATE_SPD_Z = 1.0f;
		public int mCount;
		public float fall_spd;
		public float scaleMax;//サイズ計算にまわすよ
		//初期化
		public Particle(){
			// A random start in 0..255 puts the stars' pulses out of step with each other.
			mCount = mRand.nextInt(256);
		}
		//描画
		@Override
		public void draw(GL10 gl) {
            gl.glPushMatrix();
            gl.glTranslatef(x,y,0);
            gl.glRotatef(rotz,0,0,1);
            gl.glScalef(sx,sy, 0);
            // Applies the pulse scale first, then the 100x100 sprite size.
            gl.glScalef(STAR_W,STAR_H, 0);
        	GLDrawer.drawTex(gl,mTexStar);
	        gl.glPopMatrix();
		}
		//座標更新
		@Override
		public void update() {
			y += fall_spd;
			rotz += ROTATE_SPD_Z;
			//画面下に出たら上に戻す
			if(y < -460.0f){
				y += 920.0f;
			}
			//拡大縮小
			float scale;
			mCount++;
			// |sin| goes 0 → scaleMax → 0 every 20 frames. On the first update this replaces the
			// random sx/sy set in pullParticle.
			scale = scaleMax * (float)Math.sin(mCount*Math.PI/20);
			sx = sy = Math.abs(scale);
		}
	}
	//--------------------------------------------------
	//--パーティクル群の管理
	class ParticlesManager extends ParticleManager<Particle> {
		//コンストラクタ
		ParticlesManager(int max) {
			super(max);
		}
		//ワーク生成
		@Override
		public Particle createWork() {
			return new Particle();
		}
		//単純な描画
		@Override
		public void drawWorks(GL10 gl)
		{
			//テクスチャ
			if(!mTexStar.isValid()){
				return;
			}
			GLDrawer.pushBlendMode();
			// mCa is the outer model's fade alpha, shared by every star. The colour is set back to
			// opaque white afterwards so later draws are not dimmed.
			GLDrawer.setRGBA(1f,1f,1f,mCa);
	        GLDrawer.setBlendMode(gl,GLDrawer.BLEND_MODE_ADD);
			
	        ArrayList<Particle> list = getActiveWorks();
			if(!list.isEmpty()){
				Iterator<Particle> it = list.iterator();
				while(it.hasNext()){
					Particle particle = it.next();
					particle.draw(gl);
				}
			}
			GLDrawer.popBlendMode(gl);
			GLDrawer.setRGBA(1f,1f,1f,1.0f);
		}
		public void pullParticle(float x,float y)
		{
			Particle obj = pullWork();
			// When pullWork returns null, no star is added.
			if(obj!=null)
			{
            	obj.setShadow(false);
				obj.sx = obj.sy = mRand.nextFloat()*0.5f+0.5f;
				obj.x = x;
				obj.y = y;
				obj.scaleMax = SCALE_TBL[mRand.nextInt(SCALE_TBL.length)];
				obj.rotz = mRand.nextFloat()*360;
				// Stars fall 0.5 to 1.5 units per frame; the span reuses ROTATE_SPD_Z, which is
				// 1.0.
				obj.fall_spd = -(0.5f+mRand.nextFloat()*Particle.ROTATE_SPD_Z);
			}
		}
	} 
	//--------------------------------------------------
	//メンバ変数
	private final Random mRand;
	//テクスチャ
    private Texture mTexStar;
    
    //エフェクトマネージャ
    private final ParticlesManager mParticleMan;
    
    //フェードイン
    private float mCa;
    /**
     * Only update writes mCa, so it stays at its default 0 until the first triggered frame.
     */
    private int mFadeInCount;
    
	//--コンストラクタ
	public GLModelLotEffectFallStar() {	
		mRand = GraphicsUtil.getRandom();
		
		mParticleMan = new ParticlesManager(PARTICLE_NUM);
		
		setPrio(8);
		setDrawPrio(8);
		
		mTexStar = new Texture(R.drawable.en_keisyo_ef_02,0,0,1.0f,1.0f);
		
		init();
	}

	//-----------------------------------------------------
	public void startFall() {
		setTrigger(1);
		setVisible(true);
	}
	//-----------------------------------------------------
	//--初期化
	@Override
	public void init() {
		setTrigger(0);
		setVisible(false);
		
		mFadeInCount = FADEIN_TIME;
		
		//流れ初め
		Random rand = GraphicsUtil.getRandom();
		for(int i=0;i<PARTICLE_NUM;++i){
			// Integer arithmetic spaces the stars 64 apart, from -320 to 256. y starts between 460
			// and 920, above the wrap band, so the stars enter from the top.
			float x = i * 640 / PARTICLE_NUM - 320;
			float y = rand.nextFloat() * 460.0f;
			y += 460.0f;
			mParticleMan.pullParticle(x,y);
		}
	}

	//-----------------------------------------------------
	//--解放
	@Override
	public void release() {
		super.release();
		mParticleMan.release();
		Texture.clean(mTexStar);
		mTexStar = null;
	}
	//--------------------------------------------------
	//--描画
	@Override
	public void draw(GL10 gl) {
		//描画
		mParticleMan.drawWorks(gl);
	}
	//--------------------------------------------------
	//--更新
	@Override
	public void update() {
		//状態で処理を振り分ける
		if(getTrigger()>0) {
			//フェードイン
			if(mFadeInCount > 0) {
				// Linear ramp up to 0.5 over FADEIN_TIME frames; halfway through, mCa is 0.25.
				--mFadeInCount;
				mCa = 0.5f - (mFadeInCount*0.5f) / FADEIN_TIME;
			}else {
				mCa = 0.5f;
			}
			//パーティクル更新
			mParticleMan.updateWorks();
		}
	}

	//--------------------------------------------------
}
