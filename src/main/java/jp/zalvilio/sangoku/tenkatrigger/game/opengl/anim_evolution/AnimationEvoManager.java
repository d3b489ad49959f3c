/*
 * Runs the evolution scene. loadResource loads the scene textures and builds texture keys for the
 * source character's icon and the evolved character's card. create builds the models, registers
 * them with the GLModelManager and loads the sound effects. update advances a ten-step sequence
 * held in mRn0, making one check per frame; each step waits on a model's completion query, a fade
 * or a frame counter before starting the next effects, and the last step finishes the activity on
 * a tap. release unloads sounds and textures and fades the BGM back in.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.GLModelFadeMask;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.Se;

/**
 * 進化演出.
 */
public class AnimationEvoManager extends SceneManager {

	private static final String TAG = "AnimationEvoManager";

	/**
	 * One second of frames before the bamboo and the circle start.
	 */
	private static int FIRST_WAIT = GraphicsUtil.secToFrame(1.0f);

	private static float FADEOUT_WAIT_SEC = 1f;
	private static float FADE_WAIT_SEC = 0.25f;
	private static float FADEIN_WAIT_SEC = 0.5f;
	private static float BIGCARD_BORN_TIME_SEC = 0.5f;
	
	/**
	 * Degrees per frame for one full turn in 0.25 s, 1 s and 10 s; as the card sequence advances
	 * the circle is switched to LOW, then MID, then HI.
	 */
	private static final float CIRCLE_ROTATE_SPD_HI = -360f / GraphicsUtil.secToFrame(0.25f);
	private static final float CIRCLE_ROTATE_SPD_MID = -360f / GraphicsUtil.secToFrame(1.0f);
	private static final float CIRCLE_ROTATE_SPD_LOW = -360f / GraphicsUtil.secToFrame(10.0f);
	
	// コンテキスト
	protected Context mContext;
	protected boolean mIsCreated;

	// -------------------------------------------------------------------------------
	// 各種制御フラグ
	protected int mCount;
	/**
	 * Current step of the update sequence, from 0 to 9.
	 */
	protected short mRn0;


	// 画像ID（合成された側）
	protected int mChrResId;
	
	// 進化後画像ID
	protected int mNextChrResId;
	
	// キャラID
	protected int mChrCharaId;
	/**
	 * Evolved character; loadResource dereferences it, so it is expected to be non-null.
	 */
	protected UserCharacter mNextUserChara;
	
	protected GLModelFadeMask mMdFade;
	protected GLModelEvoBg mMdBg;
	protected GLModelEvoBamboo mMdBamboo;
	protected GLModelEvoCircle mMdCircle;
	protected GLModelEvoCard mMdCard;
	protected GLModelEvoShine mMdShine;
	protected GLModelEvoBigCard mMdBigCard;
	protected GLModelEvoRiseEffects mMdRiseEffects;

	/**
	 * Sound effects loaded in setupSound, kept so that releaseSound can unload the same list.
	 */
	protected ArrayList<SoundManager.Se> mSeArray;

	// ===========================================================================
	public AnimationEvoManager(Context context, int chr_id, UserCharacter next_uc) {
		super(context);
		mContext = context;
		mIsCreated = false;
		
		mChrCharaId = chr_id;
		mNextUserChara = next_uc;
	}

	// ===========================================================================
	@Override
	public boolean isCreated() {
		return mIsCreated;
	}
	
	// -------------------------------------------------------------------------------
	/**
	 * ゲームシーン用に新しくモデル生成.
	 */
	@Override
	public void create() {
		// 演出用3Dモデル群
		GLModelManager glmMan = getGLRenderer().getGLModelManager();

		// フェードマスク
		mMdFade = new GLModelFadeMask(AnimEvoConst.PRIO_ID_FADEMASK);
		glmMan.addModel(mMdFade);

		// 円形背景
		mMdBg = new GLModelEvoBg();
		glmMan.addModel(mMdBg);

		// 竹演出
		mMdBamboo = new GLModelEvoBamboo();
		glmMan.addModel(mMdBamboo);
		
		// カード演出魔法陣
		mMdCircle = new GLModelEvoCircle();
		glmMan.addModel(mMdCircle);
		
		// カードベース演出
		mMdCard = new GLModelEvoCard(mChrResId);
		// mChrResId and mNextChrResId are set in loadResource; if create ran first, both would
		// still be 0.
		glmMan.addModel(mMdCard);
		
		// 輝き
		mMdShine = new GLModelEvoShine();
		glmMan.addModel(mMdShine);
		
		// 大型カード
		mMdBigCard = new GLModelEvoBigCard(mNextChrResId);
		glmMan.addModel(mMdBigCard);
		
		// 下から舞い上がる演出
		mMdRiseEffects = new GLModelEvoRiseEffects();
		glmMan.addModel(mMdRiseEffects);
		
		// サウンドのセットアップ
		setupSound();
		
		// Marks the scene as ready; update stays in step 0 until this is set.
		mIsCreated = true;
	}

