/*
 * Hosts the privacy screens: a title bar, a navigation drawer with four tabs, and a back stack of
 * pages created by class name. onCreate reads the pass request type from the intent. For mobile
 * data, Wi-Fi or Bluetooth requests it finishes at once unless the radio's current state differs
 * from the one stored in PrivacyManager; otherwise it builds the layout and shows the unlock page.
 * Page changes go through showFragment, popBackStackFragment, navigateBackTo and selectTab, which
 * reset the title bar and call configureActivity(this, false) on a page being left and
 * configureActivity(this, true) on the page brought forward. Images load on a worker thread
 * started in onResume, whose Looper runs a BitmapLoadHandler fed by bindImage. onStop switches a
 * requested radio back to its stored state and finishes.
 */
package mylib.android.privacy;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.privacy.ui.Analytics;
import com.android.launcher3.privacy.ui.ClickImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mylib.android.privacy.cache.PhotoSource;
import mylib.android.privacy.camera.CameraHolder;
import mylib.app.AndroidApp;
import mylib.app.Logger;
import mylib.utils.DeviceInfo;
import mylib.utils.SystemUtils;

public class PrivacyActivity extends FragmentActivity implements View.OnClickListener, Runnable {
	/**
	 * Delay in milliseconds that bindImage puts on each load message before the worker handler
	 * receives it.
	 */
	private static final int ImageLoadInterval = 50; 
	/**
	 * Message codes for the worker handler: bindImage sends MSG_LOAD_IMAGE with the PhotoSource as
	 * obj, and onStop sends MSG_RELEASE_IMAGE after removing queued loads.
	 */
	static final int MSG_LOAD_IMAGE = 2;
	static final int MSG_RELEASE_IMAGE = 1;
	
    /**
     * Intent extra key for the pass request type, read in onCreate and onNewIntent with
     * PassReqType_None as the default.
     */
    public final static String sKeyPassReqType = "sKeyPassReqType"; 
    
	/**
	 * HomeKey makes a final back press open the home screen, while Wlan, BlueTooth and
	 * MobileNetwork make onCreate and onStop compare and restore that radio against
	 * PrivacyManager's stored state.
	 */
	public final static int PassReqType_None = 100; 
	public final static int PassReqType_HomeKey = 1;
	public final static int PassReqType_Wlan = 2;
	public final static int PassReqType_BlueTooth = 3;
	public final static int PassReqType_MobileNetwork = 6;
	
	DrawerLayout drawerLayout;
	private View titleBar;
	private View drawerView;
	private View footerView;
	private View headerView;
	private TextView titleView;
	ClickImageView menuButton;
	private ImageView leftButton;
	private ImageView rightButton;
	/**
	 * Label views of the drawer entries in the order built in onCreate, so index 0 to 3 in
	 * selectTab means menu, list, block list and settings.
	 */
	private List tabViews = new LinkedList();
	/**
	 * -1 means no tab is highlighted yet, so selectTab has no old label to reset.
	 */
	private int selectedTab = -1;
	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Tag of the page that showFragment hides before showing another; null or empty means nothing
	 * is hidden.
	 */
	private String currentFragmentTag;
	
	/**
	 * Maps each queued PhotoSource to its ImageView, with imageViewTargets as the reverse map; in
	 * this class both are changed only while holding pendingImages' lock.
	 */
	Map pendingImages = new HashMap();
	Map imageViewTargets = new HashMap();
	int passReqType = PassReqType_None;
	
	private Thread workerThread;
	/**
	 * Created by run on the worker thread and nulled there after its Looper ends; while it is
	 * null, bindImage and onStop skip their message work.
	 */
	Handler handler;
	
	/**
	 * Posting to the main handler makes the navigation refresh run after the current call returns
	 * instead of inside it.
	 */
	private void postRefresh() {
		AndroidApp.mainHandler.post(new UpdateNavigationRunnable(this));
	}

