package com.galbeto.music.scanner;

import com.tortanor.music.model.Song;

import java.io.File;
import java.util.List;

// SKELETON: bodies to be written
public class MediaScanner {
    public interface MediaScanListener {
        void onScanBegin(File targetDir);
        void onScanning(File fileToScan, Song newRecord);
        void onScanCancel();
        void onScanComplete(List<Song> mediaToScan);
    }
    private static final MediaScanner sInstance = new MediaScanner();
    public static MediaScanner getInstance() { return sInstance; }
    public void setMediaScanListener(MediaScanListener listener) { }
    public void scanSdcard() { }
    public boolean isScanning() { return false; }
    public void cancelScan() { }
}
