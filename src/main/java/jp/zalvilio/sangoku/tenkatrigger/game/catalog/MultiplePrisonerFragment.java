/*
 * Shows a screen for releasing several captive characters at once and sends the release through a
 * confirm dialog and a REST call. When the view is built, the selected UIDs are copied out of the
 * shared character-ID selection, their per-rarity key and ticket costs are summed, and the two
 * release buttons get held and needed counts and are masked when they cannot be used. A click
 * checks escape and stock, then opens a confirm dialog; only a positive answer in onDialogClicked
 * sends the request with the chosen resource type. The REST callback shows a result dialog or runs
 * successPrisoner, and dismissing the success dialog pops back to the catalog screen. Buttons are
 * disabled while a click, dialog or request is pending, and they also follow the back stack depth.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerCharaIconView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerMessageBoxView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerReleaseButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Registers itself as the click and touch listener of mButtons, as a back stack listener while
 * resumed, and as the callback for every dialog it creates.
 */
public class MultiplePrisonerFragment extends MyFragment implements View.OnClickListener,
		FragmentManager.OnBackStackChangedListener, MyDialogCallbacks {

	private static final String TAG = MultiplePrisonerFragment.class.getSimpleName();
	private static final int LAYOUT_ID = R.layout.fragment_multiple_prisoner;
	private static final int VIEW_ID = 33;
	private static final boolean IS_LOG = false;
	public static final int MOVE_MULTIPLE_PRISONER = 2;
	public static final int FIRST_MOVE = 1;
	private static final int UNABLE_RELEASE = 0;
	public static final int PRISONER_ICON_WIDTH = 590;
	private static final int PRISONER_ICON_HEIGHT = 252;
	private static final int PRISONER_ICON_MARGIN_LEFT = 26;
	private static final int PRISONER_ICON_MARGIN_TOP = 128;
	private static final int PRISONER_MESSAGE_HEIGHT = 346;
	private static final int BUTTON_WIDTH = 260;
	private static final int BUTTON_HEIGHT = 296;
	private static final int BUTTON_MARGIN_SIDE = 50;
	/**
	 * Count of non-zero UIDs found in the selection; mUids and mCharaIds hold exactly this many
	 * packed entries.
	 */
	private int mCharaLength;
	/**
	 * Index at which checkNewArmy resumes scanning mCharaIds.
	 */
	private int mNewArmyNumber;
	/**
	 * Totals summed over all found prisoners from the per-rarity tables; they are compared against
	 * the user's stock.
	 */
	private int mUseKeyCnt;
	private int mUseTicketCnt;
	/**
	 * Becomes true once any found prisoner's rarity has a ticket cost of zero, and no code here
	 * sets it back; it masks the ticket button and keeps the title visible.
	 */
	private boolean mbCannotUseBill;

	/**
	 * The value is passed to setRestPrisoner as the resource type of the release request.
	 */
	private enum ResourceType {
		HEARTKEY(1), TICKET(2);
		int value;

		ResourceType(int value) {
			this.value = value;
		}

		int getValue() {
			return value;
		}
	}

	/**
	 * Capacity 10 matches the loops in setCaptives and onDialogClicked; found entries are packed
	 * at the front and the remaining slots stay 0.
	 */
	private final long[] mUids = new long[10];
	private final int[] mCharaIds = new int[10];
	private PrisonerCharaIconView mPrisonerCharaIconView;
	private PrisonerMessageBoxView mPrisonerMessageBoxView;
	/**
	 * Baseline back stack depth, captured on the first change seen while it is still 0.
	 */
	private int stackCnt;
	protected ICharacterIds mICharacterIds;

	public MultiplePrisonerFragment() {
		super();
		// Shared selection singleton; execApi clears its UIDs once a release is submitted.
		this.mICharacterIds = Selects.getInstance();
		mNewArmyNumber = 0;
	}

	/**
	 * Ids 0 to 4 line up with the result codes handled in callApi; the dialog tag decides what
	 * dismissal does in onDialogClicked and onDialogCancelled.
	 */
	@Override
	public void showDialog(int id) {

		String strMsg = null;

		switch (id) {
			case 0:
				playSe(SoundManager.Se.RELEASE_PRISONER);
				// The "prisoner_auto_transition" tag makes dismissal call onBack, returning to the
				// catalog screen.
				createDecorationDialog(this, "prisoner_auto_transition", R.string.dialog_prisoner_title, R.string.dialog_prisoner_success_message,
						false);
				break;
			case 1:
				// Dialogs tagged TAG fall through to the branches that re-enable the buttons when
				// dismissed.
				createDecorationDialog(this, TAG, 0, R.string.dialog_prisoner_already_esc_message, false);
				break;
			case 2:
				createDecorationDialog(this, TAG, R.string.dialog_prisoner_title, R.string.dialog_prisoner_insufficience_key_message, false);
				break;
			case 3:
				createDecorationDialog(this, TAG, R.string.dialog_prisoner_title, R.string.dialog_prisoner_insufficience_ticket_message, false);
				break;
			case 4:
				createDecorationDialog(this, TAG, R.string.dialog_prisoner_title, R.string.dialog_prisoner_failed_message, false);
				break;
			case GameConsts.DIALOG_PRISONER_USE_KEY:
				strMsg = getResources().getString(R.string.dialog_prisoner_use_key_message, Integer.toString(mUseKeyCnt));
				// Confirmation only; a positive answer submits with HEARTKEY, any other answer
				// re-enables the buttons.
				createDecorationDialog(this, "prisoner_use_key", 0, strMsg, true);
				break;
			case GameConsts.DIALOG_PRISONER_USE_TICKET:
				strMsg = getResources().getString(R.string.dialog_prisoner_use_ticket_message, Integer.toString(mUseTicketCnt));
				createDecorationDialog(this, "prisoner_use_ticket", null, strMsg, true, Color.BLACK, R.string.button_use_ticket_for_prisoner,
						R.string.button_no, true);
				break;
			case GameConsts.DIALOG_PRISONER_UNLESS_KEY:
				createDecorationDialog(this, TAG, 0, R.string.dialog_prisoner_unless_key_message, false);
				break;
			default:
				// Any other id, including 36865 and result codes not listed above, is handled by
				// the base class.
				super.showDialog(id);
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);

		setViewId(VIEW_ID);

		mPrisonerCharaIconView = (PrisonerCharaIconView) view.findViewById(R.id.chara_icon);
		PixelAssignedTextView title = (PixelAssignedTextView) view.findViewById(R.id.title);

		setLayoutParams(mPrisonerCharaIconView, PRISONER_ICON_WIDTH, PRISONER_ICON_HEIGHT, PRISONER_ICON_MARGIN_LEFT, PRISONER_ICON_MARGIN_TOP, 0,
				0, null);

		mPrisonerMessageBoxView = (PrisonerMessageBoxView) view.findViewById(R.id.belt);
		// The top offset 128 + 252 + 12 = 392 places the belt 12 below the bottom edge of the icon
		// view.
		setLayoutParams(mPrisonerMessageBoxView, ViewGroup.LayoutParams.MATCH_PARENT, PRISONER_MESSAGE_HEIGHT, 0,
				PRISONER_ICON_MARGIN_TOP + PRISONER_ICON_HEIGHT + 12,
				0, 0, null);

		PrisonerReleaseButton ticketBtn = (PrisonerReleaseButton) view.findViewById(R.id.button_use_ticket);
		// Kind 1 is used for the ticket button and kind 0 for the key button.
		ticketBtn.setKind(1);
		setLayoutParams(ticketBtn, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_SIDE, 0, 0, 0, null);
		mButtons.add(ticketBtn);

		PrisonerReleaseButton keyBtn = (PrisonerReleaseButton) view.findViewById(R.id.button_use_key);
		keyBtn.setKind(0);
		setLayoutParams(keyBtn, BUTTON_WIDTH, BUTTON_HEIGHT, 0, 0, BUTTON_MARGIN_SIDE, 0, null);
		mButtons.add(keyBtn);

		NoticeButton abilityBtn = (NoticeButton) view.findViewById(R.id.ability_button);
		setLayoutParams(abilityBtn, 372, 98, 0, 0, 0, 20, null);
		abilityBtn.setIsMask(true);

		setLayoutParams(title, 408, 64, 0, 0, 0, -72, null);

		// Every button in mButtons reports here, but onClick acts only on the two release button
		// ids.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		// Must run after both release buttons are added, because setCaptives looks them up in
		// mButtons by id.
		setCaptives();

		// The title stays visible only when some prisoner cannot be released with tickets.
		if (!mbCannotUseBill) {
			title.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * Example: selection UIDs [0, 11, 0, 22, 0...] pack into mUids [11, 22, 0...] with
	 * mCharaLength 2, and the costs are the table entries for those two rarities added together.
	 */
	private void setCaptives() {

		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		int i;
		for (i = 0; i < 10; i++) {
			mCharaIds[i] = 0;
			mUids[i] = 0L;
		}

		mUseKeyCnt = 0;
		mUseTicketCnt = 0;
		mCharaLength = 0;
		int indexCnt = 0;
		for (i = 0; i < 10; i++) {
			if (mICharacterIds.getUid(i) != 0L) {
				mUids[indexCnt] = mICharacterIds.getUid(i);
				UserCaptiveCharacter prisoner = userPro.getCaptiveCharacter(mUids[indexCnt]);
				// A UID with no captive record is still kept and counted, but it adds no cost and
				// its character id stays 0.
				if (prisoner != null) {
					int rarity = prisoner.getRarity();
					mUseKeyCnt += Tables.PRISONER_RESOURCE_KOKORO_NUM_TBL[rarity];
					mUseTicketCnt += Tables.PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[rarity];
					mCharaIds[indexCnt] = prisoner.getChara_id();
					if (!mbCannotUseBill) {
						mbCannotUseBill = cannotUseBill(rarity);
					}
				}

				mCharaLength++;
				indexCnt++;
			}
		}

		mPrisonerCharaIconView.setParams(mCharaIds);

		int cnt_bill = userPro.getBill();
		int cnt_key = userPro.getItemCount(3);

		PrisonerReleaseButton key_btn = (PrisonerReleaseButton) mButtons.getButton(R.id.button_use_key);
		PrisonerReleaseButton ticket_btn = (PrisonerReleaseButton) mButtons.getButton(R.id.button_use_ticket);

		// Each button receives the stock held and the amount needed.
		key_btn.setCount(cnt_key, mUseKeyCnt);
		ticket_btn.setCount(cnt_bill, mUseTicketCnt);

		ticket_btn.setCommonUse(mbCannotUseBill);

		int keyCnt = userPro.getItemCount(3);
		int ticketCnt = userPro.getBill();
		// The key button is masked when stock is short or the total is 0, for example when no
		// selected UID had a captive record.
		if (keyCnt < mUseKeyCnt || mUseKeyCnt == 0) {
			setBtnMask(true, R.id.button_use_key);
		}
		// The ticket button is masked when stock is short or any prisoner's rarity costs no
		// tickets.
		if (ticketCnt < mUseTicketCnt || mbCannotUseBill) {
			setBtnMask(true, R.id.button_use_ticket);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		setButtonsEnable(true);

		// Paired with the removal in onPause, so back stack changes only affect the buttons while
		// the fragment is resumed.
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
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clears the overlay that successPrisoner may have turned on.
		setLayoutOverStatusMask(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with loadSe in onSubmitClick.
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

		// Disabled first to block repeated taps; paths that open no dialog re-enable at once, and
		// dialog paths re-enable on dismissal.
		setButtonsEnable(false);

		UserManager userMan = UserManager.getInstance();

		int vid = v.getId();
		switch (vid) {
			case R.id.button_use_ticket:
			case R.id.button_use_key:
				// The escape check comes before any cost check for both buttons.
				if (isEscaped()) {
					showDialog(GameConsts.DIALOG_PRISONER_ALREADY_ESC);
					setButtonsEnable(true);
					return;
				}
		}
		switch (vid) {
			case R.id.button_use_ticket:
				// A zero total or a zero-ticket rarity opens no dialog.
				if (mUseTicketCnt == 0 || mbCannotUseBill) {
					setButtonsEnable(true);
					break;

				}
				int ticketCnt = userMan.getUserProperty().getBill();
				if (ticketCnt < mUseTicketCnt) {
					// Ticket shortage shows dialog 36865 through the base showDialog.
					showDialog(36865);
					break;

				}
				showDialog(GameConsts.DIALOG_PRISONER_USE_TICKET);
				break;

			case R.id.button_use_key:
				if (mUseKeyCnt == 0) {
					setButtonsEnable(true);
					break;
				}
				int keyCnt = userMan.getUserProperty().getItemCount(3);
				if (keyCnt < mUseKeyCnt) {
					showDialog(GameConsts.DIALOG_PRISONER_UNLESS_KEY);
					break;
				}
				showDialog(GameConsts.DIALOG_PRISONER_USE_KEY);
				break;
		}
	}

	private void setBtnMask(boolean is_mask, int r_id) {
		mButtons.setMask(is_mask, r_id);
	}

	private void onSubmitClick(ResourceType type) {

		// Loaded before the request so showDialog(0) can play it on success.
		loadSe(SoundManager.Se.RELEASE_PRISONER);

		execApi(type);

	}

	private void execApi(ResourceType type) {
		// 初期化
		mICharacterIds.resetUids();

		callApi(type);
	}

	private void callApi(ResourceType type) {
		UserManager userMan = UserManager.getInstance();
		Context context = getActivity().getApplicationContext();
		RestManager restMan = RestManager.getInstance();

		// Sends all 10 slots of mUids, unused ones as 0, with the type's numeric value.
		userMan.setRestPrisoner(context, restMan, mUids, type.getValue());
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				// Status is refreshed whatever the outcome.
				if (mCallback != null) {
					mCallback.refleshStatus();
				}

				// resultCode 0 means the REST call completed; the game result code from
				// UserManager then picks success, already escaped, or another dialog.
				if (resultCode == 0) {
					UserManager userMan = UserManager.getInstance();
					final int code = userMan.getResultCode();
					switch (code) {
						case 0:
							successPrisoner();
							break;
						case 1:
							showDialog(1);
							break;
						default:
							// Other codes request fresh user info and show the matching dialog;
							// the buttons stay disabled until it is dismissed.
							userMan.setReqGetUserInfo(true);
							showDialog(code);
							break;
					}
				} else {
					showDialog(resultCode);
					// ボタンを有効化
					setButtonsEnable(true);
				}

			}
		});
	}

	private void onBack() {
		onExit();
	}

	private void onExit() {
		getFragmentManager().popBackStack(CatalogFragment.TAG, 0);
	}

	@Override
	public void onBackStackChanged() {
		int cnt = getFragmentManager().getBackStackEntryCount();
		// Example: first change with depth 3 sets the baseline to 3 and enables; depth 4 disables;
		// going back to 3 enables again.
		if (stackCnt == 0) {
			stackCnt = cnt;
		}
		boolean enabled = true;
		if (stackCnt < cnt) {
			enabled = false;
		}
		setButtonsEnable(enabled);
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		/* チケット購入ダイアログで肯定された場合、CatalogFragmentに移動回数をセットして戻る */
		if (tag.equals("ask_purchase_ticket") && which == Dialog.BUTTON_POSITIVE) {
			/* ユーザーマネージャに選択中のUIDを保持 */
			UserManager userManager = UserManager.getInstance();
			for (int i = 0; i < 10; i++) {
				userManager.setArgsAttachUserCharaUid(i, mUids[i]);
			}
			FragmentManager fragmentManager = getFragmentManager();
			final CatalogFragment catalogFragment = (CatalogFragment) fragmentManager.findFragmentByTag(CatalogFragment.TAG);
			if (catalogFragment != null) {
				// FIRST_MOVE tells the catalog screen to start the multiple-prisoner move sequence
				// from its first step.
				catalogFragment.setMultiplePrisonerMoveCnt(MultiplePrisonerFragment.FIRST_MOVE);
			}
			getFragmentManager().popBackStack();
		}

		// Runs for every tag, including ask_purchase_ticket after its pop. MyDialogCreator gets
		// the first chance; the non-positive check comes before the use_key and use_ticket checks,
		// so "no" re-enables the buttons instead of submitting.
		MyDialogCreator mdc = MyDialogCreator.getInstance();

		if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
		} else if (tag.equals("get_new_character")) {
			successPrisoner();

		} else if (tag.equals("prisoner_auto_transition")) {
			onBack();

		} else if (which != Dialog.BUTTON_POSITIVE) {
			setButtonsEnable(true);

		} else if (tag.equals("prisoner_use_key")) {

			onSubmitClick(ResourceType.HEARTKEY);

		} else if (tag.equals("prisoner_use_ticket")) {

			onSubmitClick(ResourceType.TICKET);

		} else {
			setButtonsEnable(true);

		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {

		// Cancelling a result dialog acts like clicking it; any other cancel re-enables the
		// buttons.
		if (tag.equals("get_new_character")) {
			successPrisoner();

		} else if (tag.equals("prisoner_auto_transition")) {
			onBack();

		} else {
			setButtonsEnable(true);
		}
	}

	/**
	 * Checks only the UID in the "character_id" argument, not each entry of mUids; a UID with no
	 * captive record counts as not escaped.
	 */
	private boolean isEscaped() {

		boolean escaped = false;
		Bundle args = getArguments();
		long uid = args.getLong("character_id");

		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		UserCaptiveCharacter prisoner = userPro.getCaptiveCharacter(uid);
		if (prisoner == null) {
			escaped = false;
		} else {
			long limit = prisoner.getRemove_limit_time_ms();
			long cur_time = Utility.getCurrentTime();
			escaped = Utility.isEscaped(limit, cur_time);
		}
		return escaped;
	}

	/**
	 * Returns true exactly when the ticket table entry for this rarity is 0.
	 */
	private boolean cannotUseBill(int rarity) {

		boolean isCommon = false;
		if (Tables.PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[rarity] == 0) {
			isCommon = true;
		}

		return isCommon;
	}

	/**
	 * Returns true at the first index from mNewArmyNumber whose character detectNewCharacter
	 * reports as new, storing it so the next call starts scanning at that same index.
	 */
	private boolean checkNewArmy() {
		for (int i = mNewArmyNumber ; i < mCharaLength; i++) {
			boolean isNew = detectNewCharacter(mCharaIds[i]);
			if (isNew) {
				mNewArmyNumber = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * A new character only turns on the overlay; dismissing a "get_new_character" dialog calls
	 * this again, and the success dialog appears once no new character remains.
	 */
	private void successPrisoner() {
		if (checkNewArmy()) {
			setLayoutOverStatusMask(true);
		} else {
			showDialog(0);
			setLayoutOverStatusMask(false);
		}
	}

	private void setButtonsEnable(boolean is_enable) {
		mButtons.setEnabled(is_enable);
	}

}
