/*
 * Shows the detail screen for one friend, or for a pending friend request, taken from
 * UserManager's current user friend when the view is built. onCreateView places a nine-piece
 * window frame and the text and buttons in scaled units. It fills in the friend data via
 * setUserInfo and relabels the title and delete button when the friend status is not 3. The detail
 * button opens a single character card dialog. The delete button opens a confirmation dialog whose
 * tag sends a positive answer through onDialogClicked to deleteFriend or cancelApplying. Both send
 * a RestOperation through the RestManager singleton; its success callback turns the result code
 * into a result dialog, updates UserManager and goes back.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.view.AllianceCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserCancelFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserCancelFriendRequestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

// フレンド詳細フラグメント
public class AllianceDetailFragment extends MyFragment implements View.OnClickListener, MyDialogCallbacks {
	/**
	 * Used as the prefix of confirmation dialog tags (TAG + id) and as the plain tag of result
	 * dialogs.
	 */
	private static final String TAG = AllianceDetailFragment.class.getSimpleName();
	/**
	 * Dialog ids for showDialog; the two confirmation ids are also folded into dialog tags, so
	 * each value must be distinct for onDialogClicked to route answers.
	 */
	private static final int DIALOG_DELETE_CONFIRM = 24597;					// フレンド削除確認
	private static final int DIALOG_DELETE_FINISH = 24598;					// フレンド削除完了
	private static final int DIALOG_DELETE_ERR = 24599;						// フレンド削除エラー
	private static final int DIALOG_DELETE_USER_NOT_EXIST = 24609;			// フレンド未登録エラー
	private static final int DIALOG_CANCEL_APPLYING_CONFIRM = 24631;		// 申請中キャンセル確認
	private static final int DIALOG_CANCEL_APPLYING_FINISH = 24632;			// 申請中キャンセル完了
	private static final int DIALOG_CANCEL_APPLYING_ERR = 24633;			// 申請中キャンセルエラー
	private static final int DIALOG_APPROVAL_FINISH = 24640;				// 申請結果

	/**
	 * Read by every handler below; it is null before onCreateView and after onDestroy.
	 */
	private UserFriend userFriend;								// フレンド情報
	/**
	 * The nine frame pieces run row by row (top, middle, under) and left to right. Left edges 16,
	 * 76 = 16 + 60 and 564 = 76 + 488 butt together. Row tops 254 (170 + 84), 314 (230 + 84 = 254
	 * + 60) and 824 (740 + 84 = 314 + 510) do the same.
	 */
	private static final int WINDOW_WIDTH[] = {60, 488, 60, 60, 488, 60, 60, 488, 60};
	private static final int WINDOW_HEIGHT[] = {60, 60, 60, 510, 510, 510, 60, 60, 60};
	private static final int WINDOW_MARGIN_TOP = 84;
	private static final int WINDOW_MARGIN_BUTTON = 170;
	private static final int WINDOW_MARGIN_TOP_ARRAY[] = {WINDOW_MARGIN_BUTTON+WINDOW_MARGIN_TOP, 
														WINDOW_MARGIN_BUTTON+WINDOW_MARGIN_TOP, 
														WINDOW_MARGIN_BUTTON+WINDOW_MARGIN_TOP, 
														230+WINDOW_MARGIN_TOP, 
														230+WINDOW_MARGIN_TOP, 
														230+WINDOW_MARGIN_TOP, 
														740+WINDOW_MARGIN_TOP, 
														740+WINDOW_MARGIN_TOP, 
														740+WINDOW_MARGIN_TOP};
	private static final int WINDOW_MARGIN_LEFT[] = {16, 76, 564, 16, 76, 564, 16, 76, 564};
	
	/**
	 * Kept so onDestroyView can close a card that is still open; cleared when the card reports
	 * back under the tag "character_card".
	 */
	private CharacterCardDialogFragment mCcdf;						// キャラカード画面
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// コールバック設定
		if (!(act instanceof MyFragment.Callback)) {
			// Fails at attach time rather than later when the activity callback is used.
			throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UserManager userMan = UserManager.getInstance();
	   	// The friend must already be set in UserManager; a null value fails with a
	   	// NullPointerException at banner.drawContent below.
	   	userFriend = userMan.getUserFriend();								// フレンド情報.
		
		View view = inflater.inflate(R.layout.fragment_alliance_detail, container, false);
		
		// インフェード背景を設定
		RelativeLayout fadeInBg = (RelativeLayout)view.findViewById(R.id.in_fadein);
    	setLayoutParams(fadeInBg, -1, -1, 0, 94, 0, 0);
    	
		// 状態表示エリアを設定
    	CollectStateView stateView = (CollectStateView)view.findViewById(R.id.collection_state);
        setLayoutParams(stateView, 640, 120, 0, 0, 0, 0);
        // 引数で渡された所有総数を表示
        int allianceNum = getArguments().getInt("alliance_num");
        stateView.drawContent(CollectStateView.Mode.ALLIANCE_DETAIL, allianceNum, 50);

    	// ウィンドウバック画像
    	View[] windowViews = {
			view.findViewById(R.id.alliance_detail_window_top_left),		//0
			view.findViewById(R.id.alliance_detail_window_top_center),	//1
			view.findViewById(R.id.alliance_detail_window_top_right),	//2
			view.findViewById(R.id.alliance_detail_window_middle_left),	//3
			view.findViewById(R.id.alliance_detail_window_middle_center),//4
			view.findViewById(R.id.alliance_detail_window_middle_right),//5
			view.findViewById(R.id.alliance_detail_window_under_left),	//6
			view.findViewById(R.id.alliance_detail_window_under_center),//7
			view.findViewById(R.id.alliance_detail_window_under_right),	//8
    	};
    	// Index i pairs each frame piece with the same position in the four geometry arrays.
    	for(int i = 0; i < windowViews.length; i++){
    		SetLayoutParam(windowViews[i],
    				WINDOW_WIDTH[i],
    				WINDOW_HEIGHT[i],
    				WINDOW_MARGIN_LEFT[i],
    				WINDOW_MARGIN_TOP_ARRAY[i]
    		);
    	}
    	
    	// タイトル文字
    	SetLayoutParam(view.findViewById(R.id.alliance_detail_title_bg), 300, 70, 170, 226);
    	// Kept as a local so its text can be switched to the applying title below.
    	PixelAssignedTextView tv = (PixelAssignedTextView)view.findViewById(R.id.alliance_detail_title);
        SetLayoutParamOnlyMargin(tv, 0, 234);

        // ユーザ情報エリア
        AllianceCharacterBanner banner = (AllianceCharacterBanner)view.findViewById(R.id.user_data);
        setLayoutParams(banner, 408, 90, 115, 465, 0, 0);
        // Drawn here and again in every onResume.
        banner.drawContent(userFriend.getChara_id(), userFriend.getChara_lv());

        // フレンド名

        SetLayoutParamOnlyMargin(view.findViewById(R.id.alliance_detail_user_name), 0, 297);

        // フレンドコード

        SetLayoutParamOnlyMargin(view.findViewById(R.id.alliance_detail_friend_code), 0, 344);

        // キャラ名

        SetLayoutParam(view.findViewById(R.id.alliance_detail_chara_rubi_bg_left), 18, 30, 162, 558);
        // The ruby background is three pieces in a row: center starts at 162 + 18 = 180, and right
        // starts at 180 + 280 = 460.
        SetLayoutParam(view.findViewById(R.id.alliance_detail_chara_rubi_bg_center), 280, 30, 180, 558);
        SetLayoutParam(view.findViewById(R.id.alliance_detail_chara_rubi_bg_right), 18, 30, 460, 558);

        SetLayoutParamOnlyMargin(view.findViewById(R.id.alliance_detail_chara_rubi), 0, 557);

        // HP
        SetLayoutParam(view.findViewById(R.id.alliance_detail_chara_hp_icon), 32, 32, 180, 594);
        SetLayoutParam(view.findViewById(R.id.alliance_detail_chara_hp_value), 100, 40, 220, 589);

        // ATK

        SetLayoutParam(view.findViewById(R.id.alliance_detail_chara_atk_icon), 32, 32, 348, 594);
        SetLayoutParam(view.findViewById(R.id.alliance_detail_chara_atk_value), 100, 40, 390, 589);

        // 詳細ボタン

        Button detailBtn = (Button)view.findViewById(R.id.alliance_detail_chara_detail_button);
        // Detail and delete buttons share width 372 and left 134, and are stacked at top 642 and
        // 750.
        SetLayoutParam(detailBtn, 372, 98, 134, 642);

        detailBtn.setOnClickListener(this);
        
        // 削除ボタン
        Button deleteBtn = (Button)view.findViewById(R.id.alliance_detail_delete_button);
        SetLayoutParam(deleteBtn, 372, 98, 134, 750);
        deleteBtn.setOnClickListener(this);
        
        // 申請状態を判断し、画面に反映する
        if (userFriend.getFriend_status() != 3) {
        	// タイトル文字を申請中用に変更
        	tv.setText(R.string.applying_detail_title);
        	// 削除ボタンラベルも申請中キャンセル用に変更
        	deleteBtn.setText(R.string.button_cancel_applying);
        }
        
        // ユーザ情報を画面に反映する
        setUserInfo(view);

		// setUserInfo has already filled the texts, so the view is returned complete.
		return view;
	}
	
	/**
	 * フレンド情報を画面に設定します
	 * @param view
	 */
	private void setUserInfo(View view) {
		// Name and friend code are always set; ruby name, HP and ATK are set only when the master
		// character exists, otherwise they keep their layout defaults.
		MasterManager masterMan;

		// フレンド名を画面に反映する
		TextView friendName = (TextView)view.findViewById(R.id.alliance_detail_user_name);
		friendName.setText(userFriend.getPlayer_name());
		// フレンドコードを画面に反映
		TextView friendCode = (TextView)view.findViewById(R.id.alliance_detail_friend_code);
		// The numeric friend code is turned into a decimal string, passed through
		// TextConverter.formatFriendCodeString, and appended to the label resource.
		String friendCodeStr = TextConverter.formatFriendCodeString(Long.toString(userFriend.getFriend_code()));
		friendCode.setText(getActivity().getResources().getString(R.string.alliance_detail_friend_code)
				+ friendCodeStr);
		
		// キャラ情報を画面に設定する
		int chara_id = userFriend.getChara_id();
		masterMan = MasterManager.getInstance();
		// Null for an id the master data does not know, which skips the character fields.
		MasterCharacter charaMaster = masterMan.getCharacter(chara_id);
		if (charaMaster != null) {
			// キャラローマ字を画面に反映する
			TextView charaRubi = (TextView)view.findViewById(R.id.alliance_detail_chara_rubi);
			charaRubi.setText(charaMaster.getR_name());
			// 能力値を画面に反映する
			int chara_lv = userFriend.getChara_lv();
			
			// HP
			TextView charaHp = (TextView)view.findViewById(R.id.alliance_detail_chara_hp_value);
			// HP and ATK are computed from id, level and equipped item ids each time rather than
			// read from the friend record.
			int hp = UserCharacter.calcHp(chara_id, chara_lv, userFriend.getChara_equip_item_ids());
			charaHp.setText(Integer.toString(hp));
			// ATK
			TextView charaAtk = (TextView)view.findViewById(R.id.alliance_detail_chara_atk_value);
			int atk = UserCharacter.calcAtk(chara_id, chara_lv, userFriend.getChara_equip_item_ids());
			charaAtk.setText(Integer.toString(atk));
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // キャラ画像を設定する
        AllianceCharacterBanner banner = (AllianceCharacterBanner)getView().findViewById(R.id.user_data);
        if (banner != null) {
        	banner.drawContent(userFriend.getChara_id(), userFriend.getChara_lv());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCcdf != null) {
        	// dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss can throw
        	// once the activity state is saved.
        	mCcdf.dismissAllowingStateLoss();
        	mCcdf = null;
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// After this, callbacks that read userFriend see null.
    	userFriend = null;
    }

    @Override
    public void onDetach(){
        super.onDetach();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

	@Override
	public void showDialog(int id) {
		// Confirmation dialogs are created with this fragment and tag TAG + id so their answers
		// reach onDialogClicked; result dialogs go on the activity with plain TAG, which
		// onDialogClicked does not match.
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		Activity activity = getActivity();
		switch(id){
        case DIALOG_DELETE_CONFIRM:
        	mdc.createDecorationDialog(this, TAG+id, R.string.dialog_alliance_delete_title, R.string.dialog_alliance_delete_confirm, true);
            break;
        case DIALOG_DELETE_FINISH:
        	mdc.createDecorationDialog(activity, TAG, R.string.dialog_alliance_delete_title, R.string.dialog_alliance_delete_finish, false);
        	break;
        case DIALOG_DELETE_ERR:
        	mdc.createDecorationDialog(activity, TAG, R.string.dialog_alliance_delete_title, R.string.dialog_alliance_delete_err, false);
        	break;
        case DIALOG_CANCEL_APPLYING_CONFIRM:
        	mdc.createDecorationDialog(this, TAG+id, R.string.dialog_alliance_applying_cancel_title, R.string.dialog_alliance_applying_confirm, true);
            break;
        case DIALOG_CANCEL_APPLYING_FINISH:
        	mdc.createDecorationDialog(activity, TAG, R.string.dialog_alliance_applying_cancel_title, R.string.dialog_alliance_applying_finish, false);
        	break;
        case DIALOG_CANCEL_APPLYING_ERR:
        	mdc.createDecorationDialog(activity, TAG, R.string.dialog_alliance_applying_cancel_title, R.string.dialog_alliance_applying_err, false);
        	break;
        case DIALOG_APPROVAL_FINISH:
        	mdc.createDecorationDialog(activity, TAG, R.string.dialog_alliance_approval_title, R.string.dialog_alliance_approval_finish, false);
        	break;

        case DIALOG_DELETE_USER_NOT_EXIST:
        	mdc.createDecorationDialog(activity, TAG, R.string.dialog_alliance_delete_title, R.string.dialog_alliance_delete_user_not_exist, false);
        	break;
        default:
        	super.showDialog(id);
            break;
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// Each tag is checked separately; for example the delete confirmation arrives as
		// "AllianceDetailFragment24597", and only BUTTON_POSITIVE acts.
		if(tag.equals(TAG+DIALOG_DELETE_CONFIRM)){
			if(which == DialogInterface.BUTTON_POSITIVE){
				// フレンド削除
				deleteFriend();
			}
		}
		if(tag.equals(TAG+DIALOG_CANCEL_APPLYING_CONFIRM)){
			if(which == DialogInterface.BUTTON_POSITIVE){
				// 申請中キャンセル
				cancelApplying();
			}
		}
		// Dropping the reference tells onDestroyView that the card no longer needs dismissing.
		if(tag.equals("character_card")){
			mCcdf = null;
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.alliance_detail_chara_detail_button:
			//--- 詳細ボタン.
			onDetailButtonClick();
			break;
		case R.id.alliance_detail_delete_button:
			//--- 削除ボタン.
			onDeleteButtonClick();
			break;
		default:
			break;
		}

	}

	
	// ******************************************************
	// 詳細ボタン処理
	// ******************************************************
	private void onDetailButtonClick(){
		MyLog.DebugLog(TAG, "onDetailButtonClick");
		//---  カード画面を表示する.
		showCharaCard(userFriend);
	}
	
	private void showCharaCard(UserFriend uf){
		// Returns without effect when there is no friend, no FragmentManager, or a card already
		// showing, so repeated taps open only one card.
		if(uf == null){
			return;
		}
		FragmentManager fm = getFragmentManager();
		if(fm == null){
			return;
		}
		// 既に生成されている場合は何もしない.
		Fragment fragment = fm.findFragmentByTag("character_card");
		if(fragment != null){
			return;
		}
		int chara_id = uf.getChara_id();
		int chara_lv = uf.getChara_lv();
		int skill_lv = uf.getChara_skill_lv();
		int luck = uf.getChara_luck();
		ArrayList<Integer> equip_ids = uf.getChara_equip_item_ids();
		// This fragment is passed as the card's target, so its answer comes back through
		// onDialogClicked with the tag "character_card".
		CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(this, chara_id, chara_lv, skill_lv, equip_ids, luck);
		MyDialogCreator.showDialogFragment(fm, df, "character_card");
		mCcdf = df;
	}
	
	// *****************************************************
	// 削除ボタン処理
	// *****************************************************
	private void onDeleteButtonClick(){
		// Status 3 leads to the delete confirmation; any other status leads to the applying-cancel
		// confirmation.
		MyLog.DebugLog(TAG, "onDeleteButtonClick");
		// 削除確認ダイアログを表示する
		// ステータスが 3 であれば、フレンド削除とする。それ以外は申請中キャンセル
		showDialog((userFriend.getFriend_status() == 3 ? DIALOG_DELETE_CONFIRM : DIALOG_CANCEL_APPLYING_CONFIRM));
	}
	
	/**
	 * Sends a delete request for the shown friend code using the application context; the result
	 * is handled only in restSuccess.
	 */
	private void deleteFriend(){
		// フレンド削除オペレーション クラス
		RestOperation op = new UserCancelFriendOperation(getActivity().getApplicationContext(), 
				new IRestOperationCallback(){

			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult res) {
				MyLog.DebugLog(TAG, "result.code:" + res.code);
				// Codes 0 and 1 are both treated as success; any code other than 0, 1 and 12 shows
				// the error dialog and leaves the screen and the local list as they are.
				switch(res.code){
				case 0:
				case 1:
					// 削除成功.
					showDialog(DIALOG_DELETE_FINISH);
					// ユーザ情報のフレンド一覧内の削除を行う.
					UserManager.getInstance().removeUserFriendList(userFriend);
					// Goes back after the result dialog has been requested and the friend removed
					// from the local list.
					back();
					break;
				// Already deleted: the error dialog is shown, the friend is removed from the local
				// list, and the screen goes back.
				case 12:
					// 既にフレンド削除が行なわれていた場合 
					showDialog(DIALOG_DELETE_USER_NOT_EXIST); 
					UserManager.getInstance().removeUserFriendList(userFriend);
					back();
					break;
				default:
					showDialog(DIALOG_DELETE_ERR);
					break;
				}
			}

			@Override
			public void restFailed() {
				// 画面遷移しない.
			}

			@Override
			public void restCancel() {

			}
			
		}, userFriend.getFriend_code());
		
		// リクエスト発送
		RestManager restMan = RestManager.getInstance();
		// The operation is registered before start; the complete callback only logs, and all
		// screen changes happen in restSuccess.
		restMan.setOperation(op);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				MyLog.DebugLog(TAG,"resultCode:" + resultCode);
			}
		});
	}

	
	/**
	 * Sends an applying-cancel request for the shown friend code through the same RestManager
	 * pattern as deleteFriend.
	 */
	private void cancelApplying(){
		// フレンド申請キャンセルオペレーション クラス
		RestOperation op = new UserCancelFriendRequestOperation(getActivity().getApplicationContext(), 
				new IRestOperationCallback(){

			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult res) {
				MyLog.DebugLog(TAG, "result.code:" + res.code);
				UserManager userMan = UserManager.getInstance();
				// Codes 0 and 16 both show the finish dialog, remove the friend locally and go
				// back. Code 15 keeps the friend, shows the approval dialog and sets the
				// approval-refresh flag. Any other code shows the error dialog and stays on the
				// screen.
				switch(res.code){
				case 0:
					showDialog(DIALOG_CANCEL_APPLYING_FINISH);
					// ユーザ情報のフレンド一覧内の削除を行う
					userMan.removeUserFriendList(userFriend);
					back();
					break;
				case 16:	
					showDialog(DIALOG_CANCEL_APPLYING_FINISH);
					userMan.removeUserFriendList(userFriend);
					back();
					break;
				case 15:
					// 既にフレンドとなっていた場合
					showDialog(DIALOG_APPROVAL_FINISH);
					// フレンド申請承認ページをリフレッシュ
					userMan.setIsFriendApprovalRefresh(true);
					back();
					break;
				default:
					showDialog(DIALOG_CANCEL_APPLYING_ERR);
					break;
				}
			}

			@Override
			public void restFailed() {
				// 画面遷移しない.
			}

			@Override
			public void restCancel() {

			}
			
		}, userFriend.getFriend_code());
		
		// リクエスト発送
		RestManager restMan = RestManager.getInstance();
		// Same order as in deleteFriend: register the operation, then start, with complete used
		// only for logging.
		restMan.setOperation(op);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				MyLog.DebugLog(TAG,"resultCode:" + resultCode);
			}
		});
	}

}
