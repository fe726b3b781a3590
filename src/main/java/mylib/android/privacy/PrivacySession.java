/*
 * A lazily created, process-wide holder of the front app's package name and unlocked flag. The
 * synchronized getter ensures concurrent first calls still create only one instance.
 */
package mylib.android.privacy;

/**
 * The lock state of the app now in front: WatchHandler sets packageName when it asks for the
 * password and clears unlocked when another app comes to the front; a right PIN or answer sets it.
 */
final class PrivacySession {
    private static PrivacySession instance;

    String packageName;
    boolean unlocked;

    static synchronized PrivacySession getInstance() {
        if (instance == null) {
            instance = new PrivacySession();
        }
        return instance;
    }
}
