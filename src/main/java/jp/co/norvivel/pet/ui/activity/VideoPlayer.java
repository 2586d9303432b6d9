/*
 * Plays a video from a link passed in the launching intent: either a direct URL ending in ".mp4",
 * or a YouTube watch link whose id GetYouTubeUrlTask turns into a stream URL. onCreate reads the
 * link, finds the views, wires the listeners and creates the MediaPlayer. Loading starts in
 * surfaceCreated, and onPrepared sizes the surface to the screen width and starts playback. A
 * background CustomRunnable polls the player each second and posts seek bar and time label updates
 * to the main thread. mMediaPlayerStates is shared by the click, seek, completion and polling
 * code, and it decides whether a play tap reloads the source or resumes.
 */
package jp.co.norvivel.pet.ui.activity;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.common.youtube.GetYouTubeUrlTask;

public class VideoPlayer extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Delay in milliseconds before the controls slide away; hideMediaControls posts the hiding
     * runnable with it.
     */
    private static final int TIME_HIDE_CONTROLLERS = 4000;
    private static final String CURRENT_TIME_POSITION_KEY = "current_itme_position";
    private static final String IS_PLAYING_KEY = "is_playing";
    private SurfaceView mSurfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks; resume and the polling loop act only while it is true.
     */
    private boolean isSurfaceCreated = false;
    /**
     * Direct stream URL, set from an ".mp4" link in onCreate or from the YouTube lookup result;
     * when it starts with "http", retrieveYoutubeUrlFromId plays it without a lookup.
     */
    private String mVideoUri;
    private String mYoutubeVideoId;
    private SeekBar mSeekBar;
    private TextView mTxtElapsedTime,  mTxtDuration;
    private LinearLayout mLnMediaControllers;
    private ImageButton mImgBtnPause;
    private ImageView mImgBtnFullScreen;
    private ImageView mImgBtnPlay;
    private ProgressBar mPbLoading;
    /**
     * One runnable is reused for every polling thread, so its single termination flag governs all
     * of them.
     */
    private CustomRunnable customRunnable;
    /**
     * INIT means nothing has been loaded yet; onPrepared and the poller set PLAYING, pause sets
     * PAUSE and onCompletion sets COMPLETED.
     */
    private MediaPlayerStates mMediaPlayerStates = MediaPlayerStates.INIT;
    private MediaPlayer mMediaPlayer;
    /**
     * Last known position in milliseconds; it is saved across recreation and restored by the seek
     * in onPrepared.
     */
    private int mCurrentTimePosition = 0;
    /**
     * Records whether playback should restart once the user stops dragging the seek bar.
     */
    private boolean isPlayingBeforeSeeking = false;
    public static final String YOUTUBE_QUALITY_LOW = "17";
    public static final String YOUTUBE_QUALITY_HIGH = "18";
    /**
     * Intent extra key that holds the video link.
     */
    public static final String URL_VIDEO_LINK_KEY = "video_link";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String videoLinkString = getIntent().getExtras().getString(URL_VIDEO_LINK_KEY);
            // Only links ending in ".mp4" are kept as direct URLs; any other link leaves mVideoUri
            // null, so the YouTube lookup path runs.
            if(videoLinkString != null && videoLinkString.endsWith(".mp4"))
                mVideoUri = videoLinkString;
            // Takes the text after the first "=", e.g. "...watch?v=abc" gives "abc". Any later "="
            // part is dropped. A link without "=" names no video, so no id is taken.
            if(videoLinkString != null && videoLinkString.startsWith("https://www.youtube.com") && videoLinkString.contains("="))
                mYoutubeVideoId = videoLinkString.split("=")[1];
        }

        // The views must be found before listeners are attached to them, and the player must exist
        // before surfaceCreated calls setDisplay on it.
        getWidgets();
        registrationEventsHandlers();
        setupMediaPlayer();
        // Shows the controls and schedules them to hide after TIME_HIDE_CONTROLLERS; the spinner
        // stays until onPrepared.
        showMediaControls(true);
        showProgressBarLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the video was playing, the state becomes PAUSE, so a recreated surface shows the
        // controls instead of reloading the video.
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onPrepared seeks to this position when it is above 0.
        mCurrentTimePosition = savedInstanceState.getInt(CURRENT_TIME_POSITION_KEY, 0);
        if(savedInstanceState.getBoolean(IS_PLAYING_KEY, false)) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_TIME_POSITION_KEY, mCurrentTimePosition);
        if(mMediaPlayer != null)
            outState.putBoolean(IS_PLAYING_KEY, mMediaPlayer.isPlaying());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaPlayer.release();
    }

    private void getWidgets() {
        mLnMediaControllers = (LinearLayout) findViewById(R.id.ln_media_controlers);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = mSurfaceView.getHolder();
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mTxtElapsedTime = (TextView) findViewById(R.id.txt_elapsed_time);
        mTxtDuration = (TextView) findViewById(R.id.txt_duration);
        mImgBtnPause = (ImageButton) findViewById(R.id.img_btn_pause);
        mImgBtnPlay = (ImageView) findViewById(R.id.img_btn_play);
        mImgBtnFullScreen = (ImageView) findViewById(R.id.img_btn_full_screen);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    private void registrationEventsHandlers() {
        surfaceHolder.addCallback(this);
        // Needed on old Android versions for MediaPlayer to draw into the surface; newer versions
        // set it by themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSeekBar.setOnSeekBarChangeListener(this);
        mImgBtnPause.setOnClickListener(this);
        mImgBtnPlay.setOnClickListener(this);
        mImgBtnFullScreen.setOnClickListener(this);
        mSurfaceView.setOnTouchListener(this);
    }

    private void setupMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The activity receives every player callback.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; any other item goes to the default
        // handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_pause :
                pause();
                break;
            case R.id.img_btn_play :
                // In these states the player holds no prepared source, so play goes through the
                // URL lookup and prepareAsync again; a PAUSE resumes, and a tap while PLAYING does
                // nothing.
                if(mMediaPlayerStates == MediaPlayerStates.INIT || mMediaPlayerStates == MediaPlayerStates.STOP
                        || mMediaPlayerStates == MediaPlayerStates.COMPLETED)
                    retrieveYoutubeUrlFromId(mYoutubeVideoId);
                else if(mMediaPlayerStates == MediaPlayerStates.PAUSE)
                    resume();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.surfaceView:
                // Any touch on the video shows the controls and restarts the hide timer.
                showMediaControls(true);
                break;
            default:
                break;
        }
        // if this function returns true, the event will not be passed on to the UI element.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;

        int videoWidthToSet = screenWidth;
        // Keeps the video's aspect ratio at full screen width: a 640x360 video on a
        // 1080-pixel-wide screen gives 1080 / 640 * 360 = 607.5, cast to 607. A zero width gives
        // no usable size, so the size is applied only under the check below.
        int videoHeightToSet = (int) ((float) videoWidthToSet / videoWidth * videoHeight);

        // Seeks back to a restored position before playback starts.
        if(mCurrentTimePosition > 0)
            mMediaPlayer.seekTo(mCurrentTimePosition);

        // While either dimension is 0, the surface is not resized and start is not called, but the
        // state below still becomes PLAYING.
        if (videoHeight != 0 && videoWidth != 0) {
            surfaceHolder.setFixedSize(videoWidthToSet, videoHeightToSet);
            mMediaPlayer.start();
        }
        mMediaPlayerStates = MediaPlayerStates.PLAYING;
        // Starts polling; the poller ends at once if the player is not actually playing.
        updateVideoRunTime();
        hideProgressBarLoading();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100, the same percent scale the poller uses for the primary
        // progress.
        mSeekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // resume acts only in PAUSE, which onStartTrackingTouch set through pause when the video
        // was playing.
        if(isPlayingBeforeSeeking) resume();
        isPlayingBeforeSeeking = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // reset below returns the player to idle, so the next play tap can set a data source
        // again. mVideoUri is kept, so when it starts with "http" that replay skips the lookup.
        mMediaPlayerStates = MediaPlayerStates.COMPLETED;
        mCurrentTimePosition = 0;
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mTxtElapsedTime.setText(convertTime2String(0));
        mp.stop();
        mp.reset();
        // false leaves the controls visible with no hide timer.
        showMediaControls(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        // The player draws into this surface from now on.
        mMediaPlayer.setDisplay(surfaceHolder);
        // After a pause, for example when the surface was recreated on return to the app, the code
        // waits for a play tap. In every other state loading starts, which is also the first-start
        // path.
        if(mMediaPlayerStates == MediaPlayerStates.PAUSE)
            showMediaControls(false);
        else
            retrieveYoutubeUrlFromId(mYoutubeVideoId);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The polling loop exits at its next check, and resume does nothing until a new surface
        // exists.
        isSurfaceCreated = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops polling so the poller does not move the thumb while the user drags it.
        terminateUpdating();
        if(mMediaPlayer.isPlaying())
            isPlayingBeforeSeeking = true;
        else
            isPlayingBeforeSeeking = false;
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer != null) {
            int progress = seekBar.getProgress();
            // Progress is a percentage: 25 on a 200000 ms video gives 25 * 200000 / 100 = 50000
            // ms. Multiplying first keeps the precision, and the product fits in an int for
            // durations up to about 21474836 ms at 100.
            int seekTo = progress * mMediaPlayer.getDuration() / 100;
            mMediaPlayer.seekTo(seekTo);
            mTxtElapsedTime.setText(convertTime2String(seekTo));
        }
    }

    private void retrieveYoutubeUrlFromId(String youtubeVideoId) {
        // A known direct URL plays without a lookup.
        if(mVideoUri != null && !mVideoUri.equals("") && mVideoUri.startsWith("http"))
            start(mVideoUri);
        else {
            final GetYouTubeUrlTask getYouTubeUrlTask = new GetYouTubeUrlTask(new GetYouTubeUrlTask.GetYouTubeUrlCallback() {
                @Override
                public void onCompleted(String youTubeId, String youTubeUrl) {
                    mVideoUri = youTubeUrl;
                    if (mVideoUri != null)
                        start(mVideoUri);
                    else
                        Log.e("youtube url", "the link is empty");
                }
            });
            // The lookup runs asynchronously, and start is called only when its callback delivers
            // a non-null URL.
            getYouTubeUrlTask.execute(youtubeVideoId);
        }
    }

    private void start(String url) {
        // IllegalStateException: the player already has its source (a play tap or a new surface
        // while it loads) or was released in onDestroy before the URL lookup answered; that
        // call is dropped.
        try {
            mMediaPlayer.setDataSource(url);
            // Returns at once; onPrepared runs when the source is ready.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void resume() {
        // The state is not set back to PLAYING here; the polling thread's update does that once it
        // sees the player running.
        if(isSurfaceCreated && mMediaPlayer != null && mMediaPlayerStates == MediaPlayerStates.PAUSE) {
            mMediaPlayer.start();
            updateVideoRunTime();
        }
    }

    private void pause() {
        // Only a playing player is paused; otherwise the state is left as it is.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayerStates = MediaPlayerStates.PAUSE;
            mMediaPlayer.pause();
        }
    }

    private void showMediaControls(boolean hideFlag) {
        // Cancels any pending hide first, so an earlier timer cannot hide freshly shown controls;
        // a true argument schedules a new hide.
        mLnMediaControllers.removeCallbacks(hildeMediaControlsHandler);
        mLnMediaControllers.animate().translationY(0).setDuration(500);
        if(hideFlag)
            hideMediaControls();
    }

    private void hideMediaControls() {
        mLnMediaControllers.postDelayed(hildeMediaControlsHandler, TIME_HIDE_CONTROLLERS);
    }

    /**
     * Slides the controls down by their own height, out of view.
     */
    Runnable hildeMediaControlsHandler = new Runnable() {
        @Override
        public void run() {
            mLnMediaControllers.animate().translationY(mLnMediaControllers.getHeight()).setDuration(500);
        }
    };

    private void showProgressBarLoading() {
        mPbLoading.setVisibility(View.VISIBLE);
    }

    private void hideProgressBarLoading() {
        mPbLoading.setVisibility(View.INVISIBLE);
    }

    private void terminateUpdating() {
        if (customRunnable != null)
            customRunnable.termination = true;
    }

    private void landscapeScreenMode() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void updateVideoRunTime() {
        if (customRunnable == null)
            customRunnable = new CustomRunnable();
        // Cleared before each new thread starts; run clears it again when it begins.
        customRunnable.termination = false;
        Thread thread = new Thread(customRunnable);
        thread.start();
    }

    /**
     * Refreshes the seek bar and time labels once a second while the video is playing.
     */
    class CustomRunnable implements Runnable {

        public boolean termination = true;

        @Override
        public void run() {
            termination = false;
            // The loop ends when the flag is set, when the surface is gone, or when the player is
            // no longer playing.
            while(!termination && isSurfaceCreated) {
                try {
                    // Catches a pause, a completion or a player set to null, and ends polling.
                    if (mMediaPlayer == null || !mMediaPlayer.isPlaying())
                        termination = true;
                    if (!termination) {
                        try {
                            // Views may only be changed on the main thread, so updates are posted
                            // there once per second. The state is set there too, so it cannot
                            // overwrite a PAUSE that the main thread set meanwhile.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMediaPlayer.isPlaying()) {
                                        mMediaPlayerStates = MediaPlayerStates.PLAYING;
                                        // Position as a percentage of duration: 30000 ms of 120000
                                        // ms gives 25.
                                        mSeekBar.setProgress(mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration());
                                        mCurrentTimePosition = mMediaPlayer.getCurrentPosition();
                                        mTxtElapsedTime.setText(convertTime2String(mCurrentTimePosition));
                                        mTxtDuration.setText(convertTime2String(mMediaPlayer.getDuration()));
                                        mImgBtnPlay.setVisibility(View.GONE);
                                        mImgBtnPause.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // Sets the one-second refresh pace.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // Once polling ends, play is shown again in place of pause.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImgBtnPlay.setVisibility(View.VISIBLE);
                    mImgBtnPause.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when at least one hour.
     */
    private String convertTime2String(int ms) {
        // 3725000 ms gives 1 hour, 125000 % 3600000 / 60000 = 2 minutes and 5 seconds, so
        // "01:02:05"; 95000 ms gives "01:35". Hours of 10 or more are not padded.
        int hours = ms / 3600000;
        int minutesLeft = ((ms % 3600000) / 60000);
        int secondsLeft = ((ms % 3600000)%60000 / 1000);

        String hourStr = "";
        String minuteStr;
        String secondStr;
        String timeString = "";
        if(minutesLeft < 10) minuteStr = "0" + minutesLeft;
        else minuteStr = ""+minutesLeft;
        if(secondsLeft < 10) secondStr = "0" + secondsLeft;
        else secondStr = ""+secondsLeft;
        if (hours > 0) {
            if(hours < 10)
                hourStr = "0" + hours;
            else
                hourStr = ""+hours;
            timeString = hourStr + ":" + minuteStr + ":" + secondStr;
        } else {
            timeString = minuteStr + ":" + secondStr;
        }
        return timeString;
    }

    /**
     * Playback states that choose what a play tap or a new surface does.
     */
    enum MediaPlayerStates{
        INIT, PLAYING, PAUSE, STOP, COMPLETED
    }
}
