/*
 * Manages ad display as a single shared instance built on a DataSource that supplies slots, ad
 * providers and the device type. init stores the data source, initializes every provider and sets
 * the initialized flag, so it must run before any show or load call. Each banner and interstitial
 * call first checks the enabled flag kept in SharedPreferences, then the initialized flag, and
 * logs and returns when either check fails. Otherwise it resolves the MoPub unit id from the Slot
 * for the requested SlotType and device type. checkActivities separately verifies that the ad SDK
 * activities can be resolved from the manifest.
 */
package com.garretia.advmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;

import com.garretia.advmanager.model.AdvProvider;
import com.garretia.advmanager.model.AdvView;
import com.garretia.advmanager.model.DataSource;
import com.garretia.advmanager.model.Slot;
import com.garretia.advmanager.model.Slot.SlotType;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Classe principale per la gestione delle inserzioni pubblicitarie
 */
public class AdvManager {

	public static final String TAG = "AdvManager";

	/**
	 * Created lazily by getInstance and held statically, so every caller shares one manager and
	 * one data source.
	 */
	private static AdvManager instance = null;
	/**
	 * Assigned at the start of init even when later checks fail; getSlot and getDeviceType read it
	 * directly.
	 */
	private DataSource dataSource;
	/**
	 * Becomes true only when init passes all of its checks; every non-deprecated load and show
	 * method refuses to work while it is false.
	 */
	private boolean initialized = false;

	private static String PREFS_NAME = "ADVM_PREFS";
	/**
	 * The two keys are concatenated to form the single preference key that holds the enabled
	 * value.
	 */
	private static String PREF_ENABLED_KEY_1 = "boz43fdbn0e8";
	private static String PREF_ENABLED_KEY_2 = "hsioe6bn23pb";
	/**
	 * A stored value counts as enabled when it is a multiple of 17. Disabled values are multiples
	 * of 13 between 13 and 117, and none of these is divisible by 17.
	 */
	private static int PREF_ENABLED_SEED = 17;
	private static int PREF_ENABLED_NSEED = 13;

	/**
	 * toString returns labels that differ from the constant names; Tools.identifyDeviceType picks
	 * the constant from the screen size.
	 */
	public static enum DeviceType {
		DEVICE_PHONE {
			@Override
			public String toString() {
				return "DEVICE_NORMAL";
			}
		},
		DEVICE_TABLET {
			@Override
			public String toString() {
				return "DEVICE_BIG";
			}
		},
	};

	/**
	 * Restituisce una istanza della classe
	 * 
	 * @return un oggetto
	 */
	public static AdvManager getInstance() {
		if (instance == null) {
			instance = new AdvManager();
		}
		return instance;
	}

	/**
	 * Checks run in order: the activity must be non-null, the INTERNET permission must be granted
	 * and the data source must be non-null. Each failure is only logged and leaves initialized
	 * false.
	 */
	public void init(Activity activity, DataSource dataSource) {


		this.dataSource = dataSource;
		if (activity == null){
			Log.e(TAG, "AdvManager" +
					" init failed: Context is null");
		} else if (!checkPermissions(activity)) {
			Log.e(TAG, "AdvManager init failed: Check application manifest for missing permissions");
		} else if (this.dataSource != null) {
			for (AdvProvider advNetwork : dataSource.getAdvNetworkList().values()) {
				advNetwork.init(activity);
			}
			initialized = true;
		} else {
			Log.e(TAG, "AdvManager" +
					" init failed: Datasource object is null");
		}
	}

	/**
	 * Resolves each class from ClassCheckList and throws at the first one the package manager
	 * cannot resolve, so a missing manifest entry fails fast.
	 */
	public static void checkActivities(Activity activity) {
		for(Class<?> activityClass : ClassCheckList.getClassList()) {
			if (!isCallable(activityClass, activity)) {
				throw new RuntimeException("\nADV MANAGER: Activity "+activityClass.getName()+" not declared in manifest");
			}
		}
	}

	/**
	 * Visualizza un banner pubblicitario in una certa posizione
	 * 
	 * @param advView
	 * @param resource resource objet (es GridView) associato alla posizione nella quale inserire il banner
	 * @param deviceType tipo di device
	 */

