/*
 * Holds two ints, num and loop, read through get_num and get_loop. Both default to 0 until set.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrRewardRankData {
	private int num;
	private int loop;
	
	public int get_num() {
		return num;
	}
	
	public int get_loop() {
		return loop;
	}

	public void set_num(int num) {
		this.num = num;
	}

	public void set_loop(int loop) {
		this.loop = loop;
	}
}
