/*
 * Lets the player mark equipped items for removal so that a new item, whose id is held in
 * UserManager's arguments, fits within the character's equipment cost, then confirms the change
 * and sends it to the server. Taps on five slot buttons toggle check overlays. checkItemButtons
 * maps a slot to the item covering it, and updateData recomputes the remaining cost held by
 * EquipOverwriteWindow. The submit button is enabled only when that remaining cost is zero, and
 * pressing it runs a chain of confirmation dialogs driven by noticeRn0 and onDialogClicked. When
 * the chain ends, RestManager sends the request and complete() refreshes the window and pops the
 * back stack.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.EquipOverwriteWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Acts as its own click, long-click, back-stack, REST, key and dialog listener, so every callback
 * below runs on this one instance and shares its fields.
 */
public class EquipmentOverwriteFragment extends MyFragment implements
		View.OnClickListener, View.OnLongClickListener,
		FragmentManager.OnBackStackChangedListener,
		IRestManagerCallback, IGameSceneId, MyFragment.KeyEventCallback,
		MyDialogCallbacks {
	private static final String TAG = EquipmentOverwriteFragment.class
			.getSimpleName();

	private static final int EQUIPMENT_ICON_SIZE = 80;
	/**
	 * Left offsets of the five equipment slots; the length of 5 sets how many slot and check views
	 * onCreateView lays out, and it matches the size of EQUIP_VISIBLE_TBL.
	 */
	private static final int[] EQUIP_MARGIN_LEFT_TBL = { 70, 175, 280, 395, 500 };
	private static final int EQUIPMENT_MARGIN_TOP = 525;

	/**
	 * Per-slot flag that is true while that slot's check overlay is shown. Because it is static,
	 * every instance shares it; onCreateView clears it only when the character has equipment.
	 */
	private static final boolean[] EQUIP_VISIBLE_TBL = new boolean[5];

	/** Viewのサイズ/マージン */
	private static final int WINDOW_WIDTH = 608;
	private static final int WINDOW_HEIGHT = 596;
	private static final int WINDOW_MARGIN_TOP = 108;

	/**
	 * Filled lazily by getUserCharacter and cleared in onDestroyView.
	 */
	private UserCharacter mUserChara;

    private static final int VIEW_ID = 38;

	private EquipOverwriteWindow mWindow;

	/**
	 * Number of composite-equipment ids that lose their effect under the current removal set, and
	 * the index of the one whose warning dialog is showing; the index is also part of that
	 * dialog's tag.
	 */
	private int compRemoveConfirmCount;
	private int compRemoveConfirmIndex;

	/**
	 * Back stack count recorded on the first onBackStackChanged call; 0 means it has not been
	 * recorded yet.
	 */
	private int stackCnt = 0;
	/**
	 * Step of the confirmation chain in reqNoticeDialog: 0 is the overwrite confirm, 1 the cost
	 * notice, 2 the composite warnings and 3 the final confirm; 4 or more means the chain is
	 * finished.
	 */
	private int noticeRn0 = 0;

	/**
	 * Set in onDestroyView so that complete(), which can arrive after the view is gone, does not
	 * touch mWindow.
	 */
	private boolean isDestroy;

	private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();

	private MyHandler mMyHandler;

    boolean isAliveMyHandler() {
        return mMyHandler != null;
    }

	/**
	 * Every click path disables the window first. Each exit must then reach setClickable(true),
	 * either directly or through a dialog callback or complete().
	 */
	private void setClickable(boolean is_enable) {
		MyLog.DebugLog(TAG, "setClickable(" + is_enable + ")");
		mWindow.setEnabled(is_enable);
	}

    /**
     * Each check overlay gets the same size and margins as its item button, so it sits exactly
     * over it and starts hidden. Slot views join mButtons only when the character has equipment,
     * so only then do they receive the click and long-click listeners.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overwrite_equipment,
                container, false);
		view.setId(VIEW_ID);

        mMyHandler = new MyHandler(this);

		mWindow = (EquipOverwriteWindow) view.findViewById(R.id.window);
		myListenerAdapter.setOnClickListener(mWindow, this,
				MyListenerAdapter.ClickSound.LISTMENU);
		setLayoutParams(mWindow, WINDOW_WIDTH, WINDOW_HEIGHT, 0,
				WINDOW_MARGIN_TOP, 0, 0);

		MyButton submit = (MyButton) view.findViewById(R.id.submit_button);
		mButtons.add(submit);
		setLayoutParams(submit, 372, 98, 0, 0, 0, 20);

		UserCharacter uc = getUserCharacter();
		if (uc.isEquipped()) {
			for (int i = 0; i < EQUIP_MARGIN_LEFT_TBL.length; i++) {
				View item = view
						.findViewById(EquipmentUtility.EQUIP_BUTTON_ID_TBL[i]);
				View check = view
						.findViewById(EquipmentUtility.EQUIP_CHECK_ID_TBL[i]);

				setLayoutParams(item, EQUIPMENT_ICON_SIZE, EQUIPMENT_ICON_SIZE,
						EQUIP_MARGIN_LEFT_TBL[i], EQUIPMENT_MARGIN_TOP, 0, 0);
				mButtons.add(item);
				setLayoutParams(check, EQUIPMENT_ICON_SIZE, EQUIPMENT_ICON_SIZE,
						EQUIP_MARGIN_LEFT_TBL[i], EQUIPMENT_MARGIN_TOP, 0, 0);
				mButtons.add(check);
				EQUIP_VISIBLE_TBL[i] = false;
				mButtons.hideButtons(check.getId());
			}
		}

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);

		mButtons.setOnLongClickListener(this);

		// Order matters: the window is set up, then loads the displayed character, then computes
		// the status-up values from that character.
		mWindow.setup();
		mWindow.resetDispUc();
		mWindow.updateEquipParam();

		isDestroy = false;

		return view;
    }

	/**
	 * The back stack listener is registered only while the fragment is resumed and is removed in
	 * onPause, so onBackStackChanged does not run while the fragment is paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		attachKeyEvent(this);
		MyLog.DebugLog(TAG, "Fragment-onResume");
		mWindow.start();

		// BackStackの変化を監視
		getFragmentManager().addOnBackStackChangedListener(this);

		hideHomeButton();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWindow.stop();
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		detachKeyEvent();
	}

	@Override
	public void onDestroyView() {
		// mUserChara is dropped here and fetched again by getUserCharacter if the view is rebuilt.
		super.onDestroyView();

        mMyHandler = null;

		isDestroy = true;
		mWindow = null;
		mUserChara = null;

		myListenerAdapter.release();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Catalog parameters are reset only when the fragment itself is destroyed, not when only
		// its view is.
		UserManager userMan = UserManager.getInstance();
		userMan.resetCatalogParam();
	}

	/**
	 * Handles only the five item buttons, not the check overlays, and opens the detail dialog for
	 * the slot's item when its id is positive. Returning true consumes the long press, so Android
	 * does not also deliver onClick for it.
	 */
	@Override
	public boolean onLongClick(View v) {

		// クリック中は操作禁止にする
		setClickable(false);

		int Index;

		switch (v.getId()) {
		case R.id.equipment_button_card1:
			Index = 0;
			break;
		case R.id.equipment_button_card2:
			Index = 1;
			break;
		case R.id.equipment_button_card3:
			Index = 2;
			break;
		case R.id.equipment_button_card4:
			Index = 3;
			break;
		case R.id.equipment_button_card5:
			Index = 4;
			break;
		default:
			setClickable(true);
			return true;
		}

        int item_id = EquipmentUtility.getItemId(Index);
        if (item_id > 0) {
            onItemCardClick(item_id);
        }

		setClickable(true);

		return true;
	}

	/**
	 * The submit button delegates to onSubmitButtonClick, which re-enables input itself. A slot
	 * button and its check overlay map to the same index from 0 to 4. They toggle that slot's
	 * removal mark only when EquipmentUtility reports the slot as equipped. Any other id
	 * re-enables input and leaves Index at -1.
	 */
	@Override
	public void onClick(View v) {

		// クリック中は操作禁止にする
		setClickable(false);

		int Index = -1;
		boolean visible = false;
		switch (v.getId()) {
		case R.id.submit_button:
			onSubmitButtonClick();
			break;

		case R.id.equipment_button_card1:
		case R.id.equipment_check_card1:
			Index = 0;
			break;
		case R.id.equipment_button_card2:
		case R.id.equipment_check_card2:
			Index = 1;
			break;
		case R.id.equipment_button_card3:
		case R.id.equipment_check_card3:
			Index = 2;
			break;
		case R.id.equipment_button_card4:
		case R.id.equipment_check_card4:
			Index = 3;
			break;
		case R.id.equipment_button_card5:
		case R.id.equipment_check_card5:
			Index = 4;
			break;
		default:
			setClickable(true);
			break;
		}

		if (Index >= 0) {
			if (EquipmentUtility.isEquipedIndex(Index, getUserCharacter())) {
				// visible becomes the opposite of the slot's current flag, so one tap marks the
				// slot and the next tap unmarks it.
				if (!EQUIP_VISIBLE_TBL[Index]) {
					visible = true;
				}
				checkItemButtons(Index, visible);
				EQUIP_VISIBLE_TBL[Index] = visible;
			}
			setClickable(true);
		}
	}

	/**
	 * アイテムカードの詳細ダイアログ表示
	 */
	private void onItemCardClick(int item_id) {
		// The dialog shows how many of the item the user owns. It is expandable only when the
		// fragment has no arguments or its collection_disp_mode is 0.
		boolean isExpandable = false;
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		int item_cnt = userPro.getItemCount(item_id);

		Bundle args = getArguments();
		int disp_mode = (args != null) ? args.getInt("collection_disp_mode") : 0;
		if (disp_mode == 0) {
			isExpandable = true;
		}

		CharacterCardDialogFragment df = CharacterCardDialogFragment
				.newInstance(this, item_id, item_cnt, isExpandable);
		if (df != null) {
			FragmentManager fm = getFragmentManager();
			df.show(fm, "character_card");
		}
	}

	/**
	 * Looks the character up by the uid stored in UserManager's arguments on first use and reuses
	 * it until onDestroyView.
	 */
	private UserCharacter getUserCharacter() {
		if (mUserChara == null) {
			UserManager userMan = UserManager.getInstance();
			long uid = userMan.getArgsUserCharaUid();
			mUserChara = userMan.getUserProperty().getCharacter(uid);
		}
		return mUserChara;
	}

	/**
	 * Items take up consecutive slots, as many as their item cost, in list order, so the loop sums
	 * costs until it finds the range that holds Index. Example with costs 2, 1, 2 and Index 2:
	 * item 0 covers slots 0 and 1 (2 <= 1 fails, total becomes 2); item 1 covers slot 2 (2 <= 2
	 * holds). The result is the second id with ic 1, so only slot 2 toggles. Tapping slot 1
	 * instead toggles slots 0 and 1 together.
	 */
	private void checkItemButtons(int Index, boolean visible) {

		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		ArrayList<Integer> ids = uc.getEquip_item_ids();
		int size = ids.size();

		int ic = 0;
		int total_cost = 0;
		int item_id = 0;
		MasterItem mi;
		for (int i = 0; i < size; i++) {
			int temp_item_id = ids.get(i);
			mi = MasterManager.getInstance().getItem(temp_item_id);
			ic = mi.getItem_cost();
			if (Index <= (total_cost + ic - 1)) {
				item_id = temp_item_id;
				break;
			}
			total_cost += ic;
		}

		// アイテムコストと同じだけボタンを表示
		for (int i = 0; i < ic; i++) {
			// total_cost now holds the first slot of the found item, so this walks each slot that
			// item covers.
			int temp_index = total_cost + i;
			EQUIP_VISIBLE_TBL[temp_index] = visible;

			// 表示・非表示切り替え
			if (visible) {
				mButtons.setVisible(EquipmentUtility.EQUIP_CHECK_ID_TBL[temp_index]);
			} else {
				mButtons.hideButtons(EquipmentUtility.EQUIP_CHECK_ID_TBL[temp_index]);
			}
		}

		// 再計算
		updateData(item_id, visible);
	}

	/**
	 * Marking an item subtracts its cost from the shortfall, clamped at 0. Example: shortfall 3,
	 * marking a cost-2 item gives 1, then marking another cost-2 item gives -1, which is clamped
	 * to 0, so exchengeEquipItemIds runs. Unmarking recomputes the shortfall as the max minus the
	 * cost of the items still marked; with max 3 and cost 2 still marked it is 1, so the window
	 * resets its displayed character. An id of 0 or an unknown item only logs.
	 */
	private void updateData(int item_id, boolean visible) {
		MasterManager masMan;
		MasterItem mi;

		if (item_id > 0) {
			// アイテムの装備コストを取得
			masMan = MasterManager.getInstance();
			mi = masMan.getItem(item_id);
			if (mi != null) {
				int rest_cost;
				int cost = mi.getItem_cost();
				if (visible) {
					// 外すアイテムに追加
					mWindow.addRemoveIds(item_id);

					// 足りない装備コスト
					rest_cost = mWindow.getRestCost() - cost;
					if (rest_cost <= 0) {
						rest_cost = 0;
					}

					// 足りない装備コスト分設定
					mWindow.setRestCost(rest_cost);

					// 足りない装備コストが 0 なら items から remove する
					if (rest_cost == 0) {
						mWindow.exchengeEquipItemIds();
					}
				} else {
					// 外すアイテムから削除
					mWindow.deleteRemoveIds(item_id);

					// 削除していくアイテムのコスト合計
					int remove_total_cost = mWindow.getRemoveIdsTotalCost();
					int max_cost = mWindow.getMaxRestCost();
					rest_cost = max_cost - remove_total_cost;
					if (rest_cost <= 0) {
						rest_cost = 0;
					}
					mWindow.setRestCost(rest_cost);

					// コストが足りていない場合は元に戻す
					if (rest_cost > 0) {
						mWindow.resetDispUc();
					}
					// コストが足りている場合は外す
					else {
						mWindow.exchengeEquipItemIds(item_id);
					}
				}

				// ステータスアップ情報更新
				mWindow.updateEquipParam();

				// 決定ボタンの活性/非活性切替
				updateSubmitButton();
			} else {
				MyLog.DebugLog(TAG, "checkItemButtons Error: mi = null");
			}
		} else {
			MyLog.DebugLog(TAG, "checkItemButtons Error: item_id = " + item_id);
		}
	}

	/**
	 * 決定ボタンタップ
	 */
	private void onSubmitButtonClick() {
		// Returns silently while a shortfall remains. A check result of -1 aborts, 3 shows a
		// same-category error naming the new item, and any other value restarts the dialog chain
		// at step 0.
		if (canEquiption() == false) {
			// 装備コストが足りていない場合は何もしない
			setClickable(true);
			return;
		}

		// 不正な値のチェック
		UserManager userMan = UserManager.getInstance();
		UserCharacter uc = mWindow.getDispUc();
		int item_id = userMan.getArgsItemId();
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);
		if (mi == null) {
			setClickable(true);
			return;
		}

		int check = EquipmentUtility.checkOverwriteEquipmentBase(uc, item_id);
		switch (check) {
		case -1:
			setClickable(true);
			return;
		case 3:
			String msg = getResources().getString(
					R.string.dialog_equipment_same_category_overwrite_error_message,
					mi.getName());
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createDecorationDialog(this, TAG,
					R.string.dialog_caution_title, msg, false,
					(0xffff0000));
			setClickable(true);
			return;
		default:
			// 確認ダイアログを最初から表示
			noticeRn0 = 0;
			reqNoticeDialog();
			break;
		}
	}

	/**
	 * 確認ダイアログを順に表示する
	 * (上書き確認→コスト注意→完成装備解除確認→最終確認)
	 *
	 * @return true:表示するダイアログが無い
	 */
	private boolean reqNoticeDialog() {

		// Each call shows at most one dialog and returns false. Its positive button calls this
		// again through onDialogClicked, which is why noticeRn0 is advanced before the dialog is
		// shown. Cases 1 and 2 fall through when they have nothing to show.
		MyDialogCreator mdc = MyDialogCreator.getInstance();

		UserManager userMan = UserManager.getInstance();
		UserCharacter uc = mWindow.getDispUc();
		int item_id = userMan.getArgsItemId();
		MasterItem mi;
		MasterManager masMan = MasterManager.getInstance();
		mi = masMan.getItem(item_id);

		// With no equip effect and no composite losses: step 0 shows the overwrite confirm and
		// sets noticeRn0 to 1. The next call moves it from 1 to 2, 2 to 3 and 3 to 4, then shows
		// the final confirm. The call after that matches no case and returns true, which starts
		// the request.
		switch (noticeRn0) {
		case 0:
			noticeRn0++;
			ArrayList<Integer> ids = mWindow.getRemoveIds();
			String item_names = EquipmentUtility.getOverwriteItemName(ids);
			String msg = getResources().getString(
					R.string.dialog_equipment_overwrite_confirm_message,
					item_names, mi.getName());
			mdc.createDecorationDialog(this, "equiption_overwrite_confirm",
					R.string.dialog_caution_title, msg, true,
					(0xffff0000));
			return false;

		case 1:
			noticeRn0++;
			// コストマイナス時の注意ダイアログの表示
			MasterEquipEffect mee = mi.getEquip_effect();
			// The notice appears when the character's food cost plus the effect's food cost is
			// below 1, for example 2 plus -2 gives 0.
			if (mee.isNullEquipEffect() == false) {
				MasterCharacter mc = uc.getCharacter();
				int cost = mc.getCost_food() + mee.getCost_food();
				if (cost < 1) {
					mdc.createDecorationDialog(this, "equiption_costnotice",
							R.string.dialog_caution_title,
							R.string.dialog_equipment_cost_notice_message,
							true, (0xffff0000));
					return false;
				}
			}

		case 2:
			// 外すことで無効になる完成装備IdをもつEquipItemIdの一覧数
			UserCharacter disp_item_uc = mWindow.getDispItemUc();
			ArrayList<Integer> remove_ids = mWindow.getRemoveIds();
			compRemoveConfirmCount = disp_item_uc.getInvalidOverWriteCompEquipItemIdArray(remove_ids).size();
			// While composite warnings are being shown, noticeRn0 stays at 2;
			// dispDialogCompItemReset advances it after the last warning.
			if (compRemoveConfirmCount > 0) {
				compRemoveConfirmIndex = 0;
				dispDialogCompItemReset();
				return false;
			} else {
				noticeRn0++;
			}

		case 3:
			noticeRn0++;
			mdc.createDecorationDialog(this, "equiption_really",
					R.string.dialog_equipment_really_title,
					R.string.dialog_equipment_really_message, true,
					(0xffff0000));
			return false;
		}
		return true;
	}

	@Override
	public void onBackStackChanged() {

		MyLog.DebugLog(TAG, "onBackStackChanged");
		// 最初に画面が起動された時点でのスタック数を覚えておく
		if (stackCnt == 0) {
			stackCnt = getViewHierarchy();
		}
		int cnt = getFragmentManager().getBackStackEntryCount();
		// Equal counts mean the stack is back at the depth this screen started with, so key events
		// are attached to this fragment again.
		if (cnt == stackCnt) {
			// この画面へ戻ってきたときキーイベントの登録をしなおす
			attachKeyEvent(this);
		}
		MyLog.DebugLog(TAG, "stackCnt[" + stackCnt + "]");
		// ボタンが押せる状態かどうか
		boolean enable = isButtonsEnabled(stackCnt);

		boolean comp = false;
		if (canEquiption() == true && enable == true) {
			comp = true;
		} else {
			comp = false;
		}

		// 決定ボタンが押せる状態かどうかで処理分け
		mButtons.setEnabled(comp, R.id.submit_button);
		// The selected state is always the inverse of the enabled state on the submit button.
		mButtons.setSelected(!comp, R.id.submit_button);

		MyLog.DebugLog(TAG, "onBackStackChanged enable[" + enable + "]");
		// タッチ可能な状態があるとき
		if (enable) {
			// 操作を許可する
			setClickable(true);

			// 戻ってきたことが確認されたら元のデータに戻す
			mWindow.resetDispUc();

			// ステータスアップ情報更新
			mWindow.updateEquipParam();
		}

		if (TutorialManager.getInstance().getIndividualTutorialId() > 0) {
			// タッチ不能
			setClickable(false);
		}
	}

	/**
	 * 決定ボタン活性/非活性切替
	 */
	private void updateSubmitButton() {

		// Uses the same rule as onBackStackChanged, but checks the current back stack count
		// instead of the recorded stackCnt.
		int cnt = getFragmentManager().getBackStackEntryCount();
		// ボタンが押せる状態かどうか
		boolean enable = isButtonsEnabled(cnt);

		boolean comp = false;
		if (canEquiption() == true && enable == true) {
			comp = true;
		} else {
			comp = false;
		}

		// 決定ボタンが押せる状態かどうかで処理分け
		mButtons.setEnabled(comp, R.id.submit_button);
		mButtons.setSelected(!comp, R.id.submit_button);
	}

	/**
	 * 装備コストが足りていて装備可能かどうか
	 *
	 * @return true:可能 false:不足
	 */
	private boolean canEquiption() {
		// updateData clamps the shortfall at 0, so equipping is allowed exactly when nothing is
		// missing.
		return (mWindow.getRestCost() == 0);
	}

	@Override
	public void complete(int resultCode) {
		// RestManager calls this after restMan.start(this). Success needs both codes to be
		// non-negative and the view to still exist. On success the args item id is cleared to 0,
		// the window and submit button are refreshed, and the screen pops off the back stack. A
		// negative resultCode skips all of that, and input is re-enabled whenever the view exists.
		MyLog.DebugLog(TAG, "complete resultCode:" + resultCode);
		if (resultCode >= 0) {
			UserManager userMan = UserManager.getInstance();
			int userResultCode = userMan.getResultCode();

			if (userResultCode >= 0 && isDestroy == false) {
				long uid = userMan.getArgsUserCharaUid();
				UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
				// A composite effect that is now active is announced, using the new item's
				// complete_equip_item_id and the updated equip ids.
				if (uc.isValidCompEquipItem()) {
					// 完成形アイテムの効果一覧
					int item_id = userMan.getArgsItemId();
					MasterItem mi;
					MasterManager masMan = MasterManager.getInstance();
					mi = masMan.getItem(item_id);
					if (mi != null) {
						int complete_equip_item_id = mi.getComplete_equip_item_id();
						ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
						dispDialogCompItemValidEffect(complete_equip_item_id, equip_ids);
					}
				}
				userMan.setArgsItemId(0);
				mWindow.resetDispUc();
				mWindow.updateEquipParam();
				updateSubmitButton();
				playSe(SoundManager.Se.OPEN_MENU);
				getFragmentManager().popBackStack();
			} else {
				MyLog.DebugLog(TAG, "complete resultCode2:" + userResultCode);
				MyLog.DebugLog(TAG, "complete 更新処理失敗");
			}
		}
		if (isDestroy == false) {
			setClickable(true);
		}
	}

	/**
	 * ダイアログ クリックイベントコールバック
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {

		// The negative button stops the chain and re-enables input. A positive click on one of the
		// four chain tags advances the chain. When nothing is left, the request is built from the
		// displayed character's item ids, RestManager is locked and started with this fragment as
		// callback. A composite warning tag matches only at the current index, which then moves to
		// the next warning.
		if (which == AlertDialog.BUTTON_NEGATIVE) {
			setClickable(true);
		} else {
			if (tag.equals("equiption_confirm")
					|| tag.equals("equiption_costnotice")
					|| tag.equals("equiption_overwrite_confirm")
					|| tag.equals("equiption_really")) {
				boolean is_req_none = reqNoticeDialog();
				if (is_req_none == true) {
					// 無ければリクエスト開始
					Context context = getActivity().getApplicationContext();
					RestManager restMan = RestManager.getInstance();
					UserManager userMan = UserManager.getInstance();
					int[] req_item_ids = EquipmentUtility
							.getEquipmentRequestArgIds(mWindow.getDispUc());
					userMan.setRestCharacterItemEquipment(context, restMan,
							req_item_ids);
					restMan.setLock();
					restMan.start(this);
				}
			}

			if (tag.equals(
					("equiption_comp_remove_confirm" + compRemoveConfirmIndex))) {
				compRemoveConfirmIndex++;
				dispDialogCompItemReset();
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Input is re-enabled but noticeRn0 is left as it was; the next submit resets it to 0.
		setClickable(true);
	}

	/**
	 * 外すことで無効になる完成装備Idをもつ完成形アイテムの無効効果を表示
	 */
	private void dispDialogCompItemReset() {
		// Shows the warning for the current index. Once every index has been shown, it moves
		// noticeRn0 from 2 to 3 and continues the chain to the final confirm. Example: with a
		// count of 2 it shows index 0, then 1, and the third call goes to the final confirm.
		ArrayList<Integer> remove_ids = mWindow.getRemoveIds();
		UserCharacter uc = getUserCharacter();
		ArrayList<Integer> compEquipItemIdArray = uc
				.getInvalidOverWriteCompEquipItemIdArray(remove_ids);
		int compEquipItemId;
		if (compEquipItemIdArray != null) {
			if (compRemoveConfirmCount > 0) {
				if (compRemoveConfirmIndex >= compRemoveConfirmCount) {
					noticeRn0++;
					reqNoticeDialog();
				} else {
					compEquipItemId = compEquipItemIdArray.get(compRemoveConfirmIndex);
					dispDialogCompItemInvalidEffect(compEquipItemId);
				}
			}
		}
	}

	/**
	 * 完成形アイテムの無効効果表示
	 * @param compEquipItemId
	 */
	private void dispDialogCompItemInvalidEffect(int compEquipItemId) {

		// Finds the effect the composite item gives with the character's current equip ids and
		// uses the effect's comment as the series name. The tag ends with the index so that
		// onDialogClicked can match it.
		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(compEquipItemId);
		if (mcei != null) {
			UserCharacter uc = getUserCharacter();
			if (uc != null) {
				ArrayList<Integer> ids = uc.getEquip_item_ids();

				// 完成形アイテムの効果
				int effect_id = mcei
						.getCompEquipEffectIdInEqupiIds(ids);
				MasterCompleteEquipEffect mcee = masMan
						.getCompleteEquipEffect(effect_id);
				if (mcee != null) {
					String series_name = mcee.getComment();
					String items = EquipmentUtility.getCompItemName(mcei, ids);
					String msg = getResources().getString(
							R.string.dialog_equipment_complete_remove_caution_message,
							series_name, items);
					MyDialogCreator mdc = MyDialogCreator.getInstance();
					String tag = ("equiption_comp_remove_confirm" + compRemoveConfirmIndex);
					mdc.createDecorationDialog(this, tag, R.string.dialog_caution_title,
							msg, true,
							(0xffff0000));
				}
			}
		}
	}

	/**
	 * 完成形アイテムの有効効果表示
	 * @param compEquipItemId
	 */
	private void dispDialogCompItemValidEffect(int compEquipItemId, ArrayList<Integer> ids) {

		// Does the same lookup with the ids passed in. Its tag, equiption_complete, matches none
		// of the tags onDialogClicked acts on, so its positive button does not advance anything.
		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(compEquipItemId);
		if (mcei != null) {
			// 完成形アイテムの効果
			int effect_id = mcei
					.getCompEquipEffectIdInEqupiIds(ids);
			MasterCompleteEquipEffect mcee = masMan
					.getCompleteEquipEffect(effect_id);
			if (mcee != null) {
				String series_name = mcee.getComment();
				String items = EquipmentUtility.getCompItemName(mcei, ids);
				String title = getResources()
						.getString(
								R.string.dialog_equipment_complete_title);
				String msg = getResources()
						.getString(
								R.string.dialog_equipment_complete_message,
								series_name, items);
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				mdc.createDecorationDialog(this, "equiption_complete", title,
						msg, false, (0xffffffff), 2);
			}
		}
	}

    /**
     * Holds the fragment through a WeakReference, so messages queued with a delay by showEffect do
     * not keep the fragment strongly reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<MyFragment> mFragment;

        public MyHandler (MyFragment f) {
            mFragment = new WeakReference<MyFragment>(f);
        }

        @Override
        public void handleMessage (Message msg) {
            EquipmentOverwriteFragment f = (EquipmentOverwriteFragment) mFragment.get();

            if (f != null) {
                if (f.isAliveMyHandler()) {
                }
            }
        }
    }

	@Override
	public void showEffect(int effect_id, long delay_time) {
        // effect_id becomes the message's what code and is delivered after delay_time
        // milliseconds.
        mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	@Override
	public boolean onBackClicked() {
		// Pops the stack only when the fragment is resumed and attached, but always returns true
		// so the back key is consumed either way.
		if (isResumed() && !isDetached())
			getFragmentManager().popBackStack();
		return true;
	}

	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent (KeyEvent event) {
		// Key events are never consumed here.
		return false;
	}
}
