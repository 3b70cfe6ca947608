/*
 * Tests SongManager's search over several IMusicProvider lambdas by recording each SearchListener
 * callback as a string in events, so both order and contents are checked with one list comparison.
 * One test shows each provider reporting its own batch in provider order, with a throwing provider
 * giving an empty batch and completion joining every batch. The other cancels while the first
 * provider is blocked and shows that no update or completion follows.
 */
package com.galbeto.music.online;

import static com.galbeto.music.testing.TestMusicService.finishAsyncTasks;
import static com.galbeto.music.testing.TestMusicService.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortanor.music.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongManagerTest {

    private final List<String> events = new ArrayList<String>();

    private SongManager manager(IMusicProvider... providers) {
        SongManager m = new SongManager(providers);
        m.setSearchListener(new SongManager.SearchListener() {
            public void onSearchBegin() {
                events.add("begin");
            }

            public void onSearchUpdate(IMusicProvider p, List<Song> songs) {
                events.add("update" + titles(songs));
            }

            public void onSearchComplete(List<Song> searchResults) {
                events.add("complete" + titles(searchResults));
            }

            public void onSearchCancel() {
                events.add("cancel");
            }
        });
        return m;
    }

    /**
     * Each title gets a leading space, so "update" + titles gives "update a1 a2", and an empty
     * list leaves just "update".
     */
    private static String titles(List<Song> songs) {
        StringBuilder sb = new StringBuilder();
        for (Song s : songs) {
            sb.append(' ').append(s.getTitle());
        }
        return sb.toString();
    }

    private static List<Song> songs(String... titles) {
        List<Song> list = new ArrayList<Song>();
        for (String t : titles) {
            // Only titles matter to these tests, so artist and album are empty and the file path
            // is null.
            list.add(new Song(t, "", "", null));
        }
        return list;
    }

    @Test
    public void batchesOfSeveralProvidersKeptInOrder() throws Exception {
        // The second provider throws, yet it still yields an empty update, and the completion
        // lists a1 a2 b1, so one failure does not stop the others.
        manager(q -> songs("a1", "a2"), q -> {
            throw new Exception("service down");
        }, q -> songs("b1")).searchSongs("x");
        // Five events are expected: begin, three updates and complete.
        waitUntil(() -> events.size() == 5);
        assertEquals(Arrays.asList("begin", "update a1 a2", "update", "update b1", "complete a1 a2 b1"), events);
    }

    @Test
    public void cancelStopsReportingAndReportsCancel() throws Exception {
        // searching tells the test the first provider has started; answer keeps that provider
        // inside its query until after cancelSearch.
        CountDownLatch searching = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        SongManager m = manager(q -> {
            searching.countDown();
            answer.await();
            return songs("late");
        }, q -> songs("later"));
        m.searchSongs("x");
        searching.await();
        m.cancelSearch();
        answer.countDown();
        finishAsyncTasks();
        assertTrue(m.isSearchCancel());
        // Neither provider's songs, "late" nor "later", are reported; only begin and cancel
        // appear.
        assertEquals(Arrays.asList("begin", "cancel"), events);
    }
}
