/*
 * Shows a full-screen white dialog where the user picks a birthday. The Calendar passed in sets
 * the starting year, month and day. Tapping the date text opens a system date picker, and its
 * result overwrites those fields and the label. The submit button hands the fields to the
 * ChooseBirthdayListenner and closes the dialog. The month stays zero-based, as in Calendar, and
 * becomes one-based only on display and on submit. On creation the dialog also reports an
 * analytics dimension taken from the stored user profile.
 */
package jp.co.norvivel.pet.ui.popup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;
import jp.quademex.util.googleanalytic.GoogleAnalyticIdGettter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class ChooseBirthDayPopup extends Dialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private Context mContext;
    private View mRootView;
    /**
     * Current selection. The month is zero-based as in Calendar, so January is 0, and the day is
     * the day of the month.
     */
    private int mNewYear;
    private int mNewMonth;
    private int mNewDate;
    private TextView mTextBirthday;
    private ChooseBirthdayListenner chooseBirthdayListenner;
    /**
     * Read only in setDefaultDate to set the starting selection; this class never changes it.
     */
    private Calendar mCalendar;


    public ChooseBirthDayPopup(Context context, ChooseBirthdayListenner chooseBirthdayListenner, Calendar calendar) {
        super(context);
        this.mContext = context;
        this.chooseBirthdayListenner = chooseBirthdayListenner;
        this.mCalendar = calendar;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_up_choose_birthday, null);
        setContentView(mRootView);

        // The dialog fills the screen in both directions.
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setCanceledOnTouchOutside(true);

        // getMandatoryViews must run first, because buildEvents and setDefaultDate both use
        // mTextBirthday.
        getMandatoryViews();
        buildEvents();
        setDefaultDate();
        trackDimension();
    }

    private void getMandatoryViews() {
        mTextBirthday = (TextView) mRootView.findViewById(R.id.text_birthday);
    }

    private void buildEvents() {
        mTextBirthday.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void setDefaultDate() {
        mNewYear = mCalendar.get(Calendar.YEAR);
        mNewMonth = mCalendar.get(Calendar.MONTH);
        mNewDate = mCalendar.get(Calendar.DATE);
        // The label joins the year, the one-based month and the day, each followed by its resource
        // suffix. For example, MONTH 2 and DATE 5 show as 3 and 5.
        mTextBirthday.setText(mNewYear + mContext.getResources().getString(R.string.common_year) +
                (mNewMonth + 1) +
                mContext.getResources().getString(R.string.common_month) +
                mNewDate +
                mContext.getResources().getString(R.string.common_date));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Adds 1 so the listener gets a one-based month, so a stored 11 is passed as 12.
                // Year and day pass unchanged.
                chooseBirthdayListenner.onBirthdaychoosed(mNewYear, mNewMonth + 1, mNewDate);
                dismiss();
                break;
            case R.id.text_birthday:
                showDatePicker();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Sends the user's breeding status as an analytics dimension.
     */

    private void trackDimension() {
        // With at least one pet, the index is 3 if the first pet's breeding status is 1 and 4
        // otherwise. With no pets, it is 1 for LikeCat, 0 for LikeDog and 2 for anything else. The
        // array therefore needs at least five entries.
        String[] breedingStatus = mContext.getResources().getStringArray(R.array.breeding_status_array);

        UserInfo userInfo = UserInfo.getUserProfile(mContext);
        ArrayList<PetInfo> listPetInfo = userInfo.getPetInfoList();
        int index;
        if (listPetInfo != null && !listPetInfo.isEmpty()) {
            if (listPetInfo.get(0).getBreedingStatus() == 1)
                index = 3;
            else
                index = 4;
        } else if (userInfo.getInterested() == UserInfo.Interested.LikeCat)
            index = 1;
        else if (userInfo.getInterested() == UserInfo.Interested.LikeDog)
            index = 0;
        else
            index = 2;
        // Passes false as the second argument, where ChoosePetTypePopup passes whether its pet
        // type is "1".
        String id = GoogleAnalyticIdGettter.getTrackingId(this.getClass(), false);
        GoogleAnalyticHandler.trackDimension(mContext, id, breedingStatus[index]);
    }

    private void showDatePicker() {
        // The enabled flag guards against double taps. The label is disabled while the picker
        // opens and re-enabled 500 ms later, so a second tap in that window does nothing instead
        // of opening another picker.
        if (mTextBirthday.isEnabled()) {
            mTextBirthday.setEnabled(false);

            // The picker opens on the current selection and takes the same zero-based month that
            // is stored here.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, mNewYear, mNewMonth, mNewDate);
            // The latest selectable date is now. The earliest is 50 years before now, moved a
            // further 100 ms earlier.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance(Locale.JAPAN).getTimeInMillis());
            Calendar calendar = Calendar.getInstance(Locale.JAPAN);
            calendar.add(Calendar.YEAR, -50);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 100);
            datePickerDialog.show();

            // Created inside onClick, so the re-enable runnable runs on the UI thread that handles
            // the tap.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTextBirthday.setEnabled(true);
                }
            }, 500);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Called when the user confirms in the picker. It stores the zero-based month and redraws
        // the label in the same format as setDefaultDate. The listener hears nothing until submit
        // is tapped.
        mNewYear = year;
        mNewMonth = month;
        mNewDate = day;
        mTextBirthday.setText(mNewYear + mContext.getResources().getString(R.string.common_year) +
                (mNewMonth + 1) +
                mContext.getResources().getString(R.string.common_month) +
                mNewDate +
                mContext.getResources().getString(R.string.common_date));
    }

    /**
     * Receives the chosen date with a one-based month, and only from the submit button.
     */
    public interface ChooseBirthdayListenner {
        void onBirthdaychoosed(int year, int month, int day);
    }

}
