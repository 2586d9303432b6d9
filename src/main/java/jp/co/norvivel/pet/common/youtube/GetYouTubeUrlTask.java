/*
 * Resolves a YouTube stream URL off the main thread. execute passes the video ID, and
 * doInBackground asks YouTubeUtility.calculateYouTubeUrl for the URL at the chosen quality and
 * URL-decodes it. onPostExecute then gives the ID and the URL to the callback on the main thread.
 * The quality and the video ID are instance state shared between these steps, so the quality must
 * be set before execute.
 */
package jp.co.norvivel.pet.common.youtube;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLDecoder;

/**
 * YouTubeのストリームURLを解決するタスク。
 *
 */
public class GetYouTubeUrlTask extends AsyncTask<String, Void, String> {
    public static final String YOUTUBE_QUALITY_LOW = "17";
    public static final String YOUTUBE_QUALITY_HIGH = "18";

    public static final String TAG = GetYouTubeUrlTask.class.getName();
    /**
     * Defaults to the high setting when no quality is passed to the constructor.
     */
    private String mYouTubeVideoQuality = YOUTUBE_QUALITY_HIGH;

    /** ストリームURL取得完了時に実行されるコールバック */
    private GetYouTubeUrlCallback mGetYouTubeUrlCallback;

    private String mYoutubeID;


    /**
     * デフォルトコンストラクタ。
     */
    public GetYouTubeUrlTask() {
        super();
    }

    /**
     * コンストラクタ。
     *
     * @param pGetYouTubeUrlCallback
     *            ストリームURL取得完了時に実行されるコールバック。
     */
    public GetYouTubeUrlTask(GetYouTubeUrlCallback pGetYouTubeUrlCallback) {
        super();
        mGetYouTubeUrlCallback = pGetYouTubeUrlCallback;
    }

    /**
     * コンストラクタ。quality low 17 high 18
     */
    public GetYouTubeUrlTask(
            GetYouTubeUrlCallback pGetYouTubeUrlCallback, String quality) {
        super();
        mGetYouTubeUrlCallback = pGetYouTubeUrlCallback;
        mYouTubeVideoQuality = quality;
    }

    public String getYouTubeVideoQuality() {
        return mYouTubeVideoQuality;
    }

    /**
     * Returns this so the call can be chained before execute; the value only takes effect if
     * doInBackground has not read it yet.
     */
    public GetYouTubeUrlTask setYouTubeVideoQuality(String pYouTubeVideoQuality) {
        mYouTubeVideoQuality = pYouTubeVideoQuality;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        if (params == null) {
            result = null;
        } else {
            // Kept in a field so onPostExecute can report which video the result belongs to; with
            // null params it stays null.
            mYoutubeID = params[0];
            try {
                result = URLDecoder.decode(YouTubeUtility.calculateYouTubeUrl(
                        mYouTubeVideoQuality, true, mYoutubeID), "UTF-8");
            } catch (Exception e) {
                // Any failure while resolving or decoding is logged and reaches the callback as a
                // null URL instead of propagating.
                result = null;
                Log.e(TAG, "Error occurred while retrieving information from YouTube.", e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String pYouTubeVideoUrl) {
        // コールバック
        if (mGetYouTubeUrlCallback != null) {
            mGetYouTubeUrlCallback.onCompleted(mYoutubeID, pYouTubeVideoUrl);
        }
    }

    /**
     * ストリームURL取得完了時に実行されるコールバック。
     */
    public static abstract class GetYouTubeUrlCallback {
        /**
         * ストリームURLの取得が完了した時に呼び出されるメソッド。
         *
         * @param youtubeId
         *            ユニーク ID
         * @param pYouTubeVideoUrl
         *            YouTube動画のストリームURL
         */
        public abstract void onCompleted(String youtubeId,
                                         String pYouTubeVideoUrl);
    }
}
