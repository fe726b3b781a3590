/*
 * Handles a tap on one question row in the options popup. It closes the popup, takes the row's
 * Integer tag as the chosen index, shows that question and clears the typed answer.
 */
package mylib.android.privacy;

import android.view.View;

import mylib.ui.AnchoredPopup;

final class QuestionOptionListener implements View.OnClickListener {
    final SecurityQuestionHandler owner;
    final AnchoredPopup dialog;

    QuestionOptionListener(SecurityQuestionHandler owner, AnchoredPopup dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        owner.selectedIndex = (Integer) v.getTag();
        owner.showSelectedQuestion();
        owner.answerInput.setText(null);
    }
}
