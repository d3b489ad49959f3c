/*
 * A static map from image keys (usually resource ids) to the OpenGL texture names they were
 * uploaded as. GraphicsUtil.loadTexture adds entries, and deleteTexture frees the GL texture and
 * drops its entry. Every access except deleteAll takes the map lock and then GraphicsUtil.sMutex.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGLテクスチャ管理用マネージャクラス.
 *
 */
public class GLTextureManager {
	private static final String TAG = "GLTextureManager";

	private static Map<Integer, Integer> sGLTextures = new Hashtable<Integer, Integer>();

	/**
	 * GLテクスチャIDの開放・初期化
	 */
	public static final void clear() {
		synchronized (sGLTextures) {
			synchronized (GraphicsUtil.sMutex) {
				sGLTextures.clear();
			}
		}
	}

	/**
	 * テクスチャの削除
	 * @param drawId 画像ID(R.id)
	 */
	public static final void remove(int drawId) {
		synchronized (sGLTextures) {
			synchronized (GraphicsUtil.sMutex) {
				sGLTextures.remove(drawId);
			}
		}
	}

	/**
	 * 画像IDとテクスチャIDの組み合わせを追加.
	 * @param key 画像ID
	 * @param textureId テクスチャID
	 */
	public static final void addTexture(int key, int textureId) {
		synchronized (sGLTextures) {
			synchronized (GraphicsUtil.sMutex) {
				sGLTextures.put(key, Integer.valueOf(textureId));
			}
		}
	}

	/**
	 * テクスチャを開放する
	 * @param gl OpenGL オブジェクト
	 * @param key 画像ID
	 */
	public static final void deleteTexture(GL10 gl, int key) {
		synchronized (sGLTextures) {
			synchronized (GraphicsUtil.sMutex) {
				if (sGLTextures.containsKey(key)) {
					// glDeleteTextures takes an array, so the single name is wrapped in a
					// one-element array.
					int[] textures = new int[1];
					textures[0] = sGLTextures.get(key).intValue();
					gl.glDeleteTextures(1, textures, 0);
					sGLTextures.remove(key);
				}
			}
		}
	}

	/**
	 * 開放されていないテクスチャを一括開放する
	 * @param gl OpenGL オブジェクト
	 */
	public static final void deleteAll(GL10 gl) {
		// The keys are copied first because deleteTexture removes entries, and removing from the
		// live key set while iterating it would make its iterator fail.
		List<Integer> keySet = new ArrayList<Integer>(sGLTextures.keySet());
		Iterator<Integer> it = keySet.iterator();
		while(it.hasNext()) {
			final int key = it.next();
			deleteTexture(gl, key);
		}
		Log.d(TAG, "全てのテクスチャを開放");
	}

	/**
	 * 事前に生成されたTexture IDを返す.
	 * @param key キーとなるR.id
	 * @return texID
	 */
	public static final int getTexture(int key) {
		synchronized (sGLTextures) {
			synchronized (GraphicsUtil.sMutex) {
				if (sGLTextures != null && sGLTextures.containsKey(key)) {
					return sGLTextures.get(key).intValue();
				} else {
					// 0 means no texture, since glGenTextures never hands out name 0.
					return 0;
				}
			}
		}
	}

}
