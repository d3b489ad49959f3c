/*
 * Builds a unit circle once as a triangle-fan vertex buffer and draws it as a filled ellipse
 * scaled to the given radii.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import javax.microedition.khronos.opengles.GL10;

public class GLShapeCircle extends GLShape {

	private int mDivides;
	private int mDrawCount;

	/**
	 * @param divides 円の分割数。
	 */
	public GLShapeCircle(int divides) {

		mDivides = divides;
		// Center plus divides + 1 rim points, the last repeating the first to close the fan.
		mDrawCount = divides + 2;
		initialize();
		create();
	}

	public void create() {

		float[] src = new float[(mDivides+1+1) * 2];

		float radius = 1.0f;

		float rad = 3.1415926535897932384626433832795f;
		// The angle step is 2π/divides; with 4 divides the rim runs (0,1), (1,0), (0,-1), (-1,0)
		// and back to about (0,1), 12 floats in all.
		float add = rad * (1.0f / (float)mDivides) * 2.0f;

		// センター
		int id = 0;
		src[id++] = 0.0f;
		src[id++] = 0.0f;

		// 外周
		float px,py;
		float theta = 0;

		for (int i=0; i<mDivides+1; ++i) {

			px = radius * (float)Math.sin(theta);
			py = radius * (float)Math.cos(theta);
			src[id++] = px;
			src[id++] = py;
			theta += add;
		}

		mPolygonVertices = GraphicsUtil.makeFloatBuffer(src);
	}

	public void draw(GL10 gl, float x, float y, float z, float radius_x, float radius_y) {

			gl.glPushMatrix();
			gl.glTranslatef(x, y, z);
			// A z scale of zero flattens the shape onto the plane at z.
			gl.glScalef(radius_x, radius_y, 0.0f);

			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mPolygonVertices);
			gl.glColor4f(mColR, mColG, mColB, mColA);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, mDrawCount);

			gl.glPopMatrix();
	}
}
