/*
 * Binds a list of lots to banner rows and turns a tap on a row's banner into a call to
 * `onLotListItemClick` on the owning lot list fragment. `getView` writes the current lot into each
 * banner's tag, and the shared `onTouch` handler reads it back into `mSelectedItem`. The touch
 * handler then feeds the event to a gesture detector, whose single-tap callback reports that lot.
 * Rows themselves are disabled, so selection only comes through this touch path.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotButton;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;

/**
 * ガチャリストの表示用アダプタ
 */
public class LotListAdapter<T> extends ArrayAdapter<T> implements View.OnTouchListener {

    /** コラムレイアウトID */
    private static final int COLUMN_LAYOUT_ID = R.layout.list_column_lot;

    /** タグ文字列 */
    private static final String TAG = LotListAdapter.class.getSimpleName();

    /** 表示データリスト */
    private final List<MasterLot> list;
    /** コンテキスト */
    private final Context mContext;
    /** ガチャリスト */
    private final LotListFragment mLotListFragment;
    /** ジェスチャー検知 */
    private final GestureDetector mGestureDetector;
    /** 選択されたアイテム */
    private MasterLot mSelectedItem;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param lotListFragment　ガチャリスト
     * @param list マスターリスト
     */
    public LotListAdapter(Context context, LotListFragment lotListFragment, List<MasterLot> list) {

        // No objects are given to `ArrayAdapter`; the count and the rows come from the `list`
        // field instead.
        super(context, 0);
        this.list = list;

        mContext = context;
        mLotListFragment = lotListFragment;
        mGestureDetector = new GestureDetector(mContext, new ListItemGestureDetector());
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The count follows the list passed in, so changes to that list show up at the next
        // refresh.
        return list.size();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    /* (非 Javadoc)
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled so the `ListView` does not handle clicks; taps are handled by the
        // banner's touch listener.
        return false;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The lot is looked up before the view is recycled, because both branches need it for the
        // tag.
        MasterLot item = list.get(position);

        LotButton btn;
        if (convertView == null) {
            convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(COLUMN_LAYOUT_ID, parent, false);

            RelativeLayout frame = (RelativeLayout)convertView.findViewById(R.id.frame);
            // The frame height is 134 scaled by display scale; for example, 134 at 1.5 gives 201
            // px.
            frame.getLayoutParams().height = Math.round(134.0F * ScreenManager.getInstance().getDisplayScale());

            btn = (LotButton)convertView.findViewById(R.id.cover_view);
            // The touch listener is attached only when a row is first inflated; recycled rows keep
            // it.
            btn.setOnTouchListener(this);
            btn.setTag(item);

        } else {
            btn = (LotButton)convertView.findViewById(R.id.cover_view);
            // The tag is refreshed on every bind, so a touch on a recycled row reports the lot
            // shown now.
            btn.setTag(item);
        }

        // チュートリアルの矢印移動先のビューをセット
        if (item.getResource() == 1) {
            // Only rows whose lot resource is 1 carry the tutorial arrow's target id.
            convertView.setId(R.id.tuto_arrow_target_view);
        } else if (convertView.getId() == R.id.tuto_arrow_target_view) {
            // A recycled row that held the target id is cleared, so it does not keep pointing the
            // arrow at the wrong lot.
            convertView.setId(View.NO_ID);
        }
        btn.setString(item.getLotNameText(), item.getLotCommentText());
        btn.setImage(item.getLotImg());
        // 無料・有料・期間限定でimgを変更する
        if (item.getPremium() == 10) {
            // The default image depends on the lot's premium and id: premium 10 gets one image,
            // and the rest are split at id 20000.
            btn.setImageDefault("banamuryo02");
        } else {
            if (item.getId() < 20000) {
                btn.setImageDefault("banayuuryo01");
            } else {
                btn.setImageDefault("banaevent01");
            }
        }
        // The button is redrawn after its text and images change.
        btn.invalidate();

        return convertView;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        LotButton btn = (LotButton)view;
        // The tag is read on every event, so `mSelectedItem` always holds the lot under the
        // current touch when `onSingleTapUp` reads it.
        mSelectedItem = (MasterLot)view.getTag();

        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The mask is on while the finger is down, and it is cleared by up, cancel,
                // outside and hover-exit events.
                btn.setIsMask(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_HOVER_EXIT:
                btn.setIsMask(false);
                break;
            default:
                break;
        }
        // Every event goes to the detector, including the down event, which it needs to recognise
        // a single tap.
        mGestureDetector.onTouchEvent(event);

        // Returning true consumes the whole touch sequence, so later events keep coming to this
        // listener.
        return true;
    }

    /**
     * ジェスチャー判定クラス
     */
    class ListItemGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /* (非 Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android.view.MotionEvent)
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mLotListFragment != null) {
                // The fragment receives the lot stored at the last touch event; nothing is
                // reported if no fragment was given.
                mLotListFragment.onLotListItemClick(mSelectedItem);
            }
            return super.onSingleTapUp(e);
        }

        /* (非 Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses are recognised but start no action.
            super.onLongPress(e);
        }
    }
}
