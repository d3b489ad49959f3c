/*
 * Holds the placement data for one home button as public fields: an id, an attach edge from
 * ATTACH_DIR_*, two offset pairs, a resource id and a size, all set once by the constructor.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

//-----------------------------------------------------------------------------
/**
 * ボタン配置情報.
 *
 */
//-----------------------------------------------------------------------------
public class HomeButtonInitData {
	public static final int ATTACH_DIR_TOP		= 0; // 上辺.
	public static final int ATTACH_DIR_BOTTOM	= 1; // 下辺.

	public int id;

	/**
	 * Only ATTACH_DIR_TOP and ATTACH_DIR_BOTTOM are defined, but the constructor stores any int as
	 * given.
	 */
	public int dir;	// ATTACH_DIR_*.

	public int in_ox;
	public int in_oy;

	public int out_ox;
	public int out_oy;

	public int res_id;
	public int iw;
	public int ih;

	// ------------------------------------------------------------------------
	/**
	 * コンストラクタ.
	 * 
	 * @param [in] id			: ID.
	 * @param [in] dir			: attach directionのDIR_*.
	 */
	// ------------------------------------------------------------------------
	public HomeButtonInitData(int id, int dir, int in_ox, int in_oy, int out_ox, int out_oy, int res_id, int iw, int ih) {
		// Each argument is copied unchanged into the field of the same name.
		this.id = id;
		this.dir = dir;

		this.in_ox = in_ox;
		this.in_oy = in_oy;

		this.out_ox = out_ox;
		this.out_oy = out_oy;

		this.res_id = res_id;
		this.iw = iw;
		this.ih = ih;
	}
}
