/*
 * Draws the event balloon: a fixed frame, a label chosen by the sign of notice_ms, and the
 * remaining whole seconds in black through the inherited drawRestTimeCount. A negative notice_ms
 * selects the wide label, and zero or positive selects the narrow one. The magnitude is shown
 * either way.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

/**
 * 吹き出しの描画クラス
 */
public class GLDrawerEventBalloon extends GLDrawerBalloon {
	//--------------------------------------------------
	// 固定数
	//--------------------------------------------------
	private static final int BALLOON_W = 100;
	private static final int BALLOON_H = 96;


	//--------------------------------------------------
	// メンバ変数
	//--------------------------------------------------
	private Texture mTexBalloon;
	/**
	 * These hide the parent's private fields of the same name and are built from the same atlas
	 * rectangles.
	 */
	private Texture mTexAfter;
	private Texture mTexRest;

	//--------------------------------------------------
	// 初期化
	//--------------------------------------------------
	/**
	 * コンストラクタ
	 * @param sceMan シーンマネージャー
	 */
	public GLDrawerEventBalloon(SceneManager sceMan) {
		super(sceMan);
		//--------------------------------------------------
		// テクスチャ初期化
		//--------------------------------------------------
		mTexBalloon = sceMan.createTex(R.drawable.fr_balloons04_1);

		float u = 0.f;
		float v = 0.6308594f;
		float tw = 0.078125f;
		float th = 0.0625f;
		mTexAfter = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u, v, tw * 2, th);
		u += tw * 2;
		mTexRest  = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u, v, tw, th);
	}


	//--------------------------------------------------
	// 描画
	//--------------------------------------------------
	/**
	 * 吹き出しを描画
	 * @param gl OpenGLハンドル
	 * @param bx 吹き出しの開始x座標
	 * @param by 吹き出しの開始y座標
	 */
	public void draw(GL10 gl, long notice_ms, int state, float bx, float by) {
		// The state argument is ignored and brightness 1 is passed on.
		draw(gl, notice_ms, bx, by, 1.f);
	}
	public void draw(GL10 gl, long notice_ms, float bx, float by, float bright) {

		float ox = 0;
		float oy = 0;

		{
			float cx = 0.5f;
			// cx and cy are the anchor fractions handed to drawTex2D; ox and oy stay zero, so this
			// balloon does not bob.
			float cy = 0.9270833f;
			float bw = (float)BALLOON_W;
			float bh = (float)BALLOON_H;
			GLDrawer.drawTex2D(gl, mTexBalloon, bx + ox, -(by + oy), bw, bh, cx, cy);
		}

		{
			// 時間の塗りつぶし描画
			bx = bx + ox;
			by = by - 41;

			{
				// Label and digits sit 41 units from the balloon anchor; the blend mode is pushed
				// and popped so normal blending does not outlast the label draw.
				GLDrawer.pushBlendMode();
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

				Texture tex;
				float bw;
				float bh = 32;
				float cy = 1.f;
				// Negative notice_ms picks the two-cell label at width 80, otherwise the one-cell
				// label at width 40.
				if( notice_ms < 0 ) {
					bw = 80;
					tex = mTexAfter;
				} else {
					bw = 40;
					tex = mTexRest;
				}
				float dy = by + oy - 2;
				GLDrawer.drawTex2D(gl, tex, bx + ox, -dy, bw, bh, 0.5f, cy);
				GLDrawer.popBlendMode(gl);
			}

			// Absolute value in whole seconds, truncated: -90500 ms gives 90 s, which
			// drawRestTimeCount shows in minutes with the digit 1.
			int rest_sec = (int)(Math.abs(notice_ms) / 1000);

			// Colour and alpha are saved and restored around the black text so later draws keep
			// their own colour.
			GLDrawer.pushColor();
			GLDrawer.pushAlpha();
			// 時間の文字描画
			GLDrawer.setRGBA(0.f, 0.f, 0.f, 1.f);
			oy += 10;
			drawRestTimeCount(gl, bx + ox, by + oy, rest_sec);
			GLDrawer.popColor();
			GLDrawer.popAlpha();
		}
	}
}
