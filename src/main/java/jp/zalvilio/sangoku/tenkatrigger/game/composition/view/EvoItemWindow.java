/*
 * Draws a window that lists up to five evolution materials for a character, with the needed and
 * owned counts for each, above a strip of treasure (宝貝) items arranged by rarity. setCharacter
 * fills the EvoItem slots and the treasure arrays from user and master data, and onDraw reads only
 * that state. init runs on every attach and builds the slots, bitmaps and fader; release runs on
 * detach and drops them, so setCharacter has to be called after attach for the rows to hold data.
 * The EffectFader redraws its target view on each tick and supplies the sine-based alpha that
 * makes short owned counts blink.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache.ITEM_TYPE;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 進化素材ウィンドウ
 */
public class EvoItemWindow extends MyView {

	/**
	 * Log tag passed to MyLog in setCharacter.
	 */
	private static final String TAG = EvoItemWindow.class.getSimpleName();

	/**
	 * 必要アイテム数
	 */
	private static final int EVO_ITEM_SLOT_NUM = 5;
	/**
	 * 所持数の最大値
	 */
	private static final int HAVE_CNT_MAX = 999999;
	/**
	 * 宝貝所持数の表示上限
	 */
	private static final int PAOPEI_CNT_LIMIT = 99;
	/**
	 * 所持数の最大値 文字
	 */
	private static final String STR_HAVE_CNT_MAX = "999999";
	/**
	 * 所持数の上限を超えた場合
	 */
	private static final String STR_CNT_OVER = "99+";

	/**
	 * デフォルトのアイコンリソース
	 */
	private static final int DEFAULT_IC_JEWEL_ON_ID = R.drawable.ic_item_jewel02_b;
	private static final int DEFAULT_IC_JEWEL_OFF_ID = R.drawable.ic_item_jewel02_a;

	/**
	 * 基準値
	 */
	private static final float BASE_W = 640;
	private static final float BASE_H = 376;

	/**
	 * ウィンドウ
	 */
	private CacheBitmap bg;
	private CacheBitmap title_ico;
	/**
	 * Header frame in three pieces: two 24-wide edge pieces around a 214-wide stretched centre.
	 * Lefts and widths are in base units and are multiplied by the display scale in onDraw.
	 */
	private static final int[] FR_6_RES_ID = {
		R.drawable.fr_06_2,
		R.drawable.fr_06_1,
		R.drawable.fr_06_2,
	};
	private CacheBitmap[] fr_6_tbl;
	private static final float[] FR_6_LX = {
		 190,  213,  426,
	};
	private static final int[] FR_6_W = {
		 24,  214,  24,
	};

	/**
	 * Column headings, paired by index with CAPTION_LX, their x positions in base units.
	 */
	private static final String[] CAPTION = {
		"必要アイテム",
		"必要数",
		"所持数",
	};
	private static float[] CAPTION_LX = {
		 146,  416,  528,
	};

	private static final int TITLE_COLOR = 0xd4bd83;

	/**
	 * Row frame pieces in the order left cap, centre, right cap. Each row draws them twice: once
	 * at the FR_20_LEFT tables for the name block and once at the FR_20_RIGHT tables for the
	 * owned-count block.
	 */
	private static final int[] FR_20_RES_ID = {
		R.drawable.fr_20_1,
		R.drawable.fr_20_2,
		R.drawable.fr_20_3,
	};
	private CacheBitmap[] fr_20_tbl;
	private static final float[] FR_20_LEFT_LX = {
		 56,  71,  370,
	};
	private static final float[] FR_20_LEFT_W = {
		16,  300,  16,
	};
	private static final float[] FR_20_RIGHT_LX = {
		 510,  525,  594,
	};
	private static final float[] FR_20_RIGHT_W = {
		16,  70,  16,
	};

