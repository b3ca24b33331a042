/*
 * Shared fixture for Robolectric tests that drive the app from its splash screen through the menu
 * to the song list. Before each test it resets Global's static fields and the preferences, sends
 * AsyncTask work to one background thread, gives every media source a fixed duration and records
 * each MediaPlayer shadow created. It also writes a config JSON to a temp file and serves it
 * locally at the address held in Global.URI_FIREBASE. Tests change the served config with serve
 * and entry, cut or restore connectivity with setOnline, and step the app with finishBackground,
 * idle and idleFor. launch, follow, menu and songs chain these into the usual navigation path.
 */
package com.lanvenex.player.nhktk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app from its launcher activity against the config server of stubs/ on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String APP = "com.lanvenex.player.nhktk";
    /**
     * Ad id keys written into every entry; each value is the package, a colon and the key, e.g.
     * "com.lanvenex.player.nhktk:ad_inter_dev", so a test can tell which key Global picked.
     */
    static final String[] IDS = {"ad_inter_prod", "ad_banner_prod", "ad_inter_dev", "ad_banner_dev",
            "fb_inter_prod", "fb_banner_prod", "fb_inter_dev", "fb_banner_dev"};

    Application app;
    Path configFile;
    HttpServer server;
    int port;
    /**
     * The active network saved by setOnline(false) so that setOnline(true) can put it back; null
     * until the first switch offline.
     */
    NetworkInfo network;
    ExecutorService background;
    /**
     * Controller of the activity last built by launch or follow; tests use it to pause, stop or
     * destroy that activity.
     */
    ActivityController<?> controller;
    /**
     * Shadows of the media players in creation order, so the last element is the newest player.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Global keeps its settings in static fields, so they are reset here along with the stored
        // preferences to keep one test's config out of the next.
        app.getSharedPreferences(Global.MY_PREFERENCES, 0).edit().clear().commit();
        Global.CONFIG_READ = Global.APP_ONLINE = Global.APP_LIVE = Global.USE_ADS = false;
        Global.ADS_LOADED = Global.BANNER_LOAD = false;
        Global.MAIN_AD_INTER = Global.MAIN_AD_BANNER = Global.TYPE_ADS = "";
        Global.MOVE_STATUS = "0";
        // These defaults differ from the 3 and 1 that entry writes, so a test can see whether a
        // config was applied, as unreachableServerLeavesGlobalAsItWas does with 9.
        Global.DEFAULT_ALL_CLICK = 9;
        Global.DEFAULT_TIME_CLICK = 5;
        Global.COUNT_ALL_CLICK = 0;
        Global.lastDateAds = null;
        dropCachedAd();
        background = Executors.newSingleThreadExecutor();
        // With a single thread, AsyncTask work runs in submission order, which is what lets
        // finishBackground wait for it.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Every source reports 10000 ms, so the progress tests read fractions of a 10 s song.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        configFile = Files.createTempFile("config", ".json");
        // The default config is the app's own entry, not live, with no ads, move_status "0" and
        // admob; it is written before the server starts so that the first request finds it.
        serve(entry(APP, false, false, "0", "admob"));
        // Port 0 lets the system choose a free port; the chosen port is kept so that
        // setOnline(true) can restart on the same address that URI_FIREBASE already holds.
        server = ConfigServer.start(0, configFile);
        port = server.getAddress().getPort();
        Global.URI_FIREBASE = "http://127.0.0.1:" + port + "/.json";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // shutdownNow also interrupts a task still blocked in the background, such as the latch
        // wait in songTapWaitsForASlowFetchBeforeTheBanner.
        background.shutdownNow();
    }

    /**
     * Builds one config entry as JSON text by concatenation, with no escaping, so the arguments
     * must not contain quotes or backslashes. default_all_click and default_time_click are always
     * 3 and 1, and move_link and more_app are fixed.
     */
    static String entry(String pkg, boolean live, boolean useAds, String moveStatus, String typeAds) {
        StringBuilder s = new StringBuilder("{\"name_package\":\"" + pkg + "\",\"app_live\":" + live + ",\"use_ads\":" + useAds
                + ",\"default_all_click\":3,\"default_time_click\":1,\"move_status\":\"" + moveStatus
                + "\",\"move_link\":\"http://127.0.0.1/moved\",\"more_app\":\"more\",\"type_ads\":\"" + typeAds + "\"");
        for (String id : IDS) {
            s.append(",\"").append(id).append("\":\"").append(pkg).append(':').append(id).append('"');
        }
        return s.append('}').toString();
    }

    /** Drops Advertisement's cached interstitial, as a new process starts without one. */
    static void dropCachedAd() throws Exception {
        // Passing null as the target of set works only because the field is static.
        Field cached = Advertisement.class.getDeclaredField("mInterstitialAd");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** Offline: no active network, and the config server is down. */
    void setOnline(boolean online) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(network);
            server = ConfigServer.start(port, configFile);
        } else {
            network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            server.stop(0);
        }
    }

    void serve(String... entries) throws Exception {
        // Replaces the whole file with a LANVENEX array of the given entries; tests call this
        // after the server has started and expect the next fetch to see the new contents.
        Files.writeString(configFile, "{\"LANVENEX\": [\n" + String.join(",\n", entries) + "\n]}\n");
    }

    void finishBackground() throws Exception {
        // The empty task queues behind all earlier background work on the one thread, so this
        // returns only after that work has finished; it throws TimeoutException after 10 s.
        background.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper clock forward, running delayed tasks as they come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches SplashScreen, lets its fetch finish and runs the main looper past its 1.5 s. */
    SplashScreen launch() throws Exception {
        // setup creates, starts and resumes the splash; the fetch then has to finish before the
        // 1.5 s delay runs, so the delayed step sees the fetched config.
        controller = Robolectric.buildActivity(SplashScreen.class).setup();
        finishBackground();
        idleFor(1500);
        return (SplashScreen) controller.get();
    }

    /** Opens the activity that {@code from} started last, which must be of class {@code type}. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns; if nothing was started it returns
        // null and the next line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built from the captured intent so that any extras reach it, and
        // controller now refers to it.
        controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return type.cast(controller.get());
    }

    MainMenu menu() throws Exception {
        return follow(launch(), MainMenu.class);
    }

    MainActivity songs() throws Exception {
        MainMenu menu = menu();
        // The click may post its work to the looper, so idle runs that work before follow reads
        // the started intent.
        menu.findViewById(R.id.btnsong).performClick();
        idle();
        return follow(menu, MainActivity.class);
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // off-screen rows must be scrolled into view first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search that returns root itself if it matches, otherwise the first match in
     * child order, or null if none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
