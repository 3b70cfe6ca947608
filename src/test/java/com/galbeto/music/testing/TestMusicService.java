package com.galbeto.music.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * Runs the stand-in music service (stubs/MusicServer.java) once per test run, on a folder the tests
 * fill with songs, at the port R.string.music_service_url names; and waits for the app's work.
 */
public final class TestMusicService {

    private static final File DIR = new File("target/music-service");

    private TestMusicService() {
    }

    /** Starts the service unless it runs; gives its folder of songs. */
    public static synchronized File start() throws Exception {
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.music_service_url)).getPort();
        if (!answers(port)) {
            DIR.mkdirs();
            for (File f : DIR.listFiles()) {
                f.delete();
            }
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MusicServer.java",
                    DIR.getPath(), String.valueOf(port)).redirectErrorStream(true)
                    .redirectOutput(new File("target/music-service.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            long end = System.currentTimeMillis() + 30000;
            while (!answers(port)) {
                assertTrue("music service did not start", p.isAlive() && System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        }
        return DIR;
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits until the AsyncTasks started so far have run, then delivers what they posted. */
    public static void finishAsyncTasks() throws Exception {
        FutureTask<Void> last = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds AsyncTask's serial executor, so no task starts until the latch is counted down. */
    public static CountDownLatch holdAsyncTasks() {
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return gate;
    }
}
