/*
 * Keeps the current user's profile and like type in static fields behind one shared instance.
 * getUserInfo never returns null, because it creates an empty UserInfo when none is held.
 */
package jp.co.norvivel.pet.global;

import jp.co.norvivel.pet.service.entity.UserInfo;

/***
 * User profile manager
 */

public class UserProfileManager {
    private static UserInfo mUserInfo;
    private static int mLikeType;

    private static final UserProfileManager sInstance =
            new UserProfileManager();

    public static synchronized UserProfileManager getInstance() {
        return sInstance;
    }

    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        UserProfileManager.mUserInfo = userInfo;
    }

    public int getLikeType() {
        return mLikeType;
    }

    public void setLikeType(int likeType) {
        UserProfileManager.mLikeType = likeType;
    }

    /**
     * Clears only the profile, so the next getUserInfo yields a fresh empty one; the like type is
     * kept.
     */
    public void clear() {
        mUserInfo = null;
    }
}
