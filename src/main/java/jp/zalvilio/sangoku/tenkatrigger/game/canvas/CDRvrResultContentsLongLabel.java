/*
 * Draws a block of labelled value lines, two per 96-unit row, over a single background strip. Each
 * RvrResultLongLabelData supplies a left text and a right parameter, each with its own colour.
 * Each line gets a three-piece frame made of a left cap, a stretched centre and a right cap. The
 * display scale set at construction multiplies every position.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultLongLabelData;

public class CDRvrResultContentsLongLabel extends CanvasDrawer {
	public static final float BASE_W = 640.0f;
	public static final float BASE_H = 96.0f;
	
	public static final float COLUMN_W = 600.0f;

	private static final int[] FRAME_IMG_TBL = new int[]{
		R.drawable.fr_13_1,
		R.drawable.fr_13_2,
		R.drawable.fr_13_3,
	};
	
	private final MyDraw mMs = new MyDraw();

	@SuppressWarnings("unused")
	private static final int FLAG_CCT  = 256;
	private static final int FLAG_CTT  = 257;
	private static final int FLAG_LCT  = 272;
	private static final int FLAG_LTT  = 273;
	private static final int FLAG_RCT  = 288;
	private static final int FLAG_RTT  = 289;

	private static final float LABEL_X = 100f;
	private static final float LABEL_Y = 9f;
	
	private static final float FRAME_H = 34.0f;
	private static final float FRAME_LR_W = 16.0f;
	private static final float FRAME_C_W = 440.0f;
	private static final float PARAM_X = 545f;
	
	private static final float STR_SIZE = 22.0f;

	private static final float MARGIN_Y = 10f;

	private void init(){
    	final float dx = ScreenManager.getInstance().getDisplayScale();

    	mMs.setDisplayScale(dx);
    	mMs.getTextPaint().setFakeBoldText(true);		//太字
	}

    public CDRvrResultContentsLongLabel(){
    	init();
    }
    
    public void draw(Canvas c, int ajust_y, ArrayList<RvrResultLongLabelData> STRINGS){
    	final ImageCache ic = ImageCache.getInstance();
		final float dx = mMs.getDisplayScale();
		
		float y = 0;
    	//背景
		float x = 320 * dx;
		Bitmap tmpbg = ic.getBitmap(R.drawable.senkyo_table_m01);
		// One strip is drawn per call, with its top at 0.
		mMs.drawIcon(c, tmpbg, FLAG_CTT, x, 0 ,
																COLUMN_W, BASE_H);
		
		int index = 0;
		for(RvrResultLongLabelData rrlld: STRINGS){
			// Even entries start a new row at ajust_y + (96 * line + 9) * dx, where line is index
			// / 2 because index % 2 is 0 here. Odd entries sit 44 units (frame 34 plus margin 10)
			// below their partner. For example, with dx 1, entry 2 lands at ajust_y + 105 and
			// entry 3 at ajust_y + 149.
			if(index % 2 == 0){
				int line = index / 2 + index % 2;
				y = ajust_y + ((96 * line) * dx) + (LABEL_Y * dx);
			}else{
				y += (FRAME_H + MARGIN_Y) * dx;
			}

	    	//background
			Bitmap frBg_l = ic.getBitmap(FRAME_IMG_TBL[0]);
			Bitmap frBg_c = ic.getBitmap(FRAME_IMG_TBL[1]);
			Bitmap frBg_r = ic.getBitmap(FRAME_IMG_TBL[2]);
	        mMs.drawIcon(c, frBg_l, FLAG_RTT, 101f * dx, y,
	        								FRAME_LR_W, FRAME_H);
	
	        mMs.drawIcon(c, frBg_c, FLAG_CTT, 320f * dx, y,
									FRAME_C_W, FRAME_H);

	        mMs.drawIcon(c, frBg_r, FLAG_LTT, 539f * dx, y,
									FRAME_LR_W, FRAME_H);
			//***********
			//文言
			float st_x = LABEL_X * dx;
			// The text is placed 17 units into the frame and the parameter 1 unit lower. A null
			// string or parameter is skipped, but the frame is still drawn.
			float st_y = y + 17 * dx;
			String str = rrlld.getStr();
			int str_col = rrlld.getStrColors();
			if(str != null){
				mMs.drawText(c, str, FLAG_LCT, st_x, st_y, STR_SIZE, str_col);
			}
	
			//パラメータ値
			st_x = PARAM_X * dx;
			st_y += (1 * dx);
			String param = rrlld.getParams();
			int param_col = rrlld.getParamColors();
			if(param != null){
				mMs.drawText(c, param, FLAG_RCT, st_x, st_y, STR_SIZE, param_col);
			}
			index++;
		}//for
		
        return;
	}

}
