/*
 * Holds one stage row with a length and an enemy ID, and resolves that ID to a MasterStageEnemy
 * through the MasterManager singleton the first time the enemy is requested.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * ステージ情報マスターデータ クラス
 */
public class MasterStageInfo extends MasterObject {

	/** 攻陣長さ */
	private int length;
	/** 敵国ID */
	private int enemy_id;
	/** 敵国マスタ */
	private MasterStageEnemy enemy;

	/*****************************************************
	 * getter/setter
	 *****************************************************/
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getEnemy_id() {
		return enemy_id;
	}
	public void setEnemy_id(int enemy_id) {
		this.enemy_id = enemy_id;
	}
	public MasterStageEnemy getEnemy() {
		// The first result is cached, so a later setEnemy_id does not change it. A null lookup
		// result is not cached and is looked up again on the next call.
		if (enemy == null) {
			enemy = MasterManager.getInstance().getStageEnemy(enemy_id);
		}
		return enemy;
	}
}
