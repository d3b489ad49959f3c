/*
 * Draws one city row of a result list: a background strip, a frame, a sized city icon with its
 * name and an optional order-bonus badge. When both sides are valid influences, it also draws a
 * win or lose icon, and for result 1 the two influence icons joined by an arrow. City data comes
 * from the passed RvrResultCityData and the master city table, and the viewer's own influence from
 * RvrUserManager decides win or lose. All positions are base units multiplied by the display scale
 * set at construction and offset vertically by ajust_y.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map.RvrMapConst;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultCityData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;

public class CDRvrResultContentsCityIcon extends CanvasDrawer {
	public static final float BASE_W = 640.0f;
	public static final float BASE_H = 96.0f;
	
	public static final float COLUMN_W = 600.0f;

	private static final int FLAG_CCT  = 256;
	private static final int FLAG_CTT  = 257;
	private static final int FLAG_LCT  = 272;
	private static final int FLAG_LTT  = 273;
	private static final int FLAG_RCT  = 288;

	//枠
	private static final float FRAME_X = 84.0f;
	private static final float FRAME_Y = 10.0f;
	private static final float FRAME_W = 472.0f;
	private static final float FRAME_H = 80.0f;

	//都市アイコン
	private static final float ICON_CITY_X = 92f;
	private static final float ICON_CITY_W = 95f;
	private static final float ICON_CITY_H = 88f;
	private static final int CITY_ICON_TBL[] =	{R.drawable.ic_gw_result_city_s,
												R.drawable.ic_gw_result_city_m,
												R.drawable.ic_gw_result_city_l };

	private static final float STR_X = 139.5f;
	private static final float STR_Y = 29.0f;
	private static final float STR_SIZE = 22.0f;

	//勝敗アイコン
	private static final float ICON_RESULT_W = 87f;
	private static final float ICON_RESULT_H = 81f;
	private static final float ICON_RESULT_X = 190f;

	private static final float ICON_INFL_X = 330f;		//勢力
	private static final float ICON_INFL_Y = 15f;
	private static final float ICON_INFL_SIZE = 78f;
	private static final float ICON_INFL_MARGIN = 135f;

	private static final float ICON_ARROW_X = 410f;		//→
	private static final float ICON_ARROW_Y = 30f;
	private static final float ICON_ARROW_W = 56f;
	private static final float ICON_ARROW_H = 50f;

	//命令ボーナスアイコン
	private static final float ICON_ORDER_W = 98f;
	private static final float ICON_ORDER_H = 26f;
	private static final float ICON_ORDER_Y = 3f;

	//勢力
    private static final int INFL_ICON_TBL[] = new int[4];
    static{
    	INFL_ICON_TBL[0] = 0;
    	INFL_ICON_TBL[1] = R.drawable.ic_gw_force03_10;
    	INFL_ICON_TBL[2] = R.drawable.ic_gw_force03_20;
    	INFL_ICON_TBL[3] = R.drawable.ic_gw_force03_30;
    }


    private static final int ORDER_BONUS_ICON = R.drawable.ic_gw_bonus01;


	private final MyDraw mMd = new MyDraw();

	private void init(){
    	final float dx = ScreenManager.getInstance().getDisplayScale();

    	mMd.setDisplayScale(dx);
    	mMd.getTextPaint().setFakeBoldText(true);		//太字
	}

    public CDRvrResultContentsCityIcon(){
    	init();
    }
    
    /**
     * 
     * @param c
     * @param rrcd
     * @param isOrder	命令居るか否か
     */
    public void draw(Canvas c, RvrResultCityData rrcd, boolean isOrder){
    	// Draws with no vertical offset.
    	draw(c, 0, rrcd, isOrder);
    }

    /**
     * 
     * @param c
     * @param ajust_y	補正Y
     * @param rrcd
     * @param isOrder
     */
    public void draw(Canvas c, int ajust_y, RvrResultCityData rrcd, boolean isOrder){
    	final ImageCache ic = ImageCache.getInstance();
		final float dx = mMd.getDisplayScale();
		final float x = 0;
		// Row content is anchored 48 scaled units below ajust_y, which is half of BASE_H.
		final float y = ajust_y + (48 * dx);

    	//背景
		final float ung = (320f) * dx;
		Bitmap tmpbg = ic.getBitmap(R.drawable.senkyo_table_m01);
		mMd.drawIcon(c, tmpbg, FLAG_CTT, ung, ajust_y ,
																COLUMN_W, BASE_H);
    	
    	//都市
    	int city_group_id = rrcd.getCity_group_id();
		//**必要なObj
		MasterManager masMan = MasterManager.getInstance();
	    final MasterCity city = masMan.getCity(1, city_group_id );
		// A missing master city leaves the name empty rather than skipping the row.
		String city_name = (city != null)? city.getName(): "";
	    int city_size = RvrMapConst.getCitySize(city_group_id);

		//勢力
	    final int[] infls = new int[2];
	    int attack_influence = rrcd.getAttack_influence();
	    int defense_influence = rrcd.getDefense_influence();
	    infls[0] = attack_influence;
	    infls[1] = defense_influence;
	    
		final int INFL_NUM = infls.length;
		//勝敗
		final int result = rrcd.getResult();
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		RvrInfo rvrInfo = rvrUserMan.getRvrInfo();
    	// Without RvrInfo the own influence is 0. The result block below only runs for influences
    	// 1 to 3, so such a viewer always sees the lose icon.
    	int myInfl = (rvrInfo != null)? rvrInfo.getR_influence(): 0;
		// Result 1 counts as a win for the attacker and result 2 as a win for the defender. For
		// example, own influence 2, attacker 2, defender 3 and result 1 give a win.
		final boolean isWin = ((myInfl == infls[0]) && (result == 1)) || ((myInfl == infls[1]) && (result == 2));
		int is_last_flag = rrcd.getIs_last_flag();
		
    	//background
		float dfl = x + FRAME_X * dx;
		Bitmap frBg = ic.getBitmap(R.drawable.fr_gw_result_citybase01);
    	mMd.drawIcon(c, frBg, FLAG_LCT, dfl, y, FRAME_W, FRAME_H);
    	
    	//city_icon
    	dfl = x + ICON_CITY_X * dx;
    	// RvrMapConst.getCitySize indexes the three-entry icon table, so it must return 0, 1 or 2.
    	Bitmap cityIcon = ic.getBitmap(CITY_ICON_TBL[city_size]);
    	mMd.drawIcon(c, cityIcon, FLAG_LCT, dfl, y,
								ICON_CITY_W, ICON_CITY_H);

    	// The bonus badge shares the city icon's x but is pinned near the top of the row, 3 scaled
    	// units below ajust_y.
    	if(isOrder && is_last_flag == 0){
    		//命令ボーナス
    		Bitmap orderIcon = ic.getBitmap(ORDER_BONUS_ICON);
    		mMd.drawIcon(c, orderIcon, FLAG_LTT, dfl, ajust_y + (ICON_ORDER_Y * dx),
    										ICON_ORDER_W, ICON_ORDER_H);    		
    	}
    	
    	//都市名
    	float st_x = x + (STR_X * dx);
		mMd.drawText(c, city_name, FLAG_CCT, st_x, y + STR_Y * dx, STR_SIZE, Color.WHITE);

		// Both influences must index a real icon (1 to 3) and is_last_flag must be 0. Otherwise
		// only the strip, frame, city icon, name and any bonus badge are shown.
		if((infls[0] > 0 && infls[0] < INFL_ICON_TBL.length) &&
		(infls[1] > 0 && infls[1] < INFL_ICON_TBL.length) && is_last_flag == 0){
	    	//結果
	    	dfl = x + (ICON_RESULT_X * dx);
			Bitmap resultIcon = ic.getBitmap( (isWin)? R.drawable.ic_record_win: R.drawable.ic_record_lose);
	    	mMd.drawIcon(c, resultIcon, FLAG_LCT, dfl, y, ICON_RESULT_W, ICON_RESULT_H);

			//移動したかどうか
			if(result == 1){
				// After the swap the defender is drawn first, at 330, and the attacker second, at
				// 330 + 135 = 465, with the arrow at 410 between them.
				int tempInfl = infls[0];
				infls[0] = infls[1];
				infls[1] = tempInfl;

				//対戦勢力アイコン
				for(int i = 0;i < INFL_NUM;i++){
					dfl = x + (ICON_INFL_X + (ICON_INFL_MARGIN * i)) * dx;
					Bitmap inflIcon = ic.getBitmap(INFL_ICON_TBL[infls[i]]);
					mMd.drawIcon(c, inflIcon, FLAG_LCT, dfl, y, 
											ICON_INFL_SIZE, ICON_INFL_SIZE);

					//矢印表示
					if(i == 0){
			            dfl = x + ICON_ARROW_X * dx;
			            Bitmap arrowIcon = ic.getBitmap(R.drawable.ic_gw_result_allow01);
			            mMd.drawIcon(c, arrowIcon, FLAG_LCT, dfl, y, 
											ICON_ARROW_W, ICON_ARROW_H);
					}
				}//for
			}
		}//if
        return;
	}

}
