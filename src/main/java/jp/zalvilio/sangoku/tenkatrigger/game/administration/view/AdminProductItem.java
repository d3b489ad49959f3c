package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;

/**
 * 
 * @summary	お品書きのアイテム.
 */
public class AdminProductItem extends MyView
{
	//--- const.
	/**
	 * @summary	最小シナリオレベル.
	 */
	private static final int MIN_SCENARIO_LV = 1;
	
	/**
	 * @summary	最小都市レベル.
	 */
	private static final int MIN_CITY_LV = 1;
	
	/**
	 * @summary	タイプofお品書き.
	 */
	public static final int TYPE_PRODUCT_OK = 0, TYPE_PRODUCT_NG = 1, TYPE_PRODUCT_NONE = 2;
	
	/**
	 * @summary	名前テキスト色.
	 */
	private static final int COLOR_NAME = Color.rgb(80, 80, 80),
			COLOR_NAME_OFF = Color.rgb(120, 120, 120),
			COLOR_NAME_R = Color.BLACK,
			COLOR_TERMS = Color.rgb(50, 155, 15);

	/**
	 * @summary	文字サイズ.
	 */
	private static final int SIZE_NAME = 30, SIZE_NAMER = 18, SIZE_TERMS = 22;
	
	/**
	 * @summary	「なし」文字.
	 */
	private static final String STR_NONE = "なし";
	
	
	//--- member variable.
	/**
	 * @summary	タイプ(OK/NG/アイテムなし).
	 */
	private int mType;
	
	/**
	 * @summary	アイテム表示用CD.
	 */
	private final CDItemIcon mCdIi = new CDItemIcon();
	
