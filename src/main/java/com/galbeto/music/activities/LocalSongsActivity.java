/*
 * Shows the stored song list and lets the user play, delete, favorite, share, retag or set a song
 * as ringtone, alarm or notification sound. onCreate binds the views and runs LoadSongsTask, which
 * queries TableManager off the UI thread and then either shows the empty text or hands the result
 * to fillData, which installs the adapter and the tap and long-press listeners. The list field and
 * the adapter built from it are shared state read by playback, deletion and refresh. A menu scan
 * drives MediaScanner, whose listener shows a progress dialog and reloads the list when the scan
 * finds songs.
 */
package com.galbeto.music.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;
import com.tortanor.music.util.Mp3TagEditor;
import com.galbeto.music.adapters.LocalSongAdapter;
import com.galbeto.music.core.MP3MusicAppliction;
import com.galbeto.music.playback.MediaPlaybackActivity;
import com.galbeto.music.playback.MusicUtils;
import com.galbeto.music.scanner.MediaScanner;
import com.galbeto.music.util.Log;
import com.galbeto.music.view.EditTagsDialog;
import com.galbeto.music.view.SongDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * Serves as its own tap and long-press listener, but fillData attaches these only after a load
 * succeeds, so rows cannot be clicked before that.
 */
public class LocalSongsActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private static final String TAG = LocalSongsActivity.class.getSimpleName();
    public static final String KEY_LIST_MODE = "mode";
    public static final String KEY_TITLE = "Title";
    public static final String KEY_ALBUM_ID = "AlbumId";
    public static final String KEY_ARTIST_ID = "ArtistId";
    public static final String KEY_PLAYLIST_ID = "PlaylistId";
    
    /**
     * Modes read by LoadSongsTask.doInBackground, each mapped to one TableManager query; the
     * album, artist and custom modes also need the id given to the two-argument constructor.
     */
    protected static final int MODE_LIST_ALL_SONGS = 0;
    protected static final int MODE_LIST_BY_ARTIST = 1;
    protected static final int MODE_LIST_BY_ALBUM = 2;
    protected static final int MODE_LIST_BY_CUSTOM = 3;
    
    private ListView mSongListView;
    private TextView mBackView;
    
    /**
     * Set by fillData to the same list handed to the adapter; onDeleteMusic removes from it and
     * playback passes it whole to MusicUtils.playAll.
     */
    protected List<Song> list;
    
    
    /**
     * States for setState: BEGIN shows only the loading bar, NO_RESULT only the empty text and
     * SUCCESS only the list; any other value leaves visibility unchanged.
     */
    protected static final int STATE_BEGIN = 0;
    protected static final int STATE_SUCCESS = 1;
    protected static final int STATE_NO_RESULT = 2;
    
    private ProgressBar mLoadingBar;
    private TextView mNoResult;
    
    
    private View.OnClickListener mOnClickBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalSongsActivity.this.finish();
        }
    };
    /**
     * Progress dialog lifetime runs from onScanBegin until cancel or completion; dismissing it
     * while a scan is still running cancels that scan.
     */
    private final MediaScanner.MediaScanListener mScannerListener = new MediaScanner.MediaScanListener() {
        
        // Null until the first onScanBegin, which is why every other callback checks it before
        // use.
        private ProgressDialog mProgressDialog;
        
        @Override
        public void onScanBegin(File targetDir) {
            mProgressDialog = new ProgressDialog(LocalSongsActivity.this);
            mProgressDialog.setMessage(getText(R.string.scanning));
            // The dismiss listener runs for both a user dismissal and the dismiss calls below; it
            // only cancels and shows the toast if the scanner still reports a scan in progress.
            mProgressDialog.setOnDismissListener(mDismissListener);
            mProgressDialog.show();
        }

        @Override
        public void onScanCancel() {
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                // Any exception from dismiss is swallowed so the callback continues.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    // Ignore
                }
                
            }
        }

        @Override
        public void onScanning(File fileToScan, Song newRecord) { 
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                // Shows the latest found title, for example "Found:" followed by the title; the
                // checks make this a no-op once the dialog is gone.
                mProgressDialog.setMessage("Found:" + newRecord.getTitle());
            }
        }

        @Override
        public void onScanComplete(List<Song> mediaToScan) {
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    // Ignore
                }
            }
            // A non-empty result clears the current adapter and reloads everything from the
            // database; a null or empty result shows the empty text, leaving the old adapter
            // hidden.
            if ((mediaToScan != null) && (mediaToScan.size() > 0)) {
                LocalSongAdapter ada = (LocalSongAdapter) mSongListView.getAdapter();
                if (ada != null) {
                    ada.clear();
                }
                startLoadSongs();
            } else {
                setState(STATE_NO_RESULT);
            }
        }
        
        private final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MediaScanner ms = MediaScanner.getInstance();
                if (ms.isScanning()) {
                    MediaScanner.getInstance().cancelScan();
                    Toast.makeText(LocalSongsActivity.this, 
                            R.string.scan_cancel, Toast.LENGTH_LONG).show();
                }
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_songs_list);
        
        // Views must be bound first, because setBackViewTitle and startLoadSongs use mBackView and
        // the state views.
        initContentView();
        
        setBackViewTitle();
        
        // Calls this class's no-argument hook, which subclasses can override; by default it passes
        // the songs title resource to Activity.setTitle(int).
        setTitle();
        startLoadSongs();
    }
    
    private void initContentView() {
        mBackView = (TextView) findViewById(R.id.button_local);
        mBackView.setOnClickListener(mOnClickBackListener);
        
        
        mSongListView = (ListView) findViewById(R.id.song_list);
        mNoResult = (TextView) findViewById(R.id.result);
        mLoadingBar = (ProgressBar) findViewById(R.id.loading_bar);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is read only to check that the position holds a song; playback itself
        // indexes into the list field.
        Song song = (Song) mSongListView.getAdapter().getItem(position);
        if (song != null) {
            onPlayAtPosition(position);
            
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the dialog's button listeners can capture it.
        final Song song = (Song) mSongListView.getAdapter().getItem(position);
        if (song != null) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A 30 ms vibration confirms the long press before the dialog opens.
            vibrator.vibrate(30L);
            SongDialog dialog = onCreateSongDialog(song, position);
            dialog.show();
            
            dialog.getButton6().setBackgroundResource(R.drawable.share_btn_dialog_button);
        } else {
            // Only a press on a song is consumed, so it doesn't also count as a tap.
            return false;
        }
        return true;
    }
    
    protected void setTitle() {
        setTitle(R.string.title_songs);
    }
    
    /**
     * Writes into the layout's own title TextView, not the window title.
     */
    protected void setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.title_songs);
        textView.setText(title);
    }
    
    protected void setBackViewTitle() {
        setBackViewTitle(R.string.button_allsongs);
    }
    
    protected void setBackViewTitle(int resId) {
        mBackView.setText(resId);
    }
    
    /**
     * Always loads every song; other modes need a LoadSongsTask built with a mode and an id.
     */
    protected void startLoadSongs() {
        LoadSongsTask mLoadSongsTask = new LoadSongsTask(MODE_LIST_ALL_SONGS);
        mLoadSongsTask.execute();
    }
    
    protected void setState(int state) {
        if (state == STATE_BEGIN) {
            mNoResult.setVisibility(View.GONE);
            mLoadingBar.setVisibility(View.VISIBLE);
            mSongListView.setVisibility(View.GONE);
        } else if (state == STATE_NO_RESULT) {
            mNoResult.setVisibility(View.VISIBLE);
            mLoadingBar.setVisibility(View.GONE);
            mSongListView.setVisibility(View.GONE);
        } else if (state == STATE_SUCCESS) {
            mNoResult.setVisibility(View.GONE);
            mLoadingBar.setVisibility(View.GONE);
            mSongListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A new adapter is built on each load, and the click listeners are attached only here.
     */
    protected void fillData(List<Song> list) {
        this.list = list;
        LocalSongAdapter ada = new LocalSongAdapter(LocalSongsActivity.this, list, false);
        mSongListView.setAdapter(ada);
        mSongListView.setOnItemClickListener(this);
        mSongListView.setOnItemLongClickListener(this);
    }
    
    /**
     * Delete is offered for every song; the other five actions only when isSaved() is true,
     * otherwise a toast says the file does not exist and the dialog still opens with Delete alone.
     */
    public SongDialog onCreateSongDialog(final Song song, final int position) {
        SongDialog dialog = new SongDialog(this);
        dialog.setTitle(song.getTitle());
        dialog.setButton3(getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                
                onDeleteMusic(song);
            }
        });
        
        if (!song.isSaved()) {
            Toast.makeText(this, getString(R.string.music_file_not_exist), 
                    Toast.LENGTH_SHORT).show();
        } else {
            dialog.setButton1(getString(R.string.play_now), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    onPlayAtPosition(position);
                }
            });
            
            
            
            // The favorites button follows the song's current flag: a favorite gets Remove, any
            // other song gets Add.
            if (song.isFavorites()) {
                dialog.setButton2(getString(R.string.dlg_btn_remove_from_favorites), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onUpdateFavorite(song, false);
                    }
                });
            } else {
                dialog.setButton2(getString(R.string.dlg_btn_add_to_favorites), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onUpdateFavorite(song, true);
                    }
                });
            }
            
            dialog.setButton4(getString(R.string.dlg_btn_set_as), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    showSetDialog(song);
                }
            });
            
            dialog.setButton5(getString(R.string.dlg_btn_edit_tags), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    editTages(song);
                }
            });
            dialog.setButton6(getString(R.string.menu_share), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    doShare(song);
                }
            });
        }
        
        return dialog;
    }
    
    /**
     * Uses share_msg2 with the title filled in twice, or share_msg3 with the title twice plus the
     * link when the song has a non-empty link.
     */
    protected void doShare(Song mSong) { 
        String link = mSong.getLink();
        String title = mSong.getTitle();
        
        String message = String.format(getString(R.string.share_msg2), title, title);
        if(!TextUtils.isEmpty(link)) {
            message = String.format(getString(R.string.share_msg3), title, title, link);
        }
        
        // The subject line is a fixed English string, not a string resource.
        String title2 = "A wonderful Song from your friend";
        MP3MusicAppliction.share(this, title2, 
                message);
    }

    /**
     * Clamps a negative position to 0 and does nothing for a null or empty list; onPlayAll passes
     * 0, a tap passes the row index. playAll runs on a background thread, and only after it
     * returns does the UI thread open the player screen, store this activity's intent as the
     * playlist intent and redraw the list.
     */
    protected void onPlayAtPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        
        if (list == null || list.size() == 0) {
            return;
        }
        
        // Copied into a final local so the anonymous task can capture it.
        final int index = position;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                MusicUtils.playAll(LocalSongsActivity.this, list, index);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                startActivity(new Intent(LocalSongsActivity.this,
                        MediaPlaybackActivity.class));
                updatePlaylistIntent();
                refresh();
            }
        }.execute();
        
    }
    
    /**
     * The song leaves the in-memory list only when the database delete reports success; refresh
     * runs either way.
     */
    protected void onDeleteMusic(final Song song) {
        TableManager tbm = TableManager.getInstance();
        if (tbm.deleteTableSongs(song)) {
            list.remove(song);
            Toast.makeText(this, R.string.delete_success, 
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.delete_fail, 
                    Toast.LENGTH_LONG).show();
        }
        refresh();
    }
    
    /**
     * Expects an adapter to be installed, meaning fillData has run.
     */
    protected void refresh() {
        LocalSongAdapter ada = (LocalSongAdapter) mSongListView.getAdapter();
        ada.notifyDataSetChanged();
    }
    
    /**
     * Looks the song up again by file path to get its database id, then adds that id to or removes
     * it from playlist 100 and mirrors the choice in the in-memory song's favorite flag. If no row
     * matches the path, nothing changes but the list is still redrawn.
     */
    protected void onUpdateFavorite(Song mSong, boolean isAdd) {
                TableManager tbm = TableManager.getInstance();
                Song song = tbm.queryTableSongsByPath(mSong.getFilePath());
                if (song != null) {
                    if (isAdd) {
                        tbm.addSongToPlaylist(song.getId(), 100L);
                        mSong.setIsFavorites(true);
                    } else {
                        tbm.removeSongFromPlaylist(song.getId(), 100L);
                        mSong.setIsFavorites(false);
                    }
                }
                refresh();
    }
    
    private void showSetDialog(final Song song) {
        SongDialog dialog = onCreateSetDialog(song);
        dialog.show();
    }
    
    /**
     * Each button calls setAsRingtone with its RingtoneManager type and the localized name shown
     * in the success toast; button 1 is ringtone, 2 notification and 3 alarm, though they are set
     * in the order 1, 3, 2.
     */
    public SongDialog onCreateSetDialog(final Song song) {
        SongDialog dialog = new SongDialog(this);
        dialog.setTitle(getString(R.string.dlg_btn_set_as));
        dialog.setButton1(getString(R.string.dlg_btn_ringtone), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                setAsRingtone(LocalSongsActivity.this, song, RingtoneManager.TYPE_RINGTONE, 
                        LocalSongsActivity.this.getString(R.string.ringtone));
            }
        });
        dialog.setButton3(getString(R.string.dlg_btn_alarm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                setAsRingtone(LocalSongsActivity.this, song, RingtoneManager.TYPE_ALARM, 
                        LocalSongsActivity.this.getString(R.string.alarm));
            }
        });
        dialog.setButton2(getString(R.string.dlg_btn_notification), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                setAsRingtone(LocalSongsActivity.this, song, RingtoneManager.TYPE_NOTIFICATION, 
                        LocalSongsActivity.this.getString(R.string.notification));
            }
        });
        
        return dialog;
    }
    
    /**
     * Finds or creates the MediaStore row for the song's file, then makes that row's content URI
     * the system default for ringtoneType. The query matches the DATA column against the absolute
     * path; a hit appends the row id to the collection URI (id 42 gives the collection URI plus
     * "/42"), and a miss inserts a new row. If the insert throws, the method returns without
     * changing any default or showing a toast.
     */
    private static void setAsRingtone(Context context, Song song, int ringtoneType, String ringtoneStringId) {
        File sourceFile = new File(song.getFilePath());
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
        
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.MediaColumns.DATA + "=?",
                new String[] {sourceFile.getAbsolutePath()}, null);
        // The cursor is closed on both branches before uri is reassigned.
        if (c.moveToFirst()) {
            int idx = c.getInt(0);
            c.close();
            Log.d(TAG, "ringtone exist, ringtone id=" + idx);
            uri = Uri.withAppendedPath(uri, String.valueOf(idx));
        } else {
            c.close();
            Log.d(TAG, "ringtone not exist, do insert");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
            values.put(MediaStore.MediaColumns.SIZE, sourceFile.length()); 
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, song.getArtist());
            // For the three types onCreateSetDialog passes, exactly one of these first three flags
            // is true; IS_MUSIC is true only for TYPE_ALL, which that dialog never passes.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtoneType == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtoneType == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, ringtoneType == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.Media.IS_MUSIC, ringtoneType == RingtoneManager.TYPE_ALL);
            try {
                uri = context.getContentResolver().insert(uri, values);
            } catch (Exception e) {
                return;
            }
        }
        Log.d(TAG, "Ringtone uri:" + uri);
        
        RingtoneManager.setActualDefaultRingtoneUri(context, 
                ringtoneType, uri);
        
        // set_as_succes is used as a format pattern whose argument is the localized type name
        // passed in, such as the ringtone string.
        String ringtoneString = context.getText(R.string.set_as_succes).toString();
        
        
        String tips = String.format(ringtoneString, ringtoneStringId);
        
        Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
    }
    
    
    private void editTages(Song song) {
        EditTagsDialog dialog = onCreateEditTagesDialog(song);
        dialog.show();
    }
    
    /**
     * Prefills the fields from the song. On OK, an empty title keeps the old title, while an empty
     * artist or album becomes "Unknown Artist" or "Unknown Album". The values are then written to
     * the file's tags and to the database, and only the database result chooses the success or
     * failure toast.
     */
    public EditTagsDialog onCreateEditTagesDialog(final Song song) {
        final EditTagsDialog dialog = new EditTagsDialog(this);
        dialog.setTitle(song.getTitle());
        dialog.setArtist(song.getArtist());
        dialog.setAlbum(song.getAlbum());
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog2, int whichButton) {
                String title = dialog.getTitle().toString();
                String artist = dialog.getArtist().toString();
                String album = dialog.getAlbum().toString();
                if (!TextUtils.isEmpty(title)) {
                    song.setTitle(title);
                }
                if (TextUtils.isEmpty(artist)) {
                    artist = "Unknown Artist";
                }
                song.setArtist(artist);
                if (TextUtils.isEmpty(album)) {
                    album = "Unknown Album";
                }
                song.setAlbum(album);
                writeTagsToFile(song);
                TableManager tbm = TableManager.getInstance();
                if (tbm.updateTableSongs(song)) {
                    Toast.makeText(LocalSongsActivity.this, R.string.edit_tags_success, 
                             Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LocalSongsActivity.this, R.string.edit_tags_fail, 
                            Toast.LENGTH_LONG).show();
                }
                refresh();
            }
        };
        // Nothing is written unless OK runs the positive listener.
        DialogInterface.OnClickListener negative = null;
        dialog.setOkButtonListener(positive);
        dialog.setCancelButtonListener(negative);
        return dialog;
    }
    
    /**
     * Tag write failures are printed and swallowed, so the caller goes on to update the database
     * anyway.
     */
    private static void writeTagsToFile(Song song) {
        if (song != null) {
            try {
                Mp3TagEditor tag = new Mp3TagEditor(song.getFilePath());
                tag.setAlbum(song.getAlbum());
                tag.setArtist(song.getArtist());
                tag.setTitle(song.getTitle());
                tag.commitChange();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Loads songs off the UI thread. onPreExecute shows the loading bar, doInBackground runs one
     * TableManager query chosen by mode, and onPostExecute shows the empty text for a null or
     * empty result, or otherwise fills and shows the list. An unknown mode returns the empty list
     * created at the start, and id stays -1 unless the two-argument constructor sets it.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, List<Song>> {

        private int mCurrentMode;
        private long id = -1;

        public LoadSongsTask(int mode) {
            mCurrentMode = mode;
        }

        public LoadSongsTask(int mode, long id) {
            mCurrentMode = mode;
            this.id = id;
        }

        @Override
        protected List<Song> doInBackground(Void... arg0) {
            List<Song> list = new ArrayList<Song>();
            TableManager tbm = TableManager.getInstance();

            if (mCurrentMode == MODE_LIST_ALL_SONGS) {
                list = tbm.queryAllSongs();
            } else if (mCurrentMode == MODE_LIST_BY_ALBUM) {
                list = tbm.queryTableSongsByAlbumId(id);
            } else if (mCurrentMode == MODE_LIST_BY_ARTIST) {
                list = tbm.queryTableSongsByArtistId(id);
            } else if (mCurrentMode == MODE_LIST_BY_CUSTOM) {
                list = tbm.queryTableSongsByPlayListId(id);
            }
            
            return list;
        }

        @Override
        protected void onPostExecute(List<Song> result) {
            if (result == null || result.size() == 0) {
                setState(STATE_NO_RESULT);
            } else {    
                fillData(result);
                setState(STATE_SUCCESS);
            }
        }

        @Override
        protected void onPreExecute() {
            setState(STATE_BEGIN);
        }
    }
    
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_songs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, known or not, is reported as handled by returning true.
        switch (item.getItemId()) {
            case R.id.playback:
                startActivity(new Intent(LocalSongsActivity.this, 
                        MediaPlaybackActivity.class));
                break;
            case R.id.shuffle_all:
                MusicUtils.shuffleAll(this);
                break;
            case R.id.scan:
                scanSongs();
                break;
            case R.id.play_all:
                onPlayAll();
                break;
        }
        return true;
    }
    
    /**
     * The listener is set on the scanner from getInstance before each scan, so the scan's
     * callbacks reach this activity's dialog and reload logic.
     */
    private void scanSongs() {
        MediaScanner scanner = MediaScanner.getInstance();
        scanner.setMediaScanListener(mScannerListener);
        scanner.scanSdcard();
    }
    
    private void onPlayAll() {
        onPlayAtPosition(0);
    }
    
    /**
     * Hands the intent that started this activity to MusicUtils; it is called after playback
     * starts.
     */
    public void updatePlaylistIntent() {
        MusicUtils.setPlaylistIntent(getIntent());
    }
    
    /**
     * Redraws rows from the current adapter data when the activity returns to the foreground,
     * without querying the database again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((mSongListView != null) && 
                (mSongListView.getAdapter() != null)) {
            ((LocalSongAdapter) mSongListView.getAdapter()).notifyDataSetChanged();
        }
    }
}
