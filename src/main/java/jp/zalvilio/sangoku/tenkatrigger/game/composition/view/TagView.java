/*
 * Renders a title tag into a bitmap sized to the view's layout parameters and shows it as the
 * image: two frame halves, the mode's icon at the left and the mode's title in white. Each Mode
 * pairs a title string with an icon resource. drawContent must be called once the layout params
 * hold positive pixel sizes, and each call creates a fresh bitmap.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class TagView extends MyImageView {

	public enum Mode {
		COMPOSITION("武将・アイテム", R.drawable.ic_title_material01),
		EVOLUTION("", R.drawable.ic_title_material01),
		EQUIPTION("", R.drawable.ic_title_material01),
		LINEUP("登場武将一覧", R.drawable.ic_title_busho01),
		
		;

		String title; //タイトル文字列
		int icon_res;

		Mode(String _title, int res) {
			title = _title;
			icon_res = res;
		}
	}
	
	public static final float BASE_W = 308;

	private static final float TITLE_SIZE = 0.0766f;
	private static final float TITLE_X = 0.2145f;
	
	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	void setParams() {
	}

	public void drawContent(Mode mode) {

		final float dw = getLayoutParams().width;
		final float dh = getLayoutParams().height;

		final int bw = (getLayoutParams().width);
		final int bh = (getLayoutParams().height);

		// MATCH_PARENT and WRAP_CONTENT are negative, so only fixed positive sizes are drawn;
		// otherwise the current image is left as it is.
		if(!(bw > 0 && bh > 0)) return;

		Bitmap back = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_4444);

		Canvas backCanvas = new Canvas(back);

		final ImageCache cache = ImageCache.getInstance();
		
		final Bitmap aLeft = cache.getBitmap(R.drawable.fr_title01_1);
		final Bitmap aRight = cache.getBitmap(R.drawable.fr_title01_2);
		
		float lx, ly;
		final float ds = getDisplayScale();

		if(aLeft!=null && aRight!=null) {
			lx = 0;
			ly = dh * 0.5f;
			
			// The right half starts where the left one ends, at 148 * ds rounded. Both halves are
			// 74 * ds tall and centered on half the height.
			final float tmpLeftW = Math.round(148 * ds);
			final float tmpRightW = Math.round(160 * ds);
			final float tmpHx = Math.round(74 * ds);
			
			drawIcon(backCanvas, aLeft, 1296, lx, ly, tmpLeftW, tmpHx);

			lx = tmpLeftW;
			drawIcon(backCanvas, aRight, 1296, lx, ly, tmpRightW, tmpHx);
		}
		
		/**
		 * アイコン描画
		 */
		Bitmap mIc;
		
		mIc = cache.getBitmap(mode.icon_res);
		if(mIc!=null) {
			lx = 0;
			ly = dh * 0.5f;
			drawIcon(backCanvas, mIc, 272, lx, ly, 64, 64);
		}
		
		if(mode.title!=null) {
			// The title's position and size scale with the width: at BASE_W 308, x = 0.2145 * 308
			// ≈ 66 and the text size is 0.0766 * 308 ≈ 23.6. Modes with an empty title still pass
			// this check.
			lx = TITLE_X * dw;
			ly = dh * 0.5f;
			float tmpSize = TITLE_SIZE * dw;
			drawText(backCanvas, mode.title, 16, lx, ly, tmpSize, Color.WHITE);
		}

		setImageBitmap(back);
	}

}
