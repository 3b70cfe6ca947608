/*
 * Plays test MP3s through MediaPlaybackService and checks what the player screen, the Local page
 * lists and the database show. setUp makes every media source report 3000 ms with
 * ShadowMediaPlayer, creates the service and registers its binder, so that binding through
 * MusicUtils reaches that same instance; tearDown unbinds. Songs reach the player either from a
 * Local list row (openLocal, then tap) or from an outside view intent (openExternal). Playback
 * time then advances only by idling the main looper, so idling 3000 ms runs a song to its end.
 */
package com.galbeto.music.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.music.activities.LocalSongsActivity;
import com.galbeto.music.activities.MainActivity;
import com.galbeto.music.activities.OpenExternalMusicFileActivity;
import com.galbeto.music.testing.TestMp3;
import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import mp3.download.mp3.download.free.mp3.download.R;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    private Application app;
    private MediaPlaybackService service;
    private MainActivity main;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "music");
        // MediaInfo(3000, 0) gives each source a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        service = Robolectric.setupService(MediaPlaybackService.class);
        // Any bindService call for this component gets the service's binder, so activities and
        // tests share one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        MusicUtils.unbindFromService(app);
    }

    /**
     * Moves the main looper's clock forward by ms, running every task that falls due; idleFor(0)
     * runs only tasks already due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MediaPlaybackActivity startPlayer() {
        // Consumes the next started intent and checks that it targets the player before building
        // it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPlaybackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaPlaybackActivity.class, intent).setup().get();
    }

    /** Opens the file as another app would: MainActivity with the download.view action. */
    private MediaPlaybackActivity openExternal(File file) {
        Intent view = new Intent("mp3.download.mp3.download.free.mp3.download.action.download.view",
                Uri.fromFile(file));
        main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // MainActivity passes the view intent on to OpenExternalMusicFileActivity, which is built
        // from that started intent and in turn starts the player.
        Robolectric.buildActivity(OpenExternalMusicFileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        return startPlayer();
    }

    private Song add(String title) throws Exception {
        // The file lives under dir, named after the title, and its tags match the database row.
        Song song = new Song(title, "X", "Al", TestMp3.write(new File(dir, title + ".mp3"), title, "X", "Al").getPath());
        TableManager.getInstance().insertTableSongs(song);
        return song;
    }

    /** Taps the Local page's row and returns the list it opens, loaded. */
    private Activity openLocal(int row) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row picks the list: the tests below use row 0 for the songs list and row 2 for the
        // list of played songs.
        ListActivity local = (ListActivity) main.getLocalActivityManager().getActivity("Local");
        local.getListView().performItemClick(null, row, local.getListAdapter().getItemId(row));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity class is whatever the row's intent names, so one helper builds any of the
        // lists.
        Activity list = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The list loads in the background; loading_bar turning GONE marks it as filled.
        waitFor(() -> list.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        return list;
    }

    private MediaPlaybackActivity tap(Activity songs, int row) throws Exception {
        ((ListView) songs.findViewById(R.id.song_list)).performItemClick(null, row, row);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return startPlayer();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5000 ms of wall time, running due looper tasks between checks and
        // sleeping 5 ms so background threads can progress; it fails with "timed out" after that.
        for (idleFor(0); !done.getAsBoolean(); idleFor(0)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each click is followed by 100 ms of looper time so the service and the screen catch up.
        idleFor(100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String highlighted(Activity player) {
        Spanned shown = (Spanned) ((TextView) player.findViewById(R.id.lrc_text)).getText();
        // The lyric view marks the current line with a TextAppearanceSpan; the text under the
        // first such span is the highlighted line.
        TextAppearanceSpan span = shown.getSpans(0, shown.length(), TextAppearanceSpan.class)[0];
        return shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString();
    }

    @Test
    public void songsRowTapPlaysFromItAndOpensThePlayer() throws Exception {
        add("A");
        add("B");
        add("C");
        // Tapping row 1 starts at B; after 3000 ms B ends and C follows, so the queue continues
        // from the tapped row.
        MediaPlaybackActivity player = tap(openLocal(0), 1);
        idleFor(100);
        assertEquals("B", text(player, R.id.trackname));
        assertTrue(service.isPlaying());
        idleFor(3000); // B ends, C plays
        assertEquals("C", service.getCurrentSong().getTitle());
        assertEquals("C", text(player, R.id.trackname));
    }

    @Test
    public void playerButtonsActOnTheService() throws Exception {
        add("A");
        add("B");
        MediaPlaybackActivity player = tap(openLocal(0), 0);
        click(player, R.id.next);
        assertEquals("B", text(player, R.id.trackname));
        click(player, R.id.prev);
        assertEquals("A", text(player, R.id.trackname));
        click(player, R.id.pause);
        assertFalse(service.isPlaying());
        // The pause button's label flips: it reads play while paused and pause while playing.
        assertEquals(app.getString(R.string.play), text(player, R.id.pause));
        click(player, R.id.pause);
        assertTrue(service.isPlaying());
        assertEquals(app.getString(R.string.pause), text(player, R.id.pause));
    }

    @Test
    public void playAllStartsAtTheFirst() throws Exception {
        add("A");
        add("B");
        Activity songs = openLocal(0);
        shadowOf(songs).clickMenuItem(R.id.play_all);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MediaPlaybackActivity player = startPlayer();
        assertEquals("A", text(player, R.id.trackname));
        click(player, R.id.list); // back to the list playback started from
        assertEquals(LocalSongsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shuffleAllPlaysTheWholeLibrary() throws Exception {
        add("A");
        add("B");
        add("C");
        shadowOf(openLocal(0)).clickMenuItem(R.id.shuffle_all);
        Set<String> played = new HashSet<String>();
        // Each of three rounds plays one song for 3000 ms; a set of 3 titles shows every song
        // played once, and after the third ends nothing is current.
        for (int i = 0; i < 3; i++) {
            idleFor(50);
            played.add(service.getCurrentSong().getTitle());
            idleFor(3000);
        }
        assertEquals(3, played.size());
        assertNull(service.getCurrentSong());
    }

    @Test
    public void allPlayedListsThePlayedMostRecentFirst() throws Exception {
        Song a = add("A");
        add("B");
        add("C");
        tap(openLocal(0), 0);
        idleFor(100);
        // The short sleep gives B a later wall-clock play date than A, so their order in the
        // played list is fixed.
        Thread.sleep(5);
        idleFor(3000); // A ends, B plays
        ListView played = (ListView) openLocal(2).findViewById(R.id.song_list);
        assertEquals(2, played.getAdapter().getCount());
        assertEquals("B", ((Song) played.getAdapter().getItem(0)).getTitle());
        assertEquals("A", ((Song) played.getAdapter().getItem(1)).getTitle());
        // A, which played to its end, was counted once.
        assertEquals(1, TableManager.getInstance().queryTableSongsByPath(a.getFilePath()).getPlayCount());
    }

    @Test
    public void externalFilePlaysInThePlayer() throws Exception {
        File file = TestMp3.write(new File(dir, "ext.mp3"), "Outside", "Band", "Album");
        MediaPlaybackActivity player = openExternal(file);
        idleFor(1000);
        assertTrue(service.isPlaying());
        assertEquals(file.getPath(), service.getCurrentSong().getFilePath());
        assertEquals("Outside", text(player, R.id.trackname));
        assertEquals("Band", text(player, R.id.artistname));
        // The 3000 ms duration set in setUp shows as 0:03.
        assertEquals("0:03", text(player, R.id.totaltime));
    }

    @Test
    public void lyricBesideTheSongIsHighlightedForThePosition() throws Exception {
        // With no tag the track name falls back to the file name; the lyric is found as the .lrc
        // file with the same base name beside it.
        File file = TestMp3.write(new File(dir, "sung.mp3"), null, null, null);
        FileWriter lrc = new FileWriter(new File(dir, "sung.lrc"));
        lrc.write("[00:00.00]One\n[00:01.00]Two\n[00:02.00]Three\n[00:02.50]End\n");
        lrc.close();
        MediaPlaybackActivity player = openExternal(file);
        assertEquals("sung.mp3", text(player, R.id.trackname));
        // About 1200 ms in lies between the 1.00 and 2.00 tags, so "Two" is current.
        idleFor(1200);
        assertEquals("Two", highlighted(player));
        // About 2700 ms in is past the 2.50 tag, so the last line is current.
        idleFor(1500); // the last line
        assertEquals("End", highlighted(player));

        File bare = TestMp3.write(new File(dir, "bare.mp3"), "Bare", null, null);
        player = openExternal(bare);
        // Without an .lrc beside it, the lyric view shows no_lyric.
        assertEquals(app.getString(R.string.no_lyric), text(player, R.id.lrc_text));

        for (String s : Arrays.asList("A", "B")) {
            add(s);
            Files.writeString(new File(dir, s + ".lrc").toPath(), "[00:00.00]" + s + "\n");
        }
        player = tap(openLocal(0), 0);
        assertEquals("A", highlighted(player));
        click(player, R.id.next); // the same line number in the next song's lyric
        assertEquals("B", highlighted(player));
    }

    @Test
    public void playbackMenuItemOpensThePlayerOnWhatPlays() throws Exception {
        openExternal(TestMp3.write(new File(dir, "menu.mp3"), "Menu", "M", "A"));
        idleFor(500);
        Activity local = main.getLocalActivityManager().getActivity("Local");
        shadowOf(local).clickMenuItem(R.id.playback);
        assertEquals("Menu", text(startPlayer(), R.id.trackname));
    }

    @Test
    public void backTwiceStopsPlaybackAndTheServices() throws Exception {
        openExternal(TestMp3.write(new File(dir, "exit.mp3"), "Exit", "E", "A"));
        idleFor(500);
        assertTrue(service.isPlaying());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(service.isPlaying());
        // After two backs, MusicUtils no longer holds a service reference.
        assertNull(MusicUtils.getService());
        assertTrue(main.isFinishing());
        // The download service is stopped first and the playback service second.
        assertEquals("my.providers.downloads.DownloadService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MediaPlaybackService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theQueueStopsAfterItsLastSong() throws Exception {
        Song last = new Song("Last", "L", "A", TestMp3.write(new File(dir, "last.mp3"), null, null, null).getPath());
        // The queue is an empty Song followed by last, starting at index 1, so last is the queue's
        // final entry.
        service.open(new ArrayList<Song>(Arrays.asList(new Song(), last)), 1);
        idleFor(100);
        assertEquals(Song.STATE_PLAYING, last.getPlayState());
        // When last ends, nothing is current and its state is stopped; play does not wrap back to
        // index 0.
        idleFor(3000);
        assertNull(service.getCurrentSong());
        assertEquals(Song.STATE_STOPPED, last.getPlayState());
    }
}
