/*
 * Shows a form that takes a numeric ID and an alphanumeric password, checks them, and after a
 * confirmation dialog sends them to the server through RestManager in a
 * UserTransferExecutionOperation. Two TextWatchers clean up the fields as the user types and
 * resize the text depending on whether the field is empty. Control runs from the submit button to
 * onSubmitClick, then the confirmation dialog, then onDialogClicked, then enterInheriting. A
 * result code of 0 shows a success dialog and rewrites local preferences and tutorial flags, and
 * that dialog's button navigates back. The dialog tags set in showDialog must match the strings
 * compared in onDialogClicked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyEditText;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserTransferExecutionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class InheritingFragment extends MyFragment implements View.OnClickListener, IRestManagerCallback, MyDialogCallbacks {
	// ログ用タグ
	private static final String TAG = InheritingFragment.class.getSimpleName();

	/**
	 * Assigned both to the inflated root view and to the fragment through setViewId in
	 * onCreateView.
	 */
	private static final int VIEW_ID = 21;
	private static final int LAYOUT_ID = R.layout.fragment_inheriting;
	
	/**
	 * Read once, when the fragment is constructed; updateTextSize multiplies its pixel sizes by
	 * it.
	 */
	private final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();

	/**
	 * Password length cap enforced by twHandlerPass; the ID has its own cap in
	 * MAX_INPUT_LENGTH_ID.
	 */
	private static final int MAX_INPUT_LENGTH = 10;

	// 入力ボックス
	private MyEditText inputBoxId;
	/**
	 * Both input references are set in updateView and cleared in onDestroyView, which is why the
	 * watchers check them for null.
	 */
	private MyEditText inputBoxPass;
	private final InputFilter[] passFilters = new InputFilter[] { new AlphanumericFilter() };

	/**
	 * Shared by both edit boxes so that each can ask the fragment to hide the soft keyboard for a
	 * given view.
	 */
	private final MyEditText.ICallback mMyEditTextCallback = new MyEditText.ICallback() 
	{
		@Override
		public void hideSoftwareKeyboard(View view) 
		{
			hideSoftInput(view);
		}
	};

	/**
	 * Checks each inserted chunk as a whole: if any character is outside a-z, A-Z or 0-9, the
	 * entire chunk is replaced with nothing. Pasting "ab-1" therefore inserts nothing, not "ab1".
	 * For a deletion the source is empty and fails the pattern, so the empty result matches the
	 * source and deletion still works.
	 */
	private static class AlphanumericFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			return (!source.toString().matches("^[a-zA-Z0-9]+$")) ? "" : source;
		}
	}

	/**
	 * Caps the password at MAX_INPUT_LENGTH characters and keeps the cursor at the end. Calling
	 * setText inside onTextChanged fires this listener again, so skipOnTextChanged is set just
	 * before setText and makes the next call return at once. Without it the watcher would recurse
	 * on every edit.
	 */
	private final TextWatcher twHandlerPass = new TextWatcher() {
		boolean skipOnTextChanged;
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s_, int start, int before, int count) {
			if (skipOnTextChanged) {
				skipOnTextChanged = false;
				return;
			}
			if (inputBoxPass != null){
				String inputStr = inputBoxPass.getText().toString();
    			// A 12-character paste is cut to its first 10 characters, and the text size is
    			// then based on that result.
    			if (MAX_INPUT_LENGTH < inputStr.length()){
    				inputStr = inputStr.substring(0, MAX_INPUT_LENGTH);
    			}
    			updateTextSize(inputBoxPass, inputStr);
    			skipOnTextChanged = true;
    			inputBoxPass.setText(inputStr);
    			inputBoxPass.setSelection(inputStr.length());
    		}
		}
		
		public void afterTextChanged(Editable s) {
		}
	};
	
	private final static int MAX_INPUT_LENGTH_ID = 9;
	/**
	 * Keeps the ID as digits only, capped at 9 digits, and shows it through
	 * TextConverter.formatFriendCodeString. Each pass strips every non-digit first, so characters
	 * added by the previous formatting do not pile up. Like the password watcher, it uses
	 * skipOnTextChanged to ignore the change made by its own setText.
	 */
	private final TextWatcher twHandlerId = new TextWatcher()
	{
		boolean skipOnTextChanged;
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s_, int start, int before, int count) {
			if (skipOnTextChanged) {
				skipOnTextChanged = false;
				return;
			}
			if (inputBoxId != null){
    			String inputStr = inputBoxId.getText().toString().replaceAll("[^0-9]", "");
    			if (MAX_INPUT_LENGTH_ID < inputStr.length()){
    				inputStr = inputStr.substring(0, MAX_INPUT_LENGTH_ID);
    			}
    			// The size is chosen from the bare digits, before formatting, so an empty field
    			// stays small.
    			updateTextSize(inputBoxId, inputStr);
    			inputStr = TextConverter.formatFriendCodeString(inputStr);
    			skipOnTextChanged = true;
				inputBoxId.setText(inputStr);
				inputBoxId.setSelection(inputStr.length());
    		}
		}
		
		public void afterTextChanged(Editable s) {
		}
	};


	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.DebugLog(TAG, "Fragment-onCreateView");
		View view = null;
		// With no container nothing is inflated and null is returned, so the input fields and
		// buttons are never wired up.
		if (container == null) {
		} else {
	    	// レイアウトファイルの生成
	    	view = inflater.inflate(LAYOUT_ID, container, false);
	    	view.setId(VIEW_ID);
	    	view.setTag(TAG);
	    	setViewId(VIEW_ID);
	    	
	    	updateView(view);
		}

		return view;
	}

	/**
	 * Positions every child through the SetLayoutParam helpers and hooks up the watchers and click
	 * handlers. It must run before any click or text event, because those paths read inputBoxId
	 * and inputBoxPass.
	 */
	private void updateView(View view) {
		if (view != null) {
	    	// ウィンドウ
        	View win = view.findViewById(R.id.window);
        	// The second argument works out to 548.
        	SetLayoutParam(win, 590, 932-384, 25, 126);

	    	// キャプション
	    	TextView tv = (TextView)view.findViewById(R.id.title);
	    	SetLayoutParamOnlyMargin(tv, 195, 174);
	    	setLayoutParamCenterH(tv);

	    	TextView tvMessage = (TextView)view.findViewById(R.id.message);
	    	SetLayoutParamOnlyMargin(tvMessage, 49, 248);
	    	setLayoutParamCenterH(tvMessage);
	    	
			// マイIDタイトル
			View v = view.findViewById(R.id.title_mine);
			SetLayoutParamOnlyMargin(v, 0, 352);
			setLayoutParamCenterH(v);
	    	
	    	// マイID入力ボックス
			View fr = view.findViewById(R.id.mine_id_bg_left);
			// The first and third arguments of the left, center and right pieces line up:
			// 154+20=174 and 174+292=466. Also 20+292+20=332, which matches the edit box set to
			// 332 at 154, so the three pieces back the box as one strip. The password row below
			// repeats this at 522.
			SetLayoutParam(fr, 20, 64, 154,392);
    		fr = view.findViewById(R.id.mine_id_bg_center);
    		SetLayoutParam(fr, 292, 64, 174, 392);
    		fr = view.findViewById(R.id.mine_id_bg_right);
    		SetLayoutParam(fr, 20, 64, 466, 392);
    		
	    	inputBoxId = (MyEditText) view.findViewById(R.id.edit_mine_id);
	    	SetLayoutParam(inputBoxId, 332, 64, 154, 392);
	    	inputBoxId.setCallback(mMyEditTextCallback);
	    	inputBoxId.addTextChangedListener(twHandlerId);
	    	// Limits the soft keyboard to numbers; twHandlerId still removes any non-digit that
	    	// gets in another way.
	    	inputBoxId.setInputType(InputType.TYPE_CLASS_NUMBER);
	    	setLayoutParamCenterH(inputBoxId);
	    	updateTextSize(inputBoxId, null);

	    	// パスワードタイトル
			v = view.findViewById(R.id.title_pass);
			SetLayoutParamOnlyMargin(v, 0, 484);
			setLayoutParamCenterH(v);
	    	
	    	// パスワード入力ボックス
			fr = view.findViewById(R.id.pass_bg_left);
			SetLayoutParam(fr, 20, 64, 154,522);
    		fr = view.findViewById(R.id.pass_bg_center);
    		SetLayoutParam(fr, 292, 64, 174, 522);
    		fr = view.findViewById(R.id.pass_bg_right);
    		SetLayoutParam(fr, 20, 64, 466, 522);
	    	inputBoxPass = (MyEditText) view.findViewById(R.id.edit_mine_pass);
	    	SetLayoutParam(inputBoxPass, 332, 64, 154, 522);
	    	inputBoxPass.setCallback(mMyEditTextCallback);
	    	// setFilters replaces the box's existing filters with this single array, so
	    	// AlphanumericFilter is the only filter on the password box.
	    	inputBoxPass.setFilters(passFilters);
	    	inputBoxPass.addTextChangedListener(twHandlerPass);
	    	setLayoutParamCenterH(inputBoxPass);
	    	updateTextSize(inputBoxPass, null);
	    	
			// 送信ボタン	
	    	MyButton btn = (MyButton) view.findViewById(R.id.submit_button);
	    	SetLayoutParamFromBottom(btn, 372, 98, 134, 20);
			btn.setOnClickListener(this);
			btn.setOnTouchListener(this);
			
	    	// 戻るボタン
	    	Button button = (Button) view.findViewById(R.id.back_button);
	    	SetLayoutParamFromBottom(button, 108, 108, 16, 12);
			button.setOnClickListener(this);
			button.setOnTouchListener(this);
		}
	}
	
	/**
	 * Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout. The
	 * rule is added to the params object the view already holds, which is why it is called after
	 * the SetLayoutParam helpers.
	 */
	private void setLayoutParamCenterH(View v)
	{
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}
	
	/**
	 * A non-empty string selects 50, and null or empty selects 22, both in raw pixels scaled by
	 * DISPLAY_SCALE. At a scale of 1.5 that gives 75px or 33px.
	 */
	private void updateTextSize(EditText et, String str)
	{
		final float size = (str != null && str.length() > 0) ? 50 : 22;
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * DISPLAY_SCALE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyLog.DebugLog(TAG, "Fragment-onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyLog.DebugLog(TAG, "Fragment-onPause");
	}
	
	@Override
	public void onLowMemory (){
		super.onLowMemory();
		MyLog.DebugLog(TAG, "Fragment-onLowMemory");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The watchers and onDestroyView work together: once the view is gone, a late text
		// callback finds null and does nothing.
		inputBoxId = null;
		inputBoxPass = null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:	// 戻るボタンタッチイベント
			onBackClick();
			break;
		case R.id.submit_button:	// 送信ボタンタッチイベント
			onSubmitClick();
			break;
		}
	}
	
	/**
	 * 戻るボタンイベント処理
	 */
	private void onBackClick() {
		back();
	}
	
	/**
	 * Dialogs shown with TAG are informational, and onDialogClicked ignores them. Only
	 * "notice_inheriting_exec" and "dialog_inheriting_success" lead to further action, so those
	 * literals must stay the same as the ones compared in onDialogClicked. Any unknown id,
	 * including a non-zero code passed on from complete, goes to super.showDialog.
	 */
	@Override
	public void showDialog(int id){
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		switch (id) {
			case GameConsts.DIALOG_INHERITING_NULL_PASSWORD_ID:		createDecorationDialog(this, TAG, 0, R.string.dialog_inheriting_null_password_id, false);					break;
			case GameConsts.DIALOG_INHERITING_NULL_FRIENDCODE_ID:	createDecorationDialog(this, TAG, 0, R.string.dialog_inheriting_null_friendcode_id, false);					break;
			case GameConsts.DIALOG_INHERITING_NOTICE_EXEC_ID:{
				MyDecorationDialogFragment mdf = mdc.createDecorationDialog(this, "notice_inheriting_exec",
						R.string.dialog_inheriting_title, R.string.dialog_inheriting_notice_exec_id, true);
				if (mdf != null) {
					mdf.setPositiveText("引き継ぐ");
				}
				break;
			}
			case GameConsts.DIALOG_INHERITING_SUCCESS_ID: {
				// Builds an HTML-styled message: the main text in white, followed by a smaller red
				// caution. Newlines in the string resources become <br> so that the line breaks
				// survive the markup.
				final String SUCCESS_MSG
					= "<font color=\"white\">"
					+ getString(R.string.dialog_inheriting_success_message).replace("\n", "<br>")
					+ "</font>"
					+ "<small>"
					+ "<font color=\"red\">"
					+ getString(R.string.dialog_inheriting_success_message_caution).replace("\n", "<br>")
					+ "</font>"
					+ "</small>";
				createDecorationDialog(this, "dialog_inheriting_success", R.string.dialog_inheriting_success_title, SUCCESS_MSG, false);
				break;
			}
			case GameConsts.DIALOG_INHERITING_FAILED_ID:	createDecorationDialog(this, TAG, R.string.dialog_inheriting_failed_title, R.string.dialog_inheriting_failed_message, false);										break;
			case GameConsts.DIALOG_ETC_CHANGE_NAME_NOTICE_ID:	createDecorationDialog(this, TAG, 0, R.string.etc_change_name_notice, false);					break;
			default:			super.showDialog(id);				break;
		}
	}

	
	
	/**
	 * Commas are removed, and anything shorter than 9 characters counts as empty. Because the ID
	 * watcher caps digits at 9, only a full-length ID passes. Null also counts as empty.
	 */
	private boolean isEmptyFriendCode(String strFriendCode) {
		boolean ret = true;
		if (strFriendCode != null) {
			// カンマを外す
			String strDst = strFriendCode.replaceAll(",", "");
			if (strDst.length() >= 9) {
				ret = false;
			}
		}
		return ret;
	}
	

	/**
	 * Null, or text that becomes empty after Utility.trimSpace, counts as empty.
	 */
	private boolean isEmptyString(String str) {
    	boolean ret = true;
		if (str != null) {
			// 文字列の頭とお尻の空白を外す
			String strDst = Utility.trimSpace(str);
			if (strDst.length() != 0) {
				ret = false;
			}
	    }
		return ret;
	}
	
	
	
	/**
	 * 送信ボタンイベント処理
	 */
	private void onSubmitClick() {
		// The ID is checked first and the password only after that, so one dialog is shown per
		// tap. Passing both checks only opens the confirmation; the request is sent from
		// onDialogClicked.
		String strId = inputBoxId.getText().toString();
		MyLog.DebugLog(TAG, "friend_code:" + strId);
		if (isEmptyFriendCode(strId)) {
			showDialog(GameConsts.DIALOG_INHERITING_NULL_FRIENDCODE_ID);
		} else {
			String strPass = inputBoxPass.getText().toString();
			MyLog.DebugLog(TAG, "password:****");
			if (isEmptyString(strPass)) {
				showDialog(GameConsts.DIALOG_INHERITING_NULL_PASSWORD_ID);
			} else {		
				// 引き継ぎ確認ダイアログを表示する
				showDialog(GameConsts.DIALOG_INHERITING_NOTICE_EXEC_ID);                                         
	            return;
			}
		}
	}

	
	/**
	 * ダイアログボタン押下時のコールバック
	 * @param tag ダイアログの種類
	 * @param args 送信するデータ(未使用)
	 * @param which 押されたボタン番号(DialogInterface.BUTTON_POSITIVE ,DialogInterface.BUTTON_NEGATIVE)
	 * @param isChanged チェックボックスが変更されたか
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChanged) {
		// do/while(false) lets each matched tag break out and skip the checks that follow. Only a
		// positive button on the confirmation starts the request, and any button on the success
		// dialog goes back.
		do {
			if (tag.equals("notice_inheriting_exec")) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					enterInheriting();
				}
				break;
			}
			if (tag.equals("dialog_inheriting_success")) {
				onBackClick();
				break;
			}
		} while(false);
	}
	
	/**
	 * ダイアログキャンセルのコールバック
	 * @param tag ダイアログの種類
	 * @param args 送信するデータ(未使用)
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	/******************
	 * 引き継ぎ実行
	 */
	private void enterInheriting() 
	{
		// The call order matters here: the activity and the login setup are registered with the
		// managers, then the operation is set, and only then does start(this) run. That call also
		// registers this fragment for the complete callback.
		RestManager restMan = RestManager.getInstance();
		
		final Context context = getActivity().getApplicationContext();

		// Managerにアクテビティを登録する
		restMan.setActivity(getActivity());

		final String strPass = inputBoxPass.getText().toString();
		
		// 数字(0-9)のみに絞って変換する
		final long friendCode = Long.parseLong(inputBoxId.getText().toString().replaceAll("[^0-9]", ""));

		MyLog.DebugLog(TAG, "※※※引き継ぎ実行※※※");
		MyLog.DebugLog(TAG, "君主ID    ："+ friendCode);
		MyLog.DebugLog(TAG, "パスワード：****");

		
		// 引き継ぎ結果を受け取るコールバック
		final IRestOperationCallback callback = new IRestOperationCallback() {
			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult result) {
				MyLog.DebugLog(TAG, "restSuccess result[" + result.code + "]");

				if (result.code == 0) {
					showDialog(GameConsts.DIALOG_INHERITING_SUCCESS_ID);
					updatePreferences(friendCode);
				} else {
					int code = result.code;
					showDialog(GameConsts.DIALOG_INHERITING_FAILED_ID);
				}
			}
			@Override
			public void restFailed() {
			}			
			@Override
			public void restCancel() {
			}			
		};

		UserManager userMan = UserManager.getInstance();
		userMan.setRestLogin(context, restMan);

		UserTransferExecutionOperation op = new UserTransferExecutionOperation(context, callback, friendCode, strPass);
		restMan.setOperation(op);
		// Two results arrive separately: the operation callback above, and complete below, which
		// takes the manager's own result code.
		restMan.start(this);
	}

	/*******
	 * RestManagerの処理完了時に呼ばれる
	 */
	@Override
	public void complete(int resultCode) 
	{
		MyLog.DebugLog(TAG, "resultCode:" + resultCode);

		// A non-zero manager code is passed straight to showDialog as a dialog id. Codes this
		// class does not handle fall through to super.showDialog.
		if (resultCode != 0) {
			showDialog(resultCode);
		}
	}

	/**
	 * Resets the database and initializes preferences first, then writes the ID and the transfer
	 * keys, so these writes come after whatever those two calls store. It then marks tutorials
	 * complete, saves the flags, and reloads them only so they can be logged.
	 */
	public void updatePreferences(long userId) 
    {
    	final Context context = getActivity().getApplicationContext();

    	BackupManager.resetDatabase(context);
        // 初期値を設定する
		UserManager.initPreferences(context);

		// Preferencesに君主IDを設定する。
		Utility.putPreferences(context, "pref_friendcode", userId);
		// Stores -1 under clear_scenario_count.
		Utility.putPreferences(context, "clear_scenario_count", -1);
		Utility.putPreferences(context, "pref_favorite_from_user_man", true);
		
		// 引き継ぎ完了フラグを設定する
		Utility.putPreferences(context, "pref_already_inherited", true);
		
		// 引き継ぎしたときはチュートリアル完了を真にする.
		TutorialManager tutoMan = TutorialManager.getInstance();
		MyLog.DebugLog(TAG, "＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝");
		MyLog.DebugLog(TAG, "※チュートリアルは完了済みとする※");
		setSuccessTutorial(TutorialIds.TUTO_END);
		setSuccessTutorial(TutorialIds.TUTO_05_HOW_TO_HARVEST);
		
		// 個別チュートリアルを設定する
		MyLog.DebugLog(TAG, "※個別チュートリアルのチェック※");
		// The user information must already be loaded in UserManager here, because its tutorial
		// progress value is read as a bit mask.
		int tutorial_flag = UserManager.getInstance().getUserInformation().getTutorial_progress();
		MyLog.DebugLog(TAG, "tutorial_flag[" + tutorial_flag + "]");
		
		// tutorial_flag の各ビットに対応するチュートリアルID
		int[] TUTORIAL_ID_TBL = {
				80,
				110,
				
				570,
				530,
				540,
				
				140
			 };
		// Bit i of tutorial_flag selects entry i of the table. For example, a flag of 5 (binary
		// 101) marks the entries at indexes 0 and 2 complete. Bits above the table length are
		// ignored.
		int TUTORIAL_FLAG_LENGTH = TUTORIAL_ID_TBL.length;
		for(int i =0;i<TUTORIAL_FLAG_LENGTH;++i){
			int bit = 1<<i;
			if((tutorial_flag&bit)!=0){
				tutoMan.setSuccessTutorial(TUTORIAL_ID_TBL[i]);
			}
		}
		
	    // それ以降のチュートリアルは全て完了する
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_510_COMPOSITION);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_520_HOW_TO_COMPOSITION);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_560_ACCIDENT);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_580_REVIEW);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_590_REVIEW_ETC);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_600_EQUIPTION);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_610_SORTIE_5_WORRIOR);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_620_FREE_LOT);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_630_PREMIUM_LOT);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_640_ADMIN_FIRST);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_650_ADMIN_SECOND);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_660_LOSE1);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_670_LOSE2);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_680_LOSE3);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_690_TACTICS);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_800_SOUL_EXCHANGE);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_GUIDE_ARROW);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1510_RVR_ENTRY);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1520_RVR_BATTLE);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1530_RVR_SUPPORT);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1540_RVR_DEVLOP_PORTAL);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1550_RVR_DEVLOP);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1560_RVR_SEASON);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1570_RVR_TENSHI);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1580_RVR_SCHEDULE);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1590_RVR_COLD);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1600_ITEM_EXCHANGE);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1610_RVR_ORDER);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1620_RVR_RANK);
		tutoMan.setSuccessTutorial(TutorialIds.TUTO_1630_RVR_TOP_RANK);
		// Persists all the flags set above in one call; the reload that follows only logs the
		// stored state for each ID in TutorialIds.ID_TBL.
		tutoMan.saveTutoFlags();
		
		
		MyLog.DebugLog(TAG, "※設定されたフラグをチェック※");
		tutoMan.loadTutoFlags();
		MyLog.DebugLog(TAG, "※チュートリアル完了=["+tutoMan.isTutorial()+"]");
		for (int id : TutorialIds.ID_TBL) {
			MyLog.DebugLog(TAG, "isTutorial:" + tutoMan.isTutorial(id));
		}
		MyLog.DebugLog(TAG, "＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝");
    }
}
