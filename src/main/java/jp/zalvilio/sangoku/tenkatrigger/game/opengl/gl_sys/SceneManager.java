package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.common.util.ResourcesUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil.LoadTextureOption;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.Se;

/**
 * Base scene manager. It caches resource ID to GL texture ID mappings, keeps the set of managed
 * Texture objects, and records the latest touch state in camera coordinates.
 */
public abstract class SceneManager implements ISceneManager {
	private final static boolean IS_LOG = false;
	private final static String TAG = "SceneManager";

	/**
	 * コンストラクタ.
	 *
	 * @param context Context.
	 */
	public SceneManager(Context context) {
		mContext = context;
	}

	/**
	 * Contextを返す.
	 *
	 * @return Context.
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * GLRendererを設定する.
	 *
	 * @param glr GLRenderer.
	 */
	public void setGLRenderer(GLRenderer glr) {
		mGLRenderer = glr;
	}

	/**
	 * GLRednererを返す.
	 *
	 * @return GLRednerer.
	 */
	public GLRenderer getGLRenderer() {
		return mGLRenderer;
	}

	/**
	 * SceneManager を破棄.
	 */
	public void release() {
	}

	/**
	 * カメラを更新する.
	 */
	public void updateCamera() {
	}

	/**
	 * SEを鳴らす.
	 *
	 * @param seId SE ID.
	 * @return SE Stream ID.
	 */
	public static int playSe(Se seId) {
		return SoundManager.getInstance().playSe(seId);
	}

	/**
	 * SEを鳴らす.
	 * @param seId SE ID.
	 * @return ID.
	 */
	public static int playSeSoundness(Se seId) {
		return SoundManager.getInstance().playSeSoundness(seId);
	}

	/**
	 * SEを停止する.
	 *
	 * @param streamId StreamID.
	 */
	public static void stopSe(int streamId) {
		SoundManager.getInstance().stopSe(streamId);
	}

	/**
	 * 指定したSEをロード。.
	 *
	 * @param seId ロードするSEID.
	 * @return true= 成功, false = 失敗.
	 */
	public boolean loadSe(Se seId) {
		return SoundManager.getInstance().loadSe(getContext(), seId);
	}

	/**
	 * 指定したSEをロード。.
	 *
	 * @param seIds ロードするSEID.
	 * @return true.
	 */
	public boolean loadSe(List<Se> seIds) {
		for (Se seId : seIds) {
			loadSe(seId);
		}
		return true;
	}

	/**
	 * 指定したSEをアンロード。.
	 *
	 * @param seId アンロードするSEID.
	 * @return true= 成功, false = 失敗.
	 */
	public boolean unloadSe(Se seId) {
		return SoundManager.getInstance().unloadSe(seId);
	}

	/**
	 * 指定したSEをアンロード。.
	 *
	 * @param seIds アンロードするSEID.
	 * @return true.
	 */
	public boolean unloadSe(List<Se> seIds) {
		for (Se se : seIds) {
			unloadSe(se);
		}
		return true;
	}

	/**
	 * BGMをフェードアウトさせる。
	 */
	public void bgmFadeOut() {
		SoundManager.getInstance().bgmFadeOut();
	}

	/**
	 * BGMをフェードインさせる。
	 */
	public void bgmFadeIn() {
		SoundManager.getInstance().bgmFadeIn();
	}

	/**
	 * 登録済みのテクスチャIDを取得する.
	 * @param resId リソースID.
	 * @return 登録済みの TextureID. 未登録なら0.
	 */
	private int loadTextureCommon(int resId) {
		int texId = 0;
		// A texture ID of 0 means "not registered", so a stored 0 counts the same as a missing
		// entry.
		if (mTexIdArray.indexOfKey(resId) >= 0) {
			// 既に登録済みの場合。
			texId = mTexIdArray.get(resId);
		}
		return texId;
	}

	/**
	 * テクスチャIDを登録する.
	 * @param resId 登録したいテクスチャリソースID
	 * @param texId 登録したいテクスチャID
	 */
	private void appendTextureCommon(int resId, int texId) {
		mTexIdArray.append(resId, texId);
	}

