/*
 * Draws the PvP portal record panel with a background that depends on whether a PvP is running.
 * When one is running, it shows a title and the rewards for the next rank. When none is running,
 * it shows either a "next undecided" text or the countdown to the next start with a coin notice.
 * The battle record line is drawn in both cases. updateInfo chooses the mode on attach and again
 * whenever setPvpInfo receives non-null info; setPvpInfo also copies the battle counts and rank
 * that onDraw reads.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRewardGroup;

/** PVP情報表示 ウィジェット */
public class PvpPortalRecordView extends MyView {
	public static final String TAG = PvpPortalRecordView.class.getSimpleName();

	/** 終了状態時 */
	public static final int KIND_CLOSE = 0;
	/** 開催中状態 */
	public static final int KIND_OPEN = 1;

	/** 背景画像(未開催状態) */
	private static final int R_FR_BG_CLOSE = R.drawable.fr_portal03_1_b;
	/** 背景画像(開催中状態) */
	private static final int R_FR_BG_OPEN = R.drawable.fr_portal03_1_a;
	/** ウィジェット幅 */
	public static final int BASE_W = 640;
	/** ウィジェット高さ */
	public static final int BASE_H = 500;
	/** 背景画像幅 */
	private static final int BG_W = 544;
	/** 背景画像高さ */
	private static final int BG_H = 320;


	/** 次開始時間フォントサイズ  */
	private static final int STR_NEXT_TIME_SIZE = 84;
	/** 次回未定 */
	private static final String STR_PENDING   = "次回未定";
	/** 次回未定フォントサイズ */
	private static final int STR_PENDING_SIZE = 72;
	/** 次回開始まで */
	private static final String STR_NEXT   = "次回開始まで";
	/** 次回開始までフォントサイズ */
	private static final int STR_NEXT_SIZE = 28;

	/** コイン非持ち越し注意文 */
	private static final String STR_NOTICE = "※【対戦コイン】は次回に引き継げません";
	/** フォントサイズ */
	private static final int STR_NOTICE_SIZE = 16;

	//----- 開催時 -----
	/** 次回ランクアップ報酬タイトル */
	private static final String STR_OPEN_TITLE = "次回ランクアップ報酬";

	//----- 対戦情報 -----
	/** 戦績表示 */
	private static final String STR_CHALLENGE = "戦績";
	/** 前回戦績表示 */
	private static final String STR_PREV = "前回";
	/** 戦績(戦数:勝数)の戦 */
	private static final String STR_TOTAL = "戦";
	/** 戦績(戦数:勝数)の勝 */
	private static final String STR_WIN = "勝";
	/** 戦績(戦数:勝数)のセパレータ */
	private static final String STR_SLASH = " / ";

	/** 表示戦績の最大 */
	private static final int CNT_MAX = 999;
	/**
	 * Any count above CNT_MAX is printed as this text instead of the number.
	 */
	private static final String STR_CNT_MAX = "999+";
	private static final String STR_CNT_NONE = "-";

	/** 描画フラグ */
	private static final int FLAG_CBT = 258;
	/** 戦績表示の描画フラグ */
	private static final int FLAG_RBT = 290;

	/** 名前表示に使用 1行の文字数 */
	private static final int NAME_LINE_STRLEN  = 6;
	/** 名前表示に使用 制限最大 */
	private static final int NAME_LIMIT_STRLEN = NAME_LINE_STRLEN * 2;

	/** 背景 */
	private CacheBitmap mCbBg;

	/** タイトル */
	private final CacheBitmap[] mCbTitle = new CacheBitmap[3];

	private final CDItemIcon mCdii = new CDItemIcon();

	/** 現在の表示種別 */
	private int mKind;
	/** 現在のランク */
	private int mCurRank = -1;
	/** 次回開始日時 */
	private long mNextDateTime;

	/** 全戦数 */
	private int m_battle_cnt_all;
	/** 勝利数(全戦) */
	private int m_battle_won_cnt;

