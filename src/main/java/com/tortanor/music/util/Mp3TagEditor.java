package com.tortanor.music.util;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.IOException;

/**
 * Changes the title, artist and album in an MP3 file's ID3v2 tag (one is added when missing).
 */
public class Mp3TagEditor {

    private final String mPath;
    private final Mp3File mMp3File;
    private final ID3v2 mTag;

    public Mp3TagEditor(String path) throws Exception {
        mPath = path;
        mMp3File = new Mp3File(path);
        mTag = mMp3File.hasId3v2Tag() ? mMp3File.getId3v2Tag() : new ID3v24Tag();
    }

    public void setTitle(String title) {
        mTag.setTitle(title);
    }

    public void setArtist(String artist) {
        mTag.setArtist(artist);
    }

    public void setAlbum(String album) {
        mTag.setAlbum(album);
    }

    /**
     * Writes the file anew beside the old one and renames it over the old one, as mp3agic can't
     * save over the file it reads.
     */
    public void commitChange() throws Exception {
        mMp3File.setId3v2Tag(mTag);
        File file = new File(mPath);
        File temp = new File(mPath + ".tmp");
        mMp3File.save(temp.getPath());
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Can't replace " + mPath);
        }
    }
}
