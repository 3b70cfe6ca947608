package com.galbeto.music.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tortanor.music.database.TableManager;

public class MP3MusicAppliction extends Application {

    private static MP3MusicAppliction sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        TableManager.init(this);
    }

    /**
     * The running application, for the parts that are built without a context.
     */
    public static MP3MusicAppliction getInstance() {
        return sInstance;
    }

    /**
     * Opens the system's chooser to send the text, titled with the given title.
     */
    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
