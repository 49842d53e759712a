/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package dk.norvofen.shippingmanager;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "dk.norvofen.shippingmanager.permission.C2D_MESSAGE";
	}
}
