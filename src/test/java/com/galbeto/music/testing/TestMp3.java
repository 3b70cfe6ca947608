/*
 * Builds MP3 files for tests by writing raw frames and, when a title is given, letting mp3agic's
 * Mp3File read them and save a tagged copy at the target path. Without a title the frames are
 * written straight to the target, with no tag.
 */
package com.galbeto.music.testing;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes small MP3 files for tests: silent MPEG-1 Layer III frames, with an ID3v2 tag when a
 * title is given.
 */
public final class TestMp3 {

    private static final int FRAME_LENGTH = 417; // 128 kbit/s at 44.1 kHz, no padding

    /**
     * Only the static write is used; no instances are made.
     */
    private TestMp3() {
    }

    public static File write(File file, String title, String artist, String album) throws Exception {
        // Creates missing folders, so tests can write into a music directory that does not exist
        // yet.
        file.getParentFile().mkdirs();
        // A null title gives an untagged file; tests use this for songs that fall back to their
        // file name.
        if (title == null) {
            writeFrames(file);
            return file;
        }
        // mp3agic reads from one path and saves to another, so the frames go to a sibling .raw
        // file first, which is removed after the save.
        File raw = new File(file.getPath() + ".raw");
        writeFrames(raw);
        Mp3File mp3 = new Mp3File(raw.getPath());
        ID3v24Tag tag = new ID3v24Tag();
        tag.setTitle(title);
        // Artist and album may be null.
        tag.setArtist(artist);
        tag.setAlbum(album);
        mp3.setId3v2Tag(tag);
        mp3.save(file.getPath());
        raw.delete();
        return file;
    }

    private static void writeFrames(File file) throws IOException {
        // Only the four header bytes are set; the remaining bytes of the frame stay zero.
        byte[] frame = new byte[FRAME_LENGTH];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Twenty identical frames give 20 * 417 = 8340 bytes of audio before any tag.
            for (int i = 0; i < 20; i++) {
                out.write(frame);
            }
        }
    }
}
