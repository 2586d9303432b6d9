/*
 * Plain holder for one event's category, action, label, numeric value and screen name.
 */
package jp.co.norvivel.pet.service.entity;

public class EventInfo {
    /**
     * The fields are public, so callers can change them directly as well as through the getters
     * and setters.
     */
    public String mCategory;
    public String mAction;
    public String mLabel;
    public long mValue;
    public String mScreenName;

    /**
     * Stores every argument as given, with no checks, so null strings are kept as null; screenName
     * is the last parameter.
     */
    public EventInfo(String mCategory, String mAction, String mLabel, long mValue, String screenName) {
        this.mCategory = mCategory;
        this.mAction = mAction;
        this.mLabel = mLabel;
        this.mValue = mValue;
        this.mScreenName = screenName;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public long getmValue() {
        return mValue;
    }

    public void setmValue(long mValue) {
        this.mValue = mValue;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String screenName) {
        this.mScreenName = screenName;
    }
}
