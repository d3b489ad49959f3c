/*
 * Runs the rebirth scene on top of the evolution animation manager, overriding only resource
 * loading and model creation. loadResource loads a fixed table of rebirth textures. It then loads
 * the current character's icon and a card bitmap of the next character, storing their texture keys
 * in mChrResId and mNextChrResId. create builds the fade mask, background, bamboo, circle, card,
 * shine, big card and rise-effect models and adds each to the renderer's model manager. It passes
 * those keys to the card and big-card models, sets up sound and marks the scene created.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.GLModelFadeMask;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.AnimationEvoManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class AnimationRebManager extends AnimationEvoManager {
	private static final String TAG = "AnimationRebManager";
	
	//---------------------------------------------------------------
	// constructor / destructor
	public AnimationRebManager(Context context, int chr_id, UserCharacter next_uc) {
		// All state is held by the superclass; fields read below, such as mContext, mChrCharaId
		// and mNextUserChara, are inherited from it.
		super(context, chr_id, next_uc);
	}
	
	//---------------------------------------------------------------
	// functions (GLManager)
	@Override
	public void loadResource(GL10 gl) {
		Resources res = mContext.getResources();
		ImageCache cache = ImageCache.getInstance();

		// Textures
		// IMPORTANT!!
		// これらリソースが、同じGLThreadから ２度以上読み込まれないように注意。
		{
			// Each entry pairs a drawable with the bitmap format it is decoded into: the
			// background uses RGB_565, the five bamboo strips ARGB_8888, the three hakke images
			// ARGB_4444, and every remaining image ALPHA_8.
			SceneManager.LoadTextureData TEX_TBL[] =
				new SceneManager.LoadTextureData[] {
					new SceneManager.LoadTextureData(R.drawable.en_tensei_bg_00_1, Bitmap.Config.RGB_565),
					new SceneManager.LoadTextureData(R.drawable.en_tensei_bamboo_01, Bitmap.Config.ARGB_8888),
					new SceneManager.LoadTextureData(R.drawable.en_tensei_bamboo_02, Bitmap.Config.ARGB_8888),
					new SceneManager.LoadTextureData(R.drawable.en_tensei_bamboo_03, Bitmap.Config.ARGB_8888),
					new SceneManager.LoadTextureData(R.drawable.en_tensei_bamboo_04, Bitmap.Config.ARGB_8888),
					new SceneManager.LoadTextureData(R.drawable.en_tensei_bamboo_05, Bitmap.Config.ARGB_8888),
					new SceneManager.LoadTextureData(R.drawable.en_sinnka_hakke11, Bitmap.Config.ARGB_4444),
					new SceneManager.LoadTextureData(R.drawable.en_keisyo_hakke06, Bitmap.Config.ARGB_4444),
					new SceneManager.LoadTextureData(R.drawable.en_keisyo_hakke07, Bitmap.Config.ARGB_4444),
					new SceneManager.LoadTextureData(R.drawable.flash_01, Bitmap.Config.ALPHA_8),
					new SceneManager.LoadTextureData(R.drawable.kuji_card02, Bitmap.Config.ALPHA_8),
					new SceneManager.LoadTextureData(R.drawable.en_shinki_01, Bitmap.Config.ALPHA_8),
					
					// OES
					new SceneManager.LoadTextureData(R.drawable.en_keisyo_ef_02, Bitmap.Config.ALPHA_8),
					new SceneManager.LoadTextureData(R.drawable.kuji_card, Bitmap.Config.ALPHA_8),
					new SceneManager.LoadTextureData(R.drawable.light_1, Bitmap.Config.ALPHA_8),
				};
			// One option object serves every load in this method: auto-resize is on and repeat
			// wrapping is off in both directions, and only the bitmap config is changed before
			// each load.
			GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
			opt.setAutoResize(true);
			opt.setWarpRepeatH(false);
			opt.setWarpRepeatV(false);
			for (SceneManager.LoadTextureData texData : TEX_TBL) {
				int resId = texData.resId;
				opt.setBmpConfig(texData.config);
				int texId = loadTexture(gl, res, resId, opt);
				// A zero texture id is only logged; the loop carries on with the next entry.
				if (texId == 0) {
					MyLog.DebugLog(TAG, "texture load ERROR! [" + resId + ']');
				}
			}
			// アイコン
			{
				// The icon key uses the current character id and the card key uses the next
				// character's chara id, so mNextUserChara must be non-null here.
				mChrResId = cache.getCharaKey(ImageCache.KIND_CHARA_ICON, mChrCharaId);
				mNextChrResId = cache.getCharaKey(ImageCache.KIND_CHARA_CARD, mNextUserChara.getChara_id());
				// Both character textures are decoded as RGB_565, replacing the ALPHA_8 config the
				// last table entry left in opt.
				opt.setBmpConfig(Bitmap.Config.RGB_565);
				// 当たり前だが、ImageCacheから取得した Bitmap は、
				// OpenGL 側で勝手にリサイクルしてはいけない。
				Bitmap bmp = cache.getCharaIconBmp(mChrCharaId);
				loadTexture(gl, bmp, mChrResId, opt);
				// Unlike the icon, the card bitmap is built here from the next character's data,
				// not fetched from ImageCache.
				bmp = AnimUtility.createCharaCardBitmap(mNextUserChara);
				loadTexture(gl, bmp, mNextChrResId, opt);
			}
			
		}
	}
	@Override
	public void create() {
		// The card and big card receive mChrResId and mNextChrResId, which loadResource sets, so
		// loadResource must run before create for those models to get loaded keys.
		GLModelManager glmMan = getGLRenderer().getGLModelManager();
		{
			mMdFade = new GLModelFadeMask(AnimRebConst.PRIO_ID_FADEMASK);
			glmMan.addModel(mMdFade);
		}
		{
			mMdBg = new GLModelRebBg();
			glmMan.addModel(mMdBg);
		}
		{
			mMdBamboo = new GLModelRebBamboo();
			glmMan.addModel(mMdBamboo);
		}
		{
			mMdCircle = new GLModelRebCircle();
			glmMan.addModel(mMdCircle);
		}
		{
			mMdCard = new GLModelRebCard(mChrResId);
			glmMan.addModel(mMdCard);
		}
		{
			mMdShine = new GLModelRebShine();
			glmMan.addModel(mMdShine);
		}
		{
			mMdBigCard = new GLModelRebBigCard(mNextChrResId);
			glmMan.addModel(mMdBigCard);
		}
		{
			mMdRiseEffects = new GLModelRebRiseEffects();
			glmMan.addModel(mMdRiseEffects);
		}
		
		setupSound();
		
		// Set last, after every model is added and sound is set up.
		mIsCreated = true;
	}

}
