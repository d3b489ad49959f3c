/*
 * Runs the equipment screen for one character. It lays out a window, an item picker strip, a
 * remove-all button and five equipment slots, and turns taps on them into dialogs, scene changes
 * and REST requests. The character uid and the chosen item id are read from UserManager's
 * arguments each time they are needed, so other screens change the selection by writing those
 * arguments, and this screen picks it up in onResume and onBackStackChanged. Equipping runs
 * through reqNoticeDialog, a step counter that shows one warning dialog at a time and resumes from
 * onDialogClicked until no step is left, then sends the request whose result arrives in complete.
 * Each tap disables input with setClickable(false), and the dialog, callback or handler message
 * that ends that flow enables it again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterEquipmentDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.EquipWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 装備画面のフラグメント.<br><br>
 */
public class EquipmentFragment extends MyFragment
		implements View.OnClickListener, FragmentManager.OnBackStackChangedListener,
			IRestManagerCallback, IGameSceneId, MyFragment.KeyEventCallback,
			MyDialogCallbacks
{
	/**
	 * Also used as the tag of plain notice dialogs, because onDialogClicked re-enables input
	 * whenever a dialog with this tag is clicked.
	 */
	private static final String TAG = EquipmentFragment.class.getSimpleName();
	private static final boolean IS_LOG = false;

	private static final int VIEW_ID = 38;

	/** メッセージ処理用ハンドラ */
	static class MyHandler extends Handler {

		/**
		 * A weak reference lets the fragment be collected while delayed messages are still queued;
		 * get() then returns null and the message is dropped.
		 */
		WeakReference<MyFragment> mFragment;

		// ***********************************************************

		/** コンストラクタ */
		public MyHandler(MyFragment fragment) {
			mFragment = new WeakReference<MyFragment>(fragment);
		}

		// ***********************************************************

		/** {@inheritDoc} */
		@Override
		public void handleMessage(Message msg) {
			// The cast holds because onCreateView, the only place shown that builds a MyHandler,
			// passes this fragment.
			EquipmentFragment fragment = (EquipmentFragment) mFragment.get();
			// Once onDestroyView has cleared mMyHandler, messages that arrive late are ignored, so
			// they never touch released views.
			if ( fragment != null && fragment.isAliveMyHandler() ) {
				switch (msg.what) {
				case MSG_TUTO_SHOW_NEXT:
					fragment.showNextState();
					break;

				case MSG_SET_ENABLE_VIEW:
					fragment.setClickable(true);
					break;

				default:
					break;
				}
			}
		}
	}

	// ***************************************************************

	boolean isAliveMyHandler() {
		// True only between onCreateView and onDestroyView, the span in which the views used by
		// handleMessage exist.
		return (mMyHandler != null);
	}

	// ***************************************************************

	private static final int WINDOW_WIDTH = 608;
	private static final int WINDOW_HEIGHT = 384;
	/**
	 * With a height of 384 this places the window from 108 to 492 from the top.
	 */
	private static final int WINDOW_MARGIN_TOP = 108;

	private static final int DUMMY_WINDOW_HEIGHT = 140;
	/**
	 * The guard band runs from 354 to 494, over the lower part of the window and the slot row,
	 * which starts at 364 and ends at 446 with 82-high icons.
	 */
	private static final int DUMMY_WINDOW_MARGIN_TOP = 354;

	private static final int EQUIPMENT_ICON_SIZE = 82;
	private static final int EQUIPMENT_MARGIN_TOP = 364;
	/**
	 * Left offsets of the five slots, 104 apart, so 82-wide icons leave 22 between them. Index i
	 * is paired with EquipmentUtility.EQUIP_BUTTON_ID_TBL[i], and the loop in onCreateView takes
	 * its length from this table.
	 */
	private static final int[] EQUIP_MARGIN_LEFT_TBL = {
		74,
		178,
		282,
		386,
		490,
	};

	private static final String BAMBOO_TITLE = "アイテムを選択してください";
	/**
	 * Top offset of the item strip, passed to setLayoutParams in onCreateView.
	 */
	public static final int BAMBOO_MARGIN = 520;

	// ***************************************************************

	public static final int MSG_TUTO_SHOW_NEXT = 1;
	/**
	 * Message codes handled by MyHandler; showEffect sends them with its effect_id as the message
	 * code.
	 */
	public static final int MSG_SET_ENABLE_VIEW = 2;

	// ***************************************************************

	/** ソートパラメータ */
	private final SelectItemFragment.SortParam mSortParam = SelectItemFragment.createParam();

	/** ハンドラ */
	private MyHandler mMyHandler;

	// ***************************************************************

	private EquipWindow mWindow;
	private View mDummyView;
	private ItemBamboo mBamboo;
	/**
	 * Filled lazily by getUserCharacter and cleared in onDestroyView.
	 */
	private UserCharacter mUserChara;

	/** ClickイベントListenerアダプタ */
	private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();

	/** 警告ダイアログ表示の進行段階 */
	private int noticeRn0;

	/** 合成高炉アイテム無効化の確認回数 */
	private int compRemoveConfirmCount;
	/** 合成高炉アイテム無効化確認時のidx */
	private int compRemoveConfirmIndex;
	/** FragmentManagerのスタック数 */
	private int stackCnt;

	/**
	 * Mirrors the last setClickable argument; dispatchKeyEvent ignores the back key while it is
	 * false.
	 */
	private boolean isClickable;
	/**
	 * Set in onDestroyView so that REST callbacks arriving after the view is gone skip all view
	 * updates.
	 */
	private boolean isDestroy;

	// ***************************************************************

	/** コンストラクタ */
	public EquipmentFragment() {
	}

	// ***************************************************************

	private void setClickable(boolean is_enable) {
		// Disabling also marks the item strip as selected, which gives it its pressed look until
		// input returns.
		mWindow.setEnabled(is_enable);
		mBamboo.setEnabled(is_enable);
		mBamboo.setSelected(!is_enable);

		for (int id : EquipmentUtility.EQUIP_BUTTON_ID_TBL) {
			mButtons.setEnabled(is_enable, id);
		}

		// When disabling, the cancel button is always masked. When enabling, it is masked only if
		// isMaskRemoveButton finds the character has nothing equipped.
		mButtons.setMask(is_enable ?
			isMaskRemoveButton() : is_enable == false, R.id.cancel_button
			);

		isClickable = is_enable;
	}

	// ***************************************************************

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view gets the fixed id VIEW_ID.
		View view = inflater.inflate(R.layout.fragment_equipment, container, false);
		view.setId(VIEW_ID);

		// Created here and dropped in onDestroyView, which is the lifetime isAliveMyHandler
		// reports.
		mMyHandler = new MyHandler(this);

		mWindow = (EquipWindow) view.findViewById(R.id.window);
		// The window gets its own listener through the adapter with the list-menu click sound; the
		// other buttons go through mButtons.
		myListenerAdapter.setOnClickListener(mWindow, this, MyListenerAdapter.ClickSound.LISTMENU);
		setLayoutParams(mWindow, WINDOW_WIDTH, WINDOW_HEIGHT, 0, WINDOW_MARGIN_TOP, 0, 0);

		mDummyView = view.findViewById(R.id.tap_guard);
		setLayoutParams(mDummyView, WINDOW_WIDTH, DUMMY_WINDOW_HEIGHT, 0, DUMMY_WINDOW_MARGIN_TOP, 0, 0);
		// The guard is made clickable and enabled but gets no listener here.
		mDummyView.setClickable(true);
		mDummyView.setEnabled(true);

		MyButton submit = (MyButton) view.findViewById(R.id.submit_button);
		mButtons.add(submit);
		setLayoutParams(submit, 372, 98, 0, 0, 0, 20);

		mBamboo = (ItemBamboo) view.findViewById(R.id.item_bamboo);
		mBamboo.setTitle(BAMBOO_TITLE);
		setLayoutParams(mBamboo, 612, 100, 0, BAMBOO_MARGIN, 0, 0);
		// The item strip joins mButtons so that onClick routes its taps to selectItem.
		mButtons.add(mBamboo);

		// 解除ボタン
		MyButton btn = (MyButton) view.findViewById(R.id.cancel_button);
		mButtons.add(btn);
		setLayoutParams(btn, 170, 72, 0, 0, 22, 132);
		btn.setVisibility(View.VISIBLE);
		// The remove-all button starts masked unless the selected character already has equipment.
		mButtons.setMask(isMaskRemoveButton(), R.id.cancel_button);

		// 装備
		for (int i = 0; i < EQUIP_MARGIN_LEFT_TBL.length; ++i) {
			// The loop runs over the five entries of EQUIP_MARGIN_LEFT_TBL, so the id table must
			// hold at least five ids.
			View item = view.findViewById(EquipmentUtility.EQUIP_BUTTON_ID_TBL[i]);
			setLayoutParams(item, EQUIPMENT_ICON_SIZE, EQUIPMENT_ICON_SIZE,
					EQUIP_MARGIN_LEFT_TBL[i], EQUIPMENT_MARGIN_TOP, 0, 0);
			mButtons.add(item);
		}

		// One listener serves every registered button; onClick tells them apart by view id.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);

		isDestroy = false;

		// Shows the item currently chosen in the arguments, 0 when none is chosen.
		mWindow.setEquipParam(UserManager.getInstance().getArgsItemId());

		return view;
	}

	// ***************************************************************

	@Override
	public void onResume() {
		super.onResume();

		// Key events are attached here and detached in onStop, so back presses reach
		// dispatchKeyEvent only while the screen is visible.
		attachKeyEvent(this);

		if ( mWindow != null ) {
			// The window is refreshed and shown again with the current selection, which another
			// screen may have changed while this one was paused.
			mWindow.update();
			mWindow.setEquipParam(UserManager.getInstance().getArgsItemId());
			mWindow.start();
		}

		// Paired with the detach in onPause, so returning from pushed scenes triggers
		// onBackStackChanged only while resumed.
		attachBackStackChangedListener(this);

		// Runs on every resume, so a pending equipment tutorial starts as soon as the screen comes
		// back.
		setTutorial();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops whatever the window started in onResume.
		mWindow.stop();

		detachBackStackChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		detachKeyEvent();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing the handler makes queued messages a no-op, see isAliveMyHandler.
		mMyHandler = null;

		isDestroy = true;
		mWindow = null;
		mBamboo = null;
		mUserChara = null;
		myListenerAdapter.release();
		mDummyView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		UserManager userMan = UserManager.getInstance();
		// The catalog arguments are reset only when the fragment itself is destroyed, not when
		// just its view goes away.
		userMan.resetCatalogParam();
	}

	// ***************************************************************

	@Override
	public void onClick(View v) {

		// 連打防止対応
		setClickable(false);

		// Stays -1 for every button except the five numbered slots, and -1 skips the slot handling
		// below.
		int select_item = -1;
		final int vid = v.getId();

		// Each named case hands re-enabling input to the flow it starts; only the slot path below
		// re-enables directly.
		switch (vid) {
		case R.id.window:
			onWindowClick();
			break;

		case R.id.submit_button:
			onSubmitButtonClick();
			break;

		case R.id.item_bamboo:
			selectItem();
			break;

		case R.id.cancel_button: {
			onCancelButtonClick();
			break;
		}

		case R.id.equipment_button_card:
			onEquipItemClick();
			break;

		default:
			// Slot taps need a selected character; with uid 0 or less input is re-enabled and
			// nothing else happens.
			long uid = UserManager.getInstance().getArgsUserCharaUid();
			if ( uid > 0 ) {

				switch(vid) {
				case R.id.equipment_button_card1:
					select_item = 0;
					break;
				case R.id.equipment_button_card2:
					select_item = 1;
					break;
				case R.id.equipment_button_card3:
					select_item = 2;
					break;
				case R.id.equipment_button_card4:
					select_item = 3;
					break;
				case R.id.equipment_button_card5:
					select_item = 4;
					break;
				}
			} else {
				// This break leaves the switch with select_item still -1.
				setClickable(true);
				break;
			}
		}

		// A filled slot shows its card. An empty slot may offer to extend the slots, and if that
		// dialog is shown the method returns early and the dialog's answer re-enables input.
		if (select_item >= 0) {
			int item_id = EquipmentUtility.getItemId(select_item);
			if ( item_id > 0 ) {
				onItemCardClick(item_id);
			} else {
				// If no extend dialog is shown, as for a free slot inside the current count,
				// control falls through to re-enable input.
				if ( onItemCostExtendClick(select_item) ) {
					return;
				}
			}
			setClickable(true);
		}
	}


	/** カタログ画面へ遷移 */
	private void onWindowClick() {

		// Writes into the shared arguments bundle, which the catalog scene then receives.
		Bundle args = getArguments();
		args.putInt("catalog_mode", Consts.Catalog.EQUIPMENT.getValue());

		setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args);
	}

	/** アイテムカード選択処理 */
	private void onItemCardClick(int item_id) {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		// The dialog shows how many of this item the player owns.
		final int item_cnt = userPro.getItemCount(item_id);

		// アイテムカードダイアログ作成
		CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(
				this, item_id, item_cnt, false);

		// When newInstance yields null nothing is shown, and onClick re-enables input right after.
		if (df != null) {
			FragmentManager fm = getFragmentManager();
			df.show(fm, "character_card");
		}
	}

	/** アイテムコスト拡張ボタン選択処理 */
	private boolean onItemCostExtendClick(int select_item) {
		// Set true only when the confirmation dialog is shown, which tells onClick to leave input
		// disabled.
		boolean shown = false;

		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		int equip_cost_num = uc.getCost_equip();
		// The offer appears only for a slot past the current slot count while fewer than five are
		// open. With count 3, tapping the fourth slot (index 3) gives 3 < 4 and shows the dialog;
		// tapping the second (index 1) gives 3 < 2 and shows nothing.
		if ( equip_cost_num < 5 && equip_cost_num < select_item+1 ) {

			MasterCharacter mc = uc.getCharacter();
			String name = mc.getName();
			String rarity = Tables.getCharacterRarityName(mc.getRarity());

			int equipment_cost_num = uc.getCost_equip();

			MasterManager masMan = MasterManager.getInstance();
			// Master item 9 is the one consumed; its name, and the player's count of it, are shown
			// in the message.
			MasterItem mi = masMan.getItem(9);
			String itemName = "";
			if ( mi != null ) {
				itemName = mi.getName();
			}

			UserProperty userPro = userMan.getUserProperty();
			UserItem ui = userPro.getItem(9);
			int item_num = (ui != null) ? ui.getItem_count() : 0;

			// The message always shows the count rising to 5, whatever the current count is.
			String msg = "<font color=\"white\">" + itemName + "×1を消費して<br>『" + rarity + " " + name + "』"
					+ "の<br>未使用装備枠を解放します<br>よろしいですか?<br><br>装備枠：" + equipment_cost_num + " ⇒ "
					+ "</font><font color=\"lime\">5</font><br><br>"
					+ itemName + " 所持数：" + item_num + "<font color=\"white\">"
					;
			String title = getResources().getString(R.string.dialog_equipment_extend_title);

			// The yes answer comes back to onDialogClicked under tag equiption_extend_confirm.
			createDecorationDialog(this, "equiption_extend_confirm", title, msg,
					true, -1, R.string.button_yes, R.string.button_no, false);
			shown = true;
		}

		return shown;
	}

	/** 決定ボタン選択処理 */
	private void onSubmitButtonClick() {
		// Requires both a selected character and an owned copy of the chosen item.
		if (!canEquiption()) {
			// 選択されてない
			setClickable(true);
			return;
		}

		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		int item_id = userMan.getArgsItemId();

		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);

		// 同じアイテムを付けようとしている
		if ( uc.containEquippedItem(item_id) ) {
			// Equipping an item the character already wears is refused with a notice tagged TAG,
			// whose click re-enables nothing further since input is re-enabled here.
			String msg = getResources().getString(R.string.dialog_equipment_same_weapon_message, mi.getName());

			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createDecorationDialog(this, TAG, 0, msg, false);

			setClickable(true);
			return;
		}

		// Result 2 refuses with a cost-over notice, and result 5 moves to the overwrite scene;
		// every other result goes on to the warning chain.
		int check = EquipmentUtility.checkEquipmentBase(uc, item_id);
		switch ( check ) {
		// 装備枠を超えている
		case 2: {
			String msg = getResources().getString(R.string.dialog_equipment_cost_over_message, mi.getName());
			String title = getResources().getString(R.string.dialog_equipment_cost_over_title);
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createDecorationDialog(this, TAG, title, msg, false);
			setClickable(true);
			return;
		}
		case 5: {
			// Input stays disabled here; onBackStackChanged re-enables it when the stack returns
			// to this screen.
			setScene(GAME_SCENE_ID_EQUIPMENT_OVERWRITE, MyFragmentManager.AnimationType.ALPHA);
			return;
		}
		}

		// Restarts the warning chain at its first step for each submit, even if an earlier chain
		// was cancelled partway through.
		noticeRn0 = 0;

		reqNoticeDialog();
	}

	/** 全解除ボタン選択処理 */
	private void onCancelButtonClick() {

		// アイテム数チェック
		UserManager userMan = UserManager.getInstance();
		// Removing all equipment needs at least one reset item, whose id is
		// Consts.ITEM_ID_RESETER.
		int num = userMan.getUserProperty().getItemCount(Consts.ITEM_ID_RESETER);
		if ( 0 < num ) {

			UserCharacter uc = getUserCharacter();
			// Each active completion set the character has gets its own confirmation before the
			// final removal dialog.
			compRemoveConfirmCount = uc.getCompEquipItemIdArray().size();
			if ( 0 < compRemoveConfirmCount ) {

				noticeRn0 = 0;
				compRemoveConfirmIndex = 0;
				// noticeRn0 at 0 tells dispDialogCompItemReset this is the removal flow, not the
				// equip chain.
				dispDialogCompItemReset();
			} else {
				// With no active sets, the single removal confirmation is shown at once.
				dispDialogItemReset();
			}
		} else {
			// アイテム不足ダイアログ
			dispDialogItemInsufficient();

			// Only the shortage path re-enables here; the other two paths wait for the dialog
			// answer.
			setClickable(true);
		}
	}

	/** 装備選択処理 */
	private void onEquipItemClick() {

		UserCharacter uc = getUserCharacter();
		if ( uc != null ) {
			// Shows the list of currently equipped item ids, then re-enables input at once.
			ArrayList<Integer> ids = uc.getEquip_item_ids();
			CharacterEquipmentDialogFragment df = CharacterEquipmentDialogFragment.newInstance(this, ids);

			MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
		}

		setClickable(true);
	}

	/**
	 * Masked unless a character is selected and isEquipped reports at least one item.
	 */
	private boolean isMaskRemoveButton() {
		boolean isMask = true;

		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);

		if ( uc != null && uc.isEquipped() ) {
			isMask = false;
		}

		return isMask;
	}

	// ***************************************************************

	/** 警告ダイアログを表示 */
	private boolean reqNoticeDialog() {

		// Stays true only if every step is passed without showing a dialog, which onDialogClicked
		// takes as the signal to send the equip request.
		boolean result = true;
		MyDialogCreator mdc = MyDialogCreator.getInstance();

		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		int item_id = userMan.getArgsItemId();

		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);

		// noticeRn0 names the step, from 0 to 3. Every step that shows a dialog returns false, and
		// the dialog's yes answer calls this method again, which resumes at the stored step. A
		// value of 4 or more matches no case and reaches the final return with true.
		while (true) {

			switch (noticeRn0) {
			// 上書き確認
			case 0: {
				// Advancing before any dialog is shown means the next call resumes at step 1
				// rather than repeating this one.
				noticeRn0++;

				int check =
						EquipmentUtility.checkEquipmentBase(uc, item_id);
				// By default the message names what the character already wears; results 3 and 7
				// narrow it to the items the chosen one would replace.
				String item_names = EquipmentUtility.getOverwriteItemName(uc);

				switch ( check ) {
				case 3:
				case 6:
				case 7: {

					if ( check == 3
							|| check == 7 ) {
						item_names = EquipmentUtility.getOverwriteItemName(uc, item_id);
					}

					String msg = getResources().getString(R.string.dialog_equipment_same_category_overwrite_confirm_message,
							item_names , mi.getName()
							);

					mdc.createDecorationDialog(this, "equiption_overwrite_confirm",
							R.string.dialog_caution_title, msg, true, Color.RED);
					result = false;

					return result;
				}
				// 既に装着済み
				case 4:
				{
					String msg = getResources().getString(R.string.dialog_equipment_already_attached_message,
							uc.getName(),
							item_names,
							mi.getName());

					mdc.createDecorationDialog(this, "equiption_overwrite_confirm",
							R.string.dialog_caution_title, msg, true, Color.RED);
					result = false;

					return result;
				}
				}

				// Results that need no overwrite warning go straight on to step 1.
				continue;
			}
			// コスト警告
			case 1: {
				// The cost check runs only when the item has an equip effect.
				noticeRn0++;

				MasterEquipEffect mee = mi.getEquip_effect();
				if ( !mee.isNullEquipEffect() ) {

					MasterCharacter mc = uc.getCharacter();
					// The character's food cost plus the item's adjustment must stay at least 1.
					// For example, a base of 2 with an effect of -2 gives 0, so the warning is
					// shown.
					int character_cost_food =  mc.getCost_food() + mee.getCost_food();

					if ( character_cost_food < 1 ) {
						mdc.createDecorationDialog(this, "equiption_costnotice",
								R.string.dialog_caution_title,
								R.string.dialog_equipment_cost_notice_message, true, Color.RED);
						result = false;
						// This break leaves the inner switch, not the loop, and reaches the final
						// return with false.
						break;
					}
				}
				continue;
			}
			// 解除により無効化される合成高炉アイテムがあります
			case 2:
				// The counter is not advanced here; dispDialogCompItemReset advances it from 2 to
				// 3 after the last set confirmation and calls this method again.
				compRemoveConfirmCount = uc.getInvalidCompEquipItemIdArray().size();
				if ( 0 < compRemoveConfirmCount ) {
					compRemoveConfirmIndex = 0;

					dispDialogCompItemReset();
					result = false;
					break;
				}
				// With no set to lose, step 2 is skipped and step 3 follows.
				++noticeRn0;
				continue;

			// 装備確認
			case 3:
				noticeRn0++;

				// The check is repeated with the same arguments as step 0 to pick the final
				// confirmation text.
				int check = EquipmentUtility.checkEquipmentBase(uc, item_id);
				switch ( check ) {

				case 1: {
					if ( mi.isSRare() ) {
						String msg = getResources().getString(R.string.dialog_equipment_rare_message, mi.getName());
						mdc.createDecorationDialog(this, "equiption_confirm",
								R.string.dialog_caution_title, msg, true, Color.RED);
					} else {
						String msg = getResources().getString(R.string.dialog_equipment_normal_message, mi.getName());
						mdc.createDecorationDialog(this, "equiption_confirm",
								R.string.dialog_caution_title, msg, true, Color.RED);
					}

					result = false;
					return result;
				}

				case 3:
				case 4:
				case 6:
				case 7:
				{
					mdc.createDecorationDialog(this, "equiption_really",
							R.string.dialog_equipment_really_title,
							R.string.dialog_equipment_really_message, true, Color.RED);
					result = false;
					return result;
				}
				}

				// Results with no final confirmation advance to 4, and the next pass returns true.
				continue;
			}

			// Reached only when noticeRn0 matches no case or when a case breaks out of its switch.
			return result;
		}
	}

	/** バンブー表示 */
	private void bambooOpen(final View view, int select_item_mode) {

		Bundle args = getArguments();
		// The select screen reads this mode from the shared arguments, and onBackStackChanged
		// reads it back to decide whether to fetch the sort settings.
		args.putInt("item_select_mode", select_item_mode);
		// The picker is pushed into fragment_container, and its removal later fires
		// onBackStackChanged here.
		setScene(GAME_SCENE_ID_SELECT_ITEM, R.id.fragment_container, MyFragmentManager.AnimationType.ALPHA, args, null);

		setClickable(false);

		Handler handler = new Handler();

		// The strip is hidden 120 ms after the scene change begins, and onBackStackChanged makes
		// it visible again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
			}
		}, 120);
	}

	// ***************************************************************

	/** アイテム選択 */
	private void selectItem() {
		// Stores the current sort settings so the picker opens with them.
		SelectItemFragment.putArgs(getArguments(), mSortParam);

		bambooOpen(mBamboo, SelectItemFragment.Mode.EQUIPTION.getValue());
	}

	// ***************************************************************

	@Override
	public void onBackStackChanged() {
		// stackCnt 0 means not yet captured; the first call records this screen's own depth in the
		// view hierarchy.
		if ( stackCnt == 0 ) stackCnt = getViewHierarchy();

		int cnt = getFragmentManager().getBackStackEntryCount();
		// Back at this screen's own depth, key handling and the home buttons are restored.
		if ( cnt == stackCnt ) {

			attachKeyEvent(this);

			setHomeButtonsState(true, true, true, true);
		}

		// Submit is enabled only when buttons are enabled at this depth and canEquiption finds an
		// owned item chosen.
		boolean enabled = isButtonsEnabled(stackCnt);
		boolean canComp = (canEquiption() && enabled) ? true : false;

		mButtons.setEnabled(canComp, R.id.submit_button);
		mButtons.setSelected(!canComp, R.id.submit_button);
		if ( enabled )
		{
			mBamboo.updateItem();
			mBamboo.setVisibility(View.VISIBLE);

			// SelectItemFragmentのmode取得
			Bundle bundle = getArguments();
			// The sort settings are read back only after the equipment picker, not after other
			// scenes sharing the bundle.
			int mode = bundle.getInt("item_select_mode", 0);
			if ( mode == SelectItemFragment.Mode.EQUIPTION.getValue() ) {
				// ソートパラメータを取得
				SelectItemFragment.getArgs(bundle, mSortParam);
			}

			// The window then shows whatever item the picker wrote into the arguments.
			setClickable(true);

			mWindow.setEquipParam(UserManager.getInstance().getArgsItemId());
		}

		// While an individual tutorial runs, input stays disabled whatever the steps above set.
		if ( TutorialManager.getInstance().getIndividualTutorialId() > 0 ) {
			setClickable(false);
		}
	}

	// ***************************************************************

	/** 決定可能かチェック */
	private boolean canEquiption() {
		// True only if the character exists and the user owns the item whose id is in the
		// arguments; an item id of 0 counts only if getItem returns something for it.
		boolean result = false;

		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		long uid = userMan.getArgsUserCharaUid();

		UserCharacter uc = userPro.getCharacter(uid);
		if ( uc != null ) {
			int item_id = userMan.getArgsItemId();
			UserItem ui = userPro.getItem(item_id);
			if ( ui != null ) {
				result = true;
			}
		}

		return result;
	}

	// ***************************************************************

	/** {@inheritDoc} */
	@Override
	public void complete(int resultCode) {
		// A negative result code skips every update and only re-enables input below.
		if ( resultCode >= 0 ) {

			UserManager userMan = UserManager.getInstance();
			int userResultCode = userMan.getResultCode();

			RestManager restMan = RestManager.getInstance();

			// API code 14 shows the possession-over notice and returns without re-enabling; the
			// notice uses TAG, so clicking it re-enables input.
			if ( restMan.getResultApiCode() == 14 ) {
				String possessionOverName = EquipmentUtility.getErrorPossessionOverItemName();
				dialogPossessionOver(possessionOverName);
				return;
			}
			else if ( userResultCode >= 0 && ! isDestroy )
			{
				long uid = userMan.getArgsUserCharaUid();
				UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
				// 合成アイテム有効効果チェック
				if ( uc.isValidCompEquipItem() ) {
					int item_id = userMan.getArgsItemId();
					MasterManager masMan = MasterManager.getInstance();
					MasterItem mi = masMan.getItem(item_id);
					if ( mi != null ) {
						int complete_equip_item_id = mi.getComplete_equip_item_id();
						ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
						dispDialogCompItemValidEffect(complete_equip_item_id, equip_ids);
					}
				}

				// 選択ItemId初期化
				userMan.setArgsItemId(0);
				// バンブー表示解除
				mBamboo.setItem(null);
				// The item strip, window and selected item are reset together, so the
				// just-equipped item is no longer shown as chosen.
				mBamboo.invalidate();
				mWindow.setEquipParam(0);
				mWindow.update();

				// ボタン状態初期化
				int cnt = getFragmentManager().getBackStackEntryCount();
				// Uses the live back stack count rather than stackCnt, then applies the same
				// submit rule as onBackStackChanged.
				boolean enabled = isButtonsEnabled(cnt);
				boolean canComp = (canEquiption() && enabled) ? true : false;

				mButtons.setEnabled(canComp, R.id.submit_button);
				mButtons.setSelected(!canComp, R.id.submit_button);

				// サウンド出力
				playSe(SoundManager.Se.OPEN_MENU);
			}
		}

		// Skipped once the view is destroyed, because setClickable touches views that have been
		// released.
		if ( ! isDestroy ) {
			setClickable(true);
		}
	}

	// ***************************************************************

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// A negative answer on any dialog stops its flow; noticeRn0 keeps its step until the next
		// submit resets it.
		if ( which == DialogInterface.BUTTON_NEGATIVE ) {
			setClickable(true);
		} else if ( tag.equals("equiption_extend_finish") || tag.equals(TAG) ) {
			setClickable(true);
		} else {
			// Yes on any of the four warning dialogs resumes the chain, and the request is built
			// and sent only once it reports no step left.
			if (tag.equals("equiption_confirm")
					|| tag.equals("equiption_costnotice")
					|| tag.equals("equiption_overwrite_confirm")
					|| tag.equals("equiption_really") ) {

				boolean is_req_none = reqNoticeDialog();
				if (is_req_none) {
					Context context = getActivity().getApplicationContext();
					RestManager restMan = RestManager.getInstance();
					UserManager userMan = UserManager.getInstance();

					// The request ids come from what the window currently displays for the
					// character.
					int[] req_item_ids = EquipmentUtility.getEquipmentRequestArgIds(mWindow.getDispUc());

					userMan.setRestCharacterItemEquipment(context, restMan, req_item_ids);

					// Locks the REST manager before starting, and complete receives the result.
					restMan.setLock();
					restMan.start(this);
				}
			}

			// Only the dialog for the current index matches, so each yes moves to the next set,
			// and the last one leads on to removal or back into the equip chain.
			if ( tag.equals("equiption_comp_remove_confirm" + compRemoveConfirmIndex) ) {
				++compRemoveConfirmIndex;

				dispDialogCompItemReset();
			}

			// The remove-all request also reports its result through complete.
			if (tag.equals("equiption_remove_confirm")) {

				Context context = getActivity().getApplicationContext();
				RestManager restMan = RestManager.getInstance();
				UserManager userMan = UserManager.getInstance();
				userMan.setRestCharacterItemRemoveEquipment(context, restMan);

				restMan.setLock();
				restMan.start(this);
			} else if ( tag.equals("equiption_extend_confirm") ) {

				UserManager userMan = UserManager.getInstance();
				UserItem ui = userMan.getUserProperty().getItem(9);
				int extendItemCnt = (ui != null) ? ui.getItem_count() : 0;
				// The extend needs at least one of item 9; with none, a dialog offers to go and
				// obtain it.
				boolean isShortage = (extendItemCnt < 1) ? true : false;
				if ( isShortage ) {
					String title = getResources().getString(R.string.dialog_equipment_extend_title);
					MasterManager masMan = MasterManager.getInstance();
					MasterItem mi = masMan.getItem(9);
					String itemName = (mi != null) ? mi.getName() : "";
					String msg = getResources().getString(R.string.dialog_equipment_extend_shortage, itemName);

			        createDecorationDialog(this, "ask_purchase_ticket", title, msg,
			        		true, -1, R.string.button_shop01, R.string.button_no, false
			        		);

				} else {
					// Input stays disabled until the extend result dialog or the retry dialog's
					// cancel.
					doEquiptionExtend();
				}
			}

			// Yes moves to scene 16385 with the home button hidden; either answer re-enables input
			// here.
			if ( tag.equals("ask_purchase_ticket") ) {

		        if (which == DialogInterface.BUTTON_POSITIVE) {
		        	Bundle bundle = getArguments();
		        	bundle.putBoolean("is_show_home_button", false);
	                MyFragmentManager fragMan = getMyFragmentManager();
	                fragMan.setScene(16385, MyFragmentManager.AnimationType.ALPHA, bundle);
		        }
		        setClickable(true);
			}
		}
	}


	/**
	 * Sends the slot-extend request with its own callback rather than complete, so success and
	 * failure are handled only here.
	 */
	private void doEquiptionExtend()
	{
		Context context = getActivity().getApplicationContext();
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		// Errors are not shown automatically. A nonzero API code is shown here, and a failed
		// transport offers a retry that repeats the whole request. Cancelling the retry dialog
		// re-enables input.
		userMan.setRestCharacterExtendCostEquip(context, restMan)
			.setIsShowErrorDialog(false);

		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode)
			{
				// Result code 0 means the transport succeeded, and the API code then tells success
				// from error.
				if (resultCode == 0)
				{
					int code = restMan.getResultApiCode();

					switch (code) {
					case 0:
						showDialogExtendEquipCostComplete();
						break;

					default:
						restMan.showErrorDialog(code);
						break;
					}

				}else
				{
					// Yes on the retry dialog sends the whole request again through this method;
					// cancelling it re-enables input.
					RestManager.showRetryDialog(EquipmentFragment.this,
							new MyDialogCallbacks(){
								@Override
								public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
									doEquiptionExtend();
								}
								@Override
								public void onDialogCancelled(String tag, Bundle args) {
									setClickable(true);
								}
					});
				}
			}
		});
	}


	/**
	 * Tells the player the extend succeeded and refreshes the window so the new slot count shows.
	 */
	public void showDialogExtendEquipCostComplete()
	{
		UserManager userMan = UserManager.getInstance();

		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		MasterCharacter mc = uc.getCharacter();
		String name = mc.getName();
		String rarity = Tables.getCharacterRarityName(mc.getRarity());

		String msg = getResources().getString(R.string.dialog_equipment_extend_message, rarity, name);
		String title = getResources().getString(R.string.dialog_equipment_extend_title);

		// Tagged equiption_extend_finish, which onDialogClicked answers by re-enabling input.
		createDecorationDialog(this,
				"equiption_extend_finish", title, msg, false, Color.RED);

		// The window may already be gone if the response arrives after the view is destroyed.
		if ( mWindow != null ) {
			mWindow.update();
			mWindow.setEquipParam(UserManager.getInstance().getArgsItemId());
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Dismissing any dialog without a button re-enables input.
		setClickable(true);
	}

	// ***************************************************************

	void setTutorial() {
		// When the tutorial dialog is already on screen nothing is restarted, so a resume does not
		// show it twice.
		boolean is_dialog_shown = 
			(getFragmentManager().findFragmentByTag("tutorial_dialog") != null) ? true : false;

		if ( ! is_dialog_shown ) {

			TutorialManager tutoMan = TutorialManager.getInstance();
			// The tutorial manager is given the application context the first time it is used.
			if (tutoMan.getContext() == null) {
				tutoMan.setContext(getActivity().getApplicationContext());
			}

			int indiv_tutorial_id = tutoMan.getIndividualTutorialId();
			// In the equipment tutorial input is disabled, and the handler message
			// MSG_SET_ENABLE_VIEW later enables it again.
			if ( tutoMan.isStateSet() && TutorialIds.TUTO_600_EQUIPTION == indiv_tutorial_id ) {
				setClickable(false);

				showNextState();

			} else {
				boolean is_extend_equip_cost_tutorial =
					tutoMan.isTutorial(TutorialIds.TUTO_601_EXTEND_EQUIP_COST);
				// The slot-extend tutorial starts only if it is pending and no advisor dialog is
				// already open.
				if (!TutoGunshiDialogFragment.isDialogOpen() && 
						is_extend_equip_cost_tutorial) {

					// All buttons are disabled and the cancel button masked while this tutorial is
					// shown.
					mButtons.setEnabled(false);
					mButtons.setMask(true, R.id.cancel_button);

					tutoMan.setIndividualTutorialId(TutorialIds.TUTO_601_EXTEND_EQUIP_COST);
					showIndivTutorial(GAME_SCENE_ID_EQUIPMENT);
				}
			}
		}
	}

	// ***************************************************************

	@Override
	public void showEffect(int effect_id, long delay_time) {
		// The effect id is sent as the message code, so only MSG_TUTO_SHOW_NEXT and
		// MSG_SET_ENABLE_VIEW have any effect.
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	@Override
	public boolean onBackClicked() {
		// Navigation happens only while resumed, attached and outside any individual tutorial, but
		// the back press is reported as consumed in every case.
		if (isResumed() && !isDetached() 
				&& TutorialManager.getInstance().getIndividualTutorialId() <= 0) {
			twiceBack();
		}
		return true;
	}

	@Override
	public boolean onHomeClicked(KeyEventEndCallback callback) {
		// Home is blocked, reported as consumed, while an individual tutorial is running.
		return TutorialManager.getInstance().getIndividualTutorialId() > 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (isResumed() && !isDetached() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 装備チュートリアル中は戻る操作を無効化
			if (TutorialManager.getInstance().getIndividualTutorialId() == TutorialIds.TUTO_600_EQUIPTION) {
				// The back key is swallowed during the equipment tutorial and while input is
				// disabled.
				return true;
			}
			if (!isClickable) return true;
			// Only the key-down event navigates, so one press leaves once even though the key-up
			// is consumed too.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				twiceBack();
			}
			return true;
		}
		return false;
	}

	/**
	 * Leaves this screen and the catalog beneath it: this fragment is removed, then the stack is
	 * popped through the catalog entry inclusive.
	 */
	private void twiceBack() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(this);
		ft.commit();
		fm.popBackStack(CatalogFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	// ***************************************************************

	/** アイテム解除時の、アイテム不足ダイアログを表示 */
	private void dispDialogItemInsufficient() {

		MasterManager masMan = MasterManager.getInstance();

		// The notice names the reset item the player lacks.
		MasterItem mi = masMan.getItem(Consts.ITEM_ID_RESETER);
		String msg = getResources().getString(R.string.dialog_equipment_remove_item_insufficient_message, mi.getName());

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// No flow follows this notice; the caller has already re-enabled input.
		mdc.createDecorationDialog(this, "equiption_insufficient_remove_item",
				R.string.dialog_remove_item_insufficient, msg, false);
	}

	/** 合成高炉アイテム有効効果の表示　*/
	private void dispDialogCompItemValidEffect(int compEquipItemId, ArrayList<Integer> ids) {
		MasterManager masMan = MasterManager.getInstance();
		// The effect shown depends on which items of the set the character wears after the
		// request.
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(compEquipItemId);
		if ( mcei != null ) {
			// The effect id is chosen from the current equipped ids.
			int effect_id = mcei.getCompEquipEffectIdInEqupiIds(ids);
			MasterCompleteEquipEffect mcee = masMan.getCompleteEquipEffect(effect_id);
			if ( mcee != null ) {
				String series_name = mcee.getComment();
				String items = EquipmentUtility.getCompItemName(mcei, ids);

				final String title = getResources().getString(R.string.dialog_equipment_complete_title);
				final String msg = getResources().getString(R.string.dialog_equipment_complete_message, series_name, items);

				MyDialogCreator mdc = MyDialogCreator.getInstance();
				mdc.createDecorationDialog(this, "equiption_complete",
						title, msg, false, Color.WHITE, 2);
			}
		}
	}

	/** 装備解除時の、合成高炉アイテム無効化時のダイアログ表示 */
	private void dispDialogCompItemReset() {
		UserCharacter uc = getUserCharacter();
		ArrayList<Integer> compEquipItemIdArray;
		// noticeRn0 above 0 means the equip chain, which lists sets the new item would break; 0
		// means the removal flow, which lists every active set.
		if ( 0 < noticeRn0 ) {
			compEquipItemIdArray = uc.getInvalidCompEquipItemIdArray();
		} else {
			compEquipItemIdArray = uc.getCompEquipItemIdArray();
		}

		// With a null list or a count of 0 nothing is shown and input stays disabled.
		if ( compEquipItemIdArray != null && 0 < compRemoveConfirmCount ) {
			if ( compEquipItemIdArray != null
					&& compRemoveConfirmCount <= compRemoveConfirmIndex ) {

				// 確認が全て終わったら次の処理へ
				if ( 0 < noticeRn0 ) {
					// Moves the equip chain from step 2 to step 3 and continues it.
					++noticeRn0;
					reqNoticeDialog();
				} else {
					dispDialogItemReset();
				}
			} else {
				// Shows the set at the current index; the answer in onDialogClicked advances the
				// index and calls this method again.
				int compEquipItemId = compEquipItemIdArray.get(compRemoveConfirmIndex);
				dispDialogCompItemInvalidEffect(compEquipItemId);
			}
		}
	}

	/** 合成高炉アイテム無効効果の表示 */
	private void dispDialogCompItemInvalidEffect(int compEquipItemId) {

		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(compEquipItemId);
		if ( mcei != null ) {
			UserCharacter uc = getUserCharacter();
			if ( uc != null ) {
				ArrayList<Integer> ids = uc.getEquip_item_ids();
				// The effect id is chosen from the items worn now, before the removal or overwrite
				// happens.
				int effect_id = mcei.getCompEquipEffectIdInEqupiIds(ids);
				MasterCompleteEquipEffect mcee = masMan.getCompleteEquipEffect(effect_id);
				if ( mcee != null ) {
					String series_name = mcee.getComment();
					String items = EquipmentUtility.getCompItemName(mcei, ids);

					final String msg = getResources().getString(R.string.dialog_equipment_complete_remove_caution_message, series_name, items);

					MyDialogCreator mdc = MyDialogCreator.getInstance();
					// The index in the tag ties the yes answer to this set, as onDialogClicked
					// expects.
					String tag = "equiption_comp_remove_confirm" + compRemoveConfirmIndex;
					mdc.createDecorationDialog(this, tag, R.string.dialog_caution_title,
							msg, true, Color.RED);
				}
			}
		}
	}

	/** アイテム解除確認ダイアログを表示 */
	private void dispDialogItemReset() {
		// アイテム数チェック
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(Consts.ITEM_ID_RESETER);

		UserManager userMan = UserManager.getInstance();
		// The message shows how many reset items the player owns.
		int num = userMan.getUserProperty().getItemCount(Consts.ITEM_ID_RESETER);
		String name = mi.getName();
		String msg = getResources().getString(R.string.dialog_equipment_remove_weapon_message, name, num);

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Yes here sends the remove-all request in onDialogClicked.
		mdc.createDecorationDialog(this, "equiption_remove_confirm",
				R.string.dialog_remove_equipment, msg, true);
	}

	private void dialogPossessionOver(String str) {
		final String msg = getResources().getString(R.string.dialog_error_possession_over_message,
				str);

		// TAG makes clicking this notice re-enable input, which complete left disabled.
		createDecorationDialog(this, TAG,
				getResources().getString(R.string.dialog_error_possession_over_title),
				msg, false, -1);
	}

	private UserCharacter getUserCharacter() {
		// The character is looked up once and then served from the cache until onDestroyView
		// clears it.
		if ( mUserChara == null ) {
			UserManager userMan = UserManager.getInstance();
			long uid = userMan.getArgsUserCharaUid();
			mUserChara = userMan.getUserProperty().getCharacter(uid);
		}

		return mUserChara;
	}
}
