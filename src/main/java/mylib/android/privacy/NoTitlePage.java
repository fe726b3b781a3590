package mylib.android.privacy;

/**
 * Leaves the activity's title and colour unchanged.
 */
public class NoTitlePage extends PrivacyBaseFragment {

	@Override
	public final void configureActivity(PrivacyActivity activity, boolean z) {
	}
}
