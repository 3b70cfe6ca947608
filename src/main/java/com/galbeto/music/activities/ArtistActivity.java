/*
 * Shows all artists in a list and opens an artist's songs when one is tapped. onCreate inflates
 * the layout, binds views and listeners in initContentView, then starts LoadArtistTask, which
 * queries every artist in the background. setLoadingState switches among a progress bar, a
 * no-result message and the list, and fillData installs a fresh adapter over the loaded artists.
 * Tapping an artist starts ArtistSongsActivity with the artist's name, id and a list mode as
 * extras. The button_local view finishes this activity, and the options menu opens playback or
 * shuffles all songs.
 */
package com.galbeto.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortanor.music.core.TortanorIntent;
import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Artists;
import com.galbeto.music.adapters.ArtistAdapter;
import com.galbeto.music.playback.MediaPlaybackActivity;
import com.galbeto.music.playback.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

public class ArtistActivity extends Activity {

    /**
     * Loading states for setLoadingState; any other value leaves all visibility unchanged.
     */
    private static final int STATE_LOAD_BEGIN = 0;

    private static final int STATE_NO_RESULT = 1;

    private static final int STATE_SUCCESS = 2;

    private TextView mAllSongsView;

    private ListView mArtistList;

    private ProgressBar mLoadingBar;

    private TextView mNoArtistResult;

    private ArtistAdapter mAdapter;

    /**
     * Replaced as a whole by fillData with the latest query result.
     */
    private List<Artists> mCurrentArtistList = new ArrayList<Artists>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.artist_list);

        // Views must be bound before the load starts, because the task's onPreExecute calls
        // setLoadingState on them.
        initContentView();
        startLoadArtist();
    }

    private void initContentView() {
        mAllSongsView = (TextView) findViewById(R.id.button_local);
        mAllSongsView.setOnClickListener(mOnClickAllSongsListener);

        mArtistList = (ListView) findViewById(R.id.artist_list);
        mArtistList.setOnItemClickListener(mOnItemClickListener);

        mNoArtistResult = (TextView) findViewById(R.id.no_artist_result);
        mLoadingBar = (ProgressBar) findViewById(R.id.loading_bar);
    }

    private View.OnClickListener mOnClickAllSongsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Finishing returns to whichever activity started this one.
            ArtistActivity.this.finish();
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The item comes from the current adapter, so position indexes the artist list from
            // the last fillData.
            Artists artists = (Artists) mArtistList.getAdapter().getItem(position);
            if (artists != null) {
                gotoSongList(artists);
            }
        }
    };

    private void gotoSongList(Artists artists) {
        Intent intent = new Intent(this, ArtistSongsActivity.class);
        intent.putExtra(TortanorIntent.EXTRA_TITLE, artists.getName());
        // The "mode" and "ArtistId" keys must match the ones ArtistSongsActivity reads; if the id
        // is missing it arrives there as -1.
        intent.putExtra("mode", LocalSongsActivity.MODE_LIST_BY_ARTIST);
        intent.putExtra("ArtistId", artists.getId());
        startActivity(intent);
    }

    /**
     * Each handled state makes exactly one of the list, the no-result text and the progress bar
     * visible.
     */
    private void setLoadingState(int state) {
        if (state == STATE_LOAD_BEGIN) {
            mArtistList.setVisibility(View.GONE);
            mNoArtistResult.setVisibility(View.GONE);

            mLoadingBar.setVisibility(View.VISIBLE);
        } else if (state == STATE_NO_RESULT) {
            mArtistList.setVisibility(View.GONE);
            mNoArtistResult.setVisibility(View.VISIBLE);

            mLoadingBar.setVisibility(View.GONE);
        } else if (state == STATE_SUCCESS) {
            mArtistList.setVisibility(View.VISIBLE);
            mNoArtistResult.setVisibility(View.GONE);

            mLoadingBar.setVisibility(View.GONE);
        }
    }

    private void startLoadArtist() {
        LoadArtistTask task = new LoadArtistTask();
        task.execute();
    }

    private void fillData(List<Artists> result) {
        mCurrentArtistList = result;

        // Each load creates a new adapter instead of updating the old one.
        mAdapter = new ArtistAdapter(this, result);
        mArtistList.setAdapter(mAdapter);
    }

    private class LoadArtistTask extends AsyncTask<Void, Void, List<Artists>> {

        @Override
        protected List<Artists> doInBackground(Void... params) {
            TableManager manager = TableManager.getInstance();
            List<Artists> list = manager.queryAllArtist();

            return list;
        }

        @Override
        protected void onPreExecute() {
            setLoadingState(STATE_LOAD_BEGIN);
        }

        @Override
        protected void onPostExecute(List<Artists> result) {

            // A null result and an empty result both show the no-result message.
            if (result == null || result.size() == 0) {
                setLoadingState(STATE_NO_RESULT);
            } else {
                // The adapter is set before the list is made visible.
                fillData(result);
                setLoadingState(STATE_SUCCESS);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_artist, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, whether it was handled or not.
        switch (item.getItemId()) {

            case R.id.playback:
                startActivity(new Intent(this, MediaPlaybackActivity.class));
                break;

            case R.id.shuffle_all:
                MusicUtils.shuffleAll(this);

            default:
                break;
        }

        return true;
    }
}
