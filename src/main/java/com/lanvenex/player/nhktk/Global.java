/*
 * Holds app-wide configuration and ad state in static fields, fills it from a remote JSON
 * document, and keeps the last click date, first-open flag and click count in SharedPreferences.
 * The remote config is read by three loaders that parse it the same way: loadConfigJson and
 * getJsonConfig run on the calling thread, while AsyncFetch runs it in the background and is
 * started by the two getLoadConfigOnline methods. Those methods start one fetch at most, guarded
 * by empty ad IDs, the APP_ONLINE flag and connectivity. The date helpers turn millisecond
 * differences into whole minutes for the ad timing rule. Callers must assign sharedpreferences and
 * NAME_PACKAGE before using the preference helpers or any loader.
 */
package com.lanvenex.player.nhktk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global {

    private static final String TAG = "Global";
    /**
     * Plain static flag with no reads or writes in this class; the persisted first-open state
     * lives under KEY_OPEN_FIRST instead.
     */
    public static boolean FIRST_OPEN = false;

    // konfiguras APP Prod/Dev
    public static boolean APP_LIVE = false;
    /**
     * Defaults to false and is overwritten from use_ads when a matching config entry is parsed.
     */
    public static boolean USE_ADS = false;


    // banner
    public static boolean BANNER_LOAD = false;

    // JSON
    public static String JSON_ARRAY_NAME = "LANVENEX";
    public static String MY_PREFERENCES = "LANVENEX_PREVEREN";
    public static SharedPreferences sharedpreferences;

    /**
     * Set true only after a matching entry has been copied through to its ad IDs; nothing in this
     * class resets it to false.
     */
    public static boolean CONFIG_READ = false;
    /**
     * Set true the moment a fetch is started, before its result arrives, so it blocks a second
     * fetch even when the first one fails.
     */
    public static boolean APP_ONLINE = false;
    /**
     * Each loader compares this against every entry's name_package, so it must be set before a
     * fetch or no entry matches.
     */
    public static String NAME_PACKAGE = "";
    public static String ID_APP = "";
    public static String MORE_APP = "";
    public static String MOVE_STATUS = "0";
    public static String MOVE_LINK = "";

    // ADS
    public static boolean ADS_LOADED = false;
    /**
     * Both ad IDs start empty, and that emptiness is one condition the getLoadConfigOnline methods
     * require before fetching.
     */
    public static String MAIN_AD_INTER = ""; // Interstitial ID
    public static String MAIN_AD_BANNER = ""; // Banner ID

    public static String DEFAULT_LANGUAGE = "in";

    /**
     * Default of 9, replaced by default_all_click from the remote entry.
     */
    public static int DEFAULT_ALL_CLICK = 9; // Default All Click
    /**
     * Threshold in whole minutes used by getLoadAds, replaced by default_time_click from the
     * remote entry.
     */
    public static int DEFAULT_TIME_CLICK = 5;
    public static int COUNT_ALL_CLICK = 0;
    public static String TYPE_ADS = "";

    /**
     * Held in memory only, unlike the KEY_DATE preference, so it is null after each process start
     * until checkClickDate sets it.
     */
    public static Date lastDateAds;


    public static FirebaseJSON config_app;
    /**
     * All three loaders issue a plain GET to this URL and expect a top-level object holding an
     * array named JSON_ARRAY_NAME.
     */
    public static String URI_FIREBASE = "https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/.json";

    // RULES load ADS
    public static boolean getLoadAds(Date currentDate, Date lastDate) {
        boolean ads = false;
        // The difference is lastDate minus currentDate, and integer division truncates toward zero
        // at each unit step. Example: lastDate 6 min 30 s after currentDate gives 390000 ms, so
        // 390 s, then 6 min; 6 ≥ 5 returns true.
        long diff = lastDate.getTime() - currentDate.getTime();
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        long diffSeconds = seconds % 60;
        long diffMinutes = minutes % 60;
        long diffHours = hours % 24;

        // Only the total whole minutes decide the result; days, hours and remainders feed the log
        // output only.
        if (minutes >= DEFAULT_TIME_CLICK) {
            ads = true;
        }
        System.out.printf(
                "%d days, %d hours, %d minutes, %d seconds%n",
                days,
                diffHours, diffMinutes, diffSeconds);
        Log.d(TAG, "Days :" + days + " Hour :" + diffHours + " Minute :" + diffMinutes + " Second :" + diffSeconds );
        return ads;
    }

    public static void checkClickDate(Date currentDate){
        // On first use the reference is set to now, so the difference logged is zero.
        if(lastDateAds ==null){
            lastDateAds =currentDate;
        }
        // Measures the time since lastDateAds but only logs it; nothing is returned or stored, and
        // lastDateAds is not moved forward after the first call.
        long diff = currentDate.getTime() - lastDateAds.getTime();
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        long diffSeconds = seconds % 60;
        long diffMinutes = minutes % 60;
        long diffHours = hours % 24;

        Log.d(TAG, "Days :" + days + " Hour :" + diffHours + " Minute :" + diffMinutes + " Second :" + diffSeconds );

    }
    /**
     * Instance method, unlike the rest, so it needs a Global object; it peels off days, hours,
     * minutes and seconds by successive division and remainder. Example: 90061000 ms gives 1 day,
     * 1 hour, 1 minute, 1 second.
     */
    public void printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);
    }

    // SET LAST DATE CLICK
    public static void setLastDateClick(Date lastDate) {
        // Stored as epoch milliseconds; commit() writes synchronously, so the value is on disk
        // when this returns.
        sharedpreferences.edit().putLong("KEY_DATE", lastDate.getTime()).commit();
    }

    public static Date getDateClick() {
        // When no date has been stored, the default is the current time, so a fresh install reads
        // as if the last click happened right now.
        return new Date(sharedpreferences.getLong("KEY_DATE", new Date().getTime()));
    }


    // RULES First Open
    public static Boolean getFirstOpen() {
        // False until setFirstOpen has run once; this class has no call that clears the key again.
        return sharedpreferences.getBoolean("KEY_OPEN_FIRST", false);
    }

    public static void setFirstOpen() {
        sharedpreferences.edit().putBoolean("KEY_OPEN_FIRST", true).commit();
    }

    // Stored total click count
    public static int getCountAllClick() {
        // Returns 0 when nothing has been stored yet.
        return sharedpreferences.getInt("COUNT_ALL_CLICK", 0);
    }

    public static void setCountAllClick(int countClick) {
        sharedpreferences.edit().putInt("COUNT_ALL_CLICK", countClick).commit();
    }

    // check APP IS ONLINE
    public static boolean checkIsOnline(Context ctx) {
        NetworkInfo activeNetwork;
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, as in airplane mode, gives false; a network still connecting
        // counts as online.
        activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        Log.d(TAG, "APP_IS_ONLINE :" + isConnected);
        return isConnected;
    }

    /**
     * Does network I/O on the calling thread, so it must run off the Android main thread, where
     * the platform throws NetworkOnMainThreadException, which is not caught here.
     */
    public static void loadConfigJson() {
        // LOAD JSON
        try {
            URL url = new URL(URI_FIREBASE);
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                String str = "";
                String data = "";
                // Lines are concatenated with no separator, which is harmless for JSON because
                // whitespace between tokens is optional.
                while (str != null) {
                    str = reader.readLine();
                    data = data + str;
                }
                reader.close();
                urlConnection.disconnect();
                try {

                    JSONObject jsonObj = new JSONObject(data);
                    JSONArray json_a = jsonObj.getJSONArray(JSON_ARRAY_NAME);

                    // Every matching entry is applied in turn, so when several share NAME_PACKAGE
                    // the last one wins. A missing or mistyped key throws JSONException, which
                    // ends the loop with the fields set so far kept and CONFIG_READ left as it
                    // was.
                    for (int i = 0; i < json_a.length(); i++) {
                        if (NAME_PACKAGE.equals(json_a.getJSONObject(i).getString("name_package"))) {
                            APP_LIVE = json_a.getJSONObject(i).getBoolean("app_live");
                            USE_ADS = json_a.getJSONObject(i).getBoolean("use_ads");
                            DEFAULT_ALL_CLICK = json_a.getJSONObject(i).getInt("default_all_click");
                            DEFAULT_TIME_CLICK = json_a.getJSONObject(i).getInt("default_time_click");
                            MOVE_STATUS = json_a.getJSONObject(i).getString("move_status");
                            MOVE_LINK = json_a.getJSONObject(i).getString("move_link");
                            MORE_APP = json_a.getJSONObject(i).getString("more_app");
                            TYPE_ADS = json_a.getJSONObject(i).getString("type_ads");
                            // Picks one of four key pairs: app_live selects prod or dev, and
                            // type_ads equal to "fb" selects the fb_ keys, any other value the ad_
                            // keys. Example: app_live true with type_ads "admob" reads
                            // ad_inter_prod and ad_banner_prod.
                            if (APP_LIVE) {
                                if (TYPE_ADS.equals("fb")) {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("fb_inter_prod");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("fb_banner_prod");
                                } else {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("ad_inter_prod");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("ad_banner_prod");
                                }
                            } else {
                                if (TYPE_ADS.equals("fb")) {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("fb_inter_dev");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("fb_banner_dev");
                                } else {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("ad_inter_dev");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("ad_banner_dev");
                                }
                            }
                            CONFIG_READ = true;
                        }
                    }
                } catch (JSONException e) {
                    // Each failure is only printed; the static fields keep whatever values they
                    // held before.
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static void getLoadConfigOnline(Context ctx) {
        // All four conditions must hold; once the ad IDs are filled or APP_ONLINE is true, later
        // calls do nothing. The offline check comes last, so connectivity is only queried when the
        // other guards pass.
        if (MAIN_AD_BANNER.isEmpty() &&
                MAIN_AD_INTER.isEmpty() && !APP_ONLINE
                && checkIsOnline(ctx)) {
            // Setting the flag before execute() means a second call made while the fetch is still
            // running cannot start another one.
            APP_ONLINE = true;
            AsyncFetch asyncFetch = new AsyncFetch();
            asyncFetch.execute();
        }
    }

    // FOR MainActivity Load Banner
    public static void getLoadConfigOnlineForMainActivity(Context ctx, final LinearLayout adContainerView) {
        // Same guard as getLoadConfigOnline; when it fails, this method neither fetches nor shows
        // a banner.
        if (MAIN_AD_BANNER.isEmpty() &&
                MAIN_AD_INTER.isEmpty() && !APP_ONLINE
                && checkIsOnline(ctx)) {
            APP_ONLINE = true;

            AsyncFetch asyncFetch = new AsyncFetch();
            asyncFetch.execute();

            // The banner is requested 1.5 s on, and then only once the fetch has finished, so it
            // uses the fetched MAIN_AD_BANNER; until then the timer starts again.
            new CountDownTimer(1500, 1500) {

                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick");
                }

                public void onFinish() {
                    // The fetch always reaches FINISHED, since doInBackground catches its checked
                    // exceptions and returns, so the restarts end once it completes, whether or
                    // not the IDs were filled.
                    if (asyncFetch.getStatus() != AsyncTask.Status.FINISHED) {
                        start();
                        return;
                    }
                    Advertisement.ViewBanner(ctx, adContainerView);
                }
            }.start();


        }

    }

    /**
     * Package-private twin of loadConfigJson with the same parsing and failure behaviour, so it
     * also must run off the main thread.
     */
    static void getJsonConfig() {
        // LOAD JSON
        try {
            URL url = new URL(URI_FIREBASE);
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                String str = "";
                String data = "";
                while (str != null) {
                    str = reader.readLine();
                    data = data + str;
                }
                reader.close();
                urlConnection.disconnect();
                try {

                    JSONObject jsonObj = new JSONObject(data);
                    JSONArray json_a = jsonObj.getJSONArray(JSON_ARRAY_NAME);

                    for (int i = 0; i < json_a.length(); i++) {
                        if (NAME_PACKAGE.equals(json_a.getJSONObject(i).getString("name_package"))) {
                            APP_LIVE = json_a.getJSONObject(i).getBoolean("app_live");
                            USE_ADS = json_a.getJSONObject(i).getBoolean("use_ads");
                            DEFAULT_ALL_CLICK = json_a.getJSONObject(i).getInt("default_all_click");
                            DEFAULT_TIME_CLICK = json_a.getJSONObject(i).getInt("default_time_click");
                            MOVE_STATUS = json_a.getJSONObject(i).getString("move_status");
                            MOVE_LINK = json_a.getJSONObject(i).getString("move_link");
                            MORE_APP = json_a.getJSONObject(i).getString("more_app");
                            TYPE_ADS = json_a.getJSONObject(i).getString("type_ads");
                            if (APP_LIVE) {
                                if (TYPE_ADS.equals("fb")) {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("fb_inter_prod");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("fb_banner_prod");
                                } else {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("ad_inter_prod");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("ad_banner_prod");
                                }
                            } else {
                                if (TYPE_ADS.equals("fb")) {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("fb_inter_dev");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("fb_banner_dev");
                                } else {
                                    MAIN_AD_INTER = json_a.getJSONObject(i).getString("ad_inter_dev");
                                    MAIN_AD_BANNER = json_a.getJSONObject(i).getString("ad_banner_dev");
                                }
                            }
                            CONFIG_READ = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same download and parse as loadConfigJson on a background thread and writes the
     * results straight into the static fields. Callers detect completion by polling getStatus(),
     * as the main-activity path does.
     */
    public static class AsyncFetch extends AsyncTask<String, String, String> {

        /**
         * Accumulates the whole response; an AsyncTask executes only once, so it never carries
         * text over from an earlier run.
         */
        String data = "";
        URL url = null;


        /**
         * Package-private, so instances can only be created from within this package.
         */
        AsyncFetch() {

        }

        @Override
        protected String doInBackground(String... params) {
            // LOAD JSON
            try {
                URL url = new URL(URI_FIREBASE);
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    String str = "";
                    while (str != null) {
                        str = reader.readLine();
                        data = data + str;
                    }
                    reader.close();
                    urlConnection.disconnect();
                    try {

                        JSONObject jsonObj = new JSONObject(data);
                        JSONArray json_a = jsonObj.getJSONArray(JSON_ARRAY_NAME);

                        // Matching and key selection follow the same rules as loadConfigJson,
                        // including last-match-wins and a partial update when a key is missing.
                        for (int i = 0; i < json_a.length(); i++) {
                            if (NAME_PACKAGE.equals(json_a.getJSONObject(i).getString("name_package"))) {
                                APP_LIVE = json_a.getJSONObject(i).getBoolean("app_live");
                                USE_ADS = json_a.getJSONObject(i).getBoolean("use_ads");
                                DEFAULT_ALL_CLICK = json_a.getJSONObject(i).getInt("default_all_click");
                                DEFAULT_TIME_CLICK = json_a.getJSONObject(i).getInt("default_time_click");
                                MOVE_STATUS = json_a.getJSONObject(i).getString("move_status");
                                MOVE_LINK = json_a.getJSONObject(i).getString("move_link");
                                MORE_APP = json_a.getJSONObject(i).getString("more_app");
                                TYPE_ADS = json_a.getJSONObject(i).getString("type_ads");
                                if (APP_LIVE) {
                                    if (TYPE_ADS.equals("fb")) {
                                        MAIN_AD_INTER = json_a.getJSONObject(i).getString("fb_inter_prod");
                                        MAIN_AD_BANNER = json_a.getJSONObject(i).getString("fb_banner_prod");
                                    } else {
                                        MAIN_AD_INTER = json_a.getJSONObject(i).getString("ad_inter_prod");
                                        MAIN_AD_BANNER = json_a.getJSONObject(i).getString("ad_banner_prod");
                                    }
                                } else {
                                    if (TYPE_ADS.equals("fb")) {
                                        MAIN_AD_INTER = json_a.getJSONObject(i).getString("fb_inter_dev");
                                        MAIN_AD_BANNER = json_a.getJSONObject(i).getString("fb_banner_dev");
                                    } else {
                                        MAIN_AD_INTER = json_a.getJSONObject(i).getString("ad_inter_dev");
                                        MAIN_AD_BANNER = json_a.getJSONObject(i).getString("ad_banner_dev");
                                    }
                                }

                                CONFIG_READ = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The return value carries nothing; results are read from the static fields after the
            // task has finished.
            return null;
        }


    }

}
