/*
 * Lets the user type a query and runs it through a SongManager. The songs it reports are shown in
 * a list, and each result can be played, downloaded or shared. doSearch cancels any running
 * search, starts a fresh SongManager wired to searchListener and shows a cancelable progress
 * dialog. The listener's onSearchBegin installs a new empty MyAdapter, onSearchUpdate appends each
 * non-empty batch, and onSearchComplete explains an empty result. Tapping a row opens a SongDialog
 * whose actions each fetch the song's link on a background AsyncTask first. Dialogs are built on
 * getParent(), and key presses are forwarded to that parent.
 */
package com.galbeto.music.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortanor.music.model.Song;
import com.galbeto.music.core.MP3MusicAppliction;
import com.galbeto.music.online.IMusicProvider;
import com.galbeto.music.online.SongManager;
import com.galbeto.music.playback.MediaPlaybackActivity;
import com.galbeto.music.playback.MusicUtils;
import com.galbeto.music.util.NetworkStateWatcher;
import com.galbeto.music.view.MusicSearchResultItem;
import com.galbeto.music.view.SongDialog;

import java.util.ArrayList;
import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * Activity for searching music.
 */
public class MusicSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The query to initialize the search with
     */
    public static final String EXTRA_QUERY = "query";

    private ListView mListView;

    private EditText mEditSearch;

    private TextView mEmpty;

    /**
     * Trimmed value of EXTRA_QUERY from the launching intent; stays null when the intent carries
     * no query.
     */
    private String mInitQuery;

    private MyAdapter mMyAdapter; // music item adapter.

    /**
     * Progress dialog of the current search only; the play and share tasks create dialogs of their
     * own.
     */
    private ProgressDialog mDialog;

    /**
     * Manager of the latest search; doSearch cancels it before replacing it, and onDestroy cancels
     * it too.
     */
    private SongManager searchMusicManager;

    /**
     * Starts a search when the search or enter key is released. It returns false for key-down
     * events and other keys, so they keep their default handling.
     */
    private View.OnKeyListener editeTextOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean processed = false;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
                    doSearch();
                    processed = true;
                }
            }
            return processed;
        }

    };

    /**
     * Receives the progress of the search started in doSearch and moves it into the list and the
     * empty-text view.
     */
    private SongManager.SearchListener searchListener = new SongManager.SearchListener() {

        @Override
        public void onSearchUpdate(final IMusicProvider p, final List<Song> songs) {
            // for updating api's search result set.
            if (!searchMusicManager.isSearchCancel()) {
                // Null or empty batches are skipped. The first non-empty batch closes the progress
                // dialog, so rows become visible as soon as some arrive.
                if (songs != null && songs.size() > 0) {
                    if (null != mDialog && mDialog.isShowing()) {
                        // If the dialog doesn't exist, it may have been canceled.
                        // So we can ignore this case.
                        mDialog.dismiss();
                    }

                    // mMyAdapter is only assigned in onSearchBegin, so that callback has to come
                    // before any update that reaches this line.
                    mMyAdapter.addAll(songs);
                }
            }
        }

        @Override
        public void onSearchComplete(List<Song> searchResults) {
            // dismiss() is wrapped in a try so that a failure while closing the dialog cannot stop
            // the empty-result message below.
            if (null != mDialog && mDialog.isShowing()) {
                // If the dialog doesn't exist, it may have been canceled.
                // So we can ignore this case.
                try {
                    mDialog.dismiss();
                } catch (Exception e) {

                }

            }
            // The message is only set when nothing was found. It tells a missing network
            // connection apart from a search that simply had no matches.
            if (searchResults == null || searchResults.size() == 0) {
                if (!NetworkStateWatcher.isNetworkAvailable(MusicSearchActivity.this)) {
                    mEmpty.setText(getResources().getString(R.string.network_unavailable));
                } else {
                    mEmpty.setText(getResources().getString(R.string.no_result));
                }
            }
        }

        @Override
        public void onSearchCancel() {
        }

        @Override
        public void onSearchBegin() {
            // Clears the old message and swaps in a new adapter over an empty list, so rows from
            // an earlier search are dropped instead of appended to.
            mEmpty.setText("");
            mMyAdapter = new MyAdapter(MusicSearchActivity.this, new ArrayList<Song>());
            mListView.setAdapter(mMyAdapter);
            mListView.requestFocus();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // The trimmed extra is placed in the field. A non-empty one starts a search at once, so
        // launching with EXTRA_QUERY acts like typing it and pressing search.
        mInitQuery = getIntent().getStringExtra(EXTRA_QUERY);
        if (mInitQuery != null) {
            mInitQuery = mInitQuery.trim();
        }
        mEditSearch.setText(mInitQuery);
        if (!TextUtils.isEmpty(mInitQuery)) {
            doSearch();
        }
    }

    private void setupViews() {
        setContentView(R.layout.search);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.setOnKeyListener(editeTextOnKeyListener);
        mEditSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the field back to text input and forces the keyboard up, undoing the
                // TYPE_NULL set during setup.
                mEditSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                InputMethodManager imm
                        = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
            }
        });
        mEditSearch.requestFocus();
        // TYPE_NULL stops the soft keyboard from opening when the field takes focus at start-up;
        // the keyboard only appears once the field is tapped.
        mEditSearch.setInputType(InputType.TYPE_NULL);
        findViewById(R.id.btn_search).setOnClickListener(this);

    }

    // 执行查询
    private void doSearch() {
        // The query is trimmed, so an all-blank query only moves focus to the list and hides the
        // keyboard, and no search starts.
        String query = mEditSearch.getText().toString().trim();
        mListView.requestFocus();
        hideInputMethod();
        // Get the search string
        if (query.length() > 0) {
            /**
             * use async search.
             */
            if (searchMusicManager != null) {
                // The earlier search is cancelled before its manager is replaced, and each search
                // gets a new SongManager bound to the same listener.
                searchMusicManager.cancelSearch();
            }
            searchMusicManager = new SongManager();
            searchMusicManager.setSearchListener(searchListener);
            searchMusicManager.searchSongs(query);

            // get intent and save query.
            getIntent().putExtra(EXTRA_QUERY, query);

            /**
             * show the ProgressDialog while searching.
             */
            mDialog = new ProgressDialog(getParent());
            // The dialog is cancelable; backing out of it cancels whichever search
            // searchMusicManager holds at that moment.
            mDialog.setMessage(getString(R.string.waiting));
            mDialog.setCancelable(true);
            mDialog.setIndeterminate(true);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (searchMusicManager != null) {
                        searchMusicManager.cancelSearch();
                    }
                }
            });

            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                doSearch();
                break;

            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard each time this window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            hideInputMethod();
        }
    }

    private void hideInputMethod() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * Returns true for every item, including items it does not handle.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.playback:
                startActivity(new Intent(this, MediaPlaybackActivity.class));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Every key-down event is passed to the parent activity, and its answer is returned, so this
     * activity's own default key handling never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Activity parent = getParent();
        return parent.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any search still running when the activity is destroyed.
        if (searchMusicManager != null) {
            searchMusicManager.cancelSearch();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The song is read from the list's current adapter, which onSearchBegin replaces for each
        // new search.
        final Song song = (Song) mListView.getAdapter().getItem(position);
        if (song != null) {
            SongDialog dialog = onCreateSongDialog(song);
            dialog.show();
            dialog.getButton3().setBackgroundResource(R.drawable.share_btn_dialog_button);
        }
    }

    /**
     * All three buttons capture the same song. Play, download and share each call retrieveLink on
     * it before using its link.
     */
    private SongDialog onCreateSongDialog(final Song song) {
        SongDialog dialog = new SongDialog(getParent());
        dialog.setTitle(song.getTitle());
        dialog.setButton1(getString(R.string.play_now), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPlayAtPosition(song);
            }
        });
        dialog.setButton2(getString(R.string.download), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDownloadMusic(song);
            }
        });
        dialog.setButton3(getString(R.string.menu_share), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doShare(song);

            }
        });
        return dialog;
    }

    /**
     * share music.
     */
    protected void doShare(final Song song) {
        // Shows a non-cancelable dialog while the link is fetched. It then formats share_msg3 with
        // the title twice and the link, and passes the text to MP3MusicAppliction.share with a
        // fixed chooser title.
        new AsyncTask<Void, Void, Song>() {
            private ProgressDialog mDialog;

            @Override
            protected void onPreExecute() {
                mDialog = new ProgressDialog(getParent());
                mDialog.setMessage(getString(R.string.waiting));
                mDialog.setCancelable(false);
                mDialog.setIndeterminate(true);
                mDialog.show();
            }

            @Override
            protected Song doInBackground(Void... params) {
                // retrieveLink runs in doInBackground, off the UI thread; onPostExecute reads the
                // link it set on the same song object.
                song.retrieveLink();
                return song;
            }

            @Override
            protected void onPostExecute(final Song result) {
                if (mDialog != null && mDialog.isShowing()) {
                    // If the dialog doesn't exist, it may have been
                    // canceled. So we can ignore this case.
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
                String chooserTitle = "A wonderful Song from your friend";
                String text = String.format(getString(R.string.share_msg3), song.getTitle(), song.getTitle(),
                        song.getLink());
                MP3MusicAppliction.share(getParent(), chooserTitle, text);
            }
        }.execute();

    }

    /**
     * Fetches the link behind a non-cancelable dialog, then plays the song and opens the playback
     * screen, or shows a toast if the link is rejected.
     */
    protected void onPlayAtPosition(final Song song) {
        new AsyncTask<Void, Void, Song>() {
            // Its own dialog, so a search that completes meanwhile doesn't dismiss it.
            private ProgressDialog mDialog;

            protected void onPreExecute() {
                mDialog = new ProgressDialog(getParent());
                mDialog.setMessage(getString(R.string.waiting));
                mDialog.setCancelable(false);
                mDialog.setIndeterminate(true);
                mDialog.show();
            };

            @Override
            protected Song doInBackground(Void... params) {
                song.retrieveLink();
                return song;
            }

            @Override
            protected void onPostExecute(final Song result) {
                if (mDialog != null && mDialog.isShowing()) {
                    // If the dialog doesn't exist, it may have been
                    // canceled. So we can ignore this case.
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
                // Playback only starts when checkSongLink accepts the fetched link; otherwise a
                // short play_failed toast is shown.
                if (checkSongLink(result.getLink())) {
                    MusicUtils.play(MusicSearchActivity.this, result);
                    mMyAdapter.notifyDataSetChanged();
                    startActivity(new Intent(MusicSearchActivity.this, MediaPlaybackActivity.class));
                    // Hands over this activity's intent, which doSearch updated with the latest
                    // query under EXTRA_QUERY.
                    MusicUtils.setPlaylistIntent(getIntent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.play_failed, Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();

    }

    /**
     * check whether the music's link is available, i.e. the last path segment
     * does not start with a dot.
     */
    private boolean checkSongLink(String link) {
        // For a link ending in /a.mp3, the last dot is two places after the last slash, so the
        // link is accepted; for /.mp3 the gap is 1 and it is rejected. A link with neither
        // character gives -1 - -1 = 0 and is accepted, while null is rejected.
        boolean isAvailable = false;
        if (link != null) {
            int indexSrc = link.lastIndexOf(".");
            int indexdesc = link.lastIndexOf("/");
            if ((indexSrc - indexdesc) != 1) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Unlike play and share, no dialog is shown while the link is fetched. The song goes to
     * MusicUtils.downloadSong once doInBackground returns.
     */
    protected void onDownloadMusic(final Song song) {
        new AsyncTask<Void, Void, Song>() {
            @Override
            protected Song doInBackground(Void... params) {
                song.retrieveLink();
                return song;
            }

            @Override
            protected void onPostExecute(final Song result) {
                MusicUtils.downloadSong(MusicSearchActivity.this, result);
            }

        }.execute();

    }

    /**
     * Adapter for the search results, extends ArrayAdapter.
     */
    private class MyAdapter extends ArrayAdapter<Song> {
        /**
         * The same list object the ArrayAdapter was given, so adding to it changes the adapter's
         * data directly.
         */
        private List<Song> mList;

        public MyAdapter(Context context, List<Song> list) {
            // Resource id 0 is passed because getView builds its own row views.
            super(context, 0, list);
            mList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MusicSearchResultItem v;
            if (convertView == null) {
                v = new MusicSearchResultItem(getContext());
            } else {
                // Recycled views are cast back, which holds only because every row view comes from
                // this method.
                v = (MusicSearchResultItem) convertView;
            }
            Song music = getItem(position);
            v.setName(music.getTitle());
            v.setArtist(music.getArtist());
            v.setAlbum(music.getAlbum());
            v.setPosition(position);
            return v;
        }

        /**
         * Appends a batch and refreshes the list in one step; the search listener calls this once
         * for each non-empty batch.
         */
        public void addAll(List<Song> songs) {
            mList.addAll(songs);
            notifyDataSetChanged();
        }

    }
}