	/**
	 * Middle block behind the needed count, drawn with the same piece index as fr_20 in the row
	 * loop. Both tables therefore need three entries.
	 */
	private static final int[] FR_21_RES_ID = {
		R.drawable.fr_21_1,
		R.drawable.fr_21_2,
		R.drawable.fr_21_3,
	};
	private CacheBitmap[] fr_21_tbl;
	private static final float[] FR_21_LX = {
		 398,  421,  474,
	};
	private static final float[] FR_21_W = {
		24,  54,  24,
	};
	
	private static final String STR_NEEDITEM = "必要アイテム";
	private static final String STR_SHOJI = "所持";
	
	/**
	 * Treasure strip pieces, by how onDraw uses them: [0] and [2] are the 16-wide edges at x 0 and
	 * x width, [1] is the 608-wide centre, [3] is the divider drawn at PAOPEI_4_DX_TBL and [4] is
	 * the slot back drawn at PAOPEI_5_DX_TBL.
	 */
	private static final int[] PAOPEI_BG_ID_TBL = {
		R.drawable.fr_evol04_1,
		R.drawable.fr_evol04_2,
		R.drawable.fr_evol04_3,
		R.drawable.fr_evol04_4,
		R.drawable.fr_evol04_5,
	};

	private static final String STR_PAOPEI = "宝貝";
	
	private static final int[] RARITY_ICON_ID_TBL = {
		R.drawable.ic_rarity02_c,
		R.drawable.ic_rarity02_r,
		R.drawable.ic_rarity02_sr,
		R.drawable.ic_rarity02_ssr,
		R.drawable.ic_rarity02_ur,
	};
	
	/**
	 * 宝貝アイテムID
	 */
	private final static int[] PAOPEI_ITEM_ID_TBL = Tables.PAOPEI_ITEM_ID_TBL;
	/**
	 * Sizes the per-treasure arrays. onDraw and setCharacter treat index i as rarity i + 1 and
	 * index the arrays with 0 to 4, so the table needs at least five entries.
	 */
	private final static int PAOPEI_ITEM_NUM = PAOPEI_ITEM_ID_TBL.length;
	
	/**
	 * 宝貝背景
	 */
	private static final float PAOPEI_4_DX_TBL[] = {
		176,  290,  404,  518,
	};
	private static final float PAOPEI_5_DX_TBL[] = {
		116,  230,  344,  458,  572,
	};
	
	/**
	 * 宝貝使用回数テキスト座標
	 */
	private static final float PAOPEI_CNT_RX_TBL[] = {
		167,  281,  395,  509,  623,
	};
	private static final float PAOPEI_ICON_CX_TBL[] = {
		104,  218,  332,  446,  560,
	};

	/**
	 * Passed to EffectFader as its timer interval and also used as the divisor of the blink phase.
	 */
	private static final int INTERVAL = 60;
	private EffectFader mEfader;
	static class EffectFader extends EffectTimerTask {
		View mTargetView;
		int mValueAlpha = 255; 
		public EffectFader(int interval) {
			super(interval);
			setTask(mRun);
		}
		public void setTargetView(View tv) {
			mTargetView = tv;
		}
		private final Runnable mRun = new Runnable() {
			@Override
			public void run() {
				int alpha;
				if (mTargetView != null) {
					mTargetView.invalidate();
				}
				{
					long et = Utility.getElapsedRealtime();
					// Worked example: et 480 gives et / 16 = 30 by integer division, so theta is
					// π/2 and alpha is 255. |sin| repeats every π, so every 960 units of et fades
					// from 0 up to 255 and back.
					double theta = Math.PI * (et / 16) / INTERVAL;
					alpha = (int)Math.round(Math.abs(255 * Math.sin(theta)));
				}
				mValueAlpha = alpha;
			}
		};
		/**
		 * Returns the value from the last tick, which stays 255 until the first tick runs.
		 */
		public int getAlpha() {
			return mValueAlpha;
		}
	};

