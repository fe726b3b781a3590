package mylib.android.privacy;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Fragment for the privacy module.
 * 
 */
public abstract class PrivacyBaseFragment extends PrivacyFragment {
    /**
     * Set in onCreate, so it is null in constructors and before the fragment is created.
     */
    protected PrivacyActivity privacyActivity;

    /**
     * Configures the activity for this fragment.
     * 
     * @param activity the owner activity
     * @param fragmentVisible true if this fragment is visible, otherwise it is hidden.
     */
    public abstract void configureActivity(PrivacyActivity activity, boolean fragmentVisible);

    public boolean isBackEnabled() {
        return false;
    }

    /**
     * Subclasses that build their own view, as PrivacySettingsFragment does in onCreateView, keep
     * 0.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        privacyActivity = (PrivacyActivity) getActivity();
    }
}
