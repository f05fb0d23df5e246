/*
 * Android activity that starts the card game and hosts its views. onCreate sets up install
 * tracking, a background advertising-id lookup, crash reporting and the ad manager before calling
 * super.onCreate, which then drives the engine callbacks: engine options, engine, resources,
 * splash scene and a two-second timer that switches to the loading scene. Lifecycle and key events
 * are forwarded to the network and scene manager singletons. Banner ads and a scaled web view sit
 * in layout containers beside the render surface.
 */
package com.garretia.scopapro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garretia.advmanager.AdvManager;
import com.garretia.advmanager.model.AdvView;
import com.garretia.advmanager.model.DataSource;
import com.garretia.advmanager.model.Slot;
import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSharedPreferences;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.scopapro.manager.SPSaveManager;
import com.garretia.scopapro.manager.SPSceneManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mobileapptracker.MobileAppTracker;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

public class SPMainActivity extends CGMainActivity {

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------
	
	public MobileAppTracker mobileAppTracker = null;
	
	/**
	 * Created in onCreate before super.onCreate, so the camera size and ad device type are ready
	 * when the engine callbacks and AdvManager need them.
	 */
	private SPConstant constant = null;
	/**
	 * Non-null exactly while a banner is shown; displayBanner checks it so banners never stack,
	 * and hideBanner clears it.
	 */
	private AdvView advView = null;
	/**
	 * Assigned in onSetContentView; the web view methods dereference it, so they must not run
	 * before the content view is set.
	 */
	private LinearLayout webViewLayout = null;
		
