/*
 * Shows the exchange list's filter bar: a background, a title, a comment and five tappable kind
 * icons, each dimmed while its kind is filtered out. The static FILTER_INFO_TBL gives each icon's
 * centre, size, image and kind, and mFilterFlags holds one flag per kind, indexed by kind number.
 * onAttachedToWindow loads the images and resets the flags to the table defaults, then each
 * ACTION_DOWN on an icon toggles flags, notifies the ICallback and redraws. Callers read the flags
 * through getFilter and test one kind with isEnable. Detaching removes the touch listener before
 * release drops the bitmaps and the callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class ItemExchangeOptionPanel extends MyView implements View.OnTouchListener {
	public static final String TAG = ItemExchangeOptionPanel.class.getSimpleName();

	public static final int BASE_W = 640;
	public static final int BASE_H = 172;

	private static final int BASE_LX = 112; // 先頭アイコン中心Ｘ座標
	private static final int BASE_LY = 100; // 先頭アイコン中心Ｙ座標
	private static final int IC_SIZE_L = 80; // アイコンサイズ
	private static final int IC_DIST_L = 104; // アイコン中点間距離

	private static final int FLAG_CC		= 256;
	private static final int FLAG_CB		= 1282;

	private static final int TITLE_SIZE 	= 24;                 // タイトル用文字サイズ
	private static final int TITLE_X		= 110;				  // タイトル座標
	private static final int TITLE_Y		= 28;
	private static final int COMMENT_SIZE 	= 20;                 // コメント用文字サイズ
	private static final int COMMENT_X		= 320;				  // コメント座標
 	private static final int COMMENT_Y		= 29;
	private static final int COLOR_COMMENT	= Color.rgb(215, 190, 130);
	
	private static final String STR_TITLE	= "資源交換";
	private static final String STR_COMMENT	= "交換対象の絞り込み";

	public interface ICallback {
		void onUpdate();
	}

	/* 背景と関連 */
	private CacheBitmap mBg;
	/**
	 * Indexed by kind number; kinds run 1 to 5, so index 0 stays unused.
	 */
	private final CacheBitmap[] mCbIcon = new CacheBitmap[6]; // 種別の数だけ用意

	/* 入力関連 */
	private ICallback mCallback = null;
	/**
	 * true means the kind is filtered out: its icon is masked in onDraw and isEnable reports it as
	 * not usable.
	 */
	private final boolean[] mFilterFlags = new boolean[6]; // 種別ごとのフィルタフラグ

	public static final int FILTER_KIND_NUM			= 6;

	public static final int FILTER_KIND_CHARACTER		= 1;
	public static final int FILTER_KIND_EQUIP			= 2;
	public static final int FILTER_KIND_RESOURCE		= 4;
	public static final int FILTER_KIND_ETC				= 3;
	public static final int FILTER_KIND_EXCHANGEABLE	= 5;

	// 排他項目リスト
	private static final int[] FILTER_EXCLUSION_TBL = {
		FILTER_KIND_CHARACTER,
		FILTER_KIND_EQUIP,
		FILTER_KIND_ETC,
		FILTER_KIND_RESOURCE,
	};

	// フィルタ情報一覧
	private static final FilterInfo[] FILTER_INFO_TBL = {
		new FilterInfo(BASE_LX, 	BASE_LY, IC_SIZE_L, R.drawable.bt_busho01_a, 	FILTER_KIND_CHARACTER,	true, FILTER_EXCLUSION_TBL),
		new FilterInfo(BASE_LX + IC_DIST_L * 1, BASE_LY, IC_SIZE_L, R.drawable.bt_equip01_a, 	FILTER_KIND_EQUIP, 	 true,  FILTER_EXCLUSION_TBL),
		new FilterInfo(BASE_LX + IC_DIST_L * 2, BASE_LY, IC_SIZE_L, R.drawable.bt_resource01_a, FILTER_KIND_RESOURCE,   true,  FILTER_EXCLUSION_TBL),
		new FilterInfo(BASE_LX + IC_DIST_L * 3, BASE_LY, IC_SIZE_L, R.drawable.bt_etc01_a, 		FILTER_KIND_ETC, 	 true,  FILTER_EXCLUSION_TBL),
		new FilterInfo(BASE_LX + IC_DIST_L * 4, BASE_LY, IC_SIZE_L, R.drawable.bt_exchange01_a, FILTER_KIND_EXCHANGEABLE,  true,  null),
	};

	/**
	 * Coordinates are the icon centre in base units; size serves both as drawing size and as the
	 * touch radius in onTouch.
	 */
	private static final class FilterInfo {
		private final int x;
		private final int y;
		private final int size;
		private final int res_id;
		private final int kind;
		private final boolean isOn;
		private final int [] exclusion_link_kinds; // 本体の設定に伴って外れる項目リスト

		public FilterInfo(int _x, int _y, int _size, int _res_id, int _kind, boolean _isOn,int[] exclusion_link_kinds) {
			x = _x;
			y = _y;
			size = _size;
			res_id = _res_id;
			kind   = _kind;
			isOn   = _isOn;
			this.exclusion_link_kinds = exclusion_link_kinds;
		}

		public final int getX() {
			return x;
		}

		public final int getY() {
			return y;
		}

		public final int getSize() {
			return size;
		}

		public final int getRes_id() {
			return res_id;
		}

		public final int getKind() {
			return kind;
		}

		public final boolean isDefaultOn() {
			return isOn;
		}

		public final int[] getExclusion_link_kinds() {
			return exclusion_link_kinds;
		}
	}
	
	public ItemExchangeOptionPanel(Context context) {
		super(context);
	}
	public ItemExchangeOptionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ItemExchangeOptionPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		setEnabled(true);
		setClickable(true);
		setOnTouchListener(this);

		mBg = new CacheBitmap(R.drawable.fr_gw_exchange01_title);

		// アイコンイメージの生成
		for (FilterInfo fi : FILTER_INFO_TBL) {
			final int kind = fi.getKind();
			// Every attach creates fresh bitmaps and resets each flag to its table default (all
			// true), so filter choices do not outlast a detach.
			mCbIcon[kind] = new CacheBitmap(fi.getRes_id());
			// フィルタの初期設定
			mFilterFlags[kind] = fi.isDefaultOn();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null); // 入力処理を止める
   		release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		final float ds = getDisplayScale();
		float x, y;
		float size;

		if (null != mBg) {
			final float bx = width * 0.5f;
			final float by = height;
			final Bitmap bg = CacheBitmap.getBitmap(mBg);
			// Placed at the horizontal centre with y at the view's height, stretched to the view
			// width, with the bitmap's own height scaled by ds.
			drawIcon(canvas, bg, FLAG_CB, bx, by, width, bg.getHeight() * ds);
		}

		// タイトル・コメント描画
		x = TITLE_X * ds;
		y = TITLE_Y * ds;
		size = TITLE_SIZE;
		drawText(canvas, STR_TITLE, FLAG_CC, x, y, size, Color.WHITE);
		// コメント描画
		x = COMMENT_X * ds;
		y = COMMENT_Y * ds;
		size = COMMENT_SIZE;
		drawText(canvas, STR_COMMENT, FLAG_CC, x, y, size, COLOR_COMMENT);

		// アイコン描画
		for (FilterInfo fi : FILTER_INFO_TBL) {
			// Icons whose bitmap is not available are skipped rather than drawn.
			final Bitmap ic = CacheBitmap.getBitmap(mCbIcon[fi.getKind()]);
			if (null == ic) {
				continue;
			}
			x = fi.getX() * ds;
			y = fi.getY() * ds;
			size = fi.getSize();
			final boolean isFilterd = mFilterFlags[fi.getKind()];
			setMaskDrawMode(isFilterd); // フィルタ済みなら描画変更
			drawIcon(canvas, ic, FLAG_CC, x, y, size);
		}
		// Without this, whatever is drawn after the loop would stay masked when the last icon is
		// filtered out.
		setMaskDrawMode(false); // マスク解除
	}

	@Override
	public void release() {
		CacheBitmap.releaseCacheBitmap(mBg);
		mBg = null;
		CacheBitmap.releaseCacheBitmap(mCbIcon);
		mCallback = null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			final float ds = getDisplayScale();
			// Dividing by ds turns the touch into base units so it can be compared with the
			// table's unscaled centres.
			final int x = (int) (event.getX() / ds);
			final int y = (int) (event.getY() / ds);
			FilterInfo info = null;
			float touchDist = Float.MAX_VALUE;
			for (FilterInfo fi : FILTER_INFO_TBL) {
				// [px]距離測定
				final float d = MathUtil.Distance(x, y, fi.getX(), fi.getY());
				// Picks the closest centre lying within size (80) units; the strict comparison
				// keeps the earlier entry on a tie, so at (164, 100), 52 units from both the first
				// and second centre, the character icon wins.
				if (touchDist > d && d < fi.getSize()) {
					touchDist = d;
					info = fi;
				}
			}
			if (null != info) {
				// 選択処理
				final int touchKind = info.getKind();
				final int [] link_kinds = info.getExclusion_link_kinds();

				// リンク先への処理
				if (null != link_kinds) {
					// 本体属性が無効なら、残りの属性を全て有効にする
					final boolean isDisabled = mFilterFlags[touchKind];
					if (isDisabled) {
						for (int kind : link_kinds) {
							if (kind == touchKind) {
								continue;
							}
							mFilterFlags[kind] = true;
						}
					}
				}

				// Toggled after the link loop, so the touched kind always ends opposite to its
				// state before the tap.
				mFilterFlags[touchKind] = !mFilterFlags[touchKind];
				// The callback runs after the flags change, so a listener calling getFilter sees
				// the new state.
				if (null != mCallback) {
					mCallback.onUpdate();
				}
				invalidate();
				// SE
				SoundManager.getInstance().playSe(SoundManager.Se.CLICK_LIST_MENU);

			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this listener.
		return false;
	}

	/**
	 * コールバック設定
	 */
	public void setCallback(ICallback cb) {
		mCallback = cb;
	}

	/**
	 * フィルタ設定取得
	 */
	public boolean[] getFilter() {
		// Returns the live array, not a copy: later taps change what callers hold, and writes by
		// callers change the panel.
		return mFilterFlags;
	}
	
	/**
	 * 使用できるか判定
	 */
	public static boolean isEnable(boolean [] filter, int kind) {
		// A null filter or a kind beyond its length counts as usable; with the default all-true
		// flags, isEnable(filter, 1) is false.
		return ((filter == null) || (kind >= filter.length) || !filter[kind]);
	}
}
