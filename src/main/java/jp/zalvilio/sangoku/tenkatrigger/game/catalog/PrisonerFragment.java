/*
 * Shows the confirmation screen for releasing one captive character, found by the "character_id"
 * argument in the user's property data. setCaptive reads the captive's rarity and looks up how
 * many keys and how many tickets a release costs, then sets the counts on the two release buttons
 * and masks any button the user cannot afford. A release click checks for escape and for enough
 * items, then opens a confirmation dialog. Its positive answer reaches onSubmitClick, which sends
 * the request through RestManager, and complete() shows the result dialog. mButtons is disabled on
 * each click and re-enabled as dialogs close, so a button cannot be pressed twice.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerMessageView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerReleaseButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 捕虜解放確認画面です。
 *
 */
public class PrisonerFragment extends MyFragment implements View.OnClickListener, IRestManagerCallback, FragmentManager.OnBackStackChangedListener, MyDialogCallbacks {
	/**
	 * Used as the dialog tag for plain notice dialogs. Those tags match no branch in
	 * onDialogClicked, so closing one only re-enables the buttons.
	 */
	private static final String TAG = PrisonerFragment.class.getSimpleName();

	private static final int LAYOUT_ID = R.layout.fragment_prisoner;
	/**
	 * Set both as the root view's id and through setViewId in onCreateView.
	 */
	private static final int VIEW_ID = 33;

	//! 武将カードサイズ (W x H)
	private static final int CARD_WIDTH = 490;
	private static final int CARD_HEIGHT = 704;

	//! 時間バーサイズ
	private static final int BELT_HEIGHT = 524;
	private static final int BELT_MARGIN = 72;

	//! ボタンサイズ (W x H)
	private static final int BUTTON_WIDTH = 260;
	private static final int BUTTON_HEIGHT = 296;
	/**
	 * Ticket and key buttons pass this side margin in different argument slots of setLayoutParams,
	 * so the two buttons are placed as mirror images.
	 */
	private static final int BUTTON_MARGIN_SIDE = 50;
	private static final int BUTTON_MARGIN_BOTTOM = 84;


	//! 獲得したキャラクターid
	private int mGetCharaId;

	//! 解放に必要な鍵の数
	private int mUseKeyCnt;

	//! 解放に必要な札の数
	private int mUseTicketCnt;

	//! バックスタックの数
	private int stackCnt;

	//! 武将カードFragment
	private CharacterCardDialogFragment mCcdf;

	/**
	 * 捕虜解放確認画面に必要なView全部持ちクラス
	 */
	private static class Views {
		//! 武将の画像
		ImageView characterImg;

		//! 残り時間
		PrisonerMessageView belt;

		/**
		 * Draws the captive's card front onto a 612x880 RGB_565 bitmap (no alpha channel) and
		 * shows it in characterImg; the ImageView's own size comes from CARD_WIDTH and
		 * CARD_HEIGHT.
		 */
		private void setCharacterImage(final Context context, final UserCaptiveCharacter ucc) {
			// ゲームカードを生成する
			Bitmap bmp = Bitmap.createBitmap(612, 880, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bmp);
			CDCharacterCard cdcc = new CDCharacterCard();
			cdcc.drawCardFrontSimple(c, ucc);
			characterImg.setImageBitmap(bmp);
		}

		//! 時間をセットする
		private void setTime(final long time) {
			belt.setTime(time);
		}

		/**
		 * The belt's countdown runs only between onStart and onStop.
		 */
		private void startUpdate() {
			belt.startUpdater();
		}

		private void stopUpdate() {
			belt.stopUpdater();
		}
	}

	/**
	 * getValue() is sent as the release type to setRestPrisoner: 1 for a key release, 2 for a
	 * ticket release.
	 */
	private enum ResourceType {
		HEARTKEY(1),
		TICKET(2);

		int value;

		ResourceType(final int value) {
			this.value = value;
		}

		int getValue() {
			return value;
		}
	}

