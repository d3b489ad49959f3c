/*
 * Static OpenGL ES 1.x helpers that decode resource images, upload them as textures with the
 * chosen filter and wrap settings, and register each new texture in GLTextureManager. They also
 * resize bitmaps to power-of-two sizes, build native float buffers and VBOs, and delete textures.
 * sMutex is the lock shared with GLTextureManager around texture-map and GL texture work. The
 * loadTexture and updateTexture methods are synchronized on the class, so only one upload runs at
 * a time.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.zalvilio.sangoku.tenkatrigger.common.util.ResourcesUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class GraphicsUtil {
	private static final boolean IS_DEBUG = false;
	static final String TAG = "GraphicsUtil";
	/**
	 * One decode options object is shared by every load; loadTexture changes its
	 * inPreferredConfig, and the class-level lock on those methods keeps such changes from
	 * overlapping.
	 */
	private static final BitmapFactory.Options options = new BitmapFactory.Options();
	private static final Random sRand = new Random();

	/** 簡易排他制御用synchronizedオブジェクト */
	public static final Object sMutex = new Object();
	/** 基準FPS */
	public static final float BASE_FPS = 60.0f;

	public static final Random getRandom() {
		return sRand;
	}

	/**
	 * 秒からフレーム数を取得
	 * @param seconds
	 * @return
	 */
	public static final int secToFrame(float seconds) {
		// The result is truncated, so 0.5 s gives 30 frames and 0.51 s gives 30.6, which becomes
		// 30.
		return (int)(BASE_FPS * seconds);
	}

	static {
		// Turning off scaling decodes images at their stored pixel size instead of scaling them by
		// screen density.
		options.inScaled = false;// 自動調整しない
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;

		if (Build.VERSION.SDK_INT < 11) {
			ResourcesUtility.setInNativeAlloc(options);
		}
	}

	/**
	 * 画像読込時のオプション指定用クラス
	 *
	 */
	public static class LoadTextureOption {
		/** true にすると 2のべき乗に自動で変換する */
		public boolean bAutoResize;
		/** テクスチャフィルター縮小サポート */
		public boolean bMinFilter;
		/** テクスチャフィルター拡大サポート */
		public boolean bMagFilter;
		/** テクスチャのワープリピート対応 */
		public boolean bWarpRepeatH;
		/**
		 * Repeat wrapping in the vertical (T) texture direction; when false, edges are clamped.
		 */
		public boolean bWarpRepeatV;
		/** 画像フォーマット指定 */
		public Bitmap.Config bmpConfig;

		public LoadTextureOption() {
			bAutoResize	= false;
			bMinFilter	 = true;
			bMagFilter	 = true;
			bWarpRepeatH  = true;
			bWarpRepeatV  = true;
			bmpConfig = Bitmap.Config.ARGB_8888;
		}
		public void setAutoResize(boolean bool) {
			bAutoResize = bool;
		}
		public void setMinFilter(boolean bool) {
			bMinFilter = bool;
		}
		public void setMagFilter(boolean bool) {
			bMagFilter = bool;
		}

		/**
		 * 左右にリピートさせる場合
		 * <p> 例) 上下線を繋ぎ合わせた画像(背景に使う場合に有効)
		 * @param bool
		 */
		public void setWarpRepeatH(boolean bool) {
			bWarpRepeatH = bool;
		}
		/**
		 * 上下にリピートさせる場合
		 * <p> 例) 左右を繋ぎ合わせた画像(背景に使う場合に有効)
		 * @param bool
		 */
		public void setWarpRepeatV(boolean bool) {
			bWarpRepeatV = bool;
		}

		/**
		 * 画像フォーマットの指定
		 * @param config 画像フォーマット
		 */
		public void setBmpConfig(Bitmap.Config config) {
			bmpConfig = config;
		}
	};

	/**
	 * 基本のポリゴン頂点.
	 */
	static final float vertices[] = {
			-0.5f, -0.5f,	// 頂点1:left bottom
			0.5f, -0.5f,   // 頂点2:right bottom
			-0.5f,  0.5f,  // 頂点3:top left
			0.5f,  0.5f	 // 頂点4:top right
		};

	/**
	 * A unit square centred on the origin, built once and shared by every caller of
	 * getRectVertices.
	 */
	private static final FloatBuffer sPolygonVertices = makeFloatBuffer(vertices);


	/**
	 * Float配列をFloatBuffer化
	 * @param loc 配列(float) 例：頂点座標、テクスチャ座標。
	 * @return
	 */
	public static final FloatBuffer makeFloatBuffer(float[] loc) {
		// Each float takes 4 bytes. GL reads the data through a direct buffer in native byte
		// order, and the position is reset to 0 so reads start at the first value.
		ByteBuffer bb = ByteBuffer.allocateDirect(loc.length*4);
		bb.order(ByteOrder.nativeOrder());
		final FloatBuffer buff = bb.asFloatBuffer();
		buff.put(loc);
		buff.position(0);
		return buff;
	}

	/**
	 * 頂点バッファの設定
	 * <p> Float型の配列情報をGPUメモリにコピー
	 * <p>座標情報をグラボ側で管理する
	 * @param gl11
	 * @param buff
	 * @return バッファID
	 */
	public static final int setupFloatVBO(GL11 gl11, FloatBuffer buff) {
		int[] tmp = new int[1];
		gl11.glGenBuffers(1, tmp, 0);// バッファの割り当て。許可されるバッファ数には限りがある
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, tmp[0]);
		// The size is given in bytes, so 4 × capacity floats; the byte version below uses capacity
		// directly. Unbinding afterwards means later client-side array pointers are not taken as
		// offsets into this buffer.
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER, 4 * buff.capacity(), buff, GL11.GL_STATIC_DRAW);
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		return tmp[0];
	}

	/**
	 * 頂点バッファを設定する<br>
	 * Byte型の配列情報をGPUメモリにコピー
	 * @param gl11
	 * @param buff
	 * @return バッファID
	 */
	public static final int setupByteVBO(GL11 gl11, ByteBuffer buff) {
		int[] tmp = new int[1];
		gl11.glGenBuffers(1, tmp, 0);
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, tmp[0]);
		gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, buff.capacity(), buff, GL11.GL_STATIC_DRAW);
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		return tmp[0];
	}

	/**
	 * テクスチャフィルター(縮小時)の設定
	 * @param enable true=有効
	 */
	private static final void enableTextureMinFilter(GL10 gl, boolean enable) {
		synchronized(gl) {
			// true selects GL_LINEAR (smooth) and false selects GL_NEAREST (blocky); the constant
			// is passed as a float because glTexParameterf takes one.
			final float newVal = (enable) ? GL10.GL_LINEAR : GL10.GL_NEAREST;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, newVal);
		}
	}

	/**
	 * テクスチャフィルター(拡大時)の設定
	 * @param enable true=有効
	 */
	private static final void enableTextureMagFilter(GL10 gl, boolean enable) {
		synchronized(gl) {
			final float newVal = (enable) ? GL10.GL_LINEAR : GL10.GL_NEAREST;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, newVal);
		}
	}

	/**
	 * テクスチャのワープを繋ぎ合わせる
	 * @param enable true=有効
	 */
	private static final void enableTextureWarpRepeatH(GL10 gl, boolean enable) {
		synchronized(gl) {
			final float newVal = (enable) ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, newVal);
		}
	}

	/**
	 * テクスチャのワープを繋ぎ合わせる
	 * @param enable true=有効
	 */
	private static final void enableTextureWarpRepeatV(GL10 gl, boolean enable) {
		synchronized(gl) {
			final float newVal = (enable) ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, newVal);
		}
	}

	/**
	 * ポリゴン描画用の頂点座標用バッファ
	 * @return インスタンス
	 */
	public static final FloatBuffer getRectVertices() {
		return sPolygonVertices;
	}

	/**
	 * テクスチャ画像読み込み.
	 * @param gl
	 * @param resources
	 * @param resId
	 * @return
	 */
	public static final int loadTexture(GL10 gl, final Resources resources, final int resId) {
		return loadTexture(gl, resources, resId, new LoadTextureOption());
	}

	/**
	 * テクスチャ画像生成.
	 * <p> テクスチャ画像サイズにメモリにかなり依存するので、
	 * フルパワーで動かす処理の途中に実行するのは避ける。
	 * @param gl OpenGLインターフェース
	 * @param resources リソース情報
	 * @param resId Resourcesのリソースid
	 * @param opt 画像読込み時のオプション
	 * @return 外部領域に確保したテクスチャID(void*)
	 */
	public static final synchronized int loadTexture(GL10 gl, final Resources resources, final int resId, LoadTextureOption opt) {
		Bitmap bmp = null;
		final ImageCache cache = ImageCache.getInstance();
		// A cached bitmap is used as is; only on a miss is the resource decoded with the requested
		// config. If decoding fails, 0 is returned and nothing is registered.
		bmp = cache.getCacheBitmap(resId);
		if (bmp == null) {
			options.inPreferredConfig = opt.bmpConfig;
			bmp = BitmapFactory.decodeResource(resources, resId, options);
			if (bmp == null) {
                return 0;
            }
		}
		return loadTexture(gl, bmp, resId, opt);
	}

	/**
	 * Bitmapから頂点テクスチャを生成する
	 * @param gl OpenGLインターフェース
	 * @param bmp
	 * @param key ID 基本的にResource.id
	 * @return 外部領域に確保したテクスチャID(void*)
	 */
	public static final synchronized int loadTexture(GL10 gl, Bitmap bmp, final int key, LoadTextureOption opt) {
		boolean success = false;
		// success becomes true only when a new resized bitmap was made. Only that copy is recycled
		// after upload, never the caller's or the cached bitmap.
		if (opt.bAutoResize) {
			final int bmpH = bmp.getHeight();
			final int bmpW = bmp.getWidth();
			final boolean isHWPower = isPowerOfTwo(bmpW) && isPowerOfTwo(bmpH);
			// A resize happens if either side is not a power of two.
			if (!isHWPower) {// 幅と高さが共に2のn乗でない場合2のn乗に変換
				bmp = resizeToPowerBmp(bmp);
				if (bmp != null) {
					success = true;
				}
			}
		}

		final int[] textures = new int[1];
		synchronized(GraphicsUtil.sMutex) {
			synchronized(gl) {
				gl.glGenTextures(1, textures, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
				// If resizing returned null, nothing is uploaded, but the texture name is still
				// generated, configured and registered.
				texImage2D(gl, bmp);

				enableTextureMinFilter(gl, opt.bMinFilter);
				enableTextureMagFilter(gl, opt.bMagFilter);
				enableTextureWarpRepeatH(gl, opt.bWarpRepeatH);
				enableTextureWarpRepeatV(gl, opt.bWarpRepeatV);

				// Unbinding leaves no texture bound for later GL calls.
				gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			}// synchronized gl
		}// synchronized sMutex

		if (success) {//リサイズ成功した場合のみ
			bmp.recycle();
		}

		// Registering under key lets GLTextureManager.getTexture and deleteTexture find this
		// texture later.
		GLTextureManager.addTexture(key, textures[0]);
		return textures[0];
	}

	private static final void texImage2D(GL10 gl, Bitmap bmp) {
		if (bmp != null) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		}
	}


	/**
	 * ビットマップを2のべき乗サイズにリサイズする
	 * @param bmp ビットマップ
	 * @return nullの可能性がある。
	 */
	public static final Bitmap resizeToPowerBmp(Bitmap bmp) {
		Bitmap bmpDst = null;
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();
		// Each side is rounded to a nearby power of two between 16 and 2048, and the bitmap is
		// scaled to that size with filtering.
		int w = powerOfTwo(bmpW, 2048);// 2のべき乗以外の場合リサイズが必要
		int h = powerOfTwo(bmpH, 2048);
		try {
			bmpDst = Bitmap.createScaledBitmap(bmp, w, h, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmpDst;
	}

	/**
	 * 2のべき乗に変換する
	 * <p>最大はmaxSize.
	 * @param val サイズ
	 * @param maxSize 最大サイズ
	 * @return int
	 */
	private static final int powerOfTwo(int val, int maxSize) {
		int x = 1 << 4;// 最小サイズ
		// The size doubles while val is at least 1.5 times x. For 100: 16→32→64→128, then 100 <
		// 192 stops at 128. For 90: the loop stops at 64 because 90 < 96. Any value of 3072 or
		// more stops at 2048.
		while ((x < maxSize) && (val >= (x + (x >> 1)))) {
			x = x << 1;
		}
		return x;
	}

	/**
	 * 2のべき乗か判定
	 * @param x
	 * @return true=2のべき乗
	 */
	public static final boolean isPowerOfTwo(int x) {
		// Clearing the lowest set bit leaves 0 only for a single-bit value: 64 & 63 = 0 gives
		// true, 48 & 47 = 32 gives false, and 0 also gives true.
		boolean isPower = ((x - 1) & x) == 0;
		return isPower;
	}

	/**
	 * テクスチャ画像更新
	 * @param gl OpenGLインターフェース
	 * @param bmp
	 * @param texId OpenGLのテクスチャID
	 * @return texture id
	 */
	public static final synchronized int updateTexture(GL10 gl, Bitmap bmp, int texId, LoadTextureOption opt) {
		final int[] textures = new int[1];
		textures[0] = texId;
		synchronized(GraphicsUtil.sMutex) {
			synchronized(gl) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
				texImage2D(gl, bmp);

				enableTextureMinFilter(gl, opt.bMinFilter);
				enableTextureMagFilter(gl, opt.bMagFilter);
				enableTextureWarpRepeatH(gl, opt.bWarpRepeatH);
				enableTextureWarpRepeatV(gl, opt.bWarpRepeatV);

				gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			}// synchronized gl
		}// synchronized sMutex

		return textures[0];
	}

	public static final void deleteTextures(GL10 gl, Texture tex) {
		// Only a valid texture with a non-zero id is deleted.
		if (tex != null && tex.isValid()) {
			final int texId = tex.getTextureId();
			if (texId != 0) {
				deleteTextures(gl, texId);
			}
		}
	}

	/**
	 * テクスチャの開放
	 * @param gl OpenGLインターフェース
	 * @param texId OpenGLのテクスチャID
	 */
	public static final void deleteTextures(GL10 gl, int texId) {
		// This frees the GL texture only; any GLTextureManager entry for it is left in place.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
		final int[] textures = new int[1];
		textures[0] = texId;
		gl.glDeleteTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
}
