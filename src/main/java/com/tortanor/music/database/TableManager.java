package com.tortanor.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortanor.music.model.Artists;
import com.tortanor.music.model.PlayList;
import com.tortanor.music.model.Song;
import com.tortanor.music.model.SongsBelong;

import java.util.ArrayList;
import java.util.List;

/**
 * The song library in SQLite: songs with their artist and album, the playlists (100 favourites,
 * 200 recently played, 300 most played) and the songs that belong to each playlist.
 */
public class TableManager {

    private static final String DB_NAME = "music.db";
    private static final int DB_VERSION = 1;

    private static final long PLAYLIST_FAVORITES = 100;

    /** Song columns joined with artist and album names, and the favourite flag. */
    private static final String SELECT_SONGS = "SELECT s._id, s.title, a.name, al.name, s.artist_id,"
            + " s.album_id, s.path, s.link, s.play_count, s.last_play_date,"
            + " EXISTS (SELECT 1 FROM songs_belong f WHERE f.song_id = s._id AND f.playlist_id = "
            + PLAYLIST_FAVORITES + ")"
            + " FROM songs s LEFT JOIN artists a ON a._id = s.artist_id"
            + " LEFT JOIN albums al ON al._id = s.album_id";

    private static TableManager sInstance;

    private final DatabaseHelper mHelper;

    private TableManager(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    public static void init(Context context) {
        sInstance = new TableManager(context);
    }

    public static TableManager getInstance() {
        return sInstance;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
            db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " artist_id INTEGER, album_id INTEGER, path TEXT UNIQUE, link TEXT,"
                    + " play_count INTEGER DEFAULT 0, last_play_date INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
            // Rows are read back in _id order, the order they were inserted.
            db.execSQL("CREATE TABLE songs_belong (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " playlist_id INTEGER, song_id INTEGER, UNIQUE (playlist_id, song_id))");
            insertPlaylist(db, PLAYLIST_FAVORITES, "Favorites");
            insertPlaylist(db, 200, "Recently played");
            insertPlaylist(db, 300, "Most played");
        }

        private void insertPlaylist(SQLiteDatabase db, long id, String name) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("name", name);
            db.insert("playlists", null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private List<Song> querySongs(String where, String orderBy, String... args) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = db.rawQuery(SELECT_SONGS + where + " ORDER BY " + orderBy, args);
        List<Song> list = new ArrayList<Song>();
        try {
            while (c.moveToNext()) {
                Song song = new Song(c.getString(1), c.getString(2), c.getString(3), c.getString(6));
                song.setId(c.getLong(0));
                song.setArtistId(c.getLong(4));
                song.setAlbumId(c.getLong(5));
                song.setLink(c.getString(7));
                song.setPlayCount(c.getInt(8));
                song.setLastPlayDate(c.getLong(9));
                song.setIsFavorites(c.getInt(10) != 0);
                list.add(song);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List<Song> queryAllSongs() {
        return querySongs("", "s.title COLLATE NOCASE");
    }

    public List<Song> queryTableSongsByAlbumId(long albumId) {
        return querySongs(" WHERE s.album_id = ?", "s.title COLLATE NOCASE", String.valueOf(albumId));
    }

    public List<Song> queryTableSongsByArtistId(long artistId) {
        return querySongs(" WHERE s.artist_id = ?", "s.title COLLATE NOCASE", String.valueOf(artistId));
    }

    public List<Song> queryTableSongsByPlayListId(long playListId) {
        return querySongs(" JOIN songs_belong b ON b.song_id = s._id WHERE b.playlist_id = ?", "b._id",
                String.valueOf(playListId));
    }

    public Song queryTableSongsByPath(String path) {
        List<Song> list = querySongs(" WHERE s.path = ?", "s._id", path);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The artists that have songs, by name, each with its number of songs.
     */
    public List<Artists> queryAllArtist() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT a._id, a.name, COUNT(s._id) FROM artists a"
                + " JOIN songs s ON s.artist_id = a._id GROUP BY a._id ORDER BY a.name COLLATE NOCASE", null);
        List<Artists> list = new ArrayList<Artists>();
        try {
            while (c.moveToNext()) {
                list.add(new Artists(c.getLong(0), c.getString(1), c.getInt(2)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public PlayList queryTablePlaylist(long id) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = db.query("playlists", new String[] {"_id", "name"}, "_id = ?",
                new String[] {String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? new PlayList(c.getLong(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The id of the artist or album row with this name, inserted when missing; -1 for no name.
     */
    private long nameId(SQLiteDatabase db, String table, String name) {
        if (name == null) {
            return -1;
        }
        Cursor c = db.query(table, new String[] {"_id"}, "name = ?", new String[] {name},
                null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        return db.insert(table, null, values);
    }

    private ContentValues songValues(SQLiteDatabase db, Song song) {
        song.setArtistId(nameId(db, "artists", song.getArtist()));
        song.setAlbumId(nameId(db, "albums", song.getAlbum()));
        ContentValues values = new ContentValues();
        values.put("title", song.getTitle());
        values.put("artist_id", song.getArtistId());
        values.put("album_id", song.getAlbumId());
        values.put("path", song.getFilePath());
        values.put("link", song.getLink());
        values.put("play_count", song.getPlayCount());
        values.put("last_play_date", song.getLastPlayDate());
        return values;
    }

    /**
     * Adds the song and sets its new id on it; returns the id, or -1 when the insert fails.
     */
    public long insertTableSongs(Song song) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id = db.insert("songs", null, songValues(db, song));
        song.setId(id);
        return id;
    }

    public boolean updateTableSongs(Song song) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db.update("songs", songValues(db, song), "_id = ?",
                new String[] {String.valueOf(song.getId())}) > 0;
    }

    /**
     * Removes the song and its playlist rows from the library; the file stays.
     */
    public boolean deleteTableSongs(Song song) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String[] args = new String[] {String.valueOf(song.getId())};
        db.delete("songs_belong", "song_id = ?", args);
        return db.delete("songs", "_id = ?", args) > 0;
    }

    public void addSongToPlaylist(long songId, long playListId) {
        SongsBelong songsBelong = new SongsBelong();
        songsBelong.setSongsId(songId);
        songsBelong.setPlayListId(playListId);
        insertTableSongBelong(songsBelong);
    }

    public void removeSongFromPlaylist(long songId, long playListId) {
        mHelper.getWritableDatabase().delete("songs_belong", "song_id = ? AND playlist_id = ?",
                new String[] {String.valueOf(songId), String.valueOf(playListId)});
    }

    public void deleteSongsBelongByPlaylistId(long playListId) {
        mHelper.getWritableDatabase().delete("songs_belong", "playlist_id = ?",
                new String[] {String.valueOf(playListId)});
    }

    public void insertTableSongBelong(SongsBelong songsBelong) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", songsBelong.getPlayListId());
        values.put("song_id", songsBelong.getSongsId());
        mHelper.getWritableDatabase().insertWithOnConflict("songs_belong", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The played songs, the most recently played first.
     */
    public List<Song> queryRecentPlayList() {
        return querySongs(" WHERE s.last_play_date > 0", "s.last_play_date DESC");
    }

    /**
     * The played songs, the most often played first.
     */
    public List<Song> queryMostPlayList() {
        return querySongs(" WHERE s.play_count > 0", "s.play_count DESC, s.last_play_date DESC");
    }
}
