package com.tortanor.music.model;

/**
 * An artist of the library with the number of its songs.
 */
public class Artists {

    private long id;
    private String name;
    private int songCount;

    public Artists(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }
}
