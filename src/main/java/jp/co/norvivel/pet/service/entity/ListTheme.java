/*
 * Holds the list tagged with JSON key list_theme; it starts as an empty ArrayList, and the getter
 * returns that same list object.
 */
package jp.co.norvivel.pet.service.entity;

import java.util.ArrayList;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class ListTheme extends BaseInfo {
    @JsonAnnotation(key = "list_theme")
    private ArrayList<ThemeInfo> mListTheme = new ArrayList<>();

    public ArrayList<ThemeInfo> getListTheme() {
        return mListTheme;
    }

    public void setListTheme(ArrayList<ThemeInfo> mListTheme) {
        this.mListTheme = mListTheme;
    }
}
