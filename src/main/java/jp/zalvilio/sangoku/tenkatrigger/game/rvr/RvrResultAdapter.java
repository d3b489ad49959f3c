/*
 * Adapts a list of RvrResultData rows into RvrResultView columns, sizing each row from the view's
 * own total height scaled by the display scale. Rows that report themselves disabled get a touch
 * listener and a long-click listener. On a press, the touch listener records which sortie slot
 * lies under the finger in the shared isTargetItemClick flags. A later long click reads those
 * flags and passes that unit's data to the fragment's onColumnLongClick, so the press must arrive
 * before the long click for any slot to be found.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultSortieProcessingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrResultView;

public class RvrResultAdapter<T> extends ArrayAdapter<T> {
	public static final String TAG = RvrResultAdapter.class.getSimpleName();
	private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rvr_result;
	
	private static final int MAX_SORTIE_NUM = 5;	// 最大出撃数
	private static final int TARGET_ITEM_TOUCH_RANGE_SIZE = 60;		// ユニットエリア表示の出撃兵種のタッチ範囲Xサイズ
	private static final int TARGET_ITEM_TOUCH_RANGE_X = 156;		// 出撃兵種１つ目のタッチ範囲開始X位置
	private static final int TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE = 80;	// 出撃兵種１つの横幅のマージンサイズ	
		
	/**
	 * One flag per sortie slot. A flag is set on ACTION_DOWN and cleared on ACTION_UP, ACTION_CANCEL or once a
	 * long press has been handled.
	 */
	private boolean[] isTargetItemClick;
	
	/**
	 * Receives onColumnLongClick when a long press lands on a sortie slot.
	 */
	RvrResultFragment mRvrResultFragment;	
	
	public RvrResultAdapter(Context context, RvrResultFragment fragment, ArrayList<T> object) {
		super(context, COLUMN_LAYOUT_ID, object);
		isTargetItemClick = new boolean[MAX_SORTIE_NUM];
		this.mRvrResultFragment = fragment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items are cast to RvrResultData whatever T is, so the list passed in must hold only that
		// type.
		final RvrResultData rrd = (RvrResultData)getItem(position);

		View v = null;

		final float ds = ScreenManager.getInstance().getDisplayScale();

		RvrResultView column = null;
		// A fresh view is inflated for every enabled row; a convertView is reused through its tag
		// only for disabled rows.
		if (convertView == null || isEnabled(position)) {
			Context context = getContext();
			
			int height = Math.round(96f * ds);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);

			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout params set next are the only ones the row
			// gets; the 96-unit height is replaced a few lines below.
			column = (RvrResultView)inflater.inflate(R.layout.list_column_rvr_result, null);
			column.setLayoutParams(params);
			column.setTag(column);
		} else {
			column = (RvrResultView)convertView.getTag();
		}
		
		v = column;
		
		column.setData(rrd);
		
		AbsListView.LayoutParams params = (AbsListView.LayoutParams)column.getLayoutParams();
		// The column's total height times the display scale; for example 150 at a scale of 1.5
		// gives 225 pixels.
		int total_height = Math.round(column.getTotalHeight() * ds);
		params.height = total_height;
		column.setLayoutParams(params);
		
		// Slot handling is attached only to rows isEnabled rejects, which includes sortie result
		// columns without a log button.
		if(isEnabled(position) == false) {
			column.setOnTouchListener(null);
			column.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 7: 出撃結果のカラム
					if(v == null || rrd.getColumnKindId() != 7) {
						// Returning false leaves the event unconsumed so the view can still detect
						// the long click.
						return false;
					}
					
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						setIsTargetItemClick(rrd, v, event, ds);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Lifting or cancelling the press clears every slot, so no slot stays
						// selected for a later long click.
						Arrays.fill(isTargetItemClick, false);
						break;
					default:
						break;
					}				
					return false;
				}
			});
			
			column.setOnLongClickListener(null);
			column.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(v == null || rrd.getColumnKindId() != 7) {
						// The long press is consumed even when it is ignored.
						return true;
					}
					
					moveToDetail(rrd);

					return true;
				}
			});
		}
		
		return v;
	}
	
	/**
	 * Recomputes one flag per unit slot from the press X position; no flag changes when there is
	 * no sortie data or the row has a log button.
	 */
	public void setIsTargetItemClick(RvrResultData rrd, View v, MotionEvent event, float ds) {
		RvrResultSortieProcessingData rrspd = rrd.getResultSortieData();
		if(rrspd == null || rrspd.isExsitsLogButton() == true) {
			return;
		}

		int sortie_num = rrspd.getRvrUnitArraySize();
		for(int i = 0; i < sortie_num; i++) {
			switch(v.getId()) {
			case R.id.column:
				float event_x = event.getX();
				// Slot i spans (156 + 80i) to (156 + 80i + 60) times the scale; at scale 1, slot 1
				// covers 236 to 296, so a press at 250 selects it and one at 300 selects none.
				float range_x1 = (TARGET_ITEM_TOUCH_RANGE_X + i * TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE) * ds;
				float range_x2 = range_x1 + TARGET_ITEM_TOUCH_RANGE_SIZE * ds;
				
				isTargetItemClick[i] = (event_x >= range_x1 && event_x <= range_x2);
				break;
			default:
				// A press on any other view clears the slot.
				isTargetItemClick[i] = false;
				break;
			}
		}	
	}
		
	/**
	 * Only the lowest-numbered slot with a set flag is used.
	 */
	public void moveToDetail(RvrResultData rrd) {
		RvrResultSortieProcessingData rrsd = rrd.getResultSortieData();
		if(rrsd == null) {
			return;
		}
		
		for(int chara_index = 0; chara_index < MAX_SORTIE_NUM; chara_index++) {
			if(isTargetItemClick[chara_index] == true) {
				MyLog.DebugLog(TAG, "RvrResultAdapter-onLongClick!! chara_index = " + chara_index);
				// Flags are cleared before dispatch, so another long press needs a new touch.
				Arrays.fill(isTargetItemClick, false);
				ArrayList<RvrUnit> ru_array = rrsd.getRvrUnitArray();
				if(ru_array != null && ru_array.size() > 0) {
					RvrUnit ru = ru_array.get(chara_index);
					mRvrResultFragment.onColumnLongClick(ru.getChara_id(), ru.getLevel(), ru.getSkill_level(), ru.getEquip_item_ids(), ru.getChara_luck());
				}
				return;
			}		
		}	
	}

	/**
	 * True only for a sortie result column (kind 7) whose sortie data has a log button; getView
	 * relies on this to choose between slot handling and view reuse.
	 */
	@Override
	public boolean isEnabled(int position) {
		RvrResultData rrd = (RvrResultData)getItem(position);
		
		int columnKind = rrd.getColumnKindId();
		if(columnKind == 7) {
			RvrResultSortieProcessingData rrspd = rrd.getResultSortieData();
			if(rrspd != null && rrspd.isExsitsLogButton() == true) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
}
