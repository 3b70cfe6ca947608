/*
 * Plays one music file named by the launching intent's Uri, then opens the player screen. The
 * title and artist come from the file's ID3v2 tag, else its ID3v1 tag, and the file name stands in
 * for a missing title. The activity shows nothing of its own and finishes in every case, even when
 * the intent carries no path.
 */
package com.galbeto.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galbeto.music.playback.MediaPlaybackActivity;
import com.galbeto.music.playback.MusicUtils;
import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;
import com.tortanor.music.model.Song;

import java.io.File;

/**
 * Plays the music file its intent's Uri names (title and artist from the file's tag, else the
 * file name), opens the player and finishes.
 */
public class OpenExternalMusicFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && uri.getPath() != null) {
            String path = uri.getPath();
            Song song = new Song(null, null, null, path);
            try {
                Mp3File mp3 = new Mp3File(path);
                // An ID3v2 tag is preferred; either kind is read only for title and artist.
                ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
                if (tag != null) {
                    song.setTitle(tag.getTitle());
                    song.setArtist(tag.getArtist());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(song.getTitle())) {
                song.setTitle(new File(path).getName());
            }
            MusicUtils.play(this, song);
            startActivity(new Intent(this, MediaPlaybackActivity.class));
        }
        finish();
    }
}
