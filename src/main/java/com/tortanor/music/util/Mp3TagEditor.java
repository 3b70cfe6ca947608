package com.tortanor.music.util;

// SKELETON: bodies to be written
public class Mp3TagEditor {
    public Mp3TagEditor(String path) throws Exception { }
    public void setTitle(String title) { }
    public void setArtist(String artist) { }
    public void setAlbum(String album) { }
    public void commitChange() throws Exception { }
}
