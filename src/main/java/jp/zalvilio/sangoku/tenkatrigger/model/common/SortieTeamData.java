/*
 * Turns a list of the player's characters into one sortie team's totals: attack split by army type
 * 1, 2 and 3, plus summed HP, food cost, defense and luck, where luck also includes positive
 * passive luck bonuses. The array and UID overloads of setTeam each build an ArrayList and hand it
 * to the list overload, which holds the only aggregation logic. The UID overload resolves cards
 * through UserManager's user property. The team type comes from the first slot, and the icon
 * getters map that type to a cached bitmap.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import android.graphics.Bitmap;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 出撃チームデータ
 *
 */
public class SortieTeamData {
	/** チームタイプ(MASTER_CHARACTERのTYPE IDと対応) */
	private int team_type;
	/** 歩兵攻撃力 */
	private int infantry_atk;
	/** 騎兵攻撃力 */
	private int trooper_atk;
	/** 弓兵攻撃力 */
	private int archer_atk;
	/** HP */
	private int hp;
	/** 総コスト */
	private int cost;
	/** 総防御力 */
	private int def;
	/** 総運命力 */
	private int luck;
	/** 武将スキルによる運命値変化(+)が発動しているか */
	private boolean isEffectedLuck;
	
	/**
	 * 歩兵合計攻撃力を取得
	 * @return
	 */
	public final int getInfantry_atk() {
		return infantry_atk;
	}
	/**
	 * 騎兵合計攻撃力を取得
	 * @return
	 */
	public final int getTrooper_atk() {
		return trooper_atk;
	}
	/**
	 * 弓兵合計攻撃力を取得
	 * @return
	 */
	public final int getArcher_atk() {
		return archer_atk;
	}
	/**
	 * HP合計値を取得
	 * @return
	 */
	public final int getHp() {
		return hp;
	}
	/**
	 * コスト合計値を取得
	 * @return
	 */
	public final int getCost() {
		return cost;
	}
	/**
	 * 防御力合計値を取得
	 * @return
	 */
	public final int getDef() {
		return def;
	}
	/**
	 * 運命値合計値を取得
	 * @return
	 */
	public final int getLuck() {
		return luck;
	}
	/**
	 * 武将スキルによる運命値変化(+)が発動しているかを取得
	 * @return
	 */
	public final boolean isEffectedLuck() {
		return isEffectedLuck;
	}
	
	/**
	 * コンストラクタ
	 */
	public SortieTeamData() {
	}
	/**
	 * リセット
	 */
	public void reset() {
		// Zeroing team_type also makes getTeamTypeIcon return null, because 0 matches none of its
		// cases.
		team_type = 0;
		infantry_atk = 0;
		trooper_atk = 0;
		archer_atk = 0;
		hp = 0;
		cost = 0;
		def = 0;
		luck = 0;
		isEffectedLuck = false;
	}
	/**
	 * コンストラクタ
	 * @param uc_array
	 * @see setTeam(ArrayList<UserCharacter> uc_array)
	 */
	public SortieTeamData(ArrayList<UserCharacter> uc_array) {
		// A null list leads to reset(), leaving every total at zero.
		setTeam(uc_array);
	}
	
	/**
	 * コンストラクタ
	 * @param uc_array
	 * @see setTeam(UserCharacter[] uc_array)
	 */
	public SortieTeamData(UserCharacter[] uc_array) {
		setTeam(uc_array);
	}
	
	/**
	 * コンストラクタ
	 * @param cards
	 * @see setTeam(long[] cards)
	 */
	public SortieTeamData(long[] cards) {
		// The UIDs are resolved against UserManager's current user property, so that property must
		// be available when this runs.
		setTeam(cards);
	}
	
	/** チームの兵種タイプを取得 **/
	public final int getTeam_type() {
		return team_type;
	}
	/** 歩兵アイコンを返す **/
	public Bitmap getTypeInfantryIcon() {
		return ImageCache.getInstance().getBitmap(R.drawable.ic_type_foot01);
	}
	/** 騎兵アイコンを返す **/
	public Bitmap getTypeTrooperIcon() {
		return ImageCache.getInstance().getBitmap(R.drawable.ic_type_uma01);
	}
	/** 弓兵アイコンを返す **/
	public Bitmap getTypeArcherIcon() {
		return ImageCache.getInstance().getBitmap(R.drawable.ic_type_bow01);
	}
	
