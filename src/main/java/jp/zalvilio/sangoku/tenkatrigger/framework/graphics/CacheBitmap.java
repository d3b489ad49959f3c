package jp.zalvilio.sangoku.tenkatrigger.framework.graphics;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * ビットマップをキャッシュするクラスです。<br/>
 * 内部にビットマップのキーを保持し、生成～破棄は{@link jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache}に依頼します。<br/>
 * 主に動的ロードが行われるViewクラスで利用してください。<br/>
 * <span style="color:#ff0000">リサイクルは行わないでください。</span>
 */
public class CacheBitmap {

	/** ビットマップのリソースID。 */
	private int keyID;
	/** ビットマップのリソース名。 */
	private String keyStr;
	/**
	 * Bitmapインスタンスへの弱参照。<br/>
	 * 弱参照が解除されたインスタンスはCacheBitmapで保持されず、リサイクルは行わない。 
	 */
	private WeakReference<Bitmap> bmp;
	
	/**
	 * コンストラクタです。
	 */
	public CacheBitmap() {
		// An empty instance holds no key; get() then asks the cache for ID 0.
		keyID = 0;
		keyStr = null;
		bmp = null;
	}
	
	/**
	 * コンストラクタです。
	 * @param resid ビットマップ取得のキーとなるリソースID
	 */
	public CacheBitmap(final int resid) {
		set(resid);
	}
	
	/**
	 * コンストラクタです。
	 * @param key ビットマップ取得のキーとなるリソース名
	 */
	public CacheBitmap(final String key) {
		set(key);
	}
	
	/**
	 * ビットマップを取得します。
	 * @param res_id リソースID
	 * @return ビットマップ
	 */
	protected Bitmap getBitmap(final int res_id) {
		return ImageCache.getInstance().getBitmap(keyID);
	}
	
	/**
	 * ビットマップを取得します。
	 * @param res_name リソース名（ファイル名）
	 * @return ビットマップ
	 */
	protected Bitmap getBitmap(final String res_name) {
		return ImageCache.getInstance().getBitmap(res_name);
	}

	/**
	 * キーをセットします。
	 * @param resid ビットマップ取得のキーとなるリソースID
	 */
	public void set(final int resid) {
		// keyID has to be stored before the fetch below, because the int lookup reads this field
		// rather than its argument.
		keyID = resid;
		// Clearing the name matters because get() prefers keyStr over keyID when it reloads.
		keyStr = null;
		bmp = new WeakReference<Bitmap>(getBitmap(resid));
	}
	
	/**
	 * キーをセットします。
	 * @param key ビットマップ取得のキーとなるリソース名
	 */
	public void set(final String key) {
		keyID = 0;
		keyStr = key;
		bmp = new WeakReference<Bitmap>(getBitmap(key));
	}

	/**
	 * ビットマップを取得します。<br/>
	 * 特定の条件下で{@link Bitmap#recycle()}が実行されるとエラーが発生します。<br/>
	 * @return ビットマップ
	 */
	public Bitmap get() {
		// The bitmap is held only weakly, so the ImageCache decides its lifetime. When the
		// reference has been cleared or the bitmap recycled, it is fetched again from the stored
		// key.
		Bitmap bm = null;
		if (bmp != null) {
			bm = bmp.get();
		}
		if (bm == null || bm.isRecycled()) {
			bmp = null;
			if (keyStr != null) {	// 優先順位は「リソース名」→「リソースID」
				bmp = new WeakReference<Bitmap>(getBitmap(keyStr));
			} else {
				bmp = new WeakReference<Bitmap>(getBitmap(keyID));
			}
			// This can still be null if the cache has no bitmap for the key.
			bm = bmp.get();
		}
		return bm;
	}

	/**
	 * ビットマップをリサイクルします。<br/>
	 * このメソッドは<span style="color:#ff0000">他で保持しているビットマップのインスタンス</span>をリサイクルするので使用しないこと。<br/>
	 * 特定の条件下で{@link Bitmap#recycle()}が実行されるとエラーが発生します。<br/>
	 */
	public void recycle() {
		if (bmp != null) {
			final Bitmap bm = bmp.get();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			// The key survives, so a later get() fetches a fresh bitmap from the cache.
			bmp = null;
		}
	}
	
	/** インスタンス変数に保持している弱参照をクリアします。 */
	public void clear() {
		bmp = null;
	}

	/** インスタンス変数をクリアします。 */
	public void release() {
		clear();
		// keyID is kept, so after release get() falls back to looking up by ID.
		keyStr = null;
	}

	/**
	 * 配列を解放します。
	 * @param bmps 解放対象のインスタンス配列
	 */
	public static final void releaseCacheBitmap(CacheBitmap[] bmps) {
		if (bmps != null) {
			for (int i = 0; i < bmps.length; i++) {
				releaseCacheBitmap(bmps[i]);
				// Null slots are skipped by the single-instance overload, and every slot ends up
				// null.
				bmps[i] = null;
			}
		}
	}
	
	/**
	 * 二次元配列を解放します。
	 * @param bmps 解放対象のインスタンス二次元配列
	 */
	public static final void releaseCacheBitmap(CacheBitmap[][] bmps) {
		if (bmps != null) {
			for (int i = 0; i < bmps.length; i++) {
				releaseCacheBitmap(bmps[i]);
			}
		}
	}
	
	/**
	 * ビットマップを解放します。
	 * @param bc 解放対象のインスタンス
	 */
	public static final void releaseCacheBitmap(CacheBitmap bc) {
		if (bc != null) {
			bc.release();
		}
	}
	
	/**
	 * ビットマップを取得します。
	 * @param bc 取得対象のインスタンス
	 * @return インスタンス内のビットマップ
	 */
	public static final Bitmap getBitmap(CacheBitmap bc) {
		if (bc != null) {
			return bc.get();
		} else {
			return null;
		}
	}
}
