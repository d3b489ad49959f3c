/*
 * Draws a lot banner button. The banner image comes from ImageCache, with the title drawn over it
 * with a shadow and a comment below. The image is looked up by mImgName and falls back to
 * mImgDefaultName, which starts as NAME_BANAFREE; if neither is cached, no image is drawn. The
 * masked look applies when setIsMask is on or the button is selected. Detaching clears every
 * string, including the default image name, so after reattaching the texts and images must be set
 * again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IMaskable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class LotButton extends MyButton implements IMaskable {
	/**
	 * 新規作成の { Constructor } メソッド.
	 * @param context 
	 */
	public LotButton(Context context) {
		super(context);
	}

	/**
	 * 新規作成の { Constructor } メソッド.
	 * @param context
	 * @param attrs 
	 */
	public LotButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 新規作成の { Constructor } メソッド.
	 * @param context
	 * @param attrs
	 * @param defStyle 
	 */
	public LotButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detaching, mImgDefaultName stays null until setImageDefault is called again, so a
		// missing image then has no fallback.
		mTitle		= null;
		mComment	= null;
		mImgName	= null;
		mImgDefaultName	= null;
	}

	/**
	 * ひとまずのテキストを設定する
	 * @param title
	 * @param comment 
	 */
	public void setString(String title, String comment) {
		// Unlike setImage, this does not call invalidate, so the new text appears only on the next
		// redraw.
		mTitle		= title;
		mComment	= comment;
	}

	/**
	 * ガチャ画像のイメージ名を設定するメソッド.
	 * @param img_name 
	 */
	public void setImage(String img_name) {
		mImgName	= img_name;
		invalidate();
	}

	/**
	 * ガチャ画像のデフォルト・イメージ名を設定するメソッド.
 	 * @param img_name 
	 */
	public void setImageDefault(String img_name) {
		mImgDefaultName = img_name;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The mask state is set before super.onDraw runs, so that call already uses this frame's
		// mask state.
		setMaskDrawMode(isMask || isSelected());
		super.onDraw(canvas);
		float cx	= getWidth() * 0.5f;
		float cy	= getHeight() * 0.5f;
		float ds	= getDisplayScale();

		ImageCache cache			= ImageCache.getInstance();
		Bitmap img						= cache.getBitmap(mImgName);
		if(img == null) {
			img							= cache.getBitmap(mImgDefaultName);
		}
		if(img != null) {
			// The banner is drawn centered on the view at the base size of 588×126.
			drawIcon(canvas, img, 256, cx, cy, BASE_W, BASE_H);
		}
		if(mTitle != null) {
			float dy	= 44 * ds;
			float shdw_ox	= 1 * ds;
			float shdw_oy = 1 * ds;
			// The title is drawn twice: in white shifted one scaled unit right and down as a
			// shadow, then in black at the real position.
			drawText(canvas, mTitle, 256, cx + shdw_ox, dy + shdw_oy, SIZE_TITLE, Color.WHITE);			
			drawText(canvas, mTitle, 256, cx, dy, SIZE_TITLE, Color.BLACK);
		}
		if(mComment != null) {
			float dy	= 96 * ds;
			drawText(canvas, mComment, 256, cx, dy, SIZE_COMMENT, Color.WHITE);
		}
	}

	/**
	 * タイトル文字のサイズ
	 */
	private static final int SIZE_TITLE		= 34;
	/**
	 * コメントのサイズ
	 */
	private static final int SIZE_COMMENT	= 24;
	/**
	 * 標準の抽選ボタンベースの大きさ
	 */
	private static final float BASE_W						= 588.0f;
	private static final float BASE_H						= 126.0f;
	/**
	 * ログ用タグ
	 */
	public static final String TAG							= LotButton.class.getSimpleName();

	/**
	 * タイトル
	 */
	private String mTitle					= null;
	/**
	 * コメント
	 */
	private String mComment				= null;
	/**
	 * 画像名
	 */
	private String mImgName				= null;
	/**
	 * デフォルト画像名
	 */
	private String mImgDefaultName	= NAME_BANAFREE;
	/**
	 * デフォルトサムネイル
	 */
	private static final String NAME_BANAFREE		= "banamuryo01";
	/**
	 * ボタン停止時のマスク処理
	 */
	private boolean isMask					= false;

	@Override
	public void setIsMask(boolean is_mask) {
		// This calls invalidate so the mask change shows right away.
		isMask	= is_mask;
		invalidate();
	}

}