	/**
	 * テクスチャ リソースをロードする。
	 *
	 * @param gl OpenGLContext
	 * @param res ロードするリソース.
	 * @param resId ロードするリソースID.
	 * @param opt ロード情報のOption.
	 * @return 取得できた TextureID.
	 */
	public int loadTexture(GL10 gl, Resources res, int resId, LoadTextureOption opt) {
		int texId = loadTextureCommon(resId);
		// When the load returns 0, that 0 is still stored, and the next call for the same resId
		// tries to load again.
		if (texId == 0) {
			// テクスチャをロード.
			texId = GraphicsUtil.loadTexture(gl, res, resId, opt);
			appendTextureCommon(resId, texId);
		}
		return texId;
	}

	/**
	 * This shares one cache with the Resources overload, keyed by resId only. A bitmap whose resId
	 * is already cached is not uploaded again.
	 */
	public int loadTexture(GL10 gl, Bitmap bmp, int resId, LoadTextureOption opt) {
		int texId = loadTextureCommon(resId);
		if (texId == 0) {
			// テクスチャをロード.
			texId = GraphicsUtil.loadTexture(gl, bmp, resId, opt);
			appendTextureCommon(resId, texId);
		}
		return texId;
	}

	/**
	 * ロード済みのテクスチャを削除する。
	 * @param gl GL10
	 * @param tex テクスチャ.
	 */
	public void deleteTexture(GL10 gl, Texture tex) {
		if (tex != null) {
			int texId = tex.getTextureId();
			// Only the first map entry holding this ID is removed.
			int index = mTexIdArray.indexOfValue(texId);
			if (0 <= index) {
				GLTextureManager.remove(texId);
				mTexIdArray.removeAt(index);
			}
			// The GL texture is deleted even when this manager never registered it.
			GraphicsUtil.deleteTextures(gl, tex);
		}
	}

	/**
	 * ロード済みのテクスチャをリソースIDから取得
	 * @param resId リソースID
	 * @return テクスチャID
	 */
	public int getTexture(int resId) {
		return GLTextureManager.getTexture(resId);
	}

	/**
	 * 全ての登録済みテクスチャを解放する.
	 */
	protected void releaseAllTexture() {
		// 管理テキスチャがある場合、削除.
		final int size = mTexIdArray.size();
		// Entries are only removed from GLTextureManager here. GL textures are not deleted with
		// GraphicsUtil.deleteTextures.
		for (int i = 0; i < size; ++i) {
			final int texId = mTexIdArray.valueAt(i);
			GLTextureManager.remove(texId);
		}
		mTexIdArray.clear();

		// エントリ解除.
		for (Texture t : mTexArray) {
			t.release();
		}
		mTexArray.clear();
	}

	/**
	 * TextureID の配列をクリアする。
	 */
	protected void clearTextureIdEntry() {
		// This only forgets the mappings. A later loadTexture for the same resId uploads a new
		// texture.
		mTexIdArray.clear();
	}

	/**
	 * テクスチャ情報の作成.<br />
	 * create a texture class, and entry.
	 * @param resId リソースID.
	 * @return テクスチャ情報.
	 */
	public Texture createTex(int resId) {
		Texture t = new Texture(resId);
		entryTex(t);
		return t;
	}

	/**
	 * テクスチャ情報の作成及び、テクスチャ座標のセット.<br />
	 * create a texture class, and entry.
	 *
	 * @param resId リソースID.
	 * @return テクスチャ情報.
	 */
	public Texture createTex(int resId, float s, float t, float u, float v) {
		Texture tex = new Texture(resId, s, t, u, v);
		entryTex(tex);
		return tex;
	}

	/**
	 * 指定されたテクスチャを管理テクスチャに追加する.
	 * @param tex テクスチャ.
	 */
	public void entryTex(Texture tex) {
		synchronized (mTexArray) {
			// Adding the same Texture twice keeps a single entry.
			if (mTexArray.contains(tex) == false) {
				mTexArray.add(tex);
			}
		}
	}

