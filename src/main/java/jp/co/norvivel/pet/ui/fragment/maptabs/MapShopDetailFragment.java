/*
 * Shows one shop's details: a header with contact rows and an image, a Google map with the shop's
 * marker, and a list of the shop's coupons followed by its blog posts. On start, buildUI either
 * asks GetShopDetailApiService for the shop (the result comes back through GetShopDetailHandler)
 * or, if mShopDetail already holds data, builds the header, map and list straight from it and
 * restores the saved list view stage. Taps on the header open the dialer, a web view or an
 * external viewer. Taps on list items open a coupon page or replace this fragment with a blog
 * detail fragment through the base callback. After layout, checkShowShopDetail hides the side
 * frames that fall below the shop image.
 */
package jp.co.norvivel.pet.ui.fragment.maptabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.GetShopDetailApiService;
import jp.co.norvivel.pet.service.entity.BlogInfo;
import jp.co.norvivel.pet.service.entity.CategoryInfo;
import jp.co.norvivel.pet.service.entity.CouponInfo;
import jp.co.norvivel.pet.service.entity.ShopDetailInfo;
import jp.co.norvivel.pet.ui.adapter.CouponBlogListAdapter;
import jp.co.norvivel.pet.ui.fragment.common.BlogDetailFragment;
import jp.co.norvivel.pet.ui.webview.WebViewActivity;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.GetImageService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.JsonAnnotation;
import jp.quademex.util.BaseCallbackService;

public class MapShopDetailFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnKeyListener {
    /**
     * Argument keys read in onCreate; BLOG_TITLE is also the string placed in the list as the
     * marker row between coupons and blogs.
     */
    public static String KEY_SHOP_ID = "shop_id";
    public static String KEY_BLOG_ID = "blog_id";
    public static String BLOG_TITLE = "blog_title";
    /**
     * Kept for this shop's fragment; the saved stage carries it to the fragment rebuilt for it.
     */
    @JsonAnnotation
    public int mCurrentFlSubIndex = 0;
    /**
     * Holds the loaded shop; when it is already set at start, buildUI skips the network request
     * and builds from it.
     */
    @JsonAnnotation
    private ShopDetailInfo mShopDetail;

    /**
     * Exactly one of these two IDs is filled from the arguments; the other becomes an empty
     * string, and both are passed as given to the API request.
     */
    private String mShopId;
    private String mBlogId;

    private View mViewRoot;
    private View mLvHeader;

    private ImageView mBackButton;

    private TextView mTitle;

    // Header view for list view
    private ImageView mShopImage;
    private TextView mShopName;
    private TextView mShopPhone;
    private TextView mShopFax;
    private TextView mShopOpening;
    private TextView mShopUrl;
    private TextView mShopAddress;
    private TextView mShopDescription;
    private TextView mShopFacebook;
    private TextView mShopTwitter;
    private TextView mShopOther;
    // END Header view for list view

    private SupportMapFragment mSupportMapFragment;
    private GoogleMap mGoogleMap;

    @JsonAnnotation(key = "mLongitude")
    private Double mLongitude;
    @JsonAnnotation(key = "mLatitude")
    private Double mLatitude;

    private ListView mLvCouponBlogList;
    private CouponBlogListAdapter mListCouponBlogAdapter;
    /**
     * Mixed list: CouponInfo items, then the BLOG_TITLE string, then BlogInfo items; onItemClick
     * casts by position on the strength of this order.
     */
    private ArrayList<Object> mListCouponBlog;

    /**
     * Nine side frames paired by index with the nine info rows below; checkShowShopDetail hides
     * the frames past the row where the rows' total height reaches the image height.
     */
    private FrameLayout mFlSub1;
    private FrameLayout mFlSub2;
    private FrameLayout mFlSub3;
    private FrameLayout mFlSub4;
    private FrameLayout mFlSub5;
    private FrameLayout mFlSub6;
    private FrameLayout mFlSub7;
    private FrameLayout mFlSub8;
    private FrameLayout mFlSub9;

