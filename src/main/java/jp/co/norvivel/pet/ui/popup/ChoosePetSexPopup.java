/*
 * Shows a full-screen dialog with two radio buttons for a pet's sex, stored as a code string: "1"
 * for male and "2" for female. The incoming code preselects a button in initViews, and checking a
 * button updates mSex through onCheckedChanged. OK passes the current code to the
 * ChooseSextListenner only when it is non-empty. Cancel and outside taps just close the dialog.
 */
package jp.co.norvivel.pet.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.norvivel.pet.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class ChoosePetSexPopup extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View mLayoutView;
    private ChooseSextListenner mEventListenner;
    private TextView mTextOK;
    private TextView mTextCancel;
    private RadioGroup mRadioGroupSex;
    private RadioButton mRbFemale;
    private RadioButton mRbMale;
    /**
     * Current sex code. An empty code or "0" means none is chosen and leaves both buttons
     * unchecked.
     */
    private String mSex;

    public ChoosePetSexPopup(Context context, ChooseSextListenner eventListenner, String sex) {
        super(context);
        mEventListenner = eventListenner;
        mSex = sex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_pet_sex, null);
        setContentView(mLayoutView);

        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setCanceledOnTouchOutside(true);

        initViews();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the two buttons rather than the checked id. If neither is checked, the previous
        // code is kept.
        if (mRbFemale.isChecked()) {
            mSex = "2";
        } else if (mRbMale.isChecked()) {
            mSex = "1";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                dismiss();
                break;

            case R.id.text_ok:
                // An empty code means nothing was chosen, so the listener is skipped but the
                // dialog still closes.
                if (!mSex.isEmpty())
                    mEventListenner.onSexChoosed(mSex);
                dismiss();
                break;
        }
    }


    private void initViews() {
        mRadioGroupSex = (RadioGroup) mLayoutView.findViewById(R.id.radio_group_sex);
        mTextOK = (TextView) mLayoutView.findViewById(R.id.text_ok);
        mTextCancel = (TextView) mLayoutView.findViewById(R.id.text_cancel);

        mRbFemale = (RadioButton) mLayoutView.findViewById(R.id.radio_button_female);
        mRbMale = (RadioButton) mLayoutView.findViewById(R.id.radio_button_male);

        // Any non-empty code other than "0" and "1" checks the female button.
        if (!mSex.isEmpty() && !mSex.equals("0")) {
            if (mSex.equals("1"))
                mRbMale.setChecked(true);
            else
                mRbFemale.setChecked(true);
        }

        // Runs after preselection, so checking the initial button does not fire onCheckedChanged.
        setEvents();
    }

    private void setEvents() {
        mRadioGroupSex.setOnCheckedChangeListener(this);
        mTextOK.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
    }

    public interface ChooseSextListenner {
        void onSexChoosed(String sex);
    }
}
