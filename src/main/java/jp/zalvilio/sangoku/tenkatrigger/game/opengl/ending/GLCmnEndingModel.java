/*
 * Shared base for ending models. It keeps an RGBA colour whose alpha update() fades according to
 * the trigger, and a frame-counted texture animation: a subclass installs tables with setTexAnim
 * or setTexChainAnim, advances them with moveTexAnim, and draws getTexAnimTexture. init() resets
 * to opaque white, no trigger and hidden; the skip flag is only stored here for others to read.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * エンディング用モデルの共通基底クラス
 */
public class GLCmnEndingModel extends GLModel {

	/** フェードインタイマー */
	private static final int FADE_IN_TIME_CNT = GraphicsUtil.secToFrame(1.0f);
	/**
	 * Per-update alpha step: with N frames per fade, alpha climbs 1/N each update, so a full 0 to
	 * 1 fade takes N updates.
	 */
	private static final float FADE_IN_ALPHA_ADD = 1.0f / FADE_IN_TIME_CNT;
	/** フェードアウトタイマー */
	private static final int FADE_OUT_TIME_CNT = GraphicsUtil.secToFrame(1.0f);
	private static final float FADE_OUT_ALPHA_ADD = -1.0f / FADE_OUT_TIME_CNT;

	/** アルファ値 */
	protected float mCa;

	/** トリガ：なし */
	public static final int TRIGGER_NONE = 0;
	/** トリガ：開始 */
	public static final int TRIGGER_START = 1;
	/** トリガ：フェードイン */
	public static final int TRIGGER_FADE_IN = 2;
	/** トリガ：フェードアウト */
	public static final int TRIGGER_FADE_OUT = 3;


	private Texture[] mTexTbl;
	/** アニメーション情報 */
	private TexAnim[] mAnimTbl;
	private TexAnim[] mChainAnimTbl;
	private Texture[] mChainTexTbl;
	/** アニメーションループチェインカウント */
	private int mChainRepeatCnt;
	/** アニメーション切替カウント */
	private int mAnimCnt;
	/** アニメーションテーブルインデックス */
	private int mCurIndex;
	/** テクスチャインデックス */
	private int mTexIndex;

	/** 青色の値 */
	protected float mCb;
	/** 緑色の値 */
	protected float mCg;
	/** 赤色の値 */
	protected float mCr;

	private boolean mIsSkip;

	@Override
	public void init() {
		// Alpha starts at 1 and the fade-in branch only acts below 1, so mCa must be lowered
		// before TRIGGER_FADE_IN is set or no fade happens.
		mCa = 1.0f;
		mCr = mCg = mCb = 1.0f;
		setTrigger(TRIGGER_NONE);
		setVisible(false);
	}

	@Override
	public void update() {
		super.update();

		switch (getTrigger()) {
		case TRIGGER_FADE_IN:
			if (mCa < 1.0f) {
				mCa += FADE_IN_ALPHA_ADD;
				if (mCa >= 1.0f) {
					mCa = 1.0f;
				}
			}
			break;

		case TRIGGER_FADE_OUT:
			if (mCa > 0.0f) {
				mCa += FADE_OUT_ALPHA_ADD;
				// Fade-out clamps at 0 and hides the model once alpha has passed below zero;
				// fade-in never calls setVisible(true), so visibility must be set separately.
				if (mCa < 0.0f) {
					mCa = 0.0f;
					setVisible(false);
				}
			}
			break;

		default:
			break;
		}
	}

//------------------------------------------------------------------------------
// protect method
//------------------------------------------------------------------------------
	protected void setTexAnim(Texture[] texTbl, TexAnim[] animTbl) {
		mTexTbl = texTbl;
		mAnimTbl = animTbl;
		// animTbl must hold at least one entry; the first entry's texIndex selects the starting
		// texture, and any pending chain is dropped.
		mTexIndex = animTbl[0].texIndex;
		mCurIndex = 0;
		mAnimCnt = 0;
		mChainAnimTbl = null;
		mChainTexTbl = null;
	}

	protected void setTexChainAnim(Texture[] onceTexTbl, TexAnim[] onceAnimTbl,
			Texture[] texTbl, TexAnim[] animTbl, int repeatCnt) {
		// setTexAnim clears the chain fields, so they are set only after it. Example: repeatCnt 2
		// plays the once table twice, then switches to the looping table; 0 or 1 both switch after
		// the first pass.
		setTexAnim(onceTexTbl, onceAnimTbl);
		mChainAnimTbl = animTbl;
		mChainTexTbl = texTbl;
		mChainRepeatCnt = repeatCnt;
	}

	protected final TexAnim getCurrentTexAnim() {
		return mAnimTbl != null ? mAnimTbl[mCurIndex] : null;
	}

	protected void moveTexAnim(int step) {
		if (step == 0) {
			return;
		}

		for (int i=0; i<step; i++) {
			TexAnim anim = getCurrentTexAnim();
			if (anim == null) {
				continue;
			}

			// Each step counts one frame; an entry is held for waitCnt steps, so waitCnt 3 changes
			// the texture every third step, and waitCnt 1 or less every step.
			if (++mAnimCnt >= anim.waitCnt) {
				mAnimCnt = 0;
				if (++mCurIndex >= mAnimTbl.length) {
					mCurIndex = 0;
					// On wrap-around with a chain pending, each completed pass uses up one repeat
					// before the looping table takes over.
					if (mChainAnimTbl != null) {
						if (--mChainRepeatCnt <= 0) {
							setTexAnim(mChainTexTbl, mChainAnimTbl);
							mChainAnimTbl = null;
							mChainTexTbl = null;
						}
					}
				}
				anim = getCurrentTexAnim();
				mTexIndex = anim.texIndex;
			}
		}
	}

	protected Texture getTexAnimTexture() {
		return mTexTbl != null ? mTexTbl[mTexIndex] : null;
	}

	public void setSkip(boolean skip) {
		mIsSkip = skip;
	}

	public boolean isSkip() {
		return mIsSkip;
	}

	/**
	 * トリガーが開始または、フェードイン中か？
	 * @return true … 開始されている / false … 違う
	 */
	protected boolean isTriggerStart() {
		switch (getTrigger()) {
		case TRIGGER_START:
		case TRIGGER_FADE_IN:
			return true;
		}

		return false;
	}

	protected static final void playSe(SoundManager.Se se) {
		SoundManager.getInstance().playSe(se);
	}

//------------------------------------------------------------------------------
// inner class
//------------------------------------------------------------------------------
	/**
	 * テクスチャー情報クラス
	 */
	protected static class TexInfo {
		/** リソースＩＤ */
		int resId;
		/** 横幅 */
		int w;
		/** 縦幅 */
		int h;

		public TexInfo(int resId, int w, int h) {
			this.w = w;
			this.h = h;
			this.resId = resId;
		}
	}

	/**
	 * テクスチャアニメクラス
	 */
	protected static class TexAnim {
		/** テクスチャー情報テーブル */
		TexInfo[] texInfoTbl;
		/** アニメーションのウェイトカウント（フレーム数） */
		int waitCnt;
		/**
		 * Index into the Texture table given to setTexAnim, not into texInfoTbl; ofsX and ofsY are
		 * stored per entry but not read in this class.
		 */
		int texIndex;
		int ofsX;
		int ofsY;

		public TexAnim(TexInfo[] infoTbl, int wait, int index, int ofsX, int ofsY) {
			texInfoTbl = infoTbl;
			waitCnt = wait;
			texIndex = index;
			this.ofsX = ofsX;
			this.ofsY = ofsY;
		}
	}
}
