/*
 * Plays a multi-prize lottery animation as a frame-stepped state machine, with one updateLotAction
 * call per frame advancing the step number mRn0. The constructor stores each prize's rarity in
 * draw order. loadResource picks the background and door textures by lot kind and loads bamboo
 * textures once per distinct rarity. create then builds the models and sound effects, and it reads
 * the resource IDs that loadResource sets, so loadResource has to run first. The sequence waits,
 * takes a set number of door knocks, opens the door with a drumroll and turns the bamboo over. It
 * then loops over the prizes, alternating between two bamboo sets, until it reaches RN_FINISH.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.GLModelFadeMask;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil.LoadTextureOption;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager.LoadTextureData;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.Se;

/**
 * くじ引き のアニメーションを管理するクラス
 * 
 */
public class AnimationLotChainManager extends AnimationLotManager {

	private static final String TAG = "AnimationLotManager";

	/** 同時にでる竹ランプの数 */
	private static final int BAMBOO_NUM = 5;

	/** レアリティ R の値 */
	private static final int RARITY_R = 3;

	/** 竹の初期Z座標 */
	private static final float BAMBOO_INIT_Z = -300;

	/** 扉をノックするのに必要なタップ回数 */
	private static final int DOOR_TAP_COUNT = 2;

	/** タップ受付を開始するまでの待機フレーム */
	private static final int DOOR_OPEN_FIRST_WAIT;
	static {
		// secToFrame turns seconds into a frame count; these waits are counted once per
		// updateLotAction call.
		DOOR_OPEN_FIRST_WAIT = GraphicsUtil.secToFrame(0.1f);
	}

	/** 扉が開くまでの待機フレーム */
	private static final int DOOR_OPEN_WAIT;
	static {
		DOOR_OPEN_WAIT = GraphicsUtil.secToFrame(0.5f);
	}

	/** 扉を開く延長時間　ノックを行ったときに一定時間待つ */
	private static final int DOOR_OPEN_WAIT_EXT;
	static {
		DOOR_OPEN_WAIT_EXT = GraphicsUtil.secToFrame(0.2f);
	}

	/** 竹が割れるまでのウェイト(秒) */
	private static final float BAMBOO_BREAK_WAIT_SEC = 2.5f;

	/** 竹が倒れるまでのウェイト */
	private static final int BAMBOO_TURNOVER_WAIT;
	static {
		BAMBOO_TURNOVER_WAIT = GraphicsUtil.secToFrame(0.5f);
	}

	/** 次の竹を割るまでのウェイト */
	private static final int BAMBOO_COMBO_WAIT_MAX;
	static {
		BAMBOO_COMBO_WAIT_MAX = GraphicsUtil.secToFrame(0.5f);
	}

	/** 処理終了を表すシーケンス番号 */
	private static final int RN_FINISH = 10000;

	/** 竹ランプのレアリティ */
	private final ArrayList<Integer> mRaritys = new ArrayList<Integer>();
	/** 総抽選数 */
	private int mPrizeNum = 0;

	/** x座標の違う竹ランプ達 */
	private final ArrayList<GLModelLotBamboo> mMdBamboos = new ArrayList<GLModelLotBamboo>(BAMBOO_NUM);
	/**
	 * Second set of bamboo used in turn with mMdBamboos: even prize indexes break the main set,
	 * odd ones this set.
	 */
	private final ArrayList<GLModelLotBamboo> mMdSubBamboos = new ArrayList<GLModelLotBamboo>(BAMBOO_NUM);

	/** 汎用カウンタ */
	private int mCount;
	/** シーケンス番号 */
	private int mRn0;
	/** 処理中の抽選番号 */
	private int mRn1;

	/** 背景 */
	private GLModelLotBg mMdBg;

	/** 竹の壁 */
	private GLModelLotBambooWall mMdBambooWall;
	/** 竹の破壊に使うエフェクトリング */
	private GLModelLotEffectRing mMdEfRing;

	/** 最初に入れられる黒ベール */
	private GLModelFadeMask mMdFade;

	/** 竹が割れたときに出るエフェクトきらきら */
	private GLModelLotEffectSparkle mMdEfSparkle;

