/*
 * Exposes the rootLayout view id from R as a public constant.
 */
package mylib.android;

public final class MainResourceIds {
	public static final int rootLayoutId = R.id.rootLayout;
}
