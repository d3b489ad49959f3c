/*
 * Draws the material panel for a character's power item group: five material slots in a row, with
 * a row of paopei (宝貝) counts along the bottom. onAttachedToWindow creates the five RebItem slots,
 * the bitmaps and the EffectFader. setCharacter then fills the slots from master and user data and
 * works out how many paopei of each rarity would be spent. setIcon assigns a character icon or a
 * choose frame to one slot. onDraw renders everything, and the fader's timer task, run between
 * start() and stop(), keeps invalidating the view so that red counts blink. The slots exist only
 * between attach and release, so setCharacter, setIcon and onDraw rely on the view being attached
 * first.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * Slot order follows the order of entries in the character's MasterPowerItemGroup, and slot index
 * i also indexes the attached-character uid array in UserManager.
 */
public class RebItemWindow extends MyView
{
	private static final String TAG = RebItemWindow.class.getSimpleName();

	private static final int TITLE_TEXT_SIZE = 26;
	private static final int TITLE_ICON_SIZE = 52;

	private static final int MATERIAL_NAME_TEXT_SIZE = 18;
	private static final int MATERIAL_ITEM_ICON_SIZE = 64;
	private static final int MATERIAL_SELECT_ICON_SIZE = 85;

	/**
	 * Passed to MyDraw.splitWrappingText as the wrap width for slot names.
	 */
	private static final int LINE_CHAR_CNT = 6;

	private static final String STR_NEEDITEM = "必要素材";
	private static final int TITLE_COLOR = 0xd4bd83;

	/**
	 * Left, middle and right pieces of the title frame. The first and last entries use the same
	 * drawable; onDraw draws the first one with a negated width after moving its x right by its
	 * own width.
	 */
	private static final int[] FR_6_RES_ID = new int[]{R.drawable.fr_06_2, R.drawable.fr_06_1, R.drawable.fr_06_2};
	private static final float[] FR_6_LX = new float[]{190, 213, 426};
	private static final int[] FR_6_W = new int[]{24, 214, 24};

	/**
	 * value is the index into BG_MATERIAL_RES_ID and bg_material_tbl, so the enum order and that
	 * table's order must stay in step.
	 */
	public enum MATERIAL_TYPE
	{
		BUSYO(0), ITEM(1), NOTHING(2);

		MATERIAL_TYPE(int value)
		{
			this.value = value;
		}

		int value;
	}

	/**
	 * Indexed by MATERIAL_TYPE.value: BUSYO gets fr_material01, ITEM gets fr_material02 and
	 * NOTHING gets the empty frame.
	 */
	private static final int[] BG_MATERIAL_RES_ID = new int[]{R.drawable.fr_material01, R.drawable.fr_material02, R.drawable.fr_material_empty};
	private static final int MATERIAL_BG_WIDTH = 124;
	private static final int MATERIAL_BG_HEIGHT = 244;
	/**
	 * Width handed to the CDCharacterIcon built in onAttachedToWindow.
	 */
	static final int CHR_ICON_W = 85;
	private static final int MATERIAL_NEED_TEXT_SIZE = 24;
	private static final int MATERIAL_HAVE_TEXT_SIZE = 22;

	private static final int[] FR_21_RES_ID = new int[]{R.drawable.fr_21_1, R.drawable.fr_21_2, R.drawable.fr_21_3};

	/**
	 * Size passed when drawing the main background bitmap, centred horizontally near the top.
	 */
	private static final float BASE_W = 640;
	private static final float BASE_H = 290;

	/** スロット数 */
	private static final int REB_ITEM_SLOT_NUM = 5;

	/** 動作時間間隔 */
	private static final int INTERVAL = 60;

	private static final String STR_SHOJI = "所持";
	/**
	 * Owned counts above HAVE_CNT_MAX show as STR_HAVE_CNT_MAX, so 1000000 is drawn as "999999".
	 * Paopei counts above OVER_CNT show as "99+", so 100 becomes "99+" and 99 stays "99".
	 */
	private static final int HAVE_CNT_MAX = 999999;
	private static final int OVER_CNT = 99;
	private static final String STR_CNT_OVER = "99+";
	private static final String STR_HAVE_CNT_MAX = "999999";

	private static final String STR_PAOPEI = "宝貝";
	/** 宝貝背景のテーブル */
	private static final int[] PAOPEI_BG_ID_TBL = new int[]{R.drawable.fr_evol04_1, R.drawable.fr_evol04_2, R.drawable.fr_evol04_3, R.drawable.fr_evol04_4, R.drawable.fr_evol04_5};
	/**
	 * Sizes, in base units, of the side, centre, divider and frame pieces of the paopei strip.
	 * They are passed unscaled, while positions are multiplied by the display scale.
	 */
	private static final int PAOPEI_BG_TABLE_SIDE_WIDTH = 16;
	private static final int PAOPEI_BG_TABLE_HEIGHT = 72;
	private static final int PAOPEI_BG_TABLE_WIDTH = 608;
	private static final int PAOPEI_BG_LINE_WIDTH = 2;
	private static final int PAOPEI_BG_LINE_HEIGHT = 64;
	private static final int PAOPEI_BG_FRAME_WIDTH = 52;
	private static final int PAOPEI_BG_FRAME_HEIGHT = 32;

	private static final int PAOPEI_TITLE_TEXT_SIZE = 18;
	private static final int PAOPEI_ICON_SIZE = 44;
	private static final int PAOPEI_ICON_RARITY_WIDTH = 36;
	private static final int PAOPEI_ICON_RARITY_HEIGHT = 22;
	private static final int PAOPEI_NUM_TEXT_SIZE = 22;

	private static final int DEFAULT_IC_JEWEL_ON_ID = R.drawable.ic_item_jewel02_b;
	private static final int DEFAULT_IC_JEWEL_OFF_ID = R.drawable.ic_item_jewel02_a;

