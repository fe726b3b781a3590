/*
 * Keeps the entered PIN as a plain string and mirrors its length as masking dots in the text.
 * getPassword returns the digits.
 */
package com.android.launcher3.privacy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Holds the PIN being entered and shows one dot per digit.
 */
public class PasswordView extends TextView {
    private String password = "";

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null clears the input.
     */
    public final void setPassword(String password) {
        this.password = password == null ? "" : password;
        // The dots are rebuilt from scratch on every call, so their count always equals the PIN
        // length. For example, "123" shows three dots.
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < this.password.length(); i++) {
            dots.append('\u25CF');
        }
        setText(dots);
    }

    public final String getPassword() {
        return password;
    }
}
