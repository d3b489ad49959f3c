/*
 * Shows the second level of a team-battle result log: the rows under one first-level log entry,
 * with the enemy team as a non-selectable header row and a footer strip. The base list fragment
 * drives the hooks overridden here. setData reads the log id and sort number from the fragment
 * arguments and loads the first-level entry from the RvrUserManager singleton. setEnemyProperty
 * and getUnitArrayList then rely on the id and sort number it stored. setAdapter loads the
 * second-level entries for the same arguments and binds them through the nested ListAdapter, and
 * onDestroyView releases the dialog, header column, cached entry and cached units.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpCmnResultLogSecondListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpListHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCmnResultLogSecondColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrListHeader;

/**
 * チーム戦結果ログ(2階層目)リスト
 */
public class RvrCmnResultLogSecondListFragment extends PvpCmnResultLogSecondListFragment
        implements View.OnLongClickListener, View.OnTouchListener {

    public static final int LAYOUT_ID = R.layout.fragment_rvr_cmn_result_log_second_list;

    private static final int VIEW_ID = 1029;

    public static final String TAG = RvrCmnResultLogSecondListFragment.class.getSimpleName();

    private DialogFragment mDialog;              // ダイアログ

    private RvrCmnResultLogSecondColumn mEnemy;  // 敵チームの表示

    /**
     * Sort number from the arguments, set in setData and used to look up both the enemy team
     * header and the enemy unit list.
     */
    private int mSortNum;

    /**
     * Filled lazily by getUnitArrayList, then passed to Utility.cleanupArray and dropped in
     * onDestroyView, so the first call after a view rebuild fetches it again.
     */
    private ArrayList<RvrUnit> mUnits; // このログに参加しているユニットのリスト(敵)

    private RvrLog1 m_log1; // log 1 object

    /**
     * コンストラクタ
     */
    public RvrCmnResultLogSecondListFragment() {
        // empty
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back button shown and enabled, home button hidden and disabled; if no callback is set at
        // this point the call has no effect.
        setHomeButtonsState(true, true, false, false);
    }

    @Override
    public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled) {

        if (mCallback != null) {
            mCallback.setVisibility(back_visible, home_visible);
            mCallback.setEnabled(back_enabled, home_enabled);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setViewId(VIEW_ID);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setFooter(LayoutInflater inflater, AbsListView.LayoutParams params) {

        // Reuses the first-level log header layout as this list's footer; its header view is sized
        // to 600 by 42 base units and switched to the FOOTER type.
        mFooter = (RelativeLayout)inflater.inflate(R.layout.list_column_rvr_cmn_result_log_first_header, null);
        mFooter.setLayoutParams(params);
        RvrListHeader ftr = (RvrListHeader)mFooter.findViewById(R.id.header);
        setLayoutParams(ftr, 600, 42);
        ftr.setType(PvpListHeader.Type.FOOTER);
    }

    @Override
    protected void drawHeader(View lyt_header) {

        if ( lyt_header != null ) {
            // A failure while finding or drawing the header is printed and swallowed, so the view
            // still builds.
            try {
                RvrListHeader hdr = (RvrListHeader) lyt_header.findViewById(R.id.header);
                hdr.drawHeader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setAdapter() {

        Bundle args = getArguments();
        // Same keys as setData; a missing key reads as 0 from the Bundle.
        long log1_id = args.getLong("bundle_key_rvr_log1_uid");
        int sort_num = args.getInt("bundle_key_rvr_sort_num");

        RvrUserManager rvrMan = RvrUserManager.getInstance();

        ArrayList<RvrLog2> list = rvrMan.getLog2List(log1_id, sort_num);
        Context context = getActivity().getApplicationContext();

        // An adapter left from an earlier call is kept as is, so the freshly loaded list is only
        // used when no adapter exists yet.
        ListAdapter<RvrLog2> adapter = (ListAdapter<RvrLog2>)getListAdapter();
        if ( adapter == null ) {
            //noinspection unchecked
            adapter = new ListAdapter(context, list);
        }

        setListAdapter(adapter);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // The dialog is closed together with the view so it does not outlive the list it belongs
        // to.
        if ( mDialog != null ) {
            mDialog.dismiss();
            mDialog = null;
        }

        mEnemy = null;

        m_log1 = null;

        if ( mUnits != null ) {
            Utility.cleanupArray(mUnits);
            mUnits = null;
        }
    }

    @Override
    protected void setData() {

        Bundle args = getArguments();
        m_log1_id = args.getLong("bundle_key_rvr_log1_uid");
        mSortNum  = args.getInt  ("bundle_key_rvr_sort_num");

        RvrUserManager rvrMan = RvrUserManager.getInstance();

        // The entry must be found, because isEventBattle is called on it without a null check.
        m_log1 = rvrMan.getLog1(m_log1_id, mSortNum);

        m_is_event_battle = m_log1.isEventBattle();
    }

    @Override
    protected void setEnemyProperty(Context context, ListView lv, AbsListView.LayoutParams params) {

        mEnemy = new RvrCmnResultLogSecondColumn(context);
        mEnemy.setLayoutParams(params);
        // Uses m_log1_id and mSortNum, so setData has to have run first for the header to show the
        // right enemy team.
        mEnemy.setLogEnemyTeam(m_log1_id, mSortNum);
        mEnemy.setOnTouchListener(this);
        mEnemy.setOnLongClickListener(this);
        // Added with no data object and as not selectable, so it does not act as a list item; its
        // own touch and long-click listeners still work, and detachEnemyFromListView removes it.
        lv.addHeaderView(mEnemy, null, false);
    }

    @Override
    protected void detachEnemyFromListView(ListView lv) {

        if ( mEnemy != null ) {
            lv.removeHeaderView(mEnemy);
        }
    }

    @Override
    protected void detachAdapterFromListView() {

        ListAdapter<RvrLog2> adapter = (ListAdapter<RvrLog2>)getListAdapter();
        setListAdapter(null);
    }

    @Override
    protected <T extends PvpUnit> ArrayList<T> getUnitArrayList() {

        // Fetched once per view lifetime; later calls return the same list until onDestroyView
        // clears it.
        if ( mUnits == null ) {
            mUnits = RvrUserManager.getInstance().getEnemyUnitList(mSortNum);
        }

        // The cast through the raw type only changes the static type: the elements stay RvrUnit,
        // so a caller's T must be RvrUnit or a supertype or reads throw ClassCastException.
        return (ArrayList<T>)(ArrayList)mUnits;
    }

    /**
     * ListAdapter
     * @param <T>
     */
    static class ListAdapter<T> extends MyArrayAdapter<T> {

        /**
         * Row layout passed to the base adapter and inflated by getView, whose cast needs its root
         * to be a RvrCmnResultLogSecondColumn.
         */
        private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rvr_cmn_result_log_second;

        public ListAdapter(Context context, ArrayList<T> objects) {
            super(context, COLUMN_LAYOUT_ID, objects);
        }

        @Override
        public boolean isEnabled(int position) {

            // Rows are selectable only in builds with the battle-log debug flag, and then only
            // when the entry carries debug info; any exception, such as an item that is not a
            // RvrLog2, ends in false.
            if ( BuildConfig.DEBUG_BATTLE_LOG_INFO ) {
                try {
                    RvrLog2 log = (RvrLog2) getItem(position);
                    return log.isFoundDbgInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RvrLog2 log = (RvrLog2)getItem(position);

            RvrCmnResultLogSecondColumn column;
            if (convertView == null) {
                // Row size is 600 by 86 base units scaled by the display scale and truncated, e.g.
                // scale 1.5 gives 900 by 129 pixels.
                float ds = ScreenManager.getInstance().getDisplayScale();
                int w = (int) (600 * ds);
                int h = (int) (86 * ds);

                LayoutInflater inflater = getLayoutInflater();
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);

                column = (RvrCmnResultLogSecondColumn)inflater.inflate(COLUMN_LAYOUT_ID, null);
                column.setLayoutParams(params);
                column.setTag(column); // タグとして自分のレイアウトを保存
            } else {
                // A recycled row's tag is the row itself, stored when it was inflated.
                column = (RvrCmnResultLogSecondColumn)convertView.getTag();
            }

            // Binding runs for new and recycled rows alike, so a reused row never keeps the
            // previous entry.
            column.setLog(log);

            return column;
        }
    }
}
