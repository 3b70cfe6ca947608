package com.galbeto.music.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;

import my.providers.downloads.DownloadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screens' one way to MediaPlaybackService: binds it through the application context and
 * hands it what to play. A play asked for before the binding is done starts the service with
 * the queue instead.
 */
public class MusicUtils {

    private static MediaPlaybackService sService;
    private static Intent sPlaylistIntent;

    private static final ServiceConnection sConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof MediaPlaybackService.LocalBinder) {
                sService = ((MediaPlaybackService.LocalBinder) binder).getService();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            sService = null;
        }
    };

    public static void bindToService(Context context) {
        Context app = context.getApplicationContext();
        app.bindService(new Intent(app, MediaPlaybackService.class), sConnection,
                Context.BIND_AUTO_CREATE);
    }

    public static void unbindFromService(Context context) {
        context.getApplicationContext().unbindService(sConnection);
        sService = null;
    }

    /**
     * The bound service, null until bound.
     */
    public static MediaPlaybackService getService() {
        return sService;
    }

    /**
     * The song open in the service, null when nothing plays.
     */
    public static Song getCurrentSong() {
        return sService == null ? null : sService.getCurrentSong();
    }

    public static void stop() {
        if (sService != null) {
            sService.stop();
        }
    }

    /**
     * Called off the main thread: the service is reached on the main thread.
     */
    public static void playAll(final Context context, List<Song> list, final int position) {
        final List<Song> queue = new ArrayList<Song>(list);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                open(context, queue, position);
            }
        });
    }

    /**
     * Plays the whole library in random order.
     */
    public static void shuffleAll(Context context) {
        List<Song> list = TableManager.getInstance().queryAllSongs();
        Collections.shuffle(list);
        open(context, list, 0);
    }

    public static void play(Context context, Song song) {
        List<Song> list = new ArrayList<Song>();
        list.add(song);
        open(context, list, 0);
    }

    private static void open(Context context, List<Song> queue, int position) {
        if (sService != null) {
            sService.open(queue, position);
        } else {
            Intent intent = new Intent(context, MediaPlaybackService.class);
            intent.putParcelableArrayListExtra(MediaPlaybackService.EXTRA_QUEUE, new ArrayList<Song>(queue));
            intent.putExtra(MediaPlaybackService.EXTRA_POSITION, position);
            context.startService(intent);
        }
    }

    /**
     * Hands the song to DownloadService, which downloads its link into the music folder.
     */
    public static void downloadSong(Context context, Song song) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_SONG, song);
        context.startService(intent);
    }

    /**
     * Keeps the intent of the list playback started from, for the player's list button.
     */
    public static void setPlaylistIntent(Intent intent) {
        sPlaylistIntent = intent;
    }

    public static Intent getPlaylistIntent() {
        return sPlaylistIntent;
    }
}
