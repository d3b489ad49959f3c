/*
 * Lists the stored attack-battle matches and opens the result screen for the one tapped. onResume
 * creates the adapter only when none is set, filling it from the manager's backed-up match list.
 * Tapping a row copies its battle id and key into the arguments and switches scene, and
 * PvpOffenseResultFragment reads the battle id back. Columns can also request a dialog through a
 * callback, and the fragment's handler shows it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpOffenseResultPlayerListColumn;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class PvpOffenseResultListFragment extends PvpCmnResultListFragment {
    private static final boolean IS_LOG = false;

    public static final String TAG = PvpOffenseResultListFragment.class.getSimpleName();

//------------------------ Override Method ---------------------------//
    @Override
    public void onResume() {
        super.onResume();

        Context context = getActivity().getApplicationContext();

        @SuppressWarnings("unchecked")
        ListAdapter<PvpMatching> adapter = (ListAdapter<PvpMatching>) getListAdapter();

        // An adapter that is already set is kept across resumes, so the list is read from the
        // manager only when none exists.
        if (adapter == null) {
            ArrayList<PvpMatching> list = PvpUserManager.getInstance().getBackupPvpMatching();
            adapter = new ListAdapter<PvpMatching>(context,list);
        }

        // アダプターを設定
        setListAdapter(adapter);
    }

//------------------------- Listener ------------------------//
    /**
     * クリック時の処理
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
    	// Shared click guard; when it refuses, the tap is ignored with no sound and no scene
    	// change.
    	if (!Buttons.canClick()) {
    		return;
        }

        // Only player-list columns trigger navigation; taps on any other view are ignored.
        if (view instanceof PvpOffenseResultPlayerListColumn) {
            SoundManager.getInstance().playSe(SoundManager.Se.TOUCH_MENU);

            PvpOffenseResultPlayerListColumn column = (PvpOffenseResultPlayerListColumn)view;

            long battle_id = column.getBattleId();
            column.getMatchingId();
            long uid_key = column.getUidKey();

            Bundle args = getArguments();
            // The fragment's own arguments bundle is changed in place; the battle id key is the
            // one the result fragment reads in onCreateView.
            args.putBoolean("bundle_key_pvp_is_play_animation", true);
            args.putLong("bundle_key_pvp_matching_uid", uid_key);
            args.putLong("bundle_key_pvp_battle_id", battle_id);

            setScene(IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_RESULT, args);
        }
    }

    /**
     * ListAdapterクラス
     * @param <T>
     */
    private class ListAdapter<T>
    extends MyArrayAdapter<T>
    implements PvpOffenseResultPlayerListColumn.Callback
    {
        private static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_battle_result_list;

        public ListAdapter(Context context,ArrayList<T> objects) {
            super(context, COLUMN_LAYOUT_ID, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PvpMatching minfo = (PvpMatching)getItem(position);

            PvpOffenseResultPlayerListColumn column;
            // New rows are inflated at 628 by 164 units, scaled; e.g. ds 2.0 gives 1256 by 328 px.
            // The column stores itself as its tag, so a recycled view gives it back directly.
            if(convertView == null){
                float ds = ScreenManager.getInstance().getDisplayScale();
                int w = Math.round(628.0F * ds);
                int h = Math.round(164.0F * ds);

                LayoutInflater inflater = getLayoutInflater();
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(w,h);

                column = (PvpOffenseResultPlayerListColumn)inflater.inflate(COLUMN_LAYOUT_ID, null);
                column.setLayoutParams(params);
                // The callback is set once per created view, because the same adapter instance
                // serves every reuse of that view.
                column.setCallback(this);
                column.setTag(column);
            }else{
                column = (PvpOffenseResultPlayerListColumn)convertView.getTag();
            }
            // Bound on every call, new or recycled, so a reused row shows the current match.
            column.setPlayerInfo(minfo);
            return column;
        }

        /**
         * ダイアログを表示させる
         */
        @Override
        public void showDialog() {

            // Column callback; the dialog is opened through the fragment's handler.
            mMyHandler.sendEmptyMessage(MyHandler.MSG_SHOW_OVER_CNT_DIALOG);
        }
    }
}
