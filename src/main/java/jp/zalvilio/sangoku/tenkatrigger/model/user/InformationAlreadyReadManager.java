/*
 * Records which present uids and which information uids have been read, in two separate lists held
 * by one lazily created singleton. Each list is saved as a hex string under its own preference
 * key, and loadAlreadyReadUids loads both together. The add and remove methods share private
 * helpers, change memory only and report whether anything changed, so callers must call the
 * matching save to keep a change.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class InformationAlreadyReadManager {
	
	private static final String TAG = InformationAlreadyReadManager.class.getSimpleName();
	private static final boolean IS_LOG = false;
	
	private static InformationAlreadyReadManager sInstance = null;

	/**
	 * Both lists are final and refilled in place on load, so references to them stay valid.
	 */
	private final ArrayList<Long> mInformationAlreadyReadUidArray = new ArrayList<>();
	private final ArrayList<Long> mPresentAlreadyReadUidArray  = new ArrayList<>();
	
	private InformationAlreadyReadManager(){
	}
	
	public static InformationAlreadyReadManager getInstance() {
		if (sInstance == null) {
			sInstance = new InformationAlreadyReadManager();
			return sInstance;
		}
		return sInstance;
	}

	public void saveAlreadyReadPresentUids(Context context) {		
		String str = convLongArrayToString(mPresentAlreadyReadUidArray);
		Utility.putPreferences(context, "pref_already_read_presents", str);
	}
	
	public void saveAlreadyReadInformationUids(Context context) {		
		String str = convLongArrayToString(mInformationAlreadyReadUidArray);
		Utility.putPreferences(context, "pref_already_read_informations", str);
	}
		
	
	public void loadAlreadyReadUids(Context context) {		         
		String str = Utility.getPreferences(context, "pref_already_read_presents", null);
		updateStringToLongArray(str, mPresentAlreadyReadUidArray);

		
		str = Utility.getPreferences(context, "pref_already_read_informations", null);
		updateStringToLongArray(str, mInformationAlreadyReadUidArray);
	}
	
	
	public boolean isAlreadyReadPresent(long uid){
		// contains compares the boxed uid with equals, so a match is by value.
		return mPresentAlreadyReadUidArray.contains(uid);
	}
	
	public boolean isAlreadyReadInformation(long uid){
		return mInformationAlreadyReadUidArray.contains(uid);
	}
	
	public boolean addAlreadyReadPresent(long uid){		
		return addAlreadyRead(mPresentAlreadyReadUidArray, uid);
	}
	
	public boolean addAlreadyReadInforamtion(long  uid){		
		return addAlreadyRead(mInformationAlreadyReadUidArray, uid);
	}
	
	/**
	 * When the uid is already there, this returns false and leaves the list unchanged, so repeated
	 * adds never create duplicates. The lookup is a linear scan.
	 */
	private final boolean addAlreadyRead(ArrayList<Long> array, long uid){
		boolean isUpdated = false;
		if(array.contains(uid)){
		}else{
			array.add(uid); 
			isUpdated = true;
		}
		
		return isUpdated;
	}
	
	public boolean removeAlreadyReadPresent(long uid){		
		return removeAlreadyRead(mPresentAlreadyReadUidArray, uid);
	}
	
	public boolean removeAlreadyReadInformation(long uid){		
		return removeAlreadyRead(mInformationAlreadyReadUidArray, uid);
	}
	
	/**
	 * The long argument cannot narrow to the int-index overload, so it boxes to Long and
	 * ArrayList.remove(Object) removes by value. Example: uid 5 removes the element 5, not the
	 * element at index 5. Returns true only when the uid was present.
	 */
	private final boolean removeAlreadyRead(ArrayList<Long> array, long uid) {		
		boolean ret = false;
		if(array.contains(uid)){
			array.remove(uid);
			ret = true;
		}
		return ret;
	}
	
	public final void dbgClear(){
	}
	
	private String convLongArrayToString(ArrayList<Long> long_array){
		return Utility.convLongArrayToHexString(long_array);
	}
	
	/**
	 * Clears the list first, so loaded entries replace the earlier contents instead of being
	 * merged with them.
	 */
	private void updateStringToLongArray(String str, ArrayList<Long> array){
		array.clear();
		array.addAll(Utility.convHexStringToLongArray(str));
	}
	
	private final void dbgList(ArrayList<Long> array_present, ArrayList<Long> array_notice){
	}
}
