/*
 * Draws the PvP portal tag: a fixed-size background rendered once at construction, then, on each
 * draw, the current or last PvP event name and its remaining time. onDraw asks PvpUserManager for
 * the active event. Without one, and outside maintenance, it falls back to the previous event's
 * name but leaves the end time at zero. A zero end time selects the " - : - " placeholder and
 * leaves out the "until end" caption. The clock icon lives in a CacheBitmap that is dropped on
 * detach and rebuilt on attach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;

public class PvpPortalTagView extends MyImageView {

	/**
	 * Base size in unscaled units; the background canvas is created at exactly this size.
	 */
	public static final int BASE_W = 356;
	public static final int BASE_H = 96;

	private static final int R_FR_TITLE = R.drawable.fr_title_portal01;
	private static final int TITLE_TXT_LX = 108;
	private static final int TITLE_TXT_LY = 16;
	private static final int TITLE_TXT_SIZE = 24;
	private static final int TIME_TXT_SIZE = 36;

	private static final String TXT_NONE = " - : - ";

	private static final String TXT_REST = "終了まで";
	private static final int REST_TXT_SIZE = 19;

	private CacheBitmap mTimeIco;

	public PvpPortalTagView(Context context) {
		super(context);
		init();
	}

	public PvpPortalTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PvpPortalTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The background is painted once here, not in onDraw; if createCanvas or the cached frame
		// bitmap returns null, the tag keeps no background.
		drawContent();
		mTimeIco = new CacheBitmap(R.drawable.ic_tim_left);
	}

	private void drawContent() {
		Canvas canvas = createCanvas(BASE_W, BASE_H);
		if (canvas != null) {
			Bitmap bg = ImageCache.getInstance().getBitmap(R_FR_TITLE);
			if (bg != null) {
				drawIcon(canvas, bg, 1297, 0, 0, BASE_W, BASE_H);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 表示倍率
		float ds = getDisplayScale();

		//
		// タイトル
		//
		// PVP情報取得
		String strTitle = null;

		// ランキング終了日時
		long endDate = 0;

		// PVP情報取得
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		// The active event supplies both the title and the end time, while the fallback below
		// supplies only a title, so a finished event always shows the placeholder time.
		MasterPvp mp = pvpMan.getActivePvp();
		if (mp != null) {
			strTitle = mp.getName();
			// ランキング終了日時
			endDate = mp.getEnd_date_ms();
		} else {
			// メンテナンス中か判定
			if (!pvpMan.isPvpMaintenance()) {
				// 直前の終了を取得
				mp = pvpMan.getPrevPvp();
				if (mp != null) {
					strTitle = mp.getName();
				}
			}
		}
		// タイトル描画
		if (strTitle != null) {
			// Positions are base-unit constants times the display scale; at scale 1.5, for
			// example, the title starts at (162, 24).
			float tx = ds * TITLE_TXT_LX;
			float ty = ds * TITLE_TXT_LY;
			drawText(canvas, strTitle, 272, tx, ty,
					TITLE_TXT_SIZE, PvpConsts.COLOR_PORTAL_TXT_1);
		}

		//
		// 終了までの時間
		//
		// アイコン
		float cx = 121 * ds;
		float cy = 55 * ds;
		// The icon is placed at (121, 55) base units scaled, while the 26 and 30 arguments are
		// passed unscaled.
		drawIcon(canvas, CacheBitmap.getBitmap(mTimeIco),
				256, cx, cy, 26, 30);

		// 文字列を描画
		float tx = 253 * ds;
		float ty = 54 * ds;
		if (endDate == 0) {
			// 終了日時が無い場合は残り時間を表示しない
			drawText(canvas, TXT_NONE, 256, tx, ty,
					TIME_TXT_SIZE, Color.WHITE);
		} else {
			// 残り時間
			String s = PvpUtility.changeFormatPvpRestTime(endDate, true);
			drawText(canvas, s, 256, tx, ty,
					TIME_TXT_SIZE, Color.WHITE);

			// 終了まで描画
			tx = 138 * ds;
			ty = 33 * ds;
			MyDraw md = getDrawer();
			float dist_y = 20 * ds;
			// The caption is drawn only when a real end time exists, at (138, 33) scaled, with a
			// line step of 20 scaled units.
			md.drawWrappingText(canvas, TXT_REST, 273,
					tx, ty, dist_y, REST_TXT_SIZE, 2,
					PvpConsts.COLOR_PORTAL_TXT_2);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores the icon cleared in onDetachedFromWindow; the null check keeps the one made in
		// init on the first attach.
		if (mTimeIco == null) {
			mTimeIco = new CacheBitmap(R.drawable.ic_tim_left);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The icon is recreated in onAttachedToWindow when the view is attached again.
		mTimeIco = null;
	}

}
