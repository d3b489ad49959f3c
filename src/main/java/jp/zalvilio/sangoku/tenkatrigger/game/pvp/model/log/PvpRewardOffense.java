/*
 * Public-field container for an offense result, holding the three log levels, both unit lists, the
 * reward and an optional Battleinfo. The getters read army and bet counts from Battleinfo and
 * return 0 when it is null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

import java.util.ArrayList;

public class PvpRewardOffense {

	public PvpLog0 event_log_0;
	public ArrayList<PvpLog1> event_log_1;
	public ArrayList<PvpLog2> event_log_2;
	public ArrayList<PvpUnit> player_unit_arr;
	public ArrayList<PvpUnit> enemy_unit_arr;
	public Reward reward;
	public Battleinfo data_arr;

	public final int getSelfArmyCnt() {
		return (data_arr != null) ? data_arr.self_army_cnt : 0;
	}

	public final int getEnemyArmyCnt() {
		return (data_arr != null) ? data_arr.enemy_army_cnt : 0;
	}

	public final int getUseBetCnt() {
		return (data_arr != null) ? data_arr.use_bet_cnt : 0;
	}

	public final int getUseBetRate() {
		return (data_arr != null) ? data_arr.use_bet_rate : 0;
	}

	/**
	 * Has getters only. Its fields are package-private, so they can be set only by code in this
	 * package.
	 */
	public static final class Battleinfo {
		/* 自軍兵力 */
		int self_army_cnt;
		/* 敵兵力 */
		int enemy_army_cnt;
		/* ベット数 */
		int use_bet_cnt;
		/* ベット倍率 */
		int use_bet_rate;

		public int getSelf_army_cnt() {
			return self_army_cnt;
		}
		public int getEnemy_army_cnt() {
			return enemy_army_cnt;
		}
		public int getUse_bet_cnt() {
			return use_bet_cnt;
		}
		public int getUse_bet_rate() {
			return use_bet_rate;
		}
	}

}
