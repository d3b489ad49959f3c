/*
 * Draws one sortie-restriction condition from master data at a given left x and centre y.
 * Item-consume and item-hold conditions get an item icon, the item name and a right-aligned
 * requirement text in a short or long form. The long form for ordinary items compares the required
 * count with the player's owned count under small captions. Scenario-clear conditions and all
 * other kinds are rendered as a single left-aligned line. Text measurement temporarily changes the
 * size of the shared text paint, so measuring must happen before the paint is resized for the
 * captions.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 *出陣制限条件データの描画を行う汎用描画クラス<br>
 */
public class CDSortieCondition extends CanvasDrawer {

	private static final float ITEM_IC_CX = 16f;
	private static final float TEXT_SIZE = 24f;
	private static final float ITEM_NAME_LX = 38f;
	
	private static final float TEXT_C_SIZE = 18f;		//消費/所持(略名表示)
    private static final float TEXT_R_SIZE = 15f;		//所持/消費

	

	private static final String STR_SPACE = " ";
	private static final String STR_SLASH = "/";
	private static final String STR_HAS = "所持";
	private static final String STR_PAYMENT = "消費";
    /**
     * Used only to measure the width of a two-digit number when placing the captions.
     */
    private static final String STR_NUM = "99";

	private final MyDraw mMd = new MyDraw();
	
	public CDSortieCondition(){
		init();
	}
	
