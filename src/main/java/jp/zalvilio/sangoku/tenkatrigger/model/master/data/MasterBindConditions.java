/*
 * Master row for one binding condition that a team must satisfy: type selects one of the KIND_
 * checks, equality selects a comparison operator, and arg1 and arg2 carry that check's operands.
 * compare applies the chosen operator to two numbers. The static helpers turn comparison, status,
 * influence and rarity codes into Japanese labels for display. getComparisonText, getStatusText
 * and getInfluenceText return an empty string for codes with no matching case.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;

/**
 * 拘束条件マスタ
 *
 */
public class MasterBindConditions 
		extends MasterObject
{
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 条件種類 
	
	/** なし(常時有効) */
	public static final int KIND_NONE  					= 0;
	
	/** レアリティ人数 上位n位までの、ある等級以上のキャラクタが何人いるか？ */
	public static final int KIND_RARITY_COUNT  			= 1;
	
	/** キャラクタ状態。ステータスを基に判断する項目*/
	public static final int KIND_STATUS  				= 2;
	
	/** 兵士種類 上位n位までの、ある兵士種類のキャラクタが何人いるか？ */
	public static final int KIND_ARMYTYPE_COUNT  		= 4;
	
	/** 性別 上位n位までの、ある性別のキャラクタが何人いるか？ */
	public static final int KIND_GENDER_COUNT  			= 3;
	
	/** 陣営 上位n位までの、ある陣営のキャラクタが何人いるか？ */
	public static final int KIND_INFLUENCE_COUNT  		= 5;
	
	/** 特定キャラクタ その名のキャラクタがいるか？ */
	public static final int KIND_CHARACTER_COUNT  		= 6;
	
	/** チーム内のレアリティの最小・最大 */
	public static final int KIND_TEAM_RARITY_MINMAX  	= 7;
	
	/** 男 or 女 何れかのキャラクタがいるか？ */
	public static final int KIND_MAN_AND_WOMAN  		= 8;
	
	/** ある単語引っかけてる名前のキャラクタがいるか？  */
	public static final int KIND_CHARACTER_NAME  		= 9;
	
	/** 特定のアイテムを持っているかどうか */
	public static final int KIND_HAS_ITEM  			= 12;
	
	/** Sランククリア回数 */
	public static final int KIND_S_RANK_CLEAR_COUNT  = 13;
	
	/** ペイメント時に払うべきアイテムを持っているか */
	public static final int KIND_PAYMENT_ITEM		 = 11;
	
	/** 上位n位までの、あるレアリティ以上が、n人以上の装備アイテムを所有しているか */
	public static final int KIND_EQUIP_ITEM_COUNT		 = 20;

	/** 上位n位までの、セット効果Aを持つ装備アイテムを装備しているキャラクタが、n人以上いる */
	public static final int KIND_SETEQUIP_EFFECT_COUNT		 = 21;
	

	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// ステータス種類 
	
	/** A: 兵数 */
	public static final int STATUS_ARMY_COUNT  			= 0; 

	/** B: 攻撃力（合計） */
	public static final int STATUS_ATTACK_TOTAL  		= 1; 
	
	/** C: 消費兵糧 */
	public static final int STATUS_FOOD_COUNT  			= 2; 
	
	/** D: 歩兵攻撃力*/
	public static final int STATUS_ATTACK_INFANTRY  	= 3; 
	
	/** E: 騎兵攻撃 */
	public static final int STATUS_ATTACK_TROOPER  		= 4; 
	
	/** F: 弓兵攻撃 */
	public static final int STATUS_ATTACK_ARCHER  		= 5; 
	
	/** G: 防御力 */
	public static final int STATUS_DEFENSE  			= 6; 
	
	/** H: 福値 */
	public static final int STATUS_LUCK  				= 7; 
	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 比較種類 
	
	//比較方法
	public static final int COMPARISON_LE = -1;	//以下
	/**
	 * Comparison codes are signed: negative values are the less-than family, positive values the
	 * greater-than family, and 0 is equality.
	 */
	public static final int COMPARISON_LT = -2;	//未満
	public static final int COMPARISON_EQ = 0;	//等しい
	public static final int COMPARISON_GE = 1;	//以上
	public static final int COMPARISON_GT = 2;	//を超える
	
	//条件
	private int type;
	/**
	 * Holds one of the COMPARISON_ codes; compare and getComparisonText both switch on it.
	 */
	private int equality;
	private int arg1;
	private int arg2;
	
	public int  getType() {return type;}
	public void setType(int _type){type= _type;}
	
	public int  getEquality() {return equality;}
	public void setEquality(int _equality){equality= _equality;}
	
	public int  getArg1() {return arg1;}
	public void setArg1(int _arg1){arg1= _arg1;}
	
	public int  getArg2() {return arg2;}
	public void setArg2(int _arg2){arg2= _arg2;}
	
	/**
	 * 比較方法に従ってsrcとdstを比較した結果をbooleanで返します。
	 * 未知の比較方法は等値比較として扱います。
	 * @param src
	 * @param dst
	 * @return 比較結果
	 */
	public boolean compare(int src,int dst){
		// The operator is applied with dst on the left and src as the threshold. GE returns src <=
		// dst, so with src 3 and dst 5 it is true (5 is at least 3), while LT with the same
		// numbers returns 3 > 5, which is false. Unrecognised codes fall through to the default
		// and test equality.
		boolean ret = true;
		switch(getEquality()){
		case COMPARISON_LT:ret = (src > dst);break;
		case COMPARISON_GT:ret = (src < dst);break;
		case COMPARISON_LE:ret = (src >= dst);break;
		case COMPARISON_GE:ret = (src <= dst);break;
		case COMPARISON_EQ:
		default:
			ret = (src == dst);break;
		}
		return ret;
		
	}
	
	public String getComparisonText(){
		String ret = "";
		// EQ has no label and unknown codes also leave the empty string, so callers cannot tell
		// the two apart from the text.
		switch(getEquality()){
		case COMPARISON_LT:ret = "未満";break;
		case COMPARISON_EQ:ret = "";break;
		case COMPARISON_GT:ret = "を超える";break;
		case COMPARISON_LE:ret = "以下";break;
		case COMPARISON_GE:ret = "以上";break;
			
		}
		return ret;
	}	
	
	/**
	 * ステータステキストを取得します
	 * @param status
	 * @return
	 */
	public static String getStatusText(int status){
		String ret = "";
		
		// Covers the eight STATUS_ codes, 0 through 7, one label each.
		switch(status){
		case STATUS_ARMY_COUNT: ret = "兵数";break;
		case STATUS_ATTACK_TOTAL: ret = "攻撃力";break;
		case STATUS_FOOD_COUNT: ret = "消費兵糧";break;
		case STATUS_ATTACK_INFANTRY: ret = "歩兵攻撃力";break;
		case STATUS_ATTACK_TROOPER	: ret = "騎兵攻撃力";break;
		case STATUS_ATTACK_ARCHER	: ret = "弓兵攻撃力";break;
		case STATUS_DEFENSE	: ret = "防御力";break;
		case STATUS_LUCK: ret = "福値";break;
			
		
		}
		return ret;
	}
	
	
	public static String getInfluenceText(int influence){
		String ret = "";
		// A switch needs these Consts ids to be compile-time constants with distinct values, so
		// adding an influence means adding its constant there and a case here.
		switch(influence){
		case Consts.INFLUENCE_ID_GI:ret = "魏";break;
		case Consts.INFLUENCE_ID_GO:ret = "呉";break;
		case Consts.INFLUENCE_ID_SHOKU:ret = "蜀";break;
		case Consts.INFLUENCE_ID_KAN:ret = "漢";break;
		case Consts.INFLUENCE_ID_EN:ret = "袁";break;
		case Consts.INFLUENCE_ID_ETC:ret = "他";break;
		case Consts.INFLUENCE_ID_SENNIN:ret = "神仙";break;
		case Consts.INFLUENCE_ID_SIN:ret = "晋";break;
		case Consts.INFLUENCE_ID_DRAMA:ret = "劇";break;
			
		}
		return ret;
	}
	
	
	
	public static String getRarityText(int rarity){
		String ret = "";
		// The label comes entirely from Tables, so the result for an unknown rarity depends on
		// that method.
		ret = Tables.getCharacterRarityName(rarity);
		return ret;
	}
	
}
