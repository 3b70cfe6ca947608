/*
 * Drives the Local page from MainActivity the way a user would: tapping its rows and the scan
 * menu, long-pressing songs and clicking dialog buttons. It checks the resulting lists, toasts,
 * database rows and MP3 tags. Songs are seeded as real MP3 files on external storage, together
 * with TableManager rows. Helpers open a page, wait for its loading bar to hide, then read each
 * row as "title/artist". Background work is awaited by polling, with the main looper idled before
 * each check. Local row 3 shows playlist 100, which the favorite button fills, and row 2 shows
 * playlist 200.
 */
package com.galbeto.music.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.music.playback.MediaPlaybackService;
import com.galbeto.music.playback.MusicUtils;
import com.galbeto.music.scanner.MediaScanner;
import com.galbeto.music.testing.TestMp3;
import com.galbeto.music.testing.TestMusicService;
import com.galbeto.music.view.EditTagsDialog;
import com.galbeto.music.view.SongDialog;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;
import com.tortanor.music.model.SongsBelong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * The Local page's jobs, driven from MainActivity. Each test starts with an empty library and
 * empty external storage: Robolectric gives every test a new application (whose onCreate calls
 * TableManager.init) with new data and storage folders. To empty the library within a test,
 * delete its songs with TableManager.deleteTableSongs.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {

    /**
     * Per-test application, the library singleton and the storage root where MP3 files are
     * written.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TableManager tbm = TableManager.getInstance();
    private final File ext = Environment.getExternalStorageDirectory();

    @Test
    public void scanAddsOnlyNewFilesAndListsThem() throws Exception {
        TestMp3.write(new File(ext, "Music/a.mp3"), "Song A", "Artist A", "Album A");
        // A file with no tags is listed under its file name without extension and "Unknown
        // Artist".
        TestMp3.write(new File(ext, "b.mp3"), null, null, null);
        LocalSongsActivity songs = open(0);
        scan(songs);
        // The scan's progress dialog message starts with "Found:".
        assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Found:"));
        assertEquals(asList("b/Unknown Artist", "Song A/Artist A"), songRows(songs));
        TestMp3.write(new File(ext, "Music/c.mp3"), "Song C", "Artist A", "Album A");
        // The second scan adds only c.mp3. Both the list and the table reach 3, so a and b were
        // not added again.
        scan(songs);
        assertEquals(3, songRows(songs).size());
        assertEquals(3, tbm.queryAllSongs().size());
        scan(songs); // nothing new: the library stays listed
        assertEquals(3, songRows(songs).size());
        // With nothing new found, the song list stays visible and the empty-result view stays
        // hidden.
        assertEquals(View.VISIBLE, list(songs).getVisibility());
        assertEquals(View.GONE, songs.findViewById(R.id.result).getVisibility());
        for (String path : asList("Music/a.mp3", "Music/c.mp3", "b.mp3")) {
            assertTrue(new File(ext, path).delete());
        }
        // Once every file is deleted, a scan shows the result view even though the three rows are
        // still in the table.
        scan(songs); // no .mp3 on storage
        assertEquals(View.VISIBLE, songs.findViewById(R.id.result).getVisibility());
    }

    @Test
    public void dismissingProgressCancelsScan() throws Exception {
        TestMp3.write(new File(ext, "a.mp3"), "Song A", "Artist A", "Album A");
        LocalSongsActivity songs = open(0);
        // Holds AsyncTask's serial executor, so the scan can't walk before the dialog closes.
        CountDownLatch gate = TestMusicService.holdAsyncTasks();
        // This queues the scan behind the held executor, so it cannot start walking storage yet.
        shadowOf(songs).clickMenuItem(R.id.scan);
        // Dismissing the progress dialog before the scan runs must cancel it, which the toast
        // below confirms.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(app.getString(R.string.scan_cancel), ShadowToast.getTextOfLatestToast());
        gate.countDown();
        CountDownLatch ended = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this runnable can
        // only run after the cancelled scan task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown); // runs once the cancelled scan ends
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        idle();
        // The cancelled scan must leave the scanning flag cleared and add no songs.
        assertTrue(!MediaScanner.getInstance().isScanning() && tbm.queryAllSongs().isEmpty());
    }

    @Test
    public void longPressFavoriteThenDelete() throws Exception {
        // Song a is inserted first and is expected at row 0.
        Song a = song("a.mp3", "A", "X", null);
        song("b.mp3", "B", "X", null);
        LocalSongsActivity songs = open(0);
        SongDialog d = longPress(songs, 0);
        assertEquals(app.getString(R.string.dlg_btn_add_to_favorites), d.getButton2().getText());
        click(d.getButton2());
        // The favorite button puts song a into playlist 100.
        assertEquals(a.getId(), tbm.queryTableSongsByPlayListId(100).get(0).getId());
        d = longPress(songs, 0);
        // On a song that is already a favorite, the same button reads "remove".
        assertEquals(app.getString(R.string.dlg_btn_remove_from_favorites), d.getButton2().getText());
        click(d.getButton2());
        assertTrue(tbm.queryTableSongsByPlayListId(100).isEmpty());
        // Button 3 deletes the song. Afterwards the list, the toast and the path lookup all
        // reflect the deletion.
        click(longPress(songs, 0).getButton3());
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("B/X"), songRows(songs));
        assertNull(tbm.queryTableSongsByPath(a.getFilePath()));
    }

    @Test
    public void editTagsWritesFileAndListWithDefaults() throws Exception {
        Song a = song("a.mp3", "A", "X", null);
        LocalSongsActivity songs = open(0);
        // Blank artist and album fields are written into the file's ID3v2 tag as "Unknown Artist"
        // and "Unknown Album".
        editTags(songs, "New", "", "");
        ID3v2 tag = new Mp3File(a.getFilePath()).getId3v2Tag();
        assertEquals(asList("New", "Unknown Artist", "Unknown Album"),
                asList(tag.getTitle(), tag.getArtist(), tag.getAlbum()));
        // With a blank title the row keeps "New", while the artist and the stored album take the
        // new values.
        editTags(songs, "", "Y", "Z");
        assertEquals(app.getString(R.string.edit_tags_success), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("New/Y"), songRows(songs));
        assertEquals("Z", tbm.queryTableSongsByPath(a.getFilePath()).getAlbum());
    }

    @Test
    public void setAsRingtoneShareAndUnsavedSong() throws Exception {
        // Registers the provider under authority "media". The ringtone insert then returns the
        // provider's id 7, which the ringtone URI below is checked against.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        song("a.mp3", "A", "X", null);
        song("b.mp3", "B", "X", "http://127.0.0.1/b");
        // This row points to a file that was never written, so at row 2 it tests the missing-file
        // case.
        Song gone = new Song("C", "X", "Al", new File(ext, "gone.mp3").getPath());
        tbm.insertTableSongs(gone);
        LocalSongsActivity songs = open(0);
        // Button 4 opens a second SongDialog, and its button 1 sets the song as the ringtone.
        click(longPress(songs, 0).getButton4());
        click(((SongDialog) ShadowDialog.getLatestDialog()).getButton1());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(asList("media", "7"), asList(ringtone.getAuthority(), ringtone.getLastPathSegment()));
        assertEquals("Set as ringtone", ShadowToast.getTextOfLatestToast());
        // A song without a link is shared with share_msg2, filled with its title twice. Song b,
        // which has a link, uses share_msg3 with the link appended.
        assertEquals(app.getString(R.string.share_msg2, "A", "A"), share(songs, 0));
        assertEquals(app.getString(R.string.share_msg3, "B", "B", "http://127.0.0.1/b"), share(songs, 1));
        // Long-pressing the row whose file is missing shows a toast and hides every button except
        // delete (button 3).
        SongDialog d = longPress(songs, 2);
        assertEquals(app.getString(R.string.music_file_not_exist), ShadowToast.getTextOfLatestToast());
        for (View b : asList(d.getButton1(), d.getButton2(), d.getButton4(), d.getButton5(), d.getButton6())) {
            assertEquals(View.GONE, b.getVisibility());
        }
        assertEquals(View.VISIBLE, d.getButton3().getVisibility());
    }

    @Test
    public void artistsWithCountsOpenTheirSongs() throws Exception {
        song("a.mp3", "A", "X", null);
        song("b.mp3", "B", "Y", null);
        song("c.mp3", "C", "X", null);
        ArtistActivity artists = open(1);
        ListView lv = (ListView) artists.findViewById(R.id.artist_list);
        // Each artist row shows its song count; X has two songs (a and c) and Y has one.
        assertEquals(asList("X/2 songs", "Y/1 songs"), rows(lv, R.id.txtArtist, R.id.txtSongCount));
        // Tapping the first artist starts ArtistSongsActivity with only that artist's songs.
        lv.performItemClick(null, 0, 0);
        Activity artistSongs = start(shadowOf(app).getNextStartedActivity());
        assertTrue(artistSongs instanceof ArtistSongsActivity);
        assertEquals(asList("A/X", "C/X"), songRows(artistSongs));
    }

    @Test
    public void favoritesAndAllPlayedListTheirPlaylists() throws Exception {
        Song a = song("a.mp3", "A", "X", null);
        Song b = song("b.mp3", "B", "X", null);
        Song c = song("c.mp3", "C", "X", null);
        // b is added to favorites before a, and the favorites page lists B first.
        tbm.addSongToPlaylist(b.getId(), 100);
        tbm.addSongToPlaylist(a.getId(), 100);
        // Playlist 200 rows are inserted directly as SongsBelong records, c before a, and row 2
        // lists them in that order.
        for (Song s : asList(c, a)) {
            SongsBelong belong = new SongsBelong();
            belong.setPlayListId(200);
            belong.setSongsId(s.getId());
            tbm.insertTableSongBelong(belong);
        }
        Activity favorites = open(3);
        assertEquals(asList("B/X", "A/X"), songRows(favorites));
        // Unfavoriting on the favorites page removes the row at once and leaves one song in
        // playlist 100.
        click(longPress(favorites, 0).getButton2());
        assertEquals(asList("A/X"), songRows(favorites));
        assertEquals(1, tbm.queryTableSongsByPlayListId(100).size());
        assertEquals(asList("C/X", "A/X"), songRows(open(2)));
    }

    @Test
    public void playingSongRowShowsPlayingIcon() throws Exception {
        // Every data source reports a 3000 ms duration, so the shadow player can prepare the song
        // when it is tapped.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Binds the real playback service so that tapping a row can start playback through
        // MusicUtils.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
                Robolectric.setupService(MediaPlaybackService.class).onBind(null));
        song("a.mp3", "A", "X", null);
        song("b.mp3", "B", "X", null);
        LocalSongsActivity songs = open(0);
        // Tapping row 1 (song b) starts playback. The wait below lasts until a current song is
        // set.
        list(songs).performItemClick(null, 1, 1);
        waitFor(() -> MusicUtils.getCurrentSong() != null);
        List<Integer> icons = new ArrayList<Integer>();
        for (int i = 0; i < 2; i++) {
            // Row views are built fresh, so each icon reflects the current playing state instead
            // of a recycled view.
            View icon = list(songs).getAdapter().getView(i, null, list(songs)).findViewById(R.id.image);
            // Reads which drawable resource each row's icon background was built from; only the
            // playing row should use ic_songs_playing.
            icons.add(shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        MusicUtils.unbindFromService(app);
        assertEquals(asList(R.drawable.ic_songs, R.drawable.ic_songs_playing), icons);
    }

    /** Stands in for the system's MediaStore provider: holds no rows, gives each insert id 7. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * An empty cursor with whatever columns were asked for, so any lookup finds no existing
         * row.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        /**
         * Every insert yields id 7, whatever the values.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes an MP3 with album "Al" and inserts a matching row. Callers compare the returned
     * song's getId and path with the rows they query later.
     */
    private Song song(String name, String title, String artist, String link) throws Exception {
        File file = TestMp3.write(new File(ext, name), title, artist, "Al");
        Song song = new Song(title, artist, "Al", file.getPath());
        song.setLink(link);
        tbm.insertTableSongs(song);
        return song;
    }

    /** Taps the Local page's row and returns the screen it opens, loaded. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int row) throws Exception {
        // Each call builds a new MainActivity, so the page is opened from a fresh home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Local page is the ListActivity registered under the id "Local".
        ListActivity local = (ListActivity) main.getLocalActivityManager().getActivity("Local");
        local.getListView().performItemClick(null, row, local.getListAdapter().getItemId(row));
        // The tap only records an intent; start turns it into a live activity.
        return (T) start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds the activity class named in the intent, passing the intent so its extras reach it.
     * The activity must have a loading_bar view, and the wait ends once that bar is hidden.
     */
    private Activity start(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        waitFor(() -> a.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Waits for both the scanner to go idle and the loading bar to hide, because the list reloads
     * after the scan ends.
     */
    private void scan(Activity songs) throws Exception {
        shadowOf(songs).clickMenuItem(R.id.scan);
        waitFor(() -> !MediaScanner.getInstance().isScanning()
                && songs.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.song_list);
    }

    private static List<String> songRows(Activity a) {
        return rows(list(a), R.id.txtName, R.id.txtArtist);
    }

    /**
     * Calls getView for each adapter position, so rows that are off-screen or never laid out are
     * read too.
     */
    private static List<String> rows(ListView lv, int id1, int id2) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) v.findViewById(id1)).getText() + "/" + ((TextView) v.findViewById(id2)).getText());
        }
        return rows;
    }

    private static SongDialog longPress(Activity a, int position) {
        ListView lv = list(a);
        // The listener is invoked directly with the position as the id; it must return true,
        // meaning it consumed the press.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position)); // no tap too
        return (SongDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Button 6 starts a chooser; the text to share is in the send intent wrapped inside it.
     */
    private String share(Activity a, int position) {
        click(longPress(a, position).getButton6());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Edits the song at row 0 only: opens the tag dialog, fills all three fields, then confirms.
     */
    private static void editTags(Activity a, String title, String artist, String album) {
        click(longPress(a, 0).getButton5());
        EditTagsDialog d = (EditTagsDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dlg_title)).setText(title);
        ((EditText) d.findViewById(R.id.dlg_artist)).setText(artist);
        ((EditText) d.findViewById(R.id.dlg_album)).setText(album);
        click(d.findViewById(R.id.dlg_ok));
    }

    private static void click(View v) {
        // The looper is idled afterwards so that dialogs, toasts and list updates posted by the
        // click are applied before the caller checks them.
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 5 s, idling the main looper before each check so results posted from
     * background threads take effect. It sleeps 5 ms between checks and fails with "timed out"
     * once the deadline passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (idle(); !done.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
