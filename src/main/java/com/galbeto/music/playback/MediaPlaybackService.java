package com.galbeto.music.playback;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.tortanor.music.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a queue of songs with a MediaPlayer: a song's file when it is saved, else its link. At
 * the end of a song the next one plays. The queue doesn't wrap: next after the last song stops,
 * previous on the first song plays it again. Opens, plays and pauses are broadcast to this app
 * with the song as extra "currentMusic".
 */
public class MediaPlaybackService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    public static final String ASYNC_OPEN_COMPLETE = "mp3.download.mp3.download.free.mp3.download.intent.action.asyncopencomplete";
    public static final String PLAYSTATE_CHANGED = "mp3.download.mp3.download.free.mp3.download.intent.action.playstatechanged";
    static final String EXTRA_QUEUE = "queue";
    static final String EXTRA_POSITION = "position";

    private final IBinder mBinder = new LocalBinder();
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private List<Song> mQueue = new ArrayList<Song>();
    private int mPosition;

    public class LocalBinder extends Binder {
        MediaPlaybackService getService() {
            return MediaPlaybackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * A start with a queue (MusicUtils, when the service wasn't bound yet) plays it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_QUEUE)) {
            List<Song> queue = intent.getParcelableArrayListExtra(EXTRA_QUEUE);
            open(queue, intent.getIntExtra(EXTRA_POSITION, 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    public void open(List<Song> queue, int position) {
        release();
        mQueue = queue;
        open(position);
    }

    /**
     * Opens the song at the position and plays it once prepared.
     */
    public void open(int position) {
        if (position < 0 || position >= mQueue.size()) {
            return;
        }
        release();
        mPosition = position;
        Song song = mQueue.get(position);
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        try {
            mPlayer.setDataSource(song.isSaved() ? song.getFilePath() : song.getLink());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mp.start();
        getCurrentSong().setPlayState(Song.STATE_PLAYING);
        notifyChange(ASYNC_OPEN_COMPLETE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    /**
     * Plays or resumes the current song; after stop it opens it again.
     */
    public void play() {
        if (mPlayer == null) {
            open(mPosition);
        } else if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            getCurrentSong().setPlayState(Song.STATE_PLAYING);
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            getCurrentSong().setPlayState(Song.STATE_PAUSED);
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public void next() {
        if (mPosition + 1 < mQueue.size()) {
            open(mPosition + 1);
        } else {
            stop();
        }
    }

    public void previous() {
        open(Math.max(mPosition - 1, 0));
    }

    public void stop() {
        if (mPlayer != null) {
            Song song = getCurrentSong();
            release();
            notifyChange(PLAYSTATE_CHANGED, song);
        }
    }

    public void seek(long position) {
        if (mPrepared) {
            mPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /**
     * The opened song, null when nothing is open.
     */
    public Song getCurrentSong() {
        return mPlayer == null ? null : mQueue.get(mPosition);
    }

    public long position() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long duration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    private void release() {
        if (mPlayer != null) {
            getCurrentSong().setPlayState(Song.STATE_STOPPED);
            mPlayer.release();
            mPlayer = null;
            mPrepared = false;
        }
    }

    private void notifyChange(String action) {
        notifyChange(action, getCurrentSong());
    }

    private void notifyChange(String action, Song song) {
        Intent intent = new Intent(action);
        intent.putExtra("currentMusic", song);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
