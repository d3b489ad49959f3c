/*
 * A panel that shows a title, a prompt, the ruler's rarity icon and the follower count. When the
 * view is attached, the fixed parts are drawn once into an opaque bitmap: the background, the
 * title and the two labels. onDraw copies that bitmap, then draws the parts that change on top of
 * it: the prompt, the follower count and the rarity icon or a dash. setTeam fills those parts from
 * UserManager and resetTeam clears them. Detaching releases both bitmaps, and the next attach
 * rebuilds the fixed layer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectBlinker;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class AdminTeamInfo extends MyView{

	static final String TAG = AdminTeamInfo.class.getSimpleName();

	/**
	 * start and stop only delegate to this blinker; its target view is set on each attach.
	 */
	private final EffectBlinker	mEBlinker = new EffectBlinker(INTERVAL);

	/** サイズ */
	public static final float BASE_W = 640f;
	/** サイズ */
	public static final float BASE_H = 305f;

	/**
	 * Holds the pre-rendered fixed layer built in loadImage; it stays null if the scaled size is
	 * not positive.
	 */
	private Bitmap mBg;

	private static final float BG_W = 640f;
	private static final float BG_H = 320f;

	/** 部隊長設定の有無 */
	private boolean isLeaderSelected = false;

	/** 配下数文字列 */
	private String staff_cnt_str = null;

	/** レアリティ画像 */
	private CacheBitmap rarity_img;

	static final int INTERVAL = 20;
	/**
	 * Indexes into MESSAGE: OFF shows the first prompt and ON, used once a leader is set, shows
	 * the second.
	 */
	private static final int ON = 1;
	private static final int OFF = 0;


	/**
	 * Layout values are fractions of the 640×305 base size, multiplied by the real width or height
	 * when drawing; for example, TITLE_SIZE is 32/640 = 0.05, so a view 1280 wide gets a title
	 * size of 64.
	 */
	private static final float TITLE_SIZE = 32f/BASE_W;
	private static final float TITLE_Y    = 41f/BASE_H;
	private static final String TITLE     = "武将選択";

	private static final float RARITY_TEXT_X = 89f/BASE_W;
	private static final float RARITY_ICON_X = 322f/BASE_W;
	private static final float RARITY_Y = 253f/BASE_H;
	private static final String RARITY_TEXT  = "太守レアリティ";

	private static final float STAFF_TEXT_X = 407f/BASE_W;
	private static final float STAFF_CNT_X = 512f/BASE_W;
	private static final String STAFF_TEXT   = "配下数";

	private static final float TEXT_SIZE = 26f/BASE_W;

	private static final String MESSAGE[] = { "まずは太守となる武将を選択してください",
			"内政武将を選択してください" };
	private static final float MESSAGE_Y = 92f/BASE_H;


	/**
	 * Android で new 演算子を使ってオブジェクトが生成されたとき、<br>
	 * あるいは、レイアウト XML からオブジェクトがインフレイトさたとき、呼ばれる<br>
	 * コンストラクタです
	 * @param context コンテキスト
	 */
	public AdminTeamInfo(Context context) {
		super(context);
	}

	/**
	 * Android で new 演算子を使ってオブジェクトが生成されたとき、<br>
	 * あるいは、レイアウト XML からオブジェクトがインフレイトさたとき、呼ばれる<br>
	 * コンストラクタです
	 * @param context コンテキスト
	 * @param attrs 属性　レイアウトファイル(xml)内で指定されたコントロールの属性情報
	 */
	public AdminTeamInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Android で new 演算子を使ってオブジェクトが生成されたとき、<br>
	 * あるいは、レイアウト XML からオブジェクトがインフレイトさたとき、呼ばれるコンストラクタです
	 * @param context コンテキスト
	 * @param attrs 属性
	 * @param defStyle スタイル
	 */
	public AdminTeamInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 画面上に表示された時に呼ばれます
	 * super.onAttachedToWindow()は必須です。
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The blinker target is set before the layer is rebuilt; loadImage must run on every
		// attach because detach recycles mBg.
		setParams();
		loadImage();
	}

	/**
	 * 画面から消えたときに呼ばれます
	 * super.onDetachedFromWindow()は必須です。
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CacheBitmap.releaseCacheBitmap(rarity_img);
		rarity_img = null;

		Utility.recycleBitmap(mBg);
		mBg = null;

		Utility.cleanupView(this);
	}

	private void setParams() {
		mEBlinker.setTargetView(this);
	}

	/**
	 * 画像読み込み
	 */
	private void loadImage() {

		Canvas c = null;
		float dx , dy , size;

		// The layer size is the base size times the display scale, truncated to whole pixels; for
		// example, ds = 1.5 gives 960×457 (305×1.5 = 457.5).
		final float ds = getDisplayScale();

		// 画面サイズ*ds
		final int rw = (int) (BASE_W * ds);
		final int rh = (int) (BASE_H * ds);

		// Bitmap.createBitmap rejects sizes that are not positive; if the guard fails, no canvas
		// is made, nothing is pre-drawn and onDraw skips the background.
		if (rw > 0 && rh > 0) {

			// RGB_565 stores no alpha, so this layer is opaque wherever it is drawn.
			Bitmap bmp = Bitmap.createBitmap(rw, rh, Bitmap.Config.RGB_565);
			c = new Canvas(bmp);
			mBg = bmp;
		}

		if (c != null) {

			final ImageCache cache = ImageCache.getInstance();

			// 背景
			Bitmap bg = cache.getBitmap(R.drawable.fr_select_busho_bg04);
			if (bg != null) {
				float cx = rw * 0.5f;
				float cy = 0.0f;
				final float w = BG_W;
				final float h = BG_H;
				drawIcon(c, bg, 257, cx, cy, w, h);
			}

			// タイトル
			dx = rw * 0.5f;
			// Inside the layer, positions use rw and rh rather than the view's width and height,
			// because the layer has its own pixel size.
			dy = rh * TITLE_Y;
			size = rw * TITLE_SIZE;

			drawText(c, TITLE, 0, dx, dy, size, 0xFFFFFFFF);

			// レアリティ文字
			dx = rw * RARITY_TEXT_X;
			dy = rh * RARITY_Y;
			size = rw * TEXT_SIZE;
			// The rarity label and the follower label share the same Y as the values that onDraw
			// adds later.
			drawText(c, RARITY_TEXT, 16, dx, dy, size, 0xFFFFFFFF);

			// 配下数文字
			dx = rw * STAFF_TEXT_X;
			dy = rh * RARITY_Y;
			size = rw * TEXT_SIZE;
			drawText(c, STAFF_TEXT, 16, dx, dy, size, 0xFFFFFFFF);
		}

	}

	/**
	 * レアリティアイコンを取得する
	 * @param rarity レアリティ
	 * @return drawable ID（該当なしは0）
	 */
	private int getRarityBitmap(int rarity) {
		// Rarity values not listed, including 2, return 0.
		int id = 0;

		switch(rarity) {

		case 1: id = R.drawable.ic_rarity01_c; break;
		case 3: id = R.drawable.ic_rarity01_r; break;
		case 4: id = R.drawable.ic_rarity01_sr; break;

		case 5: id = R.drawable.ic_rarity01_ssr; break;
		case 6: id = R.drawable.ic_rarity01_ur; break;

		case 7: id = R.drawable.ic_rarity01_l; break;
		case 8: id = R.drawable.ic_rarity01_sp; break;
		}
		return id;
	}

	/**
	 * 画面へ描画します
	 * @param canvas  キャンバスオブジェクト
	 */
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		float cx, cy;

		if (mBg != null) {
			// The fixed layer is drawn centred on the view at base size.
			cx = width * 0.5f;
			cy = height * 0.5f;
			drawIcon(canvas, mBg, 256, cx, cy, BASE_W, BASE_H);
		}

        float dx, dy, size;

        int color = 0xFFFFFFFF;


        int mode = OFF;
		if (isLeaderSelected) {
			mode = ON;
		}
		// メッセージ
		dx = width * 0.5f;
		dy = height * MESSAGE_Y;
		size = width * TEXT_SIZE;

    	drawText(canvas, MESSAGE[mode], 0, dx, dy, size, color);

    	// 配下数
		dx = width * STAFF_CNT_X;
		dy = height * RARITY_Y;
		size = width * TEXT_SIZE;
    	// Shows "-" until setTeam finds a leader, and again after resetTeam.
    	String strStaff = staff_cnt_str;
    	if (strStaff == null) {
    		strStaff = "-";
    	}
    	drawText(canvas, strStaff, 16, dx, dy, size, color);


		// レアリティアイコン
		dy = height * RARITY_Y;
		dx = width * RARITY_ICON_X;
		// With no rarity icon, a dash is drawn at title size in the icon's place.
		if(rarity_img != null) {
			drawIcon(canvas, rarity_img.get(), 256, dx, dy, 53f, 33f);
		}else{
			size = width * TITLE_SIZE;
	    	drawText(canvas, "-", 0, dx, dy, size, color);
		}


	}

	private void drawAdminIcon(Canvas c, Bitmap icon, float x, float y, boolean is_on) {

		final MyDraw md = getMyDraw();

		final float dy = y * height;
		final float dx = x * width;

		md.setColorMatrix(1, is_on ? 1.0f : 0.5f);
		drawIcon(c, icon, 256, dx, dy, 50F);
		md.resetColorMatrix();
	}

	/**
	 * チーム情報を消去する
	 */
	public void resetTeam() {
		// No invalidate happens here, so the cleared state appears on the next redraw.
		isLeaderSelected = false;
		rarity_img = null;
		staff_cnt_str = null;
	}

	/**
	 * チーム情報を登録する
	 * @param city_group_id
	 */
	public void setTeam( int city_group_id) {
		// 内政武将リスト取得
		ArrayList<UserCharacter> list = UserManager.getInstance().getUserProperty().getAdminCharacters(city_group_id);

		// When the list is null, nothing changes; when the list exists but no leader is found,
		// only isLeaderSelected is reset.
		if(list != null) {
			isLeaderSelected = false;
			UserManager userMan = UserManager.getInstance();
			// 親武将uid
			final long uid = userMan.getArgsAttachUserCharaUid(0);
			UserCharacter m_uc = userMan.getUserProperty().getCharacter(uid);
			if(m_uc != null) {
				isLeaderSelected = true;
				int rarity = m_uc.getRarity();

				// 太守レアリティアイコン
				this.rarity_img = new CacheBitmap(getRarityBitmap(rarity));

				// 配下数
				int cnt = Tables.VICEROY_FOLLOWER_NUM_TBL[rarity];
				staff_cnt_str = Integer.toString(cnt);
			}
		}
	}

	private int getColor(int pre, int curr) {
		return pre == curr ? 0xFFFFFFFF : (pre < curr) ? 0xFF00FF00 : 0xFFFF0000;
	}

	public void start(){
		mEBlinker.start();
	}

	public void stop(){
		mEBlinker.stop();
	}

	private int getBlinkAlpha() {
		return mEBlinker.getAlpha();
	}

} // class
