/*
 * Exposes the app's custom push-receive permission name as a string constant.
 */
package com.telvetra.app.qmotor;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE="com.telvetra.app.qmotor.permission.MIPUSH_RECEIVE";
	}
}
