package mylib.android.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Leaves the activity's title and colour unchanged. An empty page: it builds its own view.
 */
public class NoTitlePage extends PrivacyBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Override
	public final void configureActivity(PrivacyActivity activity, boolean active) {
	}
}