	/** TexturesからのリソースID */
	private int mBgResId;
	/** TexturesからのリソースID */
	private int mDoorResId;
	/** TexturesからのリソースID */
	private int mDoorBaseResId;

	/**
	 * Drumroll stream handle, written on the UI thread after a delay and passed to stopSe in step
	 * 5.
	 */
	private int mStreamId;

	/** 効果音リスト 解放用に利用 */
	private ArrayList<Se> mSeArray;

	/** ポーズ中のモデルを管理 */
	private final ArrayList<GLModel> mPauseModels = new ArrayList<GLModel>();

	/** 準備が完了しているか */
	private boolean mIsCreated = false;

	/**
	 * Index into AnimLotConst.DOOR_SET_TBL, so it must be within that table's range.
	 */
	private final int mLotKind;

	@Override
	public boolean isCreated() {
		return mIsCreated;
	}

	/**
	 * A null list throws here. An empty list is stored, but create would then fail on
	 * mRaritys.get(0). mPrizeNum is fixed to the list size.
	 */
	public AnimationLotChainManager(Context context, ArrayList<LotPrize> lpArray, int lotKind) {
		super(context, 0, lotKind);

		// レアリティの登録
		mRaritys.clear();
		for (LotPrize lp : lpArray) {
			int rarity = lp.getRarity();
			mRaritys.add(rarity);
			MyLog.DebugLog(TAG, "レアリティ[" + rarity + "を追加]");
		}

		mPrizeNum = mRaritys.size();

		mLotKind = lotKind;

	}

	/**
	 * モデルの生成
	 */
	@Override
	public void create() {

		GLModelManager glmMan = this.getGLRenderer().getGLModelManager();

		// ---------------------------------------------

		// BG生成
		mMdBg = new GLModelLotBg(mBgResId);
		glmMan.addModel(mMdBg);

		// ドア
		mMdGate = new GLModelLotDoor(mDoorResId, mDoorBaseResId);
		glmMan.addModel(mMdGate);

		// フェード用のマスクActor
		mMdFade = new GLModelFadeMask(AnimLotConst.PRIO_ID_FADEMASK);
		glmMan.addModel(mMdFade);

		// Grey top mask with normal blending; initialize hides it again.
		mMdTopFade = new GLModelFadeMask(AnimLotConst.PRIO_ID_TOP_FADEMASK);
		mMdTopFade.setFadeColor(0.75f, 0.75f, 0.75f);
		mMdTopFade.setFadeBrendMode(GLDrawer.BLEND_MODE_NORMAL);
		glmMan.addModel(mMdTopFade);

		// 初期の竹リソース生成　以後はリソース変更のみで使いまわし
		int rarity = mRaritys.get(0);

		// Each slot i gets two bamboo at the same x from BAMBOO_X_TBL, both first textured with
		// the first prize's rarity and retextured per prize later.
		for (int i = 0; i < BAMBOO_NUM; ++i) {
			int x = AnimLotConst.BAMBOO_X_TBL[i];

			// 通常竹生成
			GLModelLotBamboo bamboo = new GLModelLotBamboo(i, x, 0, BAMBOO_INIT_Z, rarity);
			glmMan.addModel(bamboo);
			mMdBamboos.add(bamboo);

			// 破壊用竹モデル２
			// 同時に竹を出すので竹モデルは２セット必要になる。
			bamboo = new GLModelLotBamboo(i, x, 0, BAMBOO_INIT_Z, rarity);
			glmMan.addModel(bamboo);
			mMdSubBamboos.add(bamboo);
		}

		// 通常竹の壁
		mMdBambooWall = new GLModelLotBambooWall(0, 0, BAMBOO_INIT_Z, rarity);
		glmMan.addModel(mMdBambooWall);

		// ---------------------------------------------

		mMdEfRing = new GLModelLotEffectRing(new Vector3D(0, 0, -400), new Vector3D(4.0f, 4.0f, 4.0f),
				new Vector3D(0, 0, 0));
		glmMan.addModel(mMdEfRing);

		mMdEfSparkle = new GLModelLotEffectSparkle(new Vector3D(0, 0, 0));
		glmMan.addModel(mMdEfSparkle);

		// ノックエフェクトモデル作成
		mMdEfKnock = new GLModelLotEffectKnock();
		glmMan.addModel(mMdEfKnock);

		// ---------------------------------------------

		setupSound();

		// Step 0 of updateLotAction waits on this flag before starting.
		mIsCreated = true;
	}

