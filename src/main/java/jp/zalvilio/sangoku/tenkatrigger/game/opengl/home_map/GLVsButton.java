/*
 * Draws the versus button on the home map: the inherited button image plus a status caption. The
 * caption is chosen from a state code and a remaining time in milliseconds, which callers set
 * through setState and setRestTime. draw sets blend, alpha and color and a translated, scaled
 * matrix, then calls drawState, which picks a caption by state and time band; drawRestNext and
 * drawTimeCount lay out the label, unit and two-digit count. init hides the button, and
 * updateButtonVisible keeps it hidden during the first tutorial. The constructor creates the
 * textures from the SceneManager, and release frees them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

//-----------------------------------------------------------------------------
/**
 * 対戦：中ボタンクラス.
 * 
 */
//-----------------------------------------------------------------------------
public class GLVsButton extends GLHomeButton {
	// ログ出力を行うか.
	private static final boolean IS_LOG = false;

	// ステータス.
	protected static final int STATE_OFF				= 0; // 消えてる

	protected static final int STATE_OPEN				= 1; // 開放中

	protected static final int STATE_CLOSE				= 2; // 休み中

	/**
	 * drawState handles only OPEN, CLOSE and NO_ADMITTANCE; STATE_OFF and any other value reach
	 * its default case and draw no caption over the base button.
	 */
	protected static final int STATE_NO_ADMITTANCE		= 3; // 開放前(閉じている)

	// 残り時間単位.
	private static final int REST_TIME_KIND_DAY			= 0;

	private static final int REST_TIME_KIND_HOUR		= 1;

	private static final int REST_TIME_KIND_MINUTE		= 2;

	/**
	 * Also the length of mTexTxtTime; DAY, HOUR and MINUTE serve both as indices into that array
	 * and as the unit code that drawTimeCount divides by.
	 */
	private static final int REST_TIME_KIND_MAX			= 3;

	// 休み通知表示を出す残り時間.
	private static final long OPEN_REST_NOTICE_TIME	= 24 * 60 * 60 * 1000; // 1日.

	// 閉鎖までの日数を表示しないとする時間.
	private static final long CLOSE_REST_PENDING_TIME = OPEN_REST_NOTICE_TIME * 100; // 100日.

	// 本来のボタンサイズ.
	public static final int BASE_W = 138;

	public static final int BASE_H = 144;
	
	// 休み保留通知.
	private static final int TXT_PENDING_W = 100;

	/**
	 * Draw size of the pending caption in drawState's CLOSE branch, in the button's unscaled units
	 * like the other caption offsets.
	 */
	private static final int TXT_PENDING_H = 40;

	// テクスチャ.
	private Texture mTexOpen;

	private Texture mTexClose;

	private Texture mTexTxtNext;

	private Texture mTexTxtRest;

	/**
	 * One unit texture per REST_TIME_KIND_* value, filled in the constructor and picked by the
	 * time band that drawState computes each frame.
	 */
	private final Texture[] mTexTxtTime = new Texture[REST_TIME_KIND_MAX];
	
	/**
	 * Cut as a sub-region (UV arguments) from the shared MapManager.TEX_RESID_CITY_NAME texture
	 * rather than loaded as its own drawable.
	 */
	private Texture mTexTxtPending;

	// 現在のステータス.
	private int mState;

	// 残り時間.
	private long mRestTime;

