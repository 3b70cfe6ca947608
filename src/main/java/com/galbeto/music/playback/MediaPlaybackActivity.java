package com.galbeto.music.playback;

import android.app.Activity;

// SKELETON: bodies to be written
public class MediaPlaybackActivity extends Activity {
}
