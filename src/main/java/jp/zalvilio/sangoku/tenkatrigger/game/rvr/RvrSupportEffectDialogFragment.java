/*
 * Builds a dialog that lists support effects for one city group, taken from the city_group_id
 * argument. The effects are split into those the group's current support point total already
 * unlocks and the next locked tier. onCreateDialog sizes the window and its child views from base
 * sizes times the display scale and wires up the back button. onStart rebuilds the list adapter
 * every time; onStop records the scroll offset and detaches the adapter, and the next onStart
 * restores that offset after layout. Master data comes from MasterManager, and the point total and
 * term info come from RvrUserManager.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrSupportEffectPointInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupport;

public class RvrSupportEffectDialogFragment extends MyDialogFragment
	implements View.OnClickListener {

    /**
     * Base window width, scaled in onCreateDialog; at scale 1.5 it becomes 960 px.
     */
    public static final int FRAME_WIDTH = 640;
	private static final int FRAME_TOP_HEIGHT = 72;
	private static final int FRAME_BOTTOM_HEIGHT = 72;
	private static final int FRAME_MARGIN_TOP = 84;
	private static final int FRAME_MARGIN_BOTTOM = 112;
    public static final int LIST_WIDTH = 524;
    public static final int FRAME_C_WIDTH = 600;
	private static final int SCROLL_MARGIN_TOP = 126;
	private static final int SCROLL_MARGIN_BOTTOM = 154;

    public static final String KEY_CITY_GROUP_ID = "city_group_id";

	/**
	 * Each entry pairs a view id with base width, height and margin values, applied together by
	 * LayoutUtil.setLayoutParams. The middle frame and the list share the scroll margins so that
	 * the list sits inside the frame's centre.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
		// Frame Top
		new LayoutUtil.LayoutParam(
				R.id.frame_top_layout, FRAME_WIDTH, FRAME_TOP_HEIGHT, 0,
				FRAME_MARGIN_TOP, 0, 0),

		// Frame Bottom
		new LayoutUtil.LayoutParam(
				R.id.frame_bottom_image, FRAME_WIDTH, FRAME_BOTTOM_HEIGHT, 0,
				0, 0, FRAME_MARGIN_BOTTOM),

		// Frame Center
        new LayoutUtil.LayoutParam(
                R.id.frame_middle_image, FRAME_C_WIDTH, WindowManager.LayoutParams.MATCH_PARENT, 0,
                SCROLL_MARGIN_TOP, 0, SCROLL_MARGIN_BOTTOM),

        // ListView
		new LayoutUtil.LayoutParam(
				R.id.listView, LIST_WIDTH, WindowManager.LayoutParams.MATCH_PARENT, 0,
				SCROLL_MARGIN_TOP, 0, SCROLL_MARGIN_BOTTOM),

        // リストタイトル
        new LayoutUtil.LayoutParam(
                R.id.list_title, 240, 36, 0,
                18, 0, 0),

        // 支援ポイント
        new LayoutUtil.LayoutParam(
                R.id.total_support_point, 372, 72, 0,
                12, 0, 0),

        // 戻るボタン
        new LayoutUtil.LayoutParam(
                R.id.back_button, 108, 108, 16,
                0, 0, 12),

	};

	private ListView mListView;
	/**
	 * The target may be either fragment type; any other type leaves no target fragment. The city
	 * group id travels in the arguments so that it survives recreation.
	 */
	public static final <T> RvrSupportEffectDialogFragment newInstance(T target, int city_group_id) {
		RvrSupportEffectDialogFragment df = new RvrSupportEffectDialogFragment();
		if (target instanceof MyFragment) {
			df.setTargetFragment((MyFragment)target, 0);
		}
		if (target instanceof MyListFragment) {
			df.setTargetFragment((MyListFragment)target, 0);
		}

		Bundle args = new Bundle();
        args.putInt(KEY_CITY_GROUP_ID, city_group_id);

        df.setArguments(args);
		// Being cancelable lets back or an outside tap reach onCancel.
		df.setCancelable(true);
		return df;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_rvr_support_effect);
        dialog.setCancelable(true);

        ScreenManager scm = ScreenManager.getInstance();
        float ds = scm.getDisplayScale();
        int frameWidth = (int)(FRAME_WIDTH * ds);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = frameWidth;
        // Width is fixed to the scaled frame width, while height fills the screen.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        LayoutUtil.setLayoutParams(dialog.getWindow().getDecorView(), LAYOUT_TBL);

        mListView = ((ListView)dialog.findViewById(R.id.listView));

		Bundle args = getArguments();

        // 支援ポイント
        RvrSupportEffectPointInfo info = (RvrSupportEffectPointInfo)dialog.findViewById(R.id.total_support_point);
        // Here the arguments are read without a null check, unlike in createSupportEffectList.
        info.drawContent(args.getInt(KEY_CITY_GROUP_ID));

        // 戻るボタン
        View btn = dialog.findViewById(R.id.back_button);
        mButtons.add(btn);
        mButtons.setOnClickListener(this);
        // The back button gets a click listener but no touch listener.
        mButtons.setOnTouchListener(null);

        return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		attachForListView();
        // The list is rebuilt on every start, so point changes made while the dialog was stopped
        // show up.
        setupList();
	}

    private void attachForListView() {
        if (!isResumed()) {
        }
    }

    private void detachFromListView() {
        // Detaching the adapter here pairs with setupList creating a new one in the next onStart.
        mListView.setOnScrollListener(null);
        mListView.setAdapter(null);
        mListView.removeAllViewsInLayout();
    }

	@Override
	public void onStop() {
		super.onStop();
        saveScrollPosition();
        detachFromListView();
	}

    private int mSaveScrollPosition;
    private int mSaveScrollY;
    /**
     * Stores the first visible row and that row's top offset. On an empty list getChildAt(0)
     * returns null, so the exception is caught; the position already read is kept and the offset
     * stays 0.
     */
    private void saveScrollPosition() {
        int py = 0;
        int height = 0;
        try {
            ListView lv = mListView;
            py = lv.getFirstVisiblePosition();
            height = lv.getChildAt(0).getTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSaveScrollPosition = py;
        mSaveScrollY = height;
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		// Any cancel, whether by back or an outside tap, goes to the base onDialogCancelled.
		onDialogCancelled();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.back_button:
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
		default:
			break;
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListView = null;
    }

    private void setupList() {
        ArrayList<RvrSupportEffectListItem> list = createSupportEffectList();

        if (list != null) {
            Context context = getActivity().getApplicationContext();

            RvrSupportEffectListAdapter<RvrSupportEffectListItem> adapter = new RvrSupportEffectListAdapter<RvrSupportEffectListItem>(context, list);

            // リボルト情報
            RvrUserManager ruMan = RvrUserManager.getInstance();
            RvrInfo info = ruMan.getRvrInfo();
            if (info != null) {
                // Term type is set only when RvrInfo exists; otherwise the adapter keeps its
                // default.
                adapter.setTermType(info.getTerm_info());
            }

            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            setScrollPosition();
            mListView.invalidate();
        }
    }

    private void setScrollPosition() {
        // Posting delays the restore until the list has laid out the new adapter's rows.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelectionFromTop(
                        mSaveScrollPosition, mSaveScrollY);
            }
        });
    }

    /**
     * When city_group_id is 0 or absent, this returns an empty list. Otherwise the rows are:
     * header spacer, unlocked title and rows, mid spacer if both groups exist, locked title and
     * rows, and a trailing spacer.
     */
    private ArrayList<RvrSupportEffectListItem> createSupportEffectList() {
        int i;

        MasterManager masMan = MasterManager.getInstance();
        RvrUserManager rvrMan = RvrUserManager.getInstance();

        ArrayList<RvrSupportEffectListItem> item_list = new ArrayList<RvrSupportEffectListItem>();

        Bundle args = getArguments();
        int city_group_id = 0;
        if (args != null) {
            city_group_id = args.getInt(KEY_CITY_GROUP_ID);
        }

        if (city_group_id != 0) {
            // 有効
            item_list.add(RvrSupportEffectListItem.newInstanceSpaceHeader());

            // リスト抽出
            ArrayList<MasterRvrSupport> sup_list = masMan.getRvrSupportList();
            // ランクでソート
            Collections.sort(sup_list, MasterRvrSupport.getRankComparator());

            UserRvrTerritory urt = rvrMan.getRvrTerritory(city_group_id);
            int support_point = urt.getCurrentSupportTotalPoint();
            SparseArray<MasterRvrSupport> sup_ok_array = new SparseArray<MasterRvrSupport>();
            ArrayList<MasterRvrSupport> sup_ng_list = new ArrayList<MasterRvrSupport>();
            for (MasterRvrSupport mrs : sup_list) {
                int effect_id = mrs.getEffect_id();
                // An effect counts as unlocked when its required points are at most the
                // territory's current total; for example, a 30-point total unlocks 10- and
                // 30-point effects but not a 40-point one.
                if (mrs.getSupport_point() <= support_point) {
                    // SparseArray.put replaces any earlier entry, so only one effect per effect_id
                    // survives: the last unlocked one in rank order.
                    sup_ok_array.put(effect_id, mrs);
                } else {
                    sup_ng_list.add(mrs);
                }
            }

            // 使用可能なもの
            int ok_num = sup_ok_array.size();
            if (ok_num > 0) {
                // 使用可能
                item_list.add(RvrSupportEffectListItem.newInstanceTitleOn());
                ArrayList<MasterRvrSupport> sup_ok_list = new ArrayList<MasterRvrSupport>();
                for (i = 0; i<ok_num; i++) {
                    sup_ok_list.add(sup_ok_array.valueAt(i));
                }

                // SparseArray iterates in key order, so the unlocked effects are sorted by rank
                // again before display.
                Collections.sort(sup_ok_list, MasterRvrSupport.getRankComparator());
                for (MasterRvrSupport mrs : sup_ok_list) {
                    item_list.add(RvrSupportEffectListItem.newInstancePossibleSupport(mrs.getId()));
                }
            }

            // 使用不可なもの
            if (!sup_ng_list.isEmpty()) {
                if (ok_num > 0) {
                    // 使用可能なものがある場合は間にスペースを追加する
                    item_list.add(RvrSupportEffectListItem.newInstanceSpaceMid());
                }
                // The locked title shows the required points of the first locked effect in rank
                // order.
                int next = sup_ng_list.get(0).getSupport_point();
                item_list.add(RvrSupportEffectListItem.newInstanceTitleOff(next));

                for (MasterRvrSupport mrs : sup_ng_list) {
                    int point = mrs.getSupport_point();
                    // Locked rows stop at the first effect needing more than that value; with
                    // locked points 40, 40 and 60, only the two 40-point rows are shown.
                    if (next >= point) {
                        item_list.add(RvrSupportEffectListItem.newInstanceInpossibleSupport(mrs.getId()));
                    } else {
                        break;
                    }
                }
            }

            // スペースを追加
            item_list.add(RvrSupportEffectListItem.newInstanceSpaceHeader());
        }
        return item_list;
    }

}
