/*
 * Wraps the must_update JSON value: isUpdate returns true only when the text is exactly "1", and
 * false for "0", empty or any other text.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class ForceUpdateVersionInfo extends BaseInfo {
    @JsonAnnotation(key = "must_update")
    private String mMustUpdate = "";

    public boolean isUpdate() {
        if (mMustUpdate.equals("1")) {
            return true;
        } else if (mMustUpdate.equals("0")) {
            return false;
        } else {
            return false;
        }
    }
}
