/*
 * Draws a three-row march summary: a title row, a row with the march kind and its time in minutes,
 * and a row for the support item used or a fixed not-used text. setParam copies the values from
 * the march info, looks up the item's name and comment in the master data and fetches the bitmaps.
 * onDraw only reads these fields, so setParam must run first. Detaching drops the bitmaps, and
 * nothing fetches them again until setParam runs again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleMarchColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportBattleVictoryDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/*
 * 出陣詳細画像確認
 * 戦歴メッセージ
 */
public class ReportMarchInfo extends MyView {

	private static final boolean IS_LOG = false;

	/**
	 * Design width and per-row height; both are multiplied by the display scale when drawn.
	 */
	private static final float BASE_W = 600;
	private static final float COLUMN_H = 96;

	private static final float LEFT_STR_X = 151f;
	private static final float RIGHT_STR_X = 523f;

	private String mMarchString; //戦種：出陣か、行軍か
	private Bitmap bg;

	private Bitmap mMarchIcon; // アイコン

	private int mMarchTime; //掛かった時間（分）
	private String mMarchTimeStr;

	private int mItemId; //　マスターＩＤ
	private Bitmap mItemIcon; // アイテム未使用時のアイコン

	private String mItemNameString; //名前
	private String mItemExplainString; //説明

	//タイトル、アイテムiconを表示するcanvas描画
	private final CDReportTitleMarchColumn mCdRtc = new CDReportTitleMarchColumn();
	private final CDItemIcon mCdii = new CDItemIcon();

	private boolean mbItemUse;

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト.
	 */
	public ReportMarchInfo(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト.
	 * @param attrs アトリビュート.
	 */
	public ReportMarchInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト.
	 * @param attrs アトリビュート.
	 * @param defStyle スタイル.
	 */
	public ReportMarchInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mItemIcon = null;
		mMarchIcon = null;
		bg = null;
	}

	/**
	 * setter.
	 * @param info marchInfo.
	 */
	public void setParam(ReportBattleVictoryDetailFragment.MarchInfo info) {
		ImageCache cache = ImageCache.getInstance();
		mItemId = info.getmItemId();
		mMarchTime = info.getmMarchTime();
		// The time text is the minute count followed by 分, so 45 gives "45分".
		mMarchTimeStr = String.valueOf(mMarchTime) + "分";
		mMarchString = info.getmMarchString();

		// An id above 0 means an item was used. Its icon is drawn later from the id, so mItemIcon
		// is set only in the no-item branch.
		if (mItemId > 0) {//アイテムあり用
			MasterManager masMan = MasterManager.getInstance();
			MasterItem mi = masMan.getItem(mItemId);
			// If the master has no such item, the name and comment keep their earlier values.
			if (mi != null) {
				mItemNameString = mi.getName();
				mItemExplainString = mi.getComment();
			}
			mbItemUse = true;

		} else {//アイテムなし用
			mbItemUse = false;
			mItemIcon = cache.getBitmap(R.drawable.ic_shutujin_item01_a);
		}

		loadImage(cache);
	}

	/*
	 * 画像読み込み関数
	 */
	private void loadImage(ImageCache cache) {
		bg = cache.getBitmap(R.drawable.senkyo_table_m01);

		mMarchIcon = cache.getBitmap(R.drawable.ic_march_time01_b);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The row index goes 0, 1, 2, giving each part its own 96-high band.
		int pos_item = 0;

		/*
		 * タイトル
		 */
		drawTitle(canvas, pos_item);
		pos_item++;

		/*
		 * 行軍時間.
		 */
		drawMatchState(canvas, pos_item);
		pos_item++;

		/*
		 * アイテム使用状態
		 */
		drawUseItem(canvas, pos_item);
	}

	/*
	 * 描画：タイトル
	 */
	private void drawTitle(Canvas canvas, int columNum) {
		float cx = width * 0.5f;
		// The title's y is the row index times the scale, which is 0 for row 0.
		float cy = columNum * getDisplayScale();
		mCdRtc.draw(canvas, cx, cy);
	}

	/*
	 * 描画：行軍状態
	 */
	private void drawMatchState(Canvas canvas, int columNum) {
		/* 出陣時間 */
		float ds = getDisplayScale();
		float x = 91 * ds;
		// The row center y is (row * 96 + 48) * ds, so row 1 is centered at 144 * ds.
		float y = (columNum * COLUMN_H + COLUMN_H / 2) * ds;

		if (bg != null) {
			drawIcon(canvas, bg, 272, 0, y, BASE_W, COLUMN_H);
		}

		if (mMarchIcon != null) {
			drawIcon(canvas, mMarchIcon, 256, x, y, 80, 80);
		}

		if (mMarchString != null) {
			x = LEFT_STR_X * ds;
			drawText(canvas, mMarchString, 272, x, y, 28, Color.BLACK);
		}

		if (mMarchTimeStr != null) {

			x = RIGHT_STR_X * ds;
			drawText(canvas, mMarchTimeStr, 288, x, y, 28, Color.BLACK);
		}
	}

	/*
	 * 描画：アイテム使用
	 */
	private void drawUseItem(Canvas canvas, int columnNum) {
		float ds = getDisplayScale();
		float y = (columnNum * COLUMN_H + COLUMN_H / 2) * ds;

		//背景
		if (bg != null) {
			drawIcon(canvas, bg, 272, 0, y, BASE_W, COLUMN_H);
		}

		if (mbItemUse) {//アイテム使用した用
			//item
			float x = 91 * ds;
			mCdii.draw(canvas, x, y, 80, 80, mItemId);

			//item 名前
			if (mItemNameString != null) {
				x = LEFT_STR_X * ds;
				// For row 2 the name sits at 224 and the comment at 258 design units, above and
				// below the row center of 240.
				y = (COLUMN_H * columnNum + 32) * ds; //背景の上半分に表示
				drawText(canvas, mItemNameString, 272, x, y, 28, Color.BLACK);
			}

			//item説明
			if (mItemExplainString != null) {
				y = (COLUMN_H * columnNum + COLUMN_H / 2 + 18) * ds; //背景の下半分に表示
				x = LEFT_STR_X * ds;
				drawText(canvas, mItemExplainString, 272, x, y, 19, Color.BLACK);
			}
		} else { //アイテム未使用の場合icon表示と未使用テキスト表示
			float x;

			//アイコン.
			if (mItemIcon != null) {
				x = 91 * ds;
				drawIcon(canvas, mItemIcon, 256, x, y, 80, 80);
			}

			//文字　未使用
			x = LEFT_STR_X * ds;
			// The not-used text uses the same center line as the icon.
			drawText(canvas, "補助アイテム未使用", 272, x, y, 28, Color.BLACK);
		}
	}
}
