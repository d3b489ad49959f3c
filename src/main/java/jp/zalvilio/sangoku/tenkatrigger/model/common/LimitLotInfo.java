/*
 * Read-only holder of a lot's id, left count, draw count and omake count. No method here assigns
 * them, so a new instance reads 0 for each.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

public class LimitLotInfo {
	private static final LimitLotInfo sNullLimitLotInfo = new LimitLotInfo();

	public LimitLotInfo() {}

	private int lot_id;
	private int left_count;
	private int draw_count;
	private int omake_count;

	public int getLot_id() {
		return lot_id;
	}
	public int getLeft_count() {
		return left_count;
	}
	public final int getDraw_count() {
		return draw_count;
	}

	public final int getOmake_count() {
		// おまけ数はこれ
		return( omake_count );
	}

	/**
	 * Returns one shared instance with all four values at 0, which can stand in where no lot data
	 * exists.
	 */
	public static final LimitLotInfo getNullLimitLotInfo() {
		return( sNullLimitLotInfo );
	}


}
