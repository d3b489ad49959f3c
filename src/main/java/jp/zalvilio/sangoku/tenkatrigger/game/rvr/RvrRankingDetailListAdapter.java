/*
 * Binds RvrRankingDetailRankingData items into fixed-size ranking rows for a list whose rows
 * cannot be selected. The row size is computed once, at construction, from ScreenManager: the full
 * display width and 125 scaled units of height. getView either reuses a recycled row or inflates a
 * new one and sizes both the row and its inner column. It then hands the item to the column to
 * render.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrRankingDetailListColumn;

public class RvrRankingDetailListAdapter<T> extends ArrayAdapter<T> {
    private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rvr_ranking_detail;
    private static final String TAG = RvrRankingDetailListAdapter.class.getSimpleName();

    private final int width;
    private final int height;

    public RvrRankingDetailListAdapter(Context context, ArrayList<T> objects) {
    	super(context, R.layout.list_column_rvr_ranking_detail, objects);
        final ScreenManager manager = ScreenManager.getInstance();
        final float scale = manager.getDisplayScale();
        // Example: with a display scale of 1.5 the height is Math.round(187.5f) = 188 pixels.
        height = Math.round(125.0f * scale);
        width = manager.getDisplayWidth();
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position means the list neither clicks nor highlights any row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = getContext();
        // The item is cast to RvrRankingDetailRankingData whatever T is, so the list must hold
        // only that type or the cast throws ClassCastException.
        RvrRankingDetailRankingData item = (RvrRankingDetailRankingData) getItem(position);
        View view;
        RvrRankingDetailListColumn column;
        if(convertView != null && convertView instanceof RvrRankingDetailListColumn) {
            // On reuse the row comes from the view's tag, which the inflation branch below sets to
            // the row itself.
            view = (RelativeLayout) convertView.getTag();
            column = (RvrRankingDetailListColumn) view.findViewById(R.id.column);
        } else {
            final LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
            // Inflated without a parent, so the AbsListView params set next give the row its size.
            view = inflater.inflate(COLUMN_LAYOUT_ID, null);
            view.setLayoutParams(params);

            column = (RvrRankingDetailListColumn) view.findViewById(R.id.column);
            // The inner column is forced to the same width and height as the row.
            column.getLayoutParams().height = height;
            column.getLayoutParams().width = width;
            view.setTag(view);
        }
        // Runs on both paths, so a recycled row always shows the data for the current position.
        column.setPlayerInfo(item);
        return view;
    }
}
