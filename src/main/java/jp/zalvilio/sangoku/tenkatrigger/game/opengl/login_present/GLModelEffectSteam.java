/*
 * Plays a one-shot puff of ten additive-blended steam sprites once triggered. The constructor
 * loads five steam textures and calls init, which hides the model and clears the trigger; start
 * sets the trigger and shows the model. On the first triggered update, SteamManager.pullSteams
 * turns each STEAM_DATA_TBL row into a particle with fixed per-frame steps. Every later triggered
 * update advances those particles through updateWorks. draw hands the active particles to the
 * manager, which sets up blending before each Particle draws its own texture.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleObject;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

/**
 * 煙のアニメを出すくん。
 *
 */
public class GLModelEffectSteam extends GLModelLoginBonusBase {
	
	private static final float	TIME_RATE		= 1.0f;
	
	private static final int	RN0_INIT		= 0;
	private static final int	RN0_END			= 99;
	
	// 画像の種類.
	private static final int	KIND_STEAM_1 = 0;
	private static final int	KIND_STEAM_2 = 1;
	private static final int	KIND_STEAM_3 = 2;
	private static final int	KIND_STEAM_4 = 3;
	private static final int	KIND_STEAM_5 = 4;
	/**
	 * Sizes mTexSteam and bounds the release loop, so every kind value in the table must stay
	 * below it.
	 */
	private static final int	KIND_STEAM_NUM = 5;
	
	/**
	 * Each row holds a texture kind and a frame count, then start x, y, width, height and alpha
	 * percent, then the same five end values. Every row ends at alpha 0, so each puff fades out
	 * over its own frame count. Coordinates are shifted by STEAM_BASE_OFS_X/Y when the particles
	 * are pulled.
	 */
	private static final SteamData[]	STEAM_DATA_TBL	= {
			new SteamData( KIND_STEAM_5,  38, 50,  567, 384, 342,  100,  31,  530, 422,  376, 0 ),
			new SteamData( KIND_STEAM_5,  34, 193, 296, 460, 410,  80,  154,  242, 538,  478, 0 ),
			new SteamData( KIND_STEAM_5,  39, 40,  300, 460, 410,  80, -78,   247, 538,  478, 0 ),
			new SteamData( KIND_STEAM_5,  37, 231, 552, 384, 342,  80,  212,  515, 422,  376, 0 ),
			new SteamData( KIND_STEAM_1,  38, 402, 552, 178, 250, 100,  385,  575, 360,  378, 0 ),
			new SteamData( KIND_STEAM_2,  39, 69,  551, 136, 224, 100, -139,  580, 346,  298, 0 ),
			new SteamData( KIND_STEAM_3,  29, 160, 420, 310, 224, 100,  105,  359, 438,  316, 0 ),
			new SteamData( KIND_STEAM_4,  33, 331, 688, 242, 170, 100,  276,  733, 290,  204, 0 ),
			new SteamData( KIND_STEAM_4,  37, 392, 531, 160, 168, 100,  393,  482, 270,  284, 0 ),
			new SteamData( KIND_STEAM_4,  39, 82,  647, 114, 170, 100,    0,  670, 226,  222, 0 ),
			};
	
	/**
	 * Pool capacity for SteamManager; it matches the ten rows in STEAM_DATA_TBL because pullSteams
	 * takes one particle per row.
	 */
	private static final int	STEAM_NUM	= 10;
	
	private static final int	STEAM_BASE_OFS_X	= -320;
	private static final int	STEAM_BASE_OFS_Y	= -580;
	
	// 開始画像情報.
	private static class SteamData {
		final int	kind;
		/**
		 * Number of update frames over which start values move to end values; it must be non-zero
		 * because pullSteams divides by it.
		 */
		final int	totalFreamCnt;
		final int	startX;
		final int	startY;
		final int	startW;
		final int	startH;
		/**
		 * startAlpha and endAlpha are percentages from 0 to 100, divided by 100 when a particle is
		 * set up.
		 */
		final int	startAlpha;
		final int	endX;
		final int	endY;
		final int	endW;
		final int	endH;
		final int	endAlpha;
		
		public SteamData(
				final int k, final int cntNum,
				final int sx, final int sy, final int sw, final int sh, final int salpha,
				final int ex, final int ey, final int ew, final int eh, final int ealpha
				) {
			
			kind			= k;
			totalFreamCnt	= cntNum;
			startX			= sx;
			startY			= sy;
			startW			= sw;
			startH			= sh;
			startAlpha		= salpha;
			endX			= ex;
			endY			= ey;
			endW			= ew;
			endH			= eh;
			endAlpha		= ealpha;
		}
	}
	
	// パーティクル.
	private class Particle extends ParticleObject {
		private int		mKind;
		private float	mAlpha;
		
		/**
		 * Per-frame increments applied by update, computed once in pullSteams.
		 */
		private float	mAddX;
		private float	mAddY;
		private float	mAddW;
		private float	mAddH;
		private float	mAddAlpha;
		
		public Particle() {
		}
		
		@Override
		public void draw(final GL10 gl) {
			// Kind selects the texture. release nulls these entries, and the null and isValid
			// checks then skip drawing instead of failing.
			Texture	tex = mTexSteam[mKind];
			if ( tex != null && tex.isValid() ) {
				// Skips the particle once fading has taken alpha to zero or below.
				if ( 0.0f < mAlpha ) {
					gl.glPushMatrix();
					GLDrawer.setAlpha(mAlpha);
					// y is negated because table and particle y grow downward while GL y grows
					// upward.
					GLDrawer.drawTex2D( gl, tex, x, -y, sx, sy, 0.0f, 0.0f );
					gl.glPopMatrix();
				}
			}
		}
		
