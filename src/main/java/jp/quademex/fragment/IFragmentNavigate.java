/*
 * Contract that BaseFragment implements: a replace hook, saving and restoring view positions and
 * annotated fields, a tag name, and the tab the fragment belongs to.
 */
package jp.quademex.fragment;

import android.view.View;

import java.util.ArrayList;

import jp.quademex.activity.BaseActivity;

public interface IFragmentNavigate {
    void willReplaceFragment();

    /**
     * Get view save stage
     * 
     * @return arraylist view
     */
    ArrayList<View> getViewSaveStage();

    void saveViewStage();

    void saveObjectStage();

    void restoreViewStage();

    void restoreObjectStage();

    /**
     * @return string
     */
    String getTagName();
    
    public BaseActivity.ETabBelong getETabBelong();
}
