/*
 * A fragment for answering a pending alliance request: it shows the requester's data with three
 * buttons, cancel, accept and reject. Accept and reject each queue a REST operation carrying the
 * friend code and start it through the RestManager singleton. Each success callback checks the
 * result code and then either removes the request, restores the adventure navigation through the
 * host callback and goes back, or shows an error dialog through showDialog. The dialog for an
 * already-cancelled request has its own tag, and onDialogClicked uses that tag to refresh approval
 * data before leaving. The host activity must implement MyFragment.Callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.view.AllianceDataView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserConsentFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserRejectFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

public class AllianceAgreeFragment extends MyFragment implements View.OnClickListener, MyDialogCallbacks{

	private static final String TAG = AllianceAgreeFragment.class.getSimpleName();

    /**
     * The four arrays are indexed in parallel over the top, centre and bottom window pieces, which
     * stack without gaps: the top ends at 226 + 64 = 290, where the centre starts, and the centre
     * ends at 290 + 280 = 570, where the bottom starts.
     */
    private static final int[] DIALOG_WINDOW_WIDTH = {
        590,
        590,
        590,
    };
    private static final int[] DIALOG_WINDOW_HEIGHT = {
        64,
        280,
        64,
    };

    private static final int[] DIALOG_WINDOW_MARGIN_TOP = {
        226,
        290,
        570,
    };

    private static final int[] DIALOG_WINDOW_MARGIN_LEFT = {
        25,
        25,
        25,
    };


    /** アクティビティへのコールバック */
    private MyFragment.Callback mCallback;

    /** フレンド */
    private UserFriend userFriend;

    /**
     * API<br>
     * Fragmentがアタッチされたときに、一番最初に呼ばれるメソッドです
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);

        // コールバックの設定
        if (!(act instanceof MyFragment.Callback)) {
            // Failing here at attach time lets the later mCallback calls run without checks.
            throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
        }
        mCallback = (MyFragment.Callback)act;
    }

    /**
     * フラグメントが生成されたとき呼ばれるメソッド
     * 
     * @param savedInstanceState バンドルセーブインスタンスステート
     */
	 @Override
    public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
    }


	/**
	 * レイアウトを作成する
	 *
	 * @param inflater レイアウトインフレータ
	 * @param container コンテナ
	 * @param savedInstanceState バンドルセーブインスタンスステート
	 *
	 * @return v
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        UserManager userMan = UserManager.getInstance();

		final View v = inflater.inflate(R.layout.fragment_alliance_agree, container, false);
		// The same id is put on the root view and registered with setViewId.
		v.setId(128);
		setViewId(128);

		v.setClickable(true);
		v.setEnabled(true);

		// userFriend is read once here; both request handlers use its friend code and remove it
		// from the list, so it must be set before a button is pressed.
		userFriend = userMan.getUserFriend();

		// 背景の設定
       	ImageView[] dialogWindwImageViews = new ImageView[]{
        		(ImageView)v.findViewById(R.id.alliance_agree_dialogwindow_top),
        		(ImageView)v.findViewById(R.id.alliance_agree_dialogwindow_center),
        		(ImageView)v.findViewById(R.id.alliance_agree_dialogwindow_bottom)
        };

       	for (int i=0; i<dialogWindwImageViews.length; i++) {

       		SetLayoutParam(dialogWindwImageViews[i],
       				DIALOG_WINDOW_WIDTH[i],
       				DIALOG_WINDOW_HEIGHT[i],
       				DIALOG_WINDOW_MARGIN_LEFT[i],
       				DIALOG_WINDOW_MARGIN_TOP[i]
       				);
       	}

       	// タイトル文字列
       	SetLayoutParamOnlyMargin(v.findViewById(R.id.alliance_agree_title), 140, 271);

       	// パーツの配置
       	AllianceDataView dataView = (AllianceDataView)v.findViewById(R.id.user_data);
       	setLayoutParams(dataView, 540,132,50,352,0,0);
		// The alliance type is derived from the same friend and passed along with it.
		final int alliance_type = AllianceDataView.getAllianceType(userFriend);
		dataView.setUserFriend(userFriend, alliance_type);

		Button cancelButton = (Button)v.findViewById(R.id.alliance_agree_cancel);
		Button submitButton = (Button)v.findViewById(R.id.alliance_agree_submit);
		Button rejectButton = (Button)v.findViewById(R.id.alliance_agree_reject);
		// The buttons are all 184 wide, with left margins 42, 228 and 414, leaving a 2-unit gap
		// between neighbours (42 + 184 = 226).
		SetLayoutParam(cancelButton,  184, 96, 42, 521);
		SetLayoutParam(submitButton,  184, 96, 228, 521);
		SetLayoutParam(rejectButton,  184, 96, 414, 521);
		// The fragment listens to all three buttons and onClick dispatches on the view id.
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);

	    return v;
	}

    /**
	 * アクティビティ生成時にコールされる
     * 
     * @param bundle バンドル
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

    /**
	 * フラグメント開始時にコールされる
	 */
	@Override
	public void onStart() {
		super.onStart();
	}


    /**
	 * フラグメントの再開時に呼ばれる
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

    /**
	 * フラグメントの一時停止時に呼ばれる
	 * 別のフラグメントがポップされて前面に来た場合など
	 */
	@Override
	public void onPause() {
		super.onPause();
	}


    /**
	 * フラグメントの終了時に呼ばれる
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

    /**
	 * フラグメントのViewが破棄されるときに呼ばれます
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * フラグメントが終了されるときに呼ばれる
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
	 * フラグメントが親のActivityから外れる時に呼ばれる
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * メモリが不足するときにコールされる
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

    /**
     * 外部ダイアログを表示する
     *
     * @param id ダイアログID
     */
    public void showDialog(int id) {

		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final Activity activity = getActivity();

		switch (id) {

		// フレンド承認失敗
		case GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED : {
			mdc.createDecorationDialog(activity, TAG,
					R.string.dialog_alliance_agree,
					R.string.dialog_alliance_agree_failed, false);
			break;
		}

		// フレンド拒否完了
		case GameConsts.DIALOG_ALLIANCE_REJECT_FINISHED : {
			mdc.createDecorationDialog(activity, TAG,
					R.string.dialog_alliance_disagree,
					R.string.dialog_alliance_disagree_finished, false);
			break;
		}

		// フレンド拒否失敗
		case GameConsts.DIALOG_ALLIANCE_REJECT_FAILED : {
			mdc.createDecorationDialog(activity, TAG,
					R.string.dialog_alliance_disagree,
					R.string.dialog_alliance_disagree_failed, false);
			break;
		}

		// フレンド申請上限オーバー（申請ユーザー）
		case GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_USER_MAX : {
			mdc.createDecorationDialog(activity, TAG,
					R.string.dialog_alliance_agree,
					R.string.dialog_alliance_agree_failed_user_max, false);
			break;
		}

		// フレンド申請上限オーバー（承認ユーザー）
		case GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_OTHER_MAX : {
			mdc.createDecorationDialog(activity, TAG,
					R.string.dialog_alliance_agree,
					R.string.dialog_alliance_agree_failed_other_max, false);
			break;
		}

		// 申請がキャンセル済み
		case GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_APPLYING_CANCEL : {
			// This dialog alone gets the dialog id appended to its tag, so onDialogClicked can
			// tell it apart; the others share the plain TAG and are ignored there.
			mdc.createDecorationDialog(activity, TAG + GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_APPLYING_CANCEL,
					R.string.dialog_alliance_request,
					R.string.dialog_alliance_request_failed_applying_cancel, false);
			break;
		}

		default:
			// Ids not handled here fall through to MyFragment's own dialogs.
			super.showDialog(id);
			break;
		}
    }



	/**
	 * クリックイベント処理
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// キャンセルボタン
        case R.id.alliance_agree_cancel:
			// 冒険ナビの復帰
			mCallback.setVisibility(true, true);
        	back();
            break;

        // 同意ボタン
        case R.id.alliance_agree_submit:
        	onSubmitButtonClick();
            break;

        // 拒否ボタン
        case R.id.alliance_agree_reject:
        	onRejectButtonClick();
            break;
		}

	}




	/**
	 * 承認ボタンを押した際の処理<br>
	 * 承認処理を行います
	 */
	void onSubmitButtonClick() {

		// 受諾のサーバーAPIコール
		final RestOperation op = new UserConsentFriendOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
			public void restSuccess(RestOperation op, RestOperation.RestResult res) {
				MyLog.DebugLog(TAG, "result.code:" + res.code);
				// Result codes: 0 means accepted, 1 means the request was already cancelled, 2 and
				// 3 mean the requester or this user has reached the friend limit, and anything
				// else is a general failure.
				switch (res.code) {
					case 0:
						// 成功。
						// 承認リストから削除する.
						UserManager userMan = UserManager.getInstance();
		                // On success the request leaves the local list, achievements are flagged
		                // for a check, and the screen returns with navigation restored.
		                userMan.removeUserFriendList(userFriend);
						// 冒険ナビの復帰
						mCallback.setVisibility(true, true);
						userMan.setReqCheckAchievement(true);
						back();
						break;
					case 1:
						// すでに申請はキャンセルされていた.
						showDialog(GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_APPLYING_CANCEL);
						break;
					case 2:
						// 申請ユーザーの相互フレンド数上限オーバー
						showDialog(GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_USER_MAX);
						break;
					case 3:
						// 承認ユーザーの相互フレンド数上限オーバー
						showDialog(GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_OTHER_MAX);
						break;
					default:
						// その他.
						showDialog(GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED);
					break;
				}
			}
			// Failure and cancel take no action here, so the screen stays open.
			public void restFailed() {
			}
			public void restCancel() {
			}
		}, userFriend.getFriend_code());

		final RestManager restMan = RestManager.getInstance();
		// The operation must be set before start; the completion callback only logs the result
		// code.
		restMan.setOperation(op);
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				MyLog.DebugLog(TAG, "resultCode:" + resultCode);
			}
		});
	}

	/**
	 * 拒否ボタンを押した際の処理<br>
	 * 拒否処理を行います
	 */
	void onRejectButtonClick() {
		// 拒否のサーバーAPIコール
		final RestOperation op = new UserRejectFriendOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
			public void restSuccess(RestOperation op, RestOperation.RestResult res) {
				MyLog.DebugLog(TAG, "result.code:" + res.code);
				switch (res.code) {
				case 0:
				// Code 1, a request already rejected on this side, is handled the same as a fresh
				// rejection.
				case 1: // 自分側ですでに相手の申請を拒否済み.
					// 成功。
					// ダイアログ呼び出し
					showDialog(GameConsts.DIALOG_ALLIANCE_REJECT_FINISHED);
					// 承認リストから削除する.
					UserManager userMan = UserManager.getInstance();
	                userMan.removeUserFriendList(userFriend);
	                // 冒険ナビの復帰
					mCallback.setVisibility(true, true);
					back();
					break;
				default:
					// その他.
					// ダイアログ呼び出し
					showDialog(GameConsts.DIALOG_ALLIANCE_REJECT_FAILED);
				break;
				}
			}
			public void restFailed() {
			}
			public void restCancel() {
			}
		}, userFriend.getFriend_code());

		final RestManager restMan = RestManager.getInstance();
		restMan.setOperation(op);
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				MyLog.DebugLog(TAG, "resultCode:" + resultCode);
			}
		});
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Only the positive button of the cancelled-request dialog is handled; other buttons and
		// tags leave the screen as it is.
		if( tag.equals(TAG + GameConsts.DIALOG_ALLIANCE_CONSENT_FAILED_APPLYING_CANCEL)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// OKのときの処理
				UserManager userMan = UserManager.getInstance();
				// Marks friend approval data for refresh, since the request is already gone on the
				// server.
				userMan.setIsFriendApprovalRefresh(true);
				// 冒険ナビの復帰
				mCallback.setVisibility(true, true);
				back();
			}
		}
	}

	/**
	 * Cancelling any dialog is ignored, leaving the screen open.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle bundle) {
	}

}