	// -------------------------------------------------------------------------------
	/**
	 * インゲームのみで管理しているリソースの開放
	 */
	@Override
	public void release() {
		// Sounds are unloaded before textures, and the BGM that was faded out in step 0 is faded
		// back in.
		MyLog.DebugLog(TAG, "release");
		
		// サウンド解放
		releaseSound();
		// テクスチャ解放
		releaseAllTexture();
		
		// BGMフェードイン
		bgmFadeIn();
	}

	// -------------------------------------------------------------------------------
	/**
	 * 進化演出画面に必要なサウンドのセットアップを行う.<br>
	 */
	protected void setupSound() {
		// SEロード
		mSeArray = new ArrayList<SoundManager.Se>();
		// The list covers every effect that update plays (start jingle, bells, fusion sound and
		// general jingle) plus the bamboo and flash sounds.
		mSeArray.add(SoundManager.Se.JINGLE_EVOLVE_START);		// 進化開始ジングル
		mSeArray.add(SoundManager.Se. JINGLE_EVOLVE_GENERAL);	// 汎用演出用ジングル
		mSeArray.add(SoundManager.Se.BAMBOO_MOVE);				// 竹移動音
		mSeArray.add(SoundManager.Se.FLASH);
		mSeArray.add(SoundManager.Se.BELLS);					// 鈴
		mSeArray.add(SoundManager.Se.FUSION_EVOLVE);

		// ロード
		loadSe(mSeArray);
	}
	
	private void releaseSound() {
		// ロードしたSEを個別にunloadする.
		if ((mSeArray != null) && (!mSeArray.isEmpty())) {
			// Skipped when setupSound never ran, because mSeArray is then still null.
			unloadSe(mSeArray);
		}
	}
	
	// -------------------------------------------------------------------------------
	@Override
	public void loadResource(GL10 gl) {
		Resources res = mContext.getResources();

		ImageCache cache = ImageCache.getInstance();
		// Bitmap format per texture: RGB_565 for the opaque background, ARGB_8888 for the bamboo,
		// ARGB_4444 for the glow images and ALPHA_8 for single-channel shapes.
		final LoadTextureData[] TEX_TBL = {
				new LoadTextureData(R.drawable.en_sinka_bg_00_1, Config.RGB_565),	// 背景

				new LoadTextureData(R.drawable.en_sinka_bamboo_01, Config.ARGB_8888),
				new LoadTextureData(R.drawable.en_sinka_bamboo_02, Config.ARGB_8888),
				new LoadTextureData(R.drawable.en_sinka_bamboo_03, Config.ARGB_8888),
				new LoadTextureData(R.drawable.en_sinka_bamboo_04, Config.ARGB_8888),
				new LoadTextureData(R.drawable.en_sinka_bamboo_05, Config.ARGB_8888),
				
				new LoadTextureData(R.drawable.en_sinnka_hakke11, Config.ARGB_4444), 	// 残像
				new LoadTextureData(R.drawable.en_keisyo_hakke06, Config.ARGB_4444), 	// 硬い輝き
				new LoadTextureData(R.drawable.en_keisyo_hakke07, Config.ARGB_4444),		// 光芒
				
				new LoadTextureData(R.drawable.flash_01, Config.ALPHA_8), 				// 一瞬の光
				new LoadTextureData(R.drawable.kuji_card02, Config.ALPHA_8), 			// 枚数の減るカード
				new LoadTextureData(R.drawable.en_shinki_01, Config.ALPHA_8), 			// 隠しカードの文字とか金の点
				new LoadTextureData(R.drawable.en_keisyo_ef_02, Config.ALPHA_8), 		// 魔法陣
				new LoadTextureData(R.drawable.kuji_card, Config.ALPHA_8), 				// カード裏
				new LoadTextureData(R.drawable.light_1, Config.ALPHA_8), 				// 光点
		};
		final GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
		// Textures are resized automatically and do not repeat in either direction.
		opt.setAutoResize(true);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);

		for (final LoadTextureData texData : TEX_TBL) {
			final int resId = texData.resId;
			opt.setBmpConfig(texData.config);
			int texId = loadTexture(gl, res, resId, opt);
			// A failed load returns 0 and is only logged; the remaining textures still load.
			if (texId == 0) {
				MyLog.DebugLog(TAG, "texture load ERROR! [" + resId + "]");
			}
		}
		
		// イベントキャラ画像の読み込み
		mChrResId = cache.getCharaKey(ImageCache.KIND_CHARA_ICON, mChrCharaId);
		mNextChrResId = cache.getCharaKey(ImageCache.KIND_CHARA_CARD, mNextUserChara.getChara_id());

		// キャラ用のbitmapをキャッシュから持ってくる
		opt.setBmpConfig(Config.RGB_565);
		Bitmap bmp = cache.getCharaIconBmp(mChrCharaId);
		loadTexture(gl, bmp, mChrResId, opt);
		
