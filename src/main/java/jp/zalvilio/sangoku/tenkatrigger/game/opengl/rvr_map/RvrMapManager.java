/*
 * Runs the realm-versus-realm map screen on top of the shared map base class. create builds a
 * background map model and one button per BUTTON_TBL row, then registers them with the GL model
 * manager. loadResource uploads the fixed textures, the season or default background, and two
 * glyph atlases drawn on a Canvas at runtime; the map model reads those atlases by the TEX_RESID_
 * ids. Touches go to the buttons first and then to the base class, while the gesture and scale
 * listeners scroll, fling, zoom or select cities on mMdRvrMap. mMdRvrMap is null before create and
 * after release, and most public methods then do nothing; update initializes the models only after
 * create has set mIsCreated.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager.LoadTextureData;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.CmnMapManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLHomeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLLotButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.HomeButtonInitData;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Implements GLButton.Callback, but onClick declines every click; the buttons report their presses
 * to mBtnsCallback, which create attaches to them.
 */
public class RvrMapManager extends CmnMapManager
	implements GLButton.Callback{
	private static final String TAG = "MapManager";
	private static final boolean IS_LOG = false;
	private static final boolean ENABLE_DOUBLE_TAP = true;

	/**
	 * Side-panel button ids. create compares them to pick a button subclass, and BUTTON_SHADOW is
	 * the one id that gets no click callback.
	 */
	public static final int BUTTON_SHADOW  = 16777215;
	public static final int BUTTON_BALANCE = 11;
	public static final int BUTTON_RANKING = 10;
	public static final int BUTTON_TITLE_REWARD = 12;
	public static final int BUTTON_IN_COUNT = 9;
	public static final int BUTTON_IN_DELAY = 18;

	/**
	 * Bottom-row button ids. updateButtonNotice matches BUTTON_CATALOG and BUTTON_SHOP by value,
	 * so every id in BUTTON_TBL must stay distinct.
	 */
	public static final int BUTTON_RETURN = 4097;
	public static final int BUTTON_SHOP = 4098;
	public static final int BUTTON_CATALOG = 4100;
	public static final int BUTTON_LOT = 4099;
	public static final int BUTTON_EXCHANGE = 4102;
	public static final int BUTTON_LOG = 4101;

	public static final int FONT_ESCAPE = R.drawable.font_escape01;

	/**
	 * Vertical offset that both city-select paths pass as oy.
	 */
	public static final int SELECT_CITY_OFS_Y = -330;

	//!< テクスチャリソースID :都市名フォント
	public static final int TEX_RESID_CITY_NAME = 0x7f000001;
	/**
	 * Keys under which createFontTexture registers its runtime bitmaps, and by which create binds
	 * them to the map model through setTexCityName and setTexRvr.
	 */
	public static final int TEX_RESID_RVR = 0x7f000002;

	/**
	 * create reads the rows in order, so mButtons keeps this order, and onTouchEvent tests buttons
	 * in the same order and stops at the first hit. create reads only id, res_id, iw and ih from
	 * each row; the whole table is also handed to updateHomeButtonsInOutPos.
	 */
	private static final HomeButtonInitData[] BUTTON_TBL ={
			new HomeButtonInitData(BUTTON_SHADOW, 1,
					320, -79,
					0, 60,
					R.drawable.bg_shadow02,
					640, 160),

			new HomeButtonInitData(BUTTON_BALANCE, 0,
					122, 239,
					-60, 0,
					R.drawable.fr_gw_status01,
					224, 126),

			new HomeButtonInitData(BUTTON_RANKING, 0,
					579, 226,
					60, 0,
					R.drawable.bt_gw_ranking01_a,
							108, 108),

			new HomeButtonInitData(BUTTON_TITLE_REWARD, 0,
					579, 334,
					60, 0,
					R.drawable.bt_gw_prize01_a,
					108, 108),

			new HomeButtonInitData(BUTTON_RETURN, 1,
					60, -70,
					-37, 60,
					R.drawable.bt_home01_a,
					108, 108),

			new HomeButtonInitData(BUTTON_CATALOG, 1,
					164, -70,
					-23, 60,
					R.drawable.bt_busho01_a,
					108, 108),

			new HomeButtonInitData(BUTTON_SHOP, 1,
					268,-70,
					-10, 60,
					R.drawable.bt_shop01_a,
					108, 108),

			new HomeButtonInitData(BUTTON_LOT, 1,
					372,-70,
					10, 60,
					R.drawable.bt_kuji01_a,
					108, 108),

			new HomeButtonInitData(BUTTON_EXCHANGE, 1,
					476,-70,
					23, 60,
					R.drawable.bt_gw_exchange01_a,
					108, 108),

			new HomeButtonInitData(BUTTON_LOG, 1,
					580,-70,
					37, 60,
					R.drawable.bt_gw_senkyo01_a,
					108, 108),
	};

	/**
	 * コンストラクタ
	 */
	public RvrMapManager(Activity activity, GLButton.Callback cb, long chara_uid) {
		// Hands the application context, not the activity, to the base class; neither the activity
		// nor chara_uid is kept.
		super(activity.getApplicationContext());

		mBtnsCallback = cb;
		// Stays false until the end of create, and update will not initialize anything before
		// then.
		mIsCreated = false;
		mIsOnScroll = false;
	}

	@Override
	public boolean isCreated() {
		return mIsCreated;
	}

	/**
	 * The flag is only stored; within this class, only isClickable reads mIsClickable.
	 */
	public void setClickable(boolean enable) {
		mIsClickable = enable;
	}

	public boolean isClickable() {
		return mIsClickable;
	}

	/**
	 * Does nothing before create or after release, when the map model is null.
	 */
	public void setShade(boolean enable) {
		if (mMdRvrMap != null) {
			if (enable) {
				mMdRvrMap.setShadeDarken();
			}
			else {
				mMdRvrMap.setShadeBrighten();
			}
		}
	}

	/**
	 * Both reload requests are passed on to the map model and are dropped while it is null.
	 */
	public void setReqReloadMapIcon(boolean is_req) {
		if (mMdRvrMap != null) {
			mMdRvrMap.setReqMapBgReloadIcon(is_req);
		}
	}

	public void setReqReloadMapImg(int img_id) {
		if (mMdRvrMap != null) {
			mMdRvrMap.setReqMapBgReloadImg(img_id);
		}
	}

	/**
	 * mIsPaused makes a repeated call do nothing. Two frames are forced before the model manager
	 * stops, so the darkened shade and the hidden buttons set below still get drawn. The 30 is
	 * passed on unchanged.
	 */
	public void pause() {
		final GLModelManager glmMan = this.getGLRenderer().getGLModelManager();
		if (mIsPaused == false) {
			if (glmMan != null) {
				// 数フレームの描画を強制してから休息に入る
				glmMan.setForceDrawCount(2);
				// Logic pause and draw pause are both set only when the manager is not already
				// paused.
				if (!glmMan.isPause()) {
					glmMan.setPause(true, 30);
					glmMan.setDrawPause(true, 30);
				}
			}
			setShade(true);
			setButtons(false);
			mIsPaused = true;
		}
	}

	/**
	 * Acts only after pause. It clears any city selection, restoring the map state saved when the
	 * city was selected, then brightens the shade and shows the buttons. It also re-enables city
	 * taps, even if setCityClickable(false) was called earlier.
	 */
	public void unpause() {
		if (mIsPaused) {
			final GLModelManager glmMan = this.getGLRenderer().getGLModelManager();
			if (glmMan != null) {
				glmMan.setPause(false);
				glmMan.setDrawPause(false);
			}
			cancelCitySelect();
			setShade(false);
			setButtons(true);
			mIsPaused = false;
			mIsClickableCity = true;
		}
	}

	/**
	 * Forces four frames without touching any pause flag, so a paused map stays paused.
	 */
	public void resume() {
		final GLModelManager glmMan = this.getGLRenderer().getGLModelManager();
		// 数フレームの描画を強制する
		if (glmMan != null) {
			glmMan.setForceDrawCount(4);
		}
	}

	/**
	 * マップの情報を保存
	 */
	public void saveMapInfo() {
		// The float target is cut to int, so 123.9 is stored as 123; saveMapPos writes the value
		// together with the zoom state.
		if (mMdRvrMap != null) {
			final int x = (int)mMdRvrMap.getMapTargetX();
			final int y = (int)mMdRvrMap.getMapTargetY();
			final boolean is_zoom = mMdRvrMap.isMapZoomIn();
			this.saveMapPos(x, y, is_zoom);
		}
	}

	/**
	 * ボタン等の状態更新
	 */
	public void updateButtons() {
		// 通知の更新処理を行う
		updateButtonNotice();
	}

	/**
	 * ボタンの通知状態を更新
	 */
	public void updateButtonNotice() {
		// Only the catalog and shop buttons are updated; every other id is left as it is.
		final UserManager userMan = UserManager.getInstance();
		final int btnNum = mButtons.size();
		for (int i=0; i<btnNum; ++i) {
			final GLHomeButton btn = mButtons.get(i);

			switch (btn.getId()) {
				case BUTTON_CATALOG: // 武将図録ボタン
				{
					// One over-limit check drives both the caution and the notice marks, while the
					// badge always shows the captive count.
					final boolean is_over = userMan.isOverUserCharaCount();
					btn.setIsCaution(is_over);
					btn.setIsNotice(is_over);
					btn.setBadgeCount(UserManager.getInstance().getUserCaptiveCount());
				}
					break;
				case BUTTON_SHOP:
				{
					// Example: 0 new shop items plus 2 new soul-exchange items gives 2, so the
					// notice is on.
					final int cnt = (userMan.checkNewShopItemCount()
							+ userMan.checkNewSoulExchangeItemCount());
					btn.setIsNotice(cnt > 0);
				}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The old flag is read before it is overwritten, so four frames are forced only when the value
	 * really changes.
	 */
	public void setEnableFocusCity(boolean enable) {
		if (mMdRvrMap != null) {
			final boolean cur_flag = mMdRvrMap.isEnableFocusCity();
			mMdRvrMap.setEnableFocusCity(enable);
			if (enable != cur_flag) {
				// 状態が変化したので、数フレーム処理する
				final GLModelManager glmMan = this.getGLRenderer().getGLModelManager();
				if (glmMan != null) {
					glmMan.setForceDrawCount(4);
				}
			}
		}
	}

	/**
	 * pushState saves the map state before the city is selected; cancelCitySelect later restores
	 * it with popState.
	 */
	public void setCitySelect(int city_group_id, float ox, float oy, boolean is_select) {
		if (mMdRvrMap != null) {
			mMdRvrMap.pushState();

			if (is_select) {
				mMdRvrMap.selectCity(city_group_id);
			}
		}
	}

	/**
	 * Overload for selecting a city from code, with the standard offset and selection turned on.
	 */
	public void setCitySelect(int city_group_id) {
		this.setCitySelect(city_group_id, 0, SELECT_CITY_OFS_Y, true);
	}
	public boolean isSelectedCity() {
		return (mMdRvrMap != null)?mMdRvrMap.isSelectedCity():false;
	}
	/**
	 * The no-argument selectCity clears the selection. popState runs only when a city was
	 * selected, so it follows an earlier push.
	 */
	public void cancelCitySelect() {
		if (mMdRvrMap != null) {
			if (mMdRvrMap.isSelectedCity()) {
				mMdRvrMap.selectCity();
				mMdRvrMap.popState();
			}
		}
	}

	public boolean isPaused() {
		return mIsPaused;
	}

	/**
	 * Set this before create: create hands mCallback to the map model once, so a later call
	 * changes the gesture notifications here but not the map model.
	 */
	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Builds the scene in a fixed order: map model, buttons, positions, registration, then sound.
	 * mIsCreated is set last, so update waits until everything exists.
	 */
	@Override
	public void create() {
	    final GLRenderer glr = this.getGLRenderer();
        final GLModelManager glmMan = glr.getGLModelManager();

        // Clearing first keeps a repeated create from doubling the buttons.
        mButtons.clear();

        glr.getCameraW();
        glr.getCameraH();

        mMdRvrMap = new GLModelRvrMapBg(this);

        // The map model is registered before any button, so it comes ahead of them in the model
        // manager.
        glmMan.addModel(mMdRvrMap);

        // Only binds the atlas ids here; loadResource draws and uploads the textures themselves.
        mMdRvrMap.setTexCityName(this, TEX_RESID_CITY_NAME);
        mMdRvrMap.setTexRvr(this, TEX_RESID_RVR);
		mMdRvrMap.setCallback(mCallback);

        // ボタンを作成
        for (HomeButtonInitData bid : BUTTON_TBL) {
			GLHomeButton btn;

			final int id = bid.id;
            // Shadow gets a circle shape and no tutorial icon, balance uses the influence-balance
            // subclass, and the lot button is also kept in mLotButton for
            // setLotButtonAlreadyChecked.
            switch (id) {
            case BUTTON_SHADOW:
                btn = new GLHomeButton(this, bid.res_id,
						bid.iw, bid.ih);
                btn.setCircle(true, 0);
                btn.setIsDispTutoIcon(false);
                break;
            case BUTTON_BALANCE:
                btn = new GLInfluenceBalanceButton(this,
                        bid.res_id,
                        bid.iw, bid.ih);
                break;

            case BUTTON_LOT:
            {
                final GLLotButton button = new GLLotButton(
                        this,
                        bid.res_id,
                        bid.iw, bid.ih);
                btn = button;
                mLotButton = button;
            }
                break;
            default:
                btn = new GLHomeButton(this, bid.res_id,
                        bid.iw, bid.ih);
                break;
            }

			btn.setId(id);
			mButtons.add(btn);
		}

		// ボタンの表示処理等
		updateHomeButtonsInOutPos(BUTTON_TBL, mButtons);

		// Each button is registered with the model manager here, after its position has been set
		// from the table.
		for (GLButton btn : mButtons) {
		    // ここでGLModelの登録を行う
			glmMan.addModel(btn);

            // The shadow gets no callback, so touching it never reaches the screen's button
            // handler.
            switch (btn.getId()) {
                case BUTTON_SHADOW: // シャドウは操作を受け付けない
                    break;
                default:
            btn.setCallback(mBtnsCallback);
            break;
        }
		}

		// サウンド設定
		this.setupSound();

		mIsCreated = true;
	}
	@Override
	public void updateCamera() {
		// The buttons are placed again after every camera update, so their in/out positions follow
		// the new camera size.
		super.updateCamera();

		// ボタンのイン・アウト状態更新
		updateHomeButtonsInOutPos(BUTTON_TBL, mButtons);
	}
	/**
	 * Frees sounds and all textures, then drops the references. After this, calls that check
	 * mMdRvrMap or mLotButton do nothing.
	 */
	@Override
	public void release() {
		// サウンド開放
		this.releaseSound();

		// テクスチャ開放
		this.releaseAllTexture();

		mMdRvrMap = null;
		mLotButton = null;
		mButtons.clear();
	}

	/**
	 * A new list is made on each create; releaseSound unloads it only when it holds entries.
	 */
	private void setupSound() {
		mSeArray = new ArrayList<SoundManager.Se>();
		this.loadSe(mSeArray);
	}
	private void releaseSound() {
		if (mSeArray != null && !mSeArray.isEmpty()) {
			this.unloadSe(mSeArray);
		}
	}

	/**
	 * マップ座標の保存
	 */
	 private void saveMapPos(int x, int y, boolean is_zoom_in) {
		 // Writes the three values to UserManager preferences, one put per key.
		 final UserManager userMan = UserManager.getInstance();
		 userMan.putPreferences("home_map_position_x", x);
		 userMan.putPreferences("home_map_position_y", y);
		 userMan.putPreferences("home_map_zoom", is_zoom_in);
	 }

	/**
	 * Loads the fixed UI textures and map parts, then the season background or the default one,
	 * then the two glyph atlases and the lot sign. The one opt object is changed between loads, so
	 * each step sets the wrap and config fields it relies on.
	 */
	@Override
	public void loadResource(GL10 gl) {
		final ImageCache cache = ImageCache.getInstance();
		final Context context = getContext();
		final Resources res = context.getResources();
		final GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
		opt.setAutoResize(true);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);
		this.loadTexture(gl, res, opt, TEX_TBL);

		final RvrUserManager rvrMan = RvrUserManager.getInstance();
		this.loadTexture(gl, res, opt, TEX_BG_PARTS_TBL);

		// シーズンのマップ画像があれば背景として読み込む
		boolean isMapImgLoaded = false;
		// A season background is used only when there is a current season, a map-image entry for
		// its id, and the bitmap is in ImageCache. It is uploaded under the gw_bg id as RGB_565,
		// repeating in both directions.
		final MasterRvrSeason mrs = rvrMan.getRvrCurrentSeason();
		if (mrs != null) {
			final int seasonId = mrs.getSeason_id();
			final RvrMapConst.RvrMapImageData data = RvrMapConst.getMapImageTbl(seasonId);
			if (data != null) {
				final Bitmap bgC = cache.getBitmap(data.getImg_main());
				if (bgC != null) {
					opt.setBmpConfig(Bitmap.Config.RGB_565);
					opt.setWarpRepeatH(true);
					opt.setWarpRepeatV(true);
					this.loadTexture(gl, bgC, R.drawable.gw_bg, opt);
					isMapImgLoaded = true;
					// The season id is recorded only if the map model already exists, which needs
					// create to have run first.
					if (mMdRvrMap != null) {
						mMdRvrMap.setCurrentMapBgImgId(seasonId);
					}
				}
			}
		}
		// 読み込めなかった場合は標準の背景
		if (!isMapImgLoaded) {
			// Fallback path that uses the same per-entry settings as the table loader.
			for (SceneManager.LoadTextureData texData : TEX_BG_TBL) {
				final boolean is_repeat = texData.isRepeat();
				opt.setWarpRepeatH(is_repeat);
				opt.setWarpRepeatV(is_repeat);
				opt.setBmpConfig(texData.config);
				this.loadTexture(gl, res, texData.resId, opt);
			}
		}

		// フォント
		opt.setBmpConfig(Bitmap.Config.ALPHA_8);
		// The atlases are loaded as ALPHA_8 with no repeat.
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);
		this.createFontTexture(gl, opt);
		this.createLotSignTexture(gl, opt);
	}

	/**
	 * Sets wrap and bitmap config from each table entry and leaves the other opt settings, such as
	 * auto-resize, as they were.
	 */
	private void loadTexture(GL10 gl, Resources res, GraphicsUtil.LoadTextureOption opt,
			SceneManager.LoadTextureData[] texTbl) {
		for (SceneManager.LoadTextureData texData : texTbl) {
			final boolean is_repeat = texData.isRepeat();
			opt.setWarpRepeatH(is_repeat);
			opt.setWarpRepeatV(is_repeat);
			opt.setBmpConfig(texData.config);
			this.loadTexture(gl, res, texData.resId, opt);
		}
	}

	/**
	 * 都市名・ルビ・数字・文字列と、軍団名のフォントテクスチャを作成
	 */
	private void createFontTexture(GL10 gl, GraphicsUtil.LoadTextureOption opt) {
		// Text is drawn white with fake bold; in an ALPHA_8 bitmap only the coverage of each pixel
		// is kept.
		final MyDraw md = new MyDraw();
		final Paint paint = md.getTextPaint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setFakeBoldText(true);

		// First 512x512 atlas: city names in a grid from the top, rubies from v=193, then a row of
		// digits and symbols, then the notice words.
		Bitmap texBmp = Bitmap.createBitmap(TEX_SIZE_W, TEX_SIZE_H, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(texBmp);
		canvas.drawARGB(0, 0, 0, 0);

		final MasterManager masMan = MasterManager.getInstance();
		// Only cities from getCities(1) are drawn. The cell comes from the city group id, so two
		// cities sharing a group id draw into the same cell.
		for (MasterCity city : masMan.getCities(1)) {
			if (city != null) {
				final int groupId = city.getCity_group_id();

				// 都市名
				{
					final String name = city.getName();
					// Example: group 10 with 8 cells per row gives column 2 and row 1, so x=128,
					// y=32, and the text is centred at (160, 48).
					final float x = (groupId % TEX_CITY_NAME_NUM_X) * (float)TEX_CITY_NAME_W;
					final float y = (groupId / TEX_CITY_NAME_NUM_X) * (float)TEX_CITY_NAME_H;
					final float cx = x + TEX_CITY_NAME_W / 2;
					final float cy = y + TEX_CITY_NAME_H / 2;
					md.drawText(canvas, name, 0, cx, cy, 28.8f, 0xFFFFFFFF);
				}
				// ルビ
				{
					final String name = city.getR_name();
					// Example: group 10 gives x=128, y=193+16=209, and the text is centred at
					// (160, 217).
					final float x = (float)((groupId % TEX_CITY_RUBY_NUM_X) * TEX_CITY_RUBY_W);
					final float y = TEX_CITY_RUBY_START_V + (float)((groupId / TEX_CITY_RUBY_NUM_X) * TEX_CITY_RUBY_H);
					final float cx = x + TEX_CITY_RUBY_W / 2;
					final float cy = y + TEX_CITY_RUBY_H / 2;
					md.drawText(canvas, name, 0, cx, cy, 12.0f, 0xFFFFFFFF);
				}
			}
		}

		// 数字・記号
		{
			// The row starts at v = 193 + 16*6 + 1 = 290. Glyphs sit in 22-pixel cells in
			// TEX_CHAR_TBL order, so glyph id n is at x = n*22, and the twelve cells end at x=264.
			float x = TEX_CHAR_START_U;
			final float y = TEX_CHAR_START_V;
			for (char c : TEX_CHAR_TBL) {
				final float cx = x + TEX_CHAR_W / 2;
				final float cy = y + TEX_CHAR_H / 2;
				final String chr = String.valueOf(c);
				md.drawText(canvas, chr, 0, cx, cy, 32.0f, 0xFFFFFFFF);
				x += TEX_CHAR_W;
			}
		}

		// 通知用の文字列
		{
			// Starts at v = 290 + 32 + 1 = 323. Cells are packed left to right using the widths in
			// TEX_TEXT_W_TBL, so each string needs a width at the same index. The fifth string
			// starts at x=160 and is 80 wide, so the sixth starts at 240.
			float x = TEX_NOTICE_START_U;
			final float y = TEX_NOTICE_START_V;
			int i = 0;
			for (String s : TEX_TEXT_TBL) {
				final int texW = TEX_TEXT_W_TBL[i];
				final float cx = x + texW / 2;
				final float cy = y + TEX_NOTICE_H / 2;
				md.drawText(canvas, s, 0, cx, cy, 20.0f, 0xFFFFFFFF);
				x += texW;
				i++;
			}
		}
		// Uploaded under the city-name id; the variables are then reused for a second, new bitmap.
		this.loadTexture(gl, texBmp, TEX_RESID_CITY_NAME, opt);

		// 軍団名
		texBmp = Bitmap.createBitmap(TEX_SIZE_W, TEX_SIZE_H, Bitmap.Config.ALPHA_8);
		canvas = new Canvas(texBmp);
		canvas.drawARGB(0, 0, 0, 0);
		// Saves the canvas state before the per-cell clipping, so that restore removes the clip
		// after the loop.
		canvas.save(2); // クリップ状態を保存
		final SparseArray<MasterRvrOrder> order_array = MasterManager.getInstance().getRvrOrder();
		// When the order array is null, the atlas stays blank but is still uploaded.
		if (order_array != null) {
			final int size = order_array.size();
			for (int i = 0; i < size; i++) {
				// The order index picks a 64x32 cell, 4 per row. Example: index 5 gives x=64,
				// y=32, centred at (96, 48); 4x12 cells cover 256x384.
				final MasterRvrOrder mro = order_array.valueAt(i);
				final String name = mro.getName();
				final int index = mro.getIndex();
				final float x = TEX_ORDER_START_U + (index % TEX_ORDER_NUM_X) * (float)TEX_ORDER_TEXT_W;
				final float y = TEX_ORDER_START_V + (index / TEX_ORDER_NUM_X) * (float)TEX_ORDER_TEXT_H;
				final float cx = x + TEX_ORDER_TEXT_W / 2;
				final float cy = y + TEX_ORDER_TEXT_H / 2;
				// REPLACE makes the clip exactly this cell, so a long name is cut at the cell edge
				// instead of running into the next cell.
				canvas.clipRect(x, y, x + TEX_ORDER_TEXT_W, y + TEX_ORDER_TEXT_H, Region.Op.REPLACE);
				md.drawText(canvas, name, 0, cx, cy, 22.4f, 0xFFFFFFFF);
			}
		}
		canvas.restore();
		this.loadTexture(gl, texBmp, TEX_RESID_RVR, opt);
	}

	/**
	 * くじボタン用の空テクスチャを作成
	 */
	private void createLotSignTexture(GL10 gl, GraphicsUtil.LoadTextureOption opt) {
		// Uploads a transparent bitmap of the home map's lot-signboard size under the home map's
		// lot-signboard id.
		final Bitmap texBmp = Bitmap.createBitmap(MapManager.TEX_LOT_SIGNBOARD_SIZE_W, MapManager.TEX_LOT_SIGNBOARD_SIZE_H, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(texBmp);
		canvas.drawARGB(0, 0, 0, 0);
		this.loadTexture(gl, texBmp, MapManager.TEX_RESID_LOT_SIGNBOARD, opt);
	}

	 /**
	  * Default background, loaded only when no season image was loaded.
	  */
	 private static final SceneManager.LoadTextureData[] TEX_BG_TBL ={
		 new LoadTextureData(R.drawable.gw_bg, Bitmap.Config.RGB_565),
	 };
	 //! 基本部品
	 private static final SceneManager.LoadTextureData[] TEX_BG_PARTS_TBL = {
		// 地図
		 new LoadTextureData(R.drawable.map_gw00, Bitmap.Config.ARGB_8888),
		// 境界線
		 new LoadTextureData(R.drawable.border_gw00, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.border_gw10, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.border_gw20, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.border_gw30, Bitmap.Config.ARGB_8888),
	 };

	/**
	 * Loaded first in loadResource; it includes the drawable of every button in BUTTON_TBL.
	 */
	private static final SceneManager.LoadTextureData[] TEX_TBL ={
				/* 背景 */
				// シャドウ(アルファマップ)
		 new LoadTextureData(R.drawable.bg_shadow02, Bitmap.Config.ALPHA_8),
		 /* 動的部品 */
		 // 都市アイコン
		 new LoadTextureData(R.drawable.ic_gw_city10_s, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city10_m, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city10_l, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city20_s, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city20_m, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city20_l, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city30_s, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city30_m, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_city30_l, Bitmap.Config.ARGB_4444),
		 // 都市情報
		 new LoadTextureData(R.drawable.ic_gw_cityinfo02, Bitmap.Config.ARGB_8888),
		 // 都市勢力ゲージ
		 new LoadTextureData(R.drawable.fr_gw_citybar01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.gw_bar_red02_10, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.gw_bar_yellow02_20, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.gw_bar_green02_30, Bitmap.Config.ARGB_8888),

		 new LoadTextureData(R.drawable.ic_sen2_pressure1, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_sen2_pressure2, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_sen2_pressure3, Bitmap.Config.ARGB_4444),

		// 影響力勢力ポインタ
		 new LoadTextureData(R.drawable.ic_gw_pointer10, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_pointer20, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_pointer30, Bitmap.Config.ARGB_4444),

		// ポインタ
		 new LoadTextureData(R.drawable.ic_gw_pointer02_10, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_pointer02_20, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_pointer02_30, Bitmap.Config.ARGB_4444),
		// ポインタ影
		 new LoadTextureData(R.drawable.ic_gw_pointer01_sh, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_emperor02, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_emperor_arrow01, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.fr_balloons04_1, Bitmap.Config.ARGB_4444),
		 // 国風土

		 new LoadTextureData(R.drawable.ic_gw_stone01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_bone01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_clay01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_fabric01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_fang01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_wood01, Bitmap.Config.ARGB_8888),

		 new LoadTextureData(R.drawable.ic_gw_atk01, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_def01, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.ic_gw_supporter01, Bitmap.Config.ARGB_4444),

		// 情報ウィンドウ
		 new LoadTextureData(R.drawable.fr_gw_balloon01, Bitmap.Config.ARGB_4444),
		 new LoadTextureData(R.drawable.fr_gw_status01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.gw_bar_bg01, Bitmap.Config.ARGB_4444),

		 // 周辺属性
		 new LoadTextureData(R.drawable.font_gw_near01, Bitmap.Config.ARGB_4444),

		// 勢力アイコン
		 new LoadTextureData(R.drawable.ic_gw_conquer01, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_force02_10, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_force02_20, Bitmap.Config.ARGB_8888),
		 new LoadTextureData(R.drawable.ic_gw_force02_30, Bitmap.Config.ARGB_8888),

			/* ボタン */
		new LoadTextureData(R.drawable.bt_home01_a, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.bt_gw_senkyo01_a, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.bt_busho01_a, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.bt_shop01_a, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.bt_kuji01_a, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.bt_gw_exchange01_a, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.bt_gw_ranking01_a, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.bt_gw_prize01_a, Bitmap.Config.ARGB_8888),

		new LoadTextureData(R.drawable.ic_badge01, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.ic_new01, Bitmap.Config.ARGB_8888),
		new LoadTextureData(R.drawable.map_gw_city_battle01_a, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.map_gw_city_battle01_b, Bitmap.Config.ARGB_4444),

		new LoadTextureData(R.drawable.bt_kuji01_a_kira_1, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.bt_kuji01_a_kira_2, Bitmap.Config.ARGB_4444),

		// 雲
		new LoadTextureData(R.drawable.mo_city_cloud01, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.mo_city_cloud02, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.mo_city_cloud03, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.mo_city_cloud04, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.mo_city_cloud05, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.mo_city_cloud06, Bitmap.Config.ARGB_4444),
		new LoadTextureData(R.drawable.mo_city_cloud07, Bitmap.Config.ARGB_4444),
	};

	/**
	 * Both glyph atlases use this size.
	 */
	public static final int TEX_SIZE_W = 512;
	public static final int TEX_SIZE_H = 512;
	public static final int TEX_MARGIN = 1;

  /**
   * The name grid of 8x6 cells, each 64x32, fills 512x192.
   */
  public static final int TEX_CITY_NAME_W = 64;
	public static final int TEX_CITY_NAME_H = 32;
	public static final int TEX_CITY_NAME_NUM_X = 8;
	public static final int TEX_CITY_NAME_NUM_Y = 6;

	public static final int TEX_CITY_RUBY_W = TEX_CITY_NAME_W;
	public static final int TEX_CITY_RUBY_H = 16;
	public static final int TEX_CITY_RUBY_NUM_X = TEX_CITY_NAME_NUM_X;
	public static final int TEX_CITY_RUBY_NUM_Y = TEX_CITY_NAME_NUM_Y;
	/**
	 * One pixel below the 192-pixel name grid.
	 */
	public static final int TEX_CITY_RUBY_START_V = 193;

	public static final int TEX_ORDER_START_U = 0;
	public static final int TEX_ORDER_START_V = 0;
	public static final int TEX_ORDER_TEXT_W = 64;
	public static final int TEX_ORDER_TEXT_H = 32;
	public static final int TEX_ORDER_NUM_X = 4;
	public static final int TEX_ORDER_NUM_Y = 12;

	public static final int TEX_CHAR_W = 22;
	public static final int TEX_CHAR_H = 32;
	public static final int TEX_CHAR_START_U = 0;
	/**
	 * Works out to 193 + 96 + 1 = 290.
	 */
	public static final int TEX_CHAR_START_V = TEX_CITY_RUBY_START_V + (TEX_CITY_RUBY_H * TEX_CITY_RUBY_NUM_Y) + 1;

	public static final int TEX_NOTICE_START_U = 0;
	/**
	 * Works out to 290 + 32 + 1 = 323.
	 */
	public static final int TEX_NOTICE_START_V = TEX_CHAR_START_V + TEX_CHAR_H + 1;
	public static final int TEX_NOTICE_H = 32;
	public static final int TEX_NOTICE_FONT_SIZE = 20;
	public static final int TEX_NOTICE2_W = 40;
	public static final int TEX_NOTICE4_W = 80;

	/**
	 * Cell indices in the digit row, in the same order as TEX_CHAR_TBL.
	 */
	public static final int TEX_CHAR_ID_0 = 0;
	public static final int TEX_CHAR_ID_1 = 1;
	public static final int TEX_CHAR_ID_2 = 2;
	public static final int TEX_CHAR_ID_3 = 3;
	public static final int TEX_CHAR_ID_4 = 4;
	public static final int TEX_CHAR_ID_5 = 5;
	public static final int TEX_CHAR_ID_6 = 6;
	public static final int TEX_CHAR_ID_7 = 7;
	public static final int TEX_CHAR_ID_8 = 8;
	public static final int TEX_CHAR_ID_9 = 9;
	public static final int TEX_CHAR_ID_SLASH = 10;
	public static final int TEX_CHAR_ID_COLON = 11;
	public static final int TEX_CHAR_NUM = 12;

/**
 * Indices into TEX_TEXT_TBL and TEX_TEXT_W_TBL; TEX_TEXT_ID_NUM equals their length, 9.
 */
public static final int TEX_TEXT_ID_REST = 0;
public static final int TEX_TEXT_ID_MINUTE = 1;
public static final int TEX_TEXT_ID_HOUR = 2;
public static final int TEX_TEXT_ID_DAY = 3;
public static final int TEX_TEXT_ID_UNKNOWN = 4;
public static final int TEX_TEXT_ID_INF_GI = 5;
public static final int TEX_TEXT_ID_INF_GO = 6;
public static final int TEX_TEXT_ID_INF_SHOKU = 7;
public static final int TEX_TEXT_ID_CITY = 8;
		public static final int TEX_TEXT_ID_NUM = 9;

	private static final char[] TEX_CHAR_TBL ={
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', ':',
	};
public static final String[] TEX_TEXT_TBL = {
		"残り",
		"分",
		"時間",
		"日",
		"次回未定",
		"魏",
		"呉",
		"蜀",
	 "都市",
};
/**
 * Widths of the notice cells: 40 for each entry except the fifth, which gets 80; together they
 * take 400 of the 512 pixels.
 */
public static final int[] TEX_TEXT_W_TBL ={
		TEX_NOTICE2_W,
		TEX_NOTICE2_W,
		TEX_NOTICE2_W,
		TEX_NOTICE2_W,
		TEX_NOTICE4_W,
		TEX_NOTICE2_W,
		TEX_NOTICE2_W,
		TEX_NOTICE2_W,
		TEX_NOTICE2_W,
};
	/**
	 * When false, single taps on the map are taken without looking up a city; unpause sets it back
	 * to true.
	 */
	boolean mIsClickableCity = true;

	/**
	 * マップ操作のコールバック
	 */
	public static interface Callback {
        /**
         * onActionDown and onActionUp mark the start and end of drag and pinch gestures.
         * onCitySelect returns whether the tapped city should be selected.
         */
        public void onMapStart();
        public void onMapUpdate();
		public boolean onCitySelect(int city_group_id, boolean is_select_side);
        public void onActionDown();
        public void onActionUp();
	}

    private boolean mIsClickable;
    private boolean mIsPaused;
        /**
         * Stays 0 until the models are initialized, then 1, which runs the button visuals each
         * frame.
         */
        private int mUpdateStep;
    private GLModelRvrMapBg mMdRvrMap;
	private GLLotButton mLotButton;

        private ArrayList<SoundManager.Se> mSeArray;

    private Callback mCallback;
    private final GLButton.Callback mBtnsCallback; // コールバック
    private boolean mIsCreated;

	/**
	 * Read once when the object is built; gesture pixel values are divided by it to get map units.
	 */
	private final float mDisplayScale = ScreenManager.getInstance().getDisplayScale();
	/**
	 * Set by the first onScroll of a drag and cleared on ACTION_UP, so onActionDown and onActionUp
	 * fire once per drag.
	 */
	private boolean mIsOnScroll = false;

	/**
	 * タッチイベントが決定したか
	 */
	private boolean bTouchEvent;

	/**
	 * タッチアップされたか
	 */
	private boolean bTouchUp;


	/**
	 * ジェスチャーリスナー
	 */
	private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e){
			// The base listener returns false, so the map is switched to the other zoom state
			// around the tapped point, given in camera coordinates.
			final boolean isJustPressed = super.onDoubleTap(e);
			if (mMdRvrMap != null && isJustPressed == false) {
				// マップ縮尺の変更を行う
				final float tx = convTouchPosToCameraX(e.getX());
				final float ty = convTouchPosToCameraY(e.getY());

				changeMapScale(tx, ty); // マップの縮尺を変更
			}

			return isJustPressed;
		}
		@Override
		public boolean onDoubleTapEvent(MotionEvent e){
			return super.onDoubleTapEvent(e);
		}
		@Override
		public boolean onDown(MotionEvent e){
			// Stops any fling movement as soon as a finger lands.
			final boolean isJustPressed = super.onDown(e);
			if (mMdRvrMap != null && isJustPressed == false) {
				// スクロール・・・止める
				mMdRvrMap.setMapScrollSpd(0, 0);
			}
			return isJustPressed;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
			final boolean isJustPressed = super.onFling(e1, e2, velocityX, velocityY);
			if (mMdRvrMap != null && isJustPressed == false) {
				// スクロール速度を変更
				final float ds = 0.01f / mDisplayScale;
				mMdRvrMap.setMapScrollSpd(velocityX * ds, velocityY * ds);
			}
			return isJustPressed;
		}
		@Override
		public void onLongPress(MotionEvent e){
			super.onLongPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
			final boolean isJustPressed = super.onScroll(e1, e2, distanceX, distanceY);
			if (mMdRvrMap != null && isJustPressed == false) {
				// スクロール・・・マップの位置を移動
				final float ds = 1.0f / mDisplayScale;
				final float scale = ds / mMdRvrMap.getMapScale();
				final float addx = -distanceX * scale;
				final float addy = -distanceY * scale;
				mMdRvrMap.addMoveTo(addx, addy);
				// スクロール速度を解除
				mMdRvrMap.setMapScrollSpd(0, 0);
			}
			// Checked outside the map test, so the start of a drag is reported even when there is
			// no map model.
			if (mIsOnScroll == false) {
				mIsOnScroll = true;
				if (mCallback != null) {
					mCallback.onActionDown();
				}
			}
			return isJustPressed;
		}
		@Override
		public void onShowPress(MotionEvent e){
			super.onShowPress(e);
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e){
			boolean is_just_pressed = super.onSingleTapConfirmed(e);
			if (mMdRvrMap != null && is_just_pressed == false) {
        // Takes the tap (returns true) without any city lookup while city taps are disabled.
        if (mIsClickableCity == false) {
          return true;
        }

				final float scrX = convTouchPosToCameraX(e.getX());
				final float scrY = convTouchPosToCameraY(e.getY());
				// A negative result means there is no city at that point.
				final int cityId = mMdRvrMap.searchCity(scrX, scrY);
				if (cityId >= 0) {
					// 都市の選択をコールバックに通知
					boolean is_trans = mCallback.onCitySelect(cityId, mMdRvrMap.isSelectCityPinSide());
					// Only when the callback agrees does the tap play the click sound, select the
					// city, and report itself as handled.
					if (is_trans) {
						playSe(SoundManager.Se.CLICK_BUTTON);
						setCitySelect(cityId, 0, SELECT_CITY_OFS_Y, true);
						is_just_pressed = true;
					}
				}
			}
			return is_just_pressed;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e){
			return super.onSingleTapUp(e);
		}
	};

	private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Reports the start of a pinch before the detector begins scaling.
			if (mCallback != null) {
				mCallback.onActionDown();
			}
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			final float scale = detector.getScaleFactor();
			if (mMdRvrMap != null) {
				// 縮尺変更
				mMdRvrMap.multMapScale(scale);


				// onActionUp is reported only while the map model exists.
				if (mCallback != null) {
					mCallback.onActionUp();
				}
			}
			super.onScaleEnd(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// 縮尺変更
			final float scale = detector.getScaleFactor();
			if (mMdRvrMap != null) {
				// 縮尺変更
				mMdRvrMap.multMapScale(scale);
			}

			return true;
		}
	};

	/**
	 * No detectors are created in this class; the owner passes these listeners to its own
	 * detectors.
	 */
	public final GestureDetector.SimpleOnGestureListener getOnGestureListener() {
		return onGestureListener;
	}

	public final ScaleGestureDetector.SimpleOnScaleGestureListener getOnScaleGestureListener(){
		return onScaleGestureListener;
	}

	@Override
	public void update() {
		// Step 0 waits for create. initialize sets mUpdateStep to 0, and the increment below then
		// makes it 1, so initialization runs only once.
		switch(mUpdateStep) {
			case 0:
				if (isCreated()) {
					// ボタンの初期化
          initialize();

					++mUpdateStep;
				}
				break;
			case 1:
			    // ボタン演出処理
                updateButtonsVisual();
				break;
			default:
				break;
		}
	}
    /**
     * init runs on the map model when it exists and on every button.
     */
    private void initialize() {
    	final GLModel[] models = {
    			mMdRvrMap,
    	};
    	for (GLModel m : models) {
    		if (m != null) {
    			m.init();
    		}
    	}
    	for (GLModel m : mButtons) {
    		m.init();
      }
	    mUpdateStep = 0;
    }

	@Override
	public boolean onClick(Object obj, int id) {
		// Declines every click; the buttons send their presses to mBtnsCallback instead.
		return false;
	}


	private void changeMapScale(float tx, float ty) {
		if (mMdRvrMap != null) {
			// Saves the scale of the current zoom state, then switches to the opposite state
			// around (tx, ty), passing true.
			final boolean is_zoom_in = mMdRvrMap.isMapZoomIn();
			mMdRvrMap.saveMapTargetScale(is_zoom_in); // 現在の縮尺を保存
			mMdRvrMap.setMapScale(!is_zoom_in, true, tx, ty);
		}
	}

	private void changeMapScaleFullZoomIn(float tx, float ty) {
		if (mMdRvrMap != null) {
			mMdRvrMap.setMapScaleFullZoomIn(true, tx, ty);
		}
	}
	/**
	 * タッチイベントは決定しましたか
	 *
	 * @return true タッチされた
	 */
	public boolean resultTouchEvent() {
		// Stays true from the moment a button takes a touch until the next ACTION_UP clears it.
		return bTouchEvent;
	}

	/**
	 * タッチアップされましたか
	 *
	 * @return true タッチアップされた
	 */
	public boolean resultTouchUp() {
		return bTouchUp;
	}

	/**
	 * タッチイベント
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		// Reset on every event, so it is true only for an ACTION_UP that a button took.
		bTouchUp = false; //!< リザルトはリセットする

		final int action = event.getAction();

		if (mButtons.isEmpty() == false) {
			// Converted to camera coordinates, then moved by half the camera size so they are
			// measured from the screen centre. Example: a camera 640 wide and a touch at 400 give
			// 80.
			float tx = this.convTouchPosToCameraX(event.getX());
			float ty = this.convTouchPosToCameraY(event.getY());
			final GLRenderer glr = this.getGLRenderer();
			tx -= (glr.getCameraW() >> 1);
			ty -= (glr.getCameraH() >> 1);

			// Buttons that are off screen are reset and skipped, and the first button that takes
			// the touch ends the loop.
			for (GLButton btn : mButtons) {
			    // 画面外にあるボタンはタッチ状態をリセット
                if (btn instanceof GLHomeButton) {
			    	final GLHomeButton glhBtn = (GLHomeButton)btn;
                    if (glhBtn.isPosInSide() == false) {
                        glhBtn.resetTouch();
                        continue;
                    }
                }

                final boolean is_touch = btn.onTouchEvent(event, tx, ty);
                if (is_touch) {
				    	bTouchEvent = true;
					if (MotionEvent.ACTION_UP == action) {
						bTouchUp = true;
					}
				break;
				}
			}
		}

		// The base class receives every event, including ones a button took.
		super.onTouchEvent(event);

		switch(action) {
		case MotionEvent.ACTION_UP:
			if (mIsOnScroll == true) {
				mIsOnScroll = false;
				if (mCallback != null) {
					mCallback.onActionUp();
				}
			}
			// Cleared on every ACTION_UP, even one that set it just above, so it reads false after
			// any up while bTouchUp still reports a button hit.
			bTouchEvent = false;
			break;
		default:
			break;
		}
	}

	/**
	 * くじボタンをチェック済みにする
	 */
	public void setLotButtonAlreadyChecked() {
		// Does nothing before create or after release, when mLotButton is null.
		if (mLotButton != null) {
			mLotButton.alreadyChecked();
		}
	}

	/**
	 * unpause sets this back to true.
	 */
	public void setCityClickable(boolean enable) {
    mIsClickableCity = enable;
	}
}