	@Deprecated
	public void showBanner(AdvView advView, int resource, DeviceType deviceType) {
		Activity activity;
		if (advView.getContext() instanceof Activity) {
			activity = (Activity) advView.getContext();
		} else {
			Log.e(TAG, "AdvView context is not instance of an Activity");
			return;
		}
		if (!isEnabled(advView.getContext())) {
			Log.i(TAG, "AdvManager not enabled");
			return;
		}
		if (!initialized) {
			Log.e(TAG, "AdvManager not initialized. Did you call init(Context context, String mopubId, DataSource dataSource)?");
			return;
		}
		if (isEnabled(advView.getContext()) == false) {
			return;
		}
		if (advView.getSlotType() == null) {
			Log.e(TAG, "No SlotType assigned to this AdvView");
		} else {
			// Uses the device type passed by the caller rather than the one from the data source,
			// and loads the ad before attaching the view.
			String mopubId = getSlot(advView.getSlotType()).getMoPubUnitId(deviceType);
			advView.setAdUnitId(mopubId);
			advView.loadAd();
			ViewGroup view = (ViewGroup) activity.findViewById(resource);
			view.addView(advView);
		}
	}

	/**
	 * Visualizza un banner pubblicitario in una certa posizione
	 * 
	 * @param advView
	 * @param resource resource objet (es GridView) associato alla posizione nella quale inserire il banner
	 */

	public void showBanner(AdvView advView, int resource) {

		// A null view returns silently with no log.
		if (advView == null) {
			return;
		}

		Activity activity;
		if (advView.getContext() instanceof Activity) {
			activity = (Activity) advView.getContext();
		} else {
			Log.e(TAG, "AdvView context is not instance of an Activity");
			return;
		}
		if (!isEnabled(advView.getContext())) {
			Log.i(TAG, "AdvManager not enabled: Banner will not be loaded");
			return;
		}
		if (!initialized) {
			Log.e(TAG, "AdvManager not initialized. Did you call init(Context context, String mopubId, DataSource dataSource)?");
			return;
		}
		if (isEnabled(advView.getContext()) == false) {
			return;
		}
		if (advView.getSlotType() == null) {
			Log.e(TAG, "No SlotType assigned to this AdvView");
		} else {
			String mopubId = getSlot(advView.getSlotType()).getMoPubUnitId(dataSource.getDeviceType());
			advView.setAdUnitId(mopubId);
			advView.loadAd();
			// The view found by resource must be a ViewGroup, or the cast throws
			// ClassCastException.
			ViewGroup view = (ViewGroup) activity.findViewById(resource);
			view.addView(advView);
		}
	}

