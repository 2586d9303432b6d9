/*
 * Shows a full-screen dialog listing the pet kinds for a pet type, fetched from
 * GetPetKindListAPIService when the dialog is created. HandlePetKindResponse receives the answer
 * and posts it through mHandler. There it keeps the PetKind list, builds the name array and
 * attaches an adapter, starting with the row whose id matches kindCode highlighted. Tapping a row
 * stores its position and redraws the list so only that row is grey. OK sends the chosen kind's id
 * and name to the ChooseTypeListenner. The dialog also reports an analytics dimension from the
 * user profile.
 */
package jp.co.norvivel.pet.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.GetPetKindListAPIService;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.PetKind;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;
import jp.quademex.util.googleanalytic.GoogleAnalyticIdGettter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class ChoosePetTypePopup extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ICallBackService {
    private View mLayoutView;
    private ChooseTypeListenner mEventListenner;
    private TextView mTextOK;
    private TextView mTextCancel;
    /**
     * Pet type code sent with the kind request. For analytics, "1" marks a dog.
     */
    private String mTypePet;
    /**
     * Id of the kind to preselect. Null or empty preselects nothing.
     */
    private String mKindCode;
    private ListView mListViewPetType;
    /**
     * Names in the same order as mPetKindList, so one list position indexes both.
     */
    private CharSequence[] mPetKindNameList;
    private String mKind;
    private ArrayList<PetKind> mPetKindList;
    /**
     * Created along with the dialog, so it posts to the thread that builds the dialog.
     */
    private Handler mHandler = new Handler();
    /**
     * Selected row, or -1 for none. The adapter reads it to highlight a row and OK reads it to
     * pick the result.
     */
    private int mPositionClick = -1;

    public ChoosePetTypePopup(Context context, ChooseTypeListenner eventListenner, String typePet, String kindCode) {
        super(context);
        mEventListenner = eventListenner;
        mTypePet = typePet;
        mKindCode = kindCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_pet_type, null);
        setContentView(mLayoutView);

        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setCanceledOnTouchOutside(true);

        initViews();
        // The list stays empty until the request answers. OK before then sends nothing, because
        // mPositionClick is still -1.
        getPetKind();

        trackDimension();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // notifyDataSetChanged rebinds every visible row, which clears the old highlight and draws
        // the new one.
        mPositionClick = i;
        ((ArrayAdapter) mListViewPetType.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                dismiss();
                break;
            case R.id.text_ok:
                // With no selection, OK just closes the dialog.
                if (mPositionClick != -1) {
                    mKind = mPetKindList.get(mPositionClick).getKind();
                    // Sends the kind's id as the first argument and its name as the second.
                    mEventListenner.onTypeChoosed(mPetKindList.get(mPositionClick).getId(), mKind);
                }

                dismiss();
                break;
        }
    }

    private void initViews() {
        mTextOK = (TextView) mLayoutView.findViewById(R.id.text_ok);
        mTextCancel = (TextView) mLayoutView.findViewById(R.id.text_cancel);
        mListViewPetType = (ListView) mLayoutView.findViewById(R.id.listview_pet_type);

        setEvents();
    }

    private void setEvents() {
        mListViewPetType.setOnItemClickListener(this);
        mTextOK.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
    }

    public interface ChooseTypeListenner {
        void onTypeChoosed(String petKind, String typePet);
    }

    /**
     * Sends the user's breeding status as an analytics dimension.
     */

    private void trackDimension() {
        String[] breedingStatus = getContext().getResources().getStringArray(R.array.breeding_status_array);

        UserInfo userInfo = UserInfo.getUserProfile(getContext());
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
        // Only the exact type "1" counts as a dog. Null or any other type passes false.
        boolean isDog = false;
        if (mTypePet != null && mTypePet.equals("1"))
            isDog = true;

        String id = GoogleAnalyticIdGettter.getTrackingId(this.getClass(), isDog);
        GoogleAnalyticHandler.trackDimension(getContext(), id, breedingStatus[index]);
    }

    private void initListViewPetType() {
        // getView first clears the background, because a recycled row may still carry the grey of
        // another position. It then greys only the row at mPositionClick.
        ArrayAdapter<CharSequence> simpleAdapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_activated_1, mPetKindNameList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundDrawable(null);

                if (position == mPositionClick) {
                    view.setBackgroundResource(R.color.gray);
                }

                return view;
            }

        };

        mListViewPetType.setAdapter(simpleAdapter);
    }

    private void getPetNameList(ArrayList<PetKind> listPetKind) {
        ArrayList<String> petKindName = new ArrayList<>();

        for (int i = 0; i < listPetKind.size(); i++) {
            PetKind petKind = listPetKind.get(i);
            petKindName.add(petKind.getKind());

            // If several kinds share the matching id, the last one becomes the selection.
            if (mKindCode != null && !mKindCode.isEmpty() && mKindCode.equals(petKind.getId())) {
                mPositionClick = i;
            }
        }

        // Each successful response builds a new array and a new adapter, replacing the earlier
        // ones.
        mPetKindNameList = petKindName.toArray(new CharSequence[petKindName.size()]);
        initListViewPetType();
    }

    private void getPetKind() {
        GetPetKindListAPIService getPetKindListAPIService = new GetPetKindListAPIService();
        getPetKindListAPIService.requestAPI(new HandlePetKindResponse(this), mTypePet);
    }

    /**
     * Receives the pet kind list and fills the list view on the main thread.
     */

    class HandlePetKindResponse extends BaseCallbackService {
        public HandlePetKindResponse(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            // Posting to mHandler keeps the list and adapter updates on the thread that created
            // the dialog.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On a status other than OK, or on null data, nothing changes and the list
                    // stays empty.
                    if (returnCode == EStatusCode.StatusOk && data != null) {
                        mPetKindList = (ArrayList<PetKind>) data;
                        getPetNameList(mPetKindList);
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
     * The dialog's own ICallBackService methods do nothing. It implements the interface so it can
     * be passed to HandlePetKindResponse as the parent.
     */
    @Override
    public void onFinishRequest(EStatusCode returnCode, Object data) throws Exception {

    }

    @Override
    public void onErroRequest(Exception e) {

    }

    @Override
    public void onCompleteRequest() {

    }

    @Override
    public void showProcessWating() {

    }

    @Override
    public void hideProcessWating() {

    }
}
