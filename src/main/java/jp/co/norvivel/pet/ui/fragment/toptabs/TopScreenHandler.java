package jp.co.norvivel.pet.ui.fragment.toptabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.GetBaseFitAdvicesService;
import jp.co.norvivel.pet.service.GetNewsService;
import jp.co.norvivel.pet.service.GetPickupListService;
import jp.co.norvivel.pet.service.entity.Advices;
import jp.co.norvivel.pet.service.entity.BaseFitAdvice;
import jp.co.norvivel.pet.service.entity.Compaign;
import jp.co.norvivel.pet.service.entity.EventInfo;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.co.norvivel.pet.ui.activity.MainActivity;
import jp.co.norvivel.pet.ui.adapter.topfragment.NewsAdapter;
import jp.co.norvivel.pet.ui.customview.ObservableScrollView;
import jp.co.norvivel.pet.ui.customview.ScrollViewListener;
import jp.co.norvivel.pet.ui.fragment.maptabs.MapShopDetailFragment;
import jp.co.norvivel.pet.ui.fragment.squaretabs.TimeLineFragment;
import jp.co.norvivel.pet.ui.webview.WebViewActivity;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.GetImageRoundService;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;

import org.json.JSONObject;

public class TopScreenHandler implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, ScrollViewListener, ICallBackService {
	
	/**
	 * Fixed page opened by the tutorial banner; its header text is empty and no campaign id (-1)
	 * goes with it.
	 */
	private String
			URL_TUTORIAL_DOG = "http://pet.example/dog/sogojoho/";
	
	public LinearLayout mLayoutTop;
	private SwipeRefreshLayout mLayoutRefresh;

	private View mMyPetContainer, mPickUpContainer, mNewsContainer;
	
    private LinearLayout mLayoutNews, mLayoutPickup, mLinearBeforeRegister, mLinearAfterRegister;
    private ImageView mImgLoadMore;
    
	private Handler mHandler = new Handler();

	/**
	 * Scroll-end y positions since the last refresh; emptiness marks that news has not been
	 * requested yet.
	 */
	private List<Integer> mListPostionEnd = new ArrayList<>();
	/**
	 * Advices received for all pets since the last refresh; null until the first response.
	 */
	private List<Advices> mListAdvices;
	private int mCurrentPageNews = 1; // Current page of news
	public BaseFragment mFragmentChildTop; // Child fragment
	public Bundle mBundleChildTop; // Arguments of child fragment
	public boolean mIsFragmentExtra;

	private MainActivity mMainActivity;

	/**
	 * Must be built after the activity's layout with these view ids is in place, because the
	 * constructor looks them up at once and starts the first requests. The child fragment defaults
	 * to AdviceFragment with an empty bundle until a navigation replaces them.
	 */
	public TopScreenHandler(MainActivity activity)
	{
		this.mMainActivity = activity;
		
		mFragmentChildTop = new AdviceFragment();
		mBundleChildTop = new Bundle();
		
		// Create view for menu top.
		createViewTop();
	}
	
	@Override
	public void onFinishRequest(EStatusCode returnCode, Object data) throws Exception {
		
	}
	
	@Override
	public void onErroRequest(Exception ex) {
		
	}
	
