/*
 * Renders a character or item card face into a canvas sized from the layout params, then adds
 * per-frame layers in onDraw. Each drawContent path ends in CDCharacterCard or CDItemCard
 * drawCardFront and records mUc, mitemId and mIsHideStatus, which onDraw reads to choose between
 * the blinking parameter layer and the full-equipment icon effect. An EffectFader, created on
 * attach and dropped on detach, supplies the blink alpha and repaints this view while the
 * parameter layer asks for it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemCard;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * カードイメージを描画するView.
 */
public final class CharacterCard extends MyImageView {
	/** ブリンク用アルファ変化量（大）. */
	private static final int ALPHA_STEP_INC = 15;
	/** ブリンク用アルファ変化量（小）. */
	private static final int ALPHA_STEP_DEC = 5;
	/** インターバル. */
	private static final int INTERVAL = 20;
	/** カード基準サイズ. */
	public static final int BASE_W = 640, BASE_H = 920;

	private final CDCharacterCard mCdcc = new CDCharacterCard();
	private final CDItemCard mCdic = new CDItemCard();
	private EffectFader mEfader;
	private int mitemId;
	private UserCharacter mUc;
	/** true:原画のステータス気を表示しない false:表示する. */
	private boolean mIsHideStatus;

	public CharacterCard(Context context) {
		super(context);
	}

	public CharacterCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharacterCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ef_start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The fader's target is cleared before stopping and the fader is discarded, so a later
		// attach starts a fresh one at alpha 255 counting down.
		ef_stop();
		mUc = null;
	}

	/**
	 * Canvasの生成.
	 * 
	 * @return Canvas
	 */
	private Canvas createCanvas() {
		// Uses the layout params' width and height as given, not the measured size, with an
		// RGB_565 bitmap config.
		final int width = getLayoutParams().width;
		final int height = getLayoutParams().height;
		return createCanvas(width, height, Bitmap.Config.RGB_565);
	}

	public void drawContent(LotPrize lp) {
		if (lp != null) {
			if (lp.isCharacter()) {
				final Canvas canvas = createCanvas();
				if (canvas != null) {
					// Builds a character from the prize's id, levels and luck with no equipment;
					// this path leaves mitemId and mIsHideStatus as the previous draw set them.
					mUc = new UserCharacter(lp.getId(),
							lp.getChara_level(), lp.getSkill_level(), null, lp.getChara_luck());
					mCdcc.drawCardFront(canvas, mUc, true, false);
				}
			} else if (lp.isItem()) {
				drawContent(lp.getId(), false);
			}
		}
	}

	/**
	 * アイテムカード用.
	 * 
	 * @param item_id 表示するアイテムID
	 * @param bHideStatus true:アイテムのステータス気を表示しない false:表示する
	 */
	public void drawContent(int item_id, boolean bHideStatus) {
		final Canvas canvas = createCanvas();
		if (canvas != null) {
			mCdic.drawCardFront(canvas, item_id, bHideStatus);
			// The id is kept only when the canvas was created. While it is nonzero, onDraw skips
			// the blinking parameter layer, and the UserCharacter overload resets it to zero.
			mitemId = item_id;
		}
	}

	/**
	 * ユーザー武将情報からカード表示.
	 * @param uc ユーザー武将
	 * @param bHideStatus true:原画のステータス気を表示しない false:表示する
	 */
	public void drawContent(UserCharacter uc, boolean bHideStatus) {
		// A character without master data, or a null canvas, leaves every field untouched and
		// draws nothing.
		if (uc != null && uc.getCharacter() != null) {
			final Canvas canvas = createCanvas();
			if (canvas != null) {
				mUc = uc;
				mCdcc.drawCardFront(canvas, uc, true, bHideStatus);
				mIsHideStatus = bHideStatus;
				mitemId = 0;
			}
		}
	}

	/**
	 * カード表示.
	 * 
	 * @param chara_id 武将ID
	 * @param level レベル
	 * @param skill_level スキルレベル
	 * @param equip_item_ids 装備アイテムID
	 * @param luck 武将ごとのユーザー運
	 */
	public void drawContent(final int chara_id, final int level, int skill_level,
			final ArrayList<Integer> equip_item_ids, final int luck) {
		// mUc is replaced even when the overload below then skips drawing.
		mUc = new UserCharacter(chara_id, level, skill_level, equip_item_ids, luck);
		drawContent(mUc, false);
	}

	/**
	 * 所持数設定.
	 * 
	 * @param count 所持数
	 */
	public void setPossessionCount(final int count) {
		mCdcc.setPossessionCount(count);
	}

	/**
	 * ブリンクスタート.
	 */
	public void ef_start() {
		if(mEfader == null) {
			mEfader = new EffectFader(INTERVAL);
		}

		mEfader.start();
	}

	/**
	 * ブリンクストップ.
	 */
	public void ef_stop() {
		if(mEfader != null) {
			mEfader.setTargetView(null);
			mEfader.stop();
			mEfader = null;
		}
	}

	/**
	 * 背景ブリンク用アルファ値取得.
	 * 
	 * @return アルファ値
	 */
	private int getBlinkAlpha() {
		return mEfader.getAlpha();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float width = getLayoutParams().width;
		final float height = getLayoutParams().height;

		// Only character cards whose status is not hidden get the blinking parameter layer.
		if(mitemId == 0 && mIsHideStatus == false) {
			final int alpha = getBlinkAlpha();

			// The returned flag decides whether the fader keeps invalidating this view; false
			// detaches it, so blink repaints stop until a later draw returns true.
			final boolean is_rewrite = mCdcc.drawCardFrontParam(canvas, width, height, mUc, alpha);
			if(mEfader != null) {
				mEfader.setTargetView((is_rewrite ? this : null));
			}
		}

		// Checked outside the branch above, so it also runs for item cards, using whatever mUc
		// holds.
		if(EquipmentUtility.isFullCompEquipmentIds(mUc)) {
			mCdcc.drawCardEquipIconEffect(canvas, width, height, mUc, this, 0);
		}
	}

	/**
	 * 背景ブリンク用.
	 */
	public static final class EffectFader extends EffectTimerTask {
		View mTargetView;
		int mValueAlpha = 255;
		boolean isInc = false;
		private final Runnable mRun = new Runnable() {
			@Override
			public void run() {
				// Each step moves alpha by 5 or 15 depending on sign and direction: going down
				// from 255, 51 steps of 5 reach 0, the next gives -5, then 17 steps of 15 pass
				// -255 and clamp there, flipping isInc; going up mirrors this (5 per step up to 5,
				// then 15), so each half cycle takes 69 ticks.
				int alpha = mValueAlpha;
				// With no target view the alpha keeps cycling but nothing is repainted.
				if(mTargetView!= null) mTargetView.invalidate();

				if(isInc) {
					if(alpha > 0) alpha += ALPHA_STEP_INC;
					else          alpha += ALPHA_STEP_DEC;
				} else {
					if(alpha < 0) alpha -= ALPHA_STEP_INC;
					else          alpha -= ALPHA_STEP_DEC;
				}

				if(255 <= alpha) {
					alpha = 255;
					isInc = false;
				}
				if(alpha <= -255) {
					alpha = -255;
					isInc = true;
				}

				mValueAlpha = alpha;
			}
		};

		public EffectFader(int interval) {
			super(interval);

			setTask(mRun);
		}

		public void setTargetView(final View tv) {
			mTargetView  = tv;
		}

		public int getAlpha() {
			return mValueAlpha;
		}
	}
}
