/*
 * Sends web-view file inputs to the app's gallery picker and keeps the pending callback until the
 * result comes back. The callbacks sit in static fields, so the result handlers can read them
 * through the static getters without holding the instance that got the request. Each constructor
 * overwrites both fields with the values it is given. Which of the two fields is filled tells the
 * handler what kind of answer the web view expects.
 */
package jp.co.norvivel.pet.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import jp.co.norvivel.pet.ui.activity.MainActivity;

/**
 * File chooser of the Square and TimeLine web views. A file input keeps its callback here and
 * opens the gallery through MainActivity, whose onActivityResult hands the answer to
 * SquareScreenHandler or TimeLineFragment; they take the callback back with the getters.
 */
public class HandledWebChromeClient extends WebChromeClient {

    /**
     * Request code of the single Uri callback (openFileChooser).
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Request code of the Uri[] callback (onShowFileChooser, API 21 and up).
     */
    private static final int REQUEST_SELECT_FILE = 100;

    /**
     * Static, so every instance shares one pending callback of each kind.
     */
    private static ValueCallback<Uri> mUploadMessage;
    private static ValueCallback<Uri[]> mUploadMessageLollipop;

    private MainActivity mMainActivity;

    public HandledWebChromeClient(MainActivity mainActivity, ValueCallback<Uri> uploadMessage,
            ValueCallback<Uri[]> uploadMessageLollipop) {
        mMainActivity = mainActivity;
        mUploadMessage = uploadMessage;
        mUploadMessageLollipop = uploadMessageLollipop;
    }

    public static ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public static ValueCallback<Uri[]> getmUploadMessageLollipop() {
        return mUploadMessageLollipop;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        mUploadMessageLollipop = filePathCallback;
        mMainActivity.galleryIntent(REQUEST_SELECT_FILE);
        // Returning true tells the WebView that the app handles the chooser and will answer
        // filePathCallback later.
        return true;
    }

    /**
     * Chooser of the web views before API 21.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        mMainActivity.galleryIntent(FILE_CHOOSER_RESULT_CODE);
    }
}
