/*
 * Wraps the app's default SharedPreferences in one lazily created instance and offers typed
 * setValue/getValue overloads, picked by the Java type of the value. Writes go through apply, so
 * the in-memory store changes at once and the disk write follows later. Reads take a default that
 * is returned when the key is absent.
 */
package jp.co.norvivel.pet.common.sharepreference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.norvivel.pet.common.MyApplication;

public class SharePreferenceUtils {
    private final SharedPreferences mPrefs;
    private static SharePreferenceUtils sInstance;
    public static final String CURRENT_POSITON_PET = "CURRENT_POSITON_PET";

    public static final String CURRENT_TAB_THEME = "CURRENT_TAB_THEME";

    /**
     * The instance is built on the first call, so MyApplication.getContext() must already be
     * available by then.
     */
    public static SharePreferenceUtils getsInstance() {
        if (sInstance == null) {
            sInstance = new SharePreferenceUtils();
        }
        return sInstance;
    }

    private SharePreferenceUtils() {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(MyApplication
                .getContext());
    }

    public void setValue(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public String getValue(String key, String value) {
        return mPrefs.getString(key, value);
    }

    public void setValue(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * Reading a key with a different overload than the one that stored it, such as int for a
     * String, makes SharedPreferences throw ClassCastException.
     */
    public int getValue(String key, int value) {
        return mPrefs.getInt(key, value);
    }

    public void setValue(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public long getValue(String key, long value) {
        return mPrefs.getLong(key, value);
    }

    public void setValue(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean getValue(String key, boolean value) {
        return mPrefs.getBoolean(key, value);
    }
}
