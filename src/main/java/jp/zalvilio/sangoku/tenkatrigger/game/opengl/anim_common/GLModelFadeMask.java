/*
 * A full-screen color mask whose alpha is driven frame by frame. A fade in takes alpha from 1 down
 * to 0; a fade out takes it from 0 up to 1. setFade picks the mode, the length and whether to wait
 * for the trigger, and restarts the step machine. Each update advances move_fade_in or
 * move_fade_out, and draw paints the mask with the chosen blend mode. isFadeing reports whether a
 * fade is running.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;

/**
 * フェードマスククラス
 */
public class GLModelFadeMask extends GLModel 
{
	public static final int MODE_FADE_NONE = 0;
	public static final int MODE_FADE_IN = 1;
	public static final int MODE_FADE_OUT = 2;
	
	/** フェード時のブレンド係数 */
    private static final float FADE_BRIGHT = 1.0f;

    private float red, green, blue, alpha;
    private short mCount;
    private short fadeStep;

    /** フェードモード */
    private int mFadeMode;
    /** フェードカウンタ */
	private int mFadeCount;
	//トリガーを待ってからフェードするか
	private boolean mTriggerWait;
	/** フェイドフラグ */
    private boolean mIsFadeActive;
    
    /**
     * The blend used by draw; it stays additive unless setFadeBrendMode changes it.
     */
    private int mFadeBrendMode = GLDrawer.BLEND_MODE_ADD;
    
	/**
     * コンストラクタ
     * @param id Z順
     */
    public GLModelFadeMask(int id)
    {
		setPrio(id);
		setDrawPrio(id);
		// init resets the color to white and alpha to 1, so setFadeColor has to come after
		// construction and after any later init call.
		init();
    }

    /**
     * フェード色をセット
     *
     */
    public void setFadeColor(float r, float g, float b)
    {
    	red = r;
    	green = g;
    	blue = b;
    }

    /**
     * フェード情報をセット
     * @param mode モード
     * @param time_sec フェードにかける時間 
     * @param trig_wait トリガーが発動するまでフェードを待機するか
     */
    public void setFade(int mode, float time_sec, boolean trig_wait)
    {
    	mFadeMode = mode;
    	// 42 -> 0.7秒
    	mFadeCount = ((int)(((float)60 * time_sec)));
    	mTriggerWait = trig_wait;
    	// Only the step is reset here; visibility and the active flag keep their values until the
    	// step machine runs.
    	fadeStep = 0;
    }

    //フェイド中か
	public boolean isFadeing()
	{
	    return mIsFadeActive;
	}
	
	//フェイドフラグを立てる
	private void setFadeFlag(boolean flag)
	{
	    mIsFadeActive = flag;
	}
	
    //フェードモードの値を取得する
	public int getFadeMode()
	{
	    return mFadeMode;
	}
	
	/**
	 * フェードのブレンドモード
	 * @param mode ブレンドモード
	 */
	public void setFadeBrendMode(int mode) {
		mFadeBrendMode = mode;
	}
	
	//初期化
    @Override
	public void init() 
	{
		fadeStep = 0;
	    mCount = 0;
	    alpha = 1.0f;
	    blue = 1.0f;
	    green = 1.0f;
	    red = 1.0f;
	    setTrigger(0);
	    setVisible(true);
	    setFadeFlag(false);
	}
    
	//描画
	@Override
	public void draw(GL10 gl) 
	{
	    //RGBA
	    GLDrawer.pushBlendMode();
	    GLDrawer.setBlendMode(gl, mFadeBrendMode);
	    // The mask covers the whole screen in the fade color at the current alpha, and the
	    // previous blend mode is restored afterwards.
	    GLDrawer.drawScreenMask(gl, red, green, blue, alpha);
	    GLDrawer.popBlendMode(gl);
 	}
	    
	//更新
	@Override
	public void update() 
	{
		//フェード
		switch(mFadeMode) {
		// MODE_FADE_NONE, or any other value, leaves the mask as it is.
		case MODE_FADE_IN:
			move_fade_in();
			break;
		case MODE_FADE_OUT:
			move_fade_out();
			break;
		}
 	}

    /**
     * フェードイン
     */
    private void move_fade_in()
    {
        switch (fadeStep) {
        case 0: // init
        	//画面を真っ白い状態
            alpha = FADE_BRIGHT;
            // There are no breaks, so steps 0 to 2 can all run in one update when no trigger wait
            // applies.
            fadeStep++;
        case 1: // wait event
        	//トリガーを待つ状態
            if (mTriggerWait && 0 == getTrigger()) break;
            //FADE中状態
            setFadeFlag(true);
            //フェードのみ、モデルをVISIBLEにする
            setVisible(true);
            fadeStep++;
            mCount = 0;
            
        case 2: // フェード
            // Alpha falls linearly. With mFadeCount 42 it goes 1, 1 - 1/42, … , 1 - 41/42, and is
            // then set to 0 and the mask hidden.
            alpha = FADE_BRIGHT - (((float) mCount) / mFadeCount);
            mCount++;
            
            if (mCount >= mFadeCount) {//次へ
                alpha = 0.0f;
                //フェード終了、モデルをinvisibleにする
            	setVisible(false);
                fadeStep++;
            }
            break;
            
        // isFadeing stays true for one more update after the last fade frame. After this, fadeStep
        // is 4, no case matches and the mask stays as it is.
        case 3:
            // FADE終了
            setFadeFlag(false);
            fadeStep++;
            break;
        }
    }

    /**
     * フェードアウト
     */
    private void move_fade_out()
    {
        switch (fadeStep) {
        case 0: // init
            // A fade out begins hidden and clear, so nothing shows while it waits for the trigger.
            setVisible(false);
            alpha = 0.0f;
            fadeStep++;
        case 1: // wait event
            if (mTriggerWait && 0 == getTrigger()) break;
            setFadeFlag(true);
            //フェードの為、モデルをvisibleにする
            setVisible(true);
            fadeStep++;
            mCount = 0;
        case 2: // フェード
            alpha = (((float) mCount) / mFadeCount);
            mCount++;
            if (mCount >= mFadeCount) {//次へ
            	//フェードアウト終了、モデルをvisibleのまま、フェードアウト状態を保存する
                alpha = FADE_BRIGHT;
                fadeStep++;
            }
            break;
        case 3:
	        // FADE終了
	        setFadeFlag(false);
	        fadeStep++;
            break;
        }
    }
    
}
