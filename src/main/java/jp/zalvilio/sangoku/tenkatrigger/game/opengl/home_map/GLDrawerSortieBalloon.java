/*
 * Draws the sortie balloon, bobbing on the same two-second cycle and stretched horizontally by
 * scalex, with content chosen by state. State 1 shows the returning image, 2 shows the escape
 * image, and any other value shows the sortie image with a minutes-and-seconds countdown from
 * rest_ms. Only widths are multiplied by scalex, heights stay fixed, and rest_ms is read only in
 * the countdown branch.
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
public class GLDrawerSortieBalloon extends GLDrawerBalloon {
	//--------------------------------------------------
	// 固定数
	//--------------------------------------------------
	private static final int BALLOON_W = 100;
	private static final int BALLOON_H = 96;


	//--------------------------------------------------
	// メンバ変数
	//--------------------------------------------------
	private final Texture mTexCharSortie;
	private final Texture mTexCharKikan;
	private final Texture mTexCharEscape;
	private final Texture mTexBalloon;

	//--------------------------------------------------
	// 初期化
	//--------------------------------------------------
	/**
	 * コンストラクタ
	 * @param sceMan シーンマネージャー
	 */
	public GLDrawerSortieBalloon(SceneManager sceMan) {
		super(sceMan);

		//--------------------------------------------------
		// テクスチャ初期化
		//--------------------------------------------------
		mTexCharSortie = sceMan.createTex(R.drawable.ic_shutujin01_anim1a);
		mTexCharKikan = sceMan.createTex(R.drawable.ic_kikan01_anim1a);
		mTexCharEscape = sceMan.createTex(R.drawable.font_escape01);
		mTexBalloon = sceMan.createTex(R.drawable.fr_balloons03_1);
	}


	//--------------------------------------------------
	// 描画
	//--------------------------------------------------
	public void draw(GL10 gl, long rest_ms, int state, float bx, float by) {
		// Draws at unstretched width.
		draw(gl, rest_ms, state, bx, by, 1.f);
	}
	public void draw(GL10 gl, long rest_ms, int state, float bx, float by, float scalex) {
		// oy follows 8 * sin over a 2000 ms cycle during the first half and stays 0 during the
		// second.
		int count = (int)(System.currentTimeMillis() % 2000);
		final float cycle = 1000.0f;
		final float gainY = 8.0f;
		float fluc = (float)(gainY*Math.sin(Math.PI*count/cycle));

		float ox = 0;
		float oy;
		if( fluc > 0 ) {
			oy = fluc;
		} else {
			oy = 0;
		}

		// cy is shared with the switch below, which overwrites it for the content image.
		float cx = 0.5f;
		float cy = 0.9270833f;
		{
			float bw = (float)BALLOON_W * scalex;
			float bh = (float)BALLOON_H;
			GLDrawer.drawTex2D(gl, mTexBalloon, bx + ox, -(by + oy), bw, bh, cx, cy);
		}

		{
			bx = bx + ox;
			by = by - 41;

			float bw;
			float bh;

			// States 1 and 2 draw a single image each; every other value falls to the countdown.
			switch(state) {
			case 1:
				// 帰還中画像の描画
				bw = 68 * scalex;
				bh = 48;
				cy = 0.5625f;
				oy -= 4;
				GLDrawer.drawTex2D(gl, mTexCharKikan, bx + ox, -(by + oy), bw, bh, 0.5f, cy);
				break;
			case 2:
				// 逃亡画像の描画
				bw = 66 * scalex;
				bh = 28;
				cy = 0.5f;
				oy -= 2;
				GLDrawer.drawTex2D(gl, mTexCharEscape, bx + ox, -(by + oy), bw, bh, 0.5f, cy);
				break;
			default:
				// 残り時間の描画
				bw = 88 * scalex;
				bh = 48;
				cy = 1.f;
				// dy places the sortie image 8 units from the content origin with vertical anchor
				// fraction 1.
				float dy = by + oy - 8;
				// 出陣画像を描画
				GLDrawer.drawTex2D(gl, mTexCharSortie, bx + ox, -dy, bw, bh, 0.5f, cy);

				// Colour and alpha are saved around the black countdown; no blend mode is set
				// here, so the caller's mode applies.
				GLDrawer.pushColor();
				GLDrawer.pushAlpha();
				// 時間の文字描画
				GLDrawer.setRGBA(0.f, 0.f, 0.f, 1.f);
				oy += 8;
				// scalex reaches drawTimeCountDown too, keeping the digit row 80 * scalex wide;
				// the +1 shows a final partial second as 1.
				drawTimeCountDown(gl, bx + ox, by + oy, (int)(rest_ms / 1000) + 1, scalex);
				GLDrawer.popColor();
				GLDrawer.popAlpha();
				break;
			}
		}
	}
}
