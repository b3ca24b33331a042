/*
 * Shows a fullscreen splash screen while a background task downloads a JSON config and copies the
 * entry for this app's package into Global fields. After a fixed 1.5 second timer, it either tries
 * to show an interstitial ad or goes straight to MainMenu. The fetch and the timer are not linked,
 * so the USE_ADS check in onFinish reads whatever the fetch has written by then; a slow or failed
 * download leaves the earlier value in place. The click count and last ad date are read and
 * written through Global, which gets its SharedPreferences first in onCreate.
 */
package com.lanvenex.player.nhktk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    private static final String TAG = SplashScreen.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at the very start of onCreate, before any Global helper below runs.
        Global.sharedpreferences = getSharedPreferences(Global.MY_PREFERENCES, Context.MODE_PRIVATE);
        // Set language
        String checkLanguage = Global.DEFAULT_LANGUAGE;
        // The language comes from Global.DEFAULT_LANGUAGE; it becomes the JVM default and is
        // pushed into the base context's resources, so the layout inflated below resolves strings
        // in that language.
        Locale locale = new Locale(checkLanguage);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        Global.NAME_PACKAGE = getApplicationContext().getPackageName();
        // This must run before setContentView, because Android rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_splash_screen);

        //Kiểm tra app có đang online hay ko ?
        Global.APP_ONLINE = Global.checkIsOnline(this);
        // When offline, the stored last ad date is loaded here, since the ad path that would
        // otherwise load it may not run.
        if(!Global.APP_ONLINE){
            Global.lastDateAds = Global.getDateClick();
        }

        // Runs on a background thread, with no callback that tells the timer when it has finished.
        AsyncFetch asyncFetch = new AsyncFetch(this);
        asyncFetch.execute();
        // Gives the fetch 1.5 seconds to fill Global.USE_ADS before onFinish picks which path to
        // take.
        CountDownTimer countDownTimer = new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick");
            }

            @Override
            public void onFinish() {
                if(Global.USE_ADS){
                    loadedAds();
                }else{
                    openedMainMenu();
                }
            }
        }.start();
    }

    /**
     * Increments the stored click count before anything else, e.g. a stored 3 becomes 4 and is
     * written back, then calls checkClickDate with the current time. If the interstitial is not
     * already loaded, it opens the menu at once rather than waiting for a load.
     */
    void loadedAds() {
        // Captured once and declared final so the listener below can store this exact time when
        // the ad closes.
        final Date dateNow = Calendar.getInstance().getTime();
        Global.lastDateAds = Global.getDateClick();
        Global.COUNT_ALL_CLICK = Global.getCountAllClick();
        Global.COUNT_ALL_CLICK++;
        Global.setCountAllClick(Global.COUNT_ALL_CLICK);
        int countAllClick = Global.getCountAllClick();
        Log.d(TAG, "COUNT_ALL_CLICK = " + countAllClick + ", DEFAULT_ALL_CLICK =" + Global.DEFAULT_ALL_CLICK);
        // Check DateClick
        Global.checkClickDate(dateNow);
        // getParent is null unless this activity is embedded in another, so in the usual case it
        // falls back to itself.
        Activity activity = this.getParent();
        if (activity == null) {
            activity = this;
        }
        final InterstitialAd mInterstitialAd = Advertisement.getInterstitialAdTest(activity);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // The listener is attached after show(), and its close and failure paths are what move
            // the user on to the menu.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed");
                    // Requests a fresh ad into the same instance, so the next show has one ready.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                    // Closing an ad resets the click count to 0 and saves dateNow as the last ad
                    // time.
                    Global.COUNT_ALL_CLICK = 0;
                    Global.setCountAllClick(Global.COUNT_ALL_CLICK);
                    Global.lastDateAds = dateNow;
                    Global.setLastDateClick(Global.lastDateAds);
                    openedMainMenu();
                }
                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad");
                    openedMainMenu();
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded");
                }
            });
        } else {
            openedMainMenu();
        }
    }

    /**
     * Uses an empty bundle and the NEW_TASK flag, then calls finish() so Back from the menu does
     * not return to the splash.
     */
    void openedMainMenu() {
        Activity activity = this.getParent();
        if (activity == null) {
            activity = this;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, MainMenu.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Being a static nested class, it holds no reference to the activity.
     */
    public static class AsyncFetch extends AsyncTask<String, String, String> {

        /**
         * Holds the response text as it is read in; only doInBackground fills it.
         */
        String data = "";
        URL url = null;

        private AsyncFetch() {
        }

        AsyncFetch(Context context) {
            this();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Download the remote JSON config
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(Global.URI_FIREBASE).openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));


                String line = "";
                // Reads until readLine returns null and joins the lines with no separators, which
                // JSON parsing does not need.
                while (line != null) {
                    line = bufferedReader.readLine();
                    data = data + line;
                }
                bufferedReader.close();
                urlConnection.disconnect();

                try {
                    // Scans the named array for the entry whose name_package equals this app's
                    // package id. If no entry matches, the Global fields keep their earlier
                    // values. A missing key throws JSONException part way through, and fields
                    // already copied keep their new values.
                    JSONObject root = new JSONObject(data);
                    JSONArray dataArray = root.getJSONArray(Global.JSON_ARRAY_NAME);
                    for (int i = 0; i < dataArray.length(); i++) {
                        if (Global.NAME_PACKAGE.equals(dataArray.getJSONObject(i).getString("name_package"))) {
                            Global.APP_LIVE = dataArray.getJSONObject(i).getBoolean("app_live");
                            Global.USE_ADS = dataArray.getJSONObject(i).getBoolean("use_ads");
                            Global.DEFAULT_ALL_CLICK = dataArray.getJSONObject(i).getInt("default_all_click");
                            Global.DEFAULT_TIME_CLICK = dataArray.getJSONObject(i).getInt("default_time_click");
                            Global.MOVE_STATUS = dataArray.getJSONObject(i).getString("move_status");
                            Global.MOVE_LINK = dataArray.getJSONObject(i).getString("move_link");
                            Global.MORE_APP = dataArray.getJSONObject(i).getString("more_app");

                            Global.TYPE_ADS = dataArray.getJSONObject(i).getString("type_ads");
                            // APP_LIVE picks the prod or dev keys, and a TYPE_ADS of "fb" picks
                            // the fb_ keys, while any other value picks the ad_ keys. For example,
                            // app_live true with type_ads "admob" reads ad_inter_prod and
                            // ad_banner_prod.
                            if(Global.APP_LIVE){
                                if(Global.TYPE_ADS.equals("fb")){
                                    Global.MAIN_AD_INTER = dataArray.getJSONObject(i).getString("fb_inter_prod");
                                    Global.MAIN_AD_BANNER = dataArray.getJSONObject(i).getString("fb_banner_prod");
                                }else{
                                    Global.MAIN_AD_INTER = dataArray.getJSONObject(i).getString("ad_inter_prod");
                                    Global.MAIN_AD_BANNER = dataArray.getJSONObject(i).getString("ad_banner_prod");
                                }
                            }else{
                                if(Global.TYPE_ADS.equals("fb")){
                                    Global.MAIN_AD_INTER = dataArray.getJSONObject(i).getString("fb_inter_dev");
                                    Global.MAIN_AD_BANNER = dataArray.getJSONObject(i).getString("fb_banner_dev");
                                }else{
                                    Global.MAIN_AD_INTER = dataArray.getJSONObject(i).getString("ad_inter_dev");
                                    Global.MAIN_AD_BANNER = dataArray.getJSONObject(i).getString("ad_banner_dev");
                                }
                            }
                            // Set only after every field of the matching entry has been read
                            // without error.
                            Global.CONFIG_READ = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