	private void init(){
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
		mMd.getTextPaint().setFakeBoldText(true);
	}
	/**
	 * 描画処理。<br>
	 * @param c 描画Canvas
	 * @param lcx アイテムアイコンの描画X座標(左端基準)
	 * @param cy 描画Y座標
	 * @param w 描画幅
	 * @param h 描画高さ
	 * @param condition_id 出陣条件マスターID
	 * @param is_long FALSE:略名表示 TRUE:詳細表示
	 */
	public void draw(Canvas c, float lcx, float cy, float w, float h,
			int condition_id, boolean is_long){
		ImageCache.getInstance();
		float ds = mMd.getDisplayScale();
		MasterManager masMan = MasterManager.getInstance();
		final MasterCondition mc = masMan.getCondition(condition_id);
		// An unknown condition id draws nothing.
		if(mc != null){
			final int kind = mc.getKind();
			switch(kind){
			// Kind 11 is item consumption and kind 12 is item holding. Both take the item id from
			// arg1 and the count from arg2.
			case 11:	//アイテム消費
			case 12:	//アイテム所持
				int item_id = mc.getArg1();
				float dx;
				int item_cnt = mc.getArg2();
				final MasterItem mi = masMan.getItem(item_id);
				// If the item is missing from master data, neither the icon nor any text is drawn
				// for this condition.
				if(mi != null){
					CDItemIcon cdii = new CDItemIcon();
					dx = lcx + ITEM_IC_CX*ds;
					cdii.draw(c, dx, cy, 32f, 32f, item_id);
					dx = lcx + ITEM_NAME_LX*ds;
					float size = TEXT_SIZE*ds;
					mMd.drawText(c, mi.getName(),
							16,
							dx, cy, size, Color.WHITE);
					StringBuilder sb = new StringBuilder();
					if(is_long){
						boolean is_asset = false;
						// Bills and money are treated as assets. Assets and hold conditions use
						// the "count + unit + 所持/消費" form instead of the owned/required
						// comparison.
						if(UserProperty.isBill(item_id) || (UserProperty.isMoney(item_id))){
							is_asset = true;
						}
						boolean is_has_item = false;
						if(kind == 12){
							is_has_item = true;
						}
						if(is_asset || is_has_item){
							sb.append(TextConverter.convInt2CommaSeparatedValue(item_cnt))
							.append(mi.getUnitText());
							if(is_has_item){
								sb.append(STR_HAS);
							}else{
								sb.append(STR_PAYMENT);
							}
							// lcx + w is the right edge of the drawing area, and this text is
							// placed against it.
							dx = lcx + w;
							mMd.drawText(c, sb.toString(),
									32,
									dx, cy, size, Color.BLACK);
						}else{
							//アイテム1アイテムの所持数と必要数の表示
							UserManager manager = UserManager.getInstance();
		                    UserProperty userPro = manager.getUserProperty();
		                    int has_cnt = userPro.getItemCount(item_id);

	                        // The single-digit count is padded with a space. Required 3 and owned
	                        // 12 give "3 /12", and required 5 and owned 7 give "5 / 7".
	                        sb.append(item_cnt);
	                        if(item_cnt<10) sb.append(STR_SPACE);
	                        sb.append(STR_SLASH);
		                    if(has_cnt<10) sb.append(STR_SPACE);
		                    sb.append(has_cnt);

		                    Paint tp = mMd.getTextPaint();
	                        tp.setTextSize(size);
	                        // Both widths are measured at the main text size before the paint is
	                        // switched to the caption size. Swapping these steps would measure at
	                        // the small size.
	                        float str_size = tp.measureText(sb.toString());
	                        float num_size = tp.measureText(STR_NUM);
	                        float r_size = TEXT_R_SIZE*ds;
	                        tp.setTextSize(r_size);
		                    float rx = lcx + w;
		                    float ry = cy - 22f*ds;
		                    // The captions assume the number string ends at rx. "所持" is centred
		                    // over the last two-character-wide number, "/" over the middle of the
		                    // string, and "消費" over the first number.
		                    dx = rx - (num_size*0.5f);
		                    mMd.drawText(c, STR_HAS, 0, dx, ry , r_size, Color.WHITE);
		                    dx = rx - (str_size*0.5f);
		                    mMd.drawText(c, STR_SLASH, 0, dx, ry, r_size, Color.WHITE);
		                    dx = rx - str_size + (num_size*0.5f);
		                    mMd.drawText(c, STR_PAYMENT, 0, dx, ry, r_size, Color.WHITE);
		                    mMd.drawText(c, sb.toString(), 32, rx, cy, size, Color.WHITE);
						}
					}else{
						// The short form puts the small "消費" or "所持" label at the right edge, 2*ds
						// lower. It then places the count and unit to its left, separated by the
						// label's measured width plus a 3*ds gap.
						String strCondition;
						if(kind == 11){
							strCondition = STR_PAYMENT;
						}else{
							strCondition = STR_HAS;
						}
						dx = lcx + w;
						float csize = TEXT_C_SIZE*ds;
						float cdy = cy + 2f*ds;
						float MARGIN = 3f*ds;
						mMd.drawText(c, strCondition, 32, dx, cdy , csize, Color.WHITE);
						Paint tp = mMd.getTextPaint();
						tp.setTextSize(csize);
						dx = dx - (tp.measureText(strCondition) + MARGIN);
						sb.append(TextConverter.convInt2CommaSeparatedValue(item_cnt))
						.append(mi.getUnitText());
						mMd.drawText(c, sb.toString(), 32, dx, cy , size, Color.WHITE);
					}
				}
				break;
			// Kind 13 is a scenario battlefield S-clear count taken from arg1, shown as "シナリオ戦場
			// S制覇数N以上".
			case 13:	//シナリオ戦場S制覇数
				int clear_count = mc.getArg1();
				String str = String.valueOf(clear_count);
				dx = lcx;
				float size =TEXT_SIZE*ds;
				StringBuilder sb = new StringBuilder();

				sb.append("シナリオ戦場 S制覇数")
				.append(str)
				.append("以上");

				mMd.drawText(c, sb.toString(),
						16,
						dx, cy, size, Color.WHITE);
				break;
			// Any other kind gets its text from SortieConditionUtility and is drawn left-aligned
			// at lcx.
			default:
				String strCondition = SortieConditionUtility.getConditionText(mc);
				dx = lcx;
				size = TEXT_SIZE*ds;
				mMd.drawText(c, strCondition,
						16,
						dx, cy, size, Color.WHITE);
			}
		}
	}




}
