package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;

/**
 * 武将背景などに表示するキャラアイコンを描画するクラス。
 */
public class CDCharacterIcon extends CDCharacterCommon {

	public static final String TAG = CDCharacterIcon.class.getSimpleName();
	
	/**
	 * Only -1 suppresses the level; 0 and other negatives still draw "Lv.-".
	 */
	public static final int NOT_DRAW_LEVEL = -1;
	public static final int NOT_DRAW_ITEM = -1;

	// ItemIcon Base Scale 1.0f
	public static final int ITEM_ICON_DX = 21;
	/**
	 * Offsets are in units of a 100-wide icon and are multiplied by m_axis_scale. Width 200 with
	 * display scale 1.5 gives 3, so the item icon moves by 63, 72.
	 */
	public static final int ITEM_ICON_DY = 24;
	public static final int LV_STR_DX = 54;
	public static final int LV_STR_DY = 57;

	public static final int TYPE_ICON_DX = -55;
	public static final int TYPE_ICON_DY = 55;
	
	public static final int POS_TYPE_ICON_DX = 56;
	/**
	 * On an Android canvas a positive x offset moves right and a negative y offset moves up. This
	 * icon therefore goes up and right, while the army type icon goes down and left.
	 */
	public static final int POS_TYPE_ICON_DY = -55;
	
	static final float BASE_WIDTH = 100f;

	/**
	 * Icon widths and the level text size scale by m_base_scale only and are rounded, so they
	 * ignore the display scale. The level max icon uses m_axis_scale instead.
	 */
	static final float BASE_ITEM_ICON_W = 32;
	static final float BASE_TYPE_ICON_W = 32f;
	static final float BASE_POS_TYPE_ICON_W = 44f;
	static final float BASE_LV_SIZE = 26f;
	
	private static final float LVMAX_ICON_W = 68f;
	private static final float LVMAX_ICON_H = 28f;

	private static final String STR_LV = "Lv.";
	private static final String STR_HYPHEN = "-";

	// 0 : 配置無し / 1 : 副将 / 2 : 大将 / 3 : 援軍
	public static final int POSITION_COMMON = 0;
	public static final int POSITION_VICE = 1;
	public static final int POSITION_GENERAL = 2;
	public static final int POSITION_REINFORCE = 3; // 援軍
	
	/** NORMAL / 通常状態 */
	public static final int STATUS_NORMAL = 0;
	/** SECRET / 秘密状態 */
	public static final int STATUS_SECRET = 1;
	/** DEAD / 死亡状態 */
	public static final int STATUS_DEAD = 2;
	
	public static final int DRAW_SOLO_MAX = 0;
	/**
	 * Both are 0, so the shorter overloads always take the slash branch for an empty slot, because
	 * max_num <= index holds.
	 */
	public static final int DRAW_SOLO_INDEX = 0;
	
	private static final boolean IS_LOG = false;
	private static final boolean IS_TEST = false;

	private final MyDraw mMd = new MyDraw(); 
	/**
	 * インスタンス生成 背景色による初期設定をする
	 * 
	 * @param bg_color 背景色
	 * @param display_scale 画面全体に適用する解像度拡大率
	 * @param width 最大の幅（最大横幅）
	 */
	public CDCharacterIcon(BgColor bg_color, float display_scale, int width) {
		this.mBgColor = bg_color;
		this.m_width = width;
		// This is float division because BASE_WIDTH is a float, so width 150 gives 1.5.
		this.m_base_scale = m_width / BASE_WIDTH;
		this.m_axis_scale = m_base_scale * display_scale;
	}
	
	private final BgColor mBgColor;
	private final int m_width;
	
	/**
	 * 256 is 0x100. The sub-icons OR 0x12, 0x21 or 0x22 onto this, so a flag set through
	 * setDefaultFlag is combined with those bits.
	 */
	private int mDefaultFlag = 256;
	
	/** X,Y軸の拡大率  scale - axis_scaleで2段階。拡大率 は BASE_WIDTH を基準とした */
	private float m_base_scale;
	private float m_axis_scale;
	
	/**
	 * インスタンス生成後に拡大率補正をする。
	 * 
	 * @param scale 拡大倍率
	 */
	public void setCorrectionScale(float scale) {
		// Replaces the display scale from the constructor with scale; m_base_scale itself does not
		// change.
		this.m_base_scale = m_width / BASE_WIDTH;
		this.m_axis_scale = m_base_scale * scale;
	}
	
	public void setDefaultFlag(int flag) {
		this.mDefaultFlag = flag;
	}
	
