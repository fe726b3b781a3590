/*
 * Drives a password pad used both to set a password and to check one. Subclasses supply the view
 * and the raw input test. onInputSubmitted then either runs a two-entry setup or compares the
 * entry with the stored password and acts on activity.passReqType. In the setup, the first entry
 * is kept in firstInput and inputStage goes from 0 to 1 until a matching second entry arrives.
 * initViews must run after container and activity are set, since it looks up the views that
 * onInputSubmitted and updateHint later use.
 */
package mylib.android.privacy;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.privacy.ui.Analytics;

import java.util.Set;

import mylib.app.AndroidApp;

public abstract class BasePrivacyPage {

	/**
	 * 0 while waiting for the first entry, 1 while waiting for the repeat; only the two-entry path
	 * of onInputSubmitted changes it.
	 */
	protected int inputStage = 0;
	protected ViewGroup container;
	protected SurfaceView surfaceView;
	protected TextView messageView;
	protected String firstInput;
	/**
	 * May stay null; each use checks it, and two uses also need it to be visible.
	 */
	protected ImageView statusIcon;
	protected UnlockFragment controller;
	protected ImageView appIcon;
	protected ImageView helpButton;
	protected PrivacyActivity activity;

	public BasePrivacyPage(UnlockFragment controller) {
		this.controller = controller;
	}

	/**
	 * Replaces everything in container with the question pane and gives the handler str, which
	 * onInputSubmitted fills with the confirmed first entry; nothing is saved here.
	 */
	public final SecurityQuestionHandler showQuestionPane(String str) {
		if (this.statusIcon != null && this.statusIcon.getVisibility() == View.VISIBLE)
			this.statusIcon.setImageResource(DrawableRes.o);

		final ViewGroup container = this.container;

		container.removeAllViews();
		final View pane = LayoutInflater.from(this.activity).inflate(LayoutRes.p, null);
		final SecurityQuestionHandler handler = new SecurityQuestionHandler(this.activity, pane, str);
		container.addView(pane);
		return handler;
	}

	/**
	 * digitPassword when digitPassMode is true, otherwise gesturePassword.
	 */
	private static String getActivePassword() {
        final PrivacyManager instance = PrivacyManager.getInstance();
        return instance.digitPassMode ? instance.digitPassword : instance.gesturePassword;
    }

