/*
 * Owns one MediaPlayer for the top-screen background video, shared through static fields. It
 * tracks whether playback was paused by pauseVideo, so resumeVideo restarts only in that case.
 * startVideo starts the player whenever it exists and is not playing.
 */
package jp.co.norvivel.pet.global;

import android.media.MediaPlayer;

/***
 * Singleton Pattern for Video Background
 */

public class TopVideoManager {
    private static final TopVideoManager sInstance = new TopVideoManager();
    private static MediaPlayer mMediaPlayer = null;
    private static boolean isPaused;
    public static boolean isSoundTurnedOff;

    public static synchronized TopVideoManager getInstance() {
        return sInstance;
    }

    public synchronized MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public synchronized void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /**
     * Stops, resets and releases the player, then drops it, so later calls do nothing until
     * setMediaPlayer supplies a new one.
     */
    public void release() {
        if (mMediaPlayer != null) {
            isPaused = false;
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void pauseVideo() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPaused = true;
        }
    }

    public void resumeVideo() {
        // Resumes only after pauseVideo, not after a stop or before a first start.
        if (mMediaPlayer != null && isPaused) {
            mMediaPlayer.start();
            isPaused = false;
        }
    }

    public void startVideo() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            isPaused = false;
        }
    }
}
