/*
 * A view that draws one character's card for a selection screen: a background frame, the
 * character's icon and names, administrative stats and combat stats, all drawn through a
 * CDCharacterRebWindow helper, with an optional half-dark mask. setCharacter clears all state,
 * copies values from a UserCharacter, picks the frame by idx and zeroes the diff table.
 * setParamDiffTable can then supply per-stat differences, which are passed to every draw call.
 * Attaching to a window creates and starts a flasher along with a fader. Detaching stops and drops
 * both and releases the bitmaps and names.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterRebWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectFlasher;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class RebSelectWindow extends MyView {
	private static final String TAG = RebSelectWindow.class.getSimpleName();

	/**
	 * Design-size frame dimensions; loadImage scales them by the display scale only to check for a
	 * positive size, while onDraw passes them unscaled to drawIcon.
	 */
	public static final float BASE_W = 624;
	public static final float BASE_H = 216;
	public static final float TOP_WINDOW_W = 640;

	static final int INTERVAL = 20;

	private static final int KIND_HP = 0x00;
	private static final int KIND_ATK = 0x01;
	private static final int KIND_COST = 0x02;
	private static final int KIND_DEF = 0x03;
	private static final int KIND_LUCK = 0x04;
	private static final int KIND_NUM = 0x05;

	private final CDCharacterRebWindow mCdcrw = new CDCharacterRebWindow();
	/**
	 * Indexed by the KIND_ constants: HP, attack, food cost, defence and luck.
	 */
	private final int[] mParams = new int[KIND_NUM];
	private final int[] mEfParams = new int[KIND_NUM];
	private int effect_kind;
	
	// 将器データ
	private int chara_id;
	private String name;
	private String r_name;
	private CacheCharaIconBitmap chara_ico;
	private Bitmap influence_ico;
	
	private int agri;
	private int comm;
	private int defe;
	private int inds;

	private int idx;
	private int max_luck;
	/**
	 * Holds the luck copied in setCharacter, or -1 after resetLuck; passed to drawCharaStatus.
	 */
	private int before_luck;
	private boolean isMask;

	// 兵種
	private int army_type;

	// 背景
	private Bitmap bg; 

	private static final int INFLUENCE_IC_SIZE = 52;

	public RebSelectWindow(Context context) {
		super(context);
	}

	public RebSelectWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RebSelectWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 画像ロード
	 */

	private void loadImage() {
		// A negative idx picks the first frame bitmap and any other idx the second; if the scaled
		// size is not positive (for example scale 0 gives dw 0), bg stays null and no frame is
		// drawn.
		ImageCache mImageCache = ImageCache.getInstance();

		float scale = ScreenManager.getInstance().getDisplayScale();
		int dw = Math.round(BASE_W * scale);
		int dh = Math.round(BASE_H * scale);

		if ((dw > 0) && (dh > 0)) {
			bg = mImageCache.getBitmap(idx < 0 ? R.drawable.fr_trans_info01 : R.drawable.fr_trans_info02);
		}
	}

	/**
	 * Per-tick changes to the fader's value; see the trace in EffectFader.
	 */
	final static int ALPHA_STEP_INC = 15;
	final static int ALPHA_STEP_DEC = 5;

	/**
	 * 描画
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bg != null) {
			float cx = 0.5f * width;
			float cy = 0.5f * height;
			// The frame is centred in the view, and a negative idx uses the wider 640 width to
			// match the other frame bitmap.
			float dw = (idx < 0) ? TOP_WINDOW_W : BASE_W;
			float dh = BASE_H;
			drawIcon(canvas, bg, 256, cx, cy, dw, dh);
		}

		// chara_ico exists only when setCharacter saw a positive chara_id, so the icon and name
		// block is otherwise skipped.
		if (chara_ico != null) {
			mCdcrw.drawBaseStatus(canvas, 29, 87, chara_ico.get(), name, r_name, max_luck, army_type, influence_ico, INFLUENCE_IC_SIZE, idx, mParamDiffTable);
		}

		mCdcrw.drawAdminStatus(canvas, 176, 178, agri, comm, inds, defe, mParamDiffTable);

		mCdcrw.drawCharaStatus(canvas, 176, 89, mParams, effect_kind, before_luck, mParamDiffTable);

		// SRC_ATOP at alpha 128 darkens only pixels already drawn, so transparent areas around the
		// frame stay clear.
		if (isMask) {
			// 枠を薄くマスクする
			canvas.drawColor(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		}
	}

	// 将情報
	public void setCharacter(UserCharacter uc, int idx, boolean isMask) {
		// Resetting first means a null uc leaves a blank window with idx 0, no mask and no
		// background.
		resetWindow();

		if (uc != null) {
			this.chara_id = uc.getChara_id();
			if (chara_id > 0) {
				this.chara_ico = new CacheCharaIconBitmap(this.chara_id);
			}
			this.name = uc.getName();
			this.r_name = uc.getR_name();
			this.army_type = uc.getArmyType();

			this.inds = uc.getAdminIndustry();
			this.agri = uc.getAdminAgriculture();
			this.comm = uc.getAdminCommerce();
			this.defe = uc.getAdminDefense();
			this.influence_ico = ImageCache.getInstance().getInfluenceIcon(uc.getInfluence());

			this.mParams[KIND_HP] = uc.getHp();
			this.mParams[KIND_ATK] = uc.getAtk();
			this.mParams[KIND_COST] = uc.getCostFood();
			this.mParams[KIND_DEF] = uc.getDef();
			this.mParams[KIND_LUCK] = uc.getLuck();
			this.max_luck = uc.getLuckMax();
			this.before_luck = uc.getLuck();

			this.idx = idx;
			this.isMask = isMask;

			loadImage();

			// 差分0クリア
			initParamDiffTable();
		}
	}

	/**
	 * Eleven diff entries, zeroed by setCharacter and passed to all three draw calls in onDraw.
	 */
	private final int[] mParamDiffTable = new int[11];
	// 差分セット
	public void initParamDiffTable() {
		final int table_size = mParamDiffTable.length;
		for (int i=0; i<table_size; i++) {
			this.mParamDiffTable[i] = 0;
		}
	}
	
	public void setParamDiffTable(int[] param_diff_table) {
		final int table_size = param_diff_table.length;
		final int local_table_size = mParamDiffTable.length;
		// An array of any other length is ignored, so the previous diffs stay in place.
		if (table_size == local_table_size) {
			for (int i=0; i<table_size; i++) {
				this.mParamDiffTable[i] = param_diff_table[i];
			}
		}
	}
	
	public int getIndex() {
		return (this.idx);
	}
	
	public int getCharaId() {
		return (this.chara_id);
	}
	
	public boolean isMask() {
		return (this.isMask);
	}

	public void resetWindow() {
		this.name = null;
		this.r_name = null;
		this.chara_ico = null;
		this.idx = 0;
		this.isMask = false;
		this.chara_id = 0;

		this.army_type = 0;
		this.bg = null;
		this.influence_ico = null;
		this.agri = 0;
		this.comm = 0;
		this.defe = 0;
		this.inds = 0;
		this.max_luck = 0;

		for (int i = 0; i < KIND_NUM; i++) {
			this.mParams[i] = 0;
			this.mEfParams[i] = 0;
		}
		this.effect_kind = 0;

		// Sets before_luck to -1 rather than 0.
		resetLuck();
	}

	public void resetLuck() {
		before_luck = -1;
	}

	private EffectFader mEfader; // 点滅用
	private EffectFlasher mEFlasher;

	/**
	 * 開始
	 */
	public void ef_start() {
		if (mEfader == null) {
			// Created lazily with interval 20; ef_stop nulls it, so the next start builds a new
			// one.
			mEfader = new EffectFader(20);
		}
		mEfader.start();
		// Needs mEFlasher to be set, which onAttachedToWindow does just before calling here.
		mEFlasher.start();
	}

	/**
	 * 終了
	 */
	public void ef_stop() {
		if (mEfader != null) {
			mEfader.stop();
			mEfader = null;
		}
		mEFlasher.stop();
		mEFlasher.setTargetView(null);
		mEFlasher = null;
	}

	/**
	 * 画面で利用開始.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 開始
		mEFlasher = new EffectFlasher(20);
		mEFlasher.setTargetView(this);
		
		ef_start();
	}

	/**
	 * 画面から削除.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// 終了
		ef_stop();

		bg = null;
		influence_ico = null;
		// The icon's cache entry is released before the reference is dropped.
		CacheBitmap.releaseCacheBitmap(chara_ico);
		chara_ico = null;
		name = null;
		r_name = null;
	}

	public static class EffectFader extends EffectTimerTask {
		View mTargetView;
		int mValueAlpha = 255;
		boolean isInc = false;

		public EffectFader(int interval) {
			super(interval);
			setTask(mRun);
		}

		public void setTargetView(View tv) {
			mTargetView = tv;
		}

		/**
		 * Each tick moves the value by 5 near zero and by 15 past zero, bouncing between 255 and
		 * -255. From 255 with isInc false it goes 250, 245, …, 0, then -15, -30, … until it clamps
		 * at -255 and flips isInc. It then climbs by 5 up to 0 and by 15 above 0 until it clamps
		 * at 255.
		 */
		private final Runnable mRun = new Runnable() {
			public void run() {
				int alpha = mValueAlpha;
				if (mTargetView != null) {
					// A redraw is requested on every tick, before the value changes, but only once
					// a target view has been set.
					mTargetView.invalidate();
				}

				if (isInc) {
					if (alpha > 0) {
						alpha += ALPHA_STEP_INC;
					} else {
						alpha += ALPHA_STEP_DEC;
					}
				} else {
					if (alpha < 0) {
						alpha -= ALPHA_STEP_INC;
					} else {
						alpha -= ALPHA_STEP_DEC;
					}
				}
				if (255 <= alpha) {
					alpha = 255;
					isInc = false;
				}
				if (alpha <= (-255)) {
					alpha = -255;
					isInc = true;
				}
				mValueAlpha = alpha;
			}
		};

		public int getAlpha() {
			return mValueAlpha;
		}
	}
	/**
	 * Falls back to 0 alpha and 1.0 scale when no flasher exists, that is before attach or after
	 * detach.
	 */
	int getFlashAlpha() {
		return mEFlasher != null ? mEFlasher.getAlpha() : 0;
	}

	float getFlashScale() {
		return mEFlasher != null ? mEFlasher.getScale() : 1.0f;
	}
}
