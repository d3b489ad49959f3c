/*
 * A GL model that makes a set of star sprites pop up, spin and shrink in a loop. Each star's
 * position and size class come from a table of three shorts per star. The constructor keeps the
 * table and makes one Particle per triple. init places the particles and hides the model, and
 * startShining arms it after a wait. Each update then advances every Particle's step machine, and
 * draw renders stars with nonzero scale using additive blending.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/**
 * 星がきらめくエフェクト
 */
public class GLModelEffectShiningStar extends GLModel 
{
	private final static float STAR_POS_OFFSET_X = 0;
	private final static float STAR_POS_OFFSET_Y = 0;
	private final static float STAR_POS_SCALE = 1.04f;
	private final static int STAR_W = 100;
	private final static int STAR_H = 100;

	private int mWaitCount;
	
    private Texture mTexStar;
    private float red, green, blue, alpha;

    private ArrayList<Particle> mParticles;
    
    /**
     * Per-star state, stepped once per frame. Step 0 waits out the delay at scale 0, step 1 grows
     * and spins, step 2 shrinks and spins, and step 3 pauses before returning to 0.
     */
    private static final class Particle {
	    private static final int ZOOM_UP_TIME = GraphicsUtil.secToFrame(0.175f);
	    /**
	     * Each phase turns the star 90 degrees in total, so a rotation speed is 90 divided by that
	     * phase's frame count.
	     */
	    private static final float ZOOM_UP_ROTATE_SPD = 90.0f / ZOOM_UP_TIME;

	    private static final int ZOOM_DOWN_TIME = GraphicsUtil.secToFrame(0.325f);
	    private static final float ZOOM_DOWN_ROTATE_SPD = 90.0f / ZOOM_DOWN_TIME;
	    
	    private static final int LOOP_WAIT_TIME = GraphicsUtil.secToFrame(1.0f);

    	public Vector3D pos = new Vector3D();
    	public float angle;
    	public float scale;
    	
    	//max拡大率
    	public float maxScale;
    	//遅延カウント
    	public int mDelayCount;
    	
    	//拡大率加算値
    	public float addScale;
    	//回転角加算値
    	public float addAngle;

    	//ステップカウント
    	public int step;
    	//ウェイトカウント
    	public int mCount;

    	/**
    	 * Delay値をセット
    	 */
    	public void setDelay(float delay_sec) {
    		mDelayCount = GraphicsUtil.secToFrame(delay_sec);
    	}

    	/**
    	 * 自身の更新を行う
    	 */
    	void update() {
    		switch (step) {
    		case 0://膨らんでくる
    			scale = 0.0f;
    			// The delay is set only in init, so after the first cycle it is already zero and
    			// the star restarts at once.
    			if (mDelayCount > 0) {
    				mDelayCount--;
    				break;
    			}
    			
    			addAngle = ZOOM_UP_ROTATE_SPD;
    			// Scale is 0 at this point, so the growth per frame is maxScale / ZOOM_UP_TIME.
    			addScale = (maxScale - scale) / ZOOM_UP_TIME;
    			mCount = ZOOM_UP_TIME;
    			// There is no break here, so the first growth frame runs in the same update that
    			// ends the delay.
    			step ++;
    		case 1:
    			scale += addScale;
    			angle += addAngle;
    			// The test reads mCount before decrementing it, so this phase lasts ZOOM_UP_TIME +
    			// 1 frames.
    			if (mCount-- <= 0) {//次へ
        			addAngle = ZOOM_DOWN_ROTATE_SPD;
        			// The shrink rate is worked out from the scale actually reached, so scale
        			// heads back to zero over ZOOM_DOWN_TIME frames.
        			addScale = (0 - scale) / ZOOM_DOWN_TIME;
        			mCount = ZOOM_DOWN_TIME;
    				step ++;
    			}
    			break;
    		case 2:
    			scale += addScale;
    			angle += addAngle;
    			if (mCount-- <= 0) {//次へ
    				// Scale is forced to exactly 0 so that draw skips the star during the pause.
    				scale = 0;
    				mCount = LOOP_WAIT_TIME;
    				step ++;
    			}
    			break;
    		case 3:
    			if (mCount-- <= 0) {//次へ
    				step = 0;
    			}
    			break;
    		default:
    			break;
    		}
		}
    }
    