		@Override
		public void update() {
			// Plain linear steps: after totalFreamCnt updates these values equal the row's end
			// values.
			x			+= mAddX;
			y			+= mAddY;
			sx			+= mAddW;
			sy			+= mAddH;
			mAlpha		+= mAddAlpha;
		}
	};
	
	// パーティクルマネージャー.
	private class SteamManager extends ParticleManager<Particle> {
		
		SteamManager(final int max_num) {
			super(max_num);
		}
		
		@Override
		public Particle createWork() {
			return new Particle();
		}
		
		@Override
		public void drawWorks(final GL10 gl) {
			// Color, alpha and blend mode are saved first and restored in reverse order at the
			// end, so the additive mode and white tint do not leak into later models.
			GLDrawer.pushColor();
			GLDrawer.pushAlpha();
			GLDrawer.pushBlendMode();
			
			GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_ADD );
			// White, fully opaque tint, so the alpha each particle sets in Particle.draw alone
			// controls its fade.
			GLDrawer.setRGBA( 1.0f, 1.0f, 1.0f, 1.0f );
			
			ArrayList<Particle> works = getActiveWorks();
			if ( !works.isEmpty() ) {
				for ( Particle p : works ) {
					p.draw(gl);
				}
			}
			
			GLDrawer.popBlendMode(gl);
			GLDrawer.popAlpha();
			GLDrawer.popColor();
		}
		
		public void pullSteams() {
			// 煙データの数だけ DrawObj 引っ張ってくる.
			for ( SteamData sd : STEAM_DATA_TBL ) {
				Particle	obj = pullWork();
				// Example with the first row: count 38, x 50→31, y 567→530, w 384→422 and alpha
				// 100→0 give steps of -0.5, about -0.974, 1.0 and about -0.0263 per frame,
				// starting at x -270, y -13.
				final float	rate = 1.0f / sd.totalFreamCnt;
				
				obj.setShadow(false);
				obj.mKind		= sd.kind;
				obj.mAddX		= ( sd.endX - sd.startX ) * rate;
				obj.mAddY		= ( sd.endY - sd.startY ) * rate;
				obj.mAddW		= ( sd.endW - sd.startW ) * rate;
				obj.mAddH		= ( sd.endH - sd.startH ) * rate;
				// Alpha is stepped in the 0..1 range: the per-frame percent difference is divided
				// by 100.
				obj.mAddAlpha	= ( sd.endAlpha - sd.startAlpha ) * rate  / 100.0f;
				obj.mAlpha		= sd.startAlpha / 100.0f;
				// Shifts table coordinates into model space by the base offsets.
				obj.x			= sd.startX + STEAM_BASE_OFS_X;
				obj.y			= sd.startY + STEAM_BASE_OFS_Y;
				obj.sx			= sd.startW;
				obj.sy			= sd.startH;
			}
		}
	};
	
	private final Texture[]	mTexSteam = new Texture[KIND_STEAM_NUM];
	private final SteamManager	mSteamMan = new SteamManager(STEAM_NUM);
	private int mRn0;

	
	/** コンストラクタ. */
	GLModelEffectSteam(SceneManager sceMan) {
		super();
		
		setPrio(LoginPresentConst.PRIO_ID_EFFECT_STEAM);
		setDrawPrio(LoginPresentConst.PRIO_ID_EFFECT_STEAM);
		
		// テクスチャ生成.
		mTexSteam[KIND_STEAM_1] = sceMan.createTex(R.drawable.login_steam01);
		mTexSteam[KIND_STEAM_2] = sceMan.createTex(R.drawable.login_steam02);
		mTexSteam[KIND_STEAM_3] = sceMan.createTex(R.drawable.login_steam03);
		mTexSteam[KIND_STEAM_4] = sceMan.createTex(R.drawable.login_steam04);
		mTexSteam[KIND_STEAM_5] = sceMan.createTex(R.drawable.login_steam05);
		
		// init runs last, so the model starts hidden with trigger 0 and state RN0_INIT.
		init();
	}
	
	@Override
	public void release() {
		super.release();
		// The particle manager is released before the textures its particles draw with are
		// cleaned.
		mSteamMan.release();
		
		for ( int i = 0; i < KIND_STEAM_NUM; i++ ) {
			Texture.clean( mTexSteam[i] );
			mTexSteam[i] = null;
		}
	}
	
	@Override
	public void update() {
		// Nothing moves until start has set the trigger above zero.
		if ( getTrigger() <= 0 ) {
			return;
		}
		
		switch ( mRn0 ) {
		case RN0_INIT:
			// Runs once: it pulls the particles and moves to state 1, then falls through so the
			// particles take their first step in the same frame.
			mSteamMan.pullSteams();
			mRn0++;
			// fall through...
			
		case 1:
			mSteamMan.updateWorks();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void draw(final GL10 gl) {
		mSteamMan.drawWorks(gl);
	}
	
	@Override
	public void init() {
		mRn0			= RN0_INIT;
		
		mPos.x = 0.0f;
		mPos.y = 0.0f;
		mPos.z = 0.0f;
		
		mRotate.z = 0.0f;
		
		// Paired with mRn0 = RN0_INIT, so the next triggered update pulls a new set of particles.
		mSteamMan.resetWork();
		
		setVisible(false);
		setTrigger(0);
	}
	
	@Override
	public void start() {
		super.start();
		// The trigger set by super.start is what lets update get past its early return.
		setVisible(true);
	}
	
}
