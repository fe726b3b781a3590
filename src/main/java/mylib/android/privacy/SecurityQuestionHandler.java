/*
 * Drives the security-question part of a page in two modes. By default, the confirm button saves
 * the chosen question and answer, first storing the given password when the current mode has none.
 * After resetAnswer, the button instead checks the answer against the saved one to unlock. The
 * question is picked from a popup whose rows carry their index as a tag; QuestionOptionListener
 * writes selectedIndex back and calls showSelectedQuestion.
 */
package mylib.android.privacy;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.privacy.ui.Analytics;

import java.util.Set;

import mylib.ui.AnchoredPopup;
import mylib.utils.SystemUtils;

final class SecurityQuestionHandler implements View.OnClickListener {
    /**
     * Index into questionOptions, package-private so that QuestionOptionListener can set it.
     * showSelectedQuestion indexes the array with it directly, so it must stay in range.
     */
    int selectedIndex;
    /**
     * Package-private so that QuestionOptionListener can clear it after a new question is picked.
     */
    TextView answerInput;

    /*
     * True when the answer is checked against the saved one instead of being saved.
     */
    private boolean questionConfirmed;
    private PrivacyActivity activity;
    /**
     * The password handed in by the page. It is saved only if the current mode has no password
     * yet.
     */
    private String passwordText;

    private View questionAnchor;
    private TextView errorText;
    private TextView questionText;
    private View rootView;

    private String[] questionOptions;

    public SecurityQuestionHandler(PrivacyActivity activity, View rootView, String password) {
        this.selectedIndex = 0;
        this.questionConfirmed = false;
        this.passwordText = password;
        this.activity = activity;
        this.rootView = rootView;

        // Starts from the saved question id; a negative id such as -1 becomes 0.
        selectedIndex = PrivacyManager.getInstance().questionId;
        if (selectedIndex < 0) {
            selectedIndex = 0; // default is the first question
        }

        // initialize the views
        View statusIcon = this.rootView.findViewById(IdRes.statusIcon);

        // With a digit password already set, the status icon is hidden but keeps its space.
        if (!TextUtils.isEmpty(PrivacyManager.getInstance().digitPassword)) {
            statusIcon.setVisibility(View.INVISIBLE);
        }

        questionAnchor = this.rootView.findViewById(IdRes.questionAnchor);
        errorText = (TextView) this.rootView.findViewById(IdRes.errorText);
        questionText = (TextView) this.rootView.findViewById(IdRes.questionText);
        answerInput = (TextView) this.rootView.findViewById(IdRes.answerInput);

        // The answer field starts filled with the value held in PrivacyManager.question.
        String answer = PrivacyManager.getInstance().question;
        answerInput.setText(answer);

        for (int id : new int[] { IdRes.confirmButton, IdRes.questionAnchor }) {
            this.rootView.findViewById(id).setOnClickListener(this);
        }

        // Loaded before showSelectedQuestion, which indexes this array.
        questionOptions = this.activity.getResources().getStringArray(ArrayRes.questionOptions);

        showSelectedQuestion();
    }

    /**
     * An index outside questionOptions throws here.
     */
    final void showSelectedQuestion() {
        questionText.setText(questionOptions[selectedIndex]);
    }

