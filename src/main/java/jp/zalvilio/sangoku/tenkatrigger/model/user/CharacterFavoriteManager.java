/*
 * Tracks favorite degrees for each character locally and works out how they differ from the
 * characters held by UserManager. One lazily created singleton keeps a degree map (uid to star
 * level) and a change map (uid to Boolean), and saves both as hex strings under two preference
 * keys. Adding or removing a degree marks the uid as changed. getDiffFavoriteJsonString turns the
 * differences into on1 to on5 lists for degrees 1 to 5 plus an off list, and
 * setCharacterFavoriteFlagBackupMap then settles the change marks and saves them. Both maps start
 * empty, so load or inherit must run before any query.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CharacterFavoriteManager {
	private static final String TAG = CharacterFavoriteManager.class.getSimpleName();
	private static final boolean IS_LOG = false;
	
	/**
	 * This is the lowest degree counted as a favorite. A value of 0 means not a favorite, which
	 * matches the 0 that getFavoriteCharacter returns for unknown uids.
	 */
	private static final int FAVORITE_MIN_VALUE = 1;

	// キャラ武将お気に入り互換対応用
	private LongSparseArray<Integer> character_favorite_map = new LongSparseArray<Integer>();
	/**
	 * Marks uids whose favorite state changed. An entry becomes true after an add or remove and
	 * false once setCharacterFavoriteFlagBackupMap has settled it.
	 */
	private LongSparseArray<Boolean> character_favorite_bkup_map = new LongSparseArray<Boolean>();

	private static CharacterFavoriteManager sInstance = null;

	private CharacterFavoriteManager(){
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CharacterFavoriteManager getInstance(){
		if(sInstance == null){
			sInstance = new CharacterFavoriteManager();
			return sInstance;
		}
		return sInstance;
	}
	
	// 武将お気に入り 状態継承
	public void inheritingFavoriteCharacter(Context context) {	
		// Migration path: the degree map is read as stored, then the change map is parsed from the
		// older comma-separated hex list with every entry set to true.
		String str = Utility.getPreferences(context, "pref_favorite_degree_characters", null);
		character_favorite_map = convStringToLongMap(str);
		
		str = Utility.getPreferences(context, "pref_favorite_characters", null);
		character_favorite_bkup_map = inheritingConvStringToLongBooleanMap(str);
		
		// 移行のみ
		int size = character_favorite_bkup_map.size();
		// Each uid from the older list that has no degree yet gets degree 1, and uids that already
		// have a degree keep it. Example: an old list {a, b} with b already at 3 leaves a at 1 and
		// b at 3.
		for (int i = 0; i < size; i++) {
			Long uid = character_favorite_bkup_map.keyAt(i);
			if(character_favorite_map.indexOfKey(uid) < 0){
				// お気に入りになっていたら ★1にする
				character_favorite_map.put(uid, FAVORITE_MIN_VALUE);
			}
		}
		
		// Both maps are written back at once through Utility's map-to-hex conversion, and later
		// loads read them with convStringToLongBooleanMap.
		saveFavoriteDegreeCharacter(context);
	}
	
	// お気に入り継承用
	private final LongSparseArray<Boolean> inheritingConvStringToLongBooleanMap(String str){
		
		LongSparseArray<Boolean> long_map = new LongSparseArray<Boolean>();
		// Null or empty input gives an empty map. Each comma-separated token is parsed as base 16,
		// so a token that is not hex throws NumberFormatException.
		if(!TextUtils.isEmpty(str)){
			String[] long_value = str.split(",");
			for(int i = 0; i < long_value.length; i++){
				long_map.put(Long.parseLong(long_value[i], 16), true);
			}

			return long_map;
		}else{
			return long_map;
		}
	}
	
	public void saveFavoriteDegreeCharacter(Context context) {		
		String str = convLongMapToString(character_favorite_map);
		Utility.putPreferences(context, "pref_favorite_degree_characters", str);
		
		str = convLongBoleanMapToString(character_favorite_bkup_map);
		Utility.putPreferences(context, "pref_favorite_characters", str);
	}
	
	public void loadFavoriteDegreeCharacter(Context context) {		         
		String str = Utility.getPreferences(context, "pref_favorite_degree_characters", null);
		character_favorite_map = convStringToLongMap(str);
		
		str = Utility.getPreferences(context, "pref_favorite_characters", null);
		character_favorite_bkup_map = convStringToLongBooleanMap(str);
	}
	
	/**
	 * Returns 0 for a uid with no stored degree.
	 */
	public int getFavoriteCharacter(long uid){
		Integer ret = character_favorite_map.get(uid);
		return ret != null ? ret : 0;
	}
	
	public void addFavoriteCharacterFromUserCharacter() {
		// 所持武将からお気に入りを設定
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		
		SparseArray<UserCharacter> uc_array = userPro.getCharacters();
		
		int size = uc_array.size();
		for (int i = 0; i < size; i++) {
			UserCharacter uc = uc_array.valueAt(i);
			// Only characters whose server-side flag is at least 1 are copied. Each copy also
			// marks the uid as changed through addFavoriteCharacterDegree.
			int favoriteFlag = uc.getFavorite_flag();
			if(favoriteFlag >= FAVORITE_MIN_VALUE){
				addFavoriteCharacterDegree(uc.getId(), favoriteFlag);
			}
		}
	}
	
	/**
	 * Overwrites any earlier degree for the uid and marks the change.
	 */
	public void addFavoriteCharacterDegree(long uid, int degree) {		
		character_favorite_map.put(uid, degree);
		character_favorite_bkup_map.put(uid, true);
	}
	
	public void removeFavoriteCharacterDegree(long uid) {		
		// A uid with no degree is ignored. After removal the uid stays in the change map as true,
		// which is how getDiffFavoriteRemoveList finds it when characters are not yet loaded.
		if(character_favorite_map.indexOfKey(uid) >= 0){
			// 削除された時
			character_favorite_map.remove(uid);
			character_favorite_bkup_map.put(uid, true);
		}
	}
	
	private String convLongMapToString(LongSparseArray<Integer> long_map){
		return Utility.convLongMapToHexString(long_map);
	}
	
	private String convLongBoleanMapToString(LongSparseArray<Boolean> long_map){
		return Utility.convLongBooleanMapToHexString(long_map);
	}

	private LongSparseArray<Integer> convStringToLongMap(String str){
		return Utility.convHexStringToLongMap(str);
	}
	
	private LongSparseArray<Boolean> convStringToLongBooleanMap(String str){
		return Utility.convHexStringToLongBooleanMap(str);
	}

	// json文字列生成
	public String getDiffFavoriteJsonString() {
		// Degrees 1 to 5 go into on1 to on5 in that order, and removals go into off. The single
		// object is wrapped in a list, so Gson emits a one-element JSON array. Each helper returns
		// a new list, so an empty category serializes as an empty array instead of being left out.
		ArrayList<Object> dfjList = new ArrayList<Object>();
		DiffFavoriteJson dfj = new DiffFavoriteJson();
		
		int favorite = 1;
		dfj.on1 = getDiffFavoriteAddList(favorite);
		dfj.on2 = getDiffFavoriteAddList(++favorite);
		dfj.on3 = getDiffFavoriteAddList(++favorite);
		dfj.on4 = getDiffFavoriteAddList(++favorite);
		dfj.on5 = getDiffFavoriteAddList(++favorite);
		
		dfj.off = getDiffFavoriteRemoveList();
		
		dfjList.add(dfj);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(dfjList);
		return jsonStr;
	}
	
	/**
	 * Gson uses these field names as the JSON keys, so renaming a field changes the emitted JSON.
	 */
	private static class DiffFavoriteJson {
		public ArrayList<Long> on1;
		public ArrayList<Long> on2;
		public ArrayList<Long> on3;
		public ArrayList<Long> on4;
		public ArrayList<Long> on5;
		public ArrayList<Long> off;
	}

	// 差分を取得 ** 生成時点ではローカルの方が優先
	private ArrayList<Long> getDiffFavoriteAddList(int favorite) {
		ArrayList<Long> diffFavAddList = new ArrayList<Long> ();
			
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		
		int charaCount = userPro.getCharacters().size();
		
		// With characters loaded, the local degree wins. A uid is listed when its character
		// exists, the server flag differs from the local degree, and the local degree equals the
		// requested one. Example: local 3 with server 1 appears in on3 only; local 3 with server 3
		// appears nowhere.
		if(charaCount > 0){
			// ローカルが優先となる
			
		    int size = character_favorite_map.size();
		    for (int i = 0; i < size; i++) {

		    	long charaUid = character_favorite_map.keyAt(i);
		    	UserCharacter uc = userPro.getCharacter(charaUid);
		    	if(uc != null){
			    	int charaFavorite = character_favorite_map.valueAt(i);
					if(uc.getFavorite_flag() != charaFavorite && charaFavorite == favorite){
						diffFavAddList.add(Long.valueOf(charaUid));
					}
		    	}
		    }
		    return diffFavAddList;
	    }else{
	    	// キャラデータがまだ受信されていない時
	    	int srcSize = character_favorite_map.size();
	    	for (int i = 0; i < srcSize; i++) {
	    		long charaUid = character_favorite_map.keyAt(i);
	    		Boolean bkFavorite = character_favorite_bkup_map.get(charaUid);
	    		if(bkFavorite != null && bkFavorite
	    				&& character_favorite_map.valueAt(i) == favorite){
	    			diffFavAddList.add(Long.valueOf(charaUid));
	    		}
	    	}
    	
		}

		return diffFavAddList;
	}
	private ArrayList<Long> getDiffFavoriteRemoveList() {
		ArrayList<Long> diffFavRemoveList = new ArrayList<Long> ();
			
		SparseArray<UserCharacter> uc_array = UserManager.getInstance().getUserProperty().getCharacters();
		
		int charaCount = uc_array.size();
		
		// With characters loaded, a character that the server shows as a favorite (flag at least
		// 1) but that has no local degree is reported as removed.
		if(charaCount > 0){
			int size = charaCount;
		    for (int i = 0; i < size; i++) {
			    	
			    UserCharacter uc = uc_array.valueAt(i);
		    	if(uc.getFavorite_flag() >= FAVORITE_MIN_VALUE){
			    	
			    	boolean isDiff = false;
					if(character_favorite_map.indexOfKey(uc.getId()) < 0){
						isDiff = true;
					}
					if(isDiff){
						diffFavRemoveList.add(Long.valueOf(uc.getId()));
					}
		    	}
		    }
		    return diffFavRemoveList;
	    }else{
	    	// キャラデータがまだ受信されていない時
	    	int size = character_favorite_bkup_map.size();
	    	for (int i = 0; i < size; i++) {
	    		boolean charaBkupFavorite = character_favorite_bkup_map.valueAt(i);
	    		if(charaBkupFavorite){
	    			long charaBkupUid = character_favorite_bkup_map.keyAt(i);
					boolean isDiff = character_favorite_map.indexOfKey(charaBkupUid) < 0 ? true : false;
		
					if(isDiff){
						diffFavRemoveList.add(Long.valueOf(charaBkupUid));
					}
	    		}
	    	}
	    	
	    	
		}

		return diffFavRemoveList;
	}
	
	// UserCharacterにfavorite値を登録
	public void setFavoriteFlagForUserCharacter() {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		
		SparseArray<UserCharacter> uc_array = userPro.getCharacters();
		
		// Copies every local degree onto the matching held character. Characters without a local
		// degree keep their current flag, and local uids with no held character are skipped. The
		// SparseArray is keyed by int, so the uid is cast before lookup.
		int size = character_favorite_map.size();
		for (int i = 0; i < size; i++) {
			int charaUid = (int) character_favorite_map.keyAt(i);
			UserCharacter uc = uc_array.get(charaUid);   

			if(uc != null){
				int favorite = character_favorite_map.valueAt(i);
				uc.setFavorite_flag(favorite);
			}
		}
	}
	
	// ローカルの差分をバックアップ差分へ反映
	public void setCharacterFavoriteFlagBackupMap(Context context) {
		ArrayList<Long> character_remove_array = new ArrayList<Long> ();
		
		// Uids that still have a degree stay, with their mark reset to false. The others are
		// collected and dropped in a second pass, because removing inside the index loop would
		// shift later entries and change the size.
		int size = character_favorite_bkup_map.size();
		for (int i = 0; i < size; i++) {
			long charaBkupUid = character_favorite_bkup_map.keyAt(i);
			if(character_favorite_map.indexOfKey(charaBkupUid) >= 0){
				character_favorite_bkup_map.put(charaBkupUid, false);
			}else{
				character_remove_array.add(charaBkupUid);
			}
		}

		
		for(Long removeUid : character_remove_array){
			character_favorite_bkup_map.remove(removeUid);
		}
		
		// Only the change map is saved here; saveFavoriteDegreeCharacter writes the degree map.
		String str = convLongBoleanMapToString(character_favorite_bkup_map);
		Utility.putPreferences(context, "pref_favorite_characters", str);
	}
}