	/**
	 * 指定されたテクスチャを管理テクスチャから削除する.
	 * 〇OpenGL のテクスチャは削除されない〇
	 * <b>配列から削除されるため、SceneManager#loadTexture()を使っている場合、BIND情報も消えてしまう。</b>
	 * @param tex テクスチャ.
	 * @return 削除できたら、true
	 */
	public boolean removeTex(Texture tex) {
		boolean isOk = false;
		if (tex != null && mTexArray.contains(tex)) {
			// Dropping the mapping makes the next loadTexture for this resId upload again.
			mTexIdArray.delete(tex.getResourceId());
			isOk = mTexArray.remove(tex);
		}
		return isOk;
	}

	/**
	 * 全ての管理しているテクスチャをリフレッシュする.
	 */
	public void refreshTexAll() {
		for (Texture t : mTexArray) {
			t.refleshTexture();
		}
	}

	/**
	 * タップイベントが発生したかどうかを返す。
	 *
	 * @return true = タップ, false = 未タップ.
	 */
	public boolean isTouchTap() {
		return mTouchTrig;
	}

	/**
	 * タップリセットする。
	 */
	public void resetTouchTap() {
		mTouchTrig = false;
	}

	/**
	 * ダブルタップが実行されたかどうかを返す。
	 *
	 * @return true= ダブルタップされた.
	 */
	public boolean isTouchDoubleTap() {
		// The default double tap window is 400 ms.
		return isTouchDoubleTap(400);
	}

	public boolean isTouchDoubleTap(long range_time_ms) {
		boolean isDTap = false;
		// Before two taps have been recorded, Old is 0. The span is then the whole clock value, so
		// that case never counts as a double tap.
		long spanTime = mTouchTrigTimeNew - mTouchTrigTimeOld;

		// タップイベントが二回あるか
		if (0 < spanTime && spanTime < range_time_ms) {
			// ダブルタップ範囲.
			GLRenderer glRenderer = mGLRenderer;
			if (glRenderer != null) {
				float w = glRenderer.getCameraW();
				float h = glRenderer.getCameraH();
				// The allowed distance is 5% of the camera diagonal. For 640x1136, the diagonal
				// is about 1304, so the range is about 65. Without a renderer, the last range is
				// kept; it starts at 0, so no tap can match.
				mDoubleTapRange = (float) (Math.sqrt(w * w + h * h) * DOUBLE_TAP_RANGE_RATE);
			}

			// 2回目のタップが範囲内にあるか.
			float tdx = mTapPosX - mTapPosXold;
			float tdy = mTapPosY - mTapPosYold;
			float dist = (float) Math.sqrt((tdx * tdx) + (tdy * tdy));
			if (dist < mDoubleTapRange) {
				isDTap = true;
			}

			// タップ時間をリセット.
			mTouchTrigTimeOld = mTouchTrigTimeNew = 0;
		}
		return isDTap;
	}

	/**
	 * タッチイベント情報を取得.
	 * MotionEvent clas event ID;
	 *
	 * @return イベントID.
	 */
	public int getTouchEvent() {
		return mTouchEvent;
	}

	/**
	 * タップX座標を取得.
	 *
	 * @return X座標.
	 */
	public float getTouchPosX() {
		return mTouchPosX;
	}

	/**
	 * タップY座標を取得.
	 *
	 * @return Y座標.
	 */
	public float getTouchPosY() {
		return mTouchPosY;
	}

	/**
	 * X軸の解像度を返す
	 * @return 解像度
	 */
	public float getTouchPosRangeX() {
		GLRenderer glr = mGLRenderer;
		// Without a renderer this falls back to 1, not 0.
		return (glr != null) ? glr.getScreenW() : 1;
	}

	/**
	 * Y軸の解像度を返す
	 * @return 解像度
	 */
	public float getTouchPosRangeY() {
		GLRenderer glr = mGLRenderer;
		return (glr != null) ? glr.getScreenH() : 1;
	}

	/**
	 * タッチX座標を-1.0f～+1.0fに変換した値を取得
	 * @return X座標.
	 */
	public float getTouchPosRateX() {
		return mTouchPosRateX;
	}

	/**
	 * タッチY座標を-1.0f～+1.0fに変換した値を取得
	 * @return Y座標.
	 */
	public float getTouchPosRateY() {
		return mTouchPosRateY;
	}
	
