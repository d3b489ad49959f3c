/*
 * Draws a PvP status panel: the current star count, the accumulated coin total against the total
 * needed for the next rank, the coins still missing, the player's rank icon and a progress gauge.
 * Bitmaps are created in onAttachedToWindow and released in onDetachedFromWindow, so onDraw relies
 * on the view being attached. Every value shown is read fresh from the PvpUserManager singleton on
 * each draw; the view keeps no game state of its own. Positions are given in base units and
 * multiplied by getDisplayScale before drawing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.canvas.PvpCDRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/** ランクUI ウィジェット */
public class PvpPortalPlayerInfoView extends MyView {
	public static final String TAG = PvpPortalPlayerInfoView.class.getSimpleName();

	public static final int BASE_W  = 640;
	public static final int BASE_H  = 200;

	private static final int TXT_SIZE = 24;
	private static final int TXT_HAS_SIZE = 22;
	private static final int TXT_HAS_NUM_SIZE = 28;
	private static final int TXT_COUNT_SIZE = 27;
	private static final int TXT_SIZE_S = 21;

	static final int INTERVAL = 1000;

	private static final int FLAG_LC = 272;
	private static final int FLAG_RC = 288;
	private static final String STR_TOTAL_NUM  = "累計";
	private static final String STR_HAS_COUNT  = "現在の勝星";
	private static final String STR_NEXT = "ランクアップまであと";
	private static final String STR_TOTAL_PREV_NUM  = "前回の累計";

	private CacheBitmap mBase;

	private final PvpCDRankIcon mCdRi = new PvpCDRankIcon();

	private CacheBitmap mIcoCoin;
	private CacheBitmap mIcoStar;
    /**
     * Three gauge pieces per array: index 0 is drawn as the left cap, 1 as the stretched centre
     * and 2 as the right cap (see drawGauge); the frame array is drawn over the background array.
     */
    private final CacheBitmap[] mBarBg = new CacheBitmap[3];
    private final CacheBitmap[] mBarFr = new CacheBitmap[3];

	/**
	 * Reused on every draw to hold the gauge clip bounds, so onDraw allocates no rectangle.
	 */
	private final RectF mClipRect = new RectF();

	public PvpPortalPlayerInfoView(Context context) {
		super(context);
	}

	public PvpPortalPlayerInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpPortalPlayerInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIcoCoin = new CacheBitmap(R.drawable.ic_battlecoin01);
		mIcoStar = new CacheBitmap(R.drawable.ic_vstar03);
		mBase = new CacheBitmap(R.drawable.fr_title_portal03);

	    mBarBg[0] = new CacheBitmap(R.drawable.ga_expbarbg01_1);
	    mBarBg[1] = new CacheBitmap(R.drawable.ga_expbarbg01_2);
	    mBarBg[2] = new CacheBitmap(R.drawable.ga_expbarbg01_3);

	    mBarFr[0] = new CacheBitmap(R.drawable.ga_expbar01_1);
	    mBarFr[1] = new CacheBitmap(R.drawable.ga_expbar01_2);
	    mBarFr[2] = new CacheBitmap(R.drawable.ga_expbar01_3);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
		CacheBitmap.releaseCacheBitmap(mIcoCoin);
		// Each single bitmap field is nulled after release; the two arrays keep their slots, which
		// the next onAttachedToWindow overwrites.
		mIcoCoin = null;
		CacheBitmap.releaseCacheBitmap(mIcoStar);
		mIcoStar = null;
		CacheBitmap.releaseCacheBitmap(mBase);
		mBase = null;
		CacheBitmap.releaseCacheBitmap(mBarBg);
		CacheBitmap.releaseCacheBitmap(mBarFr);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 描画の倍率
		float ds = getDisplayScale();

		float cx, cy, tx, nx, ny, x, y;

		// ユーザー状態を取得
		final PvpUserManager pvpMan = PvpUserManager.getInstance();

		// PVPがアクティブか
		final boolean isCurrentActive = pvpMan.isPvpActive();

		// 現在勝星
		drawBase(canvas, 329, 11, 263, 80,  PvpConsts.COLOR_FRAME);
		x = 330*ds;
		y = 11*ds;
		drawIcon(canvas, CacheBitmap.getBitmap(mBase), 273, x, y, 272, 46);

		cx = 372*ds;	// star
		cy = 31*ds;
		drawIcon(canvas, CacheBitmap.getBitmap(mIcoStar), 256, cx, cy, 32, 32);

		tx = 392*ds;
		drawText(canvas, STR_HAS_COUNT,
				FLAG_LC,
				tx, cy,
				TXT_HAS_SIZE, PvpConsts.COLOR_PORTAL_TXT_2);

		nx = 520*ds;
		ny = 71*ds;
		int starNum = PvpUserManager.getInstance().getPvpStarCount();
		// Clamps to eight digits so the right-aligned number cannot overflow the frame; 123456789
		// is shown as 99999999.
		if (starNum > 99999999){
			starNum = 99999999;
		}
		drawText(canvas, Integer.toString(starNum),
				FLAG_RC,
				nx, ny,
				TXT_HAS_NUM_SIZE, Color.WHITE);

		// 累計情報取得
		cx = 176*ds;
		cy = 118*ds;

		drawBase(canvas, 48, 95 , 544, 104,  PvpConsts.COLOR_FRAME);

		drawIcon(canvas, CacheBitmap.getBitmap(mIcoCoin), 256, cx, cy, 26, 26);

		tx = 190*ds;
		drawText(canvas,
				isCurrentActive ? STR_TOTAL_NUM : STR_TOTAL_PREV_NUM,
				FLAG_LC,
				tx, cy,
				TXT_SIZE, PvpConsts.COLOR_PORTAL_TXT_2);

