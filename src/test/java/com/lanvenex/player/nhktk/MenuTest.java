/*
 * Tests of the main menu's buttons. They cover the songs button with and without a loaded
 * interstitial, rate and like opening the store or, when it cannot be resolved, its web page, and
 * share through a chooser. They also cover the about dialog and the redirect when move_status is
 * "1".
 */
package com.lanvenex.player.nhktk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase {

    @Test
    public void songsButtonOpensTheSongList() throws Exception {
        MainMenu menu = menu();
        menu.findViewById(R.id.btnsong).performClick();
        follow(menu, MainActivity.class);
        assertEquals(1, Global.getCountAllClick());
    }

    @Test
    public void firstSongsTapShowsTheLoadedAdOnceThenTapsAreCounted() throws Exception {
        // With ads on, the splash loads an interstitial that is still cached when the menu opens.
        serve(entry(APP, false, true, "0", "admob"));
        MainMenu menu = menu();
        assertTrue(Advertisement.getInterstitialAdTest(menu).isLoaded());
        menu.findViewById(R.id.btnsong).performClick();
        // No activity starts immediately because the ad is shown first; the list opens after idle.
        assertNull(shadowOf(menu).getNextStartedActivity());
        idle();
        follow(menu, MainActivity.class);
        // After the first songs tap, the first-open flag is set.
        assertTrue(Global.getFirstOpen());
        assertEquals(2, Global.getCountAllClick()); // the splash counted one

        // Counted path: the count (3) is not above DEFAULT_ALL_CLICK (3), so the list opens at once.
        menu.findViewById(R.id.btnsong).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, Global.getCountAllClick());
    }

    @Test
    public void rateAndLikeOpenTheStoreOrItsWebPage() throws Exception {
        MainMenu menu = menu();
        Uri market = Uri.parse("market://details?id=" + APP);
        menu.findViewById(R.id.imgrate).performClick();
        assertEquals(market, shadowOf(menu).getNextStartedActivity().getData());
        menu.findViewById(R.id.imglike).performClick();
        assertEquals(market, shadowOf(menu).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP));
        // A resolver entry for the web intent only, with no real app behind it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, an intent that nothing resolves makes startActivity throw;
        // the market intent fails and the menu falls back to the web URL registered above.
        shadowOf(app).checkActivities(true);
        for (int id : new int[] {R.id.imgrate, R.id.imglike}) {
            menu.findViewById(id).performClick();
            assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
        }
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() throws Exception {
        MainMenu menu = menu();
        menu.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Songs Offline", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // contains, because the share text holds more than the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + APP));
    }

    @Test
    public void aboutShowsADialogThatOkCloses() throws Exception {
        MainMenu menu = menu();
        menu.findViewById(R.id.btnabout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.btnok).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void moveStatusOneOpensTheMoveLinkAndFinishesTheMenu() throws Exception {
        // With move_status "1", the menu opens move_link and finishes as it starts.
        serve(entry(APP, false, false, "1", "admob"));
        MainMenu menu = menu();
        assertEquals(Uri.parse("http://127.0.0.1/moved"), shadowOf(menu).getNextStartedActivity().getData());
        assertTrue(menu.isFinishing());
    }
}
