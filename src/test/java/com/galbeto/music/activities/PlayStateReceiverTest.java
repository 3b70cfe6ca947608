/*
 * Checks that PlayStateReceiver, given the broadcast for a song that has finished opening, raises
 * that song's play count, stamps its last play date, and rebuilds two playlists from the song
 * table. Songs go straight into the TableManager database with preset counts and dates. Playlist
 * 200 is then expected in order of last play date and playlist 300 in order of play count.
 */
package com.galbeto.music.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayStateReceiverTest {

    private final TableManager tbm = TableManager.getInstance();

    /**
     * Every song shares artist and album, and its path is built from the title, so a later Song
     * with the same path refers to the same row.
     */
    private Song add(String title, int playCount, long lastPlayDate) {
        Song song = new Song(title, "X", "Al", "/music/" + title + ".mp3");
        song.setPlayCount(playCount);
        song.setLastPlayDate(lastPlayDate);
        tbm.insertTableSongs(song);
        return song;
    }

    private List<String> titles(long playListId) {
        List<String> titles = new ArrayList<String>();
        for (Song song : tbm.queryTableSongsByPlayListId(playListId)) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void openedSongCountsAndRebuildsRecentAndMostPlayed() {
        add("A", 2, 2000);
        add("B", 5, 1000);
        add("C", 0, 0);
        tbm.addSongToPlaylist(add("Never", 0, 0).getId(), 200); // stale: gone after the rebuild
        Intent open = new Intent("mp3.download.mp3.download.free.mp3.download.intent.action.asyncopencomplete");
        // The broadcast carries a new Song object for C rather than the stored row; the test reads
        // the result back by path.
        open.putExtra("currentMusic", new Song("C", "X", "Al", "/music/C.mp3"));
        // Read before onReceive, so the stamped date must be at or after it.
        long before = System.currentTimeMillis();

        new PlayStateReceiver().onReceive(RuntimeEnvironment.getApplication(), open);

        Song c = tbm.queryTableSongsByPath("/music/C.mp3");
        assertEquals(1, c.getPlayCount());
        assertTrue(c.getLastPlayDate() >= before);
        // Newest play first: C was just played, then A (2000), then B (1000); "Never", with date
        // 0, is not listed.
        assertEquals(List.of("C", "A", "B"), titles(200));
        // Highest count first: B 5, A 2, then C, now at 1; "Never", with count 0, is not listed.
        assertEquals(List.of("B", "A", "C"), titles(300));
    }
}
