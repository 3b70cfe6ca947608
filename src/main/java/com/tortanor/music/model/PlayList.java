package com.tortanor.music.model;

/**
 * A playlist: 100 is the favourites, 200 the recently played, 300 the most played.
 */
public class PlayList {

    private long id;
    private String name;

    public PlayList(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
