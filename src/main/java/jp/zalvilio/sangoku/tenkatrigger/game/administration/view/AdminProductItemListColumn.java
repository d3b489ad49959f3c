/*
 * Renders one row of the production list, either as a section heading or as an entry for an item
 * or a character. setItem reads an AdminProductItemListData and branches on its display type. For
 * a heading it fills the label, icon and frame width from TAG_TBL. For an entry it fills the id,
 * kind, on/off flag, names and unlock terms from the master data. onDraw then takes the drawing
 * path for the same display type, and draws nothing until setItem has run. getColumnHeight works
 * only from the data object passed in, so it can size a row before the row is bound.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;

/**
 * The type constants here have the same values as those in AdminProductItemListData, because
 * setItem passes the data's type code straight into them and into TAG_TBL.
 */
public class AdminProductItemListColumn extends MyView {

	private static final String TAG = "AdminProductItemListColumn";
	
	/** ベース高さ */
	public static final int BASE_H = 44;
	/** 生産可能アイテムタイトル種類 */
	public static final int TYPE_PRODUCT_OK = 0;
	/** まだ生産できないアイテムタイトル種類 */
	public static final int TYPE_PRODUCT_NG = 1;
	/** 生産可能になるアイテムタイトル種類 */
	public static final int TYPE_PRODUCT_POSSIBLE = 2;
	/** 生産可能な武将アイテムタイトル種類 */
	public static final int TYPE_PRODUCT_OK_CHARACTER = 3;
	/** 発見可能アイテムタイトル種類 */
	public static final int TYPE_DISCOVER = 4;
	/** 効果説明タイトル種類 */
	public static final int TYPE_EFFECT_DESCRIPTION = 5;
	/** 無し */
	public static final int TYPE_PRODUCT_NONE = 6;
	
	
	/** 文字サイズ */
	private static final int SIZE_NAMER = 18, SIZE_NAME = 30, SIZE_TERMS = 22;
	/** 色 */
	private static final int COLOR_NAME = Color.rgb(80, 80, 80);
	/**
	 * Dimmed grey used for both name lines of an unavailable entry and for the placeholder text of
	 * a TYPE_PRODUCT_NONE row.
	 */
	private static final int COLOR_NAME_OFF = Color.rgb(120, 120, 120);
	/**
	 * This colour goes to the main name line of an available entry, while COLOR_NAME goes to the
	 * smaller mStrNameR line above it.
	 */
	private static final int COLOR_NAME_R = Color.BLACK;
	/**
	 * Colour of the unlock-terms line shown under TYPE_PRODUCT_NG entries.
	 */
	private static final int COLOR_TERMS = Color.rgb(50, 155, 15);
	/**
	 * Fill of the rounded frame behind heading text.
	 */
	private static final int COLOR_TITLE_BASE = Color.rgb(30, 30, 30);
	
	/**
	 * Levels at or below these minimums are left out of the unlock terms built in loadImage.
	 */
	private static final int MIN_SCENARIO_LV = 1; 
	private static final int MIN_CITY_LV = 1;
	
	/** 無し */
	private static final String STR_NONE = "なし";

	/** タグテーブル */
	private static final TagInfo TAG_TBL[] = {
		new TagInfo("生産可能アイテム", R.drawable.ic_production_item_b, 262),
		new TagInfo("まだ生産できないアイテム", R.drawable.ic_production_item_a, 362),
		new TagInfo("生産可能になるアイテム", R.drawable.ic_production_item_a, 362),
		new TagInfo("登用可能武将", R.drawable.ic_busho01, 262),
		new TagInfo("発見可能アイテム", R.drawable.ic_kakutoku01, 262),
		new TagInfo("効果説明", 0, 170),
	};

