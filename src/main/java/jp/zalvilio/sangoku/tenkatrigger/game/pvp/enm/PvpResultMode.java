/*
 * Maps the two PvP result screens, battle and defense, to drawable resources: each constant
 * carries a header and a first-header background id, and overrides getIcon to choose a win/lose
 * style icon from a SUCCESS or FAILURE result code.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.enm;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;

public enum PvpResultMode {
	BATTLE(R.drawable.fr_taisen_title01, R.drawable.fr_taisen_senjyou01) {

		// Any code other than SUCCESS or FAILURE, such as 0, gives no icon and returns null.
		public CacheBitmap getIcon(final int result) {
			switch (result) {
			case SUCCESS:
				return new CacheBitmap(R.drawable.ic_record_win);
			case FAILURE:
				return new CacheBitmap(R.drawable.ic_record_lose);
			default:
				return null;
			}
		}
	},
	DEFENSE(R.drawable.fr_bouei_title01, R.drawable.fr_taisen_bouei) {

		public CacheBitmap getIcon(final int result) {
			switch (result) {
			case SUCCESS:
				return new CacheBitmap(R.drawable.ic_bouei_success);
			case FAILURE:
				return new CacheBitmap(R.drawable.ic_bouei_failure);
			default:
				return null;
			}
		}
	};

	/**
	 * Result codes taken by getIcon; both constants map each of them to a different drawable.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;

	int result_bg_id;
	int result_first_bg_id;

	PvpResultMode(final int result_bg_id, final int result_first_bg_id) {
		this.result_bg_id = result_bg_id;
		this.result_first_bg_id = result_first_bg_id;
	}

	/**
	 * Each call builds a new CacheBitmap from the stored resource id.
	 */
	public CacheBitmap getHeaderBg() {
		return new CacheBitmap(result_bg_id);
	}

	public CacheBitmap getFirstHeaderBg() {
		return new CacheBitmap(result_first_bg_id);
	}

	/**
	 * Fallback for constants that do not override getIcon; both shown constants override it.
	 */
	public CacheBitmap getIcon(final int result) {
		return null;
	}
}
