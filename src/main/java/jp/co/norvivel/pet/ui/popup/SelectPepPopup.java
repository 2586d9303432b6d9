/*
 * Dialog that lets the user choose one of up to three pets from the stored profile and reports the
 * choice through the dismiss callback. onStart binds the views and listeners, then fills the pet
 * names from the profile's pet list, showing the third row only when there are more than two pets.
 * onCheckedChanged keeps the three radio buttons mutually exclusive by hand and records the chosen
 * index. OK passes the PetInfo at that index to the callback, while cancel and the back key pass
 * -1.
 */
package jp.co.norvivel.pet.ui.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseFragmentDialog;
import jp.quademex.util.IDialogDismissCallback;

/**
 * popup for selecting a pet
 */

public class SelectPepPopup extends BaseFragmentDialog implements DialogInterface.OnKeyListener, RadioButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Index of the checked radio button, 0 to 2. It starts at 0, so OK pressed before any
     * selection reports the first pet.
     */
    private int mPostion;
    private RadioButton mRbPet1;
    private RadioButton mRbPet2;
    private RadioButton mRbPet3;
    /**
     * Filled in addText from the stored profile. OK reads from it by mPostion, so it must hold
     * more than mPostion entries.
     */
    private List<PetInfo> mListPetInfo;
    private TextView mTvOk;

    /**
     * constructor
     *
     * @param dialogCallback callback for dialog
     * @param caller         the view caller this dialog
     */
    public SelectPepPopup(IDialogDismissCallback dialogCallback, ICallBackService caller) {
        super(dialogCallback, caller);
    }

    /**
     * Kept in mViewContain, which initView and addText search for their views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewContain = inflater.inflate(R.layout.popup_select_pep, container, false);
        return mViewContain;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so listeners and names are applied again each time the dialog
        // returns to the foreground.
        initView();
        addText();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reports -1 like cancel and returns true, so the dialog's default back handling does not
        // run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mDialogDismissCallback.onDismiss(this, true, -1);
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_ok:
                // Passes the PetInfo object itself, while cancel and back pass -1, so the callback
                // can tell them apart by the value's type.
                mDialogDismissCallback.onDismiss(this, true, mListPetInfo.get(mPostion));
                dismiss();
                break;
            case R.id.text_cancel:
                mDialogDismissCallback.onDismiss(this, true, -1);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored. Clearing the other two buttons calls this listener again with
        // isChecked false, which falls through without effect.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_button1:
                    mPostion = 0;
                    mRbPet3.setChecked(false);
                    mRbPet2.setChecked(false);
                    // OK turns blue on the first selection and stays blue after that.
                    mTvOk.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case R.id.radio_button2:
                    mPostion = 1;
                    mRbPet1.setChecked(false);
                    mRbPet3.setChecked(false);
                    mTvOk.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case R.id.radio_button3:
                    mPostion = 2;
                    mRbPet1.setChecked(false);
                    mRbPet2.setChecked(false);
                    mTvOk.setTextColor(getResources().getColor(R.color.blue));
                    break;
            }
        }
    }

    private void addText() {
        mListPetInfo = UserInfo.getUserProfile(getActivity()).getPetInfoList();
        // Names for the first two rows are set only when there are at least two pets. The third
        // name is set and its row and divider are shown only for three or more.
        if (mListPetInfo != null) {
            if (mListPetInfo.size() > 1) {
                ((TextView) mViewContain.findViewById(R.id.tv_1)).setText(mListPetInfo.get(0).getPetName());
                ((TextView) mViewContain.findViewById(R.id.tv_2)).setText(mListPetInfo.get(1).getPetName());
            }
            if (mListPetInfo.size() > 2) {
                ((TextView) mViewContain.findViewById(R.id.tv_3)).setText(mListPetInfo.get(2).getPetName());
                mViewContain.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
                mViewContain.findViewById(R.id.layout_pet3).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs from onStart, after the dialog exists, so getDialog() can take the key listener.
     */
    private void initView() {
        mTvOk = (TextView) mViewContain.findViewById(R.id.text_ok);
        mRbPet1 = (RadioButton) mViewContain.findViewById(R.id.radio_button1);
        mRbPet2 = (RadioButton) mViewContain.findViewById(R.id.radio_button2);
        mRbPet3 = (RadioButton) mViewContain.findViewById(R.id.radio_button3);
        mTvOk.setOnClickListener(this);
        getDialog().setOnKeyListener(this);
        mViewContain.findViewById(R.id.text_cancel).setOnClickListener(this);
        mRbPet1.setOnCheckedChangeListener(this);
        mRbPet2.setOnCheckedChangeListener(this);
        mRbPet3.setOnCheckedChangeListener(this);
    }
}
