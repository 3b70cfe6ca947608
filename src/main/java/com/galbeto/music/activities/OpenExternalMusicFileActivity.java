package com.galbeto.music.activities;

import android.app.Activity;

// SKELETON: bodies to be written
public class OpenExternalMusicFileActivity extends Activity {
}