	final void setTitleBarVisible(boolean visible) {
		// Visibility changes only when it differs; INVISIBLE counts as hidden, and hiding uses
		// GONE so the bar gives up its layout space.
		boolean wasVisible = titleBar.getVisibility()==View.VISIBLE;
		if ( visible && !wasVisible ) 
			titleBar.setVisibility(View.VISIBLE);
		else if ( !visible && wasVisible ) 
			titleBar.setVisibility(View.GONE);
	}
	
	@Override 
	public void setTitle(int resId) {
		// A resource id of 0 clears the text instead of being looked up.
		if ( resId == 0 ) 
			titleView.setText(null);
		else 
			titleView.setText(resId);
	}
	
	@Override 
	public void setTitle(CharSequence string) {
		titleView.setText(string);
	}
	
	@Override 
	public void setTitleColor(int color) {
		// The colour goes to the whole title bar's background, not to the title text.
		titleBar.setBackgroundColor(color);
	}
	
	// go back one level of page. 
	public final boolean popBackStackFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// Pops asked for earlier in the same pass run first, so the lists below are current.
		fm.executePendingTransactions();
		List fragments = fm.getFragments();
		int last = fm.getBackStackEntryCount();
		
        // With one back-stack entry, the first page showFragment added, nothing is popped and
        // false lets onBackPressed decide about leaving; with 3 entries the page at index 2 is
        // popped and the one at index 1 is reconfigured.
        final int maximumDepth = 2;
		if ( last >= maximumDepth ) {
			if ( last > 0 ) {
				try {
					// Index last-1 is taken as the top page; any cast or index failure is
					// swallowed and the pop still happens.
					PrivacyBaseFragment frag = (PrivacyBaseFragment) fragments.get(last - 1);
					if ( frag != null ) {
						// A page that handles back itself stays on screen and true is reported, so
						// onBackPressed does nothing more.
						if ( frag.isBackEnabled() ) {
							return true;
						}
						else {
							frag.privacyActivity = this;
							frag.configureActivity(this, false);
						}
					}
					setTitle(null);
					setLeftButton(0, null);
					setRightButton(0, null);
				} 
				catch (Exception e) {
				}
				// popBackStack only schedules the pop, so fragments still holds the old list and
				// index last-2 is the page that ends up on top.
				fm.popBackStack();
				setTitleBarVisible(true);	
			}		
			if ( last > 0 ) {
				try {
					PrivacyBaseFragment frag = (PrivacyBaseFragment) fragments.get(last - 2);
					if ( frag != null ) {
						frag.privacyActivity = this;
						frag.configureActivity(this, true);
						// The next page shown hides this one.
						currentFragmentTag = frag.getTag();
					}			
				} 
				catch (Exception e) {
				}
			}
			postRefresh();
		}
		return last > (maximumDepth - 1);
	}
	
	protected final Fragment showFragment(String tag) {
		Fragment frag;
		// An empty or null tag closes the activity instead of showing a page.
		if ( TextUtils.isEmpty(tag) ) {
			finish();
			return null;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		frag = fragmentManager.findFragmentByTag(tag);
		Fragment currentFrag = null;
		if ( !TextUtils.isEmpty(currentFragmentTag) )
			currentFrag = fragmentManager.findFragmentByTag(currentFragmentTag);
		// The page being left is hidden, not removed, so it stays in the manager and a later call
		// with its tag shows it again.
		if ( currentFrag != null ) {
			try {				
				((PrivacyBaseFragment)currentFrag).privacyActivity = PrivacyActivity.this;
				((PrivacyBaseFragment)currentFrag).configureActivity(PrivacyActivity.this, false);
			} 
			catch (Exception e) {
				Logger.logException(e);
			}
			transaction.hide(currentFrag);
		}
		// Only the listed class names can be instantiated; any other unknown tag finishes the
		// activity. Each new page goes onto the back stack, whose count popBackStackFragment and
		// onClick rely on.
		if ( frag == null ) {
			for ( String className : new String[]{
					UnlockFragment.class.getName(),
					AppLockFragment.class.getName(),
					PrivacyMenuFragment.class.getName(),
					NoTitlePage.class.getName(),
					HiddenPhotosPage.class.getName(),
					PhotoPickerPage.class.getName(),
					PrivacyGalleryFragment.class.getName(),
					AddVideosFragment.class.getName(),
					AddVideosFragment.class.getName(),
					BlockListFragment.class.getName(),
					HiddenPhotoGalleryPage.class.getName(),
					ContactPickerFragment.class.getName(),
					MediaItemFragment.class.getName(),
					PrivacyListFragment.class.getName(),
					PrivacySettingsFragment.class.getName(),
			} ) {
				if ( className.equals(tag) ) {
					frag = Fragment.instantiate(PrivacyActivity.this, className, null);
					break;		
				}
			}
			if ( frag == null ) {
				finish();
				return null;
			}
			transaction.addToBackStack(null);
			transaction.add(IdRes.fragmentContainer, frag, tag);
		}
		else 
			transaction.show(frag);
		transaction.commit();
		PrivacyBaseFragment baseFrag = (PrivacyBaseFragment) frag;
		try {
			// The title, side buttons and menu button are cleared before configureActivity(true)
			// fills them in, so nothing from the previous page stays; a failure is logged and the
			// page is still returned.
			setTitle(null);
			setLeftButton(0, null);
			setRightButton(0, null);
			menuButton.setImageResource(0);
			menuButton.setOnClickListener(null);
			setTitleBarVisible(true);
			baseFrag.privacyActivity = PrivacyActivity.this;
			baseFrag.configureActivity(PrivacyActivity.this, true);
		} 
		catch (Exception e) {
			Logger.logException(e);
		}
		postRefresh();
		currentFragmentTag = tag;
		return frag;
	}
	
	
	/**
	 * The class name is the tag form that showFragment's instantiation list matches.
	 */
	protected final Fragment showFragmentByClass(Class clazz) {
		return showFragment(clazz.getName());
	}
	
	/**
	 * Image resource 0 hides the button; its old listener stays attached but a GONE view gets no
	 * clicks.
	 */
	public final void setLeftButton(int imgRes, View.OnClickListener listener) {
		if ( imgRes == 0 ) 
			leftButton.setVisibility(View.GONE); 
		else {
			leftButton.setVisibility(View.VISIBLE); 
			leftButton.setImageResource(imgRes);
			leftButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * Same rule as setLeftButton, applied to the right-hand button.
	 */
	public final void setRightButton(int imgRes, View.OnClickListener listener) {
		if ( imgRes == 0 ) 
			rightButton.setVisibility(View.GONE); 
		else {
			rightButton.setVisibility(View.VISIBLE); 
			rightButton.setImageResource(imgRes);
			rightButton.setOnClickListener(listener);
		}
	}
	
	public final void navigateBackTo(PrivacyBaseFragment target) {
		FragmentManager fragMgr = getSupportFragmentManager();
		PrivacyBaseFragment frag = null;
		boolean hasNewFragment = false;
		// Pops pages immediately one at a time, calling configureActivity(false) on each, until
		// target is on top or the back stack is empty.
		for ( ; ; ) {
			try {
				List fragments = fragMgr.getFragments();
				int last = fragMgr.getBackStackEntryCount();
				if ( last == 0 )
					break;
				frag = (PrivacyBaseFragment) fragments.get(last - 1);
				// With no target there is nothing to go back to.
				if ( target == null ) {
					break;
				}
				if ( frag == target ) 
					break;
				hasNewFragment = true;
				frag.privacyActivity = this;
				frag.configureActivity(this, false);
				fragMgr.popBackStackImmediate();
				hasNewFragment = true;
			} 
			catch (Exception e) {
				Logger.logException(e);
			}
		}
		// The page configured here is the last one the loop saw: target when it was found,
		// otherwise the last page popped.
		if ( hasNewFragment ) {
			setTitle(null);
			setLeftButton(0, null);
			setRightButton(0, null);
			if ( frag != null ) {
				target.privacyActivity = this;
				frag.configureActivity(PrivacyActivity.this, true);
			}
		}		
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean canShow = true;
		SystemUtils.applyTheme(PrivacyActivity.this, true);
        Intent intent = getIntent();
        passReqType = intent.getIntExtra(sKeyPassReqType, PassReqType_None);
        // the screen is only needed when the current state differs from the one the request asks for
        if (passReqType == PassReqType_MobileNetwork) {
        	// With dataState 2 the screen shows only while data is disconnected, with 1 only while
        	// connected; 3 or any other value leaves canShow true. Wi-Fi and Bluetooth below
        	// follow the same pattern.
        	if (PrivacyManager.getInstance().dataState != 3) {
        		boolean connected = PrivacyManager.getInstance().telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
        		if (PrivacyManager.getInstance().dataState == 2)
        			canShow = !connected;
        		else if (PrivacyManager.getInstance().dataState == 1)
        			canShow = connected;
        	}
        }
        else if (passReqType == PassReqType_Wlan) {
        	if (PrivacyManager.getInstance().wifiState != 3) {
        		boolean wifiEnabled = PrivacyManager.getInstance().wifiManager.isWifiEnabled();
        		if (PrivacyManager.getInstance().wifiState == 2)
        			canShow = !wifiEnabled;
        		else if (PrivacyManager.getInstance().wifiState == 1)
        			canShow = wifiEnabled;
        	}
        }
        else if (passReqType == PassReqType_BlueTooth) {
        	if (PrivacyManager.getInstance().bluetoothState != 3) {
        		boolean enabled = PrivacyManager.getInstance().bluetoothAdapter.isEnabled();
        		if (PrivacyManager.getInstance().bluetoothState == 2)
        			canShow = !enabled;
        		else if (PrivacyManager.getInstance().bluetoothState == 1)
        			canShow = enabled;
        	}
        }
		// When canShow is false the activity finishes without inflating the layout, so its view
		// fields stay null.
		if ( canShow ) {
			setContentView(LayoutRes.privacyActivity);
			drawerLayout = (DrawerLayout) findViewById(IdRes.drawerLayout);
			drawerView = findViewById(IdRes.drawer);
			// Each drawer entry sends its clicks to onClick and holds a navLabel text view that
			// selectTab recolours.
			for ( int navViewId : new int[]{ 
				IdRes.navMenu, 
				IdRes.navList, 
			    IdRes.navBlockList, 
			    IdRes.navSettings, 
					} ) {
				View view = drawerView.findViewById(navViewId);
				TextView tabView = (TextView) view.findViewById(IdRes.navLabel);
				tabViews.add(tabView);
				view.setOnClickListener(this);
			}
			footerView = findViewById(IdRes.footer);
			titleBar = findViewById(IdRes.titleBar);
			headerView = titleBar.findViewById(IdRes.header);
			menuButton = (ClickImageView) titleBar.findViewById(IdRes.menuButton);
			menuButton.setOnClickListener(this);
			titleView = (TextView) titleBar.findViewById(IdRes.title);
			leftButton = (ImageView) titleBar.findViewById(IdRes.leftButton);
			rightButton = (ImageView) titleBar.findViewById(IdRes.rightButton);
			 // The platform action bar exists from Honeycomb on; it is hidden and the layout's own
			 // titleBar takes its place.
			 if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			 	ActionBar actionBar = getActionBar();
			 	if ( actionBar != null ) 
			 		actionBar.hide();
			 }
			if(BasePrivacyPage.isPasswordUnset()){
				Analytics.onEvent("InitializeSetPd_SecondInput");
			}
			// A normal launch starts on the unlock page, which becomes the first back-stack entry.
			showFragmentByClass(UnlockFragment.class);
		}
		else
			finish();
	}
	
	@Override 
	public void onClick(View view) {
		if ( view == menuButton ) {
			FragmentManager fm = getSupportFragmentManager();
			final int backStackEntryCount = fm.getBackStackEntryCount();
			menuButton.setOnClickListener(this);
			// The menu button acts as back when two or more pages are stacked and opens the drawer
			// otherwise.
			if ( backStackEntryCount >= 2 ) 
				onBackPressed();
			else 
				drawerLayout.openDrawer(Gravity.START);
		}
		else  {
			int viewId = view.getId();
			if ( IdRes.navMenu == viewId ) 
				selectTab(0);		
			else if ( IdRes.navList == viewId ) {
				// On devices with at most one camera, the first tap on the list entry shows a tip
				// dialog instead of the tab and records snoop_tip, so later taps open the tab.
				if ( CameraHolder.getCameraCount() <= 1 && !PrivacyManager.getInstance().getPrefs().getBoolean("snoop_tip", false) ) {
					PrivacyManager.getInstance().getPrefs().edit().putBoolean("snoop_tip", true).apply();
					new AlertDialog.Builder(PrivacyActivity.this)
					.setTitle(StringRes.snoopTipTitle)
					.setMessage(StringRes.snoopTipMessage)
					.setPositiveButton(android.R.string.ok, new ExitDialogListener(PrivacyActivity.this))
					.show();
				}
				else 
					selectTab(1);					
			}
			else if ( IdRes.navSettings == viewId ) 
				selectTab(3);
			else if ( IdRes.navBlockList == viewId ) 
				selectTab(2);
		}
	}

	@Override 
	public void onBackPressed() {
		boolean doFinish = false;
		// Back first closes an open drawer, then tries to pop a page, and only then considers
		// leaving.
		if ( drawerLayout.isDrawerOpen(drawerView) )
			drawerLayout.closeDrawer(drawerView);
		else if ( !popBackStackFragment() ) {
			List fragments = getSupportFragmentManager().getFragments();
			// On the unlock page a single back press finishes.
			boolean showingUnlockScreen = fragments==null ? false : fragments.get(0) instanceof UnlockFragment;
			// A home-key request opens the home screen as a new task, posts a KillProcessRunnable
			// to run 1000 ms later and finishes.
			if (passReqType == PassReqType_HomeKey) {
				Intent startMain = new Intent("android.intent.action.MAIN"); 
				startMain.addCategory("android.intent.category.HOME"); 
				startMain.addCategory("android.intent.category.DEFAULT"); 
				startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				PrivacyActivity.this.startActivity(startMain);		           
				AndroidApp.mainHandler.postDelayed(new KillProcessRunnable(this), 1000L);
				doFinish = true;
			}
			else if (showingUnlockScreen || passReqType == PassReqType_Wlan || passReqType == PassReqType_BlueTooth) 
				doFinish = true;
			else {
				// A press more than 1000 ms after the recorded one only shows the toast and
				// records its time; otherwise it finishes. Example: presses at 5000 and 5600
				// finish; at 5000 and 6200 the second shows the toast again. A clock earlier than
				// the recorded time also finishes.
				long curTime = System.currentTimeMillis();
				if ( curTime > lastBackPressTime && ( ( curTime - lastBackPressTime ) > 1000 ) ) {
					lastBackPressTime = curTime;
					SystemUtils.showToast(StringRes.pressBackAgainToExit);
				}
				else 
					doFinish = true;
			}
			if ( doFinish ) 
				finish();
		}	
	}
	
	public final void clearPendingImages() {
		// Queued MSG_LOAD_IMAGE messages are removed before both maps are emptied;
		// MSG_RELEASE_IMAGE messages stay queued.
		if ( handler != null )
			handler.removeMessages(MSG_LOAD_IMAGE);
		synchronized (pendingImages) {
			pendingImages.clear();
			imageViewTargets.clear();
		}
	}
	
	public final void bindImage(PhotoSource item, ImageView imageView) {
		// Does nothing for a null item or before the worker thread has created handler.
		if ( item != null && handler != null ) {
			Message msg = Message.obtain();
			msg.what = MSG_LOAD_IMAGE;
			msg.obj = item;
			synchronized (pendingImages) {
				// Rebinding a view drops its earlier item from pendingImages, so each view stays
				// paired only with its newest item; every call still sends its own delayed load
				// message.
				Object obj = imageViewTargets.get(imageView);
				if ( obj != null )
					pendingImages.remove(obj);
				pendingImages.put(item, imageView);
				imageViewTargets.put(imageView, item);
			}
			handler.sendMessageDelayed(msg, ImageLoadInterval);
		}
	}

	public final void setFooterVisible(boolean visible) {
		footerView.setVisibility(visible ? View.VISIBLE : View.GONE); 
	}

	public final void selectTab(int tabIndex) {
		drawerLayout.closeDrawer(drawerView);		
		// Reselecting the highlighted tab only closes the drawer.
		if ( selectedTab == tabIndex ) 
			return;
		// tabIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException here.
		String fragTag = new String[]{
		    PrivacyMenuFragment.class.getName(),
		    PrivacyListFragment.class.getName(),
		    BlockListFragment.class.getName(),
		    PrivacySettingsFragment.class.getName(),
		}[tabIndex];
		FragmentManager fm = getSupportFragmentManager();
		showTab: {
			try {
				final int backStackEntryCount = fm.getBackStackEntryCount();
				List fragments = fm.getFragments();
				// If exactly one page is stacked and it is this tab's class, nothing is popped or
				// shown; otherwise the whole stack is popped immediately and the tab's page is
				// shown through showFragment.
				if ( backStackEntryCount == 1 ) {
					PrivacyBaseFragment frag = (PrivacyBaseFragment) fragments.get(0);
					if ( frag != null ) {
						// the tab is already shown, only its highlight changes
						if ( frag.getClass().getName().equals(fragTag) ) 
							break showTab;
					}
				}
				// Only the first page gets configureActivity(false) before every entry is popped.
				if ( backStackEntryCount != 0 ) {
					PrivacyBaseFragment frag = (PrivacyBaseFragment) fragments.get(0);
					if ( frag != null ) 
						frag.configureActivity(PrivacyActivity.this, false);
					while ( fm.getBackStackEntryCount() > 0 )
						fm.popBackStackImmediate();
				}
			} 
			catch (Exception e) {
				Logger.logException(e);
			}
			setTitle(null);
			setLeftButton(0, null);
			setRightButton(0, null);
			showFragment(fragTag);		
		}
		// The previous label's colour is reset before the new one is highlighted, and selectedTab
		// updates even if popping failed and was logged.
		if ( selectedTab >=  0 ) 
			((TextView) tabViews.get(selectedTab)).setTextColor(0xff404040);		
		((TextView) tabViews.get(tabIndex)).setTextColor(0xff3f51b5);
		selectedTab = tabIndex;
	}


	@Override 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent.
		setIntent(intent);
		final int requestType = getIntent().getIntExtra(sKeyPassReqType, PassReqType_None);
		// Only the four request types reset the activity to the unlock page; None or any other
		// value leaves the current page and passReqType unchanged.
		if ( requestType == PassReqType_MobileNetwork || 
				requestType == PassReqType_HomeKey || 
				requestType == PassReqType_Wlan || 
				requestType == PassReqType_BlueTooth ) {
			passReqType = requestType;
			FragmentManager fm = getSupportFragmentManager();
			try {
				if ( fm.getBackStackEntryCount() != 0 ) {
					PrivacyBaseFragment frag = (PrivacyBaseFragment) fm.getFragments().get(0);
					if ( frag != null ) 
						frag.configureActivity(PrivacyActivity.this, false);
					while ( fm.getBackStackEntryCount() > 0 )
						fm.popBackStackImmediate();
				}
			} 
			catch (Exception e) {
				Logger.logException(e);
			}			
			setTitle(null);
			setLeftButton(0, null);
			setRightButton(0, null);
			showFragmentByClass(UnlockFragment.class);
		}
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		if ( handler != null ) {
			// Pending loads are removed before the release message is sent, so none of them runs
			// after it.
			handler.removeMessages(MSG_LOAD_IMAGE);
			handler.sendEmptyMessage(MSG_RELEASE_IMAGE);
		}
		try {
			// restore the state the request asked for
			if ( passReqType == PassReqType_MobileNetwork ) {
				// Example: with dataState 2 and data now disconnected, mobile data is switched on;
				// with 1 and data connected, it is switched off; 3 leaves it alone. Wi-Fi and
				// Bluetooth follow the same pattern, and each of these types finishes the
				// activity, as does any exception.
				if ( PrivacyManager.getInstance().dataState != 3 ) {
					boolean newState = PrivacyManager.getInstance().telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
					if ( PrivacyManager.getInstance().dataState == 2 ) { 
						if ( !newState ) 
							DeviceInfo.setMobileData(true);
					}
					else if ( PrivacyManager.getInstance().dataState == 1 ) {
						if ( newState ) 
							DeviceInfo.setMobileData(false);
					}
				}		
				finish();
			}
			else if ( passReqType == PassReqType_Wlan ) {		
				if ( PrivacyManager.getInstance().wifiState != 3 ) {
					WifiManager wifiManager = PrivacyManager.getInstance().wifiManager;
					boolean newState = wifiManager.isWifiEnabled();
					if ( PrivacyManager.getInstance().wifiState == 2 ) { 
						if ( !newState ) 
							wifiManager.setWifiEnabled(true);
					}
					else if ( PrivacyManager.getInstance().wifiState == 1 ) {
						if ( newState ) 
							wifiManager.setWifiEnabled(false);
					}
				}		
				finish();
			}
			else if ( passReqType == PassReqType_BlueTooth ) {		
				if ( PrivacyManager.getInstance().bluetoothState != 3 ) {
					BluetoothAdapter btAdapter = PrivacyManager.getInstance().bluetoothAdapter;
					boolean newState = btAdapter.isEnabled();
					if ( PrivacyManager.getInstance().bluetoothState == 2 ) { 
						if ( !newState ) 
							btAdapter.enable();
					}
					else if ( PrivacyManager.getInstance().bluetoothState == 1 ) {
						if ( newState ) 
							btAdapter.disable();
					}
				}		
				finish();
			}
		}
		catch ( Exception e ) {
			Logger.logException(e);
			finish();
		}
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		// The activity is registered with the app's activity handler only between onResume and
		// onPause.
		AndroidApp.instance.getActivityHandler().remove(this);
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		AndroidApp.instance.getActivityHandler().add(this);
		// A resume starts a worker thread unless the last one still runs; onStop ends it.
		if ( workerThread == null ) {
			workerThread = new Thread(this);
			workerThread.start();
		}		
	}
	
	@Override 
	public void run() {
		// On the worker thread it prepares a Looper, creates a BitmapLoadHandler on it and drops
		// entries left from an earlier thread before looping.
		Looper.prepare();
		handler = new BitmapLoadHandler(this);
		synchronized (pendingImages) {
			pendingImages.clear();
			imageViewTargets.clear();
		}
		Looper.loop();
		// Both fields are reset only after the loop ends, so until then onResume does not start a
		// second thread.
		handler = null;
		workerThread = null;
	}
	
}
