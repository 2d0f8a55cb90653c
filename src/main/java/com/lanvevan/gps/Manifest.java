/*
 * Holds one permission name as a string constant inside a nested class.
 */
package com.lanvevan.gps;

public final class Manifest {
    public static final class permission {
		public static final String JPUSH_MESSAGE = "com.bdcom.gps.permission.JPUSH_MESSAGE";
	}

}
