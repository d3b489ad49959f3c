/*
 * Plays the scout ("spy") success effect for one PvP slot as a frame-driven state machine. start
 * reads the kind, slot and character id from a Bundle, queues the character icon texture load,
 * creates the text glyph textures for the kind and moves the model over the slot. While the
 * trigger is non-zero, update runs one step per frame: flash, scope with looking eyes, icon flip,
 * success text, then fade-out. The mStep/mSubStep counters and the alpha, scale and rotation
 * fields it sets are what draw reads. end frees the textures made per start and resets the model,
 * so start must run again before the next play.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import android.graphics.Bitmap;
import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelPvpEffectSpy extends GLModelPvpEffect {
	private static final String TAG = "GLModelPvpEffectRankUp";
	private static final boolean DEBUG_LOG = false;
	
	/**
	 * Bundle keys read by start; a missing key falls back to KIND_NORMAL_SUCCESS, slot 0 or
	 * character id 0 (no icon load).
	 */
	public static final String KEY_KIND			= "key_spy_kind";
	public static final String KEY_SLOT_ID		= "key_spy_slot_id";
	public static final String KEY_CHARA_ID		= "key_spy_chara_id";
	
	/**
	 * Kind values index TEXT_TEX_ID_TBL and SOL_LOOK_AROUND_TIME_TBL, so only 0 to 2 are valid.
	 */
	public static final int KIND_NORMAL_SUCCESS	= 0;
	public static final int KIND_BIG_SUCCESS	= 1;
	public static final int KIND_SUPER_SUCCESS	= 2;

	/**
	 * A 0 entry means no glyph; start skips it, so the normal kind shows two glyphs and the other
	 * kinds show three.
	 */
	private static final int[] TEXT_TEX_ID_SUCCESS_NORMAL = {
		R.drawable.en_txt_sei_r02,
		R.drawable.en_txt_kou_r02,
		0,
	};
	private static final int[] TEXT_TEX_ID_SUCCESS_BIG = {
		R.drawable.en_txt_dai_r02,
		R.drawable.en_txt_sei_r02,
		R.drawable.en_txt_kou_r02,
	};
	private static final int[] TEXT_TEX_ID_SUCCESS_SUPER = {
		R.drawable.en_txt_tyou_r02,
		R.drawable.en_txt_sei_r02,
		R.drawable.en_txt_kou_r02,
	};

	private static final int[][] TEXT_TEX_ID_TBL = {
		TEXT_TEX_ID_SUCCESS_NORMAL,
		TEXT_TEX_ID_SUCCESS_BIG,
		TEXT_TEX_ID_SUCCESS_SUPER,
	};
	
	private static final int SLOT_OFFSET_Y	= 210;	// +はカメラサイズの半分（上下画面）
	private static final int SLOT_W			= 89;
	private static final int SLOT_LX		= -58;	// 左端(X)
	/**
	 * Indexed by mSlotId (valid 0 to 5); slots 1 to 4 sit 89 apart at x = -58, 31, 120 and 209,
	 * and slots 0 and 5 are centred.
	 */
	private static final int[] SLOT_OFFSET_X_TBL = {
		0,
		SLOT_LX,
		SLOT_LX + SLOT_W*1,
		SLOT_LX + SLOT_W*2,
		SLOT_LX + SLOT_W*3,
		0,
	};
	
	private static final float TIME_RATE = 1.0f;
	private static final int MASK_FADEIN_TIME = GraphicsUtil.secToFrame(0.2f * TIME_RATE);
	private static final int MASK_FADEOUT_TIME = GraphicsUtil.secToFrame(0.2f * TIME_RATE);
	private static final float MASK_ALPHA = 0.8f;
	
	private static final float FLASH_ALPHA = 1.0f;
	private static final int FLASH_DELAY = GraphicsUtil.secToFrame(0.1f * TIME_RATE);
	private static final int FLASH_TIME = GraphicsUtil.secToFrame(0.3f * TIME_RATE);
	
	private static final float SCOPE_IN_SCALE_MAX = 2.5f;
	private static final float SCOPE_IN_SCALE_MIN = 0.0f;
	private static final int SCOPE_IN_TIME = GraphicsUtil.secToFrame(0.3f * TIME_RATE);
	private static final int SCOPE_FADE_IN_TIME = SCOPE_IN_TIME / 2;
	private static final float SOL_SCALE_MID = 1.0f;
	private static final float SOL_SCALE_BOUND = 0.5f;
	private static final float SOL_LOOK_AROUND_BASE = 0.25f;
	/**
	 * With the 0.25 s base these are 0.25 s, 0.75 s and 1.25 s of eye movement for the normal, big
	 * and super kinds.
	 */
	private static final int[] SOL_LOOK_AROUND_TIME_TBL = {			// 種別ごとの見回し時間
		GraphicsUtil.secToFrame(SOL_LOOK_AROUND_BASE * 1 * TIME_RATE),
		GraphicsUtil.secToFrame(SOL_LOOK_AROUND_BASE * 3 * TIME_RATE),
		GraphicsUtil.secToFrame(SOL_LOOK_AROUND_BASE * 5 * TIME_RATE),
	};
	private static final int SOL_LOOK_AROUND_FREQ_TIME = GraphicsUtil.secToFrame(1.0f * TIME_RATE);
	
	private static final int SCOPE_OUT_TIME = GraphicsUtil.secToFrame(0.2f * TIME_RATE);
	
	private static final int TURNOVER_TIME = GraphicsUtil.secToFrame(0.3f * TIME_RATE);
	private static final float TURNOVER_ROTATE_Y = 180.0f;
	
	private static final int SUCCESS_IN_TIME = GraphicsUtil.secToFrame(0.2f * TIME_RATE);
	private static final float LIGHT_ROTATE_SPD = -360.0f / GraphicsUtil.secToFrame(2.0f * TIME_RATE);
	private static final int SUCCESS_WAIT_TIME = GraphicsUtil.secToFrame(0.5f * TIME_RATE);
	
	/**
	 * Added to mSuccessCnt per glyph: the first glyph starts 2 frames into its scale animation,
	 * the second 4 frames late and the third 8 frames late, so they pop in one after another.
	 */
	private static final int[] TEXT_CNT_OFFSET_TBL = {
			2, -4, -8,
	};
	/**
	 * Height multipliers per frame, giving an overshoot-and-settle bounce; past the last entry
	 * draw uses 1.0.
	 */
	private static final float[] TEXT_SCALE_TBL = {
		0.10f, 0.35f, 0.70f,
		1.00f, 1.20f, 1.30f, 1.10f, 0.90f,
		0.75f, 0.65f, 0.70f, 0.85f,
		1.00f, 1.10f, 1.15f, 1.07f,
		1.00f,
	};
	private static final int TEXT_SCALE_TBL_NUM = TEXT_SCALE_TBL.length;
	
	private static final int[] KIRA_OFS_X_TBL = {-65, 25, -15, 70};
	private static final int[] KIRA_OFS_Y_TBL = {25, 45, 75, 39};
	/**
	 * Phase offsets of a quarter of KIRA_FREQ_TIME each, so the four sparkles pulse in turn.
	 */
	private static final int[] KIRA_CNT_OFFSET_TBL = {
		GraphicsUtil.secToFrame(0.000f),
		GraphicsUtil.secToFrame(0.125f),
		GraphicsUtil.secToFrame(0.250f),
		GraphicsUtil.secToFrame(0.375f),
	};
	private static final int KIRA_NUM = KIRA_OFS_X_TBL.length;
	private static final int KIRA_FREQ_TIME = GraphicsUtil.secToFrame(0.5f);
	private static final int KIRA_ROUND_FREQ_TIME = KIRA_FREQ_TIME * 4;
	private static final float KIRA_ALPHA_RATE	= 0.75f;
	
	private static final int STEP_END		= 99;
	private static final int STEP_INIT		= 0;
	private static final int STEP_FLASH		= 1;
	private static final int STEP_SCOPE		= 2;
	private static final int STEP_TURNOVER	= 3;
	private static final int STEP_SUCCESS	= 4;
	private static final int STEP_FADEOUT	= 5;

	private static final float CHR_WH = 80.0f;
	private static final float SECRET_WH = 98.0f;
	
	/**
	 * mStep picks the update routine; mSubStep is the phase inside it, and setStep resets it to 0.
	 */
	private int mStep;
	private int mSubStep;
	/**
	 * Per-phase frame counter shared by every step; each phase sets it before use, counting up or
	 * down.
	 */
	private int mCnt;
	/**
	 * Frames since the success step began; it drives the text bounce and the sparkles and is not
	 * advanced during fade-out.
	 */
	private int mSuccessCnt;
	private float mMaskAlpha;
	/**
	 * Per-frame mask increment, MASK_ALPHA / MASK_FADEIN_TIME, so the mask reaches 0.8 after the
	 * fade-in time.
	 */
	private float mMaskAlphaAdd;
	private float mFlashAlpha;
	private int mSolCntEnd;
	/**
	 * Eye position 0..1: 0.5 is centred and 1 and 0 are the extremes interpolated in draw.
	 */
	private float mSolEyePos;
	private float mScopeScale;
	private float mScopeAlpha;
	/**
	 * Icon flip angle, 0 to 180; below 90 draw shows the secret face, from 90 up the character
	 * icon.
	 */
	private float mRotateY;
	private float mTextAlpha;
	private float mKiraAlpha;
	private int mKind;
	/**
	 * Count of glyph textures actually created in start; draw lays out only this many.
	 */
	private int mTextNum;
	
	private int mSlotId;
	private int mCharaTexId;
	
	private float mLightAlpha;
	private float mLightRotZ;
	private float mIconAlpha;

	private Texture mTexSecret;
	private Texture mTexFlash;
	private Texture mTexSolBase;
	private Texture mTexSolEyes;
	private Texture mTexSolPupil;
	private Texture mTexScope;
	private float mSolScale;
	private Texture mTexLight;
	private Texture mTexKira;
	private final Texture[] mTexText = new Texture[3];
	private Texture mTexCharaIcon;
	private Texture mTexCharaBack;
	
	/**
	 * コンストラクタ.
	 * @param sceMan
	 */
	GLModelPvpEffectSpy(SceneManager sceMan) {
		// Textures made here are shared by every play and are not removed by end; text and icon
		// textures are created per start.
		super(sceMan);
		setPrio(0);
		setDrawPrio(0);
		
		mTexSecret = sceMan.createTex(R.drawable.en_btnlight);
		mTexFlash = sceMan.createTex(R.drawable.en_keisyo_ef_04);
		mTexLight = sceMan.createTex(R.drawable.en_flash_02);
		mTexKira = sceMan.createTex(R.drawable.en_kira01);
		
		// スコープ
		mTexScope = sceMan.createTex(R.drawable.en_scope);
		mTexSolBase = sceMan.createTex(R.drawable.en_sol_base);
		mTexSolEyes = sceMan.createTex(R.drawable.en_sol_eyes);
		mTexSolPupil = sceMan.createTex(R.drawable.en_sol_pupil);
		
		mTexCharaBack = sceMan.createTex(R.drawable.fr_notput_box04_e);

		// テキストはstartで読み込む
	}

	/**
	 * パラメータ初期化.
	 */
	private void initParam() {
		// Starts at STEP_FLASH directly, so the STEP_INIT case in update is reached only if mStep
		// is set to it elsewhere.
		mStep = STEP_FLASH;
		mSubStep = 0;
		
		mMaskAlpha = 0.0f;
		mFlashAlpha = 0.0f;
		
		mScopeAlpha = 0.0f;
		mSolScale = 0.0f;
		mSolEyePos = 0.5f;			// 中心
		
		mLightAlpha = 0.0f;
		
		mRotateY = 0.0f;
		mTextAlpha = 0.0f;
		mKiraAlpha = 0.0f;
		
		mIconAlpha = 0.0f;
	}
	
	@Override
	public void init() {
		// Hidden with trigger 0 so update does nothing until the trigger is set again.
		setVisible(false);
		setTrigger(0);
		initParam();
	}
	
	@Override
	public void start(PvpEffectManager.ICallback cb, Bundle args) {
		// Parameters are reset before reading args so a replay starts from zero alphas and scales.
		super.start(cb, args);
		
		initParam();
		
		mKind = (args.containsKey(KEY_KIND)) ? args.getInt(KEY_KIND) : KIND_NORMAL_SUCCESS;
		mSlotId = (args.containsKey(KEY_SLOT_ID)) ? args.getInt(KEY_SLOT_ID) : 0;
		int charaId = (args.containsKey(KEY_CHARA_ID)) ? args.getInt(KEY_CHARA_ID) : 0;
		SceneManager sceMan = getSceneManager();
		// Without a scene manager nothing is loaded or positioned; only the kind and slot are
		// kept.
		if(sceMan == null){
			return;
		}

		// キャラアイコン
		if(charaId != 0){
			// The icon is requested asynchronously; mTexCharaIcon stays null until the callback
			// runs, and draw checks it before use.
			GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
			opt.setAutoResize(true);
			opt.setWarpRepeatH(false);
			opt.setWarpRepeatV(false);
			opt.setBmpConfig(Bitmap.Config.RGB_565);

			ImageCache cache = ImageCache.getInstance();
			Bitmap icon = cache.getCharaIconBmp(charaId, true);
			mCharaTexId = cache.getCharaKey(ImageCache.KIND_CHARA_ICON, charaId);
			
			RequestLoadTextureInfo lti = new RequestLoadTextureInfo(mCharaTexId, icon, opt,
				new ILoadTextureCallback() {
					@Override
					public void end(RequestLoadTextureInfo rlt_info)
					{
						SceneManager sceMan = getSceneManager();
						if(sceMan != null){
							// The texture is created from the id the request was keyed with (the
							// cache key for the icon) and is kept for draw and for removal in end.
							Texture tex = sceMan.createTex(rlt_info.getResId());
							rlt_info.setTex(tex);
							mTexCharaIcon = tex; 
						}
					}
				}
			);
			addReqLoadTexture(lti);			
		}
		
		// テキスト読み込み
		int[] ID_TBL = TEXT_TEX_ID_TBL[mKind];
		// mKind must be 0 to 2 here or the table index throws.
		int num = mTexText.length;
		mTextNum = 0;
		for(int i = 0; i < num; i++){
			int rid = ID_TBL[i];
			// Zero ids are skipped, leaving that slot null and not counted in mTextNum.
			if(rid != 0){
				Texture tex = sceMan.createTex(rid);
				mTexText[i] = tex;
				if(tex != null){
					mTextNum++;
				}
			}
		}
		
		// 座標
		GLRenderer glr = sceMan.getGLRenderer();
		// Y works out to cam_h/2 - 210 after the double negation; for example cam_h 960 gives y =
		// 270, and slot 2 gives x = 31.
		int cam_h = glr.getCameraH();
		float targetX = SLOT_OFFSET_X_TBL[mSlotId];
		float targetY = - (cam_h / 2) + SLOT_OFFSET_Y;
		setPos(targetX, -targetY, 0.0f);
	}
	
	@Override
	public void release() {
		super.release();
	}
	
	/**
	 * STEPを変更する.
	 * @param step
	 */
	private void setStep(int step) {
		// Resetting mSubStep makes the new step begin at its setup phase.
		mStep = step;
		mSubStep = 0;
	}

	/**
	 * 描画.
	 */
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		
		// Everything below is drawn relative to the slot position set in start.
		gl.glPushMatrix();
		gl.glTranslatef(getPosX(), getPosY(), 0.0f);

		GLDrawer.pushAlpha();
		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

		// マスク
		if(0.0f < mMaskAlpha){
			GLDrawer.drawScreenMask(gl, 0, 0, 0, mMaskAlpha);
		}

		// Second alpha save; popping it before the eyes restores the outer alpha for the eye
		// drawing.
		GLDrawer.pushAlpha();

		// フラッシュアニメ：白い光
		if((0.0f < mLightAlpha) && (mTexLight != null)) { 
			final Texture tex = mTexLight;
			final float cw = 207.0f;
			final float ch = 207.0f;
			final float OFS_ALPHA_RATE = 0.5f;
			final float rotz = mLightRotZ;
			
			GLDrawer.setAlpha(mLightAlpha);
			// The same light is drawn twice, one layer at half the rotation, so the two layers
			// turn at different speeds.
			GLDrawer.drawTex2D(gl, tex, 0, 0, cw , ch, 0.5f, 0.5f, rotz * OFS_ALPHA_RATE);
			GLDrawer.drawTex2D(gl, tex, 0, 0, cw , ch, 0.5f, 0.5f, rotz);
		}
		
		// キャラアイコン (合成済みアイコン）
		if(0.0f < mIconAlpha){
			float roty = mRotateY;
			GLDrawer.setAlpha(mIconAlpha);

			GLDrawer.drawTex2D(gl, mTexCharaBack, 0, 0, CHR_WH , CHR_WH, 0.5f, 0.5f);
			// At 90 degrees the face is edge-on, so the secret texture is swapped for the icon
			// there.
			if(mRotateY < 90.0f){
				GLDrawer.drawTex2D(gl, mTexSecret, 0, 0, SECRET_WH , SECRET_WH, 0.5f, 0.5f, 0, roty, 0);			
			}else
			if((mTexCharaIcon != null) && (mTexCharaIcon.isValid())){
				// Subtracting 180 starts the icon at -90 (edge-on) and brings it to 0 (facing) as
				// mRotateY reaches 180.
				roty = roty - TURNOVER_ROTATE_Y;
				GLDrawer.drawTex2D(gl, mTexCharaIcon, 0, 0, CHR_WH , CHR_WH, 0.5f, 0.5f, 0, roty, 0);
			}
		}

		// フラッシュアニメ
		if((0.0f < mFlashAlpha) && (mTexFlash != null)) { 
			// Four copies anchored at their corner and turned by 90 degrees each build a 336 x 336
			// flash around the centre.
			final Texture tex = mTexFlash;
			final float cw = 168.0f;
			final float ch = 168.0f;
			GLDrawer.setAlpha(mFlashAlpha);
			GLDrawer.drawTex2D(gl, tex, 0, 0, cw , ch, 0.0f, 0.0f, 0.0f);
			GLDrawer.drawTex2D(gl, tex, 0, 0, cw , ch, 0.0f, 0.0f, 90.0f);
			GLDrawer.drawTex2D(gl, tex, 0, 0, cw , ch, 0.0f, 0.0f, 180.0f);
			GLDrawer.drawTex2D(gl, tex, 0, 0, cw , ch, 0.0f, 0.0f, 270.0f);
		}

		// スコープ
		if(0.0f < mScopeAlpha){
			final float SIZE = 144.0f;
			// mScopeScale goes from 2.5 down to 1.0 during scope-in and to 0 during scope-out, so
			// size runs from 360 to 144 to 0.
			float wh = SIZE * mScopeScale;
			GLDrawer.setAlpha(mScopeAlpha);
			GLDrawer.drawTex2D(gl, mTexScope, 0, 0, wh , wh, 0.5f, 0.5f);
		}
		
		GLDrawer.popAlpha();
		
		// スコープの下にあるのでここで復帰

		// 目
		if(0.0f < mSolScale){
			// The scale applies to the base, the eyes and both pupils together.
			gl.glPushMatrix();
			gl.glScalef(mSolScale, mSolScale, 0.0f);
			
			float wh = 92.0f;
			GLDrawer.drawTex2D(gl, mTexSolBase, 0, 0, wh , wh, 0.5f, 0.5f);
			float ew = 84.0f;
			float eh = 28.0f;
			float ox = 0;
			float oy = 1;
			GLDrawer.drawTex2D(gl, mTexSolEyes, ox, oy, ew , eh, 0.5f, 0.0f);
			wh = 14.0f;
			// Pupils are linearly interpolated between the two extremes; at 0.5 they sit at (-22,
			// 11) and (22, 11), and y is negated when drawn.
			float rate = mSolEyePos;
			float rev_rate = 1.0f - rate;
			float eye0_x	= (-32.0f * rate) + (-12.0f * rev_rate);
			float eye0_y	= ( 10.0f * rate) + ( 12.0f * rev_rate);
			float eye1_x	= ( 12.0f * rate) + ( 32.0f * rev_rate);
			float eye1_y	= ( 12.0f * rate) + ( 10.0f * rev_rate);
			GLDrawer.drawTex2D(gl, mTexSolPupil, eye0_x, -eye0_y, wh , wh, 0.5f, 0.5f);
			GLDrawer.drawTex2D(gl, mTexSolPupil, eye1_x, -eye1_y, wh , wh, 0.5f, 0.5f);
			
			gl.glPopMatrix();
		}
		
		// テキスト
		if(0.0f < mTextAlpha){
			GLDrawer.pushAlpha();
			GLDrawer.setAlpha(mTextAlpha);
			
			final float TEXT_W = 64.0f;
			final float TEXT_H = 64.0f;
			final float OFS_X_ADD = 60.0f;
			// Centres the glyph row: with 3 glyphs ox starts at 32 - 90 = -58, giving -58, 2 and
			// 62; with 2 glyphs it gives -28 and 32.
			float ox = TEXT_W / 2 + (mTextNum * -OFS_X_ADD) / 2;
			float oy = -80;
			
			for(int i = 0; i < mTextNum; i++){
				int cnt = mSuccessCnt + TEXT_CNT_OFFSET_TBL[i];
				Texture tex = mTexText[i];
				// A glyph whose offset count is still negative is not drawn yet, but ox still
				// advances so later glyphs keep their place.
				if( (0 <= cnt) && (tex != null) ){
					// スケールアニメーション
					GLDrawer.drawTex2D(gl, tex, ox, oy, TEXT_W , TEXT_H * ((cnt < TEXT_SCALE_TBL_NUM) ? TEXT_SCALE_TBL[cnt] : 1.0f), 0.5f, 1.0f);
				}
				ox += OFS_X_ADD;
			}
			
			// キラキラ
			if((0.0f < mKiraAlpha) && (mTexKira != null)){
				final Texture tex = mTexKira;
				
				// 加算合成
				GLDrawer.pushBlendMode();
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

				// Sparkle alpha follows mTextAlpha, so sparkles fade out with the text; mKiraAlpha
				// only turns them on.
				GLDrawer.setAlpha(mTextAlpha * KIRA_ALPHA_RATE);
				for(int i = 0; i < KIRA_NUM; i++){
					// Size pulses as 46*|sin(pi*cnt/KIRA_FREQ_TIME)|, one pulse per
					// KIRA_FREQ_TIME, and rotation makes one full turn every four pulses.
					int cnt = mSuccessCnt + KIRA_CNT_OFFSET_TBL[i];

					ox = KIRA_OFS_X_TBL[i];
					oy = -KIRA_OFS_Y_TBL[i];
					
					// 拡大縮小アニメ
					float wh = (float)(46.0 * Math.abs(Math.sin(cnt * Math.PI / KIRA_FREQ_TIME)));
					
					// 回転
					float rotz = (cnt *-360) / (float)KIRA_ROUND_FREQ_TIME;
					
					GLDrawer.drawTex2D(gl, tex, ox, oy, wh , wh, 0.5f, 0.5f, rotz);
				}

				GLDrawer.popBlendMode(gl);
			}
			
			GLDrawer.popAlpha();
		}		
		
		GLDrawer.popAlpha();
		
		GLDrawer.popBlendMode(gl);

		gl.glPopMatrix();
	}

	/**
	 * 更新.
	 */
	@Override
	public void update() {
		// A zero trigger freezes the effect, including the light rotation.
		int trg = getTrigger();
		if(trg != 0){
			switch(mStep) {
				// Falls through so the first frame after STEP_INIT already runs the flash.
				case STEP_INIT:
					mStep++;
				case STEP_FLASH:
					updateFlash();
					break;
					
				case STEP_SCOPE:
					updateScope();
					break;
				
				case STEP_TURNOVER:
					updateTurnOver();
					break;
					
				case STEP_SUCCESS:
					updateSuccess();
					break;
					
				case STEP_FADEOUT:
					updateFadeOut();
					break;
					
				case STEP_END:
					end();
					break;
			}
			
			// ライト回転処理
			mLightRotZ += LIGHT_ROTATE_SPD;
			if(mLightRotZ < -360.0f){
				mLightRotZ += 360.0f;
			}
		}
	}

	/**
	 * フラッシュアニメ.
	 */
	private void updateFlash() {
		switch(mSubStep) {
			case 0:
				mMaskAlpha = 0.0f;
				// The mask fades in during the whole flash step, independent of the sub-steps,
				// through the clamp below.
				mMaskAlphaAdd = MASK_ALPHA / MASK_FADEIN_TIME;
				
				mFlashAlpha = 0.0f;
				mCnt = FLASH_DELAY;
				
				mSubStep++;
				break;
				
			case 1:
				// After FLASH_DELAY frames the icon appears and the start sound plays; it falls
				// through so the flash begins on that same frame.
				if(--mCnt < 0){
					mIconAlpha = 1.0f;

					mCnt = 0;
					playSe(SoundManager.Se.PVP_SCOUT_START);
					mSubStep++;
				}else{
					break;
				}
			case 2:
				// Half a sine wave over FLASH_TIME: alpha rises from 0 to 1 at the midpoint and
				// back to 0.
				if(++mCnt < FLASH_TIME){
					// フェードイン・アウト
					mFlashAlpha = (float)(FLASH_ALPHA * Math.sin(mCnt * Math.PI / FLASH_TIME ));
				}else{
					mFlashAlpha =0.0f;

					// 次のステップへ
					setStep(STEP_SCOPE);
				}
				break;
		}
		
		// Clamped at MASK_ALPHA so a rounding overshoot cannot exceed 0.8.
		if(mMaskAlpha < MASK_ALPHA){
			mMaskAlpha += mMaskAlphaAdd;
			if(mMaskAlpha >= MASK_ALPHA){
				mMaskAlpha = MASK_ALPHA;
			}
		}
	}
	
	/**
	 * スコープ表示中.
	 */
	private void updateScope() {
		switch(mSubStep) {
			case 0:
				mCnt = 0;
				mSubStep++;
				break;
				
			// スコープ出現中
			case 1:
				if(++mCnt < SCOPE_IN_TIME ){
					// A quarter sine eases the scope from 2.5 toward 1.0, fast at first and
					// slowing at the end.
					mScopeScale = (float)(SCOPE_IN_SCALE_MAX - (SCOPE_IN_SCALE_MAX - SOL_SCALE_MID) * Math.sin(mCnt * Math.PI * 0.5f / SCOPE_IN_TIME));
					// Scope alpha reaches 1 halfway through scope-in.
					mScopeAlpha = (mCnt < SCOPE_FADE_IN_TIME) ? (float)mCnt / SCOPE_FADE_IN_TIME : 1.0f;
					mSolScale = calcSolScale((float)mCnt / SCOPE_IN_TIME);
				}else{
					// Final values are set exactly because the loop stops one frame short of rate
					// 1.
					mScopeScale = SOL_SCALE_MID;
					mScopeAlpha = 1.0f;
					mSolScale = SOL_SCALE_MID;
					
					// 終了時のパラメータをセット
					mSolCntEnd = SOL_LOOK_AROUND_TIME_TBL[mKind];
					
					mCnt = 0;
					mSubStep++;
				}
				break;
				
			// 周囲を見る
			case 2:
				// The position is taken before mCnt advances, so the first frame shows the centre
				// (0.5).
				mSolEyePos = calcSolLookAround(mCnt);
				
				if(++mCnt < mSolCntEnd ){
					final int SCOUT_EYE_FREQ = SOL_LOOK_AROUND_FREQ_TIME / 2;
					// The eye sound plays once per half period of the look-around wave, a fixed
					// 0.1 s before the quarter mark.
					final int SCOUT_EYE_SE_TIMING = SOL_LOOK_AROUND_FREQ_TIME / 4 - GraphicsUtil.secToFrame(0.1f); 
					int cnt = mCnt % SCOUT_EYE_FREQ;
					if(cnt == SCOUT_EYE_SE_TIMING){
						playSe(SoundManager.Se.PVP_SCOUT_EYE);
					}
				}else{
					mCnt = 0;
					mSubStep++;
				}
				break;
				
			// スコープ消失中
			case 3:
				if(++mCnt < SCOPE_OUT_TIME ){
					float rate = (float)mCnt / SCOPE_OUT_TIME;
					// The scope shrinks linearly from 1.0 to 0 while its alpha drops from 1 to 0.
					mScopeScale = SCOPE_IN_SCALE_MIN * rate + (1.0f - rate) * SOL_SCALE_MID;
					mScopeAlpha = 1.0f - rate;
					// The eyes run the same bulging curve backwards, so they swell slightly before
					// vanishing.
					mSolScale = calcSolScale(1.0f - (float)mCnt / SCOPE_OUT_TIME);
				}else{
					mScopeScale = SCOPE_IN_SCALE_MIN;
					mSolScale = SCOPE_IN_SCALE_MIN;

					// 次のステップへ
					setStep(STEP_TURNOVER);
				}
				break;
		}
	}
	
	/**
	 * スコープアニメーション用目スケール計算.
	 * @param rate
	 * @return
	 */
	private float calcSolScale(float rate){
		// Linear growth plus a half-sine bump of 0.5: rate 0.25 gives about 0.60, 0.5 gives 1.0,
		// 0.75 about 1.10 and 1.0 gives 1.0, an overshoot that settles.
		float base_scale = SOL_SCALE_MID * rate;
		return (float)(base_scale + SOL_SCALE_BOUND * Math.sin(Math.PI * rate));
	}
	
	/**
	 * 目線の計算中はカウンタを参照の位置を算出する.
	 * @param cnt
	 * @return
	 */
	private float calcSolLookAround(int cnt){
		// Amplitude 0.25*2.4 = 0.6 around 0.5 gives -0.1 to 1.1, so clamping to 0..1 makes the
		// eyes pause briefly at each side.
		float pos = (float)(0.5 + SOL_LOOK_AROUND_BASE * 2.4f * Math.sin(cnt * Math.PI * 2 / SOL_LOOK_AROUND_FREQ_TIME));
		if(pos < 0){
			pos = 0;
		}else
		if(pos > 1){
			pos = 1;
		}
		return pos;
	}
	
	/**
	 * ライトAの設定.
	 * @param a
	 */
	private void setLightAlpha(float a){
		// Only the super kind shows the rotating light; the other kinds leave mLightAlpha at 0.
		switch(mKind){
			case KIND_NORMAL_SUCCESS:
				break;
				
			case KIND_BIG_SUCCESS:
				break;
				
			case KIND_SUPER_SUCCESS:
				mLightAlpha = a;
				break;
		}
	}
	
	/**
	 * アイコン反転アニメ.
	 */
	private void updateTurnOver() {
		switch(mSubStep) {
			case 0:
				// Falls through so the flip starts on the same frame.
				mCnt = 0;
				mSubStep++;
				
			case 1:
				if(++mCnt < TURNOVER_TIME){
					// Linear turn to 180 over TURNOVER_TIME; the face swap in draw happens
					// halfway.
					mRotateY = 	TURNOVER_ROTATE_Y * mCnt / TURNOVER_TIME;
				}else{
					mRotateY = TURNOVER_ROTATE_Y; 	
					// 次のステップへ
					setStep(STEP_SUCCESS);
				}
				break;
		}
	}
	
	/**
	 * 成功表示.
	 */
	private void updateSuccess() {
		switch(mSubStep) {
			case 0:
				// Runs once as the success phase starts, then picks the jingle by kind; big and
				// super also turn on the sparkles.
				callElapsed();
				
				mCnt = 0;
				mSuccessCnt = 0;
				mTextAlpha = 1.0f;
				SoundManager.Se seSuccess;
				switch(mKind){
					default:
						seSuccess = SoundManager.Se.JINGLE_PVP_SCOUT_SUCCESS;
						break;
						
					case KIND_BIG_SUCCESS:
						mKiraAlpha = 1.0f;
						seSuccess = SoundManager.Se.JINGLE_PVP_SCOUT_GREATSUCCESS;
						break;
						
					case KIND_SUPER_SUCCESS:
						mKiraAlpha = 1.0f;
						seSuccess = SoundManager.Se.JINGLE_PVP_SCOUT_ULTRASUCCESS;
						break;
				}
				playSe(seSuccess);
				
				mSubStep++;
				
			// The light fades in over SUCCESS_IN_TIME (super kind only), then control falls into
			// the wait.
			case 1:
				if(++mCnt < SUCCESS_IN_TIME){
					setLightAlpha((float)mCnt / SUCCESS_IN_TIME);
					break;
				}
				// 次はウェイトだけ
				mCnt = SUCCESS_WAIT_TIME;
				mSubStep++;
				
			case 2:
				if(--mCnt < 0){
					// 次のステップへ
					setStep(STEP_FADEOUT);
				}
				break;
		}
		
		// Advanced every frame of this step, including the setup frame.
		mSuccessCnt++;
	}
	
	/**
	 * フェードアウト.
	 */
	private void updateFadeOut() {
		switch(mSubStep) {
			case 0:
				// Mask is pinned at full before fading in case the fade-in clamp was not reached.
				mMaskAlpha = MASK_ALPHA;
				mCnt = 0;
				mSubStep++;
				
			case 1:
				if(++mCnt < MASK_FADEOUT_TIME){
					// Text, mask, icon and light fade linearly together from full to 0 over
					// MASK_FADEOUT_TIME.
					float rate = 1.0f - (float)mCnt / MASK_FADEOUT_TIME;
					mTextAlpha = rate;
					mMaskAlpha = MASK_ALPHA * rate;
					mIconAlpha = rate;
					setLightAlpha(rate);
				}else{
					mMaskAlpha = 0;
					setStep(STEP_END);
				}
				break;
		}
	}
	
	/**
	 * 終了.
	 */
	@Override
	protected void end() {
		SceneManager sceMan = getSceneManager();
		if(sceMan != null){
			// Only per-start textures are released; the constructor textures stay for the next
			// start.
			int num = mTexText.length;
			for(int i = 0; i < num; i++){
				sceMan.removeTex(mTexText[i]);
				mTexText[i] = null;
			}			
			sceMan.removeTex(mTexCharaIcon);
			mTexCharaIcon = null;
		}
		
		// init hides the model and clears the trigger before the base end runs.
		init();
		super.end();
	}
}
