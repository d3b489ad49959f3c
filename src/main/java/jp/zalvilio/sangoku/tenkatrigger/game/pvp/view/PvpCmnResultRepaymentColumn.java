/*
 * Shows how many repayment fuda were returned, in a result column two rows high. Attaching sets
 * the title kind and size, and setRepaymentCount rebuilds the inherited log list with a single
 * line through the base class's item formatting.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;

public class PvpCmnResultRepaymentColumn extends PvpCmnResultTreasureBaseColumn {
	public static final int COLUMN_CNT = 2;

	public PvpCmnResultRepaymentColumn(Context context) {
		super(context);
	}

	public PvpCmnResultRepaymentColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpCmnResultRepaymentColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*************************************************************************
	 * onAttachedToWindow()
	 *************************************************************************/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs after the base attach so its bitmaps exist; the height becomes 2 × 96 = 192 units
		// times the display scale.
		setColumnInfo(CDReportTitleColumn.KIND.REPAYMENT, COLUMN_CNT);
	}

	/*************************************************************************
	 * setRepaymentCount()
	 *************************************************************************/
	public void setRepaymentCount(int cnt) {

		// repayment fuda item id
		final int item_id = 10;

		// Clearing first makes a repeat call replace the line instead of adding a second one.
		ArrayList<PvpCmnResultTreasureBaseColumn.GetLog> logList = getLogList();
		logList.clear();

		ArrayList<Item> items = new ArrayList<Item>();

		addItems(items, item_id, cnt);

		commonSetItems(logList, items);
	}
}
