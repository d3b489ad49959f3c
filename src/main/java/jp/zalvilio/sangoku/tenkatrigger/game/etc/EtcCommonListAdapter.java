/*
 * Draws each EtcMenu entry as a list row in one of three forms: a switch column, a column for the
 * leaderboard and achievement entries, or an inflated string column. getView reuses a recycled
 * view only when it has a tag and its kind matches the entry: a string column for a string entry,
 * any other kind otherwise. New columns get a scaled height of 96 and store themselves as their
 * tag. Title and state are then set for the style. isEnabled turns off rows whose menu entry is
 * disabled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.SwitchColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcCommonListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcGooglePlusColumn;

public class EtcCommonListAdapter<T> extends ArrayAdapter<T> {

    /**
     * Used by the debug log lines in getView.
     */
    final String TAG = EtcCommonListAdapter.class.getSimpleName();

    static final int COLUMN_STRING_LAYOUT_ID = R.layout.list_column_etc_common;
    static final int COLUMN_SWITCH_LAYOUT_ID = R.layout.list_column_etc_function;

    public EtcCommonListAdapter(Context context, ArrayList<T> objects) {
        // Resource 0 is passed because getView builds every row itself and never uses the
        // superclass layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        final Context context = this.getContext();

        boolean is_inflate = false;

        // Every item must be an EtcMenu, because the adapter casts each one regardless of T.
        EtcMenu menu = (EtcMenu)this.getItem(position);
        boolean is_different_style = false;
        // Only checks string against non-string, so a recycled switch column can be handed to a
        // leaderboard or achievement entry; the instanceof checks below then leave that column
        // unchanged.
        is_different_style = (convertView instanceof EtcCommonListColumn && menu.getStyle() != EtcMenu.STYLE_STRING)
                || (!(convertView instanceof EtcCommonListColumn) && menu.getStyle() == EtcMenu.STYLE_STRING);
        
        View column;
        if (convertView == null || is_different_style) {
            is_inflate = true;
        } else if (convertView.getTag() == null) {
            is_inflate = true;
        }

        if (is_inflate) {
            //リソースのListColumnをLayoutInflaterで作成する
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (menu.getStyle()) {
            case EtcMenu.STYLE_SWITCH:
                column = new SwitchColumn(context);
                break;

            case EtcMenu.STYLE_GOOGLE_LEADERBOARD:
            case EtcMenu.STYLE_GOOGLE_ACHIEVEMENT:
                column = new EtcGooglePlusColumn(context);
                break;

            default:
                column = inflater.inflate(COLUMN_STRING_LAYOUT_ID, null);
                break;
            }

            // At a display scale of 2, every new row is 192 pixels high.
            final int height = Math.round(96 * ScreenManager.getInstance().getDisplayScale());
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            column.setLayoutParams(params);
            // The column stores itself as its tag; the recycle branch reads the tag back as the
            // view to fill.
            column.setTag(column);

        } else {
            column = (View)convertView.getTag();
        }

        switch (menu.getStyle()) {
        case EtcMenu.STYLE_SWITCH:
            if (column instanceof SwitchColumn) {
                MyLog.DebugLog(TAG, "SWITCH title[" + menu.getTitle() + "] " + menu.isEnable());
    
                final SwitchColumn cmn = (SwitchColumn)column;
                cmn.setTitle(menu.getTitle());
                // The checked state is looked up by list position, so the switch rows must stay at
                // the positions EtcFunctionFragment expects.
                boolean isCheck = EtcFunctionFragment.isCheckButton(context, position);
                cmn.setChecked(isCheck);
            }
            break;

        case EtcMenu.STYLE_GOOGLE_LEADERBOARD:
            if (column instanceof EtcGooglePlusColumn) {
                MyLog.DebugLog(TAG, "GOOGLE+ LEADERBOARD title[" + menu.getTitle() + "] " + menu.isEnable());
    
                final EtcGooglePlusColumn cmn = (EtcGooglePlusColumn)column;
                cmn.setTitle(menu.getTitle(), EtcMenu.STYLE_GOOGLE_LEADERBOARD);
            }
            break;

        case EtcMenu.STYLE_GOOGLE_ACHIEVEMENT:
            if (column instanceof EtcGooglePlusColumn) {
                MyLog.DebugLog(TAG, "GOOGLE+ ACHIEVEMENT title[" + menu.getTitle() + "] " + menu.isEnable());
    
                final EtcGooglePlusColumn cmn = (EtcGooglePlusColumn)column;
                cmn.setTitle(menu.getTitle(), EtcMenu.STYLE_GOOGLE_ACHIEVEMENT);
            }
            break;

        default:
            MyLog.DebugLog(TAG, "STRING title[" + menu.getTitle() + "] " + menu.isEnable());

            // The kind check above ensures a string entry gets a string column here, so the cast
            // holds for string entries.
            final EtcCommonListColumn cmn = (EtcCommonListColumn)column;
            cmn.setTitle(menu.getTitle());
            cmn.setDisable(!menu.isEnable());
            break;
        }

        return column;
    }

    @Override
    public boolean isEnabled(int position) {
        EtcMenu menu = (EtcMenu)this.getItem(position);
        // Disabled entries can't be clicked; enabled ones defer to ArrayAdapter, which returns
        // true.
        if (!menu.isEnable())
            return false;
        
        return super.isEnabled(position);
    }


}
