/*
 * Lets the user pick which pets they like from a radio group, then reach the main screen with two
 * further taps. The first radio choice enables the start button and colors it blue. Each choice
 * records a type code in UserProfileManager and sends a conversion event through LtvManager.
 * Tapping start shows the share tutorial image, and tapping that image asks the hosting
 * ChooseLikeActivity to move on.
 */
package jp.co.norvivel.pet.ui.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.LtvManager;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.ui.activity.ChooseLikeActivity;
import jp.quademex.fragment.BaseFragment;

public class ChooseLikeFragment extends BaseFragment implements OnCheckedChangeListener ,android.view.View.OnClickListener{

    private RadioGroup mRadioGroupLike;
    private int  mLikeType;
    private Button mButtonStart;
    private ImageView mImageViewShareTutorial;
    private AdManager mAdManager;

    public ChooseLikeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps the inflated root in the base class's mContainView, which getMandatoryViews
        // searches in onStart.
        mContainView = inflater.inflate(R.layout.fragment_choose_like, container, false);
        return mContainView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Views are looked up and listeners attached again on every onStart.
        getMandatoryViews();
        buildEvents();
    }

    private void getMandatoryViews(){
        mRadioGroupLike = (RadioGroup)mContainView.findViewById(R.id.radio_group_sex);
        mButtonStart = (Button)mContainView.findViewById(R.id.button_start);
        mImageViewShareTutorial = (ImageView)mContainView.findViewById(R.id.img_tutorial_share);
    }

    private void buildEvents(){
        mRadioGroupLike.setOnCheckedChangeListener(this);
        mButtonStart.setOnClickListener(this);
        mImageViewShareTutorial.setOnClickListener(this);
    }

    private void enableStartButton(){
        mButtonStart.setEnabled(true);
        mButtonStart.setTextColor(getActivity().getResources().getColor(R.color.blue));
    }

    private void enableTutorialImage(){
        mImageViewShareTutorial.setVisibility(View.VISIBLE);
    }

    private void gotoMainActivity(){
    	// Casts the host, so this fragment works only inside ChooseLikeActivity; any other host
    	// throws ClassCastException.
    	ChooseLikeActivity caller =  (ChooseLikeActivity)getActivity();
    	caller.gotoMainActivity();
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the first check enables the button; later checks leave it as it is.
        if(!mButtonStart.isEnabled()){
            enableStartButton();
        }

        LtvManager   ltvManager  = new LtvManager(mAdManager);

        // Dog, cat and both map to type codes 1, 2 and 3, and each sends its own conversion id
        // with the same second argument; an unmatched id leaves mLikeType at its previous value,
        // which is 0 before any choice.
        switch (checkedId) {
        case R.id.radio_button_dog:
            mLikeType  =  1;
            ltvManager.sendLtvConversion(5851,"556");
            break;
        case R.id.radio_button_cat:
            mLikeType  =  2;
            ltvManager.sendLtvConversion(5852,"556");
            break;
        case R.id.radio_button_both:
            mLikeType  =  3;
            ltvManager.sendLtvConversion(5853,"556");
            break;
        default:
            break;
        }

        UserProfileManager profileManager  = UserProfileManager.getInstance();
        // The type is saved on every change, so the profile holds the latest choice.
        profileManager.setLikeType(mLikeType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_start:
            // Start only reveals the tutorial image; moving to the main screen waits for a tap on
            // that image.
            enableTutorialImage();
            break;
        case R.id.img_tutorial_share:
            gotoMainActivity();
            break;
        default:
            break;
        }

    }

}
