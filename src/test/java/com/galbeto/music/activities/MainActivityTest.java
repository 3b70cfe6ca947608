/*
 * Exercises MainActivity's home screen: three pages under a tab strip, switching pages by tapping
 * a tab or swiping, and a rate prompt limited to once a day. It also checks leaving the app with
 * the back key or through the exit dialog. Each test builds fresh activities through start.
 * Helpers advance scroll animations by drawing frames while looper time passes, read a tab's text
 * color, register a market package and collect the stopped-service intents. installMarket is
 * shared with MoreActivityTest.
 */
package com.galbeto.music.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import braridor.widget.ScrollableHomePageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.galbeto.music.playback.MediaPlaybackService;
import com.galbeto.music.view.ExitDialog;

import my.providers.downloads.DownloadService;

import mp3.download.mp3.download.free.mp3.download.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each call builds a new activity through create, start and resume, which is also when the
     * rate prompt is decided.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the frames of a scroll animation: the host draws the window while time passes. */
    private static void settle(MainActivity main) {
        // The canvas size is arbitrary; it only gives draw a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps advance one second of looper time. Drawing at each step matters
        // because View.draw calls computeScroll, which moves the scroll forward.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Child 1 of the page container is the tab strip, and the tab index selects its TextView.
     */
    private static int tabColor(MainActivity main, int tab) {
        ScrollableHomePageView pages = (ScrollableHomePageView) main.findViewById(R.id.page_container);
        TextView tv = (TextView) ((android.view.ViewGroup) pages.getChildAt(1)).getChildAt(tab);
        return tv.getCurrentTextColor();
    }

    @Test
    public void startShowsTheThreePagesWithTheFirstTabHighlighted() {
        MainActivity main = start();
        ScrollableHomePageView pages = (ScrollableHomePageView) main.findViewById(R.id.page_container);
        assertEquals(3, pages.getTotalPages());
        // Each page fills the container height minus the tab strip's height.
        assertEquals(pages.getHeight() - pages.getChildAt(1).getHeight(), pages.getPage(0).getHeight()); // below the tabs
        String[] ids = {"Search", "Local", "More"};
        for (int i = 0; i < ids.length; i++) {
            // Page i hosts the decor view of the embedded activity with id "Search", "Local" or
            // "More", in that order.
            assertSame(main.getLocalActivityManager().getActivity(ids[i]).getWindow().getDecorView(),
                    pages.getPage(i).getChildAt(0));
        }
        int highlight = main.getResources().getColor(R.color.title_hightlight);
        assertEquals(highlight, tabColor(main, 0));
        assertEquals(main.getResources().getColor(R.color.titlenormal), tabColor(main, 1));
    }

    @Test
    public void tappingATabShowsItsPage() {
        MainActivity main = start();
        ScrollableHomePageView pages = (ScrollableHomePageView) main.findViewById(R.id.page_container);
        // Tab 2 is the More tab.
        TextView more = (TextView) ((android.view.ViewGroup) pages.getChildAt(1)).getChildAt(2);
        more.performClick();
        settle(main);
        assertEquals(2, pages.getCurrentIndex());
        assertEquals(main.getResources().getColor(R.color.title_hightlight), tabColor(main, 2));
        assertEquals(main.getResources().getColor(R.color.titlenormal), tabColor(main, 0));
    }

    @Test
    public void swipingLeftShowsTheNextPage() {
        MainActivity main = start();
        ScrollableHomePageView pages = (ScrollableHomePageView) main.findViewById(R.id.page_container);
        // The swipe presses at 80% of the width, makes six 20 ms moves of 10% each, and lifts at
        // 20% at 140 ms. That is 60% of the width to the left, which must move from page 0 to page
        // 1.
        int w = pages.getWidth();
        float y = pages.getHeight() * 0.75f;
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 6; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    w * 0.8f - i * w * 0.1f, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        settle(main);
        assertEquals(1, pages.getCurrentIndex());
        assertEquals(main.getResources().getColor(R.color.title_hightlight), tabColor(main, 1));
    }

    @Test
    public void rateDialogShowsOncePerDayUntilOk() {
        start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        // Dismissing with the negative button, then starting again on the same day, shows no new
        // dialog: the latest is still the first one.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        start();
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        aDayPasses();
        MainActivity main = start();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        // Clears earlier intents so the next started activity must come from the OK click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        installMarket();
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With the market installed, OK opens the app's market details page.
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());

        aDayPasses();
        // After OK, even a day later, no new prompt appears.
        start();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void okWithoutTheMarketSaysSoAndOpensNothing() {
        MainActivity main = start();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a market package, OK shows a toast and starts no activity.
        assertEquals(main.getString(R.string.market_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void installMarket() {
        PackageInfo market = new PackageInfo();
        // The package manager then reports a package with the market name, which the market checks
        // look for.
        market.packageName = MainActivity.MARKET_PACKAGE_NAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
    }

    /** Moves the stored time of the last prompt a day and a minute back. */
    private static void aDayPasses() {
        // Mode 0 is private mode. For example, a stored last_launch of L becomes L − 86,460,000
        // ms. commit writes synchronously, so the next start reads the new value.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("rate_app_mp3_file", 0);
        long last = sp.getLong("last_launch", 0);
        sp.edit().putLong("last_launch", last - AlarmManager.INTERVAL_DAY - 60000).commit();
    }

    @Test
    public void backOnceWarnsAndBackTwiceExits() {
        MainActivity main = start();
        // The same event is sent twice with no time passing in between. The first press only
        // warns; the second finishes the activity and stops both services.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertStoppedServices(MediaPlaybackService.class, DownloadService.class);
    }

    /**
     * Drains every recorded stop and checks that each expected class is among them. Other stops
     * and their order are ignored.
     */
    private static void assertStoppedServices(Class<?>... services) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = app.getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        for (Class<?> service : services) {
            assertTrue(stopped.contains(service.getName()));
        }
    }

    @Test
    public void exitDialogMinimizesExitsOrCancels() {
        MainActivity main = start();
        ExitDialog dialog = main.onCreateExitDialog();
        dialog.show();
        // Button 1 minimizes: it starts a HOME intent and closes the dialog.
        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(dialog.isShowing());

        dialog = main.onCreateExitDialog();
        dialog.show();
        // Button 3 closes the dialog without finishing the activity.
        dialog.findViewById(R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        dialog = new ExitDialog(main); // buttons given once it shows
        dialog.show();
        boolean[] clicked = {false};
        // Buttons given after show still take effect: the new listener runs on the click.
        dialog.setButton(new String[] {"Again"}, new DialogInterface.OnClickListener[] {(d, w) -> clicked[0] = true});
        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);

        dialog = main.onCreateExitDialog();
        dialog.show();
        // Button 2 exits: it finishes the activity and stops both services.
        dialog.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertStoppedServices(MediaPlaybackService.class, DownloadService.class);
    }
}
