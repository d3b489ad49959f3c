package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpRewardListColumn;

/**
 * PVP報酬リストアダプタークラス
 *
 * @param <T> 管理オブジェクトタイプ
 */
public class PvpRewardListAdapter<T> extends MyArrayAdapter<T> {
	// カラムレイアウトID
    static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_reward;
	/**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param objects オブジェクトリスト
     */
    public PvpRewardListAdapter(Context context, ArrayList<T> objects) {
        // Every row reports disabled in isEnabled, so no row reacts to taps or selection.
        super(context, COLUMN_LAYOUT_ID, objects);
    }

    /**
     * 有効チェック
     *
     * @param position 位置
     * @return true：有効, false：無効
     */
    @Override
    public boolean isEnabled(int position) {
        // すべて無効
        return false;
    }

    /**
     * ビュー取得
     *
     * @param position 位置
     * @param convertView 流用ビュー
     * @param parent 親ビュー
     * @return ビュー
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // 対象取得
        PvpRewardListItem item = (PvpRewardListItem)getItem(position);

        // 画面サイズ合わせ
        float ds = ScreenManager.getInstance().getDisplayScale();

        // TitleViewの大きさ設定
        int w = Math.round(620*ds);

        PvpRewardListColumn column;

        // A new column is inflated once and stored as its own tag. A recycled view is read back
        // from that tag. Because it is inflated with a null parent, its size is set explicitly
        // below.
        if (convertView == null) {
            // カラム生成
        	column = (PvpRewardListColumn)getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);
            column.setTag(column);
        } else {
            column = (PvpRewardListColumn)convertView.getTag();
        }
        // アイテム設定
        column.setItem(item);

        // レイアウトサイズ設定
        int h = column.getColumnHeight(item.getmType());
        // Width is 620 scaled, e.g. 930 at 1.5. Height depends on the item type and is set on
        // every call, since a recycled column may have shown a different type.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        column.setLayoutParams(params);

        // カラムを返す
        return column;
	}
}
