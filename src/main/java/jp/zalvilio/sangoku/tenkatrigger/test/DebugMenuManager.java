/*
 * Adds a fixed set of debug entries to an Android options menu when constructed, logs the server
 * time as today and as the next midnight, and dispatches selected entries to app-wide singleton
 * managers. onOptionsItemSelected matches the item ID against the MENU_ID_ constants. The entries
 * reset user request flags, schedule or remove local notifications, rewind tutorial progress,
 * start a resource download through RestManager, or delete files through FileManager. It returns
 * true for the API reset, tutorial, resource download, file delete and new-game entries and false
 * otherwise, including both notification entries. The REST callbacks it implements only log.
 */
package jp.zalvilio.sangoku.tenkatrigger.test;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

import jp.zalvilio.sangoku.tenkatrigger.common.util.LocalNotificationManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.ResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class DebugMenuManager implements IRestManagerCallback, IRestOperationCallback {

	/**
	 * One row of the menu table; an iconId of 0 or less means no icon is set.
	 */
	static class MenuItemData {
		public int id;
		public String title;
		public int iconId;

		public MenuItemData( int id, String title, int iconId) {
			this.id = id;
			this.title = title;
			this.iconId = iconId;
		}
	}

	private static final String TAG = "DebugMenuManager";
	static final int MENU_ID_TEST_RESOURCE_DL = 1;
	static final int MENU_ID_BANNER_DELETE = 2;
	static final int MENU_ID_NEWGAME = 3;
	static final int MENU_ID_API_REQ_RESET = 4096;
	static final int MENU_ID_TUTORIAL = 8192;
	static final int MENU_ID_SET_LOCAL_PUSH = 12288;
	static final int MENU_ID_REMOVE_LOCAL_PUSH = 12289;

	/**
	 * Every item is added with order 0, so the menu lists them in this array order rather than by
	 * ID.
	 */
	private static final MenuItemData[] itemDatas = {
		new MenuItemData( MENU_ID_BANNER_DELETE, "バナー画像削除", 0 ),
    	new MenuItemData( MENU_ID_TEST_RESOURCE_DL, "リソースDLテスト", 0 ),
    	new MenuItemData( MENU_ID_API_REQ_RESET, "APIリクエストリセット", 0 ),
    	new MenuItemData( MENU_ID_NEWGAME, "新規ゲームスタート", 0 ),
    	new MenuItemData( MENU_ID_TUTORIAL, "チュートリアル用", 0 ),
    	new MenuItemData( MENU_ID_SET_LOCAL_PUSH, "ローカルプッシュ通知セット", 0 ),
    	new MenuItemData( MENU_ID_REMOVE_LOCAL_PUSH, "ローカルプッシュ通知キャンセル", 0 ),
    };

	/**
	 * Tutorial IDs below this are marked complete; the toast text also says 140, so the two must
	 * change together.
	 */
	private static final int DBUG_TUTORIAL_START_POINT = 140;

	private final Activity mActivity;
	private final Context mContext;

	public DebugMenuManager( Activity activity, Menu menu ) {
        mActivity = activity;
        // The application context serves toasts, notifications and file deletion; mActivity is
        // kept for the MyActivity cast in the resource download case.
        mContext = activity.getApplicationContext();
        setupDebugMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays false for unmatched IDs and for the two notification entries.
		boolean ret = false;

		RestManager restMan = RestManager.getInstance();

		MyLog.DebugLog(TAG, "onOptionsItemSelected");
		switch (item.getItemId()) {
		case MENU_ID_API_REQ_RESET:
			{
				UserManager userMan = UserManager.getInstance();
				// Sets four request flags on the shared UserManager; this method sends no request
				// itself.
				userMan.setReqReLogin(true);
				userMan.setReqInformation(true);
				userMan.setReqLoginBonus(true);
				userMan.setReqGetPresentInfo(true);
			}
			ret = true;
			break;
		case MENU_ID_SET_LOCAL_PUSH:
			GameUtility.addAdminLocalNotification(mContext);
			break;
		case MENU_ID_REMOVE_LOCAL_PUSH:
			{
				LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
				notifMan.removeLocalNotification(mContext);
			}
			break;
		case MENU_ID_TUTORIAL:
			{
				TutorialManager tutoMan = TutorialManager.getInstance();

				// 保存プリファレンスを初期化
				tutoMan.deletePreference();

				// 開始位置より前のチュートリアルを完了済みにしておく
				for( int id : TutorialIds.ID_TBL ){
					// Runs after deletePreference, so these completions are not wiped; with IDs
					// 100, 139 and 140 in ID_TBL, only 100 and 139 are marked done.
					if( id < DBUG_TUTORIAL_START_POINT ){
						tutoMan.setSuccessTutorial(id);
					}
				}

				Toast.makeText(mContext, "チュートリアル140から開始します", Toast.LENGTH_LONG).show();
				ret = true;
			}
			break;
		case MENU_ID_TEST_RESOURCE_DL:
			MyLog.DebugLog(TAG, "API:リソースダウンロードテスト");
			ResourceManager resMan = ResourceManager.getInstance();
			// The activity must be a MyActivity or this cast throws ClassCastException; the third
			// argument is passed as null.
			resMan.setRestLoadResource((MyActivity)mActivity, restMan,null);
			// The anonymous callback ignores its result code, so this entry gets nothing back when
			// the run completes.
			restMan.start( new IRestManagerCallback() {
				@Override
				public void complete( int resultCode ) {
				}
			}, false );
			ret = true;
			break;
		case MENU_ID_BANNER_DELETE:
			MyLog.DebugLog(TAG, "API:バナー画像削除");
			FileManager fileMan = FileManager.getInstance();
			// Deletes through FileManager with the application context, then shows a short toast.
			fileMan.deleteAll(mContext);
			Toast.makeText(mContext, "リソースDBを削除しました", Toast.LENGTH_SHORT).show();
			ret = true;
			break;
		case MENU_ID_NEWGAME:
			ret = true;
			break;
		default:
			break;
		}

		return ret;
	}

	private void setupDebugMenu(Menu menu) {

    	// メニューアイテムを追加
    	for( MenuItemData itemData : itemDatas ) {
    		// Group 0, the table's ID as the item ID, order 0 and the title.
    		MenuItem item = menu.add(0,itemData.id,0,itemData.title);
    		if( itemData.iconId > 0 ){
    			item.setIcon(itemData.iconId);
    		}
    	}

		UserManager userMan = UserManager.getInstance();

		// サーバー現在時間を取得
		Calendar cal = Calendar.getInstance( TimeZone.getDefault() );
		// Reads the server time in milliseconds in the device's default time zone, so the logged
		// fields follow local time.
		cal.setTimeInMillis(userMan.getServerTime());

		MyLog.DebugLog(TAG, "◆◆◆◆◆本日◆◆◆◆◆");
		dumpCalendar(cal);

		MyLog.DebugLog(TAG, "◆◆◆◆◆明日の０時◆◆◆◆◆");

		// Calendar is lenient by default, so adding one to DATE rolls over, and 31 January becomes
		// 1 February; zeroing hour through millisecond then gives the next local midnight.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE)+1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		dumpCalendar(cal);

	}

	private void dumpCalendar( Calendar cal ) {
		// サーバー時間
		MyLog.DebugLog(TAG, "getTimeInMillis=" + cal.getTimeInMillis());
		MyLog.DebugLog(TAG, "年  :" + cal.get(Calendar.YEAR));
		// MONTH is zero-based, so 1 is added; DAY_OF_WEEK prints 1 for Sunday through 7 for
		// Saturday.
		MyLog.DebugLog(TAG, "月  :" + (cal.get(Calendar.MONTH) + 1));
		MyLog.DebugLog(TAG, "日  :" + cal.get(Calendar.DATE));
		MyLog.DebugLog(TAG, "曜日:" + cal.get(Calendar.DAY_OF_WEEK));
		MyLog.DebugLog(TAG, "時  :" + cal.get(Calendar.HOUR_OF_DAY));
		MyLog.DebugLog(TAG, "分  :" + cal.get(Calendar.MINUTE));
		MyLog.DebugLog(TAG, "秒  :" + cal.get(Calendar.SECOND));


	}

	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult res) {
		// Logs only the result code.
		MyLog.DebugLog(TAG, "restSuccess  code =" + res.code);
		int code = res.code;
	}

	@Override
	public void restFailed() {

	}

	@Override
	public void restCancel() {
	}

	/**
	 * Logs only; resultCode is not read.
	 */
	@Override
	public void complete(int resultCode) {
		MyLog.DebugLog(TAG, "Rest処理成功！！");
	}
}
