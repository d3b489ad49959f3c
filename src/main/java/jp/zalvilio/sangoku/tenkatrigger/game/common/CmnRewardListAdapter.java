/*
 * Adapter for the reward dialog's list that inflates one row layout for every item and reuses
 * recycled rows. It sizes each row to the dialog width and to a height the row picks for the
 * item's type. Only items of type REWARD are enabled, so the other rows ignore taps.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;

public class CmnRewardListAdapter<T> extends MyArrayAdapter<T> {
	  protected int mLayoutId;
    
	public CmnRewardListAdapter(Context context, ArrayList<T> objects, int layout_id) {
		super(context, layout_id, objects);		
	    mLayoutId = layout_id;
	}
	
	@Override
    public boolean isEnabled(int position) {
        return isTypeReward(position);
    }
	
    //報酬のアイテムかどうか
    public <T extends CmnRewardListItem> boolean isTypeReward(int position){
        T item = (T)getItem(position);

        return item.getmType() == CmnRewardListItem.Type.REWARD;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return getColumn(position, convertView, parent);
    }
    
    public <C extends CmnRewardListColumn, I extends CmnRewardListItem> View getColumn(int position, View convertView, ViewGroup parent) {
        I item = (I)getItem(position);
    	
        ScreenManager scrMan = ScreenManager.getInstance();
        float ds = scrMan.getDisplayScale();
        
       	int w = Math.round(CmnRewardDialogFragment.FRAME_WIDTH * ds);
        
        C column = null;
        if (convertView == null) {
            LayoutInflater inflater = getLayoutInflater();
            column = (C)inflater.inflate(mLayoutId, null);
            // A new row stores itself as its own tag, and recycled views return it through getTag.
            column.setTag(column);
        } else {
    	    column = (C)convertView.getTag();
        }

        // ビューにデータをセット
        column.setItem(item);

    	// Height depends on the item type and is set on every call, because a recycled row may
    	// have shown a different type. Width is FRAME_WIDTH * ds, for example 930 at ds 1.5.
    	int h = column.getColumnHeight(item.getmType());

        // レイアウトパラメータ設定
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        column.setLayoutParams(params);
        
    	return column;
    }

}
