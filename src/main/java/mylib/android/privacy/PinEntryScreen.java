/*
 * Builds a four-digit PIN pad page for UnlockFragment from pinScreenLayout. Key taps append digits
 * to the PasswordView's text, up to four; backspace drops the last digit and clear empties the
 * field. When the text reaches four digits, it goes to onInputSubmitted from BasePrivacyPage. The
 * base class hooks are answered here: a valid input is exactly four characters, an error blanks
 * the field, shows the wrong-password text and shakes it, and clearing blanks the field.
 */
package mylib.android.privacy;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.launcher3.privacy.ui.PasswordView;

/**
 * This class represents a numpad-based pin entry screen.
 */
public final class PinEntryScreen extends BasePrivacyPage implements View.OnClickListener {

    /**
     * Holds the digits typed so far. It is the only store of the input, and onClick reads it back
     * on every tap.
     */
    private PasswordView passwordView;

    private View rootView;

    public PinEntryScreen(PrivacyActivity activity, UnlockFragment unlockFragment,
            LayoutInflater inflater) {
        super(unlockFragment);
        this.activity = activity;

        // Inflated with no parent. The same view is later handed out by createView through
        // rootView.
        container = (ViewGroup) inflater.inflate(LayoutRes.pinScreenLayout, null);

        statusIcon = (ImageView) container.findViewById(IdRes.statusIcon);

        // While no password is set, the status icon shows the pin icon. Otherwise it stays
        // invisible but keeps its space.
        if (statusIcon != null) {
            boolean empty = isPasswordUnset();
            if (empty) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(DrawableRes.pinIcon);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }
        rootView = container;

        // Every digit key, clear and backspace share this one listener, and onClick tells them
        // apart by view id.
        for (int id : new int[] { IdRes.key0, IdRes.key1, IdRes.key2, IdRes.key3, IdRes.key4,
                IdRes.key5, IdRes.key6, IdRes.key7, IdRes.key8, IdRes.key9, IdRes.key0,
                IdRes.keyClear, IdRes.keyBackspace }) {
            container.findViewById(id).setOnClickListener(this);
        }

        passwordView = (PasswordView) container.findViewById(IdRes.passwordView);

        initViews();
    }

    @Override
    protected final boolean isInputValid(String input) {
        // Only exactly four characters pass: null, "123" and "12345" all fail.
        return input != null && input.length() == 4;
    }

    @Override
    protected final void onInputCleared() {
        // Blanking the field also resets the length that onClick counts from.
        passwordView.setPassword(null);
    }

    @Override
    public final View createView() {
        // Returns the view built in the constructor. No new view is inflated per call.
        return rootView;
    }

    @Override
    protected final void onInputError() {
        // Drops the wrong PIN so that the next tap starts a fresh entry.
        passwordView.setPassword(null);
        messageView.setText(StringRes.wrongPasswordMessage);
        Animation shake = AnimationUtils.loadAnimation(activity, AnimRes.shakeAnimation);
        passwordView.startAnimation(shake);

    }

    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        String password = passwordView.getPassword().toString();
        // Backspace turns "123" into "12" and does nothing on an empty field. It returns before
        // the submit check.
        if (IdRes.keyBackspace == vid) {
            // Delete.
            if (!TextUtils.isEmpty(password)) {
                password = password.substring(0, password.length() - 1);
                passwordView.setPassword(password);
            }

            return;
        }

        if (IdRes.keyClear == vid) {
            // Clear the input.
            passwordView.setPassword(null);
            return;
        }

        // Each digit key appends only while fewer than four digits are entered, so a fifth tap is
        // ignored. For example, "12" followed by key 7 gives "127".
        if (IdRes.key0 == vid) {
            // 0
            if (password.length() < 4) {
                password += "0";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key1 == vid) {
            // 1
            if (password.length() < 4) {
                password += "1";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key2 == vid) {
            // 2
            if (password.length() < 4) {
                password += "2";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key3 == vid) {
            // 3
            if (password.length() < 4) {
                password += "3";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key4 == vid) {
            // 4
            if (password.length() < 4) {
                password += "4";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key5 == vid) {
            // 5
            if (password.length() < 4) {
                password += "5";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key6 == vid) {
            // 6
            if (password.length() < 4) {
                password += "6";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key7 == vid) {
            // 7
            if (password.length() < 4) {
                password += "7";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key8 == vid) {
            // 8
            if (password.length() < 4) {
                password += "8";
                passwordView.setPassword(password);
            }
        } else if (IdRes.key9 == vid) {
            // 9
            if (password.length() < 4) {
                password += "9";
                passwordView.setPassword(password);
            }
        }

        // This check runs after any digit key, so a digit tapped while four are already shown
        // resubmits those same four digits.
        if (password.length() == 4) {
            // Processes the password.
            onInputSubmitted(password);
        }
    }
}
