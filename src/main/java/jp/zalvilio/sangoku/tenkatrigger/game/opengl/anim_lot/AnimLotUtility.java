/*
 * Maps a rarity code to the texture table for its font or bamboo art, with each method a switch
 * over constant tables in AnimLotConst. The font and front-bamboo lookups fall back to a shared
 * table for codes not listed.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager.LoadTextureData;

public class AnimLotUtility {

	public static LoadTextureData[] getTexDataFontTable( int rarity ){
		
		LoadTextureData[] texTbl;
		
		// Codes 5 to 8 each get their own font table; every other code, including 0 or negative
		// values, falls through to the default table.
		switch(rarity){
		case 8:	//SP
			texTbl = AnimLotConst.TEX_FONT_SP_TBL;
			break;
		case 6:	// UR
			texTbl = AnimLotConst.TEX_FONT_UR_TBL;
			break;
		case 7:	// LE
			texTbl = AnimLotConst.TEX_FONT_LE_TBL;
			break;
		case 5:	// SSR
			texTbl = AnimLotConst.TEX_FONT_SSR_TBL;
			break;
		default:	// r sr
			texTbl = AnimLotConst.TEX_FONT_SR_TBL;
			break;
		}
		return texTbl;
	}
	
	public static LoadTextureData[] getTexDataBambooBkTable( int rarity ){
		
		LoadTextureData[] texTbl;
		
		// Only code 1 picks the other back table, so every other rarity shares one back texture
		// set.
		switch(rarity){
		default:	//r
			texTbl = AnimLotConst.TEX_BAMBOO_BK_R_TBL;
			break;
		case 1:	// C
			texTbl = AnimLotConst.TEX_BAMBOO_BK_C_TBL;
			break;
		}
		return texTbl;
	}
	
	public static LoadTextureData[] getTexDataBambooFrTable( int rarity ){
		
		LoadTextureData[] texTbl;
		
		// Codes 6 and 8 share one table; unlisted codes such as 1, 2 or 9 use the default.
		switch(rarity){
		default:	// C
			texTbl = AnimLotConst.TEX_BAMBOO_C_TBL;
			break;
		case 3:	// R
			texTbl = AnimLotConst.TEX_BAMBOO_R_TBL;
			break;
		case 4:	// SR
			texTbl = AnimLotConst.TEX_BAMBOO_SR_TBL;
			break;
		case 5:	// SSR
			texTbl = AnimLotConst.TEX_BAMBOO_SSR_TBL;
			break;
		case 7:	// LE
			texTbl = AnimLotConst.TEX_BAMBOO_LE_TBL;
			break;
		case 8:	// SP
		case 6:	// UR
			texTbl = AnimLotConst.TEX_BAMBOO_UR_TBL;
			break;
		}
		return texTbl;
	}

}