	/**
	 * Treasure icons indexed like PAOPEI_ITEM_ID_TBL. init loads each from its master item, or
	 * from the default jewel resources when no master item exists.
	 */
	private final Bitmap[]		jewel_icon_on_tbl		= new Bitmap[PAOPEI_ITEM_NUM];
	private final Bitmap[]		jewel_icon_off_tbl		= new Bitmap[PAOPEI_ITEM_NUM];
	private       CacheBitmap[]	paopei_bg_tbl;
	private       CacheBitmap[]	rarity_icon_tbl;

	/**
	 * Owned count per treasure item, and the count the character would spend of each. The spend
	 * count is zero unless treasure use is on and the owned count covers it.
	 */
	private final int[] m_paopei_cnt_arr					= new int[PAOPEI_ITEM_NUM];
	private final int[] m_paopei_use_cnt_arr_by_rarity		= new int[PAOPEI_ITEM_NUM];

	private boolean		m_is_use_paopei;

	/**
	 * Row slots. They are null until init and null again after release; setCharacter skips null
	 * slots.
	 */
	private final EvoItem[] evo_item_array = new EvoItem[EVO_ITEM_SLOT_NUM];

	private final CDItemIcon mCdii = new CDItemIcon();
	
	public EvoItemWindow(Context context) {
		super(context);
	}

	public EvoItemWindow(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(
				attrs,
				R.styleable.EvolWindow,
				0,
				0);

		a.getInteger(0, 0);

		a.recycle();
	}

	public EvoItemWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(
				attrs,
				R.styleable.EvolWindow,
				0,
				0);

		a.getInteger(0, 0);

