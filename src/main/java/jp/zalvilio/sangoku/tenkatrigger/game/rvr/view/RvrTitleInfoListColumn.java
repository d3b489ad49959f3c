/*
 * Draws one row of a reward list: a background that depends on S-rank status, a title plate with
 * icon and name, a required-fame condition (plus a rank range on S-rank rows), the wrapped effect
 * text, and, when the row matches the player's current rank, side decorations with an animated
 * rank icon. Callers feed data through setInfo and setIsSRank, then setIsCurrentRank, which reads
 * the S-rank flag and the stored rank number, so it must come after both. Bitmaps and the
 * animation are created on attach, and the animation is released on detach. Every position is a
 * base-size coordinate multiplied by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrTitleInfoListData;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class RvrTitleInfoListColumn extends MyView {
	public static final String TAG = RvrTitleInfoListColumn.class
			.getSimpleName();

	// ic_gw_prize01.png
	/** ランク報酬のアイコン */
	private static final int ICON_TITLE_IMG_ID = R.drawable.ic_gw_prize01;

	// fr_gw_naw01_l.png
	/** ランク報酬の装飾(左側) */
	private static final int DECORATION_IMG_L_ID = R.drawable.fr_gw_naw01_l;

	// fr_gw_naw01_r.png
	/** ランク報酬の装飾(右側) */
	private static final int DECORATION_IMG_R_ID = R.drawable.fr_gw_naw01_r;

	// fr_gw_prize01.png
	/** S報酬背景 */
	private static final int BACK_S_RANK_IMG_ID = R.drawable.fr_gw_prize01;
	// fr_gw_prize02.png
	/** 対人/対マルチ報酬背景 */
	private static final int BACK_IMG_ID = R.drawable.fr_gw_prize02;

	// fr_gw_prizename01.png
	/** タイトル名の背景 */
	private static final int BACK_TITLE_IMG_ID = R.drawable.fr_gw_prizename01;

	/** コラム基準サイズ幅 */
	public static final int BASE_W = 616;
	/** コラム基準サイズ高 */
	public static final int BASE_H = 132;

	/** 基準サイズの最大幅 */
	private static final int MAX_BASE_W = 640;

	/** 改行位置 */
	private static final int LINE_BREAK_NUM = 24;
	/** 行間の幅 */
	private static final int LINE_BREAK_DIST_Y = 23;

	/** S報酬の高さ */
	public static final int S_RANK_H = 162;

	/** 一行文字列の上下の余白 */
	private static final int MARGIN_HEIGHT = 10;
	/** タイトル名の背景のX */
	private static final float BG_TITLE_IMG_X = 43;
	/** タイトル名の背景のY */
	private static final float BG_TITLE_IMG_Y = 0;
	/** タイトル名の背景の幅 */
	private static final float BG_TITLE_IMG_SIZE_W = 288;
	/** タイトル名の背景の高さ */
	private static final float BG_TITLE_IMG_SIZE_H = 56;

	/** アイコンのX */
	private static final float IC_TITLE_IMG_X = 68f;
	/** アイコンのY */
	private static final float IC_TITLE_IMG_Y = 10f;
	/** アイコンのサイズ */
	private static final float IC_TITLE_IMG_SIZE = 36f;

	/** タイトル名のX */
	private static final float TITLE_NAME_X = 103;
	/** タイトル名のY */
	private static final float TITLE_NAME_Y = 12;
	/** タイトル名の文字サイズ */
	private static final float TITLE_NAME_SIZE = 28.0f;
	/** タイトル名の文字色 */
	private static final int TITLE_COLOR = Color.rgb(0xFF, 0xE8, 0x7E);

	/** 条件のX */
	private static final float CONDITION_CAPTION_X = 68;
	/** 条件のY */
	private static final float CONDITION_CAPTION_Y = 53.5f;
	/** 条件の文字サイズ */
	private static final float CONDITION_STR_SIZE = 22.0f;
	/** 条件の文字色 */
	private static final int CAPTION_COLOR = Color.rgb(0xD7, 0xBE, 0x82);

	/** 数値のX */
	private static final float CONDITION_STR_X = 133;
	/** 数値のY */
	private static final float CONDITION_STR_Y = 80.5f;

	/** 効果のX */
	private static final float EFFECT_CAPTION_X = 68;
	/** 効果のY */
	private static final float EFFECT_STR_Y = 86.5f;
	/** 効果のS報酬のY */
	private static final float EFFECT_STR_S_RANK_Y = 116.5f;
	/** 効果の文字サイズ */
	private static final float EFFECT_CAPTION_SIZE = 20.0f;

	/** 効果本文のX */
	private static final float EFFECT_STR_X = 133;
	/** 効果本文の文字サイズ */
	private static final float EFFECT_STR_SIZE = 18.0f;

	/** 数値色 */
	private static final int VALUE_COLOR = Color.rgb(0xFF, 0xF6, 0x00);

	/** ランクの表示X */
	private static final float RANK_ICON_X = 40.0f;
	/** 装飾左のX */
	private static final float DECORATION_L_IMG_X = 22.0f;
	/** 装飾右のX */
	private static final float DECORATION_R_IMG_X = 618.0f;
	/** 装飾と装飾の下側とアイコンの距離 */
	private static final float DECORATION_MARGIN_Y = 5.0f;
	/** 装飾の幅 */
	private static final float DECORATION_IMG_W = 36.0f;
	/** ランクのスケール */
	private static final float RANK_ICON_SCALE = 0.8f;

	// 定数 //

	/** 条件文字列 */
	private static final String STR_CONDITIONAL = "条件：";
	/** 効果文字列 */
	private static final String STR_EFFECT = "効果：";

	/**
	 * The fame condition reads, left to right, as this label, the fame value and
	 * STR_CONDITIONAL_FAME_OR_MORE.
	 */
	private static final String STR_CONDITIONAL_FAME = "獲得名声値";
	private static final String STR_CONDITIONAL_FAME_OR_MORE = "以上";

	/**
	 * Used only on S-rank rows: STR_CONDITIONAL_RANK_TYPE, then the rank number or range, then
	 * STR_CONDITIONAL_RANK.
	 */
	private static final String STR_CONDITIONAL_RANK = "位";
	private static final String STR_CONDITIONAL_RANK_TYPE = "勢力別名声ランキング";
	// データ //

	/** ランク名 */
	private String mStrRankName;
	/** 効果文 */
	private String mStrEffect;
	/** 条件：獲得名声値表示 */
	private int mConditionalGetFame;

	/** 条件：順位 の最高順位 */
	private int mConditionalRankMax;
	/** 条件：順位 の最低順位 */
	private int mConditionalRankMin;

	/** 報酬背景 */
	private CacheBitmap mBg;
	/** タイトル名の背景 */
	private CacheBitmap mBgTitle;
	/** ランク報酬のアイコン */
	private CacheBitmap mTitleIcon;
	/** ランク報酬の装飾(左側) */
	private CacheBitmap mDecorationL;
	/** ランク報酬の装飾(右側) */
	private CacheBitmap mDecorationR;
	/** 順位アニメーション */
	private AnimRankIcon stateIcon;

	/** S勢力別ランキング報酬 */
	private boolean isSRank;
	/** その勢力の自分の順位か */
	private boolean isCurrentRank;
	/** ランク番号 */
	private int mRankNum;

	public RvrTitleInfoListColumn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RvrTitleInfoListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrTitleInfoListColumn(Context context) {
		super(context);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDraw uses mBgTitle, mTitleIcon and both decorations without null checks, so the view
		// must be attached before it is drawn; mBg is not created here but in setIsSRank.
		mBgTitle = new CacheBitmap(BACK_TITLE_IMG_ID);
		mTitleIcon = new CacheBitmap(ICON_TITLE_IMG_ID);
		stateIcon = new AnimRankIcon(this);
		mDecorationL = new CacheBitmap(DECORATION_IMG_L_ID);
		mDecorationR = new CacheBitmap(DECORATION_IMG_R_ID);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases and drops the rank animation; once stateIcon is null, onDraw skips the
		// current-rank block and setPause does nothing.
		release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		float ds = getDisplayScale();
		float cx, cy;
		// mBg exists only after setIsSRank, so until then the row is drawn without its background.
		if (mBg != null) {
			cx = (float) width * 0.5f;
			cy = MARGIN_HEIGHT * ds;
			// The background is inset horizontally by LINE_BREAK_NUM times ds and starts
			// MARGIN_HEIGHT times ds from the top, losing that much height; at ds 1.5 and width
			// 924 it is 888 wide and starts 15 down.
			float diff = LINE_BREAK_NUM * ds;
			drawIcon(
					canvas,
					mBg.get(),
					1281,
					cx, cy, (width - diff), height - cy
					);
		}

		cx = BG_TITLE_IMG_X * ds;
		cy = BG_TITLE_IMG_Y * ds;

		// タイトル
		drawIcon(canvas, mBgTitle.get(),
				273, cx, cy,
				BG_TITLE_IMG_SIZE_W, BG_TITLE_IMG_SIZE_H);

		// アイコン
		cx = IC_TITLE_IMG_X * ds;
		cy = IC_TITLE_IMG_Y * ds;
		drawIcon(canvas, mTitleIcon.get(),
				273, cx, cy,
				IC_TITLE_IMG_SIZE, IC_TITLE_IMG_SIZE);

		cx = TITLE_NAME_X * ds;
		cy = TITLE_NAME_Y * ds;
		drawText(canvas, mStrRankName,
				273, cx, cy, TITLE_NAME_SIZE,
				TITLE_COLOR);

		cx = CONDITION_CAPTION_X * ds;
		cy = CONDITION_CAPTION_Y * ds;
		float text_size = CONDITION_STR_SIZE;
		// 条件文字列
		drawText(canvas, STR_CONDITIONAL,
				273, cx, cy, text_size,
				CAPTION_COLOR);

		// 数値
		cx = CONDITION_STR_X * ds;
		drawText(canvas, STR_CONDITIONAL_FAME,
				273, cx, cy, text_size,
				Color.WHITE);
		// Each label character is treated as text_size wide, plus half a character of spacing; for
		// the five-character fame label at size 22 that is 110 + 11 = 121 units, times ds.
		cx += STR_CONDITIONAL_FAME.length() * text_size * ds;
		cx += (text_size / 2) * ds;			// 半角ひとつ分の移動

		String str_fame = TextConverter
				.convInt2CommaSeparatedValue(mConditionalGetFame);

		drawText(canvas, str_fame,
				273, cx, cy, text_size,
				VALUE_COLOR);
		// Value characters are counted as half a character wide, with one extra half-width of
		// spacing: a six-character value moves the suffix (6 + 1) * 22 / 2 = 77 units, times ds.
		cx += ((str_fame.length() + 1) * text_size / 2) * ds;
		drawText(canvas, STR_CONDITIONAL_FAME_OR_MORE,
				273, cx, cy, text_size,
				Color.WHITE);

		// Only S-rank rows get this second condition line, which is why their effect caption moves
		// down to EFFECT_STR_S_RANK_Y.
		if (isSRank) {
			cx = CONDITION_STR_X * ds;
			cy = CONDITION_STR_Y * ds;
			drawText(canvas, STR_CONDITIONAL_RANK_TYPE,
					273, cx, cy, text_size,
					Color.WHITE);

			cx += STR_CONDITIONAL_RANK_TYPE.length() * text_size * ds;
			cx += (text_size / 2) * ds;			// 半角ひとつ分の移動

			// int min <= int max
			String str_number;
			// Equal bounds show a single rank; otherwise min comes first, e.g. min 1 and max 3
			// give "1～3".
			if (mConditionalRankMin == mConditionalRankMax) {
				str_number = String.valueOf(mConditionalRankMin);
			} else {
				str_number = String.format("%1$d～%2$d",
						mConditionalRankMin, mConditionalRankMax);
			}

			drawText(canvas, str_number,
					273, cx, cy, text_size,
					VALUE_COLOR);

			// Two extra half-widths here instead of one: for "1～3" (length 3) the suffix sits (3 +
			// 2) * 22 / 2 = 55 units, times ds, after the number's start.
			cx += ((str_number.length() + 2) * text_size / 2) * ds;
			drawText(canvas, STR_CONDITIONAL_RANK,
					273, cx, cy, text_size,
					Color.WHITE);
		}

		// 効果
		cx = EFFECT_CAPTION_X * ds;
		cy = (isSRank ? EFFECT_STR_S_RANK_Y : EFFECT_STR_Y) * ds;
		text_size = EFFECT_CAPTION_SIZE;
		// 効果(caption)
		drawText(canvas, STR_EFFECT,
				273, cx, cy, text_size,
				CAPTION_COLOR);

		// 効果文章(本文
		cx = EFFECT_STR_X * ds;
		text_size = EFFECT_STR_SIZE;

		MyDraw md = getMyDraw();
		float dist_y = LINE_BREAK_DIST_Y * ds;
		// The effect body starts on the caption's baseline and is passed with the LINE_BREAK_NUM
		// count and a line step of LINE_BREAK_DIST_Y times ds.
		md.drawWrappingText(canvas, mStrEffect,
				273, cx, cy, dist_y,
				text_size, LINE_BREAK_NUM, Color.WHITE);

		// ランクアニメーション
		if (stateIcon != null && isCurrentRank) {
			// Reached only while the animation exists and setIsCurrentRank found a match;
			// decorations sit DECORATION_MARGIN_Y below the vertical centre, and their height
			// follows the row kind.
			cy = height * 0.5f;
			cx = DECORATION_L_IMG_X * ds;
			float margin_y = DECORATION_MARGIN_Y * ds;
			float decoration_height = isSRank ? S_RANK_H : BASE_H;

			drawIcon(canvas, mDecorationL.get(),
					256, cx, cy + margin_y,
					DECORATION_IMG_W, decoration_height);

			cx = DECORATION_R_IMG_X * ds;
			drawIcon(canvas, mDecorationR.get(),
					256, cx, cy + margin_y,
					DECORATION_IMG_W, decoration_height);

			cx = RANK_ICON_X * ds;
			stateIcon.drawIcon(canvas, cx, cy,
					RANK_ICON_SCALE, RANK_ICON_SCALE);
		}
	}

	/**
	 * データのセット
	 *
	 * @param rtild
	 */
	public void setInfo(RvrTitleInfoListData rtild) {
		// Copies row data only; the background and current-rank flag come from setIsSRank and
		// setIsCurrentRank, and nothing here requests a redraw.
		mStrRankName = rtild.getName();
		mStrEffect = rtild.getComment();
		mConditionalGetFame = rtild.getFame();
		mConditionalRankMin = rtild.getRank_min();
		mConditionalRankMax = rtild.getRank_max();
		mRankNum = rtild.getRank_num();
	}

	/** S報酬かどうかの設定と背景の切り替え */
	public void setIsSRank(boolean isSRank) {
		this.isSRank = isSRank;
		// Each call builds a new CacheBitmap, replacing the earlier one.
		mBg = isSRank ? new CacheBitmap(BACK_S_RANK_IMG_ID) : new CacheBitmap(
				BACK_IMG_ID);
	}

	/** 現在のランクか */
	public void setIsCurrentRank() {
		// Reset first, so a row that no longer matches, or that finds no RvrInfo, is drawn as not
		// current.
		isCurrentRank = false;

		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrInfo info = rvrMan.getRvrInfo();
		if (info != null) {
			// S-rank rows match when the player's S rank equals mRankNum; normal rows can match
			// only when the S rank is 0 or below, so a player holding an S rank never highlights a
			// normal row. Example: S rank 0 and rank 4 mark the normal row whose mRankNum is 4.
			int s_rank = info.getR_s_rank();
			if (isSRank) {
				// 勢力別ランキング報酬
				isCurrentRank = (s_rank == mRankNum);
			} else {
				// 通常ランキング報酬(現在のランクがS報酬持っていないとき
				if (s_rank <= 0) {
					int rank = info.getR_rank();
					isCurrentRank = (rank == mRankNum);
				}
			}
		}
	}

	public void setPause(boolean is_pause) {
		if (stateIcon != null) {
			// Passes the pause state to the rank animation.
			stateIcon.setPause(is_pause);
		}
	}

	@Override
	public void release() {
		if (stateIcon != null) {
			stateIcon.release();
			stateIcon = null;
		}
	}

}
