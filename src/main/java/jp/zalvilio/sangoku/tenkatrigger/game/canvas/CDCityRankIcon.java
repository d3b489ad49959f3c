/*
 * Draws a city's marker onto an Android Canvas: drawCityIcon paints only the base picture chosen
 * by city size and active state, while drawCityRank paints that base and then a level plate
 * holding the current level digits and a level-up button, or a max-level badge. All offsets are
 * design units on a 128-wide layout, multiplied by svw/BASE_W. Bitmaps come from the ImageCache
 * singleton and go through one MyDraw per instance, whose icon paint has its transfer mode swapped
 * briefly during the button pulse. Exceptions in either public path are printed and swallowed, so
 * a failed lookup only leaves the drawing unfinished.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

//¸_∞Ô
public class CDCityRankIcon extends CanvasDrawer
{
	//ÉäÉ\Å[ÉXID
	private static final int R_ID_CITY_S_ON = R.drawable.ic_city_scale_s1;
	private static final int R_ID_CITY_A_ON = R.drawable.ic_city_scale_a1;
	private static final int R_ID_CITY_B_ON = R.drawable.ic_city_scale_b1;
	private static final int R_ID_CITY_S_OFF = R.drawable.ic_city_scale_s2;
	private static final int R_ID_CITY_A_OFF = R.drawable.ic_city_scale_a2;
	private static final int R_ID_CITY_B_OFF = R.drawable.ic_city_scale_b2;
	
	private static final int R_ID_CITY_LVUP_ON = R.drawable.bt_city_lvup01_1;
	private static final int R_ID_CITY_LVUP_OFF = R.drawable.bt_city_lvup01_2;
	
	private static final int R_ID_LV_BASE_ON = R.drawable.fr_city_level01_1;
	private static final int R_ID_LV_BASE_OFF = R.drawable.fr_city_level01_2;
	private static final int R_ID_LV = R.drawable.ic_citylv_lv;
	private static final int R_ID_LV_NUM_0 = R.drawable.ic_citylv_0;
	private static final int R_ID_LV_NUM_1 = R.drawable.ic_citylv_1;
	private static final int R_ID_LV_NUM_2 = R.drawable.ic_citylv_2;
	private static final int R_ID_LV_NUM_3 = R.drawable.ic_citylv_3;
	private static final int R_ID_LV_NUM_4 = R.drawable.ic_citylv_4;
	private static final int R_ID_LV_NUM_5 = R.drawable.ic_citylv_5;
	private static final int R_ID_LV_NUM_6 = R.drawable.ic_citylv_6;
	private static final int R_ID_LV_NUM_7 = R.drawable.ic_citylv_7;
	private static final int R_ID_LV_NUM_8 = R.drawable.ic_citylv_8;
	private static final int R_ID_LV_NUM_9 = R.drawable.ic_citylv_9;
	private static final int R_ID_LV_MAX = R.drawable.ic_lvmax02;
	
	/**
	 * Ordered B, A, S so that the size index from MapConst.getCitySize selects it directly; a size
	 * outside 0–2 throws and is caught by the public callers.
	 */
	private static final int[] CITY_BASE_ICON_ON_TBL = {	R_ID_CITY_B_ON , R_ID_CITY_A_ON ,R_ID_CITY_S_ON , };
	private static final int[] CITY_BASE_ICON_OFF_TBL = {	R_ID_CITY_B_OFF, R_ID_CITY_A_OFF,R_ID_CITY_S_OFF, };
	/**
	 * Indexed by one decimal digit, 0 to 9, taken with n%10 in drawRank.
	 */
	private static final int[] CITY_LV_NUM_TBL = { 			R_ID_LV_NUM_0 , 
															R_ID_LV_NUM_1 , 
															R_ID_LV_NUM_2 , 
															R_ID_LV_NUM_3 , 
															R_ID_LV_NUM_4 , 
															R_ID_LV_NUM_5 , 
															R_ID_LV_NUM_6 , 
															R_ID_LV_NUM_7 , 
															R_ID_LV_NUM_8 ,		
															R_ID_LV_NUM_9 ,		
															};
	//****************************************************************************************************
	//çƒê∂ïù
	public static final float BASE_W = 128;
	public static final float BASE_CITY_H = 112;
	public static final float BASE_RANK_H = 128;
	//****************************************************************************************************
	//ILS
	public static final int CITY_BASE_W = 128;
	public static final int CITY_BASE_H = 112;
	public static final int LV_BASE_W = 128;
	public static final int LV_BASE_H = 56;
	//****************************************************************************************************
	//çÌï
	private final MyDraw mMd = new MyDraw();
	
	//****************************************************************************************************
	//IC’iŠKˆ³kİ’è
	private final static int FLAG_CC = 1280;
	private final static int FLAG_CT = 1281;
	private final static int FLAG_CB = 1282;
	private final static int FLAG_LB = 1298;
	private final static int FLAG_RB = 1314;
	//****************************************************************************************************
	//ƒ{ƒ^ƒ““_–Å
	private final static long LIGHT_ANIM_DISP_TIME = 750;
	private final static long LIGHT_ANIM_FREQ_TIME = LIGHT_ANIM_DISP_TIME*2;
	private final static PorterDuffXfermode sXferAdd;
	/**
	 * ADD is chosen from Honeycomb on and SCREEN before it; both lighten the pixels under the glow
	 * copy.
	 */
	static
	{
		PorterDuff.Mode add;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
			add = PorterDuff.Mode.ADD;
		}else{
			add = PorterDuff.Mode.SCREEN;
		}
		sXferAdd = new PorterDuffXfermode( add );
	}
	//****************************************************************************************************
	public CDCityRankIcon()
	{
		// The shared MyDraw receives the screen's display scale once, at construction.
		final float disp_scale = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(disp_scale);
	}
	//****************************************************************************************************
	//éÊìæ
	
	//****************************************************************************************************
	//ï`âÊ
	//è¨Ç≥Ç¢Ç©ÇÁèÌÇ…ëSä÷òA
	public void drawCityIcon( Canvas canvas , float cx ,float cy , float svw,float svh,UserAdminInfo admin )
	{
		final boolean isOn = admin.isActive();
		final int city_group_id = admin.getCity_group_id();
		drawCityIcon( canvas, cx, cy, svw, svh, city_group_id, isOn);
	}
	public void drawCityIcon( Canvas canvas , float cx ,float cy , float svw,float svh,int city_group_id,boolean isOn )
	{
		// Example: svw 256 gives scale 2, so the 128×112 base is drawn at 256×224.
		final float set_scale = svw/BASE_W;
		try
		{
			drawCity( canvas, cx						, cy, set_scale, svw, svh, city_group_id , isOn );
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//****************************************************************************************************
	//ï`âÊ
	//è¨Ç≥Ç¢Ç©ÇÁèÌÇ…ëSä÷òA
	public void drawCityRank( Canvas canvas , float cx ,float cy , float svw,float svh,UserAdminInfo admin )
	{
		try
		{
			final boolean isOn = admin.isActive();
			final int city_group_id = admin.getCity_group_id();
			// City base is drawn before the rank parts, so the plate, digits and button lie on top
			// of it.
			final float set_scale = svw/BASE_W;
			drawCity( canvas, cx						, cy, set_scale, svw, svh, city_group_id , isOn );
			drawRank( canvas, cx						, cy, set_scale, svw, svh, city_group_id , isOn );		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//****************************************************************************************************
	private void drawCity( Canvas canvas , float cx ,float cy, float scale ,float pvw,float pvh,int city_group_id , boolean isOn )
	{
		final ImageCache img_cache = ImageCache.getInstance();
		// Top edge of the pvw×pvh area centred on (cx, cy); the base hangs down from here.
		final float base_y_t = cy-0.5f*pvh;
		final int[] base_icon_tbl = isOn?CITY_BASE_ICON_ON_TBL:CITY_BASE_ICON_OFF_TBL;
		final int city_size = MapConst.getCitySize(city_group_id);
		final Bitmap bmp_base = img_cache.getBitmap(base_icon_tbl[city_size]);
		mMd.drawIcon(canvas, bmp_base, FLAG_CT, cx, base_y_t , CITY_BASE_W*scale , CITY_BASE_H*scale );
	}
	//****************************************************************************************************
	private void drawRank( Canvas canvas , float cx ,float cy, float scale ,float pvw,float pvh,int city_group_id , boolean isOn )
	{
		final ImageCache img_cache = ImageCache.getInstance();
		final UserProperty userPro = UserManager.getInstance().getUserProperty();
		final MasterManager masMan = MasterManager.getInstance();
		
		final float base_x_l = cx-0.5f*pvw;
		final float base_y_t = cy-0.5f*pvh;
		final float base_y_b = base_y_t+pvh;
		
		// A missing UserCity makes getCity throw; drawCityRank catches it and stops drawing.
		UserCity city = userPro.getGroupCity(city_group_id);
		final MasterCity mcityCur 		= city.getCity();
		final int curLv 				= mcityCur.getLevel();
		
		// Master data for the next level; null means the city is already at its top level.
		final MasterCity mcityNext 		= masMan.getCity( curLv+1, city_group_id );
		final int lvupCash 				= mcityNext!=null?mcityNext.getLvup_cash():0;
		final boolean isLvMax 			= mcityNext==null;
		// Level-up is possible only below max and when the cost is at most the user's money, so
		// equal money counts as enough.
		final boolean isPossibleLvUp 	= !isLvMax&&lvupCash<=userPro.getMoney();
		
		
		//***********************************************************************************
		//Lv×êãâ∫×∏Ø≥
		final Bitmap bmp_base = img_cache.getBitmap(isOn?R_ID_LV_BASE_ON:R_ID_LV_BASE_OFF);
		mMd.drawIcon(canvas, bmp_base, FLAG_CB, cx, base_y_b , LV_BASE_W*scale , LV_BASE_H*scale );

		//***********************************************************************************
		//MAXîªíË
		if( !isLvMax )
		{
			// Right edge of the lowest digit, 69 units from the left; a second digit moves it to
			// 80.
			float right_x = base_x_l+69*scale;
			final float curLv_y = base_y_t+116*scale;
			int curlv_digit = 1;
			{
				// two-digit levels shift the number right and the "Lv" label left
				if( curLv>=10 )
				{
					curlv_digit++;
					right_x += 11*scale;
				}
			}
			//***********************************************************************************************************
			//Lvï∂éö
			final float lv_x = base_x_l+18*scale-(curlv_digit-1)*6*scale;
			final Bitmap bmp_curLv = img_cache.getBitmap(R_ID_LV);
			mMd.drawIcon(canvas, bmp_curLv, FLAG_LB, lv_x, curLv_y , 24*scale , 20*scale );
			//***********************************************************************************************************
			//CurLvêî
			{
				final float NUM_W = 22*scale;
				final float NUM_H = 32*scale;
				
				float now_x = right_x;
				// Digits are drawn right to left from the lowest: level 12 puts 2 at 80 units and
				// 1 at 58; curlv_digit never exceeds 2, so only the last two digits are drawn.
				int n = curLv;
				for( int ii=0;ii<curlv_digit;ii++ )
				{
					int keta = n%10;		
					final Bitmap bmp_nem = img_cache.getBitmap(CITY_LV_NUM_TBL[keta]);
					mMd.drawIcon(canvas, bmp_nem, FLAG_RB, now_x, curLv_y , NUM_W , NUM_H );
					
					now_x -= NUM_W;
					n/=10;
				}
			}
			//***********************************************************************************************************
			//+É{É^ÉìÉAÉjÉÅ
			{
				final int bmp_plus_id = isPossibleLvUp?R_ID_CITY_LVUP_ON:R_ID_CITY_LVUP_OFF;
				final Bitmap bmp_plus = img_cache.getBitmap(bmp_plus_id);
				final float PLUS_WH = 48*scale;
				// The 48-unit button's centre sits at 101 units across and 100 units down from the
				// area's top-left.
				final float plus_x = base_x_l+77*scale+PLUS_WH/2;
				final float plus_y = base_y_t+76*scale+PLUS_WH/2;
				mMd.drawIcon(canvas, bmp_plus, FLAG_CC, 	plus_x, plus_y , PLUS_WH , PLUS_WH );
				
				if( isPossibleLvUp )
				{
					// Example: at t%1500 = 375 the sine is 1 and alpha 192; near 0 and 750 alpha
					// falls toward 0, giving one fade-in and fade-out per glow.
					final long time_mod = System.currentTimeMillis()%LIGHT_ANIM_FREQ_TIME;
					
					if( time_mod<LIGHT_ANIM_DISP_TIME )
					{
						final Paint paint = mMd.getIconPaint();
						// The glow is an extra copy of the button drawn with the lightening mode;
						// the mode is reset to null afterwards so later drawIcon calls on the
						// shared paint draw normally.
						paint.setXfermode( sXferAdd );
						final int alpha = (int) ( 192*Math.abs(Math.sin(Math.PI*time_mod/LIGHT_ANIM_DISP_TIME)) );
						mMd.drawIcon(canvas, bmp_plus, FLAG_CC, 	plus_x, plus_y , PLUS_WH , PLUS_WH ,0,alpha);
						paint.setXfermode( null );
					}
				}
			}
		}else{
			final Bitmap bmp_lv_max = img_cache.getBitmap(R_ID_LV_MAX);
			// Replaces the digits and button when no next level exists, centred 100 units below
			// the top.
			mMd.drawIcon(canvas, bmp_lv_max, FLAG_CC, 	cx, base_y_t+100*scale , 68*scale , 28*scale );
		}
	}
	//****************************************************************************************************
}
