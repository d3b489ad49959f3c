/*
 * Drives the composition animation scene: create() builds the GL models and registers them with
 * the renderer's model manager, loadResource() uploads their textures, and update() advances a
 * step machine that stages the sequence call by call. The steps run in a fixed order. Source
 * character cards appear, are sent toward the octagon's card as it rises a second time, and the
 * screen fades out. The big result card and success text are then revealed as it fades back in,
 * and the success jingle plays. mIsFinish is set at that last step for the owning activity to
 * poll, and release() unloads sounds and textures and fades the BGM back in.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.GLModelEffectShiningStar;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.GLModelFadeMask;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.Se;

/**
 * OpenGL アニメーション Compositionのモデル管理を行うマネージャ.
 *
 */
public class AnimationCompositionManager extends SceneManager {
	private static final String TAG = "AnimationCompositionManager";
	
	// 定数定義
	private static final float WHITE_WAIT_SEC = 0.25F;
	private static final float RISE_UP_TIME_SEC = 0.5F;
	private static final float RISE2_UP_TIME_SEC = 0.75F;
	private static final float RISE2_ROT_TIME_SEC = 0.75F;
	private static final float FADEIN_WAIT_SEC = 0.5F;
	private static final float FADEOUT_WAIT_SEC = 0.5F;

	/**
	 * These are the values the activity reads from the success_id extra; SUCCESS_ID_GREAT selects
	 * the bigger success jingle.
	 */
	public static final int SUCCESS_ID_NORMAL = 0;
	public static final int SUCCESS_ID_GREAT = 1;

	/**
	 * Frame counts derived from seconds via GraphicsUtil.secToFrame; update() decrements mCount
	 * once per call, so each wait lasts that many update calls.
	 */
	private static final int FIRST_WAIT = GraphicsUtil.secToFrame(FADEIN_WAIT_SEC);

	private static final int RISE_END_WAIT = GraphicsUtil.secToFrame(1.25F); 
	/**
	 * Covers both halves of the second rise, 0.75 + 0.75 = 1.5 seconds.
	 */
	private static final int RISE2_END_WAIT = GraphicsUtil.secToFrame(RISE2_UP_TIME_SEC + RISE2_ROT_TIME_SEC);

	// モデルリスト
    private GLModelFadeMask mMdFade;
    
	private GLModelCompositionBg mMdBg;
	private GLModelCompositionLightBg mMdLightBg;
	
	private GLModelOctagon mMdOct;
	// 八角モデル内のカード、光エフェクト
	private GLModelOctCard mCmdCard;
	private GLModelOctLightCircle mCmdEfCircle;

	private GLModelEffectShiningStar mMdEfShining;
	
    private ArrayList<GLModelCompositionCard> mMdCards;

    // メッセージクラス
    private GLModelSuccess mMdSuccess;
    private GLModelBigCard mMdBigCard;

    // Timeクラス
	private int mCount;
		
	// ステップ制御
	private short mStep;

	/**
	 * Set only in step 6 of update(); the activity reads it through isFinish().
	 */
	private boolean mIsFinish;

    /**
     * Held weakly so the manager does not keep the context alive; loadResource() quits if it has
     * been collected.
     */
    private final WeakReference<Context> mContext;
    private boolean mIsCreated;			// 生成済
	private final int mSuccessId;   // 成功度
	/**
	 * Chosen in setupSound() from mSuccessId and played again when the sequence ends.
	 */
	private SoundManager.Se mSuccessSe;
	/**
	 * ImageCache keys for the base character's icon and card; create() builds the octagon and big
	 * card models with them, and loadResource() uploads bitmaps under the same keys so the
	 * textures match those models.
	 */
	private final int mChrIconResId;
	
	private final int mChrCardResId;
	
	private final int mChrId;
	private final UserCharacter mUChr;  // 素体キャラクター
	
	// 合成キャラアイコン
	private final ArrayList<Integer> mCompoIconCharaIds;

