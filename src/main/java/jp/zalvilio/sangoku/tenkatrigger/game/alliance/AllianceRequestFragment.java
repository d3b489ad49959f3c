/*
 * Shows the searched player's data with cancel and submit buttons and, on submit, sends a friend
 * request for that player through the shared RestManager. The player is read from UserManager once
 * in onCreateView and reused by onSubmitButtonClick. The server's result code picks a dialog in
 * showDialog. Success dialogs carry TAG_BACK, so onDialogClicked leaves the screen with back().
 * Failure dialogs carry TAG and leave the form in place for another try. The host activity must
 * implement Callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.view.AllianceDataView;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.view.AllianceRequestDialogView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserRequestFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

public class AllianceRequestFragment extends MyFragment implements View.OnClickListener, MyDialogCallbacks {
	
	private static final String TAG = AllianceRequestFragment.class.getSimpleName();
	
	/**
	 * Dialog tag whose click makes onDialogClicked call back(); dialogs tagged with plain TAG are
	 * ignored there.
	 */
	private static final String TAG_BACK = TAG + "back";
	
	private Callback mCallback;
	
	/**
	 * Player shown in the data view and sent in the request, taken from UserManager when the view
	 * is built.
	 */
	private UserFriend userFriend;
	
	@Override
	public void onAttach(final Activity act) 
	{
		super.onAttach(act);
		
		// Fails at attach time, so a host without Callback is reported here rather than at the
		// first callback use.
		if( !(act instanceof Callback) ) {
			throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
		}
		
		mCallback = (Callback) act;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_alliance_request, container, false);
		
		ImageView bg = (ImageView) view.findViewById(R.id.bg);
		// Consumes every touch on the background so taps do not fall through to views beneath this
		// screen.
		bg.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
		userFriend = UserManager.getInstance().getUserFriend();
		
		AllianceRequestDialogView allianceView = (AllianceRequestDialogView) view.findViewById(R.id.alliance_request_dialog_view);
		setLayoutParams(allianceView, 590, 408, 25, 226, 0, 0);
		
		AllianceDataView dataView = (AllianceDataView) view.findViewById(R.id.user_data);
		setLayoutParams(dataView, 540, 132, 50, 352, 0, 0);
		
		// The data view receives both the friend and the type derived from that same friend.
		int alliance_type = AllianceDataView.getAllianceType(userFriend);
		dataView.setUserFriend(userFriend, alliance_type);
		
		MyButton cancel_button = (MyButton) view.findViewById(R.id.alliance_request_cancel);
		MyButton submit_button = (MyButton) view.findViewById(R.id.alliance_request_submit);
		
		SetLayoutParam(cancel_button, 260, 96, 42, 521);
		SetLayoutParam(submit_button, 260, 96, 338, 521);
		
		//○ハンドラ登録など
		cancel_button.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void showDialog(int id)
	{
		switch(id) {
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FINISHED:
			// Only the two success cases use TAG_BACK, so a click on their dialog returns from
			// this screen; each other case uses TAG and the screen stays.
			createDecorationDialog(this, TAG_BACK
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_finished, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FINISHED_AUTO_FRIEND:
			createDecorationDialog(this, TAG_BACK
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_finished_auto_friend, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_failed, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_MAX_ME:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_max_me, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_MAX_ME_REQUEST:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_max_me_request, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_MAX_OTHER:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_max_other, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_ALREADY_SEND:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_failed_already_send, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_ALREADY_FRIEND:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_request, R.string.dialog_alliance_request_already_friend, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_NOT_FIGHTING:
			createDecorationDialog(this, TAG
					, R.string.dialog_alliance_request_not_fighting_title, R.string.dialog_alliance_request_not_fighting, false);
			break;
		// Ids not handled here fall back to MyFragment's own dialogs.
		default:
			super.showDialog(id);
			break;
		}
	}
	
	public void onClick(final View v) 
	{
		switch(v.getId()) {
		case R.id.alliance_request_cancel:
			onCancelButtonClick();
			break;
		case R.id.alliance_request_submit:
			onSubmitButtonClick();
			break;
		default:
			break;
		}
	}
	
	void onSubmitButtonClick()
	{
		// An existing friend (is_friend equal to 1) gets the already-friend dialog at once, and no
		// request is sent.
		if (userFriend.getIs_friend() == 1) {
			showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_ALREADY_FRIEND);
		} else {
			long friendCode = userFriend.getFriend_code();
			RestOperation op = new UserRequestFriendOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
				public void restSuccess(final RestOperation op, final RestOperation.RestResult res) {
					MyLog.DebugLog(TAG, "result.code:" + res.code);
					// Codes 0 and 1 count as sent and hide the form until the dialog click calls
					// back(). Codes 10, 24, 25 and 28 each map to their own failure dialog, and 26
					// and 27 share the not-fighting dialog. Any other code shows the generic
					// failure. None of the failure branches hide the form.
					if (res.code == 0){
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FINISHED);
						hide();
					} else if (res.code == 1) {
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FINISHED_AUTO_FRIEND);
						// Only the auto-friend result asks UserManager to recheck achievements.
						UserManager.getInstance().setReqCheckAchievement(true);
						hide();
					} else if (res.code == 10) {
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_ALREADY_SEND);
					} else if (res.code == 24) {
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_MAX_ME);
					} else if (res.code == 25){
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_MAX_OTHER);
					} else if (res.code == 26){
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_NOT_FIGHTING);
					} else if (res.code == 27){
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_NOT_FIGHTING);
					} else if (res.code == 28){
						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED_MAX_ME_REQUEST);
					} else {
 						showDialog(GameConsts.DIALOG_ALLIANCE_REQUEST_FAILED);
					}
				}
				
				// Transport failure and cancel show no dialog from this fragment.
				public void restFailed() {
				}
				
				public void restCancel() {
				}
			}, friendCode);
			
			RestManager restMan = RestManager.getInstance();
			restMan.setOperation(op);
			// The manager's completion only logs; all user feedback comes from restSuccess above.
			restMan.start(new IRestManagerCallback() {
				public void complete(int resultCode) {
					MyLog.DebugLog(TAG, "resultCode:" + resultCode);
				}
			}, false);
		}
	}

	void onCancelButtonClick()
	{
		back();
	}
	
	/**
	 * INVISIBLE keeps the view in its layout space while the success dialog is up. The null check
	 * covers a result that arrives after the view has been destroyed.
	 */
	private void hide() 
	{
		View view = getView();
		if(view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onDialogClicked(final String tag, final Bundle args, final int result, final boolean isCBChecked) {
		// Only TAG_BACK dialogs leave the screen; clicks on TAG dialogs are ignored here.
		if(tag.equals(TAG_BACK)) {
			back();
		}
	}
	
	public void onDialogCancelled(final String tag, final Bundle parameterArgs) {
	}
}
