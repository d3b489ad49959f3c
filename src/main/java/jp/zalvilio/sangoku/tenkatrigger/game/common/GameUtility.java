/*
 * Static helpers that bootstrap the game client and turn master data into notifications and bonus
 * labels. Start-up runs in stages: initializeGame resets the singleton managers, caches and crash
 * handler; upgradeGame migrates preferences when the version code changes; startGameSetup
 * registers push, loads favourites and raises the server-request flags that the user, PvP and RvR
 * managers read later. The local-notification methods read the master tables and the current user
 * or RvR state, compute a delay in milliseconds for each entry and pass it to
 * LocalNotificationManager. The RvR turn search in addRvrLocalPushNotification is repeated in
 * getNextTeamTime and relies on the same two list helpers.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LocalNotificationManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.OkHttpClientUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyUncaughtExceptionHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLocalPushNotification;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTerm;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterFavoriteManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterNewestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.InformationAlreadyReadManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GameUtility
{
	/**	logフラグ */
	private static final boolean IS_LOG = false;
	/** ログタグ. */
	private static final String TAG = "GameUtility";
	/** バージョン情報 取得失敗メッセージ */
	static final String VERSION_NAME_ERROR = "バージョン情報取得失敗";
	/** 大対戦通知ID ターン切り替わり */
	private static final int NOTIFICATION_ID_RVR_TERM_CHANGE  = 0x7f000001;
	/** 大対戦通知ID 終了 */
	private static final int NOTIFICATION_ID_RVR_RESULT       = 0x7f000002;
	/** 大対戦通知ID 季節変化 */
	private static final int NOTIFICATION_ID_RVR_SEASON       = 0x7f000003;
	/** 大対戦通知ID 終了間近 */
	private static final int NOTIFICATION_ID_RVR_END          = 0x7f000010;

	/** ゲームリスタートフラグ. */
	private static boolean sIsGameRestoration = false;


	/**
	 * バージョンネームを返す.
	 * @param context	規定リソース取り出しのため受け取った contexts
	 * @return バージョンネームの String
	 */
	public static final String getVersionName(Context context) {
		// Reads the versionName of this app's own package; if the package lookup fails, the fixed
		// error text is returned instead, so callers never receive an exception from here.
		String versionName;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = VERSION_NAME_ERROR;
		}
		return versionName;
	}


	/**
	 * バージョンコードを返す.
	 * @param context	規定リソース取り出しのため受け取った contexts
	 * @return バージョンコードの int
	 */
	public static final int getVersionCode(Context context) {
		// バージョンコード取得
		PackageManager pm = context.getPackageManager();
		// Stays 0 when the lookup throws, so 0 means the version is unknown; upgradeGame compares
		// against this value.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	/**
	 * UserAgent取得.
	 * @param context	contexts
	 * @return	UserAgent
	 */
	public static String getUserAgent(Context context) {
		// Returns the same fixed string whatever context is passed.
		String userAgent = "Audrey_android";
		return userAgent;
	}


	/**
	 * ゲームリスタートフラグ設定.
	 * @param is_rest	リスタート中かどうか
	 */
	public static final void setIsGameRestoration(boolean is_rest) {
		sIsGameRestoration = is_rest;
	}


	/**
	 * ゲームリスタートフラグ取得.
	 * @return リスタート中かどうか
	 */
	public static final boolean isGameRestoration() {
		return sIsGameRestoration;
	}


	/**
	 * マスターデータをDBから再読み込み.
	 * @param context	contexts
	 */
	public static final void reloadMasterData(Context context) {
		MasterDatabaseManager masDbMan = MasterDatabaseManager.getInstance();
		MasterManager masMan = MasterManager.getInstance();
		// Replaces the in-memory master tables with what is currently stored in the master
		// database, so call it after that database has been updated.
		masMan.updateFromDB(context, masDbMan);
	}


	/**
	 * フレームワーク側設定のための各種マネージャ初期化.
	 * @param context	リソース取り出しのため受け取った contexts
	 */
	public static final void initializeGame(Context context) {
		// メモリプールのリリース処理
		MemoryPoolManager mpMan = MemoryPoolManager.getInstance();
		// Pooled memory and banner images are released first so that a restarted session does not
		// reuse objects from an earlier run.
		mpMan.releaseAll();

		// 広告画像管理初期化
		ImageBannerManager banMan = ImageBannerManager.getInstance();
		banMan.clear();

		// FileManagerインスタンス取得・ロード後・txt類空ファイル作成
		FileManager fileMan = FileManager.getInstance();
		fileMan.reload(context);
		// The file list is reloaded before any manager that reads files is set up, and the txt
		// files are then created empty.
		FileManager.txtToEmpty(context);

		CharacterResourceManager crmMan = CharacterResourceManager.getInstance();
		crmMan.initialize();

		// 独自ユーザマネージャ インスタンス取得
		UserManager userMan = UserManager.getInstance();
		// The user, PvP and RvR managers are singletons that keep this context for their own later
		// work.
		userMan.setContext(context);

		PvpUserManager pvpMan = PvpUserManager.getInstance();
		pvpMan.setContext(context);

		RvrUserManager rvrMan = RvrUserManager.getInstance();
		rvrMan.setContext(context);

		// サウンドマネージャの設定・初期化
		SoundManager sndMan = SoundManager.getInstance();
		sndMan.initialize();

		// チュートリアルマネージャ インスタンス取得
		TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.setContext(context);
		// Tutorial state is cleared here; startGameSetup later rebuilds it from the user's
		// tutorial progress.
		tutoMan.removeState();

		// 各種設定読み込み
		sndMan.loadSetting(context);	// サウンド設定
		InformationAlreadyReadManager.getInstance().loadAlreadyReadUids(context);	// お知らせ既読情報読み込み
		CharacterNewestManager.getInstance().loadNewestCharacter(context);	// 新武将情報読み込み

		// UncaughtExceptionHandlerの設定
		MyUncaughtExceptionHandler myUncaughtExceptionHandler = new MyUncaughtExceptionHandler(context);
		// From here on, any exception that no thread catches goes to MyUncaughtExceptionHandler
		// instead of the platform default.
		Thread.setDefaultUncaughtExceptionHandler(myUncaughtExceptionHandler);

		// Cache初期化
		final ImageCache cache = ImageCache.getInstance();
		cache.initializeCache(context);
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one, such as the main thread; the bitmap loading is deferred until after the
		// current message finishes instead of blocking start-up.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				cache.loadAllBitmap(context);
				cache.loadAllTiledBitmapDrawable(context);
			}
		});


		// Only a request to the VM to collect the objects just released; it does not force
		// collection.
		System.gc();

		OkHttpClientUtility.disableConnectionReuseIfNecessary();
	}


	/**
	 * アプリ更新時の処理.
	 * @param context 	contexts
	 */
	public static final void upgradeGame(Context context) {
		// 	前回起動時のバージョンコード取得
		int lastVer = Utility.getPreferences(context, "pref_client_version", 0);
		// A friend code of 0 together with a stored version of 0 is treated as a first install:
		// only the current version is saved, and no migration or policy reset runs.
		final long friend_code = Utility.getPreferences(context, "pref_friendcode", 0L);
		int curVer = GameUtility.getVersionCode(context);
		// フレンドコード無し かつ 前回起動バージョン情報無し == 新規登録時
		if (friend_code == 0 && lastVer == 0) {
			// 現在のバージョン保存
			Utility.putPreferences(context, "pref_client_version", curVer);
		}
		// バージョン一致判定
		else if (lastVer != curVer) {
			// お気に入り武将引継ぎ
			try {
				// Favourite migration runs only when an update crosses version code 261. Example:
				// last 250 and current 300 migrates; last 270 and current 300 does not.
				if (lastVer < 261 && 261 <= curVer) {
					CharacterFavoriteManager.getInstance().inheritingFavoriteCharacter(context);
				}
				// ポリシーバージョンが変わった場合は同意状態をリセットする
				int latestVer = Utility.getPreferences(context, "pref_latest_policy_version", 0);
				// Whenever the stored policy version is not 330, both consent flags are cleared,
				// so the user is asked to agree again on the next screen that checks them.
				if (latestVer != 330) {
					Utility.putPreferences(context, "pref_latest_policy_version", 330);
					Utility.putPreferences(context, "pref_user_policy_accepted", false);
					Utility.putPreferences(context, "pref_agree_privacy_policy", false);
				}
				// バージョンコード更新
				Utility.putPreferences(context, "pref_client_version", curVer);
			}
			catch (Exception e) {
				// If any step above throws, pref_client_version is not written, so the whole
				// migration block runs again on the next launch.
				e.printStackTrace();
			}
		}
	}


	/**
	 * システム共通設定処理.
	 * @param context	contexts
	 */
	public static final void startGameSetup(Context context)
	{
		// プッシュ通知端末登録
		regist(context);

		// お気に入り武将管理 お気に入り武将読み込み
		CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
		// Favourites are loaded before the one-off merge below, so the merge adds to the saved
		// list instead of replacing it.
		cfMan.loadFavoriteDegreeCharacter(context);
		// お気に入り武将一覧に ユーザ武将のお気に入りを追加（フラグが立っている場合のみ一度）
		if (Utility.getPreferences(context, "pref_favorite_from_user_man", false)) {
			cfMan.addFavoriteCharacterFromUserCharacter();
			cfMan.saveFavoriteDegreeCharacter(context);
			// The flag is cleared right after saving, so the merge of user characters into
			// favourites happens at most once per time the flag is set.
			Utility.putPreferences(context, "pref_favorite_from_user_man", false);
		}

		// チュートリアルマネージャ チェック
		TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.setContext(context);
		UserManager userMan = UserManager.getInstance();
		int tuto_pregress = userMan.getUserInformation().getTutorial_progress();
		// The tutorial check uses the UserInformation already held by UserManager, so user data
		// must be loaded before this method is called.
		tutoMan.chechTutorialFlag(tuto_pregress);

		// 各種サーバリクエスト初期化
		LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
		notifMan.loadPreference(context);		// ローカル通知設定読み込み

		// Both login flags are set false while the other request flags are set true; the managers
		// that read these flags issue the matching server calls later.
		userMan.setReqLogin(false);				// ログイン
		userMan.setReqReLogin(false);			// 再ログイン
		userMan.setReqLoginBonus(true);			// ログインボーナス
		userMan.setReqGetPresentInfo(true);		// プレゼント情報
		userMan.setReqCheckMission(true);		// ミッションプレイ状況確認要求
		userMan.setReqNoticeInformation(true);	// ローカルのお知らせ管理を構築

		// 対人情報
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		pvpMan.setReqGetPvpInfo(true);

		// 大対戦
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		rvrMan.setReqGetRvrInfo(true);

		// 無効になったくじ画像の削除
		ArrayList<MasterLotLayout> activeList = userMan.getActivePremiumLotLayout();
		// Lot images that are not in the active premium lot layouts are deleted from local
		// storage.
		FileManager.deleteDisabledLotImages(context, activeList);
	}


	/**
	 * 端末登録.
	 * @param context
	 */
	private static final void regist(Context context)
	{
		// プッシュ通知端末登録
		try {
			// Both checks throw when the device or the manifest cannot use GCM; the catch below
			// then skips registration and prints the stack trace.
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);

			String regId = GCMRegistrar.getRegistrationId(context);
			// An empty ID means this device has no stored registration, so registration is started
			// and the device-token update request is flagged for UserManager.
			if (regId.equals("")) {
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
				// 新しく登録IDを取得した場合はデバイストークン更新リクエストをだす
				UserManager userMan = UserManager.getInstance();
				userMan.setReqUpdateDeviceToken(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 管理者ローカル通知登録.
	 * @param context {@link Context}
	 */
	public static final void addAdminLocalNotification(Context context)
	{
		LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
		// Schedules the admin message under LocalNotificationManager.MSG_ADMIN_ID;
		// addLocalPushNotification schedules the same message before its master-data entries.
		notifMan.addLocalNotification(context
				, LocalNotificationManager.MSG_ADMIN_ID);
	}


	/**
	 * 管理者ローカル通知登録解除.
	 * @param context {@link Context}
	 */
	public static final void removeAdminLocalNotification(Context context)
	{
		LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
		// Calls the one-argument remove; only the context is passed, with no notification ID.
		notifMan.removeLocalNotification(context);
	}


	/**
	 * プッシュ通知 登録.
	 * @param context {@link Context}
	 */
	public static final void addLocalPushNotification(Context context)
	{
		LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
		// 管理者通知の登録
		notifMan.addLocalNotification(context, LocalNotificationManager.MSG_ADMIN_ID);

		// プッシュ通知データをマスターデータから取得する。
		MasterManager masMan = MasterManager.getInstance();
		SparseArray<MasterLocalPushNotification> lpn_array = masMan.getLocalPushNotification();

		// ユーザがプッシュ通知設定データの条件にマッチするかチェック
		UserManager userMan = UserManager.getInstance();
		UserInformation userInfo = userMan.getUserInformation();
		int user_lv = userInfo.getLevel();
		int chara_cnt = userMan.getUserCharaCount(false);
		int scenario_lv = userInfo.getScenario_lv();

		long curTime = Utility.getCurrentTime();

		// Each master entry is scheduled at most once per call. It must be valid, meant for
		// Android and inside its login term, and it must pass every user limit; a limit whose
		// value is 0 is not applied.
		int size = lpn_array.size();
		for (int i = 0; i < size; ++i) {
			MasterLocalPushNotification lpn = lpn_array.valueAt(i);
			if (!lpn.isValid()) {
				continue;
			}
			if (!lpn.isOsAndroid()) {
				continue;
			}

			long login_start = Utility.getTime(lpn.getC_login_term_start());
			if (login_start <= curTime) {
				long login_end = Utility.getTime(lpn.getC_login_term_end());
				if (login_end >= curTime) {
					// 武将・ユーザレベル・シナリオレベルによって制限されている場合
					int ulv_min = lpn.getC_ulv_min();
					if (ulv_min == 0 || user_lv >= ulv_min) {
						int ulv_max = lpn.getC_ulv_max();
						if (ulv_max == 0 || user_lv <= ulv_max) {
							int c_chara_cnt = lpn.getC_chara_cnt();
							// Passes when the user owns at least c_chara_cnt characters. Example:
							// a limit of 10 passes with 12 characters and fails with 9.
							if (c_chara_cnt == 0 || c_chara_cnt <= chara_cnt) {
								// シナリオレベル制限
								int c_slv_min = lpn.getC_slv_min();
								if (c_slv_min == 0 || scenario_lv >= c_slv_min) {
									int c_slv_max = lpn.getC_slv_max();
									if (c_slv_max == 0 || scenario_lv <= c_slv_max) {

										// 通知時間(HHMMSS)
										long s_time = Utility.getTimeHHMMSS(lpn.getS_time());
										// 日付有効期間 ※YYYYMMDDで時分秒を無視して取得しておく
										long s_term_start = Utility.getTimeYYYYMMDD(lpn.getS_term_start());
										long s_term_end = Utility.getTimeYYYYMMDD(lpn.getS_term_end());
										// An entry whose date range starts after it ends is
										// skipped entirely.
										if (s_term_start <= s_term_end) {
											// 現在日の開始時刻・日ID
											Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
											long cur_start_time_today	= dti.start_time_today;
											int cur_day_id				= dti.day_of_today;
											// 設定通知可能日時算出
											int c_not_login_cnt = lpn.getC_not_login_cnt();
											long tergetTime;	// 決定日時
											// 非ログイン制限設定日数
											if (c_not_login_cnt != 0) {
												// 非ログインが一定期間 + 設定された時間
												tergetTime = cur_start_time_today + c_not_login_cnt * 86400000L + s_time;
											}
											else {
												// 日付有効期間の開始日
												dti = Utility.getDayTimeInfo(s_term_start);
												long s_term_start_time_today	= dti.start_time_today;
												int term_start_day_id			= dti.day_of_today;
												// 基準日時は大きい方を設定する
												if (cur_start_time_today < s_term_start_time_today) {
													tergetTime = s_term_start_time_today;
												}
												else {
													tergetTime = cur_start_time_today;
												}
												// 曜日指定の曜日ID
												int s_day_of_week = lpn.getS_day_of_week();
												// 曜日指定がある場合
												if (s_day_of_week != 0) {
													int target_day_id = Utility.getWeekdayId2DayId(s_day_of_week);
													// 基準日からの差分日数で加算
													int offset_day_cnt;
													if (cur_start_time_today < s_term_start_time_today) {
														offset_day_cnt = Utility.calcDayCount(term_start_day_id, target_day_id);
													}
													else {
														// For a range that has already begun, the day offset
														// is counted from today's day ID to the target
														// weekday.
														offset_day_cnt = Utility.calcDayCount(cur_day_id, target_day_id);
														// 曜日一致かつ通知時刻前の場合は当日
														if (cur_day_id == target_day_id) {
															// When today is the target weekday and the time has
															// not yet been reached, the offset is forced to 0,
															// so the message fires later today instead of on a
															// later day.
															if (curTime < cur_start_time_today + s_time) {
																offset_day_cnt = 0;
															}
														}
													}
													tergetTime += offset_day_cnt * 86400000L + s_time;
												}
												// 曜日指定なし
												else {
													// 通常日ごとの繰り返し
													tergetTime += s_time;
													// 指定時刻を過ぎている場合は翌日から
													if (tergetTime < curTime) {
														// A daily entry whose time has already passed today
														// moves to tomorrow. Example: at 15:00 with s_time
														// 09:00, the base plus 9 hours is in the past, so
														// one day is added.
														tergetTime += 86400000L;
													}
												}
											}

											// 決定日時の日付開始時刻
											dti = Utility.getDayTimeInfo(tergetTime);
											long tergetTimeDayStart = dti.start_time_today;
											// 日付としての有効期間内
											if (s_term_start <= tergetTimeDayStart && s_term_end >= tergetTimeDayStart) {
												// 通知登録
												long restTime = tergetTime - curTime;
												// A delay of zero or less is never scheduled.
												if (0 < restTime) {
													notifMan.addCustomNotification(context, lpn.getId()
															, lpn.getTitle(), lpn.getText(), restTime);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}


	/**
	 * プッシュ通知 全削除.
	 * @param context {@link Context}
	 */
	public static final void removeLocalPushNotificationAll(Context context)
	{
		// プッシュ通知データをマスターデータから取得する。
		MasterManager masMan = MasterManager.getInstance();
		// Every Android entry is removed by its ID, including entries that
		// addLocalPushNotification skips as invalid, so this also clears entries whose data
		// changed after they were scheduled.
		SparseArray<MasterLocalPushNotification> lpn_array = masMan.getLocalPushNotification();

		LocalNotificationManager notifMan = LocalNotificationManager.getInstance();

		// 取得した通知データから通知を削除する
		final int size = lpn_array.size();
		for (int i = 0; i < size; ++i) {
			final MasterLocalPushNotification lpn = lpn_array.valueAt(i);
			if (!lpn.isOsAndroid()) {
				continue;
			}
			notifMan.removeLocalNotification(context, lpn.getId());
		}
	}


	/**
	 * 大対戦 プッシュ通知 登録.
	 * @param context {@link Context}
	 */
	public static final void addRvrLocalPushNotification(Context context)
	{
		LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
		////////////////////////////////////////////////////////////////////////////////////////////
		// ローカルプッシュ通知セッティング
		int rvr_status = RvrUserManager.getRvrStatus();
		// Only RvR status 1 schedules anything; every other status leaves the existing
		// notifications as they are.
		switch (rvr_status) {
		case 1:

			MasterManager masMan = MasterManager.getInstance();
			RvrUserManager ruMan = RvrUserManager.getInstance();
			MasterRvr curRvr = ruMan.getActiveRvr();
			if (curRvr== null) {
				// do nothing.
				break;
			}

			// 現在の大対戦情報
			RvrInfo rvrInfo = ruMan.getRvrInfo();
			if (rvrInfo == null) {
				// do nothing.
				break;
			}

			boolean isRvrJoining = false;
			long curTime = Utility.getCurrentTime();

			// 本日の開始時刻
			Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
			long start_time_today = dti.start_time_today;
			int sortNumMin = Integer.MAX_VALUE;
			int sortNumMax = Integer.MIN_VALUE;
			// ターン設定一覧
			ArrayList<MasterRvrTerm> term_list = masMan.getRvrTerm(curRvr.getTerm_group_id());

			//--------------------------------------------------------------------------------------
			// ターン切り替わり日時の通知登録
			if (rvrInfo.isActionPossible()) {
				// The end, season and last-chance notifications further down are scheduled only
				// when the player can act in this RvR, because this is the only place the flag is
				// set.
				isRvrJoining = true;
				long next_term_time = Utility.getTime(rvrInfo.getNext_term_time());
				if (next_term_time != 0) {

					// ターン番号の最小・最大取得
					for (MasterRvrTerm mrt : term_list) {
						int sort_num = mrt.getSort_num();
						if (sortNumMin > sort_num) { sortNumMin = sort_num; }
						if (sortNumMax < sort_num) { sortNumMax = sort_num; }
					}

					// 現在時点のターン番号
					int curSortNum = getRvrTermCurrentSortNum(term_list, start_time_today, curTime);
					if (curSortNum != 0) {

						long rvr_end_time = Utility.getTime(curRvr.getEnd_time());
						// 30日間の区間をループ判定で各日の処理
						long loop_end_time = start_time_today + 86400000L * 30;
						long day_start_time = start_time_today;
						while (day_start_time < loop_end_time) {
							// 大対戦終了以降の通知は登録しない
							if (day_start_time >= rvr_end_time) {
								break;
							}
							// 次の番号へ。最大を超えたら翌日の最初のターン
							if (++curSortNum > sortNumMax) {
								curSortNum = sortNumMin;
								day_start_time += 86400000L;
							}

							// 切り替え後のターン取得
							RvrTermPair rtp = getRvrTerm(term_list, curSortNum);
							if (rtp == null) {
								continue;
							}

							// 日時開始時間加算
							long t_start = Utility.getTimeHHMMSS(rtp.first.getStart_time());
							// The term's own HHMMSS start is added to the day start plus its day
							// offset, so a term listed after midnight lands on the correct
							// calendar day.
							long term_start_time = day_start_time + 86400000L * rtp.second + t_start;

							// ターン開始日時が次回更新日時以降の場合
							if (term_start_time >= next_term_time) {
								// 休止時間中のターンは通知しない
								if (masMan.isInTimeRvrRest(term_start_time)) {
									continue;
								}

								long restTime = term_start_time - curTime;
								notifMan.addCustomNotification(context, NOTIFICATION_ID_RVR_TERM_CHANGE
										, "[大対戦]攻防ターンが切り替わりました"
										, "[大対戦]攻防ターンが切り替わりました。\n攻防戦のログを確認してください。", restTime);

								// Only the first term at or after the server's next update time is
								// scheduled, under the single RVR_TERM_CHANGE ID.
								break;
							}
						}
					}
				}
			}

			//--------------------------------------------------------------------------------------
			// 大対戦終了通知登録
			if (isRvrJoining) {
				long end_time = Utility.getTime(curRvr.getEnd_time());
				if (end_time != 0) {
					// The end notice is scheduled for the master end time, with no check that this
					// time is still in the future.
					long restTime = end_time - curTime;
					notifMan.addCustomNotification(context, NOTIFICATION_ID_RVR_RESULT
							, "大対戦が終了しました", "大対戦が終了しました。\n集計中です。", restTime);
				}

				// 大対戦期間中のシーズン変化
				MasterRvrSeason mrs = ruMan.getRvrCurrentSeason();
				if (mrs != null) {
					int cur_season_id = mrs.getSeason_id();
					// Only seasons 1 and 2 have a following season to announce; for any other
					// season ID nothing is scheduled.
					switch (cur_season_id) {
					case 1:
					case 2:
						int next_season_id = cur_season_id + 1;
						MasterRvrSeason mrs_next = masMan.getRvrSeason(curRvr.getSeason_group_id(), next_season_id);
						if (mrs_next != null) {
							long nextTime = Utility.getTime(mrs_next.getStart_time());
							dti = Utility.getDayTimeInfo(nextTime);
							// 次の季節の開始時刻時点のターン
							int curSortNum = getRvrTermCurrentSortNum(term_list, dti.start_time_today, nextTime);
							RvrTermPair rtp = getRvrTerm(term_list, curSortNum);	// first : MasterRvrTerm
							if (rtp != null) {

								String strSeason = RvrConsts.getSeasonStr(next_season_id);
								String strFirstInfl = RvrConsts.getInfluenceStr(curRvr.getFirstTermInfluence());
								// 季節
								final String STR_RVR_SEASON_TITLE = "[大対戦] 季節が【"+strSeason+"】になりました。";
								final String STR_RVR_SEASON_MSG = "[大対戦] 季節が【"+strSeason+"】になりました。\n勢力【"+strFirstInfl+"】の攻撃ターンです。";
								// The season notice fires when that turn starts on the next
								// season's start day, not at the exact season start time.
								long req_time = dti.start_time_today + Utility.getTimeHHMMSS(rtp.first.getStart_time());
								long restTime = req_time - curTime;
								if (0 < restTime) {
									notifMan.addCustomNotification(context, NOTIFICATION_ID_RVR_SEASON
											, STR_RVR_SEASON_TITLE, STR_RVR_SEASON_MSG, restTime);
								}
							}
						}
						break;
					}
				}

				// 大対戦終盤 駆け込み通知
				end_time = Utility.getTime(curRvr.getEnd_time());
				if (end_time != 0) {
					// 終了日の最初のターン(sortNumMin)の開始時刻
					RvrTermPair rtp = getRvrTerm(term_list, sortNumMin);
					if (rtp != null) {
						// 大対戦終了日時 取得
						dti = Utility.getDayTimeInfo(end_time);
						long terget_time = dti.start_time_today + Utility.getTimeHHMMSS(rtp.first.getStart_time());
						// 終了日から遡って通知登録
						for (int i = 1; i < 2; ++i) {
							// 未来の時刻の場合のみ通知
							if (terget_time >= curTime) {
								long restTime = terget_time - curTime;
								notifMan.addCustomNotification(context, NOTIFICATION_ID_RVR_END + i
										, "[大対戦]大対戦終了まであとわずかです！"
										, "[大対戦]大対戦終了まであとわずかです！\n最後の追い込みをかけましょう！", restTime);
							}
							// １日前
							terget_time -= 86400000L;
						}
					}
				}
			}
			break;
		}
	}


	/**
	 * 大対戦ターン 現在番号取得.
	 * @param term_list			大対戦ターンのマスターデータリスト
	 * @param start_time_today	判定基準対象の日付開始時刻のmsec表記
	 * @param target_time		判定対象の時刻のmsec表記
	 * @return 対象番号表記・被っている場合配列前の設定優先、該当なしは0
	 */
	private static final int getRvrTermCurrentSortNum(ArrayList<MasterRvrTerm> term_list, long start_time_today, long target_time)
	{
		// ターン期間の時刻抽出の際の起点日時。開始時刻が前のターンより小さくなった時点で次日に遷移
		long term_start_today = start_time_today;	// 「本日開始」の日時を渡す。
		// Starts at 0, so the first entry never counts as a day rollover.
		long last_t_start = 0;	// 前のターン開始時刻。上記の次日判定に利用
		for (MasterRvrTerm mrt : term_list) {

			long t_start = Utility.getTimeHHMMSS(mrt.getStart_time());
			long t_end = Utility.getTimeHHMMSS(mrt.getEnd_time());
			// 今回の設定データの方が前回設定データより開始時刻が小さい場合は次日
			if (t_start < last_t_start) {
				// Each time a start is earlier than the previous entry's start, the list has
				// crossed midnight and the base moves one day forward. This holds only if the list
				// is in turn order.
				term_start_today += 86400000L;
			}
			// 次回 時刻比較用 HHMMSS抽出値を覚える
			last_t_start = t_start;

			// 起点日時からの経過時間
			long cur_time_hms = target_time - term_start_today;

			// 対象時刻が該当ターンの範囲内
			if (t_start <= cur_time_hms && cur_time_hms < t_end) {
				// Returns the first term whose range contains the target time, so overlapping
				// terms resolve to the earlier entry. Example: terms 20:00–24:00 as number 1 and
				// 00:00–04:00 as number 2; a target of 01:00 on the next day gives an offset of 1
				// hour on the advanced base and returns 2. A term whose end time is earlier than
				// its start never matches.
				return mrt.getSort_num();
			}
		}
		return 0;
	}


	/**
	 * 時間(msec)を日・時間・分・秒の文言にする(デバッグ用).
	 * @param ms	時間(msec)
	 * @return 文言
	 */
	private static final String dbgTimeLog(long ms)
	{
		StringBuilder sb = new StringBuilder();
		// Splits a duration into units and leaves out any unit that is 0. Example: 90061000 ms
		// gives 1日1時間1分1秒, and 0 ms gives an empty string.
		int d = (int) (ms / 86400000L);
		int h = (int) (ms / 3600000L) % 24;
		int m = (int) (ms / 60000L) % 60;
		int s = (int) (ms / 1000L) % 60;
		if (d > 0) {
			sb.append(d).append("日");
		}
		if (h > 0) {
			sb.append(h).append("時間");
		}
		if (m > 0) {
			sb.append(m).append("分");
		}
		if (s > 0) {
			sb.append(s).append("秒");
		}
		return sb.toString();
	}


	/**
	 * 大対戦 次回ターン開始日時取得.
	 * @return 次回ターン開始日時(msec)、取得できない場合は0
	 */
	public static final long getNextTeamTime()
	{
		MasterManager masMan = MasterManager.getInstance();
		RvrUserManager ruMan = RvrUserManager.getInstance();
		MasterRvr curRvr = ruMan.getActiveRvr();
		// Returns 0 when there is no active RvR, no RvR info, no next update time, when the
		// current term cannot be found, or when no term qualifies before the loop ends.
		if (curRvr == null) {
			return 0;
		}

		// 現在の大対戦情報
		RvrInfo rvrInfo = ruMan.getRvrInfo();
		if (rvrInfo == null) {
			return 0;
		}

		long curTime = Utility.getCurrentTime();

		// 本日の開始時刻
		Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
		long start_time_today = dti.start_time_today;
		int sortNumMin = Integer.MAX_VALUE;
		int sortNumMax = Integer.MIN_VALUE;
		// ターン設定一覧
		ArrayList<MasterRvrTerm> term_list = masMan.getRvrTerm(curRvr.getTerm_group_id());

		long next_term_time = Utility.getTime(rvrInfo.getNext_term_time());
		if (next_term_time != 0) {

			// ターン番号の最小・最大取得
			for (MasterRvrTerm mrt : term_list) {
				int sort_num = mrt.getSort_num();
				if (sortNumMin > sort_num) { sortNumMin = sort_num; }
				if (sortNumMax < sort_num) { sortNumMax = sort_num; }
			}

			// 現在時点のターン番号
			int curSortNum = getRvrTermCurrentSortNum(term_list, start_time_today, curTime);
			if (curSortNum != 0) {

				long rvr_end_time = Utility.getTime(curRvr.getEnd_time());
				// 30日間の区間をループ判定
				long loop_end_time = start_time_today + 86400000L * 30;
				long day_start_time = start_time_today;
				// This search must stay in step with the turn-change search in
				// addRvrLocalPushNotification, because both compute the same term time. The 30-day
				// limit and the RvR end time are both checked in the while condition.
				while (day_start_time < loop_end_time && day_start_time < rvr_end_time) {
					// 次の番号へ。最大を超えたら翌日の最初のターン
					if (++curSortNum > sortNumMax) {
						curSortNum = sortNumMin;
						day_start_time += 86400000L;
					}

					RvrTermPair rtp = getRvrTerm(term_list, curSortNum);
					if (rtp == null) {
						continue;
					}

					long t_start = Utility.getTimeHHMMSS(rtp.first.getStart_time());
					long term_start_time = day_start_time + 86400000L * rtp.second + t_start;
					// 次回更新日時以降の最初のターン
					if (term_start_time >= next_term_time) {
						// Returns the start of the first term at or after the server's next update
						// time, using the same day-offset arithmetic as the notification code.
						return term_start_time;
					}
				}
			}
		}
		return 0;
	}


	/**
	 * 大対戦ターンのマスターデータと日跨ぎ数の組.
	 */
	private static class RvrTermPair extends Pair<MasterRvrTerm, Integer> {
		/**
		 * first is the term row and second is the number of midnight crossings before it in the
		 * list; term times add second × 86400000 ms to a day start.
		 */
		public RvrTermPair(MasterRvrTerm first, Integer second) {
			super(first, second);
		}
	}
	/**
	 * 大対戦ターン のマスターデータ抽出 番号対応処理.
	 * @param term_list			大対戦ターンのマスターデータリスト
	 * @param target_sort_num	取り出し対象のターン番号
	 * @return 該当ターンが無い場合はnull
	 */
	private static final RvrTermPair getRvrTerm(ArrayList<MasterRvrTerm> term_list, int target_sort_num)
	{
		long last_time = 0;							// 次日判定のための開始時間比較
		int day_skip_cnt = 0;						// 開始日時加算用
		for (MasterRvrTerm mrt : term_list) {
			// HHMMSS msec開始時間取得
			long t_start = Utility.getTimeHHMMSS(mrt.getStart_time());
			// 開始時刻が前回より小さい場合は次日
			if (last_time > t_start) {
				// The list order is what defines the day offset. Example: starts at 08:00 (1),
				// 16:00 (2) and 00:00 (3) give an offset of 1 for number 3.
				day_skip_cnt++;
			}
			last_time = t_start;

			if (mrt.getSort_num() == target_sort_num) {
				// The first entry with the requested number wins; a number with no entry returns
				// null, and the callers skip to the next number.
				return new RvrTermPair(mrt, day_skip_cnt);
			}
		}
		return null;
	}


	/**
	 * キャラクター合成ボーナス効果 一覧 テキスト化.
	 * @param mcb	ボーナスマスター
	 * @return テキスト化された経験値・費用・大成功率・特技LvUP率
	 */
	public static final ArrayList<String> getCompositionBonusText(MasterCharacterBonus mcb)
	{
		ArrayList<String> str_array = new ArrayList<String>();

		if (mcb != null) {
			StringBuilder	sb				= new StringBuilder();
			int exp_bonus					= mcb.getComp_exp_bonus();					// 経験値のボーナス
			int price_bonus					= mcb.getComp_base_price_bonus();			// 費用のボーナス
			int	success_bonus				= mcb.getComp_great_success_bonus();		// 大成功率のボーナス
			int	sklvup_bonus				= mcb.getComp_skill_lvup_bonus();			// 特技LvUP率のボーナス

			// 経験値のボーナス
			if (100 < exp_bonus) {
				sb.setLength(0);
				sb.append("経験値").append(TextConverter.getMagnification(exp_bonus)).append("倍!");
				str_array.add(sb.toString());
			}

			// 費用のボーナス
			if (price_bonus < 100) {
				sb.setLength(0);
				sb.append("費用").append(TextConverter.getReduceFraction(price_bonus, 100)).append("!");
				str_array.add(sb.toString());
			}

			// 大成功率のボーナス
			if (100 < success_bonus) {
				sb.setLength(0);
				sb.append("大成功率").append(TextConverter.getMagnification(success_bonus)).append("倍!");
				str_array.add(sb.toString());
			}

			// 特技LvUP率のボーナス
			if (100 < sklvup_bonus) {
				sb.setLength(0);
				sb.append("特技LvUP率").append(TextConverter.getMagnification(sklvup_bonus)).append("倍!");
				str_array.add(sb.toString());
			}
		}

		return str_array;
	}


	/**
	 * キャラクター価格系ボーナス効果 一覧 テキスト化.
	 * @param mcb	ボーナスマスター
	 * @return テキスト化されたキャラクター価格系ボーナス一覧
	 */
	public static final ArrayList<String> getCharacterPriceBonusText(MasterCharacterBonus mcb)
	{
		ArrayList<String> list;
		// Null input gives an empty list instead of null, matching the other bonus-text methods.
		if (mcb == null) {
			list = new ArrayList<String>();
		}
		else {
			int chara_rate			= mcb.getChara_price_bonus();					// 武将の売却価値ボーナス[倍率(%)]
			int prisoner_rate		= mcb.getPrisoner_chara_price_bonus();			// 捕虜武将の売却価値ボーナス[倍率(%)]
			int chara_point_rate	= mcb.getChara_point_price_bonus();				// 武将ポイントの売却価値ボーナス[倍率(%)]
			list = getCharacterPriceBonusText(chara_rate, prisoner_rate, chara_point_rate);
		}
		return list;
	}


	/**
	 * キャラクター価格系ボーナス効果 一覧 テキスト化.
	 * @param chara_rate				武将の売却価値ボーナス[倍率(%)]
	 * @param prisoner_rate				捕虜武将の売却価値ボーナス[倍率(%)]
	 * @param chara_point_rate			武将ポイントの売却価値ボーナス[倍率(%)]
	 * @return テキスト化されたキャラクター価格系ボーナス一覧
	 */
	public static final ArrayList<String> getCharacterPriceBonusText(int chara_rate, int prisoner_rate, int chara_point_rate)
	{
		ArrayList<String> str_array = new ArrayList<String>();

		StringBuilder sb = new StringBuilder();
		// Each rate above 100 adds one line, always in the order coin, prisoner coin, spirit; when
		// no rate is above 100 the list is empty.
		if (100 < chara_rate) {
			sb.setLength(0);
			sb.append("銭").append(TextConverter.getMagnification(chara_rate)).append("倍!");
			str_array.add(sb.toString());
		}
		if (100 < prisoner_rate) {
			sb.setLength(0);
			sb.append("銭(捕虜)").append(TextConverter.getMagnification(prisoner_rate)).append("倍!");
			str_array.add(sb.toString());
		}
		if (100 < chara_point_rate) {
			sb.setLength(0);
			sb.append("魂魄").append(TextConverter.getMagnification(chara_point_rate)).append("倍!");
			str_array.add(sb.toString());
		}

		return str_array;
	}


	/**
	 * 捕虜逃亡系ボーナス効果 一覧 テキスト化.
	 * @param mcb	ボーナスマスター
	 * @return テキスト化された逃亡系ボーナス一覧
	 */
	public static final ArrayList<String> getPrisonerEscapeBonusText(MasterCharacterBonus mcb)
	{
		ArrayList<String> str_array = new ArrayList<String>();

		if (mcb != null) {
			MasterSangokuConst msc	= MasterManager.getInstance().getMasterSangokuConst();
			int base_escape_hour	= msc.getPrisoner_escape_time_hour();	// 逃亡時間(h)
			int escape_bonus		= mcb.getPrisoner_escape_bonus();		// 基準時間からの延長倍率(%)
			int base_chance_min		= msc.getPrisoner_chance_time_min();	// 説得時間(m)
			int chance_bonus		= mcb.getPrisoner_chance_bonus();		// 基準時間からの延長倍率(%)

			StringBuilder sb = new StringBuilder();
			// 逃亡時間
			if (100 < escape_bonus) {
				sb.setLength(0);
				// The extension is the bonus-scaled base minus the base, rounded down by integer
				// division. Example: base 24 h and bonus 150 give 36 - 24 = 12, so 逃亡12時間延長!.
				int extension =  ((base_escape_hour * escape_bonus) / 100) - base_escape_hour;	// 延長時間(h)
				sb.append("逃亡").append(extension).append("時間延長!");
				str_array.add(sb.toString());
			}

			// 説得時間
			if (100 < chance_bonus) {
				sb.setLength(0);
				// Same calculation in minutes. Example: base 30 min and bonus 125 give 37 - 30 =
				// 7, because 37.5 is truncated.
				int extension =  ((base_chance_min * chance_bonus) / 100) - base_chance_min;	// 延長時間(分)
				sb.append("説得").append(extension).append("分延長!");
				str_array.add(sb.toString());
			}
		}

		return str_array;
	}


	/**
	 * 枠拡張ボーナス効果 一覧 テキスト化.
	 * @param msb	ボーナスマスター
	 * @return テキスト化された枠拡張ボーナス量
	 */
	public static final ArrayList<String> getSpaceBonusText(MasterSpaceBonus msb)
	{
		ArrayList<String> str_array = new ArrayList<String>();

		if (msb != null) {
			StringBuilder sb = new StringBuilder();
			// A non-null bonus always adds exactly one line with the slot count, even when that
			// count is 0.
			sb.append("枠拡張").append(msb.getSpace_cnt()).append("枠に増加!");
			str_array.add(sb.toString());
		}

		return str_array;
	}
}
