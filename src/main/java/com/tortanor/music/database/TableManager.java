package com.tortanor.music.database;

import android.content.Context;

import com.tortanor.music.model.Artists;
import com.tortanor.music.model.PlayList;
import com.tortanor.music.model.Song;
import com.tortanor.music.model.SongsBelong;

import java.util.ArrayList;
import java.util.List;

// SKELETON: bodies to be written
public class TableManager {
    private static TableManager sInstance;
    public static void init(Context context) { sInstance = new TableManager(); }
    public static TableManager getInstance() { return sInstance; }
    public List<Song> queryAllSongs() { return new ArrayList<Song>(); }
    public List<Song> queryTableSongsByAlbumId(long albumId) { return new ArrayList<Song>(); }
    public List<Song> queryTableSongsByArtistId(long artistId) { return new ArrayList<Song>(); }
    public List<Song> queryTableSongsByPlayListId(long playListId) { return new ArrayList<Song>(); }
    public Song queryTableSongsByPath(String path) { return null; }
    public List<Artists> queryAllArtist() { return new ArrayList<Artists>(); }
    public PlayList queryTablePlaylist(long id) { return null; }
    public long insertTableSongs(Song song) { return -1; }
    public boolean updateTableSongs(Song song) { return false; }
    public boolean deleteTableSongs(Song song) { return false; }
    public void addSongToPlaylist(long songId, long playListId) { }
    public void removeSongFromPlaylist(long songId, long playListId) { }
    public void deleteSongsBelongByPlaylistId(long playListId) { }
    public void insertTableSongBelong(SongsBelong songsBelong) { }
    public List<Song> queryRecentPlayList() { return new ArrayList<Song>(); }
    public List<Song> queryMostPlayList() { return new ArrayList<Song>(); }
}
