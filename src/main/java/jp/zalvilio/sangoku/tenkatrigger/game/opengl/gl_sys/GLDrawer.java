/*
 * Draws textured quads, solid rectangles and lines through OpenGL ES 1.x from one shared unit
 * square, and holds the static drawing state those calls share. The current color and alpha (each
 * with a small save stack), the blend mode, and caches of the bound texture and the vertex/UV
 * pointer setup all live in static fields, so every caller sees the same state. Each draw pushes
 * the matrix, then scales and moves the unit square into place. It then emits a four-vertex
 * triangle strip, either from the VBO registered with setVBO or from client-side arrays.
 * setEnableDefaultState turns on the client arrays the draws rely on and clears those caches, so
 * it belongs before a batch of draws.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;

public class GLDrawer {

    static final String TAG = "GLDrawer";
    private static final boolean IS_LOG = false;

    public static final int BLEND_MODE_NORMAL = 0;
    public static final int BLEND_MODE_ADD = 1;
    public static final int BLEND_MODE_MULT = 3;
    public static final int BLEND_MODE_PREMULT = 4;

    /**
     * Pivot flags pack a vertical choice in the low nibble (0 center, 1 top, 2 bottom) and a
     * horizontal choice in the next nibble (0 center, 1 left, 2 right). The combined constants
     * just OR the two, e.g. PIVOT_RB is 0x20 | 0x02 = 0x22.
     */
    public static final int PIVOT_CC = 0;
    public static final int PIVOT_CT = 1;
    public static final int PIVOT_CB = 2;
    public static final int PIVOT_LC = 1 << 4;
    public static final int PIVOT_LT = PIVOT_LC | PIVOT_CT;
    public static final int PIVOT_LB = PIVOT_LC | PIVOT_CB;
    public static final int PIVOT_RC = 1 << 5;
    public static final int PIVOT_RT = PIVOT_RC | PIVOT_CT;
    public static final int PIVOT_RB = PIVOT_RC | PIVOT_CB;

    public static final int PIVOT_V_MASK = 0xf;
    public static final int PIVOT_V_C = 0x00;
    public static final int PIVOT_V_T = 0x01;
    public static final int PIVOT_V_B = 0x02;
    public static final int PIVOT_H_MASK = 0xf0;
    public static final int PIVOT_H_C = 0x00;
    public static final int PIVOT_H_L = 0x10;
    public static final int PIVOT_H_R = 0x20;
    /**
     * Indexed by the nibble value of a pivot flag. The rates match the cx/cy arguments of
     * drawTex2D, where 0 puts the left or top edge on the given point and 1 the right or bottom
     * edge.
     */
    public static final float[] PIVOT_RATE = {
            0.5f,   // center
            0,      // top, left
            1       // bottom, right
    };
    /**
     * Shifts the horizontal nibble down to an index: PIVOT_RT is 0x21, so (0x21 & 0xf0) >> 4 = 2
     * and the rate is 1, while getPivotRateV takes 0x21 & 0xf = 1 and returns 0. A nibble above 2
     * indexes past the table and throws.
     */
    public static final float getPivotRateH(int flag) {return PIVOT_RATE[(flag & PIVOT_H_MASK) >> 4];};
    public static final float getPivotRateV(int flag) {return PIVOT_RATE[flag & PIVOT_V_MASK];};

    private static final int BIND_TEXTURE_NONE = 0;
    private static final int SAVE_STACK_COUNT = 8;

    public static final int VBO_NONE = -1;

    /**
     * Current draw color and alpha, used only by drawTex; line, rectangle and square draws take
     * their color as arguments instead.
     */
    private static float sCr = 1f;
    private static float sCg = 1f;
    private static float sCb = 1f;
    private static float sCa = 1f;
    /**
     * Color and alpha have separate stacks of depth SAVE_STACK_COUNT, so pushColor and pushAlpha
     * can be nested independently of each other.
     */
    private static int sColStackPtr = 0;
    private static int sAlpStackPtr = 0;
    private static float[] sCrSave = new float[SAVE_STACK_COUNT];
    private static float[] sCgSave = new float[SAVE_STACK_COUNT];
    private static float[] sCbSave = new float[SAVE_STACK_COUNT];
    private static float[] sCaSave = new float[SAVE_STACK_COUNT];
    private static int sBlendMode = BLEND_MODE_NORMAL;
    /**
     * Single saved slot: a second pushBlendMode overwrites the first, so blend pushes do not nest.
     */
    private static int sBlendModeSave = 0;

    /**
     * Stays VBO_NONE until setVBO is called; every draw checks it to choose between the VBO and
     * client arrays.
     */
    private static volatile int sVboVertexId = -1;	// 頂点&テクスチャUV両方を持つVBO
    /**
     * Four vertices as x, y, u, v floats (16 bytes each), ordered as a triangle strip over a unit
     * square centered on the origin. Position sits at byte offset 0 and UV at offset 8, which the
     * glVertexPointer and glTexCoordPointer calls below assume. The bottom vertices use v = 1, so
     * v = 0 maps to the top edge.
     */
    private static final float[] VBO_VERTICES_TBL = {
            // with UV
            -0.5f, -0.5f, 0f, 1f,
            0.5f, -0.5f, 1f, 1f,
            -0.5f, 0.5f, 0f, 0f,
            0.5f, 0.5f, 1f, 0f,
    };
    private static final FloatBuffer sFloatVBO = GraphicsUtil.makeFloatBuffer(VBO_VERTICES_TBL);

    /**
     * Records which vertex and UV pointer setup is active, so repeated VBO draws skip rebinding.
     * Code that changes these GL pointers outside this class has to reset the record through
     * setEnableDefaultState.
     */
    private static final int STATE_VERTEX_NONE = 0x0;
    private static final int STATE_VERTEX_IMMEDIATE = 0x1;
    private static final int STATE_VERTEX_VBO = 0x2;
    private static int sStateVertex = STATE_VERTEX_NONE;
    private static final int STATE_TEXTURE_NONE = 0x0;
    private static final int STATE_TEXTURE_IMMEDIATE = 0x10;
    private static final int STATE_TEXTURE_VBO = 0x20;

    private static int sStateTexture = STATE_TEXTURE_NONE;
    /**
     * Last texture id bound by drawTex. A repeat of the same id skips glBindTexture, and only
     * setEnableDefaultState clears it.
     */
    private static int sLastBindTexId = BIND_TEXTURE_NONE;

    /**
     * Uploads the shared quad through GraphicsUtil and returns that call's result. Nothing here
     * stores it, so VBO drawing stays off until setVBO receives an id.
     */
    public static final int setupVBO(GL11 gl) {
        return GraphicsUtil.setupFloatVBO(gl, sFloatVBO);
    }

    public static final void setVBO(int vbo_id) {
        sVboVertexId = vbo_id;
    }

    private static final boolean isEnableVBO() {
        return sVboVertexId != VBO_NONE;
    }

    /**
     * A null gl changes nothing, not even the recorded mode. An unknown mode leaves the GL blend
     * function as it was but is still recorded in sBlendMode, so a later popBlendMode restores
     * that unknown value.
     */
    public static void setBlendMode(GL10 gl, int mode) {
        if (gl != null) {
            synchronized (gl) {
                switch (mode) {
                    case BLEND_MODE_NORMAL:
                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                        break;
                    case BLEND_MODE_ADD:
                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                        break;
                    case BLEND_MODE_MULT:
                        gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_SRC_COLOR);
                        break;
                    case BLEND_MODE_PREMULT:
                        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
                        break;
                }
                sBlendMode = mode;
            }
        }
    }

    public static void pushBlendMode() {
        sBlendModeSave = sBlendMode;
    }

    public static void popBlendMode(GL10 gl) {
        setBlendMode(gl, sBlendModeSave);
    }

    public static final void setColor(float r, float g, float b) {
        sCr = r;
        sCg = g;
        sCb = b;
    }

    public static final void setBright(float br) {
        sCr = sCg = sCb = br;
    }

    /**
     * Scales the current color, e.g. (1, 0.5, 0.2) with multBright(0.5) becomes (0.5, 0.25, 0.1).
     * getBright then returns the plain average, 0.85 / 3 ≈ 0.283.
     */
    public static final void multBright(float br) {
        sCr *= br;
        sCg *= br;
        sCb *= br;
    }

    public static float getBright() {
        return (sCr + sCg + sCb) / 3;
    }

    public static final void setAlpha(float a) {
        sCa = a;
    }

    public static final void multAlpha(float a) {
        sCa *= a;
    }

    public static final void setRGBA(float r, float g, float b, float a) {
        setColor(r, g, b);
        setAlpha(a);
    }

    /**
     * Saves RGB only. Once eight entries are stored, further pushes are dropped without notice.
     */
    public static final void pushColor() {
        if (sColStackPtr < SAVE_STACK_COUNT) {
            sCrSave[sColStackPtr] = sCr;
            sCgSave[sColStackPtr] = sCg;
            sCbSave[sColStackPtr] = sCb;
            sColStackPtr++;
        }
    }

    /**
     * Decrements first and then reads the slot at the new pointer, so it restores the most recent
     * push.
     */
    public static final void popColor() {
        if (sColStackPtr > 0) {
            sColStackPtr--;
        }
        sCr = sCrSave[sColStackPtr];
        sCg = sCgSave[sColStackPtr];
        sCb = sCbSave[sColStackPtr];
    }

    public static final void pushAlpha() {
        if (sAlpStackPtr < SAVE_STACK_COUNT) {
            sCaSave[sAlpStackPtr] = sCa;
            sAlpStackPtr++;
        }
    }

    /**
     * An empty alpha stack leaves sCa unchanged.
     */
    public static final void popAlpha() {
        if (sAlpStackPtr > 0) {
            sAlpStackPtr--;
            sCa = sCaSave[sAlpStackPtr];
        }
    }

    public static final void pushRGBA() {
        pushColor();
        pushAlpha();
    }

    /**
     * The two stacks are separate, so popping color before alpha gives the same result as the
     * reverse order.
     */
    public static final void popRGBA() {
        popColor();
        popAlpha();
    }

    /**
     * 頂点・テクスチャ状態をデフォルトに戻す
     * @param gl
     */
    public static final void setEnableDefaultState(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);					// GL_VERTEX_ARRAY有効
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);                 // GL_COLOR_ARRAY無効
        setEnableDefaultTextureState(gl);							// GL_TEXTURE_2DとGL_TEXTURE_COORD_ARRAYを有効
        // Clearing the records forces the next draw to set its vertex pointer, UV pointer and
        // texture again, even if GL already holds them.
        sStateVertex = STATE_VERTEX_NONE;
        sStateTexture = STATE_TEXTURE_NONE;
        sLastBindTexId = BIND_TEXTURE_NONE;
    }

    /**
     * 頂点・テクスチャ状態を無効にする
     * @param gl
     */
    public static final void setDisableDefaultState(GL10 gl) {
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        setDisableDefaultTextureState(gl);
    }

    /**
     * テクスチャの描画有効にする
     * @param gl
     */
    public static final void setEnableDefaultTextureState(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);								// GL_TEXTURE_2Dイネーブル
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);			// GL_TEXTURE_COORD_ARRAYイネーブル
    }

    /**
     * テクスチャの描画を無効にする
     * @param gl
     */
    public static final void setDisableDefaultTextureState(GL10 gl) {
        gl.glDisable(GL10.GL_TEXTURE_2D);								// GL_TEXTURE_2Dディスエーブル
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);			// GL_TEXTURE_COORD_ARRAYディスエーブル
    }

    /**
     * Binds the shared VBO and points vertices at the first two floats of each 16-byte vertex;
     * skipped when the record already says VBO.
     */
    private static final void setEnableVertexVBO(GL11 gl) {
        if (sStateVertex != STATE_VERTEX_VBO) {
            gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, sVboVertexId);		// GL_ARRAY_BUFFER:セット
            gl.glVertexPointer(2, GL11.GL_FLOAT, 16, 0);	// 頂点
            sStateVertex = STATE_VERTEX_VBO;
        }
    }

    private static final void setDisableVertexVBO(GL11 gl) {
        // Unbinding has to come before client-side arrays are used, because while a buffer is
        // bound GL reads pointer arguments as offsets into it.
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);					// GL_ARRAY_BUFFER:リセット
        sStateVertex = STATE_VERTEX_NONE;
    }

    private static final void setEnableTextureVBO(GL11 gl) {
        if (sStateTexture != STATE_TEXTURE_VBO) {
            // Reads UV from byte offset 8 of the currently bound array buffer, so it must follow
            // setEnableVertexVBO.
            gl.glTexCoordPointer(2, GL11.GL_FLOAT, 16, 8);// テクスチャUV
            sStateTexture = STATE_TEXTURE_VBO;
        }
    }

    private static final void setDisableTextureVBO(GL11 gl) {
        // Only updates the record; the caller then sets client-side UVs, and the next VBO draw has
        // to issue the UV pointer again.
        sStateTexture = STATE_TEXTURE_NONE;
    }

    /**
     * テクスチャを原点中心の単位矩形に描画
     * @param gl
     * @param tex
     */
    public static final void drawTex(GL10 gl, Texture tex) {
        // Takes the VBO path only when a VBO is registered and the texture is valid and uses
        // default coordinates; custom coordinates need client arrays. An invalid texture draws the
        // plain square in the current color with texturing turned off, then turns texturing back
        // on.
        synchronized (gl) {
            boolean bEnableVBO = false;
            boolean bEnableTex = tex.isValid();
            if (sVboVertexId != VBO_NONE && bEnableTex && tex.isDefaultTexCoords()) {
                bEnableVBO = true;
            }

            if (bEnableTex) {
                final int texId = tex.getTextureId();
                if (sLastBindTexId != texId) {
                    sLastBindTexId = texId;
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);			// テクスチャセット
                }
            } else {
                setDisableDefaultTextureState(gl);
            }
            // The cast runs on every call, so gl must also implement GL11 even when no VBO is
            // used.
            GL11 gl11 = (GL11) gl;
            if (bEnableVBO) {
                setEnableVertexVBO(gl11);
                if (bEnableTex) {
                    setEnableTextureVBO(gl11);
                }
            } else {
                setDisableVertexVBO(gl11);
                FloatBuffer polygonVertices = GraphicsUtil.getRectVertices();
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, polygonVertices);
                if (bEnableTex) {
                    FloatBuffer texCoords = tex.getTexCoords();
                    // When the texture returns no coordinates, no UV pointer is set here.
                    if (texCoords != null) {
                        setDisableTextureVBO(gl11);
                        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 8, texCoords);
                    }
                }
            }

            gl.glColor4f(sCr, sCg, sCb, sCa);						// カラー

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);			// 描画

            if (!bEnableTex) {
                setEnableDefaultTextureState(gl);
            }
        }
    }

    /**
     * テクスチャを指定した位置座標に拡大率を適用して描画する
     * @param gl OpenGL
     * @param tex テクスチャ
     * @param x 位置x
     * @param y 位置y
     * @param w 幅
     * @param h 高さ
     * @param cx 中心x
     * @param cy 中心y
     */
    public static final void drawTex2D(GL10 gl, Texture tex
            , float x, float y, float w, float h, float cx, float cy) {
        // cx and cy are pivot rates that pick which point of the image lands on (x, y). Example:
        // x=10, y=20, w=100, h=50, cx=cy=0 translates by (0.5*100+10, -0.5*50+20) = (60, -5). The
        // quad then spans x 10..110 and y -30..20, so its top-left corner sits on (10, 20) with y
        // growing upward.
        synchronized (gl) {
            gl.glPushMatrix();
            // 描画絶対座標（中心）位置を適用
            gl.glTranslatef(-(cx - 0.5f) * w + x, -(0.5f - cy) * h + y, 0);
            // 描画サイズを適用
            gl.glScalef(w, h, 0);
            // 描画
            drawTex(gl, tex);
            gl.glPopMatrix();
        }
    }

    public static final void drawTex2D(GL10 gl, Texture tex
            , float x, float y, float w, float h, float cx, float cy, float rotz) {
        // Rotates about z only. It goes through the rotating overload, whose matrix equals the one
        // built by the overload above when rotz is 0.
        drawTex2D(gl, tex, x, y, w, h, cx, cy, 0f, 0f, rotz);
    }

    public static final void drawTex2D(GL10 gl, Texture tex
            , float x, float y, float w, float h, float cx, float cy, float rotx, float roty, float rotz) {
        // Here the pivot offset is applied in unit space after scaling, so the rotations turn the
        // image about the pivot at (x, y) rather than about its center. For example, cx=0, cy=1
        // moves the unit square by (0.5, 0.5), putting its bottom-left corner on the origin. A
        // zero angle skips its glRotatef.
        synchronized (gl) {
            gl.glPushMatrix();
            gl.glTranslatef(x, y, 0);
            if (rotz != 0) gl.glRotatef(rotz, 0f, 0f, 1f);
            if (rotx != 0) gl.glRotatef(rotx, 1f, 0f, 0f);
            if (roty != 0) gl.glRotatef(roty, 0f, 1f, 0f);
            gl.glScalef(w, h, 0);
            gl.glTranslatef(-(cx - 0.5f), -(0.5f - cy), 0);
            drawTex(gl, tex);
            gl.glPopMatrix();
        }
    }

    /**
     * Texturing is off while the line is drawn so the quad is filled with the plain color rather
     * than sampled from the bound texture; it is turned back on afterwards.
     */
    public static void drawLine(GL10 gl, float width, float x0, float y0, float x1, float y1, float r, float g, float b, float a) {
        synchronized (gl) {
            setDisableDefaultTextureState(gl);
            drawLineCmn(gl, width, x0, y0, x1, y1, r, g, b, a);
            setEnableDefaultTextureState(gl);
        }
    }

    /**
     * Values for one entry of drawLines, filled by createParam.
     */
    public static class LineParam {
        float width;
        float x0, y0;
        float x1, y1;
        float r, g, b, a;

        public static LineParam createParam(float width, float x0, float y0, float x1, float y1, float r, float g, float b, float a) {
            LineParam lp = new LineParam();
            lp.width = width;
            lp.x0 = x0; lp.y0 = y0;
            lp.x1 = x1; lp.y1 = y1;
            lp.r = r; lp.g = g; lp.b = b; lp.a = a;
            return lp;
        }
    }

    /**
     * 複数ラインを描画
     *
     * @param gl
     * @param lineParams
     */
    public static void drawLines(GL10 gl, List<LineParam> lineParams) {
        // Texturing is toggled once around the whole list rather than per line; an empty list just
        // turns it off and on again.
        synchronized (gl) {
            setDisableDefaultTextureState(gl);
            for (LineParam lp : lineParams) {
                drawLineCmn(gl, lp.width, lp.x0, lp.y0, lp.x1, lp.y1, lp.r, lp.g, lp.b, lp.a);
            }
            setEnableDefaultTextureState(gl);
        }
    }

    /**
     * Maps the unit square onto a band from (x0, y0) to (x1, y1). The -0.5 shift makes it span x
     * -1..0, scaling stretches that to -dist..0 and width across, and the extra 180 degrees flips
     * it to 0..dist along the line. Example: (0,0) to (0,10) gives dist 10 and angle 180+90 = 270,
     * so the band runs up the y axis with width/2 on each side. Callers hold the gl lock and turn
     * texturing off first.
     */
    private static final void drawLineCmn(GL10 gl, float width, float x0, float y0, float x1, float y1, float r, float g, float b, float a) {
		final float dist = MathUtil.Distance(x0, y0, x1, y1);
		final float angle = 180 + (float)(Math.atan2(y1 - y0, x1 - x0) * 180 / Math.PI);
		gl.glPushMatrix();
        gl.glTranslatef(x0, y0, 0);
        gl.glRotatef(angle, 0f, 0f, 1f);
        gl.glScalef(dist, width, 0);
        gl.glTranslatef(-0.5f, 0, 0);
		GL11 gl11 = (GL11)gl;
		if (isEnableVBO()) {
            setEnableVertexVBO(gl11);
        } else {
            setDisableVertexVBO(gl11);
            FloatBuffer polygonVertices = GraphicsUtil.getRectVertices();
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, polygonVertices);
        }
		// Uses the line's own color; the color stored by setColor is not used here.
		gl.glColor4f(r, g, b, a);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
    }

    public static final void drawSquare(GL10 gl, float x, float y, float scale, float r, float g, float b, float a) {
        synchronized (gl) {
            drawRectangle(gl, x, y, scale, scale, r, g, b, a);
        }
    }

    public static final void drawSquare(GL10 gl, float scale, float r, float g, float b, float a) {
        synchronized (gl) {
            drawSquare(gl, 0f, 0f, scale, r, g, b, a);
        }
    }

    /**
     * Defaults to opaque yellow (1, 1, 0, 1) at the origin.
     */
    public static final void drawSquare(GL10 gl, float scale) {
        synchronized (gl) {
            drawSquare(gl, 0f, 0f, scale, 1f, 1f, 0f, 1f);
        }
    }

    /**
     * 4頂点ポリゴンを描画
     * @param gl
     * @param x
     * @param y
     * @param w
     * @param h
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public static final void drawRectangle(GL10 gl, float x, float y, float w, float h, float r, float g, float b, float a) {
        // Draws an untextured solid quad in the given color. With the VBO quad, (x, y) is its
        // center and w, h its full size.
        synchronized (gl) {
            setDisableDefaultTextureState(gl);
            gl.glPushMatrix();
            gl.glTranslatef(x, y, 0);
            gl.glScalef(w, h, 0);
            GL11 gl11 = (GL11) gl;
            if (isEnableVBO()) {
                setEnableVertexVBO(gl11);
            } else {
                setDisableVertexVBO(gl11);
                FloatBuffer polygonVertices = GraphicsUtil.getRectVertices();
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, polygonVertices);
            }
            gl.glColor4f(r, g, b, a);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glPopMatrix();
            setEnableDefaultTextureState(gl);
        }
    }

    /**
     * 半透明画面マスクを実行
     * @param gl
     * @param colR
     * @param colG
     * @param colB
     * @param alpha
     */
    public static final void drawScreenMask(GL10 gl, float colR, float colG, float colB, float alpha) {
        // Draws a 1500 by 2000 rectangle at the origin through drawRectangle, so it shares that
        // method's texturing and matrix handling.
        drawRectangle(gl, 0f, 0f, 1500f, 2000f, colR, colG, colB, alpha);
    }
}
