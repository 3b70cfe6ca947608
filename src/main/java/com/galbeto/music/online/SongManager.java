package com.galbeto.music.online;

import com.tortanor.music.model.Song;

import java.util.List;

// SKELETON: bodies to be written
public class SongManager {
    public interface SearchListener {
        void onSearchBegin();
        void onSearchUpdate(IMusicProvider p, List<Song> songs);
        void onSearchComplete(List<Song> searchResults);
        void onSearchCancel();
    }
    public void setSearchListener(SearchListener listener) { }
    public void searchSongs(String query) { }
    public void cancelSearch() { }
    public boolean isSearchCancel() { return false; }
}
