package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * Draws a long character banner laid out on a 390x74 base. Positions are ratios of the drawn width
 * and height, and icon sizes scale by w/390 and h/74.
 */
public class CDCharacterBanner extends CDCharacterCommon {
	
	private static final float ITEM_SIZE = 32.0f;
	
	// バナー基準座標
	private static final float BASE_W = 390.0f;
	private static final float BASE_H = 74.0f;
	
	// テキスト
	private static final float TEXT_SIZE = .071794875f;		// 幅に対する比率
	/**
	 * Ratios are base pixels over the base size: 28/390 for the name and 26/390 for the level
	 * text.
	 */
	private static final float TEXT_LV_SIZE = .06666667f;	// 幅に対する比率

	// キャラ名表示位置（比率）
	private static final float NAME_X = .98717946f;
	/**
	 * At base size the name is right-aligned at x 385, y 20.
	 */
	private static final float NAME_Y = .27027026f;

	// 相性アイコン表示位置（比率）
	private static final float TYPE_X = .8102564f;
	/**
	 * At base size: x 316, y 56.
	 */
	private static final float TYPE_Y = .7567568f;

	// 属性アイコン開始位置（比率）
	private static final float ATTR_X = .4871795f;
	/**
	 * First attribute icon at x 190. Further icons step leftwards from here.
	 */
	private static final float ATTR_Y = .7567568f;

	// Lvアイコン表示位置（比率）
	private static final float LEVEL_X = .7641026f;
	/**
	 * At base size: x 298, y 58.
	 */
	private static final float LEVEL_Y = .7837838f;

	// アイテムアイコンの表示位置
	private static final float ITEM_X = .046153847f;
	/**
	 * At base size: x 18. CAPTURE_X gives x 360.
	 */
	private static final float ITEM_Y = .7567568f;

	// 未捕縛アイコンの表示位置
	private static final float CAPTURE_X = .9230769f;

	/**
	 * コンストラクタ
	 */
	public CDCharacterBanner() {
		init();
	}

	/**
	 * キャラクターのアイコンを描画する
	 * 
	 * @param c キャンバス
	 * @param w 幅
	 * @param h 高さ
	 * @param chara_id キャラクターID
	 * @param level キャラクターレベル
	 */
	public void drawBanner(Canvas c,
			float w, float h,
			int chara_id, int level) {
		// Uses (0, 0) as the banner's top-left corner.
		drawBanner(c, 0.0f, 0.0f, w, h, chara_id, level);
	}
	
	/**
	 * キャラクターのアイコンを描画する
	 * 
	 * @param c キャンバス
	 * @param flag 基準点のフラグ
	 * @param x 基準点のX座標
	 * @param y 基準点のY座標
	 * @param w 幅
	 * @param h 高さ
	 * @param chara_id キャラクターID
	 * @param level キャラクターレベル
	 */
	public void drawBanner(Canvas c,
			int flag,
			float x, float y,
			float w, float h,
			int chara_id, int level) {
		// Subtracting the pivot offset turns the flag's reference point into the top-left corner
		// used by the float overload.
		drawBanner(c,
				x - MyDraw.calcPivotOffsetX(flag, w),
				y - MyDraw.calcPivotOffsetY(flag, h),
				w, h,
				chara_id, level);
	}

	/**
	 * キャラクターのアイコンを描画する
	 * 
	 * @param c キャンバス
	 * @param x キャラクターアイコンのX座標
	 * @param y キャラクターアイコンのY座標
	 * @param w 幅
	 * @param h 高さ
	 * @param chara_id キャラクターID
	 * @param level キャラクターレベル
	 */
	public void drawBanner(Canvas c,
			float x, float y,
			float w, float h,
			int chara_id, int level) {

		MasterManager masMan = MasterManager.getInstance();
		MasterCharacter mc = masMan.getCharacter(chara_id);
		// An unknown chara_id draws nothing, not even the banner image.
		if (mc != null) {
			ImageCache cache = ImageCache.getInstance();
			// Example: w 195 gives sx 0.5, so a 32 px icon is drawn 16 px wide.
			float sx = w / BASE_W;
			float sy = h / BASE_H;

			Bitmap icon = cache.getCharaLongIconBmp(mc.getId(), true);
			// The long icon is centred and fills the whole banner rectangle.
			float dx = x + .5f * w;
			float dy = y + .5f * h;
			mMd.drawIcon(c, icon, FLAG_CCTC, dx, dy, w, h);

			// 相性アイコン
			int type = mc.getArmy_type();
			Bitmap type_image = getArmyTypeIcon(type);
			if (type_image != null) {
				dx = x + TYPE_X * w;
				dy = y + TYPE_Y * h;

				float sw = sx * ITEM_SIZE;
				float sh = sy * ITEM_SIZE;
				mMd.drawIcon(c, type_image, FLAG_CCTC, dx, dy, sw, sh);
			}

			// 属性アイコン
			int attribute = mc.getAttribute();
			// Attribute 0 has no bits set, so no icons are drawn.
			if (attribute != 0) {
				float sw = sx * IC_ATTR_W;
				float sh = sy * IC_ATTR_H;
				dy = y + ATTR_Y * h;
				dx = x + ATTR_X * w;
				drawAttribute(c, dx, dy, sw, sh, attribute);
			}

			// キャラクター名
			mMd.setTextShadow(true);
			{
				String name = mc.getName();
				if (name != null) {
					dx = x + NAME_X * w;
					dy = y + NAME_Y * h;
					float size = TEXT_SIZE * w;
					mMd.drawText(c, name, FLAG_RC, dx, dy, size, 0xffffffff);
				}
			}
			
			// Lvアイコン	
			dx = x + LEVEL_X * w;
			dy = y + LEVEL_Y * h;
			// Max-level characters show the LvMax image instead of the level number.
			if (UserCharacter.isMaxLevel(chara_id, level)) {
				Bitmap ImgLvMax = cache.getBitmap(R.drawable.ic_lvmax02);
				float sw = sx * 68.f;
				float sh = sy * 28.f;
				mMd.drawIcon(c, ImgLvMax, FLAG_RCTC, dx, dy, sw, sh);
			} else {
				float size = TEXT_LV_SIZE * w;
				String lv = TextConverter.convLevelToText(level);
				mMd.drawText(c, lv, FLAG_RC, dx, dy, size, 0xffffffff);
			}

			// Turned off again so later text drawn with mMd is unshadowed.
			mMd.setTextShadow(false);
		}
	}
	
