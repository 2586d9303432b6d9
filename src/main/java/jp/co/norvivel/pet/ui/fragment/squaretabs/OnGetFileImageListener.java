package jp.co.norvivel.pet.ui.fragment.squaretabs;

import android.content.Intent;

/**OnGetFileImageListener
 * This is class used for get result image from file
 */
public interface OnGetFileImageListener {
    /**
     * Receives the request code, result code and Intent that an activity result carries.
     */
    void onGetFile(int requestCode, int resultCode, Intent data);
}
