/*
 * Backs a list of five fixed flag boost levels and builds one RvrFlagColumn row per entry. Each
 * row gets its level, the flag id currently reported by IRvrFlags, the base cost given at
 * construction, and a selectable state from isSelectable.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts.FlagBoost;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrFlagColumn;
import jp.zalvilio.sangoku.tenkatrigger.model.IRvrFlags;

public class FlagListAdapter extends ArrayAdapter<FlagBoost> {

	static final String TAG = FlagListAdapter.class.getSimpleName();

	/**
	 * A single static list, shared by every adapter instance, that fixes the row order.
	 */
	static final ArrayList<FlagBoost> FLAG_LIST = new ArrayList<FlagBoost>(Arrays.asList(
			FlagBoost.NORMAL,
			FlagBoost.GAIN1,
			FlagBoost.GAIN2,
			FlagBoost.GAIN3,
			FlagBoost.GAIN4
	));

	private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rvr_select_flag;

	private final IRvrFlags mIRvrFlags;
	private final int mBaseCost;

	/**
	 * コンストラクタ
	 * @param context
	 * @param iFlagIds
	 * @param baseCost
	 */
	public FlagListAdapter(Context context, IRvrFlags iFlagIds, int baseCost) {
		super(context, COLUMN_LAYOUT_ID, FLAG_LIST);
		mIRvrFlags = iFlagIds;
		mBaseCost = baseCost;
	}

	/**
	 * このクラス自信をAdapterとしてSettingすると使用される. <br/>
	 * <br/>
	 * {@inheritDoc}
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// データを取得する
		FlagBoost flag = getItem(position);

		// XMLで定義したレイアウトを設定する
		View column;
		RvrFlagColumn fcolumn;
		// Recycled rows carry themselves as their tag, set below on first inflation, so the tag
		// cast returns this same column.
		if (convertView != null && convertView instanceof RvrFlagColumn) {
			fcolumn = (RvrFlagColumn) convertView.getTag();
			column = convertView;
		} else {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating without a parent drops the root's XML layout params, so a fixed height of
			// 96 times the display scale is set here instead; for example, a scale of 1.5 gives
			// 144 px.
			column = inflater.inflate(COLUMN_LAYOUT_ID, null);
			fcolumn = (RvrFlagColumn) column;
			// カラムの高さを決定
			int height = Math.round(96f * ScreenManager.getInstance().getDisplayScale());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			fcolumn.setLayoutParams(params);

			fcolumn.setTag(fcolumn);
		}

		// A missing item returns the row without rebinding it.
		if (flag == null) {
			return column;
		}

		boolean isEnable = isSelectable(flag.getId());
		fcolumn.setSelectable(isEnable);
		fcolumn.setFlag(flag, mIRvrFlags.getFlagId(), mBaseCost);

		return column;
	}

	/**
	 * 当該フラグが選択可能かを返す.
	 * @param fid
	 * @return
	 */
	public boolean isSelectable(int fid) {
		// Returns true for every id, so each row is marked selectable.
		return true;
	}
}
