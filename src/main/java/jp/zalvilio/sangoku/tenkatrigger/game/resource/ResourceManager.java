/*
 * Holds a single shared instance that decides which downloadable resources are newer than the
 * locally recorded resource version. For each such resource it queues a LoadResourceOperation on
 * the given RestManager. When at least one operation is queued, it shows a
 * LoadResourceDialogFragment. As the receive callback of those operations, it forwards
 * setMaxProgress and loadDataInProgress to that dialog, so progress reaches the screen only after
 * a dialog has been created.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.resource;

import android.content.Context;
import android.util.SparseArray;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestReceiveCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoadResourceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterResource;

public class ResourceManager implements IRestReceiveCallback
{
	private static final String TAG = "ResourceManager";
	private static ResourceManager sInstance;
	/**
	 * Refers to the dialog from the most recent call that queued at least one resource; a call
	 * that queues none leaves the old reference in place.
	 */
	private LoadResourceDialogFragment mDialogFragment;

	public static ResourceManager getInstance()
	{
		// Created on the first call and reused afterwards.
		if (sInstance == null) {
			sInstance = new ResourceManager();
		}
		return sInstance;
	}

	public void setRestLoadResource(MyActivity activity, RestManager restMan, IRestOperationCallback cb)
	{
		// 更新のあるリソースがあるかを見て、あればオペレーションをセットする。
		// （更新のあったリソースのみ、最新ファイルバージョンに更新。）

		SparseArray<MasterResource> res_array = MasterManager.getInstance().getResource();
		if (res_array != null) {
			Context context = activity.getApplicationContext();

			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			// Local resource version; only resources with a higher version are downloaded.
			int resVersion = mdbMan.getResourceVersion(context);

			int newNum = 0;		// 新しいリソースの更新数
			int resNum = res_array.size();
			for (int i = 0; i < resNum; ++i) {
				MasterResource mr = res_array.valueAt(i);
				// A resource needs loading when it is in use and newer. For example, with a stored
				// version of 5 and resources at versions 5, 6 and 7, only 6 and 7 are queued.
				if (mr.getUse_flag() != 0 && mr.getVersion() > resVersion) {
					RestOperation op = new LoadResourceOperation(context, cb, this, mr.getFilename(), mr.getVersion());
					// The operation id is 10000 plus the version, so version 7 gets id 10007.
					op.setId(10000 + mr.getVersion());
					restMan.setOperation(op);
					++newNum;
				}
			}
			if (newNum > 0) {
				mDialogFragment = LoadResourceDialogFragment.newInstance(activity);
				// Takes the total from the whole queue, which can include operations other than
				// those added in this loop.
				mDialogFragment.setTotalOperationCnt(restMan.getQueueCount());
				mDialogFragment.show(activity.getSupportFragmentManager(), TAG);
			}
		} else {
			// MasterResourceが無いので、リソースを落とす必要なし。
			MyLog.DebugLog(TAG, "MasterResourceが有りません");
		}
	}

	public void dismissLoadingDialog()
	{
		// Dismisses only when the dialog is actually on screen.
		if (mDialogFragment != null && mDialogFragment.isShowing() == true) {
			mDialogFragment.dismiss();
		}
	}

	public boolean isShowing()
	{
		return mDialogFragment != null ? mDialogFragment.isShowing() : false;
	}
	
	//----------------------------------------------------------------------
	// IRestReceiveCallback
	@Override
	public void loadDataInProgress(int progress)
	{
		// Progress reported before any dialog exists is dropped.
		if (mDialogFragment != null) {
			mDialogFragment.updateProgress(progress);
		}
	}

	@Override
	public void setMaxProgress(int max)
	{
		if (mDialogFragment != null) {
			// Each call starts another operation in the dialog and advances its operation count.
			mDialogFragment.setMax(max);
		}
	}

	/**
	 * Does nothing here.
	 */
	@Override
	public void switchView()
	{
	}

}