	/**
	 * Touch 座標からCameraPosに変換し、それのX座標を取得.
	 * @param tx  タッチX座標.
	 * @return CameraPosX.
	 */
	public float convTouchPosToCameraX(float tx) {
		GLRenderer glr = mGLRenderer;
		// mGLRenderer must be set before this is called. Example: tx 540, screen width 1080,
		// camera width 640 gives 320.
		return (tx * glr.getCameraW()) / glr.getScreenW();
	}

	/**
	 * Touch 座標からCameraPosに変換し、それのY座標を取得.
	 *
	 * @param ty  タッチY座標.
	 * @return CameraPosY.
	 */
	public float convTouchPosToCameraY(float ty) {
		GLRenderer glr = mGLRenderer;

		// The screen top offset is removed before scaling. Only Y has this offset.
		ty -= glr.getScreenTop();
		return (ty * glr.getCameraH()) / glr.getScreenH();
	}

	/**
	 * タッチイベント情報の更新.
	 *
	 * @param event イベント情報.
	 */
	public void onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN never equals
		// ACTION_DOWN. Only the first finger down counts as a tap.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		float x = event.getX();
		float y = event.getY();

		// シングルタッチ情報の記録.
		GLRenderer glRenderer = mGLRenderer;
		if (glRenderer != null) {
			float sw = 0.5f * glRenderer.getScreenW();
			float sh = 0.5f * glRenderer.getScreenH();
			float r_sw = 1.0f / sw;
			float r_sh = 1.0f / sh;

			// 画面中心を原点とした値とする
			mTouchPosRateX =  (x * r_sw) - 1.f;
			mTouchPosRateY = ((y - glRenderer.getScreenTop()) * r_sh) - 1.f;

			// カメラ座標へと変換する
			x = convTouchPosToCameraX(x);
			y = convTouchPosToCameraY(y);
		}

		// ダブルタップ時間を計測
		if (action == MotionEvent.ACTION_DOWN) {
			// タッチした.
			mTouchTrig = true;
			// The previous tap must be shifted into the old fields before the new one overwrites
			// them.
			mTouchTrigTimeOld = mTouchTrigTimeNew;
			mTapPosXold = mTapPosX;
			mTapPosYold = mTapPosY;
			mTouchTrigTimeNew = System.currentTimeMillis();
			mTapPosX = x;
			mTapPosY = y;
		}

		// Touch情報
		mTouchEvent = action;
		mTouchPosX = x;
		mTouchPosY = y;
		mTouchDownTime = event.getDownTime();
	}

	// テクスチャロードクラス
	public static class LoadTextureData {
		public LoadTextureData(int resId, Bitmap.Config config) {
			this.resId = resId;
			this.config = ResourcesUtility.checkValidConfig(config);
			this.is_tex_repeat = false;
		}

		public LoadTextureData(int resId, Bitmap.Config config, boolean is_repeat) {
			this.resId = resId;
			this.config = ResourcesUtility.checkValidConfig(config);
			this.is_tex_repeat = is_repeat;
		}

		public int getResId() { return resId; }
		public boolean isRepeat() { return is_tex_repeat; }

		public int resId;
		public Bitmap.Config config;
		private final boolean is_tex_repeat;
	}

	// Private フィールド
	private final Context mContext;
	private GLRenderer mGLRenderer;

	// リソースIDと実際に読み込んだテクスチャIDのマップ.
	private volatile SparseIntArray mTexIdArray = new SparseIntArray();

	// テクスチャ配列
	private final HashSet<Texture> mTexArray = new HashSet<Texture>();
	
	// Touch系
	private int		mTouchEvent = 255;
	private float 	mTouchPosX;
	private float 	mTouchPosY;
	private float	mTouchPosRateX;
	private float	mTouchPosRateY;
	private boolean mTouchTrig;
	private float	mTapPosX;
	private float	mTapPosY;
	private float	mTapPosXold;
	private float	mTapPosYold;
	private float	mDoubleTapRange = 0.0f;
	private long	mTouchDownTime;
	private long	mTouchTrigTimeNew;
	private long	mTouchTrigTimeOld;

	private final static float DOUBLE_TAP_RANGE_RATE = 0.05f;

}
