/*
 * Holds one permission-name string constant in a nested class.
 */
package jp.co.elvavia.develop.inapppurchase;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="jp.co.priraro.vrcafe.permission.C2D_MESSAGE";
	}
}