	/**
	 * Releases effects and textures first, then fades the BGM back in to undo the bgmFadeOut done
	 * when the sequence started.
	 */
	@Override
	public void release() {
		MyLog.DebugLog(TAG, "release");

		releaseSound();
		releaseAllTexture();

		// BGMのフェードイン
		bgmFadeIn();

	}

	/**
	 * サウンドのセットアップ
	 */
	private void setupSound() {

		// --------------------------
		// 効果音

		mSeArray = new ArrayList<Se>();

		// 竹が動き始める音
		mSeArray.add(Se.BAMBOO_MOVE);

		// 竹が破壊される音
		mSeArray.add(Se.BAMBOO_BREAK);

		// ノッキング音
		mSeArray.add(Se.KNOCK_DOOR);

		// 扉が開く音
		mSeArray.add(Se.OPEN_DOOR);

		// 太鼓の効果音
		mSeArray.add(Se.DRUMROLL);
		mSeArray.add(Se.DRUMROLL_STOP);

		// The same list is passed to unloadSe on release.
		loadSe(mSeArray);

	}

	/**
	 * サウンドの解放
	 */
	private void releaseSound() {

		// SE
		if (mSeArray != null && !mSeArray.isEmpty()) {
			// Guards a release before create, when mSeArray is still null.
			unloadSe(mSeArray);
		}

	}

	/**
	 * テクスチャの読み込み
	 * 
	 * @param gl
	 */
	@Override
	public void loadResource(GL10 gl) {

		Context context = getContext();
		Resources res = context.getResources();

		// 抽選種による変化パターンの設定
		AnimLotConst.DoorSet doorSet = AnimLotConst.DOOR_SET_TBL[mLotKind];
		// These IDs are read by create, so they must be set before models are built.
		mBgResId = doorSet.getResId_Bg();
		mDoorBaseResId = doorSet.getResId_DoorBase();
		mDoorResId = doorSet.getResId_Door();

		// --------------------------
		// テクスチャ設定

		LoadTextureData TEX_TBL[] = { 
				// BG
				new LoadTextureData(mBgResId, Bitmap.Config.RGB_565), // 背景
				new LoadTextureData(mDoorResId, Bitmap.Config.RGB_565), // 扉
				new LoadTextureData(mDoorBaseResId, Bitmap.Config.RGB_565), // 扉の枠

				// card(font)
				new LoadTextureData(R.drawable.en_kuji_card, Bitmap.Config.ALPHA_8),

				// light
				new LoadTextureData(R.drawable.en_kuji_ef_01, Bitmap.Config.ARGB_4444),
				new LoadTextureData(R.drawable.en_keisyo_ef_02, Bitmap.Config.ALPHA_8),
				new LoadTextureData(R.drawable.light_1, Bitmap.Config.ALPHA_8),

				new LoadTextureData(R.drawable.map_ic_nok03, Bitmap.Config.ARGB_4444),

				// 文字
				new LoadTextureData(R.drawable.en_kuji_moji, Bitmap.Config.ARGB_4444) };

		// The same options, auto-resize with no repeat wrapping, are reused for the bamboo tables
		// below.
		LoadTextureOption opt = new LoadTextureOption();
		opt.setAutoResize(true);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);
		loadTexTbl(gl, res, TEX_TBL, opt);

		// 竹
		ArrayList<Integer> needRaritys = new ArrayList<Integer>();
		// Drops duplicate rarities so each front table loads once; for rarities [3, 3, 5] only 3
		// and 5 are loaded.
		for (int rarity : mRaritys) {
			if (!needRaritys.contains(rarity)) {
				needRaritys.add(rarity);
			}
		}

