/*
 * Gathers facts about the running device for a caller. The token is held as given by
 * setDeviceToken, model and OS release come from Build, and the app version is looked up through
 * the Context passed to the constructor.
 */
package jp.co.norvivel.pet.service.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceStatus {
    /**
     * Starts as null until setDeviceToken is called.
     */
    private String deviceToken;
    private Context mContext;

    public DeviceStatus(Context context) {
        mContext = context;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }


    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Asks PackageManager for this app's own package. If that lookup throws NameNotFoundException,
     * the stack trace is printed and an empty string is returned instead of a version name.
     */
    public String getAppVersion() {
        String APP_PACKAGE = mContext.getPackageName();
        String strVersion = "";
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(APP_PACKAGE, PackageManager.GET_META_DATA);
            strVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strVersion;
    }
}
