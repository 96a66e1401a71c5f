/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package cn.com.belsalor.cms;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "cn.com.belsalor.cms.permission.JPUSH_MESSAGE";
	}
}
