/*
 * Holds the resource id of the shake animation that PinEntryScreen plays on a wrong PIN.
 */
package mylib.android.privacy;

public final class AnimRes {
    public static final int shakeAnimation = 0x7f040005;
}
