/*
 * Draws the lottery button on the home map with a badge, a signboard above it and light effects.
 * Every 120 frames outside the tutorial, update() runs a badge check on one frame and a signboard
 * check on the next, then goes back to waiting. The signboard check only records the requested
 * layout. draw() uploads its image into the sign texture on the GL thread, and preDraw() shows the
 * sign only after that upload has succeeded. Lot IDs already known are restored from preferences
 * when the button is built and saved again by alreadyChecked().
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class GLLotButton extends GLHomeButton {
	private static final boolean IS_LOG = false;

	/**
	 * Shared upload options for the sign bitmap: 32-bit ARGB and no repeat wrap in either
	 * direction.
	 */
	private static final GraphicsUtil.LoadTextureOption sBmpOpt = new GraphicsUtil.LoadTextureOption();
	static {
		GraphicsUtil.LoadTextureOption opt = sBmpOpt;
		opt.setBmpConfig(Bitmap.Config.ARGB_8888);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);
	}

	/**
	 * Only one step runs per frame, so a full check goes wait, then badge, then signboard, then
	 * back to wait.
	 */
	private static final int RN0_WAIT = 0;
	private static final int RN0_UPDATE_BADGE = 1;
	private static final int RN0_UPDATE_SIGNBOARD = 2;

	/** 看板のサイズ */
	private static final int SIGN_BORAD_W = 160;
	private static final int SIGN_BORAD_H = 64;
	/** キラキラのサイズ */
	private static final int KIRA_W = 64;
	private static final int KIRA_H = 64;

	/**
	 * Three glow copies of the sign are drawn, offset by EF_FREQ / EF_NUM = 20 frames within the
	 * 60-frame cycle.
	 */
	private static final int EF_NUM = 3;
	/** エフェクト発生頻度 */
	private static final int EF_FREQ = 60;
	/** エフェクト距離Y */
	private static final int EF_DIST_Y = -60;
	/** エフェクト開始倍率 */
	private static final float EF_SCALE_START = 1.1f;
	private static final float EF_ALPHA = 0.4f;
	private static final float EF_SCALE_RANGE = 0.25f;

	private static final int EF_BLINK_FREQ = 120;
	private static final float EF_BLINK_ALPHA = 0.75f;

	private static final int UPDATE_FREQ_COUNT = 120;

	/** 更新処理のステート */
	private int mRn0;

	/** フレームカウンタ */
	private int mFrameCnt;

	/**
	 * Each sparkle's delay shifts its phase in the 256-frame sine cycle used by preDraw. The
	 * delays here are 0, 20*4 = 80 and 20*8 = 160 frames.
	 */
	private static final EffectKiraData[] EF_KIRA_TBL;
	static {
		EF_KIRA_TBL = new EffectKiraData[]{
			new EffectKiraData(-32, -50, 0, 0),
			new EffectKiraData(+44, -34, 1, EF_FREQ / 3 * 4),
			new EffectKiraData(-14, +28, 1, EF_FREQ / 3 * 8),
		};
	}

	private static final class EffectKiraData {
		private final int ox;
		private final int oy;
		/** 0 or 1 */
		private final int kind;
		private final int delay_cnt;
		public EffectKiraData(int ox, int oy, int kind, int delay_cnt) {
			this.ox = ox;
			this.oy = oy;
			this.kind = kind;
			this.delay_cnt = delay_cnt;
		}
	}

	private static final EffectSignData[] EF_SIGN_DATA;
	static {
		// One entry per frame of the 60-frame glow cycle. A deceleration rate of 0 gives alpha 0.4
		// and scale 1.1; a rate of 1 gives alpha 0 and scale 0.85. The upward offset reaches -60
		// as the acceleration rate reaches 1.
		EF_SIGN_DATA = new EffectSignData[EF_FREQ];
		for (int i = 0; i < EF_FREQ; i++) {
			float rateDec = MathUtil.getRateDeceleration(i, EF_FREQ);
			float rateAcc = MathUtil.getRateAcceleration(i, EF_FREQ);
			float alpha = EF_ALPHA - EF_ALPHA * rateDec;
			float oy = EF_DIST_Y * rateAcc;
			float scale = EF_SCALE_START - EF_SCALE_RANGE * rateDec;
			EffectSignData esd = new EffectSignData(0, oy, scale, alpha);
			EF_SIGN_DATA[i] = esd;
		}
	}

	private static final class EffectSignData {
		private final float ox;
		private final float oy;
		private final float scale;
		private final float alpha;
		public EffectSignData(float ox, float oy, float scale, float alpha) {
			this.ox = ox;
			this.oy = oy;
			this.scale = scale;
			this.alpha = alpha;
		}
	}

	public GLLotButton(SceneManager sceMan, int resId, int btn_w, int btn_h) {
		super(sceMan, resId, btn_w, btn_h);
		Context context = sceMan.getContext();

		initLotIds(context);
		mContext = new WeakReference<Context>(context);

		mTexSignBoard = sceMan.createTex(R.drawable.trs_home_menu_text_box);
		mIsSignBoardLoaded = false;

		mTexKira[0] = sceMan.createTex(R.drawable.bt_kuji01_a_kira_1);
		mTexKira[1] = sceMan.createTex(R.drawable.bt_kuji01_a_kira_2);
	}

	private void initLotIds(Context context) {
		// The stored IDs come back as longs and are narrowed to int to match what updateBadgeCount
		// stores.
		mLotCurrentIds.clear();
		String str_id_array = Utility.getPreferences(context, "last_lot_id_array", null);
		if (str_id_array != null) {
			final ArrayList<Long> id_array = Utility.convHexStringToLongArray(str_id_array);
			for (long lot_id : id_array) {
				mLotCurrentIds.add((int) lot_id);
			}
		}
	}

	private WeakReference<Context> mContext;

	/** 新規に表示要求された看板のレイアウト。nullなら要求なし */
	private MasterLotLayout mReqLotLayout;
	private boolean mIsSignBoardLoaded;
	/** 現在表示している看板のMasterLotLayoutのID。0なら非表示 */
	private int mCurLotId;
	/** 把握済みのLotのID */
	private final CollectionsInt mLotCurrentIds = new CollectionsInt(32);
	private Texture mTexSignBoard;

	/** キラキラ */
	private final Texture[] mTexKira = new Texture[2];

	/**
	 * 抽選可能なLotをチェック.<br>
	 * あくまで見た目上の表示をするだけ。
	 */
	private final void updateBadgeCount() {
		// Counts active premium lots that have a layout and whose lot ID is not yet known. Lots
		// that share one layout ID count once, so two new lots on the same layout give a badge of
		// 1.
		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		final SparseArray<MasterLotLayout> dic = masMan.getLotLayoutFromLotIdDictionary();
		// With no layout dictionary the known set and the badge stay untouched.
		if (dic == null || dic.size() <= 0)
			return;

		// 新規にIDが追加されたかチェック
		final CollectionsInt newLotSetIds = new CollectionsInt();

		int update_cnt = 0;

		final ArrayList<MasterLot> lot_array = userMan.getActivePremiumLot();
		for (MasterLot lot : lot_array) {
			int lot_id = lot.getId();
			MasterLotLayout mll = dic.get(lot_id);
			// Lots without a layout are ignored for the count, but they still enter the known set
			// when it is rebuilt below.
			if (mll != null && !mLotCurrentIds.contains(lot_id)) {
				int setId = mll.getId();
				if (!newLotSetIds.contains(setId)) {
					// 新規に追加されたもの
					newLotSetIds.add(setId);
					update_cnt++;
				}
			}
		}

		// The known set is only replaced when something new is found. It then holds every active
		// lot ID, so lots that ended drop out of it.
		if (update_cnt > 0) {
			mLotCurrentIds.clear();
			for (MasterLot lot : lot_array) {
				mLotCurrentIds.add(lot.getId());
			}

			setBadgeCount(update_cnt);
		}
		newLotSetIds.clear();
	}

	/** 看板の更新をチェック */
	private final void updateSignBoard() {
		UserManager userMan = UserManager.getInstance();
		MasterLotLayout sign_mll = userMan.getActiveSignLotLayout();
		// Only records the request; the texture upload needs the GL context and happens in draw().
		mReqLotLayout = sign_mll;

		// With no active sign, the sign is hidden at once by clearing the shown ID and the loaded
		// flag.
		if (mReqLotLayout == null) {
			mCurLotId = 0;
			mIsSignBoardLoaded = false;
		}
	}

	@Override
	public void update() {
		super.update();
		mFrameCnt++;
		switch (mRn0) {
		case RN0_WAIT:
			// 間隔で抽選チェック
			if ((mFrameCnt % UPDATE_FREQ_COUNT) == 0) {
				// チュートリアル中でないかチェック
				TutorialManager tutoMan = TutorialManager.getInstance();
				// During the tutorial the counter keeps running but no check starts until the next
				// multiple of 120.
				if (!tutoMan.isTutorial()) {
					mRn0 = RN0_UPDATE_BADGE;
				}
			}
			break;
		case RN0_UPDATE_BADGE:
			updateBadgeCount();
			mRn0 = RN0_UPDATE_SIGNBOARD;
			break;
		case RN0_UPDATE_SIGNBOARD:
			updateSignBoard();
			mRn0 = RN0_WAIT;
			break;
		}
	}

	@Override
	public void draw(GL10 gl) {
		// 看板テクスチャの構築
		{
			final MasterLotLayout mll = mReqLotLayout;
			if (mll != null) {
				SceneManager sceMan = getSceneManager();
				Texture texSign = mTexSignBoard;
				if (sceMan != null && texSign != null && texSign.isValid()) {
					// The request is taken only once the sign texture is valid, so an earlier
					// frame retries. The shown ID is set even if the image is missing from the
					// cache; in that case the loaded flag keeps its previous value.
					mReqLotLayout = null;
					mCurLotId = mll.getId();
					final int texId = texSign.getTextureId();
					Bitmap bmpSign = ImageCache.getInstance().getBitmap(mll.getMenu_button_image());
					if (bmpSign != null) {
						// A bitmap with a side that is not a power of two is rescaled to 256x64
						// before upload.
						if (!GraphicsUtil.isPowerOfTwo(bmpSign.getWidth()) || !GraphicsUtil.isPowerOfTwo(bmpSign.getHeight())) {
							bmpSign = Bitmap.createScaledBitmap(bmpSign, 256, 64, true);
						}
						GraphicsUtil.updateTexture(gl, bmpSign, texId, sBmpOpt);
						mIsSignBoardLoaded = true;
					}
				}
			}
		}

		super.draw(gl);
	}

	@Override
	protected void preDraw(GL10 gl) {
		super.preDraw(gl);
		Texture texSign = mTexSignBoard;
		// All four conditions must hold, so a requested but not yet uploaded sign is not drawn.
		final boolean isShowSign = mIsSignBoardLoaded && texSign != null && texSign.isValid() && mCurLotId != 0;

		if (isShowSign) {
			final float bx = mPos.x;
			final float by = mPos.y;

			// キラキラエフェクト
			{
				GLDrawer.pushBlendMode();
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
				GLDrawer.pushAlpha();

				// The subtracted term repeats every 120 frames. At frame 0 the alpha is 0.75 and
				// at frame 60 it is 0, scaled by the button's own alpha.
				double sin = Math.abs(EF_BLINK_ALPHA * Math.sin(Math.PI * mFrameCnt / EF_BLINK_FREQ));
				float sinAbs = (float) sin;
				float alpha2 = EF_BLINK_ALPHA - sinAbs;
				alpha2 *= getAlpha();
				GLDrawer.setAlpha(alpha2);

				// The button body is drawn again with additive blending at that alpha, as a
				// pulsing glow.
				drawBody(gl);

				float[] SIN_TBL = MathUtil.getSin256Table();

				for (EffectKiraData ekd : EF_KIRA_TBL) {
					Texture tex = mTexKira[ekd.kind];
					// Masking with 0xff keeps the index in 0..255, even for negative differences.
					// A sparkle is drawn only while its table value is positive.
					int cnt = (mFrameCnt - ekd.delay_cnt) & 0xff;
					float alpha = SIN_TBL[cnt];
					if (0 < alpha) {
						float ex = bx + ekd.ox;
						float ey = by + ekd.oy;
						GLDrawer.setAlpha(alpha);
						GLDrawer.drawTex2D(gl, tex, ex, -ey, KIRA_W, KIRA_H, 0.5f, 0.5f);
					}
				}

				GLDrawer.popAlpha();
				GLDrawer.popBlendMode(gl);
			}

			// 看板
			final float x = bx + 0;
			// The sign sits 58 units above the button. Y values are negated when passed to
			// drawTex2D.
			final float y = by - 58;
			GLDrawer.drawTex2D(gl, texSign, x, -y, SIGN_BORAD_W, SIGN_BORAD_H, 0.5f, 0.5f);

			// 看板エフェクト
			{
				GLDrawer.pushBlendMode();
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
				GLDrawer.pushAlpha();
				float alpha = getAlpha();
				for (int i = 0; i < EF_NUM; i++) {
					// 光の発生間隔
					int cnt = (mFrameCnt - (i * (EF_FREQ / EF_NUM))) % EF_FREQ;
					if (cnt < 0)  {
						cnt = Integer.MAX_VALUE + cnt;
					}
					EffectSignData esd = EF_SIGN_DATA[cnt];
					float alpha2 = alpha * esd.alpha;
					if (0 < alpha2) {
						GLDrawer.setAlpha(alpha2);
						float scale = esd.scale;
						float ew = SIGN_BORAD_W * scale;
						float eh = SIGN_BORAD_H * scale;
						float ox = esd.ox;
						float oy = esd.oy;
						GLDrawer.drawTex2D(gl, texSign, x + ox, -(y + oy), ew, eh, 0.5f, 0.5f);
					}
				}
				GLDrawer.popAlpha();
				GLDrawer.popBlendMode(gl);
			}
		}
	}

	/**
	 * Lotボタンがチェック済みとなったことを報告する.<br>
	 * このメソッドが呼び出されると、Lotの情報をPrefに保存しておく.
	 */
	public void alreadyChecked() {
		// If the context has been collected nothing is saved and the badge stays.
		Context context = mContext.get();
		if (context != null) {
			final ArrayList<Long> id_array = new ArrayList<Long>();
			final int size = mLotCurrentIds.size();
			for (int i = 0; i < size; i++) {
				long id = mLotCurrentIds.valueAt(i);
				id_array.add(id);
			}
			// Written under the same key that initLotIds reads, so the current set survives a
			// restart.
			String str_id_array = Utility.convLongArrayToHexString(id_array);
			Utility.putPreferences(context, "last_lot_id_array", str_id_array);

			setBadgeCount(0);
		}
	}

	@Override
	public void release() {
		// The texture reference is only dropped here. The sparkle textures stay referenced.
		super.release();
		if (mContext != null) {
			mContext.clear();
			mContext = null;
		}
		mTexSignBoard = null;
	}
}
