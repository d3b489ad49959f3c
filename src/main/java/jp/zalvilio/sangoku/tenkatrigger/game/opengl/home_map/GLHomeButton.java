/*
 * A home-screen button that slides and fades between an outside and an inside position, and draws
 * overlays on top of its texture. The overlays are a red caution pulse, a "new" icon or a number
 * badge, a blinking circle mark, and a tutorial arrow or lock cross. Callers set the in/out
 * positions and drive the slide through setVisualRate, call update once per frame to advance the
 * spin, blink and bob timers, then call draw. The tutorial state read from TutorialManager decides
 * which tutorial overlays appear and whether the button starts disabled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState560AccidentA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState560AccidentB;

/**
 * ホームで使うボタンクラス
 */
public class GLHomeButton extends GLButton
{
    public GLHomeButton( final SceneManager sceMan, final int resId, final int btn_w, final int btn_h )
    {
        super( sceMan );
        setPrio(MapConst.PRIO_ID_HOME_BUTTON);
        setDrawPrio(MapConst.PRIO_ID_HOME_BUTTON);
        setTexture( resId, btn_w, btn_h );
        
        // Builds the badge texture and the digit cells before anything can draw a badge.
        initUpdateBadge( sceMan );
        
        mTexNotice = sceMan.createTex(R.drawable.ic_new01);
        mTexLock = sceMan.createTex(R.drawable.ic_cross01);
        mTexArrow = sceMan.createTex(R.drawable.ic_tutorial_arrow01);
        mTexCircle = sceMan.createTex(R.drawable.ic_tutorial_circle01);
        
        // The in/out positions are still zero here, so the button sits at the origin with alpha 0
        // until setVisualRate runs again after setInPos/setOutPos.
        setVisualRate( 0.0f );
        setCircle( true, BTN_RADIUS );
        setIsCaution( false );
        setIsNotice( false );
        
        // While the tutorial is running, the button is disabled if the tutorial is active, and
        // mIsFirstTuto starts the per-frame visibility check in update.
        if ( TutorialManager.getInstance().isTutorial() == true )
        {
        	mIsFirstTuto = true;
        	mIsTuto = TutorialManager.getInstance().isActive();
        	if ( true == mIsTuto )
        	{
        		setEnable( false );
        	}
        }
        else
        {
        	// チュートリアル中でなければアイコンを表示しない.
        	mIsDispTutoIcon = false;
        }
    }

    private static final String TAG = "GLHomeButton";
    
    // バッジの表示位置
    private int mBadgeOx    = 36;
    private int mBadgeOy    = -32 ;
    
    private Texture mTexBadge;
    private int mBadgeCnt;
    
    // 十字架の表示位置
    private int mLockOx     = 0;
    private int mLockOy     = 0;

    /**
     * Per-digit sub-textures: drawNumber picks cell n%10, so cells 0-9 serve as the digits 0-9.
     */
    private final Texture[] mTexChar    = new Texture[MapManager.TEX_CHAR_NUM];
    
    // 外枠の半径
    private static final int BTN_RADIUS = 65;
    private static final int MARU_WH = 48;

    private float mInX = 0.0f;
    private float mInY = 0.0f;
    private float mOutX = 0.0f;
    private float mOutY = 0.0f;
    private float mRate = 0.0f;
    private boolean mIsNotice = false;
    private Texture mTexNotice;
    private Texture mTexLock;
    private Texture mTexArrow;
    private Texture mTexCircle;
    private boolean mIsCaution = false;
    private short mCautionCnt = 0;

    private boolean mIsDispTutoIcon = true;
    private float mArrowOy = 0.0f;
    
    private int mNoticeOx = 18;
    private int mNoticeOy = -5;
    
    // チュートリアルの『何』もしてないとき用のほかのアイコンのオフ用
    private boolean mIsTuto = false;
    
