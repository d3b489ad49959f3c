/*
 * Keeps an eagerly created singleton map of object lists by key and offers a global cleanup. put
 * stores a list only for a key not yet present, so the first list stored wins and later ones are
 * ignored. get returns null for unknown keys. releaseAll releases the master, user, PvP and RvR
 * managers, then asks the VM to collect garbage; it leaves the pool map as it is.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class MemoryPoolManager {
	static final String TAG = "MemoryPoolManager";
	
	static final MemoryPoolManager sInstance = new MemoryPoolManager();
	
	private final HashMap<String, ArrayList<Object>> mPoolMap;
	
	private MemoryPoolManager() {
		mPoolMap = new HashMap<String, ArrayList<Object>>();
	}
	
	public static MemoryPoolManager getInstance() {
		return sInstance;
	}
	
	public void put(String key, ArrayList<Object> obj) {
		if (!mPoolMap.containsKey(key)) {
			mPoolMap.put(key, obj);
		}
	}
	
	public ArrayList<Object> get(String key) {
		return (mPoolMap.containsKey(key)) ? mPoolMap.get(key) : null;
	}
	
	public void releaseAll() {
		MyLog.DebugLog(TAG, "◆◆クリーンアップ◆◆");
		MasterManager masMan = MasterManager.getInstance();
		masMan.release();
		UserManager userMan = UserManager.getInstance();
		userMan.release();
		// Initialized again right after release so the user manager stays usable after the
		// cleanup.
		userMan.initialize();
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		pvpMan.release();
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		rvrMan.release();
		System.gc();
	}
}
