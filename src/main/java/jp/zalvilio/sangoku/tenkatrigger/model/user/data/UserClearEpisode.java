/*
 * Records one cleared episode by its id, through a single getter and setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

/**
 * クリア済みIDデータ 
 */
public class UserClearEpisode extends UserObject {

	/**
	 * エピソードID
	 */
	private int episode_id;
	
	public int getEpisode_id() {
		return episode_id;
	}

	public void setEpisode_id(int episode_id) {
		this.episode_id = episode_id;
	}	
}
