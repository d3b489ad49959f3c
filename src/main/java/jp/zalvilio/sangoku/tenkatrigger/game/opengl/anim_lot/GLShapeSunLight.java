/*
 * Builds and draws a flat fan of coloured triangles that form light rays around a point. create
 * fills vertex and colour arrays, with every triangle starting at the centre. draw binds those
 * arrays at a caller-given position and radius. The colour array is enabled only around this draw
 * call.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLShape;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;

public class GLShapeSunLight extends GLShape {
  // ==========================================================
  // Datas
  // ==========================================================
  protected FloatBuffer			mPolygonColors;
  
  private int				mDivides;	/** 分割数 */
  private int				mDrawCount;	/** 描画カウント */



  // ==========================================================
  // Constructors
  // ==========================================================
  public GLShapeSunLight(int divides) {
    mDivides = divides;
    mDrawCount = divides;

    initialize();
    create();
  }

  // ==========================================================
  // Methods
  // ==========================================================
  
  /** ポリゴン情報の生成
   */
  public void create() {
    final int divides = mDivides;
    final float radius = 1.0f;

    // Two floats per vertex, three vertices per triangle and divides + 1 triangles give 150 floats
    // for 24 divides; colours use four floats per vertex, or 300.
    float vertices[] = new float[2 * 3 * (divides + 1)];
    float colors[] = new float[4 * 3 * (divides + 1)];

    final float rate = 1.0f / (float)divides;

    int id = 0;
    
    final float FREQ = 3.0f;

    // 頂点 --------------------------------
    float theta = 0.0f;
    // Each triangle spans a third of its 2π / divides sector, while theta steps by a full sector,
    // which leaves gaps between rays: with 24 divides, a 5-degree ray starts every 15 degrees. sin
    // gives x and cos gives y, so the first ray starts at +y.
    float theta_add = 2.0f * (float)Math.PI * rate / FREQ;
    for (int i = 0; i < divides + 1; i++) {
      float px0 = radius * (float)Math.sin(theta);
      float py0 = radius * (float)Math.cos(theta);

      float px1 = radius * (float)Math.sin(theta + theta_add);
      float py1 = radius * (float)Math.cos(theta + theta_add);

      vertices[id + 0 + 0] = 0.0f;	// x
      vertices[id + 0 + 1] = 0.0f;	// y
      vertices[id + 2 + 0] = px0;	// x
      vertices[id + 2 + 1] = py0;	// y
      vertices[id + 4 + 0] = px1;	// x
      vertices[id + 4 + 1] = py1;	// y

      id += 6;
      theta += (theta_add * FREQ);
    }

    // カラー --------------------------------
    id = 0;
    float r = 1.00f;
    float g = 0.58f;
    float b = 0.43f;
    // The centre vertex is opaque, while both outer vertices carry half the colour at alpha 0.25,
    // so under smooth shading each ray dims outward.
    for (int i = 0; i < divides + 1; i++) {
      // center
      colors[id + 0] = r;
      colors[id + 1] = g;
      colors[id + 2] = b;
      colors[id + 3] = 1.0f;

      id += 4;

      // out0
      colors[id + 0] = 0.5f * r;
      colors[id + 1] = 0.5f * g;
      colors[id + 2] = 0.5f * b;
      colors[id + 3] = 0.25f;

      id += 4;

      // out1
      colors[id + 0] = 0.5f * r;
      colors[id + 1] = 0.5f * g;
      colors[id + 2] = 0.5f * b;
      colors[id + 3] = 0.25f;

      id += 4;
    }

    // 頂点・カラーバッファの作成 -------------------------
    mPolygonVertices = GraphicsUtil.makeFloatBuffer(vertices);
    mPolygonColors   = GraphicsUtil.makeFloatBuffer(colors);
  }


  /** 描画 */
  public void draw(GL10 gl, float x, float y, float z, float radius) {
    gl.glPushMatrix();

    gl.glTranslatef(x, y, z);
    // Scaling z by 0 flattens the shape, and the unit-radius vertices become radius long.
    gl.glScalef(radius, radius, 0.0f);

    gl.glVertexPointer(2, GL10.GL_FLOAT,	0, mPolygonVertices);
    gl.glColorPointer (4, GL10.GL_FLOAT,	0, mPolygonColors);

    gl.glEnableClientState (GL10.GL_COLOR_ARRAY);
    // mDrawCount equals divides, so the extra triangle built at theta = 2π, which overlaps the
    // first, is left out.
    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, mDrawCount * 3);
    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

    gl.glPopMatrix();
  }
}
