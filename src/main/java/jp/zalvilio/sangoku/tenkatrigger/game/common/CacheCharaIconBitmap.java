/*
 * Supplies a CacheBitmap whose integer keys resolve to character icon bitmaps through the
 * ImageCache singleton, while string keys use the base class lookup.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.graphics.Bitmap;

import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;

/**CacheBitmap
 * 　CacheBitmapのキャラアイコン画像を使用するversionです.
 */
public class CacheCharaIconBitmap extends CacheBitmap {
	public CacheCharaIconBitmap() { super(); }

	public CacheCharaIconBitmap(int keyID) { super(keyID); }
	public CacheCharaIconBitmap(String keyStr) { super(keyStr); }

	protected Bitmap getBitmap(int keyID) {
		return ImageCache.getInstance().getCharaIconBmp(keyID);
	}
	protected Bitmap getBitmap(String keyStr) {
		return super.getBitmap(keyStr);
	}
}
