/*
 * Runs a scene that plays full-screen PvP effects. On create it builds one model object per effect
 * kind, registers each with the renderer's model manager, and loads a fixed set of sound effects.
 * It loads textures from a table when loadResource is called. On its first update after create, it
 * initializes every model once. After that, callers start an effect with reqEffect or end one
 * early with reqEffectSkip, and release unloads the sounds and textures and finishes the models.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.Se;

public class PvpEffectManager extends SceneManager {

	private static final boolean IS_LOG = false;
	private static final String TAG = "PvpEffectManager";

    /**
     * The manager never calls these two methods itself. It only hands the callback through
     * reqEffect to the chosen model's start().
     */
    public interface ICallback{
    	public void cbElapsed();// エフェクト肝の時点
    	public void cbEnd();   	// 終了時点
    }

    //効果音
	private static final Se[] SE_TBL = {
		Se.JINGLE_PVP_SCOUT_GREATSUCCESS,
		Se.JINGLE_PVP_SCOUT_SUCCESS,
		Se.JINGLE_PVP_SCOUT_ULTRASUCCESS,
		Se.JINGLE_PVP_VERSUS_RANKUP,
		Se.PVP_DEFENSE_RESULT,
		Se.PVP_SCOUT_EYE,
		Se.PVP_SCOUT_START,
		Se.PVP_VERSUS_LOSE,
		Se.PVP_VERSUS_RESULT,
		Se.PVP_VERSUS_THUNDER,
	};
	
	//テクスチャ
	private static final LoadTextureData[] TEX_TBL = {
			new LoadTextureData(R.drawable.bg,            Bitmap.Config.RGB_565),
			new LoadTextureData(R.drawable.en_coin_01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_coin_02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_coin_03,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_gunsi,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_ring_base,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_ring_front,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_r,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_a,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_n,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_k,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_u,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_p,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_kigou,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_btnlight,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_scope,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_sol_base,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_sol_eyes,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_sol_pupil,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_dai_r02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_tyou_r02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_sei_r02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_kou_r02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.fr_notput_box04_e,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_bg_radiation,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_black02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_chara_body,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_chara_head,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_chara_spear,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_gunsi_body,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_gunsi_head,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_img_shouri,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_doro01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_doro02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_doro03,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_ray01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_spark,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_syouri,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_hai,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_boku01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_boku02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_tai,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_sen,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_bg_kazari,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_tai02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_sen02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_hatena,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_thunder_01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_thunder_02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_thunder_03,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_thunder_04,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_flash_thunder,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_bg_01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_bgline_01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_bgline_02,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_bgline_03,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_gunsi_01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_heisi_01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_osiro_01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_boueisen,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_txt_kekka,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_black,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_kira01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_line,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_ray01,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_white,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_keisyo_ef_04,              Bitmap.Config.ARGB_8888),
			new LoadTextureData(R.drawable.en_flash_02,              Bitmap.Config.ARGB_8888),

	};
    /**
     * The EF_KIND values double as indexes into EF_MODEL_TBL, and EF_KIND_NUM (5) sets that
     * array's size. To add a kind, add its constant, raise EF_KIND_NUM, and fill the new slot in
     * create().
     */
    public static final int EF_KIND_RANKUP = 0;	
    public static final int EF_KIND_SPY = 1;	
    public static final int EF_KIND_BATTLE_RESULT = 2;	
    public static final int EF_KIND_BATTLE_START = 3;	
    public static final int EF_KIND_DEFENSE_RESULT = 4;
    public static final int EF_KIND_NUM = 5;	
	
	/**
	 * initStage starts at 0. The first update that sees isCreated() true leaves it at 1, and from
	 * then on update does nothing.
	 */
	private int initStage;
    private ArrayList<Se> mSeArray;
    /**
     * The slots are null until create() fills them and null again after release(), which is why
     * every loop over this table checks for null.
     */
    private final GLModelPvpEffect[] EF_MODEL_TBL = new GLModelPvpEffect[EF_KIND_NUM];

	/**
	 * This flag is set only after all models are registered and the sounds are loaded. Since
	 * update() waits on isCreated(), initialize() cannot run on a half-built table.
	 */
	private boolean			mIsCreated = false;
	
	
	/**
	 * Passes the application context, not the Activity itself, to the scene base class.
	 */
	public PvpEffectManager(Activity act) {
		super(act.getApplicationContext());
	}


	/**
	 * Order matters here. The models are built with this manager and registered first, then the
	 * sounds are loaded, and only then is the created flag raised.
	 */
	@Override
	public void create() {
		GLRenderer		glr = getGLRenderer();
		GLModelManager	glmMan = glr.getGLModelManager();
		EF_MODEL_TBL[EF_KIND_RANKUP] 			= new GLModelPvpEffectRankUp(this);
		EF_MODEL_TBL[EF_KIND_SPY] 				= new GLModelPvpEffectSpy(this);
		EF_MODEL_TBL[EF_KIND_BATTLE_RESULT] 	= new GLModelPvpEffectBattleResult(this);
		EF_MODEL_TBL[EF_KIND_BATTLE_START] 		= new GLModelPvpEffectBattleStart(this);
		EF_MODEL_TBL[EF_KIND_DEFENSE_RESULT] 	= new GLModelPvpEffectDefenseResult(this);

		// All five slots are filled just above, so this null check guards only against slots left
		// empty in the future.
		for(GLModelPvpEffect mdl : EF_MODEL_TBL){
			if(mdl != null){
				glmMan.addModel(mdl);
			}
		}
		
		setupSound();
		mIsCreated = true;
		
	}

	/**
	 * Tear-down runs in this order: unload sounds, release textures, then finish each model and
	 * clear its slot. After this, reqEffect and reqEffectSkip find null slots and do nothing.
	 */
	@Override
	public void release() {
		
		releaseSound();
		releaseAllTexture();
		if(EF_MODEL_TBL != null){
			final int num = EF_MODEL_TBL.length;
			for(int i=0; i<num; i++){
				final GLModelPvpEffect mdl = EF_MODEL_TBL[i];

				if(mdl != null){
					mdl.finish();
					EF_MODEL_TBL[i] = null;
				}
			}
		}
		
	}
	
    /**
     * Each call builds a new list from SE_TBL, so calling it twice loads the full set again rather
     * than adding to the old list.
     */
    private void setupSound() {
        mSeArray = new ArrayList<Se>();
        for (Se se : SE_TBL) {
            mSeArray.add(se);
        }
        loadSe(mSeArray);
    }

    /**
     * If create() never ran, mSeArray is still null and there is nothing to unload, so this check
     * keeps the call harmless.
     */
    private void releaseSound() {
        if (mSeArray != null && !mSeArray.isEmpty()) {
        	unloadSe(mSeArray);

        }
    }

	/**
	 * A single option object serves every texture. Auto-resize is set once for all of them, while
	 * the wrap mode and bitmap config are written again for each entry so nothing carries over
	 * from the previous texture.
	 */
	@Override
	public void loadResource(GL10 gl) {
        final Context c = getContext();
        final Resources res = c.getResources();
        final GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
		opt.setAutoResize(true);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);
        for(LoadTextureData texData : TEX_TBL){
        	// Both axes follow the one flag. For example, an entry whose isRepeat() is true gets
        	// repeat wrapping both horizontally and vertically.
        	final boolean is_repeat = texData.isRepeat();
        	opt.setWarpRepeatH(is_repeat);
        	opt.setWarpRepeatV(is_repeat);
			opt.setBmpConfig(texData.config);
			final int resId = texData.resId;
	        loadTexture(gl, res, resId, opt);
		}
	}

	/**
	 * Worked case: on the first update after create(), initStage is 0 and isCreated() is true.
	 * initialize() sets initStage to 0, then the increment makes it 1, so later calls match no
	 * case.
	 */
	@Override
	public void update() {
		switch (initStage) {
		case 0:	//load開始
			if (this.isCreated()) {
				this.initialize();
				initStage++;
			}
			break;
		}
	}

	@Override
	public boolean isCreated() {
		return mIsCreated;
	}
   
    /**
     * A kind outside 0 to 4, or a slot that is null, is ignored without any error. A valid kind,
     * for example 2, selects the battle-result model, which runs init() and then start() with the
     * caller's callback and Bundle.
     */
    public void reqEffect(int kind, ICallback cb, Bundle args){
    	if(kind >= 0 && kind < EF_MODEL_TBL.length ){
        	final GLModelPvpEffect mdl = EF_MODEL_TBL[kind];

    		if(mdl != null){
    			mdl.init();
    			mdl.start(cb, args);
    		}
    	}
    }
    
    /**
     * Uses the same bounds and null checks as reqEffect, but calls only skip(), with no init().
     */
    public void reqEffectSkip(int kind){
    	if(kind >= 0 && kind < EF_MODEL_TBL.length ){
        	final GLModelPvpEffect mdl = EF_MODEL_TBL[kind];

    		if(mdl != null){
    			mdl.skip();
    		}
    	}
    }
    
    /**
     * Runs init() on every non-null model. This is the same init() that reqEffect calls again
     * before each start.
     */
    private void initialize(){
		for(GLModelPvpEffect m : EF_MODEL_TBL){
			if(m != null){
				m.init();
			}
		}

		// Setting initStage to 0 here does not stick, because update() increments it to 1 right
		// after this method returns.
		initStage = 0;
	}
	


}
