/*
 * Shared character-drawing helpers built on CDEquipmentCommon, which subclasses such as
 * CDCharacterBanner call through mMd. Attribute bit flags map to icon resources and drawAttribute
 * draws them as a row that grows leftward. The equip icon can be chosen from two booleans, from a
 * state code, or from a list of item ids; the list overload turns the list into a state code and
 * then uses the state-code overload. The rarity icon comes from one of two tables, chosen by
 * whether the character is a rebirth character.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CDCharacterCommon extends CDEquipmentCommon {

	/** フラグ */
	protected static final int FLAG_CCTC = 1280;
	protected static final int FLAG_RCTC = 1312;
	protected static final int FLAG_RC = 1056;

	// 属性アイコン
	protected static final int IC_ATTR_W = 32;

	protected static final int IC_ATTR_H = 32;

	/**
	 * The attribute values are distinct powers of two, so one int can carry several attributes at
	 * once, and each is tested with a bitwise AND.
	 */
	protected static enum Attribute {
		ATTR_EXP(1, R.drawable.ic_attribute_exp01),
		ATTR_ZENI(2, R.drawable.ic_attribute_zeni01),
		ATTR_SKILL(4, R.drawable.ic_attribute_skill01),
		ATTR_LUCK(8, R.drawable.ic_attribute_luck01),
		ATTR_REBIRTH(16, R.drawable.ic_attribute_rol01);

		private final int attribute;
		private final int res_id;

		private Attribute(int attribute, int res_id) {
			this.attribute = attribute;
			this.res_id = res_id;
		}

		public int getAttribute() {
			return attribute;
		}

		public int getRes_id() {
			return res_id;
		}
	}

	protected static final Attribute ATTR_TBL[] = { 
		Attribute.ATTR_EXP, 
		Attribute.ATTR_ZENI,
		Attribute.ATTR_SKILL,
		Attribute.ATTR_LUCK,
		Attribute.ATTR_REBIRTH, 
	};

	public enum EquipIcon{
		NONE(0),
		NORMAL(R.drawable.ic_item_eq01),
		COMPLETE(R.drawable.ic_item_comp),
		;
		
		
		
		private EquipIcon(int res_id)
		{
			this.res_id = res_id;
		}
		
		public final int getRes_id()
		{
			return res_id;
		}
		public boolean isEquiped()
		{
			// NONE holds resource 0, so it is the only value that reports not equipped.
			return getRes_id() != 0;
		}
		
		private final int res_id;
	}
	
	/**
	 * 属性アイコンをセットする
	 * 
	 * @param c キャンバス
	 * @param dx 中央座標
	 * @param dy 中央座標
	 * @param sw 幅
	 * @param sh 高さ
	 * @param attribute 属性
	 */
	protected void drawAttribute(Canvas c, float dx, float dy, float sw , float sh, int attribute)
	{
		ImageCache cache = ImageCache.getInstance();
		float x = dx;
		// ATTR_TBL's order fixes the draw order. The first set flag is drawn at dx and each later
		// one one width further left; for example, attribute 5 (EXP|SKILL) draws EXP at dx and
		// SKILL at dx - sw. An attribute of 0 draws nothing.
		for (Attribute attr : ATTR_TBL) {
			int attrFlag = attr.getAttribute();
			if ((attribute & attrFlag) != 0) {
				Bitmap ic = cache.getBitmap(attr.getRes_id());
				mMd.drawIcon(c, ic, FLAG_CCTC, x, dy, sw, sh);
				x -= sw;
			}
		}
	}
	
	/**
	 * アイテム装備アイコンを取得する
	 * @param isEquiped アイテムを装備しているか
	 * @param isCompleteEquipItem アイテムセット装備コンプリートか
	 * @return アイテム装備アイコン
	 */
	public static final EquipIcon getEquipIcon(boolean isEquiped , boolean isCompleteEquipItem)
	{
		// Complete takes priority over plain equipped. When neither is true the result is null
		// rather than NONE, which is why drawBanner checks for null before calling isEquiped.
		EquipIcon icon =    isCompleteEquipItem ?   EquipIcon.COMPLETE : 
							isEquiped ?   			EquipIcon.NORMAL : 
							null;
		return  icon;
	}
	/**
	 * アイテム装備アイコンを取得する
	 * @param equip_state 装備状態 (1:装備あり 2:コンプリート)
	 * @return アイテム装備アイコン
	 */
	public static final EquipIcon getEquipIcon(int equip_state)
	{
		// Any code other than 1 or 2, such as 0, yields null.
		EquipIcon icon =   
							equip_state == 1 ?	EquipIcon.NORMAL :
							equip_state == 2 ?	EquipIcon.COMPLETE :
							null;
		return  icon;
	}
	/**
	 * アイテム装備アイコンを取得する
	 * @param equip_item_ids 装備しているアイテムのIDリスト。(null:未装備)
	 * @return アイテム装備アイコン
	 */
	public static final EquipIcon getEquipIcon(ArrayList<Integer> equip_item_ids)
	{
		int state = EquipmentUtility.getEquipState(equip_item_ids);
		EquipIcon icon = getEquipIcon(state);
		return icon;
	}
	
	/**
	 * Indexed by rarity value: index 0 holds resource 0, and indices 1 and 2 share the same icon.
	 * It must stay the same length as RARITY_PLUS_ICON_TBL, because getRarityIconResourceId
	 * bounds-checks against whichever table it picks.
	 */
	private static final int RARITY_ICON_TBL[]={
		0,
		R.drawable.cd_rarity_c,
		R.drawable.cd_rarity_c,
		R.drawable.cd_rarity_r,
		R.drawable.cd_rarity_sr,
		R.drawable.cd_rarity_ssr,
		R.drawable.cd_rarity_ur,
		R.drawable.cd_rarity_l,
		R.drawable.cd_rarity_sp,
	};
	
	private static final int RARITY_PLUS_ICON_TBL[]={
		0,
		R.drawable.cd_rarity_c_2,
		R.drawable.cd_rarity_c_2,
		R.drawable.cd_rarity_r_2,
		R.drawable.cd_rarity_sr_2,
		R.drawable.cd_rarity_ssr_2,
		R.drawable.cd_rarity_ur_2,
		R.drawable.cd_rarity_l_2,
		R.drawable.cd_rarity_sp_2,
	};

	protected static final int getRarityIconResourceId(MasterCharacter mc)
	{
		int icon_tbl[] = UserCharacter.isRebirthCharacter(mc.getId()) ? 
						RARITY_PLUS_ICON_TBL :
						RARITY_ICON_TBL;
		int rarity_tableIndex = mc.getRarity();
		// A rarity at or beyond the table length (9 entries) gives resource id 0 instead of
		// reading past the end.
		int res_id =	rarity_tableIndex < icon_tbl.length ? 
						icon_tbl[rarity_tableIndex] :
						0;
		return res_id;
	}
	protected static final Bitmap getRarityIcon(MasterCharacter mc)
	{
		
		int res_id = getRarityIconResourceId(mc);
		ImageCache cache = ImageCache.getInstance();
		Bitmap bmp = cache.getBitmap(res_id);
		return bmp;
	}
}
