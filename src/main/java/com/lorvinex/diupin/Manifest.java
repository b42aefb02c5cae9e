/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.lorvinex.diupin;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.lorvinex.diupin.permission.C2D_MESSAGE";
    }
}
