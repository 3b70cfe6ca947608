package com.tortanor.music.database;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.tortanor.music.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's rules. The library is empty at the start of each test (see LocalLibraryTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TableManagerTest {

    @Test
    public void readBackCarriesFavoriteFlagAndPlayOrders() {
        TableManager tbm = TableManager.getInstance();
        Song a = played(tbm, "A", 1, 300);
        Song b = played(tbm, "B", 5, 100);
        played(tbm, "C", 0, 0);
        Song d = played(tbm, "D", 2, 200);
        tbm.addSongToPlaylist(b.getId(), 100);
        tbm.addSongToPlaylist(d.getId(), 300);
        assertEquals(asList("A:false", "B:true", "C:false", "D:false"), flags(tbm.queryAllSongs()));
        assertEquals(asList("A:false", "D:false", "B:true"), flags(tbm.queryRecentPlayList()));
        assertEquals(asList("B:true", "D:false", "A:false"), flags(tbm.queryMostPlayList()));
    }

    private static Song played(TableManager tbm, String title, int count, long date) {
        Song song = new Song(title, "X", "Al", "/music/" + title + ".mp3");
        tbm.insertTableSongs(song);
        song.setPlayCount(count);
        song.setLastPlayDate(date);
        tbm.updateTableSongs(song);
        return song;
    }

    private static List<String> flags(List<Song> songs) {
        List<String> list = new ArrayList<String>();
        for (Song song : songs) {
            list.add(song.getTitle() + ":" + song.isFavorites());
        }
        return list;
    }
}