    /** 合成時にカードが成長してくるイメージで、各成長開始遅延時間 */
    private float[] mBornDeleys;
    /** 成長後、金ペンタクルの大きさに収束していく各開始遅延時間 */
    private float[] mTargetMoveDeleys;
    
    // アニメーション再生時に再生するSEのセット
    private ArrayList<SoundManager.Se> mSeArray;

	/**
	 * コンストラクタ.
	 * 
	 * @param context	コンテキスト
     * @param success_id  成功度数(SUCCESS_ID_NORMAL: ふつう, SUCCESS_ID_GREAT: 大成功)
	 * @param user_chara  素体キャラ
     * @param compo_chr_ids  合成されたキャラID一覧
	 */
	public AnimationCompositionManager(Context context, int success_id, UserCharacter user_chara, ArrayList<Integer> compo_chr_ids) {
		super(context);

		mContext = new WeakReference<Context>(context);
        mIsCreated = false;

        mSuccessId = success_id;
        // 合成によりキャラが成長したイメージ
        if (user_chara == null) {
        	// A missing character is replaced by an empty one so getChara_id() and the later card
        	// bitmap creation still have an object to work on.
        	user_chara = new UserCharacter();
        }
        ImageCache cache = ImageCache.getInstance();
        int chr_id = user_chara.getChara_id();
        mChrIconResId = cache.getCharaKey(ImageCache.KIND_CHARA_ICON, chr_id);
		mChrCardResId = cache.getCharaKey(ImageCache.KIND_CHARA_CARD, chr_id);
		mChrId = chr_id;
		mUChr = user_chara;
		// 合成元キャラ
		mCompoIconCharaIds = new ArrayList<Integer>(compo_chr_ids.size());
		// Copied element by element, so later changes to the caller's list do not reach this
		// manager.
		for (int cid : compo_chr_ids) {
			mCompoIconCharaIds.add(cid);
		}
	}

	/**
	 * モデル生成が完了しているかどうか確認する
	 * @return	true = 完了、false = 未完了
	 */
	@Override
	public boolean isCreated() {
		return mIsCreated;
	}

	public boolean isFinish() {
		return mIsFinish;
	}

	/**
	 * Must complete before update() leaves step 0, which waits on isCreated(); mIsCreated is set
	 * last so a partly built scene is never started.
	 */
	@Override
	public void create() {
        GLModelManager glmMan = getGLRenderer().getGLModelManager();
        ImageCache cache = ImageCache.getInstance();

        // 背景フェード 
        mMdFade = new GLModelFadeMask(AnimCompositionConst.PRIO_ID_FADEMASK);
        glmMan.addModel(mMdFade);

        // 背景
        mMdBg = new GLModelCompositionBg();
        glmMan.addModel(mMdBg);

        // 光背景
        mMdLightBg = new GLModelCompositionLightBg();
        glmMan.addModel(mMdLightBg);

		// 八角モデル
        mMdOct = new GLModelOctagon(mChrIconResId, glmMan);
        glmMan.addModel(mMdOct);

		// 大きいカードモデル (キャラ生成結果用)
        mMdBigCard = new GLModelBigCard(mChrCardResId);
        glmMan.addModel(mMdBigCard);
		
		// 成功テキスト
        mMdSuccess = new GLModelSuccess(mSuccessId);
        glmMan.addModel(mMdSuccess);
		
		// バシバシ エフェクト用座標
		final short[] effect_tbl = new short[] {
				-245, 425, 1,
				-196, 429, 0,
				239, 416, 0,
				244, -241, 0,
				239, -275, 1,
				-235, -264, 1,
		};
        // The sparkle texture R.drawable.en_keisyo_ef_02 is also listed in loadResource()'s table,
        // so it is uploaded with the scene's other textures.
        mMdEfShining = new GLModelEffectShiningStar(
        		AnimCompositionConst.PRIO_ID_EF_SPARKLE, R.drawable.en_keisyo_ef_02, effect_tbl);
        glmMan.addModel(mMdEfShining);

        // ステータスモデル
        ArrayList<GLModelCompositionCard> cards = new ArrayList<GLModelCompositionCard>(mCompoIconCharaIds.size());
        // One card model per source character, in list order; that order is the index used later
        // into the delay and position tables.
        for (Integer cId : mCompoIconCharaIds) {
            int rId = cache.getCharaKey(ImageCache.KIND_CHARA_ICON, cId);
            GLModelCompositionCard c = new GLModelCompositionCard(rId);
            glmMan.addModel(c);
            cards.add(c);
        }
        mMdCards = cards;
        
        // ペンタクルモデル
        mCmdCard = mMdOct.getModelCard();
        mCmdEfCircle = mMdOct.getModelEfCircle();

        // Sound is set up here so mSeArray exists before release() may need to unload it.
        setupSound();
        
        mIsCreated = true;
	}