		// 情報取得
		boolean isPrevNoBattle = true;
		int nextRankCoin = 0;		// 次ランクに必要な総数
		int ownRank = -1;				// ランク
		final PvpInfo pvpInfo = pvpMan.getPvpInfo();
		if(pvpInfo != null){
			// Only true when PvP is inactive and the previous term had zero wins plus losses.
			// While PvP is active it is false even with no battles. If pvpInfo is null it stays
			// true, ownRank stays -1 and the counts show "-".
			isPrevNoBattle = !isCurrentActive && (pvpInfo.getWin_term_count() + pvpInfo.getLose_term_count() == 0); // 前回の戦績情報が0戦ならフラグオン
			if(!isPrevNoBattle){
				ownRank = pvpInfo.getRank();
				int nextRank = ownRank + 1;
				// 状態によって応じた情報取得
				nextRankCoin = isCurrentActive
						? pvpMan.getCurrentNeedTotalCoin(nextRank)
								: pvpMan.getPrevNeedTotalCoin(nextRank);
			}
		}
		// Clamped to 99999999 before it is both printed and subtracted.
		int totalCoinNum = pvpMan.getPvpTotalCoinCount();

		// ランクアイコン
		x = 106*ds;
		y = 147*ds;
		// Receives -1 when there is no info or no previous battle.
		mCdRi.draw(
				canvas, x, y, 104, 104,
				PvpCDRankIcon.Type.OWN, ownRank);

		// 累計と次ランクの差
		totalCoinNum = totalCoinNum > 99999999
				? 99999999
						: totalCoinNum;
		// For example, a total of 1200 and a requirement of 1500 give "1200/1500"; with no
		// previous battle this is "-/-".
		String strCnt =
				(isPrevNoBattle ? "-" : totalCoinNum) + "/" + (isPrevNoBattle ? "-" : nextRankCoin);
		cx = 580*ds;
		drawText(canvas,
				strCnt,
				FLAG_RC,
				cx, cy,
				TXT_SIZE, PvpConsts.COLOR_PORTAL_TXT_2);

		// 次のランクまで
		drawBase(canvas, 166, 151, 416, 36,  PvpConsts.COLOR_FRAME_DARK);

		cx = 180 * ds;
		cy = 169 * ds;
		drawText(canvas,
				STR_NEXT,
				FLAG_LC,
				cx, cy,
				TXT_SIZE_S, PvpConsts.COLOR_PORTAL_TXT_2);

		// 残り数を描画
		final int restCoin = nextRankCoin - totalCoinNum;
		// With 1500 needed and 1200 held, this shows 300. If the total already exceeds the
		// requirement, restCoin is negative and "-" is shown instead.
		final String restText = ( restCoin >= 0 && !isPrevNoBattle) ? Integer.toString(restCoin) : "-";
		cx = 568 * ds;
		drawText(canvas,
				restText,
				FLAG_RC,
				cx, cy,
				TXT_COUNT_SIZE, Color.WHITE);

		// ゲージフレームと背景
		drawGauge(canvas,  mBarBg, 164, 139, 420, 16);
        // ゲージ(クリップ)
        float rate = pvpMan.getCurrentRankCoinRate(ownRank);
        // A negative rate skips the filled bar and leaves only the background. Otherwise the clip
        // right edge is lx plus rate times 414 units: at ds 1 and rate 0.5 that is 167 + 207 =
        // 374.
        if ( 0.0f <= rate ) {
            float ly = 134 * ds;
            float ry = 147 * ds;
            float lx = 167 * ds;
            float rx = lx + 414 * ds * rate;
            mClipRect.set(lx, ly, rx, ry);
            // Save and restore confine the clip to the filled bar, so later drawing is not
            // clipped.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(mClipRect);
            drawGauge(canvas, mBarFr, 164, 139, 420, 16);
            canvas.restore();
        }
	}

	/**
	 * Only the top-left position is scaled here; the width, height and corner value are passed to
	 * drawRoundRect unscaled.
	 */
	private final void drawBase(Canvas canvas, int lx, int ly, int w, int h, int color){
		// 描画の倍率
		float ds = getDisplayScale();

		float ltx, lty;

		ltx = lx*ds;
		lty = ly*ds;
		MyDraw myDraw = getMyDraw();
		myDraw.drawRoundRect(canvas, 273, ltx, lty, w, h, color, 6);
	}

	/**
	 * The centre piece starts 7 units right of lx and spans w - 14. For lx 164 and w 420 it starts
	 * at 171 with width 406. The left cap is placed at lx and the right cap at lx + w (584), each
	 * 8 units wide.
	 */
	private final void drawGauge(Canvas canvas, CacheBitmap[] cbBar,
			final int lx, final int ly, final int w, final int h) {

	    Bitmap bL = CacheBitmap.getBitmap(cbBar[0]);
	    Bitmap bC = CacheBitmap.getBitmap(cbBar[1]);
	    Bitmap bR = CacheBitmap.getBitmap(cbBar[2]);

	    float ds = getDisplayScale();

	    float gy = ly * ds;
	    float gcx = (lx + 8 - 1) * ds;
	    drawIcon(canvas, bC, FLAG_LC, gcx, gy, w - 8 * 2 + 2, h);

	    float glx = lx * ds;
	    drawIcon(canvas, bL, FLAG_LC, glx, gy, 8, h);

	    float grx = glx + w * ds;
	    drawIcon(canvas, bR, FLAG_RC, grx, gy, 8, h);
	}
}
