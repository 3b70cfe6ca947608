package my.providers.downloads;

import static com.galbeto.music.testing.TestMusicService.waitUntil;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;

import com.galbeto.music.testing.TestMusicService;
import com.tortanor.music.model.Song;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void failedDownloadIsMarkedFailed() throws Exception {
        TestMusicService.start();
        Song song = new Song("Lost Song", "Nobody", "Nowhere", null);
        song.setLink("http://localhost:18080/files/lost.mp3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra(DownloadService.EXTRA_SONG, song);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        List<DownloadService.DownloadTask> tasks = DownloadService.getTasks();
        DownloadService.DownloadTask task = tasks.get(tasks.size() - 1);
        waitUntil(() -> task.state == DownloadService.STATE_FAILED);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "music/Lost Song.mp3").exists());
    }
}