    /**
     * 
     * @param id Z順
     * @param tex_id Texture ID
     * @param tex_tbl 配置テーブル(x, y, サイズの3要素ずつ)
     */
    public GLModelEffectShiningStar(int id, int tex_id, short[] tex_tbl)
    {
    	setPrio(id);
        setDrawPrio(id);
        mTexStar = new Texture(tex_id, 0, 0, 1, 1);
        
        setup_tbl = tex_tbl;
        // Integer division drops a trailing partial triple, so a 10-entry table gives 3 particles.
        int particle_num = tex_tbl.length / 3;
        mParticles = new ArrayList<Particle>(particle_num);
        for (int i = 0; i < particle_num; i++) {
        	mParticles.add(new Particle());
        }

    }

    public void startShining(float wait_sec)
    {
    	mWaitCount = GraphicsUtil.secToFrame(wait_sec);
    	setTrigger(1);
    	setVisible(true);
    }
    
    public void setColor(float r, float g, float b) {
    	red = r;
    	green = g;
    	blue = b;
    }

    public void setAlpha(float value) {
    	alpha = value;
    }
    
    /**
     * Kept from the constructor and read again on every init call.
     */
    private short[] setup_tbl;
    
    //初期化
    @Override
	public void init() 
    {
	    // A trigger of 0 keeps update idle until startShining sets it to 1.
	    setTrigger(0);
		setVisible(false);

    	//色
    	red = green = blue = 1.0f;
    	alpha = 0.5f;
    	
        Random rand = GraphicsUtil.getRandom();

        int num = mParticles.size();

        for (int i = 0; i < num; i++) {
        	// Positions are spread by 1.04 and truncated to short, so x = 100 becomes 104.
        	short x = (short)(setup_tbl[i * 3 + 0] * STAR_POS_SCALE);
    		short y = (short)(setup_tbl[i * 3 + 1] * STAR_POS_SCALE);
    		short d = setup_tbl[i * 3 + 2];

    		Particle p = mParticles.get(i);
    		
    		p.pos.setX(x);
    		p.pos.setY(y);
    		// A positive size entry makes a full-size star; zero or negative makes a half-size
    		// one.
    		p.maxScale = (0 < d) ? 1.0f : 0.5f;
    		p.angle = rand.nextFloat() * 360.0f;
    		p.scale = 0;
    		// Stars start 0.05 s apart; the fifth star (i = 4) waits 0.2 s, converted to frames.
    		p.setDelay(0.05f * i);
        }
	}

	//描画
	@Override
	public void draw(GL10 gl) 
	{
		// Nothing is drawn while the texture is not valid.
		if(mTexStar.isValid()) {
			gl.glPushMatrix();

			//RGBA
			GLDrawer.pushRGBA();
			//BLEND MODE
			GLDrawer.pushBlendMode();
			//色
			GLDrawer.setRGBA(red, green, blue, alpha);
	        // Color and blend mode are pushed before being changed and popped at the end, so
	        // models drawn later keep their own settings. Additive blending brightens what lies
	        // underneath.
	        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

	        //描画
	        float star_width = STAR_W;
	        float star_height = STAR_H;
	        
	    	gl.glTranslatef(STAR_POS_OFFSET_X, STAR_POS_OFFSET_Y, 0);
	        
	        for (Particle p : mParticles) {
	        	// Stars with zero scale, whether in their delay or their pause, are skipped.
	        	if (0 != p.scale) {
		        	gl.glPushMatrix();
		    		gl.glTranslatef(p.pos.x, p.pos.y, p.pos.z);
		    		gl.glRotatef(p.angle, 0, 0, 1);
		    		gl.glScalef(p.scale, p.scale, 0);
		    		
		    		// The texture quad ends up STAR_W by STAR_H units multiplied by the particle's
		    		// current scale.
		    		gl.glScalef(star_width, star_height, 0);
		    		
		    		GLDrawer.drawTex(gl, mTexStar);
		        	gl.glPopMatrix();
	        	}
	        }

			//ブレンドモードなど元に戻す
	        GLDrawer.popBlendMode(gl);
	        GLDrawer.popRGBA();
	        gl.glPopMatrix();
		}
 	}
	    
	//更新
	@Override
	public void update() {
		// Nothing moves until startShining sets the trigger. After that, mWaitCount frames pass,
		// and then all particles step together on each update.
		if (0 < getTrigger()) {
            if (0 < mWaitCount) {
	            mWaitCount--;
            } else {
	            for (Particle p : mParticles) {
	            	p.update();
	            }
           }
        }
 	}
	    
    @Override
	public void release()
    {
	    super.release();
	    // The texture is freed after the base release, and the field is then cleared.
	    Texture.clean(mTexStar);
	    mTexStar = null;
    }    
        
}
