/*
 * The player screen: shows the song MusicUtils reports as current, with previous, next, play/pause
 * and list buttons, a seek bar, the elapsed and total time and the song's lyric. Nothing is cached
 * from the service; every redraw asks MusicUtils, whose service and song may be null. Between
 * onResume and onPause the activity follows play-state broadcasts through PlayStateReceiver and
 * runs a self-repeating handler message that redraws time, seek bar and lyric every 500 ms.
 */
package com.galbeto.music.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbeto.music.activities.MainActivity;
import com.galbeto.music.activities.MusicSearchActivity;
import com.galbeto.music.activities.PlayStateReceiver;
import com.galbeto.music.view.LrcView;
import com.tortanor.music.model.Song;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * The player screen: the current song, its controls, position and lyric. While shown it follows
 * play-state changes and refreshes the position twice a second.
 */
public class MediaPlaybackActivity extends Activity implements View.OnClickListener,
        PlayStateReceiver.OnSongStateChangeListener {

    private static final int REFRESH = 1;

    private TextView mTrackName;
    private TextView mArtistName;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private SeekBar mProgress;
    private Button mPauseButton;
    private LrcView mLrcView;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH) {
                // Each REFRESH reposts itself, so one message keeps the loop alive until onPause
                // removes it.
                refreshNow();
                sendEmptyMessageDelayed(REFRESH, 500);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            MediaPlaybackService service = MusicUtils.getService();
            // fromUser skips the changes made by refreshNow's setProgress, which would otherwise
            // seek the player to its own position on every tick.
            if (fromUser && service != null) {
                service.seek(progress);
            }
        }

        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onStopTrackingTouch(SeekBar bar) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_player);
        mTrackName = (TextView) findViewById(R.id.trackname);
        mArtistName = (TextView) findViewById(R.id.artistname);
        mCurrentTime = (TextView) findViewById(R.id.currenttime);
        mTotalTime = (TextView) findViewById(R.id.totaltime);
        mProgress = (SeekBar) findViewById(R.id.progress);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        mPauseButton = (Button) findViewById(R.id.pause);
        mPauseButton.setOnClickListener(this);
        findViewById(R.id.prev).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.list).setOnClickListener(this);
        mLrcView = (LrcView) findViewById(R.id.lrc_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayStateReceiver.registerStateReceiver(this, this);
        updateSong();
        // onPause removes all REFRESH messages, so each resume starts exactly one loop.
        mHandler.sendEmptyMessage(REFRESH);
    }

    @Override
    protected void onPause() {
        mHandler.removeMessages(REFRESH);
        PlayStateReceiver.unregisterStateReceiver(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        MediaPlaybackService service = MusicUtils.getService();
        // The list button works without the service; the other buttons do nothing while it is
        // unbound.
        if (v.getId() == R.id.list) {
            openPlaylist();
        } else if (service != null) {
            switch (v.getId()) {
                case R.id.prev:
                    service.previous();
                    break;
                case R.id.next:
                    service.next();
                    break;
                case R.id.pause:
                    // Chooses by the service's state at the click, not by the button's text, which
                    // may be up to a broadcast behind.
                    if (service.isPlaying()) {
                        service.pause();
                    } else {
                        service.play();
                    }
                    break;
            }
        }
    }

    /**
     * Opens the list playback started from; the search page lives inside MainActivity, so for it
     * MainActivity opens.
     */
    private void openPlaylist() {
        Intent intent = MusicUtils.getPlaylistIntent();
        if (intent != null) {
            if (intent.getComponent() != null && MusicSearchActivity.class.getName()
                    .equals(intent.getComponent().getClassName())) {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
        }
    }

    public void onPlayStateChange(int state, Song song) {
        updateSong();
    }

    public void onFavoritesStateChange(boolean isFavorites, Song song) {
    }

    private void updateSong() {
        Song song = MusicUtils.getCurrentSong();
        MediaPlaybackService service = MusicUtils.getService();
        mPauseButton.setText(service != null && service.isPlaying() ? R.string.pause : R.string.play);
        mTrackName.setText(song == null ? null : song.getTitle());
        mArtistName.setText(song == null ? null : song.getArtist());
        String lyricPath = lyricPath(song);
        // setLyricPath is called only when the lyric file changes, not on every state broadcast
        // for the same song.
        if (!TextUtils.equals(lyricPath, mLrcView.getLyricPath())) {
            mLrcView.setLyricPath(lyricPath);
        }
        refreshNow();
    }

    /**
     * The .lrc file beside the song's file, with the same name.
     */
    private static String lyricPath(Song song) {
        if (song == null || song.getFilePath() == null) {
            return null;
        }
        String path = song.getFilePath();
        int dot = path.lastIndexOf('.');
        // The dot counts only after the last slash: "/m/a.b/song.mp3" gives "/m/a.b/song.lrc",
        // while "/m/a.b/song" has no extension and also gives "/m/a.b/song.lrc".
        return (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".lrc";
    }

    private void refreshNow() {
        MediaPlaybackService service = MusicUtils.getService();
        // Both read 0 while unbound; the service also answers 0 until the song is prepared.
        long position = service == null ? 0 : service.position();
        long duration = service == null ? 0 : service.duration();
        mCurrentTime.setText(formatTime(position));
        mTotalTime.setText(formatTime(duration));
        // Max and progress are in milliseconds, the unit onProgressChanged hands back to seek().
        mProgress.setMax((int) duration);
        mProgress.setProgress((int) position);
        mLrcView.showLyricByTimeOffset(position);
    }

    private static String formatTime(long ms) {
        // Minutes aren't wrapped into hours: 125300 ms gives "2:05" and 3725000 ms gives "62:05".
        return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
