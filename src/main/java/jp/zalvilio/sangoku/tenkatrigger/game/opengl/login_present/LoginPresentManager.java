/*
 * Runs the login present scene: it builds steamer, dumpling, title, tap-text, steam and, in a
 * campaign, campaign-info models, loads their textures and two sound effects, then steps a
 * frame-driven state machine in update(). create() must run before update() can leave its first
 * state; after that update() initializes every model, counts down, starts the drop, opens the lid
 * and waits for a dumpling tap. mIsCampaign, fixed in the constructor from today's present, picks
 * the dumpling texture set and whether the campaign model exists. The chosen dumpling id reaches
 * the caller once through Callback.presentEnd.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDLoginBonusCpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDLoginBonusPanel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class LoginPresentManager extends SceneManager {

	private static final boolean IS_LOG = false;

	private static final String TAG = "AnimationLotManager";

	private static final int RN_FINISH = 10000;

	// 動的生成テクスチャのリソースID
	public static final int TEX_RESID_CP_INFO = 2131755012;
	/**
	 * The three present ids key the reward bitmaps drawn in createPresentTexture, one per bonus
	 * slot in order; the campaign id above is both the key its bitmap is loaded under and the id
	 * handed to the campaign model in create(), so those two uses must stay equal.
	 */
	public static final int TEX_RESID_PRESENT_1 = 2131755009;
	public static final int TEX_RESID_PRESENT_2 = 2131755010;
	public static final int TEX_RESID_PRESENT_3 = 2131755011;

	/** モデル */
	// ベース
	private GLModelSeiroUnder mMdSeiroBase;
	// 蓋
	private GLModelSeiroCap mMdSeiroCap;
	// タイトル
	private GLModelLoginBonusTitle mMdTitle;
	// タップ文字
	private GLModelLoginBonusTapText mMdTapText;
	// 湯気
	private GLModelEffectSteam mMdEfSteam;
	// 饅頭
	private GLModelSeiroManju mMdSeriManju;

	// キャンペーン情報
	private GLModelLoginBonusCpInfo mMdCpInfo;


	/**
	 * Copied into mSeArray by setupSound, so the same list can later be passed to unloadSe.
	 */
	private static final SoundManager.Se[] SE_TBL = {
		SoundManager.Se.LOGIN_EAT,
		SoundManager.Se.JINGLE_LOGIN_ITEM_GET,
	};

	/**
	 * Loaded on every run; each entry carries its own Bitmap config, which loadTexTbl applies just
	 * before loading it.
	 */
	private static final LoadTextureData[] TEX_TBL = {
		new LoadTextureData(LoginPresentConst.R_LP_FONT_TAP, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_FONT_TITLE, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_FONT_GET, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_SEIRO_BASE, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_SEIRO_H, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_SEIRO_T, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_SEIRO_U, Bitmap.Config.ARGB_8888),

		new LoadTextureData(LoginPresentConst.R_LP_MENU_L, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MENU_M, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MENU_R, Bitmap.Config.ARGB_8888),
		// ログインボーナス画面用背景
		new LoadTextureData(LoginPresentConst.R_LP_FR_BASE, Bitmap.Config.ARGB_8888),
		// ログインボーナス画面用フォント
		new LoadTextureData(LoginPresentConst.R_LP_FR_FONT, Bitmap.Config.ARGB_8888),

		new LoadTextureData(LoginPresentConst.R_LP_EF_BG_FLASH, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_EF_MANJU_CRUMB, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_EF_STEAM_1, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_EF_STEAM_2, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_EF_STEAM_3, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_EF_STEAM_4, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_EF_STEAM_5, Bitmap.Config.ARGB_8888),
	};

	/**
	 * Only one of this table and TEX_MANJU_SP_TBL is loaded, chosen by mIsCampaign in
	 * loadResource.
	 */
	private static final LoadTextureData[] TEX_MANJU_TBL = {
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_0, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_1, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_2, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_3, Bitmap.Config.ARGB_8888),
	};

	/**
	 * Unlike the ARGB_8888 entries, light_1 is loaded as ALPHA_8, a single-channel alpha bitmap.
	 */
	private static final LoadTextureData[] TEX_MANJU_SP_TBL = {
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_SP_0, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_SP_1, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_SP_2, Bitmap.Config.ARGB_8888),
		new LoadTextureData(LoginPresentConst.R_LP_MANJU_SP_3, Bitmap.Config.ARGB_8888),

		new LoadTextureData(R.drawable.light_1, Bitmap.Config.ALPHA_8),
	};

	/** 使用するSE */
	private ArrayList<SoundManager.Se>mSeArray;

	// ####################################################################################

	private Callback mCallback;

	/** カウンタ */
	private int mCount;
	/** 進行状態 */
	private int mRn0; // スイッチ
	/** 生成完了フラグ */
	private boolean mIsCreated;
	/** キャンペーン中フラグ */
	private final boolean mIsCampaign;

	// ####################################################################################
	// 定義

	// 終了までの待ち時間
	private static final int END_WAIT_TIME = GraphicsUtil.secToFrame(3.0f);

	// ####################################################################################
	// コンストラクタ

	/** コンストラクタ */
	public LoginPresentManager(Context c, Callback cb) {
		super(c);
		mCallback = cb;
		mIsCreated = false;

		// 初期化
		MasterLoginPresent mlp_today = UserManager.getInstance().getLoginPresentToday();
		// No present for today counts as not a campaign; the field is final, so the model set and
		// textures chosen from it cannot change during the scene.
		mIsCampaign = (mlp_today != null) ? mlp_today.isCampaign() : false;
	}

	// インタフェース実装

	@Override
	public boolean isCreated() {
		return mIsCreated;
	}

	/**
	 * Builds and registers every model, then sounds; mIsCreated is set only at the very end, so
	 * update() keeps waiting in its first state until all models exist.
	 */
	@Override
	public void create() {
		GLModelManager glmMan = getGLRenderer().getGLModelManager();

		// 蒸篭
		mMdSeiroBase = new GLModelSeiroUnder(this);
		glmMan.addModel(mMdSeiroBase);

		// Title, dumpling and lid all take the base model in their constructors, so the base must
		// be built first.
		mMdTitle = new GLModelLoginBonusTitle(this, mMdSeiroBase);
		glmMan.addModel(mMdTitle);

		mMdSeriManju = new GLModelSeiroManju(this, mMdSeiroBase, mIsCampaign);
		glmMan.addModel(mMdSeriManju);

		mMdSeiroCap = new GLModelSeiroCap(this, mMdSeiroBase);
		glmMan.addModel(mMdSeiroCap);

		mMdEfSteam = new GLModelEffectSteam(this);
		glmMan.addModel(mMdEfSteam);

		mMdTapText = new GLModelLoginBonusTapText(this);
		glmMan.addModel(mMdTapText);

		// キャンペーン情報
		if (mIsCampaign) {
			// The campaign model exists only in campaign mode; later code that touches mMdCpInfo
			// checks it for null.
			mMdCpInfo = new GLModelLoginBonusCpInfo(this, TEX_RESID_CP_INFO);
			glmMan.addModel(mMdCpInfo);
		}

		// 音設定
		setupSound();

		// 生成完了
		mIsCreated = true;
	}

	/**
	 * glmMan may be null, hence the check; models are released through the manager before sounds
	 * and textures, and every model reference is then dropped.
	 */
	@Override
	public void release() {
		GLModelManager glmMan = getGLRenderer().getGLModelManager();
		if (glmMan != null) {
			glmMan.release();
		}

		releaseSound();
		releaseAllTexture();

		mMdSeiroBase = null;
		mMdTitle = null;
		mMdSeriManju = null;
		mMdSeiroCap = null;
		mMdEfSteam = null;
		mMdTapText = null;
		mMdCpInfo = null;
	}

	/** 音セットアップ */
	private void setupSound() {
		// A new list is built from SE_TBL each time, and this same list instance is what
		// releaseSound later passes to unloadSe.
		mSeArray = new ArrayList<SoundManager.Se>();
		for (SoundManager.Se se : SE_TBL) {
			mSeArray.add(se);
		}

		loadSe(mSeArray);
	}

	/** 音リリース */
	private void releaseSound() {
		// mSeArray is null if create() never ran, so calling release() before create() skips
		// unloading.
		if (mSeArray != null && !mSeArray.isEmpty()) {
			unloadSe(mSeArray);
		}
	}

	@Override
	public void loadResource(GL10 gl) {
		Context context = getContext();
		Resources res = context.getResources();

		// One option object serves every texture load in this scene: auto resize on and both
		// wrap-repeat flags off for all of them.
		GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
		opt.setAutoResize(true);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);

		// テクスチャ読込
		loadTexTbl(gl, res, TEX_TBL, opt);

		// 饅頭(通常時とキャンペーン時で使用する饅頭の種類が異なる)
		loadTexTbl(gl, res, mIsCampaign ? TEX_MANJU_SP_TBL : TEX_MANJU_TBL, opt);

		// 報酬画像(ログイン報酬に含まれたデータのみ生成)
		createPresentTexture(gl, opt);
	}

	/**
	 * opt is changed in place: each entry's Bitmap config is set just before its texture loads, so
	 * every entry decides its own format.
	 */
	private void loadTexTbl(GL10 gl, Resources res, LoadTextureData[] tex_tbl, GraphicsUtil.LoadTextureOption opt) {
		int resId;

		for (LoadTextureData texData : tex_tbl) {
			resId = texData.resId;
			opt.setBmpConfig(texData.config);
			loadTexture(gl, res, resId, opt);
		}
	}

	/**
	 * 報酬の生成
	 *
	 * @param gl
	 * @param opt
	 */
	private void createPresentTexture(GL10 gl, GraphicsUtil.LoadTextureOption opt) {
		// Slot i of the type, id and count arrays is drawn into the texture keyed by
		// RES_ID_TBL[i]; all four arrays are three long and walked together by index.
		final int RES_ID_TBL[] = {
			TEX_RESID_PRESENT_1,
			TEX_RESID_PRESENT_2,
			TEX_RESID_PRESENT_3,
		};
		UserManager userMan = UserManager.getInstance();
		MasterLoginPresent mlp_today = userMan.getLoginPresentToday();

		// With no present for today, neither reward nor campaign textures are created.
		if (mlp_today == null) { return; }

		final int BONUS_TYPE_TBL[] = {
			mlp_today.getBonus_1_type(),
			mlp_today.getBonus_2_type(),
			mlp_today.getBonus_3_type(),
		};

		final int BONUS_ID_TBL[] = {
			mlp_today.getBonus_1_id(),
			mlp_today.getBonus_2_id(),
			mlp_today.getBonus_3_id(),
		};

		final int BONUS_NUM_TBL[] = {
			mlp_today.getBonus_1_num(),
			mlp_today.getBonus_2_num(),
			mlp_today.getBonus_3_num(),
		};

		// 報酬画像生成
		CDLoginBonusPanel cdlb = new CDLoginBonusPanel();
		Bitmap texBmp;
		Canvas canvas;
		int index, type, id, num;
		index = 0;

		for (int resId : RES_ID_TBL) {
			// Each reward is drawn on a 160 by 212 bitmap cleared to fully transparent; the draw
			// point (80, 106) is half of each side.
			texBmp = Bitmap.createBitmap(160, 212, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(texBmp);
			canvas.drawARGB(0, 0, 0, 0);

			type = BONUS_TYPE_TBL[index];
			id = BONUS_ID_TBL[index];
			num = BONUS_NUM_TBL[index];
			// テクスチャ中央に描画
			cdlb.draw(canvas, 80f, 106f, 1f, 1, type, id, num);

			// The bitmap is registered under the slot's fixed id rather than a drawable id.
			loadTexture(gl, texBmp, resId, opt);

			index++;
		}

		// キャンペーン情報
		if (mlp_today.isCampaign()) {
			CDLoginBonusCpInfo cdcp = new CDLoginBonusCpInfo();

			// The campaign message goes on a 624 by 176 transparent bitmap, registered under
			// TEX_RESID_CP_INFO, the id the campaign model was given in create().
			texBmp = Bitmap.createBitmap(624, 176, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(texBmp);
			canvas.drawARGB(0, 0, 0, 0);

			// 描画
			cdcp.draw(canvas,  mlp_today.getMessage());

			loadTexture(gl, texBmp, TEX_RESID_CP_INFO, opt);
		}
	}

	/** フレーム更新 */
	@Override
	public void update() {
		// mRn0 is the state index and mCount one countdown shared by states 2, 3 and 5, reloaded
		// on each transition; states 0 to 3 return early, except that state 3 falls into state 4
		// with no break.
		switch (mRn0) {
		case 0: // 初期待ち
			if (isCreated()) {
				// initialize() resets mRn0 and mCount to 0, so the steps below must follow it; the
				// two increments leave mRn0 at 2 with the 0.15 s wait loaded, going straight to
				// the countdown state.
				initialize();

				// アニメーション開始前の待ち時間
				mRn0++;
				mCount = GraphicsUtil.secToFrame(0.15f);
				mRn0++;
			}
			return;

		case 1: // カウント
			mCount = GraphicsUtil.secToFrame(0.15f);
			mRn0++;
			return;

		case 2: // 演出開始
			// Pre-decrement: a count of N starts the animation on the Nth update() call.
			if (--mCount <= 0) {
				// ベースを落下
				mMdSeiroBase.start();
				// 饅頭を生成し且つアニメ開始
				mMdSeriManju.start();
				// 蓋を生成し且つアニメ開始
				mMdSeiroCap.start();
				// 文字
				mMdTitle.start();

				// State 3 then waits 0.7 s worth of frames before the lid opens.
				mCount = GraphicsUtil.secToFrame(0.7f);
				mRn0++;
			}
			return;

		case 3: // 湯気生成+演出UI
			// Same countdown shape as state 2; on reaching zero, everything below runs once in
			// this frame.
			if (--mCount > 0) {
				return;
			}
			// キャンペーン画像
			if (mMdCpInfo != null) {
				mMdCpInfo.start();
			}
			// 湯気を生成し且つアニメ開始
			mMdEfSteam.start();
			// 蓋を開く
			mMdSeiroCap.capOpen();

			// タップ文字を生成
			mMdTapText.start();

			// タイトル移動
			mMdTitle.setMoveOut(!mIsCampaign);

			// After the increment the code falls into state 4, so tap checking starts in the same
			// frame the lid opens; the title gets setMoveOut(true) only outside a campaign.
			mRn0++;
			// 同じフレームでタップ判定へ続く

		case 4: // タップ待ち

			// 饅頭選択
			checkManjuTap();
			// A select id of 0 means no dumpling chosen yet; any other value ends tap waiting and
			// starts the END_WAIT_TIME countdown.
			if (mMdSeriManju.getManjuSelectId() != 0) {
				// タップ文字非表示
				mMdTapText.setVisible(false);
				mRn0++;
				mCount = END_WAIT_TIME;
			}
			break;

		case 5: // 終了
			// A tap skips the remaining wait; mRn0 stays 5 afterwards, so exit() is reached again
			// on later frames.
			if (isTouchTap() || --mCount <= 0) {
				exit();
			}
			break;

		default: break;
		}
	}

	/** 初期化 */
	private void initialize() {
		// mMdCpInfo is null outside a campaign, hence the null check over the array.
		GLModel[] models = {
			mMdSeiroBase, mMdTitle, mMdSeriManju, mMdSeiroCap, mMdEfSteam, mMdTapText, mMdCpInfo,
		};

		for (GLModel m : models) {
			if (m != null) {
				m.init();
			}
		}

		mCount = 0;
		mRn0 = 0;
	}

	/** 終了 */
	private void exit() {
		// The callback is cleared after its first call, so repeated exit() calls report the choice
		// only once; a missing dumpling model reports 0.
		if (mCallback != null) {
			// 饅頭選択ID
			int id = (mMdSeriManju != null) ? mMdSeriManju.getManjuSelectId() : 0;

			mCallback.presentEnd(id);
			mCallback = null;
		}
	}

	/** 饅頭タップ判定 */
	private boolean checkManjuTap() {
		boolean ret = false;

		// Each tap is consumed by resetTouchTap, so one tap is tested once; the result is true
		// only when the dumpling model's hitCheck is positive.
		if (isTouchTap()) {
			resetTouchTap();
			GLRenderer glr = getGLRenderer();

			// Touch rates are scaled by half the camera size, with y flipped: rate 0.5 with a 640
			// wide camera gives x = 160, and rate 0.5 with a 960 high camera gives y = -240.
			float x = (getTouchPosRateX() * glr.getCameraW()) * 0.5f;
			float y = -(getTouchPosRateY() * glr.getCameraH()) * 0.5f;

			// 饅頭との当たり判定
			int cnt = 0;
			if (mMdSeriManju !=  null && (mMdSeriManju.hitCheck(x, y) > 0)) {
				cnt++;
			}

			if (cnt > 0) {
				ret = true;
			}
		}

		return ret;
	}

	// インタフェース定義

	/** コールバック用インタフェース */
	public interface Callback {
		/** プレゼント演出終了 */
		void presentEnd(int manjuId);
	}
}
