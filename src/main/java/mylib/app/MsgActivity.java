/*
 * Shows HTML text passed in the content extra inside a scrolling TextView titled with the app
 * label, and finishes when the extra is missing.
 */
package mylib.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

public class MsgActivity extends Activity {
    TextView messageView = null;

    private void showMessage(Intent intent) {
        String content = intent.getStringExtra("content");
        if (content == null) {
            finish();
            return;
        }
        messageView.setText(Html.fromHtml(content));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getApplicationInfo().loadLabel(getPackageManager()));
        ScrollView scrollView = new ScrollView(this);
        messageView = new TextView(this);
        scrollView.addView(messageView);
        setContentView(scrollView);
        Intent intent = getIntent();
        showMessage(intent);
    }

    /**
     * A reused instance replaces the displayed text with the new intent's content, or finishes if
     * it has none.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        showMessage(intent);
    }

}
