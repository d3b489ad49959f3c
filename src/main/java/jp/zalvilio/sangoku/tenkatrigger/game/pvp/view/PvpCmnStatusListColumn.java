/*
 * A custom view that draws one row of a PvP status list: a section title, a skill, a strategy, an
 * interference effect, a piece of equipment, or a comment row that stands in for one of those.
 * setItem must run first: it copies text from a PvpCmnStatusListItem, looks up names, comments and
 * base rates in MasterManager, applies the seal state to the rate and picks text colours. onDraw
 * then draws the frame and hands off by type to the draw methods, which read only the fields
 * setItem filled. The constructors load the frame and icon bitmaps, and they are released when the
 * view leaves its window.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpCmnStatusListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpPlayerSkill;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;

/** バトルステータス表示用カラム */
public class PvpCmnStatusListColumn extends MyView {
	private final String TAG = getClass().getSimpleName(); // ロガー用タグ
	private static final boolean IS_LOG = false; // ログ表示用フラグ

	// カラムサイズ
	public static final int WIDTH = 600; // カラム幅

	/** カラム高さ */
	public static final int COLUMN_HEIGHT = 120, COLUMN3_HEIGHT = 150;

	public static final int TITLE_HEIGHT = 30; // タイトル高さ

	/** 封印状態 */
	public enum Seal { NONE, HALF_SEAL, SEAL }

	/**
	 * Layout coordinates are in base units. The draw methods multiply them by getDisplayScale()
	 * before positioning.
	 */
	private static final int TITLE_CY = 15; // タイトルの中心y
	private static final int LEVEL_RX = 378; // Lv.の表示x
	private static final int PROBABILITY_RX = 574; // 発動率の表示x
	private static final int ITEM_IC_SIZE = 90; // アイテムアイコンのサイズ

	private static final int COMMENT_SIZE = 22; // コメントの文字サイズ
	private static final int PERCENT_SIZE = 24; // 発動率の文字サイズ
	private static final int TITLE_SIZE = 24; // タイトルの文字サイズ
	private static final int DISTANCE = 30; // コメントの行の幅

	/** コメントの最大文字数 */
	private static final int COMMENT_CHAR_MAX_LENGTH = 40;

	/** コメント1行当たりの文字数 */
	private static final int COMMENT_LINE_CHAR_NUM = 20;

	/** コメントの最大行数 */
	private static final int COMMENT_LINE_NUM_MAX = 2;

	// タイトル関連定数
	private static final int[] TITLE_BG_ID_TBL = {
		R.drawable.fr_25_2,
		R.drawable.fr_25_1,
		R.drawable.fr_25_3,
	};
	/**
	 * Centre x and width of each title background piece, by the same index as TITLE_BG_ID_TBL.
	 * drawTitle also centres the title text at the first entry's x.
	 */
	private static final int[] TITLE_BG_CX_TBL = { 64, 36, 92, };
	private static final int[] TITLE_BG_W_TBL = { 34, 24, 24, };
	/**
	 * Grey is used for every text colour when the row is fully sealed. drawProbability compares
	 * against it to decide whether the brackets around the rate are greyed too.
	 */
	private static final int PROHIBIT_COLOR = Color.GRAY;
	/**
	 * Green rate colour for a half-sealed row, where the rate shown has already been halved.
	 */
	private static final int HALF_COLOR = Color.rgb(9, 174, 22);

	/** 文字列作成用StringBuilder */
	private static final StringBuilder sStrBuilder = new StringBuilder();

	// ビットマップ
	private final CacheBitmap[] mTitleBg = new CacheBitmap[3];
	private CacheBitmap mSepCenter, mSepEnd;
	private CacheBitmap mLvMax; // Lv.Maxのビットマップ
	private CacheBitmap mSkillIco; // スキルアイコンのビットマップ
	private CacheBitmap mStrategyIco; // 戦略アイコンのビットマップ
	private CacheBitmap mCrimpIco; // 妨害アイコンのビットマップ
	private CacheBitmap mCrimpEquipIco; // 特殊装備妨害アイコンのビットマップ
	/** 特殊効果付き特殊装備ビットマップ */
	private CacheBitmap mCrimpCompEquipIco;
	/**
	 * A plain Bitmap taken from ImageCache or made by CDItemIcon, not a CacheBitmap. It is
	 * replaced on each EQUIP draw and only has its reference dropped on release.
	 */
	private Bitmap mEquipIco; // 装備アイコンのビットマップ
	/** 封印スキル画像 */
	private CacheBitmap mSealImg;
	/** 半封印スキル画像 */
	private CacheBitmap mHalfImg;
	/** 枠画像 */
	private CacheBitmap mBg;

