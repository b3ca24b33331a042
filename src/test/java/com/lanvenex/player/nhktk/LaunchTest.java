/*
 * Tests of start-up: the splash window, its 1.5 s delay before the menu, and how a fetch fills
 * Global. The fetch tests cover matching the entry by package, picking the ad id pair from
 * app_live and type_ads, and leaving Global unchanged on a foreign entry, a bad body, a missing
 * key or an unreachable server. Other tests cover the fetch that a songs or row tap runs after an
 * offline start.
 */
package com.lanvenex.player.nhktk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherSplashOpensMainMenuAfterOneAndAHalfSeconds() throws Exception {
        assertEquals(SplashScreen.class.getName(), app.getPackageManager().getLaunchIntentForPackage(APP).getComponent().getClassName());
        // Built directly rather than through launch, so the timing before and after the fetch can
        // be checked step by step.
        controller = org.robolectric.Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = (SplashScreen) controller.get();
        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(new Locale("in").getLanguage(), Locale.getDefault().getLanguage());
        // Robolectric starts with an active network, so the splash finds the app online.
        assertTrue(Global.APP_ONLINE);
        finishBackground();
        // At 1400 ms nothing has been started yet; the next 100 ms crosses 1500 ms and the menu
        // intent appears.
        idleFor(1400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        follow(splash, MainMenu.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void relaunchedSplashShowsTheLoadedAdBeforeTheMenu() throws Exception {
        serve(entry(APP, false, true, "0", "admob"));
        follow(launch(), MainMenu.class); // the ad is still loading: the menu opens at once
        // Without a loaded ad the splash counts one click; showing the ad below brings the count
        // back to 0.
        assertEquals(1, Global.getCountAllClick());
        follow(launch(), MainMenu.class); // the ad has loaded: the menu opens once it closes
        assertEquals(0, Global.getCountAllClick());
    }

    @Test
    public void splashReadsTheAppsEntry() throws Exception {
        // The first entry has another package and opposite values, so the assertions show that
        // only the matching entry was applied.
        serve(entry("com.lanvenex.other", true, false, "1", "fb"), entry(APP, false, true, "0", "admob"));
        launch();
        assertTrue(Global.CONFIG_READ);
        assertTrue(Global.USE_ADS);
        assertFalse(Global.APP_LIVE);
        assertEquals(3, Global.DEFAULT_ALL_CLICK);
        assertEquals(1, Global.DEFAULT_TIME_CLICK);
        assertEquals("0", Global.MOVE_STATUS);
        assertEquals("http://127.0.0.1/moved", Global.MOVE_LINK);
        assertEquals("more", Global.MORE_APP);
        assertEquals("admob", Global.TYPE_ADS);
        // app_live false with admob selects the admob _dev pair.
        assertEquals(APP + ":ad_inter_dev", Global.MAIN_AD_INTER);
        assertEquals(APP + ":ad_banner_dev", Global.MAIN_AD_BANNER);
    }

    @Test
    public void appLiveAndTypeAdsPickTheIdPair() throws Exception {
        // AsyncFetch runs here without a launch, so the package to match is set first.
        Global.NAME_PACKAGE = APP;
        // Each row holds app_live, type_ads, the expected interstitial key and the expected banner
        // key; the last row shows that a type other than "fb" falls back to the admob keys.
        String[][] cases = {{"true", "fb", "fb_inter_prod", "fb_banner_prod"}, {"true", "admob", "ad_inter_prod", "ad_banner_prod"},
                {"false", "fb", "fb_inter_dev", "fb_banner_dev"}, {"false", "other", "ad_inter_dev", "ad_banner_dev"}};
        for (String[] c : cases) {
            serve(entry(APP, Boolean.parseBoolean(c[0]), false, "0", c[1]));
            new SplashScreen.AsyncFetch(app).execute();
            finishBackground();
            assertEquals(APP + ":" + c[2], Global.MAIN_AD_INTER);
            assertEquals(APP + ":" + c[3], Global.MAIN_AD_BANNER);
        }
    }

    @Test
    public void otherPackagesBadBodiesAndMissingKeysLeaveConfigUnread() throws Exception {
        Global.NAME_PACKAGE = APP;
        // Only a foreign package's entry is served, so nothing matches.
        serve(entry("com.lanvenex.other", true, true, "1", "fb"));
        Global.loadConfigJson();
        assertFalse(Global.CONFIG_READ);
        assertFalse(Global.USE_ADS);
        assertEquals("0", Global.MOVE_STATUS);
        assertEquals("", Global.MAIN_AD_INTER);

        // The top-level key is not LANVENEX.
        Files.writeString(configFile, "{\"OTHER\": []}");
        Global.getJsonConfig();
        assertFalse(Global.CONFIG_READ);

        // Renaming one id key leaves the app's entry without ad_banner_dev.
        serve(entry(APP, false, false, "0", "admob").replace(",\"ad_banner_dev\"", ",\"no_banner\""));
        Global.getJsonConfig();
        assertFalse(Global.CONFIG_READ);
    }

    @Test
    public void unreachableServerLeavesGlobalAsItWas() throws Exception {
        // The network stays up and only the server is gone, so the fetch fails on the request
        // itself, yet the splash still opens the menu.
        server.stop(0);
        SplashScreen splash = launch();
        assertFalse(Global.CONFIG_READ);
        assertEquals("", Global.MAIN_AD_BANNER);
        // 9 is the value set in setUp, not the 3 that a config would give.
        assertEquals(9, Global.DEFAULT_ALL_CLICK);
        follow(splash, MainMenu.class);
    }

    @Test
    public void offlineStartLoadsTheLastAdDateAndTheSongsTapFetchesOnceOnline() throws Exception {
        Date stored = new Date(1_700_000_000_000L);
        // The date is stored as epoch milliseconds under KEY_DATE.
        app.getSharedPreferences(Global.MY_PREFERENCES, 0).edit().putLong("KEY_DATE", stored.getTime()).commit();
        setOnline(false);
        MainMenu menu = menu();
        assertFalse(Global.APP_ONLINE);
        // The stored ad date is loaded even though the start was offline.
        assertEquals(stored, Global.lastDateAds);
        assertFalse(Global.CONFIG_READ);

        setOnline(true);
        // Once back online, the songs tap runs the fetch that the offline start skipped, and
        // finishBackground waits for it.
        menu.findViewById(R.id.btnsong).performClick();
        finishBackground();
        assertTrue(Global.APP_ONLINE);
        assertTrue(Global.CONFIG_READ);
    }

    @Test
    public void songTapFetchesTheConfigAndLoadsTheBannerAfterOneAndAHalfSeconds() throws Exception {
        setOnline(false);
        MainActivity songs = songs();
        LinearLayout banner = songs.findViewById(R.id.ladView);
        assertEquals(0, banner.getChildCount());

        setOnline(true);
        row(songs, 0).performClick();
        finishBackground();
        assertTrue(Global.CONFIG_READ);
        // The banner is added 1.5 s after the fetch completes.
        idleFor(1500);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void songTapWaitsForASlowFetchBeforeTheBanner() throws Exception {
        setOnline(false);
        MainActivity songs = songs();
        LinearLayout banner = songs.findViewById(R.id.ladView);
        setOnline(true);
        CountDownLatch slow = new CountDownLatch(1);
        // This blocking task holds the only background thread, so the fetch queued by the tap
        // cannot run until the latch is released.
        background.submit(() -> { slow.await(); return null; });
        row(songs, 0).performClick();
        idleFor(1500);
        // After 1.5 s with the fetch still waiting, no banner has been added.
        assertEquals(0, banner.getChildCount());
        slow.countDown();
        finishBackground();
        idleFor(1500);
        assertEquals(1, banner.getChildCount());
    }
}
