/*
 * Draws one resource slot of a panel: a background frame and, for a known item, its icon, a
 * required count, the player's held count and the item's name. draw takes the caller's scale dx
 * for every position, while the shared MyDraw keeps the screen display scale set in the
 * constructor. Item data comes from the master tables and the held count from the user property.
 * Counts are capped at a maximum, and getCountTextSize picks their text size from both values.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CDResourceInfoPanel extends CanvasDrawer {
	private final MyDraw mMd;

	private final CDItemIcon mCdii;
			
	private static final int FLAG_CCT = 256;
	private static final int FLAG_LTT = 273;
	private static final int FLAG_RCT = 288;		//文字表示専用

	private static final boolean IS_MAX_DIGIT7 = false;
	private static final int RES_ITEM_MAX_DIGIT5 = 99999;
	private static final int RES_ITEM_MAX_DIGIT6 = 999999;
	private static final int RES_ITEM_MAX_DIGIT7 = 9999999;
	/**
	 * IS_MAX_DIGIT7 is false, so the cap used everywhere is 999999.
	 */
	private static final int RES_ITEM_MAX_NUM = IS_MAX_DIGIT7? RES_ITEM_MAX_DIGIT7: RES_ITEM_MAX_DIGIT6;

	private static final int NEED_SIZE = 21;		//アイテムの必要数文字サイズ
	private static final int NEED_SIZE6 = 18;		//アイテムの必要数文字サイズ(百万対応)
	private static final int NEED_SIZE7 = 15;		//(多分)千万対応
	private static final float ITEM_NAME_SIZE = 16f;
	private static final float ITEM_NAME_MARGIN_SIZE = 6.0f;
	private static final float ITEM_NAME_Y = 23f;

	private static final int NEED_MARGIN_X = 5;
	
	//アイテム名表示行数/文字数
	private static final int ITEM_NAME_LINE_LEN = 6;		//1行の文字幅
	private static final int ITEM_NAME_LIMIT_LEN = 12;		//最大文字数
	
    public final MyDraw getMyDraw(){
    	return mMd;
    }
    
	//右パネルのアイテム情報表示位置
	public static final float RESOURCE_ICON_X = 56.0f;
	public static final float RESOURCE_ICON_Y = 71.0f;
	public static final float RESOURCE_ICON_SIZE = 44f;

	//右パネルのアイテム背景情報表示位置
	private static final int BACK_RES_IC_ID = R.drawable.fr_material03;		//資源の背景
	public static final int BACK_RES_ICON_W = 112;							//背景IMGサイズ
	public static final int BACK_RES_ICON_H = 140;
	
	//*空の資源アイコン情報
	private static final int BACK_RES_IC_NONE_ID = R.drawable.fr_material03_empty;		//資源の背景(空).

	//"必要数"関連
	private static final int BACK_NEED_X = 69;
	private static final int BACK_NEED_Y = 105;
	private static final int BACK_NEED_IMG_ID = R.drawable.ic_gw_label01;		//必要数/所持数表示用背景
	public static final int BACK_NEED_W = 76;
	public static final int BACK_NEED_H = 20;
	private static final float HAS_Y = 126.0f;
	private static final float HAS_Y_TITLE = 127.0f;

	private static final int ITEM_COLOR = Color.rgb(255, 232, 126);

	/**
	 * The backgrounds are wrapped in CacheBitmap at construction and fetched with get() at each
	 * draw.
	 */
	private final CacheBitmap mBgNeed;	    //"必要数"背景
	private final CacheBitmap mBgResIcon;
	private final CacheBitmap mBgResIconNone;
	private static final String STR_HAS = "所持";

    public CDResourceInfoPanel(){
    	mCdii   = new CDItemIcon();
		mMd = new MyDraw();
		
    	final float dx = ScreenManager.getInstance().getDisplayScale();
    	mMd.setDisplayScale( dx );

		mBgNeed     = new CacheBitmap( BACK_NEED_IMG_ID );

		mBgResIcon = new CacheBitmap(BACK_RES_IC_ID );

		mBgResIconNone = new CacheBitmap( BACK_RES_IC_NONE_ID );
	}
    
    public void draw( final Canvas canvas, final float dx, final float ax, final float ay, final int res_item_id, final int res_num ){

    	final MasterManager  masMan = MasterManager.getInstance();
    	final UserProperty userProp = UserManager.getInstance().getUserProperty();
		final MyDraw   md = getMyDraw();

		//右パネルのアイテム情報表示
		if( res_item_id == 0  ){		//空アイコン
			setResIcon(canvas, dx, ax, ay, mBgResIconNone );
		}else{
			setResIcon(canvas, dx, ax, ay, mBgResIcon );
	
			final MasterItem mi = masMan.getItem( res_item_id );
			if( mi != null ){
				//*アイコン
				float l = ax + (RESOURCE_ICON_X * dx);
				float t = ay + (RESOURCE_ICON_Y * dx);
				mCdii.draw(canvas, l, t, RESOURCE_ICON_SIZE, RESOURCE_ICON_SIZE, res_item_id );

				//*必要数/所持数
				if( mBgNeed != null ){
					//所持数取得
					int need_cnt = (res_num > RES_ITEM_MAX_NUM)? RES_ITEM_MAX_NUM: res_num;
					int have_cnt = userProp.getItemCount(res_item_id);

					int size = getCountTextSize(need_cnt, have_cnt);
					
				    //*必要数
					t = ay + (BACK_NEED_Y * dx);
					// Both counts share this x, ax + 102 * dx. The required count sits at ay + 105
					// * dx and the held count below it at ay + 126 * dx.
					l = ax + ((BACK_NEED_X + 33) * dx);
					String str_need_cnt = "×" + String.valueOf( need_cnt );
					md.drawText( canvas, str_need_cnt, FLAG_RCT, l, t, size, Color.WHITE );

					// Red marks a shortfall. The clamped requirement is compared with the raw held
					// count, so holding 1000000 against a requirement of 1500000 still shows
					// white.
					int col = ( have_cnt >= need_cnt )? Color.WHITE: Color.RED;

					//背景
	    			t = ay + (HAS_Y * dx);
					md.drawIcon(canvas, mBgNeed.get(), FLAG_CCT, ax + (BACK_NEED_X * dx), t, BACK_NEED_W, BACK_NEED_H);
				
					//所持数
					String str_have_cnt;
					// A held count at or above the cap is displayed as the cap itself.
					if( have_cnt < RES_ITEM_MAX_NUM ){
						str_have_cnt = Integer.toString( have_cnt );
					}else{
						str_have_cnt = Integer.toString( RES_ITEM_MAX_NUM );
					}
					
					md.drawText( canvas, str_have_cnt, FLAG_RCT , l, t, size, col );  //需要数の右揃えと同じ位置へ
					
					//"所持" 背景
					float has_x = l - (79 * dx);
					md.drawRoundRect(canvas, FLAG_CCT, has_x, t, 34.0f, BACK_NEED_H, Color.rgb(103, 40, 9), 10 );
	
					//"所持" 表示
					t = ay + (HAS_Y_TITLE * dx);
					md.drawText( canvas, STR_HAS, FLAG_CCT , has_x, t,  14.0f, ITEM_COLOR);

				}

				//*アイテム名
				String str_item_name = mi.getName();
				// Names that break at six characters per line are raised by 10 units. With dx 1,
				// the first line starts at ay + 13 instead of ay + 23, and each following line is
				// 22 units lower (size 16 plus margin 6).
				boolean is_two_line = Utility.isLineBreak(str_item_name, ITEM_NAME_LINE_LEN);
				float x = ax + (BACK_RES_ICON_W * dx * 0.5f);		//中央
				float y = ay + ((is_two_line)? (ITEM_NAME_Y - 10): ITEM_NAME_Y) * dx;
				float ofs_y = (ITEM_NAME_SIZE + ITEM_NAME_MARGIN_SIZE) * dx;
				md.drawWrappingText(canvas, str_item_name, FLAG_CCT, x, y, ofs_y,
								ITEM_NAME_SIZE, ITEM_NAME_LINE_LEN, ITEM_NAME_LIMIT_LEN, Color.WHITE );
			}

		}//if
    }

    //資源背景
    private void setResIcon( final Canvas canvas, final float dx, final float ax, final float ay, CacheBitmap icon ){
		if(icon != null ){
			float l = ax;
			float t = ay;
			mMd.drawIcon(canvas, icon.get(), FLAG_LTT, l, t, BACK_RES_ICON_W, BACK_RES_ICON_H);
		}
	}

    private static class DigitInfo{
    	int max_num;
    	int size;
    	public DigitInfo(int max_num, int size){
    		this.max_num = max_num;
    		this.size = size;
    	}
    }
    	
    //サイズテーブル
    private static final int getCountTextSize(int disp_need_cnt, int have_cnt){

    	final DigitInfo[] DIGIT_INFO_TBL = {
    			null,
    			new DigitInfo(RES_ITEM_MAX_DIGIT5, NEED_SIZE6),
    	};
    	
		for( DigitInfo di: DIGIT_INFO_TBL ){
			if( null == di ){
				continue;
			}
			if( di.max_num < disp_need_cnt || di.max_num < have_cnt ){
				return di.size;
			}
		}
		return NEED_SIZE;
	}

}