		a.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Layers are drawn in order, later ones on top: treasure strip, strip counts, window
		// background, header frame, title, captions, row frames, row texts.
		final float scale = getDisplayScale();
		{
			// Skips the whole strip graphic before init or after release. The counts block below
			// runs regardless.
			if (paopei_bg_tbl != null) {
				{
					CacheBitmap img_l = paopei_bg_tbl[0];
					CacheBitmap img_r = paopei_bg_tbl[2];
					drawIcon(
							canvas,
							img_l.get(), 274,
							0,
							(height),
							16f,
							72f);
					drawIcon(
							canvas,
							img_r.get(), 290,
							(width),
							(height),
							16f,
							72f);
				}
				{
					{
						CacheBitmap img_c = paopei_bg_tbl[1];
						drawIcon(
								canvas,
								img_c.get(), 258,
								0.5f * width,
								(height),
								608f,
								72f);
					}
					{
						CacheBitmap paopei_4 = paopei_bg_tbl[3];
						CacheBitmap paopei_5 = paopei_bg_tbl[4];
						final float dy = 359 * scale;
						final float paopei5_dy = 376 * scale;
						for (int i = 0, len = PAOPEI_4_DX_TBL.length; i < len; i++) {
							final float dx = PAOPEI_4_DX_TBL[i] * scale;
							drawIcon(
									canvas,
									paopei_4.get(), 273,
									dx,
									dy,
									2,
									64);
						}
						for (int i = 0, len = PAOPEI_5_DX_TBL.length; i < len; i++) {
							final float dx = PAOPEI_5_DX_TBL[i] * scale;
							drawIcon(
									canvas,
									paopei_5.get(), 273,
									dx,
									paopei5_dy,
									52,
									32);
						}
						drawText(canvas, "所持", 258,
								42f * scale, 392f * scale, 18f, TITLE_COLOR);
						drawText(canvas, "宝貝", 257,
								42f * scale, 392f * scale, 18f, TITLE_COLOR);

						//アイコン
						final float OY = -4f * scale;
						final float base_y = 392f * scale;
						final float bottom_y = base_y + OY; 
						for (int i = 0, len = PAOPEI_ICON_CX_TBL.length; i < len; i++) {
							float cx = PAOPEI_ICON_CX_TBL[i] * scale;
							//宝貝アイコン
							{
								Bitmap jewel_ico = jewel_icon_on_tbl[i];
								drawIcon(canvas, jewel_ico,
										256,
										cx,
										base_y,
										44, 44);
							}
							//宝貝アイコン下の表示
							{
								//レアリティアイコン
								Bitmap icon = ImageCache.getInstance().getItemRarityIconBmp(4, i + 1);
								drawIcon(canvas, icon,
										290,
										cx,
										bottom_y,
										36, 22);
							}
						}
					}
				}
			}

			{
				final float base_y = 392.5f * scale;
				// When this rarity is being spent, shows owned minus spent in red. For example,
				// own 10 and spend 3 shows "7". Counts above 99 show "99+". The result never goes
				// negative because setCharacter stores a spend count only when the owned count
				// covers it.
				for (int i = 0, len = PAOPEI_CNT_RX_TBL.length; i < len; i++) {
					float rx = PAOPEI_CNT_RX_TBL[i] * scale;
					String str = "";
					int all_cnt = m_paopei_use_cnt_arr_by_rarity[i];
					int cnt		= m_paopei_cnt_arr[i];
					int color = Color.WHITE;
					if (all_cnt > 0) {
						cnt -= all_cnt;
						color = Color.RED;
					}
					str = (PAOPEI_CNT_LIMIT < cnt) ? STR_CNT_OVER : Integer.toString(cnt);
					drawText(canvas, str, 288,
							rx,
							base_y,
							22,
							color);
				}
			}

			if (bg != null) {
				Bitmap bmp = bg.get();
				if (bmp != null) {
					// Centred horizontally. The drawn width is BASE_W and the height is 342.
					final float cx = 0.5f * width;
					final float dy = 22f * scale;
					drawIcon(canvas, bmp, 257, cx, dy, BASE_W, 342);
				}
			}
		}
		{
			//フレーム
			final float dy = 6f * scale;
			// fr_6_tbl, title_ico, fr_20_tbl and fr_21_tbl are dereferenced without null checks,
			// so onDraw relies on running between init and release.
			for (int i = 0, len = fr_6_tbl.length; i < len; i++) {
				if (fr_6_tbl[i] != null) {
					Bitmap bmp = fr_6_tbl[i].get();
					if (bmp != null) {
						float dx = FR_6_LX[i] * scale;
						// Piece 0 moves right by its own width (190 + 24 = 214) and down 40 base
						// units, and is drawn with extra arguments. The other pieces use their
						// table x and the header y.
						if (i == 0) {
							dx += FR_6_W[i] * scale;
							float op = 180;
							drawIcon(canvas, bmp, 273, dx, dy + 40f * scale, FR_6_W[i] + 0f, 40f, op, 0xff);
						} else {
							drawIcon(canvas, bmp, 273, dx, dy, FR_6_W[i], 40f);
						}
					}
				}
			}
		}
		{
			//アイコン
			final float cy = 26f * scale;
			Bitmap bmp = title_ico.get();
			if (bmp != null) {
				final float dx = 202f * scale;
				drawIcon(canvas, bmp, 272, dx, cy, (52f), 52);
			}

			//タイトル
			{
				final float dx = 264f * scale;
				final float sx = 26f * scale;
				drawText(canvas, STR_NEEDITEM, 16, dx, cy, sx, Color.WHITE);
			}
		}
		//Caption
		{
			final float cy = 70f * scale;
			final float size = 18f * scale;
			for (int i = 0, len = CAPTION_LX.length; i < len; i++) {
				float dx = CAPTION_LX[i] * scale;
				drawText(canvas, CAPTION[i], 16, dx, cy, size, Color.BLACK);
			}
		}

