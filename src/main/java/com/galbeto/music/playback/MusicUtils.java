package com.galbeto.music.playback;

import android.content.Context;
import android.content.Intent;

import com.tortanor.music.model.Song;

import my.providers.downloads.DownloadService;

import java.util.List;

// SKELETON: bodies to be written
public class MusicUtils {
    public static void bindToService(Context context) { }
    public static void unbindFromService(Context context) { }
    public static void stop() { }
    public static void playAll(Context context, List<Song> list, int position) { }
    public static void shuffleAll(Context context) { }
    public static void play(Context context, Song song) { }
    /**
     * Hands the song to DownloadService, which downloads its link into the music folder.
     */
    public static void downloadSong(Context context, Song song) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_SONG, song);
        context.startService(intent);
    }
    public static void setPlaylistIntent(Intent intent) { }
}
