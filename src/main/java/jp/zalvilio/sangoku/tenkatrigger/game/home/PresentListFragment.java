/*
 * Shows the user's present list (items, characters and notices) and receives presents either one
 * row at a time or all at once. A row's open button runs openButtonEvent, which checks item and
 * character caps and then calls openPresent. That method handles notices and already-read entries
 * locally, or sends an OpenPresentOperation through RestManager, and finishes in
 * successOpenPresent. A bulk receive fills userPresentQueue in startAllOpen, and checkPresentOpen
 * takes one entry at a time; each later step starts only from a dialog or REST callback. The flags
 * isOpening, isAllOpening and isOpenRequest gate every open button, and mDialogParam is refilled
 * before each success dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.NewCharacterLoadableDialog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.ThreeChoicesDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.OpenPresentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.PresentColumnView;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.InformationAlreadyReadManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * プレゼントリストフラグメント
 *
 */
public class PresentListFragment extends MyListFragment implements View.OnClickListener
																 , MyDialogCallbacks
																 , MyFragment.KeyEventCallback
																 , FragmentManager.OnBackStackChangedListener
{
	//---------------------
	// 定数
	//---------------------

	/** ログ出力スイッチ */
	private static final boolean IS_LOG = false;
	/** ログータグ */
	public static final String TAG = PresentListFragment.class.getSimpleName();

	/** プレゼントリストモード：すべて */
	private static final int LIST_MODE_ALL = 0;
	/** プレゼントリストモード：プレゼントのみ */
	private static final int LIST_MODE_GIFT = 1;
	/** プレゼントリストモード：お知らせのみ */
	private static final int LIST_MODE_INFORMATION = 2;
	/** プレゼントリストモード表示用テーブル */
	private static final int[] LIST_MODE_TXT_TBL = {
		R.string.button_present_mode_all,		R.string.button_present_mode_gift,		R.string.button_present_mode_notice,
	};
	/** プレゼントリストモード数 */
	private static final int LIST_MODE_NUM = LIST_MODE_TXT_TBL.length;

	/** プレゼントリストソートモード：取得順 */
	private static final int SORT_MODE_GET = 0;
	/** プレゼントリストソートモード：タイプ別 */
	private static final int SORT_MODE_TYPE = 1;
	/** プレゼントリストソートモード：制限日時順 */
	private static final int SORT_MODE_DATE = 2;
	/** ソートモード表示用テーブル */
	private static final int[] SORT_MODE_TXT_TBL = {
		R.string.button_present_sort_get,		R.string.button_present_sort_type,		R.string.button_present_sort_limit,
	};
	/** ソートモード数 */
	private static final int SORT_MODE_NUM = SORT_MODE_TXT_TBL.length;

	/** プレゼントカテゴリ：アイテム */
	private static final int PRESENT_CATEGORY_ITEM = 1;
	/** プレゼントカテゴリ：キャラクター */
	private static final int PRESENT_CATEGORY_CHARACTER = 2;
	/** プレゼントカテゴリ：お知らせ */
	private static final int PRESENT_CATEGORY_NOTICE = 3;

	//---------------------
	// [定数]Dialog用
	//---------------------
	/** ダイアログID：受け取り失敗 */
	private static final int DIALOG_ID_OPEN_FAILED = 28673;
	/** ダイアログID：受け取り失敗1 */
	private static final int DIALOG_ID_OPEN_FAILED1 = 28674;
	/** ダイアログID：受け取り失敗2 */
	private static final int DIALOG_ID_OPEN_FAILED2 = 28675;
	/** ダイアログID：受け取り失敗3 */
	private static final int DIALOG_ID_OPEN_FAILED3 = 28676;
	/** ダイアログID：すべて受け取り完了 */
	private static final int DIALOG_ID_OPEN_ALL_FINISHED = 28677;
	/** ダイアログID：キャラクター所持数上限 */
	private static final int DIALOG_ID_CHARACTER_OVER = 28678;
	/** ダイアログID：アイテムのみ受け取り確認 */
	private static final int DIALOG_ID_RECIEVE_ITEM_ONLY = 28679;

	/** ダイアログタグ：受け取り不可 */
	private static final String DIALOG_TAG_PRESENT_INVALID = "dialog_present_open_invalid";
	/** ダイアログタグ：すべて受け取り完了 */
	private static final String DIALOG_TAG_PRESENT_OPEN_FINISEHD = "dialog_present_open_allfinished";
	/** ダイアログタグ：キャラクター所持数上限 */
	private static final String TAG_PRESENT_OPEN_NOTICE_CHARACTER_OVER = "dialog_present_open_notice_character_over";
	/** ダイアログタグ：アイテムのみ受け取り確認 */
	private static final String TAG_PRESENT_OPEN_NOTICE_ITEM_ONLY = "dialog_present_open_notice_recieve_item_only";
	/** ダイアログタグ：アイテム上限超過(3択) */
	private static final String TAG_PRESENT_OPEN_LIMIT_THREE = "dialog_over_item_limit_three";
	/** ダイアログタグ：アイテム上限超過 */
	private static final String TAG_PRESENT_OPEN_LIMIT = "dialog_over_item_limit";
	/** ダイアログタグ：キャラクター満タン */
	private static final String DIALOG_TAG_FILLING_CHARACTER = "filling_character";
	/** ダイアログタグ：単品受け取り成功 */
	private static final String DIALOG_TAG_PRESENT_OPEN_SINGL = "dialog_present_open_single";
	/** ダイアログタグ：新規キャラクター獲得 */
	private static final String DIALOG_TAG_NEW_CHARACTER = "get_new_character";

	//---------------------
	// 内部フィールド
	//---------------------
	/** プレゼントリストモード */
	private int mListMode;
	/** プレゼントリストソートモード */
	private int mSortMode;
	/** プレゼントリストスクロール位置：リストview選択位置 */
	private int mPosition;
	/** プレゼントリストスクロール位置：リストview先頭位置 */
	private int mScrollY;
	/** カレント表示プレゼントアイテム */
	private UserPresent mCurPresent;
	/** プレゼントオープンコールバックの重複回避用 */
	private int mOpenUid;

	/** プレゼント情報リスト */
	private ArrayList<UserPresent> userPresentList;
	/** キャラクター開放数 */
	private int mOpenCharaCnt;
	/** アイテムステータス表示 */
	private CollectStateView mStateView;
	/** リストヘッダー高さ */
	private static final int HEADER_HEIGHT = 120;
	/** リストフッター高さ */
	private static final int FOOTER_HEIGHT = 120;
	/** ヘッダーマージン：上 */
	private static final int HEADER_MARGIN_TOP = 94;
	/** リストフッター */
	private Space footer;
	/** プレゼント開放処理中実行中フラグ */
	private boolean isOpening;
	/** プレゼント一括開放フラグ */
	private boolean isAllOpening;
	/** プレゼント受け取りリクエストフラグ */
	private boolean isOpenRequest;
	/** ユーザ情報更新リクエストフラグ */
	private boolean isReqUpdateUserInfo;
	/** 終了フラグ */
	private boolean isClose;
	/** プレゼント受け取り成功数(一括処理) */
	private int acceptCount;
	/** プレゼント受け取り失敗フラグ(一括処理) */
	private boolean isErrorAllOpening;
	/** プレゼント一括開放：キャラクター開放の際のエラー表示を防ぐ */
	private boolean isAllOpenWithSkipCharacter;
	/** プレゼント一括開放：アイテム上限超過の警告を無視する */
	private boolean isSkipAllLimitOverItem;

	/** プレゼントオープンキュー */
	private final Queue<UserPresent> userPresentQueue = new LinkedList<UserPresent>();
	/** ダイアログ表示用パラメータ(Dialog表示前に設定する) */
	private final DialogParams mDialogParam = new DialogParams();
	/** カレントバックスタック数 */
	private int mCurrentStackCnt;

	//---------------------
	// 通常メソッド
	//---------------------
	@Override
	public void showDialog(int id)
	{
		// Each ID opens a decoration dialog with this fragment as the callback, so button presses
		// come back to onDialogClicked under the given tag. The three generic failure IDs share
		// TAG, so onDialogClicked cannot tell them apart. DIALOG_ID_OPEN_FAILED3 uses
		// DIALOG_TAG_PRESENT_INVALID, which makes a non-bulk press refresh the list. IDs not
		// listed here go to the base class.
		switch(id)
		{
			case DIALOG_ID_OPEN_FAILED:
				createDecorationDialog(this, TAG, R.string.dialog_present_open_title, R.string.dialog_present_open_failed, false);
				break;
			case DIALOG_ID_OPEN_FAILED1:
				createDecorationDialog(this, TAG, 0, R.string.dialog_present_open_failed1, false);
				break;
			case DIALOG_ID_OPEN_FAILED2:
				createDecorationDialog(this, TAG, R.string.dialog_present_open_failed2, R.string.dialog_present_open_failed, false);
				break;
			case DIALOG_ID_OPEN_FAILED3:
				createDecorationDialog(this, DIALOG_TAG_PRESENT_INVALID, R.string.dialog_present_open_failed3, R.string.dialog_present_open_failed, false);
				break;
			case DIALOG_ID_OPEN_ALL_FINISHED:
				createDecorationDialog(this, DIALOG_TAG_PRESENT_OPEN_FINISEHD, R.string.dialog_present_open_title, R.string.dialog_present_open_all_finished, false);
				break;
			case DIALOG_ID_CHARACTER_OVER:
				createDecorationDialog(this, TAG_PRESENT_OPEN_NOTICE_CHARACTER_OVER,
						  0, R.string.dialog_present_open_notice_character_over, false);
				break;
			case DIALOG_ID_RECIEVE_ITEM_ONLY:
				createDecorationDialog(this, TAG_PRESENT_OPEN_NOTICE_ITEM_ONLY,
						  0, R.string.dialog_present_open_notice_recieve_item_only, true);
				break;
			default:
				super.showDialog(id);
				break;
		}
	}

	/** 開放失敗時のダイアログを表示する */
	private void showFailedDialog(int api_code)
	{
		// Callers pass only nonzero server result codes. Codes 1 to 3 have their own dialogs and
		// every other code gets the generic one. For example, code 3 opens DIALOG_ID_OPEN_FAILED3,
		// and pressing its button while not bulk opening refreshes the list.
		switch(api_code)
		{
			case 1:
				showDialog(DIALOG_ID_OPEN_FAILED1);
				break;
			case 2:
				showDialog(DIALOG_ID_OPEN_FAILED2);
				break;
			case 3:
				showDialog(DIALOG_ID_OPEN_FAILED3);
				break;
			default:
				showDialog(DIALOG_ID_OPEN_FAILED);
				break;
		}
	}

	/** ユーザ所有アイテム上限超過ダイアログを表示する */
	private void showOverItemDialog(int item_id, int item_cnt, boolean bCheckSkipAll, MyDialogCallbacks mdcb)
	{
		// The message is built from the item's master name, the user's current count formatted by
		// UserProperty, and the count this present would add. If the master item is missing, the
		// name stays an empty string.
		Resources res = getResources();
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		int curCnt = UserManager.getInstance().getUserProperty().getItemCount(item_id);
		String name = "";
		if(mi != null)
		{
			name = mi.getName();
		}
		String title = res.getString(R.string.dialog_user_item_over_title);
		String strCnt = UserProperty.getStringItemDispCount(item_id, curCnt);
		String msg = res.getString(R.string.dialog_user_item_over_message, name, strCnt, item_cnt);
		FragmentManager fm = getFragmentManager();
		MyDialogFragment df;
		String tag;
		// The bulk path passes true and gets three buttons: yes, no and "all no". The single-row
		// path passes false and gets the two-button decoration dialog.
		if(bCheckSkipAll)
		{
			df = ThreeChoicesDialogFragment.newInstance(this, TAG_PRESENT_OPEN_LIMIT_THREE,
					title, msg, R.string.button_yes, R.string.button_no, R.string.button_all_no);
			tag = TAG_PRESENT_OPEN_LIMIT_THREE;
			if(df != null)
			{
				// ボタンの設定
				ThreeChoicesDialogFragment tcdf = (ThreeChoicesDialogFragment)df;
				// The positive button gets one selector drawable; the neutral and negative buttons
				// share the other.
				tcdf.setButtonResource(DialogInterface.BUTTON_POSITIVE, R.drawable.selector_bt_26_a);
				tcdf.setButtonResource(DialogInterface.BUTTON_NEUTRAL, R.drawable.selector_bt_27_a);
				tcdf.setButtonResource(DialogInterface.BUTTON_NEGATIVE, R.drawable.selector_bt_27_a);
			}
		}
		else
		{
			df = MyDecorationDialogFragment.newInstance(this, TAG_PRESENT_OPEN_LIMIT, title, msg, true, -1);
			tag = TAG_PRESENT_OPEN_LIMIT;
		}
		if(df != null)
		{
			// The caller-supplied mdcb is set as the dialog's callbacks. Both callers pass
			// anonymous handlers that decide whether to open the present or skip it.
			df.setCallbacks(mdcb);
			MyDialogCreator.showDialogFragment(fm, df, tag);
		}
	}


	//---------------------
	// オーバーライド[MyDialogCallbacks]
	//---------------------
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
	{
		// Any press on a character-full dialog clears isOpenRequest and isAllOpening. This lets
		// isPermissionOpenButton accept buttons again after onAllOpenButtonClick set isAllOpening
		// without queuing anything.
		if(tag.equals(DIALOG_TAG_FILLING_CHARACTER) || tag.equals(TAG_PRESENT_OPEN_NOTICE_CHARACTER_OVER))
		{
			// 一括開放でのキャラクター数チェックの場合は、リセットする
			resetRecieveButtons();
		}
		if(tag.equals(TAG_PRESENT_OPEN_NOTICE_ITEM_ONLY))
		{
			// A positive answer sets isAllOpenWithSkipCharacter, so startAllOpen leaves character
			// presents out of the queue. Any other button only clears the gating flags.
			if(which == Dialog.BUTTON_POSITIVE)
			{
				// アイテムのみ受け取り実行する
				isAllOpenWithSkipCharacter = true;
				startAllOpen();
			}
			else
			{
				resetRecieveButtons();
			}
		}

		// 単品受け取り成功(自動開放済み)を調べる
		if(tag.indexOf(DIALOG_TAG_PRESENT_OPEN_SINGL) >= 0)
		{
			if(which == Dialog.BUTTON_POSITIVE)
			{
				// 開封処理済みの情報を更新する
				UserPresent present = mCurPresent;
				// Only message-only presents are marked as read. Notice information is recorded by
				// its notice uid and other presents by their present uid. Each list is saved only
				// when the add call returns true, so an id that was already recorded causes no
				// save.
				if(present != null && present.isMessageOnly() == true)
				{
					Context context = getActivity().getApplicationContext();
					boolean isNotice = present.isNoticeInformation();
					InformationAlreadyReadManager infoMan = InformationAlreadyReadManager.getInstance();
					if(isNotice)
					{
						boolean bAdd = infoMan.addAlreadyReadInforamtion(present.getNoticeInformation_uid());
						if(bAdd)
						{
							infoMan.saveAlreadyReadInformationUids(context);
						}
					}
					else
					{
						boolean bAdd = infoMan.addAlreadyReadPresent(present.getPresent_uid());
						if(bAdd)
						{
							infoMan.saveAlreadyReadPresentUids(context);
						}
					}
					// リストの再描画
					try
					{
						// Redraws the rows so the read state shows. If there is no adapter the
						// call throws, and the catch only prints the trace.
						@SuppressWarnings("unchecked")
						ArrayAdapter<UserPresent> adapter = (ListAdapter)getListAdapter();
						adapter.notifyDataSetChanged();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// 基底クラスへ委譲する
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Everything below runs only when MyDialogCreator.onDialogClicked returns false for this
		// tag.
		if(!mdc.onDialogClicked(this, tag, args, which, isChecked))
		{
			boolean is_finish = tag.equals(DIALOG_TAG_PRESENT_OPEN_FINISEHD);
			// 終了ダイアログを調べる
			if(is_finish)
			{
				// isClose records a press on the all-finished dialog. The non-bulk branch below
				// acts on it by clearing it and calling onExit.
				isClose = true;
			}

			// In a bulk run the loop resumes here. After a new-character dialog, the present's
			// success dialog is shown first if mDialogParam holds a message; its numbered tag then
			// reaches the indexOf branch, which calls checkPresentOpen for the next queued entry.
			// Without a message, the run moves straight to the next entry.
			if(isAllOpening)
			{
				// 一括取得の実行時
				if(tag.equals(DIALOG_TAG_NEW_CHARACTER))
				{
					if(mDialogParam.isValid())
					{
						// 取得成功のダイアログ通知
						showNextOpenSuccessDialog(mDialogParam);
					}
					else
					{
						// 次項目を取得する
						checkPresentOpen();
					}
				}
				// 単品取得時の場合
				else if(tag.indexOf(DIALOG_TAG_PRESENT_OPEN_SINGL) >= 0)
				{
					// 次項目を取得する
					checkPresentOpen();
				}
			}
			else
			{
				// 各種ダイアログ表示済
				if(tag.equals(DIALOG_TAG_NEW_CHARACTER))
				{
					// 取得成功のダイアログ通知
					showSingleOpenSuccessDialog(mDialogParam);
				}
				else
				{
					// リスト再表示
					// 終了ダイアログよりリクエスト処理中のダイアログの方が優先
					boolean is_invalid = tag.equals(DIALOG_TAG_PRESENT_INVALID);
					// equals matches only the plain single tag, so numbered bulk tags do not
					// request a refresh here.
					boolean is_single = tag.equals(DIALOG_TAG_PRESENT_OPEN_SINGL);
					boolean is_req_update = false;
					// A finished, single-success or invalid-present dialog requests a refresh. The
					// refresh also clears isOpening, which the single-open path leaves set while
					// its dialog is showing.
					if(is_finish || is_single || is_invalid)
					{
						is_req_update = true;
					}
					// 終了ボタンを調べる
					if(isClose)
					{
						isClose = false;
						onExit();
					}
					else
					{
						// A bulk run stopped by a server error still refreshes if it had received
						// anything. For example, two successes followed by code 2 show FAILED2
						// under TAG; acceptCount is 2, so the list and home status are reloaded.
						if(isErrorAllOpening && acceptCount > 0)
						{
							is_req_update = true;
						}
						// ユーザ情報再取得
						if(is_req_update)
						{
							refreshUserData(false);
							isOpening = false;
						}

						// すべて終了のダイアログ通知
						if(isEmptyPresent())
						{
							showAllOpenSuccessDialog();
						}
					}
				}
			}
		}
	}

	/** プレゼントが空か調べる */
	private final boolean isEmptyPresent()
	{
		// A null list counts as not empty, so before onViewCreated loads the list, or after
		// onDestroyView drops it, callers skip their empty handling.
		return (userPresentList != null ? userPresentList.isEmpty() : false);
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args)
	{
		// Only a cancel of the character-full dialog is handled; it clears isOpenRequest so the
		// row buttons are accepted again.
		if(tag.equals(DIALOG_TAG_FILLING_CHARACTER))
		{
			isOpenRequest = false;
		}
	}

	/**
	 * フラグメントに紐づいたアクティビティ取得用
	 * (注) 最初に呼ばれるコールバック
	 */
	@Override
	public void onAttach(Activity act)
	{
		super.onAttach(act);

		// Registers this fragment as the activity's key callback only when the host is a
		// HomeActivity. This is how the back key reaches dispatchKeyEvent and onExit.
		attachKeyEventCallback(act);
	}

	/** キーイベントのコールバック設定 */
	private final void attachKeyEventCallback(Activity act)
	{
		if(act instanceof HomeActivity)
		{
			((MyActivity)act).setKeyEventCallback(this);
		}
	}

	/** キーイベントのコールバック削除 */
	private final void detachKeyEventCallback(Activity act)
	{
		if(act instanceof HomeActivity)
		{
			((MyActivity)act).removeKeyEventCallback();
		}
	}

	/**
	 * フラグメント作成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// リストフッター作成
		AbsListView.LayoutParams params_footer = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(FOOTER_HEIGHT * DISPLAY_SCALE));
		// The footer is created here and cleaned up in onDestroy. It is added to each new ListView
		// in onViewCreated, which replaces it if an earlier ListView still holds it. Its height is
		// the design size times DISPLAY_SCALE, rounded: 120 at scale 1.5 gives 180.
		footer = new Space(getActivity().getApplicationContext());
		footer.setLayoutParams(params_footer);
	}

	/**
	 * フラグメント生成
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		// Views are sized by the base helpers from design pixel values. updateState runs here
		// while userPresentList may still be null, so the counts read zero until refreshListView
		// calls it again through onChangeSortMode.
		View view = inflater.inflate(R.layout.fragment_present_list, container, false);

		// アイテムログ
		mStateView = (CollectStateView) view.findViewById(R.id.collection_state);
		SetLayoutParam(mStateView, 640, HEADER_HEIGHT, 0, HEADER_MARGIN_TOP);
		// ステータス更新
		updateState();

		// リスト表示切替ボタン
		NoticeButton modeBtn = (NoticeButton)view.findViewById(R.id.listmode_button);
		setLayoutParams(modeBtn, 148, 56, 0, 0, 22, 10);
		// The mode, sort and bulk buttons join the shared mButtons group. One click listener and
		// one touch listener then serve all three, and updateState can hide or mask the bulk
		// button by its id.
		mButtons.add(modeBtn);
		// ソート切替ボタン
		NoticeButton sortBtn = (NoticeButton)view.findViewById(R.id.sort_button);
		setLayoutParams(sortBtn, 148, 56, 0, 0, 176, 10);
		mButtons.add(sortBtn);

		// 一括取得ボタン
		MyButton allOpenButton = (MyButton)view.findViewById(R.id.present_list_all_open_button);
		SetLayoutParamFromBottom(allOpenButton, 372, 98, 134, 20);
		mButtons.add(allOpenButton);
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		Space list_top_sp = (Space)view.findViewById(R.id.list_top_space);
		// The top spacer is 218 design pixels scaled and rounded; at a scale of 1.5 that is 327.
		list_top_sp.getLayoutParams().height = Math.round(218 * DISPLAY_SCALE);

		// 初期値セット
		isClose = false;
		acceptCount = 0;
		isErrorAllOpening = false;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);

		// プレゼントが0件の場合のみ、全完了ダイアログを表示して戻る
		if(isEmptyPresent())
		{
			showAllOpenSuccessDialog();
		}
	}

	/**
	 * フラグメント生成
	 */
	@Override
	public void onViewCreated(View view, Bundle inState)
	{
		super.onViewCreated(view, inState);
		ListView listView = getListView();

		if(footer.getParent() != null)
		{
			ViewGroup.LayoutParams params_footer = footer.getLayoutParams();
			footer = new Space(getActivity().getApplicationContext());
			footer.setLayoutParams(params_footer);
		}
		// The footer is added with no data and as not selectable, so it only adds scrollable space
		// after the last row.
		listView.addFooterView(footer, null, false);

		// Only a fresh creation loads the list from UserManager and builds the adapter; a restore
		// with saved state loads nothing here.
		if(inState == null)
		{
			// ユーザ情報取得
			userPresentList = UserManager.getInstance().getPresent_list();

			// リスト表示
			refreshListView();
		}
	}

	/**
	 * フラグメント結果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * フラグメント開始
	 */
	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * フラグメントアクティブ(再開)
	 */
	@Override
	public void onResume()
	{
		// The back-stack listener is registered only while the fragment is resumed. Registering
		// also stores the stack count used as the baseline in onBackStackChanged.
		super.onResume();

		// バックスタックリスナーのセット
		setOnBackStackChangedListener();
	}

	/**
	 * フラグメント一時停止
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		// バックスタックリスナーの削除
		removeOnBackStackChangedListener();
	}

	/**
	 * フラグメント停止
	 */
	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Viewが壊される
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// ListViewからアダプタを外す
		setListAdapter(null);

		mStateView = null;

		// ユーザプレゼント情報の破棄
		if(userPresentList != null)
		{
			userPresentList = null;
		}

		// カレントプレゼントのクリア
		mCurPresent = null;
		// キューのクリア
		userPresentQueue.clear();
	}

	/**
	 * フラグメント破棄
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// フッターの破棄
		Utility.cleanupView(footer);
		footer = null;
	}

	/**
	 * フラグメントとアクティビティの関係が切れる
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();

		// コールバックのクリア
		detachKeyEventCallback(getActivity());
	}

	//============================================================
	// インナークラス
	//============================================================
	/**
	 * リストアダプター
	 */
	private final class ListAdapter extends ArrayAdapter<UserPresent> implements View.OnClickListener
	{
		/**
		 * Row adapter over the present list. Rows that the list mode filters out stay in the list
		 * but are set GONE and given a 1-pixel height, so positions still match the data and
		 * switching modes needs only notifyDataSetChanged.
		 */
		private final String TAG = ListAdapter.class.getSimpleName();

		// カラムのリソース
		static final int COLUMN_LAYOUT_ID = R.layout.list_column_present;

		// カラムのサイズ
		private final int COLUMN_WIDTH = Math.round(600 * DISPLAY_SCALE);
		/**
		 * Sizes are design pixels times DISPLAY_SCALE, rounded; for example, 146 at a scale of 1.5
		 * gives 219.
		 */
		private final int COLUMN_HEIGHT = Math.round(146 * DISPLAY_SCALE);

		// 表示用パラメータ（非表示時は高さ1となる）
		private final int FRAME_WIDTH = Math.round(640 * DISPLAY_SCALE);
		private final int FRAME_HEIGHT = COLUMN_HEIGHT;
		private final AbsListView.LayoutParams mShowParams = new AbsListView.LayoutParams(FRAME_WIDTH, FRAME_HEIGHT);
		/**
		 * Hidden rows keep a height of 1 pixel, not 0.
		 */
		private final AbsListView.LayoutParams mHideParams = new AbsListView.LayoutParams(FRAME_WIDTH, 1);

		/** ボタン動作共通化 */
		private final Buttons mButtons = new Buttons();

		/**
		 * コンストラクタ
		 */
		public ListAdapter(Context context, ArrayList<UserPresent> list)
		{
			super(context, COLUMN_LAYOUT_ID, list);
		}

		/**
		 * リストの行の無効化
		 */
		@Override
		public boolean areAllItemsEnabled()
		{
			// ListViewの各行を無効にする
			return false;
		}

		/**
		 * Every row reports itself disabled, so ListView does not select or click rows; the only
		 * interaction is the open button.
		 */
		@Override
		public boolean isEnabled(int position)
		{
			// ListViewの選択行を無効にする
			return false;
		}

		@Override
		public int getCount()
		{
			return super.getCount();
		}

		/**
		 * ListViewのColumnのViewを取得する
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Context context = getContext();
			ViewHolder holder;
			RelativeLayout layout;
			PresentColumnView column;

			// View-holder pattern: the first use inflates and sizes the row and stores the holder
			// in its tag, and recycled rows reuse that holder.
			if(convertView == null)
			{
				holder = new ViewHolder();
				// カラムレイアウトをインスタンス化する
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (RelativeLayout)inflater.inflate(COLUMN_LAYOUT_ID, null);

				layout.setLayoutParams(mShowParams);

				column = (PresentColumnView) layout.findViewById(R.id.present_column);
				setLayoutParams(column, 600, 146, 20, 0, 0, 0);
				holder.column = column;

				holder.messageTextView = (TextView) layout.findViewById(R.id.present_list_message);
				setLayoutParams(holder.messageTextView, 332, 70, 196, 60, 0, 0);

				NoticeButton btn = (NoticeButton) layout.findViewById(R.id.present_list_open_button);
				holder.openButton = btn;
				setLayoutParams(btn, 70, 70, 522, 40, 0, 0);
				btn.setOnTouchListener(mButtons);

				layout.setTag(holder);
			}
			else
			{
				layout = (RelativeLayout)convertView;

				holder = (ViewHolder)convertView.getTag();
				column = holder.column;
			}

			// ユーザプレゼント情報
			final UserPresent present = getItem(position);
			// カラムサイズ変更用
			column.resetParams();
			// プレゼント情報の設定
			column.setPresentInfo(present);

			// オープンボタン
			NoticeButton btn = holder.openButton;
			btn.invalidate();
			// The click listener is cleared first, so a recycled row that is now hidden keeps no
			// listener bound to an earlier present.
			btn.setOnClickListener(null);

			int category = present.getCategory();

			boolean isVisible;
			// ALL shows every row, GIFT shows every category except notices, and INFORMATION shows
			// only notices; an unknown mode behaves as ALL. For example, a category-1 item in
			// INFORMATION mode is hidden at 1 pixel.
			switch(mListMode)
			{
				default:
				case LIST_MODE_ALL:
					isVisible = true;
					break;
				case LIST_MODE_GIFT:
					isVisible = (category != PRESENT_CATEGORY_NOTICE);
					break;
				case LIST_MODE_INFORMATION:
					isVisible = (category == PRESENT_CATEGORY_NOTICE);
					break;
			}
			int vis = (isVisible ? View.VISIBLE : View.GONE);
			column.setVisibility(vis);
			btn.setVisibility(vis);

			// 受け取りできないメッセージ
			TextView tvMessage = holder.messageTextView;
			tvMessage.setVisibility(vis);

			if(isVisible)
			{
				btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openButtonEvent(present);
					}
				});

				int btn_res_id;
				String msgStr = null;
				// Notices get their own button image and no message text. Other categories show
				// getMessage(), and the text view is hidden when that message is null.
				switch(category)
				{
					case PRESENT_CATEGORY_NOTICE:
						btn_res_id = R.drawable.bt_open01_a;
						break;
					default:
						btn_res_id = R.drawable.bt_24_a;
						msgStr = present.getMessage();
						break;
				}
				btn.setImageResource(btn_res_id);

				tvMessage.setText(msgStr);
				// 受け取りできないメッセージ
				tvMessage.setVisibility(msgStr != null ? vis : View.GONE);
			}

			layout.setVisibility(vis);
			layout.setLayoutParams(isVisible ? mShowParams : mHideParams);
			// The row layout consumes every touch on itself; the open button keeps its own
			// listeners.
			layout.setOnTouchListener(mLayoutOnTouchListener);

			return layout;
		}

		private final View.OnTouchListener mLayoutOnTouchListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// タッチイベントを無視させるためtrueを返す
				return true;
			}
		};

		/** プレゼントオープンボタンイベント */
		private void openButtonEvent(final UserPresent userPresent)
		{
			// Ignored while any open is under way. isOpenRequest stays true while a check dialog
			// may be showing, which blocks the other buttons until that dialog is answered.
			final boolean isSuccess = isPermissionOpenButton();
			if(isSuccess)
			{
				isOpenRequest = true;
				// オープン前のチェック
				int item_id = userPresent.getItem_id();
				int item_cnt = userPresent.getItemCount();
				int category = userPresent.getCategory();
				UserManager userMan = UserManager.getInstance();

				// 各チェック
				switch(category)
				{
					// If receiving the item would pass the user's item cap, the user is asked
					// first. Only the positive button opens the present; any other answer or a
					// cancel just clears isOpenRequest.
					case PRESENT_CATEGORY_ITEM:
						// アイテム所持数は上限を超えないかチェック
						boolean is_over = userMan.isOverUserItem(item_id, item_cnt);
						if(is_over)
						{
							// アイテムオーバーダイアログを表示
							showOverItemDialog(item_id, item_cnt, false, new MyDialogCallbacks()
							{
								@Override
								public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
								{
									isOpenRequest = false;

									if(which == DialogInterface.BUTTON_POSITIVE)
									{
										openPresent(userPresent);
									}
								}

								@Override
								public void onDialogCancelled(String tag, Bundle args)
								{
									isOpenRequest = false;
								}
							});
							return;
						}
						break;
					// The cap check adds mOpenCharaCnt, the number of characters received since
					// the last user-info reset, plus this one. For example, with 2 already
					// received the check uses 3.
					case PRESENT_CATEGORY_CHARACTER:
						// 所持武将は上限を超えないかチェック
						boolean is_full = userMan.isOverUserCharaCount(mOpenCharaCnt + 1);
						if(is_full)
						{
							showFillingCharacterDialog();
							return;
						}
						break;
				}
				// The request flag is cleared before opening; openPresent then sets isOpening as
				// its own guard.
				isOpenRequest = false;

				playSe(SoundManager.Se.CLICK_BUTTON);

				openPresent(userPresent);
			}
		}

		@Override
		public void onClick(View v)
		{
		}

		/** プレゼントオープン */
		private void openPresent(final UserPresent userPresent)
		{
			// Re-entry guard: a second open while one is running returns at once.
			if(isOpening)
			{
				return;
			}
			isOpening = true;

			// スクロール位置記憶
			ListView lv = getListView();
			// Saves the first visible position and the top offset of its view so the scroll can be
			// restored after a row is removed. getChildAt(0) needs at least one visible row, and
			// there is one because the tapped button sits in a visible row.
			mPosition = lv.getFirstVisiblePosition();
			mScrollY = lv.getChildAt(0).getTop();

			mCurPresent = userPresent;

			// お知らせ or 既読のプレゼントの場合
			if(userPresent.isNoticeInformation() == true || userPresent.isAlreadyReadInforamtion() == true)
			{
				// オープン成功時の処理
				successOpenPresent(userPresent);
			}
			else
			{
				// 通信実行
				long presentUid = userPresent.getPresent_uid();
				RestOperation op = new OpenPresentOperation(getActivity().getApplicationContext(),
						new IRestOperationCallback()
				{
					@Override
					public void restSuccess(RestOperation op, RestOperation.RestResult res)
					{
						// Result code 0 is success. Any other code shows the mapped failure dialog
						// and clears isOpening. restFailed and restCancel only clear isOpening and
						// show nothing.
						if(res.code == 0)
						{
							// オープン成功時の処理
							successOpenPresent(userPresent);
						}
						else
						{
							showFailedDialog(res.code);
							isOpening = false;
						}
					}

					@Override
					public void restFailed()
					{
						// オープン失敗時の処理
						PresentListFragment.this.isOpening = false;
					}

					@Override
					public void restCancel()
					{
						// オープン失敗時の処理
						PresentListFragment.this.isOpening = false;
					}
				}, presentUid);

				// The operation is set, the manager locked, and then started. Results arrive only
				// through the IRestOperationCallback above, so the completion callback is left
				// empty.
				RestManager restMan = RestManager.getInstance();
				restMan.setOperation(op);
				restMan.setLock();
				restMan.start(new IRestManagerCallback()
				{
					@Override
					public void complete(int resultCode)
					{
						//　成功失敗の処理はリスナーで実装
					}
				});
			}
		}

		/** プレゼントオープン成功時の処理 */
		private void successOpenPresent(final UserPresent userPresent)
		{
			UserManager userMan = UserManager.getInstance();
			int category = userPresent.getCategory();
			switch(category)
			{
				// Notices stay in the list with their get flag changed. Other presents are removed
				// from UserManager and from the adapter, the saved scroll is restored, and their
				// contents are applied to the user.
				case PRESENT_CATEGORY_NOTICE:
					// お知らせは保持する
					userPresent.setGet_flag(10);
					break;
				default:
					// お知らせ以外は削除する
					// プレゼントリストからオープン済みのプレゼント削除
					userMan.removePresent_list(userPresent);
					@SuppressWarnings("unchecked")
					ListAdapter adapter = (ListAdapter)getListAdapter();
					adapter.remove(userPresent);
					// スクロール位置設定
					ListView lv = getListView();
					lv.setSelectionFromTop(mPosition, mScrollY);
					// ユーザ情報更新
					addUserProperty(userPresent);
					break;
			}

			// キャラクター新規チェック
			boolean isNewChara = false;
			int item_id = userPresent.getItem_id();
			switch(category)
			{
				case PRESENT_CATEGORY_CHARACTER:
					// キャラクターの場合は、新規チェック
					isNewChara = checkNewCharacter(item_id);
					break;
			}

			setDialogParam(userPresent, mDialogParam);

			// A notice gets its message dialog. A present with an item name, and not new, gets the
			// success dialog. With no name and not new, no dialog is shown and isOpening clears
			// here. In every other case isOpening stays set until a dialog press clears it.
			if(category == PRESENT_CATEGORY_NOTICE)
			{
				//お知らせの場合は、オープン後のメッセージを表示する
				showOpenSuccessMessageDialog(mDialogParam);
			}
			else if(!isNewChara && null != mDialogParam.getItem_name())
			{
				// 新規チェックがされた場合は受け取り時ダイアログを表示しない
				// 取得成功のダイアログ通知
				showSingleOpenSuccessDialog(mDialogParam);
			}
			else if(!isNewChara)
			{
				isOpening = false;
			}
		}

		/** カラムビューホルダー */
		private class ViewHolder
		{
			PresentColumnView column;
			TextView messageTextView;
			NoticeButton openButton;
		}
	}

	//============================================================
	// 比較用クラス
	//============================================================
	/** 共通プレゼントリスト比較 */
	private static class CmnPresentArrayComparator implements Comparator<UserPresent>
	{
		/**
		 * The type key packs a 4-bit category, a 24-bit attribute and a 32-bit item id into one
		 * 60-bit long.
		 */
		private static final long BITS_TYPE_CATEGORY = 4;
		private static final long BITS_TYPE_ATTR = 24;
		private static final long BITS_TYPE_ITEM_ID = 32;

		/**
		 * Maps character id to attribute from the master data, skipping attribute 0. The
		 * comparators are static fields, so this runs when the fragment class is initialized, and
		 * it reads whatever master characters are loaded at that moment.
		 */
		private final SparseIntArray mCharacterAttrs = new SparseIntArray();

		private CmnPresentArrayComparator()
		{
			// キャラクター属性マップを作成する
			MasterManager masMan = MasterManager.getInstance();
			SparseArray<MasterCharacter> charas = masMan.getCharacter();
			int size = charas.size();
			for(int i = 0; i < size; ++i)
			{
				MasterCharacter mc = charas.valueAt(i);
				int attr = mc.getAttribute();
				if(attr != 0)
				{
					mCharacterAttrs.append(mc.getId(), attr);
				}
			}
		}

		@Override
		public int compare(UserPresent lhs, UserPresent rhs)
		{
			return 0;
		}

		/**
		 * Sorts in descending order: a larger value comes first. For example, compare(5, 3)
		 * returns -1, so 5 sorts before 3.
		 */
		protected static final int compare(long value1, long value2)
		{
			int result;
			if(value1 == value2)
			{
				result = 0;
			}
			else if(value1 > value2)
			{
				// 降順
				result = -1;
			}
			else
			{
				result = 1;
			}
			return result;
		}

		/**
		 * Because compare is descending, the reversed category puts lower categories first, the
		 * reversed attribute puts lower attributes first, and the raw item id puts higher ids
		 * first. For example, an item (category 1) gets a category field of 15 minus 1 = 14, and a
		 * character gets 13, so items come before characters. Entries that are not characters, and
		 * characters missing from the map, use Integer.MAX_VALUE, whose low 24 bits reverse to 0;
		 * they therefore sort after characters whose attribute is known.
		 */
		protected final long getTypeKey(UserPresent up)
		{
			int category = up.getCategory();
			int item_id = up.getItem_id();
			long key = getRevKey(BITS_TYPE_CATEGORY, category);
			// 属性順
			key <<= BITS_TYPE_ATTR;
			int keyAttr = Integer.MAX_VALUE;

			if(up.isCharacter())
			{
				// キャラクターは属性値をキーにする
				keyAttr = mCharacterAttrs.get(item_id, keyAttr);
			}
			key |= getRevKey(BITS_TYPE_ATTR, keyAttr);
			// ID順
			key <<= BITS_TYPE_ITEM_ID;
			key |= item_id;

			return key;
		}

		/**
		 * The mask is 2^bits minus 1, and the result is the mask minus the masked value. For
		 * example, bits 4 and value 3 give 15 minus 3 = 12; values wider than bits are cut to
		 * their low bits first.
		 */
		protected final long getRevKey(long bits, long value)
		{
			final long MASK_VALUE = (1L << (int)bits) - 1;
			return MASK_VALUE - (value & MASK_VALUE);
		}

		protected final long getLimitDateTimeKey(UserPresent prer)
		{
			// A limit of 0 becomes Long.MAX_VALUE, so presents without a limit compare as the
			// latest date.
			long time = prer.getLimitDateTime();
			if(time == 0)
			{
				// 無期限は日付の末尾へ
				time = Long.MAX_VALUE;
			}
			return time;
		}
	}

	/** プレゼントリスト比較：プレゼントIDまたは取得日時順 */
	private static class PresentArrayGetComparator extends CmnPresentArrayComparator
	{
		private PresentArrayGetComparator()
		{
			super();
		}

		@Override
		public int compare(UserPresent up1, UserPresent up2)
		{
			// If either uid is 0, the presents are compared by their date time; otherwise by uid.
			// Both comparisons are descending, so uids 10 and 7 order as 10, then 7.
			long num_o1 = up1.getPresent_uid();
			long num_o2 = up2.getPresent_uid();
			int compare;
			if(num_o1 == 0 || num_o2 == 0)
			{
				// 取得時間順
				long time_o1 = up1.getDateTime();
				long time_o2 = up2.getDateTime();
				compare = compare(time_o1, time_o2);
			}
			else
			{
				// ID順
				compare = compare(num_o1, num_o2);
			}
			return compare;
		}
	}

	/** プレゼントリスト比較：制限日時順 */
	private static class PresentArrayLimitDateComparator extends CmnPresentArrayComparator
	{
		private PresentArrayLimitDateComparator()
		{
			super();
		}

		@Override
		public int compare(UserPresent up1, UserPresent up2)
		{
			// The keys are negated so the descending compare gives ascending dates. Limits 100 and
			// 200 become -100 and -200, so 100 comes first, and an unlimited entry
			// (-Long.MAX_VALUE) comes last.
			long key1 = -getLimitDateTimeKey(up1);
			long key2 = -getLimitDateTimeKey(up2);

			return compare(key1, key2);
		}
	}

	/** プレゼントリスト比較：タイプ順、同じタイプは制限日時順 */
	private static class PresentArrayTypeComparator extends CmnPresentArrayComparator
	{
		private PresentArrayTypeComparator()
		{
			super();
		}

		@Override
		public int compare(UserPresent up1, UserPresent up2)
		{
			// 各種IDの生成
			long key1, key2;

			// ソートキー生成
			// タイプ順
			key1 = getTypeKey(up1);
			key2 = getTypeKey(up2);

			// Ties on the type key fall back to the ascending limit-date order.
			int result = compare(key1, key2);
			// 有効期限順(昇順）
			if(result == 0)
			{
				key1 = -getLimitDateTimeKey(up1);
				key2 = -getLimitDateTimeKey(up2);
				result = compare(key1, key2);
			}

			return result;

		}
	}

	/** プレゼントリストの比較：取得順 */
	private static final PresentArrayGetComparator sPresentArrayGetComparator = new PresentArrayGetComparator();
	/** プレゼントリストの比較：タイプ順 */
	private static final PresentArrayTypeComparator sPresentArrayTypeComparator = new PresentArrayTypeComparator();
	/** プレゼントリストの比較：制限日時順 */
	private static final PresentArrayLimitDateComparator sPresentArrayLimitDateComparator = new PresentArrayLimitDateComparator();

	/**
	 * Returns one of the shared static comparators; an unknown mode gets the acquisition-order
	 * comparator.
	 */
	private static final CmnPresentArrayComparator getSortComparator(int sortmode)
	{
		CmnPresentArrayComparator result;
		switch(sortmode)
		{
			default:
			case SORT_MODE_GET:
				result = sPresentArrayGetComparator;
				break;
			case SORT_MODE_DATE:
				result = sPresentArrayLimitDateComparator;
				break;
			case SORT_MODE_TYPE:
				result = sPresentArrayTypeComparator;
				break;
		}
		return result;
	}

	//============================================================
	// イベントコールバック
	//============================================================
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// ソートボタン
			case R.id.sort_button:
				{
					// The sort mode cycles: from mode 2 the next value is 3, which is not below
					// SORT_MODE_NUM, so it wraps to 0.
					int mode = mSortMode + 1;
					if(mode >= SORT_MODE_NUM)
					{
						mode = 0;
					}
					mSortMode = mode;
					onChangeSortMode(v, mode);
				}
				break;
			// 表示切替
			case R.id.listmode_button:
				{
					// The list mode cycles the same way through LIST_MODE_NUM.
					int mode = mListMode + 1;
					if(mode >= LIST_MODE_NUM)
					{
						mode = 0;
					}
					mListMode = mode;
					onChangeListMode(v, mode);
				}
				break;
			// 一括取得ボタン
			case R.id.present_list_all_open_button:
				onAllOpenButtonClick();
				break;
		}
	}
	/** リスト表示切替ボタン */
	private void onChangeListMode(View v, int listmode)
	{
		NoticeButton btn = (NoticeButton)v;
		Resources res = getResources();
		// The label comes from LIST_MODE_TXT_TBL indexed by mode, so the table order must match
		// the mode constants.
		btn.setText(res.getString(LIST_MODE_TXT_TBL[listmode]));

		try
		{
			@SuppressWarnings("unchecked")
			ArrayAdapter<UserPresent> adapter = (ListAdapter)getListAdapter();
			adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// アイテムログ更新
		updateState();
	}
	/** ソートモード切り替え */
	private void onChangeSortMode(View v, int sortmode)
	{
		NoticeButton btn = (NoticeButton)v;
		Resources res = getResources();
		btn.setText(res.getString(SORT_MODE_TXT_TBL[sortmode]));

		try
		{
			@SuppressWarnings("unchecked")
			ArrayAdapter<UserPresent> adapter = (ListAdapter)getListAdapter();
			// ArrayAdapter.sort reorders the list the adapter was built on, which is
			// userPresentList, so the later bulk queue follows the chosen sort.
			adapter.sort(getSortComparator(mSortMode));
			adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// アイテムログ更新
		updateState();
	}
	/** 取得ボタン許可判定 */
	private boolean isPermissionOpenButton()
	{
		// Open buttons are allowed only when no bulk run, no single open and no pending request is
		// active.
		return (!(isAllOpening || isOpening || isOpenRequest));
	}
	/** 一括受け取りボタンイベント */
	private void onAllOpenButtonClick()
	{
		// In every mode except INFORMATION, the switch starts at default and checks the character
		// cap first. If the cap would be passed, only isAllOpening is set and nothing is queued,
		// which blocks the buttons until onDialogClicked resets the flags. Otherwise control falls
		// through into startAllOpen.
		if(isPermissionOpenButton() && userPresentList != null)
		{
			resetAllOpen();
			// 表示タイプごとに処理を変える
			switch(mListMode)
			{
				default:
					if(checkOverCharacter())
					{
						// キャラクター受け取りエラー
						// 処理フラグのみ設定
						isAllOpening = true;
						return;
					}
				case LIST_MODE_INFORMATION:
					// お知らせはそのまま受け取り可能
					// 実行
					startAllOpen();
					break;
			}
		}
	}
	/** キャラクター所持数チェック */
	private boolean checkOverCharacter()
	{
		// キャラクター所持数チェック
		boolean bResult = false;
		int chara_num = 0;
		int item_num = 0;
		// Counts characters and items across the whole list, whatever the mode. For example, with
		// 3 characters, 2 items and mOpenCharaCnt at 1, the check uses 4; if that is over the cap,
		// the items-only dialog appears because items exist.
		for(UserPresent up : userPresentList)
		{
			if(up.isCharacter())
			{
				chara_num++;
			}
			if(up.isItem())
			{
				item_num++;
			}
		}
		if(chara_num > 0)
		{
			if(UserManager.getInstance().isOverUserCharaCount(mOpenCharaCnt + chara_num))
			{
				bResult = true;
				// キャラクター所持数上限値ダイアログ表示
				if(item_num > 0)
				{
					// アイテムも存在する場合は、アイテムのみの受け取りの確認を行う
					showDialog(DIALOG_ID_RECIEVE_ITEM_ONLY);
				}
				else
				{
					showDialog(DIALOG_ID_CHARACTER_OVER);
				}
			}
		}
		return bResult;
	}
	/** プレゼントを受け取るボタン 各種フラグリセット */
	private void resetRecieveButtons()
	{
		// 処理フラグをOFF
		isOpenRequest = false;
		isAllOpening = false;
	}
	/** 一括オープン情報リセット */
	private void resetAllOpen()
	{
		isAllOpening = false;
		isAllOpenWithSkipCharacter = false;
		isSkipAllLimitOverItem = false;
		acceptCount = 0;
		isErrorAllOpening = false;
	}
	/** 一括取得開始 */
	private void startAllOpen()
	{
		// 実行フラグ有効
		isAllOpening = true;
		// 成功数と失敗フラグの初期化
		acceptCount = 0;
		isErrorAllOpening = false;
		// すべてを取得
		boolean bGift = false;
		boolean bInfo = false;

		// ALL sets bInfo and then falls into the GIFT case to set bGift. Categories outside 1 to 3
		// are queued in every mode.
		switch(mListMode)
		{
			case LIST_MODE_ALL:
				bInfo = true;
			case LIST_MODE_GIFT:
				bGift = true;
				break;
			case LIST_MODE_INFORMATION:
				bInfo = true;
				break;
		}
		// キューに入れる
		userPresentQueue.clear();
		// The list is walked from its last index down, so the bottom row is received first: rows
		// [A, B, C] queue as C, B, A.
		int last_index = userPresentList.size() - 1;
		for(int i = last_index; i >= 0; --i)
		{
			boolean bAdd = false;
			UserPresent present = userPresentList.get(i);
			int category = present.getCategory();
			switch(category)
			{
				default:
					bAdd = true;
					break;
				case PRESENT_CATEGORY_ITEM:
				case PRESENT_CATEGORY_CHARACTER:
					bAdd = bGift;
					break;
				case PRESENT_CATEGORY_NOTICE:
					bAdd = bInfo;
					break;
			}
			// When items only were chosen, characters are left out, and message-only entries
			// already read are skipped in every mode.
			if(isAllOpenWithSkipCharacter && present.isCharacter())
			{
				// アイテムのみを受け取る場合は、キャラクターは除外する
				bAdd = false;
			}
			if(present.isMessageOnly() && present.isAlreadyReadInforamtion())
			{
				// すでに開封済み
				bAdd = false;
			}
			if(bAdd)
			{
				userPresentQueue.offer(present);
			}
		}
		// オープン処理へ
		checkPresentOpen();
	}
	/** プレゼントオープンチェック */
	private void checkPresentOpen()
	{
		// Each call handles one queued present. mDialogParam is reset first so that isValid
		// reflects only the present now being opened.
		UserManager userMan = UserManager.getInstance();
		// 初期化
		mDialogParam.reset();
		// キューを取り出す
		final UserPresent present = userPresentQueue.poll();
		// 終了か次項目か？
		if(present == null)
		{
			// すべて完了
			isAllOpening = false;
			// プレゼントリストが空かどうか
			boolean is_back = isEmptyPresent();
			if(is_back)
			{
				showDialog(DIALOG_ID_OPEN_ALL_FINISHED);
				refreshListView();
			}
			else
			{
				refreshUserData(false);
			}
		}
		else
		{
			boolean bOpen = true;
			// do-while(false) gives a break target. An over-limit item with skip-all on breaks out
			// with bOpen false, and checkPresentOpen is called again, one nested call per skipped
			// item.
			do
			{
				// 各種チェック、修正
				if(present.isItem())
				{
					// 各種チェックが必要
					int item_id = present.getItem_id();
					int item_cnt = present.getItemCount();
					// アイテム所持数は上限を超えないかチェック
					boolean is_over = userMan.isOverUserItem(item_id, item_cnt);
					if(is_over)
					{
						if(isSkipAllLimitOverItem)
						{
							// スキップする
							bOpen = false;
							break;
						}
						else
						{
							// アイテムオーバーダイアログを表示
							showOverItemDialog(item_id, item_cnt, true, new MyDialogCallbacks()
							{
								@Override
								public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
								{
									if(which == Dialog.BUTTON_NEUTRAL)
									{
										// すべてスキップのチェック
										isSkipAllLimitOverItem = true;
										// 次へ
										checkPresentOpen();
										return;
									}
									else if(which == Dialog.BUTTON_POSITIVE)
									{
										// OK
										nextOpen(present);
									}
									else
									{
										// NO
										checkPresentOpen();
									}
								}

								@Override
								public void onDialogCancelled(String tag, Bundle args)
								{
									// 次へ
									checkPresentOpen();
								}
							});
							return;
						}
					}
				}
			} while(false);

			if(bOpen)
			{
				nextOpen(present);
			}
			else
			{
				// 次へ
				checkPresentOpen();
			}
		}
	}
	/** 次のアイテムオープン */
	private void nextOpen(final UserPresent present)
	{
		// 現在のプレゼントを保存
		mCurPresent = present;

		// お知らせの場合
		if(present.isMessageOnly())
		{
			// お知らせは、保持する
			switch(present.getCategory())
			{
				case PRESENT_CATEGORY_NOTICE:
					// サーバーから取得してあるプレゼントと区別する為に番号を変更する
					present.setGet_flag(10);
					break;
			}
			updateState();
			// スクロール位置設定
			ListView lv = getListView();
			// Uses the scroll position last saved by openPresent; the bulk path records none of
			// its own.
			lv.setSelectionFromTop(mPosition, mScrollY);

			setDialogParam(present, mDialogParam);
			//お知らせの場合は、オープン後のメッセージを表示する
			showNextOpenSuccessMessageDialog(mDialogParam);
		}
		else
		{
			// 実行
			long presentUid = present.getPresent_uid();
			Context context = getActivity().getApplicationContext();
			RestOperation op = new OpenPresentOperation(context, new IRestOperationCallback()
			{
				@Override
				public void restSuccess(RestOperation op, RestOperation.RestResult res)
				{
					// On success the present is removed and applied. A new character clears
					// is_next so the chain waits for the new-character dialog, which resumes it
					// through onDialogClicked.
					boolean is_next = true;
					if(res.code == 0)
					{
						// オープン成功時の処理
						acceptCount++;
						// Errors while updating the list are only printed, so the chain still goes
						// on to the next step.
						try
						{
							// プレゼントリストからオープン済みのプレゼント削除
							UserManager.getInstance().removePresent_list(present);
							// ユーザ情報更新
							addUserProperty(present);
							@SuppressWarnings("unchecked")
							ListAdapter adapter = (ListAdapter)getListAdapter();
							adapter.remove(present);
							// ステータス更新
							updateState();
							// スクロール位置設定
							ListView lv = getListView();
							lv.setSelectionFromTop(mPosition, mScrollY);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						// 各種チェック
						switch(present.getCategory())
						{
							case PRESENT_CATEGORY_CHARACTER:
								// キャラクター新規チェック
								if(checkNewCharacter(present.getItem_id()))
								{
									// 新規チェックがされた場合は次へ進まない
									is_next = false;
								}
								break;
						}

						// アイテム取得Dialog用処理
						if(present.hasMessage())
						{
							mDialogParam.reset();
							setDialogParam(present, mDialogParam);
						}
						if(is_next)
						{
							// アイテム取得Dialog用処理
							if(present.hasMessage())
							{
								// 取得成功のダイアログ通知
								showNextOpenSuccessDialog(mDialogParam);
							}
							else
							{
								// 次項目を取得する
								checkPresentOpen();
							}
						}
					}
					else
					{
						// 処理フラグON
						isErrorAllOpening = true;
						// エラーダイアログ表示
						showFailedDialog(res.code);
						// 実行フラグ無効 (アクセス不可)
						isAllOpening = false;
					}
				}

				@Override
				public void restFailed()
				{
					// 実行フラグ無効 (アクセス不可)
					isAllOpening = false;
				}

				@Override
				public void restCancel()
				{
					// 実行フラグ無効 (アクセス不可)
					isAllOpening = false;
				}
			}, presentUid);

			RestManager restMan = RestManager.getInstance();
			restMan.setOperation(op);
			restMan.setLock();
			restMan.start(new IRestManagerCallback()
			{
				@Override
				public void complete(int resultCode)
				{
					// 成功失敗の処理はリスナーで実装
				}
			});
		}
	}

	//============================================================
	// 内部メソッド
	//============================================================
	/** ステータス更新 */
	private void updateState()
	{
		// Counts every non-notice present as a gift and only unread notices. With 3 items and 2
		// notices, one of them read, ALL shows 4, GIFT shows 3 and INFORMATION shows 1.
		CollectStateView sv = mStateView;
		if(sv != null)
		{
			try
			{
				int cntGift = 0;
				int cntNotice = 0;
				if(userPresentList != null)
				{
					for(UserPresent up : userPresentList)
					{
						int category = up.getCategory();
						switch(category)
						{
							case PRESENT_CATEGORY_NOTICE:
								if(up.isAlreadyReadInforamtion() == false)
								{
									cntNotice++;
								}
								break;
							default:
								cntGift++;
								break;
						}
					}
				}
				// ボタン設定
				mButtons.showButtons();
				int count;
				CollectStateView.Mode mode;
				switch(mListMode)
				{
					default:
					case LIST_MODE_ALL:
						count = cntGift + cntNotice;
						mode = CollectStateView.Mode.PRESENT_ALL_LIST;
						break;
					case LIST_MODE_GIFT:
						count = cntGift;
						mode = CollectStateView.Mode.PRESENT_LIST;
						break;
					case LIST_MODE_INFORMATION:
						count = cntNotice;
						mode = CollectStateView.Mode.PRESENT_NOTICE_LIST;
						mButtons.hideButtons(R.id.present_list_all_open_button);
						break;
				}
				// ステータスの表示
				sv.drawContent(mode, count);
				sv.invalidate();

				// 一括取得ボタンの表示と有効化
				mButtons.setMask((count == 0), R.id.present_list_all_open_button);

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/** リスト表示 */
	private void refreshListView()
	{
		// Runs only while the view exists. A null or empty list is replaced by a new empty list
		// and the bulk button made invisible. Expired presents are removed, a new adapter is set,
		// and onChangeSortMode sorts the list and updates the status before the scroll is
		// restored.
		if(mStateView != null)
		{
			if(userPresentList == null || 1 > userPresentList.size())
			{
				userPresentList = new ArrayList<UserPresent>();
				mButtons.getMyButton(R.id.present_list_all_open_button).setVisibility(View.INVISIBLE);
			}
			// 期限切れのプレゼントを除外する
			exclusionLimitOver(userPresentList);
			// リストの作成
			// リストBOX表示
			ListAdapter adapter = new ListAdapter(getActivity().getApplicationContext(), userPresentList);
			setListAdapter(adapter);
			NoticeButton sortBtn = (NoticeButton)mButtons.getButton(R.id.sort_button);
			onChangeSortMode(sortBtn, mSortMode);

			// スクロール位置設定
			ListView lv = getListView();
			lv.setSelectionFromTop(mPosition, mScrollY);
		}
	}
	/** プレゼント情報を期限切れ処理する */
	private void exclusionLimitOver(ArrayList<UserPresent> up_array)
	{
		// Expired entries are collected first and removed after the loop, because removing inside
		// the for-each would throw ConcurrentModificationException. Expiry is checked against the
		// server time, and a present whose check throws is kept.
		ArrayList<UserPresent> remove_array = new ArrayList<UserPresent>();
		long cur_time;
		UserManager userMan = UserManager.getInstance();
		cur_time = userMan.getServerTime();

		for(UserPresent up : up_array)
		{
			try
			{
				if(Utility.isPast(up.getLimit_date(), cur_time))
				{
					remove_array.add(up);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if(!remove_array.isEmpty())
		{
			for(UserPresent remove_up : remove_array)
			{
				up_array.remove(remove_up);
			}
		}
	}
	/** 表示データの更新 */
	private void refreshUserData(boolean close)
	{
		// リスト更新
		refreshListView();
		// ホーム画面の所持リスト再表示(現在の表示状態のまま)
		if(getActivity() != null)
		{
			((HomeActivity)getActivity()).refleshStatus();
		}
	}
	/** ユーザ情報に追加 */
	private void addUserProperty(UserPresent up)
	{
		// Items are added to the user at once. Characters are only counted in mOpenCharaCnt and
		// flag a user-info refresh; other categories only set the flag.
		int category = up.getCategory();
		UserManager userMan = UserManager.getInstance();

		switch(category)
		{
			case PRESENT_CATEGORY_ITEM:
				userMan.addUserItem(up.getItem_id(), up.getItemCount());
				break;
			case PRESENT_CATEGORY_CHARACTER:
				// 開放数のみ更新
				setReqUpdateUserInfo(true);
				mOpenCharaCnt++;
				break;
			default:
				// ユーザ情報再リクエストのみ
				setReqUpdateUserInfo(true);
				break;
		}
	}
	/** キャラクター新獲得判定 */
	private boolean checkNewCharacter(int chara_id)
	{
		// 図鑑の該当のカテゴリにキャラクターID保存
		CollectionManager colMan = CollectionManager.getInstance();
		// A first-time character is added to the character collection and shown in the
		// new-character dialog with its rebirth flag. A true result tells the caller to wait for
		// that dialog.
		boolean isNew;
		isNew = colMan.isNew(CollectionManager.CollectionType.CHARACTER, chara_id);
		if(isNew)
		{
			// 取得済みIDに更新、保存
			colMan.add(CollectionManager.CollectionType.CHARACTER, chara_id);
			// 新規ダイアログ表示
			DialogFragment df = NewCharacterLoadableDialog.newInstance(this,
					new NewCharacterLoadableDialog.NewCharacter(chara_id, UserCharacter.isRebirthCharacter(chara_id)));
			MyDialogCreator.showDialogFragment(getFragmentManager(), df, DIALOG_TAG_NEW_CHARACTER);
		}
		return isNew;
	}
	/** 単頁受け取り成功ダイアログを表示する */
	private void showSingleOpenSuccessDialog(DialogParams params)
	{
		showSingleOpenSuccessDialog(params, DIALOG_TAG_PRESENT_OPEN_SINGL);
	}
	/** 単頁受け取り成功ダイアログを表示する */
	private void showSingleOpenSuccessDialog(DialogParams params, String tag)
	{
		// With a message, the text is the bracketed name, a fixed received line and the message,
		// under the present's own title. Without a message, a resource title and a formatted
		// string containing the name are used.
		String name = params.getItem_name();
		String message = params.getMessage();
		if(message != null)
		{
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			StringBuilder sb = new StringBuilder();
			sb.append("｢").append(name).append("｣を受け取りました\n\n").append(message);
			MyDecorationDialogFragment df = mdc.createDecorationDialog(
					getActivity(), tag, params.getTitle(), sb.toString(), false, -1, 3);

			if(df != null)
			{
				df.setCallbacks(this);
			}
		}
		else
		{
			Resources res = getActivity().getApplicationContext().getResources();
			String title = res.getString(R.string.dialog_present_open_title);
			String mes = String.format(res.getString(R.string.dialog_present_open_finished), name);
			// 作成
			createDecorationDialog(this, tag, title, mes, false);
		}
	}
	/** プレゼントのオープンの成功時(2頁目以降) */
	private void showNextOpenSuccessDialog(DialogParams params)
	{
		// Pre-incrementing mOpenUid gives each bulk dialog its own tag; with mOpenUid at 4 the tag
		// is "dialog_present_open_single5". onDialogClicked still matches it through indexOf.
		String tag = DIALOG_TAG_PRESENT_OPEN_SINGL + (++mOpenUid);
		showSingleOpenSuccessDialog(params, tag);
	}
	/** お知らせのオープンの成功 */
	private void showOpenSuccessMessageDialog(DialogParams params)
	{
		showOpenSuccessMessageDialog(params, DIALOG_TAG_PRESENT_OPEN_SINGL);
	}
	/** お知らせのオープンの成功 */
	private void showOpenSuccessMessageDialog(DialogParams params, String tag)
	{
		// Shows the notice's own title and message, using the same callback as the success
		// dialogs.
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		String title = params.getTitle();
		String msg = params.getMessage();
		MyDecorationDialogFragment df = mdc.createDecorationDialog(
				getActivity(), tag, title, msg, false, -1, 3);

		if(df != null)
		{
			df.setCallbacks(this);
		}
	}
	/** お知らせのオープンの成功(2頁目以降) */
	private void showNextOpenSuccessMessageDialog(DialogParams params)
	{
		String tag = DIALOG_TAG_PRESENT_OPEN_SINGL + (++mOpenUid);
		showOpenSuccessMessageDialog(params, tag);
	}
	/** 一括受け取り成功ダイアログを表示する */
	private void showAllOpenSuccessDialog()
	{
		// ダイアログ表示
		showDialog(DIALOG_ID_OPEN_ALL_FINISHED);
		// プレゼントリストクリア
		UserManager.getInstance().removeAllPresent_list();
	}
	/** キャラがいっぱいの場合のダイアログ */
	private void showFillingCharacterDialog()
	{
		// キャラ満タン時のエラーの場合は、最新ユーザ情報を設定する
		if(isReqUpdateUserInfo)
		{
			UserManager userMan = UserManager.getInstance();
			// ユーザ情報取得リクエスト
			RestManager restMan = RestManager.getInstance();
			Context context = getActivity().getApplicationContext();
			userMan.setRestGetUserInfo(context, restMan);
			restMan.start(new IRestManagerCallback()
			{
				@Override
				public void complete(int resultCode)
				{
					if(resultCode == 0)
					{
						resetReqUpdateUserInfo();
						// ダイアログ表示
						createFillingCharacterDialog();
					}
					else
					{
						// 失敗はOPEN REQUESTをOFFにする
						isOpenRequest = false;
					}
				}
			} , true);
		}
		else
		{
			createFillingCharacterDialog();
		}
	}
	/** ダイアログ作成 */
	private final void createFillingCharacterDialog()
	{
		// ダイアログ表示
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// The request flag is cleared as soon as the dialog is created, not when it is answered.
		mdc.createFillingCharacterDialog(this);
		// オープンリクエスト OFF
		isOpenRequest = false;
	}
	/**
	 * Fills the shared params: a name only for items and characters, taken from the master data,
	 * and a title and message only when the present has a message; otherwise both are null.
	 */
	private final void setDialogParam(UserPresent up, DialogParams params)
	{
		MasterManager masMan = MasterManager.getInstance();
		int category = up.getCategory();
		int item_id = up.getItem_id();

		//　アイテム名称
		String name = null;
		switch(category)
		{
			case PRESENT_CATEGORY_ITEM:
				name = masMan.getItem(item_id).getName();
				break;
			case PRESENT_CATEGORY_CHARACTER:
				name = masMan.getCharacter(item_id).getName();
				break;
		}
		// オープン時Dialog文言
		String message;
		String dialogTitle;
		if(up.hasMessage())
		{
			dialogTitle = up.getDialogTitle();
			message = up.getDialogMessage();
		}
		else
		{
			message = null;
			dialogTitle = message;
		}

		// Dialog用パラメータ
		params.setItem_name(name);
		params.setTitle(dialogTitle);
		params.setMessage(message);
	}
	/** ユーザ情報更新リクエスト 設定*/
	private void setReqUpdateUserInfo(boolean isReq)
	{
		isReqUpdateUserInfo = isReq;
	}
	/** ユーザ情報更新リクエスト リセット */
	private void resetReqUpdateUserInfo()
	{
		// Also zeroes mOpenCharaCnt, the character count added in the cap checks.
		isReqUpdateUserInfo = false;
		mOpenCharaCnt = 0;
	}
	/** 終了 */
	private void onExit()
	{
		// プレゼントから武将取得済みの場合
		if(isReqUpdateUserInfo)
		{
			// ユーザ情報更新リクエスト リセット
			resetReqUpdateUserInfo();
			// ユーザ情報再取得リクエストON
			UserManager.getInstance().setReqGetUserInfo(true);
		}

		// コールバックのクリア
		detachKeyEventCallback(getActivity());

		back();
	}
	//============================================================
	// コールバック
	//============================================================
	/**
	 * 戻るボタンコールバック実装
	 */
	@Override
	public boolean onBackClicked()
	{
		// Back and home both exit this screen and report the event as consumed.
		onExit();
		return true;
	}

	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb)
	{
		onExit();
		return true;
	}

	/**
	 * キーイベント
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		boolean consumed = false;
		// Only the back key is consumed; every other key returns false.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			// バックキーイベント
			onExit();
			consumed = true;
		}
		return consumed;
	}

	//============================================================
	// バックスタック等のリスナー
	//============================================================
	/** バックスタックリスナーのセット */
	private void setOnBackStackChangedListener()
	{
		FragmentManager fm = getFragmentManager();
		// The count stored here is the baseline that onBackStackChanged compares against.
		fm.addOnBackStackChangedListener(this);
		// バックスタック数の初期化
		mCurrentStackCnt = fm.getBackStackEntryCount();
	}

	/** バックスタックリスナーの削除 */
	private void removeOnBackStackChangedListener()
	{
		FragmentManager fm = getFragmentManager();
		fm.removeOnBackStackChangedListener(this);
	}

	/** バックスタックが変化した */
	@Override
	public void onBackStackChanged()
	{
		// When the stack count returns to the value stored at resume, for example after a pushed
		// fragment is popped, this fragment registers again as the activity's key callback.
		super.onBackStackChanged();
		int stack_cnt = getFragmentManager().getBackStackEntryCount();
		if(stack_cnt == mCurrentStackCnt)
		{
			attachKeyEventCallback(getActivity());
		}
	}

	//============================================================
	// 内部クラス
	//============================================================
	/** プレゼント情報保持クラス */
	private static final class DialogParams
	{
		/** アイテム名称 */
		private String item_name;
		/** 取得時のオープンメッセージ内容を保持する */
		private String title;
		private String message;

		/** アイテム名を取得する */
		public String getItem_name()
		{
			return item_name;
		}

		/** アイテム名を設定する */
		public void setItem_name(String item_name)
		{
			this.item_name = item_name;
		}

		/** 取得時のオープンメッセージタイトル */
		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		/** 取得時のオープンメッセージ内容を取得する */
		public String getMessage()
		{
			return message;
		}

		/** 取得時のオープンメッセージ内容を設定する */
		public void setMessage(String message)
		{
			this.message = message;
		}

		public boolean isValid()
		{
			return message != null;
		}

		public void reset()
		{
			item_name = null;
			message = null;
			title = null;
		}
	}
}
