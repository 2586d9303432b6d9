/*
 * Inflates the caress layout, stores it in the inherited mContainView and returns it as the
 * fragment's view; the fragment adds no listeners, data or other behavior.
 */
package jp.co.norvivel.pet.ui.fragment.toptabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvivel.pet.R;
import jp.quademex.fragment.BaseFragment;

/**
 * Class check pet's caress
 */
public class CaressFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        mContainView = inflater.inflate(R.layout.fragment_caress, container, false);
        return mContainView;
    }


}
