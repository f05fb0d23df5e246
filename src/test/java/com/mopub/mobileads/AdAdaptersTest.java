/*
 * Drives the five ad adapters through AdvManager inside a plain activity whose content view is one
 * FrameLayout, used as the banner slot. Each load first runs ads(), which registers a single unit
 * under both offline slots with a device type. banner() then loads an AdvView and shows it in that
 * layout; interstitial() loads one whose listener appends an event word to reports. The main
 * looper is idled, or stepped in 100 ms ticks, so that callbacks and timers run. Results are read
 * from reports, the window's view tree and the "MoPub" log tag. The "mopub.adunits" property picks
 * the ad-unit file before each test and is cleared after it.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garretia.advmanager.AdvManager;
import com.garretia.advmanager.R;
import com.garretia.advmanager.model.AdvView;
import com.garretia.advmanager.model.DataSource;
import com.garretia.advmanager.model.Slot.SlotType;
import com.garretia.scopapro.AppTest;
import com.google.android.gms.ads.AdView;
import com.peltevel.android.view.OISlinearAdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 11 job 4: the five adapters, each picked by the MoPub stand-in for an ad unit of src/test/resources/ads/
 * adapters.properties and asked for through AdvManager as the game asks (loadAdvView and showBanner into a layout,
 * loadInterstitial with a listener, then show), in an activity.
 */
public class AdAdaptersTest extends AppTest {
    /**
     * Gives each test a fresh directory, deleted afterwards, for the ad-unit file that the
     * missing-extras test writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<Activity> controller;
    private Activity activity;
    private FrameLayout adLayout;
    /**
     * Listener events in order of arrival; tests compare the whole list, so order and count
     * matter. For example, two ad clicks must add "clicked" only once.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void activityWithTheAdSetting() {
        // Every test starts from adapters.properties; the missing-extras test points the property
        // at its own file instead.
        System.setProperty("mopub.adunits", "src/test/resources/ads/adapters.properties");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup() takes the activity through create, start and resume, so views added to it are
        // laid out on a live window.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        adLayout = new FrameLayout(activity);
        // The layout needs an id because showBanner is given the slot by id, not by reference.
        adLayout.setId(View.generateViewId());
        activity.setContentView(adLayout);
    }

    @After
    public void shippedSetting() {
        System.clearProperty("mopub.adunits");
    }

    @Test
    public void adMobBannerIsABannerOnPhonesAndALeaderboardOnTablets() {
        // Rows follow the order of DeviceType.values(), read by ordinal: the phone expects 320 by
        // 50 and the tablet 728 by 90.
        int[][] sizes = {{320, 50}, {728, 90}};
        for (AdvManager.DeviceType device : AdvManager.DeviceType.values()) {
            AdvView banner = banner("admob-banner", device);
            assertSame(banner, adLayout.getChildAt(0));
            AdView ad = (AdView) banner.getChildAt(0);
            // The size is read from the layout params of the AdView's first child, not from the
            // AdView itself.
            ViewGroup.LayoutParams size = ad.getChildAt(0).getLayoutParams();
            int[] expected = sizes[device.ordinal()];
            assertEquals(device.name(), expected[0], size.width);
            assertEquals(device.name(), expected[1], size.height);
            // The banner is destroyed before the next device's banner goes into the same layout.
            banner.destroy();
        }
    }

    @Test
    public void adMobInterstitialLoadsShowsCountsOneClickAndIsDismissedByItsClose() {
        MoPubInterstitial interstitial = interstitial("admob-interstitial");
        assertEquals(List.of("loaded"), reports);
        // show() returns true for a loaded ad; the idle runs the callback that reports "shown".
        assertTrue(interstitial.show());
        idle();
        assertEquals(List.of("loaded", "shown"), reports);
        View close = shown("Close ad").get(0);
        // The close button and the ad share a parent, and the ad is that parent's first child.
        View ad = ((ViewGroup) close.getParent()).getChildAt(0);
        // Two clicks on the ad must report one click; the close click then reports the dismissal
        // and removes the close button.
        ad.performClick();
        ad.performClick();
        close.performClick();
        assertEquals(List.of("loaded", "shown", "clicked", "dismissed"), reports);
        assertTrue(shown("Close ad").isEmpty());
    }

    @Test
    public void smartAdBannerLoadsIntoTheSlot() {
        AdvView banner = banner("smartad-banner", AdvManager.DeviceType.DEVICE_PHONE);
        assertSame(banner, adLayout.getChildAt(0));
        SASBannerView ad = (SASBannerView) banner.getChildAt(0);
        assertEquals(1, ad.getChildCount());
        assertTrue(logged("Banner smartad-banner: loaded"));
    }

    /**
     * Its code shows the ad at load (displayAndPrefetchAd) and reports only loaded: show() does nothing, and closing
     * the ad reports no dismissal, so a game waiting for one would wait on.
     */
    @Test
    public void smartAdInterstitialShowsAtLoadAndReportsOnlyLoaded() {
        MoPubInterstitial interstitial = interstitial("smartad-interstitial");
        assertEquals(List.of("loaded"), reports);
        // The close button is on screen right after the load, before show() is called.
        View close = shown("Close ad").get(0);
        assertTrue(close.getParent() instanceof SASInterstitialView);
        assertTrue(interstitial.show());
        close.performClick();
        idle();
        assertTrue(shown("Close ad").isEmpty());
        assertEquals(List.of("loaded"), reports);
    }

