package com.galbeto.music.util;

/**
 * The app's log, written to the system log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
