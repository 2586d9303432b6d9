/*
 * Lists prefectures from the server, marks each one that has dog cafes, and opens
 * CitiesListFragment for the one the user picks. Its title and pick rule depend on MainActivity's
 * current bottom tab: on the map tab, picking a prefecture without dog cafes does nothing. The
 * adapter is created once in onCreate and refilled by initData, both after a fetch and when a held
 * list is redrawn in onStart. The server callback posts to mHandler before it changes the list.
 */
package jp.co.norvivel.pet.ui.fragment.common;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.GetListPrefectureApiService;
import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.adapter.PrefectureListAdapter;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.JsonAnnotation;
import jp.quademex.util.BaseCallbackService;

public class PrefecturesListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Null until a successful response; onStart fetches while it is null.
     */
    @JsonAnnotation
    private ArrayList<Prefecture> mAlPrefectureList;

    private TextView mTvTitle;
    private ImageView mIvArrow;
    private AbsListView mListView;
    private PrefectureListAdapter mAdapter;
    private View mViewRoot;
    private MainActivity mMainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so each later onStart reuses and refills this same
        // adapter.
        mAdapter = new PrefectureListAdapter(getActivity(), 0);
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_prefectures_list, container, false);
        return mViewRoot;
    }

    public void onStart() {
        super.onStart();
        getMandatoryViews();

        // Update title, set onClickListener for left button
        if (MainActivity.mCurrentBottomTabIndex == MainActivity.TAB_MAP) {
            mTvTitle.setText(getResources().getString(R.string.coupon_prefecture_title));
        } else {
            mTvTitle.setText(getResources().getString(R.string.fragment_menu_setting_my_area_prefecture));
        }
        mIvArrow.setVisibility(View.VISIBLE);
        mIvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = BaseActivity.HANDLE_POP_FRAGMENT;
                mBaseFragmentCallback.onSendMessage(message);
            }
        });


        mListView.setOnItemClickListener(this);

        // Set adapter
        mListView.setAdapter(mAdapter);

        // A held list is put back into the adapter and the view state restored; otherwise the list
        // is requested.
        if (mAlPrefectureList != null) {
            initData();
            restoreViewStage();
        } else {
            getPrefectureList();
        }
    }

    private void getMandatoryViews() {
        mTvTitle = (TextView) mViewRoot.findViewById(R.id.text_title);
        mIvArrow = (ImageView) mViewRoot.findViewById(R.id.img_left_button);
        mListView = (AbsListView) mViewRoot.findViewById(android.R.id.list);
    }

    /**
     * Call API to get list prefecture
     */
    protected void getPrefectureList() {
        // When offline, only a popup appears and the list stays null, so a later onStart retries.
        if (Utils.isNetworkAvailable(getActivity())) {
            // Call API
            HandleGetListStateService handleGetListStateService = new HandleGetListStateService(this);
            GetListPrefectureApiService apiService = new GetListPrefectureApiService();
            apiService.requestApi(handleGetListStateService);
        } else {
            Utils.showInternetPopup(getActivity());
        }
    }

    /**
     * Reload list when get prefecture complete
     */
    protected void initData() {
        // Clearing before addAll keeps repeated calls from appending the same prefectures twice.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(mAlPrefectureList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Prefecture pref = mAlPrefectureList.get(position);
        
        // On the map tab, only prefectures marked as having dog cafes open the city list; on other
        // tabs every row does. The code and name keys match ListDogCafesFragment's argument
        // constants, and the count is passed on as a string.
        if (pref.isHasDogCafe() || MainActivity.mCurrentBottomTabIndex != MainActivity.TAB_MAP) {
        	Bundle bundle = new Bundle();
        	bundle.putString("ARG_PREFECTURE_CODE", pref.getStateCode());
        	bundle.putString("ARG_PREFECTURE_NAME", pref.getStateName());
        	bundle.putString("ARG_PREFECTURE_COUNT", pref.getDogCafeCount());
        	Message message = new Message();
        	message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
        	message.obj = createInstanceFragment(CitiesListFragment.class, bundle);
        	mBaseFragmentCallback.onSendMessage(message);
		}
    }

    class HandleGetListStateService extends BaseCallbackService {

        public HandleGetListStateService(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // On any other status nothing is shown and the list stays null.
                    if (returnCode == EStatusCode.StatusOk) {
                        mAlPrefectureList = (ArrayList<Prefecture>) data;
                        // A null count counts as 0, "3" marks the prefecture as having cafes, and
                        // "0" does not; a non-numeric count makes Integer.parseInt throw
                        // NumberFormatException.
                        for(int i = 0; i < mAlPrefectureList.size(); i++) {
                        	int count = 0;
                        	if (mAlPrefectureList.get(i).getDogCafeCount() != null) {
                        		count = Integer.parseInt(mAlPrefectureList.get(i).getDogCafeCount());
                            }
                        	boolean has = count > 0? true: false;
                        	mAlPrefectureList.get(i).setHasDogCafe(has);
                        }
                        // Runs only after every prefecture has its flag set, so onItemClick can
                        // check it.
                        initData();
                    }
                }
            });
        }

        @Override
        public void onErroRequest(Exception e) {
            super.onErroRequest(e);
        }

    }
  
    /**
     * The list view is handed back as the view whose state is saved and later restored.
     */
    public ArrayList<View> getViewSaveStage() {
        ArrayList<View> arrList = new ArrayList<View>();
        arrList.add(mListView);
        return arrList;
    }
}
