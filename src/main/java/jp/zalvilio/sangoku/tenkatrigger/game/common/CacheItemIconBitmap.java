/*
 * Supplies a CacheBitmap whose integer and string keys resolve to item icon bitmaps from the
 * ImageCache singleton, always requesting the ON variant.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.graphics.Bitmap;

import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**CacheBitmap
 * 　CacheBitmapのアイテムアイコン画像を使用するversionです.
 */
public class CacheItemIconBitmap extends CacheBitmap {
	public CacheItemIconBitmap() { super(); }

	public CacheItemIconBitmap(int keyID) { super(keyID); }
	public CacheItemIconBitmap(String keyStr) { super(keyStr); }

	protected Bitmap getBitmap(int keyID) {
		// An integer key is first turned into its MasterItem record, and that record rather than
		// the id is passed to ImageCache.
		MasterItem item = MasterManager.getInstance().getItem(keyID);
		return ImageCache.getInstance().getItemIconBmp(item, ImageCache.ITEM_TYPE.ON);
	}
	protected Bitmap getBitmap(String keyStr) {
		return ImageCache.getInstance().getItemIconBmp(keyStr, ImageCache.ITEM_TYPE.ON);
	}
}
