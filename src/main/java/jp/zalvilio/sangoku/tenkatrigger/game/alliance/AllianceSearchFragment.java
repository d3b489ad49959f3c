/*
 * Lets the player copy their own friend code and look up another player by a nine-digit code, then
 * opens the alliance request scene for a player who is found. onStart fetches the friend count
 * into the header state view, and a text watcher keeps the input field to formatted digits.
 * onSearchButtonClick validates the code and runs a search through RestManager. It stores a found
 * player in UserManager and, once that character's resources load, calls setScene. The
 * mIsMoveToReq flag carries a successful result from the operation callback to the manager's
 * completion callback. While the fragment is resumed, a back-stack listener disables the search
 * button whenever the stack depth differs from the first depth it saw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserFriendCountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserSearchFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

public class AllianceSearchFragment extends MyFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
	
	private static final String TAG = AllianceSearchFragment.class.getSimpleName();
	
	private Callback mCallback;
	
	private CollectStateView mStateView;
	
	private EditText inputIdEditText;
	private TextView mineIdText;
	private MyButton searchButton;
	
	/**
	 * Digit count of a friend code: the watcher truncates input to it, and the search rejects
	 * anything shorter.
	 */
	private final int maxInputLength = 9;
	
	/**
	 * Set true only by a code-0 search result. It is cleared before each search and again once the
	 * completion callback consumes it.
	 */
	private boolean mIsMoveToReq;
	
	/**
	 * Addition type read from the fragment_additional_type argument and passed on when switching
	 * to the request scene; it stays 0 if the argument is absent.
	 */
	private int mAdditionalType = 0;
	
	/**
	 * Back-stack depth first recorded by onBackStackChanged; 0 means no depth has been recorded
	 * yet.
	 */
	private int mStackCnt = 0;

	
	//バルーン関連
	private static final int HEADER_HEIGHT = 120;
	private static final int HEADER_MARGIN_TOP = 94;
	private static final int BALLOONS_LEFT = 10;
	/**
	 * The balloon grid starts 22 below the header: 94 + 120 + 22 = 236.
	 */
	private static final int BALLOONS_TOP = HEADER_MARGIN_TOP + HEADER_HEIGHT + 22;
	/**
	 * Nine tiles in row-major 3x3 order. With one-pixel overlaps every row spans the same width:
	 * 40 + 470 + 110 - 2 = 618 and 40 + 540 + 40 - 2 = 618.
	 */
	private static final int BALLOONS_WIDTH[] = { 40, 470,110, 40, 540,  40,  40, 470, 110}; //最上段：横40,横470,横110　/ 2段目 / 3段目
	/**
	 * All tiles in a row share one height: 40 for the top row, 402 for the middle and 64 for the
	 * bottom.
	 */
	private static final int BALLOONS_HEIGHT[] = { 40,  40, 40,402, 402, 402, 64,  64,  64};
	
	
	@Override
	public void onAttach(final Activity act) 
	{
		super.onAttach(act);
		
		if (!(act instanceof Callback)) {
			throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
		}
		
		mCallback = (Callback) act;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_alliance_search, container, false);
		
		mStateView = (CollectStateView) view.findViewById(R.id.collection_state);
		
		SetLayoutParam(mStateView, 640, HEADER_HEIGHT, 0, 94);
		
		//バルーン関連
		ImageView[] IV_BALLOONS = { 
				(ImageView)view.findViewById(R.id.balloon_topleft) , (ImageView)view.findViewById(R.id.balloon_top),  (ImageView)view.findViewById(R.id.balloon_topright)
				,(ImageView)view.findViewById(R.id.balloon_left), (ImageView)view.findViewById(R.id.balloon_center),  (ImageView)view.findViewById(R.id.balloon_right),
				(ImageView)view.findViewById(R.id.balloon_bottomleft) , (ImageView)view.findViewById(R.id.balloon_bottom),  (ImageView)view.findViewById(R.id.balloon_bottomright)
		};
		
		setBalloon(view,IV_BALLOONS,BALLOONS_WIDTH,BALLOONS_HEIGHT,BALLOONS_LEFT,BALLOONS_TOP);
		
		View mineContainer = view.findViewById(R.id.alliance_search_mine);
		SetLayoutParamOnlyMargin(mineContainer, 250, 273);
		SetLayoutParam(view.findViewById(R.id.mine_id_bg_left), 20, 64, 154, 312);
		SetLayoutParam(view.findViewById(R.id.mine_id_bg_center), 292, 64, 174, 312);
		SetLayoutParam(view.findViewById(R.id.mine_id_bg_right), 20, 64, 466, 312);
		
		mineIdText = (TextView) view.findViewById(R.id.alliance_search_mine_id);
		SetLayoutParam(mineIdText, 350, 70, 141, 306);
		mineIdText.setOnClickListener(this);
		// The player's own code is shown through the same formatter that the input watcher applies
		// to typed codes.
		mineIdText.setText(TextConverter.formatFriendCodeString(Long.toString(
				UserManager.getInstance().getUserInformation().getFriend_code())) );
		
		View othersContainer = view.findViewById(R.id.alliance_search_others);
		SetLayoutParamOnlyMargin(othersContainer, 235, 404);
		SetLayoutParam(view.findViewById(R.id.others_id_bg_left), 20, 64, 154, 442);
		SetLayoutParam(view.findViewById(R.id.others_id_bg_center), 292, 64, 174, 442);
		SetLayoutParam(view.findViewById(R.id.others_id_bg_right), 20, 64, 466, 442);
		
		inputIdEditText = (EditText) view.findViewById(R.id.alliance_search_edittext);
		SetLayoutParam(inputIdEditText, 350, 70, 141, 438);
		inputIdEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Every edit is rewritten by watchHandler; see its onTextChanged.
		inputIdEditText.addTextChangedListener(watchHandler);
		inputIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				// Either the Done action or an Enter key event closes the keyboard. Returning true
				// marks every editor action as handled.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					hideSoftInput(v);
				}
				
				if (event != null) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						hideSoftInput(v);
					}
					
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				
				return true;
			}
		});
		inputIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(final View v, final boolean hasFocus) {
				// Losing focus also hides the keyboard.
				if (!hasFocus) {
					hideSoftInput(v);
				}
			}
		});
		
		View messageContainer = view.findViewById(R.id.alliance_search_message);
		SetLayoutParamOnlyMargin(messageContainer, 138, 539);
		
		View searchContainer = view.findViewById(R.id.alliance_search_button);
		// The same view id is used both as the sized container and as the clickable button.
		searchButton = (MyButton) view.findViewById(R.id.alliance_search_button);
		SetLayoutParam(searchContainer, 372, 98, 134, 586);
		searchButton.setOnClickListener(this);
		
		View gunshikun = view.findViewById(R.id.gunshikun);
		SetLayoutParam(gunshikun, 140, 170, 500, 630);
		
		View dummy = null;
		dummy = view.findViewById(R.id.in_fadein);
		dummy.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, final MotionEvent ev) {
				// タッチを下層に通さない
				return true;
			}
		});
		
		return view;
	}
	
	@Override
	public void onActivityCreated(final Bundle bundle) 
	{
		super.onActivityCreated(bundle);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		MyLog.DebugLog(TAG, "Fragment-onStart");
		
		// The header count is fetched from the server each time the fragment starts. Failure and
		// cancel draw 0 with the same third argument of 50, so every outcome draws the header.
		RestOperation op = new GetUserFriendCountOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
			public void restSuccess(final RestOperation op, final RestOperation.RestResult res) {
				GetUserFriendCountOperation.Vals vals = ((GetUserFriendCountOperation.Result) res).getVals();
				mStateView.drawContent(CollectStateView.Mode.ALLIANCE_REQUEST, vals.friend_count, 50);
			}
			
			public void restFailed() {
				mStateView.drawContent(CollectStateView.Mode.ALLIANCE_REQUEST, 0, 50);
			}
			
			public void restCancel() {
				mStateView.drawContent(CollectStateView.Mode.ALLIANCE_REQUEST, 0, 50);
			}
		});
		
		RestManager restMan = RestManager.getInstance();
		restMan.setOperation(op);
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				MyLog.DebugLog(TAG, "resultCode:" + resultCode);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Bundle args = getArguments();
		// getArguments() is used without a null check, so this fragment must be created with an
		// arguments bundle.
		if (args.containsKey("fragment_additional_type")) {
			mAdditionalType = args.getInt("fragment_additional_type");
		}
		
		// The listener is added on resume and removed in onPause, so back-stack changes are
		// tracked only while the fragment is resumed.
		getFragmentManager().addOnBackStackChangedListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		getFragmentManager().removeOnBackStackChangedListener(this);
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onDetach() 
	{
		super.onDetach();
	}
	
	@Override
	public void onLowMemory() 
	{
		super.onLowMemory();
	}
	
	@Override
	public void showDialog(final int id) {
		switch (id) {
		case GameConsts.DIALOG_ALLIANCE_SHORT_INPUT_ID:
			// Every search dialog uses TAG; this fragment adds no click handling for them.
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_search, R.string.dialog_alliance_short_input_id, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_INVALID_INPUT_ID:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_search, R.string.dialog_alliance_invalid_input_id, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_NOT_FOUND_ID:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_search, R.string.dialog_alliance_not_found_id, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_COPIED_ID:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_search, R.string.dialog_alliance_copied_id, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_SEARCH_NOT_FIGHTING:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_search_not_fighting_title, R.string.dialog_alliance_search_not_fighting, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_SEARCH_MINE:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_search, R.string.dialog_alliance_search_mine, false);
			break;
		default:
			super.showDialog(id);
			break;
		}
	}
	
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.alliance_search_mine_id:
			onMineIdClick();
			break;
		case R.id.alliance_search_button:
			onSearchButtonClick();
			break;
		default:
			break;
		}
	}
	
	private void onSearchButtonClick() {
		MyLog.DebugLog(TAG, "onSearchButtonClick");
		
		// Non-digits are stripped before the length check, so formatting characters added by the
		// watcher do not count. A formatted code with nine digits passes; one with eight shows the
		// short-input dialog.
		String inputStr = inputIdEditText.getText().toString();
		if (inputStr == null) {
			showDialog(GameConsts.DIALOG_ALLIANCE_SHORT_INPUT_ID);
			return;
		} else {
			inputStr = inputStr.replaceAll("[^0-9]", "");
			if (inputStr.length() < maxInputLength) {
				showDialog(GameConsts.DIALOG_ALLIANCE_SHORT_INPUT_ID);
				return;
			}
		}
		// 自分のIDが入力された場合
		if (inputStr.equals(Long.toString(UserManager.getInstance().getUserInformation().getFriend_code()))) {
			showDialog(GameConsts.DIALOG_ALLIANCE_SEARCH_MINE);
			return;
		}
		
		// Any exception thrown while parsing or starting the request shows the invalid-input
		// dialog.
		try {
			long friendCode = Long.parseLong(inputStr);
			// A parsed value of 0 is reported as not found without contacting the server.
			if (friendCode == 0) {
				showDialog(GameConsts.DIALOG_ALLIANCE_NOT_FOUND_ID);
				return;
			}
			
			// Cleared before the request so that a success from an earlier search cannot trigger
			// navigation.
			mIsMoveToReq = false;
			
			// Operation
			RestOperation op = new UserSearchFriendOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
				public void restSuccess(final RestOperation op, final RestOperation.RestResult res) {
					MyLog.DebugLog(TAG, "result.code:" + res.code);
					// Code 0 stores the found player in UserManager, where the request fragment
					// reads it back in onCreateView. Code 4 shows the not-fighting dialog, and any
					// other code shows not found.
					if (res.code == 0){
						UserFriend userFriend = ((UserSearchFriendOperation.Result) res).vals;
						
						UserManager.getInstance().putUserFriend(userFriend);
						
						mIsMoveToReq = true;
					} else if(res.code == 4){
						showDialog(GameConsts.DIALOG_ALLIANCE_SEARCH_NOT_FIGHTING);
					} else {
						showDialog(GameConsts.DIALOG_ALLIANCE_NOT_FOUND_ID);
					}
				}
				
				public void restFailed() {
				}
				
				public void restCancel() {
				}
			}, friendCode);
			op.setIsDisableDataMismatchCheck(true);
			
			RestManager restMan = RestManager.getInstance();
			restMan.setOperation(op);
			restMan.start(new IRestManagerCallback() {
				public void complete(int resultCode) {
					MyLog.DebugLog(TAG, "resultCode:" + resultCode);
					
					// Navigation waits first for the manager's completion and then for the
					// character resource callback. setScene runs only from inside that second
					// callback.
					if (mIsMoveToReq) {
						// Reset before navigating so that a later completion does not navigate
						// again.
						mIsMoveToReq = false;
						
						UserFriend uf = UserManager.getInstance().getUserFriend();
						
						CharacterResourceManager crm = CharacterResourceManager.getInstance();
						crm.loadCharacterResource(getActivity(), uf.getChara_id(), new CharacterResourceManager.ICallback() {
							public void complete() {
								Bundle bundle = new Bundle();
								// An empty bundle is passed, because the request scene takes its
								// player from UserManager.
								setScene(IGameSceneId.GAME_SCENE_ID_ALLIANCE_REQUEST, bundle, MyFragmentManager.Additional.getAdditionalOfValue(mAdditionalType));
							}
						});
					}
				}
			});
		} catch( Exception ex ) {
			MyLog.DebugLog(TAG, ex.getMessage());
			showDialog(GameConsts.DIALOG_ALLIANCE_INVALID_INPUT_ID);
		}
	}
	
	private void onMineIdClick() {
		MyLog.DebugLog(TAG, "onMineIdClick");
		// Copies the displayed, formatted text rather than the raw number, using the older
		// android.text ClipboardManager.
		ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// クリップボードにコピー
		clipboardManager.setText( mineIdText.getText().toString() );
		// ダイアログ表示
		showDialog(GameConsts.DIALOG_ALLIANCE_COPIED_ID);
		
	}
	
	/**
	 * バルーン設定
	 * 
	 */
	private void setBalloon(View v,ImageView[] IV_BALLOONS,int[] WIDTH,int[] HEIGHT,int margin_left,int margin_top){
	
		// Keeps one running top per column: each tile in column i%3 starts where the tile above it
		// ended, less one pixel.
		int[] MARGIN_TOP = {margin_top,margin_top,margin_top}; //最上段のバルーンの上下からのマージンを設定
		int margin_left_temp = margin_left;
		
		for(int i=0; i < IV_BALLOONS.length; i++){
			
			// Each new row starts again at the left margin.
			if(i % 3 == 0) margin_left_temp = margin_left;
			
			int con = i%3;
			int margin_top_temp = MARGIN_TOP[con];
			
			SetLayoutParam(IV_BALLOONS[i], WIDTH[i], HEIGHT[i],margin_left_temp,margin_top_temp);
			
			// With a top of 236, the top row's 40-high tiles push the middle row to 236 + 40 - 1 =
			// 275, and the 402-high middle tiles push the bottom row to 275 + 402 - 1 = 676.
			MARGIN_TOP[con] = margin_top_temp + HEIGHT[i]-1;
			
			// Left advances by the tile width less one. For the top row that gives 10, then 10 +
			// 39 = 49, then 49 + 469 = 518.
			margin_left_temp += (WIDTH[i] - 1);

		}
		
	}

	/**
	 * The first non-zero depth becomes the baseline, and search is enabled only at that depth. For
	 * example, with a baseline of 2, pushing another entry makes 3 and disables search; popping
	 * back to 2 enables it again.
	 */
	public void onBackStackChanged() {
		int cnt = getFragmentManager().getBackStackEntryCount();
		if (mStackCnt == 0) {
			mStackCnt = cnt;
		}
		boolean enable = false;
		if (mStackCnt == cnt) {
			enable = true;
		}
		searchButton.setEnabled(enable);
	}
	
	
	/**
	 * テキスト監視ハンドラ
	 */
	private final TextWatcher watchHandler = new TextWatcher() {
		//setText() の度に呼ばれるのでフラグ利用
		boolean skipOnTextChanged = false;
		
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
		{
		}
		
		// Rewrites the field from its full current text: it strips non-digits, keeps at most nine,
		// formats the result and sets it back. The flag makes the call triggered by that setText
		// return at once, so the rewrite runs only once per user edit. For example, typing
		// 12a3456789 leaves 123456789 before formatting.
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
		{
			if (skipOnTextChanged) {
				skipOnTextChanged = false;
				return;
			}
			String inputStr = inputIdEditText.getText().toString();
			
			// 数字以外の文字は削除
			inputStr = inputStr.replaceAll("[^0-9]", "");
			
			if (maxInputLength < inputStr.length()) {
				inputStr = inputStr.substring(0, maxInputLength);
			}
			
			inputStr = TextConverter.formatFriendCodeString(inputStr);
			
			skipOnTextChanged = true;
			inputIdEditText.setText(inputStr);
			// setText moves the cursor, so it is placed back at the end of the formatted text.
			inputIdEditText.setSelection(inputStr.length());
		}
		
		public void afterTextChanged(final Editable s)
		{
		}
	};
}
