/*
 * Caches banner info lists per string key in a lazily created singleton, stamping each stored list
 * with UserManager's server time, or the system clock when no UserManager instance exists.
 * putBanner replaces any entry for the key. getBanner returns the list only while it is under ten
 * seconds old and Utility.checkDayBorderTime reports no border. Otherwise it drops the entry and
 * returns null, so the caller must load the banners again and put them back.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class ImageBannerManager {
	private static final String TAG = "ImageBannerManager";
	
	//更新間隔時間は10秒
	private static final long UPDATE_FREQ_TIME_SEC = 10;

	private static ImageBannerManager sInstance;
	
	private final HashMap<String, CacheBannerInfo> mMap = new HashMap<String, CacheBannerInfo>();
	
	private static final class CacheBannerInfo {
		long last_update_time;
		ArrayList<ImageBanner.BannerInfo> banner_array;
		
		CacheBannerInfo() {
		}
	}
	
	public static ImageBannerManager getInstance() {
		if (sInstance == null) {
			sInstance = new ImageBannerManager();
		}
		return sInstance;
	}
	
	private long getCurTime() {
		UserManager userMan = UserManager.getInstance();
		return (userMan != null) ? userMan.getServerTime() : System.currentTimeMillis();
	}
	
	public void putBanner(String key, ArrayList<ImageBanner.BannerInfo> bi_array) {
		CacheBannerInfo cbi = new CacheBannerInfo();
		cbi.last_update_time = getCurTime();
		cbi.banner_array = bi_array;
		mMap.put(key, cbi);
	}
	
	public ArrayList<ImageBanner.BannerInfo> getBanner(String key) {
		CacheBannerInfo cbi = mMap.get(key);
		ArrayList<ImageBanner.BannerInfo> array = null;
		if (cbi != null) {
			long cur_time = getCurTime();
			// Elapsed whole seconds: an entry stored at 1,000 ms and read at 12,500 ms gives 11,
			// which reaches the 10 second limit and expires it.
			int progress_sec = (int) ((cur_time - cbi.last_update_time) / 1000);
			boolean isProgressDay = (progress_sec >= UPDATE_FREQ_TIME_SEC);
			if (!isProgressDay) {
				isProgressDay = Utility.checkDayBorderTime(cur_time, progress_sec, 0);				
			}
			if (isProgressDay) {
				mMap.remove(key);
			}
			else {
				array = cbi.banner_array;
			}
		}
		return array;
	}
	
	public void clear() {
		mMap.clear();
	}
}