	/**
	 * A missing key reads as 0, and 0 % 17 == 0, so the manager is enabled by default. A stored 51
	 * gives enabled, while 39 gives 39 % 17 = 5, which is disabled.
	 */
	public boolean isEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		int x = prefs.getInt(PREF_ENABLED_KEY_1+PREF_ENABLED_KEY_2, 0);
		return (x % PREF_ENABLED_SEED == 0);
	}

	/**
	 * Enabling stores nextInt(10)*17, one of 0, 17, ... 153. Disabling stores (nextInt(9)+1)*13,
	 * one of 13 ... 117. Since 13 and 17 are coprime and the factor is below 17, a disabled value
	 * never passes isEnabled. commit writes synchronously.
	 */
	public void setEnabled(boolean enabled, Context context) {
		Random rand = new Random();

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);

		if (enabled)
			prefs.edit().putInt(PREF_ENABLED_KEY_1+PREF_ENABLED_KEY_2, rand.nextInt(10)*PREF_ENABLED_SEED).commit();
		else
			prefs.edit().putInt(PREF_ENABLED_KEY_1+PREF_ENABLED_KEY_2, (rand.nextInt(9)+1)*PREF_ENABLED_NSEED).commit();
	}

	public Slot getSlot(SlotType slotType) {
		return dataSource.getSlot(slotType);
	}
	
	/**
	 * The list holds only INTERNET. The method returns false at the first permission that is not
	 * granted and logs its name.
	 */
	private boolean checkPermissions(Context context) {
		ArrayList<String> permissionList = new ArrayList<String>();
		int res;
		
		permissionList.add("android.permission.INTERNET");
		for (String permission: permissionList) {
			res = context.checkCallingOrSelfPermission(permission);
			if (res != PackageManager.PERMISSION_GRANTED) {
				Log.e(TAG, "Missing permission: "+permission);
				return false;
			} 
		}
		return true;
	}


	/**
	 * Crea un banner pubblicitario
	 * 
	 * @param deviceType tipo di device
	 */
	@Deprecated
	public AdvView loadAdvView(Context context, SlotType slotType, DeviceType deviceType) {
		// Unlike the newer overload, this one skips the enabled and initialized checks and starts
		// loading immediately.
		AdvView advView = null;		
		advView = new AdvView(context);
		advView.setAdUnitId(getSlot(slotType).getMoPubUnitId(deviceType));
		advView.setSlotType(slotType);
		advView.setDeviceType(deviceType);
		advView.loadAd();
		return advView;
	}

	/**
	 * Returns null when disabled or not initialized. It does not call loadAd; showBanner sets the
	 * unit id again and loads, so a view from here can be passed to it.
	 */
	public AdvView loadAdvView(Context context, SlotType slotType) {

		AdvView advView = null;
		if (!isEnabled(context)) {
			Log.i(TAG, "AdvManager not enabled: Banner will not be loaded");
			return null;
		}
		if (!initialized) {
			Log.e(TAG, "AdvManager not initialized. Did you call init(Context context, String mopubId, DataSource dataSource)?");
			return null;
		}
		advView = new AdvView(context);
		advView.setAdUnitId(getSlot(slotType).getMoPubUnitId(dataSource.getDeviceType()));
		advView.setSlotType(slotType);
		advView.setDeviceType(dataSource.getDeviceType());

		return advView;
	}

	@Deprecated
	public MoPubInterstitial loadInterstitial(Activity activity, SlotType slotType, DeviceType deviceType) {
		MoPubInterstitial mInterstitial = null;
		if (!isEnabled(activity)) {
			Log.i(TAG, "AdvManager not enabled: Interstitial will not be loaded");
			return null;
		}		
		if (!initialized) {
			Log.e(TAG, "AdvManager not initialized. Did you call init(Context context, String mopubId, DataSource dataSource)?");
			return null;
		}
		// No listener is attached before load, so load results are not reported to the caller.
		mInterstitial = new MoPubInterstitial(activity, getSlot(slotType).getMoPubUnitId(deviceType));
		mInterstitial.load();
		return mInterstitial;
	}

	public MoPubInterstitial loadInterstitial(Activity activity, SlotType slotType, InterstitialAdListener listener) {
		MoPubInterstitial mInterstitial = null;
		if (!isEnabled(activity)) {
			Log.i(TAG, "AdvManager not enabled: Interstitial will not be loaded");
			return null;
		}		
		if (!initialized) {
			Log.e(TAG, "AdvManager not initialized. Did you call init(Context context, String mopubId, DataSource dataSource)?");
			return null;
		}
		mInterstitial = new MoPubInterstitial(activity, getSlot(slotType).getMoPubUnitId(dataSource.getDeviceType()));
		// The listener is set before load so that load callbacks reach it.
		mInterstitial.setInterstitialAdListener(listener);
		mInterstitial.load();
		return mInterstitial;
	}

	/**
	 * Restituisce l'oggetto AdvProvider con il nome indicato
	 */
	public AdvProvider getAdvProvider(String name) {
		// A missing data source gives null with an info log instead of an exception.
		if (dataSource ==null) {
			Log.i(TAG, "datasource null");
			return null;
		}
		return dataSource.getAdvProvider(name);
	}

	//-------------------------------------------------
	// TOOLS
	//-------------------------------------------------

	/**
	 * Restituisce il DeviceType fornito dal DataSource
	 * @return DeviceType del device
	 */
	public DeviceType getDeviceType() {
		return dataSource.getDeviceType();
	}

	/**
	 * An explicit intent for the class is resolved with MATCH_DEFAULT_ONLY; an empty result means
	 * the activity cannot be resolved from the manifest.
	 */
	private static boolean isCallable(Class<?> activityClass, Context context) {
		Intent intent = new Intent(context, activityClass);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static class Tools {

		/**
		 * Restituisce un'istanza di tipo DeviceType in base alle caratteristiche del device
		 * @param context
		 */
		public static DeviceType identifyDeviceType(Context context) {
			// Masking screenLayout gives the size class. LARGE and XLARGE compare at or above
			// LARGE and count as tablets, while small, normal and undefined sizes count as phones.
			if ((context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				Log.i(TAG, "Device TABLET");
				return DeviceType.DEVICE_TABLET;
			} else {
				Log.i(TAG, "Device PHONE");
				return DeviceType.DEVICE_PHONE;
			}
		}

	}


}
