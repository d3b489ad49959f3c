/*
 * Adapter for ranking detail rows that opens a unit's details when one of the row's unit icons
 * gets a long press. Each bind attaches a touch listener and a long-click listener. On
 * ACTION_DOWN, the touch listener hit-tests the x position against fixed slot ranges and records
 * the hit in a flag array that all rows share. The long-click listener reads the first flagged
 * slot and passes that unit's stats to the owning fragment. Rows themselves are never enabled, so
 * list item clicks do not fire.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpRankingDetailListColumn;

public class PvpRankingDetailListAdapter<T> extends ArrayAdapter<T>{

    private static final int COLUMN_LAYOUT_HEIGHT_MARGIN = 7; 
    /**
     * Unscaled row height; the constructor multiplies it by the display scale.
     */
    private static final int COLUMN_LAYOUT_HEIGHT = 179;
    private static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_ranking_detail;
    
    private static final int MAX_UNIT_NUM = 3;
    /**
     * Slot geometry in unscaled units: slot i starts at 93 + 90·i and spans 70, leaving 20-unit
     * gaps where a touch hits nothing.
     */
    private static final int TARGET_ITEM_TOUCH_RANGE_SIZE = 70;
    private static final int TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE = 90;
    private static final int TARGET_ITEM_TOUCH_RANGE_X = 93;
    private static final String TAG = PvpRankingDetailListAdapter.class.getSimpleName();

    private final int height;
    private final int width;
    /**
     * Shared by all rows: the latest ACTION_DOWN writes it, and a long press clears it when
     * consumed.
     */
    private boolean [] isTargetItemClick = new boolean[MAX_UNIT_NUM];
    
    PvpRankingDetailListFragment mPvpRankingDetailListFragment;

    public PvpRankingDetailListAdapter(Context context,ArrayList<T> objects, PvpRankingDetailListFragment fragment) {
        super(context, COLUMN_LAYOUT_ID ,objects);

        float ds = ScreenManager.getInstance().getDisplayScale();
        // e.g. ds 1.5 gives a 269 px row (268.5 rounded), while the width is the full display
        // width with no scaling.
        height = Math.round(COLUMN_LAYOUT_HEIGHT * ds);
        ScreenManager sm = ScreenManager.getInstance();
        width = sm.getDisplayWidth();
        mPvpRankingDetailListFragment = fragment;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list gives no selection or item click; interaction
        // goes only through the listeners set in getView.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final float ds = ScreenManager.getInstance().getDisplayScale();
        Context context = getContext();
        final PvpRankingDetailRankingData item = (PvpRankingDetailRankingData) getItem(position);

        View v = null;
        PvpRankingDetailListColumn column = null;
        if(convertView != null && convertView instanceof PvpRankingDetailListColumn) {
            // Recycled rows carry their root view as the tag, and the column is looked up again
            // from it.
            v = (RelativeLayout)convertView.getTag();
            column = (PvpRankingDetailListColumn)(v.findViewById(R.id.column));
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);    

            v = inflater.inflate(R.layout.list_column_pvp_ranking_detail, null);
            v.setLayoutParams(params);
            column = (PvpRankingDetailListColumn)(v.findViewById(R.id.column));
            column.getLayoutParams().height = height;
            column.getLayoutParams().width= width;
            v.setTag(v);
        }
        column.setPlayerInfo(item);
        column.setOnTouchListener(null);
        // Listeners are replaced on every bind, so they capture the item now shown and not the one
        // from an earlier use of the row.
        column.setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View v,MotionEvent event){
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setIsTargetItemClick(item, v, event, ds);
                    break;
                }
                return false;
            }
        });

        column.setOnLongClickListener(null);
        column.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean  onLongClick(View v) {
                moveToDetail(item);
                // Returns true, consuming the long press.
                return true;
            }
        });
        return v;
    }
    
    /**
     * タッチ位置からユニットを判別
     * @param item
     * @param v
     * @param event
     * @param ds
     */
    public void setIsTargetItemClick(final PvpRankingDetailRankingData item, View v, MotionEvent event, float ds){
        
        // ユニット配列の取得
        int sortie_num = PvpUtility.getPvpUnitArray(item).size();
        // Flags are reset before testing, so only the latest touch counts.
        Arrays.fill(isTargetItemClick, false);
        
        for(int i = 0; i < sortie_num; i++){
            switch (v.getId()) {
            case R.id.column:
                float event_x = event.getX();
                // e.g. at ds 1.0 and i 1 the range is 183 to 253, so x 200 marks slot 1, while x
                // 170 falls in the gap and marks none.
                float range_x1 = (TARGET_ITEM_TOUCH_RANGE_X + i * TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE) * ds;
                float range_x2 = range_x1 + TARGET_ITEM_TOUCH_RANGE_SIZE * ds;
                isTargetItemClick[i] = ( event_x >= range_x1 && event_x <= range_x2 );
                break;
            default:
                isTargetItemClick[i] = false;
                break;
            }
        }
    }

    /**
     * ユニット詳細画面へ遷移
     * @param item
     */
    public void moveToDetail(final PvpRankingDetailRankingData item) {
        // Only the first flagged slot is used; the break after it sends at most one detail request
        // per long press.
        for(int i = 0; i < MAX_UNIT_NUM; i++){
            if(!isTargetItemClick[i]) continue;
            MyLog.DebugLog(TAG, "RvrResultAdapter-onLongClick!! chara_index = " + i);
            // Cleared before the request, so a later long press without a new touch does nothing.
            Arrays.fill(isTargetItemClick, false);
            
            // ユニットのID
            ArrayList<PvpUnit> pu_array = PvpUtility.getPvpUnitArray(item);
            // A null or empty unit array skips the request, though the flags are already cleared.
            if (pu_array != null && pu_array.size() > 0) {
                PvpUnit pu = pu_array.get(i);
                mPvpRankingDetailListFragment.onColumnLongClick(pu.getChara_id(), pu.getLevel(), pu.getSkill_level(), pu.getEquip_item_ids(), pu.getChara_luck());
            }

            break;
        }
    }
}
