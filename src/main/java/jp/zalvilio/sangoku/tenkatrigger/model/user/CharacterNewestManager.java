/*
 * Keeps a set of character uids flagged as newest, plus the highest uid ever recorded, both stored
 * in preferences. Adding and removing uids changes memory only. saveNewestCharacter writes the set
 * as a hex string and raises the stored highest uid when the set holds a larger one.
 * loadNewestCharacter replaces the in-memory set from preferences, so isNewestCharacter reflects
 * stored data only after a load.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsLong;

public class CharacterNewestManager {
	private static final String TAG = CharacterNewestManager.class.getSimpleName();
	private static final boolean IS_LOG = false;

	private CollectionsLong character_newest_array = new CollectionsLong();
	private static CharacterNewestManager sInstance = null;

	private CharacterNewestManager(){
	}

	public static CharacterNewestManager getInstance(){
		if(sInstance == null){
			sInstance = new CharacterNewestManager();
			return sInstance;
		}
		return sInstance;
	}
	
	public void saveNewestCharacter(Context context) {
		// Scans for the largest uid starting from 0. An empty set, or one with no positive uid,
		// therefore leaves the stored highest uid untouched.
		long lastest_uid = 0;
		int size = character_newest_array.size();
		for (int i = 0; i < size; i++) {
			long uid = character_newest_array.keyAt(i);
			if(lastest_uid < uid){
				lastest_uid = uid;
			}
		}
		String str = convLongArrayToString(character_newest_array);
		Utility.putPreferences(context, "pref_newest_characters", str);
		
		// The stored value can only grow here. Example: a set {5, 9} with 7 stored writes 9; with
		// 12 stored nothing changes.
		if(lastest_uid != 0){
			long cur_uid = Utility.getPreferences(context, "pref_newest_characters_lastest_uid", 0L);
			if(cur_uid < lastest_uid){
				Utility.putPreferences(context, "pref_newest_characters_lastest_uid", lastest_uid);
			}
		}
	}
	
	public long loadLastestId(Context context) {		
		return  Utility.getPreferences(context, "pref_newest_characters_lastest_uid", 0L);
	}
	
	/**
	 * Unlike saveNewestCharacter, this writes the given uid as is, even when it is lower than the
	 * stored one.
	 */
	public void saveLastestId(Context context, long uid) {		
		Utility.putPreferences(context, "pref_newest_characters_lastest_uid", uid);
	}
	
	public void loadNewestCharacter(Context context) {		         
		String str = Utility.getPreferences(context, "pref_newest_characters", null);
		character_newest_array = convStringToLongArray(str);
	}
	
	public boolean isNewestCharacter(long uid){
		return character_newest_array.contains(uid);
	}
	
	public void addNewestCharacter(long uid){		
		// Duplicate uids are ignored.
		if(!character_newest_array.contains(uid)){
			character_newest_array.add(uid); 
		}
	}
	
	/**
	 * Returns true only when the uid was present and has now been removed.
	 */
	public boolean removeNewestCharacter(long uid) {		
		boolean ret = false;
		if(character_newest_array.contains(uid)){
			character_newest_array.remove(uid);
			ret = true;
		}
		return ret;
	}
	
	private final String convLongArrayToString(CollectionsLong long_array){
		ArrayList<Long> list = long_array.getKeyArrayList();
		return Utility.convLongArrayToHexString(list);
	}
	
	/**
	 * Builds a new set on every call, so loading discards any additions that were not saved.
	 */
	private final CollectionsLong convStringToLongArray(String str){
		CollectionsLong set = new CollectionsLong();
		ArrayList<Long> list = Utility.convHexStringToLongArray(str);
		set.addAll(list);
		return set;
	}
	
	private final void dbgList(CollectionsLong array){
	}
}
