package com.galbeto.music.playback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: bodies to be written
public class MediaPlaybackService extends Service {
    public IBinder onBind(Intent intent) { return null; }
}
