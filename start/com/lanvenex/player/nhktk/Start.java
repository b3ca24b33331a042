// The start: runs the app under Robolectric, its host, and does only the host's part. It starts the
// config server of stubs/ on 127.0.0.1 (or uses -DconfigUrl), points Global.URI_FIREBASE at it,
// gives ShadowMediaPlayer the assets' durations, launches the manifest's launcher activity, runs
// the main looper past the splash's 1.5 s while the fetch finishes, follows the activity that the
// splash starts and prints what shows. It asserts nothing.
// Run: mvn -q test -Dtest=Start [-Dconfig=FILE] [-DconfigUrl=URL]
package com.lanvenex.player.nhktk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import configserver.ConfigServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("configUrl");
        if (url == null) {
            int port = ConfigServer.start(0, Paths.get(System.getProperty("config", "stubs/configserver/config.json"))).getAddress().getPort();
            url = "http://127.0.0.1:" + port + "/.json";
        }
        Global.URI_FIREBASE = url;
        // The placeholder MP3s in src/main/assets last one second each.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + splash.getClass().getSimpleName() + ", config at " + url);
        background.submit(() -> { }).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("Global: CONFIG_READ=" + Global.CONFIG_READ + " APP_LIVE=" + Global.APP_LIVE + " USE_ADS=" + Global.USE_ADS
                + " DEFAULT_ALL_CLICK=" + Global.DEFAULT_ALL_CLICK + " DEFAULT_TIME_CLICK=" + Global.DEFAULT_TIME_CLICK
                + " MOVE_STATUS=" + Global.MOVE_STATUS + " MOVE_LINK=" + Global.MOVE_LINK + " TYPE_ADS=" + Global.TYPE_ADS
                + " MAIN_AD_INTER=" + Global.MAIN_AD_INTER + " MAIN_AD_BANNER=" + Global.MAIN_AD_BANNER);

        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", it started " + next.getComponent().getShortClassName());
        Activity menu = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent moved = shadowOf(menu).getNextStartedActivity();
        if (menu.isFinishing()) {
            System.out.println(menu.getClass().getSimpleName() + " finished after opening " + moved.getData());
        } else {
            System.out.println("Showing " + menu.getClass().getSimpleName() + " with buttons \""
                    + ((Button) menu.findViewById(R.id.btnsong)).getText() + "\", \"" + ((Button) menu.findViewById(R.id.btnabout)).getText()
                    + "\" and the images imglike, imgshare, imgrate shown: " + (menu.findViewById(R.id.imglike).isShown()
                    && menu.findViewById(R.id.imgshare).isShown() && menu.findViewById(R.id.imgrate).isShown()));
        }
    }
}
