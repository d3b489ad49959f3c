/*
 * Draws a login bonus panel over the normal MyButton appearance whenever a bonus kind of 1 or more
 * has been set through setBonusInfo. The panel is centred, scaled to the button width and switches
 * style with the button's selected state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDLoginBonusPanel;

public class LoginBonusButton extends MyButton {

	 private static final int KIND_CHARA 	= 1;
	 private static final int KIND_ITEM 	= 2;

	private 	int mKind, mId, mCount;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 種別に応じたアイテムの描画
		if (KIND_CHARA <= mKind) {
			final float cx = getWidth() * 0.5f;
			final float cy = getHeight() * 0.5f;
			final int panelKind = isSelected() ? CDLoginBonusPanel.KIND_SELECT_ON : CDLoginBonusPanel.KIND_SELECT_OFF;
			// Scaled against a 160-pixel-wide button: a button 240 pixels wide draws the panel at
			// 1.5.
			final float scale = getWidth() / 160f;
			mCdlb.draw(canvas, cx, cy, scale, panelKind, mKind, mId, mCount);
		}
	}

	private final CDLoginBonusPanel mCdlb = new CDLoginBonusPanel();

	public LoginBonusButton(Context context) {
		super(context);
	}

	public LoginBonusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginBonusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * アイコン属性設定
	 */
	public void setBonusInfo(int bn_kind, int bn_id, int bn_count) {
		mKind = bn_kind;
		mId = bn_id;
		mCount = bn_count;
		// Redraws at once so the panel reflects the new kind, id and count.
		invalidate();
	}

	/**
	 * @return the mKind
	 */
	public int getBonusKind() {
		return mKind;
	}

	/**
	 * @return the mId
	 */
	public int getBonusId() {
		return mId;
	}

	/**
	 * @return the mCount
	 */
	public int getBonusCount() {
		return mCount;
	}
}