	/** タグ */
	private AdminProductItemListData.DispType mDispType;
	/**
	 * Entry state set by loadImage; mType also decides which text lines drawProductItem shows.
	 */
	private int mType;
	private int mKind;
	private int mId;
	/**
	 * Heading state (mTxt, mIco, mFrameW) set by setTitleInfo.
	 */
	private String mTxt;
	private Bitmap mIco;
	/**
	 * Unscaled frame width taken from the TAG_TBL row.
	 */
	private int mFrameW;
	
	/** テーブルマスタデータ */
	private String mStrName, mStrNameR, mStrTerms;
	/**
	 * True only for TYPE_PRODUCT_OK entries; it selects the lit item image and leaves character
	 * icons without the colour matrix.
	 */
	private boolean mIsItemOn;
	
	/** 描画用情報 */
	private final CDItemIcon mCdIi = new CDItemIcon();
	/**
	 * Built once per view, with the display scale read at construction time.
	 */
	private final CDCharacterIcon mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, getDisplayScale(), 64);
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public AdminProductItemListColumn(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public AdminProductItemListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public AdminProductItemListColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until setItem has set a display type.
		if (mDispType != null) {
			switch (mDispType) {
			case TITLE:
				drawTitle(canvas);
				break;
			case ITEM:
				drawProductItem(canvas);
				break;
			}
		}
	}
	
	/**
	 * タイトル描画
	 * @param canvas
	 */
	public void drawTitle(Canvas canvas) {
		float ds = getDisplayScale();
		// The heading's centre line sits 22 scaled units above the bottom, so any extra row height
		// ends up above the heading.
		float cy = height - 22.0f * ds;
		
		//枠
		drawFrame(canvas, 76, cy, mFrameW, 34);
		// タイトル文字
		drawTitleText(canvas, 102, cy, 24.0f);
		// タイトルアイコン
		drawTitleIcon(canvas, 76, cy);
	}
	
	/**
	 * アイテム描画
	 * @param canvas
	 */
	public void drawProductItem(Canvas canvas) {
		float ds = getDisplayScale();
		final int cy = (int)(height * 0.5f);
		final int _type = mType;
		// A TYPE_PRODUCT_NONE row shows only the placeholder text centred in the row, with no icon
		// or name.
		if(_type == TYPE_PRODUCT_NONE){
			drawText(canvas, STR_NONE, 256, (int)(width * 0.5f), cy, SIZE_NAME, COLOR_NAME_OFF);
		}else {
			// Kind 1 draws an item image and kind 2 a character icon; any other kind gets no icon
			// but may still get text.
			switch (mKind) {
			case 1: // アイテム
				drawItemIcon(canvas, 124);
				break;
			case 2: // 武将
				drawCharacterIcon(canvas, 124);
				break;
			default:
			}
			// Only OK and NG entries get text; other types show just the icon. For NG with ds 2
			// and height 184, cy is 92, the name centre moves to 58 and the terms line to 148.
			switch (_type) {
			case TYPE_PRODUCT_OK:
				drawName(canvas, true, 172, cy);
				break;
			case TYPE_PRODUCT_NG:
				drawName(canvas, false, 172, (int)(cy - 17.0f * ds));
				drawTerms(canvas, 172, (int)(cy + 28.0f * ds));
				break;
			}
		}
	}
	
	/**
	 * アイテム画像をCanvasに描画
	 * @param canvas
	 * @param lx
	 */
	private void drawItemIcon(Canvas canvas, int lx) {
		float ds = getDisplayScale();
		float dx = lx*ds, dy = height*0.5f;
		// Lit or unlit item image, chosen by whether the entry can be produced now.
		ImageCache.ITEM_TYPE type = mIsItemOn?ImageCache.ITEM_TYPE.ON: ImageCache.ITEM_TYPE.OFF;
		mCdIi.draw(canvas, dx, dy, 64, 64, mId, type);
	}
	/**
	 * 武将画像をCanvasに描画
	 * @param canvas
	 * @param lx
	 */
	private void drawCharacterIcon(Canvas canvas, int lx) {
		float ds = getDisplayScale();
		float dx = lx*ds, dy = height*0.5f;
		final MyDraw md = getMyDraw();
		final boolean scale_on = mIsItemOn?false: true;
		// Unavailable characters are drawn through a colour matrix, which is reset straight after
		// so later drawing is not affected.
		if(scale_on) md.setColorMatrix(5, 1.0f);
		mCdCi.drawIcon(canvas, dx, dy, mId);
		if(scale_on) md.resetColorMatrix();
	}
	/**
	 * IDによる名称テキスト描画
	 * @param canvas
	 * @param is_on
	 * @param lx
	 * @param cy
	 */
	private void drawName(Canvas canvas, boolean is_on, int lx, int cy) {
		if(mStrName != null){
			float ds = getDisplayScale();
			float cx = lx*ds;
			// The reading line sits 15 scaled units above cy and the name 11 below, so the pair
			// straddles the centre.
			final float ty = cy - 15 * ds, by = cy + 11*ds;
			int col = is_on?COLOR_NAME: COLOR_NAME_OFF;
			drawText(canvas, mStrNameR, 272, cx, ty, SIZE_NAMER, col);
			col = is_on?COLOR_NAME_R: COLOR_NAME_OFF;
			drawText(canvas, mStrName, 272, cx, by, SIZE_NAME, col);
		}
	}
	/**
	 * IDによる条件テキスト描画
	 * @param canvas
	 * @param lx
	 * @param cy
	 */
	private void drawTerms(Canvas canvas, int lx, int cy) {
		// mStrTerms is only built for TYPE_PRODUCT_NG entries in loadImage.
		if(mStrTerms != null){
			float ds = getDisplayScale();
			float cx = lx*ds;
			drawText(canvas, mStrTerms, 272, cx, cy, SIZE_TERMS, COLOR_TERMS);
		}
	}
	
	/**
	 * 枠描画
	 * @param canvas
	 * @param cy
	 */
	private void drawFrame(Canvas canvas, int lx, float cy, int w, int h) {
		final float ds = getDisplayScale();
		float cw = w-16;
		// The centre is lx plus half of (w - 16), both scaled; for the 262-wide frame at ds 1, cx
		// is 76 + 123 = 199.
		float cx = lx*ds + cw*ds*0.5f;
		MyDraw md = getMyDraw();
		// The corner radius is half the height, 17 for the 34-unit frame.
		md.drawRoundRect(canvas, 256, cx, cy, w, h, COLOR_TITLE_BASE, h/2);
	}
	/**
	 * タイトル文字描画
	 * @param canvas
	 * @param lx
	 * @param cy
	 * @param txtSize
	 */
	private void drawTitleText(Canvas canvas, int lx, float cy, float txtSize) {
		if(mTxt != null){
			float ds = getDisplayScale();
			float cx = lx*ds;
			drawText(canvas, mTxt, 272, cx, cy, txtSize, Color.WHITE);
		}
	}
	/**
	 * タイトルアイコン描画
	 * @param canvas
	 * @param lx
	 * @param cy
	 */
	private void drawTitleIcon(Canvas canvas, int lx, float cy) {
		if(mIco != null){
			float ds = getDisplayScale();
			float dx = lx*ds;
			drawIcon(canvas, mIco, 256, dx, cy, 44, 44);
		}
	}
	
	/**
	 * タイトル情報設定
	 * @param type
	 */
	public void setTitleInfo(int type) {
		// type must be 0 to 5, because TYPE_PRODUCT_NONE (6) has no row in the table and would
		// throw ArrayIndexOutOfBoundsException.
		final TagInfo info =  TAG_TBL[type];
		mTxt = info.getTitle();
		final ImageCache cache = ImageCache.getInstance();
		final int res_id = info.getIc_res_id();
		mIco = cache.getBitmap(res_id);
		mFrameW = info.getWidth();
	}
	
	/**
	 * Binds a list row to this view; the object must be an AdminProductItemListData, or the cast
	 * throws ClassCastException.
	 */
	public <I> void setItem(I item) {
		final AdminProductItemListData l_item = (AdminProductItemListData)item;
		mDispType = l_item.getmDispType();
		final int type = l_item.getmType();
		// The display type must be non-null, since switching on a null enum throws
		// NullPointerException.
		switch (mDispType) {
		case TITLE:
			setTitleInfo(type);
			break;
		case ITEM:
			final int kind = l_item.getmKind();
			final int id = l_item.getmId();
			final int scenario_lv = l_item.getmScenario_lv();
			final int city_lv = l_item.getmCity_lv();
			// The scenario and city levels only matter for NG entries, where they form the unlock
			// terms.
			loadImage(type, kind, id, scenario_lv, city_lv);
			break;
		default:
		}
	}

	/**
	 * アイテム情報設定
	 */
	private void loadImage(int type, int kind, int id, int scenario_lv, int city_lv) {
		// Records the on/off flag, unlock terms, id, kind and master names that drawProductItem
		// later reads.
		mType = type;
		switch (type) {
		case TYPE_PRODUCT_OK:
			mIsItemOn = true;
			break;
		case TYPE_PRODUCT_NG:
			mIsItemOn = false;
			StringBuilder sb = new StringBuilder();
			// Example: scenario_lv 3 and city_lv 5 give the scenario 3 title plus "到達、都市レベル5"; if
			// both levels are at most 1, the terms string is empty.
			final boolean is_sc = (scenario_lv > MIN_SCENARIO_LV)? true: false;
			if(is_sc){
				sb.append(MasterScenario.getScenarioTitle(scenario_lv));
				sb.append("到達");
			}
			if(city_lv > MIN_CITY_LV){
				if(is_sc) sb.append("、");
				sb.append("都市レベル");
				sb.append(city_lv);
			}
			mStrTerms = sb.toString();
			break;
		case TYPE_PRODUCT_NONE:
			// 無しの場合は名称等を設定しない
			return;
		}
		mId = id;
		mKind = kind;
		MasterObject mo = null;
		MasterManager masMan = MasterManager.getInstance();
		// Kind 1 is looked up as an item and kind 2 as a character; other kinds find no record.
		switch (kind) {
		case 1: // アイテム
			mo = masMan.getItem(id);
			break;
		case 2: // 武将
			mo = masMan.getCharacter(id);
			break;
		}
		// The names are only assigned when a master record was found.
		if(mo != null){
			mStrName = mo.getName();
			mStrNameR = mo.getR_name();
		}
	}
	/**
	 * Immutable heading row holding the label text, icon resource id and unscaled frame width.
	 */
	private static final class TagInfo {
		/** タイトル名 */
		private final String strTitle;
		/** リソースID */
		private final int ic_res_id;
		/** タイトル枠幅 */
		private final int width;
		public TagInfo(String str_title, int id, int width) {
			strTitle = str_title;
			ic_res_id = id;
			this.width = width;
		}
		public String getTitle() {
			return strTitle;
		}
		public int getIc_res_id() {
			return ic_res_id;
		}
		public int getWidth() {
			return width;
		}
	}

	/**
	 * 列の高さ取得
	 * @param item
	 * @return
	 */
	public <T extends AdminProductItemListData> int getColumnHeight(T item) {
		final float ds = getDisplayScale();
		final AdminProductItemListData.DispType disp_type = item.getmDispType();
		final int type = item.getmType();
		int h;
		switch (disp_type) {
		case TITLE:
			// Heading heights come from AdminProductUtils by type code.
			h = AdminProductUtils.getTitleHeight(type);
			break;
		default:
			// Entries are 80 units tall, or 92 for NG entries that carry a terms line; for
			// example, an NG entry at ds 1.5 returns round(138.0) = 138.
			final int is_ng = (type == TYPE_PRODUCT_NG)?1: 0; 
			h = 80 + (12*is_ng);
			break;
		}
		return Math.round(h*ds);
	}
}
