/*
 * Runs an account-linking screen. The player enters a friend code and a password and picks iOS or
 * Android. The screen sends check and register requests through the RestManager singleton and
 * stores the linked name, friend code and OS type in preferences. On resume it either shows the
 * stored link as read-only text or asks the server whether a link already exists. Every request
 * outcome arrives in restSuccess, which picks a dialog or a display update from the operation type
 * and the API code. The fields mJnFriendCode and mJnUserName carry values from the check step to
 * the later persistence step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnCheckAccountConnectOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnCheckAccountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnRegistAccountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * Acts as click listener for its four buttons, as receiver of dialog results, and as the
 * per-operation REST callback that UserManager is given when each request is set up.
 */
public class SengokuRewardFragment extends MyFragment implements
		OnClickListener, MyDialogCallbacks, IRestOperationCallback {
	public static final String TAG = SengokuRewardFragment.class.getSimpleName();
	public static final String DIALOG_TAG_FORCE_DRIVE = "force_drive";
	public static final boolean IS_DEBUG_SENGOKU_REWARD = false;
	private final static boolean IS_DEBUG_FIRST_CHECK = false;

	/**
	 * 連携データのバージョンです。このバージョンが上がったときにここを変更すればユーザは再び選択するようになります
	 */
	private final static int LINKED_VERSION = 244;

	/**
	 * Set from the server reply in restSuccess and written to preferences by putPreferences. It
	 * stays null until a check or connect reply has arrived.
	 */
	private String mJnUserName;
	private EditText mFriendCodeBox;
	private EditText mPasswordBox;
	/**
	 * Set from the input box in onSubmitClick, or replaced by the server's value on a check code
	 * 10 or a connect code 0 or 10. putPreferences persists whichever value was set last.
	 */
	private String mJnFriendCode;
	private String mJnPassword;
	/**
	 * Upper bounds used by the two TextWatchers. For example, an eighth typed character in the
	 * friend-code box is cut off, leaving seven.
	 */
	final int MAX_INPUT_LENGTH_FRIENDCODE = 7;
	final int MAX_INPUT_LENGTH_PASSWORD = 10;

	/**
	 * Opaque ARGB text colours. The selected OS button uses the near-black value and the other
	 * button the grey one, so the two buttons act as a radio pair.
	 */
	final int TEXT_COLOR_SELECTED = 0xFF030303;
	final int TEXT_COLOR_NOT_SELECTED = 0xFF808080;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.DebugLog(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_sengoku_reward,
				container, false);
		// Assigns a fixed numeric id to the inflated root.
		view.setId(74);

		LinearLayout bgLayout = (LinearLayout) view
				.findViewById(R.id.in_fadein);
		// The full-screen background swallows every touch, so nothing behind this fragment reacts
		// while it is shown.
		bgLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// イベントをこの下のビューに伝えない
				return true;
			}
		});

		// Each piece of the speech-balloon frame gets fixed dimensions from the inherited
		// setLayoutParams. The centre piece, for example, gets 540 and 522, while the corners stay
		// small.
		ImageView center = (ImageView) view.findViewById(R.id.balloon_center);
		setLayoutParams(center, 540, 522);
		ImageView left = (ImageView) view.findViewById(R.id.balloon_left);
		setLayoutParams(left, 40, 522);
		ImageView top = (ImageView) view.findViewById(R.id.balloon_top);
		setLayoutParams(top, 470, 40);
		ImageView right = (ImageView) view.findViewById(R.id.balloon_right);
		setLayoutParams(right, 40, 64);
		ImageView bottom = (ImageView) view.findViewById(R.id.balloon_bottom);
		setLayoutParams(bottom, 430, 64);
		ImageView top_left = (ImageView) view.findViewById(R.id.balloon_topleft);
		setLayoutParams(top_left, 40, 40);
		ImageView top_right = (ImageView) view.findViewById(R.id.balloon_topright);
		setLayoutParams(top_right, 110, 40);
		ImageView bottom_left = (ImageView) view
				.findViewById(R.id.balloon_bottomleft);
		setLayoutParams(bottom_left, 40, 64);
		ImageView bottom_right = (ImageView) view
				.findViewById(R.id.balloon_bottomright);
		setLayoutParams(bottom_right, 150, 64);

		ImageView gunshi = (ImageView) view.findViewById(R.id.gunshi_img);
		setLayoutParams(gunshi, 140, 170, 0, 498, 0, 0);

		PixelAssignedTextView title = (PixelAssignedTextView) view
				.findViewById(R.id.sengoku_reward_title);
		setLayoutParams(title, 640, 90, 0, 42, 0, 0);

		PixelAssignedTextView codeTitle = (PixelAssignedTextView) view
				.findViewById(R.id.friend_code_title);
		setLayoutParams(codeTitle, 460, 48, 0, 136, 0, 0);
		PixelAssignedTextView passTitle = (PixelAssignedTextView) view
				.findViewById(R.id.password_title);
		setLayoutParams(passTitle, 460, 48, 0, 256, 0, 0);
		PixelAssignedTextView osTitle = (PixelAssignedTextView) view
				.findViewById(R.id.select_os_title);
		setLayoutParams(osTitle, 460, 48, 0, 376, 0, 0);

		RelativeLayout codeInLayout = (RelativeLayout) view
				.findViewById(R.id.code_input_set);
		setLayoutParams(codeInLayout, 460, 64, 0, 180, 0, 0);
		ImageView codeInLeft = (ImageView) view
				.findViewById(R.id.code_input_bg_left);
		setLayoutParams(codeInLeft, 20, 64);
		ImageView codeInCenter = (ImageView) view
				.findViewById(R.id.code_input_bg_center);
		setLayoutParams(codeInCenter, 420, 64);
		ImageView codeInRight = (ImageView) view
				.findViewById(R.id.code_input_bg_right);
		setLayoutParams(codeInRight, 20, 64);

		// The read-only name panel uses the same values as the friend-code input set (460, 64, 0,
		// 180, 0, 0). Once setView makes it visible, its touch-swallowing listener keeps the input
		// box beneath from receiving taps.
		RelativeLayout sengokuNameLayout = (RelativeLayout) view
				.findViewById(R.id.sengoku_name_set);
		sengokuNameLayout.setVisibility(View.GONE);
		sengokuNameLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// イベントをこの下のビューに伝えない
				return true;
			}
		});
		setLayoutParams(sengokuNameLayout, 460, 64, 0, 180, 0, 0);
		ImageView sengokuNameLeft = (ImageView) view
				.findViewById(R.id.sengoku_name_bg_left);
		setLayoutParams(sengokuNameLeft, 20, 64);
		ImageView sengokuNameCenter = (ImageView) view
				.findViewById(R.id.sengoku_name_bg_center);
		setLayoutParams(sengokuNameCenter, 420, 64);
		ImageView sengokuNameRight = (ImageView) view
				.findViewById(R.id.sengoku_name_bg_right);
		setLayoutParams(sengokuNameRight, 20, 64);

		RelativeLayout passInLayout = (RelativeLayout) view
				.findViewById(R.id.password_input_set);
		setLayoutParams(passInLayout, 460, 64, 0, 300, 0, 0);
		ImageView passInLeft = (ImageView) view
				.findViewById(R.id.password_input_bg_left);
		setLayoutParams(passInLeft, 20, 64);
		ImageView passInCenter = (ImageView) view
				.findViewById(R.id.password_input_bg_center);
		setLayoutParams(passInCenter, 420, 64);
		ImageView passInRight = (ImageView) view
				.findViewById(R.id.password_input_bg_right);
		setLayoutParams(passInRight, 20, 64);

		// Read-only friend-code panel, placed with the same values as the password input set. It
		// stays hidden until setView shows the stored link.
		RelativeLayout passShowLayout = (RelativeLayout) view
				.findViewById(R.id.sengoku_code_set);
		passShowLayout.setVisibility(View.GONE);
		passShowLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// イベントをこの下のビューに伝えない
				return true;
			}
		});
		setLayoutParams(passShowLayout, 460, 64, 0, 300, 0, 0);
		ImageView passShowLeft = (ImageView) view
				.findViewById(R.id.sengoku_code_bg_left);
		setLayoutParams(passShowLeft, 20, 64);
		ImageView passShowCenter = (ImageView) view
				.findViewById(R.id.sengoku_code_bg_center);
		setLayoutParams(passShowCenter, 420, 64);
		ImageView passShowRight = (ImageView) view
				.findViewById(R.id.sengoku_code_bg_right);
		setLayoutParams(passShowRight, 20, 64);

		MyButton osAndBtn = (MyButton) view.findViewById(R.id.os_btn_android);
		setLayoutParams(osAndBtn, 230, 64, 0, 420, 0, 0);
		// Collecting the buttons in mButtons lets a single setOnClickListener call below route all
		// four buttons to onClick. It also lets later code fetch them by id with getMyButton.
		mButtons.add(osAndBtn);
		MyButton osiOsBtn = (MyButton) view.findViewById(R.id.os_btn_ios);
		setLayoutParams(osiOsBtn, 230, 64, 0, 420, 0, 0);
		mButtons.add(osiOsBtn);

		// Read-only OS panel, placed with the same values as the two OS buttons. When visible it
		// covers them and takes their touches.
		RelativeLayout osShowLayout = (RelativeLayout) view
				.findViewById(R.id.os_show_set);
		osShowLayout.setVisibility(View.GONE);
		osShowLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// イベントをこの下のビューに伝えない
				return true;
			}
		});
		setLayoutParams(osShowLayout, 460, 64, 0, 420, 0, 0);
		ImageView osShowLeft = (ImageView) view
				.findViewById(R.id.mine_os_bg_left);
		setLayoutParams(osShowLeft, 20, 64);
		ImageView osShowCenter = (ImageView) view
				.findViewById(R.id.mine_os_bg_center);
		setLayoutParams(osShowCenter, 420, 64);
		ImageView osShowRight = (ImageView) view
				.findViewById(R.id.mine_os_bg_right);
		setLayoutParams(osShowRight, 20, 64);

		MyButton infoBtn = (MyButton) view.findViewById(R.id.information_btn);
		setLayoutParams(infoBtn, 296, 64, 0, 0, 0, 48);
		mButtons.add(infoBtn);

		MyButton submitBtn = (MyButton) view.findViewById(R.id.submit_button);
		setLayoutParams(submitBtn, 372, 98, 0, 0, 0, 20);
		mButtons.add(submitBtn);

		mButtons.setOnClickListener(this);

		mFriendCodeBox = (EditText) view.findViewById(R.id.code_box);
		// The shared filter array rejects any inserted text that is not purely ASCII letters and
		// digits. The watcher added next then enforces the length cap.
		mFriendCodeBox.setFilters(txtFilters);
		mFriendCodeBox.addTextChangedListener(fdcWatchHandler);
		// A null KeyEvent comes from an IME action button and always hides the keyboard. A real
		// key event hides it only for Enter. Returning true in every case consumes the action, so
		// the IME's default behaviour does not run.
		mFriendCodeBox.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (null != event) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_ENTER:
						hideSoftInput(v);
						break;
					}
				} else {
					hideSoftInput(v);
				}
				return true;
			}
		});
		// Losing focus, for example when the player taps the other box, also hides the soft
		// keyboard.
		mFriendCodeBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideSoftInput(v);
				}
			}
		});

		mPasswordBox = (EditText) view.findViewById(R.id.password_box);
		mPasswordBox.setFilters(txtFilters);
		mPasswordBox.addTextChangedListener(pwdWatchHandler);
		mPasswordBox.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (null != event) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_ENTER:
						hideSoftInput(v);
						break;
					}
				} else {
					hideSoftInput(v);
				}
				return true;
			}
		});
		mPasswordBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideSoftInput(v);
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		/* 連携済みの時は内容を読み込んで表示 */
		if (checkSengokuLinked()) {
			setView();
		} else {
			/* 未連携の時は一度連携済みかチェックする */
			Context context = getActivity().getApplicationContext();
			MyLog.DebugLog(TAG, "#onResume check at first");
			UserManager userMan = UserManager.getInstance();
			RestManager restMan = RestManager.getInstance();
			// Passing this fragment as the operation callback means the reply's content is handled
			// in restSuccess. The completion callback below only records the linked version.
			userMan.setRestJnCheckAccountConnect(context, restMan, this);
			restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					MyLog.DebugLog(TAG, "first check complete resultCode["
							+ resultCode + "]");
					// Only an overall resultCode of 0 with an API code of 0 or 10 stamps
					// LINKED_VERSION. On the next resume, checkSengokuLinked can then succeed,
					// provided restSuccess has also stored the name and friend code.
					if (0 == resultCode) {
						int code = restMan.getResultApiCode();
						switch (code) {
						case 0:
						case 10:
							/* 自動的に連携済みのバージョンに変更する */
							Utility.putPreferences(context,
									"pref_sengoku_reward_linked_version",
									LINKED_VERSION);
						}
					}
				}
			});
		}
	}

	/**
	 * Returns true only if the stored user name and friend code are both non-empty and the stored
	 * linked version equals LINKED_VERSION. A missing key reads as null or 0, so it fails the
	 * check.
	 */
	private final boolean checkSengokuLinked() {
		boolean result = false;
		Context context = getActivity().getApplicationContext();
		String sengokuName = Utility.getPreferences(context,
				"pref_sengoku_reward_user_name", null);
		if (!TextUtils.isEmpty(sengokuName)) {
			String friendCode = Utility.getPreferences(context,
					"pref_sengoku_reward_friend_code", null);
			if (!TextUtils.isEmpty(friendCode)) {
				int linked_version = Utility.getPreferences(context,
						"pref_sengoku_reward_linked_version", 0);
				if (LINKED_VERSION == linked_version) {
					result = true;
				}
			}
		}
		return result;
	}

	/* 連携の内部データを削除 */
	private final void resetSengokuLinked() {
		Context context = getActivity().getApplicationContext();
		try {
			// Any exception thrown while writing is printed and swallowed, so a failed reset does
			// not stop the caller.
			Utility.putPreferences(context, "pref_sengoku_reward_user_name", "");
			Utility.putPreferences(context, "pref_sengoku_reward_friend_code", "");
			Utility.putPreferences(context, "pref_sengoku_reward_password", "");
			Utility.putPreferences(context, "pref_sengoku_reward_os_type", 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/* 連携済みの内容を表示 */
	private void setView() {
		Context context = getActivity().getApplicationContext();
		MyButton submitBtn = mButtons.getMyButton(R.id.submit_button);
		String sengokuName = Utility.getPreferences(context,
				"pref_sengoku_reward_user_name", null);
		MyLog.DebugLog(TAG, "sengokuName[" + sengokuName + "]");
		if (!TextUtils.isEmpty(sengokuName)) {
			String friendCode = Utility.getPreferences(context,
					"pref_sengoku_reward_friend_code", null);
			int tmp_osType = Utility.getPreferences(context,
					"pref_sengoku_reward_os_type", 0);
			// Turns the stored numeric OS type (1 or 2) into a display label. Any other value,
			// including 0, gets the fallback label.
			String osType = getOsType(tmp_osType);

			// 連携レイアウト変更
			View v = getView();
			RelativeLayout codeShowLayout = (RelativeLayout) v
					.findViewById(R.id.sengoku_name_set);
			codeShowLayout.setVisibility(View.VISIBLE);
			PixelAssignedTextView sengokuNameTxt = (PixelAssignedTextView) v
					.findViewById(R.id.sengoku_name_text);
			sengokuNameTxt.setText(sengokuName);

			RelativeLayout passShowLayout = (RelativeLayout) v
					.findViewById(R.id.sengoku_code_set);
			passShowLayout.setVisibility(View.VISIBLE);
			PixelAssignedTextView passTxt = (PixelAssignedTextView) v
					.findViewById(R.id.sengoku_code_text);
			passTxt.setText(friendCode);

			RelativeLayout osShowLayout = (RelativeLayout) v
					.findViewById(R.id.os_show_set);
			osShowLayout.setVisibility(View.VISIBLE);
			PixelAssignedTextView osTxt = (PixelAssignedTextView) v
					.findViewById(R.id.mine_os_text);
			osTxt.setText(osType);

			// The two field titles are reused as labels for the stored name and friend code.
			// Hiding the submit button prevents another submission while linked.
			PixelAssignedTextView sengokuNameTitle = (PixelAssignedTextView) v
					.findViewById(R.id.friend_code_title);
			sengokuNameTitle.setText(R.string.sengoku_name_title);
			PixelAssignedTextView sengokuCodeTitle = (PixelAssignedTextView) v
					.findViewById(R.id.password_title);
			sengokuCodeTitle.setText(R.string.sengoku_friend_code_title2);
			submitBtn.setVisibility(View.GONE);
		} else {
			// OSのボタンは未連携ならどれか一つ必ず選択状態にする必要がある。
			MyButton andBtn = mButtons.getMyButton(R.id.os_btn_android);
			andBtn.setSelected(true);
			andBtn.setTextColor(TEXT_COLOR_SELECTED);
			andBtn.invalidate();
			MyButton iosBtn = mButtons.getMyButton(R.id.os_btn_ios);
			iosBtn.setSelected(false);
			iosBtn.setTextColor(TEXT_COLOR_NOT_SELECTED);
			iosBtn.invalidate();
			MyLog.DebugLog(TAG, "andBtn.isSelected[" + andBtn.isSelected()
					+ "] iosBtn.isSelected[" + iosBtn.isSelected() + "]");
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The two OS cases keep exactly one of the pair selected and
		// recolour both buttons, which onSubmitClick, registAccount and putPreferences read as OS
		// type 1 or 2.
		switch (v.getId()) {
		case R.id.submit_button:
			onSubmitClick();
			break;
		case R.id.os_btn_android: {
			MyButton andBtn = mButtons.getMyButton(R.id.os_btn_android);
			andBtn.setSelected(true);
			andBtn.setTextColor(TEXT_COLOR_SELECTED);
			andBtn.invalidate();
			MyButton iosBtn = mButtons.getMyButton(R.id.os_btn_ios);
			iosBtn.setSelected(false);
			iosBtn.setTextColor(TEXT_COLOR_NOT_SELECTED);
			iosBtn.invalidate();
		}
			break;
		case R.id.os_btn_ios: {
		    MyButton andBtn = mButtons.getMyButton(R.id.os_btn_android);
            andBtn.setSelected(false);
            andBtn.setTextColor(TEXT_COLOR_NOT_SELECTED);
            andBtn.invalidate();
            MyButton iosBtn = mButtons.getMyButton(R.id.os_btn_ios);
            iosBtn.setSelected(true);
            iosBtn.setTextColor(TEXT_COLOR_SELECTED);
            iosBtn.invalidate();
		}
			break;
		case R.id.information_btn:
			// Opens a URL obtained from UrlUtility by a numeric key.
			showWeb(UrlUtility.getUrl(80011));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		MyLog.DebugLog(TAG, "#onDialogClicked");
		// A null tag is ignored. A browser-dialog tag restores the host's visibility. Otherwise
		// the confirmation dialog starts registration only on its positive button, and the
		// force-drive dialog leaves the screen on any button.
		if (tag != null) {
			if (BrowserUtil.isBrowserDialog(tag)) {
				resetBrowserSettings();
			} else {
				if (tag.equals("jn_confirm_user_data")) {
					if (which == AlertDialog.BUTTON_POSITIVE) {
						registAccount();
					}
				}
				if (tag.equals(DIALOG_TAG_FORCE_DRIVE)) {
					back();
				}
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Cancelling the force-drive dialog also leaves the screen, so maintenance during the
		// first check cannot be dismissed while staying here. Other dialogs tagged with TAG simply
		// close.
		if (tag != null) {
			if (BrowserUtil.isBrowserDialog(tag)) {
				resetBrowserSettings();
			} else if (tag.equals(DIALOG_TAG_FORCE_DRIVE)) {
				back();
			}
		}
	}

	@Override
	public void showDialog(int id) {
		// Only the maintenance-and-out case uses DIALOG_TAG_FORCE_DRIVE as its tag, which ties
		// that dialog to back() in the two dialog handlers. Every other id is passed up to the
		// superclass.
		switch (id) {
		case GameConsts.DIALOG_JN_NULL_INPUT:
			createDecorationDialog(this, TAG, 0,
					R.string.sengoku_reward_dialog_null_input, false);
			break;
		case GameConsts.DIALOG_JN_REGIST_ACCOUNT_SUCCESS:
			createDecorationDialog(this, TAG,
					R.string.sengoku_reward_dialog_regist_complete_title,
					R.string.sengoku_reward_dialog_regist_complete_message,
					false);
			break;
		case GameConsts.DIALOG_JN_MAINTENANCE:
			createDecorationDialog(this, TAG, 0,
					R.string.sengoku_reward_dialog_maintenance, false);
			break;
		case GameConsts.DIALOG_JN_ACCOUNT_ERROR:
			createDecorationDialog(this, TAG, 0,
					R.string.sengoku_reward_dialog_account_error_message, false);
			break;
		case GameConsts.DIALOG_JN_ACCOUNT_REGISTERED_SOMEONE:
			createDecorationDialog(
					this, TAG, 0,
					R.string.sengoku_reward_dialog_account_registered_someon,
					false);
			break;
		case GameConsts.DIALOG_JN_MAINTENANCE_AND_OUT:
            createDecorationDialog(
                    this,
                    DIALOG_TAG_FORCE_DRIVE,
                    0,
                    R.string.sengoku_reward_dialog_maintenance,
                    false);
            break;
		default:
			super.showDialog(id);
			break;
		}
	}

	/**
	 * 確定ボタン処理
	 */
	private void onSubmitClick() {
        // Stays 0 if neither OS button is selected. Otherwise it becomes 1 for iOS or 2 for
        // Android, with iOS checked first.
        int jn_os_type = 0;
        mJnPassword = mPasswordBox.getText().toString();
        mJnFriendCode = mFriendCodeBox.getText().toString();
        // A field that is null or becomes empty after Utility.trimSpace counts as empty. With
        // either field empty the input dialog is shown and no request is sent.
        boolean is_empty = (isEmptyString(mJnPassword) || isEmptyString(mJnFriendCode));
        MyLog.DebugLog(TAG, "#onSubmitClickk"
                                + " pass[***] code[" + mJnFriendCode + "]"
                                + " is_empty_friend_code[" + isEmptyString(mJnFriendCode) + "]"
                                + " is_empty_password["+isEmptyString(mJnPassword)+"]");

        if (is_empty) {
            showDialog(GameConsts.DIALOG_JN_NULL_INPUT);
        } else {
            UserManager userMan = UserManager.getInstance();
            MyButton iosBtn = mButtons.getMyButton(R.id.os_btn_ios);
            MyButton andBtn = mButtons.getMyButton(R.id.os_btn_android);
            if (iosBtn.isSelected()) {
                jn_os_type = 1;
            } else if (andBtn.isSelected()) {
                jn_os_type = 2;
            }

            Context context = getActivity().getApplicationContext();
            RestManager restMan = RestManager.getInstance();
            // Saving the friend code in mJnFriendCode here lets restSuccess put it in the
            // confirmation message for code 0 and lets putPreferences persist it later.
            userMan.setRestJnCheckAccount(context, restMan, this, mJnFriendCode, mJnPassword, jn_os_type);
            restMan.start(new IRestManagerCallback() {
                @Override
                public void complete(int resultCode) {
                    MyLog.DebugLog(TAG, "checkAccount #complete resultCode["+resultCode+"}");
                }
            });
        }
    }

	/**
	 * アカウント連携のリクエストを実行します
	 */
	private void registAccount() {
		// Re-reads both boxes and the OS buttons at confirmation time rather than using the values
		// captured on submit. Any edit made while the confirmation dialog was open is therefore
		// sent.
		MyLog.DebugLog(TAG, "#registAccount");
		int jn_os_type = 0;
		String jn_password = mPasswordBox.getText().toString();
		String jn_friend_code = mFriendCodeBox.getText().toString();
		MyButton iosBtn = mButtons.getMyButton(R.id.os_btn_ios);
		MyButton andBtn = mButtons.getMyButton(R.id.os_btn_android);
		if (iosBtn.isSelected()) {
			jn_os_type = 1;
		} else if (andBtn.isSelected()) {
			jn_os_type = 2;
		}
		Context context = getActivity().getApplicationContext();
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		userMan.setRestJnRegistAccount(context, restMan, this, jn_friend_code, jn_password, jn_os_type);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				MyLog.DebugLog(TAG, "registAccount #complete resultCode["
						+ resultCode + "]");
				// Any non-negative overall result asks UserManager for a login on its next
				// opportunity. A negative result leaves that request flag unchanged.
				if (0 <= resultCode) {
					UserManager userMan = UserManager.getInstance();
					userMan.setReqLogin(true);
				}
			}
		});
	}

	/**
	 * Shortcut that makes putPreferences(int) derive the OS type from the selected button.
	 */
	void putPreferences() {
		putPreferences(0);
	}

	/**
	 * Persists mJnFriendCode, mJnUserName and the OS type, and overwrites the password key with an
	 * empty string. The linked-version key is not written here, so checkSengokuLinked stays false
	 * until the onResume completion callback stamps it.
	 */
	void putPreferences(int os_type) {

		MyLog.DebugLog(TAG, "#putPreferences");
		int jn_os_type = os_type;
		MyButton iosBtn = mButtons.getMyButton(R.id.os_btn_ios);
		MyButton andBtn = mButtons.getMyButton(R.id.os_btn_android);

		// OS指定が無い場合
		if (os_type == 0) {
			if (iosBtn.isSelected()) {
				jn_os_type = 1;
			} else if (andBtn.isSelected()) {
				jn_os_type = 2;
			}
		}
		Context context = getActivity().getApplicationContext();
		Utility.putPreferences(context, "pref_sengoku_reward_friend_code",
				mJnFriendCode);
		// パスワードは読み出さないので保存しない (以前に保存した平文も消す)
		Utility.putPreferences(context, "pref_sengoku_reward_password", "");
		Utility.putPreferences(context, "pref_sengoku_reward_user_name",
				mJnUserName);
		Utility.putPreferences(context, "pref_sengoku_reward_os_type",
				jn_os_type);
	}

	/**
	 * Null counts as empty. Otherwise the value is empty only if Utility.trimSpace leaves no
	 * characters, so "   " is empty but " a " is not.
	 */
	private boolean isEmptyString(String name) {
		if (null != name) {
			String strDst = Utility.trimSpace(name);
			return (0 == strDst.length());
		}
		return true;
	}

	private String getOsType(int osType) {
		String os;
		switch (osType) {
		case 1:
			os = "iOS";
			break;
		case 2:
			os = "Android";
			break;
		default:
			os = "不明";
			break;
		}
		return os;
	}

	/**
	 * IME消去
	 */
	@Override
	public void hideSoftInput(View v) {
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hide virtual keyboard
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

    @Override
    public void restSuccess(RestOperation op, RestOperation.RestResult result) {
        int resultCode = result.code;
        MyLog.DebugLog(TAG, "#restSuccess resultCode[" + resultCode
                                + "] op[" + op.getClass().getSimpleName() + "]");
        // Check reply. Code 0 asks the player to confirm the server's name and the typed code.
        // Code 10 means a link already exists, so its name and friend code are stored and shown at
        // once. Codes 11, 101 and 102 open their dialogs. Any other code does nothing.
        if(op instanceof JnCheckAccountOperation) {
            MyLog.DebugLog(TAG, "@@@@ @@@@ op instanceof JnCheckAccountOperation");
            switch (resultCode) {
                case 0 : {
                    JnCheckAccountOperation.Vals vals = ((JnCheckAccountOperation.Result) result).getVals();
                    mJnUserName = vals.name;
                    String msg = getString(R.string.sengoku_reward_dialog_message,
                                           mJnUserName,mJnFriendCode);
                    // The dialog tag must match the string checked in onDialogClicked, or
                    // confirming will not start registration.
                    createDecorationDialog(this, "jn_confirm_user_data", 0, msg, true);
                    break;
                }
                case 10: {
                    JnCheckAccountOperation.Vals vals = ((JnCheckAccountOperation.Result) result).getVals();
                    mJnUserName = vals.name;
                    mJnFriendCode = vals.friend_code;
                    MyLog.DebugLog(TAG, "checkAccount res.vals.name[" + vals.name+"]"
                                            + " res.vals.friend_code[" + vals.friend_code+"]");
                    putPreferences();
                    setView();
                    break;
                }
                case 11: {
                    showDialog(GameConsts.DIALOG_JN_ACCOUNT_REGISTERED_SOMEONE);
                    break;
                }
                case 101: {
                    showDialog(GameConsts.DIALOG_JN_MAINTENANCE);
                    break;
                }
                case 102: {
                    showDialog(GameConsts.DIALOG_JN_ACCOUNT_ERROR);
                    break;
                }
            }
        }

        // Register reply. Codes 0 and 11 both persist the link and switch to the read-only view,
        // but only 0 shows the success dialog. Code 10 reports an account registered by someone
        // else, and -1 shows maintenance.
        if(op instanceof JnRegistAccountOperation) {
            switch (resultCode) {
                case 0 : {
                    putPreferences();
                    setView();
                    showDialog(GameConsts.DIALOG_JN_REGIST_ACCOUNT_SUCCESS);
                    break;
                }
                case 11 : {
                    putPreferences();
                    setView();
                    break;
                }
                case 10 : {
                    showDialog(GameConsts.DIALOG_JN_ACCOUNT_REGISTERED_SOMEONE);
                    break;
                }
                case -1: {
                    showDialog(GameConsts.DIALOG_JN_MAINTENANCE);
                    break;
                }
            }
        }
        // Connect reply from the first check in onResume. The server's OS type is stored directly,
        // code 1 clears the local link, and setView runs after every code so the screen matches
        // what is stored.
        if(op instanceof JnCheckAccountConnectOperation) {
            switch (resultCode) {
                case 0 :
                case 10 : {
                    JnCheckAccountConnectOperation.Vals vals = ((JnCheckAccountConnectOperation.Result) result).getVals();
                    mJnUserName = vals.name;
                    mJnFriendCode = vals.friend_code;
                    int os_type = vals.os_type;
                    MyLog.DebugLog(TAG, "mJnUserName["+mJnUserName+"] mJnFriendCode["+mJnFriendCode+"]");
                    putPreferences(os_type);
                    break;
                }
                case 1: {
                    // 未連携とみなし、連携をリセットしてから画面更新
                    resetSengokuLinked();
                    break;
                }
                case 101: {
                    // Unlike the check reply's maintenance case, this dialog carries the
                    // force-drive tag, so closing it leaves the screen.
                    showDialog(GameConsts.DIALOG_JN_MAINTENANCE_AND_OUT);
                    break;
                }
                case 102: {
                    showDialog(GameConsts.DIALOG_JN_ACCOUNT_ERROR);
                    break;
                }
            }
            setView();
        }
    }

	@Override
	public void restFailed() {
	}

	@Override
	public void restCancel() {
	}

	/**
	 * Called when a browser dialog is clicked or cancelled. It does nothing when no host callback
	 * is attached.
	 */
	public void resetBrowserSettings() {
		if (mCallback != null) {
		    mCallback.setVisibility(true, true);
		}
	}

	/**
	 * Rewrites the friend-code box to ASCII letters and digits, capped at seven. For example,
	 * typing an eighth character into "abcdefg" leaves "abcdefg", and the cursor moves to the end.
	 */
	private final TextWatcher fdcWatchHandler = new TextWatcher() {
		/* 入力制限を行う入力フィールド変化ハンドラ */
		/* 半角英数字以外を除去し、長さを制限する */
		boolean skipOnTextChanged = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// setText below fires onTextChanged again. The flag makes that nested call return at
			// once and resets itself, so the rewrite happens once per edit instead of recursing.
			if (skipOnTextChanged) {
				skipOnTextChanged = false;
				return;
			}
			/* 英数字以外の文字と半角スペースを除去 */
			if (null != mFriendCodeBox) {
				String inputStr = mFriendCodeBox.getText().toString()
						.replaceAll("[^0-9a-zA-Z]", "");
				/* 字数制限 */
				if (MAX_INPUT_LENGTH_FRIENDCODE < mFriendCodeBox.length()) {
					inputStr = inputStr.substring(0, MAX_INPUT_LENGTH_FRIENDCODE);
				}
				skipOnTextChanged = true;
				mFriendCodeBox.setText(inputStr);
				mFriendCodeBox.setSelection(inputStr.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Same clean-up as the friend-code watcher, but on the password box with a cap of ten
	 * characters.
	 */
	private final TextWatcher pwdWatchHandler = new TextWatcher() {
		/* 入力制限を行う入力フィールド変化ハンドラ */
		/* 半角英数字以外を除去し、長さを制限する */
		boolean skipOnTextChanged = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Consumes the single re-entrant callback caused by the setText call below.
			if (skipOnTextChanged) {
				skipOnTextChanged = false;
				return;
			}
			/* 英数字以外の文字と半角スペースを除去 */
			if (null != mPasswordBox) {
                String inputStr = mPasswordBox.getText().toString().replaceAll("[^0-9a-zA-Z]", "");
				/* 字数制限 */
				if (MAX_INPUT_LENGTH_PASSWORD < mPasswordBox.length()) {
					inputStr = inputStr.substring(0, MAX_INPUT_LENGTH_PASSWORD);
				}
				skipOnTextChanged = true;
				mPasswordBox.setText(inputStr);
				mPasswordBox.setSelection(inputStr.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Alphanumeric chra
	 */
	private static class AlphanumericFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (!source.toString().matches("^[a-zA-Z0-9]+$")) {
				return "";
			}
			return source;
		}
	}

	/**
	 * A single filter array is shared by both EditTexts.
	 */
	private final InputFilter[] txtFilters = new InputFilter[] { new AlphanumericFilter() };

}