		bmp = AnimUtility.createCharaCardBitmap(mNextUserChara);
		loadTexture(gl, bmp, mNextChrResId, opt);
	}

	// -------------------------------------------------------------------------------
	@Override
	public void update() {
		switch (mRn0) {
		case 0:
			// ロード待ち
			if (isCreated()) {
				// initialize also sets mRn0 to 0, so the increment below moves the sequence to
				// step 1.
				initialize();
				// BGMフェードアウト
				bgmFadeOut();
				
				mMdBg.start();
				mMdFade.setVisible(false);				
				
				// 演出開始ジングル
				playSe(Se.JINGLE_EVOLVE_START);
								
				mCount = FIRST_WAIT;
				mRn0++;
			}
			break;
		case 1:
			// Step 1: after FIRST_WAIT frames the bamboo starts moving and the circle starts.
			if (--mCount <= 0) {				
				// 竹移動開始
				mMdBamboo.startBamboo();
				// 魔法陣
				mMdCircle.start();
				mRn0++;
			}
			break;
		// Step 2: once the bamboo stops, the circle turns once every 10 s and flashes, and the
		// card enters.
		case 2:
			// 竹演出終了
			if (mMdBamboo.isMoveEnd()) {
				// 魔法陣回転アップ
				mMdCircle.setRotate(CIRCLE_ROTATE_SPD_LOW);
				// 魔法陣発光開始
				mMdCircle.startFlash();				
				// カード演出に入る
				mMdCard.start();
				// 鈴再生
				playSe(Se.BELLS);
				
				mRn0++;
			}

			break;
			
		// Steps 3 and 4 speed the circle up: one turn per second once the card is in place, then
		// one per 0.25 s, together with the shine, when the card finishes.
		case 3:
			// カード所定位置に到達
			if (mMdCard.isCardScreenIn()) {
				// 魔法陣回転アップ
				mMdCircle.setRotate(CIRCLE_ROTATE_SPD_MID);
				mRn0++;
			}

			break;
		
		case 4:
			// カードと魔法陣から光が放出される
			if (mMdCard.isCardToFinish()) {
				// 魔法陣回転アップ
				mMdCircle.setRotate(CIRCLE_ROTATE_SPD_HI);
				// 輝き発動
				mMdShine.start();
				// 演出再生
				playSe(Se.FUSION_EVOLVE);
				
				
				mRn0++;				
			}
			break;
		// Step 5 starts a one-second fade-out once the card has moved off; step 6 waits for it to
		// end and then sets a 0.25 s pause.
		case 5:
			// カード・魔法陣退場
			if (mMdCard.isMoveEnd()) {
				mMdFade.setFade(GLModelFadeMask.MODE_FADE_OUT, FADEOUT_WAIT_SEC, false);
				mRn0++;
			}
			break;
			
		case 6:
			// フェードアウト待ち
			if (!mMdFade.isFadeing()) {
				mCount = GraphicsUtil.secToFrame(FADE_WAIT_SEC);
				mRn0++;
			}
			break;
		// Step 7 runs behind the fully faded mask: it hides the earlier models, schedules the big
		// card after 0.5 s, starts the rising effects, brightens the background and fades the mask
		// in over 0.5 s.
		case 7:
			if (--mCount <= 0) {
				// 演出用モデルを非表示に
				mMdBamboo.setVisible(false);
				mMdCircle.setVisible(false);
				mMdCard.setVisible(false);
				mMdShine.setVisible(false);
				
				//　大型カード
				mMdBigCard.setBorn(BIGCARD_BORN_TIME_SEC);
				
				// 混沌系演出登場
				mMdRiseEffects.startAction();
				
				// BG輝度アップ
				mMdBg.setBright(0.25f);
				
				// フェードイン
				mMdFade.setFade(GLModelFadeMask.MODE_FADE_IN, FADEIN_WAIT_SEC, false);

				mRn0++;
			}
			break;
			
		case 8:
			if (!mMdFade.isFadeing()) {
				playSe(Se.JINGLE_EVOLVE_GENERAL);
				
				// Clears any tap made during the animation, so only a tap after this point ends
				// the scene.
				resetTouchTap();
				mRn0++;
			}
			break;
		// Step 9 needs mContext to be an Activity; the tap finishes it, and
		// AnimEvoActivity.onDestroy then releases this manager.
		case 9:
			// タッチで終了
			if (isTouchTap()) {
				((Activity)mContext).finish();
			}			
			break;
		
		}
		
	}

	// -------------------------------------------------------------------------------
	private void initialize() {		
		// モデルの初期化
		GLModel models[] = {
				mMdFade,
				mMdBg,
				mMdBamboo,
				mMdCircle,
				mMdCard,
				mMdShine,
				mMdBigCard,
				mMdRiseEffects,
			};
		// Each model resets to its start state before the sequence begins; the counter and the
		// step are then zeroed.
		for (GLModel m : models) {
			m.init();
		}
		mCount = 0;
		mRn0 = 0;
	}

}
