/*
 * Custom view that draws a 640x196 frame showing a title and two rows: the sortie corps count with
 * its fame bonus, and the command count with its fame bonus. setKind reads RvrUserManager data and
 * caches the display strings and colors. onDraw only renders those cached values, so setKind is
 * expected to run before the view draws. The bitmaps are created in onAttachedToWindow, and onDraw
 * reads them from there.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

//////////////////////////////////////////////////////////////////////////////////
//
// 「出陣軍団・号令」ボーナス表示
//
public class RvrActionBonusInfo extends MyView {
	private static final String TAG = RvrActionBonusInfo.class.getSimpleName();
	public static final int BASE_W = 640;
	public static final int BASE_H = 196;
	// 種別
	public enum Kind {
		ATTACK,		// 攻撃
		DEFENSE,	// 防衛
	}
	
	/**
	 * Icon rows sit two units above their text rows (90 vs 92, 144 vs 146); all positions are base
	 * units multiplied by the display scale.
	 */
	private static final int IC_SORTIE_Y = 90;
	private static final int SORTIE_Y = 92;
	private static final int IC_COMMAND_Y = 144;
	private static final int COMMAND_Y = 146;
	// 画像フラグ
	private static final int FLAG_CCT = 256;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_RCT = 288;
	
	// 文字列
	private static final String STR_TITLE = "出陣軍団・号令ボーナス";
	private static final String STR_BONUS_SORTIE_TITLE = "出陣軍団ボーナス";
	private static final String STR_BONUS_COMMAND_TITLE = "号令ボーナス";
	
	private static final String STR_NOTHING = "なし";
	private static final String STR_FAME = "名声";
	
	// 座標
	private static final int TITLE_LX = 56;
	private static final int TITLE_LY = 30;
	
	// 文字サイズ
	private static final int TITLE_SIZE = 20;
	private static final int BONUS_TEXT_SIZE = 22;
	private static final int BONUS_RATE_SIZE = 26;
	
	// 文字色
	private static final int COLOR_BONUS_TXT = Color.rgb(215, 190, 130);
	private static final int COLOR_BONUS_VALUE = Color.rgb(30, 255, 30);
	private static final int COLOR_BONUS_EMPTY = Color.rgb(160, 160, 160);
	
	// リソースキャッシュ
	private CacheBitmap mCbBase;
	private CacheBitmap mCbCmd;
	private CacheBitmap mCbSortie;
	
	// 文字列キャッシュ
	private String mStrCommandBonus;
	private String mStrSortieBonus;
	private String mStrCmd;
	private String mStrSortie;
	
	// 色キャッシュ
	private int mColorCommandBonus;
	private int mColorSortieBonus;

	public RvrActionBonusInfo(Context context) {
		super(context);
	}

	public RvrActionBonusInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrActionBonusInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.setParams();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void setParams() {
		// Fake bold is applied once on attach and stays set for every text this view draws through
		// its own paint.
		super.getTextPaint().setFakeBoldText(true);
		this.mCbBase = new CacheBitmap(R.drawable.fr_gw_bonus01);
		this.mCbCmd = new CacheBitmap(R.drawable.ic_gw_command01);
		this.mCbSortie = new CacheBitmap(R.drawable.ic_gw_corps01);
	}
	
	/////////////////////////////////////////////////
	//
	// パラメータ設定
	//
	public void setKind(Kind kind, int city_group_id) {
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrInfo info = rvrMan.getRvrInfo();
		// Without RvrInfo the method returns and keeps whatever strings and colors were cached
		// before.
		if(info == null) return;
		final StringBuilder sb = new StringBuilder();
		int color;
		// 出陣軍団ボーナス
		int sortie_nums = info.getTotalSetActionNums();
		sb.setLength(0);
		// The count is rendered as a multiplier label, for example 3 corps gives "×3".
		this.mStrSortie = sb.append("×").append(sortie_nums).toString();
		sb.setLength(0);
		int bonusRate = this.calcSortieBonusRate(sortie_nums);
		// Only a rate above 100 counts as a bonus; a rate of exactly 100 shows なし in gray.
		if(isSortieBonus(bonusRate)) {
			color = COLOR_BONUS_VALUE;
			sb.append(STR_FAME).append(TextConverter.getMagnification(bonusRate)).append("倍");
		}else {
			color = COLOR_BONUS_EMPTY;
			sb.append(STR_NOTHING);
		}
		this.mStrSortieBonus = sb.toString();
		this.mColorSortieBonus = color;
		// 号令ボーナス
		int cmd_ratio = rvrMan.getInfluenceOrderBonusRatio(city_group_id);
		int cmd_cnt = rvrMan.getInfluenceOrderCount(city_group_id);
		sb.setLength(0);
		this.mStrCmd = sb.append("×").append(cmd_cnt).toString();
		sb.setLength(0);
		// The command bonus is decided by the order count, not the ratio, so a count of 0 shows なし
		// even if a ratio is returned.
		if(cmd_cnt == 0) {
			this.mStrCommandBonus = STR_NOTHING;
			this.mColorCommandBonus = COLOR_BONUS_EMPTY;
		}else {
			this.mStrCommandBonus = sb.append(STR_FAME).append(TextConverter.getMagnification(cmd_ratio)).append("倍").toString();
			this.mColorCommandBonus = COLOR_BONUS_VALUE;
		}
	}
	
	// 「出陣軍団ボーナス」倍率計算
	private int calcSortieBonusRate(int sortie_nums) {
		return RvrUtility.getActionPartyBonus(sortie_nums);
	}
	
	// ボーナス判定
	private boolean isSortieBonus(int rate) {
		// The threshold is strict: 100 is no bonus, 101 is.
		return rate > 100;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		//
		// ベースフレーム描画
		//
		this.drawBaseFrame(canvas);
		this.drawInfoSet(canvas);
	}
	
	/**
	 * Resolves a CacheBitmap and draws it, skipping silently when the cache object or its bitmap
	 * is null.
	 */
	private void drawIcon(Canvas c, CacheBitmap cb, int flag, float cx, float cy, float w, float h) {
		Bitmap icon = null;
		if(cb != null) icon = cb.get();
		if(icon != null) this.drawIcon(c, icon, flag, cx, cy, w, h);
	}
	
	// ベースフレーム描画
	private void drawBaseFrame(Canvas canvas) {
		// The frame is drawn at the origin with the full base size, so it spans the whole view
		// before the text is layered on top.
		this.drawIcon(canvas, this.mCbBase, 273, 0f, 0f, BASE_W, BASE_H);
	}
	
	// タイトル・アイコン・ボーナス値の描画
	private void drawInfoSet(Canvas c) {
		final float ds = this.getDisplayScale();
		float cx = TITLE_LX * ds;
		float cy = TITLE_LY * ds;
		// タイトル
		this.setTextShadow(true);
		this.drawText(c, STR_TITLE, FLAG_LCT, cx, cy, TITLE_SIZE, Color.WHITE);
		this.setTextShadow(false);
		// アイコン「出陣軍団」
		MyDraw md = super.getMyDraw();
		Paint tp = md.getTextPaint();
		cx = 120 * ds;
		cy = IC_SORTIE_Y * ds;
		Bitmap icon = this.mCbSortie.get();
		this.drawIcon(c, icon, FLAG_CCT, cx, cy, 48);
		// 「× 数」
		tp.setTextSize(BONUS_TEXT_SIZE * ds);
		cy = SORTIE_Y * ds;
		cx = 152 * ds;
		md.drawText(c, this.mStrSortie, FLAG_LCT, cx, cy, BONUS_TEXT_SIZE, Color.WHITE);
		cx = 198 * ds;
		md.drawText(c, STR_BONUS_SORTIE_TITLE, FLAG_LCT, cx, cy, BONUS_TEXT_SIZE, COLOR_BONUS_TXT);
		// アイコン「号令」
		cx = 120 * ds;
		cy = IC_COMMAND_Y * ds;
		this.drawIcon(c, this.mCbCmd.get(), FLAG_CCT, cx, cy, 48);
		// 「× 人数」
		cy = COMMAND_Y * ds;
		cx = 152 * ds;
		this.drawText(c, this.mStrCmd, FLAG_LCT, cx, cy, BONUS_TEXT_SIZE, Color.WHITE);
		cx = 198 * ds;
		this.drawText(c, STR_BONUS_COMMAND_TITLE, FLAG_LCT, cx, cy, BONUS_TEXT_SIZE, COLOR_BONUS_TXT);
		//////////
		// ボーナス値
		//////////
		cx = 552 * ds;
		cy = SORTIE_Y * ds;
		md.drawText(c, this.mStrSortieBonus, FLAG_RCT, cx, cy, BONUS_RATE_SIZE, this.mColorSortieBonus);
		cy = COMMAND_Y * ds;
		md.drawText(c, this.mStrCommandBonus, FLAG_RCT, cx, cy, BONUS_RATE_SIZE, this.mColorCommandBonus);
	}
}