	private static final int[] RARITY_ICON_ID_TBL = new int[]{R.drawable.ic_rarity02_c, R.drawable.ic_rarity02_r, R.drawable.ic_rarity02_sr, R.drawable.ic_rarity02_ssr, R.drawable.ic_rarity02_ur};

	/**
	 * Index i stands for paopei rarity i+1: setCharacter and onDraw both index rarity-1. onDraw
	 * loops five times over the icon arrays, so this table must hold at least five ids.
	 */
	private static final int[] PAOPEI_ITEM_ID_TBL = Tables.PAOPEI_ITEM_ID_TBL;
	private static final int PAOPEI_ITEM_NUM = PAOPEI_ITEM_ID_TBL.length;

	/**
	 * Base x positions for the paopei strip. Its five columns are spaced 114 apart: four dividers
	 * between columns, five frames, the right edges of the counts and the icon centres.
	 */
	private static final float[] PAOPEI_4_DX_TBL = new float[]{176, 290, 404, 518};
	private static final float[] PAOPEI_5_DX_TBL = new float[]{116, 230, 344, 458, 572};
	private static final float[] PAOPEI_CNT_RX_TBL = new float[]{167, 281, 395, 509, 623};
	private static final float[] PAOPEI_ICON_CX_TBL = new float[]{104, 218, 332, 446, 560};

	/**
	 * Data for one slot. setItem or setCharacter fills it; a slot never filled keeps target_type 0
	 * and item_id 0 and is drawn as an empty frame.
	 */
	public static final class RebItem
	{
		int target_type;
		int item_id;
		int item_kind;
		String name;
		String icon;
		int rarity;
		int lv;
		int have_cnt;
		int need_cnt;
		/**
		 * Shortfall that paopei would cover. Only setCharacter's paopei pass writes it, and only
		 * the item branch of onDraw reads it.
		 */
		int paopei_cnt;
		int equip_state;
		boolean is_lvmax;

		/**
		 * Marks the slot as an item (target_type 2) and clears level and equip state. is_lvmax and
		 * paopei_cnt are not touched, so they keep whatever an earlier call set.
		 */
		public void setItem(final MasterItem mi, final int need_cnt, final int have_cnt)
		{
			setItem_id(mi.getId());
			setItem_kind(mi.getKind());
			setName(mi.getName());
			setIcon(mi.getImage());
			setRarity(mi.getRarity());
			setNeed_cnt(need_cnt);
			setHave_cnt(have_cnt);
			setLv(0);
			setEquip_state(0);
			setTarget_type(2); // 1:武将, 2:道具
		}

		/**
		 * Marks the slot as a character (target_type 1). item_kind is forced to 0, and is_lvmax is
		 * true once level reaches the master max level; an unselected slot passes level 0.
		 */
		public void setCharacter(final MasterCharacter mc, final int need_cnt, final int have_cnt,
				final int level, final int equip_state)
		{
			setItem_id(mc.getId());
			setItem_kind(0);
			setName(mc.getName());
			setIcon(mc.getImage());
			setRarity(mc.getRarity());
			setNeed_cnt(need_cnt);
			setHave_cnt(have_cnt);
			setLv(level);
			setEquip_state(equip_state);
			setTarget_type(1);
			setIs_lvmax(level >= mc.getMaxLv());
		}

		void setTarget_type(final int target_type)
		{
			this.target_type = target_type;
		}

		public int getTarget_type()
		{
			return this.target_type;
		}

		public void setItem_id(final int item_id)
		{
			this.item_id = item_id;
		}

		public int getItem_id()
		{
			return this.item_id;
		}

		public int getItem_kind()
		{
			return item_kind;
		}

		public void setItem_kind(int item_kind)
		{
			this.item_kind = item_kind;
		}

		void setName(final String name)
		{
			this.name = name;
		}

		String getName()
		{
			return this.name;
		}

		void setIcon(final String icon)
		{
			this.icon = icon;
		}

		String getIcon()
		{
			return this.icon;
		}

		void setRarity(final int rarity)
		{
			this.rarity = rarity;
		}

		int getRarity()
		{
			return this.rarity;
		}

		void setLv(final int lv)
		{
			this.lv = lv;
		}

		int getLv()
		{
			return this.lv;
		}

		void setHave_cnt(final int have_cnt)
		{
			this.have_cnt = have_cnt;
		}

		int getHave_cnt()
		{
			return have_cnt;
		}

		void setNeed_cnt(final int need_cnt)
		{
			this.need_cnt = need_cnt;
		}

		int getNeed_cnt()
		{
			return this.need_cnt;
		}

		void setPaopei_cnt(final int paopei_cnt)
		{
			this.paopei_cnt = paopei_cnt;
		}

		int getPaopei_cnt()
		{
			return this.paopei_cnt;
		}

		public final int getEquip_state()
		{
			return equip_state;
		}

		public final void setEquip_state(int equip_state)
		{
			this.equip_state = equip_state;
		}

		public void setIs_lvmax(boolean is_lvmax)
		{
			this.is_lvmax = is_lvmax;
		}

		public boolean isLvmax()
		{
			return is_lvmax;
		}

	}

	/** 武将アイコン */
	private final CacheBitmap[] char_ico_array = new CacheBitmap[REB_ITEM_SLOT_NUM];

	/** 選択枠 */
	private final CacheBitmap[] choose_ico_array = new CacheBitmap[REB_ITEM_SLOT_NUM];

	/** 宝貝アイコン（有効） */
	private final Bitmap[] jewel_icon_on_tbl = new Bitmap[PAOPEI_ITEM_NUM];
	/** 宝貝アイコン（無効） */
	private final Bitmap[] jewel_icon_off_tbl = new Bitmap[PAOPEI_ITEM_NUM];

	/** 宝貝所持数 */
	private final int[] m_paopei_cnt_arr = new int[PAOPEI_ITEM_NUM];
	/** 宝貝利用数（宝貝を使用でき、所持数が足りる場合のみセットされる。それ以外は0） */
	private final int[] m_paopei_use_cnt_arr_by_rarity = new int[PAOPEI_ITEM_NUM];

