/*
 * Base activity that applies the library theme on creation, treats the back key as finish, and
 * forwards pause and resume to the application's ActivityHandler when one is supplied. Subclasses
 * provide a page container, which is destroyed with the activity, and each start and stop moves
 * DisplayUtils.screenFlags up and down.
 */
package mylib.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import mylib.app.handler.ActivityHandler;
import mylib.ui.PageViewContainer;
import mylib.utils.DisplayUtils;
import mylib.utils.SystemUtils;

public abstract class BaseActivity extends Activity{

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SystemUtils.applyTheme(this, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageViewContainer container = getPageContainer();
        if (container != null)
            container.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AndroidApp.instance must be set, so the Application has to be an AndroidApp subclass
        // that has already run onCreate.
        ActivityHandler act = AndroidApp.instance.getActivityHandler();
        if (act != null) {
            act.onPause(this);
        }

    }




    @Override
    protected void onResume() {
        super.onResume();
        ActivityHandler act = AndroidApp.instance.getActivityHandler();
        if (act != null) {
            act.onResume(this);
        }

    }



    protected abstract PageViewContainer getPageContainer();

    protected void onStart() {
        super.onStart();
        // Paired with the decrement in onStop, so the counter returns to its prior value once
        // every started activity stops.
        DisplayUtils.screenFlags++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        DisplayUtils.screenFlags--;
    }
}
