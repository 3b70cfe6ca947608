/*
 * Lists one artist's songs, using the artist name and id that ArtistActivity passes as intent
 * extras. onCreate reads the extras before calling super.onCreate. startLoadSongs then hands the
 * mode and artist id to the inherited LoadSongsTask. The scan menu item is hidden.
 */
package com.galbeto.music.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tortanor.music.core.TortanorIntent;

import mp3.download.mp3.download.free.mp3.download.R;

public class ArtistSongsActivity extends LocalSongsActivity {
    private String mArtist;

    /**
     * Stays -1 when the intent carries no "ArtistId" extra.
     */
    private long artistId = -1;
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        mArtist = intent.getStringExtra(TortanorIntent.EXTRA_TITLE);
        // Without extras, mode defaults to MODE_LIST_BY_ARTIST and artistId to -1.
        mode = intent.getIntExtra("mode", MODE_LIST_BY_ARTIST);
        artistId = intent.getLongExtra("ArtistId", -1);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitle() {
        // mArtist is null when the intent has no EXTRA_TITLE.
        setTitle(mArtist);
    }

    @Override
    protected void setBackViewTitle() {
        setBackViewTitle(R.string.title_artists);
    }

    @Override
    protected void startLoadSongs() {
        LoadSongsTask task = new LoadSongsTask(mode, artistId);
        task.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuItem scan = menu.findItem(R.id.scan);
        // The inherited menu must contain R.id.scan.
        scan.setVisible(false);

        return true;
    }
}