    /**
     * リソース解放
     */
    @Override
    public void release() {
    	// Order: sounds, then every texture via the superclass, then the BGM fade-in that follows
    	// the fade-out started in update()'s step 0.
    	MyLog.DebugLog(TAG, "release");
		releaseSound();
		
		super.releaseAllTexture();
		
		bgmFadeIn();
    }

    /**
     * SEをセットアップする
     */
    private void setupSound() {
    	// The list holds four effects, three fixed ones plus the success jingle picked below; all
    	// are loaded together here and unloaded together in releaseSound().
    	mSeArray = new ArrayList<Se>();
    	mSeArray.add(Se.JINGLE_COMPOSITION_START);	// 開始
    	mSeArray.add(Se.COMPOSIT_CHARACTER);	// 回転
    	mSeArray.add(Se.FLASH);				// 光
    	// 成功タイプ
    	switch (mSuccessId) {
    	case SUCCESS_ID_GREAT:
    		mSuccessSe = Se.JINGLE_COMPOSITION_SUCCESS_BIG;
    		break;
    		
    	// Any value other than SUCCESS_ID_GREAT, including unknown ones, falls back to the normal
    	// jingle.
    	default:
    		mSuccessSe = Se.JINGLE_COMPOSITION_SUCCESS;
    		break;
    	}
    	mSeArray.add(mSuccessSe);
    	
        loadSe(mSeArray);
    }
    
    /**
     * SEを解放する
     */
    private void releaseSound() {
        // mSeArray is still null if create() never ran, so a release() before create() unloads
        // nothing.
        if (mSeArray != null && !(mSeArray.isEmpty())) {
            unloadSe(mSeArray);
        }
    }

	/**
	 * テクスチャロード.
	 * 
	 * @param gl GLレンダラー
	 * 
	 */
    @Override
	public void loadResource(GL10 gl) {
		Context context = null;
		if (mContext != null) {
			context = mContext.get();
		}
		// If the context has been collected, or has no Resources, no texture is loaded at all.
		if (context == null) {
			return;
		}
		Resources res = context.getResources();
		if (res == null) {
			return;
		}
		final ImageCache cache = ImageCache.getInstance();

		// Each entry pairs a drawable with the Bitmap config used for its upload: the background
		// uses RGB_565, the alpha-only masks and effects ALPHA_8, and the title art ARGB_4444.
		final SceneManager.LoadTextureData TEX_TBL[] = {
				// 背景
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_bg_00, Bitmap.Config.RGB_565),
				// 八角形
				new SceneManager.LoadTextureData(R.drawable.shinki_01, Bitmap.Config.ARGB_8888),
				// カードモデル
				new SceneManager.LoadTextureData(R.drawable.shinki_02, Bitmap.Config.ARGB_8888),
				// 金ペンタクル
				new SceneManager.LoadTextureData(R.drawable.shinki_03, Bitmap.Config.ALPHA_8),
				// フラッシュ
				new SceneManager.LoadTextureData(R.drawable.shinki_05, Bitmap.Config.ALPHA_8),
				// 八角形光
				new SceneManager.LoadTextureData(R.drawable.en_shinki_01, Bitmap.Config.ALPHA_8),
				// カードマスク
				new SceneManager.LoadTextureData(R.drawable.kuji_card, Bitmap.Config.ALPHA_8),
				// カードマスク2
				new SceneManager.LoadTextureData(R.drawable.kuji_card02, Bitmap.Config.ALPHA_8),
				// ペンタクル光
				new SceneManager.LoadTextureData(R.drawable.lithing_1, Bitmap.Config.ALPHA_8),
				// キラ用
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_ef_02, Bitmap.Config.ALPHA_8),

