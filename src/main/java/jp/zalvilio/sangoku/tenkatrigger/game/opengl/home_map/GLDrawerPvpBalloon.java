/*
 * Draws the PvP balloon, which bobs upward on a two-second cycle, and fills it according to
 * notice_ms. A negative value shows the one-cell label with the remaining time in minutes, hours
 * or days. Zero shows the returning image, and a positive value shows the match-up image with a
 * minutes-and-seconds countdown. Both text paths draw in black inside a saved colour and alpha,
 * and all content sits inside one blend-mode push and pop.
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
public class GLDrawerPvpBalloon extends GLDrawerBalloon {
	//--------------------------------------------------
	// 固定数
	//--------------------------------------------------
	private static final int BALLOON_W = 100;
	private static final int BALLOON_H = 96;


	//--------------------------------------------------
	// メンバ変数
	//--------------------------------------------------
	private Texture mTexBalloon;
	private Texture mTexRest;
	private Texture mTexBattle;
	private Texture mTexCharKikan;

	//--------------------------------------------------
	// 初期化
	//--------------------------------------------------
	/**
	 * コンストラクタ
	 * @param sceMan シーンマネージャー
	 */
	public GLDrawerPvpBalloon(SceneManager sceMan) {
		super(sceMan);
		//--------------------------------------------------
		// テクスチャ初期化
		//--------------------------------------------------
		mTexBalloon = sceMan.createTex(R.drawable.fr_balloons08_1);
		mTexBattle = sceMan.createTex(R.drawable.ic_matchup01);
		mTexCharKikan = sceMan.createTex(R.drawable.ic_kikan01_anim1a);

		// Skipping two cell widths (u = 0.15625) lands on the same one-cell rectangle the parent
		// uses for its own rest texture.
		float uw = 2.f;		// 先頭の文字幅何個分を飛ばすか
		float u = 0.f;
		float v = 0.6308594f;
		float tw = 0.078125f;
		float th = 0.0625f;
		u += tw * uw;
		mTexRest  = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u, v, tw, th);
	}


	//--------------------------------------------------
	// 描画
	//--------------------------------------------------
	public void draw(GL10 gl, long notice_ms, float bx, float by) {
		// count runs from 0 to 1999 ms, over which sin(pi * count / 1000) completes one period.
		// Only the positive half is used, so the balloon rises up to 8 units in the first second
		// and rests at 0 in the second: count 500 gives oy 8, count 1500 gives 0.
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

		{
			float cx = 0.5f;
			float cy = 0.9270833f;
			float bw = (float)BALLOON_W;
			float bh = (float)BALLOON_H;
			GLDrawer.drawTex2D(gl, mTexBalloon, bx + ox, -(by + oy), bw, bh, cx, cy);
		}

		{
			// 文字列描画
			bx = bx + ox;
			by = by - 41;

			// Popped after all three branches, so each branch draws in normal blend mode.
			GLDrawer.pushBlendMode();
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

			if( notice_ms < 0 ) {
				{
					// Magnitude in whole seconds, truncated, for drawRestTimeCount.
					int rest_sec = (int)(Math.abs(notice_ms) / 1000);

					GLDrawer.pushColor();
					GLDrawer.pushAlpha();
					// 時間の文字描画
					GLDrawer.setRGBA(0.f, 0.f, 0.f, 1.f);

					// 「残り」の文字を描画
					float bw = 40;
					float bh = 32;
					float cy = 1.f;
					float dy = by + oy - 2;
					GLDrawer.drawTex2D(gl, mTexRest, bx + ox, -dy, bw, bh, 0.5f, cy);

					// 残り時間の数値表示
					oy += 10;
					drawRestTimeCount(gl, bx + ox, by + oy, rest_sec);

					GLDrawer.popColor();
					GLDrawer.popAlpha();
				}
			} else if( notice_ms == 0 ) {
				// 帰還中画像の描画
				float bw = 68;
				float bh = 48;
				float cy = 0.5625f;
				// Shifts the returning image 4 units against the current bob offset.
				oy -= 4;
				GLDrawer.drawTex2D(gl, mTexCharKikan, bx + ox, -(by + oy), bw, bh, 0.5f, cy);
			} else {
				// pvpマッチング文字画像の描画
				{
					float bw = 88;
					float bh = 40;
					float cy = 1.f;
					float dy = by + oy - 8;
					GLDrawer.drawTex2D(gl, mTexBattle, bx + ox, -dy, bw, bh, 0.5f, cy);
				}

				{
					GLDrawer.pushColor();
					GLDrawer.pushAlpha();
					// 時間の文字描画
					GLDrawer.setRGBA(0.f, 0.f, 0.f, 1.f);

					// 残り時間の数値表示
					oy += 8;
					// Adding 1 to the truncated seconds keeps the final partial second showing 1
					// rather than 0: 500 ms shows 1, 1500 ms shows 2.
					drawTimeCountDown(gl, bx + ox, by + oy, (int)(notice_ms / 1000) + 1, 1.f);

					GLDrawer.popColor();
					GLDrawer.popAlpha();
				}
			}
			GLDrawer.popBlendMode(gl);
		}
	}
}
