/*
 * Draws a fixed 640x552 panel describing one city: a base frame, then the city and influence
 * icons, the city names, an optional tenshi icon and bonus text, and up to two development item
 * icons. Attaching the view creates the cached frame and tenshi bitmaps. setCityInfo stores the
 * city group id and prepares the names, icon bitmaps and bonus string in fields. onDraw only reads
 * those fields. Until setCityInfo stores a non-zero id, only the frame is drawn.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map.RvrMapConst;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrMapInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * Panel view whose content comes from fields filled by setCityInfo and read by onDraw.
 */
public class RvrCityInfo extends MyView {
	
	//ログ用タグ
	private static final String TAG = RvrCityInfo.class.getSimpleName();

	//ベースインスタンス
	private CacheBitmap mCbBase;
	
	//定数値
	public static final int BASE_W = 640;
	/**
	 * Unscaled size handed to drawIcon for the base frame, so the frame fills the panel's design
	 * area.
	 */
	public static final int BASE_H = 552;
	
	//必要最大表示アイテム数
	private static final int	DEVELOP_ITEM_ICON_NUM	= 2;
	
	//描画パラメータ
	private static final int FLAG_CCT				= 256;
	/**
	 * Anchor flags passed through to the MyView draw helpers, which interpret the values.
	 */
	private static final int FLAG_LTT				= 273;
	private static final int FLAG_CTT				= 257;
	private static final int FLAG_LCT				= 272;
	private static final int FLAG_RBT				= 290;
	