	@Override
	public void onCompleteRequest() {
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The pet register button opens the third tab rather than a child fragment.
			case R.id.btn_register_pet: // Button to goto register fragment
				openRegistePet();
				break;
			case R.id.button_load_more: // Load more button
				// load 20 news items.
				loadMore20NewsItems();
				break;
				
			// The container and the left image both lead to the same screen.
			case R.id.layout_expectation_like_container:
				gotoCaressFragment();
				break;
				
			case R.id.img_left:
				gotoCaressFragment();
				break;

			case R.id.img_banner: // Goto our time line fragment
				trackingEvent(mMainActivity.getResources().getString(R.string.ga_category_birthday),
						mMainActivity.getResources().getString(R.string.ga_label_birthday), "");
				gotoTimeLineFragment();
				break;
			
			case R.id.layout_tutorial_dog:
				openCampaignWebView("", URL_TUTORIAL_DOG, false, -1);
				break;
			default:
				break;
		}
	}
	
	/**************************************************
	 * Description: Event of swipe refresh view
	 * @param:
	 * @return: null
	 **************************************************/
	@Override
	public void onRefresh() {
			
		mLayoutTop.post(new Runnable() {
			@Override
			public void run() {

				// The indicator is cleared in the same pass. Content appears later, when the
				// service handlers post their results.
				mLayoutRefresh.setRefreshing(true);
				
				refreshContentTop();

				// stop refresh view
				mLayoutRefresh.setRefreshing(false);
			}
		});
	}
	
	@Override
	public void onScrollEnded(ObservableScrollView scrollView, int x, int y,
							  int oldx, int oldy) {

		//Check whether news loaded or not
		if (mListPostionEnd.isEmpty()) {
			getNews();
			// Change view load more about news items
			mNewsContainer.setVisibility(View.VISIBLE);

		}
		// Only whether this list is empty is ever read; the y values themselves are not used.
		mListPostionEnd.add(y);
	}
	
	@Override
	public void showProcessWating() {
		mMainActivity.showProgressDialog();
	}
	
	@Override
	public void hideProcessWating() {
		mMainActivity.hideProgressDialog();
	}
	
	/**
	 * <p>Description: Create view for menu top: news, pickup, etc.</p>
	 */
	private void createViewTop() {
		
		getMandatoryViewsTop();
		
		buildViewContents();
	}
	
	/**
	 * <p>Description: Refresh data by swipe refresh view</p>
	 */
	private void refreshContentTop() {
		
		// Clear all items when data was refreshed 
		mLayoutNews.removeAllViews();
		mLayoutPickup.removeAllViews();
		mLinearAfterRegister.removeAllViews();
		// State reset before rebuilding. Clearing the scroll-end list lets the next scroll to the
		// end fetch news again. A null advice list stops de-duplication against advices already
		// shown, and page 1 restarts news paging.
		mListPostionEnd.clear();
		mMyPetContainer.setVisibility(View.VISIBLE);
		mPickUpContainer.setVisibility(View.VISIBLE);
		// Change view load more about news items
        mNewsContainer.setVisibility(View.GONE);
        mImgLoadMore.setVisibility(View.VISIBLE);
		mListAdvices = null;
		mCurrentPageNews = 1;
		// Create data view top screen: register pet, pickup, advices, campaign, etc
		createViewTop();
	}
	
	/**
	 * <p>Description: Get mandatory views</p>
	 */
	private void getMandatoryViewsTop() {
		
		// Lookups go through the activity. The children below are looked up inside their own
		// partial containers, so the ids need only be unique within each container.
		mLayoutTop = (LinearLayout) mMainActivity.findViewById(R.id.layout_top);
		mLayoutRefresh = (SwipeRefreshLayout) mMainActivity.findViewById(R.id.layout_refresh);
		
		mMyPetContainer = mMainActivity.findViewById(R.id.partial_my_pet);
		mLinearBeforeRegister = (LinearLayout) mMyPetContainer.findViewById(R.id.linear_before_register_pet);
		mLinearAfterRegister = (LinearLayout) mMyPetContainer.findViewById(R.id.linear_after_register_pet);
		
		mPickUpContainer = mMainActivity.findViewById(R.id.partial_pickup);
		mLayoutPickup = (LinearLayout) mPickUpContainer.findViewById(R.id.layout_pickup);
		
		mNewsContainer = mMainActivity.findViewById(R.id.partial_news);
		mLayoutNews = (LinearLayout) mNewsContainer.findViewById(R.id.display_item_news);
		mImgLoadMore = (ImageView) mNewsContainer.findViewById(R.id.button_load_more);
	}
	
	/**
	 * <p>Description: Build view Top menu: register pet, news, advices, pickup, etc.</p>
	 */
	private void buildViewContents() {
		
		// load events view top
		setEvents();
		// load advices of my pets
		getAdvices();
		// load pickup items
		getPickups();
		
	}
	
	private void setEvents() {
		
		mImgLoadMore.setOnClickListener(this);
		
		mMyPetContainer.findViewById(R.id.btn_register_pet).setOnClickListener(this);
		
		mLayoutTop.findViewById(R.id.img_banner).setOnClickListener(this);
		mLayoutTop.findViewById(R.id.layout_expectation_like_container).setOnClickListener(this);
		mLayoutTop.findViewById(R.id.img_left).setOnClickListener(this);
		mLayoutTop.findViewById(R.id.layout_tutorial_dog).setOnClickListener(this);
		
		mLayoutRefresh.setOnRefreshListener(this);
		
		((ObservableScrollView) mMainActivity.findViewById(R.id.scroll_end)).setScrollViewListener(this);
	}
	
	/**
	 *<b>Description: </b>Open fragment time line
	 */
	private void gotoTimeLineFragment() {
		
		mBundleChildTop = new Bundle();
		mFragmentChildTop = new TimeLineFragment();
		// Handle click event menu diary
		mMainActivity.onChangeFragment(mFragmentChildTop, mBundleChildTop);
	}
	
	private void gotoCaressFragment() {
		
		UserInfo userInfo = UserProfileManager.getInstance().getUserInfo();
		
		// Does nothing unless the special pet exists and has a non-empty image path.
		if (userInfo.getSpecialPetInfo() == null || userInfo.getSpecialPetInfo().getmPetImage() == null || userInfo.getSpecialPetInfo().getmPetImage().isEmpty()) {
			return;
		}
		
		trackingEvent(mMainActivity.getResources().getString(R.string.ga_category_nadene),
					mMainActivity.getResources().getString(R.string.ga_label_nadene), "");
		
		mBundleChildTop = null;
		
		mMainActivity.goToSquareTopScreen(UserProfileManager.getInstance().getUserInfo().getSpecialPetInfo().getPetType());
	}
	
	/**************************************************
	 * Description: Load more 20 news
	 * @param:
	 * @return: null
	 **************************************************/
	private void loadMore20NewsItems() {
		
		// The page is incremented before the request, so the first load more asks for page 2 after
		// the initial page 1.
		mCurrentPageNews ++;
		// Call again service get news
		getNews();
	}
	
	/**************************************************
	 * Description: Go to Advice Fragment
	 **************************************************/
	private void openAdviceFragment(PetInfo petInfo, BaseFitAdvice baseAdvice) {
		
		// Record UA
		EventInfo ei = new EventInfo(
                mMainActivity.getResources().getString(R.string.ga_category_advice),
                mMainActivity.getResources().getString(R.string.ga_action_click),
    			baseAdvice.getNumberOfDate(),
    			Long.parseLong(baseAdvice.getId()),
    			mMainActivity.getResources().getString(R.string.ga_screen_campagin_normal));
    	GoogleAnalyticHandler.trackEvent(ei, mMainActivity.getBaseContext());
    	
		mBundleChildTop = new Bundle();
		mBundleChildTop.putSerializable(PetInfo.BUNDLE_PET_INFO, petInfo); // Add key pet
		mBundleChildTop.putSerializable(PetInfo.BUNDLE_ADVICE, baseAdvice); // Add key advice

		mFragmentChildTop = new AdviceFragment();
		mMainActivity.onChangeFragment(mFragmentChildTop, mBundleChildTop);
	}
	
	/**
	 * @Description: Open web view activity with the campaign url
	 */
	private void openCampaignWebView(String headerText, String cmpUrl, boolean isDisplayOver, int idCampaign) {
		
		// A null or empty URL opens nothing, without any message.
		if (cmpUrl != null && !cmpUrl.isEmpty()) {
			Intent intent = new Intent(mMainActivity, WebViewActivity.class);
			intent.putExtra(WebViewActivity.HEADER_TEXT, headerText);
			intent.putExtra(WebViewActivity.URL, cmpUrl);
			intent.putExtra(WebViewActivity.ID_CAMPAIGN, idCampaign);
			intent.putExtra(WebViewActivity.DISPLAY_OVER, isDisplayOver);
			mMainActivity.startActivity(intent);
		}
	}
	
	/**************************************************
	 * Description: Prepare to display campaign when click on the item
	 **************************************************/
	private void prepareDisplayCampaign(Compaign campaign) {
		
		// Pickup items reach this with their stored seen type, so only already-read ones are
		// recorded by day.
		if (campaign.getSeenType().equals(Compaign.SeenType.Readed)) {
			Utils.putCampaignByDay(mMainActivity.getBaseContext(), campaign.getId());
		}
		
		// A shop id of "0" opens the campaign URL in the web view. Any other id opens the shop
		// detail screen.
		if (campaign.getShopId().equals("0")) {
			EventInfo ei = new EventInfo(
		                mMainActivity.getResources().getString(R.string.ga_category_campagin_normal),
		                mMainActivity.getResources().getString(R.string.ga_action_click),
						campaign.getTitle(),
		    			-1L,
		    			campaign.getTitle());
		    	GoogleAnalyticHandler.trackEvent(ei, mMainActivity.getBaseContext());
			
			// Integer.parseInt throws NumberFormatException if the campaign id is not numeric.
			openCampaignWebView(campaign.getTitle(), campaign.getCompaignUrl(), true, Integer.parseInt(campaign.getId()));
		} else {
			EventInfo ei = new EventInfo(
					mMainActivity.getResources().getString(R.string.ga_category_campaign_bog),
					mMainActivity.getResources().getString(R.string.ga_action_click),
					campaign.getTitle(),
	    			Integer.parseInt(campaign.getId()),
	    			campaign.getTitle());
	    	GoogleAnalyticHandler.trackEvent(ei, mMainActivity.getBaseContext());
	    	
			openCampaignBlog(campaign);
		}
	}
	
	/**************************************************
	 * Description: Add pet items to my pet container
	 **************************************************/
	private void getAdvices() {

		ArrayList<PetInfo> petInfoList = UserProfileManager.getInstance().getUserInfo().getPetInfoList();
		
		if(petInfoList.size() > 0)
		{
			mLinearBeforeRegister.setVisibility(View.GONE);
			mLinearAfterRegister.setVisibility(View.VISIBLE);

			// Add pet items to linear advices
			getBaseAdviceService(petInfoList.get(0), 0);
		} else {
			mLinearBeforeRegister.setVisibility(View.VISIBLE);
			mLinearAfterRegister.setVisibility(View.GONE);
		}
	}
	
	/**
	 * <p>Description: Put my pet item to linear</p>
	 * @param petInfo - Info of my pet (Use for register pet)
	 * @return pet item of list my pet
	 */
	private View getItemAdvices(final PetInfo petInfo) {

		View convertView = LayoutInflater.from(mMainActivity.getBaseContext()).inflate(R.layout.item_top_fragment_my_pet, null);
		
		ImageView imageViewAvatar, imageViewChangeAge;
		TextView textViewName, textViewType, textViewAge;
		LinearLayout linearLayoutAdvices;
		
		imageViewAvatar = (ImageView) convertView.findViewById(R.id.img_pet_avatar);
		
		textViewName = (TextView) convertView.findViewById(R.id.text_pet_name);
		textViewType = (TextView) convertView.findViewById(R.id.text_pet_type);
		textViewAge = (TextView) convertView.findViewById(R.id.text_pet_age);
		
		imageViewChangeAge = (ImageView) convertView.findViewById(R.id.img_change_pet_age);
		linearLayoutAdvices = (LinearLayout) convertView.findViewById(R.id.linear_advices_container);
		
		// Show age switch when the pet has a kind code or a breeding status other than 1
		if (petInfo != null && petInfo.getPetKindCode() != null && !petInfo.getPetKindCode().isEmpty() || petInfo.getBreedingStatus() != 1) {
			imageViewChangeAge.setVisibility(View.VISIBLE);
		} else {
			imageViewChangeAge.setVisibility(View.GONE);
		}
		
		textViewName.setText(petInfo.getPetName());
		
		// An empty kind name hides the type label instead of showing empty brackets.
		if (petInfo.getPetKindName().isEmpty()) {
			textViewType.setVisibility(View.GONE);
		} else {
			textViewType.setText("(" + petInfo.getPetKindName() + ")");
		}
		
		changeAge(petInfo, textViewAge);
		
		// Add avatar pet to image view.
		addAvatarPet(petInfo, imageViewAvatar);
		
		imageViewChangeAge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switch between pet age and human age
				changeAge(petInfo, textViewAge);
			}
		});

		// Add all advices to linear advice
		showAdvices(linearLayoutAdvices, petInfo);
		
		return convertView;
	}
	
	/**************************************************
	 * Description: If there isn't existing file then, set default.
	 * @param: PetInfo - Data of my pet
	 * @param: ImageView - Avatar of my pet
	 * @return: void
	 **************************************************/
	private void addAvatarPet(PetInfo petInfo, ImageView imageViewAvatar) {
		
		Bitmap bitmapAvatar = null;
		
		// Fallback order: the image file at the pet's path, then a sample icon. A path that is
		// empty, missing or fails to decode (null bitmap) leads to the sample.
		if (!TextUtils.isEmpty(petInfo.getmPetImage())) {
			File file = new File(petInfo.getmPetImage());
			if (file.exists()) {
				bitmapAvatar = Utils.getBitmapFromFile(mMainActivity.getBaseContext(), file);
			}
		}

		if (bitmapAvatar == null) {
			
			// Breeding status 1 uses the dog sample icon; any other status uses the cat one.
			if (petInfo.getBreedingStatus() == 1) {
				// Display default avatar dog.
				bitmapAvatar = BitmapFactory.decodeResource(mMainActivity.getResources(), R.drawable.img_dog_sampleicon);
			} else {
				// Display default avatar cat.
				bitmapAvatar = BitmapFactory.decodeResource(mMainActivity.getResources(), R.drawable.img_cat_sampleicon);
			}
		}
		RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mMainActivity.getResources(), bitmapAvatar);
		// Circular crop for the avatar.
		drawable.setCircular(true);
		imageViewAvatar.setImageDrawable(drawable);

	}
	
	/**
	 * <p>Description: Change from pet age to human age end else</p>
	 * @param petInfo
	 * @param tvAge
	 */
	private void changeAge(PetInfo petInfo, TextView tvAge) {

		String agePet = petInfo.getYearAge() + mMainActivity.getResources().getString(R.string.article_header_year)
				+ petInfo.getMonthAge() + mMainActivity.getResources().getString(R.string.article_header_month)
				+ petInfo.getDayAge() + mMainActivity.getResources().getString(R.string.article_header_day);
		
		String textSpecical = "<font color='#31B5D1'>\u4eba\u5e74\u9f62</font>";
		String agePerson = mMainActivity.getResources().getString(R.string.article_header_converted_about) +
				petInfo.getMinAge() + mMainActivity.getResources().getString(R.string.article_header_converted_tlide) +
				petInfo.getMaxAge() + mMainActivity.getResources().getString(R.string.article_header_converted_age);
		 
		// The age view toggles on its own text: if it holds the year label the pet age is showing,
		// so switch to human age, otherwise to pet age. On the first call the view is empty, so
		// the pet age comes up first.
		if (tvAge.getText() != null && !tvAge.getText().toString().isEmpty() && tvAge.getText().toString().indexOf(mMainActivity.getResources().getString(R.string.article_header_year)) != -1) {
			tvAge.setText(Html.fromHtml(textSpecical + " " + agePerson));
		} else {
			
			// Offsets assume each unit label is one character long. With year 2 and month 3 the
			// text is "2?3?..." and the first two spans cover [0,1) and [2,3), the digits of year
			// and month.
			Spannable span = new SpannableString(agePet);
			int end = String.valueOf(petInfo.getYearAge()).length();
			int start = 0;
			span.setSpan(new RelativeSizeSpan(1.5f), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			start = end + 1;
			end += String.valueOf(petInfo.getMonthAge()).length()  + 1;
			span.setSpan(new RelativeSizeSpan(1.5f), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			start += String.valueOf(petInfo.getMonthAge()).length() + 2;
			end += String.valueOf(petInfo.getDayAge()).length() + 2;
			span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvAge.setText(span);
		}
	}
	
	/**************************************************
	 * Description: Get base advices from list Advices
	 * @param: petInfo - Information of my pet
	 * @return: void
	 **************************************************/
	private void showAdvices(LinearLayout linearAdvices, PetInfo petInfo) {
		
		if (petInfo.getAdvices() != null) {
			BaseFitAdvice baseAdvice = petInfo.getAdvices().getBaseAdvice();
			BaseFitAdvice fitAdvice = petInfo.getAdvices().getFitAdvice();

			boolean existBaseAdvice = !baseAdvice.getId().isEmpty();
			boolean existFiltAdvice = !fitAdvice.getId().isEmpty();

			// Fit advice is listed above base advice. The flag given to the fit item says whether
			// a base item follows; it keeps the divider dash only between two items.
			if (existFiltAdvice) {
				addAdviceItem(linearAdvices, fitAdvice, petInfo, existBaseAdvice);
			}

			if (existBaseAdvice) {
				addAdviceItem(linearAdvices, baseAdvice, petInfo, false);
			}
		}
	}
		
	/**************************************************
	 * Description: Add advice item to linear my pet items
	 * @param: View - Linear container advices
	 * @param: BaseFitAdvice - advice of pet can be base or fit
	 * @param: PetInfo - Pet Info
	 * @param: boolean - True for a fit advice with a base advice after it (keeps the dash)
	 * @return: void
	 **************************************************/
	private void addAdviceItem(LinearLayout linearAdvices, final BaseFitAdvice advice,
							   final PetInfo petInfo, final boolean hasBaseAdviceAfter) {
    	
    	View adviceView = LayoutInflater.from(mMainActivity.getBaseContext()).inflate(R.layout.item_top_fragment_my_pet_advice, null);
    	
    	TextView title, content;
    	RelativeLayout relativeExpand;
    	ImageView imgDash, imgIconVideo;
    	
    	title = (TextView) adviceView.findViewById(R.id.text_advice_title);
    	content = (TextView) adviceView.findViewById(R.id.text_advice_content);
    	relativeExpand = (RelativeLayout) adviceView.findViewById(R.id.relative_expand_advice);
    	imgDash = (ImageView) adviceView.findViewById(R.id.img_dash);
    	imgIconVideo = (ImageView) adviceView.findViewById(R.id.img_video_clip);
    	
    	title.setText(advice.getTitle());
    	content.setText(advice.getBody());
    	
    	relativeExpand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//Send tacking: base advice, fit advice
				String category = mMainActivity.getResources().getString(R.string.ga_category_base_advice);
		    	String label;
		    	if (advice != petInfo.getAdvices().getFitAdvice()) {
		    		label = mMainActivity.getResources().getString(R.string.ga_label_base_advice);
		    	} else {
		    		label = mMainActivity.getResources().getString(R.string.ga_label_fit_advice);
		    	}
				trackingEvent(category, label, advice.getId());
				
				// Open fragment advice
				openAdviceFragment(petInfo, advice);
			}
		});
    	
    	
    	// The base item, and a fit item with nothing after it, get no dash.
    	if (!hasBaseAdviceAfter) {
    		imgDash.setVisibility(View.GONE);
    	}
    	
    	if (advice.getThumbnailVideo().isEmpty()) {
    		imgIconVideo.setVisibility(View.GONE); 
    	}
    	
    	linearAdvices.addView(adviceView);
    }
	
	/**
	 * <p>Description: Send request to server to update advice of my pet</p>
	 * @param petInfo - Info pet of user
	 */
	private void getBaseAdviceService(PetInfo petInfo, int indexPet) {
		
		String uuid = UserProfileManager.getInstance().getUserInfo().getUUID();
		
		HandlerGetBaseAdviceService handlerGetBaseAdviceService = new HandlerGetBaseAdviceService(this, petInfo, indexPet);
		
		GetBaseFitAdvicesService getBaseFitAdvicesService = new GetBaseFitAdvicesService();
		getBaseFitAdvicesService.requestAPI(handlerGetBaseAdviceService, petInfo.getPetId(), uuid);
	}
	
	/**
	 * <p>Description: Add advice for next pet on my pet container</p>
	 * @param indexPet
	 */
	private void addAdviceNextPet(int indexPet) {
		
		ArrayList<PetInfo> petList = UserProfileManager.getInstance().getUserInfo().getPetInfoList();
		
		indexPet += 1;
		// Pets are fetched one at a time in list order: each handler, on success or failure, adds
		// its pet's view and then calls this with its own index. The chain ends after the last
		// index.
		if (indexPet < petList.size()) {
			// continue to update advice for next pet
			getBaseAdviceService(petList.get(indexPet), indexPet);
		}
	}
	
	/**************************************************
	 * Description: Check this advice is new or old
	 * @param: Advices - If this advice is new, then add it to list
	 * otherwise, set base advice or fit advice to blank object
	 **************************************************/
	private Advices checkNewAdvice(Advices advices) {
		
		BaseFitAdvice newBaseAdvice, newFitAdvice, oldBaseAdvice, oldFitAdvice;
		
		if (mListAdvices == null) {
			mListAdvices = new ArrayList<Advices>();
		} else {
			
			for (int i = 0; i < mListAdvices.size(); i++) {
				
				newBaseAdvice = advices.getBaseAdvice();
				newFitAdvice = advices.getFitAdvice();
				
				oldBaseAdvice = mListAdvices.get(i).getBaseAdvice();
				oldFitAdvice = mListAdvices.get(i).getFitAdvice();
				
				if (!newBaseAdvice.getId().isEmpty() && !oldBaseAdvice.getId().isEmpty()) {
					if (newBaseAdvice.getId().equals(oldBaseAdvice.getId())) {
						advices.setBaseAdvice(new BaseFitAdvice());
					}
				}
				
				if (!newFitAdvice.getId().isEmpty() || !oldFitAdvice.getId().isEmpty()) {
					if (newFitAdvice.getId().equals(oldFitAdvice.getId())) {
						advices.setFitAdvice(new BaseFitAdvice());
					}
				}
			}
		}
		
		mListAdvices.add(advices);
		
		return advices;
	}
	
	/**************************************************
	 * Description: Get News service
	 * @param:
	 * @return: null
	 **************************************************/
	private void getNews() {
		
		String uuid = UserProfileManager.getInstance().getUserInfo().getUUID();
		
		// Get service news to obj service news.
		HandlerNewsApiService baseCallbackService = new HandlerNewsApiService(this);
		GetNewsService getNewsService = new GetNewsService();
		// The page number is sent as its decimal string, for example "2".
		getNewsService.requestAPI(baseCallbackService, uuid, String.valueOf(mCurrentPageNews));
		
	}
	
	/**************************************************
	 * Description: Add new items
	 * @param: listNews - set of news
	 * @return: null
	 **************************************************/
	private void addItemNews(final ArrayList<Compaign> newListNews) {

		// Add rows of two news items to list news
		for (int i = 0; newListNews != null && i < newListNews.size(); i++) {

			final ArrayList<Compaign> itemListCampaign = new ArrayList<Compaign>();

			itemListCampaign.add(newListNews.get(i));
			i++;
			if (i < newListNews.size()) {
				itemListCampaign.add(newListNews.get(i));
			}

			mLayoutNews.addView(getItemNews(itemListCampaign));
		}
	}

	/**************************************************
	 *
	 * @param listCompaign - Two news items each row
	 * @return View setup complete
     */
	private View getItemNews(final ArrayList<Compaign> listCompaign) {
		
    	GridView gridView = (GridView) LayoutInflater.from(mMainActivity.getBaseContext()).inflate((R.layout.row_news), null);

		final NewsAdapter adapter = new NewsAdapter(mMainActivity.getBaseContext(), listCompaign);
    	gridView.setAdapter(adapter);
    	
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Mark campaign as read
				Compaign compaign = listCompaign.get(position);
				compaign.setSeenType(Compaign.SeenType.Readed);
				listCompaign.set(position, compaign);
				
				// Read and unread
				Utils.putCampaign(mMainActivity.getBaseContext(), listCompaign.get(position));
				
				// Move to view campaign
				prepareDisplayCampaign(listCompaign.get(position));
				
				// Update new imageview again
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				}, 1000L);
			}
		});

    	return gridView;
    }
	
	/**************************************************
	 * Description: > Call service get pick up
	 * 				> Update pickup items to UI list pickup
	 * @param: void
	 * @return: void
	 **************************************************/
	private void getPickups() {
		String uuid = UserProfileManager.getInstance().getUserInfo().getUUID();
		// Get service pickup to obj service pickup.
		HandlerPickUpApiService baseCallbavice = new HandlerPickUpApiService(this);
		GetPickupListService getPickupListService = new GetPickupListService();
		getPickupListService.requestAPI(baseCallbavice, uuid);
	}
	
	/**
	 * <p>Description: Add pickup items when response from server</p>
	 * @param newListPickUp - List pickup items from server
	 */
	private void addItemPickUp(final ArrayList<Compaign> newListPickUp) {
		
		// Add items to list pickup
		for (int i = 0; newListPickUp != null && i < newListPickUp.size(); i++) {

			mLayoutPickup.addView(getItemPickUp(newListPickUp.get(i)));
		}
	}
	
	/**
	 * <p>Description: Add pick up item to linear pick up</p>
	 * @param compaign - Campaign's data
	 * @return view of item pick up
	 */
	private View getItemPickUp(final Compaign compaign) {

		View convertView = LayoutInflater.from(mMainActivity.getBaseContext()).inflate(R.layout.item_top_fragment_pickup, null);
    	
    	ImageView cornersImageView, imgRecommend, imageViewNewIcon, imageViewEditIcon;
    	TextView textViewCategory, textViewTitle;
    	
    	cornersImageView = (ImageView) convertView.findViewById(R.id.img_pet_avatar);
    	imgRecommend = (ImageView) convertView.findViewById(R.id.img_recommend);
    	
    	imageViewNewIcon = (ImageView) convertView.findViewById(R.id.img_new);
    	imageViewEditIcon = (ImageView) convertView.findViewById(R.id.img_edit);
    	
    	textViewCategory = (TextView) convertView.findViewById(R.id.text_category);
    	textViewTitle = (TextView) convertView.findViewById(R.id.text_pickup_title);

    	if (compaign.getImageUrl() != null && !compaign.getImageUrl().isEmpty()) {
    		// Get image from url & set pickup image for image view
    		GetImageRoundService.GetImage(mMainActivity.getBaseContext(), cornersImageView, null, (compaign.getImageUrl()), R.drawable.transparent_bg, false, true);
    	}
    	
    	// Title and category are left as inflated when the campaign id is empty.
    	if (!compaign.getId().isEmpty()) {
    		// Set title and category name of pickup item
    		textViewCategory.setText(compaign.getCategoryName());
        	textViewTitle.setText(compaign.getTitle());
    	}
    	
    	imageViewEditIcon.setImageResource(R.drawable.ic_purple_pencil);
    	// Only the exact string "0" hides the new icon. Any other value, including null, shows it.
    	if ("0".equals(compaign.getIsNew())) {
    		imageViewNewIcon.setVisibility(View.GONE);
			
		} else {
			imageViewNewIcon.setVisibility(View.VISIBLE);
			
		}
    	
    	// Campaigns stored as seen get the gray pen; otherwise the purple one set above stays.
    	if (Utils.getCampaign(mMainActivity.getBaseContext(), compaign)) {
    		imageViewEditIcon.setImageResource(R.drawable.shape_pen_gray);
		} 
    	
    	// The recommend badge is only ever shown here, never hidden, so it keeps its layout
    	// default when the flag is off.
    	if (compaign.isHighLightFlag()) {
    		imgRecommend.setVisibility(View.VISIBLE);
		}
    	
    	convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Display the campaign
				prepareDisplayCampaign(compaign);
				updateStateCampaign(compaign, imageViewEditIcon);
			}
		});
    	
    	return convertView;
	}
	
	private void updateStateCampaign(final Compaign campaign, final ImageView imgEdit) {
		Utils.putCampaign(mMainActivity.getBaseContext(), campaign);
		
		// Update new imageview again
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imgEdit.setImageResource(R.drawable.shape_pen_gray);
			}
		}, 1000L);
	}

	/**************************************************
	 * Description: Display shop information by fragments
	 * @param: compaign - campaign displayed
	 * @return: void
	 **************************************************/
	public void openCampaignBlog(Compaign compaign) {

		mBundleChildTop = new Bundle();
		mFragmentChildTop = new MapShopDetailFragment();

		// Put shop id to bundle.
		mBundleChildTop.putString(MapShopDetailFragment.KEY_SHOP_ID, compaign.getShopId());
		mIsFragmentExtra = true;
		mMainActivity.onChangeFragment(new MapShopDetailFragment(), mBundleChildTop);
		mMainActivity.updateBottomNavigationBarStatus(MainActivity.TAB_TOP);
	}
	
	public void openRegistePet() {
		
		mMainActivity.openTabThird();
	}

	/**
	 * The Apsalar event is wrapped so that a JSON failure is only printed and the GA event below
	 * is still sent.
	 */
	private void trackingEvent(String screen, String category, String label) {
		
		try {
			// log event for apsalar 
			JSONObject args = new JSONObject();
			args.put("action", mMainActivity.getResources().getString(R.string.ga_action_click));
			args.put("label", category);
			args.put("value", label);
			Apsalar.eventJSON(category, args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// log event for GA
		EventInfo eventInfo = new EventInfo(
                category,
                mMainActivity.getResources().getString(R.string.ga_action_click),
				label,
    			-1L,
    			screen);
    	GoogleAnalyticHandler.trackEvent(eventInfo, mMainActivity.getBaseContext());
	}

	/********************************************************************************
	 * Class Callback of get new service
	 ********************************************************************************/
	class HandlerNewsApiService extends BaseCallbackService
	{

		public HandlerNewsApiService(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}
		
		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {

			// mHandler was created on the thread that built this object, so the view work below
			// runs on that thread whatever thread delivers the callback.
			mHandler.post(new Runnable () {
				
				@Override
				public void run() {

					// Hide Dialog waiting.
					hideProcessWating();

					// A non-OK status with data, or OK with null data, changes nothing except
					// hiding the wait dialog.
					if (returnCode == EStatusCode.StatusOk && data != null) {
						ArrayList<Compaign> listNews = (ArrayList<Compaign>) data;
						addItemNews(listNews); // Add items to list news exist
						
					} else if (returnCode == EStatusCode.StatusEmpty) {
						// Hide load more if loaded all items
						mImgLoadMore.setVisibility(View.GONE);
						
						mCurrentPageNews = 5;
					}
				}
			});
		}
		
		@Override
		public void onErroRequest(Exception ex) {
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					hideProcessWating();
				}
			});
		}
	}
	// End

	/********************************************************************************
	 * Class Callback of pick up service
	 ********************************************************************************/
	class HandlerPickUpApiService extends BaseCallbackService
	{

		public HandlerPickUpApiService(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}
		
		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			
			mHandler.post(new Runnable () {
				
				@Override
				public void run() {
					
					// Hide Dialog waiting
					hideProcessWating();

					// Any other status leaves the pickup list empty.
					if (returnCode == EStatusCode.StatusOk && data != null) {
						@SuppressWarnings("unchecked")
						ArrayList<Compaign> listPickUp = (ArrayList<Compaign>) data;
						
						addItemPickUp(listPickUp); // Add item to list pickup
					}
				}
			});
		}
		
		@Override
		public void onErroRequest(Exception ex) {
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {

					// Hide Dialog waiting.
					hideProcessWating();
				}
			});
		}
	}
	// End
	
	class HandlerGetBaseAdviceService extends BaseCallbackService {

		private PetInfo mPetInfo;
		private int mIndexPet;
		
		public HandlerGetBaseAdviceService(ICallBackService parentCallbackService, PetInfo petInfo, int indexPet) {
			super(parentCallbackService);
			
			mPetInfo = petInfo;
			mIndexPet = indexPet;
		}

		
		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// Hide Dialog waiting.
					hideProcessWating();

					Advices advices;
					// On any other status the pet is still shown, with whatever advices it already
					// carried.
					if (returnCode == EStatusCode.StatusOk && data != null) {
						advices = (Advices) data;
						
						// Check this is a new advice or old advice
						mPetInfo.setAdvices(checkNewAdvice(advices));
					}
					
					// Add item pet
					mLinearAfterRegister.addView(getItemAdvices(mPetInfo));
					
					// Continue to get advices for the next pet
					addAdviceNextPet(mIndexPet);
				}
			});
		}
		
		@Override
		public void onErroRequest(Exception ex) {
			super.onErroRequest(ex);
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// Add item pet
					mLinearAfterRegister.addView(getItemAdvices(mPetInfo));
					
					// Hide Dialog waiting.
					hideProcessWating();

					// Continue to get advices for the next pet
					addAdviceNextPet(mIndexPet);
				}
			});
		}
	}
}
