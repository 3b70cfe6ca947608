package com.galbeto.music.scanner;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;
import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Walks external storage in the background for .mp3 files, adds those not yet in the library
 * with the title, artist and album of their ID3 tags, and reports to the listener on the main
 * thread: onScanning for each song added, onScanComplete with every .mp3 found, known or new.
 */
public class MediaScanner {
    public interface MediaScanListener {
        void onScanBegin(File targetDir);
        void onScanning(File fileToScan, Song newRecord);
        void onScanCancel();
        void onScanComplete(List<Song> mediaToScan);
    }

    private static final MediaScanner sInstance = new MediaScanner();

    private MediaScanListener mListener;
    private ScanTask mTask;
    private boolean mScanning;

    public static MediaScanner getInstance() {
        return sInstance;
    }

    public void setMediaScanListener(MediaScanListener listener) {
        mListener = listener;
    }

    /**
     * Starts a scan of external storage unless one is running. Call it on the main thread.
     */
    public void scanSdcard() {
        if (mScanning) {
            return;
        }
        mScanning = true;
        mTask = new ScanTask(Environment.getExternalStorageDirectory());
        mTask.execute();
    }

    public boolean isScanning() {
        return mScanning;
    }

    /**
     * Stops the running scan; the listener then gets onScanCancel.
     */
    public void cancelScan() {
        if (mTask != null) {
            mTask.cancel(false);
        }
        mScanning = false;
    }

    /**
     * A song for the file from its ID3v2 tag, else its ID3v1 tag: the file name stands for a
     * missing title, "Unknown Artist" and "Unknown Album" for a missing artist and album.
     */
    private static Song readSong(File file) {
        String title = null;
        String artist = null;
        String album = null;
        try {
            Mp3File mp3 = new Mp3File(file.getPath());
            ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
            if (tag != null) {
                title = tag.getTitle();
                artist = tag.getArtist();
                album = tag.getAlbum();
            }
        } catch (Exception e) {
            // Not readable as an MP3: the defaults below name it.
        }
        if (TextUtils.isEmpty(title)) {
            String name = file.getName();
            title = name.substring(0, name.length() - ".mp3".length());
        }
        if (TextUtils.isEmpty(artist)) {
            artist = "Unknown Artist";
        }
        if (TextUtils.isEmpty(album)) {
            album = "Unknown Album";
        }
        return new Song(title, artist, album, file.getAbsolutePath());
    }

    private class ScanTask extends AsyncTask<Void, Object, List<Song>> {

        private final File mRoot;
        private final List<Song> mFound = new ArrayList<Song>();

        ScanTask(File root) {
            mRoot = root;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onScanBegin(mRoot);
            }
        }

        @Override
        protected List<Song> doInBackground(Void... params) {
            walk(mRoot);
            return mFound;
        }

        private void walk(File dir) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (isCancelled()) {
                    return;
                }
                if (file.isDirectory()) {
                    walk(file);
                } else if (file.getName().toLowerCase(Locale.US).endsWith(".mp3")) {
                    TableManager tbm = TableManager.getInstance();
                    Song song = tbm.queryTableSongsByPath(file.getAbsolutePath());
                    if (song == null) {
                        song = readSong(file);
                        tbm.insertTableSongs(song);
                        publishProgress(file, song);
                    }
                    mFound.add(song);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            if (mListener != null) {
                mListener.onScanning((File) values[0], (Song) values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<Song> result) {
            // Cleared first: the listener's dialog dismissal must not take this for a cancel.
            mScanning = false;
            if (mListener != null) {
                mListener.onScanComplete(result);
            }
        }

        @Override
        protected void onCancelled(List<Song> result) {
            if (mListener != null) {
                mListener.onScanCancel();
            }
        }
    }
}