	/** チームの兵種アイコンを返す **/
	public Bitmap getTeamTypeIcon() {
		// Any team type other than 1, 2 or 3, including the 0 left by reset, gives null, so
		// callers must handle a missing icon.
		Bitmap resid = null;
		switch(getTeam_type()) {
		case 1:	//歩兵
			resid = getTypeInfantryIcon();
			break;
		case 2:	//騎兵
			resid = getTypeTrooperIcon();
			break;
		case 3:	//弓兵
			resid = getTypeArcherIcon();
			break;
		}
		return resid;
	}
	
	/**
	 * チーム編成にユーザーデータによって計算されたデータを設定
	 * データ取得時のリフレッシュ処理みたいな
	 * @param uc_array
	 */
	public void setTeam(ArrayList<UserCharacter> uc_array) {
		if( uc_array != null ) {
			// Totals build up in locals and reach the fields only after the loop, so an exception
			// partway through leaves the previous totals in place.
			int team_type = 0;
			int infantry_cnt = 0;
			int trooper_cnt = 0;
			int archer_cnt = 0;
			int hp_cnt = 0;
			int cost_cnt = 0;
			int def_cnt = 0;
			int luck_cnt = 0;
			boolean isEffectedLuck = false;
			// The index advances for null slots too, so a null first slot leaves team type 0 even
			// when later slots hold characters.
			int index = -1;
			for(UserCharacter uc : uc_array) {
				index++;
				if( uc != null ) {
					MasterCharacter mc = uc.getCharacter();
					int army_type = mc.getArmy_type();
					
					//先頭の武将が兵種の基準になる
					if( index == 0 )
						team_type = army_type;
					
					//兵科ごとに攻撃力を算出
					switch(army_type) {
					// Only types 1 to 3 add to an attack total, while every non-null character
					// still adds HP, cost, defense and luck. Example: infantry with atk 100 and
					// 150 plus an archer with atk 80 give infantry 250, trooper 0 and archer 80.
					case 1:	//歩兵
						infantry_cnt += uc.getAtk();
						break;
					case 2:	//騎兵
						trooper_cnt += uc.getAtk();
						break;
					case 3:	//弓兵
						archer_cnt += uc.getAtk();
						break;
					}
					
					//合計ステータス算出
					hp_cnt += uc.getHp();
					cost_cnt += uc.getCostFood();
					def_cnt += uc.getDef();
					luck_cnt += uc.getLuck();
					
					//運命値スキル効果取得
					int passive_ef_luck = uc.getPassiveEffectLuck();
					// Only a positive passive value counts. Example: luck 10 and 5, with a passive
					// of 3 on one member, gives total luck 18 and sets the flag; passives of 0 or
					// less change neither.
					if( passive_ef_luck > 0 ) {
						luck_cnt += passive_ef_luck;
						isEffectedLuck = true;	//計算結果に影響あり
					}
				}
			}
			// The totals replace the old values rather than adding to them, so calling setTeam
			// again recomputes from scratch.
			this.team_type = team_type;
			this.infantry_atk = infantry_cnt;
			this.trooper_atk = trooper_cnt;
			this.archer_atk = archer_cnt;
			this.hp = hp_cnt;
			this.cost = cost_cnt;
			this.def = def_cnt;
			this.luck = luck_cnt;
			this.isEffectedLuck = isEffectedLuck;
		}
		else {
			// A null list clears the previous team.
			reset();
		}
	}
	
	/**
	 * カード配列からチーム編成にデータを設定
	 * @param cards
	 */
	public void setTeam(UserCharacter[] cards) {
		// A null array changes nothing here, unlike a null list, which resets.
		if( cards != null ) {
			ArrayList<UserCharacter> uc_array = new ArrayList<UserCharacter>();
			for(UserCharacter uc : cards) {
				// Null elements are copied as they are so slot positions are kept, and the first
				// slot still decides the team type.
				uc_array.add(uc);
			}
			setTeam(uc_array);
		}
	}
	
	/**
	 * カードUIDの配列からチーム編成にデータを設定
	 * @param cards
	 */
	public void setTeam(long[] cards) {
		if( cards != null ) {
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			ArrayList<UserCharacter> uc_array = new ArrayList<UserCharacter>();
			for(long uid : cards) {
				UserCharacter uc = userPro.getCharacter(uid);
				// Whatever getCharacter returns is added as it is, keeping slot order. A null
				// result is skipped by the aggregation but still counts as slot 0 for the team
				// type.
				uc_array.add(uc);
			}
			setTeam(uc_array);
		}
	}
}
