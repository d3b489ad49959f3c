/*
 * Decides which character, item, lot banner, map, downloadable image and media resources still
 * need downloading, and queues one RestManager operation for each missing resource. There are two
 * flows. The loadCharacterResource overloads run a self-contained load: they start the
 * RestManager, show progress, offer a retry on failure and finish in onComplete.
 * setRestLoadResource and its siblings only queue operations and a progress dialog, and the caller
 * starts the manager. Candidates are filtered against master data, ImageCache, FileManager and the
 * committed mEntry collections. Ids first seen in a pass wait in pending collections until
 * commitLastEntry merges them, so later passes skip what an earlier pass covered.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.resource;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestReceiveCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadCharacterResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadDlImgResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadItemResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadLotBannerResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadMapResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadMediaResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.CharacterEnemy;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMediaDownload;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRewardGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * Only complete drives a next step among the REST callbacks. restSuccess, restFailed, restCancel
 * and switchView do nothing here.
 */
public class CharacterResourceManager implements IRestReceiveCallback,
		IRestOperationCallback, IRestManagerCallback {

	/**
	 * Caller hook fired from onComplete. It also fires when nothing needed downloading or when no
	 * activity was available.
	 */
	public interface ICallback {
		void complete();
	}

	private static final boolean ENABLE_ENTRY_LOG = false;
	private static final boolean ENABLE_LOG = false;
	private static final String TAG = "ResourceManager";

	/**
	 * Base ids for queued operations, one per kind. Character operations add the character id to
	 * their base; the other kinds use the base alone.
	 */
	private static final int ID_RESOURCE_CHARACTER = 10000000;
	private static final int ID_RESOURCE_ITEM = 40000000;
	private static final int ID_RESOURCE_LOT_BANNER = 20000000;
	private static final int ID_RESOURCE_MAP = 30000000;
	private static final int ID_RESOURCE_DL_IMG = 50000000;
	private static final int ID_RESOURCE_MEDIA = 90000000;

	/**
	 * Created lazily by getInstance and held in a static field, so the entry collections persist
	 * between calls until clearEntry runs.
	 */
	private static CharacterResourceManager sInstance;
	private ICallback mCallback;
	private Activity mActivity;
	private long mDbgTime;

	/**
	 * Committed scenario level and flags whose characters were already collected. They are written
	 * only by commitLastEntry and reset by clearEntry.
	 */
	private int mEntryLastScenarioLv;
	private boolean mIsEntryRecord;
	private boolean mIsEntryCollection;
	/**
	 * Committed id sets. mEntryCharas, mEntryItems and mEntryLotIds are filled directly during
	 * collection when a resource is found present or settled. The other five receive ids only
	 * through commitLastEntry.
	 */
	private final CollectionsInt mEntryCharas = new CollectionsInt(2048); // 武将
	private final CollectionsInt mEntryItems = new CollectionsInt(1024); // アイテム
	private final CollectionsInt mEntryMissionIds = new CollectionsInt(1024); // 未受取ミッションのBtl/Event
	private final CollectionsInt mEntryFieldIds = new CollectionsInt(1024); // 内包するField
	private final CollectionsInt mEntryCityIds = new CollectionsInt(256); // イベント城
	private final CollectionsInt mEntryLotIds = new CollectionsInt(256); // くじバナー
	private final CollectionsInt mEntryMapImgIds = new CollectionsInt(256); // マップ画像
	private final CollectionsInt mEntryPvpRankupIds = new CollectionsInt(32); // PVPランク報酬パッケージ
	/**
	 * Pending ids recorded by isContainsEntry during the current collection pass. commitLastEntry
	 * moves them into the matching mEntry set.
	 */
	private final CollectionsInt mMissionIds = new CollectionsInt();
	private final CollectionsInt mFieldIds = new CollectionsInt();
	private final CollectionsInt mCityIds = new CollectionsInt();
	private final CollectionsInt mMapImgIds = new CollectionsInt();
	private final CollectionsInt mPvpRankupIds = new CollectionsInt();
	/**
	 * Deduplicated ids of the current self-contained load. reqCharaResDownload reads it again on
	 * every retry.
	 */
	private final CollectionsInt mCharaIds = new CollectionsInt(); // 項目重複防止

	/**
	 * Pending counterparts of the committed level and flags, set by setCharacterOperation and
	 * promoted by commitLastEntry.
	 */
	private int mLastScenarioLv;
	private boolean mIsRecord;
	private boolean mIsCollection;
	/**
	 * The caller's list from loadCharacterResource, held until onComplete.
	 */
	private ArrayList<Integer> mReqCharaIds;

	private boolean nowProcessing = false;// true 画像読み込み中, false 待機中
	/**
	 * End time of the last self-contained load, read by isLoadable. A value of 0 means no load has
	 * finished, or resetLastTime was called.
	 */
	private long lastTime = 0L;
	/**
	 * Progress dialog shared by both flows. Progress updates, isShowing and dismissal all go
	 * through this reference.
	 */
	private LoadProgressDialogFragment mDfProgress;

	/**
	 * The first call creates the instance. Every later call returns the same object.
	 */
	public static CharacterResourceManager getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterResourceManager();
		}
		return sInstance;
	}

	public void initialize() {
		clearEntry();
	}

	public void release() {
		clearEntry();
	}

	/**
	 * Drops every committed and pending id, level and flag, so the next collection pass
	 * reconsiders all resources. mCharaIds and the request state of a running load are left
	 * untouched.
	 */
	public void clearEntry() {
		mEntryCharas.clear();
		mEntryItems.clear();
		mEntryMissionIds.clear();
		mEntryFieldIds.clear();
		mEntryCityIds.clear();
		mEntryMapImgIds.clear();
		mEntryPvpRankupIds.clear();
		mEntryLotIds.clear();
		mEntryLastScenarioLv = 0;
		mIsEntryRecord = false;
		mIsEntryCollection = false;
		mLastScenarioLv = 0;
		mMissionIds.clear();
		mFieldIds.clear();
		mCityIds.clear();
		mMapImgIds.clear();
		mPvpRankupIds.clear();
		mIsRecord = false;
		mIsCollection = false;
	}

	/**
	 * Promotes what the last collection pass recorded into the committed state. The level and the
	 * two flags only move forward: a pending level of 0 or a false flag leaves the committed value
	 * as it is. A second call in a row therefore changes nothing further.
	 */
	public void commitLastEntry() {
		if (0 < mLastScenarioLv) {
			mEntryLastScenarioLv = mLastScenarioLv;
			mLastScenarioLv = 0;
		}
		commitArray(mEntryMissionIds, mMissionIds);
		commitArray(mEntryFieldIds, mFieldIds);
		commitArray(mEntryCityIds, mCityIds);
		commitArray(mEntryMapImgIds, mMapImgIds);
		commitArray(mEntryPvpRankupIds, mPvpRankupIds);
		if (mIsRecord) {
			mIsEntryRecord = mIsRecord;
		}
		if (mIsCollection) {
			mIsEntryCollection = mIsCollection;
		}
	}

	/**
	 * Adds each pending id that set lacks, then empties the pending collection. For example, set
	 * {3} and pending {3, 5} end as set {3, 5} and an empty pending collection.
	 */
	private static final void commitArray(CollectionsInt set,
			CollectionsInt array) {
		for (int i = 0, size = array.size(); i < size; ++i) {
			int key = array.valueAt(i);
			int findex = set.indexOfKey(key);
			if (findex < 0) {
				set.add(key);
			}
		}
		array.clear();
	}

	/**
	 * Returns true only when id is already committed in set. Otherwise it records id once in the
	 * pending array and returns false, so the caller processes it now. commitLastEntry later marks
	 * it done for future passes.
	 */
	private static final boolean isContainsEntry(CollectionsInt set,
			CollectionsInt array, int id) {
		boolean is_found = false;
		// entryたちの中に対象が含まれているかチェック
		int findex = set.indexOfKey(id);
		if (0 <= findex) {
			is_found = true;
		} else {
			// setに含まれていない場合arrayに含めておく
			findex = array.indexOfKey(id);
			if (findex < 0) {
				array.add(id);
			}
		}
		return is_found;
	}

	/**
	 * 1つだけ
	 * 
	 * @param act
	 * @param chara_id
	 * @param cb
	 */
	public void loadCharacterResource(Activity act, int chara_id, ICallback cb) {
		loadCharacterResource(act, chara_id, cb, false);
	}

	/**
	 * 1つだけ
	 * 
	 * @param act
	 * @param chara_id
	 * @param cb
	 * @param isForceDL	画像は無視して再ダウンロードする
	 */
	public void loadCharacterResource(Activity act, int chara_id, ICallback cb, boolean isForceDL) {
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		chara_ids.add(chara_id);
		// Wraps the single id in a new list; onComplete empties that list after the callback.
		loadCharacterResource(act, chara_ids, cb,isForceDL);
	}

	/**
	 * 複数
	 * 
	 * @param act
	 * @param chara_ids
	 * @param cb
	 */
	public void loadCharacterResource(Activity act,
			ArrayList<Integer> chara_ids, ICallback cb) {
		loadCharacterResource(act,chara_ids,cb,false);
	}
	
	/**
	 * 複数
	 * 
	 * @param act
	 * @param chara_ids
	 * @param cb
	 * @param isForceDL	画像は無視して再ダウンロードする
	 */
	public void loadCharacterResource(Activity act,
			ArrayList<Integer> chara_ids, ICallback cb,boolean isForceDL) {
		// Sets the busy flag first, so isLoadable reports false while the load runs. mCallback and
		// mActivity are overwritten, so a second call before completion takes over the pending
		// callback.
		nowProcessing = true;
		mCallback = cb;
		mActivity = act;
		mReqCharaIds = chara_ids;
		entryCharaResDownload(isForceDL);
	}

	/**
	 * Clears the load state, then fires the callback at most once. mReqCharaIds is the list the caller passed
	 * in, so it is emptied here and callers must not reuse it after the callback. lastTime marks
	 * the end of the load for the 2-second spacing in isLoadable.
	 */
	private void onComplete() {
		final ICallback cb = mCallback;
		final ArrayList<Integer> reqIds = mReqCharaIds;
		mCallback = null;
		mActivity = null;
		lastTime = System.currentTimeMillis();
		nowProcessing = false;
		mReqCharaIds = null;
		// The callback runs before the list is cleared, so cb.complete can still read the
		// requested ids.
		if (cb != null) {
			cb.complete();
		}
		if(reqIds != null){
			reqIds.clear();
		}
	}

	/**
	 * Filters the requested ids into mCharaIds. Ids unknown to master data are dropped, and ids
	 * whose large image is in ImageCache are dropped unless is_force_download is set. Repeats are
	 * kept once. For example, request [5, 5, 9] with 9 cached gives mCharaIds {5}. Unlike
	 * addNewChara, this filter does not consult mEntryCharas or the enemy flag.
	 */
	private void entryCharaResDownload(boolean is_force_download) {
		MasterManager masMan = MasterManager.getInstance();
		mCharaIds.clear();
		for (int chara_id : mReqCharaIds) {
			MasterCharacter mc = masMan.getCharacter(chara_id);
			if (mc != null) {
				if (!is_force_download) {
					// 既にメモリ上にある場合スキップ
					String imgName = mc.getLargeImage();
					boolean is_found = ImageCache.getInstance().containsKey(
							imgName);
					if (is_found)
						continue;
				}

				// 項目内の重複をさける
				if (!mCharaIds.contains(chara_id)) {
					mCharaIds.add(chara_id);
				}
			}
		}
		// With nothing to download, the callback fires synchronously, before loadCharacterResource
		// returns.
		if (mCharaIds.isEmpty()) {
			// ダウンロード対象がない場合は、何もせずここで完了
			onComplete();
		} else {
			reqCharaResDownload();
		}
	}

	/**
	 * Queues one character operation per id in mCharaIds, passing the manager itself in both
	 * callback positions. It then starts the RestManager with the manager as completion callback,
	 * so the run ends in complete.
	 */
	private void reqCharaResDownload() {
		final Activity act = mActivity;
		if (act != null) {
			Context context = act.getApplicationContext();
			RestManager restMan = RestManager.getInstance();
			for (int i = 0, SIZE = mCharaIds.size(); i < SIZE; ++i) {
				int chara_id = mCharaIds.valueAt(i);
				RestOperation op = new LoadCharacterResourceOperation(context,
						this, this, chara_id);
				restMan.setOperation(op);
			}
			// isShowGunshi reaches start as false when the progress dialog is shown, and as true
			// for an activity that is not a MyActivity.
			boolean isShowGunshi = true;
			// ローディングダイアログを表示する
			if (act instanceof MyActivity) {
				// The dialog reads the queue count when it is created, so the operations must
				// already be queued at this point.
				showProgressDialog((MyActivity) act, restMan, null);
				isShowGunshi = false;
			}
			restMan.start(this, isShowGunshi);
		} else {
			// Without an activity nothing is queued, and the load completes at once.
			onComplete();
		}
	}

	/**
	 * Offers a retry after a failed load. OK re-queues the same mCharaIds, because only
	 * entryCharaResDownload rebuilds that collection. Cancel takes no action, so onComplete is not
	 * reached through this dialog.
	 */
	private void showRetryDialog() {
		RestManager.showRetryDialog(mActivity, new MyDialogCallbacks() {

			@Override
			public void onDialogClicked(String tag, Bundle args, int which,
					boolean isChecked) {
				// OK時はリトライ
				reqCharaResDownload();
			}

			@Override
			public void onDialogCancelled(String tag, Bundle args) {
			}
		});
	}

	/**
	 * Queues the lot banners and the pickup characters of ll_list with the caller's cb. It shows
	 * the progress dialog when anything was queued. It does not start restMan; a true result tells
	 * the caller to start it and wait.
	 */
	public boolean loadLotResource(MyActivity activity, RestManager restMan,
			IRestOperationCallback cb, ArrayList<MasterLotLayout> ll_list) {
		boolean is_queued = false;
		if (activity != null) {
			Context context = activity.getApplicationContext();
			int op_num = 0;
			op_num += setLotBannerOperation(context, cb);
			op_num += setLotPickupCharacterOperation(context, cb, ll_list);
			if (0 < op_num) {
				showProgressDialog(activity, restMan, cb);
				is_queued = true;
			}
		}
		return is_queued;
	}

	/**
	 * Any non-zero resultCode counts as failure and opens the retry dialog; 0 finishes the load.
	 * The progress dialog is dismissed first in both cases.
	 */
	@Override
	public void complete(int resultCode) {
		dismissLoadingDialog();
		if (resultCode != 0) {
			showRetryDialog();
		} else {
			onComplete();
		}
	}

	@Override
	public void switchView() {
	}

	/**
	 * Per-operation results are not used. Only the final code delivered to complete decides the
	 * next step.
	 */
	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult result) {
	}

	@Override
	public void restFailed() {
	}

	@Override
	public void restCancel() {
	}

	/**
	 * Queues every missing resource kind in a fixed order: media, characters, lot banners, map
	 * images, downloadable images, items. Each setter returns the number of operations it queued,
	 * and the dialog appears only when the sum is above 0. The setters queue into
	 * RestManager.getInstance(), while the dialog total is read from restMan. A true result means
	 * the caller must start the run.
	 */
	public boolean setRestLoadResource(MyActivity activity,
			RestManager restMan, IRestOperationCallback cb) {
		boolean is_queued = false;
		if (activity != null) {
			Context context = activity.getApplicationContext();
			int op_num = 0;
			op_num += setMediaOperation(context, cb);
			op_num += setCharacterOperation(context, cb);
			op_num += setLotBannerOperation(context, cb);
			op_num += setMapResourceOperation(context, cb);
			op_num += setDlImgsResourceOperation(context, cb);
			op_num += setItemResourceOperation(context, cb);
			if (0 < op_num) {
				showProgressDialog(activity, restMan, cb);
				is_queued = true;
			}
		}
		return is_queued;
	}

	/**
	 * Exceptions while creating or showing the dialog are printed and swallowed. mDfProgress then
	 * keeps its previous value.
	 */
	private void showProgressDialog(MyActivity activity, RestManager restMan,
			IRestOperationCallback cb) {
		try {
			final LoadProgressDialogFragment df = LoadProgressDialogFragment
					.newInstance(activity);
			df.setTotalOperationCnt(restMan.getQueueCount());
			df.show(activity.getSupportFragmentManager(), TAG);
			mDfProgress = df;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ログインプレゼント用
	 * 
	 * @param activity
	 * @param restMan
	 * @param cb
	 * @return
	 */
	public boolean setRestLoadResourcePreLoginPresent(MyActivity activity,
			RestManager restMan, IRestOperationCallback cb) {
		// Considers only login present characters and items, and uses the same dialog rule as
		// setRestLoadResource.
		boolean is_queued = false;
		if (activity != null) {
			Context context = activity.getApplicationContext();
			int op_num = 0;
			op_num += setLoginPresentOperation(context, cb);
			op_num += setItemResourceOperation(context, cb);
			if (0 < op_num) {
				showProgressDialog(activity, restMan, cb);
				is_queued = true;
			}
		}
		return is_queued;

	}

	/**
	 * 今日のLoginPresentと、次回のLoginPresentで使う武将画像を登録
	 * 
	 * @param context
	 * @param cb
	 * @return
	 */
	private int setLoginPresentOperation(Context context,
			IRestOperationCallback cb) {
		UserManager userMan = UserManager.getInstance();
		ArrayList<Integer> req_charas = new ArrayList<Integer>();

		try {
			MasterLoginPresent mlp_today = userMan.getLoginPresentToday(); // 本日ログインプレゼント
			MasterLoginPresent mlp_next = userMan.getLoginPresentNext(); // 次回ログインプレゼント

			// Holds three bonus slots from today's present and three from the next one. If either
			// present is null, the array cannot be built, the exception is caught below, and 0 is
			// returned.
			Present[] PRESENTS = {
					new Present(mlp_today.getBonus_1_type(), mlp_today.getBonus_1_id(), mlp_today.getBonus_1_num()), //
					new Present(mlp_today.getBonus_2_type(), mlp_today.getBonus_2_id(), mlp_today.getBonus_2_num()), //
					new Present(mlp_today.getBonus_3_type(), mlp_today.getBonus_3_id(), mlp_today.getBonus_3_num()), //
					new Present(mlp_next.getBonus_1_type(), mlp_next.getBonus_1_id(), mlp_next.getBonus_1_num()), //
					new Present(mlp_next.getBonus_2_type(), mlp_next.getBonus_2_id(), mlp_next.getBonus_2_num()), //
					new Present(mlp_next.getBonus_3_type(), mlp_next.getBonus_3_id(), mlp_next.getBonus_3_num()), //
			};
			for (Present p : PRESENTS) {
				// 種別1は武将
				if (p.getType() == 1) {
					addNewChara(p.getId(), req_charas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after an exception, so whatever was collected is still queued. The count is
		// read before the list is cleared.
		setLoadCharacterResource(context, cb, req_charas); // キャラクター画像登録
		int req_num = req_charas.size();
		req_charas.clear();
		return req_num;
	}

	/**
	 * Only Android entries count. Presence is checked with getFilename in FileManager, but the
	 * operation fetches getDownload_filename, and an entry with a null filename is skipped.
	 * Nothing is committed, so every pass checks FileManager again.
	 */
	private int setMediaOperation(Context context, IRestOperationCallback cb) {
		MasterManager masMan = MasterManager.getInstance();
		FileManager fileMan = FileManager.getInstance();

		ArrayList<String> req_files = new ArrayList<String>();
		try {
			SparseArray<MasterMediaDownload> mmd_array = masMan.getMediaDownload();
			for (int i = 0, SIZE = mmd_array.size(); i < SIZE; ++i) {
				MasterMediaDownload mmd = mmd_array.valueAt(i);
				if (mmd.isAndroid()) {
					String findName = mmd.getFilename();
					if (null != findName && !fileMan.containsKey(findName)) {
						// マスタ側にしか記載されていないファイル群
						req_files.add(mmd.getDownload_filename());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setLoadMediaResource(context, cb, req_files); // Mediaをダウンロード
		int req_num = req_files.size();
		req_files.clear();
		return req_num;
	}

	/**
	 * Gathers character ids from every source the player can see and queues one operation per id
	 * whose image is missing from ImageCache. Owned characters, captives, presents and event
	 * territories are scanned on every pass; addNewChara and the field entry sets skip ids already
	 * settled. The collection, scenario and record sources are scanned only until their committed
	 * flag or level says they are done. An exception stops collection at that point, but ids
	 * gathered so far are still queued.
	 */
	private int setCharacterOperation(Context context, IRestOperationCallback cb) {
		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		ArrayList<Integer> req_charas = new ArrayList<Integer>();
		try {
			UserProperty userPro = userMan.getUserProperty();
			// 既に所持している武将
			SparseArray<UserCharacter> chara_array = userPro.getCharacters();
			addNewChara(chara_array, req_charas);

			// 所持している虜武将
			SparseArray<UserCaptiveCharacter> caps_array = userPro.getCaptives();
			// Captives go through the generic addNewChara, which casts each value to
			// UserCharacter.
			addNewChara(caps_array, req_charas);

			// 図鑑の武将
			if (!mIsEntryCollection) {
				CollectionManager colMan = CollectionManager.getInstance();
				CollectionsInt chara_array1 = colMan.getCollection(CollectionManager.CollectionType.CHARACTER);
				for (int i = 0, SIZE = chara_array1.size(); i < SIZE; ++i) {
					int chara_id = chara_array1.valueAt(i);
					addNewChara(chara_id, req_charas);
				}
				mIsCollection = true;
			}

			// プレゼントの報酬
			ArrayList<UserPresent> presents = userMan.getPresent_list();
			if (null != presents) {
				for (UserPresent up : presents) {
					if (up.isCharacter()) {
						addNewChara(up.getCharaId(), req_charas);
					}
				}
			}

			// 未受取のミッション
			ArrayList<MissionInfo> missions = userMan.getMissionInfos();
			if (null != missions) {
				for (MissionInfo minfo : missions) {
					// Only unreceived missions are considered. Each mission id is checked once per
					// commit cycle, even when its reward is not a character.
					if (!minfo.isReceived()) {
						int mission_id = minfo.getMission_id();
						// entryたちの中に対象が含まれているかチェック
						final boolean is_found = isContainsEntry(mEntryMissionIds, mMissionIds, mission_id);
						if (!is_found) {
							MasterMission mm = masMan.getMission(mission_id);
							if (null != mm) {
								if (mm.isRewardTypeCharacter()) {
									int chara_id = mm.getReward_id();
									addNewChara(chara_id, req_charas);
								}
							}
						}
					}
				}
			}

			// シナリオ進行に伴う武将
			UserInformation userInfo = userMan.getUserInformation();
			int curSlv = userInfo.getScenario_lv();
			// For example, with committed level 3 and current level 5 this block runs. After a
			// commit the entry level is 5, and the block is skipped until the level rises again.
			if (curSlv > mEntryLastScenarioLv) {
				mLastScenarioLv = curSlv;
				// 君主武将
				ArrayList<UserTerritory> ut_array = userMan.getTerritory();
				if (ut_array != null) {
					// Territories are read by position 1 to 47, so ut_array must hold at least 48
					// entries. A shorter list throws, and the catch below ends collection for this
					// pass.
					for (int gid = 1; gid <= 47; ++gid) {
						UserTerritory ut = ut_array.get(gid);
						collectCharacterEnemy(ut, req_charas);
					}
				}

				// 武将獲得場所の武将
				SparseArray<MasterCityEpisode> mce_array = MasterManager.getInstance().getCityEpisode();
				if (mce_array != null) {
					int influence = userInfo.getInfluence(); // 国
					for (int i = 0, snum = mce_array.size(); i < snum; ++i) {
						MasterCityEpisode mce = mce_array.valueAt(i);
						// Takes the first-get character of each city episode that matches the
						// player's influence and whose scenario level is at or below the current
						// one.
						if (mce.getInfluence() == influence && mce.getScenario_level() <= curSlv) {
							addNewChara(mce.getGet_first_chara_id(), req_charas);
						}
					}
				}
			}

			// イベント城
			ArrayList<UserTerritory> et_array = userMan.getEventTerritory();
			// Event territories are scanned on every pass. Repeated fields are skipped inside
			// addCharacterOfField.
			if (null != et_array) {
				for (UserTerritory ut : et_array) {
					collectCharacterEnemy(ut, req_charas);
				}
			}

			// PVPランク報酬
			boolean isCanPlayPvp = PvpUserManager.isCanPlayPvp();
			if (isCanPlayPvp) {
				PvpUserManager pvpMan = PvpUserManager.getInstance();
				// Covers the active and the next PVP; a null entry is skipped.
				MasterPvp[] PVP_TBL = { pvpMan.getActivePvp(), pvpMan.getNextPvp() };
				for (MasterPvp pvp : PVP_TBL) {
					if (null != pvp) {
						final int rankup_pkg_id = pvp.getRankup_package_id();
						// Each rankup package is expanded once per commit cycle. getPvpRewardGroup
						// must return a list rather than null.
						if (!isContainsEntry(mEntryPvpRankupIds, mPvpRankupIds, rankup_pkg_id)) {
							ArrayList<MasterPvpRewardGroup> list = masMan.getPvpRewardGroup(rankup_pkg_id);
							if (!list.isEmpty()) {
								for (MasterPvpRewardGroup mprg : list) {
									int group_id = mprg.getGroup_id();
									ArrayList<MasterPvpReward> reward_list = masMan.getPvpRewardArray(group_id);
									for (MasterPvpReward mpr : reward_list) {
										if (mpr.isCharacter()) {
											addNewChara(mpr.getReward_id(), req_charas);
										}
									}
								}
							}
						}
					}
				}
			}

			// 対人記録
			if (!mIsEntryRecord) {
				mIsRecord = true;

				// 対人記録の武将
				ArrayList<UserStatusInfo> usi_list = UserManager.getInstance().getStatusInfo();
				for (UserStatusInfo usi : usi_list) {
					int chara_id = usi.getChanged_friend_chara_id();
					if (chara_id != 0) {
						addNewChara(chara_id, req_charas);
					}
				}

				// PVPバックアップの武将
				if (isCanPlayPvp) {
					ArrayList<PvpMatching> pm_list = PvpUserManager.getInstance().getBackupPvpMatching();
					for (PvpMatching pm : pm_list) {
						int ids[] = pm.getCharacter_id_array();
						for (int chara_id : ids) {
							if (chara_id != 0) {
								addNewChara(chara_id, req_charas);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setLoadCharacterResource(context, cb, req_charas); // キャラクター画像登録
		int req_num = req_charas.size();
		req_charas.clear();
		return req_num;
	}

	/**
	 * Only territories in state 2, 3 or 4 contribute characters; any other state adds nothing.
	 */
	private final void collectCharacterEnemy(UserTerritory ut, ArrayList<Integer> req_charas) {
		int state = ut.getState();
		switch (state) {
		case 2:
		case 3:
		case 4:
			collectCharacterEnemy(ut.getMasterScenario(), req_charas);
			break;
		}
	}

	/**
	 * When a boss city is known for the scenario, the boss field and every episode field are
	 * scanned. Otherwise only the fields of episodes in the user's episode list are scanned. A
	 * null scenario adds nothing.
	 */
	private final void collectCharacterEnemy(MasterScenario scenario, ArrayList<Integer> req_charas) {
		if (scenario != null) {
			int scenario_id = scenario.getId();
			UserManager userMan = UserManager.getInstance();
			MasterCity mc = userMan.getUserScenarioCity(scenario_id); // ボス城
			if (mc != null) {
				// 本城の登録
				addCharacterOfField(req_charas, mc.getField_id());
				// 君主攻略済み
				ArrayList<MasterEpisode> episodes = scenario.getEpisodes();
				for (MasterEpisode me : episodes) { // 全エピソード
					int field_id = me.getField_id();
					addCharacterOfField(req_charas, field_id);
				}
			} else {
				// 未攻略状態
				ArrayList<UserEpisode> episodes = userMan.getEpisodes(scenario);
				for (UserEpisode ue : episodes) { // 攻略済みエピソード
					MasterEpisode me = ue.getEpisode();
					int field_id = me.getField_id();
					addCharacterOfField(req_charas, field_id);
				}
			}
		}
	}

	/**
	 * Skips fields already committed. Otherwise it adds the field's enemy members and its
	 * character rewards. Members flagged as enemies are dropped by addNewChara, so only ally
	 * characters from the field are queued.
	 */
	private void addCharacterOfField(ArrayList<Integer> req_charas, int field_id) {
		final boolean is_found = isContainsEntry(mEntryFieldIds, mFieldIds, field_id);
		if (!is_found) {
			MasterManager masMan = MasterManager.getInstance();
			// 武将追加
			ArrayList<CharacterEnemy> ces = masMan.getEnemyMember(field_id, false);
			for (CharacterEnemy ce : ces) {
				addNewChara(ce.getChara_id(), req_charas);
			}
			// 討伐報酬の武将
			ArrayList<MasterReward> rewards = masMan.getRewardOfFieldId(field_id);
			for (MasterReward mr : rewards) {
				if (mr.isCharacter()) {
					addNewChara(mr.getReward(), req_charas);
				}
			}
		}
	}

	/**
	 * Each value is cast to UserCharacter, so the array must hold UserCharacter instances or the
	 * cast throws ClassCastException.
	 */
	private final <T> void addNewChara(SparseArray<T> array, ArrayList<Integer> req_array) {
		for (int i = 0, num = array.size(); i < num; ++i) {
			UserCharacter uc = (UserCharacter) array.valueAt(i);
			int chara_id = uc.getChara_id();
			addNewChara(chara_id, req_array);
		}
	}

	/**
	 * Adds chara_id to req_array only when it is non-zero, not committed in mEntryCharas, present
	 * in master data, not flagged as enemy, and its large image is not in ImageCache. An id whose
	 * image is already cached is committed instead, so later passes skip it. A queued id is not
	 * committed and is checked against the cache again next pass. An id already in req_array is
	 * not added again.
	 */
	private final boolean addNewChara(int chara_id, ArrayList<Integer> req_array) {
		boolean needs_load = false;
		if (chara_id != 0) {
			if (0 > mEntryCharas.indexOfKey(chara_id)) {
				MasterManager masMan = MasterManager.getInstance();
				MasterCharacter mc = masMan.getCharacter(chara_id);
				if(mc != null){
					if(!mc.isEnemy()){
						//味方のみ追加
						//画像がすでに含まれているか否かで追加判断
						String name = mc.getLargeImage();
						// メモリ上にある場合はload不要
						final boolean is_found = ImageCache.getInstance().containsKey(name);
						if (!is_found) {
							// 同じ武将(複数の戦場にいる敵など)は一度だけ読み込む
							if (!req_array.contains(chara_id)) {
								req_array.add(chara_id);
							}
							needs_load = true;
						} else {
							mEntryCharas.add(chara_id);
						}
					}
				}
			}
		}
		// True means the id still needs loading, including when it was already in req_array.
		return needs_load;
	}

	/**
	 * Judges each lot layout by the lot in its first slot. A layout is committed to mEntryLotIds,
	 * and never rechecked, when its lot excludes the player's influence, has ended, or has its
	 * image already on file or in ImageCache. A layout that has not started or fails
	 * LotUtility.checkCondition is skipped without committing, so a later pass checks it again.
	 * Queued layouts are not committed either. Returns the number of distinct images queued.
	 */
	private int setLotBannerOperation(Context context, IRestOperationCallback cb) {
		ArrayList<String> req_resources = new ArrayList<String>();
		UserManager userMan = UserManager.getInstance();
		ImageCache cache = ImageCache.getInstance();
		FileManager fileMan = FileManager.getInstance();
		// Period checks for lots use the server time.
		long cur_time = userMan.getServerTime();
		int influence = userMan.getUserInformation().getInfluence(); // 国
		SparseArray<MasterLotLayout> lot_array = MasterManager.getInstance().getLotLayout();
		for (int i = 0, num = lot_array.size(); i < num; ++i) {
			MasterLotLayout lotLayout = lot_array.valueAt(i);
			int lot_layout_id = lotLayout.getId();

			// 登録済みのくじラインナップを除外
			if (mEntryLotIds.indexOfKey(lot_layout_id) >= 0) {
				continue;
			}

			// 先頭のLotで判定する
			MasterLot lot = MasterManager.getInstance().getLot(lotLayout.getSlot_1());
			if (lot == null) {
				continue;
			}

			// An influence of 0 admits every player. For example, a lot requiring 2 is excluded,
			// and committed, for a player of influence 1.
			int req_influence = lot.getInfluence();
			// 国の条件を満たさない場合は除外
			if (0 < req_influence && influence != req_influence) {
				if (!mEntryLotIds.contains(lot_layout_id)) {
					mEntryLotIds.add(lot_layout_id);
				}
				continue;
			}

			// 終了を除外
			if (Utility.isPast(lot.getEnd_date_ms(), cur_time)) {
				if (!mEntryLotIds.contains(lot_layout_id)) {
					mEntryLotIds.add(lot_layout_id);
				}
				continue;
			}

			// 未開催を除外
			if (Utility.isFuture(lot.getStart_date_ms(), cur_time)) {
				continue;
			}
			boolean cond = LotUtility.checkCondition(lot);
			if (!cond) {
				continue;
			}

			String img = lotLayout.getImage();

			// すでにファイル上かメモリ上にある場合はload不要
			{
				// When FileManager reports the image as invalid, the file and cache checks are
				// skipped and the image is downloaded again.
				boolean bInvalid = fileMan.isInvalidLotImages(context, img);
				if (!bInvalid) {
					boolean bFound = fileMan.isFoundLotImages(context, img);
					if (bFound) {
						if (!mEntryLotIds.contains(lot_layout_id)) {
							mEntryLotIds.add(lot_layout_id);
						}
						continue;
					}
	
					// メモリ上にある場合はload不要
					if (cache.containsKey(img)) {
						if (!mEntryLotIds.contains(lot_layout_id)) {
							mEntryLotIds.add(lot_layout_id);
						}
						continue;
					}
				}
			}

			// 再度load
			if (!req_resources.contains(img)) {
				// 項目内に重複させない
				req_resources.add(img);
			}
		}// for
		setLoadLotBannerResource(context, cb, req_resources);
		return req_resources.size();
	}

	/**
	 * A null or empty ll_list queues nothing and returns 0.
	 */
	private int setLotPickupCharacterOperation(Context context, IRestOperationCallback cb,
			ArrayList<MasterLotLayout> ll_list) {
		int size = 0;
		if (ll_list != null && !ll_list.isEmpty()) {
			ArrayList<Integer> req_charas = new ArrayList<Integer>();
			try {
				for (MasterLotLayout ll : ll_list) {
					ArrayList<MasterLotLayout.Pickup> pickups = ll.getPickup();
					for (MasterLotLayout.Pickup p : pickups) {
						addNewChara(p.getChara_id(), req_charas); // キャラクター画像登録
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setLoadCharacterResource(context, cb, req_charas); // キャラクター画像登録
			size = req_charas.size();
			req_charas.clear();
		}
		return size;
	}

	/**
	 * Event city ids and active dated map image ids are recorded as pending on first sight, even
	 * when their image gets queued, so after commitLastEntry they are not checked again. Images
	 * already in ImageCache are not queued.
	 */
	private int setMapResourceOperation(Context context, IRestOperationCallback cb) {
		MasterManager masMan = MasterManager.getInstance();
		ImageCache cache = ImageCache.getInstance();
		ArrayList<String> req_imgs = new ArrayList<String>();

		{// イベント城画像
			SparseArray<MasterEventCity> mec_array = masMan.getEventCity();
			if (mec_array != null) {
				for (int i = 0, size = mec_array.size(); i < size; ++i) {
					MasterEventCity mec = mec_array.valueAt(i);
					int mec_id = mec.getId();

					// entryたちの中に対象が含まれているかチェック
					final boolean is_found = isContainsEntry(mEntryCityIds, mCityIds, mec_id);
					if (!is_found) {
						String img_name = mec.getCity_img();
						boolean is_found_mem = cache.containsKey(img_name);
						if (!is_found_mem) {
							req_imgs.add(img_name);
						}
					}
				}
			}
		}

		{// 特殊マップ画像（日付で有効期間のあるマップ画像）
			SparseArray<MasterMapImage> mmi_array = masMan.getMapImage();
			if (mmi_array != null) {
				// Periods here use Utility.getCurrentTime, while lot banners use the server time.
				// Invalid entries are skipped without being recorded.
				long curTime = Utility.getCurrentTime();
				for (int i = 0, size = mmi_array.size(); i < size; ++i) {
					MasterMapImage mmi = mmi_array.valueAt(i);
					if (!mmi.isValid()) {
						continue;
					}
					// 期間外の場合は除外
					boolean isActive = Utility.isActiveDate(curTime, mmi.getStart_date(), mmi.getEnd_date(),
							mmi.getWeekly_id());
					if (!isActive) {
						continue;
					}

					int mmi_id = mmi.getId();

					// entryたちの中に対象が含まれているかチェック
					boolean is_found = isContainsEntry(mEntryMapImgIds, mMapImgIds, mmi_id);
					if (!is_found) {
						String img_name = mmi.getMap_img();
						boolean is_found_mem = cache.containsKey(img_name);
						if (!is_found_mem) {
							req_imgs.add(img_name);
						}
					}
				}
			}
		}
		setLoadMapResource(context, cb, req_imgs);
		return req_imgs.size();
	}

	/**
	 * Checks every name in MasterManager's downloadable image set against ImageCache on each pass.
	 * Nothing is committed for this kind.
	 */
	private int setDlImgsResourceOperation(Context context, IRestOperationCallback cb) {
		MasterManager masMan = MasterManager.getInstance();
		ImageCache cache = ImageCache.getInstance();
		ArrayList<String> req_imgs = new ArrayList<String>();

		HashSet<String> dl_img_list = masMan.getDlImgs();
		if (!dl_img_list.isEmpty()) {
			for (String img : dl_img_list) {
				// Names containing "_ani" are looked up with "_a" appended, so "x_ani" is checked
				// as "x_ani_a". The operation still fetches the plain name.
				boolean is_anim = img.indexOf(STR_ANI_DL_KEY) >= 0 ? true : false;
				boolean is_found = cache
						.containsKey(is_anim ? new StringBuilder(img).append(STR_ANI_APPEND_KEY).toString() : img);
				if (!is_found) {
					req_imgs.add(img);
				}
			}
		}
		setLoadDlImgResource(context, cb, req_imgs);
		return req_imgs.size();
	}

	private static final String STR_ANI_DL_KEY = "_ani";
	private static final String STR_ANI_APPEND_KEY = "_a";
	
	/**
	 * Considers only downloadable items and skips committed ones. A cached item is committed to
	 * mEntryItems; a queued one is checked again on the next pass.
	 */
	private int setItemResourceOperation(Context context, IRestOperationCallback cb) {
		ArrayList<String> req_imgs = new ArrayList<String>();
		SparseArray<MasterItem> mi_array = MasterManager.getInstance().getItem();
		if (mi_array != null) {
			ImageCache cache = ImageCache.getInstance();
			for (int i = 0, size = mi_array.size(); i < size; ++i) {
				MasterItem mi = mi_array.valueAt(i);
				if (!mi.isResourceDownloadable()) {
					continue;
				}
				int item_id = mi.getId();

				// entryたちの中に対象が含まれているかチェック
				final boolean is_found_entry = mEntryItems.contains(item_id);
				if (is_found_entry) {
					continue;
				}

				// The cache is checked under the name plus "_large", so "abc" is looked up as
				// "abc_large". The plain name is what gets queued.
				String img_name = mi.getImage();

				// 既にメモリ上にある場合スキップ
				boolean is_found = cache.containsKey(new StringBuilder(img_name).append("_large")
						.toString());
				if (!is_found) {
					if (!req_imgs.contains(img_name)) {
						// 項目内に重複させない
						req_imgs.add(img_name);
					}
				} else {
					mEntryItems.add(item_id);
				}
			}
		}
		setLoadItemResource(context, cb, req_imgs);
		return req_imgs.size();
	}

	/**
	 * Each operation's id is the base plus the character id, so 123 gives 10000123. Per-operation
	 * error dialogs are turned off.
	 */
	private void setLoadCharacterResource(Context context, IRestOperationCallback cb, ArrayList<Integer> req_charas) {
		RestManager restMan = RestManager.getInstance();
		for (int chara_id : req_charas) {
			RestOperation op = new LoadCharacterResourceOperation(context, cb, this,chara_id);
			op.setId(ID_RESOURCE_CHARACTER + chara_id);
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
		}
	}

	private void setLoadLotBannerResource(Context context, IRestOperationCallback cb, ArrayList<String> req_resources) {
		RestManager restMan = RestManager.getInstance();
		for (String img : req_resources) {
			RestOperation op = new LoadLotBannerResourceOperation(context, cb,this, img);
			// Banner, map, item, downloadable image and media operations share one fixed id per
			// kind. Their error dialogs are turned off as well.
			op.setId(ID_RESOURCE_LOT_BANNER);
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
		}
	}

	private void setLoadMapResource(Context context, IRestOperationCallback cb, ArrayList<String> req_imgs) {
		RestManager restMan = RestManager.getInstance();
		for (String img : req_imgs) {
			RestOperation op = new LoadMapResourceOperation(context, cb,this, img);
			op.setId(ID_RESOURCE_MAP);
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
		}
	}

	private void setLoadItemResource(Context context, IRestOperationCallback cb, ArrayList<String> req_imgs) {
		RestManager restMan = RestManager.getInstance();
		for (String img : req_imgs) {
			RestOperation op = new LoadItemResourceOperation(context, cb,this, img);
			op.setId(ID_RESOURCE_ITEM);
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
		}
	}

	private void setLoadDlImgResource(Context context, IRestOperationCallback cb, ArrayList<String> req_imgs) {
		RestManager restMan = RestManager.getInstance();
		for (String img : req_imgs) {
			RestOperation op = new LoadDlImgResourceOperation(context, cb,this, img);
			op.setId(ID_RESOURCE_DL_IMG);
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
		}
	}

	private void setLoadMediaResource(Context context, IRestOperationCallback cb, ArrayList<String> req_files) {
		RestManager restMan = RestManager.getInstance();
		for (String filename : req_files) {
			RestOperation op = new LoadMediaResourceOperation(context, cb,this, filename);
			op.setId(ID_RESOURCE_MEDIA);
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
		}
	}

	// /////////////////////////////////////////////////
	// /////////////////////////////////////////////////
	// 捕虜の武将画像をロード
	public void loadCaptiveCharacterResouece(final Activity activity, EventLog0 log0, final ICallback cb) {
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();

		final UserManager userMan = UserManager.getInstance();

		int sortie_state = log0.getState();
		switch (sortie_state) {
		case 1:// 捕縛成功
			// 成功報酬リスト内に捕虜が含まれる
			ArrayList<UserCaptiveCharacter> captives = userMan.getRewardCaptives();
			if (null != captives && !captives.isEmpty()) {
				for (UserCaptiveCharacter ucc : captives) {
					int chara_id = ucc.getChara_id();
					if (!chara_ids.contains(chara_id)) {
						chara_ids.add(chara_id);
					}
				}
			}
			break;
		default:
			ArrayList<TmpBeatEnemyLog> elog = userMan.getTmpBeatEnemyLog();
			if (elog != null && !elog.isEmpty()) {
				for (TmpBeatEnemyLog e : elog) {
					if (e.isCaptive()) {
						int chara_id = e.getChara_id();
						if (!chara_ids.contains(chara_id)) {
							chara_ids.add(chara_id);
						}
					}
				}
			}
			break;
		}

		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		crMan.loadCharacterResource(activity, chara_ids, cb);
	}

	/**
	 * dismissAllowingStateLoss lets this run after the activity has saved its state, and failures
	 * are printed and swallowed. mDfProgress keeps pointing at the dismissed dialog, so isShowing
	 * then reports that dialog's state.
	 */
	public void dismissLoadingDialog() {
		try {
			LoadProgressDialogFragment df = mDfProgress;
			if (df != null && df.isShowing()) {
				df.dismissAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowing() {
		LoadProgressDialogFragment df = mDfProgress;
		return df != null ? df.isShowing() : false;
	}

	/**
	 * Forwards progress to the dialog. The update is dropped when no dialog was shown.
	 */
	@Override
	public void loadDataInProgress(int progress) {
		LoadProgressDialogFragment df = mDfProgress;
		if (df != null) {
			df.updateProgress(progress);
		}
	}

	@Override
	public void setMaxProgress(int max) {
		LoadProgressDialogFragment df = mDfProgress;
		if (df != null) {
			df.setMax(max);
		}
	}

	/**
	 * Math.abs counts the gap in either direction. For example, lastTime 0 after resetLastTime
	 * lets any current time pass, and a clock set back by 3 seconds also passes.
	 */
	public boolean isLoadable() {
		// 処理中でなく、前回から2秒以上経過している場合のみ
		return !nowProcessing && 2000L < Math.abs(System.currentTimeMillis() - lastTime);
	}

	/**
	 * Lets the next isLoadable call ignore the 2-second spacing.
	 */
	public void resetLastTime() {
		lastTime = 0L;
	}

	/**
	 * Overrides the busy flag directly; onComplete also clears it when a load ends.
	 */
	public void setNowProcessing(boolean now_processing) {
		nowProcessing = now_processing;
	}

	// //////////////////////////////////////////////////
	// //////////////////////////////////////////////////
	// //////////////////////////////////////////////////
	// 開発用

	public boolean setDbgRestLoadResource(MyActivity activity, RestManager restMan, IRestOperationCallback cb) {
		return false;
	}

	private final void dbgInitTimeStamp() {
	}

	private final void dbgTimeStampLog(final String msg) {
	}

	/**
	 * Clearing lets the next lot banner pass reconsider every layout, including ended or excluded
	 * ones.
	 */
	public final void resetEntryLot() {
		this.mEntryLotIds.clear();
	}

	/**
	 * Makes setLotBannerOperation consider this one layout again on its next pass.
	 */
	public final void removeEntryLot(final int id) {
		if (this.mEntryLotIds.contains(id)) {
			this.mEntryLotIds.delete(id);
		}
	}

	/**
	 * One bonus slot of a login present, held as type, id and count.
	 */
	private static class Present {

		private final int type;
		private final int id;
		private final int num;

		public Present(final int type, final int id, final int num) {
			this.type = type;
			this.id = id;
			this.num = num;
		}

		public int getType() {
			return this.type;
		}

		public int getId() {
			return this.id;
		}

		public int getNum() {
			return this.num;
		}
	}
}
