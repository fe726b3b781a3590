/*
 * Declares the event that UpdateManager posts when a new version is found.
 */
package lib.umeng;

public final class UmengConstant {
	
	public static enum UmengEvents {
		onNewVersion,
	}
	
}
