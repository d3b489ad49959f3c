/*
 * Adapts a list of EventLog1 entries into ReportLargeBamboo rows. Each row's height is set per
 * position from a full or half base height times the display scale. Mini entries and entries that
 * are not clickable are disabled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;

public class ReportFirstAdapter<T> extends ArrayAdapter<T> {

    // コラムのレイアウト
    private static final int COLUMN_LAYOUT_ID = R.layout.list_column_report_first;

    public ReportFirstAdapter(Context context, ArrayList<T> objects) {
        super(context, COLUMN_LAYOUT_ID, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items are cast to EventLog1, so T must be EventLog1 or a subtype.
        EventLog1 log = (EventLog1) getItem(position);

        float ds = ScreenManager.getInstance().getDisplayScale();

        ReportLargeBamboo column;

        // New rows start at full height; the resize below runs for every position, so a recycled
        // row switches between full and mini height as needed.
        if (convertView == null) {
            // レイアウト生成
            Context context = getContext();
            float base_h = 168.0F;
            int height = Math.round(base_h * ds);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, height
            );
            // 展開
            column =  (ReportLargeBamboo)((LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(COLUMN_LAYOUT_ID, null);
            column.setLayoutParams(params);
            // The row tags itself so a recycled convertView gives back the same ReportLargeBamboo.
            column.setTag(column);
        } else {
            column = (ReportLargeBamboo)convertView.getTag();
        }

        // スケーリング
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) column.getLayoutParams();
        float base_h;

        // Mini entries get half height: at display scale 1.5 that is 126 instead of 252.
        if (log.isMini()) {
            base_h = 84.0F;
        } else {
            base_h = 168.0F;
        }

        p.height = Math.round(base_h * ds);
        column.setLayoutParams(p);
        column.setLog(log);

        return column;
    }

    @Override
    public boolean isEnabled(int position) {
        EventLog1 log = (EventLog1) getItem(position);
        // A null entry is treated as disabled rather than throwing.
        return log != null && !log.isMini() && log.isEventClickable();
    }
}
