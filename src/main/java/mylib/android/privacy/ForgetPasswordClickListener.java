package mylib.android.privacy;

import android.view.View;

import com.android.launcher3.privacy.ui.Analytics;

/**
 * Click handler for the forgot-password control. It has the BasePrivacyPage show its question pane
 * with no preset value and reset the answer, and logs an event only when a password is set.
 */
final class ForgetPasswordClickListener implements View.OnClickListener {
    final BasePrivacyPage lockController;

    ForgetPasswordClickListener(BasePrivacyPage lock) {
        this.lockController = lock;
    }

    @Override
    public final void onClick(View arg0) {
        this.lockController.showQuestionPane(null).resetAnswer();
        if (!BasePrivacyPage.isPasswordUnset()) {
            Analytics.onEvent("ForgetPassword");
        }
    }
}