	// ---------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    CGNetworkManager.getInstance().onStart();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Relies on onCreate having already assigned the tracker.
	    mobileAppTracker.measureSession();
	    SPSceneManager.getInstance().onResume();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    
	    SPSceneManager.getInstance().onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		CGNetworkManager.getInstance().onStop();
		SPSceneManager.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// When the game had loaded, the process is ended outright, so every static singleton
		// starts fresh on the next launch.
		if (isGameLoaded()) {
			System.exit(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed to the scene manager instead of the default finish, so each scene decides
		// what back means.
		SPSceneManager.getInstance().onBackKeyPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is forwarded but still falls through to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SPSceneManager.getInstance().onMenuKeyPressed();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumed here: the default key-down handling would call onBackPressed again on key up.
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		
		CGNetworkManager.getInstance().onActivityResult(requestCode, responseCode, intent);
	}
	
	// ---------------------------------------------
	// CALLBACKS
	// ---------------------------------------------

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// Registered first so anything that reaches the main activity through the static accessor
		// during setup finds this instance.
		setMainActivity(this);
		this.constant = new SPConstant(this);
			
		// MobileAppTracker initialization
		MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
		mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setReferralSources(this);
	    mobileAppTracker.setDebugMode(false);
	    boolean isExistingUser = CGSharedPreferences.getIsExistingUser(this);
			
		if (isExistingUser) {
			mobileAppTracker.setExistingUser(true);
		}		
		
		// Advertising id is fetched off the main thread
		new Thread(new Runnable() {
	        public void run() {
	            AdvertisingIdClient.Info adInfo = null;
	            try {
	                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
	                // If the lookup throws, the exception is swallowed and the tracker simply gets
	                // no advertising id.
	                mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
	            } catch (IOException e) {
	            } catch (GooglePlayServicesNotAvailableException e) {
	            } catch (GooglePlayServicesRepairableException e) {
	            }
	        }
	    }).start();
		
		// Crashlytics initialization
		Fabric.with(this, new Crashlytics());
		
		// Then create AdvManager
		DataSource dataSource = new DataSource.Builder()
			.addSlot("YOUR_BANNER_OFFLINE_ID", "YOUR_BANNER_OFFLINE_KEY", Slot.SlotType.BANNER_OFFLINE)
			.addSlot("YOUR_BANNER_ONLINE_ID", "YOUR_BANNER_ONLINE_KEY", Slot.SlotType.BANNER_ONLINE)
			.addSlot("YOUR_INTERSTITIAL_LOADING_ID", "YOUR_INTERSTITIAL_LOADING_KEY", Slot.SlotType.INTERSTITIAL_LOADING)
			.addSlot("YOUR_INTERSTITIAL_OFFLINE_ID", "YOUR_INTERSTITIAL_OFFLINE_KEY", Slot.SlotType.INTERSTITIAL_OFFLINE)
			.addSlot("YOUR_INTERSTITIAL_ONLINE_ID", "YOUR_INTERSTITIAL_ONLINE_KEY", Slot.SlotType.INTERSTITIAL_ONLINE)
			.setDeviceType(this.constant.getAdvManagerDeviceType())
			.build();

		// The ad manager is set up before super.onCreate, so banners and interstitials are
		// available once engine callbacks start.
		AdvManager.getInstance().init(this, dataSource);
		
		// Called only after tracking, crash reporting and ads are configured.
		super.onCreate(pSavedInstanceState);

		CGNetworkManager.getInstance().onCreate();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		Camera camera = new Camera(0, 0, this.constant.getCameraWidth(), this.constant.getCameraHeight());
		// Entities with z between -100 and 100 are drawn; anything outside is clipped.
		camera.setZClippingPlanes(-100, 100);

		// FillResolutionPolicy stretches the camera over the whole screen, so the aspect ratio is
		// not preserved.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
		// Android thread priorities run from lower numbers as higher priority, so -8 favours the
		// update thread over default-priority threads.
		engineOptions.setUpdateThreadPriority(-8);
		
		return engineOptions;
	}

	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		// Caps engine updates at 60 per second.
		return new LimitedFPSEngine(pEngineOptions, 60);
	}

	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException {
		// Every manager is initialised once here, before any scene is displayed.
		CGSharedPreferences.getInstance().init(this);
		CGGraphicManager.getInstance().init(this);
		CGFontManager.getInstance().init(this);
		CGSoundManager.getInstance().init(this);
		CGThemeManager.getInstance().init(this);
		CGDeckManager.getInstance().init(this);
		SPSaveManager.getInstance().init(this);
		
		// Only the splash textures are prepared here, which is all the splash scene in
		// onCreateScene needs.
		CGGraphicManager.getInstance().prepareSplashGraphics();
		
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws IOException {
		SPSceneManager.getInstance().displaySplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
		// A one-shot timer: it unregisters itself on first firing, so the splash stays up at least
		// 2 seconds and the loading scene is shown once.
		this.mEngine.registerUpdateHandler(new TimerHandler(2.0f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				SPMainActivity.this.mEngine.unregisterUpdateHandler(pTimerHandler);
				SPSceneManager.getInstance().displayLoadingScene();
			}
		}));

		// Signalled at once; the timer keeps running afterwards on the engine.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	@Override
	protected void onSetContentView() {
		super.onSetContentView();
		
		// The render surface is placed inside surface_layout rather than being the whole content
		// view, so ad_layout and webview_layout can share the screen with it.
		setContentView(R.layout.activity_main);
		
		mRenderSurfaceView = new RenderSurfaceView(this);				
		mRenderSurfaceView.setRenderer(mEngine, this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Keeps the GL context across pauses; the method only exists from Honeycomb, hence the
			// version check.
			mRenderSurfaceView.setPreserveEGLContextOnPause(true);
		}
		
		FrameLayout surfaceLayout = (FrameLayout)findViewById(R.id.surface_layout);
		surfaceLayout.addView(mRenderSurfaceView);
		
		webViewLayout = (LinearLayout)(this.findViewById(R.id.webview_layout));
	}
	
	// ---------------------------------------------
	// GETTERS
	// ---------------------------------------------

	@Override
	public void setMainActivity(CGMainActivity activity) {
		mainActivity = activity;
	}
	
	@Override
	public CGConstant getConstant() {
		return this.constant;
	}
	
	 // ---------------------------------------------
	 // METHODS
	 // ---------------------------------------------
	
	@Override
 	public void displayBanner(Slot.SlotType slotType) {
 		// A second call while a banner is up is ignored, even with a different slot type, until
 		// hideBanner runs.
 		if (advView == null) {
 			advView = AdvManager.getInstance().loadAdvView(this, slotType);
 			AdvManager.getInstance().showBanner(advView, R.id.ad_layout);
 		}
 	}

 	@Override
 	public void hideBanner() {
 		if (advView != null) {
 			advView.destroy();
 			advView = null;
 		}
 	}
	
	@Override
	public void displayWebViewWithURL(String URL) {
		// Sizes in design units multiplied by the constant's scale; at scale 1.5 the layout
		// becomes 1344 by 714 pixels.
		final int height = 476;
		final int width = 896;
		
		// LinearLayout
		ViewGroup.LayoutParams layoutLp = webViewLayout.getLayoutParams();
		layoutLp.height = (int)(height * getConstant().getScale());
		layoutLp.width = (int)(width * getConstant().getScale());
		
		webViewLayout.setLayoutParams(layoutLp);
		
		// WebView
		ViewGroup.LayoutParams guideLp = new ViewGroup.LayoutParams((int)(width * getConstant().getScale()), (int)(416 * getConstant().getScale()));
		// A new web view is added on each call; only hideWebView removes them, so calls should be
		// paired.
		WebView guideWebView = new WebView(this);

		guideWebView.setLayoutParams(guideLp);
		guideWebView.loadUrl(URL);
		
		webViewLayout.setVisibility(View.VISIBLE);
		webViewLayout.addView(guideWebView);
	}
	
	@Override
	public void hideWebView() {
		// Removing every child drops the web view created in displayWebViewWithURL.
		webViewLayout.removeAllViews();
		webViewLayout.setVisibility(View.INVISIBLE);
	}
}
