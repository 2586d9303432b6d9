/*
 * Shows a full-screen dialog with a transparent background and three non-looping wheels for year,
 * month and day, and reports the chosen positions to a listener when the submit button is pressed.
 * onCreate inflates the layout, looks up the wheels and buttons, fills the wheels, then wires the
 * buttons, in that order, since each step uses views or lists set by the one before. Picking a
 * month swaps the day wheel between prebuilt 31-, 30- and 29-entry lists, which are built once and
 * shared. Cancel or a touch outside closes the dialog without calling the listener.
 */
package jp.co.norvivel.pet.ui.popup;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.ui.widgets.wheelpiker.LoopListener;
import jp.co.norvivel.pet.ui.widgets.wheelpiker.LoopView;
import jp.co.norvivel.pet.ui.widgets.wheelpiker.OnWheelPickerSelectedListener;

public class ThreeColumnsPickerWheelPopup extends Dialog implements View.OnClickListener {

    private View mRootView;

    private Context mContext;
    private List<String> mLeftDataSources;
    private List<String> mCenterDataSources;
    private List<String> mRightDataSources;

    private LoopView mLeftLoopView;
    /**
     * Zero-based wheel index captured on submit, not the year text; the center and right fields
     * hold indexes the same way.
     */
    private int mLeftOptionSeleted;
    
    private LoopView mCenterLoopView;
    private int mCenterOptionSeleted;

    private LoopView mRightLoopView;
    private int mRightOptionSeleted;

    private View mButtonCancel;
    private View mButtonSubmit;

    private OnWheelPickerSelectedListener mOnWheelPickerSelectedListener;

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    
    /**
     * Built once in getDataSources and reused, so switching months swaps list references instead
     * of rebuilding lists.
     */
    private List<String> m31DaySources;
    private List<String> m30DaySources;
    private List<String> m29DaySources;

    public ThreeColumnsPickerWheelPopup(Context context , OnWheelPickerSelectedListener onWheelPickerSelectedListener) {
        super(context);
        mContext = context;
        mOnWheelPickerSelectedListener = onWheelPickerSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_up_three_column_picker_wheel, null);
        this.setContentView(mRootView);
        // Fills the whole screen with a transparent background, so only what the layout draws is
        // visible.
        this.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        // Views must be found before setPickerDatas, which calls methods on all three wheels.
        getMandatoryViews();
        setPickerDatas();
        buildEvents();
    }

    private void getMandatoryViews() {
        mLeftLoopView = (LoopView) mRootView.findViewById(R.id.loop_view_left);
        mCenterLoopView = (LoopView) mRootView.findViewById(R.id.loop_view_center);
        mRightLoopView = (LoopView) mRootView.findViewById(R.id.loop_view_right);
        mButtonSubmit = mRootView.findViewById(R.id.btn_submit);
        mButtonCancel = mRootView.findViewById(R.id.btn_cancel);
    }

    private void getDataSources() {
    	m31DaySources = get31DayList();
    	m30DaySources = get30DayList();
    	m29DaySources = get29DayList();

    	mLeftDataSources = getYeatList();
    	mCenterDataSources = getMonthList();
    	// The day wheel starts with 31 days, matching the month wheel's initial index 0, January.
    	mRightDataSources = m31DaySources;
    }

    private void setPickerDatas() {
        getDataSources();
        
        mLeftLoopView.setArrayList(mLeftDataSources);
        mLeftLoopView.setCurrentItem(0);
        mLeftLoopView.setNotLoop();
        
        mCenterLoopView.setArrayList(mCenterDataSources);
        mCenterLoopView.setCurrentItem(0);
        mCenterLoopView.setNotLoop();
        mCenterLoopView.setListener(new LoopListener() {
			
			@Override
			public void onItemSelect(int item) {
				// The listener gets a zero-based index, so adding one yields the month number;
				// index 3 gives 4, April, which falls to the else branch and the 30-day list.
				int position = item + 1;
				if(position == 1 || position == 3 || position == 5 || position == 7 || position == 8 || position == 10 || position == 12){
	              mRightDataSources = m31DaySources;
	              mRightLoopView.setArrayList(mRightDataSources);
	          }
	          else if (position == 2)
	          {
	              // February always gets 29 days; the year wheel is not consulted.
	              mRightDataSources = m29DaySources;
	              mRightLoopView.setArrayList(mRightDataSources);
	          }else{
	              mRightDataSources = m30DaySources;
	              mRightLoopView.setArrayList(mRightDataSources);
	          }
			}
		});

	  // mRightDataSources still holds the 31-day list that getDataSources assigned.
	  mRightLoopView.setArrayList(mRightDataSources);
	  mRightLoopView.setCurrentItem(0);
	  mRightLoopView.setNotLoop();
    }

    private void buildEvents() {
        mButtonSubmit.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
            	mLeftOptionSeleted = mLeftLoopView.getCurrentItem();
            	mCenterOptionSeleted = mCenterLoopView.getCurrentItem();
            	mRightOptionSeleted = mRightLoopView.getCurrentItem();
            	// Sends three indexes, so the caller maps them back to values itself: year index 2
            	// is 1992, month index 0 is January, and day index 14 is the 15th.
            	mOnWheelPickerSelectedListener.OnWheelPickerSelected(mLeftOptionSeleted, mCenterOptionSeleted, mRightOptionSeleted);
                // Dismisses only after the listener has returned.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }

    }
    
    /**
     * 年を格納するListを取得する
     * 1990~今までの年分
     */
    private List<String> getYeatList() {
    	
    	Calendar calendar = Calendar.getInstance();
    	int nowYear = calendar.get(Calendar.YEAR);
    	List<String> yearList = new ArrayList<String>();
    	// Both ends are inclusive, so the list holds nowYear - 1989 entries, and index i stands
    	// for year 1990 + i.
    	for (int year = 1990 ;year <= nowYear; year++) {
    		yearList.add(year + "");
		}
    	return yearList;
    }
    
    /**
     * １２カ月を含むListを取得する
     */
    private List<String> getMonthList() {
    	List<String> monthList = new ArrayList<String>();
    	for (int month = 1; month < 13; month++) {
    		monthList.add(month + "");
		}
    	return monthList;
    }
    
    /**
     * 今月が３１日の場合のデーターを取得する
     * 31日を含むListを取得する
     */
    private List<String> get31DayList() {
    	List<String> dayList = new ArrayList<String>();
    	for (int day = 1; day <= 31; day++) {
    		dayList.add(day + "");
		}
    	return dayList;
    }
    
    /**
     * 今月が30日の場合のデーターを取得する
     * 30日を含むListを取得する
     */
    private List<String> get30DayList() {
    	List<String> dayList = new ArrayList<String>();
    	for (int day = 1; day <= 30; day++) {
    		dayList.add(day + "");
		}
    	return dayList;
    }
    
    /**
     * 今月が２９、２８日の場合のデーターを取得する
     * 29日を含むListを取得する
     */
    private List<String> get29DayList() {
    	List<String> dayList = new ArrayList<String>();
    	for (int day = 1; day <= 29; day++) {
    		dayList.add(day + "");
		}
    	return dayList;
    }
    
}
