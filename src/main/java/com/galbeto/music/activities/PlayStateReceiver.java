/*
 * Handles the player's broadcasts in two separate ways. The class's own onReceive reacts to
 * asyncopencomplete by updating the song's play statistics and rebuilding the recently played and
 * most played playlists in the database. The static mReceiver replaces that onReceive entirely and
 * only forwards play-state and favorites changes to one static listener. registerStateReceiver
 * sets that listener and registers mReceiver, and unregisterStateReceiver undoes both.
 */
package com.galbeto.music.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;
import com.tortanor.music.model.SongsBelong;
import com.galbeto.music.util.Log;

import java.util.List;

public class PlayStateReceiver extends BroadcastReceiver {

    /**
     * Overrides onReceive without calling super, so the database update below never runs for this
     * instance. Of the seven registered actions, only three reach the listener here.
     */
    private static PlayStateReceiver mReceiver = new PlayStateReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Song song = intent.getParcelableExtra("currentMusic");
            if ("mp3.download.mp3.download.free.mp3.download.intent.action.asyncopencomplete".equals(action)
                    || "mp3.download.mp3.download.free.mp3.download.intent.action.playstatechanged".equals(action)) {

                if (mSongStateChangeListener != null) {
                    // Reports the song's own play state from the currentMusic extra, not a value
                    // carried separately in the intent.
                    mSongStateChangeListener.onPlayStateChange(song.getPlayState(), song);
                }

            }
            if ("com.mp3.download.mp3.download.free.mp3.download.intent.action.UpdateFavorites"
                    .equals(intent.getAction())) {
                if (mSongStateChangeListener != null) {
                    mSongStateChangeListener.onFavoritesStateChange(song.isFavorites(), song);
                }
            }

        }
    };
    private static final String TAG = PlayStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "PlayStateReceiver.action=" + action);

        if ("mp3.download.mp3.download.free.mp3.download.intent.action.asyncopencomplete".equals(action)) {
            try {
                Song song = intent.getParcelableExtra("currentMusic");
                if (song != null &&
                        !TextUtils.isEmpty(song.getFilePath())) {
                    updateSongsBelongTo(song.getFilePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks the song up by file path, sets its last play date to now and increments its play
     * count, then rewrites both derived playlists.
     */
    private void updateSongsBelongTo(String path) {

        TableManager tableManager = TableManager.getInstance();
        Song song = tableManager.queryTableSongsByPath(path);
        if (song != null) {
            song.setLastPlayDate(System.currentTimeMillis());
            song.increatePlayCount();
            tableManager.updateTableSongs(song);
        }

        // 200 is the id of the recently played playlist
        List<Song> recentPlayList = tableManager.queryRecentPlayList();
        // All existing entries of playlist 200 are deleted before the query results are
        // re-inserted, so repeated plays never leave duplicate entries; an empty query leaves the
        // playlist empty.
        tableManager.deleteSongsBelongByPlaylistId(200L);
        for (int i = 0; i < recentPlayList.size(); i++) {
            Song recentSong = recentPlayList.get(i);
            SongsBelong songsBelong = new SongsBelong();
            songsBelong.setPlayListId(200L);
            songsBelong.setSongsId(recentSong.getId());
            tableManager.insertTableSongBelong(songsBelong);
        }

        // 300 is the id of the most played playlist
        List<Song> mostPlayList = tableManager.queryMostPlayList();
        // Rebuilds playlist 300 the same way, clearing it first and then inserting one entry per
        // song that queryMostPlayList returns.
        tableManager.deleteSongsBelongByPlaylistId(300L);
        for (int i = 0; i < mostPlayList.size(); i++) {
            Song mostPlayedSong = mostPlayList.get(i);
            SongsBelong songsBelong = new SongsBelong();
            songsBelong.setPlayListId(300L);
            songsBelong.setSongsId(mostPlayedSong.getId());
            tableManager.insertTableSongBelong(songsBelong);
        }
    }

    public static void registerStateReceiver(Context context, OnSongStateChangeListener playStateChangeListener) {

        final IntentFilter filter = new IntentFilter();
        filter.addAction("mp3.download.mp3.download.free.mp3.download.intent.action.playstatechanged");
        filter.addAction("mp3.download.mp3.download.free.mp3.download.intent.action.metachanged");
        filter.addAction("mp3.download.mp3.download.free.mp3.download.intent.action.queuechanged");
        filter.addAction("mp3.download.mp3.download.free.mp3.download.intent.action.playbackcomplete");
        filter.addAction("mp3.download.mp3.download.free.mp3.download.intent.action.asyncopencomplete");
        filter.addAction("mp3.download.mp3.download.free.mp3.download.intent.action.asyncopenfailed");
        filter.addAction("com.mp3.download.mp3.download.free.mp3.download.intent.action.UpdateFavorites");
        // The listener is static, so only one can be active at a time; a later registration or
        // setPlayStateChangeListener call replaces it.
        mSongStateChangeListener = playStateChangeListener;
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }

    }

    public static void unregisterStateReceiver(Context context) {
        // Also clears the listener, so a later callback cannot reach the caller that was
        // registered.
        context.unregisterReceiver(mReceiver);
        mSongStateChangeListener = null;
    }

    private static OnSongStateChangeListener mSongStateChangeListener;

    public static void setPlayStateChangeListener(OnSongStateChangeListener playStateChangeListener) {
        mSongStateChangeListener = playStateChangeListener;
    }

    public interface OnSongStateChangeListener {
        public void onPlayStateChange(int state, Song song);

        public void onFavoritesStateChange(boolean isFavorites, Song song);
    }

}
