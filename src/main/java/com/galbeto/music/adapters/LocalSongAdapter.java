/*
 * Adapts a list of Songs to a list view as SongItem rows. Each row shows the position, title and
 * artist, marks the song MusicUtils reports as current, and shows a favourite check box only when
 * the adapter was built with showFavorite.
 */
package com.galbeto.music.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galbeto.music.playback.MusicUtils;
import com.galbeto.music.view.SongItem;
import com.tortanor.music.model.Song;

import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * Rows of songs: position, title, artist and the playing icon for the song now playing; with
 * showFavorite, also a check box that is checked for the favourites.
 */
public class LocalSongAdapter extends BaseAdapter {

    private Context mContext;
    private List<Song> mList;
    private boolean mShowFavorite;

    public LocalSongAdapter(Context context, List<Song> list, boolean showFavorite) {
        mContext = context;
        mList = list;
        mShowFavorite = showFavorite;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a SongItem, so every field below must be set
        // again for the new song.
        SongItem item = convertView instanceof SongItem ? (SongItem) convertView
                : new SongItem(mContext);
        Song song = mList.get(position);
        item.setName(song.getTitle());
        item.setArtist(song.getArtist());
        item.setPosition(position);
        Song current = MusicUtils.getCurrentSong();
        // Songs match on file path, so a song without one, such as an online search result, is
        // never marked; two entries with the same path are both marked.
        item.setIsPlaying(current != null && song.getFilePath() != null
                && song.getFilePath().equals(current.getFilePath()));
        CheckBox favorite = (CheckBox) item.findViewById(R.id.chkFavorite);
        // Set on every call, not only when shown, because a recycled row would otherwise keep the
        // previous song's visibility and check.
        favorite.setVisibility(mShowFavorite ? View.VISIBLE : View.GONE);
        favorite.setChecked(song.isFavorites());
        return item;
    }

    /**
     * Empties the list this adapter was given.
     */
    public void clear() {
        // This is the caller's own list, and no notifyDataSetChanged is sent here.
        mList.clear();
    }
}
