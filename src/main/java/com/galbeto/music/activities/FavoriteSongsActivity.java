/*
 * Shows the playlist with id 100 through the same loading flow as AllPlayedActivity. It keeps that
 * list in step when a song's favorite flag changes, and refreshes afterwards.
 */
package com.galbeto.music.activities;

import android.os.Bundle;

import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;

import mp3.download.mp3.download.free.mp3.download.R;

public class FavoriteSongsActivity extends AllPlayedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitle() {
        setTitle(getString(R.string.title_my_favorites));
    }

    @Override
    protected void setCurrentPlayList() {
        // Replaces the playlist lookup that AllPlayedActivity runs before its own setup.
        mCurrentPlayList = TableManager.getInstance().queryTablePlaylist(100);
    }

    @Override
    public void onUpdateFavorite(Song song, boolean isFavorites) {
        final TableManager tableManager = TableManager.getInstance();
        final Song songInDb = tableManager.queryTableSongsByPath(song.getFilePath());

        if (songInDb != null) {
            if (isFavorites) {
                tableManager.addSongToPlaylist(songInDb.getId(), 100);
                song.setIsFavorites(true);
            } else {
                tableManager.removeSongFromPlaylist(songInDb.getId(), 100);
                song.setIsFavorites(false);
                // Removes the passed object from the inherited list so an unfavored song
                // disappears on refresh.
                list.remove(song);
            }
        }

        refresh();
    }
}
