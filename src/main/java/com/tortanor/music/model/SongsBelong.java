package com.tortanor.music.model;

/**
 * One song's membership of one playlist.
 */
public class SongsBelong {

    private long playListId;
    private long songsId;

    public long getPlayListId() {
        return playListId;
    }

    public void setPlayListId(long playListId) {
        this.playListId = playListId;
    }

    public long getSongsId() {
        return songsId;
    }

    public void setSongsId(long songsId) {
        this.songsId = songsId;
    }
}
