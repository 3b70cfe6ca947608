package com.galbeto.music.playback.lyric;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a .lrc file: lines of "[mm:ss.xx]text", a line may carry several time tags; other tags
 * ([ti:...], [ar:...]) and untimed lines are ignored. The text is laid out one sentence a line in
 * time order, so a sentence with two time tags shows twice.
 */
public class LrcAnalystBase {

    private static final Pattern TAG = Pattern.compile("^\\[([^\\]]*)\\]");
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+)(?:[.:](\\d+))?");

    private String lrc = "";
    private Vector<String> lrcContent = new Vector<String>();
    private Vector<LrcTimeAndIndex> lrcTimeValAndIndex = new Vector<LrcTimeAndIndex>();

    /**
     * Returns null when the file can't be read.
     */
    public static LrcAnalystBase parseFile(String path) {
        LrcAnalystBase base = new LrcAnalystBase();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    base.parseLine(line.trim());
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        base.layout();
        return base;
    }

    private void parseLine(String line) {
        Vector<Long> times = new Vector<Long>();
        Matcher tag = TAG.matcher(line);
        while (tag.find()) {
            Matcher time = TIME.matcher(tag.group(1));
            if (time.matches()) {
                // The fraction is read as milliseconds: "5" is 500, "05" is 50, "005" is 5.
                String fraction = time.group(3) == null ? "0" : time.group(3);
                times.add(Long.parseLong(time.group(1)) * 60000 + Long.parseLong(time.group(2)) * 1000
                        + Long.parseLong((fraction + "00").substring(0, 3)));
            }
            line = line.substring(tag.end());
            tag = TAG.matcher(line);
        }
        if (times.isEmpty()) {
            return;
        }
        lrcContent.add(line);
        for (Long time : times) {
            lrcTimeValAndIndex.add(new LrcTimeAndIndex(time, lrcContent.size() - 1));
        }
    }

    /**
     * Sorts the entries by time (a stable sort keeps file order for equal times) and builds the
     * text with each entry's line offsets.
     */
    private void layout() {
        Collections.sort(lrcTimeValAndIndex, new Comparator<LrcTimeAndIndex>() {
            public int compare(LrcTimeAndIndex a, LrcTimeAndIndex b) {
                return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
            }
        });
        StringBuilder text = new StringBuilder();
        for (LrcTimeAndIndex entry : lrcTimeValAndIndex) {
            if (text.length() > 0) {
                text.append('\n');
            }
            entry.start = text.length();
            text.append(lrcContent.get(entry.getLrcIndex()));
            entry.end = text.length();
        }
        lrc = text.toString();
    }

    public String getLrc() {
        return lrc;
    }

    public Vector<String> getLrcContent() {
        return lrcContent;
    }

    public Vector<LrcTimeAndIndex> getLrcTimeValAndIndex() {
        return lrcTimeValAndIndex;
    }

    /**
     * The index of the last entry that starts at or before the time; 0 before the first one.
     */
    public int getLrcIndexForTime(long time) {
        int index = 0;
        for (int i = 0; i < lrcTimeValAndIndex.size(); i++) {
            if (lrcTimeValAndIndex.get(i).time <= time) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }
}