	/**
	 * Nothing is drawn for STATUS_NORMAL or an unknown status. Otherwise the icon covers the full
	 * width at dx, dy with no offset.
	 */
	public void drawSpecialStatusIcon(Canvas canvas, float dx, float dy, int status) {
		if (status != STATUS_NORMAL) {
			Bitmap icStat = getSpecialStatusIcon(status);
			if (icStat != null) {
				int FLAG = mDefaultFlag;
				mMd.drawIcon(canvas, icStat, FLAG, dx, dy, m_width);				
			}
		}
	}
	
	public void drawPositionTypeIcon(Canvas canvas, float dx, float dy, int type) {
		if (type != POSITION_COMMON) {
			Bitmap icPosTyped = getPositionTypeIcon(type);
			if (icPosTyped != null) {
				dx = dx + m_axis_scale * POS_TYPE_ICON_DX;
				dy = dy + m_axis_scale * POS_TYPE_ICON_DY;
				// Width 100 gives 44.
				int w = Math.round(m_base_scale * BASE_POS_TYPE_ICON_W);
				int FLAG = mDefaultFlag | 0x21;
				mMd.drawIcon(canvas, icPosTyped, FLAG, dx, dy, w);
			}
		}
	}

	/**
	 * アイコンを表示する（大体サイズ自動調整されるが、ICON生成には注意のこと）
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_id 武将ID
	 */
	public void drawIcon(Canvas canvas,
			float dx,
			float dy,
			int chr_id) {
		// Level, army type and item are off. Index and max_num of 0 mean a slash when chr_id is
		// not positive.
		drawIcon(canvas, dx, dy, chr_id, NOT_DRAW_LEVEL, false, false, null, DRAW_SOLO_INDEX, DRAW_SOLO_MAX);
	}

	/**
	 * アイコンを表示する
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_id 武将ID
	 * @param chr_lv 武将レベル
	 * @param is_lvmax レベルマックスかどうか
	 * @param equip_icon 装備アイコン
	 */
	public void drawIcon(Canvas canvas,
			float dx,
			float dy,
			int chr_id,
			int chr_lv,
			boolean is_lvmax,
			EquipIcon equip_icon) {
		// This overload also draws the army type icon.
		drawIcon(canvas, dx, dy, chr_id, chr_lv, is_lvmax, true, equip_icon, DRAW_SOLO_INDEX, DRAW_SOLO_MAX);
	}

	/**
	 * アイコンを表示する
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_id 武将ID
	 * @param index 配置場所カウンタ（CDDirectCharacterIcon用あとは0固定で良い）
	 * @param max_num 配置場所最大数（CDDirectCharacterIcon用あとは0固定で良い）
	 */
	public void drawIcon(Canvas canvas,
			float dx,
			float dy,
			int chr_id,
			int index,
			int max_num) {
		drawIcon(canvas, dx, dy, chr_id, NOT_DRAW_LEVEL, false, false, null, index, max_num);
	}

	/**
	 * アイコンを表示する
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_id 武将ID
	 * @param equip_icon 装備アイコン
	 * @param index 配置場所カウンタ（CDDirectCharacterIcon用あとは0固定で良い）
	 * @param max_num 配置場所最大数（CDDirectCharacterIcon用あとは0固定で良い）
	 */
	public void drawIcon(Canvas canvas,
			float dx,
			float dy,
			int chr_id,
			EquipIcon equip_icon,
			int index,
			int max_num) {
		drawIcon(canvas, dx, dy, chr_id, NOT_DRAW_LEVEL, false, true, equip_icon, index, max_num);
	}

	/**
	 * アイコンを表示する
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_id 武将ID
	 * @param chr_lv 武将レベル
	 * @param is_lvmax レベルマックスかどうか
	 * @param is_draw_army_type 兵科アイコンを表示するかどうか
	 * @param equip_icon 装備アイコン
	 * @param index 配置場所カウンタ（CDDirectCharacterIcon用あとは0固定で良い）
	 * @param max_num 配置場所最大数（CDDirectCharacterIcon用あとは0固定で良い）
	 */
	public void drawIcon(Canvas canvas,
			float dx,
			float dy,
			int chr_id,
			int chr_lv,
			boolean is_lvmax,
			boolean is_draw_army_type,
			EquipIcon equip_icon,
			int index,
			int max_num) {
		
		// Only positive IDs count as a character; 0 or less draws an empty slot. Layers are drawn
		// in the order character, army type, item, level, each over the last.
		if (chr_id > 0) { // キャラ

			// キャラアイコン
			drawCharacter(canvas, dx, dy, chr_id);

			// 兵科アイコン
			if (is_draw_army_type) {
				drawArmyType(canvas, dx, dy, chr_id);
			}
			
			// 装備アイコン
			if (equip_icon != null) {
				drawItem(canvas, dx, dy, equip_icon);
			}

			// LVの表示
			boolean is_draw_lv = (chr_lv != NOT_DRAW_LEVEL);
			if (is_draw_lv) {
				if (is_lvmax) {
					drawLevelMax(canvas, dx, dy);
				} else {
					drawLevel(canvas, dx, dy, chr_lv);
				}
			}
			
		} else { // No Soldier
			
			// 透過スラッシュ
			if (max_num <= index) { // スラッシュ
				// An index at or past max_num gives a slash, and one below it gives a cross.
				drawSlash(canvas, dx, dy);
			} else { // クロス
				drawCross(canvas, dx, dy);
			}

		}
	}
	