	public PvpPortalRecordView(Context context) {
		super(context);
	}

	public PvpPortalRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpPortalRecordView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateInfo();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CacheBitmap.releaseCacheBitmap(mCbBg);
		mCbBg = null;
		CacheBitmap.releaseCacheBitmap(mCbTitle);
	}

	/**
	 * Picks open or closed mode from PvpUserManager and creates the background bitmap for that
	 * mode. Open mode also creates the title pieces; closed mode instead looks up the next
	 * scheduled PvP.
	 */
	private void updateInfo() {
		final PvpUserManager pvpMan = PvpUserManager.getInstance();
		// 未開催なら開始日時取得
		mNextDateTime = 0;
		MasterPvp pvp;
		pvp = pvpMan.getActivePvp();
		if ( pvp != null ) {
			mKind = KIND_OPEN;
			// 背景設定
			mCbBg = new CacheBitmap(R_FR_BG_OPEN);
			//タイトル
			mCbTitle[0] = new CacheBitmap(R.drawable.fr_title_portal02_1);
			mCbTitle[1] = new CacheBitmap(R.drawable.fr_title_portal02_2);
			mCbTitle[2] = new CacheBitmap(R.drawable.fr_title_portal02_3);
		} else {
			mKind = KIND_CLOSE;
			// 背景設定
			mCbBg = new CacheBitmap(R_FR_BG_CLOSE);
			//開始日時取得
			pvp = pvpMan.getNextPvp();
			if ( pvp != null ) {
				mNextDateTime = pvp.getStart_date_ms();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 描画の倍率
		final float ds = getDisplayScale();

		float cx, cy;

		// 背景
		cx = width * 0.5f;
		cy = 168 * ds;
		drawIcon(canvas, CacheBitmap.getBitmap(mCbBg), 256, cx, cy, BG_W, BG_H);

		//-----------------
		switch ( mKind ) {
		case KIND_OPEN :
			drawOpen(canvas);
			break;
		default :
			drawClose(canvas);
			break;
		}
		// The record section is drawn after the mode-specific content in both modes.
		drawChallenge(canvas);
	}

	private final void drawClose(final Canvas canvas) {
		float ds = getDisplayScale();

		MyDraw myDraw = getMyDraw();
		myDraw.drawRoundRect(canvas, 17, 148 * ds, 80  * ds, 344, 176,
				PvpConsts.COLOR_FRAME, 6);

		float cx = width * 0.5f;
		float ty;
		// A time of zero or less means no next start is known.
		if ( mNextDateTime <= 0 ) {
			ty = 168 * ds;
			// 未定表示
			drawText(canvas, STR_PENDING,
					256,
					cx, ty,
					STR_PENDING_SIZE, Color.WHITE);
		} else {
			// 次回開始
			ty = 110 * ds;
			drawText(canvas, STR_NEXT,
					256,
					cx, ty,
					STR_NEXT_SIZE, Color.WHITE);

			// その時間
			String next = PvpUtility.changeFormatPvpRestTime(mNextDateTime);
			ty = 178 * ds;
			drawText(canvas, next,
					256,
					cx, ty,
					STR_NEXT_TIME_SIZE, Color.WHITE);

			// 対戦コイン注意
			ty = 240 * ds;
			drawText(canvas, STR_NOTICE,
					256,
					cx, ty,
					STR_NOTICE_SIZE, Color.YELLOW);
		}
	}

	/** 開催時状態描画 */
	private final void drawOpen(final Canvas canvas) {
		float ds, ly;
		float cx, lx;

		// Guards against a closed-mode or unattached view, where the title bitmaps were never
		// created.
		if ( mCbTitle[0] == null ) return;

		ds = getDisplayScale();

		Bitmap tL = CacheBitmap.getBitmap(mCbTitle[0]);
		Bitmap tC = CacheBitmap.getBitmap(mCbTitle[1]);
		Bitmap tR = CacheBitmap.getBitmap(mCbTitle[2]);

		//タイトル
		ly = 30 * ds;
		cx = 320 * ds;
		drawIcon(canvas, tC, 256, cx, ly, 249, 52);

		lx = 156 * ds;
		drawIcon(canvas, tL, 272, lx, ly, 40, 52);

		lx = 484 * ds;
		drawIcon(canvas, tR, 288, lx, ly, 40, 52);

		ly += 1 * ds;
		drawText(canvas, STR_OPEN_TITLE,
				256,
				cx, ly,
				24, PvpConsts.COLOR_PORTAL_TXT_1);

		// 次ランクで取れる報酬
		if ( mCurRank <= 0 ) return;

		final int nextRank = mCurRank + 1;
		final PvpUserManager pvpMan = PvpUserManager.getInstance();
		final MasterManager masMan = MasterManager.getInstance();

		final MasterPvpRewardGroup mprg = pvpMan.getPvpRewardGroup(nextRank);
		if ( mprg == null ) return;

		int group_id = mprg.getGroup_id();
		final ArrayList<MasterPvpReward> list = masMan.getPvpRewardArray(group_id);
		if ( list == null ) return;

		final int num = list.size();
		// Up to three rewards are spaced 160 units apart; more rewards share 500 units, so 5
		// rewards get 100 each.
		int slotStep = num <= 3 ? 160 : 500 / num;
		cx = width * 0.5f;
		float slotWidth = slotStep * ds;
		// Centres the row: with 3 rewards, ds 1 and width 640, ox = 320 - 160 = 160, giving slots
		// at 160, 320 and 480. An empty list draws nothing.
		float ox = cx - (num - 1) * slotWidth * 0.5f;
		ly = 56 * ds;

		for ( MasterPvpReward rw : list ) {
			drawReward(canvas, ox, ly, rw.getReward_type(), rw.getReward_id(), rw.getReward_cnt());
			ox +=  slotWidth;
		}
	}

	/**
	 * 戦績表示を描画
	 */
	private final void drawChallenge(final Canvas canvas) {
		final float ds = getDisplayScale();

		final PvpUserManager pvpMan = PvpUserManager.getInstance();
		final boolean isCurrentActive = pvpMan.isPvpActive();

		final MyDraw myDraw = getMyDraw();
		myDraw.drawRoundRect(canvas, 17, 48*ds, 336*ds, 544, 156, PvpConsts.COLOR_FRAME, 6);

		// ラウンドRECT
		myDraw.drawRoundRect(canvas, 17, 112 * ds, 344 * ds, 416, 40, PvpConsts.COLOR_FRAME_DARK, 6);

		// 現在戦績なのか、前回戦績なのか
		float tx = 120 * ds;
		float ty = 364 * ds;
		drawText(canvas,
				isCurrentActive ? STR_CHALLENGE : STR_PREV,
				272,
				tx, ty,
				24, PvpConsts.COLOR_PORTAL_TXT_1);

		// 戦績
		final int cntAll = m_battle_cnt_all;
		final int cntWon = m_battle_won_cnt;
		String strCntAll;
		String strCntWon;

		// While PvP is active the counts are shown even at zero. When inactive with no battles,
		// both show "-".
		if ( isCurrentActive || cntAll > 0 ) {
			strCntAll = cntAll <= CNT_MAX ? Integer.toString(cntAll) : STR_CNT_MAX;
			strCntWon = cntWon <= CNT_MAX ? Integer.toString(cntWon) : STR_CNT_MAX;
		} else {
			strCntAll = STR_CNT_NONE;
			strCntWon = STR_CNT_NONE;
		}

		// Five pieces in order: 戦, the battle count, the slash, 勝, then the win count. The table
		// is drawn as one unit at (520, 378) by drawTextTbl.
		final MyDraw.DrawTextInfo[] battleResultTbl = new MyDraw.DrawTextInfo[] {
				// 戦
				new MyDraw.DrawTextInfo(STR_TOTAL, // text
						FLAG_RBT,                  // flags
						18,                        // fontSize
						Color.WHITE,               // color
						null, 0, -2
						),
				// 戦数
				new MyDraw.DrawTextInfo(strCntAll, // text
						FLAG_RBT,                  // flags
						24,                        // fontSize
						Color.WHITE,               // color
						"999", -3, 1
						),
						// スラッシュ
						new MyDraw.DrawTextInfo(STR_SLASH, // text
								FLAG_RBT,                  // flags
								24,    // fontSize
								Color.WHITE,               // color
								null, 0, 0
								),
								// 勝
								new MyDraw.DrawTextInfo(STR_WIN, // text
										FLAG_RBT,                  // flags
										18,                        // fontSize
										Color.WHITE,               // color
										null, 0, -2
										),
										// 勝数
										new MyDraw.DrawTextInfo(strCntWon, // text
												FLAG_RBT,                  // flags
												24,                        // fontSize
												Color.WHITE,               // color
												"999", -3, 1
												), };

		tx = 520 * ds;
		ty = 378 * ds;
		myDraw.drawTextTbl(canvas, tx, ty, battleResultTbl);
	}

	/**
	 * Type 1 draws a character icon from ImageCache; type 2 draws an item icon, at 85 units when
	 * the item shows a rarity icon and 96 otherwise. Any other type draws only the count. Vertical
	 * offsets from ty at ds 1 with ty 56: name at 84, icon at 160, count at 221.
	 */
	private final void drawReward(final Canvas canvas, float cx, float ty, int type, int id, int count){
		float ds = getDisplayScale();

		final MasterManager masMan = MasterManager.getInstance();
		final ImageCache cache = ImageCache.getInstance();
		String name = null;

		// 1: キャラクター, 2: アイテム
		switch(type){
		case 1: {
			Bitmap ic = cache.getCharaIconBmp(id, true);
			float iconY = ty + 104*ds;
			drawIcon(canvas,
					ic,
					256,
					cx, iconY,
					96);

			final MasterCharacter mc = masMan.getCharacter(id);
			// A character without master data still gets its icon, but no name is drawn.
			if(mc != null)
				name = mc.getName();
			break;
		}
		case 2: {
			final MasterItem mi = masMan.getItem(id);
			if(mi != null) {
				float iconY = ty + 104*ds;
				final float iconSize = mi.isDispItemRarityIcon() ? 85f : 96f;
				mCdii.draw(canvas, cx, iconY, iconSize, iconSize, ds, id);

				name = mi.getName();
			}
			break;
		}
		}

		if(name != null){
			float disty = 22*ds;
			int lineCnt = MyDraw.calcWrappingTextLines(name, NAME_LINE_STRLEN);
			// A two-line name is raised by half the 22-unit line spacing, so it stays centred on
			// the single-line position: 84 becomes 73 at ds 1 with ty 56.
			float y = (lineCnt == 1 ? 0 : -disty/2) + ty + (28*ds);
			getMyDraw().drawWrappingText(canvas,
					name,
					256,
					cx, y,
					disty, 22,
					NAME_LINE_STRLEN, NAME_LIMIT_STRLEN,
					Color.WHITE);
		}

		// The count is drawn for every type, including unknown ones and items missing from master
		// data.
		String strCnt = "×" + count;
		float cntY = ty + 165 * ds;
		drawText(canvas, strCnt,
				256,
				cx, cntY,
				22, Color.WHITE);
	}

	/** 情報を再取得 */
	public void refreshPvpInfo(){
		final PvpUserManager userMan = PvpUserManager.getInstance();
		final PvpInfo info = userMan.getPvpInfo();
		setPvpInfo(info);
	}

	/** 戦歴情報を設定 */
	public void setPvpInfo(final PvpInfo info){
		if ( info != null ) {
			this.m_battle_cnt_all = info.getWin_term_count() + info.getLose_term_count();
			this.m_battle_won_cnt = info.getWin_term_count();
			this.mCurRank = info.getRank();
			// 再作成
			updateInfo();
			invalidate();
		}
	}
}
