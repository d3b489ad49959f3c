package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.LargeBambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;

/**
 * バトルレポートの大竹簡
 * 
 * 
 */
public class BattleVictoryLargeBamboo extends LargeBambooView {

	private static final int END = 0;
	private static final int CENTER = 1;
	private static final float BASE_H = 156;
	private static final float TEXT_SIZE = 30f;
	private static final float TITLE_LX = 130f;
	private static final float TITLE_Y = 36f;
	/**
	 * This is a fraction of the base height, multiplied by the real view height. For example,
	 * 100/156 of 312 px gives 200 px.
	 */
	private static final float CHARA_ICON_Y = (100f / BASE_H);
	private static final float CHARA_ICON_START_X = 166f;
	private static final float CHARA_ICON_DIST_X = 84f;
	private static final float SEPARATER_LEFT_X = 112f;
	private static final float SEPARATER_RIGHT_X = 569f;
	private static final int CHARA_ICON_TARGET_SIZE = 64;

	/** 編成可能な武将の最大数 */
	public static final int MAX_CHARACTER = 5;
	public boolean isTop = false;
	public boolean isBottom = false;
	/** 背景 */
	private Bitmap bg;
	private int mMaxArmy;
	private String mPlayerString;
	private Bitmap empty;
	private Bitmap npbox;
	private Bitmap mRankIco;
	private int mClearRank;
	private int index;

	private final Bitmap[] sep = new Bitmap[2];
	public final CacheCharaIconBitmap[] charas = new CacheCharaIconBitmap[MAX_CHARACTER];

	/** 各キャラの一騎討ち発生フラグ */
	private final boolean[] mbDuelOccur = new boolean[MAX_CHARACTER];


	public BattleVictoryLargeBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BattleVictoryLargeBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BattleVictoryLargeBamboo(Context context) {
		super(context);
	}


	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// LIFE CYCLE
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Bitmaps are fetched on attach and dropped in release() on detach.
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}


	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// INTERFACE
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	private void loadImage() {
		MyLog.DebugLog("battleVictorybamboo","loadImage");

		ImageCache cache = ImageCache.getInstance();
		bg = cache.getBitmap(R.drawable.fr_situation_busho10);
		empty = cache.getBitmap(R.drawable.fr_busho_empty06);
		npbox = cache.getBitmap(R.drawable.fr_notput_box06);
		sep[END] = cache.getBitmap(R.drawable.fr_separate01_end);
		sep[CENTER] = cache.getBitmap(R.drawable.fr_separate01_center);
		setRankImage(mClearRank);
	}

	private void setRankImage(int rank) {
		ImageCache cache = ImageCache.getInstance();

		// Ranks 2, 3 and 4 map to the B, A and S icons. Any other value, including 0 for missing
		// quest data, draws no rank icon.
		switch (rank) {
		case 2:
			mRankIco = cache.getBitmap(R.drawable.ic_record_b);
			break;

		case 3:
			mRankIco = cache.getBitmap(R.drawable.ic_record_a);
			break;

		case 4:
			mRankIco = cache.getBitmap(R.drawable.ic_record_s);
			break;

		default:
			mRankIco = null;
			break;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		float ds = getDisplayScale();
		float x;
		float y;

		// 背景
		drawBackground(canvas, bg);
		drawSeparater(canvas);

		if (mRankIco != null) {
			x = 8 * ds;
			y = 26 * ds;

			drawIcon(canvas, mRankIco, 273, x, y, 104, 104);
		}

		if (mPlayerString != null) {
			x = TITLE_LX * ds;
			y = TITLE_Y * ds;
			float size = TEXT_SIZE * ds;

			drawText(canvas, mPlayerString, 16, x, y, size, Color.WHITE);
		}

		// 武将アイコン
		drawCharacterIcon(canvas);
	}

	protected void drawSeparater(Canvas canvas) {
		float ds = getDisplayScale();
		float x;
		float y;

		// 編成欄区切り線
		y = 57f * ds;
		x = 349f * ds;
		drawIcon(canvas, sep[CENTER], 256, x, y, 465, 10);
		x = 117f * ds;
		drawIcon(canvas, sep[END], 256, x, y, 10);
		x = 574f * ds;
		drawIcon(canvas, sep[END], 256, x, y, 10);
	}

	private void drawCharacterIcon(Canvas canvas) {
		Bitmap tmp_bmp;
		Bitmap bmp;
		float basey;
		float dx;
		float dist;
		float ds;

		basey = CHARA_ICON_Y * height;
		ds = getDisplayScale();
		dx = CHARA_ICON_START_X * ds;
		dist = CHARA_ICON_DIST_X * ds;

		// Slots at or beyond mMaxArmy show the not-placeable box. Earlier slots show the loaded
		// character icon or the empty frame. The five slots start at x 166, 250, 334, 418 and 502
		// base units.
		for (int i = 0; i < MAX_CHARACTER; i++) {
			if (i >= mMaxArmy) {
				bmp = npbox;
			}
			else {
				tmp_bmp = null;
				if (charas[i] != null) {
					tmp_bmp = charas[i].get();
				}
				if (tmp_bmp != null) {
					bmp = tmp_bmp;
				}
				else {
					bmp = empty;
				}
			}
			drawIcon(canvas, bmp, 256, dx, basey, CHARA_ICON_TARGET_SIZE);
			dx += dist;
		}
	}

	public void setUserStatusInfo(SortieLog item) {
		if (item != null) {

			MasterManager masMan = MasterManager.getInstance();
			MasterField mf = masMan.getField(item.getField_id());
			if (mf != null) {
				this.mMaxArmy = mf.getHead_count();
			}
			else {
				// If the field is not in master data, all five slots count as usable. A head count
				// above 5 still draws only five slots.
				this.mMaxArmy = MAX_CHARACTER;
			}

			this.index = item.getIndex();
			this.mPlayerString = item.getUser_name();
			SortieLog.QuestData qd = item.getQuest_data();
			int clear_rank = (qd != null) ? qd.getClear_rank() : 0;
			this.mClearRank = clear_rank;
			setRankImage(clear_rank);
		}

	}

	public void setDuelOccur(boolean bDuelOccur, int index) {
		// index must be 0 to 4, or the array access throws.
		mbDuelOccur[index] = bDuelOccur;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * This clears per-entry state for reuse. With mMaxArmy at 0, every slot draws the
	 * not-placeable box until setUserStatusInfo is called again.
	 */
	public void resetParams() {
		CacheBitmap.releaseCacheBitmap(charas);
		mPlayerString = null;
		index = 0;
		mMaxArmy = 0;
		for (int i = 0; i < MAX_CHARACTER; i++) {
			mbDuelOccur[i] = false;
		}
	}

	@Override
	public void release() {
		super.release();

		bg = null;
		empty = null;
		npbox = null;
		mRankIco = null;
		releaseBmps(sep);
		CacheBitmap.releaseCacheBitmap(charas);
	}

	private void releaseBmps(Bitmap[] bmps) {
		for (int i = 0; i < bmps.length; i++) {
			bmps[i] = null;
		}
	}
}