	/**
	 * キャラアイコンを描画
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_id 武将ID
	 */
	private final void drawCharacter(Canvas canvas, float dx, float dy, int chr_id) {
		ImageCache ic = ImageCache.getInstance();
		Bitmap bm = ic.getCharaIconBmp(chr_id);
		// A missing bitmap skips the character but not the layers drawn over it.
		if (bm != null) {
			int FLAG = mDefaultFlag;
			mMd.drawIcon(canvas, bm, FLAG, dx, dy, m_width);
		}
	}
	
	/**
	 * 兵科アイコンを表示
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_id 武将ID
	 */
	private final void drawArmyType(Canvas canvas, float dx, float dy, int chr_id) {
		MasterManager mm	= MasterManager.getInstance();
		MasterCharacter chara	= mm.getCharacter(chr_id);
		
		// An ID not found in the master data skips the army type icon.
		if (chara != null) {
			int armyType = chara.getArmy_type();
			Bitmap icType = getArmyTypeIcon(armyType);
			if (icType != null) {
				dx = dx + m_axis_scale * TYPE_ICON_DX;
				dy = dy + m_axis_scale * TYPE_ICON_DY;
				int w = Math.round(m_base_scale * BASE_TYPE_ICON_W);
				int FLAG = mDefaultFlag | 0x12;
				mMd.drawIcon(canvas, icType, FLAG, dx, dy, w);
			}
		}
	}
	
	/**
	 * アイテムアイコンを表示
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param equip_icon 装備アイコン
	 */
	private final void drawItem(Canvas canvas, float dx, float dy, EquipIcon equip_icon) {
		int res_id = equip_icon.getRes_id();
		// Resource ID 0 means no image, so nothing is drawn.
		if (res_id != 0) {
			ImageCache ic = ImageCache.getInstance();
			Bitmap icItem = ic.getBitmap(res_id);
			if (icItem != null) {
				dx = dx + m_axis_scale * ITEM_ICON_DX;
				dy = dy + m_axis_scale * ITEM_ICON_DY;
				int w = Math.round(m_base_scale * BASE_ITEM_ICON_W);
				int FLAG = mDefaultFlag | 0x12;
				mMd.drawIcon(canvas, icItem, FLAG, dx, dy, w);
			}
		}
	}
	
	/**
	 * レベルを表示
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 * @param chr_lv レベルの表示。0以下の場合は-を表示
	 */
	private final void drawLevel(Canvas canvas, float dx, float dy, int chr_lv) {
		// chr_lv 12 gives "Lv.12"; 0 or less gives "Lv.-".
		String str = STR_LV + ((chr_lv <= 0) ? STR_HYPHEN : chr_lv);
		dx = dx + m_axis_scale * LV_STR_DX;
		dy = dy + m_axis_scale * LV_STR_DY;
		int size = Math.round(m_base_scale * BASE_LV_SIZE);
		int FLAG = mDefaultFlag | 0x22;
		// Shadow is turned back off so that other text drawn with the shared mMd is unaffected.
		mMd.setTextShadow(true);
		mMd.drawText(canvas, str, FLAG, dx, dy, size, Color.WHITE);
		mMd.setTextShadow(false);
	}
	
	/**
	 * レベルマックスを表示
	 * 
	 * @param canvas キャンバス
	 * @param dx 相対座標X
	 * @param dy 相対座標Y
	 */
	private final void drawLevelMax(Canvas canvas, float dx, float dy) {
		ImageCache ic = ImageCache.getInstance();
		Bitmap icLvMax = ic.getBitmap(R.drawable.ic_lvmax02);
		float SCALE = m_axis_scale;
		dx = dx + SCALE * LV_STR_DX;
		dy = dy + SCALE * LV_STR_DY;
		// This is scaled by m_axis_scale, so an axis scale of 2 gives 136 by 56.
		float w = SCALE * LVMAX_ICON_W;
		float h = SCALE * LVMAX_ICON_H;
		int FLAG = mDefaultFlag | 0x22 | 0x100 | 0x400;
		mMd.drawIcon(canvas, icLvMax, FLAG, dx, dy, w, h);
	}
	
