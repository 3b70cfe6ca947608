/*
 * Runs a song search on an AsyncTask, asking each IMusicProvider in turn, and reports to one
 * SearchListener. searchSongs clears the cancel flag, calls onSearchBegin on the caller's thread
 * and starts the task. Each provider's batch is published as it arrives, and the gathered list is
 * delivered at the end, both on the main thread. cancelSearch calls onSearchCancel at once and
 * sets a flag that stops further providers and drops any update or result still on its way.
 */
package com.galbeto.music.online;

import android.os.AsyncTask;

import com.tortanor.music.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches songs with each provider in turn off the main thread, and reports the search's begin,
 * each provider's batch, the whole result and a cancel to its listener on the main thread.
 */
public class SongManager {
    public interface SearchListener {
        void onSearchBegin();
        void onSearchUpdate(IMusicProvider p, List<Song> songs);
        void onSearchComplete(List<Song> searchResults);
        void onSearchCancel();
    }

    private final List<IMusicProvider> mProviders;

    private SearchListener mListener;

    private SearchTask mTask;

    /**
     * Written by the caller's thread and read in doInBackground, hence volatile.
     */
    private volatile boolean mCancel;

    public SongManager() {
        this(new OnlineMusicProvider());
    }

    /**
     * The array's order is the order the providers are asked in.
     */
    SongManager(IMusicProvider... providers) {
        mProviders = Arrays.asList(providers);
    }

    public void setSearchListener(SearchListener listener) {
        mListener = listener;
    }

    public void searchSongs(String query) {
        mCancel = false;
        mListener.onSearchBegin();
        mTask = new SearchTask();
        mTask.execute(query);
    }

    public void cancelSearch() {
        mCancel = true;
        mTask.cancel(true);
        mListener.onSearchCancel();
    }

    public boolean isSearchCancel() {
        return mCancel;
    }

    private class SearchTask extends AsyncTask<String, Object, List<Song>> {

        @Override
        protected List<Song> doInBackground(String... params) {
            List<Song> results = new ArrayList<Song>();
            for (IMusicProvider p : mProviders) {
                // Checked only between providers, so a cancel does not stop a request already
                // under way except through the interrupt from cancel(true).
                if (mCancel) {
                    break;
                }
                List<Song> songs;
                try {
                    songs = p.searchSongs(params[0]);
                } catch (Exception e) {
                    // A provider that fails gives an empty batch.
                    e.printStackTrace();
                    songs = new ArrayList<Song>();
                }
                results.addAll(songs);
                publishProgress(p, songs);
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onProgressUpdate(Object... values) {
            // A batch published just before a cancel can arrive after it; the flag drops it so the
            // listener hears nothing after onSearchCancel.
            if (!mCancel) {
                mListener.onSearchUpdate((IMusicProvider) values[0], (List<Song>) values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<Song> results) {
            if (!mCancel) {
                mListener.onSearchComplete(results);
            }
        }
    }
}
