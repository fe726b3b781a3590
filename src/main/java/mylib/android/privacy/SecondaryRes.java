/*
 * Holds two integer resource id constants, firstResId and secondResId.
 */
package mylib.android.privacy;

public final class SecondaryRes {
    public static final int firstResId = 0x7f09000f;
    public static final int secondResId = 0x7f090011;
}
