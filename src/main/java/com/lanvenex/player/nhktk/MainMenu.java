/*
 * Entry menu with buttons to open the song list, rate or like the app in the store, share a store
 * link, and show an about dialog. When the remote config sets MOVE_STATUS to "1", onCreate instead
 * opens MOVE_LINK in a viewer and finishes. Opening the song list counts the click in Global and,
 * with ads on, may show an interstitial first. On the very first open one shows whenever it is
 * loaded; after that only past the click threshold and when getLoadAds allows. MainActivity starts
 * either at once or from onAdClosed.
 */
package com.lanvenex.player.nhktk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Calendar;
import java.util.Date;

/**
 * Every listened view's click reaches onClick below, which dispatches by view id.
 */
public class MainMenu extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = MainMenu.class.getSimpleName();
    Button btnSong, btnAbout, btnOk;
    ImageView imgLike, imgShare, imgRate, imgMain;
    Dialog customDialog;
    private InterstitialAd interstitialFb;
    LinearLayout loadViewBan1;
    ProgressDialog loadInter;
    private com.google.android.gms.ads.InterstitialAd minterstitialGoogle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        loadViewBan1 = findViewById(R.id.loadViewBan1);
        btnSong = findViewById(R.id.btnsong);
        btnAbout = findViewById(R.id.btnabout);
        imgLike = findViewById(R.id.imglike);
        imgShare = findViewById(R.id.imgshare);
        imgRate = findViewById(R.id.imgrate);
        imgMain = findViewById(R.id.imgMain);
        btnAbout.setOnClickListener(this);
        btnSong.setOnClickListener(this);
        imgRate.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgLike.setOnClickListener(this);
        // Uses whatever MOVE_STATUS Global holds when the menu is created.
        if (Global.MOVE_STATUS.equals("1")) {
            String url = Global.MOVE_LINK;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            MainMenu.this.finish();
        }

    }

    void resetCount() {
    }

    /**
     * Starts MainActivity on top of this menu without finishing the menu.
     */
    void showMainActivity()
    {
        startActivity(new Intent(this, MainActivity.class));
    }
    @Override
    public void onClick(final View view) {
        // The market: intent is built on every click but used only by the rate and like cases; its
        // flags keep the store page out of history and in its own task.
        Uri uri = Uri.parse("market://details?id=" + MainMenu.this.getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        switch (view.getId()) {
            case R.id.btnsong:
                // This path calls getLoadConfigOnline without a banner view, unlike MainActivity.
                Global.getLoadConfigOnline(MainMenu.this);
                Global.COUNT_ALL_CLICK = Global.COUNT_ALL_CLICK + 1;
                Global.setCountAllClick(Global.COUNT_ALL_CLICK);
                if (Global.USE_ADS) {
                    final Date dateNow = Calendar.getInstance().getTime();
                    Global.lastDateAds = Global.getDateClick();
                    final com.google.android.gms.ads.InterstitialAd mInterstitialAd = Advertisement.getInterstitialAdTest(MainMenu.this);
                    // The saved first-open flag chooses between the first-open rule, which ignores
                    // the click threshold and dates, and the regular threshold rule.
                    boolean FirstOpenBoolean = Global.getFirstOpen();
                    int counAllClick = Global.getCountAllClick();
                    Log.d(TAG, "COUNT_ALL_CLICK = " + counAllClick + ", DEFAULT_ALL_CLICK =" + Global.DEFAULT_ALL_CLICK);
                    Log.d(TAG, "CheckPref = " + FirstOpenBoolean);
                    if (!FirstOpenBoolean) { // first open quang cao openapp
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // Marks the first open as done both in memory and in storage,
                                    // so later taps take the threshold branch; the click counter
                                    // is not reset here.
                                    super.onAdClosed();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    showMainActivity();
                                    Global.FIRST_OPEN = true;
                                    Global.lastDateAds = dateNow;
                                    Global.setLastDateClick(dateNow);
                                    Global.setFirstOpen();
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            showMainActivity();
                        }
                    } else {
                        // From here the gating matches MainActivity's song tap: threshold, then
                        // date check, then a loaded ad.
                        Global.checkClickDate(dateNow);

                        if (counAllClick > Global.DEFAULT_ALL_CLICK) {
                            if (Global.getLoadAds(Global.lastDateAds, dateNow)) {// new quang cao
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            Log.d(TAG, "onAdLoaded Btn Song");
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                            showMainActivity();
                                            // The counter and last-ad date are reset and saved
                                            // only once the ad has been dismissed.
                                            Global.COUNT_ALL_CLICK = 0;
                                            Global.setCountAllClick(Global.COUNT_ALL_CLICK);
                                            Global.lastDateAds = dateNow;
                                            Global.setLastDateClick(dateNow);
                                        }
                                    });
                                    mInterstitialAd.show();

                                } else {
                                    showMainActivity();
                                }
                            } else { // con han chua toi gio toi dien
                                showMainActivity();
                            }
                        } else { // chua double all click
                            showMainActivity();
                        }
                    }
                } else {
                    showMainActivity();
                }

                break;

            case R.id.imgrate:
                try {
                    // If no app handles market: URIs, the catch falls back to the store's web page
                    // in a browser.
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainMenu.this.getPackageName())));
                }
                break;

            case R.id.imgshare:
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\nLet me recommend Songs Offline\n\n";
                    // The shared link uses a fixed package name rather than getPackageName(), and
                    // any failure to launch the chooser is silently swallowed.
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.lanvenex.player.nhktk" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sendIntent, "Choose one"));
                } catch (Exception e) {
                }
                break;
            case R.id.imglike:
                try {
                    // Same behaviour as the rate case.
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainMenu.this.getPackageName())));
                }
                break;
            case R.id.btnabout:
                // A new dialog is built on each tap; btnOk is found in the dialog's layout, not
                // the activity's.
                customDialog = new Dialog(MainMenu.this);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.about_dialog);
                customDialog.setCancelable(true);
                btnOk = customDialog.findViewById(R.id.btnok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
                break;
        }

    }

}
