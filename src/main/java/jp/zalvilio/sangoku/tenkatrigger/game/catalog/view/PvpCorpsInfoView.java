/*
 * Extends the corps info panel with two tabs that share one drawing area. One is the team tab
 * drawn by the parent's drawTeamInfo; the other is an achievement tab showing a fixed three PvP
 * conditions with achieved and not-achieved medal icons. The active tab is stored in mTabKind and
 * starts on the achievement tab. It picks both the background (copied into the parent's mBg by
 * updateBg) and what onDraw paints. Refreshing team status also recomputes the condition flags and
 * texts from the current selection's uids. Each refresh also replaces index 4 of the status arrays
 * with a PvP challenge cost.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;

/**
 * PvP用の兵団情報を表示するビュー。
 */
public class PvpCorpsInfoView extends CorpsInfoView {

	/** デフォルト高さ */
	public static final int BASE_H = 160;

	/** タブ状態：チーム */
	public static final int TAB_SW_TEAM = 0;
	/** タブ状態：達成条件 */
	public static final int TAB_SW_ACHIEVE = 1;

	/** 達成条件　メダルアイコン（達成） */
	protected CacheBitmap mIcAchieveOn;
	/** 達成条件　メダルアイコン（未達成） */
	protected CacheBitmap mIcAchieveOff;

	/** タブ背景 */
	protected final CacheBitmap[] mTabBg = new CacheBitmap[2];
	/** タブの状態 */
	protected int mTabKind = TAB_SW_ACHIEVE;

	/** 達成条件数 */
	protected static final int PVP_CONDITION_NUM = 3;

	/** 達成条件 達成・未達成フラグ */
	protected final boolean[] mIsConditionAchieved = new boolean[PVP_CONDITION_NUM];

	/** 達成条件テキスト */
	protected final String[] mConditionText = new String[PVP_CONDITION_NUM];

	public PvpCorpsInfoView(final Context context) {
		super(context);
	}

	public PvpCorpsInfoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpCorpsInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 背景画像を更新
	 */
	private void updateBg() {
		// Indexes mTabBg by the tab constants 0 and 1, so setupBgTab must have filled the array
		// first.
		mBg = mTabBg[mTabKind];
	}

	/**
	 * 達成状況を最新の状態を元に更新する。
	 */
	protected void updateAchieveInfo() {
		// Conditions are evaluated for the uids of the global selection and written in place into
		// the two arrays of PVP_CONDITION_NUM entries.
		final ICharacterIds characterIds = Selects.getInstance();
		final long[] TEAM_UIDS = characterIds.getUids();

		PvpConditionUtility.updateCondition(mIsConditionAchieved, mConditionText, TEAM_UIDS);
	}

	@Override
	protected void setupImage() {
		// Must run before updateBg, which reads the tab bitmaps this creates.
		setupBgTab();

		mHpIco = new CacheBitmap(R.drawable.ic_heiryoku01_b);
		mFoodIco = new CacheBitmap(R.drawable.ic_hyourou01_b);
		mDiffenceIco = new CacheBitmap(R.drawable.ic_status_def02);
		updateBg();
	}

	/**
	 * タブ画像のセットアップ
	 */
	protected void setupBgTab() {
		mTabBg[TAB_SW_TEAM] = new CacheBitmap(R.drawable.tab_corps_info_01_b);
		mTabBg[TAB_SW_ACHIEVE] = new CacheBitmap(R.drawable.tab_corps_info_01_a);

		mIcAchieveOn = new CacheBitmap(R.drawable.ic_vstar01_b);
		mIcAchieveOff = new CacheBitmap(R.drawable.ic_vstar01_a);
	}

	@Override
	protected void releaseImage() {
		super.releaseImage();
		CacheBitmap.releaseCacheBitmap(mTabBg);
	}

	@Override
	protected int getBaseHeight() {
		return BASE_H;
	}

	@Override
	public void initTeamInfo() {
		// 描画前情報
		setTeamInfo(prevStatus);
		// Slot 4 holds whatever setTeamInfo put there, and is overwritten with the challenge cost
		// computed from it. This is done for both the previous and current status.
		prevStatus[4] = PvpUtility.calcChallengeCost(prevStatus[4]);
		// 描画中情報
		setTeamInfo(currStatus);
		currStatus[4] = PvpUtility.calcChallengeCost(currStatus[4]);
		// 色
		for (int i = 0; i < 7; i++) {
			colors[i] = Color.WHITE;
		}

		// Recomputes current status and colours, refreshes the conditions and invalidates the
		// view.
		updateTeamInfo();
	}

	@Override
	public void updateTeamInfo() {
		// 所期情報
		setTeamInfo(currStatus);
		currStatus[4] = PvpUtility.calcChallengeCost(currStatus[4]);
		// 色
		updateColors();

		// 達成情報の更新
		updateAchieveInfo();

		invalidate();
	}

	/**
	 * タブの切り替え
	 */
	public void switchTab() {
		final int kind = mTabKind;
		// Toggles between the two tabs; any other stored value also becomes the team tab.
		mTabKind = kind == TAB_SW_TEAM ? TAB_SW_ACHIEVE : TAB_SW_TEAM;

		updateBg();
		// Conditions are recomputed on every switch, so the achievement tab reflects the latest
		// selection.
		updateAchieveInfo();

		invalidate();
	}

	@Override
	public void onDraw(final Canvas canvas) {
		// 背景
		drawBg(canvas);

		// Unknown tab values fall through to the team view.
		switch (mTabKind) {
		case TAB_SW_ACHIEVE:
			drawCondition(canvas);
			break;

		case TAB_SW_TEAM:
		default:
			drawTeamInfo(canvas);
			break;
		}
	}

	/**
	 * 条件表示を描画する。
	 * @param c
	 */
	protected void drawCondition(final Canvas c) {
		final float dsp = getDisplayScale();
		final MyDraw MY = getMyDraw();
		// The condition list is offset by 104 by 26 panel units, scaled to the display.
		final float ax = 104 * dsp;
		final float ay = 26 * dsp;

		PvpConditionUtility.drawCondition(c, MY, dsp, ax, ay, mIsConditionAchieved, mConditionText, CacheBitmap.getBitmap(mIcAchieveOn), CacheBitmap.getBitmap(mIcAchieveOff));
	}
}