		{
			{
				// Five rows spaced 52 base units apart from y 86; for example, row 3 starts at 86
				// + 3 × 52 = 242.
				final float start_y = 86f * scale;
				final float dist = 52f * scale;
				final int len = fr_20_tbl.length;
				for (int index = 0; index < EVO_ITEM_SLOT_NUM; index++) {
					final float dy = start_y + index * dist;
					for (int i = 0; i < len; i++) {
						{
							Bitmap bmp = fr_20_tbl[i].get();
							if (bmp != null) {
								{
									final float dx = FR_20_LEFT_LX[i] * scale;
									drawIcon(canvas, bmp, 273, dx, dy, FR_20_LEFT_W[i], 40f);
								}
								{
									final float dx = FR_20_RIGHT_LX[i] * scale;
									drawIcon(canvas, bmp, 273, dx, dy, FR_20_RIGHT_W[i], 40f);
								}
							}
						}
						{
							Bitmap bmp = fr_21_tbl[i].get();
							if (bmp != null) {
								final float dx = FR_21_LX[i] * scale;
								drawIcon(canvas, bmp, 273, dx, dy, FR_21_W[i], 40f);
							}
						}
					}
				}
			}
			{
				//テキスト
				final float start_y = 106f * scale;
				final float dist = 52f * scale;
				final float size = 24f * scale;
				for (int index = 0; index < EVO_ITEM_SLOT_NUM; index++) {
					EvoItem ei = evo_item_array[index];
					if (ei == null) {
						continue;
					}
					final float cy = start_y + index * dist;
					{
						boolean is_paopei = false;
						final int rarity = ei.getRarity();
						// Limiting rarity to 1..5 keeps idx within the five spend counts. Rarity
						// 0, from a slot with no master item, never counts as using treasure.
						if ((rarity > 0) && (6 > rarity)) {
							final int idx = rarity - 1;
							int use_paopei_cnt = m_paopei_use_cnt_arr_by_rarity[idx];
							if (use_paopei_cnt > 0) {
								is_paopei = true;
							}
						}
						boolean is_display = ei.isValid();
						// Treasure of the matching rarity counts as covering any shortfall, so
						// such a row is drawn as enough even when the owned count is short.
						boolean is_enough  = ((ei.getNeed_cnt() <= ei.getHave_cnt()) || is_paopei);
						{
							// A slot with no master item shows the placeholder ic_item02 icon
							// further left. Otherwise the item icon is ON when enough and OFF when
							// short. The default branch cannot be reached with these three types.
							ImageCache.ITEM_TYPE _type = is_display ?
									(is_enough ? ITEM_TYPE.ON : ITEM_TYPE.OFF)
									: ITEM_TYPE.OTHER;
							switch (_type) {
							case ON:
							case OFF: {
								final float dx = 56 * scale;
								mCdii.draw(canvas,
										dx,
										cy,
										44f * 1, 44f * 1,
										scale,
										ei.getMaster(),
										_type);
								break;
							}
							case OTHER:
								final float dx = 34 * scale;
								Bitmap icon = ImageCache.getInstance().getItemIconBmp("ic_item02", _type);
								drawIcon(canvas, icon, 272, dx, cy, 44f, 44f);
								break;
							default:
								break;
							}
						}
						{
							final float dx = 82 * scale;
							// An empty slot shows "-". The name is white only when the slot is
							// valid and enough, otherwise gray.
							String name = is_display ? ei.getName() : "-";
							int color = ((is_display && is_enough) ? Color.WHITE : Color.GRAY);
							drawText(canvas, name, 16, dx, cy, size, color);
						}
						//＠必要数
						{
							final float dx = 490 * scale;
							String str = is_display ? String.valueOf(ei.getNeed_cnt()) : "-";
							int color = ((is_display && is_enough) ? Color.WHITE : Color.GRAY);
							drawText(canvas, str, 32, dx, cy, size, color);
						}
						{
							final float dx = 603 * scale;
							int cnt = ei.getHave_cnt();
							// Owned counts above HAVE_CNT_MAX display as "999999". The raw count
							// is still used for the enough test above.
							String cnt_str = (cnt > HAVE_CNT_MAX) ? STR_HAVE_CNT_MAX : String.valueOf(ei.getHave_cnt());
							String str = is_display ? cnt_str : "-";
							boolean is_use = false;
							{
								// "+N" is shown only when treasure of this rarity is being spent,
								// the row is short (paopei_cnt > 0) and treasure use is on.
								if (is_paopei) {
									if ((ei.getPaopei_cnt() > 0) && m_is_use_paopei) {
										is_use = true;
									}
								}
							}
							if (is_use) {
								final int paopei_cnt = ei.getPaopei_cnt();
								sStrBuilder.setLength(0);
								str = sStrBuilder.append("+").append(paopei_cnt).toString();
								int __color = Color.GREEN;
								int __alpha = 0xff;
								// The owned count is drawn left of "+N", shifted by 18 base units
								// per character. For example, "+3" shifts it 36 × scale.
								float ox = str.length() * 18f * scale;
								drawText(canvas, str, 32, dx, cy, size, __color, __alpha);
								__color = Color.WHITE;
								__alpha = 0xff;
								drawText(canvas, cnt_str, 32, dx - ox, cy, size, __color, __alpha);
							} else {
								int color = getTextColor(is_display, is_enough);
								// Only red, meaning valid but short, blinks with the fader alpha.
								// White and gray are forced opaque.
								int alpha = getBlinkAlpha();
								if (color != Color.RED) {
									alpha = 0xff;
								}
								drawText(canvas, str, 32, dx, cy, size, color, alpha);
							}
						}
					}
				}
			}
		}