	private CacheBitmap rarity_icon_tbl[];

	private CacheBitmap paopei_bg_tbl[];

	private CacheBitmap fr_6_tbl[];

	private CacheBitmap mask_material;

	private CacheBitmap bg_material_tbl[];

	private CacheBitmap fr_21_tbl[];

	/** 素材スロット */
	private final RebItem[] reb_item_array = new RebItem[REB_ITEM_SLOT_NUM];

	/**
	 * エフェクト
	 */
	static class EffectFader extends EffectTimerTask
	{
		/**
		 * Starts fully opaque, so a read before the task first runs returns 255.
		 */
		int mValueAlpha = 0xff;
		View mTargetView;

		private final Runnable mRun = new Runnable()
		{
			@Override
			public void run()
			{
				int value = mValueAlpha;
				if (null != mTargetView)
				{
					mTargetView.invalidate();
				}
				// Blink curve: |255·sin((t/16)·π/60)|. |sin| repeats every π, so the alpha returns
				// to 0 every 16·60 = 960 units of elapsed time. For t = 480, t/16 = 30 and
				// sin(π/2) = 1, giving 255.
				int alpha = (int) Math.round(Math.abs(0xff * Math.sin((((Utility.getElapsedRealtime()) / 16) * Math.PI) / 60)));
				mValueAlpha = alpha;
			}
		};

		/**
		 * コンストラクタ
		 */
		public EffectFader(final int interval)
		{
			// The interval goes to EffectTimerTask and mRun becomes its task; start() and stop()
			// on the outer view switch it on and off.
			super(interval);
			this.setTask(mRun);
		}

		public void setTargetView(final View tv)
		{
			this.mTargetView = tv;
		}

		public int getAlpha()
		{
			return this.mValueAlpha;
		}
	}

	/**
	 * Created in onAttachedToWindow and set to null in release; start, stop and getBlinkAlpha
	 * dereference it, so they rely on the view being attached.
	 */
	private EffectFader mEfader;

	private CacheBitmap title_ico;

	private CacheBitmap bg;

	/** 宝貝が使えるか否か getterはないことに注意 */
	private boolean m_is_use_paopei;

	/** static 使いまわす */
	static final StringBuilder sStrBuilder = new StringBuilder();
	private static final CDItemIcon mCdItemIco = new CDItemIcon();
	/**
	 * Built in onAttachedToWindow with the display scale of that moment, and set to null on
	 * detach.
	 */
	private CDCharacterIcon mCdChrIco;

	/**
	 * コンストラクタ
	 */
	public RebItemWindow(final Context context)
	{
		super(context);
	}

