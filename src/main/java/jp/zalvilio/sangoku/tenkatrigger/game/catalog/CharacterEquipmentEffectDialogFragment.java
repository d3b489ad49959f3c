/*
 * Shows a dialog that lists the stages of one complete-equipment effect, looked up in master data
 * by the item id that newInstance stores in the arguments. onCreateDialog sizes the frame images,
 * the window, the list and a header view from design constants multiplied by the display scale.
 * Each onResume adds the header, builds alternating separator and content entries in
 * getEffectList, sets a new adapter and posts a scroll placement. Each onPause saves the scroll
 * position and then removes the header, the adapter and the child views, so every resume rebuilds
 * the list.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterEquipmentEffectItem;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterEquipmentEffectTitle;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/*
 * CharacterEquipmentEffectDialogFragment
 */
public class CharacterEquipmentEffectDialogFragment extends MyDialogFragment
	implements View.OnClickListener
{
	// サイズ計算用
	static public final int FRAME_WIDTH = 600;
	static public final int TOP_TITLE_HEIGHT = 95;
	static public final int SEP_HEIGHT = 32;
	static public final int CONTENTS_HEIGHT = 164;	// 各列の高さ

	static final public String KEY_SCENARIO_ID = "scenario_id";
	static final public String EQUIP_EFFECT_ITEM_ID = "equip_effectitem_id";
	
	/**
	 * The frame images use the FRAME margins and the list and middle image use the SCROLL margins,
	 * so the list is inset 30 units further at each end (134 - 104 and 175 - 145).
	 */
	static private final int FRAME_TOP_HEIGHT = 60;
	static private final int FRAME_BOTTOM_HEIGHT = 60;
	static private final int FRAME_MARGIN_TOP = 104;
	static private final int FRAME_MARGIN_BOTTOM = 145;
	static private final int SCROLL_MARGIN_TOP = 134;
	static private final int SCROLL_MARGIN_BOTTOM = 175;

	/**
	 * Display scale read in onCreateDialog; design units multiplied by it give pixels.
	 */
	private float mDs;

	private CharacterEquipmentEffectTitle mHeader;			// リストのヘッダー

	private ListView mListView;

	/**
	 * The first three fields control the first placement in setScrollPosition. The two mRestart
	 * fields are written by saveScrollPosition on each pause and used for every later placement.
	 */
	private int mScrollLength;
	private boolean mbScrollSet;
	private boolean mbNotScroll;
	private int mRestartScrollLenth;
	private int mRestartScrollHeight;
	
	/*
	 * インスタンス作成
	 */
	static public final <T> CharacterEquipmentEffectDialogFragment newInstance(T target, int equipEffectItemId)
	{
		// The two instanceof checks are separate, so a target that is neither type leaves no
		// target fragment set.
		CharacterEquipmentEffectDialogFragment df = new CharacterEquipmentEffectDialogFragment();
        if ( target instanceof MyFragment ){
        	df.setTargetFragment((MyFragment)target, 0);
        }
        if ( target instanceof MyListFragment ){
        	df.setTargetFragment((MyListFragment)target, 0);
        }
        
		Bundle args = new Bundle();
		args.putInt(EQUIP_EFFECT_ITEM_ID, equipEffectItemId);
		df.setArguments(args);
		df.setCancelable(true);
		return df;
	}

	/*
	 * onCreateDialog
	 * ダイアログにするので
	 * 自分のレイアウトをセットします
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// super.onCreateDialog()を呼び出します
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// 自分のレイアウトをセットします
		dialog.setContentView(R.layout.fragment_character_equipment_effect_dialog);
		dialog.setCancelable(true);

		// フレーム画像のレイアウトを設定
		LayoutUtil.setLayoutParams(
				(ImageView) dialog.findViewById(R.id.frame_top_image),
				FRAME_WIDTH, FRAME_TOP_HEIGHT,
				0, FRAME_MARGIN_TOP,
				0, 0,
				null);

		LayoutUtil.setLayoutParams(
				(ImageView) dialog.findViewById(R.id.frame_bottom_image),
				FRAME_WIDTH, FRAME_BOTTOM_HEIGHT,
				0, 0,
				0, FRAME_MARGIN_BOTTOM,
				null);

		LayoutUtil.setLayoutParams(
				(ImageView) dialog.findViewById(R.id.frame_middle_image),
				FRAME_WIDTH, -1,
				0, SCROLL_MARGIN_TOP,
				0, SCROLL_MARGIN_BOTTOM,
				null);

		ScreenManager scrMan = ScreenManager.getInstance();
		mDs = scrMan.getDisplayScale();
		// Pixel width of the dialog, truncated by the cast: at scale 1.5 this is 600 * 1.5 = 900.
		int dialogWidth = (int)(FRAME_WIDTH * mDs);

		// ダイアログのサイズを設計基準から計算して決定します。
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		// In WindowManager.LayoutParams, -1 is MATCH_PARENT, so the window fills the height while
		// the width stays scaled.
		lp.height = -1;
		dialog.getWindow().setAttributes(lp);
		
		mListView = (ListView) dialog.findViewById(R.id.listView);
		LayoutUtil.setLayoutParams(mListView,
				FRAME_WIDTH, -1,
				0, SCROLL_MARGIN_TOP,
				0, SCROLL_MARGIN_BOTTOM,
				null);

		// ヘッダ上部を生成
		int w = Math.round(FRAME_WIDTH * mDs);
		// Math.round is used here, unlike the truncating cast above: at scale 1.5 the header is
		// 900 by round(142.5) = 143 pixels.
		int h = Math.round(TOP_TITLE_HEIGHT * mDs);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);

		// The header is only created here; attachForListView adds it to the list on each resume.
		mHeader = new CharacterEquipmentEffectTitle(getActivity().getApplicationContext());
		mHeader.setLayoutParams(params);
		
		View btn;
		//  戻るボタンを設定
		btn = dialog.findViewById(R.id.back_button);
		LayoutUtil.setLayoutParams(btn,
				108, 108, 
				0, 0,
				0, 12,
				null);
		// Puts the back button in the inherited button group, which routes its clicks to onClick
		// here and clears any touch listener.
		mButtons.add(btn);
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);

		return dialog;
	}

	/*
	 * onResume
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// リスト表示を初期化します
		attachForListView();
		// The header is added before the adapter is set, and the list is only rebuilt once the
		// fragment is resumed, which attachForListView requires.
		setupList();

		// カタログ遷移用のパラメータをクリアします
		UserManager userMan = UserManager.getInstance();
		userMan.resetCatalogParam();
	}

	/*
	 * attachForListView
	 * リストビュー用にヘッダーを設定
	 */
	private void attachForListView()
	{
		// Adds the header only while resumed; because onPause removes it, each resume adds it
		// once. Any failure is printed and the list is built without it.
		if ( isResumed() ) {
			try {
				mListView.addHeaderView(mHeader, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * detachFromListView
	 * リストビュー用にヘッダーを解除
	 */
	private void detachFromListView()
	{
		// スクロールリスナを解除
		mListView.setOnScrollListener(null);

		// ヘッダーを解除
		// ヘッダーが未設定の場合に備えて例外処理を入れる
		try {
			mListView.removeHeaderView(mHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// リストビューからアダプターをデタッチ
		mListView.setAdapter(null);
		// Once the adapter is cleared and the child views are removed, the next setupList starts
		// from an empty list.
		mListView.removeAllViewsInLayout();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The position is read before detaching, because detaching clears the adapter and children
		// that it is read from.
		saveScrollPosition();
		detachFromListView();
	}

	private void saveScrollPosition()
	{
		int py = 0;
		int height = 0;
		try {
			final ListView lv = mListView;
			py = lv.getFirstVisiblePosition();

			// On an empty list there is no child, so getTop fails; the caught exception keeps the
			// first-visible position already read and leaves the pixel offset at 0.
			View v = lv.getChildAt(0);
			height = v.getTop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mRestartScrollLenth = py;
		mRestartScrollHeight = height;
	}

	/*
	 * onCancel
	 * ダイアログがキャンセルされたのでリスナーのメソッドを呼び出します
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		onDialogCancelled();
	}

	/*
	 * onClick
	 * クリックされたイベントを処理します
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back_button:
			try {
				// Failures from dismiss are printed rather than passed on, so a back tap never
				// throws out of the click handler.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/*
	 * setupList
	 * リストの設定
	 */
	private void setupList()
	{
		// 表示する効果データを取得
		ArrayList<CharacterEquipmentEffectItem> list = getEffectList();

		// 一致する項目があるかどうかで処理を分けます。
		if (list != null) {
			// アダプタを作成して、リストに登録します
			Context context = getActivity().getApplicationContext();
			// getEffectList never returns null, so an adapter is always set, with no rows when the
			// master item is missing.
			final CharacterEquipmentEffectAdapter<CharacterEquipmentEffectItem> adapter
				= new CharacterEquipmentEffectAdapter<CharacterEquipmentEffectItem>(context, list);
			mListView.setAdapter(adapter);

			// リストビューのレイアウトを再設定
			LayoutUtil.setLayoutParams(mListView,
					FRAME_WIDTH, -1,
					0, SCROLL_MARGIN_TOP,
					0, SCROLL_MARGIN_BOTTOM,
					null);

			adapter.notifyDataSetChanged();

			// スクロール位置を設定
			setScrollPosition();
			mListView.invalidate();
		}
	}

	/*
	 * setScrollPosition
	 * スクロール位置をセットします
	 */
	private void setScrollPosition()
	{
		// Posted so that it runs after the list has laid out its new adapter; getHeight and the
		// selection need measured views.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				if ( !mbScrollSet ) {
					// First placement: the row at mScrollLength is placed at the list top when
					// mbNotScroll is set; otherwise it is placed a full list height down, just
					// below the visible area.
					int i = mbNotScroll ? 0 : mListView.getHeight();
					mListView.setSelectionFromTop(mScrollLength, i);
					mbScrollSet = true;
				} else {
					// Every later resume restores the row and pixel offset saved by
					// saveScrollPosition on the preceding pause.
					mListView.setSelectionFromTop(mRestartScrollLenth, mRestartScrollHeight);
				}
			}
		});
	}

	/*
	 * getEffectList
	 * 表示する装備完成効果データを取得します
	 */
	private ArrayList<CharacterEquipmentEffectItem> getEffectList()
	{
		// Bundle.getInt returns 0 if the key is absent.
		int equip_effect_item_id = getArguments().getInt(EQUIP_EFFECT_ITEM_ID);
		
		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(equip_effect_item_id);

		ArrayList<CharacterEquipmentEffectItem> myList = new ArrayList<CharacterEquipmentEffectItem>();
		if (mcei != null) {
			ArrayList<Pair<Integer, Integer>> compEquipEffectIds = mcei.getCompleteEquipEffectIdsWithIndex();
			int effectLastIndex = mcei.getCompleteEquipEffectLastIndex();
			// Each (required item count, effect id) pair adds two rows, a separator and then the
			// content. The stage number is count + 1 - first index: with a first index of 2,
			// counts 2, 3 and 4 become stages 1, 2 and 3.
			for (Pair<Integer, Integer> equipEffectId : compEquipEffectIds) {
				// 必要アイテム数
				int need_item_num = equipEffectId.first;
				// 達成段階
				int stage_num = need_item_num + 1 - mcei.getCompleteEquipEffectFirstIndex();
				// 完成効果ID
				int id = equipEffectId.second;

				myList.add(new CharacterEquipmentEffectItem(CharacterEquipmentEffectItem.Type.SEP, need_item_num));
				boolean isCompEffectId = false;
				// Only the pair whose count equals the last index is marked as the completion
				// effect; for example, with a last index of 4, only count 4 is marked.
				if (need_item_num == effectLastIndex) {
					isCompEffectId = true;
				}
				myList.add(new CharacterEquipmentEffectItem(CharacterEquipmentEffectItem.Type.CONTENTS, stage_num, id, isCompEffectId));
			}

			// Both branches return the same list, which is empty when the master item is not
			// found.
			return myList;
		} else {
			return myList;
		}
	}
}
