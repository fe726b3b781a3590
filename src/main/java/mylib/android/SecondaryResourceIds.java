/*
 * Exposes the page_main layout resource id from R as a public constant.
 */
package mylib.android;

public final class SecondaryResourceIds {
	public static final int secondaryLayoutId = R.layout.page_main;
}
