/*
 * Declares a public final class with no fields or methods, so it holds no state.
 */
package lib.umeng;

public final class UmengPlaceholder {
	
}
