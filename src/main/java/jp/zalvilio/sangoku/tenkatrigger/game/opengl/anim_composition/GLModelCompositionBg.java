/*
 * Draws a static full-height background at depth 50 as two 320 by 1136 copies of one texture,
 * placed at x -160 and x 160. init hides it and start shows it. update does nothing, so the layer
 * does not change once it is shown.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/**
 * 合成BG
 *
 */
public class GLModelCompositionBg extends GLModel {
	
	/** BG位置Z */
	private static final int BG_FITST_Z = 50;
	/** BG幅 */
	private static final int BG_W = 320;
	/** BG高 */
	private static final int BG_H = 1136;

	private final Vector3D mPos;
	
	private final Texture mTexBg;
	
	GLModelCompositionBg() {

		this.mPos = this.getPos();
		
		this.setPrio(AnimCompositionConst.PRIO_ID_BG);
		this.setDrawPrio(AnimCompositionConst.PRIO_ID_BG);
		
		this.mTexBg = new Texture(R.drawable.en_keisyo_bg_00, 0.01f, 0, 1.0f, 1.0f);
	}
	
	/**
	 * アニメーション開始
	 */
	public void start() {
		
		this.setVisible(true);
		
		this.setTrigger(1);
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
			
			GLDrawer.setRGBA(1.0f, 1.0f, 1.0f, 1.0f);

			// 左面
			gl.glPushMatrix();
			gl.glTranslatef(-BG_W * 0.5f, 0, 0);
			// The negative X scale mirrors the left copy horizontally, so the pair is symmetric
			// about x 0 instead of repeating the same image twice.
			gl.glScalef(-BG_W, BG_H, 0f);
			GLDrawer.drawTex(gl, this.mTexBg);
			gl.glPopMatrix();

			// 右面
			gl.glPushMatrix();
			gl.glTranslatef(BG_W * 0.5f, 0, 0);
			gl.glScalef(BG_W, BG_H, 0f);
			GLDrawer.drawTex(gl, this.mTexBg);
			gl.glPopMatrix();
		}
		
		gl.glPopMatrix();
	}
	
	@Override
	public void update() {
		
	}
}