    // チュートリアルの初回かどうかの判定.
    private boolean mIsFirstTuto = false;
    /**
     * When set, update hides the button for as long as isFirstTutorial() reports true.
     */
    private boolean mIsHideFirstTuto = false;
    
    
    public void setInPos( final int in_x, final int in_y )
    {
        mInX = in_x;
        mInY = in_y;
    }
    public void setOutPos( final int out_x, final int out_y )
    {
        mOutX = out_x;
        mOutY = out_y;
    }
    
    
    private void initUpdateBadge( final SceneManager sceMan)
    {
        mTexBadge = sceMan.createTex(R.drawable.ic_badge01);
        
        // Each cell is tw wide and 1/16 high in a fixed row of the atlas. The 0.001 inset keeps
        // neighbouring glyphs from bleeding in; for example cell 2 starts at u = 0.0859375 +
        // 0.001.
        float tw = 0.04296875f;
        float th = 1.0f / 16f;
        float u = 0.0f;
        
        for ( int i = 0; i < MapManager.TEX_CHAR_NUM; i++ )
        {
            mTexChar[i] = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME, u + 0.001f, 0.56740624f, tw - 0.001f, th - 0.001f );
            u += tw;
        }
        mBadgeCnt = 0;
    }
    
    public void setBadgeCount( final int badgeCnt )
    {
        mBadgeCnt = badgeCnt;
    }
    
    protected void setBadgePosOffset( final int ox, final int oy )
    {
        mBadgeOx = ox;
        mBadgeOy = oy;
    }
    protected void setLockPosOffset( final int ox, final int oy )
    {
        mLockOx = ox;
        mLockOy = oy;
    }
    public void init()
    {
        setVisible( true );
        setVisualRate( 0.0f );
    }
    public void setVisualRate( final float rate )
    {
        // Linear blend from the out position (rate 0) to the in position (rate 1). For example,
        // with in x = 100, out x = 300 and rate 0.25, x = 25 + 225 = 250 and alpha = 0.25.
        float inv_rate = 1.0f - rate;

        float x = mInX * rate + mOutX * inv_rate;
        float y = mInY * rate + mOutY * inv_rate;
        
        setPos( x, y, 0.0f );
        setAlpha( rate );
        
        mRate = rate;
    }
    public float getVisualRate()
    {
        return mRate;
    }
    public boolean isPosInSide()
    {
        // True only once the slide has reached rate 1 or beyond; the spin waits for this.
        return ( mRate >= 1.0f );
    }
    public void setIsNotice( boolean enable )
    {
        mIsNotice = enable;
    }
    protected void setNoticePosOffset( final int ox, final int oy )
    {
        mNoticeOx = ox;
        mNoticeOy = oy;
    }
    public void setIsCaution( boolean enable )
    {
        mIsCaution = enable;
        // The pulse counter is reset only on enable, so every new caution pulse starts fully
        // opaque.
        if ( enable == true )
        {
            mCautionCnt = 0;
        }
    }
    
    public void setIsDispTutoIcon( boolean enable )
    {
        mIsDispTutoIcon = enable;
    }
    public boolean isDispTutoIcon()
    {
    	return mIsDispTutoIcon;
    }
    
    
    public void setIsHideFirstTuto( boolean is_hide_firsttuto )
    {
    	mIsHideFirstTuto = is_hide_firsttuto;
    }

    // ↓メインの〇のフラグ処理
    private short mCircleBlinkCnt = 0;
    private short mCircleCnt = 0;
    private short mCircleRn0 = 0;
    
    /**
     * ｎの場合｜ｎ回ブリンクしたら自動で表示OFF.
     *  0の場合｜表示OFF.
     */
    public void setCircleMarkBlinkCnt(final int cnt)
    {
    	// The value is cast to short. A positive count blinks for count*32 update frames and then
    	// switches off; zero switches the mark off at once.
    	mCircleBlinkCnt = (short) cnt;
    	mCircleRn0 = 0;
    	mCircleCnt = 0;
    	mIsDispCircleMark = (0 != cnt) ? true : false;
    }
    
    // ↓ローテートの処理
    private static final int ROTATE_TIME = 60;
    private static final int ROTATE_START_Y = -630;
    private static final int ROTATE_END_Y = 0;
    
    private boolean mIsReqRotate;
    private int mRotateCnt;
    private float mRotateY;
    private static final float[] ROTATE_TBL;
    
	static
    {
    	// 回転角テーブル（イージング考慮）
    	ROTATE_TBL = new float[ROTATE_TIME];
    	for ( int i=0; i<ROTATE_TIME; ++i )
    	{
    		// i runs 0..59, so param grows from 0 to 1 - cos(59π/120), about 0.974. Entries
    		// therefore rise from 0 to about 613 degrees, with the widest steps near the top of
    		// the table.
    		float param = 1.0f - FloatMath.cos((float) ( i * Math.PI / 2.0 / ROTATE_TIME ));
    		ROTATE_TBL[i] = ROTATE_END_Y + ( -ROTATE_START_Y ) * param;
    	}
    }
    
    private static final float getRotate(final int index)
    {
    	// Indices past the table fall back to the end angle 0.
    	return ( index < ROTATE_TBL.length ) ? ROTATE_TBL[index] : ROTATE_END_Y;
    }
    
    /**
     * ボタンの回転アクション(クルっと一回転)をセットする.
     */
    public void setRotateAction()
    {
    	// The counter counts down, so the first update reads entry 59 (about 613°) and the last
    	// reads entry 0 (0°). Large steps come first and small ones last, which eases the spin to
    	// a stop.
    	mRotateCnt = ROTATE_TIME;
    	mRotateY = ROTATE_START_Y;
    	mIsReqRotate = true;
    }
    
    protected boolean isFirstTutorial()
    {
    	// Overridable hook; by default it simply reports whether the tutorial is running.
    	return TutorialManager.getInstance().isTutorial();
    }
    
    public void update()
    {
    	// ローテーションアクションのアップデート.
    	updateRotateAction();
    	
    	// チュートリアルアクティブフラグの更新.
    	mIsTuto = TutorialManager.getInstance().isActive();
    	
    	// The check runs only while the first tutorial is still going. Once isFirstTutorial()
    	// turns false, mIsFirstTuto latches false and visibility is no longer touched here.
    	if ( mIsFirstTuto )
    	{
    		boolean isFirstTuto = isFirstTutorial();
    		if ( mIsHideFirstTuto )
    		{    		
    			// チュートリアル初回かどうかのレポート.
    			setVisible( !isFirstTuto );
    		}
    		mIsFirstTuto = isFirstTuto;
    	}

        // チュートリアルの案内アイコン表示の処理.
        if ( mIsDispTutoIcon )
        {
            double y = 0.0d;
            // The millisecond value is integer-divided into 16 ms ticks, and the sine has a
            // 60-tick period (about 960 ms). Taking abs turns this into a 0..48 pixel bounce about
            // every 480 ms.
            y += MARU_WH*Math.sin( System.currentTimeMillis()/16*Math.PI*2.0/60.0);
            
            // 漂うアイコン.
            mArrowOy = (float) Math.abs( y );
        }

        // ↓メインの〇のフラグ処理
        if ( 0 != mCircleBlinkCnt )
        {
        	switch ( mCircleRn0 )
        	{
        	case 0: // 点滅.
        		// Bit 0x20 makes the mark visible for counts 1-31 and hidden for 32-63, and so on.
        		// With a blink count of 2, it stops at count 64 and the next update enters case 1.
        		mIsDispCircleMark = ( ( ++mCircleCnt & 0x20 ) != 0 ) ? false : true;
        		// Only positive counts advance to the off state; other nonzero counts keep
        		// blinking in update.
        		if ( 0 < mCircleBlinkCnt )
        		{
        			if ( mCircleCnt >= ( mCircleBlinkCnt * 32 ) )
        			{
        				mCircleRn0++;
        			}
        		}
        		break;
        	case 1: // フラグOFF.
        		mCircleBlinkCnt = 0;
        		mIsDispCircleMark = false;
        		break;
        	}
        }
    }

    private void updateRotateAction()
    {
    	// A pending request waits until the slide-in completes. After the first step the request
    	// flag is cleared, so the spin continues regardless of position but pauses while the
    	// button is invisible.
    	if ( ( !mIsReqRotate || isPosInSide() )
    	  && isVisible()
    	  &&  mRotateCnt > 0 )
    	{
    		mIsReqRotate = false;
    		--mRotateCnt;
    		mRotateY = getRotate(mRotateCnt);
    	}
    }
    
    private final void drawCtrlRotateAction(final GL10 gl)
    {
    	if ( isActiveRotateAction() )
    	{
			// Y軸で回転させる.
			gl.glTranslatef(mPos.x, -mPos.y, -mPos.z);
			gl.glRotatef(mRotateY, 0.0f, 1.0f, 0f);
			gl.glTranslatef(-mPos.x, mPos.y, mPos.z);

    	}
    }
    
    /**
     * ボタンの回転アクションがアクティブかどうかの判定.
     * @return  true:アクティブ.
     */
    public boolean isActiveRotateAction()
    {
    	return ( mRotateCnt > 0 );
    }
    
    /**
     * Hook for subclasses, called inside the pushed blend/alpha state before the overlays.
     */
    protected void preDraw(final GL10 gl)
    {
    	;
    }
    
    protected void afterDraw(final GL10 gl)
    {
    	;
    }
    
    
    public void draw(final GL10 gl)
    {
        if ( isAlphaZero() == false )
        {
        	// 回転アクションを先にかける.
        	drawCtrlRotateAction(gl);
        	
            super.draw(gl);
            
            // Overlays are skipped for untouchable buttons. Every push in this block is matched by
            // a pop in reverse order.
            if ( isNoTouchable() == false )
            {
                GLDrawer.pushBlendMode();
                GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
                GLDrawer.pushAlpha();
                GLDrawer.setAlpha( getAlpha() );
                
                preDraw(gl);
                
                if ( mIsCaution == true )
                {
                    mCautionCnt++;
		            GLDrawer.pushAlpha();
		            GLDrawer.pushColor();
                    // |sin| repeats every 120 frames, so the red overlay alpha runs from 0.75 at
                    // count 0 to 0 at count 60, scaled by the button's alpha.
                    float a = (float) Math.abs( 0.75 * Math.sin( mCautionCnt * Math.PI / 120.0 ) );
                    GLDrawer.setColor( 1.0f, 0.0f, 0.0f );
                    GLDrawer.setAlpha( ( 0.75f - a ) * getAlpha() );
                    
                    drawBody(gl);
                    
		            GLDrawer.popAlpha();
		            GLDrawer.popColor();
                }
                
                // 出来立てNewアイコンを出力する場合.
                if ( mIsNotice == true )
                {
                    final float ts = getTargetScale();
                    final float tw = 28.0f * ts;
                    final float th = 52.0f * ts;
                    final float ox = mNoticeOx;
                    final float oy = mNoticeOy;
                    GLDrawer.drawTex2D(
                    		gl,
                    		mTexNotice,
                    		mPos.x + ox,
                    		-(mPos.y + oy),
                    		tw,
                    		th,
                    		0.0f,
                    		1.0f);
                }
                else if ( mBadgeCnt > 0 )
                {
                    drawBadge(gl, mBadgeCnt);
                }
                
                // 小丸アイコン.
                if ( !drawCircleMark(gl) && !mIsDrawTutoMarkDivide )
                {
                	// チュートリアルナビゲーション.
                	drawTutoNavigation(gl);
                }

                afterDraw(gl);
                
                GLDrawer.popAlpha();
                GLDrawer.popBlendMode(gl);
            }
        }
    }
    
    private void drawBadge( final GL10 gl, final int badgeCnt )
    {
        GLDrawer.pushBlendMode();
        GLDrawer.pushAlpha();
        GLDrawer.pushColor();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
        GLDrawer.setAlpha( getAlpha() );
        
        final float br = getTouchBright();
        // The badge follows the button's touch brightness and colour tint.
        GLDrawer.setColor(getColorR() * br, getColorG() * br, getColorB() * br);

        final float ts = getTargetScale();
        // Offsets scale with the target scale, so the badge stays in place when zoomed.
        final float mx = mPos.x + mBadgeOx * ts;
        final float my = mPos.y + mBadgeOy * ts;
        
        GLDrawer.drawTex2D(gl, mTexBadge, mx, -my, 48.0f * ts, 48.0f * ts, 0.5f, 0.5f);
        
        int num = badgeCnt;
        if ( 99 < num )
        {
            // 99以上の場合は99で描画する.
            num = 99;
        }
        
        float scale;
        // Two-digit counts are shrunk to 85% to fit inside the badge circle.
        if ( 10 <= num )
        {
            scale = 0.85f;
        }
        else
        {
            scale = 1.0f;
        }
        
        float bx = mx;
        float by = my - 1.0f * ts;
        float nw = 20.0f * ts * scale;
        float nh = 24.0f * ts * scale;
        
        drawNumber(gl, mTexChar, bx, by, nw, nh, num, 0);
        
        GLDrawer.popAlpha();
        GLDrawer.popColor();
        GLDrawer.popBlendMode(gl);
    }
    
    protected float drawNumber(GL10 gl,
    					final Texture[] texChar,
    					float x, float y,
    					final float nw, final float nh,
    					int number,
    					final int pivot_flag)
    {
    	final float dcx = (GLDrawer.getPivotRateH(pivot_flag));
    	final float dcy = (GLDrawer.getPivotRateV(pivot_flag));
        int c   = 1;
        int n   = number;
        
        // 桁数の計算.
        while ( n >= 10 )
        {
            n /= 10;
            c++;
        }
        
        // 最下位桁の描画位置.
        float bx = x + (c - 1) * nw*(1.0f-dcx);
        float bY = y;
        n   = number;
        for ( int i = 0; i < c; i++ )
        {
            Texture tex = texChar[n%10];
            
            GLDrawer.drawTex2D(gl, tex, bx, -bY, nw, nh, dcx, dcy);
            n /= 10;
            bx += -nw;
        }
        
        return bx;
    }

    public void drawTutoNavigation(final GL10 gl)
    {
        if ( mIsDispTutoIcon )
        {
            final float bx = mPos.x + getTextureOffsetX();
            final float by = mPos.y + getTextureOffsetY();
            final float px = 0.5f;
            final float py = 1.0f;
            // When the button's y is negative, the arrow's height and bob offset are negated,
            // which mirrors it vertically.
            final boolean is_v_reverse = ( by < 0.0f ) ? true : false;
            if ( isEnable() )
            {
            	float th = 128.0f;
                float oy = -mArrowOy;
	            if ( is_v_reverse )
	            {
	                oy = -oy;
	                th = -th;
	            }
	            GLDrawer.drawTex2D(gl, mTexArrow, bx, -(by + oy), 128.0f, th, px, py);
            }
            else if (   TutorialManager.getInstance().isStateOf( TutoState560AccidentA.getInstance() )
            		 || TutorialManager.getInstance().isStateOf( TutoState560AccidentB.getInstance() )   )
            {
            }
            else
            {
            	final float ox = mLockOx;
                final float oy = mLockOy;
            	GLDrawer.drawTex2D(gl, mTexLock, bx + ox, -(by + oy), 56.0f, 56.0f, 0.5f, 0.65f);
            }
        }
    }

    /* 〇マークのフラグ */
    private boolean mIsDispCircleMark = false;
    
    public boolean drawCircleMark(final GL10 gl)
    {
        // Drawn only for a positive blink count during the visible phase. It returns true so draw
        // can skip the tutorial navigation.
        if ( mCircleBlinkCnt > 0
        		&& mTexCircle != null
        		&& mIsDispCircleMark )
        {
            final float bx = mPos.x + getTextureOffsetX();
            final float by = mPos.y + getTextureOffsetY();
            final float px = 0.5f;
            final float py = 0.5f;
            // ズームによる大きさのリサイズはなし.
            GLDrawer.drawTex2D(gl, mTexCircle, bx, -by, 149.6f, 129.2f, px, py);
        	return true;
        }
        return false;
    }
    
    private boolean mIsDrawTutoMarkDivide = false;
    public void setIsDrawTutoNavigationDivide(final boolean is_divide)
    {
        // When true, draw no longer calls drawTutoNavigation, so the caller must draw it
        // separately.
        mIsDrawTutoMarkDivide = is_divide;
    }
    
    public void release()
    {
        // Frees the base button's resources first, then every texture this class created; the
        // fields are nulled after each clean.
        super.release();
        
        Texture.clean(mTexNotice);
        mTexNotice = null;
        Texture.clean(mTexLock);
        mTexLock = null;
        Texture.clean(mTexArrow);
        mTexArrow = null;
        Texture.clean(mTexCircle);
        mTexCircle = null;
        
        Texture.clean(mTexBadge);
        mTexBadge = null;
        
        for ( int i = 0; i < mTexChar.length; i++ )
        {
            Texture.clean(mTexChar[i]);
            mTexChar[i] = null;
        }
    }

    protected Texture[] getTexCharTable()
    {
    	// Returns the field itself, so subclasses can pass the same digit cells to drawNumber.
    	return mTexChar;
    }

}
