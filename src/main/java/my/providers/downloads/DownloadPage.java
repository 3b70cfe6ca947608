package my.providers.downloads;

import android.app.Activity;

// SKELETON: bodies to be written
public class DownloadPage extends Activity {
}