		// Registering on every draw lets the fader's ticks redraw this view. onDetachedFromWindow
		// clears the registration.
		if (mEfader != null) {
			mEfader.setTargetView(this);
		}
	}

	/**
	 * Gray for an empty slot, white when enough, red when short.
	 */
	int getTextColor(boolean is_display, boolean is_enough) {
		return ((is_display) ? ((is_enough) ? Color.WHITE : Color.RED) : Color.GRAY);
	}

	/**
	 * Leaves all state unchanged when uc or its master character is null. The group returned by
	 * getEvoItemGroup is used without a null check, its item id list may be at most
	 * EVO_ITEM_SLOT_NUM long, and the need count list must be at least as long as the id list.
	 */
	public void setCharacter(UserCharacter uc, boolean is_use_paopei) {
		MyLog.DebugLog(TAG, "#setCharacter");
		do {
			if (uc == null) {
				break;
			}
			MasterCharacter mc = uc.getCharacter();
			if (mc == null) {
				break;
			}
			m_is_use_paopei = is_use_paopei;
			MasterEvoItemGroup meig = mc.getEvoItemGroup();
			int[] item_ids = meig.getItemIds();
			int[] need_cnts = meig.getItemNums();
			//所持アイテム
			final UserManager		userMan		= UserManager.getInstance();
			final UserProperty		userPro		= userMan.getUserProperty();
			//マスター情報
			final MasterManager		masMan		= MasterManager.getInstance();
			// Every slot is cleared first, so slots beyond the new group's length stay invalid and
			// draw as "-".
			for (EvoItem ei : evo_item_array) {
				if (ei != null) {
					ei.release();
					ei.setNeed_cnt(0);
					ei.setHave_cnt(0);
					ei.setPaopei_cnt(0);
				}
			}
			for (int i = 0, len = item_ids.length; i < len; i++) {
				int item_id = item_ids[i];
				int need_cnt = need_cnts[i];
				int have_cnt = userPro.getItemCount(item_id);
				MasterItem mi = masMan.getItem(item_id);
				// An id with no master item leaves that slot empty.
				if (mi != null) {
					EvoItem ei = evo_item_array[i];
					if (ei != null) {
						ei.setMaster(mi);
						ei.setNeed_cnt(need_cnt);
						ei.setHave_cnt(have_cnt);
					}
				}
			}
			//宝貝
			for (int i = 0, len = PAOPEI_ITEM_NUM; i < len; i++) {
				final int item_id = PAOPEI_ITEM_ID_TBL[i];
				int cnt = userPro.getItemCount(item_id);
				m_paopei_cnt_arr[i] = cnt;
				int use_cnt = uc.getUsePaopeiCount(item_id);
				if ((cnt >= use_cnt) && m_is_use_paopei) {
					m_paopei_use_cnt_arr_by_rarity[i] = use_cnt;
				} else {
					m_paopei_use_cnt_arr_by_rarity[i] = 0;
				}
			}
			{
				if (m_is_use_paopei) {
					for (EvoItem ei : evo_item_array) {
						if (ei == null) {
							continue;
						}
						final int rarity = ei.getRarity();
						// Only rarities 1 to 5 have a spend-count entry.
						if ((rarity < 1) || (5 < rarity)) {
							continue;
						}
						{
							int idx = rarity - 1;
							int count = m_paopei_use_cnt_arr_by_rarity[idx];
							if (count <= 0) {
								continue;
							}
							int need_cnt = ei.getNeed_cnt();
							int have_cnt = ei.getHave_cnt();
							// Treasure fills the shortfall. For example, need 5 and have 2 gives
							// paopei_cnt 3. Rows that already have enough keep paopei_cnt 0.
							if (have_cnt < need_cnt) {
								int _paopei_need_cnt = need_cnt - have_cnt;
								ei.setPaopei_cnt(_paopei_need_cnt);
							}
						}
					}
				}
			}
			// Redraws with the new rows and counts.
			invalidate();
		} while (false);
	}

	/**
	 * The fader exists only between init and release. start before attach does nothing, and after
	 * a detach and re-attach a new fader needs start again.
	 */
	public void start() {
		if (mEfader != null) {
			mEfader.start();
		}
	}
	public void stop() {
		if (mEfader != null) {
			mEfader.stop();
		}
	}

	private int getBlinkAlpha() {
		return ((mEfader != null) ? mEfader.getAlpha() : 0xff);
	}

	/**
	 * init runs on every attach and replaces the slots, so rows set before a detach are lost.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		init();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the target first stops the fader from invalidating a detached view.
		if (mEfader != null) {
			mEfader.setTargetView(null);
		}
		release();
	}

	/**
	 * Creates five empty slots, the frame and strip bitmaps, the treasure icons and a new fader.
	 * The fader is not started here.
	 */
	private final void init() {
		for (int i = 0, len = evo_item_array.length; i < len; i++) {
			evo_item_array[i] = new EvoItem();
		}

		//枠
		bg = new CacheBitmap(R.drawable.fr_evol03);
		title_ico = new CacheBitmap(R.drawable.ic_title_item_zeni01);
		//枠
		{
			paopei_bg_tbl = new CacheBitmap[PAOPEI_BG_ID_TBL.length];
			for (int i = 0, len = PAOPEI_BG_ID_TBL.length; i < len; i++) {
				int res = PAOPEI_BG_ID_TBL[i];
				paopei_bg_tbl[i] = new CacheBitmap(res);
			}
		}
		//宝貝アイコン
		{
			ImageCache cache = ImageCache.getInstance();
			final MasterManager	masMan	= MasterManager.getInstance();
			for (int i = 0, len = PAOPEI_ITEM_NUM; i < len; i++) {
				final int item_id = PAOPEI_ITEM_ID_TBL[i];
				MasterItem mi = masMan.getItem(item_id);
				if (mi != null) {
					jewel_icon_on_tbl[i] 	= cache.getItemIconBmp(mi, ITEM_TYPE.ON);
					jewel_icon_off_tbl[i] 	= cache.getItemIconBmp(mi, ITEM_TYPE.OFF);
				} else {
					jewel_icon_on_tbl[i] 	= cache.getBitmap(DEFAULT_IC_JEWEL_ON_ID);
					jewel_icon_off_tbl[i] 	= cache.getBitmap(DEFAULT_IC_JEWEL_OFF_ID);
				}
			}
		}
		//レアリティアイコン
		{
			rarity_icon_tbl = new CacheBitmap[RARITY_ICON_ID_TBL.length];
			for (int i = 0, len = RARITY_ICON_ID_TBL.length; i < len; i++) {
				int res = RARITY_ICON_ID_TBL[i];
				rarity_icon_tbl[i] = new CacheBitmap(res); 
			}
		}
		//フレームセット
		{
			fr_6_tbl = new CacheBitmap[3];
			fr_20_tbl = new CacheBitmap[3];
			fr_21_tbl = new CacheBitmap[3];
			for (int i = 0; i < 3; i++) {
				fr_6_tbl[i] = new CacheBitmap(FR_6_RES_ID[i]);
				fr_20_tbl[i] = new CacheBitmap(FR_20_RES_ID[i]);
				fr_21_tbl[i] = new CacheBitmap(FR_21_RES_ID[i]);
			}
		}
		mEfader = new EffectFader(INTERVAL);
	}

	@Override
	public void release() {
		if (mEfader != null) {
			mEfader.stop();
			mEfader = null;
		}

		CacheBitmap.releaseCacheBitmap(bg);
		CacheBitmap.releaseCacheBitmap(title_ico);
		CacheBitmap.releaseCacheBitmap(paopei_bg_tbl);
		CacheBitmap.releaseCacheBitmap(rarity_icon_tbl);
		CacheBitmap.releaseCacheBitmap(fr_6_tbl);
		CacheBitmap.releaseCacheBitmap(fr_20_tbl);
		CacheBitmap.releaseCacheBitmap(fr_21_tbl);

		bg              	= null;
		title_ico       	= null;
		paopei_bg_tbl      	= null;
		rarity_icon_tbl    	= null;
		fr_6_tbl       		= null;
		fr_20_tbl       	= null;
		fr_21_tbl       	= null;

		for (int i = 0, len = PAOPEI_ITEM_NUM; i < len; i++) {
			jewel_icon_on_tbl[i] = null;
			jewel_icon_off_tbl[i] = null;
		}
		for (int i = 0, len = m_paopei_cnt_arr.length; i < len; i++) {
			m_paopei_cnt_arr[i] = 0;
			m_paopei_use_cnt_arr_by_rarity[i] = 0;
		}
		for (int i = 0, len = EVO_ITEM_SLOT_NUM; i < len; i++) {
			EvoItem ei = evo_item_array[i];
			if (ei != null) {
				ei.release();
			}
			evo_item_array[i] = null;
		}
	}

	/**
	 * One material row. It is valid only once setMaster has run. Without a master item it reports
	 * an empty name and rarity 0, which keeps it out of the treasure logic.
	 */
	private static final class EvoItem {
		MasterItem master;
		public void release() {
			master = null;
		}

		String getName() {
			return (master != null) ? master.getName() : "";
		}
		int getRarity() {
			return (master != null) ? master.getRarity() : 0x00;
		}

		int have_cnt;

		void setHave_cnt(int cnt) {
			have_cnt = cnt;
		}
		int getHave_cnt() {
			return have_cnt;
		}

		int need_cnt;

		void setNeed_cnt(int cnt) {
			need_cnt = cnt;
		}
		int getNeed_cnt() {
			return need_cnt;
		}

		/**
		 * Treasure that would fill this row's shortfall. setCharacter sets it only for short rows
		 * of a rarity being spent, and resets it to 0 otherwise.
		 */
		int paopei_cnt;

		void setPaopei_cnt(int cnt) {
			paopei_cnt = cnt;
		}
		int getPaopei_cnt() {
			return paopei_cnt;
		}

		public MasterItem getMaster() {
			return master;
		}

		public void setMaster(MasterItem master) {
			this.master = master;
		}

		public boolean isValid() {
			return (master != null);
		}

	}

	/**
	 * Builds the "+N" text. It is shared by all instances and cleared with setLength(0) before
	 * each use.
	 */
	private static final StringBuilder sStrBuilder = new StringBuilder();

}