	/**
	 * @summary	キャラアイコン表示用CD.
	 */
	private final CDCharacterIcon mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, getDisplayScale(), 64);
	
	/**
	 * @summary	入手可能か.
	 */
	private boolean mIsItemOn;
	
	/**
	 * @summary	名前.
	 */
	private String mStrName;
	
	/**
	 * @summary	名前R.
	 */
	private String mStrNameR;
	
	/**
	 * @summary	入手条件.
	 */
	private String mStrTerms;
	
	/**
	 * @summary	種別.
	 */
	private int mKind;
	
	/**
	 * @summary	ID.
	 */
	private int mId;
	
	
	//--- contructor.
	/**
	 * @param context
	 */
	public AdminProductItem(Context context)
	{
		super(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public AdminProductItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AdminProductItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	//--- system.
	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		// The strings are cleared on detach, and drawName and drawTerms skip null text. After a
		// re-attach, setProductItem must be called again before the texts show.
		mStrName = mStrNameR = mStrTerms = null;
	}
	
	

	//--- my method.
	/**
	 * 
	 * @summary	イメージロード.
	 */
	private void loadImage(final int type, final int kind, final int id,
			final int scenario_lv, final int city_lv)
	{
		//--- param.
		mType = type;
		
		// TYPE_PRODUCT_NONE returns before id, kind and names are stored, so values from an
		// earlier call stay. onDraw draws only "なし" for this type. Any other unknown type skips
		// every case but still stores id and kind.
		switch(type) {
			case TYPE_PRODUCT_NONE:
				//--- 特に無し.
				return;
			case TYPE_PRODUCT_OK:
				//--- 揃っている状態.
				mIsItemOn = true;
				break;
			case TYPE_PRODUCT_NG:
				//--- アイテム足りていない状態.
				mIsItemOn = false;
				
				//--- 入手条件表示組み立て.
				final StringBuilder sb = new StringBuilder();
				// Levels at the minimum of 1 add no condition. For example, scenario_lv 3 with
				// city_lv 5 gives "<title>到達、都市レベル5". If both are at the minimum, mStrTerms is an
				// empty string, not null.
				final boolean is_scenario = (scenario_lv > MIN_SCENARIO_LV)? true: false;
				if (is_scenario) {
					sb.append(MasterScenario.getScenarioTitle(scenario_lv));
					sb.append("到達");
				}
				if (city_lv > MIN_CITY_LV) {
					if (is_scenario) {
						sb.append("、");
					}
					sb.append("都市レベル");
					sb.append(city_lv);
				}
				// mStrTerms is set only for NG. An OK call leaves the earlier value, but onDraw
				// draws terms only for NG.
				mStrTerms = sb.toString();
				break;
		}
		
		mId = id;
		mKind = kind;
		
		//--- 名前.
		final MasterManager masMan = MasterManager.getInstance();
		MasterObject mo = null;
		// Kind 1 looks up an item and kind 2 a character. For any other kind, or a failed lookup,
		// mo stays null and the earlier names are kept.
		switch(kind) {
			case 1:
				//--- アイテム.
				mo = masMan.getItem(id);
				break;
			case 2:
				//--- キャラクター.
				mo = masMan.getCharacter(id);
				break;
		}
		
		if (mo != null) {
			mStrName = mo.getName();
			mStrNameR = mo.getR_name();
		}
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.view.MyView#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		
		float ds = getDisplayScale();
		final int cy = (int) (height * 0.5f);
		
		//--- アイテムなし統一処理.
		if (mType == TYPE_PRODUCT_NONE) {
			drawText(canvas, STR_NONE, 256, (int) (width * 0.5f), cy,
					SIZE_NAME, COLOR_NAME_OFF);
			return;
		}
		
		//--- アイコン.
		switch(mKind) {
			case 1:
				//--- アイテム.
				drawItemIcon(canvas, 124);
				break;
			case 2:
				//--- キャラクター.
				drawCharacterIcon(canvas, 124);
				break;
		}
		
		//--- 名前.
		switch(mType) {
			case TYPE_PRODUCT_OK:
				//--- 名前.
				drawName(canvas, true, 172, cy);
				break;
			// NG shares the row between two lines: the name moves up 17*ds and the terms move down
			// 28*ds. OK centres the name alone.
			case TYPE_PRODUCT_NG:
				//--- 名前.
				drawName(canvas, false, 172, (int) (cy - 17 * ds));
				
				//--- 説明.
				drawTerms(canvas, 172, (int) (cy + 28 * ds));
				break;
		}
	}
	
	/**
	 * 
	 * @summary	アイテムアイコン表示.
	 * @param canvas	キャンバス.
	 * @param lx	ローカルX座標.
	 */
	private void drawItemIcon(final Canvas canvas, final int lx)
	{
		final float ds = getDisplayScale(),
				dx = lx * ds, dy = height * 0.5f;
		final ImageCache.ITEM_TYPE type = (mIsItemOn)? ImageCache.ITEM_TYPE.ON: ImageCache.ITEM_TYPE.OFF;
		// mIsItemOn selects the ON or OFF item image.
		mCdIi.draw(canvas, dx, dy, 64, 64,
				mId, type);
	}
	
	/**
	 * 
	 * @summary	キャラクターアイコン表示.
	 * @param canvas	キャンバス.
	 * @param lx	ローカルX座標.
	 */
	private void drawCharacterIcon(final Canvas canvas, final int lx)
	{
		final float ds = getDisplayScale(),
				dx = lx * ds, dy = height * 0.5f;
		
		final boolean is_off = (mIsItemOn)? false: true;
		final MyDraw md = getMyDraw();
		if (is_off) {
			// The colour matrix is set on the shared MyDraw only for this draw and reset right
			// after. The two calls must stay paired, or later drawing would be tinted too.
			md.setColorMatrix(5, 1);
		}
		mCdCi.drawIcon(canvas, dx, dy, mId);
		if (is_off) {
			md.resetColorMatrix();
		}
	}
	
	/**
	 * 
	 * @summary	アイテム名表示.
	 * @param canvas	キャンバス.
	 * @param is_on	有効フラグ.
	 * @param lx	LX.
	 * @param cy	CY.
	 */
	private void drawName(final Canvas canvas, final boolean is_on, final int lx, final int cy)
	{
		// Only mStrName is checked; mStrNameR is passed on as it is.
		if (mStrName == null) {
			return;
		}
		
		// The ruby line sits 15*ds above cy and the name 11*ds below. The ruby uses COLOR_NAME and
		// the name uses COLOR_NAME_R, and both switch to COLOR_NAME_OFF when off.
		final float ds = getDisplayScale(),
				cx = lx * ds,
				ty = cy - 15 * ds, by = cy + 11 * ds;
		int col = 0;
		
		//--- 名前R.
		col = (is_on)? COLOR_NAME: COLOR_NAME_OFF;
		drawText(canvas, mStrNameR, 272,
				cx, ty, SIZE_NAMER, col);
		
		//--- 名前.
		col = (is_on)? COLOR_NAME_R: COLOR_NAME_OFF;
		drawText(canvas, mStrName, 272,
				cx, by, SIZE_NAME, col);
	}
	
	/**
	 * 
	 * @summary	入手条件表示.
	 * @param canvas	キャンバス.
	 * @param lx	LX.
	 * @param cy	CY.
	 */
	private void drawTerms(final Canvas canvas, final int lx, final int cy)
	{
		if (mStrTerms == null) {
			return;
		}
		
		final float ds = getDisplayScale(), cx = lx * ds;
		drawText(canvas, mStrTerms, 272,
				cx, cy, SIZE_TERMS, COLOR_TERMS);
	}

	
	//--- accessor.
	/**
	 * 
	 * @summary	お品書きアイテムのセット.
	 * @param type	タイプ(OK/NG/アイテムなし).
	 * @param kind	種別.
	 * @param id	ID.
	 * @param scenario_lv	必要シナリオレベル.
	 * @param city_lv	必要都市レベル.
	 */
	public void setProductItem(final int type, final int kind, final int id,
			final int scenario_lv, final int city_lv)
	{
		loadImage(type, kind, id, scenario_lv, city_lv);
	}
}
