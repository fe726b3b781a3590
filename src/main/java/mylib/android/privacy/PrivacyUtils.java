/*
 * A final class that declares no fields or methods.
 */
package mylib.android.privacy;

public final class PrivacyUtils {
}
