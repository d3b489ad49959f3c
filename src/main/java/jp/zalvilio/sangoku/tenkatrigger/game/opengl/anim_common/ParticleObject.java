/*
 * Base state for one pooled particle: position, center, size, RGBA color, scale and z rotation,
 * plus active and shadow flags. The manager calls reset and setActive around each use, and reads
 * isActive after update to decide when to reclaim the particle. Subclasses supply update, draw and
 * drawShadow.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common;

import javax.microedition.khronos.opengles.GL10;

/**
 * パーティクル基礎クラス
 * その他のパーティクルクラスは、このクラスの派生
 */
public class ParticleObject
{
    public float x;
    public float y;
    public float cx;
    public float cy;
    public float w;
    public float h;
    public float cR, cG, cB, cA;
    public float sx, sy;
    public float rotz;
    /**
     * Package-private, so only code in this package touches the flag directly.
     */
    boolean is_active;
    boolean is_enable_shadow;
    
    //パーティクルのリセット初期化
    public void reset()
    {
        // Position, center, size and scale keep their values; only rotation, color and the two
        // flags are restored.
        rotz = 0.0f;
        setRGBA(1.0f, 1.0f, 1.0f, 1.0f);
        is_active = false;
        is_enable_shadow = false;
    }
    
    //パーティクルの終了(強制終了ではない)
    public void release()
    {
        ;
    }
    
    //パーティクルのアクティブフラグをたてる
    public void setActive(boolean flag)
    {
        is_active = flag;
    }
    
	//パーティクルは使用中のか
    public boolean isActive()
    {
        return is_active;
    }
    
	//パーティクルに影が付くか
    public void setShadow(boolean enable)
    {
        is_enable_shadow = enable;
    }
    public boolean isEnableShadow()
    {
        return is_enable_shadow;
    }
    
    /**
     * 色を設定する。
     * @param r 赤
     * @param g 緑
     * @param b 青
     */
    public void setColor(float r, float g, float b) {
        cR = r;
        cG = g;
        cB = b;
    }
    
    public void setAlpha(float a) {
        cA = a;
    }
    
    public float getAlpha() {
        return cA;
    }
    
    public void setRGBA(float r, float g, float b, float a)
    {
        setColor(r, g, b);
        setAlpha(a);
    }
    
    //パーティクルを強制終了する
    public void exit()
    {
        //kill
        is_active = false;
    }
    //パーティクルの影描画(サブクラスにオーバーライドすること）
    public void drawShadow(GL10 gl)
    {
        ;
    }
    
	//パーティクルの描画（サブクラスにオーバーライドすること）
    public void draw(GL10 gl)
    {
        ;
    }

	//パーティクルの更新処理(サブクラスにオーバーライドすること）
    public void update()
    {
        // A subclass update that calls exit ends the particle; the manager checks isActive right
        // after update and returns the particle to the pool in the same call.
        ;
    }
}