	protected final void initViews() {
		// Reset on each set-up, so an app leaves the locked set only if the flag is set again
		// after this call.
		BasePrivacyPage.removeLockedApp = false;
		this.surfaceView = (SurfaceView) container.findViewById(IdRes.F);
		this.messageView = (TextView) container.findViewById(IdRes.au);
		this.appIcon = (ImageView) container.findViewById(IdRes.x);
		this.helpButton = (ImageView) container.findViewById(IdRes.A);

		// For an app unlock the icon comes from the package in the session; with no package the
		// method returns before the help button is set up. The package installer has its own icon.
		if (this.activity.passReqType == PrivacyActivity.PassReqType_HomeKey
				&& !"com.android.packageinstaller".equals(PrivacySession.getInstance().packageName)) {
			final String packageName = PrivacySession.getInstance().packageName;
			if (packageName == null)
				return;

			try {
				final PackageManager pm = AndroidApp.instance.getPackageManager();
				final Drawable loadIcon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
				this.appIcon.setImageDrawable(loadIcon);
			} catch (Exception ex) {
				// the app icon is optional
			}
		} else if (this.activity.passReqType == PrivacyActivity.PassReqType_Wlan)
			this.appIcon.setImageResource(DrawableRes.f);

		else if (this.activity.passReqType == PrivacyActivity.PassReqType_BlueTooth)
			this.appIcon.setImageResource(DrawableRes.d);

		else if (this.activity.passReqType == PrivacyActivity.PassReqType_HomeKey && "com.android.packageinstaller".equals(PrivacySession.getInstance().packageName))
			this.appIcon.setImageResource(DrawableRes.e);

		// Shown only when a digit password exists, a controller is present and the request is not
		// type 4 or 5, the two types that always take the two-entry path.
		if (!isPasswordUnset() && this.controller != null && this.activity.passReqType != 5 && this.activity.passReqType != 4) {
			this.helpButton.setVisibility(View.VISIBLE);
			this.helpButton.setImageResource(android.R.drawable.ic_menu_help);
			this.helpButton.setOnClickListener(new ForgetPasswordClickListener(this));
		} else
			this.helpButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Invalid input stops here: inputStage and firstInput are left as they were.
	 */
	protected final void onInputSubmitted(String str) {
		final boolean matches = isInputValid(str);
		if (!matches) {
			this.onInputError();
			this.controller.saveSnoopPhoto();
			this.messageView.setText(StringRes.w);
			return;
		}

		// Two-entry path, taken while no digit password exists or for request types 5 and 4.
		if (isPasswordUnset() || this.activity.passReqType == 5 || this.activity.passReqType == 4) {
			if (this.inputStage == 0) {
				if (isPasswordUnset()) {
					Analytics.onEvent("InitializeSetPd_SecondInput");
				}
				// Clears the pad before the stage changes; updateHint then shows the stage 1
				// prompt.
				this.onInputCleared();
				this.firstInput = str;
				this.inputStage = 1;
				this.updateHint();

				if (this.statusIcon != null && this.statusIcon.getVisibility() == View.VISIBLE)
					this.statusIcon.setImageResource(DrawableRes.n);
			} else {
				if (str.equals(this.firstInput)) {
					if (isPasswordUnset()) {
						Analytics.onEvent("InitializeSetPd_Second_Succeed");
						// First-time setup saves nothing here and moves on to the question pane.
						this.showQuestionPane(this.firstInput);
					} else {
						final boolean digitPassMode = PrivacyManager.getInstance().digitPassMode;
						// Type 5 passes the opposite of the current mode and type 4 the current
						// one: with digitPassMode true, type 5 passes false and type 4 passes
						// true.
						PrivacyManager.getInstance().setPassword(
								this.activity.passReqType == 5 ? !digitPassMode : digitPassMode, this.firstInput);
						this.activity.popBackStackFragment();
					}
				} else {
					if (isPasswordUnset()) {
						Analytics.onEvent("InitializeSetPd_Second_Error");
					}
					// A mismatch restarts from the first entry, and PinScreenReloadRunnable runs
					// 1000 ms later on the main handler.
					this.inputStage = 0;
					this.onInputError();
					this.controller.saveSnoopPhoto();
					this.messageView.setText(StringRes.G);
					AndroidApp.mainHandler.postDelayed(new PinScreenReloadRunnable(this), 1000);
					if (this.statusIcon != null) {
						this.statusIcon.setImageResource(DrawableRes.m);
					}
				}
			}
		} else {
			final PrivacyActivity activity = this.activity;
			// This reads the active mode, while isPasswordUnset reads only the digit password, so
			// the result can be empty even though a digit password exists.
			final String password = getActivePassword();

			if (TextUtils.isEmpty(password)) {
				// With no password stored for the active mode, the entry becomes that password and
				// tab 0 opens.
				PrivacyManager.getInstance().setPassword(PrivacyManager.getInstance().digitPassMode, str);
				activity.selectTab(0);
			} else {
				if (str.equals(password)) {
					if (PrivacyActivity.PassReqType_HomeKey == activity.passReqType) {
                         // Only when removeLockedApp is set does a correct unlock also take the
                         // session's package out of the locked set, which is then passed to
                         // setLockedApps.
                         if (BasePrivacyPage.removeLockedApp && this.activity.passReqType == PrivacyActivity.PassReqType_HomeKey) {
                             Analytics.onEvent("UnlockPageInputRight");
                            PrivacySession privacySession = PrivacySession.getInstance();
                            String packageName = privacySession.packageName;
                            if (packageName != null) {
                                final Set<String> lockedApps = PrivacyManager.getInstance().lockedApps;
                                lockedApps.remove(packageName);
                                PrivacyManager.getInstance().setLockedApps(lockedApps);
                            }
                         }
                        PrivacySession.getInstance().unlocked = true;
                        activity.finish();
                    } else if (4 == activity.passReqType) {
                        PrivacyManager.getInstance().setPassword(PrivacyManager.getInstance().digitPassMode, str);
                        activity.popBackStackFragment();
                    } else if (PrivacyActivity.PassReqType_MobileNetwork == activity.passReqType
                            || PrivacyActivity.PassReqType_BlueTooth == activity.passReqType
                            || PrivacyActivity.PassReqType_Wlan == activity.passReqType) {
						if (PrivacyActivity.PassReqType_MobileNetwork == activity.passReqType) {
							PrivacyManager.getInstance().toggleDataState();
						} else if (PrivacyActivity.PassReqType_BlueTooth == activity.passReqType) {
							PrivacyManager.getInstance().toggleBluetoothState();
						} else if (PrivacyActivity.PassReqType_Wlan == activity.passReqType) {
							PrivacyManager.getInstance().toggleWifiState();
						}
						// Each toggle runs once, and passReqType is reset before the activity
						// finishes.
						activity.passReqType = PrivacyActivity.PassReqType_None;
						activity.finish();
					} else {
						// Opens the fragment named by the sKeyFragment extra, or tab 0 when that
						// extra is missing or empty.
						activity.popBackStackFragment();
						final String stringExtra = this.activity.getIntent().getStringExtra("sKeyFragment");
						if (TextUtils.isEmpty(stringExtra)) {
							activity.selectTab(0);
						} else {
							activity.showFragment(stringExtra);
						}
					}
				} else {
					// A wrong password sets no message, unlike the invalid-input branch.
					if (!isPasswordUnset()) {
						Analytics.onEvent("UnlockPageInputError");
					}
					this.onInputError();
					this.controller.saveSnoopPhoto();
				}
			}
		}
	}

	public abstract View createView();

	/**
	 * Runs first on every submission; false sends the input to the error branch before any
	 * comparison.
	 */
	protected abstract boolean isInputValid(String str);

	protected abstract void onInputCleared();

	protected abstract void onInputError();

	/**
	 * Three prompt pairs, the first of a pair at stage 0 and the second at stage 1. They cover no
	 * password in the active mode, then type 5 or 4, then a normal check, and the first match
	 * wins. Type 4 at stage 1 with a stored password shows StringRes.B.
	 */
	protected final void updateHint() {
		final String password = getActivePassword();
		if (TextUtils.isEmpty(password)) {
			if (this.inputStage == 0) {
				this.messageView.setText(StringRes.E);
			} else {
				this.messageView.setText(StringRes.F);
			}
		} else if (this.activity.passReqType == 5
				|| this.activity.passReqType == 4) {
			if (this.inputStage == 0) {
				this.messageView.setText(StringRes.A);
			} else {
				this.messageView.setText(StringRes.B);
			}
		} else if (this.inputStage == 0) {
			this.messageView.setText(StringRes.C);
		} else {
			this.messageView.setText(StringRes.D);
		}
	}

	/**
	 * Ignores digitPassMode and the gesture password.
	 */
	public static boolean isPasswordUnset() {
		final PrivacyManager instance = PrivacyManager.getInstance();
		return TextUtils.isEmpty(instance.digitPassword);
	}

	/**
	 * Static, so all pages share it; it is read only on a correct home-key unlock.
	 */
	public static boolean removeLockedApp = false;
}
