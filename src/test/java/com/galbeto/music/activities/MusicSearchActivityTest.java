/*
 * Drives the search page embedded in MainActivity against a local test music service. Each test
 * writes tagged MP3 files into the service's song folder, enters a query, and checks the progress
 * dialog, the numbered result rows, the empty-list text, and what the song dialog's buttons start.
 * setUp calls TestMusicService.start() before building MainActivity, and then takes the page from
 * MainActivity's children under the id "Search". Background work is either polled with waitUntil,
 * or held with holdAsyncTasks and released by counting down its latch and calling
 * finishAsyncTasks; holding is how cancellation and overlapping searches are tested.
 */
package com.galbeto.music.activities;

import static com.galbeto.music.testing.TestMusicService.finishAsyncTasks;
import static com.galbeto.music.testing.TestMusicService.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.music.playback.MediaPlaybackActivity;
import com.galbeto.music.testing.TestMp3;
import com.galbeto.music.testing.TestMusicService;
import com.galbeto.music.view.SongDialog;
import com.tortanor.music.database.TableManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import my.providers.downloads.DownloadPage;
import my.providers.downloads.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mp3.download.mp3.download.free.mp3.download.R;

@RunWith(RobolectricTestRunner.class)
public class MusicSearchActivityTest {

    /**
     * Used to read expected strings and, through its shadow, to see the activities, services and
     * toasts that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder returned by TestMusicService.start(); tests write MP3 files here before searching so
     * the service has songs to match.
     */
    private File songs;
    private MainActivity main;
    private MusicSearchActivity page;

    @Before
    public void setUp() throws Exception {
        songs = TestMusicService.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search page is not built on its own; it is the child that MainActivity's
        // LocalActivityManager holds under "Search", so every view lookup goes through this
        // instance.
        page = (MusicSearchActivity) main.getLocalActivityManager().getActivity("Search");
    }

    /**
     * Takes the same path a user does, filling the query box and clicking the button; the search
     * then runs in the background, so callers must wait for its outcome.
     */
    private void search(String query) {
        ((EditText) page.findViewById(R.id.edit_search)).setText(query);
        page.findViewById(R.id.btn_search).performClick();
    }

    /**
     * The page uses the ListActivity ids: android.R.id.list for the results and android.R.id.empty
     * for the text shown when there are none.
     */
    private ListView results() {
        return (ListView) page.findViewById(android.R.id.list);
    }