		for (int rarity : needRaritys) {
			
			LoadTextureData[] texTbl = AnimLotUtility.getTexDataBambooFrTable(rarity);
			loadTexTbl(gl, res, texTbl, opt);
			
			texTbl = AnimLotUtility.getTexDataBambooBkTable(rarity);
			loadTexTbl(gl, res, texTbl, opt);

		}

	}

	/**
	 * くじ引きアクションの更新
	 */
	@Override
	protected void updateLotAction() {

		switch (mRn0) {
		// initialize resets mRn0 to 0, so the increment that follows moves it to step 1.
		case 0:
			if (isCreated()) {
				initialize();
				bgmFadeOut();
				mCount = DOOR_OPEN_FIRST_WAIT;
				++mRn0;
			}
			break;
		case 1:
			// 少し待ってからタップの受付を開始する
			if (--mCount <= 0) {
				++mRn0;
				resetTouchTap();
				// mCount now counts the knocks still needed rather than frames.
				mCount = DOOR_TAP_COUNT;

			}

			break;

		// 開始デモ中
		// --------------------------------------------------------------------------------------------------
		case 2:

			// タップで扉をノックする
			if (isTouchTap() && doorKnock()) {
				// 規定回数ノックしたら扉が開き始める
				if (--mCount <= 0) {
					// doorKnock runs only on a tap, and a knock counts only if it returns true.
					// After two counted knocks, the models paused in initialize start updating.
					++mRn0;

					// ここまで停止していた全てのモデルの更新を開始します
					for (GLModel model : mPauseModels) {
						model.setPause(false);
					}

					mCount = DOOR_OPEN_WAIT;
				}
			}

			break;
		// Any tap pushes the countdown up to at least DOOR_OPEN_WAIT_EXT frames but never lowers
		// it; with 3 frames left, a tap resets it to secToFrame(0.2f).
		case 3:
			// タップされたらノックし、待機時間を延長する
			if (isTouchTap()) {
				doorKnock();
				if (mCount < DOOR_OPEN_WAIT_EXT) {
					mCount = DOOR_OPEN_WAIT_EXT;
				}
			}

			// カウントが０になったら開始デモ終了
			if (--mCount <= 0) {
				++mRn0;

				// The context must be an Activity. The Handler is created inside runOnUiThread so
				// it posts to the main thread, and the drumroll starts 500 ms later.
				Activity activity = (Activity) (getContext());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mStreamId = playSe(Se.DRUMROLL);
							}
						}, 500);
					}
				});

				mMdGate.setTrigger(1);

				// 開始演出スタート
				mMdFade.setFade(GLModelFadeMask.MODE_FADE_IN, 1.5f, true);

				mMdBg.start();

				for (GLModelLotBamboo bamboo : mMdBamboos) {
					bamboo.setVisible(true);
				}

				// Reset so step 4 can count up from zero.
				mCount = 0;

				// 終了をできるようにします
				setFinishable();
			}
			break;
		case 4:
			++mCount;
			// Each bamboo turns over with its own delay from BAMBOO_ROTATE_DELAY_TBL, which needs
			// at least BAMBOO_NUM entries.
			if (mCount >= BAMBOO_TURNOVER_WAIT) {
				++mRn0;

				mMdFade.setTrigger(1);

				float sec;
				int i = 0;
				for (GLModelLotBamboo b : mMdBamboos) {
					sec = AnimLotConst.BAMBOO_ROTATE_DELAY_TBL[i];
					b.setTurnOver(sec);
					i++;
				}

				mCount = 0;
			}
			break;
		case 5:
			++mCount;
			// The frame count is recomputed from seconds on every call. When it is reached, the
			// drumroll is stopped and mRn1 = 0 starts the prize loop.
			if (mCount >= GraphicsUtil.secToFrame(BAMBOO_BREAK_WAIT_SEC)) {
				// SE停止
				stopSe(mStreamId);

				++mRn0;
				mRn1 = 0;

			}
			break;

		// 全ての抽選分、竹の破壊を繰り返す
		case 6:
		{
			// モデルの初期化
			GLModel MODELS[] = { mMdEfRing, mMdBambooWall, };

			for (GLModel m : MODELS) {
				m.init();
			}
			
			Vector3D breakPos = new Vector3D(0f, 0f, -300f);

			ArrayList<GLModelLotBamboo> bamboosCur, bamboosOld;
			// The set that broke for the previous prize stays on screen behind the new one; prize
			// 0 uses the main set, prize 1 the sub set, prize 2 the main set again.
			if (mRn1 % 2 == 0) {
				bamboosCur = mMdBamboos;
				bamboosOld = mMdSubBamboos;
			} else {
				bamboosCur = mMdSubBamboos;
				bamboosOld = mMdBamboos;
			}

			// 設定されたレアリティのリソースを割り当てる
			int rarity = mRaritys.get(mRn1);

			for (GLModelLotBamboo b : bamboosCur) {
				b.setBreak(-100f, breakPos);
				b.changeTexture(rarity);
				b.setVisible(true);
				b.setDrawPrio(AnimLotConst.PRIO_ID_BAMBOO_B);
			}

			// 新しく使うモデルを前に描画する設定
			for (GLModelLotBamboo bamboo : bamboosOld) {
				bamboo.setDrawPrio(AnimLotConst.PRIO_ID_BAMBOO);
			}

			// With three prizes, mRn1 0 and 1 raise a wall textured for the next prize. At mRn1 2
			// the wall is hidden and exit step 1 is set unless a white-out wait is pending.
			if (mRn1 < mPrizeNum - 1) {
				// 次の抽選がある場合は竹の壁を作る

				mMdBambooWall.changeTexture(mRaritys.get(mRn1 + 1));
				mMdBambooWall.setMoveStart();
			} else {
				// 最後の場合は壁が不必要なので消す
				mMdBambooWall.setVisible(false);

				// 最後の竹の処理が始まったら終了処理に移れるようにします
				if( !isExitRnWaitWhiteOut() ){
					setExitRn(1);
				}
			} 
			
			// 光を出す
			int effectNum;
			// Rarity 3 and above fire the high ring effect; lower codes fire the low one.
			if (rarity >= RARITY_R) {
				effectNum = GLModelLotEffectRing.TRIGGER_LV_HI;
			} else {
				effectNum = GLModelLotEffectRing.TRIGGER_LV_LOW;
			}

			// エフェクト
			mMdEfRing.setTrigger(effectNum);
			mMdEfSparkle.init(true);
			mMdEfSparkle.startSparke();
			playSe(Se.BAMBOO_BREAK);

			playSe(Se.DRUMROLL_STOP);

			// Frames to wait in step 7 before the next prize breaks.
			mCount = BAMBOO_COMBO_WAIT_MAX;

			++mRn0;
		}
			break;
		// Loops back to step 6 for the next prize, or moves to RN_FINISH, which lands in the
		// default case and does nothing more.
		case 7:
			if (--mCount <= 0) {
				if (++mRn1 < mPrizeNum) {
					mRn0 = 6;
				} else {
					mRn0 = RN_FINISH;
				}
			}
			break;
		default:
			// 処理はここで終了
			break;
		}
	}

	/**
	 * Resets every model and rebuilds the pause list. The background, fade, wall, effects and main
	 * bamboo are paused until the door knocks finish. The gate, knock effect and top mask are not
	 * paused. The sub bamboo are left turned over and unpaused, ready for the second prize.
	 */
	private void initialize() {

		// -----------------

		GLModel[] models = { mMdBg, mMdFade, mMdBambooWall, mMdEfRing, mMdEfSparkle };
		mMdGate.init();

		mMdEfKnock.init();// ノックエフェクト
		
		mMdTopFade.init();
		mMdTopFade.setVisible(false);

		mPauseModels.clear();
		// モデル パーティクルの初期化
		for (GLModel m : models) {
			m.init();
			mPauseModels.add(m);
		}

		// 竹
		MyLog.DebugLog(TAG, "Bamboo init");

		for (GLModel m : mMdBamboos) {
			m.init();
			mPauseModels.add(m);
		}
		// サブの竹は倒れた状態にしておく
		for (GLModelLotBamboo m : mMdSubBamboos) {
			m.init();
			m.setTurnOverEnd();
		}
		MyLog.DebugLog(TAG, "Bamboo init ok");

		// ポーズ設定
		for (GLModel m : mPauseModels) {
			m.setPause(true);
		}

		mCount = 0;
		// Step 0 increments this right after the call, so the sequence resumes at step 1.
		mRn0 = 0;
	}

}
