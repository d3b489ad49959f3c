/*
 * Draws a full-height light layer at depth 50 as two mirrored 320 by 1136 copies of one texture,
 * blended additively, and fades its alpha in linearly. startFadeIn shows the layer, sets the
 * trigger and resets the fade. update then raises the alpha one frame at a time until it reaches
 * the requested maximum, and draw uses that alpha.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/**
 * 光BG
 *
 */
public class GLModelCompositionLightBg extends GLModel {
	
	/** BG位置Z */
	private static final int BG_FITST_Z = 50;
	/** BG幅 */
	private static final int BG_W = 320;
	/** BG高 */
	private static final int BG_H = 1136;

	private final Vector3D mPos;
	
	private final Texture mTexBg;
	
	/**
	 * Current alpha; init does not reset it, only startFadeIn does.
	 */
	private float mCa;
	
	private int mCount;

	private int mFadeTime;

	private float mMaxAlpha;
	
	GLModelCompositionLightBg() {

		this.mPos = this.getPos();
		
		this.setPrio(AnimCompositionConst.PRIO_ID_LIGHT_BG);
		this.setDrawPrio(AnimCompositionConst.PRIO_ID_LIGHT_BG);
		
		this.mTexBg = new Texture(R.drawable.shinki_03, 0.01f, 0, 1.0f, 1.0f);
	}
	
	/**
	 * アニメーション開始
	 * @param fadeSec フェードイン時間（秒）
	 * @param maxAlpha 透明度
	 */
	public void startFadeIn(final float fadeSec, final float maxAlpha) {
		
		this.setVisible(true);
		
		this.setTrigger(1);
		
		this.mFadeTime = GraphicsUtil.secToFrame(fadeSec);
		
		this.mMaxAlpha = maxAlpha;
		this.mCount = 0;
		this.mCa = 0.0f;
	}

	@Override
	public void init() {
		
		this.setVisible(false);
		this.setTrigger(0);

		this.mPos.x = this.mPos.y = 0.0f;
		this.mPos.z = BG_FITST_Z;
	}

	@Override
	public void draw(GL10 gl) {
		
		gl.glPushMatrix();
		
		gl.glTranslatef(this.mPos.x, this.mPos.y, this.mPos.z);
		
		// テクスチャ描画
		if (this.mTexBg.isValid()) {

			// 合成と言う名の加算
			GLDrawer.pushBlendMode();
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

			GLDrawer.setColor(1.0f, 1.0f, 1.0f);
			GLDrawer.setAlpha(mCa);

			// 左面
			gl.glPushMatrix();
			gl.glTranslatef(-BG_W * 0.5f, 0, 0);
			// The negative X scale mirrors the left copy, so the pair is symmetric about x 0.
			gl.glScalef(-BG_W, BG_H, 0f);
			GLDrawer.drawTex(gl, this.mTexBg);
			gl.glPopMatrix();

			// 右面
			gl.glPushMatrix();
			gl.glTranslatef(BG_W * 0.5f, 0, 0);
			gl.glScalef(BG_W, BG_H, 0f);
			GLDrawer.drawTex(gl, this.mTexBg);
			gl.glPopMatrix();
			
			GLDrawer.popBlendMode(gl);
		}
		
		gl.glPopMatrix();
	}
	
	@Override
	public void update() {
		
		if (this.getTrigger() > 0) {
			
			// Alpha is count / fadeTime of the maximum. For example, a 30-frame fade to 0.8 gives
			// 0.4 at frame 15 and 0.8 at frame 30, after which updates stop changing it. With a
			// fade time of 0 frames this test fails at once and the alpha stays 0.
			if (this.mCount < this.mFadeTime) {
				
				// 時間経過に応じて透明度を上げていく
				this.mCount++;
				this.mCa = this.mMaxAlpha * this.mCount / this.mFadeTime;
			}
		}
	}
}
