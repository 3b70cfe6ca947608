package com.galbeto.music.playback.lyric;

// SKELETON: bodies to be written
public class LrcTimeAndIndex {
    public int getLrcIndex() { return 0; }
    public int getStart() { return 0; }
    public int getEnd() { return 0; }
}
