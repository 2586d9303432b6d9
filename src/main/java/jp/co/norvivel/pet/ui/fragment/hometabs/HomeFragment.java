/*
 * Shows the empty home tab with a title and one button; a click on it replaces this screen with
 * RegisterOrEditFragment through the host callback.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.quademex.fragment.BaseFragment;

/**
 * Home tab of a user with no pet yet: a button to register the first pet. Once a pet is
 * registered, RegisterOrEditFragment replaces the tab's root with RegisteredHomeFragment.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainView = inflater.inflate(R.layout.fragment_home, container, false);
        ((TextView) mContainView.findViewById(R.id.text_title)).setText(
                getResources().getString(R.string.fragment_album_title));
        mContainView.findViewById(R.id.btn_register_first_pet).setOnClickListener(this);
        return mContainView;
    }

    /**
     * Only the button is registered, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        // A null bundle opens the form for a new pet.
        sendMessageReplace(mBaseFragmentCallback, RegisterOrEditFragment.class, null);
    }
}
