/*
 * Builds the player information menu and routes taps on its rows. Rows show the monarch name,
 * monarch ID and food recovery cap, then offer the paid/free ticket split, a data-transfer
 * password, an app review and achievement and leaderboard screens. onItemClick blocks further
 * taps, then dispatches by row position to a scene change, a dialog or a HomeActivity call. The
 * back-stack listener is registered only between onStart and onStop, and it is the only caller of
 * updateMenu, which rewrites row titles from UserManager data. Dialog button results come back
 * through onDialogClicked, which sends the review report and allows taps again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import java.text.DecimalFormat;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcGooglePlusColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class EtcPlayerInfoFragment extends EtcCmnMenuFragment
				implements FragmentManager.OnBackStackChangedListener {
	private static final String TAG = "EtcPlayerInfoFragment";

	private static final boolean ENBALE_TAKEOVER = true;
	private static final boolean ENBALE_SENGOKU = false;
	private static final String STR_USER_NAME = "君主名：";
	private static final String STR_USER_ID = "君主ID：";
	private static final String STR_FOOD_MAX = "兵糧回復上限：";


	/**
	 * Back-stack depth recorded for this screen; 0 means not yet recorded, and onBackStackChanged
	 * refreshes the menu only when the depth returns to this value.
	 */
	private int mCurrentStackCnt;

	private static final int ID_USER_NAME = 0;
	private static final int ID_USER_ID = 1;
	private static final int ID_USER_FOOD = 2;
	private static final int ID_BILL_SECTION = 3;
	private static final int ID_INHERITING = 4;
	private static final int ID_REVIEW = 5;
	private static final int ID_GOOGLE_ACHIEVEMENT = 6;
	private static final int ID_GOOGLE_LEADERBOARD = 7;
	private static final int ID_SENGOKU_REWARD = 8;

	/**
	 * Each offset is zero, so a menu position equals its index in PLAYER_MENU_TBL; onItemClick
	 * switches on these and updateMenu indexes the table with them.
	 */
	private static final int ID_MENU_USER_NAME = ID_USER_NAME - 0;
	private static final int ID_MENU_USER_ID = ID_USER_ID - 0;
	private static final int ID_MENU_USER_FOOD = ID_USER_FOOD - 0;
	private static final int ID_MENU_BILL_SECTION = ID_BILL_SECTION - 0;
	private static final int ID_MENU_INHERITING = ID_INHERITING - 0;
	private static final int ID_MENU_REVIEW = ID_REVIEW - 0;
	private static final int ID_MENU_GOOGLE_ACHIEVEMENT = ID_GOOGLE_ACHIEVEMENT - 0;
	private static final int ID_MENU_GOOGLE_LEADERBOARD = ID_GOOGLE_LEADERBOARD - 0;

	private static final int ID_MENU_SENGOKU_REWARD = ID_SENGOKU_REWARD - 0;

	/**
	 * Entry order must match the ID_ constants above. The array is static, so every instance of
	 * this fragment passes the same EtcMenu objects to the super constructor.
	 */
	private static final EtcMenu PLAYER_MENU_TBL[] = {
		new EtcMenu(STR_USER_NAME),
		new EtcMenu(STR_USER_ID),
		new EtcMenu(STR_FOOD_MAX),
			new EtcMenu("三国札の有料／無料区分"),
		new EtcMenu("データ引き継ぎ用パスワード発行", true),
		new EtcMenu("アプリを評価する", true),
		new EtcMenu("Google+ 実績を見る", true, EtcMenu.STYLE_GOOGLE_ACHIEVEMENT),
		new EtcMenu("Google+ リーダーボードを見る", true, EtcMenu.STYLE_GOOGLE_LEADERBOARD),
		null,
	};
	private EtcGooglePlusColumn gpLeaderboard;
	private EtcGooglePlusColumn gpAchievement;
	public EtcPlayerInfoFragment(){
		super(PLAYER_MENU_TBL);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Utility.cleanupView(gpLeaderboard);
		Utility.cleanupView(gpAchievement);
		gpLeaderboard = gpAchievement = null;
	}


	/**
	 * Copies current user data into row titles and redraws the list. A null name or a friend code
	 * of 0 leaves that row's earlier title unchanged, which at first is the bare label.
	 */
	private void updateMenu() {
		UserManager userMan = UserManager.getInstance();
		UserInformation userInfo = userMan.getUserInformation();
		EtcMenu[] menuList = getMenuList();

		// user name
		if (null != userInfo.getName()) {
			String userName = STR_USER_NAME + userInfo.getName();
			menuList[ID_MENU_USER_NAME].setTitle(userName);
			MyLog.DebugLog(TAG, "君主名:" + userName);
		}

		// user id
		if (0 != userInfo.getFriend_code()) {
			long friendCode = userInfo.getFriend_code();
			// Groups digits in threes, so a friend code of 123456789 becomes "123,456,789" and
			// 12345 becomes "12,345".
			DecimalFormat formatter = new DecimalFormat("###,###,###");
			String userId = STR_USER_ID + formatter.format(friendCode);
			menuList[ID_MENU_USER_ID].setTitle(userId);
		}

		// food max
		int food_max = userInfo.getUser().getFood_max();
		String userFood = STR_FOOD_MAX + String.valueOf(food_max);
		menuList[ID_MENU_USER_FOOD].setTitle(userFood);

		// review
		if (1 == userInfo.getReview_reward()) {
			menuList[ID_MENU_REVIEW].setTitle("アプリ評価済み\u3000");
			menuList[ID_MENU_REVIEW].setEnable(false);
		}

		EtcCommonListAdapter adapter
			= (EtcCommonListAdapter) getListAdapter();
		MyLog.DebugLog(TAG, "#updateMenu adapter[" + adapter + "]");
		// Without an adapter, the titles are still changed in the menu entries but nothing is
		// redrawn.
		if (null != adapter) 		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so back-stack changes reach this fragment only while
		// it is started.
		FragmentManager man = getFragmentManager();
		man.addOnBackStackChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FragmentManager man = getFragmentManager();
		man.removeOnBackStackChangedListener(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        MyLog.DebugLog(TAG, "onResume");
    }



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are locked before dispatch so a double tap cannot open two scenes or dialogs;
		// onDialogClicked unlocks them after any dialog button.
		boolean is_clickable = isClickable();
		if (is_clickable) {
			setIsClickable(false);
			switch(position) {
			case ID_MENU_USER_NAME:
				moveToChangeName();
				break;
			case ID_MENU_USER_ID:
				onMineIdClick();
				break;
			case ID_MENU_BILL_SECTION:
				showBillInfoDialog();
				break;
			case ID_MENU_INHERITING:
				moveToInheriting();
				break;
			case ID_MENU_REVIEW:
				showDialog(GameConsts.DIALOG_ETC_REVIEW_ID);
				break;
			case ID_MENU_GOOGLE_ACHIEVEMENT:
				showGoogleAchievement();
				break;
			case ID_MENU_GOOGLE_LEADERBOARD:
				showGoogleLeaderBoard();
				break;
			case ID_MENU_SENGOKU_REWARD:
				moveToSengokuReward();
				break;
			default:
				// Rows with no action, such as the food cap at position 2, unlock taps at once.
				setIsClickable(true);
				break;
			}
		}
	}

	private void onMineIdClick() {
		UserManager userMan = UserManager.getInstance();
		UserInformation userInfo = userMan.getUserInformation();

		// copy the user id to the clipboard
		String strId = Long.toString(userInfo.getFriend_code());
		ClipboardManager ClipMan
			= (ClipboardManager)getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
		ClipMan.setText(strId);
		showDialog(GameConsts.DIALOG_FRIENDCODE_COPIED_ID);
	}

	private void moveToChangeName() {
		setScene(GAME_SCENE_ID_ETC_CHANGENAME, MyFragmentManager.Additional.ADD);
	}

	private void showGoogleLeaderBoard() {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.showGoogleLeaderBoard();
	}

	private void showGoogleAchievement() {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.showGoogleAchievement();
	}

	private void moveToInheriting() {
		setScene(GAME_SCENE_ID_ETC_INHERITING, MyFragmentManager.Additional.ADD);
	}
	private void moveToSengokuReward() {
		setScene(GAME_SCENE_ID_SENGOKU_REWARD,
				MyFragmentManager.Additional.ADD);
	}

	private void showWebNews() {
		showWeb(BrowserUtil.Mode.INFORMATION.code);
	}

	private void showBillInfoDialog() {
		UserProperty userProperty = UserManager
				.getInstance().getUserProperty();

		int bill_num_free
			= userProperty.getBillFreeCount();
		int bill_num_pay
			= userProperty.getBillPayCount();

		// The free count fills the first format argument and the paid count fills the second.
		String msg = getResources().getString(R.string.dialog_bill_info_message,
				bill_num_free, bill_num_pay);
		createDecorationDialog(this
					, "dialog_etc_bill_info"
					, R.string.dialog_bill_info_title
					, msg, false);
	}

	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();
		FragmentManager fm = getFragmentManager();
		int stackCnt = fm.getBackStackEntryCount();
		// The first callback records the depth, e.g. 2, and refreshes the menu. Pushing to 3 does
		// nothing; popping back to 2 refreshes again. If the first depth seen is 0, the next
		// change records its depth instead.
		if (mCurrentStackCnt == 0) 	mCurrentStackCnt = stackCnt;
		if (mCurrentStackCnt == stackCnt) {
			MyLog.DebugLog(TAG, "◆updateMenu()の処理実行◆");
			updateMenu();
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Only the review dialog's positive button triggers work; every dialog still ends by
		// unlocking taps below.
		if (null != tag && tag.equals("dialog_tag_etc_review")) {
			switch (which) {
			// Other buttons send nothing.
			case DialogInterface.BUTTON_POSITIVE:
				UserManager userman = UserManager.getInstance();
				RestManager restman = RestManager.getInstance();

				Context context = getActivity().getApplicationContext();
				// Stages a review value of 1 in the REST manager; start() then sends it and
				// reports back through the callback.
				userman.setRestReview(context, restman, 1);
				restman.start(new IRestManagerCallback() {
					@Override
					public void complete(int resultCode) {
						// Only when the result code is 0 does it store pref_review as 1 and open
						// the app's store page; on any other code nothing happens.
						if (0 == resultCode) {
							Utility.putPreferences(getActivity().getApplicationContext(),
									"pref_review", 1);
							Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=jp.zalvilio.sangoku.tenkatrigger");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}
				});
				break;
			}
		}
		// Runs for every tag and every button, undoing the tap lock set in onItemClick.
		setIsClickable(true);
	}

}
