/*
 * Draws one row of a lineup list. The row is either a rarity separator bar, when setRarity gave a
 * positive rarity, or up to two entries side by side from setCharacter. Entry ids below 1000000
 * are looked up as master items and larger ids as master characters. Each entry gets an icon plus
 * two lines of black text. Positions are base units scaled by the display scale and placed against
 * the view's width and height. Neither setter requests a redraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class LotLineUpColumn extends MyView {

	public static final int BASE_W = 640;
	public static final int BASE_RARITY_H = 36;
	public static final int BASE_CHARA_H = 80;

	private static final int CHARA_RN_SIZE = 18;
	private static final int CHARA_N_SIZE = 34;

	private boolean mIsReBirthChara;
	private int mRarity;
	private int chara_id_l;
	private int chara_id_r;

	public LotLineUpColumn(Context context) {
		super(context);
	}

	public LotLineUpColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LotLineUpColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A positive rarity takes precedence, so character ids set on the same view are not drawn
		// while mRarity is above 0.
		if (mRarity > 0) {
			drawRarityBar(canvas);
		} else {
			drawCharacter(canvas);
		}
	}

	private void drawRarityBar(Canvas canvas) {
		ImageCache cache = ImageCache.getInstance();
		Bitmap bmp_sc = cache.getBitmap(R.drawable.fr_separate01_center);
		Bitmap bmp_se = cache.getBitmap(R.drawable.fr_separate01_end);
		float ds = getDisplayScale();
		float dy = height * 0.5f;
		float dx = 627 * ds;

		// The pieces are drawn in order, so later ones cover earlier ones. The separator center
		// and end come first, then the left, center and right frame pieces, and last the rarity
		// icon, nudged down by one scaled unit.
		drawIcon(canvas, bmp_sc, 288, dx, dy, 568, 10);
		drawIcon(canvas, bmp_se, 256, dx, dy, 10, 10);
		Bitmap bmp_l = cache.getBitmap(R.drawable.fr_25_1);
		Bitmap bmp_c = cache.getBitmap(R.drawable.fr_25_2);
		Bitmap bmp_r = cache.getBitmap(R.drawable.fr_25_3);
		// The rebirth flag passed here is whatever setRarity left, which is false after every
		// setRarity call.
		Bitmap bmp_rarity = cache.getCharacterRaritySmallIconBmp(mRarity, mIsReBirthChara);
		dx = 56 * ds;
		drawIcon(canvas, bmp_c, 256, dx, dy, 52, 30);
		dx = 16 * ds;
		drawIcon(canvas, bmp_l, 272, dx, dy, 24, 30);
		dx = 96 * ds;
		drawIcon(canvas, bmp_r, 288, dx, dy, 24, 30);
		dx = 55 * ds;
		dy += 1 * ds;
		drawIcon(canvas, bmp_rarity, 256, dx, dy, 42, 26);
	}

	private void drawCharacter(Canvas canvas) {
		float dy = 0.5f * height;
		float dx = 0.0f;
		drawCharacterSub(canvas, dx, dy, chara_id_l);
		// The right entry starts at half the width. For example, a width of 640 gives a left edge
		// of 320.
		dx = 0.5f * width;
		drawCharacterSub(canvas, dx, dy, chara_id_r);
	}

	private void drawCharacterSub(Canvas canvas, float lx, float cy, int chara_id) {
		// An id of 0 marks an empty slot, and nothing is drawn for it.
		if (chara_id == 0) {
			return;
		}
		ImageCache cache = ImageCache.getInstance();
		float ds = getDisplayScale();
		String r_name = null;
		String name = null;
		Bitmap ic = null;
		// この値未満のIDはアイテムとして扱う.
		if (chara_id < 1000000) {
			MasterItem mi = MasterManager.getInstance().getItem(chara_id);
			if (mi != null) {
				ic = cache.getItemIconBmp(mi, ImageCache.ITEM_TYPE.ON);
				r_name = mi.getR_name();
				name = mi.getName();
			}
		} else {
			MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
			if (mc != null) {
				r_name = mc.getR_name();
				name = mc.getName();
			}
			// The character icon is fetched by id even when the master lookup fails; in that case
			// only the two names stay null and are skipped.
			ic = cache.getCharaIconBmp(chara_id, true);
		}
		// The icon sits 24 units right of the slot edge and the text starts at 106 units. With ds
		// 1 and cy 40, the upper name is drawn at y 22 (40 − 18) and the main name at y 50 (40 +
		// 10).
		float dx = lx + 24 * ds;
		drawIcon(canvas, ic, 272, dx, cy, 64);
		dx = lx + 106 * ds;
		if (r_name != null) {
			float dy = cy - CHARA_RN_SIZE * ds;
			drawText(canvas, r_name, 272, dx, dy, CHARA_RN_SIZE, Color.BLACK);
		}
		if (name != null) {
			float dy = cy + 10 * ds;
			drawText(canvas, name, 272, dx, dy, CHARA_N_SIZE, Color.BLACK);
		}
	}

	/**
	 * Choosing rarity mode always resets the rebirth flag to false.
	 */
	public void setRarity(int rarity) {
		mRarity = rarity;
		mIsReBirthChara = false;
	}

	public void setCharacter(int chara_id_l, int chara_id_r) {
		this.chara_id_l = chara_id_l;
		this.chara_id_r = chara_id_r;
	}
}
