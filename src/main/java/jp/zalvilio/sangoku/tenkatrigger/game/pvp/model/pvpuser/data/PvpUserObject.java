/*
 * Wraps a single long id with plain get and set accessors.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

public class PvpUserObject {

	long id;

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}
}
