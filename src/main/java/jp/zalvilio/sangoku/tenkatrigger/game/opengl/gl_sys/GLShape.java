/*
 * Base for drawable shapes, holding a vertex buffer filled by subclasses and an RGBA color that
 * subclass draw calls pass to OpenGL.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import java.nio.FloatBuffer;

public class GLShape {

	protected FloatBuffer mPolygonVertices;

	protected float mColR;
	protected float mColG;
	protected float mColB;
	protected float mColA;

	/**
	 * Subclasses call this to start fully opaque white.
	 */
	protected void initialize() {

		mColR = mColG = mColB = mColA = 1.0f;
	}

	public void setColorRGB(float r, float g, float b) {

		mColR = r;
		mColG = g;
		mColB = b;
	}

	public void setAlpha(float a) {
		mColA = a;
	}

	/**
	 * Alpha is left unchanged.
	 */
	public void setBright(float br) {
		setColorRGB(br, br, br);
	}

	public void setRGBA(float r, float g, float b, float a) {

		setColorRGB(r, g, b);
		mColA = a;
	}

	public float getColorR() {
		return mColR;
	}

	public float getColorG() {
		return mColG;
	}

	public float getColorB() {
		return mColB;
	}

	public float getAlpha() {
		return mColA;
	}
}
