package com.galbeto.music.playback.lyric;

/**
 * One time tag of a lyric: when it starts, which sentence it shows, and where that sentence's
 * line starts and ends within the whole lyric text.
 */
public class LrcTimeAndIndex {

    long time;
    private int lrcIndex;
    int start;
    int end;

    LrcTimeAndIndex(long time, int lrcIndex) {
        this.time = time;
        this.lrcIndex = lrcIndex;
    }

    public int getLrcIndex() {
        return lrcIndex;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
