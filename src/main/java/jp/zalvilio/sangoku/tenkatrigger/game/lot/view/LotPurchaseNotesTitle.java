/*
 * Title bar for the lot purchase notes: every constructor calls init, which loads the parent's
 * images and sets a fixed title, and onDraw adds a 350x56 frame and the title text, both centered
 * on the view, over the parent's own drawing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardTitle;

/**
 * ガチャ購入の注意事項タイトル
 */
public class LotPurchaseNotesTitle extends CmnRewardTitle {

	protected static final String MSG_TITLE = "注意事項"; 

	public LotPurchaseNotesTitle(Context context) {
		super(context);
		init();
	}

	public LotPurchaseNotesTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LotPurchaseNotesTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		loadImage();
		setTitle(MSG_TITLE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float x = getCx();
		final float y = getCy();
		final int bgW = 350;
		final int bgH = 56;

		// Frame is drawn before the text so the title sits on top of it.
		drawFrame(canvas, x, y, bgW, bgH);
		drawTitleText(canvas, x, y, 40.0f);
	}
}
