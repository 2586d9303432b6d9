/*
 * Holds the single string value tagged with JSON key gen_id, which defaults to empty.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class GenIdInfo extends BaseInfo {
    @JsonAnnotation(key = "gen_id")
    private String mGenId = "";

    public String getGenId() {
        return mGenId;
    }

    public void setGenId(String mGenId) {
        this.mGenId = mGenId;
    }
}