    @Test
    public void smartClipImageAdPlaysInVideoHolderPausesWithTheActivityAndEndsDismissed() {
        MoPubInterstitial interstitial = interstitial("smartclip-image");
        assertEquals(List.of("loaded"), reports);
        // No SmartClip view is on the window until show() is called.
        assertNull(smartClip());
        interstitial.show();
        idle();
        assertEquals(List.of("loaded", "shown"), reports);
        RelativeLayout holder = smartClip().findViewById(R.id.videoHolder);
        // For an image ad, the holder's third child is the WebView showing the image; a video ad
        // uses the second child instead.
        WebView image = (WebView) holder.getChildAt(2);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image arrives as inline SVG data in HTML, and only that prefix is checked.
        assertTrue(shadowOf(image).getLastLoadDataWithBaseURL().data.contains("<img src=\"data:image/svg+xml,&lt;svg"));
        // The clock here is 4 s playing, 30 s paused, 5 s resumed and then 2 more. The ad is still
        // up after 9 s of resumed time and gone by 11 s, so only time while the activity is
        // resumed counts.
        run(4);
        controller.pause();
        run(30);
        assertEquals("paused, the image does not end", List.of("loaded", "shown"), reports);
        controller.resume();
        run(5);
        assertEquals(List.of("loaded", "shown"), reports);
        run(2);
        assertEquals(List.of("loaded", "shown", "dismissed"), reports);
        assertNull(smartClip());
    }

