/*
 * Draws a fixed-size status bar for the RvR screen: a background chosen by the player's influence
 * value, the current rank name, and a row showing the flag count against its maximum, the fame
 * value and the bill value. updateInformation reads RvrUserManager and the rank master data into
 * mInfluence, mCbBg and mStrRank, and onDraw reads those fields together with live counts at draw
 * time. Attaching to a window runs one update. startUpdater then repeats it every UPDATE_FREQ_MS,
 * invalidating while auto update is on, and endUpdater stops it. On the first tick a given
 * RvrTermStatus is started once, and endUpdater ends it only if that happened.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTopRank;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class RvrStatus extends MyView {

	private static final String TAG = RvrStatus.class.getSimpleName();

	private static final String STR_SLASH = "/";
	private static final String STR_RANK_DUMMY = "？？？";

	// 表示基準サイズ
	public static final int BASE_W = 640;
	public static final int BASE_H = 128;

	/**
	 * Background images indexed by influence value; slot 0 holds 0, meaning no background, which
	 * in turn keeps the text from being drawn.
	 */
	private static final int IMG_BASE_GI = R.drawable.fr_gw_topbar01_10;
	private static final int IMG_BASE_GO = R.drawable.fr_gw_topbar01_20;
	private static final int IMG_BASE_SHOKU = R.drawable.fr_gw_topbar01_30;
	private static final int[] IMG_BASE_TBL = new int[] {
		0,
		IMG_BASE_GI,
		IMG_BASE_GO,
		IMG_BASE_SHOKU,
	};

	/**
	 * Shared baseline y, in base units, for the flag, fame and bill texts; it is multiplied by
	 * getDisplayScale before use.
	 */
	private static final int TEXT_BASE_BY = 82;

	private static final int TEXT_RANK_SIZE = 18;
	private static final int TEXT_SIZE = 26;
	private static final int TEXT_SIZE_S = 22;
	private static final int TEXT_FLAG_SIZE = 25;
	private static final int TEXT_FLAG_SIZE_S = 20;

	// 表示パラメータ
	private static final int TEXT_FAME_LX = 348;
	private static final int TEXT_BILL_LX = 548;

	private static final int TEXT_FLAG_LX = 148;

	/**
	 * Display caps: a value above its cap is shown as the cap followed by "+", and fame and bills
	 * above their caps also switch to the highlight color.
	 */
	private static final int MAX_STATUS_FAME = 99999999;
	private static final int MAX_STATUS_BILLS = 999;
	private static final int MAX_STATUS_FLAG = 9999;

	// 定期更新の間隔(ms)
	private static final int UPDATE_FREQ_MS = 1000;

	private static final int FLAG_CCT = 256;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_LTT = 273;
	private static final int FLAG_LBT = 274;

	// 背景画像更新フラグ
	private int mInfluence;

	// 背景画像
	private CacheBitmap mCbBg;

	// ランク名
	private String mStrRank;

	// テキスト表示用
	private static final int COLOR_TEXT = Color.rgb(147, 220, 255);

	/**
	 * 定周期処理ハンドラ.
	 */
	private SchedulingHandler mSHandler;

	/**
	 * 自動更新の有効/無効設定.
	 */
	private boolean mEnableAutoUpdate;

	/**
	 * 「ビューを開いてから」１回だけ処理用フラグ.
	 */
	private RvrTermStatus mTermStatus;
	/**
	 * Set on the first tick once mTermStatus has been started, so that endUpdater ends the term
	 * status only if it was actually started.
	 */
	private boolean mIsStartTermStatus;

	/**
	 * constructor.
	 */
	public RvrStatus(Context context) {
		super(context);
	}

	/**
	 * constructor.
	 */
	public RvrStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrStatus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Viewにアタッチされた際に呼び出される.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Sets fake bold on the view's text paint before the first draw.
		setParams();
		// This only turns auto update on; the periodic handler itself is started by startUpdater,
		// not here, and detaching does not stop it here either.
		initUpdater();

		// One immediate read so the background and rank are ready for the first draw even before
		// any updater runs.
		updateInformation();
	}

	/**
	 * Viewがデタッチされた際に呼び出される.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * パラメータ設定.
	 */
	private void setParams() {
		getTextPaint().setFakeBoldText(true);
	}

	/**
	 * Drawメイン処理.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Text is drawn only when a background bitmap exists, so with influence 0 or no RvrInfo
		// the view stays empty.
		if (drawBaseFrame(canvas)) {
			drawTextInfo(canvas);
		}
	}

	/**
	 * 背景フレーム描画.
	 */
	private boolean drawBaseFrame(Canvas canvas) {
		Bitmap bg = CacheBitmap.getBitmap(mCbBg);
		boolean hasBg = (bg != null);

		// 背景画像
		if (hasBg) {
			drawIcon(canvas, bg, FLAG_LTT, 0f, 0f, BASE_W, BASE_H);
		}

		return hasBg;
	}

	/**
	 * テキスト情報表示.
	 */
	private void drawTextInfo(Canvas canvas) {
		float ds = getDisplayScale();
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrInfo info = rvrMan.getRvrInfo();

		// データ未設定なら、表示しない
		if (info != null) {
			UserManager userMan = UserManager.getInstance();
			UserProperty userPro = userMan.getUserProperty();
			MyDraw md = getMyDraw();
			float tx;
			float ty;
			float bty;
			int col;

			// ランク
			tx = 234f * ds;
			// The rank text sits at x 234 and y TEXT_SIZE_S, both in base units multiplied by the
			// display scale.
			ty = (float) TEXT_SIZE_S * ds;
			drawText(canvas, mStrRank, FLAG_LCT, tx, ty, TEXT_RANK_SIZE, -1);

			bty = (float) TEXT_BASE_BY * ds;

			// 軍旗
			int flagCnt = RvrUserManager.getRvrFlag();
			// Example: 12345 flags against the cap 9999 becomes "9999+".
			String strFlag = convStatusIntToStr(flagCnt, MAX_STATUS_FLAG);
			int maxFlag = rvrMan.getCurrentRvrFlagMax();
			// Zero flags are drawn red, a count at or above the current maximum uses the highlight
			// color, and anything else uses the normal text color.
			col = getFlagColor(flagCnt, maxFlag);

			Paint tp = md.getTextPaint();
			tx = (float) TEXT_FLAG_LX * ds;
			// The paint size is set to the same scaled size passed to drawText, so the measureText
			// calls below give the advance for the next piece.
			tp.setTextSize(TEXT_FLAG_SIZE * ds);
			md.drawText(canvas, strFlag, FLAG_LBT, tx, bty, TEXT_FLAG_SIZE, col);

			// Advances x by the count's width so the slash follows it directly; the slash is
			// measured at the same size.
			tx += tp.measureText(strFlag);
			md.drawText(canvas, STR_SLASH, FLAG_LBT, tx, bty, TEXT_FLAG_SIZE,
					COLOR_TEXT);

			tx += tp.measureText(STR_SLASH);
			String strFlagMax = String.valueOf(maxFlag);
			// The maximum uses the smaller size, and the paint is resized before measuring so
			// widths stay consistent with that size.
			tp.setTextSize(TEXT_FLAG_SIZE_S * ds);
			md.drawText(canvas, strFlagMax, FLAG_LBT, tx, bty,
					TEXT_FLAG_SIZE_S, COLOR_TEXT);
			float flagEnd = tx + tp.measureText(strFlagMax);

			// 名声
			int fame = info.getGet_battle_coin();
			col = getStatusColor(fame, MAX_STATUS_FAME);
			String strFame = convStatusIntToStr(fame, MAX_STATUS_FAME);
			tx = (float) TEXT_FAME_LX * ds;
			drawText(canvas, strFame, FLAG_LBT, tx, bty, TEXT_SIZE, col);

			// 金
			int bill = userPro.getBill();
			// Example: a bill of 1500 is over 999, so it shows "999+" in the highlight color.
			col = getStatusColor(bill, MAX_STATUS_BILLS);
			String strBill = convStatusIntToStr(bill, MAX_STATUS_BILLS);
			tx = (float) TEXT_BILL_LX * ds;
			drawText(canvas, strBill, FLAG_LBT, tx, bty, TEXT_SIZE, col);
		}
	}

	/**
	 * 表示情報を更新する.
	 */
	public void updateInformation() {
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrInfo info = rvrMan.getRvrInfo();

		// 影響力の変化を検出
		int influence;
		// A missing RvrInfo counts as influence 0, which selects the empty table slot.
		if (info != null) {
			influence = info.getR_influence();
		} else {
			influence = 0;
		}
		// The background is rebuilt only when influence changes, so the one-second ticks do not
		// recreate it. Because mInfluence starts at 0, an initial influence of 0 leaves mCbBg
		// null.
		if (mInfluence != influence) {
			// 画像をキャッシュから取り出して保持
			mInfluence = influence;
			int resId = IMG_BASE_TBL[influence];
			if (resId != 0) {
				mCbBg = new CacheBitmap(resId);
			} else {
				// A slot value of 0 means no background: the held cache entry is released before
				// the reference is dropped.
				CacheBitmap.releaseCacheBitmap(mCbBg);
				mCbBg = null;
			}
		}

		// ランク更新
		MasterRvrTopRank topRank = rvrMan.getCurrentRvrTopRank();
		// Rank name priority is the top rank first, then the ordinary rank, then the placeholder.
		if (topRank != null) {
			mStrRank = topRank.getName();
		} else {
			MasterRvrRank rank = rvrMan.getCurrentRvrRank();
			if (rank != null) {
				mStrRank = rank.getName();
			} else {
				mStrRank = STR_RANK_DUMMY;
			}
		}
	}

	/**
	 * ステータスの値によって表示色を変える.
	 * @param val 値
	 * @param max 最大値
	 * @return 表示色
	 */
	private int getStatusColor(int val, int max) {
		return val > max ? 0xff00ff00 : COLOR_TEXT;
	}

	/**
	 * flagステータスの表示色を変える.
	 * @param val 値
	 * @param max 最大値
	 * @return 表示色
	 */
	private int getFlagColor(int val, int max) {
		int col;

		// Zero is checked first, so with a maximum of 0 a count of 0 is red, not highlighted.
		if (val == 0) {
			col = 0xffff0000;
		} else if (val >= max) {
			col = 0xff00ff00;
		} else {
			col = COLOR_TEXT;
		}

		return col;
	}

	/**
	 * intのステータスをstringに変換する.
	 * @param val
	 * @param max
	 * @return
	 */
	private String convStatusIntToStr(int val, int max) {
		return val > max ? max + "+" : String.valueOf(val);
	}

	/**
	 * 定期処理ハンドラを使用する場合の初期化.
	 */
	private void initUpdater() {
		// 自動更新の設定をONにする
		setAutoUpdate(true);
	}

	/*
	 * 定期処理を開始する.
	 */
	public void startUpdater(RvrTermStatus termStatus) {
		// The term status is kept so the first tick can start it and endUpdater can end it.
		mTermStatus = termStatus;
		// Reset so that this run starts the term status again on its first tick.
		mIsStartTermStatus = false;
		updateInformation();
		mSHandler = new SchedulingHandler();
		// Each callback refreshes the data every UPDATE_FREQ_MS. The redraw is skipped while auto
		// update is off, but the data still refreshes.
		mSHandler.start(UPDATE_FREQ_MS, new SchedulingHandler.ICallback() {

			/**
			 * Callback実行.
			 */
			@Override
			public void execFunc() {
				// 表示情報を更新する
				updateInformation();

				// 自動更新の有効状態に応じて再描画を実行する
				if (mEnableAutoUpdate) {
					invalidate();
				}

				// ステータスの更新にあわせて、期間ステータスの市状態の更新を開始する
				if (!mIsStartTermStatus) {
					mIsStartTermStatus = true;
					if (mTermStatus != null) {
						mTermStatus.startUpdater();
					}
				}
			}
		});
	}

	/**
	 * 定期処理を終了する.
	 */
	public void endUpdater() {
		// The handler is left alone if startUpdater was never called.
		if (mSHandler != null) {
			mSHandler.stop();
			mSHandler = null;
		}

		// ステータスの更新の終了にあわせて、期間ステータスの市状態の更新を終了する
		if (mIsStartTermStatus) {
			mIsStartTermStatus = false;
			if (mTermStatus != null) {
				mTermStatus.endUpdater();
			}
		}
		// Cleared last, so a later endUpdater cannot touch this term status again.
		mTermStatus = null;

	}

	/**
	 * 自動更新の有効/無効設定.
	 * @param enable 有効にする場合はtrue
	 */
	public void setAutoUpdate(boolean enable) {
		mEnableAutoUpdate = enable;
	}

	/**
	 * デバッグ用
	 */
	private void dbgDrawInfo(Canvas canvas) {
		float ds = getDisplayScale();
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrInfo info = rvrMan.getRvrInfo();
	}
}
