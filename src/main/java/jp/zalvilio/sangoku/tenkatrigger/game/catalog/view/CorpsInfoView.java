/*
 * Draws a 640x112 panel that sums up the currently selected sortie team: a background, the team's
 * army type icon, three per-type attack values, HP, cost, defence and luck. initTeamInfo fills
 * both prevStatus and currStatus from a team built from the uids in Selects, and paints every
 * value white. updateTeamInfo later refills only currStatus, so prevStatus stays the baseline that
 * decides each value's colour. The frame bitmap and the three status icon bitmaps are created on
 * attach and released on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieTeamData;

public class CorpsInfoView extends CatalogSelectInfoView {
	
	public static final int BASE_W = 640;
	public static final int BASE_H = 112;
	
	public static final String TAG = CorpsInfoView.class.getSimpleName();
	
	private static final int TITLE_COLOR = (int)0xffd4bd83L;
	private static final int UNDER_Y = 76;
	
	private static final String STR_TEAMTYPE = "軍団兵種";
	
	/**
	 * Indexes into currStatus, prevStatus and colors, all sized MAX_UPDATE_NUM, so adding a stat
	 * needs a new index below it and a larger MAX_UPDATE_NUM.
	 */
	protected static final int FOOT = 0;
	protected static final int BOW = 1;
	protected static final int UMA = 2;
	protected static final int HP = 3;
	protected static final int COST = 4;
	protected static final int DIFFENCE = 5;
	protected static final int LUCK = 6;
	public static final int MAX_UPDATE_NUM = 7;
	
	/**
	 * Values from the latest setTeamInfo call; prevStatus holds the snapshot taken in
	 * initTeamInfo.
	 */
	protected final int[] currStatus = new int[MAX_UPDATE_NUM];
	protected final int[] prevStatus = new int[MAX_UPDATE_NUM];
	
	/**
	 * Text colour per stat index, written by initTeamInfo and updateColors and read by
	 * drawTeamInfo.
	 */
	protected final int[] colors = new int[MAX_UPDATE_NUM];
	
	protected CacheBitmap mBg;
	
	protected CacheBitmap mHpIco;
	protected CacheBitmap mFoodIco;
	protected CacheBitmap mDiffenceIco;
	
	/**
	 * Army type from the most recent setTeamInfo call, used to pick the large type icon.
	 */
	private int mTeamType;
	
	public CorpsInfoView(final Context context) {
		super(context);
	}
	public CorpsInfoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public CorpsInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Images are rebuilt on every attach because releaseImage nulls them on detach.
		setupImage();
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseImage();
	}
	
	/**
	 * イメージの準備を行います。
	 */
	protected void setupImage() {
		mBg = new CacheBitmap(R.drawable.fr_corps_info_01);
		
		mHpIco = new CacheBitmap(R.drawable.ic_heiryoku01_b);
		mFoodIco = new CacheBitmap(R.drawable.ic_hyourou01_b);
		mDiffenceIco = new CacheBitmap(R.drawable.ic_status_def02);
	}
	/**
	 * イメージの解放を行います。
	 */
	protected void releaseImage() {
		CacheBitmap.releaseCacheBitmap(mBg);
		mBg = null;
		
		CacheBitmap.releaseCacheBitmap(mHpIco);
		mHpIco = null;
		CacheBitmap.releaseCacheBitmap(mFoodIco);
		mFoodIco = null;
		CacheBitmap.releaseCacheBitmap(mDiffenceIco);
		mDiffenceIco = null;
	}
	/**
	 * 基準となる高さを取得します。
	 * @return
	 */
	protected int getBaseHeight() {
		// drawBg reads the height through this method, so a subclass that overrides it changes the
		// background height without touching drawBg.
		return BASE_H;
	}
	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// The background goes first so the team icons and text are painted over it.
		drawBg(canvas);
		drawTeamInfo(canvas);
	}
	
	/**
	 * 背景を描画します。
	 * @param canvas
	 */
	protected void drawBg(final Canvas canvas) {
		Bitmap bg = CacheBitmap.getBitmap(mBg);
		// Horizontal centre of the view with y fixed at 0; BASE_W and the base height are passed
		// as the drawn size.
		float cx = width * 0.5f;
		drawIcon(canvas, bg, 257, cx, 0.0f, BASE_W, getBaseHeight());
	}
	/**
	 * 部隊情報を描画します。
	 * @param canvas
	 */
	protected void drawTeamInfo(final Canvas canvas) {
		final ImageCache cache = ImageCache.getInstance();
		
		final float ds = getDisplayScale();
		// Positions are base units times the display scale, for example x 81 becomes 121.5 at a
		// scale of 1.5.
		float dx = 81 * ds;
		float dy = 15 * ds;
		
		drawText(canvas, STR_TEAMTYPE, 257, dx, dy, 22, TITLE_COLOR);
		
		dy = UNDER_Y * ds;
		Bitmap icHp = CacheBitmap.getBitmap(mHpIco);
		drawIcon(canvas, icHp, 272, 138 * ds, dy, 42, 38);
		Bitmap icFood = CacheBitmap.getBitmap(mFoodIco);
		drawIcon(canvas, icFood, 272, 284 * ds, dy, 42, 38);
		Bitmap icDef = CacheBitmap.getBitmap(mDiffenceIco);
		drawIcon(canvas, icDef, 272, 424 * ds, dy, 42, 38);
		
		Bitmap icType = cache.getArmyTypeIcon(mTeamType);
		// If no icon comes back for the team type, the large icon is skipped.
		if (icType != null) {
			dx = 81 * ds;
			dy = 66 * ds;
			drawIcon(canvas, icType, 256, dx, dy, 40, 40);
		}
		
		// 兵種アイコン (1:歩兵 2:騎兵 3:弓兵)
		dy = 28 * ds;
		// Icons for types 1 to 3 sit at x 140, 278 and 416 base units, and the values drawn at
		// 260, 400 and 538 follow them in the same order, so FOOT pairs with type 1, UMA with type
		// 2 and BOW with type 3.
		Bitmap icTypeF = cache.getArmyTypeIcon(1);
		drawIcon(canvas, icTypeF, 272, 140 * ds, dy, 32, 32);
		
		Bitmap icTypeU = cache.getArmyTypeIcon(2);
		drawIcon(canvas, icTypeU, 272, 278 * ds, dy, 32, 32);
		
		Bitmap icTypeB = cache.getArmyTypeIcon(3);
		drawIcon(canvas, icTypeB, 272, 416 * ds, dy, 32, 32);
		
		float dy_u = 28 * ds;
		drawText(canvas, TextConverter.convInt2CommaSeparatedValue(currStatus[FOOT]), 288, 260 * ds, dy_u, 24, colors[FOOT]);
		drawText(canvas, TextConverter.convInt2CommaSeparatedValue(currStatus[UMA]), 288, 400 * ds, dy_u, 24, colors[UMA]);
		drawText(canvas, TextConverter.convInt2CommaSeparatedValue(currStatus[BOW]), 288, 538 * ds, dy_u, 24, colors[BOW]);
		
		float dy_d = 76 * ds;
		// The second row of values lines up with the HP, food and defence icons drawn at UNDER_Y.
		drawText(canvas, TextConverter.convInt2CommaSeparatedValue(currStatus[HP]), 288, 274 * ds, dy_d, 24, colors[HP]);
		drawText(canvas, TextConverter.convInt2CommaSeparatedValue(currStatus[COST]), 288, 414 * ds, dy_d, 24, colors[COST]);
		drawText(canvas, TextConverter.convInt2CommaSeparatedValue(currStatus[DIFFENCE]), 288, 542 * ds, dy_d, 24, colors[DIFFENCE]);
		
		dy_d = 53 * ds;
		// Luck is drawn without comma formatting and with a shadow, which is switched off again so
		// later text drawn through this view has none.
		setTextShadow(true);
		drawText(canvas, String.valueOf(currStatus[LUCK]), 256, 594 * ds, dy_d, 26, colors[LUCK]);
		setTextShadow(false);
	}
	
	@Override
	public void initTeamInfo() {
		// Both arrays get the same values, so prev equals curr for every stat and the first draw
		// shows no change.
		setTeamInfo(prevStatus);
		setTeamInfo(currStatus);
		
		for (int i = 0; i < MAX_UPDATE_NUM; i++) {
			colors[i] = Color.WHITE;
		}
	}
	@Override
	public void updateTeamInfo() {
		// Only currStatus is refreshed, so prevStatus keeps the initTeamInfo snapshot; invalidate
		// schedules a redraw with the new colours.
		setTeamInfo(currStatus);
		updateColors();
		
		invalidate();
	}
	
	/**
	 * ステータスの色を設定します。
	 */
	protected void updateColors() {
		// If prevStatus is all zeros, no baseline was taken and every stat is left white.
		boolean isDiff = false;
		for (int i = 0; i < MAX_UPDATE_NUM; i++) {
			if (prevStatus[i] != 0) {
				isDiff = true;
				break;
			}
		}
		
		if (isDiff) {
			for (int i = 0; i < MAX_UPDATE_NUM; i++) {
				final int colorUp = Color.GREEN;
				final int colorDown = Color.RED;
				final int prev = prevStatus[ i];
				final int curr = currStatus[i];
				
				// デフォルト(数字が大きいほどいい)
				int color = colorUp;
				// A rise is green and a fall red for every stat except COST, which swaps them, so
				// cost 10 rising to 12 turns red while HP 100 rising to 120 turns green.
				int colorDef = colorDown;
				
				switch (i) {
					case COST:
						// 数字が小さいほどいい
						color = colorDown;
						colorDef = colorUp;
						break;
					default:
						// 通常
						break;
				}
				// Equal values stay white, so stats the change did not touch keep the default
				// colour.
				this.colors[i] = (prev == curr) ? Color.WHITE : ((prev < curr) ? color : colorDef);
			}
		} else {
			// 差分なし
			for (int i = 0; i < MAX_UPDATE_NUM; i++) {
				this.colors[i] = Color.WHITE;
			}
		}
	}
	
	/**
	 * チーム情報をセットします。
	 * @param status
	 */
	protected void setTeamInfo(final int[] status) {
		for (int i = 0; i < MAX_UPDATE_NUM; i++) {
			status[i] = 0;
		}
		
		final ICharacterIds charIds = Selects.getInstance();
		final long[] uids = charIds.getUids();
		
		// A fresh team is built from the uids Selects holds at the time of each call, so the
		// values follow the current selection; mTeamType is overwritten as a side effect even when
		// prevStatus is the target.
		final SortieTeamData team = new SortieTeamData(uids);
		
		// 軍団兵種
		mTeamType = team.getTeam_type();
		
		// 能力
		status[FOOT] = team.getInfantry_atk();
		status[UMA] = team.getTrooper_atk();
		status[BOW] = team.getArcher_atk();
		
		status[HP] = team.getHp();
		status[COST] = team.getCost();
		status[DIFFENCE] = team.getDef();
		status[LUCK] = team.getLuck();
	}
}