    @Test
    public void smartClipVideoAdResumesWhereItPausedAndItsCloseShowsAfterTheSkipTime() {
        MoPubInterstitial interstitial = interstitial("smartclip-video");
        interstitial.show();
        idle();
        RelativeLayout holder = smartClip().findViewById(R.id.videoHolder);
        OISlinearAdView video = (OISlinearAdView) holder.getChildAt(1);
        ShadowVideoView player = shadowOf(video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("file:///sdcard/ad.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        video.seekTo(2000); // the player's 2 s of play
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        // While the activity is paused, the video view is shrunk to a width of one pixel.
        assertEquals(1, video.getLayoutParams().width);
        video.seekTo(0); // the player's position is lost while the activity is away
        controller.resume();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // On resume the player is sought back to the 2000 ms it held at the pause, overriding the
        // seek to zero.
        assertEquals(2000, video.getCurrentPosition());
        assertTrue(video.getLayoutParams().width != 1);
        // Two seconds after the resume there is still no close button; one second later there is,
        // so the skip time ends between those two points.
        run(2);
        assertTrue(shown("Close ad").isEmpty());
        run(1);
        shown("Close ad").get(0).performClick();
        idle();
        // Closing stops the player, reports the dismissal and removes the SmartClip view from the
        // window.
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertEquals(List.of("loaded", "shown", "dismissed"), reports);
        assertNull(smartClip());
    }

    @Test
    public void eachAdapterReportsAFailedLoadWhenItsNetworkHasNoAd() {
        // A banner unit without fill leaves the AdvView with no children, so the failure shows
        // only in the MoPub log.
        assertEquals(0, banner("admob-banner-none", AdvManager.DeviceType.DEVICE_PHONE).getChildCount());
        assertTrue(logged("Banner admob-banner-none: failed NO_FILL"));
        assertEquals(0, banner("smartad-banner-none", AdvManager.DeviceType.DEVICE_PHONE).getChildCount());
        assertTrue(logged("Banner smartad-banner-none: failed NO_FILL"));
        // The SmartAd interstitial reports NETWORK_NO_FILL, while the other two interstitials
        // report NO_FILL.
        String[][] cases = {{"admob-interstitial-none", "failed NO_FILL"},
                {"smartad-interstitial-none", "failed NETWORK_NO_FILL"}, {"smartclip-none", "failed NO_FILL"}};
        for (String[] unit : cases) {
            // reports is cleared on each pass so each unit's list holds only its own event.
            reports.clear();
            MoPubInterstitial interstitial = interstitial(unit[0]);
            assertEquals(unit[0], List.of(unit[1]), reports);
            // With nothing loaded, show() must return false.
            assertFalse(interstitial.show());
        }
        assertTrue(shown("Close ad").isEmpty());
    }

    /** Server extras that lack a key fail the load before any ad view is made; invalidating the adapter then drops none. */
    @Test
    public void adaptersFailedOnMissingServerExtrasAreInvalidatedWithoutAnAdView() throws IOException {
        File setting = folder.newFile("adunits.properties");
        // admob-banner and smartad-interstitial have no extras at all, and smartad-banner has only
        // a siteid, so each load fails on configuration.
        Files.writeString(setting.toPath(), "admob-banner=com.mopub.mobileads.AdMobBannerCustomEvent\n"
                + "smartad-banner=com.mopub.mobileads.SmartAdBannerCustomEvent\nsmartad-banner.siteid=1\n"
                + "smartad-interstitial=com.mopub.mobileads.SmartAdInterstitialCustomEvent\n");
        // The property is pointed at the temporary file after @Before has set it, so this test's
        // loads read only these three units.
        System.setProperty("mopub.adunits", setting.getPath());
        // Each ad is destroyed right after its failed load; no "failed to invalidate" log may
        // follow.
        banner("admob-banner", AdvManager.DeviceType.DEVICE_PHONE).destroy();
        banner("smartad-banner", AdvManager.DeviceType.DEVICE_PHONE).destroy();
        interstitial("smartad-interstitial").destroy();
        assertTrue(logged("Banner admob-banner: failed ADAPTER_CONFIGURATION_ERROR"));
        assertTrue(logged("Banner smartad-banner: failed ADAPTER_CONFIGURATION_ERROR"));
        assertEquals(List.of("failed ADAPTER_CONFIGURATION_ERROR"), reports);
        assertTrue(ShadowLog.getLogsForTag("MoPub").stream().noneMatch(log -> log.msg.contains("failed to invalidate")));
    }

    // The game's way to ads: AdvManager, initialised with the device type and an ad unit for each slot

    private void ads(String unit, AdvManager.DeviceType device) {
        // Every banner and interstitial load calls this first with its own unit and device, so
        // each load is set up from that unit alone.
        AdvManager.getInstance().init(activity, new DataSource.Builder()
                .addSlot(unit, unit, SlotType.BANNER_OFFLINE)
                .addSlot(unit, unit, SlotType.INTERSTITIAL_OFFLINE)
                .setDeviceType(device)
                .build());
    }

    private AdvView banner(String unit, AdvManager.DeviceType device) {
        ads(unit, device);
        // The banner is loaded, placed into adLayout by id, and the looper is idled so the
        // adapter's load callbacks have run before the banner is returned.
        AdvView banner = AdvManager.getInstance().loadAdvView(activity, SlotType.BANNER_OFFLINE);
        AdvManager.getInstance().showBanner(banner, adLayout.getId());
        idle();
        return banner;
    }

    private MoPubInterstitial interstitial(String unit) {
        ads(unit, AdvManager.DeviceType.DEVICE_PHONE);
        // Each callback appends one word; a failure also carries its error code, for example
        // "failed NO_FILL".
        MoPubInterstitial interstitial = AdvManager.getInstance().loadInterstitial(activity,
                SlotType.INTERSTITIAL_OFFLINE, new MoPubInterstitial.InterstitialAdListener() {
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        reports.add("loaded");
                    }

                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        reports.add("failed " + errorCode);
                    }

                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        reports.add("shown");
                    }

                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        reports.add("dismissed");
                    }

                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        reports.add("clicked");
                    }
                });
        assertNotNull(interstitial);
        // The idle lets the load result reach reports before the caller reads it.
        idle();
        return interstitial;
    }

    /** The SmartClip ad on the window, found by the tag it is added with. */
    private View smartClip() {
        return activity.getWindow().getDecorView().findViewWithTag("SC_INTERSTITIAL");
    }

    /** The visible views on the window with this content description. */
    private ArrayList<View> shown(String description) {
        ArrayList<View> views = new ArrayList<>();
        // With the content-description flag, findViewsWithText matches descriptions that contain
        // the text, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views;
    }

    private static boolean logged(String message) {
        // Only messages on the "MoPub" tag that are exactly equal to the given text count.
        return ShadowLog.getLogsForTag("MoPub").stream().anyMatch(log -> message.equals(log.msg));
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void run(int seconds) {
        // Ten 100 ms steps per second make timers fire at their own times and in order, rather
        // than all at once after a single jump.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
