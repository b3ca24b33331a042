/*
 * Plays a fixed list of seventeen bundled MP3 assets through a JcPlayerView, lists them in a
 * RecyclerView through AudioAdapter, and shows lyrics text read from an asset file picked by the
 * track's position field. Song taps and the show-lyrics button both raise a click counter kept in
 * Global and, when ads are on, may show an interstitial first. The real action (setSongChange or
 * setShowLyrics) then runs either at once or from the ad's onAdClosed callback. Player callbacks
 * keep the lyrics and the adapter's progress display in step with playback. AsyncFetch downloads a
 * JSON config and copies the entry matching Global.NAME_PACKAGE into Global's static fields.
 */
package com.lanvenex.player.nhktk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.gauravk.audiovisualizer.visualizer.BarVisualizer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to initPlaylist in onCreate as the listener, so the player callbacks below report on this
 * activity's player.
 */
public class MainActivity extends AppCompatActivity implements OnInvalidPathListener, JcPlayerManagerListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private JcPlayerView player;
    private AudioAdapter audioAdapter;
    private Button btnLirik;
    private TextView txtLirik;
    private ScrollView scrollLirik;
    /**
     * Lyrics asset paths indexed by a track's position field; loadDataFromAsset looks entries up
     * here.
     */
    private String[] assetSrc;
    /**
     * Path of the most recently opened lyrics asset.
     */
    public String assetLirik ;
    LinearLayout loadViewBan2;
    private BarVisualizer barVisualizer;
    private RelativeLayout rela_player_activity;
    /**
     * Adapter index of the last tapped song, or -1 before any tap; passed to the adapter on every
     * time update.
     */
    private int postionClickSong = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);
        assetSrc = getResources().getStringArray(R.array.assetLirik);
        btnLirik = findViewById(R.id.btnLirik);
        txtLirik = findViewById(R.id.txtLirik);
        barVisualizer = findViewById(R.id.bar_visualizer);
        scrollLirik = findViewById(R.id.scrollLirik);
        rela_player_activity = findViewById(R.id.rela_player_activity);
        loadViewBan2 = findViewById(R.id.ladView);
        // The banner is requested only if ads are enabled at creation; AsyncFetch may change
        // Global.USE_ADS later.
        if(Global.USE_ADS)
        Advertisement.ViewBanner(MainActivity.this,loadViewBan2);
        btnLirik.setOnClickListener(new btnClickListner());
        // Each entry pairs a display title with an asset file; two entries share the title "Apa
        // Bisa" but point at different files.
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        jcAudios.add(JcAudio.createFromAssets("Phobia Feat Yovie", "1.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Terbang", "2.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Terluka", "3.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Apa Bisa", "4.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Apa Bisa", "5.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Cinta Jangan Pergi", "6.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Cuci Mata", "7.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Ku Ingin Sendiri", "8.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Saat Kau Jauh", "9.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Sendiri", "10.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Tak Bisa Memiliki", "11.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Kasih Kau Telah Pergi", "12.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Kembali Feat 7kurcaci", "13.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Yolanda Feat Kangen Band", "14.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Berbeda", "15.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Pelan pelan saja", "16.mp3"));
        jcAudios.add(JcAudio.createFromAssets("Jet Lag Feat Simple Plan ", "17.mp3"));
        // The playlist must exist before adapterSetup, which hands player.getMyPlaylist() to the
        // adapter.
        player.initPlaylist(jcAudios, this);
        adapterSetup();

    }

    /**
     * Switches to lyrics mode by hiding the song list and showing the lyrics scroll view;
     * btnClickListner reverses this.
     */
    void setShowLyrics() {
        btnLirik.setText("   Hidden Lyric   ");
        scrollLirik.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Binds the adapter to the player's own playlist list, so removals made through the player and
     * notified here keep both in step. Change animations stay off except inside removeItem.
     */
    private void adapterSetup(){
        audioAdapter = new AudioAdapter(this, player.getMyPlaylist() , rela_player_activity);
        audioAdapter.setOnItemClickListener(new ClickList());
        LinearLayoutManager manager=new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Handles list taps; the song-tap path counts the click, applies the same ad gating as
     * btnClickListner, and ends in setSongChange.
     */
    private class ClickList implements AudioAdapter.OnItemClickListener {
        @Override
        public void onItemClick(final int position) {
            // Runs on every tap before the counting; what it loads is decided inside Global.
            Global.getLoadConfigOnlineForMainActivity(MainActivity.this,loadViewBan2);
            // The counter is raised in memory and saved before being read back below.
            Global.COUNT_ALL_CLICK = Global.COUNT_ALL_CLICK + 1;
            Global.setCountAllClick(Global.COUNT_ALL_CLICK);

            if(Global.USE_ADS) {
                final Date dateNow = Calendar.getInstance().getTime();
                int  countAllClick = Global.getCountAllClick();

                Log.d(TAG,"COUNT_ALL_CLICK = " + countAllClick + ", DEFAULT_ALL_CLICK =" + Global.DEFAULT_ALL_CLICK );
                Global.checkClickDate(dateNow);
                // An interstitial is considered only once the stored count exceeds
                // DEFAULT_ALL_CLICK; with a threshold of 3, a count of 4 is the first that passes.
                if(countAllClick > Global.DEFAULT_ALL_CLICK) {
                    // getLoadAds compares the last ad date with now to decide whether another ad
                    // may show.
                    if (Global.getLoadAds(Global.lastDateAds, dateNow)) {// new quang cao
                        final InterstitialAd mInterstitialAd = Advertisement.getInterstitialAdTest(MainActivity.this);
                        // If no ad is loaded yet the song plays at once and the counter is not
                        // reset, so the next tap checks again.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    Log.d(TAG, "onAdLoaded Item Click");
                                }
                                @Override
                                public void onAdClosed() {
                                    // The song starts only after the ad is dismissed; the next ad
                                    // is requested, and the counter and last-ad date are reset and
                                    // saved, restarting both the click and the time windows.
                                    super.onAdClosed();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    setSongChange(position);
                                    Global.COUNT_ALL_CLICK = 0;
                                    Global.setCountAllClick(Global.COUNT_ALL_CLICK);
                                    Global.lastDateAds = dateNow;
                                    Global.setLastDateClick(dateNow);
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            setSongChange(position);
                        }
                    } else { // con han chua toi gio toi dien
                        setSongChange(position);
                    }
                } else { // chua double all click
                    setSongChange(position);
                }
            } else {
                setSongChange(position);
            }
        }

        @Override
        public void onSongItemDeleteClicked(int position) {
            // Tells the user which index is being removed, then removes it.
            Toast.makeText(MainActivity.this, "Delete song at position " + position, Toast.LENGTH_SHORT).show();
            removeItem(position);
        }
    }

    /**
     * Plays the tapped entry, remembers its adapter index for progress updates, loads its lyrics,
     * and shows the player with its notification. The index must lie inside the current playlist
     * or get throws.
     */
    void  setSongChange(int position) {

        player.playAudio(player.getMyPlaylist().get(position));
        // Lyrics are chosen by the audio's own position field, which need not equal the adapter
        // index.
        int judulLirik = (player.getMyPlaylist()).get(position).getPosition();
        postionClickSong = position;
        loadDataFromAsset(judulLirik);
        player.setVisibility(View.VISIBLE);
        player.createNotification();
    }

    /**
     * Removes from the player's playlist first and then notifies the adapter at the same index;
     * change animations are enabled only around this notification.
     */
    private void removeItem(int position){
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        player.removeAudio(player.getMyPlaylist().get(position));
        audioAdapter.notifyItemRemoved(position);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Reads the whole lyrics asset into txtLirik after scrolling back to the top. The buffer is
     * sized from available() and filled by one read(). An IOException, such as a missing asset,
     * leaves the earlier lyrics on screen; an index outside assetSrc throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public void loadDataFromAsset(int postition) {
        try {
            assetLirik = assetSrc[postition];
            scrollLirik.scrollTo(0, 0);

            InputStream is = getAssets().open(assetLirik);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            // new String(byte[]) decodes with the platform default charset.
            txtLirik.setText(new String(buffer));
        } catch (IOException ex) {
            return;
        }
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        Log.d(TAG, "onPathError");
    }

    @Override
    public void onCompletedAudio() {
        Log.d(TAG, "onCompletedAudio");
    }

    @Override
    public void onContinueAudio(JcStatus jcStatus) {
        Log.d(TAG, "onContinueAudio");
    }

    @Override
    public void onJcpError(Throwable throwable) {
        Log.d(TAG, "onJcpError");
    }

    @Override
    public void onPaused(JcStatus jcStatus) {
        // The notification is recreated on pause, as it also is in setSongChange and onPause.
        player.createNotification();
        Log.d(TAG, "onPaused");
    }

    @Override
    public void onPlaying(JcStatus jcStatus) {
        Log.d(TAG, "onPlaying");
    }

    @Override
    public void onPreparedAudio(JcStatus jcStatus) {
        Log.d(TAG, "onPreparedAudio");
        // Lyrics are refreshed here as well, from the prepared audio's position field, so they
        // follow whatever track the player prepares and not only list taps.
        loadDataFromAsset(jcStatus.getJcAudio().getPosition());
        // Raised in memory only; unlike the tap paths, the count is not saved here.
        Global.COUNT_ALL_CLICK =Global.COUNT_ALL_CLICK + 1;
    }

    @Override
    public void onStopped(JcStatus jcStatus) {
        Log.d(TAG, "onStopped");
    }

    @Override
    public void onTimeChanged(JcStatus jcStatus) {

        // Called on each playback time tick to forward progress to the adapter.
        updatePlayerRunning(jcStatus);
        Log.d(TAG, "onTimeChanged");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.d(TAG, "onPointerCaptureChanged");
    }

    /**
     * Hiding the lyrics is immediate and does not count a click; showing them goes through the
     * same counting and interstitial gating as a song tap.
     */
    private class btnClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (scrollLirik.getVisibility() == View.VISIBLE) {
                btnLirik.setText("   Show Lyric   ");
                scrollLirik.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                Global.getLoadConfigOnlineForMainActivity(MainActivity.this,loadViewBan2);
                Global.COUNT_ALL_CLICK = Global.COUNT_ALL_CLICK + 1;
                Global.setCountAllClick(Global.COUNT_ALL_CLICK);
                if(Global.USE_ADS) {
                    final Date dateNow = Calendar.getInstance().getTime();
                    // Unlike the song-tap path, the last-ad date is reloaded from storage before
                    // the date check.
                    Global.lastDateAds = Global.getDateClick();
                    int  countAllClick = Global.getCountAllClick();
                    Log.d(TAG,"COUNT_ALL_CLICK = " + countAllClick + ", DEFAULT_ALL_CLICK =" + Global.DEFAULT_ALL_CLICK );
                    // checkClickDate runs with the current time before the threshold test; its
                    // effect lives in Global.
                    Global.checkClickDate(dateNow);

                    if(countAllClick> Global.DEFAULT_ALL_CLICK ) {
                    if(Global.getLoadAds(Global.lastDateAds,dateNow)) {// new quang cao
                        final InterstitialAd mInterstitialAd = Advertisement.getInterstitialAdTest(MainActivity.this);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    Log.d(TAG, "onAdLoaded Btn Lriys");
                                }
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Lyrics appear only after the ad closes, and the counter and
                                    // last-ad date are reset and saved, as on the song-tap path.
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    setShowLyrics();
                                    Global.COUNT_ALL_CLICK = 0;
                                    Global.setCountAllClick(Global.COUNT_ALL_CLICK);
                                    Global.lastDateAds = dateNow;
                                    Global.setLastDateClick(dateNow);
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            // With no loaded ad, lyrics show at once and the counter keeps
                            // growing.
                            setShowLyrics();
                        }
                    } else { // con han chua toi gio toi dien
                        setShowLyrics();
                    }
                    }  else { // chua double all click
                        setShowLyrics();
                    }
                } else {
                    setShowLyrics();
                }
                }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.kill();
    }
    /**
     * Progress is the fraction of elapsed time, alpha = 1 - (duration - position) / duration; with
     * a duration of 200000 ms and a position of 50000 ms this gives 1 - 150000/200000 = 0.25. It
     * is posted to the UI thread so the adapter is updated there whatever thread delivers the
     * tick.
     */
    private void updatePlayerRunning(final JcStatus jcStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float alpha = 1 - ((float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration());
                audioAdapter.updatePlayerRunning(jcStatus.getJcAudio() , alpha, postionClickSong);
            }
        });
    }
    /**
     * Background task that fetches the remote JSON config from Global.URI_FIREBASE. For the array
     * entry whose name_package equals Global.NAME_PACKAGE, it writes the flags, thresholds, links
     * and ad unit IDs into Global's static fields, setting CONFIG_READ last. Results reach callers
     * only through those fields.
     */
    public static class AsyncFetch extends AsyncTask<String, String, String> {

        String data =  "";
        URL url = null;

        private AsyncFetch() {
        }

        /**
         * Accepts a Context but keeps no reference to it.
         */
        AsyncFetch(Context context) {
            this();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(Global.URI_FIREBASE).openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                // Concatenates every line read, without separators, into data until readLine
                // returns null.
                while (line != null){
                    line = bufferedReader.readLine();
                    data = data + line;
                }
                bufferedReader.close();
                httpURLConnection.disconnect();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray(Global.JSON_ARRAY_NAME);

                    // Each matching entry is applied in turn, so a later duplicate overwrites an
                    // earlier one.
                    for (int i = 0; i < jsonArray.length(); i++){
                        if (Global.NAME_PACKAGE.equals(jsonArray.getJSONObject(i).getString("name_package"))) {
                            Global.APP_LIVE = jsonArray.getJSONObject(i).getBoolean("app_live");
                            Global.USE_ADS = jsonArray.getJSONObject(i).getBoolean("use_ads");
                            Global.DEFAULT_ALL_CLICK = jsonArray.getJSONObject(i).getInt("default_all_click");
                            Global.DEFAULT_TIME_CLICK = jsonArray.getJSONObject(i).getInt("default_time_click");
                            Global.MOVE_STATUS = jsonArray.getJSONObject(i).getString("move_status");
                            Global.MOVE_LINK = jsonArray.getJSONObject(i).getString("move_link");
                            Global.MORE_APP = jsonArray.getJSONObject(i).getString("more_app");
                            Global.TYPE_ADS = jsonArray.getJSONObject(i).getString("type_ads");
                            // app_live selects the _prod keys and otherwise the _dev keys;
                            // type_ads "fb" selects the fb_ keys and any other value the ad_ keys.
                            if(Global.APP_LIVE) {
                                //chay tren google play
                                if (Global.TYPE_ADS.equals("fb")) { // dung loai quang cao Facebook
                                    Global.MAIN_AD_INTER = jsonArray.getJSONObject(i).getString("fb_inter_prod");
                                    Global.MAIN_AD_BANNER = jsonArray.getJSONObject(i).getString("fb_banner_prod");
                                } else {
                                    Global.MAIN_AD_INTER = jsonArray.getJSONObject(i).getString("ad_inter_prod");
                                    Global.MAIN_AD_BANNER = jsonArray.getJSONObject(i).getString("ad_banner_prod");
                                }
                            } else {
                                // chay debug trong studio
                                if (Global.TYPE_ADS.equals("fb")) { // dung them loai quang cao Facebook
                                    Global.MAIN_AD_INTER = jsonArray.getJSONObject(i).getString("fb_inter_dev");
                                    Global.MAIN_AD_BANNER = jsonArray.getJSONObject(i).getString("fb_banner_dev");
                                } else {
                                    Global.MAIN_AD_INTER = jsonArray.getJSONObject(i).getString("ad_inter_dev");
                                    Global.MAIN_AD_BANNER = jsonArray.getJSONObject(i).getString("ad_banner_dev");
                                }
                            }
                                // Set only after every field of a matching entry has been read; a
                                // missing key throws JSONException before this line, leaving the
                                // flag as it was while the fields already read stay written.
                                Global.CONFIG_READ = true;
                            }
                        }
                    } catch (JSONException e) {
                    // A parse error or missing key is printed and the task ends without changing
                    // anything further.
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Always returns null; callers read Global instead.
            return null;
    }



}
}