	public RebItemWindow(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvolWindow, 0, 0);
		a.recycle();
	}

	public RebItemWindow(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvolWindow, 0, 0);
		a.recycle();
	}

	/**
	 * Later draws paint over earlier ones. The order is: paopei strip and its counts, main
	 * background, title frame, title icon and text, then the five slots.
	 */
	@Override
	public void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);

		// Every position in this method is a base coordinate multiplied by scale; sizes are handed
		// over in base units.
		final float scale = getDisplayScale();

		// 宝貝背景
		if (null != paopei_bg_tbl)
		{
			// 52 base units above the bottom edge; the centre frame below reuses this y.
			float dy;
			{
				// 左右フレーム
				dy = height - 52.0f * scale;
				final CacheBitmap img_l = paopei_bg_tbl[0];
				final CacheBitmap img_r = paopei_bg_tbl[2];

				// The left piece is placed at x 0 and the right piece at the full view width.
				drawIcon(canvas, img_l.get(), 274, 0, dy, PAOPEI_BG_TABLE_SIDE_WIDTH, PAOPEI_BG_TABLE_HEIGHT);
				drawIcon(canvas, img_r.get(), 290, width, dy, PAOPEI_BG_TABLE_SIDE_WIDTH, PAOPEI_BG_TABLE_HEIGHT);
			}

			// center frame
			{
				final CacheBitmap img = paopei_bg_tbl[1];
				drawIcon(canvas, img.get(), 258, width * 0.5f, dy, PAOPEI_BG_TABLE_WIDTH, PAOPEI_BG_TABLE_HEIGHT);
			}

			{
				final CacheBitmap img_paopei_4 = paopei_bg_tbl[3];
				final CacheBitmap img_paopei_5 = paopei_bg_tbl[4];

				// These y values are fixed offsets from the top, not from the bottom like dy
				// above.
				final float paopei4_dy = 307.0f * scale;
				final float paopei5_dy = 324.0f * scale;
				// 区切り線(4本)
				{
					int len = PAOPEI_4_DX_TBL.length;
					for (int i = 0; i < len; ++i)
					{
						float dx = PAOPEI_4_DX_TBL[i] * scale;
						drawIcon(canvas, img_paopei_4.get(), 273, dx, paopei4_dy, PAOPEI_BG_LINE_WIDTH, PAOPEI_BG_LINE_HEIGHT);
					}
				}
				// 枠(5個)
				{
					int len = PAOPEI_5_DX_TBL.length;
					for (int i = 0; i < len; ++i)
					{
						float dx = PAOPEI_5_DX_TBL[i] * scale;
						drawIcon(canvas, img_paopei_5.get(), 273, dx, paopei5_dy, PAOPEI_BG_FRAME_WIDTH, PAOPEI_BG_FRAME_HEIGHT);
					}
				}
			}

			// 所持
			float cx = 42 * scale;
			float cy = 340.0f * scale;
			// The 所持 and 宝貝 captions share one point; only the anchor argument differs between the
			// two calls.
			drawText(canvas, STR_SHOJI, 258, cx, cy, PAOPEI_TITLE_TEXT_SIZE, TITLE_COLOR);

			// 宝貝
			{
				drawText(canvas, STR_PAOPEI, 257, cx, cy, PAOPEI_TITLE_TEXT_SIZE, TITLE_COLOR);
			}

			// The rarity badge sits 4 base units above the caption line.
			final float oy = -4.0f * scale;
			final float bottom_y = cy + oy;

			// 宝貝種類ごとの所持数アイコン
			{
				final ImageCache cache = ImageCache.getInstance();

				// jewel_icon_on_tbl is indexed in step with the five icon columns.
				int len = PAOPEI_ICON_CX_TBL.length;
				for (int i = 0; i < len; ++i)
				{
					float cx_ = PAOPEI_ICON_CX_TBL[i] * scale;

					final Bitmap jewel_ico = this.jewel_icon_on_tbl[i];
					drawIcon(canvas, jewel_ico, 256, cx_, cy, PAOPEI_ICON_SIZE, PAOPEI_ICON_SIZE);

					// 宝貝レアリティアイコン
					final Bitmap icon = cache.getItemRarityIconBmp(4, i + 1);// item_rarity begin 1.
					// Rarities begin at 1, so column i asks the cache for rarity i+1.
					drawIcon(canvas, icon, 290, cx_, bottom_y, PAOPEI_ICON_RARITY_WIDTH, PAOPEI_ICON_RARITY_HEIGHT);
				}
			}
		}

		// 宝貝所持数
		{
			// Runs even without paopei_bg_tbl, since the count arrays are final and always
			// allocated.
			final float pnno_cy = 340.5f * scale;
			int len = PAOPEI_CNT_RX_TBL.length;

			for (int i = 0; i < len; ++i)
			{
				float cx_ = PAOPEI_CNT_RX_TBL[i] * scale;

				// When paopei would be spent, the count shows what would remain, in red. For
				// example, have 12 and use 3 gives "9". use_cnt is nonzero only when have ≥ cost
				// (see setCharacter), so the result is never negative.
				int use_cnt = this.m_paopei_use_cnt_arr_by_rarity[i];
				int cnt = this.m_paopei_cnt_arr[i];
				int color = 0xffffffff; // white
				if (use_cnt > 0)
				{
					cnt -= use_cnt;
					color = 0xffff0000;
				}
				String s = (OVER_CNT < cnt) ? STR_CNT_OVER : Integer.toString(cnt);
				drawText(canvas, s, 288, cx_, pnno_cy, PAOPEI_NUM_TEXT_SIZE, color);
			}
		}

		Bitmap bmp = CacheBitmap.getBitmap(this.bg);
		if (null != bmp)
		{
			final float cx = 0.5f * width;
			final float cy = 22.0f * scale;
			drawIcon(canvas, bmp, 257, cx, cy, BASE_W, BASE_H);
		}

		{
			final float dy = 6.0f * scale;
			final float cx = 0;
			// With scale 1 the first piece goes to x 190+24 = 214 with width -24, the middle piece
			// to 213 with width 214, and the right piece to 426 with width 24.
			for (int i = 0; i < 3; ++i)
			{
				bmp = CacheBitmap.getBitmap(this.fr_6_tbl[i]);
				if (null == bmp)
				{
					continue;
				}

				float dx = FR_6_LX[i] * scale;

				if (0 == i)
				{
					dx += FR_6_W[i] * scale;
					drawIcon(canvas, bmp, 273, cx + dx, dy, -FR_6_W[i], 40);
				}
				else
				{
					drawIcon(canvas, bmp, 273, cx + dx, dy, FR_6_W[i], 40);
				}
			}
		}

		// Shared by the title icon and the title text, so they line up.
		final float cy = 26.0f * scale;
		{
			bmp = CacheBitmap.getBitmap(this.title_ico);
			if (null != bmp)
			{
				final float cx = 222.0f * scale;
				drawIcon(canvas, bmp, 272, cx, cy, TITLE_ICON_SIZE, TITLE_ICON_SIZE);
			}
			final float dx = 284 * scale;
			drawText(canvas, STR_NEEDITEM, 272, dx, cy, TITLE_TEXT_SIZE, 0xffffffff);
		}

		// Slot i starts at 10 + 124·i base units; slot 2 starts at 258, and slot 4 spans 506 to
		// 630.
		final float start_x = 10.0f * scale;
		final float dist = 124.0f * scale;
		{
			final float oy = 50.0f * scale;

			boolean is_display_busyo;
			boolean is_display;
			boolean is_enough_busyo;
			boolean is_enough;
			boolean is_paopei;

			// Every slot must be non-null here; onAttachedToWindow creates them and release sets
			// them back to null.
			for (int i = 0; i < REB_ITEM_SLOT_NUM; ++i)
			{
				final float cx = start_x + dist * i;

				final RebItem item = this.reb_item_array[i];
				{ // 宝貝使用可能か否か
					// A rarity of 1 to 5 maps to index 0 to 4. is_paopei is true when paopei of
					// that rarity would be spent; only the item path uses it.
					final int rarity = item.getRarity();

					is_paopei = false;
					if (0 < rarity && rarity < 6) // 通常1 スタート
					{// 宝貝レアリティ 通常1〜5
						final int r = rarity - 1;

						int use_paopei_cnt = this.m_paopei_use_cnt_arr_by_rarity[r];
						if (0 < use_paopei_cnt)
						{
							is_paopei = true;

						}
					}
				}

				is_display_busyo = false;
				is_display = false;
				is_enough_busyo = false;
				is_enough = false;

				// Type 2 is an item. The else branch also catches a slot that was never filled,
				// with target_type 0.
				if (item.getTarget_type() == 2)
				{// 全て必要素材
					if (item.getItem_id() != 0)
					{
						is_display = true;
					}
					// Paopei availability counts as enough. For example, need 3 and have 1 is
					// still enough when is_paopei is set.
					if (item.getNeed_cnt() <= item.getHave_cnt() || is_paopei)
					{
						is_enough = true;
					}
				}
				else
				{
					if (item.getItem_id() != 0)
					{
						is_display_busyo = true;
					}
					if (item.getNeed_cnt() <= item.getHave_cnt())
					{
						is_enough_busyo = true;
					}
				}

				// 選択スロット
				int material_type;

				// Each branch above can set only one of the two display flags, so NOTHING happens
				// exactly when item_id is 0, as in a fresh slot.
				if (is_display_busyo && !is_display)
				{
					material_type = MATERIAL_TYPE.BUSYO.value;
				}
				else if (!is_display_busyo && is_display)
				{
					material_type = MATERIAL_TYPE.ITEM.value;
				}
				else
				{
					material_type = MATERIAL_TYPE.NOTHING.value;
				}

				final CacheBitmap bg_material = this.bg_material_tbl[material_type];

				final float dx = cx + 1.0f * scale;
				final float dy = oy + 5.0f * scale;

				drawIcon(canvas, CacheBitmap.getBitmap(bg_material), 273, dx, dy, MATERIAL_BG_WIDTH, MATERIAL_BG_HEIGHT);

				// Only character slots take this path; ITEM and NOTHING slots both go through the
				// item branch below.
				if (material_type == MATERIAL_TYPE.BUSYO.value)
				{// 武将画像 必要アイテムでは表示しない
					bmp = CacheBitmap.getBitmap(this.char_ico_array[i]);
					if (null != bmp)
					{
						final float cx_ = cx + (62) * scale; // 中心 中心基準のため
						final float cy_ = oy + (25 + 105) * scale;
						// A slot counts as selected when a uid is attached at this index. Only
						// then are level, max-level state and equip icon drawn; otherwise the icon
						// is drawn from the id alone.
						if (this.isSelect(i))
						{// 選択した場合は取り込み画像と同じアイコン
							CDCharacterCommon.EquipIcon ei = CDCharacterIcon.getEquipIcon(item.getEquip_state());
							mCdChrIco.drawIcon(canvas, cx_, cy_, item.getItem_id(), item.getLv(), item.isLvmax(), false, ei, 0, 0);
						}
						else
						{
							mCdChrIco.drawIcon(canvas, cx_, cy_, item.getItem_id());
						}
					}

					// 所持なしの場合はマスクをかける
					{
						// The mask bitmap exists only after setCharacter, so before that no mask
						// is drawn.
						int cnt = item.getHave_cnt();
						if (0 >= cnt && null != this.mask_material)
						{
							final float no_dx = cx + 1.0f * scale;
							final float no_dy = oy + 5.0f * scale;

							drawIcon(canvas, this.mask_material.get(), 273, no_dx, no_dy, MATERIAL_BG_WIDTH, MATERIAL_BG_HEIGHT);
						}
					}

					String name = is_display_busyo ? item.getName() : "";
					if (null != name)
					{
						ArrayList<String> name_list = new ArrayList<String>();
						// The rarity name goes on the first line, followed by the wrapped
						// character name.
						final String characterRarityName = is_display_busyo ? Tables.getCharacterRarityName(item.getRarity()) : "";
						if (null != characterRarityName)
						{
							name_list.add(characterRarityName);
						}
						appendNameString(name, name_list);

						final float cx_ = cx + 63 * scale;
						final float cy_ = oy + 40 * scale;
						drawItemName(canvas, cx_, cy_, scale, 0xffffffff, is_display_busyo, name_list);
					}

					// is_paopei is passed as false, so character slots never show a "+n" paopei
					// count.
					drawHaveItemCnt(canvas, cx, oy, scale, item, is_display_busyo, is_enough_busyo, false);

					// 未選択の場合は選択枠
					if (!this.isSelect(i))
					{
						// Only setIcon with a uid of 0 or less fills this frame.
						final Bitmap select_icon = CacheBitmap.getBitmap(this.choose_ico_array[i]);
						if (null != select_icon)
						{
							final float fr_cx = cx + 20 * scale;
							final float fr_cy = oy + 130 * scale;
							drawIcon(canvas, select_icon, 272, fr_cx, fr_cy, MATERIAL_SELECT_ICON_SIZE, MATERIAL_SELECT_ICON_SIZE);
						}
					}
				}
				else
				{// 必要アイテム
					// The grey mask is skipped only when is_paopei is set, the slot has a
					// shortfall recorded and paopei use is enabled. For example, with have 1, need
					// 3 and a recorded shortfall of 2, there is no mask and the icon is drawn ON.
					boolean isMask = false;
					// 宝貝利用する場合、所持足りないなら描画色灰色にするため。しない時あり
					if (!is_paopei || item.getPaopei_cnt() <= 0 || !this.m_is_use_paopei)
					{// 宝貝使わないなら描画色灰色にするため
						int cnt = item.getHave_cnt();
						int need = item.getNeed_cnt();
						isMask = 0 >= cnt || cnt < need;

						if (isMask && null != this.mask_material)
						{
							final float no_dx = cx + 1.0f * scale;
							final float no_dy = oy + 5.0f * scale;

							drawIcon(canvas, this.mask_material.get(), 273, no_dx, no_dy, MATERIAL_BG_WIDTH, MATERIAL_BG_HEIGHT);
						}
					}

					{
						MasterManager masMan = MasterManager.getInstance();
						// An empty slot asks for id 0; if no master item comes back, no icon is
						// drawn.
						MasterItem mi = masMan.getItem(item.getItem_id());
						if (null != mi)
						{
							final float cx_ = cx + (62) * scale; // 中心 中心基準のため
							final float cy_ = oy + (10 + 110) * scale;
							ImageCache.ITEM_TYPE type = isMask ? ImageCache.ITEM_TYPE.OFF : ImageCache.ITEM_TYPE.ON;
							mCdItemIco.draw(canvas, cx_, cy_, 64, 64, scale, mi, type);
						}
					}

					ArrayList<String> name_list = new ArrayList<String>();
					final String name = is_display ? item.getName() : "";
					appendNameString(name, name_list);

					final float cx_ = cx + 63 * scale;
					final float cy_ = oy + 40 * scale;
					drawItemName(canvas, cx_, cy_, scale, 0xffffffff, is_display_busyo, name_list);

					// "×"+必要数
					{
						float dx_ = cx + 110 * scale;
						float dy_ = oy + 165 * scale;
						// "×need" is shown only for a slot with an item id; otherwise an empty
						// string is drawn.
						drawText(canvas, is_display ? "×" + String.valueOf(item.getNeed_cnt()) : "", 288, dx_, dy_, MATERIAL_NEED_TEXT_SIZE, 0xffffffff);
					}

					drawHaveItemCnt(canvas, cx, oy, scale, item, is_display, is_enough, is_paopei);
				}
			}
		}

		// Points the fader at this view so its task invalidates it; this runs on every draw.
		this.mEfader.setTargetView(RebItemWindow.this);
	}

	/**
	 * Splits the name with LINE_CHAR_CNT as the wrap width and appends the pieces in order after
	 * any lines already in the list.
	 */
	private final void appendNameString(final String name, ArrayList<String> target_list)
	{
		ArrayList<String> list = MyDraw.splitWrappingText(name, LINE_CHAR_CNT);
		target_list.addAll(list);
	}

	/**
	 * Centres the block of lines on cy_. The first line goes at cy_ - (n-1)·18·scale/2 and each
	 * following line is 18·scale lower, so three lines at scale 1 fall at cy_-18, cy_ and cy_+18.
	 * A null or empty list draws nothing.
	 */
	private final void drawItemName(final Canvas canvas, final float cx_, final float cy_, final float scale, final int color, final boolean is_display, final ArrayList<String> name_list)
	{
		if (null != name_list && !name_list.isEmpty())
		{
			final int line_num = name_list.size();
			float dy_ = cy_ - (line_num - 1) * MATERIAL_NAME_TEXT_SIZE * scale * 0.5f;

			final float addy = MATERIAL_NAME_TEXT_SIZE * scale;

			for (String str : name_list)
			{
				drawText(canvas, str, 256, cx_, dy_, MATERIAL_NAME_TEXT_SIZE, color);
				dy_ += addy;
			}
		}
	}

	/**
	 * The count is right-aligned near the slot's bottom right, at (cx+110, oy+225) in base units.
	 */
	private final void drawHaveItemCnt(final Canvas canvas, final float cx, final float oy, final float scale, final RebItem item, final boolean is_display, final boolean is_enough, final boolean is_paopei)
	{
		float dx = cx + 110 * scale;
		float dy = oy + 225 * scale;

		int cnt = item.getHave_cnt();
		String have_count;
		have_count = (HAVE_CNT_MAX < cnt) ? STR_HAVE_CNT_MAX : String.valueOf(item.getHave_cnt());
		// A slot that is not displayed shows "-". The paopei branch below uses have_count
		// directly.
		final String count = is_display ? have_count : "-";

		if (is_paopei && item.getPaopei_cnt() > 0 && this.m_is_use_paopei)
		{// 所持数の右に宝貝加算分を表示
			final StringBuilder sb = RebItemWindow.sStrBuilder;
			final int paopei_cnt = item.getPaopei_cnt();
			{
				sb.setLength(0);
				sb.append("+");
				sb.append(paopei_cnt);
			}
			final String str = sb.toString();

			// "+n" is drawn in green at dx, and the owned count is moved left by 18·scale per
			// character of it. For "+2", ox is 36·scale.
			final float ox = str.length() * MATERIAL_NAME_TEXT_SIZE * scale;
			drawText(canvas, str, 288, dx, dy, MATERIAL_HAVE_TEXT_SIZE, 0xff00ff00, 0xff);
			drawText(canvas, have_count, 288, dx - ox, dy, MATERIAL_HAVE_TEXT_SIZE, 0xffffffff, 0xff);
		}
		else
		{
			final int color = getTextColor(is_display, is_enough);
			// Only red (short) counts blink, using the fader's current alpha.
			final int alpha = (0xffff0000 == color) ? this.getBlinkAlpha() : 0xff;
			drawText(canvas, count, 288, dx, dy, MATERIAL_HAVE_TEXT_SIZE, color, alpha);
		}
	}

	/**
	 * Grey when not displayed, red when short, white otherwise.
	 */
	private final int getTextColor(final boolean is_display, final boolean is_enough)
	{
		return (!is_display ? 0xff888888 : (!is_enough ? 0xffff0000 : 0xffffffff));
	}

	/**
	 * Does nothing when uc or its power is null. Entries fill slots in order, and a slot whose
	 * master data is missing, or whose type is neither 1 nor 2, keeps its earlier contents, as do
	 * slots beyond the last entry. The group must not hold more than five entries.
	 */
	public void setCharacter(final UserCharacter uc, boolean is_use_paopei)
	{
		MyLog.DebugLog(TAG, "#setCharacter");

		if (null == uc)
		{
			return;
		}
		final MasterPower mp = uc.getPower();
		if (null == mp)
		{
			return;
		}

		this.m_is_use_paopei = is_use_paopei;

		// A new mask bitmap is made on each call.
		this.mask_material = new CacheCharaIconBitmap("mask_fr_material");

		final MasterPowerItemGroup mpig = mp.getPowerItemGroup();
		final MasterPowerItemGroup.PowerItem[] reb_items = mpig.getItems();

		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		MasterManager masMan = MasterManager.getInstance();

		// Starts at -1 and is incremented at the top of the loop, so the slot index stays matched
		// to the entry index even when an entry is skipped.
		int slot_index = -1;
		for (MasterPowerItemGroup.PowerItem pi : reb_items)
		{
			slot_index++;
			int item_id = pi.getId();
			int type = pi.getType();
			switch (type)
			{// 1:武将, 2:道具
				case 1:
				{
					int have_cnt = userPro.getCharacterCount(item_id);
					MasterCharacter mc = masMan.getCharacter(item_id);
					if (null != mc)
					{
						RebItem item = this.reb_item_array[slot_index];

						// Level and equip state come from the character attached at the same slot
						// index; with none attached, both stay 0.
						UserCharacter uc_selected = getUserChara(slot_index);
						int level = 0;
						int equipState = 0;
						if (null != uc_selected)
						{
							level = uc_selected.getLevel();
							equipState = EquipmentUtility.getEquipState(uc_selected.getEquip_item_ids());
						}
						// Need for a character is summed over every entry with the same id and
						// type; see getTotalNeedCount.
						int need_cnt = getTotalNeedCount(pi, reb_items);
						item.setCharacter(mc, need_cnt, have_cnt, level, equipState);
					}
				}
					break;
				case 2:
				{
					int have_cnt = userPro.getItemCount(item_id);
					MasterItem mi = masMan.getItem(item_id);
					if (null != mi)
					{
						RebItem item = this.reb_item_array[slot_index];
						int need_cnt = pi.getCount();
						item.setItem(mi, need_cnt, have_cnt);
					}
				}
					break;
			}
		}

		// 宝貝カウント
		{
			// The use count equals the cost only when owned ≥ cost and paopei use is on; otherwise
			// it is 0. For example, have 5 and cost 3 gives 3, while have 2 and cost 3 gives 0.
			final int len = PAOPEI_ITEM_NUM;
			for (int i = 0; i < len; ++i)
			{
				final int item_id = PAOPEI_ITEM_ID_TBL[i];

				final int have_cnt = userPro.getItemCount(item_id);
				this.m_paopei_cnt_arr[i] = have_cnt;
				final int cost_cnt = uc.getUseRebPaopeiCount(item_id);

				if (have_cnt >= cost_cnt && this.m_is_use_paopei)
				{// 持っている数が消費数以上ならみんなに与える
					this.m_paopei_use_cnt_arr_by_rarity[i] = cost_cnt;
				}
				else
				{
					this.m_paopei_use_cnt_arr_by_rarity[i] = 0;
				}
			}
		}

		// 宝貝を使う場合、不足分を宝貝加算数として設定する。
		if (this.m_is_use_paopei)
		{
			// This pass also visits character slots, but onDraw reads paopei_cnt only for items.
			// Slots whose rarity is not eligible, or whose use count is 0, keep their earlier
			// paopei_cnt.
			for (RebItem item : this.reb_item_array)
			{
				int rarity = item.getRarity();

				if (UserCharacter.isPaopeiSupportPossibleRarity(rarity))
				{// 宝貝使えるレアリティ
					final int index = rarity - 1;
					int cnt = m_paopei_use_cnt_arr_by_rarity[index];
					if (cnt > 0)
					{
						int have_cnt = item.getHave_cnt();
						int need_cnt = item.getNeed_cnt();
						// Only a shortfall is recorded. For example, need 3 and have 1 gives
						// paopei_cnt 2, shown as "+2". When the item is not short, paopei_cnt is
						// set to 0.
						if (have_cnt < need_cnt)
						{
							int diff = need_cnt - have_cnt;
							item.setPaopei_cnt(diff);
						}
						else
						{
							item.setPaopei_cnt(0);
						}
					}
				}
			}
		}

		// Redraws with the new slot data.
		this.invalidate();
	}

	/**
	 * Includes pi_src itself. For example, two entries for the same character with count 1 each
	 * give 2 for both slots.
	 */
	private final int getTotalNeedCount(final MasterPowerItemGroup.PowerItem pi_src, final MasterPowerItemGroup.PowerItem[] PI_TBL)
	{
		int cnt = 0;
		for (MasterPowerItemGroup.PowerItem pi : PI_TBL)
		{
			if (pi.getId() == pi_src.getId() && pi.getType() == pi_src.getType())
			{
				cnt += pi.getCount();
			}
		}
		return cnt;
	}

	/**
	 * A positive uid takes the attached character's id, and the method returns without redrawing
	 * if that character cannot be found. Otherwise the slot's own master id is used, and the
	 * choose frame is set. idx must be 0 to 4.
	 */
	public void setIcon(final long uid, final int idx)
	{
		MyLog.DebugLog(TAG, "#setIcon");

		int chara_id = 0;
		if (0 < uid)
		{
			UserManager userMan = UserManager.getInstance();
			final UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			if (null == uc || null == uc.getCharacter())
			{
				return;
			}
			chara_id = uc.getChara_id();
		}
		else
		{
			chara_id = this.reb_item_array[idx].getItem_id();
			// 指定なしの場合の周りの赤枠
			this.choose_ico_array[idx] = new CacheCharaIconBitmap("fr_busho_choose01");
		}
		// Id 0 leaves any earlier icon in this slot unchanged.
		if (0 < chara_id)
		{
			this.char_ico_array[idx] = new CacheCharaIconBitmap(chara_id);
		}
		this.invalidate();
	}

	/**
	 * mEfader exists only after onAttachedToWindow; the blink stays still until start() is called.
	 */
	public void start()
	{
		this.mEfader.start();
	}

	public void stop()
	{
		this.mEfader.stop();
	}

	private int getBlinkAlpha()
	{
		return this.mEfader.getAlpha();
	}

	/**
	 * Slots are created fresh on every attach, so data set by setCharacter before attach would not
	 * survive; call setCharacter afterwards.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		{
			int len = this.reb_item_array.length;
			for (int i = 0; i < len; ++i)
			{
				this.reb_item_array[i] = new RebItem();
			}
		}

		{
			this.bg = new CacheBitmap(R.drawable.fr_material_base01);
			this.title_ico = new CacheBitmap(R.drawable.ic_item_busho01);
		}

		// 宝貝
		{ // 背景
			// onDraw reads indices 0 to 4 of this array, matching the five entries of
			// PAOPEI_BG_ID_TBL.
			this.paopei_bg_tbl = new CacheBitmap[5];
			int len = PAOPEI_BG_ID_TBL.length;

			for (int i = 0; i < len; ++i)
			{
				final int resid = PAOPEI_BG_ID_TBL[i];
				paopei_bg_tbl[i] = new CacheBitmap(resid);
			}
		}

		{
			final ImageCache cache = ImageCache.getInstance();
			MasterManager masMan = MasterManager.getInstance();
			int len = PAOPEI_ITEM_NUM;
			for (int i = 0; i < len; ++i)
			{
				final int item_id = PAOPEI_ITEM_ID_TBL[i];
				MasterItem mi = masMan.getItem(item_id);
				Bitmap ico_on;
				Bitmap ico_off;
				// A missing master item falls back to the default jewel bitmaps, so neither icon
				// table is left empty for that index.
				if (null != mi)
				{
					ico_on = cache.getItemIconBmp(mi, ImageCache.ITEM_TYPE.ON);
					ico_off = cache.getItemIconBmp(mi, ImageCache.ITEM_TYPE.OFF);
				}
				else
				{// アイコンが分からない場合はダミーを。
					ico_on = cache.getBitmap(DEFAULT_IC_JEWEL_ON_ID);
					ico_off = cache.getBitmap(DEFAULT_IC_JEWEL_OFF_ID);
				}
				jewel_icon_on_tbl[i] = ico_on;
				jewel_icon_off_tbl[i] = ico_off;
			}
		}

		// 宝貝レアリティアイコン
		{
			this.rarity_icon_tbl = new CacheBitmap[5];

			final int len = RARITY_ICON_ID_TBL.length;

			for (int i = 0; i < len; ++i)
			{
				final int resid = RARITY_ICON_ID_TBL[i];
				this.rarity_icon_tbl[i] = new CacheBitmap(resid);
			}
		}

		{
			this.fr_6_tbl = new CacheBitmap[3];
			this.bg_material_tbl = new CacheBitmap[3];
			this.fr_21_tbl = new CacheBitmap[3];
			for (int i = 0; i < 3; ++i)
			{
				this.fr_6_tbl[i] = new CacheBitmap(FR_6_RES_ID[i]);
				this.bg_material_tbl[i] = new CacheBitmap(BG_MATERIAL_RES_ID[i]);
				this.fr_21_tbl[i] = new CacheBitmap(FR_21_RES_ID[i]);
			}

		}

		{
			// Created but not started; start() must be called for the blink to run.
			this.mEfader = new EffectFader(INTERVAL);
		}
		mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.RED_PVP, getDisplayScale(), CHR_ICON_W);
	}

	/**
	 * Clears the fader's target before release stops it, then drops the character icon drawer.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		mEfader.setTargetView(null);
		mCdChrIco = null;
		release();
	}

	/**
	 * Stops and drops the fader, releases the cached bitmaps, clears the paopei tables and sets
	 * the slots to null; onAttachedToWindow rebuilds all of them.
	 */
	@Override
	public void release()
	{
		if (this.mEfader != null)
		{
			this.mEfader.stop();
			this.mEfader = null;
		}

		CacheBitmap.releaseCacheBitmap(this.bg);
		CacheBitmap.releaseCacheBitmap(this.title_ico);
		CacheBitmap.releaseCacheBitmap(this.paopei_bg_tbl);
		CacheBitmap.releaseCacheBitmap(this.rarity_icon_tbl);
		CacheBitmap.releaseCacheBitmap(this.fr_6_tbl);
		CacheBitmap.releaseCacheBitmap(this.bg_material_tbl);
		CacheBitmap.releaseCacheBitmap(this.fr_21_tbl);

		this.bg = null;
		this.title_ico = null;
		this.paopei_bg_tbl = null;
		this.rarity_icon_tbl = null;
		this.fr_6_tbl = null;
		this.bg_material_tbl = null;
		this.fr_21_tbl = null;
		{
			int len = PAOPEI_ITEM_NUM;

			for (int i = 0; i < len; ++i)
			{
				this.jewel_icon_on_tbl[i] = null;
				this.jewel_icon_off_tbl[i] = null;
			}

			len = this.m_paopei_cnt_arr.length;
			for (int i = 0; i < len; ++i)
			{
				this.m_paopei_cnt_arr[i] = 0;
				this.m_paopei_use_cnt_arr_by_rarity[i] = 0;
			}
		}

		{
			int len = REB_ITEM_SLOT_NUM;

			for (int i = 0; i < len; ++i)
			{
				this.reb_item_array[i] = null;
			}
		}
	}

	/**
	 * Returns the live array, so the caller sees and shares any later changes.
	 */
	public RebItem[] getRebItemArray()
	{
		return this.reb_item_array;
	}

	/**
	 * Counts slots with target_type 1; for example, two character entries among five slots gives
	 * 2.
	 */
	public int getRebItemBusyoNum()
	{
		int num = 0;
		for (RebItem item : reb_item_array)
		{
			if (item.getTarget_type() == 1)
			{
				++num;
			}
		}

		return num;
	}

	/**
	 * True when a nonzero uid is attached at idx in UserManager's array.
	 */
	public boolean isSelect(final int idx)
	{
		UserManager userMan = UserManager.getInstance();
		final long[] uids = userMan.getArgsAttachUserCharaUid();
		return 0 != uids[idx];
	}

	/**
	 * Static; returns null when no uid is attached at idx, otherwise the user's character for that
	 * uid.
	 */
	public static final UserCharacter getUserChara(final int idx)
	{
		UserManager userMan = UserManager.getInstance();
		final long[] uids = userMan.getArgsAttachUserCharaUid();

		final long uid = uids[idx];
		final UserCharacter uc = (0 != uid) ? userMan.getUserProperty().getCharacter(uid) : null;
		return uc;
	}
}