    /**
     * Switches to check mode and clears the answer field. Nothing in this class sets
     * questionConfirmed back to false.
     */
    public final void resetAnswer() {
        questionConfirmed = true;
        if (questionConfirmed) {
            answerInput.setText(null);
        }
    }

    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        if (IdRes.questionAnchor == vid) {
            // showing all the options via dialog.
            if (BasePrivacyPage.isPasswordUnset()) {
                Analytics.onEvent("IntializeSecurityQuestion_Input");
            }

            AnchoredPopup dialog = new AnchoredPopup(activity);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View contentView = inflater.inflate(LayoutRes.dialogLayout, null);
            ViewGroup container = (ViewGroup) contentView.findViewById(IdRes.optionsContainer);
            dialog.setContentView(contentView);

            // One listener serves every row. Each row's Integer tag (0 for the first question, 1
            // for the second, and so on) tells it which one was picked.
            QuestionOptionListener listener = new QuestionOptionListener(this, dialog);

            int i = 0;
            for (String question : questionOptions) {
                View row = inflater.inflate(LayoutRes.questionOptionLayout, null);
                TextView itemText = (TextView) row.findViewById(IdRes.optionText);
                itemText.setText(question);
                row.setTag(Integer.valueOf(i++));
                row.setOnClickListener(listener);
                container.addView(row);
            }

            // Show the options at the question anchor
            dialog.showAsDropDown(questionAnchor);
        } else if (IdRes.confirmButton == vid) {
            if (BasePrivacyPage.isPasswordUnset()) {
                Analytics.onEvent("InitializeSecurityQuestion_OKbutton");
            }

            // OK button, processes the answer.
            String answer = answerInput.getText().toString().trim();
            // Both branches use the trimmed answer, so " cat " counts as "cat". Check mode
            // compares the answer; save mode stores it.
            if (questionConfirmed) {
                // Both the question index and the answer must match the saved ones, so the right
                // answer under another question fails.
                if (selectedIndex == PrivacyManager.getInstance().questionId
                        && answer.equals(PrivacyManager.getInstance().question)) {
                    // A home-key request marks the session unlocked. A request of type None pops
                    // this page and returns to tab 0, and any other type finishes the activity.
                    if (activity.passReqType == PrivacyActivity.PassReqType_HomeKey) {
                        PrivacySession.getInstance().unlocked = true;
                    }
                    if (activity.passReqType == PrivacyActivity.PassReqType_None) {
                        activity.popBackStackFragment();
                        activity.selectTab(0);
                    } else {
                        activity.finish();
                    }

                    // With removeLockedApp set on a home-key request, the session's package is
                    // removed from the locked set, which is then written back through
                    // setLockedApps.
                    if (BasePrivacyPage.removeLockedApp
                            && activity.passReqType == PrivacyActivity.PassReqType_HomeKey) {
                        String currentHide = PrivacySession.getInstance().packageName;

                        if (currentHide != null) {
                            Set<String> pkgs = PrivacyManager.getInstance().lockedApps;
                            pkgs.remove(currentHide);
                            PrivacyManager.getInstance().setLockedApps(pkgs);
                        }
                    }

                } else {
                    SystemUtils.showToast(StringRes.wrongPasswordMessage);
                }
            } else {
                // saves the security question and answer
                if (answer.length() > 12 || answer.length() == 0) {
                    // invalid answer
                    errorText.setVisibility(View.VISIBLE);
                    answerInput.requestFocus();
                    errorText.setText(StringRes.answerErrorText);

                    if (BasePrivacyPage.isPasswordUnset()) {
                        Analytics.onEvent("InitializeSecurityQuestion_Error");
                    }
                    return;
                }

                // Reached only with 1 to 12 characters after trimming. An empty answer or one of
                // 13 characters shows the error, keeps focus in the field and saves nothing.
                if (BasePrivacyPage.isPasswordUnset()) {
                    Analytics.onEvent("InitializeSecurityQuestion_Succeed");
                }

                // Hides any error left over from an earlier bad answer.
                errorText.setVisibility(View.INVISIBLE);

                PrivacyManager pm = PrivacyManager.getInstance();

                // Stores the password only when the current mode, digit or gesture, has none; an
                // existing password is kept.
                if (TextUtils.isEmpty(pm.digitPassMode ? pm.digitPassword : pm.gesturePassword)) {
                    PrivacyManager.getInstance().setPassword(
                            PrivacyManager.getInstance().digitPassMode, passwordText);
                }

                // The question and answer are saved in every valid case, and the page then moves
                // to tab 0.
                PrivacyManager.getInstance().saveQuestion(selectedIndex, answer);
                activity.selectTab(0);
            }
        }
    }
}