				// 成功タイトルグラフィック
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_03, Bitmap.Config.ARGB_4444),
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_04, Bitmap.Config.ARGB_4444),
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_05, Bitmap.Config.ARGB_4444),
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_06, Bitmap.Config.ARGB_4444),

				// 成功タイトルグローグラフィック
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_03b, Bitmap.Config.ARGB_4444),
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_04b, Bitmap.Config.ARGB_4444),
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_05b, Bitmap.Config.ARGB_4444),
				new SceneManager.LoadTextureData(R.drawable.en_keisyo_title_06b, Bitmap.Config.ARGB_4444),

		};
		
		// One option object is reused for every upload; only its Bitmap config changes per entry.
		final GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
		opt.setAutoResize(true);	// 自動リサイズ
		opt.setWarpRepeatH(false);  	// リピート(横)
		opt.setWarpRepeatV(false);  	// リピート(縦)

		for (SceneManager.LoadTextureData texData : TEX_TBL){
			int resId = texData.resId;
			opt.setBmpConfig(texData.config);		// Bitmap Config
			loadTexture(gl, res, resId, opt);
		}

		// All character bitmaps that follow are uploaded as RGB_565.
		opt.setBmpConfig(Bitmap.Config.RGB_565);		// Bitmap Config

		// キャラカードテクチャ
		Bitmap bmp = AnimUtility.createCharaCardBitmap(mUChr);
		// Uploaded under mChrCardResId, the key GLModelBigCard was built with in create().
		loadTexture(gl, bmp, mChrCardResId, opt);
		
		// 素体キャラアイコンテクスチャ
		bmp = cache.getCharaIconBmp(mChrId);
		loadTexture(gl, bmp, mChrIconResId, opt);
		
		// ステータスキャラ
		for (Integer cId : mCompoIconCharaIds) {
			bmp = cache.getCharaIconBmp(cId);
			// The key is computed the same way create() did for each GLModelCompositionCard, so
			// each card's icon lands under its model's key.
			int resId = cache.getCharaKey(ImageCache.KIND_CHARA_ICON, cId);
			loadTexture(gl, bmp, resId, opt);
		}
	}

	/**
	 * シーンやエントリーの状態を更新する.
	 */
	@Override
	public void update() {
		boolean result;

		// Each call handles one step; wait steps count mCount down once per call and advance when
		// it reaches zero, while steps 3, 4 and 6 instead poll model state.
		switch (mStep) {
		case 0:
			// Nothing starts until create() has finished.
			if (isCreated()) {
				initialize();
				bgmFadeOut();
				
				mMdBg.start();
				mMdFade.setVisible(false);
				
				playSe(Se.JINGLE_COMPOSITION_START);
				
				mCount = FIRST_WAIT;
				mStep++;
			}
			break;
			
		case 1:	// 最初の待機ウェイト
			mCount--;
			if (mCount <= 0) {
				// 白→各カード出現
				int i = 0;
                // mBornDeleys holds one delay per card in list order, chosen in initialize() by
                // card count; e.g. with 3 cards the delays are 0.4, 0.3 and 0.35 seconds.
                for (GLModelCompositionCard c : mMdCards) {
					c.setBorn(WHITE_WAIT_SEC, mBornDeleys[i]);
					i++;
				}
				
				// The light circle's shine runs for twice the white wait, 0.25 × 2 = 0.5 seconds.
				mCmdEfCircle.setShine(WHITE_WAIT_SEC * 2.0F);
				mCmdCard.setRise(RISE_UP_TIME_SEC);
				
				// RISE_END_WAIT is a fixed 1.25 seconds, longer than the 0.5-second rise just
				// started.
				mCount = RISE_END_WAIT;
				mStep++;
			}
			break;

		case 2:	// 次の待機ウェイト
			mCount--;
			if (mCount <= 0) {
				playSe(Se.COMPOSIT_CHARACTER);	// 回転
				int i = 0;
                for (GLModelCompositionCard c : mMdCards) {
					// Each card moves toward the octagon's card over RISE2_UP_TIME_SEC, staggered
					// by its entry in mTargetMoveDeleys; with 2 cards they start after 0.5 and 0.4
					// seconds.
					c.setTargetMove(mCmdCard, RISE2_UP_TIME_SEC, mTargetMoveDeleys[i]);
					i++;
				}

				mCmdCard.setRise2(RISE2_UP_TIME_SEC, RISE2_ROT_TIME_SEC);
				mCmdEfCircle.setShineOct(RISE2_UP_TIME_SEC, RISE2_ROT_TIME_SEC);
				
				// 背景光を加える
				float fade_in_time = (RISE2_UP_TIME_SEC + RISE2_ROT_TIME_SEC);
				mMdLightBg.startFadeIn(fade_in_time, 0.6F);
				
				mCount = RISE2_END_WAIT;
				mStep++;
			}
			break;

		case 3:	// 八角形移動完了待ち
			// This step advances when the octagon's card reports its rise done, not on a frame
			// count.
			result = mCmdCard.isRiseUp();
			if (result) {
				// Fades out here; step 5 fades back in.
				mMdFade.setFade(GLModelFadeMask.MODE_FADE_OUT, FADEOUT_WAIT_SEC, false);
				mStep++;
			}
			break;
		
		case 4:	// 白フェード完了待ち
			// Waits for the fade-out started in step 3 to end before hiding the scene behind it.
			result = mMdFade.isFadeing();
			if (!result) {
				// 各描画モデル非表示
				mMdBg.setVisible(false);
				mMdLightBg.setVisible(false);
				mMdOct.setVisible(false);
				
				// A short 0.25-second pause before the reveal.
				mCount = GraphicsUtil.secToFrame(0.25F);
				mStep++;
			}
			break;

		case 5:	// 待機ウェイト
			mCount--;
			if (mCount <= 0) {
				// カード＆メッセージ表示
				mMdBigCard.setBorn(0.5F);
				mMdSuccess.setBorn(0.75F);
				
				mMdEfShining.startShining(1.5F);
				mMdEfShining.setColor(1.0F, 1.0F, 0.0F);
				mMdFade.setFade(GLModelFadeMask.MODE_FADE_IN, 0.5F, false);
				mStep++;
			}
			break;
			
		case 6:	// 白フェード完了待ち
			result = mMdFade.isFadeing();
			if (!result) {
				// The chosen success jingle plays only after the fade-in ends; mIsFinish then lets
				// the activity close on the next touch.
				playSe(mSuccessSe);	// 合成終了
                mIsFinish = true;

                mStep++;
			}
			break;

		// Step 7 and any later value do nothing, so the scene stays on its final frame.
		case 7:
			break;
			
		default:
			break;
		}
	}

	/**
	 * Resets every model and picks tables by card count; called from update()'s step 0, after
	 * create() has filled mMdCards.
	 */
	private void initialize() {
		GLModel[] models = new GLModel[] {
				mMdFade, mMdLightBg, mMdBg, mMdOct, mMdSuccess,
				mMdEfShining, mMdBigCard,
		};
		
		for (GLModel m : models) {
			m.init();
		}
        for (GLModel m : mMdCards) {
	        m.init();
		}

		int cardNum = mMdCards.size();

		float[] born5_delay_tbl = new float[] {
				0.5F,
				0.4F,
				0.3F,
				0.35F,
				0.45F,
		};

		float[] born4_delay_tbl = new float[] {
				0.4F,
				0.3F,
				0.35F,
				0.45F,
		};

		// Three cards reuse the four-card delays, and one card the two-card delays; only the first
		// cardNum entries are read, e.g. indices 0 to 2 for three cards.
		float[] born3_delay_tbl = born4_delay_tbl;

		float[] born2_delay_tbl = new float[] {
				0.3F,
				0.35F,
		};

		float[] born1_delay_tbl = born2_delay_tbl;
		
		float[] move5_delay_tbl = new float[] {
				0.1F,
				0.3F,
				0.5F,
				0.4F,
				0.2F,
		};

		float[] move4_delay_tbl = new float[] {
				0.3F,
				0.5F,
				0.4F,
				0.2F,
		};
		float[] move3_delay_tbl = move4_delay_tbl;
		
		float[] move2_delay_tbl = new float[] {
				0.5F,
				0.4F,
		};
		float[] move1_delay_tbl = move2_delay_tbl;

		// ステータスカード用座標(x, y, z)
		final short[] card5_pos_tbl = new short[] {
				-250, -200, 0,
				-150, -230, 0,
				   0, -250, 0,
				 150, -230, 0,
				 250, -200, 0,
		};
		final short[] card4_pos_tbl = new short[] {
				-250, -200, 0,
				-100, -230, 0,
				 100, -230, 0,
				 250, -200, 0,
		};
		final short[] card3_pos_tbl = new short[] {
				-220, -200, 0,
				   0, -250, 0,
				 220, -200, 0,
		};
		final short[] card2_pos_tbl = new short[] {
				-120, -230, 0,
				 120, -230, 0,
		};
		final short[] card1_pos_tbl = new short[] {
				0, -250, 0,
		};
		final short[] card_pos_tbl;
		switch (cardNum) {
		case 4:
			card_pos_tbl = card4_pos_tbl;
			mBornDeleys = born4_delay_tbl;
			mTargetMoveDeleys = move4_delay_tbl;
			break;
		case 3:
			card_pos_tbl = card3_pos_tbl;
			mBornDeleys = born3_delay_tbl;
			mTargetMoveDeleys = move3_delay_tbl;
			break;
		case 2:
			card_pos_tbl = card2_pos_tbl;
			mBornDeleys = born2_delay_tbl;
			mTargetMoveDeleys = move2_delay_tbl;
			break;
		case 1:
			card_pos_tbl = card1_pos_tbl;
			mBornDeleys = born1_delay_tbl;
			mTargetMoveDeleys = move1_delay_tbl;
			break;
		// Five cards, and also zero cards, take the five-entry tables; with zero cards the loops
		// over mMdCards never read them.
		default:
			// MAXの5枚
			card_pos_tbl = card5_pos_tbl;
			mBornDeleys = born5_delay_tbl;
			mTargetMoveDeleys = move5_delay_tbl;
			break;
		}
		// Positions are packed as x, y, z per card, so i advances by three; with 3 cards the
		// second card reads entries 3 to 5, giving (0, -250, 0).
		final int C_POS_W = 3;
		int i = 0;
		for (GLModelCompositionCard c : mMdCards) {
			float x, y, z;
			x = card_pos_tbl[i + 0];
			y = card_pos_tbl[i + 1];
			z = card_pos_tbl[i + 2];
			c.setPos(x, y, z);
			
			i += C_POS_W;
		}
		
		mCount = 0;
		// mStep returns to 0 here, and the increment in update()'s step 0 then moves it to 1, so
		// the sequence starts from its first wait.
		mStep = 0;
	}
}