    private RelativeLayout mRlLine1;
    private RelativeLayout mRlLine2;
    private RelativeLayout mRlLine3;
    private RelativeLayout mRlLine4;
    private RelativeLayout mRlLine5;
    private RelativeLayout mRlLine6;
    private RelativeLayout mRlLine7;
    private RelativeLayout mRlLine8;
    private RelativeLayout mRlLine9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A shop ID takes precedence over a blog ID; with no arguments at all both IDs stay null.
        if (getArguments() != null) {
            if (getArguments().getString(KEY_SHOP_ID) != null) {
                mShopId = getArguments().getString(KEY_SHOP_ID);
                mBlogId = "";
            } else {
                mShopId = "";
                mBlogId = getArguments().getString(KEY_BLOG_ID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_map_shop_detail, container, false);
        mLvCouponBlogList = (ListView) mViewRoot.findViewById(R.id.lv_coupon_blog_list);
        // The header is inflated with no parent and added before any adapter is set, as ListView
        // expects on older platforms.
        mLvHeader = inflater.inflate(R.layout.partial_map_shop_detail, null);
        mLvCouponBlogList.addHeaderView(mLvHeader);

        // Must run after the header is inflated, because most lookups search inside mLvHeader.
        getMandatoryViews();

        FragmentManager fm = getChildFragmentManager();
        // Reuse a map fragment the child manager already holds, so recreating the view does not
        // add a second map.
        mSupportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.fl_map);
        if (mSupportMapFragment == null) {
            mSupportMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.fl_map, mSupportMapFragment).commit();
        }
        // The root must be focusable and focused for onKey to receive the hardware back key.
        mViewRoot.setFocusableInTouchMode(true);
        mViewRoot.requestFocus();
        mViewRoot.setOnKeyListener(this);
        return mViewRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTitle.setText(getResources().getString(R.string.area_tab_title));
        if (mGoogleMap == null) {
            // The map is fetched once and kept; buildUI and the camera moves below rely on it.
            mGoogleMap = mSupportMapFragment.getMap();
        }
        buildUI();
        // The saved coordinates recentre the map at zoom 14; on a first load they are still null
        // here and buildMap sets the camera once data arrives.
        if (mLongitude != null && mLatitude != null) {
            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(mLatitude, mLongitude));
            mGoogleMap.moveCamera(center);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(14);
            mGoogleMap.animateCamera(zoom);
        }
        checkShowShopDetail();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Disables the on-screen back button while the hardware back is handled; returning
            // false lets the event continue to the default back handling.
            mBackButton.setEnabled(false);
        }
        return false;
    }

    private void getMandatoryViews() {
        mTitle = (TextView) mViewRoot.findViewById(R.id.text_title);
        mBackButton = (ImageView) mViewRoot.findViewById(R.id.img_left_button);
        mLvCouponBlogList = (ListView) mViewRoot.findViewById(R.id.lv_coupon_blog_list);

        mShopImage = (ImageView) mLvHeader.findViewById(R.id.iv_shop_detail_shop_image);
        mShopName = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_name);
        mShopPhone = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_phone);
        mShopFax = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_fax);
        mShopOpening = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_time);
        mShopAddress = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_address);
        mShopUrl = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_url);
        mShopDescription = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_description);
        mShopFacebook = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_facebook);
        mShopTwitter = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_twitter);
        mShopOther = (TextView) mLvHeader.findViewById(R.id.tv_shop_detail_shop_other);

        mFlSub1 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_1);
        mFlSub2 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_2);
        mFlSub3 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_3);
        mFlSub4 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_4);
        mFlSub5 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_5);
        mFlSub6 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_6);
        mFlSub7 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_7);
        mFlSub8 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_8);
        mFlSub9 = (FrameLayout) mLvHeader.findViewById(R.id.fl_sub_9);

        mRlLine1 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_1);
        mRlLine2 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_2);
        mRlLine3 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_3);
        mRlLine4 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_4);
        mRlLine5 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_5);
        mRlLine6 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_6);
        mRlLine7 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_7);
        mRlLine8 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_8);
        mRlLine9 = (RelativeLayout) mLvHeader.findViewById(R.id.rl_line_9);
    }

    /**
     * Needs mShopDetail set; both callers invoke it only after data is present.
     */
    private void buildMap() {
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        //Draw Marker
        if (!mShopDetail.getShopLongitude().equals("") && !mShopDetail.getShopLatitude().equals("")) {
            {
                mLongitude = Double.parseDouble((mShopDetail.getShopLongitude()));
                mLatitude = Double.parseDouble((mShopDetail.getShopLatitude()));
                MarkerOptions marker = new MarkerOptions().position(new LatLng(mLatitude, mLongitude));

                // A custom icon is used only when the first category has an origin ID other than
                // empty or "0"; otherwise the map's default marker is shown.
                if (mShopDetail.getCategoryList().size() != 0 && !mShopDetail.getCategoryList().get(0).getCategoryOriginID().equals("")
                        && !mShopDetail.getCategoryList().get(0).getCategoryOriginID().equals("0")) {
                    String shopCategoryId = mShopDetail.getCategoryList().get(0).getCategoryOriginID();
                    // Highlight "1" selects icon state 4, anything else state 3; see getImageId
                    // for how the resource name is built.
                    if (mShopDetail.getHighlight().equals("1")) {
                        marker.icon(BitmapDescriptorFactory.fromResource(getImageId(getActivity(), shopCategoryId, 4)));
                    } else {
                        marker.icon(BitmapDescriptorFactory.fromResource(getImageId(getActivity(), shopCategoryId, 3)));
                    }
                }
                mGoogleMap.addMarker(marker);
                LatLng center = new LatLng(mLatitude, mLongitude);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 14f));
            }
        }

        mGoogleMap.setMyLocationEnabled(true);
    }

    private void buildUI() {
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        // First start with no data goes to the network; when the shop was already loaded,
        // everything is built from memory and the list's saved stage is restored.
        if (mShopDetail == null) {
            requestListCouponBlog();
        } else {
            buildShopInfo();
            buildMap();
            initDataListview();
            restoreViewStage();
        }
        // These listeners are set on both paths, so they are attached even before the request
        // returns.
        mLvCouponBlogList.setOnTouchListener(this);
        mLvCouponBlogList.setOnItemClickListener(this);
        mShopPhone.setOnClickListener(this);
        mShopPhone.setPaintFlags(mShopPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void requestListCouponBlog() {
        if (Utils.isNetworkAvailable(getActivity())) {
            GetShopDetailApiService getShopDetailService = new GetShopDetailApiService();
            // The fragment is passed as the parent callback; the reply arrives in
            // GetShopDetailHandler.onFinishRequest.
            getShopDetailService.requestApi(new GetShopDetailHandler(MapShopDetailFragment.this), mShopId, mBlogId);
        } else {
            Utils.showInternetPopup(getActivity());
        }
    }

    class GetShopDetailHandler extends BaseCallbackService {
        public GetShopDetailHandler(ICallBackService parentCallbackService) {
            super(parentCallbackService);
        }

        @Override
        public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
            super.onFinishRequest(returnCode, data);
            // UI work is posted through the fragment's mHandler rather than done in the callback
            // itself.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a StatusOk reply builds the screen; any other code leaves the header,
                    // map and list unchanged.
                    if (returnCode == EStatusCode.StatusOk) {
                        mShopDetail = (ShopDetailInfo) data;
                        buildMap();
                        buildShopInfo();
                        initDataListview();
                    }
                }
            });
        }

        @Override
        public void onErroRequest(Exception exception) {
            super.onErroRequest(exception);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.lv_coupon_blog_list:
                // Leaves the parent free to intercept touches on the list; returning false lets
                // the list still handle scrolling and clicks.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListCouponBlog != null) {
            // Position 0 is the header, so list position p maps to mListCouponBlog index p - 1.
            // With 2 coupons and 3 blogs, positions 1-2 are coupons, 3 is the BLOG_TITLE row
            // (ignored by both branches), and 4-6 are blogs, where position 4 reads index 3, the
            // first blog.
            if (position <= mShopDetail.getCouponList().size() && position > 0) {
                CouponInfo itemCouponBlog = (CouponInfo) mListCouponBlog.get(position - 1);
                // Coupons without a description URL do nothing when tapped.
                if (itemCouponBlog.getDescriptionUrl() != null && !itemCouponBlog.getDescriptionUrl().equals("")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("header_text", itemCouponBlog.getTitle());
                    intent.putExtra("url", itemCouponBlog.getDescriptionUrl());
                    startActivity(intent);
                }
            } else if (position > mShopDetail.getCouponList().size() + 1) {
                BlogInfo itemCouponBlog = (BlogInfo) mListCouponBlog.get(position - 1);
                // Go to blog detail fragment
                Bundle bundle = new Bundle();
                bundle.putString(BlogDetailFragment.BLOG_ID_KEY, itemCouponBlog.getBlogId());
                // Navigation is delegated: the host activity receives a replace-fragment message
                // carrying a new BlogDetailFragment built with the blog ID.
                Message message = new Message();
                message.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
                message.obj = BaseFragment.createInstanceFragment(BlogDetailFragment.class, bundle);
                mBaseFragmentCallback.onSendMessage(message);
            }
        }
    }

    private void initDataListview() {
        mListCouponBlog = new ArrayList<>();
        mListCouponBlog.addAll(mShopDetail.getCouponList());

        // The BLOG_TITLE marker is added only when blogs exist, so a shop with no blogs shows
        // coupons alone.
        if (mShopDetail.getBlogList().size() > 0) { // have blog
            mListCouponBlog.add(BLOG_TITLE);
            mListCouponBlog.addAll(mShopDetail.getBlogList());
        }

        // The adapter receives the coupon count so it can tell where the coupon section ends and
        // the marker row begins.
        mListCouponBlogAdapter = new CouponBlogListAdapter(getActivity(), mListCouponBlog, mShopDetail.getCouponList().size());
        mListCouponBlogAdapter.notifyDataSetChanged();
        mLvCouponBlogList.setAdapter(mListCouponBlogAdapter);
    }

    private void buildShopInfo() {
        // Each field with an empty value hides its whole row; rows mRlLine1 to mRlLine9 follow the
        // order of name, phone, fax, address, opening, URL, Facebook, Twitter, other.
        if (!mShopDetail.getShopName().equals("") && !mShopDetail.getShopName().isEmpty()) {
            mShopName.setText(mShopDetail.getShopName());
        } else {
            mRlLine1.setVisibility(View.GONE);

        }
        if (!mShopDetail.getShopPhone().equals("") && !mShopDetail.getShopPhone().isEmpty()) {
            mShopPhone.setText(mShopDetail.getShopPhone());
        } else {
            mRlLine2.setVisibility(View.GONE);
        }
        if (!mShopDetail.getShopFax().equals("") && !mShopDetail.getShopFax().isEmpty()) {
            mShopFax.setText(mShopDetail.getShopFax());
        } else {
            mRlLine3.setVisibility(View.GONE);
        }
        if (!mShopDetail.getShopAddress().equals("") && !mShopDetail.getShopAddress().isEmpty()) {
            mShopAddress.setText(mShopDetail.getShopAddress());
        } else {
            mRlLine4.setVisibility(View.GONE);
        }
        if (!mShopDetail.getOpening().equals("") && !mShopDetail.getOpening().isEmpty()) {
            mShopOpening.setText(mShopDetail.getOpening());
        } else {
            mRlLine5.setVisibility(View.GONE);
        }
        if (!mShopDetail.getShopUrl().equals("") && !mShopDetail.getShopUrl().isEmpty()) {
            mShopUrl.setText(mShopDetail.getShopUrl());
            mShopUrl.setPaintFlags(mShopUrl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mRlLine6.setVisibility(View.GONE);
        }
        if (!mShopDetail.getShopFacebook().equals("") && !mShopDetail.getShopFacebook().isEmpty()) {
            mShopFacebook.setText(mShopDetail.getShopFacebook());
            mShopFacebook.setPaintFlags(mShopFacebook.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mRlLine7.setVisibility(View.GONE);
        }
        if (!mShopDetail.getShopTwitter().equals("") && !mShopDetail.getShopTwitter().isEmpty()) {
            mShopTwitter.setText(mShopDetail.getShopTwitter());
            mShopTwitter.setPaintFlags(mShopTwitter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mRlLine8.setVisibility(View.GONE);
        }
        if (!mShopDetail.getOther().equals("") && !mShopDetail.getOther().isEmpty()) {
            mShopOther.setText(mShopDetail.getOther());
        } else {
            mRlLine9.setVisibility(View.GONE);
        }
        // An empty image path shows the bundled no_image drawable instead of loading from the
        // network.
        if (!mShopDetail.getShopImagePath().equals("")) {
            GetImageService.GetImage(getActivity(), mShopImage, null, mShopDetail.getShopImagePath());
        } else {
            mShopImage.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
        }
        // The description is not one of the nine rows, so only its own text view is hidden.
        if (!mShopDetail.getShopDescription().equals("")) {
            mShopDescription.setText(mShopDetail.getShopDescription());
        } else {
            mShopDescription.setVisibility(View.GONE);
        }

        // Click listeners are attached even when their rows were hidden; hidden views cannot be
        // tapped.
        mShopUrl.setOnClickListener(this);
        mShopFacebook.setOnClickListener(this);
        mShopTwitter.setOnClickListener(this);
    }

    private void backToPreviousFragment() {
        // A disabled button ignores further taps, so quick repeated taps do not send more than one
        // pop message.
        mBackButton.setEnabled(false);
        Message message = new Message();
        message.what = BaseActivity.HANDLE_POP_FRAGMENT;
        mBaseFragmentCallback.onSendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_detail_shop_phone:
                gotoDialPad();
                break;
            case R.id.tv_shop_detail_shop_url:
                gotoWebViewActivity(mShopDetail.getShopUrl());
                break;
            case R.id.tv_shop_detail_shop_facebook:
                // The Facebook and Twitter values are parsed as URIs as they are and handed to
                // whatever app handles ACTION_VIEW; the shop URL instead opens in the app's own
                // web view.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mShopDetail.getShopFacebook())));
                break;
            case R.id.tv_shop_detail_shop_twitter:
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mShopDetail.getShopTwitter())));
                break;
            case R.id.img_left_button:
                backToPreviousFragment();
                break;

            default:
                break;
        }
    }

    @Override
    public ArrayList<View> getViewSaveStage() {
        // The list view is the only view handed to the base class's saved stage, which buildUI
        // restores through restoreViewStage.
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(mLvCouponBlogList);
        return arrayList;
    }

    private void gotoDialPad() {
        String uri = "tel:" + mShopDetail.getShopPhone();
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    private int getImageId(Context context, String id, int state) {
        // Builds a drawable name from the category ID, its name from Utils and the state. For ID
        // "12" and state 3 the name is "icon_12_" plus the category name plus "_3". getIdentifier
        // returns 0 when no drawable has that name, and a non-numeric ID makes parseInt throw.
        int categoryId = Integer.parseInt(id);
        String markerName = "icon_" + categoryId + "_" + Utils.getCategoryName(categoryId) + "_" + state;
        return context.getResources().getIdentifier(markerName, "drawable", context.getPackageName());
    }

    /**
     * Hides the side frames that sit below the image-height row. mCurrentFlSubIndex keeps the
     * computed row index of this shop; 0 means "not yet computed". Because of that, a result of
     * row 0 is recomputed on every start.
     */
    private void checkShowShopDetail() {
        final ArrayList<FrameLayout> listFLSub = new ArrayList<>();
        listFLSub.add(mFlSub1);
        listFLSub.add(mFlSub2);
        listFLSub.add(mFlSub3);
        listFLSub.add(mFlSub4);
        listFLSub.add(mFlSub5);
        listFLSub.add(mFlSub6);
        listFLSub.add(mFlSub7);
        listFLSub.add(mFlSub8);
        listFLSub.add(mFlSub9);

        final ArrayList<RelativeLayout> listRlLine = new ArrayList<>();
        listRlLine.add(mRlLine1);
        listRlLine.add(mRlLine2);
        listRlLine.add(mRlLine3);
        listRlLine.add(mRlLine4);
        listRlLine.add(mRlLine5);
        listRlLine.add(mRlLine6);
        listRlLine.add(mRlLine7);
        listRlLine.add(mRlLine8);
        listRlLine.add(mRlLine9);

        // Hide the side frames below the row where the info lines reach the shop image height
        mViewRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mViewRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mViewRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (mCurrentFlSubIndex == 0) {
                    // Heights accumulate from the first row. With a 200px image and 60px rows, the
                    // sums are 60, 120, 180 and then 240 at i = 3, so index 3 is stored and frames
                    // 5 to 9 (indices 4 to 8) are hidden.
                    int sumHeight = 0;
                    for (int i = 0; i < listRlLine.size(); i++) {
                        sumHeight += listRlLine.get(i).getHeight();
                        // The non-zero check keeps a zero-height image and zero-height rows from
                        // matching at the first row.
                        if (sumHeight >= mShopImage.getHeight() && sumHeight != 0) {
                            mCurrentFlSubIndex = i;
                            for (int j = i + 1; j < listFLSub.size(); j++) {
                                listFLSub.get(j).setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                } else {
                    // Reuses the stored index without measuring again, hiding the same frames as
                    // the first pass.
                    for (int j = mCurrentFlSubIndex + 1; j < listFLSub.size(); j++) {
                        listFLSub.get(j).setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    private void gotoWebViewActivity(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Uses the same "url" extra as the coupon path but sends no header text.
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