	/** 表示するステータス情報のタイプ */
	private PvpCmnStatusListItem.Type mType;
	/** コメントアイコン表示用カラムタイプ */
	private PvpCmnStatusListItem.Type mIconType;
	/** アイコンステート(封印状態取得用) */
	private Seal mSealState;

	// コメントの各行要素
	private String mStrTitle; // タイトルタイプの文字列
	/**
	 * These start as empty strings so the contains("？") check in the EQUIP drawing path has a
	 * string to test even if setItem never assigned one.
	 */
	private String mStrName = "", mStrComment = ""; // スキル名、コメントなど
	private String mStrComment2 = ""; // 戦法、特殊装備用コメント2
	private String mStrComment3 = ""; // 戦法、特殊装備用コメント3
	/**
	 * Holds either a bare rate such as "50%" or, for comment rows, a full bracketed label built by
	 * setCommentMes. drawProbability formats the two forms differently.
	 */
	private String mStrRatio; // 発動率の文字列

	/** スキルレベル */
	private int mLevel = 1;
	/**
	 * Only assigned for SKILL and EQUIP items and in setCommentMes. drawLevel draws whatever value
	 * is left here.
	 */
	private String mLevelStr;
	private boolean mIsLvMax; // Lv.Max表示フラグ

	// 色
	private int mProbabilityColor; // 発動率表示カラー
	private int mTitleColor, mTextColor; // テキストカラー

	/** 特殊効果付き装備フラグ */
	private boolean mIsCompEffectEquipment;
	/** 特殊装備妨害フラグ */
	private boolean mIsCrimpTypeEquipment;

	/** 装備アイテムID */
	private int mItemId;

	/** 特殊装備アイコンCDItemIcon */
	private final CDItemIcon mCdii = new CDItemIcon();

