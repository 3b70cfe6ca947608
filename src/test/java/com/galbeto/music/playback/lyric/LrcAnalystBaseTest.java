/*
 * Parses a small LRC file with LrcAnalystBase and checks the timeline it builds. A line with two
 * time tags appears at both times, the [ti:] tag line and the untimed line are dropped, and
 * entries are sorted by time. Lookup by milliseconds returns the last entry whose time has been
 * reached.
 */
package com.galbeto.music.playback.lyric;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;

public class LrcAnalystBaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsesSeveralTagsALineInTimeOrderAndFindsTheEntryForATime() throws Exception {
        File file = tmp.newFile("a.lrc");
        FileWriter out = new FileWriter(file);
        // The time tags 1.00, 3.25 and 5.5 give the order Chorus, Verse, Chorus; "5.5" has a
        // single fraction digit.
        out.write("[ti:Song]\n[00:01.00][00:05.5]Chorus\nan untimed line\n[00:03.25]Verse\n");
        out.close();

        LrcAnalystBase lrc = LrcAnalystBase.parseFile(file.getPath());

        assertEquals("Chorus\nVerse\nChorus", lrc.getLrc());
        // Content holds each distinct line once: Chorus at index 0 and Verse at index 1.
        assertEquals(2, lrc.getLrcContent().size());
        LrcTimeAndIndex verse = lrc.getLrcTimeValAndIndex().get(1);
        assertEquals("Verse", lrc.getLrcContent().get(verse.getLrcIndex()));
        // Start and end are offsets into getLrc(): "Chorus\n" is 7 characters, so Verse spans 7 to
        // 12.
        assertEquals("Verse", lrc.getLrc().substring(verse.getStart(), verse.getEnd()));
        assertEquals(0, lrc.getLrcTimeValAndIndex().get(2).getLrcIndex());
        assertEquals(0, lrc.getLrcIndexForTime(0));
        // Time 0, before the first tag at 1000 ms, still maps to entry 0, and 3249 ms is just
        // short of Verse at 3250.
        assertEquals(0, lrc.getLrcIndexForTime(3249));
        assertEquals(1, lrc.getLrcIndexForTime(3250));
        // "5.5" is read as 5500 ms, the second Chorus entry.
        assertEquals(2, lrc.getLrcIndexForTime(5500));
    }
}