	/**
	 * Its fields are assigned in onCreateView before setCaptive runs, because setCaptive writes
	 * the time and the image into them.
	 */
	final Views views = new Views();

	@Override
	public void showDialog(final int dialogId) {
		// Ids 0 to 4 match the result codes that complete() passes on. The tag given to each
		// dialog decides what onDialogClicked does: "prisoner_auto_transition" leaves the screen,
		// the two "use" tags submit on a positive answer, and TAG only re-enables the buttons.
		switch (dialogId) {
		case 0:
			playSe(SoundManager.Se.RELEASE_PRISONER);
			createDecorationDialog(
				this,
				"prisoner_auto_transition",
				R.string.dialog_prisoner_title,
				R.string.dialog_prisoner_success_message,
				false);
			break;
		case 1:
			createDecorationDialog(
					this,
					TAG,
					0,
					R.string.dialog_prisoner_already_esc_message,
					false);
			break;
		case 2:
			createDecorationDialog(
					this,
					TAG,
					R.string.dialog_prisoner_title,
					R.string.dialog_prisoner_insufficience_key_message,
					false);
			break;
		case 3:
			createDecorationDialog(
					this,
					TAG,
					R.string.dialog_prisoner_title,
					R.string.dialog_prisoner_insufficience_ticket_message,
					false);
			break;
		case 4:
			createDecorationDialog(
					this,
					TAG,
					R.string.dialog_prisoner_title,
					R.string.dialog_prisoner_failed_message,
					false);
			break;
		case GameConsts.DIALOG_PRISONER_USE_KEY:
			Resources res = getResources();
			// The required key count fills the placeholder in the message resource.
			String strMsg = res.getString(R.string.dialog_prisoner_use_key_message, Integer.toString(mUseKeyCnt));
			createDecorationDialog(
					this,
					"prisoner_use_key",
					0,
					strMsg,
					true);
			break;
		case GameConsts.DIALOG_PRISONER_USE_TICKET:
			res = getResources();
			strMsg = res.getString(R.string.dialog_prisoner_use_ticket_message, Integer.toString(mUseTicketCnt));
			// The ticket confirmation uses the longer overload to set black text and its own
			// positive and negative button labels.
			createDecorationDialog(
					this,
					"prisoner_use_ticket",
					null,
					strMsg,
					true,
					Color.BLACK,
					R.string.button_use_ticket_for_prisoner,
					R.string.button_no,
					true);
			break;
		case GameConsts.DIALOG_PRISONER_UNLESS_KEY:
			createDecorationDialog(
					this,
					TAG,
					0,
					R.string.dialog_prisoner_unless_key_message,
					false);
			break;
		case GameConsts.DIALOG_OVER_MAX_CHARACTER_ID:
			createDecorationDialog(
					this,
					TAG,
					0,
					R.string.dialog_over_max_character_message,
					false);
			break;
		// Any id not listed here is handled by MyFragment.
		default:
			super.showDialog(dialogId);
			break;
		}
	}

