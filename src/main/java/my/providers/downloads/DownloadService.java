package my.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;

import com.tortanor.music.database.TableManager;
import com.tortanor.music.model.Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads each song it is given from the song's link into the music folder on external storage,
 * in the background, keeps a task per download for DownloadPage, and adds each finished file to
 * the library with its link.
 */
public class DownloadService extends Service {
    /** The Song to download. */
    public static final String EXTRA_SONG = "song";

    public static final int STATE_RUNNING = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_FAILED = 2;

    /** One download: the song's title, its progress (0..100) and its state. */
    public static class DownloadTask {
        public final String title;
        public volatile int progress;
        public volatile int state = STATE_RUNNING;

        DownloadTask(String title) {
            this.title = title;
        }
    }

    private static final List<DownloadTask> sTasks = new CopyOnWriteArrayList<DownloadTask>();

    /**
     * The downloads started since the app started, oldest first.
     */
    public static List<DownloadTask> getTasks() {
        return sTasks;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Song song = intent.getParcelableExtra(EXTRA_SONG);
        DownloadTask task = new DownloadTask(song.getTitle());
        sTasks.add(task);
        new DownloadSongTask(song, task, startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return START_NOT_STICKY;
    }

    private class DownloadSongTask extends AsyncTask<Void, Void, Boolean> {
        private final Song mSong;
        private final DownloadTask mTask;
        private final int mStartId;

        DownloadSongTask(Song song, DownloadTask task, int startId) {
            mSong = song;
            mTask = task;
            mStartId = startId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File dir = new File(Environment.getExternalStorageDirectory(), "music");
            File file = new File(dir, mSong.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp3");
            try {
                dir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(mSong.getLink()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try {
                    int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (length > 0) {
                                mTask.progress = (int) (done * 100 / length);
                            }
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    conn.disconnect();
                }
                mSong.setFilePath(file.getPath());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                TableManager.getInstance().insertTableSongs(mSong);
                mTask.progress = 100;
                mTask.state = STATE_DONE;
            } else {
                mTask.state = STATE_FAILED;
            }
            stopSelf(mStartId);
        }
    }
}
