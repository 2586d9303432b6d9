/*
 * Holds map screen state in one shared instance: the selected area tab, the last camera position,
 * flags that say whether the resident or my-area lists need refreshing, and a WebView reference.
 * getInstance also records a context. Every other member is a plain getter or setter with no
 * checks.
 */
package jp.co.norvivel.pet.global;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.maps.model.CameraPosition;

/***
 * Manager's Map
 */

public class MapManager {
    /**
     * Area type codes, also sent as the area_type parameter by GetListShopApiService, which adds
     * coordinates only for types other than the first two.
     */
    public static final String AREA_TYPE_RESIDENT_AREA = "1";
    public static final String AREA_TYPE_MY_AREA = "2";
    public static final String AREA_TYPE_CURRENT_AREA = "3";

    private static final MapManager sInstance = new MapManager();
    private static Context mContext = null;

    private String mCurrentMapTab;
    private CameraPosition mCameraPosition;
    private boolean mUpdateResidentArea = false;
    private boolean mUpdateMyArea = false;

    private WebView mWebView;

    /**
     * A null context returns null instead of the instance, so callers must pass one; a non-null
     * context overwrites the stored one.
     */
    public static synchronized MapManager getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            mContext = context;
            return sInstance;
        }
    }

    public void clearInstance() {
        if (mContext != null) {
            mContext = null;
        }
    }

    public String getCurrentMapTab() {
        return mCurrentMapTab;
    }

    public void setCurrentMapTab(String currentMapTab) {
        this.mCurrentMapTab = currentMapTab;
    }

    public boolean isUpdateResidentArea() {
        return mUpdateResidentArea;
    }

    public void setUpdateResidentArea(boolean updateResidentArea) {
        this.mUpdateResidentArea = updateResidentArea;
    }

    public boolean isUpdateMyArea() {
        return mUpdateMyArea;
    }

    public void setUpdateMyArea(boolean updateMyArea) {
        this.mUpdateMyArea = updateMyArea;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.mCameraPosition = cameraPosition;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }
}
