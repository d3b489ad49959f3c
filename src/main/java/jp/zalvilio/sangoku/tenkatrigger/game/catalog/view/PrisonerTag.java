/*
 * Shows the key-based release panel for captives: a background, the key label and icon, the
 * required key count, and the owned count, which turns red when it falls below the required count.
 * updateValue computes both counts from the user property and requests a redraw. Attaching to a
 * window refreshes only the owned count and reloads the bitmaps, which detaching drops. Positions
 * scale with the display, while text sizes stay at 24.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class PrisonerTag extends CatalogTagView {

	public static final String TAG = PrisonerTag.class.getSimpleName();

	public static final float BASE_W = 440f;
	public static final float BASE_H = 110f;

	private Bitmap bg;
	private Bitmap mIcon;

	/** 所持キー数 */
	private int mTotalKeyCnt;
	/** 必要キー数 */
	private int mUseKeyCnt;

	private int mColor = Color.WHITE;

	public PrisonerTag(Context context) {
		super(context);
	}

	public PrisonerTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrisonerTag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The owned count and its color are refreshed on every attach. mUseKeyCnt keeps the value from
		// the last updateValue.
		setParams();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Only this view's references are cleared; loadImage fetches them again from ImageCache on
		// the next attach.
		bg = null;
		mIcon = null;
	}

	public void setParams() {
		// Re-enabled on every attach, so a tag that was disabled elsewhere becomes clickable
		// again.
		setClickable(true);
		setEnabled(true);
		UserManager userMan = UserManager.getInstance();
		mTotalKeyCnt = userMan.getUserProperty().getItemCount(3);
		// Before any updateValue call mUseKeyCnt is 0, so this gives white for any nonnegative
		// owned count.
		mColor = (mTotalKeyCnt < mUseKeyCnt) ? Color.RED : Color.WHITE;
	}

	void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		mIcon = cache.getBitmap(R.drawable.ic_item_key01_b);
		bg = cache.getBitmap(R.drawable.fr_key_base01);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bg != null) {
			// The background is drawn from the origin at BASE_W x BASE_H.
			drawIcon(canvas, bg, 273, 0f, 0f, BASE_W, BASE_H);
		}

		float ds = getDisplayScale();

		// ココロの鍵の文字
		float x = 73f * ds;
		float y = 35f * ds;
		drawText(canvas, "ココロの鍵", 256, x, y, 24f, Color.WHITE);

		// ココロの鍵アイコン
		x = 76f * ds;
		y = 74f * ds;
		if (mIcon != null) {
			drawIcon(canvas, mIcon, 256, x, y, 50f, 50f);
		}

		// 必要数
		x = 157f * ds;
		y = 35f * ds;
		drawText(canvas, "必要数", 272, x, y, 24f, Color.WHITE);
		// 必要数数値
		x = 404f * ds;
		y = 35f * ds;
		String needKyuuyo = TextConverter.convInt2CommaSeparatedValue(mUseKeyCnt);
		drawText(canvas, needKyuuyo, 288, x, y, 24f, Color.WHITE);

		// 所持数
		x = 157f * ds;
		y = 79f * ds;
		drawText(canvas, "所持数", 272, x, y, 24f, Color.WHITE);
		// 所持数数値
		// 鍵が足りない場合は赤で表示する
		x = 404f * ds;
		y = 79f * ds;
		String totalKyuuyo = TextConverter.convInt2CommaSeparatedValue(mTotalKeyCnt);
		drawText(canvas, totalKyuuyo, 288, x, y, 24f, mColor);
	}

	@Override
	public void updateValue(long[] attach_chr_uids) {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		mTotalKeyCnt = userPro.getItemCount(3);

		// Reset before summing, so a new set of uids replaces the old total; an empty array gives
		// 0.
		mUseKeyCnt = 0;
		for (long uid : attach_chr_uids) {
			// A uid not found among the captives adds nothing. Each one found adds the table entry
			// for its rarity: for example, entries of 1 and 3 would total 4. getRarity must return
			// a valid index into that table.
			UserCharacter uc = userPro.getCaptiveCharacter(uid);
			if (uc != null) {
				mUseKeyCnt += Tables.PRISONER_RESOURCE_KOKORO_NUM_TBL[uc.getRarity()];
			}
		}

		mColor = (mTotalKeyCnt < mUseKeyCnt) ? Color.RED : Color.WHITE;

		// A redraw is requested here because the counts change outside onDraw.
		invalidate();
	}
}
