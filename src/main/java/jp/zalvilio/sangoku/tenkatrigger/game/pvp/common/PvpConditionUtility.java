/*
 * Checks the active PVP event's sortie conditions against a team and draws them. updateCondition
 * reads the event's condition IDs, checks each one with isPvpAchievedCondition and gets its text
 * from getPvpConditionText. It writes the results into caller-owned flag and text arrays, which
 * drawCondition then renders as icon-and-text rows. Both arrays are indexed in step, so textArray
 * must be at least as long as isAchievedArray.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBindConditions;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

import org.apache.commons.lang3.StringUtils;

/**
 * PVP関連出陣条件ユーティリティ
 *
 */
public class PvpConditionUtility extends SortieConditionUtility {
	/** 出陣・戦争共通達成アイコンサイズ */
	private static final int ACHIEVE_ICON_SIZE = 24;
	/** 出陣・戦争共通達成テキストサイズ */
	private static final int ACHIEVE_TEXT_SIZE = 22;
	/** 戦争達成フラグのチェックメークアイコン用 */
	private static final int FLAG_CCT = 1280;
	/** 戦争達成フラグのテキスト用 */
	private static final int FLAG_LCT = 1296;
	
	/** URL文字列（出陣不可） */
	private static final String STR_CANNOT = "出陣不可";
	/**
	 * Each entry of URL_TARGETS maps to the URL_REPLACES entry at the same index, and replaceEach
	 * requires both arrays to have equal length.
	 */
	private static final String STR_EQUIP = "使用不可";
	/** URL文字列（使用しない） */
	private static final String STR_DONT_USE = "を使用しない";
	
	/** URL違反文字列 */ 
	private static final String[] URL_TARGETS = {
		STR_CANNOT,
		STR_EQUIP,
	};
	
	/** URL違反文字列（使用しない） */
	private static final String[] URL_REPLACES = {
		STR_DONT_USE,
		STR_DONT_USE,
	};
	/** 達成条件色（OFF） */
	private static final int COLOR_ACHIEVE_OFF = Color.rgb(120, 120, 120);
	/** 達成条件色（ON） */
	private static final int COLOR_ACHIEVE_ON = Color.rgb(44, 123, 31);
	
	/**
	 * 条件が達成されたか
	 * @param condition_id 条件ID
	 * @param TEAM_UIDS チームUID
	 * @return true=達成, false=未達成
	 */
	public static boolean isPvpAchievedCondition( int condition_id, final long[] TEAM_UIDS ){
		boolean achieved = false;
		
		// 失敗したらfalse
		MasterBindConditions mc = MasterManager.getInstance().getPvpCondition( condition_id );
		// An unknown condition ID counts as not achieved rather than failing.
		if( mc != null ){
			// 出陣キャラを取得
			UserCharacter[] uc_array = getTeamCharacter( TEAM_UIDS );
			
			achieved = isAchievedCondition( mc, uc_array, false );
		}
		return achieved;
	}
	
	/**
	 * 条件表示テキスト取得.URL違反文字列は置換する
	 * @param condition_id 条件ID
	 * @return String 表示テキスト
	 */
	public static String getPvpConditionText( int condition_id ) {
		String text;
		
		MasterBindConditions mc = MasterManager.getInstance().getPvpCondition( condition_id );
		// In the next step, replaceEach turns both target phrases into the same replacement in one
		// pass, and a null text passes through unchanged.
		text = getConditionText( mc );
		// URL違反文字列置換処理 出陣不可・使用不可->を使用しない
		text = StringUtils.replaceEach( text, URL_TARGETS, URL_REPLACES );

		return text;
	}
	
	/**
	 * テキストと達成フラグを更新
	 * @param isAchievedArray 達成フラグ
	 * @param textArray 条件テキスト
	 * @param TEAM_UIDS チームUID
	 * @return int 達成数
	 */
	public static final int updateCondition(
			boolean[] isAchievedArray, 
			String[] textArray, 
			final long[] TEAM_UIDS )
	{
		int achievedCnt = 0;
		
		// 更新処理
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		MasterPvp pvp = pvpMan.getActivePvp();
		// With no active event, both arrays are left untouched and 0 is returned.
		if ( pvp != null ) {
			final int len = isAchievedArray.length;
			// 全クリアしてから更新
			for (int k = 0; k < len; ++k) {
				// Every slot is reset first, so slots beyond the event's condition count show the
				// dash and read as not achieved.
				isAchievedArray[k] = false;
				textArray[k] = PvpConsts.STR_MINUS;
			}
			
			int[] PVP_CONDITION_IDS = pvp.getCondition_ids();
			
			int index = 0;
			for (int condition_id : PVP_CONDITION_IDS) {
				// ID 0 marks an empty condition and is skipped without using a slot, so later IDs
				// move forward, e.g. IDs {5, 0, 7} fill slots 0 and 1.
				if (condition_id != 0) {
					// Stops once every slot is filled; with only one slot, just condition 5 from
					// the example above is kept.
					if( len <= index ) {
						break;
					}
					
					boolean isOk = isPvpAchievedCondition(condition_id, TEAM_UIDS);
					
					isAchievedArray[index] = isOk;
					textArray[index] = PvpConditionUtility.getPvpConditionText( condition_id );
					if (isOk) {
						++achievedCnt;
					}
					++index;
				}
			}
		}
		
		return achievedCnt;
	}
	
	
	
	
	/**
	 * コンディションを描画
	 * @param c Canvas
	 * @param md MyDraw
	 * @param ds 表示倍率
	 * @param bx 基準X
	 * @param by 基準Y
	 * @param isAchievedArray 達成フラグ
	 * @param textArray 条件テキスト
	 * @param icOn ON アイコン
	 * @param icOff OFF アイコン
	 */
	public static void drawCondition(
			Canvas c, 
			MyDraw md, 
			float ds, 
			float bx, 
			float by, 
			boolean[] isAchievedArray, 
			String[] textArray, 
			Bitmap icOn, 
			Bitmap icOff)
	{
		// Rows are 26 units apart times the display scale, e.g. ds = 2 puts rows 52 apart.
		float addy = 26.0f * ds;
		float ax = bx;
		float ay = by;
		
		// The row count follows isAchievedArray, and textArray is read at the same indices.
		final int num = isAchievedArray.length;
		
		for( int i = 0; i < num; i++ ) {
			boolean is_achieve = isAchievedArray[i];
			
			Bitmap icAchieve;
			if( is_achieve ) {
				icAchieve = icOn;
			} else {
				icAchieve = icOff;
			}
						
			md.drawIcon(c, icAchieve, FLAG_CCT, ax, ay, ACHIEVE_ICON_SIZE * ds);

			String conditionText;
			int textColor;
			if (is_achieve) {
				textColor = COLOR_ACHIEVE_ON;
			} else {
				textColor = COLOR_ACHIEVE_OFF;
			}
			
			conditionText = textArray[i];
			
			// Text x is a fixed 124 × ds that does not depend on bx, so changing bx moves only the
			// icons.
			float tx = 124.0f * ds;
			md.drawText(c, conditionText, FLAG_LCT, tx, ay, ACHIEVE_TEXT_SIZE * ds, textColor);
			
			ay += addy;
		}
	}
}