    private String emptyText() {
        return ((TextView) page.findViewById(android.R.id.empty)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view with no recycled view, then reads one TextView from
     * it, so rows can be checked without being laid out on screen.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Searches, waits for the results, taps the row and gives the song dialog. */
    private SongDialog tapResult(String query, int count, int position) throws Exception {
        search(query);
        // The count must match exactly; a query that matches two files passes 2, and waitUntil
        // keeps polling until the list reaches that size.
        waitUntil(() -> results().getCount() == count);
        results().performItemClick(null, position, position);
        // The tap opens a SongDialog, fetched as the newest dialog; in the tests below button1
        // plays, button2 downloads and button3 shares.
        return (SongDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchShowsWaitingThenNumberedResults() throws Exception {
        TestMp3.write(new File(songs, "harbor1.mp3"), "Blue Harbor", "Kestrel Lane", "Tides");
        TestMp3.write(new File(songs, "harbor2.mp3"), "Lights", "Harbor Band", "Nightfall");
        TestMp3.write(new File(songs, "other.mp3"), "Other", "Nobody", "None");
        // "harbor" matches two of the three files, one by title ("Blue Harbor") and one by artist
        // ("Harbor Band"), so matching ignores case; other.mp3 matches nothing and the count
        // settles at 2.
        search("harbor");
        // Read right after the click, before any result arrives, so the progress dialog must
        // already be showing.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        waitUntil(() -> results().getCount() == 2);
        assertFalse(waiting.isShowing());
        // Row numbers start at 1 and end with a dot, while list positions start at 0.
        assertEquals("1.", text(results(), 0, R.id.tvNum));
        assertEquals("2.", text(results(), 1, R.id.tvNum));
        assertEquals("Lights", text(results(), 1, R.id.songName));
        assertEquals("Harbor Band", text(results(), 1, R.id.tvArtist));
        assertEquals("Nightfall", text(results(), 1, R.id.tvAlbum));
    }

    @Test
    public void noMatchShowsNoResultAndOfflineNetworkUnavailable() throws Exception {
        EditText edit = (EditText) page.findViewById(R.id.edit_search);
        edit.setText("zebra quartz");
        // Pressing Enter in the query box starts a search just as the button does.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // On no match the list stays empty, so the only sign the search finished is the empty text
        // being filled.
        waitUntil(() -> emptyText().length() > 0);
        assertEquals(app.getString(R.string.no_result), emptyText());

        // Clearing the active network makes the device look offline; the same query then reports
        // network_unavailable instead of no_result.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("zebra quartz");
        waitUntil(() -> emptyText().length() > 0);
        assertEquals(app.getString(R.string.network_unavailable), emptyText());
    }

    @Test
    public void blankQueryStartsNothing() {
        // A query of spaces only counts as blank: no progress dialog opens and no adapter is ever
        // set on the list.
        search("   ");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(results().getAdapter());
    }

    @Test
    public void cancellingTheDialogCancelsTheSearch() throws Exception {
        TestMp3.write(new File(songs, "cobalt.mp3"), "Cobalt", "Cobalt", "Cobalt");
        // The latch keeps background tasks from finishing until it is counted down, so the cancel
        // below lands while the search is still running.
        CountDownLatch gate = TestMusicService.holdAsyncTasks();
        search("cobalt");
        ShadowDialog.getLatestDialog().cancel();
        // Runs the main looper so the dialog's cancel handling completes before the held search is
        // let go.
        shadowOf(main.getMainLooper()).idle();
        gate.countDown();
        finishAsyncTasks();
        // Once released, the cancelled search adds no rows and leaves the empty text blank rather
        // than showing no_result.
        assertEquals(0, results().getCount());
        assertEquals("", emptyText());
    }

    @Test
    public void aNewSearchDropsThePreviousOnesResults() throws Exception {
        TestMp3.write(new File(songs, "quince.mp3"), "Quince", "Q", "Q");
        TestMp3.write(new File(songs, "fennel.mp3"), "Fennel", "F", "F");
        // Both searches are started while held, so the first has not finished when the second
        // begins.
        CountDownLatch gate = TestMusicService.holdAsyncTasks();
        search("quince");
        search("fennel");
        gate.countDown();
        finishAsyncTasks();
        // Only the second search's single result is left, even though the first search also
        // finished after the release.
        assertEquals(1, results().getCount());
        assertEquals("Fennel", text(results(), 0, R.id.songName));
    }

    @Test
    public void playNowOpensPlayerOrSaysPlayFailed() throws Exception {
        TestMp3.write(new File(songs, "velvet1.mp3"), "Velvet Morning", "Ana Ro", "Dawn");
        TestMp3.write(new File(songs, "velvet2.mp3"), "Velvet Gone", "Ana Ro", "Dawn");
        SongDialog dialog = tapResult("velvet", 2, 0);
        dialog.getButton1().performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MediaPlaybackActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        new File(songs, "velvet2.mp3").delete(); // gone from the service: no link
        // Tapping the second row again uses the list already on screen; with its file deleted,
        // play shows the play_failed toast instead of opening the player.
        results().performItemClick(null, 1, 1);
        ((SongDialog) ShadowDialog.getLatestDialog()).getButton1().performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.play_failed), ShadowToast.getTextOfLatestToast());
        // The player start from the first tap was already consumed above, so null here means the
        // failed play started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareSendsTitleAndLink() throws Exception {
        TestMp3.write(new File(songs, "saffron.mp3"), "Saffron", "Ode", "Spice");
        tapResult("saffron", 1, 0).getButton3().performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // share_msg3 takes three arguments: the title fills the first two and the song's link the
        // third.
        assertEquals(app.getString(R.string.share_msg3, "Saffron", "Saffron",
                "http://localhost:18080/files/saffron.mp3"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadSavesSongAndDownloadTasksShowsDone() throws Exception {
        File source = TestMp3.write(new File(songs, "amber.mp3"), "Amber Road", "Lio", "Maps");
        // Tapping row 4 of the Local page starts the download task list; that started intent is
        // used to build DownloadPage so its list can be read later.
        ListView localList = ((LocalActivity) main.getLocalActivityManager().getActivity("Local")).getListView();
        localList.performItemClick(null, 4, localList.getAdapter().getItemId(4));
        DownloadPage tasks = Robolectric.buildActivity(DownloadPage.class, shadowOf(app).getNextStartedActivity())
                .setup().get();

        // Drains the services started so far, so the next started service seen is the one the
        // download button starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the player's binding
        }
        tapResult("amber road", 1, 0).getButton2().performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric only records startService calls, so DownloadService is built from the
        // recorded intent and given a start command with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        ListView list = tasks.getListView();
        // Waits until the newest task row shows download_done.
        waitUntil(() -> list.getCount() > 0 && text(list, list.getCount() - 1, R.id.download_state)
                .equals(app.getString(R.string.download_done)));
        assertEquals("Amber Road", text(list, list.getCount() - 1, R.id.download_title));
        // The saved file is named after the tag title, not the source file name, and lands in the
        // external storage's music folder.
        File file = new File(Environment.getExternalStorageDirectory(), "music/Amber Road.mp3");
        // Equal length shows that the whole source file was copied.
        assertEquals(source.length(), file.length());
        // The database row for the saved path keeps the link the song was downloaded from.
        assertEquals("http://localhost:18080/files/amber.mp3",
                TableManager.getInstance().queryTableSongsByPath(file.getPath()).getLink());
    }
}
