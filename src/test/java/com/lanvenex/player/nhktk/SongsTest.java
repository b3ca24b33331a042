/*
 * Tests of the song list and the player. They check the rows, playback with lyrics and a
 * notification, per-row progress, and the lyrics toggle. They also check delete from a row's
 * options, the notification and player lifecycle, and the banner for each ad type. The gate that
 * shows an interstitial before playing or showing lyrics is tested too: the click count must pass
 * DEFAULT_ALL_CLICK, enough minutes must have passed since the last ad, and an ad must be loaded.
 * The last test checks how getLoadAds counts minutes.
 */
package com.lanvenex.player.nhktk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class SongsTest extends AppTestBase {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static float progress(MainActivity songs, int position) {
        // A row's progress bar is sized by its LinearLayout weight, which these tests read as the
        // played fraction, from 0 to 1.
        return ((LinearLayout.LayoutParams) row(songs, position).findViewById(R.id.song_progress_view).getLayoutParams()).weight;
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void listShowsTheSeventeenSongs() throws Exception {
        MainActivity songs = songs();
        RecyclerView list = songs.findViewById(R.id.recyclerView);
        // Titles and asset names are numbered from 1 to 17 in row order.
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("Phobia Feat Yovie", text(row(songs, 0), R.id.audio_title));
        assertEquals("1.mp3", text(row(songs, 0), R.id.tvurl));
        assertEquals(0f, progress(songs, 0), 0f);
        // Row 16 has to be scrolled into view first because row only sees rows that are laid out.
        list.scrollToPosition(16);
        idle();
        assertEquals("Jet Lag Feat Simple Plan ", text(row(songs, 16), R.id.audio_title));
        assertEquals("17.mp3", text(row(songs, 16), R.id.tvurl));
    }

    @Test
    public void tappingARowPlaysItWithItsLyricsAndANotification() throws Exception {
        MainActivity songs = songs();
        row(songs, 2).performClick();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.jcplayer).getVisibility());
        assertEquals("Lirik 3: Terluka\n", text(songs.getWindow().getDecorView(), R.id.txtLirik));
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("Terluka", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The player starts on the looper, so idle runs it before the newest player's state is
        // read.
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void timeUpdatesFillThePlayingRowOnly() throws Exception {
        MainActivity songs = songs();
        row(songs, 0).performClick();
        // With the 10 s duration from setUp, 3.1 s of play gives about 0.3.
        idleFor(3100);
        assertEquals(0.3f, progress(songs, 0), 0.05f);
        row(songs, 1).performClick();
        idleFor(1100);
        assertEquals(0.1f, progress(songs, 1), 0.05f);
        // Playing row 1 resets the bar of row 0 to zero.
        assertEquals(0f, progress(songs, 0), 0f);
    }

    @Test
    public void lyricButtonTogglesBetweenLyricsAndList() throws Exception {
        MainActivity songs = songs();
        Button button = songs.findViewById(R.id.btnLirik);
        button.performClick();
        // The button labels carry three spaces of padding on each side.
        assertEquals("   Hidden Lyric   ", button.getText().toString());
        assertEquals(View.VISIBLE, songs.findViewById(R.id.scrollLirik).getVisibility());
        assertEquals(View.GONE, songs.findViewById(R.id.recyclerView).getVisibility());
        button.performClick();
        assertEquals("   Show Lyric   ", button.getText().toString());
        assertEquals(View.GONE, songs.findViewById(R.id.scrollLirik).getVisibility());
        assertEquals(View.VISIBLE, songs.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void deleteFromARowsOptionsRemovesTheSongAndKeepsTheOthersLyrics() throws Exception {
        MainActivity songs = songs();
        row(songs, 1).findViewById(R.id.btn_opsi).performClick();
        // The options popup is added to the window manager as its own window, so it is the last
        // view there; find reaches its ListView, and item 0 is delete.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(songs.getWindowManager())).getViews();
        find(windows.get(windows.size() - 1), ListView.class).performItemClick(null, 0, 0);
        assertEquals("Delete song at position 1", ShadowToast.getTextOfLatestToast());
        // The player's playlist shrinks at once, while the adapter's count changes only after
        // idle.
        assertEquals(16, ((JcPlayerView) songs.findViewById(R.id.jcplayer)).getMyPlaylist().size());
        idle();
        assertEquals(16, ((RecyclerView) songs.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Row 1 now holds the former third song, and its lyrics are still "Lirik 3", so lyrics
        // follow the song and not the position.
        assertEquals("Terluka", text(row(songs, 1), R.id.audio_title));
        row(songs, 1).performClick();
        idle();
        assertEquals("Lirik 3: Terluka\n", text(songs.getWindow().getDecorView(), R.id.txtLirik));
    }

    @Test
    public void playerDrivenChangesReachTheScreen() throws Exception {
        // With 2000 ms songs, the first song has ended after 2.5 s and the second is playing, so
        // its lyrics show.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainActivity songs = songs();
        row(songs, 0).performClick();
        idleFor(2500);
        assertEquals("Lirik 2: Terbang\n", text(songs.getWindow().getDecorView(), R.id.txtLirik));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        ViewGroup player = songs.findViewById(R.id.jcplayer);
        ((ViewGroup) player.getChildAt(1)).getChildAt(1).performClick(); // pause
        // Pausing from the player posts the notification again after cancelAll.
        assertEquals(1, notifications().size());
        manager.cancelAll();
        // Pausing the activity also posts it again; only stop and destroy clear it and end the
        // newest player.
        controller.pause();
        assertEquals(1, notifications().size());
        controller.stop().destroy();
        assertEquals(0, notifications().size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void bannerForAdmobAndForFb() throws Exception {
        for (String type : new String[] {"admob", "fb"}) {
            serve(entry(APP, false, true, "0", type));
            // Reset on each pass so the banner loads again for each type.
            Global.ADS_LOADED = Global.BANNER_LOAD = false;
            LinearLayout banner = songs().findViewById(R.id.ladView);
            assertEquals(1, banner.getChildCount());
            Class<?> expected = type.equals("fb") ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class;
            assertEquals(expected, banner.getChildAt(0).getClass());
            assertTrue(Global.ADS_LOADED);
            assertTrue(Global.BANNER_LOAD);
        }
    }

    /**
     * Opens the list with ads on, then sets the click count and an ad date minutesAgo in the past,
     * both in Global and in the stored click date.
     */
    MainActivity adSongs(int count, int minutesAgo) throws Exception {
        serve(entry(APP, false, true, "0", "admob"));
        MainActivity songs = songs();
        Global.COUNT_ALL_CLICK = count;
        Global.lastDateAds = new Date(System.currentTimeMillis() - minutesAgo * 60_000L);
        Global.setLastDateClick(Global.lastDateAds);
        return songs;
    }

    /**
     * Checks that the song plays without an ad in between and that the count is one above what
     * adSongs set.
     */
    void assertPlaysAtOnce(MainActivity songs, int count) {
        row(songs, 0).performClick();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.jcplayer).getVisibility());
        assertEquals(count, Global.getCountAllClick());
    }

    @Test
    public void showLyricShowsALoadedAdFirstWhenTheGateOpens() throws Exception {
        // Count 3 becomes 4 on the tap, which is above the config's 3, and 2 minutes is at least
        // its 1 minute; with an ad loaded, the ad shows first, and the lyrics appear after idle
        // with the count reset and the click date renewed.
        MainActivity songs = adSongs(3, 2);
        long before = System.currentTimeMillis();
        songs.findViewById(R.id.btnLirik).performClick();
        assertEquals(View.GONE, songs.findViewById(R.id.scrollLirik).getVisibility());
        idle();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.scrollLirik).getVisibility());
        assertEquals(0, Global.getCountAllClick());
        assertTrue(Global.getDateClick().getTime() >= before);
        assertTrue(Advertisement.getInterstitialAdTest(songs).isLoaded());
    }

    @Test
    public void songTapShowsTheAdFirstWhenCountMinutesAndLoadAllAllow() throws Exception {
        MainActivity songs = adSongs(3, 2);
        long before = System.currentTimeMillis();
        row(songs, 0).performClick();
        assertEquals(View.GONE, songs.findViewById(R.id.jcplayer).getVisibility());
        idle();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.jcplayer).getVisibility());
        assertEquals(0, Global.getCountAllClick());
        assertTrue(Global.getDateClick().getTime() >= before);
    }

    @Test
    public void songTapPlaysAtOnceWhenTheCountIsNotAboveTheLimit() throws Exception {
        // Count 2 becomes 3, which is not above 3.
        assertPlaysAtOnce(adSongs(2, 2), 3);
    }

    @Test
    public void songTapPlaysAtOnceWhenTooFewMinutesPassed() throws Exception {
        // 0 minutes is below the config's 1 minute.
        assertPlaysAtOnce(adSongs(3, 0), 4);
    }

    @Test
    public void songTapPlaysAtOnceWhenNoAdIsLoaded() throws Exception {
        MainActivity songs = adSongs(3, 2);
        // With the cached ad dropped, no loaded ad is available, so the song plays at once.
        dropCachedAd();
        assertPlaysAtOnce(songs, 4);
        assertFalse(Advertisement.getInterstitialAdTest(songs).isLoaded());
    }

    @Test
    public void aFailedInterstitialLoadIsRetriedAMinuteLaterNotAtOnce() throws Exception {
        // Set directly so that the interstitial load starts without a fetch.
        Global.CONFIG_READ = true;
        Global.MAIN_AD_INTER = "inter";
        setOnline(false);
        InterstitialAd ad = Advertisement.getInterstitialAdTest(app);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the load fails
        // After the failed load the looper is idle, so no retry was queued to run at once.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        setOnline(true);
        // Only after a minute of looper time, with the network back, does the retried load
        // succeed.
        idleFor(60_000);
        assertTrue(ad.isLoaded());
    }

    @Test
    public void getLoadAdsCountsWholeMinutesSinceTheLastAd() {
        Global.DEFAULT_TIME_CLICK = 5;
        Date now = new Date();
        // 5 minutes meets DEFAULT_TIME_CLICK and 3 does not. 62 minutes and a day plus 3 minutes
        // also pass, so the check uses total elapsed minutes rather than the minute part of the
        // difference.
        assertTrue(Global.getLoadAds(new Date(now.getTime() - 5 * 60_000L), now));
        assertFalse(Global.getLoadAds(new Date(now.getTime() - 3 * 60_000L), now));
        assertTrue(Global.getLoadAds(new Date(now.getTime() - 62 * 60_000L), now));
        assertTrue(Global.getLoadAds(new Date(now.getTime() - (24 * 60 + 3) * 60_000L), now));
    }
}
