/*
 * Shows one enemy character banner by rendering it into an offscreen bitmap that is then scaled
 * onto the view. onAttachedToWindow allocates that bitmap at the layout-params size and paints a
 * background frame into it. setDrawContent records the character id, level and capture flag and
 * arms a one-shot redraw. The next onDraw renders the banner into the offscreen canvas through
 * CDCharacterBanner, then copies the bitmap to the screen with the mask mode applied. After a
 * detach the bitmap is recycled, and the banner returns only once setDrawContent is called again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IMaskable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IZoomable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.CharacterEnemy;

public class FieldInfoEnemy extends MyImageView implements IZoomable,IMaskable{

	final static String TAG = FieldInfoEnemy.class.getSimpleName();

	/** キャラクター描画ユーティリティ */
	private final CDCharacterBanner mCde = new CDCharacterBanner();

	/** Canvas */
	private Canvas mCanvas;

	/** バナー */
	private Bitmap mLicon;

	private boolean isMask;

	/**
	 * Stays true until a non-zero character id is set and is never reset to true; setIsMask uses
	 * it to refuse masking an empty slot.
	 */
	private boolean isEmpty=true;

	/**
	 * Banner size in base units, scaled by getDisplayScale() in drawBanner and overridable through
	 * setSize; the background frame is drawn 18 by 16 units larger.
	 */
	private float mWidth = 390.0f;

	private float mHeight = 74.0f;
	
	private int mCharaId;
	private int mCharaLv;
	private boolean mbDrawDisableCapture;	// 捕縛不可を表示するか否か
	/**
	 * One-shot flag: false means banner data is pending, and onDraw sets it back to true before
	 * drawing, so the banner is rendered once per setDrawContent instead of on every frame.
	 */
	private boolean mbNotReady = true;

	/** Scaleボタンのクリック時のScale */
	static final float BUTTON_SCALE_CLICK = (float)(1*1.05);

	/** Scaleボタンのリリース時のScale */
	static final float BUTTON_SCALE_RELEASE = (float)(1*1.0);

	public FieldInfoEnemy(Context context) {
		super(context);
	}
	public FieldInfoEnemy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FieldInfoEnemy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// キャンバス生成
		// ViewサイズからImageViewのサイズを取得.
		float w = getLayoutParams().width;
		float h = getLayoutParams().height;
		// MATCH_PARENT and WRAP_CONTENT are negative, so with those or a zero size no bitmap is
		// made and the view draws nothing.
		if(w > 0 && h > 0){
			Bitmap pBitmap = Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(pBitmap);
			mCanvas = canvas;
			mLicon = pBitmap;
			// 背景
			final ImageCache cache = ImageCache.getInstance();
			Bitmap bg = cache.getBitmap(R.drawable.licon_bg01);
			if(bg != null){
				drawIcon(canvas, bg, 256,
					w*0.5f, h*0.5f, mWidth + (18), mHeight + (16));
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLicon != null) {
			mLicon.recycle();
			mLicon = null;
		}
		mCanvas = null;
	}

	/**
	 * 描画オブジェ設定
	 * @param m_enemy	描画対象
	 * @param bDisableCaptureDraw	捕縛不可を表示するか否か
	 */
	public void setDrawContent(CharacterEnemy m_enemy, boolean bDisableCaptureDraw){
		// A null enemy leaves the previously set content unchanged.
		if(m_enemy != null){
			boolean bCanCapture = m_enemy.getbCanCapture();
			if(bCanCapture){
				// A capturable enemy never shows the not-capturable mark, whatever the caller
				// passed.
				bDisableCaptureDraw = false;
			}
			setDrawContent(m_enemy.getChara_id(),m_enemy.getLevel(), bDisableCaptureDraw);
		}
	}
	/**
	 * 描画オブジェ設定
	 * @param chara_id	キャラID
	 * @param chara_lv	状態レベル
	 */
	public void setDrawContent(int chara_id,int chara_lv){
		setDrawContent(chara_id, chara_lv, false);
	}
	/**
	 * 描画オブジェ設定
	 * @param chara_id	キャラID
	 * @param chara_lv	状態レベル
	 */
	public void setDrawContent(int chara_id,int chara_lv,boolean bDrawCapture){
		mCharaId = chara_id;
		mCharaLv = chara_lv;
		mbDrawDisableCapture = bDrawCapture;
		// Id 0 means no character: the values are stored, but no redraw is armed and the slot
		// stays empty.
		if(mCharaId != 0){
			isEmpty = false;
			mbNotReady = false;	// 都度ドローを回避するため、画像内データセット後にReady
		}
	}

	/**
	 * バナーの描画
	 * @param chara_id	キャラID
	 * @param chara_lv	レベル
	 * @param bDisableCaptureDraw	捕縛不可を表示するか否か
	 */
	private void drawBanner(int chara_id,int chara_lv, boolean bDisableCaptureDraw){

		final Canvas canvas = mCanvas;
		if(canvas != null && mCharaId != 0){
			// 画像の表示サイズを取得

			//アイコンを中央に
			float ds = getDisplayScale();

			int w = canvas.getWidth();
			int h = canvas.getHeight();

			float bw = mWidth*ds;
			float bh = mHeight*ds;

			// Centers the banner in the canvas, then shifts it one scaled unit up and left: on a
			// 400x80 canvas at scale 1 it starts at (4, 2).
			float ox = (w-bw)*0.5f-(1*ds);
			float oy = (h-bh)*0.5f-(1*ds);

			mCde.drawBanner(canvas, ox, oy, bw, bh, chara_id,chara_lv,bDisableCaptureDraw);
		}
	}

	/**
	 * マスク設定
	 * @param is_mask　マスク
	 */
	@Override
	public void setIsMask(boolean is_mask) {
		MyLog.DebugLog(TAG,"#setIsMask");
		// 設定が空の場合はマスク解除
		this.isMask = is_mask && !isEmpty;
		// Forces onDraw to run so the new mask mode is applied.
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		MyLog.DebugLog(TAG,"isMask["+this.isMask+"]");
		if( mbNotReady == false ){
			mbNotReady = true;
			drawBanner(mCharaId,mCharaLv,mbDrawDisableCapture);
		}
		setMaskDrawMode(this.isMask);
		if(mLicon != null){
			float w = this.getWidth();
			float h = this.getHeight();

			// Stretches the offscreen bitmap to the view's actual size, centered.
			drawIcon(canvas, mLicon, 1280,
					w*0.5f, h*0.5f, w, h);
		}
	}
	public void setSize(float width, float height) {
		mHeight = height;
		mWidth = width;
	}
}
