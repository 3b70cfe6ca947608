package my.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: bodies to be written
public class DownloadService extends Service {
    /** The Song to download. */
    public static final String EXTRA_SONG = "song";
    public IBinder onBind(Intent intent) { return null; }
}