	@Override
	public View onCreateView(
		final LayoutInflater inflater,
		final ViewGroup container,
		final Bundle savedInstanceState
	) {
		// All three buttons must be added to mButtons before setCaptive is called, because
		// setCaptive fetches them by id through mButtons.getButton and masks them.
		final View view = inflater.inflate(LAYOUT_ID, container, false);

		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		views.characterImg = (ImageView) view.findViewById(R.id.character_image);
		setLayoutParams(views.characterImg, CARD_WIDTH, CARD_HEIGHT);

		views.belt = (PrisonerMessageView) view.findViewById(R.id.belt);
		setLayoutParams(
			views.belt,
			FrameLayout.LayoutParams.MATCH_PARENT,
			BELT_HEIGHT,
			0,
			0,
			0,
			BELT_MARGIN,
			null);

		// 札で解放するボタン
		final PrisonerReleaseButton btn = (PrisonerReleaseButton) view.findViewById(R.id.button_use_ticket);
		// Kind 1 marks the ticket button; the key button below gets kind 0.
		btn.setKind(1);
		setLayoutParams(
			btn,
			BUTTON_WIDTH,
			BUTTON_HEIGHT,
			BUTTON_MARGIN_SIDE,
			0,
			0,
			BUTTON_MARGIN_BOTTOM,
			null);
		mButtons.add(btn);

		// 鍵で解放するボタン
		final PrisonerReleaseButton btn1 = (PrisonerReleaseButton) view.findViewById(R.id.button_use_key);
		btn1.setKind(0);
		setLayoutParams(
			btn1,
			BUTTON_WIDTH,
			BUTTON_HEIGHT,
			0,
			0,
			BUTTON_MARGIN_SIDE,
			BUTTON_MARGIN_BOTTOM,
			null);
		mButtons.add(btn1);

		// 能力見るボタン
		final MyButton btn2 = (MyButton) view.findViewById(R.id.ability_button);
		setLayoutParams(
			btn2,
			372,
			98,
			0,
			0,
			0,
			20,
			null);
		mButtons.add(btn2);

		// タイトル
		final PixelAssignedTextView title = (PixelAssignedTextView) view.findViewById(R.id.title);
		setLayoutParams(
			title,
			FrameLayout.LayoutParams.MATCH_PARENT,
			64,
			0,
			0,
			0,
			10,
			null);

		// Registers listeners on every button added above, so onClick receives the ticket, key and
		// ability clicks.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		setCaptive();
		// The title stays visible only when a ticket release costs nothing or no captive was
		// found.
		if (mUseTicketCnt != 0) {
			title.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Example: if the rarity tables give 3 keys and the user holds 2, then 2 < 3 and the key
	 * button is masked. A table entry of 0 masks that button whatever the user holds.
	 */
	private void setCaptive() {
		final Context context = getActivity().getApplicationContext();
		final Bundle args = getArguments();
		final long uid = args.getLong("character_id");
		final UserManager userMan = UserManager.getInstance();
		final UserProperty userPro = userMan.getUserProperty();
		final UserCaptiveCharacter prisoner = userPro.getCaptiveCharacter(uid);

		// レア度確認
		int useKeyCnt = 0;
		int useTicketCnt = 0;
		// With no captive, both counts stay 0, so both release buttons end up masked.
		if (prisoner != null) {
			views.setTime(prisoner.getRemove_limit_time_ms());

			final int rarity = prisoner.getRarity();

			useKeyCnt = Tables.PRISONER_RESOURCE_KOKORO_NUM_TBL[rarity];
			useTicketCnt = Tables.PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[rarity];

			mGetCharaId = prisoner.getChara_id();
		}

		views.setCharacterImage(context, prisoner);

		mUseKeyCnt = useKeyCnt;
		mUseTicketCnt = useTicketCnt;

		// ボタン設定
		final int cnt_bill = userPro.getBill();
		final int cnt_key = userPro.getItemCount(3);

		final PrisonerReleaseButton key_btn = (PrisonerReleaseButton) mButtons.getButton(R.id.button_use_key);
		final PrisonerReleaseButton ticket_btn = (PrisonerReleaseButton) mButtons.getButton(R.id.button_use_ticket);

		key_btn.setCount(cnt_key, useKeyCnt);
		ticket_btn.setCount(cnt_bill, useTicketCnt);
		// Common-use display is turned on when the ticket cost is zero or less.
		ticket_btn.setCommonUse(useTicketCnt <= 0);


		// 所持数が足りない場合はボタンをマスク
		final int keyCnt = userPro.getItemCount(3);
		final int ticketCnt = userPro.getBill();

		if (keyCnt < useKeyCnt || useKeyCnt == 0) {
			setBtnMask(true, R.id.button_use_key);
		}
		if (ticketCnt < useTicketCnt || useTicketCnt == 0) {
			setBtnMask(true, R.id.button_use_ticket);
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		views.startUpdate();
	}

	@Override
	public void onResume() {
		super.onResume();

		// ボタンの有効化
		mButtons.setEnabled(true);

		// The back stack listener is registered only while the fragment is resumed; onPause
		// removes it.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		views.stopUpdate();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 武将カード表示を閉じる
		if (mCcdf != null) {
			// Dismissing while allowing state loss does not throw if the activity has already
			// saved its state.
			mCcdf.dismissAllowingStateLoss();
			mCcdf = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the sound that onSubmitClick loads for the success dialog.
		unloadSe(SoundManager.Se.RELEASE_PRISONER);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onClick(final View v) {
		// 複数回押しを防ぐ
		mButtons.setEnabled(false);

		final UserManager userMan = UserManager.getInstance();

		// This first pass only checks whether the captive has escaped, and only for the two
		// release buttons; both cases fall through to the default break.
		switch (v.getId()) {
		case R.id.button_use_ticket: // 仕官
		case R.id.button_use_key: // 召抱え
		{
			// 逃亡済みかどうかの確認
			final boolean isEscaped = isEscaped();
			if (isEscaped) {
				showDialog(GameConsts.DIALOG_PRISONER_ALREADY_ESC);
				mButtons.setEnabled(true);
				return;
			}
		}
		default:
			break;
		}

		switch (v.getId()) {
		case R.id.button_use_ticket: // 仕官
		{
			// A zero cost means this kind of release is not offered, so the click is ignored and
			// the buttons become usable again.
			if (mUseTicketCnt == 0) {
				mButtons.setEnabled(true);
				return;
			}
			// 所持仕官札の枚数の確認
			final int ticketCnt = userMan.getUserProperty().getBill();
			if (ticketCnt < mUseTicketCnt) {
				showDialog(36865);
				return;
			}
			showDialog(GameConsts.DIALOG_PRISONER_USE_TICKET);
			break;
		}
		case R.id.button_use_key: // 召抱え
		{
			if (mUseKeyCnt == 0) {
				mButtons.setEnabled(true);
				return;
			}
			// 所持鍵の数の確認
			final int keyCnt = userMan.getUserProperty().getItemCount(3);
			if (keyCnt < mUseKeyCnt) {
				showDialog(GameConsts.DIALOG_PRISONER_UNLESS_KEY);
				return;
			}
			// 使用確認ダイアログ
			showDialog(GameConsts.DIALOG_PRISONER_USE_KEY);
			break;
		}
		case R.id.ability_button: // 能力を見る
		{
			onAbilityClick();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Delegates to mButtons, which finds the button by its resource id.
	 */
	private void setBtnMask(final boolean is_mask, final int r_id) {
		mButtons.setMask(is_mask, r_id);
	}

	//! [能力を見る]の押下処理
	private void onAbilityClick() {
		final FragmentManager fm = getFragmentManager();
		if (fm != null) {
			if (fm.findFragmentByTag("character_card") == null) {

				// 武将カードDialogFragmentを生成
				final CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(
					this,
					mGetCharaId,
					1,
					1,
					null,
					1,
					false,
					true
				);

				// 表示
				MyDialogCreator.showDialogFragment(fm, df, "character_card");

				mCcdf = df;
			}
		}
	}

	//! 解放処理
	private void onSubmitClick(final ResourceType type) {
		final UserManager userMan = UserManager.getInstance();

		loadSe(SoundManager.Se.RELEASE_PRISONER);

		final Bundle args = getArguments();
		final long[] uids = {
			args.getLong("character_id")
		};
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		userMan.setRestPrisoner(context, restMan, uids, type.getValue());
		restMan.setLock();
		restMan.start(this);
	}

	private void onBack() {
		// もどるを押されたときの処理
		onExit();
	}

	/**
	 * Pops entries down to the one named CatalogFragment.TAG; flag 0 keeps that entry itself on
	 * the stack.
	 */
	private void onExit() {
		getFragmentManager().popBackStack(CatalogFragment.TAG, 0);
	}

	@Override
	public void onBackStackChanged() {
		final int cnt = getFragmentManager().getBackStackEntryCount();
		if (stackCnt == 0) stackCnt = cnt;

		if (stackCnt == cnt) {
			setHomeButtonsState(true, true, true, true);
		}

		mButtons.setEnabled(stackCnt < cnt ? false : true);
	}


	@Override
	public void complete(final int resultCode) {
		// アクティビティからの更新呼び出し
		if (mCallback != null) {
			mCallback.refleshStatus();
		}

		// ボタンの有効化
		mButtons.setEnabled(true);

		// The ticket mask is checked again using the master character's rarity, so a rarity whose
		// ticket cost is 0 keeps the ticket button masked.
		if (mGetCharaId > 0) {
			final int cid = mGetCharaId;
			final MasterManager masterMan = MasterManager.getInstance();
			final MasterCharacter mc = masterMan.getCharacter(cid);
			final int rarity = mc.getRarity();
			final int ticketCnt = Tables.PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[rarity];

			if (ticketCnt == 0) {
				setBtnMask(true, R.id.button_use_ticket);
			}
		}

		if (resultCode == 0) {
			final UserManager userMan = UserManager.getInstance();
			final int code = userMan.getResultCode();
			switch (code) {
			// For a new character the switch is left without a dialog; otherwise the success
			// dialog (id 0) is shown, and its "prisoner_auto_transition" tag leads back to the
			// catalog.
			case 0: {
				// 獲得キャラが新規キャラかどうかの判定
				final boolean isNew = detectNewCharacter(mGetCharaId);
				if (isNew) {
					MyLog.DebugLog(TAG, "【この捕虜は新規獲得武将】");
					break;
				}
				MyLog.DebugLog(TAG, "【新規じゃない武将】");
			}
			showDialog(0);
		break;
			case 1: {
				showDialog(1);
				break;
			}
			default: {
				// Any other server code is used directly as a dialog id.
				showDialog(code);
				break;
			}
			}
		}
		else {
			showDialog(resultCode);
		}
	}

	@Override
	public void onDialogClicked(
			final String tag, final Bundle args, final int which, final boolean isChecked) {

		// MyDialogCreator handles the click first; a true return means it is fully handled here.
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			return;
		}

		if (tag.equals("get_new_character")) {
			showDialog(0);
			return;
		}
		else if (tag.equals("prisoner_auto_transition")) {
			onBack();
			return;
		}
		else if (which == DialogInterface.BUTTON_POSITIVE) {
			if (tag.equals("prisoner_use_key")) {
				onSubmitClick(ResourceType.HEARTKEY);
				return;
			}
			else if (tag.equals("prisoner_use_ticket")) {
				onSubmitClick(ResourceType.TICKET);
				return;
			}
		}

		if (tag.equals("character_card")) {
			mCcdf = null;
		}

		// ボタンの有効化
		mButtons.setEnabled(true);
	}

	@Override
	public void onDialogCancelled(final String tag, final Bundle args) {
		// A cancelled "prisoner_sell_success" dialog pops the fragment. Any other cancel
		// re-enables the buttons, and a cancelled card dialog also clears mCcdf.
		if (tag.equals("prisoner_sell_success")) {
			getFragmentManager().popBackStack();
		}
		else {
			if (tag.equals("character_card")) {
				mCcdf = null;
			}

			// ボタンの有効化
			mButtons.setEnabled(true);
		}
	}

	/**
	 * Reads the captive again rather than reusing the values from setCaptive. A captive that is no
	 * longer found counts as not escaped, and the release then goes on to the cost checks.
	 */
	private boolean isEscaped() {
		final Bundle args = getArguments();
		final long uid = args.getLong("character_id");
		final UserManager userMan = UserManager.getInstance();
		final UserProperty userPro = userMan.getUserProperty();
		final UserCaptiveCharacter prisoner = userPro.getCaptiveCharacter(uid);
		boolean escaped;
		if (prisoner == null) {
			escaped = false;
		}
		else {
			final long limit = prisoner.getRemove_limit_time_ms();
			final long cur_time = Utility.getCurrentTime();
			escaped = Utility.isEscaped(limit, cur_time);
		}
		return escaped;
	}
}
