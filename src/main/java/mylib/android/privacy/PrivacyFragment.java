/*
 * Base fragment for the privacy screens. onCreateView inflates the layout given by getLayoutId.
 * onViewCreated then hands the root view to setupViews so subclasses can find their children.
 * onAttach keeps the host activity, and onResume and onPause report page start and end, keyed by
 * the concrete class name, to the app's activity handler.
 */
package mylib.android.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mylib.app.AndroidApp;

public abstract class PrivacyFragment extends Fragment {

    protected Activity activity;

    /**@return layout resource id for the fragment */
    public abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override public void onPause() {
        super.onPause();
        AndroidApp.instance.getActivityHandler().onPageEnd(getClass().getName());
    }

    @Override public void onResume() {
        super.onResume();
        AndroidApp.instance.getActivityHandler().onPageStart(getClass().getName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * No-op by default. Subclasses override it and call super first.
     */
    protected void setupViews(View rootView) {}
}
