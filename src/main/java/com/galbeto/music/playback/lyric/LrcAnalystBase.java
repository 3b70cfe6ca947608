package com.galbeto.music.playback.lyric;

import java.util.Vector;

// SKELETON: bodies to be written
public class LrcAnalystBase {
    public static LrcAnalystBase parseFile(String path) { return null; }
    public String getLrc() { return ""; }
    public Vector<String> getLrcContent() { return new Vector<String>(); }
    public Vector<LrcTimeAndIndex> getLrcTimeValAndIndex() { return new Vector<LrcTimeAndIndex>(); }
    public int getLrcIndexForTime(long time) { return 0; }
}
