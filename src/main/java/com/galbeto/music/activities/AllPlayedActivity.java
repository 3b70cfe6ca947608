/*
 * Lists the songs of the playlist with id 200, loading them off the UI thread. onCreate first
 * resolves the playlist through setCurrentPlayList. startLoadSongs then runs LoadSongsTask, which
 * queries that playlist's songs in the background. When it finishes, the task sets the inherited
 * loading state and passes non-empty results to fillData. Subclasses change which playlist is
 * shown by overriding setCurrentPlayList.
 */
package com.galbeto.music.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.PlayList;
import com.tortanor.music.model.Song;

import java.util.ArrayList;
import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

public class AllPlayedActivity extends LocalSongsActivity {

    /**
     * Set by setCurrentPlayList; getSongsByPlaylist treats a null value as an empty result.
     */
    protected PlayList mCurrentPlayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that mCurrentPlayList is already set for any inherited
        // setup that happens during it.
        setCurrentPlayList();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitle() {
        setTitle(getString(R.string.title_all_played));
    }

    @Override
    protected void startLoadSongs() {
        LoadSongsTask task = new LoadSongsTask();
        task.execute(mCurrentPlayList);
    }

    protected void setCurrentPlayList() {
        mCurrentPlayList = TableManager.getInstance().queryTablePlaylist(200);
    }

    private List<Song> getSongsByPlaylist(PlayList playList) {
        List<Song> songList = new ArrayList<Song>();

        if (playList != null) {
            TableManager manager = TableManager.getInstance();
            // Only ids 100, 300 and 200 are queried; any other id, say 150, leaves the list empty
            // and the task reports STATE_NO_RESULT.
            if (playList.getId() == 100) {
                songList = manager.queryTableSongsByPlayListId(playList.getId());
            } else if (playList.getId() == 300) {
                songList = manager.queryTableSongsByPlayListId(playList.getId());
            } else if (playList.getId() == 200) {
                songList = manager.queryTableSongsByPlayListId(playList.getId());
            }
        }

        return songList;
    }

    private class LoadSongsTask extends AsyncTask<PlayList, Void, List<Song>> {

        @Override
        protected void onPreExecute() {
            setState(STATE_BEGIN);
        }

        @Override
        protected List<Song> doInBackground(PlayList... params) {
            // Only the first argument is read; startLoadSongs passes exactly one.
            PlayList playList = params[0];
            return getSongsByPlaylist(playList);
        }

        @Override
        protected void onPostExecute(List<Song> result) {

            // A null result and an empty result both show the no-result state.
            if (result == null || result.size() == 0) {
                setState(STATE_NO_RESULT);
            } else {
                setState(STATE_SUCCESS);
                fillData(result);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Hides the scan item added by the inherited menu, so that menu must contain R.id.scan.
        MenuItem scan = menu.findItem(R.id.scan);
        scan.setVisible(false);

        return true;
    }
}