	/**
	 * コンストラクタ
	 */
	public PvpCmnStatusListColumn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Bitmaps are loaded only in the constructors, and every constructor loads them, so each
		// field is set before the first draw.
		loadBitmap();
	}

	/**
	 * コンストラクタ
	 */
	public PvpCmnStatusListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();
	}

	/**
	 * コンストラクタ
	 */
	public PvpCmnStatusListColumn(Context context) {
		super(context);
		loadBitmap();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Frees the CacheBitmaps when the view is removed. onAttachedToWindow does not reload
		// them.
		super.onDetachedFromWindow();
		// 削除時に解放
		releaseBitmap();
	}

	/**
	 * ビットマップの取得
	 */
	private final void loadBitmap() {
		// Creates one title background per drawable id, so mTitleBg must stay at least as long as
		// TITLE_BG_ID_TBL.
		final int len = TITLE_BG_ID_TBL.length;

		for (int i = 0; i < len; ++i) {
			mTitleBg[i] = new CacheBitmap(TITLE_BG_ID_TBL[i]);
		}

		mSepCenter = new CacheBitmap(R.drawable.fr_separate01_center); // 仕切り線
		mSepEnd = new CacheBitmap(R.drawable.fr_separate01_end); // 仕切り線

		mLvMax = new CacheBitmap(R.drawable.ic_lvmax02); // Lv.Maxのビットマップ
		mSkillIco = new CacheBitmap(R.drawable.ic_sen2_specialskill); // スキルアイコンのビットマップ
		mStrategyIco = new CacheBitmap(R.drawable.ic_sen2_strategy01); // 戦法アイコンのビットマップ
		mCrimpIco = new CacheBitmap(R.drawable.ic_bougai01); // 妨害アイコンのビットマップ
		mCrimpEquipIco = new CacheBitmap(R.drawable.ic_bougai02); // 特殊装備妨害アイコンのビットマップ
		mCrimpCompEquipIco = new CacheBitmap(R.drawable.ic_bougai02_comp); // 特殊装備妨害アイコンのビットマップ
		mEquipIco = ImageCache.getInstance().getBitmap(R.drawable.ic_shutujin_item01_b); // 装備アイコンのビットマップ
		mSealImg = new CacheBitmap(R.drawable.ic_sealed01);
		mHalfImg = new CacheBitmap(R.drawable.ic_sealed02);
		mBg = new CacheBitmap(R.drawable.table_menu01_m02);
	}

	/**
	 * ビットマップの解放
	 */
	private final void releaseBitmap() {
		// Releases every CacheBitmap made in loadBitmap. mEquipIco is left out because it is not a
		// CacheBitmap.
		CacheBitmap.releaseCacheBitmap(mTitleBg);
		CacheBitmap.releaseCacheBitmap(mSepCenter);
		CacheBitmap.releaseCacheBitmap(mSepEnd);
		CacheBitmap.releaseCacheBitmap(mLvMax); // Lv.Maxのビットマップ
		CacheBitmap.releaseCacheBitmap(mSkillIco); // スキルアイコンのビットマップ
		CacheBitmap.releaseCacheBitmap(mStrategyIco); // 戦法アイコンのビットマップ
		CacheBitmap.releaseCacheBitmap(mCrimpIco); // 妨害アイコンのビットマップ
		CacheBitmap.releaseCacheBitmap(mCrimpEquipIco); // 特殊装備妨害アイコンのビットマップ
		CacheBitmap.releaseCacheBitmap(mCrimpCompEquipIco);
		CacheBitmap.releaseCacheBitmap(mSealImg);
		CacheBitmap.releaseCacheBitmap(mHalfImg);
		CacheBitmap.releaseCacheBitmap(mBg);

		// アイコンは参照だけ持つので解放する必要 nullで良い
		mEquipIco = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until setItem has set a type.
		if (mType != null) {
			// The frame height matches getColumnHeight: 150 when a third comment line exists, 120
			// otherwise, in base units.
			if (mBg != null) {
				// カラム3描画フラグ
				final boolean isColumn3 = checkColumn3();

				// 高さ選択
				final int height = isColumn3 ? COLUMN3_HEIGHT : COLUMN_HEIGHT;
				// 枠を表示
				drawIcon(canvas, mBg.get(), 273, 0, 0, WIDTH, height);
			}

			switch (mType) {
			case TITLE:
				drawTitle(canvas);
				break;
			case SKILL:
				drawSkill(canvas);
				break;
			case STRATEGY:
				drawStrategy(canvas);
				break;
			case CRIMP:
				drawCrimp(canvas);
				break;
			case EQUIP:
				// Chooses the equipment icon at draw time. A name containing a full-width "？" gets
				// the a-variant placeholder. A positive item id gets either the complete-effect
				// icon or a 90×90 icon built from the id. Anything else gets the default b-variant
				// icon.
				final ImageCache cache = ImageCache.getInstance();
				if (mStrName.contains("？")) {
					mEquipIco = cache.getBitmap(R.drawable.ic_shutujin_item01_a);
				} else {
					if (mItemId > 0) {
						mEquipIco = mIsCompEffectEquipment ?
								cache.getBitmap(R.drawable.ic_item_comp00_b)
								: mCdii.createEquipIcon(ITEM_IC_SIZE, ITEM_IC_SIZE, mItemId);
					} else {
						mEquipIco = cache.getBitmap(R.drawable.ic_shutujin_item01_b);
					}
				}
				drawEquip(canvas);
				break;
			case COMMENT:
				drawComment(canvas);
				break;
			}
		}
	}

	/**
	 *
	 * タイトルタイプの描画
	 *
	 * @param canvas
	 */
	private final void drawTitle(Canvas canvas) {
		// Draws the separator line and its end cap, the three background pieces, and then the
		// title text over the first piece.
		final float ds = getDisplayScale();
		final float cy = TITLE_CY * ds;

		// 横線を描画
		float crx = 572.f * ds;
		if (mSepCenter != null) {
			drawIcon(canvas, mSepCenter.get(), 288,
					crx, cy, 540.f, 10.f);
		}

		float rx = 566.f * ds;
		if (mSepEnd != null) {
			drawIcon(canvas, mSepEnd.get(), 272, rx, cy, 10.f, 10.f);
		}

		// The count of 3 matches the size of mTitleBg and of both coordinate tables.
		final int len = 3;
		for (int i = 0; i < len; ++i) {
			final CacheBitmap cb = mTitleBg[i];
			if (cb != null) {
				final float cx = TITLE_BG_CX_TBL[i] * ds;
				final float w = TITLE_BG_W_TBL[i];
				drawIcon(canvas, cb.get(), 256, cx, cy, w, 30.f);
			}
		}

		// getTitle returns null for unknown title ids. In that case only the background is drawn.
		if (mStrTitle != null) {
			final float cx = TITLE_BG_CX_TBL[0] * ds;
			drawText(canvas, mStrTitle, 256,	cx, cy, 18.f, Color.WHITE);
		}
	}

	/**
	 *
	 * スキルタイプの描画
	 *
	 * @param canvas
	 */
	private final void drawSkill(Canvas canvas) {
		// A skill row adds the rate, the level and any seal overlay to the common icon, name and
		// comment layout.
		drawNormal(canvas, mSkillIco);
		drawProbability(canvas);
		drawLevel(canvas);
		drawSeal(canvas);
	}

	/**
	 *
	 * 装備アイコンタイプの描画
	 *
	 * @param canvas
	 */
	private final void drawEquip(Canvas canvas) {
		// An equipment row has no level, unlike a skill row. It relies on onDraw having already
		// chosen mEquipIco.
		drawNormal(canvas, mEquipIco);
		drawProbability(canvas);
		drawSeal(canvas);
	}

	/**
	 *
	 * 戦法タイプの描画
	 *
	 * @param canvas
	 */
	private final void drawStrategy(Canvas canvas) {
		drawNormal(canvas, mStrategyIco);
	}

	/**
	 *
	 * 妨害タイプの描画
	 *
	 * @param canvas
	 */
	private final void drawCrimp(Canvas canvas) {
		// Equipment interference uses the bougai02 icons, choosing the comp variant when the
		// equipment has a complete effect. Any other interference uses bougai01.
		final CacheBitmap icon =
				mIsCrimpTypeEquipment ?
						mIsCompEffectEquipment ?
								mCrimpCompEquipIco
								: mCrimpEquipIco
						: mCrimpIco;
		drawNormal(canvas, icon);
		drawProbability(canvas);
		drawSeal(canvas);
	}

	/**
	 *
	 * 通常タイプの描画
	 *
	 * @param canvas
	 * @param icon
	 */
	private final void drawNormal(Canvas canvas, CacheBitmap icon) {
		// Lets a missing CacheBitmap fall through as a null Bitmap, which skips only the icon and
		// still draws the text.
		drawNormal(canvas, icon != null ? icon.get() : null);
	}

	/**
	 *
	 * 通常タイプの描画
	 *
	 * @param canvas
	 * @param icon
	 */
	private final void drawNormal(Canvas canvas, Bitmap icon) {
		// Shared row layout: the icon centred at (64, 48), then the name, comment and extra
		// comment lines from x = 110, all in base units times the display scale.
		final float ds = getDisplayScale();
		if (icon != null) {
			final float cx = 64.f * ds, cy = 48.f * ds;
			final int w = icon.getWidth(), h = icon.getHeight();
			drawIcon(canvas, icon, 256, cx, cy, w, h);
		}

		if (mStrName != null) {
			final float cy = 29.f * ds, rx = 110.f * ds;
			drawText(canvas, mStrName, 272, rx, cy, TITLE_SIZE, mTitleColor);
		}

		// The comment wraps every 20 characters and is cut at 40, so it fills at most two lines,
		// 30 units apart, starting at y = 67.
		if (mStrComment != null) {
			final float cy = 67.f * ds, rx = 110.f * ds, distance = DISTANCE * ds;
			final MyDraw md = getMyDraw();
			md.drawWrappingText(canvas, mStrComment, 272,
					rx, cy, distance, COMMENT_SIZE, COMMENT_LINE_CHAR_NUM, COMMENT_CHAR_MAX_LENGTH, mTextColor);
		}

		// 戦法、特殊装備用コメント2,3描画
		if (mStrComment2 != null) {
			// The second and third extra lines sit at y = 97 and y = 127. The third one only fits
			// because checkColumn3 makes the frame 150 high when it is present.
			final float cy = 97.f * ds, rx = 110.f * ds;
			drawText(canvas, mStrComment2, 272, rx, cy, COMMENT_SIZE, mTextColor);
		}
		if (mStrComment3 != null) {
			final float cy = 127.f * ds, rx = 110.f * ds;
			drawText(canvas, mStrComment3, 272, rx, cy, COMMENT_SIZE, mTextColor);
		}
	}

	/**
	 *
	 * コメントタイプの描画
	 *
	 * @param canvas
	 */
	private void drawComment(Canvas canvas) {
		// A comment row draws the icon for the type it stands in for, then reuses that type's draw
		// method. That method reads the placeholder rate and level text set by setCommentMes.
		switch(mIconType){
		case SKILL:
			drawNormal(canvas, mSkillIco);
			drawSkill(canvas);
			drawLevel(canvas);
			break;
		case STRATEGY:
			drawNormal(canvas, mStrategyIco);
			break;
		case CRIMP:
			drawNormal(canvas, mIsCrimpTypeEquipment ?
					mIsCompEffectEquipment ?
							mCrimpCompEquipIco
							: mCrimpEquipIco
							: mCrimpIco);
			drawCrimp(canvas);
			break;
		case EQUIP:
			// Same equipment icon choice as in onDraw, repeated here because the comment path does
			// not go through onDraw's EQUIP case.
			final ImageCache cache = ImageCache.getInstance();
			if (mStrName.contains("？")) {
				mEquipIco = cache.getBitmap(R.drawable.ic_shutujin_item01_a);
			} else {
				if (mItemId > 0) {
					mEquipIco = mIsCompEffectEquipment ?
							cache.getBitmap(R.drawable.ic_item_comp00_b)
							: mCdii.createEquipIcon(ITEM_IC_SIZE, ITEM_IC_SIZE, mItemId);
				} else {
					mEquipIco = cache.getBitmap(R.drawable.ic_shutujin_item01_b);
				}
			}
			drawNormal(canvas, mEquipIco);
			drawEquip(canvas);
			break;
		}
	}

	/**
	 *
	 * 発動率の描画
	 *
	 * @param canvas
	 */
	private final void drawProbability(Canvas canvas) {
		// Rows whose type sets no rate (STRATEGY) or where it was cleared skip this step.
		if (mStrRatio != null) {
			final float ds = getDisplayScale();
			float rx = PROBABILITY_RX * ds;
			final float cy = 29.f * ds;

			// コメントタイプの描画は特殊なのでここで処理
			if (mType == PvpCmnStatusListItem.Type.COMMENT) {
				// Comment rows already hold the whole label with its brackets, for example
				// "【発動率：?】", so it is drawn as a single string.
				drawText(canvas, mStrRatio,	288, rx, cy, PERCENT_SIZE, Color.BLACK);
			} else
			{
				// The label is built right to left from PROBABILITY_RX. Each piece is placed by
				// subtracting its measured width. For example, at scale 1, if "】" measures 24 and
				// "50%" measures 40, the rate is anchored at 550 and the prefix at 510.
				float size_x;
				float length = rx;

				// 固定幅計算
				Paint paint = getTextPaint();
				paint.setTextSize(PERCENT_SIZE * ds);

				int color = Color.BLACK;

				// The brackets turn grey only when the row is fully sealed. When half-sealed, only
				// the rate is green.
				if(mProbabilityColor == PROHIBIT_COLOR)
				{
					color = PROHIBIT_COLOR;
				}

				// 発動率に応じて色変え
				drawText(canvas, "】", 288, rx, cy, PERCENT_SIZE, color);
				// Measuring uses the text paint set to PERCENT_SIZE × scale, the same size passed
				// to drawText, so the widths match what is drawn.
				size_x = paint.measureText("】");
				length -= size_x;

				rx = length;
				drawText(canvas, mStrRatio, 288, rx, cy, PERCENT_SIZE, mProbabilityColor);
				size_x = paint.measureText(mStrRatio);
				length -= size_x;

				rx = length;
				drawText(canvas, "【発動率：", 288, rx, cy, PERCENT_SIZE, color);
			}
		}
	}

	/**
	 *
	 * レベルの描画
	 *
	 * @param canvas
	 */
	private final void drawLevel(Canvas canvas) {
		final float ds = getDisplayScale();
		final float cy = 29.f * ds;

		// Shows the Lv.Max image at x = 345 once the level reaches the master maximum. Otherwise
		// it shows the "Lv.n" text anchored at LEVEL_RX.
		if (mIsLvMax) {
			float cx = 345.f * ds;
			// Lv.Maxを描く
			if (mLvMax != null) {
				drawIcon(canvas, mLvMax.get(), 256, cx, cy, 69.f, 28.f);
			}
		} else {
			// レベルのテキスト描画
			float rx = LEVEL_RX * ds;
			drawText(canvas, mLevelStr, 288, rx, cy, PERCENT_SIZE, mTitleColor);
		}
	}

	/**
	 * 封印表示
	 *
	 * @param canvas
	 */
	private final void drawSeal(Canvas canvas){
		// 封印アイコンの表示
		if(mSealState != Seal.NONE){
			// The 64×64 seal image is centred on the same point as the row icon, so it covers it.
			final float ds = getDisplayScale();
			final float cx = 64.f * ds, cy = 48.f * ds;
			switch(mSealState){
			case SEAL:
				if (mSealImg != null) {
					drawIcon(canvas, mSealImg.get(), 256, cx, cy, 64.f, 64.f);
				}
				break;
			case HALF_SEAL:
				if (mHalfImg != null) {
					drawIcon(canvas, mHalfImg.get(), 256, cx, cy, 64.f, 64.f);
				}
				break;
			}
		}
	}

	/**
	 * テキストカラー設定
	 */
	private void setTextColor(){
		// A half seal keeps normal name and comment colours and only turns the rate green. A full
		// seal greys all three colours.
		switch(mSealState){
		case HALF_SEAL:
			mTitleColor = Color.BLACK;
			mTextColor = Color.DKGRAY;
			mProbabilityColor = HALF_COLOR;
			break;
		case SEAL:
			mTitleColor = PROHIBIT_COLOR;
			mTextColor = PROHIBIT_COLOR;
			mProbabilityColor = PROHIBIT_COLOR;
			break;
		case NONE:
		default:
			// デフォルト(黒)
			mTitleColor = Color.BLACK;
			mTextColor = Color.DKGRAY;
			mProbabilityColor = Color.BLACK;
			break;
		}
	}

	/**
	 *
	 * アイテムをセットする
	 *
	 * @param item
	 */
	public void setItem(PvpCmnStatusListItem item) {
		// The seal state is stored before the switch because changeInvocationRate and setTextColor
		// below read it.
		mType = item.getType();
		mSealState = item.getSealState();
		// コメント戦法、タイトル情報取得
		mStrComment2 = item.getMessageStr2();
		// The extra comment lines are copied for every type. A non-empty third line makes CRIMP
		// and EQUIP rows 150 high instead of 120.
		mStrComment3 = item.getMessageStr3();

		final MasterManager masMan = MasterManager.getInstance();

		// When a master lookup returns null, the name, comment and rate fields keep whatever an
		// earlier setItem left in them.
		switch (item.getType()) {
		case TITLE:
			mStrTitle = getTitle(item);
			break;
		case SKILL: {
			final MasterSkill skill = masMan.getSkill(item.getSkillId());
			if (skill != null) {
				mStrName = skill.getName();
				mStrComment = skill.getComment(item.getSkillLevel());

				// レベルが最大値と等しいかフラグを立てる
				mLevel = item.getSkillLevel();
				mLevelStr = "Lv." + mLevel;
				// For example, a skill at level 10 with a max level of 10 sets the flag, and
				// drawLevel shows the Lv.Max image instead of "Lv.10".
				mIsLvMax = mLevel >= skill.getMax_level();

				// The rate stays 0 if the effect master is missing. Otherwise it is the effect's
				// rate for this level, reduced by the seal state.
				int rate = 0;
				final int eid = skill.getEffect_master_id();
				final MasterEffect me = masMan.getEffect(eid);
				if (me != null) {
					final int sklv = item.getSkillLevel(), sklv_max = skill.getMax_level();
					rate = me.getSkillRate(sklv, sklv_max);
					rate = changeInvocationRate(rate);
				}
				// The builder is static and shared by every instance, so it is cleared before each
				// use.
				sStrBuilder.setLength(0);
				mStrRatio = sStrBuilder.append(rate).append("%").toString();

				// テキストカラーの設定
				setTextColor();
			}
		}
		break;
		case STRATEGY: {
			final MasterStrategy strategy = masMan.getStrategy(item.getSkillId());
			if (strategy != null) {
				mStrName = strategy.getName();
				mStrComment = strategy.getComment();
				// Strategies show no rate, and their seal state is forced to NONE before the
				// colours are chosen.
				mStrRatio = null; // 発動率は表示しない
				// 戦術は封印されないので通常色
				mSealState = Seal.NONE;
				// テキストカラーの設定
				setTextColor();
			}
		}
		break;
		case CRIMP:

			// コメントと発動率
			mStrName = item.getCrimpName();
			// Interference rows take their name, comment and rate straight from the item rather
			// than from master data.
			mStrComment = item.getMessageStr1();
			// 特殊装備妨害フラグ
			mIsCrimpTypeEquipment = item.isCrimpTypeEquipment();
			// 特殊効果詳細設定フラグ
			mIsCompEffectEquipment = item.isCompEffectEquipment();
			sStrBuilder.setLength(0);
			// The rate is reduced by the seal state. With HALF_SEAL, 35 becomes 17.
			int ratio = item.getEvokeRatio();
			// 封印による計算を行う
			ratio = changeInvocationRate(ratio);
			mStrRatio = sStrBuilder.append(ratio).append("%").toString();
			// テキストカラーの設定
			setTextColor();
			break;
		case EQUIP: {
			// 詳細設定があれば装備フラグを立てる
			mIsCompEffectEquipment = item.isCompEffectEquipment();
			// スキルID取得し装備判断
			final int item_skill_id = item.getSkillId();
			// The skill lookup only controls whether the row is filled in. The name comes from the
			// complete-effect master or the item master.
			final MasterSkill skill = masMan.getSkill(item_skill_id);
			if (skill != null) {
				// アイテムIDは画像生成時に使用
				final int item_id = item.getItemId();
				mItemId = item_id;

				// Equipment with a complete effect takes its name and message from the
				// complete-effect master, with empty strings when that entry is missing.
				if (mIsCompEffectEquipment) {
					// アイテム情報取得
					final MasterCompleteEquipEffect mcee =
							masMan.getCompleteEquipEffect(item_id);
					if (mcee != null) {
						mStrName = mcee.getComment();
						mStrComment = mcee.getMessage();
					} else {
						// 取得できない場合は空文字
						mStrName = "";
						mStrComment = "";
					}
				} else {
					// アイテム情報取得
					final MasterItem mi = masMan.getItem(item_id);
					// An item missing from the master gets an empty name, but the comment still
					// comes from the skill at the item's level.
					mStrName = mi != null ? mi.getName() : "";
					mStrComment = skill.getComment(item.getSkillLevel());
				}
				// スキルID、キャラIDを設定
				final int chara_id = item.getCharaId();
				final PvpPlayerSkill pvpSkill = new PvpPlayerSkill();
				pvpSkill.setSkill_id(item_skill_id);
				pvpSkill.setCharaId(chara_id);

				// レベルまで設定
				mLevel = item.getSkillLevel();
				mLevelStr = "Lv." + mLevel;

				// 発動率はそのまま表示
				int rate = item.getEvokeRatio();
				// Unlike skills and interference, the equipment rate is not passed through
				// changeInvocationRate.
				sStrBuilder.setLength(0);
				mStrRatio = sStrBuilder.append(rate).append("%").toString();

				// テキストカラーの設定
				setTextColor();

			}
		}
		break;
		case COMMENT:
			mStrName = item.getTitleStr();
			mStrComment = item.getMessageStr1();
			mIconType = item.getIcon();

			// Runs before the seal state is reset, but setCommentMes only reads the name and icon
			// type, so the order does not change the result.
			setCommentMes();
			mSealState = Seal.NONE;
			// テキストカラーの設定
			setTextColor();
			break;
		}
	}

	/**
	 *
	 * 枠の高さを取得する
	 *
	 * @param type
	 * @return
	 */
	public int getColumnHeight(PvpCmnStatusListItem.Type type) {
		// The height is in pixels: base height times display scale, rounded. At a scale of 1.5, a
		// title is 45, a normal row 180 and a three-line row 225.
		final float ds = getDisplayScale();

		final int height;
		switch (type) {
		case TITLE:
			height = Math.round(TITLE_HEIGHT * ds);
			break;
		case CRIMP:
		case EQUIP:
			// カラム3描画フラグ
			final boolean isColumn3 = checkColumn3();
			// The check reads this view's own mStrComment3, not the type argument, so setItem must
			// have run on this view before the call.
			height = isColumn3 ? Math.round(COLUMN3_HEIGHT * ds)
					: Math.round(COLUMN_HEIGHT * ds);
			break;
		default:
			height = Math.round(COLUMN_HEIGHT * ds);
			break;
		}

		return height;
	}

	/**
	 * カラム3があるかチェック
	 * @return
	 */
	private boolean checkColumn3(){
		// Treats both null and an empty string as no third line.
		return (mStrComment3 != null && mStrComment3.length() > 0);
	}


	/**
	 *
	 * タイトルを取得する(タイトルタイプのみ)
	 *
	 * @param item
	 * @return
	 */
	private final String getTitle(PvpCmnStatusListItem item) {
		String title = null;
		// Ids 1 to 4 map to the skill, strategy, interference and equipment headings. Any other id
		// returns null.
		switch (item.getTitleId()) {
		case 1:
			title = "特技";
			break;
		case 2:
			title = "戦術";
			break;
		case 3:
			title = "妨害";
			break;
		case 4:
			title = "装備";
			break;
		}
		return title;
	}

	/**
	 * コメントタイプの文字列設定を設定する
	 */
	private void setCommentMes(){

		// A "none" name gets a dash in the rate label and, for skills, in the level text. Any
		// other name gets a question mark. A STRATEGY icon type changes nothing here.
		switch(mIconType){
		case SKILL:
			if(mStrName.equals("特技なし")) {
				mStrRatio = "【発動率：-】";
				mLevel = 0;
				mLevelStr = "Lv.-";
			}else {
				mStrRatio = "【発動率：?】";
				mLevel = 0;
				mLevelStr = "Lv.?";
			}
			break;
		case CRIMP:
			if(mStrName.equals("妨害なし")){
				mStrRatio = "【発動率：-】";
			}else{
				mStrRatio = "【発動率：?】";
			}
			break;
		case EQUIP:
			if(mStrName.equals("特殊装備なし")){
				mStrRatio = "【発動率：-】";
			}else{
				mStrRatio = "【発動率：?】";
			}
			break;
		}
	}

	/**
	 * 封印を考慮した発動率計算
	 * @param rate 計算元の発動率
	 * @return 計算後発動率
	 */
	private int changeInvocationRate(int rate){
		// A null seal state leaves the rate unchanged.
		if(mSealState != null){
			switch(mSealState){
			case SEAL:
				rate = 0;
				break;
			case HALF_SEAL:
				// Integer division rounds down, so an odd rate such as 35 becomes 17.
				rate /= 2;
				break;
			}
		}
		return rate;
	}


}
