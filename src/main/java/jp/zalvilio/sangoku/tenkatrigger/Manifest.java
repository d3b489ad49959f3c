/*
 * Holds the name of the app's own C2D_MESSAGE permission as a constant.
 */
package jp.zalvilio.sangoku.tenkatrigger;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "jp.zalvilio.sangoku.tenkatrigger.permission.C2D_MESSAGE";
	}
}