	// ---------------------------------------------------------------------
	/**
	 * コンストラクタ.
	 * 
	 * @param [in] sceMan		: SceneManager.
	 * @param [in] resId		: リソースID.
	 * @param [in] base_w		: 基準幅.
	 * @param [in] base_h		: 基準高さ.
	 */
	// ---------------------------------------------------------------------
	public GLVsButton(SceneManager sceMan, int resId, int base_w, int base_h) {
		super(sceMan, resId, base_w, base_h);
		// Every texture created here is cleaned in release(), so a texture added here also needs a
		// clean call there.
		mTexClose		 = sceMan.createTex(R.drawable.txt_compe_close);
		mTexOpen		 = sceMan.createTex(R.drawable.txt_compe_open);
		mTexTxtNext		 = sceMan.createTex(R.drawable.txt_compe_next);
		mTexTxtRest		 = sceMan.createTex(R.drawable.txt_compe_remaining);
		mTexTxtTime[REST_TIME_KIND_DAY]		= sceMan.createTex(R.drawable.txt_compe_day);
		mTexTxtTime[REST_TIME_KIND_HOUR]	= sceMan.createTex(R.drawable.txt_compe_hour);
		mTexTxtTime[REST_TIME_KIND_MINUTE]	= sceMan.createTex(R.drawable.txt_compe_minute);
		// 休み保留通知の切り出し領域(UV).
		mTexTxtPending = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, 0.0f + 0.46875f, 0.6308594f, 0.15625f, 0.0625f);
	}

	// ---------------------------------------------------------------------
	/**
	 * ステータス設定処理.
	 * 
	 * @param [in] vistsStatus		: ステータス(finalフィールド参照).
	 */
	// ---------------------------------------------------------------------
	public void setState(int vistsStatus) {
		// Stored as given with no range check; a value outside the STATE_* constants makes
		// drawState draw nothing beyond the base button.
		mState = vistsStatus;
	}
	
	// ---------------------------------------------------------------------
	/**
	 * 現在のステータス取得.
	 * 
	 * @return 現在のステータス.
	 */
	// ---------------------------------------------------------------------
	public int getState() {
		return mState;
	}

	// ---------------------------------------------------------------------
	/**
	 * 残り時間設定処理.
	 * 
	 * @param [in] time		: 残り時間.
	 */
	// ---------------------------------------------------------------------
	public void setRestTime(long time) {
		// Milliseconds. drawState reads it each frame to choose both the unit and the caption, and
		// drawTimeCount clamps negative values to zero.
		mRestTime = time;
	}
	
	// ---------------------------------------------------------------------
	/**
	 * 残り時間取得
	 * 
	 * @return 残り時間
	 */
	// ---------------------------------------------------------------------
	public long getRestTime() {
		return mRestTime;
	}

	// ---------------------------------------------------------------------
	/**
	 * 初期化タイミング呼び出し用.
	 */
	// ---------------------------------------------------------------------
	@Override
	public void init(){
		super.init();
		// The button starts hidden until updateButtonVisible decides otherwise.
		setVisible(false);
	}

	// ---------------------------------------------------------------------
	/**
	 * ボタン状態更新.
	 */
	// ---------------------------------------------------------------------
	synchronized protected void updateButtonStatus(){
		// ここだけ見ての動作指定用（状態別で判断したい場合に）
	}

	// ---------------------------------------------------------------------
	/**
	 * ボタン表示状態更新.
	 */
	// ---------------------------------------------------------------------
	public void updateButtonVisible(){
		boolean isVisible = isVisibleCheck();
		setVisible(isVisible);
		if (isVisible) {
			// The status hook runs only while the button is shown, so a hidden button skips any
			// state-specific work a subclass adds there.
			updateButtonStatus();
		}
	}

	// ---------------------------------------------------------------------
	/**
	 * 対戦ボタンの表示状態を取得.
	 * 
	 * @return 表示状態.
	 */
	// ---------------------------------------------------------------------
	private boolean isVisibleCheck(){
		boolean isVisible = true;

		// チュートリアル関係.
		isVisible = !isFirstTutorial();

		// True exactly when isFirstTutorial() is false.
		return isVisible;
	}

	// ---------------------------------------------------------------------
	/**
	 * 描画処理.
	 * 
	 * @param [in] gl		: GL10.
	 */
	// ---------------------------------------------------------------------
	@Override
	public void draw(GL10 gl) {
		// Once the button has fully faded out, nothing is drawn, not even the base button.
		if (isAlphaZero()) {return;} // fadeOut用.
		
		// ボタン.
		super.draw(gl);

		// These saves let the pops at the end restore the outer blend, alpha and color after the
		// caption is drawn.
		GLDrawer.pushBlendMode();
		GLDrawer.pushAlpha();
		GLDrawer.pushColor();

		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
		GLDrawer.setAlpha(getAlpha());
		float bright = getTouchBright();
		// The caption tint follows the button's color and its touch highlight, so it dims or
		// brightens together with the button.
		GLDrawer.setColor(
				getColorR() * bright,
				getColorG() * bright,
				getColorB() * bright);

		gl.glPushMatrix();
		// Y is negated when translating, and drawState's caption offsets pass -oy the same way, so
		// positions given downward end up in GL's upward y axis.
		gl.glTranslatef(mPos.x, -mPos.y, 0.0f);
		float sc   = getTargetScale();
		float sc_w = sc;
		float sc_h = sc;
		// Caption offsets in drawState are in unscaled button units; this scale sizes them
		// together with the button.
		gl.glScalef(sc_w, sc_h, 0.0f);

		drawState(gl);

		gl.glPopMatrix();

		GLDrawer.popBlendMode(gl);
		GLDrawer.popColor();
		GLDrawer.popAlpha();
	}
	
	// ------------------------------------------------------------------------
	/**
	 * ステータス描画.
	 * 
	 * @param [in] GL10		: gl GL10.
	 */
	// ------------------------------------------------------------------------
	protected void drawState(GL10 gl) {
		final long r_t = mRestTime;
		// 表示で使用する単位を取得.
		int time_kind;
		// Unit band example: 90 minutes is 5,400,000 ms, which is not over 86,400,000 but is over
		// 3,600,000, so HOUR is used. Exactly 24 hours is also not over one day, so it lands in
		// HOUR and shows 24.
		if (r_t > OPEN_REST_NOTICE_TIME) {
			time_kind = REST_TIME_KIND_DAY;
		} else if (r_t > 60 * 60 * 1000) {
			time_kind = REST_TIME_KIND_HOUR;
		} else {
			time_kind = REST_TIME_KIND_MINUTE;
		}
		Texture tex = mTexTxtTime[time_kind];
		switch (mState) {
		// 開放中.
		case STATE_OPEN:
			// Below one day the countdown is shown. At exactly 86,400,000 ms or more, the open
			// caption is shown instead.
			if (r_t < OPEN_REST_NOTICE_TIME) {
				// 残り時間表示.
				float ox;
				float oy;

				// Shared with drawRestNext: the label sits at x -54, the unit at x 22 and the
				// digits at x 8, all at y 61 after negation.
				ox = -54.0f;
				oy = -61.0f;
				GLDrawer.drawTex2D(gl, mTexTxtRest, ox, -oy, 34.0f, 34.0f, 0.0f, 0.0f);

				ox = 54.0f - 32.0f;
				oy = -61.0f;
				GLDrawer.drawTex2D(gl, tex, ox, -oy, 34.0f, 34.0f, 0.0f, 0.0f);

				ox = (-24.0f + 30.0f) + 2.0f;
				oy = -61.0f;
				drawTimeCount(gl, ox, -oy, r_t, time_kind);

			} else {
				// 対戦に行けます.
				float ox = 0.0f;
				float oy = -62.0f;
				GLDrawer.drawTex2D(gl, mTexOpen, ox, -oy, 92.0f, 32.0f, 0.5f, 0.0f);
			}
			break;
		// 休み保留中.
		case STATE_CLOSE:
			// At 100 days or more (100 × 86,400,000 = 8,640,000,000 ms, computed in long because
			// OPEN_REST_NOTICE_TIME is long), the pending caption replaces the countdown. Below
			// that, the next label with a count is drawn.
			if (r_t >= CLOSE_REST_PENDING_TIME) {
				GLDrawer.pushBlendMode();
				GLDrawer.pushColor();
				GLDrawer.pushAlpha();
				
				float f = 0.0f;
				// RGB zero draws the pending caption in black while keeping the button's fade
				// alpha; the pushes above let the pops restore the outer tint.
				GLDrawer.setRGBA(f, f, f, getAlpha());
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
				
				float ox_ = 0.0f;
				float oy_ = -46.0f;
				GLDrawer.drawTex2D(gl, mTexTxtPending, ox_, -oy_, TXT_PENDING_W, TXT_PENDING_H, 0.5f, 0.5f);

				GLDrawer.popAlpha();
				GLDrawer.popColor();
				GLDrawer.popBlendMode(gl);
				
			} else {
				drawRestNext(gl, r_t, time_kind);
			}
			break;
		// 休み中.
		case STATE_NO_ADMITTANCE:
			// Uses the same 100-day threshold as CLOSE, but shows the closed caption instead of
			// the pending one.
			if (r_t >= CLOSE_REST_PENDING_TIME) {
				// お休みです.
				float ox = 0.0f;
				float oy = -62.0f;
				GLDrawer.drawTex2D(gl, mTexClose, ox, -oy, 92.0f, 32.0f, 0.5f, 0.0f);
			} else {
				drawRestNext(gl, r_t, time_kind);
			}
			break;
		// その他(不具合用).
		default:
			break;
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * 残り時間描画.
	 * 
	 * @param [in] gl			: GL10.
	 * @param [in] rest_time	: 残り時間.
	 * @param [in] time_kind	: 単位.
	 */
	// ------------------------------------------------------------------------
	private final void drawRestNext(GL10 gl, long rest_time, int time_kind) {
		float ox;
		float oy;

		ox = -54.0f;
		oy = -61.0f;
		// Same positions as the countdown in drawState's OPEN branch, with the next label in place
		// of the remaining label.
		GLDrawer.drawTex2D(gl, mTexTxtNext, ox, -oy, 34.0f, 34.0f, 0.0f, 0.0f);

		ox = 54.0f - 32.0f;
		oy = -61.0f;
		Texture tex = mTexTxtTime[time_kind];
		GLDrawer.drawTex2D(gl, tex, ox, -oy, 34.0f, 34.0f, 0.0f, 0.0f);

		ox = (-24.0f + 30.0f) + 2.0f;
		oy = -61.0f;
		drawTimeCount(gl, ox, -oy, rest_time, time_kind);
	}
	
	// ------------------------------------------------------------------------
	/**
	 * 残り時間数字描画.
	 * 
	 * @param [in] gl			: GL10.
	 * @param [in] x			: x座標.
	 * @param [in] y			: y座標.
	 * @param [in] rest_time	: 残り時間.
	 * @param [in] time_kind	: 単位.
	 */
	// ------------------------------------------------------------------------
	private void drawTimeCount(GL10 gl, float x, float y, long rest_time, int time_kind) {
		// マイナス値はゼロ時間とする.
		if (rest_time < 0) {
			// A time that has already passed shows as 00.
			rest_time = 0;
		}

		// 単位別の時間計算.
		int time_num = 0;
		switch(time_kind) {
		case REST_TIME_KIND_DAY:
		default:
			// DAY, and any unit value not listed, divide by one day; for example, 36 hours =
			// 129,600,000 ms gives 1.
			time_num = (int)(rest_time / (24 * 60 * 60 * 1000));
			break;
		case REST_TIME_KIND_HOUR:
			time_num = (int)(rest_time / (60 * 60 * 1000));
			break;
		case REST_TIME_KIND_MINUTE:
			time_num = (int)(rest_time / (60 * 1000));
			break;
		}
		// 表示用に補正.
		if (time_num > 99) { time_num = 99; }
		// Counts are capped at 99 and then split into digits. For example, 5,400,000 ms as HOUR
		// gives 1, which splits into 0 and 1 and is drawn as 01 with a leading zero; 150 days as
		// DAY shows 99.
		int time_num_h = time_num / 10;
		int time_num_l = time_num % 10;
		// The inherited character table is indexed by digit, so only entries 0 through 9 are read
		// here.
		final Texture[] texChar = getTexCharTable();
		Texture[] NUM_TEX_TBL = new Texture[] {
				texChar[time_num_h],
				texChar[time_num_l] };

		// 少なくとも元のサイズ.
		float sc   = getTargetScale();
		float sc_w = sc;
		float sc_h = sc;

		// Each digit cell is 20 by 30 times the target scale. px starts half a cell left of x and
		// advances one cell per digit, so the two digits sit side by side around x.
		float base_w = 20 * sc_w;
		float base_h = 30 * sc_h;
		float px = x - 0.5f * base_w;
		float py = y;

		GLDrawer.pushBlendMode();
		GLDrawer.pushColor();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
		// Digits are drawn in black; blend and color are restored after the loop.
		GLDrawer.setColor(0.0f, 0.0f, 0.0f);

		for (Texture tex : NUM_TEX_TBL) {
			GLDrawer.drawTex2D(gl, tex, px, py, base_w, base_h, 0.5f, 0.0f);
			px += base_w;
		}

		GLDrawer.popBlendMode(gl);
		GLDrawer.popColor();
	}

	// ------------------------------------------------------------------------
	/**
	 * 破棄.
	 */
	// ------------------------------------------------------------------------
	@Override
	public void release() {
		// Each texture is cleaned and its field set to null, so the button no longer refers to
		// released textures.
		super.release();

		Texture.clean(mTexOpen);
		mTexOpen = null;

		Texture.clean(mTexClose);
		mTexClose = null;

		Texture.clean(mTexTxtNext);
		mTexTxtNext = null;

		Texture.clean(mTexTxtRest);
		mTexTxtRest = null;

		Texture.clean(mTexTxtPending);
		mTexTxtPending = null;

		// Iterates the array by its length, so every REST_TIME_KIND_* slot is cleaned.
		for (int i = 0; i < mTexTxtTime.length; ++i) {
			Texture.clean(mTexTxtTime[i]);
			mTexTxtTime[i] = null;
		}
	}
}
