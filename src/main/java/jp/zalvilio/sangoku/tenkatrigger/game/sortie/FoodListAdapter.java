/*
 * Supplies the rows of a sortie speed selection list backed by the fixed five-entry SPEED_LIST.
 * Position 3, the NON entry, becomes a disabled separator row. Every other speed gets a FoodColumn
 * that shows it against the current speed id and team cost read from IFoods, and
 * SortieConditionUtility decides for the field whether it can be selected. The bill count set
 * through setNeedBillCount is applied to each FoodColumn as it is bound.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemListSeparator;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FoodColumn;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;

public class FoodListAdapter extends ArrayAdapter<Consts.SortieSpeed> {

    static final String TAG = FoodListAdapter.class.getSimpleName();
    
    /**
     * Passed both to the selectability check and to each column's setSpeed.
     */
    private final boolean isContinue;
    
    private final static int COLUMN_LAYOUT_ID = R.layout.list_column_select_food;
    
    /**
     * This order defines the list positions, and isEnabled relies on NON being at index 3.
     */
    final static ArrayList<Consts.SortieSpeed> SPEED_LIST =
            new ArrayList<Consts.SortieSpeed>(
    		        Arrays.asList(
    		                Consts.SortieSpeed.LOW,
    		                Consts.SortieSpeed.MID,
    		                Consts.SortieSpeed.HIGH,
    		                Consts.SortieSpeed.NON,
    		                Consts.SortieSpeed.BILL
    		        ));

    private int fieldId = 0;
    
    /**
     * Starts at 1; a change made through setNeedBillCount reaches only rows bound afterwards by
     * getView.
     */
    private int need_bill_cnt;
    
    private final IFoods mIFoods;
    
    public FoodListAdapter(Context context, int fid, boolean is_continue, IFoods iFoodIds) {
        super(context, R.layout.list_column_select_food, SPEED_LIST);
        mIFoods = iFoodIds;
        fieldId = fid;
        isContinue = is_continue;
        need_bill_cnt = 1;
    }
    
    
    
    @Override
    public boolean isEnabled(int position) {
        // Disables only position 3, the NON separator, so it cannot be clicked.
        return (3 != position);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Consts.SortieSpeed speed = getItem(position);
        MyLog.DebugLog(TAG, "position["+position+"] speed["+speed+"]");
        View v = null;
        // NON is drawn as the separator, and every other speed as a food column.
        if (speed == Consts.SortieSpeed.NON) {
            v = getSeparator(convertView, 0, false, false);
        } else {
        	FoodColumn column = null;
        	// A recycled FoodColumn is found through its tag, which was set to the column itself
        	// when it was inflated.
        	if (convertView != null
					&& convertView instanceof FoodColumn) {
				column = (FoodColumn) convertView.getTag();
				v = column;
			} else {
    	        LayoutInflater inflater = (LayoutInflater)getContext()
                    	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	        column = (FoodColumn)inflater.inflate(R.layout.list_column_select_food, null);
    	        v = column;

    	        final ScreenManager scrMan = ScreenManager.getInstance();
    	        final float ds = scrMan.getDisplayScale();
    	        // Row height 96 scaled to pixels, e.g. 96 × 2.0 = 192 px.
    	        final int height = Math.round(96 * ds);
    	        
    	        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
    	        column.setLayoutParams(params);
    	        
    	        column.setTag(v);
			}
        	// A null speed skips the speed and selectability setup but still sets the bill count.
        	if (speed != null) {
        		boolean is_selectable = isSelectable(speed.getId());
        		column.setSelectable(is_selectable);
        		
        		// The current selection and team cost are read fresh from IFoods each time a row
        		// is bound.
        		int cur_speed_id = mIFoods.getSpeedId();
        		int team_cost = mIFoods.getCost();
                column.setSpeed(speed, cur_speed_id, fieldId, team_cost, isContinue);

        	}
            int needCnt = need_bill_cnt;
            column.setNeedBillCount(needCnt);
        }

        return v;
    }
    
    public boolean isSelectable(int sid) {
    	int speedId = sid;
    	// A speed id of 4 is checked as if it were id 3.
    	if (4 == sid) {
    		speedId = 3;
    	}
    	return SortieConditionUtility.isSelectableSpeed(fieldId, speedId, isContinue);
    }
    
    /**
     * ColumnList区切り線の View を設定する
     */
    private View getSeparator(final View convertView, final int kind, final boolean isTop, final boolean isBottom) {
        Context context = getContext();
        ItemListSeparator sep;
        // Separators are configured only when newly created; a recycled one keeps its earlier
        // kind, flags and title, which are the same fixed values here.
        if (convertView != null
            && convertView instanceof ItemListSeparator) {
            sep = (ItemListSeparator) convertView.getTag();
        } else {
        	sep = new ItemListSeparator(context);

	        final ScreenManager scrMan = ScreenManager.getInstance();
	        final float ds = scrMan.getDisplayScale();
	        final int height = Math.round(96 * ds);
	        
	        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	
	        sep.setLayoutParams(params);
                
	        sep.setIsTop(isTop);
	        sep.setIsBottom(isBottom);
	        sep.setType(kind);
	        sep.setTitle("超出陣");
	        sep.setTag(sep);
        }
        return sep;
    }

    public void setNeedBillCount(int cnt) {
        need_bill_cnt = cnt;
    }
}
