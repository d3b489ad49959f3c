/*
 * Draws up to fifteen character icons from the stored list in a grid of five per row. setData
 * keeps the list it is given, and onDraw walks its first entries. All icons go through one
 * CDCharacterIcon renderer, created in the constructor with the display scale current at that
 * moment.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfo;

public class ShopReminiscenceOfLotView extends MyView{
	static final String TAG = "ShopReminiscenceOfLotCellView";

	public static final int MAX_NUM = 15;
	public static final int MAX_ROW_NUM = 5;
	public static final int MAX_COLUMN_NUM = 3;
	public static final int OFFSET = 72;

	public static final int MARGIN_SIZE = 8;

	public static final int ICON_SIZE = 64;

	public static final int BASE_W = 352;
	public static final int BASE_H = 208;

	private final CDCharacterIcon mCdCi;

	private ArrayList<MemoriesBoxInfo> mMemoriesBoxInfoArray;

	public ShopReminiscenceOfLotView(Context context) {
		super(context);

		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, getDisplayScale(), ICON_SIZE);
	}

	public ShopReminiscenceOfLotView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, getDisplayScale(), ICON_SIZE);
	}

	public ShopReminiscenceOfLotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, getDisplayScale(), ICON_SIZE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		onDrawLotPrize(canvas);
	}

	/**
	 * ガチャキャラクター結果表示
	 *
	 * @param canvas
	 */
	public void onDrawLotPrize(Canvas canvas) {
		if (mMemoriesBoxInfoArray == null || mMemoriesBoxInfoArray.isEmpty()) {
			return;
		}

		float scale = getDisplayScale();
		float x = 0;
		float y = 0;

		int array_size = mMemoriesBoxInfoArray.size();
		int size = getMaxNum(array_size);

		// The grid starts 32 scaled units in from both edges and steps 72 scaled units per cell.
		float init_x = MARGIN_SIZE * 4 * scale;
		float init_y = MARGIN_SIZE * 4 * scale;
		float offset = OFFSET * scale;
		x = init_x;
		y = init_y;
		for (int i = 0; i < size; i++) {

			MemoriesBoxInfo mbi = mMemoriesBoxInfoArray.get(i);
			int id = mbi.getChara_id();
			// MAX_ROW_NUM acts as the count of icons per row. Index 7 gives column 2, and after
			// the step at index 5 it lands on the second row, so x = init_x + 2·offset and y =
			// init_y + offset.
			x = init_x + (i % MAX_ROW_NUM) * offset;
			if (i != 0) {
				if (i % MAX_ROW_NUM == 0) {
					y += offset;
				}
			}

			mCdCi.drawIcon(canvas, x, y, id);
		}
	}

	/**
	 * 表示用のデータをセットする
	 *
	 * @param mbi_array
	 */
	public void setData(ArrayList<MemoriesBoxInfo> mbi_array) {
		mMemoriesBoxInfoArray = mbi_array;
	}

	/**
	 * Caps the count at MAX_NUM: 20 entries draw 15, while 4 entries draw 4.
	 */
	public static int getMaxNum(int num) {
		return num >= MAX_NUM ? MAX_NUM : num;
	}

}
