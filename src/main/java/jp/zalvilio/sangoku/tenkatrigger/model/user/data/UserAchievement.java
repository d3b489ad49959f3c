/*
 * Pairs an achievement id with its master record, which getAchivement fetches from MasterManager
 * when first needed.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;

/**
 * 達成実績データ
 */
public class UserAchievement extends UserObject {

	/**
	 * 実績ID
	 */
	private int achievement_id;
	
	/**
	 * 達成実績マスターデータ
	 */
	private MasterAchievement achivement;
	
	public UserAchievement() 
	{
		super();
	}
	
	public int getAchievement_id() {
		return achievement_id;
	}
	public void setAchievement_id(int achievement_id) {
		this.achievement_id = achievement_id;
	}	

	/**
	 * The cached record is fetched again when it is absent or its id no longer matches
	 * achievement_id, so changing the id through the setter is enough.
	 */
	public MasterAchievement getAchivement() {
		
		if( achivement == null || achivement.getId() != achievement_id ) {
			
			achivement = MasterManager.getInstance().getAchievement(achievement_id);
		}
		
		return achivement;
	}
}
