/*
 * Draws a fixed 403 by 56 textured strip, visible as soon as init runs; update does nothing, and
 * no method moves the strip afterwards.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/**
 * 八卦背景
 *
 */
public class GLModelOctBack extends GLModel {
	
	private static final String TAG = GLModelOctBack.class.getSimpleName();
	
	/** 背景オクタゴン　幅 */
	private static final int OCT_W = 403;
	/** 背景オクタゴン　高 */
	private static final int OCT_B_H = 56;
	
	private final Vector3D mPos;
	
	private final Texture mTexOctB;
	
	GLModelOctBack() {

		this.mPos = this.getPos();
		
		this.setPrio(AnimCompositionConst.PRIO_ID_OCT_B);
		this.setDrawPrio(AnimCompositionConst.PRIO_ID_OCT_B);
		
		// The texture is inset 2% at top and bottom, while its full width is used.
		this.mTexOctB = new Texture(R.drawable.shinki_02, 0f, 0.02f, 1f, 0.98f);
	}

	@Override
	public void init() {
		
		this.setVisible(true);
		this.setTrigger(0);

		this.mPos.x = this.mPos.y = this.mPos.z = 0f;
	}

	@Override
	public void draw(final GL10 gl) {
		
		gl.glPushMatrix();
		
		gl.glTranslatef(this.mPos.x, this.mPos.y, this.mPos.z);
		// 背景描画

		if (this.mTexOctB.isValid()) {
			
			GLDrawer.setRGBA(1.0f, 1.0f, 1.0f, 1.0f);

			gl.glPushMatrix();
			
			// This translation comes before the scale, so it is in model units: 28, half of
			// OCT_B_H, lifts the strip by half its height.
			gl.glTranslatef(0, 28f, 0);
			gl.glScalef(OCT_W, OCT_B_H, 0f);
			GLDrawer.drawTex(gl, this.mTexOctB);
			
			gl.glPopMatrix();
		}
		
		gl.glPopMatrix();
	}
	
	@Override
	public void update() {
		
	}
}
