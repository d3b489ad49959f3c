/*
 * Renders one sortie row of a realm-battle result: a corps frame, a win count or "not yet fought"
 * label, the flag bet icon with its multiplier, five character slots and, when a log exists, a
 * detail button. Every element is positioned relative to y, the vertical centre of the row,
 * derived from ajust_y. Character slots are filled from the unit list in order, and any remaining
 * slots show either an empty frame or a locked frame, depending on how many sorties are allowed.
 * Passive bonuses come from master data and are drawn as a masked multiplier label over each
 * character icon.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultSortieProcessingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CDRvrResultContentsSortie extends CanvasDrawer {
	
	/**
	 * These values are compared against getUse_bet() to choose the flag icon, and the same value
	 * is passed to FlagBoost.getFlag for the multiplier.
	 */
	public static final int FLG_NORMAL = 0;
	public static final int FLG_GAIN1 = 1;
	public static final int FLG_GAIN2 = 2;
	public static final int FLG_GAIN3 = 3;
	public static final int FLG_GAIN4 = 4;
	
	public static final float BASE_W = 640f;
	public static final float BASE_H = 96f;
	
	public static final int MAX_SORTIE_NUM = 5;
	public static final int ICON_SIZE = 60;
	/**
	 * The distance between neighbouring slot centres is 80 units, which is the icon width plus a
	 * 20-unit gap.
	 */
	public static final int ICON_MARGIN_X = ICON_SIZE + 20;
	public static final int ICON_X = 186;
	private static final int MAX_NUM = 99;
	private static final int BONUS_MASK_W = 50;
	private static final int BONUS_MASK_H = 26;
	private static final int STR_BONUS_SIZE = 20;
	
	public static final float COLUMN_W = 600f;
	private static final float BG_X = 84f;						//背景表示位置X
	private static final float BG_W = 472f;						//背景横幅 
	private static final float BG_H = 80f;						//背景高さ
	private static final float FLAG_ICO_X = 84f;				//旗アイコンX
	private static final float FLAG_ICO_SIZE = 48f;				//旗アイコンサイズ
	private static final float FLAG_ICO_MARGIN_Y = 22f;			//旗のアイコンのマージンY
	private static final float FLAG_STR_X = 130f;				//旗文字列表示位置X
	private static final float FLAG_STR_MARGIN_Y = 22f;			//旗文字列のマージンY
	private static final float FLAG_STR_SIZE = 16f;				//旗文字列サイズ
	private static final float STR_WIN_COUNT_X = 120f;			//勝利回数表示位置X
	private static final float STR_WIN_COUNT_SIZE = 22f;		//勝利回数表示サイズ
	private static final float STR_WIN_COUNT_MARGIN_Y = 4f;		//勝利回数マージンY
	private static final float STR_NON_COMBAT_X = 120f;			//未戦闘表示位置X
	private static final float STR_NON_COMBAT_SIZE = 22f;		//未戦闘表示サイズ
	public static final float DETAIL_ICO_X = 580f;				//詳細ボタンアイコンX
	public static final float DETAIL_ICO_SIZE = 68f;			//詳細ボタンアイコンサイズ
	
	//描画位置フラグ
	private static final int FLAG_CCT = 256;
	private static final int FLAG_CTT = 257;
	private static final int FLAG_CBT = 258;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_LTT = 273;
	private static final int FLAG_LBT = 274;
	private static final int FLAG_RCT = 288;
	private static final int FLAG_RBT = 290;
	
	private static final String STR_WIN = "勝";
	private static final String STR_NON_COMBAT = "未戦闘";
	
	private static final int COLOR_WHITE = Color.rgb(232, 219, 195);
	private static final int COLOR_YELLOW = Color.rgb(255, 234, 0);
	private static final int COLOR_GREEN = Color.rgb(12, 255, 0);
	
	private static final int COLOR_MASK = Color.argb(160, 0, 0, 0);
					
	private final MyDraw mMd = new MyDraw();
	private CDCharacterIcon mCdCi;
	
	public CDRvrResultContentsSortie() {
		init();
	}
	
	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		// The character icon drawer is built with the same display scale and the 60-unit icon
		// size, so it matches the empty-slot frames drawn in draw.
		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, ds, ICON_SIZE);
		mMd.setDisplayScale(ds);
		mMd.getTextPaint().setFakeBoldText(true);
	}

	/**
	 * ajust_y is the top of the row in pixels. sortie_max_num is how many slots count as open.
	 * shake_x is an unscaled horizontal offset applied only to the detail button.
	 */
	public void draw(Canvas c, int ajust_y, RvrResultSortieProcessingData result_sortie_data, int sortie_max_num, float shake_x) {
		ImageCache cache = ImageCache.getInstance();
		float ds = mMd.getDisplayScale();
		float l = BASE_W * ds;
		float h = BASE_H;
		float rcx = l*0.5f;
		
		// y is the vertical centre of the 96-unit row: ajust_y + 48*ds.
		float y = ajust_y + (BASE_H*0.5f)*ds;
		final Bitmap tmpbg = cache.getBitmap(R.drawable.senkyo_table_m01);
		mMd.drawIcon(c, tmpbg, FLAG_CTT, rcx, 0f, COLUMN_W, h);

		int str_col = COLOR_WHITE;						//ステータス文字色
		
		float dx = BG_X * ds;
		Bitmap frBg = cache.getBitmap(R.drawable.fr_gw_result_corpsbase01);
		mMd.drawIcon(c, frBg, FLAG_LCT, dx, y, BG_W, BG_H);
		
		float str_win_y = y - STR_WIN_COUNT_MARGIN_Y * ds;
		
		int battle_count = 0;
		// The battle count is capped at 99 for display, so 150 battles count as 99. The cap
		// affects only the label choice here.
		if(result_sortie_data.getBattle_count() > MAX_NUM) {
			battle_count = MAX_NUM;
		}else{
			battle_count = result_sortie_data.getBattle_count();
		}
		
		// When at least one battle happened, "N勝" is shown in yellow with the wins also capped at
		// 99. Otherwise "未戦闘" is shown in the default white.
		if(battle_count>0) {
			dx = STR_WIN_COUNT_X * ds;
			
			//表示文字決定
			str_col = COLOR_YELLOW;
			int i = 0;
			if(result_sortie_data.getWin_count() > MAX_NUM) {
				i = MAX_NUM;
			}else{
				i = result_sortie_data.getWin_count();
			}
			String win_str = TextConverter.convInt2CommaSeparatedValue(i) + STR_WIN;
			
			mMd.drawText(c, win_str, FLAG_CBT, dx, str_win_y, STR_WIN_COUNT_SIZE, str_col);
		}else{
			dx = STR_NON_COMBAT_X * ds;
			mMd.drawText(c, STR_NON_COMBAT, FLAG_CBT, dx, str_win_y, STR_NON_COMBAT_SIZE, str_col);	
		}
		
		
		// Green is the default for boosted flags. FLG_NORMAL switches back to white, and a use_bet
		// outside 0 to 4 leaves no icon and keeps green for the multiplier text.
		str_col = COLOR_GREEN;
		
		//氏族のフラグを左方に表示
		Bitmap flagIcon = null;
		int use_bet = result_sortie_data.getUse_bet();
		switch(use_bet){
		case FLG_NORMAL:
			flagIcon = cache.getBitmap(R.drawable.ic_gw_use_gunki01_b); 
			str_col = COLOR_WHITE;
			break;
		case FLG_GAIN1:
			flagIcon = cache.getBitmap(R.drawable.ic_gw_use_gunki02_b); 
			break;
		case FLG_GAIN2:
			flagIcon = cache.getBitmap(R.drawable.ic_gw_use_gunki03_b);
			break;
		case FLG_GAIN3:
			flagIcon = cache.getBitmap(R.drawable.ic_gw_use_gunki04_b);
			break;
		case FLG_GAIN4:
			flagIcon = cache.getBitmap(R.drawable.ic_gw_use_gunki05_b);
			break;
		}
		if(flagIcon != null) {
			float ico_y = y + FLAG_ICO_MARGIN_Y * ds;
			dx = FLAG_ICO_X * ds;
			mMd.drawIcon(c, flagIcon, FLAG_CCT, dx, ico_y, FLAG_ICO_SIZE, FLAG_ICO_SIZE);
		}
		
		// The multiplier text is drawn for every use_bet value, whether or not an icon was found
		// above.
		final RvrConsts.FlagBoost boost = RvrConsts.FlagBoost.getFlag(use_bet);
		
		final String strBetRate = TextConverter.getMagnification(boost.getRatio()) + "倍";
		dx = FLAG_STR_X * ds;
		float str_y = y + FLAG_STR_MARGIN_Y * ds;
		mMd.drawText(c, strBetRate, FLAG_CCT, dx, str_y, FLAG_STR_SIZE, str_col);
		
		//アイコン表示
		dx = ICON_X * ds;
		// The step is truncated to whole pixels. With ds 1.33, 80*1.33 = 106.4 becomes 106, and
		// the error accumulates across the five slots.
		final int margin = (int)(ICON_MARGIN_X * ds) ;
		final ArrayList<RvrUnit> ru_array = result_sortie_data.getRvrUnitArray();
		final int array_size = ru_array.size();

		
		// Slot centres start at x 186 and advance by margin: 186, 266, 346, 426 and 506 at ds 1.
		for(int i=0; i<MAX_SORTIE_NUM; i++){
			//武将アイコン
			if(i < array_size){
				final RvrUnit ru = ru_array.get(i);				
				final int chara_id = ru.getChara_id();
				final int chara_lv = ru.getLevel();
				// The max-level flag is derived from the character id and level and passed to the
				// icon drawer.
				final boolean is_chara_lv_max = UserCharacter.isMaxLevel(chara_id, chara_lv);
				final CDCharacterCommon.EquipIcon ei 
					= CDCharacterIcon.getEquipIcon(ru.getEquip_item_ids());
				
				mCdCi.drawIcon(c, dx, y, chara_id, chara_lv, is_chara_lv_max, ei);
				//パッシブ効果
				final MasterPassive mp = getPassiveBonus(chara_id);
				// A passive bonus is shown only when master data gives the character a passive.
				// Its first effect value is formatted as "…倍".
				if(mp!=null){
					StringBuilder sb = new StringBuilder();
					sb.append(TextConverter.getMagnification(mp.getEffect_value_1()));
					sb.append("倍");
					drawPassiveBonus(c, dx, y, sb.toString());
				}
				
				
				
			}else{
				final Bitmap bg;
				// Slots below sortie_max_num, but beyond the units present, show an empty frame.
				// Slots at or above it show the locked frame.
				if(i < sortie_max_num){
					bg = cache.getBitmap(R.drawable.fr_gw_empty01);
				}else{
					bg = cache.getBitmap(R.drawable.fr_gw_noput_box01);
				}
				mMd.drawIcon(c, bg, FLAG_CCT, dx, y, ICON_SIZE, ICON_SIZE);
			}
			
			dx = dx + margin;
		}
		//詳細ボタン
		if(result_sortie_data.getBattle_count()>0 && result_sortie_data.getId()>0) {
			Bitmap detailIcon = cache.getBitmap(R.drawable.bt_gw_log01);
			if( detailIcon != null ) {
				// shake_x is added before scaling, so an offset of 4 moves the button 4*ds pixels.
				dx = (DETAIL_ICO_X + shake_x) * ds;
				mMd.drawIcon(c, detailIcon, FLAG_CCT, dx, y, DETAIL_ICO_SIZE, DETAIL_ICO_SIZE);
			}
		}
		
		
	}

	/**
	 * Looks up the character in master data. Returns null when the character is unknown or has no
	 * passive, which tells draw to skip the bonus label.
	 */
	private static final MasterPassive getPassiveBonus(int chara_id) {
		final MasterManager masMan = MasterManager.getInstance();
		//マスターにキャラクターIDから取得
		final MasterCharacter mc = masMan.getCharacter(chara_id);
		
		//masterにpassiveテーブルの参照があればそれから取得する
		return (mc != null && mc.isExistPassive()) 
				? mc.getPassiveBoostRvrFame() 
				: null;
	}
	
	/**
	 * Draws a semi-transparent black rounded box, 50×26 units with corner radius 4, with the green
	 * bonus text on top. Both are placed at the slot x and 16*ds above the icon centre.
	 */
	private final void drawPassiveBonus(Canvas c,
			float cx, float cy,
			String strBonus
			){
		final float ds = mMd.getDisplayScale();
		final float y = cy - 16f*ds;
		mMd.drawRoundRect(c, FLAG_CCT, cx, y, BONUS_MASK_W, BONUS_MASK_H, COLOR_MASK, 4);
		mMd.drawText(c, strBonus
				, FLAG_CCT, cx, y
				, STR_BONUS_SIZE, COLOR_GREEN);
	}
}