	/**
	 * キャラクターのアイコンを描画する
	 * 
	 * @param c キャンバス
	 * @param x キャラクターアイコンのX座標
	 * @param y キャラクターアイコンのY座標
	 * @param w 幅
	 * @param h 高さ
	 * @param chara_id キャラクターID
	 * @param level キャラクターレベル
	 * @param bUnCaptureMark 未捕縛マークの表示有無
	 */
	public void drawBanner(Canvas c,
			float x, float y,
			float w, float h,
			int chara_id, int level,
			boolean bUnCaptureMark) {
		drawBanner(c, x, y, w, h, chara_id, level, bUnCaptureMark, EquipIcon.NONE);
	}
	
	/**
	 * キャラクターのアイコンを描画する
	 * 
	 * @param c キャンバス
	 * @param x キャラクターアイコンのX座標
	 * @param y キャラクターアイコンのY座標
	 * @param w 幅
	 * @param h 高さ
	 * @param chara_id キャラクターID
	 * @param level キャラクターレベル
	 * @param bUnCaptureMark 未捕縛マークの表示有無
	 * @param equipIcon  アイテム装備状態のアイコン種別
	 */
	public void drawBanner(Canvas c,
			float x, float y,
			float w, float h,
			int chara_id, int level,
			boolean bUnCaptureMark, EquipIcon equipIcon) {
		
		// The base banner is drawn first so the marks land on top. The marks are drawn even when
		// the character is unknown.
		drawBanner(c, x, y, w, h, chara_id, level);

		ImageCache cache = ImageCache.getInstance();
		float sx = w / BASE_W;
		float sy = h / BASE_H;

		// 未捕縛マーク
		if (bUnCaptureMark) {
			Bitmap captureBitmap = cache.getBitmap(R.drawable.ic_capturable02);
			float dx = x + CAPTURE_X * w;
			float dy = y + TYPE_Y * h;
			float sw = sx * 52.f;
			float sh = sy * IC_ATTR_H;
			mMd.drawIcon(c, captureBitmap, FLAG_CCTC, dx, dy, sw, sh);
		}
		
		// アイテムアイコン
		if (equipIcon != null && equipIcon.isEquiped()) {
			Bitmap icItem = cache.getBitmap(equipIcon.getRes_id());
			float dx = x + ITEM_X * w;
			float dy = y + TYPE_Y * h;
			float sw = sx * ITEM_SIZE ;
			float sh = sy * ITEM_SIZE ;
			mMd.drawIcon(c, icItem, FLAG_CCTC, dx, dy, sw, sh);
		}
	}
	
	/**
	 * キャラクターのアイコンの画像を作成する
	 * 
	 * @param w 幅
	 * @param h 高さ
	 * @param chara_id キャラクターID
	 * @param level キャラクターレベル
	 * @param icon_bg バナーのアイコン背景
	 * @return 生成したビットマップ 失敗時は null
	 */
	public Bitmap createBanner(int w, int h, int chara_id, int level, Bitmap icon_bg) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (b == null) {
			b = null;
		} else {
			Canvas c = new Canvas(b);
			float cx = w * 0.5f;
			float cy = h * 0.5f;
			// The 408x90 background is centred behind the 390x74 banner, leaving 9 px at the sides
			// and 8 px above and below.
			mMd.drawIcon(c, icon_bg, FLAG_CCTC, cx, cy, 408.0f, 90.0f);
			// バナー本体
			cx -= 1.0f;
			cy -= 1.0f;
			drawBanner(c, 0, cx, cy, 390.0f, 74.0f, chara_id, level);
		}
		return b;
	}
	
	/**
	 * キャラクターのアイコンの画像を作成する
	 * （バナーは基準サイズで出力される）
	 * 
	 * @param chara_id キャラクターID
	 * @param level キャラクターレベル
	 * @param icon_bg バナーのアイコン背景
	 * @return 生成したビットマップ 失敗時は null
	 */
	public Bitmap createBanner(int chara_id, int level, Bitmap icon_bg) {
		// The casts are exact: 390 and 74.
		return createBanner((int) BASE_W, (int) BASE_H, chara_id, level, icon_bg);
	}
}
