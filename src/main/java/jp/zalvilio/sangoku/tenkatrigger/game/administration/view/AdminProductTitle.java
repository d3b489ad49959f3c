package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * TYPE_NUM equals the number of TAG_TBL rows, so valid setType values run from 0 to TYPE_NUM - 1.
 */
public class AdminProductTitle extends MyView {

	/** ベース高さ */
	public static final int BASE_H = 44;
	/** 生産可能アイテムタイトル種類 */
	public static final int TYPE_PRODUCT_OK = 0;
	/** まだ生産できないアイテムタイトル種類 */
	public static final int TYPE_PRODUCT_NG = 1;
	/** 生産可能になるアイテムタイトル種類 */
	public static final int TYPE_PRODUCT_POSSIBLE = 2;
	/** 生産可能な武将アイテムタイトル種類 */
	public static final int TYPE_PRODUCT_OK_CHARACTER = 3;
	/** 発見可能アイテムタイトル種類 */
	public static final int TYPE_DISCOVER = 4;
	/** 効果説明タイトル種類 */
	public static final int TYPE_EFFECT_DESCRIPTION = 5;
	/** 種類数 */
	public static final int TYPE_NUM = 6;

	/** 色 */
	private static final int COLOR_TITLE_BASE = Color.rgb(30, 30, 30);

	/** タグテーブル */
	private static final TagInfo TAG_TBL[] = {
		new TagInfo("生産可能アイテム", R.drawable.ic_production_item_b, 262),
		new TagInfo("まだ生産できないアイテム", R.drawable.ic_production_item_a, 362),
		new TagInfo("生産可能になるアイテム", R.drawable.ic_production_item_a, 362),
		new TagInfo("登用可能武将", R.drawable.ic_busho01, 262),
		new TagInfo("発見可能アイテム", R.drawable.ic_kakutoku01, 262),
		new TagInfo("効果説明", 0, 170),
	};

	/** タグ */
	private String mTxt;
	private Bitmap mIco;
	/**
	 * Unscaled frame width from the selected table row.
	 */
	private int mFrameW;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public AdminProductTitle(Context context) {
		super(context);
		// Each constructor calls loadImage, which does nothing, so the heading stays empty until
		// setType runs.
		loadImage();
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public AdminProductTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public AdminProductTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}
	
	/**
	 * 画像読み込み（処理なし）
	 */
	private final void loadImage() {
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The superclass draws first, and the heading is then painted over it.
		super.onDraw(canvas);
		float ds = getDisplayScale();
		float cy = height - 22.0f * ds;
		
		//枠
		drawFrame(canvas, 76, cy, mFrameW, 34);
		// タイトル文字
		drawTitleText(canvas, 102, cy, 24.0f);
		// タイトルアイコン
		drawTitleIcon(canvas, 76, cy);

	}
	/**
	 * 枠描画
	 * @param canvas
	 * @param cy
	 */
	private void drawFrame(Canvas canvas, int lx, float cy, int w, int h) {
		final float ds = getDisplayScale();
		float cw = w-16;
		// For the 362-wide frame at ds 1, cx is 76 + 173 = 249.
		float cx = lx*ds + cw*ds*0.5f;
		MyDraw md = getMyDraw();
		// The corner radius is half the frame height, 17 for 34.
		md.drawRoundRect(canvas, 256, cx, cy, w, h, COLOR_TITLE_BASE, h/2);
	}
	/**
	 * タイトル文字描画
	 * @param canvas
	 * @param lx
	 * @param cy
	 * @param txtSize
	 */
	private void drawTitleText(Canvas canvas, int lx, float cy, float txtSize) {
		if(mTxt != null){
			float ds = getDisplayScale();
			float cx = lx*ds;
			drawText(canvas, mTxt, 272, cx, cy, txtSize, Color.WHITE);
		}
	}
	/**
	 * タイトルアイコン描画
	 * @param canvas
	 * @param lx
	 * @param cy
	 */
	private void drawTitleIcon(Canvas canvas, int lx, float cy) {
		if(mIco != null){
			float ds = getDisplayScale();
			float dx = lx*ds;
			// The icon is drawn last, so it sits on top of the frame at its left reference point.
			drawIcon(canvas, mIco, 256, dx, cy, 44, 44);
		}
	}
	
	/**
	 * タイトル名称設定
	 * @param type
	 */
	public void setType(int type) {
		// type must lie from 0 to TYPE_NUM - 1; larger values throw
		// ArrayIndexOutOfBoundsException.
		final TagInfo info =  TAG_TBL[type];
		mTxt = info.getTitle();
		final ImageCache cache = ImageCache.getInstance();
		final int res_id = info.getIc_res_id();
		mIco = cache.getBitmap(res_id);
		mFrameW = info.getWidth();
	}
	
	/**
	 * Immutable table row holding the label text, icon resource id and unscaled frame width.
	 */
	private static final class TagInfo {
		/** タイトル名 */
		private final String strTitle;
		/** リソースID */
		private final int ic_res_id;
		/** タイトル枠幅 */
		private final int width;
		public TagInfo(String str_title, int id, int width) {
			strTitle = str_title;
			ic_res_id = id;
			this.width = width;
		}
		public String getTitle() {
			return strTitle;
		}
		public int getIc_res_id() {
			return ic_res_id;
		}
		public int getWidth() {
			return width;
		}
	}
}
