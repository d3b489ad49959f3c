/*
 * Holds a resource ID, a texture ID resolved lazily through GLTextureManager, and a four-vertex
 * texture-coordinate buffer. Coordinates are either one shared full-image buffer or a per-instance
 * buffer built from an origin and size. The texture ID stays 0 until setTexture, getTextureId or
 * refleshTexture fetches it, and release frees only per-instance buffers.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import java.nio.FloatBuffer;

public class Texture {
	/**
	 * Shared by every instance that uses default coordinates, so release must never clear it.
	 */
	private static final FloatBuffer DEFAULT_TEX_COORDS = createTexCoords(0.0f, 0.0f, 1.0f, 1.0f);

	public FloatBuffer	texCoords;		// テクスチャ座標
	public float		u;
	public float		v;
	public float		w;
	public float		h;
	public int			resId;
	public int			texId;
	public int			iw;
	public int			ih;

	private boolean		isDefaultTexCoords;

	private static final FloatBuffer createTexCoords(float s, float t, float u, float v) {
		// Vertices go (s, t+v), (s+u, t+v), (s, t), (s+u, t); with the defaults 0, 0, 1, 1 this
		// gives (0,1), (1,1), (0,0), (1,0).
		final float coords[] = {
				        s,        t + v,
				s + u,        t + v,
				        s,        t,
				s + u,        t
		};
		return GraphicsUtil.makeFloatBuffer(coords);
	}

	public Texture(int resId, float s, float t, float u, float v) {
		setTexCoords(s, t, u, v);
		this.resId = resId;
		this.texId = 0;
	}

	public Texture(int resId, float s, float t, float u, float v, int iw, int ih) {
		setTexCoords(s, t, u, v);
		this.resId = resId;
		this.texId = 0;
		this.iw = iw;
		this.ih = ih;
	}
	
	public Texture(int resId) {
		setTexCoordsDefault();
		this.resId = resId;
		this.texId = 0;
	}
	
	public Texture(int resId, int iw, int ih) {
		setTexCoordsDefault();
		this.resId = resId;
		this.texId = 0;
		this.iw = iw;
		this.ih = ih;
	}
	
	public void release() {
		if (texCoords != null && texCoords != DEFAULT_TEX_COORDS) {
			texCoords.clear();
			texCoords = null;
		}
	}

	/**
	 * テクスチャが用意されているか.
	 * 内部的に、getTextureId() をコールする.
	 * @return テクスチャIDが0でなければtrue
	 */
	public boolean isValid() {
		return (getTextureId() != 0);
	}

	public void setTexture(int resId) {
		// When the ID is unchanged no lookup runs, so a still-unresolved texId stays 0 until
		// getTextureId is called.
		if (this.resId != resId) {
			this.texId = GLTextureManager.getTexture(resId);
			this.resId = resId;
		}
	}

	public int getTextureId() {
		// While texId is 0, every call repeats the lookup; once non-zero it is cached.
		if (this.texId == 0) {
			this.texId = GLTextureManager.getTexture(resId);
		}
		return texId;
	}

	/**
	 * リソースIDを返す
	 * @return リソースID
	 */
	public int getResourceId() {
		return resId;
	}

	/**
	 * テクスチャのリソースIDからテクスチャIDを再取得する。
	 */
	public void refleshTexture() {
		// A resource ID of 0 is skipped, leaving texId as it was.
		if (resId != 0) {
			int current = texId;
			current = GLTextureManager.getTexture(resId);
			texId = current;
		}
	}

	/**
	 * テクスチャ座標を返す。
	 * 
	 * @return テクスチャ座標
	 */
	public FloatBuffer getTexCoords() {
		return texCoords;
	}

	/**
	 * テクスチャ座標をセットする。
	 * @param s 左上X位置
	 * @param t 左上Y位置
	 * @param u 幅
	 * @param v 高さ
	 */
	public void setTexCoords(float s, float t, float u, float v) {
		texCoords = createTexCoords(s, t, u, v);
		isDefaultTexCoords = false;
	}

	public void setTexCoordsDefault() {
		texCoords = DEFAULT_TEX_COORDS;
		isDefaultTexCoords = true;
	}

	public boolean isDefaultTexCoords() {
		return isDefaultTexCoords;
	}

	public void setImageSize(int iw, int ih) {
		this.iw = iw;
		this.ih = ih;
	}

	public int setImageW() {
		return iw;
	}

	public int setImageH() {
		return ih;
	}

	public static void clean(Texture tex) {
		if (tex != null) {
			tex.release();
		}
	}

	/**
	 * Null elements are passed on and skipped by clean(Texture).
	 */
	public static void clean(Texture[] texs) {
		if (texs != null) {
			final int len = texs.length;
			for (int i = 0; i < len; ++i) {
				Texture.clean(texs[i]);
			}
		}
	}
}
