/*
 * Screen for renaming the player. onCreateView places a nine-piece balloon frame and the other
 * views at fixed pixel positions, then fills the input box with the current name. On submit the
 * name is checked for emptiness, stripped of certain characters, passed through
 * Utility.checkNgWord and sent as a UserRenameOperation through RestManager. mIsLockFlag blocks
 * further submits while the request runs. complete either refreshes status and goes back, or
 * clears the lock so the user can retry.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyEditText;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserRenameOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class EtcChangeNameFragment extends MyFragment
										implements View.OnClickListener,
												IRestManagerCallback {

	private static final String TAG = EtcChangeNameFragment.class.getSimpleName();
	private static final boolean IS_LOG = false;
	private static final int LAYOUT_ID = R.layout.fragment_etc_change_name;
	/**
	 * Set as the root view's id and registered through setViewId.
	 */
	private static final int VIEW_ID = 71;

	private static final int BALLOONS_LEFT = 10;
	private static final int BALLOONS_TOP = 156;
	/**
	 * The nine width and height entries line up with balloonsImageViews, row by row from top-left
	 * to bottom-right.
	 */
	private static final int[] BALLOONS_WIDTH = {40, 470, 110, 40, 540, 40, 40, 470, 110};
	private static final int[] BALLOONS_HEIGHT = {40, 40, 40, 402, 402, 402, 64, 64, 64};

	// UI View
	protected MyEditText inputBox;
	private boolean mIsLockFlag;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		mCallback.setVisibility(true, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// Without a container there is no parent to inflate into, so no view is created and null
		// is returned.
		if (container == null) {
			return v;
		}

		v = inflater.inflate(LAYOUT_ID, container, false);
		// 処理に必要なIDをセット
		v.setId(VIEW_ID);
		v.setTag(TAG);
		setViewId(VIEW_ID);

		ImageView[] balloonsImageViews = {
				(ImageView)v.findViewById(R.id.balloon_topleft),
				(ImageView)v.findViewById(R.id.balloon_top),
				(ImageView)v.findViewById(R.id.balloon_topright),
				(ImageView)v.findViewById(R.id.balloon_left),
				(ImageView)v.findViewById(R.id.balloon_center),
				(ImageView)v.findViewById(R.id.balloon_right),
				(ImageView)v.findViewById(R.id.balloon_bottomleft),
				(ImageView)v.findViewById(R.id.balloon_bottom),
				(ImageView)v.findViewById(R.id.balloon_bottomright)
		};
		setBalloon(v, balloonsImageViews, BALLOONS_WIDTH, BALLOONS_HEIGHT, BALLOONS_LEFT, BALLOONS_TOP);

		//名前変更テキスト
		View changeName = v.findViewById(R.id.name_change_title);
		SetLayoutParamOnlyMargin(changeName, 0, 203);
		//名前変更テキストボックス
		View leftSibe = v.findViewById(R.id.name_input_bg_left);
		SetLayoutParam(leftSibe, 20, 64, 90, 272);
		View centerSibe = v.findViewById(R.id.name_input_bg_center);
		SetLayoutParam(centerSibe, 420, 64, 110, 272);
		View rightSibe = v.findViewById(R.id.name_input_bg_right);
		SetLayoutParam(rightSibe, 20, 64, 530, 272);
		inputBox = (MyEditText)v.findViewById(R.id.text_box);
		SetLayoutParam(inputBox, 420, 70, 110, 272);
		inputBox.setCallback(new CallbackImpl());
		//テキスト
		View text = v.findViewById(R.id.name_change_message);
		SetLayoutParamOnlyMargin(text, 0, 399);
		//更新ボタン
		MyButton sumit = (MyButton) v.findViewById(R.id.submit_button);
		SetLayoutParam(sumit, 372, 98, 134, 496);
		sumit.setOnClickListener(this);
		sumit.setOnTouchListener(this);
		//軍師くん
		View guishikun = v.findViewById(R.id.gunshikun);
		SetLayoutParam(guishikun, 140, 170, 500, 630);
		final String name = UserManager.getInstance().getUserInformation().getName();

		inputBox.setText(name);
		// Returning true consumes every touch on this view, so touches do not reach the views
		// beneath it.
		v.findViewById(R.id.in_fadein).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		return v;
	}
	/**
	 * Lays the nine pieces out as a 3x3 grid. Left resets at the start of each row, and each
	 * column keeps its own running top. Neighbours overlap by 1 pixel. With left 10, top 156 and
	 * first-row widths 40, 470 and 110, the lefts are 10, 49 and 518. Row two starts at top 156 +
	 * 40 - 1 = 195, and row three at 195 + 402 - 1 = 596.
	 */
	private void setBalloon(View v, ImageView[] IV_BALLOONS, int[] WIDTH, int[] HEIGHT, int left, int top) {
		int[] MARGIN_TOP = new int[]{top, top, top};
		int margin_left = left;
		int margin_top = top;
		for (int i=0; i<IV_BALLOONS.length; i++) {
			if (i % 3 == 0) {
				margin_left = left;
			}
			margin_top = MARGIN_TOP[i%3];
			SetLayoutParam(IV_BALLOONS[i], WIDTH[i], HEIGHT[i], margin_left, margin_top);

			MARGIN_TOP[i%3]  = margin_top + HEIGHT[i] - 1;
			margin_left += (WIDTH[i] - 1);
		}
	}

	@Override
	public void onResume() {
        super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onLowMemory() {
        super.onLowMemory();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the reference to the destroyed view's input box so the fragment does not keep it.
		inputBox = null;
	}

	@Override
	public void onClick(View v) {
		// Ignores taps while a rename request is pending.
		if (mIsLockFlag == true) {
			return;
		}
		switch (v.getId()) {
		case R.id.submit_button:
			onSubmitClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void showDialog(int id) {
		switch (id) {
		case GameConsts.DIALOG_ETC_CHANGE_NAME_NOTICE_ID:
			createDecorationDialog(this, TAG,
					0, R.string.etc_change_name_notice, false);
			break;
		default:
			super.showDialog(id);
			break;
		}
	}

	/**
	 * Treats null, and a string that Utility.trimSpace reduces to length 0, as empty.
	 */
	private boolean isEmptyName(String name) {
		boolean is_empty = true;
		if (name != null) {
			String strDst = Utility.trimSpace(name);
			if (strDst.length() != 0) {
				is_empty = false;
			}
		}
		return is_empty;
	}

	private void onSubmitClick() {
		// 入力欄からテキストを取得
		String name = inputBox.getText().toString();

		// A blank name skips the request and goes straight to the notice dialog.
		if (isEmptyName(name) == false) {
			final RestManager restMan = RestManager.getInstance();
			final Context context = getActivity().getApplicationContext();


			StringBuilder sb = new StringBuilder();
			final int len = name.length();
			for (int i=0; i<len; i++) {
				// codePointAt returns the full code point when index i holds a high surrogate
				// followed by a low one; a lone surrogate comes back as itself and takes the else
				// branch.
				int code_point = name.codePointAt(i);
				boolean is_surrogate_pair = Character.isSupplementaryCodePoint(code_point);
				if (is_surrogate_pair) {
					/**
					 * サロゲートペアの絵文字はNGワード判定で問題を起こすため、
					 * 該当範囲の文字は除外し、インデックスを進めてスキップする
					 * */
					char high = name.charAt(i);
					int length = 2;//サロゲートペアの場合は、char２つ分であるので、i加算用
					char low = name.charAt(i+1);
					// Standard UTF-16 decoding, e.g. high 0xD83D and low 0xDE00 give 0x3D * 0x400
					// + 0x200 + 0x10000 = 128512.
					int point = (high - 0xd800) * 0x0400 + (low - 0xdc00) + 0x10000;
					// Pairs whose code point lies in the closed range 118784 to 128895 are
					// dropped, so 128512 from the example above is removed; all other pairs are
					// kept whole.
					if (!(118784 <= point && point <= 128895)) {
						sb.append(high);
						sb.append(low);
					}
					// Adds one extra step, so that together with the loop's i++ the low surrogate
					// is skipped and not handled as a character of its own.
					i += (length - 1);
				} else {
					char high = name.charAt(i);
					if (!(0x2100 <= high && high <= 0x26FF)) {
						/**
						 * U+2100〜U+26FF の記号・絵文字は除外する
						 * */
						sb.append(name.charAt(i));
					}
				}
			}
			final String deleted_emoji_name = sb.toString();

			// A name made only of removed characters becomes empty here and gets the same notice
			// as a blank input.
			if (isEmptyName(deleted_emoji_name)) {
				showDialog(GameConsts.DIALOG_ETC_CHANGE_NAME_NOTICE_ID);
				return;
			}

			final String filtered_name = Utility.checkNgWord(context, deleted_emoji_name);

			IRestOperationCallback callback = new IRestOperationCallback() {
				@Override
				public void restSuccess(RestOperation op, RestOperation.RestResult result) {
					UserManager userMan = UserManager.getInstance();
					// Stores the filtered name locally, not the raw input, so the local copy
					// matches what was sent.
					userMan.getUserInformation().setName(filtered_name);
				}

				@Override
				public void restFailed() {

				}
				@Override
				public void restCancel() {}

			};
			// Set before the request starts, so a second tap during the request is ignored by
			// onClick.
			mIsLockFlag = true;

			RestOperation op = new UserRenameOperation(context, callback, filtered_name);
			restMan.setOperation(op);
			restMan.start(this);
		} else {
			showDialog(GameConsts.DIALOG_ETC_CHANGE_NAME_NOTICE_ID);
		}
	}

	@Override
	public void complete(int result) {
		// Result 0 refreshes status through the callback, if there is one, and leaves this screen.
		if (result == 0) {
			if (mCallback != null) {
				mCallback.refleshStatus();
			}
			back();
        } else {
        	// Any other result unlocks the screen so the name can be submitted again.
        	mIsLockFlag = false;
		}
	}

	class CallbackImpl implements MyEditText.ICallback {
		@Override
		public void hideSoftwareKeyboard(View v) {
			hideSoftInput(v);
		}
	}
}
