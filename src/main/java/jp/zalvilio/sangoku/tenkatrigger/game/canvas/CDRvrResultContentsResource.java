/*
 * Draws one or more 96-unit-high result bands that list reward resources in a two-column grid,
 * four entries per band, each with a framed item icon, an optional count string on the left and an
 * optional parameter string right-aligned. The constructor takes the display scale from
 * ScreenManager once, and draw multiplies every position by it. A running vertical offset is
 * carried across loop iterations, so entries must arrive in slot order. Entries with no item keep
 * their grid slot empty.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultResourceData;

public class CDRvrResultContentsResource extends CanvasDrawer {
	
	public static final float BASE_W = 640f;
	public static final float BASE_H = 96f;
	
	private static final float MARGIN_X = 254f;					//アイテム間余白X
	private static final float MARGIN_Y = 10f;					//Y軸アイテム間余白

	public static final float COLUMN_W = 600f;					//1列の幅
	private static final float ICON_SIZE = 36f;					//アイコンサイズ
	private static final float ICON_MARGIN_X = 18f;				//アイテムアイコンと余白X
	private static final float FRAME_X = 84f;					//ボーナス枠X
	private static final float FRAME_Y = 8f;					//ボーナス枠Y
	private static final float FRAME_H = 34f;					//ボーナス枠高さ
	private static final float FRAME_LR_W = 16f;				//ボーナス枠画像左右の幅
	private static final float FRAME_C_W = 186f;				//ボーナス枠画像中央の幅
	private static final float STR_SIZE = 22f;					//アイテム数サイズ
	private static final float STR_MARGIN_X = 5f;				//アイテム数X
	private static final float PARAM_SIZE = 28f;				//パラメータ
	private static final float PARAM_X = 295f; 					//パラメータX位置

	private static final int MAX_PARAM_NUM = 4;
	
	//描画位置フラグ
	private static final int FLAG_CCT = 256;
	private static final int FLAG_CTT = 257;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_LTT = 273;
	private static final int FLAG_RCT = 288;
	private static final int FLAG_RTT = 289;
	
	private static final int[] FRAME_IMG_TBL = new int[]{		//ボーナス枠画像リソース
		R.drawable.fr_13_1,										//ボーナス枠左
		R.drawable.fr_13_2,										//ボーナス枠中央
		R.drawable.fr_13_3,										//ボーナス枠右
	};	
	
	private final MyDraw mMd = new MyDraw();
	private final CDItemIcon mCdii;
	
	public CDRvrResultContentsResource() {
		mCdii = new CDItemIcon();
		init();
	}
	
	/**
	 * The display scale is read only here, so every later draw uses the scale that was current
	 * when the object was built.
	 */
	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
		mMd.getTextPaint().setFakeBoldText(true);
	}
	/**
	 * 描画処理。<br>
	 * @param c Canvas
	 * @param ajust_y y位置調整値
	 * @param RESOURCES 画像IDリスト
	 */
	public void draw(Canvas c, int ajust_y, ArrayList<RvrResultResourceData> RESOURCES) {
		ImageCache cache = ImageCache.getInstance();
		float ds = mMd.getDisplayScale();
		float dy = 0f;
		float x = BASE_W*0.5f*ds;
		
		Bitmap tmpbg = cache.getBitmap(R.drawable.senkyo_table_m01);
		// The background bar is placed at canvas y 0 and does not use ajust_y, unlike the entries
		// below.
		mMd.drawIcon(c, tmpbg, FLAG_CTT, x, 0f, COLUMN_W, BASE_H);

		int idx = 0;
		for(RvrResultResourceData rrrd : RESOURCES){
			// Each group of four entries starts a new band. Entry 0 sits at ajust_y + 8*ds, entry
			// 4 at ajust_y + (96 + 8)*ds, and so on.
			if(idx%MAX_PARAM_NUM == 0){
				// Because idx%4 is 0 in this branch, clomn_num is simply idx/4. For idx 8 that is
				// band 2.
				int clomn_num = (idx/MAX_PARAM_NUM) + (idx%MAX_PARAM_NUM);
				dy = ajust_y + ((BASE_H * clomn_num) * ds) + FRAME_Y*ds;
			}else if(idx%MAX_PARAM_NUM == 2){
				// The third entry of a group moves down one frame height plus the gap, 44*ds.
				// Entries 1 and 3 reuse the dy of the entry before them, so they share its row.
				dy = dy + (FRAME_H + MARGIN_Y)*ds;
			}
			// Even indices go in the left column at x 84 and odd ones in the right column at 84 +
			// 254 = 338, both times ds.
			float dx = (FRAME_X + MARGIN_X * (idx%2)) * ds;

			int item_id = rrrd.getItemId();
			// An item id of 0 or less draws nothing, but idx still advances below, so later
			// entries keep their grid positions.
			if(item_id > 0){//0:何も当たらない。
				//ボーナス枠 描画
				Bitmap frBg_l = cache.getBitmap(FRAME_IMG_TBL[0]);
				Bitmap frBg_c = cache.getBitmap(FRAME_IMG_TBL[1]);
				Bitmap frBg_r = cache.getBitmap(FRAME_IMG_TBL[2]);

				//枠画像は1pxずつ重ねて配置する
				float frBg_l_x = dx;
				// The three frame pieces overlap by one unit. The centre starts 15 after the left
				// piece and the right piece starts 185 after the centre, giving a frame 214*ds
				// wide.
				float frBg_c_x = frBg_l_x + (FRAME_LR_W - 1f)*ds;
				float frBg_r_x = frBg_c_x + (FRAME_C_W - 1f)*ds;

				mMd.drawIcon(c, frBg_l, FLAG_LTT, frBg_l_x, dy, FRAME_LR_W, FRAME_H);				
				mMd.drawIcon(c, frBg_c, FLAG_LTT, frBg_c_x, dy, FRAME_C_W, FRAME_H);
				mMd.drawIcon(c, frBg_r, FLAG_LTT, frBg_r_x, dy, FRAME_LR_W, FRAME_H);				
				
				float icx = dx + ICON_MARGIN_X*ds;
				// icy is the vertical middle of the 34-unit frame band. The icon, the count text
				// and the parameter text are all aligned on it.
				float icy = dy + FRAME_H*0.5f*ds;
				mCdii.draw(c, icx, icy, ICON_SIZE, ICON_SIZE, item_id);
				
				float cx = icx + (ICON_MARGIN_X + STR_MARGIN_X)*ds;
				String str = rrrd.getStr();
				if(str != null){
					int str_col = rrrd.getStrColors();
					mMd.drawText(c, str, FLAG_LCT, cx, icy, STR_SIZE, str_col);
				}

				// The parameter is right-aligned at x 295 in the left column or 549 in the right
				// column, times ds. It is independent of the icon position.
				cx = (PARAM_X + (MARGIN_X * (idx%2))) * ds;
				float cty_param = icy + 1f*ds;
				String param = rrrd.getParams();
				if(param != null){
					int param_col = rrrd.getParamColors();											
					mMd.drawText(c, param, FLAG_RCT, cx, cty_param, PARAM_SIZE, param_col);
				}
			}
			idx++;
		}
	}
}