	private static final int FLAG_CBT				= 258;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public RvrCityInfo(Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 */
	public RvrCityInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}


	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RvrCityInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The cached bitmaps are rebuilt on every attach, so they exist before the first onDraw.
		setParams();
		
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Detaching drops the item icon bitmaps, so setCityInfo must run again after a reattach
		// for the icons to reappear.
		int len = mDevItemIcon.length;
		int i;
		for(i = 0;i < len;i++){
			mDevItemIcon[i] = null;
		}
	}

	/**
	 * 初期設定
	 */
	private void setParams(){
		Paint tp	= getTextPaint();
		tp.setFakeBoldText(true);
		
		mCbBase		= new CacheBitmap(R.drawable.fr_gw_city_information04);
		
		mCbTenshi	= new CacheBitmap(R.drawable.ic_gw_emperor02);
	}
	


	/**
	 * Zero means no city has been set; onDraw then draws only the base frame.
	 */
	private int							mCityGroupId;
	private String						mCityName;
	private String						mCityRName;
	/**
	 * Slots are filled in order by setCityInfo, and each slot index also picks the x position in
	 * DEV_ITEM_X_TBL.
	 */
	private final Bitmap[]				mDevItemIcon	= new Bitmap[DEVELOP_ITEM_ICON_NUM];
	private CacheBitmap					mCbTenshi;
	/**
	 * Null when no bonus is active; drawCitySet then skips the bonus text.
	 */
	private String						mStrTenshiBonus;
	
	/**
	 * 引数データを取得
	 * @param city_group_id
	 */
	public void setCityInfo(int city_group_id){
		mCityGroupId	= city_group_id;
		
		MasterManager masMan	= MasterManager.getInstance();
		MasterCity mc	= masMan.getCity(1, city_group_id);
		// The names are only overwritten when a master city is found for this id.
		if(mc != null){
			mCityName	= mc.getName();
			mCityRName	= mc.getR_name();
		}
		
		RvrUserManager rvrMan	= RvrUserManager.getInstance();
		//アイテムアイコン
		ImageCache cache	= ImageCache.getInstance();
		
		//対象都市が持つアイテムの取得
		ArrayList<Integer> show_ids	= rvrMan.getRvrCityDevelopShowItemIds(city_group_id);
		
		int len		= mDevItemIcon.length;
		int i	= 0;
		// Ids with no master item are skipped without using a slot, and the loop stops once both
		// slots are filled. For example, ids [5, 9, 12] with all items present fill slots 0 and 1
		// from 5 and 9, and 12 is ignored.
		for(int id : show_ids){
			MasterItem mi	= masMan.getItem(id);
			if(mi != null){
				mDevItemIcon[i++]	= cache.getItemIconBmp(mi, ImageCache.ITEM_TYPE.ON);
			}
			if(i >= len){
				break;//確保上限値で打ち切り
			}
		}
		
		
		
		// Reset on every call, so a bonus from an earlier city or state is not carried over.
		mStrTenshiBonus	= null;
		RvrInfo info	= rvrMan.getRvrInfo();
		if(info != null){
			if(info.isExistTenshiBonus()){
				//天子ボーナス発生中の文言作成
				final String infl	= RvrConsts.getInfluenceStr(info.getR_influence());
				// The embedded newline splits the message into two lines for drawWrappingText.
				mStrTenshiBonus	= STR_TENSHI_BONUS_A + infl + STR_TENSHI_BONUS_B;
			}
		}
	}
	
	
	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		
		drawBaseFrame(canvas);
		
		int city_group_id	= mCityGroupId;
		// The city set and item icons depend on data prepared by setCityInfo, so they are drawn
		// only once an id is set.
		if(city_group_id != 0){
			drawCitySet(canvas, city_group_id);
			
			drawDevResourceSet(canvas);
		}
		
	}
	
	/**
	 * ビットマップを描画
	 * @param c
	 * @param cb
	 * @param flag
	 * @param x
	 * @param y
	 * @param sx
	 * @param sy
	 */
	private void drawIcon(Canvas c, CacheBitmap cb, int flag, float x, float y, float sx, float sy){
		// Resolves the cached bitmap and skips drawing when either the holder or its bitmap is
		// null, then delegates to MyView's Bitmap overload.
		final Bitmap bmp	= (cb != null) ? cb.get() : null;
		if(bmp != null){
			drawIcon(c, bmp, flag, x, y, sx, sy);
		}
	}
		
	/**
	 * 基本ウィンドウ
	 * @param canvas
	 */
	private void drawBaseFrame(Canvas canvas){
		// Drawn first, at the origin, so every later element is painted over the frame.
		drawIcon(canvas, mCbBase, FLAG_LTT, 0.0f, 0.0f, BASE_W, BASE_H);
	}

	/* 都市セットアイコン */
	private static final int	IC_CITY_X	= 263;
	private static final int	IC_CITY_Y	= 32;
	private static final int	IC_CITY_W	= 114;
	private static final int	IC_CITY_H	= 70;
	private static final int	CITY_NAME_Y		= 128;
	private static final int	CITY_NAME_SIZE	= 22;
	private static final int	CITY_R_NAME_SIZE	= 14;
	
	/* 勢力アイコン */
	private static final int	IC_INFL_X	= IC_CITY_X + 67;
	/**
	 * Works out to (330, 0), up and to the right of the city icon.
	 */
	private static final int	IC_INFL_Y	= IC_CITY_Y + -32;
	private static final int	IC_INFL_W	= 76;
	private static final int	IC_INFL_H	= 56;
	
	private static final int	IC_TENSHI_WH		= 64;
	/**
	 * Gives -88 and -67. drawCitySet adds back half the icon size, so the tenshi centre sits 56
	 * left of and 35 above the city icon centre.
	 */
	private static final int	IC_TENSHI_OX		= -56- (IC_TENSHI_WH / 2);
	private static final int	IC_TENSHI_OY		= -35- (IC_TENSHI_WH / 2);
	
	
	/**
	 * Indexed by owner influence. Entry 0 holds no drawable, and the table length of 4 bounds the
	 * check in drawCitySet.
	 */
	private static final int[] INFLUENCE_ICON_TBL	= new int[]{
		0,
		R.drawable.ic_gw_force02_10,
		R.drawable.ic_gw_force02_20,
		R.drawable.ic_gw_force02_30,
	};
	
	private static final String	STR_TENSHI_BONUS_A	= "勢力【";
	private static final String	STR_TENSHI_BONUS_B	= "】に\n天子ボーナス発生中!!";
	private static final int		COLOR_TENSHI_BONUS_INFO	= Color.YELLOW;
	private static final int	TENSHI_BONUS_INFO_X		= 56;
	private static final int	TENSHI_BONUS_INFO_Y		= 80;
	private static final int	TENSHI_BONUS_INFO_SIZE	= 18;
	
	/**
	 * Rows are indexed by owner influence and columns by RvrMapConst.getCitySize. Row 0, for no
	 * influence, holds only zeros.
	 */
	private static final int[][] CITY_ICON_TBL	= new int[][]{
		//勢力なし
		new int[3],
		new int[]{
			R.drawable.ic_gw_city10_s,
			R.drawable.ic_gw_city10_m,
			R.drawable.ic_gw_city10_l,
		},
		new int[]{
			R.drawable.ic_gw_city20_s,
			R.drawable.ic_gw_city20_m,
			R.drawable.ic_gw_city20_l,
		},
		new int[]{
			R.drawable.ic_gw_city30_s,
			R.drawable.ic_gw_city30_m,
			R.drawable.ic_gw_city30_l,
		},
	};
	
	/**
	 * 都市セット
	 * @param canvas
	 * @param city_group_id
	 */
	private void drawCitySet(Canvas canvas, int city_group_id){
		ImageCache cache	= ImageCache.getInstance();
		float ds	= getDisplayScale();
		
		RvrUserManager rvrMan	= RvrUserManager.getInstance();
		RvrInfo info	= rvrMan.getRvrInfo();
		RvrMapInfo rmi	= info.getRvr_map_info(city_group_id);
		
		final int inf	= rmi.getOwner_influence();
		
		// Influences of 4 or more draw nothing here at all: no icons, names, tenshi or bonus text.
		if(inf < INFLUENCE_ICON_TBL.length){
			final int city_size	= RvrMapConst.getCitySize(city_group_id);
			
			Bitmap icCity	= cache.getBitmap(CITY_ICON_TBL[inf][city_size]);
			// The centre of the city icon box: bx = (263 + 57) * ds = 320 * ds and by = (32 + 35)
			// * ds = 67 * ds. This point also anchors the names and the tenshi icon.
			float bx	= (IC_CITY_X + (IC_CITY_W / 2)) * ds;
			float by	= (IC_CITY_Y + (IC_CITY_H / 2)) * ds;
			drawIcon(canvas, icCity, FLAG_CCT, bx, by, IC_CITY_W, IC_CITY_H);
			
			Bitmap icInf	= cache.getBitmap(INFLUENCE_ICON_TBL[inf]);
			float ix	= IC_INFL_X * ds;
			float iy	= IC_INFL_Y * ds;
			drawIcon(canvas, icInf, FLAG_LTT, ix, iy, IC_INFL_W, IC_INFL_H);
			
			if(mCityName != null){
				float tx	= bx;
				float ty	= CITY_NAME_Y * ds;
				// Both name strings share the anchor (bx, 124 * ds) and differ only in flag and
				// text size.
				float ny	= ty - (4.0f * ds);
				
				drawText(canvas, mCityRName, FLAG_CBT, tx, ny, CITY_R_NAME_SIZE, Color.WHITE);
				
				drawText(canvas, mCityName, FLAG_CTT, tx, ny, CITY_NAME_SIZE, Color.WHITE);
			}
			
			//天子
			if(rmi.isExistTenshi()){
				// With ds = 1 and bx = 320, by = 67, the tenshi is drawn centred at (264, 32).
				float tenx	= bx + ((IC_TENSHI_OX + (IC_TENSHI_WH / 2)) * ds);
				float teny	= by + ((IC_TENSHI_OY + (IC_TENSHI_WH / 2)) * ds);
				drawIcon(canvas, mCbTenshi, FLAG_CCT, tenx, teny, IC_TENSHI_WH, IC_TENSHI_WH);
			}
			
			String strBonusInfo	= mStrTenshiBonus;
			if(strBonusInfo != null){
				MyDraw md	= getMyDraw();
				final float	tx	= TENSHI_BONUS_INFO_X * ds;
				final float ty	= TENSHI_BONUS_INFO_Y * ds;
				final float ady	= 24.0f * ds;
				// Shadow is enabled only for the wrapped bonus text and turned off right after, so
				// later text draws without it.
				md.setTextShadow(true);
				md.drawWrappingText(canvas, strBonusInfo, FLAG_LCT, tx, ty, ady, TENSHI_BONUS_INFO_SIZE, 20, COLOR_TENSHI_BONUS_INFO);
				md.setTextShadow(false);
			}
		}
	
	}
	
	private static final String	STR_TITLE_DEVRES	= "開拓資源";
	private static final int TITLE_SIZE			= 18;
	private static final int COLOR_TITIE			= Color.rgb(0xd7, 0xbf, 0x81);
	private static final int DEV_TITLE_CX		= 488;
	private static final int DEV_TITLE_CY		= 54;
	/**
	 * Centre x of each item slot; it needs one entry per slot in mDevItemIcon.
	 */
	private static final int[] DEV_ITEM_X_TBL	= new int[]{
		452,
		524,
	};
	private static final int IC_DEV_WH			= 64;
	/**
	 * Draws the development resources title and any filled item slots, leaving empty slots blank.
	 */
	private void drawDevResourceSet(Canvas canvas){
		float ds	= getDisplayScale();
		
		float tx	= DEV_TITLE_CX * ds;
		float ty	= DEV_TITLE_CY * ds;
		drawText(canvas, STR_TITLE_DEVRES, FLAG_CCT, tx, ty, TITLE_SIZE, COLOR_TITIE);
		
		int len		= mDevItemIcon.length;
		int i;
		for(i	= 0;i < len;i++){
			Bitmap ic	= mDevItemIcon[i];
			if(ic != null){
				float ix	= DEV_ITEM_X_TBL[i] * ds;
				// Icons are centred at y = 106 * ds, 52 below the title centre.
				float iy	= (54 + 52) * ds;
				drawIcon(canvas, ic, FLAG_CCT, ix, iy, IC_DEV_WH);
			}
		}
		
	}
	
}
