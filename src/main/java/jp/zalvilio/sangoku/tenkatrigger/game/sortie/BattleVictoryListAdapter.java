/*
 * Supplies list rows for sortie logs, each row a bamboo-styled column view showing a log's user
 * status, its party characters' icons and any duel markers. The row size is computed once in the
 * constructor from the screen metrics and applied to newly inflated rows. Recycled rows are
 * recovered through the view tag, reset and then refilled from the SortieLog at that position.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.BattleVictoryLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;

/** 出征リストアダプタ */
public class BattleVictoryListAdapter<T> extends MyArrayAdapter<T> {

    private static final String TAG = BattleVictoryListAdapter.class
            .getSimpleName();

    private static final int COLUMN_LAYOUT_ID = R.layout.list_column_battle_victory;

    // 横幅
    private final int width;

    // 高さ
    private final int height;

    public BattleVictoryListAdapter(Context context, ArrayList<T> objects) {
        super(context, R.layout.list_column_battle_victory, objects);

        final ScreenManager screenManager = ScreenManager.getInstance();
        final float scale = screenManager.getDisplayScale();
        // Height is 156 design units scaled and rounded; e.g. scale 1.5 gives 234 px.
        this.height = Math.round(
                156.0F * scale);
        // Integer arithmetic multiplies before dividing so the 628/640 ratio isn't truncated to
        // zero; a 1080-wide display gives 678240 / 640, truncated to 1059.
        this.width = screenManager.getDisplayWidth()
                * 628
                / 640;
    }


    @Override
    public boolean isEnabled(int position) {
        // Every position, reports as enabled, so each row can be clicked.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BattleVictoryLargeBamboo column = null;

        // Inflated without a parent, so the row's LayoutParams are set here explicitly.
        if (convertView == null) {
            // 子レイアウト
            column = (BattleVictoryLargeBamboo)
                    getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);

            // タグとして保持
            column.setTag(column);

            // レイアウトセット
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    width, height);
            column.setLayoutParams(params);
        } else {
            column = (BattleVictoryLargeBamboo) convertView.getTag();
        }
        // Runs for new and recycled rows alike, before this position's data is applied.
        column.resetParams();

        // The cast assumes the adapter holds SortieLog items whatever T is.
        final SortieLog item = (SortieLog) getItem(position);
        column.setUserStatusInfo(item);

        final TmpUserUnit tuu = item.getUser_unit();
        final boolean bExistData = (tuu != null);

        final ArrayList<SortieLog.PartyUnitInfo> infos =
                item.getPartyUnit_infos();
        // Party slot i feeds icon slot i and duel flag i; null slots are skipped, and ids of 0 or
        // less leave the icon unset.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i) != null) {
                final int rid = infos.get(i).getChara_id();
                if (rid > 0) {
                    column.charas[i] = new CacheCharaIconBitmap(rid);
                }
                //一騎討ち
                if (bExistData && tuu.isFoundRemove_character_uid(i)) {
                    column.setDuelOccur(true, i);
                }
            }
        }

        return column;
    }
}