	/** 空きスロットを表示 */
	private final void drawSlash(Canvas canvas, float dx, float dy) {
		CacheBitmap cb_slash = mBgColor.getSlash();
		if (cb_slash != null) {
			int FLAG = mDefaultFlag;
			mMd.drawIcon(canvas, cb_slash.get(), FLAG, dx, dy, m_width);
		}
	}

	/** バツを表示 */
	private final void drawCross(Canvas canvas, float dx, float dy) {
		CacheBitmap cb_cross = mBgColor.getCross();
		if (cb_cross != null) {
			int FLAG = mDefaultFlag;
			mMd.drawIcon(canvas, cb_cross.get(), FLAG, dx, dy, m_width);
		}
	}

	/**
	 * Only general, vice and reinforcement have icons. Any other type returns null, and nothing is
	 * drawn.
	 */
	private final Bitmap getPositionTypeIcon(int type) {
		Bitmap result = null;
		ImageCache ic = ImageCache.getInstance();
		switch (type) {
		case POSITION_GENERAL:
			result = ic.getBitmap(R.drawable.ic_taishou02);
			break;
		case POSITION_VICE:
			result = ic.getBitmap(R.drawable.ic_taishu02_e);
			break;
		case POSITION_REINFORCE:
			result = ic.getBitmap(R.drawable.ic_engun01_e);
			break;

		default:
			break;
		}
		return result;
	}
	
	private final Bitmap getSpecialStatusIcon(int type) {
		Bitmap result = null;
		ImageCache ic = ImageCache.getInstance();
		// Dead and secret use the same image.
		switch (type) {
		case STATUS_DEAD:
			result = ic.getBitmap(R.drawable.icon_0000001);
			break;
		case STATUS_SECRET:
			result = ic.getBitmap(R.drawable.icon_0000001);
			break;
		default:
			break;
		}
		return result;
	}

	public void setMask(boolean bMask) {
		// The mask mode stays set on the shared mMd, so it applies to every later draw by this
		// instance until it is changed.
		mMd.setMaskDrawMode(bMask);
	}
	
	/** 背景色ごとの定義 */
	public static enum BgColor {
		/**
		 * The first ID is the slash and the second the cross. Several colours share images: SORTIE
		 * matches GREEN_DEF, and WHITE uses one image for both.
		 */
		NORMAL(R.drawable.fr_notput_box03, R.drawable.fr_senkyo_busho_empty09),
		GREEN(R.drawable.fr_notput_box08, R.drawable.fr_busho_empty08),
		GREEN_DEF(R.drawable.fr_notput_box04, R.drawable.fr_busho_empty04),
		SORTIE(R.drawable.fr_notput_box04, R.drawable.fr_busho_empty04),
		RED_PVP(R.drawable.fr_notput_box04_e, R.drawable.fr_busho_empty04_e),
		GRAY(R.drawable.fr_notput_box06, R.drawable.fr_busho_empty06), // 灰色
		WHITE(R.drawable.fr_busho_empty00, R.drawable.fr_busho_empty00),
		WHITE_PVP(R.drawable.fr_busho_empty01, R.drawable.fr_busho_empty01),
		CITYLIST(R.drawable.fr_city_info01_waku02, R.drawable.fr_city_info01_waku01),
		REPORT(R.drawable.fr_senkyo_busho_empty09, R.drawable.fr_senkyo_busho_empty09),
		;
		/** スラッシュのリソースID */
		int slash_id;
		/** クロスのリソースID */
		int cross_id;
		/** コンストラクタ */
		BgColor(int slash_id, int cross_id) {
			this.slash_id = slash_id;
			this.cross_id = cross_id;
		}
		
		/**
		 * スラッシュのリソースIDからビットマップを生成して返す。
		 * @return スラッシュのビットマップ
		 */
		CacheBitmap getSlash() {
			// Each call builds a new CacheBitmap from the resource ID.
			return new CacheBitmap(slash_id);
		}
		
		/**
		 * クロスのリソースIDからビットマップを生成して返す。
		 * @return クロスのビットマップ
		 */
		CacheBitmap getCross() {
			return new CacheBitmap(cross_id);
		}
	}
	
}
